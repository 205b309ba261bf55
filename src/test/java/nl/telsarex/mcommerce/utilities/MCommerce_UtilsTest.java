/*
 * Checks MCommerce_Utils.getRequestResult, which maps a raw reply to what a screen shows. It also
 * checks the access token flow against the test server set up with AppHost.server. The token tests
 * share the "MCommercePrefs" preferences with the app: the stored "access_token" is what
 * generateAccessToken writes and what a refused request leads to renewing.
 */
package nl.telsarex.mcommerce.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.telsarex.mcommerce.AppHost;
import nl.telsarex.mcommerce.services.ServiceContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the screens show for a reply, and the access token every request carries. */
@RunWith(RobolectricTestRunner.class)
public class MCommerce_UtilsTest {

	@Test
	public void requestResultTurnsRepliesIntoMessages() {
		// NetworkUtil gives "200" for an empty success, null or "" when nothing came back.
		assertEquals("200", MCommerce_Utils.getRequestResult("200"));
		// Any reply without an error object counts as success and gives "200".
		assertEquals("200", MCommerce_Utils.getRequestResult("{\"customer\":{\"firstname\":\"Jan\"}}"));
		assertEquals(ServiceContract.TIMEOUT_MESSAGE, MCommerce_Utils.getRequestResult(null));
		assertEquals(ServiceContract.TIMEOUT_MESSAGE, MCommerce_Utils.getRequestResult(""));
		// An error reply gives its message, not its code.
		assertEquals("Product is niet op voorraad",
				MCommerce_Utils.getRequestResult("{\"error\":{\"code\":50000,\"message\":\"Product is niet op voorraad\"}}"));
		// A message that was already converted passes unchanged (RegistrateFormFragment converts twice).
		assertEquals("Product is niet op voorraad", MCommerce_Utils.getRequestResult("Product is niet op voorraad"));
	}

	@Test
	public void generatedTokenIsStoredAndHandedToRequests() {
		AppHost.server(false);
		MCommerce_Utils.generateAccessToken(1, null);
		// The token is read back both through getAccessToken and straight from the preferences,
		// and the two must match.
		String token = MCommerce_Utils.getAccessToken(null);
		assertFalse(token.isEmpty());
		assertEquals(token, MCommerce_Utils.getInstance().getSharedPreferences("MCommercePrefs", 0)
				.getString("access_token", null));
	}

	@Test
	public void aTokenTheServerRefusesIsRenewedAndTheRequestRepeatedOnce() {
		AppHost.server(false);
		// Stores a token the test server refuses, so the next request first meets error 90007.
		MCommerce_Utils.getInstance().getSharedPreferences("MCommercePrefs", 0).edit().putString("access_token", "verlopen").commit();
		// This URL carries token_replacement in place of a token. After the stored token is
		// renewed, the repeated request gets the banners.
		assertTrue(NetworkUtil.getContentFromUrl(AppHost.SERVER + "banners?access_token=token_replacement").contains("\"banners\""));
		// A URL that carries the refused token itself keeps being refused: its answer comes back after one repeat.
		assertTrue(NetworkUtil.getContentFromUrl(AppHost.SERVER + "banners?access_token=verlopen").contains("90007"));
	}
}
