/*
 * Loads the address list when created, then runs add, edit and delete through AlertDialogs whose
 * confirm buttons start UserService requests. The steps share fields: the dialog builders set
 * REQUEST_STATE and rebind the EditText fields, row clicks set deleteIndex, and
 * onClick(DialogInterface) copies the fields into updateAddress. Results come back through
 * listenerFor into onUserResult, which replaces or trims the list. A postcode lookup through
 * PostcodeTableService fills street and city in the open dialog through onAddressResult.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.adapters.AddressAdapter;
import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.services.PostcodeTableService;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.services.UserService;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.MyTextWatcher;

/**
 * Shows the user's addresses and lets them be added, edited and deleted through dialogs.
 * REQUEST_STATE tells the address dialog which request to send and onUserResult how to read a
 * result: 2 load, 3 add, 4 update, 5 delete. Each request's listener (listenerFor) reads its result
 * under the state it was sent with, whatever dialog opened since.
 */
public class AccountAddressFragment extends Fragment implements
		UserService.UserListener, View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener,
		PostcodeTableService.PostcodeTableListener {
	/**
	 * Backing list for the ListView; row positions from clicks index into it, and delete removes
	 * from it in place.
	 */
	private List<Address> addresses;
	private ListView lvAddresses;
	private AddressAdapter addressAdapter;
	private Button btnAddAddress;
	/**
	 * Rebound each time a dialog view is built, so they always refer to the most recently opened
	 * dialog.
	 */
	private EditText etFirstname, etLastname, etStreet, etCity, etPostal,
			etHouseNumber;
	private CheckBox cbIsDefaultAddress;
	/**
	 * deleteIndex holds the position of the last row clicked or long-clicked; the edit path sets
	 * it too.
	 */
	private int REQUEST_STATE, deleteIndex;
	/**
	 * A new Address for each dialog; only the edit path gives it an address_id.
	 */
	private Address updateAddress;
	private static final String IS_DEFAULT = "standaard adres.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserService userService = new UserService(getActivity(), CustomerContract.GET_USER_ADDRESS);
		// REQUEST_STATE is set before the dialogs run; the result handler writes to lvAddresses,
		// so it depends on onCreateView having run by the time the load answers.
		REQUEST_STATE = CustomerContract.GET_USER_ADDRESS;
		userService.setOnUserResultListener(listenerFor(CustomerContract.GET_USER_ADDRESS));
		userService.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_account_addresses,
				container, false);
		lvAddresses = (ListView) v.findViewById(R.id.lvAddresses);
		btnAddAddress = (Button) v.findViewById(R.id.btnAddAddress);
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onCreateView has created the views.
		btnAddAddress.setOnClickListener(this);
		lvAddresses.setOnItemClickListener(this);
		lvAddresses.setOnItemLongClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.removeItem(7);
	}

	@Override
	public void onUserResult(Object result) {
		// REQUEST_STATE here is the state the request was sent with, because listenerFor swaps it
		// in just for this call.
		switch (REQUEST_STATE) {

		case CustomerContract.GET_USER_ADDRESS:
			addresses = (List<Address>) result;
			// Only the load creates the adapter; the create and update cases below reuse it and
			// depend on the load having answered first.
			addressAdapter = new AddressAdapter(getActivity(), addresses);
			lvAddresses.setAdapter(addressAdapter);
			break;
		case CustomerContract.CREATE_ADDRESS:
			addresses = (List<Address>) result;
			addressAdapter.setList(addresses);
			addressAdapter.notifyDataSetChanged();
			break;
		case CustomerContract.UPDATE_ADDRESS:
			addresses = (List<Address>) result;
			addressAdapter.setList(addresses);
			addressAdapter.notifyDataSetChanged();
			break;
		// The local list is trimmed only when the server answers "200", at the deleteIndex the
		// delete was sent for.
		case CustomerContract.DELETE_ADDRESS:
			// The delete result is compared as a String, so the delete response is expected to be
			// one.
			if(result.equals("200")) {
				Log.e(getTag(), "address length = "+addresses.size());
				addresses.remove(deleteIndex);
				Log.e(getTag(), "address length = "+addresses.size());
				addressAdapter.setList(addresses);
				// The adapter is attached to the ListView again instead of being notified, which
				// redraws the list from the trimmed data.
				lvAddresses.setAdapter(addressAdapter);
			}
			break;
		}
		// Runs after every case. A List result skips it, and any String except "200" is shown as a
		// toast; for example, a delete answered with an error text leaves the list unchanged and
		// shows that text.
		if (result instanceof String) {
			if (!result.equals("200")) {
				Toast.makeText(getActivity(), result.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A listener for one request: it hands the result to onUserResult in the state and with the
	 * row the request was sent with, then gives the open dialog its state back.
	 */
	private UserService.UserListener listenerFor(final int state) {
		// deleteIndex is read when the request is sent. For example, confirming a delete of row 2
		// captures 2, and a later click on row 0 before the answer arrives does not change which
		// row is removed.
		final int index = deleteIndex;
		return new UserService.UserListener() {
			@Override
			public void onUserResult(Object result) {
				// The open dialog's state is saved and restored around the call, so its confirm
				// button still sends its own kind of request; deleteIndex keeps the request's row
				// afterwards.
				int openState = REQUEST_STATE;
				REQUEST_STATE = state;
				deleteIndex = index;
				AccountAddressFragment.this.onUserResult(result);
				REQUEST_STATE = openState;
			}
		};
	}

	/**
	 * Only the add button is handled; other views reach this method without effect.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btnAddAddress) {
			createAddAddressDialog(R.layout.alertdialog_add_address);
		}
	}

	private View createAddressDialogView(int layout) {
		// A fresh Address each time keeps an earlier edit's address_id out of a new add.
		updateAddress = new Address();

		View view = View.inflate(getActivity(), layout, null);

		etFirstname = (EditText) view.findViewById(R.id.etAddFirstname);
		etLastname = (EditText) view.findViewById(R.id.etAddLastname);
		etStreet = (EditText) view.findViewById(R.id.etAddStreet);
		etCity = (EditText) view.findViewById(R.id.etAddCity);
		etPostal = (EditText) view.findViewById(R.id.etAddPostal);
		etHouseNumber = (EditText) view.findViewById(R.id.etAddHouseNumber);
		// Asks for a numeric keyboard for the house number.
		etHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		cbIsDefaultAddress = (CheckBox) view
				.findViewById(R.id.cbIsDefaultAddress);
		cbIsDefaultAddress.setText(IS_DEFAULT);
		view.setBackgroundColor(Color.WHITE);
		return view;
	}

	private void createAddAddressDialog(int layout) {
		// Set before the dialog opens so that onClick(DialogInterface) sends a create request.
		REQUEST_STATE = CustomerContract.CREATE_ADDRESS;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = createAddressDialogView(layout);
		
		int[] primaryColor = MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor();
		Color.argb(60, primaryColor[0], primaryColor[1], primaryColor[2]);
		
		etPostal.addTextChangedListener(new MyTextWatcher(etPostal));
		// Look up street and city once postcode and house number are filled in
		etHouseNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs when the house number loses focus and both fields hold text. Street and
				// city are cleared first so earlier values don't remain. A postcode that isn't
				// exactly 6 characters long, such as one of 7 characters with a space, gets a
				// toast and no lookup.
				if(!hasFocus && etPostal.getText().length() != 0 && etHouseNumber.getText().length() != 0) {
					etStreet.setText("");
					etCity.setText("");
					if(etPostal.getText().length() != 6) {
						Toast.makeText(getActivity(), getString(R.string.incorrect_postcode), Toast.LENGTH_LONG).show();
					}
					else {
						PostcodeTableService service = new PostcodeTableService(getActivity());
						service.setOnUserResultListener(AccountAddressFragment.this);
						// The lookup answers through onAddressResult, because this fragment is
						// registered as the listener.
						service.execute(etPostal.getText().toString(), etHouseNumber.getText().toString());
					}
				}
				
			}
		});
		
		

		// The negative button carries the add label and is the one onClick acts on; the positive
		// button, labelled cancel, is ignored there.
		builder.setView(view).setNegativeButton(getString(R.string.adding_address), this)
				.setPositiveButton(getString(R.string.cancel), this)
				.create().show();;
	}

	private void createUpdateAddressDialog(int position, int layout) {
		// Set before the dialog opens so that onClick(DialogInterface) sends an update request.
		REQUEST_STATE = CustomerContract.UPDATE_ADDRESS;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = createAddressDialogView(layout);
		Address address = addresses.get(position);

		etFirstname.setText(address.getFirstName());
		etLastname.setText(address.getLastName());
		etHouseNumber.setText(address.getHouseno_1());
		etStreet.setText(address.getStreet_1());
		etPostal.setText(address.getPostcode());
		etCity.setText(address.getCity());
		// An address that is already the default shows the checkbox checked and disabled, so the
		// edit can't clear it.
		if (address.isDefault()) {
			cbIsDefaultAddress.setEnabled(false);
			cbIsDefaultAddress.setChecked(true);
		} else {
			cbIsDefaultAddress.setChecked(false);
		}
		// Only the id is copied now; onClick fills in the other fields from the dialog when it is
		// confirmed.
		updateAddress.setAddress_id(address.getAddress_id());
		builder.setView(view).setNegativeButton(getString(R.string.edit), this).setPositiveButton(getString(R.string.cancel), this)
				.create().show();
	}

	public void onItemClick(AdapterView<?> av, View v, int position, long argument) {
		// Sets the shared deleteIndex as well, which listenerFor captures when the update is sent.
		deleteIndex = position;
		createUpdateAddressDialog(position, R.layout.alertdialog_update_address);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Also receives the cancel button of every dialog, the delete dialog's included, as
		// BUTTON_POSITIVE, which does nothing.
		if (which == DialogInterface.BUTTON_NEGATIVE) {

			updateAddress.setFirstName(etFirstname.getText().toString());
			updateAddress.setLastName(etLastname.getText().toString());
			updateAddress.setStreet_1(etStreet.getText().toString());
			updateAddress.setHouseno_1(etHouseNumber.getText().toString());
			updateAddress.setCity(etCity.getText().toString());
			updateAddress.setPostcode(etPostal.getText().toString());
			updateAddress.setDefault(cbIsDefaultAddress.isChecked());

			// The country id is fixed for every address sent.
			updateAddress.setCountry_id(150);
			// REQUEST_STATE chooses create or update and goes to both the service and listenerFor,
			// so the result is read under the same state.
			UserService userService = new UserService(getActivity(), REQUEST_STATE, updateAddress);
			userService.setOnUserResultListener(listenerFor(REQUEST_STATE));
			userService.execute();
		}
	}

	public boolean onItemLongClick(AdapterView<?> av, View v, int position, long arguments) {
		// Returning true consumes the long click, so onItemClick doesn't open the edit dialog as
		// well.
		deleteIndex = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.delete_address));
		builder.setPositiveButton(getString(R.string.cancel), this).setNegativeButton(getString(R.string.delete),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The address is looked up at deleteIndex when delete is confirmed, not
						// when the row was long-clicked.
						Address address = addresses.get(deleteIndex);
						UserService userService = new UserService(getActivity(), CustomerContract.DELETE_ADDRESS, address);
						REQUEST_STATE = CustomerContract.DELETE_ADDRESS;
						userService.setOnUserResultListener(listenerFor(CustomerContract.DELETE_ADDRESS));
						userService.execute();
					}
				});
		builder.create().show();
		return true;
	}

	@Override
	public void onAddressResult(Address result) {
		// Hides the keyboard whatever the answer. Only a result with no error message enables the
		// fields and fills street and city; otherwise they stay empty after the focus handler
		// cleared them.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etHouseNumber.getWindowToken(), 0);
		if(result.getErrorMessage() == null) {
			etFirstname.setEnabled(true);
			// Every enabled field takes the postcode field's hint colours.
			etFirstname.setHintTextColor(etPostal.getHintTextColors());
			etLastname.setEnabled(true);
			etLastname.setHintTextColor(etPostal.getHintTextColors());
			etStreet.setEnabled(true);
			etStreet.setHintTextColor(etPostal.getHintTextColors());
			etCity.setEnabled(true);
			etCity.setHintTextColor(etPostal.getHintTextColors());

			etStreet.setText(result.getStreet_1());
			etCity.setText(result.getCity());
		}
	}

}
