package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * This is a Command2-enabled wrapper over a TextBox.
 * It forwards command events to a CommandListener2.
 */
public class CommandTextBox extends TextBox implements Screen {

    /**
     * Text entry screen whose commands go to a CommandListener2.
     */
    public CommandTextBox(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    /**
     * null empties the box, as in MIDP; the host's TextBox takes no null.
     */
    public void setString(String text) {
        super.setString(text == null ? "" : text);
    }

    public void addCommand(Command2 command) {
        super.addCommand(command);
    }

    public void setCommandHandler(CommandListener2 listener) {
        // Wraps the listener so command events are forwarded with this box as source.
        super.setCommandListener(new CommandForwarder(listener, this));
    }

    /**
     * Size changes are ignored.
     */
    public void sizeChanged(int newWidth, int newHeight) {
    }

}
