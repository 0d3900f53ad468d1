/*
 * Turns a rating XML document into two lists and hands them to a ResultHolder. load creates a
 * PageLoader for the normalised URL, with this object as its listener. onDataLoaded walks a Money
 * root with a kXML pull parser. It copies one StockQuoteData per Analyst element and one
 * ConsensusBuilder per Consensus element, then passes on the results vector, holding the analyst
 * list first and the consensus list second. NO_DATA gives the holder an empty vector instead.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class RatingDataLoader implements ImageCallback {
	public String url = "";
	public Vector analysts = null;
	public Vector consensuses = null;
	public Vector results = null;
	StockQuoteData analystBuilder;
	ConsensusBuilder consensusBuilder;
	ResultHolder callback;

	public RatingDataLoader(final String url, final ResultHolder callback) {
		this.analystBuilder = new StockQuoteData();
		this.consensusBuilder = new ConsensusBuilder();
		this.callback = null;
		this.url = StringUtil.normalize(url);
		this.analysts = new Vector();
		this.consensuses = new Vector();
		this.results = new Vector();
		this.callback = callback;
	}

	public void load() {
		new PageLoader(this.url, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}

	public void onDataLoaded(final String content) {
		if (content.equalsIgnoreCase("NO_DATA")) {
			this.callback.setItems(new Vector());
		} else {
			ByteArrayInputStream in = null;
			InputStreamReader reader = null;
			KXmlParser parser = null;
			try {
				// getBytes and InputStreamReader both use the platform default encoding, so the
				// text is decoded the same way it was encoded.
				final byte[] bytes = content.getBytes();
				in = new ByteArrayInputStream(bytes);
				reader = new InputStreamReader(in);
				parser = new KXmlParser();
				parser.setInput(reader);
				parser.next();
				// The first event must be the Money start tag; anything else makes require throw,
				// and the catch below handles it.
				parser.require(XmlPullParser.START_TAG, null, "Money");
				// Each loop reads el elements until its parent closes.
				while (parser.next() != XmlPullParser.END_TAG) {
					// A top-level element other than Analyst or Consensus leaves the parser on its
					// start tag, so the end-tag require below throws and parsing stops there.
					parser.require(XmlPullParser.START_TAG, null, null);
					final String element = parser.getName().trim();
					if (element.equals("Analyst")) {
						this.analystBuilder = new StockQuoteData();
						while (parser.next() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							final String el = parser.getName().trim();
							if (el.equals("Type")) {
								// OuterPerform and UnderPerform are read but stored as empty
								// strings.
								this.analystBuilder.setSymbol(parser.nextText());
							} else if (el.equals("Buy")) {
								this.analystBuilder.setBuy(parser.nextText());
							} else if (el.equals("OuterPerform")) {
								parser.nextText();
								this.analystBuilder.setOutperform("");
							} else if (el.equals("Hold")) {
								this.analystBuilder.setHold(parser.nextText());
							} else if (el.equals("UnderPerform")) {
								parser.nextText();
								this.analystBuilder.setUnderperform("");
							} else if (el.equals("Sell")) {
								this.analystBuilder.setSell(parser.nextText());
							} else if (el.equals("NoOpinion")) {
								// Every unused el still has to be read so the parser sits on
								// its end tag for the require that follows.
								parser.nextText();
							} else if (el.equals("MeanRating")) {
								parser.nextText();
							}
							parser.require(XmlPullParser.END_TAG, null, el);
						}
						parser.require(XmlPullParser.END_TAG, null, "Analyst");
						// A copy is stored; each Analyst starts from a new builder, so a field
						// not set in this element stays unset.
						this.analysts.addElement(this.analystBuilder.copy());
					}
					if (element.equals("Consensus")) {
						this.consensusBuilder = new ConsensusBuilder();
						while (parser.next() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							final String el = parser.getName().trim();
							if (el.equals("Recommendation")) {
								this.consensusBuilder.setView(parser.nextText());
							} else if (el.equals("NextEarnings")) {
								this.consensusBuilder.setNextEarning(parser.nextText());
							} else if (el.equals("CompanyFiscalYearEndMonth")) {
								this.consensusBuilder.setFiscalYearEndMonth(parser.nextText());
							} else if (el.equals("LastUpdated")) {
								this.consensusBuilder.setLastUpdated(parser.nextText());
							}
							parser.require(XmlPullParser.END_TAG, null, el);
						}
						parser.require(XmlPullParser.END_TAG, null, "Consensus");
						this.consensuses.addElement(this.consensusBuilder.copy());
					}
					parser.require(XmlPullParser.END_TAG, null, element);
				}
				parser.require(XmlPullParser.END_TAG, null, "Money");
				this.results.addElement(this.analysts);
				this.results.addElement(this.consensuses);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.callback.setItems(this.results);
		}
	}

	/**
	 * Required by ImageCallback; this loader requests no images, so nothing is done here.
	 */
	public void onImageLoaded(final Image image, final int requestId) {
	}
}
