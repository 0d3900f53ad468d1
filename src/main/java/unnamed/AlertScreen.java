/*
 * Shows a message or image on a scrollable screen and, when dismissed, brings back the screen that
 * was showing before it. onShown records the show time and the previous screen. commandAction
 * restores that screen once and then forgets it, and onTick calls commandAction itself when a
 * timeout other than -2 has run out. The DISMISS command is present only while no other command
 * has been added, which addCommand and removeCommand keep in step through commandCount.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AlertScreen extends BaseScreen implements CommandListener2 {

    /**
     * Same object as AppContext.OK_COMMAND, so adding or removing either one affects the other.
     */
    public static final Command2 DISMISS_COMMAND = AppContext.OK_COMMAND;
    // -2 means the alert stays until it is dismissed
    private int timeout = -2;
    /**
     * Set in onShown from System.currentTimeMillis; onTick subtracts it from its time argument to
     * measure how long the alert has been up.
     */
    private long shownTime;
    private IconItem alertView;
    private GaugeItem ticker;
    /**
     * Screen to return to; onShown fills it only when it is empty, and commandAction clears it, so
     * a second dismissal does nothing.
     */
    protected Screen returnScreen;
    private int commandCount;
    private StyleSet messageStyle;

    /**
     * The body item is built only when there is a message or image; otherwise onShown may move the
     * title into it. Adding DISMISS goes through the overriding addCommand, which leaves
     * commandCount at 1.
     */
    public AlertScreen(String title, String message, Image image, AlertType type, StyleSet style) {
        super(title, style, true);
        if (message != null || image != null) {
            createAlertView(message, image, null);
        }

        addCommand(DISMISS_COMMAND);
        super.setListener(this);
    }

    /**
     * Adding any command removes DISMISS. commandCount counts added commands, starting at 1 from the
     * constructor, and a second one makes the alert stay until dismissed.
     */
    public void addCommand(Command2 command) {
        super.removeCommand(DISMISS_COMMAND);
        super.addCommand(command);
        ++this.commandCount;
        if (this.commandCount > 1) {
            this.timeout = -2;
        }
    }

    /**
     * When the last added command goes, the count is back at the constructor's 1 and DISMISS
     * returns through super so it is not counted again.
     */
    public void removeCommand(Command2 command) {
        super.removeCommand(command);
        --this.commandCount;
        if (this.commandCount == 1) {
            super.addCommand(DISMISS_COMMAND);
        }
    }

    public void setListener(CommandListener2 listener) {
        if (listener == null) {
            // A null listener falls back to the alert itself, so commands still lead back to the
            // previous screen.
            super.setListener(this);
        } else {
            super.setListener(listener);
        }

    }

    private void createAlertView(String text, Image image, StyleSet style) {
        if (style == null) {
            this.alertView = new IconItem(text, image);
        } else {
            this.alertView = new IconItem(text, image, style);
        }

        this.alertView.flags = 0;
        this.scroller.add(this.alertView);
    }

    public void showMessage(String text) {
        this.showMessageWithStyle(text, null);
    }

    /**
     * A null style falls back to messageStyle; when both are null an existing view keeps its
     * attributes and only its text changes.
     */
    public void showMessageWithStyle(String text, StyleSet style) {
        if (style == null) {
            style = this.messageStyle;
        }

        if (this.alertView == null) {
            this.createAlertView(text, null, style);
        } else if (style != null) {
            this.alertView.applyAttributes(style);
        }

        this.alertView.setText(text);
    }

    protected String getDefaultTitle() {
        return "alert";
    }

    public void onTick(long time, ClipRegion region) {
        super.onTick(time, region);

        if (this.alertView != null) {
            this.alertView.onTick(time, region);
        }

        if (this.ticker != null) {
            this.ticker.onTick(time, region);
        }

        // With timeout 3000 and shownTime 1000, a tick at time 4001 has 3001 elapsed and
        // dismisses; ticks up to 4000 do not.
        if (this.timeout != -2 && time - this.shownTime > this.timeout) {
            this.commandAction(DISMISS_COMMAND, this);
        }

    }

    /**
     * Every command is handled this way, not just DISMISS.
     */
    public void commandAction(Command2 command, Screen source) {
        if (this.returnScreen == null) {
            return;
        }

        Screen previous = this.returnScreen;
        // Cleared before the switch, so each captured screen is restored at most once even if
        // ticks keep firing.
        this.returnScreen = null;
        AppContext.display.setCurrent(previous);
    }

    public void onShown() {
        this.shownTime = System.currentTimeMillis();
        if (this.alertView == null && this.getTitle() != null) {
            this.showMessage(this.getTitle());
            this.setTitle(null);
        }

        if (this.returnScreen == null) {
            Screen current;
            // The alert itself, or an empty display, is never stored as the return target.
            if ((current = AppContext.display.getCurrent()) != this && current != null) {
                this.returnScreen = current;
            }
        }

        super.onShown();
    }

    public void setStyle(StyleSet style) {
        super.setStyle(style);

    }
}
