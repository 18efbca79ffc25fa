/*
 * Frame that holds a RecyclerView along with loading, error and empty panels, and switches the
 * panels as an observed adapter reports its states. Four layouts are inflated, from attributes or
 * library defaults, in the order list, error, loading, empty, so every panel draws over the list;
 * bindViews then finds the views by fixed ids. setAdapter installs the adapter, registers this
 * view as a state observer when the adapter supports that, and wires the retry view to restart
 * loading. handleRetry can later replace that retry action. Optional attributes set the panel
 * texts and a white dark-theme tint.
 */
package lib.remi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.Easify;

import lib.remi.adapter.AdapterStateObservable;
import lib.remi.adapter.AdapterStateObserver;
import lib.remi.adapter.AdapterStates;
import lib.remi.adapter.Loadable;
import lib.remi.adapter.R;

public class ListPage extends FrameLayout implements AdapterStateObserver, HasRetryHandler {

    //<editor-fold desc="view instances">
    protected View loadingPanel;
    protected View errorPanel;
    /**
     * findViewById casts to the field type, so panel_empty must be a LinearLayout or construction
     * throws ClassCastException.
     */
    protected LinearLayout emptyPanel;
    protected RecyclerView list;
    protected View retry;
    protected View loadingProgressbar;
    protected TextView emptyTextView;
    protected TextView errorTextView;
    protected TextView loadingTextView;
    //</editor-fold>

    public ListPage(@NonNull Context context) {
        // With null attributes every default layout is used, and no text or theme is applied.
        this(context, null);
    }

    public ListPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int customLoadingLayoutId = R.layout.listpage_loading;
        int customErrorLayoutId = R.layout.listpage_error;
        int customEmptyLayoutId = R.layout.listpage_empty;
        int customListLayoutId = R.layout.listpage_recyclerview;
        boolean isDarkTheme = false;
        String emptyText = null, errorText = null, loadingText = null;

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ListPage);

            customLoadingLayoutId = array.getResourceId(R.styleable.ListPage_loadingStateLayoutId, customLoadingLayoutId);
            customErrorLayoutId = array.getResourceId(R.styleable.ListPage_errorStateLayoutId, customErrorLayoutId);
            customEmptyLayoutId = array.getResourceId(R.styleable.ListPage_emptyStateLayoutId, customEmptyLayoutId);
            customListLayoutId = array.getResourceId(R.styleable.ListPage_listViewLayoutId, customListLayoutId);

            isDarkTheme = array.getBoolean(R.styleable.ListPage_isDarkTheme, false);
            // getString returns null for an absent attribute, and then the text written in the
            // layout is left as it is.
            emptyText = array.getString(R.styleable.ListPage_emptyTextViewText);
            errorText = array.getString(R.styleable.ListPage_errorTextViewText);
            loadingText = array.getString(R.styleable.ListPage_loadingTextViewText);

            array.recycle();
        }

        // List first, then the panels: later children of a FrameLayout draw on top, so a visible
        // panel covers the list.
        LayoutInflater.from(context).inflate(customListLayoutId, this, true);
        LayoutInflater.from(context).inflate(customErrorLayoutId, this, true);
        LayoutInflater.from(context).inflate(customLoadingLayoutId, this, true);
        LayoutInflater.from(context).inflate(customEmptyLayoutId, this, true);

        // This must follow inflation, because the lookups search the views just added.
        bindViews();

        // Custom layouts may omit the text views, so each text is applied only when its view was
        // found.
        if (emptyText != null && emptyTextView != null) {
            emptyTextView.setText(emptyText);
        }

        if (errorText != null && errorTextView != null) {
            errorTextView.setText(errorText);
        }

        if (loadingText != null && loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }

        if (isDarkTheme) {
            if (emptyTextView != null)
                emptyTextView.setTextColor(Color.WHITE);

            if (errorTextView != null)
                errorTextView.setTextColor(Color.WHITE);

            if (loadingTextView != null)
                loadingTextView.setTextColor(Color.WHITE);

            // Only an ImageView retry control gets the white tint; other kinds of view keep their
            // colors.
            if (retry != null && retry instanceof ImageView)
                ((ImageView) retry).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    public RecyclerView getListView() {
        return list;
    }

    /**
     * list is non-null only when the list layout has a view with id list.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
    }

    /**
     * The same value goes on both sides of each axis, and both values pass through Easify.dp
     * first. With clip false the list does not clip children or clip to padding, so items can
     * draw into the padding area.
     */
    public void setListPadding(int leftRight, int topBottom, boolean clip) {
        // Both values are converted before use, so for example setListPadding(16, 8, true) gives
        // 16dp on the left and right and 8dp on the top and bottom.
        leftRight = Easify.dp(leftRight);
        topBottom = Easify.dp(topBottom);
        list.setPadding(leftRight, topBottom, leftRight, topBottom);
        list.setClipChildren(clip);
        list.setClipToPadding(clip);
    }

    private void bindViews() {
        // Lookups run only while loadingPanel is still unset, so a second call keeps the views
        // found first.
        if (loadingPanel != null) return;

        loadingPanel = findViewById(R.id.panel_loading);
        loadingTextView = findViewById(R.id.loading_text);
        loadingProgressbar = findViewById(R.id.loading_progressbar);
        errorPanel = findViewById(R.id.panel_error);
        errorTextView = findViewById(R.id.error_text);
        retry = findViewById(R.id.retry);
        emptyPanel = findViewById(R.id.panel_empty);
        emptyTextView = findViewById(R.id.empty_text);
        list = findViewById(R.id.list);
    }

    public TextView getEmptyTextView() {
        return emptyTextView;
    }

    public TextView getErrorTextView() {
        return errorTextView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);

        // Only observable adapters drive the panels; any other adapter leaves them in whatever
        // visibility the layouts declare.
        if (adapter instanceof AdapterStateObservable) {
            ((AdapterStateObservable) adapter).addObserver(this);
        }


        // Retry restarts loading on a Loadable adapter; handleRetry can later swap in a different
        // action.
        if (adapter instanceof Loadable && retry != null) {
            retry.setOnClickListener(v -> ((Loadable) adapter).startLoading());
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return list.getAdapter();
    }

    @Override
    public void onStateChanged(int newState) {
        // Each panel is visible only in its own state. The list is never hidden, so any other
        // state shows just the list.
        loadingPanel.setVisibility(newState == AdapterStates.LOADING ? View.VISIBLE : View.GONE);
        errorPanel.setVisibility(newState == AdapterStates.ERROR ? View.VISIBLE : View.GONE);
        emptyPanel.setVisibility(newState == AdapterStates.EMPTY ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleRetry(Runnable retry) {
        // Replaces the listener that setAdapter may have put on the retry view, if the layout has one.
        if (this.retry != null)
            this.retry.setOnClickListener(v -> retry.run());
    }

}
