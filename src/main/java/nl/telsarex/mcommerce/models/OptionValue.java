package nl.telsarex.mcommerce.models;

import java.util.HashMap;

/**
 * One value of a product option (a row of option_values). Values form a tree: parent 0 is a root,
 * and children are keyed by their primary key.
 */
public class OptionValue {

	private int primaryKey;
	private String name;
	private String price;
	private String type;
	private int optionId;
	private int optionValueId;
	private int parent;
	private boolean leaf;
	private OptionValue parentOptionValue;
	private HashMap<Integer, OptionValue> children = new HashMap<Integer, OptionValue>();

	public int getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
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

	public int getOptionValueId() {
		return optionValueId;
	}

	public void setOptionValueId(int optionValueId) {
		this.optionValueId = optionValueId;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public void setParentOptionValue(OptionValue parentOptionValue) {
		this.parentOptionValue = parentOptionValue;
	}

	public void addChild(int key, OptionValue child) {
		children.put(key, child);
	}

	public HashMap<Integer, OptionValue> getChildren() {
		return children;
	}
}
