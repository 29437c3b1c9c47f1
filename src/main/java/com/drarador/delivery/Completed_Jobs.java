/*
 * Lists the driver's completed jobs and opens the details of the one tapped. onCreate wires the
 * list and the menu button, then starts Completed_Job. That task posts the driver_job_details
 * request on a background thread and keeps each entry whose job_status is "Completed" in any
 * letter case. Each kept job goes into jobs and its row text into rows, in the same order.
 * onPostExecute then binds rows to the list on the main thread. A tap copies that job into the
 * default preferences, which Completed_Jobs_Details reads.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The driver's completed jobs: the driver_job_details list kept to job_status "Completed". A tap
 * stores the job under the preference keys Completed_Jobs_Details reads and opens it.
 */
public class Completed_Jobs extends Activity {
	ListView list_completed_job;
	Button menu;
	SharedPreferences sh;
	private ProgressDialog mProgress;

	/**
	 * Filled only by the task and always appended together, so list position i shows rows.get(i)
	 * and a tap at i reads jobs.get(i).
	 */
	List<JSONObject> jobs = new ArrayList<JSONObject>();
	List<String> rows = new ArrayList<String>();

	/**
	 * Preference keys of Completed_Jobs_Details and, at the same index, the job keys they hold
	 * ("via" is written apart from the via addresses).
	 */
	static final String[] PREF_KEYS = {"pick_up", "destination", "name", "mobile", "stop1", "stop2", "stop3", "extras",
			"note", "fare", "date", "time", "vehicle_type", "flight_no", "caller", "gratuity", "carpark", "wttime", "luggage",
			"numpeople", "payment_type", "payment_r", "commission_f", "child_seat", "vehicle_chair", "no_of_cars"};
	/**
	 * Must stay the same length as PREF_KEYS and aligned index by index, because the copy loop
	 * runs to PREF_KEYS.length. For example, index 10 copies the job's "job_date" into the
	 * preference "date", and a shorter array would throw ArrayIndexOutOfBoundsException on a tap.
	 */
	static final String[] JOB_KEYS = {"pickup", "destination", "name", "mobile", "stop1", "stop2", "stop3", "extras",
			"note", "fare", "job_date", "job_time", "vehicle_type", "flight_no", "caller", "gratuity", "car_park", "wttime", "luggage",
			"num_of_people", "payment_type", "payment_r", "commission_f", "child_seat", "vehicle_chair", "no_of_cars"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completed__jobs);

		sh = PreferenceManager.getDefaultSharedPreferences(this);

		list_completed_job = (ListView) findViewById(R.id.list_completed_job);
		// The empty view shows until the adapter is set, and afterwards whenever no job is
		// completed, including after a failed fetch.
		list_completed_job.setEmptyView(findViewById(R.id.not_available));
		list_completed_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject c = jobs.get(position);
				SharedPreferences.Editor editor = sh.edit();
				for (int i = 0; i < PREF_KEYS.length; i++) {
					// optString gives "" for a missing key, so every key is rewritten and no value
					// left by an earlier job survives.
					editor.putString(PREF_KEYS[i], c.optString(JOB_KEYS[i]));
				}
				// The details screen has one via row: the job's via addresses joined in order.
				String via = "";
				// Empty addresses are skipped so no stray separators appear: via_address1 "A" and
				// via_address3 "C", with the rest empty, give "A, C".
				for (int i = 1; i <= 8; i++) {
					String v = c.optString("via_address" + i);
					if (!v.equals("")) {
						via = via.equals("") ? v : via + ", " + v;
					}
				}
				editor.putString("via", via);
				// commit writes before the details screen starts, so that screen reads this job's
				// values rather than the previous one's.
				editor.commit();
				startActivity(new Intent(Completed_Jobs.this, Completed_Jobs_Details.class));
			}
		});

		menu = (Button) findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Completed_Jobs.this, Driver_Menu.class);
				// CLEAR_TOP drops any activities above an existing Driver_Menu, and finish closes
				// this screen as well.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				Completed_Jobs.this.finish();
			}
		});

		new Completed_Job().execute();
	}

	/**
	 * Fetches the driver's jobs and keeps the completed ones in jobs, with their row texts in rows.
	 */
	class Completed_Job extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(Completed_Jobs.this);
			mProgress.setMessage("Loading....");
			mProgress.setIndeterminate(false);
			mProgress.setCancelable(false);
			mProgress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Every parameter goes in the query string and the POST carries no body. A missing
				// preference puts "" in its place.
				String url = sh.getString("new_url_after_login", "") + "type=driver_job_details&driver_id=" + sh.getString("home_driver_id", "")
						+ "&office_name=" + sh.getString("office_name", "") + "&device_type=android";
				Log.e("Completed_Jobs", url);

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				httppost.setHeader("content-type", "application/json");
				HttpResponse response = httpclient.execute(httppost);
				String responseText = EntityUtils.toString(response.getEntity());
				Log.e("Completed_Jobs", responseText);

				// The reply must be an object holding a DATA array, or a JSONException jumps to
				// the catch below. Entries added before a failure stay in the lists.
				JSONArray data = new JSONObject(responseText).getJSONArray("DATA");
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					if (c.optString("job_status").equalsIgnoreCase("Completed")) {
						jobs.add(c);
						rows.add(c.optString("pickup") + "\nTo : " + c.optString("destination") + "\n"
								+ c.optString("job_date") + " " + c.optString("job_time") + "    Fare : " + c.optString("fare"));
					}
				}
			} catch (Throwable throwable) {
				// Any failure is only printed. doInBackground still returns null, and
				// onPostExecute shows whatever rows were gathered.
				throwable.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			mProgress.dismiss();
			// The adapter is created only after the task ends, so rows is complete and is read on
			// the main thread.
			list_completed_job.setAdapter(new ArrayAdapter<String>(Completed_Jobs.this, R.layout.completed_jobs_row, rows));
		}
	}
}
