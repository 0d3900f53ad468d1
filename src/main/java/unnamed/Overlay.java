package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for layers painted over a screen's items. Subclasses report their
 * visibility through isVisible and paint through paintRegion.
 */
public abstract class Overlay {
	public Overlay() {
	}

	public int state = 0;

	public void onShow() {
	}

	public void onHide() {
	}

	public void onDispose() {
	}

	/**
	 * Adds the area to repaint to the clip region: the item's bounds when an
	 * item is given, otherwise the whole screen.
	 */
	protected void renderWith(ClipRegion clipRegion, BaseScreen baseScreen,
	Item item, int minx, int extWidth, int miny, int extHeight) {
		if (item != null) {
			// Width is item width minus minx plus extWidth. For example, 100-10+5 = 95.
			item.addToClip(clipRegion, minx, miny, item.width - minx + extWidth, item.height
					- miny + extHeight);
		} else {
			// With no item, the whole screen is repainted.
			clipRegion.include(0, 0, baseScreen.getScreenWidth(), baseScreen
					.getHeight());
		}
	}

	/**
	 * @param baseScreen
	 *          the screen being drawn
	 * @param item
	 *          the item, or null for the whole screen
	 * @param currentTime
	 *          the current time
	 * @param clipRegion
	 *          the clipping region
	 */
	public void render(BaseScreen baseScreen, Item item, long currentTime,
	ClipRegion clipRegion) {
		if (isVisible()) {
			renderWith(clipRegion, baseScreen, item, 0, 0, 0, 0);
		}
	}

	/**
	 * Returns true if the overlay is being shown.
	 * 
	 * @return true if the overlay is visible.
	 */
	public boolean isVisible() {
		// Hidden by default, so render adds nothing to the clip unless a subclass overrides this.
		return false;
	}

	public abstract void paintRegion(int x, int y, int width, int height,
	Graphics g);

}
