/*
 * Base class for screens that hold one fragment. A subclass supplies the fragment through
 * onCreatePane, which onCreate calls only on first creation. The fragment gets the intent extras
 * as its arguments and is added to root_container; after recreation the fragment manager restores
 * it and mFragment stays null. Home navigates up to SPTabController, with flags that clear the
 * activities above it.
 */
package nl.telsarex.mcommerce.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarActivity;

public abstract class SinglePaneActivity extends ActionBarActivity {

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlepane_empty);

		if (savedInstanceState == null) {
			mFragment = onCreatePane();

			mFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, mFragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, SPTabController.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			NavUtils.navigateUpTo(this, intent);

			result = true;
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	/**
	 * Called from onCreate after the content view is set; it must return a non-null fragment,
	 * because setArguments is called on the result.
	 */
	protected abstract Fragment onCreatePane();

}
