/*
 * Holds the app's shop settings: a title, three colours as int arrays, account terms text,
 * checkout permissions, a map of content page names to ints, a package type and an error code,
 * each exposed by a plain getter and setter.
 */
package nl.telsarex.mcommerce.models;

import java.util.HashMap;

public class Config {
	/**
	 * Values to compare packageType against; an unset Config has packageType 0, which matches
	 * neither.
	 */
	public static final int FREE = 1;
	public static final int BUSINESS = 2;

	private String title;
	/**
	 * Getters and setters for the arrays and the map pass the same reference through, so changing
	 * a returned array changes this Config.
	 */
	private int[] primaryColor;
	private int[] secondaryColor;
	private int[] headerColor;
	private String accountToc;
	/**
	 * Both flags default to false until set.
	 */
	private boolean allowGuestCheckout;
	private boolean allowCheckoutNoStock;
	private HashMap<String, Integer> contentPages;
	private int packageType;
	/**
	 * Defaults to 0 until setErrorCode is called.
	 */
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isAllowCheckoutNoStock() {
		return allowCheckoutNoStock;
	}

	public void setAllowCheckoutNoStock(boolean allowCheckoutNoStock) {
		this.allowCheckoutNoStock = allowCheckoutNoStock;
	}

	public boolean isAllowGuestCheckout() {
		return allowGuestCheckout;
	}

	public void setAllowGuestCheckout(boolean allowGuestCheckout) {
		this.allowGuestCheckout = allowGuestCheckout;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int[] getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(int[] primaryColor) {
		this.primaryColor = primaryColor;
	}

	public int[] getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(int[] secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public int[] getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(int[] headerColor) {
		this.headerColor = headerColor;
	}

	public String getAccountToc() {
		return accountToc;
	}

	public void setAccountToc(String accountToc) {
		this.accountToc = accountToc;
	}

	public HashMap<String, Integer> getContentPages() {
		return contentPages;
	}

	public void setContentPages(HashMap<String, Integer> contentPages) {
		this.contentPages = contentPages;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

}
