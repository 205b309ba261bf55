package nl.telsarex.mcommerce.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.viewpagerindicator.R;

import java.util.HashMap;

import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.utilities.Log;

public class ProductContentProvider extends ContentProvider {

    /**
     * Set inside the DatabaseHelper constructor, so it is null until the provider's onCreate has
     * run.
     */
    public static String AUTHORITY; // loaded from string value

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * database file.
     */
    private static final int DATABASE_VERSION = 11;
    private static final String DATABASE_NAME = "mcommerce.db";

    public static final String PRODUCTS_TABLE_NAME = "products";
    public static final String PRODUCTS_CATEGORIES_TABLE_NAME = "products_categories";
    public static final String PRODUCTS_IMAGES_TABLE_NAME = "products_images";
    public static final String POPULAR_PRODUCTS_TABLE_NAME = "popular_products";
    public static final String PRODUCT_OPTIONS_TABLE_NAME = "product_options";
    public static final String PRODUCT_OPTION_VALUES_TABLE_NAME ="option_values";
    public static final String PRODUCT_ATTRIBUTES_TABLE_NAME ="product_attributes";

    /**
     * Match codes returned by sUriMatcher, one per table path registered in DatabaseHelper;
     * NO_MATCH (-1) falls to the default branch of every switch below.
     */
    private static final int PRODUCTS = 1;
    private static final int PRODUCTS_CATEGORIES = 2;
    private static final int PRODUCTS_IMAGES = 3;
    private static final int POPULAR_PRODUCTS = 4;
    private static final int PRODUCT_OPTIONS = 5;
    private static final int PRODUCT_OPTION_VALUES = 6;
    private static final int PRODUCT_ATTRIBUTES = 7;

    /**
     * Static like the matcher, so the maps are shared by all provider instances and reassigned
     * whenever a DatabaseHelper is built.
     */
    private static HashMap<String, String> productsProjectionMap;
    private static HashMap<String, String> productsCategoriesProjectionMap;
    private static HashMap<String, String> productsImagesProjectionMap;
    private static HashMap<String, String> popularProductsProjectionMap;
    private static HashMap<String, String> productOptionsProjectionMap;
    private static HashMap<String, String> productOptionValuesProjectionMap;
    private static HashMap<String, String> productAttributesProjectionMap;

    private static UriMatcher sUriMatcher;

    private DatabaseHelper dbHelper;

    private static final String TAG = "ProductContentProvider";

    /**
     * Connection used by insert; null until startTransaction or the first insert fills it, then
     * kept across calls until resetDbConnection clears it.
     */
    private SQLiteDatabase db;

    /**
     * Hands the writable database to DatabaseScheme to rebuild the tables; what happens to
     * existing rows is decided there.
     */
    public void reCreateTables(){
        DatabaseScheme.reCreateTables(dbHelper.getWritableDatabase());
    }

    /**
     * Opens the writable database, begins a transaction on it and stores it so later insert calls
     * join that transaction. The caller owns the returned handle: it must mark success and end the
     * transaction itself, then call resetDbConnection.
     */
    public SQLiteDatabase startTransaction(){
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    /**
     * Clearing the field makes the next insert fetch a connection from the helper again instead of
     * reusing the transaction's one.
     */
    public void resetDbConnection(){
        db = null;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;

        // Only the seven bare table paths are registered, so a URI with an id segment such as
        // .../products/5 gets NO_MATCH and throws; rows are chosen only through where and
        // whereArgs, and a null where removes every row of the table.
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                count = db.delete(PRODUCTS_TABLE_NAME, where, whereArgs);
                break;
            case PRODUCTS_CATEGORIES:
                count = db.delete(PRODUCTS_CATEGORIES_TABLE_NAME, where, whereArgs);
                break;
            case PRODUCTS_IMAGES:
                count = db.delete(PRODUCTS_IMAGES_TABLE_NAME, where, whereArgs);
                break;
            case POPULAR_PRODUCTS:
                count = db.delete(POPULAR_PRODUCTS_TABLE_NAME, where, whereArgs);
                break;
            case PRODUCT_OPTIONS:
                count = db.delete(PRODUCT_OPTIONS_TABLE_NAME, where, whereArgs);
                break;
            case PRODUCT_OPTION_VALUES:
                count = db.delete(PRODUCT_OPTION_VALUES_TABLE_NAME,where,whereArgs);
                break;
            case PRODUCT_ATTRIBUTES:
                count = db.delete(PRODUCT_ATTRIBUTES_TABLE_NAME,where,whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of this table URI, including cursors returned by query, are told to reload;
        // the count is returned even when zero rows were removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public String getType(Uri uri) {
        // Only the products code has a type, returned as an empty string; any other URI, the other
        // six tables included, throws.
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                return "";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri
        String table;
        // Passed to SQLite as the nullColumnHack: if values is empty, the insert names this column
        // with NULL so the statement is still valid.
        String cvNullColumn;
        Uri contentUri;
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                table = PRODUCTS_TABLE_NAME;
                cvNullColumn = "product_name";
                contentUri = DatabaseScheme.Products.CONTENT_URI;
                break;
            case PRODUCTS_CATEGORIES:
                table = PRODUCTS_CATEGORIES_TABLE_NAME;
                cvNullColumn = "product_id";
                contentUri = DatabaseScheme.ProductsCategories.CONTENT_URI;
                break;
            case PRODUCTS_IMAGES:
                table = PRODUCTS_IMAGES_TABLE_NAME;
                cvNullColumn = "product_id";
                contentUri = DatabaseScheme.ProductsImages.CONTENT_URI;
                break;
            case POPULAR_PRODUCTS:
                table = POPULAR_PRODUCTS_TABLE_NAME;
                cvNullColumn = "product_id";
                contentUri = DatabaseScheme.PopularProducts.CONTENT_URI;
                break;
            case PRODUCT_OPTIONS:
                table = PRODUCT_OPTIONS_TABLE_NAME;
                cvNullColumn = "_id";
                contentUri = DatabaseScheme.ProductOptions.CONTENT_URI;
                break;
            case PRODUCT_OPTION_VALUES:
                table = PRODUCT_OPTION_VALUES_TABLE_NAME;
                cvNullColumn = "_id";
                contentUri = DatabaseScheme.ProductsOptionValues.CONTENT_URI;
                break;
            case PRODUCT_ATTRIBUTES:
                table = PRODUCT_ATTRIBUTES_TABLE_NAME;
                cvNullColumn = "_id";
                contentUri = DatabaseScheme.ProductAttributes.CONTENT_URI;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // The copy leaves the caller's ContentValues unchanged; a null argument becomes an
            // empty set, which then relies on cvNullColumn.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // reuse the connection of a running transaction if there is one
        if(db == null) {
            db = dbHelper.getWritableDatabase();
        }

        // insertOrThrow raises SQLException on a constraint or SQL error instead of returning -1,
        // so a failing insert leaves before the checks below.
        long rowId = db.insertOrThrow(table, cvNullColumn, values);

        // A positive row id becomes a row URI: id 42 in the products table gives
        // DatabaseScheme.Products.CONTENT_URI with /42 appended, and that row URI is both what
        // observers are notified with and what the caller gets back.
        if (rowId > 0) {
            Uri newUri = ContentUris.withAppendedId(contentUri, rowId);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }

        // Reached only for a row id of zero or less; observers of the request URI are notified
        // before the exception is thrown.
        getContext().getContentResolver().notifyChange(uri, null);
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Building the helper also fills the static matcher, AUTHORITY and projection maps; the
        // database file itself is opened lazily on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Each code sets the table and its projection map; the builder translates requested column
        // names through the map, and a null projection selects every column listed in it.
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                qb.setTables(PRODUCTS_TABLE_NAME);
                qb.setProjectionMap(productsProjectionMap);
                break;
            case PRODUCTS_CATEGORIES:
                qb.setTables(PRODUCTS_CATEGORIES_TABLE_NAME);
                qb.setProjectionMap(productsCategoriesProjectionMap);
                break;
            case PRODUCTS_IMAGES:
                qb.setTables(PRODUCTS_IMAGES_TABLE_NAME);
                qb.setProjectionMap(productsImagesProjectionMap);
                break;
            case POPULAR_PRODUCTS:
                qb.setTables(POPULAR_PRODUCTS_TABLE_NAME);
                qb.setProjectionMap(popularProductsProjectionMap);
                break;
            case PRODUCT_OPTIONS:
                qb.setTables(PRODUCT_OPTIONS_TABLE_NAME);
                qb.setProjectionMap(productOptionsProjectionMap);
                break;
            case PRODUCT_OPTION_VALUES:
                qb.setTables(PRODUCT_OPTION_VALUES_TABLE_NAME);
                qb.setProjectionMap(productOptionValuesProjectionMap);
                break;
            case PRODUCT_ATTRIBUTES:
                qb.setTables(PRODUCT_ATTRIBUTES_TABLE_NAME);
                qb.setProjectionMap(productAttributesProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Get the database and run the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause is applied; selection, its arguments and sortOrder pass
        // through unchanged.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        c.toString();

        // Tell the cursor what uri to watch,
        // so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Runs caller-supplied SQL directly, bypassing the matcher and the projection maps; uri only
     * decides which notifications refresh the cursor, so passing the table URI the SQL reads lets
     * later delete, update and insert calls refresh it.
     */
    public Cursor rawQuery(Uri uri, String sql, String... args){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, args);
        // Tell the cursor what uri to watch,
        // so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;

        // Same routing as delete: bare table paths only, rows chosen by where and whereArgs, and a
        // null where updates every row; the result is the number of rows changed.
        switch (sUriMatcher.match(uri)) {
            case PRODUCTS:
                count = db.update(PRODUCTS_TABLE_NAME, values, where, whereArgs);
                break;
            case PRODUCTS_CATEGORIES:
                count = db.update(PRODUCTS_CATEGORIES_TABLE_NAME, values, where, whereArgs);
                break;
            case PRODUCTS_IMAGES:
                count = db.update(PRODUCTS_IMAGES_TABLE_NAME, values, where, whereArgs);
                break;
            case POPULAR_PRODUCTS:
                count = db.update(POPULAR_PRODUCTS_TABLE_NAME, values, where, whereArgs);
                break;
            case PRODUCT_OPTIONS:
                count = db.update(PRODUCT_OPTIONS_TABLE_NAME, values, where, whereArgs);
                break;
            case PRODUCT_OPTION_VALUES:
                count = db.update(PRODUCT_OPTION_VALUES_TABLE_NAME, values, where, whereArgs);
                break;
            case PRODUCT_ATTRIBUTES:
                count = db.update(PRODUCT_ATTRIBUTES_TABLE_NAME, values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens mcommerce.db at DATABASE_VERSION. Its constructor also fills the provider's static
     * routing state, so every new helper rebuilds the matcher and reloads AUTHORITY and the
     * projection maps.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            // A fresh matcher on every construction keeps registrations from piling up when more
            // than one helper is built.
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            // The authority comes from the product_authority string resource, so URIs must use
            // whatever value that resource holds.
            AUTHORITY = context.getString(R.string.product_authority);
            sUriMatcher.addURI(AUTHORITY, PRODUCTS_TABLE_NAME, PRODUCTS);
            sUriMatcher.addURI(AUTHORITY, PRODUCTS_CATEGORIES_TABLE_NAME, PRODUCTS_CATEGORIES);
            sUriMatcher.addURI(AUTHORITY, PRODUCTS_IMAGES_TABLE_NAME, PRODUCTS_IMAGES);
            sUriMatcher.addURI(AUTHORITY, POPULAR_PRODUCTS_TABLE_NAME, POPULAR_PRODUCTS);
            sUriMatcher.addURI(AUTHORITY, PRODUCT_OPTIONS_TABLE_NAME, PRODUCT_OPTIONS);
            sUriMatcher.addURI(AUTHORITY, PRODUCT_OPTION_VALUES_TABLE_NAME, PRODUCT_OPTION_VALUES);
            sUriMatcher.addURI(AUTHORITY, PRODUCT_ATTRIBUTES_TABLE_NAME, PRODUCT_ATTRIBUTES);

            productsProjectionMap = DatabaseScheme.Products.PROJECTION_MAP;
            productsCategoriesProjectionMap = DatabaseScheme.ProductsCategories.PROJECTION_MAP;
            productsImagesProjectionMap = DatabaseScheme.ProductsImages.PROJECTION_MAP;
            popularProductsProjectionMap = DatabaseScheme.PopularProducts.PROJECTION_MAP;
            productOptionsProjectionMap = DatabaseScheme.ProductOptions.PROJECTION_MAP;
            productOptionValuesProjectionMap = DatabaseScheme.ProductsOptionValues.PROJECTION_MAP;
            productAttributesProjectionMap = DatabaseScheme.ProductAttributes.PROJECTION_MAP;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Called by SQLiteOpenHelper when the database is first created.
            DatabaseScheme.createTables(db);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion + ", which will destroy all old data");
            // Whatever the old and new versions are, an upgrade just re-runs onCreate, so
            // DatabaseScheme.createTables has to cope with tables that already exist.
            onCreate(db);

        }
    }

}
