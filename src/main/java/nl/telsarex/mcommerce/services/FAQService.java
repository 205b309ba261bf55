package nl.telsarex.mcommerce.services;

import android.os.AsyncTask;

import com.viewpagerindicator.R;

import nl.telsarex.mcommerce.fragments.FAQFragment;
import nl.telsarex.mcommerce.handlers.FAQHandler;
import nl.telsarex.mcommerce.models.FAQ;
import nl.telsarex.mcommerce.utilities.NetworkUtil;

import org.json.JSONException;

/**
 * With id 0 it fetches the FAQ list. Any other id fetches that one category and fills it into mFaq
 * from the two-argument constructor.
 */
public class FAQService extends AsyncTask<Integer, Void, String> {

	private FAQFragment mContext;
	private String BASE_URL;
	private FAQ mFaq;
	private int paramID;

	private final static String DOMAIN_URL = "faq/";

	public FAQService(FAQFragment context) {
		mContext = context;
		BASE_URL = mContext.getResources().getString(R.string.base_url);
	}

	public FAQService(FAQFragment faqActivity, FAQ faq) {
		this(faqActivity);
		mFaq = faq;
	}

	@Override
	protected String doInBackground(Integer... params) {

		paramID = params[0];
		String url = "";
		// For example, id 3 gives base_url + "faq/3?access_token=token_replacement", while id 0
		// gives "faq/?access_token=...".
		if (paramID == 0)
			url = BASE_URL + DOMAIN_URL
					+ "?access_token=token_replacement";
		else
			url = BASE_URL + DOMAIN_URL + paramID
					+ "?access_token=token_replacement";

		String contentFromURL = NetworkUtil.getContentFromUrl(url);
		return contentFromURL;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// paramID was set in doInBackground. AsyncTask makes that write visible here, and it picks
		// which parser to use.
		if (paramID == 0) {
			try {
				FAQ[] faqs;
				faqs = FAQHandler.parseFAQ(result);
				mContext.updateFAQS(faqs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				FAQ f = FAQHandler.parseFAQCategory(result, mFaq);
				mContext.updateFAQS(f);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
