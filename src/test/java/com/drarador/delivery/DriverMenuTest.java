/*
 * Robolectric tests of the driver's main menu, run against the office server inherited from
 * OfficeTest, checking what the dashboard shows, which screens and intents its buttons start, and
 * what each action records on the server. Before every test, loggedInHere grants location access,
 * logs in, stores a device token and a status flag in default preferences, and simulates a GPS fix
 * in Leeds. StreetGeocoder turns that fix into an address, so the location text can be asserted
 * exactly. Interaction goes through AccountTest's static helpers and waitFor, because the menu's
 * requests finish off the test thread and the test polls until the expected state appears.
 */
package com.drarador.delivery;

import static com.drarador.delivery.AccountTest.alertText;
import static com.drarador.delivery.AccountTest.click;
import static com.drarador.delivery.AccountTest.next;
import static com.drarador.delivery.AccountTest.offline;
import static com.drarador.delivery.AccountTest.open;
import static com.drarador.delivery.AccountTest.press;
import static com.drarador.delivery.AccountTest.screen;
import static com.drarador.delivery.AccountTest.text;
import static com.drarador.delivery.AccountTest.alertAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.drarador.delivery.activities.MyEarningsActivity;
import com.drarador.delivery.activities.MyExpensesActivity;
import com.drarador.delivery.changes.CommentsActivity;
import com.drarador.delivery.locations.LocationUpdateService;
import com.drarador.delivery.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registering StreetGeocoder for the class means every reverse lookup the menu makes returns one
 * address built from the fix itself, so the location line can be asserted without a real geocoder.
 */
@Config(shadows = DriverMenuTest.StreetGeocoder.class)
public class DriverMenuTest extends OfficeTest {
    /** The device's geocoder: a position's address is its coordinates. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.UK);
            a.setAddressLine(0, lat + ", " + lng + " Leeds");
            return Collections.singletonList(a);
        }
    }

    /**
     * Default preferences of the test context; the device token written here is what the dashboard
     * test later finds on the driver's server record, so the menu reads from this same store.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void loggedInHere() {
        // Both location permissions are granted before any menu opens so it goes straight to
        // locating; grantingTheLocationStartsTracking takes the fine one away again to reach the
        // request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        loggedIn();
        // commit() writes synchronously, so both values are stored before any screen opens; the
        // token tok-12 is asserted on the server later.
        prefs.edit().putString("device_token", "tok-12").putString("driver_current_status", "yes").commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.7997);
        here.setLongitude(-1.5492);
        here.setTime(System.currentTimeMillis());
        // This simulated Leeds fix is the source of every coordinate the tests expect: in the
        // address, in the tracking link and in the lat and lng sent to the server.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Opens the menu and waits for the address, which comes after the dashboard's requests (AsyncTasks run in turn). */
    private static Driver_Menu menu() {
        Driver_Menu menu = open(Driver_Menu.class);
        // open() returns once the activity is set up, but the address fills in later; polling
        // until the placeholder text changes keeps the dashboard assertions from racing it.
        waitFor(() -> !text(menu, R.id.tvDriverLocation).equals("Locating..."));
        return menu;
    }

    @Test
    public void dashboardShowsTodayTheDriverAndWhereHeIs() {
        // Marks job 104 completed with job 107's completion date, which puts a second completed
        // job on the same day as the counts and earnings below expect.
        server.job("104").with("job_status", "Completed").with("completed_date", server.job("107").g("completed_date"));
        Driver_Menu menu = menu();
        assertEquals("2", text(menu, R.id.tv_neworders));
        assertEquals("2", text(menu, R.id.tv_deliverdorders));
        assertEquals("1", text(menu, R.id.tv_accountorders));
        assertEquals("1", text(menu, R.id.tv_cashorders));
        assertEquals("Today's Earnings - 42.00", text(menu, R.id.todayEarning));
        assertEquals("Rider : Test Driver", text(menu, R.id.tvDriverName));
        assertEquals("(4.5 / 5.0)", text(menu, R.id.ratingCount));
        assertEquals("53.7997, -1.5492 Leeds", text(menu, R.id.tvDriverLocation));
        // The preference token reached the driver's server record, so the menu sent the device
        // token when it opened.
        assertEquals("tok-12", server.driver("12").g("device_token"));

        // Opening the menu a second time shows which requests repeat: the status is fetched only
        // once across both opens, while today's order figures are fetched on each.
        menu();
        assertEquals(1, Collections.frequency(server.calls, "driver_current_status"));
        assertEquals(2, Collections.frequency(server.calls, "today_order_stats"));
    }

    @Test
    public void breakFlipsTheButtonAndIsKept() {
        Driver_Menu menu = menu();
        Button status = menu.findViewById(R.id.driver_status);
        // The label starts out as TAKE A BREAK; each click sends the new state to the server and
        // swaps the label and the text colour, white while on break and black when back.
        waitFor(() -> status.getText().toString().equals("TAKE A BREAK"));
        status.performClick();
        waitFor(() -> status.getText().toString().equals("FINISH BREAK"));
        assertEquals(Color.WHITE, status.getCurrentTextColor());
        assertEquals("onbreak", server.driver("12").g("status"));

        status.performClick();
        waitFor(() -> status.getText().toString().equals("TAKE A BREAK"));
        assertEquals(Color.BLACK, status.getCurrentTextColor());
        assertEquals("vacant", server.driver("12").g("status"));

        // A third break followed by a freshly opened menu shows the break state is restored on
        // reopening, not only held by the first screen's button.
        status.performClick();
        waitFor(() -> status.getText().toString().equals("FINISH BREAK"));
        assertEquals("FINISH BREAK", text(menu(), R.id.driver_status));
        assertEquals("onbreak", server.driver("12").g("status"));
    }

    @Test
    public void logOutEndsTheSessionAndOpensTheLogin() {
        Driver_Menu menu = menu();
        click(menu, R.id.log_out);
        // The log-out button only asks first; nothing is ended until the positive button is
        // pressed.
        assertEquals("Do you really want to Log Out from this application ?", alertText());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent login = next(menu);
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        // Comparing getFlags with equals means CLEAR_TOP must be the only flag set on the login
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertEquals("no", new DatabaseHandler(context).getLoginSessionInfo());
        // The default of true makes this fail if the key were removed rather than set to false.
        assertFalse(prefs.getBoolean("isLoggedIn", true));
        assertEquals("no", server.driver("12").g("logged_in"));
        // Log-out also stops the location tracking service, read here from the application
        // shadow's record of stopped services.
        assertEquals(LocationUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ringOfficeDialsTheOfficeNumber() {
        Driver_Menu menu = menu();
        click(menu, R.id.ringoffice);
        Intent dial = next(menu);
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01632960000", dial.getDataString());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        Driver_Menu menu = menu();
        // Each pair is a view id and the activity its click must start; screen() reads the class
        // of the next started intent. Both booking buttons lead to Live_Jobs.
        Object[][] buttons = {{R.id.btnNewBookings, Live_Jobs.class}, {R.id.completed_job, Completed_Jobs.class},
                {R.id.myEArnings, MyEarningsActivity.class}, {R.id.send_msg, Send_Message.class},
                {R.id.message_list, Message_List.class}, {R.id.queuestatus, Queue_Status.class},
                {R.id.btnBidding, BiddingActivity.class}, {R.id.addBooking, CommentsActivity.class},
                {R.id.myExpensex, MyExpensesActivity.class}, {R.id.btnAcceptedBookings, Live_Jobs.class}};
        for (Object[] b : buttons) {
            click(menu, (Integer) b[0]);
            assertEquals(((Class<?>) b[1]).getName(), screen(menu));
        }
        // None of the buttons above sets showNewJobs; only the new-bookings text does, before
        // opening Live_Jobs.
        assertFalse(Constants.showNewJobs);
        click(menu, R.id.tvNewBookings);
        assertEquals(Live_Jobs.class.getName(), screen(menu));
        assertTrue(Constants.showNewJobs);

        // With the network off, the accepted-bookings row shows a toast and starts nothing, so
        // next() returns null.
        offline();
        click(menu, R.id.llAcceptedBookings);
        assertEquals("Sorry, No internet connectivity found", ShadowToast.getTextOfLatestToast());
        assertNull(next(menu));
    }

    @Test
    public void panicAlertsTheOffice() {
        Driver_Menu menu = menu();
        // alertAfter runs the click and returns the alert's message; the panic time is then
        // recorded on the driver's record.
        assertEquals("Alert has been sent to office.", alertAfter(() -> click(menu, R.id.panic)));
        assertFalse(server.driver("12").g("panic_at").isEmpty());
    }

    @Test
    public void shareLocationBySmsOrThroughTheOffice() {
        Driver_Menu menu = menu();
        click(menu, R.id.btnTracking);
        // The tracking button shows a TrackerDialogFragment offering two ways to share the
        // position.
        Dialog tracker = ShadowDialog.getLatestDialog();
        assertTrue(tracker instanceof TrackerDialogFragment);
        tracker.findViewById(R.id.viaSMS).performClick();
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent sms = next(menu);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:01632960000", sms.getDataString());
        // The SMS body links to the test server's track page with the simulated fix as query
        // values, and the dialog is closed once the SMS intent starts.
        assertEquals("Track your driver: " + server.base() + "/track?lat=53.7997&lng=-1.5492", sms.getStringExtra("sms_body"));
        assertFalse(tracker.isShowing());

        click(menu, R.id.btnTracking);
        // Sharing through the office sends the fix to the driver's server record instead and
        // confirms with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.viaSystem).performClick();
        waitFor(() -> "Location updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("53.7997", server.driver("12").g("lat"));
        assertEquals("-1.5492", server.driver("12").g("lng"));

        // server.failing maps a request name to the status it answers with; even a 500 on the
        // location update must leave the dialog closed, so the wait ends only when it is
        // dismissed.
        server.failing.put("update_driver_loc", 500);
        click(menu, R.id.btnTracking);
        Dialog down = ShadowDialog.getLatestDialog();
        down.findViewById(R.id.viaSystem).performClick();
        waitFor(() -> !down.isShowing());
    }

    /** On a first start the menu asks for the location; once granted it starts tracking. */
    @Test
    public void grantingTheLocationStartsTracking() {
        // Only fine location is taken away; coarse stays granted from loggedInHere, so the screen
        // must still ask for the fine one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // open() is used directly because menu() waits for an address that needs the location.
        Driver_Menu menu = open(Driver_Menu.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;  // what started before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer the permission request itself, so the test grants the
        // permission and then calls the result callback with the request's own code and
        // permissions.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> true);
        boolean tracking = false;
        // Every service started after the grant is scanned; the test needs only that one of them
        // is LocationUpdateService.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            tracking |= i.getComponent().getClassName().equals(LocationUpdateService.class.getName());
        assertTrue(tracking);
    }

    @Test
    public void serverRefusalsAreShownAndNoLeavesTheSession() {
        Driver_Menu menu = menu();
        click(menu, R.id.log_out);
        // Declining the log-out keeps the local session as yes and opens no screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("yes", new DatabaseHandler(context).getLoginSessionInfo());
        assertNull(next(menu));

        // With another driver id stored, the server refuses both the status change and the
        // log-out, each shown as an alert with the server's message; the refused log-out starts
        // nothing.
        prefs.edit().putString("home_driver_id", "99").commit();
        assertEquals("wrong driver", alertAfter(() -> click(menu, R.id.driver_status)));
        click(menu, R.id.log_out);
        assertEquals("wrong driver", alertAfter(() -> press(DialogInterface.BUTTON_POSITIVE)));
        assertNull(next(menu));
    }
}
