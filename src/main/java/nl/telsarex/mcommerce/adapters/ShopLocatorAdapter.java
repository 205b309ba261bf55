/*
 * Binds each String[] of shop data to a list row with four TextViews, reusing inflated rows
 * through a ViewHolder stored as the row's tag. getCount and getView both read the list reference
 * kept from the constructor, so each sees changes made to that list later, and getCount reports
 * zero when it is null.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.List;

/**
 * ArrayAdapter that shows information of a specific branch office of company.
 */
public class ShopLocatorAdapter extends ArrayAdapter<String[]> {

	/**
	 * The list passed to the constructor; getView reads row arrays from it by position.
	 */
	private List<String[]> mObjects;
	/**
	 * Layout inflated for new rows; it must contain the four TextView ids looked up in getView.
	 */
	private int mLayoutResourceId;
	private Context mContext;

	/**
	 * Label prefixes put before the row values; SHOP_LOCATOR_DISTANCE is appended after the
	 * distance with no space.
	 */
	private static final String ROW_CITY = "Plaats: ";
	private static final String ROW_ASSORT = "Assortiment: ";
	private static final String ROW_DISTANCE = "Afstand vanaf huidige locatie: ";
	private static final String SHOP_LOCATOR_DISTANCE = "km";
	

	public ShopLocatorAdapter(Context context, int textViewResourceId,
			List<String[]> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mObjects = objects;
		mLayoutResourceId = textViewResourceId;
	}

	public int getCount() {

		// A null list counts as empty, so the ListView asks for no rows instead of failing on
		// size().
		return (mObjects == null) ? 0 : mObjects.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A null convertView means no row is available to reuse: inflate one and cache its
		// TextViews in a ViewHolder tag, so reused rows skip findViewById.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(mLayoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.tvRowShopLocationName = (TextView) row.findViewById(R.id.tvRowShopLocationName);
			holder.tvRowShopLocationAssort = (TextView) row.findViewById(R.id.tvRowShopLocationAssort);
			holder.tvRowShopLocationCity = (TextView) row.findViewById(R.id.tvRowShopLocationCity);
			holder.tvRowShopLocationDistance = (TextView) row.findViewById(R.id.tvRowShopLocationDistance);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Each row array must have at least 11 entries, because index 10 is read below.
		String[] shopInfo = mObjects.get(position);
		
		// shopInfo columns: 2 = name, 3 = assortment, 6 = city, 10 = distance
		holder.tvRowShopLocationName.setText(shopInfo[2]);
		holder.tvRowShopLocationAssort.setText(ROW_ASSORT + shopInfo[3]);
		holder.tvRowShopLocationCity.setText(ROW_CITY + shopInfo[6]);
		// For example, shopInfo[10] = "3.2" shows "Afstand vanaf huidige locatie: 3.2km".
		holder.tvRowShopLocationDistance.setText(ROW_DISTANCE + shopInfo[10]+ SHOP_LOCATOR_DISTANCE);
		
		return row;
	}

	static class ViewHolder {
		TextView tvRowShopLocationName, tvRowShopLocationAssort,
				tvRowShopLocationCity, tvRowShopLocationDistance;
	}

}
