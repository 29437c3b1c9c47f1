/*
 * Loads a driver's earnings for a chosen date range and shows the job count, total, cash and card
 * figures. onCreate fills both date fields with today's date and starts a load at once; choosing
 * an end date starts another, while choosing a start date only updates its field. Each load runs
 * in the myEarnings task: it builds a query from stored preferences and the two date fields, posts
 * it and copies the reply's figures into the activity's string fields. onPostExecute then writes
 * those fields into the labels. A load starts only after an internet check passes; otherwise a
 * centred toast is shown.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarador.delivery.Driver_Menu;
import com.drarador.delivery.Helper;
import com.drarador.delivery.R;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.drarador.delivery.utils.Constants;

public class MyEarningsActivity extends Activity implements
		OnClickListener {

	/* Prefrences */
	SharedPreferences preferences;
	Editor preferencesEditor;

	/* Objects */
	private ProgressDialog mProgress;

	/* Fields */
	private String currentDate = "";

	/* Json array */
	JSONArray menuitemArray;

	/* Values */
	String fareStr = "", jobIdStr = ""
			,total_jobs = "0",
			todays_earnings = "0",
			cash_earning = "0",
			card_earning = "0";

	/* Layout views. */
	EditText edtDate, edtTime;
	/* TextViews */
	TextView txtTotalJobs, txtTotalEarnings, txtCardEarnings, txtCashEarnings;
	LinearLayout not_available;


	Button findResults;
	String count;
	Button menu;


	/**
	 * Hold the last picked start and end dates as shown in the fields; the request itself reads
	 * the fields' text, not these.
	 */
	private String stratdate;
	private String enddate;
	String totalEarnings ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_earnings);
		/* Prefrences */
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();



		currentDate = currentDate();
		findResults = (Button)findViewById(R.id.btnshow);
		txtCardEarnings = (TextView)findViewById(R.id.txtCardEarnings);
		txtTotalEarnings = (TextView)findViewById(R.id.txtTotalEarnings);
		txtCashEarnings = (TextView)findViewById(R.id.txtCashEarnings);
		txtTotalJobs = (TextView)findViewById(R.id.txtTotalJobs);


		/*
		* DatePicker
		* */
		edtDate = (EditText)findViewById(R.id.edtDate);
		// Not focusable, so a tap opens the date picker instead of the keyboard and the text can
		// only come from the picker.
		edtDate.setFocusable(false);
		edtDate.setText(currentDate);
		edtDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date each time, not on the date already shown in the
				// field.
				Calendar mcurrentDate = Calendar.getInstance();
				final int mYear = mcurrentDate.get(Calendar.YEAR);
				final int mMonth = mcurrentDate.get(Calendar.MONTH);
				final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog mDatePicker = new DatePickerDialog(MyEarningsActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker datepicker,
										  int selectedyear, int selectedmonth, int selectedday) {

						// The picker's month is zero-based, so one is added; the day-month-year
						// string is parsed and reformatted into the dd MMM yyyy form that
						// currentDate() gives, so day 5 with month index 2 becomes "05 Mar" plus
						// the year in an English locale.
						String datestr = selectedday + "-" + (selectedmonth + 1)
								+ "-" + selectedyear;
						SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
						try {
							Date dt = input.parse(datestr);
							SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
							stratdate = output.format(dt);
							edtDate.setText(stratdate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, mYear, mMonth, mDay);
				mDatePicker.show();
			}
		});

		edtTime = (EditText)findViewById(R.id.edtTime);
		edtTime.setFocusable(false);
		edtTime.setText(currentDate);
		edtTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar mcurrentDate = Calendar.getInstance();
				final int mYear = mcurrentDate.get(Calendar.YEAR);
				final int mMonth = mcurrentDate.get(Calendar.MONTH);
				final int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog mDatePicker = new DatePickerDialog(MyEarningsActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker datepicker,
										  int selectedyear, int selectedmonth, int selectedday) {

						// Same conversion as for the start date, but here the new end date also
						// starts a fresh load, so a range is set by picking the start first and
						// the end second.
						String datestr = selectedday + "-" + (selectedmonth + 1)
								+ "-" + selectedyear;
						SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
						try {
							Date dt = input.parse(datestr);
							SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
							enddate = output.format(dt);
							edtTime.setText(enddate);
							if (Helper.checkInternetConnection(getApplicationContext())) {
								new myEarnings().execute();
							} else if (!Helper.checkInternetConnection(getApplicationContext())) {
								Toast toast = Toast.makeText(MyEarningsActivity.this,"Sorry, No internet connectivity found",Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, mYear, mMonth, mDay);
				mDatePicker.show();
			}
		});



        /*
         * Get intent data...
         */
		getIntent();
		menu = (Button)findViewById(R.id.menu);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyEarningsActivity.this,
						Driver_Menu.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing menu activity in the task forward and
				// closes the activities above it, rather than stacking a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});


		findResults.setOnClickListener(this);


		// First load, for today to today, since both fields were just set to currentDate.
		if (Helper.checkInternetConnection(getApplicationContext())) {
			new myEarnings().execute();
		} else if (!Helper.checkInternetConnection(getApplicationContext())) {
			Toast toast = Toast.makeText(MyEarningsActivity.this,"Sorry, No internet connectivity found",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/* Function to get current date time. */
	private String currentDate() {
		// Formats the current time as dd MMM yyyy in the default locale; the date fields and the
		// server query both use this text form.
		DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		Date date = new Date();
		System.out.println();
		return dateFormat.format(date);
	}

	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

	/**
	 * An inner class, so it reads the activity's preferences and date fields and writes its figure
	 * fields directly.
	 */
	class myEarnings extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A new non-cancelable dialog is made for every load and blocks the screen until
			// onPostExecute dismisses it.
			mProgress = new ProgressDialog(MyEarningsActivity.this);
			mProgress.setMessage("Loading....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected String doInBackground(String... params){

			// Any failure, including network and JSON errors, is logged and returned, so that
			// onPostExecute shows no amounts for the range and says the load failed.
			try{
				HttpClient httpClient = new DefaultHttpClient();
				// Every parameter is URL-encoded as UTF-8 and sent in the query string, so the
				// POST carries no body; driver id and office name come from preferences, with
				// empty strings when unset.
				final String url = Constants.SERVER + "/taxi_app/WebServices/vshopv10delivery.php?"
						+ "type=driver_earning"
						+ "&driver_id="
						+ URLEncoder.encode(
						preferences.getString("home_driver_id", ""), "UTF-8")
						+ "&office_name="
						+ URLEncoder.encode(
						preferences.getString("office_name", ""), "UTF-8")
						+ "&from_date="
						+ URLEncoder.encode(
						edtDate.getText().toString(), "UTF-8")
						+ "&to_date="
						+ URLEncoder.encode(
						edtTime.getText().toString(), "UTF-8")
						+ "&device_type=android";
				HttpPost post = new HttpPost(url);
				post.setHeader("content-type", "application/json");
				HttpResponse response = httpClient.execute(post);
				String responseString = EntityUtils.toString(response
						.getEntity());
				// Throws on a reply that is not a JSON object, which the catch below turns into a
				// failure result.
				JSONObject jsonObject = new JSONObject(responseString);
				if (jsonObject.length() > 0)
				{
					// Figures are copied only when RESULT is OK, DATA is a non-empty object and
					// its msg is success, each compared ignoring case; optString gives an empty
					// string for a missing key, so a missing figure shows as an empty value.
					String RESULT = jsonObject.optString("RESULT");
					if (RESULT.equalsIgnoreCase("OK")) {
						JSONObject jsonDataObject = jsonObject
								.optJSONObject("DATA");

						if (jsonDataObject != null
								&& jsonDataObject.length() > 0) {
							String msg = jsonDataObject
									.optString("msg");
							if (msg.equalsIgnoreCase("success")) {

								// These four fields are shared with onPostExecute; on replies that
								// fail the checks above they keep the values they already had,
								// which are the starting "0" on the first load.
								total_jobs = jsonDataObject.optString("total_jobs");
								todays_earnings = jsonDataObject.optString("todays_earning");
								cash_earning  = jsonDataObject.optString("cash_earning");
								card_earning  = jsonDataObject.optString("card_earning");

							}
						}
					}
				}
			}catch (NullPointerException e){

				e.getMessage();
				Log.d("Url",e.getMessage());
				return e.toString();
			}catch (Throwable e){

				e.getMessage();
				Log.d("Url",e.getMessage());
				return e.toString();
			}
			// Null marks a request that threw nothing, including a reply that failed the checks
			// above; any other return is the exception's text.
			return null;
		}


		@Override
		protected void onPostExecute(String response) {
			mProgress.dismiss();
			if (response != null) {
				// A failure blanks all four figures, so the labels show only their captions
				// instead of figures from an earlier range.
				total_jobs = todays_earnings = cash_earning = card_earning = "";
				Toast.makeText(MyEarningsActivity.this, "Sorry, earnings could not be loaded", Toast.LENGTH_LONG).show();
			}
			try{



					// Labels are written on every outcome; an error while setting them is caught
					// and dropped.
					txtTotalJobs.setText("Total no of Jobs : " +total_jobs);
					txtCardEarnings.setText("Card Earnings : " +card_earning);
					txtCashEarnings.setText("Cash Earnings : " +cash_earning);

					txtTotalEarnings.setText("Today's Earnings - " +todays_earnings);


			}catch (NullPointerException e){

				e.getMessage();
			}catch (Throwable e){

				e.getMessage();
			}
		}
	}


}
