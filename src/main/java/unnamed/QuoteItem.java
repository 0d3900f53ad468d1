/*
 * Draws one index quote tile whose company code is chosen by the sensex flag, and keeps its last
 * quote in static Theme fields shared by all tiles. The constructor either starts a fetch, at most
 * once per 30 seconds per code, or copies the cached Theme quote, then starts a
 * MarketHoursWatcher2 thread. The fetcher gets this tile as its listener. setData formats the
 * quote, updates the tile and Theme, drops the cached images and reports the last-update time to
 * the ResultHolder. paintContent shows a green placeholder until a label exists, then renders and
 * caches one image per pressed state, in a layout chosen by screen height.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class QuoteItem extends CustomItem implements DataListener{

    /**
     * Set by the first traverse call and cleared by updateContent; it picks which cached image is
     * drawn, normal or selected, and the frame colour.
     */
    private boolean pressed = false;

    private String symbol =  null;

    private int index;

    public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	private int width = 1;
    private int height = 1;
    public static boolean  SENSEX = true;
    public static boolean NIFTY = false;
	/**
	 * One of two fixed codes set in the constructor; setData compares it against the same two
	 * literals to decide which Theme slots to update.
	 */
	public String companyCode = "";
	private ResultHolder resultListener;
	private Image normalImage = null;
	private Image selectedImage = null;
	private boolean highlighted;
	private TextRenderer renderer;
	private String label = null;
	private String value =  null;
	private String percent =  null;
	private boolean ignoreRelease = false;

	public QuoteItem(int width,String symbol,TextRenderer renderer,
			boolean sensex,ResultHolder listener,int index) {
		super(null);
		this.resultListener = listener;
		this.setSymbol(symbol);
		this.width = width;
		// Default height is 40 px; above a 320 px screen it becomes five lines of symbolFont, for
		// example 90 px with an 18 px font.
		this.height =  40;
		if(SplashScreen.screenHeight > 320){
			 this.height =  Theme.symbolFont.getHeight() * 5;
		}
		if(sensex){
			this.companyCode = "17023928";
		}else{
			this.companyCode = "17023929";
		}
		this.setRenderer(renderer);
		this.setIndex(index);
		this.setHeight(height);
		// Each quote is refetched at most once per 30 s across all instances. The Sensex tile
		// uses Theme.bseFetchedAt and the other uses Theme.nseFetchedAt; within that window the
		// cached Theme arrays are shown instead.
		if(Theme.bseFetchedAt + (30 * 1000) < System.currentTimeMillis() && sensex){
			// The timestamp is set before the fetch starts, so tiles built while that request is
			// still pending take the cached branch.
			Theme.bseFetchedAt = System.currentTimeMillis();
			fetchQuote();
		}else if(Theme.nseFetchedAt + (30 * 1000) < System.currentTimeMillis() && !sensex){
			Theme.nseFetchedAt = System.currentTimeMillis();
		    fetchQuote();
		}else{
			 if(sensex){
				 // On this path Theme.bseQuote must already hold three strings from an earlier
				 // setData; on the fetch paths label stays null until setData runs, and
				 // paintContent draws the placeholder meanwhile.
				 this.setLabel(Theme.bseQuote[0]);
				 this.setValue(Theme.bseQuote[1]);
				 this.setPercent(Theme.bseQuote[2]);
				 setHighlighted(Theme.bseRising);
			 }else {
				 this.setLabel(Theme.nseQuote[0]);
				 this.setValue(Theme.nseQuote[1]);
				 this.setPercent(Theme.nseQuote[2]);
				 setHighlighted(Theme.nseRising);
			 }
		}
		// Runs for every constructed tile whichever branch above was taken, so each instance
		// starts its own watcher thread.
		startRefreshTask();
	}

	private void fetchQuote() {
		// The current time in the query makes each request URL differ from the previous one.
		String timeStamp = Long.toString(System.currentTimeMillis());
		QuoteFetcher fetcher = new QuoteFetcher("http://money.rediff.com/money1/current_status.php?companylist="+this.companyCode+"&xml_flag=true&" + timeStamp,this);
         fetcher.execute();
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

	public Image getSelectedImage() {
		return selectedImage;
	}

	public void setSelectedImage(Image selectedImage) {
		this.selectedImage = selectedImage;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setRenderer(TextRenderer renderer) {
		this.renderer = renderer;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

  /**
   * The offered height is ignored; the preferred size is the fixed width and height set at
   * construction.
   */
  public int measureWidth(int height) {
       return getWidth();
    }

    public int measureHeight(int width) {
        return getHeight();
    }

    /**
     * Returns true only on the first call after updateContent; while pressed stays set, later
     * calls return false.
     */
    protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
           if (pressed) {
             return false;
        }
        pressed = true;
        return true;
    }
    protected void updateContent() {
        pressed = false;
    }

    public void setHeight(int h) {
    	this.height = h;
    }

    protected void paintContent(Graphics g, int w, int h) {
        // No label means no quote has arrived yet, so only a frame and a green fill are drawn, and
        // nothing is cached.
        if(this.getLabel() == null){
        	  g.setColor(0x000000);
          g.fillRect(0, 0, w, h);
      //paint the  item background
            if (pressed) {
               g.setColor(Theme.backgroundColor);
            } else {
            	 g.setColor(Theme.textColor);
            }
            g.fillRoundRect(0, 0, w, h,8,8);
            g.setColor(0x25b427);
        g.fillRoundRect(2, 2, w-4,h-4,8,8);
        }else{
		  // Screens up to 320 px use the Tahoma styles and a divider fixed at x = 20; taller
		  // screens use symbolFont and a divider placed one largeBoldFont line height plus 8 px
		  // from the left.
		  if(SplashScreen.screenHeight < 321){
			  int x= 0;
			  int y= 0;
			  Graphics imageGraphics = null;
			  // Once both state images exist they are reused until they are set to null, as
			  // setData does; before that, each paint rebuilds the image for the current pressed
			  // state only.
			  if(getNormalImage() != null && getSelectedImage() != null){
				  if (!pressed) {
					    g.drawImage(getNormalImage(), 0, 0, 0);
					}else{
					  	g.drawImage(getSelectedImage(), 0, 0, 0);
					}
			  }else{
				if (!pressed) {
		            setNormalImage(Image.createImage(w, h));
		            imageGraphics = getNormalImage().getGraphics();
				} else {
					setSelectedImage(Image.createImage(w, h));
		            imageGraphics = getSelectedImage().getGraphics();
				}
				imageGraphics.setColor(0x000000);
				imageGraphics.fillRect(x, y, w, h);
				  if (pressed) {
						   imageGraphics.setColor(Theme.backgroundColor);
						} else {
							imageGraphics.setColor(Theme.textColor);
						}
					imageGraphics.fillRoundRect(x, y, w, h,8,8);
					if (isHighlighted()) {
						imageGraphics.setColor(0x25b427);
					}else{
						imageGraphics.setColor(0xe82030);
					}
					imageGraphics.fillRoundRect(x + 2, y + 2, w-4,h-4,8,8);

				 //paint the vartical line
					if (isHighlighted()) {
						imageGraphics.setColor(0x13f414);
					}else{
						imageGraphics.setColor(0xfab4c9);
					}
					imageGraphics.setStrokeStyle(Graphics.SOLID);

					 imageGraphics.drawLine(x + 20,y +2,x +20,y  + h - 4);

					//paint the Value
					int longest = Theme.plainTahomaStyle.stringWidth("0000000");
					if(longest < Theme.plainTahomaStyle.stringWidth(this.getPercent())){
					    longest = Theme.plainTahomaStyle.stringWidth(this.getPercent());
					}
					// Value is centred in the top half and percent in the bottom: with h = 40 and
					// a 12 px font, value y = (20 - 4) / 2 - 6 + 6 = 8 and percent y = 20 + 8 - 6
					// + 1 = 23.
					Theme.plainTahomaStyle.drawString(imageGraphics,this.getValue(),x + w - longest,y + ((h/2) -4)/2 - Theme.plainTahomaStyle.getHeight()/2 + 6);
					Theme.plainTahomaStyle.drawString(imageGraphics,this.getPercent() + "%",x + w - longest,y + (h/2) + ((h/2) -4)/2 - Theme.plainTahomaStyle.getHeight()/2 + 1);
					// A vertical divider 8 px left of the right column and a horizontal line at
					// h/2 split that column into value and percent cells.
					imageGraphics.drawLine(x +w - longest - 8,y +2,x +w - longest - 8,y  + h - 3);
					imageGraphics.drawLine(x +w - longest - 8,y  + h/2,x +w - 3,y  + h/2);

					// The symbol is drawn into its own image, filled with the tile's green or red,
					// so the rotated copy carries a matching background.
					Image symbolStringImage =Image.createImage(Theme.boldTahomaStyle.stringWidth(symbol), Theme.boldTahomaStyle.getHeight());
					Graphics symbolGraphics = symbolStringImage.getGraphics();

					if (isHighlighted()) {
						symbolGraphics.setColor(0x25b427);
					}else{
						symbolGraphics.setColor(0xe82030);
					}
					symbolGraphics.fillRect(0, 0, symbolStringImage.getWidth(), symbolStringImage.getHeight());
					Theme.boldTahomaStyle.drawString(symbolGraphics,this.getSymbol(),0,0);
					// A 270 degree rotation swaps width and height, so getHeight now measures the
					// symbol's text width, and the line below centres it vertically at x = 7.
					symbolStringImage  =  Image.createImage(symbolStringImage, 0, 0, symbolStringImage.getWidth(), symbolStringImage.getHeight(), Sprite.TRANS_ROT270);
					imageGraphics.drawImage(symbolStringImage, x + 7,  y  + h/2 - symbolStringImage.getHeight()/2 - 2, 0);

					imageGraphics.setColor(0xeeeeee);
					imageGraphics.setFont(Theme.largeBoldFont);
					// The label, which holds the last traded price, is centred over the whole tile
					// and drawn on top of the other parts.
					imageGraphics.drawString(this.getLabel(),w/2 - Theme.largeBoldFont.stringWidth(this.getLabel())/2,h/2    - Theme.largeBoldFont.getHeight()/2,0);

					  if (!pressed) {
					     g.drawImage(getNormalImage(), x, y, 0);
					}else{
					     g.drawImage(getSelectedImage(), x, y, 0);
                       }
			  }
		  }else{
		          	int x= 0;
		  			int y= 0;
		  			Graphics imageGraphics = null;
		  			  if(getNormalImage() != null && getSelectedImage() != null){
		  				  if (!pressed) {
		  					    g.drawImage(getNormalImage(), x, y, 0);
		  					}else{
		  					  	g.drawImage(getSelectedImage(), x, y, 0);
		  					}
		  			  }else{
		  				if (!pressed) {
		  		            setNormalImage(Image.createImage(w, h));
		  		            imageGraphics = getNormalImage().getGraphics();
		  				} else {
		  					setSelectedImage(Image.createImage(w, h));
		  		            imageGraphics = getSelectedImage().getGraphics();
		  				}
		  				imageGraphics.setColor(0x000000);
		  				imageGraphics.fillRect(x, y, w, h);
		  				  if (pressed) {
		  						   imageGraphics.setColor(Theme.backgroundColor);
		  						} else {
		  							imageGraphics.setColor(Theme.textColor);
		  						}
		  					imageGraphics.fillRoundRect(x, y, w, h,8,8);
		  					if (isHighlighted()) {
		  						imageGraphics.setColor(0x25b427);
		  					}else{
		  						imageGraphics.setColor(0xe82030);
		  					}
		  					imageGraphics.fillRoundRect(x + 2, y + 2, w-4,h-4,8,8);

		  				 //paint the vartical line
		  					if (isHighlighted()) {
		  						imageGraphics.setColor(0x13f414);
		  					}else{
		  						imageGraphics.setColor(0xfab4c9);
		  					}
		  					imageGraphics.setStrokeStyle(Graphics.SOLID);

		  					 int fontHeight = Theme.largeBoldFont.getHeight();
		  					 imageGraphics.drawLine(x + fontHeight + 8 ,y +2,x + fontHeight +8,y  + h - 4);

		  					//paint the Value
		  					int longest = Theme.symbolFont.stringWidth("0000000");
		  					if(longest < Theme.symbolFont.stringWidth(this.getPercent())){
		  					    longest = Theme.symbolFont.stringWidth(this.getPercent());
		  					}

	  						// Unlike the small layout, colour and font are set on the Graphics
	  						// itself before the value and percent are drawn.
	  						imageGraphics.setColor(0xeeeeee);
	  				        imageGraphics.setFont(Theme.symbolFont);
		  					imageGraphics.drawString(this.getValue(),x + w - longest,y + ((h/2) -4)/2 - Theme.symbolFont.getHeight()/2 + 6,0);
		  					imageGraphics.drawString(this.getPercent() + "%",x + w - longest,y + (h/2) + ((h/2) -4)/2 - Theme.symbolFont.getHeight()/2 + 1,0);
		  					imageGraphics.drawLine(x +w - longest - 8,y +2,x +w - longest - 8,y  + h - 3);
		  					imageGraphics.drawLine(x +w - longest - 8,y  + h/2,x +w - 3,y  + h/2);

		  					Image symbolStringImage =Image.createImage(Theme.symbolBoldFont.stringWidth(symbol), Theme.symbolBoldFont.getHeight());
		  					Graphics symbolGraphics = symbolStringImage.getGraphics();

		  					if (isHighlighted()) {
		  						symbolGraphics.setColor(0x25b427);
		  					}else{
		  						symbolGraphics.setColor(0xe82030);
		  					}
		  					symbolGraphics.fillRect(0, 0, symbolStringImage.getWidth(), symbolStringImage.getHeight());
		  			    	symbolGraphics.setColor(0xeeeeee);
					        symbolGraphics.setFont(Theme.symbolBoldFont);
		  					symbolGraphics.drawString(this.getSymbol(),0,0,0);
		  					symbolStringImage  =  Image.createImage(symbolStringImage, 0, 0, symbolStringImage.getWidth(), symbolStringImage.getHeight(), Sprite.TRANS_ROT270);
		  					imageGraphics.drawImage(symbolStringImage, x + 7,  y  + h/2 - symbolStringImage.getHeight()/2 - 2, 0);

                            imageGraphics.setColor(0xeeeeee);
		  					imageGraphics.setFont(Theme.largeBoldFont);
		  					imageGraphics.drawString(this.getLabel(),x+( w/2 - Theme.largeBoldFont.stringWidth(this.getLabel())/2) , y   + (h/2  - Theme.largeBoldFont.getHeight()/2),0);
		  					  if (!pressed) {
		  					     g.drawImage(getNormalImage(), x, y, 0);
		  					}else{
		  					     g.drawImage(getSelectedImage(), x, y, 0);
                               }
		  				}

		  }
       }
    }

    /**
     * Expects element 0 to be QuoteData. A percent change starting with '-' is shown as-is.
     * Otherwise a zero change gets a "<>" prefix and a positive one gets "+". An empty percent
     * change would throw at charAt(0).
     */
    public void setData(Vector quotes) {
		String[] newLabels = new String[3];
    	if(quotes != null && quotes.size() >  0){
    	   QuoteData quote = (QuoteData)quotes.elementAt(0);
    	   if(quote.getPercentChange().charAt(0) == '-'){
    		   newLabels[0] = quote.getLastTradedPrice();
    		 	newLabels[1] = quote.getChange();
    			newLabels [2] = quote.getPercentChange();
    		}else{
    		 	newLabels[0] = quote.getLastTradedPrice();
	    		 // Here and in the rising test below, parseDouble throws NumberFormatException on
	    		 // a non-numeric change; the exception leaves the tile unchanged and skips
	    		 // invalidate.
	    		 if(Double.parseDouble(quote.getChange()) == 0) {
	    			newLabels [1] = "<>" + quote.getChange();
	    			newLabels [2] = "<>" + quote.getPercentChange();
	 			 }else{
		    		newLabels [1] = "+" + quote.getChange();
		    		newLabels [2] = "+" + quote.getPercentChange();
	    		}
    	    }
    		boolean rising = false;
    		// A one-element Vector holding the raw last-updated text is what the ResultHolder
    		// receives.
    		Vector updateTimes = new Vector();
    		// Green only when the change is strictly positive; zero or negative shows red.
    		if(Double.parseDouble(quote.getChange())> 0){
    			rising  = true;
    		}
			// A companyCode matching neither literal leaves the tile and Theme unchanged; only
			// invalidate runs.
			if(this.companyCode.equalsIgnoreCase("17023928")){
				this.setHighlighted(rising);
  		         this.setLabel(newLabels[0]);
    			this.setValue(newLabels[1]);
    			this.setPercent(newLabels[2]);
	            // Dropping both cached images makes the next paintContent render the new values.
	            this.setNormalImage(null);
				this.setSelectedImage(null);
				Theme.bseRising = rising;
				// Theme keeps this same array, so tiles built within the next 30 s copy these
				// strings instead of fetching.
				Theme.bseQuote = newLabels;
				Theme.bseLastUpdated = "Last Updated:" +  quote.getLastUpdated();
				updateTimes.addElement(quote.getLastUpdated());
				// An index of -99 updates the tile and Theme but sends nothing to the
				// ResultHolder.
				if(this.getIndex() != -99){
					resultListener.setItems(updateTimes);
			    }
		    }else if(this.companyCode.equalsIgnoreCase("17023929")){
		      this.setHighlighted(rising);
		      this.setLabel(newLabels[0]);
			  this.setValue(newLabels[1]);
			  this.setPercent(newLabels[2]);
			  this.setNormalImage(null);
			  this.setSelectedImage(null);
			  Theme.nseQuote = newLabels;
			  Theme.nseRising = rising;
			  Theme.nseLastUpdated = "Last Updated:" + quote.getLastUpdated();
			  updateTimes.addElement(quote.getLastUpdated());
			  if(this.getIndex() != -99){
			   resultListener.setItems(updateTimes);
			  }
		    }
        }
    	// Runs even for a null or empty quote list, which changes nothing else.
    	this.invalidate();
    }

    public void startRefreshTask() {
    	long startTime = System.currentTimeMillis();
    	// The watcher receives the start time and a Calendar in the GMT+5:30 zone.
    	TimeZone tz= TimeZone.getTimeZone("GMT+5:30");
    	Calendar cal = Calendar.getInstance(tz);
    	MarketHoursWatcher2 watcher = new MarketHoursWatcher2(this ,cal,startTime,resultListener);
    	new Thread(watcher).start();
    }
    protected void onKeyReleased(int keyCode) {
    	// FIRE passes this tile's index to the midlet.
    	if(this.getGameAction(keyCode) == Canvas.FIRE){
    		  StockMidlet.midlet.keyReleased(this.getIndex());
    	}
    }

    protected void onPointerDraggedAt(int x,int y) {
		super.onPointerDraggedAt(x, y);
		// A drag marks the gesture as handled, so its release is swallowed once instead of
		// triggering selection.
		ignoreRelease = true;
    }

	protected void onPointerReleasedAt(int x, int y) {
		super.onPointerReleasedAt(x, y);
		if(!ignoreRelease){
			StockMidlet.midlet.keyReleased(this.getIndex());
		}else{
			// Clearing the flag here limits the swallowing to one release, so the next plain tap
			// selects again.
			ignoreRelease = false;
		}
	}

	/**
	 * Fetches at once for the given tile, without the 30 s check the constructor applies.
	 */
	static void refreshQuote(QuoteItem tile) {
		tile.fetchQuote();
	}
}
