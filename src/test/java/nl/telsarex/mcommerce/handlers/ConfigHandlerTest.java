/*
 * Checks that ConfigHandler.parseConfig turns the server's config JSON into a Config. It also
 * checks that MCommerce_Utils, once handed that Config, derives the app colours and the static
 * brightness from it. The brightness is set back afterwards so other tests do not inherit a dark
 * value.
 */
package nl.telsarex.mcommerce.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import nl.telsarex.mcommerce.models.Config;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config reply drives the colours, the package and the content pages of every screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHandlerTest {

	/**
	 * Builds a {red, green, blue} JSON object; the parsed Config gives it back as an int array in
	 * the same order, so color(200, 30, 40) becomes {200, 30, 40}.
	 */
	private static String color(int r, int g, int b) {
		return "{\"red\":" + r + ",\"green\":" + g + ",\"blue\":" + b + "}";
	}

	@Test
	public void configReplyBecomesConfig() throws Exception {
		Config config = ConfigHandler.parseConfig("{\"config\":{\"app\":{\"title\":\"FCE\"},\"layout\":{\"primaryColor\":"
				+ color(200, 30, 40) + ",\"secondaryColor\":" + color(1, 2, 3) + ",\"headerColor\":" + color(4, 5, 6)
				+ "},\"package\":\"business\",\"allowCheckoutNoStock\":false,\"allowGuestCheckout\":true,"
				+ "\"accounttoc\":\"Voorwaarden\",\"contentpages\":[{\"title\":\"Over ons\",\"contentId\":3}]},\"error\":null}");
		assertEquals(0, config.getErrorCode());
		assertEquals("FCE", config.getTitle());
		assertArrayEquals(new int[] { 200, 30, 40 }, config.getPrimaryColor());
		assertEquals(Config.BUSINESS, config.getPackageType());
		assertEquals(true, config.isAllowGuestCheckout());
		// Content pages are looked up by title and give the page's contentId.
		assertEquals(Integer.valueOf(3), config.getContentPages().get("Over ons"));

		// ConfigService hands it on like this; a dark primary colour asks for the dark theme.
		MCommerce_Utils app = MCommerce_Utils.getInstance();
		app.setAppConfig(config);
		app.setAppColors();
		try {
			assertEquals(Color.rgb(200, 30, 40), app.getPrimaryColor());
			assertEquals(Color.rgb(4, 5, 6), app.getHeaderColor());
			// The colour 200, 30, 40 counts as dark: the brightness derived from it falls under
			// 0.5.
			assertTrue(MCommerce_Utils.sBrightness < 0.5);
		} finally {
			// sBrightness is static and outlives this test, so it is put back to 1.0 even when an
			// assertion fails.
			MCommerce_Utils.sBrightness = 1.0;
		}
	}

	@Test
	public void errorReplyKeepsOnlyTheCode() throws Exception {
		// An error reply carries no config object: only the code is kept, and fields such as the
		// title stay null.
		Config config = ConfigHandler.parseConfig("{\"error\":{\"code\":90007,\"message\":\"Ongeldige token\"}}");
		assertEquals(90007, config.getErrorCode());
		assertNull(config.getTitle());
	}
}
