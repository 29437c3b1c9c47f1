/*
 * Shows one delivery job fetched from the server and lets the driver accept it, reject it, report
 * a no-show or start navigation to any of its addresses. onCreate binds the views and reads the
 * job_id, FromNotification and action extras. It then wires the listeners and calls updateViews,
 * which loads the booking summary and fills or hides each row. The accept, reject and no-show
 * paths build request URLs from the new_url_after_login, home_driver_id and office_name
 * preferences. The last msg in a reply's DATA array decides whether the app moves to
 * OnRouteActivity, reopens this screen or returns to Live_Jobs. All these requests share the
 * mProgress field, and a job opened from a "cust_job" notification gets a 60-second countdown that
 * closes the screen when it runs out.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.changes.NavigationDialogFragment;
import com.drarador.delivery.temppackage.ProductData;
import com.drarador.delivery.temppackage.ProductsAdapter;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Job_Detail_New extends Activity {
	TextView name, mobile, pick_up, time, date, luggage, gratuity, noofpeople,
			tvNoOfHours, caller, vehical_type, note, carpark, via,
			destinastion, viaaddres;
	Button job_accept, job_reject, menu, no_show, btn_accept_eta;
	Button navigate_a, navigate_b, navigate_via;
	/**
	 * Default shared preferences for this app, read on every request for the base URL, driver id
	 * and office name; sh1 is an editor on the same store.
	 */
	SharedPreferences sh;
	SharedPreferences.Editor sh1;
	/**
	 * Source of the current latitude and longitude, sent with the accept request in callUrlOne and
	 * passed to the navigation dialog as its start point.
	 */
	GPSTracker gps;
	ProgressBar progressBarView;
	/**
	 * Set only by countDownAnimaiton; null whenever the screen was not opened from a "cust_job"
	 * notification, which is why onStop checks it before cancelling.
	 */
	CountDownTimer countDownTimer;
	LinearLayout pickup_linear, linear_P, linear_V, linear_D, linear_date,
			linear_note, linear_caller, linear_telephone, linearmobile,
			linearname, llincentive, linear_call, linearVehicle_chair, llCaller,
			LinearMAinVehical, llCalValue, linearCaller, linearUlez,
			LinearMainCaller, LinearNoOfHours, linearTollCharge,
			linearGratuity, linear_extras, llDriverPercentage, linearMainDate,
			linear_handLuggage, linearcar, lineardiscount, linearpayment,
			linearPeople, linearluggage, linearPayment_r, linearChild_seat,
			linearCarPark, linearFare, linearWaitingTime, linearNote,
			linearFlight, linear_vehical, linear_people, linearWtime,
			linear_luggage, linearVehical, linearExtra, linearCommision_f,
			linearPayment, linearNo_of_cars, llWaitingTime;
	LinearLayout llFirstRow, llSecondRow, llThirdRow, llFourthRow;
	TextView txtS1, txtS2, txtS3, wttime, extras,
			txtSubTotal, txtDelCharge, txtVat, txtDis,
			txtTotalPrice, txtDiscount, tvUlez,
			txtVia1, txtVia2, txtVia3, txtVia4, txtVia5, txtVia6, txtVia7;
	private TextView hand_luggage, bookingfees, calc_value, incentive_val;
	LinearLayout s1linear, s2linear, s3linear, vialinear, destinationlinear,
			linearV1, linearV2, linearV3, linearV4, linearV5, linearV6, linearV7;
	FrameLayout flCountDown;
	Button btn_navigate_via1, btn_navigate_via2,
			btn_navigate_via3, btn_navigate_via4, btn_navigate_via5,
			btn_navigate_via6, btn_navigate_via7;
	/**
	 * progressDialog covers only the summary load in updateViews. mProgress is replaced by each
	 * request just before it starts and is dismissed in that request's completion callback, so it
	 * always refers to the most recently started request's dialog.
	 */
	private ProgressDialog progressDialog, mProgress;
	/**
	 * Taken from the "job_id" extra; if the intent has no extras it stays null, and string
	 * concatenation then puts the text "null" into every URL built from it.
	 */
	private String jobId;
	RecyclerView rvProducts;
	TextView tv_time;
	/**
	 * Count of countdown ticks already drawn; it is drawn first and incremented after, so the
	 * first tick shows 0 and the sixtieth shows 59.
	 */
	int progress;
	private JSONArray menuitemArray;
	EditText editUlez;
	private ImageView TIckLinearChild_Seat, TickLinearVehicle_chair,
			TickLinearPayment_r;
	TextView txtJobId, txtVehicle_chair, txtChild_seat, txtPayment_r,
			txtCommision_f, txtNo_of_cars, tvWaitingTime,
			tvTollCharge;
	private TextView text1;
	/**
	 * True only when the "FromNotification" extra is true; it chooses whether the countdown can
	 * show and which accept request job_accept sends.
	 */
	private boolean isFromNotification = false;
	/**
	 * Countdown length in seconds and also the progress bar maximum, so one tick advances the bar
	 * by one step out of 60.
	 */
	private int endTime = 60;
	String meter = "";

	/**
	 * Must run before countDownAnimaiton, which uses progressBarView and tv_time without checking
	 * them for null.
	 */
	private void initCountDownInitializaiton() {
		tv_time = (TextView) findViewById(R.id.tv_timer);
		progressBarView = (ProgressBar) findViewById(R.id.view_progress_bar);
	}

	/**
	 * Looks up the NotificationManager from the given context and removes the notification with
	 * that id; onCreate uses id 2.
	 */
	public static void cancelNotification(Context ctx, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(ns);
		mNotificationManager.cancel(notifyId);
	}

	int myProgress = 0;

	/**
	 * "yes" shows a tick and "no" a cross, and both make the child-seat, vehicle-chair and payment
	 * rows visible. An empty string hides those three rows without touching the image, any other
	 * text changes nothing, and a null argument throws on equals.
	 */
	private void setTickOrCross(ImageView tick_cross, String str_tick_or_cross) {
		if (str_tick_or_cross.equals("yes")) {
			tick_cross.setImageResource(R.drawable.tick);
			linearChild_seat.setVisibility(View.VISIBLE);
			linearVehicle_chair.setVisibility(View.VISIBLE);
			linearPayment_r.setVisibility(View.VISIBLE);
		} else if (str_tick_or_cross.equals("no")) {
			tick_cross.setImageResource(R.drawable.cross);
			linearChild_seat.setVisibility(View.VISIBLE);
			linearVehicle_chair.setVisibility(View.VISIBLE);
			linearPayment_r.setVisibility(View.VISIBLE);
		} else if (str_tick_or_cross.equalsIgnoreCase("")) {
			linearChild_seat.setVisibility(View.GONE);
			linearVehicle_chair.setVisibility(View.GONE);
			linearPayment_r.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the screen in a fixed order: stop the alert sound, bind views, read the extras,
	 * start the countdown when needed, attach listeners and finally call updateViews, which needs
	 * all of these in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job__detail__new);
		// Removing notification 2 and stopping RingtoneService first means any alert sound that
		// service is playing ends as soon as this screen opens.
		cancelNotification(Job_Detail_New.this, 2);
		new RingtoneManager(getApplicationContext()).setStopPreviousRingtone(true);
		stopService(new Intent(getApplicationContext(), RingtoneService.class));

		sh = PreferenceManager.getDefaultSharedPreferences(this);
		sh1 = PreferenceManager.getDefaultSharedPreferences(this).edit();
		progressDialog = new ProgressDialog(Job_Detail_New.this);

		// The "MeteR" preference, or an empty string when it was never stored.
		meter = sh.getString("MeteR", "");

		via = (TextView) findViewById(R.id.via);
		txtVia1 = (TextView) findViewById(R.id.via1);
		txtVia2 = (TextView) findViewById(R.id.via2);
		txtVia3 = (TextView) findViewById(R.id.via3);
		txtVia4 = (TextView) findViewById(R.id.via4);
		txtVia5 = (TextView) findViewById(R.id.via5);
		txtVia6 = (TextView) findViewById(R.id.via6);
		txtVia7 = (TextView) findViewById(R.id.via7);

		flCountDown = findViewById(R.id.flCountDown);
		linearV1 = (LinearLayout) findViewById(R.id.linear_V1);
		linearV2 = (LinearLayout) findViewById(R.id.linear_V2);
		linearV3 = (LinearLayout) findViewById(R.id.linear_V3);
		linearV4 = (LinearLayout) findViewById(R.id.linear_V4);
		linearV5 = (LinearLayout) findViewById(R.id.linear_V5);
		linearV6 = (LinearLayout) findViewById(R.id.linear_V6);
		linearV7 = (LinearLayout) findViewById(R.id.linear_V7);
		linear_note = (LinearLayout) findViewById(R.id.LinearNote);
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
		txtDis = (TextView) findViewById(R.id.txtDis);
		txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
		rvProducts = findViewById(R.id.rvProducts);
		rvProducts.setLayoutManager(new LinearLayoutManager(this,
				RecyclerView.VERTICAL, false));

		llFirstRow = findViewById(R.id.llFirstRow);
		llSecondRow = findViewById(R.id.llSecondRow);
		llThirdRow = findViewById(R.id.llThridRow);
		llFourthRow = findViewById(R.id.llFourthRow);

		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.mobile_no);
		pick_up = (TextView) findViewById(R.id.pick_up);
		// viaaddres is the same view as via (both R.id.via). updateViews writes via_address
		// through viaaddres first and then via_address1 through via, so a non-empty via_address1
		// replaces the text.
		viaaddres = (TextView) findViewById(R.id.via);
		destinastion = (TextView) findViewById(R.id.destinastion);
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
		note = (TextView) findViewById(R.id.note);
		caller = (TextView) findViewById(R.id.caller);

		// Only "%20" is turned into a space here; the request URLs below read office_name from
		// preferences again and send the stored text as it is.
		String officeName = sh.getString("office_name", "").replaceAll("%20", " ");

		txtS1 = (TextView) findViewById(R.id.txtS1);
		txtS2 = (TextView) findViewById(R.id.txtS2);
		txtS3 = (TextView) findViewById(R.id.txtS3);

		pickup_linear = (LinearLayout) findViewById(R.id.linear_P);
		vialinear = (LinearLayout) findViewById(R.id.linear_V);

		s1linear = (LinearLayout) findViewById(R.id.linear_stop1_detail);
		s2linear = (LinearLayout) findViewById(R.id.linear_stop2_detail);
		s3linear = (LinearLayout) findViewById(R.id.linear_stop3_detail);

		destinationlinear = (LinearLayout) findViewById(R.id.linear_D);
		linearmobile = (LinearLayout) findViewById(R.id.linearcallTelephone);
		linearname = (LinearLayout) findViewById(R.id.linearName);
		llCaller = (LinearLayout) findViewById(R.id.llCaller);
		linear_call = (LinearLayout) findViewById(R.id.linearcall);
		linear_P = (LinearLayout) findViewById(R.id.linear_P);
		linear_V = (LinearLayout) findViewById(R.id.linear_V);
		linear_D = (LinearLayout) findViewById(R.id.linear_D);
		linear_date = (LinearLayout) findViewById(R.id.LinearDate);
		// linearNote and linear_note are the same view (R.id.LinearNote), as are linear_P and
		// pickup_linear, linear_V and vialinear, and linear_D and destinationlinear, so
		// updateViews may set one view's visibility twice.
		linearNote = (LinearLayout) findViewById(R.id.LinearNote);
		linear_caller = (LinearLayout) findViewById(R.id.LinearCaller);
		linear_telephone = (LinearLayout) findViewById(R.id.linearcallTelephone);

		btn_accept_eta = (Button) findViewById(R.id.btn_accept_eta);
		job_accept = (Button) findViewById(R.id.btn_job_acceplt);
		job_reject = (Button) findViewById(R.id.btn_job_Reject);
		menu = (Button) findViewById(R.id.menu);
		no_show = (Button) findViewById(R.id.btn_no_show);
		gps = new GPSTracker(this);
		navigate_a = (Button) findViewById(R.id.btn_navigate_a);
		navigate_via = (Button) findViewById(R.id.btn_navigate_via);
		navigate_b = (Button) findViewById(R.id.btn_navigate_b);

		txtJobId = (TextView) findViewById(R.id.txtJobId);

		// When the intent carries no extras, bundle is null and getString throws; the catch leaves
		// jobId null and isFromNotification false, so the screen continues as if opened from the
		// job list.
		try {
			Bundle bundle = getIntent().getExtras();
			jobId = bundle.getString("job_id");
			isFromNotification = getIntent().getExtras().getBoolean(
					"FromNotification");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Binds the timer views before countDownAnimaiton may run a few lines below.
		initCountDownInitializaiton();

		// The "action" extra is expected whenever FromNotification is true, because it is compared
		// here outside any try. For "cust_job" the ETA button is hidden and the countdown shown;
		// for any other action both keep their layout defaults; without a notification both are
		// hidden.
		if (isFromNotification) {
			if (getIntent().getStringExtra("action").equalsIgnoreCase("cust_job")) {
				btn_accept_eta.setVisibility(View.GONE);
				flCountDown.setVisibility(View.VISIBLE);
				countDownAnimaiton();
			}
		} else {
			btn_accept_eta.setVisibility(View.GONE);
			flCountDown.setVisibility(View.GONE);
		}

		// Lets text longer than each address view be scrolled by dragging inside the view.
		pick_up.setMovementMethod(new ScrollingMovementMethod());
		viaaddres.setMovementMethod(new ScrollingMovementMethod());
		destinastion.setMovementMethod(new ScrollingMovementMethod());
		txtS1.setMovementMethod(new ScrollingMovementMethod());
		txtS2.setMovementMethod(new ScrollingMovementMethod());
		txtS3.setMovementMethod(new ScrollingMovementMethod());

		// A long press on these three address views opens the menu built in onCreateContextMenu.
		registerForContextMenu(pick_up);
		registerForContextMenu(destinastion);
		registerForContextMenu(viaaddres);

		// Each navigate button follows the same path: geocode the current text of its own view for
		// up to 5 matches, then pass the matches, the Geocoder and the raw text to
		// showTrackingDialog. A geocoder error is caught and logged, and no dialog opens.
		navigate_a.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String pickUpLocation = pick_up.getText().toString();

					List<Address> addresses = geo.getFromLocationName(
							pickUpLocation, 5);

					showTrackingDialog(addresses, geo, pickUpLocation);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Uses the text of the R.id.via view, which ends up holding via_address1 when that key is
		// not empty.
		navigate_via.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres1 = viaaddres.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres1,
							5);

					showTrackingDialog(addresses, geo, viaaddres1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// txtVia1 holds via_address2 (see updateViews), so this button navigates to the second via
		// stop. The view numbers run one behind the server keys, up to btn_navigate_via7 with
		// txtVia7 and via_address8.
		btn_navigate_via1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres1 = txtVia1.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres1,
							5);

					showTrackingDialog(addresses, geo, viaaddres1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres2 = txtVia2.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres2,
							5);

					showTrackingDialog(addresses, geo, viaaddres2);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres3 = txtVia3.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres3,
							5);

					showTrackingDialog(addresses, geo, viaaddres3);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres4 = txtVia4.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres4,
							5);

					showTrackingDialog(addresses, geo, viaaddres4);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres5 = txtVia5.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres5,
							5);

					showTrackingDialog(addresses, geo, viaaddres5);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres6 = txtVia6.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres6,
							5);

					showTrackingDialog(addresses, geo, viaaddres6);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btn_navigate_via7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String viaaddres7 = txtVia7.getText().toString();

					List<Address> addresses = geo.getFromLocationName(viaaddres7,
							5);

					showTrackingDialog(addresses, geo, viaaddres7);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Navigates to the destination text; updateViews hides this button when the summary has no
		// destination.
		navigate_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Geocoder geo = new Geocoder(Job_Detail_New.this);

				try {
					String destinastion1 = destinastion.getText().toString();

					List<Address> addresses = geo.getFromLocationName(
							destinastion1, 5);

					showTrackingDialog(addresses, geo, destinastion1);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Without connectivity a centred long toast is shown and no request goes out. A
		// notification with action "cust_job" sends accept_job_notifications; any other
		// notification action, or no notification at all, goes through callUrlOne.
		job_accept.setOnClickListener(v -> {
			if (Helper.checkInternetConnection(getApplicationContext())) {
				if (isFromNotification) {
					String actionStr = getIntent().getStringExtra("action");
					if (actionStr.equals("cust_job")) {
						new accept_job_notifications().execute();
					} else {
						callUrlOne();
					}
				} else {
					callUrlOne();
				}
			} else {
				Toast toast = Toast.makeText(Job_Detail_New.this,
						"Sorry, No internet connectivity found",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		// Asks for confirmation first: Ok starts reject_job, and Cancel only closes the dialog.
		job_reject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Helper.checkInternetConnection(getApplicationContext())) {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Job_Detail_New.this);
					System.out.println("Alert builder");
					alert.setMessage("Do you wish to reject this job ?");
					alert.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									new reject_job().execute();
								}
							});

					alert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					alert.show();
				} else if (!Helper
						.checkInternetConnection(getApplicationContext())) {
					Toast rToast = Toast.makeText(
							Job_Detail_New.this,
							"Sorry, No internet connectivity found",
							Toast.LENGTH_LONG);
					rToast.setGravity(Gravity.CENTER, 0, 0);
					rToast.show();
				}
			}
		});

		// FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
		// Driver_Menu in the task, this one included, and bring that menu forward instead of
		// stacking a new copy.
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Job_Detail_New.this,
						Driver_Menu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		no_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Helper.checkInternetConnection(getApplicationContext())) {
					// Runs on THREAD_POOL_EXECUTOR, so this task starts in parallel instead of
					// queuing behind other AsyncTasks on the default serial executor.
					new no_show().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (!Helper.checkInternetConnection(getApplicationContext())) {
					Toast rToast = Toast.makeText(Job_Detail_New.this, "Sorry, No internet connectivity found",
							Toast.LENGTH_LONG);
					rToast.setGravity(Gravity.CENTER, 0, 0);
					rToast.show();
				}
			}

		});

		// onCreate hides this button in two of its three cases; it can be visible only when the
		// screen came from a notification whose action is not "cust_job" and the layout shows it
		// by default.
		btn_accept_eta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Job_Detail_New.this, ETAScreen.class);
				intent.putExtra("job_id", jobId);
				startActivity(intent);
			}
		});

		// Shows the "caller" preference, not the "Customer …" text that updateViews put into the
		// view.
		caller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						Job_Detail_New.this);
				alert.setMessage(sh.getString("caller", ""));
				alert.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						});

				alert.show();
			}
		});

		// Shows the "name" preference rather than the name text loaded from the booking summary.
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						Job_Detail_New.this);
				alert.setMessage(sh.getString("name", ""));
				alert.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						});

				alert.show();
			}
		});

		// Shows the note text currently in the view, which updateViews fills from the summary's
		// "note" key.
		note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder alerBuilder = new AlertDialog.Builder(Job_Detail_New.this);
				alerBuilder.setMessage(note.getText().toString());
				alerBuilder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

							}
						});
				alerBuilder.show();
			}
		});

		// Called last so that every view it fills is already bound and jobId has been read.
		updateViews();
	}

	/**
	 * Only calls super and does not call setIntent, so getIntent keeps returning the first intent;
	 * jobId and the action check stay as they were when the screen was created.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.job__detail__new, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed and does nothing else.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		// Uses the pressed address text as the menu title and adds one "Copy" item with id 0.
		menu.setHeaderTitle(((TextView) v).getText()).add(0, 0, 0, "Copy");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		getSystemService(Context.CLIPBOARD_SERVICE);

		return true;
	}

	/**
	 * Accepts a job through the driver_accept_booking request. A reply whose last DATA msg is
	 * exactly "Job Accepted" opens OnRouteActivity with job_id and closes this screen. Any other
	 * msg is shown in a dialog whose Ok returns to Live_Jobs.
	 */
	private void callUrlOne() {

		// Cancels Live_Jobs.myTask only when it exists, before the request goes out.
		if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is given in milliseconds, so the request gives up after 1.5 seconds and
		// onFailure then shows the retry toast.
		client.setTimeout(1500);
		// The query is appended directly to new_url_after_login, so that stored value must already
		// end where query parameters can begin. The values are concatenated without URL encoding,
		// and eta is always 0.
		String jobAcceptUrl = sh.getString("new_url_after_login", "")
				+ "type=driver_accept_booking&"
				+ "job_id=" + jobId + "&"
				+ "driver_id=" + sh.getString("home_driver_id", "") + "&"
				+ "office_name=" + sh.getString("office_name", "") + "&"
				+ "latitude=" + gps.getLatitude() + "&"
				+ "longitude=" + gps.getLongitude() + "&"
				+ "device_type=android"
				+ "&eta=" + "0";
		Log.e("driver_job_accept", jobAcceptUrl);
		client.get(jobAcceptUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// The dialog cannot be cancelled by the user; it closes only in onSuccess or
				// onFailure.
				mProgress = new ProgressDialog(Job_Detail_New.this);
				mProgress.setMessage("Please wait while loading data....");
				mProgress.setIndeterminate(false);
				mProgress.setCancelable(false);
				mProgress.show();
			}

			@Override
			public void onSuccess(int httpCode, Header[] headers,
								  byte[] responseBody) {
				// called when response HTTP status is "200 OK"

				mProgress.dismiss();
				try {

					String response = "";
					response = new String(responseBody);
					String str_msg = "";

					// An empty body closes the progress dialog and changes nothing else, leaving
					// the driver on this screen.
					if (!TextUtils.isEmpty(response)) {

						// Keeps only the text from the first '{' through the last '}', so anything
						// the server prints around the object is dropped. For example,
						// 'ok{"DATA":[]}\n' becomes '{"DATA":[]}'. A body without braces makes
						// substring throw, which is caught below like a reply that is not JSON.
						String responsenew = response.substring(response.indexOf("{"),
								response.lastIndexOf("}") + 1);

						JSONObject object = new JSONObject(responsenew);
						JSONArray ar = object.getJSONArray("DATA");

						// Keeps the msg of the last DATA element; for [{"msg":"Busy"},{"msg":"Job
						// Accepted"}] the result is "Job Accepted". An empty array leaves str_msg
						// empty, which leads to a dialog with no message, and an element without
						// msg throws JSONException, caught below.
						for (int i = 0; i < ar.length(); i++) {

							JSONObject ob = ar.getJSONObject(i);
							str_msg = ob.getString("msg");

						}
						// The comparison is exact and case-sensitive, so "job accepted" goes to
						// the dialog branch.
						if (str_msg.equals("Job Accepted")) {
							Intent intent = new Intent(
									Job_Detail_New.this,
									OnRouteActivity.class);
							intent.putExtra("job_id", jobId);
							startActivity(intent);
							finish();
						} else {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									Job_Detail_New.this);
							System.out.println("Alert builder");
							alert.setMessage(str_msg);
							alert.setNeutralButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {


											Intent intent = new Intent(
													Job_Detail_New.this,
													Live_Jobs.class);
											// Only this failure path sets the flag before
											// Live_Jobs starts; the success path goes to
											// OnRouteActivity without it.
											Constants.showNewJobs = true;
											startActivity(intent);
											finish();
										}
									});

							alert.show();
						}

					}

				} catch (JSONException | StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

			// Runs on a non-2xx status, a network error or the 1.5-second timeout.
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				mProgress.dismiss();
				Toast.makeText(Job_Detail_New.this, "Job can not be accepted please try again.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onRetry(int retryNo) {
				// called when request is retried
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	/**
	 * Accepts through the driver_job_accept request and reads only the first DATA element, with
	 * optString, so a missing msg becomes empty. On "Job Accepted" it reopens this screen with
	 * only job_id, so the new copy behaves as if opened from the job list.
	 */
	class accept_job extends AsyncTask<String, String, String> {
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(Job_Detail_New.this);
			mProgress.setMessage("Please wait while loading data....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				Live_Jobs.myTask.cancel();

				HttpClient Client = new DefaultHttpClient();
				HttpPost post_data = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_job_accept&"
								+ "job_id="+ jobId + "&"
								+ "driver_id="+ sh.getString("home_driver_id", "") + "&"
								+ "office_name="+ sh.getString("office_name", "") + "&"
								+ "latitude="+ gps.getLatitude() + "&"
								+ "longitude="+ gps.getLongitude() + "&"
								+ "device_type=android"
								+ "&eta=" + "0");
				Log.e("Error", sh.getString("new_url_after_login", "")
						+ "type=driver_job_accept&"
						+ "job_id="+ jobId + "&"
						+ "driver_id="+ sh.getString("home_driver_id", "") + "&"
						+ "office_name="+ sh.getString("office_name", "") + "&"
						+ "latitude="+ gps.getLatitude() + "&"
						+ "longitude="+ gps.getLongitude() + "&"
						+ "device_type=android"
						+ "&eta=" + "0");
				// All parameters travel in the URL query; no entity is set on the POST.
				post_data.setHeader("content-type", "application/json");

				String responseBody = EntityUtils.toString(Client.execute(post_data).getEntity());
				if (!TextUtils.isEmpty(responseBody)) {

					// Trims the reply to the text between its first '{' and last '}' before
					// parsing, as callUrlOne does.
					String responsenew = responseBody.substring(responseBody.indexOf("{"),
							responseBody.lastIndexOf("}") + 1);

					JSONObject object = new JSONObject(responsenew);
					Log.v("responseJSON", object.toString());

					JSONArray ar = object.getJSONArray("DATA");

					JSONObject ob = ar.getJSONObject(0);
					msg = ob.optString("msg");

				}
			} catch (Throwable e1) {
			}
			// Stays null when any step above fails; onPostExecute then throws on msg.equals, its
			// catch swallows it, and the only visible result is the closed progress dialog.
			return msg;

		}

		@Override
		protected void onPostExecute(String result) {

			mProgress.dismiss();
			try {
				if (msg.equals("Job Accepted")) {

					Intent intent = new Intent(Job_Detail_New.this,
							Job_Detail_New.class);
					intent.putExtra("job_id", jobId);
					startActivity(intent);
					finish();

				} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Job_Detail_New.this);
					System.out.println("Alert builder");
					alert.setMessage(msg);
					alert.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {


									Intent intent = new Intent(Job_Detail_New.this,
											Live_Jobs.class);
									Constants.showNewJobs = true;
									startActivity(intent);
									finish();
								}
							});

					alert.show();
				}
			} catch (Throwable e) {
			}

		}

	}

	/**
	 * Rejects the job through the driver_job_reject request. "Job rejected" returns to Live_Jobs
	 * without setting Constants.showNewJobs. Any other msg, including the default, is shown first,
	 * and its Ok returns to Live_Jobs with the flag set.
	 */
	class reject_job extends AsyncTask<String, String, String> {
		// Kept, and shown, when the request or its reply fails.
		String msg = "Job can not be rejected please try again.";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(Job_Detail_New.this);
			mProgress.setMessage("Please wait while loading data....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// Cancels Live_Jobs.myTask only when it exists, before the reject request.
				if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();

				HttpClient Client = new DefaultHttpClient();
				HttpPost post_data = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_job_reject&"
								+ "job_id=" + jobId + "&"
								+ "driver_id=" + sh.getString("home_driver_id", "") + "&"
								+ "office_name=" + sh.getString("office_name", "") + "&"
								+ "device_type=android");

				post_data.setHeader("content-type", "application/json");

				String responseBody = EntityUtils.toString(Client.execute(post_data).getEntity());

				// Unlike callUrlOne, the body is parsed as it stands, so any text around the JSON
				// object makes the constructor throw and the default failure msg is shown.
				JSONObject object = new JSONObject(responseBody);
				JSONArray ar = object.getJSONArray("DATA");

				// As in callUrlOne, the last element's msg wins.
				for (int i = 0; i < ar.length(); i++) {

					JSONObject ob = ar.getJSONObject(i);
					msg = ob.getString("msg");

				}
			} catch (Throwable e1) {
			}
			// The result is unused; onPostExecute reads the msg field instead.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			mProgress.dismiss();
			try {
				if (msg.equals("Job rejected")) {
					startActivity(new Intent(Job_Detail_New.this,
							Live_Jobs.class));
					finish();

				} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Job_Detail_New.this);
					System.out.println("Alert builder");
					alert.setMessage(msg);
					alert.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {


									Intent intent = new Intent(Job_Detail_New.this,
											Live_Jobs.class);
									Constants.showNewJobs = true;
									startActivity(intent);
									finish();
								}
							});

					alert.show();
				}
			} catch (Throwable e) {
			}

		}

	}

	/**
	 * Reports a no-show for the job this screen was opened with. The reply does not change the
	 * screen; onPostExecute only closes the progress dialog.
	 */
	public class no_show extends AsyncTask<String, String, String> {
		String str;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(Job_Detail_New.this);
			mProgress.setMessage("Please Wait while loading.......");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// Cancels Live_Jobs.myTask only when it exists, as reject_job does.
				if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();

				HttpClient Client = new DefaultHttpClient();
				String SetServerString = "";
				SetServerString = sh.getString("new_url_after_login", "")
						+ "type=driver_job_NoShow&"
						+ "job_id="+ jobId + "&"
						+ "driver+id="+ sh.getString("home_driver_id", "") + "&"
						+ "office_name="+ sh.getString("office_name", "") + "&"
						+ "device_type=android";

				HttpPost httppost = new HttpPost(SetServerString);
				httppost.setHeader("content-type", "application/json");
				// Any exception from sending or reading is swallowed, so onPostExecute runs the
				// same way whether or not the request succeeded.
				Client.execute(httppost);
				String st = EntityUtils.toString(httppost.getEntity());
				JSONObject jsonobject = new JSONObject(
						st);
			} catch (Throwable e1) {
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// cancel rather than dismiss; no cancel listener is set on this dialog, so the visible
			// effect is the same.
			mProgress.cancel();

		}

	}

	/**
	 * Used for "cust_job" notifications. Unlike callUrlOne it does not cancel Live_Jobs.myTask and
	 * sends no GPS position. On "Job Accepted" it reopens this screen with only job_id, so the new
	 * copy shows no countdown and its accept button goes through callUrlOne.
	 */
	class accept_job_notifications extends AsyncTask<String, String, String> {
		// Kept, and shown, when the request or its reply fails.
		String msg = "Job can not be accepted please try again.";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(Job_Detail_New.this);
			mProgress.setMessage("Please wait while loading data....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				HttpClient Client = new DefaultHttpClient();
				HttpPost post_data = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_accept_from_cust&"
								+ "job_id=" + jobId + "&"
								+ "driver_id=" + sh.getString("home_driver_id", "") + "&"
								+ "office_name=" + sh.getString("office_name", "") + "&" +
                        "device_type=android" + "&eta=" + "0");
				Log.e("Error", sh.getString("new_url_after_login", "")
						+ "type=driver_accept_from_cust&"
						+ "job_id=" + jobId + "&"
						+ "driver_id=" + sh.getString("home_driver_id", "") + "&"
						+ "office_name=" + sh.getString("office_name", "") + "&" +
						"device_type=android" + "&eta=" + "0");
				post_data.setHeader("content-type", "application/json");

				// The whole body must be one JSON object; no brace trimming is done here.
				String responseBody = EntityUtils.toString(Client.execute(post_data).getEntity());

				JSONObject object = new JSONObject(responseBody);
				Log.e("Error", object.toString());
				JSONArray ar = object.getJSONArray("DATA");

				// If element 0 sets msg and element 1 then throws, msg keeps element 0's value
				// rather than the default.
				for (int i = 0; i < ar.length(); i++) {
					JSONObject ob = ar.getJSONObject(i);
					msg = ob.getString("msg");
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return msg;

		}

		@Override
		protected void onPostExecute(String result) {

			mProgress.dismiss();
			try {
				if (msg.equals("Job Accepted")) {

					Intent intent = new Intent(Job_Detail_New.this,
							Job_Detail_New.class);
					intent.putExtra("job_id", jobId);
					startActivity(intent);
					finish();

				} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(
							Job_Detail_New.this);
					System.out.println("Alert builder");
					alert.setMessage(msg);
					alert.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {


									Intent intent = new Intent(
											Job_Detail_New.this,
											Live_Jobs.class);
									Constants.showNewJobs = true;
									startActivity(intent);
									finish();
								}
							});

					alert.show();
				}
			} catch (Throwable e) {
			}

		}

	}

	/**
	 * Loads the booking summary by a GET request and fills the screen. onSuccess closes
	 * progressDialog before parsing, so it closes even when parsing fails. onFailure and onRetry
	 * are empty, so after a failed request the dialog stays up and the views keep their layout
	 * defaults.
	 */
	private void updateViews() {

		progressDialog.setMessage(getResources().getString(R.string.progress_dialog_message));
		progressDialog.show();

		// Same base URL and unencoded query style as the accept requests.
		String url = sh.getString("new_url_after_login", "")
				+ "type=driver_booking_summary&"
				+ "driver_id=" + sh.getString("home_driver_id", "")
				+ "&job_id=" + jobId
				+ "&office_name=" + sh.getString("office_name", "");
		Log.e("TAG", "updateViews:--> " + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					progressDialog.dismiss();
					String responseStr = "";
					responseStr = new String(responseBody);
					JSONObject rootJsonObj = new JSONObject(responseStr);
					// The summary reply carries DATA as an object, unlike the accept and reject
					// replies, where DATA is an array. getJSONObject throws a JSONException, caught
					// below, when DATA is missing or is not an object.
					JSONObject dataObj = rootJsonObj.getJSONObject("DATA");
					// optString returns "" for a missing key; an id of 123 is shown as "ID : 123".
					if (!dataObj.optString("job_id").equalsIgnoreCase("")) {
						txtJobId.setText("ID : " + dataObj.optString("job_id"));
					} else {
						txtJobId.setText("");
					}

					// getString throws JSONException when "pickup" is missing, and the outer catch
					// then skips every field below. An empty pickup hides both its row and
					// navigate_a.
					if (!dataObj.getString("pickup").equalsIgnoreCase("")) {
						pick_up.setText(dataObj.optString("pickup"));
					} else {
						pickup_linear.setVisibility(View.GONE);
						navigate_a.setVisibility(View.GONE);
					}

					// The destination is set here and set again further down, where its row and
					// navigate_b visibility are also decided.
					if (!dataObj.optString("destination").equalsIgnoreCase("")) {
						destinastion.setText(dataObj.optString("destination"));
					}

					if (!dataObj.optString("via_address").equalsIgnoreCase("")) {
						viaaddres.setText(dataObj.optString("via_address"));
					}


					if (!dataObj.optString("name").equalsIgnoreCase("")) {
						name.setText(dataObj.optString("name"));
					}

					if (!dataObj.optString("mobile").equalsIgnoreCase("")) {
						mobile.setText(dataObj.optString("mobile"));
					}

					// The eight via keys fill the rows in order: via_address1 goes to linear_V and
					// via, and via_address2 to via_address8 go to linearV1/txtVia1 through
					// linearV7/txtVia7. An empty value hides that row.
					String viaAdd1 = "";
					try {
						viaAdd1 = dataObj.optString("via_address1");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd1)) {
						linear_V.setVisibility(View.VISIBLE);
						via.setText(viaAdd1);
					} else {
						linear_V.setVisibility(View.GONE);
					}

					String viaAdd2 = "";
					try {
						viaAdd2 = dataObj.optString("via_address2");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd2)) {
						linearV1.setVisibility(View.VISIBLE);
						txtVia1.setText(viaAdd2);
					} else {
						linearV1.setVisibility(View.GONE);
					}

					String viaAdd3 = "";
					try {
						viaAdd3 = dataObj.optString("via_address3");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd3)) {
						linearV2.setVisibility(View.VISIBLE);
						txtVia2.setText(viaAdd3);
					} else {
						linearV2.setVisibility(View.GONE);
					}

					String viaAdd4 = "";
					try {
						viaAdd4 = dataObj.optString("via_address4");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd4)) {
						linearV3.setVisibility(View.VISIBLE);
						txtVia3.setText(viaAdd4);
					} else {
						linearV3.setVisibility(View.GONE);
					}

					String viaAdd5 = "";
					try {
						viaAdd5 = dataObj.optString("via_address5");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd5)) {
						linearV4.setVisibility(View.VISIBLE);
						txtVia4.setText(viaAdd5);
					} else {
						linearV4.setVisibility(View.GONE);
					}

					String viaAdd6 = "";
					try {
						viaAdd6 = dataObj.optString("via_address6");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd6)) {
						linearV5.setVisibility(View.VISIBLE);
						txtVia5.setText(viaAdd6);
					} else {
						linearV5.setVisibility(View.GONE);
					}

					String viaAdd7 = "";
					try {
						viaAdd7 = dataObj.optString("via_address7");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd7)) {
						linearV6.setVisibility(View.VISIBLE);
						txtVia6.setText(viaAdd7);
					} else {
						linearV6.setVisibility(View.GONE);
					}

					String viaAdd8 = "";
					try {
						viaAdd8 = dataObj.optString("via_address8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!TextUtils.isEmpty(viaAdd8)) {
						linearV7.setVisibility(View.VISIBLE);
						txtVia7.setText(viaAdd8);
					} else {
						linearV7.setVisibility(View.GONE);
					}

					String deskAdd = "";

					try {
						deskAdd = dataObj.optString("destination");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty destination hides both its row and navigate_b; otherwise both are
					// shown and the text is set.
					if (TextUtils.isEmpty(deskAdd)) {
						linear_D.setVisibility(View.GONE);
						navigate_b.setVisibility(View.GONE);
					} else {
						linear_D.setVisibility(View.VISIBLE);
						navigate_b.setVisibility(View.VISIBLE);
						destinastion.setText(deskAdd);
					}

					String noteStr = "";
					try {
						noteStr = dataObj.optString("note");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (TextUtils.isEmpty(noteStr)) {
						linear_note.setVisibility(View.GONE);
					} else {
						linear_note.setVisibility(View.VISIBLE);
						note.setText(noteStr);
					}

					// Logic to show all products details
					List<ProductData> prductDetailsList = new ArrayList<>();
					JSONObject productDetailsJsonObj = dataObj.optJSONObject("product_details");

					if (productDetailsJsonObj != null && productDetailsJsonObj.length() > 0) {
						Iterator<String> productDetailsKeys = productDetailsJsonObj.keys();
						while (productDetailsKeys.hasNext()) {
							String currentKey = productDetailsKeys.next();
							if (productDetailsJsonObj.get(currentKey) instanceof JSONObject) {
								// Re-parses the value from its text, giving a separate copy to
								// read from.
								JSONObject productJsonObj = new JSONObject(productDetailsJsonObj.get(currentKey).toString());
								String productTitle = productJsonObj.optString("product_title");
								// optInt gives 0 when product_quantity is missing or not numeric.
								int productQuantity = productJsonObj.optInt("product_quantity");
								String productDes = productJsonObj.optString("product_description");
								String productPrice = productJsonObj.optString("product_price");
								String productDiscount = productJsonObj.optString("product_discount");
								String productDiscountedPrice = productJsonObj.optString("discount_price");
								ProductData product =
									new ProductData(productTitle, productQuantity, productDes, productPrice, productDiscount, productDiscountedPrice);
								prductDetailsList.add(product);
							}
						}
					}

					// Set even when the list is empty, so the product list then shows no rows.
					ProductsAdapter productsAdapter = new ProductsAdapter(prductDetailsList);
					rvProducts.setAdapter(productsAdapter);

					try {
						String subTotalStr = dataObj.optString("sub_total");
						txtSubTotal.setText("Sub Total : " + subTotalStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String delCharges = dataObj.optString("delivery_charges");
						// The test is on text, so "0" and "" hide the row but "0.00" keeps it
						// visible. This row is only ever hidden here and relies on the layout to
						// be visible otherwise.
						if (delCharges.equalsIgnoreCase("0") ||
								delCharges.equalsIgnoreCase("")) {
							txtDelCharge.setVisibility(View.GONE);
						}
						txtDelCharge.setText("Del.Charge : " + delCharges);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String totalPriceStr = dataObj.optString("total_price");
						txtTotalPrice.setText("TOTAL PRICE : " +
								totalPriceStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String totalVatStr = dataObj.optString("total_vat");
						// Same textual rule as the delivery charge, but here the row is also set
						// back to visible when a value is present.
						if (totalVatStr.equalsIgnoreCase("0") || totalVatStr.equalsIgnoreCase("")) {
							txtVat.setVisibility(View.GONE);
						} else {
							txtVat.setVisibility(View.VISIBLE);
						}
						txtVat.setText("VAT : " + totalVatStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String totalDisStr = dataObj.optString("total_discount");
						if (totalDisStr.equalsIgnoreCase("0") || totalDisStr.equalsIgnoreCase("")) {
							txtDis.setVisibility(View.GONE);
						} else {
							txtDis.setVisibility(View.VISIBLE);
						}
						txtDis.setText("Total Discount : " + totalDisStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Repeats the note handling above on the same view, with the same outcome.
					if (!dataObj.optString("note").equalsIgnoreCase("")) {
						note.setText(dataObj.optString("note"));
						linearNote.setVisibility(View.VISIBLE);
					} else {
						linearNote.setVisibility(View.GONE);
					}

					if (!dataObj.optString("job_date").equalsIgnoreCase("")) {
						date.setText(dataObj.optString("job_date"));
					}

					if (!dataObj.optString("job_time").equalsIgnoreCase("")) {
						time.setText(dataObj.optString("job_time"));
					}

					// Hidden for "" or "0"; a caller value of "3" is shown as "Customer 3".
					if (!dataObj.optString("caller").equalsIgnoreCase("")
							&& !dataObj.optString("caller").equalsIgnoreCase("0")) {
						caller.setText("Customer " + dataObj.optString("caller"));
					} else {
						llCaller.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onRetry(int retryNo) {

			}
		});
	}

	/**
	 * Applies the custom font helper to each listed text view, so it must run after the views have
	 * been bound in onCreate.
	 */
	public void setExternalFonts() {
		Helper.setCustomFont(this, name);
		Helper.setCustomFont(this, mobile);
		Helper.setCustomFont(this, pick_up);
		Helper.setCustomFont(this, viaaddres);
		Helper.setCustomFont(this, destinastion);
		Helper.setCustomFont(this, date);
		Helper.setCustomFont(this, time);
		Helper.setCustomFont(this, vehical_type);
		Helper.setCustomFont(this, note);
		Helper.setCustomFont(this, caller);

		Helper.setCustomFont(this, gratuity);
		Helper.setCustomFont(this, carpark);

		Helper.setCustomFont(this, wttime);
		Helper.setCustomFont(this, extras);
		Helper.setCustomFont(this, luggage);

		Helper.setCustomFont(this, noofpeople);

		Helper.setCustomFont(this, txtS1);
		Helper.setCustomFont(this, txtS2);
		Helper.setCustomFont(this, txtS3);
	}

	/**
	 * Opens the navigation dialog from the current GPS fix toward the given address, passing the
	 * geocoder matches, the Geocoder and the raw text along.
	 */
	private void showTrackingDialog(List<Address> addresses, Geocoder geo,
									String address) {

		NavigationDialogFragment frag = new NavigationDialogFragment(Job_Detail_New.this, gps.getLatitude(), gps.getLongitude(),
				addresses, geo, address, null);

		frag.show();
	}

	/**
	 * Stops the countdown when the screen leaves the foreground, so onFinish cannot close it
	 * later; nothing restarts the countdown when the driver returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Starts the 60-second accept window: it turns the bar a quarter turn anticlockwise about its
	 * centre and holds it there with setFillAfter. It then plays a tick sound each second and
	 * finishes the activity when time runs out.
	 */
	private void countDownAnimaiton() {
		RotateAnimation r = new RotateAnimation(0f, -90f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		r.setFillAfter(true);
		progressBarView.startAnimation(r);

		progressBarView.setMax(endTime);
		progressBarView.setSecondaryProgress(endTime);
		progressBarView.setProgress(0);

		final MediaPlayer mp = MediaPlayer.create(this, R.raw.tick_sound);

		// 60000 ms in total with a tick every 1000 ms; the first onTick comes right after start().
		countDownTimer = new CountDownTimer(endTime * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				setProgress(progress, endTime);
				progress = progress + 1;
				// Whole seconds left, modulo 60; with 59400 ms left, integer division gives 59,
				// and the modulo keeps the value below 60.
				String seconds = (int) (millisUntilFinished / 1000) % 60 + "";
				tv_time.setText(seconds);
				mp.start();
			}

			public void onFinish() {
				// Closing the screen returns to whatever activity lies beneath it; no reject
				// request is sent.
				finish();
			}
		}.start();

	}

	/**
	 * Keeps the secondary track full at maxValue while the primary fill grows; with maxValue 60
	 * and progress 30 the bar is half filled.
	 */
	public void setProgress(int progress, int maxValue) {
		progressBarView.setMax(maxValue);
		progressBarView.setSecondaryProgress(maxValue);
		progressBarView.setProgress(progress);
	}


}
