/*
 * Downloads the banner list from base_url + "banners" in the background, parses it into Banner
 * objects and hands the array to a listener on the UI thread.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.handlers.BannerHandler;
import nl.telsarex.mcommerce.models.Banner;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

public class BannerService extends AsyncTask<String, Void, Banner[]> {
	private String contentFromUrl;

	private BannerListener mBannerListener;
	
	private String BASE_URL = "";


	public BannerService(Context ctx) {
		BASE_URL = ctx.getResources().getString(R.string.base_url);
	}

	public void setBannerListener(BannerListener listener) {
		mBannerListener = listener;
	}

	@Override
	protected Banner[] doInBackground(String... params) {
		contentFromUrl = NetworkUtil.getContentFromUrl(BASE_URL + "banners" + "?access_token=token_replacement");
		// A failed download yields null instead of a parse attempt.
		return contentFromUrl == null ? null : BannerHandler.parseBannerObject(contentFromUrl);
	}

	@Override
	protected void onPostExecute(Banner[] result) {
		super.onPostExecute(result);
		// There is no null check, so setBannerListener must be called before execute, and the
		// listener must accept a null array.
		mBannerListener.onBannerResult(result);
	}

	public interface BannerListener {
		public void onBannerResult(Banner[] result);
	}
}
