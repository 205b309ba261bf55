/*
 * Runs the login screen. Login needs a username and password that are not empty and sends them
 * with a UserService; the forgot-password dialog sends an e-mail address with a second
 * UserService, and the register button opens the registration page. Each service reports through
 * listenerFor, which sets REQUESTCODE before onUserResult branches on it. A successful login
 * ("200") stores is_user_logged_in in MCommercePrefs, then either sets result 4 for a checkout
 * caller or opens the account page, and finishes the activity in both cases.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.services.UserService;
import nl.telsarex.mcommerce.utilities.Log;

public class LoginFragment extends Fragment implements View.OnClickListener,
		UserService.UserListener, DialogInterface.OnClickListener {

	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnForgotPassword;
	private Button btnRegisterAccount;
	/**
	 * 0 for login and 7 for password reset. Each request's listener (listenerFor) sets it to its own
	 * code before onUserResult reads it, so a reply takes its own request's branch.
	 */
	private int REQUESTCODE;
	private EditText etForgotEmailAddress;
	private String emailAddress;
	/**
	 * True when the starting intent carried ISFROMCHECKOUT; it decides whether a successful login
	 * returns a result or opens the account page.
	 */
	private boolean isFromCheckout;
	public final static String ISFROMCHECKOUT = "isFromCheckout";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(getString(R.string.login));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);
		etUsername = (EditText) v.findViewById(R.id.etUsername);
		etPassword = (EditText) v.findViewById(R.id.etPassword);
		btnLogin = (Button) v.findViewById(R.id.btnLoginAccount);
		btnForgotPassword = (Button) v.findViewById(R.id.btnForgotPassword);
		btnRegisterAccount = (Button) v
				.findViewById(R.id.btnLoginRegistrateAccount);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isFromCheckout = getActivity().getIntent().getBooleanExtra(
				ISFROMCHECKOUT, false);
		btnForgotPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegisterAccount.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLoginAccount) {
			sendLoginRequest();
		} else if (id == R.id.btnForgotPassword) {
			showEmailDialog();
		} else if (id == R.id.btnLoginRegistrateAccount) {
			Intent intent = new Intent(getActivity(),
					WrapperSinglePaneActivity.class);
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.REGISTER_ACCOUNT);
			startActivity(intent);
		}
	}

	/**
	 * The negative button is labelled send and the positive one cancel; the dialog onClick acts
	 * only on BUTTON_NEGATIVE, so only send starts a reset request.
	 */
	private void showEmailDialog() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The fragment's view is passed only for layout parameters; false keeps the dialog layout
		// from being attached to it.
		View dialoglayout = inflater.inflate(R.layout.alertdialog_email,
				(ViewGroup) getView(), false);
		etForgotEmailAddress = (EditText) dialoglayout
				.findViewById(R.id.etForgotEmailAddress);
		dialoglayout.setBackgroundColor(Color.WHITE);
		builder.setView(dialoglayout);
		builder.setNegativeButton(getString(R.string.send), this);
		builder.setPositiveButton(getString(R.string.cancel), this);
		builder.create().show();
	}

	private void sendLoginRequest() {
		String username = etUsername.getText().toString();
		String password = etPassword.getText().toString();

		// Only exactly empty fields are rejected; a username or password of spaces is still sent.
		if (username.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.no_username),
					Toast.LENGTH_LONG).show();
		} else if (password.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.no_password),
					Toast.LENGTH_LONG).show();
		} else {
			UserService service = new UserService(getActivity(), CustomerContract.LOG_USER_IN);
			// Set here as well, although the listener sets the same code again when the reply
			// arrives.
			REQUESTCODE = CustomerContract.LOG_USER_IN;
			service.setOnUserResultListener(listenerFor(CustomerContract.LOG_USER_IN));
			service.execute(username, password);
		}

	}

	/**
	 * parameter result String : "200" when executed user is logged in and the
	 * service should go back to the account fragment String : in all other
	 * cases show the error
	 */
	@Override
	public void onUserResult(Object result) {
		switch (REQUESTCODE) {
		case CustomerContract.LOG_USER_IN:
			// The login result must be a String, otherwise the cast throws ClassCastException.
			if (((String) result).equals("200")) {
				Log.e(this.getTag(), "go to account page");
				SharedPreferences prefs = getActivity()
						.getSharedPreferences("MCommercePrefs",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("is_user_logged_in", true);
				editor.commit();
				if (isFromCheckout) {
					// Result code 4 lets the calling checkout screen see that the login succeeded.
					getActivity().setResult(4);
				} else {
					Intent intent = new Intent(getActivity(),
							WrapperSinglePaneActivity.class);
					intent.putExtra("fragment_class", WrapperSinglePaneActivity.ACCOUNT_PAGE);
					startActivity(intent);
				}
				// The login screen closes on success in both branches, so back does not return to
				// it.
				getActivity().finish();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage((String) result);
				// The button listener is empty; tapping Ok only closes the dialog.
				builder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();
			}
			break;

		case CustomerContract.FORGOT_PASSWORD:
			if (result.equals("200")) {
				Toast.makeText(getActivity(), "Email is naar " + emailAddress
						+ " gestuurd", Toast.LENGTH_LONG).show();
				SharedPreferences prefs = getActivity()
						.getSharedPreferences("MCommercePrefs",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Stores new_password = true in the same preferences after the reset e-mail was
				// sent.
				editor.putBoolean("new_password", true);
				editor.commit();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage((String) result);
				builder.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
			}
			break;

		}
	}

	/**
	 * The request code is captured per request, so each reply sets it before delegating and lands
	 * in its own branch.
	 */
	private UserService.UserListener listenerFor(final int requestCode) {
		return new UserService.UserListener() {
			@Override
			public void onUserResult(Object result) {
				REQUESTCODE = requestCode;
				LoginFragment.this.onUserResult(result);
			}
		};
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			// The address is sent exactly as typed, with no format check here.
			emailAddress = etForgotEmailAddress.getText().toString();
			UserService userService = new UserService(getActivity(), CustomerContract.FORGOT_PASSWORD);
			REQUESTCODE = CustomerContract.FORGOT_PASSWORD;
			userService.setOnUserResultListener(listenerFor(CustomerContract.FORGOT_PASSWORD));
			userService.execute(emailAddress);
		}
	}
}
