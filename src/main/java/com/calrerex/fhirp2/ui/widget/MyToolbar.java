/*
 * Creates its children in code. The single-line centred title fills the width minus one icon width
 * on each side, and the left and right icons are added after it, so they sit above it in the
 * FrameLayout. Callers reach the three public views directly or go through setTitle and the show
 * methods. showIcon is the one path that changes an icon's image and visibility. Both icons start
 * GONE, so a caller must show one before it appears.
 */
package com.calrerex.fhirp2.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.R;

/**
 * The screens' own toolbar: an icon at each side, both hidden until shown, and the title between
 * them. Icons are tinted white; clearColorFilter shows an icon in its own colors.
 */
public class MyToolbar extends FrameLayout {

    public IranSansTextView title;
    public ImageView leftIcon;
    public ImageView rightIcon;

    public MyToolbar(Context context) {
        super(context);
        init();
    }

    public MyToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // super has already applied any background from XML attributes, so only a missing
        // background falls back to the primary color.
        if (getBackground() == null)
            setBackgroundResource(R.color.colorPrimary);

        // Each icon is a 56 dp square with 16 dp padding on every side, which leaves a 24 dp area
        // for the image.
        int iconSize = Easify.dp(56);
        int iconPadding = Easify.dp(16);

        title = new IranSansTextView(getContext());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
        // The side margins equal the icon size, so the text stays centred in the bar and never
        // runs under an icon, whether the icons are shown or not.
        titleParams.leftMargin = iconSize;
        titleParams.rightMargin = iconSize;
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        addView(title, titleParams);

        leftIcon = createIcon(iconPadding);
        // Added after the title, the icons draw on top of it and receive touches first where they
        // overlap it.
        addView(leftIcon, new LayoutParams(iconSize, iconSize, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        rightIcon = createIcon(iconPadding);
        addView(rightIcon, new LayoutParams(iconSize, iconSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    private ImageView createIcon(int padding) {
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setPadding(padding, padding, padding, padding);
        icon.setColorFilter(Color.WHITE);
        icon.setVisibility(View.GONE);
        return icon;
    }

    public void setTitle(@StringRes int titleRes) {
        title.setText(titleRes);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /**
     * Shows the back arrow on the right icon; the caller sets what a tap does.
     */
    public void showBackIcon() {
        showRightIcon(true, R.drawable.ic_arrow_back);
    }

    /**
     * A drawableRes of 0 keeps the icon's current image.
     */
    public void showLeftIcon(boolean show, @DrawableRes int drawableRes) {
        showIcon(leftIcon, show, drawableRes);
    }

    /**
     * A drawableRes of 0 keeps the icon's current image.
     */
    public void showRightIcon(boolean show, @DrawableRes int drawableRes) {
        showIcon(rightIcon, show, drawableRes);
    }

    private void showIcon(ImageView icon, boolean show, @DrawableRes int drawableRes) {
        // With show false the image is left as it is and the icon only becomes GONE, so showing it
        // again with 0 brings back the previous image.
        if (show && drawableRes != 0)
            icon.setImageResource(drawableRes);
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
