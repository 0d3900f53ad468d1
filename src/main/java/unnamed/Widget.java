package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The border of a style: the widths of its four edges, and the painting of it around a box.
 */
public abstract class Widget {
    protected int top;
    protected int bottom;
    protected int left;
    protected int right;

    public Widget(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public abstract void paint(int clipX, int clipY, int clipWidth, int clipHeight, Graphics g);

    /**
     * Marks the focused item, at its own size, as needing a redraw; with no focus, the whole owner
     * screen.
     */
    public void draw(BaseScreen owner, Item focus, long time, ClipRegion clip) {
        if (isVisible()) {
            if (focus != null) {
                focus.addToClip(clip, 0, 0, focus.width, focus.height);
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
