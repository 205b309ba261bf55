/*
 * Loads the app configuration off the main thread. The constructor reads the default display size
 * from the given context. doInBackground posts the device code and pixel size to the config
 * endpoint and parses the reply. onPostExecute then applies the result on the main thread. Error
 * code 0 stores the config and colors in the shared MCommerce_Utils instance and marks the
 * activity as loaded, an invalid-token code requests a new token, and a null result shows a
 * retry-or-quit dialog. The context is cast to MCommerceActivity on success and to Activity on
 * failure, so it has to be that activity.
 */
package nl.telsarex.mcommerce.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.MCommerceActivity;
import nl.telsarex.mcommerce.handlers.ConfigHandler;
import nl.telsarex.mcommerce.models.Config;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfigService extends AsyncTask<Void, Void, Config> {

	private Context mContext;
	private String configUrl;
	private String deviceType;
	private int devicePixelWidth;
	private int devicePixelHeight;

	public ConfigService(Context context) {

		mContext = context;
		configUrl = context.getString(R.string.base_url) + "config"
				+ "?access_token=token_replacement";

		// The device code is fixed to smartphone; unlike ConfigIntentService, no tablet check is
		// made.
		deviceType = "android_smartphone";

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		devicePixelWidth = display.getWidth();
		devicePixelHeight = display.getHeight();

	}

	@Override
	protected Config doInBackground(Void... params) {

		List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
		paramsPost.add(new BasicNameValuePair("device_code",
				deviceType));
		paramsPost.add(new BasicNameValuePair("device_px_width",
				devicePixelWidth + ""));
		paramsPost.add(new BasicNameValuePair("device_px_height",
				devicePixelHeight + ""));
		// config stays null when the response is null or when posting or parsing throws, and a
		// null result is what brings up the retry dialog.
		Config config = null;
		try {

			String response = NetworkUtil.postRequest(configUrl, paramsPost);
			if (response == null) {
				config = null;
			} else {
				config = ConfigHandler.parseConfig(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}

	@Override
	protected void onPostExecute(Config result) {
		super.onPostExecute(result);
		if (result != null){
			
			// An error code that is neither 0 nor INVALID_ACCESSTOKEN ends here with no dialog and
			// no callback.
			if(result.getErrorCode() == 0) {
				MCommerce_Utils.getInstance().setAppConfig(result);
				MCommerce_Utils.getInstance().setAppColors();		
				((MCommerceActivity)mContext).setConfigLoaded();
			}
			else if(result.getErrorCode() == ServiceContract.ErrorContract.INVALID_ACCESSTOKEN){
				MCommerce_Utils.generateAccessToken(2, mContext);
			}
			
		}
		
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setMessage("Data kon niet worden geladen");

			builder.setPositiveButton("Opnieuw proberen",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							// Retry builds a new task because an AsyncTask instance can be
							// executed only once.
							ConfigService configService = new ConfigService(mContext);
							configService.execute();

						}
					})
					.setNegativeButton("Afsluiten", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Quit ends the whole process, not just this activity.
							System.exit(0);
						}
					});

			final AlertDialog alert = builder.create();

			// The dialog is only shown while the activity is not finishing, since its window may
			// already be going away.
			if(!((Activity)mContext).isFinishing())
			alert.show();
		}


	}
}
