/*
 * Fetches a price series and paints it as a white line over a shaded area with price and time
 * grids. The constructor starts a DataFetcher with this chart as its DataListener; setData drops
 * zero amounts and calls layoutData, which fills the scale, sample and label fields that
 * paintContent reads and then calls invalidate. paintContent shows errorMessage first, Loading...
 * while pixelsPerPrice is 0, and otherwise draws into one of two offscreen images chosen by
 * useSecondBuffer. That image is rotated 90 degrees for a vertical chart and reused once both
 * exist.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class StockChart extends CustomItem implements DataListener {
	/**
	 * 0 makes layoutData write clock times under the grid; any other value reuses the labels of
	 * sampled points.
	 */
	public int labelMode = 0;
	/**
	 * Picks the offscreen image: false the plain one, true the one framed in the background
	 * colour; traverse sets it and updateContent clears it.
	 */
	public boolean useSecondBuffer = false;
	private String stockCode = null;
	/**
	 * Start as the constructor size; layoutData swaps them for a vertical chart, and paintContent
	 * positions grid lines and labels from them.
	 */
	private int width = 1;
	private int height = 1;
	// The size the item was built with and keeps; layoutData turns width and height for a
	// vertical plot.
	private final int itemWidth;
	private final int itemHeight;
	private NamedAmount currentPoint;
	private String markLastPrice = "";
	private String chartUrl = "";
	private int dataSetId;
	private ResultHolder ticker;
	/**
	 * Indexes of the largest and smallest non-zero amounts, set by layoutData; its sampling loop
	 * may rewrite them to slot numbers, and paintContent pins the slot equal to minIndex to the
	 * bottom line.
	 */
	private int maxIndex = 0;
	private int minIndex = 0;
	/**
	 * Pixel offset of the previous close from the bottom of the plot, negative when above it; 0
	 * means no cursor line is drawn.
	 */
	private int cursorPos = 0;
	private Image normalImage = null;
	private Image highlightImage = null;
	private boolean vertical;
	private Vector items = null;
	private String errorMessage = null;
	private boolean ignoreRelease = false;
	private double zoomLevel = 0.0;
	private double yOffset = 0.0;
	/**
	 * Vertical pixels per unit of price; it stays 0 until layoutData has run, which paintContent
	 * takes as its loading test.
	 */
	private double pixelsPerPrice = 0.0;
	private double pointsPerPixel;
	/**
	 * Y of each sampled slot: height minus the price's distance above the minimum, in pixels.
	 */
	private int[] pixelY;
	/**
	 * Counts raw points while layoutData runs and is replaced by the number of sampled slots at
	 * its end.
	 */
	private int pointCount;
	private Vector priceLabelList;
	private String[] priceLabels;
	private Vector timeLabels;
	private int gridCount;
	private double gridStepCount;
	private int plotWidth;
	private double pixelsPerPoint;

	public int getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(int id) {
		dataSetId = id;
	}

	public StockChart(int width, int height, String stockCode, String companyCode,
			String markLastPrice, ResultHolder ticker, int dataSetId,
			boolean vertical, boolean withUpdateTimer, int labelMode) {
		super(null);
		this.ticker = ticker;
		this.stockCode = stockCode;
		this.width = width;
		this.height = height;
		itemWidth = width;
		itemHeight = height;
		this.markLastPrice = markLastPrice;
		this.labelMode = labelMode;
		// companyCode must be non-null; the two known codes get fixed chart URLs and any other
		// takes Theme.pendingUrl.
		if (companyCode.equals("17023928")) {
			chartUrl = "http://charts.example/money1/chart_bsenew.php";
		} else if (companyCode.equals("17023929")) {
			chartUrl = "http://charts.example/money1/chart_nse.php";
		} else {
			chartUrl = Theme.pendingUrl;
			if (Theme.chartOpen && dataSetId == 1) {
				StockMidlet.midlet.appendGraph();
			}
		}
		// Everything layoutData reads, such as vertical, markLastPrice and labelMode, is set
		// before fetchData at the end starts the fetch thread.
		setVertical(vertical);
		setDataSetId(dataSetId);
		if (withUpdateTimer) {
			startTimer();
		}
		fetchData();
	}

	public void fetchData() {
		// Starts a new fetch thread on each call.
		new DataFetcher(chartUrl, this, labelMode).start();
	}

	protected String getTypeName() {
		return "mycustomitem";
	}

	public int getCursor() {
		return cursorPos;
	}

	public void setCursor(int cursor) {
		cursorPos = cursor;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int measureWidth(int height) {
		return itemWidth;
	}

	public int measureHeight(int width) {
		return itemHeight;
	}

	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int visRect_inout[]) {
		// The first traverse into the item switches to the highlighted buffer and returns true to
		// keep focus; the next one returns false so focus moves on, until updateContent clears the
		// flag.
		if (useSecondBuffer)
			return false;
		useSecondBuffer = true;
		return true;
	}

	protected void updateContent() {
		useSecondBuffer = false;
	}

	protected void paintContent(Graphics g, int w, int h) {
		if (g == null) {
			return;
		}
		// A vertical chart is drawn landscape on swapped sides and rotated afterwards, so w and h
		// are swapped here.
		if (isVertical()) {
			int tmp = w;
			w = h;
			h = tmp;
		}
		if (errorMessage != null) {
			g.setColor(0xeeeeee);
			g.setFont(Theme.symbolFont);
			if (SplashScreen.screenHeight < SplashScreen.screenWidth) {
				g.drawString(errorMessage, w / 2
						- Theme.symbolFont.stringWidth(errorMessage) / 2, h / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			} else if (isVertical()) {
				// In portrait with a vertical chart the text goes straight onto g, unrotated, so x
				// and y come from the unswapped sides.
				g.drawString(errorMessage, h / 2
						- Theme.symbolFont.stringWidth(errorMessage) / 2, w / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			} else {
				g.drawString(errorMessage, w / 2
						- Theme.symbolFont.stringWidth(errorMessage) / 2, h / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			}
		} else if (pixelsPerPrice == 0.0D) {
			g.setColor(0xeeeeee);
			g.setFont(Theme.symbolFont);
			if (SplashScreen.screenHeight < SplashScreen.screenWidth) {
				g.drawString("Loading...", w / 2
						- Theme.symbolFont.stringWidth("Loading...") / 2, h / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			} else if (isVertical()) {
				g.drawString("Loading...", h / 2
						- Theme.symbolFont.stringWidth("Loading...") / 2, w / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			} else {
				g.drawString("Loading...", w / 2
						- Theme.symbolFont.stringWidth("Loading...") / 2, h / 2
						- Theme.symbolFont.getHeight() / 2, 0);
			}
		} else if (normalImage != null && highlightImage != null) {
			// Once both buffers exist, each paint only copies the one useSecondBuffer picks.
			if (!useSecondBuffer)
				g.drawImage(normalImage, 0, 0, 0);
			else
				g.drawImage(highlightImage, 0, 0, 0);
		} else {
			try {
				int x0 = 0;
				int y0 = 0;
				Graphics imageGraphics;
				// Only the buffer for the current state is rebuilt; the other is left as it is,
				// possibly still null.
				if (!useSecondBuffer) {
					normalImage = Image.createImage(w, h);
					imageGraphics = normalImage.getGraphics();
					imageGraphics.setColor(0);
					imageGraphics.fillRect(x0, y0, w, h);
				} else {
					highlightImage = Image.createImage(w, h);
					imageGraphics = highlightImage.getGraphics();
					imageGraphics.setColor(Theme.backgroundColor);
					// The highlighted buffer gets a one-pixel frame in the background colour with
					// black inside.
					imageGraphics.drawRect(x0, y0, w, h);
					imageGraphics.setColor(0);
					imageGraphics.fillRect(x0 + 1, y0 + 1, w - 2, h - 2);
				}
				double pixelsPerPoint = this.pixelsPerPoint;
				if (pixelsPerPoint == 0.0D) {
					// A zero spacing falls back to 1 pixel per sample.
					pixelsPerPoint = 1.0D;
				}
				// Bottom line of the plot, one font height plus 5 pixels above the item's bottom
				// edge.
				int baseY = height - Theme.bitmapFont.getHeight() - 5;
				// Every slot is drawn when there are fewer slots than plot pixels: 40 slots on a
				// 200-pixel plot give 0, which is raised to 1.
				int pointsToSkip = pointCount / plotWidth;
				if (pointsToSkip < 1) {
					pointsToSkip = 1;
				}
				imageGraphics.setColor(0x424542);
				// An empty priceLabelList throws here and lands in the catch below, which shows
				// the no-data message.
				int leftMargin = Theme.bitmapFont.stringWidth((String) priceLabelList.elementAt(0)) + 4;
				int bottomMargin = Theme.bitmapFont.getHeight() + 4;

				// Fill the area below the price line, one column per sample
				int column = 0;
				int i = 0;
				// Each pass takes slots i and i+pointsToSkip, moves both ends down one pixel per
				// step and draws a segment at each step until both reach baseY, shading the strip
				// below that stretch of the line.
				while (i < pointCount - pointsToSkip) {
					int y1;
					if (minIndex == i)
						y1 = baseY;
					else
						y1 = pixelY[i] - bottomMargin;
					i += pointsToSkip;
					int y2;
					if (minIndex == i)
						y2 = baseY;
					else
						y2 = pixelY[i] - bottomMargin;
					int x1 = (int) (leftMargin + pixelsPerPoint * column);
					column++;
					// A point below the axis is clamped to one pixel above it so the inner loop
					// still draws one segment; otherwise neither end could move and the loop would
					// break at once.
					if (y1 > baseY) {
						y1 = baseY - 1;
					}
					if (y2 > baseY) {
						y2 = baseY - 1;
					}
					boolean moved = false;
					while (y1 != baseY || y2 != baseY) {
						if (y1 < baseY) {
							y1++;
							moved = true;
						}
						if (y2 < baseY) {
							y2++;
							moved = true;
						}
						if (!moved) {
							break;
						}
						moved = false;
						imageGraphics.drawLine(x1 + 1, y1, (int) (x1 + pixelsPerPoint + 1.0), y2);
					}
				}

				imageGraphics.setColor(0x2a2a2a);
				// Horizontal grid every 30 pixels up from the bottom margin, one line per price
				// label, matching the 30-pixel bands layoutData counted.
				for (int j = priceLabelList.size() - 1; j > -1; j--) {
					Theme.bitmapFont.drawString(imageGraphics, (String) priceLabelList.elementAt(j), 0,
							height - bottomMargin - (j + 1) * 30 - Theme.bitmapFont.getHeight() / 2);
					imageGraphics.drawLine(leftMargin, height - bottomMargin - (j + 1) * 30, width, height - bottomMargin - (j + 1) * 30);
				}

				// Vertical grid every 40 pixels right of the left margin, one per time label,
				// matching the 40-pixel bands behind gridCount.
				for (int j = 0; j < timeLabels.size(); j++) {
					Theme.bitmapFont.drawString(imageGraphics, (String) timeLabels.elementAt(j),
							leftMargin + (j + 1) * 40 - Theme.bitmapFont.stringWidth((String) timeLabels.elementAt(j)) / 2,
							height - Theme.bitmapFont.getHeight() - 2);
					imageGraphics.drawLine(leftMargin + (j + 1) * 40, 0, leftMargin + (j + 1) * 40, height - bottomMargin);
				}

				if (getCursor() != 0) {
					imageGraphics.setColor(0xffff00);
					// For min 100, a close of 110 and 2 pixels per unit, the cursor is -20, so the
					// line sits 20 pixels above the bottom-margin line.
					int cursorY = h + (getCursor() - bottomMargin);
					imageGraphics.drawLine(x0 + leftMargin, cursorY, w, cursorY);
				}

				int x = 0;
				imageGraphics.setColor(0xffffff);
				int k = 0;
				// The white price line joins the same slot pairs as the fill, with one segment per
				// pair.
				while (k < pointCount - pointsToSkip) {
					int y1;
					if (minIndex == k)
						y1 = baseY;
					else
						y1 = pixelY[k] - bottomMargin;
					k += pointsToSkip;
					int y2;
					if (minIndex == k)
						y2 = baseY;
					else
						y2 = pixelY[k] - bottomMargin;
					int x1 = (int) (leftMargin + pixelsPerPoint * x);
					int x2 = (int) (leftMargin + pixelsPerPoint * (x + 1));
					x++;
					imageGraphics.drawLine(x1, y1, x2, y2);
				}

				imageGraphics.drawLine(leftMargin, 1, leftMargin, h - bottomMargin);
				imageGraphics.drawLine(leftMargin, h - bottomMargin, w, h - bottomMargin);

				// The rotated copy replaces the cached image, so the cached-draw branch above also
				// shows it turned.
				if (!useSecondBuffer) {
					if (isVertical())
						normalImage = Image.createImage(
								normalImage, 0, 0, normalImage
										.getWidth(), normalImage.getHeight(),
								Sprite.TRANS_ROT90);
					g.drawImage(normalImage, 0, 0, 0);
				} else {
					if (isVertical())
						highlightImage = Image.createImage(
								highlightImage, 0, 0, highlightImage
										.getWidth(), highlightImage.getHeight(),
								Sprite.TRANS_ROT90);
					g.drawImage(highlightImage, 0, 0, 0);
				}
			} catch (Exception e) {
				// Any failure while building leaves errorMessage set, so later paints take the
				// first branch.
				errorMessage = " No data to display ";
				g.setColor(0xeeeeee);
				g.setFont(Theme.symbolFont);
				if (SplashScreen.screenHeight < SplashScreen.screenWidth) {
					g.drawString(errorMessage, w / 2
							- Theme.symbolFont.stringWidth(errorMessage) / 2, h / 2
							- Theme.symbolFont.getHeight() / 2, 0);
				} else if (isVertical()) {
					g.drawString(errorMessage, h / 2
							- Theme.symbolFont.stringWidth(errorMessage) / 2, w / 2
							- Theme.symbolFont.getHeight() / 2, 0);
				} else {
					g.drawString(errorMessage, w / 2
							- Theme.symbolFont.stringWidth(errorMessage) / 2, h / 2
							- Theme.symbolFont.getHeight() / 2, 0);
				}
			}
		}
	}

	public void setData(Vector points) {
		// Expects a non-empty vector. Zero amounts are removed from the caller's vector in place,
		// with i stepped back so the element that shifts into slot i is checked too.
		if (((NamedAmount) points.elementAt(0)).getLabel()
				.equalsIgnoreCase("NO_DATA")) {
			errorMessage = " No data to display ";
		} else {
			for (int i = 0; i < points.size(); i++) {
				NamedAmount point = (NamedAmount) points.elementAt(i);
				if (point.getAmount() == 0.0D
						|| point.getAmount() == 0.0D) {
					points.removeElementAt(i);
					i--;
				}
				// layoutData runs once the loop reaches the last element after removals; a series
				// that ends up empty shows the no-data message instead.
				if (points.isEmpty())
					errorMessage = " No data to display ";
				else if (i == points.size() - 1)
					layoutData(points);
			}
		}
	}

	public void layoutData(Vector points) {
		// A vertical chart swaps width and height, keeping one font height plus 16 pixels of the
		// new height for labels.
		if (isVertical()) {
			int w = width;
			width = height;
			height = w - Theme.bitmapFont.getHeight() - 16;
		}
		if (((NamedAmount) points.elementAt(0)).getLabel()
				.equalsIgnoreCase("NO_DATA")) {
			errorMessage = " No data to display ";
		} else {
			// -1 marks a bound not yet set; zero amounts never set either bound.
			double maxAmount = -1d;
			double minAmount = -1d;
			pointCount = points.size();
			double sampleStep = 1.0;
			// Integer division: 100 points give a step of 2 and 50 samples, while up to 79 points
			// keep a step of 1 and one sample per point.
			if (pointCount > 40)
				sampleStep = pointCount / 40;


			double[] samples = new double[(int) (pointCount / sampleStep)];
			for (int pointCounter = 0; pointCounter < pointCount; pointCounter++) {
				currentPoint = (NamedAmount) points.elementAt(pointCounter);
				if ((maxAmount < currentPoint.getAmount() && currentPoint.getAmount() != 0.0D)
						|| (maxAmount == -1d && currentPoint.getAmount() != 0.0D)) {
					maxAmount = currentPoint.getAmount();
					maxIndex = pointCounter;
				}
				if ((minAmount > currentPoint.getAmount() && currentPoint
						.getAmount() != 0.0D)
						|| (minAmount == -1d && currentPoint.getAmount() != 0.0D)) {
					minAmount = currentPoint.getAmount();
					minIndex = pointCounter;
				}
			}

			// Plot height in pixels per unit of price range: height 150, font 10, min 100 and max
			// 120 give 136/20 = 6.8.
			pixelsPerPrice = (height - Theme.bitmapFont.getHeight() - 4)
					/ (maxAmount - minAmount);

			// With markLastPrice YES, a previous close outside the range widens it and rescales;
			// one inside it sets the cursor to its negative pixel offset instead.
			if (markLastPrice.equalsIgnoreCase("YES")) {
				double lastPrice = Double.parseDouble(Theme.previousClose);
				if (lastPrice > maxAmount) {
					maxAmount = lastPrice;
					pixelsPerPrice = (height - Theme.bitmapFont.getHeight() - 4)
							/ (maxAmount - minAmount);
				} else if (lastPrice < minAmount) {
					minAmount = lastPrice;
					pixelsPerPrice = (height - Theme.bitmapFont.getHeight() - 4)
							/ (maxAmount - minAmount);
				} else {
					setCursor((int) ((minAmount - lastPrice) * pixelsPerPrice));
				}
			}
			pointsPerPixel = pointCount
					/ (width - Theme.bitmapFont.stringWidth(String.valueOf(maxAmount)) - 14);

			pixelY = new int[samples.length];
			priceLabels = new String[samples.length];
			int baseY = height;
			String lastLabel = "";
			// Points per slot: with 100 points and 50 slots, slot j reads point 2j.
			double sampleWidth = pointCount / samples.length;
			int prevIndex = 0;
			boolean maxPending = true;
			boolean minPending = true;
			// Sample the series, making sure the extreme points are not skipped
			for (int j = 0; j < samples.length; j++) {
				int index = (int) (j * sampleWidth);
				// If both extremes fall inside the same sampling gap, both are written, the
				// earlier into this slot and the later into the next one, so neither is lost.
				// The tests against prevIndex are strict: an extreme that was itself the last
				// plotted sample is not plotted a second time in place of this slot's own point.
				if (prevIndex < maxIndex && maxIndex < index && prevIndex < minIndex
						&& minIndex < index && maxPending && minPending) {
					maxPending = false;
					minPending = false;
					// The earlier extreme fills slot j and index moves to the later one, which the
					// shared code below writes into slot j+1; the field of the earlier extreme
					// becomes slot j.
					if (maxIndex < minIndex) {
						currentPoint = (NamedAmount) points.elementAt(maxIndex);
						index = minIndex;
						maxIndex = j;
					} else {
						currentPoint = (NamedAmount) points.elementAt(minIndex);
						index = maxIndex;
						minIndex = j;
					}
					double priceOffset = minAmount - currentPoint.getAmount();
					pixelY[j] = (int) (priceOffset * pixelsPerPrice);
					pixelY[j] = baseY + pixelY[j];
					priceLabels[j] = currentPoint.getLabel();
					j++;
				} else if (prevIndex < maxIndex && maxIndex < index
						&& prevIndex != 0 && maxPending) {
					// A lone extreme lying strictly between the previous sample's point and this
					// slot's point takes this slot; prevIndex 0 rules this out right after point
					// 0.
					maxPending = false;
					index = maxIndex;
					maxIndex = samples.length;
				} else if (prevIndex < minIndex && minIndex < index
						&& prevIndex != 0 && minPending) {
					minPending = false;
					index = minIndex;
					// samples.length is a slot that the paint loops never reach, so no slot is
					// pinned to the bottom line.
					minIndex = samples.length;
				}
				currentPoint = (NamedAmount) points.elementAt(index);
				// The minimum sits at height, and higher prices rise above it by their distance
				// times pixelsPerPrice.
				double priceOffset = minAmount - currentPoint.getAmount();
				pixelY[j] = (int) (priceOffset * pixelsPerPrice);
				pixelY[j] = baseY + pixelY[j];
				priceLabels[j] = currentPoint.getLabel();
				lastLabel = currentPoint.getLabel();
				prevIndex = index;
			}

			// Number of 30-pixel price bands: 136 pixels give 4, so labels sit at min plus one to
			// four quarters of the range, the last one equal to max.
			gridStepCount = (height - (Theme.bitmapFont.getHeight() + 4)) / 30;
			double priceStep = (maxAmount - minAmount) / gridStepCount;
			priceLabelList = new Vector();
			for (int a = 1; a < (int) gridStepCount + 1; a++) {
				double price = minAmount + priceStep * a;
				// Ranges under 7 get decimal labels cut to 5 characters, and wider ones whole
				// numbers; 100 to 120 gives 105, 110, 115, 120.
				if ((maxAmount - minAmount) < 7) {
					String label = Double.toString(price);
					if (label.length() > 5) {
						label = label.substring(0, 5);
					}
					priceLabelList.addElement(label);
				} else
					priceLabelList.addElement(Integer.toString((int) price));
			}

			// The plot width is the item width less the widest price label and 14 pixels; 200
			// pixels over 50 samples give 4 pixels per sample.
			plotWidth = width - Theme.bitmapFont.stringWidth(String.valueOf(maxAmount)) - 14;
			double sampleCount = pointCount / sampleStep;
			pixelsPerPoint = (width - Theme.bitmapFont.stringWidth(String.valueOf(maxAmount))
					- 14) / sampleCount;

			// Number of 40-pixel time bands, measured against the width of a five-digit label.
			gridCount = (width - Theme.bitmapFont.stringWidth("10000") - 14) / 40;

			// From here on pointCount counts slots, which paintContent iterates over.
			pointCount = samples.length;
			int timeLabelStep = pointCount / gridCount;
			timeLabels = new Vector();
			Date date = new Date(System.currentTimeMillis());

			Calendar c = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+5:30"));

			c.setTime(date);
			// HOUR runs 0 to 11, with noon read as 0 PM.
			int hour = c.get(Calendar.HOUR);
			int minute = c.get(Calendar.MINUTE);
			int amPm = c.get(Calendar.AM_PM);

			System.out.println("hour :" + hour);
			System.out.println("minute :" + minute);
			System.out.println("am_pm :" + amPm);
			System.out.println("Calendar.DAY_OF_WEEK :"
					+ Calendar.DAY_OF_WEEK);
			System.out.println("Calendar.SATURDAY :" + Calendar.SATURDAY);
			System.out.println("Calendar.SUNDAY :" + Calendar.SUNDAY);

			int elapsedMinutes = 0;
			if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
					|| Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// On Saturday and Sunday the span is 7 hours plus the current minute.
				elapsedMinutes = (minute + 7 * 60);
			} else {
				// Weekday hours become hours since 9 AM, with times before 9 AM or after 4 PM
				// counting as 7: 11:30 AM gives 150 minutes, and 12:40 PM, HOUR 0, gives 3 hours,
				// so 220 minutes.
				if (hour > 4 && amPm == Calendar.PM)
					hour = 7;
				else if (hour < 9 && amPm == Calendar.AM)
					hour = 7;

				if (amPm == Calendar.AM && hour >= 9)
					hour = hour - 9;
				else if (amPm == Calendar.PM && hour <= 4) {
					hour = 3 + hour;
				}

				elapsedMinutes = (minute + hour * 60);
			}
			// The elapsed minutes are split evenly over the grid lines; labels are the offsets
			// added to 09:00, e.g. minutesPerStep 45 with a=2 gives 10:30.
			int minutesPerStep = elapsedMinutes / (gridCount + 1);
			if (labelMode == 0) {
				for (int a = 1; a <= gridCount; a++) {

					int labelHour = (minutesPerStep * a) / 60;
					int labelMinute = (minutesPerStep * a) % 60;
					labelHour = labelHour + 9;

					String hourText = "";
					String label = "";

					if (labelHour > 9) {
						hourText = labelHour + ":";
					} else {
						hourText = "0" + labelHour + ":";
					}
					if (labelMinute > 9) {
						label = hourText + labelMinute;
					} else {
						label = hourText + "0" + labelMinute;
					}
					timeLabels.addElement(label);
				}
			} else {
				for (int a = 1; a <= gridCount; a++) {
					// Other modes reuse sample labels every timeLabelStep slots: 50 slots in 4
					// bands give step 12 and slots 11, 23, 35 and 47.
					timeLabels.addElement(priceLabels[a * timeLabelStep - 1]);
				}
			}

			if (Theme.selectedTab == 1) {
				// One-shot: the flag is reset, so only this layout swaps the last time label for
				// the final sample's label.
				Theme.selectedTab = -1;
				timeLabels.removeElementAt(timeLabels.size() - 1);
				timeLabels.addElement(lastLabel);
			}
			// A paint that ran while these fields were half built may have failed and set the
			// message; the finished layout clears it.
			errorMessage = null;
		}
		// Runs on both paths, so the no-data state also asks the form to lay the item out again.
		invalidate();
	}

	public void startTimer() {
		long t = System.currentTimeMillis();
		final Calendar c = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+5:30"));

		// The watcher thread gets this chart, a calendar in the GMT+5:30 zone, the start time in
		// milliseconds and the ticker.
		new Thread(new MarketHoursWatcher(this, c, t, ticker)).start();
	}

	protected void onKeyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		// FIRE leaves the chart through the midlet using this data set id.
		if (action == Canvas.FIRE) {
			if ((!chartUrl.equals("17023928") || !chartUrl.equals("17023929")) && Theme.chartOpen) {
				StockMidlet.midlet.removeGraph();
				// Clearing the flag with the removal keeps a second FIRE or tap from removing the
				// graph again.
				Theme.chartOpen = false;
			}
			StockMidlet.midlet.keyReleased(getDataSetId());
		}
	}

	protected void onPointerDraggedAt(int x, int y) {
		super.onPointerDraggedAt(x, y);
		// A drag arms the flag so the release that ends it is ignored, and that release clears the
		// flag again.
		ignoreRelease = true;
	}

	protected void onPointerReleasedAt(int x, int y) {
		super.onPointerReleasedAt(x, y);
		// A release with no drag before it acts like FIRE in onKeyReleased.
		if (ignoreRelease == false) {
			if ((!chartUrl.equals("17023928") || !chartUrl.equals("17023929")) && Theme.chartOpen) {
				StockMidlet.midlet.removeGraph();
				Theme.chartOpen = false;
			}
			StockMidlet.midlet.keyReleased(getDataSetId());
		} else {
			ignoreRelease = false;
		}
	}

}
