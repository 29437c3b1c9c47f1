/*
 * Holds a Context so callers can ask Helper.checkInternetConnection whether the active network is
 * connected.
 */
package com.drarador.delivery;

import android.content.Context;

/**
 * Object form of Helper.checkInternetConnection.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Helper.checkInternetConnection(context);
    }
}
