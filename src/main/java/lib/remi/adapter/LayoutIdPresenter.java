/*
 * Chooses the layout resource to inflate for a view type.
 */
package lib.remi.adapter;

public interface LayoutIdPresenter {
    int presentLayoutId(int viewType);
}
