/*
 * Robolectric test of search started from the tab screen's menu. SearchableActivity is fed the
 * intents the search framework would send: ACTION_SEARCH for a query and ACTION_VIEW for a chosen
 * suggestion. The header, paging, product screens and suggestion provider are all checked in one
 * run, with each asynchronous step polled through AppHost.waitUntil.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.DetailActivity;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.SearchableActivity;
import nl.telsarex.mcommerce.models.DatabaseScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search from the tab screen: paged results, a result's product (tapped or viewed), the recent-query suggestion and no results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** What the search manager sends SearchableActivity once the user submits a query. */
	private static SearchableActivity search(String query) {
		// Built as an explicit intent that carries the query in SearchManager.QUERY.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchableActivity.class)
				.putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(SearchableActivity.class, intent).setup().get();
	}

	private static String header(SearchableActivity activity) {
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void searchPagesOpensAResultAndSuggestsTheQuery() {
		SPTabController tabs = AppHost.startApp(false);
		shadowOf(tabs).clickMenuItem(R.id.menu_search);

		SearchableActivity results = search("katoen");
		// The first page holds 20 of the 31 matches.
		AppHost.waitUntil("the results", 15000, () -> header(results).startsWith("20 van de 31"));
		assertEquals("20 van de 31 voor \"katoen\" ", header(results));
		ListView list = (ListView) results.findViewById(R.id.list);
		// Scrolling onto the loading row fetches the next 11.
		list.getAdapter().getView(20, null, list);
		AppHost.waitUntil("the next page", 15000, () -> header(results).startsWith("31 van de 31"));

		View row = list.getAdapter().getView(0, null, list);
		// The first result's name is kept to recognise its product screen below.
		String name = ((TextView) row.findViewById(R.id.tvProductName_Overview)).getText().toString();
		assertTrue(((TextView) row.findViewById(R.id.tvProductPrice_Overview)).getText().toString().startsWith("€ "));
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		DetailActivity detail = AppHost.follow(DetailActivity.class);
		// The detail screen is told it came from search.
		assertTrue(detail.getIntent().getBooleanExtra("fromSearch", false));
		AppHost.waitUntil("the product", 15000, () -> AppHost.texts(detail.getWindow().getDecorView()).contains(name));

		// A suggestion that sends VIEW with the product's URI opens that product as well.
		Uri product = Uri.withAppendedPath(DatabaseScheme.Products.CONTENT_URI, (String) row.findViewById(R.id.tvProductName_Overview).getTag());
		Robolectric.buildActivity(SearchableActivity.class, new Intent(Intent.ACTION_VIEW, product)).setup();
		DetailActivity viewed = AppHost.follow(DetailActivity.class);
		AppHost.waitUntil("the viewed product", 15000, () -> AppHost.texts(viewed.getWindow().getDecorView()).contains(name));

		// Typing "kat" in the search box asks the suggestion provider as the search UI does.
		Uri uri = Uri.parse("content://" + results.getString(R.string.suggestion_authority) + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// The selection args carry the typed text, and a stored earlier query that starts with it
		// comes back in SUGGEST_COLUMN_QUERY.
		Cursor suggestions = results.getContentResolver().query(uri, null, " ?", new String[] { "kat" }, null);
		assertTrue(suggestions.moveToFirst());
		assertEquals("katoen", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
		suggestions.close();

		SearchableActivity none = search("zijde");
		// A query with no matches replaces the count header with the no-results text.
		AppHost.waitUntil("no results", 15000, () -> header(none).equals("Geen resultaten voor \"zijde\""));
	}
}
