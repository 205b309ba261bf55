/*
 * Subclasses ViewPagerIndicator's TitlePageIndicator without changes, so layouts can name it by
 * the app's own class.
 */
package nl.telsarex.mcommerce.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TitlePageIndicator;

/**
 * The app's title indicator for the product pager: ViewPagerIndicator's TitlePageIndicator.
 */
public class SPTitlePageIndicator extends TitlePageIndicator {

	/**
	 * The inflater's constructor, passing the attributes through unchanged.
	 */
	public SPTitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
