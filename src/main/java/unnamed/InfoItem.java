/*
 * Draws a full-width box of six strings in three rows, each row with a left and a right entry, and
 * forwards its activation to the midlet as a stored key code. Each pressed state is rendered once
 * into an off-screen image that later paints reuse, and setLines drops both images so the next
 * paint renders the new text. The height and the font depend on whether the screen is under 321
 * pixels high, and paintContent makes the same test, so the two stay matched. Fire-key releases
 * and undragged pointer releases call StockMidlet.midlet.keyReleased.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoItem extends CustomItem {
    
    private boolean pressed = false;
    private int width = 1;
    private int height = 1;
    private int keyCode;
    private Vector lines;
    private Font font;
    
    
    private Image normalImage = null;
     private Image pressedImage = null;
     
     
     private boolean ignoreRelease = false;   
 	
     /**
      * Height is 20 plus three font heights; with a 14-pixel font it is 62. The font field is only
      * set on screens 321 or more high, and only the paint branch for those screens reads it.
      */
     public InfoItem(Vector lines, int keyCode) {
         super(null);
         this.width = SplashScreen.screenWidth;
     	
         setLines(lines);
         
 		if (SplashScreen.screenHeight < 321) {
 	        height = 20+ Theme.boldTahomaStyle.getHeight()*3;
 		} else
 		{
 	        height = 20+ Theme.symbolBoldFont.getHeight()*3;	
 	        setFont(Theme.symbolBoldFont);
 		}
         setKeyCode(keyCode);
         
     }
    
    public Font getFont() {
 		return font;
 	}



 	public void setFont(Font font) {
 		this.font = font;
 	}



 	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}


	public Vector getLines() {
		return lines;
	}

	/**
	 * Rendering reads elements 0 to 5, so a non-null vector needs at least six strings.
	 */
	public void setLines(Vector lines) {
		this.lines = lines;
		// The cached images are dropped so that the next paint draws the new lines.
		setNormalImage(null);
		setPressedImage(null);
		invalidate();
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

	public Image getPressedImage() {
		return pressedImage;
	}

	public void setPressedImage(Image pressedImage) {
		this.pressedImage = pressedImage;
	}

	public int getItemWidth() {
      return width;
    }

    public int getItemHeight() {
      return height;
    }        
    
    public int measureWidth(int height) {
          return getItemWidth();
    }
    
    public int measureHeight(int width) {
	         return getItemHeight();
    }

	/**
	 * The first traversal marks the item pressed and returns true; later ones return false until
	 * updateContent clears the flag.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect) {
      if(pressed) return false;
      pressed = true;
       
      return true; 
	}

	protected void updateContent() {
	  pressed = false;
	}
	
	
	protected void paintContent(Graphics g, int w, int h) {
      // With no lines, a plain rounded box is drawn straight to the screen and nothing is cached.
      if (getLines() == null) {
          g.setColor(0);
          g.fillRect(0, 0, w, h);
          g.setColor(4343106);
          g.fillRoundRect(0, 0, w, h, 8, 8);
          g.setColor(0);
      }
      else if(getNormalImage()!=null && getPressedImage()!=null)
      {
    	  if(!pressed)g.drawImage(getNormalImage(), 0, 0, 0);
          else g.drawImage(getPressedImage(), 0, 0, 0);
      }
      else
      {
    	  int x = 0;
          int y= 0;
          Graphics ig;
          
          // Render into a cached image for the current pressed state
          if(!pressed){
        	  setNormalImage(Image.createImage(w, h));
        	  ig = getNormalImage().getGraphics();
          } else{
        	  setPressedImage(Image.createImage(w, h));
        	  ig = getPressedImage().getGraphics();
          }
          ig.setColor(0);
          ig.fillRect(x, y, w, h);
          ig.setColor(4343106);
          ig.fillRoundRect(x, y, w, h,8,8);
          ig.setColor(0);
     		
     		// Rows start at y 3, at 10 plus one font height and at 17 plus two, with separators at
     		// 7 plus one height and 12 plus two; for a 14-pixel font the rows are at 3, 24 and 45
     		// and the lines at 21 and 40.
     		if (SplashScreen.screenHeight < 321) {
     	        // Draw separators
     	        ig.drawLine(x, y + (6+Theme.boldTahomaStyle.getHeight()) + 1,
     	        		 x + w, y + (6+Theme.boldTahomaStyle.getHeight() + 1));
     	        
     	        ig.drawLine(x, y + (6+Theme.boldTahomaStyle.getHeight() * 2 + 6),
     	        		x + w , y + (6+Theme.boldTahomaStyle.getHeight() * 2 + 6));
     	        
     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(0), x + 4,
     	            y + 3);
     	        
     	        // Right-hand entries end 10 pixels from the right edge because their width is
     	        // subtracted from w minus 10; the left-hand entries start 4 pixels in.
     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(1), w - 10 - (Theme.boldTahomaStyle.stringWidth((String)getLines().elementAt(1))),
     	         y + 3);

     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(2), x  + 4,
     	            y + 10 + (Theme.boldTahomaStyle.getHeight()));
     	        
     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(3), w - 10 - (Theme.boldTahomaStyle.stringWidth((String)getLines().elementAt(3))),
     	        		y + 10 + (Theme.boldTahomaStyle.getHeight()));

     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(4), x  + 4,
     	            y + 17 + (Theme.boldTahomaStyle.getHeight() * 2));
     	        
     	        Theme.boldTahomaStyle.drawString(ig, (String)getLines().elementAt(5), w - 10 - (Theme.boldTahomaStyle.stringWidth((String)getLines().elementAt(5))),
     	        		y + 17 + (Theme.boldTahomaStyle.getHeight() * 2));

     	    } else
     	    {
     	        // Draw separators
     	        ig.drawLine(x, y + (6+getFont().getHeight()) + 1,
     	        		 x + w, y + (6+getFont().getHeight() + 1));
     	        
     	        ig.drawLine(x, y + (6+getFont().getHeight() * 2 + 6),
     	        		x + w , y + (6+getFont().getHeight() * 2 + 6));
     	        
     	        // On larger screens the text is drawn with the stored font set on the off-screen
     	        // graphics, rather than with the styled renderer used for small screens.
     	        ig.setColor(0xeeeeee);
     	        ig.setFont(getFont());
     	        ig.drawString((String)getLines().elementAt(0), x + 4,
     	            y + 3, 0);
     	        
     	        ig.drawString((String)getLines().elementAt(1), w - 10 - (getFont().stringWidth((String)getLines().elementAt(1))),
     	        		y + 3, 0);

     	        ig.drawString((String)getLines().elementAt(2), x  + 4,
     	            y + 10 + (getFont().getHeight()), 0);
     	        
     	       ig.drawString((String)getLines().elementAt(3), w - 10 - (getFont().stringWidth((String)getLines().elementAt(3))),
     	        		y + 10 + (getFont().getHeight()), 0);

     	        ig.drawString((String)getLines().elementAt(4), x  + 4,
     	            y + 17 + (getFont().getHeight() * 2), 0);
     	        
     	       ig.drawString((String)getLines().elementAt(5), w - 10 - (getFont().stringWidth((String)getLines().elementAt(5))),
     	        		y + 17 + (getFont().getHeight() * 2), 0);

     	    }
              
          // The freshly rendered image is then copied to the screen, so the first paint in each
          // state costs one full render.
          if(!pressed)g.drawImage(getNormalImage(), x, y, 0);
          else g.drawImage(getPressedImage(), x, y, 0);
      }
      
	}	
	
	 /**
	  * The stored keyCode is forwarded, not the one received, so the midlet sees this item's own
	  * code.
	  */
	 protected void onKeyReleased(int keyCode)  {
		 if (getGameAction(keyCode) == Canvas.FIRE) {
				StockMidlet.midlet.keyReleased(getKeyCode());
			}
	}

	protected void onPointerDraggedAt(int x, int y){
		super.onPointerDraggedAt(x, y);
		// Marks the gesture as a drag so its release does not fire.
		ignoreRelease=true;
			
	}
	
	/**
	 * A drag sets ignoreRelease, so the release ending that gesture only clears the flag, and the
	 * next tap fires again.
	 */
	protected void onPointerReleasedAt(int x, int y){
		super.onPointerReleasedAt(x, y);
		// A release fires the key unless the pointer was dragged, and in that case only the flag
		// is reset.
		if(!ignoreRelease){
				StockMidlet.midlet.keyReleased(getKeyCode());
			
		}else{
			ignoreRelease=false;
		}
			
	
	}
	
}
