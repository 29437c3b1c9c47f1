/*
 * Holds shared constants and two helpers. displayMessage sends a broadcast with
 * DISPLAY_MESSAGE_ACTION carrying the text under EXTRA_MESSAGE, and sendNotification posts a fixed
 * "Urgent Job" notification that opens MainActivity.
 */
package com.drarador.delivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CommonUtilities {
 
    // Google project id
    static final String SENDER_ID = "YOUR_SENDER_ID";
 
    /**
     * Tag used on log messages.
     */
    static final String TAG = "Drarador Delivery Driver";
     
 
    /**
     * Receivers must register for this action and read the text with the EXTRA_MESSAGE key.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.drarador.delivery.DISPLAY_MESSAGE";
 
    static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        Log.e("CommonUtils Message", "message");
        context.sendBroadcast(intent);
    }
    
    
    @SuppressLint("NewApi")
	public  void sendNotification(Activity con) {
        
        @SuppressWarnings("static-access")
		NotificationManager mNotificationManager=(NotificationManager) con.getSystemService(con.NOTIFICATION_SERVICE);
    
    	Intent intent = new Intent(con, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
        // instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(con, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	Notification.Builder builder = new Notification.Builder(con);
		// The second setDefaults replaces the first, so the notification uses only the default
		// sound and lights.
		builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.urgent_notification).setTicker("TBMS-Driver")
		.setContentTitle("Urgent Job").setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setContentIntent(pendingIntent).setContentInfo("Info");
		
				
		Notification notifications =builder.build();
		// The fixed id 1 replaces any earlier notification posted with that id instead of adding
		// another.
		mNotificationManager.notify(1, notifications);
  } 
}
