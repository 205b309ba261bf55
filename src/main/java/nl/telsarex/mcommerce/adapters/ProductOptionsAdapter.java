/*
 * Lists a product's option values, each row showing a name and a red price from
 * row_product_option. The array given to the constructor backs the count, getView and
 * getOptionValues, and is also passed to ArrayAdapter.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.models.OptionValue;

public class ProductOptionsAdapter extends ArrayAdapter<OptionValue> {
	private OptionValue[] mObjects;
	private Context mContext;

	public ProductOptionsAdapter(Context context, int resource, int textViewResourceId,
			OptionValue[] objects) {
		super(context, resource, textViewResourceId, objects);

		this.mObjects = objects;
		this.mContext = context;
	}

	/**
	 * Returns the same array the adapter reads, not a copy, so changes to it show on the next
	 * redraw.
	 */
	public OptionValue[] getOptionValues() {
		return mObjects;
	}

	public int getCount() {
		// A null array gives an empty list instead of an exception.
		return mObjects == null ? 0 : mObjects.length;
	};

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.row_product_option,
					null);

			holder.price = (TextView) convertView
					.findViewById(R.id.tvProductOptionPrice);
			holder.name = (TextView) convertView
					.findViewById(R.id.tvProductOptionName);
			// The red color is applied once at inflation and stays with the recycled row.
			holder.price.setTextColor(Color.RED);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.price.setText(mObjects[position].getPrice());
		holder.name.setText(mObjects[position].getName());

		return convertView;
	}

	class ViewHolder {
		TextView price;
		TextView name;
	}
}
