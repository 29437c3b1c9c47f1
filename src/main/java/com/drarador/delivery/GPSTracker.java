/*
 * Keeps a best-effort device position. The constructor registers this object with each enabled
 * provider, GPS first and then network, and seeds the coordinates from the first cached fix it
 * finds. Both that seed and onLocationChanged pass through setLocation, which ignores null.
 * Latitude and longitude therefore hold the latest fix, or stay 0 if none arrived. No code here
 * removes the registration.
 */
package com.drarador.delivery;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Device position from the GPS and network providers. The constructor returns at once with the
 * last known fix (GPS first), or 0/0 without one or without location permission; while the
 * object lives, later fixes replace it.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates arrive at most once a minute, and only after the device has moved at least 10
     * metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        // Continues if either permission is granted. With neither, it returns before registering
        // and both coordinates stay 0.0.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // A cached GPS fix wins, and the network fix only seeds the position when GPS had
                // none.
                if (location == null) {
                    setLocation(locationManager.getLastKnownLocation(provider));
                }
            }
        }
    }

    private void setLocation(Location location) {
        // A provider with no fix yields null, which is skipped so it cannot clear an earlier
        // position.
        if (location != null) {
            this.location = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
