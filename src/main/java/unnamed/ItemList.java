/*
 * Keeps StockRecord entries in one Vector; getItems returns that same Vector, which later adds and
 * clears change.
 */
package unnamed;

import java.util.Vector;

public class ItemList {
	private Vector items;
	
	public ItemList() {
		 items = new Vector();
	}
		
	public Vector getItems(){
		return items;
	}
		
	public void addItem(StockRecord item){		
		items.addElement(item);
	}
	
	public void clearItems(){
		items.removeAllElements();
	}
}
