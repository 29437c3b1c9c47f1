/*
 * Checks WebService against the office server that OfficeTest provides. Each test first points the
 * default SharedPreferences key new_url_after_login at that server's web service path. One test
 * checks that only the right password gives a login success with driver id 12, and that the
 * database keeps the login session flag. The other checks that once actions are put in the
 * server's failing map, the same WebService instance returns null for them rather than an earlier
 * reply.
 */
package com.drarador.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;

public class WebServiceTest extends OfficeTest {
    @Test
    public void driverLogsInOnlyWithTheRightPassword() throws Exception {
        // commit() writes the key synchronously before the WebService reads its settings.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("new_url_after_login", server.base() + "/taxi_app/WebServices/vshopv10delivery.php?").commit();
        WebService webService = new WebService(context);
        JSONObject reply = webService.checkDriverLogin("test", "test", "demo one", "");
        assertEquals("Login Success", reply.getString("msg"));
        assertEquals("12", reply.getString("driver_id"));
        DatabaseHandler db = new DatabaseHandler(context);
        db.updateLoginSession("yes");
        assertEquals("yes", db.getLoginSessionInfo());

        // A fresh WebService, so nothing held by the first instance can affect the wrong-password
        // case.
        reply = new WebService(context).checkDriverLogin("test", "wrong", "demo one", "");
        assertEquals("Invalid username or password", reply.getString("msg"));
    }

    /** A request that fails after earlier successful ones gives nothing, not an earlier request's answer. */
    @Test
    public void aFailedRequestDoesNotReturnTheLastAnswer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("new_url_after_login", server.base() + "/taxi_app/WebServices/vshopv10delivery.php?").commit();
        WebService webService = new WebService(context);
        assertEquals("Login Success", webService.checkDriverLogin("test", "test", "demo one", "").getString("msg"));
        assertEquals("Your password change successfully", webService.changePassword("test", "demo one", "test", "new").getString("msg"));
        // Keys are the action names of the calls below. driver_changepass gets 200 rather than
        // 500, yet its assertion still expects null.
        server.failing.put("driver_login", 500);
        server.failing.put("driver_changepass", 200);
        server.failing.put("driver_queue_status", 500);
        assertNull(webService.checkDriverLogin("test", "new", "demo one", ""));
        assertNull(webService.changePassword("test", "demo one", "new", "newer"));
        // The driver name is passed with its space already written as %20, unlike in the login and
        // password calls.
        assertNull(webService.queuestatus("demo%20one"));
    }
}
