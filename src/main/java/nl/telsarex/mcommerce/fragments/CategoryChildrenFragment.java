/*
 * Lists the subcategories of one category, read from the local Categories table by parent id, and
 * hands a tapped row back to the hosting SPTabController. The title is read from the arguments in
 * onCreate, and the parent id in onActivityCreated, which is also when the query runs.
 */
package nl.telsarex.mcommerce.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.adapters.CategorySimpleCursorAdapter;
import nl.telsarex.mcommerce.models.DatabaseScheme;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class CategoryChildrenFragment extends ListFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "CategoryChildrenFragment";

	private String title;

	private TextView tvCategoryOverviewTitle;
	private ListView lvCategoryChildrenOverviewList;

	/**
	 * Static, so one value is shared by all instances, and each onActivityCreated overwrites it.
	 */
	public static int CATEGORY_ID;

	private CategorySimpleCursorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		// Shows the up affordance only when the back stack holds at least one entry to return to.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() >= 1) {
			ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category_children_overview, container, false);

		tvCategoryOverviewTitle = (TextView) view.findViewById(R.id.tvCategoryOverviewTitle);
		lvCategoryChildrenOverviewList = (ListView) view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a "categoryId" argument the parent is 0, so the rows whose cat_parent is "0" are
		// listed.
		CATEGORY_ID = getArguments().getInt("categoryId", 0);
		tvCategoryOverviewTitle.setText(title);
		lvCategoryChildrenOverviewList = getListView();
		lvCategoryChildrenOverviewList.setSelector(MCommerce_Utils.getInstance().getPressedState());

		Uri queryUri = DatabaseScheme.Categories.CONTENT_URI;
        // The id is passed as a text selection argument. Because loadInBackground is called
        // directly, the query runs synchronously on the calling thread.
        CursorLoader cLoader = new CursorLoader(getActivity(),queryUri,null,"cat_parent = ?",new String[]{""+CATEGORY_ID},null);
        Cursor cursor = cLoader.loadInBackground();
		mAdapter = new CategorySimpleCursorAdapter(getActivity(), R.layout.row_category_children_overview, cursor,
				new String[] { "cat_name", "_id", "cat_product_count", "cat_image" },
				new int[] { R.id.tvCategoryName, R.id.tvCategoryId, R.id.tvCategoryProductCount,R.id.ivCategoryImage });
		setListAdapter(mAdapter);
		lvCategoryChildrenOverviewList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> l, View view, int position, long id) {
		TextView tvCategoryId = (TextView) view.findViewById(R.id.tvCategoryId);
		String titleString = ((TextView) view.findViewById(R.id.tvCategoryName)).getText().toString();
		// Id, name and product count are read back from the TextViews that the adapter bound from
		// _id, cat_name and cat_product_count. parseInt throws if the id text is not a number, and
		// the cast requires the host activity to be an SPTabController.
		String categoryId = (String) tvCategoryId.getText();
		String categoryCount = ((TextView) view.findViewById(R.id.tvCategoryProductCount)).getText().toString();

		((SPTabController) getActivity()).loadCategory(Integer.parseInt(categoryId), titleString, categoryCount, false);
	}
}
