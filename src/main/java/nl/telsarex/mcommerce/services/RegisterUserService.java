/*
 * Posts a form of name-value pairs for a customer or checkout request and passes the interpreted
 * reply to a listener. The request code given to the constructor picks both the endpoint and the
 * progress message in onPreExecute. doInBackground posts guest[0] to that endpoint and reduces the
 * reply with MCommerce_Utils.getRequestResult. onPostExecute dismisses the dialog and calls the
 * listener, which has to be set before execute.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.services.ServiceContract.CheckoutContract;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.apache.http.NameValuePair;

public class RegisterUserService extends
		AsyncTask<List<NameValuePair>, Void, String> {

	private Context mContext;
	private SPProgressDialog mProgressDialog;
	private String mUrl;
	private RegisterUserListener mRegisterUserListener;
	/**
	 * A code from CheckoutContract or CustomerContract.
	 */
	private int mRequest;

	public RegisterUserService(Context context, int request) {
		mContext = context;
		mRequest = request;
	}

	public interface RegisterUserListener {
		public void onRegisterUserResult(Object result);
	}

	public void setOnRegisterUserResultListener(RegisterUserListener listener) {
		mRegisterUserListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		String domain = "";
		String message = "";

		// CREATE_USER and CREATE_USER_CHECKOUT both post to "customers" with the registering
		// message. A code that matches no case leaves domain and message empty, so the post goes
		// to base_url with only the token query.
		switch (mRequest) {
		case CheckoutContract.USER_LOGGEDIN:
			domain = "checkout/addresses";
			message = mContext.getString(R.string.loading);
			break;
		case CustomerContract.GUEST_CHECKOUT:
			domain = "guestcheckout/addresses";
			message = mContext.getString(R.string.loading);
			break;
		case CustomerContract.CREATE_USER:
			domain = "customers";
			message = mContext.getString(R.string.registrate_busy);
			break;
		case CustomerContract.CREATE_USER_CHECKOUT:
			domain = "customers";
			message = mContext.getString(R.string.registrate_busy);

		default:
			break;

		}

		// Built here because onPreExecute always runs before doInBackground reads mUrl.
		mUrl = mContext.getString(R.string.base_url) + domain
				+ "?access_token=token_replacement";
		mProgressDialog = new SPProgressDialog(mContext);

		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(List<NameValuePair>... guest) {

		// Only the first list passed to execute is posted.
		String content = NetworkUtil.postRequest(mUrl,
				guest[0]);

		return MCommerce_Utils.getRequestResult(content);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		// The listener receives the reduced String, though its parameter is typed Object.
		mRegisterUserListener.onRegisterUserResult(result);
	}
}
