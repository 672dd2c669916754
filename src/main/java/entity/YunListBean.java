package entity;

/**
 * An entry of the freight menu: its id and its text.
 */
public class YunListBean
{
	private String itemId;
	private String itemText;
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemText() {
		return itemText;
	}
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}
}
