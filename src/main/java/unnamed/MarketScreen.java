package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MarketScreen extends ResultHolder {

	private QuoteItem nseList;

	private StockChart graphView = null;

	private TextButton niftyItem;

	private ImageItem latinFont;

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

		nseList = new QuoteItem(SplashScreen.screenWidth, "NSE",
				Theme.plainTahomaStyle,
				QuoteItem.refreshing, this, 1);
		Theme.needPreviousClose = true;

		niftyItem = new TextButton("Nifty F & O", SplashScreen.screenWidth,
				false, Theme.smallBoldFont, 17023929);
		// size the chart to the space left below the header rows
		graphHeight=0;
		int bHeight = ((Image)Theme.imageCache.get("home-R")).getHeight();
		int buffer = bHeight;
		if(SplashScreen.screenHeight<SplashScreen.screenWidth){
			graphHeight = 4+SplashScreen.screenHeight-(bHeight*3)+(niftyItem.getLayoutHeight()*2);
			if(Theme.isLoggedIn){
				graphHeight = SplashScreen.screenHeight-((bHeight*3)+(bHeight/4))+niftyItem.getLayoutHeight();
			}
		}else{
			if(SplashScreen.screenHeight>320){
				buffer += (buffer/8);
			}
			if(Theme.isLoggedIn){
				if(SplashScreen.screenHeight>320){
					graphHeight = bHeight+SplashScreen.screenHeight-(buffer*4);
				}else{
					graphHeight = SplashScreen.screenHeight-(buffer*4);
				}
			}else{
				graphHeight = SplashScreen.screenHeight-(buffer*4);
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
			this.latinFont = new ImageItem(Theme.nseLastUpdated,
					SplashScreen.screenWidth, "/latin.bin", true, 99);
			items.addElement(latinFont);
		}
		items.addElement(nseList);
		items.addElement(niftyItem);
		items.addElement(graphView);
		if (Theme.nseLastUpdated != null) {
			needsLoad = false;
			StockMidlet.midlet.showPage(items);
		}
	}

	public synchronized void setItems(Vector results) {
		super.setItems(null);
		if (needsLoad) {
			needsLoad = false;
			this.latinFont = new ImageItem(Theme.nseLastUpdated,
					SplashScreen.screenWidth, "/latin.bin", true, 1);
			Vector items = new Vector();
			items.addElement(title);
			items.addElement(latinFont);
			items.addElement(nseList);
			items.addElement(niftyItem);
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
