package com.calrerex.templates.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.calrerex.easify.IranSansButton;

/**
 * The templates' button: an IranSansButton taking its look from the layout.
 */
public class FancyButton extends IranSansButton {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
