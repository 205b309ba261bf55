package nl.telsarex.mcommerce.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import nl.telsarex.mcommerce.models.DatabaseScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category screens read the categories table through the resolver, as the handler fills it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryContentProviderTest {

	private static ContentValues category(int id, String name, int order, int parent) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("cat_name", name);
		values.put("cat_order", order);
		values.put("cat_product_count", 4);
		values.put("cat_parent", parent);
		return values;
	}

	@Test
	public void insertQueryAndDeleteThroughTheResolver() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = DatabaseScheme.Categories.CONTENT_URI;
		assertEquals("content://nl.telsarex.mcommerce.providers.CategoryContentProvider/categories", uri.toString());

		assertEquals(Uri.withAppendedPath(uri, "7"), resolver.insert(uri, category(7, "Schoenen", 2, 0)));
		resolver.insert(uri, category(3, "Jassen", 1, 0));
		resolver.insert(uri, category(9, "Laarzen", 1, 7));

		// HomeFragment's top-level query.
		Cursor c = resolver.query(uri, null, "cat_parent = ?", new String[] { "0" }, "cat_order ASC, cat_name ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Jassen", c.getString(c.getColumnIndex("cat_name")));
		c.close();

		assertEquals(1, resolver.delete(uri, "_id = ?", new String[] { "3" }));
		c = resolver.query(uri, new String[] { "_id" }, null, null, "_id ASC");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(7, c.getInt(0));
		c.close();
	}
}
