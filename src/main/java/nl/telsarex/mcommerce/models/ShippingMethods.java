/*
 * Holds a shipping method's price as text and its own array of payment methods, on top of whatever
 * it inherits from PaymentMethods; both are set and read as given, without copying.
 */
package nl.telsarex.mcommerce.models;

/**
 * A shipping method. paymentMethods is null when the general payment methods apply.
 */
public class ShippingMethods extends PaymentMethods {

	private String price;
	private PaymentMethods[] paymentMethods;

	public void setPrice(String price) {
		this.price = price;
	}

	public PaymentMethods[] getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(PaymentMethods[] paymentMethods) {
		this.paymentMethods = paymentMethods;
	}
}
