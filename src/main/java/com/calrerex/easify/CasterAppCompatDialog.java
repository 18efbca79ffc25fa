/*
 * Dialog that adds a lookup returning a child view already cast to whichever ViewGroup subtype the
 * caller assigns it to.
 */
package com.calrerex.easify;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;

public class CasterAppCompatDialog extends AppCompatDialog {

    public CasterAppCompatDialog(Context context) {
        super(context);
    }

    public CasterAppCompatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The cast is unchecked: a missing id gives null, and a ViewGroup of the wrong subtype fails
     * with ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings({"TypeParameterUnusedInFormals", "unchecked"})
    public <T extends ViewGroup> T findViewByIdGroup(int resId){
        return (T)findViewById(resId);
    }

}
