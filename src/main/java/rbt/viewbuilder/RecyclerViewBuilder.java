/*
 * Builds a RecyclerView through chained calls, where the inherited constructor creates the view
 * and each setter changes it and returns the builder. Each layout-manager method installs a new
 * LinearLayoutManager, StaggeredGridLayoutManager or GridLayoutManager, so the last one called
 * wins. The short overloads fill in vertical orientation and no reversal.
 */
package rbt.viewbuilder;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * this class Will help you simply build RecyclerView
 */


public class RecyclerViewBuilder extends ViewGroupBuilder<RecyclerView, RecyclerViewBuilder> {
    public RecyclerViewBuilder(Context context) {
        super(context);
    }

    @Override
    public RecyclerView generateView(Context context) {
        return new RecyclerView(context);
    }

    public RecyclerViewBuilder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        generatedView.setLayoutManager(layoutManager);
        return this;
    }

    public RecyclerViewBuilder setMostCommonLayoutManager() {
        // Delegates down the overload chain: VERTICAL orientation, then reverseLayout false,
        // ending in the three-argument version.
        return setMostCommonLayoutManager(LinearLayoutManager.VERTICAL);
    }

    public RecyclerViewBuilder setMostCommonLayoutManager(int orientation) {
        return setMostCommonLayoutManager(orientation, false);
    }

    public RecyclerViewBuilder setMostCommonLayoutManager(int orientation, boolean reverseLayout) {
        generatedView.setLayoutManager(new LinearLayoutManager(context, orientation, reverseLayout));
        return this;
    }
    /**
     * span is the number of columns here because items flow vertically; any earlier layout manager
     * is replaced.
     */
    public RecyclerViewBuilder verticalStaggeredManager(int span) {
        generatedView.setLayoutManager(new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL));
        return this;
    }
    public RecyclerViewBuilder horizontalStaggeredManager(int span) {
        generatedView.setLayoutManager(new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.HORIZONTAL));
        return this;
    }
    public RecyclerViewBuilder setGridLayoutManager(int span) {
        return setGridLayoutManager(span, GridLayoutManager.VERTICAL, false);
    }

    /**
     * A null spanSizeLookup keeps GridLayoutManager's default of one span per item. A non-null one
     * can widen items; for example, returning spanCount for position 0 makes that item fill the
     * whole row.
     */
    public RecyclerViewBuilder gridLayoutManager(int spanCount, @Nullable GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
        if (spanSizeLookup != null) {
            layoutManager.setSpanSizeLookup(spanSizeLookup);
        }
        generatedView.setLayoutManager(layoutManager);
        return this;
    }

    public RecyclerViewBuilder setGridLayoutManager(int spanCount, int orientation, boolean reverseLayout) {
        generatedView.setLayoutManager(new GridLayoutManager(context, spanCount, orientation, reverseLayout));
        return this;
    }

    public RecyclerViewBuilder setAdapter(RecyclerView.Adapter adapter) {
        generatedView.setAdapter(adapter);
        return this;
    }
}
