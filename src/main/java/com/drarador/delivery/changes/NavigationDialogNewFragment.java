/*
 * Activity shown as a title-less dialog that lets the user navigate to a destination read from
 * Intent extras, by Waze or by Google Maps. A tap geocodes the destination on a background thread
 * and stores the matches in address. The launcher for the tapped button then builds a navigation
 * Intent from the first match. Every launch uses request code 5657, so when the navigation app or
 * the Play Store returns, onActivityResult closes this activity.
 */
package com.drarador.delivery.changes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drarador.delivery.R;
import com.drarador.delivery.network.callback.navigationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationDialogNewFragment extends Activity implements View.OnClickListener {
    private double latitude, longitude;
    /**
     * Starts as an empty list, but each tap replaces it with that tap's lookup result, which may
     * be null.
     */
    private List<Address> address = new ArrayList<>();
    private Geocoder coder;
    private String DestinationAddress;
    Button viaWaze, viaGoogleMap;
    /**
     * Static because the system creates this activity from an Intent, so no constructor can hand
     * it a listener; the value is shared by every instance and outlives each one.
     */
    static navigationListener navigationListener;
    SharedPreferences sh;
    /**
     * Changes from "N" to "Y" just before each launch attempt in either navigation method, and
     * nothing here sets it back.
     */
    public String isClicked = "N";

    public static void setNavigationListener(com.drarador.delivery.network.callback.navigationListener navigationListener) {
        NavigationDialogNewFragment.navigationListener = navigationListener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.naviagation_dialog_alert);

        final Bundle extras = getIntent().getExtras();
        // A missing key leaves latitude or longitude at 0.0 and DestinationAddress null, and any
        // lookup exception that follows yields a null result.
        if (extras != null) {
            if (extras.containsKey("latitude")) {
                latitude = extras.getDouble("latitude");
            }
            if (extras.containsKey("longitude")) {
                longitude = extras.getDouble("longitude");
            }
            if (extras.containsKey("Destination")) {
                DestinationAddress = extras.getString("Destination");
            }
        }


        viaWaze = findViewById(R.id.viaWaze);
        viaGoogleMap = findViewById(R.id.viaGoogleMap);

        viaWaze.setOnClickListener(this);
        viaGoogleMap.setOnClickListener(this);
        // Created last, but clicks can only arrive after onCreate returns, so a tap's background
        // lookup finds it set.
        coder = new Geocoder(this);
    }

    private void viaWazeLocationNavigation() {
        Address AllAddress = null;
        double latitude = 0, longitutde = 0;
        try {
            // A failed or empty lookup leaves both coordinates at 0, which selects the
            // text-search branch below.
            AllAddress = address.get(0);
            latitude = AllAddress.getLatitude();
            longitutde = AllAddress.getLongitude();
            Log.d("Lat", AllAddress.getLatitude() + " - " + AllAddress.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A match whose latitude or longitude is exactly 0 also takes the text-search branch.
        if (latitude != 0 && longitutde != 0) {
            try {
                isClicked = "Y";
                String url = "waze://?ll=" + AllAddress.getLatitude() + "," + AllAddress.getLongitude() + "&navigate=yes&z=10";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivityForResult(intent, 5657);
            } catch (ActivityNotFoundException ex) {
                isClicked = "Y";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                startActivityForResult(intent, 5657);
            }
        } else {
            try {
                isClicked = "Y";
                // Uri.encode escapes the free text, so "10 Main St" becomes q=10%20Main%20St.
                String url = "waze://?q=" + Uri.encode(DestinationAddress);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivityForResult(intent, 5657);
            } catch (ActivityNotFoundException ex) {
                isClicked = "Y";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                startActivityForResult(intent, 5657);
            }
        }
    }

    /**
     * Uses the tap's lookup, which asks the geocoder for a single match. Any exception is only
     * logged, so with no match the tap does nothing visible.
     */
    private void openGoogleMap() {
        Address AllAddress;
        double toLatitude, toLongitude;
        try {
            AllAddress = address.get(0);
            toLatitude = AllAddress.getLatitude();
            toLongitude = AllAddress.getLongitude();
            isClicked = "Y";
            // Locale.ENGLISH keeps '.' as the decimal separator, and %f prints six decimals, so a
            // start latitude of 51.5 from the extras appears as 51.500000; the destination comes
            // from the match.
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)", latitude,
                    longitude, "Home Sweet Home", toLatitude, toLongitude, "Where the party is at");
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            // Limiting the Intent to the Maps package means that without Maps the launch throws,
            // the catch only logs it, and this activity stays open.
            intent.setPackage("com.google.android.apps.maps");
            startActivityForResult(intent, 5657);
            Log.d("Lat", AllAddress.getLatitude() + " - " + AllAddress.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        // The geocoder may wait on the network, so the destination is looked up off the main
        // thread (one match for Google Maps, five for Waze), and the app opens once it has answered.
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                try {
                    return coder.getFromLocationName(DestinationAddress, v.getId() == R.id.viaGoogleMap ? 1 : 5);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Address> found) {
                // Runs on the main thread, so the launch methods may start activities; a null
                // result makes address.get(0) throw inside their try blocks.
                address = found;
                switch (v.getId()) {
                    case R.id.viaGoogleMap:
                        openGoogleMap();
                        break;
                    case R.id.viaWaze:
                        viaWazeLocationNavigation();
                        break;
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the launched app returned, this activity reports RESULT_CANCELED with an empty
        // Intent and finishes.
        if (requestCode == 5657) {
            setResult(RESULT_CANCELED,new Intent());
            finish();

        }
    }
}
