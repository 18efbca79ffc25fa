/*
 * Shows a list as ViewPager pages: each page inflates layoutId() and hands the view and its item
 * to bind. The constructor then starts a PagerAutoScroller at once. The list is kept by reference,
 * and later changes to it are not announced to the adapter.
 */
package com.calrerex.templates.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public abstract class AutoSlider<T> {

    private PagerAutoScroller autoScroller;
    private LayoutInflater inflater;
    private List<T> items;

    public AutoSlider(ViewPager viewPager, long delay, List<T> items) {
        this.items = items;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return AutoSlider.this.items.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The inflater is taken from the first container's context and reused for every
                // later page.
                if (inflater == null) {
                    inflater = LayoutInflater.from(container.getContext());
                }
                // Inflated without attaching so that addView below adds it exactly once; the
                // returned view is the page key that isViewFromObject matches by identity.
                View v = inflater.inflate(layoutId(), container, false);
                AutoSlider.this.bind(v, AutoSlider.this.items.get(position));
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        autoScroller = new PagerAutoScroller(viewPager, delay);
        autoScroller.start();
    }

    public abstract void bind(View view, T item);

    public abstract int layoutId();

}
