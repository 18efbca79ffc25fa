/*
 * Changes how long ViewPager page animations take by using reflection to swap the pager's private
 * mScroller field for a Scroller subclass. ScrollFactorScroller multiplies each requested
 * duration, while FixedSpeedScroller replaces it with one set value. Both are built with the
 * interpolator read from ViewPager's static sInterpolator field, so the motion curve stays the
 * same. If a field cannot be found or set, the exception is caught and the pager keeps its own
 * scroller; a missing interpolator comes back as null.
 */
package com.calrerex.templates.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration {

    public static void changeViewPagerDurationAsFixedDuration(ViewPager viewPager, int duration) {
        // The scroller is fully configured before it is installed in the pager.
        FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), getViewPagerInterpolator(viewPager));
        scroller.setDuration(duration);
        setViewPagerScroller(viewPager, scroller);

    }

    public static void changeViewPagerDurationByScrollerDurationFactor(ViewPager viewPager, double factor) {
        ScrollFactorScroller scroller = new ScrollFactorScroller(viewPager.getContext(), getViewPagerInterpolator(viewPager));
        scroller.setmScrollFactor(factor);
        setViewPagerScroller(viewPager, scroller);
    }

    public static void setViewPagerScroller(ViewPager viewPager, Scroller scroller) {

        // setViewPagerScroller to viewpager
        try {
            Field mScroller = null;
            // getDeclaredField looks only at fields declared on ViewPager itself, under this exact
            // name.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }

    //Get ViewPager's current Interpolator , if not exist interpolator , return null.
    public static Interpolator getViewPagerInterpolator(ViewPager viewPager) {
        Field sInterpolator = null;
        try {
            sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            // The argument is null because the field is static.
            return (Interpolator) sInterpolator.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The null is passed on to the Scroller constructor, which then falls back to its own
        // default interpolator.
        return null;
    }

    public static class ScrollFactorScroller extends Scroller {

        /**
         * A factor of 1 leaves durations unchanged until setmScrollFactor is called.
         */
        private double mScrollFactor = 1;

        public ScrollFactorScroller(Context context) {
            super(context);
        }

        public ScrollFactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ScrollFactorScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        /**
         * With a factor of 3.0, a requested 200 ms becomes 600 ms; the product is truncated to
         * int.
         */
        public void setmScrollFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scale the received duration by the scroll factor
            super.startScroll(startX, startY, dx, dy, (int) (mScrollFactor * duration));
        }
    }

    public static class FixedSpeedScroller extends Scroller {
        //default to 400
        private int mDuration = 400;


        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        /**
         * In milliseconds; both startScroll overrides use it, so every page animation lasts this
         * long whatever distance it covers.
         */
        public void setDuration(int time) {
            mDuration = time;
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Overridden as well so the four-argument call, which carries no duration, also gets
         * mDuration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
