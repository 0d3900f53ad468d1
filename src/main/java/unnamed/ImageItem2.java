/*
 * Renders a caption as a tinted bitmap-font image inside a custom list item that spans the screen
 * width. The shared font is loaded on the first construction, and the caption is rendered once in
 * the constructor. measureWidth and measureHeight report the sizes fixed there, and traversal is
 * accepted once until updateContent resets it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem2 extends CustomItem {
    private int itemWidth = 1;
    private Image image;
    private boolean traversed = false;
    private String text = null;
    private boolean loaded = false;
    private String fontPath = "/latin.bin";
    private int itemHeight = 1;

    public ImageItem2(String caption, int index, String text, boolean selected, int lineHeight) {
        super(null);

        // the bitmap font is loaded only once
        if (Theme.bitmapFontPending) {
            // The flag is cleared before loading, so a failed load is neither reported nor
            // retried.
            Theme.bitmapFontPending = false;
            try {
                BitmapFont.load("/latin.bin");
            } catch (IOException ignored) {
            }
        }

        // 16777215 is 0xFFFFFF, white in RGB.
        Image rendered = BitmapFont.getInstance().renderTinted(caption, 16777215);
        setImage(rendered);
        // The item is as wide as the screen, which measureWidth returns; the height is the
        // rendered caption plus 6 pixels.
        itemWidth = SplashScreen.screenWidth;
        // A caption rendered 10 pixels high gives an item 16 pixels high.
        this.itemHeight = rendered.getHeight() + 6;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int measureWidth(int height) {
        return getItemWidth();
    }

    public int measureHeight(int width) {
        return getItemHeight();
    }

    /**
     * Accepts traversal once, then refuses until updateContent clears traversed.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        if (traversed) {
            return false;
        } else {
            traversed = true;
            return true;
        }
    }

    protected void updateContent() {
        traversed = false;
    }

    protected void paintContent(Graphics g, int w, int h) {
        // MIDP treats anchor 0 as TOP|LEFT, so the image's corner sits 30 pixels in from the left
        // and 1 pixel down.
        g.drawImage(getImage(), 30, 1, 0);
    }
}
