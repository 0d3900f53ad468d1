/*
 * Shows one line of text as a CustomItem as wide as the screen. The text is drawn by the shared
 * BitmapFont into a tinted image, and the image is right-aligned. The font file is loaded in the
 * constructor only while Theme.bitmapFontPending is set. The flag is cleared before loading, so a
 * failed load is not retried here.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends CustomItem {
	private int width = 1;
	private boolean traversed = false;
	private String labelText = null;
	private boolean dirty = false;
	private int height = 1;
	private Image image;
	private String fontPath = "/latin.bin";

	public ImageItem(final String text, final int width, final String fontPath,
			final boolean alignRight, final int fontStyle) {
		super(null);
		if (Theme.bitmapFontPending) {
			Theme.bitmapFontPending = false;
			try {
				BitmapFont.load(this.fontPath);
			} catch (IOException e) {
			}
		}
		final Image sourceImage = BitmapFont.getInstance().renderTinted(text, 16777215);

		this.setImage(sourceImage);
		this.width = SplashScreen.screenWidth;
		// Height adds 6 pixels, and paintContent draws the image 3 pixels down, leaving 3 pixels
		// above and 3 below.
		this.height = sourceImage.getHeight() + 6;
	}

	public Image getImage() {
		return this.image;
	}

	public void setImage(final Image image) {
		this.image = image;
	}

	public int getItemWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	@Override
	public int measureWidth(final int height) {
		return this.getItemWidth();
	}

	@Override
	public int measureHeight(final int width) {
		return this.getHeight();
	}

	/**
	 * Takes focus once, then lets focus move on until updateContent clears the flag.
	 */
	@Override
	protected boolean traverse(final int dir, final int viewportWidth, final int viewportHeight,
			final int[] visibleRect_inout) {
		if (this.traversed) {
			return false;
		}
		this.traversed = true;
		return true;
	}

	@Override
	protected void updateContent() {
		this.traversed = false;
	}

	@Override
	protected void paintContent(final Graphics g, final int width, final int height) {
		g.drawImage(this.getImage(), width - this.getImage().getWidth(), 3, 0);
	}

}
