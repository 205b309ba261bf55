package nl.telsarex.mcommerce;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host: stands in for Robolectric's ShadowTabHost, which keeps tabs as plain bookkeeping, so that
 * TabHost runs its own code (tab strip, one tab's content at a time). Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
