/*
 * Loads the available shipping and payment methods, or submits the chosen pair, against the
 * checkout shipping/payment endpoint, showing a progress dialog while the request runs. The
 * request type passed to the constructor selects both the dialog text and the branch taken in
 * doInBackground. onPreExecute builds the URL and shows the dialog, and onPostExecute hands the
 * result to the optional listener and then dismisses the dialog.
 */
package nl.telsarex.mcommerce.services;

import static nl.telsarex.mcommerce.services.ServiceContract.ACCESS_TOKEN;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.handlers.ShippingPaymentMethodsHandler;
import nl.telsarex.mcommerce.services.ServiceContract.ShippingPaymentContract;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ShippingPaymentMethodsService extends
		AsyncTask<String, Void, Object[]> {

	private SPProgressDialog mProgressDialog;
	private Context mContext;
	
	/**
	 * This is either GET_METHODS or SET_METHODS, and any other value makes doInBackground return
	 * null.
	 */
	private int mRequest;
	private String mUrl, contentFromUrl;
	
	public void setOnShippingPaymentMethodsListener(ShippingPaymentMethodsListener listener) {
		mShippingPaymentMethodsListener = listener;
	}
	
	public ShippingPaymentMethodsService(Context context, int requestType) {
		mContext = context;
		mRequest = requestType;
		
		mProgressDialog = new SPProgressDialog(mContext);
		mProgressDialog.setMessage(
				requestType == ShippingPaymentContract.GET_METHODS ?
				mContext.getString(R.string.retrieve_pay_shipping_methods) :
				mContext.getString(R.string.create_order_overview));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The "?access_token=" form is used here because the endpoint takes no other query
		// parameters.
		mUrl = mContext.getString(R.string.base_url) + ShippingPaymentContract.DOMAIN + ACCESS_TOKEN;

		mProgressDialog.show();
	}

	@Override
	protected Object[] doInBackground(String... params) {

		String[] currentParams;
		
		if (mRequest == ShippingPaymentContract.GET_METHODS) {
			contentFromUrl = NetworkUtil.getContentFromUrl(mUrl);
			
			try {
				// The handler's array is passed through unchanged, and null is returned if parsing
				// throws.
				return ShippingPaymentMethodsHandler.parseShippingPaymentMethods(contentFromUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (mRequest == ShippingPaymentContract.SET_METHODS) {
			
			// For SET_METHODS, execute must be called with at least two strings: the shipping
			// method first and the payment method second.
			currentParams = new String[] {
				params[0], // shipping method name
				params[1]  // payment method name
			};
			
			List<NameValuePair> paramMethods = new ArrayList<NameValuePair>();
			paramMethods.add(new BasicNameValuePair("shipping_method", currentParams[0]));
			paramMethods.add(new BasicNameValuePair("payment_method", currentParams[1]));
			
			// The POST outcome is wrapped in a one-element array so that both branches share the
			// Object[] result type.
			return new Object[] { 
					MCommerce_Utils.getRequestResult(
							NetworkUtil.postRequest(mUrl, paramMethods))
			};
 		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		super.onPostExecute(result);

		// The listener is optional, and the dialog is dismissed even when no listener is set.
		if (mShippingPaymentMethodsListener != null) {
			mShippingPaymentMethodsListener.onShippingPaymentMethodsResult(result);
		}
		
		mProgressDialog.dismiss();
	}

	private ShippingPaymentMethodsListener mShippingPaymentMethodsListener;
	
	public interface ShippingPaymentMethodsListener {
		public void onShippingPaymentMethodsResult(Object[] result);
	}
}
