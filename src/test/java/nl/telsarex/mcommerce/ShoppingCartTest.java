package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart from the action bar: quantity change, removal, totals and badge; the coupon (business package). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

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
		assertEquals("€ 174,90", text(cart, R.id.tvShoppingCart_TotalPrice));
		assertEquals(2, AppHost.badge(cart));

		// The sneaker's quantity becomes 3: touch the spinner, then pick the third entry.
		View row = list.getChildAt(0);
		Spinner spinner = (Spinner) row.findViewById(R.id.spnrShoppingCartQuantity_Overview);
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// (setSelection(int) would go through Robolectric's shadow, which reports no selected view.)
		spinner.setSelection(2, false);
		AppHost.waitUntil("the new quantity", 10000, () -> AppHost.badge(cart) == 4);
		assertEquals("€ 344,80", text(cart, R.id.tvShoppingCart_TotalPrice));

		// Long press on the raincoat, confirm: the cart holds the sneakers alone.
		View coat = list.getChildAt(1);
		list.getOnItemLongClickListener().onItemLongClick(list, coat, 1, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil("the removal", 10000, () -> list.getCount() == 1);
		assertEquals(3, AppHost.badge(cart));
		assertEquals("€ 254,85", text(cart, R.id.tvShoppingCart_TotalPrice));

		// Free package: the checkout button goes straight to the address form.
		cart.findViewById(R.id.btnBuy_Shoppingcart).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(WrapperSinglePaneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("fragment_class", -1));
	}

	@Test
	public void couponValidInvalidEmpty() {
		WrapperSinglePaneActivity cart = AppHost.openCart(AppHost.startApp(true), new String[] { "101", "2", null });
		Button coupon = (Button) cart.findViewById(R.id.btnCouponCode);
		assertEquals(View.VISIBLE, coupon.getVisibility());
		coupon.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText code = (EditText) dialog.findViewById(R.id.etCouponCode);
		TextView status = (TextView) dialog.findViewById(R.id.tvCouponStatus);
		Button submit = (Button) dialog.findViewById(R.id.btnCouponSubmit);

		// Empty: only a toast, nothing is sent.
		submit.performClick();
		assertEquals(cart.getString(R.string.coupon_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, status.getVisibility());

		code.setText("GEENCODE");
		submit.performClick();
		AppHost.waitUntil("the invalid coupon", 10000, () -> status.getVisibility() == View.VISIBLE);
		assertEquals(cart.getString(R.string.coupon_invalid), status.getText().toString());

		code.setText("welkom10");
		submit.performClick();
		AppHost.waitUntil("the valid coupon", 10000, () -> status.getText().toString().equals(cart.getString(R.string.coupon_valid)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The cart is fetched again: the discount row and the new total.
		AppHost.waitUntil("the discount", 10000, () -> text(cart, R.id.tvShoppingCart_TotalPrice).equals("€ 26,91"));
		String rows = AppHost.texts(cart.findViewById(R.id.llShoppingSubTotalContainer));
		assertTrue(rows, rows.contains("Korting (WELKOM10)") && rows.contains("- € 2,99"));
	}
}
