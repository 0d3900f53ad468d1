/*
 * Shows the user's watchlist with live quotes. Records are read as "name|code" from the
 * "WATCHLIST" store, and then quotes are fetched one code at a time. Each QuoteFetcher reply
 * returns through setItems, which stores the quote and starts the next fetch until every code is
 * done, then passes the quotes to ResultHolder and builds StockItem rows. fetchIndex is shared
 * between the two methods: 0 means setItems passes its vector straight through, and a positive
 * value is the index of the next code to request. With no records, an empty list is shown with an
 * "Add Stocks to watch!" button.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class WatchlistScreen extends ResultHolder
{
    private String title;
    private Vector names;
    private Vector codes;
    private Vector quotes;
	private int fetchIndex = 0;
    
    public WatchlistScreen(String title)
    {
        this.title = "";
        fetchIndex = 0;
        StockMidlet.midlet.loadingStart();
        // The screen is registered as the current one before any fetch starts.
        SplashScreen.current = this;
        this.title = title;
        names = new Vector();
        codes = new Vector();
        quotes = new Vector();
        StockMidlet.midlet.loadingStart();
        fetchQuotes();
    }

    public void fetchQuotes()
    {
        PersistentStore store = new PersistentStore("WATCHLIST");
        store.loadRecords();
        String name = "";
        String code = "";
        String firstCode = "";
        // each record is stored as "name|code"
        for(int i=0;i<store.getRecords().size();i++)
        {
            String record = (String)store.getRecords().elementAt(i);
            // The record splits at its first '|', so "A|B|C" gives name "A" and code "B|C". A
            // record with no '|' makes substring(0, -1) throw.
            String recordName = record.substring(0, record.indexOf("|"));
            names.addElement(recordName);
            String recordCode = record.substring(record.indexOf("|") + 1, record.length());
            if(i == 0)
                firstCode = recordCode;
            codes.addElement(recordCode);
        }

        store.close();
        if(codes.size() > 0)
        {
			// The first code is requested here, so the next one to request is at index 1.
			fetchIndex = 1;
            // The current time is appended to the query, so no two request URLs are the same.
            String timestamp = Long.toString(System.currentTimeMillis());
            (new QuoteFetcher((new StringBuffer()).append("http://money.rediff.com/money1/current_status.php?companylist=").append(firstCode).append("&").append(timestamp).toString(), this)).start();
        } else
        {
        	// With nothing to fetch, the screen is shown at once with an empty item list.
        	super.setItems(new Vector());
        	showScreen();
        }
    }

    public void setItems(Vector vector)
    {
		if(fetchIndex>0){
			// A failed or empty reply adds no quote and drops its name, so the rows keep lining up
			// with their names.
			if(vector.size() > 0)
            {
                // Only the first quote of each reply is kept.
                quotes.addElement(vector.elementAt(0));
            } else
            {
                // quotes.size() is the index of the current code's name. With codes A, B and C
                // where B fails, names go from [A, B, C] to [A, C] while quotes holds [qA, qC].
                names.removeElementAt(quotes.size());
            }
			if(fetchIndex < codes.size()){
				String timestamp = Long.toString(System.currentTimeMillis());
				String code = (String)codes.elementAt(fetchIndex);
				(new QuoteFetcher((new StringBuffer()).append("http://money.rediff.com/money1/current_status.php?companylist=").append(code).append("&").append(timestamp).toString(), this)).start();				
				// The counter goes up only after the request starts, and the last reply finds it
				// equal to codes.size().
				fetchIndex ++;
			}else{
	        	Vector vect = quotes;
	        	quotes = null;
	            super.setItems(vect);
	            showScreen();				
			}
		}else{
	        // With fetchIndex 0, the vector is used as it is.
	        super.setItems(vector);		
	        showScreen();
		}
    }
    
    private void showScreen()
    {
        Vector rows = new Vector();
        rows.addElement(title);
        if(getItems().size() == 0)
        	rows.addElement(new TextButton("Add Stocks to watch!", SplashScreen.screenWidth, 30, false, 0));
        int height = 0;
        boolean graphic = false;
        // Screens 320 pixels tall or less use the Tahoma styles for the row height; taller screens
        // use the smaller fonts and set graphic. Both add 6 + 6 pixels to the two font heights.
        if (SplashScreen.screenHeight < 321){
        	height = Theme.boldTahomaStyle.getHeight() + Theme.plainTahomaStyle.getHeight() + 6 + 6;
        }else{
        	height = Theme.smallBoldFont.getHeight() + Theme.symbolFont.getHeight() + 6 + 6;
        	graphic = true;
        }

        Vector fields = new Vector();
        for(int l=0;l<getItems().size();l++)
        {
            // Each row's fields are, in order, code, name, last price, change and percent change.
            QuoteData quotedata = (QuoteData)getItems().elementAt(l);
            fields.addElement(quotedata.getCompanyCode());
            // Reads names by the same index as the quotes; setItems drops the names of codes that
            // returned no quote.
            fields.addElement(names.elementAt(l));
            fields.addElement(quotedata.getLastTradedPrice());
            // Throws if the percent change is empty. Both branches add the same fields.
            if (quotedata.getPercentChange().charAt(0) == '-')
            {
                fields.addElement(quotedata.getChange());
                fields.addElement(quotedata.getPercentChange());
            } else
            {
                fields.addElement(quotedata.getChange());
                fields.addElement(quotedata.getPercentChange());
            }
            boolean isRed = false;
            // The row is red when the parsed change is zero or less. A non-numeric string throws
            // NumberFormatException.
            if(Double.parseDouble(quotedata.getChange()) > 0.0D)
                isRed = false;
            else
                isRed = true;
            // Rows are numbered from 1, and a new fields vector is made for the next row.
            rows.addElement(new StockItem(SplashScreen.screenWidth, height, fields,isRed, l + 1,graphic));
            fields = new Vector();
        }
        StockMidlet.midlet.setCurrentForm();
        StockMidlet.midlet.loadingStop();
        StockMidlet.midlet.showPage(rows);
    }

}
