/*
 * A FrameLayout that stacks a list and three state panels (loading, error and empty) and shows at
 * most one panel at a time. The constructor inflates four layouts into itself, taking each from an
 * XML attribute or a default. It then resolves the child views by id once and applies any texts
 * given in XML. setState switches the panels directly. setAdapter hands the list its adapter, and
 * for the two infinite adapter types it also registers a ListPageController. That controller later
 * drives the same views through the ListPageStateContainer getters.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.easify.CircularProgressBar;
import com.calrerex.easify.Easify;
import com.calrerex.templates.adapters.InfiniteRetrofitAdapter;
import com.calrerex.templates.adapters.InfiniteRetrofitNoLayoutAdapter;

/**
 * The default layout will be:
 * <pre>
 * ListPage
 * +
 * RecyclerView - list of views
 * LinearLayout - loading, error, empty
 * </pre>
 *
 * This layout supports the 3 base ui states and implements the {@link ListPageStateContainer} interface, so it can be
 * driven by an {@link InfiniteRetrofitAdapter} or an {@link InfiniteRetrofitNoLayoutAdapter} set through {@link #setAdapter(RecyclerView.Adapter)}.
 */
@Deprecated
public class ListPage extends FrameLayout implements ListPageStateContainer, ListPageStateController {
    private View retry;
    /**
     * Public so callers can restyle the texts; each is null when the inflated layouts contain no
     * view with the matching id.
     */
    public TextView emptyTextView, errorTextView, loadingTextView;
    private RecyclerView list;
    private LinearLayout emptyPanel;
    private View panelLoading, panelError;
    private CircularProgressBar loadingProgressbar;

    public ListPage(@NonNull Context context) {
        this(context, null);
    }


    public ListPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Defaults used when no attributes are passed or when an attribute is absent from the XML.
        int loadingStateLayoutId = R.layout.listpage_loading;
        int errorStateLayoutId = R.layout.listpage_error;
        int emptyStateLayoutId = R.layout.listpage_empty;
        int listViewLayoutId = R.layout.listpage_recyclerview;
        // A null text leaves the text set in the inflated layout untouched.
        String emptyText = null, errorText = null, loadingText = null;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ListPage);
            loadingStateLayoutId = ta.getResourceId(R.styleable.ListPage_loadingStateLayoutId, loadingStateLayoutId);
            errorStateLayoutId = ta.getResourceId(R.styleable.ListPage_errorStateLayoutId, errorStateLayoutId);
            emptyStateLayoutId = ta.getResourceId(R.styleable.ListPage_emptyStateLayoutId, emptyStateLayoutId);
            listViewLayoutId = ta.getResourceId(R.styleable.ListPage_listViewLayoutId, listViewLayoutId);
            emptyText = ta.getString(R.styleable.ListPage_emptyTextViewText);
            errorText = ta.getString(R.styleable.ListPage_errorTextViewText);
            loadingText = ta.getString(R.styleable.ListPage_loadingTextViewText);

            // The TypedArray must be recycled once all values are read and must not be used
            // afterwards.
            ta.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // order is important
        inflater.inflate(listViewLayoutId, this, true);
        // A FrameLayout draws later children on top, so every state panel overlays the list, and
        // the empty panel sits topmost.
        inflater.inflate(errorStateLayoutId, this, true);
        inflater.inflate(loadingStateLayoutId, this, true);
        inflater.inflate(emptyStateLayoutId, this, true);
        // The lookups need the four layouts to be inflated first, so this call comes after them.
        bindViews();

        if (emptyText != null && emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }
        if (errorText != null && errorTextView != null) {
            errorTextView.setText(errorText);
        }
        if (loadingText != null && loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }


    /**
     * Needs a view with id list in the list layout; otherwise list is null here.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
    }

    /**
     * Both arguments are dp values converted by Easify.dp, and each value goes to both opposite
     * sides. Passing false for clipChildren also turns off clip-to-padding, so items scroll
     * through the padding area.
     */
    public void setListPadding(int horizontal, int vertical, boolean clipChildren) {
        int pH = Easify.dp(horizontal);
        int pV = Easify.dp(vertical);
        list.setPadding(pH, pV, pH, pV);
        list.setClipChildren(clipChildren);
        list.setClipToPadding(clipChildren);
    }

    /**
     * Returns early once panelLoading is set, so repeated calls keep the first lookups.
     */
    private void bindViews() {
        if (panelLoading != null) {
            return;
        }
        panelLoading = findViewById(R.id.panel_loading);
        loadingTextView = findViewById(R.id.loading_text);
        loadingProgressbar = findViewById(R.id.loading_progressbar);

        panelError = findViewById(R.id.panel_error);
        errorTextView = findViewById(R.id.error_text);
        retry = findViewById(R.id.retry);

        emptyPanel = findViewById(R.id.panel_empty);
        emptyTextView = findViewById(R.id.empty_text);

        list = findViewById(R.id.list);
    }

    @Override
    public View getLoadingView() {
        return panelLoading;
    }

    @Override
    public View getErrorView() {
        return panelError;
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

    /**
     * Any other adapter type gets no state listener, and the panels keep their current visibility.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
        if (adapter instanceof InfiniteRetrofitAdapter){
            ((InfiniteRetrofitAdapter) adapter).addListener(new RetrofitAdapterStateListener.ListPageController(this));
        } else if (adapter instanceof InfiniteRetrofitNoLayoutAdapter){
            ((InfiniteRetrofitNoLayoutAdapter) adapter).addListener(new RetrofitAdapterStateListener.ListPageController(this));
        }
    }

    /**
     * Only LOADING, EMPTY and ERROR show a panel; IDLE or any other value hides all three. For
     * example, setState(EMPTY) shows the empty panel and hides the other two. The list's
     * visibility is never changed here.
     */
    @Override
    public void setState(int state) {
        int loading, empty, error;
        loading = state == LOADING ? VISIBLE : GONE;
        empty = state == EMPTY ? VISIBLE : GONE;
        error = state == ERROR ? VISIBLE : GONE;
        getLoadingView().setVisibility(loading);
        getEmptyView().setVisibility(empty);
        getErrorView().setVisibility(error);
    }
}
