/*
 * Maps an item, the list holding it and its position to a view type.
 */
package lib.remi.adapter;

import java.util.List;

public interface ViewTypeManager {
    int getViewType(List data, Object item, int position);
}
