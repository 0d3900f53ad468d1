package unnamed;

/**
 * Listener interface for receiving command events from a screen.
 */
public interface CommandListener2
{

	/**
	 * Called to indicate that the user has triggered a command on the screen
	 * 
	 * @param command
	 *            The triggered command
	 * @param screen
	 *            The screen
	 */
	public void commandAction(Command2 command, Screen screen);

}
