/*
 * Draws text with a drop shadow: the shadow colour, read from style entry 89 when present, is
 * drawn offset by offsetX and offsetY first, then the text in its own colour over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ShadowLabel extends StyledTextRenderer {
  public int shadowColor;
  public int offsetX = 1;
  public int offsetY = 1;
    
  public void applyStyle(StyleSet style, boolean relative) {
    super.applyStyle(style, relative);
    
    Integer shadow = style.getInteger(89);
    
    if (shadow != null) {	
      shadowColor = shadow.intValue();
    }
  }
   
  public void drawString(String text, int color, int x, int y, int drawStyle, Graphics g) {
    g.setColor(shadowColor);
    g.drawString(text, x + offsetX, y + offsetY, drawStyle);
    g.setColor(color);
    g.drawString(text, x, y, drawStyle);
  }
}
