/*
 * Each tab owns one Scroller held in tabItems, and switching tabs changes which Scroller the
 * inherited scroller field points to. The Form's scrolling and input handling therefore act on the
 * selected tab. switchTab asks the optional TabChangeListener for permission, detaches the old
 * Scroller, measures and attaches the new one, and reports the change afterwards. Left and right
 * keys that the current tab does not use move between tabs, and presses on the TabBar go to it
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A form whose body is one Scroller per tab, with a TabBar as header; the selected tab's Scroller
 * is always the form's scroller.
 */
public class TabbedForm extends Form {
    private final TabBar tabBar;
    /**
     * Index i holds tab i's Scroller; its size is the tab count used for key navigation and
     * wrapping.
     */
    private final IdentityArrayList tabItems;
    /**
     * Starts at 0, matching tab 0 being the form's initial scroller.
     */
    private int selectedIndex;
    private TabChangeListener tabListener;

    public TabbedForm(String title, String[] labels, Image[] images, StyleSet style) {
        super(title, style);

        tabBar = new TabBar(labels, images, AppContext.TAB_BAR_STYLE);

        // The tab count comes from labels when present, otherwise from images; if both are null
        // this throws NullPointerException.
        int count;
        if (labels != null) {
            count = labels.length;
        } else {
            count = images.length;
        }
        this.tabItems = new IdentityArrayList(count);
        // Tab 0 reuses the form's existing scroller, so only tabs 1..count-1 get fresh
        // Scrollers below.
        this.tabItems.add(this.scroller);

        for (int i = 1; i < count; i++) {
            // Each extra tab gets the body height known at construction, the form's style as
            // inherited attributes, and this form as its owner.
            Scroller tab = new Scroller(null, false, null, bodyHeight);
            if (style != null) {
                tab.applyInheritedAttributes(style, true);
            }
            tab.owner = this;
            this.tabItems.add(tab);
        }

        setHeaderItem(tabBar);
    }

    /**
     * Plain adds always land in tab 0.
     */
    public int addItem(Item item, StyleSet style) {
        return addTabAt(0, item, style);
    }

    public int insertTab(int index, Item item) {
        return addTabAt(index, item, null);
    }

    /**
     * Appends the item to the end of the tab and returns its index within that tab, not within the
     * whole form.
     */
    public int addTabAt(int index, Item item, StyleSet style) {
        // A nested container stops at its first and last item, so that the tab moves on from there.
        if (item instanceof Scroller) {
            ((Scroller) item).allowCycling = false;
        }

        if (style != null) {
            item.applyAttributes(style);
        }

        Scroller tab = (Scroller) tabItems.get(index);
        tab.add(item);
        return tab.size() - 1;
    }

    public Item getTabElement(int tabIndex, int subIndex) {
        Scroller tab = (Scroller) tabItems.get(tabIndex);
        return tab.getItem(subIndex);
    }

    public void removeTabElement(int tabIndex, int itemIndex) {
        Scroller tab = (Scroller) tabItems.get(tabIndex);
        tab.remove(itemIndex);

        // A repaint is requested only while the form is shown.
        if (isShown()) {
            requestRepaint();
        }
    }

    public int getTabElementCount(int index) {
        Scroller tab = (Scroller) tabItems.get(index);
        return tab.size();
    }

    public void setSelectedTab(int index) {
        switchTab(index, true);
    }

    /**
     * Precondition: newIndex is a valid tab index. The listener can veto before any state changes,
     * and setSelectedTab takes this same path, so programmatic changes can be vetoed too.
     */
    public void switchTab(int newIndex, boolean fromUser) {
        if (!requestTabChange(selectedIndex, newIndex)) {
            return;
        }

        boolean visible = isShown();
        if (visible) {
            Scroller current = scroller;
            // Only a laid-out scroller is detached, and its current focusIndex is reselected
            // before the swap.
            if (current.layoutValid) {
                scroller.detach();
                if (scroller.size() > 0) {
                    scroller.selectItem(current.focusIndex);
                }
            }
        }

        int previous = selectedIndex;
        selectedIndex = newIndex;
        tabBar.setSelectedIndex(newIndex);

        // From here scroller is the new tab, so everything the Form does with scroller applies to
        // it.
        Scroller next = (Scroller) tabItems.get(newIndex);
        scroller = next;

        if (bodyHeight != 0) {
            next.setVisibleHeight(bodyHeight);
        }

        // A tab laid out before keeps its layout. One never measured is measured here once the
        // body width is known, with bodyWidth passed as both width arguments.
        if (!next.layoutValid && bodyWidth != 0) {
            next.measure(bodyWidth, bodyWidth, bodyHeight);
        }

        if (next.size() > 0) {
            next.selectItem(next.focusIndex);
        }

        // The tab paints no background or border of its own, so the form's shows through, before
        // its bounds are recomputed.
        next.background = null;
        next.border = null;
        updateBounds(next);

        if (visible) {
            next.attach();
            requestRepaint();
        }

        // Listeners hear of the change only after the new tab is in place and, if shown, attached
        // and repainted.
        notifyTabChanged(previous, newIndex);
    }

    protected String getDefaultTitle() {
        return "tabbedform";
    }

    protected boolean scrollerKeyDown(int keyCode, int gameAction) {
        int startScroll = scroller.scrollPosition;
        boolean handled = super.scrollerKeyDown(keyCode, gameAction);
        int endScroll = scroller.scrollPosition;
        // True when scrolling moved upward, or moved downward for UP.
        boolean atScrollBoundary = (handled && ((endScroll < startScroll) || (gameAction == Canvas.UP && endScroll > startScroll)));

        // Left/right on a scrolled item is undone so that it switches tabs instead
        if (atScrollBoundary && scroller.size() > 0 &&
                ((gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6) ||
                        (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4))) {
            handled = false;
            scroller.scrollTo(startScroll, false);
        }

        if (!handled) {
            int newIndex = selectedIndex;
            // Example with three tabs and tab 2 selected: RIGHT gives 3, which wraps to 0 on a
            // circular bar. On a non-circular bar the condition fails, the index stays 2, and the
            // unhandled result is returned. Keys 4 and 6 that map to LEFT and RIGHT never switch
            // tabs.
            if (gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && (tabBar.isCircular() || selectedIndex < tabItems.size() - 1)) {
                newIndex = selectedIndex + 1;
                if (newIndex >= tabItems.size()) {
                    newIndex = 0;
                }
            } else if (gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && (tabBar.isCircular() || selectedIndex > 0)) {
                newIndex = selectedIndex - 1;
                if (newIndex < 0) {
                    newIndex = tabItems.size() - 1;
                }
            }

            if (selectedIndex != newIndex) {
                switchTab(newIndex, true);
                return true;
            }
        }

        return handled;
    }

    protected boolean scrollerPointerPressed(int x, int y) {
        // The TabBar receives press coordinates relative to its own origin.
        if (tabBar.containsPoint(x - tabBar.itemX, y - tabBar.itemY)) {
            return tabBar.handlePointerPressed(x - tabBar.itemX, y - tabBar.itemY);
        }
        return super.scrollerPointerPressed(x, y);
    }

    protected boolean bodyPointerReleased(int x, int y) {
        if (tabBar.containsPoint(x - tabBar.itemX, y - tabBar.itemY)) {
            return tabBar.handlePointerReleased(x, y);
        }
        return super.bodyPointerReleased(x, y);
    }

    public boolean requestTabChange(int from, int to) {
        if (tabListener != null) {
            return tabListener.notifyTabChangeRequested(from, to);
        }
        return true;
    }

    public void notifyTabChanged(int from, int to) {
        if (tabListener != null) {
            tabListener.notifyTabChangeCompleted(from, to);
        }
    }

    public void setTabListener(TabChangeListener listener) {
        this.tabListener = listener;
    }

    public Item getFocusedItem() {
        // A focused TabBar takes precedence over the scroller's focused item.
        if (tabBar.focused) {
            return tabBar;
        }
        return super.getFocusedItem();
    }

    public void sizeChanged(int width, int height) {
        // The check runs before super.sizeChanged is called, so the TabBar is resized only when
        // the size differs from the stored width and height.
        if (width != this.width || height != this.height) {
            tabBar.setSize(width, height);
        }
        super.sizeChanged(width, height);
    }
}
