package com.drarador.delivery.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drarador.delivery.Driver_Menu;
import com.drarador.delivery.Live_Jobs;
import com.drarador.delivery.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step after a job is accepted: shows the job from the booking summary, and its button tells
 * the office that the driver is on the way (server dispatch "4"), then opens ArrivedActivity.
 * PickedUpActivity and PickedUpDetailsForMeterActivity reuse this screen and change the step.
 */
public class OnRouteActivity extends Activity {

    TextView txtJobId, name, caller, pick_up, destination, date;
    Button menu, btnOnRoute;
    SharedPreferences sh;
    String jobId;
    /**
     * DATA of the booking summary; empty until it loads, so every optString reads "".
     */
    JSONObject summary = new JSONObject();
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_route);
        try {
            jobId = getIntent().getExtras().getString("job_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sh = PreferenceManager.getDefaultSharedPreferences(this);
        txtJobId = (TextView) findViewById(R.id.txtJobId);
        name = (TextView) findViewById(R.id.name);
        caller = (TextView) findViewById(R.id.caller);
        pick_up = (TextView) findViewById(R.id.pick_up);
        destination = (TextView) findViewById(R.id.destination);
        date = (TextView) findViewById(R.id.date);
        menu = (Button) findViewById(R.id.menu);
        btnOnRoute = (Button) findViewById(R.id.btn_on_route);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(OnRouteActivity.this, Driver_Menu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnOnRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                driverStatusChanged();
            }
        });

        updateViews();
    }

    /**
     * The status request the main button sends.
     */
    String statusType() {
        return "driver_status_onroute";
    }

    /**
     * Opens the screen after an OK status reply.
     */
    void nextStep() {
        Intent intent = new Intent(this, ArrivedActivity.class);
        intent.putExtra("job_id", jobId);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the booking summary. The dialog can't be cancelled, so the main button is only used
     * once the summary is in (PickedUpActivity needs its meter and vehicle).
     */
    private void updateViews() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage(getResources().getString(R.string.progress_dialog_message));
        mProgress.setCancelable(false);
        mProgress.show();

        String url = sh.getString("new_url_after_login", "") + "type=driver_booking_summary&driver_id="
                + sh.getString("home_driver_id", "") + "&job_id=" + jobId + "&office_name="
                + sh.getString("office_name", "");
        Log.v("OnRouteSummary", url);
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgress.dismiss();
                try {
                    JSONObject data = new JSONObject(new String(response)).optJSONObject("DATA");
                    if (data != null) {
                        summary = data;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                show(txtJobId, "ID : ", summary.optString("job_id"));
                show(name, "", summary.optString("name"));
                show(caller, "Customer ", summary.optString("caller"));
                show(pick_up, "Pickup : ", summary.optString("pickup"));
                show(destination, "Destination : ", summary.optString("destination"));
                show(date, "Date : ", (summary.optString("job_date") + " " + summary.optString("job_time")).trim());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * Shows label and value, or hides the view when the value is empty.
     */
    private void show(TextView view, String label, String value) {
        view.setText(label + value);
        view.setVisibility(value.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends this step's status; only a RESULT of OK (ignoring case) moves on to the next screen.
     */
    private void driverStatusChanged() {
        final ProgressDialog mProgress = new ProgressDialog(this);
        mProgress.setMessage("Please wait ....");
        mProgress.setCancelable(false);
        mProgress.show();

        String url = sh.getString("new_url_after_login", "") + "type=" + statusType() + "&driver_id="
                + sh.getString("home_driver_id", "") + "&job_id=" + jobId + "&office_name="
                + sh.getString("office_name", "");
        Log.v("OnRouteStatus", url);
        new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                mProgress.dismiss();
                Log.v("OnRouteStatus", new String(response));
                try {
                    if (new JSONObject(new String(response)).optString("RESULT").equalsIgnoreCase("OK")) {
                        nextStep();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                mProgress.dismiss();
            }
        });
    }

    /**
     * Live_Jobs is started first, and the super call still finishes this activity.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Live_Jobs.class));
        }
        return super.onKeyDown(keycode, e);
    }
}
