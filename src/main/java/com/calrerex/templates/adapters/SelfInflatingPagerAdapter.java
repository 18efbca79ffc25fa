/*
 * Supplies ViewPager pages by inflating a layout for each position, optionally keeping each page's
 * view in a cache keyed by position. instantiateItem takes the cached view or creates one,
 * attaches it and calls both bindView variants. destroyItem only detaches the view, so cached
 * views survive and are reattached on a later visit.
 */
package com.calrerex.templates.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class SelfInflatingPagerAdapter extends PagerAdapter {

    /**
     * Keyed by position and filled only while useCache is on; this class never empties it.
     */
    private SparseArray<View> views = new SparseArray<>();
    private LayoutInflater inflater;
    /**
     * Turning this off after pages were cached stops reuse, but the stored views are kept.
     */
    private boolean useCache = true;

    public SelfInflatingPagerAdapter() {
    }

    public SelfInflatingPagerAdapter(boolean useCache) {
        this.useCache = useCache;
    }


    public SparseArray<View> getCachedViews() {
        return views;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public abstract int getLayoutId(int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Example: with the cache on, the first visit to position 2 inflates and stores a view; a
        // later visit reuses it, and bindView gets fromCache true.
        boolean fromCache = useCache && views.get(position) != null;
        if (fromCache) {
            view = views.get(position);
            ViewGroup parent = (ViewGroup) view.getParent();
            // A cached view may still be attached to an old container, and addView throws for a
            // child that already has a parent, so it is detached first.
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = createView(container, position);
            if (useCache) {
                views.put(position, view);
            }
        }
        container.addView(view);
        // The deprecated two-argument bindView is still called first, then the abstract one.
        bindView(view, position);
        bindView(view, position, fromCache);
        return view;
    }

    public View createView(ViewGroup container, int position) {
        // The inflater is created lazily from the first container's context and reused for later
        // pages.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        // attachToRoot is false because instantiateItem adds the view itself.
        return inflater.inflate(getLayoutId(position), container, false);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container,
                            int position,
                            @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
    }


    @Deprecated
    public void bindView(View view, int position) {
    }

    public abstract void bindView(View view, int position, boolean fromCache);
}
