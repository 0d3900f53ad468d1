/*
 * A CustomItem that shows one line of text on a background colour, aligned left, centre or right,
 * and drawn with either a TextRenderer or a Font. paintContent draws each state once into an
 * offscreen image and reuses the normal and pressed images after that. setText and resetImages
 * drop both cached images so that the next paint redraws them. traverse marks the item pressed
 * when it first takes focus, updateContent clears that flag, and releasing FIRE passes the item's
 * key code to StockMidlet.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem extends CustomItem {
	private boolean pressed = false;
	//dimensions of this LabelItem
    private int width = 1;
    private int height = 1;
    private int keyCode;
    //text of this LabelItem
    private String text;
    //whether the text should be aligned to left or center
    public static boolean ALIGN_LEFT_FLAG=true;
    public static boolean ALIGN_CENTER_FLAG=false;
    
    /**
     * Any alignment other than ALIGN_CENTER or ALIGN_RIGHT, including ALIGN_NONE, draws the text
     * at offset 2.
     */
    public static int ALIGN_NONE=0,ALIGN_CENTER=1,ALIGN_RIGHT=2; 
    private int alignment=0;
    //background color of the textItem
    private int backgroundColor;
    
    private Font font;
    private TextRenderer renderer;
    
    private Image normalImage=null;
    
	private Image pressedImage=null;
	
    /**
     * The renderer constructor leaves font null, so paintContent takes the renderer branch. The
     * Font constructor leaves renderer null and takes the Font branch.
     */
    public LabelItem(String text,int width,int backgroundColor,TextRenderer renderer,int alignment,int keyCode){
    	super(null);
    	// The height is the text height plus 6 pixels, which leaves room for the text drawn at
    	// y=4.
    	this.height=renderer.getHeight()+6;
    	this.setRenderer(renderer);
    	this.width=width;
    	this.setText(text);
    	this.setKeyCode(keyCode);
    	this.setBackgroundColor(backgroundColor);
    	this.setAlignment(alignment);
    }
    
    public LabelItem(String text,int width,int backgroundColor,Font font,int alignment,int keyCode){
    	super(null);
    	this.height=font.getHeight()+6;
    	this.setFont(font);
    	this.setText(text);
    	this.width=width;
    	this.setKeyCode(keyCode);
    	this.setBackgroundColor(backgroundColor);
    	this.setAlignment(alignment);
    }
    
    private boolean imagesReady=false;
	
    public int getAlignment()
    {
    	return this.alignment;
    }
    
    public void setAlignment(int alignment)
    {
    	this.alignment=alignment;
    }
    
    public int getBackgroundColor()
    {
    	return this.backgroundColor;
    }
    
    public void setBackgroundColor(int backgroundColor)
    {
    	this.backgroundColor=backgroundColor;
    }
    
	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}    
	
    
	public TextRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(TextRenderer renderer) {
		this.renderer = renderer;
	}

	public void setKeyCode(int keyCode)
    {
        this.keyCode=keyCode;
    }

    
    public String getText()
    {
        return this.text;
    }
    
    
    /**
     * New text discards both cached images, so neither state keeps showing the old text. Unlike
     * resetImages, it does not call invalidate.
     */
    public void setText(String text)
    {
    	this.setNormalImage(null);
    	this.setPressedImage(null);
        this.text=text;
    }
    
    public void resetImages()
    {
    	this.setNormalImage(null);
    	this.setPressedImage(null);
    	this.invalidate();
    }
    
    protected String getTypeName()
    {
        return "mycustomitem";
    }
    
    
    public void setNormalImage(Image image)
    {
    	this.normalImage=image;
    }
    
    public void setPressedImage(Image image)
    {
    	this.pressedImage=image;
    }

    public int getWidth(){
        return this.width;
    }

    public int getHeight(){
        return this.height;
    }

    protected int measureWidth(int height){
        return getWidth();
    }

    protected int measureHeight(int width) {
        return getHeight();
    }
    
    /**
     * Returns true once, to take focus and mark the label pressed, and returns false after that so
     * that focus moves on. pressed stays set until updateContent runs.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
    {
    		if(!pressed)
    		{
    			pressed=true;
    			return true;
    		}
    		return false;
    }
    
    protected void updateContent()
    {
    	pressed=false;
    }

    /**
     * Null text draws a rounded box. When both cached images exist, the one for the current state
     * is copied. Otherwise the image for the current state is rendered and then copied. A cached
     * image keeps the w and h of the paint that created it.
     */
    protected void paintContent(Graphics g, int w, int h)
    {
    	if(this.getText()==null)
    	{
    		// Both states fill the box with black, and the colours set after the fill draw nothing
    		// more.
    		if(pressed) g.setColor(0);
	    	else g.setColor(0);
	    	g.fillRoundRect(0,0,w,h,8,8);
	    	if(pressed) g.setColor(0xFF0000);
	    	else g.setColor(0x0000FF);
    	}
    	else if(normalImage!=null && pressedImage!=null)
    	{
    		if(!pressed)
    		{
    			g.drawImage(normalImage,0,0,0);
    		}
    		else
    		{
    			g.drawImage(pressedImage,0,0,0);
    		}
    	}
    	else
    	{
    		Graphics imageGraphics=null;
    		
    		// the rendered label is cached separately for the normal and pressed state
    		if(!pressed)
    		{
    			normalImage=Image.createImage(w,h);
        		imageGraphics=normalImage.getGraphics();
    		}
    		else
    		{
    			pressedImage=Image.createImage(w,h);
        		imageGraphics=pressedImage.getGraphics();
    		}

    		imageGraphics.setColor(this.getBackgroundColor());
    		imageGraphics.fillRect(0,0,w,h);
    		// The offset starts at 2 pixels from the left edge, which gives left alignment.
    		int offset=2;
    		
    		if(this.getText() != null)
	    	{
	    		if(this.getFont()==null)
	    		{
		    		// ALIGN_CENTER centres: for w=100 and text width 40 the offset is 30. ALIGN_RIGHT
		    		// right-aligns with 2 pixels to spare: offset 58. Other values keep offset
		    		// 2.
		    		if(this.getAlignment()==ALIGN_CENTER)
		    			offset=w/2-this.getRenderer().stringWidth(this.getText())/2;
		    		else if(this.getAlignment()==ALIGN_RIGHT)
		    			offset=w-(this.getRenderer().stringWidth(this.getText())+2);
	    			this.getRenderer().drawString(imageGraphics, getText(), offset, 4);
	    		}
	    		else
	    		{
		    		if(this.getAlignment()==ALIGN_CENTER)
		    			offset=w/2-this.getFont().stringWidth(this.getText())/2;
		    		else if(this.getAlignment()==ALIGN_RIGHT)
		    			offset=w-(this.getFont().stringWidth(this.getText())+2);
		    		// In the Font branch the text is drawn in 0xEEEEEE. The renderer branch sets
		    		// no colour here.
		    		imageGraphics.setColor(0xEEEEEE);
		    		imageGraphics.setFont(this.getFont());
		    		imageGraphics.drawString(this.getText(),offset,4,0);
	    		}
	    	}
    		
	    	// The image rendered just above is copied, so later paints in this state take the
	    	// cached path.
	    	if(!pressed) g.drawImage(normalImage,0,0,0); else g.drawImage(pressedImage,0,0,0);
    	}
    }
    
    /**
     * FIRE hands the label's key code (e.g. -110 for the terms line) to the app.
     */
    protected void onKeyReleased(int keyCode)
    {
    	if(getGameAction(keyCode)==Canvas.FIRE) StockMidlet.midlet.keyReleased(this.keyCode);
    }
}
