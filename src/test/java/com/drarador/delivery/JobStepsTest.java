/*
 * Robolectric tests of the screens a driver works through after accepting a job, run against the
 * office server from OfficeTest. Each screen is opened by job id and used only after its booking
 * summary shows; the click, next, dialog and settled helpers then poll for a started intent, a
 * given alert or the end of a progress dialog, because requests finish off the test thread.
 * Assertions check the intents started, such as SMS, dial, navigation apps and the next step, and
 * the job's record on the server. Places shadows the geocoder with names from server.places, and
 * tests set MyService's static position, which noPosition resets.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarador.delivery.activities.ArrivedActivity;
import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.MeetGreetActivity;
import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.activities.PickedUpActivity;
import com.drarador.delivery.changes.Meter;
import com.drarador.delivery.changes.NavigationDialogNewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The steps of an accepted job: on route, arrived (SMS, vias, cancel, meet and greet, call), picked up, navigation. */
@Config(shadows = JobStepsTest.Places.class)
public class JobStepsTest extends OfficeTest {

    @Before
    public void login() {
        loggedIn();
    }

    @After
    public void noPosition() {
        MyService.latitude = 0;
        MyService.longitude = 0;
    }

    /** The screen of the step, once its booking summary is shown. */
    static <T extends Activity> T open(Class<T> screen, String jobId) {
        // The intent carries only job_id and buildActivity supplies the component; the exact "ID :
        // " text marks the summary as loaded.
        T a = Robolectric.buildActivity(screen, new Intent().putExtra("job_id", jobId)).setup().get();
        waitFor(() -> text(a, R.id.txtJobId).equals("ID : " + jobId));
        return a;
    }


    static Intent next(Activity a) {
        // Polls by taking the next started intent each time, so each call consumes one intent; the
        // one-element array carries it out of the lambda.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static Intent click(Activity a, int id) {
        // Clicks, then blocks until an activity is started and returns its intent.
        a.findViewById(id).performClick();
        return next(a);
    }

    /** The latest alert, once it shows this message. */
    static AlertDialog dialog(String message) {
        // Requires the dialog to be showing, not just created; String.valueOf turns a null message
        // into text, so the comparison cannot throw.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).equals(message);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the latest dialog (a request's progress dialog) has gone. */
    static void settled() {
        // Takes the latest dialog at call time, so it must be called right after the action that
        // shows the progress dialog; called later, it may wait on an already closed dialog and
        // return at once.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** The device's geocoder: it finds the office's seeded places, and keeps the thread that last asked. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Written on whatever thread calls the geocoder and read on the test thread, hence
         * volatile; the navigation tests check it is not the main thread.
         */
        static volatile Thread asker;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            asker = Thread.currentThread();
            // Names are trimmed and lower-cased with the root locale before the lookup, so case
            // and surrounding spaces don't matter; an unknown name gives an empty list, not null.
            double[] at = server.places.get(name.trim().toLowerCase(Locale.ROOT));
            if (at == null) return new ArrayList<>();
            Address place = new Address(Locale.UK);
            place.setLatitude(at[0]);
            place.setLongitude(at[1]);
            return new ArrayList<>(Arrays.asList(place));
        }
    }

    @Test
    public void onRouteReportsTheStepAndOpensArrived() {
        OnRouteActivity a = open(OnRouteActivity.class, "103");
        assertEquals("Pickup : 3 Kirkstall Rd, Leeds", text(a, R.id.pick_up));
        assertEquals("Customer Raj Patel", text(a, R.id.caller));
        // Going on route opens ArrivedActivity for the job and finishes this screen.
        Intent next = click(a, R.id.btn_on_route);
        assertEquals(ArrivedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("job_id"));
        assertEquals("4", server.job("103").g("dispatch"));  // the job list reopens it on ArrivedActivity
        assertTrue(a.isFinishing());
    }

    @Test
    public void arrivedShowsTheJobAndSendsTheOfficeSms() {
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        assertEquals("Park Row Office", text(a, R.id.name));
        assertEquals("Customer Amy Lee", text(a, R.id.caller));
        assertEquals("The Light, The Headrow, Leeds", text(a, R.id.via1));
        assertEquals("TOTAL PRICE : 24.00", text(a, R.id.txtTotalPrice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_informsms).getVisibility());
        // The buttons and their expected bodies are paired by index; each button starts an SMSTO
        // intent to the customer's mobile.
        int[] buttons = {R.id.btn_informsms, R.id.btn_thankssms, R.id.btn_enquiresms};
        String[] texts = {"Hello Park Row Office, your driver is outside 14 Park Row, Leeds.",
                "Thank you Park Row Office for travelling with Demo One Cars. Job 104.",
                "Hello Park Row Office, your driver is on the way to 14 Park Row, Leeds. Please call 01632960000 with any question."};
        for (int i = 0; i < 3; i++) {
            Intent sms = click(a, buttons[i]);
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:07700900004", sms.getDataString());
            assertEquals(texts[i], sms.getStringExtra("sms_body"));
        }
    }

    @Test
    public void tickingAViaReportsItArrived() {
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        CheckBox second = a.findViewById(R.id.checkA2);
        // Ticking only the second via sends its arrival; that box is disabled once the server
        // accepts, while the first stays enabled and unmarked.
        second.performClick();
        waitFor(() -> !second.isEnabled());
        assertEquals("yes", server.job("104").g("via2_arrived"));
        assertEquals("", server.job("104").g("via1_arrived"));
        assertTrue(((CheckBox) a.findViewById(R.id.checkA1)).isEnabled());
    }

    @Test
    public void arrivalWithUntickedViasAsksThenOpensPickedUp() {
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        // With unticked vias, arriving asks first and sends no arrived request until OK; OK marks
        // every via and moves on to PickedUpActivity with dispatch 0.
        a.findViewById(R.id.btn_on_route).performClick();
        AlertDialog ask = dialog("You have multiple VIAs need to be actioned as arrived Individually, if you press OK system will mark"
                + " All VIAs as arrived OR press cancel to press arrvie individually when you arrive on the VIA location.");
        assertFalse(server.calls.contains("driver_status_arrived"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = next(a);
        assertEquals(PickedUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("job_id"));
        assertEquals("0", server.job("104").g("dispatch"));
        assertEquals("yes", server.job("104").g("via1_arrived"));
        assertEquals("yes", server.job("104").g("via2_arrived"));
    }

    @Test
    public void cancelJobReturnsToTheList() {
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        a.findViewById(R.id.btn_job_cancelled).performClick();
        // The cancel confirmation's action is its neutral button.
        dialog("Do you wish to cancel this job ?").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Cancelled", server.job("104").g("job_status"));
    }

    @Test
    public void meetAndGreetShowsThePassengerName() {
        // The meet and greet sign is a separate activity built from the started intent; its back
        // arrow finishes it.
        Intent sign = click(open(ArrivedActivity.class, "104"), R.id.txtMeetGreet);
        assertEquals(MeetGreetActivity.class.getName(), sign.getComponent().getClassName());
        MeetGreetActivity m = Robolectric.buildActivity(MeetGreetActivity.class, sign).setup().get();
        assertEquals("Amy Lee", text(m, R.id.txtpassengerName));
        m.findViewById(R.id.ivBack).performClick();
        assertTrue(m.isFinishing());
    }

    @Test
    public void returnLinkGoesToTheCustomerBySms() {
        // The return link uses MyService's static position, and 53.8 and -1.55 appear as Java
        // turns the doubles into text.
        MyService.latitude = 53.8;
        MyService.longitude = -1.55;
        Intent sms = click(open(ArrivedActivity.class, "104"), R.id.btnViaSms);
        assertEquals("smsto:07700900004", sms.getDataString());
        assertEquals("Track your driver: " + server.base() + "/track?lat=53.8&lng=-1.55", sms.getStringExtra("sms_body"));
    }

    @Test
    public void callCustomerDials() {
        // Tapping the mobile number opens the dialer on the customer's number.
        Intent call = click(open(ArrivedActivity.class, "104"), R.id.mobile_no);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:07700900004", call.getDataString());
    }

    @Test
    public void pickedUpGoesToTheMeterOrToCompleted() {
        PickedUpActivity a = open(PickedUpActivity.class, "105");
        assertEquals("Picked Up", ((Button) a.findViewById(R.id.btn_on_route)).getText().toString());
        // For job 105, Picked Up starts the Meter with the job, vehicle, passenger and address as
        // extras and sets dispatch 2; job 103 goes straight to CompletedActivity.
        Intent meter = click(a, R.id.btn_on_route);
        assertEquals(Meter.class.getName(), meter.getComponent().getClassName());
        assertEquals("105", meter.getStringExtra("job_id"));
        assertEquals("1", meter.getStringExtra("vehicle_id"));
        assertEquals("Saloon", meter.getStringExtra("vehicle_type"));
        assertEquals("Luca Rossi", meter.getStringExtra("p_name"));
        assertEquals("The Light, The Headrow, Leeds", meter.getStringExtra("address"));
        assertEquals("2", server.job("105").g("dispatch"));

        Intent done = click(open(PickedUpActivity.class, "103"), R.id.btn_on_route);
        assertEquals(CompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("103", done.getStringExtra("job_id"));
    }

    @Test
    public void navigateOffersWazeOrGoogleMaps() {
        // The start point comes from MyService's position and the destination from the Places
        // lookup.
        MyService.latitude = 53.8;
        MyService.longitude = -1.55;
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        a.findViewById(R.id.btn_navigate_a).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.viaWaze).performClick();
        // Waze gets the destination's coordinates, and the asker check shows the lookup ran on a
        // thread other than the main looper's.
        assertEquals("waze://?ll=53.799,-1.5466&navigate=yes&z=10", next(a).getDataString());
        assertNotSame(Looper.getMainLooper().getThread(), Places.asker);  // the network lookup keeps off the screen's thread
        ShadowDialog.getLatestDialog().findViewById(R.id.viaGoogleMap).performClick();
        Intent maps = next(a);
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The Google Maps intent is limited to the Maps package and gives both points with six
        // decimals, so 53.8 becomes 53.800000.
        assertEquals("http://maps.google.com/maps?saddr=53.800000,-1.550000(Home Sweet Home)&daddr=53.799000,-1.546600 (Where the party is at)",
                maps.getDataString());

        // without Waze: its store page
        shadowOf(a.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent no app resolves throws, so the waze link
        // cannot start; only the store URL gets a resolver, and the screen falls back to it.
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.viaWaze).performClick();
        assertEquals(store.getDataString(), next(a).getDataString());
    }

    @Test
    public void eachViaNavigatesToItsOwnPlaceAndNoDateHidesItsRow() {
        // Vias 7 and 8 get places the geocoder knows, and an empty date and time hide the date row
        // without changing the total.
        server.job("104").with("via_address7", "York Station, York").with("via_address8", "Harrogate Bus Station, Harrogate")
                .with("job_date", "").with("job_time", "");
        ArrivedActivity a = open(ArrivedActivity.class, "104");
        assertEquals(View.GONE, a.findViewById(R.id.LinearDate).getVisibility());
        assertEquals("TOTAL PRICE : 24.00", text(a, R.id.txtTotalPrice));
        a.findViewById(R.id.btn_navigate_via7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.viaWaze).performClick();
        // Each via's navigate button resolves its own address: York and Harrogate give different
        // coordinates.
        assertEquals("waze://?ll=53.958,-1.093&navigate=yes&z=10", next(a).getDataString());
        a.findViewById(R.id.btn_navigate_via8).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.viaWaze).performClick();
        assertEquals("waze://?ll=53.993,-1.5376&navigate=yes&z=10", next(a).getDataString());
    }

    @Test
    public void navigationScreenTakesItsExtras() {
        // The navigation screen takes the start point and the destination name as extras.
        Intent start = new Intent().putExtra("latitude", 53.8).putExtra("longitude", -1.55).putExtra("Destination", "Kirkgate Market, Leeds");
        NavigationDialogNewFragment n = Robolectric.buildActivity(NavigationDialogNewFragment.class, start).setup().get();
        n.findViewById(R.id.viaWaze).performClick();  // a place the geocoder doesn't know: a Waze search for the address
        // The query is the destination name URL-encoded, space as %20 and comma as %2C, and the
        // lookup again ran off the main thread.
        assertEquals("waze://?q=Kirkgate%20Market%2C%20Leeds", next(n).getDataString());
        assertNotSame(Looper.getMainLooper().getThread(), Places.asker);
        // Reopened with a destination the geocoder knows, the Google Maps link gets that place's
        // coordinates.
        n = Robolectric.buildActivity(NavigationDialogNewFragment.class, start.putExtra("Destination", "Roundhay Park, Leeds")).setup().get();
        n.findViewById(R.id.viaGoogleMap).performClick();
        Intent maps = next(n);
        assertEquals("http://maps.google.com/maps?saddr=53.800000,-1.550000(Home Sweet Home)&daddr=53.836000,-1.498000 (Where the party is at)",
                maps.getDataString());
        // Returning from the maps app finishes the screen, and the result it reports is
        // RESULT_CANCELED.
        shadowOf(n).receiveResult(maps, Activity.RESULT_OK, null);
        assertTrue(n.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(n).getResultCode());
    }

    @Test
    public void stepsRefusedByTheOfficeStay() {
        // job 109 is driver 13's: the office refuses every step of driver 12
        ArrivedActivity a = open(ArrivedActivity.class, "109");
        a.findViewById(R.id.btn_on_route).performClick();  // no vias: no question asked
        // Waiting for the progress dialog to close makes sure the arrived request has been sent
        // before the call log is checked.
        settled();
        assertTrue(server.calls.contains("driver_status_arrived"));
        CheckBox first = a.findViewById(R.id.checkA1);
        // setChecked alone, without a click, is enough to send via_arrived.
        first.setChecked(true);
        settled();
        assertTrue(server.calls.contains("via_arrived"));
        a.findViewById(R.id.btn_job_cancelled).performClick();
        dialog("Do you wish to cancel this job ?").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog("Job can not be Cancelled please try again.");
        // After the refusals the via box is still enabled, no screen was started, and the job
        // keeps dispatch 1 and status Accepted.
        assertTrue(first.isEnabled());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("1", server.job("109").g("dispatch"));
        assertEquals("Accepted", server.job("109").g("job_status"));

        OnRouteActivity o = open(OnRouteActivity.class, "109");
        // OnRouteActivity is refused the same way: the request is made, but the screen neither
        // moves on nor finishes.
        o.findViewById(R.id.btn_on_route).performClick();
        settled();
        assertTrue(server.calls.contains("driver_status_onroute"));
        assertNull(shadowOf(o).getNextStartedActivity());
        assertFalse(o.isFinishing());
    }
}
