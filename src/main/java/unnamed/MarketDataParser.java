/*
 * Fetches one XML reply through a PageLoader and turns it into two Vectors, announcements and
 * markets, which it hands to the ResultHolder inside a single results Vector. load starts the
 * fetch. onDataLoaded then walks the tree with nested pull loops, one per element level. It fills
 * a fresh NewsRecord for each Markets element and a fresh Announcement for each ANNOUNCEMENT
 * element, and adds a copy of each. The reply must follow the expected nesting exactly: a failed
 * require throws, the exception is printed, and the listener still receives results.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses one XML reply into two lists, announcements and markets, and hands them to the listener.
 * Each Markets and ANNOUNCEMENT element starts a new scratch record, copied on each add, so stored
 * entries never share state.
 */
public class MarketDataParser implements ImageCallback {
	public String url = "";
	public Vector markets = null;
	public Vector announcements = null;
	public Vector results = null;
	NewsRecord marketInfo = new NewsRecord();
	Announcement announcementInfo = new Announcement();
	ResultHolder listener = null;

	public void onImageLoaded(Image image, int requestId) {
	}

	public MarketDataParser(String url, ResultHolder listener) {
		this.url = StringUtil.normalize(url);
		this.markets = new Vector();
		this.announcements = new Vector();
		this.results = new Vector();
		this.listener = listener;
	}

	public void load() {
		// The PageLoader fetches asynchronously and calls onDataLoaded with the body; the returned
		// object is not kept.
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}

	/**
	 * Gives the listener one of three shapes: a new empty Vector for a NO_DATA reply (compared
	 * without case), results holding announcements then markets on success, or results as it stood
	 * when parsing throws. That last is empty on the first call, because entries are appended only
	 * after the closing Application tag is verified.
	 */
	public void onDataLoaded(String response) {
		if (response.equalsIgnoreCase("NO_DATA")) {
			listener.setItems(new Vector());
		}else {

			KXmlParser parser = null;

			try {
				// getBytes and InputStreamReader both use the platform default encoding, so the
				// text reaches the parser under the same charset it was encoded with.
				byte[] bytes = response.getBytes();
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				InputStreamReader reader = new InputStreamReader(in);
				parser = new KXmlParser();
				parser.setInput(reader);
				// Moves from the document start to the first tag, which must be Application or
				// require throws into the catch.
				parser.next();
				parser.require(XmlPullParser.START_TAG, null, "Application");
				// Each pass reads one child of Application. A tag that is not matched is skipped
				// only if nextText-style consumption leaves the parser on its end tag; an unknown
				// element with children would fail the require below.
				while (parser.next() != XmlPullParser.END_TAG) {
					// next also reports text events, so whitespace between elements fails this
					// require; the reply must have no text between sibling tags.
					parser.require(XmlPullParser.START_TAG, null, null);
					String child = parser.getName().trim();
					if (child.equals("Markets")) {
						marketInfo = new NewsRecord();
						while (parser.next() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String marketsChild = parser.getName().trim();
							// Paging values land in NewsRecord text fields: TotlalRecord in title,
							// TotalPages in body, StartIndex in author, EndIndex in date, and
							// further down CurrentPage in link and RowPerPage in category.
							if (marketsChild.equals("TotlalRecord")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, which the require after this chain expects.
								marketInfo.setTitle(parser.nextText());
							} else if (marketsChild.equals("TotalPages")) {
								marketInfo.setBody(parser.nextText());
							} else if (marketsChild.equals("StartIndex")) {
								marketInfo.setAuthor(parser.nextText());
							} else if (marketsChild.equals("EndIndex")) {
								marketInfo.setDate(parser.nextText());
							} else if (marketsChild.equals("ANNOUNCEMENTLIST")) {
								// Announcements from every Markets element go into the one shared
								// announcements list, in document order.
								while (parser.next() != XmlPullParser.END_TAG) {
									parser.require(XmlPullParser.START_TAG, null,
											null);
									String listChild = parser.getName().trim();
									if (listChild.equals("ANNOUNCEMENT")) {
										announcementInfo = new Announcement();
										while (parser.next() != XmlPullParser.END_TAG) {
											parser.require(XmlPullParser.START_TAG,
													null, null);
											String announcementChild = parser.getName()
													.trim();
											if (announcementChild.equals("ANN_CODE")) {
												announcementInfo
														.setAnnCode(parser
																.nextText());
											} else if (announcementChild
													.equals("SCRIPT_CODE")) {
												announcementInfo
														.setScriptCode(parser
																.nextText());
											} else if (announcementChild
													.equals("COMPANY_CODE")) {
												announcementInfo
														.setCompanyCode(parser
																.nextText());
											} else if (announcementChild
													.equals("COMPANY_NAME")) {
												announcementInfo
														.setCompanyName(parser
																.nextText());
											} else if (announcementChild
													.equals("SYSTEM_DATE_TIME")) {
												announcementInfo
														.setSystemDateTime(parser
																.nextText());
											} else if (announcementChild
													.equals("TYPE_OF_ANNOUNCEMENT")) {
												announcementInfo
														.setTypeOfAnnouncement(parser
																.nextText());
											} else if (announcementChild
													.equals("TYPE_OF_MEETING")) {
												announcementInfo
														.setTypeOfMeeting(parser
																.nextText());
											} else if (announcementChild
													.equals("DATE_OF_MEETING")) {
												announcementInfo
														.setDateOfMeeting(parser
																.nextText());
											} else if (announcementChild
													.equals("DESCRIPTOR")) {
												announcementInfo
														.setDescriptor(parser
																.nextText());
											} else if (announcementChild
													.equals("HEADLINE")) {
												announcementInfo
														.setHeadline(parser
																.nextText());
											} else if (announcementChild.equals("DEATILS")) {
												announcementInfo
														.setDetails(parser
																.nextText());
											} else if (announcementChild
													.equals("ATTACHEMENT_NAME")) {
												announcementInfo
														.setAttachmentName(parser
																.nextText());
											} else if (announcementChild
													.equals("DESCRIPTOR_ID")) {
												announcementInfo
														.setDescriptorId(parser
																.nextText());
											}
											// A child name not listed above leaves the parser on
											// its start tag, so this require throws and parsing of
											// the whole reply stops.
											parser.require(XmlPullParser.END_TAG,
													null, announcementChild);
										}
										parser.require(XmlPullParser.END_TAG, null,
												"ANNOUNCEMENT");
										// A field absent from this ANNOUNCEMENT stays unset, not
										// the previous entry's value.
										announcements
												.addElement(announcementInfo
														.copy());
									}
									// A child of ANNOUNCEMENTLIST other than ANNOUNCEMENT is still
									// on its start tag here, so this require throws.
									parser.require(XmlPullParser.END_TAG, null,
											listChild);
								}
								parser.require(XmlPullParser.END_TAG, null,
										"ANNOUNCEMENTLIST");
							} else if (marketsChild.equals("CurrentPage")) {
								marketInfo.setLink(parser.nextText());
							} else if (marketsChild.equals("RowPerPage")) {
								marketInfo.setCategory(parser.nextText());
							}
							parser.require(XmlPullParser.END_TAG, null, marketsChild);
						}
						parser.require(XmlPullParser.END_TAG, null, "Markets");
						// A copy is added for each Markets element; a field not present in that
						// element stays unset.
						markets.addElement(marketInfo.copy());
					}
					// Any Application child other than Markets fails here for the same reason.
					parser.require(XmlPullParser.END_TAG, null, child);
				}
				parser.require(XmlPullParser.END_TAG, null, "Application");
				// Consumers rely on this order: index 0 is the announcements list and index 1 the
				// markets list.
				results.addElement(announcements);
				results.addElement(markets);

			} catch (Exception ex) {
				// The stack trace is the only report of a parse failure; the listener is not told
				// that one happened, and setItems below runs either way.
				ex.printStackTrace();
			}
			listener.setItems(results);
		}
	}
}
