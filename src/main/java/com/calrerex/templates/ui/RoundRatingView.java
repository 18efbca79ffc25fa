/*
 * Draws a rating as a light full ring, with a darker arc running clockwise from the top over
 * rate/5 of the circle and the numeric value in the centre. playAnimation grows both the arc and
 * the number from 0 to their final values over the given duration. onDraw reads the public colour,
 * size and width fields on every draw.
 */
package com.calrerex.templates.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.calrerex.easify.Easify;

import java.util.Locale;

public class RoundRatingView extends View {

    private Rect textBounds = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public int lineColor = Color.LTGRAY;
    public int rateLineColor = Color.DKGRAY;
    public int textColor = Color.BLACK;
    public float textSize = Easify.dp(16);
    public float lineWidth = Easify.dp(3.2f);

    private RectF cache = new RectF();

    private float progress = 0;
    private float rate;
    /**
     * Arc angle at full progress, where a rate of 5 maps to 360 degrees.
     */
    private float maxSweepAngle;

    public RoundRatingView(Context context) {
        this(context, null);
    }

    public RoundRatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is copied from lineWidth only here.
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);

        textPaint.setTypeface(Easify.mediumIranSans);
    }

    public void playAnimation(int duration, float rate) {
        this.rate = rate;

        // Example: rate 4 gives 288 degrees, and rate 2.5 gives 180.
        maxSweepAngle = (rate / 5f) * 360f;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);

        valueAnimator.start();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by twice the line width keeps the stroke, which is drawn centred on the
        // radius, inside the view.
        int circleMargin = (int) (lineWidth * 2);

        float hCenter = canvas.getWidth() / 2;
        float vCenter = canvas.getHeight() / 2;

        int wRadius = (canvas.getWidth() - circleMargin) / 2;
        int hRadius = (canvas.getHeight() - circleMargin) / 2;

        int radius = Math.min(wRadius, hRadius);

        paint.setColor(lineColor);
        canvas.drawCircle(hCenter, vCenter, radius, paint);

        paint.setColor(rateLineColor);

        cache.set(hCenter - radius, vCenter - radius, hCenter + radius, vCenter + radius);

        float sweepAngle = maxSweepAngle * progress;

        // -90 degrees is the top of the circle, and positive sweeps go clockwise.
        canvas.drawArc(cache, -90, sweepAngle, false, paint);

        // Locale.ENGLISH keeps '.' as the decimal separator the split below relies on. %f gives
        // six decimals, so 3.2 becomes 3.200000.
        String ratingText = String.format(Locale.ENGLISH, "%f", progress * rate);

        // keep at most one fractional digit
        int indexOfcomma = ratingText.indexOf('.');
        // Digits are cut, not rounded, so 3.96 shows as 3.9.
        if (indexOfcomma > 0) {
            String [] twoPart = ratingText.split("\\.");
            if (twoPart.length > 1) {
                String last = twoPart[1];
                if (last.length() > 1) {
                    last = last.substring(0, 1);
                }

                ratingText = twoPart[0] + "." + last;
            }
        }

        ratingText = Easify.toPersian(ratingText).trim();

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.getTextBounds(ratingText, 0, ratingText.length(), textBounds);
        // Subtracting the bounds' left offset and centring on the bounds' vertical middle centres
        // the drawn glyphs themselves rather than the text's advance box.
        final float startText = hCenter - (textBounds.width() / 2) - textBounds.left;
        final float baseLineText = vCenter - textBounds.centerY();
        canvas.drawText(ratingText, startText, baseLineText, textPaint);
    }
}
