package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Indicator drawn beside the focused choice of a RadioGroup; pointer positions on the choice are
 * shifted by its width, and a tap on it counts only while it is enabled.
 */
public class Icon {
	public boolean enabled = true;
	protected Image image;

	public int getIconWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public boolean handlePointer(int x, int y) {
		// Coordinates are relative to the icon's top left corner. Without an image nothing is hit.
		return enabled && image != null && x >= 0 && x < image.getWidth() && y >= 0 && y < image.getHeight();
	}
}
