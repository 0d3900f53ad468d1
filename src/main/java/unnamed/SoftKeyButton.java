package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image button that reports its key code to the midlet when released.
 */
public class SoftKeyButton extends CustomItem {

    private boolean pressed = false;

    private String label = null;

    /**
     * The button's width in pixels.
     */
    private int frameWidth = 1;

    private int frameHeight = 1;

    private Image normalImage = null;

    private Image pressedImage = null;

    private int keyCode;

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Constructs a button that sends the given key code when activated.
     * 
     * @param normalImage image shown when not pressed
     * @param pressedImage image shown when pressed
     * @param frameWidth width of the button
     * @param keyCode key code passed to the midlet
     */ 
    public SoftKeyButton(Image normalImage, Image pressedImage, int frameWidth,
            int keyCode) {
        super(null);

        setKeyCode(keyCode);
        setNormalImage(normalImage);
        setPressedImage(pressedImage);

        this.frameWidth = frameWidth;
        // normalImage must not be null; its height fixes the button height.
        this.frameHeight = normalImage.getHeight();
    }


    /**
     * Sets the image shown when not pressed.
     * 
     * @param normalImage
     *            normalImage
     */
    public void setNormalImage(Image normalImage) {
        this.normalImage = normalImage;
    }

    /**
     * Sets the image shown when pressed.
     * 
     * @param pressedImage
     *            pressedImage
     */
    public void setPressedImage(Image pressedImage) {
        this.pressedImage = pressedImage;
    }

    /**
     * Returns normal width of this button.
     * 
     * @return int
     */
    public int getFrameWidth() {
        return frameWidth;
    }

    /**
     * Return normal height of this button.
     * 
     * @return int
     */
    public int getFrameHeight() {

        return this.frameHeight;
    }

    /**
     * Measure its width.
     * 
     * @return width if this button
     */
    public int measureWidth(int height) {
        return getFrameWidth();
    }

    /**
     * Measure its height.
     * 
     * @return height this button
     */
    public int measureHeight(int width) {
        return getFrameHeight();
    }

    /**
     * Enters the pressed state.
     * 
     * @return false if the button was already pressed
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight,
            int[] visRect_inout) {
        // Returns false on a repeated traverse so focus moves on instead of staying on the button.
        if (this.pressed == true) {
            return false;
        } else {
            this.pressed = true;
        }

        return true;
    }

    /**
     * Clears the pressed state.
     * 
     */
    protected void updateContent() {
        this.pressed = false;
    }

    /**
     * Paints the pressed or normal image.
     * 
     * @param g
     *            Graphics
     * @param w
     *            int
     * @param h
     *            int
     */
    protected void paintContent(Graphics g, int w, int h) {

        // Nothing is painted unless both images are set.
        if (this.normalImage != null && this.pressedImage != null) {
            if (this.pressed) {
                g.drawImage(this.pressedImage, (w / 2)
                        - (this.pressedImage.getWidth() / 2),
                        (h / 2) - (this.pressedImage.getHeight() / 2), 0);

                // Draws two background-coloured lines over the pressed image's bottom edge.
                g.setColor(Theme.backgroundColor);
                g.drawLine(1, this.pressedImage.getHeight() - 1,
                        this.pressedImage.getWidth() - 2,
                        this.pressedImage.getHeight() - 1);
                g.drawLine(1, this.pressedImage.getHeight() - 2,
                        this.pressedImage.getWidth() - 2,
                        this.pressedImage.getHeight() - 2);
            } else {
                g.drawImage(this.normalImage, (w / 2)
                        - (this.normalImage.getWidth() / 2),
                        (h / 2) - (this.normalImage.getHeight() / 2), 0);
            }
        }
    }
    
    private boolean ignoreRelease = false;

    protected void onKeyReleased(int keyCode) {
        // Only FIRE releases forward the key code.
        if( getGameAction(keyCode) == Canvas.FIRE) {
            StockMidlet.midlet.keyReleased(getKeyCode());
        }
    }
    
    /**
     * A drag sets a flag so the pointer release that ends it does not send a key release; that
     * release clears the flag.
     */
    protected void onPointerDraggedAt(int relX, int relY) {
        super.onPointerDraggedAt(relX, relY);
        ignoreRelease = true;

    }
    

    protected void onPointerReleasedAt(int relX, int relY) {
        super.onPointerReleasedAt(relX, relY);

        if( ignoreRelease == false ) {
            StockMidlet.midlet.keyReleased(getKeyCode());
        } else {
            ignoreRelease = false;
        }
    }
    

}
