/*
 * Shows an order confirmation screen and drives the final checkout step. When the fragment starts,
 * a background task downloads the confirmation from the server into the shared mConfirmation
 * field, and the UI thread then fills the customer, address, totals and product views from it. The
 * checkout button requires the conditions checkbox to be ticked, then takes one of two paths:
 * orders that need payment now load a payment page in an embedded WebView and watch for the
 * success or failure return URLs, while other orders ask for confirmation and submit a request in
 * the background. Both paths end in checkoutSuccess, which resets cart state and returns to the
 * tab activity.
 */
package nl.telsarex.mcommerce.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.handlers.ConfirmationHandler;
import nl.telsarex.mcommerce.models.Confirmation;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;

public class PaymentMethodFragment extends Fragment implements View.OnClickListener {


	/**
	 * Static and filled in onCreate, so its value is shared by every instance and rebuilt each
	 * time one is created.
	 */
	private static String ORDER_URL = "";

	/**
	 * Only the scheme and host of these return URLs matter, because isReturnUrl compares nothing
	 * else.
	 */
	private static final String SUCCESS_URL = "http://success";
	private static final String FAILURE_URL = "http://failure";
	/**
	 * Intent extra key that checkoutSuccess sets to true for the activity it opens.
	 */
	public static final String ORDER_DID_SUCCEED = "order_succeeded";

	// Model
	private Confirmation mConfirmation;

	// Views
	private TextView etFirstname, etLastname, etEmail, etPhone;
	private TextView etShippingFirstname, etShippingLastname, etShippingAddress, etShippingZipcode, etShippingCity, etShippingCountry;
	private TextView tvInvoiceFirstname, tvInvoiceLastname, tvInvoiceAddress, tvInvoiceZipcode, tvInvoiceCity, tvInvoiceCountry;
	private TextView tvShippingMethod, tvPaymentMethod, tvShoppingTotal;

	private LinearLayout llProductList, llSubTotalContainer;

	private CheckBox cbCheckoutConditions;
	private Button btnCheckout;
	private TextView tvCheckoutConditions;

	/**
	 * Starts out unused and is made visible only on the pay-now path; it is hidden again once a
	 * success or failure return URL is seen.
	 */
	private WebView wvCheckoutWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onActivityCreated starts createOrderTask, so the URL is always set before
		// the download reads it.
		ORDER_URL = getString(R.string.base_url) + "checkout/confirm" + "?access_token=token_replacement";
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_payment_method, container, false);

		tvShippingMethod 		= (TextView) 		view.findViewById(R.id.tvShippingMethod);
		tvPaymentMethod 		= (TextView) 		view.findViewById(R.id.tvPaymentMethod);

		etFirstname 			= (TextView)		view.findViewById(R.id.etFirstname);
		etLastname 				= (TextView)		view.findViewById(R.id.etLastname);
		etEmail					= (TextView)		view.findViewById(R.id.etEmail);
		etPhone 				= (TextView) 		view.findViewById(R.id.etPhone);
		etShippingFirstname 	= (TextView)		view.findViewById(R.id.etShippingFirstname);
		etShippingLastname 		= (TextView)		view.findViewById(R.id.etShippingLastname);
		etShippingAddress 		= (TextView)		view.findViewById(R.id.etShippingAddress);
		etShippingCity			= (TextView) 		view.findViewById(R.id.etShippingCity);
		etShippingZipcode		= (TextView) 		view.findViewById(R.id.etShippingZipcode);
		etShippingCountry 		= (TextView) 		view.findViewById(R.id.etShippingCountry);

		tvInvoiceFirstname		= (TextView) 		view.findViewById(R.id.tvInvoiceFirstname);
		tvInvoiceLastname		= (TextView)		view.findViewById(R.id.tvInvoiceLastname);
		tvInvoiceAddress		= (TextView)		view.findViewById(R.id.tvInvoiceAddress);
		tvInvoiceCity			= (TextView)		view.findViewById(R.id.tvInvoiceCity2);
		tvInvoiceZipcode		= (TextView)		view.findViewById(R.id.tvInvoiceZipcode);
		tvInvoiceCountry		= (TextView)		view.findViewById(R.id.tvInvoiceCountry);

		tvShoppingTotal			= (TextView)		view.findViewById(R.id.tvShoppingCart_TotalPrice);
		llSubTotalContainer 	= (LinearLayout)	view.findViewById(R.id.llShoppingSubTotalContainer);
		llProductList			= (LinearLayout)	view.findViewById(R.id.llProductList);

		cbCheckoutConditions	= (CheckBox) 		view.findViewById(R.id.cbCheckoutConditions);
		tvCheckoutConditions	= (TextView)		view.findViewById(R.id.tvCheckoutConditions);
		btnCheckout				= (Button)			view.findViewById(R.id.btnCheckout);

		// WebView
		wvCheckoutWebView		= (WebView)			view.findViewById(R.id.wvCheckoutWebView);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The listeners and the download are set up here rather than in onCreateView, so every
		// view field has already been looked up by this point.
		btnCheckout.setOnClickListener(this);
		tvCheckoutConditions.setOnClickListener(this);
		new createOrderTask(getActivity()).execute();
	}


	/**
	 * Must run on the UI thread after createOrderTask has filled mConfirmation, because it
	 * dereferences the customer, both addresses and the totals array without checks.
	 */
	private void buildOrderOverview() {

		etFirstname.setText(mConfirmation.getCustomer().getFirstName());
		etLastname.setText(mConfirmation.getCustomer().getLastName());
		etEmail.setText(mConfirmation.getCustomer().getEmail());
		etPhone.setText(mConfirmation.getCustomer().getPhone());

		etShippingFirstname.setText(mConfirmation.getShippingAddress().getFirstname());
		etShippingLastname.setText(mConfirmation.getShippingAddress().getLastname());
		etShippingAddress.setText(mConfirmation.getShippingAddress().getAddress_1());
		etShippingZipcode.setText(mConfirmation.getShippingAddress().getPostcode());
		etShippingCity.setText(mConfirmation.getShippingAddress().getCity());
		etShippingCountry.setText(mConfirmation.getShippingAddress().getCountry());

		tvInvoiceFirstname.setText(mConfirmation.getPaymentAddress().getFirstname());
		tvInvoiceLastname.setText(mConfirmation.getPaymentAddress().getLastname());
		tvInvoiceAddress.setText(mConfirmation.getPaymentAddress().getAddress_1());
		tvInvoiceCity.setText(mConfirmation.getPaymentAddress().getCity());
		tvInvoiceZipcode.setText(mConfirmation.getPaymentAddress().getPostcode());
		tvInvoiceCountry.setText(mConfirmation.getPaymentAddress().getCountry());

		// Takes the last totals entry as the grand total; buildTotalPriceList shows every entry
		// before it.
		tvShoppingTotal.setText(mConfirmation.getTotals()[mConfirmation.getTotals().length-1].getText());

		tvShippingMethod.setText(mConfirmation.getShippingMethod());
		tvPaymentMethod.setText(mConfirmation.getPaymentMethod());


		// When no immediate payment is needed, the button is relabelled, and onClick takes the
		// confirm-dialog path.
		if (!mConfirmation.isNeedsPaymentNow()) {
			btnCheckout.setText("Bestelling afronden");
		}
		// Products & Totals

		buildTotalPriceList();
		buildProductList();

	}


	/**
	 * Adds one row per subtotal to the container. With three totals, for example, indexes 0 and 1
	 * get rows and index 2 appears only as the grand total.
	 */
	private void buildTotalPriceList() {

		for (int i=0;i<mConfirmation.getTotals().length-1;i++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.row_checkout_totals, null);

			TextView totalName  = (TextView) view.findViewById(R.id.tvCheckoutTotalName);
			totalName.setText(mConfirmation.getTotals()[i].getTitle());

			TextView totalValue = (TextView) view.findViewById(R.id.tvCheckoutTotalValue);
			totalValue.setText(mConfirmation.getTotals()[i].getText());


			llSubTotalContainer.addView(view);
		}

	}


	private void buildProductList() {

		SharedPreferences getPrefs = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
		// Falls back to 0 when no size is stored, which puts "0.0" in the width and height
		// parameters below.
		int imageSize = getPrefs.getInt("images_size", 0);

		for (int i=0;i<mConfirmation.getProducts().length;i++) {

			View vi = getActivity().getLayoutInflater().inflate(R.layout.row_checkout_products, null);

			Confirmation.Product product = mConfirmation.getProducts()[i];

			TextView productname = (TextView) vi.findViewById(R.id.tvCheckoutName);
			productname.setTextColor(MCommerce_Utils.getInstance().getSecondaryColor());
			productname.setText(product.getName());
			TextView productQuantity = (TextView) vi.findViewById(R.id.tvCheckoutQuantity);
			productQuantity.setText("" + product.getQuantity());
			TextView productPrice = (TextView) vi.findViewById(R.id.tvCheckoutPrice);
			productPrice.setText(product.getPrice());
			TextView productOptions = (TextView) vi.findViewById(R.id.tvCheckoutOptions);
			productOptions.setText(product.getOptions());
			TextView productSubTotal = (TextView) vi.findViewById(R.id.tvCheckoutSubTotal);
			productSubTotal.setText(product.getTotal());

			// Image
			ImageView productImage = (ImageView) vi.findViewById(R.id.ivCheckoutImageView);

			// The size is a double, so a stored 200 is sent as "&width=160.0&height=160.0". The
			// base URL, image path and product image are concatenated in that order.
			MCommerce_Utils.sImageLoader.displayImage(getString(R.string.base_url)+getString(R.string.base_url_images)
					+ product.getImage()
					+"&width=" + (imageSize*0.8)
					+"&height=" + (imageSize*0.8) , productImage, MCommerce_Utils.sImageLoaderOptions);

			llProductList.addView(vi);

		}


	}



	/**
	 * The terms link opens a popup with the HTML terms, and the checkout button goes through the
	 * checkbox gate before choosing a path.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (v.getId() == R.id.tvCheckoutConditions) {

			LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.popup_terms_and_conditions, null, false);

			WebView wv = (WebView) view.findViewById(R.id.wvPopupTermsAndConditions);


			String termsAndConditions = MCommerce_Utils.getInstance().getAppConfig().getAccountToc();
			// Passes a null base URL, so the terms are rendered as inline HTML without fetching a
			// page.
			wv.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(view);

			AlertDialog alert = builder.create();
			alert.show();


		} else if (id == R.id.btnCheckout) {
			// Unless the conditions box is ticked, no dialog is shown and only the error toast
			// appears.
			if (cbCheckoutConditions.isChecked()) {

				final SPProgressDialog progressDialog = new SPProgressDialog(getActivity());
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.setCancelable(false);
				progressDialog.show();

				// Betaling direct
				if (mConfirmation.isNeedsPaymentNow()) {

					// Laad url in webview
					String checkoutUrl = getString(R.string.base_url) + "checkout/pay" + "?access_token=token_replacement".replace("token_replacement", "") + MCommerce_Utils.getAccessToken(getActivity());

					// The replace acts on the literal alone, so the URL built above ends in
					// "?access_token=" followed by the value from getAccessToken. From here on,
					// the WebView client shows and dismisses the progress dialog as each page
					// loads.
					wvCheckoutWebView.setVisibility(View.VISIBLE);
					wvCheckoutWebView.setWebViewClient(new MyWebViewClient(progressDialog));
					// JavaScript, zoom and wide-viewport settings apply only to this embedded
					// payment page.
					wvCheckoutWebView.getSettings().setJavaScriptEnabled(true);
					wvCheckoutWebView.getSettings().setBuiltInZoomControls(true);
					wvCheckoutWebView.getSettings().setSupportZoom(true);
					wvCheckoutWebView.getSettings().setUseWideViewPort(true);
					wvCheckoutWebView.getSettings().setLoadWithOverviewMode(true);
					wvCheckoutWebView.loadUrl(checkoutUrl);

				} else {
					// The confirm-dialog path submits the order only when the user presses Ok; the
					// negative button closes the dialog without sending anything.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle(getString(R.string.confirm_order));
					alertDialogBuilder.setMessage(mConfirmation.getConfirmText())
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Laad url voor orderbevestiging in achtergrond
							String checkoutUrl = getString(R.string.base_url) + "checkout/pay" + "?access_token=token_replacement";
							// This URL keeps the literal placeholder text, as ORDER_URL does,
							// while the direct-payment branch appends the token from getAccessToken.
							new ConfirmOrderTask(getActivity()).execute(checkoutUrl);
						}
					  })
					.setNegativeButton("Annuleren",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

					// The progress dialog is dismissed straight away on this path, because
					// ConfirmOrderTask shows its own dialog while it runs.
					progressDialog.dismiss();
				}


			} else {
				// Reached when the checkbox is unticked, whichever payment path would have been
				// taken.
				Toast.makeText(getActivity(), getString(R.string.checkout_conditions_error), Toast.LENGTH_LONG).show();
			}
		}
	}



	  /**
	   * Inner class, so its callbacks can hide the fragment's WebView and call checkoutSuccess
	   * directly.
	   */
	  class MyWebViewClient extends WebViewClient {

		  private SPProgressDialog mProgressDialog;


		  public MyWebViewClient(SPProgressDialog progressDialog) {
				mProgressDialog = progressDialog;
			}

		/**
		 * Cancels every page with a certificate error, so such a page never loads in the payment
		 * view.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		   // Pagina's met een ongeldig certificaat niet laden
		   handler.cancel();
		}

		  /**
		   * Handles each navigation itself and returns true. A return URL is never loaded; it only
		   * triggers the toast or checkoutSuccess and hides the WebView.
		   */
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {

			  if (isReturnUrl(url, FAILURE_URL)) {
				  Toast.makeText(getActivity(), getString(R.string.failure_order), Toast.LENGTH_LONG).show();
				  wvCheckoutWebView.setVisibility(View.GONE);
			  } else if (isReturnUrl(url, SUCCESS_URL)) {
				  checkoutSuccess();
				  // Verwijder webview
				  wvCheckoutWebView.setVisibility(View.GONE);
			  } else {
				  // Any other URL is loaded in this same WebView, so the payment flow stays inside
				  // the fragment.
				  view.loadUrl(url);
			  }
		   return true;
		  }


		/**
		 * Shows the progress dialog for each page, and repeats the return-URL check so a return
		 * URL reaching the page-load path is handled here as well.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			mProgressDialog.show();

			if (isReturnUrl(url, FAILURE_URL)) {
				  Toast.makeText(getActivity(), getString(R.string.failure_order), Toast.LENGTH_LONG).show();
				  wvCheckoutWebView.setVisibility(View.GONE);
			  } else if (isReturnUrl(url, SUCCESS_URL)) {
				  checkoutSuccess();
				  // Verwijder webview
				  wvCheckoutWebView.setVisibility(View.GONE);
			  }
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
		    super.onPageFinished(view, url);
		    // Pairs with the show call in onPageStarted, so the dialog stays up only while a page
		    // is loading.
		    mProgressDialog.dismiss();
		}
	}


	private static boolean isReturnUrl(String url, String returnUrl) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Uri expected = Uri.parse(returnUrl);
		// A relative URL has no scheme or host, so the null checks make it fail instead of
		// throwing.
		return uri.getScheme() != null && uri.getHost() != null
				&& uri.getScheme().equalsIgnoreCase(expected.getScheme())
				&& uri.getHost().equalsIgnoreCase(expected.getHost());
	}


	/**
	 * Shared by both checkout paths; it needs a live activity, because getActivity provides the
	 * preferences and the intent context.
	 */
	private void checkoutSuccess() {

		SharedPreferences getPrefs = getActivity().getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = getPrefs.edit();
		// Resets the stored badge_amount to 0 and commits it synchronously before the new activity
		// starts.
		editor.putInt("badge_amount", 0);
		editor.commit();


		// Maak nieuwe ShoppingCart
		MCommerce_Utils.tempShoppingCart = null;
		// Setting the cached cart to null and raising the update flag prompts the rest of the app
		// to build a new cart.
		MCommerce_Utils.getInstance().SHOPPINGCART_UPDATE_NEEDED = true;

		Intent intent = new Intent(getActivity(), SPTabController.class);
		// CLEAR_TOP removes the activities above an existing SPTabController instance, so the user
		// returns to it instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Toon succesvolle bestelling
		intent.putExtra(ORDER_DID_SUCCEED, true);
		startActivity(intent);

	}


	/**
	 * Only passes the result to the superclass; this fragment does nothing with it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Fetches and parses the confirmation on a worker thread, then builds the overview on the UI
	 * thread.
	 */
	class createOrderTask extends AsyncTask<Void, Void, Boolean> {

		private SPProgressDialog dialog;
		private Context mContext;

		public createOrderTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new SPProgressDialog(mContext);
			dialog.setMessage(getString(R.string.create_order_overview));
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... order) {

			boolean succeed = false;
			try {
				// The result is written to the fragment's mConfirmation field; buildOrderOverview
				// reads it in onPostExecute.
				String content = NetworkUtil.getContentFromUrl(PaymentMethodFragment.ORDER_URL);
				mConfirmation = ConfirmationHandler.parseConfirmation(content);

				succeed = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return succeed;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				buildOrderOverview();
			} else {
				Toast.makeText(getActivity(), "Kan order niet tonen", Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed on both outcomes.
			dialog.dismiss();


		}


	}


	/**
	 * AsyncTask to submit/confirm the order
	 */
	class ConfirmOrderTask extends AsyncTask<String, Void, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so each task instance owns one
		 * dialog.
		 */
		private SPProgressDialog mProgressDialog;

		private Context mContext;

		public ConfirmOrderTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new SPProgressDialog(mContext);
			mProgressDialog.setMessage(mContext.getString(R.string.progressing_order));
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];

			// The URL arrives as the only execute argument, and the raw response is reduced by
			// getRequestResult to a status string.
			return MCommerce_Utils.getRequestResult(NetworkUtil.getContentFromUrl(url));

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the exact string "200" counts as success; any other result string is shown to
			// the user as a toast.
			if (result.equals("200")) {
				checkoutSuccess();
			} else {
				Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
			}

			mProgressDialog.dismiss();

		}
	}


}
