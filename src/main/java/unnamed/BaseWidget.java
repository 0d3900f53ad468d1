/*
 * Base for widgets hosted by an Item: attach() stores the owner, the anchor and the owner's
 * available size, then calls the subclass's layout(). enter() and exit() pass focus changes to the
 * owner, and activate() and deactivate() toggle visible and re-derive the size flags through
 * refresh(). Input hooks default to false. enter(), exit() and getScene() use owner without a null
 * check, so attach() must come first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for all embeddable widgets.
 */
public abstract class BaseWidget {
	protected int mode;
	protected int extra;
	protected int anchorX;
	protected int anchorY;
	protected int itemWidth;
	protected int itemHeight;
	protected int flagBits;
	protected boolean fullSize;
	protected boolean halfSize;
	protected transient Item owner;
	protected boolean visible;

	protected void enter(StyleSet styleSet, int direction) {
		owner.focus(styleSet, direction);
	}

	protected void exit(StyleSet styleSet, int direction) {
		owner.defocus(styleSet);
	}

	protected void attach(Item element, int flags, int x, int y) {
		owner = element;
		anchorX = x;
		anchorY = y;
		itemHeight = element.availableHeight;
		itemWidth = element.availableWidth;
		// Runs last so layout() sees the owner, anchor and sizes just stored.
		layout(element, flags, x, y);
	}

	/**
	 * flags is the value passed to attach().
	 */
	protected abstract void layout(Item element, int flags, int x, int y);

	protected abstract void render(Item element, int width, int height, int x, int y, Graphics g);

	public void activate(StyleSet focusStyle, int direction) {
		visible = true;
		if (focusStyle != null)
			refresh(focusStyle);
	}

	protected void deactivate(StyleSet originalStyle) {
		visible = false;
		if (originalStyle != null)
			refresh(originalStyle);
	}

	protected void refresh(StyleSet styleSet) {
		if (owner != null) {
			itemHeight = owner.availableHeight;
			itemWidth = owner.availableWidth;
		}
		// Bits 0 and 1 together mean full size and bit 1 alone means half size: flags 3 or 7 give
		// fullSize, 2 or 6 give halfSize, and 0 or 1 give neither.
		flagBits = styleSet.flags;
		if ((flagBits & 3) == 3) {
			fullSize = true;
			halfSize = false;
		} else {
			fullSize = false;
			if ((flagBits & 2) == 2) {
				halfSize = true;
			} else
				halfSize = false;
		}
		// With true the base updateBounds() returns at once, since the sizes were already copied
		// above.
		updateBounds(styleSet, true);
	}

	protected void updateBounds(StyleSet styleSet, boolean widthsAvailable) {
		if (widthsAvailable || owner == null)
			return;
		itemHeight = owner.availableHeight;
		itemWidth = owner.availableWidth;
	}

	public void update(long dt, ClipRegion clip) {
		// The base isInteractive() is false, so nothing is marked; an interactive subclass gets
		// its owner's full bounds added to the clip on every update.
		if (isInteractive())
			drawItem(owner, clip);
	}

	protected void drawItem(Item item, ClipRegion clip) {
		clip.include(item.getAbsoluteX(), item.getAbsoluteY(), item.width, item.height);
	}

	public boolean isInteractive() {
		return false;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	protected BaseScreen getScene() {
		return owner.getScreen();
	}

	public boolean onKeyDown(int keyCode, int type) {
		return false;
	}

	public boolean onKeyUp(int keyCode, int type) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean onPointerDragged(int x, int y) {
		return false;
	}

	public boolean handlePointer(int x, int y, ClipRegion clip) {
		// isHit() defaults to false, so only subclasses that define a hit area ever activate the
		// owner.
		if (isHit(x, y)) {
			owner.activate();
			return true;
		}
		return false;
	}

	public boolean isHit(int x, int y) {
		return false;
	}

	protected boolean canEnter(Item item, StyleSet styleSet) {
		return true;
	}

	public void renderWith(Overlay background, int x, int y, int innerWidth, int innerHeight, Graphics g) {
		background.paintRegion(x, y, innerWidth, innerHeight, g);
	}

	public void renderWidget(Widget border, int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
		border.paint(clipX, clipY, clipWidth, clipHeight, g);
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	protected void onResize(int anchor, int maxWidth) {
	}
}
