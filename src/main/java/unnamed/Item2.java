package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text item that wraps its text into lines.
 */
public class Item2 extends Item
{
	protected String text;
	protected int color;
	protected Font font;

	protected StyledTextRenderer layoutStrategy;

	protected final TextLineSink lines;
	/**
	 * When set, layout lays the text out again instead of reusing the cached size.
	 */
	protected boolean textDirty;
	//Caching these helps to avoid recalculation of lengthy text.

	private int cachedMaxWidth;
	/**
	 * The width and height last measured for cachedMaxWidth.
	 */
	private int cachedWidth;
	private int cachedHeight;

	/**
	 * Creates a text item.
	 *
	 * @param id - item id
	 * @param text - text to display
	 * @param style - style set of the item
	 */
	public Item2(String id, String text, StyleSet style)
	{
		this(id, text, 0, style);
	}

	public Item2(String id, String text, int appearanceMode, StyleSet style)
	{
		super(id, 0, appearanceMode, style);

		this.text = text;
		lines = new TextLineSink();
	}

	public void onTick(long absTime, ClipRegion clip)
	{
		super.onTick(absTime, clip);
		if(layoutStrategy != null)
			layoutStrategy.update(this, absTime, clip);
	}

	protected void detach()
	{
		if(layoutStrategy != null)
		{
			layoutStrategy.onExit(this);
			layoutStrategy.onPause();
		}
		super.detach();
	}

	protected void attach()
	{
		if(layoutStrategy != null)
		{
			layoutStrategy.onEnter(this);
			layoutStrategy.onResume();
		}
		super.attach();
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Sets the text without changing the style.
	 *
	 * @param text - the new text value
	 */
	public void setText( String text )
	{
		setTextAndStyle(text, null);
	}

	/**
	 * Sets text and, optionally, style.
	 *
	 * @param text - the new text value
	 * @param style - style to apply, may be null
	 */
	public void setTextAndStyle(String text, StyleSet style)
	{
		// The style is applied before the text check. Text is compared by reference, so an equal
		// but separate String still triggers a new layout. setValue runs even when nothing
		// changed.
		if(style != null)
		{
			applyAttributes(style);
		}
		if(text != this.text)
		{
			this.text = text;
			if(text == null)
				lines.reset();

			textDirty = true;
			invalidate();
		}

		setValue(text);
	}

	public Font getFont()
	{
		// Resolved once and cached: the style's font, otherwise the device default.
		if(font == null)
		{
			if(style != null)
				font = style.getFont();
			
			if(font == null)//no style or no fontstyle attribute
				font = Font.getDefaultFont();//default font
		}
		return font;
	}

	public void paintContent(int x, int y, int clipLeft, int clipRight, Graphics g)
	{
		TextLineSink tl = lines;
		if(tl.size() == 0)
			return;

		// Lines are drawn with a BOTTOM anchor, so y moves to the bottom of the first line.
		y += getFontHeight();

		g.setFont(font);

		g.setColor(color);

		int lineHeight = getLineHeight();

		int centerX = 0;
		if(layoutStrategy != null)
		{
			int alignment = (flags & ~0x30) | 0x20;
			layoutStrategy.drawLines(this, tl, color, x, y, clipLeft, clipRight, lineHeight, contentWidth, alignment, g);
		}
		else
		{
			boolean centered = isHCentered();
			boolean right = isHRight();
			// centerX is the horizontal centre of the clip range.
			if(centered) centerX = clipLeft + ((clipRight - clipLeft) / 2);
	
			int lineX = x;

			int anchor = Graphics.BOTTOM | Graphics.LEFT;
			int i = 0;
			final Object[] lines = tl.getLines();
			int lineCount=tl.size();

			//skip lines outside the clip area
			if(lineCount > 2)
			{
				int cy = g.getClipY();
				int clipHeight = g.getClipHeight();
				if((y + (lineCount * lineHeight)) > (cy + clipHeight))
				{
					lineCount -= ((y + (lineCount * lineHeight)) - (cy+ clipHeight)) / lineHeight;
				}
				
				if(y < cy)
				{
					i = (cy-y)/lineHeight;
					y+=(i * lineHeight);
				}
				
				lineCount++;
				if(lineCount > tl.size())
					lineCount = tl.size();
			}
			
			for(; i < lineCount; i++)
			{
				String text = (String)lines[i];
				if(centered || right)
				{
					int lineWidth = tl.lineWidth(i);
					if(centered)
						lineX = centerX - lineWidth / 2;
					else
						lineX = clipRight - lineWidth;
				}
				drawText(text, lineX, y, anchor, g);

				y += lineHeight;
			}
		}
	}

	/**
	 * Renders a line of text
	 *
	 * @param text - text to paint.
	 * @param x - X-position.
	 * @param y - Y-position.
	 * @param anchor - anchor. For the default layout this is BOTTOM | LEFT
	 * @param g - graphics to paint on.
	 */
	public void drawText(String text, int x, int y, int anchor, Graphics g)
	{
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Distance between to successive text-lines.
	 *
	 * @return Distance between two successive lines in pixels.
	 */
	public int getLineHeight()
	{
		return getFontHeight() + verticalGap;
	}

	/**
	 * Height of a single text-line in pixels.
	 *
	 * @return Height of a text-line in pixels.
	 */
	public int getFontHeight()
	{
		if(layoutStrategy != null)
			return layoutStrategy.getLineHeight();
		return getFont().getHeight();
	}
	/**
	 * Measures text to ascertain the required dimensions of the item.
	 *
	 * @param wrapWidth - the maximum width before calculations begin to wrap
	 */
	protected void layout(int width, int wrapWidth, int maxHeight)
	{
		String text = this.text;
		if(text != null && font == null)
		{
			font = Font.getDefaultFont();
		}

		TextLineSink tl = lines;
		if(text == null)
		{
			contentWidth = contentHeight = 0;
			tl.reset();
			return;
		}
		//reuse the cached size while text and wrap width are unchanged
		if(!textDirty && wrapWidth == cachedMaxWidth)
		{
			contentWidth = cachedWidth;
			contentHeight = cachedHeight;
			return;
		}
		textDirty = false;
		cachedMaxWidth = wrapWidth;

		tl.reset();
		layoutText(text, width, wrapWidth);
		contentHeight = computeTextHeight(tl, getLineHeight());
		contentWidth = tl.getWidth();

		cachedWidth = contentWidth;
		cachedHeight = contentHeight;
	}

	/**
	 * Arranges text in lines based on containing width.
	 *
	 * @param text - Text to lay out.
	 * @param width - Available width.
	 * @param wrapWidth - Width that text is currently expected to fit in. Will
	 * wrap text into multiple lines if grater than wrapWidth.
	 */
	protected void layoutText(String text, int width, int wrapWidth)
	{
		int maxLines = Integer.MAX_VALUE, trimSide = 0;
		String ellipsis = null;

			if(layoutStrategy != null)
			{
				layoutStrategy.drawText(this, text, color, font, width, wrapWidth, maxLines, ellipsis, trimSide, lines);
			}
			else
			{
				TextWrapper3.wrapText(text, font, width, wrapWidth, maxLines, ellipsis, trimSide, lines);
			}
	}

	/**
	 * Height of the content region in pixels.
	 *
	 * @return Height of the content region in pixels.
	 */
	protected int computeTextHeight(TextLineSink tl, int height)
	{
		if(layoutStrategy != null)
			return layoutStrategy.measureHeight(tl, height, verticalGap);
		// One spacing is dropped after the last line. Example: 3 lines, font 12, spacing 2 gives 3
		// * 14 - 2 = 40.
		return tl.size() * height - verticalGap;
	}

	protected void ensureMeasured(int width)
	{
		// Measures again only when the offered width is narrower than the current measured width.
		if(width < contentWidth)
			layout(width, width, availableHeight);
		super.ensureMeasured(width);
	}

	/**
	 * Applies UI attributes of the given style.
	 *
	 * @param style - style to apply.
	 */
	public void applyAttributes(StyleSet style)
	{
		//Check if layout strategy for text needs changing
		StyledTextRenderer ts = (StyledTextRenderer)style.getValue(88);
		// A renderer of the same class as the current one is kept and only restyled. A centered
		// renderer gets a fresh instance per item; if that fails, the shared one is used. Any
		// change marks the text dirty.
		if(ts != null)
		{
			if((layoutStrategy != null) && (layoutStrategy.getClass() == ts.getClass()))
				ts = layoutStrategy;
			else
			{
				if(ts.centered)//flagged renderers get their own instance
				{
					try
					{
						ts = (StyledTextRenderer)ts.getClass().newInstance();
					}
					catch(Exception e){}
				}
				layoutStrategy = ts;
				layoutStrategy.onEnter(this);
			}
			ts.setStyle(style);
			textDirty = true;
		}
		else if(layoutStrategy != null)
		{
			layoutStrategy.onExit(this);
			layoutStrategy = null;
			textDirty = true;
		}
		super.applyAttributes(style);
	}

	public void applyInheritedAttributes(StyleSet style, boolean propagate)
	{
		super.applyInheritedAttributes(style, propagate);

		if(propagate)
		{
			color = style.getColor();
			//check fontstyle
			Font oldFont = this.font;
			this.font = style.getFont();
			//text must be laid out again if the font changed
			textDirty = textDirty || ((oldFont == null) && (this.font != null)) ||
			((oldFont != null) && !oldFont.equals(this.font));
		}

		// Key -17 sets the color whether or not propagate is true.
		MappedValue ms = style.getMappedValue(-17);
		if(ms != null)
			color = ms.resolve();

		if(!propagate)
		{
			if((layoutStrategy != null))
				layoutStrategy.applyStyle(style, false);
		}
	}

	protected String getTagName()
	{
		if(appearanceMode == 2)
			return "button";
		else if(appearanceMode == 1)
			return "a";

		return "p";
	}
}
