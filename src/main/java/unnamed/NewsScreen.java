/*
 * Fetches one page of the latest news headlines and shows them as a list with Previous and Next
 * buttons. The constructor resets the shared list state in Theme, stores the page start in the
 * static currentPage and requests that page. The response arrives in setItems, which stores it and
 * calls buildList. buildList turns each ItemRecord into a numbered ListItem, shortening long
 * headlines, and hands the list to the midlet.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class NewsScreen extends ResultHolder {

    /**
     * Reused as the loop variable in buildList, so after a build it holds the last record shown.
     */
    ItemRecord record = new ItemRecord();
    /**
     * Static, so the page start is shared by every NewsScreen; loadPage puts it in the request.
     */
    public static int currentPage;
    private String title = "";

    public NewsScreen(String name, int start) {

        SplashScreen.current = this;
        title = name;
        currentPage = start;
        Theme.recordIndex = 0;
        Theme.cachedResults = null;
        Theme.listPage = 0;
        StockMidlet.midlet.loadingStart();
        loadPage();
    }

    /**
     * Requests the page given by currentPage and passes this screen to the fetcher to receive the
     * result.
     */
    public void loadPage() {
        new RemoteFetcher("http://feeds.example/m/GetLatest.php?start=" + currentPage, this).fetch();
    }

    public void setItems(Vector items) {
        super.setItems(items);
        buildList();
    }

    private void buildList() {
        Vector theItems = new Vector();
        // The list always starts with the title string, even when the page returned no records.
        theItems.addElement(title);

        if (SplashScreen.screenHeight < 321) {

            int h = 2 + Theme.boldTahomaStyle.getHeight() + 3 + Theme.plainTahomaStyle.getHeight() + 2;
            for (int i = 0; i < getItems().size(); i++) {

                record = (ItemRecord) getItems().elementAt(i);
                String category = record.getCategory();
                if (category.length() == 0) {
                    // An empty category is replaced by a fixed caption.
                    category = "Stock Desk";
                }

                // truncate the headline to the available width
                String headline = "";
                // A long headline is rebuilt one character at a time until its bold width reaches
                // screenWidth minus 80, then gets "...". On a 240-pixel screen the limit is 160.
                // Because the width is checked before each append, the kept text can run one
                // character past the limit.
                if (Theme.boldTahomaStyle.stringWidth(record.getHeadline()) > SplashScreen.screenWidth - 80) {
                    int j = 0;
                    while ((Theme.boldTahomaStyle.stringWidth(headline) < SplashScreen.screenWidth - 80) && (j < record.getHeadline().length())) {
                        headline += record.getHeadline().charAt(j);
                        j++;
                    }
                    headline += "...";
                    // Items are numbered from 1 in list order.
                    theItems.addElement(new ListItem(headline, category, i + 1));

                } else {
                    theItems.addElement(new ListItem(record.getHeadline(), category, i + 1));
                }


            }
            if (currentPage > 1) {
                theItems.addElement(new TextButton("< Previous", (SplashScreen.screenWidth / 2 - 15), false, Theme.compactBoldFont, 12));
            }
            // Next appears only when the page holds exactly 10 records, and Previous only after
            // the first page.
            if (getItems().size() == 10) {
                theItems.addElement(new TextButton("Next >", (SplashScreen.screenWidth / 2 - 15), false, Theme.compactBoldFont, 13));
            }
        } else {

            // Taller screens build the same list, measuring with largeFont and drawing the buttons
            // in symbolBoldFont.
            int h1 = 2 + Theme.largeFont.getHeight() + 3 + Theme.largeFont.getHeight() + 2;
            for (int i = 0; i < getItems().size(); i++) {

                record = (ItemRecord) getItems().elementAt(i);
                String category = record.getCategory();
                if (category.length() == 0) {
                    category = "Stock Desk";
                }

                // truncate the headline to the available width
                String headline = "";
                if (Theme.largeFont.stringWidth(record.getHeadline()) > SplashScreen.screenWidth - 80) {
                    int j = 0;
                    while ((Theme.largeFont.stringWidth(headline) < SplashScreen.screenWidth - 80) && (j < record.getHeadline().length())) {
                        headline += record.getHeadline().charAt(j);
                        j++;
                    }
                    headline += "...";
                    theItems.addElement(new ListItem(headline, category, i + 1));

                } else {
                    theItems.addElement(new ListItem(record.getHeadline(), category, i + 1));
                }


            }

            if (currentPage > 1) {
                theItems.addElement(new TextButton("< Previous", (SplashScreen.screenWidth / 2 - 15), false, Theme.symbolBoldFont, 12));
            }
            if (getItems().size() == 10) {
                theItems.addElement(new TextButton("Next >", (SplashScreen.screenWidth / 2 - 15), false, Theme.symbolBoldFont, 13));
            }
        }


        StockMidlet.midlet.setCurrentForm();
        StockMidlet.midlet.loadingStop();

        StockMidlet.midlet.showPage(theItems);



    }
}
