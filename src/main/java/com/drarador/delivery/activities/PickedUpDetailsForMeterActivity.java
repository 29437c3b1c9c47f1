package com.drarador.delivery.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Read-only job details for the running meter: the on-route screen without its step and menu
 * buttons. Back only finishes it, so the meter underneath shows again.
 */
public class PickedUpDetailsForMeterActivity extends OnRouteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnOnRoute.setVisibility(View.GONE);
        menu.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keycode, e);
    }
}
