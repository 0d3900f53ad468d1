/*
 * Fills a rectangle with one colour and outlines it in another with a border several pixels thick.
 * Both colours come from MappedValue sources that are resolved on the first paint and cached after
 * that. The border width is kept in the inherited state field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BorderPainter
extends Overlay
{

    private int fillColor, borderColor;

    private MappedValue v_fillSource, v_borderSource;

    private boolean resolved;

    public BorderPainter(MappedValue fillSource, MappedValue borderSource, int borderWidth)
    {
        v_fillSource = fillSource;
        v_borderSource = borderSource;
        state = borderWidth;
        resolved = false;
    }

    public void paintRegion(int x, int y, int width, int height, Graphics g)
    {
        if(!resolved)
        {
            fillColor = v_fillSource.resolve();
            borderColor = v_borderSource.resolve();
            resolved = true;

            // once true, makes the assumption that the color values
            // will never change once all have been resolved
            v_fillSource = null;
            v_borderSource = null;
        }

        g.setColor(fillColor);
        g.fillRect(x, y, width, height);

        // drawRect covers width+1 by height+1 pixels, so shrinking both by one keeps the outline
        // inside the region.
        width--;
        height--;

        g.setColor(borderColor);
        g.drawRect(x, y, width, height);

        // Each extra ring is inset one more pixel on every side. With a border width of 3, rings
        // are drawn at offsets 0, 1 and 2.
        for(int i = state-1; i > 0; i--)
            g.drawRect(x+i, y+i, width-(i<<1), height-(i<<1));
    }

    public BorderPainter()
    {
    }
}
