package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.jalvovik.j2me.stockmarket.StockMidlet;

/**
 * The toolkit on the full-screen canvas of DisplayFactory, 240x320, with keys delivered through
 * the emulator's event thread and screens drawn off-screen.
 */
public class ToolkitTest {
	/**
	 * Key codes handed to the emulator for the arrow, fire and soft keys; the tests rely on each
	 * one acting as its name says.
	 */
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * The colour the tests look for to find the focused item, the selected tab and the open menu's
	 * entry; compared with alpha masked off.
	 */
	private static final int ORANGE = 0xD9801F;

	/**
	 * Only gives the display a MIDlet to bind to; it has nothing to start, pause or destroy.
	 */
	public static class ToolkitMidlet extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	private static DisplayFactory display;
	private static Display lcdui;
	private static DisplayAccess access;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty list of
	 * delivered commands.
	 */
	private final List<Command2> received = new ArrayList<>();
	private final CommandListener2 listener = new CommandListener2() {
		public void commandAction(Command2 command, Screen screen) {
			received.add(command);
		}
	};

	@BeforeClass
	public static void startDisplay() throws Exception {
		MicroEmuTestSupport.init();
		ToolkitMidlet midlet = new ToolkitMidlet();
		// The canvas is made once per run; a test before this one may have made it for its MIDlet.
		display = DisplayFactory.create(midlet);
		lcdui = Display.getDisplay(midlet);
		lcdui.setCurrent(display);
		// Keys, pointer events and commands go in through this, as the device would send them, so
		// they pass through the screens' own event handling.
		access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// the splash fades out in steps; the screens below are shown at once after it
		onEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					display.run();
				}
			}
		});
	}

	@Before
	public void fullScreen() throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				// Reset before every test because all pixel positions below assume a 240x320
				// screen.
				display.setSize(240, 320, false);
			}
		});
	}

	/**
	 * Waits until the event thread has handled everything queued so far, and what that queued in
	 * turn (a new screen is shown, then the old one hidden).
	 */
	private static void flush() throws Exception {
		// Three round trips, because each empty task runs only after what was queued before it,
		// and a handled event may queue one more step.
		for (int i = 0; i < 3; i++) {
			onEventThread(new Runnable() {
				public void run() {
				}
			});
		}
	}

	private static void onEventThread(final Runnable task) throws Exception {
		// If the task throws, countDown is never reached, so the failure shows up as the
		// five-second wait below running out.
		final CountDownLatch done = new CountDownLatch(1);
		lcdui.callSerially(new Runnable() {
			public void run() {
				task.run();
				done.countDown();
			}
		});
		// A hung event thread fails the test here instead of blocking the run.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static void keys(int... codes) throws Exception {
		for (int code : codes) {
			// Each key is pressed and then released, because some widgets act only on the release.
			// All keys in one call are queued before a single flush.
			access.keyPressed(code);
			access.keyReleased(code);
		}
		flush();
	}

	private static void show(final BaseScreen screen) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				display.setCurrent(screen);
			}
		});
		flush();
		// Fails at the show itself when the screen did not become current, not at some later
		// assertion.
		assertSame(screen, display.getCurrent());
	}

	/** Paints the screen off-screen. */
	private static Image paint(final BaseScreen screen) throws Exception {
		// Painting into a fresh image leaves the real screen alone. Tests also paint to make a
		// screen lay out its items before they read positions.
		final Image image = Image.createImage(240, 320);
		onEventThread(new Runnable() {
			public void run() {
				screen.paint(image.getGraphics());
			}
		});
		return image;
	}

	/** Paints the screen off-screen and returns the colour at x, y. */
	private static int pixel(BaseScreen screen, int x, int y) throws Exception {
		Image image = paint(screen);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha so results compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** Paints the screen off-screen and returns the pixels of its title's rows. */
	private static int[] titleRow(BaseScreen screen) throws Exception {
		Image image = paint(screen);
		int[] rgb = new int[240 * screen.headerItem.height];
		image.getRGB(rgb, 0, 240, 0, 0, 240, screen.headerItem.height);
		return rgb;
	}

	private static void tap(Item item) throws Exception {
		// x 120 is the middle of the 240-wide screen. getAbsoluteY needs the item laid out, so
		// paint before tapping.
		access.pointerPressed(120, middleY(item));
		access.pointerReleased(120, middleY(item));
		flush();
	}

	private static int middleY(Item item) {
		return item.getAbsoluteY() + item.height / 2;
	}

	private static Item2 button(String text) {
		return new Item2(null, text, 2, Alignment.STYLE_OPTION);
	}

	@Test
	public void formAddsInsertsRemovesAndMovesTheFocus() throws Exception {
		Form form = new Form("Form", Alignment.STYLE_DEFAULT);
		Item2 a = button("A");
		Item2 b = button("B");
		Item2 c = button("C");
		assertEquals(0, form.addItem(a));
		assertEquals(1, form.addItem(c));
		form.insertItem(1, b);
		// Not focusable: focus skips it, so DOWN from C wraps to A.
		form.addItem(new Item2(null, "plain text", AppContext.itemDefaultStyle));
		// On a Form, append sets the title rather than adding an item, so the count stays 4.
		form.append("Page");
		assertEquals("Page", form.getTitle());
		Scroller items = form.getScroller();
		assertEquals(4, form.getItemCount());
		assertSame(b, items.getItem(1));
		assertSame(c, items.getItem(2));

		show(form);
		assertSame(a, form.getFocusedItem());
		keys(DOWN, DOWN);
		assertSame(c, form.getFocusedItem());
		// Only the focused item is drawn orange at x 200.
		assertEquals(ORANGE, pixel(form, 200, middleY(c)));
		assertTrue(pixel(form, 200, middleY(b)) != ORANGE);
		keys(UP);
		assertSame(b, form.getFocusedItem());
		// the last interactive item is followed by the first again
		keys(DOWN, DOWN);
		assertSame(a, form.getFocusedItem());

		// This removes the focused A. One DOWN then lands on B, which is now first.
		form.removeItem(0);
		assertEquals(3, form.getItemCount());
		assertSame(b, items.getItem(0));
		keys(DOWN);
		assertSame(b, form.getFocusedItem());
		form.removeAllItems();
		assertEquals(0, form.getItemCount());
	}

	@Test
	public void aPageTitleHandedOverShowsOnTheFirstPaint() throws Exception {
		Form form = new Form("Markets Today", Alignment.STYLE_DEFAULT);
		show(form);
		// The first paint lays the title out before the title is changed while another screen is
		// shown.
		pixel(form, 0, 0);
		// as StockMidlet hands a new page's title to the form while another screen is shown
		show(new Form("Top Gainers-Losers", Alignment.STYLE_DEFAULT));
		form.append("TATAMOTORS");
		show(form);
		int[] first = titleRow(form);
		// Two paints in a row give the same title rows, so the new title is already there on the
		// first paint after show.
		assertArrayEquals(titleRow(form), first);
	}

	@Test
	public void aScreenBodyFlowsItemsThatFitSideBySide() throws Exception {
		// the alert's style keeps rows 12 pixels apart
		Form form = new Form("Update", Alignment.STYLE_ALERT);
		Item2 yes = new Item2(null, "Yes", AppContext.itemDefaultStyle);
		Item2 no = new Item2(null, "No", AppContext.itemDefaultStyle);
		form.addItem(yes);
		form.addItem(no);
		show(form);
		// The paint lays out the items; their positions are not set before it.
		pixel(form, 0, 0);
		assertEquals(yes.itemY, no.itemY);
		assertEquals(yes.itemX + yes.width, no.itemX);
		// one row, with no gap after it
		assertEquals(yes.height, form.getScroller().contentHeight);
	}

	@Test
	public void aScreenStartsItsBackgroundBorderAndTextEffectWhenShownAndStopsThemWhenHidden() throws Exception {
		final List<String> calls = new ArrayList<>();
		Overlay background = new Overlay() {
			public void onShow() {
				calls.add("background show");
			}

			public void onHide() {
				calls.add("background hide");
			}

			public void paintRegion(int x, int y, int width, int height, Graphics g) {
			}
		};
		Widget border = new Widget(0, 0, 0, 0) {
			public void onShow() {
				calls.add("border show");
			}

			public void onHide() {
				calls.add("border hide");
			}

			public void paint(int x, int y, int width, int height, Graphics g) {
			}
		};
		StyledTextRenderer effect = new ShadowLabel() {
			public void onPause() {
				calls.add("text pause");
			}

			public void onResume() {
				calls.add("text resume");
			}
		};
		Form form = new Form("Home", new StyleSet("home", 0, background, border, null, null));
		form.addItem(new Item2(null, "Sensex", new StyleSet("sensex", 0, null, null, new short[] { 88 }, new Object[] { effect })));
		show(form);
		show(new Form("Market News", Alignment.STYLE_DEFAULT));
		show(form);
		// The order is checked as well: the text effect acts before the background and the border,
		// both on show and on hide.
		assertEquals("[text resume, background show, border show, text pause, background hide, border hide, "
				+ "text resume, background show, border show]", calls.toString());
	}

	@Test
	public void softKeysAndTheMenuRunTheScreensCommands() throws Exception {
		Form form = new Form("Commands", Alignment.STYLE_DEFAULT);
		Command2 home = new Command2("Home", 1, 1);
		Command2 news = new Command2("News", 1, 1);
		Command2 back = new Command2("Back", 2, 2);
		form.addCommand(home);
		form.addCommand(back);
		form.setListener(listener);
		show(form);

		// With one command besides Back, the left key runs it directly and the right key runs
		// Back.
		keys(LEFT_SOFT, RIGHT_SOFT);
		assertEquals(2, received.size());
		assertSame(home, received.get(0));
		assertSame(back, received.get(1));

		// with two commands besides Back, the left key opens a menu of them
		form.addCommand(news);
		keys(LEFT_SOFT);
		// Opening the menu runs nothing yet.
		assertTrue(form.isCommandBarOpen());
		assertEquals(2, received.size());
		// DOWN moves from Home to News; FIRE runs News and closes the menu.
		keys(DOWN, FIRE);
		assertFalse(form.isCommandBarOpen());
		assertSame(news, received.get(2));
		// The right key closes the open menu without running a command, so the count stays 3.
		keys(LEFT_SOFT, RIGHT_SOFT);
		assertFalse(form.isCommandBarOpen());
		assertEquals(3, received.size());
		// a tap on the menu runs the entry under it: one on News's row (y 276 to 294) but right of
		// its label runs none, not the focused Home, and closes the menu
		keys(LEFT_SOFT);
		// The menu must be painted once so the tap at y 285 can find its rows.
		paint(form);
		access.pointerPressed(120, 285);
		access.pointerReleased(120, 285);
		flush();
		assertFalse(form.isCommandBarOpen());
		assertEquals(3, received.size());
		keys(LEFT_SOFT);
		paint(form);
		// x 20 falls on News's label.
		access.pointerPressed(20, 285);
		access.pointerReleased(20, 285);
		flush();
		assertSame(news, received.get(3));

		// With only Home left besides Back, the left key runs Home directly again.
		form.removeCommand(news);
		keys(LEFT_SOFT);
		assertSame(home, received.get(4));
	}

	@Test
	public void aNumberKeyPastTheLastEntryOfAnOpenSubmenuPicksNone() throws Exception {
		Form form = new Form("Chart", Alignment.STYLE_DEFAULT);
		SubMenuItem charts = new SubMenuItem(new Command2("Charts", Command.SCREEN, 1), null, Alignment.MENU_STYLE);
		charts.addSubCommand(new Command2("Intraday", Command.SCREEN, 1), Alignment.MENU_STYLE);
		charts.addSubCommand(new Command2("Weekly", Command.SCREEN, 2), Alignment.MENU_STYLE);
		form.addItem(charts);
		show(form);
		charts.setSubMenuOpen(true);
		// key 3 picks the third entry, and there is none
		assertTrue(charts.handleKeyPressed(Canvas.KEY_NUM3, 0));
		// The open submenu takes the press, but the release picks nothing and reports it
		// unhandled.
		assertFalse(charts.handleKeyReleased(Canvas.KEY_NUM3, 0));
	}

	@Test
	public void anAlertGetsOkBackWhenItsLastCommandGoes() throws Exception {
		Form form = new Form("Register", Alignment.STYLE_DEFAULT);
		show(form);
		AlertScreen alert = new AlertScreen("", "Name field cannot be blank", null, AlertType.DEFAULT_TYPE, Alignment.STYLE_ALERT);
		Command2 retry = new Command2("Retry", Command.SCREEN, 1);
		alert.addCommand(retry);
		alert.removeCommand(retry);
		// Once its last own command is removed, the alert's first command is the dismiss command.
		assertSame(AlertScreen.DISMISS_COMMAND, alert.getCommands()[0]);
		show(alert);
		keys(LEFT_SOFT);
		// Dismissing returns to the screen that was shown before the alert.
		assertSame(form, display.getCurrent());
	}

	@Test
	public void switchingTabsAsksTheTabChangeListener() throws Exception {
		TabbedForm form = new TabbedForm("Tabs", new String[] { " BSE ", " NSE ", " Global " }, null, Alignment.STYLE_TABS);
		Item2 first = button("first tab");
		Item2 second = button("second tab");
		form.insertTab(0, first);
		form.insertTab(1, second);
		final List<String> asked = new ArrayList<>();
		form.setTabListener(new TabChangeListener() {
			public boolean notifyTabChangeRequested(int from, int to) {
				asked.add("request " + from + ">" + to);
				// Every move onto tab 2 is refused.
				return to != 2;
			}

			public void notifyTabChangeCompleted(int from, int to) {
				asked.add("done " + from + ">" + to);
			}
		});
		show(form);
		// insertTab(1, second) gives tab 1 exactly one element.
		assertEquals(1, form.getTabElementCount(1));
		assertSame(first, form.getTabElement(0, 0));

		keys(RIGHT);
		assertSame(second, form.getScroller().getItem(0));
		// refused by the listener: the form stays on the second tab
		keys(RIGHT);
		assertSame(second, form.getScroller().getItem(0));
		keys(LEFT);
		assertSame(first, form.getScroller().getItem(0));
		// A refused request gets a request entry but no done entry.
		assertEquals("[request 0>1, done 0>1, request 1>2, request 1>0, done 1>0]", asked.toString());
		form.removeTabElement(1, 0);
		// After its only element is removed, tab 1 gives null at index 0.
		assertEquals(null, form.getTabElement(1, 0));
	}

	@Test
	public void aTabSelectedLeftOfTheBarShowsRightOfItsArrow() throws Exception {
		String label = " Futures and Options ";
		TabbedForm form = new TabbedForm("Tabs", new String[] { label, label, label, label }, null, Alignment.STYLE_TABS);
		for (int i = 0; i < 4; i++) {
			form.insertTab(i, button("tab " + i));
		}
		show(form);
		// the first tab starts at the left border; the others are as wide
		int width = selectedTab(form)[1] + 1;
		// each tab is laid out on the paint after its key; the last one ends at the right border
		for (int i = 0; i < 3; i++) {
			keys(RIGHT);
			paint(form);
		}
		// The last tab ends on x 239, the right border.
		assertEquals(240 - width, selectedTab(form)[0]);
		// going back, a tab left of the bar comes in right of the left arrow, 14 pixels wide
		keys(LEFT);
		paint(form);
		keys(LEFT);
		assertEquals(14 + width - 1, selectedTab(form)[1]);
	}

	/** The first and last x of the selected tab's colour along the top row of the tab bar. */
	private static int[] selectedTab(BaseScreen screen) throws Exception {
		int[] rgb = new int[240];
		// Row y 2 is read as the top row of the tab bar. Both values stay -1 when no orange is
		// found.
		paint(screen).getRGB(rgb, 0, 240, 0, 2, 240, 1);
		int first = -1, last = -1;
		for (int x = 0; x < 240; x++) {
			if ((rgb[x] & 0xFFFFFF) == ORANGE) {
				last = x;
				if (first < 0) {
					first = x;
				}
			}
		}
		return new int[] { first, last };
	}

	/** Shows a form with a group of the kind holding Call, selected, and Put. */
	private static RadioGroup showCallPut(int kind) throws Exception {
		Form form = new Form("Options", Alignment.STYLE_DEFAULT);
		RadioGroup group = new RadioGroup("", kind, Alignment.STYLE_GROUP);
		group.append("Call", null, Alignment.STYLE_OPTION);
		group.append("Put", null, Alignment.STYLE_OPTION);
		// Call is selected before the form is shown.
		group.setSelected(0, true);
		form.addItem(group);
		show(form);
		return group;
	}

	@Test
	public void aRadioGroupSelectsOneChoice() throws Exception {
		RadioGroup group = showCallPut(Choice.EXCLUSIVE);
		assertTrue(group.isSelected(0));

		// DOWN focuses Put; FIRE selects it, and the exclusive group drops Call.
		keys(DOWN, FIRE);
		assertFalse(group.isSelected(0));
		assertTrue(group.isSelected(1));
		keys(UP, FIRE);
		assertTrue(group.isSelected(0));
		assertFalse(group.isSelected(1));
	}

	@Test
	public void aMarkedChoiceOffersUnmark() throws Exception {
		RadioGroup group = showCallPut(Choice.MULTIPLE);

		// the left soft key runs the focused choice's command
		keys(LEFT_SOFT);
		// Call was marked, so its command unmarks it. For the unmarked Put, the same key marks it.
		assertFalse(group.isSelected(0));
		keys(DOWN, LEFT_SOFT);
		assertTrue(group.isSelected(1));
	}

	@Test
	public void passwordAndAmountFieldsEditTheirRealValue() throws Exception {
		Form form = new Form("Register", Alignment.STYLE_DEFAULT);
		InputField pin = new InputField("PIN", "", 10, TextField.PASSWORD, Alignment.STYLE_REGISTER);
		InputField amount = new InputField("Strike price", "123456", 20, 20, Alignment.STYLE_AMOUNT);
		form.addItem(pin);
		form.addItem(amount);
		show(form);

		// Cancel gives the box the secret back, not the asterisks shown on the form
		keys('1');
		CommandTextBox box = (CommandTextBox) display.getCurrent();
		box.setString("4321");
		access.commandAction(AppContext.OK_COMMAND, box);
		flush();
		keys('1');
		access.commandAction(AppContext.CANCEL_COMMAND, box);
		flush();
		assertEquals("4321", box.getString());
		access.commandAction(AppContext.OK_COMMAND, box);
		flush();
		assertEquals("4321", pin.getEnteredText());

		// an amount is shown grouped; its decimal box holds it without commas
		assertEquals("1,234.56", amount.getEnteredText());
		keys(DOWN, '1');
		box = (CommandTextBox) display.getCurrent();
		// The last two digits are the decimals: "123456" shows as 1,234.56, and "2345678" entered
		// below shows as 23,456.78.
		assertEquals("1234.56", box.getString());
		box.setString("2345678");
		access.commandAction(AppContext.OK_COMMAND, box);
		flush();
		assertSame(form, display.getCurrent());
		assertEquals("23,456.78", amount.getEnteredText());
		keys('1');
		access.commandAction(AppContext.CANCEL_COMMAND, box);
		flush();
		// Cancel on the amount box returns to the form too.
		assertSame(form, display.getCurrent());
		amount.setConstraints(20);
		assertEquals("23456.78", box.getString());
	}

	@Test
	public void aTapRunsTheWidgetUnderItAndADragRunsNone() throws Exception {
		final List<Integer> sent = new ArrayList<>();
		// the widgets hand the key of what was tapped to the midlet
		new StockMidlet() {
			public void keyReleased(int keyCode) {
				sent.add(keyCode);
			}
		};
		Form form = new Form("Market News", Alignment.STYLE_DEFAULT);
		ListItem row = new ListItem("Sensex ends higher", "Markets", 7);
		TextButton button = new TextButton("Add Stocks to watch!", 240, 30, false, 9);
		form.addItem(row);
		form.addItem(button);
		show(form);
		// This paint lays out the row and the button so tap can find their y.
		paint(form);
		tap(row);
		tap(button);
		assertEquals("[7, 9]", sent.toString());
		int y = middleY(row);
		// Moving 20 pixels between press and release makes it a drag, so nothing is sent.
		access.pointerPressed(120, y);
		access.pointerDragged(120, y + 10);
		access.pointerDragged(120, y + 20);
		access.pointerReleased(120, y + 20);
		flush();
		assertEquals("[7, 9]", sent.toString());
	}

	@Test
	public void aTextFieldTakesTheTextTypedInItsTextBox() throws Exception {
		Form form = new Form("Register", Alignment.STYLE_DEFAULT);
		InputField name = new InputField("Name", "", 30, 0, Alignment.STYLE_REGISTER);
		form.addItem(name);
		show(form);

		keys('A');
		CommandTextBox box = (CommandTextBox) display.getCurrent();
		box.setString("Alice");
		access.commandAction(AppContext.OK_COMMAND, box);
		flush();
		assertSame(form, display.getCurrent());
		assertEquals("Alice", name.getEnteredText());

		keys('B');
		box = (CommandTextBox) display.getCurrent();
		// The box opens holding the field's current text.
		assertEquals("Alice", box.getString());
		box.setString("Bob");
		access.commandAction(AppContext.CANCEL_COMMAND, box);
		flush();
		assertSame(form, display.getCurrent());
		// Cancel keeps the text from before the box was opened.
		assertEquals("Alice", name.getEnteredText());

		// a tap empties the field and opens its box, Clear empties it, and so again after Cancel
		for (int step = 0; step < 2; step++) {
			tap(name);
			box = (CommandTextBox) display.getCurrent();
			box.setString("Bob");
			access.commandAction(AppContext.OK_COMMAND, box);
			flush();
			// Here the left soft key is Clear.
			keys(LEFT_SOFT);
			assertEquals("", name.getEnteredText());
			tap(name);
			access.commandAction(AppContext.CANCEL_COMMAND, (CommandTextBox) display.getCurrent());
			flush();
			assertSame(form, display.getCurrent());
		}
	}
}
