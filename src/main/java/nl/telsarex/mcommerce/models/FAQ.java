package nl.telsarex.mcommerce.models;

/**
 * A FAQ category; faqs stays null until its questions are loaded.
 */
public class FAQ {

	private int categoryId;
	private String name;
	private FAQCategory[] faqs;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FAQCategory[] getFaqs() {
		return faqs;
	}

	public void setFaqs(FAQCategory[] faqs) {
		this.faqs = faqs;
	}

	/** One question with its answer. */
	public class FAQCategory {

		private int faqId;
		private String question;
		private String answer;

		public void setFaqId(int faqId) {
			this.faqId = faqId;
		}

		public String getQuestion() {
			return question;
		}

		public void setQuestion(String question) {
			this.question = question;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}
	}
}
