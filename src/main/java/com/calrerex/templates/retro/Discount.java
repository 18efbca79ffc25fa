package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

/**
 * Discount code response holding an integer percentage and an integer maximum amount; this class
 * only stores them and does not combine them.
 */
public class Discount extends NeoResponse {
    @SerializedName("code")
    public String code;

    @SerializedName("discountAmountPercent")
    public int discountAmountPercent;

    @SerializedName("maxDiscountAmount")
    public int maxDiscountAmount;

    public int getMaxDiscountAmount() {
        return maxDiscountAmount;
    }

    public int getDiscountAmountPercent() {
        return discountAmountPercent;
    }
}
