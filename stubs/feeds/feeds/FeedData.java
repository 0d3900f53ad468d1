// Stands in for the remote feeds the app reads: the data of the replacement feed server, read from
// the plain text files of stubs/feeds/data (one record a line, fields split by '|', '#' comments),
// and the price series and trading times it computes from them.
package feeds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class FeedData {
	static final ZoneId IST = ZoneId.of("Asia/Kolkata");
	static final LocalTime OPEN = LocalTime.of(9, 15), CLOSE = LocalTime.of(15, 30);
	/** Per range (intraday, week, month, 6 months, year): how far the series may start from the last price, and its step. */
	private static final double[] SPAN = {0, 0.04, 0.08, 0.2, 0.35}, STEP = {0.0015, 0.004, 0.008, 0.015, 0.025};

	/** An index, company or world index; change and percent follow from the price and the previous close. */
	record Instrument(String code, String symbol, String name, String exchange, double last, double prev, double open, long volume) {
		double change() {
			return FeedBodies.round(last - prev);
		}

		double percent() {
			return change() * 100 / prev;
		}
	}

	final List<Instrument> instruments = new ArrayList<>();
	private final Map<String, Instrument> byKey = new HashMap<>();
	final List<String[]> news, commentary, announcements, analysts, reports;

	FeedData(Path dir) {
		for (String[] f : read(dir, "quotes.txt")) {
			Instrument i = new Instrument(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]),
					Double.parseDouble(f[6]), Long.parseLong(f[7]));
			instruments.add(i);
			byKey.put(i.code(), i);
			byKey.putIfAbsent(i.symbol().toUpperCase(Locale.ROOT), i);
		}
		news = read(dir, "news.txt");
		commentary = read(dir, "commentary.txt");
		announcements = read(dir, "announcements.txt");
		analysts = read(dir, "analysts.txt");
		reports = read(dir, "reports.txt");
	}

	private static List<String[]> read(Path dir, String name) {
		try {
			return Files.readAllLines(dir.resolve(name), StandardCharsets.US_ASCII).stream()
					.filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\\|", -1)).toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The instrument with this code or symbol (any letter case), or null. */
	Instrument find(String key) {
		return key == null ? null : byKey.get(key.trim().toUpperCase(Locale.ROOT));
	}

	/** The time of the last price, in IST: now during a session (09:15 to 15:30, Monday to Friday), else the last close. */
	static ZonedDateTime session() {
		ZonedDateTime now = ZonedDateTime.now(IST).truncatedTo(ChronoUnit.MINUTES);
		if (weekday(now) && !now.toLocalTime().isBefore(OPEN)) {
			return now.toLocalTime().isAfter(CLOSE) ? now.with(CLOSE) : now;
		}
		ZonedDateTime day = now.minusDays(1);
		while (!weekday(day)) {
			day = day.minusDays(1);
		}
		return day.with(CLOSE);
	}

	private static boolean weekday(ZonedDateTime t) {
		return t.getDayOfWeek() != DayOfWeek.SATURDAY && t.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	/**
	 * The times of a chart's points, oldest first, ending at the last price: intraday every 5 minutes
	 * from 09:15; a week of hourly points; a month of daily closes; 6 months weekly; a year fortnightly.
	 */
	static List<ZonedDateTime> times(int range) {
		ZonedDateTime last = session(), close = last.with(CLOSE);
		List<ZonedDateTime> t = new ArrayList<>();
		if (range == 0) {
			ZonedDateTime first = last.with(OPEN);
			int n = Math.max(3, (int) Duration.between(first, last).toMinutes() / 5 + 1);
			for (int i = 0; i < n; i++) {
				t.add(first.plusMinutes(5L * i));
			}
		} else if (range <= 2) {
			for (ZonedDateTime d = close; t.size() < (range == 1 ? 30 : 22); d = d.minusDays(1)) {
				for (int h = 15; weekday(d) && h >= (range == 1 ? 10 : 15); h--) {
					t.add(0, d.withHour(h));
				}
			}
		} else {
			for (int i = 25; i >= 0; i--) {
				t.add(close.minusDays((range == 3 ? 7L : 14L) * i));
			}
		}
		return t;
	}

	/**
	 * n prices of a deterministic walk for the instrument and range (a Brownian bridge): it starts at
	 * the open (intraday) or at a level drawn per instrument, and ends at the last price.
	 */
	double[] series(Instrument in, int range, int n) {
		Random r = new Random(in.code().hashCode() * 31L + range);
		double start = range == 0 ? in.open() : in.last() * (1 + SPAN[range] * (2 * r.nextDouble() - 1));
		double[] walk = new double[n], p = new double[n];
		for (int i = 1; i < n; i++) {
			walk[i] = walk[i - 1] + r.nextGaussian();
		}
		for (int i = 0; i < n; i++) {
			double f = (double) i / (n - 1);
			p[i] = Math.max(in.last() / 100, start + (in.last() - start) * f + (walk[i] - f * walk[n - 1]) * in.last() * STEP[range]);
		}
		return p;
	}
}
