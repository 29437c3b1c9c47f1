/*
 * Drives the earnings, expenses list, expense form and queue status screens under Robolectric
 * against the OfficeServer shared through OfficeTest, whose records are reset before each test.
 * Each test first calls loggedIn to seed the preferences and login session the screens read. It
 * then builds an activity and waits on the main looper, through waitFor or progressGone, for the
 * asynchronous loads to land. Office errors are provoked by putting an HTTP status into
 * server.failing under a request name, and what the app sent is read back from server.expenses,
 * server.uploads and server.calls.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.activities.MyEarningsActivity;
import com.drarador.delivery.activities.MyExpensesActivity;
import com.drarador.delivery.activities.MyExpensesDetail;
import com.drarador.delivery.office.OfficeServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Earnings, expenses (list and add) and the queue status screens against the office stand-in (jobs F1-F4). */
public class MoneyTest extends OfficeTest {


    /** Opens the date picker of the field, picks the day and confirms. */
    private static void pickDate(Activity a, int field, LocalDate day) {
        // The click must show a DatePickerDialog; getLatestDialog returns the most recently shown
        // dialog, so the cast fails if the field opens anything else.
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11 while LocalDate months run 1 to 12, so a day in March
        // (month 3) is set as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button fires the screen's date listener, and idling the main looper then
        // runs whatever the listener posted, such as a reload.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the progress dialog that the screen showed for its request is dismissed, which
     * marks that the response has been handled. Callers capture the dialog right after the action
     * that starts the request, before any other dialog appears.
     */
    private static void progressGone(Dialog d) {
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void earningsOfTodayThenOfTheRangePicked() {
        loggedIn();
        MyEarningsActivity screen = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        // Creating the screen already starts a load for today, so the latest dialog here is that
        // load's progress dialog.
        progressGone(ShadowDialog.getLatestDialog());
        assertEquals(LocalDate.now().format(OfficeServer.DAY), text(screen, R.id.edtDate));
        assertEquals("Total no of Jobs : 1", text(screen, R.id.txtTotalJobs));   // 107, cash 18.00
        assertEquals("Cash Earnings : 18.00", text(screen, R.id.txtCashEarnings));
        assertEquals("Card Earnings : 0.00", text(screen, R.id.txtCardEarnings));

        pickDate(screen, R.id.edtDate, LocalDate.now().minusDays(1));   // no reload for the start date
        assertEquals("Total no of Jobs : 1", text(screen, R.id.txtTotalJobs));
        pickDate(screen, R.id.edtTime, LocalDate.now());                // the end date reloads: 107 and 108 (card 25.00)
        progressGone(ShadowDialog.getLatestDialog());
        assertEquals("Total no of Jobs : 2", text(screen, R.id.txtTotalJobs));
        assertEquals("Card Earnings : 25.00", text(screen, R.id.txtCardEarnings));
        // The total is cash plus card for the range, 18.00 + 25.00 = 43.00, although the label
        // still says Today's.
        assertEquals("Today's Earnings - 43.00", text(screen, R.id.txtTotalEarnings));
    }

    @Test
    public void earningsTheOfficeFailsToGiveShowNoAmountsAndSaySo() {
        loggedIn();
        MyEarningsActivity screen = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        progressGone(ShadowDialog.getLatestDialog());
        // The failure is set only after the first load has succeeded, so just the reload gets
        // status 500. The asserts below then show that today's values were cleared rather than
        // kept.
        server.failing.put("driver_earning", 500);
        pickDate(screen, R.id.edtTime, LocalDate.now());
        progressGone(ShadowDialog.getLatestDialog());
        assertEquals("Sorry, earnings could not be loaded", ShadowToast.getTextOfLatestToast());
        assertEquals("Total no of Jobs : ", text(screen, R.id.txtTotalJobs));      // not today's 1
        assertEquals("Cash Earnings : ", text(screen, R.id.txtCashEarnings));
    }

    @Test
    public void earningsOfflineShowOnlyTheToast() {
        loggedIn();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // With no active network the screen's connectivity check fails during creation, so the
        // toast appears without any progress dialog to wait for.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyEarningsActivity screen = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        assertEquals("Sorry, No internet connectivity found", ShadowToast.getTextOfLatestToast());
        assertEquals("Total no of Jobs : ", text(screen, R.id.txtTotalJobs));
        // server.calls records the names of requests the server received, so this proves that no
        // earnings request was attempted.
        assertTrue(!server.calls.contains("driver_earning"));
    }

    @Test
    public void expensesBetweenTwoDatesWithCountAndTotal() {
        loggedIn();
        MyExpensesActivity screen = Robolectric.buildActivity(MyExpensesActivity.class).setup().get();
        // tvResults holds the expense count; the load on creation covers today only, which holds
        // one expense of 30.00.
        waitFor(() -> text(screen, R.id.tvResults).equals("1"));
        assertEquals("30.00", text(screen, R.id.tvTotalExpense));

        // Moving the start date back one day and pressing btnshow adds yesterday's 4.50 Parking
        // expense: count 2, total 30.00 + 4.50 = 34.50.
        pickDate(screen, R.id.edtDate, LocalDate.now().minusDays(1));
        screen.findViewById(R.id.btnshow).performClick();
        waitFor(() -> text(screen, R.id.tvResults).equals("2"));
        assertEquals("34.50", text(screen, R.id.tvTotalExpense));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // findViewByPosition returns only a row that is laid out; position 0 holds the Parking
        // expense, so it is listed first.
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Parking", ((TextView) row.findViewById(R.id.expense_name)).getText().toString());
        assertEquals("4.50", ((TextView) row.findViewById(R.id.expense_amount)).getText().toString());
        assertEquals("Station car park", ((TextView) row.findViewById(R.id.expense_note)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.data_not_available).getVisibility());

        // a range without expenses: the empty panel, and no row or count of the last range
        pickDate(screen, R.id.edtDate, LocalDate.now().minusDays(5));
        // Both ends move, to five and four days back, a range in which the server holds no
        // expenses.
        pickDate(screen, R.id.edtEndDate, LocalDate.now().minusDays(4));
        screen.findViewById(R.id.btnshow).performClick();
        waitFor(() -> screen.findViewById(R.id.data_not_available).getVisibility() == View.VISIBLE);
        assertEquals("0", text(screen, R.id.tvResults));
        // A count of 0 shows that the adapter was emptied and does not keep the two rows of the
        // previous range.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addExpenseWithPhotoThenItShowsInTheList() throws Exception {
        loggedIn();
        MyExpensesActivity list = Robolectric.buildActivity(MyExpensesActivity.class).setup().get();
        list.findViewById(R.id.menu).performClick();
        // The menu view starts the form with a plain startActivity; the recorded intent is reused
        // to build the form so it gets the same extras.
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(MyExpensesDetail.class.getName(), add.getComponent().getClassName());

        MyExpensesDetail form = Robolectric.buildActivity(MyExpensesDetail.class, add).setup().get();
        ((TextView) form.findViewById(R.id.edtExpenseTile)).setText("Tyres");
        ((TextView) form.findViewById(R.id.expenseAmount)).setText("120");
        pickDate(form, R.id.edtDate, LocalDate.now().minusDays(1));
        form.findViewById(R.id.edtTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // updateTime(9, 5) sets 09:05, but the field shows hour and minute without padding as
        // "9:5". The saved record later carries "09:05", so the padding is added when the request
        // is built.
        assertEquals("9:5", text(form, R.id.edtTime));
        ((TextView) form.findViewById(R.id.edtNotes)).setText("Two front tyres");

        form.findViewById(R.id.ivCameraIcon).performClick();
        // The camera icon opens a chooser through startActivityForResult, and the recorded request
        // is needed to feed a result back.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = File.createTempFile("receipt", ".png");
        // Seven bytes are written, which is the upload length checked after saving.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // receiveResult hands RESULT_OK with a file Uri as data to the form's onActivityResult, as
        // a picker app would.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView preview = form.findViewById(R.id.ivCameraIcon);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);   // Glide shows the picked photo

        form.findViewById(R.id.btnSave).performClick();
        // The form finishes only after the office has answered, so this waits for the whole
        // request and upload.
        waitFor(form::isFinishing);
        assertEquals("Expense added successfully", ShadowToast.getTextOfLatestToast());
        OfficeServer.Rec saved = server.expenses.get(server.expenses.size() - 1);
        assertEquals("Tyres", saved.g("expense_name"));
        // The typed "120" arrives as "120.00", so the amount is formatted to two decimals before
        // it is sent.
        assertEquals("120.00", saved.g("expense_amount"));
        assertEquals(LocalDate.now().minusDays(1).format(OfficeServer.DAY), saved.g("expense_date"));
        assertEquals("09:05", saved.g("expense_time"));
        assertEquals("Two front tyres", saved.g("expense_note"));
        // The upload is stored under "expense" plus the new record's id plus ".png", and its size
        // matches the 7 bytes written above.
        assertEquals(7, server.uploads.get("expense" + saved.g("id") + ".png").length);

        // After saving, the form starts MyExpensesActivity; that intent builds the list again.
        Intent back = shadowOf(form).getNextStartedActivity();
        MyExpensesActivity again = Robolectric.buildActivity(MyExpensesActivity.class, back).setup().get();
        pickDate(again, R.id.edtDate, LocalDate.now().minusDays(1));
        again.findViewById(R.id.btnshow).performClick();
        waitFor(() -> text(again, R.id.tvResults).equals("3"));
        // From yesterday to today there are now three expenses: 30.00 + 4.50 + 120.00 = 154.50.
        assertEquals("154.50", text(again, R.id.tvTotalExpense));
    }

    @Test
    public void addExpenseWithoutPhotoIsSentAsTheGetAndAnEmptyTitleIsRefused() {
        loggedIn();
        int before = server.expenses.size();
        // The form is built without an intent, unlike the one reached from the list, so it must
        // cope with no extras.
        MyExpensesDetail form = Robolectric.buildActivity(MyExpensesDetail.class).setup().get();
        ((TextView) form.findViewById(R.id.expenseAmount)).setText("3");
        form.findViewById(R.id.btnSave).performClick();
        waitFor(form::isFinishing);
        // With an empty title the form shows a toast and finishes without sending anything, so the
        // expense count stays at before.
        assertEquals("Please enter expense name", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.expenses.size());

        MyExpensesDetail again = Robolectric.buildActivity(MyExpensesDetail.class).setup().get();
        ((TextView) again.findViewById(R.id.edtExpenseTile)).setText("Parking");
        ((TextView) again.findViewById(R.id.expenseAmount)).setText("3");
        again.findViewById(R.id.btnSave).performClick();
        waitFor(again::isFinishing);
        // Index before is the first record added during this test.
        OfficeServer.Rec saved = server.expenses.get(before);
        assertEquals("Parking", saved.g("expense_name"));
        // No date was picked, so the form sends today's date.
        assertEquals(LocalDate.now().format(OfficeServer.DAY), saved.g("expense_date"));
        // Without a photo the attachment field is sent as an empty string.
        assertEquals("", saved.g("expense_attachment"));
    }

    @Test
    public void anExpenseTheOfficeAnswersWithAnErrorStatusKeepsTheFormOpen() throws Exception {
        loggedIn();
        int before = server.expenses.size();
        // Both saves below go to create_driver_expense, so each of them receives status 500.
        server.failing.put("create_driver_expense", 500);
        MyExpensesDetail form = Robolectric.buildActivity(MyExpensesDetail.class).setup().get();
        ((TextView) form.findViewById(R.id.edtExpenseTile)).setText("Parking");
        ((TextView) form.findViewById(R.id.expenseAmount)).setText("3");
        form.findViewById(R.id.btnSave).performClick();                        // the plain request
        // The progress bar pb returns to GONE once the failed response is handled, and the toast
        // carries the reason phrase of status 500.
        waitFor(() -> form.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.ivCameraIcon).performClick();                   // with a photo: the multipart one
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        // The file is left empty because only the route through the multipart request matters
        // here.
        File photo = File.createTempFile("receipt", ".png");
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        form.findViewById(R.id.btnSave).performClick();
        waitFor(() -> form.findViewById(R.id.pb).getVisibility() == View.GONE);
        // There is one toast per failed save; the form stays open and no expense is stored.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());
        assertEquals(before, server.expenses.size());
    }

    @Test
    public void queueStatusShowsEachPlotAndItsDrivers() throws Exception {
        loggedIn();
        Queue_Status screen = Robolectric.buildActivity(Queue_Status.class).setup().get();
        // The plots load when the screen is created, and its progress dialog closes once they are
        // shown.
        progressGone(ShadowDialog.getLatestDialog());
        ExpandableListView view = screen.findViewById(R.id.List);
        ExpandableListAdapter plots = view.getExpandableListAdapter();
        assertEquals(3, plots.getGroupCount());
        TextView station = plots.getGroupView(0, true, null, view).findViewById(R.id.plot_name);
        assertEquals("Station", station.getText().toString());
        // 0xFF006600 is the plot colour "#006600" read as an opaque colour.
        assertEquals(0xFF006600, station.getCurrentTextColor());
        assertEquals(2, plots.getChildrenCount(0));
        View first = plots.getChildView(0, 0, false, null, view);
        assertEquals("Anna Driver", ((TextView) first.findViewById(R.id.driver1)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.queue)).getText().toString());
        assertEquals("14 min", ((TextView) first.findViewById(R.id.time)).getText().toString());
        View empty = plots.getChildView(1, 0, true, null, view);
        // The first child of group 1 reads "No User Name", so a plot without a named driver still
        // shows a row with that text.
        assertEquals("No User Name", ((TextView) empty.findViewById(R.id.driver1)).getText().toString());

        // an entry that comes without its image still gets a row
        HashMap<String, List<JSONObject>> noImage = new HashMap<>();
        // The adapter is built directly from a plot name list, a matching colour list, a map from
        // plot key "0" to its driver entries, and the list of keys. The single entry carries every
        // field the row shows except an image.
        noImage.put("0", Collections.singletonList(new JSONObject().put("username", "Anna Driver").put("waiting_since", "14 min")
                .put("queue_pos", "1").put("driver_id", "13").put("color", "#006600")));
        assertNotNull(new ExpandedlistAdapter(screen, Arrays.asList("Station"), Arrays.asList("#006600"), noImage, Arrays.asList("0"))
                .getChildView(0, 0, true, null, view));
    }
}
