package nl.telsarex.mcommerce.models;

import java.util.HashMap;

/**
 * A product option with its root values, keyed by each value's primary key.
 */
public class Option {

	private int productId;
	private String type;
	private int optionId;
	private HashMap<Integer, OptionValue> optionValues = new HashMap<Integer, OptionValue>();

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public void addOptionValue(OptionValue optionValue) {
		optionValues.put(optionValue.getPrimaryKey(), optionValue);
	}

	public HashMap<Integer, OptionValue> getOptionValues() {
		return optionValues;
	}
}
