/*
 * Driver home screen that shows order counts, today's earnings, rating and break status, and sends
 * the driver to the other screens through a single onClick switch. onCreate binds the views,
 * starts the location chain (checkPermissions, then the permission result, then showSettingDialog,
 * then onActivityResult or onSuccess, then onLocationUpdates), and starts AsyncTasks that post to
 * the server and update the views in onPostExecute. Most requests build their URL from the stored
 * new_url_after_login, home_driver_id and office_name preferences. The tasks share the mProgress
 * dialog field and the static driver_status button. The button's label is the local copy of the
 * break state that driver_status and current_status read and flip.
 */
package com.drarador.delivery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.drarador.delivery.activities.MyEarningsActivity;
import com.drarador.delivery.activities.MyExpensesActivity;
import com.drarador.delivery.changes.CommentsActivity;
import com.drarador.delivery.locations.LocationUpdateService;
import com.drarador.delivery.locations.LocationUpdatesComponent;
import com.drarador.delivery.utils.AddressUtil;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.OnCurrentAddressFindListener;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity handles clicks for every button it binds, receives reverse-geocoded addresses
 * through OnAddressFind, and receives location fixes through onLocationUpdate once
 * onLocationUpdates has registered it with a LocationUpdatesComponent.
 */
public class Driver_Menu extends Activity implements View.OnClickListener,
		OnCurrentAddressFindListener, LocationUpdatesComponent.ILocationProvider {
	/**
	 * driver_orderstatus fills the four order-count views and myEarnings fills todayEarning;
	 * myEArnings is a tappable view that opens MyEarningsActivity.
	 */
	TextView  todayEarning,tv_neworders,tv_deliverdorders,tv_cashorders,tv_accountorders,myEArnings;
	private Intent mServiceIntent;
	/**
	 * driver_orderstatus writes these on its worker thread and its onPostExecute then copies them
	 * into the count views; they stay null until a response with a non-empty DATA array arrives.
	 */
	String new_orders,completed_orders,total_account_orders,total_cash_orders;
	/**
	 * Holds the last JSON reply from WebService.panic_alert; panic_asyn reads only its "msg" key.
	 */
	JSONObject panic_by;
	private LocationUpdatesComponent locationUpdateService;
	private GoogleApiClient mGoogleApiClient;
	// reference to the job scheduler
	private JobScheduler jobScheduler;
	private JobInfo jobInfo;
	private ComponentName componentName;
	private int JOB_ID = 1;

	String TAG = "MainActivity";

	SharedPreferences preferences;
	/**
	 * Copied from the "device_token" preference in onCreate before gcm_send starts, because
	 * gcm_send puts it into the registration URL.
	 */
	String sevice_token;
	/**
	 * sh and preferences are both the default SharedPreferences; sh1 is a single editor made once
	 * in onCreate and reused by every task that stores "status" or "isLoggedIn".
	 */
	SharedPreferences sh;
	SharedPreferences.Editor sh1;
	WebService w;
	AlertDialogManager alert = new AlertDialogManager();
	private static final int LOCATION_PERMISSION_ID = 1001;
	/**
	 * Request code 1 is matched in onRequestPermissionsResult, which retries callPhone when the
	 * first result is a grant.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

	String number;
	/**
	 * logout, driver_status, panic_asyn and current_status each assign a new dialog here in
	 * onPreExecute and dismiss this field in onPostExecute, so a dismiss always acts on the dialog
	 * assigned most recently.
	 */
	private ProgressDialog mProgress;
	Button btnTracking;
	/**
	 * Static button references are reassigned on every onCreate, so they always point at the views
	 * of the latest instance.
	 */
	static Button btnNewBookings;
	private LinearLayout llNewBookings, llAcceptedBookings;
	private TextView tvNewBookings;

	private TextView tvAcceptedBookings;
	private TextView tvDriverName;
	private TextView tvDriverLocation;
	static Button btnAcceptedBookings;
	LinearLayout linearRating;
	TextView ratingCount;
	RatingBar ratingBar;
	Button addBooking;
	Button message_list, send_msg, queuestatus, log_out, completed_job,
			btnBidding, panic, ring_office;
	/**
	 * The text of this button is the break state the screen acts on: driver_status compares it
	 * with "TAKE A BREAK" to decide which way to flip, and onCreate and current_status set it
	 * together with the stored "status" preference.
	 */
	static Button driver_status;
	private LinearLayout live_job;
	private Button myExpensex;
	/**
	 * Passed to startResolutionForResult in showSettingDialog and matched in onActivityResult when
	 * the user answers the system location-settings dialog.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 0x1;
	/**
	 * Results arriving with code 255 are ignored by onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_LOCATION = 255;
	/**
	 * Coarse location, requested by requestPermission with code 100; that code matches no case in
	 * onRequestPermissionsResult, so its result ends in the trailing switch, which changes
	 * nothing.
	 */
	private String[] requestedPermission = new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION };

	GPSTracker gps;
	DatabaseHandler db;

	/**
	 * Request code for fine location; a grant leads to showSettingDialog, and a denial ends the
	 * location setup until the next checkPermissions.
	 */
	private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

	LocationManager locationManager;

	private double lat, lng;

	/**
	 * Starts as "0", so the earnings label reads "Today's Earnings - 0" when the request fails or
	 * the reply is not a success.
	 */
	private String todays_earnings = "0";

	/**
	 * Set from the "username" preference when log out is tapped, before the confirmation dialog,
	 * so the logout task can read it later.
	 */
	String username;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver__menu);
		todayEarning = (TextView) findViewById(R.id.todayEarning);
		tv_neworders = (TextView) findViewById(R.id.tv_neworders);
		tv_deliverdorders = (TextView) findViewById(R.id.tv_deliverdorders);
		tv_cashorders = (TextView) findViewById(R.id.tv_cashorders);
		tv_accountorders = (TextView) findViewById(R.id.tv_accountorders);
		// The Google API client is connected before checkPermissions because checkPermissions may
		// go straight to showSettingDialog when permission is already granted or the SDK is below
		// M.
		initGoogleAPIClient();
		checkPermissions();
		w = new WebService(this);
		linearRating = (LinearLayout) findViewById(R.id.linearRating);
		ratingCount = (TextView) findViewById(R.id.ratingCount);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		myEArnings = (TextView) findViewById(R.id.myEArnings);
		// Sets a shared static flag once this screen is created.
		Constants.isAppOnAndLoggedIn = true;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		sh = PreferenceManager.getDefaultSharedPreferences(this);
		sh1 = PreferenceManager.getDefaultSharedPreferences(this).edit();
		db = new DatabaseHandler(Driver_Menu.this);
		sevice_token = sh.getString("device_token", "");
		// Must run after sh and sevice_token are assigned above, since the task reads both from
		// its worker thread.
		new gcm_send().execute();
		// When the app icon is tapped again while this activity is not the root of its task, the
		// new copy finishes so the existing task shows instead. finish() does not return, so the
		// rest of onCreate still runs and starts its tasks.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			sh.getString("number", "0");
			String action = intent.getAction();

			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
			}
		}
		live_job = (LinearLayout) findViewById(R.id.live_job);
		llNewBookings = (LinearLayout) findViewById(R.id.llNewBookings);
		llAcceptedBookings = (LinearLayout) findViewById(R.id.llAcceptedBookings);
		btnAcceptedBookings = (Button) findViewById(R.id.btnAcceptedBookings);
		btnNewBookings = (Button) findViewById(R.id.btnNewBookings);
		completed_job = (Button) findViewById(R.id.completed_job);
		tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvDriverLocation = (TextView) findViewById(R.id.tvDriverLocation);
		tvAcceptedBookings = (TextView) findViewById(R.id.tvAcceptedBookings);
		tvNewBookings = (TextView) findViewById(R.id.tvNewBookings);
		send_msg = (Button) findViewById(R.id.send_msg);
		driver_status = (Button) findViewById(R.id.driver_status);
		ring_office = (Button) findViewById(R.id.ringoffice);
		// Stored "onbreak" gives a green "TAKE A BREAK" button; "vacant", a missing value or
		// anything else gives a yellow "FINISH BREAK". current_status writes the same pairings.
		if (sh.getString("status", "").equals("onbreak")) {
			driver_status.setText("TAKE A BREAK");
			driver_status.setTextColor(Color.parseColor("#000000"));
			driver_status.setBackgroundResource(R.drawable.greenbutton);
		} else {
			driver_status.setText("FINISH BREAK");
			driver_status.setTextColor(Color.parseColor("#ffffff"));
			driver_status.setBackgroundResource(R.drawable.yellowbutton);
		}
		log_out = (Button) findViewById(R.id.log_out);
		message_list = (Button) findViewById(R.id.message_list);
		queuestatus = (Button) findViewById(R.id.queuestatus);
		btnBidding = (Button) findViewById(R.id.btnBidding);
		panic = (Button) findViewById(R.id.panic);
		addBooking = (Button) findViewById(R.id.addBooking);
		myExpensex = (Button) findViewById(R.id.myExpensex);
		btnTracking = (Button) findViewById(R.id.btnTracking);
		completed_job.setOnClickListener(this);
		llAcceptedBookings.setOnClickListener(this);
		llNewBookings.setOnClickListener(this);
		btnNewBookings.setOnClickListener(this);
		btnAcceptedBookings.setOnClickListener(this);
		tvNewBookings.setOnClickListener(this);
		tvAcceptedBookings.setOnClickListener(this);
		send_msg.setOnClickListener(this);
		myEArnings.setOnClickListener(this);
		driver_status.setOnClickListener(this);
		log_out.setOnClickListener(this);
		ring_office.setOnClickListener(this);
		message_list.setOnClickListener(this);
		queuestatus.setOnClickListener(this);
		btnBidding.setOnClickListener(this);
		panic.setOnClickListener(this);
		addBooking.setOnClickListener(this);
		myExpensex.setOnClickListener(this);
		btnTracking.setOnClickListener(this);
		// The flag is reset to "no" right after current_status starts, so the server's break state
		// is fetched only on the first onCreate after something sets the flag to "yes".
		if (sh.getString("driver_current_status", "").equals("yes")) {
			new current_status().execute();
			sh1.putString("driver_current_status", "no");
			sh1.commit();
		}
		String userName = "";
		// An empty stored username falls back to the fixed label "Rider : test".
		if (!(preferences.getString("USERNAME", "").isEmpty())	&& preferences.getString("USERNAME", "") != null) {
			userName = preferences.getString("USERNAME", "");
			tvDriverName.setText("Rider : "+ userName);

		}else{
				tvDriverName.setText("Rider : test");
		}

		// The rating is stored as a string. For example, "4.5" sets the bar to 4.5 and shows "(4.5
		// / 5.0)", and "4" shows "(4.0 / 5.0)". An empty or non-numeric value throws
		// NumberFormatException, which is caught, and the bar and count keep their layout
		// defaults.
		try {
			float ratings = Float.parseFloat(preferences.getString(
					Constants.DRIVER_RATING, ""));
			ratingBar.setRating(ratings);
			ratingCount.setText("(" + ratings + " / 5.0)");
		}catch(NumberFormatException e){
				e.printStackTrace();
		}
		// Order counts are always requested, but earnings only when ConnectionDetector reports a
		// connection; otherwise todayEarning keeps its layout text.
		new driver_orderstatus().execute();
		if (new ConnectionDetector(this).isConnectingToInternet()) {
			new myEarnings().execute();
		}
	}

	/**
	 * Reverse-geocodes the coordinates through AddressUtil with this activity as listener; the
	 * address comes back through OnAddressFind.
	 */
	private void getCurrentLocatiion(double latitude, double longitude) {
		AddressUtil addressUtil = new AddressUtil(Driver_Menu.this);
		addressUtil.findCurrentAddress(latitude, longitude,
				Driver_Menu.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.driver__menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Several view ids share a case so that the button, its row and its label all do the same
	 * thing, for both new and accepted bookings.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ringoffice:
			callPhone();
			break;
		case R.id.completed_job:
			completed_job_Click();
			break;
		case R.id.myEArnings:
			startActivity(new Intent(this, MyEarningsActivity.class));
			break;
		case R.id.send_msg:
			send_msg_Click();
			break;
		case R.id.message_list:
			message_list_Click();
			break;
		case R.id.queuestatus:
			startActivity(new Intent(this, Queue_Status.class));
			break;
		case R.id.btnBidding:
			startBidding();
			break;
		case R.id.panic:
			// The panic request is sent on a single tap with no confirmation step.
			new panic_asyn().execute();
			break;
		case R.id.addBooking:
			startActivity(new Intent(this, CommentsActivity.class));
			break;
		case R.id.myExpensex:
			myExpenses_Click();
			break;
		case R.id.btnTracking:
			showTrackingDialog();
			break;
		case R.id.driver_status:
			driver_status_Click();
			break;
		case R.id.log_out:
			// The location service is stopped as soon as log out is tapped, before the user
			// answers the confirmation dialog that log_out_Click shows.
			username = sh.getString("username", "");
			log_out_Click();
			Intent intentServiceLocationUpdate = new Intent(Driver_Menu.this,
					LocationUpdateService.class);
			stopService(intentServiceLocationUpdate);

			break;
		case R.id.btnNewBookings:
		case R.id.llNewBookings:
		case R.id.tvNewBookings:
			checkInternetForNewJobs();
			break;
		case R.id.btnAcceptedBookings:
		case R.id.llAcceptedBookings:
		case R.id.tvAcceptedBookings:
			checkInternetForAcceptJobs();
			break;
		}

	}

	public void completed_job_Click() {
		Intent in = new Intent(Driver_Menu.this, Completed_Jobs.class);
		startActivity(in);
	}

	public void myExpenses_Click() {
		Intent in = new Intent(Driver_Menu.this, MyExpensesActivity.class);
		startActivity(in);
	}

	public void live_job_Click() {
		Intent in = new Intent(Driver_Menu.this, Live_Jobs.class);
		startActivity(in);
	}

	public void startBidding() {

		Intent in = new Intent(Driver_Menu.this, BiddingActivity.class);
		startActivity(in);
	}

	public void send_msg_Click() {
		Intent in = new Intent(Driver_Menu.this, Send_Message.class);
		startActivity(in);
	}

	public void message_list_Click() {
		Intent in = new Intent(Driver_Menu.this, Message_List.class);
		startActivity(in);
	}

	

	/**
	 * The request sends the currently stored "status"; the reply, checked in onPostExecute,
	 * decides whether the button and preference flip.
	 */
	public void driver_status_Click() {
		new driver_status().execute();

	}

	/**
	 * Registers the device token with the server for this driver and office. The reply's "msg" is
	 * kept but never shown, every error is swallowed, and onPostExecute does nothing, so the
	 * screen behaves the same whether the call works or not.
	 */
	class gcm_send extends AsyncTask<String, String, String> {
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				HttpClient client = new DefaultHttpClient();

				HttpPost verifyURL = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=add_device_token_iphone&user_id="
								+ sh.getString("home_driver_id", "")
								+ "&user_type=Driver&device_token="
								+ sevice_token + "&office_name="
								+ sh.getString("office_name", "") + "&device_type=android");
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);
				String stt = EntityUtils.toString(response.getEntity());
				JSONObject jObject = new JSONObject(stt);
				JSONArray jArray = jObject.getJSONArray("DATA");
				// The raw reply is logged once for each element of DATA; an empty array logs
				// nothing.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jo = jArray.getJSONObject(i);
					msg = jo.getString("msg");
					Log.e("device token str", stt);
				}
			} catch (Throwable t) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * Posts driver_logout behind a non-cancelable dialog and returns the "msg" of the last DATA
	 * element. On failure msg stays null, msg.equals then throws inside onPostExecute's catch, and
	 * the only visible effect is that the dialog closes.
	 */
	class logout extends AsyncTask<String, String, String> {
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(Driver_Menu.this);
			mProgress.setMessage("Please wait....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				HttpClient client = new DefaultHttpClient();

				HttpPost verifyURL = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_logout&driver_id="
								+ sh.getString("home_driver_id", "")
								+ "&office_name="
								+ sh.getString("office_name", "")
								+ "&username="
								+ username
								+ "&device_type=android");
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);
				Log.e("driver_logout url", sh.getString("new_url_after_login",
						"")
						+ "type=driver_logout&driver_id="
						+ sh.getString("home_driver_id", "")
						+ "&office_name="
						+ sh.getString("office_name",
								"") + "&device_type=android");

				String stt = EntityUtils.toString(response.getEntity());
				JSONObject jObject = new JSONObject(stt);
				JSONArray jArray = jObject.getJSONArray("DATA");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jo = jArray.getJSONObject(i);
					msg = jo.getString("msg");

				}
			} catch (Throwable t) {

			}
			return msg;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				mProgress.dismiss();

				// Only the exact text "Logged Out Successfully" counts as success. It clears the
				// database session, opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
				// this screen. Any other message is shown in a dialog and the user stays here.
				if (msg.equals("Logged Out Successfully")) {
					db.updateLoginSession("no");
					Intent in = new Intent(Driver_Menu.this, MainActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							Driver_Menu.this);

					alertDialog.setMessage(msg);

					alertDialog.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					alertDialog.show();
				}
			} catch (Throwable t) {

			}
		}

	}

	/**
	 * Asks for confirmation. "Yes" marks the session "no" in the database and sets "isLoggedIn" to
	 * false before the server call, so the device counts as logged out locally even if the logout
	 * request then fails. "No" does nothing.
	 */
	public void log_out_Click() {
		AlertDialog.Builder aa = new AlertDialog.Builder(Driver_Menu.this);
		System.out.println("Alert builder");
		aa.setMessage("Do you really want to Log Out from this application ?");
		aa.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				db.updateLoginSession("no");
				sh1.putBoolean("isLoggedIn", false);
				sh1.apply();

				new logout().execute();
				MyUncaughtExceptionHandler uee = new MyUncaughtExceptionHandler();

			}

		});
		aa.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		aa.show();

	}

	/**
	 * Captures the handler that was the default when it is constructed. On an uncaught exception
	 * it marks the database session "no" and then hands the crash to that earlier handler.
	 */
	public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler defaultHandler;

		MyUncaughtExceptionHandler() {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {

			db.updateLoginSession("no");
			defaultHandler.uncaughtException(t, e);
		}
	}

	/**
	 * Only the address text is shown; the coordinates passed back are not used.
	 */
	@Override
	public void OnAddressFind(String address, double latitude, double longitude) {
		tvDriverLocation.setText(address);
	}

	/**
	 * Each fix replaces mLastlocation. A non-null fix starts a reverse-geocode for the location
	 * label, and a null one shows a toast asking the user to check GPS.
	 */
	@Override
	public void onLocationUpdate(Location mLastlocation) {
		this.mLastlocation = mLastlocation;
		if (mLastlocation != null)
			getCurrentLocatiion(mLastlocation.getLatitude(),
					mLastlocation.getLongitude());
		else {
			Toast.makeText(Driver_Menu.this, "Please check your GPS once",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Location mLastlocation;
	
	/**
	 * Creates a new GPSTracker on every tap and passes its current latitude and longitude to the
	 * tracking dialog.
	 */
	private void showTrackingDialog() {
		gps = new GPSTracker(Driver_Menu.this);
		TrackerDialogFragment trackerDialogFragment = new TrackerDialogFragment(
				Driver_Menu.this, gps.getLatitude(), gps.getLongitude());
		trackerDialogFragment.show();

	}

	/**
	 * Fetches today's order counts. Only the first element of DATA is read. An empty array or any
	 * exception leaves the four fields with their earlier values, which are then written to the
	 * views anyway.
	 */
	class driver_orderstatus extends AsyncTask<String, String, String> {
		String msg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				HttpClient client = new DefaultHttpClient();

				HttpPost verifyURL = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=today_order_stats&driver_id="
								+ sh.getString("home_driver_id", "")
								+ "&office_name="
								+ sh.getString("office_name", "") + "&device_type=android");
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);

				String stt = EntityUtils.toString(response.getEntity());
				JSONObject jObject = new JSONObject(stt);
				JSONArray jArray = jObject.getJSONArray("DATA");
				if (jArray != null && jArray.length() > 0) {

					new_orders = jArray.getJSONObject(0).getString("new_orders");
					completed_orders = jArray.getJSONObject(0).getString(
							"completed_orders");
					total_account_orders = jArray.getJSONObject(0).getString(
							"total_account_orders");
					total_cash_orders = jArray.getJSONObject(0).getString(
							"total_cash_orders");

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				tv_neworders.setText(new_orders);
				tv_deliverdorders.setText(completed_orders);
				tv_accountorders.setText(total_account_orders);
				tv_cashorders.setText(total_cash_orders);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends the stored "status" to the server. Only a reply whose last DATA element has "msg"
	 * equal to "Status changed Successfully" flips the button; any other message is shown in a
	 * dialog.
	 */
	class driver_status extends AsyncTask<String, String, String> {
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(Driver_Menu.this);
			mProgress.setMessage("Loading....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				HttpClient client = new DefaultHttpClient();

				HttpPost verifyURL = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_status_change&driver_id="
								+ sh.getString("home_driver_id", "")
								+ "&driver_status="
								+ sh.getString("status", "") + "&office_name="
								+ sh.getString("office_name", "") + "&device_type=android");
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);
				String stt = EntityUtils.toString(response.getEntity());
				JSONObject jObject = new JSONObject(stt);
				JSONArray jArray = jObject.getJSONArray("DATA");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jo = jArray.getJSONObject(i);
					msg = jo.getString("msg");

				}
			} catch (Throwable t) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the try block, so it closes even when msg is null and
			// msg.equals throws.
			mProgress.dismiss();
			try {
				if (msg.equals("Status changed Successfully")) {

					// Worked example: a button reading "TAKE A BREAK" becomes a yellow "FINISH
					// BREAK" and stores "vacant"; otherwise it becomes a green "TAKE A BREAK" and
					// stores "onbreak", which matches the pairing onCreate uses.
					if (driver_status.getText().toString()
							.equals("TAKE A BREAK")) {
						driver_status.setTextColor(Color.parseColor("#ffffff"));
						driver_status
								.setBackgroundResource(R.drawable.yellowbutton);
						driver_status.setText("FINISH BREAK");
						sh1.putString("status", "vacant");
						sh1.commit();
					} else {
						driver_status.setText("TAKE A BREAK");
						driver_status.setTextColor(Color.parseColor("#000000"));
						driver_status
								.setBackgroundResource(R.drawable.greenbutton);
						sh1.putString("status", "onbreak");
						sh1.commit();

					}
				} else {
					AlertDialog.Builder aa = new AlertDialog.Builder(
							Driver_Menu.this);
					System.out.println("Alert builder");
					aa.setMessage(msg);
					aa.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					aa.show();
				}
			} catch (Throwable t) {

			}

		}

	}

	/**
	 * Sends the panic alert through WebService.panic_alert with the stored driver id, username and
	 * office name, and keeps the reply's "msg".
	 */
	class panic_asyn extends AsyncTask<String, String, String> {
		String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(Driver_Menu.this);
			mProgress.setMessage("Please wait...");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				panic_by = w.panic_alert(
						sh.getString("home_driver_id", ""),
						sh.getString("username", ""),
						sh.getString("office_name", ""));
				Log.v("PanicURL object:", "" + panic_by);
				msg = panic_by.getString("msg");
				Log.e("MSG-PanicUrl", msg);
			} catch (Throwable t) {

			}
			return msg;

		}

		/**
		 * The confirmation text is fixed and shown whatever msg or posyStr hold, including null
		 * after a failed request.
		 */
		@Override
		protected void onPostExecute(String posyStr) {

			mProgress.dismiss();
			Log.e("str", posyStr + " -posyStr");
			try {
				AlertDialog.Builder aa = new AlertDialog.Builder(
						Driver_Menu.this);
				System.out.println("Alert builder");
				aa.setMessage("Alert has been sent to office.");
				aa.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				aa.show();
			} catch (Throwable t) {

			}
		}

	}

	/**
	 * Fetches the server's break state for this driver and makes the button and stored "status"
	 * match it; driverstatus keeps the value from the last DATA element.
	 */
	class current_status extends AsyncTask<String, String, String> {
		String driverstatus;
		JSONArray jArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(Driver_Menu.this);
			mProgress.setMessage("Loading....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				HttpClient client = new DefaultHttpClient();

				HttpPost verifyURL = new HttpPost(
						sh.getString("new_url_after_login", "")
								+ "type=driver_current_status&driver_id="
								+ sh.getString("home_driver_id", "")
								+ "&office_name="
								+ sh.getString("office_name", ""));
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);
				String stt = EntityUtils.toString(response.getEntity());

				Log.v("SASSAS", sh.getString("new_url_after_login", "")
						+ "type=driver_current_status&driver_id="
						+ sh.getString("home_driver_id", "") + "&office_name="
						+ sh.getString("office_name", ""));

				JSONObject jObject = new JSONObject(stt);
				jArray = jObject.getJSONArray("DATA");
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject jo = jArray.getJSONObject(i);
					driverstatus = jo.getString("driver_status");

				}
			} catch (Throwable t) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			mProgress.dismiss();
			try {
				// Worked example: a server value of "onbreak" gives a yellow "FINISH BREAK" and
				// stores "vacant". Any other value, an empty DATA array, or a null array after a
				// failed request gives a green "TAKE A BREAK" and stores "onbreak".
				if (jArray != null) {
					if (jArray.length() != 0) {
						if (driverstatus.equals("onbreak")) {

							driver_status.setText("FINISH BREAK");
							driver_status.setTextColor(Color
									.parseColor("#ffffff"));
							driver_status
									.setBackgroundResource(R.drawable.yellowbutton);
							sh1.putString("status", "vacant");
							sh1.commit();

						} else {

							driver_status.setText("TAKE A BREAK");
							driver_status.setTextColor(Color
									.parseColor("#000000"));
							driver_status
									.setBackgroundResource(R.drawable.greenbutton);
							sh1.putString("status", "onbreak");
							sh1.commit();

						}
					} else {

						driver_status.setText("TAKE A BREAK");
						driver_status.setTextColor(Color.parseColor("#000000"));
						driver_status
								.setBackgroundResource(R.drawable.greenbutton);
						sh1.putString("status", "onbreak");
						sh1.commit();
					}
				} else {

					driver_status.setText("TAKE A BREAK");
					driver_status.setTextColor(Color.parseColor("#000000"));
					driver_status
							.setBackgroundResource(R.drawable.greenbutton);
					sh1.putString("status", "onbreak");
					sh1.commit();
				}

			} catch (NullPointerException ne) {
				ne.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();

			}

		}

	}

	/**
	 * From Android M onward this asks for coarse location with request code 100; below M it does
	 * nothing.
	 */
	public void goAhead() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission();
		} else {

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			requestPermissions(requestedPermission, 100);
		}

	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself. A
	 * missing "number" preference produces "tel:0".
	 */
	private void callPhone() {
		String phoneNumber = sh.getString("number", "0");
		Uri number = Uri.parse("tel:" + phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		startActivity(callIntent);
	}

	/**
	 * Worked example: code 34 with a grant leads to showSettingDialog, and with a denial it
	 * returns and does nothing more. Code 1 with a grant retries callPhone. Code 255 returns at
	 * once. Any other code, such as 100, reaches the trailing switch, where every branch only
	 * breaks.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callPhone();
			}
			return;
		}
		case REQUEST_PERMISSION_LOCATION:
			return;
		case REQUEST_PERMISSIONS_REQUEST_CODE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showSettingDialog();
			}
			return;
		}

		if (grantResults.length > 0) {

			int result = grantResults[0];

			switch (result) {

			case PackageManager.PERMISSION_DENIED:
				break;

			case PackageManager.PERMISSION_GRANTED:
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Formats today's date with pattern "dd MMM yyyy" in the default locale, so the month
	 * abbreviation follows the device language. URLEncoder later turns each space into "+".
	 */
	private String currentDate() {
		String datestr = new SimpleDateFormat("dd MMM yyyy").format(new Date());
		return datestr;
	}

	/**
	 * Fetches today's earnings using the same date as both from_date and to_date. It uses its own
	 * dialog pp, not mProgress, and builds the URL from Constants.SERVER instead of the stored
	 * login URL.
	 */
	class myEarnings extends AsyncTask<String, String, String> {
		ProgressDialog pp = new ProgressDialog(Driver_Menu.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pp.setMessage("Loading....");
			pp.setIndeterminate(false);
			pp.setCancelable(false);
			pp.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			Log.v("currentDate()", currentDate() + "");
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost verifyURL = new HttpPost(
						Constants.SERVER + "/WebServices/delivery.php?"
								+ "type=driver_earning" + "&driver_id="
								+ sh.getString("home_driver_id", "")
								+ "&office_name="
								+ sh.getString("office_name", "") + "&from_date="
								+ URLEncoder.encode(currentDate(), "UTF-8")
								+ "&to_date="
								+ URLEncoder.encode(currentDate(), "UTF-8")
								+ "&device_type=android");
				verifyURL.setHeader("content-type", "application/json");

				HttpResponse response = client.execute(verifyURL);
				String strResponse = EntityUtils.toString(response.getEntity());
				JSONObject jObject = new JSONObject(strResponse);
				// Both checks must pass: RESULT equal to "OK" and DATA.msg equal to "success",
				// ignoring case. optString returns an empty string for a missing key, so an absent
				// field fails the check without throwing, and todays_earnings keeps its previous
				// value.
				if (jObject.length() > 0
						&& jObject.optString("RESULT").equalsIgnoreCase("OK")) {
					jObject = jObject.optJSONObject("DATA");
					if (jObject != null
							&& jObject.length() > 0
							&& jObject.optString("msg").equalsIgnoreCase(
									"success")) {
						todays_earnings = jObject.optString("todays_earning");

					}
				}
			} catch (NullPointerException e) {
				e.getMessage();
				Log.d("Url", e.getMessage());

			} catch (Throwable e) {
				e.getMessage();
				Log.d("Url", e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String aString) {
			pp.dismiss();
			try {
				todayEarning.setText("Today's Earnings - " + todays_earnings);

			} catch (NullPointerException e) {
				e.getMessage();
			} catch (Throwable e) {
				e.getMessage();
			}

		}
	}

	/**
	 * This is the entry point of the location chain. From M onward, a missing fine-location
	 * permission is requested first and its result handled in onRequestPermissionsResult;
	 * otherwise the settings check starts at once.
	 */
	private void checkPermissions() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions();
			} else {
				showSettingDialog();
			}

		} else {
			showSettingDialog();
		}

	}

	/**
	 * Reports a connection only when there is an active network and it is connected; no active
	 * network gives false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * connect() returns at once and connects in the background. The settings check in
	 * showSettingDialog goes through SettingsClient and does not wait for this client.
	 */
	private void initGoogleAPIClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API).build();
		mGoogleApiClient.connect();
	}

	 /**
	  * Asks Play services whether the device's location settings allow high-accuracy updates. On
	  * success it starts the location service and local updates. On failure the exception is cast
	  * to ApiException to read its status code.
	  */
	 private void showSettingDialog() {
		LocationRequest locationRequest = LocationRequest.create();
	        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);//Setting priotity of Location request to high accuracy
	        locationRequest.setInterval(10 * 1000);//10 seconds interval
	        locationRequest.setFastestInterval(5 * 1000);//5 seconds fastest interval
	        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
	        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(Driver_Menu.this).checkLocationSettings(builder.build());
	        result.addOnSuccessListener(Driver_Menu.this, new OnSuccessListener<LocationSettingsResponse>() {
	            @Override
	            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
					LocationUpdateService.checkServiceWithStart(
							Driver_Menu.this);
					onLocationUpdates();
	            }
	        });
	        result.addOnFailureListener(Driver_Menu.this, new OnFailureListener() {
	            @Override
	            public void onFailure(@NonNull Exception e) {
	                switch (((ApiException) e).getStatusCode()) {
	                    // The system dialog asks the user to turn location on, and the answer
	                    // arrives in onActivityResult with REQUEST_CHECK_SETTINGS. If the
	                    // resolution cannot be launched, the exception is dropped and the location
	                    // chain stops there.
	                    case CommonStatusCodes.RESOLUTION_REQUIRED:
	                        try {
	                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
	                            resolvableApiException.startResolutionForResult(Driver_Menu.this, REQUEST_CHECK_SETTINGS);
	                        } catch (IntentSender.SendIntentException e1) {

	                        }
	                        break;
	                    // The settings cannot be changed from the app here, so nothing more
	                    // happens and no location updates start.
	                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
	                        break;
	                }
	            }
	        });
	}

	/**
	 * Starts MyService in the foreground (startForegroundService on Android O and later through
	 * ContextCompat), then creates a new LocationUpdatesComponent with this activity as its
	 * provider and asks for the last known location. Each call creates a fresh component.
	 */
	private void onLocationUpdates() {
		ContextCompat.startForegroundService(this, new Intent(this, MyService.class));
		locationUpdateService = new LocationUpdatesComponent(this);
		locationUpdateService.onCreate(Driver_Menu.this);
		locationUpdateService.getLastLocation();

	}

	/**
	 * Both branches make the same fine-location request with code 34; the rationale case differs
	 * only in what it logs.
	 */
	private void requestPermissions() {
		boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
				this, Manifest.permission.ACCESS_FINE_LOCATION);

		// Provide an additional rationale to the user. This would happen if the user denied the
		// request previously, but didn't check the "Don't ask again" checkbox.
		if (shouldProvideRationale) {
			Log.i(TAG, "Displaying permission rationale to provide additional context.");
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_CODE);

		} else {
			Log.i(TAG, "Requesting permission");
			// Request permission. It's possible this can be auto answered if device policy
			// sets the permission in a given state or the user denied the permission
			// previously and checked "Never ask again".
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * A RESULT_OK from the settings dialog starts the same service and updates as a successful
	 * settings check. RESULT_CANCELED runs the check again, so the dialog keeps coming back until
	 * location is enabled. Other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_CHECK_SETTINGS:
			switch (resultCode) {
			case RESULT_OK:
				LocationUpdateService.checkServiceWithStart(
						Driver_Menu.this);
				onLocationUpdates();
				break;
			case RESULT_CANCELED:
				showSettingDialog();
				break;
			}
			break;
		}
	}


	/**
	 * Without a connection it shows a centred toast and opens nothing. Otherwise it sets the
	 * static Constants.showNewJobs to true before opening Live_Jobs, so the flag is already set
	 * when that screen starts.
	 */
	private void checkInternetForNewJobs() {
		if (!Helper.checkInternetConnection(Driver_Menu.this)) {
			Toast toast = Toast.makeText(Driver_Menu.this,
					"Sorry, No internet connectivity found", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Constants.showNewJobs = true;
			live_job_Click();
		}
	}

	/**
	 * Opens the same Live_Jobs screen as the new-jobs path; the only difference is that
	 * Constants.showNewJobs is set to false first.
	 */
	private void checkInternetForAcceptJobs() {
		if (!Helper.checkInternetConnection(Driver_Menu.this)) {
			Toast toast = Toast.makeText(Driver_Menu.this,
					"Sorry, No internet connectivity found", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Constants.showNewJobs = false;
			live_job_Click();
		}
	}


	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}
}
