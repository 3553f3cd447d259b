package com.jalterix;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalterix.mvk.R;

/**
 * Shows the company's web page (web_host) inside the app.
 */
public class VisitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; the platform throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_visit);
		WebView web = (WebView) findViewById(R.id.webview);
		// Links open in this view instead of the browser.
		web.setWebViewClient(new WebViewClient());
		// The address is the web_host string resource, so it is changed there and not in code.
		web.loadUrl(getString(R.string.web_host));
	}
}
