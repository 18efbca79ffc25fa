/*
 * Builds the layout in the constructor and wires the send button, which sends the four trimmed
 * fields through ServiceFactory while a progress dialog is shown. On success it shows a thank-you
 * toast and closes the dialog. On error it shows a toast and leaves the dialog open. onCreate then
 * stretches the window to the full screen width.
 */
package com.calrerex.fhirp2.ui.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.calrerex.easify.Easify;
import com.calrerex.easify.IranSansEditText;
import com.calrerex.fhirp2.MainActivity;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.service.model.SuggestNewWordResult;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.templates.retro.SafeBodyCallback;

/**
 * Dialog for suggesting a word that the dictionary lacks: the word in English, French and Persian
 * and a description are sent to the server, which thanks the user on success.
 */
public class SuggestNewWordDialog extends Dialog {
    private IranSansEditText english;
    private IranSansEditText french;
    private IranSansEditText farsi;
    private IranSansEditText desc;

    public SuggestNewWordDialog(@NonNull MainActivity activity) {
        super(activity);
        Window wd = getWindow();
        if ( wd != null ) {
            // The no-title feature has to be requested before setContentView, since Android
            // rejects requestFeature once content has been added.
            wd.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView( R.layout.dialog_suggest_word );
        english = findViewById( R.id.english );
        french = findViewById( R.id.french );
        farsi = findViewById( R.id.farsi );
        desc = findViewById( R.id.desc );

        findViewById( R.id.send ).setOnClickListener( v -> {
            String en = english.getText().toString().trim();
            String fr = french.getText().toString().trim();
            String fa = farsi.getText().toString().trim();
            String description = desc.getText().toString().trim();
            // english and the other fields share the dialog's window token, so this hides the
            // keyboard whichever field has focus.
            Easify.hideKeyboard( english );
            ServiceFactory
                    .create()
                    .suggestNewWord( en , fr , fa , description , ServiceFactory.map() )
                    .enqueue(new SafeBodyCallback<SuggestNewWordResult>(false){
                        @Override
                        public void onSuccess(@NonNull SuggestNewWordResult response) {
                            activity.toast( R.string.suggestNewWordThanks );
                            // The dialog is dismissed only here, so after a failed request the
                            // typed text stays in place and the user can send again.
                            SuggestNewWordDialog.this.dismiss();
                        }

                        @Override
                        public void onError(Throwable t, String errorMessage) {
                            super.onError(t, errorMessage);
                            // The server's message when it gives one, else the generic error.
                            activity.toast( getBodyErrorMessage(activity.getString( R.string.Error ) ) );
                        }
                    }.showProgressDialog(activity));
        } );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window wd = getWindow();
        if ( wd != null ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                wd.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
                wd.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            }
            // Width MATCH_PARENT widens the dialog to the screen, while WRAP_CONTENT keeps its
            // height fitted to the form; this runs after super.onCreate, on the dialog's existing
            // window.
            wd.setLayout( WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.WRAP_CONTENT );
        }
    }
}
