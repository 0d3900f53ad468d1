/*
 * A full-width menu row that shows a short vertical label in a red strip beside wrapped body text,
 * and forwards an assigned key code to StockMidlet.midlet when activated. The constructor cuts the
 * label to its first word and sizes the row from a header background scaled to screen width, with
 * a taller row on screens at least 321 pixels high. paintContent draws each state (normal or
 * pressed) once into an offscreen image and reuses it after that. The pressed flag set by traverse
 * and cleared by updateContent picks which image is drawn. A fire-key release or an undragged
 * pointer release sends the key code.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuButton extends CustomItem {

    /**
     * Picks which cached image paintContent draws and which state it builds; traverse sets it and
     * updateContent clears it.
     */
    private boolean pressed = false;
    private int width = 1;
    private int height = 1;
    private Image backgroundImage;
    private int keyCode;
    /**
     * Set by a drag so that the next pointer release skips forwarding the key code once.
     */
    private boolean ignoreRelease = false;
    private Font font;

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Offscreen renderings made lazily at the w by h of the first paint in each state; once both
     * exist they are drawn as they are, so later text changes no longer appear.
     */
    private Image normalImage = null;
    private Image pressedImage = null;

    //~--- fields -------------------------------------------------------------
    public String label;
    private String text;
    private boolean enabled = false;

    //~--- constructors -------------------------------------------------------
    public MenuButton(String label, String text, int extraHeight,int keyCode) {
        super(null);
        setKeyCode(keyCode);
        // Keeps only the text before the first space, so "12 Quotes" becomes "12"; a label with no
        // space gives indexOf -1, and substring throws StringIndexOutOfBoundsException.
        setLabel(label.substring(0,label.indexOf(' ')));
        setText(text);

        setFont(Theme.symbolBoldFont);
        // Screens under 321 pixels tall size the bar from the bold Tahoma style height, others
        // from the symbol bold font; both add 6 pixels and span the screen width.
        if(SplashScreen.screenHeight < 321){
           backgroundImage = ImageScaler.scale(Theme.headerBackground,Theme.boldTahomaStyle.getHeight()+6, SplashScreen.screenWidth);
        } else{
           backgroundImage = ImageScaler.scale(Theme.headerBackground, getFont().getHeight()+6, SplashScreen.screenWidth);
        }
        width = backgroundImage.getWidth();
        // The extraHeight argument is added to the height, so 4 on a 30 pixel bar reports
        // 34.
        height = backgroundImage.getHeight()+extraHeight;
    }

    //~--- get methods --------------------------------------------------------
    public String getLabel() {
        return label;
    }

    //~--- set methods --------------------------------------------------------
    public void setLabel(String label) {
        this.label = label;

    }

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int measureWidth(int height) {
        return getWidth();
    }

    public int measureHeight(int width) {
        return getHeight();
    }

    /**
     * The first call marks the button pressed and returns true; each later call returns false
     * until updateContent clears the flag.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visibleRect_inout) {
        if (pressed) {
            return false;
        }
        pressed = true;
        return true;
    }

    protected void updateContent() {
        pressed = false;
    }

    // Removes every <...> tag from the text
    private String stripMarkup(String text) {
        // Remembers the last '<' seen; on a later '>' it deletes that whole span and moves the
        // index back so the character that slid into place is examined next. For "a<b>c", the tag
        // at 1..3 is removed and scanning resumes at index 1, giving "ac". A '<' with no closing
        // '>', or a '>' with no '<' before it, is kept.
        StringBuffer buffer = new StringBuffer(text);
        int skipfrom = -1;

        for (int index = 0; index < buffer.length(); index++) {
            if (buffer.charAt(index) == '<') {
                skipfrom = index;
            }

            if (buffer.charAt(index) == '>' && skipfrom >= 0) {
                buffer.delete(skipfrom, index + 1);
                index = skipfrom - 1;
                skipfrom = -1;
            }
        }

        return buffer.toString();
    }

    /**
     * When both images are cached, only a blit happens; otherwise just the current state is
     * rendered, and the other stays null until the button is painted in that state.
     */
    protected void paintContent(Graphics g, int w, int h) {

        Graphics imageGraphics;
        int gx = 0;
        int gy = 0;
        if(SplashScreen.screenHeight < 321){
        if (normalImage != null && pressedImage != null) {
            if (!pressed) {
                g.drawImage(normalImage, 0, 0, 0);


            } else {
                g.drawImage(pressedImage, 0, 0, 0);
            }
        } else {
            if (!pressed) {
                normalImage =  Image.createImage(w, h);
                imageGraphics = normalImage.getGraphics();
            } else {
                pressedImage = Image.createImage(w, h);
                imageGraphics = pressedImage.getGraphics();
            }
            // Black fill, then a rounded rectangle in the state colour, then a gray rectangle
            // inset by one pixel, which leaves a one-pixel coloured border around the button.
            imageGraphics.setColor(0x000000);
            imageGraphics.fillRect(0,0,w,h);
            if (pressed) {
                imageGraphics.setColor(Theme.backgroundColor);
            } else {
                imageGraphics.setColor(Theme.textColor);
            }
            imageGraphics.fillRoundRect(0, 0, w, h,  8,  8);
            imageGraphics.setColor(0x424542);
            imageGraphics.fillRoundRect(1, 1, w-2, h-2,  8,  8);
            imageGraphics.setColor(0xE82030);
            imageGraphics.fillRoundRect(1, 1, 15, h-2,  8,  8);
            // The label is drawn into its own image and rotated 270 degrees so it reads vertically
            // inside the 15-pixel red strip.
            Image labelImage = Image.createImage(Theme.boldTahomaStyle.stringWidth(label),Theme.boldTahomaStyle.getHeight());
            Graphics labelGraphics = labelImage.getGraphics();
            labelGraphics.setColor(0xE82030);
            labelGraphics.fillRect(0, 0, labelImage.getWidth()+10, labelImage.getHeight());
            imageGraphics.setColor(0x424542);
            Theme.boldTahomaStyle.drawString(labelGraphics, getLabel(), gx, gy);
            Image rotatedLabel = Image.createImage(labelImage,gx,gy,labelImage.getWidth(),labelImage.getHeight(),Sprite.TRANS_ROT270);
            // Rotation swaps the label's sides, so its height is now the string width; centring
            // with h 30 and a rotated height of 20 puts it at y 2+15-10 = 7.
            imageGraphics.drawImage(rotatedLabel, 3, 2+h/2-rotatedLabel.getHeight()/2, 0);
            // Tags are stripped before wrapping; the text starts at x 22, right of the strip.
            TextWrapper.drawWrappedWithTail(imageGraphics, 22, Theme.boldTahomaStyle.getHeight()-2, (w-15), h,stripMarkup(text),Theme.plainTahomaStyle);

            if (!pressed) {
                    g.drawImage(normalImage, 0, 0, 0);

            } else {
                g.drawImage(pressedImage, 0, 0, 0);
            }


        }
        }
         else  {
            // Taller screens use the symbol bold font in white, a 23-pixel strip and text starting
            // at x 28.
            if (normalImage != null && pressedImage != null) {
            if (!pressed) {
                g.drawImage(normalImage, 0, 0, 0);

            } else {
                g.drawImage(pressedImage, 0, 0, 0);
            }
        } else {
            if (!pressed) {
                normalImage =  Image.createImage(w, h);
                imageGraphics = normalImage.getGraphics();
            } else {
                pressedImage = Image.createImage(w, h);
                imageGraphics = pressedImage.getGraphics();
            }
            imageGraphics.setColor(0x000000);
            imageGraphics.fillRect(0,0,w,h);
            if (pressed) {
                imageGraphics.setColor(Theme.backgroundColor);
            } else {
                imageGraphics.setColor(Theme.textColor);
            }
            imageGraphics.fillRoundRect(0, 0, w, h,  8,  8);
            imageGraphics.setColor(0x424542);
            imageGraphics.fillRoundRect(1, 1, w-2, h-2,  8,  8);
            imageGraphics.setColor(0xE82030);
            imageGraphics.fillRoundRect(1, 1, 23, h-2,  8,  8);
            Image labelImage = Image.createImage(Theme.symbolBoldFont.stringWidth(label),Theme.symbolBoldFont.getHeight());
            Graphics labelGraphics = labelImage.getGraphics();
            labelGraphics.setColor(0xE82030);
            labelGraphics.fillRect(0, 0, labelImage.getWidth()+10, h);
            imageGraphics.setColor(0x424542);
            labelGraphics.setColor(0xffffff);
            labelGraphics.setFont(Theme.symbolBoldFont);
            labelGraphics.drawString(getLabel(), gx, gy, 0);
            Image rotatedLabel = Image.createImage(labelImage,gx,gy,labelImage.getWidth(),labelImage.getHeight(),Sprite.TRANS_ROT270);
            imageGraphics.drawImage(rotatedLabel, 3, 2+h/2-rotatedLabel.getHeight()/2, 0);
            TextWrapper.drawWrappedFont(imageGraphics, 28, Theme.symbolBoldFont.getHeight()-5,(w-20),h,stripMarkup(text),Theme.symbolBoldFont);

            if (!pressed) {
                    g.drawImage(normalImage, 0, 0, 0);

            } else {
                g.drawImage(pressedImage, 0, 0, 0);
            }


        }
    }
 }

    /**
     * Only the release of a key acts, so a press does nothing here.
     */
    protected void onKeyPressed(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE) {
        }
    }

    /**
     * Forwards this button's assigned key code, not the fire key just released, so activating the
     * button works like pressing that key.
     */
    protected void onKeyReleased(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE) {
            StockMidlet.midlet.keyReleased(getKeyCode());
        }
    }

    /**
     * The flag set here makes the release that ends the drag skip forwarding once and reset it.
     */
    protected void onPointerDraggedAt(int x, int y) {
        super.onPointerDraggedAt(x, y);
        ignoreRelease = true;
    }

    /**
     * A pointer release forwards the key code unless a drag has set the flag.
     */
    protected void onPointerReleasedAt(int x, int y) {
        super.onPointerReleasedAt(x, y);
        if (!ignoreRelease) {
            StockMidlet.midlet.keyReleased(getKeyCode());
        } else {
            // Clearing the flag means one drag swallows only the single release that ends it.
            ignoreRelease = false;
        }
    }
}
