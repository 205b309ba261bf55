/*
 * Opens the address given in the "url" extra in a full-screen WebView without a title bar, fading
 * the layout in over one second. Links followed from that page load in the same WebView.
 */
package nl.telsarex.mcommerce.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.viewpagerindicator.R;

public class ShareWidget extends Activity {

	private WebView wvShare;
	private LinearLayout llShareWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_widget);

		// The launching intent must carry extras, since getExtras is used directly here.
		String url = getIntent().getExtras().getString("url");

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(1000);

		llShareWidget = (LinearLayout) findViewById(R.id.llShareWidget);
		llShareWidget.startAnimation(fadeIn);
		wvShare = (WebView) findViewById(R.id.wvShare);
		wvShare.setWebViewClient(new HelloWebViewClient());
		wvShare.loadUrl(url);
	}

	/**
	 * Loads each clicked link in the same view and returns true, so navigation stays in this
	 * activity instead of handing the link to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
