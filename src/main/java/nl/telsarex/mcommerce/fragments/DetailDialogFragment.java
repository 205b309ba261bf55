/*
 * Shows one product's details in a dialog fragment and lets the user pick a quantity, share, open
 * an image zoom screen or add the product to the cart. onCreate starts a background fetch of the
 * product details and registers an observer on that product's content URI. onActivityCreated fills
 * the views at once from a stored row that already has a description, and the observer fills them
 * again when new data lands. The unit price that fillViews stores is shared by the spinner handler
 * and the observer to show a total. Adding to the cart goes through the shared cart service
 * helper, whose callback updates the badge, tells the target fragment and closes the dialog.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;
import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.SPTabletController;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.services.CartServiceHelper;
import nl.telsarex.mcommerce.services.ProductServiceHelper;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.widgets.ImageZoomWidget;

public class DetailDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    public static final String TAG = "DetailFragment";

    public static final int RESULTCODE_CHANGED = 99;
    /**
     * Appended after the quantity and product name in the success toast, so adding two gives "2 "
     * + name + this text.
     */
    private static final String PRODUCT_ADDED = "(s) toegevoegd aan winkelwagen";
    private static final String TOTAL = "Totaal: ";
    private static final String PRODUCT_NO_IMAGE = "no_image.jpg";
    private static final String SHARE_SUBJECT = "SHARE SUBJECT";
    private static final String SHARE_BODY = "SHARE BODY";
    private static final String SHARE_TITLE = "SHARE VIA";
    /**
     * Watches this product's row; created and registered in onCreate, unregistered in onDestroy.
     */
    private MyContentObserver contentObeserver;
    private Activity ACTIVITY;
    /**
     * Root of the inflated layout, stored at the end of onCreateView.
     */
    public View v;
    /**
     * Unit price set by fillViews: the special price when one is in force, else the regular price.
     * Every total shown is a multiple of it.
     */
    private double price;
    /**
     * Currency symbols from the product row, placed to the left and right of the total. They are
     * null until fillViews runs, and onItemSelected turns null into an empty string.
     */
    private String symbolRight;
    private String symbolLeft;
    /**
     * Read from the arguments and used as the spinner's initial position, not as a count.
     */
    private int productQuantity;
    private int product_id;
    /**
     * Base image size from preferences. It scales both the image view and the size of the image
     * requested from the server.
     */
    private int imageSize;
    private String currentImage;
    /**
     * True when the product image is set and is not the no-image placeholder. It gates the zoom
     * screen, and when false the zoom label is hidden. It is left unchanged when the image column
     * is null.
     */
    private boolean hasImages;
    private ProductServiceHelper mProductServiceHelper;

    //USED FOR THE IMAGE CONTAINER inside the product details
    protected RelativeLayout rlProductImageContainer;

    protected TextView tvProductUnavailable;
    protected TextView tvProduct_Name;
    protected TextView tvProductZoom;
    protected TextView tvProduct_Description;
    protected WebView wvProduct_Description;
    protected TextView tvProduct_Price;
    protected TextView tvProductSpecialPrice;
    protected ImageView ivProduct_Image;
    protected Button btnAddTo_ShoppingCart;
    protected Button btnShow_Options;
    protected RelativeLayout btnOpen_Share;
    protected Spinner spnrProduct_Quantity;
    protected TextView tvProduct_TotalPrice;

    /**
     * Public no-argument constructor, so that the framework can recreate the fragment.
     */
    public DetailDialogFragment() {

    }

    /**
     * Sets the given fragment as target with request code 15, the code that the cart callback
     * later passes to its onActivityResult.
     */
    public DetailDialogFragment(Fragment fragment) {
        setTargetFragment(fragment, 15);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer added in onCreate, on the same application-context resolver it
        // was registered with; not at pause, so that data arriving while paused still fills the views.
        ACTIVITY.getApplicationContext().getContentResolver().unregisterContentObserver(contentObeserver);
        super.onDestroy();

    }

    /**
     * With true, hides the image container, the add and share buttons, the quantity spinner and
     * the total while details load; false shows them again. The name, price and description views
     * are not touched.
     */
    protected void setLoadState(boolean val) {
        if (val) {
            rlProductImageContainer.setVisibility(View.GONE);
            btnAddTo_ShoppingCart.setVisibility(View.GONE);
            btnOpen_Share.setVisibility(View.GONE);
            spnrProduct_Quantity.setVisibility(View.GONE);
            tvProduct_TotalPrice.setVisibility(View.GONE);
        } else {
            rlProductImageContainer.setVisibility(View.VISIBLE);
            btnAddTo_ShoppingCart.setVisibility(View.VISIBLE);
            btnOpen_Share.setVisibility(View.VISIBLE);
            spnrProduct_Quantity.setVisibility(View.VISIBLE);
            tvProduct_TotalPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments bundle must be present; a missing key reads as 0.
        product_id = getArguments().getInt("productId");
        productQuantity = getArguments().getInt("productQuantity");

        ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);
        SharedPreferences sharedPref = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
        // Reads as 0 when the preference was never written, which gives zero layout sizes in
        // onCreateView.
        imageSize = sharedPref.getInt("images_size", 0);

        // Kept for the observer callback, the cart listener and for onDestroy.
        ACTIVITY = getActivity();

        try {
            // Asks the product service to fetch this product's details; new data reaches the views
            // through the observer registered below. A failure to start is only printed, and the
            // fragment carries on with stored data.
            mProductServiceHelper = new ProductServiceHelper(getActivity(), product_id, ProductServiceHelper.GET_PRODUCT_DETAILS);
            mProductServiceHelper.startIntentService(ProductServiceHelper.GET_PRODUCT_DETAILS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created here on the main thread, so the observer's onChange runs on that thread and may
        // update views.
        Handler handler = new Handler();
        contentObeserver = new MyContentObserver(handler);

        // The products URI with "/" and the id appended, e.g. "/42" for product 42. With
        // notifyForDescendants true, changes to URIs beneath it also trigger the observer.
        ACTIVITY.getApplicationContext().getContentResolver().registerContentObserver(
                Uri.parse(DatabaseScheme.Products.CONTENT_URI.toString() + "/" + product_id), true, contentObeserver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_detail, container, false);

        wvProduct_Description = (WebView) v.findViewById(R.id.wvProduct_Description);
        tvProduct_Name = (TextView) v.findViewById(R.id.tvProduct_Name);
        tvProduct_Name.setSelected(true);
        tvProduct_Price = (TextView) v.findViewById(R.id.tvProduct_Price);
        ivProduct_Image = (ImageView) v.findViewById(R.id.ivProduct_Image);
        // Tablets show the image at the stored size and phones at 1.5 times it. For example, an
        // imageSize of 200 gives 200 px on a tablet and 300 px on a phone.
        if (MCommerce_Utils.isTablet(getActivity())) {
            ivProduct_Image.getLayoutParams().height = (int) (imageSize * 1.0);
            ivProduct_Image.getLayoutParams().width = (int) (imageSize * 1.0);
        } else {
            ivProduct_Image.getLayoutParams().height = (int) (imageSize * 1.5);
            ivProduct_Image.getLayoutParams().width = (int) (imageSize * 1.5);
        }
        btnAddTo_ShoppingCart = (Button) v.findViewById(R.id.btnAddTo_ShoppingCart);
        btnShow_Options = (Button) v.findViewById(R.id.btnProduct_Options);
        btnOpen_Share = (RelativeLayout) v.findViewById(R.id.btnOpen_Share);
        // Taken as the image's direct parent, so the layout must keep the image inside a
        // RelativeLayout or this cast fails.
        rlProductImageContainer = (RelativeLayout) ivProduct_Image.getParent();
        // These two views are looked up by tag rather than by id.
        tvProductZoom = (TextView) v.findViewWithTag("tvProductZoom");
        tvProduct_TotalPrice = (TextView) v.findViewWithTag("tvProduct_TotalPrice");
        spnrProduct_Quantity = (Spinner) v.findViewById(R.id.spnrProduct_Quantity);
        tvProductUnavailable = (TextView) v.findViewById(R.id.tvProductUnavailable);
        tvProductSpecialPrice = (TextView) v.findViewById(R.id.tvProduct_SpecialPrice);
        this.v = v;

        // Starts hidden; fillViews shows the controls once a row with a description is available.
        setLoadState(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment itself handles these clicks in onClick.
        ivProduct_Image.setOnClickListener(this);
        btnAddTo_ShoppingCart.setOnClickListener(this);
        btnOpen_Share.setOnClickListener(this);

        // Reads the stored row for this product; managedQuery ties the cursor's lifecycle to the
        // activity.
        Cursor c = getActivity().managedQuery(DatabaseScheme.Products.CONTENT_URI, null, "_id = ?", new String[]{""
                + product_id}, null);
        // A row without a description counts as not yet fetched: the views stay hidden and wait
        // for the observer. The unavailable notice appears only when there is also no network to
        // fetch it.
        if (c.getCount() > 0) {
            c.moveToFirst();
            if (c.getString(c.getColumnIndex("product_description")) != null) {
                fillViews(c);
            } else {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    tvProductUnavailable.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                tvProductUnavailable.setVisibility(View.VISIBLE);
            }
        }

        // Position p in the spinner stands for quantity p + 1, which the total and cart code rely
        // on.
        String[] quantity = MCommerce_Utils.createQuantityArray(50, true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, quantity);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrProduct_Quantity.setAdapter(adapter);
        // productQuantity is used directly as a position, so a value of 2 selects the third entry.
        spnrProduct_Quantity.setSelection(productQuantity);
        spnrProduct_Quantity.setOnItemSelectedListener(this);

    }

    /**
     * Fills the detail views from the first row of c and sets the price, the currency symbols and
     * hasImages for the total and click handlers. It touches views, so it must run on the main
     * thread.
     */
    private void fillViews(Cursor c) {
        // Rewinds the cursor because callers pass it without positioning it first.
        c.moveToFirst();
        setLoadState(false);
        // A null description shows the unavailable notice and leaves the other views as they are.
        if (c.isNull(c.getColumnIndex("product_description"))) {
            tvProductUnavailable.setVisibility(View.VISIBLE);
        } else {
            tvProductUnavailable.setVisibility(View.INVISIBLE);
            tvProduct_Name.setText(c.getString(c.getColumnIndex("product_name")));
            // Each '%' becomes the character reference &#037; so it renders as a literal percent
            // sign rather than being read as a URL escape.
            String data = c.getString(c.getColumnIndex("product_description")).replaceAll("%", "&#037;");
            wvProduct_Description.loadDataWithBaseURL(null, data, "text/html",
                    "UTF-8", null);
            tvProduct_Price.setText(c.getString(c.getColumnIndex("product_formatted_price")));
            symbolLeft = c.getString(c.getColumnIndex("product_currency_left"));
            symbolRight = c.getString(c.getColumnIndex("product_currency_right"));

            currentImage = c.getString(c.getColumnIndex("product_image"));
            if (currentImage != null) {
                hasImages = !currentImage.equals(PRODUCT_NO_IMAGE);
            }

            // Requests the image at twice imageSize in both dimensions; for example, an imageSize
            // of 150 asks for width=300&height=300.
            MCommerce_Utils.sImageLoader.displayImage(getString(R.string.base_url) + getString(R.string.base_url_images) + c.getString(c.getColumnIndex("product_image")) + "&width=" + (imageSize * 2) + "&height=" + (imageSize * 2), ivProduct_Image, MCommerce_Utils.sImageLoaderOptions);

            if (!hasImages) {
                tvProductZoom.setVisibility(View.GONE);
            }

            // A special price is in force when its formatted text is not the string "null". In
            // that case the total uses the special price and the regular price is struck through.
            // Otherwise the total uses the regular price and the special-price text is blanked.
            tvProductSpecialPrice.setText(c.getString(c.getColumnIndex("product_formatted_special_price")));
            if (!tvProductSpecialPrice.getText().equals("null")) {
                price = c.getDouble(c.getColumnIndex("product_special_price"));
                tvProduct_Price.setPaintFlags(tvProduct_Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                price = c.getDouble(c.getColumnIndex("product_price"));
                tvProduct_Price.setPaintFlags(tvProduct_Price.getPaintFlags());
                tvProductSpecialPrice.setText("");
            }
        }
    }

    /**
     * Recomputes the total for the chosen quantity from the unit price. For example, price 12.5 at
     * position 2 gives 12.5 × 3 = 37.5, formatted as 37.50 and shown with a comma as 37,50. With
     * no currency symbols the text reads "Totaal:  37,50 " with its spaces kept.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        DecimalFormat twoDForm = new DecimalFormat("#0.00");
        String total = (twoDForm.format((price * (position + 1)))) + "";
        total = total.replace(".", ",");
        // The fraction is taken as the part after the comma, and a one-digit fraction is padded to
        // two digits.
        String[] priceArray = total.split(",");
        if (priceArray[1].length() == 1) {
            priceArray[1] += "0";
        }
        total = priceArray[0] + "," + priceArray[1];

        // Missing symbols print as empty strings, so the text never shows "null".
        if (symbolLeft == null) {
            symbolLeft = "";
        }
        if (symbolRight == null) {
            symbolRight = "";
        }

        tvProduct_TotalPrice.setText(TOTAL + symbolLeft + " " + total + " " + symbolRight);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Dispatches on the clicked view's id. The image opens the zoom screen only when the product
     * has real images.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnProduct_Options) {
            showProductOptionsMenu();
        } else if (v.getId() == R.id.ivProduct_Image) {
            if (hasImages) {
                showSlideShow();
            }
        } else if (v.getId() == R.id.btnOpen_Share) {
            // Shares the fixed subject and body texts through the system chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, SHARE_BODY);

            startActivity(Intent.createChooser(sharingIntent, SHARE_TITLE));
        } else if (v.getId() == R.id.btnAddTo_ShoppingCart) {
            try {
                // Without a network, only a toast is shown and nothing is sent.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    // Stays disabled until the callback runs, so repeated taps cannot send
                    // duplicate add requests while one is pending.
                    btnAddTo_ShoppingCart.setEnabled(false);
                    // Set on the shared cart helper and removed again on both paths through
                    // onComplete, so it handles just this one answer.
                    MCommerce_Utils.getInstance().getCartServiceHelper().setListener(new ShoppingCartFragment.CartUpdateListener() {
                        @Override
                        public void onComplete(MatrixCursor[] cursor) {
                            btnAddTo_ShoppingCart.setEnabled(true);
                            // A single cursor is the error form (e.g. options not chosen): the cart is unchanged.
                            if (cursor.length == 1) {
                                cursor[0].moveToFirst();
                                Toast.makeText(ACTIVITY, cursor[0].getString(cursor[0].getColumnIndex("error")), Toast.LENGTH_LONG).show();
                                MCommerce_Utils.getInstance().getCartServiceHelper().destroyListener();
                                return;
                            }
                            // The quantity is read from the spinner when the answer arrives, not
                            // when the request was sent.
                            Toast.makeText(ACTIVITY, (spnrProduct_Quantity.getSelectedItemPosition() + 1)
                                    + " " + tvProduct_Name.getText() + PRODUCT_ADDED, Toast.LENGTH_SHORT).show();
                            MCommerce_Utils.getInstance().getCartServiceHelper().destroyListener();

                            // Exact class checks: the phone and tablet controllers update their
                            // badge directly. Any other host, including a subclass of either, only
                            // adds the quantity to the stored badge_amount; for example, 3 plus 2
                            // becomes 5.
                            if (ACTIVITY.getClass() == SPTabController.class) {
                                ((ActionBarActivity) ACTIVITY).updateBadge(spnrProduct_Quantity.getSelectedItemPosition() + 1, false);
                            } else {
                                if (ACTIVITY.getClass() == SPTabletController.class) {
                                    ((SPTabletController) ACTIVITY).updateBadge(spnrProduct_Quantity.getSelectedItemPosition() + 1, false);
                                } else {
                                    SharedPreferences sharedPref = ACTIVITY.getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putInt("badge_amount", sharedPref.getInt("badge_amount", 0) + spnrProduct_Quantity.getSelectedItemPosition() + 1);
                                    editor.commit();
                                }
                            }

                            // Request code 15 and result 0 tell the target the cart changed, while
                            // it is still shown; the dialog then closes, unless the user closed it
                            // before the answer (so the listener uses ACTIVITY, getActivity() being
                            // null then).
                            if (getTargetFragment().isAdded()) {
                                getTargetFragment().onActivityResult(15, 0, null);
                            }
                            if (isAdded()) {
                                DetailDialogFragment.this.dismiss();
                            }
                        }
                    });
                    // Sends the product id and the quantity (position + 1) as strings, with null
                    // for the last parameter.
                    MCommerce_Utils.getInstance().getCartServiceHelper().startCartService(CartServiceHelper.ADD_PRODUCT, String.valueOf(product_id),
                            String.valueOf(spnrProduct_Quantity.getSelectedItemPosition() + 1), null);

                    // Set right after sending, before the answer arrives.
                    MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
                } else {
                    Toast.makeText(getActivity(), getString(R.string.cannot_add_product) + " " + getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            } catch (InterruptedException e) {
                // Checked exceptions from the calls in the try block are only printed.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one URL for each stored image of this product, each sized to the screen, and opens
     * the zoom screen with them. For example, a 720 × 1280 display asks for width=720&height=1280.
     */
    private void showSlideShow() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ArrayList<String> images = new ArrayList<String>();
        Uri queryUri = DatabaseScheme.ProductsImages.CONTENT_URI;
        Cursor c = getActivity().managedQuery(queryUri, new String[]{"image_uri"}, "product_id = ?", new String[]{"" + product_id}, null);
        // Collects image_uri values in the query's order; no rows give an empty array.
        while (c.moveToNext()) {
            images.add(c.getString(0));
        }

        String[] imagesStringArray = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            imagesStringArray[i] = (getString(R.string.base_url) + getString(R.string.base_url_images) + images.get(i) + "&width=" + width + "&height=" + height);
        }
        // The zoom screen pages through the product's images from the first.
        Intent intent = new Intent(getActivity(), ImageZoomWidget.class);
        intent.putExtra("position", 0);
        intent.putExtra("images", imagesStringArray);
        startActivity(intent);
    }

    /**
     * Shows a plain dialog with the options layout and a message. OK only dismisses it, and
     * nothing chosen there is read back here.
     */
    private void showProductOptionsMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View optionsLayout = inflater.inflate(R.layout.dialog_product_options, null);
        builder.setView(optionsLayout);
        builder.setMessage(getString(R.string.options)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Refills the views when this product's URI, or one beneath it, reports a change.
     * deliverSelfNotifications returns true, so notifications marked as its own are delivered as
     * well.
     */
    class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Requeries the row, since the change notice itself carries no data.
            Cursor c = ACTIVITY.managedQuery(DatabaseScheme.Products.CONTENT_URI, null, "_id = ?", new String[]{""
                    + product_id}, null);
            fillViews(c);

            // Shows the unit price as the total, as for quantity one, built from the double's own
            // text. For example, 12.5 becomes "12,5" and is padded to "12,50", and 12.0 pads to
            // "12,00".
            String total = (price) + "";
            total = total.replace(".", ",");
            String[] priceArray = total.split(",");
            if (priceArray[1].length() == 1) {
                priceArray[1] += "0";
            }
            total = priceArray[0] + "," + priceArray[1];
            tvProduct_TotalPrice.setText(TOTAL + symbolLeft + " " + total + " " + symbolRight);

            setLoadState(false);

            currentImage = c.getString(c.getColumnIndex("product_image"));
            if (currentImage != null) {
                hasImages = !currentImage.equals(PRODUCT_NO_IMAGE);
            }

            if (!hasImages) {
                tvProductZoom.setVisibility(View.GONE);
            }

        }
    }
}
