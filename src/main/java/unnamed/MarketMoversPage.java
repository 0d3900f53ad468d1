package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

/**
 * One tab of Top Gainers-Losers: the type is the tab index. Loads the exchange's gainers and
 * losers (the world indices for Global) and hands one StockItem row per quote, as the watchlist
 * draws them, to StockMidlet.addTabElements.
 */
public class MarketMoversPage extends ResultHolder {
	public static int bseType = 0;
	public static int nseType = 1;
	public static int globalType = 2;
	private static String[] typeNames = { "bse", "nse", "global" };
	private int type;

	public MarketMoversPage(String title, int type) {
		SplashScreen.current = this;
		this.type = type;
		// type indexes typeNames, so only 0 to 2 are valid. The request starts here, and its reply
		// comes back through setItems.
		new QuoteFetcher("http://quotes.example/money1/gainers_losers.php?type=" + typeNames[type], this).start();
	}

	public void setItems(Vector quotes) {
		super.setItems(quotes);
		// A row is the two text lines plus 6 + 6 pixels. Screens up to 320 pixels high measure the
		// lines with the Tahoma styles instead.
		int height = Theme.smallBoldFont.getHeight() + Theme.symbolFont.getHeight() + 6 + 6;
		if (SplashScreen.screenHeight < 321) {
			height = Theme.boldTahomaStyle.getHeight() + Theme.plainTahomaStyle.getHeight() + 6 + 6;
		}
		Vector rows = new Vector();
		for (int i = 0; i < quotes.size(); i++) {
			QuoteData quote = (QuoteData) quotes.elementAt(i);
			// Slots: code, symbol, price, change, percent change.
			Vector fields = new Vector();
			fields.addElement(quote.getCompanyCode());
			fields.addElement(quote.getSymbol());
			fields.addElement(quote.getLastTradedPrice());
			fields.addElement(quote.getChange());
			fields.addElement(quote.getPercentChange());
			// A change of zero or less marks the row as falling. A change that isn't a number
			// makes parseDouble throw, and no row of the tab is handed on. Rows are numbered from
			// 1.
			rows.addElement(new StockItem(SplashScreen.screenWidth, height, fields,
					Double.parseDouble(quote.getChange()) <= 0.0D, i + 1, SplashScreen.screenHeight > 320));
		}
		StockMidlet.midlet.addTabElements(type, rows);
	}
}
