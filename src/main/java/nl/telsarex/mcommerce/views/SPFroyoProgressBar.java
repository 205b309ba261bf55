/*
 * Builds a spinner image that turns counter-clockwise once every two seconds without end. It is
 * either centered at wrap-content size in a RelativeLayout or laid out with the caller's
 * parameters.
 */
package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

public class SPFroyoProgressBar {
	public static ImageView getView(Context c) {
		return SPFroyoProgressBar.getView(c, null);
	}

	public static ImageView getView(Context c, RelativeLayout.LayoutParams params) {
		ImageView pb = new ImageView(c);
		pb.setBackgroundResource(R.drawable.holo_spinner);
		// The pivot at half the view's own width and height turns the image about its center.
		RotateAnimation rotate = new RotateAnimation(0, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		rotate.setDuration(2000);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(Animation.INFINITE);
		pb.startAnimation(rotate);

		// The crop scale type and centering rule apply only when no parameters are given; given
		// parameters are used as they are.
		if (params == null) {
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			pb.setLayoutParams(pbParams);
		} else {
			pb.setLayoutParams(params);
		}
		return pb;
	}
}
