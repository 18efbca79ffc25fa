/*
 * Lists saved SearchItem rows of one type from the local RushORM database, newest first, with no
 * paging. refresh reloads them and sets the adapter state from the result.
 */
package com.calrerex.fhirp2.adapter;

import co.uk.rushorm.core.RushSearch;

import com.calrerex.easify.Easify;
import com.calrerex.fhirp2.adapter.itemmanager.SearchItemManager;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.db.model.SearchItem;

import lib.remi.adapter.AdapterStates;
import lib.remi.adapter.EndlessAdapter;

public class SearchItemAdapter extends EndlessAdapter<SearchItem,SuggestViewHolder> {
    private int type;

    public SearchItemAdapter( int type) {
        this.type = type;
        disableLoadMoreFeature();
        attachItemManager(SearchItem.class,new SearchItemManager(this,false),6);
    }

    public void refresh()
    {
        clear();
        setState(AdapterStates.LOADING);
        // Results are passed to Easify.uiHandler before they touch items, so the list and its
        // state change on that handler's thread rather than the query's.
        new RushSearch()
                .whereEqual("type",type)
                .orderDesc("date")
                .find(SearchItem.class,(list)->Easify.uiHandler.post(()->{
                    // A null list counts as a failed query (ERROR). Because clear() ran first,
                    // items holds only these results, so an empty list gives EMPTY.
                    if (list!=null)
                    {
                        addAll(list);
                        if (items.isEmpty())
                            setState(AdapterStates.EMPTY);
                        else
                            setState(AdapterStates.DONE);
                    }
                    else
                        setState(AdapterStates.ERROR);
                }));
    }
}
