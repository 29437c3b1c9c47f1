package com.drarador.delivery;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;

public class WebServiceTest extends OfficeTest {
    @Test
    public void driverLogsInOnlyWithTheRightPassword() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("new_url_after_login", server.base() + "/taxi_app/WebServices/vshopv10delivery.php?").commit();
        WebService webService = new WebService(context);
        JSONObject reply = webService.checkDriverLogin("test", "test", "demo one", "");
        assertEquals("Login Success", reply.getString("msg"));
        assertEquals("12", reply.getString("driver_id"));
        DatabaseHandler db = new DatabaseHandler(context);
        db.updateLoginSession("yes");
        assertEquals("yes", db.getLoginSessionInfo());

        reply = new WebService(context).checkDriverLogin("test", "wrong", "demo one", "");
        assertEquals("Invalid username or password", reply.getString("msg"));
    }
}
