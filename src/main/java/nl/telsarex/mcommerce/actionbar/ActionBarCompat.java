/*
 * Routes action bar calls by platform version. On Honeycomb and later they go to the framework
 * action bar of the activity; on older versions they go through the ActionBarHelper of an
 * ActionBarActivity, so any activity passed in below Honeycomb must be one.
 */
package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.viewpagerindicator.R;

public class ActionBarCompat {

    public static void setDisplayHomeAsUpEnabled(Activity activity, boolean b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBarCompatImpl.setDisplayHomeAsUpEnabled(activity, b);
        } else {
            ((ActionBarActivity) activity).getActionBarHelper().setHomeIcon(b);
        }
    }

    public static void setDisplayHomeIcon(Activity activity, int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getActionBar().setIcon(icon);
        }
    }

    /**
     * On Honeycomb and later the passed drawable is not used, and the title_bar_background
     * resource is set instead; only older versions hand the given drawable to the helper.
     */
    public static void setActionBarColor(Activity activity, Drawable color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getActionBar().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.title_bar_background));
        } else {
            ((ActionBarActivity) activity).getActionBarHelper().setActionBarColor(color);
        }
    }

    /**
     * The cast means this needs an ActionBarActivity whose layout contains the compat action bar.
     * The result may be null when that bar has no cart view.
     */
    public static View getActionBarShopping(Activity activity) {
        return ((ActionBarActivity) activity).getActionBarHelper().mActivity.findViewById(R.id.actionbar_compat).findViewById(R.id.menu_shoppingcart);
    }

    /**
     * Activity utilities implemented on Android 3.0+.
     */
    static class ActionBarCompatImpl {

        static void setDisplayHomeAsUpEnabled(Activity activity, boolean b) {
            activity.getActionBar().setDisplayHomeAsUpEnabled(b);
        }
    }
}
