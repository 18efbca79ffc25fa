/*
 * Fetches suggestions for a type and the subclass's current query in one request, with no further
 * pages, and shows them through SuggestManager. The query is read from getQuery on each request,
 * and notifyQueryChanged restarts loading when it changes. A response carrying error 20 reports
 * package expiry through onPackageExpired.
 */
package com.calrerex.fhirp2.adapter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.adapter.itemmanager.SuggestManager;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.service.model.SuggestResult;
import com.calrerex.fhirp2.service.repository.ServiceFactory;
import com.calrerex.fhirp2.utils.HandlesPackageExpiration;

import java.util.List;

import lib.remi.adapter.RetrofitAdapter;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SuggestionAdapter extends RetrofitAdapter<SuggestResult, Suggest, SuggestViewHolder> implements HandlesPackageExpiration {
    public SuggestionAdapter(String type,boolean darkTheme) {
        setRetrofitCallGenerator(new RetrofitCallGenerator.BaseCallGenerator<SuggestResult, Suggest>() {
            @Override
            public Call<SuggestResult> generateCall(int page) {
                String query=getQuery();
                // The code parameter is an Easify.md5 hash of the query and type placed between
                // two fixed strings, so it changes whenever either value does.
                return ServiceFactory.create().getSuggestions(type, query, ServiceFactory.map().add("code", Easify.md5("5f4wseg!&78w5o" + query + type + "frw874s2*&s5")));
            }

            @Override
            public List<? extends Suggest> getItemsFromResponse(SuggestResult result) {
                // Only the suggests list of the response becomes adapter items.
                return result.suggests;
            }

            @Override
            public int pageContentCount() {
                return 50;
            }
        });
        disableLoadMoreFeature();
        attachItemManager(Suggest.class,new SuggestManager(this,darkTheme),4);
    }

    @Override
    public boolean isSuccessResponse(Response<SuggestResult> response) {
        SuggestResult result=response.body();
        if (result!=null)
        {
            // Error 20 calls onPackageExpired, but success is still decided by isSuccess below.
            if (result.error==20) {
                Log.i("CheckAccount","-70");
                onPackageExpired();
            }
            Log.i("CheckAccount","-80");
            return result.isSuccess();
        }
        // Reached only with a null body. result is then null, so this returns false whatever the
        // superclass check gives.
        return super.isSuccessResponse(response) && result != null && result.suggests !=null;
    }

    @Override
    public boolean isDoneLoading(SuggestResult dataSource, List<Suggest> allOutcomes) {
        Log.i(TAG, "isDoneLoading: "+dataSource.suggests);
        Log.i(TAG, "isSuccess: "+dataSource.isSuccess());
        Log.i(TAG, "message: "+dataSource.getMessage());
        return true;
    }

    @Override
    public void processResponse(@NonNull SuggestResult result) {
        super.processResponse(result);
        Log.i(TAG, "processResponse: "+result.error);
        Log.i(TAG, "processResponse: "+result.message);
    }

    public void notifyQueryChanged() {
        // The running request is cancelled before the list is cleared and loading starts again for
        // the new query text.
        cancelLoading();
        clear();
        startLoading();
    }

    public abstract String getQuery();
}
