/*
 * Pays by opening the kit's pay URL in a browser and reads the outcome from an intent delivered
 * back to the activity. purchase sets awaitingResult, and any new intent clears it. Only an intent
 * whose action equals the configured action is read. It reports success with a kit built from the
 * extras, or it reports failure. If the flag is still set one second after the activity resumes,
 * onResume reports an error.
 */
package com.calrerex.fhirp2.pay;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.service.model.ActiveKit;
import com.calrerex.fhirp2.service.model.Kit;

public class BankPayManager extends PayMan {

    /**
     * True from the moment the pay page opens until a new intent arrives or the resume check
     * reports an error.
     */
    private boolean awaitingResult;

    public BankPayManager(FragmentActivity fragmentActivity, PayStatusListener statusListener, String action) {
        super(fragmentActivity, statusListener, action);
    }

    @Override
    public void purchase(Kit kit) {
        awaitingResult = true;
        Easify.openWebsite(fragmentActivity, kit.payUrl);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Always false: this manager never claims an activity result.
        return false;
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        awaitingResult = false;
        final boolean result;
        // The return value tells the caller whether the intent was consumed. Intents with any
        // other action are ignored, but they still clear awaitingResult.
        if (result = (action.equals(intent.getAction()))) {
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            if (title == null) {
                title = fragmentActivity.getString(R.string.app_name);
            }
            // A missing result extra reads as 0, so that intent goes to the failure branch.
            int status = intent.getIntExtra("result", 0);
            // -1 is Activity.RESULT_OK
            if (status == -1) {
                ActiveKit activeKit = new ActiveKit();
                activeKit.desc = intent.getStringExtra("p_desc");
                activeKit.title = intent.getStringExtra("p_title");
                activeKit.expiresAt = intent.getStringExtra("p_expiresAt");
                activeKit.mode = intent.getIntExtra("p_mode", 0);
                statusListener.onKitPurchaseSuccess(activeKit, title, message, intent);
            } else {
                Log.i("CheckAccount", "-0");
                statusListener.onKitPurchaseFail(title, message, intent);
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (awaitingResult) {
            // no result came back from the payment page
            Easify.uiHandler.postDelayed(() -> {
                // The delay lets onNewIntent clear the flag before the error is reported. A
                // finishing activity gets no callback.
                if (fragmentActivity.isFinishing()) {
                    return;
                }
                if (awaitingResult) {
                    Log.i("CheckAccount", -1 + "");
                    statusListener.onError(fragmentActivity.getString(R.string.app_name), 0, null);
                    // The flag is cleared so that later resumes do not report the same error
                    // again.
                    awaitingResult = false;
                }
            }, 1000);
        }
    }

}
