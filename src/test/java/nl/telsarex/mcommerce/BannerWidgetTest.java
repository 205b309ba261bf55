/*
 * Places the app's widget through Robolectric's widget host, waits for the provider to start its
 * UpdateService, and runs that service by hand. It then checks the image and the click target the
 * widget shows. WidgetHost maps the update by provider that the service sends onto the update by
 * widget id, which is what getViewFor() reads back. A second update reuses the first start intent
 * and checks that an image is still shown.
 */
package nl.telsarex.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.widgets.MCommerceWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: an update shows a server banner, a tap opens the app, and a next update keeps the rotation going. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerWidgetTest.WidgetHost.class)
public class BannerWidgetTest {

	/** Robolectric's widget host lacks the update by provider that UpdateService uses; the system hands it to each of the provider's widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Sends the views to every widget id placed for the provider; with none placed, nothing is
		 * updated.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void updateShowsABannerAndATapOpensTheApp() {
		AppHost.server(false);
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Places the widget: the host calls the provider's onUpdate.
		int id = shadowOf(manager).createWidget(MCommerceWidgetProvider.class, R.layout.widget_message);

		// The banners and their images load, then the provider starts UpdateService.
		Intent started = null;
		// A separate polling loop of up to 15 s, because the service must be caught and run
		// directly rather than by AppHost.runStartedServices.
		long end = System.currentTimeMillis() + 15000;
		while (started == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedService();
			// getNextStartedService() removes each intent it returns, so other services started
			// meanwhile are dropped here, not run.
			if (next != null && next.getComponent().getClassName().equals(MCommerceWidgetProvider.UpdateService.class.getName())) {
				started = next;
			}
			AppHost.sleep(20);
		}
		assertNotNull("UpdateService was not started", started);
		// The service runs on the test thread, so the widget's views are final once this call
		// returns.
		Robolectric.buildService(MCommerceWidgetProvider.UpdateService.class, started).create().startCommand(0, 1);

		View widget = shadowOf(manager).getViewFor(id);
		// The view is re-read from the host, so it reflects the last update the service sent.
		BitmapDrawable image = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivWidget)).getDrawable();
		assertNotNull("no banner image", image);
		assertEquals(600, image.getBitmap().getWidth());
		assertEquals(300, image.getBitmap().getHeight());

		// The click fires the pending intent the update set on the layout; the next started
		// activity must be the app's launcher.
		widget.findViewById(R.id.layout).performClick();
		assertEquals(MCommerceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The host's next update: while its banners load, the rotation goes on showing the loaded ones.
		new MCommerceWidgetProvider().onUpdate(app, manager, new int[] { id });
		// Reuses the first start intent, which was consumed above.
		Robolectric.buildService(MCommerceWidgetProvider.UpdateService.class, started).create().startCommand(0, 1);
		assertNotNull(((ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.ivWidget)).getDrawable());
	}
}
