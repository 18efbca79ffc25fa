/*
 * Watches connectivity broadcasts through a receiver registered on the given context and reports
 * whether an active, connected network exists. Call listen to start and stopListening to stop; the
 * listening flag keeps listen from registering twice, and subclasses override networkChanged to
 * receive each result.
 */
package com.calrerex.easify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkListener {

    private Context context;
    private BroadcastReceiver networkChangeReceiver;
    private boolean listening;

    public NetworkListener(Context context) {
        listening = false;
        this.context = context;
        networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores the intent's contents and queries the ConnectivityManager again on each
                // broadcast.
                networkChanged(isNetworkAvailable());
            }
        };
    }

    public void listen() {
        if (listening) return;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkChangeReceiver, filter);
        listening = true;
    }

    public void stopListening() {
        try {
            // Android throws when unregistering a receiver that isn't registered, so the exception
            // is swallowed and the flag is reset either way.
            context.unregisterReceiver(networkChangeReceiver);
        } catch (Throwable th) {
            // receiver was not registered
        }
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void networkChanged(boolean isNetworkEnable) {}
}
