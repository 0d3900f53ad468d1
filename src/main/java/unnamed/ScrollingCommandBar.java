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
	public ScrollingCommandBar(BaseScreen screen, StyleSet style) {
		super(screen,  style);
		content = new Item2(null, null, AppContext.selectedTabStyle);
	}

	/**
	 * Does nothing once the content is not an Item2.
	 */
	public void setTitle(String text, StyleSet styleSet)
	{
		if(content instanceof Item2)
			((Item2)content).setTextAndStyle(text, styleSet);
	}
	
	/**
	 * The parent is set before the style is applied. A null styleSet keeps the item's current
	 * style. markDirty forces a new layout.
	 */
	public void setItem(Item content, StyleSet styleSet)
	{
		this.content = content;
		content.parent = this;
		if(styleSet != null)
			content.applyAttributes(styleSet);
		invalidate();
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
	protected void layoutMenu(final int width, final int maxWidth, final int maxHeight)
	{
		super.layoutMenu(width, maxWidth, maxHeight);
		Scroller menu = this.scroller;

		if(menu.isVCentered())
			menu.itemY = barHeight + ((maxHeight - (barHeight + menu.height)) / 2);
		else if(menu.isVBottom())
			menu.itemY = barHeight + (maxHeight - (barHeight + menu.height));
		else
			menu.itemY = barHeight;
		
		if(menu.isHCentered())
			menu.itemX = (maxWidth - menu.width) / 2;
		else if(menu.isHRight())
			menu.itemX = maxWidth - menu.width;
		else
			menu.itemX = 0;
	}
	
	/**
	 * Lays out the content between the commands and sets barHeight to the taller of the content
	 * and the previous barHeight.
	 */
	protected void layout(final int width, final int maxWidth, final int maxHeight)
	{
		super.layout(width, maxWidth, maxHeight);
		
		Item barItem = this.content;
		int barHeight = this.barHeight;

		//measure bar content; the bar keeps at least its current height
		int contentHeight = barItem.measure(maxWidth, maxWidth, maxHeight);
		if(contentHeight < barHeight) contentHeight = barHeight;
		
		SubMenuItem leftCommand = this.leftCommand;
		SubMenuItem rightCommand = this.rightCommand;
		
		// The bar is taller than the item, so the item is aligned inside it. Example: bar 30, item
		// 20, centred gives offsetY 5. The commands stay at the top.
		if(contentHeight > barItem.height)
		{
			//set vertical alignment of text item
			if(barItem.isVCentered())
				barItem.itemY = (contentHeight - barItem.height) / 2;
			else if(barItem.isVBottom())
				barItem.itemY = contentHeight - barItem.height;
			
			//bar height is set to text height
			leftCommand.itemY = 0;
			rightCommand.itemY = 0;
		}
		else
		{
			//height is set to command height
			barItem.itemY = 0;
			//set vertical alignment of left and right commands
			if(leftCommand.isVCentered())
				leftCommand.itemY = (contentHeight - leftCommand.height) >> 1;
			else if(leftCommand.isVBottom())
				leftCommand.itemY = contentHeight - leftCommand.height;
			else
				leftCommand.itemY = 0;
	
			if(rightCommand.isVCentered())
				rightCommand.itemY = (contentHeight - rightCommand.height) >> 1;
			else if(rightCommand.isVBottom())
				rightCommand.itemY = contentHeight - rightCommand.height;
			else
				rightCommand.itemY = 0;
		}
		
		// The next call reads this value as its minimum height.
		this.barHeight = contentHeight;
		
		
		//Set Bar title's horizontal alignment
		if(barItem.isHCentered())
		{
			barItem.itemX = (maxWidth - barItem.width) / 2;
		}
		else if(barItem.isHRight())
		{	
			barItem.itemX = maxWidth - barItem.width;
		}
		else
			barItem.itemX = 0;
	}
	
	/**
	 * The content's clip is limited to its own width.
	 */
	protected void paintContent(final int x, final int y, final int clipLeft, final int clipRight, final Graphics g)
	{
		super.paintContent(x, y, clipLeft, clipRight, g);
		
		Item content = this.content;
		
		//title
		int contentLeft = x + content.itemX;
		content.paint(contentLeft, y + content.itemY, contentLeft, contentLeft+content.width, g);
	}

	/**
	 * The content is updated after the bar, on the same clip region.
	 */
	public void onTick(long absTime, ClipRegion clip)
	{
		super.onTick(absTime, clip);
		content.onTick(absTime, clip);
	}
	
	/**
	 * True only when beyond is strictly below limit.
	 */
	protected boolean isBeyond(int beyond)
	{
		return beyond < limit;
	}
	

	/**
	 * Content gets the event first, only when the bar is active and the content's appearanceMode is
	 * nonzero. The bar's own handling runs only if the content did not handle it.
	 */
	protected boolean handlePointerPressed(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.appearanceMode != 0)
			handled = content.handlePointerPressed(x - content.itemX, y - content.itemY);

		return handled || super.handlePointerPressed(x, y);
	}

	protected boolean handlePointerReleased(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.appearanceMode != 0)
			handled = content.handlePointerReleased(x - content.itemX, y - content.itemY);

		return handled || super.handlePointerReleased(x, y);
	}
	
	protected boolean handlePointerDragged(final int x, final int y)
	{
		Item content = this.content;
		boolean handled = false;
	
		if(!inactive && content.appearanceMode != 0)
			handled = content.handlePointerDragged(x - content.itemX, y - content.itemY);

		return handled || super.handlePointerDragged(x, y);
	}
	
	/**
	 * x and y are shifted by the content's offsets before being passed to the content.
	 */
	protected boolean hitTest(final int x, final int y, ClipRegion clip)
	{
		Item content = this.content;
		boolean handled = false;
		
		if(!inactive && content.appearanceMode != 0)
			handled =  content.hitTest(x - content.itemX, y - content.itemY, clip);

		return handled || super.hitTest(x, y, clip);
	}
	
}
