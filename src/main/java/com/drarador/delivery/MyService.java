/*
 * Runs a foreground service that reports the device's location to the server about once a minute
 * while the user is logged in. onCreate posts the persistent notification and prepares the
 * location client and a partial wake lock. onStartCommand starts a Handler loop once, with the
 * first tick after five seconds. When a network is connected, each tick re-registers a GpsReceiver
 * that reports a warning when GPS is off. It then requests the last known location, stores it in
 * the static latitude and longitude, and sends it with a computed speed. onDestroy cancels the
 * loop, unregisters the receiver and releases the wake lock.
 */
package com.drarador.delivery;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drarador.delivery.network.GpsReceiver;
import com.drarador.delivery.network.LocationCallBack;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;
import com.drarador.delivery.utils.Constants;

public class MyService extends Service {

    /**
     * Created on the thread that builds the service, so every tick runs on that thread's looper,
     * along with its rescheduling.
     */
    private Handler handler = new Handler();
    /**
     * Null until the first onStartCommand; a non-null value marks the polling loop as already
     * running.
     */
    private Runnable runnable = null;
    /**
     * Delay between ticks: 60 * 1000 ms = one minute.
     */
    private final int TIME_INTERVAL_MS = 60 * 1000;

    private SharedPreferences prefs;
    private FusedLocationProviderClient mFusedLocationClient;
    private PowerManager.WakeLock mWakelock;
    /**
     * The value -1 marks that no previous point has been recorded yet; calculateSpeed reads these
     * fields and moves them forward.
     */
    private double prevLatitude = -1D;
    private double prevLongitude = -1D;
    /**
     * The most recent logged-in coordinates, static so they are readable without a service
     * instance; updateLocation and calculateSpeed both use them.
     */
    public static double latitude;
    public static double longitude;
    GpsReceiver gpsReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // START_STICKY services can receive repeated start commands. The null check keeps a single
        // polling loop instead of adding another chain of posts each time.
        if (runnable == null) {
            setRunnable();
            setHandler();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing the pending post stops the loop, since each tick continues only by
            // re-posting itself.
            handler.removeCallbacks(runnable);
        }
        if (gpsReceiver != null) {
            unregisterReceiver(gpsReceiver);
        }
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannel();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:My Wake Log");
        mWakelock.setReferenceCounted(false);


        // The notification uses channel "w01", which createNotificationChannel registers on
        // Android O and later before startForeground posts it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"w01");
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.setBigContentTitle("Drarador Delivery Driver");
        bigText.bigText("Application running in background");
        builder.setStyle(bigText);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.new_logo);
        // Make the notification max priority.
        builder.setPriority(Notification.PRIORITY_MAX);
        createNotificationChannel();
        Notification notification = builder.build();
        // startForeground with id 1 keeps the service in the foreground, showing this notification
        // for as long as it runs.
        startForeground(1, notification);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The push message service posts on this same "w01" id, so both share one channel.
            NotificationChannel channel = new NotificationChannel("w01", "w01", importance);
            channel.setDescription("w01");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the tick. With no network it only reschedules. With a network it refreshes the GPS
     * receiver, checks permissions and then requests the last location asynchronously, so the
     * upload happens after the tick has already rescheduled itself.
     */
    private void setRunnable() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {

                    // Unregistering the previous receiver before creating a new one keeps only one
                    // registered, so each minute does not add another listener.
                    if (gpsReceiver != null) {
                        unregisterReceiver(gpsReceiver);
                    }
                    gpsReceiver = new GpsReceiver(new LocationCallBack() {
                        @Override
                        public void onLocationTriggered() {

                            Log.v("AGAGAGAG", "Api CAll");
                            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            // When a providers-changed broadcast arrives and the GPS provider is
                            // off, the server is sent a location service warning for this driver.
                            if (!gps_enabled) {
                                turnOffLocation();
                            }


                        }
                    });

                    registerReceiver(gpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));

                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        // Without either location permission, the tick reschedules and returns
                        // here, so it never reaches the second postDelayed at the end.
                        handler.postDelayed(runnable, TIME_INTERVAL_MS);
                        return;
                    }

                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    // A new wake lock replaces the field on every tick; onSuccess acquires it and
                    // releases it around the upload.
                    mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:My Wake Log");
                    mWakelock.setReferenceCounted(false);



                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {

                                    // getLastLocation can succeed with null when no location is
                                    // cached, and then nothing is sent this tick.
                                    if (location != null) {

                                        if (mWakelock != null && !mWakelock.isHeld()) {
                                            mWakelock.acquire();
                                        }
                                        Log.e("Error", "Called");

                                        // Coordinates are stored and uploaded only while logged
                                        // in; ticks while logged out leave the static fields
                                        // unchanged.
                                        if (prefs.getBoolean("isLoggedIn", false)) {
                                            latitude = location.getLatitude();
                                            longitude = location.getLongitude();
                                            if (isNetworkAvailable()) {
                                                updateLocation();
                                            }
                                        }
                                        if (mWakelock != null && mWakelock.isHeld()) {
                                            mWakelock.release();
                                        }

                                    }
                                }
                            });
                }

                // Reached whether or not a network was available; the location request above
                // completes later on its own.
                handler.postDelayed(runnable, TIME_INTERVAL_MS);
            }
        };
    }

    private void setHandler() {
        // The first tick runs 5000 ms after the loop starts, and later ticks follow every
        // TIME_INTERVAL_MS.
        handler.postDelayed(runnable, 5000);
    }

    /**
     * Sends one GET carrying the driver id and office name from preferences, the static
     * coordinates and a speed. The speed is calculateSpeed() in miles times 60, rounded up to an
     * int: a 1609.34 m move gives 1.0 * 60 = 60. Building the URL calls calculateSpeed, which also
     * moves its previous point forward.
     */
    private void updateLocation() {

        String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?type=driver_location&driver_id="
                + prefs.getString("home_driver_id", "") + "&latitude=" + latitude + "&longitude=" + longitude
                + "&office_name=" + prefs.getString("office_name", "") + "&device_type=android&speed=" + (int) Math.ceil(calculateSpeed() * 60);
        Log.e("Error", "driver_location");

        AsyncHttpClient client = new AsyncHttpClient();
        // Each request times out after 1500 ms. Failure and retry callbacks do nothing, so the
        // next tick's upload replaces a missed one.
        client.setTimeout(1500);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // A reply whose RESULT is OK only has its DATA msg logged; the catch swallows
                    // malformed JSON or missing keys.
                    if (object.getString("RESULT").equals("OK")) {
                        JSONObject data = object.getJSONObject("DATA");
                        Log.e("Error", data.getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFinish() {

            }

        });

    }

    /**
     * Sends the location service warning for the stored driver id. The reply is parsed but changes
     * no state.
     */
    private void turnOffLocation() {

        String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?"
                + "type=Locationservicewarning&driver_id="
                + prefs.getString("home_driver_id", "");
        Log.e("ErrorPARA", url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1500);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    object.getString("RESULT").equals("OK");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFinish() {

            }

        });

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started and never bound.
        return null;
    }


    /**
     * True only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the straight-line distance in miles between the current static coordinates and the
     * previous recorded point, then makes the current point the new previous one. On the first
     * call results[0] stays 0, so it returns 0 and only records the point, unless latitude or
     * longitude is exactly 0. Example: 804.67 m / 1609.34 = 0.5 miles.
     */
    private float calculateSpeed() {
        float[] results = new float[1];
        if (prevLatitude != -1D && prevLongitude != -1D) {
            Location.distanceBetween(latitude, longitude, prevLatitude, prevLongitude, results);
            prevLatitude = latitude;
            prevLongitude = longitude;
        } else if (latitude != 0 && longitude != 0) {
            prevLatitude = latitude;
            prevLongitude = longitude;
        }
        return results[0] / 1609.34f;
    }
}
