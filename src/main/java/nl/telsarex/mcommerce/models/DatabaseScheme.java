/*
 * Defines the SQLite schema for the catalogue and scan data. Each nested class holds one table's
 * name, its column names, a matching _TYPE fragment per column and, for every class but
 * ScanHistory, a content URI built from a provider authority. Seven of the nine classes also carry
 * an identity projection map. createTables drops and rebuilds all nine tables from these
 * constants. reCreateTables rebuilds only products and products_categories and then closes the
 * database. The SQL is built by plain string concatenation, so each column constant, its _TYPE
 * constant and the CREATE statements below must stay in step.
 */
package nl.telsarex.mcommerce.models;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

import nl.telsarex.mcommerce.providers.CategoryContentProvider;
import nl.telsarex.mcommerce.providers.ProductContentProvider;

/**
 * Holds only static constants and static methods; nothing here keeps per-instance state, and the
 * nested table classes are reached as DatabaseScheme.Products, DatabaseScheme.Categories and so
 * on.
 */
public class DatabaseScheme {

	/** COLUMN TYPES AND KEYWORDS **/

	public static final int DATABASE_VERSION = 11;

	/**
	 * Every type and keyword fragment starts with a space, so name + fragment concatenates
	 * straight into a column definition: "cat_name" + TEXT gives "cat_name TEXT". SQLite gives
	 * VARCHAR(255) TEXT affinity and does not enforce the 255 length.
	 */
	public static final String VARCHAR = " VARCHAR(255)";

	public static final String INTEGER = " INTEGER";

	public static final String TEXT = " TEXT";

	/**
	 * SQLite has no boolean storage class; a column declared BOOLEAN gets NUMERIC affinity, so
	 * stored flags come back as integers and are read with getInt rather than as a boolean.
	 */
	public static final String BOOLEAN = " BOOLEAN";

	/**
	 * FLOAT and DOUBLE both get REAL affinity in SQLite, an 8-byte floating point value, so
	 * columns declared with either are stored the same way.
	 */
	public static final String FLOAT = " FLOAT";

	public static final String DOUBLE = " DOUBLE";

	/**
	 * Placed after INTEGER PRIMARY KEY, this makes SQLite hand out ids that are never reused, even
	 * after the row holding the largest id is deleted.
	 */
	public static final String AUTOINCREMENT = " AUTOINCREMENT";

	/**
	 * INTEGER + PRIMARY_KEY yields " INTEGER PRIMARY KEY", which SQLite treats as an alias for the
	 * rowid. An insert that leaves the column out therefore gets a fresh id assigned.
	 */
	public static final String PRIMARY_KEY = " PRIMARY KEY";
	
	/**
	 * Sort direction fragments that go after a column name in an ORDER BY string; for example
	 * CATEGORY_ORDER + ASC gives "cat_order ASC".
	 */
	public static final String ASC = " ASC";
	
	public static final String DESC = " DESC";
	
	public static final String DATABASE_NAME = "mcommerce.db";

	/**
	 * Column constants for the categories table. It implements BaseColumns, so _ID and _COUNT are
	 * inherited, and CATEGORY_ID reuses the same "_id" name that Android's CursorAdapter requires
	 * as the row key.
	 */
	public final static class Categories implements BaseColumns {

		/**
		 * Private, so the holder cannot be instantiated from outside; only its static members are
		 * used.
		 */
		private Categories() {
		}

		/** TABLE NAME **/

		public static final String TABLE_NAME = "categories";

		/** PUBLIC STRINGS **/

		public static final String CATEGORY_ID = "_id";
		/**
		 * Because _id is an INTEGER PRIMARY KEY, rows may be inserted with an explicit id or left
		 * for SQLite to number.
		 */
		public static final String CATEGORY_ID_TYPE = INTEGER + PRIMARY_KEY;
		
		public static final String CATEGORY_OPEN_ID = "cat_id";
		public static final String CATEGORY_OPEN_ID_TYPE = INTEGER;
		
		public static final String CATEGORY_NAME = "cat_name";
		public static final String CATEGORY_NAME_TYPE = TEXT;

		public static final String CATEGORY_PRODUCT_COUNT = "cat_product_count";
		public static final String CATEGORY_PRODUCT_COUNT_TYPE = INTEGER;

		/**
		 * This column has no _TYPE constant; createTables declares it with INTEGER directly, so a
		 * type change must be made in that CREATE statement.
		 */
		public static final String CATEGORY_ORDER = "cat_order";
		public static final String CATEGORY_PARENT = "cat_parent";
		public static final String CATEGORY_PARENT_TYPE = INTEGER;
		
		public static final String CATEGORY_IMAGE = "cat_image";
		public static final String CATEGORY_IMAGE_TYPE = TEXT;

		public static final String CONTENT_TYPE = "";

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ CategoryContentProvider.AUTHORITY + "/categories");

	}
	
	/**
	 * Column constants for the products table. Prices appear both as DOUBLE columns and as
	 * separate TEXT formatted columns. Nothing in the schema keeps each pair in agreement, so
	 * whoever writes a row sets both.
	 */
	public final static class Products implements BaseColumns {

		private Products() {
		}

		/** TABLE NAME **/

		public static final String TABLE_NAME = "products";

		/** PUBLIC STRINGS **/

		public static final String PRODUCT_ID = "_id";
		public static final String PRODUCT_ID_TYPE = INTEGER + PRIMARY_KEY;
		 
		public static final String PRODUCT_NAME = "product_name";
		public static final String PRODUCT_NAME_TYPE = TEXT;
		
		public static final String PRODUCT_CURRENCY_LEFT = "product_currency_left";
		public static final String PRODUCT_CURRENCY_LEFT_TYPE = TEXT;
		
		public static final String PRODUCT_CURRENCY_RIGHT = "product_currency_right";
		public static final String PRODUCT_CURRENCY_RIGHT_TYPE = TEXT;
		
		public static final String PRODUCT_PRICE = "product_price";
		/**
		 * REAL storage keeps a price such as 19.99 as the nearest binary double, not an exact
		 * decimal.
		 */
		public static final String PRODUCT_PRICE_TYPE = DOUBLE;
		
		public static final String PRODUCT_SPECIAL_PRICE = "product_special_price";
		public static final String PRODUCT_SPECIAL_PRICE_TYPE = DOUBLE;
		
		public static final String PRODUCT_FORMATTED_PRICE = "product_formatted_price";
		public static final String PRODUCT_FORMATTED_PRICE_TYPE = TEXT;
		
		public static final String PRODUCT_FORMATTED_SPECIAL_PRICE = "product_formatted_special_price";
		public static final String PRODUCT_FORMATTED_SPECIAL_PRICE_TYPE = TEXT;
		
		public static final String PRODUCT_IMAGE = "product_image";
		public static final String PRODUCT_IMAGE_TYPE = TEXT;
		
		public static final String PRODUCT_DESC= "product_description";
		public static final String PRODUCT_DESC_TYPE = TEXT;
		
		public static final String PRODUCT_OPTIONS= "product_options";
		public static final String PRODUCT_OPTIONS_TYPE = INTEGER;
		
		/**
		 * Declared TEXT, so stock values are stored and compared as text; in a sort "10" comes
		 * before "9".
		 */
		public static final String PRODUCT_STOCK = "product_stock";
		public static final String PRODUCT_STOCK_TYPE = TEXT;
		
		public static final String CONTENT_TYPE = "";

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/products");
		
		/**
		 * Maps each column name to itself, with twelve entries, one for each column in the
		 * products CREATE statement; a lookup of any other name returns null. Double-brace
		 * initialisation makes an anonymous HashMap subclass whose instance initializer runs these
		 * puts once, when the class is initialised.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(PRODUCT_ID, PRODUCT_ID);
				put(PRODUCT_NAME, PRODUCT_NAME);
				put(PRODUCT_CURRENCY_LEFT, PRODUCT_CURRENCY_LEFT);
				put(PRODUCT_CURRENCY_RIGHT, PRODUCT_CURRENCY_RIGHT);
				put(PRODUCT_PRICE, PRODUCT_PRICE);
				put(PRODUCT_SPECIAL_PRICE, PRODUCT_SPECIAL_PRICE);
				put(PRODUCT_FORMATTED_PRICE, PRODUCT_FORMATTED_PRICE);
				put(PRODUCT_FORMATTED_SPECIAL_PRICE, PRODUCT_FORMATTED_SPECIAL_PRICE);
				put(PRODUCT_IMAGE, PRODUCT_IMAGE);
				put(PRODUCT_DESC, PRODUCT_DESC);
				put(PRODUCT_OPTIONS, PRODUCT_OPTIONS);
				put(PRODUCT_STOCK, PRODUCT_STOCK);
			}
		};
	}
	
	/**
	 * Column constants for product_options; each row pairs a product_id with a type string, and no
	 * unique constraint stops several rows sharing a product_id.
	 */
	public final static class ProductOptions implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "product_options";

		/** PUBLIC STRINGS **/

		public static final String PRODUCT_OPTION_ID = "_id";
		public static final String PRODUCT_OPTION_ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;
		
		public static final String PRODUCT_OPTION_TYPE = "type";
		/**
		 * The column itself is literally named "type"; this constant is that column's SQL type,
		 * not a second column.
		 */
		public static final String PRODUCT_OPTION_TYPE_TYPE = TEXT;

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/product_options");
		
		/**
		 * Identity map over the three columns of product_options.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(PRODUCT_OPTION_ID, PRODUCT_OPTION_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(PRODUCT_OPTION_TYPE, PRODUCT_OPTION_TYPE);
			}
		};
	}
	
	/**
	 * Key/value rows per product; any number of rows may share a product_id, since the CREATE
	 * statement declares no unique constraint.
	 */
	public final static class ProductAttributes implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "product_attributes";

		/** PUBLIC STRINGS **/

		public static final String PRODUCT_ATTRIBUTE_ID = "_id";
		public static final String PRODUCT_ATTRIBUTE_ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;
		
		public static final String PRODUCT_ATTRIBUTE_KEY = "key";
		public static final String PRODUCT_ATTRIBUTE_KEY_TYPE = TEXT;
		
		public static final String PRODUCT_ATTRIBUTE_VALUE = "value";
		public static final String PRODUCT_ATTRIBUTE_VALUE_TYPE = TEXT;

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/product_attributes");
		
		/**
		 * Identity map over the four columns of product_attributes.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(PRODUCT_ATTRIBUTE_ID, PRODUCT_ATTRIBUTE_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(PRODUCT_ATTRIBUTE_KEY, PRODUCT_ATTRIBUTE_KEY);
				put(PRODUCT_ATTRIBUTE_VALUE, PRODUCT_ATTRIBUTE_VALUE);
			}
		};
	}
	
	/**
	 * Column constants for option_values. Each row has its own local _id and separately stores
	 * option_value_id, option_id and product_id as plain integers, along with parent, price, type,
	 * name and leaf.
	 */
	public final static class ProductsOptionValues implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "option_values";

		/** PUBLIC STRINGS **/

		public static final String _ID = "_id";
		/**
		 * The _ID field just above redeclares the BaseColumns field with the same "_id" value, so
		 * ProductsOptionValues._ID resolves to this class's field; _ID_TYPE makes it the INTEGER
		 * PRIMARY KEY.
		 */
		public static final String _ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String OPTION_VALUE_ID = "option_value_id";
		public static final String OPTION_VALUE_ID_TYPE = INTEGER;
		
		public static final String OPTION_ID = "option_id";
		public static final String OPTION_ID_TYPE = INTEGER;
		
		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;

		public static final String OPTION_VALUE_PARENT = "parent";
		public static final String OPTION_VALUE_PARENT_TYPE = INTEGER;
		
		public static final String OPTION_VALUE_PRICE = "price";
		/**
		 * Held as TEXT, unlike Products.PRODUCT_PRICE, which is DOUBLE, so numeric use of an
		 * option price needs parsing by the reader.
		 */
		public static final String OPTION_VALUE_PRICE_TYPE = TEXT;
		
		public static final String OPTION_VALUE_TYPE = "type";
		public static final String OPTION_VALUE_TYPE_TYPE = TEXT;
		
		public static final String OPTION_VALUE_NAME = "name";
		public static final String OPTION_VALUE_NAME_TYPE = TEXT;
		
		public static final String OPTION_VALUE_LEAF = "leaf";
		/**
		 * BOOLEAN gets NUMERIC affinity, so the leaf flag is read back as an integer.
		 */
		public static final String OPTION_VALUE_LEAF_TYPE = BOOLEAN;

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/option_values");
		
		/**
		 * Nine entries, one per option_values column, each mapping to itself; the order of the
		 * puts is irrelevant because HashMap keeps no order.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(_ID, _ID);
				put(OPTION_ID, OPTION_ID);
				put(OPTION_VALUE_ID, OPTION_VALUE_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(OPTION_VALUE_PARENT, OPTION_VALUE_PARENT);
				put(OPTION_VALUE_PRICE, OPTION_VALUE_PRICE);
				put(OPTION_VALUE_TYPE, OPTION_VALUE_TYPE);
				put(OPTION_VALUE_NAME, OPTION_VALUE_NAME);
				put(OPTION_VALUE_LEAF, OPTION_VALUE_LEAF);
			}
		};
	}
	
	/**
	 * One row per image URI per product; several rows may share a product_id.
	 */
	public final static class ProductsImages implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "products_images";

		/** PUBLIC STRINGS **/

		public static final String PRODUCT_IMAGE_ID = "_id";
		public static final String PRODUCT_IMAGE_ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;
		
		public static final String IMAGE_URI = "image_uri";
		public static final String IMAGE_URI_TYPE = TEXT;
		

		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/products_images");
		
		/**
		 * Identity map over the three columns of products_images.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(PRODUCT_IMAGE_ID, PRODUCT_IMAGE_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(IMAGE_URI, IMAGE_URI);
			}
		};
	}
	
	/**
	 * Link table pairing a product_id with a category_id, so one product can sit in several
	 * categories and a category can hold several products. Its CATEGORY_ID is "category_id", not
	 * the "_id" of Categories.CATEGORY_ID, so the two constants must not be swapped.
	 */
	public final static class ProductsCategories implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "products_categories";

		/** PUBLIC STRINGS **/

		public static final String PRODUCT_CATEGORY_ID = "_id";
		public static final String PRODUCT_CATEGORY_ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;
		
		public static final String CATEGORY_ID = "category_id";
		public static final String CATEGORY_ID_TYPE = INTEGER;
		
		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/products_categories");
		
		/**
		 * Identity map over the three columns of products_categories.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(PRODUCT_CATEGORY_ID, PRODUCT_CATEGORY_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(CATEGORY_ID, CATEGORY_ID);
			}
		};
	}
	
	/**
	 * Holds a product_id together with its own copies of name and image; the schema does not tie
	 * these copies to the products table, so they change only when this table is written.
	 */
	public final static class PopularProducts implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "popular_products";

		/** PUBLIC STRINGS **/

		public static final String POPULAR_PRODUCT_ID = "_id";
		/**
		 * PPOPULAR_PRODUCT_ID_TYPE is the type of POPULAR_PRODUCT_ID, and createTables refers to
		 * it under exactly this name.
		 */
		public static final String PPOPULAR_PRODUCT_ID_TYPE = INTEGER + PRIMARY_KEY;

		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_ID_TYPE = INTEGER;
		
		public static final String PRODUCT_NAME = "product_name";
		public static final String PRODUCT_NAME_TYPE = TEXT;
		
		public static final String PRODUCT_IMAGE = "product_image";
		public static final String PRODUCT_IMAGE_TYPE = TEXT;
		
		/** Content Uri **/

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ ProductContentProvider.AUTHORITY + "/popular_products");
		
		/**
		 * Four entries mapping each popular_products column to itself; the put order differs from
		 * the column order, which does not matter for a HashMap.
		 */
		public static final HashMap<String, String> PROJECTION_MAP = new HashMap<String, String>() {
			{
				put(POPULAR_PRODUCT_ID, POPULAR_PRODUCT_ID);
				put(PRODUCT_ID, PRODUCT_ID);
				put(PRODUCT_IMAGE, PRODUCT_IMAGE);
				put(PRODUCT_NAME, PRODUCT_NAME);
			}
		};
	}

	/**
	 * Columns for the scan_history table. Its key column is "id", not "_id", so the inherited
	 * BaseColumns._ID does not name a column of this table.
	 */
	public final static class ScanHistory implements BaseColumns {

		/** TABLE NAME **/

		public static final String TABLE_NAME = "scan_history";

		/** PUBLIC STRINGS **/

		public static final String ID_COL = "id";
		public static final String ID_COL_TYPE = INTEGER + PRIMARY_KEY;

		public static final String TEXT_COL = "text";
		public static final String TEXT_COL_TYPE = TEXT;
		
		public static final String FORMAT_COL = "format";
		public static final String FORMAT_COL_TYPE = TEXT;

		public static final String DISPLAY_COL = "display";
		public static final String DISPLAY_COL_TYPE = TEXT;

		public static final String PRODUCT_NAME = "product_name";
		public static final String PRODUCT_NAME_TYPE = TEXT;

		public static final String PRODUCT_PRICE = "product_price";
		/**
		 * Unlike Products.PRODUCT_PRICE, the price here is TEXT, so it is kept as given.
		 */
		public static final String PRODUCT_PRICE_TYPE = TEXT;

		public static final String PRODUCT_IMAGE = "product_image";
		public static final String PRODUCT_IMAGE_TYPE = TEXT;

		public static final String TIMESTAMP_COL = "timestamp";
		/**
		 * SQLite INTEGER holds signed values of up to 8 bytes, so a Java long written here keeps
		 * its full precision.
		 */
		public static final String TIMESTAMP_COL_TYPE = INTEGER;

		public static final String DETAILS_COL = "details";
		public static final String DETAILS_COL_TYPE = TEXT;
	}

	/**
	 * Drops all nine tables and then creates them again, so every existing row, scan history
	 * included, is lost on each call, and the IF NOT EXISTS clauses always end up creating. Each
	 * CREATE string is joined from the constants; the categories one becomes "CREATE TABLE IF NOT
	 * EXISTS categories (_id INTEGER PRIMARY KEY,cat_name TEXT,cat_product_count INTEGER,cat_order
	 * INTEGER, cat_parent INTEGER,cat_image TEXT);". No foreign keys are declared, so creation
	 * order has no effect. The database is left open.
	 */
	public static void createTables(SQLiteDatabase db) {
		// DROP ... IF EXISTS lets each statement succeed on a fresh database where the table has
		// never been created; if one execSQL throws, the tables dropped before it stay gone.
		db.execSQL("DROP TABLE IF EXISTS " + Categories.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + Products.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductsCategories.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductsImages.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PopularProducts.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductOptions.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductsOptionValues.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ScanHistory.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductAttributes.TABLE_NAME);


		/** CATEGORIES **/

		db.execSQL("CREATE TABLE IF NOT EXISTS " + Categories.TABLE_NAME + " (" +
					Categories.CATEGORY_ID + Categories.CATEGORY_ID_TYPE + "," +
					Categories.CATEGORY_NAME + Categories.CATEGORY_NAME_TYPE + "," +
					Categories.CATEGORY_PRODUCT_COUNT + Categories.CATEGORY_PRODUCT_COUNT_TYPE + "," +
					Categories.CATEGORY_ORDER + INTEGER + ", " + 
					Categories.CATEGORY_PARENT + Categories.CATEGORY_PARENT_TYPE + "," + 
					Categories.CATEGORY_IMAGE + Categories.CATEGORY_IMAGE_TYPE + 
					");");
		
		/** PRODUCTS  **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Products.TABLE_NAME + " (" + 
					Products.PRODUCT_ID + Products.PRODUCT_ID_TYPE + "," +
					Products.PRODUCT_NAME + Products.PRODUCT_NAME_TYPE + "," +
					Products.PRODUCT_CURRENCY_LEFT + Products.PRODUCT_CURRENCY_LEFT_TYPE + "," +
					Products.PRODUCT_CURRENCY_RIGHT + Products.PRODUCT_CURRENCY_RIGHT_TYPE + "," +
					Products.PRODUCT_PRICE + Products.PRODUCT_PRICE_TYPE + "," +
					Products.PRODUCT_SPECIAL_PRICE + Products.PRODUCT_SPECIAL_PRICE_TYPE + "," +
					Products.PRODUCT_FORMATTED_PRICE + Products.PRODUCT_FORMATTED_PRICE_TYPE + "," +
					Products.PRODUCT_FORMATTED_SPECIAL_PRICE + Products.PRODUCT_FORMATTED_SPECIAL_PRICE_TYPE + "," +
					Products.PRODUCT_IMAGE + Products.PRODUCT_IMAGE_TYPE + "," +
					Products.PRODUCT_DESC + Products.PRODUCT_DESC_TYPE + "," +
					Products.PRODUCT_OPTIONS + Products.PRODUCT_OPTIONS_TYPE + "," +
					Products.PRODUCT_STOCK + Products.PRODUCT_STOCK_TYPE +
					");");
		
		/** PRODUCT OPTIONS **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductOptions.TABLE_NAME + " (" + 
				ProductOptions.PRODUCT_OPTION_ID + ProductOptions.PRODUCT_OPTION_ID_TYPE + "," + 
				ProductOptions.PRODUCT_ID + ProductOptions.PRODUCT_ID_TYPE + "," + 
				ProductOptions.PRODUCT_OPTION_TYPE + ProductOptions.PRODUCT_OPTION_TYPE_TYPE + ");");
		
		/** PRODUCT ATTRIBUTES **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductAttributes.TABLE_NAME + " (" + 
					ProductAttributes.PRODUCT_ATTRIBUTE_ID + ProductAttributes.PRODUCT_ATTRIBUTE_ID_TYPE + "," +
					ProductAttributes.PRODUCT_ID + ProductAttributes.PRODUCT_ID_TYPE + "," +
					ProductAttributes.PRODUCT_ATTRIBUTE_KEY + ProductAttributes.PRODUCT_ATTRIBUTE_KEY_TYPE + "," + 
					ProductAttributes.PRODUCT_ATTRIBUTE_VALUE + ProductAttributes.PRODUCT_ATTRIBUTE_VALUE_TYPE + 
					");");
		
		/** PRODUCT OPTION VALUES **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductsOptionValues.TABLE_NAME + " (" + 
					ProductsOptionValues._ID + ProductsOptionValues._ID_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_ID + ProductsOptionValues.OPTION_VALUE_ID_TYPE + "," +
					ProductsOptionValues.OPTION_ID + ProductsOptionValues.OPTION_ID_TYPE + "," +
					ProductsOptionValues.PRODUCT_ID + ProductsOptionValues.PRODUCT_ID_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_PARENT + ProductsOptionValues.OPTION_VALUE_PARENT_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_PRICE + ProductsOptionValues.OPTION_VALUE_PRICE_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_TYPE + ProductsOptionValues.OPTION_VALUE_TYPE_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_NAME + ProductsOptionValues.OPTION_VALUE_NAME_TYPE + "," +
					ProductsOptionValues.OPTION_VALUE_LEAF + ProductsOptionValues.OPTION_VALUE_LEAF_TYPE +
					");");
		
		/** SCAN HISTORY **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ScanHistory.TABLE_NAME + " (" + 
					ScanHistory.ID_COL + ScanHistory.ID_COL_TYPE + "," + 
					ScanHistory.TEXT_COL + ScanHistory.TEXT_COL_TYPE + "," + 
					ScanHistory.FORMAT_COL + ScanHistory.FORMAT_COL_TYPE + "," +
					ScanHistory.DISPLAY_COL + ScanHistory.DISPLAY_COL_TYPE + "," + 
					ScanHistory.PRODUCT_NAME+ ScanHistory.PRODUCT_NAME_TYPE + "," + 
					ScanHistory.PRODUCT_PRICE+ ScanHistory.PRODUCT_PRICE_TYPE + "," + 
					ScanHistory.PRODUCT_IMAGE+ ScanHistory.PRODUCT_IMAGE_TYPE + "," + 
					ScanHistory.TIMESTAMP_COL + ScanHistory.TIMESTAMP_COL_TYPE + "," + 
					ScanHistory.DETAILS_COL + ScanHistory.DETAILS_COL_TYPE + ");");
		
		/** PRODUCTS CATEGORIES **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductsCategories.TABLE_NAME + " (" + 
				ProductsCategories.PRODUCT_CATEGORY_ID + ProductsCategories.PRODUCT_CATEGORY_ID_TYPE + "," +
				ProductsCategories.PRODUCT_ID + ProductsCategories.PRODUCT_ID_TYPE + "," + 
				ProductsCategories.CATEGORY_ID + ProductsCategories.CATEGORY_ID_TYPE + ");");
		
		/** PRODUCTS IMAGES **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductsImages.TABLE_NAME + " (" + 
					ProductsImages.PRODUCT_IMAGE_ID + ProductsImages.PRODUCT_IMAGE_ID_TYPE + "," + 
					ProductsImages.PRODUCT_ID + ProductsImages.PRODUCT_ID_TYPE + "," + 
					ProductsImages.IMAGE_URI + ProductsImages.IMAGE_URI_TYPE + ");");
		
		
		/** POPULAR PRODUCTS **/
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PopularProducts.TABLE_NAME + " (" + 
					PopularProducts.POPULAR_PRODUCT_ID + PopularProducts.PPOPULAR_PRODUCT_ID_TYPE + "," + 
					PopularProducts.PRODUCT_ID + PopularProducts.PRODUCT_ID_TYPE + "," + 
					PopularProducts.PRODUCT_NAME + PopularProducts.PRODUCT_NAME_TYPE + "," + 
					PopularProducts.PRODUCT_IMAGE + PopularProducts.PRODUCT_IMAGE_TYPE + ");");
	}

	/**
	 * Rebuilds only products and products_categories and leaves the other seven tables untouched,
	 * so rows elsewhere keep product_id values even though the products rows are gone. The two
	 * CREATE strings repeat those in createTables, so a column added to Products or
	 * ProductsCategories must be added in both methods.
	 */
	public static void reCreateTables(SQLiteDatabase db) {
		// Dropping first means the IF NOT EXISTS creates below always produce empty tables with
		// the current column list.
		db.execSQL("DROP TABLE IF EXISTS " + Products.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ProductsCategories.TABLE_NAME);
		
		/** PRODUCTS  **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Products.TABLE_NAME + " (" + 
					Products.PRODUCT_ID + Products.PRODUCT_ID_TYPE + "," +
					Products.PRODUCT_NAME + Products.PRODUCT_NAME_TYPE + "," +
					Products.PRODUCT_CURRENCY_LEFT + Products.PRODUCT_CURRENCY_LEFT_TYPE + "," +
					Products.PRODUCT_CURRENCY_RIGHT + Products.PRODUCT_CURRENCY_RIGHT_TYPE + "," +
					Products.PRODUCT_PRICE + Products.PRODUCT_PRICE_TYPE + "," +
					Products.PRODUCT_SPECIAL_PRICE + Products.PRODUCT_SPECIAL_PRICE_TYPE + "," +
					Products.PRODUCT_FORMATTED_PRICE + Products.PRODUCT_FORMATTED_PRICE_TYPE + "," +
					Products.PRODUCT_FORMATTED_SPECIAL_PRICE + Products.PRODUCT_FORMATTED_SPECIAL_PRICE_TYPE + "," +
					Products.PRODUCT_IMAGE + Products.PRODUCT_IMAGE_TYPE + "," +
					Products.PRODUCT_DESC + Products.PRODUCT_DESC_TYPE + "," +
					Products.PRODUCT_OPTIONS + Products.PRODUCT_OPTIONS_TYPE + "," +
					Products.PRODUCT_STOCK + Products.PRODUCT_STOCK_TYPE +
					");");
		
		/** PRODUCTS CATEGORIES **/
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ProductsCategories.TABLE_NAME + " (" + 
				ProductsCategories.PRODUCT_CATEGORY_ID + ProductsCategories.PRODUCT_CATEGORY_ID_TYPE + "," +
				ProductsCategories.PRODUCT_ID + ProductsCategories.PRODUCT_ID_TYPE + "," + 
				ProductsCategories.CATEGORY_ID + ProductsCategories.CATEGORY_ID_TYPE + ");");
		
		// Closes the handle it was given, unlike createTables, so the caller must not run further
		// statements on db after this returns.
		db.close();
	}

}
