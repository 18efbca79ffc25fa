/*
 * Two-button dialog built on the dialog_yesno layout. The constructor binds the title, message and
 * button views, and sends each button click to the optional DialogListener before dismissing. It
 * also sets the panel to 80% of the screen width and picks an LTR or RTL panel direction from the
 * No button's text. Builder wraps one dialog created in its constructor and changes its fields
 * before show or build. SimpleDialogListener gives empty callbacks to override selectively.
 */
package com.calrerex.templates;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.example.partotemplates.R;
import com.calrerex.easify.Theme;

import java.text.Bidi;

public class YesNoDialog extends Dialog {

    public TextView yes, no, message;
    public TextView title;
    /**
     * Read at click time, so a listener set later through Builder.setDialogListener is the one
     * that gets called.
     */
    private DialogListener dialogListener;
    private View parentPanel;

    public YesNoDialog(@NonNull Context context, CharSequence title, CharSequence message, DialogListener dl) {
        super(context);
        this.dialogListener = dl;
        // requestFeature has to come before setContentView; Android throws once content has been
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yesno);

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        parentPanel = findViewById(R.id.parentPanel);
        this.message = findViewById(R.id.message);
        this.title = findViewById(R.id.title);

        this.message.setText(message);
        this.title.setText(title);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss; with no listener the click only dismisses.
                if (dialogListener != null)
                    dialogListener.onYes(YesNoDialog.this);
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogListener != null)
                    dialogListener.onNo(YesNoDialog.this);
                dismiss();
            }
        });




        // The local view is the same one stored in the parentPanel field.
        final View parentPanel = findViewById(R.id.parentPanel);
        ViewGroup.LayoutParams p = parentPanel.getLayoutParams();
        if (p != null) {
            // Uses the whole-screen width from system resources, so a 1080-pixel-wide display
            // gives a panel width of 864.
            p.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f);
        }

        // When the layout's yes view is a plain TextView rather than a Button, both buttons get a
        // light-gray selector background from Theme.
        if (!(yes instanceof Button)) {
            yes.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
            no.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Direction follows the first strongly directional character of the No text as set in
            // the layout, defaulting to LTR when there is none; later text changes do not
            // re-evaluate it.
            Bidi bidi = new Bidi(no.getText().toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            if (bidi.baseIsLeftToRight()) {
                parentPanel.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                parentPanel.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else {
                parentPanel.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                parentPanel.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
    }

    /**
     * GONE also removes the button from the layout, not just from view.
     */
    public void hideNo(){
        no.setVisibility(View.GONE);
    }

    public void setYesText(CharSequence text){
        yes.setText(text);
    }

    /**
     * Unlike setYesText, this makes No visible again after hideNo.
     */
    public void setNoText(CharSequence text){
        no.setVisibility(View.VISIBLE);
        no.setText(text);
    }

    public static class Builder{
        private YesNoDialog d;

        /**
         * Each resource-based constructor resolves its strings and chains to the last constructor,
         * which creates the dialog immediately.
         */
        public Builder(@NonNull Context context, @StringRes int title, @StringRes int message, DialogListener listener){
            this(context, context.getResources().getString(title), context.getResources().getString(message), listener);
        }

        public Builder(@NonNull Context context, @StringRes int title, @StringRes int message){
            this(context, context.getResources().getString(title), context.getResources().getString(message), null);
        }

        public Builder(@NonNull Context context, @StringRes int title, CharSequence message){
            this(context, context.getResources().getString(title), message, null);
        }

        public Builder(@NonNull Context context, CharSequence title, CharSequence message){
            this(context, title, message, null);
        }

        public Builder(@NonNull Context context, CharSequence title, CharSequence message, YesNoDialog.DialogListener dl ){
            d = new YesNoDialog(context, title, message, dl);
        }

        /**
         * Below API 17 nothing changes; otherwise this overrides the direction chosen from the No
         * text.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public Builder setLayoutDirection(int dir){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                d.parentPanel.setLayoutDirection(dir);
            return this;
        }
        public Builder setDialogListener(DialogListener dialogListener){
            d.dialogListener = dialogListener;
            return this;
        }

        /**
         * Back press and outside taps no longer close the dialog, so the single Ok button is the
         * only way out.
         */
        public Builder setNotCancelable(){
            d.setCancelable(false);
            d.hideNo();
            d.setYesText(d.getContext().getString(R.string.Ok));
            return this;
        }

        public Builder showNo(CharSequence text){
            d.no.setVisibility(View.VISIBLE);
            d.no.setText(text);
            return this;
        }

        public YesNoDialog show(){
            d.show();
            return d;
        }

        /**
         * Only the texts change, so a No button hidden earlier by setNotCancelable stays hidden.
         */
        public Builder setAsYesNo(){
            return setAsYesNo(d.getContext().getString(R.string.Yes), d.getContext().getString(R.string.No));
        }

        public Builder setAsYesNo(CharSequence yesText, CharSequence noText){
            d.no.setText(noText);
            d.yes.setText(yesText);
            return this;
        }


        /**
         * Returns the dialog without showing it; the caller has to call show().
         */
        public YesNoDialog build(){
            return d;
        }
    }

    public static class SimpleDialogListener implements YesNoDialog.DialogListener {
        @Override
        public void onYes(YesNoDialog yesNoDialog) {

        }

        @Override
        public void onNo(YesNoDialog yesNoDialog) {

        }
    }

    /**
     * onYes and onNo are called before the dialog dismisses itself.
     */
    public interface DialogListener {
        void onYes(YesNoDialog dialog);
        void onNo(YesNoDialog dialog);
    }
}
