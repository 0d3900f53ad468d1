/*
 * Shows a fixed-size image button that forwards its activation to the midlet as a stored key code.
 * Its size comes from the normal image, and paint picks the pressed or normal image from a flag
 * that traverse sets and updateContent clears. Fire-key releases and pointer releases both call
 * StockMidlet.midlet.keyReleased, but the release that ends a dragged pointer gesture is skipped.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageButton extends CustomItem {
    
    private boolean pressed = false;
    private int width = 1;
    private int height = 1;
    private Image normalImage;
    private Image pressedImage;
    
    private int keyCode;
    private boolean ignoreRelease = false;
    
	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	/**
	 * normalImage must be non-null, since its size is read at once. Example: a 320-high screen
	 * with a 40-high home-R icon places the button at y 280.
	 */
	public ImageButton(Image normalImage, Image pressedImage, int keyCode) {
        super(null);
        setKeyCode(keyCode);
        this.normalImage = normalImage;
        this.pressedImage = pressedImage;

      	width = this.normalImage.getWidth();
      	height = this.normalImage.getHeight();
      	
        setPosition(SplashScreen.screenHeight - ((Image)Theme.imageCache.get("home-R")).getHeight());
        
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
	 * The first call sets pressed and returns true; any later call returns false until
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
	
	
	/**
	 * Each image is centred in the w by h area; for w 60 and a 40-wide image, x is 10. Nothing is
	 * drawn unless both images exist.
	 */
	protected void paintContent(Graphics g, int w, int h) {
      if(normalImage!=null && pressedImage!=null)
      {
    	  if(pressed)g.drawImage(pressedImage, w/2 - pressedImage.getWidth()/2, h/2 - pressedImage.getHeight()/2, 0);
          else g.drawImage(normalImage, w/2 - normalImage.getWidth()/2, h/2 - normalImage.getHeight()/2, 0);
      }
	}	
	

	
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
	
	public void setPosition(int y)
	{
		super.setPosition(y);
	}
		
}
