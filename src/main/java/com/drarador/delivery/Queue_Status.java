/*
 * Loads the office's queue status off the UI thread and shows it as an expandable list of plots,
 * each with the queue entries under it. onCreate reads the office name from preferences, builds
 * the WebService and then starts Createasync. Its doInBackground fills four shared collections
 * (plot_name, bg_color, key, driver). onPostExecute then hands them to ExpandedlistAdapter on
 * expandableList. The collections are written only by the background task and are read only after
 * it finishes.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Queue_Status extends Activity {

    String officeName;
    SharedPreferences prefs;
    ProgressDialog progress;

    /**
     * plot_name, bg_color and key are parallel lists, so index i in each belongs to the i-th plot
     * of the response.
     */
    List<String> plot_name, bg_color, key;
    /**
     * Maps each key, which is the plot's index as a string, to that plot's queue entries; a plot
     * with an empty queue maps to a one-element list holding null.
     */
    HashMap<String, List<JSONObject>> driver;
    ExpandableListView expandableList;
    WebService webService;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.queue__status);

        plot_name = new ArrayList<String>();
        driver = new HashMap<String, List<JSONObject>>();
        bg_color = new ArrayList<String>();
        key = new ArrayList<String>();

        getIntent();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Falls back to an empty string when no office name is stored, and that value is passed to
        // queuestatus unchanged.
        officeName = prefs.getString("office_name", "");

        webService = new WebService(this);

        expandableList = (ExpandableListView) findViewById(R.id.List);

        // Started after expandableList is found, because onPostExecute sets the adapter on it.
        new Createasync().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.queue__status, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class Createasync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(Queue_Status.this);
            progress.setMessage("Please wait while loading......");
            progress.setIndeterminate(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // If queuestatus returns null, drivers.length() throws, and the catch leaves every
            // collection empty, so the adapter gets no groups.
            JSONArray drivers = webService.queuestatus(officeName);
            try {

                for (Integer i = 0; i < drivers.length(); i++) {
                    List<JSONObject> details = new ArrayList<JSONObject>();
                    JSONObject obj = drivers.getJSONObject(i);
                    String plot = obj.getString("plot_name");
                    String color = obj.getString("color");
                    // Only "green", in any case, is replaced by a hex value; every other color
                    // passes through as the server sent it.
                    if (color.equalsIgnoreCase("green"))
                        color = "#006600";
                    // The index becomes the map key, e.g. the third plot, i = 2, gets key "2".
                    String ky = i.toString();
                    key.add(ky);
                    JSONArray array = obj.getJSONArray("queue");
                    if (array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            details.add(array.getJSONObject(j));
                            // Each entry stores the same details list under the same key again, so
                            // the final value is the full list.
                            driver.put(ky, details);
                        }
                    } else {
                        // The null placeholder means every plot that is parsed has at least one
                        // element in driver.
                        details.add(null);
                        driver.put(ky, details);
                    }
                    // Added only after the queue is parsed; if parsing throws earlier in this
                    // iteration, key already holds this index while plot_name and bg_color do not.
                    plot_name.add(plot);
                    bg_color.add(color);
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog before the list is shown, whether or not parsing succeeded.
            progress.cancel();
            ExpandedlistAdapter adapter = new ExpandedlistAdapter(Queue_Status.this, plot_name, bg_color, driver, key);
            expandableList.setAdapter(adapter);
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press, not only Back, finishes the activity.
        finish();

        return super.onKeyDown(keyCode, event);
    }

}
