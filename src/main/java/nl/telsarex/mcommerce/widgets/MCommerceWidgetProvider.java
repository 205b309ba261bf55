package nl.telsarex.mcommerce.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.viewpagerindicator.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import nl.telsarex.mcommerce.MCommerceActivity;
import nl.telsarex.mcommerce.models.Banner;
import nl.telsarex.mcommerce.services.BannerService;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MyHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Home-screen widget that fetches banners, downloads each banner image, then rotates the images
 * through UpdateService.
 */
public class MCommerceWidgetProvider extends AppWidgetProvider implements
		BannerService.BannerListener {
	/**
	 * These are static because UpdateService reads bannerImages and positionBanner without a
	 * provider instance. bannerImages is the complete image list of the last finished update; the
	 * rotation thread of an earlier update stops once it is replaced.
	 */
	public static Context mContext;
	public static volatile int positionBanner = 0;
	private static volatile ArrayList<Bitmap> bannerImages;
	private static boolean firstTime = true;
	public Banner[] mBanners;
	/** This update's images, shown as bannerImages once every banner has one. */
	private ArrayList<Bitmap> images;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.e(String.valueOf(getClass()), "onUpdate");
		mContext = context;
		// Each update starts a fresh list. Bitmaps are added in download completion order, not
		// banner order.
		images = new ArrayList<Bitmap>();
		BannerService bannerService = new BannerService(mContext);
		bannerService.setBannerListener(this);
		bannerService.execute();
	}

	@Override
	public void onBannerResult(Banner[] result) {
		mBanners = result;
		// A failed fetch gives null: the widget keeps its current views.
		if (result == null) {
			return;
		}
		for (Banner banner : result) {
			String image = "";
			try {
				// The image name is URL-encoded because it is embedded in the query string. If
				// encoding fails it stays empty.
				image = URLEncoder.encode(banner.getImage(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int width = 600;
			int height = 300;

			// For example: base_url + base_url_images + encoded name + "&width=600&height=300".
			String url = mContext.getString(R.string.base_url)
					+ mContext.getString(R.string.base_url_images)
					+ image
					+ "&width=" + width + "&height=" + height;

			new DownloadImageTask(mContext).execute(url);
		}
	}

	@Override
	public void onDisabled(Context context) {
		// The last widget is removed: the rotation thread stops.
		bannerImages = null;
	}

	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private Context context;

		public DownloadImageTask(Context context) {
			this.context = context;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = MCommerceWidgetProvider
						.getBitmapFromUrl(new URL(urldisplay));
				bitmap = BitmapFactory.decodeStream(in);
				if (in != null)
					in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}

			Log.e(String.valueOf(getClass()), "done parsing");
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download adds null, which still counts toward completion.
			images.add(result);
			// Rotation starts only after every banner has produced a result.
			if (images.size() == mBanners.length) {
				bannerImages = images;

				// Runs 100 updates 3 s apart, about 300 s in total, until a later update replaces
				// bannerImages. An interrupted sleep does not count as an iteration. The index wraps:
				// with 3 banners it goes 1, 2, 0, 1, and so on.
				Thread t = new Thread() {

					int i = 0;

					public void run() {
						while (i != 100 && bannerImages == images) {
							context.startService(new Intent(context,
									UpdateService.class));
							positionBanner = (positionBanner >= mBanners.length - 1) ? 0
									: positionBanner + 1;
							try {
								sleep(3000);
								i++;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};

				t.start();

			}
		}
	}

	public static class UpdateService extends Service {
		private RemoteViews updateViews;

		@Override
		public void onStart(Intent intent, int startId) {
			Log.e(String.valueOf(getClass()), "onStart");

			RemoteViews updateViews = buildUpdate(this);

			ComponentName thisWidget = new ComponentName(this,
					MCommerceWidgetProvider.class);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, updateViews);
		}

		public RemoteViews buildUpdate(Context context) {
			Log.e(String.valueOf(getClass()), "buildUpdate");

			// firstTime is only read, never cleared, so every build creates a fresh RemoteViews.
			if (firstTime) {
				updateViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_message);
				Log.e(String.valueOf(getClass()), "start timer");
			}

			// bannerImages is null until an update has loaded every banner. The index may still
			// come from an earlier update's longer list, so it wraps within this one.
			if (bannerImages != null) {
				updateViews.setImageViewBitmap(R.id.ivWidget,
						bannerImages.get(positionBanner % bannerImages.size()));
				// Shows the zero-based banner index.
				updateViews.setTextViewText(R.id.tvWidget, positionBanner + "");
			}

			Intent intent = new Intent(context, MCommerceActivity.class);

			// Tapping the widget opens MCommerceActivity.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);

			updateViews.setOnClickPendingIntent(R.id.layout, pendingIntent);

			return updateViews;
		}

		@Override
		public IBinder onBind(Intent intent) {
			Log.e(String.valueOf(getClass()), "onBind");
			// We don't need to bind to this service
			return null;
		}
	}

	/**
	 * Returns null on any failure, including HTTP errors thrown by execute.
	 */
	private static InputStream executeBitmapRequest(HttpUriRequest httpRequest,
			HttpClient httpClient) {
		InputStream in = null;
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			
			in = entity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public static InputStream getBitmapFromUrl(URL url) {
		MyHttpClient mClient = new MyHttpClient();
		HttpClient httpclient = new DefaultHttpClient();
		httpclient = mClient.sslClient(httpclient);
		HttpGet httpGet = new HttpGet(url.toString());

		return executeBitmapRequest(httpGet, httpclient);
	}
}
