/*
 * Buys a kit's sku through BillingProcessor and checks each purchase with the server before
 * reporting it. purchase checks an owned sku with the server, rebuying it if it expired or was
 * refunded. Otherwise it starts the purchase flow, or it stores the kit and initializes billing
 * first. Server replies become listener calls through handleSuccessPurchase or handleError.
 * onActivityResult_2 must receive the purchase flow's result, and onDestroy releases billing and
 * cancels the pending request.
 */
package com.calrerex.fhirp2.pay;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.templates.retro.SafeBodyCallback;

import java.net.SocketTimeoutException;

import retrofit2.Call;

public class SkuPayManager extends PayMan {

    private BillingProcessor billingProcessor;
    /**
     * Kit requested before billing was ready. It is set only in purchase, and onBillingInitialized
     * buys it once setup completes.
     */
    private Kit skuToPurchase;
    /**
     * Latest verification request, kept so onDestroy can cancel it. Each new request replaces the
     * reference.
     */
    private Call<PurchaseVerification> currentServerCall;

    public SkuPayManager(FragmentActivity fragmentActivity, PayStatusListener statusListener, String action) {
        super(fragmentActivity, statusListener, action);
        // These are static fields, so they affect every BillingProcessor in the process. The
        // request code set here is the one onActivityResult_2 matches.
        BillingProcessor.bindAction = "";
        BillingProcessor.bindPackageName = "";
        BillingProcessor.PURCHASE_FLOW_REQUEST_CODE = 555;
        billingProcessor = new BillingProcessor(fragmentActivity, fragmentActivity.getString(R.string.MarketPublicKey), new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {
                // The server verifies this purchase token from the receipt against sku s.
                String token = transactionDetails.purchaseInfo.purchaseData.purchaseToken;
                currentServerCall = ServiceFactory.create().verifyPurchase(s, token, fragmentActivity.getPackageName(), ServiceFactory.map());
                currentServerCall.enqueue(new SafeBodyCallback<PurchaseVerification>(false) {

                    @Override
                    public void onSuccess(@NonNull PurchaseVerification purchaseVerification) {
                        // Only EXPIRED and REFUND are reported as errors here. Every other token
                        // status goes to handleSuccessPurchase.
                        if (purchaseVerification.tokenStatus == PurchaseVerification.EXPIRED) {
                            if (statusListener != null) {
                                statusListener.onError(fragmentActivity.getString(R.string.iabExpiredError), 0, null);
                            }
                        } else if (purchaseVerification.tokenStatus == PurchaseVerification.REFUND) {
                            if (statusListener != null) {
                                statusListener.onError(fragmentActivity.getString(R.string.iabRefundError), 0, null);
                            }
                        } else {
                            handleSuccessPurchase(purchaseVerification);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        super.onError(error, message);
                        // The callback's responseBody is passed on, so handleError can still
                        // report success when the body has error 1 and an activeKit.
                        handleError(responseBody, error, getBodyErrorMessage(null));
                    }
                });
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int i, @Nullable Throwable throwable) {
                // Billing errors are dropped when no listener is set.
                if (statusListener == null) {
                    return;
                }
                String message = String.format(fragmentActivity.getString(R.string.iabBillingDefaultError), fragmentActivity.getString(R.string.MarketName));
                // Code 5 appends the iabBillingRegisterError text after a newline. Every other
                // code gets only the default text.
                if (i == 5) {
                    message += "\n";
                    message += String.format(fragmentActivity.getString(R.string.iabBillingRegisterError), fragmentActivity.getString(R.string.MarketName));
                }
                statusListener.onError(message, i, throwable);
            }

            @Override
            public void onBillingInitialized() {
                // Finishes a purchase that purchase deferred while billing was not yet
                // initialized.
                if (skuToPurchase != null) {
                    purchase(skuToPurchase);
                }
            }
        });

        // Without the billing service the processor stays uninitialized, and each later purchase
        // call reports an error instead.
        if (BillingProcessor.isIabServiceAvailable(fragmentActivity)) {
            billingProcessor.initialize();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases billing, then cancels any verification request still in flight.
        billingProcessor.release();
        if (currentServerCall != null) {
            currentServerCall.cancel();
        }
    }

    @Override
    public void purchase(Kit kit) {
        // This check runs on each call, so a missing billing service is reported for every
        // purchase attempt.
        if (!BillingProcessor.isIabServiceAvailable(fragmentActivity)) {
            if (statusListener != null) {
                statusListener.onError(String.format(fragmentActivity.getString(R.string.iabBillingAppNotInstalledError), fragmentActivity.getString(R.string.MarketName)), 0, null);
            }
            return;
        }
        if (billingProcessor.isInitialized()) {
            // An sku that is already owned is verified with the server instead of being bought
            // again.
            if (billingProcessor.isPurchased(kit.sku)) {
                // verify the existing purchase with the server
                String token = billingProcessor.getPurchaseTransactionDetails(kit.sku).purchaseInfo.purchaseData.purchaseToken;
                currentServerCall = ServiceFactory.create().verifyPurchase(kit.sku, token, fragmentActivity.getPackageName(), ServiceFactory.map());
                currentServerCall.enqueue(new SafeBodyCallback<PurchaseVerification>(false) {

                    @Override
                    public void onSuccess(@NonNull PurchaseVerification purchaseVerification) {
                        // Expired or refunded tokens are consumed and the sku is bought again. If
                        // the consume fails, an iabPayError is reported.
                        if (purchaseVerification.tokenStatus == PurchaseVerification.EXPIRED || purchaseVerification.tokenStatus == PurchaseVerification.REFUND) {
                            if (billingProcessor.consumePurchase(kit.sku)) {
                                // consume done
                                billingProcessor.purchase(fragmentActivity, kit.sku);
                            } else {
                                if (statusListener != null) {
                                    statusListener.onError(fragmentActivity.getString(R.string.iabPayError), 0, null);
                                }
                            }

                        } else if (purchaseVerification.tokenStatus == PurchaseVerification.ERROR_CHECK_STATUS) {
                            if (statusListener != null) {
                                statusListener.onError(fragmentActivity.getString(R.string.iabServerResponseError), 0, null);
                            }
                        } else if (purchaseVerification.tokenStatus == PurchaseVerification.VALID) {
                            // Only VALID activates the kit on this path. Any status not listed
                            // here gets the server-response error below.
                            handleSuccessPurchase(purchaseVerification);
                        } else {
                            if (statusListener != null) {
                                statusListener.onError(fragmentActivity.getString(R.string.iabServerResponseError), 0, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error, String message) {
                        super.onError(error, message);
                        handleError(responseBody, error, getBodyErrorMessage(null));
                    }
                });
            } else if (!billingProcessor.purchase(fragmentActivity, kit.sku)) {
                // A false return from billingProcessor.purchase means the purchase flow did not
                // start.
                if (statusListener != null) {
                    statusListener.onError(String.format(fragmentActivity.getString(R.string.iabBillingDefaultError), fragmentActivity.getString(R.string.MarketName)), 0, null);
                }
            }
        } else {
            // Deferred: onBillingInitialized calls purchase again with this kit once setup
            // finishes.
            skuToPurchase = kit;
            billingProcessor.initialize();
        }
    }

    /**
     * Turns a failed verification into a listener call. A body with error 1 and an activeKit means
     * the kit is already active, so it counts as success. If errorMessage is empty, the message
     * becomes the already-activated text; otherwise the body's own message is kept. Any other
     * failure goes to onError, with the server-response text when errorMessage is empty.
     */
    private void handleError(PurchaseVerification purchaseVerification, Throwable error, String errorMessage) {
        if (purchaseVerification != null && purchaseVerification.error == 1 && purchaseVerification.activeKit != null) {
            if (TextUtils.isEmpty(errorMessage)) {
                purchaseVerification.message = fragmentActivity.getString(R.string.iabKitAlreadyActivated);
            }
            handleSuccessPurchase(purchaseVerification);
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = fragmentActivity.getString(R.string.iabServerResponseError);
            }
            // Socket timeouts are not sent to Crashlytics; any other non-null throwable is.
            if (error != null && !(error instanceof SocketTimeoutException)) {
                Crashlytics.logException(error);
            }
            if (statusListener != null) {
                statusListener.onError(errorMessage, 0, error);
            }
        }
    }

    /**
     * Fills in the activated message only when message is null, so an empty string is kept as it
     * is. It takes the title from getTitle, falling back to the app name, and reports success with
     * a null intent.
     */
    private void handleSuccessPurchase(PurchaseVerification purchaseVerification) {
        if (purchaseVerification.message == null) {
            purchaseVerification.message = fragmentActivity.getString(R.string.iabKitActivated);
        }
        if (statusListener != null) {
            statusListener.onKitPurchaseSuccess(purchaseVerification.activeKit, purchaseVerification.getTitle(fragmentActivity.getString(R.string.app_name)), purchaseVerification.message, null);
        }
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent) {
        // Only the purchase flow's request code is claimed. A null intent is reported as a billing
        // error but still returns true, so no other receiver handles it.
        if (requestCode == BillingProcessor.PURCHASE_FLOW_REQUEST_CODE) {
            if (intent == null) {
                if (statusListener != null) {
                    statusListener.onError(String.format(fragmentActivity.getString(R.string.iabBillingDefaultError), fragmentActivity.getString(R.string.MarketName)), 0, null);
                }
                return true;
            } else {
                return billingProcessor.handleActivityResult(requestCode, resultCode, intent);
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // This manager never consumes a new intent.
        return false;
    }
}
