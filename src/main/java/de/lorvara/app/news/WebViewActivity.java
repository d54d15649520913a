package de.lorvara.app.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The in-app browser: shows the page at url, with its title, or its source where it has none, in
 * the action bar.
 */
@EActivity
public class WebViewActivity extends AppCompatActivity {

	@Extra
	String url;
	@Extra
	String title;
	@Extra
	String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links inside the page open here too, not in another browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		// Cabine posts have no title, so their source is shown instead.
		getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? source : title);
		// Loaded after setContentView, once the WebView is on screen.
		webView.loadUrl(url);
	}
}
