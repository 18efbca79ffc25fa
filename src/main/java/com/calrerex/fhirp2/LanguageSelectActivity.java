/*
 * Offers three languages and sends the tapped one's locale to the server. Only when the server
 * accepts does it save the language locally. It then either opens the main screen or returns
 * RESULT_OK, depending on the "action" extra read in onCreate. Views and languages are paired by
 * index, so the view order must match the order returned by Language.getAvailableLanguages().
 */
package com.calrerex.fhirp2;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrerex.easify.Theme;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.SetLanguageResponse;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.widget.LanguageView;
import com.calrerex.templates.retro.SafeBodyCallback;

/**
 * Language selection page.
 */
public class LanguageSelectActivity extends LanguageRespectActivity {
    private Language[] languages = Language.getAvailableLanguages();

    public static final int ACTION_OPENMAIN = 0;
    public static final int ACTION_SETRESULT = 1;
    public static final String EXTRA_ACTION = "action";

    int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);

        LanguageView langEnglish = findViewById(R.id.langEnglish);
        LanguageView langFrench = findViewById(R.id.langFrench);
        LanguageView langPersian = findViewById(R.id.langPersian);
        LanguageView[] langViews = {langEnglish, langFrench, langPersian};

        // Pairs langViews[i] with languages[i], so the languages array must hold at least three
        // entries in the English, French, Persian order the view names use.
        for (int i = 0; i < langViews.length; i++) {
            LanguageView view = langViews[i];

            view.setLanguage(languages[i]);
            view.setOnClickListener(languageClickListener);
            view.setBackground(Theme.createSelectorDrawable(Color.BLACK, 2));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextView demoText = findViewById(R.id.iranpour);
            demoText.setLetterSpacing(0.17f);
        }

        // Defaults to ACTION_OPENMAIN when the extra is absent, which is how MainActivity.start
        // opens this screen.
        action = getIntent().getIntExtra(EXTRA_ACTION, ACTION_OPENMAIN);

    }

    View.OnClickListener languageClickListener = v -> {
        final Language language = ((LanguageView) v).getLanguage();
        String code=language.locale;

        // Sends the "active_lang" key with the locale code, and showProgressDialog keeps a
        // progress dialog up while the call runs.
        ServiceFactory.create().setLanguage("active_lang",code,ServiceFactory.map())
                .enqueue(new SafeBodyCallback<SetLanguageResponse>(false){
                    @Override
                    public void onSuccess(@NonNull SetLanguageResponse response)
                    {
                        Log.i("CheckLanguage","0111");

                        toast(R.string.languageSetSuccessfully);
                        // Saved only after the server accepted the change, so a failed request
                        // leaves the previously selected language in place.
                        language.save();

                        // Any other action value skips both branches and the screen simply
                        // finishes.
                        if(action == ACTION_OPENMAIN)
                            MainActivity.start(LanguageSelectActivity.this);
                        else if(action == ACTION_SETRESULT)
                            setResult(RESULT_OK);

                        finish();
                    }

                    @Override
                    public void onError(Throwable t, String erMsg) {
                        super.onError(t, erMsg);
                        Log.i("CheckLanguage","1110 "+erMsg);

                        // The toast text comes from getBodyErrorMessage, given the generic Error
                        // string; the saved language and this screen stay as they were.
                        toast(getBodyErrorMessage(getString(R.string.Error)));
                    }
                }.showProgressDialog(this));

    };


}
