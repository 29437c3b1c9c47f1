/*
 * Robolectric tests of the Meter activity for job 105 as the GPS position it reads is moved.
 * Before each test the driver is logged in, fine location is granted, GPS is enabled and the
 * device is placed at the start point; after each test the meter is destroyed. start() builds the
 * meter step by step and waits for the minimum fare, so prices have arrived before a test moves
 * the device, types into fields or presses buttons. The tests read the shown miles and total, and
 * after Finish the fare fields saved on the server's job record.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.PickedUpDetailsForMeterActivity;
import com.drarador.delivery.changes.Meter;
import com.drarador.delivery.office.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The taximeter of job 105 (Saloon: 5.00 minimum, waiting 30 = 1.00 a minute, 2.00 a mile to 3 miles, 1.50 to 10,
 * then 1.20), driven by the GPS position the meter reads every 2 seconds.
 */
public class MeterTest extends OfficeTest {
    /**
     * Every move keeps this longitude and changes only latitude, so distance runs due north; about
     * 0.0145 degrees of latitude make a mile, so 0.0723 gives 5.0 and 0.1735 gives 12.0.
     */
    static final double START_LAT = 53.7952, START_LNG = -1.5474;
    ActivityController<Meter> controller;
    Meter meter;

    @Before
    public void atTheStation() {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix at the start point exists before the meter opens, so its first reading is from
        // this point.
        moveTo(START_LAT);
    }

    @After
    public void stopMeter() {
        if (controller != null) controller.destroy();
    }

    LocationManager locations() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each simulated fix carries the current time.
     */
    void moveTo(double lat) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(START_LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(here);
    }

    /** The meter as PickedUpActivity starts it, once the office's prices are in. */
    void start(String vehicleId, String vehicleType, String total) {
        Intent i = new Intent().putExtra("job_id", "105").putExtra("vehicle_id", vehicleId).putExtra("vehicle_type", vehicleType)
                .putExtra("p_name", "Luca Rossi").putExtra("address", "The Light, The Headrow, Leeds");
        controller = Robolectric.buildActivity(Meter.class, i).create();
        meter = controller.get();
        meter.findViewById(R.id.tvDistancet).clearAnimation();  // its endless blink would keep the host's looper busy for ever
        // The remaining lifecycle steps run by hand after create, in the order that setup() would
        // take.
        controller.start().postCreate(null).resume().visible();
        // The shown total starts at the vehicle's minimum fare, which appears only once the
        // office's prices have loaded.
        waitFor(() -> text(R.id.tvTotal).equals(total));
    }

    String text(int id) {
        return ((TextView) meter.findViewById(id)).getText().toString();
    }

    /**
     * Setting text directly is enough to reprice: the meter updates its total as soon as a field
     * changes.
     */
    void type(int id, String value) {
        ((TextView) meter.findViewById(id)).setText(value);
    }

    @Test
    public void meterChargesTheDistanceAndFinishes() {
        start("1", "Saloon", "5.00");
        assertEquals("Luca Rossi", text(R.id.caller));
        assertEquals("The Light, The Headrow, Leeds", text(R.id.pick_up));
        assertEquals("Saloon", text(R.id.tvVehicle));
        moveTo(START_LAT + 0.0723);  // 5 miles north
        waitFor(() -> text(R.id.tvMiles).equals("5.0"));
        // Traced: 5.00 minimum, then miles 1 to 3 at 2.00 (6.00), then miles 4 and 5 at 1.50
        // (3.00).
        assertEquals("14.00", text(R.id.tvTotal));  // 5.00 + 3 x 2.00 + 2 x 1.50

        meter.findViewById(R.id.btnFinish).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog fare = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("14.00", ((TextView) shadowOf(fare).getView()).getText().toString().trim());
        assertEquals("14.00", server.job("105").g("fare"));
        // Zero extras are saved as "0.0", no waiting as "0" and the dispatch state as "2".
        assertEquals("0.0", server.job("105").g("extras"));
        assertEquals("0", server.job("105").g("waitcharge"));
        assertEquals("2", server.job("105").g("dispatch"));
        fare.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // JobStepsTest.next returns the screen the meter started next, which is the completed step
        // for the same job.
        Intent next = JobStepsTest.next(meter);
        assertEquals(CompletedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", next.getStringExtra("job_id"));
        assertTrue(meter.isFinishing());
    }

    @Test
    public void fareFollowsMileageBandsWaitingExtrasAndDiscount() {
        start("1", "Saloon", "5.00");
        moveTo(START_LAT + 0.1735);  // 12 miles
        waitFor(() -> text(R.id.tvMiles).equals("12.0"));
        assertEquals("23.90", text(R.id.tvTotal));  // 5.00 + 3 x 2.00 + 7 x 1.50 + 2 x 1.20
        type(R.id.edtWaitingTime, "10");
        type(R.id.edtDiscount, "10");
        type(R.id.tvExtraCharge, "2");
        assertEquals("10", text(R.id.edtWaitingCharge));  // 10 minutes at 30 / 30 a minute, charged once
        // Worked: 23.90 + 10 waiting + 2 extras = 35.90, and 35.90 less 10 % is 32.31.
        assertEquals("32.31", text(R.id.tvTotal));  // (23.90 + 10 + 2) less 10 %

        meter.findViewById(R.id.btnFinish).performClick();
        // dispatch becoming "2" marks the fare update as arrived; extras and discount are then
        // saved as decimals and waiting values as typed.
        waitFor(() -> server.job("105").g("dispatch").equals("2"));
        OfficeServer.Job j = server.job("105");
        assertEquals("32.31", j.g("fare"));
        assertEquals("2.0", j.g("extras"));
        assertEquals("10.0", j.g("discount"));
        assertEquals("10", j.g("waitcharge"));
        assertEquals("10", j.g("wttime_val"));
    }

    @Test
    public void shortLegsAddUpAtOrdinarySpeeds() {
        start("1", "Saloon", "5.00");
        for (int step = 1; step <= 5; step++) {  // about 67 m a 2-second tick, 0.21 mile in all
            // Each step moves 0.0006 degrees north, about 0.04 mile.
            moveTo(START_LAT + 0.0006 * step);
            // Waiting 2.1 seconds lets each fix fall in its own 2-second reading, so all five legs
            // add up to 0.003 degrees, shown as 0.2 mile and charged 0.40.
            long end = System.currentTimeMillis() + 2100;
            waitFor(() -> System.currentTimeMillis() > end);
        }
        assertEquals("0.2", text(R.id.tvMiles));
        assertEquals("5.40", text(R.id.tvTotal));  // 5.00 + 0.2 x 2.00
    }

    @Test
    public void aCommaLocaleMetersAsWell() {
        Locale before = Locale.getDefault();
        // Under the German locale money shows with a decimal comma, as "5,00" and "14,00", while
        // miles keep a dot; the finally block restores the default so later tests keep their
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            start("1", "Saloon", "5,00");
            moveTo(START_LAT + 0.0723);  // 5 miles north
            waitFor(() -> text(R.id.tvMiles).equals("5.0"));
            assertEquals("14,00", text(R.id.tvTotal));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anOfficeErrorOnFinishKeepsTheMeter() {
        start("1", "Saloon", "5.00");
        server.failing.put("updatemeterfare", 500);
        meter.findViewById(R.id.btnFinish).performClick();
        // The toast carries the HTTP reason of the 500 answer; the meter stays open and no fare
        // dialog appears.
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(meter.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Lets the meter run for the given seconds, in steps within waitFor's limit. */
    void runFor(int seconds) {
        // For example, 62 seconds runs as six 10-second waits and a 2-second one.
        for (int s = 0; s < seconds; s += 10) {
            long end = System.currentTimeMillis() + Math.min(10, seconds - s) * 1000L;
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    @Test
    public void waitingCountsOnlyWhileItRuns() {  // a waiting minute is 61 seconds: this takes two minutes
        start("1", "Saloon", "5.00");
        meter.findViewById(R.id.startWaitig).performClick();
        // Waiting is started and stopped at once, then pause and resume follow, so 62 seconds
        // later no waiting time has been recorded.
        meter.findViewById(R.id.StopWaitig).performClick();
        meter.findViewById(R.id.btnPause).performClick();
        meter.findViewById(R.id.btnResume).performClick();  // waiting stays stopped
        runFor(62);
        assertEquals("", text(R.id.edtWaitingTime));
        meter.findViewById(R.id.startWaitig).performClick();
        runFor(55);
        // 55 seconds is less than a waiting minute, so the wait continues until the field fills,
        // then reads "1" and raises the total by 1.00.
        waitFor(() -> !text(R.id.edtWaitingTime).isEmpty());
        assertEquals("1", text(R.id.edtWaitingTime));
        waitFor(() -> text(R.id.tvTotal).equals("6.00"));  // 5.00 and a minute at 1.00
    }

    @Test
    public void driverPicksTheVehicleTypeWhenTheJobHasNone() {
        start("", "", "5.00");  // priced as the job's Saloon until a type is picked
        Spinner types = meter.findViewById(R.id.spVehicle);
        waitFor(() -> types.getAdapter() != null);
        // The spinner holds a prompt and three vehicle types, with Saloon at index 1.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("Select vehicle type", types.getItemAtPosition(0));
        assertEquals("Saloon", types.getItemAtPosition(1));
        types.setSelection(2);
        waitFor(() -> text(R.id.tvTotal).equals("6.00"));  // the Estate minimum
        // Once a type is picked the spinner is disabled, so the type cannot change again during
        // the trip.
        assertFalse(types.isEnabled());
    }

    @Test
    public void pausedMeterCountsNoDistanceUntilResumed() throws Exception {
        start("1", "Saloon", "5.00");
        meter.findViewById(R.id.btnPause).performClick();
        assertEquals(View.VISIBLE, meter.findViewById(R.id.btnResume).getVisibility());
        moveTo(START_LAT + 0.0723);
        // 2.5 seconds covers at least one 2-second reading while paused, and it still counts no
        // distance.
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("0.0", text(R.id.tvMiles));
        meter.findViewById(R.id.btnResume).performClick();
        // The 5 miles reach the total after resume with no further move, so the distance moved
        // during the pause is counted then.
        waitFor(() -> text(R.id.tvMiles).equals("5.0"));
        assertEquals(View.VISIBLE, meter.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void soonToClearTellsTheOffice() {
        start("1", "Saloon", "5.00");
        meter.findViewById(R.id.txtSoonToClear).performClick();
        waitFor(() -> "Office notified".equals(ShadowToast.getTextOfLatestToast()));
        // The office learns of it through the driver's soon_to_clear field.
        assertEquals("yes", server.driver("12").g("soon_to_clear"));
    }

    @Test
    public void detailsShowTheJobOverTheMeter() {
        start("1", "Saloon", "5.00");
        meter.findViewById(R.id.btnDetails).performClick();
        Intent details = shadowOf(meter).getNextStartedActivity();
        assertEquals(PickedUpDetailsForMeterActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the intent the meter started; it loads the job
        // asynchronously and hides its on-route button.
        PickedUpDetailsForMeterActivity d = Robolectric.buildActivity(PickedUpDetailsForMeterActivity.class, details).setup().get();
        waitFor(() -> ((TextView) d.findViewById(R.id.txtJobId)).getText().toString().equals("ID : 105"));
        assertEquals("Customer Luca Rossi", ((TextView) d.findViewById(R.id.caller)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.btn_on_route).getVisibility());
    }

    @Test
    public void meterAsksBeforeStoppingAndWarnsOffline() {
        start("1", "Saloon", "5.00");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installing a disconnected network and sending the connectivity broadcast makes the meter
        // report being offline with a toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "Internet is unavailable".equals(ShadowToast.getTextOfLatestToast()));

        meter.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you wish to stop the meter ?", shadowOf(ask).getMessage().toString());
        // The negative answer closes the question and keeps the meter running; only the positive
        // answer to a second back press finishes it.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertFalse(meter.isFinishing());
        meter.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(meter::isFinishing);
    }
}
