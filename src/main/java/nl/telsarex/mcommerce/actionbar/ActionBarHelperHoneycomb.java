package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.viewpagerindicator.R;

/**
 * Action bar helper for Honeycomb (API 11-13): the native action bar does the work; the refresh
 * item shows a spinner while refreshing.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

	private Menu mOptionsMenu;
	private View mRefreshIndeterminateProgressView;

	protected ActionBarHelperHoneycomb(Activity activity) {
		super(activity);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mOptionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setRefreshActionItemState(boolean refreshing) {
		if (mOptionsMenu == null) {
			return;
		}
		MenuItem refreshItem = mOptionsMenu.findItem(R.id.menu_refresh);
		if (refreshItem == null) {
			return;
		}
		if (refreshing) {
			if (mRefreshIndeterminateProgressView == null) {
				mRefreshIndeterminateProgressView = LayoutInflater.from(mActivity).inflate(R.layout.actionbar_indeterminate_progress, null);
			}
			refreshItem.setActionView(mRefreshIndeterminateProgressView);
		} else {
			refreshItem.setActionView(null);
		}
	}
}
