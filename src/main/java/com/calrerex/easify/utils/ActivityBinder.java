/*
 * Lets an object receive the Activity of type T it works with.
 */
package com.calrerex.easify.utils;

import android.app.Activity;

public interface ActivityBinder<T extends Activity> {
    void setActivity(T activity);
}
