/*
 * A footer that swaps between a loading child and a retry child. Both children are found by id
 * after XML inflation, so the view has to be inflated with those children before either state
 * method runs.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.partotemplates.R;

public class LoadingMoreLayout extends FrameLayout implements LoadingMoreIndicator {

    private View loading;
    private View retry;

    public LoadingMoreLayout(@NonNull Context context) {
        super(context);
    }

    public LoadingMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The null check keeps the lookup to a single run.
        if (loading == null) {
            loading = findViewById(R.id.loading);
            retry = findViewById(R.id.retry);
        }
    }

    @Override
    public void onLoadingState() {
        loading.setVisibility(VISIBLE);
        retry.setVisibility(GONE);
    }

    @Override
    public void onErrorState(RetrofitAdapterStateListener.RetryCallback callback) {
        loading.setVisibility(GONE);
        retry.setVisibility(VISIBLE);
        // Each error call replaces the previous listener, so a click runs only the newest
        // callback.
        retry.setOnClickListener(new RetrofitAdapterStateListener.RetryCallBackHandler(callback));

    }
}
