// Stand-in for Firebase's FirebaseMessagingService (Google's push service can't run here): a plain Service;
// a push is delivered by calling onMessageReceived on the app's subclass with a RemoteMessage, as the host would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
