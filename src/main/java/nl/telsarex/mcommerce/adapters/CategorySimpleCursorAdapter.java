/*
 * Binds a cursor of category rows to either a home-category tile layout or a child-category row.
 * It fills name, id, product count and an image that the shared image loader fetches at a size
 * fixed in the constructor. The layout id passed in picks both the image size and the styling
 * applied when a row is first inflated. For the home layout, rows are kept in viewArray by
 * position and handed back when the list asks for a new view. Each call moves mCursor to the row
 * before reading its columns.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class CategorySimpleCursorAdapter extends SimpleCursorAdapter {
	
	private Cursor mCursor;
	private Context mContext;
	private int mLayout;
	private int[] mConvertTo;
	private View[] viewArray;

	private double imageSize;

	public CategorySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		this.mContext = context;
		this.mCursor = c;
		this.mConvertTo = to;
		this.mLayout = layout;
		// Child rows use the stored images_size preference times 0.60, or 0 when unset; other
		// layouts use a third of the screen width in whole pixels, so 1080 gives 360.
		this.imageSize = (R.layout.row_category_children_overview == mLayout) ? mContext.getSharedPreferences("MCommercePrefs", Context.MODE_PRIVATE).getInt("images_size", 0)*0.60 : MCommerce_Utils.getInstance().getMetrics().widthPixels/3;
	}
	
	public void setCursor(Cursor cursor){
		mCursor = cursor;
		super.swapCursor(cursor);
	}
	
	/**
	 * Counts from mCursor, the cursor last given to setCursor or swapCursor, and gives zero when
	 * it is null.
	 */
	public int getCount(){
		return this.mCursor == null ? 0 : mCursor.getCount();
	}
	
	/**
	 * The superclass gets the cursor too (for item ids and the data-set notification) and returns
	 * the old one, which the caller closes.
	 */
	@Override
	public Cursor swapCursor(Cursor c){
		mCursor = c;
		return super.swapCursor(c);
	}
	
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder = new Holder();
		mCursor.moveToPosition(position);
		
		if(v == null) {
			
			// The cache is rebuilt at the current count when it is missing or too short for this
			// position, which drops any views already held.
			if(viewArray == null || viewArray.length <= position)
				viewArray = new View[this.getCount()];
			
			if(viewArray.length == 0 || viewArray[position] == null){
				v = View.inflate(mContext, mLayout, null);

                // The to-ids are read in a fixed order (name, id, count, image), so the array
                // needs at least four entries.
                holder.tvCategoryName = (TextView) v.findViewById(mConvertTo[0]);
                holder.tvCategoryId = (TextView) v.findViewById(mConvertTo[1]);
                holder.tvCategoryCount = (TextView) v.findViewById(mConvertTo[2]);
                holder.ivCategoryImage = (ImageView) v.findViewById(mConvertTo[3]);
                holder.pbProgressBar = (ProgressBar) v.findViewById(R.id.pbProgressBar);

				if(R.layout.row_home_categories == mLayout){
					viewArray[position] = v;
					// Four density-independent pixels, e.g. 8 px at density 2.
					int borderSize = (int) (4 * MCommerce_Utils.getInstance().getMetrics().density);

					ShapeDrawable background = new ShapeDrawable(new  RectShape());
					background.getPaint().setColor(MCommerce_Utils.getInstance().getPrimaryColor());

					ShapeDrawable border = new ShapeDrawable(new RectShape());
					border.getPaint().setColor(0x33000000);
					border.getPaint().setStyle(Paint.Style.STROKE);
					border.getPaint().setStrokeWidth(borderSize);

					Drawable[] layers = new Drawable[2];
					layers[0]=background;
					layers[1]=border;

					LayerDrawable layerDrawable = new LayerDrawable(layers);
					// Pushing the border out by its own width on the left, top and right leaves
					// only the bottom stroke inside the name view.
					layerDrawable.setLayerInset(1, -borderSize, -borderSize, -borderSize, 0);
					
					holder.tvCategoryName.setTextColor(MCommerce_Utils.getInstance().getHeaderColor());
					holder.tvCategoryName.setBackgroundDrawable(layerDrawable);
					holder.tvCategoryName.setPadding(0, borderSize, 0, borderSize);
					holder.ivCategoryImage.getLayoutParams().width = (int) this.imageSize;
					holder.ivCategoryImage.getLayoutParams().height = (int) this.imageSize;
				} else if( R.layout.row_category_children_overview == mLayout) {
                    holder.tvCategoryName.setTextColor(Color.GRAY);
                }
				
			} else {
				v = viewArray[position];
				holder = (Holder) v.getTag();
			}
			v.setTag(holder);
		} else holder = (Holder) v.getTag();
		
        // imageSize is a double, so the size prints with a decimal: 360 becomes
        // &width=360.0&height=360.0.
        String imageUrl = mContext.getString(R.string.base_url) + mContext.getString(R.string.base_url_images) + mCursor.getString(mCursor.getColumnIndex("cat_image"))+ "&width=" + imageSize + "&height=" + imageSize;
		
		holder.tvCategoryName.setText(mCursor.getString(mCursor.getColumnIndex("cat_name")));
		holder.tvCategoryCount.setText(mCursor.getInt(mCursor.getColumnIndex("cat_product_count")) + "");
		holder.tvCategoryId.setText(mCursor.getInt(mCursor.getColumnIndex("_id")) + "");

        MCommerce_Utils.sImageLoader.displayImage(imageUrl, holder.ivCategoryImage, MCommerce_Utils.sImageLoaderOptions, MCommerce_Utils.setImageLoaderListener(holder.pbProgressBar));

		return v;
	}
	
	class Holder {
		TextView tvCategoryName, tvCategoryCount, tvCategoryId;
		ImageView ivCategoryImage;
		ProgressBar pbProgressBar;
	}
}
