package unnamed;

import javax.microedition.lcdui.Graphics;

/**
* Command bar that lays out a single content item between its commands.
*/
public class ScrollingCommandBar extends CommandBar
{
	/**
	 * Starts as an Item2 with no id and no text, so setText works until setContent replaces it
	 * with another type.
	 */
	Item content;
	public ScrollingCommandBar(BaseScreen screen, StyleSet styeSet) {
		super(screen,  styeSet);
		content = new Item2(null, null, AppContext.defaultStyle);
	}

	/**
	 * Does nothing once the content is not an Item2.
	 */
	public void setText(String text, StyleSet styleSet)
	{
		if(content instanceof Item2)
			((Item2)content).setTextAndStyle(text, styleSet);
	}
	
	/**
	 * The parent is set before the style is applied. A null styleSet keeps the item's current
	 * style. markDirty forces a new layout.
	 */
	public void setContent(Item content, StyleSet styleSet)
	{
		this.content = content;
		content.parent = this;
		if(styleSet != null)
			content.applyAttributes(styleSet);
		markDirty();
	}
	
	public void applyAttributes(final StyleSet style)
	{
		super.applyAttributes(style);
		StyleSet cs = (StyleSet)style.getValue(2);
		if(cs != null)
			content.applyAttributes(cs);
		
		// The owner's section 2 is applied after the bar's own, so the owner wins where both set a
		// value.
		if(owner != null)
		{
			cs = (StyleSet)owner.style.getValue(2);
			if(cs != null)
				content.applyAttributes(cs);
		}
	}
	
	/**
	 * Example for vertical centring: maxHeight 100, barHeight 20, scroller height 40 gives offsetY
	 * 20 + (100 - 60) / 2 = 40.
	 */
	protected void layoutSlot(final int width, final int maxWidth, final int maxHeight)
	{
		super.layoutSlot(width, maxWidth, maxHeight);
		Scroller content = this.scroller;

		if(content.isVCentered())
			content.offsetY = barHeight + ((maxHeight - (barHeight + content.height)) / 2);
		else if(content.isVBottom())
			content.offsetY = barHeight + (maxHeight - (barHeight + content.height));
		else
			content.offsetY = barHeight;
		
		if(content.isHCentered())
			content.offsetX = (maxWidth - content.width) / 2;
		else if(content.hRight)
			content.offsetX = maxWidth - content.width;
		else
			content.offsetX = 0;
	}
	
	/**
	 * Lays out the content between the commands and sets barHeight to the taller of the content
	 * and the previous barHeight.
	 */
	protected void measureContent(final int width, final int maxWidth, final int maxHeight)
	{
		super.measureContent(width, maxWidth, maxHeight);
		
		Item barItem = this.content;
		int barHeight = this.barHeight;

		//measure bar content; the bar keeps at least its current height
		int contentHeight = barItem.measure(maxWidth, maxWidth, maxHeight);
		if(contentHeight < barHeight) contentHeight = barHeight;
		
		MenuItem leftCommand = this.leftCommand;
		MenuItem rightCommand = this.rightCommand;
		
		// The bar is taller than the item, so the item is aligned inside it. Example: bar 30, item
		// 20, centred gives offsetY 5. The commands stay at the top.
		if(contentHeight > barItem.height)
		{
			//set vertical alignment of text item
			if(barItem.isVCentered())
				barItem.offsetY = (contentHeight - barItem.height) / 2;
			else if(barItem.isVBottom())
				barItem.offsetY = contentHeight - barItem.height;
			
			//bar height is set to text height
			leftCommand.offsetY = 0;
			rightCommand.offsetY = 0;
		}
		else
		{
			//height is set to command height
			barItem.offsetY = 0;
			//set vertical alignment of left and right commands
			if(leftCommand.isVCentered())
				leftCommand.offsetY = (contentHeight - leftCommand.height) >> 1;
			else if(leftCommand.isVBottom())
				leftCommand.offsetY = contentHeight - leftCommand.height;
			else
				leftCommand.offsetY = 0;
	
			if(rightCommand.isVCentered())
				rightCommand.offsetY = (contentHeight - rightCommand.height) >> 1;
			else if(rightCommand.isVBottom())
				rightCommand.offsetY = contentHeight - rightCommand.height;
			else
				rightCommand.offsetY = 0;
		}
		
		// The next call reads this value as its minimum height.
		this.barHeight = contentHeight;
		
		
		//Set Bar title's horizontal alignment
		if(barItem.isHCentered())
		{
			barItem.offsetX = (maxWidth - barItem.width) / 2;
		}
		else if(barItem.isHRight())
		{	
			barItem.offsetX = maxWidth - barItem.width;
		}
		else
			barItem.offsetX = 0;
	}
	
	/**
	 * The content's clip is limited to its own width, from nx to nx + width.
	 */
	protected void paintContent(final int x, final int y, final int clipLeft, final int clipRight, final Graphics g)
	{
		super.paintContent(x, y, clipLeft, clipRight, g);
		
		Item content = this.content;
		
		//title
		int nx = x + content.offsetX;
		content.render(nx, y + content.offsetY, nx, nx+content.width, g);
	}

	/**
	 * The content is updated after the bar, on the same clip region.
	 */
	public void update(long absTime, ClipRegion clip)
	{
		super.update(absTime, clip);
		content.update(absTime, clip);
	}
	
	/**
	 * True only when beyond is strictly below limit.
	 */
	protected boolean isBeyond(int beyond)
	{
		return beyond < limit;
	}
	

	/**
	 * Content gets the event first, only when the bar is active and the content's typeCode is
	 * nonzero. The bar's own handling runs only if the content did not handle it.
	 */
	protected boolean pointerPressed(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.typeCode != 0)
			handled = content.pointerPressed(x, y);

		return handled || super.pointerPressed(x, y);
	}

	protected boolean pointerReleased(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.typeCode != 0)
			handled = content.pointerReleased(x, y);

		return handled || super.pointerReleased(x, y);
	}
	
	protected boolean pointerDragged(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
	
		if(!inactive && content.typeCode != 0)
			handled = content.pointerDragged(x, y);

		return handled || super.pointerDragged(x, y);
	}
	
	/**
	 * modifier and key are shifted by the content's offsets before being passed to the content.
	 */
	protected boolean handleInput(final int modifier, final int key, ClipRegion clip)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.typeCode != 0)
			handled =  content.handleInput(modifier - content.offsetX, key - content.offsetY, clip);

		return handled || super.handleInput(modifier, key, clip);
	}
	
	/**
	 * Here the coordinates are made relative to the content. pointerPressed, pointerReleased and
	 * pointerDragged pass them unchanged.
	 */
	protected boolean pointerHeld(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.typeCode != 0)
		handled = content.pointerHeld(x - content.offsetX, y - content.offsetY);
		
		return handled || super.pointerHeld(x, y);
	}

	protected boolean pointerMoved(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.typeCode != 0)
			handled = content.pointerMoved(x - content.offsetX, y - content.offsetY);
		
		return handled || super.pointerMoved(x, y);
	}	
}
