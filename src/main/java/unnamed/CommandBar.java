package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * The soft-key bar at the bottom of a screen. The back, cancel or exit command with the lowest
 * priority number takes the right soft key; a single other command takes the left one, several
 * are gathered in a menu that the left key ("Options") opens above the bar, in the order they
 * were added. While the menu is open UP and DOWN move through it, the left key or FIRE runs the
 * focused entry and the right key closes it. Commands run through the screen's dispatchCommand,
 * which closes the menu.
 */
public class CommandBar extends Item {
	/**
	 * Never added to the commands. runSoftKey recognises it by identity and opens the menu instead
	 * of dispatching it.
	 */
	private static final Command2 OPTIONS_COMMAND = new Command2("Options", Command.SCREEN, 0);

	/** True while the menu is open. */
	boolean open;
	boolean swallowRelease;
	/** True while the menu takes the input, so that the bar's own content takes none. */
	boolean inactive;
	int barHeight;
	/** x from which a tap on the bar counts for the right soft key. */
	int limit;
	SubMenuItem leftCommand;
	SubMenuItem rightCommand;
	/** The menu. */
	Scroller scroller;
	private Command2 leftAction;
	private Command2 rightAction;
	private StyleSet entryStyle;
	private int pressedKey;

	public CommandBar(BaseScreen screen, StyleSet style) {
		super(null, 0, 0, style);
		owner = screen;
		scroller = new Scroller(null, true, Alignment.MENU_STYLE, -1);
		scroller.parent = this;
		scroller.allowCycling = false;
	}

	/**
	 * Height of the bar for a screen of width x height, 0 without commands.
	 */
	public int preferredHeight(int width, int height) {
		// With no commands and the menu closed, the bar takes no room and drops its labels, so
		// none are painted from an earlier layout.
		if (getCommandCount() == 0 && !open) {
			leftCommand = null;
			rightCommand = null;
			this.width = 0;
			this.height = 0;
			layoutValid = false;
			return 0;
		}
		return measure(width, width, height);
	}

	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
		rightAction = null;
		Command2 single = null;
		int others = 0;
		Object[] all = getCommands();
		for (int i = 0; i < all.length; i++) {
			Command2 command = (Command2) all[i];
			int type = command.getCommandType();
			// Of the back, cancel and exit commands, the lowest priority number wins. On a tie the
			// one added first stays, because the comparison is strict.
			if ((type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
					&& (rightAction == null || command.getPriority() < rightAction.getPriority())) {
				rightAction = command;
			}
		}
		// Every command but the right one counts toward the left key. Example: Back, Save and
		// Delete put Back on the right and Options on the left.
		for (int i = 0; i < all.length; i++) {
			if (all[i] != rightAction) {
				single = (Command2) all[i];
				others++;
			}
		}
		leftAction = others == 0 ? null : (others == 1 ? single : OPTIONS_COMMAND);
		// While the menu is open the labels switch to select and cancel. label() keeps the
		// existing item when its command is unchanged.
		leftCommand = label(leftCommand, open ? ListScreen.SELECT_COMMAND : leftAction);
		rightCommand = label(rightCommand, open ? AppContext.CANCEL_COMMAND : rightAction);
		// Each label is measured in half the width. Taps left of limit belong to the left key, the
		// rest to the right key.
		int half = availWidth / 2;
		barHeight = 0;
		if (leftCommand != null) {
			barHeight = leftCommand.measure(half, half, availHeight);
		}
		if (rightCommand != null) {
			barHeight = Math.max(barHeight, rightCommand.measure(half, half, availHeight));
		}
		contentWidth = availWidth;
		contentHeight = barHeight;
		limit = half;
		if (open) {
			// The menu gets only the height left above the bar.
			layoutMenu(availWidth, availWidth, availHeight - barHeight);
		}
	}

	private SubMenuItem label(SubMenuItem current, Command2 command) {
		if (command == null) {
			return null;
		}
		if (current != null && current.command == command) {
			return current;
		}
		return new SubMenuItem(command, this, style);
	}

	/**
	 * Places the open menu above the bar, at most maxHeight high.
	 */
	protected void layoutMenu(int width, int maxWidth, int maxHeight) {
		scroller.setVisibleHeight(-1);
		// The measured height is capped at maxHeight before it becomes the visible height.
		int menuHeight = scroller.measure(maxWidth, maxWidth, maxHeight);
		if (menuHeight > maxHeight) {
			menuHeight = maxHeight;
		}
		scroller.setVisibleHeight(menuHeight);
		scroller.itemX = 0;
		// paintContent adds this to the content y, so the menu's bottom edge meets the top edge of
		// the bar.
		scroller.itemY = -menuHeight - contentY;
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
		if (leftCommand != null) {
			leftCommand.paint(x, y + (barHeight - leftCommand.height) / 2, x, x + leftCommand.width, g);
		}
		if (rightCommand != null) {
			// The right label is aligned to the right bound, whatever its width.
			int rightX = rightBorder - rightCommand.width;
			rightCommand.paint(rightX, y + (barHeight - rightCommand.height) / 2, rightX, rightBorder, g);
		}
		if (open) {
			int menuX = x + scroller.itemX;
			int menuY = y + scroller.itemY;
			// The clip is saved and restored so that the menu's clip does not limit anything
			// painted after the bar.
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			g.clipRect(menuX, menuY, scroller.width, scroller.pageSize);
			scroller.paint(menuX, menuY, menuX, menuX + scroller.width, g);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public void registerCommand(Command2 command, StyleSet style) {
		addCommand(command);
		// Each call replaces the entry style. The menu uses the style of the latest call for all
		// its entries.
		entryStyle = style;
		layoutValid = false;
	}

	public void removeCommand(Command2 command) {
		super.removeCommand(command);
		layoutValid = false;
	}

	public boolean hasCommand(Command2 command) {
		return commands != null && commands.contains(command);
	}

	public int getCommandCount() {
		return commands == null ? 0 : commands.size();
	}

	public Object[] getCommands() {
		return commands == null ? new Object[0] : commands.toArray();
	}

	public StyleSet getDefaultStyle() {
		return style;
	}

	/**
	 * Opens the menu with every command but the right soft key's, or closes it.
	 */
	public void setCommandActive(boolean active) {
		// Entries are rebuilt on every opening, so commands added while the menu was closed
		// appear. A second call with true while open rebuilds nothing.
		if (active && !open) {
			scroller.clear();
			Object[] all = getCommands();
			for (int i = 0; i < all.length; i++) {
				if (all[i] != rightAction) {
					scroller.add(new SubMenuItem((Command2) all[i], this, entryStyle));
				}
			}
			scroller.attach();
		} else if (!active && open) {
			scroller.detach();
		}
		open = active;
		inactive = active;
		// A pending press is forgotten, so its release cannot act on the new state.
		pressedKey = 0;
		layoutValid = false;
		requestRepaint();
	}

	private boolean isLeftKey(int keyCode, int gameAction) {
		DisplayFactory display = DisplayFactory.current();
		return display != null && display.isLeftSoftKey(keyCode, gameAction);
	}

	private boolean isRightKey(int keyCode, int gameAction) {
		DisplayFactory display = DisplayFactory.current();
		return display != null && display.isRightSoftKey(keyCode, gameAction);
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		boolean left = isLeftKey(keyCode, gameAction);
		boolean right = isRightKey(keyCode, gameAction);
		if (open) {
			if (left) {
				// While the menu is open the left soft key acts as FIRE on the focused entry. The
				// right key acts only on release.
				scroller.handleKeyPressed(0, Canvas.FIRE);
			} else if (!right) {
				scroller.handleKeyPressed(keyCode, gameAction);
			}
			// The key is recorded even when nothing moves, so its release is handled here. A
			// release whose press started elsewhere is ignored.
			pressedKey = keyCode;
			return true;
		}
		if ((left && leftAction != null) || (right && rightAction != null)) {
			pressedKey = keyCode;
			return true;
		}
		return false;
	}

	protected boolean handleKeyRepeated(int keyCode, int gameAction) {
		if (open) {
			scroller.handleKeyRepeated(keyCode, gameAction);
		}
		return open;
	}

	protected boolean handleKeyReleased(int keyCode, int gameAction) {
		boolean left = isLeftKey(keyCode, gameAction);
		boolean right = isRightKey(keyCode, gameAction);
		// A release without a matching press here is swallowed only while the menu is open.
		if (keyCode != pressedKey) {
			return open;
		}
		pressedKey = 0;
		if (open) {
			if (left) {
				scroller.handleKeyReleased(0, Canvas.FIRE);
			} else if (right) {
				setCommandActive(false);
			} else {
				scroller.handleKeyReleased(keyCode, gameAction);
			}
			return true;
		}
		// Soft keys act on release, not on press.
		return runSoftKey(left, right);
	}

	private boolean runSoftKey(boolean left, boolean right) {
		if (left && leftAction == OPTIONS_COMMAND) {
			setCommandActive(true);
		} else if (left && leftAction != null) {
			owner.dispatchCommand(leftAction);
		} else if (right && rightAction != null) {
			owner.dispatchCommand(rightAction);
		} else {
			return false;
		}
		return true;
	}

	protected boolean handlePointerPressed(int x, int y) {
		if (open) {
			// Negative y lies above the bar, where the menu is. Presses on the bar itself are
			// taken but act only on release.
			if (y < 0) {
				scroller.handlePointerPressed(x - contentX - scroller.itemX, y - contentY - scroller.itemY);
			}
			return true;
		}
		// A press on the bar counts only on a half that has a command.
		return y >= 0 && y < height && (x < limit ? leftAction : rightAction) != null;
	}

	/**
	 * The end of a tap: runs the menu entry or soft key under the pointer.
	 */
	protected boolean handlePointerReleased(int x, int y) {
		if (open) {
			Item entry = scroller.focusedItem;
			// The release position is shifted into the menu's scrolled content and tested against
			// the focused entry.
			boolean onMenu = y < 0 && scroller.hitTest(x - contentX - scroller.itemX - scroller.contentX,
					y - contentY - scroller.itemY - scroller.contentY - scroller.scrollPosition, entry);
			// A release on the left half of the bar runs the focused entry, as Select does. Any
			// other release closes the menu.
			if (entry != null && (onMenu || (y >= 0 && x < limit))) {
				owner.dispatchCommand(((SubMenuItem) entry).command);
			} else {
				setCommandActive(false);
			}
			return true;
		}
		if (y < 0 || y >= height) {
			return false;
		}
		return runSoftKey(x < limit, x >= limit);
	}

	protected boolean hitTest(int x, int y, ClipRegion clip) {
		if (open) {
			// While the menu is open the bar claims every drag, whether or not it falls on the
			// menu.
			scroller.hitTest(x - contentX - scroller.itemX, y - contentY - scroller.itemY, clip);
		}
		return open;
	}

	public void onTick(long now, ClipRegion clip) {
		// Only the open menu receives ticks.
		if (open) {
			scroller.onTick(now, clip);
		}
	}
}
