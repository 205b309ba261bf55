/*
 * Starts the app's first activity under Robolectric with native graphics. It then waits for the
 * home tab to show text, draws the decor view into a bitmap and saves it as a PNG. Finally it
 * prints the screen's size, every text on it and the titles of the visible menu items. A stub
 * server is started only when none already answers.
 */
package nl.telsarex.mcommerce;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import com.viewpagerindicator.R;

import java.io.FileOutputStream;

import nl.telsarex.mcommerce.activities.SPTabController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not part of the test run: starts the stub server when none answers,
 * starts the app under Robolectric until the tab screen shows, saves target/screen.png and prints the
 * texts on screen and the action bar's menu items.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// An already running server is used as it is; -Dbusiness=true passes true to the stub
		// server that is started otherwise.
		if (!AppHost.answers()) {
			AppHost.server(Boolean.getBoolean("business"));
		}
		Robolectric.buildActivity(MCommerceActivity.class).setup();
		SPTabController tabs = AppHost.follow(SPTabController.class);
		View home = tabs.findViewById(R.id.tab1);
		// Any text in the home tab shows that its data has arrived from the server.
		AppHost.waitUntil("the home tab's data", 15000, () -> AppHost.texts(home).length() > 0);
		// The images come on the image loader's own threads.
		AppHost.sleep(1500);
		AppHost.waitUntil("the images", 15000, () -> true);
		View root = tabs.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size; the native graphics mode is what lets
		// draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path depends on the working directory, and the write fails if the target
		// directory does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " saved to target/screen.png; texts:");
		System.out.println(AppHost.texts(root));
		Menu menu = shadowOf(tabs).getOptionsMenu();
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			// Hidden items are left out, so only the items a user would see are printed.
			if (menu.getItem(i).isVisible()) {
				items.append(menu.getItem(i).getTitle()).append('\n');
			}
		}
		System.out.println("Menu items:\n" + items);
	}
}
