/*
 * Seller fields read by Gson from JSON: an id, a fractional tax amount and an integer packing
 * price, exposed through getters.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

public class BaseSeller {

    @SerializedName("id")
    public long id;

    @SerializedName("taxAmount")
    public float taxAmount;

    @SerializedName("packingPrice")
    public int packingPrice;

    public int getPackingPrice() {
        return packingPrice;
    }

    public float getTaxAmount() {
        return taxAmount;
    }
}
