/*
 * Abstract base for payment flows. It holds the activity, the listener that receives outcomes, and
 * the intent action that marks a payment return. It adds purchase and lifecycle hooks to the
 * stack's new-intent and activity-result handling. getPayMan always builds a BankPayManager.
 */
package com.calrerex.fhirp2.pay;

import androidx.fragment.app.FragmentActivity;

import com.calrerex.easify.StackFrameLayout;
import com.calrerex.fhirp2.service.model.Kit;

public abstract class PayMan implements StackFrameLayout.NewIntentHandler, StackFrameLayout.ActivityResultReceiver {

    protected final String TAG = "PayMan";

    protected FragmentActivity fragmentActivity;
    protected PayStatusListener statusListener;
    protected String action;

    public PayMan(FragmentActivity fragmentActivity, PayStatusListener statusListener, String action) {
        this.fragmentActivity = fragmentActivity;
        this.statusListener = statusListener;
        this.action = action;
    }

    public abstract void purchase(Kit kit);

    /**
     * The lifecycle hooks do nothing by default; subclasses override the ones they need.
     */
    public void onDestroy() {
    }

    public void onResume(){
    }

    public static PayMan getPayMan(FragmentActivity fragmentActivity, PayStatusListener statusListener, String action) {
        return new BankPayManager(fragmentActivity, statusListener, action);
    }

}
