/*
 * Lists the top-level product categories from a content provider and opens a category when it is
 * tapped. Once the activity exists, onActivityCreated calls initCategoriesListView, which binds an
 * adapter with no cursor yet and starts a loader. The loader's cursor is swapped into the adapter
 * when loading finishes and removed on reset. A tap reads the id, name and count back from the
 * row's views and passes them to the host activity, which must be an SPTabController.
 */
package nl.telsarex.mcommerce.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.adapters.CategorySimpleCursorAdapter;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.utilities.Log;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class ShopFragment extends Fragment implements android.widget.AdapterView.OnItemClickListener {
    private CategorySimpleCursorAdapter mAdapter;
    private ListView mLvCategories;
    /**
     * This id is used both for initLoader and to match results in onLoadFinished.
     */
    private final static int LOADER_ID = 0;
    private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    public ShopFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // This logs only on a fresh creation, not when state is being restored.
            Log.e("" + getClass(), "oncreate SHop");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_shop, container, false);
        mLvCategories = (ListView) layout.findViewById(R.id.lvCategoryOverview);
        mLvCategories.setSelector(MCommerce_Utils.getInstance().getPressedState());
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run here rather than in onCreateView because getActivity and getLoaderManager need
        // the activity to be attached.
        mLvCategories.setOnItemClickListener(this);
        initCategoriesListView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void initCategoriesListView() {

        final Uri queryUri = DatabaseScheme.Categories.CONTENT_URI;

        // The adapter starts with a null cursor until the loader delivers one; each column name is
        // bound by position to the view id at the same index.
        mAdapter = new CategorySimpleCursorAdapter(getActivity(), R.layout.row_category_children_overview, null, new String[]{
                /* category name */"cat_name",
                /* category id */"_id",
                /* category count */"cat_product_count",
                /* category image */"cat_image"}, new int[]{
                /* category name */R.id.tvCategoryName,
                /* category id */R.id.tvCategoryId,
                /* category count */R.id.tvCategoryProductCount,
                /* category image */R.id.ivCategoryImage});

        mLvCategories.setAdapter(mAdapter);

        mCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Top-level categories only
                return new CursorLoader(getActivity(), queryUri, null, "cat_parent = ?",
                        new String[]{"0"}, "cat_order ASC, cat_name ASC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // Only the loader with LOADER_ID updates the adapter; any other id is ignored.
                switch (loader.getId()) {
                    case LOADER_ID:
                        // The loader owns the cursor, and swapCursor returns the old one without
                        // closing it.
                        mAdapter.swapCursor(cursor);
                        mAdapter.notifyDataSetChanged();
                        break;
                }

            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                // The reference is dropped so the adapter stops using a cursor the loader is about
                // to release.
                mAdapter.swapCursor(null);
                mAdapter.notifyDataSetChanged();

            }
        };

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, and delivers its current data again instead of querying afresh.
        getLoaderManager().initLoader(LOADER_ID, null, mCallbacks);


    }

    /**
     * Values come from the row's text views rather than the cursor; the id text is parsed as an
     * int, so "12" becomes 12, and non-numeric text throws NumberFormatException.
     */
    public void onItemClick(AdapterView<?> av, View v, int pos, long arg) {

        TextView row_tvId = (TextView) v.findViewById(R.id.tvCategoryId);
        String id = row_tvId.getText().toString();
        TextView row_tvName = (TextView) v.findViewById(R.id.tvCategoryName);
        String title = row_tvName.getText().toString();
        TextView row_tvCount = (TextView) v.findViewById(R.id.tvCategoryProductCount);
        String count = row_tvCount.getText().toString();
        ((SPTabController) getActivity()).loadCategory(Integer.parseInt(id), title, count, false);

    }

}
