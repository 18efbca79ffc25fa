package com.calrerex.fhirp2.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps only digits in the phone field: anything else typed or pasted is dropped at once.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final HintEditText editText;
    private boolean ignoreChange;

    public PhoneTextWatcher(HintEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The replace below calls this watcher again; that nested call must not reformat.
        if (ignoreChange)
            return;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c))
                digits.append(c);
        }
        if (digits.length() == s.length())
            return;
        ignoreChange = true;
        s.replace(0, s.length(), digits);
        ignoreChange = false;
        editText.setSelection(s.length());
    }
}
