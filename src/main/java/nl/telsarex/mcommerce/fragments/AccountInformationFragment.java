/*
 * Fetches the customer when created and shows first name, last name, email and phone in TextViews.
 * Tapping the details container or the password button sets REQUESTCODE and opens a dialog, and
 * confirming it sends a UserService request. The result comes back through listenerFor into
 * onUserResult. Edited details are copied into the TextViews only after a "200" answer, so the
 * TextViews hold the last accepted values, which also fill the edit dialog.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.models.Customer;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.services.UserService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

/**
 * Shows the customer's details and lets the user edit them or change the password. REQUESTCODE
 * selects both the dialog handling and how onUserResult reads the result: 1 load, 6 password, 11
 * details. Each request's listener (listenerFor) reads its result under the code it was sent with,
 * whatever dialog opened since.
 */
public class AccountInformationFragment extends Fragment implements
		UserService.UserListener, View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * The last accepted values, which createUpdateUserInfoDialog copies into its fields.
	 */
	private TextView tvFirstname, tvLastname, tvEmail, tvPhone;
	private EditText etPassword_1, etPassword_2;
	private EditText etUpdateFirstname, etUpdateLastname, etUpdateEmail,
			etUpdatePhone;
	private int REQUESTCODE;
	/**
	 * customer comes from the load; updateCustomer is built on each confirm and read back when the
	 * update succeeds.
	 */
	private Customer customer, updateCustomer;
	private RelativeLayout rlAccountCredentialsContainer;
	private Button btnChangeUserCredentials;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title comes from the "title" extra of the activity's intent.
		getActivity().setTitle(
				getActivity().getIntent().getStringExtra("title"));
		REQUESTCODE = CustomerContract.GET_USER_INFO;
		UserService userService = new UserService(getActivity(), REQUESTCODE);
		userService.setOnUserResultListener(listenerFor(REQUESTCODE));
		userService.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_information,
				container, false);
		rlAccountCredentialsContainer = (RelativeLayout) v
				.findViewById(R.id.rlAccountCredentialsContainer);

		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, so the pressed layer (border plus
		// pressed highlight) is added before the empty state set, which matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				new LayerDrawable(new Drawable[] {
						getActivity().getResources().getDrawable(
								R.drawable.border_shape),
						MCommerce_Utils.getInstance().getPressedState() }));
		drawable.addState(new int[] {},
				getActivity().getResources().getDrawable(
						R.drawable.border_shape));
		rlAccountCredentialsContainer.setBackgroundDrawable(drawable);
		rlAccountCredentialsContainer.setOnClickListener(this);
		// A 20 dip padding computed by calculatePixels and cast to int, used for all four sides.
		int padding = (int) MCommerce_Utils.calculatePixels(getActivity(), 20.0F,
				TypedValue.COMPLEX_UNIT_DIP);
		rlAccountCredentialsContainer.setPadding(padding, padding, padding,
				padding);
		tvFirstname = (TextView) v.findViewById(R.id.tvAccountFirstname);
		tvLastname = (TextView) v.findViewById(R.id.tvAccountLastname);
		tvEmail = (TextView) v.findViewById(R.id.tvAccountEmail);
		tvPhone = (TextView) v.findViewById(R.id.tvAccountPhone);
		btnChangeUserCredentials = (Button) v
				.findViewById(R.id.btnChangeUserCredentials);
		btnChangeUserCredentials.setOnClickListener(this);
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.removeItem(7);
	}

	@Override
	public void onUserResult(Object result) {
		switch (REQUESTCODE) {
		case CustomerContract.GET_USER_INFO:
			customer = (Customer) result;
			tvFirstname.setText(customer.getFirstName());
			tvLastname.setText(customer.getLastName());
			tvEmail.setText(customer.getEmail());
			tvPhone.setText(customer.getPhone());
			break;
		case CustomerContract.UPDATE_PASSWORD:
			// A "200" answer clears the "new_password" flag in MCommercePrefs when it is set; any
			// other String is shown as a toast.
			if (result.equals("200")) {
				SharedPreferences sp = getActivity().getSharedPreferences(
						"MCommercePrefs", Context.MODE_PRIVATE);
				if (sp.getBoolean("new_password", false)) {
					SharedPreferences.Editor editor = getActivity().getSharedPreferences(
							"MCommercePrefs", Context.MODE_PRIVATE)
							.edit();
					editor.putBoolean("new_password", false);
					// commit writes the change synchronously.
					editor.commit();
				}

				Toast.makeText(getActivity(), R.string.password_is_changed,
						Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(getActivity(), result.toString(),
						Toast.LENGTH_LONG).show();
			break;
		case CustomerContract.UPDATE_USER_INFO:
			if (result.equals("200")) {
				// Shows the Customer that was sent; a second edit confirmed before the first
				// answer replaces updateCustomer, and that newer object is then shown.
				tvFirstname.setText(updateCustomer.getFirstName());
				tvLastname.setText(updateCustomer.getLastName());
				tvEmail.setText(updateCustomer.getEmail());
				tvPhone.setText(updateCustomer.getPhone());
			} else
				Toast.makeText(getActivity(), result.toString(),
						Toast.LENGTH_LONG).show();
			break;
		}

	}

	/**
	 * A listener for one request: it hands the result to onUserResult under the code the request
	 * was sent with, then gives the open dialog its code back.
	 */
	private UserService.UserListener listenerFor(final int requestCode) {
		return new UserService.UserListener() {
			@Override
			public void onUserResult(Object result) {
				// Saves and restores the open dialog's code around the call, so that dialog's
				// confirm button still sends its own request.
				int openCode = REQUESTCODE;
				REQUESTCODE = requestCode;
				AccountInformationFragment.this.onUserResult(result);
				REQUESTCODE = openCode;
			}
		};
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rlAccountCredentialsContainer) {
			// Set before the dialog opens so that onClick(DialogInterface) knows which dialog is
			// being confirmed.
			REQUESTCODE = CustomerContract.UPDATE_USER_INFO;
			createUpdateUserInfoDialog();
		} else if (id == R.id.btnChangeUserCredentials) {
			REQUESTCODE = CustomerContract.UPDATE_PASSWORD;
			createNewPasswordDialog();
		}

	}

	private void createUpdateUserInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alertdialog_update_user, null);

		etUpdateFirstname = (EditText) view
				.findViewById(R.id.etUpdateFirstname);
		etUpdateLastname = (EditText) view.findViewById(R.id.etUpdateLastname);
		etUpdateEmail = (EditText) view.findViewById(R.id.etUpdateEmail);
		etUpdatePhone = (EditText) view.findViewById(R.id.etUpdatePhone);

		// Pre-filled from the TextViews, not from customer, so an accepted edit shows here again.
		etUpdateFirstname.setText(tvFirstname.getText());
		etUpdateLastname.setText(tvLastname.getText());
		etUpdateEmail.setText(tvEmail.getText());
		etUpdatePhone.setText(tvPhone.getText());
		view.setBackgroundColor(Color.WHITE);
		builder.setView(view).setNegativeButton(getString(R.string.edit), this)
				.setPositiveButton(getString(R.string.cancel), this).create().show();
	}

	private void createNewPasswordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alertdialog_password, null);

		etPassword_1 = (EditText) view.findViewById(R.id.etNewPassword_1);
		etPassword_2 = (EditText) view.findViewById(R.id.etNewPassword_2);
		view.setBackgroundColor(Color.WHITE);
		builder.setView(view).setNegativeButton(getString(R.string.edit), this)
				.setPositiveButton(getString(R.string.cancel), this).create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the negative button, labelled edit, acts; cancel arrives as BUTTON_POSITIVE and is
		// ignored.
		if (REQUESTCODE == CustomerContract.UPDATE_PASSWORD) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				// An exact text comparison; two empty fields count as equal and are sent.
				if (etPassword_1.getText().toString()
						.equals(etPassword_2.getText().toString())) {
					UserService userService = new UserService(getActivity(),
							REQUESTCODE);
					userService.setOnUserResultListener(listenerFor(REQUESTCODE));
					// The new password goes in as the argument to execute, not to the constructor.
					userService.execute(etPassword_1.getText().toString());
				} else
					Toast.makeText(getActivity(), R.string.different_passwords,
							Toast.LENGTH_LONG).show();
			}
		} else if (REQUESTCODE == CustomerContract.UPDATE_USER_INFO) {
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				// A new Customer with only the four edited fields set is sent to the server.
				updateCustomer = new Customer();
				updateCustomer.setFirstName(etUpdateFirstname.getText()
						.toString());
				updateCustomer.setLastName(etUpdateLastname.getText()
						.toString());
				updateCustomer.setEmail(etUpdateEmail.getText().toString());
				updateCustomer.setPhone(etUpdatePhone.getText().toString());

				UserService userService = new UserService(getActivity(),
						REQUESTCODE, updateCustomer);
				userService.setOnUserResultListener(listenerFor(REQUESTCODE));
				userService.execute();
			}
		}
	}
}
