/*
 * Renders one cached article, picked from the shared Theme.cachedResults by the shared
 * Theme.recordIndex, as a list of display items handed to the midlet. The constructor registers
 * the screen in ScreenFlags and as SplashScreen.current, and loads the arrow images. show then
 * gathers the following items in order: the header, an optional last-updated line, a quote tile,
 * back and forward arrows where neighbours exist, the wrapped headline, the category title, the
 * wrapped summary, a Continue Reading button and sometimes a Next Page button. setItems replaces
 * the shared cache and rewinds to its first record before showing, and refresh either fetches
 * remotely or shows at once.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ArticleScreen extends ResultHolder {

    QuoteData quote = null;
    private Vector items2 = null;
    public static int screenWidth = 0;
    int mode = 1;
    private String headerText = " ";
    private QuoteItem bseTile;
    private String summary;
    private ImageItem titleItem;
    private SoftKeyButton prevButton;
    private SoftKeyButton nextArrow;
    private TextButton continueButton;
    private TextButton nextPageButton;
    int pageNo = 0;
    private ItemRecord currentArticle = null;

    private Image arrowRight;
    private Image arrowLeft;
    private ImageItem updatedLine;
    private static int counter = 0;

    /**
     * A failed image load only prints the stack trace and leaves that arrow field null.
     */
    public ArticleScreen(String category) {
        ScreenFlags.articleScreen = true;
        SplashScreen.current = this;
        this.headerText = category;
        mode = 1;
        try {
            arrowRight = Image.createImage("/arrow.png");
            arrowLeft = Image.createImage("/arrowleft.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void show() {
        Vector items = new Vector();
        items.addElement(headerText);

        if( Theme.nseLastUpdated != null ) {
                updatedLine = new ImageItem(Theme.nseLastUpdated, SplashScreen.screenWidth, "/latin.bin", true, 99);
                items.addElement(updatedLine);
        }


        try {
            // Theme.recordIndex is used as the index of the article shown.
            currentArticle = (ItemRecord) Theme.cachedResults
                    .elementAt(Theme.recordIndex);
        } catch (ClassCastException e) {
        }
        bseTile = new QuoteItem(SplashScreen.screenWidth, "BSE", Theme.plainTahomaStyle, QuoteItem.SENSEX, this, -99);
        items.addElement(bseTile);

        // The back arrow (key code 2) is only added when an earlier record exists, so record 0 has
        // none.
        if (Theme.recordIndex > 0) {
            prevButton = new SoftKeyButton(ImageScaler.scale(arrowLeft, 30, 30), ImageScaler.scale(arrowLeft, 30, 30), 30, 2);
            items.addElement(prevButton);
        }

        summary = stripTags(currentArticle.getHeadline());
        // The headline is tag-stripped and wrapped to 100 pixels less than the screen width. The
        // Vector of lines is then copied into a String array for TextListItem.
        Vector wrapped = TextWrapper2.wrap((SplashScreen.screenWidth - 100), summary, Theme.symbolBoldFont);
        String[] wrappedLabel = new String[wrapped.size()];
        for (int i = 0; i < wrapped.size(); i++) {
            wrappedLabel[i] = (String) wrapped.elementAt(i);
        }
        TextListItem tlItem = new TextListItem(wrappedLabel, SplashScreen.screenWidth - 100, Theme.symbolBoldFont, 2);
        items.addElement(tlItem);

        // The forward arrow (key code 5) needs a following record, e.g. index 3 of 5 records gets
        // one and index 4 does not.
        if ((Theme.recordIndex + 1) < Theme.cachedResults.size()) {
            nextArrow = new SoftKeyButton(ImageScaler.scale(arrowRight, 30, 30), ImageScaler.scale(arrowRight, 30, 30), 30, 5);
            items.addElement(nextArrow);
        }

        String title = currentArticle.getCategory();
        // An empty category gets a fixed title.
        if (title.length() == 0) {
            title = "Market Digest";
        }

        titleItem = new ImageItem(title
                ,
                SplashScreen.screenWidth, "/latin.bin", true, 5);
        items.addElement(titleItem);

        // The summary reuses the same field, is tag-stripped, and always gets "..." appended
        // before wrapping to the screen width minus 30.
        summary = stripTags(currentArticle.getSummary());
        summary += "...";
        Vector wrapped2 = TextWrapper2.wrap((SplashScreen.screenWidth - 30), summary, Theme.plainTahomaStyle);
        String[] wrappedLabel2 = new String[wrapped2.size()];
        for (int i = 0; i < wrapped2.size(); i++) {
            wrappedLabel2[i] = (String) wrapped2.elementAt(i);
        }
        TextListItem tlItem2 = new TextListItem(wrappedLabel2, SplashScreen.screenWidth - 30, Theme.plainTahomaStyle, 2);
        items.addElement(tlItem2);

        continueButton = new TextButton("Continue Reading", SplashScreen.screenWidth / 2 - 10, false, Theme.symbolBoldFont, 7);
        items.addElement(continueButton);


        // Next Page is added at the tenth record (index 9) or on the last cached one, e.g. index 3
        // when 4 records are cached.
        if (Theme.recordIndex == 9 || ( (Theme.recordIndex + 1) == Theme.cachedResults.size())) {
            nextPageButton = new TextButton("Next Page", SplashScreen.screenWidth / 2 - 10, false, Theme.symbolBoldFont, 8);
            items.addElement(nextPageButton);
        }

        // The form is switched and the loading indicator stopped before the new item list is
        // shown.
        StockMidlet.midlet.setCurrentForm();
        StockMidlet.midlet.loadingStop();
        StockMidlet.midlet.showPage(items);

    }

    // removes everything between '<' and '>' including the brackets
    private String stripTags(String description) {
        // A StringBuffer is used so that tags can be cut out in place while scanning.
        StringBuffer buf = new StringBuffer(description);
        // flag holds the position of the latest '<'. On '>', the span from flag through that '>'
        // is deleted and i is set back to flag. Example: "a<b>c" gives flag 1, and at i=3
        // positions 1..3 are deleted, leaving "ac".
        int flag = 0;
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) == '<') {
                flag = i;
            }

            if (buf.charAt(i) == '>') {
                buf.delete(flag, i + 1);
                i = flag;
            }
        }

        return buf.toString();

    }

    /**
     * Turns on the loading indicator first; show turns it off again. Record 0 always shows
     * directly. Otherwise either a RemoteFetcher is started with Theme.listPage as the start value
     * and this screen as its target, or the page is shown.
     */
    public void refresh() {
        StockMidlet.midlet.loadingStart();
        if (Theme.recordIndex != 0) {

            if ( ( (Theme.recordIndex % 10) + 1) == 0) new RemoteFetcher("http://feeds.example/m/GetLatest.php?start=" +
                    Theme.listPage, this).fetch();
            else show();
        } else show();
    }

    /**
     * Resetting the index together with the cache keeps Theme.recordIndex inside the new list
     * before show reads it.
     */
    public void setItems(Vector items) {
        Theme.cachedResults = items;
        Theme.recordIndex = 0;
        show();
    }

}
