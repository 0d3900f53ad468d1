/*
 * Builds the home page rows and passes them to StockMidlet.midlet.showPage: the title, an optional
 * last-updated line, BSE and NSE quote tiles, and a chart sized to the height left over. If
 * Theme.bseLastUpdated is already known when the screen is built, the page is shown at once.
 * Otherwise the first setItems call, made when a tile reports in, builds and shows it. firstShow
 * ensures the page is assembled only once through setItems. The screen also registers itself as
 * SplashScreen.current.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Home page listing the title, an optional "Last Updated" line, the BSE and NSE quotes and a chart.
 */
public class HomeScreen extends ResultHolder {

	private QuoteItem bseView;
	private QuoteItem nseView;
	private StockChart graphView = null;
	private String title = "";
	private ImageItem updatedLine;
	private boolean firstShow = true;


	/**
	 * Computed once in buildUi and reused when setItems rebuilds the chart.
	 */
	private int graphHeight ;


	public HomeScreen(String title) {
		this.title = title;

		Theme.companyCode = "17023928";


		SplashScreen.current = this;

		buildUi();

		StockMidlet.midlet.addExit();

	}

	// A tile's quote can arrive before the fields below are set; setItems waits for this.
	private synchronized void buildUi() {

			bseView = new QuoteItem(SplashScreen.screenWidth, "BSE", Theme.plainTahomaStyle,QuoteItem.SENSEX,this,1);
			nseView = new QuoteItem(SplashScreen.screenWidth, "NSE", Theme.plainTahomaStyle,QuoteItem.NIFTY,this,2);
			Theme.needPreviousClose = true;
			graphHeight = 0;

			Image img = (Image) Theme.imageCache.get("home-R");

			int iconHeight = img.getHeight();
			// In landscape the chart takes what is left beside three icon heights; with
			// screenHeight 240 and iconHeight 32 that is 240 - 96 + 16 + 4 = 164, or 240 - 104 =
			// 136 when logged in.
			if (SplashScreen.screenHeight < SplashScreen.screenWidth) {
				graphHeight = SplashScreen.screenHeight  - (iconHeight*3) + iconHeight/2 + 4;
				if (Theme.isLoggedIn) {
					graphHeight = SplashScreen.screenHeight  - (iconHeight*3 + iconHeight/4);
				}
			}
			else {
				// In portrait, screens taller than 320 enlarge the icon by an eighth; with
				// screenHeight 400 and iconHeight 40 that gives 45 and 400 - 180 = 220, raised by
				// half to 330 when not logged in.
				if (SplashScreen.screenHeight > 320) {
				    iconHeight +=	iconHeight/8;

				}
				if (Theme.isLoggedIn)
					graphHeight = SplashScreen.screenHeight  - (iconHeight*4 );
				else {
					graphHeight = SplashScreen.screenHeight  - (iconHeight*4 );


					graphHeight += graphHeight/2;
				}
			}
			Theme.needPreviousClose = true;



			graphView = new StockChart(SplashScreen.screenWidth,graphHeight,"Graph","17023928","YES",this,3,false,true,0);
			Vector rows = new Vector();
			rows.addElement(title);

			if (Theme.bseLastUpdated != null) {
				updatedLine = new ImageItem(Theme.nseLastUpdated, SplashScreen.screenWidth, "/latin.bin", true, 99);
				rows.addElement(updatedLine);
			}
			
			rows.addElement(bseView);
			rows.addElement(nseView);
			rows.addElement(graphView);

			if (Theme.bseLastUpdated != null){
				firstShow = false;
				StockMidlet.midlet.showPage(rows);
			}

		}



	/**
	 * The items argument is not used: super receives null, and the rows are rebuilt from the
	 * tiles.
	 */
	public synchronized void setItems(Vector items) {
		super.setItems(null);
		// firstShow is cleared before building, so later calls only pass null to super.
		if (firstShow) {
			firstShow = false;
			if (Theme.bseLastUpdated != null) {
				updatedLine = new ImageItem(Theme.bseLastUpdated, SplashScreen.screenWidth, "/latin.bin", true, 1);
			}
			Vector rows = new Vector();
			rows.addElement(title);
			rows.addElement(updatedLine);

			rows.addElement(bseView);
			rows.addElement(nseView);


			Theme.needPreviousClose = true;

			graphView = new StockChart(SplashScreen.screenWidth,graphHeight,"Graph","17023928","YES",this,3,false,true,0);

			rows.addElement(graphView);
			SplashScreen.current = this;
			StockMidlet.midlet.showPage(rows);
		}
	}



}
