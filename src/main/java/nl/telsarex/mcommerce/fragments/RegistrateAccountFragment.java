/*
 * Runs the sign-up screen: it collects email, a password typed twice, name, phone and a Dutch
 * address, then sends them to a registration service. When the house number field loses focus with
 * a postcode filled in, a postcode lookup service is started, and its answer fills street and city
 * through onAddressResult. The confirm button runs validation in a fixed order. Only when every
 * check passes are the fields sent as name-value pairs, and the outcome comes back through
 * onRegisterUserResult. The terms checkbox is mirrored in a boolean field that is the last
 * validation step. On success the user is marked as logged in and the account page opens.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.services.PostcodeTableService;
import nl.telsarex.mcommerce.services.RegisterUserService;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.MyTextWatcher;
import nl.telsarex.mcommerce.utilities.SPValidator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistrateAccountFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PostcodeTableService.PostcodeTableListener, RegisterUserService.RegisterUserListener {
	/**
	 * Static and not final: onCreate overwrites it with the localized resource text, so this
	 * literal is only used before that. Being static, it is shared by every instance.
	 */
	private static String MISSING_REQUIRED = "U heeft het volgende veld nog niet ingevuld: ";
	/**
	 * Empty until onCreate loads it. It is passed as the component to createRequiredAlertDialog,
	 * so the shown message is MISSING_REQUIRED followed by this text.
	 */
	private static String MISSING_TERMS_ACCEPTED = "";
	/**
	 * Sent as country_id on every registration, whatever the country field shows.
	 */
	private static final String COUNTRY_CODE_NL = "150";
	private TextView tvAccountTerms;
	private CheckBox cbAccountTerms;
	private EditText etEmail, etPassword_1, etPassword_2, etFirstname, etLastName, etPhone;
	private EditText etStreet, etHouseNumber, etZipcode, etCity, etCountry;
	private Button btnConfirmRegisterAccount;
	/**
	 * Starts false, so registration is refused until the checkbox has been ticked at least once.
	 * onCheckedChanged keeps it in step with the checkbox.
	 */
	private boolean isTermAccepted = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getString needs the fragment attached to a context, so the static messages are replaced
		// here rather than where they are declared.
		MISSING_REQUIRED = getString(R.string.missing_required);
		MISSING_TERMS_ACCEPTED = getString(R.string.missing_terms_accepted);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_registrate_account, container, false);
		etEmail = (EditText)view.findViewById(R.id.etRegistrateEmail);
		etPassword_1 = (EditText)view.findViewById(R.id.etRegistratePassword_1);
		etPassword_2 = (EditText)view.findViewById(R.id.etRegistratePassword_2);
		etFirstname = (EditText)view.findViewById(R.id.etRegistrateFirstname);
		etLastName = (EditText)view.findViewById(R.id.etRegistrateLastname);
		etPhone = (EditText)view.findViewById(R.id.etRegistratePhone);
		etStreet = (EditText)view.findViewById(R.id.etRegistrateStreet);
		etHouseNumber = (EditText)view.findViewById(R.id.etRegistrateHouseNumber);
		etZipcode = (EditText)view.findViewById(R.id.etRegistrateZipcode);
		etCity = (EditText)view.findViewById(R.id.etRegistrateCity);
		etCountry = (EditText)view.findViewById(R.id.etRegistrateCountry);
		// The raw variant only changes the keyboard shown. The field's existing key listener is
		// kept, so typed text is not filtered to digits.
		etHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		etHouseNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            	// The lookup starts only when focus leaves the house number and both postcode and
            	// house number are non-empty. Street and city are cleared first, because
            	// onAddressResult only fills them when there is no error, so a failed lookup
            	// leaves them blank rather than stale.
            	if (!hasFocus && !etZipcode.getText().toString().equals("") && !etHouseNumber.getText().toString().equals("")) {
	       			 	etStreet.setText("");
	       			 	etCity.setText("");
	       			 	// Exactly 6 characters are required, as in "1234AB". A 7-character text
	       			 	// such as "1234 AB" shows the toast and starts no lookup.
	       			 	if (etZipcode.getText().length() != 6) {
	       			 		Toast.makeText(getActivity(), getString(R.string.incorrect_postcode), Toast.LENGTH_LONG).show();
	       			 	} else {
	       			 		PostcodeTableService service = new PostcodeTableService(getActivity());
	       			 		service.setOnUserResultListener(RegistrateAccountFragment.this);
	       			 		// Postcode and house number are passed as two separate string
	       			 		// parameters. The answer arrives later in onAddressResult.
	       			 		service.execute(etZipcode.getText().toString(), etHouseNumber.getText().toString());
	       			 	}
       			 	}
            }
       });
		
		// The config colour is read as at least three ints: red, green, blue. With alpha 60 of 255
		// the hint is drawn at about 24% opacity, until onAddressResult swaps in the postcode
		// field's hint colours.
		int[] primaryColor = MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor();
		etStreet.setHintTextColor(Color.argb(60, primaryColor[0], primaryColor[1], primaryColor[2]));
		etCity.setHintTextColor(Color.argb(60, primaryColor[0], primaryColor[1], primaryColor[2]));
		
		tvAccountTerms = (TextView)view.findViewById(R.id.tvAccountTerms);
		tvAccountTerms.setOnClickListener(this);
		
		btnConfirmRegisterAccount = (Button)view.findViewById(R.id.btnConfirmAccountRegistration);
		btnConfirmRegisterAccount.setOnClickListener(this);
		
		cbAccountTerms = (CheckBox)view.findViewById(R.id.cbAccountTerms);
		cbAccountTerms.setOnCheckedChangeListener(this);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Display only: the submitted country comes from COUNTRY_CODE_NL, not from this field.
		etCountry.setText("Nederland");
		etZipcode.addTextChangedListener(new MyTextWatcher(etZipcode));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves two views, told apart by id. The terms text opens a popup; the
		// confirm button validates and submits.
		if (v.getId() == R.id.tvAccountTerms) {
			LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_terms_and_conditions, null, false);
			WebView wv = (WebView)view.findViewById(R.id.wvPopupTermsAndConditions);
            String termsAndConditions = MCommerce_Utils.getInstance().getAppConfig().getAccountToc().toString();
            // The HTML is read as it is, in UTF-8 (loadData would read it URL-encoded), so '%',
            // '#' and accents show whole.
            wv.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);
            
			// The translucent, untitled theme lets the inflated popup layout draw its own frame.
			// The close image below dismisses it.
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(view);
            
            ImageView btnClose = (ImageView)view.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.btnConfirmAccountRegistration) {
			// The second password is not sent; it only has to match the first in isAllFieldFilled.
			List<NameValuePair> user = new ArrayList<NameValuePair>();
			if (isAllFieldFilled()) {
				user.add(new BasicNameValuePair("email", etEmail.getText().toString()));
				user.add(new BasicNameValuePair("password", etPassword_1.getText().toString()));
				user.add(new BasicNameValuePair("telephone", etPhone.getText().toString()));
				user.add(new BasicNameValuePair("firstname", etFirstname.getText().toString()));
				user.add(new BasicNameValuePair("lastname", etLastName.getText().toString()));
				user.add(new BasicNameValuePair("street_1", etStreet.getText().toString()));
				user.add(new BasicNameValuePair("houseno_1", etHouseNumber.getText().toString()));
				user.add(new BasicNameValuePair("postcode", etZipcode.getText().toString()));
				user.add(new BasicNameValuePair("city", etCity.getText().toString()));
				user.add(new BasicNameValuePair("country_id", COUNTRY_CODE_NL));
				
				
				// The CREATE_USER contract selects the account-creation call. Its outcome is
				// delivered to onRegisterUserResult because this fragment is set as the listener.
				RegisterUserService registerUserService = new RegisterUserService(getActivity(),
																				  CustomerContract.CREATE_USER);
				registerUserService.setOnRegisterUserResultListener(this);
				registerUserService.execute(user);
			}
		} 
	
	}
	
	/**
	 * Checks emptiness in a fixed order and reports only the first empty field. Format checks run
	 * afterwards, also one at a time. Example: with both first name and phone empty, the dialog
	 * names only the first name, and the phone is reported on the next press. Returns true only
	 * when nothing failed.
	 */
	private boolean isAllFieldFilled() {
		boolean isFilled = false;
		String component = "";
		if (etEmail.getText().toString().equals("")) {
			component = getString(R.string.registrate_email_address);
		} else if (etPassword_1.getText().toString().equals("")) {
			component = getString(R.string.registrate_password_1);
		} else if (etPassword_2.getText().toString().equals("")) {
			component = getString(R.string.registrate_password_2);
		} else if (etFirstname.getText().toString().equals("")) {
			component = getString(R.string.registrate_firstname);
		} else if (etLastName.getText().toString().equals("")) {
			component = getString(R.string.registrate_lastname);
		} else if (etStreet.getText().toString().equals("")) {
			component = getString(R.string.registrate_street);
		} else if (etHouseNumber.getText().toString().equals("")) {
			component = getString(R.string.registrate_house_number);
		} else if (etZipcode.getText().toString().equals("")) {
			component = getString(R.string.registrate_zipcode);
		} else if (etCity.getText().toString().equals("")) {
			component = getString(R.string.registrate_city);
		} else if (etPhone.getText().toString().equals("")) {
			component = getString(R.string.registrate_phone);
		}
		
		// A non-empty component means one of the empty checks above matched, so format checks are
		// skipped for this press.
		if (!component.equals("")) {
			createRequiredAlertDialog(component);
		} else if (!SPValidator.minimalEmail(etEmail.getText().toString())) {
			Toast.makeText(getActivity(), getString(R.string.validate_error_email), Toast.LENGTH_LONG).show();
		} else if (!etPassword_1.getText().toString().equals(etPassword_2.getText().toString())) {
			Toast.makeText(getActivity(), R.string.different_passwords, Toast.LENGTH_LONG).show();
		} else if (!SPValidator.minimalPassword(etPassword_1)) {
			Toast.makeText(getActivity(), getString(R.string.validate_error_password), Toast.LENGTH_LONG).show();
		} else if (!SPValidator.minimalPhone(etPhone)) {
			Toast.makeText(getActivity(), getString(R.string.validate_error_phone), Toast.LENGTH_LONG).show();
		} else if (!SPValidator.minimalZipCode(etZipcode)) {
			// The zipcode error template is filled with the shipping address label as its format
			// argument.
			String errorMessage = String.format(getString(R.string.validate_error_zipcode), getString(R.string.shipping_address));
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
		} else if (!isTermAccepted) {
			// Reuses the required-field dialog, so the message reads as the missing-field prefix
			// followed by the terms text.
			createRequiredAlertDialog(MISSING_TERMS_ACCEPTED);
		} else {
			isFilled = true;
		}
		return isFilled;
	}
	
	private void createRequiredAlertDialog(String component) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The single Ok button only dismisses; nothing else reacts to the dialog.
		builder.setMessage(MISSING_REQUIRED + component).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The id is checked so that any other compound button given this listener does not change
		// the terms flag.
		if (buttonView.getId() == R.id.cbAccountTerms) {
			isTermAccepted = isChecked;
		}
	}

	@Override
	public void onAddressResult(Address result) {
		// Hides the keyboard still open from the house number field, whether or not the lookup
		// succeeded.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etHouseNumber.getWindowToken(), 0);
		// A null error message is taken as success. On error nothing is shown here, and street and
		// city stay empty from the focus handler.
		if (result.getErrorMessage() == null) {
			// Enabling street and city and switching to the postcode field's hint colours replaces
			// the faint tint set in onCreateView.
			etStreet.setEnabled(true);
			etStreet.setHintTextColor(etZipcode.getHintTextColors());
			etCity.setEnabled(true);
			etCity.setHintTextColor(etZipcode.getHintTextColors());
			etCountry.setTextColor(Color.BLACK);
			etStreet.setText(result.getStreet_1());
			etCity.setText(result.getCity());
		}
	}

	@Override
	public void onRegisterUserResult(Object result) {
		// Only the string "200" counts as success. Any other result is cast to String and shown as
		// a toast, so the service must hand back text in that case.
		if (result.equals("200")) {
			SharedPreferences settings = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("is_user_logged_in", true);
	        // commit writes synchronously, so the login flag is stored before the next activity
	        // starts.
	        editor.commit();
			
			Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
			// The fragment_class extra tells the wrapper activity to show the account page.
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.ACCOUNT_PAGE);
			startActivity(intent);
			// Finishing removes the registration screen, so going back does not return to it.
			getActivity().finish();
		} else {
			Toast.makeText(getActivity(), (String)result, Toast.LENGTH_LONG).show();
		}
	}
}
