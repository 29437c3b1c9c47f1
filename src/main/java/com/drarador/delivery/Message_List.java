/*
 * Lists the driver's messages fetched from the server and opens MessageDetails for a tapped row.
 * onCreate wires up the row and menu clicks. It starts the message_list task only when
 * Helper.checkInternetConnection reports a connection, and otherwise shows a centred toast. The
 * task fills message_list in the background, then onPostExecute either binds the list to the
 * ListView through MessageAdapter or shows the not_available panel. Row positions index
 * message_list directly, so the adapter must be built from that same list.
 */
package com.drarador.delivery;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Message_List extends ListActivity {
    Button menu;
    LinearLayout not_available;
    private ProgressDialog mProgress;
    /**
     * Holds the entry being built in the loop; each iteration replaces it.
     */
    Message message;
    ListView lv;

    SharedPreferences sh;
    /**
     * Stays null if the request or parse fails before DATA is read, and onPostExecute treats that
     * as no messages.
     */
    JSONArray menuitemArray;
    /**
     * Backs both the adapter and the row clicks. The task only appends to it, and onCreate runs
     * the task once.
     */
    ArrayList<Message> message_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message__list);
        message_list = new ArrayList<Message>();
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        not_available = (LinearLayout)findViewById(R.id.not_available);
        // Kept hidden until the load ends, so the empty-state panel does not flash while loading.
        not_available.setVisibility(View.INVISIBLE);

        lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is the row index in the adapter, and it matches message_list because the
            // adapter wraps that list.
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                Intent intent = new Intent(Message_List.this,MessageDetails.class);
                intent.putExtra("MessageId", message_list.get(position).getMessageId());
                intent.putExtra("Message", message_list.get(position).getMessage());
                startActivity(intent);
            }
        });
        menu = (Button)findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Message_List.this, Driver_Menu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Without a connection no request is made, so the list stays empty and the panel stays
        // hidden.
        if(Helper.checkInternetConnection(getApplicationContext()))
        {
            new message_list().execute();
        }
        else if (!Helper.checkInternetConnection(getApplicationContext())) {
            Toast toast = Toast.makeText(this, "Sorry, No internet connectivity found", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message__list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the driver's messages into message_list; failed records whether anything threw.
     */
    class message_list extends AsyncTask<String, String, String> {
        boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(Message_List.this);
            mProgress.setMessage("Loading....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }


        @Override
        protected String doInBackground(String... params) {



            try {
                HttpPost post1;
                HttpClient client1 = new DefaultHttpClient();
                // The query carries the driver id and office name from preferences, and none of
                // its values is encoded.
                post1 = new HttpPost(sh.getString("new_url_after_login", "") + "type=msg_transaction_list_driver&driver_id="+sh.getString("home_driver_id", "")+"&office_name="+sh.getString("office_name", "")+"&device_type=android");
                post1.setHeader("content-type", "application/json");
                HttpResponse response1 = client1.execute(post1);
                HttpEntity entityResponse1 = response1.getEntity();
                String jsonstring1 = EntityUtils.toString(entityResponse1);
               JSONObject obj = new JSONObject(jsonstring1);
                // This is assigned before the loop, so if a later entry lacks id or msg_text, the
                // earlier entries stay in message_list and the array stays non-empty. For example,
                // with three entries and the second one broken, one row shows along with the
                // failure toast.
                menuitemArray = obj.getJSONArray("DATA");
                for (int i = 0; i < menuitemArray.length(); i++) {
                    JSONObject menuitemobj = menuitemArray.getJSONObject(i);
                    String msg_text = menuitemobj.getString("msg_text");
                    message = new Message();
                    message.setMessageId(menuitemobj.getString("id"));
                    message.setMessage(msg_text);
                    message_list.add(message);

                }
            } catch (Throwable t) {
                failed = true;
            }



            // The return value is unused; results pass through message_list, menuitemArray and
            // failed.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();

                // The check uses the raw DATA array, not message_list. A missing or empty array
                // shows the not_available panel; a failed load also says so in a toast.
                if (failed) {
                    Toast.makeText(Message_List.this, "Messages can not be loaded please try again.", Toast.LENGTH_LONG).show();
                }
                if (menuitemArray != null && menuitemArray.length() != 0) {
                    not_available.setVisibility(View.INVISIBLE);
                    MessageAdapter menuAdapter = new MessageAdapter(Message_List.this, message_list);
                    lv.setAdapter(menuAdapter);
                } else {
                    not_available.setVisibility(View.VISIBLE);
                }

        }
    }
}
