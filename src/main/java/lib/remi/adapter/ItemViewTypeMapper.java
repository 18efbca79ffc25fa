/*
 * Resolves a view type per item. A HasViewType item answers for itself; otherwise its exact
 * runtime class name is looked up, and unmapped classes get 0. The list and position arguments are
 * ignored.
 */
package lib.remi.adapter;

import java.util.HashMap;
import java.util.List;

public class ItemViewTypeMapper implements ViewTypeManager {
    private HashMap<String, Integer> map = new HashMap<>();

    public ItemViewTypeMapper map(Class clazz, int viewType) {
        map.put(clazz.getName(), viewType);
        return this;
    }

    @Override
    public int getViewType(List items, Object item, int position) {
        if (item instanceof HasViewType) {
            return ((HasViewType) item).viewType();
        }

        Integer type = map.get(item.getClass().getName());
        if (type == null) {
            return 0;
        }

        return type;
    }
}
