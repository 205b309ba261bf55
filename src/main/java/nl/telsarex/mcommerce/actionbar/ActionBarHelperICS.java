package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;

/**
 * Action bar helper for Ice Cream Sandwich and later (API 14+). ActionBarHelper.onCreate already
 * enables the home button there; the rest is as on Honeycomb.
 */
public class ActionBarHelperICS extends ActionBarHelperHoneycomb {

	protected ActionBarHelperICS(Activity activity) {
		super(activity);
	}
}
