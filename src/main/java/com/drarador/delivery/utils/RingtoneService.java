/*
 * A started service that plays a raw sound resource chosen through the static ringtoneId and stops
 * it when the service is destroyed.
 */
package com.drarador.delivery.utils;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtoneService extends Service {
    Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Must be set before the service is started, since onStartCommand reads it to build the
     * resource URI from the app package and this id.
     */
    public static int ringtoneId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ringtone = RingtoneManager.getRingtone(this.getApplicationContext(),
                Uri.parse("android.resource://" + this.getApplication().getPackageName() + "/" + ringtoneId));
        ringtone.play();
        return START_NOT_STICKY; //Don't restart service
    }

    @Override
    public void onDestroy() {
        // Stops only the ringtone from the latest start, since each start replaces the field.
        if (ringtone != null)
            ringtone.stop();
        super.onDestroy();
    }

}
