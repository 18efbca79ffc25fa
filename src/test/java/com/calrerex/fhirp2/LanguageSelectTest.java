/*
 * Drives the language-choice screen against the test server and checks both outcomes of a choice.
 * In the first test a real session leads to a success toast, the saved locale "fa" and
 * MainActivity. In the second the server does not know the session, so the refusal is toasted, the
 * screen stays open and no language is saved. SignInTest's helpers do the clicking and toast
 * reading, and AppHost does the launching and waiting.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A4: choosing the language, which the server must accept for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectTest {

  @Test
  public void acceptedLanguageIsSavedAndMainOpens() throws Exception {
    // signIn registers and verifies the phone through the app's web service and saves the user, so
    // the launch below finds a user with no language yet.
    TestServer.signIn("9121110011");
    Activity language = AppHost.launch();
    assertEquals(LanguageSelectActivity.class, language.getClass());

    SignInTest.click(language, R.id.langPersian);
    // The choice goes to the server and comes back asynchronously, so the assertions wait until
    // the activity finishes.
    AppHost.waitFor(language::isFinishing);
    assertEquals(language.getString(R.string.languageSetSuccessfully), SignInTest.toast());
    assertEquals("fa", Language.getSelectedLanguage().locale);
    assertEquals(MainActivity.class, AppHost.follow(language).getClass());
  }

  @Test
  public void refusedLanguageIsToastedAndTheScreenStays() {
    // This only starts the server; no phone is registered, so the server never issued the token
    // saved below.
    TestServer.get();
    User user = new User();
    user.token = "no-such-session";
    user.phone = "9121110012";
    user.save();
    Activity language = AppHost.launch();

    SignInTest.click(language, R.id.langEnglish);
    // On refusal the activity does not finish, so the test waits for any toast instead.
    AppHost.waitFor(() -> SignInTest.toast() != null);
    assertEquals("Your session has ended; please sign in again", SignInTest.toast());
    assertFalse(language.isFinishing());
    // Null shows the refused choice was never saved.
    assertNull(Language.getSelectedLanguage());
  }
}
