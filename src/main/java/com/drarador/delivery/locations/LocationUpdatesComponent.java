/*
 * Wraps the fused location client for an owner that forwards its lifecycle calls. onCreate must
 * run first, because it creates the client, callback and request that every other method uses.
 * Calling any of them earlier throws NullPointerException. onStart pushes the cached fix, then
 * registers for high-accuracy updates delivered on the main looper. removeLocationUpdates stops
 * them. Every location goes to the ILocationProvider given at construction.
 */
package com.drarador.delivery.locations;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Fused location for its owner: every fix, the last known one included, goes to
 * ILocationProvider.onLocationUpdate, which may get null when no fix is known yet.
 */
public class LocationUpdatesComponent {

    public interface ILocationProvider {
        void onLocationUpdate(Location location);
    }

    /**
     * Asks for a fix about every 10 s, but accepts fixes as often as every 5 s when other clients
     * produce them.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    private ILocationProvider iLocationProvider;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;

    public LocationUpdatesComponent(ILocationProvider iLocationProvider) {
        this.iLocationProvider = iLocationProvider;
    }

    public void onCreate(Context context) {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // One callback per result carrying only its newest location, even when the batch
                // holds several.
                iLocationProvider.onLocationUpdate(locationResult.getLastLocation());
            }
        };
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Hands over the last known fix at once, then starts the updates.
     */
    public void onStart() {
        // The cached fix comes first, so the owner can have a position before the first live
        // update, which may take up to the interval.
        getLastLocation();
        requestLocationUpdates();
    }

    /**
     * Registering the same callback again replaces its earlier request.
     */
    public void requestLocationUpdates() {
        // Callbacks run on the main thread, so onLocationUpdate may touch views directly.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
    }

    public void removeLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public void getLastLocation() {
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The location is null when the device has no cached fix, so the receiver must
                // handle null.
                iLocationProvider.onLocationUpdate(location);
            }
        });
    }
}
