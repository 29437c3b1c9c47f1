/*
 * Keeps the app in the foreground and, on a repeating timer, reports the device's latest known
 * position to a web endpoint. onCreate connects a GoogleApiClient, posts the foreground
 * notification, builds a LocationUpdatesComponent with this service as its listener, and schedules
 * runnableCode. On each tick the runnable checks the GPS provider. When GPS is on, it asks the
 * component for updates, sends mLastLocation (filled in by onLocationUpdate) and reposts itself.
 * When GPS is off, it sends a warning request and stops the service. Driver id and office name
 * come from default shared preferences, and onDestroy cancels the timer and releases the location
 * sources.
 */
package com.drarador.delivery.locations;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drarador.delivery.DatabaseHandler;
import com.drarador.delivery.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashSet;

import org.json.JSONObject;
import com.drarador.delivery.utils.Constants;

public class LocationUpdateService extends Service implements LocationUpdatesComponent.ILocationProvider, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static LocationUpdateService mInstance;
    //Google api client for googleApi connection
    private GoogleApiClient googleApiClient;
    //Current location for this service
    private Location mLastLocation;

    //this is our default time interval
    private long TIME_INTERVAL = 8000;
    /**
     * Id for the notification posted by startForeground(); startMyOwnForeground posts under id 2
     * instead.
     */
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Set only by the one-argument constructor; startForeground() passes it to
     * Notification.Builder.
     */
    private Context context;
    /**
     * Created in onCreate with this service as its provider, so positions come back through
     * onLocationUpdate.
     */
    LocationUpdatesComponent locationUpdatesService;
    /**
     * Used only to test, on each tick, whether the GPS provider is enabled.
     */
    LocationManager locationManager;
    /**
     * Default shared preferences, the source of home_driver_id and office_name for both requests;
     * an absent key yields an empty string.
     */
    SharedPreferences sh;
    SharedPreferences.Editor sh1;

    /**
     * No-argument constructor, the form Android calls when it creates the service from an Intent.
     */
    public LocationUpdateService() {
    }

    public LocationUpdateService(Context context) {
        this.context = context;
    }

    /**
     * Plain start with an explicit-class Intent; any exception from the start call is printed and
     * swallowed, so callers get no signal of failure.
     */
    public static void startService(Context context) {
        try {
            context.startService(new Intent(Intent.ACTION_MAIN).setClass(context, LocationUpdateService.class));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * From Android O on, startForegroundService obliges the service to call startForeground
     * shortly after starting, which onCreate does through startMyOwnForeground; earlier versions
     * fall back to startService.
     */
    public static void checkServiceWithStart(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                try {
                    context.startForegroundService(new Intent(Intent.ACTION_MAIN).setClass(context, LocationUpdateService.class));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                startService(context);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Checks whether the service is ready or not
     *
     * @return : boolean value as true if ready else false
     */
    private static boolean isReady() {
        return mInstance != null;
    }

    /**
     * Creates the google api client
     */
    private void createGoogleApi() {
        // The client is built once and reused; later calls only reconnect it.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // connect() returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed.
        googleApiClient.connect();
    }

    /**
     * Get the instance of the service
     *
     * @return the service instance
     */
    public static LocationUpdateService getInstacne() {
        return mInstance;
    }

    /**
     * Services callbacks
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The connection completes asynchronously, and onConnected then calls
        // locationUpdatesService.onStart(), a field assigned further down in this method.
        createGoogleApi();
        sh = PreferenceManager.getDefaultSharedPreferences(LocationUpdateService.this);
        // O and later need a notification channel, which startMyOwnForeground creates; older
        // versions use the channel-less startForeground().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground();
        }

        db = new DatabaseHandler(LocationUpdateService.this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationUpdatesService = new LocationUpdatesComponent(this);
        locationUpdatesService.onCreate(this);
        // The first tick runs 5000 ms after creation; each tick then reposts itself TIME_INTERVAL
        // (8000 ms) later, so a position is sent roughly every 8 s.
        handler.postDelayed(runnableCode, 5000);
    }


    /**
     * Built on the thread that constructs the service, so ticks run on that thread's looper; set
     * to null when GPS is found off, a case onDestroy checks for.
     */
    Handler handler = new Handler();
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            // GPS switched off: report it and stop the service
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The warning is sent before stopping; the request is asynchronous and is not
                // awaited.
                turnOffLocation();

                // stopSelf leads to onDestroy; handler is nulled just after, so onDestroy skips
                // its removeCallbacks.
                stopSelf();
                handler.removeCallbacks(runnableCode);
                handler = null;
                return;
            }

            // Updates are requested on every tick; the position sent below is whatever
            // onLocationUpdate last stored, which may predate this request.
            locationUpdatesService.requestLocationUpdates();
            // Drops any queued copy of this runnable so that, after the repost below, only one
            // tick is pending.
            handler.removeCallbacks(runnableCode);
            updateLocation();
            // Reposting keeps the cycle alive; without this line the report would be sent once.
            handler.postDelayed(this, TIME_INTERVAL);

        }
    };
    DatabaseHandler db;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only in started mode.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then receive a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // stopped at logout: no more position is sent
        if (handler != null) {
            // Stops further ticks before the location sources are released below.
            handler.removeCallbacks(runnableCode);
        }
        locationUpdatesService.removeLocationUpdates();
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Only the latest fix is kept; each tick reads it when building its report.
        mLastLocation = location;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Location updates start only once Play services has connected.
        locationUpdatesService.onStart();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Static, so one set is shared across the process; gettingJobId replaces it wholesale instead
     * of merging.
     */
    public static HashSet<String> JOB_ID = new HashSet<>();

    public static void gettingJobId(HashSet<String> jobId) {
        // Stores the caller's own set, so later changes the caller makes to it show through
        // JOB_ID.
        JOB_ID = jobId;
    }


    private void updateLocation() {

        // Builds the GET URL by plain concatenation, inserting preference values exactly as
        // stored; speed is Location.getSpeed() in metres per second. Example: latitude 51.5,
        // longitude -0.12 and speed 3.2 give "...&latitude=51.5&longitude=-0.12&...&speed=3.2".
        String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?type=driver_location&driver_id=" + sh.getString("home_driver_id", "") + "&latitude=" + mLastLocation.getLatitude() + "&longitude=" + mLastLocation.getLongitude() + "&office_name=" + sh.getString("office_name", "") + "&device_type=android&speed=" + mLastLocation.getSpeed();

        Log.e("Error", "driver_location");
        AsyncHttpClient client = new AsyncHttpClient();


        // The 1500 ms timeout is well inside the 8000 ms tick interval.
        client.setTimeout(1500);
        // The response is handled asynchronously; the tick does not wait for it.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // Expects a JSON object; when RESULT is "OK", DATA.msg is logged. Malformed
                    // JSON or a missing key falls into the empty catch and is ignored.
                    JSONObject obj = new JSONObject(new String(response));
                    if (obj.getString("RESULT").equals("OK")) {
                        obj = obj.getJSONObject("DATA");
                        Log.e("Error", obj.getString("msg"));
                    }

                } catch (Exception ex) {

                }
            }

            // Failures are ignored; the next tick sends a newer position anyway.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void turnOffLocation() {
        // The warning carries only the driver id; an absent preference gives an empty driver_id.
        String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?type=Locationservicewarning&driver_id=" + sh.getString("home_driver_id", "");

        Log.e("ErrorPARA", url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1500);

        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // The body is parsed only to read RESULT; parse errors and failed requests are
                    // both ignored.
                    JSONObject obj = new JSONObject(new String(response));
                    obj.getString("RESULT").equals("OK");

                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /*
    This method is use for notification bar notification
     */
    public void startForeground() {

        try {
            // Pre-O path: builds a notification with no channel, title or icon from the context
            // field; any exception is printed, and the service continues without foreground
            // status.
            Notification notification = new Notification.Builder(context)
                    .build();
            startForeground(NOTIFICATION_ID, notification);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.drarador.delivery";
        String channelName = "My Background Service";
        // Creating a channel whose id already exists does not duplicate it, so repeating this on
        // every onCreate leaves a single channel.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        androidx.core.app.NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        // Ongoing keeps the notification from being swiped away while the service runs.
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Drarador Rider is online.")
                .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Posts under id 2, not NOTIFICATION_ID.
        startForeground(2, notification);
    }


}
