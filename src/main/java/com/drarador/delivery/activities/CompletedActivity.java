/*
 * Shows the summary of one delivery job, fetched from the server by the job id in the launching
 * intent, and lets the driver phone or text the customer, navigate to each stop, sign for the
 * delivery, take a card payment and mark the job complete. updateViews fills the screen and stores
 * the values that later steps read: total_price, vehicle_id, meter, and the customer mobile
 * number, which is kept as the mobile button's text. Payment starts from the server's choice of
 * gateway: a Stripe dialog, the Worldpay card screen, or a drop-in opened with a server token
 * whose nonce comes back through onActivityResult. A job is completed through the signature
 * upload, the On Route status call, or the mileage chain getGoogleKey, callMileageApi,
 * callVehicleTypeApi and jobCompletedAfterMileagePayment. Shared preferences supply the base URL,
 * driver id and office name for most requests, and most requests reuse the mProgress field for
 * their progress dialog.
 */
package com.drarador.delivery.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.paypal.android.sdk.payments.PayPalService;
import com.stripe.android.model.Token;
import com.drarador.delivery.Driver_Menu;
import com.drarador.delivery.Helper;
import com.drarador.delivery.Live_Jobs;
import com.drarador.delivery.MyService;
import com.drarador.delivery.R;
import com.drarador.delivery.StripeDialogue;
import com.drarador.delivery.WebService;
import com.drarador.delivery.changes.DistanceTravelled;
import com.drarador.delivery.changes.Leg;
import com.drarador.delivery.changes.MileageResponse;
import com.drarador.delivery.changes.NavigationDialogFragment;
import com.drarador.delivery.changes.PaymentType;
import com.drarador.delivery.changes.PostSignImage;
import com.drarador.delivery.changes.ResponseDistanceTravelled;
import com.drarador.delivery.changes.ResponsePayment;
import com.drarador.delivery.changes.ResponsePaymentType;
import com.drarador.delivery.changes.ResponseSingImag;
import com.drarador.delivery.changes.ResponseStipePaymentMethod;
import com.drarador.delivery.changes.ResponseToken;
import com.drarador.delivery.changes.ResponseWorldPayNonce;
import com.drarador.delivery.changes.Route;
import com.drarador.delivery.changes.StripeMessage;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.temppackage.ProductData;
import com.drarador.delivery.temppackage.ProductsAdapter;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.PaymentDialoge;
import com.drarador.delivery.utils.PaymentTypeDialoge;
import com.worldpay.ResponseCard;
import com.worldpay.ResponseError;
import com.worldpay.SaveCardActivity;
import com.worldpay.WorldPay;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the bound views and the job state. Asynchronous callbacks write that state and later
 * button actions read it, so values such as total_price, vehicle_id and meter stay at their
 * initial values until the booking summary has loaded.
 */
public class CompletedActivity extends Activity {

    
    /**
     * Bound in onCreate. updateViews later fills these views from the booking summary, or hides
     * their rows when a field is empty.
     */
    private TextView name;
    private TextView pick_up;
    private TextView destinastion;
    private TextView vehical_type;
    private TextView via;
    private TextView date;
    private TextView caller;
    private TextView time;
    private TextView note;
    /**
     * Its text is the customer's mobile number, set only in updateViews and only when the summary
     * has a non-empty mobile value. Every dial handler and the SMS composer in send_sms read the
     * number back from this text.
     */
    private Button mobile;
    private Button mobile_icon;
    private Button call;
    private Button btnMobile;
    private Button menu;
    private Button enquiresms;
    private Button thankssms;
    private Button informsms;
    private Button navigate_a;
    private Button navigate_b;
    private Button navigate_via;
    private Button mSaveButton;
    private Button mClearButton;
    private Button btnOnRoute;
    private Button btnMakePayment;
    /**
     * Free-text comment from the driver. updateComments trims it and sends it when the On Route
     * button is pressed.
     */
    EditText editTextComment;

    /**
     * Found and wired in singature(). Its bitmap is encoded and uploaded by the save button.
     */
    private SignaturePad mSignaturePad;
    /**
     * Created in onCreate from an empty authorization string. If the library rejects that string,
     * the exception is ignored and the field stays null.
     */
    private BraintreeFragment mBraintreeFragment;

    RelativeLayout relJobFare;
    LinearLayout lineardiscount;

    private boolean meteredjob = false;
    /**
     * mProgress is reassigned by nearly every request that shows a dialog. A later request
     * replaces the reference, so a dismiss issued by an earlier callback closes whichever dialog
     * was created last.
     */
    private ProgressDialog mProgress, nProgress;

    /**
     * Blocking web client used only by the getClientToken and doPayment background tasks.
     */
    WebService w;
    /**
     * Default preferences read throughout the class: "new_url_after_login" is the base that query
     * strings are appended to, "home_driver_id" is the driver, and "office_name" is the office
     * sent with each call.
     */
    SharedPreferences sh;
    SharedPreferences.Editor sh1;
    /**
     * url is built by jobCompletedAfterMileagePayment. msg is overwritten by the completion and
     * fare-update responses and then compared with fixed server texts. When a response's DATA
     * array is empty, msg keeps the value from the previous response.
     */
    private String url = "", msg = "";
    /**
     * Read from the "job_id" intent extra. If the extras bundle is missing, the exception is
     * caught and jobId stays null, and string concatenation then puts the text "null" into every
     * URL built from it.
     */
    private String jobId;
    /**
     * Copied from the summary. vehicle_id is later sent by callMileageApi to the price lookup, and
     * both fields fall back to "" when the summary value is empty.
     */
    private String sourceOfJob = "", vehicle_id = "";
    /**
     * base64 holds the last saved signature as Base64 PNG text. The clear button resets
     * base64Image, and jobCompletedAfterMileagePayment places base64Image into its sign_img
     * object.
     */
    private String base64Image = "", base64 = "";
    /**
     * token, cardIssuer and countryCode are filled from the Worldpay card result in
     * onActivityResult, and the token is forwarded to callWorldPayNonce.
     */
    String tagUpdateJobFare = "updatejobfare", amount, token, cardIssuer, countryCode, currencyCode;
    TextView txtDiscount, txtSubTotal;

    RecyclerView rvProducts;

    ImageView imgVehical, imgNote;
    TextView txtJobId, txtDelCharge, txtVat, txtTotalPrice, tvOfficeName;

    private JSONArray menuitemArray;

    /**
     * Row containers that updateViews hides when the matching summary field is empty, so the
     * screen only shows stops and details the job actually has.
     */
    LinearLayout linear_call, linear_P, linear_V, linear_D, linear_date, linear_vehical, linear_note, linearV1, linearV2, linearV3, linearV4, linearV5, linearV6, linearV7;
    RelativeLayout linear_name;

    /**
     * The via slots are offset by one. via_address1 goes to the via/linear_V row, and via_address2
     * through via_address8 go to txtVia1..txtVia7 inside linearV1..linearV7.
     */
    TextView txtVia1, txtVia2, txtVia3, txtVia4, txtVia5, txtVia6, txtVia7;
    Button btn_navigate_via1, btn_navigate_via2, btn_navigate_via3, btn_navigate_via4, btn_navigate_via5, btn_navigate_via6, btn_navigate_via7;
    LinearLayout llCaller;
    /**
     * Copied from MyService's static fields once, when the activity object is built. doubles are
     * copied by value, so later position updates in MyService are not seen here. These values feed
     * the navigation dialog, the Stripe dialog and the completion URL.
     */
    private double latitude = MyService.latitude;
    private double longitude = MyService.longitude;
    /**
     * Raw "meter" value from the summary. jobCompletedAfterMileagePayment dereferences it, so the
     * summary must have loaded before that method runs. Only "1" selects the fare-update path.
     */
    String meter;


    /**
     * completeJobRequest is the request that callUpdateJobFare places on Helper's queue under the
     * tag "completejob".
     */
    StringRequest completeJobRequest, updateJobFareRequest;
    /**
     * dispatch is sent as the dispatch status when completing. The signature save fills it with
     * "3" when it is still empty, and jobCompletedAfterMileagePayment sets it to "3" outright.
     */
    String mMeter = "", dispatch = "";
    String vehicle_type_str = "";
    /**
     * Filled by getClientToken. A null or empty value makes that task fall back to the built-in
     * token.
     */
    String clienToken = "";
    /**
     * total_price is the "total_price" text from the summary and is the amount used by the drop-in
     * payment, the Worldpay and Stripe payments and the fare update. strMobile is the summary's
     * "mobile" value, or "".
     */
    String total_price = "", strMobile = "";

    /**
     * Binds views, wires every click handler, reads the job id and then requests the summary. The
     * setup sits in a try whose exceptions are ignored, so updateViews still runs even if binding
     * fails partway.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Keeps the keyboard closed on entry even though the comment box can take focus.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setContentView(R.layout.activity_job_completed);
            w = new WebService(this);
            try {

                // The exception for an unusable authorization is swallowed, leaving the fragment
                // null.
                mBraintreeFragment = BraintreeFragment.newInstance(this, "");
            } catch (InvalidArgumentException e) {

            }

            sh = PreferenceManager.getDefaultSharedPreferences(this);
            sh1 = PreferenceManager.getDefaultSharedPreferences(this).edit();

            // Must follow setContentView because it looks up the signature pad and its buttons in
            // the inflated layout.
            singature();

            name = (TextView) findViewById(R.id.name);
            pick_up = (TextView) findViewById(R.id.pick_up);
            editTextComment = (EditText) findViewById(R.id.editTextComment);
            txtVia1 = (TextView) findViewById(R.id.via1);
            txtVia2 = (TextView) findViewById(R.id.via2);
            txtVia3 = (TextView) findViewById(R.id.via3);
            txtVia4 = (TextView) findViewById(R.id.via4);
            txtVia5 = (TextView) findViewById(R.id.via5);
            txtVia6 = (TextView) findViewById(R.id.via6);
            txtVia7 = (TextView) findViewById(R.id.via7);
            linearV1 = (LinearLayout) findViewById(R.id.linear_V1);
            linearV2 = (LinearLayout) findViewById(R.id.linear_V2);
            linearV3 = (LinearLayout) findViewById(R.id.linear_V3);
            linearV4 = (LinearLayout) findViewById(R.id.linear_V4);
            linearV5 = (LinearLayout) findViewById(R.id.linear_V5);
            linearV6 = (LinearLayout) findViewById(R.id.linear_V6);
            linearV7 = (LinearLayout) findViewById(R.id.linear_V7);
            btn_navigate_via7 = (Button) findViewById(R.id.btn_navigate_via7);
            btn_navigate_via6 = (Button) findViewById(R.id.btn_navigate_via6);
            btn_navigate_via5 = (Button) findViewById(R.id.btn_navigate_via5);
            btn_navigate_via4 = (Button) findViewById(R.id.btn_navigate_via4);
            btn_navigate_via3 = (Button) findViewById(R.id.btn_navigate_via3);
            btn_navigate_via2 = (Button) findViewById(R.id.btn_navigate_via2);
            btn_navigate_via1 = (Button) findViewById(R.id.btn_navigate_via1);

            txtDiscount = (TextView) findViewById(R.id.txtDiscount);
            txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
            txtDelCharge = (TextView) findViewById(R.id.txtDelCharge);
            txtVat = (TextView) findViewById(R.id.txtVat);
            txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
            rvProducts = (RecyclerView) findViewById(R.id.rvProducts);
            // Product lines from the summary are shown in a vertical, non-reversed list.
            rvProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            via = (TextView) findViewById(R.id.via);
            destinastion = (TextView) findViewById(R.id.destinastion);
            date = (TextView) findViewById(R.id.date);
            time = (TextView) findViewById(R.id.time);
            vehical_type = (TextView) findViewById(R.id.vehical_type);
            note = (TextView) findViewById(R.id.note);
            caller = (TextView) findViewById(R.id.caller);
            llCaller = (LinearLayout) findViewById(R.id.llCaller);
            // Lets long addresses and notes scroll inside their views instead of being cut off.
            pick_up.setMovementMethod(new ScrollingMovementMethod());
            destinastion.setMovementMethod(new ScrollingMovementMethod());
            note.setMovementMethod(new ScrollingMovementMethod());
            mobile_icon = (Button) findViewById(R.id.mobile_no_icon);
            mobile = (Button) findViewById(R.id.mobile_no);
            call = (Button) findViewById(R.id.btn_call);
            btnMobile = (Button) findViewById(R.id.btn_Mobile);
            informsms = (Button) findViewById(R.id.btn_informsms);
            thankssms = (Button) findViewById(R.id.btn_thankssms);
            enquiresms = (Button) findViewById(R.id.btn_enquiresms);

            navigate_a = (Button) findViewById(R.id.btn_navigate_a);
            navigate_via = (Button) findViewById(R.id.btn_navigate_via);
            navigate_b = (Button) findViewById(R.id.btn_navigate_b);
            menu = (Button) findViewById(R.id.menu);
            btnOnRoute = (Button) findViewById(R.id.btn_on_route);
            btnMakePayment = (Button) findViewById(R.id.btn_make_payment);
            imgVehical = (ImageView) findViewById(R.id.imgVehical);
            imgNote = (ImageView) findViewById(R.id.imgNote);
            linear_name = (RelativeLayout) findViewById(R.id.linear_name);
            linear_call = (LinearLayout) findViewById(R.id.linearcall);
            linear_P = (LinearLayout) findViewById(R.id.linear_P);
            linear_V = (LinearLayout) findViewById(R.id.linear_V);
            linear_D = (LinearLayout) findViewById(R.id.linear_D);
            linear_date = (LinearLayout) findViewById(R.id.LinearDate);
            linear_vehical = (LinearLayout) findViewById(R.id.LInearVehical);
            linear_note = (LinearLayout) findViewById(R.id.LinearNote);
            relJobFare = (RelativeLayout) findViewById(R.id.relJobFare);
            lineardiscount = (LinearLayout) findViewById(R.id.discount);
            txtJobId = (TextView) findViewById(R.id.txtJobId);
            tvOfficeName = (TextView) findViewById(R.id.tvOfficeName);
            sh.getString("office_name", "").replaceAll("%20", " ");

            // Long-pressing pickup, destination or first via opens the one-item menu built in
            // onCreateContextMenu.
            registerForContextMenu(pick_up);
            registerForContextMenu(destinastion);
            registerForContextMenu(via);

            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed. An empty mobile text opens the dialer with "tel:" and
            // no number.
            mobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String uri = "tel:" + mobile.getText().toString();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                }
            });

            mobile_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String uri = "tel:" + mobile.getText().toString();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                }
            });

            try {
                // getExtras() returns null when the intent carries no extras. The resulting
                // exception is printed and jobId stays null.
                jobId = getIntent().getExtras().getString("job_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sends the comment and then reports the job completed. Both requests are
            // asynchronous, so the comment is not guaranteed to reach the server before the status
            // change, and each request shows its own progress dialog.
            btnOnRoute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.v("dfsfsdfs", "fsdf");
                    // Called before driverStausChanged so the comment request is issued first,
                    // even though their responses may arrive in either order.
                    updateComments();
                    driverStausChanged();
                }
            });

            btnMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String uri = "tel:" + mobile.getText().toString();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                }
            });
            // Each SMS button passes its template id ("inform_sms", "thank_sms", "enquire_sms") to
            // send_sms. send_sms fetches the text and opens the SMS composer.
            informsms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    new send_sms().execute("inform_sms");
                }
            });
            thankssms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    new send_sms().execute("thank_sms");
                }
            });
            enquiresms.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    new send_sms().execute("enquire_sms");
                }
            });

            // Geocodes the visible address text into up to five candidate matches and hands them,
            // with the raw text, to the navigation dialog. Geocoder failures, for example an
            // IOException without network, are only printed, so no dialog opens.
            navigate_a.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {

                        String addressString = pick_up.getText().toString();
                        // The second argument caps the number of candidate Address results at
                        // five.
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Uses the first via stop, which holds via_address1.
            navigate_via.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = via.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The seven numbered via buttons repeat the pickup logic, each with the matching
            // txtVia1..txtVia7 text (via_address2..via_address8).
            btn_navigate_via1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia1.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia2.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia3.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia4.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia5.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia6.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn_navigate_via7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {
                        String addressString = txtVia7.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            navigate_b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Geocoder geocoder = null;
                    List<Address> addresses;
                    geocoder = new Geocoder(CompletedActivity.this);
                    try {

                        String addressString = destinastion.getText().toString();
                        addresses = geocoder.getFromLocationName(addressString, 5);
                        showTrackingDialog(addresses, geocoder, addressString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above Driver_Menu, including this
            // one, when Driver_Menu is already in the task.
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent menu = new Intent(CompletedActivity.this, Driver_Menu.class);
                    menu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(menu);
                }
            });
            // The server, not the app, picks the gateway. callPymentTypeApi routes to Stripe,
            // Worldpay or the token-based drop-in according to the reply.
            btnMakePayment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String officeName = sh.getString("office_name", "");
                    String paymentType = Constants.payment_type;
                    callPymentTypeApi(paymentType, officeName);
                }
            });
            linear_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    String uri = "tel:" + mobile.getText().toString();
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
                }
            });
            // Shows the full caller text in a dialog, for values too long for the row. The Ok
            // button only closes the dialog.
            caller.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CompletedActivity.this);
                    builder.setMessage(caller.getText().toString());
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });
                    builder.show();
                }
            });
            // Shows the "name" preference rather than the name loaded from the summary.
            name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CompletedActivity.this);
                    builder.setMessage(sh.getString("name", ""));
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });
                    builder.show();
                }
            });
            note.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(CompletedActivity.this);
                    builder.setMessage(note.getText().toString());
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    });
                    builder.show();
                }
            });

        } catch (Exception e) {

        }

        // Runs outside the try above, so the summary request is made even when view binding threw.
        updateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.job__detail__accepted, menu);
        return true;
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only TextViews are registered for context menus, so the cast holds. The header shows the
     * long-pressed text and the single "Copy" item has id 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        TextView tv = (TextView) v;
        menu.setHeaderTitle(tv.getText()).add(0, 0, 0, "Copy");

    }

    /**
     * Returning true marks the item as handled, so the selection is not passed on further.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        getSystemService(Context.CLIPBOARD_SERVICE);

        return true;
    }

    /**
     * Request codes for startActivityForResult. The drop-in opened by openBrainTree uses
     * DROP_IN_REQUEST (1250), the Worldpay card screen uses SAVE_CARD (847), and braintreePayment
     * and braintreePaymentDemo use REQUEST_CODE_BRAINTREE (2).
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final int REQUEST_CODE_BRAINTREE = 2;
    private int REQUEST_CODE = 1250;
    private int SAVE_CARD_REQUEST_CODE = 54321;
    private final int SAVE_CARD = 847;
    private static final String TAG = "Drarador Delivery Driver";
    private static final String CONFIG_ENVIRONMENT = "sandbox";

    private String encodedUrlParam = "";

    /**
     * Receives both gateway results. A drop-in nonce from DROP_IN_REQUEST is charged through
     * callPaymentApi for total_price. The SAVE_CARD result is handled by its three result codes:
     * 10000 reads the card and requests a payment, while 10001 and 10002 show the same failure
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled drop-in returns a code other than RESULT_OK and is ignored here, so no
        // payment request is made.
        if (requestCode == DROP_IN_REQUEST && resultCode == Activity.RESULT_OK) {

            DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
            String nonce = result.getPaymentMethodNonce().getNonce();
            String officeName = sh.getString("office_name", "");
            callPaymentApi(Constants.payment_method_nonce, officeName, nonce, total_price);

        }
       
        // Not gated on RESULT_OK, because the card screen reports its outcome through the custom
        // result codes below.
        if(requestCode==SAVE_CARD){
            // This branch reads a ResponseCard. Its token, cardholder name, issuer and country are
            // kept, and the token is sent with the summary's total.
            if (resultCode == 10000) {
                ResponseCard responseCard = (ResponseCard) data.getSerializableExtra("com.worldpay.ResponseCard");
                token = responseCard.getToken();
                String name = responseCard.getName();
                cardIssuer = responseCard.getCardIssuer();
                countryCode = responseCard.getCountryCode();
                String officeName = sh.getString("office_name", "");
                // Argument mapping: cardholder name as billing name, total_price as amount, "GBP"
                // as currency, pickup text as first name, "Taxi service" as description, and jobId
                // as both order code and card address.
                callWorldPayNonce("worldpay_payment_nonce_andorid",name,officeName,total_price,"GBP",pick_up.getText().toString(),"Taxi service",jobId,jobId,token);
                Log.e("Error",responseCard.toString());
                Log.e("Error",responseCard.getToken());
            } else if (resultCode == 10001) {
                // The 10001 branch shows the failure dialog and then logs the message of the
                // ResponseError carried in the intent.
                Dialog alert = new Dialog(CompletedActivity.this);
                alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                alert.setContentView(R.layout.success);
                alert.setTitle(R.string.app_name);
                alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.new_logo);
                final Button back = (Button) alert.findViewById(R.id.success_back);
                back.setText("OK");
                TextView tv = (TextView) alert.findViewById(R.id.dialog_message);
                tv.setText("Booking Unsuccessful. Try again or Call office");
                ImageView img = (ImageView) alert.findViewById(R.id.dialog_image);
                img.setImageResource(R.drawable.cross);

                back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
                // Read after the dialog is shown, so a missing error extra cannot stop the dialog
                // from appearing.
                ResponseError responseError = (ResponseError) data.getSerializableExtra("com.worldpay.ResponseError");
                Log.e("Error",responseError.getMessage());
            } else if(resultCode==10002){
                // The 10002 branch shows the same failure dialog but reads no error extra.
                Dialog alert = new Dialog(CompletedActivity.this);
                alert.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                alert.setContentView(R.layout.success);
                alert.setTitle(R.string.app_name);
                alert.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.new_logo);
                Button back = (Button) alert.findViewById(R.id.success_back);
                back.setText("OK");
                TextView tv = (TextView) alert.findViewById(R.id.dialog_message);
                tv.setText("Booking Unsuccessful. Try again or Call office");
                ImageView img = (ImageView) alert.findViewById(R.id.dialog_image);
                img.setImageResource(R.drawable.cross);

                back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Cancelable one-button dialog used to report the Worldpay payment outcome.
     */
    private void alertPaymentProcess(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CompletedActivity.this);

        alertDialogBuilder.setMessage(msg).setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Stopping a service that is not running has no effect, so this is safe even if no PayPal
     * payment was made.
     */
    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    /**
     * Back opens Live_Jobs first. super still receives the key, so the default back handling
     * follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent ii = new Intent(CompletedActivity.this, Live_Jobs.class);
            startActivity(ii);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches a client token off the main thread and then opens the drop-in. The progress dialog
     * is not cancelable and stays until onPostExecute.
     */
    class getClientToken extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(CompletedActivity.this);
            mProgress.setMessage("Please wait...");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The stored office name is URL-decoded before being passed to WebService. Any
                // failure is swallowed and leaves clienToken unchanged.
                String oName = sh.getString("office_name", "");
                String office_name;
                office_name = URLDecoder.decode(oName, "UTF-8");
                clienToken = w.GetClientToken(office_name);

            } catch (Throwable e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            mProgress.dismiss();
            try {

                // A null or empty token falls back to braintreePaymentDemo; any other value opens
                // the drop-in with the fetched token.
                if (clienToken == null || clienToken.equals("")) {
                    Toast.makeText(CompletedActivity.this, "could not find the token", Toast.LENGTH_SHORT).show();
                    braintreePaymentDemo();
                } else {
                    braintreePayment();
                }
            } catch (Throwable e) {

            }
        }

    }

    /**
     * Charges a nonce for an amount through WebService. result stays false when the call throws,
     * which produces the failure toast.
     */
    class doPayment extends AsyncTask<String, String, String> {

        String payment_method_nonce = "", amount = "";
        boolean result;

        /**
         * Both values are captured at construction so the background thread does not read activity
         * fields.
         */
        doPayment(String payment_method_nonce, String amount) {
            this.payment_method_nonce = payment_method_nonce;
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(CompletedActivity.this);
            mProgress.setMessage("Please wait...");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String oName = sh.getString("office_name", "");
                String office_name = URLDecoder.decode(oName, "UTF-8");
                result = w.doPayment(payment_method_nonce, amount, office_name);

            } catch (Throwable e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            mProgress.dismiss();
            try {
                // Only the boolean from WebService decides the message; no other data from the
                // payment is shown.
                if (!result)
                    Toast.makeText(CompletedActivity.this, "could not process the payment", Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(CompletedActivity.this, "Payment has been done successfully", Toast.LENGTH_SHORT).show();
                }

            } catch (Throwable e) {

            }
        }

    }

    /**
     * Opens the drop-in with the token fetched by getClientToken under REQUEST_CODE_BRAINTREE.
     */
    private void braintreePayment() {

        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(clienToken);
        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE_BRAINTREE);

    }

    /**
     * Same as braintreePayment but with the fixed token string below instead of a fetched one.
     */
    private void braintreePaymentDemo() {

        String api = "eyJ2ZXJzaW9uIjoyLCJhdXRob3JpemF0aW9uRmluZ2VycHJpbnQiOiIyMzI4YzBhZDhjM2Y5MTkxN2IxNzAzOWE4MzQzOTRhNjkyN2IwNTBjNzE3ODJmYWU2YjVlZmZiNjNjOGIzZjBmfGNyZWF0ZWRfYXQ9MjAxNi0xMi0xNVQwNzo0NzoyNC40MTkyNTgyNjMrMDAwMFx1MDAyNm1lcmNoYW50X2lkPTM0OHBrOWNnZjNiZ3l3MmJcdTAwMjZwdWJsaWNfa2V5PTJuMjQ3ZHY4OWJxOXZtcHIiLCJjb25maWdVcmwiOiJodHRwczovL2FwaS5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tOjQ0My9tZXJjaGFudHMvMzQ4cGs5Y2dmM2JneXcyYi9jbGllbnRfYXBpL3YxL2NvbmZpZ3VyYXRpb24iLCJjaGFsbGVuZ2VzIjpbXSwiZW52aXJvbm1lbnQiOiJzYW5kYm94IiwiY2xpZW50QXBpVXJsIjoiaHR0cHM6Ly9hcGkuc2FuZGJveC5icmFpbnRyZWVnYXRld2F5LmNvbTo0NDMvbWVyY2hhbnRzLzM0OHBrOWNnZjNiZ3l3MmIvY2xpZW50X2FwaSIsImFzc2V0c1VybCI6Imh0dHBzOi8vYXNzZXRzLmJyYWludHJlZWdhdGV3YXkuY29tIiwiYXV0aFVybCI6Imh0dHBzOi8vYXV0aC52ZW5tby5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tIiwiYW5hbHl0aWNzIjp7InVybCI6Imh0dHBzOi8vY2xpZW50LWFuYWx5dGljcy5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tLzM0OHBrOWNnZjNiZ3l3MmIifSwidGhyZWVEU2VjdXJlRW5hYmxlZCI6dHJ1ZSwicGF5cGFsRW5hYmxlZCI6dHJ1ZSwicGF5cGFsIjp7ImRpc3BsYXlOYW1lIjoiQWNtZSBXaWRnZXRzLCBMdGQuIChTYW5kYm94KSIsImNsaWVudElkIjpudWxsLCJwcml2YWN5VXJsIjoiaHR0cDovL2V4YW1wbGUuY29tL3BwIiwidXNlckFncmVlbWVudFVybCI6Imh0dHA6Ly9leGFtcGxlLmNvbS90b3MiLCJiYXNlVXJsIjoiaHR0cHM6Ly9hc3NldHMuYnJhaW50cmVlZ2F0ZXdheS5jb20iLCJhc3NldHNVcmwiOiJodHRwczovL2NoZWNrb3V0LnBheXBhbC5jb20iLCJkaXJlY3RCYXNlVXJsIjpudWxsLCJhbGxvd0h0dHAiOnRydWUsImVudmlyb25tZW50Tm9OZXR3b3JrIjp0cnVlLCJlbnZpcm9ubWVudCI6Im9mZmxpbmUiLCJ1bnZldHRlZE1lcmNoYW50IjpmYWxzZSwiYnJhaW50cmVlQ2xpZW50SWQiOiJtYXN0ZXJjbGllbnQzIiwiYmlsbGluZ0FncmVlbWVudHNFbmFibGVkIjp0cnVlLCJtZXJjaGFudEFjY291bnRJZCI6ImFjbWV3aWRnZXRzbHRkc2FuZGJveCIsImN1cnJlbmN5SXNvQ29kZSI6IlVTRCJ9LCJjb2luYmFzZUVuYWJsZWQiOmZhbHNlLCJtZXJjaGFudElkIjoiMzQ4cGs5Y2dmM2JneXcyYiIsInZlbm1vIjoib2ZmIn0=";
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(api);

        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE_BRAINTREE);

    }

    /**
     * Requests driver_booking_summary for this driver, job and office, then fills the screen from
     * the DATA object. It also stores total_price, vehicle_id, sourceOfJob, strMobile and meter
     * for later payment and completion steps. HTTP failures and retries are ignored.
     */
    private void updateViews() {

        mProgress = new ProgressDialog(CompletedActivity.this);
        mProgress.setMessage(getResources().getString(R.string.progress_dialog_message));
        mProgress.show();
        // The base URL already ends where a query string can start, so "type=..." is appended
        // directly. The office name is appended as stored.
        String url = sh.getString("new_url_after_login", "")
                + "type=driver_booking_summary&driver_id="
                + sh.getString("home_driver_id", "") + "&job_id=" + jobId +
                "&office_name=" + sh.getString("office_name", "");

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Guarded because the dialog may already be gone, or mProgress may point at a
                // dialog that is not showing.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // Bytes are decoded with the platform default charset.
                String responseString = new String(response);
                Log.v("sttstttts", responseString);

                JSONObject responseData;
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        responseData = new JSONObject(responseString);
                        // optString returns "" for absent keys, so each missing field below takes
                        // its "empty" branch and hides its row.
                        JSONObject dataObj = responseData.optJSONObject("DATA");

                        if (!dataObj.optString("job_id").equalsIgnoreCase("")) {
                            txtJobId.setText("ID : " + dataObj.optString("job_id"));
                        } else {
                            txtJobId.setText("");
                        }


                        if (!dataObj.optString("name").equalsIgnoreCase("")) {
                            name.setText(dataObj.optString("name"));
                        } else {
                            linear_name.setVisibility(View.GONE);
                        }
                        // strMobile is never null after this, since both branches assign a string.
                        if(!dataObj.optString("mobile").equalsIgnoreCase("")) {
                            strMobile = dataObj.optString("mobile");
                        }else {
                            strMobile = "";
                        }

                        if (!dataObj.optString("cust_group_name").equalsIgnoreCase("")) {
                            String cust_group_name = dataObj.optString("cust_group_name");
                            tvOfficeName.setText(cust_group_name);
                        }

                        // Four blocks below set phone controls, each overriding the last (m =
                        // mobile present, t = telephone present). m and t: btnMobile and the SMS
                        // buttons visible, linear_call and call gone. m only: btnMobile visible,
                        // call gone, SMS buttons left as the layout has them. t only, or neither:
                        // btnMobile, linear_call, call and all SMS buttons gone.
                        if (((strMobile != null && !strMobile.equalsIgnoreCase("")) || dataObj.optString("telephone").equalsIgnoreCase(""))) {
                            mobile.setText(strMobile);
                            btnMobile.setVisibility(View.VISIBLE);
                             call.setVisibility(View.GONE);
                        } else {
                            linear_call.setVisibility(View.GONE);
                            call.setVisibility(View.GONE);
                            informsms.setVisibility(View.GONE);
                            thankssms.setVisibility(View.GONE);
                            enquiresms.setVisibility(View.GONE);
                        }

                        // Stored for the job's source and vehicle. vehicle_id is later sent with
                        // the mileage price request.
                        if (!dataObj.optString("source").equals("")) {
                            sourceOfJob = dataObj.optString("source");
                        } else {
                            sourceOfJob = "";
                        }
                        if (!dataObj.optString("vehicle_id").equals("")) {
                            vehicle_id = dataObj.optString("vehicle_id");
                        } else {
                            vehicle_id = "";
                        }
                        // Without a pickup, the row and its navigate button are both hidden.
                        if (!dataObj.optString("pickup").equals("")) {
                            pick_up.setText(dataObj.optString("pickup"));
                        } else {
                            linear_P.setVisibility(View.GONE);
                            navigate_a.setVisibility(View.GONE);
                        }

                        if (((strMobile != null && strMobile.equals("") ) || !dataObj.optString("telephone").equals(""))) {
                            btnMobile.setVisibility(View.GONE);
                             linear_call.setVisibility(View.GONE);
                            enquiresms.setVisibility(View.GONE);
                            thankssms.setVisibility(View.GONE);
                            informsms.setVisibility(View.GONE);
                        }
                        if ((strMobile != null && !strMobile.equals("")) && !dataObj.optString("telephone").equals("")) {
                            mobile.setText(strMobile);
                            btnMobile.setVisibility(View.VISIBLE);
                            enquiresms.setVisibility(View.VISIBLE);
                            thankssms.setVisibility(View.VISIBLE);
                            informsms.setVisibility(View.VISIBLE);
                        }
                        if (((strMobile != null && strMobile.equals("") ) && dataObj.optString("telephone").equals(""))) {
                            enquiresms.setVisibility(View.GONE);
                            thankssms.setVisibility(View.GONE);
                            informsms.setVisibility(View.GONE);
                            linear_call.setVisibility(View.GONE);
                            btnMobile.setVisibility(View.GONE);
                            call.setVisibility(View.GONE);
                        }

                        // optString does not throw, so each via value ends up as the field text or
                        // "". An empty value hides its row, for example an empty via_address3
                        // hides linearV2.
                        String via_address1;
                        try {
                            via_address1 = dataObj.optString("via_address1");
                        } catch (Exception e) {
                            via_address1 = "";
                            e.printStackTrace();
                        }

                        // Visibility is set both ways, so a row is hidden or shown purely by its
                        // own field.
                        if (TextUtils.isEmpty(via_address1)) {
                            linear_V.setVisibility(View.GONE);
                        } else {
                            linear_V.setVisibility(View.VISIBLE);
                            via.setText(via_address1);
                        }

                        String via_address2;
                        try {

                            via_address2 = dataObj.optString("via_address2");
                        } catch (Exception e) {
                            via_address2 = "";
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(via_address2)) {
                            linearV1.setVisibility(View.GONE);
                        } else {
                            linearV1.setVisibility(View.VISIBLE);
                            txtVia1.setText(via_address2);
                        }
                        String via_address3;
                        try {
                            via_address3 = dataObj.optString("via_address3");
                        } catch (Exception e) {
                            via_address3 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address3)) {
                            linearV2.setVisibility(View.GONE);
                        } else {
                            linearV2.setVisibility(View.VISIBLE);
                            txtVia2.setText(via_address3);
                        }
                        String via_address4;
                        try {
                            via_address4 = dataObj.optString("via_address4");
                        } catch (Exception e) {
                            via_address4 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address4)) {
                            linearV3.setVisibility(View.GONE);
                        } else {
                            linearV3.setVisibility(View.VISIBLE);
                            txtVia3.setText(via_address4);
                        }
                        String via_address5;
                        try {
                            via_address5 = dataObj.optString("via_address5");
                        } catch (Exception e) {
                            via_address5 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address5)) {
                            linearV4.setVisibility(View.GONE);
                        } else {
                            linearV4.setVisibility(View.VISIBLE);
                            txtVia4.setText(via_address5);
                        }
                        String via_address6;
                        try {
                            via_address6 = dataObj.optString("via_address6");
                        } catch (Exception e) {
                            via_address6 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address6)) {
                            linearV5.setVisibility(View.GONE);
                        } else {
                            linearV5.setVisibility(View.VISIBLE);
                            txtVia5.setText(via_address6);
                        }
                        String via_address7;
                        try {
                            via_address7 = dataObj.optString("via_address7");
                        } catch (Exception e) {
                            via_address7 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address7)) {
                            linearV6.setVisibility(View.GONE);
                        } else {
                            linearV6.setVisibility(View.VISIBLE);
                            txtVia6.setText(via_address7);
                        }
                        String via_address8;
                        try {
                            via_address8 = dataObj.optString("via_address8");
                        } catch (Exception e) {
                            via_address8 = "";
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(via_address8)) {
                            linearV7.setVisibility(View.GONE);
                        } else {
                            linearV7.setVisibility(View.VISIBLE);
                            txtVia7.setText(via_address8);
                        }

                        if (!dataObj.optString("destination").equals("")) {
                            destinastion.setText(dataObj.optString( "destination"));

                        } else {
                            linear_D.setVisibility(View.GONE);
                            navigate_b.setVisibility(View.GONE);
                        }

                        // Date and time are hidden one by one here. The whole date row is hidden
                        // further down only when both are empty.
                        if (!dataObj.optString("job_date").equals("")) {
                            date.setText(dataObj.optString("job_date"));
                        } else {
                            date.setVisibility(View.GONE);
                        }

                        if (!dataObj.optString("job_time").equals("")) {
                            time.setText(dataObj.optString("job_time"));
                        } else {
                            time.setVisibility(View.GONE);
                        }

                        // "0" is treated like an empty vehicle type and hides the row.
                        // vehicle_type_str keeps the non-empty value.
                        if (!dataObj.optString("vehicle_type").equals("") && !dataObj.optString("vehicle_type").equals("0")) {
                            vehicle_type_str = dataObj.optString("vehicle_type");
                            vehical_type.setText("Vehicle type : " + dataObj.optString("vehicle_type"));

                        } else {
                            linear_vehical.setVisibility(View.GONE);
                        }
                        // An empty note hides the icon, the text and its row together.
                        if (!dataObj.optString("note").equalsIgnoreCase("")) {
                            note.setText(dataObj.optString("note"));
                            linear_note.setVisibility(View.VISIBLE);
                        } else {
                            imgNote.setVisibility(View.GONE);
                            note.setVisibility(View.GONE);
                            linear_note.setVisibility(View.GONE);
                        }

                        if (dataObj.optString("caller").equalsIgnoreCase("") && dataObj.optString("caller").equalsIgnoreCase("0")) {
                            llCaller.setVisibility(View.GONE);
                        }else {
                            caller.setText("Customer " + dataObj.optString("caller"));
                        }

                        // With one of date or time present, both are set again; the empty one was
                        // already hidden above.
                        if (dataObj.optString("job_date").equals("") && dataObj.optString("job_time").equals("")) {
                            linear_date.setVisibility(View.GONE);
                        } else {
                            time.setText(dataObj.optString("job_time"));
                            date.setText(dataObj.optString("job_date"));
                        }

                        // product_details is a keyed object rather than an array. Each value that
                        // is itself a JSON object becomes one ProductData, in the order the keys
                        // are iterated, and values of other types are skipped.
                        List<ProductData> dataList = new ArrayList<>();
                        JSONObject productsObject = dataObj.optJSONObject("product_details");
                        if (productsObject != null && productsObject.length() > 0) {
                            Iterator iterator = productsObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                // Non-object entries, such as a plain number or string stored
                                // under a key, are skipped rather than failing the parse.
                                if (productsObject.get(key) instanceof JSONObject) {
                                    JSONObject productDetailObject = new JSONObject(productsObject.get(key).toString());
                                    String product_title = productDetailObject.optString("product_title");
                                    // optInt yields 0 for a missing or non-numeric quantity.
                                    int product_quantity = productDetailObject.optInt("product_quantity");
                                    String product_description = productDetailObject.optString("product_description");
                                    String product_price = productDetailObject.optString("product_price");
                                    String product_discount = productDetailObject.optString("product_discount");
                                    String discount_price = productDetailObject.optString("discount_price");
                                    dataList.add(new ProductData(product_title, product_quantity, product_description, product_price, product_discount, discount_price));
                                }
                            }
                        }


                        // Set even when no products were found, so the list then shows empty.
                        ProductsAdapter adapter = new ProductsAdapter(dataList);
                        rvProducts.setAdapter(adapter);

                        try
                        {
                            String total_discount = dataObj.optString("sub_total");
                            txtSubTotal.setText("Sub Total : "+total_discount);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            String delivery_charges = dataObj.optString("delivery_charges");
                            txtDelCharge.setText("Del.Charge : "+delivery_charges);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            // Kept in total_price as well as shown, because payments and the fare
                            // update read this field.
                            total_price = dataObj.optString("total_price");
                            txtTotalPrice.setText("TOTAL PRICE : "+total_price);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            String total_vat = dataObj.optString("total_vat");
                            if (total_vat.equalsIgnoreCase("0") && total_vat.equalsIgnoreCase("")) {
                                txtVat.setVisibility(View.GONE);
                            }else {
                                txtVat.setVisibility(View.VISIBLE);
                            }
                            txtVat.setText("VAT : "+total_vat);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Read last with getString. A missing "meter" key throws JSONException
                        // after every view has been filled, leaving only meter and mMeter unset.
                        meter = dataObj.getString("meter");

                        mMeter = dataObj.getString("meter");

                        if (!meter.equals("1") && !meter.equals("0") && !meter.equals("")
                                && !meter.equals("4") && !meter.equalsIgnoreCase("3")) {
                            meter.equals("2");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Wires the signature pad. Clear wipes the drawing and the encoded values; save encodes the
     * drawing and uploads it as the job completion. The pad listener callbacks do nothing.
     */
    private void singature() {
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
            }
        });

        // Both buttons must exist in the layout, since their listeners are set without a null
        // check.
        mClearButton = (Button) findViewById(R.id.clear_button);
        mSaveButton = (Button) findViewById(R.id.save_button);
        // Resets the pad and both encoded forms, so a later save starts from a fresh drawing.
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
                base64Image = "";
                encodedUrlParam="";
            }
        });

        // Encoding runs before the empty check, so base64 and encodedUrlParam are updated even
        // when the upload is refused.
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                // PNG bytes in Base64 with line breaks. URL encoding then turns "+" into %2B, "/"
                // into %2F, "=" into %3D and each line break into %0A.
                base64 = encodeTobase64(signatureBitmap);
                String driverId = sh.getString("home_driver_id","");
                String officeName = sh.getString("office_name","");
                try{
                  // UTF-8 is always available on Java platforms, so this catch is not expected to
                  // run.
                  encodedUrlParam = URLEncoder.encode(base64,"UTF-8");
                }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                }
                // A dispatch value already set by another step is kept; otherwise "3" is used.
                if(dispatch.equals("")) {
                    dispatch = "3";
                }
                // An unsigned pad only shows a toast, and no request is sent.
                if(mSignaturePad.isEmpty()) {
                Toast.makeText(CompletedActivity.this, "please sign 1st in give signature pad",Toast.LENGTH_SHORT).show();
                }else{
                    callJobCompleteAPI(Constants.driver_job_complete,jobId,driverId,officeName,dispatch,encodedUrlParam);
                }
            }
        });
    }

    /**
     * Uploads the URL-encoded signature with job, driver, office and dispatch, and completes the
     * job on a successful response. The five values are passed directly to signImage.
     */
    public void callJobCompleteAPI(String type,String jobId,String driverId,String officeName,String dispatch,String imageParam){
        PostSignImage postSignImage = new PostSignImage();
        postSignImage.setDispatch(dispatch);
        postSignImage.setDriverId(driverId);
        postSignImage.setJobId(jobId);
        postSignImage.setOfficeName(officeName);
        postSignImage.setSignImg(imageParam);

        // The signature is passed as-is to signImage, already URL-encoded by the caller.
        Call<ResponseSingImag> call = ServiceGenerator.getService().signImage(imageParam,jobId,dispatch,driverId,officeName);
        Log.d("TAG",call.request().url()+"");
        call.enqueue(new Callback<ResponseSingImag>() {
            @Override
            public void onResponse(Call<ResponseSingImag> call, Response<ResponseSingImag> response) {
                // On success the toast shows the server message and Live_Jobs replaces this
                // screen. As with every Retrofit callback here, body() is null when the status is
                // not 2xx: then only the status text is shown, as a failure shows its error.
                if (response.body() == null) {
                    Toast.makeText(CompletedActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(CompletedActivity.this, response.body().getdATA().getMsg(), Toast.LENGTH_SHORT).show();
                Constants.showNewJobs = true;
                Intent ii = new Intent(CompletedActivity.this, Live_Jobs.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ii);
                finish();
            }

            @Override
            public void onFailure(Call<ResponseSingImag> call, Throwable t) {
                Toast.makeText(CompletedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server which gateway the office uses, then routes. "stripe" opens the Stripe dialog
     * and "Worldpay" opens the card screen; any other value, including "Stripe" since the
     * comparison is case-sensitive, fetches a token for the drop-in. Request failures show
     * nothing.
     */
    public void callPymentTypeApi(String paymentType,String officeName){

        Call<ResponsePaymentType> call = ServiceGenerator.getService()
                .paymentType(paymentType,officeName);
        call.enqueue(new Callback<ResponsePaymentType>() {
            @Override
            public void onResponse(Call<ResponsePaymentType> call, Response<ResponsePaymentType> response) {
                ResponsePaymentType responsePaymentType = response.body();
                // An error status has no body and, like a failed request, shows nothing.
                if (responsePaymentType == null) {
                    return;
                }
                PaymentType responseType = responsePaymentType.getPaymentType();
                // Exact, case-sensitive matches decide the route.
                if(responseType.getPaymentType().equals("stripe")){
                    showStripeDialogue(responseType);
                }else if(responseType.getPaymentType().equals("Worldpay")){
                    initializeWorldPay(responseType);
                }else{
                    // The fallback route: callAccessTokenApi, then openBrainTree, then
                    // onActivityResult, then callPaymentApi.
                    callAccessTokenApi(Constants.generate_token,officeName);
                }
            }

            @Override
            public void onFailure(Call<ResponsePaymentType> call, Throwable t) {

            }
        });
    }

    /**
     * Configures the shared WorldPay instance with the key from the payment-type reply and opens
     * the card screen. The result arrives in onActivityResult under SAVE_CARD.
     */
    private void initializeWorldPay(PaymentType responseType) {
        WorldPay worldPay = WorldPay.getInstance();
        worldPay.setClientKey(responseType.getPrivateKey());
        // Asks for a reusable card token, which the 10000 result branch then reads.
        worldPay.setReusable(true);
        Intent intent = new Intent(CompletedActivity.this, SaveCardActivity.class);
        startActivityForResult(intent,SAVE_CARD);
    }

    /**
     * Sends the drop-in nonce and the amount to the backend. Only the response's success flag
     * decides which toast appears; an error status, which has no body, counts as not processed.
     */
    public void callPaymentApi(String type,String officeName,String nonce,String amount){

        // The caller passes Constants.payment_method_nonce as type and total_price as amount.
        Call<ResponsePayment>  call = ServiceGenerator.getService().payment(type,officeName,nonce,amount);
        call.enqueue(new Callback<ResponsePayment>() {
            @Override
            public void onResponse(Call<ResponsePayment> call, Response<ResponsePayment> response) {
                ResponsePayment responsePayment = response.body();
                if(responsePayment != null && responsePayment.getdATA().getSuccess()) {
                    Toast.makeText(CompletedActivity.this,"Your Payment is Process",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(CompletedActivity.this,"Your Payment is not Process",Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponsePayment> call, Throwable t) {
                Toast.makeText(CompletedActivity.this,t.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Requests a Worldpay payment for a card token. The success alert appears only when the body,
     * its DATA and a payment status are all present; any other reply shows nothing, and a failed
     * request shows the server-error alert.
     */
    public void callWorldPayNonce(String type,String billingName,String officeName,String amount,String currencyCode,String firstName,String orderDescription,String customerOrderCode,String cardAddress,String token){

        // The service takes amount before officeName, the reverse of this method's parameter
        // order, and the currency sent is the literal "GBP".
        Call<ResponseWorldPayNonce>  call = ServiceGenerator.getService().world_pay_nonce(type,billingName,amount,officeName,"GBP",firstName,orderDescription,customerOrderCode,cardAddress,token);
        call.enqueue(new Callback<ResponseWorldPayNonce>() {
            @Override
            public void onResponse(Call<ResponseWorldPayNonce> call, Response<ResponseWorldPayNonce> response) {

                // Checked in steps so that a reply without a body or without DATA simply shows
                // nothing.
                if(response.body() !=null && response.body().getdATA() !=null){
                    if(response.body().getdATA().getPaymentStatus()!=null) {
                        alertPaymentProcess("Your payment is process successfully");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseWorldPayNonce> call, Throwable t) {
                alertPaymentProcess("Your Payment is not processed There is some server error");
            }
        });
    }
    
    /**
     * Opens the navigation dialog with the position captured when the activity was built, the
     * geocoded candidates, and the raw address text.
     */
    private void showTrackingDialog(List<Address> addresses, Geocoder geocoder, String addressString) {
        NavigationDialogFragment navigationDialogFragment = new NavigationDialogFragment(this,latitude,longitude,addresses,geocoder,addressString,null);
        navigationDialogFragment.show();
    }
    /**
     * Fetches a drop-in token for the office and opens the drop-in with it. An error status or a
     * failed request stops the flow silently.
     */
    public void callAccessTokenApi(String type,String officeName){
        Call<ResponseToken> call = ServiceGenerator.getService()
                .getAccessToken(type,officeName);
        call.enqueue(new Callback<ResponseToken>() {
            @Override
            public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                ResponseToken accessToken = response.body();
                // An error status has no body and, like a failed request, shows nothing.
                if (accessToken == null) {
                    return;
                }
                // The token from DATA goes through brainTreeToken to openBrainTree.
                String token = accessToken.getdATA().getToken();
                brainTreeToken(token);
            }

            @Override
            public void onFailure(Call<ResponseToken> call, Throwable t) {

            }
        });
    }

    /**
     * Turns a bitmap into Base64 text for upload. The image must be non-null.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output, which is why the caller URL-encodes
        // the text.
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }

    /**
     * Only the storage request code is handled. A denial, or a cancelled request with empty
     * arrays, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Only the first result is checked, matching the single permission in
            // PERMISSIONS_STORAGE.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;


    /**
     * Entry point from callAccessTokenApi into the drop-in.
     */
    public void brainTreeToken(String clientToken){
        openBrainTree(clientToken);
    }
    /**
     * Shares the value 1250 with REQUEST_CODE. onActivityResult matches this field.
     */
    private int DROP_IN_REQUEST = 1250;
    /**
     * The drop-in result comes back to onActivityResult, which charges its nonce.
     */
    private void openBrainTree(String clientToken){
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(clientToken);
        startActivityForResult(dropInRequest.getIntent(this),DROP_IN_REQUEST);

    }

    /**
     * Shows the Stripe card dialog. When the dialog returns a card token, the summary's
     * total_price is charged through callStripeAPi, which also receives the dialog's progress so
     * it can close it.
     */
    private void showStripeDialogue(PaymentType responseType){
        StripeDialogue stripeDialogue = new StripeDialogue(CompletedActivity.this,latitude,longitude,responseType);
        stripeDialogue.show();
        stripeDialogue.setOnSuccessListener(new StripeDialogue.OnSuccessListener() {
            @Override
            public void onSuccess(Token token, ProgressDialog progressDialog) {
                String officeName = sh.getString("office_name", "");
                txtTotalPrice.getText().toString();
                // total_price comes from the summary, so the summary must have loaded before
                // paying.
                callStripeAPi(Constants.stripe_payment,jobId,token.getId(),total_price,officeName,"description",progressDialog);
            }
        });
    }


    /**
     * Charges a Stripe token for this job and office. Both callbacks dismiss the dialog's progress
     * first, then show the server's payment status or the error text.
     */
    public void callStripeAPi(String type,String jobId,String tokenId,String totalPrice,String officeName,String description, ProgressDialog progressDialog){
        Call<ResponseStipePaymentMethod> call  = ServiceGenerator.getService().stripe_payment(type,jobId,tokenId,totalPrice,officeName,"testing");
        call.enqueue(new Callback<ResponseStipePaymentMethod>() {
            @Override
            public void onResponse(Call<ResponseStipePaymentMethod> call, Response<ResponseStipePaymentMethod> response) {
                // Dismissed before any body check, so the progress closes whatever the reply is.
                progressDialog.dismiss();
                ResponseStipePaymentMethod stipePaymentMethod = response.body();
                // An error status has no body: its status text is shown, as a failure shows its error.
                if (stipePaymentMethod == null) {
                    Toast.makeText(CompletedActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A reply without DATA shows no toast.
                StripeMessage message = stipePaymentMethod.getdATA();
                if(message !=null) {
                    Toast.makeText(CompletedActivity.this, message.getPaymentStatus(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseStipePaymentMethod> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CompletedActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Looks up a price for this vehicle and mileage. A positive price opens the payment-type
     * chooser; zero or negative asks the driver to type a price. Choosing a payment type in either
     * flow completes the job through jobCompletedAfterMileagePayment.
     */
    public void callVehicleTypeApi(String type,String officeName,String vehicleId,String meterage){

        // jobId is converted with String.valueOf, so a null id is sent as "null".
        Call<ResponseDistanceTravelled>  call = ServiceGenerator.getService().distanceTravelled(type,officeName,vehicleId,meterage,String.valueOf(jobId));

        Log.v("AHAHAHA", call.toString()+" : "+call.request());
        // Assigned after the call is built but before it is enqueued, so the response callback
        // dismisses this dialog.
        mProgress = new ProgressDialog(CompletedActivity.this);
        mProgress.setMessage("Please wait...");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();
        call.enqueue(new Callback<ResponseDistanceTravelled>() {

            @Override
            public void onResponse(Call<ResponseDistanceTravelled> call, Response<ResponseDistanceTravelled> response) {
                mProgress.dismiss();
                ResponseDistanceTravelled distanceTravelled = response.body();
                // The literal "error msg" marks a failed lookup, and that text itself is shown.
                String subMessage = distanceTravelled.getrESULT();
                if (subMessage.equals("error msg")) {
                    Toast.makeText(CompletedActivity.this,subMessage,Toast.LENGTH_SHORT).show();
                }else {
                    // Only the first DATA entry's price is used.
                    DistanceTravelled   distaTravelled = distanceTravelled.getdATA().get(0);
                    double price = distaTravelled.getPrice();
                    if (price > 0 || price > 0) {
                        // The price goes in as text from double concatenation, so 12.5 becomes
                        // "12.5" and 12 becomes "12.0".
                        PaymentTypeDialoge paymentDialoge = new PaymentTypeDialoge(CompletedActivity.this, jobId, price + "");
                        paymentDialoge.show();
                        paymentDialoge.setOnSuccessListener(new PaymentTypeDialoge.OnSuccessListener() {
                            @Override
                            public void onSuccess(String paymentType) {
                                Toast.makeText(CompletedActivity.this,paymentType,Toast.LENGTH_SHORT).show();
                                jobCompletedAfterMileagePayment();
                            }
                        });
                    }else{
                        // Zero or negative prices, for example 0.0 for an unpriced vehicle, fall
                        // back to manual entry.
                        showEnterPriceDialoge(jobId);
                    }

                }
            }


            @Override
            public void onFailure(Call<ResponseDistanceTravelled> call, Throwable t) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * Two-step dialog chain: the driver types a price, then picks a payment type for that price,
     * and the job is then completed.
     */
    private void showEnterPriceDialoge(String jobId) {
        PaymentDialoge paymentDialoge = new PaymentDialoge(this);
        paymentDialoge.show();
        paymentDialoge.setOnSuccessListener(new PaymentDialoge.OnSuccessListener() {
            @Override
            public void onSuccess(String price) {
                // Kept in paymentDialoguePrice and passed to the chooser. The fare update in
                // jobCompletedAfterMileagePayment still sends total_price.
                paymentDialoguePrice = price;
                PaymentTypeDialoge paymentDialoge = new PaymentTypeDialoge(CompletedActivity.this, jobId, paymentDialoguePrice);
                paymentDialoge.show();
                paymentDialoge.setOnSuccessListener(new PaymentTypeDialoge.OnSuccessListener() {
                    @Override
                    public void onSuccess(String paymentType) {
                    jobCompletedAfterMileagePayment();
                    }
                });
            }
        });
    }



    /**
     * Last price typed into the manual price dialog.
     */
    private String paymentDialoguePrice = "";
    /**
     * Fetches the office's mapping key and starts the mileage chain from the pickup text to the
     * destination text. A reply that is not the expected JSON shows a toast; HTTP failures show
     * nothing.
     */
    public void getGoogleKey() {
        AsyncHttpClient client = new AsyncHttpClient();

        String sURL = PreferenceManager
                .getDefaultSharedPreferences(
                        getBaseContext()).getString(
                "new_url_after_login", "")
                + "type=get_google_key&office_name="
                + sh.getString("office_name", "");


        Log.e("Error", sURL);
        client.get(sURL,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // called when response HTTP status is "200 OK"

                        try {
                            // Expects {"DATA":{"link":...}}. The link value is used as the key for
                            // the distance request.
                            JSONObject jsonObject = new JSONObject(new String(response));
                            JSONObject dataObject =  jsonObject.getJSONObject("DATA");
                            String googapi = dataObject.getString("link");
                            Log.e("Error",googapi);
                            // Uses the visible address texts, so the rows must already have been
                            // filled by updateViews.
                            callMileageApi(pick_up.getText().toString(),destinastion.getText().toString(),googapi);
                            Log.e("Error",jsonObject.toString());
                        }catch(JSONException ex){
                            Toast.makeText(CompletedActivity.this,"Can't get Milege from Server..",Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                    }
                });
    }

    /**
     * Requests a driving route and takes the distance text of the first leg of the first route as
     * totalMileage. That text is then sent with vehicle_id for pricing. Any failure, such as no
     * body or no routes, is printed and the chain stops.
     */
    public void callMileageApi(String from,String to,String apiKey){
        Call<MileageResponse> call = ServiceGenerator.getService().geoDistanceTravelled(from,to,"false","DRIVING",apiKey);
        call.enqueue(new Callback<MileageResponse>() {
            @Override
            public void onResponse(Call<MileageResponse> call, Response<MileageResponse> response) {
                try {
                    MileageResponse mileageResponse = response.body();
                    // An empty routes or legs list throws here and is caught below, so no price
                    // request is made.
                    Route route =  mileageResponse.getRoutes().get(0);
                    Leg leg = route.getLegs().get(0);
                    totalMileage = leg.getDistance().getText();

                    String officeName = sh.getString("office_name", "");
                    // The distance is sent as the service's display text, not as a number.
                    callVehicleTypeApi(Constants.vehicle_mileage_price,officeName,vehicle_id,totalMileage);



                }catch (Exception ex){
                    ex.printStackTrace();
                    ex.getMessage();
                }

            }

            @Override
            public void onFailure(Call<MileageResponse> call, Throwable t) {
            }
        });
    }
    /**
     * Distance text from the last mileage lookup.
     */
    private String totalMileage = "";
    /**
     * Finishes a job after the payment-type choice. With meter "1" the fare is updated first; any
     * other meter value, such as "0", "2" or "", completes the job directly. meter must be
     * non-null, which requires a loaded summary.
     */
    public void jobCompletedAfterMileagePayment() {
        // Dispatch is fixed at "3" for this path, whatever the signature flow set before.
        dispatch = "3";
        // Embeds the position captured when the activity was built and marks the device as
        // android.
        url = sh.getString("new_url_after_login", "") + "type=driver_job_complete&job_id=" + jobId + "&latitude=" + latitude + "&longitude=" + longitude + "&driver_id=" + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") + "&device_type=android&dispatch=" + dispatch;

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait while loading data....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();

        // The fare sent is total_price from the summary, as text.
        String ub = sh.getString("new_url_after_login", "") + "type=updatefare&job_id="
                + jobId + "&fare=" + total_price + "&office_name=" + sh.getString("office_name", "");

        JSONObject jsonObjectSign = new JSONObject();
        try {
            jsonObjectSign.put("sign_img", base64Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonObjectSign.toString();
        // Only the exact string "1" takes the fare-update path.
        if (meter.equals("1")) {
            callUpdateJobFare(ub);
        } else {
            callJobComplete(url);
        }

    }

    /**
     * Completes the job with a GET and returns to Live_Jobs on the exact message "Job Completed".
     * Any other message shows a retry alert.
     */
    private void callJobComplete(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 1500 milliseconds.
        client.setTimeout(1500);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                try {
                    // Dismissed before parsing, so the progress closes even when the body is not
                    // valid JSON.
                    mProgress.dismiss();
                    String responseString = new String(response);
                    JSONObject jsonObject = new JSONObject(responseString);

                    JSONArray DATATA = jsonObject.getJSONArray("DATA");

                    // Only the last element's msg survives the loop. With an empty array, msg
                    // keeps its earlier value.
                    for (int i = 0; i < DATATA.length(); i++) {
                        JSONObject object = DATATA.getJSONObject(i);
                        msg = object.getString("msg");
                    }
                    // Exact, case-sensitive match, unlike driverStausChanged, which ignores case.
                    if (msg.equals("Job Completed")) {
                        Constants.showNewJobs = true;
                        Intent ii = new Intent(CompletedActivity.this, Live_Jobs.class);
                        ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(ii);
                        finish();
                    } else {
                        // Any other message, including an earlier msg value kept from an empty
                        // DATA array, shows this generic alert.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                CompletedActivity.this);
                        System.out.println("Alert builder");
                        builder.setMessage("Job can not be Completed please try again.");
                        builder.setNeutralButton("Ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }

                                });
                        builder.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }


    /**
     * Sends the fare update. On the exact message "Fare Updated Successfully." (with the period)
     * it queues completeJobRequest on Helper's queue. Otherwise, with meter "1", it shows the
     * server message.
     */
    private void callUpdateJobFare(String sURL) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1500);
        client.get(sURL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                try {
                    String responseString = new String(response);
                    JSONObject jsonObject = new JSONObject(responseString);

                    JSONArray DATATA = jsonObject.getJSONArray("DATA");

                    for (int i = 0; i < DATATA.length(); i++) {
                        JSONObject object = DATATA.getJSONObject(i);
                        msg = object.getString("msg");
                    }

                    // The comparison includes the trailing period, so "Fare Updated Successfully"
                    // without it does not match.
                    if (msg.equals("Fare Updated Successfully.")) {
                        Toast.makeText(CompletedActivity.this, "Fare Updated Successfully",
                                Toast.LENGTH_SHORT).show();
                        Helper.getInstance().addToRequestQueue(completeJobRequest,
                                "completejob");
                    } else {
                        // jobCompletedAfterMileagePayment only calls this with meter "1", so on
                        // that path a mismatch always shows the server message.
                        if(meter.equals("1")) {
                            mProgress.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CompletedActivity.this);
                            builder.setMessage(msg);
                            builder.setNeutralButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }

                                    });
                            builder.show();
                        }else {
                            Helper.getInstance().addToRequestQueue(completeJobRequest,
                                    "completejob");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }


    /**
     * Changes the job's payment type on the server and shows the returned message. Errors are
     * swallowed, leaving msg null, so the alert then has no message.
     */
    class UpdatePaymentType extends AsyncTask<String, String, String> {
        String msg;
        String paymentType = "";

        UpdatePaymentType(String paymentType) {

            this.paymentType = paymentType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(CompletedActivity.this);
            mProgress.setMessage("Please wait while loading data....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Parameters travel in the query string; the POST itself carries no body.
                String url = sh.getString("new_url_after_login", "")
                        + "type=payment_method_change&job_id=" + jobId
                        + "&payment_type=" + paymentType + "&driver_id="
                        + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") +
                        "&device_type=android";

                HttpPost httppost = new HttpPost(url);
                // Sets a JSON content type even though no entity is attached.
                httppost.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(httppost);
                String text = EntityUtils.toString(resp.getEntity());
                JSONObject json = new JSONObject(text);
                JSONObject dataObj = json.getJSONObject("DATA");
                // Expects DATA to be an object here, unlike the completion replies, where DATA is
                // an array.
                msg = dataObj.getString("msg");
            } catch (Throwable e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            mProgress.dismiss();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        CompletedActivity.this);

                builder.setMessage(msg);

                builder.setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }

                        });
                builder.show();


            } catch (Throwable e) {

            }
        }

    }

    /**
     * Asks the server to clear the driver's "soon" state, using a fixed path under
     * Constants.SERVER and request parameters instead of the stored base URL.
     */
    void callClearSoon() {
        final AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 30000 milliseconds, far longer than the 1500 used by the completion
        // calls.
        client.setTimeout(30000);

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();

        // The trailing "?" sits before the query that RequestParams appends.
        String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?";
        RequestParams params = new RequestParams();
        params.put("driver_id", sh.getString("home_driver_id", ""));
        params.put("office_name", sh.getString("office_name", ""));
        params.put("type", "driver_soon_clear");

        // JsonHttpResponseHandler calls the object, array or string overload depending on the
        // body, so each overload dismisses the progress.
        client.get(url, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        mProgress.dismiss();

                        // A toast appears only for RESULT "OK" with a non-empty DATA object.
                        if (response != null && response.length() > 0) {
                            if (response.optString("RESULT").equalsIgnoreCase("OK")) {
                                JSONObject msgObj = response.optJSONObject("DATA");
                                if (msgObj != null && msgObj.length() > 0) {
                                    Toast.makeText(CompletedActivity.this, msgObj.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        Log.v("asAAAAAA", response.toString());
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        mProgress.dismiss();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        mProgress.dismiss();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        mProgress.dismiss();
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        mProgress.dismiss();
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        mProgress.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });

    }

    /**
     * Reports whether an active network exists and is connected. getActiveNetworkInfo returns null
     * when there is none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Reports the job completed and opens Live_Jobs when the server confirms. A reply with RESULT
     * other than "OK" only hides the progress.
     */
    private void driverStausChanged() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "";

        client.setTimeout(1500);
        // A local dialog that shadows the field, so other requests' mProgress is untouched. hide()
        // only hides its window rather than dismissing it.
        final ProgressDialog mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait ....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();

        // Job, driver and office are the only parameters sent with this status.
        url = sh.getString("new_url_after_login", "") + "type=driver_status_completed"
                + "&job_id=" + jobId + "&driver_id="
                + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "");

        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mProgress.hide();

                Log.v("ASasdadad", response.toString());
                // Without RESULT "OK" and a non-empty DATA object, nothing is shown.
                if (response.optString("RESULT").equalsIgnoreCase("OK")) {
                    JSONObject msgObj = response.optJSONObject("DATA");
                    if (msgObj != null && msgObj.length() > 0) {

                        // Compared ignoring case, so "job completed successfully" also counts.
                        if (msgObj.optString("msg").equalsIgnoreCase("Job Completed Successfully")) {
                            Constants.showNewJobs = true;
                            Intent ii = new Intent(CompletedActivity.this, Live_Jobs.class);
                            ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(ii);
                            finish();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    CompletedActivity.this);
                            System.out.println("Alert builder");
                            builder.setMessage("Job can not be Completed please try again.");
                            builder.setNeutralButton("Ok",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }

                                    });
                            builder.show();
                        }
                    }
                }

            }


            // Every other response variant just hides the progress.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mProgress.hide();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                mProgress.hide();
            }
        });

    }

    /**
     * Sends the trimmed comment text as the last query parameter, without URL encoding. Every
     * response variant only hides this call's own progress dialog.
     */
    void updateComments() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "";

        client.setTimeout(1500);
        // Local dialog, independent of the field and of the one driverStausChanged shows at the
        // same time.
        final ProgressDialog mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait ....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();

        // The comment is appended last, so text containing "&" is cut off at that point by the
        // query parser.
        url = sh.getString("new_url_after_login", "") + "type=update_job_comments"
                + "&job_id=" + jobId + "&driver_id="
                + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") + "&comment=" + editTextComment
                .getText()
                .toString()
                .trim();

        // The reply is logged, but no outcome is shown to the driver.
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mProgress.hide();

                Log.v("ASasdadad", response.toString());
                response.optString("RESULT").equalsIgnoreCase("OK");

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mProgress.hide();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mProgress.hide();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                mProgress.hide();
            }
        });

    }


    /**
     * Fetches an SMS template by id for this job and opens the SMS composer addressed to the
     * mobile button's number, with the template as the body.
     */
    class send_sms extends AsyncTask<String, String, String> {
        String msg;

        /**
         * Unlike the other progress dialogs, this one is cancelable.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(CompletedActivity.this);
            mProgress.setMessage("Please wait....");
            // Indeterminate, since the request gives no progress.
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(true);
            mProgress.show();
        }

        /**
         * params[0] is the template id. Any exception leaves msg null.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The template id and job id are both sent so the server can fill the message for
                // this job.
                String url = sh.getString("new_url_after_login", "")
                        + "type=default_custom_sms&id=" + params[0] + "&job_id=" + jobId + "&office_name=" + sh.getString("office_name", "");

                HttpPost httppost = new HttpPost(url);
                httppost.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(httppost);
                Log.e("send_sms url", sh.getString("new_url_after_login", "") + "type=default_sms&id=" + params[0] + "&office_name=" + sh.getString("office_name", ""));
                String response = EntityUtils.toString(resp.getEntity());
                if (!TextUtils.isEmpty(response)) {
                    // The body may carry extra text around the JSON object
                    int indexOf = response.indexOf("{");
                    int lastIndexOf = response.lastIndexOf("}");

                    // Keeps the text from the first "{" to the last "}", so for 'x{"DATA":[..]}y'
                    // only the braces part is parsed. A body with no braces makes substring throw,
                    // leaving msg null.
                    String responseOBJ = response.substring(indexOf, lastIndexOf + 1);
                    JSONObject json = new JSONObject(responseOBJ);
                    Log.v("responseJSON", json.toString());

                    JSONArray jsonArray = json.getJSONArray("DATA");
                    // Uses the first DATA element's msg, or "" if it has none.
                    msg = jsonArray.getJSONObject(0).optString("msg");

                }

            } catch (Throwable e) {

            }

            // The message is returned and also kept in the field that onPostExecute reads.
            return msg;
        }

        /**
         * Opens the composer for any non-null message; both branches build the same intent. A null
         * msg throws on length(), is caught, and no composer opens.
         */
        @Override
        protected void onPostExecute(String output) {
            mProgress.dismiss();
            try {
                // An empty string opens the composer with an empty body.
                if (msg.length() != 0) {
                    Uri sendSmsTo = Uri.parse("smsto:" + mobile.getText().toString());
                    Intent iii = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
                    iii.putExtra("sms_body", msg);
                    startActivity(iii);
                } else {
                    Uri sendSmsTo = Uri.parse("smsto:" + mobile.getText().toString());
                    Intent iii = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
                    iii.putExtra("sms_body", msg);
                    startActivity(iii);
                }

            } catch (Throwable e) {

            }
        }

    }

}
