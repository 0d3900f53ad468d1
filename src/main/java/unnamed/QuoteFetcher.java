package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Loads url, parses the <Quotes><Quote>... reply into one QuoteData per Quote and hands the
 * Vector to listener, or to fallbackListener when listener is null. "NO_DATA" gives an empty
 * Vector.
 */
public class QuoteFetcher implements ImageCallback {
	public String url = "";
	public Vector quotes = new Vector();
	/**
	 * The builder of the quote being read, new for each quote; each quote is stored as a copy.
	 */
	QuoteData quoteBuilder = new QuoteData();
	/**
	 * Each constructor sets exactly one of the two listeners. onDataLoaded uses fallbackListener
	 * only when listener is null.
	 */
	ResultHolder fallbackListener = null;
	private DataListener listener = null;

	public QuoteFetcher(String url, DataListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public QuoteFetcher(String url, ResultHolder listener) {
		this.url = url;
		this.fallbackListener = listener;
	}

	public void fetch() {
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true);
	}

	public void execute() {
		fetch();
	}

	public void start() {
		fetch();
	}

	public void onDataLoaded(String response) {
		// The comparison ignores case, so "no_data" also gives an empty Vector.
		if (!response.equalsIgnoreCase("NO_DATA")) {
			try {
				KXmlParser parser = new KXmlParser();
				// getBytes and InputStreamReader both use the platform's default encoding, so the
				// text reads back as it was received.
				parser.setInput(new InputStreamReader(new ByteArrayInputStream(response.getBytes())));
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "Quotes");
				// Each pass reads one Quote. The loop ends at the closing Quotes tag, and any
				// other child tag makes require throw.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "Quote");
					quoteBuilder = new QuoteData();
					// Unknown tags are read and dropped. nextText leaves the parser on the
					// element's end tag, so the next nextTag moves on to the following child.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String tag = parser.getName();
						String value = parser.nextText();
						if (tag.equals("CompanyCode")) {
							quoteBuilder.setCompanyCode(value);
						} else if (tag.equals("Symbol")) {
							quoteBuilder.setSymbol(value);
						} else if (tag.equals("LastTradedPrice")) {
							quoteBuilder.setLastTradedPrice(value);
						} else if (tag.equals("Change")) {
							quoteBuilder.setChange(value);
						} else if (tag.equals("PercentChange")) {
							quoteBuilder.setPercentChange(value);
						} else if (tag.equals("LastUpdated")) {
							quoteBuilder.setLastUpdated(value);
						} else if (tag.equals("Volume")) {
							quoteBuilder.setVolume(value);
						} else if (tag.equals("OpenInterest")) {
							quoteBuilder.setOpenInterest(value);
						} else if (tag.equals("Open")) {
							quoteBuilder.setOpen(value);
						} else if (tag.equals("PrevClose")) {
							quoteBuilder.setPreviousClose(value);
						}
					}
					quotes.addElement(quoteBuilder.copy());
				}
			} catch (Exception e) {
				// The quotes read before a parse error are still delivered.
				e.printStackTrace();
			}
		}
		// The listener is called on every path, parse errors included. quotes is never cleared, so
		// fetching twice with one instance appends the second reply to the first.
		if (listener == null) {
			fallbackListener.setItems(quotes);
		} else {
			listener.setData(quotes);
		}
	}

	public void onImageLoaded(Image image, int index) {
	}
}
