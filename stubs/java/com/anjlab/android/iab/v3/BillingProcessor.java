/*
 * Small stand-in written for this project for the store-billing library com.anjlab.android.iab.v3
 * (the market variant the app calls, with bindAction, bindPackageName and an assignable
 * PURCHASE_FLOW_REQUEST_CODE). It talks to no store and charges nothing: the service counts as
 * available (test code in this package can take it away through serviceAvailable), initialize()
 * reports onBillingInitialized(), nothing is purchased and purchase() reports
 * the store's "user cancelled" error. Only test code in this package can make it answer paid, through
 * the two maps below: purchased (what the user already owns) and pending (what the purchase flow will
 * complete as paid; handleActivityResult then reports onProductPurchased).
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store's response code for a purchase flow the user cancelled. */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Kept for callers that set them; this stand-in binds no store service. */
    public static String bindAction = "com.android.vending.billing.InAppBillingService.BIND";
    public static String bindPackageName = "com.android.vending";
    public static int PURCHASE_FLOW_REQUEST_CODE = 32459;

    /** Purchases the user owns, by product id. Nothing outside test code fills it. */
    static final Map<String, TransactionDetails> purchased = new HashMap<>();
    /** Purchases the purchase flow completes as paid, by product id. Nothing outside test code fills it. */
    static final Map<String, TransactionDetails> pending = new HashMap<>();

    /** Whether the store's billing service is on the device. Nothing outside test code changes it. */
    static boolean serviceAvailable = true;

    private final IBillingHandler handler;
    private boolean initialized;
    private String productInFlow;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return serviceAvailable;
    }

    public void initialize() {
        initialized = true;
        handler.onBillingInitialized();
    }

    public void release() {
        initialized = false;
        productInFlow = null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPurchased(String productId) {
        return purchased.containsKey(productId);
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return purchased.get(productId);
    }

    public boolean consumePurchase(String productId) {
        return purchased.remove(productId) != null;
    }

    /**
     * Starts the purchase flow; false when not initialized. Unless the product is pending, the flow
     * ends at once as cancelled by the user.
     */
    public boolean purchase(Activity activity, String productId) {
        if (!initialized) {
            return false;
        }
        if (pending.containsKey(productId)) {
            productInFlow = productId;
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
        return true;
    }

    /** Completes the flow started by purchase(); false when the request code is not the flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_FLOW_REQUEST_CODE) {
            return false;
        }
        String productId = productInFlow;
        productInFlow = null;
        if (productId != null && resultCode == Activity.RESULT_OK && pending.containsKey(productId)) {
            TransactionDetails details = pending.remove(productId);
            purchased.put(productId, details);
            handler.onProductPurchased(productId, details);
        } else {
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        }
        return true;
    }
}
