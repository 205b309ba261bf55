/*
 * Collects the data for a checkout or a new account (account details, a shipping address and an
 * optional separate invoice address) and posts it as name/value pairs through RegisterUserService.
 * Two intent flags pick the mode: the default is guest checkout, isFromAccount adds password and
 * terms fields, and isFromLogin hides the account fields and loads saved addresses into a picker
 * dialog via UserService. Outside account mode the field values are saved to SharedPreferences in
 * onPause and restored in onResume. When a house-number field loses focus with a six-character
 * zipcode, a PostcodeTableService lookup fills street and city; isInvoicePostcode records which
 * address that pending lookup belongs to. A "200" registration result opens the shipping-method
 * screen.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.List;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.adapters.AddressAdapter;
import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.services.PostcodeTableService;
import nl.telsarex.mcommerce.services.RegisterUserService;
import nl.telsarex.mcommerce.services.ServiceContract.CheckoutContract;
import nl.telsarex.mcommerce.services.ServiceContract.CustomerContract;
import nl.telsarex.mcommerce.services.UserService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.MyTextWatcher;
import nl.telsarex.mcommerce.utilities.SPValidator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment itself is registered as the click, checkbox, service-result and list-item listener,
 * so each callback tells its sources apart by view id or by the mode and dialog flags.
 */
public class RegistrateFormFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RegisterUserService.RegisterUserListener,
		PostcodeTableService.PostcodeTableListener, UserService.UserListener,
		AdapterView.OnItemClickListener {

	private static final boolean IS_DUMMY_DATA_ENABLED = false;
	/**
	 * Boolean intent extras read in onCreate; both default to false, and with neither set the form
	 * runs as guest checkout.
	 */
	public static final String IS_FROM_LOGIN = "is_from_login";
	public static final String IS_FROM_ACCOUNT = "is_from_account";
	/**
	 * SharedPreferences keys shared by onPause and onResume so the form keeps its values between
	 * visits; passwords are never stored under any key.
	 */
	public static final String REGISTRATE_FIRSTNAME = "registrate_firstname";
	public static final String REGISTRATE_LASTNAME = "registrate_lastname";
	public static final String REGISTRATE_EMAIL = "registrate_email";
	public static final String REGISTRATE_PHONE = "registrate_phone";
	private static final String MISSING_INVOICE = " op factuur";
	/**
	 * Static and reassigned in onCreate with a localized string resource, so the literal only
	 * applies before the first onCreate and every instance shares the last value written.
	 */
	private static String MISSING_REQUIRED = "U heeft het volgende veld nog niet ingevuld: ";
	/**
	 * Filled in onCreate; createRequiredAlertDialog compares its argument against this value to
	 * decide whether to show the message on its own.
	 */
	private static String MISSING_TERMS_ACCEPTED = "";

	/**
	 * Shipping-address preference keys, written in onPause and read in onResume.
	 */
	public static final String SHIPPING_REGISTRATE_FIRSTNAME = "shipping_registrate_firstname";
	public static final String SHIPPING_REGISTRATE_LASTNAME = "shipping_registrate_lastname";
	public static final String SHIPPING_REGISTRATE_STREET = "shipping_registrate_street";
	public static final String SHIPPING_REGISTRATE_HOUSENUMBER = "shipping_registrate_housenumber";
	public static final String SHIPPING_REGISTRATE_ZIPCODE = "shipping_registrate_zipcode";
	public static final String SHIPPING_REGISTRATE_CITY = "shipping_registrate_city";
	public static final String SHIPPING_REGISTRATE_COUNTRY = "shipping_registrate_country";

	/**
	 * Invoice-address preference keys, used the same way as the shipping keys.
	 */
	public static final String INVOICE_REGISTRATE_FIRSTNAME = "invoice_registrate_firstname";
	public static final String INVOICE_REGISTRATE_LASTNAME = "invoice_registrate_lastname";
	public static final String INVOICE_REGISTRATE_STREET = "invoice_registrate_street";
	public static final String INVOICE_REGISTRATE_HOUSENUMBER = "invoice_registrate_housenumber";
	public static final String INVOICE_REGISTRATE_ZIPCODE = "invoice_registrate_zipcode";
	public static final String INVOICE_REGISTRATE_CITY = "invoice_registrate_city";
	public static final String INVOICE_REGISTRATE_COUNTRY = "invoice_registrate_country";

	/**
	 * Sent as the country id for shipping and payment in every request built by onClick,
	 * regardless of what the country fields contain.
	 */
	private static final String COUNTRY_CODE_NL = "150";

	/**
	 * Account fields; in login mode their container is hidden, but onClick still reads them.
	 */
	private EditText etAccountFirstname;
	private EditText etAccountLastname;
	private EditText etEmail;
	private EditText etPhone;
	private EditText etPassword_1;
	private EditText etPassword_2;

	/**
	 * Shipping fields, filled by hand, by the postcode lookup, from the first saved address or
	 * from the address picker.
	 */
	private EditText etShippingFirstname;
	private EditText etShippingLastname;
	private EditText etShippingStreet;
	private EditText etShippingHouseNumber;
	private EditText etShippingZipcode;
	private EditText etShippingCity;
	private EditText etShippingCountry;

	/**
	 * Invoice fields, shown only while cbInvoice is unchecked.
	 */
	private EditText etInvoiceFirstname;
	private EditText etInvoiceLastname;
	private EditText etInvoiceStreet;
	private EditText etInvoiceHouseNumber;
	private EditText etInvoiceZipcode;
	private EditText etInvoiceCity;
	private EditText etInvoiceCountry;

	private Button btnCheckoutNext;
	private Button btnSelectShippingAddress;
	private Button btnSelectPaymentAddress;
	private Button btnClosePopup;
	private RelativeLayout rlInvoiceAddressContainer;
	private RelativeLayout rlAcceptTermsContainer;
	private RelativeLayout rlRegistratePasswordContainer;
	private RelativeLayout rlContainerRegistrateFields;

	private TextView tvAccountTerms;
	private CheckBox cbAccountTerms;
	private CheckBox cbInvoice;
	/**
	 * Mirrors cbAccountTerms through onCheckedChanged; isAllFieldFilled checks it only in account
	 * mode.
	 */
	private boolean isTermAccepted = false;
	/**
	 * Set just before each postcode lookup starts and read in onAddressResult. If two lookups
	 * overlap, both results are applied to whichever side started last.
	 */
	private boolean isInvoicePostcode = false;
	/**
	 * Set by the two select buttons before they show the shared addressDialog; onItemClick uses it
	 * to decide whether the pick fills the invoice or the shipping fields.
	 */
	private boolean isPaymentAddressDialog = false;
	/**
	 * Saved addresses from onUserResult; stays null outside login mode and until that result
	 * arrives.
	 */
	private List<Address> addresses;
	/**
	 * The saved addresses currently picked. onClick compares the fields against them to choose
	 * between "existing" (send the id) and "new".
	 */
	private Address shippingAddress;
	private Address paymentAddress;
	private ListView lvAddresses;
	/**
	 * Created only when onUserResult receives at least one address, so the select buttons check it
	 * for null.
	 */
	private AlertDialog addressDialog;
	private boolean isFromAccount = false;
	private boolean isFromLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Done here rather than at declaration because getString needs the fragment attached to a
		// context.
		MISSING_REQUIRED = getString(R.string.missing_required);
		MISSING_TERMS_ACCEPTED = getString(R.string.missing_terms_accepted);

		// Both flags come from the hosting activity's intent, so every fragment in that activity
		// sees the same mode.
		isFromAccount = getActivity().getIntent().getBooleanExtra(
				IS_FROM_ACCOUNT, false);
		isFromLogin = getActivity().getIntent().getBooleanExtra(IS_FROM_LOGIN,
				false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_registrate_form,
				container, false);

		// set the views
		etAccountFirstname = (EditText) rootView
				.findViewById(R.id.etRegistrateAccountFirstname);
		etAccountLastname = (EditText) rootView
				.findViewById(R.id.etRegistrateAccountLastname);
		etPassword_1 = (EditText) rootView
				.findViewById(R.id.etRegistratePassword_1);
		etPassword_2 = (EditText) rootView
				.findViewById(R.id.etRegistratePassword_2);
		etPhone = (EditText) rootView.findViewById(R.id.etRegistratePhone);
		etEmail = (EditText) rootView.findViewById(R.id.etRegistrateEmail);

		etShippingFirstname = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateFirstname);
		etShippingLastname = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateLastname);
		etShippingStreet = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateStreet);
		etShippingHouseNumber = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateHouseNumber);
		etShippingZipcode = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateZipcode);
		etShippingCity = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateCity);
		etShippingCountry = (EditText) rootView
				.findViewById(R.id.etShippingRegistrateCountry);

		etInvoiceFirstname = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateFirstname);
		etInvoiceLastname = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateLastname);
		etInvoiceStreet = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateStreet);
		etInvoiceHouseNumber = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateHouseNumber);
		etInvoiceZipcode = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateZipcode);
		etInvoiceCity = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateCity);
		etInvoiceCountry = (EditText) rootView
				.findViewById(R.id.etInvoiceRegistrateCountry);

		rlInvoiceAddressContainer = (RelativeLayout) rootView
				.findViewById(R.id.rlInvoiceAddressContainer);
		rlAcceptTermsContainer = (RelativeLayout) rootView
				.findViewById(R.id.rlAcceptTermsContainer);
		rlRegistratePasswordContainer = (RelativeLayout) rootView
				.findViewById(R.id.rlRegistratePasswordContainer);
		rlContainerRegistrateFields = (RelativeLayout) rootView
				.findViewById(R.id.rlContainerRegistrateFields);

		btnCheckoutNext = (Button) rootView.findViewById(R.id.btnCheckoutNext);
		btnSelectPaymentAddress = (Button) rootView
				.findViewById(R.id.btnSelectPaymentAddress);
		btnSelectShippingAddress = (Button) rootView
				.findViewById(R.id.btnSelectShippingAddress);

		tvAccountTerms = (TextView) rootView
				.findViewById(R.id.tvAccountTerms);
		// Tapping the terms text opens the terms popup in onClick.
		tvAccountTerms.setOnClickListener(this);
		
		cbAccountTerms = (CheckBox) rootView
				.findViewById(R.id.cbAccountTerms);
		// Both checkboxes report to onCheckedChanged, which tells them apart by id.
		cbAccountTerms.setOnCheckedChangeListener(this);

		cbInvoice = (CheckBox) rootView.findViewById(R.id.cbInvoice);
		cbInvoice.setOnCheckedChangeListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Account mode reveals the password and terms sections; the other modes leave them as the
		// layout sets them. This matters later, because isAllFieldFilled checks passwords only
		// while that container is visible.
		if (isFromAccount) {
			rlRegistratePasswordContainer.setVisibility(View.VISIBLE);
			rlAcceptTermsContainer.setVisibility(View.VISIBLE);
		}
		// In login mode the account fields are hidden and the saved addresses are requested.
		// addressDialog is created only in onUserResult; until then, or with no saved address, the
		// select buttons do nothing.
		if (isFromLogin) {

			rlContainerRegistrateFields.setVisibility(View.GONE);

			btnSelectShippingAddress.setOnClickListener(this);
			btnSelectShippingAddress.setVisibility(View.VISIBLE);

			// Requests the user's saved addresses; the list arrives in onUserResult, which fills
			// the shipping fields and builds addressDialog.
			UserService service = new UserService(getActivity(), CustomerContract.GET_USER_ADDRESS);
			service.setOnUserResultListener(this);
			// The request takes no arguments, so an empty array is passed.
			service.execute(new String[0]);
		}

		// setRawInputType asks for a numeric keyboard without changing how the text is shown.
		etInvoiceHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		etShippingHouseNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// A lookup starts only when focus leaves the house number with both zipcode and house
		// number non-empty. An empty field in either skips both the toast and the lookup.
		etInvoiceHouseNumber
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							if (etInvoiceZipcode.getText().length() != 0
									&& etInvoiceHouseNumber.getText().length() != 0) {
								// Only the length is checked here. For example, "1234AB" has six
								// characters and starts the lookup, while "1234 AB" has seven and
								// only shows the toast.
								if (etInvoiceZipcode.getText().length() != 6) {
									Toast.makeText(
											RegistrateFormFragment.this
													.getActivity(),
											getString(R.string.incorrect_postcode),
											Toast.LENGTH_LONG).show();
								} else {
									PostcodeTableService service = new PostcodeTableService(
											RegistrateFormFragment.this
													.getActivity());
									// Must be set before execute so that onAddressResult writes
									// street and city into the invoice fields.
									isInvoicePostcode = true;
									service.setOnUserResultListener(RegistrateFormFragment.this);
									// The lookup arguments are passed in the order zipcode, then
									// house number.
									service.execute(
											new String[] { etInvoiceZipcode
													.getText().toString(),
													etInvoiceHouseNumber
															.getText()
															.toString() });
								}

							}
						}
					}
				});

		// Same flow for the shipping address, with the flag cleared so the result fills the
		// shipping street and city.
		etShippingHouseNumber
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus == false) {
							if (etShippingZipcode.getText().length() != 0
									&& etShippingHouseNumber.getText().length() != 0) {
								if (etShippingZipcode.getText().length() != 6) {
									Toast.makeText(
											RegistrateFormFragment.this
													.getActivity(),
											getString(R.string.incorrect_postcode),
											Toast.LENGTH_LONG).show();
								} else {
									PostcodeTableService service = new PostcodeTableService(
											RegistrateFormFragment.this
													.getActivity());
									isInvoicePostcode = false;
									service.setOnUserResultListener(RegistrateFormFragment.this);
									service.execute(new String[] {
											etShippingZipcode.getText()
													.toString(),
											etShippingHouseNumber.getText()
													.toString() });
								}

							}
						}
					}
				});

		// Each zipcode field gets its own MyTextWatcher instance bound to that field.
		etShippingZipcode.addTextChangedListener(new MyTextWatcher(
				etShippingZipcode));
		etInvoiceZipcode.addTextChangedListener(new MyTextWatcher(
				etInvoiceZipcode));

		btnCheckoutNext.setOnClickListener(this);

		// On leaving the account first name, its text overwrites both the shipping and the invoice
		// first names, replacing anything typed there earlier.
		etAccountFirstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					etShippingFirstname.setText(etAccountFirstname.getText()
							.toString());
					etInvoiceFirstname.setText(etAccountFirstname.getText()
							.toString());
				}
			}
		});

		// Same copy for the last name.
		etAccountLastname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					etShippingLastname.setText(etAccountLastname.getText()
							.toString());
					etInvoiceLastname.setText(etAccountLastname.getText()
							.toString());
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Account mode neither restores nor saves values, so its fields are not filled from
		// earlier visits.
		if (isFromAccount == false) {
			
			// This preference file name must match the one used in onPause and
			// onRegisterUserResult.
			SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);

			// A missing key restores as an empty string. Country and password fields are not
			// restored.
			etEmail.setText(prefs.getString(REGISTRATE_EMAIL, ""));
			etPhone.setText(prefs.getString(REGISTRATE_PHONE, ""));
			etAccountFirstname.setText(prefs.getString(REGISTRATE_FIRSTNAME, ""));
			etAccountLastname.setText(prefs.getString(REGISTRATE_LASTNAME, ""));

			// In login mode these values can be overwritten later, when onUserResult arrives after
			// resume.
			etShippingFirstname.setText(prefs.getString(
					SHIPPING_REGISTRATE_FIRSTNAME, ""));
			etShippingLastname.setText(prefs.getString(
					SHIPPING_REGISTRATE_LASTNAME, ""));
			etShippingStreet.setText(prefs.getString(
					SHIPPING_REGISTRATE_STREET, ""));
			etShippingHouseNumber.setText(prefs.getString(
					SHIPPING_REGISTRATE_HOUSENUMBER, ""));
			etShippingZipcode.setText(prefs.getString(
					SHIPPING_REGISTRATE_ZIPCODE, ""));
			etShippingCity
					.setText(prefs.getString(SHIPPING_REGISTRATE_CITY, ""));

			etInvoiceFirstname.setText(prefs.getString(
					INVOICE_REGISTRATE_FIRSTNAME, ""));
			etInvoiceLastname.setText(prefs.getString(
					INVOICE_REGISTRATE_LASTNAME, ""));
			etInvoiceStreet.setText(prefs.getString(
					INVOICE_REGISTRATE_STREET, ""));
			etInvoiceHouseNumber.setText(prefs.getString(
					INVOICE_REGISTRATE_HOUSENUMBER, ""));
			etInvoiceZipcode.setText(prefs.getString(
					INVOICE_REGISTRATE_ZIPCODE, ""));
			etInvoiceCity.setText(prefs.getString(INVOICE_REGISTRATE_CITY, ""));

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors onResume: every restored field is saved, so the two methods must stay in step
		// when fields are added.
		if (isFromAccount == false) {

			SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(REGISTRATE_EMAIL, etEmail.getText().toString());
			editor.putString(REGISTRATE_PHONE, etPhone.getText().toString());
			editor.putString(REGISTRATE_FIRSTNAME, etAccountFirstname.getText()
					.toString());
			editor.putString(REGISTRATE_LASTNAME, etAccountLastname.getText()
					.toString());

			editor.putString(SHIPPING_REGISTRATE_FIRSTNAME,
					etShippingFirstname.getText().toString());
			editor.putString(SHIPPING_REGISTRATE_LASTNAME, etShippingLastname
					.getText().toString());
			editor.putString(SHIPPING_REGISTRATE_STREET, etShippingStreet
					.getText().toString());
			editor.putString(SHIPPING_REGISTRATE_HOUSENUMBER,
					etShippingHouseNumber.getText().toString());
			editor.putString(SHIPPING_REGISTRATE_ZIPCODE, etShippingZipcode
					.getText().toString());
			editor.putString(SHIPPING_REGISTRATE_CITY, etShippingCity.getText()
					.toString());

			editor.putString(INVOICE_REGISTRATE_FIRSTNAME, etInvoiceFirstname
					.getText().toString());
			editor.putString(INVOICE_REGISTRATE_LASTNAME, etInvoiceLastname
					.getText().toString());
			editor.putString(INVOICE_REGISTRATE_STREET, etInvoiceStreet
					.getText().toString());
			editor.putString(INVOICE_REGISTRATE_HOUSENUMBER,
					etInvoiceHouseNumber.getText().toString());
			editor.putString(INVOICE_REGISTRATE_ZIPCODE, etInvoiceZipcode
					.getText().toString());
			editor.putString(INVOICE_REGISTRATE_CITY, etInvoiceCity.getText()
					.toString());
			// commit writes synchronously, so the values are on disk before the fragment is
			// paused.
			editor.commit();

		}
	}

	@Override
	public void onClick(View v) {
		// One handler for four views, chosen by view id.
		if (v.getId() == R.id.tvAccountTerms) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The popup view is inflated with no parent and gets its layout from the Dialog's
			// setContentView.
			View view = inflater.inflate(
					R.layout.popup_terms_and_conditions, null, false);
			WebView wv = (WebView) view.findViewById(R.id.wvPopupTermsAndConditions);

            // The terms are HTML text from the app configuration, loaded without a base URL, so
            // relative links in it have nothing to resolve against.
            String termsAndConditions = MCommerce_Utils.getInstance().getAppConfig().getAccountToc();
			wv.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);

			// A translucent dialog without a title bar hosts the popup; the close image inside the
			// popup dismisses it.
			final Dialog dialog = new Dialog(getActivity(),
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(view);

			ImageView ivPopupClose = (ImageView) view
					.findViewById(R.id.btnClose);
			ivPopupClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.btnSelectShippingAddress) {
			// The select buttons share one dialog and only set the flag onItemClick reads. If no
			// addresses were loaded, addressDialog is null and the tap does nothing.
			isPaymentAddressDialog = false;
			if (addressDialog != null) {
				addressDialog.show();
			}
		} else if (v.getId() == R.id.btnSelectPaymentAddress) {
			isPaymentAddressDialog = true;
			if (addressDialog != null) {
				addressDialog.show();
			}
		} else if (v.getId() == R.id.btnCheckoutNext) {

			// The pairs are built in order and passed as a whole to RegisterUserService.
			List<NameValuePair> guest = new ArrayList<NameValuePair>();

			// When validation fails, isAllFieldFilled has already shown its message, so nothing is
			// sent.
			if (isAllFieldFilled()) {
				if (isFromLogin) {
					// Shipping is "existing" only when a saved address is selected and all six
					// fields still match it. For example, editing just the city makes it "new",
					// and the edited field values are sent below.
					if (shippingAddress == null
							|| isContentShippingAddressFieldsChanged()) {
						guest.add(new BasicNameValuePair("shipping_address",
								"new"));
					} else {
						guest.add(new BasicNameValuePair("shipping_address",
								"existing"));
						guest.add(new BasicNameValuePair("shipping_address_id",
								shippingAddress.getAddress_id() + ""));
					}
					// Payment is "existing" when the invoice checkbox is checked or the invoice
					// fields are unchanged. In both cases the id comes from paymentAddress; with no
					// saved address it is "new".
					if (paymentAddress == null || (cbInvoice.isChecked() == false
							&& isContentPaymentAddressFieldsChanged())) {
						guest.add(new BasicNameValuePair("payment_address",
								"new"));
					} else {
						guest.add(new BasicNameValuePair("payment_address",
								"existing"));
						guest.add(new BasicNameValuePair("payment_address_id",
								paymentAddress.getAddress_id() + ""));
					}

				}
				// Account details are added in every mode; in login mode they come from the hidden
				// fields, which hold restored or empty values.
				guest.add(new BasicNameValuePair("firstname", etAccountFirstname
						.getText().toString()));
				guest.add(new BasicNameValuePair("lastname", etAccountLastname
						.getText().toString()));
				guest.add(new BasicNameValuePair("email", etEmail.getText()
						.toString()));
				guest.add(new BasicNameValuePair("telephone", etPhone.getText()
						.toString()));
				// Only the first password is sent. Its match with the second is checked in
				// isAllFieldFilled, and only while the password section is visible.
				guest.add(new BasicNameValuePair("password", etPassword_1
						.getText().toString()));

				guest.add(new BasicNameValuePair("shipping_firstname",
						etShippingFirstname.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_lastname",
						etShippingLastname.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_street_1",
						etShippingStreet.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_houseno_1",
						etShippingHouseNumber.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_postcode",
						etShippingZipcode.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_city",
						etShippingCity.getText().toString()));
				guest.add(new BasicNameValuePair("shipping_country_id",
						COUNTRY_CODE_NL));
				guest.add(new BasicNameValuePair("shipping_country_id",
						COUNTRY_CODE_NL));

				// The invoice container is visible exactly while cbInvoice is unchecked, as set in
				// onCheckedChanged. Login mode already decided payment_address above, so it is not
				// added again here.
				if (rlInvoiceAddressContainer.getVisibility() == View.VISIBLE) {
					if (isFromLogin == false) {
						guest.add(new BasicNameValuePair("payment_address",
								"new"));
					}
					guest.add(new BasicNameValuePair("payment_firstname",
							etInvoiceFirstname.getText().toString()));
					guest.add(new BasicNameValuePair("payment_lastname",
							etInvoiceLastname.getText().toString()));
					guest.add(new BasicNameValuePair("payment_street_1",
							etInvoiceStreet.getText().toString()));
					guest.add(new BasicNameValuePair("payment_houseno_1",
							etInvoiceHouseNumber.getText().toString()));
					guest.add(new BasicNameValuePair("payment_postcode",
							etInvoiceZipcode.getText().toString()));
					guest.add(new BasicNameValuePair("payment_city",
							etInvoiceCity.getText().toString()));
					guest.add(new BasicNameValuePair("payment_country_id",
							COUNTRY_CODE_NL));
				} else {
					// With the invoice fields hidden, account mode asks for the shipping address
					// as the payment address, while the guest and login modes send the shipping
					// values again under payment_ keys.
					if (isFromAccount) {
						guest.add(new BasicNameValuePair("payment_address",
								"sameasshipping"));
					} else {
						guest.add(new BasicNameValuePair("payment_firstname",
								etShippingFirstname.getText().toString()));
						guest.add(new BasicNameValuePair("payment_lastname",
								etShippingLastname.getText().toString()));
						guest.add(new BasicNameValuePair("payment_street_1",
								etShippingStreet.getText().toString()));
						guest.add(new BasicNameValuePair("payment_houseno_1",
								etShippingHouseNumber.getText().toString()));
						guest.add(new BasicNameValuePair("payment_postcode",
								etShippingZipcode.getText().toString()));
						guest.add(new BasicNameValuePair("payment_city",
								etShippingCity.getText().toString()));
						guest.add(new BasicNameValuePair("payment_country_id",
								COUNTRY_CODE_NL));
					}
				}
				// The contract depends on the mode; if both flags are set, login mode wins.
				RegisterUserService registerUserService;
				if (isFromLogin) {
					registerUserService = new RegisterUserService(
							getActivity(), CheckoutContract.USER_LOGGEDIN);
				} else if (isFromAccount) {
					registerUserService = new RegisterUserService(
							getActivity(), CustomerContract.CREATE_USER_CHECKOUT);
				} else {
					registerUserService = new RegisterUserService(
							getActivity(), CustomerContract.GUEST_CHECKOUT);
				}
				registerUserService.setOnRegisterUserResultListener(this);
				// The outcome is delivered to onRegisterUserResult.
				registerUserService.execute(guest);

			}
		}
	}

	/**
	 * Returns true when any of the six fields differs from shippingAddress. Country is not compared.
	 * The caller only reaches this after a non-null check. The comparison is exact, so a case or
	 * whitespace difference, or a null getter value, counts as changed.
	 */
	private boolean isContentShippingAddressFieldsChanged() {
		if (etShippingFirstname.getText().toString()
				.equals(shippingAddress.getFirstName())
				&& etShippingLastname.getText().toString()
						.equals(shippingAddress.getLastName())
				&& etShippingZipcode.getText().toString()
						.equals(shippingAddress.getPostcode())
				&& etShippingHouseNumber.getText().toString()
						.equals(shippingAddress.getHouseno_1())
				&& etShippingStreet.getText().toString()
						.equals(shippingAddress.getStreet_1())
				&& etShippingCity.getText().toString()
						.equals(shippingAddress.getCity())) {
			return false;
		}
		return true;

	}

	/**
	 * Same rule against paymentAddress. It is only called while cbInvoice is unchecked.
	 */
	private boolean isContentPaymentAddressFieldsChanged() {
		if (etInvoiceFirstname.getText().toString()
				.equals(paymentAddress.getFirstName())
				&& etInvoiceLastname.getText().toString()
						.equals(paymentAddress.getLastName())
				&& etInvoiceZipcode.getText().toString()
						.equals(paymentAddress.getPostcode())
				&& etInvoiceHouseNumber.getText().toString()
						.equals(paymentAddress.getHouseno_1())
				&& etInvoiceStreet.getText().toString()
						.equals(paymentAddress.getStreet_1())
				&& etInvoiceCity.getText().toString()
						.equals(paymentAddress.getCity())) {
			return false;
		}
		return true;

	}

	/**
	 * Returns true only when all required fields are filled and every format check passes;
	 * otherwise it shows one message (a dialog for a missing field, a toast for a format or
	 * password error) and returns false. In the account block each later empty field replaces the
	 * name found before it. For example, an empty first name and an empty phone report only the
	 * phone.
	 */
	private boolean isAllFieldFilled() {
		String componentName = "";
		boolean isFilled = false;
		if (!isFromLogin) {
			if (etAccountFirstname.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_firstname);
			} else if (etAccountLastname.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_lastname);
			}

			if (rlRegistratePasswordContainer.getVisibility() == View.VISIBLE) {
				if (etPassword_1.getText().toString().equals("")) {
					componentName = getString(R.string.registrate_password_1);
				} else if (etPassword_2.getText().toString().equals("")) {
					componentName = getString(R.string.registrate_password_2);
				}

				// Runs before the missing-field dialog. With password 1 "abc" and password 2
				// empty, the mismatch toast is shown and the method returns without naming the
				// empty field. Two empty passwords are equal and pass this check.
				if (!etPassword_1.getText().toString()
						.equals(etPassword_2.getText().toString())) {
					Toast.makeText(getActivity(),
							getString(R.string.different_passwords),
							Toast.LENGTH_LONG).show();
					return isFilled;
				}
			}
			if (etPhone.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_phone);
			} else if (etEmail.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_email_address);
			}
		}

		// Shipping fields are checked only if the account block found nothing missing; the else-if
		// chain reports the first empty one in this order.
		if (componentName.equals("")) {
			if (etShippingFirstname.getText().toString().equals("")) {
				// Shipping names get a fixed text prefix, while invoice names use their own string
				// resources.
				componentName = " verzendadres-"
						+ getString(R.string.registrate_firstname);
			} else if (etShippingLastname.getText().toString().equals("")) {
				componentName = " verzendadres-"
						+ getString(R.string.registrate_lastname);
			} else if (etShippingStreet.getText().toString().equals("")) {
				componentName = " verzendadres-"
						+ getString(R.string.registrate_street);
			} else if (etShippingHouseNumber.getText().toString().equals("")) {
				componentName = " verzendadres-"
						+ getString(R.string.registrate_house_number);
			} else if (etShippingZipcode.getText().toString().equals("")) {
				componentName = " verzendadres-"
						+ getString(R.string.registrate_zipcode);
			} else if (etShippingCity.getText().toString().equals("")) {
				componentName = " verzendadres-"
						+ getString(R.string.registrate_city);
			}
		}

		// Invoice fields count as required only while their container is shown.
		if (rlInvoiceAddressContainer.getVisibility() == View.VISIBLE
				&& componentName.equals("")) {
			if (etInvoiceFirstname.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_firstname);
			} else if (etInvoiceLastname.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_lastname);
			} else if (etInvoiceStreet.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_street);
			} else if (etInvoiceHouseNumber.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_house_number);
			} else if (etInvoiceZipcode.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_zipcode);
			} else if (etInvoiceCity.getText().toString().equals("")) {
				componentName = getString(R.string.registrate_invoice_city);
			}

		}

		// At most one missing field is reported per tap, via createRequiredAlertDialog.
		if (!componentName.equals("")) {
			createRequiredAlertDialog(componentName);
			return isFilled;
		}

		// Format validators run only after all required fields are present. Login mode skips the
		// password, phone and email validators; the password is checked only while its field shows.
		if (!isFromLogin) {
			if (rlRegistratePasswordContainer.getVisibility() == View.VISIBLE
					&& SPValidator.minimalPassword(etPassword_1) == false) {
				Toast.makeText(getActivity(),
						getString(R.string.validate_error_password),
						Toast.LENGTH_LONG).show();
				return isFilled;
			}
			if (SPValidator.minimalPhone(etPhone) == false) {
				Toast.makeText(getActivity(),
						getString(R.string.validate_error_phone),
						Toast.LENGTH_LONG).show();
				return isFilled;
			}
			if (SPValidator.minimalEmail(etEmail.getText().toString()) == false) {
				Toast.makeText(getActivity(),
						getString(R.string.validate_error_email),
						Toast.LENGTH_LONG).show();
				return isFilled;
			}
		}

		// Zipcode checks run in every mode. The invoice zipcode is checked only when cbInvoice is
		// unchecked, which matches the container being visible.
		if (SPValidator.minimalZipCode(etShippingZipcode) == false) {
			String errorMessage = String.format(getString(R.string.validate_error_zipcode), getString(R.string.shipping_address));
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
		} else if (SPValidator.minimalZipCode(etInvoiceZipcode) == false
				&& cbInvoice.isChecked() == false) {

			String errorMessage = String.format(getString(R.string.validate_error_zipcode), getString(R.string.invoice_address));
			Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
		} else if (isFromAccount) {
			if (isTermAccepted == false) {
				createRequiredAlertDialog(MISSING_TERMS_ACCEPTED);
			} else {
				isFilled = true;
			}
		} else {
			isFilled = true;
		}

		return isFilled;
	}

	/**
	 * The terms message is shown on its own; any other argument is a field name shown after the
	 * missing-field prefix.
	 */
	private void createRequiredAlertDialog(String component) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (component.equals(MISSING_TERMS_ACCEPTED)) {
			builder.setMessage(MISSING_TERMS_ACCEPTED);
		} else {
			builder.setMessage(MISSING_REQUIRED + component);
		}

		// The Ok button only dismisses; the user then fixes the field and taps next again.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int checkboxId = buttonView.getId();
		if (checkboxId == R.id.cbAccountTerms) {
			// The flag is kept in step with the checkbox so isAllFieldFilled does not read the
			// view.
			isTermAccepted = isChecked;
		} else if (checkboxId == R.id.cbInvoice) {
			// Checked hides the invoice fields, and onClick then sources the payment data as
			// described there. Unchecked copies the shipping names into the invoice fields. In
			// login mode it also resets paymentAddress to shippingAddress and, once a saved address
			// has come, fills the invoice fields from it.
			if (cbInvoice.isChecked()) {
				rlInvoiceAddressContainer.setVisibility(View.GONE);
				btnSelectPaymentAddress.setVisibility(View.GONE);
			} else {
				// The animation starts on the container before it is made visible, so the slide-in
				// plays as it appears.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.slide_in_left);
				rlInvoiceAddressContainer.startAnimation(fadeInAnimation);
				// Only the names are copied from shipping; the other invoice fields keep their
				// earlier text unless login mode fills them below.
				etInvoiceFirstname.setText(etShippingFirstname.getText());
				etInvoiceLastname.setText(etShippingLastname.getText());
				rlInvoiceAddressContainer.setVisibility(View.VISIBLE);
				if (isFromLogin) {
					paymentAddress = shippingAddress;
					if (paymentAddress != null) {
						etInvoiceStreet.setText(paymentAddress.getStreet_1());
						etInvoiceHouseNumber
								.setText(paymentAddress.getHouseno_1());
						etInvoiceCity.setText(paymentAddress.getCity());
						etInvoiceZipcode.setText(paymentAddress.getPostcode());
					}

					btnSelectPaymentAddress
							.startAnimation(fadeInAnimation);
					// The listener is attached only here, so in login mode the payment select
					// button works only after the checkbox has been unchecked at least once.
					btnSelectPaymentAddress.setOnClickListener(this);
					btnSelectPaymentAddress.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onRegisterUserResult(Object result) {
		if (result.equals("200")) {
			if (isFromAccount) {
				// Only account creation marks the user as logged in; guest and login checkouts
				// leave that preference unchanged.
				SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("is_user_logged_in", true);
				editor.commit();
			}

			// Opens the shipping-method fragment in a new WrapperSinglePaneActivity; this screen
			// stays on the back stack.
			Intent intent = new Intent(getActivity(),
					WrapperSinglePaneActivity.class);
			intent.putExtra("fragment_class", WrapperSinglePaneActivity.SHIPPING_METHOD);
			startActivity(intent);

		} else {
			// The application context is used for the toast so it can outlive the activity when
			// onBackPressed finishes it.
			Toast.makeText(getActivity().getApplicationContext(),
					MCommerce_Utils.getRequestResult((String) result),
					Toast.LENGTH_LONG).show();
			if (((String) result).contains("50000")) {
				getActivity().onBackPressed();
			}
		}
	}

	@Override
	public void onAddressResult(Address result) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etShippingHouseNumber.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(etInvoiceHouseNumber.getWindowToken(), 0);

		if (result.getErrorMessage() == null) {
			// The shipping zipcode's hint colors are reused for the street and city fields as they
			// are enabled.
			ColorStateList textColor = etShippingZipcode.getHintTextColors();
			if (isInvoicePostcode) {
				etInvoiceStreet.setEnabled(true);
				etInvoiceStreet.setHintTextColor(textColor);
				etInvoiceCity.setEnabled(true);
				etInvoiceCity.setHintTextColor(textColor);

				etInvoiceStreet.setText(result.getStreet_1());
				etInvoiceCity.setText(result.getCity());
			} else {
				etShippingStreet.setEnabled(true);
				etShippingStreet.setHintTextColor(textColor);
				etShippingCity.setEnabled(true);
				etShippingCity.setHintTextColor(textColor);

				etShippingStreet.setText(result.getStreet_1());
				etShippingCity.setText(result.getCity());
			}
		}
	}

	@Override
	public void onUserResult(Object result) {
		// The result is a List<Address>, or null when the request failed. The first address fills
		// the shipping fields and becomes the starting selection for both shipping and payment.
		addresses = (List<Address>) result;
		// An empty or null list leaves addressDialog null and keeps the current field text.
		if (addresses != null && !addresses.isEmpty()) {
			shippingAddress = addresses.get(0);
			paymentAddress = shippingAddress;
			// The first address also fills the shipping fields, so with nothing edited onClick
			// sends it as "existing".
			Address address = addresses.get(0);
			etShippingFirstname.setText(address.getFirstName());
			etShippingLastname.setText(address.getLastName());
			etShippingStreet.setText(address.getStreet_1());
			etShippingCity.setText(address.getCity());
			etShippingHouseNumber.setText(address.getHouseno_1());
			etShippingZipcode.setText(address.getPostcode());

			AddressAdapter addressAdapter = new AddressAdapter(getActivity(),
					addresses);
			// The list view is built in code and wrapped in a dialog that is only created here;
			// the select buttons show it later.
			lvAddresses = new ListView(getActivity());
			lvAddresses.setAdapter(addressAdapter);
			lvAddresses
					.setSelector(MCommerce_Utils.getInstance().getPressedState());
			lvAddresses.setOnItemClickListener(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(lvAddresses);
			addressDialog = builder.create();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		addressDialog.dismiss();
		Address address = addresses.get(position);
		if (isPaymentAddressDialog) {
			// Storing the pick lets onClick send it as an existing payment address while the
			// fields stay unchanged.
			paymentAddress = address;
			etInvoiceFirstname.setText(address.getFirstName());
			etInvoiceLastname.setText(address.getLastName());
			etInvoiceZipcode.setText(address.getPostcode());
			etInvoiceHouseNumber.setText(address.getHouseno_1());
			etInvoiceStreet.setText(address.getStreet_1());
			etInvoiceStreet.setEnabled(true);
			etInvoiceCity.setText(address.getCity());
			etInvoiceCity.setEnabled(true);
		} else {
			// Same for shipping; street and city are re-enabled because they may be disabled in
			// the layout.
			shippingAddress = address;
			etShippingFirstname.setText(address.getFirstName());
			etShippingLastname.setText(address.getLastName());
			etShippingZipcode.setText(address.getPostcode());
			etShippingHouseNumber.setText(address.getHouseno_1());
			etShippingStreet.setText(address.getStreet_1());
			etShippingStreet.setEnabled(true);
			etShippingCity.setText(address.getCity());
			etShippingCity.setEnabled(true);
		}

	}

}
