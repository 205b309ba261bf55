/*
 * Returns a progress indicator: when isFroyo is true, a rotating spinner image laid out like
 * SPFroyoProgressBar's, otherwise a stock ProgressBar.
 */
package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class SPProgressBar {
	public static View getView(Context c) {
		return SPProgressBar.getView(c, null);
	}

	public static View getView(Context c,
			RelativeLayout.LayoutParams params) {
		View pb;
		if (MCommerce_Utils.isFroyo()) {
			pb = new ImageView(c);
			pb.setBackgroundResource(R.drawable.spinner_20_inner_holo);
			RotateAnimation rotate = new RotateAnimation(0, -360,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			// One turn from 0 to -360 degrees every 2000 ms, restarted endlessly.
			rotate.setDuration(2000);
			rotate.setRepeatMode(Animation.RESTART);
			rotate.setRepeatCount(Animation.INFINITE);
			pb.startAnimation(rotate);

			if (params == null) {
				RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				((ImageView) pb).setScaleType(ImageView.ScaleType.CENTER_CROP);
				pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				pb.setLayoutParams(pbParams);
			} else {
				pb.setLayoutParams(params);
			}
		} else {
			// This ProgressBar gets no layout parameters here, so params has an effect only in the
			// isFroyo branch.
			pb = new ProgressBar(c);
		}
		return pb;
	}

}
