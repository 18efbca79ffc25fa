/*
 * Fetches the kit list for the given which argument in one request and shows each kit through
 * KitManager, which tracks the selected kit.
 */
package com.calrerex.fhirp2.adapter;

import com.calrerex.fhirp2.adapter.itemmanager.KitManager;
import com.calrerex.fhirp2.adapter.viewholder.KitViewHolder;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.fhirp2.utils.ViewTypes;

import java.util.List;

import lib.remi.adapter.RetrofitAdapter;

import retrofit2.Call;

public class KitAdapter extends RetrofitAdapter<List<Kit>, Kit, KitViewHolder> implements ViewTypes {
    public KitAdapter(String which, boolean isInitial) {
        setRetrofitCallGenerator(new RetrofitCallGenerator.BaseCallGenerator<List<Kit>, Kit>() {
            @Override
            public Call<List<Kit>> generateCall(int page) {
                // oneTime is sent as 1 when Constants.isUnlimitedSubVersion() holds and 0
                // otherwise; isInitial is sent the same way as 1 or 0, and the page number is not
                // used.
                int oneTime = Constants.isUnlimitedSubVersion() ? 1 : 0;
                return ServiceFactory.create().getKits(which, ServiceFactory.map().add("oneTime", oneTime)
                        .add("isInitial", isInitial ? 1 : 0));
            }
        });
        attachItemManager(Kit.class, new KitManager(this), 3);
    }
}
