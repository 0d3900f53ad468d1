// Stands in for the remote feeds the app reads: builds the body of each feed from the request and the
// server's data, compact and on one line, exactly in the formats the app's parsers read.
package feeds;

import feeds.FeedData.Instrument;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Collectors;

final class FeedBodies {
	private static final DateTimeFormatter MONTH_CODE = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.ENGLISH);
	/** The id of the newest story; older ones count down. */
	private static final int FIRST_STORY = 101300;
	private static final String[] PERIODS = {"Now", "30 Days", "60 Days", "90 Days"};
	private final FeedData data;

	FeedBodies(FeedData data) {
		this.data = data;
	}

	/** One quote for a code or symbol, a future (KEY_DDMMMYYYY) or an option (KEY_DDMMMYYYY_STRIKE_CE|PE). */
	String quotes(String key) {
		StringBuilder sb = new StringBuilder("<Quotes>");
		String[] p = key.split("_", -1);
		Instrument in = data.find(p[0]);
		if (in != null && p.length == 1) {
			quote(sb, key, in, in.last(), in.prev(), in.open(), in.volume(), 0);
		} else if (in != null && (p.length == 2 || p.length == 4)) {
			derivative(sb, key, in, p);
		}
		return sb.append("</Quotes>").toString();
	}

	/** Futures priced from the spot and the days to expiry, options from the strike as well; nothing for a bad month code or strike. */
	private void derivative(StringBuilder sb, String key, Instrument in, String[] p) {
		long days;
		double strike = 0;
		try {
			LocalDate today = FeedData.session().toLocalDate(), expiry = LocalDate.parse(p[1], MONTH_CODE);
			// the app's month tables are of a fixed year: a past expiry is read as the same day of a later year
			while (expiry.isBefore(today.minusDays(45))) {
				expiry = expiry.plusYears(1);
			}
			days = Math.max(0, ChronoUnit.DAYS.between(today, expiry));
			if (p.length == 4) {
				strike = Double.parseDouble(p[2]);
				if (!(strike > 0) || Double.isInfinite(strike) || !p[3].matches("CE|PE")) {
					return;
				}
			}
		} catch (RuntimeException e) {
			return;
		}
		boolean put = p.length == 4 && p[3].equals("PE");
		Random r = new Random(key.hashCode());
		quote(sb, key, in, price(in.last(), days, strike, put), price(in.prev(), days + 1, strike, put),
				price(in.open(), days, strike, put), 50000 + r.nextInt(950000), 1000000 + r.nextInt(30000000));
	}

	/** A future at 8% a year cost of carry, or an option at 25% a year volatility (normal model). */
	static double price(double spot, long days, double strike, boolean put) {
		if (strike == 0) {
			return round(spot * (1 + 0.08 * days / 365));
		}
		double sd = spot * 0.25 * Math.sqrt(Math.max(days, 1) / 365.0), d = (spot - strike) / sd;
		double cdf = 1 / (1 + Math.exp(-1.5976 * d * (1 + 0.04417 * d * d)));
		double call = (spot - strike) * cdf + sd * Math.exp(-d * d / 2) / Math.sqrt(2 * Math.PI);
		return Math.max(0.05, round(put ? call - spot + strike : call));
	}

	private static void quote(StringBuilder sb, String key, Instrument in, double last, double prev, double open, long volume, long openInterest) {
		double change = round(last - prev);
		sb.append("<Quote>");
		tag(sb, "CompanyCode", key);
		tag(sb, "Symbol", in.symbol());
		tag(sb, "LastTradedPrice", f2(last));
		tag(sb, "Change", f2(change));
		tag(sb, "PercentChange", f2(change * 100 / prev));
		tag(sb, "LastUpdated", FeedData.session().format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm 'IST'", Locale.ENGLISH)));
		tag(sb, "Volume", volume);
		tag(sb, "OpenInterest", openInterest + ".00");
		tag(sb, "Open", f2(open));
		tag(sb, "PrevClose", f2(prev));
		sb.append("</Quote>");
	}

	/** The 5 best then the 5 worst of an exchange by percent change, or the world indices. */
	String movers(String type) {
		String exchange = type == null ? "" : switch (type.toLowerCase(Locale.ROOT)) {
			case "bse" -> "BSE";
			case "nse" -> "NSE";
			case "global" -> "WORLD";
			default -> "";
		};
		List<Instrument> list = new ArrayList<>(data.instruments.stream().filter(i -> i.exchange().equals(exchange)).toList());
		if (!exchange.equals("WORLD")) {
			list.sort(Comparator.comparingDouble(Instrument::percent).reversed());
			List<Instrument> gainers = list.subList(0, Math.min(5, list.size())), rest = list.subList(gainers.size(), list.size());
			List<Instrument> losers = new ArrayList<>(rest.subList(Math.max(0, rest.size() - 5), rest.size()));
			Collections.reverse(losers);
			list = new ArrayList<>(gainers);
			list.addAll(losers);
		}
		StringBuilder sb = new StringBuilder("<Quotes>");
		for (Instrument i : list) {
			quote(sb, i.code(), i, i.last(), i.prev(), i.open(), i.volume(), 0);
		}
		return sb.append("</Quotes>").toString();
	}

	/** A chart's fD/tD body, numbers at root attributes 1 and 3, no '&'; "NO_DATA" (the app's "No data to display") for an unknown code. */
	String chart(String code, int range) {
		Instrument in = data.find(code);
		if (in == null) {
			return "NO_DATA";
		}
		List<ZonedDateTime> times = FeedData.times(range);
		double[] p = data.series(in, range, times.size());
		StringBuilder sb = new StringBuilder("<fD cc=\"").append(in.code()).append("\" pc=\"").append(f2(in.prev()))
				.append("\" sy=\"").append(in.symbol().replaceAll("[&<\"]", "")).append("\" rp=\"").append(f2(in.prev())).append("\">");
		for (int i = 0; i < p.length; i++) {
			sb.append(range == 0 ? "<tD t=\"" + times.get(i).format(DateTimeFormatter.ofPattern("HH:mm:ss"))
					: "<tD d=\"" + times.get(i).toInstant().toEpochMilli()).append("\">").append(f2(p[i])).append("</tD>");
		}
		return sb.append("</fD>").toString();
	}

	/** News page (1-based) of 10 stories, newest first; past the end an empty G. */
	String news(int page) {
		StringBuilder sb = new StringBuilder("<G>");
		for (int i = Math.max(0, (page - 1) * 10); page > 0 && i < Math.min(page * 10, data.news.size()); i++) {
			String[] f = data.news.get(i);
			String id = Integer.toString(FIRST_STORY - i);
			ZonedDateTime t = FeedData.session().minusMinutes(Long.parseLong(f[1]));
			sb.append("<I>");
			tag(sb, "ID", id);
			tag(sb, "T", f[2]);
			tag(sb, "U", "/money/" + t.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + "/story" + id + ".htm");
			tag(sb, "TN", "/thumbs/" + id + ".png");
			tag(sb, "TN2", "/thumbs/" + id + "_l.png");
			tag(sb, "DU", "http://feeds.example/m/story.php?id=" + id);
			tag(sb, "CT", f[3]);
			tag(sb, "C", f[0]);
			tag(sb, "BURL", "http://feeds.example/m/");
			tag(sb, "DT", t.format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH)));
			sb.append("</I>");
		}
		return sb.append("</G>").toString();
	}

	/** The page "Continue Reading" opens. */
	String story(int id) {
		int i = FIRST_STORY - id;
		return i >= 0 && i < data.news.size() ? page(data.news.get(i)[2], data.news.get(i)[3] + ".") : page("Story", "No story " + id + ".");
	}

	/** Commentary page (1-based) of 10 calls, newest first, targets and stop losses from the last price. */
	String commentary(int page) {
		StringBuilder sb = new StringBuilder("<Application><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>");
		tag(sb, "title", "Market Experts on TV");
		tag(sb, "link", "http://commentary.example/m/");
		tag(sb, "description", "Stock calls made by experts on business TV");
		tag(sb, "dc:language", "en-in");
		for (int i = Math.max(0, (page - 1) * 10); page > 0 && i < Math.min(page * 10, data.commentary.size()); i++) {
			String[] f = data.commentary.get(i);
			Instrument in = data.find(f[0]);
			boolean buy = f[1].equals("BUY");
			String action = buy ? "Buy" : "Sell";
			double sign = buy ? 1 : -1;
			long target = Math.round(in.last() * (1 + sign * Double.parseDouble(f[2]) / 100));
			long stop = Math.round(in.last() * (1 - sign * Double.parseDouble(f[3]) / 100));
			ZonedDateTime t = FeedData.session().minusMinutes(Long.parseLong(f[8]));
			sb.append("<item>");
			tag(sb, "dc:date", t.toLocalDate());
			tag(sb, "description", "<p>" + action + " " + in.name() + " with a target of Rs " + target + " and a stop loss of Rs " + stop + ". " + f[9] + "</p>");
			tag(sb, "datetime", t.format(DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm 'IST'", Locale.ENGLISH)));
			tag(sb, "dc:subject", action + " " + in.symbol() + ", target Rs " + target);
			tag(sb, "brokerName", f[6]);
			tag(sb, "recomendation", f[1]);
			tag(sb, "actiovalue", f2(in.last()));
			tag(sb, "targetPrice", target);
			tag(sb, "targetDate", t.toLocalDate().plusDays(Long.parseLong(f[4])));
			tag(sb, "source", f[5]);
			tag(sb, "securityName", in.symbol());
			tag(sb, "companyCode", in.code());
			tag(sb, "action", action);
			tag(sb, "remaks", f[7]);
			tag(sb, "endprice", stop);
			sb.append("</item>");
		}
		return sb.append("</channel></rss></Application>").toString();
	}

	/** A company's announcements, page by page, with the paging counters; an empty list for none. */
	String announcements(String code, int page, int rows, String descriptorId) {
		Instrument in = data.find(code);
		List<String[]> all = in == null ? List.of() : data.announcements.stream().filter(f -> f[0].equals(in.code())).toList();
		rows = Math.max(1, rows);
		page = Math.max(1, page);
		int n = all.size(), from = Math.min(n, (page - 1) * rows), to = Math.min(n, page * rows);
		StringBuilder sb = new StringBuilder("<Application><Markets>");
		tag(sb, "TotlalRecord", n);
		tag(sb, "TotalPages", (n + rows - 1) / rows);
		tag(sb, "StartIndex", from < to ? from + 1 : 0);
		tag(sb, "EndIndex", to);
		tag(sb, "CurrentPage", page);
		tag(sb, "RowPerPage", rows);
		sb.append("<ANNOUNCEMENTLIST>");
		DateTimeFormatter day = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
		for (int i = from; i < to; i++) {
			String[] f = all.get(i);
			ZonedDateTime t = FeedData.session().minusMinutes(Long.parseLong(f[2]));
			boolean meeting = !f[3].equals("0");
			String date = meeting ? t.plusDays(Long.parseLong(f[3])).format(day) : "NA";
			sb.append("<ANNOUNCEMENT>");
			tag(sb, "ANN_CODE", t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
			tag(sb, "SCRIPT_CODE", 500000 + Math.floorMod(in.code().hashCode(), 1000));
			tag(sb, "COMPANY_CODE", in.code());
			tag(sb, "COMPANY_NAME", in.name());
			tag(sb, "SYSTEM_DATE_TIME", t.format(DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH)));
			tag(sb, "TYPE_OF_ANNOUNCEMENT", f[1]);
			tag(sb, "TYPE_OF_MEETING", meeting ? f[1] : "NA");
			tag(sb, "DATE_OF_MEETING", date);
			tag(sb, "DESCRIPTOR", f[1]);
			tag(sb, "HEADLINE", f[4].replace("{meeting}", date));
			tag(sb, "DEATILS", f[5].replace("{meeting}", date));
			tag(sb, "ATTACHEMENT_NAME", in.symbol() + "_" + t.format(DateTimeFormatter.ofPattern("ddMMyy")) + "_" + (i + 1) + ".pdf");
			tag(sb, "DESCRIPTOR_ID", descriptorId);
			sb.append("</ANNOUNCEMENT>");
		}
		return sb.append("</ANNOUNCEMENTLIST></Markets></Application>").toString();
	}

	/** The report card; the 52-week rows come from the yearly chart. An empty Money for a company without one. */
	String reportCard(String code) {
		StringBuilder sb = new StringBuilder("<Money>");
		Instrument in = data.find(code);
		String[] f = in == null ? null : data.reports.stream().filter(r -> r[0].equals(in.code())).findFirst().orElse(null);
		if (f != null) {
			List<ZonedDateTime> times = FeedData.times(4);
			double[] year = data.series(in, 4, times.size());
			int hi = 0, lo = 0;
			for (int i = 1; i < year.length; i++) {
				hi = year[i] > year[hi] ? i : hi;
				lo = year[i] < year[lo] ? i : lo;
			}
			DateTimeFormatter day = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH);
			ZonedDateTime now = FeedData.session();
			String today = now.format(day), results = now.minusDays(Long.parseLong(f[5])).format(day);
			double eps = Double.parseDouble(f[1]), book = Double.parseDouble(f[2]);
			report(sb, "52 Week High", f2(year[hi]), times.get(hi).format(day));
			report(sb, "52 Week Low", f2(year[lo]), times.get(lo).format(day));
			report(sb, "EPS (Rs)", f[1], results);
			report(sb, "P/E", f2(in.last() / eps), today);
			report(sb, "Book Value (Rs)", f[2], results);
			report(sb, "Price/Book", f2(in.last() / book), today);
			report(sb, "Dividend (%)", f[3], results);
			report(sb, "Face Value (Rs)", f[4], results);
		}
		return sb.append("</Money>").toString();
	}

	private static void report(StringBuilder sb, String attribute, String value, String date) {
		sb.append("<Report>");
		tag(sb, "Attribute", attribute);
		tag(sb, "Value", value);
		tag(sb, "Date", date);
		sb.append("</Report>");
	}

	/**
	 * Analyst data (kind A) or expert tips (kind E): four Analyst periods, the mean rating computed
	 * from the counts, and the Consensus. "NO_DATA" for a company without any, which the app shows as
	 * "No ... found!".
	 */
	String analysts(String code, String kind) {
		Instrument in = data.find(code);
		String[] f = in == null ? null : data.analysts.stream().filter(a -> a[0].equals(in.code()) && a[1].equals(kind)).findFirst().orElse(null);
		if (f == null) {
			return "NO_DATA";
		}
		StringBuilder sb = new StringBuilder("<Money>");
		String[] periods = f[2].split(";");
		String[] tags = {"Buy", "OuterPerform", "Hold", "UnderPerform", "Sell", "NoOpinion"};
		for (int j = 0; j < 4; j++) {
			String[] counts = periods[j].split(",");
			int rated = 0, sum = 0;
			sb.append("<Analyst>");
			tag(sb, "Type", PERIODS[j]);
			for (int k = 0; k < 6; k++) {
				int c = Integer.parseInt(counts[k]);
				tag(sb, tags[k], c);
				rated += k < 5 ? c : 0;
				sum += k < 5 ? c * (k + 1) : 0;
			}
			tag(sb, "MeanRating", f2(rated == 0 ? 0 : (double) sum / rated));
			sb.append("</Analyst>");
		}
		DateTimeFormatter day = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
		sb.append("<Consensus>");
		tag(sb, "Recommendation", f[3]);
		tag(sb, "NextEarnings", FeedData.session().plusDays(Long.parseLong(f[4])).format(day));
		tag(sb, "CompanyFiscalYearEndMonth", f[5]);
		tag(sb, "LastUpdated", FeedData.session().format(day));
		return sb.append("</Consensus></Money>").toString();
	}

	/** The companies whose name or symbol holds the query, any letter case, as compact JSON. */
	String search(String query) {
		String q = query.trim().toLowerCase(Locale.ROOT);
		return data.instruments.stream()
				.filter(i -> i.exchange().matches("BSE|NSE")
						&& (i.name().toLowerCase(Locale.ROOT).contains(q) || i.symbol().toLowerCase(Locale.ROOT).contains(q)))
				.map(i -> "{\"CompanyName\":\"" + i.name() + "\",\"CompanyCode\":\"" + i.code() + "\"}")
				.collect(Collectors.joining(",", "[", "]"));
	}

	/** The server's current version, and the update offer the app reads when it differs from its own. */
	String version(String appUrl) {
		String url = FeedServer.updateUrl != null ? FeedServer.updateUrl
				: appUrl != null && appUrl.startsWith("http") ? appUrl : "http://updates.example/jme/StockMarket.jad";
		StringBuilder sb = new StringBuilder("<UPDATE>");
		tag(sb, "VERSION", FeedServer.version);
		tag(sb, "VERSION_URL", url);
		tag(sb, "VERSION_MSG", FeedServer.updateMessage);
		tag(sb, "FORCE", FeedServer.force);
		return sb.append("</UPDATE>").toString();
	}

	/** A plain stand-in for the sign-up service; uid and auth code are made from the request. */
	String signUp(String name, String email, String mobile) {
		StringBuilder sb = new StringBuilder("<response>");
		if (!mobile.matches("[0-9]+")) {
			tag(sb, "status", "Invalid");
			tag(sb, "message", "Please enter a valid mobile number");
		} else {
			tag(sb, "status", "Success");
			tag(sb, "message", "Register successfully");
			tag(sb, "uid", 10000 + Math.floorMod(mobile.hashCode(), 90000));
			tag(sb, "auth_code", String.format("%08x%08x", (name + "|" + email).hashCode(), (mobile + "|" + name).hashCode()));
		}
		return sb.append("</response>").toString();
	}

	/** A tiny HTML page for the browser hand-offs. */
	static String page(String title, String text) {
		return "<html><head><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
	}

	private static void tag(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0 + 0.0;
	}

	/** Two decimals with a '.' point, no grouping, no '+', never "-0.00". */
	private static String f2(double v) {
		return String.format(Locale.ROOT, "%.2f", round(v));
	}
}
