package com.calrerex.easify.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that applies a typeface
 * to the text it covers
 */
public class FontTypefaceSpan extends MetricAffectingSpan {

    /**
     * This stores the font information
     */
    private Typeface typeface;

    /**
     * Instantiates a new FontTypefaceSpan.
     *
     * @param typeface to set the font information
     */
    public FontTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Applying the typeface both when measuring and when drawing keeps line widths matching the
     * glyphs drawn.
     */
    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}
