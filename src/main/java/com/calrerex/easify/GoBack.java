package com.calrerex.easify;

import android.content.Context;
import android.widget.Toast;

public class GoBack {
    private Context context;
    private long lastCloseIntent;

    public GoBack(Context context) {
        this.context = context;
    }

    /**
     * @return true if you should back
     */
    public boolean consume() {
        // Returns false for a call within 1000 ms of the last call that returned true; a false
        // result does not restart the window.
        if ((System.currentTimeMillis() - lastCloseIntent) < 1000) {
            return false;
        }
        lastCloseIntent = System.currentTimeMillis();
        return true;
    }

    /**
     * send a toast to user to press again
     */
    public void toast() {
        Toast.makeText(context, R.string.PressAgainExit, Toast.LENGTH_SHORT).show();
    }
}
