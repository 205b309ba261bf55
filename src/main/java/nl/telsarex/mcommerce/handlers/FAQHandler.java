/*
 * Parses FAQ data in two steps. parseFAQ turns the faqcategories list into FAQ objects holding
 * only a category id and name. parseFAQCategory later fills one of those FAQ objects with the
 * questions and answers from a faqcategory response.
 */
package nl.telsarex.mcommerce.handlers;

import nl.telsarex.mcommerce.models.FAQ;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQHandler {
	
	private static final String FAQ_CATEGORIES = "faqcategories";
	private static final String FAQ_CATEGORY = "faqcategory";
	private static final String FAQ_OBJECTS = "faqs";
	
	private static final String FAQ_CATEGORYID = "categoryId";
	private static final String FAQ_NAME = "name";
	
	private static final String FAQ_ID = "faqId";
	private static final String FAQ_QUESTION = "question";
	private static final String FAQ_ANSWER = "answer";

	public static FAQ[] parseFAQ(String result) throws JSONException {
		FAQ[] faq;
		JSONObject jObject = new JSONObject(result);
		JSONArray faqCategories = jObject.getJSONArray(FAQ_CATEGORIES);
		
		// The array length matches the category count, so an empty list gives a zero-length array.
		faq = new FAQ[faqCategories.length()];
		for (int i = 0; i < faqCategories.length(); i++) {
			FAQ mFaq = new FAQ();
			JSONObject faqJSON = faqCategories.getJSONObject(i);
			int categoryId = faqJSON.getInt(FAQ_CATEGORYID);
			String name = faqJSON.getString(FAQ_NAME);
			
			mFaq.setCategoryId(categoryId);
			mFaq.setName(name);
			
			faq[i] = mFaq;
		}
		
		return faq;
	}

	/**
	 * Mutates and returns the FAQ passed in, replacing any earlier faqs array; it must be non-null
	 * because each entry is created as faq.new FAQCategory().
	 */
	public static FAQ parseFAQCategory(String result, FAQ faq) throws JSONException {
		JSONObject jObject = new JSONObject(result);
		JSONArray faqs = jObject.getJSONObject(FAQ_CATEGORY).getJSONArray(FAQ_OBJECTS);
		
		FAQ.FAQCategory[] faqsArray = new FAQ.FAQCategory[faqs.length()];
		
		for (int i = 0; i < faqs.length(); i++) {
			FAQ.FAQCategory faqCat = faq.new FAQCategory();
			JSONObject faqJSON = faqs.getJSONObject(i);
			
			int faqId = faqJSON.getInt(FAQ_ID);
			String question = faqJSON.getString(FAQ_QUESTION);
			String answer = faqJSON.getString(FAQ_ANSWER);
			
			faqCat.setFaqId(faqId);
			faqCat.setQuestion(question);
			faqCat.setAnswer(answer);
			
			faqsArray[i] = faqCat;
		}
		faq.setFaqs(faqsArray);
		
		return faq;
	}

}
