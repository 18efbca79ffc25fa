package com.calrerex.easify;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class Theme {

    private Theme() {
    }

    /**
     * A background/foreground that shows color while pressed and is transparent otherwise. shape
     * is 1 for an oval and any other value (every caller passes 2) for a rectangle.
     */
    public static Drawable createSelectorDrawable(int color, int shape) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        pressed.setColor(color);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }
}
