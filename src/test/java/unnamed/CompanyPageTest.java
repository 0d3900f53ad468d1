/*
 * Drives the running app from a clean start through Search to a company's page, then checks each
 * job on it against the feed server from AppTestSupport: the quote, adding to and removing from
 * the watchlist, charts, the Analyst Corner tabs, paged announcements with attachments, and the
 * futures and options tables. Every test begins with openCompany, so start(true, true) runs first
 * each time. Checks wait on shared static state, such as SplashScreen.current, Theme fields and
 * the items on the current screen, and on the URLs the server recorded, rather than asserting
 * right after a press.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.AppTestSupport.LEFT;
import static unnamed.AppTestSupport.RIGHT;
import static unnamed.AppTestSupport.await;
import static unnamed.AppTestSupport.awaitPage;
import static unnamed.AppTestSupport.command;
import static unnamed.AppTestSupport.current;
import static unnamed.AppTestSupport.items;
import static unnamed.AppTestSupport.keys;
import static unnamed.AppTestSupport.onEventThread;
import static unnamed.AppTestSupport.press;
import static unnamed.AppTestSupport.requested;
import static unnamed.AppTestSupport.searchBox;
import static unnamed.AppTestSupport.server;
import static unnamed.AppTestSupport.start;
import static unnamed.AppTestSupport.textButton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.jalvovik.j2me.stockmarket.StockMidlet;

/**
 * The company page and its jobs, each from a company found through Search, against the
 * feed server.
 */
public class CompanyPageTest {
	/**
	 * Prefix of the quote request; the app appends the company code and the xml_flag part.
	 */
	private static final String QUOTE = "http://money.rediff.com/money1/current_status.php?companylist=";
	private static final String ANNOUNCEMENTS = "http://money.rediff.com/money/jsp/getAnnouncements.jsp?companyCode=";

	/** From a clean start to the company page of the query's first match. */
	private static void openCompany(String query) throws Exception {
		// Search is only issued once the Markets Today page shows its two QuoteItem rows.
		start(true, true);
		awaitPage("Markets Today", QuoteItem.class, 2);
		search(query);
	}

	/**
	 * Used after a clean start and again from an open company page; it always opens the first
	 * NewsItem result, so the query decides the company.
	 */
	private static void search(String query) throws Exception {
		command("Search");
		searchBox(query, "OK");
		await("the search results", () -> items(NewsItem.class).size() > 0);
		press(items(NewsItem.class).get(0));
		awaitCompanyPage();
	}

	private static void awaitCompanyPage() throws Exception {
		// The page counts as ready only when it is current and has its three MenuButtons, the ones
		// button finds by key codes 3, 4 and 5.
		await("the company page", () -> SplashScreen.current instanceof StockDetailPage
				&& items(MenuButton.class).size() == 3);
	}

	/**
	 * Returns the first MenuButton with that key code, or null when none has it; the first test
	 * relies on the null to check all three exist.
	 */
	private static MenuButton button(int key) {
		for (MenuButton b : items(MenuButton.class)) {
			if (b.getKeyCode() == key) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Counts recorded requests that begin with the prefix, so a test can show a feed was asked for
	 * once, several times or never.
	 */
	private static int count(String url) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.startsWith(url) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Reads the WATCHLIST record store as the app saved it, one string per record, for example
	 * Reliance Industries Ltd.|12150008 after an add, and closes the store once copied.
	 */
	private static List<String> watchlist() {
		PersistentStore store = new PersistentStore("WATCHLIST");
		store.loadRecords();
		List<String> records = new ArrayList<>();
		for (int i = 0; i < store.getRecords().size(); i++) {
			records.add((String) store.getRecords().elementAt(i));
		}
		store.close();
		return records;
	}

	@Test
	public void companyPageShowsItsQuoteAndPutsItsCommandsFirst() throws Exception {
		openCompany("reliance");
		// Opening the first reliance match stores its code in Theme.companyCode, and the quote
		// request asks for that code.
		assertEquals("12150008", Theme.companyCode);
		assertTrue(requested(QUOTE + "12150008&xml_flag=true&"));
		StockItem2 quote = items(StockItem2.class).get(0);
		assertEquals("826.15 -7.80 -0.94", quote.getPrice() + " " + quote.getChange() + " " + quote.getPercent());
		assertEquals("[Open, 833.00, Prev Close, 833.95, Volume, 4521877]",
				items(InfoItem.class).get(0).getLines().toString());
		assertTrue(button(3) != null && button(4) != null && button(5) != null);
		// The company page's own commands come first in its command array.
		Object[] commands = ((BaseScreen) current()).getCommands();
		assertEquals("Analyst Corner", ((Command2) commands[0]).getLabel());
		assertEquals("Announcements", ((Command2) commands[1]).getLabel());
	}

	@Test
	public void watchlistAddThenRemove() throws Exception {
		openCompany("reliance");
		// State 0 means the company is not on the watchlist, so button 3 adds it and opens My
		// Watchlist.
		assertEquals(0, Theme.watchlistState);
		press(button(3));
		awaitPage("My Watchlist", StockItem.class, 1);
		assertEquals("[Reliance Industries Ltd.|12150008]", watchlist().toString());

		// Reopening the company from the watchlist gives state 1 and a minus label, so the same
		// button now removes.
		press(items(StockItem.class).get(0));
		awaitCompanyPage();
		assertEquals(1, Theme.watchlistState);
		assertEquals("-", button(3).getLabel());
		press(button(3));
		// The state and label change only after the press is handled, hence the wait; the store is
		// then empty.
		await("the page offering Add", () -> Theme.watchlistState == 0 && "+".equals(button(3).getLabel()));
		assertEquals("[]", watchlist().toString());
	}

	@Test
	public void chartOpensIntradayThenARangeAndBackReturns() throws Exception {
		openCompany("reliance");
		press(button(5));
		await("the intraday chart", () -> SplashScreen.current instanceof GraphView && items(StockChart.class).size() == 1
				&& requested("http://money.rediff.com/apis/chart_1daynew.jsp?companyCode=12150008&xml_flag=true"));
		StockChart chart = items(StockChart.class).get(0);
		// The series is plotted turned, so an item wider than it is high means the data arrived
		// before the paint below.
		await("the series", () -> chart.getWidth() > chart.getHeight());
		// the loaded series is plotted turned: the item, laid out again as the page paints, stays as
		// high as the plot is long
		onEventThread(() -> ((BaseScreen) current()).paint(Image.createImage(240, 320).getGraphics()));
		assertEquals(chart.getWidth(), chart.contentHeight);
		// Monthly asks the one-month feed for the same company; Back then returns to the company
		// page.
		command("Monthly");
		await("the monthly chart", () -> requested("http://money.rediff.com/money/jsp/chart_1month.jsp?companyCode=12150008&xml_flag=true"));
		command("Back");
		awaitCompanyPage();
	}

	@Test
	public void analystCornerLoadsEachTabOnItsFirstVisit() throws Exception {
		openCompany("reliance");
		command("Analyst Corner");
		// the header and the report card's eight rows
		await("the stats", () -> current() instanceof TabbedForm && items(ThreeColumnItem.class).size() == 9);
		assertTrue(requested("http://finance.example/m/reportcard.php?id=12150008"));
		// a date with no comma keeps its first 8 characters
		ReportForm stats = (ReportForm) SplashScreen.current;
		// A ReportLoader made here feeds the open stats form directly, on the event thread, with a
		// single row.
		onEventThread(() -> new ReportLoader("", stats).onDataLoaded("<Money><Report><Attribute>EPS (Rs)</Attribute>"
				+ "<Value>62.04</Value><Date>25/10/10</Date></Report></Money>"));
		List<ThreeColumnItem> rows = items(ThreeColumnItem.class);
		assertEquals("25/10/10", rows.get(rows.size() - 1).getCells()[2]);
		// The analysts feed is not asked for until its tab is first shown.
		assertEquals(0, count("http://finance.example/analyst/"));
		keys(RIGHT);
		await("the analysts", () -> items(FiveColumnItem.class).size() == 8);
		assertEquals("Consensus View : Outperform", items(LabelItem.class).get(0).getText());
		keys(RIGHT);
		await("the experts", () -> items(FiveColumnItem.class).size() == 6);
		assertTrue(requested("http://finance.example/analyst/12150008/experttips.xml"));
		keys(LEFT);
		await("the analysts again", () -> items(FiveColumnItem.class).size() == 8);
		// Returning LEFT reuses the loaded analysts, so their feed is still requested once.
		assertEquals(1, count("http://finance.example/analyst/12150008/analyst.xml"));
		command("Back");
		// Back from the tabs lands on the midlet's form, the company page with its three buttons.
		await("the company page", () -> current() == com.jalvovik.j2me.stockmarket.StockMidlet.midlet.form
				&& items(MenuButton.class).size() == 3);
	}

	@Test
	public void announcementsListPagesOpensAndHandsOnTheAttachment() throws Exception {
		openCompany("reliance");
		command("Announcements");
		await("the first page", () -> SplashScreen.current instanceof AnnouncementScreen && items(ListItem.class).size() == 10);
		assertTrue(requested(ANNOUNCEMENTS + "12150008&descriptorId=100&currentPageNo=1&rowPerPage=10"));
		// Theme.cachedResults keeps the loaded Announcement objects, and each row's subtitle is
		// that announcement's date and time.
		Announcement second = (Announcement) Theme.cachedResults.elementAt(1);
		assertEquals(second.getDateTime(), items(ListItem.class).get(1).getSubtitle());

		press(items(ListItem.class).get(1));
		await("the second announcement", () -> SplashScreen.current instanceof AnnouncementPage && textButton(6) != null);
		// The soft key with key code 4 steps to the next announcement, moving Theme.recordIndex
		// from 1 to 2.
		for (SoftKeyButton arrow : items(SoftKeyButton.class)) {
			if (arrow.getKeyCode() == 4) {
				press(arrow);
			}
		}
		await("the third announcement", () -> Theme.recordIndex == 2 && textButton(6) != null);
		// That button hands the download URL, built from the third announcement's file name, to
		// the platform request the test support records.
		press(textButton(6));
		Announcement third = (Announcement) Theme.cachedResults.elementAt(2);
		assertTrue(MicroEmuTestSupport.platformRequests.contains(
				"http://finance.stockapp.example/m/download.php?downloadfile=" + third.getFileName()));

		command("Back");
		await("the list", () -> SplashScreen.current instanceof AnnouncementScreen && items(ListItem.class).size() == 10);
		// Only the last row of a page offers the button textButton(8) finds; pressing it loads
		// page 2, here two rows.
		press(items(ListItem.class).get(9));
		await("the last of the page", () -> textButton(8) != null);
		press(textButton(8));
		await("the second page", () -> SplashScreen.current instanceof AnnouncementScreen && items(ListItem.class).size() == 2);
		assertTrue(requested(ANNOUNCEMENTS + "12150008&descriptorId=100&currentPageNo=2&rowPerPage=10"));
		// a failed reply is a page with no announcements
		AnnouncementScreen secondPage = (AnnouncementScreen) SplashScreen.current;
		onEventThread(() -> new MarketDataParser("", secondPage).onDataLoaded("NO_DATA"));
		assertTrue(textButton(65432) != null);

		command("Back");
		awaitCompanyPage();
		// itc, code 12630003, has no announcements; its request ends right after the code.
		search("itc");
		command("Announcements");
		await("no announcements", () -> textButton(65432) != null);
		assertTrue(requested(ANNOUNCEMENTS + "12630003&"));
		// the "No Announcements found!" button opens no announcement
		press(textButton(65432));
		// An empty task on the event thread returns only once the press queued before it has been
		// handled.
		onEventThread(() -> {
		});
		assertTrue(SplashScreen.current instanceof AnnouncementScreen && current() instanceof BaseScreen);
	}

	/** The month label of an F&O row. */
	private static String month(UsageBarItem row) throws Exception {
		// Reads the row's private labels array by reflection; slot 5 holds the month.
		Field labels = UsageBarItem.class.getDeclaredField("labels");
		labels.setAccessible(true);
		return ((String[]) labels.get(row))[5];
	}

	@Test
	public void futuresAskForTheNextThreeExpiriesBySymbol() throws Exception {
		openCompany("reliance");
		// the Options tab has its strike field and Get button in 2011, the year of the F&O tables
		Field clock = StockMidlet.class.getDeclaredField("calendar");
		clock.setAccessible(true);
		((Calendar) clock.get(StockMidlet.midlet)).set(Calendar.YEAR, 2011);
		press(button(4));
		await("the company's futures", () -> current() instanceof TabbedForm && items(UsageBarItem.class).size() == 3);
		// Futures are asked for by symbol plus expiry, once per month, and never by company code.
		assertEquals(3, count("http://quotes.example/money1/current_status.php?companylist=RELIANCE_"));
		assertEquals(0, count("http://quotes.example/money1/current_status.php?companylist=12150008_"));
		keys(RIGHT);
		await("the options tab", () -> items(RadioGroup.class).size() == 1);
		// a reply replaces every row of the one before
		items(InputField.class).get(0).setText("800");
		press(textButton(-1));
		await("the option", () -> items(UsageBarItem.class).size() == 1);
		String quote = "<Quote><LastTradedPrice>30.01</LastTradedPrice><Change>-6.90</Change><PercentChange>-18.69"
				+ "</PercentChange><Volume>816248</Volume><OpenInterest>2911335.00</OpenInterest></Quote>";
		// fnoScreen is the holder the options tab draws from; two replies of two quotes each leave
		// two rows, not four.
		ResultHolder options = StockMidlet.midlet.fnoScreen;
		for (int i = 0; i < 2; i++) {
			onEventThread(() -> new QuoteFetcher("", options).onDataLoaded("<Quotes>" + quote + quote + "</Quotes>"));
		}
		assertEquals(2, items(UsageBarItem.class).size());

		command("Home");
		awaitPage("Markets Today", QuoteItem.class, 2);
		// The second home quote opens Nifty Today, whose button textButton(17023929) finds opens
		// the Nifty futures.
		press(items(QuoteItem.class).get(1));
		await("Nifty Today", () -> textButton(17023929) != null);
		press(textButton(17023929));
		await("the Nifty futures", () -> current() instanceof TabbedForm && items(UsageBarItem.class).size() == 3);
		assertEquals(3, count("http://quotes.example/money1/current_status.php?companylist=NIFTY_"));

		// a month whose request fails keeps its label: the other rows keep theirs
		command("Back");
		await("Nifty Today", () -> textButton(17023929) != null);
		// The default selector is kept so the finally block can put it back for all later
		// requests.
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			private boolean failed;

			public List<Proxy> select(URI uri) {
				// Only the first NIFTY_ request is sent to port 1 on the loopback address, so that
				// month fails; the rest go through the saved selector.
				if (!failed && uri.toString().contains("companylist=NIFTY_")) {
					failed = true;
					return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				}
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			press(textButton(17023929));
			await("two Nifty futures", () -> current() instanceof TabbedForm && items(UsageBarItem.class).size() == 2);
		} finally {
			ProxySelector.setDefault(proxies);
		}
		List<String> asked = new ArrayList<>(), shown = new ArrayList<>();
		for (String r : server.requests()) {
			// For each recorded NIFTY_ request, the two characters after NIFTY_ are skipped and
			// the next three taken as the month; both sides are upper-cased before comparing.
			int at = r.indexOf("NIFTY_");
			if (at > 0) {
				asked.add(r.substring(at + 8, at + 11).toUpperCase());
			}
		}
		for (UsageBarItem row : items(UsageBarItem.class)) {
			shown.add(month(row).toUpperCase());
		}
		// The failed request never reached the server, so the last two recorded NIFTY_ requests
		// are the ones that succeeded, and the rows must show their months in that order.
		assertEquals(asked.subList(asked.size() - 2, asked.size()), shown);
	}
}
