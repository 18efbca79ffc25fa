/*
 * Exercises the paid package flow: the initial kit screen, the special account dialog shown to a
 * user without a valid kit, and the two helpers beneath them, KitManager for kit colors and
 * BankPayManager for the trip to the bank. Purchases are followed through the intents queued on
 * the application shadow and through the bank's return intent, which comes back by the BANK_RETURN
 * action. BankPayManager reports each outcome to a PayStatusListener. Most tests sign in their own
 * phone number and save the first available language before building a screen. The main looper is
 * advanced by hand wherever the bank's one-second timer matters.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.adapter.KitAdapter;
import com.calrerex.fhirp2.adapter.WordsAdapter;
import com.calrerex.fhirp2.adapter.itemmanager.KitManager;
import com.calrerex.fhirp2.pay.BankPayManager;
import com.calrerex.fhirp2.pay.PayStatusListener;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.User;
import com.calrerex.fhirp2.service.repository.PostWebService;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.ui.dialog.SpecialAccountDialog;
import com.calrerex.templates.Caller;
import com.calrerex.templates.Templates;
import com.calrerex.templates.YesNoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.remi.widget.ListPage;

/** A15 initial kit, A16 special account and gift code, A18 package expiry; BankPayManager and KitManager. */
@RunWith(RobolectricTestRunner.class)
public class KitsTest {
  /**
   * Action the bank's return arrives with; the manifest routes it to SelectKitActivity, which the
   * first test checks.
   */
  private static final String BANK_RETURN = "com.calrerex.fhirp.ACTION_SUBSCRIBE_INITIAL";
  /**
   * Colors of the two test kits; the selected kit shows its color darkened by 10 percent through
   * KitManager.darken.
   */
  private static final int GREEN = Color.parseColor("#4CAF50"), BLUE = Color.parseColor("#2196F3");
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void initialKitIsChosenAndPaidAtTheBank() throws IOException {
    ActivityController<SelectKitActivity> screen = selectKitScreen("9121500001");
    SelectKitActivity activity = screen.get();
    View first = activity.kitsContainer.getChildAt(0), second = activity.kitsContainer.getChildAt(1);
    assertEquals(2, activity.kitsContainer.getChildCount());
    // The first kit starts selected: a darkened green background, and the price text in the same
    // color as the title.
    assertEquals(KitManager.darken(GREEN, .1f), color(first));
    assertEquals(((TextView) first.findViewById(R.id.title)).getCurrentTextColor(),
        ((TextView) first.findViewById(R.id.price)).getCurrentTextColor());
    // Tapping the second kit returns the first to plain green and darkens the blue one.
    second.performClick();
    assertEquals(GREEN, color(first));
    assertEquals(KitManager.darken(BLUE, .1f), color(second));

    // Activate disables itself while the bank page is open, then opens the pay URL of the selected
    // second kit.
    activity.activate.performClick();
    assertFalse(activity.activate.isEnabled());
    assertEquals(TestServer.get().baseUrl() + "pay/2", nextStarted().getDataString());
    // The bank's return comes back by the manifest's action to this singleTop screen.
    assertEquals(SelectKitActivity.class.getName(),
        app.getPackageManager().resolveActivity(new Intent(BANK_RETURN), 0).activityInfo.name);
    // A return with result 0 counts as cancelled: its message shows in a YesNoDialog and activate
    // is enabled again.
    screen.newIntent(new Intent(BANK_RETURN).putExtra("result", 0).putExtra("message", "Payment cancelled"));
    assertEquals("Payment cancelled", latestYesNo().message.getText().toString());
    assertTrue(activity.activate.isEnabled());

    latestYesNo().yes.performClick();
    activity.activate.performClick();
    nextStarted();
    // Resuming with no bank return and waiting a second is reported as an error whose message is
    // the app's name.
    screen.pause().resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(activity.getString(R.string.app_name), latestYesNo().message.getText().toString());
    assertTrue(activity.activate.isEnabled());

    latestYesNo().yes.performClick();
    activity.activate.performClick();
    nextStarted();
    // An OK return stores p_title on the User as activeKit and, once the dialog is confirmed,
    // moves on to MainActivity.
    screen.newIntent(new Intent(BANK_RETURN).putExtra("result", Activity.RESULT_OK)
        .putExtra("p_title", "Three months").putExtra("p_expiresAt", "2031-01-01"));
    latestYesNo().yes.performClick();
    assertEquals("Three months", User.get(User.class).activeKit.title);
    assertEquals(MainActivity.class, AppHost.follow(activity).getClass());
  }

  @Test
  public void expiredMainScreenOffersSpecialKitsAndTriesAGiftCode() throws IOException {
    signIn("9121600001");
    Activity main = AppHost.launch();
    main.findViewById(R.id.searchAnchor).performClick();
    ((EditText) main.findViewById(R.id.searchField)).setText("water");
    // Searching without a kit makes the refusal surface as the SpecialAccountDialog, with the
    // no-package text on screen.
    AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SpecialAccountDialog);
    assertTrue(AppHost.visibleTexts(main)
        .contains("You have no active package; choose a package to keep using the dictionary"));

    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    LinearLayout kits = dialog.findViewById(R.id.kitsContainer);
    AppHost.waitFor(() -> kits.getChildCount() == 2);
    kits.getChildAt(1).performClick();
    // Without the gift code option, a tap on a kit in the dialog goes straight to its pay URL.
    assertEquals(TestServer.get().baseUrl() + "pay/5", nextStarted().getDataString());

    dialog.findViewById(R.id.giftCode).performClick();
    // With the gift code option on, a tap on a kit shows the discount panel.
    kits.getChildAt(0).performClick();
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.discountPanel).getVisibility());
    ((EditText) dialog.findViewById(R.id.discountInput)).setText(" FREE30 ");
    dialog.findViewById(R.id.enterDiscountCode).performClick();
    AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
    assertEquals("The discount code FREE30 is not valid",
        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title)).getText().toString());
    assertTrue(dialog.isShowing());
  }

  @Test
  public void searchWithoutKitMarksTheScreenExpired() throws IOException {
    signIn("9121800001");
    // A search opened with a query but no kit disables the field, clears its text and shows
    // kitExpiredMessage.
    Activity search = AppHost.start(new Intent(app, SearchWordActivity.class).putExtra("q", "water"));
    EditText field = search.findViewById(R.id.searchField);
    AppHost.waitFor(() -> !field.isEnabled());
    AppHost.waitFor(() -> AppHost.visibleTexts(search).contains(search.getString(R.string.kitExpiredMessage)));
    assertEquals("", field.getText().toString());
  }

  /** Error 20 on word content reaches onPackageExpired for no kit and an expired kit, not for a valid one. */
  @Test
  public void wordContentExpiryFollowsTheKit() throws IOException {
    signIn("9121800002");
    // AboutActivity only hosts the WordsAdapter that expiries builds.
    AppCompatActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
    // No kit and a 0-day kit each give one expiry; a 30-day kit gives none.
    assertEquals(1, expiries(host));
    TestServer.get().giveKit("9121800002", 1, 0);
    assertEquals(1, expiries(host));
    TestServer.get().giveKit("9121800002", 1, 30);
    assertEquals(0, expiries(host));
  }

  @Test
  public void kitSelectionFollowsTaps() throws IOException {
    SelectKitActivity activity = selectKitScreen("9121500002").get();
    View first = activity.kitsContainer.getChildAt(0), second = activity.kitsContainer.getChildAt(1);
    // Taps move the selection: the tapped kit is darkened and the other goes back to its plain
    // color, and the pay URL follows the last tap.
    first.performClick();
    assertEquals(KitManager.darken(GREEN, .1f), color(first));
    second.performClick();
    first.performClick();
    assertEquals(KitManager.darken(GREEN, .1f), color(first));
    assertEquals(BLUE, color(second));
    activity.activate.performClick();
    assertEquals(TestServer.get().baseUrl() + "pay/1", nextStarted().getDataString());

    KitManager manager = new KitManager(null);
    // Kits without a color fall back to EFEFEF, or A9A9A9 when selected; darken scales each
    // channel by 1 minus 0.1, so 200, 100, 0 becomes 180, 90, 0.
    assertEquals(0xffEFEFEF, manager.getKitColor(new Kit(), false));
    assertEquals(0xffA9A9A9, manager.getKitColor(new Kit(), true));
    assertEquals(Color.rgb(180, 90, 0), KitManager.darken(Color.rgb(200, 100, 0), .1));

    // In a list, the selected kit's row recycled for another kit keeps that kit's color on a tap.
    KitAdapter many = new KitAdapter("default", true);
    // Thirty kits fill more than one screen, so scrolling by a screen height lets the holder that
    // showed position 0 be reused; the tap goes to another visible row, and the holder's current
    // kit is found through getAdapterPosition.
    for (int i = 10; i < 40; i++) {
      Kit kit = new Kit();
      kit.color = "#1000" + i;
      many.add(kit);
    }
    RecyclerView list = AppHost.list(many);
    RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
    list.scrollBy(0, list.getHeight());
    list.getChildAt(list.getChildAt(0) == recycled.itemView ? 1 : 0).performClick();
    assertEquals(manager.getKitColor(many.items.get(recycled.getAdapterPosition()), false), color(recycled.itemView));
  }

  /** An empty kit list leaves the initial kit screen and the special account dialog in their empty state. */
  @Test
  public void noKitsShowTheEmptyState() throws Exception {
    signIn("9121500003");
    // Replaces the static webService with one whose kits.php call answers an empty list; the
    // finally block puts null back so the swap does not carry into later tests.
    Field service = ServiceFactory.class.getDeclaredField("webService");
    service.setAccessible(true);
    service.set(null, Templates.createRetrofitService(PostWebService.class, Caller.on("kits.php", (query, body) -> List.of())));
    try {
      SelectKitActivity activity = Robolectric.buildActivity(SelectKitActivity.class).setup().get();
      ListPage page = activity.findViewById(R.id.listPage);
      AppHost.waitFor(() -> page.getEmptyTextView().isShown());
      assertEquals(View.GONE, activity.activate.getVisibility());
      // onKitClicked does nothing here, since only the dialog's empty state is checked.
      Dialog dialog = new SpecialAccountDialog(activity) {
        @Override
        public void onKitClicked(Kit item) {
        }
      };
      dialog.show();
      AppHost.waitFor(() -> ((ListPage) dialog.findViewById(R.id.listPage)).getEmptyTextView().isShown());
    } finally {
      service.set(null, null);
    }
  }

  @Test
  public void bankPayManagerAnswersAndSilence() {
    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    List<String> heard = new ArrayList<>();
    // Each callback records one line, so heard shows the order and content of everything the
    // manager reported.
    BankPayManager bank = new BankPayManager(host, new PayStatusListener() {
      @Override
      public void onError(CharSequence message, int billingResult, Throwable error) {
        heard.add("error " + message);
      }

      @Override
      public void onKitPurchaseSuccess(ActiveKit kit, String title, String message, Intent intent) {
        heard.add("paid " + kit.title + " " + kit.mode + " " + title + " " + message);
      }

      @Override
      public void onKitPurchaseFail(String title, String message, Intent intent) {
        heard.add("failed " + title + " " + message);
      }
    }, BANK_RETURN);
    String appName = host.getString(R.string.app_name);
    Kit kit = new Kit();
    kit.payUrl = TestServer.get().baseUrl() + "pay/1";

    // An intent with another action is not the bank's return and is refused.
    assertFalse(bank.onNewIntent(new Intent("other").putExtra("result", Activity.RESULT_OK)));
    // onResume before any purchase reports nothing, even after two idle seconds.
    bank.onResume();
    idleFor(2000);
    bank.purchase(kit);
    assertEquals(kit.payUrl, nextStarted().getDataString());
    // A return with no result extra is a failure titled with the app name and a null message; the
    // resume timer then stays silent.
    bank.onResume();
    assertTrue(bank.onNewIntent(new Intent(BANK_RETURN)));
    idleFor(2000);
    assertEquals(List.of("failed " + appName + " null"), heard);

    // With no return, the resume timer fires at exactly 1000 ms: nothing after 999, an error after
    // one more.
    bank.purchase(kit);
    bank.onResume();
    idleFor(999);
    assertEquals(1, heard.size());
    idleFor(1);
    assertEquals("error " + appName, heard.get(1));

    // After the host finishes, the timer reports nothing, but a late OK return is still delivered
    // with its title, message, p_title and p_mode.
    bank.purchase(kit);
    bank.onResume();
    host.finish();
    idleFor(2000);
    assertTrue(bank.onNewIntent(new Intent(BANK_RETURN).putExtra("result", Activity.RESULT_OK)
        .putExtra("title", "Bank").putExtra("message", "Paid").putExtra("p_title", "One month").putExtra("p_mode", 2)));
    assertEquals(List.of("failed " + appName + " null", "error " + appName, "paid One month 2 Bank Paid"), heard);
  }

  private ActivityController<SelectKitActivity> selectKitScreen(String phone) throws IOException {
    signIn(phone);
    ActivityController<SelectKitActivity> screen =
        Robolectric.buildActivity(SelectKitActivity.class, new Intent(app, SelectKitActivity.class)).setup();
    // Kits load asynchronously, so the screen is returned only once at least one kit view exists.
    AppHost.waitFor(() -> screen.get().kitsContainer.getChildCount() > 0);
    return screen;
  }

  private static void signIn(String phone) throws IOException {
    TestServer.signIn(phone);
    Language.getAvailableLanguages()[0].save();
  }

  private static int expiries(AppCompatActivity host) {
    // One-element arrays let the anonymous subclass update the count and the done flag from inside
    // its overrides.
    int[] count = {0};
    boolean[] done = {false};
    WordsAdapter words = new WordsAdapter(host, 6) {
      @Override
      public void onPackageExpired() {
        count[0]++;
      }

      @Override
      public void setState(int state) {
        super.setState(state);
        // The first state other than 2 ends the wait.
        done[0] |= state != 2;
      }
    };
    words.startLoading();
    AppHost.waitFor(() -> done[0]);
    // Rows beyond the first appear only when no expiry was reported.
    assertEquals(count[0] == 0, words.getItemCount() > 1);
    return count[0];
  }

  private Intent nextStarted() {
    // Each call removes and returns the next intent the app started.
    return shadowOf(app).getNextStartedActivity();
  }

  private static YesNoDialog latestYesNo() {
    return (YesNoDialog) ShadowDialog.getLatestDialog();
  }

  private static int color(View view) {
    // Kit rows are read as plain ColorDrawable backgrounds; any other background type fails the
    // cast.
    return ((ColorDrawable) view.getBackground()).getColor();
  }

  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }
}
