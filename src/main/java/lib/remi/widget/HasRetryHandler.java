/*
 * Lets a view take the action to run when its retry control is pressed.
 */
package lib.remi.widget;

public interface HasRetryHandler {

    void handleRetry(Runnable retry);
}
