/*
 * Lets the driver choose an arrival estimate in minutes for one job and sends it to the server as
 * a job acceptance. onCreate wires the preset, plus, minus, Ok and Cancel views to onClick and
 * reads the job id from the launching intent. Ok copies the shown minutes into a field and starts
 * accept_job, which shows a blocking progress dialog, posts the request off the main thread and
 * leaves the server's message in its msg field. onPostExecute then opens OnRouteActivity on an
 * exact "Job Accepted" reply, or shows the message and returns to Live_Jobs.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarador.delivery.activities.OnRouteActivity;
import com.drarador.delivery.utils.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ETAScreen extends Activity implements View.OnClickListener {

	TextView tv5min, tv15min, tv30min, tv60min, tvCancel, tvETAMin, tvOk;
	/**
	 * minutes is overwritten from the on-screen value only when Ok is pressed; job_id is filled
	 * from the intent extra in onCreate.
	 */
	private String minutes = "15",job_id="";
	SharedPreferences sh;
	/**
	 * sh supplies the request parameters from the default shared preferences; sh1 is an editor on
	 * the same store.
	 */
	SharedPreferences.Editor sh1;
	private ProgressDialog mProgress;
	private ImageView ivAdd, ivMinus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eta_screen);

		sh = PreferenceManager.getDefaultSharedPreferences(ETAScreen.this);
		sh1 = PreferenceManager.getDefaultSharedPreferences(ETAScreen.this)
				.edit();

		tv5min = (TextView) findViewById(R.id.tv5min);
		tv15min = (TextView) findViewById(R.id.tv15min);
		tv30min = (TextView) findViewById(R.id.tv30min);
		tv60min = (TextView) findViewById(R.id.tv60min);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvETAMin = (TextView) findViewById(R.id.tvETAMin);
		tvOk = (TextView) findViewById(R.id.tvOk);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		ivMinus = (ImageView) findViewById(R.id.ivMinus);

		tv60min.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tv15min.setOnClickListener(this);
		tv5min.setOnClickListener(this);
		tv30min.setOnClickListener(this);
		tv60min.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		ivMinus.setOnClickListener(this);

		// Requires the launching intent to carry extras; without any, getExtras returns null and
		// this line throws.
		job_id = getIntent().getExtras().getString("job_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMinus:
			// At "0" the minus button does nothing, so the value never goes negative; from "15" a
			// tap gives "14". The plus button has no upper bound.
			if(!tvETAMin.getText().toString().equals("0"))
			tvETAMin.setText(""
					+ (Integer.parseInt(tvETAMin.getText().toString()) - 1));
			break;

		case R.id.ivAdd:
			tvETAMin.setText(""
					+ (Integer.parseInt(tvETAMin.getText().toString()) + 1));
			break;

		case R.id.tvOk:
			// The value sent is whatever tvETAMin shows at this moment, whether it came from a
			// preset or from plus and minus.
			minutes = tvETAMin.getText().toString();
			new accept_job().execute("");
			break;

		case R.id.tvCancel:
			finish();
			break;

		case R.id.tv5min:
			tvETAMin.setText("5");
			break;

		case R.id.tv15min:
			tvETAMin.setText("15");
			break;

		case R.id.tv30min:
			tvETAMin.setText("30");
			break;

		case R.id.tv60min:
			tvETAMin.setText("60");
			break;

		default:
			break;
		}
	}

	/**
	 * Each Ok tap creates a new instance, so every request starts from the default msg.
	 */
	class accept_job extends AsyncTask<String, String, String> {
		// Kept, and shown, when the request or its reply fails.
		String msg = "Job can not be accepted please try again.";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgress = new ProgressDialog(ETAScreen.this);

			mProgress.setMessage("Please wait while loading data....");
			mProgress.setIndeterminate(false);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			mProgress.setCancelable(false);

			mProgress.show();
		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				// Stops the urgent-job alert, if Live_Jobs has set one up in this process.
				if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();

				HttpClient httpClient = new DefaultHttpClient();
				// The stored base URL is used as is and the parameters are appended straight after
				// it, so it must already end where the query string begins; a missing preference
				// becomes an empty string.
				HttpPost acceptJobRequest = new HttpPost(sh.getString(
						"new_url_after_login", "")
						+ "type=driver_job_accept&job_id="
						+ job_id
						+ "&driver_id="
						+ sh.getString("home_driver_id", "")
						+ "&office_name="
						+ sh.getString("office_name", "")
						+ "&device_type=android&eta=" + minutes);
				acceptJobRequest.setHeader("content-type", "application/json");

				HttpResponse response = httpClient.execute(acceptJobRequest);
				String response_string = EntityUtils.toString(response
						.getEntity());
				if (!TextUtils.isEmpty(response_string)) {
					// Keeps only the text from the first "{" to the last "}". A body with no
					// braces makes substring throw, which lands in the catch and keeps msg as set.
					response_string = response_string.substring(
							response_string.indexOf("{"),
							response_string.lastIndexOf("}") + 1);
					JSONObject object = new JSONObject(response_string);
					// The loop keeps the msg of the last element; an empty DATA array leaves the
					// default. E.g. {"DATA":[{"msg":"Job Accepted"}]} sets msg to "Job Accepted".
					JSONArray array = object.getJSONArray("DATA");
					for (int i = 0; i < array.length(); i++) {

						msg = array.getJSONObject(i).getString("msg");
					}
				}

			} catch (Throwable ignored) {
			}
			// Any failure, whether network, JSON or a missing key, is swallowed, and the current
			// msg is returned.
			return msg;
		}

		@Override
		protected void onPostExecute(String response_string) {
			mProgress.dismiss();
			try {
				// Reads the field, which holds the same value as the argument; the match is exact
				// and case-sensitive, so any other text takes the failure branch.
				if (msg.equals("Job Accepted")) {
					Intent intent = new Intent(ETAScreen.this,
							OnRouteActivity.class);
					intent.putExtra("job_id", job_id);
					startActivity(intent);
					finish();
				}

				else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ETAScreen.this);
					System.out.println("Alert builder");
					alertDialogBuilder.setMessage(msg);
					alertDialogBuilder.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
													int arg1) {
									Intent i = new Intent(ETAScreen.this,
											Live_Jobs.class);
									Constants.showNewJobs = true;
									startActivity(i);
									finish();
								}
							});
					alertDialogBuilder.show();
				}
			} catch (Throwable ignored) {
			}
		}
	}


}
