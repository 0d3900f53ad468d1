/*
 * Refreshes a quote tile or a chart every 30 seconds while the market window holds, and stops at
 * the first check that fails. Each pass requires an hour from 9 to 16, a weekday, and owner still
 * being SplashScreen.current. Any Throwable ends the loop and is logged with Agent.doLogException.
 */
package unnamed;

import com.flurry.agent.Agent;

import java.util.Calendar;
import java.util.Date;

class MarketHoursWatcher2 implements Runnable {

	final private Calendar calendar;

	final private long startedAt;

	private final DataListener ticker;

	private final ResultHolder owner;

	MarketHoursWatcher2(DataListener ticker, Calendar calendar, long refreshStartedAt, ResultHolder owner) {
		this.ticker = ticker;
		this.calendar = calendar;
		this.startedAt = refreshStartedAt;
		this.owner = owner;
	}

	public void run() {
		try {
			boolean marketOpen = true;
			while (marketOpen) {
				this.calendar.setTime(new Date());
				int currentHour = this.calendar.get(Calendar.HOUR_OF_DAY);
				// Hours 9 through 16 pass; from 17:00 the loop ends.
				if ((currentHour > 8) && (currentHour < 17)) {
					if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && Calendar.getInstance()
						.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
						// No refresh runs during the first minute after startedAt, but the loop
						// still sleeps between checks.
						if (this.startedAt + 60000l < System.currentTimeMillis()
							&& SplashScreen.current == owner) {
							// The quote tile refetches its quote, the chart (MarketHoursWatcher) its series.
							if (ticker instanceof QuoteItem) {
								QuoteItem.refreshQuote((QuoteItem) ticker);
							} else {
								((StockChart) ticker).fetchData();
							}
						}
						if(SplashScreen.current == owner){
							try {
								Thread.sleep(30000);
							} catch (InterruptedException e) {
							} //30 secs
						}else{
							marketOpen = false;
						}
					} else {
						marketOpen = false;
					}
				} else {
					marketOpen = false;
				}
			}
		} catch (Throwable e) {
			Agent.doLogException(e, 610l);
		}
	}
}
