/*
 * Runs one customer-account call against the shop API on a background thread and hands the
 * converted reply to a listener. The request code given at construction picks both the URL path,
 * set in onPreExecute, and the helper that doInBackground runs. Those helpers send form fields
 * through NetworkUtil and turn the reply into a status value, an address list or a Customer.
 * onPreExecute also shows a progress dialog, which onPostExecute dismisses before calling the
 * listener on the UI thread. CREATE_ADDRESS, UPDATE_ADDRESS and DELETE_ADDRESS need the Address
 * constructor, UPDATE_USER_INFO needs the Customer one, and the listener must be set before
 * execute.
 */
package nl.telsarex.mcommerce.services;

import android.content.Context;
import android.os.AsyncTask;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.models.Customer;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends AsyncTask<String, Void, Object> {

	private Context mContext;
	/**
	 * Request code from CustomerContract that selects both the URL path and the work done; the
	 * one-argument constructor leaves it at its default 0.
	 */
	private int mRequest;
	/**
	 * CREATE_ADDRESS and UPDATE_ADDRESS read its fields for the form; UPDATE_ADDRESS and
	 * DELETE_ADDRESS also read its id for the URL.
	 */
	private Address mAddress;
	private Customer mCustomer;
	/**
	 * Created and shown in onPreExecute, dismissed in onPostExecute.
	 */
	private SPProgressDialog mProgressDialog;
	private UserListener mUserListener;
	/**
	 * Built in onPreExecute, so it is ready before doInBackground uses it; it still carries the
	 * token placeholder, which NetworkUtil swaps for the current access token on each request.
	 */
	private String mUrl;

	/**
	 * Receives a status value from MCommerce_Utils.getRequestResult, a List of Address or null for
	 * address calls, or a Customer for GET_USER_INFO.
	 */
	public interface UserListener {
		void onUserResult(Object result);
	}

	public void setOnUserResultListener(UserListener ul) {
		this.mUserListener = ul;
	}

	public UserService(Context context) {
		mContext = context;
	}

	public UserService(Context context, int request) {
		this(context);
		mRequest = request;
	}

	public UserService(Context context, int request, Address address) {
		this(context, request);
		mAddress = address;
	}

	public UserService(Context context, int request, Customer customer) {
		this(context, request);
		mCustomer = customer;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		String domain = null;
		String busyMessage = mContext.getString(R.string.loading);
		// There is no default case: an unmatched code leaves domain null here and the result null
		// in doInBackground.
		switch (mRequest) {
		case CustomerContract.CREATE_ADDRESS:
			domain = "customers/addresses";
			break;
		case CustomerContract.GET_USER_ADDRESS:
			domain = "customers/addresses";
			break;
		case CustomerContract.DELETE_ADDRESS:
			// Delete and update target a single address, e.g. address id 12 gives
			// customers/addresses/12, so mAddress must be set for these codes.
			domain = "customers/addresses/" + mAddress.getAddress_id();
			break;
		case CustomerContract.FORGOT_PASSWORD:
			domain = "customers/password";
			break;
		case CustomerContract.LOG_USER_IN:
			domain = "customers/login";
			busyMessage = mContext.getString(R.string.login_busy);
			break;
		case CustomerContract.LOG_USER_OUT:
			domain = "customers/logout";
			busyMessage = mContext.getString(R.string.logout_busy);
			break;
		case CustomerContract.UPDATE_ADDRESS:
			domain = "customers/addresses/" + mAddress.getAddress_id();
			break;
		case CustomerContract.GET_USER_INFO:
			domain = "customers";
			break;
		case CustomerContract.UPDATE_USER_INFO:
			domain = "customers";
			break;
		case CustomerContract.UPDATE_PASSWORD:
			domain = "customers/password";
			break;
		}

		// For example, a login call builds base_url followed by
		// customers/login?access_token=token_replacement.
		mUrl = mContext.getString(R.string.base_url) + domain
				+ "?access_token=" + "token_replacement";

		mProgressDialog = new SPProgressDialog(mContext);
		mProgressDialog.setMessage(busyMessage);
		mProgressDialog.show();
	}

	@Override
	protected Object doInBackground(String... params) {
		String username, password, content;
		Object result = null;

		// Runs off the UI thread. params carries only what a code needs: the email for
		// FORGOT_PASSWORD, username then password for LOG_USER_IN, and the new password for
		// UPDATE_PASSWORD.
		switch (mRequest) {
		case CustomerContract.CREATE_ADDRESS:
			result = createAddress(mAddress);
			break;
		case CustomerContract.GET_USER_ADDRESS:
			// Addresses are read straight from a GET; a connect timeout gives null content and so
			// a null result.
			content = NetworkUtil.getContentFromUrl(mUrl);
			result = getAddresses(content);
			break;
		case CustomerContract.DELETE_ADDRESS:
			result = deleteAddress();
			break;
		case CustomerContract.FORGOT_PASSWORD:
			String email = params[0];
			result = forgotPassword(email);
			break;
		case CustomerContract.LOG_USER_IN:
			username = params[0];
			password = params[1];
			result = loginUserIn(username, password);
			break;
		case CustomerContract.LOG_USER_OUT:
			result = logoutUser();
			break;
		case CustomerContract.UPDATE_ADDRESS:
			result = updateAddress(mAddress);
			break;
		case CustomerContract.GET_USER_INFO:
			result = getUserInfo();
			break;
		case CustomerContract.UPDATE_USER_INFO:
			result = updateUserInfo(mCustomer);
			break;
		case CustomerContract.UPDATE_PASSWORD:
			String newPassword = params[0];
			result = updatePassword(newPassword);
			break;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The listener is called without a check, so it must have been set through
		// setOnUserResultListener beforehand.
		mProgressDialog.dismiss();
		mUserListener.onUserResult(result);
	}

	private Object deleteAddress() {
		String result = NetworkUtil.deleteRequest(mUrl);
		return MCommerce_Utils.getRequestResult(result);
	}

	private Object forgotPassword(String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));

		String result = NetworkUtil.postRequest(mUrl, params);
		return MCommerce_Utils.getRequestResult(result);
	}

	/**
	 * Posts the address as form fields and parses the reply with getAddresses, so the caller gets
	 * the address list the server returns, or null. country_id and default become text, e.g. 31
	 * becomes "31" and true becomes "true".
	 */
	private Object createAddress(Address address) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("firstname", address.getFirstName()));
		params.add(new BasicNameValuePair("lastname", address.getLastName()));
		params.add(new BasicNameValuePair("street_1", address.getStreet_1()));
		params.add(new BasicNameValuePair("houseno_1", address.getHouseno_1()));
		params.add(new BasicNameValuePair("postcode", address.getPostcode()));
		params.add(new BasicNameValuePair("city", address.getCity()));
		params.add(new BasicNameValuePair("country_id", "" + address
				.getCountry_id()));
		params.add(new BasicNameValuePair("default", address.isDefault() + ""));

		String result = NetworkUtil.postRequest(mUrl, params);
		return getAddresses(result);
	}

	/**
	 * Sends the same fields as createAddress, but with PUT to the address id path.
	 */
	private Object updateAddress(Address address) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("firstname", address.getFirstName()));
		params.add(new BasicNameValuePair("lastname", address.getLastName()));
		params.add(new BasicNameValuePair("street_1", address.getStreet_1()));
		params.add(new BasicNameValuePair("houseno_1", address.getHouseno_1()));
		params.add(new BasicNameValuePair("postcode", address.getPostcode()));
		params.add(new BasicNameValuePair("city", address.getCity()));
		params.add(new BasicNameValuePair("country_id", "" + address
				.getCountry_id()));
		params.add(new BasicNameValuePair("default", address.isDefault() + ""));

		String result = NetworkUtil.putRequest(mUrl, params);
		return getAddresses(result);
	}

	private Object updatePassword(String newPassword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("password", newPassword));
		String result = NetworkUtil.putRequest(mUrl, params);
		return MCommerce_Utils.getRequestResult(result);
	}

	/**
	 * Fields set before a JSONException keep their values and later ones stay at their defaults,
	 * so a malformed reply still gives a non-null Customer.
	 */
	private Customer getUserInfo() {
		Customer customer = new Customer();

		try {
			String info = NetworkUtil.getContentFromUrl(mUrl);
			JSONObject result = new JSONObject(info);
			result = result.getJSONObject("customer");
			customer.setFirstName(result.getString("firstname"));
			customer.setLastName(result.getString("lastname"));
			customer.setEmail(result.getString("email"));
			customer.setPhone(result.getString("telephone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customer;
	}

	private Object updateUserInfo(Customer customer) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("firstname", customer.getFirstName()));
		params.add(new BasicNameValuePair("lastname", customer.getLastName()));
		params.add(new BasicNameValuePair("email", customer.getEmail()));
		params.add(new BasicNameValuePair("telephone", customer.getPhone()));

		String result = NetworkUtil.putRequest(mUrl, params);
		return MCommerce_Utils.getRequestResult(result);
	}

	/**
	 * Returns null if there is no reply, or the body is not JSON or has no "addresses" array. If a
	 * later element fails, the list filled so far is returned. An empty array gives an empty list.
	 */
	private Object getAddresses(String content) {
		JSONObject json;
		List<Address> addressList = null;
		if (content == null) {
			return null;
		}
		try {
			json = new JSONObject(content);
			JSONArray array = json.getJSONArray("addresses");
			addressList = new ArrayList<Address>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Address address = new Address();
				address.setAddress_id(object.getInt("address_id"));
				address.setFirstName(object.getString("firstname"));
				address.setLastName(object.getString("lastname"));
				address.setStreet_1(object.getString("street_1"));
				address.setHouseno_1(object.getString("houseno_1"));
				address.setPostcode(object.getString("postcode"));
				address.setCity(object.getString("city"));
				address.setCountry_id(object.getInt("country_id"));
				address.setDefault(object.getBoolean("default"));
				addressList.add(address);
			}
			return addressList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressList;
	}

	/**
	 * The username is sent under the email field.
	 */
	private String loginUserIn(String username, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", username));
		params.add(new BasicNameValuePair("password", password));

		String result = NetworkUtil.postRequest(mUrl, params);
		return MCommerce_Utils.getRequestResult(result);
	}

	/**
	 * Logout is a GET to customers/logout, and its reply is reduced like the other status calls.
	 */
	private String logoutUser() {
		String result = NetworkUtil.getContentFromUrl(mUrl);
		return MCommerce_Utils.getRequestResult(result);
	}
}
