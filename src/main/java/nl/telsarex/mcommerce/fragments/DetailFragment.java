/*
 * Shows one product's detail screen from the local content provider and keeps it current. onCreate
 * registers content observers for the product row, the attributes table and the option-values
 * table. onActivityCreated fills the views from stored rows, or starts a detail download whose
 * result reaches the screen through those observers. Option-value rows are linked into
 * parent/child trees that the options dialog walks one level per tap. addProductToShoppingCart
 * requires a completed choice whenever the product has options, then sends product id, spinner
 * quantity and the chosen value ids to the cart service and reports the answer through a one-shot
 * listener.
 */
package nl.telsarex.mcommerce.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;
import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.adapters.ProductOptionsAdapter;
import nl.telsarex.mcommerce.adapters.ProductSlideAdapter;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.models.Option;
import nl.telsarex.mcommerce.models.OptionValue;
import nl.telsarex.mcommerce.services.CartServiceHelper;
import nl.telsarex.mcommerce.services.ProductServiceHelper;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressBar;
import nl.telsarex.mcommerce.views.SPProgressDialog;
import nl.telsarex.mcommerce.widgets.ImageZoomWidget;

/**
 * The lint suppression covers the HashMaps keyed by Integer, such as optionTypes and the
 * option-value maps, which lint would otherwise flag as candidates for SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class DetailFragment extends Fragment implements
AdapterView.OnItemSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "DetailFragment";
	/**
	 * Suffix for the success toast, which reads quantity, a space, the product name and then this
	 * text.
	 */
	private static final String PRODUCT_ADDED = "(s) toegevoegd aan winkelwagen";
	private static final String SHARE_BODY = "SHARE BODY";
	private static final String SHARE_TITLE = "SHARE VIA";
	private static final String SHARE_SUBJECT = "SHARE SUBJECT";
	
	protected LinearLayout llProductAttributes;
	protected TextView tvProduct_Name, tvProductStock, tvProductUnavailable,
			tvProduct_Price, tvProductSpecialPrice, tvProduct_Description;
	protected WebView wvProduct_Description;
	protected ImageView ivProduct_Image, ivGallery, btnShow_OptionError,
			btnShare_Facebook, btnShare_Twitter, btnShare_More,
			btnShare_GooglePlus, btnShare_Hyves;
	protected Button btnAddTo_ShoppingCart, btnShow_Options, bQr;
	protected Spinner spnrProduct_Quantity;
	protected SlidingDrawer sdShareDrawer;
	protected ListView lvProductOptions;
	private RelativeLayout  btnOpen_Share, rlProgressBar;
	private ProgressBar pbProgressBar, pbProgressBarMain;

	protected AlertDialog productOptionsDialog;
	private ProductOptionsAdapter adapterOptions;
	/**
	 * Forest of root option values built by makeOptionObject; showProductOptionsMenu starts the
	 * dialog from its top level.
	 */
	private Option productOptions;
	/**
	 * Attributes cursor opened by the attributes observer; fillAttributes closes it after use, so
	 * onDestroy checks isClosed before closing it again.
	 */
	private Cursor mCursor;

	private ProductContentObserver productContentObserver;
	private ProductAttributesContentObserver productAttributesContentObserver;
	private ProductOptionsContentObserver productOptionsContentObserver;
	private ProductSlideAdapter productSlideAdapter;

	protected AlertDialog.Builder builder;
	/**
	 * Parallel lists filled one entry per tap in the options dialog: a name for the button label
	 * and an option_value_id for the cart request. Both are replaced by new lists each time the
	 * dialog opens.
	 */
	private ArrayList<String> chosenOptionsNames;
	private ArrayList<Integer> chosenOptionValueIds;
	private TabHost mTabHost;

	/**
	 * product_id and productQuantity come from the fragment arguments; imageSize comes from shared
	 * preferences and scales both the main image view and the image request size.
	 */
	private int product_id, imageSize, productQuantity;
	public View v, galleryView;
	/**
	 * Image URLs indexed exactly like the gallery positions, so a selected or clicked position
	 * indexes this array directly.
	 */
	private String[] imagesStringArray;
	private String options;
	/**
	 * Set only in fillViews, from whether any ProductOptions row exists; addProductToShoppingCart
	 * uses it to decide whether a choice is required.
	 */
	private boolean hasOptions;
	private Gallery coverFlowSlide;
	/**
	 * Option types keyed 1, 2, 3 and so on in the order they are first met while walking from
	 * leaves to roots; the button label joins them in key iteration order.
	 */
	private HashMap<Integer, String> optionTypes;
	private ProductServiceHelper mProductServiceHelper;
	/**
	 * Joined option types, used as the button text before any choice and as the dialog's initial
	 * title.
	 */
	private String defaultOptionsLabel;

	/**
	 * Builds a fragment for the row at position in the shared temporary adapter's cursor, so that
	 * cursor must already hold the product list. The _id column is read as a string and parsed, so
	 * a non-numeric value throws NumberFormatException.
	 */
	public static DetailFragment newInstance(int position) {

		DetailFragment f = new DetailFragment();

		Cursor tempCursor = MCommerce_Utils.tempAdapter.getCursor();
		tempCursor.moveToPosition(position);

		Bundle args = new Bundle();
		args.putInt("productId",
				Integer.parseInt(tempCursor.getString(tempCursor
						.getColumnIndex("_id"))));

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key. newInstance stores only productId, so
		// productQuantity is 0 for fragments made there, and the spinner is then built for 50
		// entries with index 0 selected.
		this.product_id = this.getArguments().getInt("productId");
		this.productQuantity = this.getArguments().getInt("productQuantity");

		ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);

		SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
				"MCommercePrefs", Context.MODE_PRIVATE);

		// Without a stored images_size this is 0, which gives the main image view a zero size.
		this.imageSize = sharedPrefs.getInt("images_size", 0);

		// Each Handler binds to the looper of the thread running onCreate, so the observers'
		// onChange callbacks are posted back to this thread and may touch views.
		Handler handler = new Handler();
		Handler optionsHandler = new Handler();
		Handler attributesHandler = new Handler();

		this.productContentObserver = new ProductContentObserver(handler);
		this.productAttributesContentObserver = new ProductAttributesContentObserver(
				attributesHandler);
		this.productOptionsContentObserver = new ProductOptionsContentObserver(
				optionsHandler);

		// Watches only this product's row URI, including descendants; ProductContentObserver
		// refills the screen or closes it when this fires.
		getActivity()
				.getContentResolver()
				.registerContentObserver(
						Uri.parse(DatabaseScheme.Products.CONTENT_URI + "/"
								+ this.product_id), true,
						this.productContentObserver);

		// Registered on the whole attributes and option-values tables: a change for any product
		// triggers a re-query filtered by this product_id.
		getActivity()
				.getContentResolver()
				.registerContentObserver(
						Uri.parse(DatabaseScheme.ProductAttributes.CONTENT_URI
								.toString()), true,
						this.productAttributesContentObserver);

		getActivity()
				.getContentResolver()
				.registerContentObserver(
						Uri.parse(DatabaseScheme.ProductsOptionValues.CONTENT_URI
								.toString()), true,
						this.productOptionsContentObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_detail, container,
				false);

		ImageView galleryArrow = (ImageView) v.findViewById(R.id.galleryArrow);

		galleryArrow.setColorFilter(Color.parseColor("#727677"));

		this.mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		this.mTabHost.setup();

		// Converts 15 sp to pixels; the padding set after each createTab call replaces the 10 dip
		// vertical padding createTab applies.
		int tabPadding = (int) MCommerce_Utils.calculatePixels(getActivity(),
				15, TypedValue.COMPLEX_UNIT_SP);
		TextView tab = createTab("OVERZICHT");
		tab.setPadding(0, tabPadding, 0, tabPadding);
		tab.setGravity(Gravity.CENTER);
		tab.setMaxLines(1);
		// Tab order matters: onClick switches to index 2 (the third tab) when the main image is
		// tapped, and the validation failure path returns to index 0.
		this.mTabHost.addTab(this.mTabHost.newTabSpec("tab_1")
				.setIndicator(tab)
				.setContent(R.id.tab_content_1));

		tab = createTab("INFORMATIE");
		tab.setPadding(0, tabPadding, 0, tabPadding);
		tab.setGravity(android.view.Gravity.CENTER);
		tab.setMaxLines(1);
		this.mTabHost.addTab(this.mTabHost.newTabSpec("tab_2")
				.setIndicator(tab)
				.setContent(R.id.tab_content_2));

		tab = createTab("GALLERIJ");
		tab.setPadding(0, tabPadding, 0, tabPadding);
		tab.setGravity(android.view.Gravity.CENTER);
		tab.setMaxLines(1);
		this.mTabHost.addTab(this.mTabHost.newTabSpec("tab_3")
				.setIndicator(tab)
				.setContent(R.id.tab_content_3));

		this.tvProduct_Price = (TextView) v
				.findViewById(R.id.tvProduct_Price);
		this.ivProduct_Image = (ImageView) v.findViewById(R.id.ivProduct_Image);
		this.sdShareDrawer = (SlidingDrawer) v
				.findViewById(R.id.sdShareDrawer);
		this.wvProduct_Description = (WebView) v
				.findViewById(R.id.wvProduct_Description);
		this.tvProduct_Name = (TextView) v.findViewById(R.id.tvProduct_Name);

		this.tvProduct_Name.setTextColor(MCommerce_Utils
				.getInstance().getSecondaryColor());
		
		this.tvProduct_Name.setSelected(true);

		
		// Tablets use imageSize as is, other devices 1.5 times it; for example, imageSize 200
		// gives a 300 by 300 pixel view on a phone.
		if (MCommerce_Utils.isTablet(getActivity())) {
			this.ivProduct_Image.getLayoutParams().height = this.imageSize * 1;
			this.ivProduct_Image.getLayoutParams().width = this.imageSize * 1;
		} else {
			this.ivProduct_Image.getLayoutParams().height = (int) (this.imageSize * 1.5);
			this.ivProduct_Image.getLayoutParams().width = (int) (this.imageSize * 1.5);
		}

		this.btnAddTo_ShoppingCart = (Button) v
				.findViewById(R.id.btnAddTo_ShoppingCart);
		this.btnShow_Options = (Button) v.findViewById(R.id.btnProduct_Options);
		this.btnShow_OptionError = (ImageView) v
				.findViewById(R.id.ivProductOptionsError);

		this.llProductAttributes = (LinearLayout) v
				.findViewById(R.id.llProductAttributes);

		this.btnOpen_Share = (RelativeLayout) v.findViewById(R.id.btnOpen_Share);

		this.btnShare_Facebook = (ImageView) v
				.findViewById(R.id.btnShare_Facebook);
		this.btnShare_Twitter = (ImageView) v
				.findViewById(R.id.btnShare_Twitter);
		this.btnShare_Hyves = (ImageView) v.findViewById(R.id.btnShare_Hyves);
		this.btnShare_More = (ImageView) v.findViewById(R.id.btnShare_More);
		this.btnShare_GooglePlus = (ImageView) v
				.findViewById(R.id.btnShare_GooglePlus);
		this.spnrProduct_Quantity = (Spinner) v
				.findViewById(R.id.spnrProduct_Quantity);

		this.tvProductUnavailable = (TextView) v
				.findViewById(R.id.tvProductUnavailable);
		this.tvProductSpecialPrice = (TextView) v
				.findViewById(R.id.tvProduct_SpecialPrice);

		this.coverFlowSlide = (Gallery) v.findViewById(R.id.galleryDetail);
		this.ivGallery = (ImageView) v.findViewById(R.id.ivGallery);
		this.rlProgressBar = (RelativeLayout) v
				.findViewById(R.id.rlProgressBar);
		this.pbProgressBar = (ProgressBar) v.findViewById(R.id.pbProgressBar);
		this.pbProgressBarMain = (ProgressBar) v
				.findViewById(R.id.pbProgressBarMain);

		// With fling callbacks off, the Gallery reports a selection only when scrolling settles,
		// so onItemSelected loads one large image per stop instead of one per passing item.
		this.coverFlowSlide.setCallbackDuringFling(false);
		// Progress view passed to the image loader listener in onItemSelected while a gallery
		// image loads.
		this.galleryView = SPProgressBar.getView(getActivity());
		this.rlProgressBar.addView(this.galleryView);

		this.v = v;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The main progress bar is shown only if the fragment already counts as visible at this
		// point; fillViews hides it again.
		if (isVisible()) {
			setLoadState(true);

		}

		this.ivGallery.setOnClickListener(this);
		this.ivProduct_Image.setOnClickListener(this);
		this.btnAddTo_ShoppingCart.setOnClickListener(this);
		this.btnOpen_Share.setOnClickListener(this);
		this.btnShow_Options.setOnClickListener(this);
		this.btnShare_Facebook.setOnClickListener(this);
		this.btnShare_Hyves.setOnClickListener(this);
		this.btnShare_Twitter.setOnClickListener(this);
		this.btnShare_More.setOnClickListener(this);
		this.btnShare_GooglePlus.setOnClickListener(this);

		// Fills the screen at once when the stored row already has a description. When the row is
		// missing, or its description is null, the detail service is started, and the product
		// observer fills the views once the row is written.
		Cursor c = getActivity()
				.getContentResolver()
				.query(DatabaseScheme.Products.CONTENT_URI,
						null,
						"_id = ?",
						new String[] { "" + this.product_id },
						null);

		if (c.getCount() > 0) {
			c.moveToFirst();

			if (c.getString(c.getColumnIndex("product_description")) != null)
				fillViews(c);
			else
				startProductDetailService();
		} else {
			startProductDetailService();
		}

		c.close();

		// Only the first ProductOptions row for the product is used: its _id selects which option
		// values fillOptions loads.
		c = getActivity().getContentResolver()
				.query(DatabaseScheme.ProductOptions.CONTENT_URI,
						null,
						"product_id = ?",
						new String[] { "" + this.product_id },
						null);

		c.moveToFirst();

		if (c.getCount() != 0)
			fillOptions(this.product_id, c.getInt(c.getColumnIndex("_id")));

		c.close();

		// fillAttributes closes the cursor itself, so the else branch closes it here; each path
		// closes it once.
		c = getActivity().getContentResolver()
				.query(DatabaseScheme.ProductAttributes.CONTENT_URI,
						null,
						"product_id = ?",
						new String[] { "" + this.product_id },
						null);

		if (c.getCount() != 0) {
			Log.e(TAG, "Onactivity created ATTRIBUTES");
			fillAttributes(c);
		} else {
			c.close();
		}
		
		// Round the quantity down to a multiple of 50 and add 50,
		// so the spinner always offers more than the current quantity
		int rest = this.productQuantity % 50;
		// Example: a quantity of 73 gives rest 23 and newQuantity 100; a quantity of 0 gives 50.
		int newQuantity = this.productQuantity - rest + 50;
		
		String[] quantity = MCommerce_Utils.createQuantityArray(newQuantity, false);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, quantity);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spnrProduct_Quantity.setAdapter(adapter);	
		// Selects the index equal to productQuantity; the add-to-cart path reads the chosen
		// quantity as the selected position plus one.
		this.spnrProduct_Quantity.setSelection(this.productQuantity);
		// This fragment also listens for gallery selections; onItemSelected acts only on the
		// gallery id, so spinner changes do nothing until the cart request reads the position.
		this.spnrProduct_Quantity.setOnItemSelectedListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Observers are unregistered here, not at pause, so that data arriving while the screen is
	 * paused still fills it; mCursor is closed, since the attributes observer owns it.
	 */
	@Override
	public void onDestroy() {
		getActivity().getContentResolver()
				.unregisterContentObserver(this.productContentObserver);
		getActivity().getContentResolver().unregisterContentObserver(
				this.productAttributesContentObserver);
		getActivity().getContentResolver().unregisterContentObserver(
				this.productOptionsContentObserver);

		if (this.mCursor != null && !this.mCursor.isClosed())
			this.mCursor.close();

		super.onDestroy();
	}
	
	/**
	 * Starts the detail download for this product. Any exception is only printed, leaving the
	 * loading indicator shown until an observer fires.
	 */
	private void startProductDetailService() {
		try {
			mProductServiceHelper = new ProductServiceHelper(getActivity(),
					this.product_id, ProductServiceHelper.GET_PRODUCT_DETAILS);
			mProductServiceHelper.startIntentService(ProductServiceHelper.GET_PRODUCT_DETAILS);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	protected void setLoadState(boolean loading) {

		if (loading) {
			this.pbProgressBarMain.setVisibility(View.VISIBLE);
		} else {
			this.pbProgressBarMain.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the option tree from the value rows of one option and makes the options button
	 * visible; makeOptionObject closes the cursor it is given.
	 */
	private void fillOptions(int productId, int optionId) {
		Cursor c = getActivity().getContentResolver()
				.query(DatabaseScheme.ProductsOptionValues.CONTENT_URI,
						null,
						"product_id = ? AND option_id = ? ",
						new String [] {productId + "", optionId + ""}, null);
		
		Option option = makeOptionObject(c);
		this.btnShow_Options.setVisibility(View.VISIBLE);
		this.productOptions = option;
	}
	
	/**
	 * Turns option-value rows into linked OptionValue trees and returns an Option holding their
	 * roots. It also rebuilds optionTypes and sets defaultOptionsLabel and the button text. Rows
	 * are first indexed by primary key; then each leaf is walked up to its root by fill, so
	 * ancestors shared by several leaves are reached more than once.
	 */
	private Option makeOptionObject(Cursor c) {

		HashMap<Integer, OptionValue> optionValues = new HashMap<Integer, OptionValue>();
		HashMap<Integer, OptionValue> roots = new HashMap<Integer, OptionValue>();
		ArrayList<OptionValue> leafs = new ArrayList<OptionValue>();

		// Rewinds the cursor to before the first row, so the next loop reads every row whatever
		// position the cursor was left at.
		while (c.moveToPrevious()) {
			Log.e(TAG, "PREVIOUS!!!!");
		}

		// Fill the List with all the available OptionValue Parts
		while (c.moveToNext()) {
			OptionValue optionValue = new OptionValue();
			optionValue.setPrimaryKey(c.getInt(c.getColumnIndex("_id")));
			optionValue.setName(c.getString(c.getColumnIndex("name")));
			optionValue.setPrice(c.getString(c.getColumnIndex("price")));
			optionValue.setType(c.getString(c.getColumnIndex("type")));
			optionValue.setOptionId(c.getInt(c.getColumnIndex("option_id")));
			optionValue.setOptionValueId(c.getInt(c.getColumnIndex("option_value_id")));
			optionValue.setParent(c.getInt(c.getColumnIndex("parent")));
			// The leaf column is stored as an integer; only 1 marks a leaf, and any other value
			// marks an inner node.
			optionValue.setLeaf((c.getInt(c.getColumnIndex("leaf")) == 1) ? true : false);

			optionValues.put(optionValue.getPrimaryKey(), optionValue);
		}

		Option option = new Option();

		for (Integer key : optionValues.keySet()) {
			OptionValue optionValue = optionValues.get(key);

			if (optionValue.isLeaf()) {
				leafs.add(optionValue);
			}
		}

		this.optionTypes = new HashMap<Integer, String>();
		// j is the next free optionTypes key. Resetting it to size plus one after each leaf keeps
		// keys consecutive even when a walk adds no new type.
		int j = 1;
		for (OptionValue leaf : leafs) {
			fill(leaf, optionValues, roots, j);
			j = optionTypes.size() + 1;
		}

		// Roots are keyed by primary key, so a root reached from several leaves is added to the
		// Option once.
		for (Integer i : roots.keySet()) {
			option.addOptionValue(roots.get(i));
		}
		

		// Build the button label from all option types, separated by " / "
		String buttonLabel = "";
		int count = 1;
		int size = optionTypes.size();
		for(Integer key : optionTypes.keySet()) {
			// Separators go between entries only: two types give "A / B", and one type gives just
			// that type with no slash.
			buttonLabel += count == size ? optionTypes.get(key) : (optionTypes.get(key) + " / " );
			count++;
		}

		this.defaultOptionsLabel = buttonLabel;
		this.btnShow_Options.setText(this.defaultOptionsLabel);
		

		c.close();

		return option;
	}

	// Walks from a value up to its root, linking each child to its parent
	// OptionValue and each parent to its children, and collects the option types
	private void fill(OptionValue optionValue,
			HashMap<Integer, OptionValue> optionValues,
			HashMap<Integer, OptionValue> roots, int i) {
		OptionValue ov = optionValues.get(optionValue.getPrimaryKey());

		// containsValue makes each type appear once, however many values share it.
		if(!optionTypes.containsValue(ov.getType())) {
			optionTypes.put(i, ov.getType());
			i++;
		}

		if (ov.getParent() == 0) {
			roots.put(ov.getPrimaryKey(), optionValues.get(ov.getPrimaryKey()));
		} else {
			int parentKey = ov.getParent();
			OptionValue parent = optionValues.get(parentKey);
			ov.setParentOptionValue(parent);
			optionValues.put(parentKey, parent);
			optionValues.put(ov.getPrimaryKey(), ov);
			// Children are keyed by primary key on the parent; onItemClick treats a value with no
			// children as the end of the choice.
			parent.addChild(ov.getPrimaryKey(),
					optionValues.get(ov.getPrimaryKey()));

			fill(parent, optionValues, roots, i);
		}
	}

	/**
	 * Builds one image URL per ProductsImages row, sized to the full screen width and height in
	 * pixels, and binds them to the gallery.
	 */
	private void initGalleryImages() {
		// Calculate the image dimensions
		int width = MCommerce_Utils.getInstance().getMetrics().widthPixels;
		int height = MCommerce_Utils.getInstance().getMetrics().heightPixels;

		Cursor c = getActivity()
				.getContentResolver()
				.query(DatabaseScheme.ProductsImages.CONTENT_URI,
						new String[] { "image_uri" },
						"product_id = ?",
						new String[] { "" + this.product_id },
						null);

		this.imagesStringArray = new String[c.getCount()];

		// Initialize the images urls and put them in a string array
		while (c.moveToNext()) {
			// The cursor position is the array index, so image order follows the query's row order
			// and fills every slot from 0 to count minus one.
			this.imagesStringArray[c.getPosition()] = getString(R.string.base_url)
					+ getString(R.string.base_url_images)
					+ c.getString(0)
					+ "&width=" + width
					+ "&height=" + height;
		}

		this.productSlideAdapter = new ProductSlideAdapter(getActivity(), 0,
				Arrays.asList(this.imagesStringArray));

		this.coverFlowSlide.setAdapter(this.productSlideAdapter);
		this.coverFlowSlide.setOnItemSelectedListener(this);
		this.coverFlowSlide.setOnItemClickListener(this);

		this.coverFlowSlide.setUnselectedAlpha((float) 0.3);
		this.coverFlowSlide.setSpacing(10);
		// Starts on the first image; the large view is filled through onItemSelected.
		this.coverFlowSlide.setSelection(0);

		c.close();
	}

	/**
	 * Replaces the attribute list with one bold-key, plain-value line per row. The old lines are
	 * cleared only when rows arrive, so an empty result leaves the previous attributes shown. The
	 * cursor is read from its current position and closed at the end.
	 */
	private void fillAttributes(Cursor c) {
		if (c.getCount() != 0){
			this.llProductAttributes.removeAllViews();
		}
		while (c.moveToNext()) {
			TextView tvAttribute = new TextView(getActivity());

			String key = "<b>"
					+ c.getString(c.getColumnIndex("key"))
					+ "</b>";
			String value = c.getString(c.getColumnIndex("value"));

			// Key and value are joined with no separator, and both go through Html.fromHtml, so
			// markup in either is rendered rather than shown as text.
			tvAttribute.setText(Html.fromHtml(key + value));
			tvAttribute.setTextColor(Color.BLACK);

			this.llProductAttributes.addView(tvAttribute);
		}

		c.close();
	}

	/**
	 * Fills name, description, prices, main image and gallery from the product row, and sets
	 * hasOptions from whether option rows exist. The loading indicator is hidden even when the
	 * description is null, but the views are filled only when it is not.
	 */
	private void fillViews(Cursor c) {
		c.moveToFirst();

		setLoadState(false);
		
		if (!c.isNull(c.getColumnIndex("product_description"))) {
			Cursor cu = getActivity().getContentResolver()
					.query(DatabaseScheme.ProductOptions.CONTENT_URI,
							null,
							"product_id = ?",
							new String[] { "" + this.product_id },
							null);

			cu.moveToFirst();

			if (cu.getCount() == 0){
				this.btnShow_Options.setVisibility(View.GONE);
				this.hasOptions = false;
			}
			else{
				this.btnShow_Options.setVisibility(View.VISIBLE);
				this.hasOptions = true;
			}

			this.tvProduct_Name.setText(c.getString(c.getColumnIndex("product_name")));
			
			
			// Each '%' becomes its HTML character reference, which the WebView renders back as
			// '%'.
			String data = c.getString(c.getColumnIndex("product_description")).replaceAll("%", "&#037;");
			
			if (data.equals("")) {
				data = getString(R.string.no_description);
			}

			this.wvProduct_Description.loadDataWithBaseURL(null, data,
					"text/html", "UTF-8", null);

			this.tvProduct_Price.setText(c.getString(c.getColumnIndex("product_formatted_price")));

			this.pbProgressBar.setVisibility(View.VISIBLE);

			// The main image is requested at twice imageSize on each side; pbProgressBar, shown
			// just before, is passed to the loader listener.
			MCommerce_Utils.sImageLoader
					.displayImage(
							getString(R.string.base_url)
									+ getString(R.string.base_url_images)
									+ c.getString(c.getColumnIndex("product_image"))
									+ "&width=" + (this.imageSize * 2)
									+ "&height=" + (this.imageSize * 2),
							this.ivProduct_Image,
							MCommerce_Utils.sImageLoaderOptions,
							MCommerce_Utils.setImageLoaderListener(this.pbProgressBar));

			String specialPrice = c.getString(c.getColumnIndex("product_formatted_special_price"));

			// The literal text "null" means no special price. Otherwise the regular price moves to
			// the struck-through view and the main price view shows the special price; for
			// example, 10.00 regular with 8.00 special shows 8.00 large and 10.00 crossed out.
			if (!specialPrice.equals("null")) {
				this.tvProductSpecialPrice.setVisibility(View.VISIBLE);
				this.tvProductSpecialPrice.setText(this.tvProduct_Price
						.getText());
				this.tvProduct_Price.setText(specialPrice);

				this.tvProductSpecialPrice.setPaintFlags(this.tvProduct_Price
						.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

			
			initGalleryImages();

			// After the first complete fill the product observer is dropped, so later writes to
			// this row no longer refresh the screen or close it.
			getActivity().getContentResolver().unregisterContentObserver(
					this.productContentObserver);

			cu.close();
		}

		c.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> av, View v, final int position,
			long id) {
		if (av.getId() == R.id.galleryDetail) {
			this.coverFlowSlide.setUnselectedAlpha((float) 0.3);

			// Loads the selected image into the large view with the zoom widget's display options,
			// showing galleryView while it loads.
			MCommerce_Utils.sImageLoader.displayImage(
					this.imagesStringArray[position],
					this.ivGallery,
					ImageZoomWidget.getOptions(),
					MCommerce_Utils.setImageLoaderListener(this.galleryView));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {

		// Each branch matches one clickable view registered in onActivityCreated.
		if (v.getId() == R.id.btnProduct_Options) {
			
			// Resets the button background before opening the dialog.
			this.btnShow_Options.setBackgroundResource(R.drawable.button_options);
			showProductOptionsMenu();

		} else if (v.getId() == R.id.ivGallery) {
			showImageZoomFullScreen();

		} else if (v.getId() == R.id.ivProduct_Image) {
			this.mTabHost.setCurrentTab(2);

		} else if (v.getId() == R.id.btnOpen_Share) {
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
			intent.putExtra(Intent.EXTRA_TEXT, SHARE_BODY);
           startActivity(Intent.createChooser(intent, SHARE_TITLE));
			
		} else if (v.getId() == R.id.btnAddTo_ShoppingCart) {
			addProductToShoppingCart();

		} else if (v.getId() == R.id.btnShare_Facebook) {
			// The integer picks the share target inside MCommerce_Utils.share.
			MCommerce_Utils.share(getActivity(), 1, "testttt");
		}
		// Twitter
		else if (v.getId() == R.id.btnShare_Twitter) {
			MCommerce_Utils.share(getActivity(), 0, "testttt");
		}
		// Hyves
		else if (v.getId() == R.id.btnShare_Hyves) {
			MCommerce_Utils.share(getActivity(), 3, "testttt");
		}
		
		else if (v.getId() == R.id.btnShare_GooglePlus) {
			MCommerce_Utils.share(getActivity(), 2, "testttt");
		} else if (v.getId() == R.id.btnShare_More) {
			MCommerce_Utils.share(getActivity(), 4, "testttt");
		}
	}

	public static final int RESULTCODE_CHANGED = 99;

	/**
	 * Sends the product with the spinner quantity to the cart service, or refuses and flashes the
	 * options error icon when the product has options and no choice was completed. The button
	 * stays disabled while a request is in flight and is enabled again by the listener or by the
	 * refusal path.
	 */
	private void addProductToShoppingCart() {
		try {

			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				this.btnAddTo_ShoppingCart.setEnabled(false);
				final SPProgressDialog spProgressDialog = new SPProgressDialog(
						getActivity());
				
				spProgressDialog.setMessage(getString(R.string.adding_to_shoppingcart));
				spProgressDialog.show();
				// Kept for the listener: the answer may come after the user left the screen, when
				// getActivity() is null.
				final Activity activity = getActivity();

				// The listener is one-shot: it removes itself through destroyListener after
				// handling a response, so each add installs its own.
				MCommerce_Utils.getInstance().getCartServiceHelper()
						.setListener(new ShoppingCartFragment.CartUpdateListener() {
							@Override
							public void onComplete(MatrixCursor[] cursor) {
								
								// A one-element result carries the error row, and its error column
								// is shown as a toast; any other length counts as success.
								if(cursor.length == 1){
									//ERROR 
									cursor[0].moveToFirst();
									String errorMessage = cursor[0].getString(cursor[0].getColumnIndex("error"));
									Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
									
								}
								else{
									Toast.makeText(
											activity,
											"" + (DetailFragment.this.spnrProduct_Quantity.getSelectedItemPosition() + 1)
											+ " "
											+ DetailFragment.this.tvProduct_Name.getText()
											+ PRODUCT_ADDED,
											Toast.LENGTH_SHORT).show();
	
									((ActionBarActivity) activity).updateBadge(DetailFragment.this.spnrProduct_Quantity
											.getSelectedItemPosition()
											+ 1, false);
								}

								MCommerce_Utils.getInstance()
										.getCartServiceHelper()
										.destroyListener();

								DetailFragment.this.btnAddTo_ShoppingCart
										.setEnabled(true);
								
								spProgressDialog.dismiss();
							}
						});
				
				// Chosen ids are joined with commas and no trailing comma, so [12, 34] gives
				// "12,34". options stays null when nothing was chosen.
				String options = null;
				
				if(this.chosenOptionValueIds != null && this.chosenOptionValueIds.size() != 0){
					int count = 1;
					options = "";
					
					for(int id : chosenOptionValueIds) {
						options += count != chosenOptionValueIds.size() ? (id + ",") : id;
						count++;
					}
				}

				// Sends only when the product has no options or values were picked down to a leaf
				// (a cancelled options dialog leaves none).
				// Otherwise it flashes the error icon and re-enables the button without calling
				// the service.
				if ((this.hasOptions && this.chosenOptionValueIds != null && this.chosenOptionValueIds.size() != 0) || (!this.hasOptions)){
					MCommerce_Utils.getInstance().getCartServiceHelper()
						.startCartService(
								CartServiceHelper.ADD_PRODUCT,
								String.valueOf(this.product_id),
								String.valueOf(this.spnrProduct_Quantity
										.getSelectedItemPosition() + 1), 
										options
										);
					// Flags the shared utilities so the shopping cart reloads its contents.
					MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;
				}
				
				else {
					Toast.makeText(
							getActivity(),
							getActivity().getString(R.string.select_product_options),
							Toast.LENGTH_SHORT).show();
					
					spProgressDialog.dismiss();
					mTabHost.setCurrentTab(0);
					
					this.btnShow_OptionError.setVisibility(View.VISIBLE);
					MCommerce_Utils.setAlpha(this.btnShow_OptionError, 1);
					

					// The error icon fades from 0 to 0.5 three times (one run plus two repeats,
					// 100 ms each), then fades back to 0 in 100 ms and is hidden when that ends.
					AlphaAnimation alphaStep1 = new AlphaAnimation(0.0f, 0.5f);
					alphaStep1.setRepeatCount(2);
					alphaStep1.setDuration(100);
					
					alphaStep1.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							
							AlphaAnimation alphaStep2 = new AlphaAnimation(0.5f, 0.0f);
							alphaStep2.setDuration(100);
							
							alphaStep2.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									DetailFragment.this.btnShow_OptionError.setVisibility(View.INVISIBLE);
								}
							});
							
							
							
							DetailFragment.this.btnShow_OptionError.startAnimation(alphaStep2);
						}
					});
					
					this.btnShow_OptionError.startAnimation(alphaStep1);
					
					this.btnAddTo_ShoppingCart.setEnabled(true);
				}
				
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.cannot_add_product) + " "
								+ getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the full-screen zoom activity on the gallery's current position, passing every image
	 * URL so it can page through them.
	 */
	private void showImageZoomFullScreen() {
		Intent intent = new Intent(getActivity(), ImageZoomWidget.class);

		intent.putExtra("position", this.coverFlowSlide.getSelectedItemPosition());
		intent.putExtra("images", this.imagesStringArray);
		
		startActivity(intent);
	}

	/**
	 * Opens the option picker at the root level. Fresh choice lists are made first, so reopening
	 * the dialog discards any earlier choice.
	 */
	private void showProductOptionsMenu() {
		this.builder = new AlertDialog.Builder(getActivity());

		View optionsLayout = View.inflate(getActivity(),
				R.layout.dialog_product_options, null);

		this.chosenOptionsNames = new ArrayList<String>();
		this.chosenOptionValueIds = new ArrayList<Integer>();

		this.builder.setView(optionsLayout);

		// The button labelled "Cancel" calls cancel(), which runs the cancel listener and clears
		// the chosen ids.
		this.builder.setPositiveButton("Cancel",
				new DialogInterface.OnClickListener() {
					// Do nothing but close the dialog

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						dialog.dismiss();
					}
				});

		// A leaf pick closes the dialog with dismiss(), which does not run this cancel listener,
		// so a completed choice keeps its ids.
		this.productOptionsDialog = this.builder.create();
		// Cancelled before a leaf (button, back or outside): the half-made choice is dropped, so it
		// is never sent to the cart.
		this.productOptionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				DetailFragment.this.chosenOptionValueIds.clear();
			}
		});
		this.productOptionsDialog.setTitle(this.defaultOptionsLabel);
		this.productOptionsDialog.show();

		this.lvProductOptions = (ListView) optionsLayout
				.findViewById(R.id.lvProductOptions);

		// Builds the adapter from the root values after show(); picks then drill down through
		// onItemClick.
		setOptionsAdapter(this.productOptions.getOptionValues());

		this.lvProductOptions.setOnItemClickListener(this);
	}

	/**
	 * Shows one level of option values in the dialog's list. The array order given to the adapter
	 * is the order onItemClick later indexes through getOptionValues.
	 */
	private void setOptionsAdapter(HashMap<Integer, OptionValue> optionValues) {
		OptionValue[] alOptionValues = optionValues.values().toArray(
				new OptionValue[0]);

		this.adapterOptions = new ProductOptionsAdapter(
				getActivity(),
				R.layout.row_product_option,
				0,
				alOptionValues);

		this.lvProductOptions.setAdapter(this.adapterOptions);
		// The title becomes the type of whichever value the HashMap yields first; without values
		// (an option with no value rows) it keeps the options label.
		if (alOptionValues.length != 0)
			this.productOptionsDialog.setTitle(alOptionValues[0].getType());
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {

		// A tap on a gallery item other than the selected one loads it into the large view at
		// once, without a progress listener.
		if (av.getId() == R.id.galleryDetail) {
			if (this.coverFlowSlide.getSelectedItemPosition() != position) {
				this.coverFlowSlide.setUnselectedAlpha((float) 0.3);

				MCommerce_Utils.sImageLoader.displayImage(
						this.imagesStringArray[position],
						this.ivGallery,
						ImageZoomWidget.getOptions());
			}

		} else if (av.getId() == R.id.lvProductOptions) {

			// Each tap appends the picked value's name and id, then either ends the choice at a
			// value with no children or shows that value's children as the next level.
			OptionValue[] optionValues = this.adapterOptions.getOptionValues();

			this.chosenOptionsNames.add(optionValues[position].getName());
			this.chosenOptionValueIds.add(optionValues[position].getOptionValueId());

			if (optionValues[position].getChildren().size() == 0) {
				this.productOptionsDialog.dismiss();

				String buttonLable = "";
				int i = 1;
				for (String optionName : this.chosenOptionsNames) {
					// Example: picks "Red" then "XL" give the button text "Red / XL".
					buttonLable += i == this.chosenOptionsNames.size() ? optionName
							: (optionName + " / ");
					i++;
				}

				this.btnShow_Options.setText(buttonLable);
			} else {
				setOptionsAdapter(optionValues[position].getChildren());
			}
		}
	}

	/**
	 * Refills the screen when this product's row changes, or finishes the host activity with
	 * result 1 when the row no longer exists.
	 */
	class ProductContentObserver extends ContentObserver {

		public ProductContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			// getActivity() is null once the fragment is detached, so late notifications are
			// ignored.
			if (getActivity() != null) {

				Cursor c = getActivity()
						.getContentResolver()
						.query(DatabaseScheme.Products.CONTENT_URI,
								null,
								"_id = ?",
								new String[] { "" + DetailFragment.this.product_id },
								null);

				// The product is gone, so close this screen
				if(c.getCount() == 0){
					c.close();
					getActivity().setResult(1);
					getActivity().finish();
					
				}
				else{
					// fillViews closes the cursor and, once the description is present,
					// unregisters this observer.
					fillViews(c);
					setLoadState(false);
				}
			}
		}
	}

	/**
	 * Re-queries this product's attributes on any change in the attributes table and redraws them;
	 * the previous cursor is closed first.
	 */
	class ProductAttributesContentObserver extends ContentObserver {

		public ProductAttributesContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			if (DetailFragment.this.mCursor != null
					&& !DetailFragment.this.mCursor.isClosed()) {
				DetailFragment.this.mCursor.close();
			}

			if (getActivity() != null) {

				DetailFragment.this.mCursor = getActivity()
						.getContentResolver()
						.query(DatabaseScheme.ProductAttributes.CONTENT_URI,
								null,
								"product_id = ?",
								new String[] { "" + DetailFragment.this.product_id },
								null);

				fillAttributes(DetailFragment.this.mCursor);
			}
		}
	}

	/**
	 * Rebuilds the option tree from the first ProductOptions row on any option-value change, or
	 * hides the options button when the product has no option rows.
	 */
	class ProductOptionsContentObserver extends ContentObserver {

		public ProductOptionsContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			if (DetailFragment.this.options == null) {
				DetailFragment.this.btnShow_Options.setEnabled(true);

				Cursor c = getActivity().getContentResolver()
						.query(DatabaseScheme.ProductOptions.CONTENT_URI,
								null,
								"product_id = ?",
								new String[] { "" + DetailFragment.this.product_id },
								null);

				c.moveToFirst();

				if (c.getCount() != 0)
					fillOptions(DetailFragment.this.product_id,
							c.getInt(c.getColumnIndex("_id")));
				else
					DetailFragment.this.btnShow_Options.setVisibility(View.GONE);
							
				c.close();
			}
		}
	}

	/**
	 * Builds a bold, single-line, centred tab label with the shared tab background;
	 * setTextSize(12) uses scaled pixels by default, and the 10 dip vertical padding is replaced
	 * by each caller.
	 */
	private TextView createTab(String title) {
        TextView view = new TextView(getActivity());

        view.setBackgroundDrawable(MCommerce_Utils.getInstance().setupTabBackground(getActivity()));
		view.setText(title);
		view.setPadding(0, (int) MCommerce_Utils.calculatePixels(getActivity(), 10, TypedValue.COMPLEX_UNIT_DIP), 0, (int) MCommerce_Utils.calculatePixels(getActivity(), 10, TypedValue.COMPLEX_UNIT_DIP));

		view.setTypeface(null, Typeface.BOLD);
		view.setMaxLines(1);

		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(12);



        return view;
    }
}
