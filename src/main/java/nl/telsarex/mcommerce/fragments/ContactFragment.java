package nl.telsarex.mcommerce.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the contact information off the shop.
 * <p/>
 * This fragment is shown after clicking on the 'Info app' in the navigation
 * drawer and then on 'Contact'.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {

    /**
     * Subject line placed in EXTRA_SUBJECT when the email button starts a new message.
     */
    private static String EMAIL_SHOP_SUBJECT = "Vraag via Android app";
    /**
     * Chooser title for the dial intent in onClick.
     */
    private static String INTENT_TITLE_PHONE = "bellen";

    private String address, call, email, website, name, logo;
    private TextView tvAddress, tvName;
    private Button btnContactCall, btnContactEmail, btnContactWebsite;
    private ImageView ivLogo;
    private SPProgressDialog pd = null;

    // Logo size in pixels
    private int mLogoSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown before the fetch starts and dismissed in onPostExecute, so it covers the whole
        // download; onDestroy dismisses it when the screen goes first.
        pd = new SPProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loading));
        pd.show();

        // Show back button in actionbar.
        ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);

        // Calculate the logo size in pixels.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // 200 dp converted to pixels for the logo request, e.g. density 1.5 gives 300 and density
        // 2.0 gives 400. It must be set before the task starts, because the logo URL reads it.
        mLogoSize = (int) (200 * metrics.density);

        // Build the URL string from where to retrieve the contact information.
        String url = new StringBuilder().append(getString(R.string.base_url)).append("contact")
                .append("?access_token=token_replacement").toString();

        // Start the AsyncTask to retrieve the contact information.
        new RetrieveContactTask().execute(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create and retrieve the view from the layout XML.
        View v = inflater.inflate(R.layout.activity_info_app, container, false);

        // Retrieve the components.
        btnContactCall = (Button) v.findViewById(R.id.btnContactCall);
        btnContactEmail = (Button) v.findViewById(R.id.btnContactEmail);
        btnContactWebsite = (Button) v.findViewById(R.id.btnContactWebsite);
        ivLogo = (ImageView) v.findViewById(R.id.ivContactShopImage);
        tvName = (TextView) v.findViewById(R.id.tvContactShopName);
        tvAddress = (TextView) v.findViewById(R.id.tvContactShopAddress);

        // Only the shop name takes the configured secondary colour.
        tvName.setTextColor(MCommerce_Utils.getInstance().getSecondaryColor());
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here because onCreateView has already assigned the buttons by
        // this point.
        btnContactCall.setOnClickListener(this);
        btnContactEmail.setOnClickListener(this);
        btnContactWebsite.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog must not outlive its activity; dismissing it again in onPostExecute does
        // nothing.
        pd.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One listener serves all three buttons, so the view id selects the action.
        if (id == R.id.btnContactCall) {
            // Call button was pressed, start an intent to call the
            // phonenumber.
            // Let the user choose by which app the phonenumber needs to be
            // called.
            Intent phoneIntent = new Intent(android.content.Intent.ACTION_DIAL,
                    Uri.parse("tel:" + btnContactCall.getText().toString()));
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // The number is read back from the button text that onPostExecute set.
            startActivity(Intent.createChooser(phoneIntent, INTENT_TITLE_PHONE));
        } else if (id == R.id.btnContactEmail) {
            // Email button was pressed, start an intent to send email to the
            // shop.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL expects an array of addresses, even for a single recipient.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{btnContactEmail.getText().toString()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EMAIL_SHOP_SUBJECT);
            startActivity(emailIntent);
        } else if (id == R.id.btnContactWebsite) {
            // Website button was pressed, start an intent to open the
            // specified URL.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(btnContactWebsite.getText()
                    .toString()));
            startActivity(viewIntent);
        }
    }

    /**
     * AsyncTask that retrieves the contact information off the shop in a
     * background thread.
     */
    class RetrieveContactTask extends AsyncTask<String, Void, Void> {

        /**
         * Retrieve the contact information from the specified URL.
         *
         * @param urls The contact url to retrieve the contact information from.
         */
        protected Void doInBackground(String... urls) {
            try {
                // Get the JSON from the given URL.
                String contact = NetworkUtil.getContentFromUrl(urls[0]);
                // Create a JSON object from the JSON string.
                JSONObject jObject = new JSONObject(contact);
                // A missing "contact" object or key throws JSONException. Every assignment after
                // that point is skipped, so those fields stay null.
                JSONObject con = jObject.getJSONObject("contact");

                // Save the 'data'.
                name = con.getString("shop_title");
                address = con.getString("address");
                // A JSON null phone value comes back as the text "null", which onPostExecute
                // checks for.
                call = con.getString("phone");
                email = con.getString("email");
                website = con.getString("website");
                try {
                    // getString throws IllegalStateException if the fragment is detached while
                    // this runs off the main thread. In that case logo stays null and the text
                    // fields remain as they were already set.
                    logo = new StringBuilder().append(getString(R.string.base_url))
                            .append(getString(R.string.base_url_images)).append(con.getString("logo"))
                            .append("&width=").append(mLogoSize).append("&height=").append(mLogoSize).toString();
                } catch (IllegalStateException exception) {
                    exception.printStackTrace();
                }
            } catch (JSONException e) {
                // JSON ERROR
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The retrieving of the contact information has finished. Update UI on
         * the mainthread and set the information.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Set the retrieved information.
            tvName.setText(name);
            tvAddress.setText(address);

            // Dont show call button when there is no phonenumber.
            if (call == null || call.equals("null")) {
                // Phone number is not set, hide button.
                btnContactCall.setVisibility(View.GONE);
            } else {
                // Phone number is set, show button.
                btnContactCall.setText(call);
            }

            // Like the phone, these buttons show only with a value. onClick uses their text as the
            // address and the URL.
            if (email == null || email.equals("null")) {
                btnContactEmail.setVisibility(View.GONE);
            } else {
                btnContactEmail.setText(email);
            }
            if (website == null || website.equals("null")) {
                btnContactWebsite.setVisibility(View.GONE);
            } else {
                btnContactWebsite.setText(website);
            }

            // logo may be null if building the URL failed.
            MCommerce_Utils.sImageLoader.displayImage(logo, ivLogo, MCommerce_Utils.sImageLoaderOptions);

            pd.dismiss();
        }
    }
}
