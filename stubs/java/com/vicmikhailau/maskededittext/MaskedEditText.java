/*
 * Small replacement written for this project for the MaskedEditText library
 * (com.vicmikhailau.maskededittext, which no registry serves): an EditText that formats what is typed
 * with the mask given by the layout attribute "mask" (a literal string; '#' stands for one digit, any
 * other character is copied as is), and getUnMaskedText() that returns the typed digits only. Without
 * a mask the text is left as typed and getUnMaskedText() still returns only its digits.
 */
package com.vicmikhailau.maskededittext;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {

    private static final char DIGIT = '#';

    private final String mask;
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = readMask(attrs);
        if (mask != null) {
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    applyMask(s);
                }
            });
            applyMask(getText());
        }
    }

    /** The typed digits, without the characters the mask added. */
    public String getUnMaskedText() {
        return digits(getText());
    }

    private void applyMask(Editable text) {
        if (formatting) {
            return;
        }
        String digits = digits(text);
        StringBuilder masked = new StringBuilder();
        // A mask character is written only when a digit follows it, so no literal trails the input.
        for (int i = 0, d = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            masked.append(m == DIGIT ? digits.charAt(d++) : m);
        }
        if (masked.toString().contentEquals(text)) {
            return;
        }
        formatting = true;
        try {
            text.replace(0, text.length(), masked);
            Selection.setSelection(text, text.length());
        } finally {
            formatting = false;
        }
    }

    private static String digits(CharSequence text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    private static String readMask(AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("mask".equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeValue(i);
            }
        }
        return null;
    }
}
