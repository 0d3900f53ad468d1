/*
 * Drives periodic updates for the screen held in AppContext.currentScreen and for any
 * TickListeners registered through the static addTask and removeTask. The screen and the listeners
 * add dirty areas to one shared ClipRegion, which becomes a single repaint request. If the screen
 * has seen no activity for three minutes, the loop backs off to one-second sleeps and later blocks
 * on the DisplayFactory monitor until it is notified. flushPending lets the loop drop a screen
 * that is no longer displayed and then shut the context down. A Throwable that is not an Exception
 * leaves the loop, is logged, and ends the thread.
 */
package unnamed;

import com.flurry.agent.Agent;

/**
 * Tick loop: about every 50 ms it ticks the current screen and the registered listeners, then
 * repaints the merged clip.
 */
public class QuoteUpdater extends Thread {
	/**
	 * Read on every pass: while a screen is shown it clears AppContext.currentScreen once that
	 * screen stops being current, and with no shown screen it triggers one shutdown and is then
	 * reset.
	 */
	protected static boolean flushPending;
	/**
	 * Created by the first addTask and null until then; addTask skips a listener already present.
	 */
	private static IdentityArrayList taskQueue;
	long lastOverrun = -1;
	public void run() {
		try {
			long slice = 50;
			long elapsed = 0;
			long now = 0;
			int idleCount = 0;
			Object[] tasks;
			Object task;
			BaseScreen screen;
			ClipRegion clip = new ClipRegion(); // clip may be modifed by the view behavior
			
			for (;;) {
				try {
					screen = AppContext.currentScreen;
					if (screen != null && screen.isShown()) {
							now = System.currentTimeMillis();
							// 180000 ms is three minutes since the screen's last activity; an
							// older screen is not ticked and the loop takes the idle path.
							if (now - screen.lastActivity < 180000) {
								screen.onTick(now, clip);
								
								if (taskQueue != null) {
									tasks = taskQueue.toArray();
									for (int i=0; i< tasks.length; i++) {
										task = tasks[i];
										// A null slot ends the walk, so any listeners after it are
										// not ticked on this pass.
										if (task == null) {
											break;
										}
										((TickListener) task).onTick(now, clip);
									}
								}
								
								if (clip.hasRegion()) {
									screen.requestRepaint(
										clip.getX(), 
										clip.getY(), 
										clip.getWidth() + 1, 
										clip.getHeight() + 1
									);
									// The clip is reset before flushRepaints, so the next pass
									// collects from an empty region.
									clip.reset();
									screen.flushRepaints();
								}
								
								elapsed = System.currentTimeMillis() - now;
								// Sleeps for what is left of the 50 ms slot, so a 30 ms tick
								// sleeps 20 ms; a tick of 50 ms or more stores Integer.MIN_VALUE
								// as a marker, which the sleep step below turns into a 10 ms
								// pause.
								slice = elapsed < 50 ? 50 - elapsed : Integer.MIN_VALUE;
							} else {
								// The first idle pass switches to 1000 ms sleeps and zeroes the
								// count; the 21st idle pass after it blocks on the display, and a
								// null display just keeps sleeping.
								if (slice != 1000) {
									slice = 1000;
									idleCount = 0;									
								} else if (++idleCount > 20) {
									idleCount = 0;
									DisplayFactory display = DisplayFactory.current();
									if (display != null) {
										synchronized (display) {
											display.setWaitingForInput(true);
											// wait() requires holding the display's lock; continue
											// skips the sleep so the screen is rechecked as soon
											// as the thread is woken.
											display.wait();
											continue;
										}
									}
								}
							}
							if (flushPending) {
								// Dropping the screen sends the next pass down the no-screen
								// branch, where the still-set flag triggers the shutdown.
								if (AppContext.display.getCurrent() != screen) {
									AppContext.currentScreen = null;
								}
							}
							if (slice == Integer.MIN_VALUE) {
								Thread.sleep(10);
							} else {
								Thread.sleep(slice);
							}
							this.lastOverrun = System.currentTimeMillis() - now - 50;
					} else {
						// A pending flush with no active screen shuts the app context down once.
						if (flushPending) {
							AppContext.shutdown();
							flushPending = false;
						}
						slice = 1000;
						Thread.sleep(slice);
					}		
				} catch (InterruptedException e) { 

				} catch (Exception e) {
					// A tick that throws still waits a slice, so the loop does not spin.
					try {
						Thread.sleep(50);
					} catch (InterruptedException ie) {
					}
				}
			}
		} catch (Throwable e) {
			Agent.doLogException(e, 2887);
		}	
	}	

	public static void addTask(TickListener task) {
		if (taskQueue == null) {
			taskQueue = new IdentityArrayList();
		} 
		if (!taskQueue.contains(task))  {
			taskQueue.add(task);
		}
	}
	
	public static void removeTask(TickListener task) {
		if (taskQueue != null) {
			taskQueue.remove(task);
		}
	}	
}
