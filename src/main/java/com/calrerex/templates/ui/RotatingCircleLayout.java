/*
 * Lays out adapter-created children evenly around a circle and turns the ring by drag, fling or
 * animateTo, settling a child at the bottom as the selected one. onMeasure builds a circular path
 * inside a square view. resolveChildTranslations maps a progress value, measured in turns, to a
 * translation for each centred child, and every drag, fling and animation step goes through it.
 * After each step findAndSelectNearest treats the child lowest on screen as selected, updates
 * currentChild, reports the change to the adapter and may play the adapter's sound. The rotating
 * flag blocks touches and new animateTo calls while an animation runs.
 */
package com.calrerex.templates.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.calrerex.easify.Easify;
import com.calrerex.easify.EasyAnimatorListener;

public class RotatingCircleLayout extends FrameLayout {

    /**
     * Measures the circular path built in onMeasure. It is null until the first measure, which
     * also keeps dispatchDraw from drawing the outline before then.
     */
    private PathMeasure pathMeasure;
    private Path path = new Path();
    private RectF rectF = new RectF();
    private Paint circleLineDrawingPaint;
    private TouchRotator touchRotator;
    private VelocityTracker velocityTracker;

    /**
     * Last progress passed to resolveChildTranslations. Flings start from it, and animateTo uses
     * it as the start when re-snapping the current child.
     */
    private float targetProgressSaved = 0f;
    private float[] point = new float[2];
    /**
     * Index of the selected child, the one placed at the bottom.
     */
    private int currentChild = 0;

    /**
     * True while an animateTo or fling animation runs; touches and new animateTo calls are refused
     * until it clears.
     */
    private boolean rotating = false;
    /**
     * Progress of the selected child when a drag begins; drag angles are applied relative to it.
     */
    private float rotStartProgress;
    private CircleLayoutAdapter adapter;

    public RotatingCircleLayout(@NonNull Context context) {
        super(context);
        initTouchRotator();
    }

    public RotatingCircleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchRotator();
    }

    /**
     * Optional paint for an outline along the children's circle; null draws no outline.
     */
    public void setCircleLineDrawingPaint(Paint circleLineDrawingPaint) {
        this.circleLineDrawingPaint = circleLineDrawingPaint;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the children sit on top of the outline.
        if (circleLineDrawingPaint != null && pathMeasure != null) {
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() * 0.5f, circleLineDrawingPaint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square view by measuring the height exactly at the width spec's size, then fits
        // the circle inside with room for one child plus 24 dp. The adapter must be set before the
        // first measure, because its fixed size is read here. Example: width 1080 px, fixed size
        // 200 px and 24 dp of 72 px give a circle 808 px across, inset 136 px on each side.
        path.reset();

        int size = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        int minLength = Math.min(w, h);

        minLength -= (adapter.getFixedSize() + Easify.dp(24));

        float top = (h - minLength) * 0.5f;
        float left = (w - minLength) * 0.5f;

        rectF.set(left, top, left + minLength, top + minLength);

        // The arc starts at 90 degrees, the bottom of the circle in screen coordinates, and sweeps
        // clockwise, so distance 0 along the path is the bottom, where the selected child goes.
        // Measuring it as closed includes the 1-degree gap in the length.
        path.addArc(rectF, 90, 359);
        pathMeasure = new PathMeasure(path, true);

        // Every measure places the children with the current child at the bottom.
        resolveChildTranslations(indexToProgress(currentChild));
    }

    // target progress : 0f to 1f
    private void resolveChildTranslations(float targetProgress) {
        float tX;
        float tY;

        float cX = getMeasuredWidth() * 0.5f;
        float cY = getMeasuredHeight() * 0.5f;

        for (int i = 0; i < getChildCount(); i++) {

            float childProgress = indexToProgress(i);

            // Shifting every child by one turn minus the target puts the child whose own progress
            // equals the target at 0, the bottom. Example with 4 children and target 0.25: child 1
            // gets 1.0, wrapped to 0 (bottom); child 2 gets 1.25, wrapped to 0.25, a quarter turn
            // clockwise from the bottom, on the left.
            float finalProgress = childProgress + (1 - targetProgress);

            // Targets outside 0 to 1 occur during animations. Java's % keeps the sign of a
            // negative value, so one turn is added first to bring it into range before wrapping.
            if (finalProgress < 0) {
                finalProgress = finalProgress + 1f;
            }

            finalProgress %= 1f;

            float distance = pathMeasure.getLength() * finalProgress;

            pathMeasure.getPosTan(distance, point, null);

            // Children are centred by gravity, so the translation is the path point minus the view
            // centre.
            tX = point[0] - cX;
            tY = point[1] - cY;

            getChildAt(i).setTranslationX(tX);
            getChildAt(i).setTranslationY(tY);
        }

        // Kept so flings and re-snaps continue from the ring's actual position rather than from
        // the selected index.
        targetProgressSaved = targetProgress;
    }

    // [0f, 1f]
    private float indexToProgress(int index) {
        // Maps index i of n children to i/n of a turn, so children are spaced evenly; for example,
        // 4 children sit at 0, 0.25, 0.5 and 0.75.
        return (index + 0) / (getChildCount() - 0f);
    }

    /**
     * Rotates the ring so view ends at the bottom. Returns false if a rotation is running, if view
     * is not a child, or if it is already selected.
     */
    public boolean animateTo(final View view) {
        return animateTo(view, false);
    }

    private boolean animateTo(final View view, boolean forceUpdate) {
        if (rotating)
            return false;

        final int targetChild = indexOfChild(view);

        if (targetChild < 0 || (!forceUpdate && targetChild == currentChild))
            return false;

        rotating = true;

        float currentProgress = indexToProgress(currentChild);
        float targetProgress = indexToProgress(targetChild);

        // Only reachable with forceUpdate. After a drag the ring may rest between positions, so
        // the animation starts from the saved progress instead of jumping.
        if (targetChild == currentChild) {
            currentProgress = targetProgressSaved;
        }

        if (forceUpdate) {
            Easify.log("rotAnimation", "curProg " + currentProgress + ", tarProg " + targetProgress + ", curChild " + currentChild + ", targetChild " + targetChild);
        }

        boolean goDirectly = targetProgress < currentProgress;

        // Picks the turning direction from the side of the circle the view is on, shifting the
        // target by a whole turn when needed. Example with 4 children and child 0 selected: child
        // 3 (0.75) sits on the right, so its target becomes -0.25 and the ring turns a quarter
        // rather than three quarters; child 1 sits on the left and animates from 0 to 0.25
        // unchanged.
        if (view.getTranslationX() != 0) {
            if (view.getTranslationX() > 0) {
                if (!goDirectly) {
                    targetProgress = targetProgress - 1f;
                }
            } else {
                if (goDirectly) {
                    targetProgress = targetProgress + 1f;
                }
            }
        }

        if (forceUpdate) {
            Easify.log("rotAnimation", "fCurProg " + currentProgress + ", fTarProg " + targetProgress);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentProgress, targetProgress);
        // Views above the centre have farther to travel, so they get 600 ms; the others take 320
        // ms.
        valueAnimator.setDuration(view.getTranslationY() < 0 ? 600 : 320);
        valueAnimator.setInterpolator(new FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                resolveChildTranslations((float) animation.getAnimatedValue());
                // Each frame also reselects the lowest child, so the adapter hears about every
                // child that passes the bottom.
                findAndSelectNearest(false);
            }
        });

        valueAnimator.addListener(new EasyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;

                if (adapter != null) {
                    // The per-frame reselection can already have made targetChild current, so this
                    // final report can name the same child as both previous and current.
                    adapter.onItemSelected(getChildAt(currentChild), currentChild, view, targetChild);
                }

                currentChild = targetChild;
            }
        });

        valueAnimator.start();
        return true;
    }

    public CircleLayoutAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces all children with count views of the adapter's square fixed size, centred so that
     * translations alone place them, and reselects the first one.
     */
    public void setAdapter(@NonNull CircleLayoutAdapter adapter) {
        this.adapter = adapter;
        currentChild = 0;
        removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        int size = adapter.getFixedSize();

        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.createView(this, layoutInflater, i);
            addView(child, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    /**
     * The nearest child is the one with the largest positive translationY, i.e. lowest below the
     * centre. On a tie the earlier index wins, and if no child is below the centre nothing
     * happens. Without forceSelect it only records and reports a change; with it the child is
     * animated exactly to the bottom, even if it is already selected.
     */
    private void findAndSelectNearest(boolean forceSelect) {

        View nearestView = null;
        float maxY = 0f;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (maxY <  child.getTranslationY()) {
                nearestView = child;
                maxY = child.getTranslationY();
            }
        }

        if (nearestView != null) {
            int nearestChild = indexOfChild(nearestView);

            if (!forceSelect && nearestChild == currentChild){
                return;
            }

            if (!forceSelect) {
                if (adapter != null) {
                    adapter.onItemSelected(getChildAt(currentChild), currentChild, nearestView, nearestChild);
                }

                currentChild = nearestChild;

                // A resource id of 0 means no sound. Playback runs on a separate thread, and the
                // player releases itself on completion.
                final int rawFile = getRawMp3File();
                if (rawFile != 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), rawFile);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer playerLocal) {
                                    playerLocal.reset();
                                    playerLocal.release();
                                }
                            });

                            mediaPlayer.start();
                        }
                    }.start();
                }

            } else {
                // Does nothing if a rotation is already running.
                animateTo(nearestView, true);
            }
        }
    }

    public int getRawMp3File() {
        // 0 when no adapter is set or the adapter provides no sound.
        return adapter != null ? adapter.getRawMp3File() : 0;
    }

    /**
     * Supplies the children and receives selection changes. getFixedSize is the width and height
     * in pixels of every child and is also reserved as margin when sizing the circle.
     */
    public abstract static class CircleLayoutAdapter {

        public abstract int getCount();

        public abstract View createView(RotatingCircleLayout parent, LayoutInflater layoutInflater, int index);

        public abstract int getFixedSize();

        public abstract void onItemSelected(View prevView, int prevPosition, View currentView, int currentPosition);

        public int getRawMp3File() {
            return 0;
        }
    }

    /**
     * Wires a TouchRotator whose drag angle is converted into ring progress; one VelocityTracker
     * lives from touch start until release or cancel.
     */
    private void initTouchRotator() {
        setClickable(true);

        touchRotator = new TouchRotator(getContext()) {
            @Override
            public boolean handleTouchEvent(MotionEvent event) {
                // Touches are ignored while an animation runs.
                return !rotating;
            }

            @Override
            public void onTouchBegun(MotionEvent event, float target) {
                rotStartProgress = indexToProgress(currentChild);

                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
            }

            @Override
            public void onFingerMove(final MotionEvent event, float target) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                // The clockwise finger angle is subtracted, as a fraction of a turn, from the
                // start progress, so the ring follows the finger. Example: start progress 0.25 and
                // a 90-degree clockwise turn give 1 - 0.25 + 0.25 = 1.0, wrapped to 0, which
                // brings child 0 of four to the bottom.
                final float distance = (1f - (Math.abs(target) / 360f)) + rotStartProgress;

                float finalDistance = distance % 1f;
                resolveChildTranslations(finalDistance);

                findAndSelectNearest(false);
            }

            @Override
            public void onActionUp(MotionEvent event) {
                // Velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float yvel = velocityTracker.getYVelocity();

                Easify.log("rotator", "xVel " + xvel + ", yVel " + yvel);

                float xVal = Math.abs(xvel);
                float yVal = Math.abs(yvel);

                final Float flingTurn;

                // A fling needs more than 4500 px/s along the dominant axis, and its size is 0.6
                // turn per 9500 px/s, so 9500 px/s gives 0.6 of a turn. The half the finger lifts
                // in sets the sign: a swipe moving clockwise around the centre gives a negative
                // turn, which moves the children clockwise, and a counterclockwise swipe gives a
                // positive one.
                if (xVal > yVal) {
                    if (xVal > 4500) {
                        float overrideVal = xVal / 9500;
                        boolean up = xvel < 0;

                        if (!(event.getY() > getHeight() * 0.5f)) {
                            if (up)
                                flingTurn = overrideVal * 0.6f;
                            else
                                flingTurn = overrideVal * -0.6f;
                        } else {
                            if (up)
                                flingTurn = overrideVal * -0.6f;
                            else
                                flingTurn = overrideVal * 0.6f;
                        }
                    } else {
                        flingTurn = null;
                    }
                } else {
                    if (yVal > 4500) {
                        float overrideVal = yVal / 9500;
                        boolean up = yvel < 0;

                        if (!(event.getX() > getWidth() * 0.5f)) {
                            if (up)
                                flingTurn = overrideVal * -0.6f;
                            else
                                flingTurn = overrideVal * 0.6f;
                        } else {
                            if (up)
                                flingTurn = overrideVal * 0.6f;
                            else
                                flingTurn = overrideVal * -0.6f;
                        }
                    } else {
                        flingTurn = null;
                    }
                }

                if (flingTurn == null) {
                    // A slow release snaps the lowest child to the bottom.
                    findAndSelectNearest(true);
                } else {
                    rotating = true;
                    // The fling starts from wherever the drag left the ring.
                    final float t = targetProgressSaved + flingTurn;
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(targetProgressSaved, t);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            // Negative values survive % 1f and are wrapped in
                            // resolveChildTranslations.
                            resolveChildTranslations(val % 1f);
                            findAndSelectNearest(false);
                        }
                    });

                    // Starting a fifth of the way in skips part of the slow accelerating start;
                    // the older call expresses the same fifth as 96 of the 480 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                        valueAnimator.setCurrentFraction(0.2f);
                    else
                        valueAnimator.setCurrentPlayTime((long) (480 * 0.2f));

                    valueAnimator.addListener(new EasyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Easify.log("rotAnimation", "curTargetProgress " + t);

                            // Re-resolving at one turn higher leaves the children in place but
                            // stores the position as a higher progress.
                            if (t < 0) {
                                resolveChildTranslations(t + 1f);
                            }

                            rotating = false;
                            // The lowest child is then animated exactly to the bottom.
                            findAndSelectNearest(true);
                        }
                    });
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.setDuration(480);
                    valueAnimator.start();
                }

                velocityTracker.recycle();
                velocityTracker = null;
            }

            @Override
            public void onActionCancel(MotionEvent event) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the rotator take the gesture from the children once the finger moves past the touch
        // slop, so taps still reach them.
        return touchRotator.onInterceptTouchEvent(this, ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchRotator.onTouch(this, event);
    }
}
