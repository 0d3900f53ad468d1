package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Adapts a MIDP-style CustomItem API onto Item. Subclasses set handled (directly or via
 * invalidate/setBounds) to claim an event.
 *
 * A subclass implements measureWidth(height) and measureHeight(width), its content size (the
 * width is cut to the room its container offers, and onSizeChanged(w, h) tells of that), and
 * paintContent(Graphics, w, h), which paints in 0..w, 0..h with the clip set, colour 0 and the
 * default font. It may implement traverse(direction, ...) (the item takes the focus; true keeps
 * it inside, so the item shows itself selected), updateContent() (the item loses the focus),
 * onKeyPressed/onKeyRepeat/onKeyReleased(keyCode) (keys while focused; FIRE acts on release) and
 * onPointerPressedAt/onPointerDraggedAt/onPointerReleasedAt(x, y), relative to the item: a tap
 * ends with onPointerReleasedAt, a moving pointer gives onPointerDraggedAt. It may call
 * getGameAction(keyCode) (the game action of a key), invalidate() (measure and paint again),
 * getScreen() and setPosition(y). Item's width and height belong to the layout: a subclass keeps
 * its own size in fields of its own.
 */
public abstract class CustomItem extends Item {
	private static final Font DEFAULT_FONT = Font.getDefaultFont();
    private int[] visRect = new int[4];
    private int clipHeight;
    private int clipWidth;
    private boolean traversesInside;
    protected boolean handled;
    private int lastWidth;
    private int lastHeight;

    protected CustomItem(String label) {
        this(label, null);
    }

    protected CustomItem(String label, StyleSet style) {
        super(label, 0, 3, style);
    }
    
    /**
     * The game action of a key; caches the screen lazily and returns 0 while none is available.
     */
    public int getGameAction(int keyCode) {
        if (this.owner == null) {
        	owner = getScreen();
            if (owner == null) {
                return 0;
            }
        }
        return owner.translateKey(keyCode);
    }
    
    protected abstract int measureWidth(int height);

    protected abstract int measureHeight(int width);

    protected void onSizeChanged(int w, int h) {
    }

    protected abstract void paintContent(Graphics g, int w, int h);

    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        return false;
    }

    protected void updateContent() {
    }

    protected void onKeyPressed(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onKeyRepeat(int keyCode) {
    }

    protected void onPointerPressedAt(int x, int y) {
    }

    protected void onPointerDraggedAt(int x, int y) {
    }

    protected void onPointerReleasedAt(int x, int y) {
    }

    protected String getTypeName() {
        return "customitem";
    }

    protected void layout(int firstLineWidth, int availWidth, int availHeight) {
        // onSizeChanged runs once for a new available size, then again below only if the measured
        // width had to be clamped.
        boolean resized = availWidth != this.lastWidth || availHeight != this.lastHeight;
        if (resized) {
            this.lastWidth = availWidth;
            this.lastHeight = availHeight;
            onSizeChanged(availWidth, availHeight);
            resized = false;
        }
        int w = measureWidth(availHeight);
        this.preferredWidth = w;
        // Width is clamped to the available space, and the height is then measured against the
        // clamped width.
        if (w > availWidth) {
            w = availWidth;
            resized = true;
        }
        
        int h = measureHeight(w);
        this.preferredHeight = h;
        if (resized) {
            onSizeChanged(w, h);
        }
        // Notifies an enclosing Scroller only when the content shrinks. The comparison uses the
        // old contentHeight, before it is updated.
        if (contentHeight > h && (this.parent instanceof Scroller)) {
        	((Scroller) this.parent).invalidate();
        }
        
        this.contentWidth = w;
        this.contentHeight = h;
    }

    protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        this.clipWidth = g.getClipWidth();
        this.clipHeight = g.getClipHeight();
        // Painting is clipped and translated so that paintContent works in local 0..w, 0..h
        // coordinates.
        g.clipRect(x, y, this.contentWidth, this.contentHeight);
        g.translate(x, y);
        g.setColor(0);
        g.setStrokeStyle(Graphics.SOLID);
        // Colour, stroke and font are reset before every paint, so subclasses never inherit state
        // from earlier drawing.
        g.setFont(DEFAULT_FONT);        
        paintContent(g, this.contentWidth, this.contentHeight);
        g.translate(-x, -y);
        // Restores the caller's clip. The translation was already undone on the line above.
        g.setClip(oldX, oldY, this.clipWidth, this.clipHeight);
    }

    protected void defocus(StyleSet originalStyle) {
    	super.defocus(originalStyle);
        updateContent();
    }

    protected StyleSet focus(StyleSet focusStyle, int direction) {
        // The result records whether the item scrolls internally.
        this.traversesInside = traverse(direction, this.clipWidth, this.clipHeight, this.visRect);
        return super.focus(focusStyle, direction);
    }

    protected boolean handleKeyPressed(int keyCode, int action) {
        // The actions are the game directions. A key whose keypad digit matches its action (2, 4,
        // 8, 6) skips internal traversal; so does any key when the item does not traverse inside.
        if (!this.traversesInside || ((action != Canvas.UP || keyCode == Canvas.KEY_NUM2) && ((action != Canvas.LEFT || keyCode == Canvas.KEY_NUM4) && ((action != Canvas.DOWN || keyCode == Canvas.KEY_NUM8) && (action != Canvas.RIGHT || keyCode == Canvas.KEY_NUM6))))) {
            this.handled = false;
            onKeyPressed(keyCode);
            if (this.handled || !isEnabled()) {
                return true;
            }
            return super.handleKeyPressed(keyCode, action);
        }
        // Reset the visible rectangle to the whole content before asking traverse to move it.
        this.visRect[0] = 0;
        this.visRect[1] = 0;
        this.visRect[2] = this.contentWidth;
        this.visRect[3] = this.contentHeight;
        // If traverse consumes the key, the updated rectangle becomes the visible region and the
        // key is not passed on.
        if (traverse(action, this.clipWidth, this.clipHeight, this.visRect)) {
            this.visRectX = this.visRect[0];
            this.visRectY = this.visRect[1];
            this.visRectWidth = this.visRect[2];
            this.visRectHeight = this.visRect[3];
            return true;
        }
        this.handled = false;
        onKeyPressed(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.handleKeyPressed(keyCode, action);
    }

    protected boolean handleKeyRepeated(int keyCode, int action) {
        this.handled = false;
        onKeyRepeat(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.handleKeyRepeated(keyCode, action);
    }

    protected boolean handleKeyReleased(int keyCode, int action) {
        this.handled = false;
        onKeyReleased(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.handleKeyReleased(keyCode, action);
    }

    protected boolean handlePointerPressed(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.handlePointerPressed(x, y);
        }
        this.handled = false;
        // Subclass callbacks receive coordinates relative to the item's origin.
        onPointerPressedAt(x - this.contentX, y - this.contentY);
        // Consumed when the subclass handles it, when the item is disabled, or when the superclass
        // handles it.
        if (this.handled || !isEnabled() || super.handlePointerPressed(x, y)) {
            return true;
        }
        return false;
    }

    protected boolean handlePointerDragged(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.handlePointerDragged(x, y);
        }
        this.handled = false;
        onPointerDraggedAt(x - this.contentX, y - this.contentY);
        // Unlike press, drag and release count as consumed whenever the item is enabled.
        if (this.handled || isEnabled() || super.handlePointerDragged(x, y)) {
            return true;
        }
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.handlePointerReleased(x, y);
        }
        this.handled = false;
        onPointerReleasedAt(x - this.contentX, y - this.contentY);
        if (this.handled || isEnabled() || super.handlePointerReleased(x, y)) {
            return true;
        }
        return false;
    }

    protected void invalidate() {
        // Calling invalidate or setBounds inside a callback marks the event as handled.
        this.handled = true;
        super.invalidate();
    }

    protected void setBounds(int x, int y, int width, int height) {
        this.handled = true;
        super.setBounds(x, y, width, height);
    }
}
