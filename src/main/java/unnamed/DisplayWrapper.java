/*
 * Implements ScreenHost over the MIDlet's Display. Both screen-switching methods pass the new
 * screen through Agent.doScreenChanged before setCurrent, while colours and serial calls go
 * straight through.
 */
package unnamed;

import com.flurry.agent.Agent;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Instrumented wrapper for the base {@link Display}.
 */
public class DisplayWrapper implements ScreenHost {
	Display display;

	protected DisplayWrapper(MIDlet midlet) {
		display = Display.getDisplay(midlet);
	}

	public void callSerially(Runnable runnable) {
		display.callSerially(runnable);
	}

	public int getColor(int kind) {
		return display.getColor(kind);
	}

	public void setScreen(DisplayFactory canvas) {

		display.setCurrent(Agent.doScreenChanged(canvas));
	}

	public void setDisplayable(Screen screen) {
		// The cast throws ClassCastException for a Screen that is not a Displayable.
		display.setCurrent(Agent.doScreenChanged((Displayable) screen));
	}

	public static DisplayWrapper create(MIDlet midlet) {
		return new DisplayWrapper(midlet);
	}
}
