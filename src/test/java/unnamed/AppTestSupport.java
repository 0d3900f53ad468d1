package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import feeds.FeedServer;

/**
 * StockMidlet in-process as the README starts it: MicroEmulator headless with the JAD's properties,
 * the feed server of stubs/feeds on a free port and the JVM's HTTP proxy pointed at it. Keys go
 * through the emulator's DisplayAccess; menu commands are handed to the app as the menu hands them.
 */
public final class AppTestSupport {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;
	public static FeedServer server;

	/** Starts the app; registered puts an authCode in USERSTORE first, as a sign-up leaves it. */
	public static StockMidlet start(boolean clean, boolean registered) throws Exception {
		MicroEmuTestSupport.init();
		// The feed server and the proxy settings are created once per JVM and shared by every
		// test.
		if (server == null) {
			server = FeedServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		}
		// Requests from an earlier test's app finish before the stores are cleared.
		settle();
		if (clean) {
			MicroEmuTestSupport.clearRecordStores();
		}
		if (registered) {
			PersistentStore store = new PersistentStore("USERSTORE");
			store.putValue("authCode", "0123abcd");
			store.close();
		}
		// Kept so the wait below can tell the new app's screen from the one shown before.
		Screen previous = StockMidlet.display == null ? null : current();
		if (DisplayFactory.current() != null) {
			// as in a new process, the emulator's display shows the app's canvas (a test may have
			// left a text box there)
			MIDletBridge.getMIDletAccess(AppContext.midlet).getDisplayAccess().setCurrent(DisplayFactory.current());
		}
		// Each MIDlet gets its own context, so the display DisplayFactory's canvas is shown on
		// (the first MIDlet's, AppContext.midlet) keeps taking keys.
		MIDletBridge.setThreadMIDletContext(null);
		StockMidlet app = new StockMidlet();
		// As in a new process: no icons loaded, no index quotes fetched yet.
		Theme.imageCache = null;
		Theme.bseFetchedAt = 0;
		Theme.nseFetchedAt = 0;
		MIDletBridge.getMIDletAccess(app).startApp();
		// DisplayFactory fades its splash in steps that painting drives on a device.
		onEventThread(() -> {
			for (int i = 0; i < 100; i++) {
				DisplayFactory.current().run();
			}
		});
		await("the new app's first screen", () -> current() != previous);
		return app;
	}

	public static void onEventThread(Runnable task) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(AppContext.midlet).callSerially(() -> {
			task.run();
			done.countDown();
		});
		// Fails the test when the event thread hasn't run the task within 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	public static void keys(int... codes) throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess(AppContext.midlet).getDisplayAccess();
		for (int code : codes) {
			access.keyPressed(code);
			access.keyReleased(code);
		}
		// Empty tasks are queued behind the key events, so the key handlers, and what they queue
		// in turn, have run before this returns.
		for (int i = 0; i < 3; i++) {
			onEventThread(() -> {
			});
		}
	}

	/** Moves the focus of the current screen to the item and presses FIRE. */
	public static void press(Item item) throws Exception {
		onEventThread(() -> {
			Scroller scroller = ((BaseScreen) current()).getScroller();
			// indexOf gives -1 for an item not on the screen. That clears the focus, and FIRE then
			// reaches no item.
			scroller.selectItem(Arrays.asList(scroller.getItems()).indexOf(item));
		});
		keys(FIRE);
	}

	/** A command of the form's menu, as the menu hands it to the app. */
	public static void command(String label) throws Exception {
		BaseScreen screen = (BaseScreen) current();
		for (Object c : screen.getCommands()) {
			// The command array may hold null slots.
			if (c != null && ((Command2) c).getLabel().equals(label)) {
				onEventThread(() -> StockMidlet.midlet.commandAction((Command2) c, screen));
				return;
			}
		}
		fail("no command " + label);
	}

	public static Screen current() {
		return StockMidlet.display.getCurrent();
	}

	/** The form's title: the page title a page hands to StockMidlet.showPage. */
	public static String page() {
		Screen s = current();
		if (!(s instanceof Form)) {
			return null;
		}
		return ((Form) s).getTitle();
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> items(Class<T> type) {
		List<T> found = new ArrayList<>();
		Screen s = current();
		if (s instanceof BaseScreen) {
			for (Item item : ((BaseScreen) s).getScroller().getItems()) {
				if (type.isInstance(item)) {
					found.add((T) item);
				}
			}
		}
		return found;
	}

	/** The TextButton of the current screen that sends the key, or null. */
	public static TextButton textButton(int key) {
		for (TextButton b : items(TextButton.class)) {
			if (b.getIndex() == key) {
				return b;
			}
		}
		return null;
	}

	public static void await(String what, BooleanSupplier condition) throws Exception {
		// Polls every 100 ms for up to 15 seconds. The failure message lists the page, its item
		// types and the requests so far.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			if (condition.getAsBoolean()) {
				return;
			}
		}
		List<String> shown = new ArrayList<>();
		for (Item item : items(Item.class)) {
			shown.add(item.getClass().getSimpleName());
		}
		fail("waited for " + what + "; page " + page() + " " + shown + ", requests " + server.requests());
	}

	/** Waits for the page, and for the replies to requests that are still open (some pages load twice). */
	public static void awaitPage(String title, Class<?> row, int rows) throws Exception {
		await(title + " with " + rows + " " + row.getSimpleName(), () -> title.equals(page()) && items(row).size() == rows);
		settle();
	}

	/** Waits until the app has sent no request for a while, and has handled the replies. */
	public static void settle() throws Exception {
		// Returns once the request count stays the same across a 700 ms pause. n starts at -1, so
		// at least one pause happens.
		for (int n = -1; n != server.requests().size(); Thread.sleep(700)) {
			n = server.requests().size();
		}
	}

	/** The emulator's display once it shows the search box (it switches on its own thread). */
	public static DisplayAccess awaitSearchBox() throws Exception {
		DisplayAccess access = MIDletBridge.getMIDletAccess(AppContext.midlet).getDisplayAccess();
		// Both views must agree: the emulator has switched, and the app reports the box as its
		// current screen.
		await("the search box", () -> access.getCurrent() == current() && current() instanceof CommandTextBox);
		return access;
	}

	/** OK or Cancel of the search box, as the emulator hands a TextBox's command to its listener. */
	public static void searchBox(String query, String choice) throws Exception {
		DisplayAccess access = awaitSearchBox();
		TextBox box = (TextBox) access.getCurrent();
		box.setString(query);
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(choice)) {
				onEventThread(() -> access.commandAction(c, box));
			}
		}
	}

	public static boolean requested(String url) {
		for (String r : server.requests()) {
			// Prefix match, so a URL given without its query string matches any query.
			if (r.startsWith(url)) {
				return true;
			}
		}
		return false;
	}
}
