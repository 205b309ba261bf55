package nl.telsarex.mcommerce.models;

/**
 * A payment method, and the base of a shipping method.
 */
public class PaymentMethods {

	private String code;
	private String title;
	private String formattedPrice;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}

	public void setFormattedPrice(String formattedPrice) {
		this.formattedPrice = formattedPrice;
	}
}
