package com.calrerex.easify;

import android.animation.Animator;

/**
 * Empty AnimatorListener; subclasses override only what they need. canceled tells onAnimationEnd
 * whether the animation ended by cancel.
 */
public abstract class EasyAnimatorListener implements Animator.AnimatorListener {

    protected boolean canceled;

    @Override
    public void onAnimationStart(Animator animation) {
        canceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
