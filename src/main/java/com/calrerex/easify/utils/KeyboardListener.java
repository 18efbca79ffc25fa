package com.calrerex.easify.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * keyboard visibility listener: while listening, the root view shrinking by more than a quarter of
 * its tallest height (the window resized for the keyboard) counts as the keyboard shown.
 */
public class KeyboardListener {

    //region fields
    public static final int HIDDEN = 0;
    /**
     * State values for onKeyboardStateChanged.
     */
    public static final int SHOWN = 1;
    private Activity activity;

    private View rootView;

    private int maxHeight;
    private int state = HIDDEN;

    /**
     * Reports only changes of state.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = rootView.getHeight();
            maxHeight = Math.max(maxHeight, height);
            int newState = maxHeight - height > maxHeight / 4 ? SHOWN : HIDDEN;
            if (newState != state) {
                state = newState;
                onKeyboardStateChanged(state, height);
            }
        }
    };

    //endregion

    public KeyboardListener(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void listen() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void stopListening() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * hook for keyboard state changes, does nothing by default
     */
    public void onKeyboardStateChanged(int state, int rootHeight) {
    }
}
