/*
 * Builds the page for one commentary article and hands it to StockMidlet.midlet.showPage. The page
 * holds the heading, an optional last-updated line, a BSE quote tile, the navigation arrows, the
 * source label, the date, the wrapped body and, on the last item of a page, a "Next Page" button.
 * State is shared through static Theme fields (cachedResults, recordIndex and listPage), and the
 * constructor registers the screen as SplashScreen.current. setItems installs a new result vector
 * and starts again at item 0. refresh turns on the loading indicator, and show turns it off before
 * showing the page.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Shows one commentary article taken from Theme.cachedResults, using Theme.recordIndex as the
 * index, with previous and next arrows and a "Next Page" button.
 */
public class CommentaryScreen extends ResultHolder
{
    QuoteData quote;
    int pageNumber;
    private String heading;
    private QuoteItem bseTile;
    private String body;
    private LabelItem titleLabel;
    private ImageItem dateLine;
    private SoftKeyButton prevButton;
    private SoftKeyButton nextButton;
    int retryCount;
    private Article currentItem;
    private Image nextArrowImage;
    private Image prevArrowImage;
    private ImageItem updatedLine;
    private static int instanceCounter = 0;
    
    public CommentaryScreen(String heading)
    {
        quote = null;
        pageNumber = 1;
        this.heading = " ";
        retryCount = 0;
        currentItem = null;       
        // The screen is registered as the current one before anything is loaded.
        SplashScreen.current = this;
        this.heading = heading;
        pageNumber = 1;
        try
        {
            // If either image fails to load, the error is only printed and the field stays null.
            nextArrowImage = Image.createImage("/arrow.png");
            prevArrowImage = Image.createImage("/arrowleft.png");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void show()
    {
        // Elements are added in display order; showPage receives a mix of Strings and items.
        Vector vector = new Vector();
        vector.addElement(heading);
        if(Theme.nseLastUpdated != null){
            updatedLine = new ImageItem(Theme.nseLastUpdated, SplashScreen.screenWidth,"/latin.bin",true,99);
            vector.addElement(updatedLine);
        }
        try
        {
            // If the element is not an Article, the ClassCastException is swallowed and
            // currentItem keeps its previous value. On first use that is null, which makes
            // getSource below throw.
            currentItem = (Article)Theme.cachedResults.elementAt(Theme.recordIndex);
        }
        catch (ClassCastException classcastexception) {}
        bseTile = new QuoteItem(SplashScreen.screenWidth, "BSE", Theme.plainTahomaStyle, QuoteItem.SENSEX, this,-99);
        vector.addElement(bseTile);
        // The previous arrow appears only when not on the first item and when Theme.listPage is
        // nonzero.
        if(Theme.recordIndex != 0 && Theme.listPage != 0)
        {
            // The same arrow image, scaled to 30x30, is passed for both image arguments.
            prevButton = new SoftKeyButton(ImageScaler.scale(prevArrowImage, 30, 30), ImageScaler.scale(prevArrowImage, 30, 30), 30, 2);
            vector.addElement(prevButton);
        }
        String source = currentItem.getSource();
        // An empty source is replaced by a fixed name; a null source would throw here.
        if(source.length() == 0)
            source = "Rediff MoneyWiz";
        titleLabel = new LabelItem(source, SplashScreen.screenWidth - 100, 0, Theme.symbolBoldFont, LabelItem.ALIGN_NONE, 4);
        vector.addElement(titleLabel);
        // The next arrow needs both a following item and an index other than 9. With 5 items,
        // index 3 shows the arrow, and index 4 shows the "Next Page" button instead.
        if(Theme.recordIndex != 9 && Theme.recordIndex + 1 != Theme.cachedResults.size() && Theme.recordIndex + 1 < Theme.cachedResults.size())
        {
            nextButton = new SoftKeyButton(ImageScaler.scale(nextArrowImage, 30, 30), ImageScaler.scale(nextArrowImage, 30, 30), 30, 3);
            vector.addElement(nextButton);
        }
        dateLine = new ImageItem(currentItem.getDate(), SplashScreen.screenWidth, "/latin.bin", true, 5);
        vector.addElement(dateLine);
        body = stripTags(currentItem.getDescription());
        // Body text is wrapped to 30 pixels less than the screen width, then copied into the
        // String array that TextListItem takes.
        Vector lines = TextWrapper2.wrap(SplashScreen.screenWidth - 30, body, Theme.plainTahomaStyle);
        String lineArray[] = new String[lines.size()];
        for(int i = 0; i < lines.size(); i++)
            lineArray[i] = (String)lines.elementAt(i);

        TextListItem textlistitem = new TextListItem(lineArray, SplashScreen.screenWidth, Theme.plainTahomaStyle, 2);
        vector.addElement(textlistitem);
        // This holds when the arrow's tests fail because the index is 9 or this is the last item,
        // so each group of up to ten items ends with this button.
        if(Theme.recordIndex == 9 || Theme.recordIndex + 1 == Theme.cachedResults.size())
            vector.addElement(new TextButton("Next Page", SplashScreen.screenWidth / 2, false, Theme.symbolBoldFont, 7));
        // Loading stops only after the whole vector is built, just before it is shown.
        StockMidlet.midlet.setCurrentForm();
        StockMidlet.midlet.loadingStop();
        StockMidlet.midlet.showPage(vector);
    }

    /**
     * Deletes each span from the last '<' seen through the next '>'. For example, "a<b>c" becomes
     * "ac". A '>' with no '<' before it deletes from index 0, so "x>y" becomes "y".
     */
    private String stripTags(String s)
    {
        StringBuffer stringbuffer = new StringBuffer(s);
        int i = 0;
        for(int j = 0;j < stringbuffer.length();j++)
        {
            if(stringbuffer.charAt(j) == '<')
                i = j;
            if(stringbuffer.charAt(j) == '>')
            {
                stringbuffer.delete(i, j + 1);
                // After a deletion, the scan goes on from where the removed span began, because
                // the buffer has shrunk.
                j = i;
            }
        }

        return stringbuffer.toString();
    }

    public void refresh()
    {
        // Paired with loadingStop inside show.
        StockMidlet.midlet.loadingStart();
        if(Theme.recordIndex != 0)
        {
            // recordIndex % 10 + 1 is never 0 for a non-negative index, so with these values
            // this branch goes to show.
            if(Theme.recordIndex % 10 + 1 == 0)
                (new CommentaryFetcher((new StringBuffer()).append("http://commentary.example/m/commentary.php?pgno=").append(Theme.listPage).toString(), this)).start();
            else
                show();
        } else
        {
            show();
        }
    }
    public void setItems(Vector vector)
    {
        // The new vector replaces the shared results for every screen that reads
        // Theme.cachedResults, and the view starts again at the first article.
        Theme.cachedResults = vector;
        Theme.recordIndex = 0;
        show();
    }
}
