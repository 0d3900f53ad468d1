/*
 * Draws one selectable list row with a title and a subtitle, and reports a fire key press or a tap
 * to StockMidlet.midlet.keyReleased with the row's index. The row's size is fixed at construction
 * from the screen width and the font heights for the screen class. Screens over 320 pixels tall
 * use largeFont and symbolFont. Each state is rendered once into an offscreen image that later
 * paints reuse. The selected flag links traversal and painting: traverse sets it, updateContent
 * clears it, and paintContent picks the image and edge colour by it.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListItem extends CustomItem {

	private boolean selected = false;
	private int width = 1, height = 1;
	private int index;
	private String title, subtitle;
	/**
	 * Cached renderings of the row, one per state. They are only reused once both are non-null, so
	 * until then each paint redraws the current state's image.
	 */
	private Image normalImage = null, selectedImage = null;
	/**
	 * Set by a drag so that the release ending it does not count as a tap. That release clears it
	 * again.
	 */
	private boolean ignoreRelease = false;
	
	
	public ListItem(String title, String subtitle, int index) {
		super(null);
		this.width = SplashScreen.screenWidth;
		if (SplashScreen.screenHeight < 321) {
			// Row height is 4+4 of padding, the title line, a 3-pixel gap, the subtitle line and 6
			// below. With font heights 14 and 12 this gives 4+4+14+3+12+6 = 43.
			this.height = 4+4+Theme.boldTahomaStyle.getHeight()+3+Theme.plainTahomaStyle.getHeight()+6;
		} else {
			this.height = 4+4+Theme.largeFont.getHeight()+3+Theme.symbolFont.getHeight()+6;
		}
		setTitle(title);
		setSubtitle(subtitle);
		setIndex(index);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	protected String getTypeName() {
		return "mycustomitem";
	}

	public Image getNormalImage() {
		return normalImage;
	}

	public void setNormalImage(Image normalImage) {
		this.normalImage = normalImage;
	}

	public Image getSelectedImage() {
		return selectedImage;
	}

	public void setSelectedImage(Image selectedImage) {
		this.selectedImage = selectedImage;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int measureWidth(int height) {
		return getWidth();
	}

	public int measureHeight(int width) {
		return getHeight();
	}

	/**
	 * The first call marks the row selected and returns true. A call while selected returns false,
	 * and the flag stays set until updateContent clears it.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int visRect_inout[]) {
		if (selected) {
			return false;
		} else {
			selected = true;
			return true;
		}
	}

	protected void updateContent() {
		selected = false;
	}

	protected void paintContent(Graphics graphics, int canvasWidth,
	int canvasHeight) {
		if ((getNormalImage() != null) && (getSelectedImage() != null)) {
			if (!selected) {
				graphics.drawImage(getNormalImage(), 0, 0, 0);
			} else {
				graphics.drawImage(getSelectedImage(), 0, 0, 0);
			}
		} else {
			// render once into an image for the current state, then reuse it
			int xOffset = 0;
			int yOffset = 0;
			int border = 0;

			Graphics imageGraphics = null;
			if (!selected) {
				// The new image takes the canvas size given for this paint, and storing it here is
				// what fills the cache for the current state.
				setNormalImage(Image.createImage(canvasWidth, canvasHeight));
				imageGraphics = getNormalImage().getGraphics();
			} else {
				setSelectedImage(Image.createImage(canvasWidth, canvasHeight));
				imageGraphics = getSelectedImage().getGraphics();
			}
			// background
			imageGraphics.setColor(00000000);
			imageGraphics.fillRect(xOffset, yOffset, canvasWidth, canvasHeight);
			
			// item background
			if(selected){
				imageGraphics.setColor(Theme.backgroundColor);
			}else{
				imageGraphics.setColor(Theme.textColor);
			}
			imageGraphics.fillRoundRect(xOffset + border, yOffset + border,
					(canvasWidth) + border, (canvasHeight) + border, 8, 8);
			// inner fill
			imageGraphics.setColor(0x00424542);
			imageGraphics.fillRoundRect(xOffset + border + 2, yOffset + border + 2,
					(canvasWidth) - border - 4, (canvasHeight) - border - 4, 8,
					8);
			imageGraphics.setColor(0x00E82030);
			imageGraphics.fillRoundRect(2, 2,13, (canvasHeight) - border - 4, 8, 8);
			if (SplashScreen.screenHeight < 321) {
				StringBuffer sb = new StringBuffer();
				// The title is copied one character at a time until its width in the font passes
				// the screen width less 30. Setting t to the length ends the loop, and the
				// character that passed the limit is kept.
				for (int t = 0; t < getTitle().length(); t++) {
					sb.append(getTitle().charAt(t));
					if (Theme.boldTahomaStyle.stringWidth(sb.toString()) > SplashScreen.screenWidth - 30) {
						t = getTitle().length();
					}
				}
				// Only shortened titles get a tail. If at least four characters were cut, "..." is
				// added, so a 20-character title cut to 12 becomes those 12 characters plus "...".
				// Otherwise the title's last three characters are appended.
				if (sb.length() < getTitle().length()) {
					if ((sb.length() + 3) < getTitle().length()) {
						sb.append("...");
					} else {
						sb.append(getTitle().substring(
								getTitle().length()-3,getTitle().length()));
					}
				}
				
				Theme.boldTahomaStyle.drawString(imageGraphics, sb.toString(), xOffset + border + 18, (yOffset + border + 7));
				// The subtitle sits below the title: 7 from the top, plus the title font's height,
				// plus a 3-pixel gap.
				Theme.plainTahomaStyle.drawString(imageGraphics, getSubtitle(), xOffset + border + 18, (yOffset + border + 7 + 3+Theme.boldTahomaStyle.getHeight()));
			} else {
				StringBuffer sb = new StringBuffer();
				for (int t = 0; t < getTitle().length(); t++) {
					sb.append(getTitle().charAt(t));
					if (Theme.largeFont.stringWidth(sb.toString()) > SplashScreen.screenWidth - 30) {
						t = getTitle().length();
					}
				}
				if (sb.length() < getTitle().length()) {
					if ((sb.length() + 3) < getTitle().length()) {
						sb.append("...");
					} else {
						sb.append(getTitle().substring(
								getTitle().length()-3,getTitle().length()));
					}
				}
				imageGraphics.setColor(0x00EEEEEE);
				imageGraphics.setFont(Theme.largeFont);
				imageGraphics.drawString(sb.toString(), xOffset + border + 18, (yOffset + border + 7), 0);
				imageGraphics.setFont(Theme.symbolFont);
				imageGraphics.drawString(
				getSubtitle(),
				xOffset + border + 18,
				(yOffset + border + 7 + 3 + Theme.largeFont.getHeight()),
								0);
			}
			if (!selected) {
				graphics.drawImage(getNormalImage(), xOffset, yOffset, 0);
			} else {
				graphics.drawImage(getSelectedImage(), xOffset, yOffset, 0);
			}
		}
	}

	protected void onKeyReleased(int keyCode) {
		int gameCode = getGameAction(keyCode);
		// Only the FIRE game action activates the row; other keys are ignored.
		if (gameCode == Canvas.FIRE) {
			StockMidlet.midlet.keyReleased(getIndex());
		}
	}

	protected void onPointerDraggedAt(int x, int y) {
		super.onPointerDraggedAt(x, y);
		ignoreRelease = true;
	}

	protected void onPointerReleasedAt(int x, int y) {
		super.onPointerReleasedAt(x, y);
		if(!ignoreRelease){
			StockMidlet.midlet.keyReleased(getIndex());
		}else{
			ignoreRelease = false;
		}
	}
}
