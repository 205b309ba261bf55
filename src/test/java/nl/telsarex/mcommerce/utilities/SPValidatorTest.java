/*
 * Checks the SPValidator rules on single EditText fields built in a Robolectric context, with one
 * passing case and one or more failing cases per rule.
 */
package nl.telsarex.mcommerce.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form rules the address, account and checkout forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class SPValidatorTest {

	/**
	 * Builds an unattached field holding the given text, the way a form hands its field to the
	 * validator.
	 */
	private EditText field(String text) {
		EditText editText = new EditText(RuntimeEnvironment.getApplication());
		editText.setText(text);
		return editText;
	}

	@Test
	public void postcodeNeedsFourDigitsAndTwoLetters() {
		assertTrue(SPValidator.minimalZipCode(field("1234AB")));
		assertFalse(SPValidator.minimalZipCode(field("1234")));
		// A leading 0 is refused even with four digits and two letters.
		assertFalse(SPValidator.minimalZipCode(field("0234AB")));
		// A space between the digits and the letters is refused too.
		assertFalse(SPValidator.minimalZipCode(field("1234 AB")));
	}

	@Test
	public void passwordPhoneAndEmailHaveTheirMinimum() {
		assertTrue(SPValidator.minimalPassword(field("abcd")));
		// Four characters is enough for a password; three fails.
		assertFalse(SPValidator.minimalPassword(field("abc")));
		assertTrue(SPValidator.minimalPhone(field("0201234567")));
		// A ten-digit number passes; five digits does not.
		assertFalse(SPValidator.minimalPhone(field("12345")));
		assertTrue(SPValidator.minimalEmail("jan@example.nl"));
		// Email is checked on a String, not a field, and an address without a domain fails.
		assertFalse(SPValidator.minimalEmail("jan@"));
	}
}
