package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.viewpagerindicator.R;

/**
 * Action bar helper below Honeycomb (API < 11), which has no native action bar: the window gets a
 * custom title holding the compat bar (R.layout.actionbar_compat) with the title and the cart
 * button. The other menu items stay in the options menu.
 */
public class ActionBarHelperBase extends ActionBarHelper {

	private ImageButton mHomeButton;

	protected ActionBarHelperBase(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mActivity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
			// the window refused the custom title (e.g. content already set)
			e.printStackTrace();
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		mActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar_compat);
		super.onPostCreate(savedInstanceState);
		ViewGroup bar = getActionBarCompat();
		if (bar == null) {
			return;
		}
		bar.setBackgroundDrawable(layerDrawable);
		((TextView) bar.findViewById(R.id.actionbar_compat_title)).setText(mActivity.getTitle());
		bar.findViewById(R.id.menu_shoppingcart).setOnClickListener(this);
	}

	private ViewGroup getActionBarCompat() {
		return (ViewGroup) mActivity.findViewById(R.id.actionbar_compat);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		ViewGroup bar = getActionBarCompat();
		if (bar != null) {
			((TextView) bar.findViewById(R.id.actionbar_compat_title)).setText(title);
		}
	}

	@Override
	public void setHomeIcon(boolean enabled) {
		ViewGroup bar = getActionBarCompat();
		if (bar == null) {
			return;
		}
		if (enabled && mHomeButton == null) {
			mHomeButton = new ImageButton(mActivity);
			mHomeButton.setImageResource(R.drawable.ic_launcher);
			mHomeButton.setBackgroundResource(R.drawable.up_selector);
			// Without a native Up item the compat home button goes back one step.
			mHomeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onBackPressed();
				}
			});
			bar.addView(mHomeButton, 0, new ViewGroup.LayoutParams(
					(int) mActivity.getResources().getDimension(R.dimen.actionbar_compat_button_home_width),
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (!enabled && mHomeButton != null) {
			bar.removeView(mHomeButton);
			mHomeButton = null;
		}
	}

	@Override
	public void setActionBarColor(Drawable color) {
		ViewGroup bar = getActionBarCompat();
		if (bar != null) {
			bar.setBackgroundDrawable(color);
		}
	}

	/** Nothing in the app shows a refresh state. */
	@Override
	public void setRefreshActionItemState(boolean refreshing) {
	}
}
