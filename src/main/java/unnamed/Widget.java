package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A positioned element that paints itself into a clip area.
 */
public abstract class Widget {
    protected int width;
    protected int height;
    protected int x;
    protected int y;

    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void paint(int clipX, int clipY, int clipWidth, int clipHeight, Graphics g);

    /**
     * Marks the focused item, at its own size, as needing a redraw; with no focus, the whole owner
     * screen.
     */
    public void draw(BaseScreen owner, Item focus, long time, ClipRegion clip) {
        if (isVisible()) {
            Item widget;
            if (focus != null) {
                widget = focus;
                widget.addToClip(clip, 0, 0, widget.width, widget.height);
            } else {
                clip.include(0, 0, owner.getScreenWidth(), owner.getHeight());
            }
        }
    }

    /**
     * Hidden by default, so draw does nothing unless a subclass returns true.
     */
    public boolean isVisible() {
        return false;
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public Widget() {

    }
}
