package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;

/**
 * An address from the server. Missing keys leave the strings null and the price 0.
 */
public class BaseAddress {

    @SerializedName("title")
    public String title;

    @SerializedName("fullAddress")
    public String fullAddress;

    @SerializedName("districtTitle")
    public String districtTitle;

    @SerializedName("deliverPrice")
    public int deliverPrice;

    /**
     * Delivery price to this address; 0 or less means free.
     */
    public int getDeliverPrice() {
        return deliverPrice;
    }
}
