package unnamed;

/**
 * Listener interface notified when an item of a scroller changes.
 */
public interface ItemListener2
{

	/**
	 * Called when an item of the scroller changes
	 * 
	 * @param scroller
	 *            The Scroller
	 * @param item
	 *            The involved item
	 * @param changeType
	 *            The type of change
	 */
	public void itemChanged(Scroller scroller, Item item, int changeType);
}
