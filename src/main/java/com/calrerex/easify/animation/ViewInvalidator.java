/*
 * Drives a time-based redraw of one view. start sets an end time duration milliseconds ahead, and
 * each invalidateIfShould call before that time asks for a redraw on the next animation frame.
 * Drawing code reads getFraction to follow progress.
 */
package com.calrerex.easify.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

public class ViewInvalidator {
    private View mView;
    private long duration;
    private long mStartTime;
    private long mEndTime;
    private Interpolator interpolator;

    public ViewInvalidator(View view) {
        this.mView = view;
    }

    /**
     * O requiere que lo lames para que el invalidate se este ejecutando
     */
    public void invalidateIfShould() {
        if(shouldInvalidate()) {
            ViewCompat.postInvalidateOnAnimation(mView);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // Reads the duration at the moment of the call, so setDuration must come first.
        this.mEndTime = System.currentTimeMillis() + duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean shouldInvalidate() {
        return System.currentTimeMillis() < mEndTime;
    }

    public float getFraction() {
        // Remaining fraction, falling from 1 at start toward 0 at the end: with duration 500, 200
        // ms in gives 300/500 = 0.6, and after the end the value goes negative.
        return (mEndTime - System.currentTimeMillis()) / (float) duration;
    }
}
