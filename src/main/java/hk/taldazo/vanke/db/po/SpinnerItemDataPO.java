/*
 * Pairs a display label with an untyped payload for a spinner entry; both fields are
 * package-private, so code in the same package can also read them directly.
 */
package hk.taldazo.vanke.db.po;

public class SpinnerItemDataPO {
	String label;
	Object itemData;
	public SpinnerItemDataPO(){
		
	}
	public SpinnerItemDataPO(String label, Object itemData) {
		super();
		this.label = label;
		this.itemData = itemData;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Object getItemData() {
		return itemData;
	}
	public void setItemData(Object itemData) {
		this.itemData = itemData;
	}
	
}
