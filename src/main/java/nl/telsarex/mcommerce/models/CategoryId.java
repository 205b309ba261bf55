package nl.telsarex.mcommerce.models;

import nl.telsarex.mcommerce.utilities.Log;

public class CategoryId {
	private int value;

	public CategoryId(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Equal when the int values match. The argument must be a non-null CategoryId, because the
	 * cast is unchecked.
	 */
	@Override
	public boolean equals(Object x) {
		boolean result;
		Log.d("CategoryHandler", "Equals called");
		CategoryId cid = (CategoryId) x;

		if (this.value == cid.getValue()) {
			Log.w("CategoryHandler", "return true");
			result = true;
		} else {
			Log.e("CategoryHandler", "return false");
			result = false;
		}
		return result;
	}

	/** Equal ids hash alike, so they find each other as keys of hash maps and sets. */
	@Override
	public int hashCode() {
		return this.value;
	}
}
