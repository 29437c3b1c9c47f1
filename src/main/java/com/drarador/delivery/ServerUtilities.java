/*
 * Sends bare POST requests to a server endpoint through HttpURLConnection. post turns the endpoint
 * string into a URL and opens a connection. It sends a POST with no body and throws an IOException
 * for any status but 200. Once opened, the connection is disconnected in finally.
 */
package com.drarador.delivery;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static SharedPreferences prefs;
    private static String server_Url;

    /**
     * Issue a POST request to the server.
     */
    private static void post(String endpoint) throws IOException {
        URL url;
        Log.e("trace... ", "8");

        try {

            url = new URL(endpoint);

            Log.e("trace... ", "9");

        } catch (MalformedURLException e) {
            // A malformed URL is rethrown as an unchecked IllegalArgumentException, not an
            // IOException, so callers that catch only IOException will not catch it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        HttpURLConnection conn = null;
        try {

            Log.e("trace... ", "10");
            Log.e("URL", "> " + url);

            conn = (HttpURLConnection) url.openConnection();

            // setDoOutput(true) is needed before getOutputStream can be called.
            conn.setDoOutput(true);

            conn.setUseCaches(false);

            conn.setRequestMethod("POST");

            Log.e("trace... ", "11");

            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");

            OutputStream os = conn.getOutputStream();

            Log.e("trace... ", "13");

            // The stream is closed without any bytes written, so the request body is empty and any
            // data must be in the endpoint's query string.
            os.close();

            Log.e("Registered::", endpoint);

            // Blocks until the server replies; network errors surface here as an IOException.
            int status = conn.getResponseCode();

            // Only 200 counts as success; e.g. 201 or 204 also throws.
            if (status != 200) {
                Log.e("trace... ", "12");
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // conn is null only when openConnection itself threw, so there is nothing to
            // disconnect then.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
