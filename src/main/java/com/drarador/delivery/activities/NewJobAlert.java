/*
 * Shows a job offer taken from the intent extras and lets the driver reject it, accept it, or
 * accept it with an ETA. Reject and accept each run an AsyncTask that posts the job id, driver id
 * and office name as query parameters on a base URL from default shared preferences. The task then
 * reads the last "msg" of the reply's "DATA" array into its own msg field. onPostExecute compares
 * that text with a fixed string, either clearing the notification and moving on or keeping the
 * screen open behind a dialog. Accept with ETA hands the job id to ETAScreen without a server call
 * here.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarador.delivery.ETAScreen;
import com.drarador.delivery.Live_Jobs;
import com.drarador.delivery.Message_List;
import com.drarador.delivery.R;
import com.drarador.delivery.utils.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewJobAlert extends Activity {

    private TextView tvPickupAddress, tvDropoffAddress, tvCarType, tvDateTime, tvParkingCharge, tvBookedBy;

    private Button btnAccept, btnRejcet, btnAcceptWithETA;

    /**
     * Job id from the launching intent, sent with both the reject and accept requests and passed
     * on to OnRouteActivity.
     */
    private String job_id;
    /**
     * Replaced with a fresh dialog by each task's onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog mProgress;
    SharedPreferences sh;
    SharedPreferences.Editor sh1;

    /**
     * Launch extras; onCreate reads them without a null check, so the intent must carry them, and
     * job_id, pickup, dropoff, jobdate, jobtime, vehicle and fare feed the display.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_job);

        extras = getIntent().getExtras();
        job_id = extras.getString("job_id");

        btnAccept = (Button) findViewById(R.id.btnAccept);
        btnAcceptWithETA = (Button) findViewById(R.id.btnAcceptWithETA);
        btnRejcet = (Button) findViewById(R.id.btnReject);

        tvPickupAddress = (TextView) findViewById(R.id.tvPickupAddress);
        tvDropoffAddress = (TextView) findViewById(R.id.tvDropoffAddress);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvParkingCharge = (TextView) findViewById(R.id.tvParkingCharge);
        mProgress = new ProgressDialog(NewJobAlert.this);
        sh = PreferenceManager.getDefaultSharedPreferences(NewJobAlert.this);
        sh1 = PreferenceManager.getDefaultSharedPreferences(
                NewJobAlert.this).edit();

        tvPickupAddress.setText(extras.getString("pickup"));
        tvDropoffAddress.setText(extras.getString("dropoff"));
        tvDateTime.setText(extras.getString("jobdate") + "  "
                + extras.getString("jobtime"));
        // The escape is the pound sign, so vehicle "X" and fare "12" display as "X £12 CASH".
        tvCarType.setText(extras.getString("vehicle") + " \u00A3" + extras.getString("fare")
                + " CASH");

        btnRejcet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // doInBackground ignores the string argument; the outcome travels in the task's
                // msg field.
                new reject_job().execute("");
            }
        });

        btnAcceptWithETA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                // Removes the notification posted with id 1 before leaving for the ETA screen.
                nMgr.cancel(1);

                Intent intent = new Intent(NewJobAlert.this, ETAScreen.class);
                intent.putExtra("job_id", extras.getString("job_id"));
                startActivity(intent);
                finish();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (extras != null) {

                    // action chooses the outcome: "new_job" asks the server to accept,
                    // "update_job" opens Live_Jobs with showNewJobs cleared, and "message" opens
                    // Message_List; any other value does nothing.
                    String state = extras.getString("action");
                    if (state.equals("new_job")) {
                        new accept_job().execute("");
                    } else if (state.equals("update_job")) {
                        String ns = Context.NOTIFICATION_SERVICE;
                        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                        nMgr.cancel(1);
                        // Shared static flag, which accept_job sets to true after a successful
                        // accept.
                        Constants.showNewJobs = false;
                        Intent intent = new Intent(NewJobAlert.this,
                                Live_Jobs.class);
                        startActivity(intent);
                        finish();
                    } else if (state.equals("message")) {
                        String ns = Context.NOTIFICATION_SERVICE;
                        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                        nMgr.cancel(1);
                        Intent intent = new Intent(NewJobAlert.this,
                                Message_List.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Asks the server to reject job_id; the string result is always null, and the outcome is read
     * from the msg field.
     */
    class reject_job extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog for each run, not cancelable, so the driver cannot dismiss it with back
            // while the request is in flight.
            mProgress = new ProgressDialog(NewJobAlert.this);
            mProgress.setMessage("Please wait while loading data....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Stops the urgent-job alert, if Live_Jobs has set one up in this process.
                if (Live_Jobs.myTask != null) Live_Jobs.myTask.cancel();
                HttpClient httpClient = new DefaultHttpClient();
                // The base URL is joined directly with "type=...", so the stored value must
                // already end where query parameters begin.
                HttpPost post = new HttpPost(
                        sh.getString("new_url_after_login", "")
                                + "type="
                                + "driver_job_reject"
                                + "&job_id="
                                + job_id
                                + "&driver_id="
                                + sh.getString("home_driver_id", "")
                                + "&office_name="
                                + sh.getString("office_name", "")
                                + "&device_type=android"
                );
                post.setHeader("content-type", "application/json");

                HttpResponse resp = httpClient.execute(post);
                String respStr = EntityUtils.toString(resp.getEntity());
                JSONObject obj = new JSONObject(respStr);
                // DATA must be an array; the loop keeps only the last element's msg, so with
                // entries "a" then "b" the outcome is decided by "b".
                JSONArray job_list = obj.getJSONArray("DATA");
                int i = 0;
                for (i = 0; i < job_list.length(); i++) {

                    JSONObject job_obj = job_list.getJSONObject(i);
                    msg = job_obj.getString("msg");

                }
            } catch (Throwable t) {
            }
            // Any network or JSON error is swallowed above, leaving msg null or holding the last
            // value read before the failure.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog is gone whichever branch follows.
            mProgress.dismiss();
            try {

                // The match is exact and case-sensitive. A null msg, from a failed request or
                // reply, shows the dialog.
                if ("Job rejected".equals(msg)) {
                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                    nMgr.cancel(1);
                    // Closing returns to the screen beneath on the back stack; no new screen is
                    // opened after a successful reject.
                    finish();

                } else {
                    // Any other reply keeps this screen open so the driver can try again; the Ok
                    // button only closes the dialog.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewJobAlert.this);
                    System.out.println("Alert builder");
                    alertDialog.setMessage("Job can not be rejected please try again.");
                    alertDialog.setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {

                                @Override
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
     * Accepts job_id with eta=0; like reject_job, it returns null and leaves the reply in msg.
     */
    class accept_job extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(NewJobAlert.this);
            mProgress.setMessage("Please wait while loading data....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Same query layout as the reject request, with type driver_job_accept and eta
                // fixed at 0.
                HttpPost post = new HttpPost(sh.getString("new_url_after_login", "") + "type=" + "driver_job_accept" + "&job_id=" + job_id + "&driver_id=" + sh.getString("home_driver_id", "") + "&office_name=" + sh.getString("office_name", "") + "&device_type=android&eta=0");
                post.setHeader("content-type", "application/json");

                HttpResponse resp = httpClient.execute(post);
                String respStr = EntityUtils.toString(resp.getEntity());
                JSONObject obj = new JSONObject(respStr);
                JSONArray job_list = obj.getJSONArray("DATA");
                int i = 0;
                // Only the msg of the last DATA element is kept.
                for (i = 0; i < job_list.length(); i++) {

                    JSONObject job_obj = job_list.getJSONObject(i);
                    msg = job_obj.getString("msg");

                }
            } catch (Throwable t) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();

            try {

                // Any other reply is reported as already accepted. A null msg, from a failed
                // request or reply, asks to try again.
                if ("Job Accepted".equals(msg)) {
                    String ns = Context.NOTIFICATION_SERVICE;
                    NotificationManager nMgr = (NotificationManager) getSystemService(ns);
                    nMgr.cancel(1);
                    // Set to true, the reverse of what the update_job branch in onCreate does.
                    Constants.showNewJobs = true;
                    // OnRouteActivity receives the accepted job's id as the "job_id" extra.
                    Intent is = new Intent(NewJobAlert.this, OnRouteActivity.class);
                    is.putExtra("job_id", job_id);
                    startActivity(is);
                    finish();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewJobAlert.this);
                    System.out.println("Alert builder");
                    alertDialog.setMessage(msg == null ? "Job can not be accepted please try again." : "This Job has already been accepted");
                    alertDialog.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }


            } catch (Throwable t) {
            }
        }

    }
}
