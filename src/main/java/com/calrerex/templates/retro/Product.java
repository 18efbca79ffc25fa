/*
 * Minimal product with an id and a price, read by Gson from JSON and exposed to Bucket through the
 * BaseProduct getters.
 */
package com.calrerex.templates.retro;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.utils.Bucket;

public class Product implements Bucket.BaseProduct {
    @SerializedName("id")
    public long id;

    @SerializedName("price")
    public int price;

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public long getId() {
        return id;
    }
}
