package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The styles the app gives its screens and items.
 */
public final class Alignment {
	/** Screens: black, with the content from the top left. */
	public static StyleSet STYLE_DEFAULT = screen("form", 0, 0xFF000000, 0, null);
	/**
	 * Tabs and tab icons share the screen style object itself, so a change to one reaches all
	 * three.
	 */
	public static StyleSet STYLE_TABS = STYLE_DEFAULT;
	public static StyleSet STYLE_TAB_ICONS = STYLE_DEFAULT;
	/** Alerts: a light box, centred over the screen they come from. */
	public static StyleSet STYLE_ALERT = screen("alert", 0x1030, 0xFFEEEEEE, 12,
			AppContext.style("alerttitle", 0, 0, 0x000000, Font.STYLE_BOLD, 0, null));
	/** Menus that open from the soft-key bar. */
	public static StyleSet MENU_STYLE = AppContext.style("menu", 0, 0xFF424542, 0xFFFFFF, Font.STYLE_PLAIN, 2, null);
	/** Text fields: as wide as the screen, orange while focused. */
	public static StyleSet STYLE_REGISTER = AppContext.style("field", 0x800, 0xFF424542, 0xFFFFFF, Font.STYLE_PLAIN, 4,
			AppContext.style("fieldfocused", 0x800, 0xFFD9801F, 0xFFFFFF, Font.STYLE_PLAIN, 4, null));
	/**
	 * Amount fields share the text field style object, focused style included.
	 */
	public static StyleSet STYLE_AMOUNT = STYLE_REGISTER;
	public static StyleSet STYLE_GROUP = AppContext.style("group", 0, 0, 0xEEEEEE, Font.STYLE_PLAIN, 2, null);
	/** Choices of a group: dark on light, orange while focused. */
	public static StyleSet STYLE_OPTION = AppContext.style("option", 0x800, 0xFFEEEEEE, 0x000000, Font.STYLE_PLAIN, 3,
			AppContext.style("optionfocused", 0x800, 0xFFD9801F, 0x000000, Font.STYLE_PLAIN, 3, null));

	/**
	 * A screen style; flags 0x30 centres the content vertically and 0x1000 shrinks the background
	 * to it; inset is the space around the content, title the style of the title.
	 */
	private static StyleSet screen(String name, int flags, int background, int inset, StyleSet title) {
		// Keys and values pair by position. The fourth value is set only when a title style is
		// given, and is null otherwise.
		return new StyleSet(name, flags, new ColorPainter(background), null, new short[] { 32713, -6, 2, 116 },
				new Object[] { new ScrollModel(inset, false), new ScrollModel(0, false), title,
						title == null ? null : Boolean.TRUE });
	}
}
