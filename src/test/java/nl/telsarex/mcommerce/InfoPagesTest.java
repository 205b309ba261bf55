/*
 * Robolectric tests that open the FAQ, contact and content pages from the tab screen's options
 * menu and check what they load and which intents their buttons start. Pages load asynchronously,
 * so each check waits through AppHost.waitUntil with a 10 s limit. The helpers click and questions
 * lay the FAQ list out first so its rows exist as child views. startHeld and runHeld work as a
 * pair: the first holds AsyncTasks in a paused executor so a screen can be turned or left
 * mid-load, and the second restores immediate execution and drains what was held.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.MultipaneInfoActivity;
import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.SixpackInfoActivity;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Issue 14: the FAQ, contact and content pages from the tab screen's menu, and the free package's banner. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	@Test
	public void faqListsTheCategoriesAndOpensOne() {
		SPTabController tabs = AppHost.startApp(true);
		shadowOf(tabs).clickMenuItem(R.id.menu_faq);
		Activity faq = AppHost.follow(WrapperSinglePaneActivity.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.elvFAQ);
		// The adapter is set once the categories arrive; two are expected.
		AppHost.waitUntil("the FAQ categories", 10000, () -> list.getExpandableListAdapter() != null);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Without a layout pass the list has no row views for texts or getChildAt to find.
		AppHost.layOut(list);
		assertTrue(AppHost.texts(list).contains("Verzenden en retour"));
		// Flat position 0 is the first category's row; tapping it expands the category, whose
		// three questions load afterwards.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppHost.waitUntil("the questions", 10000, () -> list.getExpandableListAdapter().getChildrenCount(0) == 3);
		assertTrue(list.isGroupExpanded(0));
		AppHost.layOut(list);
		assertTrue(AppHost.texts(list).contains("Hoe plaats ik een bestelling?"));

		// A tapped question's answer stays with it while its category closes, the other opens and it reopens.
		click(list, 2);
		click(list, 0);
		click(list, 1);
		AppHost.waitUntil("the second category's questions", 10000, () -> list.getExpandableListAdapter().getChildrenCount(1) == 2);
		assertEquals("Wat kost verzenden?|Hoe stuur ik iets terug?|", questions(list));
		click(list, 0);
		// Position 0 reopens the first category above the second, and its second question must
		// still be marked "+" for its open answer.
		assertEquals("Hoe plaats ik een bestelling?|Kan ik bestellen zonder account?+|Hoe gebruik ik een kortingscode?|"
				+ "Wat kost verzenden?|Hoe stuur ik iets terug?|", questions(list));
	}

	/** Taps the row at the flat position, as the user would. */
	private static void click(ExpandableListView list, int position) {
		AppHost.layOut(list);
		// Passing the laid-out row, its flat position and its id lets ExpandableListView tell a
		// group from a child, as it does for a real tap.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/** The questions on screen in order, each followed by "+" when its answer shows. */
	private static String questions(ExpandableListView list) {
		AppHost.layOut(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView question = (TextView) list.getChildAt(i).findViewById(R.id.tvFaqRowQuestion);
			// Category rows have no question view and are skipped, so the string lists questions
			// only.
			if (question != null) {
				boolean open = list.getChildAt(i).findViewById(R.id.rlFaqAnswerContainer).getVisibility() == View.VISIBLE;
				sb.append(question.getText()).append(open ? "+|" : "|");
			}
		}
		return sb.toString();
	}

	@Test
	public void contactShowsTheShopAndItsButtonsStartTheirIntents() {
		SPTabController tabs = AppHost.startApp(false);
		shadowOf(tabs).clickMenuItem(R.id.menu_contactinfo);
		Activity contact = AppHost.follow(WrapperSinglePaneActivity.class);
		// Waits on the shop name only; the other fields are read once it matches.
		AppHost.waitUntil("the contact data", 10000, () -> text(contact, R.id.tvContactShopName).equals("FCE Online"));
		assertTrue(text(contact, R.id.tvContactShopAddress).contains("Stationsplein 12"));

		contact.findViewById(R.id.btnContactCall).performClick();
		// The call button's dial intent arrives wrapped and is read from EXTRA_INTENT, while the
		// e-mail and website intents start directly. getNextStartedActivity takes each intent
		// once, so every click is read before the next.
		Intent dial = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:030 123 4567", dial.getData().toString());
		contact.findViewById(R.id.btnContactEmail).performClick();
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("info@fceonline.nl", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		contact.findViewById(R.id.btnContactWebsite).performClick();
		Intent web = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.fceonline.nl/", web.getDataString());
	}

	@Test
	public void contactTurnedWhileLoadingAndWithoutItsData() {
		SPTabController tabs = AppHost.startApp(false);
		shadowOf(tabs).clickMenuItem(R.id.menu_contactinfo);
		// The executor holds the page's request, so its loading dialog is still up when the
		// activity is recreated.
		PausedExecutorService requests = new PausedExecutorService();
		ActivityController<WrapperSinglePaneActivity> contact = startHeld(requests);
		// Turned while loading: the first screen's dialog goes with it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		contact.recreate();
		// recreate destroys the first activity, and its dialog must have been dismissed with it.
		assertFalse(loading.isShowing());
		// The connection drops before the data comes: no empty e-mail or website button.
		AppHost.stopServer();
		runHeld(requests);
		Activity shown = contact.get();
		assertEquals(View.GONE, shown.findViewById(R.id.btnContactEmail).getVisibility());
		assertEquals(View.GONE, shown.findViewById(R.id.btnContactWebsite).getVisibility());
	}

	/** Starts the activity the app asked for last with its AsyncTasks held in requests. */
	private static ActivityController<WrapperSinglePaneActivity> startHeld(PausedExecutorService requests) {
		// Must be set before setup, because setup runs the lifecycle callbacks that start the
		// page's AsyncTask.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		// The intent the menu click recorded on the application, used here in place of
		// AppHost.follow so the executor is swapped first.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(WrapperSinglePaneActivity.class, intent).setup();
	}

	/** Lets the held AsyncTasks run, and later ones run at once. */
	private static void runHeld(PausedExecutorService requests) {
		// Restored before draining, so tasks started while the held ones finish run at once
		// instead of waiting in the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.runAll();
		// Results the tasks post back to the main thread are delivered only when its looper idles.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void contentPageShowsItsHtmlAndTheFreeBannerOpensTheInfoScreen() {
		SPTabController tabs = AppHost.startApp(false);
		Menu menu = shadowOf(tabs).getOptionsMenu();
		MenuItem item = null;
		StringBuilder titles = new StringBuilder();
		// Every title is gathered for the failure message, and the item titled Algemene
		// voorwaarden is kept for the two selections below.
		for (int i = 0; i < menu.size(); i++) {
			titles.append(menu.getItem(i).getTitle()).append('|');
			if ("Algemene voorwaarden".equals(String.valueOf(menu.getItem(i).getTitle()))) {
				item = menu.getItem(i);
			}
		}
		assertTrue(titles.toString(), titles.toString().contains("Over ons|") && titles.toString().contains("Verzending|"));
		assertNotNull(item);
		// Left at once, before its request starts: its loading dialog goes with it.
		tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		PausedExecutorService requests = new PausedExecutorService();
		ActivityController<WrapperSinglePaneActivity> left = startHeld(requests);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The page is destroyed before its request is allowed to run, so the request finishes with
		// no live screen.
		left.pause().stop().destroy();
		assertFalse(loading.isShowing());
		runHeld(requests);

		tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		Activity page = AppHost.follow(WrapperSinglePaneActivity.class);
		// The support library wraps the fragment's WebView in a frame of its own.
		WebView web = (WebView) ((ViewGroup) ((WrapperSinglePaneActivity) page).getSupportFragmentManager()
				.findFragmentById(R.id.root_container).getView()).getChildAt(0);
		// The fragment hands its HTML to loadDataWithBaseURL once loaded, and the shadow records
		// the last call.
		AppHost.waitUntil("the page", 10000, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Je hebt 14 dagen bedenktijd."));

		View banner = page.findViewById(R.id.ivAdvertisementBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		Activity info = AppHost.follow(SixpackInfoActivity.class);
		info.findViewById(R.id.btnTwitter).performClick();
		Intent twitter = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals(info.getString(R.string.sixpack_twitter), twitter.getDataString());
		info.findViewById(R.id.btnMail).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(info.getString(R.string.sixpack_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		info.findViewById(R.id.btnClosure).performClick();
		assertTrue(info.isFinishing());

		// Turned, the info screen (and the tablet's one) shows its page once.
		Activity turned = Robolectric.buildActivity(SixpackInfoActivity.class, info.getIntent()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.flInfoContainer)).getChildCount());
		turned = Robolectric.buildActivity(MultipaneInfoActivity.class, info.getIntent()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.rlInfoSixpackContainer)).getChildCount());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
