/*
 * Server reply to a discount-code check: the shared NeoResponse status plus an ActiveKit read from
 * the key activeKit.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.retro.NeoResponse;

public class CheckDiscountResopnse extends NeoResponse {

    @SerializedName("activeKit")
    public ActiveKit activeKit;

}
