/*
 * Exercises the app's push handling under Robolectric. Each push is a RemoteMessage holding
 * action, title and message data, handed to the service that the package manager resolves for the
 * Firebase MESSAGING_EVENT action. The tests check the posted notification, the AlertActivity and
 * RingtoneService that get started, and what the alert's OK, Cancel and back actions start, stop
 * or release. Whether an alert opens depends on loggedIn and on the static
 * Constants.isAppOnAndLoggedIn, which soundsPlay clears before each test. ShadowMediaPlayer is
 * given media info so the players the app creates can prepare and play.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push alerts: the messaging service, its notification and sound, AlertActivity and where it leads (jobs H1-H3). */
public class PushAlertsTest extends OfficeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);

    @Before
    public void soundsPlay() {
        // the device's media player: every sound of the app is one second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(AudioManager.class)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The flag is static and would otherwise keep a value set by an earlier test, so each test
        // sets it itself.
        Constants.isAppOnAndLoggedIn = false;
    }

    /** The service that holds the MESSAGING_EVENT filter, as the host picks it, created by the host. */
    private FirebaseMessagingService messagingService() throws Exception {
        // The service is resolved by its action instead of being named, so the test uses whatever
        // the manifest registers for MESSAGING_EVENT; exactly one service must match.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        Class<?> cls = Class.forName(found.get(0).serviceInfo.name);
        // create() runs onCreate, so the service is set up as the host would set it up before
        // onMessageReceived is called.
        return (FirebaseMessagingService) Robolectric.buildService(cls.asSubclass(android.app.Service.class)).create().get();
    }

    private void push(String action, String title, String message) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        data.put("title", title);
        data.put("message", message);
        // Each push goes to a freshly created service instance and carries only data, with no
        // notification payload.
        messagingService().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void newJobPushAlertsAndOkOpensTheJob() throws Exception {
        loggedIn();
        Constants.isAppOnAndLoggedIn = true;   // the driver menu is open
        push("new_job", "101", "New job from 1 High St");

        // The notification is expected under id 2; getNotification returns nothing for another id,
        // and the asserts then fail.
        Notification posted = shadowOf(notifications).getNotification(2);
        assertEquals("101", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New job from 1 High St", posted.extras.getString(Notification.EXTRA_TEXT));
        // on O and later the channel holds the notification's sound and RingtoneService plays the job sound
        assertEquals("w01", posted.getChannelId());
        // The channel "w01" must exist with IMPORTANCE_HIGH so that the alert can sound.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("w01").getImportance());
        // With the menu flag set, the service also starts AlertActivity, passing the push title
        // "101" on as job_id.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("101", alert.getStringExtra("job_id"));
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // ringtoneId is a static of RingtoneService that the push sets before starting the
        // service; new_job selects jobsound.
        assertEquals(R.raw.jobsound, RingtoneService.ringtoneId);

        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        // The screen's title is the fixed "Message", because the push title was used as the job
        // id.
        assertEquals("Message", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("New job from 1 High St", ((TextView) screen.findViewById(R.id.tvMsg)).getText().toString());
        // player is AlertActivity's own media player, which plays on setup alongside
        // RingtoneService.
        assertTrue(screen.player.isPlaying());
        screen.findViewById(R.id.tvOK).performClick();
        // OK opens Job_Detail_New with the job id, the action and FromNotification, stops both
        // sounds and finishes the alert.
        Intent job = shadowOf(screen).getNextStartedActivity();
        assertEquals(Job_Detail_New.class.getName(), job.getComponent().getClassName());
        assertEquals("101", job.getStringExtra("job_id"));
        assertEquals("new_job", job.getStringExtra("action"));
        assertTrue(job.getBooleanExtra("FromNotification", false));
        assertFalse(screen.player.isPlaying());
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachOtherPushOpensItsScreenWithItsSound() throws Exception {
        loggedIn();
        Constants.isAppOnAndLoggedIn = true;
        // Columns: the push action, the alert title expected, the ringtone expected, and the
        // screen that OK opens.
        Object[][] cases = {
                {"update_job", "Message", R.raw.jobsound, Live_Jobs.class},
                {"message", "Message", R.raw.message_sound, Send_Message.class},
                {"cust_job", "New Job", R.raw.jobsound, Job_Detail_New.class},
                {"newBiddingJob", "New Bidding", R.raw.message_sound, BiddingActivity.class}};
        for (Object[] c : cases) {
            push((String) c[0], "102", "Office says");
            assertEquals(c[2], RingtoneService.ringtoneId);
            // getNextStartedActivity consumes the recorded intent, so each pass builds the alert
            // started by its own push.
            AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals(c[1], ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
            screen.findViewById(R.id.tvOK).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) c[3]).getName(), next.getComponent().getClassName());
            // Only cust_job is expected to pass the job id and action on to the next screen.
            if (c[0].equals("cust_job")) {
                assertEquals("102", next.getStringExtra("job_id"));
                assertEquals("cust_job", next.getStringExtra("action"));
            }
        }
    }

    @Test
    public void noAlertWhenLoggedOutOrTheMenuIsClosedAndCancelStopsTheSound() throws Exception {
        // loggedIn has not run yet, so the push must neither post a notification nor start any
        // screen.
        push("cust_job", "101", "New job");                    // logged out: nothing at all
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedActivity());

        loggedIn();                                             // logged in, the driver menu not open
        // Logged in but with the menu flag false, new_job posts its notification yet starts no
        // alert screen.
        push("new_job", "101", "New job");
        assertEquals("101", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shadowOf(app).getNextStartedActivity());
        push("cust_job", "101", "New job");                     // a customer's job alerts all the same
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(screen.player.isPlaying());
        shadowOf(app).clearStartedServices();
        // Cancel stops the player, stops RingtoneService and finishes. A notification count of 0
        // shows that the new_job notification posted earlier is cancelled as well.
        screen.findViewById(R.id.tvCancel).performClick();
        assertFalse(screen.player.isPlaying());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(RingtoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theScreenIsLetGoWhenAPushShowsNothing() throws Exception {
        push("new_job", "101", "New job");                              // logged out
        // The service takes a wake lock while handling the push and must have released it even
        // though nothing was shown.
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        loggedIn();                                                     // the other messaging service, a push without a title
        // This service is built directly by its class rather than found through messagingService,
        // and its push carries only an action.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(java.util.Collections.singletonMap("action", "new_job")));
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aNewTokenIsStored() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();   // the host's current token
        // onNewToken stores the token under device_token in the default shared preferences.
        messagingService().onNewToken(token);
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("device_token", ""));
    }

    @Test
    public void alertSoundPlaysOnceUntilTheScreenOpenedStopsIt() throws Exception {
        loggedIn();
        Constants.isAppOnAndLoggedIn = true;
        push("message", "3", "Please call the office");
        Intent alert = shadowOf(app).getNextStartedActivity();
        // The recorded start intent is replayed into a RingtoneService that Robolectric builds;
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, which starts the
        // tone.
        ServiceController<RingtoneService> sound = Robolectric.buildService(RingtoneService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The ringtone field is private, so it is read by reflection to check its Uri and state.
        Field field = RingtoneService.class.getDeclaredField("ringtone");
        field.setAccessible(true);
        Ringtone tone = (Ringtone) field.get(sound.get());
        assertEquals(Uri.parse("android.resource://com.drarador.delivery/" + R.raw.message_sound), tone.getUri());
        assertTrue(tone.isPlaying());
        // The tone plays once instead of repeating until it is stopped.
        assertFalse(tone.isLooping());

        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        screen.findViewById(R.id.tvOK).performClick();
        shadowOf(app).clearStartedServices();
        // Creating Send_Message from the intent that OK started is what stops RingtoneService, as
        // the stopped-service record shows.
        Robolectric.buildActivity(Send_Message.class, shadowOf(screen).getNextStartedActivity()).create();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(RingtoneService.class.getName(), stop.getComponent().getClassName());
        sound.destroy();                                           // the host ends the stopped service
        // destroy runs onDestroy, which stops the tone.
        assertFalse(tone.isPlaying());
    }

    @Test
    public void anAlertWhoseSoundCannotPlayStillLeadsOnAndBackReleasesTheSound() throws Exception {
        // Preparing that data source now throws IOException, so update_job, which uses jobsound,
        // gets no player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.jobsound),
                new IOException("the device can't play it"));
        // The intent is built by hand with the action, title and message extras that AlertActivity
        // reads.
        Intent update = new Intent(app, AlertActivity.class).putExtra("action", "update_job").putExtra("title", "3").putExtra("message", "Job changed");
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, update).setup().get();
        // The player stays null when its sound fails, yet OK still leads to Live_Jobs.
        assertNull(screen.player);
        screen.findViewById(R.id.tvOK).performClick();
        assertEquals(Live_Jobs.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Intent message = new Intent(app, AlertActivity.class).putExtra("action", "message").putExtra("title", "3").putExtra("message", "Call the office");
        ActivityController<AlertActivity> alert = Robolectric.buildActivity(AlertActivity.class, message).setup();
        assertTrue(alert.get().player.isPlaying());
        // Back followed by pause, stop and destroy must release the player, and END is the state a
        // media player reaches once it has been released.
        alert.get().onBackPressed();
        alert.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert.get().player).getState());
    }
}
