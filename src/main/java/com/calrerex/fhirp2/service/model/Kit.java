/*
 * A purchasable kit listing returned by kits.php; price and color arrive as strings and are kept
 * unparsed, and payUrl and sku are carried through as sent.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;

public class Kit {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("payUrl")
    public String payUrl;

    @SerializedName("price")
    public String price;

    @SerializedName("color")
    public String color;

    @SerializedName("sku")
    public String sku;
}
