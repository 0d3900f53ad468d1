/*
 * Shows a horizontal row of IconItem tabs, with optional arrow triangles at either end. layout
 * measures the tabs, places them left to right, and computes scrollOffset so the selected tab sits
 * between the arrows. paintContent draws the arrows and clips the tabs to the space between them.
 * The selected tab uses currentStyle, which is activeStyle while the bar has focus and idleStyle
 * otherwise, and every other tab uses itemStyle. A pointer press records the chosen tab in
 * focusedIndex and pendingSelect, and the matching release commits that choice.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabBar extends Item {

	/**
	 * Each IconItem's parent is this bar. Positions in this list are the values held by
	 * selectedIndex and focusedIndex.
	 */
	private final IdentityArrayList tabs;
	private StyleSet idleStyle;
	private StyleSet activeStyle;
	private StyleSet itemStyle;
	private StyleSet currentStyle;

	private int selectedIndex;
	/**
	 * Set by a press that picked a different tab, and cleared by the next press or release.
	 */
	protected boolean pendingSelect;
	/**
	 * Horizontal shift added to each tab's itemX, both when painting and when hit testing.
	 */
	private int scrollOffset;
	private int arrowSize = 10;
	private int padding = 2;
	private int arrowColor = 0xffffff; // white
	private boolean cyclic;
	private int focusedIndex;

	/**
	 * A null images array is replaced by one of titles' length, and null titles by one of images'
	 * length. Tabs are made for images.length entries, and tab 0 is styled at once, so at least
	 * one tab must exist.
	 */
	public TabBar(String[] titles, Image[] images, StyleSet style) {
		super(null, 0, 3, style);
		if (images == null) {
			images = new Image[titles.length];
		} else {
			if (titles == null) {
				titles = new String[images.length];
			}
		}

		// Both the idle and active styles start out as the same AppContext style.
		this.idleStyle = AppContext.selectedTabStyle;
		this.activeStyle = AppContext.selectedTabStyle;
		this.itemStyle = AppContext.itemDefaultStyle;

		this.tabs = new IdentityArrayList(titles.length);
		for (int i = 0; i < images.length; i++) {
			String title =titles[i];
			Image image =images[i];
			IconItem tab = new IconItem(title,
					image, this.itemStyle);
			tab.parent = this;
			this.tabs.add(tab);
		}
		this.currentStyle = this.idleStyle;
		((Item) this.tabs.get(0)).style = this.currentStyle;
	}

	/**
	 * The old tab goes back to itemStyle and the new one takes the current idle or active style.
	 * invalidate() forces layout to run again, which recomputes scrollOffset.
	 */
	public void setSelectedIndex(int index) {
		((Item) this.tabs.get(this.selectedIndex)).applyAttributes(this.itemStyle);
		this.selectedIndex = index;
		((Item) this.tabs.get(index)).applyAttributes(this.currentStyle);
		invalidate();
		
		// Kept in step with the selection so that a later pointer release refers to this tab.
		focusedIndex = index;
	}


	/**
	 * While the bar is focused, the selected tab uses activeStyle, and later selections keep it
	 * through currentStyle.
	 */
	protected StyleSet focus(StyleSet style, int direction) {
		this.currentStyle = this.activeStyle;
		((Item) this.tabs.get(this.selectedIndex)).applyAttributes(this.activeStyle);

		return super.focus(style, direction);
	}

	protected void defocus(StyleSet style) {
		this.currentStyle = this.idleStyle;
		((Item) this.tabs.get(this.selectedIndex)).applyAttributes(this.idleStyle);
		super.defocus(style);
	}

	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
		// With the default values this is 10 + 2 * 2 = 14. contentHeight starts from it, so the
		// bar is never shorter than an arrow zone.
		int arrowZone = this.arrowSize + 2 * this.padding;
		int contentHeight = arrowZone;
		int x = 0;
		int rightLimit = availWidth - arrowZone;
		int xOffset = 0;
		// The first tab starts after the left arrow zone whenever a left arrow is drawn.
		if ((this.cyclic) || (this.selectedIndex > 0)) {
			xOffset = arrowZone;
		}
		int tabsWidth;
		int totalWidth;
		// At either end of a non-cyclic bar only one arrow is shown, so only one zone is reserved.
		// Here contentHeight still equals arrowZone, so 200 pixels with two arrows gives tabsWidth
		// 172 and a starting totalWidth of 28.
		if ((!this.cyclic)
				&& ((this.selectedIndex == 0) || (this.selectedIndex == this.tabs
						.size() - 1))) {
			if (this.selectedIndex != 0) {
				rightLimit = availWidth;
			}
			tabsWidth = availWidth - contentHeight;
			totalWidth = contentHeight;
		} else {
			tabsWidth = availWidth - 2 * contentHeight;
			totalWidth = 2 * contentHeight;
		}
		int xSelected = 0;
		int wSelected = 0;
		int contentHeightMin = Integer.MAX_VALUE;

		for (int i = 0; i < this.tabs.size(); i++) {
			Item item = (Item) this.tabs.get(i);
			// contentHeight tracks the tallest tab and contentHeightMin the shortest.
			int tabHeight = item.measure(firstLineWidth, tabsWidth, availHeight);
			if (tabHeight > contentHeight)
				contentHeight = tabHeight;
			if (tabHeight < contentHeightMin)
				contentHeightMin = tabHeight;
			if (i == this.selectedIndex) {
				xSelected = xOffset;
				wSelected = item.width;
			}
			item.itemX = xOffset;
			item.itemY = 0;
			xOffset += item.width;
			totalWidth += item.width;
		}
		// When heights differ, tabs are aligned on the bottom edge: with a tallest tab of 30, a
		// tab of height 24 gets itemY 6.
		if (contentHeight > contentHeightMin)
			for (int i = 0; i < this.tabs.size(); i++) {
				Item item = (Item) this.tabs.get(i);
				item.itemY = (contentHeight - item.height);
			}

		
		this.contentHeight = contentHeight;
		this.contentWidth = totalWidth;
		// Keeps the selected tab between the arrows. If its left edge would fall under the left
		// arrow, it is shifted right. If its right edge would pass rightLimit, it is shifted left.
		if (this.selectedIndex == 0) {
			this.scrollOffset = 0;
		} else if (this.scrollOffset + xSelected < arrowZone) {
			this.scrollOffset = (arrowZone - xSelected);
		} else if (this.scrollOffset + xSelected + wSelected > rightLimit) {
			this.scrollOffset = (rightLimit - wSelected - xSelected);
		}
	}

	protected void paintContent(int x, int y, int leftBorder, int rightBorder,
			Graphics g) {
		g.setColor(this.arrowColor);
		int cHeight = this.contentHeight;
		// Centres the arrows vertically: with contentHeight 30 and arrowSize 10, cy is y + 10.
		int cy = y + (cHeight - this.arrowSize) / 2;
		int leftEdge = x;
		int rightEdge = rightBorder;
		if ((this.cyclic) || (this.selectedIndex > 0)) {
			int arrowX = x + this.padding;
			g.fillTriangle(arrowX, cy + (this.arrowSize >> 1) - 1, arrowX
					+ this.arrowSize, cy, arrowX + this.arrowSize, cy
					+ this.arrowSize);
			leftEdge = arrowX + this.arrowSize + this.padding;
		}
		if ((this.selectedIndex < this.tabs.size() - 1) || (this.cyclic)) {
			// The right arrow is placed arrowSize + padding in from rightBorder, and rightEdge
			// then stops padding short of it.
			rightEdge = rightBorder - 0 - (this.arrowSize + this.padding);
			int arrowX = rightEdge;
			g.fillTriangle(arrowX, cy, arrowX, cy + this.arrowSize, arrowX
					+ this.arrowSize, cy + this.arrowSize / 2 - 1);
			rightEdge = arrowX - this.padding;
		}

		// Brings cy back to y, so the tabs are painted from the top of the content.
		cy -= (cHeight - this.arrowSize) / 2;
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		// Only the width is narrowed to the space between the arrows. The height keeps the old
		// clip height.
		g.setClip(leftEdge, cy, rightEdge - leftEdge, oldClipH);
		int tabsX = x + this.scrollOffset;
		for (int i = 0; i < this.tabs.size(); i++) {
			Item tab = (Item) this.tabs.get(i);
			tab.paint(tabsX + tab.itemX, cy + tab.itemY, leftBorder, rightEdge, g);
		}

		// Restores the caller's clip so that later painting is not cut off.
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	protected String getTypeName() {
		return "tabbar";
	}

	/**
	 * Keys 47 and 158 override arrowColor and cyclic only when the style holds them. Missing keys
	 * keep the current values.
	 */
	public void applyAttributes(StyleSet composed) {
		super.applyAttributes(composed);
		Integer colour = composed.getInteger(47);
		if (colour != null) {
			this.arrowColor = colour.intValue();
		}
		Boolean cyclicB = composed.getBoolean(158);
		if (cyclicB != null) {
			this.cyclic = cyclicB.booleanValue();
		}
	}

	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		int newSelected = this.selectedIndex;
		// Only cyclic bars change tabs here. RIGHT steps forward, wrapping to 0, and
		// LEFT steps back, wrapping to the last tab. Other keys go to super.
		if (this.cyclic) {
			if (gameAction == Canvas.RIGHT) {
				newSelected++;
				if (newSelected >= this.tabs.size())
					newSelected = 0;
			} else if ((gameAction == Canvas.LEFT) && (--newSelected < 0)) {
				newSelected = (this.tabs.size() - 1);
			}
		}
		if (newSelected != this.selectedIndex) {
			setSelectedIndex(newSelected);
			requestRepaint();
			return true;
		}
		return super.handleKeyPressed(keyCode, gameAction);
	}

	/**
	 * Picks a tab on press but does not select it yet.
	 */
	protected boolean handlePointerPressed(int x, int y) {
		this.pendingSelect = false;
		if (!isInContentArea(x, y))
			return false;
		int arrowZone = this.arrowSize + 2 * this.padding;
		int newSelectedIndex = this.selectedIndex;
		// A press in the left arrow zone steps back one tab, wrapping to the last tab from 0,
		// which is only possible on a cyclic bar.
		if (((this.selectedIndex > 0) || (this.cyclic)) && (x <= arrowZone)) {
			newSelectedIndex = this.selectedIndex - 1;
			if (newSelectedIndex < 0)
				newSelectedIndex = this.tabs.size() - 1;
		} else if (((this.selectedIndex >= this.tabs.size() - 1) && (!this.cyclic))
				|| (x < this.width - arrowZone)) {
			// Hit test against each tab's scrolled position. If no tab is hit, the selection does
			// not change.
			for (int i = 0; i < this.tabs.size(); i++) {
				Item tab = (Item) this.tabs.get(i);
				int tabX = tab.itemX + this.scrollOffset;
				if ((tabX <= x) && (x <= tabX + tab.width)) {
					newSelectedIndex = i;
					break;
				}
			}
		} else {
			// The right arrow steps forward with wraparound: with 3 tabs, index 2 moves to 0.
			newSelectedIndex = (this.selectedIndex + 1) % this.tabs.size();
		}
		if (newSelectedIndex != this.selectedIndex) {
			((Item) this.tabs.get(newSelectedIndex)).activate();
			this.focusedIndex = newSelectedIndex;
			this.pendingSelect = true;
		}
		// Returns true only when a different tab was picked.
		return this.pendingSelect;
	}

	protected boolean handlePointerReleased(int x, int y) {
		if (this.pendingSelect) {
			this.pendingSelect = false;
			((Item) this.tabs.get(this.focusedIndex)).dismiss();
			// Inside a TabbedForm the screen switches the tab. Otherwise the bar selects it
			// directly.
			if ((this.owner instanceof TabbedForm)) {
				((TabbedForm) this.owner)
						.setSelectedTab(this.focusedIndex);
			} else {
				setSelectedIndex(this.focusedIndex);
				requestRepaint();
			}
			return true;
		}
		return false;
	}

	public boolean isCircular() {
		return this.cyclic;
	}
}
