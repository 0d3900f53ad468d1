/*
 * Application-wide static state: fonts, text renderers, colours, shared quote and session values,
 * and images built from bundled PNG resources. The header and button strips are built during class
 * initialisation, so SplashScreen.screenWidth must already hold the real width when Theme is first
 * used. loadTabIcons fills imageCache separately and must run before icons are looked up there.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Theme {

    /**
     * bitmapFont is built with the same arguments as plainTahomaStyle but is a separate instance.
     */
    public static TextRenderer plainTahomaStyle = new TextRenderer("tahoma", "", 0xEEEEEE);
    public static TextRenderer boldTahomaStyle = new TextRenderer("tahoma", "BOLD", 0xEEEEEE);
    public static TextRenderer bitmapFont = new TextRenderer("tahoma", "", 0xEEEEEE);

    public final static Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    public final static Font smallBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public final static Font compactFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static Font compactBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final static Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public final static Font mediumBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public final static Font symbolFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public final static Font symbolBoldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final static Font headingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public static int backgroundColor = 0xD9801F;
    public static int textColor = 0xEEEEEE;

    public static String previousClose = "0";
    public static boolean needPreviousClose = false;
    public static boolean isLoggedIn = false;

    public static Hashtable imageCache;

    public static String tabSetName = "";
    public static String appUrl = "";

    private static String tabImageNames[] = {
            "src-bar", "commentry-R", "commentry-S", "gain-loose-R", "gain-loose-S", "getquote-R", "getquote-S",
            "home-R", "home-S", "news-R", "news-S", "watchlist-R", "watchlist-S"
    };

    /**
     * ReportForm replaces this whole vector, storing a form's title, id and type here.
     */
    public static Vector cachedResults = new Vector();
    public static int recordIndex = 0;
    public static int listPage = 0;
    public static long bseFetchedAt = 0;

    public static String[] bseQuote = new String[3];
    public static String[] nseQuote = new String[3];
    public static String[] companyQuote = new String[3];

    public static boolean bseRising = true;
    public static boolean nseRising = true;
    public static boolean companyRising = true;

    public static long nseFetchedAt = 0;
    public static long endTime = 0;

    public static String symbolText = "";
    public static String companyCode = "";
    public static String pendingUrl = "";

    public static int watchlistState = 0;

    /**
     * These images are built in declaration order during static initialisation, after the fields
     * above. An exception thrown here aborts initialisation of the whole class.
     */
    public static final Image headerBackground = createHeaderImage();
    public static final Image buttonBackground = createButtonImage();

    public static boolean globalTabShown = false;
    public static String appVersion;
    public static boolean chartOpen;
    public static boolean bitmapFontPending = true;
    public static String bseLastUpdated;
    public static String nseLastUpdated;
    public static String errorText;
    public static int selectedTab = -1;

    /**
     * Loads /header.png, scales it, and draws copies left to right across an image 20 pixels high
     * and the screen's width. If the resource cannot be read, the exception is printed and tile
     * stays null, so getWidth throws.
     */
    private static Image createHeaderImage() {
        Image result = Image.createImage(SplashScreen.screenWidth, 20);
        Image tile = null;
        try {
            tile = Image.createImage("/header.png");
            tile = ImageScaler.scale(tile, 20);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Graphics g = result.getGraphics();
        int tileWidth = tile.getWidth();

        // Example: a 240-pixel screen and a 50-pixel tile draw at 0, 50, 100, 150 and 200, and the
        // last copy is cut off at the image edge.
        for (int offset = 0; offset < SplashScreen.screenWidth; offset += tileWidth) {
            g.drawImage(tile, offset, 0, Graphics.LEFT | Graphics.TOP);
        }

        return result;
    }

    /**
     * Same tiling as the header, from /blue_button.png.
     */
    private static Image createButtonImage() {
        Image result = Image.createImage(SplashScreen.screenWidth, 20);
        Image tile = null;
        try {
            tile = Image.createImage("/blue_button.png");
            tile = ImageScaler.scale(tile, 20);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Graphics g = result.getGraphics();
        int tileWidth = tile.getWidth();

        for (int offset = 0; offset < SplashScreen.screenWidth; offset += tileWidth) {
            g.drawImage(tile, offset, 0, Graphics.LEFT | Graphics.TOP);
        }

        return result;
    }

    /**
     * Replaces imageCache on each call. Icons are keyed by the bare name, without slash or
     * extension.
     */
    public static void loadTabIcons() {
        Image icon = null;
        imageCache = new Hashtable();

        // Truncates toward zero: a 240-pixel screen gives 240 / 7.1 = 33.8, so 33.
        int targetWidth = (int) (SplashScreen.screenWidth / 7.1);

        for (int i = 0; i < tabImageNames.length; i++) {
            try {
                icon = Image.createImage(new StringBuffer().append("/").append(tabImageNames[i]).append(".png").toString());
                // The first name, src-bar, is kept at its loaded size; every later icon is passed
                // through ImageScaler with targetWidth.
                if (i > 0) {
                    icon = ImageScaler.scale(icon, targetWidth);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (icon != null) {
                imageCache.put(tabImageNames[i], icon);
            }
        }
    }

}
