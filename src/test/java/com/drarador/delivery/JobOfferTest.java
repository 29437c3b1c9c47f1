/*
 * Robolectric tests of the three screens where a driver takes or turns down a job offer,
 * Job_Detail_New, ETAScreen and NewJobAlert, run against the office server inherited from
 * OfficeTest. Each test builds a screen from an intent carrying the job id, acts on it, then
 * checks the started activity, any alert, toast or progress dialog, and the job's record on the
 * server. The helpers poll with waitFor because requests finish off the test thread: detail waits
 * for the summary, next for a started activity, alert for a given message. Failures come from
 * server.failing, a separate local server, or removing the network.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.InetSocketAddress;

import com.drarador.delivery.activities.NewJobAlert;
import com.drarador.delivery.activities.OnRouteActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test runs logged in as the driver the server records as 12 on jobs that are accepted or
 * rejected.
 */
public class JobOfferTest extends OfficeTest {
    @Before
    public void driver() {
        loggedIn();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * views exist and its first requests are under way before this returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * job_id is the extra each screen here reads to choose its job.
     */
    Intent job(Class<?> screen, String id) {
        return new Intent(context, screen).putExtra("job_id", id);
    }

    /** Job_Detail_New for the job, once its summary has arrived. */
    Job_Detail_New detail(Intent intent) {
        Job_Detail_New a = open(Job_Detail_New.class, intent);
        // The ID label gets its "ID : " prefix only once the summary is filled in, so waiting on
        // it means the fields below are loaded.
        waitFor(() -> text(a, R.id.txtJobId).startsWith("ID : "));
        return a;
    }


    static Intent next(Activity a) {
        // Peeks until a start is recorded, then takes it off the queue, so a later call sees only
        // a later start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static AlertDialog alert(String message) {
        // Waits for an alert whose message matches exactly, then hands it back so the caller can
        // press a button; an older alert with another message does not satisfy it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void assertOpens(Class<?> screen, String jobId, Intent started) {
        // A screen for a job is identified by its class and its job_id extra.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(jobId, started.getStringExtra("job_id"));
    }

    @Test
    public void jobDetailShowsTheSummary() {
        // Two via addresses are set on the seeded job; the linear_V2 row stays hidden.
        server.job("101").with("via_address1", "14 Park Row, Leeds").with("via_address2", "Roundhay Park, Leeds");
        Job_Detail_New a = detail(job(Job_Detail_New.class, "101"));
        assertEquals("ID : 101", text(a, R.id.txtJobId));
        assertEquals("1 High St, Leeds", text(a, R.id.pick_up));
        assertEquals("14 Park Row, Leeds", text(a, R.id.via));
        assertEquals("Roundhay Park, Leeds", text(a, R.id.via1));
        assertEquals(View.GONE, a.findViewById(R.id.linear_V2).getVisibility());
        assertEquals("2 Low Rd, Leeds", text(a, R.id.destinastion));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_navigate_b).getVisibility());
        assertEquals("Acme Foods", text(a, R.id.name));
        assertEquals("07700900001", text(a, R.id.mobile_no));
        assertEquals("Ring the bell twice", text(a, R.id.note));
        assertEquals("Customer Jane Smith", text(a, R.id.caller));
        RecyclerView products = a.findViewById(R.id.rvProducts);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Sub Total : 10.00", text(a, R.id.txtSubTotal));
        assertEquals("Del.Charge : 2.50", text(a, R.id.txtDelCharge));
        assertEquals(View.GONE, a.findViewById(R.id.txtVat).getVisibility());
        // The total matches sub total plus delivery charge, 10.00 + 2.50 = 12.50, with the VAT
        // line hidden.
        assertEquals("TOTAL PRICE : 12.50", text(a, R.id.txtTotalPrice));
    }

    @Test
    public void acceptTakesTheJobAndOpensOnRoute() {
        Job_Detail_New a = detail(job(Job_Detail_New.class, "101"));
        // Accepting sends the booking to the server and opens OnRouteActivity for the same job,
        // which is now Accepted and assigned to driver 12.
        a.findViewById(R.id.btn_job_acceplt).performClick();
        assertOpens(OnRouteActivity.class, "101", next(a));
        assertEquals("Accepted", server.job("101").g("job_status"));
        assertEquals("12", server.job("101").g("driver_id"));
    }

    @Test
    public void aCustomerRequestedJobIsAcceptedFromItsCountdownAndReopens() {
        // ShadowMediaPlayer needs media info for each data source it prepares; this gives every
        // source a 100 ms length, so any sound the screen plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // FromNotification with action cust_job opens the customer-requested form: a countdown
        // shown and the accept-with-ETA button hidden.
        Job_Detail_New a = detail(job(Job_Detail_New.class, "102").putExtra("FromNotification", true).putExtra("action", "cust_job"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.flCountDown).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_accept_eta).getVisibility());
        a.findViewById(R.id.btn_job_acceplt).performClick();
        // Accepting this form reopens the detail screen for the job without the notification
        // extra, and the last request made was driver_accept_from_cust.
        Intent reopened = next(a);
        assertOpens(Job_Detail_New.class, "102", reopened);
        assertFalse(reopened.hasExtra("FromNotification"));
        assertEquals("driver_accept_from_cust", server.calls.get(server.calls.size() - 1));
        assertEquals("12", server.job("102").g("driver_id"));
    }

    @Test
    public void rejectAfterConfirmingDropsTheJobFromTheList() {
        Job_Detail_New a = detail(job(Job_Detail_New.class, "101"));
        a.findViewById(R.id.btn_job_Reject).performClick();
        // The confirmation's accept action is its neutral button; pressing it sends the rejection
        // and returns to Live_Jobs.
        alert("Do you wish to reject this job ?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent list = next(a);
        assertEquals(Live_Jobs.class.getName(), list.getComponent().getClassName());
        assertEquals("12", server.job("101").g("rejected_by"));

        // The rejected job no longer counts among the new jobs, which leaves one.
        Live_Jobs jobs = LiveJobsTest.openLiveJobs();
        assertEquals("(1)", text(jobs, R.id.tvCountNew));
    }

    @Test
    public void noShowMarksTheJobOnTheServer() {
        Job_Detail_New a = detail(job(Job_Detail_New.class, "101"));
        a.findViewById(R.id.btn_no_show).performClick();
        // No-show is checked only on the server, so the test waits for the status to change.
        waitFor(() -> server.job("101").g("job_status").equals("NoShow"));
    }

    @Test
    public void etaScreenSetsTheMinutesAndAccepts() {
        ETAScreen a = open(ETAScreen.class, job(ETAScreen.class, "102"));
        // The ETA starts at 15. Choosing 5 and pressing minus six times would give -1, but the
        // value stops at 0; choosing 30 and pressing add twice gives 32, the eta sent on accept.
        assertEquals("15", text(a, R.id.tvETAMin));
        a.findViewById(R.id.tv5min).performClick();
        for (int i = 0; i < 6; i++) a.findViewById(R.id.ivMinus).performClick();
        assertEquals("0", text(a, R.id.tvETAMin));
        a.findViewById(R.id.tv30min).performClick();
        a.findViewById(R.id.ivAdd).performClick();
        a.findViewById(R.id.ivAdd).performClick();
        a.findViewById(R.id.tvOk).performClick();
        assertOpens(OnRouteActivity.class, "102", next(a));
        assertEquals("32", server.job("102").g("eta"));
        assertEquals("Accepted", server.job("102").g("job_status"));

        ETAScreen b = open(ETAScreen.class, job(ETAScreen.class, "101"));
        // Cancel only finishes the screen.
        b.findViewById(R.id.tvCancel).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void newJobAlertShowsTheJobAndAcceptsOrRejects() {
        // The offer carries its details as extras, and the screen shows them as given.
        Intent offer = job(NewJobAlert.class, "102").putExtra("pickup", "Leeds Station").putExtra("dropoff", "Headingley Stadium")
                .putExtra("jobdate", "17 Dec 2024").putExtra("jobtime", "09:15").putExtra("vehicle", "Estate")
                .putExtra("fare", "18.00").putExtra("action", "new_job");
        NewJobAlert a = open(NewJobAlert.class, offer);
        assertEquals("Leeds Station", text(a, R.id.tvPickupAddress));
        assertEquals("Headingley Stadium", text(a, R.id.tvDropoffAddress));
        // Date and time are joined by two spaces; the car type line is the vehicle, a pound sign
        // with the fare, then CASH.
        assertEquals("17 Dec 2024  09:15", text(a, R.id.tvDateTime));
        assertEquals("Estate \u00A318.00 CASH", text(a, R.id.tvCarType));
        // Accept with ETA hands the job to ETAScreen; the plain accept below goes straight to
        // OnRouteActivity with an eta of 0.
        a.findViewById(R.id.btnAcceptWithETA).performClick();
        assertOpens(ETAScreen.class, "102", next(a));

        a = open(NewJobAlert.class, offer);
        a.findViewById(R.id.btnAccept).performClick();
        assertOpens(OnRouteActivity.class, "102", next(a));
        assertEquals("12", server.job("102").g("driver_id"));
        assertEquals("0", server.job("102").g("eta"));

        NewJobAlert b = open(NewJobAlert.class, job(NewJobAlert.class, "101").putExtra("action", "new_job"));
        b.findViewById(R.id.btnReject).performClick();
        // Rejecting finishes the alert; the wait ends when the screen is finishing, and by then
        // the rejection is on the server.
        waitFor(b::isFinishing);
        assertEquals("12", server.job("101").g("rejected_by"));
    }

    @Test
    public void aJobAnotherDriverTookIsRefusedOnEveryAcceptPath() {
        // Job 109 already belongs to driver 13, so the server refuses every accept path and the
        // job stays with driver 13.
        Job_Detail_New a = detail(job(Job_Detail_New.class, "109"));
        a.findViewById(R.id.btn_job_acceplt).performClick();
        alert("Job already accepted").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After the refusal, the alert's button returns to Live_Jobs; ETAScreen behaves the same.
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());

        ETAScreen e = open(ETAScreen.class, job(ETAScreen.class, "109"));
        e.findViewById(R.id.tvOk).performClick();
        alert("Job already accepted").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(Live_Jobs.class.getName(), next(e).getComponent().getClassName());

        NewJobAlert n = open(NewJobAlert.class, job(NewJobAlert.class, "109").putExtra("action", "new_job"));
        n.findViewById(R.id.btnAccept).performClick();
        // NewJobAlert words the refusal differently.
        alert("This Job has already been accepted");
        assertEquals("13", server.job("109").g("driver_id"));
    }

    @Test
    public void aRejectTheOfficeRefusesIsReportedAndOfflineNothingIsSent() {
        // Job 103 is already Accepted and the server will not let it be rejected: the detail
        // screen reports this after the confirmation and returns to Live_Jobs.
        Job_Detail_New a = detail(job(Job_Detail_New.class, "103"));
        a.findViewById(R.id.btn_job_Reject).performClick();
        alert("Do you wish to reject this job ?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        alert("Job can not be rejected").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());

        NewJobAlert n = open(NewJobAlert.class, job(NewJobAlert.class, "103").putExtra("action", "new_job"));
        n.findViewById(R.id.btnReject).performClick();
        // NewJobAlert asks to try again instead; either way the job keeps its status and has no
        // rejecting driver.
        alert("Job can not be rejected please try again.");
        assertEquals("Accepted", server.job("103").g("job_status"));
        assertEquals("", server.job("103").g("rejected_by"));

        // Clearing the call log first lets the offline check prove no request was sent: with no
        // active network the accept stops at a toast.
        server.calls.clear();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.btn_job_acceplt).performClick();
        assertEquals("Sorry, No internet connectivity found", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void aFailedOrGarbledAcceptLeavesTheOfferToTryAgain() {
        Job_Detail_New a = detail(job(Job_Detail_New.class, "101"));
        // A 500 on the accept shows a toast and closes the progress dialog, leaving the detail
        // screen open.
        server.failing.put("driver_accept_booking", 500);
        a.findViewById(R.id.btn_job_acceplt).performClick();
        waitFor(() -> "Job can not be accepted please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.failing.put("driver_accept_booking", 200);   // a page that is not JSON
        // Counting shown dialogs first makes the wait need a new progress dialog to appear and
        // then close; the latest dialog alone could still be the closed one from the previous try.
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.btn_job_acceplt).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());

        server.failing.clear();
        // With failures cleared, the same screen accepts normally, so neither failure left it
        // stuck.
        a.findViewById(R.id.btn_job_acceplt).performClick();
        assertOpens(OnRouteActivity.class, "101", next(a));
    }

    @Test
    public void aFailedAcceptOrRejectAsksToTryAgain() {
        // All three accept and reject requests answer 500, so each screen's accept or reject ends
        // in a try-again alert.
        server.failing.put("driver_accept_from_cust", 500);
        server.failing.put("driver_job_accept", 500);
        server.failing.put("driver_job_reject", 500);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Job_Detail_New a = detail(job(Job_Detail_New.class, "102").putExtra("FromNotification", true).putExtra("action", "cust_job"));
        a.findViewById(R.id.btn_job_acceplt).performClick();
        alert("Job can not be accepted please try again.").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // On the customer-request form, the alert's button leads back to Live_Jobs.
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());

        Job_Detail_New r = detail(job(Job_Detail_New.class, "101"));
        r.findViewById(R.id.btn_job_Reject).performClick();
        alert("Do you wish to reject this job ?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        alert("Job can not be rejected please try again.");

        ETAScreen e = open(ETAScreen.class, job(ETAScreen.class, "102"));
        e.findViewById(R.id.tvOk).performClick();
        alert("Job can not be accepted please try again.");

        NewJobAlert n = open(NewJobAlert.class, job(NewJobAlert.class, "101").putExtra("action", "new_job"));
        n.findViewById(R.id.btnReject).performClick();
        alert("Job can not be rejected please try again.");
        n.findViewById(R.id.btnAccept).performClick();
        alert("Job can not be accepted please try again.");
        // None of the failed requests changed the jobs on the server.
        assertEquals("", server.job("101").g("rejected_by"));
        assertEquals("", server.job("102").g("driver_id"));
    }

    @Test
    public void aSummaryWithoutItsDataLeavesTheScreenAsLaidOut() throws Exception {
        // A second local server on a port the system picks answers every path with only RESULT OK
        // and none of the job's fields.
        HttpServer office = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        office.createContext("/", ex -> {
            byte[] reply = "{\"RESULT\":\"OK\"}".getBytes();
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        office.start();
        // Pointing new_url_after_login at that server sends the screen's summary request there.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("new_url_after_login", "http://127.0.0.1:" + office.getAddress().getPort() + "/?").commit();
        try {
            // open() is used instead of detail() because the ID label is never filled in; the test
            // waits for the progress dialog to close and checks the screen stayed open.
            Job_Detail_New a = open(Job_Detail_New.class, job(Job_Detail_New.class, "101"));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(a.isFinishing());
        } finally {
            // Stopped in finally with no delay, so the port is released even when an assertion
            // fails.
            office.stop(0);
        }
    }
}
