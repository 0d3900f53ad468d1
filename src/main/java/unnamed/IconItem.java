package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item that draws an icon beside or above its text. The alignment values are 4 for left, 8 for
 * right, 16 for top, 32 for bottom and 3 for a further style option; applyAttributes maps style
 * values 0 to 4 onto these.
 */
public class IconItem extends Item2
{
    protected Image iconImage;
    protected int iconX;
    protected int iconY;
    protected int iconWidth;
    protected int iconHeight;
    protected int iconYOffset;
    protected int iconAlignment = 4;
    protected boolean textVisible = true;
    private Image fallbackIcon;
    private Image previousIcon;
    
    public IconItem(final String s, final Image image) {
        this(null, s, image, null);
    }
    
    public IconItem(final String s, final Image image, final StyleSet set) {
        this(null, s, image, set);
    }
    
    public IconItem(final String s, final String s2, final Image iconImage, final StyleSet set) {
        super(s, s2, 3, set);
        if (iconImage != null) {
            this.setIcon(iconImage);
        }
    }
    
    protected String getTypeName() {
        return "icon";
    }
    
    /**
     * Computes the content size in x and y and the icon position. A side icon narrows the text
     * width by the icon width plus the gap; a top or bottom icon adds to the height.
     */
    protected void layout(int n, final int n2, int n3) {
        if (this.iconImage == null) {
            if (this.textVisible) {
                super.layout(n, n2, n3);
                this.iconYOffset = 0;
            }
            else {
                this.contentHeight = 0;
                this.contentWidth = 0;
            }
            return;
        }
        int width = this.iconImage.getWidth();
        int height = this.iconImage.getHeight();
        this.iconWidth = width;
        this.iconHeight = height;
        int n4 = 0;
        final boolean b = this.getText() != null;
        if (this.iconAlignment == 4 || this.iconAlignment == 8) {
            if (this.textVisible && b) {
                width += this.horizontalGap;
                this.iconWidth = width;
                n -= width;
                int textWidth = n2 - width;
                // If the icon leaves no room for the text, the full width is given back to the
                // text layout rather than passing zero or less.
                if (textWidth <= 0) {
                    textWidth += width;
                }
                super.layout(n, textWidth, n3);
            }
            else {
                this.contentWidth = 0;
                this.contentHeight = height;
            }
            // The layout flag bits 0x30 choose vertical alignment. 0 or 48 centres, 32 aligns to
            // the bottom, and anything else aligns to the top. The shorter of the icon and the
            // text is offset, for example by (40-20)/2=10 pixels for centring.
            if (height > this.contentHeight) {
                switch (this.flags & 0x30) {
                    case 0:
                    case 48: {
                        this.iconYOffset = (height - this.contentHeight) / 2;
                        break;
                    }
                    case 32: {
                        this.iconYOffset = height - this.contentHeight;
                        break;
                    }
                    default: {
                        this.iconYOffset = 0;
                        break;
                    }
                }
                this.contentHeight = height;
            }
            else if (this.contentHeight > height) {
                this.iconYOffset = 0;
                switch (this.flags & 0x30) {
                    case 0:
                    case 48: {
                        n4 = (this.contentHeight - height) / 2;
                        break;
                    }
                    case 32: {
                        n4 = this.contentHeight - height;
                        break;
                    }
                    default: {
                        n4 = 0;
                        break;
                    }
                }
            }
            else {
                this.iconYOffset = 0;
            }
            // When stretching, the content width becomes the full available width before the icon
            // width is added back.
            if (this.isStretchable() && b) {
                this.contentWidth = n;
            }
            this.contentWidth += width;
        }
        else {
            if (this.textVisible && b) {
                height += this.verticalGap;
                this.iconHeight = height;
                super.layout(n, n2, n3);
            }
            else {
                this.contentHeight = 0;
                this.contentWidth = 0;
            }
            this.contentHeight += height;
            if (width > this.contentWidth) {
                this.contentWidth = width;
            }
        }
        if (b && this.iconAlignment == 8) {
            n = this.contentWidth - width + this.horizontalGap;
        }
        else if (b && this.iconAlignment == 4) {
            n = 0;
        }
        else {
            // With no label or for vertical alignments, the icon is centred horizontally.
            n = this.contentWidth - width >> 1;
            if (this.iconAlignment == 32) {
                n4 += this.contentHeight - height;
            }
        }
        this.iconX = n;
        this.iconY = n4;
    }
    
    /**
     * Moves a right-aligned icon to the new right edge. Top, bottom or label-less icons are
     * re-centred by half the extra width.
     */
    protected void ensureMeasured(final int n) {
        if (this.iconAlignment != 16 && this.iconAlignment != 32 && this.text != null) {
            if (this.iconAlignment == 8) {
                this.iconX = n - this.iconWidth + this.horizontalGap;
            }
        }
        else {
            final int extra = n - this.contentWidth;
            this.iconX += extra / 2;
        }
        super.ensureMeasured(n);
    }
    
    public void paintContent(int n, int n2, int n3, int n4, final Graphics graphics) {
        if (this.iconImage != null) {
            // Anchor 20 is TOP|LEFT. The text region is then shrunk or shifted past the icon
            // according to its alignment.
            graphics.drawImage(this.iconImage, n + this.iconX, n2 + this.iconY, 20);
            switch (this.iconAlignment) {
                case 4: {
                    n += this.iconWidth;
                    n3 += this.iconWidth;
                    n2 += this.iconYOffset;
                    break;
                }
                case 8: {
                    n4 -= this.iconWidth;
                    n2 += this.iconYOffset;
                    break;
                }
                case 16: {
                    n2 += this.iconHeight;
                    break;
                }
            }
        }
        if (this.textVisible) {
            super.paintContent(n, n2, n3, n4, graphics);
        }
    }
    
    public void applyAttributes(final StyleSet set) {
        final Integer integer = set.getInteger(7);
        if (integer != null) {
            switch (integer.intValue()) {
                case 0: {
                    this.iconAlignment = 4;
                    break;
                }
                case 1: {
                    this.iconAlignment = 8;
                    break;
                }
                case 2: {
                    this.iconAlignment = 16;
                    break;
                }
                case 3: {
                    this.iconAlignment = 32;
                    break;
                }
                case 4: {
                    this.iconAlignment = 3;
                    break;
                }
            }
        }
        String s = set.getString(6);
        if (s != null) {
            Item item = this;
            Item item2;
            // Climbs to the nearest Scroller so a relative icon URL can be resolved against it. An
            // IO failure keeps the current icon.
            for (item2 = this.parent; item2 != null && !(item2 instanceof Scroller) && item2.parent != null; item2 = item2.parent) {
                item = item2;
            }
            if (item2 instanceof Scroller) {
                s = ((Scroller)item2).resolveUrl(s, item);
            }
            try {
                final Image loadImage = AppContext.loadImage(s, this, true);
                if (loadImage != null) {
                    this.iconImage = loadImage;
                }
            }
            catch (IOException ex) {}
        }
        super.applyAttributes(set);
    }
    
    public void applyInheritedAttributes(final StyleSet set, final boolean b) {
        super.applyInheritedAttributes(set, b);
    }
    
    public void setIcon(final Image image) {
        this.setIcon(image, null);
    }
    
    public void setIcon(final Image iconImage, final StyleSet set) {
        // This returns early when neither the image nor the style changes, to avoid needless
        // relayout.
        if (iconImage == this.iconImage && (set == null || set == this.style)) {
            return;
        }
        if (set != null) {
            this.applyAttributes(set);
        }
        this.iconImage = iconImage;
        // Relayout is requested only when the size or style changes after layout; otherwise any
        // pending relayout is just marked invalid.
        if (this.layoutValid && iconImage != null && (set != null || this.iconWidth != iconImage.getWidth() || this.iconHeight != iconImage.getHeight())) {
            this.invalidate();
        }
        else if (this.layoutValid) {
            this.requestRepaint();
        }
    }
    
    public void setIconAlignment(final int n) {
        this.iconAlignment = n;
        this.invalidate();
    }
    
    protected void defocus(final StyleSet set) {
        if (this.previousIcon != null) {
            this.setIcon(this.previousIcon);
        }
        super.defocus(set);
    }
    
    /**
     * Swaps in the fallback icon while remembering the current one, so that restoreIcon can put it
     * back.
     */
    protected StyleSet focus(final StyleSet set, final int n) {
        if (this.fallbackIcon != null && this.iconImage != this.fallbackIcon) {
            this.previousIcon = this.iconImage;
            this.setIcon(this.fallbackIcon);
        }
        return super.focus(set, n);
    }
}
