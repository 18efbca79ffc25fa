/*
 * Takes the height of the status bar or the navigation bar, chosen by the property attribute or by
 * setProperty, so it reserves space matching that system bar. The width follows the parent's
 * measure spec as usual.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.partotemplates.R;
import com.calrerex.easify.Easify;

public class SystemPropHeightIndicatorView extends View {

    /**
     * Values for property. They are compared for equality, so a combined value such as 3 matches
     * neither and gives height 0.
     */
    public static final int PROP_STATUSBAR = 1;
    public static final int PROP_NAVIGATIONBAR = 1 << 1;

    private int mProperty;

    public SystemPropHeightIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SystemPropHeightIndicatorView);
        // Defaults to the status bar when the attribute is absent.
        mProperty = ta.getInteger(R.styleable.SystemPropHeightIndicatorView_property, PROP_STATUSBAR);
        ta.recycle();
    }

    public void setProperty(int property) {
        mProperty = property;
        // Re-measures so the new bar height takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays 0 when Easify reports no such bar or the property is unrecognised.
        int barHeight = 0;

        if (mProperty == PROP_STATUSBAR) {
            if (Easify.doesSupportStatusBar()) {
                barHeight = Easify.getStatusBarHeight(getContext());
            }
        } else if (mProperty == PROP_NAVIGATIONBAR) {
            if (Easify.hasNavigationBar(getContext())) {
                barHeight = Easify.getNavBarHeight(getContext());
            }
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }
}
