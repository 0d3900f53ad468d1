/*
 * Adapts an LCDUI CommandListener to CommandListener2. Only Command2 instances are passed on, and
 * they carry the Screen fixed at construction instead of the Displayable the event came from. Any
 * Throwable from the listener is caught and logged through Agent rather than propagated.
 */
package unnamed;

import com.flurry.agent.Agent;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CommandForwarder implements CommandListener {

    CommandListener2 commandListener;
    Screen commandContext;

    public CommandForwarder(CommandListener2 commandListener, Screen commandContext) {
        this.commandListener = commandListener;
        this.commandContext = commandContext;
    }

    public void commandAction(Command command, Displayable displayable) {
        try {
            if (command instanceof Command2) {
                 commandListener.commandAction((Command2)command, commandContext);
            }
        } catch (Throwable e) {
            Agent.doLogException(e, 2735L);
        }
    }
}
