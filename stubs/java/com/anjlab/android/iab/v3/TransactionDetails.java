/*
 * Small stand-in written for this project for the anjlab billing library's TransactionDetails
 * (com.anjlab.android.iab.v3): what the store reports for one purchase. Only code in this package
 * (test code) creates one.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
