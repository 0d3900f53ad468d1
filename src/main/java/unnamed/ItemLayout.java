package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Places and paints the items of a Scroller: by default one below the other, gap pixels apart,
 * each aligned horizontally as its own layout bits (or the container's) say. Subclasses arrange
 * them otherwise.
 */
public class ItemLayout {
	protected Scroller container;
	protected Item focusedItem;
	protected int contentWidth;
	protected int contentHeight;
	protected int availableWidth;
	protected int gap;
	protected int lineGap;
	protected int focusMode;
	protected boolean vertical = true;
	protected boolean scrollable = true;
	protected boolean fitContent;
	protected boolean centered;
	protected boolean rightAligned;

	/**
	 * Lays out the items of item, the container, in width x height and sets contentWidth and
	 * contentHeight.
	 */
	protected void layoutItem(Item item, int firstLineWidth, int width, int height) {
		Item[] items = container.getItems();
		availableWidth = width;
		int y = 0;
		int right = 0;
		for (int i = 0; i < items.length; i++) {
			Item child = items[i];
			// Every child is offered the full width and height, not just the height left below the
			// items before it.
			int childHeight = child.measure(width, width, height);
			child.itemX = 0;
			if (child.width < width) {
				// A child's own bits win. A centring container still leaves right-aligned children
				// at the right.
				if (child.isHCentered() || (centered && !child.isHRight())) {
					child.itemX = (width - child.width) / 2;
				} else if (child.isHRight() || rightAligned) {
					child.itemX = width - child.width;
				}
			}
			child.itemY = y;
			y += childHeight;
			// No gap follows the last item. Example: heights 20 and 30 with a gap of 2 give a
			// contentHeight of 52.
			if (i < items.length - 1) {
				y += gap;
			}
			if (child.itemX + child.width > right) {
				right = child.itemX + child.width;
			}
		}
		// The width is the rightmost edge reached, so a centred narrow child counts its offset as
		// well.
		contentWidth = right;
		contentHeight = y;
	}

	/**
	 * Reads the container's alignment and spacing from its style.
	 */
	protected void onChange(StyleSet style) {
		centered = (style.flags & 3) == 3;
		rightAligned = !centered && (style.flags & 2) == 2;
		// Read from the container's verticalGap, which its style sets, so that style must already
		// be applied.
		gap = container.verticalGap;
		lineGap = gap;
	}

	/**
	 * Gives the focus to the item at index, in the given focused style, and returns the style
	 * the item had; the container then scrolls it into view.
	 */
	public StyleSet ensureVisible(int index, Item focus, int direction, StyleSet style) {
		focusedItem = focus;
		return focus.focus(style, direction);
	}

	/**
	 * Paints the items that meet the clip; x, y is the top left corner of the (scrolled) content
	 * and parentX, width its horizontal bounds.
	 */
	protected void paintItems(Scroller element, Item[] items, int x, int y, int parentX, int width,
			int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
		for (int i = 0; i < items.length; i++) {
			Item item = items[i];
			int itemY = y + item.itemY;
			// Items wholly outside the clip are skipped, including an item that ends exactly at
			// the clip's top edge.
			if (itemY < clipY + clipHeight && itemY + item.height > clipY) {
				item.paint(x + item.itemX, itemY, parentX, width, g);
			}
		}
	}

	protected int getScrollPosition() {
		return container.scrollPosition;
	}

	protected int getViewportSize() {
		return container.pageSize;
	}

	protected void scrollTo(int offset, boolean animated) {
		container.scrollTo(offset, animated);
	}
}
