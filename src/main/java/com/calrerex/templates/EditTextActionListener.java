/*
 * Abstract helper whose constructor sets the EditText's IME action and forwards that action to
 * onAction. The one-argument constructor uses IME_ACTION_DONE.
 */
package com.calrerex.templates;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public abstract class EditTextActionListener {

    public EditTextActionListener(EditText editText){
        this(editText, EditorInfo.IME_ACTION_DONE);
    }

    public EditTextActionListener(EditText editText, final int ACTION_TYPE){
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the configured action is consumed with true; other action ids return false
                // so default handling still runs.
                if(actionId == ACTION_TYPE){
                    onAction(actionId);
                    return true;
                }
                return false;
            }
        });

        // setImeOptions replaces the whole IME options value rather than adding to it.
        editText.setImeOptions(ACTION_TYPE);
    }

    /** Called when the configured IME action is triggered on the EditText. */
    public abstract void onAction(int actionId);
}
