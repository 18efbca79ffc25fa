/*
 * Picks a row's view type from the whole list, the item and its position.
 */
package com.calrerex.easify.adapters;

import java.util.List;

public interface AdapterViewTypeManager<T> {
    int getViewType(List<T> items, T item, int position);
}
