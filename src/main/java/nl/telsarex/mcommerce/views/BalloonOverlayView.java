package nl.telsarex.mcommerce.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.viewpagerindicator.R;

/**
 * The balloon shown above a tapped map pin: R.layout.overlay_balloon with the item's title and
 * snippet, lifted by the given bottom offset. The close button hides it.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	private LinearLayout layout;
	private TextView title;
	private TextView snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		setupView(context, layout);

		View close = layout.findViewById(R.id.balloon_close);
		if (close != null) {
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BalloonOverlayView.this.setVisibility(GONE);
				}
			});
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(layout, params);
	}

	protected void setupView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.overlay_balloon, parent);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
	}

	/** Fills the balloon for the item and shows it. */
	void setData(Item item) {
		layout.setVisibility(VISIBLE);
		setBalloonData(item, layout);
	}

	protected void setBalloonData(Item item, ViewGroup parent) {
		title.setText(item.getTitle());
		snippet.setText(item.getSnippet());
	}
}
