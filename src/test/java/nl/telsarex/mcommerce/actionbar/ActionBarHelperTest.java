/*
 * Drives the cart badge through SPTabController.updateBadge and checks both the count kept in the
 * "MCommercePrefs" preferences and the badge view of the activity's ActionBarHelper, so that the
 * stored number and the shown text stay in step.
 */
package nl.telsarex.mcommerce.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import nl.telsarex.mcommerce.activities.SPTabController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cart badge: adding goes onto the stored count, a reset replaces it, 0 hides the badge. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {

	@Test
	public void updateBadgeAddsOrResetsTheStoredCount() {
		SPTabController activity = Robolectric.buildActivity(SPTabController.class).create().get();
		SharedPreferences prefs = activity.getSharedPreferences("MCommercePrefs", 0);
		// Seeds a count of 2 first, so the next call can show that it adds onto the stored value:
		// 2 + 3 gives 5.
		prefs.edit().putInt("badge_amount", 2).commit();
		// The helper comes from the activity cast to ActionBarActivity, and the test reads its
		// badge view directly.
		ActionBarHelper helper = ((ActionBarActivity) activity).getActionBarHelper();

		// As DetailFragment does after adding 3 to the cart.
		activity.updateBadge(3, false);
		assertEquals(5, prefs.getInt("badge_amount", 0));
		assertEquals("5", helper.badge.getText().toString());
		assertTrue(helper.badge.isShown());

		// As after an order: the count starts again at 0 and the badge hides.
		activity.updateBadge(0, true);
		assertEquals(0, prefs.getInt("badge_amount", 0));
		assertFalse(helper.badge.isShown());

		// A reset with a non-zero amount stores that amount as it is, 4 and not 0 + 4, and shows
		// the badge again.
		activity.updateBadge(4, true);
		assertEquals(4, prefs.getInt("badge_amount", 0));
		assertTrue(helper.badge.isShown());
	}
}
