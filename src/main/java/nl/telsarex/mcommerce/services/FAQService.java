/*
 * Loads FAQ data for an FAQFragment. The integer passed to execute selects either the overview
 * list (0) or one category by its id. The raw response is parsed on the main thread and pushed to
 * the fragment through updateFAQS. A category request is parsed against the FAQ given to the
 * two-argument constructor.
 */
package nl.telsarex.mcommerce.services;

import android.os.AsyncTask;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.fragments.FAQFragment;
import nl.telsarex.mcommerce.handlers.FAQHandler;
import nl.telsarex.mcommerce.models.FAQ;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONException;

public class FAQService extends AsyncTask<Integer, Void, String> {

	private FAQFragment mFragment;
	private String BASE_URL;
	private FAQ mFaq;
	/**
	 * Stored in doInBackground so that onPostExecute on the main thread picks the parser that
	 * matches the URL that was fetched.
	 */
	private int paramID;

	private final static String DOMAIN_URL = "faq/";

	public FAQService(FAQFragment fragment) {
		mFragment = fragment;
		BASE_URL = mFragment.getResources().getString(R.string.base_url);
	}

	public FAQService(FAQFragment fragment, FAQ faq) {
		this(fragment);
		mFaq = faq;
	}

	@Override
	protected String doInBackground(Integer... params) {

		paramID = params[0];
		String url = "";
		// For example, 0 gives base_url + "faq/" + the token query, while 7 gives base_url +
		// "faq/7" + the token query.
		if (paramID == 0)
			url = BASE_URL + DOMAIN_URL
					+ "?access_token=token_replacement";
		else
			url = BASE_URL + DOMAIN_URL + paramID
					+ "?access_token=token_replacement";

		return NetworkUtil.getContentFromUrl(url);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (paramID == 0) {
			// A parse failure is only logged, and the fragment then gets no update.
			try {
				mFragment.updateFAQS(FAQHandler.parseFAQ(result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				mFragment.updateFAQS(FAQHandler.parseFAQCategory(result, mFaq));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
