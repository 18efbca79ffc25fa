/*
 * Implemented by components whose content loading can be started on request.
 */
package lib.remi.adapter;

public interface Loadable {
    void startLoading();
}
