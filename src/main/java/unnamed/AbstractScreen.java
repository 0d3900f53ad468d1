package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens.
 * Subclasses handle low-level events, such as key-presses
 * or touch events, and may add high-level commands.
 */
public abstract class AbstractScreen implements Screen {
    private CommandListener2 listener;
    
    boolean shown;
    
    public IdentityArrayList commands;
    
    String title;
    
	protected AbstractScreen() {}

	/**
	 * Maps a key code to a game action; 0 if the display lookup throws.
	 */
	public int translateKey(int key) {
		try {
			return DisplayFactory.current().getGameAction(key);
		} catch(Exception exp) {
			return 0;
		}
	}
	
	protected void onKeyPressed(int keyCode) {}

	protected void onKeyRepeated(int keyCode) {}

	protected void onKeyReleased(int keyCode) {}

	protected void onPointerPressed(int x, int y) {}

	protected void onPointerDragged(int x, int y) {}

	protected void onPointerReleased(int x, int y) {}

	// Container event dispatch.
	protected boolean dispatchKeyPressed(int keyCode) {
		onKeyPressed(keyCode);
		return true;
	}	
	
	protected boolean dispatchKeyRepeated(int keyCode) {
		onKeyRepeated(keyCode);
		return true;
	}
	
	protected boolean dispatchKeyReleased(int keyCode) {
		onKeyReleased(keyCode);
		return true;
	}

	protected boolean dispatchPointerPressed(int x, int y) {
		onPointerPressed(x, y);
		return true;
	}	
	
	protected boolean dispatchPointerDragged(int x, int y) {
		onPointerDragged(x, y);
		return true;
	}
	
	protected boolean dispatchPointerReleased(int x, int y) {
		onPointerReleased(x, y);
		return true;
	}
	
	public void repaintArea(ClipRegion region) {
		// Delegate the draw of the region to DisplayFactory.
		DisplayFactory df = DisplayFactory.current();
		if (df != null) {
			df.repaintRegion(region.getX(), region.getY(), region.getWidth(), region.getHeight());
		}	
	}

	public final void repaint() {
		// Delegate draw to DisplayFactory.
		DisplayFactory df = DisplayFactory.current();
		if (df != null) {
			df.repaintAll();
		}
	}
	
	public final void flushRepaints() {
		// Process all pending repaints immediately.
		DisplayFactory.current().serviceRepaints();
	}
	
	// Support for screen specific renderers.
	protected abstract void paint(Graphics graphics);
	
	public void sizeChanged(int width, int height) {}
	
	public boolean isShown() {
		return shown;
	}	
	
	protected void show() {
		DisplayFactory df = DisplayFactory.current();
		// Full-screen mode only when the screen has neither commands nor a title.
		df.setFullScreenMode(commands == null && title == null);

		// Add the commands to the native UI.
		if (commands != null) {
			Object[] nativeCommands = this.commands.toArray();
			for (int i = 0; i < nativeCommands.length; i++) {
			  Command2 cmd = (Command2)nativeCommands[i];
				// The command array can have trailing null slots, so the first null ends the loop.
				if (cmd == null) {
					break;
				}
				df.addCommand(cmd);
			}
			// The listener is set only when there are commands.
			df.setMenuHandler(listener);
		}
	
		df.setTitle(title);

		shown = true;

		onShown();
	}

	protected void hide() {
		if (commands != null) {
			Object[] nativeCommands = this.commands.toArray();
			DisplayFactory df = DisplayFactory.current();
			// df.activeScreen must already point to the next screen, so commands it also shows
			// stay on the native UI.
			AbstractScreen currentScreen = df.activeScreen;
			for(int i = 0; i < nativeCommands.length; i++){
				Command2 cmd = (Command2)nativeCommands[i];
				if (cmd == null) {
					break;
				}
				// Only remove the command if the commands are not on the next screen.
				if ((currentScreen == null) || (currentScreen.commands == null) || (currentScreen.commands.contains(cmd) == false)) {
					df.removeCommand(cmd);
				}
			}		
		}
		
		shown = false;
		onHidden();		
	}

	protected void leave() {
		// Hides first, so onLeft runs after the commands are removed and shown is false.
		hide();
		onLeft();
	}

	protected void onShown() { }
	
	protected void onHidden() { }

	protected void onLeft() { }	

	public int getScreenWidth() {
		return DisplayFactory.getCanvasWidth();
	}	
	
	public int getScreenHeight() {
		// With commands, the native UI takes some height, so the display's own height is used
		// rather than the default.
		if (commands != null) {
      // Let the native UI decide the screen height
      return DisplayFactory.current().initialHeight;
		} else {
			return DisplayFactory.getCanvasHeight();
		}
	}
	
	public void setListener(CommandListener2 listener) {
		this.listener = listener;
	}
	
	public CommandListener2 getListener() {
		return listener;
	}
	
	public void addCommand(Command2 cmd) {
	  if (commands == null) {
	    commands = new IdentityArrayList(); 
	  }	
	  
	  boolean okToAdd = false;
	  // Checked before adding, so a command already present is not added twice to the native UI;
	  // the list itself can still hold duplicates.
	  if (commands.contains(cmd) == false) {
	    okToAdd = true;
	  }
	  
	  commands.add(cmd);

	  if (okToAdd && shown){
	    DisplayFactory.current().addCommand(cmd);
	  } 
	}

	public void removeCommand(Command2 cmd) {
		if (commands == null) {
			return;
		}
		commands.remove(cmd);	
		// The native command is removed only when no copy of it is left in the list.
		if (shown && commands.contains(cmd) == false){
			DisplayFactory.current().removeCommand(cmd);
		}
	}

	// Helper getters.
	public Object[] getCommands() {
		if (commands == null) {
			return null;
		}
	
		return commands.toArray();
	}

	public void setTitle(String title) {
		this.title = title;
	
		if (shown) {
			DisplayFactory.current().setTitle(title);
		}
	}
	
	public String getTitle() {
		return title;
	}

}
