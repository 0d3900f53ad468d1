/*
 * Draws a full-width rounded bar with six text labels, on a green fill when positive and a red
 * fill otherwise, and keeps the rendered result as cached images. The constructor fixes the size
 * from the screen width and from font metrics chosen by wide, and measureWidth and measureHeight
 * report that size. traverse and updateContent toggle the highlighted flag, which picks the border
 * colour and which of the two cached images is used. paintContent draws a cached image once both
 * states exist; otherwise it renders the current state into a new off-screen image and then copies
 * it to g.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class UsageBarItem extends CustomItem {
    private boolean highlighted=false;
    private int rowWidth=1;
    private int rowHeight=1;
    private int index;
    private boolean positive;
    private boolean wide;
    /**
     * Read at indices 0 to 5 in paintContent, so it must hold at least six non-null strings: 0 is
     * the centred main text, 1 the upper right text, 2 the value shown with a percent sign, 3 and
     * 4 the bottom left and right texts, and 5 the rotated side text.
     */
    private String[] labels;
    //Cached images
    private Image normalImage =null;
    /**
     * Nothing in this class resets these two images, so once both are built, later calls to
     * setLabels, setPositive or setWide do not change what is painted.
     */
    private Image selectedImage =null;
    private boolean needsRepaint=false;

    public UsageBarItem(String[] labels,boolean positive, int index, boolean wide) {
        super(null);
        // Width is read from SplashScreen.screenWidth once here, so the item does not resize if
        // that value changes later.
        rowWidth= SplashScreen.screenWidth;
        // Height is the measured width of the sample text "29-SEP" plus one line of the same font
        // plus 10 pixels; for example, a width of 40 and a line height of 12 give 62. setWide
        // after construction does not recompute it.
        if(wide) rowHeight= Theme.symbolBoldFont.stringWidth("29-SEP")+Theme.symbolBoldFont.getHeight()+10;
        else rowHeight= Theme.boldTahomaStyle.stringWidth("29-SEP")+ Theme.boldTahomaStyle.getHeight()+10;
        this.setLabels(labels);
        this.setPositive(positive);
        this.setIndex(index);
        this.setWide(wide);

    }

    public void setLabels(String[] labels){
        this.labels=labels;
    }


    public boolean isWide() {
        return wide;
    }

    public void setWide(boolean wide) {
        this.wide = wide;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive= positive;
    }

    @Override
    protected String getTypeName() {
        return "mycustomitem";
    }

    public int getRowWidth() {
        return rowWidth;


    }

    public int getRowHeight() {
        return rowHeight;
    }

    @Override
    public int measureWidth(int height) {

        return getRowWidth();
    }

    @Override
    public int measureHeight(int width) {

        return getRowHeight();
    }


    @Override
    protected boolean traverse(int dir, int viewportWidth,
                               int viewportHeight, int[] visRect_inout) {
        // The first call marks the item highlighted and returns true; any later call while it is
        // still highlighted returns false and leaves the flag set, and visRect_inout is never
        // written.
        if (highlighted) {
            //Function called when shifting item to another.
            return false;
        }
        highlighted = true;
        return true;

    }

    @Override
    protected void updateContent() {
        // Clearing the flag here is the only way it returns to false, so the next paint uses the
        // normal image and the next traverse highlights again.
        highlighted = false;
    }



    @Override
    protected void paintContent(Graphics g, int w, int h) {
        // Until both images exist, each paint rebuilds the image for the current state, even if
        // that state was already rendered before.
        if (normalImage != null && selectedImage != null) {


            if (!highlighted) {
                g.drawImage(normalImage, 0, 0, 0);
            } else {
                g.drawImage(selectedImage, 0, 0, 0);
            }

        } else {
            int cornerArc = 8;
            int left = 0;
            int right = 0;
            int top = 0;
            Graphics cachedGraphic;
            //Cache Base on selected or not
            if (!highlighted) {
                // A new mutable image starts white, so it is filled black below; the corners
                // outside the rounded rectangles stay black.
                normalImage = Image.createImage(w, h);
                cachedGraphic = normalImage.getGraphics();
            } else {
                selectedImage = Image.createImage(w, h);
                cachedGraphic = selectedImage.getGraphics();
            }
            //Clear the background
            cachedGraphic.setColor(0);
            cachedGraphic.fillRect(0, 0, w, h);
            //Draw Box
            if (highlighted) {
                cachedGraphic.setColor(Theme.backgroundColor);
            } else {
                cachedGraphic.setColor(Theme.textColor);
            }
            cachedGraphic.fillRoundRect(0, 0, w, h, cornerArc, cornerArc);

            if (isPositive()) {
                cachedGraphic.setColor(0x25B427);
            } else {
                cachedGraphic.setColor(0xE82030);
            }
            // The inner fill is inset 2 pixels on every side, since left, right and top are all 0:
            // at w 240 and h 62 it covers 236 by 58 from (2, 2), leaving a 2 pixel border in the
            // colour chosen by highlighted.
            cachedGraphic.fillRoundRect(left + 2, top + 2, w - (left + 2) - (right + 2), h - (2) - (2), cornerArc, cornerArc);


            if (isPositive()) {
                cachedGraphic.setColor(0x13F414);

            } else {
                cachedGraphic.setColor(0xFAB4C9);
            }

            //Draw Line
            if (!isWide()) {
                // This vertical divider at x 20 runs from the top inset to 3 pixels above the
                // bottom strip, which is one line plus 2 pixels high.
                cachedGraphic.drawLine(20, top + 2, 20, top + h - (Theme.plainTahomaStyle.getHeight() + 2) - 3);


                // The right column width is the larger of seven zero digits and labels[2]; for
                // example, widths of 42 and 30 give 42, so the column text starts at w - 42 and
                // its divider at w - 50.
                int fillerWidth = Theme.plainTahomaStyle.stringWidth("0000000");
                if (fillerWidth < Theme.plainTahomaStyle.stringWidth(labels[2])) {
                    fillerWidth = Theme.plainTahomaStyle.stringWidth(labels[2]);
                }
                //Upper right label
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[1], left + w - fillerWidth, (h / 2 - 4 - (Theme.plainTahomaStyle.getHeight() + 2)) / 2 - Theme.plainTahomaStyle.getHeight() / 2 + 8);
                //% Amount
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[2] + "%", left + w - fillerWidth - 2, h / 2 + 1 + (h / 2 - (Theme.plainTahomaStyle.getHeight() + 2) - 4) / 2 - Theme.plainTahomaStyle.getHeight() / 2);


                //Bottom to Middle Line (Short)
                cachedGraphic.drawLine(left + w - fillerWidth - 8, top + 2, left + w - fillerWidth - 8, top + h - (Theme.plainTahomaStyle.getHeight() + 2) - 3);

                //Middle Long line
                cachedGraphic.drawLine(left + w - fillerWidth - 8, top + ((h / 2) - (Theme.plainTahomaStyle.getHeight() - 2)) + 2, left + w, top + ((h / 2) - (Theme.plainTahomaStyle.getHeight() - 2)) + 2);


                //Rotated side label
                Image sideLabel = Image.createImage(Theme.boldTahomaStyle.stringWidth(labels[5]), Theme.boldTahomaStyle.getHeight());
                Graphics sideLabelGraphics = sideLabel.getGraphics();
                if (isPositive()) {
                    sideLabelGraphics.setColor(0x25B427);
                } else {
                    sideLabelGraphics.setColor(0xE82030);
                }

                sideLabelGraphics.fillRect(0, 0, sideLabel.getWidth(), sideLabel.getHeight());
                Theme.boldTahomaStyle.drawString(sideLabelGraphics, labels[5], 0, 0);

                // The side text is drawn on a patch filled with the bar colour so its background
                // blends in, then rotated 270 degrees, which swaps width and height so the text
                // runs vertically.
                Image rotatedSideLabel = Image.createImage(sideLabel, 0, 0, sideLabel.getWidth(), sideLabel.getHeight(), Sprite.TRANS_ROT270);
                // Placed just right of the left edge and centred in the area above the bottom
                // strip, using the rotated height, which is the text's original width.
                cachedGraphic.drawImage(rotatedSideLabel, left + 5 + 2, top + ((h) - (Theme.plainTahomaStyle.getHeight() + 2)) / 2 - rotatedSideLabel.getHeight() / 2 - 1, 0);


                //Centered main label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.setFont(Theme.largeBoldFont);

                // Centred on the whole height here, unlike the wide branch, which centres above
                // the bottom label strip.
                cachedGraphic.drawString(labels[0], w / 2 - Theme.largeBoldFont.stringWidth(labels[0]) / 2, h / 2 - Theme.largeBoldFont.getHeight() / 2, 0);


                if (isPositive()) {
                    cachedGraphic.setColor(0x13F414);
                } else {
                    cachedGraphic.setColor(0xFAB4C9);
                }

                // The separator sits one line plus 4 pixels above the bottom, just above the strip
                // where labels[3] and labels[4] are drawn.
                cachedGraphic.drawLine(left + 2, top + (h - (Theme.plainTahomaStyle.getHeight() + 2 + 2)), left + w - 3, top + (h - (Theme.plainTahomaStyle.getHeight() + 2 + 2)));

                //Bottom left and right labels
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[3], 2 + 2, top + (h - (Theme.plainTahomaStyle.getHeight() + 2)));
                // labels[4] is right aligned by subtracting its own width plus 4 pixels of padding
                // from the right edge.
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[4], left + w - 2 - Theme.plainTahomaStyle.stringWidth(labels[4]) - 2, top + (h - (Theme.plainTahomaStyle.getHeight() + 2)));

            } else {

                //Using Symbol Font
                cachedGraphic.setFont(Theme.symbolFont);
                //Draw Line
                cachedGraphic.drawLine(20, top + 2, 20, top + h - (Theme.symbolFont.getHeight() + 2) - 3);


                // Same column sizing as the narrow branch, measured in the symbol font.
                int fillerWidth = Theme.symbolFont.stringWidth("0000000");
                if (fillerWidth < Theme.symbolFont.stringWidth(labels[2])) {
                    fillerWidth = Theme.symbolFont.stringWidth(labels[2]);
                }
                //Upper right label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.drawString(labels[1], left + w - fillerWidth, (h / 2 - 4 - (Theme.symbolFont.getHeight() + 2)) / 2 - Theme.symbolFont.getHeight() / 2 + 8, 0);
                //% Amount
                cachedGraphic.drawString(labels[2] + "%", left + w - fillerWidth - 2, h / 2 + 1 + (h / 2 - (Theme.symbolFont.getHeight() + 2) - 4) / 2 - Theme.symbolFont.getHeight() / 2, 0);

                // This colour is fixed, not chosen by isPositive, so the short and long lines look
                // the same in both themes.
                cachedGraphic.setColor(0x13F414);
                //Bottom to Middle Line (Short)
                cachedGraphic.drawLine(left + w - fillerWidth - 8, top + 2, left + w - fillerWidth - 8, top + h - (Theme.symbolFont.getHeight() + 2) - 3);

                //Middle Long line
                cachedGraphic.drawLine(left + w - fillerWidth - 8, top + ((h / 2) - (Theme.symbolFont.getHeight() - 2)) + 2, left + w - 2, top + ((h / 2) - (Theme.symbolFont.getHeight() - 2)) + 2);

                //Rotated side label
                Image sideLabel = Image.createImage(Theme.symbolBoldFont.stringWidth(labels[5]), Theme.symbolBoldFont.getHeight());
                Graphics sideLabelGraphics = sideLabel.getGraphics();
                if (isPositive()) {
                    sideLabelGraphics.setColor(0x25B427);
                } else {
                    sideLabelGraphics.setColor(0xE82030);
                }

                sideLabelGraphics.fillRect(0, 0, sideLabel.getWidth(), sideLabel.getHeight());
                // The text colour is set explicitly here because the patch colour was the last one
                // set on this Graphics.
                sideLabelGraphics.setColor(0xeeeeee);
                sideLabelGraphics.setFont(Theme.symbolBoldFont);
                sideLabelGraphics.drawString(labels[5], 0, 0, 0);

                Image rotatedSideLabel = Image.createImage(sideLabel, 0, 0, sideLabel.getWidth(), sideLabel.getHeight(), Sprite.TRANS_ROT270);
                // Sits 4 pixels further left than in the narrow branch, at x 3.
                cachedGraphic.drawImage(rotatedSideLabel, left + 5 - 2, top + ((h) - (Theme.symbolFont.getHeight() + 2)) / 2 - rotatedSideLabel.getHeight() / 2 - 1, 0);


                //Centered main label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.setFont(Theme.largeBoldFont);

                cachedGraphic.drawString(labels[0], left + (w / 2 - Theme.largeBoldFont.stringWidth(labels[0]) / 2), top + ((h - (Theme.symbolFont.getHeight() + 2)) / 2 - Theme.largeBoldFont.getHeight() / 2), 0);


                if (isPositive()) {
                    cachedGraphic.setColor(0x13F414);
                } else {
                    cachedGraphic.setColor(0xFAB4C9);
                }

                cachedGraphic.drawLine(left + 2, top + (h - (Theme.symbolFont.getHeight() + 2 + 2)), left + w - 2, top + (h - (Theme.symbolFont.getHeight() + 2 + 2)));

                cachedGraphic.setColor(0xeeeeee);
                //Bottom left and right labels
                cachedGraphic.setFont(Theme.symbolBoldFont);
                cachedGraphic.drawString(labels[3], 2 + 2, top + (h - (Theme.symbolFont.getHeight() + 2)), 0);
                cachedGraphic.drawString(labels[4], left + w - 2 - Theme.symbolFont.stringWidth(labels[4]) - 2, top + (h - (Theme.symbolFont.getHeight() + 2)), 0);

            }

            //Write
            if (!highlighted) {
                // The freshly built image is drawn at the origin, and the matching field now keeps
                // it for later paints.
                g.drawImage(normalImage, 0, 0, 0);
            } else {
                g.drawImage(selectedImage, 0, 0, 0);
            }

        }


    }
}
