/*
 * Lays out the children of a Scroller left to right in one scrollable row, and paints them between
 * an optional left and right image. layoutItem measures each child and places it after the left
 * flank. It scrolls so the selected child stays visible, aligns children vertically within the
 * tallest one, and records overflow, content size and whether the row is right-anchored.
 * paintItems reads those fields to clip the children, shift them and draw the flank images.
 * ensureVisible uses the same overflow flag and flank widths to scroll a newly focused item into
 * view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Horizontal, scrollable row of a Scroller's children with an optional image at each end; both
 * images must be set for any flank space to be reserved.
 */
public class ImageFlankedRow extends ItemLayout {

    /**
     * Set by layoutItem when children run past the right flank's start; ensureVisible and
     * paintItems only scroll and clip when it is true.
     */
    private boolean overflowing;
    private Image leftImage;
    /**
     * Vertical offset of the flank image within the row, set for centred or bottom-aligned rows;
     * top-aligned rows leave it at its last value, 0 at first.
     */
    private int leftImageY;
    private Image rightImage;
    private int rightImageY;
    /**
     * True for a stretchable, right-aligned scroller; paintItems then starts drawing at width -
     * contentWidth so the content ends at the right edge.
     */
    private boolean reversed;

    public ImageFlankedRow() {
        vertical = false;
        scrollable = true;
        fitContent = false;
    }

    protected void layoutItem(Item item, int firstLineWidth, int width, int height) {
        Scroller element = (Scroller) item;
        // Keeps the full width from before the flanks are subtracted, for use by ensureVisible.
        availableWidth = width;

        int spaceToBeReserved = 0;

        if (leftImage != null && rightImage != null) {
            // Example: left image 10 wide, right image 12 wide, gap 2 gives 10+12+4 = 26 reserved.
            // A width of 200 becomes 186, and children start at x = 12.
            spaceToBeReserved = leftImage.getWidth()
                    + rightImage.getWidth() + gap * 2;

            // width becomes the right flank's start: children's x values include the left flank
            width -= rightImage.getWidth() + gap;

            firstLineWidth -= spaceToBeReserved;
        }

        int selectedIndex = element.focusIndex;

        int maxItemHeight = 0;

        int x = 0;

        if (spaceToBeReserved > 0) {
            x = leftImage.getWidth() + gap;
        }

        Item[] items = element.getItems();
        // The room between the flanks, e.g. 186 - 12 = 174; each child is measured against all of
        // it rather than the space left over, so a row of children can overflow.
        int maxWidth = width - x;
        int totalWidth = 0;

        for (int i = 0; i < items.length; i++) {
            Item child = items[i];
            int itemHeight = child.measure(maxWidth, maxWidth, height);

            int itemWidth = child.width;

            if (itemHeight > maxItemHeight) {
                maxItemHeight = itemHeight;
            }

            boolean last = i == items.length - 1;

            if (last) {
                // A stretchable last child that fits is pushed right so its right edge meets
                // width.
                if (child.isStretchable() && x + child.width < width) {
                    x = width - child.width;
                }
            }

            int startX = x;

            child.itemX = x;
            child.itemY = 0;
            x += itemWidth + (last ? 0 : gap);

            if (i == selectedIndex) {
                // Keeps the selected child in view. If its start lies left of the scrolled view,
                // the row scrolls by -startX. If its end passes width, e.g. x 200 with width 186,
                // it scrolls to 186 - 200 = -14.
                if (startX + getScrollPosition() < 0) {
                    this.scrollTo(-startX, true);
                } else if (x + this.getViewportSize() > width) {
                    this.scrollTo(width - x, true);
                }

                focusedItem = child;
            }

            // Any child with a nonzero appearanceMode switches the whole row to focusMode 3.
            if (child.appearanceMode != 0) {
                focusMode = 3;
            }
        }

        // individual item alignment
        for (int i = 0; i < items.length; i++) {
            Item child = items[i];

            if (child.isVCentered()) {
                // Example: a child 10 high in a row 20 high is moved down (20 - 10) >> 1 = 5.
                child.itemY += (maxItemHeight - child.height) >> 1;
            } else if (child.isVBottom()) {
                child.itemY += maxItemHeight - child.height;
            }

            if (i == items.length - 1) {
                // Repeats the right-pinning for a stretchable last child after the sizes are
                // final, and sets x to width so such a row never counts as overflowing.
                if (child.isStretchable() && x < width) {
                    child.itemX = width - child.width;
                    x = width;
                }
            }
        }

        contentHeight = maxItemHeight;

        // The flank images follow the scroller's own vertical alignment, not each child's.
        if (spaceToBeReserved > 0) {
            if (element.isVCentered()) {
                leftImageY = (maxItemHeight - leftImage.getHeight()) / 2;

                rightImageY = (maxItemHeight - rightImage.getHeight()) / 2;
            } else if (element.isVBottom()) {
                leftImageY = maxItemHeight - leftImage.getHeight();

                rightImageY = maxItemHeight - rightImage.getHeight();
            }
        }

        if (x > width) {
            overflowing = true;
        } else {
            overflowing = false;
        }

        // contentWidth includes the right flank and its gap, so it spans both images.
        if (spaceToBeReserved > 0) {
            x += rightImage.getWidth() + gap;
        }

        contentWidth = x;

        if (element.isStretchable() && element.isHRight()) {
            reversed = true;
        } else {
            reversed = false;
        }
    }

    /**
     * Only scrolls when the row overflows. The focus is kept between the end of the left flank and
     * rightBound, e.g. availableWidth 200 with a 12-pixel right flank and gap 2 gives rightBound
     * 186. A null focus returns null, skipping the superclass.
     */
    public StyleSet ensureVisible(int index, Item focus, int direction,
                                  StyleSet style) {
        if (focus != null) {
            if (overflowing) {
                int scrollFrom = 0;
                int flankReservedSpace = 0;
                boolean flanked = rightImage != null
                        && leftImage != null;

                int rightBound = availableWidth;

                if (flanked) {
                    scrollFrom = leftImage.getWidth() + gap;

                    flankReservedSpace = rightImage.getWidth() + gap;

                    rightBound = availableWidth - flankReservedSpace;
                }

                // The value of getViewportSize() is added to the item's x and compared with both
                // bounds; an item that lies too far left is scrolled right, one that lies too far
                // right is scrolled left.
                if (this.getViewportSize() + focus.itemX < scrollFrom) {
                    this.scrollTo(scrollFrom - focus.itemX, true);
                } else if (this.getViewportSize() + focus.itemX + focus.width > rightBound) {
                    this.scrollTo(rightBound - focus.itemX - focus.width, true);
                }
            }

            return super.ensureVisible(index, focus, direction, style);
        } else {
            return null;
        }
    }

    protected void onChange(StyleSet style) {
        super.onChange(style);
    }

    protected void paintItems(Scroller element, Item[] items, int x, int y,
                              int parentX, int width, int clipX, int clipY, int clipWidth,
                              int clipHeight, Graphics g) {
        if (reversed) {
            x = width - contentWidth;
        }

        Image leftImage = this.leftImage;
        Image rightImage = this.rightImage;

        boolean flanked = rightImage != null
                && leftImage != null;

        // x is moved past the left flank only to compute the clip rectangle, then moved back,
        // because the children's itemX values already include the left flank.
        if (flanked) {
            x += leftImage.getWidth() + gap;

            width -= rightImage.getWidth() + gap;
        }

        if (overflowing) {
            // The clip is one pixel taller than the content.
            g.clipRect(x, y, width - x, contentHeight + 1);
        }

        if (flanked) {
            x -= leftImage.getWidth() + gap;
        }

        super.paintItems(element, items, x, y, parentX, width, clipX, clipY,
                clipWidth, clipHeight, g);

        if (overflowing) {
            // Restores the caller's clip before the flank images are drawn, so they are not cut
            // off.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

        if (flanked) {
            // For a right-aligned scroller, the left image is drawn at parentX and the right image
            // just past width plus gap. Otherwise the left image is drawn at x and the right image
            // is right-anchored at x + contentWidth.
            if (element.isHRight()) {
                int rightImageX = width + gap;

                g.drawImage(leftImage, parentX, y + leftImageY,
                        Graphics.TOP | Graphics.LEFT);
                g.drawImage(rightImage, rightImageX, y + rightImageY,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(leftImage, x, y + leftImageY, Graphics.TOP
                        | Graphics.LEFT);
                g.drawImage(rightImage, x + contentWidth, y + rightImageY,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
    }
}
