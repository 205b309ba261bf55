/*
 * Shows FAQ groups as an expandable list: each FAQ element is a group whose name heads a styled
 * text row, and its FAQCategory entries are the child rows, each a question above an HTML answer
 * in a WebView. Group and child views are built once per new row, cached in holder objects set as
 * the view's tag, and then refilled for each position. Whether a child's answer shows comes from
 * the shared mOpenAnswers set, read only when a row is bound, so rows on screen follow a change to
 * that set only after the list rebinds them.
 */
package nl.telsarex.mcommerce.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.R;

import java.util.HashSet;
import java.util.Set;

import nl.telsarex.mcommerce.models.FAQ;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;

/**
 * Custom ListAdapter for ExpandableListView
 */
public class FAQExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference, so setChildren writes into the caller's FAQ objects; its length is the
	 * group count.
	 */
	private FAQ[] mGroups;
	private Context mContext;
	/** The questions whose answer the user opened; FAQFragment.onChildClick keeps it. */
	public final Set<FAQ.FAQCategory> mOpenAnswers = new HashSet<FAQ.FAQCategory>();

	/**
	 * Replaces one group's child array; groupNumber must be within mGroups, and the list shows the
	 * new children only once it rebinds.
	 */
	public void setChildren(FAQ.FAQCategory[] children, int groupNumber) {
		this.mGroups[groupNumber].setFaqs(children);
	}

	public FAQExpandableAdapter(FAQ[] groups, Context ctx) {
		this.mGroups = groups;
		this.mContext = ctx;
	}

	/**
	 * Indexes straight into the group's array, so callers must stay within getChildrenCount, which
	 * is 0 when that array is null.
	 */
	public FAQ.FAQCategory getChild(int groupPosition, int childPosition) {
		return mGroups[groupPosition].getFaqs()[childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder holder = null;

		// The setup below runs only for a new row; colors and flags set here stay on the view when
		// it is recycled, so only per-question content is set after the branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.row_faq, null);
			holder = new ChildHolder();

			holder.tvQuestion = (TextView) convertView
					.findViewById(R.id.tvFaqRowQuestion);
			holder.tvAnswer = (WebView) convertView.findViewById(R.id.tvFaqRowAnswer);
			// Only the first three entries are used, as red, green and blue, so the array must
			// hold at least three.
			int[] colorRGBA = MCommerce_Utils.getInstance().getAppConfig().getPrimaryColor();

			// Transparent, so the container's tinted background shows behind the answer text.
			holder.tvAnswer.setBackgroundColor(0x00000000);
			// With clicks, focus and long clicks off, the web view does not take taps or focus
			// from the list row.
			holder.tvAnswer.setClickable(false);
			holder.tvAnswer.setFocusable(false);
			holder.tvAnswer.setFocusableInTouchMode(false);
			holder.tvAnswer.setLongClickable(false);

			holder.rlAnswerContainer = (RelativeLayout) convertView
					.findViewById(R.id.rlFaqAnswerContainer);
			// An alpha of 55 out of 255 gives about a 22% tint of the primary color.
			holder.rlAnswerContainer.setBackgroundColor(Color.argb(55, colorRGBA[0], colorRGBA[1], colorRGBA[2]));

			holder.tvQuestionIcon = (TextView)convertView
					.findViewById(R.id.tvFaqRowQuestionIcon);
			holder.tvQuestionIcon.setText("?");
			holder.tvQuestionIcon.setTextColor(MCommerce_Utils.getInstance()
					.getPrimaryColor());
			
			holder.tvMarkIcon = (TextView)convertView
					.findViewById(R.id.tvFaqRowMarkIcon);
			holder.tvMarkIcon.setText("!");
			holder.tvMarkIcon.setTextColor(MCommerce_Utils.getInstance()
					.getHeaderColor());
			
			holder.ivFaqArrow = (ImageView)convertView
					.findViewById(R.id.ivFaqArrow);
			holder.ivFaqArrow.setColorFilter(Color
					.argb(55, colorRGBA[0], colorRGBA[1], colorRGBA[2]));
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// An XML declaration is put before the answer HTML, and the page is loaded as is (not read
		// as URL-encoded) with an explicit UTF-8 charset, so %, # and non-ASCII answers display
		// whole.
		StringBuilder builder = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		builder.append(getChild(groupPosition, childPosition).getAnswer());
		holder.tvAnswer.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
		holder.tvQuestion.setText(getChild(groupPosition, childPosition)
				.getQuestion());
		// A reused row shows its own question's answer state.
		int answerVisibility = mOpenAnswers.contains(getChild(groupPosition, childPosition)) ? View.VISIBLE : View.GONE;
		// Membership is tested with FAQCategory's equals and hashCode; the arrow is shown and
		// hidden together with the answer.
		holder.rlAnswerContainer.setVisibility(answerVisibility);
		holder.ivFaqArrow.setVisibility(answerVisibility);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// A group whose children were never set counts as empty instead of throwing.
		return mGroups[groupPosition].getFaqs() == null ? 0
				: mGroups[groupPosition].getFaqs().length;
	}

	public Object getGroup(int groupPosition) {
		// The group object is its name; getGroupView renders it with toString.
		return mGroups[groupPosition].getName();
	}

	public int getGroupCount() {
		return mGroups.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder holder = null;

		// A group row is a bare TextView from getGenericView, which is also the holder's only
		// field.
		if (convertView == null) {
			holder = new GroupHolder();
			holder.tvCategoryName = getGenericView();
			convertView = holder.tvCategoryName;

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.tvCategoryName.setText(getGroup(groupPosition).toString());

		// Expanded groups get black text on the faq_collapsed background; padding is set after the
		// background because a background drawable that carries padding replaces the view's
		// padding.
		if (isExpanded) {
			holder.tvCategoryName.setTextColor(Color.BLACK);
			holder.tvCategoryName.setBackgroundResource(R.drawable.faq_collapsed);
			holder.tvCategoryName.setPadding(
					(int) MCommerce_Utils.calculatePixels(mContext, 40, TypedValue.COMPLEX_UNIT_SP), 0, 0,
					0);
		} else {
			// Both color and background are reset here, since a recycled view may last have shown
			// an expanded group.
			holder.tvCategoryName.setTextColor(MCommerce_Utils
					.getInstance().getSecondaryColor());
			holder.tvCategoryName.setBackgroundResource(R.drawable.headerbar_checkout);
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds the group header: full width, 50 sp units tall converted through calculatePixels,
	 * bold 14 sp text in the secondary color, with the text starting 40 sp units in.
	 */
	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int)MCommerce_Utils.calculatePixels(mContext, 50, TypedValue.COMPLEX_UNIT_SP));

		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lp);
		textView.setTextSize(14);
		textView.setTextColor(MCommerce_Utils.getInstance()
				.getSecondaryColor());
		textView.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.headerbar_checkout));
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTypeface(null, Typeface.BOLD);
		// Set the text starting position
		textView.setPadding(
				(int) MCommerce_Utils.calculatePixels(mContext, 40, TypedValue.COMPLEX_UNIT_SP),
				0, 0, 0);

		return textView;
	}

	class GroupHolder {

		TextView tvCategoryName;
	}

	/**
	 * Filled once per inflated child row and stored as its tag, so findViewById runs only for new
	 * rows.
	 */
	class ChildHolder {

		WebView tvAnswer;
		RelativeLayout rlQuestionContainer;
		RelativeLayout rlAnswerContainer;
		TextView tvQuestion;
		TextView tvQuestionIcon;
		TextView tvMarkIcon;
		ImageView ivFaqArrow;
	}
}
