/*
 * Base for renderers that draw wrapped text in a style. setStyle stores the StyleSet and calls the
 * applyStyle hook, and drawText wraps the text into a TextLineSink through TextWrapper3. drawLines
 * and drawWrapped lay those lines out one lineHeight apart and pass each one to the subclass's
 * drawString, with an anchor chosen from the alignment bits. The lifecycle hooks are empty, and
 * update adds the whole content area to the clip only for subclasses that report themselves
 * scrollable.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class StyledTextRenderer {
	protected transient StyleSet style;
	protected boolean centered;
	
	public void setStyle(StyleSet style) {
		this.style = style;
		this.applyStyle(style, false);
	}

	public void onEnter(Item parent) {
	}

	public void onExit(Item parent) {
	}

	public void applyStyle(StyleSet style, boolean disableStyleBuilder) {
	}
	
	public boolean isScrollable() {
		return false;
	}
	
	public void update(Item owner, long ts, ClipRegion viewport) {
		if (this.isScrollable()) {
			owner.addToClip(viewport, 0, 0, owner.contentWidth, owner.contentHeight);
		}
	}
	
	public void drawLines(Item owner, TextLineSink lines, int color, int startX, int startY, int defaultStartX, int defaultEndX, int lineHeight, int contentWidth, int alignment, Graphics g) {
		this.drawWrapped(lines, color, startX, startY, defaultStartX, defaultEndX, lineHeight, contentWidth, alignment, g);
	}
	
	public void drawWrapped(TextLineSink lines, int color, int startX, int startY, int defaultStartX, int defaultEndX, int lineHeight, int contentWidth, int alignment, Graphics g) {
		int offsetX;
		int offsetY;
		String text;
	    // text is right allign
	    boolean rightAlign = false;
	    boolean centerAlign = false;
	    int centerOffset = 0;
	    // Both low bits mean centre and bit 2 alone means right, so alignment 3 centres, 2
	    // right-aligns and 1 or 0 left-aligns.
	    if ((alignment & 3) == 3) {
	    	centerAlign = true;
	    	// center is exactly at + (right - left) / 2
	    	centerOffset = defaultStartX + (defaultEndX - defaultStartX) / 2;
	    } else {
	    	// text is right align
	    	if ((alignment & 2) == 2) {
	    		rightAlign = true;
	    	}
	    }
	    Object[] arr = lines.getLines();
	    // Only the first getLineCount entries of the array are drawn, even if the array is longer.
	    int count = lines.getLineCount();
	    for (int i=0; i<count; ++i) {
	    	text = (String) arr[i];
			offsetX = startX;
			offsetY = startY;
			// Only the first line starts at the caller's startX; later left-aligned lines start at
			// defaultStartX, and right or centre alignment overrides x on every line.
			startX = defaultStartX;
			int anchor;
			if (rightAlign) {
				offsetX = defaultEndX;
				// Every anchor includes BOTTOM, so startY is the bottom of the first line, and
				// each later line sits lineHeight lower.
				anchor = Graphics.BOTTOM | Graphics.RIGHT;
			} else if (centerAlign) {
				offsetX = centerOffset;
				anchor = Graphics.BOTTOM | Graphics.HCENTER;
			} else { 
				anchor = Graphics.BOTTOM | Graphics.LEFT;
			}
	    	this.drawString(text, color, offsetX, offsetY, anchor, g);
	    	startY += lineHeight;
	    }
	}
	
	public abstract void drawString(String text, int color, int x, int y, int anchor, Graphics g);

	public void onPause() {
	}
	
	public void onResume() {
	}
	
	public int getLineHeight() {
	    return this.getStyleFont().getHeight();
	}
	
	protected Font getStyleFont() {
	    // getFont can return null when the style sets no font keys, and then the default font is
	    // used.
	    return this.style != null && this.style.getFont() != null ? this.style.getFont() : Font.getDefaultFont();
	}
	
	public void drawText(Item2 owner, String text, int color, Font font, int firstWidth, int nextWidth, int maxLines, String ellipsis, int trimSide, TextLineSink lines) {
		TextWrapper3.wrapText(
			text,
			font,
			firstWidth,
			nextWidth,
			maxLines,
			ellipsis,
		    trimSide,
			lines
		);
	}
	
	public int measureHeight(TextLineSink lines, int lineHeight, int verticalGap) {
		// Line count times lineHeight, minus verticalGap. For example, 3 lines × 40 − 10 =
		// 110.
		return lines.getLineCount() * lineHeight - verticalGap;
	}
}
