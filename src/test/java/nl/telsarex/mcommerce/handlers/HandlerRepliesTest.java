package nl.telsarex.mcommerce.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

	private static String category(int id, String name, String children) {
		return "{\"categoryId\":" + id + ",\"name\":\"" + name + "\",\"sortOrder\":1,\"productCount\":2"
				+ (children == null ? "" : ",\"categories\":[" + children + "]") + "}";
	}

	@Test
	public void categoryTreeBecomesRowsAndDroppedCategoriesGo() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		CategoryHandler.parseAllCategories("{\"categories\":[" + category(1, "Heren", category(5, "Jassen", null)) + ","
				+ category(2, "Dames", null) + "]}", resolver);
		CategoryHandler.parseAllCategories("{\"categories\":[" + category(1, "Mannen", category(5, "Jassen", null)) + "]}",
				resolver);

		Cursor c = resolver.query(DatabaseScheme.Categories.CONTENT_URI, null, null, null, "_id ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Mannen", c.getString(c.getColumnIndex("cat_name")));
		c.moveToNext();
		assertEquals(1, c.getInt(c.getColumnIndex("cat_parent")));
		c.close();
	}

	@Test
	public void cartErrorReplyBecomesAnErrorRow() {
		MatrixCursor[] cart = CartHandler.parseCart("{\"error\":{\"code\":401,\"message\":\"Sessie verlopen\"}}");
		assertEquals(1, cart.length);
		cart[0].moveToFirst();
		assertEquals("Sessie verlopen", cart[0].getString(cart[0].getColumnIndex("error")));
	}

	@Test
	public void shippingMethodsKeepTheirOwnOrTheGeneralPaymentMethods() throws Exception {
		Object[] methods = ShippingPaymentMethodsHandler.parseShippingPaymentMethods("{\"paymentshippingmethods\":{"
				+ "\"shippingMethods\":[{\"code\":\"post\",\"title\":\"Post\",\"price\":\"5\",\"formattedPrice\":\"€ 5,00\","
				+ "\"paymentMethods\":null},{\"code\":\"pickup\",\"title\":\"Afhalen\",\"price\":\"0\",\"formattedPrice\":\"€ 0,00\","
				+ "\"paymentMethods\":[{\"code\":\"cash\",\"title\":\"Contant\",\"formattedPrice\":\"€ 0,00\"}]}],"
				+ "\"paymentMethods\":[{\"code\":\"ideal\",\"title\":\"iDEAL\",\"formattedPrice\":\"€ 0,00\"}]}}");
		ShippingMethods[] shipping = (ShippingMethods[]) methods[0];
		assertEquals("€ 5,00", shipping[0].getFormattedPrice());
		assertNull(shipping[0].getPaymentMethods());
		assertEquals("Contant", shipping[1].getPaymentMethods()[0].getTitle());
	}
}
