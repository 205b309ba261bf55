/*
 * Embeds MapviewActivity in a single-tab TabHost, driven by the LocalActivityManager of the parent
 * fragment class. The view is inflated and set up once and kept in a field; later onCreateView
 * calls detach that same view from its old parent and return it, so the hosted activity is not
 * rebuilt.
 */
package nl.telsarex.mcommerce.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.activities.MapviewActivity;

public class MapViewFragment extends LocalActivityManagerFragment {
	
	private View view;
	private TabHost mTabHost;
	private static final String sTAG = "map";
	private static final String sINDICATOR = "map";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// The first call inflates the layout, connects the TabHost to the local activity manager
		// and adds the one tab that starts MapviewActivity.
		if (this.view == null) {
			this.view = inflater.inflate(R.layout.fragment_mapview, container, false);
			mTabHost = (TabHost) this.view.findViewById(android.R.id.tabhost);
			mTabHost.setup(this.getLocalActivityManager());
			TabHost.TabSpec tab = mTabHost.newTabSpec(sTAG).setIndicator(sINDICATOR)
					.setContent(new Intent(getActivity(), MapviewActivity.class));
			mTabHost.addTab(tab);
			view = this.view;
		} else {
			// A view can have only one parent, so the cached view is removed from its previous
			// FrameLayout container before it is returned for reuse.
			FrameLayout parentView = (FrameLayout) this.view.getParent();
			parentView.removeView(this.view);
			view = this.view;
		}

		return view;

	}
}
