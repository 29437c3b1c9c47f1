/*
 * Binds a list of messages to message_list_row views, showing each text with double spaces
 * collapsed, and opens MessageDetails with that message's id and text when its reply icon is
 * tapped.
 */
package com.drarador.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
    /**
     * Static, so all instances share one list, and each constructor replaces the list for every
     * adapter that exists.
     */
    private static ArrayList<Message> messagelist;
    ProgressDialog mProgress;
    JSONObject msgdelete;
    int currentposition;

    String message;
    /**
     * Caches the two row views so a recycled row is not searched again.
     */
    static class ViewHolder {


        TextView message;
        ImageView replymsg;
    }

    private LayoutInflater mInflater;
    JSONArray menuitemArray;
    SharedPreferences preferences;
    private Context context;
    public MessageAdapter(Context context, ArrayList<Message> results) {
        this.context=context;
        messagelist = results;
        mInflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;



        // Inflates and tags only new rows; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.message_list_row, null);
            holder = new ViewHolder();
            holder.message = (TextView) convertView
                    .findViewById(R.id.message);
            holder.replymsg=(ImageView)convertView.findViewById(R.id.replymsg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each non-overlapping pair of spaces becomes one, in a single pass, so three spaces
        // become two rather than one.
        holder.message.setText(String.valueOf(messagelist.get(position).getMessage().replace("  ", " ")));
        // The listener is set again on every bind because recycled rows keep an old one that holds
        // the earlier position.
        holder.replymsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MessageDetails.class);
                intent.putExtra("MessageId",messagelist.get(position).getMessageId());
                intent.putExtra("Message",messagelist.get(position).getMessage().replace("  ", " "));
                context.startActivity(intent);
            }
        });



        return convertView;
    }


    @Override
    public int getCount() {
        // The row count follows the shared static list, so it changes when another adapter
        // replaces that list.
        return messagelist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Message at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
