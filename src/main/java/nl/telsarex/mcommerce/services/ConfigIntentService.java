/*
 * Fetches the app configuration from the server in two steps that share static state. The
 * two-argument constructor reads the config URL, the device type and the screen size from the
 * caller's context into static fields, then starts the service with a "start" extra. The instance
 * the system creates reads those statics in onHandleIntent and posts them to the config endpoint.
 * An intent carrying a "content" string instead is parsed into a Config and passed to the
 * listener. The two-argument constructor has to run before a start intent is handled, or the
 * statics are still null and zero.
 */
package nl.telsarex.mcommerce.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.handlers.ConfigHandler;
import nl.telsarex.mcommerce.models.Config;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ConfigIntentService extends IntentService {
	
	/**
	 * Key of the intent extra that carries raw config JSON to parse.
	 */
	private final String CONTENT = "content";
	
	private Intent intent;

	// Static: the constructor gathers them, and the instance the system creates runs the request.
	private static String configUrl;
	private Config config;
	private static String deviceType;
	private static int devicePixelWidth;
	private static int devicePixelHeight;

	/**
	 * Set per instance through the setter and called on the worker thread once a content intent
	 * parses.
	 */
	private ConfigResultListener mListener;

	public interface ConfigResultListener {
		public void OnConfigResult(Config config);
	}

	public void setOnConfigResultListener(ConfigResultListener listener) {
		mListener = listener;
	}

	/** The system creates the service through this constructor. */
	public ConfigIntentService() {
		super("ConfigIntentService");
	}

	/** Reads the device through the given context: the service itself has none attached yet. */
	public ConfigIntentService(String name, Context context) {
		
		super(name);
		
		// The URL is the base_url resource, then "config", then the access-token query.
		configUrl = context.getString(R.string.base_url) + "config" + "?access_token=token_replacement";
        // The tablet check decides which device code the server receives.
        deviceType = (MCommerce_Utils.isTablet(context))?"android_tablet":"android_smartphone";

        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        devicePixelWidth = display.getWidth();
        devicePixelHeight = display.getHeight();		
        
        Intent intent = new Intent(context, ConfigIntentService.class);
        intent.putExtra("start", true);
		context.startService(intent);
		
	}	

	@Override
	protected void onHandleIntent(Intent intent) {
		this.intent = intent;

		// A missing "start" extra reads as false, so any intent without it takes the parse branch.
		boolean start = intent.getBooleanExtra("start", false);
		String content = intent.getStringExtra(CONTENT);

		if(start) {

			List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
			paramsPost.add(new BasicNameValuePair("device_code", deviceType));
			paramsPost.add(new BasicNameValuePair("device_px_width", devicePixelWidth + ""));
			paramsPost.add(new BasicNameValuePair("device_px_height", devicePixelHeight + ""));
			// The response of this post is not kept, and this branch delivers nothing to the
			// listener.
			NetworkUtil.postRequest(configUrl, paramsPost);


		} 
		else {
			// An intent with neither extra does nothing.
			if (content != null){
				try {
					config = ConfigHandler.parseConfig(content);
					mListener.OnConfigResult(config);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}



	}

	private void onRetry(Intent intent) {
		onHandleIntent(intent);		
	}




}
