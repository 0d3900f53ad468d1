/*
 * A BaseScreen with the default title list; removeCommand also drops the selectedCommand reference
 * when that command is the one being removed, before the base class removes it.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class ListScreen extends BaseScreen {
    /**
     * Shared select command of type ITEM and priority 3.
     */
    public static final Command2 SELECT_COMMAND = new Command2("Select", Command.ITEM, 3);
    private Command2 selectedCommand;

    public ListScreen(String title, StyleSet style) {
        super(title, style, true);
    }

    public void removeCommand(Command2 command) {
        if (command == selectedCommand) {
            selectedCommand = null;
        }
        super.removeCommand(command);
    }

    protected String getDefaultTitle() {
        return "list";
    }
}
