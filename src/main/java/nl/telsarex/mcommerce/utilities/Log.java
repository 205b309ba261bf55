/*
 * Wraps android.util.Log so that each call is written only when MCommerce_Utils.isDebugMode()
 * returns true, with "mCom:" put before both tag and message, e.g. tag NetworkUtil logs as
 * mCom:NetworkUtil.
 */
package nl.telsarex.mcommerce.utilities;

public class Log {

	static final String filter = "mCom:";

	public static void i(String tag, String string) {
		if (MCommerce_Utils.isDebugMode())
			android.util.Log.i(filter + tag, filter + string);
	}

	public static void e(String tag, String string) {
		if (MCommerce_Utils.isDebugMode())
			android.util.Log.e(filter + tag, filter + string);
	}

	public static void d(String tag, String string) {
		if (MCommerce_Utils.isDebugMode())
			android.util.Log.d(filter + tag, filter + string);
	}

	public static void v(String tag, String string) {
		if (MCommerce_Utils.isDebugMode())
			android.util.Log.v(filter + tag, filter + string);
	}

	public static void w(String tag, String string) {
		if (MCommerce_Utils.isDebugMode())
			android.util.Log.w(filter + tag, filter + string);
	}
}
