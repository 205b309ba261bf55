/*
 * Adds no behaviour to RadioGroup; only its type differs, for use in layout XML.
 */
package nl.telsarex.mcommerce.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A horizontal group of radio buttons shown as one segmented switch (its look comes from the
 * SegmentedControl/SegmentedButton styles).
 */
public class SegmentedControl extends RadioGroup {

	/**
	 * The two-argument constructor is the one the layout inflater calls; there is no constructor
	 * for building it from code without attributes.
	 */
	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
