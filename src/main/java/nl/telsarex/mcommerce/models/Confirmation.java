package nl.telsarex.mcommerce.models;

/**
 * The order summary shown before payment.
 */
public class Confirmation {

	private Product[] products;
	private Total[] totals;
	private boolean needsPaymentNow;
	private String shippingMethod;
	private String paymentMethod;
	private PaymentAddress paymentAddress;
	private ShippingAddress shippingAddress;
	private Customer customer;
	private String termsAndConditions;
	private String confirmText;

	public Product[] getProducts() {
		return products;
	}

	public void setProducts(Product[] products) {
		this.products = products;
	}

	public Total[] getTotals() {
		return totals;
	}

	public void setTotals(Total[] totals) {
		this.totals = totals;
	}

	public boolean isNeedsPaymentNow() {
		return needsPaymentNow;
	}

	public void setNeedsPaymentNow(boolean needsPaymentNow) {
		this.needsPaymentNow = needsPaymentNow;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public PaymentAddress getPaymentAddress() {
		return paymentAddress;
	}

	public void setPaymentAddress(PaymentAddress paymentAddress) {
		this.paymentAddress = paymentAddress;
	}

	public ShippingAddress getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(ShippingAddress shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	/** A product line of the order. */
	public class Product {

		private String productId;
		private String name;
		private String image;
		private int quantity;
		private String price;
		private String total;
		private String options;

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getOptions() {
			return options;
		}

		public void setOptions(String options) {
			this.options = options;
		}
	}

	/** A total line (subtotal, shipping, ...) of the order. */
	public class Total {

		private String code;
		private String text;
		private String title;
		private int value;
		private String sort_order;

		public void setCode(String code) {
			this.code = code;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public void setSort_order(String sort_order) {
			this.sort_order = sort_order;
		}
	}

	/** The address the order is billed to. */
	public class PaymentAddress {

		private String firstname;
		private String lastname;
		private String city;
		private String address_1;
		private String country;
		private String zone;
		private String postcode;

		public String getFirstname() {
			return firstname;
		}

		public void setFirstname(String firstname) {
			this.firstname = firstname;
		}

		public String getLastname() {
			return lastname;
		}

		public void setLastname(String lastname) {
			this.lastname = lastname;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getAddress_1() {
			return address_1;
		}

		public void setAddress_1(String address_1) {
			this.address_1 = address_1;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}
	}

	/** The address the order is shipped to; it has the same fields as the payment address. */
	public class ShippingAddress extends PaymentAddress {
	}
}
