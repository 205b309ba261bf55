package nl.telsarex.mcommerce.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.viewpagerindicator.R;

import java.util.Map;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

/**
 * Fragment that shows the info pages of the shop.
 * <p/>
 * This fragment is shown after clicking on the 'Info app' in the navigation
 * drawer and then on one of the items.
 */
public class ContentPageFragment extends Fragment {

    private WebView mWebView;

    private int contentId;
    private SPProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show back button in actionbar.
        ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);

        String title = getActivity().getIntent().getStringExtra("title");

        if (title != null) {
            Map contentPages = MCommerce_Utils.getInstance().getAppConfig().getContentPages();
            // The title must be a key in contentPages. The cast unboxes the mapped value, so an
            // absent key cannot be turned into an int.
            contentId = (Integer) contentPages.get(title);
        } else {
            // Without a title, the id comes from the "content_id" extra, which defaults to 0.
            contentId = getActivity().getIntent().getIntExtra("content_id", 0);
        }

        // Create progressdialog
        mProgressDialog = new SPProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        // This dialog is shown once in onCreate and is dismissed the first time a page load
        // finishes, or in onDestroy when the screen goes first.
        mProgressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is the fragment's whole view, with no layout XML.
        mWebView = new WebView(getActivity());

        return mWebView;
    }

    @Override
    public void onResume() {
        // The page is fetched again on every resume, not only on the first one.
        super.onResume();

        // Retrieve the content page.
        new RetrieveContentPageTask().execute(contentId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog must not outlive its activity; dismissing it again in onPostExecute does
        // nothing.
        mProgressDialog.dismiss();
    }

    /**
     * AsyncTask that retrieves the content page in a background thread.
     */
    private class RetrieveContentPageTask extends AsyncTask<Integer, Void, String> {

        private String baseUrl;

        /**
         * Runs on the main thread in execute, while the fragment is attached.
         */
        protected void onPreExecute() {
            baseUrl = getString(R.string.base_url);
        }

        /**
         * Runs off the main thread, possibly after the fragment has left, so it reads no
         * resources.
         */
        protected String doInBackground(Integer... params) {
            String url = new StringBuilder().append(baseUrl).append("contentpages/")
                    .append(params[0]).append("?access_token=token_replacement").toString();

            return NetworkUtil.getContentFromUrl(url);
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Escape percent signs; the HTML shows them as written.
            String r = result.replaceAll("%", "&#037;");

            // Set the html text, read as it is (not URL-encoded), so '#' and accents show whole.
            mWebView.loadDataWithBaseURL(null, r, "text/html", "UTF-8", null);

            // Done, dismiss the progressdialog.
            mProgressDialog.dismiss();
        }
    }
}
