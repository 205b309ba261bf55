/*
 * Checks a coupon code against the server. onPreExecute shows a progress dialog. doInBackground
 * posts the code from params[0] and maps the reply to VALID, INVALID or ERROR. onPostExecute
 * dismisses the dialog and passes the code to the ShoppingCartFragment. Only the two-argument
 * constructor sets the fragment that receives the result.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.fragments.ShoppingCartFragment;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponService extends AsyncTask<String, Void, Integer> {
	/**
	 * Result codes passed to setCouponResult: VALID is 0, INVALID is 1 and ERROR is -1.
	 */
	public final static int INVALID = 1;
	public final static int VALID = 0;
	public final static int ERROR = -1;

	private SPProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * Kept as a plain Fragment but cast back to ShoppingCartFragment when the result is delivered.
	 */
	private Fragment mFragment;

	public CouponService(Context context) {
		mContext = context;
	}

	public CouponService(Context context, ShoppingCartFragment shoppingCartFragment) {
		this(context);
		mFragment = shoppingCartFragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created here on the main thread and dismissed in onPostExecute, so it
		// covers the whole request.
		mProgressDialog = new SPProgressDialog(mContext);
		mProgressDialog
				.setMessage(mContext.getString(R.string.coupon_check));
		mProgressDialog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {

		// Only the first parameter is read, so execute has to be called with at least one string.
		String couponCode = params[0];

		String url = mContext.getString(R.string.base_url)
				+ "coupons" + "?access_token=token_replacement";
		
		List<NameValuePair> couponParam = new ArrayList<NameValuePair>();
		couponParam.add(new BasicNameValuePair("coupon", couponCode));
		// Only a body exactly equal to "200" counts as valid. Any other body without "70000", and
		// no reply (null), is reported as ERROR.
		String result = NetworkUtil.postRequest(url, couponParam);

		// "70000" in the response marks an unknown coupon
		return "200".equals(result) ? VALID
				: result != null && result.contains("70000") ? INVALID : ERROR;

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		((ShoppingCartFragment) mFragment).setCouponResult(result);

	}
}
