/*
 * Robolectric tests of the Live_Jobs screen as the logged-in driver sees it: how it splits jobs
 * into new and accepted tabs, how it alerts an urgent job with a notification, and which screen
 * each row starts. The jobs come from the shared test server, and each test edits a job's fields
 * there before the screen loads. The static Live_Jobs.myTask holds the repeating urgent alert, so
 * each test's end cancels it to keep it from outliving the test. Further tests cover reloading
 * from the empty panel and opening the screen with no network.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.activities.ArrivedActivity;
import com.drarador.delivery.activities.CompletedActivity;
import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.activities.PickedUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveJobsTest extends OfficeTest {
    @Before
    public void driver() {
        loggedIn();
    }

    /**
     * myTask is static, so an alert left scheduled by one test would keep firing into the next;
     * the null guard covers the field being unset.
     */
    @After
    public void stopUrgentAlert() {
        if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();
    }

    /**
     * setup() runs the activity through create, start and resume, and the wait holds until the
     * latest dialog has closed, so callers see the list after its load has finished.
     */
    static Live_Jobs openLiveJobs() {
        Live_Jobs a = Robolectric.buildActivity(Live_Jobs.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** Taps row n of a job list, as the driver does, and returns the screen it started. */
    static Intent tapRow(Live_Jobs a, int listId, int n) {
        RecyclerView list = a.findViewById(listId);
        // A RecyclerView binds rows only after measure and layout; the 480 by 4000 box is tall
        // enough that every row the tests tap is bound, so findViewHolderForAdapterPosition does
        // not come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so successive taps each read their
        // own screen.
        return shadowOf(a).getNextStartedActivity();
    }


    /** The intent that tapping the first urgent-job notification starts, once it is posted. */
    Intent urgentAlert() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously, so this polls until one exists; the
        // contentIntent is a PendingIntent, and getSavedIntent unwraps the Intent it would start.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void liveJobsSplitTheTabsAlertAnUrgentJobAndOpenEachStep() {
        server.job("102").put("urgent_job", "yes");
        Live_Jobs a = openLiveJobs();
        // Jobs 101 and 102 are new and 103 to 106 accepted in the server's data, which gives the
        // "(2)" and "(4)" counts.
        assertEquals("(2)", text(a, R.id.tvCountNew));
        assertEquals("(4)", text(a, R.id.tvCountAccept));
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_new_job).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.not_available).getVisibility());

        assertEquals(Job_Detail_New.class.getName(), urgentAlert().getComponent().getClassName());

        Intent next = tapRow(a, R.id.list_new_job, 0);
        assertEquals(Job_Detail_New.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("job_id"));
        // Opening a job also finishes the list screen.
        assertTrue(a.isFinishing());

        a.findViewById(R.id.tvAcceptedJob).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_Accepted_job).getVisibility());
        // Row i of the accepted tab opens step i for job 103 + i. For example, i = 0 starts
        // OnRouteActivity for "103", and i = 3 starts CompletedActivity for "106".
        Class<?>[] steps = {OnRouteActivity.class, ArrivedActivity.class, PickedUpActivity.class, CompletedActivity.class};
        for (int i = 0; i < steps.length; i++) {
            next = tapRow(a, R.id.list_Accepted_job, i);
            assertEquals(steps[i].getName(), next.getComponent().getClassName());
            assertEquals("" + (103 + i), next.getStringExtra("job_id"));
        }
    }

    @Test
    public void twoUrgentJobsAreAllListedAndTheAlertOpensTheFirstUntilItIsAcceptedThenTheNext() {
        server.job("101").put("urgent_job", "yes");
        server.job("102").put("urgent_job", "yes");
        Live_Jobs a = openLiveJobs();
        assertEquals("(2)", text(a, R.id.tvCountNew));
        assertEquals("(4)", text(a, R.id.tvCountAccept));

        // The offer is built from the intent the notification would start, as if the driver had
        // tapped it.
        Job_Detail_New offer = Robolectric.buildActivity(Job_Detail_New.class, urgentAlert()).setup().get();
        waitFor(() -> text(offer, R.id.pick_up).equals("1 High St, Leeds"));
        offer.findViewById(R.id.btn_job_acceplt).performClick();
        waitFor(() -> server.job("101").g("job_status").equals("Accepted"));
        // TimerTask.cancel returns false when the task was already cancelled, so this shows the
        // accept stopped it.
        assertFalse(Live_Jobs.myTask.cancel());  // the accept has stopped the repeating alert already

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        openLiveJobs();  // now only 102 is new and urgent
        Job_Detail_New next = Robolectric.buildActivity(Job_Detail_New.class, urgentAlert()).setup().get();
        waitFor(() -> text(next, R.id.pick_up).equals("Leeds Station, New Station St, Leeds"));
    }

    @Test
    public void reopeningTheListLeavesOneUrgentAlertRepeating() {
        server.job("102").put("urgent_job", "yes");
        openLiveJobs();
        Live_Jobs.myTimerTask first = Live_Jobs.myTask;
        openLiveJobs();
        // false means the first task had already been cancelled; true for the new one means it was
        // still scheduled, and this call also stops it before @After runs.
        assertFalse(first.cancel());  // the second screen has stopped the first one's alert
        assertTrue(Live_Jobs.myTask.cancel());  // and repeats its own
    }

    @Test
    public void aReloadFromThePanelDropsJobsNoLongerLive() {
        // With 101 and 102 completed before loading, the new tab has no rows; tapping that tab
        // brings up the not_available panel, whose click reloads the jobs.
        server.job("101").put("job_status", "Completed");
        server.job("102").put("job_status", "Completed");
        Live_Jobs a = openLiveJobs();
        assertEquals("(4)", text(a, R.id.tvCountAccept));
        a.findViewById(R.id.tvNewJob).performClick();
        for (String id : new String[]{"103", "104", "105", "106"}) server.job(id).put("job_status", "Completed");
        a.findViewById(R.id.not_available).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("(0)", text(a, R.id.tvCountAccept));
        a.findViewById(R.id.tvAcceptedJob).performClick();
        RecyclerView.Adapter<?> rows = ((RecyclerView) a.findViewById(R.id.list_Accepted_job)).getAdapter();
        // An accepted list left with no rows may have no adapter at all, so null counts as zero
        // rows.
        assertEquals(0, rows == null ? 0 : rows.getItemCount());
    }

    @Test
    public void anEmptyListShowsItsPanelAndOfflineNothingLoads() {
        server.jobs.clear();
        Live_Jobs a = openLiveJobs();
        assertEquals(View.VISIBLE, a.findViewById(R.id.not_available).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.list_new_job).getVisibility());

        // Clearing the call log limits the check below to requests made by the offline open.
        server.calls.clear();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Live_Jobs.class).setup();
        assertEquals("You are using Offline Mode", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("driver_job_details"));
    }
}
