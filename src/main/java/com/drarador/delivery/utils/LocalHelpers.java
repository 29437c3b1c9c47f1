/*
 * Static UI helpers: one opens a web address in the in-app web view, one closes the soft keyboard
 * and one tests for empty strings. openURL first normalises the address, adding a scheme when it
 * lacks one and routing PDF links through an embedded document viewer prefix, then passes it to
 * WebViewActivity.
 */
package com.drarador.delivery.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import com.drarador.delivery.activities.WebViewActivity;

public class LocalHelpers {
    private static String pdf = "https://docs.google.com/gview?embedded=true&url=";

    public static void openURL(Context context, String termsUrl, String title) {
        //if the url doesn't start with http then add http://
        if (!termsUrl.startsWith("http")) {

            //add the http in front
            String url = "http://" + termsUrl;

            //pdf files are opened through the document viewer
            if (url.contains(".pdf")) {
                url = pdf + url;
            }
            WebViewActivity.createNewInstance(context, url, title);
        } else {
            if (URLUtil.isValidUrl(termsUrl)) {

                //pdf files are opened through the document viewer
                if (termsUrl.contains(".pdf")) {
                    String url = pdf + termsUrl;
                    WebViewActivity.createNewInstance(context, url, title);
                } else {
                    WebViewActivity.createNewInstance(context, termsUrl, title);
                }
            } else {
                Toast.makeText(context, "Invalid Url", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method will close soft keyboard
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            // Only a focused EditText is handled; with another view focused, or none, nothing
            // happens.
            if (view != null && view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                editText.setCursorVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmptyOrNullStr(String str) {
        // A string of spaces has a length above 0, so it counts as non-empty.
        if ((str == null) || (str.length() < 1)) {
            return true;
        } else {
            return false;

        }
    }
}
