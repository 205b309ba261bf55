/*
 * Sends one cart request off the UI thread using the HTTP verb chosen by the action code and
 * parses the reply with CartHandler into cursors. On the UI thread it then shows a toast for an
 * empty or failed response before passing the cursors to the listener. CartServiceHelper builds
 * each instance with its parameters and listener, and the URL arrives as the first execute
 * argument.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.fragments.ShoppingCartFragment;
import nl.telsarex.mcommerce.handlers.CartHandler;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.apache.http.NameValuePair;

public class CartService extends AsyncTask<String, Void, MatrixCursor[]> {
	
	
	public static final String TAG = "CartService"; 
	private String contentFromUrl;

	private ShoppingCartFragment.CartUpdateListener mListener;

	/**
	 * One of POST, GET, DELETE or PUT below; stays 0 when built with the context-only constructor.
	 */
	private int mAction = 0;
	
	/**
	 * Form parameters for POST and PUT; GET and DELETE ignore them, and callers pass null for
	 * those.
	 */
	private List<NameValuePair> mParams;

	private Context mContext;
	

	public static final int POST = 1;
	public static final int GET = 2;
	public static final int DELETE = 3;
	public static final int PUT = 4;




	public CartService(Context context) {
		mContext = context;
	}

	public CartService(Context context, int action,
			List<NameValuePair> params,
			ShoppingCartFragment.CartUpdateListener listener) {
		
		mContext = context;
		mAction = action;
		mParams = params;
		mListener = listener;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected MatrixCursor[] doInBackground(String... params) {
		contentFromUrl = null;
		// Any other action, including 0 from the one-argument constructor, sends nothing and
		// parses null.
		switch (mAction) {

		case POST:
			contentFromUrl = NetworkUtil.postRequest(params[0], mParams);			
			break;
		case GET:
			contentFromUrl = NetworkUtil.getContentFromUrl(params[0]);
			break;
		case DELETE:
			contentFromUrl = NetworkUtil.deleteRequest(params[0]);
			break;
		case PUT:
			contentFromUrl = NetworkUtil.putRequest(params[0], mParams);
			break;
		}

		// The raw reply stays in a field so onPostExecute can inspect it after parsing.
		return CartHandler.parseCart(contentFromUrl);
		
	}

	protected void onPostExecute(MatrixCursor[] result) {
		super.onPostExecute(result);
		
		// A null reply is reported as an empty cart and the string "error" as an unreachable
		// server; the listener is still called in every case, with whatever parseCart returned.
		if (contentFromUrl == null) {
            Toast.makeText(mContext, mContext.getString(R.string.empty_shoppingcart),
                           Toast.LENGTH_LONG).show();
		} else if (contentFromUrl.equals("error")) {
            Toast.makeText(mContext, mContext.getString(R.string.server_unreachable_shoppingcart),
                           Toast.LENGTH_LONG).show();
		}

		if (mListener != null) {
			mListener.onComplete(result);
		}
	
		
	}
}
