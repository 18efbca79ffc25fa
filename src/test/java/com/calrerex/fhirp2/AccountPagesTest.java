/*
 * Robolectric tests that drive a signed-in main screen through renaming the profile, logging out
 * from two places, the about and contact web pages and their link handling, suggesting a word, and
 * the credits screen. Each test starts from signedInMain and then checks dialogs, toasts, started
 * intents, the stored User and the records TestServer keeps. Steps that reach the server are
 * followed by AppHost.waitFor instead of a single idle, because the replies arrive on other
 * threads. The tests share the stored User and Language, the TestServer singleton, and the
 * application's queue of started activities, which follow and getNextStartedActivity drain in
 * order.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.templates.CalreRexDialogActivity;
import com.calrerex.templates.ui.WebViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A9 to A14: profile, logout, content pages, suggested word, about screen and vendor credits. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
  /**
   * Used to sign in, to sign in again in serverName, and in the suggestion text the server
   * records, where it appears after a "+98 " prefix.
   */
  private static final String PHONE = "9121112233";

  @Test
  public void renameFromProfileBoxReachesServerAndDrawer() throws IOException {
    MainActivity main = signedInMain();
    main.findViewById(R.id.editProfileBox).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    EditText name = dialog.findViewById(R.id.displayNameInput);

    // A padded one-letter name must be refused: after save the list page stays GONE and the dialog
    // stays open.
    name.setText(" a ");
    dialog.findViewById(R.id.save).performClick();
    assertEquals(View.GONE, dialog.findViewById(R.id.listPage).getVisibility());
    assertTrue(dialog.isShowing());

    name.setText("Jo Reader");
    dialog.findViewById(R.id.save).performClick();
    // The valid save goes to the server, so the test waits for the dialog to close rather than
    // idling once.
    AppHost.waitFor(() -> !dialog.isShowing());
    assertEquals("Your changes were saved", toast());
    assertEquals("Jo Reader", User.get(User.class).displayName);
    TextView drawerName = main.findViewById(R.id.navigation).findViewById(R.id.displayName);
    assertEquals("Jo Reader", drawerName.getText().toString());
    // serverName reads the stored name back from the server, so this checks the save reached the
    // server and not only the local User.
    assertEquals("Jo Reader", serverName());
  }

  @Test
  public void logoutFromDrawerEndsSessionAndReturnsThroughSplashToSignIn() throws IOException {
    MainActivity main = signedInMain();
    // The token is taken before logout so it can be replayed once the session is over.
    String token = User.get(User.class).token;
    main.findViewById(R.id.navigation).findViewById(R.id.exitAccount).performClick();
    ShadowDialog.getLatestDialog().findViewById(com.example.partotemplates.R.id.yes).performClick();
    AppHost.waitFor(main::isFinishing);

    // Logout from the drawer starts SplashActivity; starting it fresh and following it must end at
    // AuthActivity, because the user and language were cleared.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(AuthActivity.class, AppHost.follow(AppHost.start(next)).getClass());
    assertNull(User.get(User.class));
    assertNull(Language.getSelectedLanguage());
    // Replaying the old token to saveInfo must get error 4 from the server, so the session ended
    // on the server as well as on the device.
    assertEquals(4, ServiceFactory.create().saveInfo("saveInfo", "Jo Reader",
        ServiceFactory.map().add("token", token)).execute().body().error);
  }

  @Test
  public void logoutFromProfileDialogOnlyAfterConfirming() throws IOException {
    MainActivity main = signedInMain();
    main.findViewById(R.id.editProfileBox).performClick();
    Dialog profile = ShadowDialog.getLatestDialog();

    profile.findViewById(R.id.exitAccount).performClick();
    // Pressing no must change nothing; idle is enough here because no network reply is awaited.
    ShadowDialog.getLatestDialog().findViewById(com.example.partotemplates.R.id.no).performClick();
    AppHost.idle();
    assertNotNull(User.get(User.class));
    assertFalse(main.isFinishing());

    profile.findViewById(R.id.exitAccount).performClick();
    ShadowDialog.getLatestDialog().findViewById(com.example.partotemplates.R.id.yes).performClick();
    AppHost.waitFor(main::isFinishing);
    assertFalse(profile.isShowing());
    // follow drains whatever main started after logout and must settle on AuthActivity.
    assertEquals(AuthActivity.class, AppHost.follow(main).getClass());
    assertNull(User.get(User.class));
    assertNull(Language.getSelectedLanguage());
  }

  @Test
  public void aboutAndContactPagesLoadFromMainScreenAndDrawer() throws IOException {
    MainActivity main = signedInMain();
    // Each page's toolbar title and loaded HTML are checked; the toolbar's right icon must finish
    // the page.
    main.findViewById(R.id.aboutBox).performClick();
    Activity about = AppHost.follow(main);
    assertEquals(main.getString(R.string.aboutTitle), title(about));
    assertTrue(loadedHtml(about).contains("<h3>About this dictionary</h3>"));
    ((MyToolbar) about.findViewById(R.id.toolbar)).rightIcon.performClick();
    assertTrue(about.isFinishing());

    main.findViewById(R.id.navContactUs).performClick();
    Activity contact = AppHost.follow(main);
    assertEquals(main.getString(R.string.contactUsTitle), title(contact));
    assertTrue(loadedHtml(contact).contains("<h3>Contact us</h3>"));
  }

  @Test
  public void contactLinksOpenDialerAndMailInsteadOfLoading() throws IOException {
    MainActivity main = signedInMain();
    main.findViewById(R.id.navContactUs).performClick();
    Activity contact = AppHost.follow(main);
    WebView web = contact.findViewById(R.id.webview);
    // The client is taken from the shadow so its URL and certificate callbacks can be called
    // directly, without a real page load.
    WebViewClient client = shadowOf(web).getWebViewClient();
    List<String> links = new ArrayList<>();
    // Every href value is collected in page order, so the expected list is the mail link followed
    // by the phone link.
    Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(loadedHtml(contact));
    while (href.find())
      links.add(href.group(1));
    assertEquals(List.of("mailto:support@app-backend.example", "tel:+982100000000"), links);

    for (String link : links) {
      // Each contact link must be intercepted and start an activity. For example, "tel:+98..."
      // must start ACTION_DIAL and the mailto link ACTION_SENDTO, each with the link as its data.
      assertTrue(link, client.shouldOverrideUrlLoading(web, link));
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      assertEquals(link.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, started.getAction());
      assertEquals(link, started.getDataString());
    }
    // An ordinary https address must not be intercepted, so the WebView loads it itself.
    assertFalse(client.shouldOverrideUrlLoading(web, "https://app-backend.example/"));

    // Certificate errors: the default cancels; a handler that accepts them proceeds without a cancel.
    List<String> calls = new ArrayList<>();
    SslErrorHandler ssl = new SslErrorHandler() {
      @Override public void proceed() { calls.add("proceed"); }
      @Override public void cancel() { calls.add("cancel"); }
    };
    // The page's own client must cancel on a certificate error.
    client.onReceivedSslError(web, ssl, null);
    new WebViewHandler(web) {
      @Override public boolean proceedSslError() { return true; }
    };
    // The client is read again because the new handler is expected to replace it on the same
    // WebView; this time the error must proceed.
    shadowOf(web).getWebViewClient().onReceivedSslError(web, ssl, null);
    assertEquals(List.of("cancel", "proceed"), calls);
  }

  @Test
  public void suggestedWordIsStoredOnServerAndFailureShowsMessage() throws IOException {
    MainActivity main = signedInMain();
    main.findViewById(R.id.suggestNewWordBox).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();

    dialog.findViewById(R.id.send).performClick();
    // The empty-send message is awaited because the toast may not appear on the same looper pass.
    AppHost.waitFor(() -> toast() != null);
    assertEquals("Enter the word in at least one language", toast());
    assertTrue(dialog.isShowing());

    ((EditText) dialog.findViewById(R.id.english)).setText("kettle");
    ((EditText) dialog.findViewById(R.id.french)).setText("bouilloire");
    ((EditText) dialog.findViewById(R.id.farsi)).setText("کتری");
    ((EditText) dialog.findViewById(R.id.desc)).setText("for tea");
    dialog.findViewById(R.id.send).performClick();
    AppHost.waitFor(() -> !dialog.isShowing());
    assertEquals(main.getString(R.string.suggestNewWordThanks), toast());
    // The newest entry in the server's suggestion list must carry the phone and all four fields in
    // the order english, french, farsi, desc.
    assertEquals("Suggestion{+98 " + PHONE + ": kettle / bouilloire / کتری / for tea}",
        TestServer.get().suggestions().get(TestServer.get().suggestions().size() - 1).toString());
  }

  @Test
  public void aboutScreenShowsAppNameAndBackCloses() {
    // Started on its own with an explicit intent and no sign-in, the about screen is titled with
    // the app name, not with aboutTitle as when opened from main.
    Activity about = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
    assertEquals(about.getString(R.string.app_name), title(about));
    ((MyToolbar) about.findViewById(R.id.toolbar)).rightIcon.performClick();
    assertTrue(about.isFinishing());
  }

  @Test
  public void vendorCreditsFadeInFromDrawerAndTextOpensVendorPage() throws IOException {
    MainActivity main = signedInMain();
    main.findViewById(R.id.partoDialog).performClick();
    Activity credits = AppHost.follow(main);
    assertEquals(CalreRexDialogActivity.class, credits.getClass());
    View logo = credits.findViewById(com.example.partotemplates.R.id.logo);
    View text = credits.findViewById(com.example.partotemplates.R.id.text);
    // Both credit views must start invisible, before the delayed fade runs.
    for (View view : new View[] {logo, text})
      assertEquals(View.INVISIBLE, view.getVisibility());
    // Moving the main looper clock on by one second runs the fade-in. Each view must then be
    // visible, with an AlphaAnimation as its first recorded animation.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (View view : new View[] {logo, text}) {
      assertEquals(View.VISIBLE, view.getVisibility());
      assertTrue(shadowOf(view).getAnimations().get(0) instanceof AlphaAnimation);
    }

    // Clicking the text must open the vendor address with ACTION_VIEW.
    text.performClick();
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("http://www.vendor.example", page.getDataString());
  }

  /**
   * Signs the phone in on TestServer and saves the first available language before launching, so
   * AppHost.launch follows the app through to MainActivity.
   */
  private static MainActivity signedInMain() throws IOException {
    TestServer.signIn(PHONE);
    Language.getAvailableLanguages()[0].save();
    return (MainActivity) AppHost.launch();
  }

  /** The name the server holds, read back by signing in again through the app's web service. */
  private static String serverName() throws IOException {
    // attemptLogin runs first so the server issues a code for PHONE; lastCode then reads that code
    // back so verifyLogin succeeds and returns the stored displayName.
    ServiceFactory.create().attemptLogin("doLogin", "0", PHONE, ServiceFactory.map()).execute();
    return ServiceFactory.create().verifyLogin("doVerify", "0", PHONE,
        TestServer.get().lastCode(PHONE), ServiceFactory.map()).execute().body().displayName;
  }

  private static String title(Activity activity) {
    return ((MyToolbar) activity.findViewById(R.id.toolbar)).title.getText().toString();
  }

  private static String loadedHtml(Activity page) {
    WebView web = page.findViewById(R.id.webview);
    // The page may pass its HTML to the WebView only after it is up, so this waits until
    // loadDataWithBaseURL has been called and returns the last data given.
    AppHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
    return shadowOf(web).getLastLoadDataWithBaseURL().data;
  }

  /** The text of the app's latest (custom-view) toast, or null. */
  private static String toast() {
    // The text comes from the title view inside the toast's custom view.
    Toast toast = ShadowToast.getLatestToast();
    return toast == null ? null
        : ((TextView) toast.getView().findViewById(com.example.partotemplates.R.id.title)).getText().toString();
  }
}
