/*
 * Robolectric tests cover the completed-jobs list and its details screen, then CommentsActivity,
 * where the driver books a job. The booking tests fill the form, press save and then read the job
 * the office created as 204, the id after the seeded jobs. They check the vehicle list, the date
 * and time pickers, the driver-assign box, the form's local refusals, an office error that leaves
 * the form open, and exit.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarador.delivery.changes.CommentsActivity;
import com.drarador.delivery.office.OfficeServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** jobs.md C14 (completed jobs) and C15 (the driver's own booking). */
public class CompletedJobsAndBookingTest extends OfficeTest {


    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void completedJobsListAndDetails() {
        loggedIn();
        // Setting commission_f to "no" on job 107 hides the commission row checked further down.
        server.job("107").put("commission_f", "no");
        Completed_Jobs list = Robolectric.buildActivity(Completed_Jobs.class).setup().get();
        ListView rows = list.findViewById(R.id.list_completed_job);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());  // 107 and 108; not the accepted ones nor driver 13's
        // Each item's text starts with the pickup, a newline and "To : " before the destination.
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("Roundhay Park, Leeds\nTo : Leeds Station"));
        shadowOf(rows).performItemClick(0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Completed_Jobs_Details.class.getName(), open.getComponent().getClassName());

        // The details screen is built from the intent the list click started.
        Completed_Jobs_Details d = Robolectric.buildActivity(Completed_Jobs_Details.class, open).setup().get();
        assertEquals("Roundhay Park, Leeds", text(d, R.id.pick_up));
        assertEquals("Roundhay Cafe", text(d, R.id.nametxt));
        assertEquals("18.00", text(d, R.id.fare));
        assertEquals("2.00", text(d, R.id.gratuity));
        assertEquals("Olga Berg", text(d, R.id.caller));
        // The flight, V and commission rows are all hidden for this job.
        assertEquals(View.GONE, d.findViewById(R.id.LinearFlight).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.linear_V).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.LinearCommision_f).getVisibility());
        d.findViewById(R.id.menu).performClick();
        Intent menu = shadowOf(d).getNextStartedActivity();
        assertEquals(Driver_Menu.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void driverBooksAJobForHimself() {
        loggedIn();
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        Spinner vehicles = a.findViewById(R.id.spVehicle);
        waitFor(() -> vehicles.getAdapter() != null);
        // The office lists four vehicle types, and index 2 is Estate.
        assertEquals(4, vehicles.getAdapter().getCount());
        vehicles.setSelection(2);
        waitFor(() -> "Estate".equals(vehicles.getSelectedItem()));

        a.findViewById(R.id.edtDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 2 is March; the field then shows the date as
        // "dd MMM yyyy".
        date.updateDate(2030, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.edtDate).equals("05 Mar 2030"));
        a.findViewById(R.id.edtTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 9 and minute 5 show zero-padded as "09:05".
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.edtTime).equals("09:05"));

        type(a, R.id.edtPassengerName, "Nora Quinn");
        type(a, R.id.edtAccountName, "Quinn & Co");
        type(a, R.id.edtCustmorMobile, "07700900050");
        type(a, R.id.edtLocation, "1 High St, Leeds");
        type(a, R.id.edtDestinationAddress, "York Station, York");
        type(a, R.id.edtFair, "21.50");
        ((CheckBox) a.findViewById(R.id.cbDriverAssign)).setChecked(true);
        a.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, so the test waits for the form to finish before reading the
        // toast.
        waitFor(a::isFinishing);
        assertEquals("Booking created", ShadowToast.getTextOfLatestToast());

        OfficeServer.Job b = server.job("204");
        assertEquals("Nora Quinn", b.g("caller"));
        assertEquals("Quinn & Co", b.g("name"));
        assertEquals("07700900050", b.g("mobile"));
        assertEquals("1 High St, Leeds", b.g("pickup"));
        assertEquals("York Station, York", b.g("destination"));
        assertEquals("21.50", b.g("fare"));
        assertEquals("05 Mar 2030", b.g("job_date"));
        assertEquals("09:05", b.g("job_time"));
        assertEquals("Estate", b.g("vehicle_type"));
        // The office stores cash as this booking's payment type.
        assertEquals("cash", b.g("payment_type"));
        assertEquals("Accepted", b.g("job_status"));
        assertEquals("12", b.g("driver_id"));
    }

    @Test
    public void bookingChecksUnassignedBookingAndExit() {
        loggedIn();
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        // Passenger name is checked first and the pickup address second, both in the app, so no
        // driver_makebooking call is made.
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("please add Passenger Name", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPassengerName, "Nora Quinn");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("please add Pickup Adress", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("driver_makebooking"));

        // left unticked, the booking goes to the office unassigned; an error status first leaves the form open
        type(a, R.id.edtLocation, "1 High St, Leeds");
        // A 500 answer leaves the form open; it shows nothing to wait for, so a fixed two-second
        // wait is used.
        server.failing.put("driver_makebooking", 500);
        a.findViewById(R.id.btnSave).performClick();
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(a.isFinishing());
        server.failing.clear();
        a.findViewById(R.id.btnSave).performClick();
        waitFor(a::isFinishing);
        // Left unticked, the booking reaches the office as New with no driver.
        assertEquals("New", server.job("204").g("job_status"));
        assertEquals("", server.job("204").g("driver_id"));

        CommentsActivity b = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        // Exit finishes the form without saving.
        b.findViewById(R.id.btnExit).performClick();
        assertTrue(b.isFinishing());
    }
}
