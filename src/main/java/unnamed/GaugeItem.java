package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GaugeItem extends Item
{

	private static int defaultValue = 1;

	// The current value of the gauge (the animation mode for continuous gauges)
	private int level;

	// The text to be displayed beside the gauge (if label is enabled)
	private String valueText;

	// The maximum value the gauge can have
	private int maxValue;

	// Whether the gauge is interactive or not
	private boolean interactive;

	// Gauge's rectangular fill color
	private int fillColor;

	// The fill mode: 0 plain, 1 segmented
	private int fillMode;

	// Horizontal gap between segments of stepped gauges
	private int segmentOffset;

	// The horizontal width of segments
	private int segmentWidth;

	// Color of the segments
	private int segmentColor;

	// Optional filling image
	private Image fillImage;

	// The vertical offset of the fill image
	private int imageY;

	// The alternate buffer image for simple filling fast drawing
	private Image bufferImage;

	// Whether the gauge is continuous (animated)
	private boolean continuous;

	// Current offset for image
	private int animationOffset;

	// Whether the label is visible
	private boolean labelVisible;

	// The color of the label
	private int labelColor;

	// The font used to draw the label
	private Font labelFont;

	// The display width of the label
	private int labelWidth;

	// The display position of the label: 0 before, 1 after, 2 middle
	private int labelAlign;

	private Item child;

	/**
	 * Sets a new gauge value to a gauge. The value should be positive and lower
	 * than the maximum; if it is outside these limit, it is automatically
	 * clipped.
	 * 
	 * @param value
	 *            The new value for the gauge.
	 */
	public void setValue(int value) {
		// For continuous gauges the value is a mode from 0 to 3, not a level. Mode 2 is the only
		// animated one and is driven by QuoteUpdater. Mode 3 moves animationOffset on by one each
		// call and wraps to 0 once it passes maxValue. Any other value throws.
		if (continuous) {
			// Leaving mode 2 must unregister the task, or animate() keeps ticking for a gauge that
			// no longer animates.
			if (level == 2 && value != 2) {
				QuoteUpdater.removeTask(this);
			}
			if (value == 0) {
				animationOffset = 0;
			} else if (value == 2) {
				// Registers only when shown and not already in mode 2, so the task is never added
				// twice. A hidden gauge is registered later by attach.
				if (attached && level != 2) {
					QuoteUpdater.addTask(this);
				}
			} else if (value == 1) {
				animationOffset = 0;
			} else if (value == 3) {
				if (++animationOffset > maxValue) {
					animationOffset = 0;
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			// Non-continuous values are clamped to the range 0 to maxValue.
			if (value < 0) {
				value = 0;
			} else if (value > maxValue) {
				value = maxValue;
			}
		}
		level = value;
		valueText = Integer.toString(level);
		// Buffers are rebuilt only when there is no child and the item is active.
		// buildContinuousFrame draws into the bufferImage that layout creates.
		if (child == null && layoutValid) {
			if (continuous) {
				buildContinuousFrame();
			} else if (fillImage == null && fillMode != 0) {
				buildFillImage();
			}
		}
		if (attached) {
			invalidate();
		}
	}

	/**
	 * Builds a new filling image for drawing at higher speed
	 */
	private void buildFillImage() {
		// Scales through a whole percentage, so precision is 1%. For example, with level 3,
		// maxValue 10, width 120 and labelWidth 20: 3*100/10 = 30, then 30*100/100 = 30 pixels. A
		// zero result becomes 1 because Image.createImage rejects a zero width.
		int gaugeWidth = (level * 100 / maxValue) * (contentWidth - labelWidth) / 100;
		if (gaugeWidth == 0) {
			gaugeWidth = 1;
		}
		bufferImage = Image.createImage(gaugeWidth, contentHeight);
		Graphics bufferGraphics = bufferImage.getGraphics();
		if (fillImage != null) {
			int imageWidth = fillImage.getWidth();
			for (int i = 0; i < gaugeWidth; i += imageWidth) {
				bufferGraphics.drawImage(fillImage, i, 0, Graphics.TOP
						| Graphics.LEFT);
			}
		} else {
			if (fillMode == 1) {
				// fill background
				bufferGraphics.setColor(fillColor);
				bufferGraphics.fillRect(0, 0, gaugeWidth, contentHeight);
				bufferGraphics.setColor(segmentColor);

				// draw segments
				for (int p = segmentOffset; p < gaugeWidth; p += segmentWidth
						+ segmentOffset) {
					bufferGraphics.fillRect(p, 0, segmentWidth, contentHeight);
				}
			} else {
				bufferGraphics.setColor(fillColor);
				bufferGraphics.fillRect(0, 0, gaugeWidth, contentHeight);
			}
		}
	}

	// Redraws the buffer image for the current continuous mode
	private void buildContinuousFrame() {
		Graphics bufferGraphics = bufferImage.getGraphics();
		// Modes 0 and 1 are solid segmentColor. Mode 2 draws stripes shifted by animationOffset.
		// Mode 3 fills a width proportional to animationOffset with gaps in fillColor.
		if (level == 0 || level == 1) {
			bufferGraphics.setColor(segmentColor);
			bufferGraphics.fillRect(0, 0, contentWidth, contentHeight);
		} else if (level == 2) {
			bufferGraphics.setColor(fillColor);
			bufferGraphics.fillRect(0, 0, contentWidth, contentHeight);
			bufferGraphics.setColor(segmentColor);
			int step = segmentOffset + segmentWidth;
			// Starting one step to the left keeps the left edge covered while the stripes slide
			// right.
			for (int p = animationOffset - step; p < contentWidth; p += step) {
				bufferGraphics.fillRect(p, 0, segmentWidth, contentHeight);
			}
		} else {
			// For example, animationOffset 5, maxValue 20 and width 100 give 25% of the width,
			// which is 25 pixels.
			int gaugeWidth = (animationOffset * 100 / maxValue) * contentWidth / 100;
			bufferGraphics.setColor(segmentColor);
			bufferGraphics.fillRect(0, 0, contentWidth, contentHeight);
			bufferGraphics.setColor(fillColor);
			int step = segmentOffset + segmentWidth;
			for (int p = 0; p < gaugeWidth; p += step) {
				bufferGraphics.fillRect(p, 0, segmentOffset, contentHeight);
			}
		}
	}

	/**
	 * Returns true if the gauge is interactive, i.e. the user can modify its
	 * value by pressing right and left keys on the gauge.
	 * 
	 * @return True if the gauge is interactive.
	 */
	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * Draws the item
	 * 
	 * @param x
	 *            The item horizontal offset
	 * @param y
	 *            The item vertical offset
	 * @param leftBound
	 *            The left clip bound
	 * @param rightBound
	 *            The right clip bound
	 * @param g
	 *            The graphics object
	 */
	public void paintContent(int x, int y, int leftBound, int rightBound, Graphics g) {
		// A label placed before the bar shifts the bar right by the reserved label width.
		if (labelVisible && labelAlign == 0) {
			g.setFont(labelFont);
			g.setColor(labelColor);
			g.drawString(valueText, x, y, Graphics.LEFT | Graphics.TOP);
			x += labelWidth;
		}

		// paint the filled container
		if (continuous) {
			if (fillImage != null) {
				// The image slides by animationOffset. animate() restarts it one image width off
				// the left edge.
				g.drawImage(fillImage, x + animationOffset, y + imageY,
						Graphics.LEFT | Graphics.TOP);
			} else if (bufferImage != null) {
				g.drawImage(bufferImage, x, y + imageY, Graphics.LEFT
						| Graphics.TOP);
			}
		} else {
			if (fillImage != null) {
				if (level != 0) {
					// Shows only the fraction of the image that matches the level, then restores
					// the saved clip so later drawing is not cut off. An 80 px image at level 3 of
					// 10 shows 24 px.
					int widthLimit = (fillImage.getWidth() * level) / maxValue;
					int cx = g.getClipX();
					int cy = g.getClipY();
					int cw = g.getClipWidth();
					int ch = g.getClipHeight();
					g.clipRect(x, cy, widthLimit, ch);
					g.drawImage(fillImage, x, y + imageY, Graphics.LEFT
							| Graphics.TOP);
					g.setClip(cx, cy, cw, ch);
				}
			} else {
				if (fillMode == 0) {
					// A middle label is drawn over the bar, so it takes no width away from the
					// bar.
					int totalWidth = contentWidth;
					if (labelVisible && labelAlign != 2) {
						totalWidth -= labelWidth;
					}
					int drawn = (totalWidth * level) / maxValue;
					g.setColor(fillColor);
					// The extra pixel leaves a 1 px sliver at level 0. With totalWidth 100 and
					// level 5 of 10, 51 pixels are filled.
					g.fillRect(x, y, drawn + 1, contentHeight);
				} else {
					g.drawImage(bufferImage, x, y, Graphics.LEFT
							| Graphics.TOP);
				}
			}
		}

		if (labelVisible) {
			if (labelAlign == 1) {
				g.setFont(labelFont);
				g.setColor(labelColor);
				// The right-aligned label is anchored at rightBound, not at the end of the bar.
				g.drawString(valueText, rightBound, y, Graphics.RIGHT
						| Graphics.TOP);
			} else if (labelAlign == 2) {
				g.setFont(labelFont);
				g.setColor(labelColor);
				g.drawString(valueText, leftBound
						+ ((rightBound - leftBound) >> 1), y, Graphics.TOP
						| Graphics.HCENTER);
			}
		}

	}

	/**
	 * Try to compute an appropriate height and width depending on the layout,
	 * now that we know image measurements
	 * 
	 * @param firstLineWidth
	 *            Available width on the first line
	 * @param availWidth
	 *            Available width
	 * @param availHeight
	 *            Available height
	 */
	protected void layout(int firstLineWidth, int availWidth, int availHeight) {
		// check label display
		int labelHeight = 0;
		// labelWidth is recomputed on every layout. Continuous gauges never show a label.
		labelWidth = 0;
		if (continuous) {
			labelVisible = false;
		}
		if (labelVisible) {
			if (labelFont == null) {
				labelFont = Font.getDefaultFont();
			}
			labelHeight = labelFont.getHeight();
			// Space is sized for the digits of maxValue plus gap, so the bar does not move as the
			// value changes.
			labelWidth = labelFont.stringWidth("" + maxValue) + horizontalGap;
		}

		// determine the height
		if (preferredHeight > 0) {
			this.contentHeight = preferredHeight;
			if (fillImage != null) {
				int imageHeight = fillImage.getHeight();
				if ((flags & 0x30) == 0x20) {
					imageY = preferredHeight - imageHeight;
				} else if ((flags & 0x30) == 0x30) {
					imageY = (preferredHeight - imageHeight) / 2;
				}
			}
		} else if (fillImage != null) {
			this.contentHeight = fillImage.getHeight();
		} else {
			this.contentHeight = 10;
		}

		// The height is never less than the label font height.
		if (this.contentHeight < labelHeight) {
			this.contentHeight = labelHeight;
		}

		// check width
		if (fillImage != null && !continuous && preferredWidth == 0) {
			this.contentWidth = fillImage.getWidth() + labelWidth;
		} else if (preferredWidth > 0) {
			this.contentWidth = preferredWidth + labelWidth;
		} else if (isStretchable()) {
			this.contentWidth = availWidth;
		} else if ((flags & 0x400) == 0x400) {
			this.contentWidth = Math.max(availWidth / 3, 10);
		} else {
			this.contentWidth = firstLineWidth;
		}

		if (continuous) {
			// For continuous gauges maxValue is overwritten here and only bounds animationOffset.
			// With an image it is the pixel width in modes 0 and 2, otherwise the number of image
			// widths that fit. Without an image it is 20.
			if (fillImage != null) {
				if (level == 0 || level == 2) {
					maxValue = contentWidth;
				} else {
					maxValue = contentWidth / fillImage.getWidth();
				}
			} else {
				maxValue = 20;
			}
			int bufferWidth = contentWidth - labelWidth;
			int bufferHeight = contentHeight;

			// Image.createImage needs a positive size, so this fails early with the same
			// exception.
			if (bufferWidth <= 0 || bufferHeight <= 0) {
				throw new IllegalArgumentException();
			}

			bufferImage = Image.createImage(bufferWidth, bufferHeight);
			buildContinuousFrame();
		} else {
			if (fillImage == null && fillMode != 0) {
				buildFillImage();
			}
		}
	}

	protected String getType() {
		return "gauge";
	}

	/**
	 * Sets the style to the item
	 * 
	 * @param newStyle
	 *            The new style
	 */
	public void applyAttributes(StyleSet newStyle) {
		super.applyAttributes(newStyle);
		// A maxValue of -1 marks an indefinite gauge, and its label style is left untouched.
		if (maxValue != -1) {
			// only paint the label for non-indefinite gauges
			if (newStyle.getFont() != null) {
				labelFont = newStyle.getFont();
			}
			labelColor = newStyle.getColor();
		}
	}

	/**
	 * Sets the style to the item child
	 * 
	 * @param newStyle
	 *            The new style
	 * @param cascade
	 *            True if the style should be cascaded to sub-items
	 */
	public void applyInheritedAttributes(StyleSet newStyle, boolean cascade) {
		super.applyInheritedAttributes(newStyle, cascade);
	}

	/**
	 * Handle user input to change the gauge value when it is interactive. The
	 * value remains constant if the gauge is non-interactive.
	 * 
	 * @param keyCode
	 * @param gameAction
	 * @return True if the key was handled
	 */
	protected boolean handleKeyPressed(int keyCode, int gameAction) {
		if (!interactive) {
			return false;
		}
		// Steps by one within 0 to maxValue. The key is consumed even at the limits.
		if (gameAction == Canvas.RIGHT) {
			if (level < maxValue) {
				setValue(++level);
				requestRepaint();
			}
			return true;
		} else if (gameAction == Canvas.LEFT) {
			if (level > 0) {
				setValue(--level);
				requestRepaint();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handle a mouse press trying to modify the gauge value
	 * 
	 * @param x
	 *            The x position
	 * @param y
	 *            The y position
	 * @return True if the event was handled
	 */
	protected boolean handlePointerPressed(int x, int y) {
		// Continuous, non-interactive and outside presses go to the parent instead.
		if (continuous || !interactive || !containsPoint(x, y)) {
			// chain this event to the parent
			return super.handlePointerPressed(x, y);
		}
		if (child == null || !child.handlePointerPressed(x, y)) {
			// handle input locally if the gauge is interactive and has not
			// delegate to the child
			int gaugeWidth = contentWidth;
			if (labelVisible && labelAlign == 0) {
				x -= labelWidth;
				gaugeWidth -= labelWidth;
			}
			// Maps x to a level. The half-step shift rounds to the nearest level. With contentX 0,
			// gaugeWidth 100 and maxValue 10 the shift is 5, so x = 46 gives (46+5)*10/100 = 5.
			// setValue clamps results that fall out of range.
			int newLevel = (((x - (contentX - (gaugeWidth / (maxValue * 2)))) * maxValue) / gaugeWidth);
			if (newLevel != level) {
				setValue(newLevel);
				requestRepaint();
			}
		}
		return true;
	}

	/**
	 * Handle mouse drag in order to modify the gauge level
	 * 
	 * @param x
	 *            The x position
	 * @param y
	 *            The y position
	 * @param clipRegion
	 *            global dirty region
	 * @return True if the event was handled
	 */
	protected boolean hitTest(int x, int y, ClipRegion clipRegion) {
		if (continuous || !interactive || !containsPoint(x, y)) {
			// chain this event to the parent
			return super.hitTest(x, y, clipRegion);
		}
		if (child == null || !child.hitTest(x, y, clipRegion)) {
			// handle input locally if the gauge is interactive and has not
			// delegate to the child
			int gaugeWidth = contentWidth;
			if (labelVisible && labelAlign == 0) {
				x -= labelWidth;
				gaugeWidth -= labelWidth;
			}
			int newLevel = (((x - (contentX - (gaugeWidth / (maxValue * 2)))) * maxValue) / gaugeWidth);
			if (newLevel != level) {
				setValue(newLevel);
				requestRepaint();
				// A drag also adds this item's area to the shared dirty region.
				addToClip(clipRegion, 0, 0, width, height);
			}
		}
		return true;
	}

	/**
	 * Animate the component if needed
	 */
	public boolean animate() {
		boolean needClip = super.animate();
		if (child != null) {
			return needClip;
		}
		// Only mode 2 animates. Returning true requests a repaint.
		if (continuous && level == 2) {
			if (layoutValid) {
				animationOffset++;
				if (fillImage == null) {
					// Wrapping after one stripe period makes the pattern repeat without a jump.
					if (animationOffset > segmentOffset + segmentWidth) {
						animationOffset = 0;
					}
					buildContinuousFrame();
				} else if (animationOffset > maxValue) {
					animationOffset = -fillImage.getWidth();
				}
				return true;
			}
		}
		return needClip;
	}

	/**
	 * Unregisters the animation task when hidden
	 */
	protected void detach() {
		super.detach();
		// Pairs with attach. The attached flag is what setValue checks before registering.
		if (continuous && level == 2) {
			QuoteUpdater.removeTask(this);
		}
		attached = false;
	}

	/**
	 * Registers the animation task when shown
	 */
	protected void attach() {
		super.attach();
		if (continuous && level == 2) {
			QuoteUpdater.addTask(this);
		}
		attached = true;
	}
}
