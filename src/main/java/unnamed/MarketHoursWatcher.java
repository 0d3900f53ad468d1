package unnamed;

import java.util.Calendar;

/**
 * The chart's refresher: MarketHoursWatcher2 with a StockChart, whose series it refetches.
 */
class MarketHoursWatcher extends MarketHoursWatcher2 {

	/**
	 * Adds nothing to MarketHoursWatcher2; all four arguments are passed through unchanged.
	 */
	MarketHoursWatcher(StockChart chart, Calendar calendar, long refreshStartedAt, ResultHolder owner) {
		super(chart, calendar, refreshStartedAt, owner);
	}
}
