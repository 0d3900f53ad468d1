package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses one XML reply into two lists, announcements and markets, and hands them to the listener.
 * Each Markets and ANNOUNCEMENT element starts a new scratch record, copied on each add, so stored
 * entries never share state.
 */
public class MarketDataParser implements ImageCallback {
	public String title = "";
	public Vector markets = null;
	public Vector announcements = null;
	public Vector results = null;
	NewsRecord marketInfo = new NewsRecord();
	Announcement announcementInfo = new Announcement();
	ResultHolder listener = null;

	public void onImageLoaded(Image image, int page) {
	}

	public MarketDataParser(String title, ResultHolder listener) {
		this.title = StringUtil.normalize(title);
		this.markets = new Vector();
		this.announcements = new Vector();
		this.results = new Vector();
		this.listener = listener;
	}

	public void load() {
		// The PageLoader fetches asynchronously and calls onDataLoaded with the body; the returned
		// object is not kept.
		new PageLoader(title, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}

	/**
	 * The literal NO_DATA, in any case, yields an empty Vector. Any other text is parsed as XML,
	 * and the listener always gets results, even when parsing throws partway through.
	 */
	public void onDataLoaded(String characers) {
		if (characers.equalsIgnoreCase("NO_DATA")) {
			listener.setItems(new Vector());
		}else {

			XmlParser parser = null;

			try {
				// Uses the platform default charset on both ends, so the round trip through bytes
				// keeps characters only when that charset can encode them.
				byte[] bytes = characers.getBytes();
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				InputStreamReader reader = new InputStreamReader(in);
				parser = new XmlParser();
				parser.setInput(reader);
				parser.next();
				parser.require(XmlPullParser.START_TAG, null, "Application");
				// Each pass reads one child of Application. A tag that is not matched is skipped
				// only if readValue-style consumption leaves the parser on its end tag; an unknown
				// element with children would fail the require below.
				while (parser.next() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String str = parser.getText().trim();
					if (str.equals("Markets")) {
						marketInfo = new NewsRecord();
						while (parser.next() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String str2 = parser.getText().trim();
							// Tag names are matched exactly as the server spells them, so a
							// corrected spelling here would stop matching the feed. Paging counts
							// are stored in NewsRecord fields whose names don't match their
							// meaning.
							if (str2.equals("TotlalRecord")) {
								marketInfo.setTitle(parser.readValue());
							} else if (str2.equals("TotalPages")) {
								marketInfo.setBody(parser.readValue());
							} else if (str2.equals("StartIndex")) {
								marketInfo.setAuthor(parser.readValue());
							} else if (str2.equals("EndIndex")) {
								marketInfo.setDate(parser.readValue());
							} else if (str2.equals("ANNOUNCEMENTLIST")) {
								// Children of ANNOUNCEMENTLIST that are not ANNOUNCEMENT are not
								// consumed, so the closing require expects them to be empty.
								while (parser.next() != XmlPullParser.END_TAG) {
									parser.require(XmlPullParser.START_TAG, null,
											null);
									String str3 = parser.getText().trim();
									if (str3.equals("ANNOUNCEMENT")) {
										announcementInfo = new Announcement();
										while (parser.next() != XmlPullParser.END_TAG) {
											parser.require(XmlPullParser.START_TAG,
													null, null);
											String str4 = parser.getText()
													.trim();
											if (str4.equals("ANN_CODE")) {
												announcementInfo
														.setAnnCode(parser
																.readValue());
											} else if (str4
													.equals("SCRIPT_CODE")) {
												announcementInfo
														.setScriptCode(parser
																.readValue());
											} else if (str4
													.equals("COMPANY_CODE")) {
												announcementInfo
														.setCompanyCode(parser
																.readValue());
											} else if (str4
													.equals("COMPANY_NAME")) {
												announcementInfo
														.setCompanyName(parser
																.readValue());
											} else if (str4
													.equals("SYSTEM_DATE_TIME")) {
												announcementInfo
														.setSystemDateTime(parser
																.readValue());
											} else if (str4
													.equals("TYPE_OF_ANNOUNCEMENT")) {
												announcementInfo
														.setTypeOfAnnouncement(parser
																.readValue());
											} else if (str4
													.equals("TYPE_OF_MEETING")) {
												announcementInfo
														.setTypeOfMeeting(parser
																.readValue());
											} else if (str4
													.equals("DATE_OF_MEETING")) {
												announcementInfo
														.setDateOfMeeting(parser
																.readValue());
											} else if (str4
													.equals("DESCRIPTOR")) {
												announcementInfo
														.setDescriptor(parser
																.readValue());
											} else if (str4
													.equals("HEADLINE")) {
												announcementInfo
														.setHeadline(parser
																.readValue());
											} else if (str4.equals("DEATILS")) {
												announcementInfo
														.setDetails(parser
																.readValue());
											} else if (str4
													.equals("ATTACHEMENT_NAME")) {
												announcementInfo
														.setAttachmentName(parser
																.readValue());
											} else if (str4
													.equals("DESCRIPTOR_ID")) {
												announcementInfo
														.setDescriptorId(parser
																.readValue());
											}
											parser.require(XmlPullParser.END_TAG,
													null, str4);
										}
										parser.require(XmlPullParser.END_TAG, null,
												"ANNOUNCEMENT");
										// A field absent from this ANNOUNCEMENT stays unset, not
										// the previous entry's value.
										announcements
												.addElement(announcementInfo
														.copy());
									}
									parser.require(XmlPullParser.END_TAG, null,
											str3);
								}
								parser.require(XmlPullParser.END_TAG, null,
										"ANNOUNCEMENTLIST");
							} else if (str2.equals("CurrentPage")) {
								marketInfo.setLink(parser.readValue());
							} else if (str2.equals("RowPerPage")) {
								marketInfo.setCategory(parser.readValue());
							}
							parser.require(XmlPullParser.END_TAG, null, str2);
						}
						parser.require(XmlPullParser.END_TAG, null, "Markets");
						// A copy is added for each Markets element; a field not present in that
						// element stays unset.
						markets.addElement(marketInfo.copy());
					}
					parser.require(XmlPullParser.END_TAG, null, str);
				}
				parser.require(XmlPullParser.END_TAG, null, "Application");
				// Order matters to consumers: index 0 is announcements, index 1 is markets. If
				// parsing fails, results may hold neither or only one of the lists.
				results.addElement(announcements);
				results.addElement(markets);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			listener.setItems(results);
		}
	}
}
