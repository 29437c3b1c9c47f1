// Stand-in for treebo's InternetConnectivityListener: told when internet access comes or goes.
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {

    void onInternetConnectivityChanged(boolean isConnected);
}
