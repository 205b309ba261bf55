/*
 * Parses JSON product responses from the shop API and writes them into local tables through a
 * ContentResolver and a ProductContentProvider. It handles category product lists, popular
 * products, and single-product details with their images, attributes and nested options. Each
 * public entry point stores the resolver in a static field, and most of them reset static
 * counters, so all calls share that state and two concurrent parses would overwrite each other's
 * values. Writes go through insertOrUpdate, which chooses a lookup-then-insert-or-update strategy
 * by an integer type code, and the loops run inside transactions opened on the provider's
 * database. A full category parse first collects the ids stored for that category, removes each id
 * the response returns, and then deletes the ids left over.
 */
package nl.telsarex.mcommerce.handlers;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Iterator;

import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.models.Option;
import nl.telsarex.mcommerce.models.OptionValue;
import nl.telsarex.mcommerce.providers.ProductContentProvider;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductHandler extends MCommerceHandler {
    public static final String CATEGORY = "category";
    public static final String PRODUCT = "product";
    public static final String META_DATA = "metaData";
    public static final String META_DATA_CATEGORY_ID = "categoryId";
    /**
     * Type codes passed to insertOrUpdate, where each value selects one case of its switch; a
     * value outside 1 to 8 matches no case, so nothing is written and 0 is returned.
     */
    public static final int PRODUCT_CATEGORY_ENUM = 1;
    public static final int PRODUCT_ENUM = 2;
    public static final int PRODUCT_IMAGE_ENUM = 3;
    public static final int PRODUCT_DETAILS_ENUM = 4;
    public static final int POPULAR_PRODUCT_ENUM = 5;
    public static final int PRODUCT_OPTIONS_ENUM = 6;
    public static final int PRODUCT_OPTION_VALUES_ENUM = 7;
    public static final int PRODUCT_ATTRIBUTES_ENUM = 8;
    /**
     * These counters are reset by parseAllProducts, parsePopularProducts and parseProductDetails
     * but not by parseAndInsertProducts. They are raised in insertOrUpdate and by the image
     * delete, and they are plain static fields with no synchronisation.
     */
    public static int DELETED = 0;
    public static int UPDATES = 0;
    public static int INSERTED = 0;
    /**
     * Holds the ids linked to the current category before a full parse. Each id the response still
     * has is removed, and the ids left over lose their link as stale, and their product row when no
     * other category lists it. It is null until parseAllProducts has run.
     */
    public static HashMap<Integer, Integer> DB_PRODUCT_IDS;
    /**
     * Filled with every productId in a full category response, with key and value equal; the shown
     * code only writes to it.
     */
    public static HashMap<Integer, Integer> API_PRODUCT_IDS;
    /**
     * Set by the two category parsers and read later by parseProductDetails and deleteProducts, so
     * those methods act on whichever category was parsed last, or 0 if none has been parsed.
     */
    public static int CATEGORY_ID;
    public static final String TAG = "ProductHandler";
    /**
     * Every private helper reads this field, so they work only after a public entry point has
     * assigned it.
     */
    public static ContentResolver CONTENT_RESOLVER;
    public static ContentProviderClient CONTENT_PROVIDER_CLIENT;

    /**
     * Expects {"category":{"categoryId":n,"products":[...]}}. Counters and both id maps are
     * replaced before parsing, so they hold only this run's data. A missing key throws
     * JSONException before any database write.
     */
    public static void parseAllProducts(String string, ContentResolver contentResolver) throws JSONException {
        DELETED = 0;
        UPDATES = 0;
        INSERTED = 0;
        CONTENT_RESOLVER = contentResolver;
        DB_PRODUCT_IDS = new HashMap<Integer, Integer>();
        API_PRODUCT_IDS = new HashMap<Integer, Integer>();
        JSONObject jObject;

        jObject = new JSONObject(string);
        CATEGORY_ID = jObject.getJSONObject(CATEGORY).getInt("categoryId");
        JSONArray productsArray = jObject.getJSONObject(CATEGORY).getJSONArray("products");

        // parseProductArray reads both this argument and the static CATEGORY_ID; when called from
        // here they are the same value.
        parseProductArray(productsArray, CATEGORY_ID);
    }

    /**
     * Uses the same JSON shape as parseAllProducts, but it only inserts. It does no existence
     * lookups and deletes nothing, and it leaves the counters and id maps untouched.
     */
    public static void parseAndInsertProducts(String string, ContentResolver contentResolver) throws JSONException {
        CONTENT_RESOLVER = contentResolver;
        JSONObject jObject;

        jObject = new JSONObject(string);
        CATEGORY_ID = jObject.getJSONObject(CATEGORY).getInt("categoryId");
        JSONArray productsArray = jObject.getJSONObject(CATEGORY).getJSONArray("products");
        // getLocalContentProvider gives a usable object only when the provider runs in this
        // process. The database returned by startTransaction is the one marked successful and
        // ended below.
        SQLiteDatabase db = ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).startTransaction();
        try {
            for (int i = 0; i < productsArray.length(); i++) {
                ContentValues productEntry = new ContentValues();
                JSONObject productsArrayObject = productsArray.getJSONObject(i);
                productEntry.put("_id", productsArrayObject.getInt("productId"));
                productEntry.put("product_name", productsArrayObject.getString("name"));
                productEntry.put("product_currency_left", productsArrayObject.getString("currencySymbolLeft"));
                productEntry.put("product_currency_right", productsArrayObject.getString("currencySymbolRight"));
                productEntry.put("product_price", productsArrayObject.getDouble("price"));
                // isNull is true both for a missing key and for a JSON null, and in either case
                // the special price is stored as 0.0.
                if (!productsArrayObject.isNull("specialPrice")) {
                    productEntry.put("product_special_price", productsArrayObject.getDouble("specialPrice"));
                } else {
                    productEntry.put("product_special_price", (double) 0);
                }
                productEntry.put("product_formatted_price", productsArrayObject.getString("formattedPrice"));
                // The formatted special price is put only when present, so an absent value leaves
                // that column out of the insert.
                if (!productsArrayObject.isNull("formattedSpecialPrice")) {
                    productEntry.put("product_formatted_special_price", productsArrayObject.getString("formattedSpecialPrice"));
                }
                productEntry.put("product_image", productsArrayObject.getString("image"));

                ContentValues productCategoryEntry = new ContentValues();
                productCategoryEntry.put("product_id", productsArrayObject.getInt("productId"));
                productCategoryEntry.put("category_id", CATEGORY_ID);
                // The category link is inserted without first checking for an existing pair,
                // unlike the PRODUCT_CATEGORY_ENUM path used by parseProductArray.
                CONTENT_RESOLVER.insert(DatabaseScheme.ProductsCategories.CONTENT_URI, productCategoryEntry);

                // If the product insert throws SQLiteConstraintException, the trace is printed and
                // the loop moves on to the next product; its category link has already been
                // inserted.
                try {
                    CONTENT_RESOLVER.insert(DatabaseScheme.Products.CONTENT_URI, productEntry);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
                // yieldIfContendedSafely may commit the work so far and restart the transaction so
                // other threads can use the database, so the batch as a whole is not atomic.
                db.yieldIfContendedSafely();
            }
            // Without this call, endTransaction rolls back. A JSONException inside the loop
            // therefore discards every write made since the last yield.
            db.setTransactionSuccessful();
        } finally {
            if (db != null) db.endTransaction();
        }
    }

    /**
     * Expects {"products":[...]}. Rows are keyed by list position, so rank i gets _id i+1 and is
     * overwritten on the next run. For example, with limit 10 and 4 products, ids 1 to 4 are
     * rewritten, ids 5 to 10 keep earlier data, and ids above 10 are deleted.
     */
    public static void parsePopularProducts(String string, ContentResolver contentResolver, int limit) throws JSONException, RemoteException {
        DELETED = 0;
        UPDATES = 0;
        INSERTED = 0;
        CONTENT_RESOLVER = contentResolver;
        JSONObject popularProductObject = new JSONObject(string);
        JSONArray products = popularProductObject.getJSONArray("products");

        for (int i = 0; products.length() > i; i++) {
            ContentValues productEntry = new ContentValues();
            // The _id holds the rank, not the product; the real product id goes into product_id.
            productEntry.put("_id", i + 1);
            productEntry.put("product_id", products.getJSONObject(i).getInt("productId"));
            productEntry.put("product_image", products.getJSONObject(i).getString("image"));
            productEntry.put("product_name", products.getJSONObject(i).getString("name"));
            insertOrUpdate(DatabaseScheme.PopularProducts.CONTENT_URI, productEntry, POPULAR_PRODUCT_ENUM);
        }

        //clean up old products
        contentResolver.delete(DatabaseScheme.PopularProducts.CONTENT_URI, "_id > " + limit, null);
    }

    /**
     * Returns the message from getRequestResult when the product was reported missing, and an
     * empty string otherwise. This includes a null product whose text lacks that code, in which
     * case nothing is written.
     */
    public static String parseProductDetails(String string, ContentResolver contentResolver, int productId) throws JSONException, RemoteException {
        CONTENT_RESOLVER = contentResolver;

        DELETED = 0;
        UPDATES = 0;
        INSERTED = 0;
        JSONObject productObject = new JSONObject(string);
        String errorMessage = "";
        if (productObject.isNull(PRODUCT)) {
            // The check searches the whole raw response text for the code, not one specific field.
            if (string.contains("20001")) {
                //product not found
                Log.w(TAG, "DELETE from products: " + CONTENT_RESOLVER.delete(DatabaseScheme.Products.CONTENT_URI, "_id = ?", new String[]{"" + productId}) + " _id=" + productId);
                // Only the link to the last parsed CATEGORY_ID is removed; links from other
                // categories to this product stay.
                Log.w(TAG, "DELETE from product_categories: " + CONTENT_RESOLVER.delete(DatabaseScheme.ProductsCategories.CONTENT_URI, "product_id = ? AND category_id = ?", new String[]{"" + productId, CATEGORY_ID + ""}) + " _id=" + productId);
                errorMessage = MCommerce_Utils.getRequestResult(string);
            }
            return errorMessage;
        } else {
            JSONObject product = productObject.getJSONObject(PRODUCT);

            ContentValues productEntry = new ContentValues();
            productEntry.put("_id", product.getInt("productId"));
            productEntry.put("product_name", product.getString("name"));
            productEntry.put("product_currency_left", product.getString("currencySymbolLeft"));
            productEntry.put("product_currency_right", product.getString("currencySymbolRight"));
            productEntry.put("product_formatted_price", product.getString("formattedPrice"));
            productEntry.put("product_price", product.getDouble("price"));
            productEntry.put("product_formatted_special_price", product.getString("formattedSpecialPrice"));
            // Unlike the list parsers, these fields are read with getString and getDouble without
            // null checks, so a missing key throws JSONException before anything is written.
            productEntry.put("product_special_price", product.getString("specialPrice"));
            productEntry.put("product_description", product.getString("description"));
            productEntry.put("product_stock", product.getString("stockStatus"));

            //set product attributes
            if (!product.isNull("attributes")) {
                // Attributes are replaced as a whole: old rows are deleted and new ones inserted,
                // in their own transaction that ends before the options transaction below begins.
                deleteAttributes(productId);
                JSONArray productAttributes = product.getJSONArray("attributes");
                parseProductAttributes(productId, productAttributes);
            }

            //save options
            SQLiteDatabase db = null;
            try {
                // One transaction covers the options, the images and the product row, so an
                // exception in any of them rolls back all three.
                db = ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).startTransaction();

                // When options are absent, previously stored option rows are left as they are.
                if (product.isNull("options")) {
                    Log.e(TAG, "No options for product : " + productId);
                } else {
                    Log.e(TAG, "Parsing options for product : " + productId);
                    JSONObject productOptions = product.getJSONObject("options");
                    parseProductOptions(productId, productOptions);
                }

                //get all product images if available
                try {
                    JSONArray images = product.getJSONArray("images");
                    // Old images are cleared before reinsertion because PRODUCT_IMAGE_ENUM only
                    // inserts. DELETED rises by one however many rows were removed.
                    CONTENT_RESOLVER.delete(DatabaseScheme.ProductsImages.CONTENT_URI, "product_id = ?", new String[]{productId + ""});
                    DELETED++;
                    for (int i = 0; images.length() > i; i++) {
                        // The first image becomes the product's main image. With an empty array,
                        // product_image is not put, so an update keeps the stored value.
                        if (i == 0) {
                            productEntry.put("product_image", images.getString(i));
                        }

                        ContentValues imagesEntry = new ContentValues();
                        imagesEntry.put("product_id", productId);
                        imagesEntry.put("image_uri", images.getString(i));
                        insertOrUpdate(DatabaseScheme.ProductsImages.CONTENT_URI, imagesEntry, PRODUCT_IMAGE_ENUM);
                        db.yieldIfContendedSafely();
                    }
                } catch (JSONException e) {
                    insertOrUpdate(DatabaseScheme.Products.CONTENT_URI, productEntry, PRODUCT_DETAILS_ENUM);
                }

                // Runs after the image loop so that the first image is already in productEntry.
                insertOrUpdate(DatabaseScheme.Products.CONTENT_URI, productEntry, PRODUCT_DETAILS_ENUM);
                db.setTransactionSuccessful();
            } finally {
                // If an exception skipped setTransactionSuccessful, the options, images and
                // product changes are rolled back here.
                db.endTransaction();
                ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).resetDbConnection();
            }
        }
        return "";
    }

    /**
     * Inserts one row per key/value pair. It relies on deleteAttributes having cleared the old
     * rows, because PRODUCT_ATTRIBUTES_ENUM never looks up or updates.
     */
    private static void parseProductAttributes(int productId, JSONArray productAttributes) throws JSONException, RemoteException {
        SQLiteDatabase db = ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).startTransaction();
        try {
            for (int i = 0; productAttributes.length() > i; i++) {
                ContentValues attrbiuteEntry = new ContentValues();
                JSONObject attribute = productAttributes.getJSONObject(i);
                attrbiuteEntry.put("product_id", productId);
                attrbiuteEntry.put("key", attribute.getString("key"));
                attrbiuteEntry.put("value", attribute.getString("value"));
                insertOrUpdate(DatabaseScheme.ProductAttributes.CONTENT_URI, attrbiuteEntry, PRODUCT_ATTRIBUTES_ENUM);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).resetDbConnection();
        }
    }

    /**
     * Expects {"type":...,"items":[...]}. A product has one option row, found by product_id; its
     * values are deleted and rebuilt from the items tree.
     */
    private static void parseProductOptions(int productId, JSONObject productOptions) throws JSONException, RemoteException {
        //create all options for the product
        String optionType = productOptions.getString("type");

        Option option = new Option();
        option.setProductId(productId);
        option.setType(optionType);
        JSONArray items = productOptions.getJSONArray("items");

        //store option in database (table: productoptions}
        ContentValues productOptionEntry = new ContentValues();
        productOptionEntry.put("product_id", productId);
        productOptionEntry.put("type", optionType);
        // Returns the option row's _id, either from the existing row or from the URI of the new
        // insert; that id then keys all option values.
        int optionId = insertOrUpdate(DatabaseScheme.ProductOptions.CONTENT_URI, productOptionEntry, PRODUCT_OPTIONS_ENUM);
        option.setOptionId(optionId);

        //removed if a previous version existed
        int deletedRows = CONTENT_RESOLVER.delete(DatabaseScheme.ProductsOptionValues.CONTENT_URI, "option_id = ?", new String[]{optionId + ""});
        Log.e(TAG, "Deleted rows : " + deletedRows);

        //parse all children options and save the data
        parseProductOptionsItems(items, optionType, 0, option, null);
    }

    /**
     * Walks the item tree recursively, storing it as an adjacency list. Each item's parent column
     * holds the database _id of the enclosing item, or 0 at the top. For example, if top item A is
     * stored as row 15, its children get parent 15, and their own children get the new row id of
     * the child above them.
     */
    private static void parseProductOptionsItems(JSONArray items, String optionType, int parent, Option option, OptionValue parentOptionValue) throws JSONException, RemoteException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            ContentValues productOptionValueEntry = new ContentValues();
            OptionValue optionValue = new OptionValue();
            // The leaf flag decides the recursion; a non-leaf item must carry its own "items"
            // array and "type", or JSONException is thrown.
            optionValue.setLeaf(item.getBoolean("leaf"));
            optionValue.setOptionId(item.getInt("optionId"));
            optionValue.setParent(parent);
            optionValue.setType(optionType);
            optionValue.setPrice(item.getString("price"));
            optionValue.setName(item.getString("name"));

            productOptionValueEntry.put("option_id", option.getOptionId());
            // option_value_id holds the item's own "optionId" from the JSON, while option_id holds
            // the database key of the option row.
            productOptionValueEntry.put("option_value_id", optionValue.getOptionId());
            productOptionValueEntry.put("product_id", option.getProductId());
            productOptionValueEntry.put("parent", parent);
            productOptionValueEntry.put("price", optionValue.getPrice());
            productOptionValueEntry.put("type", optionValue.getType());
            productOptionValueEntry.put("name", optionValue.getName());
            productOptionValueEntry.put("leaf", optionValue.isLeaf());

            // This is the new row's id, parsed from the insert URI, and it becomes the parent
            // value for this item's children.
            int parentPrimaryKey = insertOrUpdate(DatabaseScheme.ProductsOptionValues.CONTENT_URI, productOptionValueEntry, PRODUCT_OPTION_VALUES_ENUM);

            //add option value to parent
            if (parent == 0 && optionValue != null) {
                option.addOptionValue(optionValue);
            } else {
                parentOptionValue.addChild(optionValue.getPrimaryKey(), optionValue);
            }

            if (!item.getBoolean("leaf")) {
                JSONArray childrenItems = items.getJSONObject(i).getJSONArray("items");
                // Children take their type from their parent item's "type" field, not from the
                // option-level type.
                parseProductOptionsItems(childrenItems, item.getString("type"), parentPrimaryKey, option, optionValue);
            }
        }
    }

    /**
     * Works in three phases. First it collects the product ids linked to CATEGORY_ID. Next it
     * upserts each link and product, and the PRODUCT_ENUM branch removes each seen id. Last,
     * deleteProducts handles the ids left over. For example, if the database holds 1, 2 and 3 and
     * the response lists 2, 3 and 4, then 4 is inserted, 2 and 3 are updated, and 1 is deleted.
     */
    private static void parseProductArray(JSONArray productsArray, int categoryId) throws JSONException {
        ProductContentProvider contentProvider = (ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(ProductContentProvider.AUTHORITY).getLocalContentProvider();
        // The query uses the static CATEGORY_ID, while the links below use the categoryId
        // argument.
        Cursor cursor = contentProvider.query(DatabaseScheme.ProductsCategories.CONTENT_URI, new String[]{"product_id"}, "category_id = ?", new String[]{"" + CATEGORY_ID}, null);
        while (cursor.moveToNext()) {
            // Key and value are both the id, so insertOrUpdate can test with containsValue and
            // drop the entry with remove by key.
            DB_PRODUCT_IDS.put(cursor.getInt(0), cursor.getInt(0));
        }
        cursor.close();


        ContentValues productEntry;
        ContentValues productCategoryEntry;

        SQLiteDatabase db = ((ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(DatabaseScheme.Products.CONTENT_URI).getLocalContentProvider()).startTransaction();
        try {
            for (int i = 0; i < productsArray.length(); i++) {
                productEntry = new ContentValues();

                JSONObject productsArrayObject = productsArray.getJSONObject(i);
                productEntry.put("_id", productsArrayObject.getInt("productId"));
                productEntry.put("product_name", productsArrayObject.getString("name"));
                productEntry.put("product_currency_left", productsArrayObject.getString("currencySymbolLeft"));
                productEntry.put("product_currency_right", productsArrayObject.getString("currencySymbolRight"));
                productEntry.put("product_price", productsArray.getJSONObject(i).getDouble("price"));
                if (!productsArrayObject.isNull("specialPrice")) {
                    productEntry.put("product_special_price", productsArrayObject.getDouble("specialPrice"));
                } else {
                    productEntry.put("product_special_price", (double) 0);
                }
                productEntry.put("product_formatted_price", productsArrayObject.getString("formattedPrice"));

                // Read without an isNull check, so a product lacking this key throws
                // JSONException. That leaves the loop, rolls back the writes since the last yield,
                // and skips deleteProducts.
                productEntry.put("product_formatted_special_price", productsArrayObject.getString("formattedSpecialPrice"));
                productEntry.put("product_image", productsArrayObject.getString("image"));

                productCategoryEntry = new ContentValues();
                productCategoryEntry.put("product_id", productsArrayObject.getInt("productId"));
                productCategoryEntry.put("category_id", categoryId);

                API_PRODUCT_IDS.put(productsArrayObject.getInt("productId"), productsArrayObject.getInt("productId"));

                try {
                    // The link is upserted before the product. If a RemoteException stops the
                    // product upsert, that id stays in DB_PRODUCT_IDS and is treated as stale.
                    insertOrUpdate(DatabaseScheme.ProductsCategories.CONTENT_URI, productCategoryEntry, PRODUCT_CATEGORY_ENUM);
                    insertOrUpdate(DatabaseScheme.Products.CONTENT_URI, productEntry, PRODUCT_ENUM);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Runs after the transaction has ended. Any exception is swallowed, so parseAllProducts
        // returns normally even if deletion stopped partway.
        try {
            deleteProducts();
        } catch (Exception e) {
        }
    }

    /**
     * Works through the ids no response entry removed, deleting each one's product row and then
     * its link to CATEGORY_ID.
     */
    private static void deleteProducts() {
        Iterator<Integer> it = DB_PRODUCT_IDS.values().iterator();
        Log.e(TAG, "product deletion");
        while (it.hasNext()) {
            Log.e(TAG, "product deletion loop");
            int id = it.next();
            // The product row goes only when no other category still lists it.
            Log.w(TAG, "DELETE from products: " + CONTENT_RESOLVER.delete(DatabaseScheme.Products.CONTENT_URI, "_id = ? AND _id NOT IN (SELECT product_id FROM products_categories WHERE category_id != ?)", new String[]{"" + id, CATEGORY_ID + ""}) + " _id=" + id);
            // Only this category's link is removed; the subquery above ignores it, so the order of
            // the two deletes does not change which product rows survive.
            Log.w(TAG, "DELETE from product_categories: " + CONTENT_RESOLVER.delete(DatabaseScheme.ProductsCategories.CONTENT_URI, "product_id = ? AND category_id = ?", new String[]{"" + id, CATEGORY_ID + ""}) + " _id=" + id);
        }
    }

    /**
     * Removes every attribute row of the product; parseProductDetails calls it just before
     * reinserting attributes.
     */
    private static void deleteAttributes(int productId) {
        CONTENT_RESOLVER.delete(DatabaseScheme.ProductAttributes.CONTENT_URI, "product_id = ?", new String[]{"" + productId});
    }

    /**
     * Dispatches on the type code and returns a row id only for the option and option value cases;
     * every other case returns 0. Some branches go straight to the local provider and others go
     * through the resolver.
     */
    private static int insertOrUpdate(Uri contentUri, ContentValues productEntry, int type) throws RemoteException {
        Uri row;
        Cursor c = null;
        int returnInteger = 0;
        ProductContentProvider contentProvider = (ProductContentProvider) CONTENT_RESOLVER.acquireContentProviderClient(ProductContentProvider.AUTHORITY).getLocalContentProvider();
        switch (type) {
            case PRODUCT_CATEGORY_ENUM:
                // The link is inserted only when the category and product pair is absent; an
                // existing link is left untouched and no counter changes.
                c = contentProvider.query(contentUri, new String[]{"_id"}, "category_id = ? AND product_id = ?", new String[]{"" + productEntry.getAsInteger("category_id"), "" + productEntry.getAsInteger("product_id")}, null);

                if (c.getCount() < 1) {
                    c.close();
                    row = contentProvider.insert(contentUri, productEntry);
                    INSERTED++;
                }
                break;
            case PRODUCT_ENUM:
                // The product's existence is checked by _id: no row leads to an insert, and one or
                // more rows lead to an update.
                Cursor product = CONTENT_RESOLVER.query(contentUri, new String[]{"_id"}, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")}, null);
                int rowCount = product.getCount();
                product.close();
                if (rowCount == 0) {
                    // A missing row is inserted, also when its category link is still there.
                    if (DB_PRODUCT_IDS.containsValue(productEntry.getAsInteger("_id"))) {
                        contentProvider.insert(contentUri, productEntry);
                        INSERTED++;
                    } else {
                        contentProvider.insert(contentUri, productEntry);
                        INSERTED++;
                    }
                } else {
                    CONTENT_RESOLVER.update(contentUri, productEntry, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")});
                    UPDATES++;
                }
                // Removing the id marks it as present in the response whether it was inserted or
                // updated, so deleteProducts keeps it; removing an absent key does nothing.
                DB_PRODUCT_IDS.remove(productEntry.getAsInteger("_id"));
                break;
            case PRODUCT_IMAGE_ENUM:
                // Images are always inserted, so callers must clear old rows first.
                contentProvider.insert(contentUri, productEntry);
                INSERTED++;
                break;
            case PRODUCT_DETAILS_ENUM:
                Cursor cursorDetails = CONTENT_RESOLVER.query(contentUri, new String[]{"_id"}, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")}, null);
                int cursorDetailsRowCount = cursorDetails.getCount();
                cursorDetails.close();
                // Only exactly one match updates the row; zero matches insert a new one.
                if (cursorDetailsRowCount == 1) {
                    CONTENT_RESOLVER.update(contentUri, productEntry, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")});
                    UPDATES++;
                } else {
                    CONTENT_RESOLVER.insert(contentUri, productEntry);
                    INSERTED++;
                }
                break;
            case POPULAR_PRODUCT_ENUM:
                // Looks up the rank-based _id that parsePopularProducts assigned.
                c = contentProvider.query(DatabaseScheme.PopularProducts.CONTENT_URI, new String[]{"_id"}, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")}, null);

                if (c.getCount() == 0) {
                    c.close();
                    contentProvider.insert(contentUri, productEntry);
                    INSERTED++;
                } else {
                    contentProvider.update(contentUri, productEntry, "_id = ?", new String[]{"" + productEntry.getAsInteger("_id")});
                    UPDATES++;
                }
                break;
            case PRODUCT_OPTIONS_ENUM:
                // Finds the option by product_id alone. When a row exists, every row of that
                // product is updated and the first row's _id is returned.
                c = contentProvider.query(DatabaseScheme.ProductOptions.CONTENT_URI, null, "product_id = ?", new String[]{"" + productEntry.getAsInteger("product_id")}, null);

                //get the option id
                if (c.getCount() != 0) {
                    for (String columnName : c.getColumnNames()) {
                        Log.e(TAG, "Column: " + columnName);
                    }
                    c.moveToFirst();
                    contentProvider.update(DatabaseScheme.ProductOptions.CONTENT_URI, productEntry, "product_id = ?", new String[]{c.getInt(c.getColumnIndex("product_id")) + ""});
                    returnInteger = c.getInt(c.getColumnIndex("_id"));

                } else {
                    row = contentProvider.insert(DatabaseScheme.ProductOptions.CONTENT_URI, productEntry);
                    // The new id is the insert URI's last path segment, so a URI ending in /42
                    // yields 42.
                    returnInteger = Integer.parseInt(row.getLastPathSegment());
                }
                c.close();
                break;
            case PRODUCT_OPTION_VALUES_ENUM:
                // Option values are always inserted, and the counters are not raised here or for
                // attributes.
                row = contentProvider.insert(DatabaseScheme.ProductsOptionValues.CONTENT_URI, productEntry);
                returnInteger = Integer.parseInt(row.getLastPathSegment());
                break;
            case PRODUCT_ATTRIBUTES_ENUM:
                contentProvider.insert(DatabaseScheme.ProductAttributes.CONTENT_URI, productEntry);
                break;
        }

        // Closes the cursor in branches that left it open, such as a link that already existed or
        // a popular row that was updated.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return returnInteger;
    }
}
