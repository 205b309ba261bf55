/*
 * Tests EndlessAdapter through a small subclass whose loading is under the test's control:
 * cacheInBackground decides whether more pages follow, and appendCachedData adds two rows to the
 * wrapped ArrayAdapter. Asking for the pending row's view starts a load. The tests then poll with
 * AppHost.waitUntil until the wrapped adapter changes, rather than expecting the load to be done
 * when getView returns.
 */
package nl.telsarex.mcommerce.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import nl.telsarex.mcommerce.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product lists page on: a pending last row, whose display loads and appends the next page. */
@RunWith(RobolectricTestRunner.class)
public class EndlessAdapterTest {

	/** Pages of two rows out of a total; a null total makes the load fail. */
	private static class Pages extends EndlessAdapter {
		final ArrayAdapter<String> rows;
		final Integer total;
		final View pending;
		/**
		 * Counts successful loads; it also names the rows each page appends, p1 and q1 and then p2
		 * and q2.
		 */
		int loads;

		Pages(Context context, Integer total) {
			super(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>(Arrays.asList("a", "b"))));
			// Keeps the wrapped adapter so the test can count the real rows apart from the pending
			// row.
			this.rows = (ArrayAdapter<String>) getWrappedAdapter();
			this.total = total;
			this.pending = new View(context);
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			return pending;
		}

		@Override
		protected boolean cacheInBackground() throws Exception {
			if (total == null) {
				throw new Exception("no network");
			}
			loads++;
			// With total 6, the first load sees 2 rows, and 2 + 2 < 6 is true, so more may follow.
			// The second load sees 4 rows, and 4 + 2 < 6 is false, so the pending row goes.
			return rows.getCount() + 2 < total;
		}

		@Override
		protected void appendCachedData() {
			// Skipped after a failed load, so the failure test can check that no rows were added.
			if (total != null) {
				rows.add("p" + loads);
				rows.add("q" + loads);
			}
		}
	}

	@Test
	public void pendingRowLoadsAndAppendsUntilTheEnd() {
		Context context = RuntimeEnvironment.getApplication();
		final Pages pages = new Pages(context, 6);
		ViewGroup parent = new FrameLayout(context);

		// Two real rows plus the pending row at index 2, which is not enabled.
		assertEquals(3, pages.getCount());
		assertFalse(pages.isEnabled(2));
		// The pending row's view is getPendingView's view, and asking for it starts the first
		// load.
		assertSame(pages.pending, pages.getView(2, null, parent));
		AppHost.waitUntil("first page", 5000, () -> pages.rows.getCount() == 4);
		// More may follow: the pending row is still there.
		assertEquals(5, pages.getCount());
		// The first appended row takes the pending row's old index.
		assertEquals("p1", pages.getItem(2));

		pages.getView(4, null, parent);
		AppHost.waitUntil("last page", 5000, () -> pages.rows.getCount() == 6);
		assertEquals(6, pages.getCount());
		// Showing the new pending row at index 4 caused exactly one more load.
		assertEquals(2, pages.loads);
	}

	@Test
	public void failedLoadDropsThePendingRow() {
		Context context = RuntimeEnvironment.getApplication();
		final Pages pages = new Pages(context, null);
		pages.getView(2, null, new FrameLayout(context));
		// An exception thrown in cacheInBackground ends paging: the count drops from 3 to the 2
		// wrapped rows, with nothing appended.
		AppHost.waitUntil("failed load", 5000, () -> pages.getCount() == 2);
		assertEquals(2, pages.rows.getCount());
	}
}
