package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* A Checkbox/Radiobutton which is also a text item.
*/
public class CheckableItem extends IconItem
{
	/**
	 * Shared by all instances. They are drawn once, in the color of the first item that needs
	 * them.
	 */
	private static Image radioSelectedIcon;
	private static Image radioUnselectedIcon;

	private static Image checkSelectedIcon;
	private static Image checkUnselectedIcon;

	private Image selectedIcon;
	private Image unselectedIcon;
	
	public boolean selected;
	private int iconColor;
	private int kind;

	public boolean hasIcon;

	/**
	 * When set, selecting the item also runs its default command.
	 */
	public boolean hasAction;

	private boolean isCheckbox;

	private boolean selectedIconNone;
	private boolean unselectedIconNone;

	private int textIndent;
	
	private int iconOffsetY;
	private int textOffsetY;

	private Image currentIcon;

	/**
	* Creates the item.
	* @param kind - Choice type: EXCLUSIVE radio, MULTIPLE checkbox, IMPLICIT list item, else popup
	* @param style - style set of the item
	*/
	public CheckableItem(String text, Image icon, int kind, StyleSet style)
	{
		super(text, icon, style);
			this.kind = kind;
			hasIcon = (kind == Choice.EXCLUSIVE) || (kind == Choice.MULTIPLE);
			isCheckbox = (kind == Choice.MULTIPLE);
		this.appearanceMode = 3;
	}
	
	protected String getTagName()
	{
		if(kind == Choice.EXCLUSIVE)//Radiobutton
			return "radiobox";
		else if(kind == Choice.MULTIPLE)//Checkbox
			return "checkbox";
		else if(kind == Choice.IMPLICIT)
			return "listitem";
		return "popup";
	}

	/**
	 * Without an icon, this is plain text layout. Otherwise the text wraps in the width left after
	 * the icon. Example: icons 12 wide and horizontalGap 4 give textIndent 16.
	 */
	protected void layout(int width, int wrapwid, int maxHeight)
	{
		if(!hasIcon)
		{
			layoutBase(width, wrapwid, maxHeight);
			return;
		}
		if(selectedIcon == null && !selectedIconNone)
				selectedIcon = getSelectedIcon();
		if(unselectedIcon == null && !unselectedIconNone)
			unselectedIcon = getUnselectedIcon();

		int iconWidth = (selectedIcon == null) ? 0 : selectedIcon.getWidth();
		if(!unselectedIconNone)
			iconWidth = (unselectedIcon.getWidth() > iconWidth) ? unselectedIcon.getWidth() : iconWidth;
		textIndent = iconWidth + horizontalGap;

		int height = (selectedIcon == null) ? 0 : selectedIcon.getHeight();
		if(!unselectedIconNone)
			height = (unselectedIcon.getHeight() > height) ? unselectedIcon.getHeight() : height;

		//layout text as in wrapped form by reducing the width by icon width
		layoutBase(width - textIndent, wrapwid - textIndent, maxHeight);
		contentWidth += textIndent;

		// When the icon is taller, textOffsetY shifts the text: paintContent adds it to the text's
		// y. iconOffsetY shifts the icon. Both TOP and BOTTOM bits (0x30) set means centred.
		if(contentHeight < height)//center icon or textitem vertically
		{
			iconOffsetY = 0;
			if((flags & 0x30) == 0x30)
				textOffsetY = (height - contentHeight)/2;
			else if((flags & Graphics.BOTTOM) == Graphics.BOTTOM)
				textOffsetY = height - contentHeight;
			else
				textOffsetY = 0;
			contentHeight = height;//Height is adjusted for the icon's height
		}
		else //center icon of textitem vertically
		{
			if((flags & 0x30) == 0x30)
				iconOffsetY = (contentHeight - height)/2;
			else if((flags & Graphics.BOTTOM) == Graphics.BOTTOM)
				iconOffsetY = contentHeight - height;
			else
				iconOffsetY = 0;
			textOffsetY = 0;
		}

		// The icon is chosen again at every measure, so it matches the current selected state.
		if(selected)
			currentIcon = selectedIcon;
		else
			currentIcon = unselectedIcon;
	}

	protected void layoutBase(int width, int wrapwid, int maxHeight)
	{
		super.layout(width, wrapwid, maxHeight);
	}

	private Image getSelectedIcon()
	{
		if(isCheckbox)
		{
			// 12 by 12 double box. The selected form adds both diagonals.
			if(checkSelectedIcon == null)
			{
				checkSelectedIcon = Image.createImage(12, 12);
				Graphics g = checkSelectedIcon.getGraphics();
				//box with a cross
				g.setColor(iconColor);
				g.drawRect(0, 0, 11, 11);
				g.drawRect(1, 1, 9, 9);
				g.drawLine(0, 0, 11, 11);
				g.drawLine(11, 0, 0, 11);
			}
			return checkSelectedIcon;
		}
		else
		{
			if(radioSelectedIcon == null)
			{
				// 11 by 11: a filled square, a white disc, and a dot for the selected state.
				radioSelectedIcon = Image.createImage(11, 11);
				Graphics g = radioSelectedIcon.getGraphics();
				//Ring
				g.setColor(iconColor);
				g.fillRect(0, 0, 12, 12);
				g.setColor(0xffffff);
				g.fillArc(1, 1, 9, 9, 0, 360);
				g.setColor(iconColor);
				g.fillArc(3, 3, 5, 5, 0, 360);
			}
			return radioSelectedIcon;
		}
	}


	private Image getUnselectedIcon()
	{
		if(isCheckbox)
		{
			if(checkUnselectedIcon == null)
			{
				checkUnselectedIcon = Image.createImage(12, 12);
				Graphics g = checkUnselectedIcon.getGraphics();
				g.setColor(iconColor);
				g.drawRect(0, 0, 11, 11);
				g.drawRect(1, 1, 9, 9);
			}
			return checkUnselectedIcon;
		}
		else
		{
			if(radioUnselectedIcon == null)
			{
				radioUnselectedIcon = Image.createImage(11, 11);
				Graphics g = radioUnselectedIcon.getGraphics();
				g.setColor(iconColor);
				g.fillRect(0, 0, 12, 12);
				g.setColor(0xffffff);
				g.fillArc(1, 1, 9, 9, 0, 360);
			}
			return radioUnselectedIcon;
		}
	}


	/**
	 * The icon is drawn at x. The text and its left clip move right by textIndent.
	 */
	public void paintContent(int x, int y, int clipLeft, int clipRight, Graphics g)
	{
		if(hasIcon)
		{
			int ix = x;
			int iy = y + iconOffsetY;
			x += textIndent;
			clipLeft += textIndent;

			if(currentIcon != null)
			{
				g.drawImage(currentIcon, ix, iy, Graphics.TOP | Graphics.LEFT);
			}
			y += textOffsetY;
		}
		paintBase(x, y, clipLeft, clipRight, g);
	}
	
	protected void paintBase(int x, int y, int clipLeft, int clipRight, Graphics g)
	{
		super.paintContent(x, y, clipLeft, clipRight, g);
	}
	

	/**
	* Applies UI attributes of the given style, including the radio button icons.
	*
	* @param os - style to apply.
	*/
	public void applyAttributes(StyleSet style)
	{
		// Custom icons apply only to radio buttons (EXCLUSIVE). A missing value falls back to the
		// parent's style; "none" hides the icon.
		super.applyAttributes(style);
		
		StyleSet parentStyle = null;
		if(hasIcon)
		{
			if(parent != null)
			{
				parentStyle = parent.style;
			}
			//OnSelect Icon 
			if(kind == Choice.EXCLUSIVE)
			{
				String iconName;
				iconName = style.getString(11);
				if((iconName == null) && (parentStyle != null))//INHERITED STYLES
				{
					iconName = parentStyle.getString(11);
				}
				if("none".equals(iconName))
						selectedIconNone = true;
				else
				{
					loadIcon(iconName, false);
				}
			}
			//OffSelect Icon 
			if(kind == Choice.EXCLUSIVE)
			{
				String iconName;
				iconName = style.getString(12);
				if((iconName == null) && (parentStyle != null))//INHERITED STYLES
				{
					iconName = parentStyle.getString(12);
				}
				if("none".equals(iconName))
					unselectedIconNone = true;
				else
				{
					loadIcon(iconName, true);
				}
			}

			iconColor = style.getColor();
		} //if hasIcon

	}

	private void loadIcon(String iconName, boolean unselected)
	{
		// A null name keeps the current icon.
		if(iconName == null)
			return ;
		try
		{
			if(unselected)
				unselectedIcon = AppContext.loadImage(iconName, this, true);
			else
				selectedIcon = AppContext.loadImage(iconName, this, true);
		}
		catch(IOException ie){}
	}
	
	
	/**
	* Sets the checked state and the matching icon.
	*/
	public void setSelected(boolean selected)
	{
		// No-op when unchanged. The icon swap shows on the next paint without marking the layout
		// dirty.
		if(selected == this.selected)
			return ;
		this.selected = selected;
		if(selected)
			currentIcon = selectedIcon;
		else
			currentIcon = unselectedIcon;
	}

	public void toggle()
	{
		setSelected(!selected);
	}

	/**
	 * The group handles this item's commands.
	 */
	public void setOwner(RadioGroup owner)
	{
		commandHandler = owner;
	}

	/**
	 * command is the other of a pair of commands, shown when the state flips; it is taken off the
	 * item until then.
	 */
	public void setAlternateCommand(Command2 command)
	{
		removeCommand(command);
	}

	public void performAction()
	{
		BaseScreen screen = getScreen();
		if(screen != null && defaultCommand != null)
			screen.dispatchCommand(defaultCommand);
	}
}
