/*
 * Blocks the driver until five checkboxes are ticked, then opens Driver_Menu and closes itself.
 * The back key is disabled, so that button is the only way forward. On creation it calls the
 * expireDriver service with the driver id and office name from default shared preferences. The
 * response decides which document-expiry rows appear and whether the warning text shows. The call
 * is asynchronous, so the rows keep their layout defaults until a reply arrives.
 */
package com.drarador.delivery.changes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarador.delivery.Driver_Menu;
import com.drarador.delivery.R;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicCarRequirementActivity extends Activity {

    CheckBox checkBox1, checkBox2, checkBox3;
    CheckBox checkBox4;
    CheckBox checkBox5;
    Button buttonOrder;
    RelativeLayout rlInsurance, rlLicencense, rlSchool, rlCouncil, rlDriverPco;
    TextView tvInsurance, tvLicenseExpiry, tvSchoolBadge, tvCouncilBadge, tvDriverPco,
            tvWarning, other;
    SharedPreferences sh;
    ScrollView sc;
    private boolean isWarning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_car_requirement);
        // setContentView has already run, so the checkbox and button lookups inside find their
        // views.
        addListenerOnButtonClick();
        sc = findViewById(R.id.sc);
        rlInsurance = findViewById(R.id.rlInsurance);
        rlLicencense = findViewById(R.id.rlLicencense);
        rlSchool = findViewById(R.id.rlSchool);
        rlCouncil = findViewById(R.id.rlCouncil);
        rlDriverPco = findViewById(R.id.rlDriverPco);
        tvInsurance = findViewById(R.id.tvInsurance);
        tvLicenseExpiry = findViewById(R.id.tvLicenseExpiry);
        tvSchoolBadge = findViewById(R.id.tvSchoolBadge);
        tvCouncilBadge = findViewById(R.id.tvCouncilBadge);
        tvDriverPco = findViewById(R.id.tvDriverPco);
        tvWarning = findViewById(R.id.tvWarning);
        other = findViewById(R.id.other);
        // sh must be assigned before the API call below reads the stored ids. Missing keys become
        // empty strings.
        sh = PreferenceManager.getDefaultSharedPreferences(this);

        callMessagesAPI(Constants.expire_driver, sh.getString("home_driver_id", ""),
                sh.getString("office_name",""));
        // Posting defers the scroll until after layout, so fullScroll sees the measured content
        // height and lands at the bottom.
        sc.post(new Runnable() {
            @Override
            public void run() {
                sc.fullScroll(ScrollView.FOCUS_DOWN);                //Scroll view automatically
            }
        });

    }


    // When the BACK button presses, it won't do anything
    @Override
    public void onBackPressed() {
    }

    public void addListenerOnButtonClick() {
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);

        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);

        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);

        checkBox5 = (CheckBox) findViewById(R.id.checkBox5);

        buttonOrder = (Button) findViewById(R.id.button1);

        buttonOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All five boxes must be checked. Any other combination makes the click do nothing
                // and shows no message.
                if (checkBox2.isChecked() && checkBox1.isChecked() && checkBox3.isChecked()
                        && checkBox4.isChecked() && checkBox5.isChecked()) {
                    Intent i = new Intent(BasicCarRequirementActivity.this, Driver_Menu.class);
                    startActivity(i);
                    // finish removes this screen, so back from Driver_Menu does not return here.
                    finish();
                }
            }

        });
    }

    public void callMessagesAPI(String aFunction, String aDriverId, String aOffice) {
        // expireDriver takes office, function and driver id, an order that differs from this
        // method's parameters.
        ServiceGenerator.getService().expireDriver(aOffice, aFunction, aDriverId).enqueue(new Callback<ExpireResponse>() {
            @Override
            public void onResponse(Call<ExpireResponse> call, Response<ExpireResponse> response) {
                // getMsg is compared case-sensitively against the exact server strings below. With
                // no body or data (an error status) the rows keep their layout, as on a failure.
                if (response.body() == null || response.body().getdATA() == null) {
                    return;
                }
                final ExpireModel rm = response.body().getdATA();

                // "wrong driver" and "No Record Founded" both hide every row and the warning.
                if (rm.getMsg().equals("wrong driver")) {
                    rlInsurance.setVisibility(View.GONE);
                    rlSchool.setVisibility(View.GONE);
                    rlCouncil.setVisibility(View.GONE);
                    rlDriverPco.setVisibility(View.GONE);
                    rlLicencense.setVisibility(View.GONE);
                    tvWarning.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                } else if (rm.getMsg().equals("No Record Founded")) {
                    rlInsurance.setVisibility(View.GONE);
                    rlSchool.setVisibility(View.GONE);
                    rlCouncil.setVisibility(View.GONE);
                    rlDriverPco.setVisibility(View.GONE);
                    rlLicencense.setVisibility(View.GONE);
                    tvWarning.setVisibility(View.GONE);
                    other.setVisibility(View.GONE);
                }else{

                    // Only insurance is checked for null. The other four getters feed equals
                    // directly, so the response must carry those values non-null.
                    if (rm.getInsurance_expiry() != null && !rm.getInsurance_expiry().equals("")) {
                        // isWarning is a field that starts false and is only ever set to true.
                        // Once any row has been shown, it stays true for the life of this
                        // instance.
                        isWarning = true;
                        rlInsurance.setVisibility(View.VISIBLE);
                        tvInsurance.setText(rm.getInsurance_expiry());
                    } else {
                        rlInsurance.setVisibility(View.GONE);
                    }

                    if (rm.getsBadgeExpiry().equals("")) {
                        rlSchool.setVisibility(View.GONE);
                    } else {
                        isWarning = true;
                        rlSchool.setVisibility(View.VISIBLE);
                        tvSchoolBadge.setText(rm.getsBadgeExpiry());
                    }
                    if (rm.getBadgeExpiry().equals("")) {
                        rlCouncil.setVisibility(View.GONE);
                    } else {
                        isWarning = true;
                        rlCouncil.setVisibility(View.VISIBLE);
                        tvCouncilBadge.setText(rm.getBadgeExpiry());
                    }

                    if (rm.getDriverPcoLicenceExpiry().equals("")) {
                        rlDriverPco.setVisibility(View.GONE);
                    } else {
                        isWarning = true;
                        rlDriverPco.setVisibility(View.VISIBLE);
                        tvDriverPco.setText(rm.getDriverPcoLicenceExpiry());
                    }
                    if (rm.getLicenseExpiry().equals("")) {
                        rlLicencense.setVisibility(View.GONE);
                    } else {
                        isWarning = true;
                        rlLicencense.setVisibility(View.VISIBLE);
                        tvLicenseExpiry.setText(rm.getLicenseExpiry());
                    }
                    // Showing one or more expiry rows also reveals the warning and the other text.
                    // Example: only the licence expiry is non-empty, so one row plus both warnings
                    // appear.
                    if (isWarning) {
                        tvWarning.setVisibility(View.VISIBLE);
                        other.setVisibility(View.VISIBLE);
                    } else {
                        tvWarning.setVisibility(View.GONE);
                        other.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExpireResponse> call, Throwable t) {
                // A failed call only logs, leaving the rows as laid out.
                Log.d("error",t.getMessage());
            }
        });

    }
}
