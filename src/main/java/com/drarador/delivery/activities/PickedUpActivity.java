package com.drarador.delivery.activities;

import android.content.Intent;
import android.os.Bundle;

import com.drarador.delivery.changes.Meter;

/**
 * Passenger picked up: the on-route screen with its button reporting the pickup (server dispatch
 * "2"), then the taximeter for a metered job (summary meter "1") or CompletedActivity otherwise.
 */
public class PickedUpActivity extends OnRouteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnOnRoute.setText("Picked Up");
    }

    @Override
    String statusType() {
        return "driver_status_pickedup";
    }

    @Override
    void nextStep() {
        Intent intent = new Intent(this, CompletedActivity.class);
        if (summary.optString("meter").equals("1")) {
            intent = new Intent(this, Meter.class);
            intent.putExtra("vehicle_id", summary.optString("vehicle_id"));
            intent.putExtra("vehicle_type", summary.optString("vehicle_type"));
            // The passenger is the summary's caller; an account job without one falls back to name.
            intent.putExtra("p_name", summary.optString("caller").equals("") ? summary.optString("name") : summary.optString("caller"));
            intent.putExtra("address", summary.optString("pickup"));
        }
        intent.putExtra("job_id", jobId);
        startActivity(intent);
        finish();
    }
}
