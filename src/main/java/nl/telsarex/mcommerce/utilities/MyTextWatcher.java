/*
 * Upper-cases the whole text of the field it watches after every edit, and replaces the text only
 * when that changes it.
 */
package nl.telsarex.mcommerce.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the letters of a Dutch postcode field in capitals while it is typed ("1234ab" becomes
 * "1234AB"). Spaces are left alone.
 */
public class MyTextWatcher implements TextWatcher {

	/** The field is the one this watcher is added to; the text arrives through the callbacks. */
	public MyTextWatcher(EditText field) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Converts the whole text in the device's default locale, not just the inserted part:
		// typing "b" after "1234A" gives "1234Ab", which becomes "1234AB".
		String upper = s.toString().toUpperCase();
		// Replacing the text calls this again, and then it is already upper case.
		if (!upper.equals(s.toString())) {
			s.replace(0, s.length(), upper);
		}
	}
}
