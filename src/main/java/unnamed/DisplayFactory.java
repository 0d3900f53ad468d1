/*
 * Hosts the app's screens on one full-screen canvas, created once by create and published in
 * AppContext. Right after creation it shows a splash that brightens splashColor by 0x030303 on
 * each serial callback until it reaches white or 1.5 seconds pass. setCurrent draws an
 * AbstractScreen on this canvas, hiding the previous one and showing and resizing the new one. Any
 * other Screen goes to the ScreenHost as a native displayable, and a request made during the
 * splash is held until the splash ends. Key, pointer, show, hide and size events go to
 * activeScreen, and every platform callback catches Throwable and logs it through
 * Agent.doLogException.
 */
package unnamed;

import com.flurry.agent.Agent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class DisplayFactory extends Canvas implements Runnable, CommandListener, RepaintQueue {

    /**
     * Last screen passed to setCurrent, which may be a native displayable; unlike activeScreen it
     * is not cleared when a non-canvas screen is shown.
     */
    protected Screen currentScreen;

    /**
     * Singleton set by create and read by the static current, getCanvasWidth and getCanvasHeight.
     */
    private static DisplayFactory instance;

    /**
     * Set only when the current screen is an AbstractScreen drawn by this canvas; null while a
     * native displayable is current, so event forwarding then does nothing.
     */
    protected AbstractScreen activeScreen;

    protected MIDlet midlet;

    private ScreenHost displayManager;

    /**
     * Cached canvas size; 0 means not yet known, filled lazily by getCanvasWidth and
     * getCanvasHeight or by sizeChanged.
     */
    private int width;

    private int height;

    protected boolean enabled = true;

    /**
     * True from create until run ends the splash; while true, paint draws the splash and
     * setCurrent only records pendingScreen.
     */
    private boolean splashShowing;

    /**
     * Starts at 0 (black) and is raised by run one 0x030303 step per splash frame.
     */
    private int splashColor;

    /**
     * Latest screen requested during the splash; a later request overwrites an earlier one, and
     * run applies it when the splash ends.
     */
    private Screen pendingScreen;

    private long splashStart;

    /**
     * When non-null, commandAction routes commands here instead of to the active screen; a screen
     * switch made while the canvas is shown drops it.
     */
    private CommandListener2 menuHandler;

    // Fullscreen support.
    protected int initialHeight;

    /**
     * 1 after a key press and 0 after a pointer press, written by recordInput.
     */
    private int inputType = 0;

    /**
     * When set, the next key or pointer press clears it and calls notifyAll on this canvas.
     */
    private boolean waitingForInput;

    /**
     * Result of the most recent dispatch to the active screen; each key or pointer event
     * overwrites it.
     */
    protected boolean keyConsumed;

    /**
     * Screen being switched to; cleared when setCurrent finishes, but left set when the request is
     * deferred during the splash.
     */
    private Screen nextScreen;

    /**
     * Set by the first showNotify and not reset by hideNotify; setSize notifies the screen only
     * once this is true.
     */
    private boolean shown;

    /**
     * Reads the height before switching to full-screen mode, so initialHeight holds the
     * normal-mode height when the platform reports one here.
     */
    protected DisplayFactory(MIDlet midlet, ScreenHost displayManager) {
        this.midlet = midlet;
        this.displayManager = displayManager;
        this.initialHeight = super.getHeight();
        super.setFullScreenMode(true);
    }

    /**
     * Idempotent: only the first call builds the canvas, so later calls return the same instance
     * and ignore their midlet argument.
     */
    public static DisplayFactory create(MIDlet midlet) {
        if (instance == null) {
            DisplayWrapper displayManager = DisplayWrapper.create(midlet);
            instance = new DisplayFactory(midlet, displayManager);
            AppContext.midlet = midlet;
            AppContext.display = instance;
            instance.splashShowing = true;
            instance.splashStart = System.currentTimeMillis();
            // Putting the canvas on the display triggers the first paint, which starts the splash
            // loop.
            instance.displayManager.setScreen(instance);
        }
        return instance;
    }

    public int getColor(int kind) {
        return this.displayManager.getColor(kind);
    }

    public Screen getCurrent() {
        return this.currentScreen;
    }

    /**
     * The same screen is only repainted, so show and hide are not called for it again.
     */
    public void setCurrent(Screen screen) {
              nextScreen = screen;
        // During the splash nothing is switched, and the last request wins.
        if (splashShowing) {
            pendingScreen = screen;
            return;
        }

        // Check if the screen was already set.
        if (screen == currentScreen) {
            repaint();
            nextScreen = null; // Clear next screen once it has been reached.
            return;
        }

        if (screen instanceof AbstractScreen) {
            // An alert without a return screen goes back to the current screen.
            if ((screen instanceof AlertScreen) && currentScreen != screen) {
                ((AlertScreen) screen).returnScreen = (((AlertScreen) screen).returnScreen != null) ? ((AlertScreen) screen).returnScreen : instance.currentScreen;
            }

            AbstractScreen newScreen = (AbstractScreen) screen;
            // When the canvas is not visible, show and resize are left to showNotify, which runs
            // once the host displays the canvas.
            if (isShown()) {
                if (menuHandler != null) {
                    menuHandler = null;
                }
                if (newScreen != null) {
                    newScreen.show();
                }
                // A width of 0 means the size is not known yet, so the screen is not resized with
                // zeros.
                if (width != 0) {
                    screen.sizeChanged(width, height);
                }
            }

            // The new screen becomes active before the old one is hidden, so events arriving
            // meanwhile go to the new screen.
            AbstractScreen oldScreen = activeScreen;
            activeScreen = newScreen;
            currentScreen = screen;

            if (oldScreen != null) {
                oldScreen.hide();
            }

            // Clear the AppContext focus owner unless the new screen owns it or is a BaseScreen.
            if ((AppContext.focusOwner != screen) && ((!(screen instanceof BaseScreen))))
            {
                AppContext.focusOwner = null;
            }

            // If a native displayable was current, the canvas itself has to be put back on the
            // display; otherwise a repaint is enough.
            if (!isShown()) {
                displayManager.setScreen(this);
            } else {
                repaint();
            }
        } else {
            // A null screen still reaches setDisplayable, but currentScreen and activeScreen keep
            // their values.
            if (screen != null) {
                if (activeScreen != null) {
                    activeScreen.hide();
                    activeScreen = null;
                }
                currentScreen = screen;
            }
            displayManager.setDisplayable(screen);
        }
        // Clear next screen once it has been reached.
        nextScreen = null;
    }

    /**
     * True only for key code -6 when the key does not also map to an arrow game action, so a
     * device that uses -6 for a direction keeps its navigation.
     */
    public final boolean isLeftSoftKey(int key, int gameAction) {
        if (!(gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            if (key == -6) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same rule as isLeftSoftKey, applied to key code -7.
     */
    public final boolean isRightSoftKey(int key, int gameAction) {
        if (!(gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            if (key == -7) {
                return true;
            }
        }
        return false;
    }

    public final boolean isIgnoredKey(int key, int gameAction) {
        if (!(gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT || gameAction == Canvas.UP || gameAction == Canvas.DOWN)) {
            return false;
        }
        return false;
    }

    /**
     * True when either soft key check matches.
     */
    public boolean isSoftKey(int key, int gameAction) {
        if (isLeftSoftKey(key, gameAction) || isRightSoftKey(key, gameAction) || isIgnoredKey(key, gameAction)) {
            return true;
        }
        return false;
    }

    /**
     * During the splash it fills the canvas with splashColor and draws two centred lines in black;
     * otherwise the active screen paints itself.
     */
    protected void paint(Graphics g) {
        try { if (splashShowing) {
            // Display splash.
            g.setColor(splashColor);
            g.fillRect(0, 0, width, height);
            g.setColor(0);
            Font f = g.getFont();
            g.drawString("", width / 2, height / 2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("", width / 2, height / 2 + f.getHeight() + 2, Graphics.BOTTOM | Graphics.HCENTER);
            // Queues run after this paint; run either repaints, which comes back here for the next
            // fade step, or ends the splash.
            displayManager.callSerially(this);
        } else if (activeScreen != null) {
            activeScreen.paint(g);
        }
      } catch (Throwable t) { Agent.doLogException(t,2878);}
    }

    public static DisplayFactory current() {
        return instance;
    }

    /**
     * Registers this canvas as its own CommandListener so commandAction receives commands and can
     * route them to the handler.
     */
    public void setMenuHandler(CommandListener2 menuHandler) {
        this.menuHandler = menuHandler;
        super.setCommandListener(this);
    }


    /**
     * Only tells the active screen it is leaving; shown stays true and the screen stays active.
     */
    protected void hideNotify() {
        try {if (activeScreen != null) {
            activeScreen.leave();
        }
               } catch (Throwable t) { Agent.doLogException(t,3250);}
    }

    protected void showNotify() {
        try {shown = true;

        // Falls back to the current height if the constructor read 0.
        if (initialHeight == 0) {
            initialHeight = getHeight();
        }

    	setFullScreenMode(true);

        // Only the first showNotify creates the updater, so it is started once per AppContext.
        boolean shouldStartUpdates = false;

        // Start the update thread for the first screen if needed
        if (AppContext.quoteUpdater == null) {
            AppContext.quoteUpdater = new QuoteUpdater();
            shouldStartUpdates = true;
        }

        // Make sure the canvas size is cached.
        getCanvasWidth();
        getCanvasHeight();

        // Runs on every show, so a screen set while the canvas was hidden is shown and given the
        // size cached above.
        if ((activeScreen != null))
        {
            activeScreen.show();

            // If the window size has changed while the canvas was not shown, then notify
            // the visible screen about it.
            if (width != 0) {
                activeScreen.sizeChanged(width, height);
            }
        }

        // The updater starts only after the first screen has been shown and sized.
        if (shouldStartUpdates)
        {
            AppContext.quoteUpdater.start();
        }

          } catch (Throwable t) { Agent.doLogException(t,3251);}

    }

    protected void keyPressed(int code) {
        
        // Wakes a thread waiting for input before the key reaches the screen.
        try {recordInput(1);
        
        if (waitingForInput) {
            waitingForInput = false;
            // notifyAll needs this object's monitor, hence the synchronized block.
            synchronized (this) {
                notifyAll();
            }
        }

        if (activeScreen != null) {
            keyConsumed = activeScreen.dispatchKeyPressed(code);
        }
        
         } catch (Throwable t) { Agent.doLogException(t,3252);}
    }

    protected void keyRepeated(int code) {
        
        try {if (activeScreen != null) {
            keyConsumed = activeScreen.dispatchKeyRepeated(code);
        }
               } catch (Throwable t) { Agent.doLogException(t,3253);}
    }


    protected void keyReleased(int code) {
        try {if (activeScreen != null) {
            keyConsumed = activeScreen.dispatchKeyReleased(code);
        }
            } catch (Throwable t) { Agent.doLogException(t,3254);}
    }

    protected void pointerPressed(int x, int y) {
        // Same wake-up as keyPressed, with input type 0 for pointer input.
        try {recordInput(0);

        if (waitingForInput) {
            waitingForInput = false;
            synchronized (this) {
                notifyAll();
            }
        }

        if (activeScreen != null) {
            keyConsumed = activeScreen.dispatchPointerPressed(x, y);
        }
               } catch (Throwable t) { Agent.doLogException(t,3255);}
    }


    protected void pointerReleased(int x, int y) {
       
             try {if (activeScreen != null) {
                keyConsumed = activeScreen.dispatchPointerReleased(x, y);
            }
            
             } catch ( Throwable t) {
            Agent.doLogException(t, 3256);
        }
        
        
    }

    protected void pointerDragged(int x,int y) {
        try {if (activeScreen != null) {
            keyConsumed = activeScreen.dispatchPointerDragged(x, y);
        }
            } catch ( Throwable t) {
           Agent.doLogException(t, 3257);
       }
   }

    /**
     * Stores the new size and passes it on to the active screen.
     */
    public void sizeChanged(int width, int height) {
           setSize(width, height, false);
    }

    /**
     * The screen is told of the size only after the first showNotify, because showNotify passes
     * the stored size itself; the canvas is always repainted.
     */
    public void setSize(int width, int height, boolean sizeOnly) {
        this.width = width;
        this.height = height;
        if ((activeScreen != null) && shown) {
            activeScreen.sizeChanged(width, height);
            
        }
        repaint();
      }

    /**
     * Reads the platform height once and caches it. For example, if the first call finds 0 and
     * getHeight returns 320, it stores 320 and later calls return 320 until sizeChanged changes
     * it. Without an instance, a throwaway PlainCanvas is measured instead.
     */
    public static int getCanvasHeight() {
       int h;
    	if (instance != null) {
            h = instance.height;
            if (h == 0) {
            	h = instance.getHeight();
                instance.height = h;
            }
        } else {
            h = new PlainCanvas().getHeight();
        }
        return h;
    }

    /**
     * Same lazy caching as getCanvasHeight, measuring an EmptyCanvas when no instance exists.
     */
    public static int getCanvasWidth() {
       
        int w;

    	if (instance != null) {
            w = instance.width;
            if (w == 0) {
               w = instance.getWidth();
                instance.width = w;
            }
        } else {
            w = new EmptyCanvas().getWidth();
        }
        return w;
    }
    
    // Repaints the given region of the canvas.
    public void repaintRegion(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }
 
    public void repaintAll() {
        repaint();
    }

    /**
     * Lays the screen out again on its next paint, which follows at once.
     */
    public void enqueue(BaseScreen screen) {
        screen.refresh();
        repaint();
    }

    /**
     * Commands that are not Command2 are ignored. A menu handler receives the current screen with
     * each command; without a handler, only an active BaseScreen gets it.
     */
    public void commandAction(Command cmd, Displayable d) {

        try {
            if (!(cmd instanceof Command2)) {
        	return;
        }

        if (menuHandler != null) {
            menuHandler.commandAction((Command2) cmd, currentScreen);
        } else {
            // Dispatch the command to the active screen.
            if (activeScreen instanceof BaseScreen) {
                ((BaseScreen) activeScreen).executeCommand((Command2) cmd);
            }
        }
        } catch (Throwable t) { Agent.doLogException(t,2691);}
    }

    /**
     * One fade step per paint. From 0, 85 steps of 0x030303 reach 0xFFFFFF, so at 0xFCFCFC the
     * next value hits white and the splash ends without painting white; the 1500 ms check ends it
     * sooner on slow devices.
     */
    public void run() {
    
    	   try {int nextColor = splashColor + 0x030303;
    
        if (nextColor >= 0xffffff || (System.currentTimeMillis() - splashStart) > 1500) {
            splashShowing = false;

            if (pendingScreen != null) {
                // setCurrent runs after splashShowing is cleared, so the pending screen is
                // applied instead of stored again.
                setCurrent(pendingScreen);
                pendingScreen = null;
            }
        } else {
            splashColor = nextColor;
            repaint();
        }
         } catch (Throwable t) { Agent.doLogException(t,1622);}
    }

    /**
     * The next key or pointer press clears this flag and calls notifyAll on this canvas.
     */
    protected void setWaitingForInput(boolean waitingForInput) {
        this.waitingForInput = waitingForInput;
    }

    private void recordInput(int type) {
        inputType = type;
    }
}
