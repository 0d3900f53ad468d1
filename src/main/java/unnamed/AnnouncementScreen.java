/*
 * Screen that requests one page of announcements for a company and shows them as a list. The
 * constructor registers itself as SplashScreen.current, starts the loading indicator and sends the
 * request. When setItems gets the reply, the announcement Vector becomes Theme.cachedResults and
 * buildList turns each entry into a ListItem, stops the indicator and shows the page. show()
 * redisplays the built items without a new request.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class AnnouncementScreen extends ResultHolder
{	
	private Vector   screenItems;
	private Vector   announcements;
	
	Announcement announcement = new Announcement();
	NewsRecord   newsRecord   = new NewsRecord();	
	private String  title     = "";
	public int pageIndex;
		
	public String companyCode ;

	private int pageSize      = 1;
	
	
	public AnnouncementScreen(String  title, String companyCode, int pageNumber)
	{
		SplashScreen.current = this;
		this.title = title;
		this.companyCode = companyCode;
		this.pageIndex   = pageNumber;
		Theme.recordIndex = 0;
		// A fresh list, as ReportForm starts one: the news list leaves cachedResults null.
		Theme.cachedResults = new Vector();
		// Until the reply arrives cachedResults holds just the company code; setItems replaces it
		// with the announcement list.
		Theme.cachedResults.addElement(companyCode);
		
		StockMidlet.midlet.loadingStart();
		requestAnnouncements();
	}
	
	public void buildList()
	{
		screenItems = new Vector();
		screenItems.addElement(title);
		
		String heading = "";
		ListItem item;
		
		
		// Screens up to 320 pixels high measure headings with bold Tahoma, taller ones with
		// largeFont; both branches build the same kind of items.
		if(SplashScreen.screenHeight < 321)
		{
			int height = 2 + Theme.boldTahomaStyle.getHeight() + 3 + Theme.plainTahomaStyle.getHeight() + 2;
			
			announcements = (Vector) getItems().elementAt(0);
			for(int i = 0; i<announcements.size(); i++)
			{
				announcement = (Announcement)(announcements.elementAt(i));
				heading = "";
				
				// truncate the heading so it fits beside the list item text
				if(Theme.boldTahomaStyle.stringWidth(announcement.getHeading()) > SplashScreen.screenWidth - 80)
				{
					int j = 0;
					
					// Characters are added until the text reaches the limit, so the kept part is
					// about screenWidth - 80 pixels wide before the dots: on a 240-pixel screen,
					// about 160 pixels.
					while((Theme.boldTahomaStyle.stringWidth(heading) < SplashScreen.screenWidth - 80) && j < announcement.getHeading().length())
					{
						heading += announcement.getHeading().charAt(j);
						j++;
					}
					
					heading += "...";
					
				}
				
				else
					heading = announcement.getHeading();
				
				// Each row shows the heading and the date-time and is numbered from 1.
				item = new ListItem(heading,announcement.getDateTime(),i+1);

				screenItems.addElement(item);
				}
		}
		else
		{
			int height = 2 + Theme.largeFont.getHeight() + 3 + Theme.largeFont.getHeight() + 2;
			
			announcements = (Vector) getItems().elementAt(0);
			for(int i = 0; i<announcements.size(); i++)
			{
				announcement = (Announcement)(announcements.elementAt(i));
				heading = "";
				
				if(Theme.largeFont.stringWidth(announcement.getHeading()) > SplashScreen.screenWidth - 80)
				{
					int j = 0;
					
					while((Theme.largeFont.stringWidth(heading) < SplashScreen.screenWidth - 80) && j < announcement.getHeading().length())
					{
						heading += announcement.getHeading().charAt(j);
						j++;
					}
					
					heading += "...";
				}			
				else
					heading = announcement.getHeading();
				
				item = new ListItem(heading,announcement.getDateTime(),i+1);
				screenItems.addElement(item);
			}
		}
		
		// An empty reply still shows the title, followed by a single button saying nothing was
		// found.
		if(announcements.size() == 0)
		{
			TextButton button = new TextButton("No Announcements found!", SplashScreen.screenWidth - 20, 30, true, 65432);
			screenItems.addElement(button);
		}
			
		// These three calls close the loading state the constructor opened and put the list on
		// screen.
		StockMidlet.midlet.setCurrentForm();
		
		StockMidlet.midlet.loadingStop();
		
		StockMidlet.midlet.showPage(screenItems);
	}
	
	public void show()
	{
		// screenItems comes from the last buildList; before the first reply it is still null.
		SplashScreen.current = this;
		StockMidlet.midlet.showPage(screenItems);
	}
	
	public void requestAnnouncements()
	{
		// Asks for ten rows of page pageIndex, with this screen passed as the result holder.
		new MarketDataParser("http://money.rediff.com/money/jsp/getAnnouncements.jsp?companyCode=" + companyCode + "&descriptorId=100&currentPageNo=" + pageIndex + "&rowPerPage=10", this).load();
	}
	
	public void setItems(Vector rows)
	{
		// An empty reply (NO_DATA) is taken as an empty list.
		if(rows.isEmpty())
			rows.addElement(new Vector());
		super.setItems(rows);
		Theme.cachedResults = (Vector)rows.elementAt(0);
		buildList();		
	}
}
