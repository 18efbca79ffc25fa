/*
 * Horizontal row of equal-width text segments drawn over a rounded background, with a rounded
 * indicator that slides under the selected segment. setSegments must run before the first draw,
 * because dispatchDraw reads its colours from the delegate stored there. A click on a segment
 * reports its index to the delegate, then animateSelector slides indicatorLeft and cross-fades the
 * text colours of the old and new segment. Each animation step calls invalidate, and dispatchDraw
 * paints the background and the indicator at indicatorLeft beneath the child views.
 */
package com.calrerex.easify.ui;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerex.easify.IranSansTextView;

public class SegmentedViewGroup extends LinearLayout {

    /**
     * Index of the highlighted child; animateSelector compares the clicked index with it and fades
     * its text out.
     */
    private int selectedPosition = 0;

    private float currentProgress = 0.f;

    private SegmentDelegate delegate;

    /**
     * Left edge of the indicator in pixels, written by the animator and read by dispatchDraw; 0
     * matches the starting position 0.
     */
    private int indicatorLeft = 0;

    public SegmentedViewGroup(Context context) {
        this(context, null);
    }

    public SegmentedViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        setOrientation(HORIZONTAL);
    }

    /**
     * paint we use
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF cacheRect = new RectF();

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // A corner radius of half the height gives pill-shaped ends.
        int round = canvas.getHeight() / 2;
        cacheRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        paint.setColor(delegate.bgColor());
        canvas.drawRoundRect(cacheRect, round, round, paint);

        // Equal share per segment, matching the weight-1 children; for example, width 300 with 3
        // children gives 100.
        int indiWidth = canvas.getWidth() / getChildCount();
        int left = indicatorLeft;
        paint.setColor(delegate.indicatorColor());
        cacheRect.set(left, 0, left + indiWidth, canvas.getHeight());
        canvas.drawRoundRect(cacheRect, round, round, paint);

        // Children are drawn last, so the text sits on top of the indicator.
        super.dispatchDraw(canvas);
    }

    public void setSegments(SegmentDelegate delegate, CharSequence... segments) {
        this.delegate = delegate;
        for (int i = 0; i < segments.length; i++) {
            CharSequence s = segments[i];
            IranSansTextView tv = new IranSansTextView(getContext());
            // Only the segment at selectedPosition starts with the active colour.
            tv.setTextColor(delegate.textColor(i == selectedPosition));
            tv.setText(s);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.f);
            tv.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row evenly among the segments.
            addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.f));

            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onSelected(finalI);
                    animateSelector(finalI);
                    selectedPosition = finalI;
                }
            });
        }
    }

    ValueAnimator va;

    private void animateSelector(int index) {
        // Clicking the selected segment skips the animation, though onSelected has already been
        // called.
        if (index == selectedPosition) {
            return;
        }
        // Cancel a running animation so two animators never write indicatorLeft at once.
        // Any segment left half-faded by the cancelled one takes the plain colour.
        if (va != null) {
            va.cancel();
            for (int i = 0; i < getChildCount(); i++)
                if (i != index && i != selectedPosition) ((TextView) getChildAt(i)).setTextColor(delegate.textColor(false));
        }
        final TextView tv = ((TextView) getChildAt(selectedPosition));
        // Reading the current colours lets a new fade start from wherever a cancelled one left
        // these two texts.
        final int colorFrom = tv.getCurrentTextColor();
        final TextView tv2 = ((TextView) getChildAt(index));
        final int colorTo = tv2.getCurrentTextColor();

        final int indiLeftFrom = indicatorLeft;
        // Target edge is index times segment width; for example, index 2 of 3 in width 300 gives
        // 200.
        final int indiLeftTo = index * (getWidth() / getChildCount());

        va = new ValueAnimator();
        va.setDuration(160);
        va.setFloatValues(0.f, 1.f);
        va.setInterpolator(new AccelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentProgress = (float) animation.getAnimatedValue();
                // The old segment fades toward the inactive colour while the new one fades toward
                // the active colour.
                int c = (int) colorEval.evaluate(currentProgress, colorFrom, delegate.textColor(false));
                tv.setTextColor(c);
                c = (int) colorEval.evaluate(currentProgress, colorTo, delegate.textColor(true));
                tv2.setTextColor(c);
                indicatorLeft = (int) intEval.evaluate(currentProgress, indiLeftFrom, indiLeftTo);
                invalidate();
            }
        });
        va.start();
        // Set at once, not when the animation ends, so a quick second click animates away from
        // this index.
        selectedPosition = index;
    }

    ArgbEvaluator colorEval = new ArgbEvaluator();
    IntEvaluator intEval = new IntEvaluator();

    public interface SegmentDelegate {

        int textColor(boolean active);

        int indicatorColor();

        int bgColor();

        void onSelected(int index);
    }
}
