/*
 * Drives the account screens under Robolectric through AppHost. Each test starts the app, opens
 * the account flow from the tab screen's menu and follows every WrapperSinglePaneActivity that a
 * click starts. Actions are real clicks and field edits. AppHost.waitUntil takes a label, a 10000
 * limit and a condition that becomes true once an asynchronous reply has reached the views. List
 * rows exist as child views only after AppHost.layOut, so openRow and the address checks lay out
 * first.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.SPTabController;
import nl.telsarex.mcommerce.activities.WrapperSinglePaneActivity;
import nl.telsarex.mcommerce.fragments.AccountAddressFragment;
import nl.telsarex.mcommerce.fragments.AccountInformationFragment;
import nl.telsarex.mcommerce.fragments.AccountListFragment;
import nl.telsarex.mcommerce.fragments.LoginFragment;
import nl.telsarex.mcommerce.fragments.RegistrateAccountFragment;
import nl.telsarex.mcommerce.views.SPProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the account screens of the business package, from the tab screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registerLogoutLoginEditInformationAndAddresses() {
		SPTabController tabs = AppHost.startApp(true);
		// nanoTime makes the address unique, so every run registers a new account instead of
		// colliding with an earlier one.
		String email = "reg" + System.nanoTime() + "@example.nl";

		// Account menu, not logged in: the login screen; its button opens the registration.
		Activity login = openAccount(tabs);
		assertTrue(pane(login) instanceof LoginFragment);
		login.findViewById(R.id.btnLoginRegistrateAccount).performClick();
		Activity register = AppHost.follow(WrapperSinglePaneActivity.class);
		assertTrue(pane(register) instanceof RegistrateAccountFragment);
		type(register, R.id.etRegistrateEmail, email);
		type(register, R.id.etRegistratePassword_1, "geheim1");
		type(register, R.id.etRegistratePassword_2, "geheim1");
		type(register, R.id.etRegistrateFirstname, "Piet");
		type(register, R.id.etRegistrateLastname, "Pieters");
		type(register, R.id.etRegistratePhone, "0612345678");
		type(register, R.id.etRegistrateZipcode, "1234ab");
		type(register, R.id.etRegistrateHouseNumber, "12");
		// Moving focus from the house number to the phone field is what the test relies on to
		// start the postcode lookup.
		leave(register, R.id.etRegistrateHouseNumber, R.id.etRegistratePhone);
		AppHost.waitUntil("the postcode lookup", 10000, () -> text(register, R.id.etRegistrateCity).equals("Amsterdam"));
		// The street is asserted only once the city has arrived.
		assertEquals("Voorbeeldstraat", text(register, R.id.etRegistrateStreet));
		register.findViewById(R.id.cbAccountTerms).performClick();
		register.findViewById(R.id.btnConfirmAccountRegistration).performClick();

		// Registered and logged in: the account list; logging out closes it, and the menu shows login again.
		Activity account = AppHost.follow(WrapperSinglePaneActivity.class);
		// Confirming finishes the registration form and opens the account list in its place.
		assertTrue(register.isFinishing());
		assertTrue(pane(account) instanceof AccountListFragment);
		account.findViewById(R.id.btnLogoutUser).performClick();
		AppHost.waitUntil("the logout", 10000, account::isFinishing);
		login = openAccount(tabs);
		assertTrue(pane(login) instanceof LoginFragment);
		// Logs in again with the registered address; logIn asserts that the account list follows.
		account = logIn(login, email, "geheim1");

		// Personal information: the server's data; edit the phone number, then the password.
		Activity info = openRow(account, 0);
		assertTrue(pane(info) instanceof AccountInformationFragment);
		// The email text appears only once the customer request has returned, so the first name is
		// checked after it.
		AppHost.waitUntil("the customer", 10000, () -> text(info, R.id.tvAccountEmail).equals(email));
		assertEquals("Piet", text(info, R.id.tvAccountFirstname));
		info.findViewById(R.id.rlAccountCredentialsContainer).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0612345678", text(edit, R.id.etUpdatePhone));
		((EditText) edit.findViewById(R.id.etUpdatePhone)).setText("0201234567");
		// In these dialogs the negative button is the one that saves; the screen shows the new
		// number once the update has gone through.
		edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil("the phone number", 10000, () -> text(info, R.id.tvAccountPhone).equals("0201234567"));
		info.findViewById(R.id.btnChangeUserCredentials).performClick();
		AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) password.findViewById(R.id.etNewPassword_1)).setText("nieuw22");
		((EditText) password.findViewById(R.id.etNewPassword_2)).setText("nieuw22");
		password.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The password change is confirmed only by a toast, so the test waits for its text.
		AppHost.waitUntil("the password change", 10000,
				() -> info.getString(R.string.password_is_changed).equals(ShadowToast.getTextOfLatestToast()));

		// Addresses: the registered one, add a second, edit it, delete it with a long press.
		Activity addresses = openRow(account, 1);
		assertTrue(pane(addresses) instanceof AccountAddressFragment);
		ListView list = (ListView) addresses.findViewById(R.id.lvAddresses);
		// At first the address from the registration is the only one.
		AppHost.waitUntil("the addresses", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		addresses.findViewById(R.id.btnAddAddress).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		type(add, R.id.etAddFirstname, "Piet");
		type(add, R.id.etAddLastname, "Werk");
		type(add, R.id.etAddStreet, "Kantoorlaan");
		type(add, R.id.etAddHouseNumber, "5");
		type(add, R.id.etAddPostal, "9999ZZ");
		type(add, R.id.etAddCity, "Utrecht");
		add.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil("the added address", 10000, () -> list.getAdapter().getCount() == 2);
		// A layout pass creates the child views that getChildAt reads.
		AppHost.layOut(list);
		assertTrue(AppHost.texts(list.getChildAt(1)).contains("Kantoorlaan"));
		// Clicking row 1 opens the update dialog for that address, prefilled with its street.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Kantoorlaan", text(update, R.id.etAddStreet));
		((EditText) update.findViewById(R.id.etAddStreet)).setText("Fabrieksweg");
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil("the edited address", 10000, () -> {
			// Laid out again on every check, so the condition reads the child views' current text.
			AppHost.layOut(list);
			return AppHost.texts(list).contains("Fabrieksweg");
		});
		// The long press asks for confirmation with the delete_address message, and the negative
		// button confirms it here as well.
		longPress(list.getChildAt(1));
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(addresses.getString(R.string.delete_address), shadowOf(delete).getMessage().toString());
		delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil("the deleted address", 10000, () -> list.getAdapter().getCount() == 1);

		// The server holds it all: the new password logs in, and a fresh screen shows the new phone.
		account.findViewById(R.id.btnLogoutUser).performClick();
		AppHost.waitUntil("the logout", 10000, account::isFinishing);
		account = logIn(openAccount(tabs), email, "nieuw22");
		Activity again = openRow(account, 0);
		AppHost.waitUntil("the customer", 10000, () -> text(again, R.id.tvAccountPhone).equals("0201234567"));
		Activity addressesAgain = openRow(account, 1);
		ListView listAgain = (ListView) addressesAgain.findViewById(R.id.lvAddresses);
		AppHost.waitUntil("the addresses", 10000, () -> listAgain.getAdapter() != null);
		// Asserted once the adapter exists: a single address on a fresh screen shows that the
		// delete reached the server.
		assertEquals(1, listAgain.getAdapter().getCount());
	}

	@Test
	public void dataThatComesAfterADialogOpenedIsShown() {
		Activity account = logIn(openAccount(AppHost.startApp(true)), "jan.jansen@example.nl", "welkom123");
		// On both screens the user sends the loading dialog away and opens the edit or add dialog before
		// the data has come.
		PausedExecutorService requests = new PausedExecutorService();
		// From here on, AsyncTask work is queued in requests instead of running, so both screens
		// open with their data still pending.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		Activity info = openRow(account, 0);
		// Back dismisses the loading dialog and leaves the screen usable before its data arrives.
		ShadowDialog.getLatestDialog().onBackPressed();
		// The edit dialog opens while the customer data is still missing.
		info.findViewById(R.id.rlAccountCredentialsContainer).performClick();
		Activity addresses = openRow(account, 1);
		ShadowDialog.getLatestDialog().onBackPressed();
		addresses.findViewById(R.id.btnAddAddress).performClick();
		// Cleared before the queue runs, so AsyncTasks started from here on use the normal
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Runs every held request now, while both dialogs are open.
		requests.runAll();
		ListView list = (ListView) addresses.findViewById(R.id.lvAddresses);
		// Both screens must still show their data even though a dialog was open when it arrived.
		AppHost.waitUntil("the customer and the addresses", 10000,
				() -> text(info, R.id.tvAccountEmail).equals("jan.jansen@example.nl") && list.getAdapter() != null);
		AppHost.layOut(list);
		assertTrue(AppHost.texts(list).contains("Voorbeeldstraat"));
	}

	@Test
	public void wrongPasswordAndUnknownPostcodeShowTheServersMessages() {
		Activity login = openAccount(AppHost.startApp(true));
		type(login, R.id.etUsername, "jan.jansen@example.nl");
		type(login, R.id.etPassword, "fout");
		login.findViewById(R.id.btnLoginAccount).performClick();
		// The error dialog replaces the progress dialog when the reply comes, so waiting for the
		// latest dialog to be something else waits for that reply.
		AppHost.waitUntil("the login error", 10000, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof SPProgressDialog));
		// The server's message is shown unchanged.
		assertEquals("Onjuist e-mailadres of wachtwoord.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed login leaves the login screen open and the is_user_logged_in flag false.
		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("MCommercePrefs", 0).getBoolean("is_user_logged_in", false));

		login.findViewById(R.id.btnLoginRegistrateAccount).performClick();
		Activity register = AppHost.follow(WrapperSinglePaneActivity.class);
		type(register, R.id.etRegistrateZipcode, "9999ZZ");
		type(register, R.id.etRegistrateHouseNumber, "1");
		// Leaving the house number field starts the lookup, as in the first test.
		leave(register, R.id.etRegistrateHouseNumber, R.id.etRegistratePhone);
		AppHost.waitUntil("the postcode error", 10000, () -> "Postcode 9999ZZ is niet gevonden.".equals(ShadowToast.getTextOfLatestToast()));
		// An unknown postcode leaves the street empty.
		assertEquals("", text(register, R.id.etRegistrateStreet));
	}

	private static Activity openAccount(SPTabController tabs) {
		// Clicks menu item 7 on the tab screen and returns the activity it starts.
		shadowOf(tabs).clickMenuItem(7);
		return AppHost.follow(WrapperSinglePaneActivity.class);
	}

	private static Activity logIn(Activity login, String email, String password) {
		// Fills in and submits the login form, then asserts that the account list opened.
		type(login, R.id.etUsername, email);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLoginAccount).performClick();
		Activity account = AppHost.follow(WrapperSinglePaneActivity.class);
		assertTrue(pane(account) instanceof AccountListFragment);
		return account;
	}

	private static Activity openRow(Activity account, int row) {
		// android.R.id.list holds the account rows; it has no children until it is laid out.
		ListView list = (ListView) account.findViewById(android.R.id.list);
		AppHost.layOut(list);
		// Position and id are both row, which takes each row's id to equal its position.
		list.performItemClick(list.getChildAt(row), row, row);
		return AppHost.follow(WrapperSinglePaneActivity.class);
	}

	private static Fragment pane(Activity activity) {
		// The single pane's fragment lives in root_container; the assertion fails the test when
		// there is none.
		Fragment f = ((WrapperSinglePaneActivity) activity).getSupportFragmentManager().findFragmentById(R.id.root_container);
		assertNotNull(f);
		return f;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void type(AlertDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The user moves on from one field to the next. */
	private static void leave(Activity a, int id, int next) {
		// Both calls must succeed; a view that can't take focus fails the test here.
		assertTrue(a.findViewById(id).requestFocus());
		assertTrue(a.findViewById(next).requestFocus());
	}

	/** A finger held on the row past the long-press time, then lifted, as the touch screen delivers it. */
	private static void longPress(View row) {
		ListView list = (ListView) row.getParent();
		// 10 px inside the row's top-left corner, in the list's coordinates, so the touch lands on
		// that row.
		float x = row.getLeft() + 10, y = row.getTop() + 10;
		long down = SystemClock.uptimeMillis();
		// Down and up share one down time, as in a real gesture; only the event time of the up
		// differs.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper by 1000 ms lets the long-press check fire before the finger is
		// lifted.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		long up = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		// Running the queued messages delivers the dialog that the long press opens.
		ShadowLooper.idleMainLooper();
	}
}
