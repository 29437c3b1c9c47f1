/*
 * Runs address lookups off the main thread with AsyncTask and hands the results to listener
 * callbacks on the main thread. Typed text goes to the Places client for autocomplete predictions,
 * and a place id goes to it for full place details. A latitude and longitude go to the platform
 * Geocoder to get a one-line street address. Every task reads the shared context, and the
 * prediction and detail tasks report to the listener given to the two-argument constructor, so
 * with the one-argument constructor only findCurrentAddress can report back.
 */
package com.drarador.delivery.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.drarador.delivery.R;

import java.util.List;
import java.util.Locale;

import se.walkercrou.places.GooglePlaces;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

public class AddressUtil {
    Context mContext;
    OnAddressFindListener onAddressFindListener;
    OnCurrentAddressFindListener onCurrentAddressFindListener;
    public ProgressDialog pDialog;


    FindNearAddress findNearAddress;
    FindCurrentAddress findCurrentAddress;
    FindLatLngFromZip findLatLngFromZip;
    public AddressUtil(Context context, OnAddressFindListener onAddressFindListener) {
        this.mContext = context;
        this.onAddressFindListener = onAddressFindListener;
        // The task created here is never run by itself: an AsyncTask executes only once, so the
        // first findAddress call cancels it and starts a fresh one.
        findNearAddress = new FindNearAddress();

    }

    public AddressUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Each call cancels the pending search, with interruption, before starting a new one, so when
     * text changes quickly only the latest query's predictions reach the listener.
     */
    public void findAddress(String token) {
        if (findNearAddress != null) {
            findNearAddress.cancel(true);
        }

        findNearAddress = null;
        findNearAddress = new FindNearAddress();
        findNearAddress.execute(token);
    }
    public void cancelAddressReq(){
        if (findNearAddress != null) {
            findNearAddress.cancel(true);
            findNearAddress = null;
        }
    }

    public void findCurrentAddress(double lat,double lng, OnCurrentAddressFindListener onCurrentAddressFindListener) {
        // The listener lives in a shared field, so a later call replaces it, and a task still
        // running then reports to the newer listener.
        this.onCurrentAddressFindListener=onCurrentAddressFindListener;
        findCurrentAddress = new FindCurrentAddress(lat,lng);
        findCurrentAddress.execute();

    }

    public void findPlaceDetail(String token) {

        // A new task per call with no cancellation, so overlapping requests each report to the
        // listener as they finish.
        new FindPlaceDetail().execute(token);
    }

    public class FindNearAddress extends AsyncTask<String, Void, String> {

        List<Prediction> tempData;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String token = params[0];
                GooglePlaces client = new GooglePlaces(
                        mContext.getString(R.string.places_api_key));
                // Any exception is swallowed and leaves tempData null, so no callback is made.
                tempData = client.getPlacePredictions(token);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The listener hears nothing when the lookup failed or a newer search cancelled this
            // task.
            if (tempData != null) {
                if (!isCancelled()) {
                    onAddressFindListener.OnAddressFind(tempData);
                }
            }
        }
    }

    public class FindLatLngFromZip extends AsyncTask<String, Void, String> {
        String currentAddress;
        String mZipCode="";
        double lat=0;
        double lng=0;
        FindLatLngFromZip(String zip){
            mZipCode=zip;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(mContext,"Please wait..");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                // With no match, get(0) throws, and the catch leaves lat and lng at 0.
                List<Address>  addresses = geocoder.getFromLocationName(mZipCode, 1); // 1 is the max number of results returned
                lat=addresses.get(0).getLatitude();
                lng=addresses.get(0).getLongitude();
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            cancelProgressDialog();
        }
    }
    public class FindCurrentAddress extends AsyncTask<String, Void, String> {
        String currentAddress;
        double lat,lng;
         FindCurrentAddress(double lat,double lng){
             this.lat=lat;
             this.lng=lng;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

                List<Address>  addresses = geocoder.getFromLocation(lat, lng, 1); // 1 is the max number of results returned
                // Only the first address line of the single best result is kept; on any failure
                // currentAddress stays null.
                currentAddress = addresses.get(0).getAddressLine(0);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (onCurrentAddressFindListener != null) {
                // Called even when geocoding failed, so the listener may get a null address
                // together with the original coordinates.
                onCurrentAddressFindListener.OnAddressFind(currentAddress,lat,lng);
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private class FindPlaceDetail extends AsyncTask<String, Void, String> {

        Place place;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String token = params[0];
                GooglePlaces client = new GooglePlaces(
                        mContext.getResources().getString(R.string.places_api_key));
                // On failure place stays null, and that null is still passed to the listener.
                place=client.getPlaceById(token);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // There is no null check on the listener here, so this task needs the two-argument
            // constructor.
            onAddressFindListener.OnPlaceDetail(place);
        }
    }
   /**
    * An existing dialog is reused with only its message changed, so the context argument matters
    * only when no dialog is held. The user cannot dismiss it, so cancelProgressDialog must be
    * called.
    */
   public void showProgressDialog(Context mContext, String message) {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(mContext);
            }
            pDialog.setMessage(message);
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressDialog() {
        try {
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // Clearing the reference makes the next showProgressDialog build a new dialog on its
            // own context.
            pDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
