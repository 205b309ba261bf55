/*
 * Shows the shopping cart that the cart service returns and lets the user change it. onResume
 * registers myListener with the shared CartServiceHelper, then either requests the whole cart
 * (when SHOPPINGCART_UPDATE_NEEDED is set) or redraws from the cursors cached in
 * MCommerce_Utils.tempShoppingCart. The listener caches the product and price cursors, binds the
 * products to the list through a SimpleCursorAdapter with a custom ViewBinder, fills the totals
 * drawer, and stores the summed quantity as the badge count. A quantity change takes two steps:
 * onTouch records the touched spinner's product tag and clears isInitialSetup, then onItemSelected
 * sends UPDATE_PRODUCT. Long-click removes a product, and the buy button starts checkout unless an
 * out-of-stock row disabled it.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.concurrent.ExecutionException;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.services.CartServiceHelper;
import nl.telsarex.mcommerce.services.CouponService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressBar;
import nl.telsarex.mcommerce.views.SPProgressDialog;

/**
 * Calls the webservice to retrieve or change the shoppingcart
 * and shows the return to the user
 */
public class ShoppingCartFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerScrollListener {

  public static final String TAG = "ShoppingCartFragment";
  /**
   * Preference key under which checkBuyoutProcess saves shoppingCartTotal just before any checkout
   * screen is started.
   */
  public static final String CART_TOTAL_PRICE = "cart_total_price";
  /**
   * Static, so it is shared by every instance of this fragment; onComplete sets it to the latest
   * non-empty product cursor and the empty-cart branch leaves it unchanged.
   */
  public static MatrixCursor PRODUCTLIST = null;
  /**
   * True while spinner selections come from binding rows rather than from the user. onTouch clears
   * it and each non-empty cart result sets it again, so onItemSelected ignores the setSelection
   * calls made by the ViewBinder.
   */
  private boolean isInitialSetup = true;
  /**
   * Tag of the spinner touched last, which is the row's last cursor column: a product id, or
   * "productId:options" for products with options.
   */
  private String selectedProductID;
  /**
   * Parsed from the "value" column of the last price row, but only when that row's code is
   * "total"; otherwise it keeps its previous value.
   */
  private float shoppingCartTotal;
  /**
   * Sum of the quantity column, computed in showShoppingCart and saved as "badge_amount" by
   * onComplete; it is 0 for an empty cart.
   */
  private int newBadgeAmount;
  private SPProgressDialog mProgressDialog;
  /**
   * Read in onCreate (default 0) and halved on tablets; the row image URL asks for 0.6 of it.
   */
  private int imageSize;
  /**
   * Progress message used while the cart is fetched; a long-click removal replaces it with the
   * remove message, and nothing here sets it back.
   */
  private static final String RETRIEVE_SHOPPINGCART = "Ophalen winkelwagen, moment geduld a.u.b.";
  private static final String OUT_OF_STOCK = " product is niet op voorraad\n";
  private static final String EMPTY_CART_PRICE = "0.00";
  private static final String EMPTY_CART_TEXT = "Winkelwagen";
  private static final String CHECKOUT_NOT_ALLOWED = "Bestelling kan niet worden geplaatst omdat een product niet op voorraad is.";
  /**
   * Set by showShoppingCart and the ViewBinder when a row's stock is not "true" and the app config
   * forbids checkout without stock; the buy button then only shows CHECKOUT_NOT_ALLOWED.
   */
  private boolean isCheckoutDisabled;

  // Coupons
  private Button btnCouponCode, btnCouponSubmit;
  /**
   * The coupon status, code and submit views are assigned only in createCouponDialog, so
   * setCouponResult and the submit click need that dialog to have been built first.
   */
  protected TextView tvCouponStatus;
  private EditText etCouponCode;

  /**
   * Busy container of the row whose spinner was touched last; it stays null until the first touch,
   * which is why showShoppingTotals checks it before hiding it.
   */
  public RelativeLayout selectedProgressBar;
  /**
   * Request code for DetailActivity; its result takes the non-login branch of onActivityResult,
   * which re-runs onResume.
   */
  private static final int REQ_CODE_DETAIL = 5;
  private View view;
  protected ListView lvShoppingCart_Products;
  protected TextView tvShoppingCart_Title, tvShoppingCart_TotalPrice, tvErrorUnreachable, tvEmptyShoppingCart;
  private Button btnBuy_Shoppingcart;
  private ImageButton btnOpenSlidingDrawer;
  private SlidingDrawer mSlidingDrawer;
  private LinearLayout llShoppingSubTotalContainer;
  private ImageView ivCloseSlidingDrawer, ivOpenSlidingDrawer, ivClosureImage;
  /**
   * Used both as the request code for the login screen and as the result code that login must
   * return before checkout continues.
   */
  private static final int CHECKOUT_LOGIN_RQ = 4;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs", Activity.MODE_PRIVATE);
    // Integer division on tablets truncates, e.g. 301 becomes 150.
    imageSize = prefs.getInt("images_size", 0);
    if (MCommerce_Utils.isTablet(getActivity())) imageSize /= 2;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    menu.findItem(R.id.menu_search).setVisible(false);
    menu.findItem(R.id.menu_shoppingcart).setVisible(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstancestate) {

    // The inflated view is kept in a field across onCreateView calls, and a view can have only one
    // parent, so it is detached from its old parent before being returned again; the cast requires
    // that parent to be a FrameLayout.
    if (view != null) {
      FrameLayout parentView = (FrameLayout) view.getParent();
      parentView.removeView(view);
    } else {
      // Inflated and looked up only on the first call; the widget fields are then reused for the
      // fragment's life.
      view = inflater.inflate(R.layout.fragment_shoppingcart, container, false);

      tvShoppingCart_Title = (TextView) view.findViewById(R.id.tvShoppingCart_Title);
      tvShoppingCart_TotalPrice = (TextView) view.findViewById(R.id.tvShoppingCart_TotalPrice);
      lvShoppingCart_Products = (ListView) view.findViewById(R.id.lvShoppingCart_Products);
      btnCouponCode = (Button) view.findViewById(R.id.btnCouponCode);
      btnBuy_Shoppingcart = (Button) view.findViewById(R.id.btnBuy_Shoppingcart);
      btnOpenSlidingDrawer = (ImageButton) view.findViewById(R.id.btnOpenSlidingDrawer);
      tvErrorUnreachable = (TextView) view.findViewById(R.id.tvErrorUnreachable);
      tvEmptyShoppingCart = (TextView) view.findViewById(R.id.tvEmptyShoppingCart);
      mSlidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingDrawer);
      llShoppingSubTotalContainer = (LinearLayout) view.findViewById(R.id.llShoppingSubTotalContainer);
      ivCloseSlidingDrawer = (ImageView) view.findViewById(R.id.ivCloseSlidingDrawer);
      ivOpenSlidingDrawer = (ImageView) view.findViewById(R.id.ivOpenSlidingDrawer);
      ivClosureImage = (ImageView) view.findViewById(R.id.ivClosureImage);
    }
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    lvShoppingCart_Products.setSelector(MCommerce_Utils.getInstance().getPressedState());

    // Created here so onResume, which runs after this, can show it.
    mProgressDialog = new SPProgressDialog(getActivity());
    mProgressDialog.setMessage(RETRIEVE_SHOPPINGCART);
    btnBuy_Shoppingcart.setOnClickListener(this);
    btnOpenSlidingDrawer.setOnClickListener(this);
    mSlidingDrawer.setOnDrawerOpenListener(this);
    mSlidingDrawer.setOnDrawerCloseListener(this);
    mSlidingDrawer.setOnDrawerScrollListener(this);

    // The coupon button is shown and wired only for package type 2; otherwise its visibility stays
    // as the layout sets it.
    if (MCommerce_Utils.getInstance().getAppConfig().getPackageType() == 2) {
      btnCouponCode.setVisibility(View.VISIBLE);
      btnCouponCode.setOnClickListener(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The helper holds the listener for cart results; the old one is dropped and this fragment's
    // listener is set so results reach this instance.
    MCommerce_Utils.getInstance().getCartServiceHelper().destroyListener();
    MCommerce_Utils.getInstance().getCartServiceHelper().setListener(myListener);
    // check if its necessary to retrieve the new shoppingcart
    if (MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED) {
      try {
        // The dialog is shown before the network check; when offline it is dismissed at once,
        // otherwise onComplete dismisses it.
        mProgressDialog.show();
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
          MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(CartServiceHelper.GETALL_PRODUCT, "0", "0", null);
        } else {
          Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
          mProgressDialog.dismiss();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    } else if (MCommerce_Utils.tempShoppingCart != null && MCommerce_Utils.tempShoppingCart[0].getCount() != 0) {
      showShoppingCart(MCommerce_Utils.tempShoppingCart[0]);
      showShoppingTotals(MCommerce_Utils.tempShoppingCart[1]);
    } else if (lvShoppingCart_Products.getCount() == 0) showShoppingCart(null);
    // Cleared in every branch, including when offline, so the next resume redraws from the cache
    // unless something sets the flag again.
    MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = false;
  }

  /**
   * Listener that shows the shopping cart once the cart service is done
   */
  private CartUpdateListener myListener = new CartUpdateListener() {

    @Override
    public void onComplete(MatrixCursor[] cursor) {
      mProgressDialog.dismiss();
      // The screen was left before the answer came: nothing to show it in, so the next cart screen
      // fetches the cart again.
      if (getActivity() == null) {
        MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
        return;
      }

      if (cursor.length != 1) {

        MatrixCursor productCursor = cursor[0];
        MatrixCursor priceCursor = cursor[1];

        // Cached so a later onResume can redraw without a new request.
        MCommerce_Utils.tempShoppingCart = new MatrixCursor[2];
        MCommerce_Utils.tempShoppingCart[0] = productCursor;
        MCommerce_Utils.tempShoppingCart[1] = priceCursor;

        // Re-armed so that the spinner selections made while the new rows are bound are not sent
        // back as quantity updates.
        isInitialSetup = true;

        // showShoppingCart also recomputes newBadgeAmount, which is saved below.
        showShoppingCart(productCursor);
        showShoppingTotals(priceCursor);
        PRODUCTLIST = productCursor;
        tvErrorUnreachable.setVisibility(View.GONE);
      } else {
        showShoppingCart(null);
        newBadgeAmount = 0;
        MCommerce_Utils.tempShoppingCart = null;
      }

      // Reached in both branches, so the stored badge becomes 0 for an empty cart.
      SharedPreferences prefs = getActivity().getSharedPreferences("MCommercePrefs", Activity.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("badge_amount", newBadgeAmount);
      editor.commit();
    }
  };

  /**
   * Listens for completion of the cartserviceobject.
   */
  public interface CartUpdateListener {
    /**
     * Receives the cursors produced by the cart service; a one-element array means an empty cart.
     */
    public void onComplete(MatrixCursor[] cursor);
  }

  /**
   * Shows the pricinginformation after the list with the ordered products
   * 
   * @param priceCursor the pricing data
   */
  private void showShoppingTotals(MatrixCursor priceCursor) {
    // Cleared first so repeated calls do not stack total rows.
    llShoppingSubTotalContainer.removeAllViews();
    // Every price row except the last becomes a drawer row; the last row feeds the total price
    // field. For example, three rows (subtotal, shipping, total) give two drawer rows.
    for (int j = 0; j < priceCursor.getCount() - 1; j++) {
      priceCursor.moveToPosition(j);

      View convertView = getActivity().getLayoutInflater().inflate(R.layout.row_checkout_totals, null);

      TextView totalName = (TextView) convertView.findViewById(R.id.tvCheckoutTotalName);
      totalName.setText(priceCursor.getString(priceCursor.getColumnIndex("title")));

      TextView totalValue = (TextView) convertView.findViewById(R.id.tvCheckoutTotalValue);
      totalValue.setText(priceCursor.getString(priceCursor.getColumnIndex("text")));

      llShoppingSubTotalContainer.addView(convertView);

      // A new result has arrived, so the busy indicator of the row whose quantity was changed is
      // hidden.
      if (selectedProgressBar != null) showProgressBar(View.GONE);
    }

    // Density is clamped to at least 1. Height = 32·density·count + 22·density; density 2 with 3
    // price rows gives 192 + 44 = 236 px. The total row counts even though it is not drawn in the
    // drawer.
    double density = MCommerce_Utils.getInstance().getMetrics().density < 1 ? 1 : MCommerce_Utils.getInstance().getMetrics().density;
    double rowHeight = 32 * density;
    double staticHeight = 22 * density;
    mSlidingDrawer.getLayoutParams().height = (int) (rowHeight * priceCursor.getCount() + staticHeight);

    // The "value" column must parse as a float; when the last row's code is not "total", neither
    // the total nor its text changes.
    priceCursor.moveToLast();
    if (priceCursor.getString(priceCursor.getColumnIndex("code")).equals("total")) {
      shoppingCartTotal = Float.valueOf(priceCursor.getString(priceCursor.getColumnIndex("value")));
      tvShoppingCart_TotalPrice.setText(priceCursor.getString(priceCursor.getColumnIndex("text")));
    }
  }

  /**
   * Shows the orderproducts on the screen, if the cursor is null the empty cart is shown
   * 
   * @param productCursor
   * 
   */
  private void showShoppingCart(MatrixCursor productCursor) {
    // Everything except the listener setup below is skipped when the fragment is detached, since
    // getResources and getString need an activity.
    if(getActivity() != null){
      // Fill quantitySelectionList
      final String[] quantity = MCommerce_Utils.createQuantityArray(50, false);
  
      if (productCursor != null) {
  
        newBadgeAmount = 0;
        // Cleared, then set for each out-of-stock row, also one not bound yet, unless the app config
        // allows checkout without stock.
        isCheckoutDisabled = false;
        for (int i = 0; i < productCursor.getCount(); i++) {
          productCursor.moveToPosition(i);
          // The quantity column must hold an integer string, or parseInt throws.
          newBadgeAmount += Integer.parseInt(productCursor.getString(productCursor.getColumnIndex("quantity")));
          // Stock counts as available only when its column is exactly the string "true".
          if (!productCursor.getString(productCursor.getColumnIndex("stock")).equals("true") && !MCommerce_Utils.getInstance().getAppConfig().isAllowCheckoutNoStock()) isCheckoutDisabled = true;
        }
  
        // Use resource value
        final String quantityDisplay = getResources().getQuantityString(R.plurals.shoppingcart_products, newBadgeAmount, newBadgeAmount);
  
        tvShoppingCart_Title.setText(quantityDisplay);
        // An empty cart shown earlier in this view hid the drawer's open icon and locked the drawer.
        if (tvEmptyShoppingCart.getVisibility() == View.VISIBLE) {
          tvEmptyShoppingCart.setVisibility(View.GONE);
          ivOpenSlidingDrawer.setVisibility(View.VISIBLE);
          mSlidingDrawer.unlock();
        }
  
        // Columns are matched to views by position: the first column goes to no view, and the
        // following ones go to name, image, options, quantity spinner, stock, price and subtotal,
        // so the cursor must keep that column order.
        final String[] from = productCursor.getColumnNames();
        int[] to = new int[] { 0, R.id.tvShoppingCartName_Overview, R.id.ivShoppingCartImage_Overview, R.id.tvShoppingCartOptions_Overview, R.id.spnrShoppingCartQuantity_Overview, R.id.tvShoppnigCartStock_Overview,
            R.id.tvShoppingCartPrice_Overview, R.id.tvShoppingCartSubTotal_Overview };
        // prepare the list of all records
        SimpleCursorAdapter productItems = new SimpleCursorAdapter(getActivity(), R.layout.row_shoppingcart_overview, productCursor, from, to, 0);
  
        // binds the cursor values to the widgets of a row
        SimpleCursorAdapter.ViewBinder viewBinder = new SimpleCursorAdapter.ViewBinder() {
  
          @Override
          public boolean setViewValue(View view, Cursor cursor, int i) {
            int viewId = view.getId();
            if (viewId == R.id.tvShoppingCartName_Overview) {
              TextView tv = (TextView) view;
              // The last cursor column is kept as the tag; onItemLongClick and onItemClick read
              // the product id from it.
              tv.setTag(cursor.getString(cursor.getColumnCount() - 1));
              tv.setText(cursor.getString(i));
              tv.setTextColor(MCommerce_Utils.getInstance().getSecondaryColor());
            }
            if (viewId == R.id.ivShoppingCartImage_Overview) {
              ImageView iv = (ImageView) view;
              // The width and height are double products, so they carry a decimal part; imageSize
              // 100 gives "&width=60.0&height=60.0".
              String url = getString(R.string.base_url) + getString(R.string.base_url_images) + cursor.getString(i) + "&width=" + imageSize * 0.6 + "&height=" + imageSize * 0.6;
              MCommerce_Utils.sImageLoader.displayImage(url, iv, MCommerce_Utils.sImageLoaderOptions);
            }
            if (viewId == R.id.tvShoppingCartOptions_Overview) {
              TextView tvOptions = (TextView) view;
              String newOptionsString = "";
              String options = cursor.getString(i);
  
              // Options look like "name:value/name:value". Only each value is kept and the values
              // are joined with "/ ", so "Size:L/Color:Red" becomes "L/ Red". An empty string
              // leaves the view's text unchanged.
              if (options.length() != 0) {
                String[] optionsArray = options.split("/");
                int j = 1;
                for (String option : optionsArray) {
                  if (j == optionsArray.length) newOptionsString += option.split(":")[1];
                  else newOptionsString += option.split(":")[1] + "/ ";
                  j++;
                }
                tvOptions.setText(newOptionsString);
              }
            }
            if (viewId == R.id.spnrShoppingCartQuantity_Overview) {
              Spinner spnr = (Spinner) view;
              ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, quantity);
              adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              spnr.setAdapter(adapter);
              // Quantities of 51 and up get a longer array, rounded up to the next multiple of 50
              // above quantity − 1. Quantity 73 gives current 72, rest 22 and new length 100, and
              // position 72 is selected.
              if ((Integer.parseInt(cursor.getString(i)) - 1) >= 50) {
  
                int currentQuantity = (Integer.parseInt(cursor.getString(i)) - 1);
                int rest = currentQuantity % 50;
                int newQuantity = currentQuantity - rest + 50;
  
                String[] quantity = MCommerce_Utils.createQuantityArray(newQuantity, false);
  
                ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, quantity);
                newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnr.setAdapter(newAdapter);
                spnr.setSelection(currentQuantity);
              } else spnr.setSelection(Integer.parseInt(cursor.getString(i)) - 1);
              // Both listeners are attached on every bind; the touch handler runs first and
              // records which product the next selection belongs to.
              spnr.setOnItemSelectedListener(ShoppingCartFragment.this);
              spnr.setOnTouchListener(ShoppingCartFragment.this);
              // Same product tag as the name view, compared against selectedProductID in
              // onItemSelected.
              spnr.setTag(cursor.getString(cursor.getColumnCount() - 1));
            }
            if (viewId == R.id.tvShoppnigCartStock_Overview) {
              // Any out-of-stock row replaces the title with a notice followed by the quantity
              // text, with the first three characters ("***") colored red.
              if (!cursor.getString(i).equals("true")) {
                TextView stockView = (TextView) view;
                stockView.setText("***");
                SpannableStringBuilder sb = new SpannableStringBuilder("*** product is niet op voorraad\n" + quantityDisplay);
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 0, 0));
                sb.setSpan(fcs, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvShoppingCart_Title.setText(sb);
                // Checkout is blocked for an out-of-stock row, unless the app config allows it
                // (the loop above already did so for every row).
                if (!MCommerce_Utils.getInstance().getAppConfig().isAllowCheckoutNoStock()) isCheckoutDisabled = true;
              }
            }
            if (viewId == R.id.tvShoppingCartPrice_Overview) {
              TextView tv = (TextView) view;
              tv.setTextColor(Color.BLACK);
              tv.setText(cursor.getString(i));
            }
            if (viewId == R.id.tvShoppingCartSubTotal_Overview) {
              TextView tv = (TextView) view;
              tv.setTextColor(Color.BLACK);
              tv.setText(cursor.getString(i));
            }
            return true;
          }
        };
        // The binder must be set before the adapter is attached, so the first rows already use it.
        productItems.setViewBinder(viewBinder);
        lvShoppingCart_Products.setAdapter(productItems);
        lvShoppingCart_Products.setOnItemLongClickListener(this);
        lvShoppingCart_Products.setOnItemClickListener(this);
      } else{
        // Empty-cart state: a fixed title and zero price, no adapter, the drawer's open icon
        // hidden and the drawer locked. A later non-empty result reverses this through the
        // visibility check above.
        tvShoppingCart_Title.setText(EMPTY_CART_TEXT);
        tvEmptyShoppingCart.setVisibility(View.VISIBLE);
        tvShoppingCart_TotalPrice.setText(getString(R.string.currency_sign) + EMPTY_CART_PRICE);
        lvShoppingCart_Products.setAdapter(null);
        ivOpenSlidingDrawer.setVisibility(View.INVISIBLE);
        mSlidingDrawer.lock();
        
      }
    }
    // Attached after the branch as well, so they are set even when the fragment is detached.
    lvShoppingCart_Products.setOnItemLongClickListener(this);
    lvShoppingCart_Products.setOnItemClickListener(this);
  }

  /**
   * Catches the result from LoginActivity and Shopping detail Activity
   * 
   * @param requestCode
   * @param resultCode
   * @param data
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // Checkout continues only when the login screen returns CHECKOUT_LOGIN_RQ as its result code.
    if (requestCode == CHECKOUT_LOGIN_RQ && resultCode == CHECKOUT_LOGIN_RQ) {
      checkBuyoutProcess();
    } else {
      // Request code 15 forces a new fetch; every other result only re-runs onResume, which
      // redraws from the cache.
      if (requestCode == 15) {
        MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
      }
      onResume();
    }
  }

  /**
   * Checks what kind of checkout is needed, is the user logged in?
   */
  private void checkBuyoutProcess() {
    // The total is saved before every branch, so each checkout path can read it under
    // CART_TOTAL_PRICE.
    SharedPreferences settings = getActivity().getSharedPreferences("MCommercePrefs", Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putFloat(CART_TOTAL_PRICE, shoppingCartTotal);
    editor.commit();

    // Package type 1 goes straight on without login.
    if (MCommerce_Utils.getInstance().getAppConfig().getPackageType() == 1) {
      Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
      intent.putExtra("fragment_class", WrapperSinglePaneActivity.REGISTRATION);
      startActivity(intent);
    }
    // Otherwise check if the user is logged in, if so, go on as logged in user
    else if (getActivity().getSharedPreferences("MCommercePrefs", Activity.MODE_PRIVATE).getBoolean("is_user_logged_in", false)) {
      Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
      intent.putExtra("fragment_class", WrapperSinglePaneActivity.REGISTRATION);
      intent.putExtra("is_from_login", true);
      startActivity(intent);
    }

    else {
      // The user is neither on package type 1 nor logged in: a dialog offers login, registration
      // and, if the config allows it, guest checkout; the guest button is removed otherwise. Its
      // button clicks go to this fragment's onClick.
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      View dialoglayout = View.inflate(getActivity(), R.layout.alertdialog_checkout, null);
      dialoglayout.findViewById(R.id.btnLoginCheckout).setOnClickListener(this);
      dialoglayout.findViewById(R.id.btnRegisterAccount).setOnClickListener(this);
      if (MCommerce_Utils.getInstance().getAppConfig().isAllowGuestCheckout()) {
        dialoglayout.findViewById(R.id.btnGuestCheckout).setOnClickListener(this);
      } else {
        dialoglayout.findViewById(R.id.btnGuestCheckout).setVisibility(View.GONE);
      }
      builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      builder.setView(dialoglayout);

      AlertDialog alert = builder.create();
      alert.show();
    }

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Go to checkout or go to login fragment for login
    if (id == R.id.btnBuy_Shoppingcart) {
      // isShoppingCartEmpty shows its own alert when the list is empty, so nothing else happens
      // here in that case.
      if (!isShoppingCartEmpty()) {
        if (!isCheckoutDisabled) checkBuyoutProcess();
        else Toast.makeText(getActivity(), CHECKOUT_NOT_ALLOWED, Toast.LENGTH_LONG).show();
      }
    }
    else if (id == R.id.btnLoginCheckout) {
      Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
      intent.putExtra("fragment_class", WrapperSinglePaneActivity.LOGIN_PAGE);
      intent.putExtra("isFromCheckout", true);
      // Started for a result, so onActivityResult can go on to checkout after a successful login.
      startActivityForResult(intent, CHECKOUT_LOGIN_RQ);
    }
    // Go to checkout for guest login
    else if (id == R.id.btnGuestCheckout) {
      Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
      intent.putExtra("fragment_class", WrapperSinglePaneActivity.REGISTRATION);
      startActivity(intent);
    }
    // Go to account for registration
    else if (id == R.id.btnRegisterAccount) {
      Intent intent = new Intent(getActivity(), WrapperSinglePaneActivity.class);
      intent.putExtra("fragment_class", WrapperSinglePaneActivity.REGISTRATION);
      intent.putExtra("is_from_account", true);
      startActivity(intent);
    }
    // Open the sliding drawer
    else if (id == R.id.btnOpenSlidingDrawer) {
      mSlidingDrawer.open();
    }
    // Open the coupon dialog
    else if (id == R.id.btnCouponCode) {
      createCouponDialog();
    } else if (id == R.id.btnCouponSubmit) {
      // An empty code only shows a toast; otherwise CouponService is started with this fragment
      // and the typed code.
      if (etCouponCode.getText().length() == 0) Toast.makeText(getActivity(), R.string.coupon_empty, Toast.LENGTH_LONG).show();
      else new CouponService(getActivity(), this).execute(etCouponCode.getText().toString());
    }
  }

  /**
   * Shows the coupon result in the shoppingcart fragment
   * 
   */
  public void setCouponResult(int result) {
    // VALID forces a cart reload, also when the screen was left before the answer came (then
    // nothing is shown); INVALID is shown too, and any other value only shows the error toast;
    // the keyboard is hidden in every case.
    if (result == CouponService.VALID) MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
    if (getActivity() == null) return;
    if (result == CouponService.VALID || result == CouponService.INVALID) {
      tvCouponStatus.setText(result == CouponService.VALID ? R.string.coupon_valid : R.string.coupon_invalid);
      tvCouponStatus.setTextColor(result == CouponService.VALID ? Color.GREEN : Color.RED);
      tvCouponStatus.setVisibility(View.VISIBLE);
    } else {
      Toast.makeText(getActivity(), R.string.coupon_error, Toast.LENGTH_LONG).show();
    }
    // Needs etCouponCode, so the coupon dialog must have been created before a result is handled.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(etCouponCode.getWindowToken(), 0);
  }

  /**
   * Creates the coupondialog
   */
  private void createCouponDialog() {

    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Inflated with the fragment's root for layout parameters but not attached to it; the dialog
    // hosts it.
    View dialoglayout = inflater.inflate(R.layout.alertdialog_coupon, (ViewGroup) getView(), false);

    // These fields are reassigned each time the dialog opens, so results and clicks always use the
    // latest dialog's views.
    tvCouponStatus = (TextView) dialoglayout.findViewById(R.id.tvCouponStatus);
    etCouponCode = (EditText) dialoglayout.findViewById(R.id.etCouponCode);
    etCouponCode.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    btnCouponSubmit = (Button) dialoglayout.findViewById(R.id.btnCouponSubmit);
    btnCouponSubmit.setOnClickListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(dialoglayout);
    builder.setMessage(getString(R.string.coupon));

    builder.setNegativeButton(getString(R.string.closure), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });

    AlertDialog alertDialog = builder.create();
    // Closing the dialog calls onResume, so a valid coupon, which set the reload flag, leads to a
    // fresh cart fetch.
    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        onResume();
      }
    });
    alertDialog.show();
  }

  private void showConfirmDialog() {
    // Asks before emptying the whole cart; on yes it sends REMOVEALL_PRODUCT with empty id and
    // quantity, and the result reaches the registered listener.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setMessage(getString(R.string.empty_confirmation));
    builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {

        try {
          MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(CartServiceHelper.REMOVEALL_PRODUCT, "", "", null);
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
        // This toast is shown even if starting the service threw.
        Toast.makeText(getActivity(), "Producten worden verwijderd", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }

    }).setNegativeButton("Nee", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  private boolean isShoppingCartEmpty() {
    // Decided from the list's row count, not from the cache; an empty list shows a non-cancelable
    // alert and returns true.
    boolean isEmpty = true;
    // If shoppingcart is empty alert the user
    if (lvShoppingCart_Products.getCount() == 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(getString(R.string.empty_shoppingcart)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
      AlertDialog alert = builder.create();
      alert.show();
    } else {
      isEmpty = false;
    }
    return isEmpty;
  }

  /**
   * Sets the visibility of the progressbar to the given state
   * 
   * @param visiblity
   */
  public void showProgressBar(int visiblity) {
    // selectedProgressBar must already be set by onTouch, since it is used without a null check.
    selectedProgressBar.setVisibility(visiblity);
  }

  /**
   * Updates the quantity of the product when a new quantity is selected in its spinner
   */
  @Override
  public void onItemSelected(AdapterView<?> av, View v, int position, long rowId) {

    // Runs only after a touch on a spinner, and only for that spinner's product (a row rebound
    // later selects its own quantity); position p means quantity p + 1, sent for the product id
    // captured from that spinner's tag in onTouch.
    if (!isInitialSetup && selectedProductID.equals(av.getTag())) {
      // The spinner's selected item view is hidden and the row's busy indicator is shown until the
      // next cart result redraws the list.
      v.setVisibility(View.INVISIBLE);
      showProgressBar(View.VISIBLE);

      int quantity = position + 1;
      try {
        // Sent as strings; position 2, for example, sends quantity "3" for the recorded product.
        MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(CartServiceHelper.UPDATE_PRODUCT, selectedProductID, quantity + "", null);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }

  /**
   * On touch of the spinner it need the productID that is string
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {

    // Acts only on ACTION_UP, when a tap on the spinner ends.
    if (event.getAction() == MotionEvent.ACTION_UP) {

      selectedProductID = (String) v.getTag();
      // The busy container is looked up in the spinner's parent, which must hold
      // pbShoppingCartBusy_Overview as a RelativeLayout.
      selectedProgressBar = (RelativeLayout) ((View) v.getParent()).findViewById(R.id.pbShoppingCartBusy_Overview);

      // Depending on MCommerce_Utils.isFroyo, either the app's SPProgressBar view or a platform
      // ProgressBar filling the container is added; a view is added on every touch.
      if (MCommerce_Utils.isFroyo()) {
        selectedProgressBar.addView(SPProgressBar.getView(getActivity()));
      } else {
        ProgressBar pb = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pb.setLayoutParams(pbParams);
        selectedProgressBar.addView(pb);
      }
      // From now on onItemSelected treats selections as user changes.
      isInitialSetup = false;
    }
    // Returns false so the spinner still handles the touch and opens its dropdown.
    return false;
  }

  /**
   * On longItem click shows a dialog to ask if the product needs to be deleted the selected item
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> v, View view, int position, long rowId) {

    // Ask the user if you can to delete the item
    RelativeLayout rl = (RelativeLayout) view;
    // The product id comes from the name view's tag, which the ViewBinder set from the last cursor
    // column.
    final String id = (String) rl.findViewById(R.id.tvShoppingCartName_Overview).getTag();
    String name = ((TextView) rl.findViewById(R.id.tvShoppingCartName_Overview)).getText().toString();

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    String message = String.format(getString(R.string.remove_product), name);
    builder.setMessage(message);
    builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id1) {

        try {
          // Changes the shared progress dialog's message; onComplete dismisses the dialog when the
          // removal result arrives.
          mProgressDialog.setMessage(getString(R.string.remove_product_processing));
          mProgressDialog.show();
          MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(CartServiceHelper.REMOVE_PRODUCT, id, "0", null);
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
      }
    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id1) {
        dialog.cancel();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
    // Returning true consumes the long press, so onItemClick does not also fire.
    return true;
  }

  /**
   * Go to the detail of the product
   */
  @Override
  public void onItemClick(AdapterView<?> av, View view, int position, long rowId) {

    RelativeLayout rl = (RelativeLayout) view;
    String id = (String) rl.findViewById(R.id.tvShoppingCartName_Overview).getTag();
    // This is the spinner position, i.e. quantity − 1, and it is passed on unchanged as
    // productQuantity.
    int quantity = ((Spinner) rl.findViewById(R.id.spnrShoppingCartQuantity_Overview)).getSelectedItemPosition();

    // Tablets show the detail as a dialog fragment; phones open DetailActivity for a result, which
    // later re-runs onResume through onActivityResult.
    if (MCommerce_Utils.isTablet(getActivity())) {
      DetailDialogFragment detailFragment = new DetailDialogFragment(this);
      detailFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
      detailFragment.isDetached();
      Bundle b = new Bundle();
      // the tag of products with options is "productId:options"
      b.putInt("productId", Integer.parseInt(id.split(":")[0]));
      b.putInt("productQuantity", quantity);

      detailFragment.setArguments(b);
      FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
      detailFragment.show(transaction, "dialog");
    } else {
      String options = "";
      // Only ids containing ":" have options; what is passed is the options text as shown in the
      // row (e.g. "L/ Red"), not the raw column.
      if (id.contains(":")) {
        id = id.split(":")[0];
        options = ((TextView) rl.findViewById(R.id.tvShoppingCartOptions_Overview)).getText().toString();
      }
      Intent intent = new Intent(getActivity(), DetailActivity.class);
      intent.putExtra("productId", Integer.parseInt(id));
      intent.putExtra("productQuantity", quantity);
      intent.putExtra("productOptions", options);
      intent.putExtra("fromCart", true);
      startActivityForResult(intent, REQ_CODE_DETAIL);
    }
  }

  @Override
  public void onDrawerOpened() {
    // Rotates the close icon 180 degrees about its center over 500 ms; when it ends, the closure
    // image replaces the close icon.
    RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    rotate.setDuration(500);
    rotate.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        ivClosureImage.setVisibility(View.VISIBLE);
        ivCloseSlidingDrawer.setVisibility(View.INVISIBLE);
      }
    });
    ivCloseSlidingDrawer.startAnimation(rotate);
    ivOpenSlidingDrawer.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onDrawerClosed() {
    // On close the open icon returns and the closure image shown after opening is hidden.
    ivOpenSlidingDrawer.setVisibility(View.VISIBLE);
    ivClosureImage.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onScrollEnded() {
    // When a drag ends with the drawer still closed, both icons that onScrollStarted changed are
    // made visible again.
    if (!mSlidingDrawer.isOpened()) {
      ivOpenSlidingDrawer.setVisibility(View.VISIBLE);
      ivCloseSlidingDrawer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onScrollStarted() {
    // At the start of a drag the close icon shows only when the drawer is closed, and the open
    // icon is hidden either way.
    if (mSlidingDrawer.isOpened()) ivCloseSlidingDrawer.setVisibility(View.INVISIBLE);
    else ivCloseSlidingDrawer.setVisibility(View.VISIBLE);
    ivOpenSlidingDrawer.setVisibility(View.INVISIBLE);
  }
}
