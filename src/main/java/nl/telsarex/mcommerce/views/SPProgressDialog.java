/*
 * Progress dialog built in code: a spinner with a message to its right and, when made by one of
 * the fragment constructors, a Cancel button below. Each constructor stores the context and any
 * fragment, then makeViews creates the views at once, so setMessage can be called before the
 * dialog is shown. onCreate later sets ids and layout rules and adds the views. Pressing Cancel
 * uses CALLED_FROM to choose which fragment to leave, then hides the dialog.
 */
package nl.telsarex.mcommerce.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.telsarex.mcommerce.fragments.CategoryOverviewListFragment;
import nl.telsarex.mcommerce.fragments.DetailFragment;
import nl.telsarex.mcommerce.services.ProductServiceHelper;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class SPProgressDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Ids let the RelativeLayout rules in onCreate refer to the views, so they must differ from
	 * each other within the layout.
	 */
	private static final int rlId = 4;
	private static final int tvrlId = 5;
	private static final int bId = 3;
	private static final int tvId = 2;
	private static final int pbId = 1;
	private static final int FILL_PARENT = RelativeLayout.LayoutParams.FILL_PARENT;
	private static final int MATCH_PARENT = RelativeLayout.LayoutParams.MATCH_PARENT;
	private static final int WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private static final int BUTTON_MARGIN_TOP = 20;
	private static final int DIALOG_WIDTH = WRAP_CONTENT;
	private static final int DIALOG_PADDING = 15;
	private static final int BUTTON_PADDING = 15;
	private static final int DIALOG_MARGIN = 25;
	private static final int DIALOG_BG = Color.WHITE;
	private static final int DIALOG_TEXT_COLOR = Color.BLACK;
	private static final int DETAIL_FRAGMENT = 1;
	private static final int CATEGORY_OVERVIEW_FRAGMENT = 2;
	private static final String TAG = "SPProgressDialog";

	private RelativeLayout rl, tvrl;
	private Button b;
	private TextView tv;
	private View pb;

	private Animation rotate;
	/**
	 * Each dialog keeps its own, so onClick acts on what its own constructor stored.
	 */
	private Context context;
	private DetailFragment detailFragment;

	/**
	 * Set only by the fragment constructors. At -1 the dialog shows no Cancel button.
	 */
	private int CALLED_FROM = -1;
	private ProductServiceHelper mProductServiceHelper;
	private CategoryOverviewListFragment categoryOverviewFragment;

	/**
	 * No fragment or service helper is stored here, so onClick has nothing to act on for this
	 * dialog.
	 */
	public SPProgressDialog(Context context) {
		super(context);

		this.context = context;
		makeViews();
	}

	public SPProgressDialog(DetailFragment dFragment) {
		super(dFragment.getActivity());

		context = dFragment.getActivity();
		detailFragment = dFragment;
		CALLED_FROM = DETAIL_FRAGMENT;
		makeViews();
	}

	/**
	 * The service helper may be null; onClick checks it before stopping the service.
	 */
	public SPProgressDialog(
			CategoryOverviewListFragment categoryOverviewListFragment,
			ProductServiceHelper mServiceHelper) {
		super(categoryOverviewListFragment.getActivity());

		context = categoryOverviewListFragment.getActivity();
		categoryOverviewFragment = categoryOverviewListFragment;
		mProductServiceHelper = mServiceHelper;
		CALLED_FROM = CATEGORY_OVERVIEW_FRAGMENT;
		makeViews();
	}

	private void makeViews() {
		rl = new RelativeLayout(context);
		tvrl = new RelativeLayout(context);
		b = new Button(context);
		tv = new TextView(context);
		if (MCommerce_Utils.isFroyo()) {
			// With isFroyo true the spinner is a fixed 55 sp square converted to pixels; otherwise
			// it wraps its content.
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams((int) MCommerce_Utils
					.calculatePixels(getContext(), 55, TypedValue.COMPLEX_UNIT_SP),
					(int) MCommerce_Utils.calculatePixels(getContext(), 55,
							TypedValue.COMPLEX_UNIT_SP));
			pb = SPProgressBar.getView(context, pbParams);
		} else {
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
					WRAP_CONTENT);
			pb = SPProgressBar.getView(context, pbParams);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("");
		// Cancelling with the back key closes the dialog without going through onClick, so no
		// fragment is popped in that case.
		this.setCancelable(true);

		rl.setId(rlId);
		rl.setBackgroundColor(DIALOG_BG);
		rl.setPadding(DIALOG_PADDING, DIALOG_PADDING, DIALOG_PADDING,
				DIALOG_PADDING);

		pb.setId(pbId);

		tvrl.setId(tvrlId);
		RelativeLayout.LayoutParams tvrlParams = new RelativeLayout.LayoutParams(MATCH_PARENT,
				MATCH_PARENT);

		// Aligning the text layout's top and bottom with the spinner and placing it to the
		// spinner's right keeps the message vertically centered beside the spinner.
		tvrlParams.addRule(RelativeLayout.ALIGN_TOP, pbId);
		tvrlParams.addRule(RelativeLayout.ALIGN_BOTTOM, pbId);
		tvrlParams.addRule(RelativeLayout.RIGHT_OF, pbId);
		tvrl.setLayoutParams(tvrlParams);

		tv.setId(tvId);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(WRAP_CONTENT,
				WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A left padding of 30 px keeps the text clear of the spinner.
		tv.setPadding(DIALOG_PADDING * 2, 0, 0, 0);

		tv.setTextColor(DIALOG_TEXT_COLOR);
		tv.setLayoutParams(tvParams);

		b.setId(bId);
		b.setText("Cancel");
		RelativeLayout.LayoutParams bParams = new RelativeLayout.LayoutParams(MATCH_PARENT,
				WRAP_CONTENT);
		// Puts the button under the spinner row, 20 px down.
		bParams.addRule(RelativeLayout.BELOW, pbId);
		bParams.setMargins(0, BUTTON_MARGIN_TOP, 0, 0);
		b.setLayoutParams(bParams);
		b.setPadding(BUTTON_PADDING, BUTTON_PADDING, BUTTON_PADDING,
				BUTTON_PADDING);
		b.setOnClickListener(this);

		rl.addView(pb);
		tvrl.addView(tv);
		rl.addView(tvrl);
		if (CALLED_FROM != -1)
			rl.addView(b);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT,
				WRAP_CONTENT);
		params.setMargins(DIALOG_MARGIN, DIALOG_MARGIN, DIALOG_MARGIN,
				DIALOG_MARGIN);
		this.addContentView(rl, new ViewGroup.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setMessage(CharSequence message) {
		// Works before the dialog is shown because tv is created in the constructor.
		tv.setText(message);
	}

	@Override
	public void onClick(View v) {
		switch (CALLED_FROM) {
		case DETAIL_FRAGMENT:
			// On tablets the fragment stays and only the dialog is hidden. On phones the back
			// stack is popped and the fragment's onDestroy is called directly.
			if (!MCommerce_Utils.isTablet(getContext())) {
				detailFragment.getActivity().getSupportFragmentManager()
						.popBackStack();
				detailFragment.onDestroy();
			}
			// hide keeps the dialog object so it can be shown again, unlike dismiss.
			hide();
			break;
		case CATEGORY_OVERVIEW_FRAGMENT:
			if (!MCommerce_Utils.isTablet(getContext())) {
				categoryOverviewFragment.getActivity().getSupportFragmentManager()
						.popBackStack();
				categoryOverviewFragment.onDestroy();
			}
			// The category case also stops the product intent service, when it was given one.
			if (mProductServiceHelper != null)
				mProductServiceHelper.stopIntentService();
			hide();
			break;
		}
	}
}
