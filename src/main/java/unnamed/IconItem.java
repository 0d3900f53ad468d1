/*
 * Adds an optional icon to the Item2 text item. layout sizes the content around the icon and
 * records the icon's position and the text's vertical offset. ensureMeasured moves the icon again
 * once the final width is known. paintContent draws the icon, then narrows or shifts the area
 * handed to Item2 for the text. applyAttributes reads an alignment code and an icon URL from the
 * style, and setIcon chooses between a fresh layout and a repaint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item that draws an icon beside or above its text. The icon alignment is Graphics.LEFT, RIGHT,
 * TOP or BOTTOM, or HCENTER | VCENTER (3) for a further style option; applyAttributes maps style
 * values 0 to 4 onto these.
 */
public class IconItem extends Item2
{
    protected Image iconImage;
    protected int iconX;
    protected int iconY;
    protected int iconWidth;
    protected int iconHeight;
    /**
     * Vertical shift of the text in a side-icon layout, so that text shorter than the icon lines
     * up with it.
     */
    protected int textYOffset;
    protected int iconAlignment = Graphics.LEFT;
    protected boolean textVisible = true;
    private Image fallbackIcon;
    private Image previousIcon;
    
    public IconItem(final String text, final Image image) {
        this(null, text, image, null);
    }
    
    public IconItem(final String text, final Image image, final StyleSet style) {
        this(null, text, image, style);
    }
    
    public IconItem(final String id, final String text, final Image iconImage, final StyleSet style) {
        super(id, text, 3, style);
        if (iconImage != null) {
            this.setIcon(iconImage);
        }
    }
    
    protected String getTypeName() {
        return "icon";
    }
    
    /**
     * Computes the content size and the icon position. A side icon narrows the text
     * width by the icon width plus the gap; a top or bottom icon adds to the height.
     */
    protected void layout(int firstLineWidth, final int availWidth, int availHeight) {
        // Without an icon the item lays out as plain text, or takes zero size when the text is
        // hidden.
        if (this.iconImage == null) {
            if (this.textVisible) {
                super.layout(firstLineWidth, availWidth, availHeight);
                this.textYOffset = 0;
            }
            else {
                this.contentHeight = 0;
                this.contentWidth = 0;
            }
            return;
        }
        // iconWidth and iconHeight start as the image size and later grow by the gap on the side
        // where the text sits, so paintContent can skip past both.
        int imageWidth = this.iconImage.getWidth();
        int imageHeight = this.iconImage.getHeight();
        this.iconWidth = imageWidth;
        this.iconHeight = imageHeight;
        int iconTop = 0;
        final boolean hasText = this.getText() != null;
        if (this.iconAlignment == Graphics.LEFT || this.iconAlignment == Graphics.RIGHT) {
            if (this.textVisible && hasText) {
                imageWidth += this.horizontalGap;
                this.iconWidth = imageWidth;
                // Text gets the width left after the icon and gap. If that is zero or less it
                // takes the full width instead: 20 pixels available beside a 24-pixel icon plus
                // gap gives -4, and then 20.
                firstLineWidth -= imageWidth;
                int textWidth = availWidth - imageWidth;
                if (textWidth <= 0) {
                    textWidth += imageWidth;
                }
                super.layout(firstLineWidth, textWidth, availHeight);
            }
            else {
                this.contentWidth = 0;
                this.contentHeight = imageHeight;
            }
            if (imageHeight > this.contentHeight) {
                // Masked flag bits 0x30 place text that is shorter than the icon. Both bits clear
                // or both set centres the text, 32 alone aligns it to the bottom, and 16 alone to
                // the top. A 30-pixel icon with 12-pixel centred text gives textYOffset 9.
                switch (this.flags & 0x30) {
                    case 0:
                    case 48: {
                        this.textYOffset = (imageHeight - this.contentHeight) / 2;
                        break;
                    }
                    case 32: {
                        this.textYOffset = imageHeight - this.contentHeight;
                        break;
                    }
                    default: {
                        this.textYOffset = 0;
                        break;
                    }
                }
                this.contentHeight = imageHeight;
            }
            else if (this.contentHeight > imageHeight) {
                this.textYOffset = 0;
                switch (this.flags & 0x30) {
                    case 0:
                    case 48: {
                        iconTop = (this.contentHeight - imageHeight) / 2;
                        break;
                    }
                    case 32: {
                        iconTop = this.contentHeight - imageHeight;
                        break;
                    }
                    default: {
                        iconTop = 0;
                        break;
                    }
                }
            }
            else {
                this.textYOffset = 0;
            }
            // A stretchable item with text takes the whole first-line width left beside the icon,
            // and the icon plus gap is then added back.
            if (this.isStretchable() && hasText) {
                this.contentWidth = firstLineWidth;
            }
            this.contentWidth += imageWidth;
        }
        else {
            // For an icon above or below the text, the icon height plus the vertical gap is
            // stacked onto the text height, and the width is the larger of the two.
            if (this.textVisible && hasText) {
                imageHeight += this.verticalGap;
                this.iconHeight = imageHeight;
                super.layout(firstLineWidth, availWidth, availHeight);
            }
            else {
                this.contentHeight = 0;
                this.contentWidth = 0;
            }
            this.contentHeight += imageHeight;
            if (imageWidth > this.contentWidth) {
                this.contentWidth = imageWidth;
            }
        }
        // Here imageWidth already includes the gap, so iconX works out to contentWidth minus the
        // image width. A 16-pixel icon with a 4-pixel gap in 100-pixel content sits at 84, flush
        // right.
        if (hasText && this.iconAlignment == Graphics.RIGHT) {
            this.iconX = this.contentWidth - imageWidth + this.horizontalGap;
        }
        else if (hasText && this.iconAlignment == Graphics.LEFT) {
            this.iconX = 0;
        }
        else {
            // Without text, or for top, bottom and centred alignments, the icon is centred across
            // the content. A bottom icon is moved down by the content height less its stacked
            // height, which places it just below any text.
            this.iconX = this.contentWidth - imageWidth >> 1;
            if (this.iconAlignment == Graphics.BOTTOM) {
                iconTop += this.contentHeight - imageHeight;
            }
        }
        this.iconY = iconTop;
    }
    
    /**
     * Runs with the final width. A right icon beside text is re-anchored to that width. A centred,
     * top or bottom icon is shifted by half the extra width, for example by 20 when the width
     * grows from 100 to 140.
     */
    protected void ensureMeasured(final int width) {
        if (this.iconAlignment != Graphics.TOP && this.iconAlignment != Graphics.BOTTOM && this.text != null) {
            if (this.iconAlignment == Graphics.RIGHT) {
                this.iconX = width - this.iconWidth + this.horizontalGap;
            }
        }
        else {
            final int extra = width - this.contentWidth;
            this.iconX += extra / 2;
        }
        super.ensureMeasured(width);
    }
    
    public void paintContent(int x, int y, int leftBorder, int rightBorder, final Graphics g) {
        if (this.iconImage != null) {
            // The text region is shrunk or shifted past the icon according to its alignment.
            g.drawImage(this.iconImage, x + this.iconX, y + this.iconY, Graphics.TOP | Graphics.LEFT);
            switch (this.iconAlignment) {
                case Graphics.LEFT: {
                    x += this.iconWidth;
                    leftBorder += this.iconWidth;
                    y += this.textYOffset;
                    break;
                }
                case Graphics.RIGHT: {
                    rightBorder -= this.iconWidth;
                    y += this.textYOffset;
                    break;
                }
                case Graphics.TOP: {
                    y += this.iconHeight;
                    break;
                }
            }
        }
        // With the text hidden, only the icon is painted.
        if (this.textVisible) {
            super.paintContent(x, y, leftBorder, rightBorder, g);
        }
    }
    
    public void applyAttributes(final StyleSet style) {
        // Style key 7 holds a 0 to 4 code; any other value leaves the alignment unchanged.
        final Integer alignment = style.getInteger(7);
        if (alignment != null) {
            switch (alignment.intValue()) {
                case 0: {
                    this.iconAlignment = Graphics.LEFT;
                    break;
                }
                case 1: {
                    this.iconAlignment = Graphics.RIGHT;
                    break;
                }
                case 2: {
                    this.iconAlignment = Graphics.TOP;
                    break;
                }
                case 3: {
                    this.iconAlignment = Graphics.BOTTOM;
                    break;
                }
                case 4: {
                    this.iconAlignment = Graphics.HCENTER | Graphics.VCENTER;
                    break;
                }
            }
        }
        // Style key 6 is an icon URL. The loop climbs parents until it meets a Scroller or an item
        // with no parent, and tracks the item just below it. Only a Scroller resolves the URL, and
        // it is passed that item; an item outside any Scroller uses the URL as written.
        String iconUrl = style.getString(6);
        if (iconUrl != null) {
            Item child = this;
            Item ancestor;
            for (ancestor = this.parent; ancestor != null && !(ancestor instanceof Scroller) && ancestor.parent != null; ancestor = ancestor.parent) {
                child = ancestor;
            }
            if (ancestor instanceof Scroller) {
                iconUrl = ((Scroller)ancestor).resolveUrl(iconUrl, child);
            }
            try {
                // A null result or an IOException keeps the current icon.
                final Image icon = AppContext.loadImage(iconUrl, this, true);
                if (icon != null) {
                    this.iconImage = icon;
                }
            }
            catch (IOException ex) {}
        }
        super.applyAttributes(style);
    }
    
    public void applyInheritedAttributes(final StyleSet style, final boolean reset) {
        super.applyInheritedAttributes(style, reset);
    }
    
    public void setIcon(final Image image) {
        this.setIcon(image, null);
    }
    
    /**
     * The same image with no new style returns at once. With a valid layout, a non-null image is
     * laid out again when a style is given or when its size differs from iconWidth and iconHeight.
     * Because layout may add gaps to those values, a same-size image can still trigger layout. All
     * other cases only repaint.
     */
    public void setIcon(final Image iconImage, final StyleSet style) {
        if (iconImage == this.iconImage && (style == null || style == this.style)) {
            return;
        }
        if (style != null) {
            this.applyAttributes(style);
        }
        this.iconImage = iconImage;
        if (this.layoutValid && iconImage != null && (style != null || this.iconWidth != iconImage.getWidth() || this.iconHeight != iconImage.getHeight())) {
            this.invalidate();
        }
        else if (this.layoutValid) {
            this.requestRepaint();
        }
    }
    
    /**
     * Takes a Graphics constant directly, unlike the 0 to 4 codes read by applyAttributes, and
     * always invalidates the layout.
     */
    public void setIconAlignment(final int alignment) {
        this.iconAlignment = alignment;
        this.invalidate();
    }
    
    protected void defocus(final StyleSet originalStyle) {
        if (this.previousIcon != null) {
            this.setIcon(this.previousIcon);
        }
        super.defocus(originalStyle);
    }
    
    /**
     * Swaps in the fallback icon while remembering the current one, so that defocus can put it
     * back.
     */
    protected StyleSet focus(final StyleSet focusStyle, final int direction) {
        if (this.fallbackIcon != null && this.iconImage != this.fallbackIcon) {
            this.previousIcon = this.iconImage;
            this.setIcon(this.fallbackIcon);
        }
        return super.focus(focusStyle, direction);
    }
}
