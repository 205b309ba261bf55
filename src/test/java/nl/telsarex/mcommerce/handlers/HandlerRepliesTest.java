/*
 * Feeds JSON replies to the handlers' static parse methods and checks what lands in the content
 * provider or comes back as models. Categories and products are written through the app's
 * ContentResolver and read back with queries on DatabaseScheme URIs, so each test sees the rows a
 * screen would load. The cart and shipping replies are returned to the caller instead of being
 * stored. Several tests parse a sequence of replies, and each step depends on the rows the one
 * before it left behind.
 */
package nl.telsarex.mcommerce.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.models.ShippingMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server replies, good and bad, turned into the rows and models the screens show. */
@RunWith(RobolectricTestRunner.class)
public class HandlerRepliesTest {

	/**
	 * Builds one category object. Children, when given, are nested under "categories", so
	 * category(1, "Heren", category(5, "Jassen", null)) makes 5 a child of 1.
	 */
	private static String category(int id, String name, String children) {
		return "{\"categoryId\":" + id + ",\"name\":\"" + name + "\",\"sortOrder\":1,\"productCount\":2"
				+ (children == null ? "" : ",\"categories\":[" + children + "]") + "}";
	}

	@Test
	public void categoryTreeBecomesRowsAndDroppedCategoriesGo() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		CategoryHandler.parseAllCategories("{\"categories\":[" + category(1, "Heren", category(5, "Jassen", null)) + ","
				+ category(2, "Dames", null) + "]}", resolver);
		// A second sync renames category 1 and leaves out category 2, so the stored rows must
		// follow the newer tree.
		CategoryHandler.parseAllCategories("{\"categories\":[" + category(1, "Mannen", category(5, "Jassen", null)) + "]}",
				resolver);
		// The provider client taken for each category written is given back.
		assertTrue(shadowOf(CategoryHandler.CONTENT_PROVIDER_CLIENT).isReleased());

		// Sorted by _id, the first row is category 1 and the second is its child 5.
		Cursor c = resolver.query(DatabaseScheme.Categories.CONTENT_URI, null, null, null, "_id ASC");
		// Category 2, missing from the second reply, is gone.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Mannen", c.getString(c.getColumnIndex("cat_name")));
		c.moveToNext();
		// The nested category keeps its parent's id in cat_parent.
		assertEquals(1, c.getInt(c.getColumnIndex("cat_parent")));
		c.close();
	}

	/** A category's full product list as the server sends it. */
	private static String products(int category, int... ids) {
		// Opens the category object and its products array.
		StringBuilder sb = new StringBuilder("{\"category\":{\"categoryId\":" + category + ",\"products\":[");
		for (int id : ids) {
			// A comma goes before every product but the first, which is found by checking whether
			// the last character is still '['.
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"productId\":").append(id).append(",\"name\":\"P")
					.append(id).append("\",\"currencySymbolLeft\":\"€\",\"currencySymbolRight\":\"\",\"price\":9.95,")
					.append("\"specialPrice\":null,\"formattedPrice\":\"€ 9,95\",\"formattedSpecialPrice\":\"\",\"image\":\"p.png\"}");
		}
		// Closes the products array, the category object and the outer object.
		return sb.append("]}}").toString();
	}

	private static int productRows(ContentResolver resolver, int id) {
		// Counts the rows with that product id; the tests expect 1 while the product is stored and
		// 0 once it is removed.
		Cursor c = resolver.query(DatabaseScheme.Products.CONTENT_URI, null, "_id = ?", new String[] { "" + id }, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void aProductDroppedFromOneCategoryStaysInItsOther() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ProductHandler.parseAllProducts(products(2, 10), resolver);
		ProductHandler.parseAllProducts(products(1, 10, 11), resolver);
		ProductHandler.parseAllProducts(products(1, 11), resolver);
		// Product 10 was in categories 2 and 1. Category 1's newer list drops it, but its row
		// stays, once and not duplicated.
		assertEquals(1, productRows(resolver, 10));

		// The server no longer knows it: its row goes, category 2 still links it; category 2's next sync brings it back.
		ProductHandler.parseProductDetails("{\"product\":null,\"error\":{\"code\":20001,\"message\":\"Onbekend\"}}", resolver, 10);
		assertEquals(0, productRows(resolver, 10));
		ProductHandler.parseAllProducts(products(2, 10), resolver);
		// Syncing category 2 again writes the row back.
		assertEquals(1, productRows(resolver, 10));
	}

	@Test
	public void cartErrorReplyBecomesAnErrorRow() {
		MatrixCursor[] cart = CartHandler.parseCart("{\"error\":{\"code\":401,\"message\":\"Sessie verlopen\"}}");
		// An error reply gives a single cursor that holds the message in an "error" column, in
		// place of cart rows.
		assertEquals(1, cart.length);
		cart[0].moveToFirst();
		assertEquals("Sessie verlopen", cart[0].getString(cart[0].getColumnIndex("error")));
	}

	@Test
	public void shippingMethodsKeepTheirOwnOrTheGeneralPaymentMethods() throws Exception {
		// The reply offers post with paymentMethods null and pickup with its own cash method,
		// beside the general iDEAL list.
		Object[] methods = ShippingPaymentMethodsHandler.parseShippingPaymentMethods("{\"paymentshippingmethods\":{"
				+ "\"shippingMethods\":[{\"code\":\"post\",\"title\":\"Post\",\"price\":\"5\",\"formattedPrice\":\"€ 5,00\","
				+ "\"paymentMethods\":null},{\"code\":\"pickup\",\"title\":\"Afhalen\",\"price\":\"0\",\"formattedPrice\":\"€ 0,00\","
				+ "\"paymentMethods\":[{\"code\":\"cash\",\"title\":\"Contant\",\"formattedPrice\":\"€ 0,00\"}]}],"
				+ "\"paymentMethods\":[{\"code\":\"ideal\",\"title\":\"iDEAL\",\"formattedPrice\":\"€ 0,00\"}]}}");
		// The first element of the returned array holds the shipping methods.
		ShippingMethods[] shipping = (ShippingMethods[]) methods[0];
		assertEquals("€ 5,00", shipping[0].getFormattedPrice());
		// Post's null list stays null on the model, leaving the general methods to apply to it.
		assertNull(shipping[0].getPaymentMethods());
		assertEquals("Contant", shipping[1].getPaymentMethods()[0].getTitle());
	}
}
