/*
 * Maps view types to layout ids, chainable through map. An unmapped type, or one mapped to 0, gets
 * the default layout, which is 0 when the no-argument constructor was used.
 */
package lib.remi.adapter;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

public class LayoutIdMapper implements LayoutIdPresenter {

    private SparseIntArray layoutIdMap = new SparseIntArray();
    private int defaultLayoutId;


    public LayoutIdMapper() {

    }

    public LayoutIdMapper(int defaultLayoutId) {
        this.defaultLayoutId = defaultLayoutId;
    }

    public LayoutIdMapper map(int viewType, @LayoutRes int layoutId) {
        layoutIdMap.put(viewType, layoutId);
        return this;
    }

    @Override
    public @LayoutRes
    int presentLayoutId(int viewType) {
        int layoutId = layoutIdMap.get(viewType, 0);
        if (layoutId == 0) {
            return defaultLayoutId;
        }
        return layoutId;
    }

}
