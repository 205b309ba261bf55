/*
 * Opens the cart screen from the tab screen with products placed through AppHost.openCart. It then
 * checks the rows, the total price and the action bar badge after quantity changes, a removal and
 * coupons. Answers that arrive after the cart screen has closed are held back with a latch on
 * AsyncTask's serial executor, then released. These answers must still reach the next cart screen,
 * which the tests wait for through the SHOPPINGCART_UPDATE_NEEDED flag of MCommerce_Utils. One
 * test detaches and reattaches the cart fragment while products are added through the cart service
 * helper. It then checks that checkout is refused for an out-of-stock row lying below the visible
 * rows.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.concurrent.CountDownLatch;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The cart from the action bar: quantity change, removal, totals and badge; the coupon (business package). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

	/**
	 * Reads a TextView's text by id on the cart screen; a wrong id or a view of another type fails
	 * with an exception.
	 */
	private static String text(WrapperSinglePaneActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void changeQuantityAndRemoveProduct() {
		// Sneaker 40 / Limited blauw: 74,95 + 10; Regenjas (211) M.
		WrapperSinglePaneActivity cart = AppHost.openCart(AppHost.startApp(false), new String[] { "301", "1", "621,624" },
				new String[] { "211", "1", "612" });
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		String shown = AppHost.texts(list);
		assertTrue(shown, shown.contains("Sneaker Urban") && shown.contains("Limited blauw"));
		// 174,90 = 84,95 for the sneaker with its option plus 89,95 for the raincoat.
		assertEquals("€ 174,90", text(cart, R.id.tvShoppingCart_TotalPrice));
		// The badge counts units, not rows: one of each product gives 2.
		assertEquals(2, AppHost.badge(cart));

		// The sneaker's quantity becomes 3: touch the spinner, then pick the third entry.
		View row = list.getChildAt(0);
		Spinner spinner = (Spinner) row.findViewById(R.id.spnrShoppingCartQuantity_Overview);
		touch(spinner);
		// (setSelection(int) would go through Robolectric's shadow, which reports no selected view.)
		spinner.setSelection(2, false);
		// Index 2 is quantity 3, so the badge becomes 3 + 1 = 4 and the total 3 × 84,95 + 89,95 =
		// 344,80.
		AppHost.waitUntil("the new quantity", 10000, () -> AppHost.badge(cart) == 4);
		assertEquals("€ 344,80", text(cart, R.id.tvShoppingCart_TotalPrice));

		// Touched again but closed without a choice; back from the raincoat's page the rows are bound
		// again, and no quantity changes.
		touch((Spinner) list.getChildAt(0).findViewById(R.id.spnrShoppingCartQuantity_Overview));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The raincoat's page was started for a result; answering it as cancelled returns to the
		// cart, which rebinds its rows.
		Intent detail = shadowOf(cart).peekNextStartedActivityForResult().intent;
		// Keeps the cart object as it is now, so the wait below can see when a new fetch replaces
		// it.
		Object shownCart = MCommerce_Utils.tempShoppingCart;
		shadowOf(cart).receiveResult(detail, Activity.RESULT_CANCELED, null);
		AppHost.waitUntil("the rows' answer", 10000, () -> MCommerce_Utils.tempShoppingCart != shownCart);
		final boolean[] answered = { false };
		// Same marker technique as in ShopTest: it runs only after every task queued before it on
		// the serial executor.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered[0] = true);
		AppHost.waitUntil("every answer", 10000, () -> answered[0]);
		AppHost.waitUntil("the cart", 10000, () -> list.getCount() == 2);
		// Still 4 and 344,80: rebinding the rows after the spinner was touched without a choice
		// must not send a quantity.
		assertEquals(4, AppHost.badge(cart));
		assertEquals("€ 344,80", text(cart, R.id.tvShoppingCart_TotalPrice));

		// Long press on the raincoat, confirm: the cart holds the sneakers alone.
		View coat = list.getChildAt(1);
		// Calls the long-click listener directly, with position and id 1 for the raincoat's row.
		list.getOnItemLongClickListener().onItemLongClick(list, coat, 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil("the removal", 10000, () -> list.getCount() == 1);
		assertEquals(3, AppHost.badge(cart));
		// 3 × 84,95 = 254,85 once the raincoat is gone, and the badge drops to 3.
		assertEquals("€ 254,85", text(cart, R.id.tvShoppingCart_TotalPrice));

		// Free package: the checkout button goes straight to the address form.
		cart.findViewById(R.id.btnBuy_Shoppingcart).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(WrapperSinglePaneActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing fragment_class extra fail the check instead of passing
		// by chance.
		assertEquals(0, next.getIntExtra("fragment_class", -1));
	}

	@Test
	public void quantityAnsweredAfterTheCartClosedShowsNextTime() {
		SPTabController tabs = AppHost.startApp(false);
		// Each array gives a product id, a quantity and the option ids, with null when there are
		// none.
		WrapperSinglePaneActivity cart = AppHost.openCart(tabs, new String[] { "101", "1", null });
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		Spinner spinner = (Spinner) list.getChildAt(0).findViewById(R.id.spnrShoppingCartQuantity_Overview);
		touch(spinner);
		// The latch blocks the serial executor, so the quantity request that the selection queues
		// waits behind it.
		CountDownLatch hold = hold();
		spinner.setSelection(2, false);
		// Idling delivers the selection to its listener, so the request is queued before the
		// screen closes.
		shadowOf(Looper.getMainLooper()).idle();
		close(cart);
		// The screen is destroyed before the answer can arrive; counting down then lets the
		// request run with no screen to show it.
		hold.countDown();
		AppHost.waitUntil("the answer", 10000, () -> MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED);

		shadowOf(tabs).clickMenuItem(R.id.menu_shoppingcart);
		WrapperSinglePaneActivity again = AppHost.follow(WrapperSinglePaneActivity.class);
		// Three of product 101 at 14,95 each gives 44,85 and a badge of 3, seen only on the newly
		// opened cart screen.
		AppHost.waitUntil("the cart", 10000, () -> text(again, R.id.tvShoppingCart_TotalPrice).equals("€ 44,85"));
		assertEquals(3, AppHost.badge(again));
	}

	@Test
	public void emptyCartFilledWhileItsViewIsGoneThenOutOfStockBelowTheRowsBlocksCheckout() throws Exception {
		WrapperSinglePaneActivity cart = AppHost.openCart(AppHost.startApp(false));
		View empty = cart.findViewById(R.id.tvEmptyShoppingCart);
		AppHost.waitUntil("the empty cart", 10000, () -> empty.getVisibility() == View.VISIBLE);
		// The cart's fragment is detached (its view taken down) and later attached with the same view.
		FragmentManager fm = cart.getSupportFragmentManager();
		// Detach takes the fragment's view down but keeps the fragment, so the later attach builds
		// the view again on the same instance.
		Fragment fragment = fm.findFragmentById(R.id.root_container);
		fm.beginTransaction().detach(fragment).commit();
		fm.executePendingTransactions();

		// Six products, the last one (Sweater Dune) out of stock and below the rows on screen.
		final int[] added = { 0 };
		// The listener is called once per answered request, so a count of 6 means all six products
		// were added.
		MCommerce_Utils.getInstance().getCartServiceHelper().setListener(c -> added[0]++);
		for (String id : new String[] { "101", "102", "103", "104", "105", "203" }) {
			MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(1, id, "1", null);
		}
		AppHost.waitUntil("the products", 10000, () -> added[0] == 6);
		// Set here as an answered request would set it, so the reattached fragment fetches the
		// cart again instead of keeping the empty state.
		MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
		fm.beginTransaction().attach(fragment).commit();
		fm.executePendingTransactions();
		ListView list = (ListView) cart.findViewById(R.id.lvShoppingCart_Products);
		AppHost.waitUntil("the cart", 10000, () -> list.getCount() == 6);
		assertEquals(View.GONE, empty.getVisibility());
		// The drawer handle shows only once the cart has rows.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.ivOpenSlidingDrawer).getVisibility());

		// Sweater Dune is at position 5 and is not laid out, so the refusal shows that checkout
		// judges stock by more than the rows on screen.
		assertTrue(list.getLastVisiblePosition() < 5);
		cart.findViewById(R.id.btnBuy_Shoppingcart).performClick();
		assertEquals("Bestelling kan niet worden geplaatst omdat een product niet op voorraad is.", ShadowToast.getTextOfLatestToast());
		// No activity is started, so the refused checkout does not reach the address form.
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	/** Holds back the AsyncTasks started after it until the latch is counted down. */
	private static CountDownLatch hold() {
		// Queues a task that blocks on the latch; because the serial executor runs one task at a
		// time, everything queued after it waits. The caller must count the latch down, or the
		// executor stays blocked.
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared, so the executor thread still
				// sees the interruption.
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** Back on the screen: it closes, as the system would close it. */
	private static void close(Activity screen) {
		// onBackPressed only finishes the screen; the instrumentation calls then run pause, stop
		// and destroy, which do not happen here by themselves.
		screen.onBackPressed();
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		host.callActivityOnPause(screen);
		host.callActivityOnStop(screen);
		host.callActivityOnDestroy(screen);
	}

	private static void touch(Spinner spinner) {
		long now = SystemClock.uptimeMillis();
		// Sends a single ACTION_UP at (1, 1), with no ACTION_DOWN before it, and both times set to
		// now.
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void couponValidInvalidEmpty() {
		SPTabController tabs = AppHost.startApp(true);
		WrapperSinglePaneActivity cart = AppHost.openCart(tabs, new String[] { "101", "2", null });
		Button coupon = (Button) cart.findViewById(R.id.btnCouponCode);
		// With startApp(true) the coupon button is visible on the cart screen.
		assertEquals(View.VISIBLE, coupon.getVisibility());
		coupon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText code = (EditText) dialog.findViewById(R.id.etCouponCode);
		TextView status = (TextView) dialog.findViewById(R.id.tvCouponStatus);
		Button submit = (Button) dialog.findViewById(R.id.btnCouponSubmit);

		// Empty: only a toast, nothing is sent.
		submit.performClick();
		// An empty code gives only the coupon_empty toast; the status line stays hidden because no
		// answer comes back.
		assertEquals(cart.getString(R.string.coupon_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, status.getVisibility());

		code.setText("GEENCODE");
		submit.performClick();
		AppHost.waitUntil("the invalid coupon", 10000, () -> status.getVisibility() == View.VISIBLE);
		assertEquals(cart.getString(R.string.coupon_invalid), status.getText().toString());

		// Lower case is accepted; the discount row later names the code in upper case.
		code.setText("welkom10");
		submit.performClick();
		AppHost.waitUntil("the valid coupon", 10000, () -> status.getText().toString().equals(cart.getString(R.string.coupon_valid)));
		// Closing the dialog with its negative button is what leads to the cart being fetched
		// again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The cart is fetched again: the discount row and the new total.
		AppHost.waitUntil("the discount", 10000, () -> text(cart, R.id.tvShoppingCart_TotalPrice).equals("€ 26,91"));
		String rows = AppHost.texts(cart.findViewById(R.id.llShoppingSubTotalContainer));
		assertTrue(rows, rows.contains("Korting (WELKOM10)") && rows.contains("- € 2,99"));

		// Another valid coupon, answered after the screen was closed: the next cart screen shows it.
		coupon.performClick();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) second.findViewById(R.id.etCouponCode)).setText("korting5");
		CountDownLatch hold = hold();
		second.findViewById(R.id.btnCouponSubmit).performClick();
		// The screen closes while the coupon request is held, so the answer can only take effect
		// on the next cart screen.
		close(cart);
		hold.countDown();
		AppHost.waitUntil("the answer", 10000, () -> MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED);
		shadowOf(tabs).clickMenuItem(R.id.menu_shoppingcart);
		WrapperSinglePaneActivity again = AppHost.follow(WrapperSinglePaneActivity.class);
		// 29,90 less 5,00 gives 24,90, and WELKOM10's 2,99 is no longer applied.
		AppHost.waitUntil("the new discount", 10000, () -> text(again, R.id.tvShoppingCart_TotalPrice).equals("€ 24,90"));
	}
}
