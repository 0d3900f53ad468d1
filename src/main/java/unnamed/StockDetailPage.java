package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

/**
 * Company page: the company's quote, which StockItem2 requests for Theme.companyCode, with its open,
 * previous close and volume, and the buttons StockMidlet handles on this page: 3 adds the stock to
 * the watchlist (Theme.watchlistState 0) or removes it, 4 opens F&O and 5 the charts. The page is shown
 * once the quote has arrived.
 */
public class StockDetailPage extends ResultHolder {

	private String symbol;

	private StockItem2 quote;

	private InfoItem details;

	public StockDetailPage(String symbol, String companyCode) {
		SplashScreen.current = this;
		this.symbol = symbol;
		// The watchlist keeps "symbol|code" records; watchlistState tells StockMidlet whether key 3 adds
		// or removes this stock.
		PersistentStore store = new PersistentStore("WATCHLIST");
		store.loadEntries();
		// A record kept under the symbol means the stock is already in the watchlist.
		Theme.watchlistState = store.getValue(symbol) == null ? 0 : 1;
		store.close();
		String ticker = CompanyNames.getCompanyName(companyCode);
		// When no name is known for the code, the symbol serves as the ticker.
		if (ticker == null) {
			ticker = symbol;
		}
		// The quote request goes out here, and its reply comes back through setItems.
		quote = new StockItem2(ticker, SplashScreen.screenWidth, symbol, this, 0);
		// The ticker is painted turned upright on the tile's left edge, so the tile is made tall
		// enough for it.
		if (SplashScreen.screenHeight < 321) {
			// The tile is at least 40 pixels high, otherwise the ticker's width plus 8. Larger
			// screens keep the height StockItem2 gives.
			quote.setHeight(Math.max(40, Theme.boldTahomaStyle.stringWidth(ticker) + 8));
		}
	}

	/**
	 * The quote's reply; the page is built on it, with the company commands put first in the menu.
	 */
	public void setItems(Vector quotes) {
		super.setItems(quotes);
		// A null or empty reply still shows the page, only without the details item.
		if (quotes != null && quotes.size() > 0) {
			QuoteData data = (QuoteData) quotes.elementAt(0);
			Vector lines = new Vector();
			// lines alternates labels and values.
			lines.addElement("Open");
			lines.addElement(data.getOpen());
			lines.addElement("Prev Close");
			lines.addElement(data.getPreviousClose());
			lines.addElement("Volume");
			lines.addElement(data.getVolume());
			details = new InfoItem(lines, 0);
		}
		// Set before showScreen, because showPage reads the flag and clears it.
		ScreenFlags.menuDirty = true;
		showScreen();
	}

	public void showScreen() {
		Vector items = new Vector();
		items.addElement(symbol);
		items.addElement(quote);
		if (details != null) {
			items.addElement(details);
		}
		// Key 3's label follows watchlistState, so the page is rebuilt each time the state
		// changes.
		if (Theme.watchlistState == 0) {
			items.addElement(new MenuButton("+ ", "Add to Watchlist", 20, 3));
		} else {
			items.addElement(new MenuButton("- ", "Remove from Watchlist", 20, 3));
		}
		items.addElement(new MenuButton("F&O ", "Futures and Options", 20, 4));
		items.addElement(new MenuButton("Chart ", "Intraday, weekly, monthly and yearly charts", 20, 5));
		StockMidlet.midlet.showPage(items);
	}

	/**
	 * StockMidlet calls this with 0 once it has removed the stock from the watchlist.
	 */
	public void updateWatchlist(int mode) {
		// 0 shows the add button and 1 the remove button.
		Theme.watchlistState = mode;
		showScreen();
	}
}
