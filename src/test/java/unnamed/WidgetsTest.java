package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the quote tile, the chart and the analysts' rows draw by, through the widgets' own code.
 */
public class WidgetsTest {

	@BeforeClass
	public static void device() throws Exception {
		MicroEmuTestSupport.initWithMidlet();
	}

	@Test
	public void chartDownSamplingPlotsEveryPointOnce() throws Exception {
		// an extreme that was itself the last plotted point is not plotted again in a later slot
		double[] prices = { 10, 11, 15, 12, 13, 9, 11, 12 };
		Vector series = new Vector();
		for (int i = 0; i < prices.length; i++) {
			NamedAmount point = new NamedAmount();
			point.setLabel(Integer.toString(i));
			point.setAmount(prices[i]);
			series.addElement(point);
		}
		StockChart chart = new StockChart(240, 200, "", "", "NO", new ResultHolder(), 3, false, false, 0);
		chart.layoutData(series);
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
		Theme.lastUpdateTime = System.currentTimeMillis(); // shows the cached values, no fetch
		QuoteItem tile = new QuoteItem(240, "BSE", Theme.plainTahomaStyle, true, new ResultHolder(), 1);
		assertEquals("0x25b427 +12.50 +0.07%", tileAfter(tile, "12.50", "0.07"));
		assertEquals("0xe82030 <>0.00 <>0.00%", tileAfter(tile, "0.00", "0.00"));
		assertEquals("0xe82030 -7.80 -0.94%", tileAfter(tile, "-7.80", "-0.94"));
	}

	/** The tile's face colour (left of the price), change and percent once the quote arrives. */
	private static String tileAfter(QuoteItem tile, String change, String percent) {
		QuoteData quote = new QuoteData();
		quote.setName("18407.55");
		quote.setHigh(change);
		quote.setVolume(percent);
		quote.setChange("08 Aug 2011 15:59 IST");
		Vector quotes = new Vector();
		quotes.addElement(quote);
		tile.setData(quotes);
		Image image = Image.createImage(240, 40);
		tile.paintContent(image.getGraphics(), 240, 40);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 30, 4, 1, 1);
		return "0x" + Integer.toHexString(pixel[0] & 0xFFFFFF) + " " + tile.getValue() + " " + tile.getPercent() + "%";
	}

	@Test
	public void anAnalystRowShowsNewValuesAndColourAfterBothLooksWerePainted() {
		FiveColumnItem row = new FiveColumnItem(new String[] { "Buy", "16", "16", "15", "15" }, 0x4E4947, 1, false, false);
		int[] before = rowPixels(row);
		row.setCells(new String[] { "Sell", "1", "1", "1", "1" });
		assertFalse(Arrays.equals(before, rowPixels(row)));
		row.setBackgroundColor(0x71746A);
		assertEquals(0x71746A, rowPixels(row)[0] & 0xFFFFFF);
	}

	/** Paints the row focused, then unfocused, and returns the unfocused look. */
	private static int[] rowPixels(FiveColumnItem row) {
		Image image = Image.createImage(240, 20);
		row.traverse(0, 240, 20, new int[4]);
		row.paintContent(image.getGraphics(), 240, 20);
		row.updateContent();
		row.paintContent(image.getGraphics(), 240, 20);
		int[] rgb = new int[240 * 20];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 20);
		return rgb;
	}
}
