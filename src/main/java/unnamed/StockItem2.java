package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * List cell for one stock symbol that starts its own quote request on construction and, once
 * setData has run, paints price, change and percent over a green or red face.
 */
public class StockItem2 extends CustomItem implements DataListener{
	private boolean pressed= false;
	private String symbol="";
	private int index;
	private int width = 1;
	private int height = 1;
	public static boolean showPrices = true;
	public static boolean debugMode = false;
	public String label="";
	
	private ResultHolder listener;
	private Image normalImage = null;
	private Image pressedImage = null;
	private boolean positive;
	private FontStyle handler;
	private String price =null;
	private String change =null;
	private String percent =null;


	public String getSymbol(){
		return symbol;
	}
	
	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index The index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	public StockItem2(String symbol, int width, String label, ResultHolder listener, int index){
		super(null);
		this.listener=listener;
		this.symbol = symbol;
		this.width = width;
		this.label = label;
		// Default height of 40 pixels; screens taller than 320 pixels get five lines of symbolFont
		// instead.
		height=40;
		if (SplashScreen.screenHeight>320)
			height=(Theme.symbolFont.getHeight())*5;
		// Passes the field to itself, so handler stays null unless setHandler is called later.
		setHandler(handler);
		setIndex(index);
		this.setHeight(height);
		// The request goes out from the constructor, so setData can arrive before the caller has
		// finished using the new item.
		requestQuote();
	}
	
	private void requestQuote() {
		// The current time is appended to the query string so each request has a distinct URL.
		String timeStamp = Long.toString(System.currentTimeMillis());
		QuoteFetcher fetcher = new QuoteFetcher("http://money.rediff.com/money1/current_status.php?companylist="
				+Theme.companyCode+"&xml_flag=true&"+timeStamp, this);
		fetcher.fetch();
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
	

	
	public boolean isPositive() {
		return positive;
	}

	public void setPositive(boolean positive) {
		this.positive = positive;
	}
	
	/**
	 * @param handler The handler to set.
	 */
	public void setHandler(FontStyle handler) {
		this.handler = handler;
	}
	
	
	/**
	 * @return Returns the price.
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @param price The price to set.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @return Returns the change.
	 */
	public String getChange() {
		return change;
	}
	/**
	 * @param change The change to set.
	 */
	public void setChange(String change) {
		this.change = change;
	}
	/**
	 * @return Returns the percent.
	 */
	public String getPercent() {
		return percent;
	}
	/**
	 * @param percent The percent to set.
	 */
	public void setPercent(String percent) {
		this.percent = percent;
	}
	


	public int getWidth() {
		return width;
	}
	/**
	 * Returns the stored height; measureHeight reports this value.
	 */
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	
	
	/** {@inheritDoc} */
	public int measureWidth(int height) {
		return getWidth();
	}

	/** {@inheritDoc} */
	public int measureHeight(int width) {
		return getHeight();
	}

	/** {@inheritDoc} */
	protected boolean traverse(int dir,
			int viewportWidth, int viewportHeight, int[] visRect_inout) {
		// The first traverse call marks the item pressed and keeps focus; a second call while
		// pressed returns false, so focus moves on.
		if (pressed) {
			return false;
		}
		pressed = true;
		return true;
	}

	/** {@inheritDoc} */
	protected void updateContent() {
		// Clears the pressed state whenever content is refreshed.
		pressed = false;
	}

	/** {@inheritDoc} */
	protected void paintContent(Graphics g, int w, int h) {

		// Until setData supplies a price, only a plain green placeholder is drawn, whatever
		// isPositive says.
		if (this.getPrice()==null){
			g.setColor(0x000000);
			g.fillRect(0, 0, w, h);
			if (pressed)
				g.setColor(Theme.backgroundColor);
			else
				g.setColor(Theme.textColor);
			g.fillRoundRect(0, 0, w, h, 8, 8);
			g.setColor(0x25B427);
			g.fillRoundRect(0+2, 0+2, w-4, h-4, 8, 8);
		}else{
			// Screens 320 pixels tall or less use the Tahoma styles; taller screens use symbolFont
			// and largeBoldFont.
			if (SplashScreen.screenHeight<321){
				//First time to paint the background..it should be painted only once
				if (getNormalImage()==null||getPressedImage()==null){
					int columnWidth=0;
					Graphics imageGraphics=null;
					if (!pressed){
						this.setNormalImage(Image.createImage(w, h));
						imageGraphics=getNormalImage().getGraphics();
					}else{
						this.setPressedImage(Image.createImage(w, h));
						imageGraphics=getPressedImage().getGraphics();
					}
					//draw the background
					imageGraphics.setColor(0x000000);
					imageGraphics.fillRect(0, 0, w, h);
					if (pressed)
						imageGraphics.setColor(Theme.backgroundColor);
					else
						imageGraphics.setColor(Theme.textColor);
					imageGraphics.fillRoundRect(0, 0, w, h, 8, 8);
					if (isPositive()){
						imageGraphics.setColor(0x25B427);
					}else{
						imageGraphics.setColor(0xE82030);
					}
					//fill red/green
					imageGraphics.fillRoundRect(0+2, 0+2, w-4, h-4, 8, 8);
					if (isPositive()){
						imageGraphics.setColor(0x13F414);
					}else{
						imageGraphics.setColor(0xFAB4C9);
					}
					imageGraphics.setStrokeStyle(Graphics.SOLID);
					imageGraphics.drawLine(0+20, 0+2, 0+20, 0+h-4);
					//change line
					columnWidth=Theme.plainTahomaStyle.stringWidth("0000000");
					if (columnWidth<Theme.plainTahomaStyle.stringWidth(this.getPercent()))
						columnWidth=Theme.plainTahomaStyle.stringWidth(this.getPercent());
					//draw the change value
					Theme.plainTahomaStyle.drawString(imageGraphics,this.getChange(),0+w-columnWidth, 6+(h/2-4)/2-Theme.plainTahomaStyle.getHeight()/2);
					//draw the change precentege
					Theme.plainTahomaStyle.drawString(imageGraphics,this.getPercent()+"%",0+w-columnWidth, 1+h/2+(h/2-4)/2-Theme.plainTahomaStyle.getHeight()/2);
					
					//the line between price of the stock and price change - long line
					imageGraphics.drawLine(0+w-columnWidth-8, 0+2, 0+w-columnWidth-8, 0+h-3);
					//the line in the middle of the cell, separating the price change and price change precentage - short line
					imageGraphics.drawLine(0+w-columnWidth-8, 0+h/2, 0+w-3, 0+h/2);
										
					Image symbolImage = Image.createImage(Theme.boldTahomaStyle.stringWidth(symbol), Theme.boldTahomaStyle.getHeight());
					Graphics symbolGraphics = symbolImage.getGraphics();
					//draw the small rect FACE as a base for the text
					if (isPositive()){
						symbolGraphics.setColor(0x25B427);
					}else{
						symbolGraphics.setColor(0xE82030);
					}
					symbolGraphics.fillRect(0, 0, symbolImage.getWidth(), symbolImage.getHeight());
					Theme.boldTahomaStyle.drawString(symbolGraphics,this.getSymbol(),0,0);
					//rotate the symbol image by 270 degrees so it is painted vertically
					Image rotatedSymbol = Image.createImage(symbolImage, 0, 0, symbolImage.getWidth(), symbolImage.getHeight(), Sprite.TRANS_ROT270);
					imageGraphics.drawImage(rotatedSymbol, 0+7, 0+h/2-rotatedSymbol.getHeight()/2-2, 0);	
					
					
					imageGraphics.setColor(0xEEEEEE);
					imageGraphics.setFont(Theme.largeBoldFont);
					imageGraphics.drawString(this.getPrice(),0+w/2-Theme.largeBoldFont.stringWidth(this.getPrice())/2, 0+h/2-Theme.largeBoldFont.getHeight()/2,0);
					if (!pressed){
						g.drawImage(getNormalImage(),0,0, 0);
					}else{
						g.drawImage(getPressedImage(),0,0, 0);
					}
					
				}else{
					//background is already created, just paint it
					if (!pressed){
						g.drawImage(getNormalImage(),0,0, 0);
					}else{
						g.drawImage(getPressedImage(),0,0, 0);
					}
				}

			}else{
				if (getNormalImage()==null||getPressedImage()==null){
					int columnWidth=0;
					Graphics imageGraphics=null;
					if (!pressed){
						this.setNormalImage(Image.createImage(w, h));
						imageGraphics=getNormalImage().getGraphics();
					}else{
						this.setPressedImage(Image.createImage(w, h));
						imageGraphics=getPressedImage().getGraphics();
					}
					imageGraphics.setColor(0x000000);
					imageGraphics.fillRect(0, 0, w, h);
					if (pressed)
						imageGraphics.setColor(Theme.backgroundColor);
					else
						imageGraphics.setColor(Theme.textColor);
					imageGraphics.fillRoundRect(0, 0, w, h, 8, 8);
					if (isPositive()){
						imageGraphics.setColor(0x25B427);
					}else{
						imageGraphics.setColor(0xE82030);
					}
					imageGraphics.fillRoundRect(0+2, 0+2, w-4, h-4, 8, 8);
					if (isPositive()){
						imageGraphics.setColor(0x13F414);
					}else{
						imageGraphics.setColor(0xFAB4C9);
					}
					imageGraphics.setStrokeStyle(Graphics.SOLID);
					imageGraphics.drawLine(0+8+Theme.largeBoldFont.getHeight(), 0+2, 0+8+Theme.largeBoldFont.getHeight(), 0+h-4);
					//change line
					columnWidth=Theme.symbolFont.stringWidth("0000000");
					if (columnWidth<Theme.symbolFont.stringWidth(this.getPercent()))
						columnWidth=Theme.symbolFont.stringWidth(this.getPercent());
					imageGraphics.setColor(0xEEEEEE);
					imageGraphics.setFont(Theme.symbolFont);
					imageGraphics.drawString(this.getChange(),0+w-columnWidth, 6+(h/2-4)/2-Theme.symbolFont.getHeight()/2,0);
					imageGraphics.drawString(this.getPercent()+"%",0+w-columnWidth, 1+h/2+(h/2-4)/2-Theme.symbolFont.getHeight()/2,0);
					imageGraphics.drawLine(0+w-columnWidth-8, 0+2, 0+w-columnWidth-8, 0+h-3);
					imageGraphics.drawLine(0+w-columnWidth-8, 0+h/2, 0+w-3, 0+h/2);
					
					
					Image symbolImage = Image.createImage(Theme.symbolBoldFont.stringWidth(symbol), Theme.symbolBoldFont.getHeight());
					Graphics symbolGraphics = symbolImage.getGraphics();
					//draw the small rect FACE as a base for the text
					if (isPositive()){
						symbolGraphics.setColor(0x25B427);
					}else{
						symbolGraphics.setColor(0xE82030);
					}
					symbolGraphics.fillRect(0, 0, symbolImage.getWidth(), symbolImage.getHeight());
					symbolGraphics.setColor(0xEEEEEE);
					symbolGraphics.setFont(Theme.symbolBoldFont);
					symbolGraphics.drawString(this.getSymbol(),0,0, 0);
					//rotate the symbol image by 270 degrees so it is painted vertically
					Image rotatedSymbol = Image.createImage(symbolImage, 0, 0, symbolImage.getWidth(), symbolImage.getHeight(), Sprite.TRANS_ROT270);
					imageGraphics.drawImage(rotatedSymbol, 0+7, 0+h/2-rotatedSymbol.getHeight()/2-2, 0);			
					
					
					imageGraphics.setColor(0xEEEEEE);
					imageGraphics.setFont(Theme.largeBoldFont);
					// Centring uses g's current font, not largeBoldFont, so the price is centred
					// only when the two fonts have the same metrics.
					imageGraphics.drawString(
							this.getPrice(),
							0+(w/2-g.getFont().stringWidth(
									this.getPrice())/2),
									0+(h/2-g.getFont().getHeight()/2),
									0);
					
					if (!pressed){
						g.drawImage(getNormalImage(),0,0, 0);
					}else{
						g.drawImage(getPressedImage(),0,0, 0);
					}
				}else{
					//background is already created, just paint it
					if (!pressed){
						g.drawImage(getNormalImage(),0,0, 0);
					}else{
						g.drawImage(getPressedImage(),0,0, 0);
					}
				}
			}//end of <321
		}//end of else
	}//end of paintContent()


	/**
	 * Applies the first QuoteData in quotes: its last traded price, change and percent change.
	 * Non-negative values get a "+" prefix, or "<>" when the change is zero.
	 */
	public void setData(Vector quotes) {
			String[] texts = new String[3];
			if (quotes != null && quotes.size() > 0){
				QuoteData quote = (QuoteData)quotes.elementAt(0);
				// Throws on an empty percent change. parseDouble below throws NumberFormatException
				// on a non-numeric change.
				if (quote.getPercentChange().charAt(0) == '-'){
					texts[0] = quote.getLastTradedPrice();
					texts[1] = quote.getChange();
					texts[2] = quote.getPercentChange();
				}
				else{
					texts[0] = quote.getLastTradedPrice();
					if (Double.parseDouble(quote.getChange())==0){
						texts[1] = "<>"+quote.getChange();
						texts[2] = "<>"+quote.getPercentChange();
					}
					else{
						texts[1] = "+"+quote.getChange();
						texts[2] = "+"+quote.getPercentChange();
					}				
				}
				boolean positive = false;
				// Only a change strictly above zero counts as positive; zero paints red.
				if (Double.parseDouble(quote.getChange()) > 0)
					positive = true;
				this.setPositive(positive);
				this.setPrice(texts[0]);
				this.setChange(texts[1]);
				this.setPercent(texts[2]);
				// Clearing both caches forces the next paint to rebuild the images with the new
				// values and colours.
				this.setNormalImage(null);
				this.setPressedImage(null);
				// These statics are overwritten by whichever item received data last.
				Theme.companyRising = positive;
				Theme.companyQuote = texts;
			}
			
		// Runs even when options is null or empty; the listener receives it unchanged.
		this.listener.setItems(quotes);
		this.invalidate();
	}
	protected void onKeyReleased(int keyCode)
	{
		// Only FIRE reports this item's index to the midlet.
		if(getGameAction(keyCode)==Canvas.FIRE)
		{
			StockMidlet.midlet.keyReleased(getIndex());
		}
	}
	
	// set by onPointerDraggedAt; the next onPointerReleasedAt then only clears it
	private boolean ignoreRelease;
	/**
	 * Sets the flag so the release that ends the drag clears it and does not report the index.
	 */
	protected void onPointerDraggedAt(int x, int y)
	{
		super.onPointerDraggedAt(x, y);
		ignoreRelease = true;
	}
	protected void onPointerReleasedAt(int x, int y)
	{
		super.onPointerReleasedAt(x, y);
		// A release that follows no drag reports the index as if FIRE had been released.
		if (!ignoreRelease)
		{
			StockMidlet.midlet.keyReleased(getIndex());	
		}
		else
		{
			ignoreRelease = false;
		}
	}
}
