package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Keeps the caller's raw label and type next to the values handed to the superclass, which may
 * differ after normalizing.
 */
public class Command2 extends Command {

	private String label;

	private String longLabel;

	private int commandType;

	private int priority;

	private CommandListener2 commandListener;

	private ActionDispatcher actionHandler;

	private IdentityArrayList items;

	private StyleSet style;

	/**
	 * Create a new command object with the given label and type.
	 * The longLabel of the command will be the same as the short label.
	 * 
	 * @param label			The displayed label
	 * @param commandType	The type of the command
	 * @param priority		The priority of the command
	 */
	public Command2(String label, int commandType, int priority) {
		this(label, label, commandType, priority, null);
	}

	/**
	 * Create a new command object with the given label and type.
	 * 
	 * @param label			The display label
	 * @param longLabel		The long label
	 * @param commandType	The type of the command
	 * @param priority		The priority of the command
	 */
	public Command2(String label, String longLabel, int commandType, int priority) {
		this(label, longLabel, commandType, priority, null);
	}

	/**
	 * Create a new command object with the given label and type.
	 * 
	 * @param label			The display label
	 * @param longLabel		The long label
	 * @param commandType	The type of the command
	 * @param priority		The priority of the command
	 */
	public Command2(String label, String longLabel, int commandType, int priority, StyleSet style) {
		// The superclass gets an empty label for null and SCREEN for type 100, while the getters
		// below return the values exactly as passed.
		super(emptyIfNull(label), longLabel, normalizeType(commandType), priority);
		this.label = label;
		this.longLabel = longLabel;
		this.commandType = commandType;
		this.priority = priority;
		this.style = style;
	}
	
	/**
	 * Normalize the command type: type 100 is passed to the superclass
	 * as Command.SCREEN.
	 * 
	 * @param commandType The specified command type
	 * @return the normalized command type
	 */
	private static int normalizeType(int commandType) {
		// Every other type passes through unchanged.
		if(commandType == 100) {
			commandType = Command.SCREEN;
		}
		return commandType;
	}
	
	private static String emptyIfNull(String label) {
		if(label == null) {
			label = "";
		}
		return label;
	}

	/**
	 * Get the display label
	 * 
	 * @return the display label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Get the long label
	 * 
	 * @return the long label
	 */
	public String getLongLabel() {
		return this.longLabel;
	}

	/**
	 * Get the command type
	 * 
	 * @return the command type
	 */
	public int getCommandType() {
		return this.commandType;
	}

	/**
	 * Get the priority
	 * 
	 * @return the priority
	 */
	public int getPriority() {
		return this.priority;
	}

	/**
	 * Determines whether this command2 is the same as another.
	 * The label and priority must match, as well as the commandType.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof Command2)) {
			return false;
		}
		Command2 cmd = (Command2) obj;
		// Equality ignores longLabel and style; a null label matches only another null label.
		boolean equal = (cmd.priority == this.priority &&
		cmd.commandType == this.commandType);
		if(cmd.label != null)
			equal &= cmd.label.equals(this.label);
		else
			equal &= label == null;
		return equal;
	}

	public int hashCode() {
		int hash = label == null ? 0 : label.hashCode();
		// Uses only the fields equals compares, so equal commands share a hash; for example,
		// priority 1 and type 4 give hash | 1 | 32. Priority bits from 8 upward overlap the
		// shifted type.
		return hash | priority | (commandType << 3);
	}

	/**
	 * Tries the item's action handler first and the screen listener second; returns false when
	 * neither path handled the command.
	 */
	public boolean dispatch(Item item, Screen scr) {
		// first try the item/action execution path
		if(item != null && actionHandler != null) {
			
			// walk through scrollers until an item that knows this command is reached
			while(item instanceof Scroller && ((item.commands == null) || !item.commands.contains(this))) {
				// The loop stops once a null is reached, since null is never a Scroller.
				item = ((Scroller) item).focusedItem;
			}

			// The default command is matched by identity, while the commands list is searched with
			// contains.
			if(item != null && ((item.commands != null && item.commands.contains(this)) || item.getDefaultCommand() == this)) {
				actionHandler.onCommand(this, item);
				return true;
			}
		}
		// next try the regular screen command listener
		if(scr != null && commandListener != null) {
			commandListener.commandAction(this, scr);
			return true;
		}
		// could be that nobody cared about this item ...
		return false;
	}

	public StyleSet getStyle() {
		return this.style;
	}
	
	public boolean hasItems() {
		return (items != null && items.size() > 0);
	}
	
	/**
	 * Returns null rather than an empty array when no list exists.
	 */
	public Object[] getItems() {
		if(items == null) {
			return null;
		}
		return this.items.getElements();
	}
}
