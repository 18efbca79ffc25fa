package com.calrerex.templates.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.easify.CircularProgressBar;
import com.calrerex.easify.Easify;
import com.calrerex.easify.adapters.EndlessAdapter;

/**
 * The default layout will be:
 * <pre>
 * RecyclerViewPage
 * + RecyclerView - list of views
 * + LinearLayout - loading, error, empty
 * </pre>
 *
 * This layout supports the 3 base UI states and implements the {@link ListPageStateContainer} interface
 * <br>
 * <br>
 * The simpler way to adapt your {@link RecyclerViewPage} to other objects is to override the {@link #onStateChanged(EndlessAdapter, int)} and set the 3 states UI as well as using the returning references.<br>
 * Also keep in mind that your object should implement the default behavior like:<br>
 * <ul>
 * <li>Only show the empty view if the adapter's items are empty</li>
 * </ul>
 */
@Deprecated
public class RecyclerViewPage extends FrameLayout implements RetrofitAdapterStateListener, ListPageStateContainer, ListPageStateController {
    public TextView emptyTextView, errorTextView, loadingTextView;
    private RetrofitAdapterStateListener.ListPageController listPageController;
    public CircularProgressBar progressBar;
    public View emptyPanel;
    public View loadingPanel;
    public View errorPanel;
    public RecyclerView list;
    public View retry;

    public RecyclerViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Views exist after this inflation, so bindViews can find them right away.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.recyclerpage_content, this, true);
        bindViews();

        // Two bars on the same view: a fixed-color base bar and an indeterminate bar in the
        // primary color, both 1.7dp thick.
        progressBar.addStockProgressBar(0xFFE1E1E1,Easify.dp(1.7f));
        progressBar.addIndeterminateProgressBar(ContextCompat.getColor(getContext(), R.color.colorPrimary),Easify.dp(1.7f));
        listPageController = new ListPageController(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The guard in bindViews makes this repeat call a no-op when the constructor already bound
        // the views.
        bindViews();
    }

    public void bindViews() {
        // A non-null errorTextView marks the views as bound; a layout without that id is looked up
        // again on every call.
        if (errorTextView != null) {
            return;
        }
        errorTextView = findViewById(R.id.errorTextView);
        emptyTextView = findViewById(R.id.emptyTextView);
        loadingTextView = findViewById(R.id.loadingTextView);
        retry = findViewById(R.id.retry);
        errorPanel = findViewById(R.id.errorPanel);
        list = findViewById(R.id.list);
        progressBar = findViewById(R.id.progressBar);
        loadingPanel = findViewById(R.id.loadingPanel);
        emptyPanel = findViewById(R.id.emptyPanel);
    }


    @Override
    public void setRetryCallback(RetrofitAdapterStateListener.RetryCallback callback) {
        listPageController.setRetryCallback(callback);
    }

    @Override
    public void onStateChanged(EndlessAdapter adapter, int state) {
        // The controller also sets list visibility and forwards load-more states when this view
        // implements LoadMoreHandler.
        listPageController.onStateChanged(adapter, state);
    }


    @Override
    public View getLoadingView() {
        return loadingPanel;
    }

    @Override
    public View getErrorView() {
        return errorPanel;
    }

    @Override
    public View getEmptyView() {
        return emptyPanel;
    }

    @Override
    public View getRetryView() {
        return retry;
    }

    @Override
    public RecyclerView getListView() {
        return list;
    }

    @Override
    public void setState(int state) {
        int loading, empty, error;
        loading = state == ListPageStateController.LOADING ? View.VISIBLE : View.GONE;
        empty = state == ListPageStateController.EMPTY ? View.VISIBLE : View.GONE;
        error = state == ListPageStateController.ERROR ? View.VISIBLE : View.GONE;
        getLoadingView().setVisibility(loading);
        getEmptyView().setVisibility(empty);
        getErrorView().setVisibility(error);
    }
}
