/*
 * Shows a single-line value inside a form item, with editing done on a separate full-screen
 * CommandTextBox that is created on first use and then reused. Key presses, pointer taps and
 * activation call showTextBox, which records the screen to return to; commandAction copies the
 * editor's result back through setText and puts that screen back on the display. Every value
 * passes through setText. It formats amounts (input type 20) as fixed-point text with grouping
 * commas, keeps a password's real value in secretText while the item shows asterisks, and keeps
 * the Delete command in step with whether the text is empty. animate blinks the caret of an
 * editable, attached field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class InputField extends Item2 implements CommandListener2, ActionDispatcher
{
    /**
     * Item commands: in onCommand, Delete drops the last character and Clear empties the value.
     */
    public static final Command2 CLEAR_COMMAND = new Command2("Clear", Command.ITEM, 8);
    public static final Command2 DELETE_COMMAND = new Command2("Delete", Command.ITEM, 1);
    private int maxSize;
    private int constraints;
    private char maskChar = '|';
    protected char passwordChar = '|';
    protected boolean caretVisible;
    private long lastBlinkTime;
    protected String label;
    /**
     * Real value of a password field; the inherited text holds the same number of asterisks.
     */
    private String secretText;
    private boolean isPassword;
    private boolean ignoreNextKey = false;
    private boolean dirty = false;
    /**
     * When set, onCommand passes any command it does not handle itself to this dispatcher instead
     * of to the screen's listener.
     */
    private ActionDispatcher listener;
    protected int mode;
    protected char separatorChar = ';';
    private CommandTextBox textBox;
    private boolean committed = false;
    private boolean enabled = true;
    protected boolean blinkEnabled = true;
    protected boolean isUneditable;
    private boolean visibleFlag = true;
    private boolean creating = false;
    private boolean zeroPadded;
    /**
     * Number of fractional digits that formatNumber produces for amounts.
     */
    private int decimalPlaces = 2;
    private int cursorWidth;
    private int textOffset;

    public InputField(String inputLabel, String initialText, int maxSize, int constraints, StyleSet style)
    {
        super(inputLabel, null, 3, style);
        this.constraints = constraints;
        this.maxSize = maxSize;
        if (inputLabel != null)
        {
            // The label, or "Input" when there is none, becomes the editor's title in
            // createTextBox.
            this.label = inputLabel;
        }
        else
        {
            this.label = "Input";
        }
        // TextField.PASSWORD marks a password field; once set, isPassword is never cleared here or
        // in setConstraints.
        if ((constraints & TextField.PASSWORD) == TextField.PASSWORD)
        {
            this.isPassword = true;
        }

        // setConstraints runs before setText so isUneditable is known before setText touches the
        // Delete command.
        this.setConstraints(constraints);
        this.setText(initialText);
        this.commandHandler = this;
    }

    private void createTextBox()
    {
        // Password editors start from the real text, not the masked copy, and amount editors from
        // the amount without its commas.
        String initial = this.isPassword ? this.secretText : this.text;
        // An amount shown as "12,345.67" opens in the editor as "12345.67".
        if (initial != null && initial.length() > 0 && (this.constraints & TextField.CONSTRAINT_MASK) == 20)
        {
            initial = this.formatNumber(initial, false);
        }
        // The editor gets the translated constraints from getInputConstraints, not the raw ones.
        this.textBox = new CommandTextBox(this.label, initial, this.maxSize, this.getInputConstraints());
        this.textBox.addCommand(AppContext.OK_COMMAND);
        // Uneditable fields get only OK, with no Cancel.
        if (!this.isUneditable)
        {
            this.textBox.addCommand(AppContext.CANCEL_COMMAND);
        }

        this.textBox.setCommandHandler(this);
        if ((this.constraints & 4194304) == 4194304)
        {
            this.textBox.setInitialInputMode("MIDP_LOWERCASE_LATIN");
        }
    }

    public int getInputConstraints()
    {
        // Example: constraints 20 become 0 | TextField.DECIMAL. Flag bits such as PASSWORD
        // survive, because -21 clears only the bits worth 4 and 16.
        int value = this.constraints;
        // the native editor gets plain decimal input instead of the formatted amount mode
        if ((value & 20) == 20)
        {
            value = value & -21 | TextField.DECIMAL;
        }

        return value;
    }


    public String getEnteredText()
    {
        if (this.isPassword)
        {
            if (this.secretText == null)
            {
                return "";
            } else
            {
                return this.secretText;
            }
        } else if (this.text == null)
        {
            return "";
        } else
        {
            return this.text;
        }
    }

    public void setText(String value)
    {
        String editorText = value;
        // The value is reformatted as an amount only when the low 16 bits are exactly 20, so flag
        // bits such as TextField.PASSWORD do not matter here.
        if (value != null && value.length() > 0 && (this.constraints & TextField.CONSTRAINT_MASK) == 20)
        {
            // With two decimal places, "1234" gives both editorText and value "12.34". The value
            // grew by one character, so the caret hook is told to move one place right;
            // onCaretMoved does nothing in this class.
            int originalLength = value.length();
            editorText = this.formatNumber(value, false);
            // Only the displayed value gets grouping: "1234567" shows as "12,345.67" while the
            // editor receives "12345.67".
            value = this.formatNumber(value, true);
            if (value.length() > originalLength)
            {
                this.onCaretMoved(this.getCaretPosition() + (value.length() - originalLength));
            }
        }

        // The editor takes plain decimal input, so an amount goes to it without its commas.
        if (this.textBox != null)
        {
            this.textBox.setString(editorText);
        }

        if (this.isPassword)
        {
            // The real value is kept before masking, so getEnteredText and the editor can still
            // read it; a null value stays null and clears the secret.
            this.secretText = value;
            if (value != null)
            {
                int length = value.length();
                StringBuffer masked = new StringBuffer(length);

                for (int i = 0; i < length; ++i)
                {
                    masked.append('*');
                }

                value = masked.toString();
            }
        }

        // This runs before super.setText so it still sees the old text and adds Delete only on the
        // change from empty to non-empty.
        if (this.attached)
        {
            this.updateDeleteCommand(value);
        }

        // For password fields the inherited text receives the asterisks, whose length equals the
        // secret's, so length checks on text still hold.
        super.setText(value);
    }

    /**
     * Reads only the digits, from right to left, so any other character in input is dropped, and
     * inserts the point once decimals digits have been read. It then strips extra leading zeros,
     * pads to at least one integer digit and, when grouping is set, puts a comma before every
     * third integer digit counting left from the point.
     */
    protected String formatNumber(String input, boolean grouping)
    {
        int decimals = this.decimalPlaces;
        StringBuffer builder = new StringBuffer(input.length() + 3);
        int digits = 0;
        int index = input.length();

        char ch;
        while (--index >= 0)
        {
            if ((ch = input.charAt(index)) >= '0' && ch <= '9')
            {
                builder.insert(0, ch);
                ++digits;
                if (digits == decimals)
                {
                    builder.insert(0, '.');
                }
            }
        }

        // From here on, decimals is the fractional digit count plus one, the fewest digits the
        // result may hold.
        ++decimals;

        // Example: "007" becomes "0.07", and the single zero before the point stays because only
        // three digits remain.
        while (digits > decimals && builder.charAt(0) == '0')
        {
            builder.deleteCharAt(0);
            --digits;
        }

        // Example: "5" is padded to "05", gets its point to make ".05", then becomes "0.05"; input
        // with no digits at all becomes "0.00".
        while (digits < decimals)
        {
            builder.insert(0, '0');
            ++digits;
            if (digits == decimals - 1)
            {
                builder.insert(0, '.');
            }
        }

        if (grouping)
        {
            // index is the number of integer digits minus one. For "12345678.90" it is 7, so
            // commas go in at 5 and then at 2, giving "12,345,678.90"; each insert lies further
            // left, so earlier positions stay valid.
            index = builder.length() - decimals - 1;
            if (index >= 3)
            {
                int offset = 3;

                while (offset <= index)
                {
                    builder.insert(index - offset + 1, ',');
                    offset += 3;
                }
            }
        }

        return builder.toString();
    }

    /**
     * Uneditable fields are left alone. A non-empty value adds Delete only when the current text is
     * empty; an empty or null value removes it.
     */
    protected void updateDeleteCommand(String value)
    {
        if (!this.isUneditable)
        {
            if (value != null && value.length() != 0)
            {
                if (this.text == null || this.text.length() == 0)
                {
                    this.addCommand(DELETE_COMMAND);
                }

                return;
            }

            this.removeCommand(DELETE_COMMAND);
        }
    }

    public int getLength()
    {
        return this.text == null ? 0 : this.text.length();
    }

    public int getCaretPosition()
    {
        // Before the editor exists, the caret is taken as 0.
        return this.textBox != null ? this.textBox.getCaretPosition() : 0;
    }

    public void onCaretMoved(int position)
    {
    }

    /**
     * The bits of TextField.CONSTRAINT_MASK give the input type, and TextField.UNEDITABLE makes the
     * field uneditable. Delete and Clear are always removed first, then re-added for editable fields
     * unless creating is set.
     */
    public void setConstraints(int constraints)
    {
        this.constraints = constraints;
        int inputType = constraints & TextField.CONSTRAINT_MASK;
        this.isUneditable = (constraints & TextField.UNEDITABLE) == TextField.UNEDITABLE;
        if (this.textBox != null)
        {
            // An existing editor is updated in place; otherwise createTextBox applies the
            // constraints when it builds one.
            this.textBox.setConstraints(this.getInputConstraints());
        }
        // Like the constructor, this only ever sets isPassword, so masking continues if a later
        // call drops PASSWORD.
        if ((constraints & TextField.PASSWORD) == TextField.PASSWORD)
        {
            this.isPassword = true;
        }

        // Both commands are removed before they are re-added, so each call adds each at most once.
        this.removeCommand(DELETE_COMMAND);
        this.removeCommand(CLEAR_COMMAND);
        if (!this.creating)
        {
            if (this.attached)
            {
                this.getScreen().removeItemCommands(this);
            }
            if (!this.isUneditable)
            {
                this.addCommand(DELETE_COMMAND);
            }
            if (!this.isUneditable)
            {
                this.addCommand(CLEAR_COMMAND);
            }
        }

        // owner is refreshed here and in layout so commandAction has a screen to return to.
        this.owner = this.getScreen();
        if (this.attached)
        {
            this.invalidate();
        }
    }

    public void paintContent(int x, int y, int left, int right, Graphics g)
    {
        // Uneditable or detached fields paint the text only, with no caret.
        if (!this.isUneditable && this.attached)
        {
            int width = right - left;
            super.paintContent(x, y, left, right, g);
            if (this.caretVisible && this.attached)
            {
                g.setColor(this.color);
                int caretX;
                if (this.isHCentered())
                {
                    // For a centred field with left 0, right 120 and cursorWidth 10, caretX = 0 +
                    // 60 + 5 + 2 = 67. Right-aligned fields put the caret at the right edge, and
                    // other fields put it just past x.
                    caretX = left + (width >> 1) + (this.cursorWidth >> 1) + 2;
                } else if (this.isHRight())
                {
                    caretX = right;
                } else
                {
                    caretX = x + (this.cursorWidth + 2);
                }

                g.drawLine(caretX, y, caretX, y + this.getFontHeight());
            }

            return;
        }

        super.paintContent(x, y, left, right, g);
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight)
    {
        this.owner = this.getScreen();
        super.layout(firstLineWidth, availWidth, availHeight);
        if (this.font == null)
        {
            // A font is needed because getFontHeight is used just below and for the caret line.
            this.font = Font.getDefaultFont();
        }

        if (this.minHeight < this.getFontHeight())
        {
            // The row is never shorter than one line of text.
            this.minHeight = this.getFontHeight();
        }
    }

    protected String getTagName()
    {
        return "textfield";
    }

    public void applyAttributes(StyleSet style)
    {
        super.applyAttributes(style);
        if (this.font == null)
        {
            this.font = Font.getDefaultFont();
        }
    }

    public void applyInheritedAttributes(StyleSet style, boolean inherited)
    {
        super.applyInheritedAttributes(style, inherited);
    }

    public void onTick(long time, ClipRegion region)
    {
        super.onTick(time, region);
    }

    public boolean animate()
    {
        if (!this.attached)
        {
            return false;
        }

        long now = System.currentTimeMillis();
        if (this.blinkEnabled && !this.isUneditable)
        {
            // toggle the caret every half second
            if (now - this.lastBlinkTime > 500L)
            {
                this.lastBlinkTime = now;
                this.caretVisible = !this.caretVisible;
                return true;
            }

            return false;
        }

        return false;
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction)
    {
        this.zeroPadded = false;
        // Printable ASCII opens the editor at once. For the game actions UP, DOWN, LEFT, RIGHT and
        // FIRE only the keypad key paired with each passes, and any other key must not be consumed by
        // the screen's dispatchKeyUp.
        if (keyCode >= 32 && keyCode <= 126
                || (gameAction != Canvas.UP || keyCode == Canvas.KEY_NUM2)
                && (gameAction != Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
                && (gameAction != Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
                && (gameAction != Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
                && (gameAction != Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
                && !this.getScreen().dispatchKeyUp(keyCode, gameAction))
        {
            // Within this branch, a key code below 32 opens the editor only if it is 8, -8 or the
            // screen's select key; any other control code is refused.
            if (keyCode < 32 && keyCode != -8 && keyCode != 8 && !this.getScreen().isSelectKey(keyCode, gameAction))
            {
                return false;
            }

            this.showTextBox();
            return true;
        }

        return false;
    }

    protected boolean handlePointerPressed(int x, int y)
    {
        if (this.containsPoint(x, y)) {
            // A press inside the field opens it through activate, and presses elsewhere go to the
            // base item.
            return this.activate();
        }
        return super.handlePointerPressed(x, y);
    }
   protected boolean handlePointerReleased(int x, int y)
    {
    // Releasing on a non-amount field clears the value before opening the editor, so the editor
    // starts empty; for amount fields the release goes to the base item.
    if (this.containsPoint(x, y) && (this.constraints & TextField.CONSTRAINT_MASK) != 20) {
            this.setText(null);
            this.showTextBox();
            return true;
        } else {
            return super.handlePointerReleased(x, y);
        }
    }

    public void onFocusChanged()
    {
        Locks.acquire();
    }

    protected void showTextBox()
    {
        // The editor is built once and reused, so it keeps its contents unless setText replaces
        // them.
        if (this.textBox == null)
        {
            this.createTextBox();
        }
        // owner decides where commandAction returns: the app's current screen if there is one,
        // else the earlier owner, else the item's own screen.
        if (AppContext.currentScreen != null)
        {
            this.owner = AppContext.currentScreen;
        } else if (this.owner == null)
        {
            this.owner = this.getScreen();
        }


        AppContext.display.setCurrent(this.textBox);
    }

    public void commandAction(Command2 command, Screen source)
    {
        if (command == AppContext.CANCEL_COMMAND)
        {
            // Cancel reapplies the field's own value, which also writes it back into the editor
            // and throws away what was typed; for password fields getEnteredText returns the real
            // secret, not the asterisks.
            this.setText(this.getEnteredText());
            this.committed = true;
        } else if (!this.isUneditable)
        {
            // OK on an editable field takes the editor's string through setText, so amounts are
            // reformatted and passwords masked; uneditable fields keep their value.
            this.setText(this.textBox.getString());
            this.onCaretMoved(this.getLength());
            this.requestRepaint();
            this.committed = true;
        }
        AppContext.display.setCurrent(this.owner);
    }

    public void setListener(ActionDispatcher dispatcher)
    {
        this.listener = dispatcher;
    }

    public void onCommand(Command2 cmd, Item item)
    {
        // When cmd.dispatch returns true, nothing else happens here.
        if (!cmd.dispatch(this, null))
        {
            if (cmd == DELETE_COMMAND)
            {
                // The check reads the displayed text, which for password fields has the same
                // length as the secret.
                if (this.text == null || this.text.length() <= 0)
                {
                    return;
                }

                String shortened = this.getEnteredText();
                // On an amount, this drops the last digit and setText reformats the rest: "12.34"
                // becomes "12.3", which turns into "1.23".
                shortened = shortened.substring(0, shortened.length() - 1);
                this.setText(shortened);
                this.requestRepaint();
                return;
            }

            if (cmd == CLEAR_COMMAND)
            {
                this.setText(null);
                this.requestRepaint();
                return;
            }

            // Other commands go to the listener if one is set, otherwise to the owning screen's
            // command listener with that screen as the source; when neither exists they are
            // dropped.
            if (this.listener != null)
            {
                this.listener.onCommand(cmd, item);
            } else
            {
                BaseScreen ownerScreen;
                if ((ownerScreen = this.getScreen()) != null)
                {
                    CommandListener2 commandListener;
                    if ((commandListener = ownerScreen.getListener()) != null)
                    {
                        commandListener.commandAction(cmd, ownerScreen);
                    }
                }
            }
        }

    }

    protected StyleSet focus(StyleSet focusStyle, int direction)
    {
        StyleSet result = super.focus(focusStyle, direction);
        // Gaining focus re-checks Delete against the current text.
        this.updateDeleteCommand(this.text);
        return result;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    protected void attach()
    {
        // Delete is brought in line with the current text before the base attach runs.
        this.updateDeleteCommand(this.text);
        super.attach();
    }
}
