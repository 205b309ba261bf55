/*
 * Hosts a DetailFragment as the single pane and adapts the menu to how the screen was opened,
 * using the launching intent's "fromSearch" and "fromCart" extras. isFromCart is set when the pane
 * is created and then steers both the options menu and the menu-key handling. Entry and exit use
 * matching slide and zoom transitions.
 */
package nl.telsarex.mcommerce.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.fragments.DetailFragment;

public class DetailActivity extends SinglePaneActivity {
	private boolean isFromCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_act);
	}

	@Override
	protected Fragment onCreatePane() {
		// Defaults to false, so an intent without the extra gets the normal menu and key handling.
		isFromCart = getIntent().getBooleanExtra("fromCart", false);
		return new DetailFragment();

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		boolean visible = true;
		// fromSearch is checked first, so with both extras only the search item is hidden; the
		// items must already be in the menu, as findItem returns null for an absent id.
		if (getIntent().getBooleanExtra("fromSearch", false)) {
			menu.findItem(R.id.menu_search).setVisible(!visible);
			menu.findItem(R.id.menu_search).setEnabled(!visible);
		} else if (isFromCart) {
			menu.findItem(R.id.menu_search).setVisible(!visible);
			menu.findItem(R.id.menu_shoppingcart).setVisible(!visible);
			menu.findItem(R.id.menu_search).setEnabled(!visible);
			menu.findItem(R.id.menu_shoppingcart).setEnabled(!visible);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} 
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass handles back, replacing the exit animation with the reverse of
		// the one set in onCreate.
		overridePendingTransition(R.anim.zoom_enter_act, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFromCart && (keyCode == KeyEvent.KEYCODE_MENU)) {
			// Tracking the key lets onKeyUp see the matching release and open the options menu
			// there; returning true keeps the superclass from acting on the press.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long press of the menu key is always consumed, whatever the launch extras.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (isFromCart && (keyCode == KeyEvent.KEYCODE_MENU)) {
			openOptionsMenu();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
