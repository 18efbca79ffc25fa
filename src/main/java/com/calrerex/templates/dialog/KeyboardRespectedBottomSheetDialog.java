/*
 * Bottom-sheet dialog that keeps its content above the soft keyboard. Each of the three
 * setContentView variants wraps the given view or layout in a vertical LinearLayout. The last
 * child of that layout is a spacer that starts at zero height. When window insets arrive, the
 * spacer's height is set to the bottom inset computed by Easify, which pushes the content up by
 * that amount.
 */
package com.calrerex.templates.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calrerex.easify.Easify;

/**
 * A {@link BottomSheetDialog} that itself accommodates for keyboard when it appears
 */
public class KeyboardRespectedBottomSheetDialog extends BottomSheetDialog {
    public KeyboardRespectedBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public KeyboardRespectedBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected KeyboardRespectedBottomSheetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(wrapInKeyboardLayout(0, view, null));
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(wrapInKeyboardLayout(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInKeyboardLayout(0, view, params));
    }

    /**
     * Uses either layoutResId or view: a non-zero id is inflated only when no view was passed.
     * Inflating with finalView as parent, but not attached, gives the XML root LinearLayout
     * params.
     */
    private View wrapInKeyboardLayout(int layoutResId, View view, ViewGroup.LayoutParams params) {

        final View keyboardView = new View(getContext());
        keyboardView.setVisibility(View.VISIBLE);

        LinearLayout finalView = new LinearLayout(getContext()) {
            @Override
            public WindowInsets onApplyWindowInsets(WindowInsets insets) {
                // The spacer already has layout params here, because it is added to the wrapper
                // before the wrapper is returned and attached to the window.
                ViewGroup.LayoutParams params = keyboardView.getLayoutParams();
                params.height = Easify.getWindowInsetBottomPadding(getContext(), insets);
                keyboardView.setLayoutParams(params);
                return super.onApplyWindowInsets(insets);
            }
        };

        finalView.setOrientation(LinearLayout.VERTICAL);

        if (layoutResId != 0 && view == null)
            view = getLayoutInflater().inflate(layoutResId, finalView, false);

        // Explicit params take priority; otherwise addView creates default LinearLayout params for
        // the view.
        if (params == null)
            finalView.addView(view);
        else finalView.addView(view, params);

        // spacer below the content, resized to the keyboard height
        finalView.addView(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        return finalView;
    }

}
