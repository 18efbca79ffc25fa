/*
 * Default load-more marker item, which RetrofitAdapter renders as its loading row.
 */
package lib.remi.adapter;

public class LoadMoreObject implements IsLoadMoreObject {

}
