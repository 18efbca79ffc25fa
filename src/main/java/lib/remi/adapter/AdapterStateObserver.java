/*
 * Callback that receives the new adapter state whenever an observable reports one.
 */
package lib.remi.adapter;

public interface AdapterStateObserver extends AdapterStates {
    void onStateChanged(int state);
}
