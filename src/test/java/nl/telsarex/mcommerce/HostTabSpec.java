package nl.telsarex.mcommerce;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Test host: stands in for Robolectric's ShadowTabSpec, so that TabHost.TabSpec runs its own code (see HostTabHost). */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
