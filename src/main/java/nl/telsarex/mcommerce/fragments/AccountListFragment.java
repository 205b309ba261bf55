/*
 * Shows the account menu as a two-row list that opens personal info or addresses in
 * WrapperSinglePaneActivity, with a logout button, and can open a change-password dialog. The
 * logout button and the dialog's confirm button each start a UserService request with this
 * fragment as listener. REQUESTCODE records which request was sent, so onUserResult can tell the
 * two answers apart. The dialog appears from onActivityCreated whenever the "new_password" flag in
 * MCommercePrefs is set, and a successful password update clears that flag.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.services.UserService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class AccountListFragment extends ListFragment implements AdapterView.OnItemClickListener, UserService.UserListener, View.OnClickListener{

	private ListView lvOverview;
	private Button btnLogout;

	private String[] accountList;
	/**
	 * Set in onClick just before each UserService starts, so only the last request sent decides
	 * how a "200" answer is handled.
	 */
	private int REQUESTCODE;
	private AlertDialog dialog;
	/**
	 * Filled by createNewPasswordDialog and read in onClick, so the confirm path relies on the
	 * dialog having been built first.
	 */
	private EditText etPassword_1 ,etPassword_2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(getString(R.string.account));

		this.accountList = new String[2];
		accountList[0] = getString(R.string.personal_info);
		accountList[1] = getString(R.string.personal_addresses);

		// Raw ArrayAdapter over the two labels whose getView only turns the text black, so row
		// positions match accountList and the cases in onItemClick.
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, accountList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =super.getView(position, convertView, parent);

                TextView textView=(TextView) view.findViewById(android.R.id.text1);
                textView.setTextColor(Color.BLACK);
                return view;
            }
		};

		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_account_overview, container, false);
		lvOverview = (ListView) view.findViewById(android.R.id.list);
		btnLogout = (Button) view.findViewById(R.id.btnLogoutUser);
		btnLogout.setText(getString(R.string.logout));
		
		// Without this, onCreateOptionsMenu below is not called for this fragment.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes the menu item with id 7; if no such item exists, the menu is left unchanged.
		menu.removeItem(7);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setSelector(MCommerce_Utils.getInstance().getPressedState());
		getListView().setOnItemClickListener(this);
		btnLogout.setOnClickListener(this);
		
		SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs",
				Context.MODE_PRIVATE);
		// Defaults to false, so no dialog appears until the flag has been written as true.
		boolean isForgotPassword = prefs.getBoolean("new_password", false);
		if(isForgotPassword){
			createNewPasswordDialog();
		}
	}

	
	
	private void createNewPasswordDialog(){

		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.alertdialog_password, null);		
		etPassword_1 = (EditText) view.findViewById(R.id.etNewPassword_1);
		etPassword_2 = (EditText) view.findViewById(R.id.etNewPassword_2);
		
		ad.setCancelable(true);
		ad.setView(view);
		ad.setMessage("Wijzig uw wachtwoord meteen naar uw voorkeur. (Kan ook onder 'Mijn gegevens')");
		ad.setNegativeButton("Vernieuwen", null);
		ad.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel dialog, nothing happens
			}
		});
		dialog = ad.create();
		dialog.show();
		// The confirm action was registered with a null listener and is rewired here, because
		// getButton only returns the button once the dialog is shown. A View listener set on the
		// button replaces the default handler that would close the dialog, so the dialog stays
		// open when the passwords differ.
		Button theButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		theButton.setOnClickListener(this);

	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), WrapperSinglePaneActivity.class);
		switch (position) {
		case 0:
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.ACCOUNT_INFORMATION);
			break;
		case 1:
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.ACCOUNT_ADDRESSES);
			break;
		}
		// The position is 0 or 1 because the adapter holds two rows, and the same index picks that
		// row's label as the title of the opened screen.
		intent.putExtra("title", accountList[position]);
		startActivity(intent);

	}

	@Override
	public void onUserResult(Object result) {
		// The answer is compared to the string "200" for both requests; any other answer is shown
		// to the user as text.
		if(result.equals("200")){
			if(REQUESTCODE == CustomerContract.LOG_USER_OUT){
				SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Logout clears the logged-in flag and the badge count and marks the cart for
				// reloading before the hosting activity is closed.
				editor.putBoolean("is_user_logged_in", false);
				editor.putInt("badge_amount", 0);
				editor.commit();
				MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
				
				getActivity().finish();
				Toast.makeText(getActivity(), R.string.logout_success, Toast.LENGTH_LONG).show();
			}else if(REQUESTCODE == CustomerContract.UPDATE_PASSWORD){
				// Only a successful update closes the dialog; after a failure it stays open for
				// another try.
				dialog.dismiss();
				SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("new_password", false);
				editor.commit();
				Toast.makeText(getActivity(), R.string.password_is_changed, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getActivity(), result.toString(), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btnLogoutUser){
			REQUESTCODE = CustomerContract.LOG_USER_OUT;
			UserService userService = new UserService(getActivity(), CustomerContract.LOG_USER_OUT);
			userService.setOnUserResultListener(this);
			userService.execute();
		}else{
			// Any click other than the logout button is treated as the dialog's confirm button.
			// The two texts must match exactly, so "abc" and "abc " differ: the toast is shown and
			// nothing is sent. Only the first field's text goes to the service.
			if(etPassword_1.getText().toString().equals(etPassword_2.getText().toString())){
				REQUESTCODE = CustomerContract.UPDATE_PASSWORD;
				UserService userService = new UserService(getActivity(), CustomerContract.UPDATE_PASSWORD);
				userService.setOnUserResultListener(this);
				userService.execute(etPassword_1.getText().toString());
			}else{
				Toast.makeText(getActivity(),  R.string.different_passwords, Toast.LENGTH_LONG).show();
			}
		}
		
	}
}
