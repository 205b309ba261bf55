package nl.telsarex.mcommerce.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.fragments.SixpackInfoFragment;

public class MultipaneInfoActivity extends FragmentActivity implements View.OnClickListener {
	private Button btnClosure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info_multipane);
		// The info fragment is added in code into the container from the layout, on first creation
		// only: after recreation the fragment manager restores it.
		if (savedInstanceState == null) {
			SixpackInfoFragment mFragment = new SixpackInfoFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.rlInfoSixpackContainer, mFragment).commit();
		}
		btnClosure = (Button) findViewById(R.id.btnClosure);
		btnClosure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btnClosure has this listener, so a click always closes the screen.
		finish();
	}
}
