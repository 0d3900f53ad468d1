/*
 * Places a container's items in rows, like words in text. Each item goes to the right of the
 * previous one until the row would exceed the width or a flag forces a break. The finished row is
 * then aligned, and the next row starts below it after lineGap. layoutItem runs the inherited
 * layout first, then layoutWrapped repositions the same items. It sets contentWidth to the widest
 * row and contentHeight to the total height of all rows.
 */
package unnamed;

/**
 * A flexible layout that wraps if the content exceeds the available width.
 */
public class WrappingLayout extends ItemLayout {

    protected void layoutItem(Item node, int firstLineWidth, int width, int height) {
        super.layoutItem(node, firstLineWidth, width, height);
        layoutWrapped(container.getItems(), firstLineWidth, width, height);
    }

    public void layoutWrapped(Item[] items, int firstLineWidth, int width, int height) {
        int currentX = 0;
        int currentY = 0;
        int lineHeight = 0;
        int lineIndex = 0;
        int maxLineWidth = 0;

        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            int flags = item.flags;

            // Flag 0x100 forces a break before the item; overflow does too, e.g. width 100,
            // currentX 70 and an item 40 wide.
            if ((flags & 0x100) == 0x100
                    || currentX + item.width > width) {
                // A lineHeight of zero means no open row, as before the first item, so no
                // alignment or gap is added.
                if (lineHeight != 0) {
                    alignLine(items, lineIndex, i - 1, currentX, lineHeight,
                            width);

                    currentY += lineHeight + lineGap;
                    lineHeight = 0;
                }

                if (currentX > maxLineWidth) {
                    maxLineWidth = currentX;
                }

                currentX = 0;
                lineIndex = i;
            }

            item.itemX = currentX;
            item.itemY = currentY;

            // An item wider than the whole width is measured again to the space left on its row.
            if (item.width > width) {
                item.measure(width - currentX, width - currentX, height);
            }

            currentX += item.width;

            if (item.height > lineHeight) {
                lineHeight = item.height;
            }

            // Flag 0x200 ends the row after this item; a full row or the last item also closes it.
            if (currentX >= width // line full
                    || (flags & 0x200) == 0x200
                    || i == items.length - 1) // last item
            {
                if (lineHeight != 0) {
                    alignLine(items, lineIndex, i, currentX, lineHeight, width);
                    // The last line gets no trailing lineGap.
                    currentY += lineHeight + (i == items.length - 1 ? 0 : lineGap);
                    lineHeight = 0;
                }

                if (currentX > maxLineWidth) {
                    maxLineWidth = currentX;
                }

                currentX = 0;
                lineIndex = i + 1;
            }
        }

        if (currentX != 0) {
            if (lineHeight != 0) {
                alignLine(items, lineIndex, items.length - 1, currentX,
                        lineHeight, width);

                currentY += lineHeight;
            }

            if (currentX > maxLineWidth) {
                maxLineWidth = currentX;
            }
        }

        contentHeight = currentY;
        contentWidth = maxLineWidth;
    }

    /**
     * Centring shifts a row by half its free space, e.g. width 100 and row 60 gives 20. Flags 0x30
     * centre an item vertically and 0x20 align it to the bottom. Flag 2 on a row's last item pins
     * it to the right edge.
     */
    private void alignLine(Item[] items, int start, int end, int lineWidth,
                           int lineHeight, int maxWidth) {
        int deltaX = 0;
        if (centered) {
            deltaX = (maxWidth - lineWidth) / 2;
        } else if (rightAligned) {
            deltaX = maxWidth - lineWidth;
        }

        for (int i = start; i <= end; i++) {
            Item item = items[i];
            int flags = item.flags;

            if ((flags & 0x30) == 0x30) {
                item.itemY += (lineHeight - item.height) / 2;
            } else if ((flags & 0x20) == 0x20) {
                item.itemY += lineHeight - item.height;
            }

            item.itemX += deltaX;

            if (i == end && (flags & 2) == 2) {
                item.itemX = maxWidth - item.width;
            }
        }
    }
}
