/*
 * Forces every content provider the app's package declares to be created, by acquiring and at once
 * releasing a client for its authority, before the app's own startup code runs.
 */
package nl.telsarex.mcommerce;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

/**
 * The app's Application as Android starts it: the manifest's content providers are created before
 * Application.onCreate, where Robolectric would create them only on first use.
 */
public class HostApplication extends MCommerce_Utils {

	@Override
	public void onCreate() {
		try {
			for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				getContentResolver().acquireContentProviderClient(provider.authority).release();
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Called last, so startup finds the providers already created.
		super.onCreate();
	}
}
