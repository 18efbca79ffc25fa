package com.calrerex.templates.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Interface that allows to customize your layout or view in order to handle the ui state of the list page
 * You can use this in a way that your container layout doesn't have a recycler view
 * but "known objects" that exposes a empty, error and loading views
 *
 * For example a Calendar widget may show it's calendar and below more events in a list at the bottom
 *
 * You can decide what to treat as loading, error, empty or list view states in order to get the proper result
 */
public interface ListPageStateContainer {

    /**
     * The loading, error and empty views must be non-null, since ListPageController sets their
     * visibility. The retry view may be null.
     */
    View getLoadingView();

    View getErrorView();

    View getEmptyView();

    View getRetryView();

    RecyclerView getListView();
}
