/*
 * Robolectric tests drive the app's background location work against the shared office server from
 * OfficeTest. They inject GPS fixes through the shadow LocationManager, start the services the app
 * asked the host to start, and move the main looper's clock forward. They then read what the
 * server recorded for driver "12". Timed behaviour is checked by idling the looper forward with
 * wait() and then polling with waitFor() until the server state matches. The last test checks
 * which address LocalHelpers.openURL hands to the web page and when it refuses one.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.drarador.delivery.activities.ArrivedActivity;
import com.drarador.delivery.activities.WebViewActivity;
import com.drarador.delivery.locations.LocationUpdateService;
import com.drarador.delivery.utils.LocalHelpers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The background services: location updates, the boot service and its GPS receiver, and the web page (H4, H5, G2). */
public class BackgroundServicesTest extends OfficeTest {

    /**
     * The Robolectric application, whose shadow records started and stopped services and
     * activities, registered receivers and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fixes are injected and the GPS provider is toggled through this manager's shadow.
     */
    private final LocationManager gps = (LocationManager) app.getSystemService(LocationManager.class);

    @Before
    public void gpsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS fix with speed 4.5 and the current time and simulates it, so registered
     * listeners and last-known-location lookups both see it; the speed reaches the server as
     * "4.5".
     */
    private void driveTo(double lat, double lng) {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(lat);
        at.setLongitude(lng);
        at.setSpeed(4.5f);
        at.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(at);
    }

    /**
     * Locks the server object while reading its call list, so the count does not race with
     * requests still being recorded.
     */
    private long locationsSent() {
        synchronized (server) {
            return server.calls.stream().filter("driver_location"::equals).count();
        }
    }

    /** The last start of the service that the app asked for, as the host would start it. */
    private Intent startedService(Class<?> service) {
        // Drains the whole queue of started-service intents and keeps the last one for the given
        // class; starts of other services are discarded, and null comes back if none matched.
        Intent start = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName())) start = i;
        return start;
    }

    /**
     * Advances the main looper's clock, running every message that falls due in that span, so
     * delayed and repeating work fires without real waiting.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether the system log got the position that was sent. */
    private static boolean logged(String latitude) {
        // Log entries with a null message are skipped; a match is any message containing the
        // latitude text, such as "53.804".
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(latitude));
    }

    @Test
    public void locationUpdatesFromTheMenuUntilLogout() {
        loggedIn();
        driveTo(53.7997, -1.5492);
        // Setting up the menu makes the app ask the host to start LocationUpdateService with
        // ACTION_MAIN; the service is then built from that very intent.
        Driver_Menu menu = Robolectric.buildActivity(Driver_Menu.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = startedService(LocationUpdateService.class);
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class, start).create().startCommand(0, 1);
        Notification online = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Drarador Rider is online.", online.extras.getString(Notification.EXTRA_TITLE));

        wait(5);
        waitFor(() -> server.driver("12").g("lat").equals("53.7997"));
        assertEquals("-1.5492", server.driver("12").g("lng"));
        assertEquals("4.5", server.driver("12").g("speed"));
        driveTo(53.8040, -1.5720);
        wait(8);
        // 53.8040 arrives as "53.804", the shortest decimal form of that double.
        waitFor(() -> server.driver("12").g("lat").equals("53.804"));

        // The position must reach the server but must not appear in the system log.
        assertFalse(logged("53.804"));

        // Logout must ask to stop the service; destroying it must remove exactly one GPS listener.
        menu.findViewById(R.id.log_out).performClick();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(LocationUpdateService.class.getName(), stop.getComponent().getClassName());
        int listening = shadowOf(gps).getLocationUpdateListeners().size();
        service.destroy();
        assertEquals(listening - 1, shadowOf(gps).getLocationUpdateListeners().size());   // its GPS updates end too
        // After the stop, a new fix and 20 seconds of looper time must add no driver_location
        // calls, and the server keeps the last latitude.
        long sent = locationsSent();
        driveTo(53.8176, -1.5822);
        wait(20);
        // A real 1.5 seconds of polling lets any request already in flight reach the server before
        // counting.
        long end = System.currentTimeMillis() + 1500;              // what would be sent has arrived by then
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(sent, locationsSent());
        assertEquals("53.804", server.driver("12").g("lat"));
    }

    @Test
    public void gpsSwitchedOffWarnsTheOfficeAndStopsTheLocationService() {
        loggedIn();
        driveTo(53.7997, -1.5492);
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, LocationUpdateService.class)).create().startCommand(0, 1);
        // Turning GPS off while the service runs must leave a gps_warning_at on the server and
        // make the service stop itself, with no location sent in those 5 seconds.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        wait(5);
        waitFor(() -> !server.driver("12").g("gps_warning_at").isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, locationsSent());
    }

    @Test
    public void atBootTheBackgroundServiceSendsTheLastLocationAndReportsGpsOff() {
        loggedIn();
        driveTo(53.7997, -1.5492);
        // With a logged-in driver, the boot broadcast makes the app ask the host to start
        // MyService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        Notification running = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Application running in background", running.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        wait(5);
        waitFor(() -> server.driver("12").g("lat").equals("53.7997"));
        // MyService keeps the last latitude in a static field, compared here within 1e-9.
        assertEquals(53.7997, MyService.latitude, 1e-9);
        assertFalse(logged("53.7997"));
        // GPS going off after startup must still reach the server as a warning.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !server.driver("12").g("gps_warning_at").isEmpty());
    }

    @Test
    public void theBackgroundServiceWaitsForThePermissionAndWatchesTheGpsWithOneReceiver() {
        loggedIn();
        driveTo(53.7997, -1.5492);
        // Both permissions are withdrawn before MyService starts, so nothing can be sent yet.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        wait(5);                                                        // no permission yet: nothing is sent
        // Granting only fine location is enough for sending to begin.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wait(60);                                                       // a minute later it is
        waitFor(() -> server.driver("12").g("lat").equals("53.7997"));
        wait(120);                                                      // two more ticks
        Intent gpsChanged = new Intent(LocationManager.PROVIDERS_CHANGED_ACTION);
        // After three minutes of looper time exactly one provider-change receiver is registered,
        // so repeated ticks add none, and destroying the service removes it.
        assertEquals(1, shadowOf(app).getReceiversForIntent(gpsChanged).size());
        service.destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(gpsChanged).size());
    }

    @Test
    public void theLocationBroadcastSendsThePositionButDoesNotLogIt() throws Exception {
        loggedIn();
        driveTo(53.7997, -1.5492);
        // The receiver class sits in the default package, so it is loaded by name and built with
        // its no-argument constructor; an empty intent is enough to trigger a send.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName("TestBroadCast").getDeclaredConstructor().newInstance();
        receiver.onReceive(app, new Intent());
        waitFor(() -> server.driver("12").g("lat").equals("53.7997"));
        assertFalse(logged("53.7997"));
    }

    @Test
    public void theMenuStartsTheBackgroundServiceWhosePositionReachesTheReturnLink() {
        loggedIn();
        driveTo(53.8011, -1.5523);
        Robolectric.buildActivity(Driver_Menu.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = startedService(MyService.class);
        assertNotNull(start);
        Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        wait(5);
        // The ArrivedActivity SMS link must carry the fix that the menu-started MyService picked
        // up, e.g. lat=53.8011 and lng=-1.5523 appended to the server's /track address.
        Intent sms = JobStepsTest.click(JobStepsTest.open(ArrivedActivity.class, "104"), R.id.btnViaSms);
        assertEquals("Track your driver: " + server.base() + "/track?lat=53.8011&lng=-1.5523", sms.getStringExtra("sms_body"));
    }

    @Test
    public void nothingIsSentForALoggedOutDriver() {
        driveTo(53.7997, -1.5492);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));   // logged out: the boot starts no service
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        loggedIn();                                                     // running, then the driver logs out
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // The login flag is cleared after the service has started, and the running service must
        // still send nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isLoggedIn", false).commit();
        wait(5);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, locationsSent());
        service.destroy();
    }

    @Test
    public void webPageLoadsTheAddressWithHttpAddedWhenMissing() {
        LocalHelpers.openURL(app, "www.example.com/help", "Help");
        Intent open = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.wvHelp);
        assertEquals("http://www.example.com/help", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // An address that already has https is loaded unchanged.
        LocalHelpers.openURL(app, "https://www.example.com/terms", "Terms");
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("https://www.example.com/terms", shadowOf((WebView) page.findViewById(R.id.wvHelp)).getLastLoadedUrl());

        // "http//" lacks the colon, so the address is refused with an "Invalid Url" toast and no
        // activity is started.
        LocalHelpers.openURL(app, "http//www.example.com", "Bad");
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
