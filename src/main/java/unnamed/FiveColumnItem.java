/*
 * Paints one five-cell text row across the full screen width as a CustomItem. The first cell sits
 * at the left edge. The other four start at x positions measured back from the right edge by the
 * width of fixed sample strings, drawn through a TextRenderer or, for wide rows, a Font. A painted
 * row is kept as one image per focus state, and any change to the cells or the background drops
 * both images.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A five-column row with the same focus, caching and font rules as ThreeColumnItem.
 */
public class FiveColumnItem extends CustomItem {
	/**
	 * Set by the first traverse call and cleared by updateContent. It picks which cached image is
	 * painted and, when there are no cells, the colour of the Loading text.
	 */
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

	public FiveColumnItem(final String[] values, final int bgColor, final int align,
			final boolean wide, final boolean boldText) {
		super(null);
		this.traversed = false;
		this.itemWidth = 1;
		this.itemHeight = 1;
		this.cells = new String[5];
		this.normalImage = null;
		this.focusedImage = null;
		this.pending = false;
		// Wide rows set only the font and other rows only the renderer, and paintContent chooses
		// between them by the wide flag, so the two must agree. Height is the chosen line height
		// plus 6, so a 14-pixel line gives 20.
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
		// The screen width is read once here, so later changes to it do not resize the item.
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
	 * Only the array reference is kept. Editing its elements later does not clear the cached
	 * images, so the old row keeps being painted.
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
	 * Returns true only on the first call after construction or updateContent. The item therefore
	 * takes focus once, and a further traverse returns false so focus can move on.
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
		// With no cells, a Loading placeholder is painted directly on every paint and nothing is
		// cached.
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
			Graphics imageGraphics = null;
			if (!this.traversed) {
				this.normalImage = Image.createImage(width, height);
				imageGraphics = this.normalImage.getGraphics();
			} else {
				this.focusedImage = Image.createImage(width, height);
				imageGraphics = this.focusedImage.getGraphics();
			}
			imageGraphics.setColor(this.getBackgroundColor());
			imageGraphics.fillRect(0, 0, width, height);
			// Cells start at fixed x positions. For a 240-pixel item where the sample 90days
			// measures 30 pixels, the fifth cell starts at 240 - 30 - 2 = 208. Each longer sample
			// moves a column further left, and cells are drawn from those points rather than
			// aligned to their own widths.
			if (!this.isWide()) {
				this.getRenderer().drawString(imageGraphics, this.cells[0], 2, 4);
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[1],
						width - this.getRenderer().stringWidth("Now--90days-90days-90days")
								- 2, 4);
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[2],
						width - this.getRenderer().stringWidth("90days--90days-90days") - 2, 4);
				this.getRenderer().drawString(
						imageGraphics,
						this.cells[3],
						width - this.getRenderer().stringWidth("90days-90days") - 2, 4);
				this.getRenderer().drawString(imageGraphics, this.cells[4],
						width - this.getRenderer().stringWidth("90days") - 2, 4);
			} else {
				// Wide rows use a light grey fixed colour and the Font instead of the
				// renderer.
				imageGraphics.setColor(15658734);
				imageGraphics.setFont(this.getFont());
				imageGraphics.drawString(this.cells[0], 2, 4, 0);
				imageGraphics.drawString(this.cells[1],
						width - this.getFont().stringWidth("Now--90days-90days-90days") - 2, 4, 0);
				imageGraphics.drawString(
						this.cells[2],
						width - this.getFont().stringWidth("90days--90days-90days") - 2, 4, 0);
				imageGraphics.drawString(
						this.cells[3],
						width - this.getFont().stringWidth("90days-90days") - 2, 4, 0);
				imageGraphics.drawString(this.cells[4],
						width - this.getFont().stringWidth("90days") - 2, 4, 0);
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
		BOLD = true;
		PLAIN = false;
	}
}
