package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every item. An item sits at itemX/itemY inside its parent container (screen-level items:
 * inside the screen) and is width x height pixels: margins, border and padding around a content box
 * of contentWidth x contentHeight whose top left corner is contentX/contentY within the item.
 * measure() lays the content out through the layout() hook and paint() draws the background, the
 * border and then the paintContent() hook. Key and pointer events arrive relative to the item.
 */
public abstract class Item implements TickListener {
	protected StyleSet style;
	protected boolean styleApplied;
	protected Overlay background;
	protected Widget border;
	/** The screen this item was added to; items inside a container reach it through getScreen(). */
	public BaseScreen owner;
	public Item parent;

	public int itemX;
	public int itemY;
	public int width;
	public int height;
	public int contentX;
	public int contentY;
	public int contentWidth;
	public int contentHeight;
	protected int availableWidth;
	protected int availableHeight;
	/** Sizes the item asks for; 0 lets the content decide. */
	protected int preferredWidth;
	protected int preferredHeight;
	/** Least height of the content. */
	protected int minHeight;
	protected int marginTop;
	protected int marginBottom;
	protected int paddingLeft;
	protected int paddingRight;
	protected int paddingTop;
	protected int paddingBottom;
	/** Gap between parts of the content (icon and text) and between lines of text. */
	protected int horizontalGap;
	protected int verticalGap;
	/** Layout bits of the style: 3 centres and 2 right-aligns horizontally, 0x30 centres and 0x20 bottom-aligns vertically, 0x800 expands to the available width. */
	public int flags;
	/** Appearance mode: 0 plain, 1 hyperlink, 2 button, 3 interactive; plain items take no focus. */
	public int appearanceMode;
	protected boolean layoutValid;
	protected boolean attached;
	protected boolean focused;
	/** Pressed between activate() and dismiss(). */
	protected boolean active;
	/** Part of the content that traversal wants to be visible, relative to the content box. */
	protected int visRectX;
	protected int visRectY;
	protected int visRectWidth;
	protected int visRectHeight;

	protected IdentityArrayList commands;
	protected Command2 defaultCommand;
	protected ActionDispatcher commandHandler;

	public Item() {
	}

	public Item(StyleSet style) {
		this(null, 0, 0, style);
	}

	/**
	 * The style is applied when the item is first measured or painted. No item shows its label, so
	 * it is not kept.
	 */
	public Item(String label, int layout, int appearanceMode, StyleSet style) {
		this.flags = layout;
		this.appearanceMode = appearanceMode;
		this.style = style;
	}

	/**
	 * Lays the content out if needed and returns the item height. firstLineWidth is the room left
	 * on the current line, availWidth and availHeight the room the parent offers.
	 */
	public int measure(int firstLineWidth, int availWidth, int availHeight) {
		// Paddings are read against availableWidth as it stands before this call, which is 0 on
		// the first measure.
		if (!styleApplied && style != null) {
			applyAttributes(style);
		}
		// Layout runs again after an invalidation or when the room offered changes. Otherwise the
		// cached height is returned.
		if (!layoutValid || availWidth != availableWidth || availHeight != availableHeight) {
			availableWidth = availWidth;
			availableHeight = availHeight;
			int borderLeft = 0;
			int borderRight = 0;
			if (border != null) {
				borderLeft = border.left;
				borderRight = border.right;
			}
			int noContentWidth = borderLeft + paddingLeft + paddingRight + borderRight;
			// Margins count toward the height only; there is no horizontal margin.
			int noContentHeight = marginTop + getBorderTop() + paddingTop + paddingBottom + getBorderBottom() + marginBottom;
			// Set before layout() so that a layout which invalidates the item again leaves it to
			// run once more next time.
			layoutValid = true;
			// Example: 100 pixels offered, with padding 3 on each side and no border, leaves 94
			// for the content.
			layout(firstLineWidth - noContentWidth, availWidth - noContentWidth, availHeight - noContentHeight);
			if (isStretchable() && contentWidth < availWidth - noContentWidth) {
				ensureMeasured(availWidth - noContentWidth);
			}
			if (contentHeight < minHeight) {
				contentHeight = minHeight;
			}
			contentX = borderLeft + paddingLeft;
			contentY = marginTop + getBorderTop() + paddingTop;
			width = contentWidth + noContentWidth;
			// The width is capped at the room offered, but the height never is. An availWidth of 0
			// or less means no cap.
			if (width > availWidth && availWidth > 0) {
				width = availWidth;
			}
			height = contentHeight + noContentHeight;
		}
		return height;
	}

	/**
	 * Content layout hook: sets contentWidth and contentHeight for the given room.
	 */
	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
	}

	/**
	 * Widens the content box, for items that expand to the available width.
	 */
	protected void ensureMeasured(int width) {
		contentWidth = width;
	}

	protected void invalidate() {
		layoutValid = false;
		if (parent != null) {
			parent.invalidate();
		} else if (owner != null) {
			owner.requestRepaint();
		}
	}

	public void setSize(int width, int height) {
		// Nothing is stored here; a change only marks the layout for the next measure.
		if (width != availableWidth || height != availableHeight) {
			layoutValid = false;
		}
	}

	protected void setBounds(int x, int y, int width, int height) {
		itemX = x;
		itemY = y;
		this.width = width;
		this.height = height;
	}

	public void setPosition(int y) {
		itemY = y;
	}

	public boolean isHCentered() {
		// Both low bits mean centred, bit 2 alone means right, and bit 1 alone means left.
		return (flags & 3) == 3;
	}

	public boolean isHRight() {
		return !isHCentered() && (flags & 2) == 2;
	}

	public boolean isVCentered() {
		return (flags & 0x30) == 0x30;
	}

	public boolean isVBottom() {
		return !isVCentered() && (flags & 0x20) == 0x20;
	}

	public boolean isStretchable() {
		return (flags & 0x800) == 0x800;
	}

	public boolean isEnabled() {
		return appearanceMode != 0;
	}

	/**
	 * Sets the style and reads its attributes.
	 */
	public void applyAttributes(StyleSet style) {
		applyInheritedAttributes(style, true);
	}

	/**
	 * reset is false when only parts of the style change, for example while it is animated.
	 */
	public void applyInheritedAttributes(StyleSet style, boolean reset) {
		this.style = style;
		styleApplied = true;
		layoutValid = false;
		background = style.background;
		border = style.border;
		flags = style.flags;
		// Paddings and margin are computed against the last width offered.
		int base = availableWidth;
		paddingLeft = style.getPaddingLeft(base);
		paddingRight = style.getPaddingRight(base);
		paddingTop = style.getPaddingTop(base);
		paddingBottom = style.getPaddingBottom(base);
		// The gaps reuse the right and top padding, and the bottom margin mirrors the top one.
		horizontalGap = paddingRight;
		verticalGap = paddingTop;
		marginTop = style.getMarginTop(base);
		marginBottom = marginTop;
	}

	/**
	 * Gives the item the focus, in the focused style when there is one, and returns the style it
	 * had before. direction is the game action that moved the focus, or 0.
	 */
	protected StyleSet focus(StyleSet focusStyle, int direction) {
		StyleSet previous = style;
		focused = true;
		if (focusStyle != null) {
			// Without a focused style the item keeps its look and only the flag changes.
			applyAttributes(focusStyle);
		}
		return previous;
	}

	protected void defocus(StyleSet originalStyle) {
		focused = false;
		if (originalStyle != null) {
			applyAttributes(originalStyle);
		}
	}

	/**
	 * Called when the item becomes visible.
	 */
	protected void attach() {
		attached = true;
	}

	protected void detach() {
		attached = false;
	}

	/**
	 * Starts a press: the item shows itself pressed until dismiss().
	 */
	protected boolean activate() {
		active = true;
		requestRepaint();
		return true;
	}

	protected void dismiss() {
		active = false;
		requestRepaint();
	}

	public int getBorderTop() {
		return border != null ? border.top : 0;
	}

	public int getBorderBottom() {
		return border != null ? border.bottom : 0;
	}

	/**
	 * Paints the item with its top left corner at x, y; leftBorder and rightBorder are the
	 * horizontal bounds the parent allows.
	 */
	public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (!styleApplied && style != null) {
			applyAttributes(style);
		}
		int boxY = y + marginTop;
		// Background and border leave out the margins. The content is placed through contentY,
		// which already includes marginTop.
		int boxHeight = height - marginTop - marginBottom;
		if (background != null) {
			// Only the part inside the clip is filled: an item taller than the screen would
			// otherwise be filled far past it.
			int left = Math.max(x, g.getClipX());
			int top = Math.max(boxY, g.getClipY());
			int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
			int bottom = Math.min(boxY + boxHeight, g.getClipY() + g.getClipHeight());
			if (right > left && bottom > top) {
				background.paintRegion(left, top, right - left, bottom - top, g);
			}
		}
		if (border != null) {
			border.paint(x, boxY, width, boxHeight, g);
		}
		int contentLeft = x + contentX;
		int contentRight = contentLeft + contentWidth;
		// The content is cut at the right padding edge, and at the parent's right bound when that
		// lies past the content's left edge.
		if (contentRight > x + width - paddingRight) {
			contentRight = x + width - paddingRight;
		}
		if (contentRight > rightBorder && rightBorder > contentLeft) {
			contentRight = rightBorder;
		}
		paintContent(contentLeft, y + contentY, contentLeft, contentRight, g);
	}

	/**
	 * Content paint hook: x, y is the top left corner of the content box, leftBorder and
	 * rightBorder its horizontal bounds.
	 */
	protected abstract void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g);

	public void requestRepaint() {
		BaseScreen screen = getScreen();
		if (screen != null) {
			screen.requestRepaint();
		}
	}

	public void onTick(long now, ClipRegion clip) {
		if (animate()) {
			addToClip(clip, 0, 0, width, height);
		}
	}

	/**
	 * Animation hook; true when the item needs to be painted again.
	 */
	public boolean animate() {
		return false;
	}

	/**
	 * Adds a rectangle given relative to the item to the region that is repainted.
	 */
	public void addToClip(ClipRegion clip, int x, int y, int width, int height) {
		clip.include(getAbsoluteX() + x, getAbsoluteY() + y, width, height);
	}

	public int getAbsoluteX() {
		int x = itemX;
		if (parent != null) {
			// Each ancestor adds its own position and its content offset.
			x += parent.getAbsoluteX() + parent.contentX;
		}
		return x;
	}

	public int getAbsoluteY() {
		int y = itemY;
		if (parent != null) {
			y += parent.getAbsoluteY() + parent.contentY;
			if (parent instanceof Scroller) {
				// Children of a Scroller also move by its scroll position, which is added as it
				// stands.
				y += ((Scroller) parent).scrollPosition;
			}
		}
		return y;
	}

	public boolean containsPoint(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	public boolean isInContentArea(int x, int y) {
		return x >= contentX && y >= contentY && x < contentX + contentWidth && y < contentY + contentHeight;
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		return false;
	}

	protected boolean handleKeyRepeated(int keyCode, int gameAction) {
		return false;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		return false;
	}

	protected boolean handlePointerPressed(int x, int y) {
		return false;
	}

	protected boolean handlePointerDragged(int x, int y) {
		return false;
	}

	protected boolean handlePointerReleased(int x, int y) {
		return false;
	}

	/**
	 * Takes a pointer drag at x, y and adds what has to be repainted to clip; true when taken.
	 */
	protected boolean hitTest(int x, int y, ClipRegion clip) {
		// Drags outside the item are refused before handlePointerDragged sees them.
		if (containsPoint(x, y) && handlePointerDragged(x, y)) {
			addToClip(clip, 0, 0, width, height);
			return true;
		}
		return false;
	}

	public void addCommand(Command2 command) {
		if (commands == null) {
			commands = new IdentityArrayList();
		}
		// Adding a command twice has no effect.
		if (!commands.contains(command)) {
			commands.add(command);
		}
	}

	public void removeCommand(Command2 command) {
		if (commands != null) {
			commands.remove(command);
		}
	}

	public Command2 getDefaultCommand() {
		return defaultCommand;
	}

	/**
	 * Passes one of this item's commands to its command handler.
	 */
	protected boolean handleCommand(Command2 command) {
		// Only the item's own commands, or its default command, reach the handler. Without a
		// handler nothing is handled.
		if (commandHandler == null || ((commands == null || !commands.contains(command)) && command != defaultCommand)) {
			return false;
		}
		commandHandler.onCommand(command, this);
		return true;
	}

	public void setValue(Object value) {
		// The base item stores no value; it only repaints.
		requestRepaint();
	}

	public BaseScreen getScreen() {
		// An owner set on the item wins over the one found through its parents.
		if (owner == null && parent != null) {
			return parent.getScreen();
		}
		return owner;
	}
}
