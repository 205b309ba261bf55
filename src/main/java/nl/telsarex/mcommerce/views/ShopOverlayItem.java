package nl.telsarex.mcommerce.views;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * OverlayItem that carries a shop's property array. The indices are listed on getShopProp.
 */
public class ShopOverlayItem extends OverlayItem {
	private String[] shopPropArray;

	public ShopOverlayItem(GeoPoint point, String tempTitle,
			String tempSnippetText, String[] shop) {
		super(point, tempTitle, tempSnippetText);
		// The caller's array is stored as given, so later changes to it show through.
		shopPropArray = shop;
	}

	/**
	 * Returns the shop property at the given index, or an empty string if it
	 * is null.<br>
	 * 0 = lat<br>
	 * 1 = lon<br>
	 * 2 = shopname<br>
	 * 3 = productAssortment<br>
	 * 4 = street<br>
	 * 5 = postal<br>
	 * 6 = city<br>
	 * 9 = phone<br>
	 */
	public String getShopProp(int i) {
		// Only null entries become "". Indices outside the array still throw.
		return shopPropArray[i] != null ? shopPropArray[i] : "";
	}

}
