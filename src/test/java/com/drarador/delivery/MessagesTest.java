/*
 * Robolectric tests of driver messaging against the test server's message store: the chat with the
 * office (Send_Message), the inbox (Message_List) and a single message (MessageDetails). Most
 * tests log in, open a screen and wait for its asynchronous load. They then act through views and
 * dialogs and check both the screen and what the server recorded in its messages, its call log and
 * its failing request types. colour and texts are read-only helpers for row backgrounds and for
 * one driver's stored message texts.
 */
package com.drarador.delivery;

import static com.drarador.delivery.AccountTest.alertAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.office.OfficeServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MessagesTest extends OfficeTest {


    /**
     * The row's llParent background is read as a ColorDrawable, so the row must already be laid
     * out and its background must be a plain colour, or the cast fails.
     */
    private static int colour(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((ColorDrawable) row.findViewById(R.id.llParent).getBackground()).getColor();
    }

    /**
     * Results keep the server's storage order and only include messages whose driver_id matches,
     * so sends and deletes can be checked by membership.
     */
    private List<String> texts(String driverId) {
        List<String> out = new ArrayList<>();
        for (OfficeServer.Rec m : server.messages) if (m.g("driver_id").equals(driverId)) out.add(m.g("msg_text"));
        return out;
    }

    /** D1: the conversation coloured by sender, a canned text from spinner and panel, send and reload, call and SMS. */
    @Test
    public void chatWithTheOffice() {
        loggedIn();
        Send_Message chat = Robolectric.buildActivity(Send_Message.class).setup().get();
        RecyclerView rv = chat.findViewById(R.id.rv);
        Spinner spinner = chat.findViewById(R.id.spinner1);
        // The message list and the spinner's canned texts load separately, so the wait covers both
        // before any row or entry is read.
        waitFor(() -> rv.getAdapter().getItemCount() == 3 && spinner.getAdapter() != null);
        // Measuring with 0 specs (UNSPECIFIED) and then laying out at 480 by 800 binds the three
        // rows, so view holders exist at positions 0 to 2.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // newest first: "Stuck in traffic" was the driver's to the office, the others the office's to him
        assertEquals("Stuck in traffic", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvComment));
        assertEquals("New customer waiting at the station rank", text(rv.findViewHolderForAdapterPosition(2).itemView, R.id.tvComment));
        // The background colour marks the sender: the driver's own message at position 0 has the
        // messages colour, and the office's at position 1 has row_messages.
        assertEquals(ContextCompat.getColor(context, R.color.messages), colour(rv, 0));
        assertEquals(ContextCompat.getColor(context, R.color.row_messages), colour(rv, 1));

        assertEquals("Please select the message", spinner.getAdapter().getItem(0));
        // Entry 0 is a prompt, so 6 entries means the prompt plus five canned texts.
        assertEquals(6, spinner.getAdapter().getCount());
        spinner.setSelection(2);
        // Idling the main looper delivers the spinner's posted selection callback, which is what
        // copies entry 2, "On my way", into the box.
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = chat.findViewById(R.id.msg_box);
        assertEquals("On my way", box.getText().toString());

        chat.findViewById(R.id.btn_choose_msg).performClick();
        ListView panel = chat.getListView();
        waitFor(() -> panel.getAdapter() != null);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linear_choose_message).getVisibility());
        panel.measure(0, 0);
        panel.layout(0, 0, 480, 800);
        // Panel item 2 replaces the box's text, and the panel is then hidden as INVISIBLE rather
        // than GONE.
        shadowOf(panel).performItemClick(2);
        assertEquals("Stuck in traffic", box.getText().toString());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.linear_choose_message).getVisibility());

        box.setText("Back at the rank");
        chat.findViewById(R.id.send_msg).performClick();
        // A successful send reloads the conversation to four rows and clears the box.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("", box.getText().toString());
        // The newest stored message is the one just sent, addressed to the operator for driver 12.
        OfficeServer.Rec sent = server.messages.get(server.messages.size() - 1);
        assertEquals("Back at the rank", sent.g("msg_text"));
        assertEquals("Operator", sent.g("to_type"));
        assertEquals("12", sent.g("driver_id"));

        // The office number shown is the one used for both the dial and the SMS intent, with the
        // tel: and smsto: schemes.
        assertEquals("01632960000", text(chat.getWindow().getDecorView(), R.id.tvCall));
        chat.findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01632960000", dial.getDataString());
        chat.findViewById(R.id.tvMessage).performClick();
        Intent sms = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:01632960000", sms.getDataString());
    }

    /** D1 rules: an empty message is refused before any request; a line break reaches the office as a line break. */
    @Test
    public void emptyMessageIsNotSentAndLineBreaksArrive() {
        loggedIn();
        Send_Message chat = Robolectric.buildActivity(Send_Message.class).setup().get();
        RecyclerView rv = chat.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Sending with the box empty shows an alert, and the call log shows no
        // msg_transaction_to_operator request was made.
        chat.findViewById(R.id.send_msg).performClick();
        assertEquals("Please Enter message.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(server.calls.contains("msg_transaction_to_operator"));

        ((EditText) chat.findViewById(R.id.msg_box)).setText("Late\nsorry");
        chat.findViewById(R.id.send_msg).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // The stored text keeps the newline as typed.
        assertEquals("Late\nsorry", server.messages.get(server.messages.size() - 1).g("msg_text"));

        ((EditText) chat.findViewById(R.id.msg_box)).setText("   ");
        chat.findViewById(R.id.send_msg).performClick();
        // A box of spaces gets a different alert text from an empty one; its text is kept, and the
        // conversation stays at four rows.
        waitFor(() -> "Please enter a message".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("   ", ((EditText) chat.findViewById(R.id.msg_box)).getText().toString());
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    /** D3 refusals: an empty reply is refused and stays; deleting a message already gone reports it and returns to the inbox. */
    @Test
    public void refusedReplyAndDelete() {
        loggedIn();
        // Message 1 is taken off the server first, so the delete below finds nothing; the empty
        // "Message" extra leaves the reply box empty.
        server.messages.removeIf(m -> m.g("id").equals("1"));
        Intent in = new Intent(context, MessageDetails.class).putExtra("MessageId", "1").putExtra("Message", "");
        MessageDetails details = Robolectric.buildActivity(MessageDetails.class, in).setup().get();
        details.findViewById(R.id.btn_respond_msg).performClick();
        // The alert is read only after the progress dialog (the activity's mProgress) has closed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !details.mProgress.isShowing());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enter a message", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the refusal opens no other screen, so the driver stays on the message.
        assertNull(shadowOf(details).getNextStartedActivity());

        details.findViewById(R.id.btn_delete_msg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Message not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Message_List.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The failed delete leaves the three messages still in the store after message 1's removal
        // untouched.
        assertEquals(3, server.messages.size());
    }

    /** D2: the inbox lists the driver's messages; a row and its reply icon open the message. */
    @Test
    public void inboxOpensAMessage() {
        loggedIn();
        Message_List inbox = Robolectric.buildActivity(Message_List.class).setup().get();
        ListView lv = inbox.getListView();
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        // With messages present, the empty panel is INVISIBLE.
        assertEquals(View.INVISIBLE, inbox.findViewById(R.id.not_available).getVisibility());
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        // Child 1 of the laid-out list holds message "2", and child 2 holds message "1"; both the
        // row click and the reply icon pass the id and the text as extras.
        assertEquals("Please call the office when free", text(lv.getChildAt(1), R.id.message));

        shadowOf(lv).performItemClick(1);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MessageDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("MessageId"));
        assertEquals("Please call the office when free", open.getStringExtra("Message"));

        lv.getChildAt(2).findViewById(R.id.replymsg).performClick();
        open = shadowOf(inbox).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("MessageId"));
        assertEquals("New customer waiting at the station rank", open.getStringExtra("Message"));
    }

    /** D2: a driver with no messages sees the empty panel. */
    @Test
    public void emptyInboxShowsItsPanel() {
        loggedIn();
        server.messages.removeIf(m -> m.g("driver_id").equals("12"));
        Message_List inbox = Robolectric.buildActivity(Message_List.class).setup().get();
        waitFor(() -> inbox.findViewById(R.id.not_available).getVisibility() == View.VISIBLE);
        // No adapter is set when the driver has no messages.
        assertNull(inbox.getListView().getAdapter());
    }

    /** The office failing: the inbox says so, the chat opens empty, a reply reports that it was not sent. */
    @Test
    public void officeFailuresAreShown() {
        loggedIn();
        // Each request type is made to answer HTTP 500 for the whole test.
        for (String type : new String[]{"msg_transaction_list_driver", "messages", "msg_transaction_to_operator"})
            server.failing.put(type, 500);
        Message_List inbox = Robolectric.buildActivity(Message_List.class).setup().get();
        waitFor(() -> "Messages can not be loaded please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.not_available).getVisibility());

        Send_Message chat = Robolectric.buildActivity(Send_Message.class).setup().get();
        // A failed chat load changes nothing visible, so the test just lets two seconds pass
        // before checking that the list is empty and the spinner has no adapter.
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertNull(((Spinner) chat.findViewById(R.id.spinner1)).getAdapter());

        Intent in = new Intent(context, MessageDetails.class).putExtra("MessageId", "2").putExtra("Message", "Please call");
        MessageDetails details = Robolectric.buildActivity(MessageDetails.class, in).setup().get();
        // alertAfter runs the click and returns the message of the alert it brings up.
        assertEquals("Message can not be sent please try again.", alertAfter(() -> details.findViewById(R.id.btn_respond_msg).performClick()));
    }

    /** An office name with spaces and "&", as typed at login, reaches the office whole from the inbox and the chat. */
    @Test
    public void officeNameWithAnAmpersand() {
        // The office is stored under its lower-case name, as a copy of the demo office renamed
        // "Smith & Sons", and the driver and every message are moved to it.
        JsonObject office = server.offices.get("demo one").deepCopy();
        office.addProperty("name", "Smith & Sons");
        server.offices.put("smith & sons", office);
        server.driver("12").put("office", "Smith & Sons");
        for (OfficeServer.Rec m : server.messages) m.put("office", "Smith & Sons");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Logging in through MainActivity's own fields stores the office name exactly as typed;
        // the activity finishing marks a completed login.
        MainActivity main = AccountTest.open(MainActivity.class);
        AccountTest.type(main, R.id.office_name, "Smith & Sons");
        AccountTest.type(main, R.id.user_name, "test");
        AccountTest.type(main, R.id.password, "test");
        AccountTest.click(main, R.id.login);
        waitFor(main::isFinishing);

        Message_List inbox = Robolectric.buildActivity(Message_List.class).setup().get();
        waitFor(() -> inbox.getListView().getAdapter() != null);
        // Three rows mean the inbox request matched the stored office name, spaces and "&"
        // included.
        assertEquals(3, inbox.getListView().getAdapter().getCount());
        Send_Message chat = Robolectric.buildActivity(Send_Message.class).setup().get();
        chat.findViewById(R.id.btn_choose_msg).performClick();
        waitFor(() -> chat.getListView().getAdapter() != null);
        ((EditText) chat.findViewById(R.id.msg_box)).setText("Back at the rank");
        chat.findViewById(R.id.send_msg).performClick();
        // The send counts as arrived only when the text is stored under driver 12.
        waitFor(() -> texts("12").contains("Back at the rank"));
    }

    /** D3: a reply goes to the office and OK returns to the inbox; delete asks, removes the message, back to the inbox. */
    @Test
    public void replyAndDeleteAMessage() {
        loggedIn();
        Intent in = new Intent(context, MessageDetails.class).putExtra("MessageId", "2").putExtra("Message", "Please call the office when free");
        MessageDetails details = Robolectric.buildActivity(MessageDetails.class, in).setup().get();
        EditText box = details.findViewById(R.id.msg_box);
        // The box starts with the "Message" extra.
        assertEquals("Please call the office when free", box.getText().toString());
        box.setText("Will call in 5 minutes");
        details.findViewById(R.id.btn_respond_msg).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !details.mProgress.isShowing());
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message sent Successfully", shadowOf(sent).getMessage().toString());
        assertTrue(texts("12").contains("Will call in 5 minutes"));
        sent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling runs the OK button's handler, which starts the inbox.
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(Message_List.class.getName(), back.getComponent().getClassName());

        details.findViewById(R.id.btn_delete_msg).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Delete the message?", shadowOf(ask).getMessage().toString());
        // Cancelling the confirmation leaves the message in the store.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts("12").contains("Please call the office when free"));
        details.findViewById(R.id.btn_delete_msg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes it on the server, shows a toast and returns to the inbox.
        waitFor(() -> "Message deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts("12").contains("Please call the office when free"));
        back = shadowOf(details).getNextStartedActivity();
        assertEquals(Message_List.class.getName(), back.getComponent().getClassName());
    }
}
