package com.calrerex.fhirp2;

import android.content.Context;
import android.content.res.Configuration;

import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.templates.BaseAppCompatActivity;

import java.util.Locale;

/**
 * Base of every screen of the app: the activity's resources use the selected language's locale
 * and layout direction. With no language saved, the device configuration is kept.
 */
public class LanguageRespectActivity extends BaseAppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Language language = Language.getSelectedLanguage();
        if (language != null && language.locale != null) {
            Locale locale = new Locale(language.locale);
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }
}
