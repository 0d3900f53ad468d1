package unnamed;

/**
 * Implemented by objects that react when an Item is selected.
 */
public interface ItemListener {

	/**
	 * Called when the given item is selected.
	 */
	public void onItemChanged(Item item);
}
