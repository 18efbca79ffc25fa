/*
 * Small stand-in written for this project for the anjlab billing library's PurchaseData
 * (com.anjlab.android.iab.v3): the store's data of one purchase; only the token is kept.
 */
package com.anjlab.android.iab.v3;

public class PurchaseData {

    public String purchaseToken;

    PurchaseData(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
