/*
 * Extends the base builder with ViewGroup operations: adding children from other builders or as
 * plain views, clipping, and animating layout changes. Each method acts on generatedView and
 * returns the builder for chaining.
 */
package rbt.viewbuilder;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupBuilder<T extends ViewGroup, BuilderClass> extends ViewBuilder<T, BuilderClass> {
    public ViewGroupBuilder(Context context) {
        super(context);
    }

    public BuilderClass addView(ViewBuilder viewBuilder) {
        // A child builder's layout params are passed on only if it set them, for example through
        // params(); otherwise the group's defaults apply.
        if (viewBuilder.getView().getLayoutParams() == null) {
            generatedView.addView(viewBuilder.getView());
        } else {
            generatedView.addView(viewBuilder.getView(), viewBuilder.getView().getLayoutParams());
        }
        return (BuilderClass) this;
    }

    public BuilderClass addView(View v, ViewGroup.LayoutParams params) {
        // Null params fall back to the view's own layout params, or the group's defaults if it
        // has none.
        if (params == null) {
            generatedView.addView(v);
        } else {
            generatedView.addView(v, params);
        }

        return (BuilderClass) this;
    }

    public BuilderClass clip(boolean clipChildren, boolean clipToPadding) {
        generatedView.setClipChildren(clipChildren);
        generatedView.setClipToPadding(clipToPadding);
        return (BuilderClass) this;
    }

    public BuilderClass animateLayoutChanges(boolean animate) {
        // Passing true installs a fresh transition with the same five types that
        // generateTransition enables, so appearing, disappearing and resizing children animate;
        // passing false removes any transition.
        if (animate) {
            LayoutTransition lt = new LayoutTransition();

            lt.enableTransitionType(LayoutTransition.APPEARING);
            lt.enableTransitionType(LayoutTransition.DISAPPEARING);
            lt.enableTransitionType(LayoutTransition.CHANGING);
            lt.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            lt.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

            generatedView.setLayoutTransition(lt);
        } else {
            generatedView.setLayoutTransition(null);
        }
        return (BuilderClass) this;
    }

    public BuilderClass gravity(int gravity) {
        return (BuilderClass) this;
    }

}
