/*
 * Builder for a NestedScrollView whose only child is a LinearLayout. Views added through either
 * addView method go into that inner layout, so they scroll together. generateView creates both
 * views and stores them in fields itself. The constructor then sets the inner layout's
 * orientation, which is vertical by default.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public class LinearNestedScrollViewBuilder extends ViewGroupBuilder<NestedScrollView, LinearNestedScrollViewBuilder> {

    /**
     * Inner layout that receives every added view; it is exposed so callers can style it directly.
     */
    public LinearLayout holderLayout;

    public LinearNestedScrollViewBuilder(Context context) {
        this(context, LinearLayout.VERTICAL);
    }

    public LinearNestedScrollViewBuilder(Context context, int orientation) {
        super(context);
        // holderLayout is used here, so it must already be set by generateView at this point. The
        // field has no initializer, which also keeps Java from resetting it after the super
        // constructor.
        holderLayout.setOrientation(orientation);
    }

    @Override
    public NestedScrollView generateView(Context context) {
        generatedView = new NestedScrollView(context);
        holderLayout = new LinearLayout(context);
        // The inner layout matches the scroll view's width and wraps its height, so content taller
        // than the scroll view scrolls.
        generatedView.addView(holderLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return generatedView;
    }

    @Override
    public LinearNestedScrollViewBuilder addView(ViewBuilder viewBuilder) {
        // Without layout params, the inner LinearLayout's defaults are used.
        if (viewBuilder.getView().getLayoutParams() == null) {
            holderLayout.addView(viewBuilder.getView());
        } else {
            holderLayout.addView(viewBuilder.getView(), viewBuilder.getView().getLayoutParams());
        }

        return this;
    }

    public LinearNestedScrollViewBuilder hideScrollbars() {
        // Only the scroll bar indicators are hidden; scrolling still works.
        generatedView.setHorizontalScrollBarEnabled(false);
        generatedView.setVerticalScrollBarEnabled(false);
        return this;
    }

    @Override
    public LinearNestedScrollViewBuilder addView(View view, ViewGroup.LayoutParams params) {
        // With null params the view's own layout params are used, or the inner layout's defaults
        // if it has none.
        if (params == null) {
            holderLayout.addView(view);
        } else {
            holderLayout.addView(view, params);
        }

        return this;
    }

}
