package nl.telsarex.mcommerce.models;

/**
 * A home screen banner. itemType is "category", "product" or "contentpage"; itemId is the id of that item.
 */
public class Banner {

	private String title;
	private String itemType;
	private String itemId;
	private String image;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
