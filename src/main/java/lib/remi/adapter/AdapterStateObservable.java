/*
 * Contract for objects that hold an adapter state and tell registered observers when it changes.
 */
package lib.remi.adapter;

public interface AdapterStateObservable extends AdapterStates {
    void addObserver(AdapterStateObserver observer);

    boolean containsObserver(AdapterStateObserver observer);

    void removeObserver(AdapterStateObserver observer);
}
