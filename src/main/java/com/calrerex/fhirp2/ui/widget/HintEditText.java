package com.calrerex.fhirp2.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text whose hint color and cursor size and width can be set from code.
 */
public class HintEditText extends AppCompatEditText {

    /**
     * Cursor height in pixels; 0 keeps the line height.
     */
    private int cursorSize;
    /**
     * Cursor width in dp.
     */
    private float cursorWidth = 2f;

    public HintEditText(Context context) {
        super(context);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintColor(@ColorInt int color) {
        setHintTextColor(color);
    }

    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    /**
     * A custom cursor drawable can only be set from API 29; older versions keep the theme's cursor.
     * The cursor is drawn over the whole line, so a smaller size is centred by insets.
     */
    private void updateCursor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return;
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(getCurrentTextColor());
        int width = Math.max(1, Math.round(cursorWidth * getResources().getDisplayMetrics().density));
        cursor.setSize(width, cursorSize);
        int inset = cursorSize > 0 ? Math.max(0, (getLineHeight() - cursorSize) / 2) : 0;
        setTextCursorDrawable(new InsetDrawable(cursor, 0, inset, 0, inset));
    }
}
