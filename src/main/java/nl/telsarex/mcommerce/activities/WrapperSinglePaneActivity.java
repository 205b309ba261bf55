/*
 * Hosts many single-fragment screens in one activity, chosen by the int extra FRAGMENT_CHOICE.
 * onCreatePane maps the value to a fragment; for the account page it picks by the saved login
 * flag. Opening plays a slide-in animation and Back plays the reverse. Search and cart items are
 * hidden from the menu. The hardware menu key opens the options menu when the key is released.
 */
package nl.telsarex.mcommerce.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.fragments.AccountAddressFragment;
import nl.telsarex.mcommerce.fragments.AccountInformationFragment;
import nl.telsarex.mcommerce.fragments.AccountListFragment;
import nl.telsarex.mcommerce.fragments.ContactFragment;
import nl.telsarex.mcommerce.fragments.ContentPageFragment;
import nl.telsarex.mcommerce.fragments.FAQFragment;
import nl.telsarex.mcommerce.fragments.LoginFragment;
import nl.telsarex.mcommerce.fragments.PaymentMethodFragment;
import nl.telsarex.mcommerce.fragments.RegistrateAccountFragment;
import nl.telsarex.mcommerce.fragments.RegistrateFormFragment;
import nl.telsarex.mcommerce.fragments.ShippingMethodFragment;
import nl.telsarex.mcommerce.fragments.ShoppingCartFragment;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class WrapperSinglePaneActivity extends SinglePaneActivity implements View.OnClickListener{

	/**
	 * Values for the FRAGMENT_CHOICE extra. onOptionsItemSelected compares against CONTENT_PAGE
	 * with >=, so values 4 through 11 form a group there.
	 */
	public static final int REGISTRATION = 0;
	public static final int SHIPPING_METHOD = 1;
	public static final int PAYMENT_METHOD = 2;
	public static final int SHOPPING_CART = 3;
	public static final int CONTENT_PAGE = 4;
	public static final int FAQ_PAGE = 5;
	public static final int CONTACT_PAGE = 6;
	public static final int ACCOUNT_PAGE = 7;
	public static final int REGISTER_ACCOUNT = 8;
	public static final int ACCOUNT_INFORMATION = 9;
	public static final int ACCOUNT_ADDRESSES = 10;
	public static final int LOGIN_PAGE = 11;
	
	public static final String FRAGMENT_CHOICE = "fragment_class";
	/**
	 * Set in onCreate, so also after a restore, and again in onCreatePane, which the base class
	 * calls only on first creation.
	 */
	private int fragmentClass;
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Becomes -1 when the extra is missing, a value that matches no screen.
		fragmentClass = getIntent().getIntExtra(FRAGMENT_CHOICE, -1);
		
	    // Sets the animation used to open this screen.
	    overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_act);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The banner appears only on content pages when the app config's package type is 1, and a
		// tap on it goes to onClick.
		if (fragmentClass == CONTENT_PAGE){
			if(MCommerce_Utils.getInstance().getAppConfig().getPackageType()==1){
				((ImageView) findViewById(R.id.ivAdvertisementBanner)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.ivAdvertisementBanner)).setOnClickListener(this);
			}
		}
		
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		

	}

	@Override
	protected Fragment onCreatePane() {
		// Stays null for a value that matches no case, such as -1.
		Fragment fragment = null;
		
		fragmentClass = getIntent().getIntExtra(FRAGMENT_CHOICE, -1);
		
		switch(fragmentClass)
		{
			case REGISTRATION:
				fragment = new RegistrateFormFragment();			
			break;			
			case SHIPPING_METHOD:				
				fragment = new ShippingMethodFragment();
			break;
			case PAYMENT_METHOD:
				fragment = new PaymentMethodFragment();
			break;
			case SHOPPING_CART:
				// Only the cart and account registration screens set their title here.
				setTitle("Winkelwagen");
				fragment = new ShoppingCartFragment();
			break;
			case CONTENT_PAGE:
				fragment = new ContentPageFragment();
			break;
			case FAQ_PAGE:
				fragment = new FAQFragment();
			break;
			case CONTACT_PAGE:
				fragment = new ContactFragment();
			break;
			case ACCOUNT_PAGE:
				// A missing login flag reads as false, so the login screen is shown.
				SharedPreferences prefs = getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
				boolean isLoggedIn = prefs.getBoolean("is_user_logged_in", false);
				
				if (isLoggedIn) {
					fragment = new AccountListFragment();
				} else
				{
					fragment = new LoginFragment();						
				}				
			break;
			case REGISTER_ACCOUNT:
				setTitle("Account Registratie");
				fragment = new RegistrateAccountFragment();
			break;
			case ACCOUNT_INFORMATION:
				fragment = new AccountInformationFragment();
			break;
			case ACCOUNT_ADDRESSES:
				fragment = new AccountAddressFragment();
			break;
			case LOGIN_PAGE:
				fragment = new LoginFragment();
			break;
		}
		
		return fragment;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Search and cart are both hidden and disabled on every screen of this activity.
		menu.findItem(R.id.menu_search).setVisible(false);
		menu.findItem(R.id.menu_search).setEnabled(false);
		menu.findItem(R.id.menu_shoppingcart).setVisible(false);
		menu.findItem(R.id.menu_shoppingcart).setEnabled(false);

		// The barcode item is hidden when this app's own package name is in the allowed scanner
		// apps list.
		if (MCommerce_Utils.getInstance().getAllowedScannerApps().contains(getPackageName())) {
			menu.findItem(R.id.menu_barcode).setVisible(false);
			menu.findItem(R.id.menu_barcode).setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		else
			super.onOptionsItemSelected(item);
		
		// Runs after either branch above. Any item on a content page or later screen also finishes
		// the activity; for example, CONTACT_PAGE (6) finishes after Home.
		if(fragmentClass >= CONTENT_PAGE){
			finish();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Plays the reverse of the opening animation.
		super.onBackPressed();

	    overridePendingTransition(R.anim.zoom_enter_act, R.anim.slide_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// Tracking the down event lets a long press reach onKeyLongPress; the menu itself
				// opens in onKeyUp.
				event.startTracking();

				result = true;

				break;

			default:
				result = super.onKeyDown(keyCode, event);
				
				break;
		}

		return result;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result;

		// A long press on the menu key is consumed and does nothing.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:

				result = true;

				break;

			default:
				result = super.onKeyLongPress(keyCode, event);
				
				break;
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// The options menu opens on release of the menu key, which onKeyDown started
				// tracking.
				openOptionsMenu();
				result = true;

				break;

			default:
				result = super.onKeyUp(keyCode, event);
				
				break;
		}

		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Reached only from the advertisement banner, the one view given this listener.
		MCommerce_Utils.openBanner(this);		
	}
}
