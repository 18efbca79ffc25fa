package com.calrerex.fhirp2.service.model;

import com.google.gson.annotations.SerializedName;
import com.calrerex.templates.retro.NeoResponse;

import java.util.List;

/**
 * Suggestion search reply whose success check also requires a present suggests list.
 */
public class SuggestResult extends NeoResponse {

    @SerializedName("suggests")
    public List<Suggest> suggests;

    @Override
    public boolean isSuccess() {
        // A reply the base class accepts but without a suggests array still fails, so a successful
        // result always has a non-null list.
        return super.isSuccess() && suggests != null;
    }
}
