/*
 * Turns a response string into a Vector of label and amount rows and hands that Vector to a
 * listener. start() builds a PageLoader for url with this object as its callback, and onDataLoaded
 * does the parsing. A response equal to "NO_DATA", or one without "<fD", yields a single NO_DATA
 * row. Any other response is parsed with kXML as an fD element, each child adding one row whose
 * label depends on mode, and Theme.previousClose may be set once along the way. The rows go to
 * listener when it is set, otherwise to fallbackListener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class DataFetcher implements ImageCallback {
	public String url = "";
	/**
	 * Created in the constructor and only appended to here, so a second onDataLoaded call adds its
	 * rows after the first call's rows.
	 */
	public Vector items = null;
	/**
	 * The builder of the row being read, new for each row; each row is stored as a copy.
	 */
	NamedAmount rowBuilder = new NamedAmount();
	final HttpHelper requestHelper = new HttpHelper();
	/**
	 * Used only when listener is null. Nothing in this class sets it, so it must be assigned from
	 * outside before such a call.
	 */
	ResultHolder fallbackListener = null;
	/**
	 * Chooses how a tD attribute becomes a label: 0 shortens the text, and 1 to 4 read it as a
	 * date. With any other value the row is added without setting a label or an amount.
	 */
	private int mode = 0;
	private DataListener listener = null;

	
	public DataFetcher(String url, DataListener listener, int mode) {
		super();
		this.url = url;
		this.items = new Vector();
		this.listener = listener;
		this.mode=mode;
	}

	/**
	 * The PageLoader is not kept; this object is passed to it as the callback.
	 */
	public void start() {
		new PageLoader(this.url, PageLoader.KIND_DEFAULT, this, true,
				PageLoader.USER_AGENT);

	}

	public void onDataLoaded(String response) {
		if (response.equalsIgnoreCase("NO_DATA")) {
			rowBuilder.setLabel("NO_DATA");
			rowBuilder.setAmount(Double.parseDouble("18.18"));
			items.addElement(rowBuilder.copy());

			if (listener == null) {
				fallbackListener.setItems(items);
			} else {
				listener.setData(items);
			}
		} else {
			// A response without the root tag's text is handled the same way as NO_DATA.
			if (response.indexOf("<fD") < 0) {
				rowBuilder.setLabel("NO_DATA");
				rowBuilder.setAmount(Double.parseDouble("18.18"));
				items.addElement(rowBuilder.copy());

				if (listener == null) {
					fallbackListener.setItems(items);
				} else {
					listener.setData(items);
				}
			} else {
				// Every & becomes $ before parsing, so the parser never sees an entity reference;
				// for example, "&amp;" arrives as "$amp;".
				response = response.replace('&', '$');
				byte[] bytes = null;
				ByteArrayInputStream is = null;
				InputStreamReader reader = null;
				KXmlParser parser = null;

				try {

					// getBytes and the InputStreamReader both use the platform default charset, so
					// the text round-trips with the same encoding.
					bytes = response.getBytes();
					is = new ByteArrayInputStream(bytes);

					reader = new InputStreamReader(is);

					parser = new KXmlParser();

					parser.setInput(reader);

					parser.next();

					// The root must be an fD start tag.
					parser.require(XmlPullParser.START_TAG, null, "fD"); // type,uri,tag

					// Runs once per needPreviousClose set. previousClose comes from attribute 1 for the two
					// listed companyCode values, and from attribute 3 otherwise.
					if (Theme.needPreviousClose == true) {
						if (Theme.companyCode.equals("17023928")|| Theme.companyCode.equals("17023929")) {
							Theme.previousClose = parser.getAttributeValue(1);
						} else {
							Theme.previousClose = parser.getAttributeValue(3);
						}
						Theme.needPreviousClose = false;
					}

					// Reads children until the end tag. Every child must be a start tag, and a row is
					// added for each one, tD or not.
					while (parser.next() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						rowBuilder = new NamedAmount();
						if (parser.getName().trim().equals("tD")) {
							if (mode == 0) {
								// Labels longer than 5 characters lose their last 3: "10:30:00"
								// becomes "10:30", while "09:15" is kept as it is.
								if (parser.getAttributeValue(0).length() > 5) {
									rowBuilder.setLabel(parser
											.getAttributeValue(0).substring(0,
													parser.getAttributeValue(0).length()-3));
								} else {
									rowBuilder.setLabel(parser
											.getAttributeValue(0));
								}
								
								// nextText reads the element's text. A non-numeric value throws
								// NumberFormatException, which ends the loop in the catch below.
								rowBuilder.setAmount(Double.parseDouble(parser
										.nextText()));

								} else if (mode == 1) {
								// The attribute is epoch milliseconds, shown in GMT+5:30 as day
								// plus month, for example "5Jan".
								Date date = new Date(Long.parseLong(parser
										.getAttributeValue(0)));

								// A fixed GMT+5:30 zone makes the day and month independent of the
								// device's zone. The day is not zero-padded.
								Calendar cal = Calendar.getInstance(TimeZone
										.getTimeZone("GMT+5:30"));
								cal.setTime(date);

								String month = "";
								int day = cal.get(Calendar.DAY_OF_MONTH);
								switch (cal.get(Calendar.MONTH)) {
								case Calendar.JANUARY: month = "Jan";
									break;
								case Calendar.FEBRUARY:month = "Feb";
									break;
								case Calendar.MARCH:month = "Mar";
									break;
								case Calendar.APRIL:month = "Apr";
									break;
								case Calendar.MAY:month = "May";
									break;
								case Calendar.JUNE:month = "Jun";
									break;
								case Calendar.JULY:month = "Jul";
									break;
								case Calendar.AUGUST:month = "Aug";
									break;
								case Calendar.SEPTEMBER:month = "Sep";
									break;
								case Calendar.OCTOBER:month = "Oct";
									break;
								case Calendar.NOVEMBER:month = "Nov";
									break;
								case Calendar.DECEMBER:month = "Dec";
									break;

								}
								String label = Integer.toString(day) + month;
								rowBuilder.setLabel(label);

								rowBuilder.setAmount(Double.parseDouble(parser
										.nextText()));
							} else if (mode == 2||mode == 3||mode == 4) {
								// Modes 2, 3 and 4 build the same day-plus-month label as mode 1.
								Date date = new Date(Long.parseLong(parser
										.getAttributeValue(0)));

								Calendar cal = Calendar.getInstance(TimeZone
										.getTimeZone("GMT+5:30"));
								cal.setTime(date);

								String month = "";
								int day = cal.get(Calendar.DAY_OF_MONTH);
								switch (cal.get(Calendar.MONTH)) {
								case Calendar.JANUARY: month = "Jan";
									break;
								case Calendar.FEBRUARY: month = "Feb";
									break;
								case Calendar.MARCH: month = "Mar";
									break;
								case Calendar.APRIL: month = "Apr";
									break;
								case Calendar.MAY: month = "May";
									break;
								case Calendar.JUNE: month = "Jun";
									break;
								case Calendar.JULY: month = "Jul";
									break;
								case Calendar.AUGUST: month = "Aug";
									break;
								case Calendar.SEPTEMBER: month = "Sep";
									break;
								case Calendar.OCTOBER: month = "Oct";
									break;
								case Calendar.NOVEMBER: month = "Nov";
									break;
								case Calendar.DECEMBER: month = "Dec";
									break;

								}
								String label = Integer.toString(day) + month;
								rowBuilder.setLabel(label);

								rowBuilder.setAmount(Double.parseDouble(parser
										.nextText()));
							
								
							}
						}
						items.addElement(rowBuilder.copy());

					}

				} catch (Exception e) {
					// A parse failure is only printed. Rows read before it stay in items and are
					// still delivered below.
					e.printStackTrace();
				}
				if (listener == null) {
					fallbackListener.setItems(items);
				} else {
					listener.setData(items);
				}
			}
		}
	}

	/**
	 * Does nothing with the image or the index.
	 */
	public void onImageLoaded(Image image, int index) {

	}
}
