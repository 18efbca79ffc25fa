/*
 * Callbacks through which a pay manager reports an error, a successful kit activation or a failed
 * purchase to its host.
 */
package com.calrerex.fhirp2.pay;

import android.content.Intent;

import com.calrerex.fhirp2.service.model.ActiveKit;

public interface PayStatusListener {

    void onError(CharSequence message, int billingResult, Throwable error);

    void onKitPurchaseSuccess(ActiveKit kit, String title, String message, Intent intent);

    void onKitPurchaseFail(String title, String message, Intent intent);

}
