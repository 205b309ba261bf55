/*
 * Builds and drives the action bar of an activity, which forwards its lifecycle and menu callbacks
 * here. The factory picks a version-specific subclass. onResume builds the cart badge anchor once
 * and then redraws the badge from the count stored under "badge_amount" in "MCommercePrefs";
 * updateBadge is the only writer of that count here. onPrepareOptionsMenu places the anchor layout
 * into the cart menu item. Cart clicks and menu selections open WrapperSinglePaneActivity,
 * choosing its screen through the "fragment_class" extra. onPostCreate paints the bar from the app
 * config colours and the screen metrics held by MCommerce_Utils.
 */
package nl.telsarex.mcommerce.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.readystatesoftware.viewbadger.BadgeView;
import com.viewpagerindicator.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public abstract class ActionBarHelper implements View.OnClickListener, PreferenceManager.OnActivityResultListener {

    private static final String TAG = "ActionBarHelper";
    protected BadgeView badge;
    protected RelativeLayout layout;
    protected View target;
    protected ImageView ivShoppingCart;
    protected Activity mActivity;
    protected LayerDrawable layerDrawable;

    /**
     * Checks run from newest to oldest because an ICS device also passes the Honeycomb test.
     */
    public static ActionBarHelper createInstance(Activity activity) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        ActionBarHelper actionBarHelper;
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBarHelper = new ActionBarHelperICS(activity);
        } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            actionBarHelper = new ActionBarHelperHoneycomb(activity);
        } else {
            actionBarHelper = new ActionBarHelperBase(activity);
        }

        return actionBarHelper;
    }

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {

        try {
            // requestFeature throws once content has been set; the exception is caught and printed
            // so the remaining setup still runs.
            mActivity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A brightness below 0.5 selects the dark theme variant. The same threshold chooses the
        // white cart and search icons further down.
        if (MCommerce_Utils.sBrightness < 0.5) {
            mActivity.setTheme(R.style.AppThemeLight_dark);
        }

        // HONEYCOMB_MR2 is API 13, so this runs from API 14.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            mActivity.getActionBar().setHomeButtonEnabled(true);
        }
    }

    public void onResume() {
        // The container is built once per helper and reused on later resumes. Before Honeycomb the
        // layout field stays null, so the cart target is looked up again on every resume.
        if (layout == null) {
            setupBadgeContainer();
        }

        int badgeAmount = mActivity.getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE).getInt("badge_amount", 0);
        // Passing the stored count with isReset true writes it back unchanged and only refreshes
        // the badge.
        updateBadge(badgeAmount, true);
    }

    private void setupBadgeContainer() {
        // The ImageButton carries the cart id, so its clicks reach onClick below. The badge
        // attaches to it, and onPrepareOptionsMenu installs the whole layout as the action view of
        // the cart item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);

            ivShoppingCart = new ImageButton(mActivity);
            ivShoppingCart.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            (int) mActivity.getResources().getDimension(R.dimen.actionbar_compat_button_width),
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
            );
            ivShoppingCart.setScaleType(ImageView.ScaleType.CENTER);

            if (MCommerce_Utils.sBrightness < 0.5) {
                ivShoppingCart.setImageResource(R.drawable.ic_shoppingcart_white);
            } else {
                ivShoppingCart.setImageResource(R.drawable.ic_winkelwagen);
            }

            ivShoppingCart.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.up_selector));
            ivShoppingCart.setId(R.id.menu_shoppingcart);
            ivShoppingCart.setOnClickListener(this);
            layout.addView(ivShoppingCart);
            target = ivShoppingCart;
        } else {

            target = ActionBarCompat.getActionBarShopping(mActivity);
            if (target != null) {
                target.setId(R.id.menu_shoppingcart);
            }

        }

    }

    /**
     * If isReset is false, amount is added to the stored count; if true, it replaces it. Example:
     * with 3 stored, updateBadge(2, false) stores and shows 5, while updateBadge(0, true) stores 0
     * and hides the badge. The count is committed before drawing, so the next onResume shows the
     * same number.
     */
    public void updateBadge(int amount, boolean isReset) {
        int currentamount = mActivity.getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE).getInt("badge_amount", 0);
        int newAmount;
        if (!isReset) {
            newAmount = amount + currentamount;
        } else {
            newAmount = amount;
        }

        SharedPreferences.Editor editor = mActivity.getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("badge_amount", newAmount);
        editor.commit();

        if (badge == null) {
            // The BadgeView is tied to target when it is created, so setupBadgeContainer must run
            // first. Later calls reuse this badge even if target changes.
            badge = new BadgeView(mActivity, target);
            badge.setBadgePosition(2);
            badge.setText(newAmount + "");
            badge.show();
        } else {
            badge.setText(newAmount + "");
            if (!badge.isShown()) {
                badge.show();
            }
        }

        // This runs after the show calls above, so a zero count always ends hidden.
        if (newAmount == 0) {
            badge.hide();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_shoppingcart) {

            Intent intent = new Intent(mActivity, nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity.class);
            // WrapperSinglePaneActivity picks its screen from fragment_class. SHOPPING_CART is sent
            // by both the cart button and the cart menu item.
            intent.putExtra("fragment_class", WrapperSinglePaneActivity.SHOPPING_CART);

            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_act);
        }
    }

    public void onPostCreate(Bundle savedInstanceState) {
        Log.e(String.valueOf(getClass()), "onPostCreate activity");
        int[] primaryColor = MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor();
        // Three density-independent pixels in physical pixels; for example, a density of 2.0 gives
        // 6. The metrics must already be filled in.
        final int strokeWidth = (int) (3 * MCommerce_Utils.getInstance().getMetrics().density);
        Drawable[] layers = new Drawable[3];

        ShapeDrawable sdBackground = new ShapeDrawable(new RectShape());
        sdBackground.getPaint().setColor(Color.rgb(primaryColor[0], primaryColor[1], primaryColor[2]));
        ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
        sd1.getPaint().setColor(0x66FFFFFF);
        sd1.getPaint().setStyle(Paint.Style.STROKE);
        sd1.getPaint().setStrokeWidth(strokeWidth);
        ShapeDrawable sd2 = new ShapeDrawable(new RectShape());
        sd2.getPaint().setColor(0x33000000);
        sd2.getPaint().setStyle(Paint.Style.STROKE);
        sd2.getPaint().setStrokeWidth(strokeWidth);

        layers[0] = sdBackground;
        layers[1] = sd1;
        layers[2] = sd2;
        // The layers draw a primary-colour fill, then a translucent white stroke, then a
        // translucent black stroke.
        layerDrawable = new LayerDrawable(layers);

        // A stroke is centred on its bounds. Moving an edge out by a full stroke width leaves that
        // side entirely outside the view. Layer 1 therefore shows only a light line along the top,
        // and layer 2 only a dark line along the bottom.
        layerDrawable.setLayerInset(1, -strokeWidth, 0, -strokeWidth, -strokeWidth);
        layerDrawable.setLayerInset(2, -strokeWidth, -strokeWidth, -strokeWidth, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int[] headerColor = MCommerce_Utils.getInstance().getAppConfig().getHeaderColor();

            Log.e(String.valueOf(getClass()), mActivity.getActionBar() + "");

            mActivity.getActionBar().setBackgroundDrawable(layerDrawable);
            // The built-in title is turned off and replaced by a custom view inflated from
            // actionbar_custom. That layout must contain a TextView with the id
            // android.R.id.title, coloured with the header colour.
            mActivity.getActionBar().setDisplayShowCustomEnabled(true);
            mActivity.getActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflator = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(R.layout.actionbar_custom, null);

            TextView titleView = (TextView) v.findViewById(android.R.id.title);

            titleView.setText(mActivity.getTitle());
            titleView.setTextSize(18);
            titleView.setSelected(true);
            titleView.setTextColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));

            mActivity.getActionBar().setCustomView(v);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = mActivity.getMenuInflater();

        // If this app's package is in the allowed scanner list, the barcode menu is used. The same
        // test later decides whether the barcode or the search icon is swapped, matching the menu
        // inflated here.
        if (MCommerce_Utils.getInstance().getAllowedScannerApps().contains(mActivity.getPackageName())) {
            menuInflater.inflate(R.menu.barcode_scanner, menu);
        } else {
            menuInflater.inflate(R.menu.main, menu);
        }

        if (MCommerce_Utils.sBrightness < 0.5) {
            menu.findItem(R.id.menu_shoppingcart).setIcon(R.drawable.ic_shoppingcart_white);
            if (MCommerce_Utils.getInstance().getAllowedScannerApps().contains(mActivity.getPackageName())) {
                menu.findItem(R.id.menu_barcode).setIcon(R.drawable.scanner_wit);
            } else {
                menu.findItem(R.id.menu_search).setIcon(R.drawable.ic_action_search_white);
            }
        }

        // Package type 1 hides the FAQ. Other types get an account item with id 7, which
        // onOptionsItemSelected maps to ACCOUNT_PAGE.
        if (MCommerce_Utils.getInstance().getAppConfig().getPackageType() == 1) {
            menu.findItem(R.id.menu_faq).setVisible(false);
        } else {
            menu.add(0, 7, 0, mActivity.getString(R.string.account));
        }

        HashMap<String, Integer> contentPages = MCommerce_Utils.getInstance().getAppConfig().getContentPages();

        // Content pages are appended after the existing items. HashMap order is unspecified, so
        // their menu order is not fixed. All of them get id 0 and open as CONTENT_PAGE with
        // their title.
        int i = menu.size();

        // All paths return true, so the menu is always shown.
        if (contentPages != null) {
            Iterator it = contentPages.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> pairs = (Map.Entry<String, Integer>) it.next();
                menu.add(0, 0, i, pairs.getKey().toString());
                i++;
            }
            return true;
        }

        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Done on every prepare because the menu item is rebuilt with the menu. Below
            // Honeycomb the layout is never built, so this step is skipped.
            if (menu.findItem(R.id.menu_shoppingcart) != null)
                menu.findItem(R.id.menu_shoppingcart).setActionView(layout);
        }
        return true;
    }

    /**
     * Empty hooks that version-specific subclasses may override; getMenuInflater passes the given
     * inflater through unchanged.
     */
    protected void onTitleChanged(CharSequence title, int color) {
    }

    protected void onCreateBackground(int background) {
    }

    public void setHomeIcon(boolean enabled) {
    }

    public void setActionBarColor(Drawable color) {
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflator) {
        return superMenuInflator;
    }

    public abstract void setRefreshActionItemState(boolean refreshing);

    /**
     * Search goes to the system search UI. Every other id fills the wrapper intent. Ids not
     * matched, including 0 for the added content pages, fall through to CONTENT_PAGE with the item
     * title.
     */
    public void onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_search) {
            mActivity.onSearchRequested();

        } else {
            Intent intent = new Intent(mActivity, nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity.class);
            if (item.getItemId() == R.id.menu_contactinfo) {
                intent.putExtra("fragment_class", WrapperSinglePaneActivity.CONTACT_PAGE);

            } else if (item.getItemId() == 7) {
                intent.putExtra("fragment_class", WrapperSinglePaneActivity.ACCOUNT_PAGE);
            } else if (item.getItemId() == R.id.menu_faq) {

                intent.putExtra("fragment_class", WrapperSinglePaneActivity.FAQ_PAGE);
            } else if (item.getItemId() == R.id.menu_shoppingcart) {
                intent.putExtra("fragment_class", WrapperSinglePaneActivity.SHOPPING_CART);
            } else if (item.getItemId() == R.id.menu_barcode) {
                // The scanner is started for a result instead of the wrapper activity
                Intent barcodeIntent = new Intent(mActivity, CaptureActivity.class);

                barcodeIntent.putExtra("primary", MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor());
                barcodeIntent.putExtra("header", MCommerce_Utils.getInstance().getAppConfig().getHeaderColor());
                barcodeIntent.putExtra("height", (int) (3 * MCommerce_Utils.getInstance().getMetrics().density));

                // This helper's onActivityResult returns false, leaving the scan result to the
                // activity.
                mActivity.startActivityForResult(barcodeIntent, ActionBarActivity.BARCODE_REQUESTCODE);
            } else {
                intent.putExtra("fragment_class", WrapperSinglePaneActivity.CONTENT_PAGE);
                intent.putExtra("title", item.getTitle());
            }
            // The barcode branch has already launched its own activity, so the wrapper intent is
            // not started for it.
            if (item.getItemId() != R.id.menu_barcode)
                mActivity.startActivity(intent);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
