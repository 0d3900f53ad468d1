package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Container of items. Its ItemLayout places them (by default one below the other); it scrolls
 * them within the visible height, moves the focus between the interactive ones with UP and DOWN
 * and hands keys, pointer events and commands to the focused one. scrollPosition is 0 or negative
 * as the content moves up. A focused item takes the focused style its own style holds under key
 * FOCUSED_STYLE, if any.
 */
public class Scroller extends Item {
	public static final int FOCUSED_STYLE = 1;

	protected final IdentityArrayList items = new IdentityArrayList();
	protected Item focusedItem;
	/**
	 * -1 when nothing is focused. insert and remove shift it so it keeps naming the same item.
	 */
	protected int focusIndex = -1;
	protected Icon focusedIcon;
	public int scrollPosition;
	public int minPos;
	public int maxPos;
	/** The visible height, 0 while the container shows all of its content. */
	public int pageSize;
	public boolean menuEnabled;
	public boolean useSelection;
	public int selectionStart;
	/** When false, UP and DOWN stop at the first and last item instead of wrapping around. */
	public boolean allowCycling = true;
	/**
	 * The item to focus on the next attach, used only while pendingRefresh is set.
	 */
	protected int pendingIndex;
	protected boolean pendingRefresh;
	protected boolean dragging;
	protected int pointerStartY;
	private int lastPointerY;
	/**
	 * Where scrolling is heading. scrollPosition reaches it at once, or step by step in onTick
	 * when scrollTo is animated.
	 */
	private int targetPosition;
	/**
	 * Set on each focus change. measure scrolls the focused item into view, because its itemY is
	 * only known after layout.
	 */
	private boolean revealFocus;
	private final boolean focusFirst;
	/**
	 * The focused item's style from before it took the focus, handed back to it on defocus.
	 */
	private StyleSet previousStyle;
	private ItemLayout itemLayout = new ItemLayout();

	public Scroller(boolean focusFirst) {
		this(null, focusFirst, null, -1);
	}

	/**
	 * height is the visible height, or -1 to show all of the content.
	 */
	public Scroller(String label, boolean focusFirst, StyleSet style, int height) {
		super(label, 0, 0, style);
		this.focusFirst = focusFirst;
		itemLayout.container = this;
		if (height > 0) {
			setVisibleHeight(height);
		}
		reset();
	}

	/**
	 * Places the items by another layout; a screen's body flows them with a WrappingLayout.
	 */
	public void setLayout(ItemLayout layout) {
		itemLayout = layout;
		layout.container = this;
	}

	public void add(Item item) {
		insert(items.size(), item);
	}

	public void insert(int index, Item item) {
		item.parent = this;
		// Pages add and remove items from their loader threads while the screen paints: the list
		// changes and getItems' copy hold its lock.
		synchronized (items) {
			items.insert(index, item);
		}
		// An insert at or before the focused index pushes that item one place down.
		if (focusIndex >= index) {
			focusIndex++;
		}
		// One interactive child makes the container take appearanceMode 3.
		if (item.appearanceMode != 0) {
			appearanceMode = 3;
		}
		if (attached) {
			item.attach();
			// Only an attached container focuses a new item here. Before attaching, attach picks
			// the first interactive item itself.
			if (focusedItem == null && focusFirst && item.appearanceMode != 0) {
				selectItem(index);
			}
		}
		invalidate();
	}

	/**
	 * An index outside the list is ignored.
	 */
	public void remove(int index) {
		if (index < 0 || index >= items.size()) {
			return;
		}
		// The focus is dropped first, so defocus and the removal of its commands run while the
		// item is still a child.
		if (index == focusIndex) {
			selectItem(-1);
		} else if (index < focusIndex) {
			focusIndex--;
		}
		Item item;
		synchronized (items) {
			item = (Item) items.removeAt(index);
		}
		if (attached) {
			item.detach();
		}
		item.parent = null;
		invalidate();
	}

	public void clear() {
		selectItem(-1);
		// Removing from the end means no other item's index shifts.
		while (items.size() > 0) {
			remove(items.size() - 1);
		}
		scrollTo(0, false);
	}

	public int size() {
		return items.size();
	}

	/**
	 * null when there is no item at index.
	 */
	public Item getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		return (Item) items.get(index);
	}

	public Item[] getItems() {
		synchronized (items) {
			Item[] result = new Item[items.size()];
			items.toArray(result);
			return result;
		}
	}

	/**
	 * Moves the focus to the item at index; -1 takes it away.
	 */
	public void selectItem(int index) {
		focusChild(index, 0);
	}

	private void focusChild(int index, int direction) {
		Item item = getItem(index);
		Item old = focusedItem;
		// Reselecting the focused item does nothing. So does -1 when nothing is focused.
		if (old == item) {
			return;
		}
		BaseScreen screen = getScreen();
		if (old != null) {
			old.defocus(previousStyle);
			if (screen != null) {
				screen.removeItemCommands(old);
			}
		}
		focusedItem = item;
		// An index outside the list gives a null item, which clears the focus.
		focusIndex = item == null ? -1 : index;
		if (item != null) {
			StyleSet focusStyle = item.style == null ? null : (StyleSet) item.style.getValue(FOCUSED_STYLE);
			// ensureVisible receives the focus style and returns the item's previous style, which
			// is kept for defocus.
			previousStyle = itemLayout.ensureVisible(index, item, direction, focusStyle);
			if (screen != null && item.commands != null) {
				screen.setCommandList(item.commands, item);
			}
			revealFocus = true;
		}
		invalidate();
	}

	/**
	 * Index of the next interactive item after (or before) start, -1 when there is none.
	 */
	private int nextInteractive(int start, boolean down) {
		// start itself is checked first. A start outside the list returns -1 at once.
		for (int i = start; i >= 0 && i < items.size(); i += down ? 1 : -1) {
			if (((Item) items.get(i)).appearanceMode != 0) {
				return i;
			}
		}
		return -1;
	}

	public int measure(int firstLineWidth, int availWidth, int availHeight) {
		int h = super.measure(firstLineWidth, availWidth, availHeight);
		// minPos is how far the content may move up: 500 pixels of content in a 300 page gives
		// -200. Content that fits gives 0.
		minPos = pageSize > 0 && h > pageSize ? pageSize - h : 0;
		maxPos = 0;
		// Content that shrank pulls an out-of-range position back.
		if (targetPosition < minPos) {
			scrollTo(minPos, false);
		}
		if (revealFocus && focusedItem != null) {
			revealFocus = false;
			reveal(focusedItem.itemY, focusedItem.itemY + focusedItem.height);
		}
		return h;
	}

	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
		if (style != null) {
			itemLayout.onChange(style);
		}
		itemLayout.layoutItem(this, firstLineWidth, availWidth, availHeight);
		contentWidth = itemLayout.contentWidth;
		contentHeight = itemLayout.contentHeight;
	}

	public void setVisibleHeight(int height) {
		pageSize = height;
		// The same rule as in measure, using the height from the last measure.
		minPos = height > 0 && this.height > height ? height - this.height : 0;
		if (targetPosition < minPos) {
			scrollTo(minPos, false);
		}
	}

	/**
	 * Scrolls so that the rows top to bottom of the content are visible, the top first.
	 */
	private void reveal(int top, int bottom) {
		if (pageSize <= 0) {
			return;
		}
		int offset = targetPosition;
		// The bottom is pushed into the page first, then the top, so the top wins when the range
		// is taller than the page. With a 300 page, contentY 0 and bottom 350, the offset becomes
		// -50.
		if (contentY + bottom + offset > pageSize) {
			offset = pageSize - bottom - contentY;
		}
		if (contentY + top + offset < 0) {
			offset = -(top + contentY);
		}
		scrollTo(offset, false);
	}

	public void scrollTo(int offset, boolean animated) {
		// The offset is clamped to minPos..maxPos. measure sets maxPos to 0, so the offset is
		// never positive.
		if (offset < minPos) {
			offset = minPos;
		}
		if (offset > maxPos) {
			offset = maxPos;
		}
		targetPosition = offset;
		if (!animated) {
			scrollPosition = offset;
		}
	}

	public boolean isAnimating() {
		return scrollPosition != targetPosition;
	}

	/**
	 * The width the container may paint in, 0 before it is first laid out.
	 */
	public int getAvailableWidth() {
		return availableWidth;
	}

	public void onTick(long now, ClipRegion clip) {
		if (isAnimating()) {
			// Each tick covers a third of the remaining distance, and at least 1 pixel. From 90
			// away the steps are 30, then 20, then 13.
			int step = (targetPosition - scrollPosition) / 3;
			if (step == 0) {
				step = targetPosition > scrollPosition ? 1 : -1;
			}
			scrollPosition += step;
			addToClip(clip, 0, 0, width, pageSize > 0 ? pageSize : height);
		}
		for (int i = 0; i < items.size(); i++) {
			((Item) items.get(i)).onTick(now, clip);
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		// getItems copies the items under the list's lock, so loader threads can change the list
		// while painting goes on.
		itemLayout.paintItems(this, getItems(), x, y + scrollPosition, leftBorder, rightBorder,
				g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), g);
	}

	protected void attach() {
		super.attach();
		for (int i = 0; i < items.size(); i++) {
			((Item) items.get(i)).attach();
		}
		// A pending selection takes the place of focusing the first item.
		if (pendingRefresh) {
			pendingRefresh = false;
			selectItem(pendingIndex);
		} else if (focusedItem == null && focusFirst) {
			selectItem(nextInteractive(0, true));
		}
	}

	protected void detach() {
		super.detach();
		for (int i = 0; i < items.size(); i++) {
			((Item) items.get(i)).detach();
		}
	}

	/**
	 * A nested container passes the focus on to its focused item, or to the first (moving down)
	 * or last (moving up) interactive one.
	 */
	protected StyleSet focus(StyleSet focusStyle, int direction) {
		StyleSet previous = super.focus(focusStyle, direction);
		// focusIndex, which defocus keeps, brings back the item focused before. With none, the
		// first or last interactive item is taken, depending on the direction the focus enters
		// from.
		int index = focusIndex;
		focusIndex = -1;
		if (index == -1) {
			index = direction == Canvas.UP ? nextInteractive(items.size() - 1, false) : nextInteractive(0, true);
		}
		focusChild(index, direction);
		return previous;
	}

	protected void defocus(StyleSet originalStyle) {
		super.defocus(originalStyle);
		// selectItem(-1) clears focusIndex. It is restored so the next focus returns to the same
		// item.
		int index = focusIndex;
		selectItem(-1);
		focusIndex = index;
	}

	public void reset() {
		selectItem(-1);
		scrollTo(0, false);
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		Item item = focusedItem;
		if (item != null && item.handleKeyPressed(keyCode, gameAction)) {
			// Once the item has handled the key, the rectangle it reports as visible is scrolled
			// into view.
			if (item.visRectHeight > 0) {
				int top = item.itemY + item.contentY + item.visRectY;
				reveal(top, top + item.visRectHeight);
			}
			return true;
		}
		if (handleSelectKey(keyCode, gameAction)) {
			return true;
		}
		if (gameAction == Canvas.DOWN || gameAction == Canvas.UP) {
			return moveFocus(gameAction == Canvas.DOWN, gameAction);
		}
		return false;
	}

	protected boolean handleKeyRepeated(int keyCode, int gameAction) {
		Item item = focusedItem;
		if (item != null && item.handleKeyRepeated(keyCode, gameAction)) {
			return true;
		}
		if (gameAction == Canvas.DOWN || gameAction == Canvas.UP) {
			return moveFocus(gameAction == Canvas.DOWN, gameAction);
		}
		return false;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		Item item = focusedItem;
		return item != null && item.handleKeyReleased(keyCode, gameAction);
	}

	/**
	 * Hook for the select key on the container; nothing by default.
	 */
	protected boolean handleSelectKey(int keyCode, int gameAction) {
		return false;
	}

	/**
	 * Focuses the next interactive item when it is at most a third of a page away, otherwise
	 * scrolls half a page towards it; wraps around at the ends of a top-level container.
	 */
	private boolean moveFocus(boolean down, int direction) {
		int count = items.size();
		// With nothing focused, the search starts at the first item when moving down and at the
		// last when moving up.
		int next = nextInteractive(focusIndex == -1 ? (down ? 0 : count - 1) : focusIndex + (down ? 1 : -1), down);
		if (next != -1) {
			Item item = (Item) items.get(next);
			int top = contentY + targetPosition + item.itemY;
			// The focus moves only when the next item starts within a third of a page past the
			// bottom, or ends within a third above the top. A 300 page allows tops up to 400.
			// Without paging or a valid layout it always moves.
			if (pageSize <= 0 || !layoutValid || (down ? top < pageSize + pageSize / 3 : top + item.height > -pageSize / 3)) {
				focusChild(next, direction);
				return true;
			}
		}
		if (pageSize > 0 && height > pageSize) {
			int before = targetPosition;
			// Otherwise the content scrolls half a page, 150 pixels for a 300 page.
			scrollTo(before + (down ? -pageSize / 2 : pageSize / 2), false);
			if (targetPosition != before) {
				return true;
			}
		}
		// Only when the scroll is already at its limit does the focus move to a far item anyway.
		if (next != -1) {
			focusChild(next, direction);
			return true;
		}
		// Only a top-level container wraps around. A nested one returns false, so its parent moves
		// the focus on.
		if (allowCycling && parent == null && focusIndex != -1) {
			int first = nextInteractive(down ? 0 : count - 1, down);
			if (first != focusIndex) {
				focusChild(first, direction);
				scrollTo(down ? maxPos : minPos, false);
				return true;
			}
		}
		return false;
	}

	private Item itemAt(int x, int y) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			if (hitTest(x, y, item)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * True when x, y (relative to the content) lies on item.
	 */
	public boolean hitTest(int x, int y, Item item) {
		return item != null && item.containsPoint(x - item.itemX, y - item.itemY);
	}

	/**
	 * True when x, y lies on the container but outside its content.
	 */
	public boolean pointerOnBody(int x, int y) {
		return containsPoint(x, y) && !isInContentArea(x, y);
	}

	public int pointerY() {
		return lastPointerY;
	}

	protected boolean handlePointerPressed(int x, int y) {
		pointerStartY = y;
		lastPointerY = y;
		dragging = false;
		int cx = x - contentX;
		// Pointer coordinates are turned into content coordinates, taking the scroll offset out.
		int cy = y - contentY - scrollPosition;
		Item item = itemAt(cx, cy);
		if (item == null) {
			return false;
		}
		if (item.appearanceMode != 0) {
			// A non-interactive item gets the press without taking the focus.
			focusChild(items.indexOf(item), 0);
		}
		item.handlePointerPressed(cx - item.itemX, cy - item.itemY);
		return true;
	}

	/**
	 * The end of a tap goes to the item under the pointer as a release; the end of a scroll goes
	 * to no item.
	 */
	protected boolean handlePointerReleased(int x, int y) {
		lastPointerY = y;
		// The release that ends a drag is consumed and never reaches an item as a tap.
		if (dragging) {
			dragging = false;
			return true;
		}
		int cx = x - contentX;
		int cy = y - contentY - scrollPosition;
		Item item = itemAt(cx, cy);
		return item != null && item.handlePointerReleased(cx - item.itemX, cy - item.itemY);
	}

	protected boolean handlePointerDragged(int x, int y) {
		lastPointerY = y;
		int cx = x - contentX;
		int cy = y - contentY - scrollPosition;
		Item item = itemAt(cx, cy);
		return item != null && item.handlePointerDragged(cx - item.itemX, cy - item.itemY);
	}

	/**
	 * A moving pointer scrolls the content along, once it has moved more than a few pixels from
	 * where it was pressed.
	 */
	protected boolean hitTest(int x, int y, ClipRegion clip) {
		// Dragging starts once the pointer is more than 5 pixels from the press, and stays on
		// until the release.
		if (Math.abs(y - pointerStartY) > 5) {
			dragging = true;
		}
		if (!dragging) {
			return false;
		}
		if (!layoutValid && availableWidth > 0) {
			// items came or went since the last paint
			measure(availableWidth, availableWidth, availableHeight);
		}
		if (pageSize > 0 && height > pageSize) {
			// The content follows the pointer by its movement since the last event.
			scrollTo(targetPosition + y - lastPointerY, false);
			addToClip(clip, 0, 0, width, pageSize);
		}
		lastPointerY = y;
		return true;
	}

	protected boolean handleCommand(Command2 command) {
		if (focusedItem != null && focusedItem.handleCommand(command)) {
			return true;
		}
		return super.handleCommand(command);
	}

	/**
	 * Tells the screen's item listener that item (this container when null) changed.
	 */
	public void notifyChanged(Item item) {
		BaseScreen screen = getScreen();
		if (screen != null) {
			screen.notifyItemChanged(item != null ? item : this);
		}
	}

	/**
	 * Hook called with the style of the container this one is put into; nothing by default.
	 */
	public void attachTo(StyleSet parentStyle, boolean show) {
	}

	/**
	 * Relative icon addresses of the items are used as they are.
	 */
	public String resolveUrl(String url, Item item) {
		return url;
	}
}
