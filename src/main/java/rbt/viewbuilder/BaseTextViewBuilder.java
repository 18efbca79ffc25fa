/*
 * Fluent base builder for TextView subclasses. Each setter writes straight to the generated view
 * and returns this, cast to BuilderClass, so calls can chain. Subclasses must pass their own type
 * as BuilderClass, or the unchecked casts fail where a result is assigned. fontable is stored
 * before the view is created so that a subclass's generateView can read it.
 */
package rbt.viewbuilder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public abstract class BaseTextViewBuilder<TextViewClass extends TextView, BuilderClass> extends ViewBuilder<TextViewClass, BuilderClass> {

    /**
     * Read by subclass generateView methods to choose a custom-font view.
     */
    protected boolean fontable;

    public BaseTextViewBuilder(Context context) {
       this(context, false);
    }

    public BaseTextViewBuilder(Context context, boolean fontable) {
        super(context);
        this.fontable = fontable;
        // Runs after fontable is assigned, so generateView here sees the value passed in.
        generatedView = generateView(context);
    }

    public BuilderClass includeFontPadding(boolean include) {
        generatedView.setIncludeFontPadding(include);
        return (BuilderClass) this;
    }

    public BuilderClass typeface(Typeface typeface) {
        generatedView.setTypeface(typeface);
        return (BuilderClass) this;
    }

    /**
     * This overload reads the size in sp; use the two-argument form to choose another unit.
     */
    public BuilderClass textSize(float size) {
        generatedView.setTextSize(size);
        return (BuilderClass) this;
    }

    /**
     * type is a TypedValue unit constant, for example TypedValue.COMPLEX_UNIT_DIP with 14 for
     * 14dp.
     */
    public BuilderClass textSize(int type, float size) {
        generatedView.setTextSize(type, size);
        return (BuilderClass) this;
    }

    public BuilderClass text(CharSequence text) {
        generatedView.setText(text);
        return (BuilderClass) this;
    }

    public BuilderClass text(@StringRes int textId) {
        generatedView.setText(textId);
        return (BuilderClass) this;
    }

    /**
     * Resolves the color resource through the builder's context before setting it.
     */
    public BuilderClass setTextColorRes(@ColorRes int colorRes) {
        generatedView.setTextColor(ContextCompat.getColor(context, colorRes));
        return (BuilderClass) this;
    }

    public BuilderClass textColor(int color) {
        generatedView.setTextColor(color);
        return (BuilderClass) this;
    }

    public BuilderClass hintTextColor(int color) {
        generatedView.setHintTextColor(color);
        return (BuilderClass) this;
    }

    public BuilderClass gravity(int gravity) {
        generatedView.setGravity(gravity);
        return (BuilderClass) this;
    }

    public BuilderClass singleLine(boolean isSingleLine) {
        generatedView.setSingleLine(isSingleLine);
        return (BuilderClass) this;
    }

    public BuilderClass ellipsize(TextUtils.TruncateAt location) {
        generatedView.setEllipsize(location);
        return (BuilderClass) this;
    }

    public BuilderClass maxLines(int maxLines) {
        generatedView.setMaxLines(maxLines);
        return (BuilderClass) this;
    }

    /**
     * Replaces every existing input filter with a single length filter. For example, maxLength(5)
     * followed by the text "abcdefg" keeps "abcde".
     */
    public BuilderClass maxLength(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        generatedView.setFilters(filters);
        return (BuilderClass) this;
    }

    public BuilderClass hint(CharSequence hint) {
        generatedView.setHint(hint);
        return (BuilderClass) this;
    }

    public BuilderClass cursorDrawable(@DrawableRes int cursor) {
        try {
            // Sets the view's private cursor-drawable field through reflection. Any failure, such
            // as a missing field or denied access, is caught and ignored, and the builder is
            // returned with the view left unchanged.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(generatedView, cursor);
        } catch (Throwable e) {

        }

        return (BuilderClass) this;
    }
}
