/*
 * A menu entry, built from a Command2, that can hold child entries in a Scroller and shows them as
 * a pop-out beside itself. The constructor builds the children recursively from the command's
 * items. addChildItem creates the Scroller on first use and keeps the entries ordered by priority.
 * layout and paintArrow reserve room for, and draw, a triangle on entries that have children, and
 * paintArrow also paints the open pop-out. Key and pointer handlers open the submenu on select or
 * on RIGHT release, forward input to it while it is open, and close it on LEFT or on an unhandled
 * key. setSubMenuOpen attaches, focuses or resets the Scroller, and detach and defocus close the
 * submenu first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A menu item that supports nested submenus.
 */
public class SubMenuItem extends IconItem {

    /**
     * Supplies the label, style, type and priority, and is dispatched to the screen when a leaf
     * entry is selected.
     */
    protected final Command2 command;
    protected Scroller subMenu;
    protected boolean hasSubMenu;
    private int arrowPadding = 5;
    private int arrowY;
    private int arrowHeight = 5;
    /**
     * 0xffffffff is the int -1, which paintArrow treats as "keep the current colour", so the arrow
     * uses the graphics colour unless style attribute 147 sets one.
     */
    private int arrowColor = 0xffffffff;
    private boolean subMenuOpen;

    /**
     * The command's own style wins over the passed style. Children are built before type 100
     * resets appearanceMode to 0, which makes the key handlers ignore the entry.
     */
    public SubMenuItem(Command2 command, Item parent, StyleSet style) {
        super(null, command.getLabel(), null, command.getStyle() != null ? command
                .getStyle() : style);

        this.appearanceMode = 3;
        this.command = command;
        this.parent = parent;

        if (command.hasItems()) {
            Object[] commands = command.getItems();

            for (int i = 0; i < commands.length; i++) {
                Command2 c = (Command2) commands[i];

                // The item array may end in nulls; the first null stops the loop, and entries
                // after it are skipped.
                if (c == null) {
                    break;
                }

                this.addSubCommand(c, c.getStyle());
            }
        }

        if (command.getCommandType() == 100) {
            this.appearanceMode = 0;
        }
    }

    public void addSubCommand(Command2 command, StyleSet style) {
        addChildItem(new SubMenuItem(command, this, style));
    }

    /**
     * An insertion-sort step: the item goes before the first entry with a strictly higher
     * priority, otherwise it is appended, so equal priorities keep their arrival order. Example:
     * priorities 1, 3, 5 plus a new 3 puts it at index 2. The very first child creates the
     * Scroller and is appended.
     */
    public void addChildItem(SubMenuItem item) {
        boolean added = false;

        if (subMenu != null) {
            int priority = item.command.getPriority();

            // adapted insertion sort algorithm
            int menuSize = subMenu.size();
            for (int i = 0; i < menuSize; i++) {
                if ((((SubMenuItem) subMenu.getItem(i)).command.getPriority()) > priority) {
                    subMenu.insert(i, item);
                    added = true;
                    break;
                }
            }
        } else {
            int depth = this.getDepth();

            // Depth decides how the Scroller is built: top level uses MENU_STYLE, depths 1 and 2
            // use the one-argument constructor, and deeper levels fall through to the parent's
            // style.
            if (depth == 0) {
                subMenu = new Scroller(null, true, Alignment.MENU_STYLE, -1);
            } else if (depth == 1) {
                subMenu = new Scroller(true);
            } else if (depth == 2) {
                subMenu = new Scroller(true);
            }

            // Gives the Scroller the parent's style when none was created or none was set.
            if (subMenu == null) {
                subMenu = new Scroller(null, true, parent.style, -1);
            } else if (subMenu.style == null) {
                subMenu.style = parent.style;
            }

            hasSubMenu = true;
            subMenu.parent = this;
        }

        if (!added) {
            subMenu.add(item);
        }
    }

    /**
     * Counts SubMenuItem ancestors, skipping other items between them. Example: parent chain
     * SubMenuItem, Scroller, SubMenuItem, null gives 2, and a chain with no SubMenuItem gives 0.
     */
    public int getDepth() {
        Item item = parent;
        int depth = 0;

        while (item != null) {
            while (!( (item instanceof SubMenuItem))) {
                item = item.parent;

                if (item == null) {
                    return depth;
                }
            }

            if (item == null) {
                break;
            }

            item = item.parent;
            depth++;
        }

        return depth;
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        // Separator commands take no height and report availWidth as their width.
        if (command.getCommandType() == 100) {
            contentWidth = availWidth;
            contentHeight = 0;

            return;
        }

        // Text is laid out in the width left after the arrow column, and that column is added back
        // to contentWidth afterwards.
        if (hasSubMenu) {
            firstLineWidth -= arrowPadding + horizontalGap;
            availWidth -= arrowPadding + horizontalGap;
        }

        super.layout(firstLineWidth, availWidth, availHeight);

        if (hasSubMenu) {
            contentWidth += arrowPadding + horizontalGap;

            // The height is at least arrowHeight; arrowY is only recomputed when the content is
            // taller, e.g. content 15 and arrow 5 gives arrowY 5.
            if (arrowHeight > contentHeight) {
                contentHeight = arrowHeight;
            } else {
                arrowY = (contentHeight - arrowHeight) / 2;
            }
        }
    }

    public void paintContent(int x, int y, int left, int right, Graphics g) {
        super.paintContent(x, y, left, right, g);

        if (hasSubMenu) {
            paintArrow(x, y, left, right, g);
        }
    }

    protected void paintArrow(int x, int y, int left, int right,
                              Graphics g) {
        if (arrowColor != -1) {
            g.setColor(arrowColor);
        }

        // The right-pointing triangle runs from (arrowX, top) to a tip at (right, top + h/2) and
        // down to (arrowX, top + h); with padding 5 and height 5, the tip is 2 pixels below the
        // top.
        int arrowX = right - arrowPadding;
        int arrowTop = y + arrowY;

        g.fillTriangle(arrowX, arrowTop, right, arrowTop + (arrowHeight / 2), arrowX, arrowTop
                + arrowHeight);

        if (subMenuOpen) {
            int originalY = y;

            int clipLeft = g.getClipX();
            int clipTop = g.getClipY() - 1;

            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            int menuX;

            int subMaxHeight = availableHeight;
            // The pop-out is measured to at most two thirds of the clip width and at most this
            // item's availableHeight.
            int subMaxWidth = clipWidth * 2 / 3;

            int menuHeight = subMenu.measure(subMaxWidth, subMaxWidth,
                    subMaxHeight);
            int menuWidth = subMenu.width;

            // The pop-out goes to the right of the item if it fits. Otherwise it is flush with the
            // clip's right edge when that starts more than 10 pixels past left; failing that, it
            // goes left of the item, clamped to the clip. Example: clip 0..240, right 150, gap 2,
            // menu 100 gives 252, which does not fit, and 140 > 10, so menuX is 139.
            if ((right + horizontalGap) + menuWidth < clipLeft + clipWidth) {
                menuX = right + horizontalGap;
            } else if (clipLeft + clipWidth - menuWidth > (left + 10)) {
                menuX = clipLeft + clipWidth - (menuWidth + 1);
            } else {
                menuX = Math.max(left - menuWidth, clipLeft);
            }

            // Shifts the pop-out up until its bottom fits in the clip, but never above the clip's
            // top.
            if (y + menuHeight > clipTop + clipHeight) {
                y -= (y + menuHeight)
                        - ((clipTop + clipHeight));

                if (y < clipTop) {
                    y = clipTop;
                }
            }

            // Offsets are stored relative to this item; the pointer and hit-test methods subtract
            // them to translate coordinates into submenu space.
            subMenu.itemX = menuX - left;
            subMenu.itemY = y - originalY;
            subMenu.setVisibleHeight(clipHeight);

            subMenu.paint(menuX, y, menuX, menuX + menuWidth, g);
        }
    }

    /**
     * While open, every key is consumed. LEFT (unless it came from the 4 key) calls activate.
     * Other keys go to the submenu first; if it does not handle one, digits 1 to 9 activate the
     * child at that index, and any other key calls activate.
     */
    protected boolean handleKeyPressed(int key, int action) {
        boolean select = getScreen().isSelectKey(key, action);

        if (subMenuOpen) {
            // While open, LEFT closes the submenu unless it comes from the 4 key.
            if (action == Canvas.LEFT && (key != Canvas.KEY_NUM4)) {
                activate();
            } else {
                subMenu.focused = true;

                if (!subMenu.handleKeyPressed(key, action)) {
                    // number keys 1-9 pick a submenu entry directly
                    if (key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9) {
                        // Keys 1 to 9 map to option index 0 to 8.
                        int option = key - Canvas.KEY_NUM1;

                        if (option < subMenu.size()) {
                            SubMenuItem child = (SubMenuItem) subMenu
                                    .getItem(option);
                            return child.activate();
                        }
                    }

                    // child item did not handle key
                    activate();
                }
            }

            return true;
        }

        if (hasSubMenu && appearanceMode != 0) {
            // RIGHT opens a submenu unless it comes from the 6 key.
            if (select || ( (action == Canvas.RIGHT) && (key != Canvas.KEY_NUM6))) {
                return this.activate();
            }
        } else if (select && appearanceMode != 0) {
            return this.activate();
        }

        return super.handleKeyPressed(key, action);
    }

    /**
     * Does nothing special unless the item is active or its submenu is open. When open, LEFT
     * closes it. An unhandled digit sends a synthetic FIRE release to the matching child unless
     * that child has appearanceMode 0, in which case false is returned, as it is for an index out
     * of range. UP and DOWN return false, and any other unhandled key closes the submenu. When
     * closed, select or RIGHT opens the submenu or, for a leaf, dispatches the command through the
     * screen.
     */
    protected boolean handleKeyReleased(int key, int action) {
        if( !active && !subMenuOpen ) {
            return super.handleKeyReleased(key, action);
        }

        if (subMenuOpen) {
            if( (action == Canvas.LEFT) && (key != Canvas.KEY_NUM4) ) {
                this.setSubMenuOpen(false);
                this.dismiss();
            } else if (!subMenu.handleKeyReleased(key, action)) {
                if( key >= Canvas.KEY_NUM1 && key <= Canvas.KEY_NUM9 ) {
                    int option = key - Canvas.KEY_NUM1;

                    if (option < subMenu.size()) {
                        SubMenuItem child = (SubMenuItem) subMenu
                                .getItem(option);

                        if (child.appearanceMode != 0) {
                            child.dismiss();
                            // Sends a synthetic release with key 0 and FIRE so the child runs
                            // its own release handling.
                            child.handleKeyReleased(0, Canvas.FIRE);

                            return true;
                        }
                    }

                    return false;
                }

                // UP and DOWN are left to the caller and keep the submenu open.
                if ((action == Canvas.UP) || (action == Canvas.DOWN)) {
                    return false;
                }

                this.setSubMenuOpen(false);
                this.dismiss();
            }

            return true;
        }

        boolean select = getScreen().isSelectKey(key, action);

        if (hasSubMenu && appearanceMode != 0) {
            if (select || ( (action == Canvas.RIGHT) && (key != Canvas.KEY_NUM6))) {
                this.dismiss();
                this.setSubMenuOpen(true);
                return true;
            }
        } else if (select && appearanceMode != 0) {
            this.dismiss();
            getScreen().dispatchCommand(command);

            return true;
        }

        return super.handleKeyReleased(key, action);
    }

    protected boolean handlePointerPressed(int x, int y) {
        boolean used = false;

        if (subMenuOpen) {
            // While the submenu is open, a press is translated into submenu coordinates and always
            // consumed.
            subMenu.handlePointerPressed(x - subMenu.itemX, y - subMenu.itemY);
            used = true;
        }

        return used ? true : super
                .handlePointerPressed(x, y);
    }

    protected boolean handlePointerReleased(int x, int y) {
        boolean action = false;

        if (subMenuOpen) {
            x -= subMenu.itemX;
            y -= subMenu.itemY;

            action = subMenu.handlePointerReleased(x, y);

            // A release that the submenu does not handle, or that lands outside it, closes the
            // submenu and is still consumed.
            if (!action || !subMenu.containsPoint(x, y)) {
                setSubMenuOpen(false);
                action = true;
            }
        }

        return action ? true : super
                .handlePointerReleased(x, y);
    }

    /**
     * Counts the open pop-out as part of this item, so clicks on it reach this item's handlers.
     */
    public boolean containsPoint(int x, int y) {
        if (subMenuOpen) {
            x -= subMenu.itemX;
            y -= subMenu.itemY;

            if (subMenu.containsPoint(x, y)) {
                return true;
            }
        }

        return super.containsPoint(x, y);
    }

    protected boolean hitTest(int x, int y, ClipRegion clip) {
        boolean handled = false;

        if (subMenuOpen) {
            handled = subMenu.hitTest(x - subMenu.itemX, y - subMenu.itemY,
                    clip);
        }

        return handled ? true : super
                .hitTest(x, y, clip);
    }

    public void onTick(long now, ClipRegion clip) {
        super.onTick(now, clip);

        // The submenu only gets ticks while it is open and this item has focus.
        if (subMenuOpen && focused) {
            subMenu.onTick(now, clip);
        }
    }

    public void setSubMenuOpen(boolean open) {
        subMenuOpen = open;

        // Opening focuses and attaches the submenu and selects its first entry, so subMenu must
        // already exist. Closing detaches it, clears the selection and scrolls back, so the next
        // opening starts at the top.
        if (open) {
            subMenu.focus(null, 0);

            subMenu.attach();
            subMenu.selectItem(0);
        } else {
            if (subMenu != null) {
                subMenu.detach();

                subMenu.selectItem(-1);
                subMenu.scrollTo(0, false);
            }
        }
    }

    /**
     * The submenu is closed and detached before this item detaches itself.
     */
    protected void detach() {
        if (hasSubMenu) {
            subMenu.detach();

            if (subMenuOpen) {
                setSubMenuOpen(false);
            }
        }

        super.detach();
    }

    protected void defocus(StyleSet previous) {
        if (subMenuOpen) {
            setSubMenuOpen(false);
        }

        super.defocus(previous);
    }

    public void applyInheritedAttributes(StyleSet values, boolean inherited) {
        super.applyInheritedAttributes(values, inherited);

        // Style attributes 147, 148 and 149 override arrow colour, padding and height; a missing
        // attribute keeps the current value.
        Integer integer = values.getInteger(147);

        if (integer != null) {
            arrowColor = integer.intValue();
        }

        integer = values.getInteger(148);

        if (integer != null) {
            arrowPadding = integer.intValue();
        }

        integer = values.getInteger(149);

        if (integer != null) {
            arrowHeight = integer.intValue();
        }
    }

    public void applyAttributes(StyleSet values) {
        super.applyAttributes(values);

        if (font == null) {
            font = Font.getDefaultFont();
        }

        // A padding of zero makes both padding and arrow height equal the font height, e.g. 16 for
        // a 16-pixel font; the default font set just above makes that height available.
        if (arrowPadding == 0) {
            arrowPadding = font.getHeight();
            arrowHeight = arrowPadding;
        }
    }
}
