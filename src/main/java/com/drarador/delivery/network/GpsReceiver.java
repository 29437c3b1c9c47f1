package com.drarador.delivery.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for android.location.PROVIDERS_CHANGED; hands each broadcast to its LocationCallBack,
 * which checks the providers itself.
 */
public class GpsReceiver extends BroadcastReceiver {

    private LocationCallBack locationCallBack;

    public GpsReceiver(LocationCallBack locationCallBack) {
        this.locationCallBack = locationCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        locationCallBack.onLocationTriggered();
    }
}
