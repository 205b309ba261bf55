package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;

/**
 * Action bar helper for Honeycomb (API 11-13): the native action bar does the work.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

	protected ActionBarHelperHoneycomb(Activity activity) {
		super(activity);
	}

	/** Nothing in the app shows a refresh state. */
	@Override
	public void setRefreshActionItemState(boolean refreshing) {
	}
}
