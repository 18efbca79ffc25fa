/*
 * Checks where the launch sends the user in each of three states. With nothing saved it goes to
 * AuthActivity, and by then MyApp has stored a "zaltelio_id" preference. With a saved user but no
 * language it goes to LanguageSelectActivity, and with both it goes to MainActivity. saveUser only
 * writes a local User record; these tests never send its token to a server.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: MyApp's setup, and the splash screen's route for a new install and for a saved user. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void newInstallIsSentToSignIn() {
    Activity screen = AppHost.launch();
    assertEquals(AuthActivity.class, screen.getClass());
    assertNotNull(Easify.prefs.getString("zaltelio_id", null));
  }

  @Test
  public void savedUserWithoutLanguageChoosesOne() {
    saveUser();
    assertEquals(LanguageSelectActivity.class, AppHost.launch().getClass());
  }

  @Test
  public void savedUserWithLanguageReachesMain() {
    saveUser();
    // Any saved language is enough for the route, so the first available one is used.
    Language.getAvailableLanguages()[0].save();
    assertEquals(MainActivity.class, AppHost.launch().getClass());
  }

  private static void saveUser() {
    User user = new User();
    user.token = "t";
    user.phone = "9120000000";
    user.save();
  }
}
