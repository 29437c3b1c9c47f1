/*
 * Screen where a driver reads the message history with the operator and sends new messages.
 * onCreate stops the ringtone service, sets up a reversed RecyclerView and fires two Retrofit
 * calls: one loads the history into CommentsAdapter, the other fills the spinner with predefined
 * texts. Choosing a spinner entry or a row in the choose-message panel copies that text into
 * txt_msg. The send task posts the text and, on the exact success reply, clears the box and
 * reloads the history. The call and message buttons open the dialer or the messaging app for the
 * number stored in preferences, and both AsyncTasks share the single mProgress dialog field.
 */
package com.drarador.delivery;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarador.delivery.changes.CommentsAdapter;
import com.drarador.delivery.changes.ResponseMessagesList;
import com.drarador.delivery.changes.SpinnerMessages;
import com.drarador.delivery.changes.SpinnerMessagesResponse;
import com.drarador.delivery.changes.WebResponse;
import com.drarador.delivery.network.ServiceGenerator;
import com.drarador.delivery.utils.Constants;
import com.drarador.delivery.utils.RingtoneService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Send_Message extends ListActivity implements View.OnClickListener {

    Button menu, tvCall, tvMessage, send, choose_msg,btnDismiss;
    LinearLayout linear_choose_msg;
    EditText txt_msg;
    ArrayList<HashMap<String, String>> message_list;
    private ProgressDialog mProgress;
    SharedPreferences prefs;
    /**
     * Holds the spinner texts; after callSpinnerMessages index 0 is the prompt, so spinner
     * position i maps straight to list.get(i).
     */
    List<String> list = new ArrayList<>();
    private Spinner spinner1;
    /**
     * Request code matched in onRequestPermissionsResult to tell the call-phone request apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private CommentsAdapter mAdapter;

    /**
     * Replaced as a whole by each successful history response.
     */
    private List<ResponseMessagesList> messages = new ArrayList<>(0);
    private int isSpinnerClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send__message);

        // Stops RingtoneService as soon as this screen opens.
        stopService(new Intent(getApplicationContext(), RingtoneService.class));

        recyclerView = findViewById(R.id.rv);

        initializeAdapterView();

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "0" when no number is stored; the value is shown on both buttons and used in
        // the tel: and smsto: URIs.
        String number = prefs.getString("number", "0");
        // History is requested for the driver id stored as home_driver_id.
        callMessagesAPI(Constants.msg_transaction_list_driver, prefs.getString("home_driver_id", ""), Constants.deviceType, prefs.getString("office_name", ""));
        // The spinner stays empty until this response arrives and showSpinnerValues runs.
        callSpinnerMessages(Constants.messages, prefs.getString("office_name", ""));

        linear_choose_msg = (LinearLayout) findViewById(R.id.linear_choose_message);
        // The predefined-message panel stays hidden until choose_msg is tapped; INVISIBLE keeps
        // its layout space.
        linear_choose_msg.setVisibility(View.INVISIBLE);
        txt_msg = (EditText) findViewById(R.id.msg_box);
        choose_msg = (Button) findViewById(R.id.btn_choose_msg);
        send = (Button) findViewById(R.id.send_msg);
        tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setOnClickListener(this);
        tvCall = findViewById(R.id.tvCall);
        tvCall.setText(number);
        tvMessage.setText(number);
        tvCall.setOnClickListener(this);
        choose_msg.setOnClickListener(this);
        send.setOnClickListener(this);
        btnDismiss=findViewById(R.id.close);
        // Hides the panel without touching the text already in txt_msg.
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_choose_msg.setVisibility(View.INVISIBLE);
            }
        });

        menu = (Button) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent goMenu = new Intent(Send_Message.this,
                        Driver_Menu.class);
                // With CLEAR_TOP, if Driver_Menu is already in the task, the activities above it
                // are finished and it comes to the front.
                goMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goMenu);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send__message, menu);
        return true;
    }

    public void initializeAdapterView() {
        mLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws adapter item 0 at the bottom and later items above it.
        mLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CommentsAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    private void showList(List<ResponseMessagesList> list) {
        // Hands the list straight to CommentsAdapter with no copy made here.
        mAdapter.setList(list);
    }

    public void callMessagesAPI(String type, String userID, String deviceType, String officeName) {
        ServiceGenerator.getService().messages(type, userID, deviceType, officeName).enqueue(new Callback<WebResponse>() {
            @Override
            public void onResponse(Call<WebResponse> call, Response<WebResponse> response) {
                // This replaces the whole history. It runs again after each successful send to
                // refresh it.
                // An error status has no body; the shown history then stays as it is.
                if (response.body() == null) return;
                messages = response.body().getdATA();
                showList(messages);

            }

            @Override
            public void onFailure(Call<WebResponse> call, Throwable t) {

            }
        });
    }

    public void callSpinnerMessages(String type, String officeName) {
        ServiceGenerator.getService().getSpinnerMessages(officeName, type).enqueue(new Callback<SpinnerMessagesResponse>() {
            @Override
            public void onResponse(Call<SpinnerMessagesResponse> call, Response<SpinnerMessagesResponse> response) {
                // A prompt entry is inserted at index 0 so the spinner's default selection is not
                // a real message. Entries with null text are skipped, so the prompt stays at index
                // 0 in list. An error status has no body and leaves the spinner as it is.
                if (response.body() == null) return;
                List<SpinnerMessages> responses = response.body().getdATA();
                SpinnerMessages messages = new SpinnerMessages();
                messages.setMsgText("Please select the message");
                responses.add(0, messages);
                // Entries are appended to list without clearing it; e.g. server texts "A", null,
                // "B" give ["Please select the message", "A", "B"].
                for (int i = 0; i < responses.size(); i++) {
                    if (responses.get(i).getMsgText() != null)
                        list.add(responses.get(i).getMsgText());
                }
                // Builds a fresh adapter over list, so it must run after list is filled.
                showSpinnerValues();
            }

            @Override
            public void onFailure(Call<SpinnerMessagesResponse> call, Throwable t) {

            }
        });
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

    /**
     * Opens an SMS composer: on API 19 and up a plain-text ACTION_SEND intent, aimed at the
     * default SMS app when there is one; on older releases the mms-sms VIEW intent with a preset
     * address.
     */
    private void sendSMS() {

        if (Build.VERSION.SDK_INT >= 19) { // At least KitKat
            String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "text");

            if (defaultSmsPackageName != null)// Can be null if there is no default, then the user can choose any app that supports this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);

        }
        else
        {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", "01632960000");
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(sendIntent);
        }
    }

    private void showSpinnerValues() {
        // The adapter reads list directly, so its positions match list indexes.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> AdapterView, View view, int i, long l) {
                // Index 0 is the prompt, so picking it, including the initial selection the
                // spinner reports, leaves txt_msg unchanged.
                if (i > 0)
                    txt_msg.setText(list.get(i));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only this request code is handled; any other result falls through and does nothing.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {

            // If request is cancelled, the result arrays are empty.

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dials only when the first permission was granted; a denial or an empty result
                // array does nothing.
                callPhone();

            }

            return;
        }
    }

    private void callPhone() {
        Uri number = Uri.parse("tel:" + prefs.getString("number", "0"));
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
        startActivity(callIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCall:
                callPhone();
                break;
            case R.id.tvMessage:
                // The smsto: URI opens a messaging app already addressed to the stored number.
                Uri number = Uri.parse("smsto:" + prefs.getString("number", "0"));
                Intent callIntent = new Intent(Intent.ACTION_SENDTO, number);
                startActivity(callIntent);
                break;
            case R.id.send_msg://==============Send Message
                send_msg_Click();
                break;
            case R.id.btn_choose_msg://==============Choose Message
                choose_msg_Click();
                break;
        }
    }

    public void choose_msg_Click() {
        // The panel is shown before the connectivity check, so it stays visible even when the
        // offline toast appears.
        linear_choose_msg.setVisibility(View.VISIBLE);
        if (Helper.checkInternetConnection(getApplicationContext()))// internet connection
        {

            new choose_message().execute();
        } else if (!Helper.checkInternetConnection(getApplicationContext())) {
            Toast toast = Toast.makeText(this,
                    "Sorry, No internet connectivity found", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }

    public void send_msg_Click() {
        // Only a completely empty box is rejected; text of only spaces has nonzero length and is
        // sent.
        if (txt_msg.getText().toString().length() != 0) {

            if (Helper.checkInternetConnection(getApplicationContext())) {
                new send_message().execute();
            } else if (!Helper
                    .checkInternetConnection(getApplicationContext())) {
                Toast toast = Toast.makeText(this, "Sorry, No internet connectivity found", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Send_Message.this);
            dialogBuilder.setMessage("Please Enter message.");
            dialogBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    txt_msg.requestFocus();
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * Posts txt_msg to the operator in the background; the msg field carries the server's reply
     * text to onPostExecute.
     */
    class send_message extends AsyncTask<String, String, String> {

        String msg;

        protected void onPreExecute() {
            super.onPreExecute();

            // Reassigns the shared mProgress field that choose_message also uses.
            mProgress = new ProgressDialog(Send_Message.this);
            mProgress.setMessage("Please wait....");
            mProgress.setIndeterminate(false);

            // Not cancelable, so the screen is blocked until onPostExecute dismisses the dialog.
            mProgress.setCancelable(false);
            mProgress.show();

        }

        protected String doInBackground(String... args) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                // Spaces stay %20 and line breaks are sent as an escaped "\n"
                String msgText = URLEncoder.encode(txt_msg.getText().toString(), "UTF-8").replace("+", "%20").replace("%0A", "%5Cn");
                // All parameters go in a query string appended to the stored base URL, with type=
                // placed directly after it; only msg_text is encoded, while the driver id and
                // office name are inserted as stored.
                HttpPost get = new HttpPost(prefs.getString("new_url_after_login", "") + "type=msg_transaction_to_operator&from_user_id=" + prefs.getString("home_driver_id", "") + "&msg_text=" + msgText + "&office_name="+prefs.getString("office_name", "")+"&device_type=android");
                get.setHeader("content-type", "application/json");
                HttpResponse resp = httpclient.execute(get);
                Log.e("msg_transaction_to_operator url", prefs.getString("new_url_after_login", "") + "type=msg_transaction_to_operator&from_user_id=" + prefs.getString("home_driver_id", "") + "&msg_text=" + msgText + "&office_name=" + prefs.getString("office_name", "") + "&device_type=android");

                String respStr = EntityUtils.toString(resp.getEntity());
                JSONObject Jobj = new JSONObject(respStr);
                // If DATA has several entries, msg ends as the last entry's "msg".
                JSONArray msgarray = Jobj.getJSONArray("DATA");
                for (int i = 0; i < msgarray.length(); i++) {
                    JSONObject c = msgarray.getJSONObject(i);
                    msg = c.getString("msg");

                }

            } catch (NullPointerException e) {
                e.printStackTrace();
                // Both catch branches set the same fallback text, which onPostExecute then shows
                // in the dialog.
                msg = "Message can not be sent please try again.";
            } catch (Exception e) {
                e.printStackTrace();
                msg = "Message can not be sent please try again.";
            }

            // The outcome travels through the msg field, not this return value.
            return null;

        }

        protected void onPostExecute(String file_url) {
            mProgress.dismiss();
            try {
                // Success is an exact string match. Any other text is shown in a dialog, also the
                // one set when sending failed. If DATA was empty, msg is null and the Throwable
                // catch swallows it, so neither the refresh nor the dialog happens.
                if (msg.equals("Message sent Successfully")) {

                    // The box is cleared and the history reloaded only on success, so a failed
                    // send keeps the typed text.
                    txt_msg.setText("");
                    callMessagesAPI(Constants.msg_transaction_list_driver, prefs.getString("home_driver_id", ""), Constants.deviceType, prefs.getString("office_name", ""));

                } else {
                    // Create an alert Dialog
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            Send_Message.this);

                    System.out.println("Alert builder");
                    // setting up the values to the AlertDialog
                    dialogBuilder.setMessage(msg);
                    // The Ok button only closes the dialog.
                    dialogBuilder.setNeutralButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                }
                            });
                    dialogBuilder.show();
                }

            } catch (Throwable t) {

            }

        }

    }

    /**
     * Loads the predefined messages over HTTP into message_list and shows them in the
     * ListActivity's list inside the choose-message panel.
     */
    class choose_message extends AsyncTask<String, String, String> {

        JSONArray menuitemArray;

        protected void onPreExecute() {
            super.onPreExecute();

            mProgress = new ProgressDialog(Send_Message.this);
            mProgress.setMessage("Loading....");
            mProgress.setIndeterminate(false);

            mProgress.setCancelable(false);
            mProgress.show();

        }

        protected String doInBackground(String... args) {
            try {
                // A new list for each run, so opening the panel again doesn't duplicate rows.
                message_list = new ArrayList<HashMap<String, String>>();

                String new_url_after_login = prefs.getString("new_url_after_login", "");

                String office_name = prefs.getString("office_name", "");

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost get = new HttpPost(prefs.getString("new_url_after_login", "") + "type=messages&office_name=" + prefs.getString("office_name", "") + "&device_type=android");
                    get.setHeader("content-type", "application/json");
                    HttpResponse resp = httpclient.execute(get);
                    Log.e("messages url", new_url_after_login + "type=messages&office_name=" + office_name + "&device_type=android");

                    String respStr = EntityUtils.toString(resp.getEntity());
                    JSONObject Jobj = new JSONObject(respStr);
                    // If DATA is missing, getJSONArray throws and menuitemArray stays null, which
                    // leads to the "Message not available" toast.
                    menuitemArray = Jobj.getJSONArray("DATA");

                    for (int i = 0; i < menuitemArray.length(); i++) {
                        JSONObject c = menuitemArray.getJSONObject(i);
                        String msg_text = c.getString("msg_text");

                        HashMap<String, String> map = new HashMap<String, String>();
                        // Key "1" must match the from-array given to SimpleAdapter below.
                        map.put("1", msg_text);
                        message_list.add(map);
                    }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        protected void onPostExecute(String threedot) {

            mProgress.dismiss();

            // A null array from a failed request, or an empty one, shows the toast; if parsing
            // stopped partway, the rows read so far are still shown.
            if (menuitemArray != null && menuitemArray.length() != 0) {
                SimpleAdapter adapter = new SimpleAdapter(
                        Send_Message.this,
                        message_list,
                        R.layout.choose_msg_row,
                        new String[]{"1"},
                        new int[]{R.id.message});

                // getListView returns the ListView with id android:id/list that ListActivity
                // requires in its content layout.
                ListView lv = getListView();
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // getting values from selected ListItem
                        String message = ((TextView) view.findViewById(R.id.message))
                                .getText().toString();
                        txt_msg.setText(message);
                        // Hides the panel once a message is picked, so the box is visible again.
                        linear_choose_msg.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                Toast toast = Toast.makeText(Send_Message.this,
                        "Message not available", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }

    }

}
