/*
 * Shows one delivery job to a driver who has reached it, loads its details from the server, and
 * lets the driver contact the customer, navigate to any stop, tick off via stops, then report
 * arrival or cancel. onCreate binds the views and click handlers, then updateViews fetches the
 * booking summary and fills the screen, including the via_address fields that the on-route button
 * later checks. The summary, status, SMS, payment-type and cancel requests build their URLs from
 * the stored preferences new_url_after_login, home_driver_id and office_name, plus the job id
 * taken from the launching intent. A successful arrival report moves on to PickedUpActivity and a
 * confirmed cancellation returns to Live_Jobs, each finishing this activity. The inner AsyncTask
 * classes do their blocking HTTP work in the background and share the mProgress dialog field.
 * PayPal and Braintree payment launches sit alongside, with a PayPalService started in onCreate
 * and stopped in onDestroy.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.drarador.delivery.Driver_Menu;
import com.drarador.delivery.Helper;
import com.drarador.delivery.Live_Jobs;
import com.drarador.delivery.MyService;
import com.drarador.delivery.R;
import com.drarador.delivery.ResponseUpdateLocation;
import com.drarador.delivery.WebService;
import com.drarador.delivery.changes.NavigationDialogFragment;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.temppackage.ProductData;
import com.drarador.delivery.temppackage.ProductsAdapter;
import com.drarador.delivery.utils.Constants;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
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
 * Besides being the screen, the class receives Braintree drop-in nonce callbacks. View references
 * and job data live in plain fields that the click handlers, HTTP callbacks and non-static inner
 * task classes all read and write, so everything below works against one activity instance.
 */
public class ArrivedActivity extends Activity implements PaymentMethodNonceCreatedListener {

    /**
     * Log tag used by onActivityResult when it records the PayPal confirmation and the cancel or
     * invalid-configuration outcomes.
     */
    private static final String TAG = "Drarador Delivery Driver";

    /**
     * Selects the PayPal sandbox environment for the shared configuration below; the service
     * started in onCreate receives it through the configuration extra.
     */
    private static final String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Request code for the PayPal PaymentActivity; onActivityResult only acts on results that come
     * back with this code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Request code passed with the Braintree drop-in intent by both braintreePayment and
     * braintreePaymentDemo.
     */
    private static final int REQUEST_CODE_BRAINTREE = 2;

    /**
     * Built once when the class loads and shared by every instance; onCreate hands it to
     * PayPalService as an intent extra, so the service works with this environment, client id and
     * merchant details.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID)
            .merchantName("Sample Merchant")
            .merchantPrivacyPolicyUri(Uri.parse("https://www.example.com/privacy"))
            .merchantUserAgreementUri(Uri.parse("https://www.example.com/legal"));

    /**
     * Via rows are numbered 1 to 8, and one index ties together the address text, passenger label,
     * arrived checkbox, call icon and row layout of a single via stop; the last six views show the
     * order totals and the meet and greet link.
     */
    TextView via1, via2, via3, via4, via5, via6,
            via7, via8, txtP1, txtP2, txtP3, txtP4, txtP5, txtP6, txtP7, txtP8,
            txtSubTotal, txtDelCharge, txtVat, txtDiscount, txtTotalPrice, txtMeetGreet;
    /**
     * Arrived ticks for via stops 1 to 8: checkListen reacts when one becomes ticked,
     * checkArrivedStatus reads all of them to pick the via number, and the on-route button tests
     * whether any is ticked.
     */
    CheckBox checkA1, checkA2, checkA3, checkA4, checkA5, checkA6, checkA7, checkA8;
    ImageView imgCall1, imgCall2, imgCall3, imgCall4, imgCall5, imgCall6, imgCall7, imgCall8;
    ImageView imgVehical, imgGratuity, imgLuggage, imgPeople, imgCarPark, imgExtras, img_wtime, jobfareimg, imgNote;
    LinearLayout linear_V1, linear_V2, linear_V3, linear_V4, linear_V5, linear_V6, linear_V7, linear_V8;
    LinearLayout linear_caller, linear_note, linear_vehical, linear_telephone, llCaller;
    RecyclerView rvProducts;

    TextView tvOfficeName, txtJobId;

    int counter;
    boolean isfrom;
    String m2;
    private JSONArray menuitemArray;
    String[] mobileArray;
    String strMobile;
    /**
     * Job id from the launching intent's job_id extra; it is appended to every job URL, and if the
     * extra is absent it stays null and string concatenation writes it into URLs as the text null.
     */
    private String jobId;
    /**
     * Shared progress dialog: updateViews creates it before the summary request, callUrlOne
     * dismisses it, and each AsyncTask replaces it in onPreExecute, so a dismiss acts on whichever
     * dialog was stored here most recently.
     */
    private ProgressDialog mProgress;
    private ProgressDialog nProgress;
    private TextView name, via, note, pick_up, caller;
    private Button mobile;
    private TextView date;
    private TextView time;
    private TextView destinastion;
    /**
     * Holds the last SMS text fetched by callReturnLink.
     */
    private String url = "";
    /**
     * Set by callUrlOne to the msg of the last entry in the response's DATA array and compared
     * with Job Completed there.
     */
    private String msg = "";
    String mMeter = "";
    WebService w;
    /**
     * Default shared preferences: the source of the base URL, driver id, office name and the
     * customer name shown by the name click handler.
     */
    SharedPreferences sh;
    SharedPreferences.Editor sh1;
    String groupName = "";
    String dispatch = "";
    String final_fare = "";
    /**
     * Payment type labels, listed one per row by PaymentAdapter.
     */
    String[] my_bag = {"Account", "Cash", "Card", "Cheque"};
    /**
     * Waiting time labels, listed one per row by WaitingTimeAdapter.
     */
    String[] myWaitingTimeList = {"15min", "30min", "45min", "1h", "1h 15min", "1h 30min", "1h 45min", "2h"};
    LinearLayout linear_D, linear_V, linear_call, linear_date, linear_P;
    RelativeLayout linear_name;
    /**
     * Braintree client token written by getClientToken on its background thread and read by
     * braintreePayment after onPostExecute has run on the main thread.
     */
    String clienToken = "";
    /**
     * Copied from MyService's static coordinates when the activity object is constructed and not
     * refreshed afterwards, so navigation dialogs and the return link request use the position
     * from that moment.
     */
    private double latitiude = MyService.latitude;
    private double longitude = MyService.longitude;
    /**
     * Caller name from the booking summary, forwarded to MeetGreetActivity when the meet and greet
     * label is tapped; it is empty until updateViews succeeds.
     */
    String callerPassngerName = "";
    private Button job_cancelled;
    private Button navigate_a,navigate_b;
    private Button call;
    private Button btnMobile;
    private Button informsms;
    private Button thankssms;
    private Button enquiresms;
    private Button btnViaSms;
    private Button navigate_via;
    Button btn_navigate_via8,btn_navigate_via7,btn_navigate_via6,btn_navigate_via5,btn_navigate_via4,btn_navigate_via3,btn_navigate_via2,btn_navigate_via1;
    private Button menu;
    private Button mobile_icon;
    private Button btnOnRoute;

    /**
     * Looks up the label that updateViews later fills with the customer group name.
     */
    private void setViews() {
        tvOfficeName = (TextView) findViewById(R.id.tvOfficeName);
    }

    /**
     * Binds every view and click handler first, then calls updateViews to load the job and
     * checkListen to attach the via checkbox listeners; both calls dereference the fields set
     * here, so they must come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_arrived);
        try {
            // getExtras returns null when the intent carries no extras; the resulting exception is
            // caught and jobId stays null.
            jobId = getIntent().getExtras().getString("job_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebService performs the payment and client-token calls made by doPayment and
        // getClientToken.
        w = new WebService(this);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        sh1 = PreferenceManager.getDefaultSharedPreferences(this).edit();
        name = (TextView) findViewById(R.id.name);
        caller = (TextView) findViewById(R.id.caller);
        pick_up = (TextView) findViewById(R.id.pick_up);
        txtMeetGreet = (TextView) findViewById(R.id.txtMeetGreet);
        via1 = (TextView) findViewById(R.id.via1);
        via2 = (TextView) findViewById(R.id.via2);
        via3 = (TextView) findViewById(R.id.via3);
        via4 = (TextView) findViewById(R.id.via4);
        via5 = (TextView) findViewById(R.id.via5);
        via6 = (TextView) findViewById(R.id.via6);
        via7 = (TextView) findViewById(R.id.via7);
        via8 = (TextView) findViewById(R.id.via8);

        txtP1 = (TextView) findViewById(R.id.txtP1);
        txtP2 = (TextView) findViewById(R.id.txtP2);
        txtP3 = (TextView) findViewById(R.id.txtP3);
        txtP4 = (TextView) findViewById(R.id.txtP4);
        txtP5 = (TextView) findViewById(R.id.txtP5);
        txtP6 = (TextView) findViewById(R.id.txtP6);
        txtP7 = (TextView) findViewById(R.id.txtP7);
        txtP8 = (TextView) findViewById(R.id.txtP8);

        checkA1 = (CheckBox) findViewById(R.id.checkA1);
        checkA2 = (CheckBox) findViewById(R.id.checkA2);
        checkA3 = (CheckBox) findViewById(R.id.checkA3);
        checkA4 = (CheckBox) findViewById(R.id.checkA4);
        checkA5 = (CheckBox) findViewById(R.id.checkA5);
        checkA6 = (CheckBox) findViewById(R.id.checkA6);
        checkA7 = (CheckBox) findViewById(R.id.checkA7);
        checkA8 = (CheckBox) findViewById(R.id.checkA8);

        imgCall1 = (ImageView) findViewById(R.id.imgCall1);
        imgCall2 = (ImageView) findViewById(R.id.imgCall2);
        imgCall3 = (ImageView) findViewById(R.id.imgCall3);
        imgCall4 = (ImageView) findViewById(R.id.imgCall4);
        imgCall5 = (ImageView) findViewById(R.id.imgCall5);
        imgCall6 = (ImageView) findViewById(R.id.imgCall6);
        imgCall7 = (ImageView) findViewById(R.id.imgCall7);
        imgCall8 = (ImageView) findViewById(R.id.imgCall8);

        linear_V1 = (LinearLayout) findViewById(R.id.linear_V1);
        linear_V2 = (LinearLayout) findViewById(R.id.linear_V2);
        linear_V3 = (LinearLayout) findViewById(R.id.linear_V3);
        linear_V4 = (LinearLayout) findViewById(R.id.linear_V4);
        linear_V5 = (LinearLayout) findViewById(R.id.linear_V5);
        linear_V6 = (LinearLayout) findViewById(R.id.linear_V6);
        linear_V7 = (LinearLayout) findViewById(R.id.linear_V7);
        linear_V8 = (LinearLayout) findViewById(R.id.linear_V8);

        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        txtSubTotal = (TextView) findViewById(R.id.txtSubTotal);
        txtDelCharge = (TextView) findViewById(R.id.txtDelCharge);
        txtVat = (TextView) findViewById(R.id.txtVat);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);

        rvProducts = (RecyclerView) findViewById(R.id.rvProducts);
        // A RecyclerView needs a layout manager before it can show the products adapter that
        // updateViews attaches; items stack vertically in normal order.
        rvProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        btn_navigate_via8 = (Button) findViewById(R.id.btn_navigate_via8);
        btn_navigate_via7 = (Button) findViewById(R.id.btn_navigate_via7);
        btn_navigate_via6 = (Button) findViewById(R.id.btn_navigate_via6);
        btn_navigate_via5 = (Button) findViewById(R.id.btn_navigate_via5);
        btn_navigate_via4 = (Button) findViewById(R.id.btn_navigate_via4);
        btn_navigate_via3 = (Button) findViewById(R.id.btn_navigate_via3);
        btn_navigate_via2 = (Button) findViewById(R.id.btn_navigate_via2);

        navigate_via = (Button) findViewById(R.id.btn_navigate_via);
        via = (TextView) findViewById(R.id.via);
        destinastion = (TextView) findViewById(R.id.destinastion);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        note = (TextView) findViewById(R.id.note);

        setViews();
        // Lets the pickup, destination and note texts scroll inside their views when they are
        // longer than the visible area.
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
        btnViaSms = (Button) findViewById(R.id.btnViaSms);
        navigate_a = (Button) findViewById(R.id.btn_navigate_a);
        navigate_via = (Button) findViewById(R.id.btn_navigate_via);
        navigate_b = (Button) findViewById(R.id.btn_navigate_b);
        job_cancelled = (Button) findViewById(R.id.btn_job_cancelled);
        menu = (Button) findViewById(R.id.menu);
        btnOnRoute = (Button) findViewById(R.id.btn_on_route);


        linear_name = (RelativeLayout) findViewById(R.id.linear_name);
        linear_call = (LinearLayout) findViewById(R.id.linearcall);
        linear_P = (LinearLayout) findViewById(R.id.linear_P);
        linear_V = (LinearLayout) findViewById(R.id.linear_V);
        linear_D = (LinearLayout) findViewById(R.id.linear_D);
        linear_date = (LinearLayout) findViewById(R.id.LinearDate);
        linear_note = (LinearLayout) findViewById(R.id.LinearNote);

        txtJobId = (TextView) findViewById(R.id.txtJobId);

        sh.getString("office_name", "");

        // Starts PayPalService with the shared configuration so a later PaymentActivity can use
        // it; onDestroy stops the same service.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);

        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed; the number is whatever text the mobile button
        // shows, which is empty before the summary loads.
        mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCall = "tel:" + mobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strCall));
                startActivity(intent);
            }
        });

        // Same dial action as the mobile button, reached from its icon.
        mobile_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCall = "tel:" + mobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strCall));
                startActivity(intent);
            }
        });

        // Each SMS button passes its own template id to send_sms, which fetches the server's text
        // for that template and opens the SMS composer addressed to the customer's mobile number.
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

        // Asks the server through callReturnLink for a message built from the driver's stored
        // coordinates and office name, then opens the SMS composer with that message.
        btnViaSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String officeName = sh.getString("office_name", "");
                callReturnLink(Constants.return_link, latitiude + "", longitude + "", officeName);
            }
        });

        // Geocodes the pickup text into at most five candidate addresses and hands them, with the
        // driver's position, to the navigation dialog; if geocoding throws, for example with no
        // network or no geocoder backend, the error is only logged and no dialog opens.
        navigate_a.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = pick_up.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The via button and the numbered via buttons below repeat the pickup pattern, each
        // geocoding the text of its own via row.
        navigate_via.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via2.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via3.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via4.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via5.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via6.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via7.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_navigate_via8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = via8.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same geocode-and-dialog pattern, applied to the destination text.
        navigate_b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Geocoder geocoder = new Geocoder(ArrivedActivity.this);
                try {

                    String myInputText = destinastion.getText().toString();
                    List<Address> addressList = geocoder.getFromLocationName(myInputText, 5);
                    showTrackingDialog(addressList, geocoder, myInputText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Asks for confirmation only while a connection is available: Yes runs cancelled_job in
        // the background and No just closes the dialog. Without a connection a centred toast is
        // shown instead.
        job_cancelled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Helper.checkInternetConnection(getApplicationContext())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                    System.out.println("Alert builder");
                    builder.setMessage("Do you wish to cancel this job ?");
                    builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new cancelled_job().execute();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });


                    builder.show();
                } else if (!Helper.checkInternetConnection(getApplicationContext())) {
                    Toast toast = Toast.makeText(ArrivedActivity.this,
                            "Sorry, No internet connectivity found", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // FLAG_ACTIVITY_CLEAR_TOP means that if Driver_Menu is already in the task, every activity
        // above it, this one included, is closed rather than another menu being stacked on top.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ArrivedActivity.this, Driver_Menu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Reports arrival straight away when the job has no via addresses or at least one via box
        // is ticked; otherwise the driver must confirm that all vias count as arrived. Example:
        // with only via_address2 set and no box ticked the dialog appears, and OK calls
        // driverStausChanged while Cancel leaves everything as it was. The via_address fields stay
        // empty until updateViews receives its response, so pressing earlier takes the first
        // branch.
        btnOnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(via_address1) && TextUtils.isEmpty(via_address2) && TextUtils.isEmpty(via_address3)
                        && TextUtils.isEmpty(via_address4) && TextUtils.isEmpty(via_address5) && TextUtils.isEmpty(via_address6)
                        && TextUtils.isEmpty(via_address7) && TextUtils.isEmpty(via_address8)) {
                    driverStausChanged();
                } else {
                    if (checkA1.isChecked() || checkA2.isChecked() || checkA3.isChecked() || checkA4.isChecked()
                            || checkA5.isChecked() || checkA6.isChecked() || checkA7.isChecked() || checkA8.isChecked()) {
                        driverStausChanged();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                        builder.setTitle(getResources().getString(R.string.app_name));
                        builder.setMessage("You have multiple VIAs need to be actioned as arrived Individually, if you press OK system will mark All VIAs as arrived OR press cancel to press arrvie individually when you arrive on the VIA location.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                                driverStausChanged();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        });

        btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCall = "tel:" + mobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strCall));
                startActivity(intent);
            }
        });

        linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCall = "tel:" + mobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(strCall));
                startActivity(intent);
            }
        });

        // Shows the name stored in preferences under name, not the text of the name view itself.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                builder.setMessage(sh.getString("name", ""));
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();

            }
        });

        // Shows the whole note text in a dialog.
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                builder.setMessage(note.getText().toString());
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            }
        });

        // Opens MeetGreetActivity with the caller name captured by updateViews.
        txtMeetGreet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ArrivedActivity.this, MeetGreetActivity.class);
                i.putExtra("callerPassngerName", callerPassngerName);
                startActivity(i);
            }
        });

        // Starts the summary request; its callback fills the views and the via fields
        // asynchronously, after onCreate has returned.
        updateViews();

        // Attached after every checkbox is bound; from then on each newly ticked box sends a
        // via-arrived request.
        checkListen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.job__detail__accepted, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reports the settings item as handled; any other item falls through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a geo URI centred on the point with a labelled query and zoom level 16, and hands it
     * to whatever app handles geo URIs. Example: 51.5, -0.1 and label Shop give
     * geo:51.5,-0.1?q=51.5%2C-0.1(Shop)&z=16, because Uri.encode escapes the comma but keeps
     * letters, digits, dots, minus signs and parentheses.
     */
    private void launchGoogleMap(double latitude, double longitude, String label) {
        String uri = "geo:" + latitude + "," + longitude;
        uri = uri + "?q=" + Uri.encode(latitude + "," + longitude + "(" + label + ")") + "&z=16";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);

    }


    @Override

    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        paymentMethodNonce.getNonce();
    }


    /**
     * Requests a job-completion URL with a 1500 ms timeout and expects mProgress to be showing
     * already, since the success handler dismisses it. On Job Completed it sets
     * Constants.showNewJobs, opens PickedUpActivity for this job and finishes; any other message
     * gets a retry dialog.
     */
    private void callUrlOne(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1500);
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                mProgress.dismiss();
                String jsonresponse = new String(response);
                if (!TextUtils.isEmpty(jsonresponse)) {
                    try {
                        // Trims anything outside the outermost braces before parsing. Example: a
                        // body of x{"DATA":[{"msg":"Job Completed"}]}y gives a start index of 1
                        // and an end just past the last brace, leaving only the JSON object.
                        // Without a brace indexOf returns -1, substring throws, and the catch
                        // below absorbs it.
                        int iStartIndex = jsonresponse
                                .indexOf("{");
                        int iEndIndex = jsonresponse
                                .lastIndexOf("}") + 1;
                        String str = jsonresponse.substring(
                                iStartIndex, iEndIndex);
                        JSONObject json = new JSONObject(str);
                        JSONArray jsonArray = json.getJSONArray("DATA");
                        // Only the msg of the last DATA entry survives the loop; an empty array
                        // leaves msg with whatever value it already had.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray
                                    .getJSONObject(i);
                            msg = jsonObj.optString("msg");

                        }

                        if (msg.equals("Job Completed")) {
                            Constants.showNewJobs = true;
                            Intent intent = new Intent(ArrivedActivity.this, PickedUpActivity.class);
                            intent.putExtra("job_id", jobId);
                            startActivity(intent);
                            finish();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                            System.out.println("Alert builder");
                            builder.setMessage("Job can not be Completed please try again.");
                            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            builder.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
            }
        });

    }

    /**
     * Casts the pressed view to TextView, so only text views may be registered for this menu; the
     * header repeats the view's text and a single Copy item with id 0 is added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        TextView tv = (TextView) v;

        menu.setHeaderTitle(tv.getText())
                .add(0, 0, 0, "Copy");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        getSystemService(CLIPBOARD_SERVICE);
        return true;
    }

    /**
     * Builds a PayPal payment of final_fare in pounds sterling, described by the customer name.
     * final_fare must hold a decimal string such as 12.50; with its initial empty value the
     * BigDecimal constructor throws NumberFormatException.
     */
    public PayPalPayment getThingToBuy(String paymentIntent) {
        return new PayPalPayment(new BigDecimal(final_fare), "GBP", name.getText().toString(),
                paymentIntent);
    }

    /**
     * Handles the PayPal PaymentActivity result: on RESULT_OK it logs the confirmation and payment
     * JSON, indented by four spaces, and shows a toast; cancellation and invalid extras are only
     * logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i(TAG, confirm.toJSONObject().toString(4));
                        Log.i(TAG, confirm.getPayment().toJSONObject().toString(4));
                        Log.v("String", confirm.toJSONObject().toString(4) + " : " + confirm.getPayment().toJSONObject().toString(4));


                        Toast.makeText(
                                getApplicationContext(),
                                "PaymentConfirmation info received from PayPal", Toast.LENGTH_LONG)
                                .show();

                    } catch (JSONException e) {
                        Log.e(TAG, "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i(TAG,
                        "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stop service when done
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    /**
     * On Back it opens Live_Jobs, then still passes the key to the default handling, so the usual
     * back behaviour follows; other keys go straight to the default handling.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, Live_Jobs.class);
                startActivity(intent);
                break;
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Starts the Braintree drop-in with the token fetched by getClientToken; the result comes back
     * under REQUEST_CODE_BRAINTREE.
     */
    private void braintreePayment() {
        DropInRequest dropInRequest = new DropInRequest().clientToken(clienToken);
        startActivityForResult(dropInRequest.getIntent(ArrivedActivity.this), REQUEST_CODE_BRAINTREE);
    }

    /**
     * Same launch as braintreePayment but with a fixed client token written into the code;
     * getClientToken uses it when the server returns no token.
     */
    private void braintreePaymentDemo() {
        DropInRequest dropInRequest = new DropInRequest().clientToken("eyJ2ZXJzaW9uIjoyLCJhdXRob3JpemF0aW9uRmluZ2VycHJpbnQiOiIyMzI4YzBhZDhjM2Y5MTkxN2IxNzAzOWE4MzQzOTRhNjkyN2IwNTBjNzE3ODJmYWU2YjVlZmZiNjNjOGIzZjBmfGNyZWF0ZWRfYXQ9MjAxNi0xMi0xNVQwNzo0NzoyNC40MTkyNTgyNjMrMDAwMFx1MDAyNm1lcmNoYW50X2lkPTM0OHBrOWNnZjNiZ3l3MmJcdTAwMjZwdWJsaWNfa2V5PTJuMjQ3ZHY4OWJxOXZtcHIiLCJjb25maWdVcmwiOiJodHRwczovL2FwaS5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tOjQ0My9tZXJjaGFudHMvMzQ4cGs5Y2dmM2JneXcyYi9jbGllbnRfYXBpL3YxL2NvbmZpZ3VyYXRpb24iLCJjaGFsbGVuZ2VzIjpbXSwiZW52aXJvbm1lbnQiOiJzYW5kYm94IiwiY2xpZW50QXBpVXJsIjoiaHR0cHM6Ly9hcGkuc2FuZGJveC5icmFpbnRyZWVnYXRld2F5LmNvbTo0NDMvbWVyY2hhbnRzLzM0OHBrOWNnZjNiZ3l3MmIvY2xpZW50X2FwaSIsImFzc2V0c1VybCI6Imh0dHBzOi8vYXNzZXRzLmJyYWludHJlZWdhdGV3YXkuY29tIiwiYXV0aFVybCI6Imh0dHBzOi8vYXV0aC52ZW5tby5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tIiwiYW5hbHl0aWNzIjp7InVybCI6Imh0dHBzOi8vY2xpZW50LWFuYWx5dGljcy5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tLzM0OHBrOWNnZjNiZ3l3MmIifSwidGhyZWVEU2VjdXJlRW5hYmxlZCI6dHJ1ZSwicGF5cGFsRW5hYmxlZCI6dHJ1ZSwicGF5cGFsIjp7ImRpc3BsYXlOYW1lIjoiQWNtZSBXaWRnZXRzLCBMdGQuIChTYW5kYm94KSIsImNsaWVudElkIjpudWxsLCJwcml2YWN5VXJsIjoiaHR0cDovL2V4YW1wbGUuY29tL3BwIiwidXNlckFncmVlbWVudFVybCI6Imh0dHA6Ly9leGFtcGxlLmNvbS90b3MiLCJiYXNlVXJsIjoiaHR0cHM6Ly9hc3NldHMuYnJhaW50cmVlZ2F0ZXdheS5jb20iLCJhc3NldHNVcmwiOiJodHRwczovL2NoZWNrb3V0LnBheXBhbC5jb20iLCJkaXJlY3RCYXNlVXJsIjpudWxsLCJhbGxvd0h0dHAiOnRydWUsImVudmlyb25tZW50Tm9OZXR3b3JrIjp0cnVlLCJlbnZpcm9ubWVudCI6Im9mZmxpbmUiLCJ1bnZldHRlZE1lcmNoYW50IjpmYWxzZSwiYnJhaW50cmVlQ2xpZW50SWQiOiJtYXN0ZXJjbGllbnQzIiwiYmlsbGluZ0FncmVlbWVudHNFbmFibGVkIjp0cnVlLCJtZXJjaGFudEFjY291bnRJZCI6ImFjbWV3aWRnZXRzbHRkc2FuZGJveCIsImN1cnJlbmN5SXNvQ29kZSI6IlVTRCJ9LCJjb2luYmFzZUVuYWJsZWQiOmZhbHNlLCJtZXJjaGFudElkIjoiMzQ4cGs5Y2dmM2JneXcyYiIsInZlbm1vIjoib2ZmIn0=");
        startActivityForResult(dropInRequest.getIntent(ArrivedActivity.this), REQUEST_CODE_BRAINTREE);
    }

    /**
     * Shows the progress dialog, then asynchronously fetches the booking summary for this driver,
     * job and office and fills the screen from its DATA object. The URL is the stored base
     * followed by type=driver_booking_summary, driver_id, job_id and office_name, for example base
     * plus type=driver_booking_summary&driver_id=7&job_id=42&office_name=North.
     */
    private void updateViews() {
        mProgress = new ProgressDialog(ArrivedActivity.this);
        mProgress.setMessage(getResources().getString(R.string.progress_dialog_message));
        mProgress.show();

        String url = sh.getString("new_url_after_login", "") + "type=driver_booking_summary&driver_id="
                + sh.getString("home_driver_id", "") + "&job_id=" + jobId + "&office_name="
                + sh.getString("office_name", "");
        Log.v("ASURURU", url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                JSONObject json;

                try {
                    mProgress.dismiss();
                    // The whole body is parsed as one JSON object, unlike callUrlOne, which first
                    // trims text around the braces; a malformed body lands in the JSONException
                    // catch at the bottom and leaves the remaining views unfilled.
                    json = new JSONObject(new String(response));
                    JSONObject jsonObjectData = json.optJSONObject("DATA");

                    // Shows ID : followed by the job id, or clears the label when the summary has
                    // none.
                    if (!jsonObjectData.optString("job_id").equalsIgnoreCase("")) {
                        txtJobId.setText("ID : " + jsonObjectData.optString("job_id"));
                    } else {
                        txtJobId.setText("");
                    }

                    //Notes
                    String strNotes = "";
                    try {
                        strNotes = jsonObjectData.optString("note");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty note hides the note row and any other note shows it, so a reload
                    // can switch the row either way.
                    if (TextUtils.isEmpty(strNotes)) {
                        linear_note.setVisibility(View.GONE);
                    } else {
                        linear_note.setVisibility(View.VISIBLE);
                        note.setText(strNotes);
                    }

                    // An empty name hides the whole name row rather than showing a blank.
                    if (!jsonObjectData.optString("name").equals("")) {
                        name.setText(jsonObjectData.optString("name"));
                    } else {
                        linear_name.setVisibility(View.GONE);
                    }

                    // strMobile is not null after this, because optString returns an empty string
                    // for a missing key; the null checks below therefore reduce to empty or not
                    // empty.
                    if (!jsonObjectData.optString("mobile").equals("")) {
                        strMobile = jsonObjectData.optString("mobile");
                    } else {
                        strMobile = "";
                    }

                    // The four blocks from here run in order, and later ones override earlier
                    // ones. With mobile M and telephone T the outcome is: M set and T empty shows
                    // the mobile button, hides the call button and leaves the other contact
                    // controls as laid out; M set and T set shows the mobile button and the three
                    // SMS buttons and hides the call row and call button; M empty hides every
                    // contact and SMS control whatever T holds.
                    if ((strMobile != null && !strMobile.equals("")) || (jsonObjectData.optString("telephone").equals(""))) {
                        mobile.setText(strMobile);
                        btnMobile.setVisibility(View.VISIBLE);
                        call.setVisibility(View.GONE);
                    } else {
                        linear_call.setVisibility(View.GONE);
                        call.setVisibility(View.GONE);
                        informsms.setVisibility(View.GONE);
                        btnMobile.setVisibility(View.GONE);
                        thankssms.setVisibility(View.GONE);
                        enquiresms.setVisibility(View.GONE);
                    }


                    // An empty pickup hides both the pickup row and its navigate button.
                    if (!jsonObjectData.optString("pickup").equals("")) {
                        pick_up.setText(jsonObjectData.optString("pickup"));
                    } else {
                        linear_P.setVisibility(View.GONE);
                        navigate_a.setVisibility(View.GONE);
                    }

                    mMeter = jsonObjectData.optString("meter");

                    // Hides the mobile and SMS controls whenever the mobile is empty or a
                    // telephone is present; the next block shows them again for the case where
                    // both are present.
                    if ((strMobile != null && strMobile.equals("")) || (!jsonObjectData.optString("telephone").equals(""))) {
                        btnMobile.setVisibility(View.GONE);
                        linear_call.setVisibility(View.GONE);
                        enquiresms.setVisibility(View.GONE);
                        thankssms.setVisibility(View.GONE);
                        informsms.setVisibility(View.GONE);
                    }

                    if ((strMobile != null && !strMobile.equals("")) && (!jsonObjectData.optString("telephone").equals(""))) {
                        mobile.setText(strMobile);
                        btnMobile.setVisibility(View.VISIBLE);
                        enquiresms.setVisibility(View.VISIBLE);
                        thankssms.setVisibility(View.VISIBLE);
                        informsms.setVisibility(View.VISIBLE);
                    }

                    // With neither number, this block also hides the call button, undoing the
                    // mobile button shown by the first block.
                    if ((strMobile != null && strMobile.equals("")) && (jsonObjectData.optString("telephone").equals(""))) {
                        informsms.setVisibility(View.GONE);
                        thankssms.setVisibility(View.GONE);
                        enquiresms.setVisibility(View.GONE);
                        linear_call.setVisibility(View.GONE);
                        btnMobile.setVisibility(View.GONE);
                        call.setVisibility(View.GONE);

                    }

                    // The customer group name goes into the office name label; when it is empty
                    // the label keeps its layout text.
                    if (!jsonObjectData.optString("cust_group_name").equals("")) {
                        groupName = jsonObjectData.optString("cust_group_name");
                        tvOfficeName.setText(groupName);
                    }

                    // Each via address decides its row's visibility: empty hides the row,
                    // otherwise the row is shown with the text. The value is also kept in the
                    // via_address field that the on-route button checks.
                    try {
                        via_address1 = jsonObjectData.optString("via_address1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address1)) {
                        linear_V1.setVisibility(View.GONE);
                    } else {
                        linear_V1.setVisibility(View.VISIBLE);
                        via1.setText(via_address1);
                    }

                    try {
                        via_address2 = jsonObjectData.optString("via_address2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address2)) {
                        linear_V2.setVisibility(View.GONE);
                    } else {
                        linear_V2.setVisibility(View.VISIBLE);
                        via2.setText(via_address2);
                    }

                    try {
                        via_address3 = jsonObjectData.optString("via_address3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address3)) {
                        linear_V3.setVisibility(View.GONE);
                    } else {
                        linear_V3.setVisibility(View.VISIBLE);
                        via3.setText(via_address3);
                    }

                    try {
                        via_address4 = jsonObjectData.optString("via_address4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address4)) {
                        linear_V4.setVisibility(View.GONE);
                    } else {
                        linear_V4.setVisibility(View.VISIBLE);
                        via4.setText(via_address4);
                    }

                    try {
                        via_address5 = jsonObjectData.optString("via_address5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address5)) {
                        linear_V5.setVisibility(View.GONE);
                    } else {
                        linear_V5.setVisibility(View.VISIBLE);
                        via5.setText(via_address5);
                    }

                    try {
                        via_address6 = jsonObjectData.optString("via_address6");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address6)) {
                        linear_V6.setVisibility(View.GONE);
                    } else {
                        linear_V6.setVisibility(View.VISIBLE);
                        via6.setText(via_address6);
                    }

                    try {
                        via_address7 = jsonObjectData.optString("via_address7");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address7)) {
                        linear_V7.setVisibility(View.GONE);
                    } else {
                        linear_V7.setVisibility(View.VISIBLE);
                        via7.setText(via_address7);
                    }

                    try {
                        via_address8 = jsonObjectData.optString("via_address8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(via_address8)) {
                        linear_V8.setVisibility(View.GONE);
                    } else {
                        linear_V8.setVisibility(View.VISIBLE);
                        via8.setText(via_address8);
                    }

                    // Passenger names go straight into labels one to eight; a missing key yields
                    // an empty label.
                    try {
                        String strPassenger = jsonObjectData.optString("passenger1");
                        txtP1.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger2");
                        txtP2.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger3");
                        txtP3.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger4");
                        txtP4.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger5");
                        txtP5.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger6");
                        txtP6.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger7");
                        txtP7.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strPassenger = jsonObjectData.optString("passenger8");
                        txtP8.setText(strPassenger);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Per-via mobile numbers are kept in the mobile1 to mobile8 fields.
                    try {
                        mobile1 = jsonObjectData.optString("mobile1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile2 = jsonObjectData.optString("mobile2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile3 = jsonObjectData.optString("mobile3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile4 = jsonObjectData.optString("mobile4");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile5 = jsonObjectData.optString("mobile5");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile6 = jsonObjectData.optString("mobile6");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile7 = jsonObjectData.optString("mobile7");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mobile8 = jsonObjectData.optString("mobile8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonObjectData.optString("destination").equals("") && jsonObjectData.optString("destination").equals("0")) {
                        linear_D.setVisibility(View.GONE);
                        navigate_b.setVisibility(View.GONE);
                    } else {
                        destinastion.setText(jsonObjectData.optString("destination"));
                    }

                    if (jsonObjectData.optString("job_date").equals("") && jsonObjectData.optString("job_date").equals("0")) {
                        date.setVisibility(View.GONE);
                    } else {
                        date.setText(jsonObjectData.optString("job_date"));
                    }

                    if (jsonObjectData.optString("job_time").equals("") && jsonObjectData.optString("job_time").equals("0")) {
                        time.setVisibility(View.GONE);
                    } else {
                        time.setText(jsonObjectData.optString("job_time"));
                    }

                    // When both date and time are empty the whole date row is hidden; otherwise
                    // both labels are written again.
                    if (jsonObjectData.optString("job_date").equals("") && jsonObjectData.optString("job_time").equals("")) {
                        linear_date.setVisibility(View.GONE);
                    } else {
                        time.setText(jsonObjectData.optString("job_time"));
                        date.setText(jsonObjectData.optString("job_date"));
                    }

                    if (jsonObjectData.optString("caller").equalsIgnoreCase("") && jsonObjectData.optString("caller").equalsIgnoreCase("0")) {
                        llCaller.setVisibility(View.GONE);
                    } else {
                        callerPassngerName = jsonObjectData.optString("caller");
                        caller.setText("Customer " + jsonObjectData.optString("caller"));
                    }


                    // Turns product_details, an object keyed by arbitrary names, into ProductData
                    // rows, using only values that are themselves objects. Example:
                    // {"a":{"product_title":"Tea","product_quantity":2},"n":3} gives one row, Tea
                    // with quantity 2, and skips n; a missing quantity reads as 0 through optInt
                    // and missing text fields read as empty.
                    List<ProductData> arrProductData = new ArrayList<ProductData>();
                    JSONObject jsonProducts = jsonObjectData.optJSONObject("product_details");
                    if (jsonProducts != null && jsonProducts.length() > 0) {
                        Iterator<String> iter = jsonProducts.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Object value = jsonProducts.get(key);

                            if (value instanceof JSONObject) {
                                // The value is rebuilt as a separate JSONObject from its text
                                // before its fields are read.
                                JSONObject productJson = new JSONObject(jsonProducts.get(key).toString());

                                String productTitle = productJson.optString("product_title");
                                int productQty = productJson.optInt("product_quantity");
                                String productDesc = productJson.optString("product_description");
                                String productPrice = productJson.optString("product_price");
                                String productDiscount = productJson.optString("product_discount");
                                String discountPrice = productJson.optString("discount_price");
                                arrProductData.add(new ProductData(productTitle, productQty, productDesc, productPrice, productDiscount, discountPrice));
                            }
                        }
                    }
                    // The adapter is set even for an empty list, so the products list shows no
                    // rows when the job has no products.
                    ProductsAdapter productsAdapter = new ProductsAdapter(arrProductData);
                    rvProducts.setAdapter(productsAdapter);

                    // Totals are shown exactly as received, after their labels; no arithmetic is
                    // done on the client.
                    try {
                        String subTotal = jsonObjectData.optString("sub_total");
                        txtSubTotal.setText("Sub Total : " + subTotal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String deliveryCharge = jsonObjectData.optString("delivery_charges");
                        txtDelCharge.setText("Del.Charge : " + deliveryCharge);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String totalPrice = jsonObjectData.optString("total_price");
                        txtTotalPrice.setText("TOTAL PRICE : " + totalPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String totalVat = jsonObjectData.optString("total_vat");
                        if (totalVat.equalsIgnoreCase("0") && totalVat.equalsIgnoreCase("")) {
                            txtVat.setVisibility(View.GONE);
                        } else {
                            txtVat.setVisibility(View.VISIBLE);
                        }
                        txtVat.setText("VAT : " + totalVat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Retrofit runs the request off the main thread and delivers the callback on it, so the SMS
     * intent can be started from onResponse. The returned message becomes the SMS body addressed
     * to the number on the mobile button. A response without a body makes body() null; the
     * exception is caught and nothing opens. Network failure is ignored.
     */
    public void callReturnLink(final String returnLink, final String lat, final String longi, final String officeName) {
        ServiceGenerator.getService().getReturnLink(returnLink, lat, longi, officeName).enqueue(new Callback<ResponseUpdateLocation>() {

            @Override
            public void onResponse(Call<ResponseUpdateLocation> call, Response<ResponseUpdateLocation> response) {
                try {
                    String message = response.body().getdATA();
                    Uri uri = Uri.parse("smsto:" + mobile.getText()
                            .toString());
                    url = message;
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                    intent.putExtra("sms_body", url);

                    startActivity(intent);

                } catch (Exception e) {
                    e.getMessage();
                }


            }

            @Override
            public void onFailure(Call<ResponseUpdateLocation> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the navigation dialog with the driver's stored position, the geocoded candidates and
     * the original address text; the last argument is passed as null.
     */
    private void showTrackingDialog(List<Address> addresslist, Geocoder geocoder, String pickup) {
        new NavigationDialogFragment(ArrivedActivity.this, latitiude, longitude, addresslist, geocoder, pickup, null).show();

    }


    /**
     * Reports the arrived status for this job with a 1500 ms timeout behind a non-cancelable
     * dialog. A JSON object reply whose RESULT equals OK, ignoring case, sets
     * Constants.showNewJobs, opens PickedUpActivity for the job and finishes this screen. Every
     * other reply or failure only hides the dialog and leaves the driver here.
     */
    private void driverStausChanged() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1500);

        // This local dialog shadows the mProgress field, so the AsyncTasks and updateViews cannot
        // dismiss it; the handlers below reach it through the final variable.
        final ProgressDialog mProgress = new ProgressDialog(ArrivedActivity.this);
        mProgress.setMessage("Please wait ....");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.show();

        client.get(sh.getString("new_url_after_login", "") + "type=driver_status_arrived&job_id=" + jobId + "&driver_id=" + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", ""), new JsonHttpResponseHandler()

        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mProgress.hide();
                Log.v("ASasdadad", response.toString());
                // The case-insensitive compare accepts OK, ok or Ok; any other RESULT, including a
                // missing one read as empty, keeps the driver on this screen.
                if (response.optString("RESULT").equalsIgnoreCase("OK")) {
                    Constants.showNewJobs = true;
                    Intent intent = new Intent(ArrivedActivity.this, PickedUpActivity.class);
                    intent.putExtra("job_id", jobId);
                    startActivity(intent);
                    finish();
                }
            }


            // JsonHttpResponseHandler picks the overload by the parsed body type (object, array or
            // plain text), with a matching failure overload for each; every one is overridden, so
            // the dialog goes away whatever comes back.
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
     * Filled by updateViews from the summary; the on-route button treats all eight being empty as
     * a job without via stops.
     */
    String via_address1 = "", via_address2 = "", via_address3 = "", via_address4 = "",
            via_address5 = "", via_address6 = "", via_address7 = "", via_address8 = "";
    /**
     * Per-via mobile numbers copied from the summary's mobile1 to mobile8 keys.
     */
    String mobile1 = "", mobile2 = "", mobile3 = "", mobile4 = "", mobile5 = "", mobile6 = "", mobile7 = "", mobile8 = "";
    /**
     * Start as N and are set to Y by the checkbox listeners when the matching via is ticked.
     */
    String via_click1 = "N", via_click2 = "N", via_click3 = "N", via_click4 = "N", via_click5 = "N", via_click6 = "N", via_click7 = "N", via_click8 = "N";

    /**
     * Each listener acts only when its box becomes ticked; unticking does nothing. A tick records
     * Y for that via and calls checkArrivedStatus, which decides which via number to send.
     */
    void checkListen() {
        checkA1.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click1 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA2.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click2 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click3 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA4.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click4 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA5.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click5 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA6.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click6 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA7.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click7 = "Y";
                    checkArrivedStatus("");
                }
            }
        });

        checkA8.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    via_click8 = "Y";
                    checkArrivedStatus("");
                }
            }
        });
    }

    /**
     * Last via number sent by checkArrivedStatus, such as v3; it keeps its value between calls.
     */
    String viaStr = "";

    /**
     * Shows a non-cancelable Updating dialog and sends via_arrived for the job; the via number
     * comes from the checkbox states, not from the argument.
     */
    void checkArrivedStatus(String strVia) {

        final ProgressDialog omProgressDialog = new ProgressDialog(ArrivedActivity.this);
        omProgressDialog.setMessage("Updating...");
        omProgressDialog.setIndeterminate(false);
        omProgressDialog.setCancelable(false);
        omProgressDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // Allows 30 seconds, far longer than the 1500 ms used by driverStausChanged and
        // callUrlOne.
        client.setTimeout(30000);

        // The highest-numbered checked via is reported
        if (checkA1.isChecked()) {
            viaStr = "v1";
        }
        if (checkA2.isChecked()) {
            viaStr = "v2";
        }
        if (checkA3.isChecked()) {
            viaStr = "v3";
        }
        if (checkA4.isChecked()) {
            viaStr = "v4";
        }
        if (checkA5.isChecked()) {
            viaStr = "v5";
        }
        if (checkA6.isChecked()) {
            viaStr = "v6";
        }
        if (checkA7.isChecked()) {
            viaStr = "v7";
        }
        if (checkA8.isChecked()) {
            viaStr = "v8";
        }

        // Example: with boxes 1 and 3 ticked, viaStr ends as v3, so the URL ends with
        // &device_type=android&via_no=v3.
        String url = sh.getString("new_url_after_login", "") + "type=via_arrived&job_id=" + jobId + "&driver_id=" + sh.getString("home_driver_id", "")
                + "&office_name=" + sh.getString("office_name", "") + "&device_type=android&via_no=" + viaStr;

        Log.v("ArrivedStatus", url);

        client.get(url, new JsonHttpResponseHandler()

        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                omProgressDialog.dismiss();
                Log.v("ArrivedStatus", response.toString());

                // On an OK result every ticked box is disabled, so an acknowledged via cannot be
                // unticked; boxes disabled by earlier calls simply stay disabled.
                if (response.optString("RESULT").equalsIgnoreCase("OK")) {

                    if (checkA1.isChecked()) {
                        checkA1.setEnabled(false);
                        checkA1.setFocusableInTouchMode(false);
                    }

                    if (checkA2.isChecked()) {
                        checkA2.setEnabled(false);
                        checkA2.setFocusableInTouchMode(false);
                    }

                    if (checkA3.isChecked()) {
                        checkA3.setEnabled(false);
                        checkA3.setFocusableInTouchMode(false);
                    }

                    if (checkA4.isChecked()) {
                        checkA4.setEnabled(false);
                        checkA4.setFocusableInTouchMode(false);
                    }

                    if (checkA5.isChecked()) {
                        checkA5.setEnabled(false);
                        checkA5.setFocusableInTouchMode(false);
                    }

                    if (checkA6.isChecked()) {
                        checkA6.setEnabled(false);
                        checkA6.setFocusableInTouchMode(false);
                    }

                    if (checkA7.isChecked()) {
                        checkA7.setEnabled(false);
                        checkA7.setFocusableInTouchMode(false);
                    }

                    if (checkA8.isChecked()) {
                        checkA8.setEnabled(false);
                        checkA8.setFocusableInTouchMode(false);
                    }
                }
            }


            // Array, text and failure replies only close the dialog and leave the boxes enabled,
            // so the driver can untick and tick again to resend.
            @Override

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                omProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                omProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                omProgressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                omProgressDialog.dismiss();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                omProgressDialog.dismiss();
            }
        });


    }

    /**
     * Sends a payment nonce and amount through WebService on a background thread and reports the
     * outcome in a toast. result starts as false, so an exception in doInBackground is reported as
     * a failed payment.
     */
    class doPayment extends AsyncTask<String, String, String> {
        String payment_method_nonce, amount;
        boolean result;

        doPayment(String val, String amt) {
            payment_method_nonce = val;
            amount = amt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ArrivedActivity.this);
            mProgress.setMessage("Please wait...");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = w.doPayment(payment_method_nonce, amount);
            } catch (Throwable t) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            mProgress.dismiss();
            try {
                if (result == false) {
                    Toast.makeText(ArrivedActivity.this, "could not process the payment", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ArrivedActivity.this, "Payment has been done successfully", Toast.LENGTH_SHORT).show();
                }

            } catch (Throwable t) {
            }
        }
    }

    /**
     * Fetches a Braintree client token in the background. A non-empty token launches
     * braintreePayment; otherwise a toast appears and braintreePaymentDemo launches with the fixed
     * token.
     */
    class getClientToken extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ArrivedActivity.this);
            mProgress.setMessage("Please wait...");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                clienToken = w.GetClientToken();

            } catch (Throwable t) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            mProgress.dismiss();
            try {
                // Both null and an empty string count as no token.
                if (clienToken != null && !clienToken.equals("")) {
                    braintreePayment();
                } else {
                    Toast.makeText(ArrivedActivity.this, "could not find the token", Toast.LENGTH_SHORT).show();
                    braintreePaymentDemo();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Posts payment_method_change for this job, with the chosen type, driver, office and device
     * type all in the query string; the content-type header is set but no body is sent. The
     * server's DATA.msg is then shown in a dialog.
     */
    class UpdatePaymentType extends AsyncTask<String, String, String> {
        String msg, paymentType = "";

        UpdatePaymentType(String payemntTypes) {
            paymentType = payemntTypes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ArrivedActivity.this);
            mProgress.setMessage("Please wait while loading data....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                String url = (sh.getString("new_url_after_login", "") + "type=payment_method_change&job_id=" + jobId + "&payment_type="
                        + paymentType + "&driver_id=" + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") + "&device_type=android");
                HttpPost httppost = new HttpPost(url);
                httppost.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(httppost);
                String text = EntityUtils.toString(resp.getEntity());
                JSONObject json = new JSONObject(text);
                // A reply without a DATA object or a msg key throws here; the catch below absorbs
                // it and msg stays null.
                JSONObject jsonObject = json.getJSONObject("DATA");
                msg = jsonObject.getString("msg");
            } catch (Throwable t) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            mProgress.dismiss();
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                builder.setMessage(msg);
                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.show();
            } catch (Throwable t) {
            }
        }

    }

    /**
     * Fetches the server text for one SMS template, passed as params[0], and opens the SMS
     * composer with it addressed to the customer's mobile number.
     */
    class send_sms extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ArrivedActivity.this);
            mProgress.setMessage("Please wait....");
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(true);
            mProgress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The template id, job id and office name travel in the query string of a POST.
                HttpPost httppost = new HttpPost(sh.getString("new_url_after_login", "") + "type=default_custom_sms&id=" + params[0] + "&job_id=" + jobId + "&office_name=" + sh.getString("office_name", ""));
                httppost.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(httppost);
                Log.e("send_sms url", sh.getString("new_url_after_login", "") + "type=default_sms&id=" + params[0] + "&office_name=" + sh.getString("office_name", ""));
                String text = EntityUtils.toString(resp.getEntity());

                // The reply is trimmed to its outermost braces as in callUrlOne, and the text is
                // taken from the first DATA entry's msg; an empty DATA array throws and leaves msg
                // null.
                if (!TextUtils.isEmpty(text)) {
                    int iStartIndex = text
                            .indexOf("{");
                    int iEndIndex = text
                            .lastIndexOf("}") + 1;
                    String responseJSON = text.substring(
                            iStartIndex, iEndIndex);
                    JSONObject json = new JSONObject(responseJSON);
                    Log.v("responseJSON", json.toString());
                    JSONArray jsonArray = json.getJSONArray("DATA");
                    JSONObject jsonObj = jsonArray
                            .getJSONObject(0);
                    msg = jsonObj.optString("msg");


                }
            } catch (Throwable t) {
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();
            try {
                // If the request failed, msg is null, so this length check throws and the catch
                // absorbs it, and no composer opens. An empty message still opens the composer,
                // with an empty body.
                if (msg.length() != 0) {
                    Uri uri = Uri.parse("smsto:" + mobile.getText()
                            .toString());

                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", msg);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse("smsto:" + mobile.getText()
                            .toString());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", msg);
                    startActivity(intent);
                }

            } catch (Throwable t) {
            }
        }
    }

    /**
     * Posts driver_job_cancel for this job and reads the first DATA entry's msg after trimming the
     * reply to its outermost braces.
     */
    class cancelled_job extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(ArrivedActivity.this);
            mProgress.setMessage("Please wait while loading data....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(sh.getString("new_url_after_login", "") + "type=driver_job_cancel&job_id=" + jobId + "&driver_id=" + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") + "&device_type=android");
                httppost.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(httppost);
                String text = EntityUtils.toString(resp.getEntity());
                if (!TextUtils.isEmpty(text)) {
                    int iStartIndex = text
                            .indexOf("{");
                    int iEndIndex = text
                            .lastIndexOf("}") + 1;
                    String responseJSON = text.substring(
                            iStartIndex, iEndIndex);
                    JSONObject json = new JSONObject(responseJSON);
                    Log.v("responseJSON", json.toString());
                    JSONArray jsonArray = json.getJSONArray("DATA");
                    JSONObject jsonObj = jsonArray
                            .getJSONObject(0);
                    msg = jsonObj.optString("msg");
                }

            } catch (Throwable t) {
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();
            try {

                // Only the exact text Job Cancelled counts as success; it returns to Live_Jobs and
                // finishes. Any other message shows a retry dialog, and a null msg after a failed
                // request throws here, is caught, and shows nothing.
                if (msg.equals("Job Cancelled")) {
                    Intent intent = new Intent(ArrivedActivity.this, Live_Jobs.class);
                    startActivity(intent);
                    finish();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ArrivedActivity.this);
                    System.out.println("Alert builder");
                    builder.setMessage("Job can not be Cancelled please try again.");
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();

                }

            } catch (Throwable t) {
            }
        }

    }

    /**
     * List adapter over my_bag using the view holder pattern: a new row is inflated and its holder
     * stored as the view's tag, and recycled rows reuse that holder instead of looking the text
     * view up again. getItem and getItemId carry no data, so callers must work from the position.
     */
    class PaymentAdapter extends BaseAdapter {
        Holder mHolder;

        @Override
        public int getCount() {

            return my_bag.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            if (arg1 == null) {
                mHolder = new Holder();
                LayoutInflater mInflater = LayoutInflater
                        .from(ArrivedActivity.this);
                arg1 = mInflater.inflate(R.layout.login_user_type_text_popup, null);
                mHolder.txt_name = (TextView) arg1.findViewById(R.id.textUserType);
                arg1.setTag(mHolder);
            } else {
                mHolder = (Holder) arg1.getTag();
            }
            mHolder.txt_name.setText(my_bag[arg0]);
            return arg1;
        }

        class Holder {
            TextView txt_name;
        }
    }

    /**
     * Same holder-based adapter as PaymentAdapter, over myWaitingTimeList.
     */
    class WaitingTimeAdapter extends BaseAdapter {
        Holder mHolder;

        @Override
        public int getCount() {

            return myWaitingTimeList.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            if (arg1 == null) {
                mHolder = new Holder();
                LayoutInflater mInflater = LayoutInflater
                        .from(ArrivedActivity.this);
                arg1 = mInflater.inflate(R.layout.login_user_type_text_popup, null);
                mHolder.txt_name = (TextView) arg1.findViewById(R.id.textUserType);
                arg1.setTag(mHolder);
            } else {
                mHolder = (Holder) arg1.getTag();
            }
            mHolder.txt_name.setText(myWaitingTimeList[arg0]);
            return arg1;
        }

        class Holder {
            TextView txt_name;
        }
    }
}
