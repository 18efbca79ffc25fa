/*
 * Sets up process-wide services once, when the application starts. Crash reporting comes first,
 * then the Rush ORM database with SearchItem as its single registered model, then the shared
 * preference store in Easify.prefs, and last a Zaltelio client. The Zaltelio unique ID arrives
 * later through a listener: success stores it under "zaltelio_id" and failure is only logged as a
 * non-fatal exception. Rush must be initialized here before any screen reads or writes SearchItem
 * rows.
 */
package com.calrerex.fhirp2;

import co.uk.rushorm.android.AndroidInitializeConfig;
import co.uk.rushorm.android.AndroidRushConfig;
import co.uk.rushorm.core.RushConfig;
import co.uk.rushorm.core.RushCore;

import com.crashlytics.android.Crashlytics;
import com.calrerex.easify.Easify;
import com.calrerex.easify.PartoEasifierApp;
import com.calrerex.fhirp2.db.model.SearchItem;
import com.calrerex.fhirp2.utils.MultiSecurePreference;
import com.zaltelio.service.Zaltelio;
import com.zaltelio.service.ZaltelioListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends PartoEasifierApp {
  /**
   * These four values reach Rush only through the RushConfig overrides built in initRush.
   */
  private final String rushDbName = "fhirp-db";
  private final int rushDbVersion = 1;
  private final boolean rushDebuggable = false;
  private final boolean rushLoggable = false;
  private Zaltelio zaltelio;

  @Override
  public void onCreate() {
    super.onCreate();
    // Crash reporting starts first, so failures in the setup below and in the Zaltelio failure
    // callback can be reported.
    Fabric.with(this, new Crashlytics());
    initRush();
    // Prefs must be set before Zaltelio is built, because its ID listener writes to Easify.prefs.
    Easify.prefs = new MultiSecurePreference(this, getSharedPreferences("emin.hatira", MODE_PRIVATE));
    zaltelio = new Zaltelio.Builder(this, getString(R.string.zaltelioApi))
        .setAdditionalData("", "", "", "googleplay", 0D, 0D)
        .setUniqueIdListener(new ZaltelioListener<String>() {
          @Override
          public void onSuccess(String result) {
            // The ID is kept in the preference store set up above, so other code can read it back
            // under the same key.
            Easify.prefs.edit().putString("zaltelio_id", result).apply();
          }

          @Override
          public void onFailure(Exception e) {
            Crashlytics.logException(e);
          }
        }).build();
  }

  /**
   * Registers SearchItem as the only model class and hands Rush a config whose overrides return
   * the fields above. The RushConfig is created once with the initialize config, so every
   * getRushConfig call returns the same object.
   */
  private void initRush() {
    final List list = new ArrayList<>();
    list.add(SearchItem.class);
    RushCore.initialize(new AndroidInitializeConfig(getApplicationContext(), list) {
      RushConfig rushConfig = new AndroidRushConfig(MyApp.this) {
        @Override
        public String dbName() {
          return rushDbName;
        }

        @Override
        public int dbVersion() {
          return rushDbVersion;
        }

        @Override
        public boolean inDebug() {
          return rushDebuggable;
        }

        @Override
        public boolean log() {
          return rushLoggable;
        }
      };

      @Override
      public RushConfig getRushConfig() {
        return rushConfig;
      }
    });
  }
}
