/*
 * Shows the bundled help.html asset in a WebView, with the launcher icon at the left of the title.
 */
package com.garririx.droid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Activity to show application help
 */
public class HelpActivity extends Activity {
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The icon feature is requested before setContentView, and its drawable is set after it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.help);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.loadUrl("file:///android_asset/help.html");
        // A zero colour makes the WebView background transparent.
        mWebView.setBackgroundColor(0x00000000);
	}

}
