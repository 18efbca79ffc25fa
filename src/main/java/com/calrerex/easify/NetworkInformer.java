/*
 * Switches among up to five caller-supplied views for the loading, no-network, loaded, empty and
 * error states, so that at most one is visible at a time. Each state method first hides every
 * view, then shows its own; views passed as null are skipped, so callers may leave out states they
 * don't display.
 */
package com.calrerex.easify;

import android.view.View;

public class NetworkInformer {
    private View loading, noNetwork, notLoading, empty, error;

    public NetworkInformer(View loading, View noNetwork, View notLoading, View empty, View error) {
        this.loading = loading;
        this.noNetwork = noNetwork;
        this.notLoading = notLoading;
        this.empty = empty;
        this.error = error;
    }

    public void onLoading() {
        allVis(View.GONE);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void onNoNetwork() {
        allVis(View.GONE);
        if (noNetwork != null) {
            noNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loaded state shows the view passed as notLoading.
     */
    public void onLoaded() {
        allVis(View.GONE);
        if (notLoading != null) {
            notLoading.setVisibility(View.VISIBLE);
        }
    }

    public void onEmpty() {
        allVis(View.GONE);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    public void onError() {
        allVis(View.GONE);
        if (error != null) {
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one visibility to every non-null view; GONE, unlike INVISIBLE, also frees their
     * layout space.
     */
    private void allVis(int vis) {
        if (loading != null) {
            loading.setVisibility(vis);
        }
        if (noNetwork != null) {
            noNetwork.setVisibility(vis);
        }
        if (notLoading != null) {
            notLoading.setVisibility(vis);
        }
        if (empty != null) {
            empty.setVisibility(vis);
        }
        if (error != null) {
            error.setVisibility(vis);
        }
    }
}
