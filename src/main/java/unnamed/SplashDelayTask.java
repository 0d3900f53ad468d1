package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

/**
 * Loads the icon cache the screens read (at once, before StockMidlet sends the version check), keeps
 * the splash up until SPLASH_TIME has passed since the start time, then moves the app past it
 * (StockMidlet.endSplash).
 */
public class SplashDelayTask implements Runnable {
	private static final long SPLASH_TIME = 3000;
	private StockMidlet midlet;
	private long startTime;

	public SplashDelayTask(StockMidlet midlet, long startTime) {
		this.midlet = midlet;
		this.startTime = startTime;
		Theme.loadTabIcons();
	}

	public void run() {
		// Time already spent counts: a start 1200 ms ago leaves 1800 ms of sleep, and 3000 ms or
		// more leaves none.
		long left = SPLASH_TIME - (System.currentTimeMillis() - startTime);
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
			}
		}
		midlet.endSplash();
	}
}
