/*
 * Draws a fixed-size button with a centred label over a scaled background image, and reports a
 * fire key press or a tap to StockMidlet.midlet.keyReleased with its index. Both constructors
 * scale the two backgrounds once. The selected argument decides which image is the resting look
 * and which is the pressed look. The pressed flag links traversal and painting: traverse sets it,
 * updateContent clears it, and paintContent draws the pressed image while it is set. On screens
 * under 321 pixels tall the label uses boldTahomaStyle; otherwise it uses the button's own font in
 * light grey.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextButton extends CustomItem {

	private boolean pressed = false;

	private String label = null;

	/**
	 * These are reported by measureWidth and measureHeight. getLayoutHeight exposes the same
	 * height to screens that size other content around the button.
	 */
	private int width = 1, height = 1;
	
	private int index;

	private Image normalImage;

	private Image selectedImage;

	private boolean ignoreRelease = false;
	
	private Font font;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public TextButton(String title, int width, boolean selected, Font font, int index) {
		super(null);
		setIndex(index);
		setFont(font);
		if(SplashScreen.screenHeight<321){
			if (selected) {
				// A selected button rests on buttonBackground and shows headerBackground when
				// pressed; an unselected one swaps the two. ImageScaler.scale is passed the height
				// before the width.
				this.normalImage = ImageScaler.scale(Theme.buttonBackground,Theme.boldTahomaStyle.getHeight()+6, width);
				this.selectedImage = ImageScaler.scale(Theme.headerBackground,Theme.boldTahomaStyle.getHeight()+6, width);
			} else {
				this.normalImage = ImageScaler.scale(Theme.headerBackground,Theme.boldTahomaStyle.getHeight()+6, width);
				this.selectedImage = ImageScaler.scale(Theme.buttonBackground,Theme.boldTahomaStyle.getHeight()+6, width);
			}
			// The height is the bold font height plus 6, matching the scaled images; for example
			// 14 + 6 = 20.
			this.height = Theme.boldTahomaStyle.getHeight()+6;
		}else{
			if (selected) {
				this.normalImage = ImageScaler.scale(Theme.buttonBackground,
				getFont().getHeight() + 6, width);
				this.selectedImage = ImageScaler.scale(Theme.headerBackground,
				getFont().getHeight() + 6, width);
			} else {
				this.normalImage = ImageScaler.scale(Theme.headerBackground,
				getFont().getHeight() + 6, width);
				this.selectedImage = ImageScaler.scale(Theme.buttonBackground,
				getFont().getHeight() + 6, width);
			}
			// On larger screens the images use this button's font height plus 6, while the item
			// height comes from symbolFont.
			this.height = Theme.symbolFont.getHeight() + 6;
		}
		this.label = title;
		this.width = width;

	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}
	
	public void setLabel(String label){
		this.label = label;
	}

	/**
	 * This constructor takes an explicit height and always uses largeBoldFont. Both screen-size
	 * branches scale the backgrounds to the given height and width.
	 */
	public TextButton(String title, int width, int height, boolean selected, int index) {
		super(null);
		setIndex(index);
		setFont(Theme.largeBoldFont);
		if(SplashScreen.screenHeight<321){
			if (selected) {
				this.normalImage = ImageScaler.scale(Theme.buttonBackground,height, width);
				this.selectedImage = ImageScaler.scale(Theme.headerBackground,height, width);
			} else {
				this.normalImage = ImageScaler.scale(Theme.headerBackground,height, width);
				this.selectedImage = ImageScaler.scale(Theme.buttonBackground,height, width);
			}
			this.height = height;
		}else{
			if (selected) {
				this.normalImage = ImageScaler.scale(Theme.buttonBackground,height, width);
				this.selectedImage = ImageScaler.scale(Theme.headerBackground,height, width);
			} else {
				this.normalImage = ImageScaler.scale(Theme.headerBackground,height, width);
				this.selectedImage = ImageScaler.scale(Theme.buttonBackground,height, width);
			}
			this.height = height;
		}
		this.label = title;
		this.width = width;

	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
	
	public int getLayoutHeight() {
		return this.height;
	}

	public int measureWidth(int height) {
		return getWidth();
	}

	public int measureHeight(int width) {
		return getHeight();
	}

	/**
	 * The first call sets pressed and returns true. A call while pressed returns false until
	 * updateContent resets the flag.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int visRect_inout[]) {
		if (pressed) {
			return false;
		} else {
			pressed = true;
			return true;
		}
	}

	protected void updateContent() {
		pressed = false;
	}

	protected void paintContent(Graphics graphics, int canvasWidth,
	int canvasHeight) {

		// Nothing is drawn unless both background images exist.
		if ((normalImage != null) && (selectedImage != null)) {
			if(SplashScreen.screenHeight<321){
				if (pressed) {
					// The image is centred in the canvas, while the label is centred against the
					// image's own size. For a 100x20 image, a 40-wide label and a 14-high font,
					// the label starts at x = 50 - 20 = 30 and y = 10 - 7 = 3.
					graphics.drawImage(selectedImage, (canvasWidth / 2)
					- (selectedImage.getWidth() / 2), (canvasHeight / 2)
					- (selectedImage.getHeight() / 2), 0);
					Theme.boldTahomaStyle.drawString(graphics, label, (selectedImage.getWidth()/2)-(Theme.boldTahomaStyle.stringWidth(label)/2), (selectedImage
					.getHeight() / 2)-Theme.boldTahomaStyle.getHeight()/2);
				} else {
					graphics.drawImage(normalImage, (canvasWidth / 2)
					- (normalImage.getWidth() / 2), (canvasHeight / 2)
					- (normalImage.getHeight() / 2), 0);
					Theme.boldTahomaStyle.drawString(graphics, label, (selectedImage.getWidth()/2)-(Theme.boldTahomaStyle.stringWidth(label)/2), (selectedImage
					.getHeight() / 2)-Theme.boldTahomaStyle.getHeight()/2);
				}
			}else{
				if (pressed) {
					graphics.drawImage(selectedImage, (canvasWidth / 2)
					- (selectedImage.getWidth() / 2), (canvasHeight / 2)
					- (selectedImage.getHeight() / 2), 0);
					graphics.setColor(0x00EEEEEE);
					graphics.setFont(getFont());
					graphics.drawString(label, (selectedImage.getWidth()/ 2)-(getFont().stringWidth(label)/2), (selectedImage
					.getHeight() / 2)-getFont().getHeight()/2, 0);
				} else {
					graphics.drawImage(normalImage, (canvasWidth / 2)
					- (normalImage.getWidth() / 2), (canvasHeight / 2)
					- (normalImage.getHeight() / 2), 0);
					graphics.setColor(0x00EEEEEE);
					graphics.setFont(getFont());
					graphics.drawString(label, (selectedImage.getWidth()/ 2)-(getFont().stringWidth(label)/2), (selectedImage
					.getHeight() / 2)-getFont().getHeight()/2, 0);
				}
			}
		}

	}

	protected void onKeyReleased(int keyCode) {
		int gameCode = getGameAction(keyCode);
		if (gameCode == Canvas.FIRE) {
			StockMidlet.midlet.keyReleased(getIndex());
		}
	}

	/**
	 * A drag marks the next release as part of that drag, so lifting the pointer after scrolling
	 * does not activate the button.
	 */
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
