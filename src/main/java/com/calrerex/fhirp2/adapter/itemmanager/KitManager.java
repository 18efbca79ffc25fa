/*
 * Binds kits into item_kit rows and keeps one kit selected, starting at position 0, which is drawn
 * in a darker shade of its color. It tracks the selected position and the holder showing it. A tap
 * on another row moves the selection and recolors the old and new rows, while a tap on the
 * selected row only forwards the click to KitAdapter.onItemClick.
 */
package com.calrerex.fhirp2.adapter.itemmanager;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.calrerex.fhirp2.R;
import com.calrerex.fhirp2.adapter.KitAdapter;
import com.calrerex.fhirp2.adapter.viewholder.KitViewHolder;
import com.calrerex.fhirp2.service.model.Kit;
import com.calrerex.fhirp2.utils.ViewTypes;

import lib.remi.adapter.MultiViewTypeArrayAdapter;

public class KitManager extends MultiViewTypeArrayAdapter.LayoutInflaterItemManager<Kit, KitViewHolder> implements ViewTypes {
    private KitViewHolder selectedHolder;
    private int selectedPosition =0;
    private int previousPosition =0;
    private KitAdapter adapter;

    public KitManager(KitAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void bindViewHolder(@NonNull KitViewHolder holder, int position, Kit item) {
        // Remembers the holder bound at the selected position so its color can be reset later,
        // and forgets it once it is recycled for another kit.
        if (selectedPosition ==position)
            selectedHolder =holder;
        else if (selectedHolder ==holder)
            selectedHolder =null;

        holder.title.setText(item.title);
        holder.price.setText(item.price);

        // Every bind sets the background, so a recycled holder always shows the selected or plain
        // color of its current position.
        holder.itemView.setBackgroundColor(getKitColor(item, selectedPosition == position));

        holder.itemView.setOnClickListener(v->{
            // The position is read from the holder at tap time, not the one captured at bind, to
            // compare with the current selection.
            if (selectedPosition ==getHolderPosition(holder))
                adapter.onItemClick(holder,position,item);
            else
            {
                previousPosition = selectedPosition;
                // The old item's color is reset before selectedHolder is replaced, because after
                // that the old holder is no longer reachable. An old item out of view has no
                // holder, and gets its color when it is bound again.
                if (selectedHolder !=null)
                    selectedHolder.itemView.setBackgroundColor(getKitColor(adapter.items.get(previousPosition),false));
                selectedPosition =getHolderPosition(holder);
                selectedHolder=holder;
                adapter.onItemClick(holder,position,item);
                selectedHolder.itemView.setBackgroundColor(getKitColor(item,true));
            }
        });
    }

    public int getHolderPosition(KitViewHolder holder) {
        return holder.getAdapterPosition();
    }

    @Override
    public int getViewType(Kit item, int position) {
        return 3;
    }

    @Override
    public KitViewHolder createHolder(View view, int viewType) {
        return new KitViewHolder(view);
    }

    /**
     * An empty or null color gives fixed grays, 0xffEFEFEF or 0xffA9A9A9 when selected. Otherwise
     * the string goes to Color.parseColor, which throws IllegalArgumentException on text it cannot
     * parse.
     */
    public int getKitColor(Kit kit,boolean mustDarken) {
        if (!TextUtils.isEmpty(kit.color))
        {
            if (!mustDarken)
                return Color.parseColor(kit.color);
            else
                return darken(Color.parseColor(kit.color), .1f);
        }
        else
            return mustDarken ? 0xffA9A9A9 : 0xffEFEFEF;
    }

    /**
     * Scales red, green and blue by 1 - fraction and keeps alpha; with fraction .1, a channel of
     * 200 becomes 180 and 255 becomes 229 after truncation.
     */
    public static int darken(int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenColor(red, fraction);
        green = darkenColor(green, fraction);
        blue = darkenColor(blue, fraction);
        int alpha = Color.alpha(color);

        return Color.argb(alpha, red, green, blue);
    }

    private static int darkenColor(int color, double fraction) {
        // The cast truncates toward zero, and the max with 0 keeps a fraction above 1 from giving
        // a negative channel.
        return (int) Math.max(color - (color * fraction), 0);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_kit;
    }
}
