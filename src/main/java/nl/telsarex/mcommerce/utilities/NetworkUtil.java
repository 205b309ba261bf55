/*
 * Sends GET, POST, PUT and DELETE requests with Apache HttpClient and returns each reply body as
 * one string; it also offers small location and connectivity checks. Each request method first
 * records its method, URL and form fields in static fields. It then replaces the token_replacement
 * placeholder in the URL with the value from MCommerce_Utils.getAccessToken and passes the request
 * to executeRequest. When the reply is JSON whose error code equals INVALID_ACCESSTOKEN,
 * executeRequest obtains a new token and replays the recorded request through the same public
 * method. The recorded fields hold only the latest call, so the replay repeats whichever request
 * set them last.
 */
package nl.telsarex.mcommerce.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import nl.telsarex.mcommerce.services.ServiceContract;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtil {

	/**
	 * Method code of the latest request, one of GET, POST, PUT or DELETE, read when replaying it.
	 */
	private static int sRequest;
	/**
	 * URL of the latest request with its placeholder still in it, so a replay picks up the renewed
	 * token.
	 */
	private static String sUrl;
	public static final int DELETE = 3;
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int PUT = 4;
	public static final int RETURN_CODE_LOCATION_SETTING = 10;
	public static final String TAG = "NetworkUtil";
	private static NetworkUtil mSingleton = null;
	/**
	 * Form fields of the latest POST or PUT; GET and DELETE leave the previous value in place.
	 */
	private static List<NameValuePair> sParams;
	/** True while executeRequest repeats a request after renewing the token, so it repeats once. */
	private static boolean sRepeating;

	/**
	 * Lazily creates a single instance; every other member is static.
	 */
	public static NetworkUtil getInstance() {
		if (mSingleton == null) {
			mSingleton = new NetworkUtil();
		}
		return mSingleton;
	}

	public static String getContentFromUrl(String url) {
		sRequest = GET;
		sUrl = url;
		MyHttpClient myClient = new MyHttpClient();
		// Unlike POST and PUT, this client gets no timeouts from setupHTTPConnection.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient = myClient.sslClient(httpclient);
		if (url.contains("token_replacement"))
			url = url.replace("token_replacement", MCommerce_Utils.getAccessToken(null));
		HttpGet request = new HttpGet(url);

		return executeRequest(request, httpclient);
	}

	public static String putRequest(String url, List<NameValuePair> params) {
		String result = null;
		sRequest = PUT;
		sUrl = url;
		sParams = params;
		MyHttpClient myClient = new MyHttpClient();
		HttpClient httpclient = setupHTTPConnection();
		httpclient = myClient.sslClient(httpclient);
		// Replaced without a contains check; String.replace leaves a URL without the placeholder
		// unchanged.
		url = url.replace("token_replacement", MCommerce_Utils.getAccessToken(null));
		HttpPut put = new HttpPut(url);

		try {
			put.setEntity(new UrlEncodedFormEntity(params));
			result = executeRequest(put, httpclient);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String deleteRequest(String url) {
		sRequest = DELETE;
		sUrl = url;
		MyHttpClient myClient = new MyHttpClient();
		HttpClient httpclient = new DefaultHttpClient();
		httpclient = myClient.sslClient(httpclient);
		url = url.replace("token_replacement",
				MCommerce_Utils.getAccessToken(null));
		HttpDelete delete = new HttpDelete(url);
		return executeRequest(delete, httpclient);
	}

	public static String postRequest(String url, List<NameValuePair> nameValuePairs) {
		sRequest = POST;
		sUrl = url;
		sParams = nameValuePairs;
		String result = null;
		HttpPost httppost;
		try {
			MyHttpClient myClient = new MyHttpClient();
			if (url.contains("token_replacement"))
				url = url.replace("token_replacement", MCommerce_Utils.getAccessToken(null));
			httppost = new HttpPost(url);
			HttpClient httpclient = setupHTTPConnection();
			httpclient = myClient.sslClient(httpclient);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			result = executeRequest(httppost, httpclient);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static HttpClient setupHTTPConnection() {
		HttpParams httpParameters = new BasicHttpParams();
		// TIMEOUT_TIME is in milliseconds: it allows 20 s to connect and at most 20 s of silence
		// while reading.
		HttpConnectionParams.setConnectionTimeout(httpParameters, ServiceContract.TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParameters, ServiceContract.TIMEOUT_TIME);
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Returns the body with its lines joined; "200" for a 200 reply with an empty body; null on a
	 * connect timeout; and whatever was read, usually "", on another I/O failure. Error statuses
	 * still return their body, and 401, 400 and 404 bodies are also logged.
	 */
	private static String executeRequest(HttpUriRequest request, HttpClient httpclient) {
		String result = null;
		InputStream is = null;
		HttpResponse response;
		StringBuilder sb = new StringBuilder();
		try {
			response = httpclient.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			String line;
			HttpEntity entity = response.getEntity();
			// A reply without a body (such as 204) has no entity and reads as an empty body.
			is = entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
			// readLine drops line endings, so a body with the lines "a" and "b" comes back as
			// "ab".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			// Server asked for a new token: renew it and repeat the last request
			JSONObject error = null;
			try {
				error = new JSONObject(sb.toString()).optJSONObject("error");
			} catch (JSONException e) {
				// Not JSON (such as a content page), so no error code.
			}
			if (error != null && error.optInt("code") == ServiceContract.ErrorContract.INVALID_ACCESSTOKEN && !sRepeating) {
				Log.e(TAG, "RETRIEVING NEW TOKEN");
				MCommerce_Utils.generateAccessToken(1, null);
				// sUrl still holds the placeholder, so the repeated call inserts the renewed
				// token. The repeat is made once; its reply is returned even if it asks again.
				sRepeating = true;
				try {
					// Each public method sets sRequest, sUrl and sParams again to the same values
					// before its own executeRequest call, which then sees sRepeating as true.
					switch (NetworkUtil.sRequest) {
					case GET:
						return getContentFromUrl(sUrl);
					case POST:
						return postRequest(sUrl, sParams);
					case PUT:
						return putRequest(sUrl, sParams);
					case DELETE:
						return deleteRequest(sUrl);
					}
				} finally {
					// Reset in finally so that a later, unrelated request can trigger a renewal
					// again, even if the replay throws.
					sRepeating = false;
				}
			}
			if (statusCode == HttpStatus.SC_OK) {

				if (sb.length() == 0) {
					// Gives callers a non-empty marker, "200", for a successful reply with no
					// body.
					return "" + statusCode;
				}
			} else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
				Log.e(TAG, "" + HttpStatus.SC_UNAUTHORIZED + " = " + sb.toString());
			} else if (statusCode == HttpStatus.SC_BAD_REQUEST || statusCode == HttpStatus.SC_NOT_FOUND) {
				Log.e(TAG, "" + HttpStatus.SC_BAD_REQUEST + " || " + HttpStatus.SC_NOT_FOUND + " = " + sb.toString());
			}
		} catch (ConnectTimeoutException e) {
			return result;
		} catch (HttpHostConnectException e) {
			Log.w(TAG, "host unreachable");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = sb.toString();
		return result;
	}

	/**
	 * Asks for the best enabled provider with fine accuracy. If that provider has no last fix, it
	 * tries the network provider when the best was GPS, and GPS otherwise. Returns null when
	 * neither has a fix; MCommerce_Utils.sLocationManager must already be set.
	 */
	public static Location getLastKnownUserLocation() {
		final LocationManager lm = MCommerce_Utils.sLocationManager;
		final Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = lm.getBestProvider(crit, true);
		Location loc = lm.getLastKnownLocation(provider);
		if (loc == null) {
			Log.w(TAG, "failed to get location, try other provider? = " + provider);
			if (provider.equals(LocationManager.GPS_PROVIDER)) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} else {
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}
		return loc;
	}

	/**
	 * When both the network and GPS providers are off, opens the system location settings and
	 * returns false. The context must be an Activity, whose onActivityResult then receives
	 * RETURN_CODE_LOCATION_SETTING.
	 */
	public static boolean checkForLocationSettings(Context context) {
		LocationManager manager = MCommerce_Utils.sLocationManager;
		boolean result = true;
		if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				&& !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			Activity a = (Activity) context;
			a.startActivityForResult(intent, RETURN_CODE_LOCATION_SETTING);

			result = false;
		}
		return result;
	}

	/**
	 * True only when there is an active network that reports itself connected; with no active
	 * network the info is null and the result is false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
