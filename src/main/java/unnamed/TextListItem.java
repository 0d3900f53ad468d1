/*
 * Shows a fixed block of text lines, one string per line, through either a TextRenderer or a
 * device Font. paintContent chooses between them by whether the font is null. Height is computed
 * once in the constructor as (line height + 3) × line count + 3, and paintContent places lines on
 * the same grid. The normal and traversed states are each rendered once into offscreen images.
 * setLines drops both images so new text is redrawn, but the height stays as first computed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextListItem extends CustomItem {
	private boolean traversed = false;
	private int width = 1;
	private int height = 1;
	private int padding;
	private String[] lines;
	public static boolean WRAP_TEXT = true;
	public static boolean SHOW_BORDER = false;
	public static int ALIGN_LEFT = 0;
	public static int ALIGN_CENTER = 1;
	public static int ALIGN_RIGHT = 2;
	private int alignment = 0;
	private int color;
        private javax.microedition.lcdui.Font font;
        private TextRenderer renderer;
	private Image normalImage = null;
	private Image selectedImage = null;
	private boolean rendered = false;

	/**
	 * Leaves font null, so painting uses the renderer. lines must be non-null because its length
	 * is read. For example renderer height 12 and three lines give (12 + 3) * 3 + 3 = 48.
	 */
	public TextListItem(String[] lines, int width, TextRenderer renderer, int padding) {
		super(null);
                setRenderer(renderer);
		this.width = width;
		setLines(lines);
		height = (renderer.getHeight() + 3) * lines.length + 3;
		setPadding(padding);
		setAlignment(alignment);
	}

	/**
	 * Setting the font selects the Font path in paintContent, and the renderer stays null.
	 */
	public TextListItem(String[] lines, int width, Font font, int padding) {
		super(null);
                setFont(font);
		setLines(lines);
		this.width = width;
		height = (font.getHeight() + 3) * lines.length + 3;
		setPadding(padding);
		setAlignment(alignment);
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public int getColor() {
		return color;
	}

	public javax.microedition.lcdui.Font getFont() {
		return font;
	}

	public void setFont(javax.microedition.lcdui.Font font) {
		this.font = font;
	}

    public TextRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(TextRenderer renderer) {
        this.renderer = renderer;
    }
        
	public void setPadding(int padding) {
            this.padding = padding;
	}

	public String[] getLines() {
		return lines;
	}

	/**
	 * Clearing both images makes the next paint of each state render the new lines. The height set
	 * by the constructor is not recomputed.
	 */
	public void setLines(String[] lines) {
		setNormalImage(null);
		setSelectedImage(null);
		this.lines = lines;
	}

	protected String getTypeName() {
		return "mycustomitem";
	}

	public void setNormalImage(Image normalImage) {
		this.normalImage = normalImage;
	}

	public void setSelectedImage(Image selectedImage) {
		this.selectedImage = selectedImage;
	}

	public int getContentWidth() {
		return this.width;
	}

	public int getContentHeight() {
		return this.height;
	}

	public int measureWidth(int height) {
		return getContentWidth();
	}

	public int measureHeight(int width) {
		return getContentHeight();
	}

	/**
	 * Returns true once after traversed was cleared and false afterwards, until updateContent
	 * clears it. traversed also picks the image to draw.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		if(traversed) {
			return false;
		}else {
			traversed = true;
			return true;
		}
	}

	protected void updateContent() {
		traversed = false;
	}

	protected void paintContent(Graphics g, int width, int height) {
		if(getLines() == null) {
			if(traversed) {
				g.setColor(0x000000);
			}else {
				g.setColor(0x000000);
			}
			g.fillRoundRect(0, 0, width, height, 8, 8);
			if(traversed) {
				g.setColor(0xFF0000);
			}else {
				g.setColor(0x0000FF);
			}			
			g.drawString("Loading...", 0, 0, 0);
		}
		else {

				Graphics graphics = g;
				// both states are rendered once and then reused
				if(normalImage != null && selectedImage != null) {
					if(!traversed) {
						g.drawImage(normalImage, 0, 0, 0);
					}else {
						g.drawImage(selectedImage, 0, 0, 0);
					}
					return;
				}

				// Until both images exist, each paint renders the current state's image at the
				// size passed in.
				if(!traversed) {
					normalImage = Image.createImage(width, height);
					graphics = normalImage.getGraphics();
				}else {
					selectedImage = Image.createImage(width, height);
					graphics = selectedImage.getGraphics();
				}
				graphics.setColor(getColor());
				graphics.fillRect(0, 0, width, height);
				int x = 2;
				if(getLines() != null) {
                                    if(getFont() == null) {
                                        // Lines start at y 3 and step by line height + 3, matching
                                        // the constructor. With height 12 they sit at 3, 18 and
                                        // 33, and the last ends at 45, inside 48.
                                        int lineY = 3;
                                        String lines [] = getLines();
                                        for(int i=0;i<lines.length;i++) {
                                                getRenderer().drawString(graphics, lines[i], x, lineY);
                                                lineY+=(getRenderer().getHeight() + 3);
                                            }
                                    } else {
                                            // The Font path draws all text in one fixed colour,
                                            // while the renderer path sets no colour here.
                                            graphics.setColor(0xEEEEEE);
                                            graphics.setFont(getFont());
                                            int lineY = 3;
                                            String lines [] = getLines();
                                            for(int i=0;i<lines.length;i++) {
                                                    graphics.drawString(lines[i], x, lineY, 0);
			                            lineY+=(getFont().getHeight() + 3);
			                        }
                                    }
				}

				if(!traversed) {
					g.drawImage(normalImage, 0, 0, 0);
				}else {
					g.drawImage(selectedImage, 0, 0, 0);
				}
		}
	}
        protected void onKeyReleased(int keyCode) {
        getGameAction(keyCode);
    }

}
