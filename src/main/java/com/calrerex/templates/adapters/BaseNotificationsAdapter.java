/*
 * Shows notification rows with a title, a description and an optional image, and wires any
 * InfiniteRetrofitAdapter into a page with a vertical list. attachToListPage sets a linear layout
 * manager and the adapter, then can start the first load at offset 0. bind fills each row, loads
 * the image only when getImageAddress gives one, and passes clicks to onItemClick.
 */
package com.calrerex.templates.adapters;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.partotemplates.R;
import com.calrerex.easify.Theme;
import com.calrerex.templates.retro.NotificationModel;
import com.calrerex.templates.ui.ListPage;
import com.calrerex.templates.ui.RecyclerViewPage;
import com.squareup.picasso.Picasso;

public abstract class BaseNotificationsAdapter
        extends InfiniteRetrofitAdapter<NotificationModel, BaseNotificationsAdapter.NotificationViewHolder> {

    /**
     * ListPage variant; unlike the RecyclerViewPage overload, it registers no state listener on
     * the adapter.
     */
    public static void attachToListPage(ListPage listPage,
                                        InfiniteRetrofitAdapter adapter,
                                        boolean shouldLoadFirst) {
        listPage.setLayoutManager(new LinearLayoutManager(listPage.getContext()));
        listPage.setAdapter(adapter);
        if (shouldLoadFirst) {
            // Offset 0 marks the load as a refresh, so the adapter replaces its rows and observers
            // see LOADING.
            adapter.onLoadMore(0, 0);
        }
    }

    @Deprecated
    public static void attachToListPage(RecyclerViewPage listPage,
                                        InfiniteRetrofitAdapter adapter,
                                        boolean shouldLoadFirst) {
        listPage.list.setLayoutManager(new LinearLayoutManager(listPage.getContext()));
        listPage.list.setAdapter(adapter);
        // Registers the page as a state listener, so it receives the adapter's state changes and a
        // retry callback that reloads from offset 0.
        adapter.bindListPage(listPage);
        if (shouldLoadFirst) {
            adapter.onLoadMore(0, 0);
        }
    }

    @Override
    public NotificationViewHolder generateViewHolder(View view, int type) {
        return new NotificationViewHolder(view);
    }

    @Override
    public int itemLayoutId(int type) {
        return R.layout.item_notif;
    }

    @Override
    public void bind(final NotificationViewHolder holder, int position, final NotificationModel item) {

        holder.title.setText(item.title);
        holder.desc.setText(item.desc);

        // Layouts without an imageView stop here, so their rows get neither the foreground nor a
        // click listener.
        if (holder.imageView == null) return;

        String address = getImageAddress(item);
        // A null or empty address clears the image the recycled row may still show.
        // getImageAddress returns null unless overridden, so by default nothing loads.
        if (!TextUtils.isEmpty(address)) {
            loadImage(holder, item, address);
        } else {
            holder.imageView.setImageDrawable(null);
        }

        // Any failure while creating or setting the selector foreground is swallowed, so the row
        // still gets its click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) try {
            holder.itemView.setForeground(Theme.createSelectorDrawable(Color.GRAY, 2));
        } catch (Throwable e) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onItemClick(item, holder);
            }
        });
    }

    /**
     * Override to change how images are fetched; by default Picasso loads the address into the
     * row's imageView.
     */
    public void loadImage(NotificationViewHolder holder, NotificationModel item, String address) {
        Picasso.get().load(address).into(holder.imageView);
    }

    public String getImageAddress(NotificationModel item) {
        return null;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter; its private
     * views are read directly by the outer class's bind.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView desc;
        private ImageView imageView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

}
