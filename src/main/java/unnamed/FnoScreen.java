/*
 * Loads and shows quote rows for a futures or options view, one row per contract month. The
 * constructor reads the current day and month in the GMT+5:30 zone. In futures mode it builds
 * three request URLs for consecutive months and starts the first, and setItems requests the next
 * URL as each response arrives. Options mode instead fetches one pending URL or reuses the items
 * already held. buildTabs then turns the held QuoteData into UsageBarItem rows for the midlet's
 * tab form, using the month, dayOfMonth and selectedMonth fields set in the constructor.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class FnoScreen extends ResultHolder {

    private String prefix = "";
    private String defaultSymbol = "tata";
    private boolean firstPage = true;
    private boolean fromSaved = false;
    private boolean refreshing = false;
    private String currentUrl = "";

    /**
     * Selectors for the mode argument; with any other value the constructor neither fetches nor
     * builds rows.
     */
    public static int MODE_FUTURES = 0;
    public static int MODE_OPTIONS = 1;

    private int mode = MODE_FUTURES;
    /**
     * month runs from 1 for January to 12, since Calendar.MONTH counts from 0; selectedMonth is
     * read only in options mode, where it labels every row.
     */
    private int month, selectedMonth;
    private int dayOfMonth;

    private String secondUrl;
    private String thirdUrl;
    /**
     * 0 when idle or once a chain has finished; 1 to 3 say which of the three futures responses
     * setItems expects next.
     */
    private int fetchStep = 0;
    /**
     * Quotes gathered during a futures chain: created at step 1, and released at step 3 once
     * passed to the superclass.
     */
    private Vector results;

    public FnoScreen(int mode, int selectedMonth) {
        SplashScreen.current = this;
        this.mode = mode;
        this.selectedMonth = selectedMonth;

        java.util.Calendar current = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+5:30"));
        current.setTime(new java.util.Date());
        dayOfMonth = current.get(java.util.Calendar.DATE);
        month = current.get(java.util.Calendar.MONTH);
        month += 1;
        if (mode == MODE_FUTURES) {
            firstPage = true;
            fromSaved = false;

            String first = "", second = "", third = "";

            // The first two characters of this month's code are read as a day number, so they must
            // be digits or parseInt throws. Once today is past that day, the current month is
            // skipped: with a code starting 25, on the 27th the months are month+1 to month+3,
            // while on the 25th they are month to month+2.
            if (dayOfMonth > Integer.parseInt(MonthNames.getMonthCode(month).substring(0, 2))) {
                first = MonthNames.getMonthCode(month + 1);
                second = MonthNames.getMonthCode(month + 2);
                third = MonthNames.getMonthCode(month + 3);
            } else {
                first = MonthNames.getMonthCode(month);
                second = MonthNames.getMonthCode(month + 1);
                third = MonthNames.getMonthCode(month + 2);
            }
            // This one companyCode value uses the NIFTY prefix. Any other code uses its symbol, as
            // the options request does.
            if (Theme.companyCode.equals("17023929")) {
                // A fetchStep of 1 makes setItems collect the three month responses in sequence.
                fetchStep = 1;
                // The three URLs share one timestamp, appended as an extra query parameter.
                String timestamp = Long.toString(System.currentTimeMillis());
                currentUrl = "http://quotes.example/money1/current_status.php?companylist=NIFTY_" + first + "&" + timestamp;
                secondUrl = "http://quotes.example/money1/current_status.php?companylist=NIFTY_" + second + "&" + timestamp;
                thirdUrl = "http://quotes.example/money1/current_status.php?companylist=NIFTY_" + third + "&" + timestamp;
                StockMidlet.midlet.loadingStart();
                // Only the first URL is requested here; setItems requests secondUrl and thirdUrl
                // as each earlier response arrives.
                fetch();

            } else {
                fetchStep = 1;
                String timestamp = Long.toString(System.currentTimeMillis());
                String symbol = CompanyNames.getCompanyName(Theme.companyCode);
                currentUrl = "http://quotes.example/money1/current_status.php?companylist=" + symbol + "_" + first + "&" + timestamp;
                secondUrl = "http://quotes.example/money1/current_status.php?companylist=" + symbol + "_" + second + "&" + timestamp;
                thirdUrl = "http://quotes.example/money1/current_status.php?companylist=" + symbol + "_" + third + "&" + timestamp;
                StockMidlet.midlet.loadingStart();
                fetch();
            }
        } else if (mode == MODE_OPTIONS) {
            // Options mode leaves fetchStep at 0, so its response takes the single-response path
            // of setItems.
            firstPage = false;
            fromSaved = true;

            // pendingUrl is a one-shot URL and is cleared so it is not fetched again. When it is
            // empty, tabs are built from the items already held.
            if (Theme.pendingUrl.length() > 0) {
                String timestamp = Long.toString(System.currentTimeMillis());
                Theme.pendingUrl += "&" + timestamp;
                currentUrl = Theme.pendingUrl;
                Theme.pendingUrl = "";
                fetch();
            } else {
                // With no pending URL, rows come from whatever getItems already holds; an empty
                // set gives the error row.
                buildTabs();
            }
        }
    }

    /**
     * Shows the loading indicator, then starts a request for currentUrl, handing the fetcher this
     * screen, whose setItems takes the response.
     */
    public void fetch() {
        StockMidlet.midlet.loadingStart();
        new QuoteFetcher(currentUrl, this).fetch();
    }

    // Collects the first quote of each of the three month requests before building the tabs
    public void setItems(Vector items) {
        // Each chained response keeps only its first quote, and an empty first or second response
        // keeps its month's place with null, which buildTabs skips, so fewer than three rows can
        // result.
        // fetchStep advances before each fetch so the next callback sees the next step even if it
        // arrives at once.
        if (fetchStep > 0) {

            if (fetchStep == 1) {
                // A fresh Vector at step 1 drops any quotes left over from an earlier chain.
                results = new Vector();
                if (items.size() > 0) {
                    QuoteData quote = (QuoteData) items.elementAt(0);
                    results.addElement(quote);
                } else {
                    results.addElement(null);
                }
                QuoteFetcher secondFetcher = new QuoteFetcher(secondUrl, this);
                fetchStep++;
                secondFetcher.fetch();

            } else if (fetchStep == 2) {

                if (items.size() > 0) {
                    QuoteData quote = (QuoteData) items.elementAt(0);
                    results.addElement(quote);
                } else {
                    results.addElement(null);
                }
                QuoteFetcher thirdFetcher = new QuoteFetcher(thirdUrl, this);
                fetchStep++;
                thirdFetcher.fetch();

            } else if (fetchStep == 3) {
                // Reset first, so any later response to this screen takes the plain path below.
                fetchStep = 0;
                // Unlike the first two steps, an empty third response adds no null, so results
                // ends with two or three entries.
                if (items.size() > 0) {
                    QuoteData quote = (QuoteData) items.elementAt(0);
                    results.addElement(quote);
                }
                // results is cleared before the hand-off, so this screen keeps no reference of its
                // own to the collected list.
                Vector temp = results;
                results = null;
                super.setItems(temp);
                buildTabs();

            }
        } else {

            // Single-response path: options responses, and any call made while no chain is
            // running, are stored as they are and all become rows.
            super.setItems(items);
            buildTabs();
        }
    }

    /**
     * Builds one row per held quote and hands the rows to the midlet's tab form; it runs after
     * each completed fetch and, in options mode, straight from the constructor.
     */
    private void buildTabs() {
        Vector rows = new Vector();

        boolean realSize = false;
        int height;
        if (SplashScreen.screenHeight < 321) {
            height = Theme.boldTahomaStyle.getHeight() + Theme.plainTahomaStyle.getHeight() + 6 + 6;
        } else {
            height = Theme.smallBoldFont.getHeight() + Theme.symbolFont.getHeight() + 6 + 6;
            realSize = true;
        }

        if (mode == MODE_FUTURES) {

            int compareMonth = month;
            int labelMonth;
            // Same threshold as the constructor, so the first label names the first month actually
            // requested.
            if (dayOfMonth > Integer.parseInt(MonthNames.getMonthCode(month).substring(0, 2))) {
                System.out.println("INSIDE  IF...");
                labelMonth = month + 1;
            } else {
                labelMonth = month;
            }

            // Each row gets its list position i rather than a count of rows built, so a skipped or
            // null entry leaves a gap in the indices.
            for (int i = 0; i < getItems().size(); i++) {
                // skip the third entry when more than three are returned
                if(getItems().size() > 3){
                    // With four items the loop reads 0, 1 and 3: this increment happens before the
                    // read, and the loop's own i++ still follows.
                    if(i==2){
                        i++;
                    }
                }
                QuoteData quote = (QuoteData) getItems().elementAt(i);
                // A month that returned no quote keeps its label for itself.
                if (quote == null) {
                    labelMonth++;
                    continue;
                }

                String[] texts = new String[6];
                // The percent change must not be empty. A leading '-' is shown as-is. Otherwise
                // both changes get a "+" prefix, or "<>" when the change parses to zero.
                if (quote.getPercentChange().charAt(0) == '-') {

                    texts[0] = quote.getLastTradedPrice();
                    texts[1] = quote.getChange();
                    texts[2] = quote.getPercentChange();
                    // Drops the last three characters of the open interest, so it needs at least
                    // three.
                    texts[3] = "Open Interest " + quote.getOpenInterest().substring(0, quote.getOpenInterest().length() - 3);
                    texts[4] = "Volume " + quote.getVolume();
                    // The label is taken before labelMonth advances, so consecutive rows get
                    // consecutive months.
                    texts[5] = MonthNames.getMonthName(labelMonth++);

                } else {
                    texts[0] = quote.getLastTradedPrice();
                    texts[3] = "Open Interest " + quote.getOpenInterest().substring(0, quote.getOpenInterest().length() - 3);
                    texts[4] = "Volume " + quote.getVolume();
                    System.out.println("THE VALUE OF MNTH IS..." + labelMonth);
                    texts[5] = MonthNames.getMonthName(labelMonth++);
                    if (Double.parseDouble(quote.getChange()) == 0.0) {
                        texts[1] = "<>" + quote.getChange();
                        texts[2] = "<>" + quote.getPercentChange();
                    } else {
                        texts[1] = "+" + quote.getChange();
                        texts[2] = "+" + quote.getPercentChange();
                    }

                }

                boolean isPositive = true;
                // The sign comes from the change; a non-numeric one throws NumberFormatException.
                if (Double.parseDouble(quote.getChange()) < 0) {
                    isPositive = false;
                }

                rows.addElement(new UsageBarItem(texts, isPositive, i, realSize));
                quote = null;

            }

            // The tab form is made current and loading stopped before the rows are passed on
            // together with the mode.
            StockMidlet.midlet.setCurrentTabForm();
            StockMidlet.midlet.loadingStop();

            StockMidlet.midlet.addTabElements(mode, rows);
        } else if (mode == MODE_OPTIONS) {

            // An empty result yields a single error row and no quote rows, as the loop below then
            // runs zero times.
            if (getItems().size() == 0) {
                rows.addElement(new LabelItem("Error! Please enter valid Strike Price", SplashScreen.screenWidth, 0, Theme.symbolFont, LabelItem.ALIGN_CENTER, 1));
            }
            String monthName;

            // In options mode every row shares one label taken from selectedMonth, shifted a month past the
            // threshold.
            if (dayOfMonth > Integer.parseInt(MonthNames.getMonthCode(month).substring(0, 2))) {
                monthName = MonthNames.getMonthName(selectedMonth + 1);
            } else {
                monthName = MonthNames.getMonthName(selectedMonth);
            }

            // Unlike futures mode there is no skipping and no null check: every item must be a
            // QuoteData with a non-empty percent change and an open interest of at least three
            // characters.
            for (int i = 0; i < getItems().size(); i++) {
                QuoteData quote = (QuoteData) getItems().elementAt(i);
                String[] texts = new String[6];
                if (quote.getPercentChange().charAt(0) == '-') {

                    texts[0] = quote.getLastTradedPrice();
                    texts[1] = quote.getChange();
                    texts[2] = quote.getPercentChange();
                    texts[3] = "Open Interest " + quote.getOpenInterest().substring(0, quote.getOpenInterest().length() - 3);
                    texts[4] = "Volume " + quote.getVolume();
                    texts[5] = monthName;

                } else {
                    texts[0] = quote.getLastTradedPrice();
                    texts[3] = "Open Interest " + quote.getOpenInterest().substring(0, quote.getOpenInterest().length() - 3);
                    texts[4] = "Volume " + quote.getVolume();
                    texts[5] = monthName;
                    if (Double.parseDouble(quote.getChange()) == 0.0) {
                        texts[1] = "<>" + quote.getChange();
                        texts[2] = "<>" + quote.getPercentChange();
                    } else {
                        texts[1] = "+" + quote.getChange();
                        texts[2] = "+" + quote.getPercentChange();
                    }
                }
                boolean isPositive = true;
                // isPositive follows the sign of the change, so a change of exactly zero counts as
                // positive.
                if (Double.parseDouble(quote.getChange()) < 0) {
                    isPositive = false;
                }

                rows.addElement(new UsageBarItem(texts, isPositive, i, realSize));

                quote = null;

            }

            StockMidlet.midlet.setCurrentTabForm();
            StockMidlet.midlet.loadingStop();

            StockMidlet.midlet.addTabElements(mode, rows);
        }



    }
}
