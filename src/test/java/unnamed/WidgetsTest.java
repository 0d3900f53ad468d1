/*
 * Tests the stock widgets by calling their own layout and paint code directly on off-screen
 * Images, with no event thread or shown screen. Most checks compare whole pixel arrays of a widget
 * against one built or drawn another way. The chart's private priceLabels and errorMessage fields
 * are read by reflection. The quote tile depends on the static Theme.bseFetchedAt set inside its
 * test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the quote tile, the chart and the analysts' rows draw by, through the widgets' own code.
 */
public class WidgetsTest {

	/**
	 * Runs once before any test, so every widget below is built on the initialised emulator with
	 * its MIDlet.
	 */
	@BeforeClass
	public static void device() throws Exception {
		MicroEmuTestSupport.initWithMidlet();
	}

	@Test
	public void chartDownSamplingPlotsEveryPointOnce() throws Exception {
		// an extreme that was itself the last plotted point is not plotted again in a later slot
		double[] prices = { 10, 11, 15, 12, 13, 9, 11, 12 };
		// Each point's label is its index in prices, so a plotted label leads back to its price.
		Vector series = new Vector();
		for (int i = 0; i < prices.length; i++) {
			NamedAmount point = new NamedAmount();
			point.setLabel(Integer.toString(i));
			point.setAmount(prices[i]);
			series.addElement(point);
		}
		StockChart chart = new StockChart(240, 200, "", "", "NO", new ResultHolder(), 3, false, false, 0);
		chart.layoutData(series);
		// The test reads the private labels of the points layoutData chose to plot; a label of
		// "2", for example, maps back to prices[2], 15.
		Field plotted = StockChart.class.getDeclaredField("priceLabels");
		plotted.setAccessible(true);
		String[] labels = (String[]) plotted.get(chart);
		StringBuffer plottedPrices = new StringBuffer();
		for (int i = 0; i < labels.length; i++) {
			plottedPrices.append((int) prices[Integer.parseInt(labels[i])]).append(' ');
		}
		assertEquals("10 11 15 12 13 9 11 12 ", plottedPrices.toString());
	}

	@Test
	public void quoteTileIsGreenWithPlusAboveZeroAndRedAtOrBelow() {
		Theme.bseFetchedAt = System.currentTimeMillis(); // shows the cached values, no fetch
		QuoteItem tile = new QuoteItem(240, "BSE", Theme.plainTahomaStyle, QuoteItem.SENSEX, new ResultHolder(), 1);
		// Zero counts with the falls: red face and no plus sign, the same as a negative change.
		assertEquals("0x25b427 +12.50 +0.07%", tileAfter(tile, "12.50", "0.07"));
		assertEquals("0xe82030 <>0.00 <>0.00%", tileAfter(tile, "0.00", "0.00"));
		assertEquals("0xe82030 -7.80 -0.94%", tileAfter(tile, "-7.80", "-0.94"));
	}

	@Test
	public void rowsShowTheTextTheyHold() {
		// a news title only two characters too wide is shown whole
		String title = "Nifty holds above key level as breadth stays positive";
		// The loop stops at the first prefix length wider than screenWidth - 30; if the whole
		// title fit, substring on the next line would throw.
		int fit = 0;
		while (Theme.boldTahomaStyle.stringWidth(title.substring(0, fit)) <= SplashScreen.screenWidth - 30) {
			fit++;
		}
		title = title.substring(0, fit + 2);
		// The expected image is a row with a blank title, with the long title drawn over it in
		// full at the row's text position, so the real row must neither cut nor wrap it.
		NewsItem row = new NewsItem(" ", "Markets", 1);
		Image expected = Image.createImage(240, row.measureHeight(240));
		row.paintContent(expected.getGraphics(), 240, expected.getHeight());
		Theme.boldTahomaStyle.drawString(expected.getGraphics(), title, 13, 7);
		assertArrayEquals(pixels(expected), pixels(new NewsItem(title, "Markets", 1)));

		// the company's figures change after the box was drawn plain and pressed
		InfoItem box = new InfoItem(figures("759.90"), 0);
		// Paints the box plain, then focused after traverse, so both looks are drawn before the
		// figures change; the fresh box below is the reference.
		pixels(box);
		box.traverse(Canvas.DOWN, 240, 320, new int[4]);
		pixels(box);
		box.updateContent();
		box.setLines(figures("801.15"));
		assertArrayEquals(pixels(new InfoItem(figures("801.15"), 0)), pixels(box));
	}

	/**
	 * The lines alternate label and value; only the Open value differs between calls.
	 */
	private static Vector figures(String open) {
		Vector lines = new Vector();
		String[] texts = { "Open", open, "Prev Close", "761.05", "Volume", "3398120" };
		for (int i = 0; i < texts.length; i++) {
			lines.addElement(texts[i]);
		}
		return lines;
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		// Reads the image row-major, scanlength equal to its width, so equal pixel arrays mean
		// equal images.
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** Paints the row as its list does, 240 pixels wide and as high as it asks. */
	private static int[] pixels(CustomItem row) {
		int h = row.measureHeight(240);
		Image image = Image.createImage(240, h);
		row.paintContent(image.getGraphics(), 240, h);
		return pixels(image);
	}

	/** The tile's face colour (left of the price), change and percent once the quote arrives. */
	private static String tileAfter(QuoteItem tile, String change, String percent) {
		QuoteData quote = new QuoteData();
		quote.setLastTradedPrice("18407.55");
		quote.setChange(change);
		quote.setPercentChange(percent);
		quote.setLastUpdated("08 Aug 2011 15:59 IST");
		Vector quotes = new Vector();
		quotes.addElement(quote);
		tile.setData(quotes);
		Image image = Image.createImage(240, 40);
		tile.paintContent(image.getGraphics(), 240, 40);
		int[] pixel = new int[1];
		// The pixel at (30, 4) lies on the tile's face left of the price; the mask drops alpha so
		// the colour compares as six hex digits.
		image.getRGB(pixel, 0, 1, 30, 4, 1, 1);
		return "0x" + Integer.toHexString(pixel[0] & 0xFFFFFF) + " " + tile.getValue() + " " + tile.getPercent() + "%";
	}

	@Test
	public void anAnalystRowShowsNewValuesAndColourAfterBothLooksWerePainted() {
		FiveColumnItem row = new FiveColumnItem(new String[] { "Buy", "16", "16", "15", "15" }, 0x4E4947, 1, false, false);
		int[] before = rowPixels(row);
		row.setCells(new String[] { "Sell", "1", "1", "1", "1" });
		// The new cells must reach the unfocused look even though both looks were painted before
		// the change.
		assertFalse(Arrays.equals(before, rowPixels(row)));
		row.setBackgroundColor(0x71746A);
		// Pixel 0, the top-left corner, shows the row's background colour.
		assertEquals(0x71746A, rowPixels(row)[0] & 0xFFFFFF);
	}

	/** Paints the row focused, then unfocused, and returns the unfocused look. */
	private static int[] rowPixels(FiveColumnItem row) {
		Image image = Image.createImage(240, 20);
		row.traverse(0, 240, 20, new int[4]);
		row.paintContent(image.getGraphics(), 240, 20);
		row.updateContent();
		row.paintContent(image.getGraphics(), 240, 20);
		return pixels(image);
	}

	@Test
	public void chartOfOnlyZeroAmountsHasNoDataToDisplay() throws Exception {
		StockChart chart = new StockChart(240, 200, "", "", "NO", new ResultHolder(), 3, false, false, 0);
		// Every tD amount in this body is 0.00, so the fetcher's parse leaves the chart with its
		// no-data message, spaces included.
		new DataFetcher("", chart, 0).onDataLoaded("<fD cc=\"1\" pc=\"0\" sy=\"X\" rp=\"0\"><tD t=\"09:15:00\">0.00</tD>"
				+ "<tD t=\"09:20:00\">0.00</tD></fD>");
		Field message = StockChart.class.getDeclaredField("errorMessage");
		message.setAccessible(true);
		assertEquals(" No data to display ", message.get(chart));
	}
}
