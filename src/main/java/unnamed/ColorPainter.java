/*
 * Fills rectangles with one ARGB colour by handing drawRGB a single cached row of pixels with a
 * scan length of zero, so the same row is reused for every line of the area. The row is rebuilt
 * when the width changes and dropped by onShow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorPainter extends Overlay {
    private int color;

    public ColorPainter(int color) {
        this.color = color;
    }

    /**
     * color stays 0, which drawRGB with alpha processing draws fully transparent.
     */
    public ColorPainter() {
    }

    public void paintRegion(int x, int y, int width, int height, Graphics graphics) {
        x += graphics.getTranslateX();
        y += graphics.getTranslateY();

        // rebuild the single-row pixel buffer when the width changes
        if (width != pixelBufferLength) {
            pixelBufferLength = width;

            int[] pixels = new int[width];

            for (int i = pixels.length - 1; i >= 0; i--)
                pixels[i] = color;

            pixelBuffer = pixels;
        }

        // The buffer was sized from the unclamped width, so it is long enough after clipping: x
        // -10 with width 50 draws 40 pixels from x 0.
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (width <= 0)
            return;

        if (y < 0) {
            height += y;
            y = 0;
        }
        if (height <= 0)
            return;

        graphics.drawRGB(pixelBuffer, 0, 0, x, y, width, height, true);
    }

    public void onShow() {
        pixelBuffer = null;
        pixelBufferLength = 0;
    }

    private transient int[] pixelBuffer;
    private transient int pixelBufferLength;
}
