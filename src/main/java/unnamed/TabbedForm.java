package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A form whose body is one TabElement per tab, with a TabBar as header; the selected tab's element
 * is always the form's currentItem.
 */
public class TabbedForm extends Form {
    private final TabBar tabBar;
    private final CommandSet tabItems;
    private int selectedIndex;
    private TabChangeListener tabListener;

    public TabbedForm(String title, String[] labels, Image[] images, StyleSet layout) {
        super(title, layout);

        tabBar = new TabBar(labels, images, AppContext.Q);

        // The tab count comes from labels when present, otherwise from images, so at least one of
        // the two arrays must be non-null.
        int count;
        if (labels != null) {
            count = labels.length;
        } else {
            count = images.length;
        }
        this.tabItems = new CommandSet(count);
        // Tab 0 reuses the form's existing currentItem, so only tabs 1..count-1 get fresh
        // TabElements below.
        this.tabItems.add(this.currentItem);

        for (int i = 1; i < count; i++) {
            TabElement tab = new TabElement(null, false, null, defaultStyle);
            if (layout != null) {
                tab.setAttributes(layout, true);
            }
            tab.owner = this;
            this.tabItems.add(tab);
        }

        setHeaderItem(tabBar);
    }

    public int addItemWithListener(Item item, StyleSet layout) {
        return addTabAt(0, item, layout);
    }

    public int insertTab(int index, Item item) {
        return addTabAt(index, item, null);
    }

    /**
     * Places the item inside the tab at index and returns the item's position within that tab,
     * e.g. 2 when the tab now holds three items.
     */
    public int addTabAt(int index, Item item, StyleSet layout) {
        // A nested TabElement is hidden before being placed inside another tab.
        if (item instanceof TabElement) {
            ((TabElement) item).visible = false;
        }

        if (layout != null) {
            item.setAttributes(layout);
        }

        // Throws if index is outside 0..count-1, since tabs are created only in the constructor.
        TabElement tab = (TabElement) tabItems.get(index);
        tab.setItem(item);
        return tab.getItemCount() - 1;
    }

    public Item getTabElement(int tabIndex, int subIndex) {
        TabElement tab = (TabElement) tabItems.get(tabIndex);
        return tab.getItem(subIndex);
    }

    public void removeTabElement(int tabIndex, int itemIndex) {
        TabElement tab = (TabElement) tabItems.get(tabIndex);
        tab.removeItem(itemIndex);

        // Repaint only when on screen; an off-screen form redraws on its next show.
        if (isShown()) {
            requestRepaint();
        }
    }

    public int getTabElementCount(int index) {
        TabElement tab = (TabElement) tabItems.get(index);
        return tab.getItemCount();
    }

    public void setSelectedTab(int index) {
        switchTab(index, true);
    }

    /**
     * The listener may veto the change; on veto nothing is altered and no completion event fires.
     */
    public void switchTab(int newIndex, boolean fromUser) {
        if (!requestTabChange(selectedIndex, newIndex)) {
            return;
        }

        boolean visible = isShown();
        // The outgoing tab is hidden and its selection restored only while shown, because hiding
        // an off-screen item has nothing to undo.
        if (visible) {
            TabElement current = (TabElement) currentItem;
            if (current.locked) {
                currentItem.hide();
                if (currentItem.hasSubItems()) {
                    currentItem.selectItem(current.index);
                }
            }
        }

        // Keep the old index so the completion event reports where the switch came from.
        int previous = selectedIndex;
        selectedIndex = newIndex;
        tabBar.setSelectedIndex(newIndex);

        TabElement next = (TabElement) tabItems.get(newIndex);
        currentItem = next;

        if (tabStyle != 0) {
            next.setStyle(tabStyle);
        }

        if (!next.locked && tabSpacing != 0) {
            next.layout(tabSpacing, tabSpacing, tabStyle);
        }

        if (next.hasSubItems()) {
            next.showItem(next.index, 0);
        }

        // Clears selection state left from the last time this tab was shown before its bounds are
        // recomputed.
        next.selectedItem = null;
        next.cachedOwner = null;
        updateBounds(next);

        if (visible) {
            next.activate();
            requestRepaint();
        }

        // Fires even when newIndex equals the current index, as long as the request was allowed.
        notifyTabChanged(previous, newIndex);
    }

    protected String getDefaultTitle() {
        return "tabbedform";
    }

    protected boolean scrollerKeyDown(int keyCode, int gameAction) {
        int startScroll = currentItem.getScrollPosition();
        boolean handled = super.scrollerKeyDown(keyCode, gameAction);
        int endScroll = currentItem.getScrollPosition();
        // True when scrolling moved upward, or moved downward for game action 1.
        boolean atScrollBoundary = (handled && ((endScroll < startScroll) || (gameAction == 1 && endScroll > startScroll)));

        // Left/right on a scrolled item is undone so that it switches tabs instead
        if (atScrollBoundary && currentItem.hasSubItems() &&
                ((gameAction == 5 && keyCode != 54) ||
                        (gameAction == 2 && keyCode != 52))) {
            handled = false;
            currentItem.setScrollPosition(startScroll);
        }

        if (!handled) {
            int newIndex = selectedIndex;
            // Next tab to the right; wraps to 0 only when the bar is circular, otherwise stops at
            // the last tab.
            if (gameAction == 5 && keyCode != 54 && (tabBar.isCircular() || selectedIndex < tabItems.size() - 1)) {
                newIndex = selectedIndex + 1;
                if (newIndex >= tabItems.size()) {
                    newIndex = 0;
                }
            } else if (gameAction == 2 && keyCode != 52 && (tabBar.isCircular() || selectedIndex > 0)) {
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

    protected boolean scrollerPointer(int x, int y) {
        // The bar's hit test takes coordinates relative to the bar, while press handling also
        // receives relative ones.
        if (tabBar.containsPoint(x - tabBar.x, y - tabBar.y)) {
            return tabBar.handlePointerPressed(x - tabBar.x, y - tabBar.y);
        }
        return super.scrollerPointer(x, y);
    }

    protected boolean bodyPointer(int x, int y) {
        if (tabBar.containsPoint(x - tabBar.x, y - tabBar.y)) {
            // Release handling receives form coordinates, unlike the press path above.
            return tabBar.handlePointerReleased(x, y);
        }
        return super.bodyPointer(x, y);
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
        if (tabBar.active) {
            return tabBar;
        }
        return super.getFocusedItem();
    }

    public void sizeChanged(int width, int height) {
        // The bar is resized only on a real change, but the form always forwards the event.
        if (width != this.width || height != this.height) {
            tabBar.setSize(width, height);
        }
        super.sizeChanged(width, height);
    }
}
