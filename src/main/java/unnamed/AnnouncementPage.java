/*
 * Shows one announcement from the shared list in Theme.cachedResults as a screen of items, with
 * arrow buttons to step between records and buttons to page through the list. showPage reads the
 * record at Theme.recordIndex, strips markup from its title and body, wraps both to the screen
 * width and hands the item Vector to StockMidlet. setItems replaces the cached list with the first
 * element of a result set and shows its first record. reload either redraws the current record or
 * starts a MarketDataParser request for a list page. The constructor registers the page as
 * SplashScreen.current and loads the two arrow images that showPage scales to 30 by 30.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class AnnouncementPage extends ResultHolder
{
	private Vector items=null;
	private static int counter=0;
	private String title="";
	NamedAmount theme=null;
	QuoteData cursor=null;
	Image nextArrowImage=null,prevArrowImage=null;
	private QuoteItem bseTile;
	private TextButton continueButton;
	private String companyCode;
	int stepSize=1;
	private String text;
	private SoftKeyButton prevArrowItem;
	private SoftKeyButton nextArrowItem;
	int position=0;
	
	public AnnouncementPage(String title, String companyCode)
	{
		super();
		SplashScreen.current=this;
		this.title=title;
		this.companyCode=companyCode;
		this.stepSize=1;
		
		try
		{
			this.nextArrowImage=Image.createImage("/arrow.png");
			this.prevArrowImage=Image.createImage("/arrowleft.png");
		}
		catch (IOException e)
		{
			// A missing image is only logged, and the matching arrow field stays null.
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds the detail view for the entry at Theme.recordIndex in Theme.cachedResults and
	 * hands it to the midlet, which replaces the current screen.
	 */
	public void showPage()
	{
		Vector sItems = new Vector();
		String[] lines;
		sItems.addElement(title);
		if(Theme.nseLastUpdated!=null)
		{
			updatedLine = new ImageItem(Theme.nseLastUpdated, SplashScreen.screenWidth, "/latin.bin", true, 99);
			sItems.addElement(updatedLine);
		}

		bseTile=new QuoteItem(SplashScreen.screenWidth, "BSE", Theme.plainTahomaStyle, QuoteItem.SENSEX,this,-99);
		sItems.addElement(bseTile);
		
		// There is no left arrow on the first record, because nothing comes before index 0.
		if(Theme.recordIndex>0)
		{
			prevArrowItem=new SoftKeyButton(ImageScaler.scale(prevArrowImage, 30, 30), ImageScaler.scale(prevArrowImage, 30, 30), 30, 2);
			sItems.addElement(prevArrowItem);
		}	
		try
		{
			announcement = (Announcement)Theme.cachedResults.elementAt(Theme.recordIndex);
		}
		catch(ClassCastException e)
		{}
		text=stripTags(announcement.getTitle());
		Vector wrapped=TextWrapper2.wrap(SplashScreen.screenWidth-100,text,Theme.symbolBoldFont);
		lines=new String[wrapped.size()];
		for(int i=0;i<wrapped.size();i++)
		lines[i]=(String)wrapped.elementAt(i);
		sItems.addElement(new TextListItem(lines,SplashScreen.screenWidth-100,Theme.symbolBoldFont,2));
		
		// The right arrow is added only when recordIndex+1 is still a valid index in cachedResults.
		if(Theme.recordIndex+1<Theme.cachedResults.size())
		{
			nextArrowItem=new SoftKeyButton(ImageScaler.scale(nextArrowImage, 30, 30), ImageScaler.scale(nextArrowImage, 30, 30), 30, 4);
			sItems.addElement(nextArrowItem);
		}
		text=stripTags(announcement.getBody());
		
		// The body wraps at screenWidth-30, but its TextListItem is given the full screen width.
		wrapped=TextWrapper2.wrap(SplashScreen.screenWidth-30,text,Theme.plainTahomaStyle);
		lines=new String[wrapped.size()];
		for(int i=0;i<wrapped.size();i++)
		lines[i]=(String)wrapped.elementAt(i);
		sItems.addElement(new TextListItem(lines,SplashScreen.screenWidth,Theme.plainTahomaStyle,2));
		
		// A link of zero or one character gets no Continue Reading button.
		if(announcement.getLink().length()>1)
		{
			continueButton=new TextButton("Continue Reading",SplashScreen.screenWidth/2-10,false,Theme.symbolBoldFont,6);
			sItems.addElement(continueButton);
		}
		// Previous Page appears only when listPage is 2 or more.
		if(Theme.listPage>1)
		{
			prevButton=new TextButton("Previous Page",SplashScreen.screenWidth/2-10,false,Theme.symbolBoldFont,9);
			sItems.addElement(prevButton);
		}
		// Next Page appears at index 9, the last row of a page of the 10 rows that reload asks
		// for, or on the last cached record. For example, with 4 cached records it appears at
		// index 3.
		if(Theme.recordIndex==9 || Theme.recordIndex+1==Theme.cachedResults.size())
		{
			nextButton=new TextButton("Next Page",SplashScreen.screenWidth/2-10,false,Theme.symbolBoldFont,8);
			sItems.addElement(nextButton);
		}
		
		// The loading indicator started in reload is stopped only after the form is switched and
		// just before the new items are shown.
		StockMidlet.midlet.setCurrentForm();
		StockMidlet.midlet.loadingStop();
		StockMidlet.midlet.showPage(sItems);
	}	
	
	public void reload()
	{
		StockMidlet.midlet.loadingStart();
		// Java's % keeps the sign of the dividend, so the fetch branch is taken only when
		// recordIndex%10 is -1, as for -1 or -11. For any index from 0 upward, recordIndex%10+1
		// lies between 1 and 10, and the cached record is shown.
		if(Theme.recordIndex==0)
			showPage();
		else if((Theme.recordIndex%10)+1==0)
			new MarketDataParser("http://money.rediff.com/money/jsp/getAnnouncements.jsp?companyCode="+companyCode+"&descriptorId=100&currentPageNo="+Theme.listPage+"&rowPerPage=10", this).load();
		else
			showPage();
	}
	
	public void setItems(Vector results)
	{
		if(results==null)return;
		if(results.isEmpty())return;
		// Only the first element of results is read, and it must itself be a Vector of records.
		// recordIndex is then reset so the new list opens at its first record.
		Vector vector=(Vector)results.elementAt(0);
		Theme.cachedResults=vector;
		Theme.recordIndex=0;
		showPage();
	}


	private ImageItem updatedLine;
	private TextButton prevButton;
	private TextButton nextButton;
	private Announcement announcement=null;
	
	private String stripTags(String s)
	{
		// Each '>' deletes back to the last '<' seen, and the scan resumes there. For example,
		// "a<b>c</b>d" becomes "ac</b>d" and then "acd". A '>' with no '<' before it deletes from
		// start, which begins at 0, so "a>b" becomes "b".
		int start = 0;
		StringBuffer buffer = new StringBuffer(s);
		for ( int i = 0 ; i < buffer.length() ; i++ )
		{
			if ( buffer.charAt(i) == '<' )
			{
				start = i;
			}
			if ( buffer.charAt(i) == '>' )
			{
				buffer.delete(start, i+1);
				i = start;
			}
		}
		return buffer.toString();	
	}

}
