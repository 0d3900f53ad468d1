/*
 * Full-screen LCDUI canvas whose paint draws nothing. Any Throwable raised while painting goes to
 * the Flurry agent's exception log with a fixed code instead of escaping.
 */
package unnamed;

import com.flurry.agent.Agent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class EmptyCanvas extends Canvas {

    EmptyCanvas() {
        // measures as the full-screen canvas of DisplayFactory
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {

        try {

        } catch (Throwable t) {
            Agent.doLogException(t, 0xb78);
        }
    }
}
