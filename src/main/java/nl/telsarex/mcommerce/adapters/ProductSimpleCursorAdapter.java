/*
 * Binds product rows from a cursor: each row shows a scaled image loaded by URL, the name, and a
 * regular and a struck-through price. The from and to arrays are read by index in getView: entry 0
 * is the image, 1 the name, 2 the price and 3 the special price. The class keeps its own cursor
 * for getView and getCursor, and also a MatrixCursor when built with one, which search paging
 * fills in place.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class ProductSimpleCursorAdapter extends SimpleCursorAdapter {
	private int mLayout;
	private Context mContext;
	private Cursor mCursor;
	private String[] mFrom;
	/**
	 * Null unless the MatrixCursor constructor was used.
	 */
	private MatrixCursor mMatrixCursor;
	private int[] mTo;
	/**
	 * Shared by all rows and recomputed for each new row from the saved images_size.
	 */
	private int scaledWidth;

	public ProductSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);

		this.mContext = context;
		this.mCursor = c;
		this.mLayout = layout;
		this.mFrom = from;
		this.mTo = to;
	}

	public ProductSimpleCursorAdapter(Context context, int layout,
			MatrixCursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);

		this.mContext = context;
		this.mCursor = c;
		this.mMatrixCursor = c;
		this.mLayout = layout;
		this.mFrom = from;
		this.mTo = to;
	}

	/**
	 * Replaces this class's cursor, which getView and getCursor read, and the superclass's, which
	 * counts the rows and gives their ids. The old cursor is closed.
	 */
	public void setCursor(Cursor c) {
		this.mCursor = c;
		super.changeCursor(c);
	}

	@Override
	public Cursor getCursor() {
		return mCursor;
	}

	public MatrixCursor getMatrixCursor() {
		return mMatrixCursor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductHolder holder = new ProductHolder();

		if (convertView == null) {

			SharedPreferences mPrefs = mContext.getSharedPreferences(
					"MCommercePrefs", Context.MODE_PRIVATE);

			int imagesSize = mPrefs.getInt("images_size", 0);

			// 60% of the saved image size: 200 gives 120 pixels, and with no saved size it is 0.
			scaledWidth = (int) (imagesSize * 0.60);

			convertView = View.inflate(mContext, mLayout, null);

			holder.ivProductImage = (ImageView) convertView
					.findViewById(mTo[0]);
			holder.ivProductImage.getLayoutParams().width = scaledWidth;
			holder.ivProductImage.getLayoutParams().height = scaledWidth;
			holder.tvProductName = (TextView) convertView.findViewById(mTo[1]);
			holder.tvProductPrice = (TextView) convertView
					.findViewById(mTo[2]);
			holder.tvProductSpecialPrice = (TextView) convertView
					.findViewById(mTo[3]);
			// The special price view is struck through once; it holds the old price when a special
			// applies.
			holder.tvProductSpecialPrice.setPaintFlags(holder.tvProductSpecialPrice
					.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.pbProgressDialog = (ProgressBar) convertView
					.findViewById(R.id.pbProgressDialog);
			convertView.setTag(holder);

		} else {
			holder = (ProductHolder) convertView.getTag();
		}

		try {
			// The cursor is shared by all rows, so it is moved to this row before any column is
			// read.
			mCursor.moveToPosition(position);

			StringBuilder imageUrl = new StringBuilder();
			imageUrl.append(mContext.getString(R.string.base_url));
			imageUrl.append(mContext.getString(R.string.base_url_images));
			imageUrl.append(mCursor.getString(mCursor
					.getColumnIndex(mFrom[0])));
			// The image URL asks for the view's own size, for example "&width=120&height=120".
			imageUrl.append("&width=");
			imageUrl.append(holder.ivProductImage.getLayoutParams().width);
			imageUrl.append("&height=");
			imageUrl.append(holder.ivProductImage.getLayoutParams().height);

			MCommerce_Utils.sImageLoader.displayImage(imageUrl.toString(),
					holder.ivProductImage,
					MCommerce_Utils.sImageLoaderOptions,
					MCommerce_Utils
							.setImageLoaderListener(holder.pbProgressDialog));

			holder.tvProductName.setText(mCursor.getString(mCursor
					.getColumnIndex(mFrom[1])));

			holder.tvProductName.setTextColor(MCommerce_Utils.getInstance()
					.getSecondaryColor());
			// The name view carries the cursor's first column as its tag.
			holder.tvProductName.setTag(mCursor.getString(0));

			// A special price that is missing or stored as the text "null" means the regular price
			// shows alone; otherwise the regular price moves to the struck-through view and the
			// special price becomes the main price.
			if (mCursor.getString(mCursor.getColumnIndex(mFrom[3])) == null 
					|| mCursor.getString(mCursor.getColumnIndex(mFrom[3])).equals("null")) {
				holder.tvProductSpecialPrice.setText("");
				holder.tvProductPrice.setText(mCursor.getString(mCursor
						.getColumnIndex(mFrom[2])));
			} else {
				holder.tvProductSpecialPrice.setText(mCursor.getString(mCursor
						.getColumnIndex(mFrom[2])));
				holder.tvProductPrice.setText(mCursor.getString(mCursor
						.getColumnIndex(mFrom[3])));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// On any failure the row's texts are cleared, so a recycled row shows no other
			// product's name and price.
			holder.tvProductSpecialPrice.setText("");
			holder.tvProductName.setText("");
			holder.tvProductPrice.setText("");
		}

		return convertView;
	}

	class ProductHolder {
		ProgressBar pbProgressDialog;
		ImageView ivProductImage;
		TextView tvProductName;
		TextView tvProductPrice;
		TextView tvProductSpecialPrice;
	}

}
