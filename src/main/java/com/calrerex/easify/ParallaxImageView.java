package com.calrerex.easify;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose picture moves slower than the list it sits in. The picture is drawn enlarged by
 * EXTRA of the view height and shifted inside the view by up to half of that each way, so no edge
 * shows. Parallaxellar feeds it the positions while the list scrolls.
 */
public class ParallaxImageView extends AppCompatImageView {

    private static final float EXTRA = 0.2f;

    private float translation;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * position holds the item's top y on screen, the list's height and the list's top y on screen.
     * The shift is 0 when the item is mid-list, +EXTRA/2 of the height as the item leaves at the
     * top and -EXTRA/2 as it enters at the bottom.
     */
    public void doTranslate(int[] position) {
        int height = getHeight();
        int listHeight = position[1];
        if (height == 0 || listHeight == 0) {
            return;
        }
        float top = position[0] - position[2];
        float fraction = (top + height) / (listHeight + height);
        fraction = Math.max(0, Math.min(1, fraction));
        translation = (0.5f - fraction) * height * EXTRA;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translation);
        canvas.scale(1 + EXTRA, 1 + EXTRA, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
