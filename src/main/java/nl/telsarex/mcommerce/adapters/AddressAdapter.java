/*
 * Shows a list of Address records as list rows, each with first name, last name, street plus house
 * number, city and postcode. getView inflates a row only when none is offered for reuse, keeps its
 * text views in a holder stored as the view tag, and fills them on every call from the list field.
 * setList can replace that list.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.List;

import nl.telsarex.mcommerce.models.Address;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

public class AddressAdapter extends ArrayAdapter<Address> {

	private Context mContext;
	private List<Address> mAddresses;

	public AddressAdapter(Context context, List<Address> addresses) {
		super(context, 0, addresses);
		this.mContext = context;
		this.mAddresses = addresses;
	}

	/**
	 * A null list gives zero rows instead of failing.
	 */
	@Override
	public int getCount() {
		return mAddresses == null ? 0 :  mAddresses.size();
	}

	public List<Address> getList() {
	    return mAddresses;
    }

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final AddressHolder holder;
		if (v == null) {
			v = View.inflate(mContext, R.layout.row_address, null);

			StateListDrawable bg = new StateListDrawable();
			// The pressed state is added first because a StateListDrawable uses the first state
			// set that matches, and the empty set on the next line matches every state.
			bg.addState(new int[] { android.R.attr.state_pressed }, new LayerDrawable(new Drawable[] { mContext.getResources().getDrawable(R.drawable.border_shape), MCommerce_Utils.getInstance().getPressedState() }));
			bg.addState(new int[] {}, mContext.getResources().getDrawable(R.drawable.border_shape));
			v.setBackgroundDrawable(bg);

			holder = new AddressHolder();

			holder.tvFirstname = (TextView) v.findViewById(R.id.tvFirstname);
			holder.tvLastname = (TextView) v.findViewById(R.id.tvLastname);
			holder.tvAddress = (TextView) v.findViewById(R.id.tvAddress);
			holder.tvCity = (TextView) v.findViewById(R.id.tvCity);
			holder.tvPostal = (TextView) v.findViewById(R.id.tvPostal);

			v.setTag(holder);
		} else {
			holder = (AddressHolder) v.getTag();
		}

		Address address = mAddresses.get(position);
		String addressString;

		String text = address.getFirstName();
		holder.tvFirstname.setText(text);
		text = address.getLastName();
		holder.tvLastname.setText(text);

		// Street and house number share one view, joined by a space: "Main" and "12" give "Main
		// 12".
		addressString = address.getStreet_1() + " " + address.getHouseno_1();
		holder.tvAddress.setText(addressString);
		text = address.getCity();
		holder.tvCity.setText(text);
		text = address.getPostcode();
		holder.tvPostal.setText(text);
		return v;
	}

	class AddressHolder {
		TextView tvFirstname, tvLastname, tvAddress, tvCity, tvPostal;
	}

	/**
	 * Replaces the list that getCount and getView read.
	 */
	public void setList(List<Address> result) {
	   this.mAddresses = result;
	}


}
