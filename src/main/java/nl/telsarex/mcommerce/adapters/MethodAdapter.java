/*
 * Lists payment methods, one row per PaymentMethods entry, showing its title and formatted price
 * from the row_methods layout. The same array goes to ArrayAdapter, which gives the count, and
 * getView reads it directly by position; a holder tagged on each new row caches its two text
 * views.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.models.PaymentMethods;

public class MethodAdapter extends ArrayAdapter<PaymentMethods> {
	private PaymentMethods[] mObjects;
	private Context mContext;

	public MethodAdapter(Context context, int textViewResourceId,
			PaymentMethods[] objects) {
		super(context, textViewResourceId, objects);

		this.mObjects = objects;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder made here is dropped when the row is recycled; the tagged one is used instead.
		Viewholder holder = new Viewholder();

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.row_methods, null);
			holder.tvMethodName = (TextView) convertView
					.findViewById(R.id.tvMethodName);
			holder.tvMethodPrice = (TextView) convertView
					.findViewById(R.id.tvMethodPrice);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		holder.tvMethodName.setText(mObjects[position].getTitle());
		holder.tvMethodPrice.setText(mObjects[position].getFormattedPrice());

		return convertView;
	}

	class Viewholder {
		TextView tvMethodPrice;
		TextView tvMethodName;
	}
}
