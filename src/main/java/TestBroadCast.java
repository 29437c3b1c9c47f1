/*
 * When a broadcast arrives and location permission is granted, this receiver holds a partial wake
 * lock and asks the fused location provider for the last known position. If a fix exists, the
 * driver is logged in and a network is connected, it sends the coordinates to the server as an
 * HTTP GET query. The fields are assigned at the start of each onReceive and later read by the
 * asynchronous success listener and by updateLocation, so they must be set before getLastLocation
 * is called.
 */
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.drarador.delivery.utils.Constants;

public class TestBroadCast extends BroadcastReceiver {

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Read both by the location listener and by updateLocation, which runs later on that
     * listener's path, so it must be assigned in onReceive before the location request.
     */
    SharedPreferences prefs;
    PowerManager.WakeLock mWakelock;

    public void onReceive(final Context context, Intent intent) {

        // Either permission is enough to continue; only when both fine and coarse are denied does
        // the receiver return without doing anything.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:My Wake Log"); // ACQUIRE CPU HANDLER
        // With reference counting off, one release frees the lock however many times it was
        // acquired, so the single release in the listener is enough.
        mWakelock.setReferenceCounted(false);
        if(!mWakelock.isHeld()) {
            mWakelock.acquire(10 * 1000L); // released by the success listener, or after 10 s if the task fails
        }

        // getLastLocation returns a cached position instead of requesting a fresh fix, and the
        // result arrives later through the listener.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null && prefs.getBoolean("isLoggedIn", false)) {
                            // The network is checked only after a location arrives; when offline,
                            // the update is dropped and never retried.
                            if(isNetworkAvailable(context))
                            updateLocation(location);
                        }
                        // Runs whether or not a request was sent, so a null location or a
                        // logged-out driver still frees the lock.
                        if(mWakelock.isHeld()) {
                            mWakelock.release();
                        }
                    }
                });

    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable(Context context)
    {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A null value becomes an empty string, and other values are UTF-8 URL-encoded, so "Main
     * Office" becomes "Main+Office". UTF-8 is always supported, so the catch branch does not run
     * in practice.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Missing preferences give empty driver_id and office_name values. The coordinates use the
     * double's string form, so 51.5 becomes "51.5", and speed is always sent as 0.
     */
    private void updateLocation(Location location) {
        AsyncHttpClient client;
        String url = Constants.SERVER + "/taxi_app/WebServices/WSv9_drv_loc.php?type=driver_location&driver_id=" +
                encodeQueryValue(prefs.getString("home_driver_id", "")) +
                "&latitude=" + location.getLatitude() +
                "&longitude=" + location.getLongitude() +
                "&office_name=" + encodeQueryValue(prefs.getString("office_name", "")) +
                "&device_type=android&speed=" + "0";

        Log.e("Error", "driver_location");
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, so the request gives up after 1.5 seconds.
        client.setTimeout(1500);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The response body is decoded with the platform default charset. DATA.msg is
                // logged only when RESULT equals "OK", and any parse error or missing key is
                // silently ignored.
                String ResultStr = new String(response);
                try {
                    JSONObject obj = new JSONObject(ResultStr);
                    if (obj.getString("RESULT").equals("OK")) {
                        Log.e("Error" ,obj.getJSONObject("DATA").getString("msg"));
                    }
                } catch (Exception e) {
                }
            }

            // Failures are ignored, and no further attempt is made on this broadcast.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
