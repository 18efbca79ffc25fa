/*
 * Builds its two children in code, with no layout file: a flag image of fixed size, then the name
 * text, in one horizontal row. setLanguage stores the Language and fills both views from it.
 * getLanguage returns that stored object, or null before setLanguage is first called.
 */
package com.calrerex.fhirp2.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.service.model.Language;

/**
 * One choice of the language page: the language's flag and its name in that language.
 */
public class LanguageView extends LinearLayout {

    private Language language;
    private ImageView flag;
    private IranSansTextView name;

    public LanguageView(Context context) {
        super(context);
        init();
    }

    public LanguageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Easify.dp(12);
        setPadding(padding, padding, padding, padding);

        flag = new ImageView(getContext());
        flag.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The flag box is 48 by 32 dp; FIT_CENTER scales the image to fit inside it without
        // cropping.
        addView(flag, new LayoutParams(Easify.dp(48), Easify.dp(32)));

        name = new IranSansTextView(getContext());
        name.setTextColor(Color.BLACK);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are set on both sides, so the name keeps its 12 dp gap from the flag in either
        // layout direction.
        nameParams.leftMargin = padding;
        nameParams.rightMargin = padding;
        addView(name, nameParams);
    }

    /**
     * language must not be null, since its fields are read at once, and iconResId must be a valid
     * drawable resource.
     */
    public void setLanguage(Language language) {
        this.language = language;
        flag.setImageResource(language.iconResId);
        name.setText(language.displayName);
    }

    public Language getLanguage() {
        return language;
    }
}
