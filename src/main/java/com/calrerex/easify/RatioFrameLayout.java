package com.calrerex.easify;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width by widthRatio:heightRatio (attributes, 1:1 when
 * absent). For example widthRatio 16 and heightRatio 9 at 320px wide measure 180px high. When the
 * width is not bounded by the parent, it measures as a plain FrameLayout.
 */
public class RatioFrameLayout extends FrameLayout {

    private float widthRatio = 1;
    private float heightRatio = 1;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
            widthRatio = ta.getFloat(R.styleable.RatioFrameLayout_widthRatio, 1);
            heightRatio = ta.getFloat(R.styleable.RatioFrameLayout_heightRatio, 1);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || widthRatio <= 0 || heightRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * heightRatio / widthRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
