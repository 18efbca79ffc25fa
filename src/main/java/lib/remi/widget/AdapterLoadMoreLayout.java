/*
 * Load-more footer that shows a progress layout while more items load and a retry layout after a
 * load-more error, and hides both in any other state. Both layouts are inflated into this frame
 * during construction, from attributes or library defaults, and are then looked up by the ids
 * progressbar and retry. A click on the retry view goes through a RetryCallback handler.
 */
package lib.remi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.remi.adapter.AdapterStates;
import lib.remi.adapter.R;
import lib.remi.adapter.RetryCallback;

public class AdapterLoadMoreLayout extends FrameLayout implements LoadingMoreIndicator {

    private String TAG = "AdapterLoadMoreLayout";
    private View progressbar;
    private View retry;

    public AdapterLoadMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int progressBarLayoutId = R.layout.loadmore_progressbar;
        int retryLayoutId = R.layout.loadmore_retry;

        // Each attribute that is absent keeps its default layout id.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AdapterLoadMoreLayout);
            progressBarLayoutId = array.getResourceId(R.styleable.AdapterLoadMoreLayout_progressBarLayoutId, progressBarLayoutId);
            retryLayoutId = array.getResourceId(R.styleable.AdapterLoadMoreLayout_retryLayoutId, retryLayoutId);
            array.recycle();
        }

        // Retry is inflated second, so it draws above the progress bar wherever the two overlap in
        // this frame.
        LayoutInflater.from(context).inflate(progressBarLayoutId, this, true);
        LayoutInflater.from(context).inflate(retryLayoutId, this, true);

        // Custom layouts must contain these ids, since setRetryCallback and onStateChanged use
        // both views without null checks.
        retry = findViewById(R.id.retry);
        progressbar = findViewById(R.id.progressbar);
    }

    @Override
    public void setRetryCallback(RetryCallback retryCallback) {
        retry.setOnClickListener(new RetryCallback.RetryCallBackHandler(retryCallback));
    }

    @Override
    public void onStateChanged(int newState) {
        // At most one view is visible: the progress bar only for LOADINGMORE and retry only for
        // LOADINGMORE_ERROR.
        progressbar.setVisibility(newState == AdapterStates.LOADINGMORE ? View.VISIBLE : View.GONE);
        retry.setVisibility(newState == AdapterStates.LOADINGMORE_ERROR ? View.VISIBLE : View.GONE);
    }
}
