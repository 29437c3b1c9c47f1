/*
 * Receives push messages and, for a logged-in user, turns each data payload into an alert screen,
 * a ringtone and a system notification. onMessageReceived holds a full wake lock, checks the
 * stored login flag, parses the payload's action, title and message fields and hands them to
 * notify. notify picks a branch by action, which may open AlertActivity, set the shared ringtone
 * id and update flags in Constants. It then starts RingtoneService and posts notification 2 on
 * channel "w01". The wake lock is a field so that notify can release it before onMessageReceived
 * checks it again.
 */
package com.drarador.delivery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private Intent intent;
    private Notification notification;
    private boolean isCustomer = false;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private FusedLocationProviderClient mFusedLocationClient;
    SharedPreferences prefs;
    PowerManager.WakeLock mWakelock;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("notify", remoteMessage.getData().toString());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:My Wake Log");
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. Because
        // it is not reference counted, a single release frees it however many times it was
        // acquired.
        mWakelock.setReferenceCounted(false);

        if (mWakelock != null && !mWakelock.isHeld()) {
            mWakelock.acquire();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // While the stored isLoggedIn flag is false or absent, messages are dropped without any
        // screen or notification.
        if (preferences.getBoolean("isLoggedIn", false)) {
            if (remoteMessage.getData().size() > 0) {

                try {
                    // The data map becomes a JSON object. getString throws JSONException if
                    // action, title or message is missing, and the empty catch then skips the
                    // notification silently.
                    JSONObject json = new JSONObject((remoteMessage.getData()));
                    String action = json.getString("action");
                    if (json.length() > 0) {
                        // The title is passed twice, so the job_id extra on AlertActivity carries
                        // the title value.
                        notify(this, action, json.getString("title"), json.getString("message"),json.getString("title"));
                    }
                } catch (JSONException e) {
                }
            }
        }
        // notify normally releases the lock itself. This check covers the paths that never reach
        // it, such as a parse failure, an empty payload or a logged-out user.
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }


    }


    /**
     * Shows a message in up to three ways: an AlertActivity screen for known actions, the
     * RingtoneService, and a system notification.
     */
    private void notify(Context context, String action, String title, String message, String jobId) {

        // An empty title is replaced with "1" before any branch or the notification uses it.
        if (title.equals("")) {
            title = "1";
        }

        // new_job, update_job and message open the alert screen only while
        // Constants.isAppOnAndLoggedIn is set. cust_job and newBiddingJob (the latter matched
        // ignoring case) open it regardless. Any other action shows no screen but still gets the
        // ringtone service and the notification below.
        if (Constants.isAppOnAndLoggedIn && action.equals("new_job")) {
            // Set true here and false for update_job; other actions leave it unchanged.
            Constants.showNewJobs = true;
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("job_id", jobId);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            // FLAG_ACTIVITY_NEW_TASK is required because a service context has no activity task to
            // start into.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The static ringtone id is set in every branch before RingtoneService is started at
            // the end of this method.
            RingtoneService.ringtoneId = R.raw.jobsound;
        } else if (Constants.isAppOnAndLoggedIn && action.equals("update_job")) {
            Constants.showNewJobs = false;
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RingtoneService.ringtoneId = R.raw.jobsound;
            startActivity(intent);
        } else if (Constants.isAppOnAndLoggedIn && action.equals("message")) {
            RingtoneService.ringtoneId = R.raw.message_sound;
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (action.equals("cust_job")) {
            RingtoneService.ringtoneId = R.raw.jobsound;
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("title", title);
            intent.putExtra("job_id", jobId);
            intent.putExtra("message", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            isCustomer = true;
        } else if (action.equalsIgnoreCase("newBiddingJob")) {
            RingtoneService.ringtoneId = R.raw.message_sound;
            Intent intent = new Intent(context, AlertActivity.class);
            intent.putExtra("action", action);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


        // This builder takes no channel in its constructor; the channel id is added below on
        // Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        // The notification sound is jobsound for new_job and update_job and message_sound for
        // every other action, including cust_job, whose ringtone id is jobsound.
        if (action.equals("new_job") || action.equals("update_job")) {
            builder.setSound(Uri.parse("android.resource://com.drarador.delivery/" + R.raw.jobsound));
        } else {
            builder.setSound(Uri.parse("android.resource://com.drarador.delivery/" + R.raw.message_sound));
        }

        boolean lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        if (lollipop) {

            try {

                builder.setSmallIcon(R.drawable.new_logo);

            } catch (Exception ex) {

                builder.setSmallIcon(R.drawable.new_logo);
            }

        } else {
            builder.setSmallIcon(R.drawable.new_logo);

        }

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("Hay12", "DCM12");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("w01");
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists reuses it, so running this on each
            // message keeps a single "w01" channel.
            NotificationChannel channel = new NotificationChannel("w01", "My App", NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        Intent intent = new Intent(context, RingtoneService.class);
        startService(intent);
        // Because the id is fixed at 2, each new message replaces the previous notification
        // instead of stacking.
        manager.notify(2, builder.build());

        // Releasing here frees the lock taken in onMessageReceived as soon as the notification is
        // posted.
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


}
