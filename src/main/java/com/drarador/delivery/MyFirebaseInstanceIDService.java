/*
 * Receives push messages and device token updates. onNewToken saves the current token in the
 * default preferences. onMessageReceived wakes the screen and, for a logged-in user whose push has
 * a non-empty data payload, reads action, title and message and hands them to notify. notify opens
 * AlertActivity for the recognised actions, sets the RingtoneService sound, starts RingtoneService
 * and posts a system notification. The wake lock is a field shared by both methods, so whichever
 * one reaches its release first frees it.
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For receiving notifications
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseIIDService";
    SharedPreferences.Editor sh1;
    SharedPreferences preferences;
    SharedPreferences prefs;
    /**
     * Kept as a field so that both onMessageReceived and notify can release it.
     */
    PowerManager.WakeLock mWakelock;
    private FusedLocationProviderClient mFusedLocationClient;
    private Intent intent;
    private Notification notification;
    private boolean isCustomer = false;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        sh1 = preferences.edit();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Stores the token read from FirebaseInstanceId under device_token; commit writes it
        // synchronously before returning.
        sh1.putString("device_token", refreshedToken);
        sh1.commit();

        preferences.getBoolean("is_login", false);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("notify", message.getData().toString());
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is not reference
        // counted, so one release, at the end of notify or of this method, frees it however many
        // times it was acquired.
        mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:My Wake Log");
        mWakelock.setReferenceCounted(false);

        // Acquired without a timeout, so only the release calls below turn it off.
        if ((mWakelock != null) && (!mWakelock.isHeld())) {
            mWakelock.acquire();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sh1 = preferences.edit();
        String action;
        // Pushes are ignored unless the isLoggedIn flag is set, though the screen is still woken
        // and then released.
        boolean isUserLoggedIn = preferences.getBoolean("isLoggedIn", false);
        if (isUserLoggedIn && (message.getData().size() > 0)) {
            try {
                // The data map becomes a JSONObject. A missing action, title or message key throws
                // JSONException, which drops the push with no notification at all.
                JSONObject data = new JSONObject(message.getData());
                action = data.getString("action");
                if (data.length() > 0) {
                    // title is passed twice, as title and as jobId, so the job_id extra carries
                    // the title text.
                    notify(MyFirebaseInstanceIDService.this, action, data.getString("title"), data.getString("message"), data.getString("title"));
                }

            } catch (JSONException e) {

            }
        }
        // When notify ran, it has already released the lock and this check skips. When the push
        // was ignored or threw, the release happens here.
        if ((mWakelock != null) && (mWakelock.isHeld())) {
            mWakelock.release();
        }

    }


    private void notify(Context context, String action, String title, String message, String jobId) {
        // An empty title becomes "1" for the dialog extras and the notification title, while jobId
        // keeps the original text.
        if (title.equals("")) {
            title = "1";
        }

        // The new_job, update_job and message branches need Constants.isAppOnAndLoggedIn. cust_job
        // and newBiddingJob open the alert regardless, and newBiddingJob is matched ignoring case.
        // An action that matches none of them still gets the notification below.
        if (Constants.isAppOnAndLoggedIn && action.equals("new_job")) {
            Constants.showNewJobs = true;
            // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
            Intent alertActivity = new Intent(context, AlertActivity.class);
            alertActivity.putExtra("action", action);
            alertActivity.putExtra("job_id", jobId);
            alertActivity.putExtra("title", title);
            alertActivity.putExtra("message", message);
            alertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alertActivity);
            // ringtoneId is static and is set before startService below. An action that matches no
            // branch leaves the value from the previous push.
            RingtoneService.ringtoneId = R.raw.jobsound;
        } else if (Constants.isAppOnAndLoggedIn && action.equals("update_job")) {
            Constants.showNewJobs = false;

            Intent alertActivity = new Intent(context, AlertActivity.class);
            alertActivity.putExtra("action", action);
            alertActivity.putExtra("title", title);
            alertActivity.putExtra("message", message);
            alertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RingtoneService.ringtoneId = R.raw.jobsound;
            startActivity(alertActivity);
        } else if (Constants.isAppOnAndLoggedIn && action.equals("message")) {
            RingtoneService.ringtoneId = R.raw.message_sound;
            Intent alertActivity = new Intent(context, AlertActivity.class);
            alertActivity.putExtra("action", action);
            alertActivity.putExtra("title", title);
            alertActivity.putExtra("message", message);
            alertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alertActivity);
        } else if (action.equals("cust_job")) {
            RingtoneService.ringtoneId = R.raw.jobsound;
            Intent alertActivity = new Intent(context, AlertActivity.class);
            alertActivity.putExtra("action", action);
            alertActivity.putExtra("title", title);
            alertActivity.putExtra("job_id", jobId);
            alertActivity.putExtra("message", message);
            alertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(alertActivity);
            isCustomer = true;
        } else if (action.equalsIgnoreCase("newBiddingJob")) {
            RingtoneService.ringtoneId = R.raw.message_sound;
            Intent alertActivity = new Intent(context, AlertActivity.class);
            alertActivity.putExtra("action", action);
            alertActivity.putExtra("title", title);
            alertActivity.putExtra("message", message);
            alertActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alertActivity);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);

        // The notification sound depends only on action: the job sound for new_job and update_job,
        // and the message sound for everything else. That includes cust_job, whose ringtone is the
        // job sound.
        if (action.equals("new_job") || action.equals("update_job")) {
            builder.setSound(Uri.parse("android.resource://com.drarador.delivery/" + R.raw.jobsound));
        } else {
            builder.setSound(Uri.parse("android.resource://com.drarador.delivery/" + R.raw.message_sound));
        }

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        if (useWhiteIcon) {
            try {
                builder.setSmallIcon(R.drawable.new_logo);
            } catch (Exception e) {
                builder.setSmallIcon(R.drawable.new_logo);
            }
        } else {
            builder.setSmallIcon(R.drawable.new_logo);
        }

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d("Hay12", "DCM12");

        // Starting in Android O, the following channel is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("w01");
        }

        // Starting in Android O, to display notifications, we need to
        // register them with a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its settings unchanged, so this runs
            // on every push without resetting them.
            NotificationChannel channel = new NotificationChannel("w01", "My App", NotificationManager.IMPORTANCE_HIGH);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
        startService(new Intent(context, RingtoneService.class));

        // The fixed id 2 means each push replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(2, builder.build());
        if ((mWakelock != null) && (mWakelock.isHeld())) {
            mWakelock.release();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
