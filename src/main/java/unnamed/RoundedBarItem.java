package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bar filled with a rounded rectangle in a single color
 * 
 */
public class RoundedBarItem extends Overlay
{

	/**
	 * The arc width
	 */
	private int arcWidth;
	/**
	 * The arc height
	 */
	private int arcHeight;
	/**
	 * The rectangle color
	 */
	private int color;

	/**
	 * Creates a new rounded bar
	 * 
	 * @param color
	 * @param arcWidth
	 * @param arcHeight
	 */
	public RoundedBarItem(int color, int arcWidth, int arcHeight) {
		this.color = color;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	public void paintRegion(int x, int y, int width, int height, Graphics g) {
		g.setColor(color);
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		// fillRoundRect rounds all four corners. This rectangle squares off the lower half so only
		// the top corners stay rounded. For an odd height such as 7 it covers rows 3 to 6.
		g.fillRect(x, y + height / 2, width, ((height & 1) == 1) ? (height / 2 + 1) : height / 2);
	}

	public RoundedBarItem() {}

}
