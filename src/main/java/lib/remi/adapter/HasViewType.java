/*
 * Lets an item pick its own view type, which takes precedence in ItemViewTypeMapper.
 */
package lib.remi.adapter;

public interface HasViewType {
    int viewType();
}
