/*
 * Enables the action bar's up affordance and shows the checkout layout; no fragments are added in
 * code here.
 */
package nl.telsarex.mcommerce.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;

public class MultipaneCheckoutActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);
		setContentView(R.layout.activity_multipane_checkout);
	}
}
