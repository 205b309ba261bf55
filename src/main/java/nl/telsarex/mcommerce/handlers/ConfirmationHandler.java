/*
 * Reads the orderoverview object of an order-confirmation response into one Confirmation. This
 * covers its products and totals arrays, the payment and shipping method names, the payment and
 * shipping addresses, the customer, the terms text and the confirmation text. Products, totals and
 * addresses are inner classes of Confirmation, so they are created through the confirmation
 * instance. Every key read is required; any missing one throws JSONException and no partial
 * Confirmation is returned.
 */
package nl.telsarex.mcommerce.handlers;

import nl.telsarex.mcommerce.models.Confirmation;
import nl.telsarex.mcommerce.models.Customer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmationHandler {
	
	private static final String CONFIRMATION_TEXT = "confirmText";

	public static Confirmation parseConfirmation(String result) throws JSONException {
		
		Confirmation confirmation = new Confirmation();
		JSONObject jObject = new JSONObject(result);
		JSONObject object = jObject.getJSONObject("orderoverview");
		
		Confirmation.Product[] products;
		Confirmation.Total[] totals;
		
		JSONArray productsJSON = object.getJSONArray("products");
		products = new Confirmation.Product[productsJSON.length()];
		
		for (int i = 0; i < productsJSON.length(); i++) {
			// confirmation.new is needed because Product is a non-static inner class bound to this
			// Confirmation; Total and the address classes are created the same way below.
			Confirmation.Product product = confirmation.new Product();
			JSONObject productJSON = productsJSON.getJSONObject(i);
			
			product.setProductId(productJSON.getString("productId"));
			product.setName(productJSON.getString("name"));
			product.setImage(productJSON.getString("image"));
			product.setQuantity(productJSON.getInt("quantity"));
			product.setPrice(productJSON.getString("price"));
			product.setTotal(productJSON.getString("total"));
			// Unlike the cart parser, options must be a JSON array here; a JSON null or missing
			// value throws instead of giving empty text.
			JSONArray optionsJSON = productJSON.getJSONArray("options");
			
			String options = "";
			// Options are joined with the separator only between entries, e.g. Size:L / Color:Red;
			// an empty array leaves the text empty.
			for (int j = 0; j < optionsJSON.length(); j++) {
				JSONObject productOptions = optionsJSON.getJSONObject(j);
				
				options += productOptions.getString("name");
				options += ":" + productOptions.getString("value");
				if (j + 1 != optionsJSON.length()) {
					options += " / ";
				}
			}
			product.setOptions(options);
			products[i] = product;
		}
		confirmation.setProducts(products);
		
		JSONArray totalsJSON = object.getJSONArray("totals");
		totals = new Confirmation.Total[totalsJSON.length()];
		
		// Totals keep the JSON order; sort_order is stored as text and is not used to reorder them
		// here.
		for (int i = 0; i < totalsJSON.length(); i++) {
			Confirmation.Total total = confirmation.new Total();
			JSONObject totalJSON = totalsJSON.getJSONObject(i);
			
			total.setCode(totalJSON.getString("code"));
			total.setText(totalJSON.getString("text"));
			total.setTitle(totalJSON.getString("title"));
			total.setValue(totalJSON.getInt("value"));
			total.setSort_order(totalJSON.getString("sort_order"));
			
			totals[i] = total;
		}
		confirmation.setTotals(totals);
		
		// needsPaymentNow must be a JSON boolean or the text true or false; getBoolean throws on
		// anything else.
		confirmation.setNeedsPaymentNow(object.getBoolean("needsPaymentNow"));
		confirmation.setShippingMethod(object.getString("shippingMethod"));
		confirmation.setPaymentMethod(object.getString("paymentMethod"));
		
		Confirmation.PaymentAddress paymentAddress = confirmation.new PaymentAddress();
		JSONObject paymentAddressJSON = object.getJSONObject("paymentAddress");
		
		// Payment and shipping addresses read the same seven keys, so a key change must be made in
		// both blocks.
		paymentAddress.setFirstname(paymentAddressJSON.getString("firstname"));
		paymentAddress.setLastname(paymentAddressJSON.getString("lastname"));
		paymentAddress.setCity(paymentAddressJSON.getString("city"));
		paymentAddress.setAddress_1(paymentAddressJSON.getString("address_1"));
		paymentAddress.setCountry(paymentAddressJSON.getString("country"));
		paymentAddress.setZone(paymentAddressJSON.getString("zone"));
		paymentAddress.setPostcode(paymentAddressJSON.getString("postcode"));
		confirmation.setPaymentAddress(paymentAddress);
		
		Confirmation.ShippingAddress shippingAddress = confirmation.new ShippingAddress();
		JSONObject shippingAddressJSON = object.getJSONObject("shippingAddress");
		
		shippingAddress.setFirstname(shippingAddressJSON.getString("firstname"));
		shippingAddress.setLastname(shippingAddressJSON.getString("lastname"));
		shippingAddress.setCity(shippingAddressJSON.getString("city"));
		shippingAddress.setAddress_1(shippingAddressJSON.getString("address_1"));
		shippingAddress.setCountry(shippingAddressJSON.getString("country"));
		shippingAddress.setZone(shippingAddressJSON.getString("zone"));
		shippingAddress.setPostcode(shippingAddressJSON.getString("postcode"));
		confirmation.setShippingAddress(shippingAddress);
		
		Customer customer = new Customer();
		JSONObject customerJSON = object.getJSONObject("customer");
		
		customer.setFirstName(customerJSON.getString("firstname"));
		customer.setLastName(customerJSON.getString("lastname"));
		customer.setEmail(customerJSON.getString("email"));
		// The phone number comes from the telephone key.
		customer.setPhone(customerJSON.getString("telephone"));
		confirmation.setCustomer(customer);
		
		confirmation.setTermsAndConditions(object.getString("termsandconditions"));
		
		confirmation.setConfirmText(object.getString(CONFIRMATION_TEXT));
		
		return confirmation;
	}

}
