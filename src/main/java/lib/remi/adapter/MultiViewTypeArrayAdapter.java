/*
 * Hands view types, holder creation and binding to item managers chosen by item class. Managers
 * are stored by class key, and a second table maps each view type back to a key. getItemViewType
 * and onBindViewHolder start from an item, while onCreateViewHolder only gets a view type. Click
 * listeners are kept per view type and reached through onItemClick, and the nested abstract
 * managers inflate a layout resource picked per view type.
 */
package lib.remi.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class MultiViewTypeArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends ArrayListAdapter<T, VH> {

    private LayoutInflater layoutInflater;

    private HashMap<String, ItemManager> itemManagers = new HashMap<>();
    /**
     * Maps view type to class key. A manager must be attached with every view type its getViewType
     * returns, or onCreateViewHolder finds no manager for that type.
     */
    private SparseArray<String> itemManagerKeys = new SparseArray<>();

    private HashMap<Integer, ItemManager.ItemClickListener> itemClickListeners = new HashMap<>();

    /**
     * Layout-resource manager with a table from view type to layout. Unmapped types, or types
     * mapped to 0, fall back to the default layout id.
     */
    public abstract static class LayoutMapperItemManager<T, VH extends RecyclerView.ViewHolder> extends LayoutInflaterItemManager<T, VH> {
        private SparseIntArray layoutIdMap = new SparseIntArray();
        private int defaultLayoutId;


        public LayoutMapperItemManager() {

        }

        public LayoutMapperItemManager(int defaultLayoutId) {
            this.defaultLayoutId = defaultLayoutId;
        }

        public LayoutInflaterItemManager<T, VH> map(int viewType, @LayoutRes int layoutId) {
            layoutIdMap.put(viewType, layoutId);
            return this;
        }

        @Override
        public @LayoutRes
        int getLayoutId(int viewType) {
            int layoutId = layoutIdMap.get(viewType, 0);
            if (layoutId == 0) {
                return defaultLayoutId;
            }
            return layoutId;
        }
    }

    /**
     * Inflates getLayoutId(viewType) into the parent without attaching it, then passes the view to
     * createHolder.
     */
    public abstract static class LayoutInflaterItemManager<T, VH extends RecyclerView.ViewHolder> implements ItemManager<T, VH> {

        public abstract @LayoutRes
        int getLayoutId(int viewType);

        @Override
        public VH createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType) {
            View view = inflater.inflate(getLayoutId(viewType), parent, false);
            return createHolder(view, viewType);
        }

        public abstract VH createHolder(View view, int viewType);

    }

    public interface ItemManager<T, VH extends RecyclerView.ViewHolder> {
        int getViewType(T item, int position);

        void bindViewHolder(@NonNull VH holder, int position, T item);

        VH createViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType);

        interface ItemClickListener<T, VH> {
            void onItemClick(VH holder, int position, T item);
        }
    }

    /**
     * Registers the manager under the class name and points each given view type at it. Attaching
     * the same class again replaces its manager, and a view type reused by another class now leads
     * to that class's manager.
     */
    public <E, VH extends RecyclerView.ViewHolder> void attachItemManager(Class<E> clazz, ItemManager<E, VH> manager, int... viewTypes) {
        String key = getClassKey(clazz);
        itemManagers.put(key, manager);
        for (int viewType : viewTypes) {
            itemManagerKeys.put(viewType, key);
        }
    }

    /**
     * Removes the class's manager but unlinks only the view types passed here. Other types still
     * name the key, and lookups for them return null.
     */
    public <E> void detachItemManager(Class<E> clazz, int... viewTypes) {
        String key = getClassKey(clazz);
        itemManagers.remove(key);
        for (int viewType : viewTypes) {
            itemManagerKeys.remove(viewType);
        }
    }

    /**
     * Lookups use the exact runtime class, so a subclass instance needs its own registration
     * unless this is overridden.
     */
    protected String getClassKey(Class clazz) {
        return clazz.getName();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is made from the first parent's context and reused for later holders.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ItemManager manager = getItemManager(viewType);
        return (VH) manager.createViewHolder(parent, layoutInflater, viewType);
    }

    public <V extends ItemManager> V getItemManager(int viewType) {
        String key = itemManagerKeys.get(viewType);
        return (V) itemManagers.get(key);
    }

    @Override
    public void onItemClick(VH holder, int position, T itemData) {
        super.onItemClick(holder, position, itemData);
        // View types without a listener are ignored once the base hook has run.
        if (!itemClickListeners.containsKey(holder.getItemViewType())) {
            return;
        }
        ItemManager.ItemClickListener listener = itemClickListeners.get(holder.getItemViewType());
        listener.onItemClick(holder, position, itemData);
    }

    public void removeItemClickListener(int viewType) {
        setItemClickListener(viewType, null);
    }

    /**
     * Keeps at most one listener per view type: a new one replaces the old, and null just removes
     * it.
     */
    public <ObjectType, ViewHolder> void setItemClickListener(int viewType, ItemManager.ItemClickListener<ObjectType, ViewHolder> listener) {
        if (itemClickListeners.containsKey(viewType)) {
            itemClickListeners.remove(viewType);
        }

        if (listener != null) {
            itemClickListeners.put(viewType, listener);
        }

    }

    /**
     * Unchecked cast, so a wrong target type fails where the caller uses the result.
     */
    public <V extends T> V getCasted(int position) {
        return (V) items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T itemData = items.get(position);
        ItemManager manager = itemManagers.get(getClassKey(itemData.getClass()));
        if (manager == null) {
            Log.w("ItemManager", "no item manager found for " + itemData.getClass().getName());
        }
        manager.bindViewHolder(holder, position, itemData);
    }

    @Override
    public int getItemViewType(int position) {
        T itemData = items.get(position);
        ItemManager manager = itemManagers.get(getClassKey(itemData.getClass()));
        if (manager == null) {
            // For List items the class of the first entry is logged too, since all lists of one
            // class share a class key.
            Log.w("ItemManager", "no item manager found for " + getClassKey(itemData.getClass()) + " at class " + String.valueOf(getClass()));
            if (itemData instanceof List) {
                List l = (List) itemData;
                if (!l.isEmpty()) {
                    Log.w("ItemManager", "list item type is " + getClassKey(l.get(0).getClass()));
                }
            }
        }
        return manager.getViewType(itemData, position);
    }

    public <V extends T> V cast(T itemData) {
        return (V) itemData;
    }
}
