/*
 * Shows FAQ categories in an expandable list, loading the top-level list once behind a progress
 * dialog and fetching a category's questions only when its group is first clicked. onResume starts
 * a FAQService with 0, and the FAQ[] overload of updateFAQS installs the result in a new adapter
 * and attaches the click listeners. onGroupClick stores selectedPosition before it requests one
 * category, and the single-FAQ overload writes that reply back at selectedPosition. Child clicks
 * toggle an answer's visibility and record the open child in the adapter's mOpenAnswers.
 */
package nl.telsarex.mcommerce.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.actionbar.ActionBarCompat;
import nl.telsarex.mcommerce.adapters.FAQExpandableAdapter;
import nl.telsarex.mcommerce.models.FAQ;
import nl.telsarex.mcommerce.services.FAQService;
import nl.telsarex.mcommerce.utilities.MCommerce_Utils;
import nl.telsarex.mcommerce.views.SPProgressDialog;

public class FAQFragment extends Fragment implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView mElvFAQ;
    private SPProgressDialog mProgressDialog;
    /**
     * Null until the first list arrives; group positions in the list index straight into this
     * array.
     */
    private FAQ[] mFaqs;
    /**
     * Set by onGroupClick just before a category request starts and read when that category comes
     * back.
     */
    private int selectedPosition;
    private FAQExpandableAdapter mExpandableFAQAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), true);
        getActivity().setTitle("FAQ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_faq, container, false);
        mElvFAQ = (ExpandableListView) v.findViewById(R.id.elvFAQ);
        // Rows use the app-wide pressed-state drawable as their selector.
        mElvFAQ.setSelector(MCommerce_Utils.getInstance()
                .getPressedState());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFaqs stays null until the first result arrives, so coming back to this fragment does
        // not reload the list or show the dialog again; nor does it while the first load still
        // shows its dialog.
        if (mFaqs == null && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = new SPProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.show();
            FAQService faqService = new FAQService(this);
            // Passes 0 where onGroupClick passes a category id.
            faqService.execute(0);
        }
    }

    /**
     * Builds a new adapter from the array each time. The listeners are attached only here, so
     * group and child clicks do nothing until the first list has loaded.
     */
    public void updateFAQS(FAQ[] faqs) {
        mFaqs = faqs;
        mProgressDialog.dismiss();
        mExpandableFAQAdapter = new FAQExpandableAdapter(mFaqs,
                getActivity());
        mElvFAQ.setAdapter(mExpandableFAQAdapter);
        mElvFAQ.setOnGroupClickListener(this);
        mElvFAQ.setOnChildClickListener(this);
    }

    /**
     * Expects the array overload to have run first, because it writes into mFaqs and refreshes the
     * existing adapter instead of building a new one.
     */
    public void updateFAQS(FAQ faq) {
        mFaqs[selectedPosition] = faq;
        mProgressDialog.dismiss();
        mExpandableFAQAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView elv, View v, int position,
            long id) {
        int faqId = mFaqs[position].getCategoryId();
        // Only a category whose questions are still null is fetched. Once they are filled in,
        // reopening the group uses the stored ones without a dialog or request.
        if (mFaqs[position].getFaqs() == null) {
            // The dialog exists here because mFaqs is set only after onResume created it.
            mProgressDialog.show();
            selectedPosition = position;
            FAQService faqService = new FAQService(this, mFaqs[position]);
            faqService.execute(faqId);
        }
        // Returning false lets the list expand or collapse the group as usual while the fetch
        // runs.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupposition, int childposition, long id) {
        RelativeLayout rlAnswer = ((RelativeLayout) v
                .findViewById(R.id.rlFaqAnswerContainer));
        ImageView ivArrow = ((ImageView) v.findViewById(R.id.ivFaqArrow));
        // The current visibility of the answer decides the direction. A GONE answer is shown with
        // the slide-in animation on both the answer and the arrow; otherwise both are hidden
        // without animation.
        if (rlAnswer.getVisibility() == View.GONE) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.slide_in_left);
            rlAnswer.startAnimation(fadeInAnimation);
            rlAnswer.setVisibility(View.VISIBLE);

            ivArrow.startAnimation(fadeInAnimation);
            ivArrow.setVisibility(View.VISIBLE);
            mExpandableFAQAdapter.mOpenAnswers.add(mExpandableFAQAdapter.getChild(groupposition, childposition));
        } else {
            rlAnswer.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            mExpandableFAQAdapter.mOpenAnswers.remove(mExpandableFAQAdapter.getChild(groupposition, childposition));
        }
        // False leaves the child click to the list's default handling.
        return false;
    }
}
