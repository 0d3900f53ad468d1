package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem2 extends CustomItem {
    private int fontSize = 1;
    private Image image;
    private boolean busy = false;
    private String text = null;
    private boolean loaded = false;
    private String fontPath = "/latin.bin";
    private int lineHeight = 1;

    public ImageItem2(String caption, int index, String text, boolean selected, int lineHeight) {
        super(null);

        // the bitmap font is loaded only once
        if (Theme.bitmapFontPending) {
            // The flag is cleared before loading, so a failed load is never retried and the
            // failure is ignored.
            Theme.bitmapFontPending = false;
            try {
                BitmapFont.load("/latin.bin");
            } catch (IOException ignored) {
            }
        }

        Image rendered = BitmapFont.getInstance().renderTinted(caption, 16777215);
        setImage(rendered);
        // fontSize holds the full screen width, which measureWidth returns; the height is the
        // rendered caption plus 6 pixels.
        fontSize = SplashScreen.screenWidth;
        this.lineHeight = rendered.getHeight() + 6;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int measureWidth(int width) {
        return getFontSize();
    }

    public int measureHeight(int width) {
        return getLineHeight();
    }

    /**
     * Accepts traversal once, then refuses until updateContent clears busy.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
        if (busy) {
            return false;
        } else {
            busy = true;
            return true;
        }
    }

    protected void updateContent() {
        busy = false;
    }

    protected void paintContent(Graphics g, int w, int h) {
        // Anchor 0 means top-left in MIDP, so the caption is drawn 30 pixels in and 1 down.
        g.drawImage(getImage(), 30, 1, 0);
    }
}
