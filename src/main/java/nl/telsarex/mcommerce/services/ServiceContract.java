package nl.telsarex.mcommerce.services;

/**
 * Holds URL path segments, query fragments and JSON keys. The DOMAIN values are appended directly
 * after the base_url string resource.
 */
public class ServiceContract {

	// constants

	/** Custom Timeout of all API calls. **/
	public static final int TIMEOUT_TIME = 20000;

	/** All paginated results of any domain uses this limit **/
	public static final int PAGINATION_LIMIT = 20;
	/** Parameter used to limit the amount of results **/
	public static final String REQUEST_LIMIT = "&limit=";
	/** Parameter to set the starting limit results (pagination) **/
	public static final String REQUEST_START = "&start=";

	/** Timeout Message **/
	public static final String TIMEOUT_MESSAGE = "Server is momenteel niet bereikbaar";

	/** if the response contains this key **/
	public static final String ERROR = "error";
	/** the error code key **/
	public static final String ERROR_CODE = "code";
	/** the message key **/
	public static final String MESSAGE = "message";

	/** Map key for Timeout of request. **/
	public static final String TIMEOUT = "timeout";
	/** access token parameter appended to requests **/
	public static final String ACCESS_TOKEN = "?access_token=token_replacement";
	/** same but for when other parameters are passed as well **/
	public static final String ACCESS_TOKEN_AMP = "&access_token=token_replacement";
	/** to replace with actual access token **/
	public static final String ACCESS_TOKEN_INSERTION = "token_replacement";

	// JSON Object codes
	public static final String SUCCESS = "200";

	// config parameters
	/**
	 * domain name for config API call. All domains start suffixed in the base
	 * URL
	 * */
	public static class ConfigContract {
		/**
		 * These are JSON or request keys, except DOMAIN, which is the path segment appended to the
		 * base URL.
		 */
		public static final String DOMAIN = "config";
		public static final String BUSINESS = "business";
		public static final String FREE = "free";
		public static final String DEVICE_TYPE = "device_code";
		public static final String DEVICE_HEIGHT = "device_px_height";
		public static final String DEVICE_WIDTH = "device_px_width";

		// device type values
		public static final String ISPHONE = "android_smartphone";
		public static final String ISTABLET = "android_tablet";

	}

	// oauth service parameters
	/** domain name for token API call. All domains start suffixed in the base URL **/
	public static class OauthContract {
		/**
		 * Contains a slash, so it adds two path segments after the base URL.
		 */
		public static final String DOMAIN_TOKEN = "oauth/token";
	}

	// coupon service paramaters
	/** domain name for coupon API call. All domains start suffixed in the base URL **/
	public static class CouponContract {
		public static final String DOMAIN = "coupons";
		public static final String COUPON = "coupon";
		/**
		 * A String, unlike the int codes in ErrorContract, so compare it as text.
		 */
		public static final String INVALID_COUPON_RESULT = "70000";

	}

	// content pages paramaters
	/** domain name for content pages API call. All domains start suffixed in the base URL **/
	public static class ContentPagesContract {
		/**
		 * Ends with "/" so a page id can be appended directly.
		 */
		public final static String DOMAIN = "contentpages/";
		public final static String CONTENT_ID = "content_id";
		public final static String TITLE = "title";
	}
	
	/** fields for contact API call **/
	public static class ContactContract {
		public final static String DOMAIN = "contact";
		public final static String CONTACT_SHOP_TITLE = "shop_title";
		public final static String CONTACT_LOGO = "logo";
		public final static String CONTACT_PHONE = "phone";
		public final static String CONTACT_ADDRESS = "address";
		public final static String CONTACT_WEBSITE = "website";
		public final static String CONTACT_EMAIL = "email";
	}

	/** domain name for customer API calls. All domains start suffixed in the base URL **/
	public static class CustomerContract {
		public final static String DOMAIN = "customers";
		/**
		 * These four paths are built from DOMAIN, so renaming DOMAIN moves all of them;
		 * GUEST_DOMAIN does not depend on it.
		 */
		public final static String LOGIN_DOMAIN = DOMAIN + "/login";
		public final static String LOGOUT_DOMAIN = DOMAIN + "/logout";
		public final static String ADDRESS_DOMAIN = DOMAIN + "/addresses";
		public final static String PASSWORD_DOMAIN = DOMAIN + "/password";
		public final static String GUEST_DOMAIN = "guestcheckout" + "/addresses";

		public final static String ADDRESSES = "addresses";
		public final static String CUSTOMER = "customer";
		public final static String DEFAULT = "default";
		public final static String USER_HAS_NEWPASSWORD = "new_password";

		// used for API calls
		public final static String USERNAME = "email";
		public final static String PASSWORD = "password";
		public final static String FIRSTNAME = "firstname";
		public final static String LASTNAME = "lastname";
		public final static String TELEPHONE = "telephone";
		public final static String EMAIL = "email";
		public final static String ADDRESS_ID = "address_id";
		public final static String ADDRESS_1 = "address_1";
		public final static String STREET = "street_1";
		public final static String HOUSE_NR = "houseno_1";
		public final static String CITY = "city";
		public final static String ZIPCODE = "postcode";
		public final static String COUNTRY_ID = "country_id";
		public final static String COUNTRY = "country";

		// request types
		public final static int LOG_USER_OUT = -1;
		public final static int LOG_USER_IN = 0;
		public final static int GET_USER_INFO = 1;
		public final static int GET_USER_ADDRESS = 2;
		public final static int CREATE_ADDRESS = 3;
		public final static int UPDATE_ADDRESS = 4;
		public final static int DELETE_ADDRESS = 5;
		public final static int UPDATE_PASSWORD = 6;
		public final static int FORGOT_PASSWORD = 7;
		public final static int GUEST_CHECKOUT = 8;
		public final static int CREATE_USER = 9;
		public final static int CREATE_USER_CHECKOUT = 10;
		public final static int UPDATE_USER_INFO = 11;
	}

	/** domain name for postcode pages API call. All domains start suffixed in the base URL **/
	public static class PostcodeTableContract {
		/**
		 * DOMAIN ends with "/" and POSTCODE opens the query with "?", giving e.g.
		 * "tools/addresslookup/?postcode=1234AB&houseno=5".
		 */
		public final static String DOMAIN = "tools/addresslookup/";
		public final static String POSTCODE = "?postcode=";
		public final static String HOUSENO = "&houseno=";
		public final static String STREET = "street";
		public final static String STATUS = "status";
		public final static String RESULTS = "results";
	}

	/** domain name for products API calls. All domains start suffixed in the base URL **/
	public static class ProductContract {
		/**
		 * SearchService uses these keys as MatrixCursor column names too. PRODUCT_NAME and
		 * PRODUCT_OPTIONS_NAME share "name", and PRODUCT_PRICE and PRODUCT_OPTIONS_PRICE share
		 * "price".
		 */
		public static final String PRODUCTS = "products" ;
		public static final String PRODUCT_NAME = "name";
		public static final String PRODUCT_ID = "productId";
		public static final String PRODUCT_DESC = "description";
		public static final String PRODUCT_IMAGE = "image";
		public static final String PRODUCT_IMAGES = "images";
		public static final String PRODUCT_QUANTITY = "quantity";
		public static final String PRODUCT_PRICE = "price";
		public static final String PRODUCT_SPECIAL_PRICE = "specialPrice";
		public static final String PRODUCT_CURRENCY_LEFT = "currencySymbolLeft";
		public static final String PRODUCT_CURRENCY_RIGHT = "currencySymbolRight";
		public static final String PRODUCT_FORMATTED_PRICE = "formattedPrice";
		public static final String PRODUCT_FORMATTED_SPECIAL_PRICE = "formattedSpecialPrice";

		public static final String PRODUCT_OPTIONS = "options";
		public static final String PRODUCT_OPTIONS_NAME = "name";
		public static final String PRODUCT_OPTIONS_OPTION_ID = "optionId";
		public static final String PRODUCT_OPTIONS_TYPE = "type";
		public static final String PRODUCT_OPTIONS_LEAF = "leaf";
		public static final String PRODUCT_OPTIONS_ITEMS = "items";
		public static final String PRODUCT_OPTIONS_PRICE = "price";

		public static final String PRODUCT_ATTRIBUTES = "attributes";
		public static final String PRODUCT_ATTRIBUTE = "attribute";
		public static final String PRODUCT_ATTRIBUTE_KEY = "key";
		public static final String PRODUCT_ATTRIBUTE_VALUE = "value";
		
		public static final String PRODUCT_STOCK = "stockStatus";
	}
	
	/** domain name for banners API calls. All domains start suffixed in the base URL **/
	public static class BannerContract {
		public final static String DOMAIN = "banners";
		public final static String ITEM_TYPE_CATEGORY = "category";
		public final static String ITEM_TYPE_PRODUCT = "product";
		public final static String ITEM_TYPE_CONTENTPAGE = "contentpage";
	}

	/** domain name for shipping and payment method API calls. All domains start suffixed in the base URL **/
	public static class ShippingPaymentContract {
		public static final String DOMAIN = "checkout/shippingpaymentmethods";
		/**
		 * These select the branch in ShippingPaymentMethodsService; any other value makes that
		 * task return null.
		 */
		public static final int GET_METHODS = 1; 
		public static final int SET_METHODS = 2; 
		
		public static final String PAYMENT_METHODS = "paymentMethods";
		public static final String SHIPPING_METHODS = "shippingMethods";
	}
	
	/** domain name for checkout API calls. All domains start suffixed in the base URL **/
	public static class CheckoutContract {		
		public static final String ADDRESS_NEW = "new";
		public static final String ADDRESS_EXISTING = "existing";
		public static final String ADDRESS_SHIPMENT = "sameasshipping";
		public static final int USER_LOGGEDIN = 4;

		// loggedin url's
		public static final String DOMAIN_LOGGEDIN = "checkout/addresses";
		public static final String DOMAIN_CONFIRM = "checkout/confirm";
		public static final String DOMAIN_PAY = "checkout/pay";
		
		// default params
		public static final String SHIPPING_ADDRESS = "shipping_address";
		public static final String PAYMENT_ADDRESS = "payment_address";

		// new address
		public static final String S_FIRSTNAME = "shipping_firstname";
		public static final String S_LASTNAME = "shipping_lastname";
		public static final String S_STREET = "shipping_street_1";
		public static final String S_HOUSE_NR = "shipping_houseno_1";
		public static final String S_POSTCODE = "shipping_postcode";
		public static final String S_CITY = "shipping_city";
		public static final String S_COUNTRY = "shipping_country_id"; 
		
		public static final String P_FIRSTNAME = "payment_firstname";
		public static final String P_LASTNAME = "payment_lastname";
		public static final String P_STREET = "payment_street_1";
		public static final String P_HOUSE_NR = "payment_houseno_1";
		public static final String P_POSTCODE = "payment_postcode";
		public static final String P_CITY = "payment_city";
		public static final String P_COUNTRY = "payment_country_id";

		// address id's
		public static final String S_ADDRESS_ID = "shipping_address_id";
		public static final String P_ADDRESS_ID = "payment_address_id";
	}

	/** error codes **/
	public static class ErrorContract {
		/**
		 * These are ints, so compare them with numerically parsed codes, not with the String
		 * SUCCESS.
		 */
		public static final int INVALID_ACCESSTOKEN = 90007; 
		public static final int PRODUCT_NOT_IN_STOCK = 50000;
		public static final int PRODUCT_ID_NOT_FOUND = 20001;
		public static final int CATEGORY_ID_NOT_FOUND = 30000;
	}
}
