package unnamed;

/**
 * Receives the commands of the items it handles.
 */
public interface ActionDispatcher {

	/**
	 * Called by Item.handleCommand with the command and the item it belongs to.
	 */
	void onCommand(Command2 command, Item item);
}
