/*
 * Scans a known code, an unknown code, and a code holding the server's token error code, each
 * through the real capture screen. scan() clicks the menu item, fills in and submits the capture
 * screen, and hands its result back to the tab screen. AppHost then follows or waits for what the
 * app does next. historyName() reads the app's database directly to check which scans it stored.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Barcode scan from the tab screen: a known code opens its product and stays in the scan history, an unknown one shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	@Test
	public void scanOpensTheProductOrShowsTheServersMessage() {
		SPTabController tabs = AppHost.startApp(false);

		// scan() returns once the result is delivered; follow() then waits for the detail screen
		// the app starts.
		scan(tabs, "8712340007183");
		DetailActivity detail = AppHost.follow(DetailActivity.class);
		// The code must map to product 101 in the intent the app builds.
		assertEquals(101, detail.getIntent().getIntExtra("productId", -1));
		AppHost.waitUntil("the product's name", 15000,
				() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Basic T-shirt wit"));
		// The history row carries the name the server returned for the code.
		assertEquals("Basic T-shirt wit", historyName("8712340007183"));

		scan(tabs, "8712349999999");
		AppHost.waitUntil("the server's message", 15000, () -> {
			// Waits until the latest dialog is showing with the expected title, since earlier
			// dialogs may still be the latest for a while.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && "Ongeldig product".equals(shadowOf(dialog).getTitle().toString());
		});
		assertEquals("Geen product gevonden bij barcode 8712349999999.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An unknown code leaves no history row.
		assertNull(historyName("8712349999999"));

		// Digits that hold the server's token code (90007) make no error of that code: no new token, the same message.
		String token = MCommerce_Utils.getAccessToken(null);
		scan(tabs, "8712390007001");
		AppHost.waitUntil("the server's message", 15000, () -> ("Geen product gevonden bij barcode 8712390007001.")
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(token, MCommerce_Utils.getAccessToken(null));
	}

	/** Taps the menu item, types the code into the scanner and hands its result back as the system would. */
	private static void scan(SPTabController tabs, String code) {
		shadowOf(tabs).clickMenuItem(R.id.menu_barcode);
		// The app must start the scanner for a result, with request code 600 and a "primary" int
		// array extra.
		ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(600, started.requestCode);
		assertNotNull(started.intent.getIntArrayExtra("primary"));
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		ViewGroup root = (ViewGroup) capture.findViewById(android.R.id.content);
		((EditText) find(root, EditText.class)).setText(code);
		find(root, Button.class).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Delivers the scanner's result to the tab screen's result handler, as the system would
		// after the scanner finishes.
		shadowOf(tabs).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	private static View find(View view, Class<?> type) {
		// Depth-first pre-order search: the view itself first, then each child in order. The first
		// match wins, and the result is null when nothing matches.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The product name the scan history holds for the code, or null when it has no row. */
	private static String historyName(String code) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseScheme.DATABASE_NAME).getPath();
		// Opens a second, read-only handle on the app's database file. The cursor is closed by the
		// try statement before the finally block closes this handle.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT product_name FROM scan_history WHERE text = ?", new String[] { code })) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
