/*
 * Runs a stock-market MIDlet: it shows a splash screen, then keeps one shared Form (or a
 * TabbedForm for tab sets) on the display as the user moves between market, watchlist, news,
 * commentary, search, chart, F&O and registration views. Input arrives two ways: soft-key commands
 * through commandAction, and item ids through keyReleased, which branches on SplashScreen.current
 * to tell which page sent them. showPage and addTabElements take a Vector of items, put them on
 * the form or a tab and end the loading canvas. State moves through static fields on Theme and
 * ScreenFlags and the handoff vector, so handlers set Theme values before building the next page.
 */
package com.jalvovik.j2me.stockmarket;

import com.flurry.agent.Agent;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Screen;
import unnamed.ScreenFlags;
import unnamed.CommandListener2;
import unnamed.FnoScreen;
import unnamed.NewsScreen;
import unnamed.AnnouncementScreen;
import unnamed.RadioGroup;
import unnamed.TabbedForm;
import unnamed.Theme;
import unnamed.ReportForm;
import unnamed.Item;
import unnamed.MarketMoversPage;
import unnamed.StockDetailPage;
import unnamed.SplashDelayTask;
import unnamed.SearchResultsPage;
import unnamed.CommentaryPage;
import unnamed.MonthNames;
import unnamed.ArticleScreen;
import unnamed.BlankScreen;
import unnamed.CommandTextBox;
import unnamed.WatchlistScreen;
import unnamed.CommentaryScreen;
import unnamed.SplashScreen;
import unnamed.Alignment;
import unnamed.InputField;
import unnamed.BljScreen;
import unnamed.AlertScreen;
import unnamed.TabChangeListener;
import unnamed.Command2;
import unnamed.Announcement;
import unnamed.Form;
import unnamed.Worker;
import unnamed.PersistentStore;
import unnamed.GraphView;
import unnamed.ImageButton;
import unnamed.DisplayFactory;
import unnamed.HomeScreen;
import unnamed.FieldUtil;
import unnamed.VersionRequest;
import unnamed.AlertType;
import unnamed.MarketScreen;
import unnamed.TextButton;
import unnamed.AnnouncementPage;
import unnamed.LabelItem;
import unnamed.CompanyNames;
import unnamed.ItemRecord;

/**
 * Serves as both command listener and tab-change listener, so every setListener, setCommandHandler
 * and setTabListener call in this class sends events back to commandAction, keyReleased or
 * notifyTabChangeRequested here.
 */
public class StockMidlet extends MIDlet implements CommandListener2, TabChangeListener {
	/**
	 * Set in the constructor; other code reaches the running instance through this field, which
	 * holds the last instance constructed.
	 */
	public static StockMidlet midlet;

	public SplashScreen splashScreen = new SplashScreen();
	/**
	 * The main form reused by most pages. load, addRegScreen and updateVersion each replace it
	 * with a new Form, so commands added before that stay on the old instance.
	 */
	public Form form;

	private TabbedForm sampleTabForm;
	/**
	 * Created in startApp; the methods below use it without a null check, so none of them may run
	 * before startApp.
	 */
	public static DisplayFactory display;

	/**
	 * Non-null between loadingStart and loadingStop; its task is the canvas shown while a page
	 * loads.
	 */
	private Worker loadingWorker;
	public boolean paused = false;
	/**
	 * commandAction compares commands by identity, so each handler must be given this exact
	 * instance and not an equal-looking new one.
	 */
	private Command2 exitCommand = new Command2("Exit", Command.EXIT, 3);
	private Command2 homeCmd = new Command2("Home", Command.SCREEN, 1);
	private Command2 watchlistCmd = new Command2("Watchlist", Command.SCREEN, 1);
	private Command2 commentaryCmd = new Command2("Market Commentary",
			Command.SCREEN, 1);
	private Command2 topGainersLosersCmd = new Command2("Top Gainers-Losers",
			Command.SCREEN, 1);
	private Command2 newsCmd = new Command2("Market News", Command.SCREEN, 1);
	private Command2 searchCmd = new Command2("Search", Command.SCREEN, 1);
	private Command2 analystCmd = new Command2("Analyst Corner",
			Command.SCREEN, 1);
	private Command2 annCmd = new Command2("Announcements", Command.SCREEN, 1);
	/**
	 * removeGraph restores the main menu only while this is non-null, then sets it back to null.
	 */
	private Command2 graphCmd = null;
	private Command2 backCmd = new Command2("Back", Command.BACK, 2);
	/**
	 * The five chart-range commands are public and sit on the form together while a company chart
	 * is open; removeExit and removeCompanyCommand each take all five off.
	 */
	public Command2 intradayCmd = new Command2("Intraday", Command.SCREEN, 2);
	public Command2 weeklyCmd = new Command2("Weekly", Command.SCREEN, 2);
	public Command2 monthlyCmd = new Command2("Monthly", Command.SCREEN, 2);
	public Command2 sixMonthlyCmd = new Command2("6 Monthly", Command.SCREEN, 2);
	public Command2 yearlyCmd = new Command2("Yearly", Command.SCREEN, 2);
	/**
	 * The F&O option controls are rebuilt by addFNOTab; strikePriceField stays null when that
	 * method skips building the option controls.
	 */
	private InputField strikePriceField;
	private RadioGroup callPutGroup;
	private LabelItem monthLabel;
	/**
	 * Shared vector that passes a page number, company code, file name or story address from one
	 * step to the next; handlers clear it before adding when element 0 must be the new value.
	 */
	public static Vector handoff = new Vector();
	/**
	 * OK and Cancel share Command.OK as type and differ only by priority, 0 and 1, so
	 * commandAction tells them apart by instance.
	 */
	private static Command2 OK_COMMAND = new Command2("OK", Command.OK, 0);
	private static Command2 CANCEL_COMMAND = new Command2("Cancel",
			Command.OK, 1);
	public HomeScreen homeScreen;
	public MarketScreen niftyScreen;
	public CommentaryPage commentaryPage;
	public GraphView graphView;
	public NewsScreen newsScreen;
	public WatchlistScreen watchlistScreen;
	private SearchResultsPage searchResultsScreen;
	private StockDetailPage companyScreen;
	public BlankScreen loadingScreen;
	public ReportForm analystScreen;
	/**
	 * Top Gainers-Losers screen
	 */
	public MarketMoversPage topGainersLosersPage;
	public FnoScreen fnoScreen;
	public BljScreen blj;
	private VersionRequest versionRequest;
	public AnnouncementScreen announcementScreen;
	public CommandTextBox searchBox;
	private TabbedForm tabForm;
	
	/**
	 * The tab last requested in the open tab set; each addXTab method resets it to 0, and
	 * notifyTabChangeRequested reads it to decide whether to start a request, then stores the new
	 * tab.
	 */
	private int lastTabIndex = 0;
	private TextButton prevDateButton;
	private TextButton nextDateButton;
	/**
	 * Starts as the zero-based Calendar.MONTH value; addFNOTab reloads it and adds one, so in May
	 * it goes from 4 to 5.
	 */
	private int month;
	/**
	 * 0 means no month has been picked; the F&O handlers then copy month into it before using it.
	 */
	private int selectedMonth;
	
	private InputField regName;
	private InputField regEmail;
	private InputField regMobile;
	/**
	 * Collects registration errors in keyReleased; validateEmail overwrites it on failure.
	 */
	private String message;
	/**
	 * Holds the time taken in the constructor; the F&O code reads its day of month, month and
	 * year, and it is not advanced afterwards.
	 */
	private Calendar calendar;

	private ArticleScreen newsSnippetScreen;
	private AnnouncementPage announcementSnippetScreen;
	private CommentaryScreen commentarySnippetScreen;


	/**
	 * Constructor
	 */
	public StockMidlet() {
		// Set first so the static reference is ready before any other code runs.
		midlet = this;
		// getAppProperty returns null when the descriptor has no MIDlet-Version attribute, and
		// that null is stored as is.
		Theme.appVersion = getAppProperty("MIDlet-Version");
		// A fixed zone five and a half hours ahead of GMT, so day and month follow that zone
		// rather than the device setting.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30"));
		calendar.setTime(new Date());
		// Zero-based: January is 0 and December is 11.
		month = calendar.get(Calendar.MONTH);
	}

	/**
	 * Entry point of the application
	 */
	protected void startApp() {
		// The Agent session starts before the display exists; any failure later in the try block
		// is logged through Agent with code 3997 instead of leaving startApp.
		Agent.doStartApp();
		try {
			// Every other method uses this display, so it is created before the splash is shown.
			display = DisplayFactory.create(this);
			display.setCurrent(splashScreen);
			// The start time handed to SplashDelayTask, taken just after the splash goes up.
			long tm = System.currentTimeMillis();
			Theme.appUrl = getAppProperty("app-url");
			// The splash wait runs on its own thread so startApp returns at once and the lifecycle
			// call is not blocked. The task loads the icons the next screens read before the
			// version check is sent, since its reply may lead straight to home.
			new Thread(new SplashDelayTask(this, tm)).start();
			// Kept in versionRequest; a successful registration replaces it with a registerMode
			// request.
			versionRequest = new VersionRequest(VersionRequest.versionMode);
		} catch (Throwable t) {
			Agent.doLogException(t, 3997);
		}
	}

	/**
	 * Moves to the loading canvas only if the splash is still showing; if updateVersion or another
	 * screen has already replaced it, nothing changes.
	 */
	public void endSplash() {
		if (display.getCurrent() == splashScreen) {
			loadingStart();
		}
	}

	/**
	 * In the not-logged-in layout, navigation goes through soft-key commands. In the logged-in
	 * layout, the form gets no commands and showPage() adds image buttons instead.
	 */
	public void load() {

		if (!Theme.isLoggedIn) {
			form = new Form("Markets Today", Alignment.STYLE_DEFAULT);
			form.addCommand(homeCmd);
			form.addCommand(watchlistCmd);
			form.addCommand(commentaryCmd);
			form.addCommand(topGainersLosersCmd);
			form.addCommand(newsCmd);
			form.addCommand(searchCmd);
			// Only the not-logged-in form gets a listener, so only its soft-key commands reach
			// commandAction.
			form.setListener(this);

		} else {
			form = new Form("Markets Today", Alignment.STYLE_DEFAULT);
		}
		loading();
		// The home page object is built before the form goes up; the form is shown empty and
		// filled when showPage is called with its items.
		homeScreen = new HomeScreen("Markets Today");
		display.setCurrent(form);

	}

	protected void pauseApp() {
		try {
			// The flag is set before the Agent call, so it holds even if that call throws; the
			// catch logs code 3998 and calls doPauseApp a second time.
			paused = true;
			Agent.doPauseApp();
		} catch (Throwable ex) {
			Agent.doLogException(ex, 3998);
			Agent.doPauseApp();
		}
	}

	/**
	 * The Application destroys
	 */
	protected void destroyApp(boolean unconditional) {
		try {
			// On failure the error is logged with code 3999 and doEndApp is called once more.
			Agent.doEndApp();
		} catch (Throwable ex) {
			Agent.doLogException(ex, 3999);
			Agent.doEndApp();
		}
	}
	/**
	 * Each Frame has its back so user can navigate and back using the back
	 * button.
	 */

	public void commandAction(Command2 c, Screen s) {
		// notifyDestroyed tells the platform the MIDlet has finished, and System.exit(0) then ends
		// the VM.
		if (c == exitCommand) {
			notifyDestroyed();
			System.exit(0);
		} else if (c == backCmd) {
			// Back removes itself first; the branches that stay in a nested view add it back.
			form.removeCommand(backCmd);
			// For Analyst, Announcements, F&O
			if (SplashScreen.current == announcementScreen
					|| SplashScreen.current == analystScreen
					|| SplashScreen.current == fnoScreen) {

				// The six main commands are taken off and added again after the analyst and
				// announcement commands, so the company commands come first in add order.
				form.removeCommand(homeCmd);
				form.removeCommand(watchlistCmd);
				form.removeCommand(commentaryCmd);
				form.removeCommand(topGainersLosersCmd);
				form.removeCommand(newsCmd);
				form.removeCommand(searchCmd);

				// Company code 17023929, which the nifty page sets before opening F&O, gets no
				// analyst or announcement commands.
				if (!Theme.companyCode.equals("17023929")) {
					form.addCommand(analystCmd);
					form.addCommand(annCmd);
				}
				form.addCommand(homeCmd);
				form.addCommand(watchlistCmd);
				form.addCommand(commentaryCmd);
				form.addCommand(topGainersLosersCmd);
				form.addCommand(newsCmd);
				form.addCommand(searchCmd);

				// Leaving Analyst or F&O shows the existing form without a reload; leaving
				// Announcements reloads the company page through showScreen.
				if (SplashScreen.current == analystScreen
						|| SplashScreen.current == fnoScreen) {
					if (Theme.companyCode.equals("17023929")) {
						// The nifty page is the parent when the company code is 17023929; any
						// other code returns to the company page.
						SplashScreen.current = niftyScreen;
					} else {
						SplashScreen.current = companyScreen;
					}
					display.setCurrent(form);
				} else {
					loadingStart();
					SplashScreen.current = companyScreen;
					companyScreen.showScreen();
				}

			}
			// For Announcement snippet.
			else if (SplashScreen.current == announcementSnippetScreen) {
				// Back is put back so a second Back leaves the announcement list as well.
				form.addCommand(backCmd);
				announcementScreen.show();
			}

			// For Graph
			else if (graphView.getParent() != null) {

				// Leaving the home chart clears chartOpen, restores the six main commands, removes
				// the company commands and rebuilds the home page.
				if (graphView.getParent() == homeScreen) {
					loadingStart();
					Theme.chartOpen = false;
					form.addCommand(homeCmd);
					form.addCommand(watchlistCmd);
					form.addCommand(commentaryCmd);
					form.addCommand(topGainersLosersCmd);
					form.addCommand(newsCmd);
					form.addCommand(searchCmd);
					form.removeCommand(analystCmd);
					form.removeCommand(annCmd);

					SplashScreen.current = homeScreen;
					homeScreen = new HomeScreen("Markets Today");
				} else if (graphView.getParent() == niftyScreen) {
					loadingStart();
					Theme.chartOpen = false;

					form.addCommand(homeCmd);
					form.addCommand(watchlistCmd);
					form.addCommand(commentaryCmd);
					form.addCommand(topGainersLosersCmd);
					form.addCommand(newsCmd);
					form.addCommand(searchCmd);
					form.removeCommand(analystCmd);
					form.removeCommand(annCmd);
					SplashScreen.current = niftyScreen;
					niftyScreen = new MarketScreen("Nifty Today");
				} else if (graphView.getParent() == companyScreen) {
					// Leaving a company chart restores the company and main commands and removes
					// the five range commands before the company page is shown again.
					form.removeCommand(homeCmd);
					form.removeCommand(watchlistCmd);
					form.removeCommand(commentaryCmd);
					form.removeCommand(topGainersLosersCmd);
					form.removeCommand(newsCmd);
					form.removeCommand(searchCmd);
					form.addCommand(analystCmd);
					form.addCommand(annCmd);
					form.addCommand(homeCmd);
					form.addCommand(watchlistCmd);
					form.addCommand(commentaryCmd);
					form.addCommand(topGainersLosersCmd);
					form.addCommand(newsCmd);
					form.addCommand(searchCmd);
					form.removeCommand(intradayCmd);
					form.removeCommand(weeklyCmd);
					form.removeCommand(monthlyCmd);
					form.removeCommand(sixMonthlyCmd);
					form.removeCommand(yearlyCmd);
					loadingStart();
					SplashScreen.current = companyScreen;
					companyScreen.showScreen();
				}

				// The graph is told its parent closed and the reference is dropped, so graphView
				// no longer points at a chart once Back has closed it.
				graphView.onParentClosed(null);
				graphView = null;
			}

		} else if (c == OK_COMMAND) {
			// Exit, chart, company and Back commands are all stripped from the form before the
			// search results replace its contents.
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			if (searchBox != null) {
				// The query is read before searchBox is set to null, because the text box is not
				// used again.
				String query = searchBox.getString();
				searchBox = null;
				// The form is cleared and shows "Searching..." while SearchResultsPage is created
				// with the query.
				form.removeAllItems();
				form.append("Searching...");
				display.setCurrent(form);
				searchResultsScreen = new SearchResultsPage("Search", query);
			}
		} else if (c == CANCEL_COMMAND) {
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			// Cancel acts only while a search box is open; otherwise the form is left as it is.
			if (searchBox != null) {
				searchBox = null;
				// An open chart is put back onto the form when search is cancelled.
				if (graphView != null && Theme.chartOpen) {
					appendGraph();
				}
				display.setCurrent(form);
			}

		} else if (c == homeCmd) {
			// If a tab form or search box is on screen, the form is brought back first so the new
			// page lands on it.
			if (display.getCurrent() != form) {
				display.setCurrent(form);
			}
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			// Home is the one main command that puts Exit back on the form.
			addExit();
			homeScreen = new HomeScreen("Markets Today");
		} else if (c == watchlistCmd) {
			if (display.getCurrent() != form) {
				display.setCurrent(form);
			}
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			watchlistScreen = new WatchlistScreen("My Watchlist");
		} else if (c == commentaryCmd) {
			// Collecting garbage before a page is built frees heap on memory-limited phones.
			System.gc();

			if (display.getCurrent() != form) {
				display.setCurrent(form);
			}
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			// Commentary opens on page 1.
			commentaryPage = new CommentaryPage("Market Experts on TV", 1);

		} else if (c == topGainersLosersCmd) {
			System.gc();
			// Top Gainers-Losers uses its own tab form instead of the shared form.
			addTopGLTab();
		} else if (c == searchCmd) {
			System.gc();
			// Up to 100 characters with no input constraint; OK and Cancel return to commandAction
			// through setCommandHandler.
			searchBox = new CommandTextBox("Search", "", 100, TextField.ANY);
			searchBox.addCommand(OK_COMMAND);
			searchBox.addCommand(CANCEL_COMMAND);
			searchBox.setCommandHandler(this);
			display.setCurrent(searchBox);
		} else if (c == newsCmd) {
			System.gc();
			if (display.getCurrent() != form) {
				display.setCurrent(form);
			}
			removeExit();
			removeGraph();
			removeCompanyCommand();
			form.removeCommand(backCmd);
			newsScreen = new NewsScreen("Market News", 1);

		} else if (c == analystCmd) {
			// SplashScreen.current is pointed at the analyst field before the tab form is built;
			// the Back handler and addTabElements both compare against that field.
			SplashScreen.current = analystScreen;
			removeCompanyCommand();
			addAnalystTab();
		} else if (c == annCmd) {
			SplashScreen.current = announcementScreen;
			removeCompanyCommand();
			// Back is added so the Back handler takes its announcements branch.
			form.addCommand(backCmd);
			announcementScreen = new AnnouncementScreen(Theme.symbolText,
					Theme.companyCode, 1);
		} else if (c == intradayCmd) {
			// chartOpen lets Cancel on a search put the chart back on the form.
			Theme.chartOpen = true;

			// The chart address goes into Theme.pendingUrl before the GraphView is built. Each
			// range button sets its own address and passes its tab index, 0 to 4.
			Theme.pendingUrl = "http://money.rediff.com/apis/chart_1daynew.jsp?companyCode="
					+ Theme.companyCode + "&xml_flag=true";
			// Intraday passes "YES" and tab index 0; the other ranges pass "NO" and tabs 1 to 4,
			// under the same parent page.
			graphView = new GraphView(Theme.symbolText + " : Intraday",
					Theme.companyCode, "YES", companyScreen, 0);

		} else if (c == weeklyCmd) {
			Theme.chartOpen = true;

			// Weekly also sets Theme.selectedTab to 1, which the other ranges leave unchanged.
			Theme.selectedTab = 1;
			Theme.pendingUrl = "http://money.rediff.com/money/jsp/chart_1week.jsp?companyCode="
					+ Theme.companyCode + "&xml_flag=true";
			graphView = new GraphView(Theme.symbolText + " : Weekly",
					Theme.companyCode, "NO", companyScreen, 1);

		} else if (c == monthlyCmd) {
			Theme.chartOpen = true;

			Theme.pendingUrl = "http://money.rediff.com/money/jsp/chart_1month.jsp?companyCode="
					+ Theme.companyCode + "&xml_flag=true";
			graphView = new GraphView(Theme.symbolText + " : Monthly",
					Theme.companyCode, "NO", companyScreen, 2);

		} else if (c == sixMonthlyCmd) {
			Theme.chartOpen = true;

			Theme.pendingUrl = "http://money.rediff.com/money/jsp/chart_6month.jsp?companyCode="
					+ Theme.companyCode + "&xml_flag=true";
			graphView = new GraphView(Theme.symbolText + " : 6 Monthly",
					Theme.companyCode, "NO", companyScreen, 3);
		} else if (c == yearlyCmd) {
			Theme.chartOpen = true;

			Theme.pendingUrl = "http://money.rediff.com/money/jsp/chart_12month.jsp?companyCode="
					+ Theme.companyCode + "&xml_flag=true";
			graphView = new GraphView(Theme.symbolText + " : Yearly",
					Theme.companyCode, "NO", companyScreen, 4);
		}

	}

	/**
	 * Synchronized on this instance, so two calls cannot interleave their clearing and appending
	 * on the shared form.
	 */
	public synchronized void showPage(Vector items) {
		System.gc();
		form.removeAllItems();
		int index = 0;
		String title;
		Item contentItems[];
		// Element 0 must be the title String and elements 1 onward Items; an empty vector throws
		// at elementAt(0).
		title = (String) items.elementAt(index);
		// When menuDirty is set the company commands are added ahead of the main commands once,
		// then the flag is cleared.
		if (ScreenFlags.menuDirty) {
			form.removeCommand(homeCmd);
			form.removeCommand(watchlistCmd);
			form.removeCommand(commentaryCmd);
			form.removeCommand(topGainersLosersCmd);
			form.removeCommand(newsCmd);
			form.removeCommand(searchCmd);
			form.addCommand(analystCmd);
			form.addCommand(annCmd);
			form.addCommand(homeCmd);
			form.addCommand(watchlistCmd);
			form.addCommand(commentaryCmd);
			form.addCommand(topGainersLosersCmd);
			form.addCommand(newsCmd);
			form.addCommand(searchCmd);
			ScreenFlags.menuDirty = false;
		}
		index++;
		form.append(title);
		// One slot per content item: a title plus 3 items gives an array of 3, filled from vector
		// indexes 1 to 3 into slots 0 to 2.
		contentItems = new Item[items.size() - 1];
		while (index < items.size()) {
			contentItems[index - 1] = (Item) items.elementAt(index);
			// An item that makes addItem throw NullPointerException is skipped so the remaining
			// items still appear.
			try {
				form.addItem(contentItems[index - 1]);
			} catch (NullPointerException ex) {
			}
			index++;
			// In the logged-in layout the image-button menu is added after the last content item,
			// with the content count as its base.
			if (Theme.isLoggedIn) {
				if (index == items.size()) {
					addMenu(items.size() - 1);
				}
			}

		}

		// The loading canvas is stopped before the form is made current, so the finished page
		// replaces it.
		loadingStop();
		setCurrentForm();

	}

	/**
	 * Button ids continue on from the content count: with 3 content items the six ids are 4
	 * through 9, and keyReleased recovers the offset from the form's item count.
	 */
	private void addMenu(int index) {
		// Each button takes two images from Theme.imageCache, keyed by a shared name with -R and
		// -S suffixes.
		ImageButton home = new ImageButton(
				(Image) Theme.imageCache.get("home-R"),
				(Image) Theme.imageCache.get("home-S"),
				(index + 1));
		ImageButton watchlist = new ImageButton(
				(Image) Theme.imageCache.get("watchlist-R"),
				(Image) Theme.imageCache.get("watchlist-S"),
				(index + 2));
		ImageButton commentary = new ImageButton(
				(Image) Theme.imageCache.get("commentry-R"),
				(Image) Theme.imageCache.get("commentry-S"),
				(index + 3));
		ImageButton gain_lose = new ImageButton(
				(Image) Theme.imageCache.get("gain-loose-R"),
				(Image) Theme.imageCache.get("gain-loose-S"),
				(index + 4));
		ImageButton news = new ImageButton(
				(Image) Theme.imageCache.get("news-R"),
				(Image) Theme.imageCache.get("news-S"),
				(index + 5));
		ImageButton search = new ImageButton(
				(Image) Theme.imageCache.get("getquote-R"),
				(Image) Theme.imageCache.get("getquote-S"),
				(index + 6));
		search.setPosition(100);
		form.addItem(home);
		form.addItem(watchlist);
		form.addItem(commentary);
		form.addItem(gain_lose);
		form.addItem(news);
		form.addItem(search);
	}

	private void loading() {

	}

	/**
	 * Receives item and button ids as well as keys. The fixed button ids are tested first, then
	 * the logged-in menu range, then a branch for whichever page SplashScreen.current names; the
	 * same number can mean different things on different pages.
	 */
	public void keyReleased(int keyCode) {

		// -222 is the Yes button of updateVersion: the stored address is opened through
		// platformRequest and then cleared; a missing handler is ignored.
		if (keyCode == -222) {
			try {
				platformRequest(Theme.pendingUrl);
			} catch (ConnectionNotFoundException cnfe) {
			}
			Theme.pendingUrl = "";
		} else if (keyCode == -221) {

			PersistentStore store = new PersistentStore("USERSTORE");
			store.loadEntries();
			String authCode = store.getValue("authCode");
			store.close();
			// No authCode stored means the user has not registered, so the registration form is
			// shown.
			if (authCode == null) {
				addRegScreen();
			} else {
				loadingStart();
				load();
			}
		} else if (keyCode == -1111) {
			message = "";
			String name = regName.getText();
			String email = regEmail.getText();
			String mobile = regMobile.getText();

			// A null from getText counts as blank.
			if (name == null) {
				message += "Name field cannot be blank" + '\n';
			} else {
				// Spaces are checked before length: "Al" gets the four-character message, while
				// "Al Bo" gets only the spaces message.
				if (name.indexOf(" ") > -1) {
					message += "Name field should not contain blank spaces"
							+ '\n';
				} else {
					if (name.length() < 1) {
						message += "Name field cannot be blank" + '\n';
					} else {
						if (name.length() < 4) {
							message += "Name should atleast be of four characters "
									+ '\n';
						}
					}
				}

			}

			if (email == null) {
				message += "Email ID field cannot be blank" + '\n';
			} else {
				if (email.indexOf(" ") > -1) {
					message += "EmailId field cannot have blank spaces" + '\n';
				} else {
					if (email.length() < 1) {
						message += "Email ID field cannot be blank" + '\n';
					} else {
						// validateEmail writes its own text into message, so the earlier lines are
						// put back in front of it.
						String earlier = message;
						if (!validateEmail(email)) {
							// With a name error "X" already in message, a failing email leaves
							// "Invalid Email Id" there, and the join gives "X", newline, "Invalid
							// Email Id", newline.
							message = earlier + message;
						}
					}
				}
			}
			if (mobile == null) {
				message += "Mobile no. field cannot be blank" + '\n';
			} else {
				if (mobile.indexOf(" ") > -1) {
					message += "Mobile No. field cannot have blank spaces"
							+ '\n';
				} else {
					if (mobile.length() < 1) {
						message += "Mobile no. field cannot be blank" + '\n';
					} else if (mobile.length() < 10) {
						message += "Mobile no. has to be min. 10 digits" + '\n';
					}
				}
			}
			// Any collected text stops the request and shows the alert instead.
			if (message.length() > 0) {
				midlet.setAlert(message);
			} else {
				// Each value is percent-encoded by encodeParam before it goes into
				// Theme.pendingUrl, which is set before the registerMode request is created.
				Theme.pendingUrl = "http://auth.stockapp.example/register.php?action=signup&name="
						+ encodeParam(regName.getText())
						+ "&email="
						+ encodeParam(regEmail.getText())
						+ "&service=afinance&" + "mobile=" + encodeParam(regMobile.getText());

				versionRequest = new VersionRequest(VersionRequest.registerMode);

			}

		} else if (keyCode == -110) {

			try {

				platformRequest("http://finance.stockapp.example/m/termsofservices.html");
			} catch (ConnectionNotFoundException cnfe) {
			}

		} else if (Theme.isLoggedIn && keyCode > (form.getItemCount() - 6)) {
			// With 10 items on the form, id 7 gives diffIndex 7 - (10 - 6) = 3.
			int diffIndex = keyCode - (form.getItemCount() - 6);

			if (diffIndex == 1) {
				homeScreen = new HomeScreen("Markets Today");
			} else if (diffIndex == 2) {
				watchlistScreen = new WatchlistScreen("My Watchlist");
			} else if (diffIndex == 3) {

			} else if (diffIndex == 4) {

			} else if (diffIndex == 5) {

			} else if (diffIndex == 6) {
				// Opens the same search box as the Search command.
				searchBox = new CommandTextBox("Search", "", 100, TextField.ANY);
				searchBox.addCommand(OK_COMMAND);
				searchBox.addCommand(CANCEL_COMMAND);
				searchBox.setCommandHandler(this);
				display.setCurrent(searchBox);
			}

		} else if (SplashScreen.current == commentaryPage) {

			// On the commentary list 13 moves to the next page, 12 to the previous one, and 1 to
			// 11 open the entry at position keyCode - 1.
			if (keyCode == 13) {

				// The page number is changed on the old page object, then a new page is built with
				// that number and loaded.
				commentaryPage.currentPage++;
				// The page number goes through the shared handoff vector, which is cleared first so
				// element 0 is always the new page.
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(
						commentaryPage.currentPage));
				if (StockMidlet.handoff.isEmpty()) {

					commentaryPage = new CommentaryPage(
							"Market Experts on TV", 1);
				} else {

					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					commentaryPage = new CommentaryPage(
							"Market Experts on TV", page);

				}
				// loadPage is called after construction to fetch the page contents.
				commentaryPage.loadPage();
			} else if (keyCode == 12) {

				commentaryPage.currentPage--;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(
						commentaryPage.currentPage));
				if (StockMidlet.handoff.isEmpty()) {

					commentaryPage = new CommentaryPage(
							"Market Experts on TV", 1);
				} else {

					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					commentaryPage = new CommentaryPage(
							"Market Experts on TV", page);

				}
				commentaryPage.loadPage();

			} else if (keyCode > 0 && keyCode < 12) {

				// List items, position and page go into Theme before the snippet screen is built:
				// key 3 sets recordIndex to 2.
				Theme.cachedResults = commentaryPage.getItems();
				Theme.recordIndex = keyCode - 1;
				Theme.listPage = commentaryPage.currentPage;
				commentarySnippetScreen = new CommentaryScreen(
						"Market Experts on TV");
				commentarySnippetScreen.show();

			}

		} else if (SplashScreen.current == commentarySnippetScreen) {

			// In a commentary snippet 2 steps back but not below 0, 3 steps forward, and 7 moves
			// the list to its next page.
			if (keyCode == 2) {
				if (Theme.recordIndex > 0) {
					Theme.recordIndex--;
				}
				commentarySnippetScreen = new CommentaryScreen(
						"Market Experts on TV");
				commentarySnippetScreen.show();
			} else if (keyCode == 3) {
				// No upper limit is checked here.
				Theme.recordIndex++;
				commentarySnippetScreen = new CommentaryScreen(
						"Market Experts on TV");
				commentarySnippetScreen.show();
			} else if (keyCode == 7) {

				commentaryPage.currentPage++;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(
						commentaryPage.currentPage));
				if (StockMidlet.handoff.isEmpty()) {

					commentaryPage = new CommentaryPage(
							"Market Experts on TV", 1);
				} else {

					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					commentaryPage = new CommentaryPage(
							"Market Experts on TV", page);

				}
				commentaryPage.loadPage();

			}

		} else if (SplashScreen.current == announcementScreen) {
			if (keyCode > 0 && keyCode < 12) {
				// The announcement id maps to position keyCode-1, as in the commentary and news
				// lists; "No Announcements found!" (65432) opens none. The company code is passed
				// through handoff before the detail page is built.
				Theme.recordIndex = keyCode - 1;
				Theme.listPage = announcementScreen.pageIndex;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(announcementScreen.companyCode);
				String companyCode = (String) StockMidlet.handoff.elementAt(0);

				announcementSnippetScreen = new AnnouncementPage(
						"Announcements", companyCode);

				announcementSnippetScreen.reload();
			}
		} else if (SplashScreen.current == announcementSnippetScreen) {
			// In an announcement snippet 2 and 4 step back and forward, 6 opens the attached file,
			// and 8 and 9 change the list page.
			if (keyCode == 2) {

				// No lower limit is checked here.
				Theme.recordIndex--;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(announcementScreen.companyCode);
				String companyCode = (String) StockMidlet.handoff.elementAt(0);

				announcementSnippetScreen = new AnnouncementPage(
						"Announcements", companyCode);
				// handoff is emptied again once the page is built, so the code does not linger for
				// later handlers.
				StockMidlet.handoff.removeAllElements();
				announcementSnippetScreen.reload();
			} else if (keyCode == 4) {
				Theme.recordIndex++;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(announcementScreen.companyCode);
				String companyCode = (String) StockMidlet.handoff.elementAt(0);

				announcementSnippetScreen = new AnnouncementPage(
						"Announcements", companyCode);
				StockMidlet.handoff.removeAllElements();
				announcementSnippetScreen.reload();
			} else if (keyCode == 6) {
				// The cached entry at recordIndex must be an Announcement, or the cast throws.
				Announcement ann = (Announcement) Theme.cachedResults.elementAt(Theme.recordIndex);
				// The file name is added without clearing handoff first.
				StockMidlet.handoff.addElement(ann.getFileName());
				try {
					// The file name is appended as it is, without encodeParam.
					String link = "http://finance.stockapp.example/m/download.php?downloadfile="+
					ann.getFileName();
					midlet.platformRequest(link);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}

			} else if (keyCode == 8) {
				// Page moves update Theme.listPage as well, so snippets opened later know which
				// page they came from.
				announcementScreen.pageIndex++;
				Theme.listPage = announcementScreen.pageIndex;
				announcementScreen = new AnnouncementScreen(Theme.symbolText,
						Theme.companyCode, Theme.listPage);
			} else if (keyCode == 9) {
				announcementScreen.pageIndex--;
				Theme.listPage = announcementScreen.pageIndex;
				announcementScreen = new AnnouncementScreen(Theme.symbolText,
						Theme.companyCode, Theme.listPage);
			}

		} else if (SplashScreen.current == newsScreen) {
			// 13 and 12 page the news list as on the commentary list. The story check below is a
			// separate if, but 12 and 13 fall outside 1 to 11, so paging does not also open a
			// story.
			if (keyCode == 13) {

				newsScreen.currentPage++;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(newsScreen.currentPage));
				if (StockMidlet.handoff.isEmpty()) {

					newsScreen = new NewsScreen("News Today", 1);
				} else {

					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					newsScreen = new NewsScreen("News Today", page);

				}
				newsScreen.loadPage();
			} else if (keyCode == 12) {

				newsScreen.currentPage--;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(newsScreen.currentPage));
				if (StockMidlet.handoff.isEmpty()) {

					newsScreen = new NewsScreen("News Today", 1);
				} else {

					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					newsScreen = new NewsScreen("News Today", page);

				}
				newsScreen.loadPage();

			}

			if (keyCode > 0 && keyCode < 12) {

				// As with commentary, the list, position and page are stored before the article
				// screen is built.
				Theme.cachedResults = newsScreen.getItems();
				Theme.recordIndex = keyCode - 1;
				Theme.listPage = newsScreen.currentPage;
				newsSnippetScreen = new ArticleScreen("Market News");
				newsSnippetScreen.show();

			}

		} else if (SplashScreen.current == newsSnippetScreen) {
			// In a news article 2 steps back but not below 0, 5 steps forward, 7 opens the full
			// story, and 8 opens the next list page.
			if (keyCode == 2) {
				if (Theme.recordIndex > 0) {
					Theme.recordIndex--;
				}
				newsSnippetScreen = new ArticleScreen("Market News");
				newsSnippetScreen.show();
			} else if (keyCode == 5) {
				Theme.recordIndex++;
				newsSnippetScreen = new ArticleScreen("Market News");
				newsSnippetScreen.show();
			} else if (keyCode == 7) {
				// Continue Reading opens the story's address.
				ItemRecord record = (ItemRecord) Theme.cachedResults
						.elementAt(Theme.recordIndex);
				StockMidlet.handoff.addElement(record.getStoryUrl());
				try {
					midlet.platformRequest(record.getStoryUrl());
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}

			} else if (keyCode == 8) {
				// The next list page comes from Theme.listPage: page 2 becomes 3.
				Theme.listPage++;
				StockMidlet.handoff.removeAllElements();
				StockMidlet.handoff.addElement(new Integer(Theme.listPage));
				if (StockMidlet.handoff.isEmpty()) {
					newsScreen = new NewsScreen("News Today", 1);
				} else {
					int page = ((Integer) StockMidlet.handoff.elementAt(0))
							.intValue();
					newsScreen = new NewsScreen("News Today", page);
					// handoff is emptied here once the page number has been read.
					StockMidlet.handoff.removeAllElements();
				}
				newsScreen.loadPage();
			}
		} else if (SplashScreen.current == topGainersLosersPage) {
			// Tapping a mover opens its company page only when globalTabShown is false. The Global
			// tab sets it to true in notifyTabChangeRequested, so Global rows are not opened.
			if (!Theme.globalTabShown) {
				// The company page uses whatever Theme.symbolText and Theme.companyCode hold at
				// this point, and the movers page reference is dropped.
				loadingStart();
				companyScreen = new StockDetailPage(Theme.symbolText,
						Theme.companyCode);
				topGainersLosersPage = null;
			}
		} else if (SplashScreen.current == fnoScreen) {
			// -1 is the Get button on the Options tab. Call is choice 0 and maps to "CE"; any
			// other choice maps to "PE".
			if (keyCode == -1) {
				// The strike field exists only when addFNOTab built the option controls; without
				// it no query is built.
				if (strikePriceField != null) {
					String optionType = "PE";
					if (callPutGroup.isSelected(0)) {
						optionType = "CE";
					}
					// selectedMonth 0 means no month has been picked yet, so the current month is
					// used.
					if (selectedMonth == 0) {
						selectedMonth = month;
					}

					// The first two characters of the month code are compared with today's day.
					// Once today is past that day, the lookup moves on one month; for example, day
					// 28 against code "26..." uses selectedMonth+1.
					if (calendar.get(Calendar.DAY_OF_MONTH) > Integer
							.parseInt(MonthNames.getMonthCode(month).substring(
									0, 2))) {
						if (Theme.companyCode.equalsIgnoreCase("17023929")) {
							Theme.pendingUrl = "http://money.rediff.com/money1/current_status.php?"
									+ "companylist="
									+ CompanyNames
											.getCompanyName(Theme.companyCode)
									+ "_"
									+ MonthNames.getMonthCode(selectedMonth + 1)
									+ "_"
									+ strikePriceField.getText()
									+ "_"
									+ optionType;
						} else {

							Theme.pendingUrl = "http://money.rediff.com/money1/current_status.php?"
									+ "companylist="
									+ CompanyNames
											.getCompanyName(Theme.companyCode)
									+ "_"
									+ MonthNames.getMonthCode(selectedMonth + 1)
									+ "_"
									+ strikePriceField.getText()
									+ "_"
									+ optionType;
						}
					} else {
						if (Theme.companyCode.equalsIgnoreCase("17023929")) {
							Theme.pendingUrl = "http://money.rediff.com/money1/current_status.php?"
									+ "companylist="
									+ CompanyNames
											.getCompanyName(Theme.companyCode)
									+ "_"
									+ MonthNames.getMonthCode(selectedMonth)
									+ "_"
									+ strikePriceField.getText() + "_" + optionType;
						} else {
							Theme.pendingUrl = "http://money.rediff.com/money1/current_status.php?"
									+ "companylist="
									+ CompanyNames
											.getCompanyName(Theme.companyCode)
									+ "_"
									+ MonthNames.getMonthCode(selectedMonth)
									+ "_"
									+ strikePriceField.getText() + "_" + optionType;
						}
					}
				}
				// The F&O screen is rebuilt for selectedMonth whether or not a query was built above.
				fnoScreen = new FnoScreen(FnoScreen.MODE_OPTIONS, selectedMonth);
			} else if (keyCode == 999) {

				if (selectedMonth == 0) {
					selectedMonth = month;
				}

				if (selectedMonth > month) {
					selectedMonth--;
					String name = "";
					if (calendar.get(Calendar.DAY_OF_MONTH) > Integer
							.parseInt(MonthNames.getMonthCode(month).substring(
									0, 2))) {
						// Once today is past the day in the month code, the label names the month
						// after the chosen one, matching the lookup the Get button uses.
						name = " " + MonthNames.getMonthName(selectedMonth + 1)
								+ "-2011 ";
					} else {
						name = " " + MonthNames.getMonthName(selectedMonth)
								+ "-2011 ";
					}
					// The label's images are cleared and reset around the text change, and
					// tabForm.refresh redraws the tab.
					monthLabel.setNormalImage(null);
					monthLabel.setPressedImage(null);
					monthLabel.setText(name);
					monthLabel.resetImages();
					tabForm.refresh();
				}
			} else if (keyCode == 9999) {
				if (selectedMonth == 0) {
					selectedMonth = month;
				}
				if (month < 12 && selectedMonth < 12) {
					if (month + 2 > selectedMonth) {
						selectedMonth++;
						String name = "";
						if (calendar.get(Calendar.DAY_OF_MONTH) > Integer
								.parseInt(MonthNames
										.getMonthCode(month)
										.substring(
												0,
												2))) {
							name = " " + MonthNames.getMonthName(selectedMonth + 1)
									+ "-2011 ";
						} else {
							name = " " + MonthNames.getMonthName(selectedMonth)
									+ "-2011 ";
						}
						monthLabel.setNormalImage(null);
						monthLabel.setPressedImage(null);
						monthLabel.setText(name);
						monthLabel.resetImages();
						tabForm.refresh();
					}
				}
			}
		} else if (SplashScreen.current == homeScreen) {
			// On the home page Exit is removed first; 2 opens the nifty page and 3 opens the home
			// chart.
			removeExit();
			if (keyCode == 2) {
				niftyScreen = new MarketScreen("Nifty Today");
			} else if (keyCode == 3) {
				Theme.chartOpen = true;

				form.addCommand(backCmd);
				removeCompanyCommand();
				// The home chart always uses company code "17023928" and opens on the intraday
				// range, with homeScreen as parent so Back returns to home.
				graphView = new GraphView("BSE Intraday Chart", "17023928",
						"YES", homeScreen, 0);
			}

		} else if (SplashScreen.current == niftyScreen) {
			// This id equals the company code; Theme is set before addFNOTab, which reads
			// Theme.symbolText for its title.
			if (keyCode == 17023929) {
				Theme.companyCode = "17023929";
				Theme.symbolText = "NIFTY Derivatives";
				addFNOTab();
			} else if (keyCode == 3) {
				Theme.chartOpen = true;

				form.addCommand(backCmd);
				removeCompanyCommand();
				// The nifty chart opens on the intraday range with niftyScreen as parent, so Back
				// returns to the nifty page.
				graphView = new GraphView("Nifty Today", "17023929", "YES",
						niftyScreen, 0);
			}

		} else {
			// Forms with these two titles take no item ids here.
			if (form.getTitle().equalsIgnoreCase("BSE Intraday Chart")
					|| form.getTitle().equalsIgnoreCase("Nifty Today")) {

			} else {

				if (SplashScreen.current == watchlistScreen) {
					// On the watchlist id 0 opens the search box only when the store holds no
					// records; its size is read and the store closed first.
					if (keyCode == 0) {

						PersistentStore store;
						store = new PersistentStore("WATCHLIST");
						int count = store.size();
						store.close();
						if (count == 0) {
							searchBox = new CommandTextBox("Search", "", 100, TextField.ANY);
							searchBox.addCommand(OK_COMMAND);
							searchBox.addCommand(CANCEL_COMMAND);
							searchBox.setCommandHandler(this);
							display.setCurrent(searchBox);
						}
					} else {

						// Any other id opens the company page for the values now in Theme.
						watchlistScreen = null;

						loadingStart();
						companyScreen = new StockDetailPage(Theme.symbolText,
								Theme.companyCode);

					}
				} else if (form.getTitle().indexOf("results") > -1) {

					// An empty company code leaves the current page as it is.
					if (Theme.companyCode.length() == 0) {

					} else {
						loadingStart();
						companyScreen = new StockDetailPage(Theme.symbolText,
								Theme.companyCode);
					}
				} else if (SplashScreen.current == searchResultsScreen) {
					if (Theme.companyCode.length() == 0) {

					} else {

						loadingStart();
						companyScreen = new StockDetailPage(Theme.symbolText,
								Theme.companyCode);
					}
				} else if (SplashScreen.current == companyScreen) {
					// On the company page 3 toggles the watchlist entry, 4 opens F&O and 5 opens
					// the chart.
					if (keyCode == 3) {

						// watchlistState 0 means the stock is not on the watchlist yet. The record is
						// stored as "symbol|companyCode" and the watchlist is shown; otherwise the
						// stock is removed by symbol.
						if (Theme.watchlistState == 0) {

							PersistentStore store = new PersistentStore(
									"WATCHLIST");

							store.appendRecord(Theme.symbolText + "|"
									+ Theme.companyCode);
							store.close();
							companyScreen = null;
							removeCompanyCommand();
							SplashScreen.current = watchlistScreen;
							watchlistScreen = new WatchlistScreen(
									"My Watchlist");

						} else {

							PersistentStore store = new PersistentStore(
									"WATCHLIST");
							// Records are loaded before removal, and the entry is removed by
							// symbol; updateWatchlist(0) updates the open page without rebuilding
							// it.
							store.loadRecords();
							store.removeRecord(Theme.symbolText);
							store.close();
							companyScreen.updateWatchlist(0);

						}
					} else if (keyCode == 4) {
						addFNOTab();
					} else if (keyCode == 5) {
						// The main commands and Exit leave the form and the five range commands
						// and Back take their place; the company branch of the Back handler
						// reverses this.
						removeCompanyCommand();
						Theme.chartOpen = true;
						form.removeCommand(homeCmd);
						form.removeCommand(watchlistCmd);
						form.removeCommand(commentaryCmd);
						form.removeCommand(topGainersLosersCmd);
						form.removeCommand(newsCmd);
						form.removeCommand(searchCmd);
						form.removeCommand(exitCommand);
						form.addCommand(intradayCmd);
						form.addCommand(weeklyCmd);
						form.addCommand(monthlyCmd);
						form.addCommand(sixMonthlyCmd);
						form.addCommand(yearlyCmd);
						form.addCommand(backCmd);
						Theme.pendingUrl = "http://money.rediff.com/apis/chart_1daynew.jsp?companyCode="
								+ Theme.companyCode + "&xml_flag=true";
						graphView = new GraphView(Theme.symbolText
								+ " : Intraday", Theme.companyCode, "YES",
								companyScreen, 0);
					}
				} else if (SplashScreen.current == announcementScreen
						|| SplashScreen.current == graphView
						|| ScreenFlags.menuDirty || ScreenFlags.needsReload
						|| ScreenFlags.dataPending || ScreenFlags.layoutDirty
						|| ScreenFlags.searchPending || ScreenFlags.graphDirty
						|| ScreenFlags.tabsDirty || ScreenFlags.exitShown) {

				}
			}
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of value, keeping letters, digits and "-_.~". "a b@c"
	 * becomes "a%20b%40c" and "é" becomes "%C3%A9"; if UTF-8 is unsupported, the platform's
	 * default encoding is used.
	 */
	private static String encodeParam(String value) {
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (IOException ex) {
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into 0 to 255, so c >> 4 stays within 0 to 15; a byte
			// of 0x80 or above would otherwise be negative and charAt would throw.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '~') {
				sb.append((char) c);
			} else {
				sb.append('%');
				sb.append(hex.charAt(c >> 4));
				sb.append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}

	/**
	 * Removes the two company commands and the five range commands, leaving the main menu and
	 * Back.
	 */
	private void removeCompanyCommand() {

		form.removeCommand(analystCmd);
		form.removeCommand(annCmd);
		form.removeCommand(intradayCmd);
		form.removeCommand(weeklyCmd);
		form.removeCommand(monthlyCmd);
		form.removeCommand(sixMonthlyCmd);
		form.removeCommand(yearlyCmd);
	}

	public void setAlert(String message) {
		// An alert with an empty title and no image; the current screen is replaced by it.
		AlertScreen alert = new AlertScreen("", message, null,
				AlertType.DEFAULT_TYPE, Alignment.STYLE_ALERT);
		display.setCurrent(alert);
	}

	/**
	 * An address passes when it has exactly one '@' that is neither first nor last, contains a '.'
	 * that is not first, has no '.' right before or right after the '@', has a '.' after the
	 * character that follows the '@', and contains no space. On failure the shared message field is
	 * overwritten.
	 */
	public boolean validateEmail(String email) {

		String at = "@";
		String dot = ".";
		boolean validate = false;
		int atIndex = email.indexOf(at);
		int length = email.length();

		// An address with no '@', or with '@' first or last, fails first. That guarantees atIndex
		// is at least 1 and at most length - 2 for the substring checks below.
		if (email.indexOf(at) == -1
				|| (email.indexOf(at) == 0 || email.indexOf(at) == length - 1)) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		} else if ((email.indexOf(dot) == -1)
				|| (email.indexOf(dot) == 0 || email.indexOf(dot) == length)) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		}

		else if (email.indexOf(at, (atIndex + 1)) != -1) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		}

		else if ((email.substring(atIndex - 1, atIndex).equals(dot))
				|| (email.substring(atIndex + 1, atIndex + 2).equals(dot))) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		}

		else if (email.indexOf(dot, (atIndex + 2)) == -1) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		} else if (email.indexOf(" ") != -1) {
			message = "Invalid Email Id" + '\n';
			validate = false;
		} else {
			validate = true;
		}
		return validate;

	}

	/**
	 * Builds the three-tab analyst form with a loading label on tab 0, Back plus the six main
	 * commands, and starts the report-card request for tab 0.
	 */
	public void addAnalystTab() {
		lastTabIndex = 0;
		Theme.tabSetName = "ANALYST";
		String label[] = { " Stats ", " Analysts ", " Experts " };
		tabForm = new TabbedForm(Theme.symbolText, label, null,
				Alignment.STYLE_TABS);
		tabForm.addCommand(backCmd);
		LabelItem loading = new LabelItem("Loading.....", SplashScreen.screenWidth,
				0, Theme.symbolFont, LabelItem.ALIGN_CENTER, 0);
		tabForm.insertTab(0, loading);
		tabForm.addCommand(homeCmd);
		tabForm.addCommand(watchlistCmd);
		tabForm.addCommand(commentaryCmd);
		tabForm.addCommand(topGainersLosersCmd);
		tabForm.addCommand(newsCmd);
		tabForm.addCommand(searchCmd);
		tabForm.setTabListener(this);
		tabForm.setListener(this);
		display.setCurrent(tabForm);
		analystScreen = new ReportForm(Theme.symbolText, Theme.companyCode,
				ReportForm.TYPE_REPORT_CARD);

	}

	/**
	 * The movers form gets the six main commands through addTabCommand but no Back, and starts the
	 * BSE request for tab 0.
	 */
	public void addTopGLTab() {
		lastTabIndex = 0;
		// Theme.tabSetName records which tab set is open, and addTabElements and
		// notifyTabChangeRequested branch on it.
		Theme.tabSetName = "TOPGL";
		// The set opens on the BSE tab, whose rows open the company page, even after a visit to
		// Global.
		Theme.globalTabShown = false;
		String label[] = { " BSE ", " NSE ", " Global " };
		tabForm = new TabbedForm("Top Gainers-Losers", label, null,
				Alignment.STYLE_TABS);
		LabelItem loading = new LabelItem("Loading.....", SplashScreen.screenWidth,
				0, Theme.symbolFont, LabelItem.ALIGN_CENTER, 0);
		tabForm.insertTab(0, loading);
		addTabCommand();
		tabForm.setTabListener(this);
		tabForm.setListener(this);
		display.setCurrent(tabForm);
		topGainersLosersPage = new MarketMoversPage("Top Gainers-Losers",
				MarketMoversPage.bseType);

	}

	/**
	 * The old F&O page is dropped and garbage collected before the new form is built; month is
	 * reloaded and selectedMonth reset to 0 on each call.
	 */
	public void addFNOTab() {
		lastTabIndex = 0;
		fnoScreen = null;
		System.gc();
		Theme.tabSetName = "FNO";
		String label[] = { " Futures ", " Options " };
		tabForm = new TabbedForm(Theme.symbolText, label, null,
				Alignment.STYLE_TABS);
		tabForm.addCommand(backCmd);
		LabelItem loading = new LabelItem("Loading.....", SplashScreen.screenWidth,
				0, Theme.symbolFont, LabelItem.ALIGN_CENTER, 0);
		tabForm.insertTab(0, loading);
		month = calendar.get(Calendar.MONTH);
		selectedMonth = 0;
		callPutGroup = new RadioGroup("", Choice.EXCLUSIVE, Alignment.STYLE_GROUP);
		callPutGroup.append("Call", null, Alignment.STYLE_OPTION);
		callPutGroup.append("Put", null, Alignment.STYLE_OPTION);
		callPutGroup.setSelected(0, true);

		// When the option controls are built, tab 1 ends up with six fixed items: the call/put
		// group, the two date buttons, the month label, the strike field and Get. addTabElements
		// therefore removes only from index 6 up.
		tabForm.insertTab(1, callPutGroup);
		prevDateButton = null;
		monthLabel = null;

		nextDateButton = null;
		strikePriceField = null;

		// The Prev and Next buttons send ids 999 and 9999, which keyReleased handles under the
		// fnoScreen branch. The Get button sends -1.
		prevDateButton = new TextButton("<< Prev Date",
				SplashScreen.screenWidth / 2 - 15, false,
				Theme.symbolBoldFont, 999);

		// Zero-based to one-based: in May Calendar.MONTH is 4 and month becomes 5.
		month = month + 1;
		// The month label, date buttons, strike field and Get button are built only when the
		// calendar year equals the one this check names; otherwise tab 1 holds only the call/put
		// group.
		if (calendar.get(Calendar.YEAR) == 2011) {
			String name = "";
			if (month <= 12) {
				if (calendar.get(Calendar.DAY_OF_MONTH) > Integer
						.parseInt(MonthNames.getMonthCode(month).substring(0, 2))) {
					name = " " + MonthNames.getMonthName(month + 1) + "-2011 ";
				} else {
					name = " " + MonthNames.getMonthName(month) + "-2011 ";
				}

			}
			monthLabel = new LabelItem(name, SplashScreen.screenWidth / 2 - 15, 0,
					Theme.largeBoldFont, LabelItem.ALIGN_CENTER, 0);
			nextDateButton = new TextButton("Next Date >>",
					SplashScreen.screenWidth / 2 - 15, false,
					Theme.symbolBoldFont, 9999);

			tabForm.insertTab(1, prevDateButton);
			tabForm.insertTab(1, monthLabel);
			tabForm.insertTab(1, nextDateButton);
			// Up to 20 characters, created with TextField.DECIMAL before FieldUtil sets the
			// constraint below.
			strikePriceField = new InputField("Strike price", "", 20,
					TextField.DECIMAL, Alignment.STYLE_AMOUNT);
			// The same constraint, TextField.URL, is applied to the strike field and to all
			// registration fields.
			FieldUtil.setConstraints(strikePriceField, TextField.URL);
			tabForm.insertTab(1, strikePriceField);
			TextButton getButton = new TextButton("Get",
					SplashScreen.screenWidth / 2 - 15, false,
					Theme.symbolBoldFont, -1);
			tabForm.insertTab(1, getButton);
		}
		addTabCommand();
		tabForm.setTabListener(this);
		tabForm.setListener(this);
		display.setCurrent(tabForm);
		// The futures request starts with selectedMonth 0, which the handlers treat as the current
		// month.
		fnoScreen = new FnoScreen(FnoScreen.MODE_FUTURES, selectedMonth);

	}

	/**
	 * Adds the six main commands to the tab form, without Back.
	 */
	private void addTabCommand() {
		tabForm.addCommand(homeCmd);
		tabForm.addCommand(watchlistCmd);
		tabForm.addCommand(commentaryCmd);
		tabForm.addCommand(topGainersLosersCmd);
		tabForm.addCommand(newsCmd);
		tabForm.addCommand(searchCmd);
	}

	public void addRegScreen() {
		// Only the not-logged-in layout gets Exit and a listener; the other layout relies on the
		// items' own ids.
		if (!Theme.isLoggedIn) {
			form = new Form("Register for finance app", Alignment.STYLE_DEFAULT);
			addExit();
			form.setListener(this);
		} else {
			form = new Form("Register for finance app", Alignment.STYLE_DEFAULT);

		}

		// All three labels take the width of "000000000" in the symbol font, so the input fields
		// line up after them.
		LabelItem nameLabel = new LabelItem("Name", Theme.symbolFont.stringWidth("000000000"),
				0, Theme.symbolFont, LabelItem.ALIGN_NONE, 0);
		LabelItem emailLabel = new LabelItem("Email Id", Theme.symbolFont
				.stringWidth("000000000"), 0, Theme.symbolFont, LabelItem.ALIGN_NONE, 0);
		LabelItem mobileLabel = new LabelItem("Mobile No", Theme.symbolFont
				.stringWidth("000000000"), 0, Theme.symbolFont, LabelItem.ALIGN_NONE, 0);
		// Maximum lengths are 30 for name, 40 for email and 20 for mobile.
		regName = new InputField("", "", 30, TextField.ANY,
				Alignment.STYLE_REGISTER);
		FieldUtil.setConstraints(regName, TextField.URL);
		regEmail = new InputField("", "", 40, TextField.EMAILADDR,
				Alignment.STYLE_REGISTER);
		FieldUtil.setConstraints(regEmail, TextField.URL);
		regMobile = new InputField("", "", 20, TextField.DECIMAL,
				Alignment.STYLE_REGISTER);
		FieldUtil.setConstraints(regMobile, TextField.URL);
		// The terms label carries id -110, which keyReleased answers by opening the terms page;
		// Sign Up carries -1111.
		LabelItem termsLine1 = new LabelItem("By clicking Sign Up you agree to",
				SplashScreen.screenWidth, 0, Theme.symbolFont, LabelItem.ALIGN_CENTER, -109);
		LabelItem termsLine2 = new LabelItem("Terms & Conditions", SplashScreen.screenWidth,
				0, Theme.symbolFont, LabelItem.ALIGN_CENTER, -110);
		TextButton regButton = new TextButton("Sign Up", SplashScreen.screenWidth,
				false, Theme.symbolBoldFont, -1111);
		form.addItem(nameLabel);
		form.addItem(regName);
		form.addItem(emailLabel);
		form.addItem(regEmail);
		form.addItem(mobileLabel);
		form.addItem(regMobile);
		form.addItem(termsLine1);
		form.addItem(termsLine2);
		form.addItem(regButton);
		display.setCurrent(form);

	}

	/**
	 * tabIndex is the tab index the data belongs to. Results are dropped when no tab form is
	 * open, or when the current screen is no longer the page of the open tab set.
	 */
	public void addTabElements(int tabIndex, Vector items) {
		if (tabForm == null) {
			return;
		}
		if (Theme.tabSetName.equals("ANALYST")) {
			if (SplashScreen.current != analystScreen) {
				return;
			}
		}
		if (Theme.tabSetName.equals("TOPGL")) {
			if (SplashScreen.current != topGainersLosersPage) {
				return;
			}
		}
		if (Theme.tabSetName.equals("FNO")) {
			if (SplashScreen.current != fnoScreen) {
				return;
			}
		}

		// On the F&O Options tab the six fixed controls are kept and older results are removed
		// from the end backwards, so the indexes still to remove do not shift: with 9 elements, 8,
		// 7 and 6 go.
		if (Theme.tabSetName.equals("FNO")) {
			if (tabIndex == 1) {
				if (SplashScreen.current == fnoScreen) {
					int count = tabForm.getTabElementCount(1);
					for (int i = count - 1; i >= 6; i--) {
						tabForm.removeTabElement(tabIndex, i);
					}
				}
			} else {
				// On other tabs element 0, the loading label, is removed if present before the
				// results are added.
				if (tabForm.getTabElement(tabIndex, 0) != null) {
					tabForm.removeTabElement(tabIndex, 0);
				}
			}

		} else {
			if (tabForm.getTabElement(tabIndex, 0) != null) {
				tabForm.removeTabElement(tabIndex, 0);
			}
		}
		Item tabItems[];
		tabItems = new Item[items.size()];
		for (int i = 0; i < items.size(); i++) {
			tabItems[i] = (Item) items.elementAt(i);
			// An item that makes insertTab throw NullPointerException is skipped and the rest are
			// still added.
			try {
				tabForm.insertTab(tabIndex, tabItems[i]);
			} catch (NullPointerException ex) {
			}

		}

	}

	public void notifyTabChangeCompleted(int tabIndex, int direction) {

	}

	/**
	 * Returns true in every case, so each tab change goes ahead. A tab is requested only when it
	 * holds no data yet: tab 0 with fewer than 2 elements, tabs 1 and 2 with none, where a loading
	 * label goes in first.
	 */
	public boolean notifyTabChangeRequested(int currentTab, int requestedTab) {
		if (requestedTab == 0 && lastTabIndex != 1) {
			if (Theme.tabSetName.equals("ANALYST")) {
				if (tabForm.getTabElementCount(0) < 2) {
					analystScreen = new ReportForm(Theme.symbolText,
							Theme.companyCode, ReportForm.TYPE_REPORT_CARD);
				}
			} else if (Theme.tabSetName.equals("TOPGL")) {
				// In the movers set tabs 0 and 1 clear globalTabShown and tab 2 sets it, which
				// decides whether tapping a row opens a company page.
				Theme.globalTabShown = false;
				if (tabForm.getTabElementCount(0) < 2) {
					topGainersLosersPage = new MarketMoversPage("Top Gainers-Losers",
							MarketMoversPage.bseType);
				}
			} else if (Theme.tabSetName.equals("FNO")) {
				if (tabForm.getTabElementCount(0) < 2) {
					fnoScreen = new FnoScreen(FnoScreen.MODE_FUTURES,
							selectedMonth);
				}
			}
		} else if (requestedTab == 1 && lastTabIndex != 1) {
			if (Theme.tabSetName.equals("ANALYST")) {
				if (tabForm.getTabElementCount(1) == 0) {
					LabelItem loading = new LabelItem("Loading.....",
							SplashScreen.screenWidth, 0, Theme.symbolFont,
							LabelItem.ALIGN_CENTER, 0);
					tabForm.insertTab(1, loading);

					analystScreen = new ReportForm(Theme.symbolText,
							Theme.companyCode, ReportForm.TYPE_ANALYST);
				}
			} else if (Theme.tabSetName.equals("TOPGL")) {
				Theme.globalTabShown = false;
				if (tabForm.getTabElementCount(1) == 0) {
					LabelItem loading = new LabelItem("Loading.....",
							SplashScreen.screenWidth, 0, Theme.symbolFont,
							LabelItem.ALIGN_CENTER, 0);
					tabForm.insertTab(1, loading);
					topGainersLosersPage = new MarketMoversPage(
							"Top Gainers-Losers", MarketMoversPage.nseType);
				}
			} else if (Theme.tabSetName.equals("FNO")) {

			}
		} else if (requestedTab == 2 && lastTabIndex != 2) {
			if (Theme.tabSetName.equals("ANALYST")) {
				if (tabForm.getTabElementCount(2) == 0) {
					LabelItem loading = new LabelItem("Loading.....",
							SplashScreen.screenWidth, 0, Theme.symbolFont,
							LabelItem.ALIGN_CENTER, 0);
					tabForm.insertTab(2, loading);

					analystScreen = new ReportForm(Theme.symbolText,
							Theme.companyCode, ReportForm.TYPE_EXPERT_TIPS);
				}
			} else if (Theme.tabSetName.equals("TOPGL")) {
				Theme.globalTabShown = true;
				if (tabForm.getTabElementCount(2) == 0) {
					LabelItem loading = new LabelItem("Loading.....",
							SplashScreen.screenWidth, 0, Theme.symbolFont,
							LabelItem.ALIGN_CENTER, 0);
					tabForm.insertTab(2, loading);
					topGainersLosersPage = new MarketMoversPage(
							"Top Gainers-Losers", MarketMoversPage.globalType);
				}
			}
		}
		lastTabIndex = requestedTab;
		return true;
	}

	/**
	 * Shows an update prompt with Yes (-222) and, unless forced, No (-221); url goes into
	 * Theme.pendingUrl for the Yes handler to open.
	 */
	public void updateVersion(String url, String message, boolean forced) {
		if (!Theme.isLoggedIn) {
			form = new Form("Register for finance app", Alignment.STYLE_DEFAULT);
			form.addCommand(homeCmd);
			form.addCommand(watchlistCmd);
			form.addCommand(commentaryCmd);
			form.addCommand(topGainersLosersCmd);
			form.addCommand(newsCmd);
			form.addCommand(searchCmd);
			form.setListener(this);
		} else {
			form = new Form("Register for finance app", Alignment.STYLE_DEFAULT);

		}
		Theme.pendingUrl = url;
		// The message is split after its first '!': "Update ready! Get it now?" gives "Update
		// ready!" and " Get it now?". With no '!', the first label is empty and the second holds
		// the whole message.
		LabelItem messageLabel1 = new LabelItem(message.substring(0,
				message.indexOf('!') + 1),
				Theme.plainTahomaStyle.stringWidth(message) + 20, 0,
				Theme.plainTahomaStyle, LabelItem.ALIGN_CENTER, -110);

		LabelItem messageLabel2 = new LabelItem(message.substring(
				message.indexOf('!') + 1, message.length()),
				Theme.plainTahomaStyle.stringWidth(message) + 20, 0,
				Theme.plainTahomaStyle, LabelItem.ALIGN_CENTER, -110);

		TextButton yesButton = new TextButton("Yes", SplashScreen.screenWidth / 2 - 15,
				false, Theme.symbolBoldFont, -222);
		TextButton noButton = new TextButton("No", SplashScreen.screenWidth / 2 - 15,
				false, Theme.symbolBoldFont, -221);

		form.addItem(messageLabel1);
		form.addItem(messageLabel2);
		form.addItem(yesButton);
		// When forced is set, No is not offered, so the only choice is Yes.
		if (forced) {

		} else {
			form.addItem(noButton);
		}

		display.setCurrent(form);

	}

	/**
	 * Replaces the item at index by removing it and inserting the new one at the same place; index
	 * must be a valid position on the form.
	 */
	public void appendAt(int index, Item item) {
		form.removeItem(index);
		form.insertItem(index, item);
	}

	public void appendGraph() {
	}

	public void removeGraph() {
		// graphCmd is null unless set elsewhere, so this only restores the menu when a graph command
		// is active.
		if (graphCmd != null) {
			form.addCommand(homeCmd);
			form.addCommand(watchlistCmd);
			form.addCommand(commentaryCmd);
			form.addCommand(topGainersLosersCmd);
			form.addCommand(newsCmd);
			form.addCommand(searchCmd);
			form.removeCommand(intradayCmd);
			form.removeCommand(weeklyCmd);
			form.removeCommand(monthlyCmd);
			form.removeCommand(sixMonthlyCmd);
			form.removeCommand(yearlyCmd);
			graphCmd = null;
		}
	}

	public void addExit() {
		// Adds Exit to the form that is current in the form field at the time of the call.
		form.addCommand(exitCommand);

	}

	/**
	 * Besides Exit, removes the five range commands, so any chart command set is cleared too.
	 */
	public void removeExit() {
		form.removeCommand(exitCommand);
		form.removeCommand(intradayCmd);
		form.removeCommand(weeklyCmd);
		form.removeCommand(monthlyCmd);
		form.removeCommand(sixMonthlyCmd);
		form.removeCommand(yearlyCmd);

	}

	/**
	 * Builds a sample six-tab form on sampleTabForm with one label on tab 0. Tab images are read
	 * from the jar; an IOException on any of them skips the loads after it.
	 */
	public void addTabIcon() {
		LabelItem sample = new LabelItem("Sample", Theme.symbolFont
				.stringWidth("Sample")
				+ 20, 0, Theme.symbolFont, LabelItem.ALIGN_CENTER, -110);
		String label[] = { " Stats ", " Analyst ", " Expert ", " Analyst ",
				" Expert ", " Expert " };
		Image tabIcon[] = new Image[6];
		try {
			tabIcon[0] = Image.createImage("/Tab0.png");
			tabIcon[1] = Image.createImage("/Tab1.png");
			tabIcon[2] = Image.createImage("/Tab2.png");
			tabIcon[3] = Image.createImage("/Tab3.png");
			tabIcon[4] = Image.createImage("/Tab4.png");
			tabIcon[5] = Image.createImage("/Tab5.png");
		} catch (IOException ex) {
		}

		sampleTabForm = new TabbedForm(Theme.symbolText, label, null,
				Alignment.STYLE_TAB_ICONS);
		sampleTabForm.insertTab(0, sample);
		display.setCurrent(sampleTabForm);

	}

	/**
	 * Starts loading canvas visible.
	 */
	public void loadingStart() {
		// A new worker is created and started and its task is shown; loadingStop ends it when the
		// page is ready.
		loadingWorker = new Worker();
		loadingWorker.start();
		display.setCurrent(loadingWorker.getTask());
	}

	/**
	 * Stops loading canvas visible.
	 */
	public void loadingStop() {
		// With no worker running, the call does nothing.
		if (loadingWorker != null) {
			loadingWorker.stop();
			loadingWorker = null;
		}
	}

	public void setCurrentForm() {
		// Before any form exists the display is left unchanged.
		if (form != null) {
			display.setCurrent(form);
		}
	}

	public void setCurrentTabForm() {
		// Leaves the display unchanged when no tab form has been built.
		if (tabForm != null) {
			display.setCurrent(tabForm);
		}
	}

}
