/*
 * Drives AuthActivity through registering, signing in and verifying against the test server, and
 * reads the code it issued with lastCode. The tests cover the new-install path to MainActivity,
 * the local checks that stop a request before it is sent, a wrong code with the back-button
 * confirm dialog, and a returning user whose language the server kept. The static helpers are
 * shared with LanguageSelectTest. click idles the main looper through AppHost so that posted work
 * has run before the next assertion.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.templates.YesNoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A2: sign in / register by phone against the stand-in server, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

  @Test
  public void newInstallRegistersVerifiesChoosesLanguageAndReachesMain() {
    StandInServer server = TestServer.get();
    Activity auth = AppHost.launch();
    assertEquals(AuthActivity.class, auth.getClass());

    register(auth, "9121110001");
    // The verify panel's hint repeats the entered phone with the "+98" prefix.
    assertTrue(text(auth, R.id.codeInputHint).contains("+98 9121110001"));

    // lastCode returns the code the server issued for this phone, so the test never needs to know
    // how codes are made.
    type(auth, R.id.codeInput, server.lastCode("9121110001"));
    click(auth, R.id.doVerify);
    AppHost.waitFor(auth::isFinishing);
    Activity language = AppHost.follow(auth);
    assertEquals(LanguageSelectActivity.class, language.getClass());
    // The saved user's display name is the "Reader" that register typed, as returned by the
    // server.
    User user = User.get(User.class);
    assertEquals("Reader", user.displayName);
    assertNotNull(user.token);

    click(language, R.id.langEnglish);
    AppHost.waitFor(language::isFinishing);
    assertEquals(MainActivity.class, AppHost.follow(language).getClass());
    assertEquals("en", Language.getSelectedLanguage().locale);

    // A fresh launch with both user and language saved skips sign-in and language choice.
    assertEquals(MainActivity.class, AppHost.launch().getClass());
  }

  @Test
  public void emptyLongPhoneAndShortNameAreRefusedBeforeTheServer() {
    Activity auth = AppHost.launch();
    EditText phone = auth.findViewById(R.id.phoneInput);
    EditText name = auth.findViewById(R.id.nameInput);
    click(auth, R.id.activate);
    // With both fields empty the phone check fires first and sets its message on the phone field.
    assertEquals("شماره تلفن خود را وارد کنید", String.valueOf(phone.getError()));

    // Eleven digits, one more than the numbers used elsewhere, is refused with a different phone
    // message.
    type(auth, R.id.phoneInput, "91211100021");
    type(auth, R.id.nameInput, "Reader Two");
    click(auth, R.id.activate);
    assertEquals("شماره تلفن صحیح نمی باشد", String.valueOf(phone.getError()));

    type(auth, R.id.phoneInput, "9121110002");
    // The spaces around "Bob" do not get the name past the length check.
    type(auth, R.id.nameInput, " Bob ");
    click(auth, R.id.activate);
    assertEquals(auth.getString(R.string.nameLengthErrorMessage), String.valueOf(name.getError()));
    // Nothing went to the server: no loading panel and no verify panel.
    assertFalse(shown(auth, R.id.loginLoadingPanel));
    assertFalse(shown(auth, R.id.verifyPanel));
  }

  @Test
  public void wrongCodeIsToastedAndBackOnVerifyAsksBeforeReturning() {
    TestServer.get();
    Activity auth = AppHost.launch();
    register(auth, "9121110003");
    String code = TestServer.get().lastCode("9121110003");
    // The code typed here always differs from the issued one: if the server issued "12345", the
    // test types "54321".
    type(auth, R.id.codeInput, code.equals("12345") ? "54321" : "12345");
    click(auth, R.id.doVerify);
    // A refused code leaves the activity open, so the test waits for the verify loading panel to
    // hide.
    AppHost.waitFor(() -> !shown(auth, R.id.verifyLoadingPanel));
    assertEquals("The code is not correct", toast());
    assertTrue(shown(auth, R.id.verifyPanel));
    // No user is saved after a refused code.
    assertNull(User.get(User.class));

    auth.onBackPressed();
    YesNoDialog dialog = (YesNoDialog) ShadowDialog.getLatestDialog();
    assertEquals(auth.getString(R.string.sureCancelLoginMessage), dialog.message.getText().toString());
    // "No" keeps the verify panel. The second back press and "Yes" below return to the login panel
    // with the phone cleared, and the activity stays open.
    dialog.no.performClick();
    assertTrue(shown(auth, R.id.verifyPanel));
    auth.onBackPressed();
    ((YesNoDialog) ShadowDialog.getLatestDialog()).yes.performClick();
    assertTrue(shown(auth, R.id.loginPanel));
    assertFalse(shown(auth, R.id.verifyPanel));
    assertEquals("", text(auth, R.id.phoneInput));
    assertFalse(auth.isFinishing());
  }

  @Test
  public void returningUserSignsInAndGetsTheirLanguageBack() throws Exception {
    TestServer.signIn("9121110004");
    // Stores "fr" on the server for this session, then deletes the local user. The app then starts
    // as a new install while the server still holds the language.
    ServiceFactory.create().setLanguage("active_lang", "fr", ServiceFactory.map()).execute();
    User.get(User.class).delete();

    Activity auth = AppHost.launch();
    ((View) auth.findViewById(R.id.loginSwitch).getParent()).performClick();
    assertFalse(shown(auth, R.id.nameInput));
    type(auth, R.id.phoneInput, "9121110004");
    click(auth, R.id.activate);
    AppHost.waitFor(() -> shown(auth, R.id.verifyPanel));
    type(auth, R.id.codeInput, TestServer.get().lastCode("9121110004"));
    click(auth, R.id.doVerify);
    AppHost.waitFor(auth::isFinishing);
    assertEquals(MainActivity.class, AppHost.follow(auth).getClass());
    // The language comes back from the server at sign-in, so the language screen is skipped.
    assertEquals("fr", Language.getSelectedLanguage().locale);
  }

  static void register(Activity auth, String phone) {
    type(auth, R.id.phoneInput, phone);
    type(auth, R.id.nameInput, "Reader");
    click(auth, R.id.activate);
    // The verify panel appears only once the server has answered the request.
    AppHost.waitFor(() -> shown(auth, R.id.verifyPanel));
  }

  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    // Idling runs the work the click posted to the main looper before the caller asserts.
    AppHost.idle();
  }

  static boolean shown(Activity activity, int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE;
  }

  static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  static String toast() {
    // The toast's text is read from the title TextView in its custom view. The method returns null
    // when no toast has been shown yet, which lets callers wait on a toast.
    return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
        .findViewById(com.example.partotemplates.R.id.title)).getText().toString();
  }
}
