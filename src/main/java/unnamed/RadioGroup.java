/*
 * Selectable list of CheckableItem choices built on Scroller, in single-choice, multiple-choice or
 * open-on-select mode as set by choiceType. Keys, number keys, pointer presses and commands all
 * end in setSelected, setChoiceSelected or toggle on the focused choice. Single-choice groups
 * track the chosen row in selectedIndex, while multiple-choice items swap Mark and Unmark commands
 * as they change. A pointer press sets pendingSelect and the release completes it; commands not
 * about selection go to the listener from setListener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;

public class RadioGroup extends Scroller implements ActionDispatcher
{
    /**
     * Shared by every multiple-choice group: setChoiceSelected gives an unselected item Mark and a
     * selected one Unmark.
     */
    public static final Command2 markCommand = new Command2("Mark",
            Command.ITEM, 9);

    public static final Command2 unmarkCommand = new Command2("Unmark",
            Command.ITEM, 10);

    /**
     * Row of the single selection; reset() sets it to -1 for none. Not kept up when multiple is
     * true.
     */
    private int selectedIndex;

    private boolean multiple;

    protected int choiceType;

    /**
     * Set only for IMPLICIT groups built with openOnSelect; selecting then also dispatches the
     * select command to the screen.
     */
    private boolean selectAndOpen;

    /**
     * Set by setSelectCommand; where it is null, ListScreen.SELECT_COMMAND is dispatched in its
     * place.
     */
    private Command2 selectCommand;

    private ActionDispatcher listener;

    public RadioGroup(String label, int choiceType,
            StyleSet styles)
    {
        // Empty group with openOnSelect off, so an IMPLICIT type throws here.
        this(label, choiceType, new String[0], null, styles, false);
    }

    public RadioGroup(String label, int choiceType, String[] names, Image[] images, StyleSet styles, boolean openOnSelect)
    {
        this(label, choiceType, buildItems(names, images, choiceType, styles), styles, openOnSelect);
    }
    
    public RadioGroup(String label, int choiceType,
            CheckableItem[] items, StyleSet styles, boolean openOnSelect)
    {
        super(label, false, styles, -1);
        // Accepted types are EXCLUSIVE, POPUP, MULTIPLE, and IMPLICIT only with openOnSelect;
        // anything else throws IllegalArgumentException before any item is added.
        if (choiceType == Choice.EXCLUSIVE || choiceType == Choice.POPUP) {
            // single selection, nothing to set
        }
        else if (choiceType == Choice.MULTIPLE) {
            multiple = true;
        }
        else if (choiceType == Choice.IMPLICIT && openOnSelect) {
            selectAndOpen = true;
            pendingRefresh = true;
        }
        else {
            throw new IllegalArgumentException();
        }

        this.choiceType = choiceType;

        // Items are appended one at a time so each goes through the selection bookkeeping; a null
        // array gives an empty group.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                appendChoice(items[i]);
            }
        }
    }

    protected static CheckableItem[] buildItems(String[] names, Image[] images, int choiceType, StyleSet styles) {
        // images may be null; otherwise it needs one entry per name, and an entry may itself be
        // null.
        if (images != null && images.length != names.length) {
            throw new IllegalArgumentException();
        }
        CheckableItem[] items = new CheckableItem[names.length];
        for (int i = 0; i < names.length; i++) {
            Image image = null;
            if (images != null) image = images[i];
            items[i] = new CheckableItem(names[i], image, choiceType, styles);
        }
        return items;
    }

    public CheckableItem getChoice(int index)
    {
        return (CheckableItem)items.get(index);
    }

    public int append(String name, Image image, StyleSet styles)
    {
        CheckableItem item = new CheckableItem(name, image, choiceType, styles);
        return appendChoiceWithStyle(item, styles);
    }

    public int appendChoice(CheckableItem choice) {
        return appendChoiceWithStyle(choice, null);
    }
    public int appendChoiceWithStyle(CheckableItem choice, StyleSet styles)
    {
        add(choice);
        if (styles != null) {
            choice.applyAttributes(styles);
        }
        int index = items.size() - 1;

        // An EXCLUSIVE group keeps one selected item: appending a pre-selected choice unselects
        // the previous one and takes over selectedIndex. POPUP and IMPLICIT choices get no
        // bookkeeping here.
        if (choiceType == Choice.EXCLUSIVE) {
            if (choice.selected) {
                if (selectedIndex != -1)
                    ((CheckableItem) getItem(selectedIndex)).setSelected(false);

                selectedIndex = index;
            }
        }
        else if (multiple) {
            // Re-applies the choice's own state so it gets the matching Mark or Unmark command.
            setChoiceSelected(choice, choice.selected);
            choice.setOwner(this);
        }
        return index;
    }

    public void reset() {
        selectedIndex = -1;
        super.reset();
    }

    public boolean isSelected(int index)
    {
        return ((CheckableItem)items.get(index)).selected;
    }
    
    public void setSelected(int index, boolean value) {
        if (multiple) {
            setChoiceSelected((CheckableItem)items.get(index), value);
        }
        else {
            // In single-choice mode, clearing is ignored and returns before the repaint and
            // notifyChanged below.
            if (!value) return;

            if (selectedIndex != -1)
                ((CheckableItem)items.get(selectedIndex)).setSelected(false);

            if (index != -1) {
                selectedIndex = index;
                CheckableItem choice = (CheckableItem)items.get(index);
    
                choice.setSelected(true);
                // When focused, focus follows the selection: moved now if attached, otherwise
                // recorded in pendingRefresh and pendingIndex.
                if (focused) {
                    if (attached) {
                        selectItem(index);
                    }
                    else {
                        pendingRefresh = true;
                        pendingIndex = index;
                    }
                }
            }
        }
        if (attached) {
            requestRepaint();
            invalidate();
        }

        // Reached on every path but the early return, even when the state did not change.
        notifyChanged(null);
    }
    
    protected String getTypeName() {
        return "choicegroup";
    }

    protected boolean handleKeyPressed(int keyCode, int gameAction) {
        // An empty group leaves every key to Scroller.
        if (items.size() == 0) return super.handleKeyPressed(keyCode, gameAction);

        // Toggling needs isSelectKey to accept the key and the superclass to leave the key
        // unhandled.
        boolean select = getScreen().isSelectKey(keyCode, gameAction);
        boolean result = false;

        result = super.handleKeyPressed(keyCode, gameAction );

        if (!result)
        {
            CheckableItem focusedChoice = (CheckableItem)focusedItem;

            if (select && focusedChoice != null)
            {
                // select or deselect the focused choice
                focusedChoice.toggle();

                result = true;
            }

            // number keys 1-9 select the matching choice directly
            if (!result && keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9)
            {
                // KEY_NUM1 to KEY_NUM9 map to rows 0 to 8, so KEY_NUM3 selects row 2; rows past
                // the end or with flags 0 are skipped.
                int index = keyCode - Canvas.KEY_NUM1;

                if (index < items.size() && getChoice(index).flags != 0) {
                    setSelected(index, true);
                    // An open-on-select group dispatches selectCommand, or
                    // ListScreen.SELECT_COMMAND when none is set, to its screen; others just
                    // invalidate.
                    if (selectAndOpen) {
                        BaseScreen screen = getScreen();
                        if (screen != null) {
                            Command2 command = selectCommand;
                            if (command == null) command = ListScreen.SELECT_COMMAND;
                            screen.dispatchCommand(command);
                        }
                    }
                    else invalidate();
                    requestRepaint();
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Keeps each item's command pair in step with its state. A selected item gets unmarkCommand with
     * markCommand as the alternate; an unselected one gets the reverse.
     */
    protected void setChoiceSelected(CheckableItem choice, boolean value) {
        choice.setSelected(value);

        if (multiple) {
            if (value) {
                choice.addCommand(unmarkCommand);
                choice.setAlternateCommand(markCommand);
            }
            else {
                choice.addCommand(markCommand);
                choice.setAlternateCommand(unmarkCommand);
            }
        }
    }
    
    protected boolean handleSelectKey(int keyCode, int gameAction) {
        if (getScreen().isSelectKey(keyCode, gameAction))
        {
            boolean select = false;
            CheckableItem focusedChoice = (CheckableItem)focusedItem;
    
            if (focusedChoice != null)
            {
                // Multiple mode flips the focused item through setChoiceSelected so its command
                // follows; single mode selects it only if it is not already the selection.
                if (multiple)
                {
                    setChoiceSelected(focusedChoice, !focusedChoice.selected);
                    select = true;
                }
    
                else if (selectedIndex != focusIndex)
                {
                    setSelected(focusIndex, true);
                    select = true;
                }
    
                if (select) {
                    if (choiceType != Choice.IMPLICIT) invalidate();
                }
    
                // A choice with an action runs it whether or not the selection changed; in
                // open-on-select mode that also dispatches the select command and reports the key
                // handled.
                if (focusedChoice.hasAction) {
                    focusedChoice.performAction();
                    if (selectAndOpen) {
                        BaseScreen screen = getScreen();
                        if (screen != null) {
                            Command2 command = selectCommand;
                            if (command == null) command = ListScreen.SELECT_COMMAND;
                            screen.dispatchCommand(command);
                            select = true;
                        }
                    }
                }
            }
    
            return select;
        }
    
        // Keys that are not select keys go to Scroller.
        return super.handleSelectKey(keyCode, gameAction);
    }
    
    /**
     * Set by a pointer press that hit a choice; cleared by the next release that is not a long
     * drag.
     */
    private boolean pendingSelect;
    
    protected boolean handlePointerPressed(int x, int y) {
        // Taken before super, which may move focus to the pressed item.
        int oldIndex = focusIndex;
        boolean result = super.handlePointerPressed(x, y);
        boolean select = false;
        
        // Converts to content coordinates and moves x past the focused icon's width before
        // hitTest.
        y -= contentY;
        x -= contentX;
        Icon icon = focusedIcon;
        if (icon != null) {
            x -= icon.getIconWidth();
        }
        if (result || hitTest(x, y, focusedItem)) {
            if (oldIndex != focusIndex && icon != null && !icon.enabled) {
                // can't select another item
            }
            else {
                select = true;
            }
        }
        
        // remember the press so the release can complete the selection
        if (select) {
            pendingSelect = true;
            // The press is also fed through handleKeyPressed with code 0 and action FIRE.
            result |= handleKeyPressed(0, Canvas.FIRE);
        }
        return result;
    }

    protected boolean handlePointerReleased(int x, int y) {
        if (dragging) {
            // A vertical drag of more than 20 pixels is a scroll: a press at y 100 released at 125
            // goes to Scroller without touching pendingSelect.
            if (Math.abs(pointerY() - pointerStartY) > 20) {
                return super.handlePointerReleased(x, y);
            }
        }
        if (pendingSelect) {
            pendingSelect = false;
            // The release completes the selection if it lands on the body, on the focused icon or
            // on the focused item; the item case runs handleSelectKey with FIRE.
            boolean select = pointerOnBody(x, y);
            if (!select) {
                Icon icon = focusedIcon;
                if (icon != null) {
                    select = icon.handlePointer(x, y - scrollPosition);
                }
                x -= contentX;
                if (icon != null) {
                    x -= icon.getIconWidth();
                }
                if (!select && hitTest(x, y - scrollPosition - contentY, focusedItem)) {
                    select = handleSelectKey(0, Canvas.FIRE);
                }
            }
            if (select) {
                return true;
            }
        }
        return super.handlePointerReleased(x, y);
    }
    
    public void setSelectCommand(Command2 command) {
        // Single-choice groups drop the default select command and any earlier custom one;
        // multiple-choice groups drop Mark instead.
        if (choiceType != Choice.MULTIPLE) {
            removeCommand(ListScreen.SELECT_COMMAND);
            if (selectCommand != null) {
                removeCommand(selectCommand);
            }
        }
        else {
            removeCommand(markCommand);
        }
        addCommand(command);
        selectCommand = command;
        // The new command becomes the default, and this group handles it through onCommand.
        defaultCommand = command;
        commandHandler = this;
    }
    
    public void attachTo(StyleSet parentStyles, boolean show) {
        super.attachTo(parentStyles, show);
        // Scroller attaches first; then EXCLUSIVE groups without a focused icon get
        // ListScreen.SELECT_COMMAND as their select command.
        if (choiceType != Choice.MULTIPLE) {
            if (choiceType == Choice.EXCLUSIVE && focusedIcon == null) {
                setSelectCommand(ListScreen.SELECT_COMMAND);
            }
        }
        commandHandler = this;
        applyInheritedAttributes(parentStyles, true);
    }
    
    public void onCommand(Command2 command, Item item) {
        // Commands for items outside this group are ignored.
        if (item != this && !items.contains(item)) return;
        handleCommand(command);
    }
    
    protected boolean handleCommand(Command2 command) {
        // Selection commands select the focused row. The result is false for open-on-select
        // groups, so the command counts as unhandled; with no focus, Scroller decides.
        if (command == ListScreen.SELECT_COMMAND || command == markCommand || command == selectCommand) {
            if (focusIndex != -1) {
                setSelected(focusIndex, true);
                if (choiceType != Choice.IMPLICIT) invalidate();
                return !selectAndOpen;
            }
            else return super.handleCommand(command);
        }
        else if (command == unmarkCommand) {
            // Unmark clears the focused row; in a single-choice group setSelected ignores that,
            // though true is still returned.
            if (focusIndex != -1) {
                setSelected(focusIndex, false);
                if (choiceType != Choice.IMPLICIT) invalidate();
                return true;
            }
        }
        else if (listener != null && listener != this) {
            listener.onCommand(command, this);
            return true;
        }        
        return super.handleCommand(command);
    }
    
    public void setListener(ActionDispatcher listener) {
        this.listener = listener;
    }
}
