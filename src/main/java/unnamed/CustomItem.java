package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Adapts a MIDP-style CustomItem API onto Item. Subclasses set handled (directly or via
 * invalidate/setBounds) to claim an event.
 */
public abstract class CustomItem extends Item {
	private static final Font DEFAULT_FONT = Font.getDefaultFont();
    private int[] bounds = new int[4];
    private int clipHeight;
    private int clipWidth;
    private boolean clipped;
    protected boolean handled;
    private int lastWidth;
    private int lastHeight;

    protected CustomItem(String label) {
        this(label, null);
    }

    protected CustomItem(String label, StyleSet hints) {
        // The field initializer has already created bounds, so this allocation simply replaces it
        // with an equal array.
        super(label, 0, 3, hints);
        this.bounds = new int[4];
    }
    
    /**
     * Caches the context lazily and returns 0 while none is available.
     */
    public int getPart(int axis) {
        if (this.context == null) {
        	context = getContext();
            if (context == null) {
                return 0;
            }
        }
        return context.getPart(axis);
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

    protected void setSize(int flags, int width, int height) {
        // onSizeChanged runs once for a new available size, then again below only if the measured
        // width had to be clamped.
        boolean resized = width != this.lastWidth || height != this.lastHeight;
        if (resized) {
            this.lastWidth = width;
            this.lastHeight = height;
            onSizeChanged(width, height);
            resized = false;
        }
        int w = measureWidth(height);
        this.preferredWidth = w;
        // Width is clamped to the available space, and the height is then measured against the
        // clamped width.
        if (w > width) {
            w = width;
            resized = true;
        }
        
        int h = measureHeight(w);
        this.preferredHeight = h;
        if (resized) {
            onSizeChanged(w, h);
        }
        // Notifies an enclosing Scroller only when the content shrinks. The comparison uses the
        // old contentHeight, before it is updated.
        if (contentHeight > h && (this.container instanceof Scroller)) {
        	((Scroller) this.container).itemResized(0, 0, itemIndex, w, h, true);
        }
        
        this.contentWidth = w;
        this.contentHeight = h;
    }

    protected void paint(int xOffset, int yOffset, int scrollHeight, int scrollWidth, Graphics sink) {
        int oldX = sink.getClipX();
        int oldY = sink.getClipY();
        this.clipWidth = sink.getClipWidth();
        this.clipHeight = sink.getClipHeight();
        // Painting is clipped and translated so that paintContent works in local 0..w, 0..h
        // coordinates.
        sink.clipRect(xOffset, yOffset, this.contentWidth, this.contentHeight);
        sink.translate(xOffset, yOffset);
        sink.setColor(0);
        sink.setStrokeStyle(Graphics.SOLID);
        // Colour, stroke and font are reset before every paint, so subclasses never inherit state
        // from earlier drawing.
        sink.setFont(DEFAULT_FONT);        
        paintContent(sink, this.contentWidth, this.contentHeight);
        sink.translate(-xOffset, -yOffset);
        // Restores the caller's clip. The translation was already undone on the line above.
        sink.setClip(oldX, oldY, this.clipWidth, this.clipHeight);
    }

    protected void refresh(StyleSet newStyles) {
    	super.refresh(newStyles);
        updateContent();
    }

    protected StyleSet prepare(StyleSet theme, int viewportWidth) {
        // Here the viewport width is passed where traverse expects a direction. The result records
        // whether the item scrolls internally.
        this.clipped = traverse(viewportWidth, this.clipWidth, this.clipHeight, this.bounds);
        return super.prepare(theme, viewportWidth);
    }

    protected boolean onKeyDown(int keyCode, int action) {
        // The actions are the game directions. A key whose keypad digit matches its action (2, 4,
        // 8, 6) skips internal traversal; so does any key when not clipped.
        if (!this.clipped || ((action != 1 || keyCode == 50) && ((action != 2 || keyCode == 52) && ((action != 6 || keyCode == 56) && (action != 5 || keyCode == 54))))) {
            this.handled = false;
            onKeyPressed(keyCode);
            if (this.handled || !isEnabled()) {
                return true;
            }
            return super.onKeyDown(keyCode, action);
        }
        // Reset the visible rectangle to the whole content before asking traverse to move it.
        this.bounds[0] = 0;
        this.bounds[1] = 0;
        this.bounds[2] = this.contentWidth;
        this.bounds[3] = this.contentHeight;
        // If traverse consumes the key, the updated rectangle becomes the visible region and the
        // key is not passed on.
        if (traverse(action, this.clipWidth, this.clipHeight, this.bounds)) {
            this.visRectX = this.bounds[0];
            this.visRectY = this.bounds[1];
            this.visRectWidth = this.bounds[2];
            this.visRectHeight = this.bounds[3];
            return true;
        }
        this.handled = false;
        onKeyPressed(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.onKeyDown(keyCode, action);
    }

    protected boolean onKeyRepeated(int keyCode, int action) {
        this.handled = false;
        onKeyRepeat(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.onKeyRepeated(keyCode, action);
    }

    protected boolean onKeyUp(int keyCode, int action) {
        this.handled = false;
        onKeyReleased(keyCode);
        if (this.handled || !isEnabled()) {
            return true;
        }
        return super.onKeyUp(keyCode, action);
    }

    protected boolean onPointerPressed(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.onPointerPressed(x, y);
        }
        this.handled = false;
        // Subclass callbacks receive coordinates relative to the item's origin.
        onPointerPressedAt(x - this.originX, y - this.originY);
        // Consumed when the subclass handles it, when the item is disabled, or when the superclass
        // handles it.
        if (this.handled || !isEnabled() || super.onPointerPressed(x, y)) {
            return true;
        }
        return false;
    }

    protected boolean onPointerDragged(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.onPointerDragged(x, y);
        }
        this.handled = false;
        onPointerDraggedAt(x - this.originX, y - this.originY);
        // Unlike press, drag and release count as consumed whenever the item is enabled.
        if (this.handled || isEnabled() || super.onPointerDragged(x, y)) {
            return true;
        }
        return false;
    }

    protected boolean onPointerReleased(int x, int y) {
        if (!containsPoint(x, y)) {
            return super.onPointerReleased(x, y);
        }
        this.handled = false;
        onPointerReleasedAt(x - this.originX, y - this.originY);
        if (this.handled || isEnabled() || super.onPointerReleased(x, y)) {
            return true;
        }
        return false;
    }

    protected void invalidate() {
        // Calling invalidate or setBounds inside a callback marks the event as handled.
        this.handled = true;
        super.invalidate();
    }

    protected void setBounds(int x, int y, int contentWidth, int contentHeight) {
        this.handled = true;
        super.setBounds(x, y, contentWidth, contentHeight);
    }
}
