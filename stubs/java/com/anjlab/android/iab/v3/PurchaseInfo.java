/*
 * Small stand-in written for this project for the anjlab billing library's PurchaseInfo
 * (com.anjlab.android.iab.v3): wraps the PurchaseData of one purchase.
 */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    public final PurchaseData purchaseData;

    PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
