/*
 * Marker for list items that stand for the trailing load-more row.
 */
package lib.remi.adapter;

public interface IsLoadMoreObject {

}
