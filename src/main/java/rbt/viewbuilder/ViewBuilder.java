/*
 * Provides the shared base for fluent view builders. The constructor stores the Context and
 * creates the view through the abstract generateView, and every setter then changes that one
 * generatedView and returns the builder cast to BuilderClass so calls chain. Size-like arguments
 * such as padding, minimum size and fading-edge length go through Easify.dp first. The result is
 * read with getView or placed into a parent with addTo.
 */
package rbt.viewbuilder;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.calrerex.easify.Easify;

/**
 * BuilderClass must be the concrete subclass itself, as in RecyclerViewBuilder extends
 * ViewGroupBuilder<RecyclerView, RecyclerViewBuilder>. The (BuilderClass) this casts are
 * unchecked, so a wrong argument only fails with ClassCastException where the result is used.
 */
public abstract class ViewBuilder<T extends View, BuilderClass> {
    protected Context context;
    protected T generatedView;

    /**
     * Returns a new LayoutTransition on each call, with all five transition types enabled.
     */
    public static LayoutTransition generateTransition() {
        LayoutTransition lt = new LayoutTransition();

        lt.enableTransitionType(LayoutTransition.APPEARING);
        lt.enableTransitionType(LayoutTransition.DISAPPEARING);
        lt.enableTransitionType(LayoutTransition.CHANGING);
        lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        lt.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        return lt;
    }

    public ViewBuilder(Context context) {
        this.context = context;
        // generateView runs inside this constructor, before the subclass constructor body and
        // field initializers, so an override can only use state that is already set; all setters
        // rely on generatedView being non-null afterwards.
        generatedView = generateView(context);
    }

    public abstract T generateView(Context context);
    public BuilderClass background(int drawable) {
        return background(ContextCompat.getDrawable(context, drawable));
    }
    public BuilderClass backgroundColor(int color) {
        generatedView.setBackgroundColor(color);
        return (BuilderClass) this;
    }
    public BuilderClass tag(Object o) {
        generatedView.setTag(o);
        return (BuilderClass) this;
    }
    public BuilderClass clickable(boolean clickable) {
        generatedView.setClickable(clickable);
        return (BuilderClass) this;
    }
    public BuilderClass background(Drawable background) {
        generatedView.setBackground(background);
        return (BuilderClass) this;
    }
    public BuilderClass foreground(Drawable drawable) {
        // setForeground exists only from API 23 (M); on older devices the drawable is ignored and
        // the builder is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            generatedView.setForeground(drawable);
        }
        return (BuilderClass) this;
    }
    public BuilderClass onClickListener(View.OnClickListener onClickListener) {
        generatedView.setOnClickListener(onClickListener);
        return (BuilderClass) this;
    }
    public BuilderClass onTouchListener(View.OnTouchListener onTouchListener) {
        generatedView.setOnTouchListener(onTouchListener);
        return (BuilderClass) this;
    }
    public BuilderClass id(int id) {
        generatedView.setId(id);
        return (BuilderClass) this;
    }
    public BuilderClass visibility(int visibility) {
        generatedView.setVisibility(visibility);
        return (BuilderClass) this;
    }
    public BuilderClass params(ViewGroup.LayoutParams params) {
        generatedView.setLayoutParams(params);
        return (BuilderClass) this;
    }
    public BuilderClass padding(int dpValue) {
        int value = Easify.dp(dpValue);
        generatedView.setPadding(value, value, value, value);
        return (BuilderClass) this;
    }
    public BuilderClass alpha(float alpha) {
        generatedView.setAlpha(alpha);
        return (BuilderClass) this;
    }
    public BuilderClass scale(float scale){
        generatedView.setScaleX(scale);
        generatedView.setScaleY(scale);
        return (BuilderClass) this;
    }
    /**
     * Arguments are horizontal first, then vertical: padding(16, 8) gives Easify.dp(16) on the
     * left and right and Easify.dp(8) on the top and bottom.
     */
    public BuilderClass padding(int dpHorizontal, int dpVertical) {
        int vertical = Easify.dp(dpVertical);
        int horizontal = Easify.dp(dpHorizontal);
        generatedView.setPadding(horizontal, vertical, horizontal, vertical);
        return (BuilderClass) this;
    }
    public BuilderClass padding(int dpLeft, int dpTop, int dpRight, int dpBottom) {
        generatedView.setPadding(
                Easify.dp(dpLeft), Easify.dp(dpTop),
                Easify.dp(dpRight), Easify.dp(dpBottom)
        );
        return (BuilderClass) this;
    }

    public BuilderClass minWidth(int dpValueWidth) {
        generatedView.setMinimumWidth(Easify.dp(dpValueWidth));
        return (BuilderClass) this;
    }
    public BuilderClass minHeight(int dpValueHeight) {
        generatedView.setMinimumHeight(Easify.dp(dpValueHeight));
        return (BuilderClass) this;
    }
    public BuilderClass addTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Like any ViewGroup.addView, this throws IllegalStateException if the view already has a
        // parent, so call it at most once per view.
        if (params != null) {
            parent.addView(getView(), params);
        } else {
            parent.addView(getView());
        }
        return (BuilderClass) this;
    }

    public BuilderClass backgroundTintList(int colorValue) {
        // ColorStateList.valueOf applies the same color in every state, so pressed or disabled
        // states get no separate tint.
        ViewCompat.setBackgroundTintList(generatedView, ColorStateList.valueOf(colorValue));
        return (BuilderClass) this;
    }

    public BuilderClass backgroundTintList(ColorStateList colorValue) {
        ViewCompat.setBackgroundTintList(generatedView, colorValue);
        return (BuilderClass) this;
    }
    public BuilderClass fadeEdge(int edgeLength, boolean horizontal, boolean vertical) {
        generatedView.setFadingEdgeLength(Easify.dp(edgeLength));
        generatedView.setHorizontalFadingEdgeEnabled(horizontal);
        generatedView.setVerticalFadingEdgeEnabled(vertical);
        return (BuilderClass) this;
    }

    public T getView() {
        return generatedView;
    }
}
