/*
 * Loads the country code list with one request through ServiceFactory and shows each entry through
 * CountryCodeItemManager. The request ignores the page number, and isDoneLoading ends paging after
 * the first response.
 */
package com.calrerex.fhirp2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.adapter.itemmanager.CountryCodeItemManager;
import com.calrerex.fhirp2.service.model.CountryCode;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.utils.ViewTypes;

import java.util.List;

import lib.remi.adapter.RetrofitAdapter;

import retrofit2.Call;

public class CountryCodesAdapter extends RetrofitAdapter<List<CountryCode>, CountryCode, RecyclerView.ViewHolder> implements ViewTypes {
    public CountryCodesAdapter() {
        setRetrofitCallGenerator(new RetrofitCallGenerator.BaseCallGenerator<List<CountryCode>, CountryCode>() {
            @Override
            public Call<List<CountryCode>> generateCall(int page) {
                return ServiceFactory.create().getCodes();
            }
        });
        // View type 2 here must match the value CountryCodeItemManager.getViewType returns, or
        // rows would not reach that manager.
        attachItemManager(CountryCode.class,new CountryCodeItemManager(this),2);
    }

    @Override
    public boolean isDoneLoading(List<CountryCode> dataSource, List<CountryCode> allOutcomes) {
        // The one call returns the whole list, so paging ends after it.
        return true;
    }
}
