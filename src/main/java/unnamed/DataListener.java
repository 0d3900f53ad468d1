/*
 * Callback that receives a whole Vector of items in one call; StockChart implements it.
 */
package unnamed;

import java.util.Vector;

public interface DataListener {

	public void setData(Vector items);
}
