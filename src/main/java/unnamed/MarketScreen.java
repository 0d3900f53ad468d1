/*
 * Builds the market page: a title, an optional last-updated line, an NSE quote tile, an F&O
 * button, and a chart sized to the remaining height. The constructor makes this screen
 * SplashScreen.current. It shows the page at once when Theme.nseLastUpdated is already set.
 * Otherwise needsLoad stays true, and the first setItems call builds and shows the page with an
 * updated line. Both paths are synchronized, so setItems cannot run against a half-built screen.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MarketScreen extends ResultHolder {

	private QuoteItem nseTile;

	private StockChart graphView = null;

	private TextButton fnoButton;

	private ImageItem updatedLine;

	/**
	 * Cleared once the page has been shown, so only the first setItems call rebuilds it.
	 */
	private boolean needsLoad = true;

	private String title = "";

	private int graphHeight;

	public MarketScreen(String title) {
		Theme.companyCode = "17023928";
		SplashScreen.current = this;
		this.title = title;
		buildScreen();
	}

	// A tile's quote can arrive before the fields below are set; setItems waits for this.
	private synchronized void buildScreen() {

		nseTile = new QuoteItem(SplashScreen.screenWidth, "NSE",
				Theme.plainTahomaStyle,
				QuoteItem.NIFTY, this, 1);
		Theme.needPreviousClose = true;

		fnoButton = new TextButton("Nifty F & O", SplashScreen.screenWidth,
				false, Theme.smallBoldFont, 17023929);
		// size the chart to the space left below the header rows
		graphHeight=0;
		int iconHeight = ((Image)Theme.imageCache.get("home-R")).getHeight();
		int scaledIconHeight = iconHeight;
		// Landscape example with height 240, an icon 40 tall and a button 20 tall: the chart is
		// 4+240-120+40 = 164, or 240-130+20 = 130 when logged in.
		if(SplashScreen.screenHeight<SplashScreen.screenWidth){
			graphHeight = 4+SplashScreen.screenHeight-(iconHeight*3)+(fnoButton.getLayoutHeight()*2);
			if(Theme.isLoggedIn){
				graphHeight = SplashScreen.screenHeight-((iconHeight*3)+(iconHeight/4))+fnoButton.getLayoutHeight();
			}
		}else{
			// Portrait screens over 320 tall pad the icon by an eighth, so a 40-pixel icon counts
			// as 45. At height 400 the chart is then 40+400-180 = 260 when logged in. When not
			// logged in it is 220 plus half of that, 330.
			if(SplashScreen.screenHeight>320){
				scaledIconHeight += (scaledIconHeight/8);
			}
			if(Theme.isLoggedIn){
				if(SplashScreen.screenHeight>320){
					graphHeight = iconHeight+SplashScreen.screenHeight-(scaledIconHeight*4);
				}else{
					graphHeight = SplashScreen.screenHeight-(scaledIconHeight*4);
				}
			}else{
				graphHeight = SplashScreen.screenHeight-(scaledIconHeight*4);
				graphHeight=graphHeight+(graphHeight/2);
			}
		}
		Theme.needPreviousClose = true;
		graphView = new StockChart(SplashScreen.screenWidth, graphHeight,
				"Graph", "17023929", "YES", this, 3,
				false, true, 0);
		Vector items = new Vector();
		items.addElement(title);
		if (Theme.nseLastUpdated != null) {
			this.updatedLine = new ImageItem(Theme.nseLastUpdated,
					SplashScreen.screenWidth, "/latin.bin", true, 99);
			items.addElement(updatedLine);
		}
		items.addElement(nseTile);
		items.addElement(fnoButton);
		items.addElement(graphView);
		if (Theme.nseLastUpdated != null) {
			needsLoad = false;
			StockMidlet.midlet.showPage(items);
		}
	}

	public synchronized void setItems(Vector results) {
		// The results passed in are not used; this method only completes the pending first build.
		super.setItems(null);
		if (needsLoad) {
			needsLoad = false;
			this.updatedLine = new ImageItem(Theme.nseLastUpdated,
					SplashScreen.screenWidth, "/latin.bin", true, 1);
			Vector items = new Vector();
			items.addElement(title);
			items.addElement(updatedLine);
			items.addElement(nseTile);
			items.addElement(fnoButton);
			Theme.needPreviousClose = true;
			graphView = new StockChart(SplashScreen.screenWidth, graphHeight,
					"Graph", "17023929", "YES", this, 3, false,
					true,0);
			items.addElement(graphView);
			SplashScreen.current = this;
			StockMidlet.midlet.showPage(items);
		}
	}
}
