/*
 * Robolectric tests drive the driver's bidding screens against the office server held by the base
 * class. They cover the list of jobs open for bids, the place-bid dialog with its refusals and
 * wins, accepting at the listed price, the bidding-off notice and a bid the office fails. Helpers
 * build BiddingActivity, lay out its RecyclerView so rows have views, tap a row to get the dialog
 * it opens, and type and submit a bid. Tests change server jobs between tapping and bidding to act
 * as another driver taking a job meanwhile, then read server calls, bids and jobs to check what
 * the app sent.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.office.OfficeServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class BiddingTest extends OfficeTest {


    /**
     * Runs the tasks queued on the main looper, so dialogs and activity starts posted by a click
     * exist before the test looks for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bidding list and waits for its rows. */
    private BiddingActivity biddingList(int rows) {
        // setup takes the activity through create, start and resume, which starts the load of the
        // bidding list.
        BiddingActivity bidding = Robolectric.buildActivity(BiddingActivity.class).setup().get();
        RecyclerView rv = bidding.findViewById(R.id.rv);
        // Waits for both the row count and the BiddingViewCheck call, because the view record goes
        // to the office after the list arrives and the viewed_by assertions depend on it.
        waitFor(() -> rv.getAdapter().getItemCount() == rows && server.calls.contains("BiddingViewCheck"));
        // Without a measure and layout pass the RecyclerView binds no view holders, and row()
        // would get null for every position; the height leaves room for the rows these tests load.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2400);
        return bidding;
    }

    private static View row(BiddingActivity bidding, int position) {
        // Valid only after biddingList has laid the list out; a position with no bound holder
        // makes this throw a NullPointerException.
        return ((RecyclerView) bidding.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and returns the dialog it opens. */
    private static Dialog tap(BiddingActivity bidding, int position) {
        // The latest dialog is whichever one the row opened: the place-bid dialog for a job open
        // for bids, or the NotPlaceBidDialogFragment notice for a job with bidding off.
        row(bidding, position).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * An empty amount is passed on as typed, so callers can check the dialog's own refusal of an
     * empty bid.
     */
    private static void bid(Dialog placeBid, String amount) {
        ((EditText) placeBid.findViewById(R.id.edtPlaceBid)).setText(amount);
        placeBid.findViewById(R.id.btnPlaceBid).performClick();
    }

    /** E1: the menu's Bidding button and a newBiddingJob alert open the list of jobs open for bids; their view is recorded. */
    @Test
    public void biddingListFromMenuAndAlert() {
        // Two entry points are checked only through the intents they start; the list itself is
        // built once, by biddingList below.
        loggedIn();
        Driver_Menu menu = Robolectric.buildActivity(Driver_Menu.class).setup().get();
        menu.findViewById(R.id.btnBidding).performClick();
        assertEquals(BiddingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The intent carries the newBiddingJob action with job 201 as its title, as the alert
        // screen receives it.
        Intent push = new Intent(context, AlertActivity.class).putExtra("action", "newBiddingJob").putExtra("title", "201")
                .putExtra("message", "New job open for bids");
        // Registers media info for the job sound resource so the shadow media player can play it
        // when AlertActivity starts; without it the player has no info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.jobsound), new ShadowMediaPlayer.MediaInfo());
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, push).setup().get();
        alert.findViewById(R.id.tvOK).performClick();
        assertEquals(BiddingActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());

        // Three rows: the seeded jobs 201, 202 and 203, each open for bids.
        BiddingActivity bidding = biddingList(3);
        View first = row(bidding, 0);
        assertEquals("201", text(first, R.id.tvRefrence));
        // The expected date is tomorrow in OfficeServer.DAY format, so the check holds whatever
        // day the test runs.
        assertEquals(LocalDate.now().plusDays(1).format(OfficeServer.DAY), text(first, R.id.tvDate));
        assertEquals("Leeds Station, New Station St, Leeds", text(first, R.id.tvOtherRefrences));
        assertEquals("York Station, York", text(first, R.id.tvAddress));
        assertEquals("30.00", text(first, R.id.tvBidding));
        // tvBidding shows the bare amount while tvPrice prefixes it with the pound sign.
        assertEquals("\u00A330.00", text(first, R.id.tvPrice));
        assertEquals("Estate", text(first, R.id.tvVehicleType));
        // The lock icon is hidden for 201 and shown for 202, the job whose tap opens the
        // bidding-off notice in biddingOffShowsTheNotice.
        assertEquals(View.GONE, first.findViewById(R.id.ivLock).getVisibility());
        assertEquals("202", text(row(bidding, 1), R.id.tvRefrence));
        assertEquals(View.VISIBLE, row(bidding, 1).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, bidding.findViewById(R.id.data_not_available).getVisibility());
        // Every listed job records driver 12 as its viewer once BiddingViewCheck has been sent.
        for (String id : new String[]{"201", "202", "203"}) assertEquals("12", server.job(id).g("viewed_by"));
    }

    /** E1: with no job open for bids the empty panel shows. */
    @Test
    public void noBiddingJobsShowsThePanel() {
        loggedIn();
        // Drops every job whose bidding field is "yes", so the office has none to list.
        server.jobs.values().removeIf(j -> j.g("bidding").equals("yes"));
        BiddingActivity bidding = Robolectric.buildActivity(BiddingActivity.class).setup().get();
        // The panel is the thing to wait for here, because the row count is zero both before and
        // after the load.
        waitFor(() -> bidding.findViewById(R.id.data_not_available).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) bidding.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** E2: the dialog shows comments and mileage; an empty bid is refused; a high bid is recorded; a bid at the minimum wins the job. */
    @Test
    public void placeBids() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog placeBid = tap(bidding, 0);
        // The dialog's fields are read through its decor view, since the text helper takes a view.
        assertEquals("Two boxes, fragile", text(placeBid.getWindow().getDecorView(), R.id.edtComment));
        assertEquals("Accept @ \u00A3 30.00", text(placeBid.getWindow().getDecorView(), R.id.btnAcceptedJob));
        TextView mileage = placeBid.findViewById(R.id.tvTotalMileage);
        // The mileage stays hidden until the directions answer arrives, so the test waits for it
        // to appear.
        waitFor(() -> mileage.getVisibility() == View.VISIBLE);
        assertEquals("Estimated Mileage is:21.7 mi", mileage.getText().toString());
        // The mileage needs both the key lookup and the directions request.
        assertTrue(server.calls.contains("get_google_key") && server.calls.contains("directions"));

        // An empty bid is refused with a toast and sends no AcceptDriverBidEntry call, so the
        // check is made in the app before any request.
        bid(placeBid, "");
        assertEquals("please Enter Bid", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("AcceptDriverBidEntry"));

        // A bid of 35 is above the listed 30.00: the office records it as 35.00 but leaves job 201
        // New, unallocated.
        bid(placeBid, "35");
        waitFor(() -> !placeBid.isShowing());
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you, your bid has been recored, please bid the lowest amount you can do the job for to get it auto allocated.",
                shadowOf(thanks).getMessage().toString());
        // The newest bid is the one just placed; the typed "35" comes back as 35.00 with driver 12
        // on job 201.
        OfficeServer.Rec recorded = server.bids.get(server.bids.size() - 1);
        assertEquals("201 12 35.00", recorded.g("job_id") + " " + recorded.g("driver_id") + " " + recorded.g("amount"));
        assertEquals("New", server.job("201").g("job_status"));
        // Confirming the thanks dialog starts no activity, so the driver stays on the list to bid
        // again.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(bidding).getNextStartedActivity());

        Dialog again = tap(bidding, 0);
        // A bid of 29 is below the listed 30.00, so the office allocates job 201 to driver 12:
        // status Accepted, dispatch 1.
        bid(again, "29");
        waitFor(() -> !again.isShowing());
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulations! jobs is accepted and allocated to yourself", shadowOf(won).getMessage().toString());
        assertEquals("Accepted 12 1", server.job("201").g("job_status") + " " + server.job("201").g("driver_id") + " " + server.job("201").g("dispatch"));
        won.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the win dialog starts Live_Jobs and finishes the bidding list.
        Intent live = shadowOf(bidding).getNextStartedActivity();
        assertEquals(Live_Jobs.class.getName(), live.getComponent().getClassName());
        assertTrue(bidding.isFinishing());
        // Live_Jobs is built from the captured intent to check that the won job now shows among
        // the accepted jobs.
        Live_Jobs jobs = Robolectric.buildActivity(Live_Jobs.class, live).setup().get();
        RecyclerView accepted = jobs.findViewById(R.id.list_Accepted_job);
        waitFor(() -> accepted.getAdapter() != null);
        accepted.measure(0, 0);
        // The layout is tall enough for every accepted row to get a view holder, and the drop-offs
        // are joined with semicolons.
        accepted.layout(0, 0, 480, 4800);
        String drops = "";
        for (int i = 0; i < accepted.getAdapter().getItemCount(); i++)
            drops += text(accepted.findViewHolderForAdapterPosition(i).itemView, R.id.txtDropOff) + ";";
        // The joined drop-offs double as the failure message, so a failure shows what was listed.
        assertTrue(drops, drops.contains("York Station, York;"));
    }

    /** E2 refusals: a job taken meanwhile refuses the bid and the list reloads without it; accept then only reports the refusal. */
    @Test
    public void bidOnATakenJob() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog placeBid = tap(bidding, 0);
        // Driver 13 takes job 201 after the dialog opened but before the bid is sent.
        server.job("201").with("job_status", "Accepted").with("driver_id", "13");
        bid(placeBid, "29");
        // The office refuses the bid and the list reloads without 201, so two rows remain and row
        // 0 is now job 202.
        waitFor(() -> ((RecyclerView) bidding.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        assertEquals("202", text(row(bidding, 0), R.id.tvRefrence));
        // Only the seeded bid is stored and the job keeps driver 13, so the refused bid changed
        // nothing.
        assertEquals(1, server.bids.size());
        assertEquals("13", server.job("201").g("driver_id"));

        // After the reload, row 1 is job 203, which is then taken while its dialog is open.
        Dialog accept = tap(bidding, 1);
        server.job("203").with("job_status", "Accepted").with("driver_id", "13");
        accept.findViewById(R.id.btnAcceptedJob).performClick();
        waitFor(() -> !accept.isShowing());
        // Accepting a taken job only shows the refusal toast and leaves driver 13 on the job.
        assertEquals("This job is no longer open for bidding", ShadowToast.getTextOfLatestToast());
        assertEquals("13", server.job("203").g("driver_id"));
    }

    /** E2: accept at the minimum price allocates the job and goes to live jobs; cancel just closes. */
    @Test
    public void acceptAtMinimumAndCancel() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog placeBid = tap(bidding, 2);
        // Cancel closes the dialog and sends no bid.
        placeBid.findViewById(R.id.btnCancel).performClick();
        assertFalse(placeBid.isShowing());
        assertFalse(server.calls.contains("AcceptDriverBidEntry"));

        // A new tap opens a fresh dialog for the same job.
        placeBid = tap(bidding, 2);
        placeBid.findViewById(R.id.btnAcceptedJob).performClick();
        // The accept answer comes back asynchronously, so the test waits for the activity start
        // before checking the toast.
        waitFor(() -> shadowOf(bidding).peekNextStartedActivity() != null);
        assertEquals("Your bid has been accepted and job allocated.", ShadowToast.getTextOfLatestToast());
        assertEquals(Live_Jobs.class.getName(), shadowOf(bidding).getNextStartedActivity().getComponent().getClassName());
        // Job 203 is allocated to driver 12 with a fare of 20.00, the price the accept button
        // offered.
        assertEquals("Accepted 12 20.00", server.job("203").g("job_status") + " " + server.job("203").g("driver_id") + " " + server.job("203").g("fare"));
    }

    /** E2: a job with bidding off shows its notice and takes no bid. */
    @Test
    public void biddingOffShowsTheNotice() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog notice = tap(bidding, 1);
        // A job with bidding off opens this notice dialog in place of the bid dialog.
        assertTrue(notice instanceof NotPlaceBidDialogFragment);
        // The notice text has no id of its own, so it is read as the first child of the OK
        // button's parent.
        assertEquals("Bidding is not allowed for this job.",
                ((TextView) ((ViewGroup) notice.findViewById(R.id.btnOk).getParent()).getChildAt(0)).getText().toString());
        notice.findViewById(R.id.btnOk).performClick();
        assertFalse(notice.isShowing());
    }

    /** E2: a reload that finds no job left open for bids empties the list, so no stale row stays to be tapped. */
    @Test
    public void aReloadWithNoJobLeftEmptiesTheList() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog placeBid = tap(bidding, 0);
        // All three jobs are taken by driver 13 before the bid is sent, so the reload after the
        // refusal finds none.
        for (String id : new String[]{"201", "202", "203"}) server.job(id).with("job_status", "Accepted").with("driver_id", "13");
        bid(placeBid, "29");
        // The empty panel shows and the adapter holds zero rows, so no row for a taken job can
        // still be tapped.
        waitFor(() -> bidding.findViewById(R.id.data_not_available).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) bidding.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** E2: a bid the office answers with an error page leaves the dialog open, and the bid can be placed again. */
    @Test
    public void aBidTheOfficeFailsCanBePlacedAgain() {
        loggedIn();
        BiddingActivity bidding = biddingList(3);
        Dialog placeBid = tap(bidding, 0);
        // The office now answers AcceptDriverBidEntry with status 500.
        server.failing.put("AcceptDriverBidEntry", 500);
        bid(placeBid, "35");
        // A failed bid gives no visible signal to wait for, so the test waits a fixed second.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);   // the office's error page arrives meanwhile
        assertTrue(placeBid.isShowing());
        assertEquals(1, server.bids.size());   // the seeded bid alone

        server.failing.clear();
        // The same dialog sends the bid again once the failure is cleared; it closes, and the new
        // bid is stored after the seeded one.
        bid(placeBid, "35");
        waitFor(() -> !placeBid.isShowing());
        assertEquals("35.00", server.bids.get(1).g("amount"));
    }
}
