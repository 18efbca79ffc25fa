/*
 * Draws a stack of circular arc layers, each an inner ProgressBar object holding its own paint,
 * start and sweep angles, rotation and animators. The add methods append layers and record the
 * widest stroke, and onDraw passes the canvas to the layers in insertion order, so later layers
 * paint over earlier ones inside one shared inset rectangle. Animators change a layer's angles or
 * rotation and then invalidate this view. Their listeners cancel them once the view is collected,
 * detached or GONE, and a visibility change back to VISIBLE restarts rotation and the
 * indeterminate sweep cycle. onDestroy cancels the animators and removes all layers.
 */
package com.calrerex.easify;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Can configure spinner to have multiple layer of line with different sizes, colors, styles
 */
public class CircularProgressBar extends View {

    /**
     * Largest stroke width among the added layers; it only grows, even across onDestroy, and
     * onDraw insets every arc by half of it.
     */
    public float maxLineWidth;
    private List<ProgressBar> progressBars = new ArrayList<>();

    /**
     * Starts true so that animators created before the view is attached are not cancelled on their
     * first frame.
     */
    private boolean attached = true;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Reports window attachment only, not real on-screen visibility; the listeners pair it with a
     * GONE check.
     */
    public boolean isVisibleToUser() {
        return attached;
    }

    /**
     * Default look: a thin light grey full ring under a 3dp arc covering 5%, which is 18 degrees,
     * turning once every 1500 ms.
     */
    public void makeDefaultIndeterminate() {
        addStockProgressBar(0xFFD3D3D3, Easify.dp(1.2f));
        DeterminateProgressBar determinateProgressBar =
                addDeterminateProgressBar(
                        ContextCompat.getColor(getContext(), R.color.colorPrimaryDark),
                        Easify.dp(3));
        determinateProgressBar.setProgress(5);
        determinateProgressBar.animateRotation(1500);
    }

    /**
     * Animator listener that reaches the view through a weak reference and cancels the animator
     * once that view is collected, detached or GONE. Subclasses receive frames through
     * onAnimationUpdated and the natural end through onEndOfAnimation.
     */
    private static abstract class LeakCheckerUpdateListener extends EasyAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<CircularProgressBar> progressBarWeakReference;

        public LeakCheckerUpdateListener(ProgressBar progressBar) {
            // Reads the layer's parentView, which the ProgressBar constructor sets before any
            // animator is created.
            progressBarWeakReference = new WeakReference<>(progressBar.parentView);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            CircularProgressBar progressBar = progressBarWeakReference.get();
            if (progressBar == null) {
                animation.cancel();
                return;
            }
            // INVISIBLE keeps the animation running; only GONE, detachment or collection of the
            // view stops it.
            if (progressBar.isVisibleToUser() && progressBar.getVisibility() != View.GONE) {
                onAnimationUpdated(animation);
            } else {
                animation.cancel();
            }
        }

        /**
         * Hook for chaining animations; it runs only on an end that passes the checks below.
         */
        public void onEndOfAnimation(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // Returns early when the inherited canceled flag is set, so the end hook runs only
            // when it is false.
            if (canceled) return;

            CircularProgressBar progressBar = progressBarWeakReference.get();
            if (progressBar == null) return;
            if (progressBar.isVisibleToUser() && progressBar.getVisibility() != GONE) {
                onEndOfAnimation(animation);
            } else {
                animation.cancel();
            }
        }

        public abstract void onAnimationUpdated(ValueAnimator animation);
    }

    /**
     * Shared by the add methods: widens maxLineWidth when needed, appends the layer so it draws on
     * top, and requests a redraw.
     */
    private ProgressBar addProgressBar(ProgressBar progressBar, float lineWidth) {
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        progressBars.add(progressBar);
        invalidate();
        return progressBar;
    }

    public int getProgressBarsCount() {
        return progressBars.size();
    }

    public StockProgressBar addStockProgressBar(int lineColor, float lineWidth) {
        return (StockProgressBar) addProgressBar(new StockProgressBar(this, lineColor, lineWidth), lineWidth);
    }

    public DeterminateProgressBar addDeterminateProgressBar(int lineColor, float lineWidth) {
        return (DeterminateProgressBar) addProgressBar(new DeterminateProgressBar(this, lineColor, lineWidth), lineWidth);
    }

    public IndeterminateProgressBar addIndeterminateProgressBar(int lineColor, float lineWidth) {
        return (IndeterminateProgressBar) addProgressBar(new IndeterminateProgressBar(this, lineColor, lineWidth), lineWidth);
    }

    /**
     * Cancels each layer's animators and drops every layer. maxLineWidth is kept, so layers added
     * afterwards still use the old inset.
     */
    public void onDestroy() {
        for (ProgressBar bar : progressBars) {
            bar.destroy();
        }
        progressBars.clear();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Also runs when an ancestor's visibility changes, but each layer receives this view's own
     * visibility, so hiding only an ancestor does not reach the layers.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        for (ProgressBar bar : progressBars) {
            bar.visibilityChanged(getVisibility());
        }
    }

    /**
     * Layers draw in the order they were added, so the first added is at the bottom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (ProgressBar bar : progressBars) {
            bar.onDraw(canvas);
        }
    }

    /**
     * Layer that rotates continuously while switching between two phases: the sweep grows to 320
     * degrees, then the start angle moves 320 degrees forward while the sweep shrinks back to 40,
     * so the tail catches up with the head.
     */
    public static class IndeterminateProgressBar extends ProgressBar {

        private float minSweep = 40f;
        private float maxSweep = 320f;
        private ValueAnimator sweepAnimator;
        private ValueAnimator angleAnimator;
        private FloatEvaluator floatEvaluator = new FloatEvaluator();

        /**
         * Construction starts both the 1000 ms rotation and the sweep cycle at once.
         */
        public IndeterminateProgressBar(CircularProgressBar parentView, int lineColor, float lineWidth) {
            super(parentView, lineColor, lineWidth);
            startAngle = 0;
            sweepAngle = minSweep;
            animateRotation(1000);
            animSweepAngle();
        }

        @Override
        public void destroy() {
            super.destroy();
            startAngle = 0;
            sweepAngle = minSweep;
            if (sweepAnimator != null) {
                sweepAnimator.cancel();
            }
            if (angleAnimator != null) {
                angleAnimator.cancel();
            }
        }

        @Override
        public void visibilityChanged(int visibility) {
            super.visibilityChanged(visibility);
            // A hidden or detached bar's sweep and angle chain was cancelled, so it starts again.
            if (visibility == View.VISIBLE && !sweepAnimator.isRunning() && (angleAnimator == null || !angleAnimator.isRunning()))
                animSweepAngle();
        }

        /**
         * First phase: grows the sweep from its current value to maxSweep over 850 ms. After the
         * second phase this runs from 40 to 320. On a natural end with the view still attached, it
         * starts the second phase.
         */
        private void animSweepAngle() {
            sweepAnimator = ValueAnimator.ofFloat(sweepAngle, maxSweep);
            sweepAnimator.setDuration(850);
            LeakCheckerUpdateListener updateListener = new LeakCheckerUpdateListener(this) {
                @Override
                public void onAnimationUpdated(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue();
                    parentView.invalidate();
                }

                @Override
                public void onEndOfAnimation(Animator animation) {
                    if (parentView.isVisibleToUser()) {
                        animStartAngle();
                    }
                }
            };
            sweepAnimator.addUpdateListener(updateListener);
            sweepAnimator.addListener(updateListener);
            sweepAnimator.start();
        }

        private void animStartAngle() {
            if (Easify.isDivisible(startAngle, 360)) {
                startAngle = 0;
            }
            // The start angle moves 320 degrees while the sweep shrinks 320 to 40, so the far end
            // of the arc moves only 40 degrees. For example, from start 0 the far end goes from
            // 0+320 to 320+40, which is 360.
            float endAngle = startAngle + 360 - minSweep;
            angleAnimator = ValueAnimator.ofFloat(startAngle, endAngle);
            angleAnimator.setDuration(520);
            LeakCheckerUpdateListener updateListener = new LeakCheckerUpdateListener(this) {
                @Override
                public void onAnimationUpdated(ValueAnimator animation) {
                    startAngle = (float) animation.getAnimatedValue();
                    // Uses the same animated fraction as the start angle, so both ends of the arc
                    // stay in step through the phase.
                    sweepAngle = floatEvaluator.evaluate(animation.getAnimatedFraction(), maxSweep, minSweep);
                    parentView.invalidate();
                }

                @Override
                public void onEndOfAnimation(Animator animation) {
                    if (parentView.isVisibleToUser()) {
                        animSweepAngle();
                    }
                }
            };
            angleAnimator.addUpdateListener(updateListener);
            angleAnimator.addListener(updateListener);
            angleAnimator.start();
        }
    }

    /**
     * Full 360 degree ring that does not move unless animateRotation is called on it.
     */
    public static class StockProgressBar extends ProgressBar {
        public StockProgressBar(CircularProgressBar parentView, int lineColor, float lineWidth) {
            super(parentView, lineColor, lineWidth);
            sweepAngle = 360;
            invalidate();
        }
    }

    /**
     * Arc that starts at 270 degrees, the top of the circle in Canvas angles, which count
     * clockwise from 3 o'clock. Its sweep is the percent mapped onto 360 degrees.
     */
    public static class DeterminateProgressBar extends ProgressBar {

        private ValueAnimator valueAnimator;

        public DeterminateProgressBar(CircularProgressBar parentView, int lineColor, float lineWidth) {
            super(parentView, lineColor, lineWidth);
            startAngle = 270f;
        }

        /**
         * Cancels any earlier progress animation and eases the sweep from its current value to the
         * target. Percent is not clamped; drawArc draws a full ring for sweeps of 360 or more.
         */
        public void animateProgress(int percent, long duration) {
            if (valueAnimator != null) valueAnimator.cancel();
            float targetSweepAngle = (percent / 100f) * 360f;
            valueAnimator = ValueAnimator.ofFloat(sweepAngle, targetSweepAngle);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue();
                    parentView.invalidate();
                }
            });
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }

        /**
         * An animated change takes time in proportion to its distance, with a full turn taking
         * 1500 ms. For example, 25% (90 degrees) to 75% (270 degrees) is half a turn, so 750 ms.
         */
        public void setProgress(int percent, boolean animate) {
            if (valueAnimator != null) valueAnimator.cancel();
            if (!animate) {
                setProgress(percent);
            } else {
                float targetSweepAngle = (percent / 100f) * 360f;
                float fullTurnDuration = 1500f;
                float angleDiff = Math.max(targetSweepAngle, sweepAngle) - Math.min(targetSweepAngle, sweepAngle);
                float turnFraction = angleDiff / 360f;
                long duration = (long) (fullTurnDuration * turnFraction);
                animateProgress(percent, (int) duration);
            }
        }

        /**
         * Sets the sweep at once without cancelling a running animateProgress animator, which
         * keeps writing sweepAngle until it ends; the two-argument overload cancels first.
         */
        public void setProgress(int percent) {
            sweepAngle = (percent / 100f) * 360f;
            invalidate();
        }

        @Override
        public void destroy() {
            super.destroy();
            if (valueAnimator != null) valueAnimator.cancel();
        }
    }

    /**
     * Base layer: a round-capped stroke paint, start and sweep angles in degrees, and a rotation
     * measured in turns that is added to the start angle when drawing.
     */
    public static abstract class ProgressBar {

        protected float startAngle;
        protected float sweepAngle;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private RectF rectF = new RectF();
        /**
         * Fraction of a full turn, from 0 to 1; onDraw multiplies it by 360.
         */
        protected float rotation = 0;

        private ValueAnimator rotAnimator;

        protected CircularProgressBar parentView;

        public ProgressBar(CircularProgressBar parentView, int
                lineColor, float lineWidth) {
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            this.parentView = parentView;
        }

        public void setLineColor(int color) {
            paint.setColor(color);
        }

        public void setPathEffect(PathEffect pathEffect) {
            paint.setPathEffect(pathEffect);
        }

        /**
         * Cancels any earlier rotation, then loops a linear 0-to-1 value forever, one full turn
         * per duration in ms.
         */
        public void animateRotation(long duration) {
            if (this.rotAnimator != null) this.rotAnimator.cancel();
            this.rotAnimator = ValueAnimator.ofFloat(0, 1);
            rotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotAnimator.setInterpolator(new LinearInterpolator());
            rotAnimator.setDuration(duration);
            // Only the update side is registered, so the listener's end checks do not apply here;
            // it stops the loop on its first frame after the view is gone.
            LeakCheckerUpdateListener updateListener = new LeakCheckerUpdateListener(this) {
                @Override
                public void onAnimationUpdated(ValueAnimator animation) {
                    setRotation((float) animation.getAnimatedValue());
                }
            };
            rotAnimator.addUpdateListener(updateListener);
            rotAnimator.start();
        }

        public void stopRotating() {
            if (this.rotAnimator != null) rotAnimator.cancel();
        }

        /**
         * Layers have no surface of their own; they only ask the host view to redraw.
         */
        protected void invalidate() {
            parentView.invalidate();
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
            parentView.invalidate();
        }

        /**
         * Only a layer that has rotated before restarts, with its last duration. StockProgressBar
         * and others that never called animateRotation keep a null rotAnimator and ignore
         * visibility.
         */
        public void visibilityChanged(int visibility) {
            if (this.rotAnimator != null) {
                if (visibility == View.VISIBLE && !rotAnimator.isRunning()) {
                    animateRotation(rotAnimator.getDuration());
                } else if (visibility != View.VISIBLE) rotAnimator.cancel();
            }
        }

        /**
         * Every layer shares one rectangle, inset from the padded edges by half the widest stroke
         * plus Easify.dp(2). For an 8px widest stroke that is 4px plus the dp(2) value, so no
         * stroke is clipped.
         */
        protected void onDraw(Canvas canvas) {
            float marginOffset = ((parentView.maxLineWidth * 0.5f) + Easify.dp(2));
            rectF.set(
                    marginOffset + parentView.getPaddingLeft(),
                    marginOffset + parentView.getPaddingTop(),
                    canvas.getWidth() - marginOffset - parentView.getPaddingRight(),
                    canvas.getHeight() - marginOffset - parentView.getPaddingBottom());

            // A rotation of 0.25 adds 90 degrees to startAngle.
            float startAngleRotation = (rotation * 360);
            canvas.drawArc(rectF, startAngle + startAngleRotation, sweepAngle, false, paint);
        }


        /**
         * Cancels only the rotation; subclasses cancel their own extra animators.
         */
        public void destroy() {
            if (this.rotAnimator != null) rotAnimator.cancel();
        }

    }


}
