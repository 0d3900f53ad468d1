/*
 * Draws a fixed-size rounded tile holding an image, a bold title and wrapped text. The image is
 * requested asynchronously from paintContent the first time it paints with no image. The result
 * comes back through onImageLoaded, which stores it and calls invalidate so the tile is drawn
 * again. The pressed flag, set by traverse and cleared by updateContent, picks the border color.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileItem extends CustomItem implements ImageCallback
{
	/**
	 * true after the first traverse call, until updateContent clears it.
	 */
	private boolean pressed = false;
    private String title = "";
    private int width = 1;
    private int height = 1;
    private String imagePath = "";
    private Image image = null;
    /**
     * Cleared on the first paint that has no image, so each tile sends at most one request.
     */
    private boolean loadPending = true;
	/**
	 * scaledImage and cachedImage are cleared each time a new image arrives.
	 */
	private Image scaledImage = null;
	private Image cachedImage = null;
	private String text;

    public TileItem(int itemWidth, int itemHeight, String path, String itemTitle, String itemText)
    {
        super(null);
        title = "";
        width = 1;
        height = 1;
        imagePath = "";
        image = null;
        loadPending = true;
		scaledImage = null;
		cachedImage = null;
        title = itemTitle;
        width = itemWidth;
        height = itemHeight;
        imagePath = path;
        setText(itemText);
    }

    protected String getTypeName()
    {
        return "mycustomitem";
    }

    public void setText(String text)
    {
		this.text = text;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * The size is fixed at construction, and the proposed other dimension is ignored.
     */
    public int measureWidth(int height)
    {
        return getWidth();
    }

    public int measureHeight(int width)
    {
        return getHeight();
    }

    /**
     * Returns true on the first call and false on every call after it, until updateContent clears
     * pressed.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int visRect_inout[])
    {
        if(pressed)
			return false;
		else{
	    	pressed = true;
	    	return true;
		}
    }

    protected void updateContent()
    {
		pressed = false;
    }

    protected void paintContent(Graphics g, int w, int h)
    {
			// Draws black, then a rounded rect with radius 8 in the state color, then a
			// fixed-color rounded rect inset by 1 pixel, so the state color shows as a 1-pixel
			// border.
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			if(pressed)
				g.setColor(Theme.backgroundColor);
			else
				g.setColor(Theme.textColor);
			g.fillRoundRect(0, 0, w, h, 8, 8);
			g.setColor(4343106);
			g.fillRoundRect(1, 1, w - 2, h - 2, 8, 8);
			if(image != null){
	            try
	            {
				    // If drawing fails, a white strip 10 pixels wide is painted where the image
				    // would be.
				    g.drawImage(image, 1, 1, 0);
	            }
	            catch (Exception e)
	            {
	                g.setColor(0xffffff);
	                g.fillRect(1, 1, 10, h - 2);
	            }
			} else if(loadPending)
	        {
	            // request the tile image only once
	            loadPending = false;
	            // The request uses id 2, and its result arrives through onImageLoaded.
	            PageLoader.loadAsync((new StringBuffer()).append("http://apps.tiles.example").append(imagePath).toString(),this, 2);
	        }

	        // The title and text both start at x 62. The title gets w - 60 pixels of width and the
	        // text gets w - 42, and the text begins just below one line of the bold style.
	        TextWrapper.drawWrapped(g, 62, 3, (w - 40) - 20, 4 + Theme.boldTahomaStyle.getHeight(), title, Theme.boldTahomaStyle);
	        TextWrapper.drawWrapped(g, 62, 6 + Theme.boldTahomaStyle.getHeight(), (w - 40) - 2, h - 2, text, Theme.plainTahomaStyle);
    }

    protected void onKeyReleased(int keyCode)
    {
        getGameAction(keyCode);
    }

    protected void onKeyPressed(int keyCode)
    {
        if(getGameAction(keyCode) == Canvas.FIRE);
    }

    public void onDataLoaded(String content)
    {
    }

    public void onImageLoaded(Image loadedImage, int requestId)
    {
    	// A null result is ignored. Since loadPending is already false, the tile then never
    	// requests the image again.
    	if(loadedImage != null){
    		this.image = loadedImage;
			scaledImage = null;
			cachedImage = null;
	        invalidate();
    	}
    }
}
