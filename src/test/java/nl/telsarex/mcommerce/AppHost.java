/*
 * Drives the app under Robolectric against a local Python stub server and stands in for the
 * Android system around it. server() starts or reuses one server process per package mode and
 * polls answers() until it responds. waitUntil() is the loop the other helpers rely on: each pass
 * drains the main looper and runs queued IntentServices by hand, so that AsyncTask and service
 * work moves forward between checks. follow() and openCart() use it to reach the screen the app
 * asked for, and texts(), badge() and get() read back what tests assert on. The server fields are
 * static and guarded by the class lock.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for tests and the start command: runs stubs/server/server.py (once per mode for
 * the whole test run), hands started services and activities on as the system would, and idles the main
 * looper while AsyncTasks and services work on their own threads.
 */
public final class AppHost {

	/**
	 * Base address for every request a test makes; the port must match the one answers() probes
	 * and the failure messages name.
	 */
	public static final String SERVER = "http://localhost:8180/";
	/**
	 * The running server process, or null when none was started or it was stopped.
	 */
	private static Process server;
	/**
	 * Package mode of the running process; server() compares it to decide whether it can reuse the
	 * process.
	 */
	private static boolean serverBusiness;
	/**
	 * Set once the shutdown hook is registered, so repeated restarts in one JVM add only one hook.
	 */
	private static boolean hooked;

	private AppHost() {
	}

	/** Makes sure the stub server runs in the asked package (free, or business), with fresh state. */
	public static synchronized void server(boolean business) {
		// A live process in the same mode is reused, so its state carries over between tests. A
		// mode switch restarts it, which gives the new mode fresh state.
		if (server != null && server.isAlive() && serverBusiness == business) {
			return;
		}
		stopServer();
		// Our own process is stopped by now, so any answer here comes from another server, and
		// tests against it would see foreign state.
		if (answers()) {
			fail("another server already answers on port 8180");
		}
		try {
			ProcessBuilder pb = business
					? new ProcessBuilder("python3", "stubs/server/server.py", "--business")
					: new ProcessBuilder("python3", "stubs/server/server.py");
			// Both output streams go to target/server.log, which the timeout message points to.
			server = pb.redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
			serverBusiness = business;
		} catch (Exception e) {
			throw new AssertionError("cannot start stubs/server/server.py", e);
		}
		if (!hooked) {
			// The hook calls stopServer(), which reads the static field, so at JVM exit it stops
			// whichever process is current then.
			Runtime.getRuntime().addShutdownHook(new Thread(AppHost::stopServer));
			hooked = true;
		}
		// Polls every 50 ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!answers()) {
			if (System.currentTimeMillis() > end) {
				fail("stub server did not start, see target/server.log");
			}
			sleep(50);
		}
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.destroy();
			try {
				// Waits for the process to exit before returning, so the next server() call does
				// not start a new one while the old one may still hold the port.
				server.waitFor();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; the field is still cleared below.
				Thread.currentThread().interrupt();
			}
			server = null;
		}
	}

	public static boolean answers() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "image?name=x&width=1&height=1").openConnection();
			c.setConnectTimeout(300);
			c.setReadTimeout(1000);
			// Any HTTP status, even an error, counts as answering; only a refused or timed-out
			// connection returns false. The short timeouts keep each probe in the polling loop
			// brief.
			return c.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts the app from its launcher against the stub server and returns the tab screen it opens. */
	public static SPTabController startApp(boolean business) {
		server(business);
		// setup() takes the launcher activity through create, start and resume; it then asks for
		// the tab screen, which follow() starts.
		Robolectric.buildActivity(MCommerceActivity.class).setup();
		return follow(SPTabController.class);
	}

	/**
	 * Puts the lines ({product id, quantity, options or null}) in the server's cart through the app's own
	 * add-to-cart request, then opens the cart from the action bar and waits for its rows.
	 */
	public static WrapperSinglePaneActivity openCart(SPTabController tabs, String[]... lines) {
		// A one-element array, because the lambda cannot change a local; it counts listener
		// callbacks, one per finished add.
		final int[] added = { 0 };
		// Replaces whatever listener the shared helper had, so only this counter sees the replies.
		MCommerce_Utils.getInstance().getCartServiceHelper().setListener(cursor -> added[0]++);
		for (String[] line : lines) {
			try {
				MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(1, line[0], line[1], line[2]);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Each line waits for its own callback before the next is sent. With two lines the
			// targets are 1 and then 2, so requests never overlap.
			final int expected = added[0] + 1;
			waitUntil("add to cart", 10000, () -> added[0] == expected);
		}
		MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
		shadowOf(tabs).clickMenuItem(R.id.menu_shoppingcart);
		WrapperSinglePaneActivity cart = follow(WrapperSinglePaneActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		// Waits until the list shows exactly one row per line passed in.
		waitUntil("the cart", 10000, () -> list.getCount() == lines.length);
		return cart;
	}

	/** The cart badge's stored count, -1 when none is stored. */
	public static int badge(Context context) {
		// Mode 0 opens the private preferences file. The -1 default keeps "nothing stored" apart
		// from a stored 0.
		return context.getSharedPreferences("MCommercePrefs", 0).getInt("badge_amount", -1);
	}

	/** The body of a GET to the stub server (also of an error status). */
	public static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// For statuses of 400 and up the body is on the error stream, because getInputStream()
		// throws for those.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			// The "\A" delimiter makes next() return the whole stream. An empty body makes next()
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Measures and lays out the view on a 480x800 screen, so that a list creates its rows. */
	public static void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	/** Idles the main looper, runs started services, until the condition holds (at most the given ms). */
	public static void waitUntil(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// The condition is checked only after a full idle-and-run pass. A condition that is
			// already true returns without sleeping, and a pass that makes it true on the deadline
			// still counts.
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** Runs the IntentServices the app started, each on its own worker thread as Android does. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue, so services started by a service run here are also picked up in the
		// same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				// Started services that are not IntentServices are taken off the queue and not
				// run.
				if (IntentService.class.isAssignableFrom(type)) {
					Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the app asked for last, as the system would, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		// Only peeks, so the intent stays queued. If another activity's intent is ahead of it, the
		// condition never holds and the wait times out, so callers must follow screens in the
		// order the app starts them.
		waitUntil("start of " + type.getSimpleName(), 15000, () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
		});
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Building with the app's own intent hands its extras to the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the visible TextViews (buttons included) under the view, in layout order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, and each text ends with a newline. For example, a first label
		// "Kleding" gives a result starting "Kleding\n".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
