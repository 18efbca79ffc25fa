package com.calrerex.easify.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * keyboard visibility listener; listening is not implemented, all methods are no-ops.
 */
public class KeyboardListener {

    //region fields
    public static final int HIDDEN = 0;
    /**
     * State values for onKeyboardStateChanged. Nothing in this class passes them.
     */
    public static final int SHOWN = 1;
    private Activity activity;

    private View rootView;

    /**
     * Empty listener. listen() does not register it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
        }
    };

    //endregion

    public KeyboardListener(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
    }

    public void listen() {
    }

    public void stopListening() {
    }

    /**
     * hook for keyboard state changes, does nothing by default
     */
    public void onKeyboardStateChanged(int state, int rootHeight) {
    }
}
