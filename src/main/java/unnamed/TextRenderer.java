/*
 * Draws and measures text with a bitmap font stored in one tinted PNG strip. The constructor loads
 * the strip named after the font, adding _bold for style BOLD, and turns the advance table into x
 * offsets into the strip. drawString clips to each glyph's cell and draws the whole strip shifted
 * left so that only that glyph shows. stringWidth adds up the advances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
	int lineHeight;
	
	String charset;
	short[] offsets;
	byte[] advances;
	int baseline;
	int textLength;
	Image image = null;

	public TextRenderer(String fontName,String style,int color) {
		if(style.equals("BOLD")){
			fontName += "_bold"; 
		}
		try {
			image = Image.createImage("/" + fontName + ".png");
			image = ImageScaler.tint(image,color);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Chosen when the name contains tahoma_b but is not exactly tahoma; for example, tahoma
		// with BOLD becomes tahoma_bold and takes this table.
		if (!fontName.equals("tahoma") && fontName.indexOf("tahoma_b")!=-1) {
			charset = "@©®?$&_+-'\"()," + "./\\:;" + "!<>0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					+ "abcdefghijklmnopqrstuvwxyz" + "%*|[]= ";

			advances = new byte[] { 12, 10, 10, 7, 6, 9, 8, 7, 4, 3, 6, 4, 4, 3, 3, 4, 4, 3, 3, 3, 7, 7, 7, 5, 7, 7, 7, 7, 7,
					7, 7, 7, 8, 8, 8, 8, 7, 6, 8, 8, 3, 7, 8, 7, 10, 8, 9, 8, 9, 9, 8, 7, 8, 10, 13, 9, 9, 7, 7, 7, 7, 7,
					7, 6, 7, 7, 3, 4, 7, 3, 11, 7, 7, 7, 7, 5, 7, 5, 7, 8, 10, 7, 8, 6, 9, 4, 2, 4, 4, 7, 3};
			lineHeight = 12;
		}
		else {
			charset = "@©®?$&_+-'\"()," + "./\\:;" + "!<>0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
					+ "abcdefghijklmnopqrstuvwxyz" + "%*|[]= ";

			advances = new byte[] { 12, 10, 10, 6, 6, 8, 8, 6, 4, 2, 4, 4, 4, 2, 2, 4, 4, 2, 2, 2, 6, 6, 6, 4, 6, 6, 6, 6,
					6, 6, 6, 6, 8, 7, 8, 8, 7, 6, 8, 8, 2, 6, 8, 7, 8, 8, 8, 7, 8, 8, 7, 8, 8, 8, 12, 8, 8, 8, 6, 6, 5,
					6, 6, 5, 6, 6, 2, 3, 6, 2, 10, 6, 6, 6, 6, 4, 6, 4, 6, 6, 10, 6, 6, 6, 10, 6, 2, 3, 3, 7, 3 };
			lineHeight =12;
		}

		baseline = 0;

		this.textLength = charset.length();
		this.offsets = new short[this.textLength];
		short x = 0;

		// offsets[i] is the sum of all earlier advances, which is where glyph i starts in the
		// strip; advances 3, 5, 4 give offsets 0, 3, 8.
		for (int i = 0; i < this.textLength; i++) {
			byte advance = this.advances[i];

			this.offsets[i] = x;

			x += advance;
		}
	}

	public final void drawString(Graphics g, String str, int x, int y) {
		byte[] widths = null;
		// textLength is shared state: the constructor sets it to the charset length, and each
		// drawString or stringWidth call overwrites it with the string length.
		this.textLength = str.length();
		int glyphIndices [] = new int[this.textLength];

		for (int i = this.textLength - 1; i >= 0; i--) {
			char ch = str.charAt(i);
			int glyphIndex = this.charset.indexOf(ch);
			glyphIndices[i] = glyphIndex;
		}

		short[] glyphOffsets = new short[glyphIndices.length];
		widths = new byte[glyphIndices.length];

		for (int i = 0; i < glyphIndices.length; i++) {
			int glyphIndex = glyphIndices[i];

			// A character missing from the charset keeps offset 0 and width 0, so its clip is
			// empty, nothing is drawn and x does not advance.
			if (glyphIndex == -1) {
				
			} else {
				glyphOffsets[i] = this.offsets[glyphIndex];
				widths[i] = this.advances[glyphIndex];
			}
		}

		int prevClipX = g.getClipX();
		int prevClipY = g.getClipY();
		int prevClipW = g.getClipWidth();
		int prevClipH = g.getClipHeight();

		for (int j = 0; j < widths.length; j++) {
			byte charAdvance = widths[j];
			int charX = x;
			int charY = y;

			g.clipRect( charX, charY, charAdvance, this.lineHeight );

			int ix = charX - glyphOffsets[j];
			int iy = charY - baseline * this.lineHeight;

			g.drawImage(this.image, ix, iy, Graphics.TOP | Graphics.LEFT);

			x += charAdvance;
			// clipRect intersects with the current clip, so the saved clip must be restored after
			// each glyph; otherwise the next glyph's cell would be clipped away.
			g.setClip( prevClipX, prevClipY, prevClipW, prevClipH );
		}// endfor
	}

	public final int stringWidth(String str) {
		int width = 0;

		this.textLength = str.length();

		for (int i = this.textLength - 1; i >= 0; i--) {
			char ch = str.charAt(i);
			int glyphIndex = this.charset.indexOf(ch);

			// When measuring, a missing character counts as the ? glyph.
			if (glyphIndex == -1) {
				glyphIndex = this.charset.indexOf("?");
			}

			width += this.advances[glyphIndex];
		}

		return width;
	}

	public final int getHeight() {
		return lineHeight;
	}

}
