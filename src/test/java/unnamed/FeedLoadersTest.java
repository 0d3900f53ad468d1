/*
 * Feeds each loader an example body through onDataLoaded and reads what it passed on, either from
 * a ResultHolder's items or from a DataListener's setData: quotes, chart series, news, commentary,
 * announcements, analyst and expert ratings, the report card and the company search list. Most of
 * these also check that a NO_DATA reply gives an empty result, and that a row missing a tag gets
 * null instead of the previous row's value. The last three tests go through the network side: a
 * PageLoader sending its User-Agent to a local server, an ImageFetchTask calling back when its
 * request fails, and the QuoteUpdater tick loop with a listener that throws. Static settings the
 * image test changes are put back in finally blocks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.cldc.http.Connection;

import com.sun.net.httpserver.HttpServer;

/**
 * Each feed loader as the screens build it, handed an example body of its feed and a harmless
 * mistake its code checks for, through its own onDataLoaded; then the requests and the tick loop
 * that drive them.
 */
public class FeedLoadersTest {
	/**
	 * One Quote whose ten child tags the first test reads back in the same order, joined by bars.
	 */
	static final String QUOTES = "<Quotes><Quote><CompanyCode>12150008</CompanyCode><Symbol>RELIANCE</Symbol><LastTradedPrice>826.15</LastTradedPrice><Change>-7.80</Change><PercentChange>-0.94</PercentChange><LastUpdated>08 Aug 2011 15:59 IST</LastUpdated><Volume>4521877</Volume><OpenInterest>0.00</OpenInterest><Open>833.00</Open><PrevClose>833.95</PrevClose></Quote></Quotes>";
	static final String NEWS = "<G><I><ID>101245</ID><T>Sensex ends 210 points higher as RIL, Infosys lead gains</T><U>/money/2011/aug/08/sensex-ends-higher.htm</U><TN>/thumbs/101245.png</TN><TN2>/thumbs/101245_l.png</TN2><DU>http://feeds.example/m/story.php?id=101245</DU><CT>The BSE Sensex closed 210.35 points higher at 18,407.55 on Monday as heavyweights Reliance Industries and Infosys gained on value buying</CT><C>Markets</C><BURL>http://feeds.example/m/</BURL><DT>08 Aug 2011 16:05</DT></I><I><ID>101244</ID><T>TCS wins $400 million outsourcing deal from UK retailer</T><U>/money/2011/aug/08/tcs-deal.htm</U><TN>/thumbs/101244.png</TN><TN2>/thumbs/101244_l.png</TN2><DU>http://feeds.example/m/story.php?id=101244</DU><CT>Tata Consultancy Services said it has won a five-year contract from a UK-based retailer</CT><C>Companies</C><BURL>http://feeds.example/m/</BURL><DT>08 Aug 2011 14:20</DT></I></G>";
	/**
	 * An RSS feed inside Application with two items, each description holding escaped HTML.
	 */
	static final String COMMENTARY = "<Application><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Market Experts on TV</title><link>http://commentary.example/m/</link><description>Stock calls made by experts on business TV</description><dc:language>en-in</dc:language><item><dc:date>2011-08-08</dc:date><description>&lt;p&gt;Buy Reliance Industries with a target of Rs 880 and a stop loss of Rs 830. The stock has support at current levels.&lt;/p&gt;</description><datetime>08 Aug 2011, 11:42 IST</datetime><dc:subject>Buy Reliance, target Rs 880</dc:subject><brokerName>Angel Broking</brokerName><recomendation>BUY</recomendation><actiovalue>846.20</actiovalue><targetPrice>880</targetPrice><targetDate>2011-09-08</targetDate><source>CNBC TV18</source><securityName>RELIANCE</securityName><companyCode>12150008</companyCode><action>Buy</action><remaks>Short term</remaks><endprice>830</endprice></item><item><dc:date>2011-08-08</dc:date><description>&lt;p&gt;Sell Infosys below Rs 2,450 for a target of Rs 2,380.&lt;/p&gt;</description><datetime>08 Aug 2011, 10:15 IST</datetime><dc:subject>Sell Infosys, target Rs 2380</dc:subject><brokerName>Religare</brokerName><recomendation>SELL</recomendation><actiovalue>2462.35</actiovalue><targetPrice>2380</targetPrice><targetDate>2011-08-22</targetDate><source>ET Now</source><securityName>INFOSYSTCH</securityName><companyCode>13020007</companyCode><action>Sell</action><remaks>Trading call</remaks><endprice>2490</endprice></item></channel></rss></Application>";
	/**
	 * A single announcement inside list-level paging tags such as TotalPages and CurrentPage.
	 */
	static final String ANNOUNCEMENTS = "<Application><Markets><TotlalRecord>23</TotlalRecord><TotalPages>3</TotalPages><StartIndex>1</StartIndex><EndIndex>10</EndIndex><CurrentPage>1</CurrentPage><RowPerPage>10</RowPerPage><ANNOUNCEMENTLIST><ANNOUNCEMENT><ANN_CODE>20110808143210</ANN_CODE><SCRIPT_CODE>500325</SCRIPT_CODE><COMPANY_CODE>12150008</COMPANY_CODE><COMPANY_NAME>Reliance Industries Ltd.</COMPANY_NAME><SYSTEM_DATE_TIME>08 Aug 2011 14:32</SYSTEM_DATE_TIME><TYPE_OF_ANNOUNCEMENT>Board Meeting</TYPE_OF_ANNOUNCEMENT><TYPE_OF_MEETING>Board Meeting</TYPE_OF_MEETING><DATE_OF_MEETING>19 Aug 2011</DATE_OF_MEETING><DESCRIPTOR>Board Meeting</DESCRIPTOR><HEADLINE>Board Meeting on 19 Aug 2011 to consider buy-back</HEADLINE><DEATILS>Reliance Industries Ltd has informed BSE that a meeting of the Board of Directors will be held on August 19, 2011 to consider a proposal for buy-back of equity shares.</DEATILS><ATTACHEMENT_NAME>Reliance_080811.pdf</ATTACHEMENT_NAME><DESCRIPTOR_ID>100</DESCRIPTOR_ID></ANNOUNCEMENT></ANNOUNCEMENTLIST></Markets></Application>";
	/**
	 * Four Analyst rows, from Now to 90 Days, then one Consensus block.
	 */
	static final String ANALYSTS = "<Money><Analyst><Type>Now</Type><Buy>18</Buy><OuterPerform>9</OuterPerform><Hold>7</Hold><UnderPerform>2</UnderPerform><Sell>1</Sell><NoOpinion>0</NoOpinion><MeanRating>1.91</MeanRating></Analyst><Analyst><Type>30 Days</Type><Buy>17</Buy><OuterPerform>9</OuterPerform><Hold>8</Hold><UnderPerform>2</UnderPerform><Sell>1</Sell><NoOpinion>0</NoOpinion><MeanRating>1.97</MeanRating></Analyst><Analyst><Type>60 Days</Type><Buy>16</Buy><OuterPerform>10</OuterPerform><Hold>8</Hold><UnderPerform>2</UnderPerform><Sell>2</Sell><NoOpinion>0</NoOpinion><MeanRating>2.05</MeanRating></Analyst><Analyst><Type>90 Days</Type><Buy>15</Buy><OuterPerform>10</OuterPerform><Hold>9</Hold><UnderPerform>3</UnderPerform><Sell>2</Sell><NoOpinion>0</NoOpinion><MeanRating>2.14</MeanRating></Analyst><Consensus><Recommendation>Outperform</Recommendation><NextEarnings>21 Oct 2011</NextEarnings><CompanyFiscalYearEndMonth>March</CompanyFiscalYearEndMonth><LastUpdated>08 Aug 2011</LastUpdated></Consensus></Money>";
	static final String EXPERTS = "<Money><Analyst><Type>Now</Type><Buy>6</Buy><OuterPerform>0</OuterPerform><Hold>3</Hold><UnderPerform>0</UnderPerform><Sell>1</Sell><NoOpinion>0</NoOpinion><MeanRating>1.70</MeanRating></Analyst><Analyst><Type>30 Days</Type><Buy>5</Buy><OuterPerform>0</OuterPerform><Hold>3</Hold><UnderPerform>0</UnderPerform><Sell>2</Sell><NoOpinion>0</NoOpinion><MeanRating>1.90</MeanRating></Analyst><Analyst><Type>60 Days</Type><Buy>4</Buy><OuterPerform>0</OuterPerform><Hold>4</Hold><UnderPerform>0</UnderPerform><Sell>2</Sell><NoOpinion>0</NoOpinion><MeanRating>2.00</MeanRating></Analyst><Analyst><Type>90 Days</Type><Buy>4</Buy><OuterPerform>0</OuterPerform><Hold>3</Hold><UnderPerform>0</UnderPerform><Sell>3</Sell><NoOpinion>0</NoOpinion><MeanRating>2.10</MeanRating></Analyst><Consensus><Recommendation>Buy</Recommendation><NextEarnings>21 Oct 2011</NextEarnings><CompanyFiscalYearEndMonth>March</CompanyFiscalYearEndMonth><LastUpdated>08 Aug 2011</LastUpdated></Consensus></Money>";
	/**
	 * A JSON array of three companies, each a name and a code.
	 */
	static final String COMPANIES = "[{\"CompanyName\":\"Reliance Industries Ltd.\",\"CompanyCode\":\"12150008\"},{\"CompanyName\":\"Reliance Capital Ltd.\",\"CompanyCode\":\"14060009\"},{\"CompanyName\":\"Reliance Communications Ltd.\",\"CompanyCode\":\"15200050\"}]";
	/**
	 * Two Report rows whose dates carry a weekday and a comma.
	 */
	static final String REPORT_CARD = "<Money><Report><Attribute>52 Week High</Attribute><Value>1089.00</Value><Date>Mon, 25 Oct 2010</Date></Report><Report><Attribute>52 Week Low</Attribute><Value>790.65</Value><Date>Fri, 26 Aug 2011</Date></Report></Money>";

	/**
	 * An fD series with a pc attribute and three tD points, each timed by its t attribute.
	 */
	static final String CHART = "<fD cc=\"17023928\" pc=\"18197.20\" sy=\"SENSEX\" rp=\"18197.20\"><tD t=\"09:15:00\">18210.55</tD><tD t=\"09:20:00\">18232.10</tD><tD t=\"09:25:00\">18251.85</tD></fD>";

	/**
	 * Runs the loader on the calling thread and returns what it left in the holder; when one
	 * holder is reused, each call's items replace the last, as the empty loads after a full one
	 * show.
	 */
	static Vector load(ImageCallback loader, ResultHolder holder, String body) {
		loader.onDataLoaded(body);
		return holder.getItems();
	}

	@Test
	public void quotesBecomeQuoteDataForBothListenerKinds() {
		ResultHolder page = new ResultHolder();
		QuoteData q = (QuoteData) load(new QuoteFetcher("http://quotes.example/q", page), page, QUOTES).elementAt(0);
		// Every field of the quote in one comparison, so a shifted or dropped tag shows at once.
		assertEquals("12150008|RELIANCE|826.15|-7.80|-0.94|08 Aug 2011 15:59 IST|4521877|0.00|833.00|833.95",
				q.getCompanyCode() + "|" + q.getSymbol() + "|" + q.getLastTradedPrice() + "|" + q.getChange() + "|" + q.getPercentChange() + "|" + q.getLastUpdated()
				+ "|" + q.getVolume() + "|" + q.getOpenInterest() + "|" + q.getOpen() + "|" + q.getPreviousClose());
		assertEquals(0, load(new QuoteFetcher("http://quotes.example/q", page), page, "<Quotes></Quotes>").size());
		assertEquals(0, load(new QuoteFetcher("http://quotes.example/q", page), page, "NO_DATA").size());
		// The one-slot array lets the anonymous listener hand its items back; QuoteFetcher also
		// takes a plain DataListener.
		final Vector[] tile = new Vector[1];
		new QuoteFetcher("http://quotes.example/q", new DataListener() {
			public void setData(Vector items) {
				tile[0] = items;
			}
		}).onDataLoaded(QUOTES);
		assertEquals("826.15", ((QuoteData) tile[0].elementAt(0)).getLastTradedPrice());
	}

	@Test
	public void chartSeriesKeepTheReferencePriceAndMonthLabels() throws Exception {
		MicroEmuTestSupport.initWithMidlet();
		final Vector[] series = new Vector[1];
		DataListener chart = new DataListener() {
			public void setData(Vector items) {
				series[0] = items;
			}
		};
		// With needPreviousClose set, the series' pc attribute is copied into Theme.previousClose.
		Theme.companyCode = "17023928";
		Theme.needPreviousClose = true;
		new DataFetcher("http://charts.example/money1/chart_bsenew.php", chart, 0).onDataLoaded(CHART);
		assertEquals("18197.20", Theme.previousClose);
		assertEquals(3, series[0].size());
		NamedAmount first = (NamedAmount) series[0].elementAt(0);
		// An intraday label is the t attribute cut to hours and minutes, so 09:15:00 becomes
		// 09:15.
		assertEquals("09:15 18210.55", first.getLabel() + " " + first.getAmount());
		// December's label is capitalised like every other month's
		new DataFetcher("http://x.example/money/jsp/chart_1month.jsp", chart, 2).onDataLoaded("<fD a=\"1\" b=\"2\" c=\"3\" d=\"4\"><tD d=\"1323072000000\">5.0</tD></fD>");
		assertEquals("5Dec", ((NamedAmount) series[0].elementAt(0)).getLabel());
		// NO_DATA still reaches the listener, as one row labelled with the reply itself.
		new DataFetcher("http://charts.example/money1/chart_nse.php", chart, 0).onDataLoaded("NO_DATA");
		assertEquals("NO_DATA", ((NamedAmount) series[0].elementAt(0)).getLabel());
	}

	@Test
	public void newsStoriesAreRead() {
		ResultHolder page = new ResultHolder();
		Vector stories = load(new RemoteFetcher("http://feeds.example/m/GetLatest.php?start=1", page), page, NEWS);
		assertEquals(2, stories.size());
		ItemRecord story = (ItemRecord) stories.elementAt(1);
		assertEquals("TCS wins $400 million outsourcing deal from UK retailer", story.getHeadline());
		assertEquals("http://feeds.example/m/story.php?id=101244", story.getStoryUrl());
		assertEquals("Companies", story.getCategory());
		// a story without a category has none, not the story's before it
		stories = load(new RemoteFetcher("http://feeds.example/m/GetLatest.php?start=1", page), page, NEWS.replace("<C>Companies</C>", ""));
		assertNull(((ItemRecord) stories.elementAt(1)).getCategory());
		assertEquals(0, load(new RemoteFetcher("http://feeds.example/m/GetLatest.php?start=1", page), page, "NO_DATA").size());
	}

	@Test
	public void commentaryItemsAreReadOnce() {
		ResultHolder page = new ResultHolder();
		Vector items = load(new CommentaryFetcher("http://commentary.example/m/commentary.php?pgno=1", page), page, COMMENTARY);
		assertEquals(2, items.size());
		Article last = (Article) items.elementAt(1);
		assertEquals("Sell Infosys, target Rs 2380", last.getTitle());
		assertEquals("ET Now", last.getSource());
		assertEquals("08 Aug 2011, 10:15 IST", last.getDate());
		// The description comes back unescaped, its HTML tags kept as text.
		assertEquals("<p>Sell Infosys below Rs 2,450 for a target of Rs 2,380.</p>", last.getDescription());
		// an item without a source has none, not the item's before it
		items = load(new CommentaryFetcher("http://commentary.example/m/commentary.php?pgno=1", page), page, COMMENTARY.replace("<source>ET Now</source>", ""));
		assertNull(((Article) items.elementAt(1)).getSource());
		assertEquals(0, load(new CommentaryFetcher("http://commentary.example/m/commentary.php?pgno=1", page), page, "NO_DATA").size());
	}

	@Test
	public void announcementsAndAnEmptyList() {
		ResultHolder page = new ResultHolder();
		String url = "http://money.example/money/jsp/getAnnouncements.jsp?companyCode=12150008&descriptorId=100&currentPageNo=1&rowPerPage=10";
		// The result is a Vector whose first element is the list of Announcement objects.
		Vector results = load(new MarketDataParser(url, page), page, ANNOUNCEMENTS);
		Announcement a = (Announcement) ((Vector) results.elementAt(0)).elementAt(0);
		assertEquals("Board Meeting on 19 Aug 2011 to consider buy-back", a.getHeading());
		assertEquals("08 Aug 2011 14:32", a.getDateTime());
		assertEquals(a.getHeading(), a.getTitle());
		assertEquals("Reliance Industries Ltd has informed BSE", a.getBody().substring(0, 40));
		assertEquals("Reliance_080811.pdf", a.getFileName());
		assertEquals(a.getFileName(), a.getLink());
		// Cutting the body before the first ANNOUNCEMENT and closing the tags gives an empty list;
		// the result still has two elements, the first of them empty.
		String none = ANNOUNCEMENTS.substring(0, ANNOUNCEMENTS.indexOf("<ANNOUNCEMENT>")) + "</ANNOUNCEMENTLIST></Markets></Application>";
		results = load(new MarketDataParser(url, page), page, none);
		assertEquals(2, results.size());
		assertEquals(0, ((Vector) results.elementAt(0)).size());
	}

	@Test
	public void analystRatingsAndConsensus() {
		ResultHolder form = new ResultHolder();
		Vector results = load(new AnalystSource("http://finance.example/analyst/12150008/analyst.xml", form), form, ANALYSTS);
		// Element 0 holds one StockQuoteData per Analyst row, element 1 the ConsensusBuilder
		// entries.
		Vector ratings = (Vector) results.elementAt(0);
		assertEquals(4, ratings.size());
		StockQuoteData now = (StockQuoteData) ratings.elementAt(0);
		assertEquals("18 9 7 2 1 0 1.91", now.getBuy() + " " + now.getOutperform() + " " + now.getHold() + " " + now.getUnderperform()
				+ " " + now.getSell() + " " + now.getNoOpinion() + " " + now.getMeanRating());
		ConsensusBuilder consensus = (ConsensusBuilder) ((Vector) results.elementAt(1)).elementAt(0);
		assertEquals("Outperform", consensus.getView());
		assertEquals("21 Oct 2011", consensus.getNextEarning());
		// NO_DATA gives an empty outer Vector, not two empty lists.
		assertEquals(0, load(new AnalystSource("http://finance.example/analyst/12150008/analyst.xml", form), form, "NO_DATA").size());
	}

	@Test
	public void expertsKeepBuyHoldAndSell() {
		ResultHolder form = new ResultHolder();
		Vector results = load(new RatingDataLoader("http://finance.example/analyst/12150008/experttips.xml", form), form, EXPERTS);
		Vector experts = (Vector) results.elementAt(0);
		assertEquals(4, experts.size());
		StockQuoteData days90 = (StockQuoteData) experts.elementAt(3);
		// Expert rows keep only buy, hold and sell; outperform and underperform come back as empty
		// strings, hence the doubled bars.
		assertEquals("4||3||3", days90.getBuy() + "|" + days90.getOutperform() + "|" + days90.getHold() + "|" + days90.getUnderperform() + "|" + days90.getSell());
		ConsensusBuilder consensus = (ConsensusBuilder) ((Vector) results.elementAt(1)).elementAt(0);
		assertEquals("Buy 21 Oct 2011", consensus.getView() + " " + consensus.getNextEarning());
		// an Analyst without Sell has none, not the one's before it
		results = load(new RatingDataLoader("http://finance.example/analyst/12150008/experttips.xml", form), form, EXPERTS.replace("<Sell>3</Sell>", ""));
		assertNull(((StockQuoteData) ((Vector) results.elementAt(0)).elementAt(3)).getSell());
		assertEquals(0, load(new RatingDataLoader("http://finance.example/analyst/12150008/experttips.xml", form), form, "NO_DATA").size());
	}

	@Test
	public void reportCardRowsAreTextFields() {
		ResultHolder form = new ResultHolder();
		Vector rows = load(new ReportLoader("http://finance.example/m/reportcard.php?id=12150008", form), form, REPORT_CARD);
		assertEquals(2, rows.size());
		TextFields low = (TextFields) rows.elementAt(1);
		// Each row keeps its date as given, weekday and comma included.
		assertEquals("52 Week Low|790.65|Fri, 26 Aug 2011", low.getAttribute() + "|" + low.getValue() + "|" + low.getDate());
		assertEquals(0, load(new ReportLoader("http://finance.example/m/reportcard.php?id=12150008", form), form, "NO_DATA").size());
	}

	/** body with its first row element repeated after it, the copy lacking drop. */
	static String twice(String body, String row, String drop) {
		// The row spans from the first opening tag to the end of the first closing tag, whose
		// length is row.length() + 3 for the slash and the two angle brackets; for Quote that is 8
		// characters. replace then swaps that text for itself followed by the trimmed copy.
		String first = body.substring(body.indexOf("<" + row + ">"), body.indexOf("</" + row + ">") + row.length() + 3);
		return body.replace(first, first + first.replace(drop, ""));
	}

	@Test
	public void aRowLackingATagHasNoneNotTheRowsBeforeIt() throws Exception {
		ResultHolder h = new ResultHolder();
		// The copied second Quote lacks PrevClose, so its previous close must be null.
		Vector rows = load(new QuoteFetcher("http://quotes.example/q", h), h, twice(QUOTES, "Quote", "<PrevClose>833.95</PrevClose>"));
		assertNull(((QuoteData) rows.elementAt(1)).getPreviousClose());
		// Both the second Analyst row and the second Consensus lack a tag, checked from one body.
		String analysts = twice(twice(ANALYSTS, "Analyst", "<Sell>1</Sell>"), "Consensus", "<NextEarnings>21 Oct 2011</NextEarnings>");
		rows = load(new AnalystSource("http://finance.example/analyst/12150008/analyst.xml", h), h, analysts);
		assertNull(((StockQuoteData) ((Vector) rows.elementAt(0)).elementAt(1)).getSell());
		assertNull(((ConsensusBuilder) ((Vector) rows.elementAt(1)).elementAt(1)).getNextEarning());
		rows = load(new RatingDataLoader("http://finance.example/analyst/12150008/experttips.xml", h), h,
				twice(EXPERTS, "Consensus", "<NextEarnings>21 Oct 2011</NextEarnings>"));
		assertNull(((ConsensusBuilder) ((Vector) rows.elementAt(1)).elementAt(1)).getNextEarning());
		rows = load(new ReportLoader("http://finance.example/m/reportcard.php?id=12150008", h), h, twice(REPORT_CARD, "Report", "<Date>Mon, 25 Oct 2010</Date>"));
		// A report row without a Date gets an empty string rather than null.
		assertEquals("", ((TextFields) rows.elementAt(1)).getDate());
		rows = load(new MarketDataParser("http://money.example/money/jsp/getAnnouncements.jsp?companyCode=12150008", h), h,
				twice(ANNOUNCEMENTS, "ANNOUNCEMENT", "<ATTACHEMENT_NAME>Reliance_080811.pdf</ATTACHEMENT_NAME>"));
		assertNull(((Announcement) ((Vector) rows.elementAt(0)).elementAt(1)).getFileName());
		// a child of fD other than tD is a row without a label or an amount
		MicroEmuTestSupport.initWithMidlet();
		// Cleared so this load does not copy the pc attribute into Theme.
		Theme.needPreviousClose = false;
		final Vector[] series = new Vector[1];
		new DataFetcher("http://charts.example/money1/chart_bsenew.php", new DataListener() {
			public void setData(Vector items) {
				series[0] = items;
			}
		}, 0).onDataLoaded(CHART.replace("</fD>", "<xD/></fD>"));
		// The added xD child becomes a fourth row, index 3, after the three tD points.
		assertNull(((NamedAmount) series[0].elementAt(3)).getLabel());
	}

	@Test
	public void companyListFromATypedQuery() {
		ResultHolder page = new ResultHolder();
		StockListLoader loader = new StockListLoader("http://finance.example/m/search.php?q=reliance ind", page);
		// The constructor percent-encodes the space in the query, so loader.url carries %20.
		assertEquals("http://finance.example/m/search.php?q=reliance%20ind", loader.url);
		Vector companies = load(loader, page, COMPANIES);
		assertEquals(3, companies.size());
		StockRecord capital = (StockRecord) companies.elementAt(1);
		assertEquals("Reliance Capital Ltd.", capital.getName());
		assertEquals("14060009", capital.code);
		// An empty array and NO_DATA both give no companies.
		assertEquals(0, load(new StockListLoader("http://finance.example/m/search.php?q=zz", page), page, "[]").size());
		assertEquals(0, load(new StockListLoader("http://finance.example/m/search.php?q=zz", page), page, "NO_DATA").size());
		// a null value is passed over, and the pair after it is read as it stands
		companies = load(new StockListLoader("http://finance.example/m/search.php?q=reliance", page), page,
				"[{\"CompanyName\":\"Reliance Industries Ltd.\",\"Sector\":null,\"CompanyCode\":\"12150008\"}]");
		assertEquals("12150008", ((StockRecord) companies.elementAt(0)).code);
	}

	@Test
	public void aLoaderGivenAnAgentSendsIt() throws Exception {
		final String[] agent = new String[1];
		// A local server on a free port records the User-Agent header of the request it answers,
		// with status 200 and no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			agent[0] = ex.getRequestHeaders().getFirst("User-Agent");
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			// The header is checked only after the constructor returns and the server has stopped,
			// so the request is made within the constructor.
			new PageLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/m/search.php?q=tata", PageLoader.KIND_DEFAULT,
					new StockListLoader("http://finance.example/m/search.php?q=tata", new ResultHolder()), false, PageLoader.USER_AGENT);
		} finally {
			server.stop(0);
		}
		assertEquals(PageLoader.USER_AGENT, agent[0]);
	}

	@Test
	public void anImageRequestCallsBackWhenTheThrottleLetsItThroughOrTheOpenFails() throws Exception {
		MicroEmuTestSupport.init();
		final Vector calls = new Vector();
		ImageCallback tile = new ImageCallback() {
			public void onDataLoaded(String content) {
			}

			public void onImageLoaded(Image image, int requestId) {
				calls.addElement(image + " " + requestId);
			}
		};
		// the last request was long ago, so the throttle lets this one through
		RequestThrottle.enabled = true;
		RequestThrottle.minInterval = 1000;
		RequestThrottle.lastRequestTime = 0;
		try {
			// run is called on the test thread; the connection to port 1 on the loopback address
			// fails, and the task calls back with a null image and request id 2.
			new ImageFetchTask("http://127.0.0.1:1/thumbs/101245.png", tile, 2).run();
		} finally {
			// The throttle fields are static, so they are reset even when run throws.
			RequestThrottle.enabled = false;
			RequestThrottle.minInterval = 0;
		}
		// with no network the open fails
		Connection.setAllowNetworkConnection(false);
		try {
			new ImageFetchTask("http://apps.tiles.example/thumbs/101245.png", tile, 2).run();
		} finally {
			Connection.setAllowNetworkConnection(true);
		}
		// Each callback records its image and request id, so two failed requests read as null 2
		// twice.
		assertEquals("[null 2, null 2]", calls.toString());
	}

	@Test
	public void aTickThatThrowsStillWaitsItsSlice() throws Exception {
		AppTestSupport.start(true, true);
		AppTestSupport.awaitPage("Markets Today", QuoteItem.class, 2);
		final int[] ticks = new int[1];
		TickListener failing = new TickListener() {
			public void onTick(long now, ClipRegion clip) {
				ticks[0]++;
				throw new IllegalStateException();
			}
		};
		// The listener counts each call and throws on every tick.
		QuoteUpdater.addTask(failing);
		Thread.sleep(1000);
		QuoteUpdater.removeTask(failing);
		// At most 25 ticks in a second is one every 40 ms on average; a loop that skipped its wait
		// after the exception would tick far more often.
		assertTrue(ticks[0] + " ticks in a second", ticks[0] <= 25);
	}
}
