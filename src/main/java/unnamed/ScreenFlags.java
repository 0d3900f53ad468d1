package unnamed;

/**
 * Static flags shared between the screens and StockMidlet. menuDirty asks StockMidlet.showPage to put
 * the company commands ahead of the general ones, and is cleared there.
 */
public final class ScreenFlags {
	/**
	 * All of these start false. They are plain static fields, read and written without locking.
	 */
	public static boolean articleScreen;
	public static boolean menuDirty;
	public static boolean needsReload;
	public static boolean dataPending;
	public static boolean layoutDirty;
	public static boolean searchPending;
	public static boolean graphDirty;
	public static boolean tabsDirty;
	public static boolean exitShown;
}
