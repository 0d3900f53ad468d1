package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The toolkit's shared state: the display, the screen on show, the animation thread, the
 * commands of text entry and alerts, and the styles of its own parts.
 */
public final class AppContext {
	/**
	 * Shared instances: CommandBar reuses a label only while it holds the identical command
	 * object.
	 */
	public static final Command2 OK_COMMAND = new Command2("OK", Command.OK, 1);
	public static final Command2 CANCEL_COMMAND = new Command2("Cancel", Command.CANCEL, 2);

	/** Text items and unselected tabs: light text. */
	public static StyleSet itemDefaultStyle = style("item", 0, 0, 0xEEEEEE, Font.STYLE_PLAIN, 3, null);
	/** The selected tab. */
	public static StyleSet selectedTabStyle = style("tab", 0, 0xFFD9801F, 0xFFFFFF, Font.STYLE_BOLD, 3, null);
	/** The tab bar. */
	public static StyleSet TAB_BAR_STYLE = style("tabbar", 0x800, 0xFF222222, 0xFFFFFF, Font.STYLE_PLAIN, 1, null);
	/** The title bar: centred and as wide as the screen. */
	public static StyleSet TITLE_STYLE = style("title", 0x803, 0xFFD9801F, 0xFFFFFF, Font.STYLE_BOLD, 3, null);
	/** The soft-key bar and its menu entries. */
	public static StyleSet BAR_STYLE = style("bar", 0, 0xFF333333, 0xFFFFFF, Font.STYLE_BOLD, 3,
			style("focused", 0x800, 0xFFD9801F, 0xFFFFFF, Font.STYLE_BOLD, 3, null));
	/** Menu entries of a bar without a style of its own. */
	public static StyleSet DEFAULT_STYLE = BAR_STYLE;
	/** The scroll bar: 3 pixels wide, orange. */
	public static StyleSet SCROLLBAR_STYLE = new StyleSet("scrollbar", 0, null, null, new short[] { 119, 120 },
			new Object[] { new ScrollModel(3, false), new Integer(0xD9801F) });

	public static DisplayFactory display;
	/** The screen on show, which the animation thread ticks. */
	public static BaseScreen currentScreen;
	public static Object focusOwner;
	public static MIDlet midlet;
	public static QuoteUpdater quoteUpdater;
	private static Hashtable images;

	/**
	 * A style with the colour, font style and padding given; focused is the style the item takes
	 * while it has the focus.
	 */
	static StyleSet style(String name, int flags, int background, int color, int fontStyle, int padding, StyleSet focused) {
		// keys[i] pairs with values[i]. The last entry holds the focused style, which is null when
		// the item has none.
		short[] keys = { -17, -14, -15, -16, 32713, -6, Scroller.FOCUSED_STYLE };
		Object[] values = { new MappedValue(color, false), new Integer(fontStyle), new Integer(Font.SIZE_SMALL),
				new Integer(Font.FACE_PROPORTIONAL), new ScrollModel(padding, false), new ScrollModel(0, false), focused };
		// A background of 0 means no painter at all, so the item shows whatever lies behind it.
		return new StyleSet(name, flags, background == 0 ? null : new ColorPainter(background), null, keys, values);
	}

	/**
	 * The style of a screen that has none.
	 */
	public static StyleSet defaultStyle(BaseScreen screen) {
		// The screen is not looked at; every screen gets the same style object.
		return Alignment.STYLE_DEFAULT;
	}

	/**
	 * Loads an image resource, once when cache is set.
	 */
	public static Image loadImage(String url, Item item, boolean cache) throws IOException {
		// The cache is read even when cache is false, so an image stored by an earlier caching
		// call is reused.
		Image image = images == null ? null : (Image) images.get(url);
		if (image == null) {
			// A missing or unreadable resource throws IOException out of this method, and nothing
			// is cached.
			image = Image.createImage(url);
			if (cache) {
				if (images == null) {
					images = new Hashtable();
				}
				images.put(url, image);
			}
		}
		return image;
	}

	/**
	 * Drops the cached images and the screen on show.
	 */
	public static void shutdown() {
		// The next caching load starts a new table.
		images = null;
		currentScreen = null;
	}
}
