/*
 * Paints one three-cell text row across the full screen width as a CustomItem and caches the
 * painted row as one image per focus state. traverse lets the item take focus once, until
 * updateContent clears the traversed flag, and that flag chooses which cached image is shown.
 * setCells and setBackgroundColor drop both images so the next paint redraws. With null cells, a
 * Loading placeholder is painted instead.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ThreeColumnItem extends CustomItem {
	private boolean traversed;
	private int itemWidth;
	private int itemHeight;
	private int alignment;
	private String[] cells;
	private boolean wide;
	public static boolean BOLD;
	public static boolean PLAIN;
	private int backgroundColor;
	private Font font;
	private TextRenderer renderer;
	private Image normalImage;
	private Image focusedImage;
	private boolean pending;

	/**
	 * Wide rows draw with a Font and light text; other rows use a TextRenderer. Only the field
	 * that matches the row type is set, so the other stays null. Height is the line height plus 6
	 * pixels of padding, and the width is the full screen.
	 */
	public ThreeColumnItem(final String[] values, final int bgColor, final int align,
			final boolean wide, final boolean boldText) {
		super(null);
		this.traversed = false;
		this.itemWidth = 1;
		this.itemHeight = 1;
		this.cells = new String[3];
		this.normalImage = null;
		this.focusedImage = null;
		this.pending = false;
		if (wide) {
			if (boldText) {
				this.itemHeight = Theme.symbolBoldFont.getHeight() + 6;
				this.setFont(Theme.symbolBoldFont);
			} else {
				this.itemHeight = Theme.symbolFont.getHeight() + 6;
				this.setFont(Theme.symbolFont);
			}
		} else if (boldText) {
			this.itemHeight = Theme.boldTahomaStyle.getHeight() + 6;
			this.setRenderer(Theme.boldTahomaStyle);
		} else {
			this.itemHeight = Theme.plainTahomaStyle.getHeight() + 6;
			this.setRenderer(Theme.plainTahomaStyle);
		}
		// The width comes from the screen width read at construction. measureWidth and
		// measureHeight ignore their arguments and return these stored sizes.
		this.itemWidth = SplashScreen.screenWidth;
		this.setCells(values);
		this.setAlignment(align);
		this.setWide(wide);
		this.setBackgroundColor(bgColor);
	}

	public int getBackgroundColor() {
		return this.backgroundColor;
	}

	public void setBackgroundColor(final int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.normalImage = null;
		this.focusedImage = null;
	}

	public Font getFont() {
		return this.font;
	}

	public void setFont(final Font font) {
		this.font = font;
	}

	public TextRenderer getRenderer() {
		return this.renderer;
	}

	public void setRenderer(final TextRenderer renderer) {
		this.renderer = renderer;
	}

	public boolean isWide() {
		return this.wide;
	}

	public void setWide(final boolean wide) {
		this.wide = wide;
	}

	public void setAlignment(final int alignment) {
		this.alignment = alignment;
	}

	public String[] getCells() {
		return this.cells;
	}

	/**
	 * The array is stored as given, so editing its elements afterwards does not clear the cached
	 * images.
	 */
	public void setCells(final String[] cells) {
		this.cells = cells;
		this.normalImage = null;
		this.focusedImage = null;
	}

	@Override
	protected String getTypeName() {
		return "mycustomitem";
	}

	public int getItemWidth() {
		return this.itemWidth;
	}

	public int getItemHeight() {
		return this.itemHeight;
	}

	public int measureWidth(final int height) {
		return this.getItemWidth();
	}

	public int measureHeight(final int width) {
		return this.getItemHeight();
	}

	/**
	 * Returns true only on the first call after construction or updateContent; a repeat call
	 * returns false so focus can leave the item.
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
		if (this.getCells() == null) {
			if (this.traversed) {
				g.setColor(0);
			} else {
				g.setColor(0);
			}
			g.fillRoundRect(0, 0, width, height, 8, 8);
			if (this.traversed) {
				g.setColor(16711680);
			} else {
				g.setColor(255);
			}
			g.drawString("Loading...", 0, 0, 0);
		} else if (this.normalImage != null && this.focusedImage != null) {
			if (!this.traversed) {
				g.drawImage(this.normalImage, 0, 0, 0);
			} else {
				g.drawImage(this.focusedImage, 0, 0, 0);
			}
		} else {
			// render once into a cached image per focus state
			Graphics imageGraphics 
			= null;
			if (!this.traversed) {
				this.normalImage = Image.createImage(width, height);
				imageGraphics = this.normalImage.getGraphics();
			} else {
				this.focusedImage = Image.createImage(width, height);
				imageGraphics = this.focusedImage.getGraphics();
			}
			imageGraphics.setColor(this.getBackgroundColor());
			imageGraphics.fillRect(0, 0, width, height);
			// Cell 0 starts 2 pixels from the left, and cell 1 starts left of the middle by the
			// width of the sample 00000. Cell 2 ends 2 pixels from the right edge. For a 240-pixel
			// row where 00000 measures 30 and cell 2 measures 40, the x positions are 2, 90 and
			// 198.
			if (!this.isWide()) {
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[0],
						2,
						4);
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[1],
						width / 2
						- this.getRenderer().stringWidth("00000"),
						4);
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[2],
						width
						- this.getRenderer().stringWidth(this.cells[2]) - 2,
						4);
			} else {
				// Wide rows draw with a fixed colour and the Font rather than the renderer. The
				// Font must have been set, and the constructor sets it only for wide rows.
				imageGraphics.setColor(15658734);
				imageGraphics.setFont(this.getFont());
				imageGraphics.drawString(
						this.cells[0], 2,
						4, 0);
				imageGraphics.drawString(
						this.cells[1],
						width / 2 - this.getFont().stringWidth("00000"), 4, 0);
				imageGraphics.drawString(
						this.cells[2],
						width - this.getFont().stringWidth(this.cells[2]) - 2, 4, 0);
			}
			if (!this.traversed) {
				g.drawImage(this.normalImage, 0, 0, 0);
			} else {
				g.drawImage(this.focusedImage, 0, 0, 0);
			}
		}
	}

	@Override
	protected void onKeyReleased(final int keyCode) {
		this.getGameAction(keyCode);
	}

	static {
		ThreeColumnItem.BOLD = true;
		ThreeColumnItem.PLAIN = false;
	}
}
