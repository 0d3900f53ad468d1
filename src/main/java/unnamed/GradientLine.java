package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills a band with horizontal lines shading from fromColor to toColor. Ramps can limit the
 * shading to a sub-band: lines above it use fromColor and lines below keep the last shaded color.
 */
public class GradientLine extends Overlay {
  private int fromColor;
  private int toColor;
  private int strokeStyle;
  private ScrollModel startRamp;
  private ScrollModel endRamp;
  private int[] colors;
  private int cachedHeight;
  private int startIndex;
  private int endIndex;

  public GradientLine(int fromColor, int toColor, int strokeStyle,
      int rampStart, int rampEnd, boolean cyclic)
  {
    this(fromColor, toColor, strokeStyle, new ScrollModel(rampStart, cyclic), new ScrollModel(rampEnd, cyclic));
  }

  public GradientLine(int fromColor, int toColor, int strokeStyle,
      ScrollModel startRamp, ScrollModel endRamp)
  {
    this.fromColor = fromColor;
    this.toColor = toColor;
    this.strokeStyle = strokeStyle;
    // Ramps are kept only when both exist and differ at 100. Otherwise the shading spans the full
    // height.
    if ((startRamp != null) && (endRamp != null)
        && (startRamp.resolve(100) != endRamp.resolve(100)))
    {
      this.startRamp = startRamp;
      if (endRamp.resolve(100) < startRamp.resolve(100))
      {
        // An end ramp lying before the start ramp is replaced by one at 100.
        endRamp = new ScrollModel(100, true);
      }
      this.endRamp = endRamp;
    }
  }

  public void paintRegion(int x, int y, int width, int height, Graphics g) {
    if (height <= 0) return;
    g.setStrokeStyle(strokeStyle);
    // These reuse the indices from the last call when the cached colors are still valid.
    int firstShadedLine = startIndex;
    int endShadedLine = endIndex;

    // Colors are recomputed only when the height changes.
    if ((colors == null) || (cachedHeight != height)) {
      // We have to calculate the gradient values
      int rampHeight = height;
      if (startRamp != null) {
        startIndex = startRamp.resolve(height);
        endIndex = endRamp.resolve(height);
        rampHeight = endIndex - startIndex;
        firstShadedLine = startIndex;
        endShadedLine = endIndex;
      } else {
        endIndex = height;
        endShadedLine = height;
      }
      colors = ColorUtil.interpolateColors(fromColor, toColor, rampHeight);
      cachedHeight = height;
    }

    width--; // drawLine will draw one more pixel than expected of it
    g.setColor(fromColor);
    // Lines before firstShadedLine use fromColor. Lines from endShadedLine on keep the last
    // interpolated color.
    for (int i = 0; i < height; i++) {
      if ((i >= firstShadedLine) && (i < endShadedLine)) {
        // This scanline has a colored value
        g.setColor(colors[i - firstShadedLine]);
      } // else: draw this line with the last color that was set

      g.drawLine(x, y, x + width, y);
      y++;
    }
    // Restores the default stroke for later painting.
    g.setStrokeStyle(Graphics.SOLID);
  }

  public GradientLine() {}
}
