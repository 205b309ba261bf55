/*
 * Reports a token as invalid only when the response has an error key and a top-level code of 401;
 * any other response counts as valid, though a missing code alongside an error throws
 * JSONException.
 */
package nl.telsarex.mcommerce.handlers;

import org.json.JSONException;
import org.json.JSONObject;

public class MCommerceHandler {

	public static final String	TAG		= "MCommerceHandler";

	public static final String	ERROR	= "error";
	public static final String RESPONSE = "code";
	public static final String	MESSAGE	= "message";

	public static boolean isTokenValid(final String result) throws JSONException {
		JSONObject resObject = new JSONObject(result);
		boolean isAuth = true;
		if (resObject.has(ERROR)) {
			switch (resObject.getInt(RESPONSE)) {
			case 401:
				isAuth = false;
				break;
			}
		}
		return isAuth;
	}
}
