package lib.remi.adapter;

/**
 * Loading states shared by adapters and observers; each is a distinct int from 0 to 8.
 */
public interface AdapterStates {
    int IDLE = 0;
    /**
     * reloading
     */
    int REFRESHING = 1;
    /**
     * loading for the first time
     */
    int LOADING = 2;
    /**
     * no more page to load
     */
    int DONE = 3;
    int LOADINGMORE = 4;
    int LOADINGMORE_ERROR = 5;
    /**
     * emputy, error when loading
     */
    int ERROR = 6;
    /**
     * refreshing error
     */
    int REFRESH_ERROR = 7;
    /**
     * no result from remote source
     */
    int EMPTY = 8;
}
