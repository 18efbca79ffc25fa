/*
 * Attaches a scroll listener to a RecyclerView that, on each scroll, passes the screen positions
 * of every visible row whose holder implements ParallaxableViewHolder to that row's
 * ParallaxImageView.doTranslate.
 */
package com.calrerex.easify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Parallaxellar {
    public static void makeParallax(final RecyclerView recyclerView) {
        // setOnScrollListener keeps a single listener, so this replaces any listener set earlier
        // the same way.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int[] itemPosition = new int[2];
            int[] recyclerPosition = new int[2];
            // These arrays are allocated once per listener and reused on each scroll. result holds
            // the item's screen y, the list's measured height and the list's screen y, for example
            // {500, 1000, 200} for a row at y 500 in a 1000-pixel list at y 200.
            int[] result = new int[3];

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                for (int i = 0 ; i < recyclerView.getChildCount(); i ++) {
                    View child = recyclerView.getChildAt(i);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof ParallaxableViewHolder) {
                        ParallaxImageView imageView = ((ParallaxableViewHolder) holder).getParallaxImageView();
                        holder.itemView.getLocationOnScreen(itemPosition);
                        recyclerView.getLocationOnScreen(recyclerPosition);
                        result[0] = itemPosition[1];
                        result[1] = recyclerView.getMeasuredHeight();
                        result[2] = recyclerPosition[1];
                        imageView.doTranslate(result);
                    }
                }
            }
        });
    }

    public interface ParallaxableViewHolder {
        ParallaxImageView getParallaxImageView();
    }
}
