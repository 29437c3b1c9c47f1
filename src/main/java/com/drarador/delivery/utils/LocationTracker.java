/*
 * Holds a fused location client for a context and can build a high-accuracy location request.
 */
package com.drarador.delivery.utils;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationTracker {
    Context context;

    LocationTracker(Context context){

        this.context = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

    }

    private FusedLocationProviderClient mFusedLocationClient;

    protected void createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        // Asks for updates every 10 seconds and accepts them as often as every 5 seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }




}
