/*
 * Acts as the app's Application object and as a static toolbox. onCreate stores the instance that
 * getInstance returns, so static helpers that need a Context can fall back to it.
 * generateAccessToken fetches the OAuth token into shared preferences, and getAccessToken reads it
 * back from there. Once setAppConfig has stored a Config, setAppColors derives the colours and the
 * brightness that the drawables and screens read. Static fields hold state shared across screens,
 * and the cart service helper is created on first request.
 */
package nl.telsarex.mcommerce.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.viewpagerindicator.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.telsarex.mcommerce.MCommerceActivity;
import nl.telsarex.mcommerce.activities.MultipaneInfoActivity;
import nl.telsarex.mcommerce.activities.SixpackInfoActivity;
import nl.telsarex.mcommerce.adapters.ProductSimpleCursorAdapter;
import nl.telsarex.mcommerce.fceonline.BuildConfig;
import nl.telsarex.mcommerce.models.Config;
import nl.telsarex.mcommerce.services.CartServiceHelper;
import nl.telsarex.mcommerce.services.ServiceContract;
import nl.telsarex.mcommerce.widgets.ShareWidget;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The application: holds the config with the colours taken from it, the shared image loader and
 * caches, and the access token (prefs "MCommercePrefs", key "access_token").
 */
public class MCommerce_Utils extends Application {

	private static final String TAG = "MCommerce_Utils";
	private static final String PREFS = "MCommercePrefs";
	private static final String ACCESS_TOKEN = "access_token";

	/** Share pages opened in ShareWidget, by network: 0 Twitter, 1 Facebook, 2 Google+, 3 Hyves. */
	private static final String[] SHARE_URLS = { "https://twitter.com/intent/tweet?text=",
			"https://www.facebook.com/sharer/sharer.php?u=", "https://plus.google.com/share?url=",
			"http://www.hyves.nl/respect/button?url=" };
	/**
	 * One past the last share URL index; share sends this value to the system chooser instead of
	 * ShareWidget.
	 */
	private static final int SHARE_MORE = 4;

	/**
	 * Set in onCreate and null before it, which getInstance and the null-context fallbacks depend
	 * on.
	 */
	private static MCommerce_Utils sInstance;

	public static ImageLoader sImageLoader;
	public static DisplayImageOptions sImageLoaderOptions;
	/** [0] products, [1] totals of the last loaded cart; null when nothing is cached. */
	public static MatrixCursor[] tempShoppingCart;
	public static ProductSimpleCursorAdapter tempAdapter;
	public static LocationManager sLocationManager;
	/** Brightness (0..1) of the primary colour; below 0.5 the action bar uses white icons. */
	public static double sBrightness = 1.0;

	public boolean SHOPPINGCART_UPDATE_NEEDED;

	private DisplayMetrics mMetrics;
	private Config mAppConfig;
	/**
	 * The three colours keep these grey defaults until setAppColors runs.
	 */
	private int mPrimaryColor = Color.LTGRAY;
	private int mSecondaryColor = Color.DKGRAY;
	private int mHeaderColor = Color.GRAY;
	private CartServiceHelper mCartServiceHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that the static helpers can use the Application as a Context from here
		// on.
		sInstance = this;
		mMetrics = getResources().getDisplayMetrics();
		sLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	public static MCommerce_Utils getInstance() {
		return sInstance;
	}

	public static boolean isDebugMode() {
		return BuildConfig.DEBUG;
	}

	/**
	 * True on Froyo and every older release, since the check is less than or equal.
	 */
	public static boolean isFroyo() {
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
	}

	/**
	 * Large and xlarge screens count as tablets. Decided from the configuration, because
	 * MCommerceActivity empties the shared metrics just before asking.
	 */
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits of screenLayout; small and normal are below LARGE, so
		// only large and xlarge pass.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Turns a raw reply from NetworkUtil into what the screens show: a timeout message for no reply
	 * (null or ""), "200" for an empty success or JSON without an error, the error's message for an
	 * error reply, and any other text unchanged.
	 */
	public static String getRequestResult(String content) {
		// An empty body counts as no reply, the same as null.
		if (content == null || content.length() == 0) {
			return ServiceContract.TIMEOUT_MESSAGE;
		}
		try {
			JSONObject json = new JSONObject(content);
			// isNull is true both when the key is missing and when it holds JSON null, so {}
			// counts as success as well.
			if (json.isNull(ServiceContract.ERROR)) {
				return ServiceContract.SUCCESS;
			}
			// For an error object whose message is "Bad request" the result is "Bad request"; an
			// error object without a message falls back to the raw content.
			JSONObject error = json.optJSONObject(ServiceContract.ERROR);
			// The error is an object with code and message, or a value next to a top-level message.
			if (error != null) {
				return error.optString(ServiceContract.MESSAGE, content);
			}
			// With a non-object error and no top-level message, the raw content is returned.
			return json.optString(ServiceContract.MESSAGE, content);
		} catch (Exception e) {
			// Text that isn't a JSON object, such as an HTML page, ends up here and is shown as
			// received.
			return content;
		}
	}

	public static String getAccessToken(Context context) {
		if (context == null) {
			context = getInstance();
		}
		// An empty string means that no token has been stored yet.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ACCESS_TOKEN, "");
	}

	/**
	 * Requests a new access token and stores it. Mode 1 waits for it (callers are worker threads
	 * that repeat their request right after); mode 2 fetches it on a new thread and then tells the
	 * MCommerceActivity passed as context.
	 */
	public static void generateAccessToken(int mode, final Context context) {
		// Preferences and resources are read through the application context; a null context uses
		// the Application instance directly.
		final Context appContext = context == null ? getInstance() : context.getApplicationContext();
		// Every mode other than 2 takes the blocking path, not only mode 1.
		if (mode == 2) {
			// The caller returns at once; setTokenRetrieved is then called on this worker thread,
			// and the cast throws ClassCastException if context is not an MCommerceActivity.
			new Thread() {
				@Override
				public void run() {
					// Also without a token: the config request then fails and offers retry or quit.
					requestAccessToken(appContext);
					((MCommerceActivity) context).setTokenRetrieved();
				}
			}.start();
		} else {
			// Blocks the calling thread until the request has finished or failed.
			requestAccessToken(appContext);
		}
	}

	/**
	 * POSTs the client credentials to base_url + oauth/token and stores "access_token" from the
	 * reply. Without a reply or token it stores nothing.
	 */
	private static void requestAccessToken(Context context) {
		try {
			HttpParams params = new BasicHttpParams();
			// Both connecting and each wait for data are bounded by TIMEOUT_TIME.
			HttpConnectionParams.setConnectionTimeout(params, ServiceContract.TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(params, ServiceContract.TIMEOUT_TIME);
			// sslClient registers http and https on this client's own scheme registry and returns
			// the same client, with the timeouts above.
			HttpClient client = new MyHttpClient().sslClient(new DefaultHttpClient(params));
			// The two strings are joined directly, so one of them must supply the slash between
			// them.
			HttpPost post = new HttpPost(context.getString(R.string.base_url) + context.getString(R.string.request_token));
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("client_id", context.getString(R.string.client_id)));
			form.add(new BasicNameValuePair("client_secret", context.getString(R.string.client_secret)));
			form.add(new BasicNameValuePair("grant_type", context.getString(R.string.grant_type)));
			// The three fields are sent as an application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(form));
			HttpResponse response = client.execute(post);
			// A non-JSON body makes the JSONObject constructor throw, and a reply without
			// access_token makes getString throw; either way the save below is skipped.
			String token = new JSONObject(EntityUtils.toString(response.getEntity())).getString(ACCESS_TOKEN);
			// commit writes synchronously, so getAccessToken sees the token as soon as this
			// returns.
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ACCESS_TOKEN, token).commit();
		} catch (Exception e) {
			// Every network or parsing failure ends here and is only logged; callers see an
			// unchanged token.
			Log.e(TAG, "No access token: " + e);
		}
	}

	public static float calculatePixels(Context context, float value, int unit) {
		// Converts a value in the given TypedValue unit to pixels; 16 in COMPLEX_UNIT_DIP at
		// density 2.0 gives 32.
		return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
	}

	/** Index p holds quantity p + 1, from "1" to "amount". */
	public static String[] createQuantityArray(int amount, boolean flag) {
		// An amount of 3 gives "1", "2", "3"; 0 gives an empty array, and a negative amount throws
		// NegativeArraySizeException.
		String[] quantities = new String[amount];
		for (int i = 0; i < amount; i++) {
			quantities[i] = "" + (i + 1);
		}
		return quantities;
	}

	/** Shows the progress view while an image loads and hides it once loading ends. */
	public static ImageLoadingListener setImageLoaderListener(final View progress) {
		return new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				show(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				show(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				show(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				show(View.GONE);
			}

			private void show(int visibility) {
				// A null progress view is allowed; the listener then does nothing.
				if (progress != null) {
					progress.setVisibility(visibility);
				}
			}
		};
	}

	public static void setAlpha(View view, float alpha) {
		// Honeycomb and later have View.setAlpha; older releases get the same look from an
		// animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		} else {
			// A zero-length animation from alpha to the same alpha, held by setFillAfter, leaves
			// the view drawn at that opacity; any later animation on the view replaces it.
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	/** Shares text on a network (0 Twitter, 1 Facebook, 2 Google+, 3 Hyves) or, for 4, through any app. */
	public static void share(Activity activity, int network, String text) {
		// Index 4 goes through the chooser, so any installed app that takes plain text can share
		// it.
		if (network == SHARE_MORE) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			activity.startActivity(Intent.createChooser(intent, null));
		} else {
			Intent intent = new Intent(activity, ShareWidget.class);
			// The text is URL-encoded and appended, so "a b" becomes "a+b"; a network index below
			// 0 or above 4 throws ArrayIndexOutOfBoundsException.
			intent.putExtra("url", SHARE_URLS[network] + URLEncoder.encode(text));
			activity.startActivity(intent);
		}
	}

	/** Opens the app maker's info page that the free package's banner advertises. */
	public static void openBanner(Activity activity) {
		// Tablets, as isTablet decides from the screen size, get the multipane info screen and
		// phones get the sixpack one.
		activity.startActivity(new Intent(activity, isTablet(activity) ? MultipaneInfoActivity.class
				: SixpackInfoActivity.class));
	}

	public DisplayMetrics getMetrics() {
		return mMetrics;
	}

	public void setMetrics(DisplayMetrics metrics) {
		mMetrics = metrics;
	}

	public Config getAppConfig() {
		return mAppConfig;
	}

	public void setAppConfig(Config config) {
		mAppConfig = config;
	}

	/** Takes the primary, secondary and header colours ({r, g, b}) and the brightness from the config. */
	public void setAppColors() {
		// Needs setAppConfig first, and each colour array needs at least three entries, read as
		// red, green and blue.
		mPrimaryColor = toColor(mAppConfig.getPrimaryColor());
		mSecondaryColor = toColor(mAppConfig.getSecondaryColor());
		mHeaderColor = toColor(mAppConfig.getHeaderColor());
		// Weighs the 0 to 255 channels by 0.299, 0.587 and 0.114 and divides by 255: white gives
		// 1.0, pure blue 0.114, and grey 128,128,128 about 0.502.
		sBrightness = (0.299 * Color.red(mPrimaryColor) + 0.587 * Color.green(mPrimaryColor) + 0.114 * Color
				.blue(mPrimaryColor)) / 255;
	}

	private static int toColor(int[] rgb) {
		return Color.rgb(rgb[0], rgb[1], rgb[2]);
	}

	public int getPrimaryColor() {
		return mPrimaryColor;
	}

	public int getSecondaryColor() {
		return mSecondaryColor;
	}

	public int getHeaderColor() {
		return mHeaderColor;
	}

	/** A new translucent primary-colour highlight for pressed and selected items. */
	public Drawable getPressedState() {
		// Alpha 60 of 255, about 24 percent opacity over the primary colour; each call returns a
		// new drawable, so callers never share one instance.
		return new ColorDrawable(Color.argb(60, Color.red(mPrimaryColor), Color.green(mPrimaryColor),
				Color.blue(mPrimaryColor)));
	}

	/** A new tab background: the pressed highlight when selected, plain otherwise. */
	public Drawable setupTabBackground(Context context) {
		StateListDrawable background = new StateListDrawable();
		// StateListDrawable takes the first matching entry, so the selected state must come before
		// the empty set, which matches every state.
		background.addState(new int[] { android.R.attr.state_selected }, getPressedState());
		background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return background;
	}

	public List<String> getAllowedScannerApps() {
		// Arrays.asList gives a fixed-size list; adding or removing throws
		// UnsupportedOperationException.
		return Arrays.asList(getResources().getStringArray(R.array.allowed_scanners));
	}

	public CartServiceHelper getCartServiceHelper() {
		// Created on first request and reused for the rest of the process.
		if (mCartServiceHelper == null) {
			mCartServiceHelper = new CartServiceHelper(this);
		}
		return mCartServiceHelper;
	}
}
