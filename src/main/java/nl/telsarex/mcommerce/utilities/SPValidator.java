/*
 * Static form checks that return true only when a field's text is long enough and, for phone, zip
 * code and e-mail, also matches a pattern.
 */
package nl.telsarex.mcommerce.utilities;

import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class SPValidator {
	/**
	 * Four digits not starting with 0, optionally followed by two letters.
	 */
	private static final String ZIPCODE_REGEX = "^[1-9][0-9]{3}([a-zA-Z]{2})?$";

	public static boolean minimalPassword(EditText passwordField) {

		if (passwordField.length() >= 4)
			return true;

		return false;
	}

	public static boolean minimalPhone(EditText phonenumberField) {

		if (phonenumberField.length() >= 7
				&& PhoneNumberUtils.isGlobalPhoneNumber(phonenumberField
						.getText().toString()))
			return true;

		return false;
	}

	public static boolean minimalZipCode(EditText editText) {

		Pattern pattern = Pattern.compile(ZIPCODE_REGEX);
		// Requiring exactly 6 characters leaves only the lettered form, so "1234AB" passes while
		// "1234" and "0123AB" fail.
		if (editText.length() == 6
				&& pattern.matcher(editText.getText().toString()).matches())
			return true;

		return false;
	}

	public static boolean minimalEmail(String email) {

		if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
			return true;

		return false;
	}

}
