/*
 * Drives SkuPayManager against a billing processor whose state the tests set through static
 * fields. Every listener call is recorded as a string in heard, in the order it arrives. Before
 * each test a user is signed in and a fresh activity is built; afterwards the availability flag
 * and the purchase maps are reset. Answers that depend on the server arrive later, so the tests
 * wait for the expected number of entries before comparing.
 */
package com.anjlab.android.iab.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calrerex.fhirp2.AppHost;
import com.calrerex.fhirp2.TestServer;
import com.calrerex.fhirp2.pay.PayStatusListener;
import com.calrerex.fhirp2.pay.SkuPayManager;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.Kit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A17: SkuPayManager on the billing stand-in. Being in the stand-in's package, this test alone can
 * make a purchase paid (its package-private maps); the server still verifies every purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuPayManagerTest {
  private static final String NOT_INSTALLED = "Google Play is not installed on this device.";
  private static final String BILLING_ERROR = "Could not connect to Google Play billing.";
  private static final String NOT_PAID = "No payment was found for this purchase";
  private final List<String> heard = new ArrayList<>();
  private FragmentActivity host;

  @Before
  public void signIn() throws Exception {
    // Each test gets a new signed-in session and a new host activity.
    TestServer.signIn("9121700001");
    host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  }

  @After
  public void resetStore() {
    // The billing state is static, so it is restored after each test; a sku left in purchased or
    // pending would change the next test's path.
    BillingProcessor.serviceAvailable = true;
    BillingProcessor.purchased.clear();
    BillingProcessor.pending.clear();
  }

  @Test
  public void storeAnswersReachTheListener() {
    // First purchase, with the service down: expects NOT_INSTALLED.
    BillingProcessor.serviceAvailable = false;
    SkuPayManager sku = manager();
    sku.purchase(kit("kit_month_1"));
    BillingProcessor.serviceAvailable = true;
    // Second purchase: the service is up, but the sku is neither owned nor pending, which gives
    // BILLING_ERROR.
    sku.purchase(kit("kit_month_1"));
    // Third purchase: a pending transaction is completed by the result with request code 555. Its
    // token is then checked on the server, which finds no payment and gives NOT_PAID.
    BillingProcessor.pending.put("kit_month_3", details("token-3"));
    sku.purchase(kit("kit_month_3"));
    // true means the manager took 555 as its own request code.
    assertTrue(sku.onActivityResult_2(555, Activity.RESULT_OK, new Intent()));
    AppHost.waitFor(() -> heard.size() == 3);
    assertEquals(List.of(NOT_INSTALLED, BILLING_ERROR, NOT_PAID), heard);
  }

  @Test
  public void ownedPurchaseIsVerifiedAndBrokenFlowsFail() throws Exception {
    SkuPayManager sku = manager();
    // An owned sku goes straight to server verification, which reports NOT_PAID.
    BillingProcessor.purchased.put("kit_year_1", details("token-y"));
    sku.purchase(kit("kit_year_1"));
    AppHost.waitFor(() -> heard.size() == 1);
    // 1001 is not the manager's code, so the result is declined and nothing is heard.
    assertFalse(sku.onActivityResult_2(1001, Activity.RESULT_OK, null));
    // 555 with no data intent is accepted but fails, which adds BILLING_ERROR.
    assertTrue(sku.onActivityResult_2(555, Activity.RESULT_OK, null));
    // A verification still on its way when the screen closes reaches no one.
    sku.purchase(kit("kit_year_1"));
    sku.onDestroy();
    // The real-time sleep lets the server answer return, and idling the main looper then delivers
    // anything posted; heard must still hold only the two earlier messages.
    Thread.sleep(1000);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(NOT_PAID, BILLING_ERROR), heard);
  }

  /**
   * The prefixes paid and failed tell the kit callbacks apart from plain errors in heard.
   */
  private SkuPayManager manager() {
    return new SkuPayManager(host, new PayStatusListener() {
      @Override
      public void onError(CharSequence message, int billingResult, Throwable error) {
        heard.add(message.toString());
      }

      @Override
      public void onKitPurchaseSuccess(ActiveKit kit, String title, String message, Intent intent) {
        heard.add("paid " + message);
      }

      @Override
      public void onKitPurchaseFail(String title, String message, Intent intent) {
        heard.add("failed " + message);
      }
    }, "unused");
  }

  private static Kit kit(String sku) {
    Kit kit = new Kit();
    kit.sku = sku;
    return kit;
  }

  /**
   * Wraps the token in the chain of purchase objects that the billing processor keeps for a sku.
   */
  private static TransactionDetails details(String token) {
    return new TransactionDetails(new PurchaseInfo(new PurchaseData(token)));
  }
}
