/*
 * A ratio-sized frame that holds a full-size ViewPager created in code. setAdapter installs a
 * pager adapter, stops any previous PagerAutoScroller and starts a new one at the given interval.
 * Detaching from the window destroys the current scroller.
 */
package com.calrerex.templates.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.easify.RatioFrameLayout;
import com.calrerex.templates.utils.PagerAutoScroller;

public class RatioSliderLayout extends RatioFrameLayout {
    private ViewPager pager;
    private PagerAutoScroller pagerScroller;
    private Handler handler = new Handler(Looper.getMainLooper());

    public RatioSliderLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioSliderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setAdapter(PagerAdapter adapter, long autoScrollerInterval) {
        pager.setAdapter(adapter);
        // Destroying the old scroller first keeps a single scroller driving the pager.
        if (pagerScroller != null) {
            pagerScroller.destroy();
        }
        pagerScroller = new PagerAutoScroller(pager, autoScrollerInterval);
        pagerScroller.start();
        // Sets the offscreen limit to the page count so every page stays alive, which keeps
        // auto-scroll wraps from rebuilding pages.
        pager.setOffscreenPageLimit(adapter.getCount());
    }

    /**
     * Reattaching does not restart scrolling; only a new setAdapter call creates a scroller again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pagerScroller != null) {
            pagerScroller.destroy();
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
