/*
 * Robolectric tests of CompletedActivity on job 106 cover completing with a comment or a
 * signature, paying through the Braintree drop-in, a Worldpay card screen or a Stripe card dialog,
 * office error statuses, call, SMS and menu, and a job that belongs to another driver. open logs
 * in, starts the activity with the job_id extra and waits for the 15.00 total before returning.
 * next waits for an activity start and takes it off the queue. Payment screens are not driven:
 * their results are handed back with receiveResult, and entries in server.failing make chosen
 * office calls answer 500 so the tests can check that nothing changed.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.drarador.delivery.activities.CompletedActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;
import com.worldpay.ResponseCard;
import com.worldpay.SaveCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;

/** jobs.md C13: completing job 106 (picked up, total 15.00) with a comment, a signature or a payment. */
public class CompleteJobTest extends OfficeTest {

    /**
     * Returns the controller rather than the activity so callSmsAndMenu can drive the lifecycle to
     * destroy.
     */
    private ActivityController<CompletedActivity> open(String jobId) {
        loggedIn();
        ActivityController<CompletedActivity> c = Robolectric.buildActivity(CompletedActivity.class,
                new Intent(context, CompletedActivity.class).putExtra("job_id", jobId)).setup();
        // A total ending in 15.00 is the sign that job 106's details have been loaded.
        waitFor(() -> text(c.get(), R.id.txtTotalPrice).endsWith("15.00"));
        return c;
    }


    /**
     * Waits for a start and then removes it from the queue, so a later call sees only the next
     * start.
     */
    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void completeSendsTheCommentAndCompletesTheJob() {
        CompletedActivity a = open("106").get();
        assertEquals("White Rose Books", text(a, R.id.tvOfficeName));
        ((EditText) a.findViewById(R.id.editTextComment)).setText("Left with the porter");
        // With a comment typed, this button completes the job and moves on to Live_Jobs.
        a.findViewById(R.id.btn_on_route).performClick();
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());
        // The Live_Jobs start is checked first; the comment is then awaited on the server because
        // it arrives from an asynchronous call.
        waitFor(() -> server.job("106").g("comments").equals("Left with the porter"));
        assertEquals("Completed", server.job("106").g("job_status"));
        // The completion date is today in "dd MMM yyyy" format with the US locale, matching what
        // the office stores.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), server.job("106").g("completed_date"));
        assertTrue(a.isFinishing());
    }

    /**
     * A down, move and up sequence 50 ms apart draws one stroke, so the pad no longer counts as
     * empty when saved.
     */
    private static void sign(Activity a) {
        SignaturePad pad = a.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));
    }

    @Test
    public void signatureIsStoredAndCompletesTheJob() {
        CompletedActivity a = open("106").get();
        a.findViewById(R.id.save_button).performClick();  // an empty pad
        assertEquals("please sign 1st in give signature pad", ShadowToast.getTextOfLatestToast());
        // The empty-pad refusal happens before any driver_job_complete call.
        assertFalse(server.calls.contains("driver_job_complete"));
        sign(a);
        a.findViewById(R.id.save_button).performClick();
        assertEquals(Live_Jobs.class.getName(), next(a).getComponent().getClassName());
        assertEquals("Job Completed", ShadowToast.getTextOfLatestToast());
        assertEquals("Completed", server.job("106").g("job_status"));
        // The stored signature image is checked only for the Base64 PNG prefix.
        assertTrue(server.job("106").g("sign_img").startsWith("iVBORw0KGgo"));  // a PNG, Base64
    }

    @Test
    public void braintreeDropInNoncePaysTheTotal() {
        CompletedActivity a = open("106").get();
        a.findViewById(R.id.btn_make_payment).performClick();
        // The pay button first fetches a client token, generate_token being the last call, and
        // then opens the drop-in.
        Intent dropIn = next(a);
        assertEquals(DropInActivity.class.getName(), dropIn.getComponent().getClassName());
        assertEquals("generate_token", server.calls.get(server.calls.size() - 1));
        // the stand-in drop-in cancels: nothing is paid
        Activity d = Robolectric.buildActivity(DropInActivity.class, dropIn).setup().get();
        // The built drop-in's own result is handed back; it is RESULT_CANCELED, so no payment is
        // made.
        shadowOf(a).receiveResult(dropIn, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
        assertTrue(server.payments.isEmpty());
        // a paid drop-in, made by the test
        shadowOf(a).receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(
                "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT", new DropInResult(new PaymentMethodNonce("nonce-ok"))));
        waitFor(() -> "Your Payment is Process".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.payments.size());
        assertEquals("braintree", server.payments.get(0).g("method"));
        assertEquals("15.00", server.payments.get(0).g("amount"));
        assertEquals("nonce-ok", server.payments.get(0).g("ref"));
    }

    @Test
    public void errorStatusesLeaveTheJobAndThePaymentUndone() {
        CompletedActivity a = open("106").get();
        // With driver_job_complete failing, the toast shows the status text, nothing is started
        // and the job stays Accepted.
        server.failing.put("driver_job_complete", 500);
        sign(a);
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertEquals("Accepted", server.job("106").g("job_status"));

        a.findViewById(R.id.btn_make_payment).performClick();
        Intent dropIn = next(a);
        // The failure is set after the drop-in opened, so the token call succeeded and only the
        // nonce payment fails.
        server.failing.put("payment_method_nonce", 500);
        shadowOf(a).receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(
                "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT", new DropInResult(new PaymentMethodNonce("nonce-ok"))));
        waitFor(() -> "Your Payment is not Process".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.payments.isEmpty());

        // With generate_token failing, pressing pay still makes the second payment_type_check
        // call; waiting for that count of two ensures the press was handled.
        server.failing.put("generate_token", 500);
        a.findViewById(R.id.btn_make_payment).performClick();
        waitFor(() -> Collections.frequency(server.calls, "payment_type_check") == 2);
        // Now the payment type check itself fails.
        server.failing.put("payment_type_check", 500);
        a.findViewById(R.id.btn_make_payment).performClick();
        // Neither failure shows anything to wait for, so a fixed 1.5 s wait lets both error
        // answers arrive before checking that nothing started.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);  // both error pages have come by now
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void worldPayCardPaysTheJobAndADeclinedCardSaysUnsuccessful() {
        // With the office's payment type set to Worldpay, the pay button opens SaveCardActivity.
        server.offices.get("demo one").addProperty("payment_type", "Worldpay");
        CompletedActivity a = open("106").get();
        a.findViewById(R.id.btn_make_payment).performClick();
        Intent card = next(a);
        assertEquals(SaveCardActivity.class.getName(), card.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SaveCardActivity.class, card).setup().get();
        // The card screen's own result is handed back and leads to the failure dialog, with no
        // payment stored.
        shadowOf(a).receiveResult(card, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Booking Unsuccessful. Try again or Call office", ((TextView) failed.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(server.payments.isEmpty());
        // Result code 10000 with a ResponseCard extra is the success path: the card token pays
        // 15.00 and the job's payment fields are set.
        shadowOf(a).receiveResult(card, 10000, new Intent().putExtra("com.worldpay.ResponseCard",
                new ResponseCard("TEST_TOKEN_1", "Mia Wong", "VISA", "GB")));
        waitFor(() -> "Your payment is process successfully".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("SUCCESS", server.job("106").g("payment_status"));
        assertEquals("15.00", server.job("106").g("paid_amount"));
        assertEquals("worldpay", server.job("106").g("payment_method"));
    }

    @Test
    public void stripeTokenPaysTheJobAndTheStandInCardIsDeclined() {
        // With the payment type set to stripe, the pay button opens a StripeDialogue.
        server.offices.get("demo one").addProperty("payment_type", "stripe");
        CompletedActivity a = open("106").get();
        a.findViewById(R.id.btn_make_payment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StripeDialogue);
        StripeDialogue first = (StripeDialogue) ShadowDialog.getLatestDialog();
        ((EditText) ((CardInputWidget) first.findViewById(R.id.card_input_widget)).getChildAt(0)).setText("4242424242424242");
        first.findViewById(R.id.btnDone).performClick();  // no expiry, no CVC
        assertEquals("Invalid card information", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_make_payment).performClick();
        // The test waits for a dialog other than the first, since pressing pay again opens a new
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof StripeDialogue);
        StripeDialogue stripe = (StripeDialogue) ShadowDialog.getLatestDialog();
        CardInputWidget widget = stripe.findViewById(R.id.card_input_widget);
        ((EditText) widget.getChildAt(0)).setText("4242424242424242");
        ((EditText) widget.getChildAt(1)).setText("12/30");
        ((EditText) widget.getChildAt(2)).setText("123");
        stripe.findViewById(R.id.btnDone).performClick();
        // A full card ends in the decline toast, and the office is never asked for stripe_payment.
        waitFor(() -> "Your card was declined.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls.contains("stripe_payment"));
        // the token Stripe would hand back for a good card, given by the test
        ProgressDialog progress = new ProgressDialog(a);
        progress.show();
        // The first charge gets status 500: the toast shows the status text and no payment is
        // stored.
        server.failing.put("stripe_payment", 500);
        stripe.getOnSuccessListener().onSuccess(new Token("tok_test_visa"), progress);
        waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        server.failing.clear();
        progress.show();
        // After the failure is cleared, the same token is charged: the job shows succeeded with
        // 15.00 paid and the token as the payment reference.
        stripe.getOnSuccessListener().onSuccess(new Token("tok_test_visa"), progress);
        waitFor(() -> "succeeded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertEquals("succeeded", server.job("106").g("payment_status"));
        assertEquals("15.00", server.job("106").g("paid_amount"));
        assertEquals("tok_test_visa", server.payments.get(0).g("ref"));
    }

    @Test
    public void callSmsAndMenu() {
        ActivityController<CompletedActivity> c = open("106");
        CompletedActivity a = c.get();
        a.findViewById(R.id.mobile_no).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call uses ACTION_DIAL with the job's mobile number, so nothing is dialled without
        // the user.
        assertEquals("tel:07700900006", dial.getDataString());
        a.findViewById(R.id.btn_thankssms).performClick();
        Intent sms = next(a);
        assertEquals("smsto:07700900006", sms.getDataString());
        // The SMS body names the job's customer, the office's company and the job id.
        assertEquals("Thank you White Rose Books for travelling with Demo One Cars. Job 106.", sms.getStringExtra("sms_body"));
        a.findViewById(R.id.menu).performClick();
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(Driver_Menu.class.getName(), menu.getComponent().getClassName());
        // The menu intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
        c.pause().stop().destroy();  // stops PayPalService
    }

    @Test
    public void theOfficeRefusesAnotherDriversJob() {
        // job 109 is driver 13's: neither the complete button nor the signature completes it for driver 12
        loggedIn();
        CompletedActivity a = Robolectric.buildActivity(CompletedActivity.class,
                new Intent(context, CompletedActivity.class).putExtra("job_id", "109")).setup().get();
        // open() is not used because it waits for job 106's total; here the job id label shows
        // that job 109 has loaded.
        waitFor(() -> text(a, R.id.txtJobId).equals("ID : 109"));
        a.findViewById(R.id.btn_on_route).performClick();
        // The office's refusal shows as an alert and nothing is started.
        waitFor(() -> "Job can not be Completed please try again.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(a).peekNextStartedActivity());
        sign(a);
        a.findViewById(R.id.save_button).performClick();
        // The signature path still starts an activity, which next consumes, but its toast reports
        // the refusal.
        next(a);
        assertEquals("Job can not be completed", ShadowToast.getTextOfLatestToast());
        assertEquals("Accepted", server.job("109").g("job_status"));
        // The job keeps its Accepted status and empty signature, so neither path changed it.
        assertEquals("", server.job("109").g("sign_img"));
    }
}
