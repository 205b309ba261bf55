package nl.telsarex.mcommerce.handlers;

import nl.telsarex.mcommerce.models.PaymentMethods;
import nl.telsarex.mcommerce.models.ShippingMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the payment and shipping methods from the "paymentshippingmethods" root object.
 */
public class ShippingPaymentMethodsHandler {

	public ShippingPaymentMethodsHandler() {
	}

	/**
	 * Returns a two-element array: [0] is ShippingMethods[] and [1] is PaymentMethods[]. Callers
	 * cast by position. Any missing key throws JSONException, and no partial result is returned.
	 */
	public static Object[] parseShippingPaymentMethods(String JSONString)
			throws JSONException {
		// Create a JSONObject from the string and take it from his root.
		JSONObject paymentShippingObject = new JSONObject(JSONString)
				.getJSONObject("paymentshippingmethods");

		// Fetch the shipping and the payment methods JSONObjects
		JSONArray shippingMethods = paymentShippingObject
				.getJSONArray("shippingMethods");
		JSONArray paymentMethods = paymentShippingObject
				.getJSONArray("paymentMethods");

		return new Object[] {
				parseShippingMethods(shippingMethods),
				parsePaymentMethods(paymentMethods) };
	}

	/**
	 * Each shipping method may carry its own payment methods. A JSON null there gives a null
	 * array, not an empty one.
	 */
	private static ShippingMethods[] parseShippingMethods(
			JSONArray jShippingMethods) throws JSONException {

		// Sized from the JSON length, so an empty JSON array yields an empty array, never null.
		ShippingMethods[] shippingMethods = new ShippingMethods[jShippingMethods
				.length()];
		// Loop through all the data.
		for (int i = 0; i < jShippingMethods.length(); i++) {
			JSONObject obj = jShippingMethods.getJSONObject(i);

			// Create a new shipping methods object and populate it with data.
			ShippingMethods method = new ShippingMethods();
			method.setCode(obj.getString("code"));
			method.setTitle(obj.getString("title"));
			method.setPrice(obj.getString("price"));
			method.setFormattedPrice(obj.getString("formattedPrice"));

			// Get the payment methods,
			if (obj.isNull("paymentMethods"))
				method.setPaymentMethods(null);
			else
				method.setPaymentMethods(parsePaymentMethods(obj
						.getJSONArray("paymentMethods")));

			shippingMethods[i] = method;
		}
		return shippingMethods;
	}

	private static PaymentMethods[] parsePaymentMethods(
			JSONArray jPaymentMethods) throws JSONException {
		PaymentMethods[] paymentMethods = new PaymentMethods[jPaymentMethods
				.length()];
		// Loop through all the data.
		for (int i = 0; i < jPaymentMethods.length(); i++) {
			JSONObject obj = jPaymentMethods.getJSONObject(i);

			// Create a new payment methods object and populate it with data.
			PaymentMethods method = new PaymentMethods();
			method.setCode(obj.getString("code"));
			method.setTitle(obj.getString("title"));
			method.setFormattedPrice(obj.getString("formattedPrice"));

			paymentMethods[i] = method;
		}
		return paymentMethods;
	}
}
