/*
 * Reply to PostWebService.setLanguage, which adds the kit state under the lowercase key activekit,
 * unlike the activeKit key used by User and CheckDiscountResopnse.
 */
package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.retro.NeoResponse;

public class SetLanguageResponse extends NeoResponse {

    @SerializedName("activekit")
    public ActiveKit activekit;
}
