/*
 * Passes every command event on to its BaseScreen through executeCommand; the screen that raised
 * the event is not used.
 */
package unnamed;

class CommandRelay implements CommandListener2
{
    private final BaseScreen target;
    
    CommandRelay(final BaseScreen target) {
        this.target = target;
    }
    
    public void commandAction(final Command2 command, final Screen screen) {
        this.target.executeCommand(command);
    }
}
