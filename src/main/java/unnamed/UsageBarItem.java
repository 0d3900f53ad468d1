package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A fixed-size row for a custom form that paints a rounded usage bar from six labels, caching one
 * image per highlight state.
 */
public class UsageBarItem extends CustomItem {
    private boolean highlighted=false;
    private int rowWidth=1;
    private int rowHeight=1;
    private int index;
    private boolean dark;
    private boolean compact;
    private String[] labels;
    //Cached images
    private Image normalImage =null;
    private Image selectedImage =null;
    private boolean needsRepaint=false;

    public UsageBarItem(String[] labels,boolean dark, int index, boolean compact) {
        super(null);
        rowWidth= SplashScreen.screenWidth;
        // Height is the width of a sample date string plus one line height and 10 pixels, so the
        // rotated side label fits vertically.
        if(compact) rowHeight= Theme.symbolBoldFont.stringWidth("29-SEP")+Theme.symbolBoldFont.getHeight()+10;
        else rowHeight= Theme.boldTahomaStyle.stringWidth("29-SEP")+ Theme.boldTahomaStyle.getHeight()+10;
        this.setLabels(labels);
        this.setDark(dark);
        this.setIndex(index);
        this.setCompact(compact);

    }

    public void setLabels(String[] labels){
        this.labels=labels;
    }


    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDark() {
        return dark;
    }

    public void setDark(boolean dark) {
        this.dark= dark;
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


    /**
     * First call takes the highlight and keeps focus; the next call returns false so traversal
     * moves to the following item.
     */
    @Override
    protected boolean traverse(int dir, int viewportWidth,
                               int viewportHeight, int[] visRect_inout) {
        if (highlighted) {
            //Function called when shifting item to another.
            return false;
        }
        highlighted = true;
        return true;

    }

    @Override
    protected void updateContent() {
        // Clears the highlight only; cached images stay, so changed labels or colours are not
        // redrawn once both images exist.
        highlighted = false;
    }



    /**
     * Images are built lazily: each paint creates the image for the current state until both
     * exist, then only blits the cached one.
     */
    @Override
    protected void paintContent(Graphics g, int w, int h) {
        // Both images must exist before the cached path is used; until then every paint rebuilds
        // the current state's image.
        if (normalImage != null && selectedImage != null) {


            if (!highlighted) {
                g.drawImage(normalImage, 0, 0, 0);
            } else {
                g.drawImage(selectedImage, 0, 0, 0);
            }

        } else {
            int cornerArc = 8;
            int XStartLeft = 0;
            int XStartRight = 0;
            int YStart = 0;
            Image finalImage = null;
            Graphics cachedGraphic;
            //Cache Base on selected or not
            if (!highlighted) {
                // The image is sized from this paint's w and h, so a later paint with a different
                // size still draws the old image.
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
            // The outer rounded box forms a 2 pixel border around the coloured inner box filled
            // next.
            cachedGraphic.fillRoundRect(0, 0, w, h, cornerArc, cornerArc);

            if (isDark()) {
                cachedGraphic.setColor(0x25B427);
            } else {
                cachedGraphic.setColor(0xE82030);
            }
            // Inner box is inset 2 pixels on every side, for example w 240 and h 60 give a 236 by
            // 56 box at (2, 2).
            cachedGraphic.fillRoundRect(XStartLeft + 2, YStart + 2, w - (XStartLeft + 2) - (XStartRight + 2), h - (2) - (2), cornerArc, cornerArc);


            if (isDark()) {
                cachedGraphic.setColor(0x13F414);

            } else {
                cachedGraphic.setColor(0xFAB4C9);
            }

            //Draw Line
            if (!isCompact()) {
                // The separator stops above the bottom label strip, which is one font height plus
                // 2 pixels tall, with 3 more pixels of margin.
                cachedGraphic.drawLine(20, YStart + 2, 20, YStart + h - (Theme.plainTahomaStyle.getHeight() + 2) - 3);


                // Right-hand column width is at least seven digits wide and grows to fit
                // labels[2], so the percentage never overflows the column.
                int fillerWidth = Theme.plainTahomaStyle.stringWidth("0000000");
                if (fillerWidth < Theme.plainTahomaStyle.stringWidth(labels[2])) {
                    fillerWidth = Theme.plainTahomaStyle.stringWidth(labels[2]);
                }
                //Upper right label
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[1], XStartLeft + w - fillerWidth, (h / 2 - 4 - (Theme.plainTahomaStyle.getHeight() + 2)) / 2 - Theme.plainTahomaStyle.getHeight() / 2 + 8);
                //% Amount
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[2] + "%", XStartLeft + w - fillerWidth - 2, h / 2 + 1 + (h / 2 - (Theme.plainTahomaStyle.getHeight() + 2) - 4) / 2 - Theme.plainTahomaStyle.getHeight() / 2);


                //Bottom to Middle Line (Short)
                cachedGraphic.drawLine(XStartLeft + w - fillerWidth - 8, YStart + 2, XStartLeft + w - fillerWidth - 8, YStart + h - (Theme.plainTahomaStyle.getHeight() + 2) - 3);

                //Middle Long line
                cachedGraphic.drawLine(XStartLeft + w - fillerWidth - 8, YStart + ((h / 2) - (Theme.plainTahomaStyle.getHeight() - 2)) + 2, XStartLeft + w, YStart + ((h / 2) - (Theme.plainTahomaStyle.getHeight() - 2)) + 2);


                //Rotated side label
                Image rotateImage1 = Image.createImage(Theme.boldTahomaStyle.stringWidth(labels[5]), Theme.boldTahomaStyle.getHeight());
                // The side label is drawn onto its own image filled with the box colour, so the
                // rotated copy blends into the box.
                Graphics g1 = rotateImage1.getGraphics();
                if (isDark()) {
                    g1.setColor(0x25B427);
                } else {
                    g1.setColor(0xE82030);
                }

                g1.fillRect(0, 0, rotateImage1.getWidth(), rotateImage1.getHeight());
                Theme.boldTahomaStyle.drawString(g1, labels[5], 0, 0);

                // Rotating by 270 degrees turns the label to read bottom to top; its drawn height
                // becomes the label's string width.
                Image finalImage1 = Image.createImage(rotateImage1, 0, 0, rotateImage1.getWidth(), rotateImage1.getHeight(), Sprite.TRANS_ROT270);
                cachedGraphic.drawImage(finalImage1, XStartLeft + 5 + 2, YStart + ((h) - (Theme.plainTahomaStyle.getHeight() + 2)) / 2 - finalImage1.getHeight() / 2 - 1, 0);


                //Centered main label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.setFont(Theme.largeBoldFont);

                // Centred on the whole height here, unlike the compact branch, which centres above
                // the bottom label strip.
                cachedGraphic.drawString(labels[0], w / 2 - Theme.largeBoldFont.stringWidth(labels[0]) / 2, h / 2 - Theme.largeBoldFont.getHeight() / 2, 0);


                if (isDark()) {
                    cachedGraphic.setColor(0x13F414);
                } else {
                    cachedGraphic.setColor(0xFAB4C9);
                }

                cachedGraphic.drawLine(XStartLeft + 2, YStart + (h - (Theme.plainTahomaStyle.getHeight() + 2 + 2)), XStartLeft + w - 3, YStart + (h - (Theme.plainTahomaStyle.getHeight() + 2 + 2)));

                //Bottom left and right labels
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[3], 2 + 2, YStart + (h - (Theme.plainTahomaStyle.getHeight() + 2)));
                // Right-aligned with a 4 pixel margin from the right edge.
                Theme.plainTahomaStyle.drawString(cachedGraphic, labels[4], XStartLeft + w - 2 - Theme.plainTahomaStyle.stringWidth(labels[4]) - 2, YStart + (h - (Theme.plainTahomaStyle.getHeight() + 2)));

            } else {

                //Using Symbol Font
                cachedGraphic.setFont(Theme.symbolFont);
                //Draw Line
                cachedGraphic.drawLine(20, YStart + 2, 20, YStart + h - (Theme.symbolFont.getHeight() + 2) - 3);


                // Same column rule as the full layout, measured with the symbol font.
                int fillerWidth = Theme.symbolFont.stringWidth("0000000");
                if (fillerWidth < Theme.symbolFont.stringWidth(labels[2])) {
                    fillerWidth = Theme.symbolFont.stringWidth(labels[2]);
                }
                //Upper right label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.drawString(labels[1], XStartLeft + w - fillerWidth, (h / 2 - 4 - (Theme.symbolFont.getHeight() + 2)) / 2 - Theme.symbolFont.getHeight() / 2 + 8, 0);
                //% Amount
                cachedGraphic.drawString(labels[2] + "%", XStartLeft + w - fillerWidth - 2, h / 2 + 1 + (h / 2 - (Theme.symbolFont.getHeight() + 2) - 4) / 2 - Theme.symbolFont.getHeight() / 2, 0);

                // This colour is fixed, not chosen by isDark, so the short and long lines look the
                // same in both themes.
                cachedGraphic.setColor(0x13F414);
                //Bottom to Middle Line (Short)
                cachedGraphic.drawLine(XStartLeft + w - fillerWidth - 8, YStart + 2, XStartLeft + w - fillerWidth - 8, YStart + h - (Theme.symbolFont.getHeight() + 2) - 3);

                //Middle Long line
                cachedGraphic.drawLine(XStartLeft + w - fillerWidth - 8, YStart + ((h / 2) - (Theme.symbolFont.getHeight() - 2)) + 2, XStartLeft + w - 2, YStart + ((h / 2) - (Theme.symbolFont.getHeight() - 2)) + 2);

                //Rotated side label
                Image rotateImage1 = Image.createImage(Theme.symbolBoldFont.stringWidth(labels[5]), Theme.symbolBoldFont.getHeight());
                Graphics g1 = rotateImage1.getGraphics();
                if (isDark()) {
                    g1.setColor(0x25B427);
                } else {
                    g1.setColor(0xE82030);
                }

                g1.fillRect(0, 0, rotateImage1.getWidth(), rotateImage1.getHeight());
                g1.setColor(0xeeeeee);
                // The rotated label needs its own font set on the temporary graphics before
                // drawing.
                g1.setFont(Theme.symbolBoldFont);
                g1.drawString(labels[5], 0, 0, 0);

                Image finalImage1 = Image.createImage(rotateImage1, 0, 0, rotateImage1.getWidth(), rotateImage1.getHeight(), Sprite.TRANS_ROT270);
                cachedGraphic.drawImage(finalImage1, XStartLeft + 5 - 2, YStart + ((h) - (Theme.symbolFont.getHeight() + 2)) / 2 - finalImage1.getHeight() / 2 - 1, 0);


                //Centered main label
                cachedGraphic.setColor(0xeeeeee);
                cachedGraphic.setFont(Theme.largeBoldFont);

                // Centred in the area above the bottom label strip.
                cachedGraphic.drawString(labels[0], XStartLeft + (w / 2 - Theme.largeBoldFont.stringWidth(labels[0]) / 2), YStart + ((h - (Theme.symbolFont.getHeight() + 2)) / 2 - Theme.largeBoldFont.getHeight() / 2), 0);


                if (isDark()) {
                    cachedGraphic.setColor(0x13F414);
                } else {
                    cachedGraphic.setColor(0xFAB4C9);
                }

                cachedGraphic.drawLine(XStartLeft + 2, YStart + (h - (Theme.symbolFont.getHeight() + 2 + 2)), XStartLeft + w - 2, YStart + (h - (Theme.symbolFont.getHeight() + 2 + 2)));

                cachedGraphic.setColor(0xeeeeee);
                //Bottom left and right labels
                cachedGraphic.setFont(Theme.symbolBoldFont);
                cachedGraphic.drawString(labels[3], 2 + 2, YStart + (h - (Theme.symbolFont.getHeight() + 2)), 0);
                // Measured with symbolFont although drawn with symbolBoldFont, so the right margin
                // shifts if their widths differ.
                cachedGraphic.drawString(labels[4], XStartLeft + w - 2 - Theme.symbolFont.stringWidth(labels[4]) - 2, YStart + (h - (Theme.symbolFont.getHeight() + 2)), 0);

            }

            //Write
            if (!highlighted) {
                g.drawImage(normalImage, 0, 0, 0);
            } else {
                g.drawImage(selectedImage, 0, 0, 0);
            }

        }


    }
}
