package nl.telsarex.mcommerce.handlers;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import nl.telsarex.mcommerce.models.DatabaseScheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mirrors the server category tree into the Categories table through the content resolver.
 */
public class CategoryHandler {

	public static final String					TAG				= "CategoryHandler";
	public static final String					CATEGORIES		= "categories";
	public static final String					CATEGORY_ID		= "categoryId";
	public static final String					CATEGORY_NAME	= "name";
	public static final String					CATEGORY_IMAGE	= "image";
	public static final String					CATEGORY_ORDER	= "sortOrder";
	public static final String					CATEGORY_CHILDREN = "categories";
	public static final String					PRODUCT_COUNT	= "productCount";
	public static final String					CATEGORY_PARENT = "parent";
	public static ContentProviderClient			CONTENT_PROVIDER_CLIENT;
	public static ArrayList<Integer>			CATEGORY_IDS;
	public static ContentResolver				CONTENT_RESOLVER;
	public static int							CURRENT_PARENT;

	/**
	 * Parse a JSON object with below format
	 * 
	 * <pre>
	 * {
	 * 	"categories":[				(JSONArray)
	 * 		{						(JSONObject)
	 * 			"categoryId":1,		(int)		- id
	 * 			"name":String,		(String)	- name
	 * 			"image":String,		(String)	- image url
	 * 			"sortOrder":int,	(int)		- sort order
	 * 			"categories":{int},	(JSONArray) - child categories
	 * 			"productCount":int	(int)		- product count
	 * 		}
	 * 	]
	 * }
	 * </pre>
	 * 
	 * @param jsonString
	 *            - input JSON string
	 * @throws JSONException
	 *             - exception
	 */
	public static void parseAllCategories(final String jsonString, final ContentResolver resolver) throws JSONException {

		CONTENT_RESOLVER = resolver;

		JSONObject cObj;

		// The id list is rebuilt on each call, so syncDelete only keeps categories from this
		// response.
		CATEGORY_IDS = new ArrayList<Integer>();
		cObj = new JSONObject(jsonString);
		JSONArray cArray = cObj.getJSONArray(CATEGORIES);
		// Top-level categories are stored with parent 0.
		parseCategoryArray(cArray, 0);
		// Must run after the whole tree is parsed, or categories not yet seen would be deleted.
		syncDelete();
	}

	/**
	 * Delete any items stored in the database that have not been found in the JSON string
	 */
	private static void syncDelete() {
		Cursor cur = CONTENT_RESOLVER.query(DatabaseScheme.Categories.CONTENT_URI, new String[] { "_id" }, null,
				null, null);
		while (cur.moveToNext()) {
			boolean delete = true;
			int dbId = cur.getInt(0);
			// Each database row is checked against every parsed id, so the cost grows with rows
			// times ids.
			for (Integer id : CATEGORY_IDS) {
				if (id == dbId) {
					delete = false;
				}
			}

			if (delete) {
				CONTENT_RESOLVER.delete(DatabaseScheme.Categories.CONTENT_URI, "_id = ?", new String[] { ""
						+ dbId });
			}
		}
		cur.close();
	}

	/**
	 * Parse the Category JSON array
	 * 
	 * @param cArray
	 *            - JSONArray
	 * @param parent
	 *            - parent of category
	 * @throws JSONException
	 */
	private static void parseCategoryArray(final JSONArray cArray, final int parent) throws JSONException {
		for (int index = 0; index < cArray.length(); index++) {
			ContentValues cValues = new ContentValues();
			cValues.put("_id", cArray.getJSONObject(index).getInt(CATEGORY_ID));
			cValues.put("cat_name", cArray.getJSONObject(index).getString(CATEGORY_NAME));
			// The image is optional: when it is missing the column is left out, so an update keeps
			// the stored image.
			try {
				cValues.put("cat_image", cArray.getJSONObject(index).getString(CATEGORY_IMAGE));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			cValues.put("cat_order", cArray.getJSONObject(index).getInt(CATEGORY_ORDER));
			cValues.put("cat_product_count", cArray.getJSONObject(index).getInt(PRODUCT_COUNT));
			cValues.put("cat_parent", parent);
			
			// A category id that appears twice is written twice, and the later values win.
			insertOrUpdate(DatabaseScheme.Categories.CONTENT_URI, cValues);
			
			CATEGORY_IDS.add(cArray.getJSONObject(index).getInt(CATEGORY_ID));
			if (cArray.getJSONObject(index).has(CATEGORY_CHILDREN)) {
				// Children are stored with this category's id as their parent, to any depth of
				// nesting.
				parseCategoryArray(cArray.getJSONObject(index).getJSONArray(CATEGORY_CHILDREN), cArray.getJSONObject(index).getInt(CATEGORY_ID));
			}
		}
	}
	
	/**
	 * Insert into <code>Table</code> with <code>Values</code> if not already there, else just update the values
	 * 
	 * @param CONTENT_URI - uri of the database table
	 * @param cValues - values of the entity
	 */
	private static void insertOrUpdate(final Uri CONTENT_URI, final ContentValues cValues) {
		Cursor cur = CONTENT_RESOLVER.query(CONTENT_URI,
				new String[] { "_id" }, "_id = ?",
				new String[] { cValues.getAsString("_id") }, null);
		CONTENT_PROVIDER_CLIENT = CONTENT_RESOLVER.acquireContentProviderClient(CONTENT_URI);
		// No row with this _id means insert; otherwise the existing row is updated in place.
		if (cur.getCount() == 0) {
			CONTENT_RESOLVER.insert(CONTENT_URI, cValues);
		} else {
			CONTENT_RESOLVER.update(CONTENT_URI, cValues, "_id= ?", new String[] { cValues.getAsInteger("_id") + "" });
		}
		cur.close();
		CONTENT_PROVIDER_CLIENT.release();
	}

}
