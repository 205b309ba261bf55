/*
 * Shows SixpackInfoFragment in a window without a title bar, with a button that closes the
 * activity.
 */
package nl.telsarex.mcommerce.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.fragments.SixpackInfoFragment;

public class SixpackInfoActivity extends FragmentActivity implements
				View.OnClickListener {
	private Button btnClosure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_info_sixpack);

		// Only on first creation: after recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			SixpackInfoFragment mFragment = new SixpackInfoFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.flInfoContainer, mFragment).commit();
		}
		
		btnClosure = (Button) findViewById(R.id.btnClosure);
		btnClosure.setOnClickListener(this);
	}
	
	/**
	 * The only click this activity listens for is on the close button.
	 */
	@Override
	public void onClick(View v) {
		finish();		
	}
}
