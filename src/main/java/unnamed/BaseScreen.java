/*
 * Lays out a screen made of an optional header, an optional footer, a scrolling body with its
 * scroll bar, an optional extra item and a command bar, then routes pointer and key input to those
 * parts and paints them. layout derives heights from the style's padding and the command bar's
 * preferred height. layoutContent places header, footer and body, measuring the scroller with or
 * without room for the scroll bar, and updateBounds derives the content rectangle that the
 * background and border fill. While an input event is dispatched, inKeyEvent turns repaint
 * requests into the dirty flag, and the dispatcher repaints once at the end. onShown attaches the
 * parts and, for a nested screen, finds the screen beneath it, which paint draws first; one lock
 * object serialises key press and release handling, the layout done in sizeChanged, tick
 * processing and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply the default title and may return items from getItems, which onShown attaches
 * and onHidden detaches; further behaviour is changed through protected hooks such as
 * onLayoutBody, isCustomPointer and isTransparent.
 */
public abstract class BaseScreen extends AbstractScreen implements TickListener {
    /**
     * Used by layout as the title only when no style is set.
     */
    protected abstract String getDefaultTitle();

    /**
     * Every element gets its owner set and is attached in onShown and detached in onHidden, so the
     * array must hold no null entries; the default empty array means no extra items.
     */
    protected Item[] getItems() {
        return new Item[0];
    }

    /**
     * Its itemX is set in layoutContent and replaced at paint time by paintScrollBar, which also
     * aligns its top with the scroller.
     */
    protected final ScrollBar scrollBar = new ScrollBar(AppContext.SCROLLBAR_STYLE);
	
	/**
	 * Read from style key 386 in the constructor. When true, the command bar is a
	 * ScrollingCommandBar installed as the header, it reserves no bottom height, and it is drawn
	 * by paintCommandBar rather than paintHeaderFooter.
	 */
	boolean nativeBar; 
	protected Overlay background;
	protected Widget border;
	protected Scroller scroller;
	protected Item headerItem;
	private Item footerItem;
	private Item extraItem;
	/**
	 * Screen height minus the command bar's height; layoutContent receives it as the height of the
	 * area to lay out, and the command bar sits at this y position.
	 */
	protected int usableHeight;
	/**
	 * Height reserved for the command bar at the bottom; 0 with the native bar, and reset to 0
	 * when removing recorded commands leaves the bar empty.
	 */
	protected int bottomHeight; 
	protected int fullHeight;
	protected int extraHeight;
    protected int footerHeight;
    protected int headerHeight;
    protected int width;
	protected int height;
    private int leftInset;
    private int rightInset;
    private int topInset;
    protected int bodyX;
    protected int bodyY;
    protected int bodyWidth;
    protected int bodyHeight;
    private int bottomInset;
    /**
     * Reused by every drag event and reset at its start, so no region object is allocated per
     * drag.
     */
    protected final ClipRegion dragRegion = new ClipRegion();
    /**
     * Set by refresh and by setTitle while the screen is hidden; the next paint reruns
     * layoutContent once and clears it.
     */
    protected boolean layoutDirty;
    /**
     * Set by requestRepaint while an input event is being dispatched; each dispatcher checks it,
     * clears it and repaints once.
     */
    protected boolean dirty;
    private boolean focusable = true;
    protected boolean nested;
    private boolean headerOnTop;
    private boolean keepTop;
    private StyleSet titleStyle;
    protected StyleSet style;
    protected String titleText;
    protected long lastActivity;
    protected RepaintQueue repaintQueue;

    /**
     * Assigned as the constructor's last step; sizeChanged returns early while it is still null,
     * so a sizeChanged call that arrives before the constructor finishes does no layout.
     */
    private final Object lock;
	private CommandRelay commandHandler;
    private final CommandBar commandBar;
    /**
     * The BACK, CANCEL or EXIT command with the smallest priority value; showCommandMenu runs it
     * in preference to any other command.
     */
    private Command2 secondaryCommand;
    boolean laidOut;
    private AbstractScreen parentDisplay;
    private SelectionListener layoutListener;
    /**
     * Keeps requestLayout from enqueueing this screen more than once; dispatchPointerPressed and
     * dispatchKeyPressed clear it in their finally blocks.
     */
    private boolean repaintPending;
    Item focusedItem;
    /**
     * Bit masks indexed by the translated game action: a press sets the bit in pressedKeys and
     * clears it in releasedKeys, a release sets it in releasedKeys.
     */
    private int pressedKeys;
    private int releasedKeys;
    private CommandListener2 commandListener;
    protected ItemListener itemListener;
	protected boolean inKeyEvent;
	private boolean closed;
    
    protected int contentX;
    protected int contentY;
    protected int contentWidth;
    protected int contentHeight;
    /**
     * Commands added by setCommandList that were not already on the command bar, so clearCommands
     * and removeItemCommands remove only those.
     */
    private IdentityArrayList selectedCommands;
    /**
     * The OK command with the smallest priority value; releasing the select key runs it through
     * dispatchCommand.
     */
    private Command2 okCommand;
    protected Overlay overlayPainter;
    
    /**
     * Alignment flags decoded from style.flags in setStyle; only one flag of each centred and edge
     * pair can be true.
     */
    private boolean hCentered;
    private boolean hRight;
    private boolean vCentered;
    private boolean vBottom;
    
    /**
     * autoFit shrinks the background to the scroller's measured width and stretched shrinks it to
     * the scroller's height; both are applied in layoutContent and updateBounds.
     */
    private boolean autoFit;
    private boolean stretched;
    
    protected boolean frozen = false;
    /**
     * Time of the latest tick; stays -1 until onTick runs after the first layout.
     */
    protected long eventTime = -1L;
    
    
    /**
     * Derives the content rectangle, which paintBackground fills and frames, from insets and
     * border widths, and positions the scroller inside the body computed by layoutContent.
     * Example: width 240, left and right insets 4, border left and right 2 give contentX 6 and
     * contentWidth 240 - 6 - 2 - 4 = 228. With stretched or autoFit the rectangle then shrinks to
     * hug the scroller, so the background covers only the content.
     */
    protected void updateBounds(Scroller scroller) {
    	int leftBorder = 0;
    	int topBorder = 0;
    	int rightBorder = 0;
    	int bottomBorder = 0;
    	Widget border2 = this.border;
		if (border2 != null) {
    		leftBorder = border2.left;
    		topBorder = border2.top;
    		rightBorder = border2.right;
    		bottomBorder = border2.bottom;
    	}
		contentX = leftInset + leftBorder;
		contentY = topInset + topBorder;
		contentWidth = width - contentX - rightBorder - rightInset;
		contentHeight = height - contentY - bottomBorder - bottomInset;
		// keepTop and stretched both remove the command bar height less one pixel, so the
		// rectangle reaches one pixel into the bar's area.
		if (keepTop) {
			contentHeight -= bottomHeight - 1;
		} else
    	if (stretched) {
    		contentHeight -= bottomHeight - 1;
    	}
		if (headerOnTop) {
			contentY += headerHeight;
			contentHeight -= headerHeight;
		}
		
		int bodyX2 = bodyX;
		int bodyY2 = bodyY;
		int bodyWidth2 = bodyWidth;
		int bodyHeight2 = bodyHeight;
		// The scroller starts at the body's origin and is moved only when it is smaller than the
		// body.
		if (scroller != null) {
			scroller.itemX = bodyX2;
			scroller.itemY = bodyY2;
			scroller.setVisibleHeight(bodyHeight2);
			int itemHeight = scroller.height;
			int itemWidth = scroller.width;
			// Example: bodyHeight 300 and scroller height 200 with vCentered put itemY at bodyY +
			// 50; if stretched, contentY also moves down 50 and contentHeight shrinks by 100, so
			// the background matches the content.
			if (itemHeight < bodyHeight2) {
				if (vCentered) {
					scroller.itemY = bodyY2 + (bodyHeight2 - itemHeight)/2;
					if (stretched) {
						contentY += (bodyHeight2 - itemHeight)/2;
					}
				}
				else
				if (vBottom) {
					scroller.itemY = bodyY2 + (bodyHeight2 - itemHeight);
					if (stretched) {
						contentY += bodyHeight2 - itemHeight;
					}
				}
				if (stretched) {
					contentHeight -= bodyHeight2 - itemHeight;
				}
			}
			// Content taller than the body shows a scroll bar, so its width is taken out before
			// horizontal alignment.
			if (itemHeight > bodyHeight2) {
				bodyWidth2 -= getScrollBarWidth();
			}
			// Example: bodyWidth2 240, scroller width 200, pad 0 and hCentered give itemX = bodyX
			// + 20; with autoFit contentX moves by 20 and contentWidth shrinks by 40.
			if (itemWidth < bodyWidth2) {
				int pad = 0;
				if (autoFit && style != null) {
					pad = style.getBorderTop(bodyWidth2) + style.getBorderRight(bodyWidth2);
				}
				if (hCentered) {
					scroller.itemX = bodyX2 + (bodyWidth2 - itemWidth)/2;
					if (autoFit) {
						contentX += (bodyWidth2 - itemWidth - pad)/2;
					}
				}
				else
				if (hRight) {
					scroller.itemX = bodyX2 + (bodyWidth2 - itemWidth);
					if (autoFit) {
						contentX += bodyWidth2 - itemWidth - pad;
					}
				}
				if (autoFit) {
					contentWidth -= bodyWidth2 - itemWidth - pad;
				}
			} else {
				scroller.itemX = bodyX2;
			}
		}
	}
    
    /**
     * Runs the secondary command if one is registered; otherwise counts the command array's
     * entries up to the first null and runs the command only when there is exactly one. The
     * returned flag stays false whichever branch runs.
     */
    protected boolean showCommandMenu(int x, int y) {
    	boolean consume = false;
		if (secondaryCommand != null) {
			executeCommand(secondaryCommand);
		} else {
			Object[] commands = getCommands();
			if (commands != null) {
				int count = 0;
				for (int i=0; i<commands.length; ++i) {
					if (commands[i] == null) {
						break;
					}
					++count;
				}
				// a single command is run directly
				if (count == 1) {
					executeCommand((Command2)commands[0]);
				}
			}
		}
		return consume;
	}
    
    /**
     * Coordinates are translated to the scroller's own origin before it handles them.
     */
    protected boolean scrollerPointerPressed(int x, int y) {
    	boolean consume = false;
    	if (scroller != null) {
			consume = scroller.handlePointerPressed(x - scroller.itemX, y - scroller.itemY);
		}
    	return consume;
    }
    
    /**
     * Gives the release to the scroller first; if it declines and the screen is nested, a release
     * outside the scroller's rectangle, or outside the inset area when there is no scroller, calls
     * showCommandMenu. The bounds tests use <= and >=, so a release exactly on an edge counts as
     * outside.
     */
    protected boolean bodyPointerReleased(int x, int y) {
    	boolean consume = false;
    	Scroller scroller = this.scroller;
		if (scroller != null) {
			consume = scroller.handlePointerReleased(x - scroller.itemX, y - scroller.itemY);
		}
		if (!consume) {
			if (this.nested) {
	    		int pointerX = x;
				int pointerY = y;
				// a touch outside the body of a nested screen triggers its command
				if (scroller != null) {
					int sX = scroller.itemX;
					// The top edge is raised by the header height, so a release on the header area
					// above the body does not count as outside.
					int sY = scroller.itemY - headerHeight;
					int sRight = sX + scroller.width;
					int sBottom = sY + Math.min(bodyY + bodyHeight, scroller.height);
					if (pointerX <= sX || pointerY <= sY || pointerX >= sRight || pointerY >= sBottom) {
						showCommandMenu(x, y);
					}
				} else
				if (pointerX <= leftInset || pointerY <= topInset || pointerX >= (width - rightInset) || pointerY >= (usableHeight - bottomInset))  {
					showCommandMenu(x, y);
				}
	    	}
		}
		return consume;
    }
    
    /**
     * A missing value yields false.
     */
    boolean readNativeFlag(StyleSet style) {
    	Boolean value = style.getBoolean(386);
		if (value != null) {
			return value.booleanValue();
		}
		return false;
	}
    
    /**
     * The order matters: nativeBar must be read from the style before the command bar is chosen,
     * and setTitle must run after commandBar exists because with the native bar it forwards the
     * title to it. With the native bar, setHeaderItem(commandBar) stores the bar itself as the
     * header, since setHeaderItem only forwards items other than the bar.
     */
    public BaseScreen(String title, StyleSet style, boolean scrollable) {
    	scrollBar.owner = this;
    	if (scrollable) {
    		scroller = new Scroller(true);
    		scroller.setLayout(new WrappingLayout());
        	scroller.owner = this;
        	scroller.menuEnabled = true;
    	}
    	this.style = style;
    	if (style != null) {
    		nativeBar = readNativeFlag(this.style);
    	}
		commandHandler = new CommandRelay(this);
		if (nativeBar) {
			commandBar = new ScrollingCommandBar(this, AppContext.BAR_STYLE);
			setHeaderItem(commandBar);
		} else {
			commandBar = new CommandBar(this, AppContext.BAR_STYLE);
		}
		setTitle(title);
		lock = new Object();
	}
    
    /**
     * Marks the layout stale; the work is done by the next paint.
     */
    public void refresh() {
    	layoutDirty = true;
    }

    /**
     * During input dispatch only dirty is set, so the dispatcher issues one repaint after all
     * parts handled the event; otherwise the whole display is repainted at once when a display
     * exists.
     */
    public void requestRepaint() {
    	if (inKeyEvent) {
    		dirty = true;
    		return;
    	}
    	DisplayFactory display = DisplayFactory.current();
    	if (display != null) {
    		display.repaintAll();
    	}
    }

    /**
     * During input dispatch the region request is dropped without setting dirty; it is then
     * covered only if the dispatcher repaints for another reason.
     */
    public void requestRepaint(int x, int y, int width, int height) {
    	if (inKeyEvent) {
    		return;
    	}
    	DisplayFactory display = DisplayFactory.current();
    	if (display != null) {
    		display.repaintRegion(x, y, width, height);
    	}
    }

    /**
     * Places header, footer and body inside the given area after removing border and insets,
     * measures the scroller with or without room for the scroll bar, lets the body absorb a change
     * in command bar height, positions the extra item and finally calls updateBounds. Header and
     * footer are stacked in that order above the body. Subclasses can change the body through
     * onLayoutBody, whose changes to bodyWidth and bodyHeight are read back afterwards.
     */
    protected void layoutContent(int contentX, int contentY, int fullWidth, int fullHeight) {
    	// A zero or negative area leaves every position unchanged.
    	if (fullWidth < 1 || fullHeight < 1) {
    		return;
    	}
    	int borderLeft = 0;
    	int borderRight = 0;
    	int borderTop = 0;
    	int borderBottom = 0;
    	Widget border2 = this.border;
		if (border2 != null) {
    		borderLeft = border2.left;
    		borderRight = border2.right;
    		borderTop = border2.top;
    		borderBottom = border2.bottom;
    	}
    	contentX += borderLeft;
		contentY += borderTop;
		fullWidth -= (borderLeft + borderRight);
		fullHeight -= (borderTop + borderBottom);
		
		int itemX = contentX + (this.leftInset);		
		int itemWidth = fullWidth - (this.leftInset + this.rightInset);		
		int itemY = contentY + (this.topInset);		
		int itemHeight = fullHeight - (this.topInset + this.bottomInset);
		Scroller scroller = this.scroller;
		int overlayWidth = itemWidth;
		// With autoFit the scroller is measured first, so header, footer and extra item are
		// measured against the content's width plus padding instead of the full width.
		if (scroller != null && autoFit) {
			scroller.measure(itemWidth, itemWidth, itemHeight);
			itemWidth = scroller.contentWidth;
			itemWidth += scroller.paddingLeft;
			itemWidth += scroller.paddingRight;
		}
		
		boolean hasHeader=true;
		if (headerItem != null) {
			headerHeight = headerItem.measure(itemWidth, itemWidth, itemHeight);
			headerItem.itemX = itemX;
			headerItem.itemY = itemY;
			int measuredWidth = headerItem.width;
			// Without autoFit the header's own alignment applies; with autoFit the screen's
			// alignment flags decide, so header and content line up.
			if (measuredWidth < overlayWidth) {
				if ((headerItem.isHRight() && !autoFit) || (autoFit && hRight)) {
					headerItem.itemX += overlayWidth - measuredWidth;
				} else
				if ((headerItem.isHCentered() && !autoFit) || (autoFit && hCentered)) {
					headerItem.itemX += (overlayWidth - measuredWidth)/2;
				}
			}
		}

		if (hasHeader && headerOnTop) {
			this.contentY += headerHeight;
			this.contentHeight -= headerHeight;
		}
			
		boolean hasFooter=true;
		if (footerItem != null) {
			footerItem.itemX = itemX;
			// The footer sits directly under the header, above the body.
			footerItem.itemY = itemY + headerHeight;
			footerHeight = footerItem.measure(itemWidth, itemWidth, itemHeight);
			int measuredWidth = footerItem.width;
			if (measuredWidth < overlayWidth) {
				if (footerItem.isHRight()) {
					footerItem.itemX += overlayWidth - measuredWidth;
				} else
				if (footerItem.isHCentered()) {
					footerItem.itemX += (overlayWidth - measuredWidth)/2;
				}
			}
		}
		
		// Example: header 30 and footer 20 give bodyOffsetY 50, so the body starts 50 pixels lower
		// and is 50 pixels shorter.
		int bodyOffsetY = 0;
		if (hasHeader) {
			bodyOffsetY += headerHeight;
		} else {
			itemHeight -= headerHeight;
		}
		if (hasFooter) {
			bodyOffsetY += footerHeight;
		} else {
			itemHeight -= footerHeight;
		}
		itemY += bodyOffsetY;
		itemHeight -= bodyOffsetY;

		bodyX = itemX;
		bodyY = itemY;
		bodyWidth = overlayWidth;
		bodyHeight = itemHeight;
    	// The hook may change bodyWidth and bodyHeight, so the next lines read them back instead
    	// of using the local values.
    	onLayoutBody(itemX, itemY, overlayWidth, itemHeight, scroller);
    	itemHeight = this.bodyHeight;
    	int visibleWidth = this.bodyWidth;
    	int commandBarHeight = bottomHeight;
    	if (scroller != null) {
    		scrollBar.trackLength = itemHeight;
    		int barWidth = scrollBar.layoutBar(itemWidth, itemWidth, itemHeight);
    		// When scrollBar is selected, no width is kept back for the bar. getScrollBarWidth
    		// reports 0 in the same case.
    		if (scrollBar.selected) {
    			barWidth = 0;
    		}
    		// leave room for the scroll bar only when the content overflows
    		if (scroller.height > itemHeight) {
    			int realWidth = visibleWidth - barWidth;
    			int measuredHeight = scroller.measure(realWidth, realWidth, itemHeight);
    			if (measuredHeight <= itemHeight && barWidth != 0) {
					scroller.measure(visibleWidth, visibleWidth, itemHeight);
				}
    		} else {
    			int measuredHeight = scroller.measure(visibleWidth, visibleWidth, itemHeight);
    			if (measuredHeight > itemHeight && barWidth != 0) {
    				int realWidth = visibleWidth - barWidth;
        			scroller.measure(realWidth, realWidth, itemHeight);
				}
    		}
    		// A scroller that fits deactivates the bar; paintScrollBar also skips drawing it then.
    		if (scroller.height <= itemHeight) {
    			scrollBar.active = false;
    		}
    	}

		// Provisional position at the right of the item column; paintScrollBar recomputes it
		// before drawing.
		scrollBar.itemX = itemX + itemWidth;
		int prefHeight = commandBar.preferredHeight(width, height);
		// bottomHeight was captured at entry; if the bar now wants another height the body absorbs
		// the difference, e.g. 40 before and 30 now makes the body 10 pixels taller, and the
		// scroller is measured again. The native bar takes no bottom space, so it is skipped.
		if (prefHeight != commandBarHeight && !nativeBar) {
			itemHeight += commandBarHeight - prefHeight;
			bodyHeight = itemHeight;
			if (scroller != null) {
				scroller.measure(visibleWidth, visibleWidth, itemHeight);
			}
		}
		
		Item extraItem = this.extraItem;
		if (extraItem != null) {
			extraHeight = extraItem.measure(itemWidth, itemWidth, itemHeight);
			extraItem.itemX = itemX;
			int measuredWidth = extraItem.width;
			if (measuredWidth < visibleWidth) {
				if (extraItem.isHRight()) {
					extraItem.itemX += visibleWidth - measuredWidth;
				} else
				if (extraItem.isHCentered()) {
					extraItem.itemX += (visibleWidth - measuredWidth)/2;
				}
			}
			// Its vertical position is the header plus footer height, without the top inset.
			extraItem.itemY = bodyOffsetY;
		}
		// When stretched content is shorter than the body, the header follows the content's
		// vertical alignment: with a body of 300 and a scroller of 200, vBottom moves it down 100
		// and vCentered down 50.
		if (scroller != null && scroller.height < itemHeight && stretched) {
			if (headerItem != null) {
				if (hasHeader && vBottom) {
					headerItem.itemY += itemHeight - scroller.height;	
				} else
				if (vCentered) {
					headerItem.itemY += (itemHeight - scroller.height)/2;
				}
			}
		}
		// Runs last because it needs the final header height, body rectangle and scroller size.
		updateBounds(scroller);
		// The listener's onRelease is called from onLayoutBody before the scroller is measured,
		// and onPress here after the layout is complete.
		if (layoutListener != null) {
			layoutListener.onPress(this);
    	}
	}
	
	protected void onLayoutBody(int itemX, int itemY, int itemWidth, int itemHeight,
			Scroller scroller) {
		if (layoutListener != null) {
			layoutListener.onRelease(this);
    	}
	}
    
    /**
     * A selected bar reserves no width; layoutContent applies the same rule when it decides
     * whether the scroller must make room.
     */
    protected int getScrollBarWidth() {
		int barWidth = 0;
		if (!scrollBar.selected) {
			barWidth = scrollBar.width;
		}
		return barWidth;
	}

	/**
	 * Coordinates are translated to the scroller's origin; the scroller adds what must be
	 * repainted to invalidRegion.
	 */
	protected boolean hitTestScroller(int x, int y, ClipRegion invalidRegion) {
		boolean consumed = false;
		if (scroller != null) {
			consumed = scroller.hitTest(x - scroller.itemX, y - scroller.itemY, invalidRegion);			
		}
		return consumed;
	}

	public boolean isCommandBarOpen() {
		return commandBar.open;
	}
    
    /**
     * The three scroller key methods return false without a scroller, so the key is then offered
     * to the command bar.
     */
    protected boolean scrollerKeyDown(int keyCode, int type) {
		if (scroller != null) {
			return scroller.handleKeyPressed(keyCode, type);
		}
		return false;
	}
    
    protected boolean scrollerKeyRepeat(int keyCode, int type) {
    	if (scroller != null) {
    		return scroller.handleKeyRepeated(keyCode, type);
    	}
		return false;
	}
    
    protected boolean scrollerKeyUp(int keyCode, int type) {
		if (scroller != null) {
			return scroller.handleKeyReleased(keyCode, type);
		}
		return false;
	}
    
    /**
     * Hook for subclasses; when it returns true, dispatchPointerDragged repaints the whole screen
     * but still passes the drag to the scroller.
     */
    protected boolean isCustomPointer(int x, int y) {
		return false;
	}
    
	/**
	 * Offers the release to the command bar, the body (scroller plus the nested outside-tap rule),
	 * the footer, the scroll bar and the header in that order, stopping at the first that consumes
	 * it. The onPointerReleased hook runs before inKeyEvent is set, so its repaint requests are
	 * not deferred. One repaint follows when the event was consumed or a part marked the screen
	 * dirty, and the result is then true.
	 */
	public boolean dispatchPointerReleased(int x, int y) {
    	onPointerReleased(x, y);
    	boolean consume = false;
    	try {
    		inKeyEvent = true;
			lastActivity = System.currentTimeMillis();
	    	if (!consume) {
	    		consume = commandBar.handlePointerReleased(x - commandBar.itemX, y - commandBar.itemY);
	    	}
	    	if (!consume) {
	    		consume = bodyPointerReleased(x,y);
	    	}
	    	if (!consume && footerItem != null) {
	    		consume = footerItem.handlePointerReleased(x - footerItem.itemX, y - footerItem.itemY);
	    	}
	    	if (!consume) {
	    		consume = scrollBar.handleHold(x - scrollBar.itemX, y - scrollBar.itemY);
	    	}
	    	if (!consume && headerItem != null) {
	    		consume = headerItem.handlePointerReleased(x - headerItem.itemX, y - headerItem.itemY);
	    	}
    		if (consume || dirty) {
    			dirty = false;
    			repaint();
    			consume = true;
    		}
    	} finally {
    		inKeyEvent = false;
    	}
    	return consume;
	}

	/**
	 * Uses the order command bar, scroller, footer, header; the scroll bar starts a drag only when
	 * none of the first three took the press, otherwise draggable is cleared so a later drag
	 * cannot move the bar. A consumed press requests a layout before repainting. An exception ends
	 * dispatch with false, and repaintPending is cleared in every case so the next requestLayout
	 * can enqueue again.
	 */
	public boolean dispatchPointerPressed(int x, int y) {
    	onPointerPressed(x, y);
		boolean consume = false;
		lastActivity = System.currentTimeMillis();
		try {
			inKeyEvent = true;
			consume = commandBar.handlePointerPressed(x - commandBar.itemX, y - commandBar.itemY);
			if (!consume) {
				consume = scrollerPointerPressed(x,y);
			}
			if (!consume && footerItem != null) {
				consume = footerItem.handlePointerPressed(x - footerItem.itemX, y - footerItem.itemY);
    		}
			if (!consume) {
				scrollBar.startDrag(x - scrollBar.itemX, y - scrollBar.itemY);
			} else {
				scrollBar.draggable = false;
			}
			if (!consume && headerItem != null) {
				consume = headerItem.handlePointerPressed(x - headerItem.itemX, y - headerItem.itemY);
			}
			if (consume || dirty) {
				dirty = false;
				requestLayout();
				repaint();
				consume = true;
			}
			return consume;
		} catch (Exception e) {
			return false;
		} finally {
			inKeyEvent = false;
			repaintPending = false;
		}
	}
	
	/**
	 * Returns false only when no part above claimed the drag and the scroller reported nothing to
	 * repaint.
	 */
	public boolean dispatchPointerDragged(int x, int y) {
    	onPointerDragged(x, y);
		try {
			inKeyEvent = true;
			ClipRegion invalidRegion = this.dragRegion;
			invalidRegion.reset();
			// Drag hit tests run in priority order: scroll bar, command bar, header and then
			// scroller. The first hit repaints only its region.
			if (scrollBar.hitTest(x - scrollBar.itemX, y - scrollBar.itemY, invalidRegion)) {
				repaintArea(invalidRegion);
				return true;
			}
			if (commandBar.hitTest(x - commandBar.itemX, y - commandBar.itemY, invalidRegion)) {
				repaintArea(invalidRegion);
				return true;
			}
			if (headerItem != null) {
				if (headerItem.hitTest(x - headerItem.itemX, y - headerItem.itemY, invalidRegion)) {
					repaintArea(invalidRegion);
					return true;
				}
			}
			if (isCustomPointer(x,y)) {
				repaint();
			}
			// The region is cleared again so that the scroller result alone decides whether the
			// drag was consumed.
			invalidRegion.reset(); 
			hitTestScroller(x, y, invalidRegion);
			if (!invalidRegion.hasRegion()) {
				return false;
			}
			repaintArea(invalidRegion);
			return true;
		} finally {
			inKeyEvent = false;
		}
	}

	/**
	 * FIRE counts as select unless it came from the number 5 key; dispatchKeyReleased applies the
	 * same test before running okCommand.
	 */
	public boolean isSelectKey(int keyCode, int type) {
		return (type == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5);
	}
	
	/**
	 * Arrow actions are never reported as soft keys; for other keys the current display decides,
	 * so a current DisplayFactory is required here.
	 */
	public final boolean dispatchKey(int keyCode, int type) {
		if (type != Canvas.UP && 
				type != Canvas.DOWN && 
				type != Canvas.LEFT &&
				type != Canvas.RIGHT) {	
			return DisplayFactory.current().isSoftKey(keyCode, type);
		}
		return false;
	}
	
	/**
	 * Same rule as dispatchKey, applied to repeats.
	 */
	public final boolean dispatchKeyRepeat(int keyCode, int type) {
		if (type != Canvas.UP && 
				type != Canvas.DOWN && 
				type != Canvas.LEFT &&
				type != Canvas.RIGHT) {	
			return DisplayFactory.current().isSoftKey(keyCode, type);
		}
		return false;
	}
	
	public boolean dispatchKeyUp(int keyCode, int type) {
		return DisplayFactory.current().isSoftKey(keyCode, type);
	}
	
	/**
	 * Under the lock: records the key in the bit masks, offers it to the scroller only while the
	 * command bar is closed, then to the command bar. If the bar expects the matching release
	 * (swallowRelease), false is returned at once without repainting. A consumed or dirty event
	 * resets the scroll bar for vertical keys, requests a layout and repaints.
	 */
	public boolean dispatchKeyPressed(int keyCode) {
		onKeyPressed(keyCode);
		boolean consume = false;
		lastActivity = System.currentTimeMillis();
		synchronized (lock) {
			try {
				inKeyEvent = true;
				int type = translateKey(keyCode);
				if (type != 0) {
					// MIDP game actions are small integers, e.g. DOWN is 6, giving the mask 1 << 6
					// = 64; a type of 0 sets no bit.
					int mask = 1 << type;
					pressedKeys |= mask;
					releasedKeys &= (~mask);
				}
				
				if (!commandBar.open) {
					consume = scrollerKeyDown(keyCode, type);
				}
				if (!consume) {
					if (commandBar.handleKeyPressed(keyCode, type)) {
						repaint();
						return true;
					} else
					if (commandBar.swallowRelease) {
						return false;
					}
				}
				if (consume || dirty) {
					dirty = false;
					if (type == Canvas.UP || type == Canvas.DOWN) {
						scrollBar.reset();
					}
					requestLayout();
		    		repaint();
		    		consume = true;
				}
			} finally {
				inKeyEvent = false;
				repaintPending = false;
			}
	    	return consume;
		}
	}
	
	/**
	 * Not synchronised on the lock, unlike press and release. While the command bar is open every
	 * repeat counts as consumed, even when the bar ignores it.
	 */
	public boolean dispatchKeyRepeated(int keyCode) {
		onKeyRepeated(keyCode);
		try {
			inKeyEvent = true;
			lastActivity = System.currentTimeMillis();
			int type = translateKey(keyCode);	
			if (commandBar.handleKeyRepeated(keyCode, type)) {
				repaint();
				return true;
			}
			if (commandBar.open) {
				return true;
			}
			if (scrollerKeyRepeat(keyCode,type) || dirty) {
				dirty = false;
	    		repaint();
	    		return true;
			}
		} finally {
			inKeyEvent = false;
		}
		return false;
	}
	
	/**
	 * Under the lock: while the command bar is open it gets the release and the event counts as
	 * consumed whether or not the bar used it. Otherwise the scroller, then the bar, get the key;
	 * an unconsumed select key then runs okCommand when a scroller with menuEnabled exists. Only
	 * the released bit is set here; the pressed bit is left as it was.
	 */
	public boolean dispatchKeyReleased(int keyCode) {
		onKeyReleased(keyCode);
		boolean consume = false;
		try {
			synchronized (lock) {
				inKeyEvent = true;
				lastActivity = System.currentTimeMillis();
				int type = translateKey(keyCode);
				if (type != 0) {
					int mask = 1 << type;
					releasedKeys |= mask;
				}
				if (isCommandBarOpen()) {
					if (commandBar.handleKeyReleased(keyCode, type)) {
						repaint();
					}
					return true;
				}
				consume = scrollerKeyUp(keyCode,type);
				if (!consume && !isCommandBarOpen()) {
					consume = commandBar.handleKeyReleased(keyCode, type);
				}
				if (!consume && (type == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5) && 
						okCommand != null && !isCommandBarOpen() && scroller != null && scroller.menuEnabled) {
					dispatchCommand(okCommand);
					consume = true;
				}		
				if (consume || dirty) {
					dirty = false;
		    		repaint();
		    		consume = true;
				}
			}
		} finally {
			inKeyEvent = false;
		}
    	return consume;
	}
	
	/**
	 * Compares the bar's preferred height with its current height; on a change it moves the bar to
	 * the new bottom and clears laidOut so the next paint runs a full layout. Native bars are
	 * skipped because they reserve no bottom space.
	 */
	private void refreshCommandBar() {
		if (nativeBar) {
			return;
		}
		int oldHeight = commandBar.height;
    	int prefHeight = commandBar.preferredHeight(width, height);	
    	if (prefHeight != oldHeight) {
			bottomHeight = prefHeight;
			usableHeight = height - prefHeight;			
			commandBar.itemY = usableHeight;
    		laidOut = false;
    	}
	}

	/**
	 * repaintQueue is set in onShown, so before the screen is first shown this does nothing.
	 */
	public void requestLayout() {
		if (repaintQueue != null && !repaintPending) {
			repaintPending = true;
			repaintQueue.enqueue(this);			
		}
	}

	/**
	 * Adds amount to the current position and jumps there without animation.
	 */
	public void scrollBy(int amount) {
    	if (scroller != null) {
    		int offset = scroller.scrollPosition + amount;
    		scroller.scrollTo(offset, false);
    		requestRepaint();
    	}
	}

	/**
	 * Lays the screen out if needed, then for a nested screen creates the overlay painter once and
	 * links parentDisplay to the screen below. Items, scroller, header and command bar are
	 * attached inside a try whose exceptions are dropped, and the statements after it run even
	 * then: this becomes AppContext.currentScreen, the display becomes the repaint queue,
	 * background and border are notified, and closed is cleared.
	 */
	public void onShown() {
		try {
			if (!laidOut) {
	    		layout(getViewWidth(), getViewHeight());
	    	}
			if (nested && overlayPainter == null) {
				overlayPainter = new ColorPainter(0x96000000);
			}
			if (nested) {
				// The screen below is AppContext.currentScreen unless that is missing or is this
				// screen, in which case the display's current screen is used.
				Screen topScreen = AppContext.currentScreen;
				if (topScreen == null || topScreen == this) {
					topScreen = DisplayFactory.current().getCurrent();
				}
				if (topScreen != this && (topScreen instanceof AbstractScreen)) {
					BaseScreen topBaseScreen = null;
					if (topScreen instanceof BaseScreen) {
						topBaseScreen = (BaseScreen)topScreen;
					}
					// if this screen is already in the parent chain, take the screen below it
					if (topBaseScreen != null) {
						// Walks up the parent links of the top screen; if this screen appears
						// among them, the screen below this one becomes the candidate parent, so
						// the chain does not loop back to this screen.
						BaseScreen ancestor = topBaseScreen;
						do {
							if (ancestor != null && ancestor.parentDisplay instanceof BaseScreen) {
								ancestor = (BaseScreen)ancestor.parentDisplay;
							} else {
								break;
							}
							if (ancestor == this) {
								topScreen = ancestor.parentDisplay;
								topBaseScreen = null;
								if (topScreen instanceof BaseScreen) {
									topBaseScreen = (BaseScreen)topScreen;
								}
								break;
							}
						} while (ancestor != null);
					}
					// If a parent was already recorded it is replaced by the top screen, unless
					// the top screen's parent is this screen; then that link is cleared instead,
					// so the two screens do not point at each other.
					if (parentDisplay != null && (topBaseScreen != null)) {
						if (topBaseScreen.parentDisplay != this) {
							parentDisplay = topBaseScreen;
						} else {
							topBaseScreen.parentDisplay = null;
						}
					} else {
						// Without an earlier parent, or when the top screen is not a BaseScreen,
						// the top screen becomes the parent directly.
						parentDisplay = (AbstractScreen) topScreen;
					}
				}
			}
			Item[] items = getItems();
			for (int i = 0; i < items.length; ++i) {
				Item item = items[i];
				item.owner = this;
				item.attach();
			}
			if (scroller != null) {
				scroller.attach();
			}
			if (headerItem != null) {
				headerItem.attach();
			}
			commandBar.attach();
		} catch (Exception e) {
			
		}
		AppContext.currentScreen = this;
		repaintQueue = DisplayFactory.current();
		if (background != null) {
			background.onShow();
		}
		if (border != null) {
			border.onShow();
		}
		lastActivity = System.currentTimeMillis();
		closed = false;
	}
	
	/**
	 * Mirrors onShown: detaches the same parts and notifies background and border. Clearing
	 * overlayPainter makes the next onShown of a nested screen create it again;
	 * AppContext.currentScreen is left as it is.
	 */
	public void onHidden() {
		overlayPainter = null;
		Item[] items = getItems();
		for (int i = 0; i < items.length; ++i) {
			items[i].detach();
		}
		if (scroller != null) {
			scroller.detach();
		}
		if (headerItem != null) {
			headerItem.detach();
		}
		if (background != null) {
			background.onHide();
		}
		if (border != null) {
			border.onHide();
		}
		commandBar.detach();
	}

	/**
	 * style must not be null, and a different style replacing an existing one causes the old one's
	 * release(). Alignment bits: 0x30 both set means vCentered, 0x20 alone vBottom, 0x10 alone
	 * neither; the values 3, 2 and 1 work the same for hCentered and hRight. Keys 116, 153 and 154
	 * change nested, keepTop and headerOnTop only when the style has them, so earlier values
	 * survive otherwise.
	 */
	public void setStyle(StyleSet style) {
		if (style != this.style && this.style != null) {
			this.style.release();
		}
		this.style = style;
		background = style.background;
		border = style.border;
		if (scroller != null) {
			scroller.applyInheritedAttributes(style, true);
		}
		vCentered = (style.flags & 0x30) == 0x30;
		vBottom = !vCentered && (style.flags & 0x20) == 0x20;
		hCentered = (style.flags & 3) == 3;
		hRight = !hCentered && (style.flags & 2) == 2;
		autoFit = (style.flags & 0x400) == 0x400;
		stretched = (style.flags & 0x1000) == 0x1000;
		titleStyle = (StyleSet) style.getValue(2);
		// A title style is reapplied to the header; if the header was styled before and the new
		// style has none, the flag is cleared. In both cases the header is remeasured once the
		// screen has been laid out.
		if (titleStyle != null && headerItem != null) {
			headerItem.applyAttributes(titleStyle);
			if (laidOut) {
				int measureWidth = width - (leftInset + rightInset);
				headerHeight = headerItem.measure(measureWidth, measureWidth, usableHeight);
			}
		} else if (headerItem != null && headerItem.styleApplied) {
			headerItem.styleApplied = false;
			if (laidOut) {
				int measureWidth = width - (leftInset + rightInset);
				headerHeight = headerItem.measure(measureWidth, measureWidth, usableHeight);
			}
		}
		Boolean nestedValue = style.getBoolean(116);
		if (nestedValue != null) {
			nested = nestedValue.booleanValue();
		}
		Integer keepTopValue = style.getInteger(153);
		if (keepTopValue != null) {
			keepTop = keepTopValue.intValue() == 1;
		}
		Integer headerOnTopValue = style.getInteger(154);
		if (headerOnTopValue != null) {
			headerOnTop = headerOnTopValue.intValue() == 1;
		}
		applyStyle(style, true);
	}
    
    /**
     * Does nothing when fullAttribute is true, which is how setStyle calls it; only a partial
     * update after layout resolves insets. The all-sides value is applied first and per-side
     * values override it; horizontal values resolve against width, vertical ones against
     * usableHeight, and only left, top and bottom have per-side keys here.
     */
    public void applyStyle(StyleSet style, boolean fullAttribute) {
    	if (!fullAttribute && laidOut) {
    		ScrollModel allSides = (ScrollModel) style.getValue(32713);
			if (allSides != null) {
				int metric = allSides.resolve(width);
				leftInset = metric;
				rightInset = metric;
				topInset = metric;
				bottomInset = metric;
			}
			final ScrollModel leftSide = (ScrollModel) style.getValue(-2);
			if (leftSide != null) {
				int metric = leftSide.resolve(width);
				leftInset = metric;
			}
			final ScrollModel topSide = (ScrollModel) style.getValue(-4);
			if (topSide != null) {
				int metric = topSide.resolve(usableHeight);
				topInset = metric;
			}
			final ScrollModel bottomSide = (ScrollModel) style.getValue(-5);
			if (bottomSide != null) {
				int metric = bottomSide.resolve(usableHeight);
				bottomInset = metric;
			}
		}
	}
            

	/**
	 * Does nothing if either dimension is 0, leaving laidOut unchanged. Stores the size, applies
	 * the style (or a default style and title), sizes each part, reads the padding as insets,
	 * reserves the command bar height and lays out the content. If the bar's preferred height
	 * changed during that layout, the content is laid out a second time with the new height;
	 * laidOut is set only at the end.
	 */
	protected void layout(int width, int height) {
		if (height == 0 || width == 0) {
			return;
		}
		this.height = height;
		usableHeight = height;
		fullHeight = height;
		this.width = width;
		if (style != null) {
			setStyle(this.style);
		}
		// A screen without a style gets its title from getDefaultTitle and a default style from
		// AppContext; otherwise the style's name becomes the title text.
		if (style == null) {
			titleText = getDefaultTitle();
			setStyle(AppContext.defaultStyle(this));
		} else {
			titleText = style.name;
		}
		if (headerItem != null) {
			headerItem.setSize(width, height);
		}
		commandBar.setSize(width, height);
		if (footerItem != null) {
			footerItem.setSize(width, height);
		}
		if (scroller != null) {
			scroller.setSize(width, height);
		}
		if (style != null) {
			leftInset = style.getPaddingLeft(this.width);
			rightInset = style.getPaddingRight(this.width);
    		topInset = style.getPaddingTop(usableHeight);
    		bottomInset = style.getPaddingBottom(usableHeight);
		}
		int measuredWidth = this.width;
		if (nativeBar) {
			bottomHeight = 0;
		} else { 
			bottomHeight = commandBar.preferredHeight(measuredWidth, this.height);
		}		
		// Keeps any gap between fullHeight and usableHeight while subtracting the bar: with height
		// 320, a 40-pixel bar and no gap, both become 280.
		int diff = fullHeight - usableHeight;
		fullHeight = this.height - bottomHeight;
		usableHeight = fullHeight - diff;
		if (scroller != null) {
			scroller.owner = this;
		}
		int measureWidth = this.width - leftInset + rightInset;
		if (border != null) {
			measureWidth -= border.left + border.right;
		}
		if (headerItem != null) {
			headerHeight = headerItem.measure(measureWidth, measureWidth, usableHeight);
		}
		// The command bar sits directly below the usable area.
		commandBar.itemY = usableHeight;
    	layoutContent(0, 0, this.width, usableHeight);
		if (!nativeBar) {
			int prefHeight = commandBar.preferredHeight(measuredWidth, this.height);
	    	if (prefHeight != this.bottomHeight) {
				this.bottomHeight = prefHeight;
				usableHeight = this.height - prefHeight;
		    	layoutContent(0, 0, this.width, usableHeight);
	    	}
		}
		laidOut = true;
	}

	/**
	 * Returns early while lock is unset. On a real change it stores the new size, moves the scroll
	 * position toward the top by the growth, lays out again under the lock and, if layout moved
	 * the offset while the content is shorter than the body, scrolls back to the top. A nested
	 * screen passes every call on to its parent, changed or not.
	 */
	public void sizeChanged(int width, int height) {
		if (lock == null) {
			return;
		}
		boolean changed = width != this.width || height != this.height;
		if (changed) {
			if (this.height != 0) {
				int growth = height - this.height;
				// pull the content back down when the view grows
				if (growth > 0 && scroller != null) {
					// Example: position -100 and growth 40 give -60; position -20 and growth 40
					// give 20, which is capped to 0.
					int offset = scroller.scrollPosition + growth;
					if (offset > 0) {
						offset = 0;
					}
					scroller.scrollTo(offset, false);
				}
			}
			this.height = height;
			// Uses the previous bottomHeight; layout recomputes it right after.
			usableHeight = height - bottomHeight;
			fullHeight = usableHeight;
			this.width = width;
		}
		if (changed) {
			int oldOffset = getScrollOffset();
			synchronized (lock) {
				layout(width, height);
			}
			if (oldOffset != getScrollOffset() && getScroller() != null && getScroller().height < bodyHeight) {
				scrollTo(0, false);
			}
		}
		if (nested && parentDisplay != null) {
			parentDisplay.sizeChanged(width, height);
		}
	}
	
    /**
     * Before the first layout height is 0, so the canvas height is used.
     */
    public int getViewHeight() {
    	int height = this.height;
    	if (height == 0) {
    		height = DisplayFactory.getCanvasHeight();
    	}
        return height;
    }
    
    /**
     * Always the canvas width, unlike getViewHeight, which prefers the laid-out height.
     */
    public int getViewWidth() {
    	return DisplayFactory.getCanvasWidth();
    }
    
    public int getScrollOffset() {
    	int offset = 0;
    	if (scroller != null) {
    		offset = scroller.scrollPosition;
    	}
    	return offset;
	}

    public void scrollTo(int offset, boolean animated) {
    	if (scroller != null) {
	    	scroller.scrollTo(offset, animated);
    	}
	}

	/**
	 * Skipped until the first layout. Under the lock each animated part adds what it changed to
	 * invalidRegion; the scroller is not ticked while the command bar is open. If the scroll
	 * position moved during this tick the scroll bar's area is added too, since its thumb follows
	 * the position. Exceptions thrown by a part end the tick without propagating.
	 */
	public void onTick(long now, ClipRegion invalidRegion) {
		if (!laidOut) {
			return;
		}
		eventTime = now;
		synchronized (lock) {
			try {
				int oldScrollPosition = 0;
				if (scroller != null) {
					oldScrollPosition = scroller.scrollPosition;
				}
				if (isTransparent()) {
					invalidRegion.include(0, 0, width, height);
				}
				if (background != null) {
					background.render(this, null, now, invalidRegion);
				}
				if (border != null) {
					border.draw(this, null, now, invalidRegion);
				}
				boolean openBar = isCommandBarOpen();
				commandBar.onTick(now, invalidRegion);			
				if (scroller != null && !openBar) {
					scroller.onTick(now, invalidRegion);
				}
				if (headerItem != null) {
					headerItem.onTick(now, invalidRegion);
				}
				scrollBar.onTick(now, invalidRegion);
				if (scroller != null && scroller.scrollPosition != oldScrollPosition) { //animating
					invalidRegion.include(scrollBar.itemX, scrollBar.itemY, scrollBar.width, scrollBar.height);
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * When overridden to return true, onTick marks the whole screen for repaint on each tick.
	 */
	public boolean isTransparent() {
		return false;
	}
    
    /**
     * Nothing is drawn once closed is set. The first paint runs a full layout, later ones rerun
     * only layoutContent when layoutDirty is set. Under the lock a nested screen first paints its
     * parent and the overlay over it, then the parts are drawn back to front, with the command bar
     * last so it covers the rest.
     */
    public void paint(Graphics g) {
    	if (closed) return;
    	if (!laidOut) {
    		layout(getViewWidth(), getViewHeight());
    	} else
    	if (layoutDirty) {
    		layoutContent(0, 0, width, usableHeight);
    		layoutDirty = false;
    	}
    	synchronized (lock) {
			if (nested && parentDisplay != null) {
				parentDisplay.paint(g);
				if (overlayPainter != null) {
					overlayPainter.paintRegion(0, 0, width, height, g);
				}
			}
			paintBackground(g);
			paintHeaderFooter(g);
			paintScroller(g);
    		paintScrollBar(g);
			if (extraItem != null) {
				extraItem.paint(extraItem.itemX, extraItem.itemY, 
						leftInset, width - rightInset, g);
			}
    		paintCommandBar(g);
		}
	}

	/**
	 * Draws the bar only when the content overflows the body. updateThumb returns the bar's width,
	 * which is subtracted from the right inset edge, e.g. width 240, right inset 4 and delta 6 put
	 * the bar at x 230; its top follows the scroller.
	 */
	protected void paintScrollBar(Graphics g) {
		if (scroller != null) {
			int scrollerHeight = scroller.height;
			if (scrollerHeight > bodyHeight) {				
				int rightEdge;
				int leftEdge = rightEdge = width - rightInset;
				int delta = scrollBar.updateThumb(width, bodyHeight,
						scrollerHeight, scroller.scrollPosition, 
						scroller.minPos, scroller.maxPos, scroller.pageSize,
						scroller.getAvailableWidth());
				scrollBar.itemX = (leftEdge = rightEdge - delta); //reposition
				scrollBar.itemY = scroller.itemY;
				scrollBar.paint(leftEdge, scrollBar.itemY, leftEdge, rightEdge, g);
			}
		}
	}

	/**
	 * With the native bar the header item, which the constructor set to the command bar, is drawn
	 * here last instead of in paintHeaderFooter; that path needs headerItem to be non-null.
	 */
	protected void paintCommandBar(Graphics g) {
		int x1 = leftInset;
		Widget border2 = border;
		if (border2 != null) {
			x1 += border2.left;
		}
		if (nativeBar) {
			int left = headerItem.itemX;
			int right = headerItem.itemX+headerItem.width;
			headerItem.paint(headerItem.itemX, headerItem.itemY, left, right, g);
		} else {
			int left = commandBar.itemX;
			int right = commandBar.itemX+commandBar.width;
			commandBar.paint(commandBar.itemX, commandBar.itemY, left, right, g);
		}
	}

	protected void paintHeaderFooter(Graphics g) {
		// The header is skipped when the clip starts below its bottom edge, so partial repaints of
		// the lower screen leave it alone, and with the native bar, which paintCommandBar draws.
		if (headerItem != null && focusable && !nativeBar && g.getClipY() < headerItem.itemY + headerItem.height) {
			headerItem.paint(headerItem.itemX, headerItem.itemY,
					headerItem.itemX, headerItem.itemX + headerItem.width, g);
		}
		if (footerItem != null) {
			footerItem.paint(footerItem.itemX, footerItem.itemY, 
					footerItem.itemX, footerItem.itemX + footerItem.width, g);
		}
	}

	/**
	 * Fills the content rectangle from updateBounds; without a background a non-nested screen is
	 * filled white, while a nested one leaves its parent's painting visible.
	 */
	protected void paintBackground(Graphics g) {
		if (this.background != null) {
			this.background.paintRegion(contentX, contentY, 
					contentWidth, contentHeight, g);
		} else
		if (!nested) {
			g.setColor(0xffffff);
			g.fillRect(contentX, contentY, contentWidth, contentHeight);
		}
    	if (this.border != null) {
    		// The border frames the content rectangle grown by the border widths; the third and
    		// fourth arguments are width and height, and the width gains one pixel when there is a
    		// right inset or autoFit.
    		int x1 = contentX - border.left;
			int y1 = contentY - border.top;
			int x2 = contentWidth + border.left + border.right;
    		if (rightInset != 0 || autoFit) {
    			x2++;
    		}
			int y2 = contentHeight + border.top + border.bottom;
    		this.border.paint(x1, y1, x2, y2, g);
    	}
	}

	/**
	 * Skipped when the scroller has no available width. Unless it is animating, the layout is
	 * redone before every paint, and the scroller is drawn clipped to the body rectangle; the
	 * caller's clip is restored afterwards so later parts are not confined to the body.
	 */
	protected void paintScroller(Graphics g) {
		Scroller scroller = this.scroller;
		if (scroller != null) {
			if (scroller.getAvailableWidth() != 0) {
				if (!scroller.isAnimating()) {
					layoutContent(0, 0, width, usableHeight);
				}
				int clipX = g.getClipX();
    			int clipY = g.getClipY();
    			int clipWidth = g.getClipWidth();
    			int clipHeight = g.getClipHeight();

    			int contentY = bodyY;
    			int contentX = bodyX;
    			int contentHeight = bodyHeight;
    			int contentWidth = bodyWidth;
    			int contentEnd = scroller.height;
    			
    			g.clipRect(contentX, contentY, contentWidth, contentHeight);
    			// An empty intersection of the body with the caller's clip means nothing of the
    			// scroller is visible.
    			if (g.getClipHeight() > 0) {
    				if (contentEnd > scroller.minHeight) {
    					
    				}
    				scroller.paint(scroller.itemX, scroller.itemY, 
        					scroller.itemX, 
        					scroller.itemX+scroller.width, g);
    			}
    			
    			g.setClip(clipX, clipY, clipWidth, clipHeight);
			} 
		}
	}

	/**
	 * null when there is no header or the header is not an Item2; otherwise the header's text.
	 */
	public String getTitle() {
		if (headerItem == null) {
			return null;
		}
		if (!(headerItem instanceof Item2)) {
			return null;
		}
		return ((Item2)headerItem).getText();
	}

	/**
	 * In selection mode the first item at or after selectionStart with nonzero flags wins, falling
	 * back to the scroller's focused item; without a scroller, the item recorded by setCommandList
	 * is returned.
	 */
	public Item getFocusedItem() {
		if (scroller != null) {
			if (scroller.useSelection) {
	    		Item[] items = scroller.getItems();
	    		for (int i=0; i<items.length; ++i) {
	    			if (i < scroller.selectionStart) {
	    				continue;
	    			}
	    			if (items[i].flags != 0) {
	        			return items[i];
	        		}
	    		}
			}
			return scroller.focusedItem;
		}
		return focusedItem;
	}
	
	/**
	 * The command bar is deactivated before the handler runs; exceptions thrown by the handler are
	 * dropped.
	 */
	protected void dispatchCommand(Command2 command) {
		commandBar.setCommandActive(false);
		if (commandHandler != null) {
			try {
				commandHandler.commandAction(command, this);
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * Offers the command to the scroller, or to the focused item when there is no scroller, then
	 * to the command's own dispatch, then to the listener; a registered listener makes the command
	 * count as consumed whatever it does.
	 */
	protected boolean executeCommand(Command2 command) {
		Item target = scroller;
		if (target == null) {
			target = getFocusedItem();
		}
		boolean consume = false;
		if (target != null) {
			consume = target.handleCommand(command);
		}
		if (!consume) {
			consume = command.dispatch(target, this);
			if (!consume) {
				CommandListener2 commandListener = this.commandListener;
				if (commandListener != null) {
					consume = true;
					commandListener.commandAction(command, this);
				}
			}
		}
		return consume;
	}
			
	public void setTitle(String title) {
		setTitle(title, null);
	}
	
	/**
	 * With a non-null text the native bar receives the title; otherwise an Item2 header gets the
	 * new text, and any other header is replaced by a new Item2 with the title style. The per-call
	 * style is applied on top. A null text removes the header except with the native bar.
	 */
	public void setTitle(String text, StyleSet style) {
		if (text != null) {
			if (nativeBar) {
				((ScrollingCommandBar)commandBar).setTitle(text, style);
			} else {
				if (headerItem != null && (headerItem instanceof Item2)) {
	    			((Item2)headerItem).setText(text);
	    		} else {
	    			headerItem = new Item2(null, text, AppContext.TITLE_STYLE);
	    			headerItem.owner = this;
	    			if (titleStyle != null) {
	    				headerItem.applyAttributes(titleStyle);
	    			}
	    		}
				if (style != null) {
	    			headerItem.applyAttributes(style);
	    		}
			}
		} else {
			if (!nativeBar) {
				headerItem = null;
				headerHeight = 0;
			}
		}
		// A shown, laid-out screen remeasures the header against the width minus insets and
		// border, lays out again and repaints.
		if (laidOut && super.isShown()) {
			if (headerItem != null) {
				int headerWidth = width - leftInset - rightInset;
				if (border != null) {
					headerWidth -= border.left + border.right;
				}
				headerHeight = headerItem.measure(headerWidth, headerWidth, usableHeight);
			}
			layoutContent(0, 0, width, usableHeight);
			requestRepaint();
		} else if (laidOut) {
			// Pages are built from loader threads while another screen is shown: the next paint
			// lays the header out again before it draws it.
			layoutDirty = true;
		}
	}
	
	public void setHeaderItem(Item item) {
		setHeaderItem(item, null);
	}
	
	/**
	 * With the native bar any item other than the bar goes into the bar; otherwise it becomes the
	 * header and is measured at once, and a null item clears the header height. The layout is
	 * redone if the screen was laid out or is shown.
	 */
	public void setHeaderItem(Item item, StyleSet style) {
		if (nativeBar && item != commandBar) {
			((ScrollingCommandBar)commandBar).setItem(item, style);
		} else {
			headerItem = item;
			if (item != null) {
				// measured against a fixed 176-pixel width
				int measureWidth = 176 - (leftInset + rightInset);
				// Large insets can leave no positive width, in which case the header keeps its
				// previous height.
				if (measureWidth > 1) {
					headerHeight = headerItem.measure(measureWidth, measureWidth, usableHeight);
				}
				item.owner = this;
			} else {
				headerHeight = 0;
			}
			if (laidOut || super.isShown()) {
				layoutContent(0, 0, width, usableHeight);
				requestRepaint();
			}
		}
	}
	
	/**
	 * A null item clears the footer height; the content is laid out again only after the first
	 * layout.
	 */
	protected void setFooterItem(Item item) {
		footerItem = item;
		if (item == null) {
			footerHeight = 0;
		} else {
			item.owner = this;
		}
		if (laidOut) {
			layoutContent(0, 0, width, usableHeight);
		}
	}
	
	/**
	 * Falls back to AppContext.DEFAULT_STYLE when the bar has no default style.
	 */
	public void addCommand(Command2 command) {
		StyleSet style = commandBar.getDefaultStyle();
		if (style != null) {
			addCommand(command, style);
		} else {
			addCommand(command, AppContext.DEFAULT_STYLE);
		}
	}
	
	/**
	 * An OK command replaces okCommand only when its priority value is strictly smaller, e.g. 1
	 * replaces 2 but another 2 does not; BACK, CANCEL and EXIT compete for secondaryCommand the
	 * same way. Because of the else, an OK command never becomes secondary. The bar's height is
	 * rechecked once a width is known, and a shown screen repaints.
	 */
	public void addCommand(Command2 command, StyleSet style) {
		int type = command.getCommandType();
		if (type == Command.OK && (okCommand == null || okCommand.getPriority() > command.getPriority())) {
			okCommand = command;
		} else 
		if ((type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) && (secondaryCommand == null
				|| secondaryCommand.getPriority() > command.getPriority())) {
			secondaryCommand = command;
		} 
		commandBar.registerCommand(command, style);
		if (laidOut || width > 0) {
			refreshCommandBar();
		}
		if (super.isShown()) {
			requestRepaint();
		}
	}
	
	public Object[] getCommands() {
		return commandBar.getCommands();
	}
	
	public void onCommandChanged(Command2 command) {
		
	}
	
	/**
	 * Removing the secondary command rescans the null-terminated list for the remaining BACK,
	 * CANCEL or EXIT command with the smallest priority value, e.g. leftover priorities 3 and 1
	 * pick the one with 1. A removed okCommand is not replaced, and the bar's height is rechecked
	 * only after the first layout.
	 */
	public void removeCommand(Command2 command) {
		if (command == secondaryCommand) {
			secondaryCommand = null;
			Object[] commands = getCommands();
			for (int i=0; i<commands.length; ++i) {
				Command2 other = (Command2) commands[i];
				if (other == null) break;
				int type = other.getCommandType();
				if (other != command && (type == Command.BACK || type == Command.CANCEL 
						|| type == Command.EXIT)
		         && (secondaryCommand == null || other.getPriority() < secondaryCommand.getPriority())) {
					secondaryCommand = other;
				} 
		    }
		}
		if (okCommand == command) {
			okCommand = null;
		} 
		commandBar.removeCommand(command);
		if (laidOut) {
			refreshCommandBar();
		}
		if (super.isShown()) {
			requestRepaint();
		}
	}
	
	/**
	 * Removes every recorded command through removeCommand, iterating the array from toArray, then
	 * empties the record; an empty bar no longer reserves bottom height.
	 */
	protected void clearCommands() {
		if (selectedCommands != null) {
			Object[] commandList = selectedCommands.toArray();
			for (int i=0; i<commandList.length; ++i) {
				Command2 command = (Command2) commandList[i];
				if (command == null) break;
				removeCommand(command);
			}
		}
		if (commandBar.getCommandCount() == 0) {
			bottomHeight = 0;
		}
		if (super.isShown()) {
			requestRepaint();
		}
		if (selectedCommands != null) {
			selectedCommands.clear();
		}
	}
	
	/**
	 * Records the focused item and replaces the previously added commands with the new list;
	 * commands already on the bar are skipped and not recorded, so clearing later leaves them in
	 * place. A null list only empties the record and leaves its commands on the bar.
	 */
	protected void setCommandList(IdentityArrayList commands, Item focusedItem) {
		this.focusedItem = focusedItem;
		if (commands != null) {
			Object[] commandList = commands.toArray();
			if (selectedCommands == null) {
				selectedCommands = new IdentityArrayList(commandList.length);
			} else 
			if (selectedCommands.size() > 0) {
				clearCommands();
			}
			for (int i=0; i<commandList.length; ++i) {
				Command2 command = (Command2) commandList[i];
				if (command == null) break;
				boolean has = commandBar.hasCommand(command);
				if (!has) {
					addCommand(command);
					selectedCommands.add(command);
				}
			}
		} else {
			if (selectedCommands != null) {
				selectedCommands.clear();
			}
		}
		if (isShown()) {
			requestRepaint();
		}
	}
	
	/**
	 * Does nothing when no commands were recorded; otherwise removes them, and forgets the focused
	 * item only if it is the given one.
	 */
	protected void removeItemCommands(Item item) {
		if (selectedCommands != null && selectedCommands.size() > 0) {
			Object[] commandList = selectedCommands.toArray();
			for (int i=0; i<commandList.length; ++i) {
				Command2 command = (Command2) commandList[i];
				if (command == null) break;
				removeCommand(command);
			}
			selectedCommands.clear();
			if (commandBar.getCommandCount() == 0) {
				bottomHeight = 0;
			}
			if (focusedItem == item) {
				focusedItem = null;
			}
			if (super.isShown()) {
				requestRepaint();
			}
		}
	}
	
	/**
	 * Exceptions from the listener are dropped.
	 */
	protected void notifyItemChanged(Item item) {
		if (itemListener != null) {
			try {
				itemListener.onItemChanged(item);
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * The listener is the last handler executeCommand tries.
	 */
	public void setListener(CommandListener2 listener) {
		this.commandListener = listener;
	}
	
	public CommandListener2 getListener() {
		return commandListener;
	}

	/**
	 * 0 until the first layout or size change.
	 */
	public int getHeight() {
		return height;
	}

	public Scroller getScroller() {
		return scroller;
	}

	public int getHeaderHeight() {
		return headerHeight;
	}

}
