/*
 * Takes the search intents this activity is launched with or handed later. A view intent forwards
 * the product id at the end of its data URI to DetailActivity. A search intent records the query
 * in recent suggestions and, when the network is up, runs a SearchService under a progress dialog.
 * The service's listener fills the list through showResults. The header text depends on
 * totalSearchResults, which showResults reads when it runs, so a total set through
 * setTotalSearchResults before the listener fires is the one shown. Row clicks open the product as
 * a fragment on tablets or as DetailActivity on phones.
 */
package nl.telsarex.mcommerce.activities;

import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;
import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.adapters.ProductPaginationAdapter;
import nl.telsarex.mcommerce.adapters.ProductSimpleCursorAdapter;
import nl.telsarex.mcommerce.fragments.DetailFragment;
import nl.telsarex.mcommerce.services.SearchService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.utilities.NetworkUtil;
import nl.telsarex.mcommerce.views.SPProgressDialog;

/**
 * Entry point for search intents. ACTION_VIEW opens the product of the intent's data URI,
 * ACTION_SEARCH records the query and runs a search. Other actions are ignored.
 */
public class SearchableActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Set from a string resource in onCreate, before getResults uses it as the dialog message;
     * being static, it is shared by every instance.
     */
    private static String SEARCH_PROGRESS = "";

    private TextView mTextView;

    private ListView mListView;

    private String query;

    /**
     * Row count of the latest result cursor, or 0 when there was no cursor.
     */
    private int count;
    /**
     * Chooses the header format in showResults and is passed to the pagination adapter.
     */
    private int totalSearchResults;
    /**
     * Stored size, halved on tablets by integer division, so 201 becomes 100.
     */
    private int imageSize;

    private ProductPaginationAdapter adapter;

    private SPProgressDialog mProgressDialog;

    private SearchResultListener myListener;

    /**
     * Callback for a finished search; the one built in getResults shows the cursor and then closes
     * the progress dialog.
     */
    public interface SearchResultListener {
        public void onComplete(MatrixCursor matrixCursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);

        SEARCH_PROGRESS = getString(R.string.search_progress);

        SharedPreferences prefs = getSharedPreferences(
                "MCommercePrefs", Context.MODE_PRIVATE);

        // Falls back to 0 when the preference has never been written.
        imageSize = prefs.getInt("images_size", 0);

        mTextView = (TextView) findViewById(R.id.text);

        mListView = (ListView) findViewById(R.id.list);

        mListView.setSelector(MCommerce_Utils.getInstance().getPressedState());

        ActionBarCompat.setDisplayHomeAsUpEnabled(this, true);

        if (MCommerce_Utils.isTablet(this))
            imageSize = imageSize / 2;

        // The launching intent gets the same handling as intents that reach this instance through
        // onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Intent productDetailIntent = new Intent(this, DetailActivity.class);

            productDetailIntent.setData(intent.getData());
            // The data is a product's URI, which ends in its id; DetailFragment reads "productId".
            productDetailIntent.putExtra("productId", (int) ContentUris.parseId(intent.getData()));

            startActivity(productDetailIntent);
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            // Kept in a field because showResults and updateCount put it in the header text.
            query = intent.getStringExtra(SearchManager.QUERY);

            // The authority must match the suggestions provider, and query-only mode stores a
            // single line, which is why the second argument below is null.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                    this, getString(R.string.suggestion_authority),
                    SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);

            suggestions.saveRecentQuery(query, null);

            getResults(query);
        }
    }

    private void getResults(String query) {
        // Offline, a toast is shown and showResults(null) counts 0 rows, so the no-results text
        // with the query appears.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network),
                    Toast.LENGTH_LONG).show();

            showResults(null);
        } else {
            // A new dialog for each search, held in the field that the listener later dismisses.
            mProgressDialog = new SPProgressDialog(this);

            mProgressDialog.setMessage(SEARCH_PROGRESS);

            mProgressDialog.show();

            myListener = new SearchResultListener() {

                @Override
                public void onComplete(MatrixCursor matrixCursor) {
                    // Results go into the list before the dialog is closed.
                    showResults(matrixCursor);

                    mProgressDialog.dismiss();
                }
            };

            // The service gets the query and reports back only through myListener.onComplete.
            SearchService s = new SearchService(this, myListener);
            s.setStartDelimeter(0);
            s.execute(query);
        }
    }

    /**
     * Only stores the total and does not redraw; the next showResults or updateCount picks it up.
     */
    public void setTotalSearchResults(int searchResults) {
        totalSearchResults = searchResults;
    }

    /**
     * Rebuilds the header from the given count, the stored total and the query, ending in a space.
     * For example, 40, 125 and "tas" give 40 van de 125 voor "tas" followed by a space. The count
     * field is not changed.
     */
    public void updateCount(int count) {
        String str = count + " van de " + totalSearchResults + " voor " + "\""
                + query + "\" ";

        mTextView.setText(str);
    }

    private void showResults(MatrixCursor matrixCursor) {
        // A null cursor is treated as an empty result.
        count = matrixCursor != null ? matrixCursor.getCount() : 0;

        if (count == 0)
            mTextView.setText(getString(R.string.no_results, query));
        else {
            String str;

            // A total of 20 or fewer uses the plural resource for the count. A larger total uses
            // the count-of-total form, for example 20 van de 57.
            if (totalSearchResults <= 20) {
                str = getResources().getQuantityString(
                        R.plurals.search_results, count, count)
                        + " " + "\"" + query + "\"";
            } else {
                str = count + " van de " + totalSearchResults + " voor "
                        + "\"" + query + "\" ";
            }

            mTextView.setText(str);

            // The four cursor columns are bound in order to the image, name, price and special
            // price views of each row.
            ProductSimpleCursorAdapter products = new ProductSimpleCursorAdapter(
                    this, R.layout.row_product_overview, matrixCursor,
                    new String[] { "image",
                            "name",
                            "formattedPrice",
                            "formattedSpecialPrice" },
                    new int[] { R.id.ivProductImage_Overview,
                            R.id.tvProductName_Overview,
                            R.id.tvProductPrice_Overview,
                            R.id.tvProductSpecialPrice_Overview });

            // Wraps the row adapter with the query and total, which it receives for paging through
            // results.
            adapter = new ProductPaginationAdapter(this, products, query,
                    totalSearchResults);

            mListView.setAdapter(adapter);
            // The click listener is set only when there are rows to click.
            mListView.setOnItemClickListener(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The cart item is both hidden and disabled on this screen.
        menu.findItem(R.id.menu_shoppingcart).setVisible(false);
        menu.findItem(R.id.menu_shoppingcart).setEnabled(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the menu is always shown as created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        final int itemID = item.getItemId();

        // Home goes back rather than up to a parent screen.
        if (itemID == android.R.id.home)
            onBackPressed();
        else if (itemID == R.id.menu_search) {
            onSearchRequested();
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Expects the row root to be a RelativeLayout and the name view's tag to hold the id as a
        // numeric String. A non-numeric tag makes parseInt throw NumberFormatException.
        RelativeLayout relative = (RelativeLayout) view;
        View productName = relative
                .findViewById(R.id.tvProductName_Overview);

        String productId = (String) productName.getTag();

        if (MCommerce_Utils.isTablet(this)) {
            Bundle bundle = new Bundle();

            bundle.putInt("productId", Integer.parseInt(productId));

            Fragment detailFragment = new DetailFragment();

            detailFragment.setArguments(bundle);

            // On tablets the detail replaces the content of flDetailView, and the back stack entry
            // lets Back restore the previous detail.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            fragmentTransaction.replace(R.id.flDetailView, detailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("productId", Integer.parseInt(productId));
            // Marks the detail screen as opened from search results.
            intent.putExtra("fromSearch", true);
            startActivity(intent);
        }
    }
}
