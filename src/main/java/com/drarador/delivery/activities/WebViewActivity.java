/*
 * Shows a web page in a full-screen WebView, with a progress panel covering it until loading
 * finishes. Callers start it through createNewInstance, which puts the URL and title into static
 * fields before launching the activity. onCreate then reads the static URL, so that assignment
 * must come before the activity is created. Back presses step through the WebView's history before
 * leaving the screen.
 */
package com.drarador.delivery.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drarador.delivery.R;

public class WebViewActivity extends Activity implements View.OnClickListener {
	private static String TAG = WebViewActivity.class.getCanonicalName();
	private TextView doneTxt;
	private WebView wvHelp;
	private LinearLayout llProgressBar;
	private static String webUrl = "", titleText = "";
	private Toolbar toolbar;
	private ImageButton ibBack;

	/**
	 * The URL and title are static, so every instance shares them and each call replaces the
	 * previous values. NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP reuses an
	 * existing instance in the task and clears the activities above it.
	 */
	public static void createNewInstance(Context context, String cusWebUrl, String cusTitleText) {
		webUrl = cusWebUrl;
		titleText = cusTitleText;
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		wvHelp = (WebView) findViewById(R.id.wvHelp);

		llProgressBar = (LinearLayout) findViewById(R.id.webViewllProgressBar);
		llProgressBar.setVisibility(View.VISIBLE);

		wvHelp.getSettings().setLoadsImagesAutomatically(true);
		wvHelp.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvHelp.getSettings().setDomStorageEnabled(true);
		// INVISIBLE keeps the WebView's layout space while the progress panel shows, so nothing
		// shifts when it appears.
		wvHelp.setVisibility(View.INVISIBLE);

		wvHelp.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Only a report of exactly 100 swaps the panel for the page; partial progress
				// leaves the panel up.
				if (progress == 100) {
					llProgressBar.setVisibility(View.GONE);
					wvHelp.setVisibility(View.VISIBLE);
				}
			}
		});
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		wvHelp.setWebViewClient(new WebViewClient());
		wvHelp.getSettings().setJavaScriptEnabled(true);
		// webUrl must be non-null here, since a null passed to createNewInstance would make trim
		// throw.
		String url = webUrl.trim();
		wvHelp.loadUrl(url);

	}

	@Override
	public void onBackPressed() {
		if (wvHelp.canGoBack()) {
			wvHelp.goBack();
		} else {
			// Let the system handle the back button
			super.onBackPressed();

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}
}
