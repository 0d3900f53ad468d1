/*
 * Drives the running app from its home page through each menu list (watchlist, commentary, top
 * gainers and losers, market news and search) by sending commands, pressing items and waiting on
 * the current page. It then checks both the rows shown and the feed requests the app made. Each
 * test begins with startHome, so every command is sent from a loaded home screen. Assertions read
 * static state the app sets as pages open, such as SplashScreen.current, Theme.companyCode and
 * Theme.cachedResults.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppTestSupport.RIGHT;
import static unnamed.AppTestSupport.await;
import static unnamed.AppTestSupport.awaitSearchBox;
import static unnamed.AppTestSupport.textButton;
import static unnamed.AppTestSupport.awaitPage;
import static unnamed.AppTestSupport.command;
import static unnamed.AppTestSupport.current;
import static unnamed.AppTestSupport.items;
import static unnamed.AppTestSupport.keys;
import static unnamed.AppTestSupport.page;
import static unnamed.AppTestSupport.press;
import static unnamed.AppTestSupport.requested;
import static unnamed.AppTestSupport.onEventThread;
import static unnamed.AppTestSupport.searchBox;
import static unnamed.AppTestSupport.settle;
import static unnamed.AppTestSupport.start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.jalvovik.j2me.stockmarket.StockMidlet;

/**
 * The menu's lists, each from its command on the home page, against the feed server.
 */
public class ListsTest {

	/**
	 * Starts with both flags true, which reaches home without the registration that start(true,
	 * false) shows in StartTest, and waits for the page's two quote tiles.
	 */
	private static void startHome() throws Exception {
		start(true, true);
		awaitPage("Markets Today", QuoteItem.class, 2);
	}

	/**
	 * Gathers getIndex of every ListItem on the current page, in the order items returns them; the
	 * commentary test expects 1 to 10 on its first page.
	 */
	private static List<Integer> rowIds() {
		List<Integer> ids = new ArrayList<>();
		for (ListItem row : items(ListItem.class)) {
			ids.add(row.getIndex());
		}
		return ids;
	}

	@Test
	public void watchlistShowsAQuotePerStockAndOpensTheCompany() throws Exception {
		startHome();
		command("Watchlist");
		awaitPage("My Watchlist", TextButton.class, 1);
		// the empty watchlist's line opens the search box
		press(textButton(0));
		awaitSearchBox();

		// Writes the watchlist straight into its RecordStore as "symbol|code" records, then
		// restarts with a false first flag, the kind of later start StartTest uses after storing
		// the sign-up.
		PersistentStore store = new PersistentStore("WATCHLIST");
		store.appendRecord("TCS|13020033");
		store.appendRecord("ITC|12630003");
		// a code the feed has no quote for (loaded first): its row is left out, the others keep
		// their names
		store.appendRecord("OLD|99999999");
		store.close();
		start(false, true);
		awaitPage("Markets Today", QuoteItem.class, 2);
		command("Watchlist");
		awaitPage("My Watchlist", StockItem.class, 2);
		List<String> shown = new ArrayList<>();
		for (StockItem row : items(StockItem.class)) {
			shown.add(row.getRowData().toString());
		}
		// Sorted so the comparison does not hang on row order; each row's data is code, symbol,
		// then three quote figures.
		shown.sort(null);
		assertEquals("[[12630003, ITC, 203.15, 3.35, 1.68], [13020033, TCS, 1012.40, 7.55, 0.75]]", shown.toString());
		for (StockItem row : items(StockItem.class)) {
			// Element 0 of a row's data is its company code, so only the ITC row is pressed.
			if (row.getRowData().elementAt(0).equals("12630003")) {
				press(row);
			}
		}
		// Once the company page is current, Theme.companyCode and Theme.symbolText hold the
		// pressed row's code and symbol.
		await("the company page", () -> SplashScreen.current instanceof StockDetailPage);
		assertEquals("12630003", Theme.companyCode);
		assertEquals("ITC", Theme.symbolText);
	}

	@Test
	public void commentaryPagesAndOpensItsItems() throws Exception {
		startHome();
		command("Market Commentary");
		awaitPage("Market Experts on TV", ListItem.class, 10);
		// The first page asks for page 1 and has no button 12; button 13 moves on to page 2.
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", rowIds().toString());
		assertTrue(requested("http://commentary.example/m/commentary.php?pgno=1"));
		assertEquals(null, textButton(12));
		press(textButton(13));
		// the last page: five items, no Next
		awaitPage("Market Experts on TV", ListItem.class, 5);
		assertTrue(requested("http://commentary.example/m/commentary.php?pgno=2"));
		assertEquals(null, textButton(13));
		// On page 2, button 12 brings back a page of ten rows.
		press(textButton(12));
		awaitPage("Market Experts on TV", ListItem.class, 10);

		press(items(ListItem.class).get(1));
		await("the second item", () -> SplashScreen.current instanceof CommentaryScreen);
		// Theme.cachedResults holds the listed Article objects in list order, so element 1 is the
		// item pressed; the screen's first label shows its source.
		Article second = (Article) Theme.cachedResults.elementAt(1);
		assertEquals(second.getSource(), items(LabelItem.class).get(0).getText());
		for (SoftKeyButton arrow : items(SoftKeyButton.class)) {
			// Only the soft key with key code 3 is pressed; the screen then shows element 2's
			// source.
			if (arrow.getKeyCode() == 3) {
				press(arrow);
			}
		}
		Article third = (Article) Theme.cachedResults.elementAt(2);
		// Awaited, not asserted at once, since the label changes after the press returns.
		await("the third item", () -> third.getSource().equals(items(LabelItem.class).get(0).getText()));
	}

	@Test
	public void topGainersLosersLoadsEachTabOnItsFirstVisit() throws Exception {
		startHome();
		command("Top Gainers-Losers");
		// Opening the set fetches the BSE tab only: its request is seen and the NSE one is not
		// yet.
		await("the BSE movers", () -> current() instanceof TabbedForm && items(StockItem.class).size() == 10);
		assertTrue(requested("http://quotes.example/money1/gainers_losers.php?type=bse"));
		assertFalse(requested("http://quotes.example/money1/gainers_losers.php?type=nse"));
		// Each RIGHT key moves to the next tab, which sends that tab's own request: NSE, then the
		// global indices.
		keys(RIGHT);
		await("the NSE movers", () -> requested("http://quotes.example/money1/gainers_losers.php?type=nse")
				&& items(StockItem.class).size() == 10);
		keys(RIGHT);
		await("the world indices", () -> requested("http://quotes.example/money1/gainers_losers.php?type=global")
				&& items(StockItem.class).size() > 0);
		press(items(StockItem.class).get(0));
		// A world-index row leaves MarketMoversPage current instead of opening a company page.
		assertTrue(SplashScreen.current instanceof MarketMoversPage);

		// left for Home while it loads: the movers that come late stay out of the set left behind
		command("Home");
		awaitPage("Markets Today", QuoteItem.class, 2);
		BaseScreen home = (BaseScreen) current();
		TabbedForm[] left = new TabbedForm[1];
		// Both commands run in one event-thread task, so no other event-thread work runs between
		// opening the movers set and leaving it for Home.
		onEventThread(() -> {
			for (Object c : home.getCommands()) {
				// The commands array can hold null slots; Top Gainers-Losers is sent with home as
				// its source, and the TabbedForm it makes current is kept.
				if (c != null && ((Command2) c).getLabel().equals("Top Gainers-Losers")) {
					StockMidlet.midlet.commandAction((Command2) c, home);
					left[0] = (TabbedForm) current();
				}
			}
			for (Object c : home.getCommands()) {
				if (c != null && ((Command2) c).getLabel().equals("Home")) {
					// Home is then sent from the kept form, as if picked on it.
					StockMidlet.midlet.commandAction((Command2) c, left[0]);
				}
			}
		});
		// After settle lets the late BSE reply come in, the abandoned form's first tab must still
		// hold one element, so the reply was not added to it.
		settle();
		assertEquals(1, left[0].getTabElementCount(0));

		// opened again from the menu, the set starts on BSE, whose rows open the company page
		command("Top Gainers-Losers");
		await("the BSE movers again", () -> current() instanceof TabbedForm && items(StockItem.class).size() == 10);
		StockItem mover = items(StockItem.class).get(0);
		press(mover);
		await("the company page", () -> SplashScreen.current instanceof StockDetailPage);
		// Element 0 of a mover's row data is the code the company page opens with.
		assertEquals(mover.getRowData().elementAt(0), Theme.companyCode);
	}

	@Test
	public void marketNewsPagesAndOpensAStory() throws Exception {
		startHome();
		command("Market News");
		// The news list's first page lacks button 12; button 13 asks for start=2 and retitles the
		// page News Today, now with both buttons.
		awaitPage("Market News", ListItem.class, 10);
		assertEquals(null, textButton(12));
		press(textButton(13));
		awaitPage("News Today", ListItem.class, 10);
		assertTrue(requested("http://feeds.example/m/GetLatest.php?start=2"));
		assertTrue(textButton(12) != null && textButton(13) != null);

		press(items(ListItem.class).get(0));
		// The story screen is ready once button 7 exists; element 0 of Theme.cachedResults is the
		// pressed story's ItemRecord.
		await("the story", () -> SplashScreen.current instanceof ArticleScreen && textButton(7) != null);
		ItemRecord story = (ItemRecord) Theme.cachedResults.elementAt(0);
		press(textButton(7));
		// Button 7 hands the story's URL to platformRequest, which MicroEmuTestSupport records.
		assertTrue(MicroEmuTestSupport.platformRequests.contains(story.getStoryUrl()));
		// The first soft key moves to the next story, setting Theme.recordIndex to 1, after which
		// two soft keys show.
		press(items(SoftKeyButton.class).get(0));
		await("the next story", () -> Theme.recordIndex == 1 && items(SoftKeyButton.class).size() == 2);
	}

	@Test
	public void searchListsTheMatchesAndSaysWhenNothingMatches() throws Exception {
		startHome();
		command("Search");
		searchBox("zzz", "OK");
		// A query with no match still opens Search results, with a single label naming the query.
		await("no match", () -> "Search results".equals(page()) && items(LabelItem.class).size() == 1);
		assertEquals("No company matches \"zzz\"", items(LabelItem.class).get(0).getText());

		command("Search");
		searchBox("ltd", "Cancel");
		// Cancel returns to the midlet's main form without searching.
		await("the page again", () -> current() == com.jalvovik.j2me.stockmarket.StockMidlet.midlet.form);

		command("Search");
		searchBox("tata", "OK");
		// Matches are listed one NewsItem per company, titled with the name and subtitled with the
		// code; pressing one opens that company.
		awaitPage("Search results", NewsItem.class, 3);
		assertTrue(requested("http://finance.example/m/search.php?q=tata"));
		NewsItem row = items(NewsItem.class).get(1);
		assertEquals("Tata Motors Ltd.|10510008", row.getTitle() + "|" + row.getSubtitle());
		press(row);
		await("the company page", () -> SplashScreen.current instanceof StockDetailPage);
		assertEquals("10510008", Theme.companyCode);
	}
}
