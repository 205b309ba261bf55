/*
 * Exposes one SQLite table through Android's content provider API. onCreate registers the single
 * table URI and makes a database helper of ProductContentProvider's class, every call is first
 * checked against that URI, and each write then notifies observers, so cursors handed out by query
 * reload.
 */
package nl.telsarex.mcommerce.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import nl.telsarex.mcommerce.models.DatabaseScheme;

/**
 * Serves the categories table of the database that ProductContentProvider also opens, under
 * content://AUTHORITY/categories.
 */
public class CategoryContentProvider extends ContentProvider {

	/**
	 * Equal to the category_authority string and the manifest's authority. Set here rather than in
	 * onCreate, because DatabaseScheme.Categories builds its CONTENT_URI from it when first used,
	 * which may come before this provider is created.
	 */
	public static String AUTHORITY = "nl.telsarex.mcommerce.providers.CategoryContentProvider";

	private static final String CATEGORIES_TABLE_NAME = "categories";
	private static final int CATEGORIES = 1;

	private UriMatcher mUriMatcher;
	/**
	 * A helper of ProductContentProvider's own class; the database opens on the first
	 * getReadableDatabase or getWritableDatabase call, not in onCreate.
	 */
	private ProductContentProvider.DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only the bare table path is registered, so every call must use the table URI; a URI with
		// a row id appended gets NO_MATCH.
		mUriMatcher.addURI(AUTHORITY, CATEGORIES_TABLE_NAME, CATEGORIES);
		dbHelper = new ProductContentProvider.DatabaseHelper(getContext());
		return true;
	}

	private void checkUri(Uri uri) {
		// Every public entry point calls this first, so an unmatched URI fails with
		// IllegalArgumentException before any database work.
		if (mUriMatcher.match(uri) != CATEGORIES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return DatabaseScheme.Categories.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		// Projection, selection, arguments and sort order go to SQLite unchanged; no group-by or
		// having clause is used.
		Cursor c = dbHelper.getReadableDatabase().query(CATEGORIES_TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
		// Loaders on this URI reload when the table changes.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// insertOrThrow throws SQLException when the row can't be added instead of returning -1,
		// so a failed insert announces nothing; on success, row id 7 gives the table URI with /7
		// appended.
		long rowId = dbHelper.getWritableDatabase().insertOrThrow(CATEGORIES_TABLE_NAME, null, values);
		Uri categoryUri = ContentUris.withAppendedId(DatabaseScheme.Categories.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(categoryUri, null);
		return categoryUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		checkUri(uri);
		// The table URI is notified even when count is 0; a null where updates every row.
		int count = dbHelper.getWritableDatabase().update(CATEGORIES_TABLE_NAME, values, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		checkUri(uri);
		// A null where deletes every row; the table URI is notified whatever the count.
		int count = dbHelper.getWritableDatabase().delete(CATEGORIES_TABLE_NAME, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
