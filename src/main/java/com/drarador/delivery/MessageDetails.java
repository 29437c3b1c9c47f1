/*
 * Shows one message passed in by Message_List, sends the text in the box to the operator, and
 * deletes the message on the server after the driver confirms. onCreate fills the editable box
 * from the intent extras. onClick routes the three buttons: respond starts send_message, and
 * delete starts RemovemessageAsync with the stored messageId, but only after a Yes. Both tasks
 * post to the base address kept under new_url_after_login and read the DATA array of the JSON
 * reply on a background thread. They report back through the shared mProgress dialog and activity
 * fields, and return to Message_List on success.
 */
package com.drarador.delivery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetails extends Activity implements View.OnClickListener {

    /**
     * Respond sends whatever the box holds at that moment, so text edited here is what goes out.
     */
    EditText msgbox;
    String message;
    Button menu,respond,delete;
    /**
     * Default preferences, which supply the base URL, driver id and office name for both requests.
     */
    SharedPreferences sh;

    /**
     * Being an activity field, it keeps its value across delete attempts, so a failed attempt
     * returns the entry from an earlier success if there was one, else null.
     */
    JSONObject msgdelete;
    JSONArray menuitemArray;

    /**
     * Both tasks assign this one reference when they start, and each dismisses it in its
     * onPostExecute.
     */
    ProgressDialog mProgress;


    String messageId,messagedelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedetails);
        sh = PreferenceManager.getDefaultSharedPreferences(this);
        msgbox = (EditText)findViewById(R.id.msg_box);
        menu = (Button)findViewById(R.id.menu);
        respond = (Button)findViewById(R.id.btn_respond_msg);
        delete = (Button)findViewById(R.id.btn_delete_msg);

        menu.setOnClickListener(this);
        respond.setOnClickListener(this);
        delete.setOnClickListener(this);

        // If the extras are missing, getExtras returns null and this throws. The exception is only
        // printed, which leaves messageId and message null, so the box stays empty and a delete
        // would append the text null as msg_id.
        try {
            messageId = getIntent().getExtras().getString("MessageId");
            message = getIntent().getExtras().getString("Message");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(message!=null)
        {
            msgbox.setText(message);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message_details, menu);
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

    @Override
    public void onClick(View v) {
      switch (v.getId())
      {
          // CLEAR_TOP removes the activities above an existing Driver_Menu in the task rather than
          // stacking another one.
          case R.id.menu:
              Intent intent = new Intent(MessageDetails.this, Driver_Menu.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
              break;

          case R.id.btn_respond_msg:
              new send_message().execute();
              break;

              case R.id.btn_delete_msg:
              // The dialog cannot be dismissed with back or an outside touch, so the driver must
              // choose. Only Yes starts the delete, passing messageId as args[0]; No does nothing.
              final AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("Warning");
              builder.setMessage("Do you really want to Delete the message?")
                      .setCancelable(false)
                      .setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                              new RemovemessageAsync().execute(messageId);

                          }
                      })
                      .setNegativeButton("No",  new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {

                          }
                      });
              final AlertDialog alert = builder.create();
              alert.show();
              break;

      }

    }
    /**
     * Sends the text in the box to the operator and shows the server's reply. The outcome travels
     * in the msg field, because the task's return value is always null.
     */
    class send_message extends AsyncTask<String, String, String>
    {

        String msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so back cannot dismiss it while the request runs.
            mProgress = new ProgressDialog(MessageDetails.this);
            mProgress.setMessage("Please wait....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();

        }

        @Override
        protected String doInBackground(String... url) {
            try
            {
                HttpPost post;
                HttpClient client = new DefaultHttpClient();
                // All parameters ride in the query string and the body is empty. Only msg_text is
                // encoded: URLEncoder turns spaces into +, and replace then turns those into %20,
                // so "on my way" becomes on%20my%20way. A literal + in the text is already %2B and
                // is left alone.
                post = new HttpPost(sh.getString("new_url_after_login", "")+"type=msg_transaction_to_operator&from_user_id="+sh.getString("home_driver_id", "")+"&msg_text="+URLEncoder.encode(msgbox.getText().toString(), "UTF-8").replace("+", "%20")+""+"&office_name="+sh.getString("office_name", "")+"&device_type=android");
                post.setHeader("content-type", "application/json");
                HttpResponse response = client.execute(post);
                Log.e("msg_transaction_to_operator url",sh.getString("new_url_after_login", "")+"type=msg_transaction_to_operator&from_user_id="+sh.getString("home_driver_id", "")+"&msg_text="+URLEncoder.encode(msgbox.getText().toString(), "UTF-8").replace("+", "%20")+""+"&office_name="+sh.getString("office_name", "")+"&device_type=android");
                HttpEntity entityResponse = response.getEntity();
                String jsonstring = EntityUtils.toString(entityResponse);
                JSONObject obj = new JSONObject(jsonstring);
                JSONArray res = obj.getJSONArray("DATA");
                // Only the msg of the last DATA entry is kept. An empty array leaves msg null, and
                // any failure sets it to the text shown for an unsent message.
                for(int i=0;i<res.length();i++)
                {
                    JSONObject resobj = res.getJSONObject(i);
                    msg = resobj.getString("msg");

                }


            }
            catch(Throwable t)
            {
                // Any exception or error lands here, whether it comes from the network, the JSON
                // parse, or a missing DATA or msg key.
                msg = "Message can not be sent please try again.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();
            try
            {
                // Only this exact reply counts as success. Any other text, including the failure
                // text, gets an Ok dialog that stays on this screen. A null msg makes equals
                // throw, and the empty catch drops it, so nothing appears once the progress dialog
                // closes.
                if(msg.equals("Message sent Successfully"))
                {
                    AlertDialog.Builder alert_box = new AlertDialog.Builder(MessageDetails.this);
                    System.out.println("Alert builder");
                    alert_box.setMessage(msg);
                    alert_box.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MessageDetails.this, Message_List.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    alert_box.show();
                }
                else {
                    AlertDialog.Builder alert_box = new AlertDialog.Builder(MessageDetails.this);
                    System.out.println("Alert builder");
                    alert_box.setMessage(msg);
                    alert_box.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert_box.show();
                }

            }
            catch(Throwable t)
            {

            }
        }
    }


    /**
     * Deletes the message whose id is args[0] and returns the first DATA entry, or the existing
     * value of msgdelete when anything fails.
     */
    class RemovemessageAsync extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(MessageDetails.this);
            mProgress.setMessage("Loading....");
            mProgress.setIndeterminate(false);
            mProgress.setCancelable(false);
            mProgress.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                HttpPost post1;
                HttpClient client1 = new DefaultHttpClient();
                // msg_id is appended unencoded. This query carries the operation type, office name
                // and id, but no driver id.
                post1 = new HttpPost(sh.getString("new_url_after_login", "") + "type=msg_delete&office_name="+sh.getString("office_name", "") + "&msg_id=" + args[0]);
                post1.setHeader("content-type", "application/json");
                HttpResponse response1 = client1.execute(post1);
                Log.e("msg_transaction_list_driver url",sh.getString("new_url_after_login", "") + "type=msg_delete&office_name="+sh.getString("office_name", "") + "&msg_id=" + args[0]);
                HttpEntity entityResponse1 = response1.getEntity();
                String jsonstring1 = EntityUtils.toString(entityResponse1);
                JSONObject obj = new JSONObject(jsonstring1);
                menuitemArray = obj.getJSONArray("DATA");
                // Only the first entry is read. An empty DATA array throws here and is swallowed
                // along with every other failure.
                msgdelete = menuitemArray.getJSONObject(0);


            } catch (Throwable t) {
            }
            return msgdelete;

        }
        @Override
        protected void onPostExecute(JSONObject result) {
            mProgress.dismiss();
            try {
                // nothing came back from the server
                if (result == null) {
                    return;
                }
                // getString throws JSONException when msg is absent; the exception is printed and
                // the screen stays open. Otherwise the reply is toasted and the list reopens with
                // CLEAR_TOP, whatever the text says.
                messagedelete = result.getString("msg");
                if (messagedelete != null) {
                    Toast.makeText(MessageDetails.this, messagedelete, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MessageDetails.this, Message_List.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
