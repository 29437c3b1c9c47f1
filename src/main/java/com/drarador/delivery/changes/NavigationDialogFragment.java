package com.drarador.delivery.changes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drarador.delivery.R;
import com.drarador.delivery.network.callback.navigationListener;

import java.util.List;
import java.util.Locale;

/**
 * Two-button navigation chooser for a destination address: Waze or Google Maps. Despite the name,
 * it extends Dialog, not a fragment.
 */
public class NavigationDialogFragment extends Dialog implements View.OnClickListener {

    Activity mContext;
    private double latitude, longitude;
    private List<Address> address;
    private Geocoder coder;
    private String DestinationAddress;
    Button viaWaze, viaGoogleMap;
    navigationListener navigationListener;
    SharedPreferences sh;
    /**
     * The origin coordinates are used only by the Google Maps route. The address list passed in is
     * replaced by a fresh geocoder lookup on each tap.
     */
    public NavigationDialogFragment(Activity context, double latitude, double longitude, List<Address> address, Geocoder coder,
                                    String Destination, navigationListener navigationsListener) {
        super(context);
        this.mContext = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        DestinationAddress = Destination;
        this.coder = coder;
        navigationListener = navigationsListener;
        sh = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView. Requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.naviagation_dialog_alert);
        viaWaze = findViewById(R.id.viaWaze);
        viaGoogleMap =  findViewById(R.id.viaGoogleMap);

        viaWaze.setOnClickListener(this);
        viaGoogleMap.setOnClickListener(this);

    }



    /**
     * Opens Waze at the first match of the tap's lookup of DestinationAddress. If the lookup threw
     * or found nothing, it falls back to a Waze text search. If Waze is not installed, it opens the
     * Play Store page instead.
     */
    private void viaWazeLocationNavigation() {
        Address AllAddress = null;
        double latitude = 0, longitutde = 0;
        try {
            // Any exception here, including get(0) on an empty or failed lookup, leaves both
            // coordinates at 0.
            AllAddress = address.get(0);
            latitude = AllAddress.getLatitude();
            longitutde = AllAddress.getLongitude();
            Log.d("Lat", AllAddress.getLatitude() + " - " + AllAddress.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A value of 0 means "no result", so a match exactly on the equator or prime meridian also
        // takes the text-search branch.
        if (latitude != 0 && longitutde != 0) {
            try {
                String url = "waze://?ll=" + AllAddress.getLatitude() + "," + AllAddress.getLongitude() + "&navigate=yes&z=10";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivityForResult(intent, 8878);
            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                mContext.startActivity(intent);
            }
        } else {
            try {
                String url = "waze://?q=" + Uri.encode(DestinationAddress);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Opens Google Maps directions from the constructor's coordinates to the tap's first match.
     * Any failure, including no match or Maps not installed, is only logged, so the tap shows
     * nothing.
     */
    private void openGoogleMap() {
        Address AllAddress;
        double toLatitude, toLongitude;
        try {
            AllAddress = address.get(0);
            toLatitude = AllAddress.getLatitude();
            toLongitude = AllAddress.getLongitude();

            // Locale.ENGLISH keeps '.' as the decimal separator. A comma locale would print
            // 51,500000 and break the "lat,lng" pairs. %f always gives six decimals.
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f(%s)&daddr=%f,%f (%s)", latitude,
                    longitude, "Home Sweet Home", toLatitude, toLongitude, "Where the party is at");

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            // Restricts the intent to the Google Maps app. Without it, Android may offer a chooser
            // or a browser.
            intent.setPackage("com.google.android.apps.maps");
            mContext.startActivity(intent);
            Log.d("Lat", AllAddress.getLatitude() + " - " + AllAddress.getLongitude());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        // The geocoder may wait on the network, so the destination is looked up off the main
        // thread, and the chosen app opens once it has answered.
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                try {
                    return coder.getFromLocationName(DestinationAddress, 5);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Address> found) {
                address = found;
                // Taps on any other view are ignored.
                switch (v.getId()){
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

}
