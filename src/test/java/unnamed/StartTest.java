/*
 * Starts StockMidlet against the feed server and follows the first-run path: version check, the
 * optional update prompt and the registration form with its checks. It then covers the home page,
 * Nifty Today and the menu. FeedServer.version and FeedServer.force are static and shared with the
 * server, so serverDefaults restores them after each test. In the shown starts, start(true, false)
 * leads to registration, start(true, true) to home, and a false first flag is the later start
 * after sign-up.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.AppTestSupport.await;
import static unnamed.AppTestSupport.textButton;
import static unnamed.AppTestSupport.awaitPage;
import static unnamed.AppTestSupport.command;
import static unnamed.AppTestSupport.current;
import static unnamed.AppTestSupport.items;
import static unnamed.AppTestSupport.keys;
import static unnamed.AppTestSupport.page;
import static unnamed.AppTestSupport.press;
import static unnamed.AppTestSupport.requested;
import static unnamed.AppTestSupport.start;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import feeds.FeedServer;

/**
 * The start-up path (splash, version check, update prompt, registration) and the first
 * screens (home, Nifty Today, the menu), each from a start of StockMidlet.
 */
public class StartTest {
	/**
	 * Title of the registration page, used to tell when the form is back after an alert.
	 */
	private static final String REGISTER = "Register for finance app";

	/**
	 * Without this reset, a raised version or a YES force left by the update test would bring up
	 * the update prompt in later tests.
	 */
	@After
	public void serverDefaults() {
		FeedServer.version = "1.0.2";
		FeedServer.force = "NO";
	}

	/**
	 * Texts of every LabelItem on the current page, in items order; the update test compares them
	 * with the prompt's two lines.
	 */
	private static List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (LabelItem l : items(LabelItem.class)) {
			texts.add(l.getText());
		}
		return texts;
	}

	@Test
	public void startUpChecksTheVersionLoadsTheIconsAndShowsRegistration() throws Exception {
		start(true, false);
		await("registration", () -> REGISTER.equals(page()) && items(InputField.class).size() == 3);
		// The version check asks about the app's JAD before registration shows; button -1111 is
		// the form's submit, pressed in the registration test.
		assertTrue(requested("http://updates.example/update_JME.php?para=http://updates.example/jme/StockMarket.jad"));
		assertNotNull(textButton(-1111));
		for (LabelItem l : items(LabelItem.class)) {
			if ("Terms & Conditions".equals(l.getText())) {
				press(l);
			}
		}
		assertTrue(MicroEmuTestSupport.platformRequests.contains("http://finance.stockapp.example/m/termsofservices.html"));
		// The icon cache fills after the form shows, so the home-R entry is awaited.
		await("the icon cache", () -> Theme.imageCache != null && Theme.imageCache.get("home-R") != null);
	}

	@Test
	public void aNewerServerVersionOffersTheUpdate() throws Exception {
		// Raising the server version from 1.0.2 to 1.1.0 brings up the prompt: -222 passes the JAD
		// URL to platformRequest, and -221 declines and goes on to registration.
		FeedServer.version = "1.1.0";
		start(true, false);
		await("the update prompt", () -> textButton(-222) != null);
		assertEquals("[A new version of the app is available!, Do you want to download it now?]", texts().toString());
		press(textButton(-222));
		assertTrue(MicroEmuTestSupport.platformRequests.contains("http://updates.example/jme/StockMarket.jad"));
		press(textButton(-221));
		await("registration after No", () -> items(InputField.class).size() == 3);

		// With force YES the prompt lacks the -221 button, leaving no way to decline.
		FeedServer.force = "YES";
		start(true, false);
		await("the forced update prompt", () -> textButton(-222) != null);
		assertEquals(null, textButton(-221));
	}

	@Test
	public void registrationShowsEveryMistakeThenStoresTheAuthCode() throws Exception {
		start(true, false);
		await("registration", () -> items(InputField.class).size() == 3);
		List<InputField> fields = items(InputField.class);
		// Every field is wrong at once, with a space in the name, no '@' in the email and a
		// five-digit mobile; the alert lists all three messages, one per line.
		fields.get(0).setText("ra vi");
		fields.get(1).setText("ravi.example.com");
		fields.get(2).setText("98200");
		press(textButton(-1111));
		await("the alert", () -> current() instanceof AlertScreen);
		assertEquals("Name field should not contain blank spaces\nInvalid Email Id\nMobile no. has to be min. 10 digits\n",
				items(Item2.class).get(0).getText());
		// FIRE dismisses the alert and returns to the form, whose fields this test goes on filling
		// through the same list.
		keys(AppTestSupport.FIRE);
		await("registration again", () -> REGISTER.equals(page()));

		// an address with a dot that ends with the '@'
		fields.get(0).setText("ravi");
		fields.get(1).setText("ravi.k@");
		fields.get(2).setText("9820012345");
		press(textButton(-1111));
		await("the alert", () -> current() instanceof AlertScreen);
		// Only the email message remains, so the name and mobile now pass.
		assertEquals("Invalid Email Id\n", items(Item2.class).get(0).getText());
		keys(AppTestSupport.FIRE);
		await("registration again", () -> REGISTER.equals(page()));

		fields.get(1).setText("ravi@example.com");
		press(textButton(-1111));
		awaitPage("Markets Today", QuoteItem.class, 2);
		// The sign-up request carries the fields URL-encoded, '@' as %40; the auth code from the
		// reply is stored in USERSTORE under authCode, 16 characters long.
		assertTrue(requested("http://auth.stockapp.example/register.php?action=signup&name=ravi&email=ravi%40example.com&service=afinance&mobile=9820012345"));
		PersistentStore store = new PersistentStore("USERSTORE");
		store.loadEntries();
		String authCode = store.getValue("authCode");
		store.close();
		assertEquals(16, authCode.length());

		// a later start goes straight home
		start(false, false);
		awaitPage("Markets Today", QuoteItem.class, 2);
	}

	@Test
	public void homeShowsTheIndexTilesAndTheSensexChart() throws Exception {
		start(true, true);
		awaitPage("Markets Today", StockChart.class, 1);
		List<QuoteItem> tiles = items(QuoteItem.class);
		// The two tiles carry the two index codes; each tile's quote and the BSE chart are
		// requested separately.
		assertEquals("17023928", tiles.get(0).companyCode);
		assertEquals("17023929", tiles.get(1).companyCode);
		await("the tiles' quotes", () -> requested("http://money.rediff.com/money1/current_status.php?companylist=17023928&xml_flag=true&")
				&& requested("http://money.rediff.com/money1/current_status.php?companylist=17023929&xml_flag=true&")
				&& requested("http://charts.example/money1/chart_bsenew.php"));
		// Theme.bseLastUpdated is set some time after the page shows, so it is awaited.
		await("the Last Updated line", () -> Theme.bseLastUpdated != null && Theme.bseLastUpdated.startsWith("Last Updated:"));

		// Pressing the chart opens the full BSE intraday GraphView; RIGHT_SOFT leaves it for home.
		press(items(StockChart.class).get(0));
		await("the full chart", () -> "BSE Intraday Chart".equals(page()) && SplashScreen.current instanceof GraphView);
		keys(AppTestSupport.RIGHT_SOFT);
		awaitPage("Markets Today", QuoteItem.class, 2);
	}

	@Test
	public void niftyTodayShowsTheNseTileAndTheNiftyChart() throws Exception {
		start(true, true);
		awaitPage("Markets Today", QuoteItem.class, 2);
		// The second tile opens Nifty Today, showing only that code's tile and a button whose
		// index is the same code as a number.
		press(items(QuoteItem.class).get(1));
		awaitPage("Nifty Today", QuoteItem.class, 1);
		assertEquals("17023929", items(QuoteItem.class).get(0).companyCode);
		assertEquals(17023929, items(TextButton.class).get(0).getIndex());
		await("the Nifty chart", () -> requested("http://charts.example/money1/chart_nse.php"));

		press(items(StockChart.class).get(0));
		await("the full chart", () -> SplashScreen.current instanceof GraphView);
		// The full Nifty chart keeps the Nifty Today title, and RIGHT_SOFT returns to that page.
		assertEquals("Nifty Today", page());
		keys(AppTestSupport.RIGHT_SOFT);
		awaitPage("Nifty Today", QuoteItem.class, 1);
	}

	@Test
	public void theMenuOffersTheListsAndExit() throws Exception {
		start(true, true);
		awaitPage("Markets Today", QuoteItem.class, 2);
		List<String> labels = new ArrayList<>();
		// getCommands can hold null slots; the labels of the rest, in array order, make up the
		// menu.
		for (Object c : ((BaseScreen) current()).getCommands()) {
			if (c != null) {
				labels.add(((Command2) c).getLabel());
			}
		}
		assertEquals("[Home, Watchlist, Market Commentary, Top Gainers-Losers, Market News, Search, Exit]", labels.toString());
		command("Watchlist");
		awaitPage("My Watchlist", TextButton.class, 1);
		command("Home");
		awaitPage("Markets Today", QuoteItem.class, 2);
	}
}
