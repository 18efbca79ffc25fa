/*
 * Pages a ViewPager on its own, moving one page every delay milliseconds and reversing at either
 * end, so pages are visited back and forth. A main-looper Handler posts nextPage. After each
 * animated move the scroll state returns to idle, and the page-change listener calls start again,
 * which schedules the next move. Nothing runs until start is called; pause stops the cycle and
 * destroy does too. The pager is held weakly and its scroll animation is slowed threefold through
 * ViewPagerCustomDuration.
 */
package com.calrerex.templates.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

public class PagerAutoScroller {

    private static String TAG = "PagerAutoScroller";
    /**
     * Held weakly so pending Handler messages, which reference this object, do not keep the pager
     * alive.
     */
    private WeakReference<ViewPager> pager;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean goingRight = true;
    private long delay;
    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so the first start can schedule a move.
     */
    private int viewPagerState;
    /**
     * Stays -1 until the first move; pause uses it only when it is a valid index.
     */
    private int targetPage = -1;
    private boolean started = false;


    public PagerAutoScroller(ViewPager pager, long delayInMillis) {
        this.pager = new WeakReference<>(pager);
        this.delay = delayInMillis;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While paused the state is not recorded, so a user drag does not restart the
                // cycle.
                if (!started) {
                    return;
                }
                viewPagerState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // This also resumes the cycle after a user drag: once the drag settles, the
                    // delay starts over.
                    start();
                }
            }
        });
        ViewPagerCustomDuration.changeViewPagerDurationByScrollerDurationFactor(pager, 3.0d);
    }

    public void start() {
        started = true;
        goNext();
    }

    public void pause() {
        started = false;
        handler.removeCallbacks(nextPage);
        //move to the nearest target page
        ViewPager pg = pager.get();
        if (pg == null || pg.getAdapter() == null) {
            return;
        }

        if (targetPage >= 0 && targetPage < pg.getAdapter().getCount()) {
            pg.setCurrentItem(targetPage, true);
        }
    }

    private void goNext() {
        handler.removeCallbacks(nextPage);
        if (!started) {
            return;
        }
        // During a drag or animation nothing is scheduled; the idle callback schedules the next
        // move.
        if (viewPagerState != ViewPager.SCROLL_STATE_IDLE) {
            //wait until viewpager settles down
            return;
        }
        handler.postDelayed(nextPage, delay);
    }

    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (viewPagerState != ViewPager.SCROLL_STATE_IDLE) {
                return;
            }
            ViewPager pg = pager.get();
            if (pg == null || pg.getAdapter() == null || pg.getAdapter().getCount() == 0) {
                return;
            }
            int currentPage = pg.getCurrentItem();

            int count = pg.getAdapter().getCount();
            // With 3 pages and current page 2 moving right, 3 >= 3 flips direction and the target
            // becomes 1; at page 0 moving left it flips back and the target becomes 1.
            if (goingRight) {
                if (currentPage + 1 >= count) {
                    //no more pages so change direction
                    goingRight = false;
                }
            } else {
                if (currentPage <= 0) {
                    goingRight = true;
                }
            }
            if (!goingRight) {
                targetPage = currentPage - 1;
            } else {
                targetPage = currentPage + 1;
            }
            animateToNextPage(targetPage);
        }
    };

    private void animateToNextPage(int page) {
        ViewPager pg = pager.get();
        if (pg == null) {
            return;
        }
        pg.setCurrentItem(page, true);
    }

    public void destroy() {
        pause();
        handler.removeCallbacks(nextPage);
    }
}
