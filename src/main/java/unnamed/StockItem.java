/*
 * Draws one fixed-size stock row from a Vector of strings and turns a FIRE key or a tap into a
 * selection of that row. Element 0 is kept as the code and element 1 as the name. paintContent
 * draws the name on the left and element 2 beside a right-hand block, which holds element 3 above
 * element 4 with a percent sign. It colours that block by the sign of element 4. Each pressed
 * state is rendered once into its own offscreen image, and later paints reuse it. Selection writes
 * the code and name into Theme fields and then calls StockMidlet.midlet.keyReleased with the row
 * index.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StockItem extends CustomItem {
	private boolean pressed = false;
	/**
	 * Fixed content size given to the constructor. measureWidth and measureHeight return it
	 * whatever size is offered.
	 */
	private int width = 1;
	private int height = 1;
	private int index;
	private boolean highlighted;
	private Vector rowData;
	private boolean useFonts;
	private String name = "";
	private String code ="";
	private Image normalImage = null;
	private Image selectedImage = null;
	/**
	 * Set by a pointer drag so that the release ending the drag does not select the row.
	 */
	private boolean ignoreRelease = false;

	/**
	 * rowData must be non-null with String elements at 0 and 1, which are read here. Painting also
	 * reads elements 2 to 4, with element 4 numeric.
	 */
	public StockItem(int width, int height, Vector rowData, boolean highlighted, int index, boolean useFonts) {
		super(null);
		this.width = width;
		this.height = height;
		setRowData(rowData);
		setHighlighted(highlighted);
		setIndex(index);
		setUseFonts(useFonts);
		name = (String) rowData.elementAt(1);
		code = (String) rowData.elementAt(0);
	}

        public boolean isUseFonts() {
            return useFonts;
        }

        public void setUseFonts(boolean useFonts) {
            this.useFonts = useFonts;
        }

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public Vector getRowData() {
		return rowData;
	}

	public void setRowData(Vector rowData) {
		this.rowData = rowData;
	}

	protected String getTypeName() {
		return "mycustomitem";
	}

	public int getContentWidth() {
		return this.width;
	}

	public int getContentHeight() {
		return this.height;
	}

	public int measureWidth(int height) {
		return getContentWidth();
	}

	public int measureHeight(int width) {
		return getContentHeight();
	}

	/**
	 * Returns true on the first call after pressed was cleared and false on later calls, until
	 * updateContent clears the flag again. pressed also picks which cached image is drawn.
	 */
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout) {
		if(pressed) {
			return false;
		}else {
			pressed = true;
			return true;
		}
	}

	protected void updateContent() {
		pressed = false;
	}

	protected void paintContent(Graphics g, int contentWidth, int contentHeight) {
		// Without row data a placeholder box with a loading text is drawn, and nothing is cached.
		if(getRowData() == null) {
			if(pressed) {
				g.setColor(0xF00000);
			}else {
				g.setColor(0x00FF00);
			}
			g.fillRoundRect(0, 0, contentWidth, contentHeight, 8, 8);
			if(pressed) {
				g.setColor(0xFF0000);
			}else {
				g.setColor(0x0000FF);
			}			
			g.drawString("Loading...", 0, 0, 0);

		}
		else {
			int innerWidth = 0;
			int innerHeight = 0;
                    
			Graphics graphics = g;
			// both states are rendered once and then reused
			if(normalImage != null && selectedImage != null) {
				if(!pressed) {
					g.drawImage(normalImage, 0, 0, 0);
				}else {
					g.drawImage(selectedImage, 0, 0, 0);
				}
				return;
			}

			// Until both images exist, each paint renders the image for the current state, sized
			// to the content area passed in. setRowData does not clear them, so once both exist,
			// later row data is not drawn.
			if(!pressed) {
				normalImage = Image.createImage(contentWidth, contentHeight);
				graphics = normalImage.getGraphics();
			}else {
				selectedImage = Image.createImage(contentWidth, contentHeight);
				graphics = selectedImage.getGraphics();
			}
			// Fills the corners left outside the rounded rectangles with a fixed colour.
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, contentWidth, contentHeight);
			if(pressed) {
				graphics.setColor(Theme.backgroundColor);
			}else {
				graphics.setColor(Theme.textColor);
			}
			graphics.fillRoundRect(0, 0, contentWidth, contentHeight, 8, 8);
			// The inner panel is inset 2 px on each side, so the layout below works on innerWidth
			// and innerHeight, offset by x and y.
			innerWidth = contentWidth - 4;
			innerHeight = contentHeight - 4;
			// Element 4 must parse as a number or Double.parseDouble throws. Only its sign is
			// used: a positive value picks one block colour, and zero or a negative value picks
			// the other.
			double change = Double.parseDouble((String)rowData.elementAt(4));
                        int x = 2;
                        int y = 2;

                        graphics.setColor(0x424542);
			graphics.fillRoundRect(x, y, contentWidth-4, contentHeight-4, 8, 8);

			graphics.setColor(0x13F414);

			if(!isUseFonts()) {
				// The price block is at least as wide as nine zero digits and grows to fit a
				// longer price string.
				int priceWidth = Theme.plainTahomaStyle.stringWidth("000000000");
				if(priceWidth < Theme.plainTahomaStyle.stringWidth((String)rowData.elementAt(3))) {
					priceWidth = Theme.plainTahomaStyle.stringWidth((String)rowData.elementAt(3));
				}
				if(change > 0) {
					graphics.setColor(0x25B427);
				}else {
					graphics.setColor(0xE82030);
				}
				// Block width is priceWidth+6 and it is right aligned. For example, with
				// innerWidth 200 and priceWidth 60 it starts at x+134.
				graphics.fillRoundRect(x + (innerWidth - priceWidth-6), y, priceWidth+6, innerHeight, 8, 8);
                                //price text at right
                                Theme.plainTahomaStyle.drawString(graphics, (String)rowData.elementAt(3), x + (innerWidth - (priceWidth+2)),
                                        y + 2 + ((innerHeight / 2) - 4)/2 - Theme.plainTahomaStyle.getHeight()/2);
                                // Like the price above, the percent text is centred in its half of
                                // the block. With innerHeight 40 and font height 10 the price
                                // lands at y+5 and this text at y+26.
                                Theme.plainTahomaStyle.drawString(graphics, ((String)rowData.elementAt(4) + "%"), x + (innerWidth - (priceWidth+2)),
                                        y + 3 + (innerHeight / 2) + ((innerHeight / 2) - 4)/2
                                        - Theme.plainTahomaStyle.getHeight()/2
                                        );

				// This 4 px strip in the block colour squares off the block's rounded left
				// corners.
				graphics.fillRect(x + (innerWidth - priceWidth-6), y, 4, innerHeight); //color line at right

                                if(isHighlighted()) {
                                        graphics.setColor(0x13F414);
                                }else {
                                        graphics.setColor(0x13F414);
                                }
				// A vertical line along the block's left edge and a horizontal one at half height
				// set the block apart from the name area and the price apart from the percent.
				graphics.drawLine(x + (innerWidth - priceWidth-6), y, x + (innerWidth - priceWidth-6), y + innerHeight-1);
				graphics.drawLine(x + (innerWidth - priceWidth-6), y + (innerHeight / 2), x + innerWidth-1, y + (innerHeight/2)); //separator

				// Element 2 ends 1 px left of the price block and is centred vertically in the
				// row.
				Theme.boldTahomaStyle.drawString(graphics, (String)rowData.elementAt(2), x + (innerWidth - ((Theme.boldTahomaStyle.stringWidth((String)rowData.elementAt(2)) + priceWidth + 6) + 1)), y + ((innerHeight / 2) - Theme.boldTahomaStyle.getHeight()/2));
				// The name gets the space left of element 2, less a 40 px margin. For example
				// innerWidth 200, priceWidth 60 and an element 2 width of 30 give 200 - 97 - 40 =
				// 63.
				int textWidth = innerWidth - ((Theme.boldTahomaStyle.stringWidth((String)rowData.elementAt(2)) + priceWidth + 6) + 1) - 40;
				if(rowData.elementAt(1) != null) {
					// A name exactly textWidth wide enters this branch but never exceeds the limit
					// in the loop, so it is drawn whole without an ellipsis.
					if(Theme.boldTahomaStyle.stringWidth((String)rowData.elementAt(1)) >= textWidth) {
						// cut the name where it stops fitting and mark it with an ellipsis
						String cutName = "";
						// Characters are added until the text first exceeds textWidth. The
						// overflowing character stays and the ellipsis follows it, so the cut name
						// is drawn wider than textWidth.
						for(int i=0;i<((String)rowData.elementAt(1)).length();i++) {
							cutName+=((String)rowData.elementAt(1)).charAt(i);
							if(Theme.boldTahomaStyle.stringWidth(cutName) > textWidth) {
								cutName+="...";
								break;
							}
						}
						Theme.boldTahomaStyle.drawString(graphics, cutName, x + 4, y + (innerHeight / 2) - Theme.boldTahomaStyle.getHeight()/2);
					}else {
						Theme.boldTahomaStyle.drawString(graphics, (String)rowData.elementAt(1), x + 4, y + (innerHeight / 2) - Theme.boldTahomaStyle.getHeight()/2);
					}
				}
                                } else {
                                    // This branch repeats the same layout with device fonts.
                                    // Theme.symbolFont is used for price and percent and
                                    // Theme.smallBoldFont for element 2 and the name, with one
                                    // fixed text colour.
                                    int priceWidth = Theme.symbolFont.stringWidth( "000000000");
                                    if(priceWidth < Theme.symbolFont.stringWidth((String)rowData.elementAt(3))) {
                                            priceWidth = Theme.symbolFont.stringWidth((String)rowData.elementAt(3));
                                    }
                                    if(change > 0) {
                                            graphics.setColor(0x25B427);
                                    }else {
                                            graphics.setColor(0xE82030);
                                    }
                                    graphics.fillRoundRect(x + (innerWidth - priceWidth-6), y, priceWidth+6, innerHeight, 8, 8);
                                    //price text at right
                                    graphics.setColor(0xEEEEEE);
                                    graphics.setFont(Theme.symbolFont);
                                    graphics.drawString((String)rowData.elementAt(3), x + (innerWidth - (priceWidth+2)),
                                            y + 2 + ((innerHeight / 2) - 4)/2 - Theme.symbolFont.getHeight()/2, 0);
                                    graphics.drawString(((String)rowData.elementAt(4) + "%"), x + (innerWidth - (priceWidth+2)), y + 3 + (innerHeight / 2) + ((innerHeight / 2) - 4)/2 - Theme.symbolFont.getHeight()/2, 0);

                                    graphics.fillRect(x + (innerWidth - priceWidth-6), y, 4, innerHeight); //color line at right

                                    if(isHighlighted()) {
                                            graphics.setColor(0x13F414);
                                    }else {
                                            graphics.setColor(0x13F414);
                                    }
                                    graphics.drawLine(x + (innerWidth - priceWidth-6), y, x + (innerWidth - priceWidth-6), y + innerHeight-1);
                                    graphics.drawLine(x + (innerWidth - priceWidth-6), y + (innerHeight / 2), x + innerWidth-1, y + (innerHeight/2)); //separator

                                    graphics.setColor(0xEEEEEE);
                                    graphics.setFont(Theme.smallBoldFont);
                                    graphics.drawString((String)rowData.elementAt(2), x + (innerWidth - ((graphics.getFont().stringWidth((String)rowData.elementAt(2)) + priceWidth + 6) + 1)), y + ((innerHeight / 2) - Theme.smallBoldFont.getHeight()/2), 0);
                                    // graphics.getFont() is Theme.smallBoldFont here after the
                                    // setFont call above, so the widths match the drawn text.
                                    int textWidth = innerWidth - ((graphics.getFont().stringWidth((String)rowData.elementAt(2)) + priceWidth + 6) + 1) - 40;
                                    if(rowData.elementAt(1) != null) {
                                            if(graphics.getFont().stringWidth((String)rowData.elementAt(1)) >= textWidth) {
                                                    // cut the name where it stops fitting and mark it with an ellipsis
                                                    String cutName = "";
                                                    for(int i=0;i<((String)rowData.elementAt(1)).length();i++) {
                                                            cutName+=((String)rowData.elementAt(1)).charAt(i);
                                                            if(graphics.getFont().stringWidth(cutName) > textWidth) {
                                                                    cutName+="...";
                                                                    break;
                                                            }
                                                    }
                                                    graphics.drawString(cutName, x + 4, y + (innerHeight / 2) - Theme.smallBoldFont.getHeight()/2, 0);
                                            }else {
                                                    graphics.drawString((String)rowData.elementAt(1), x + 4, y + (innerHeight / 2) - Theme.smallBoldFont.getHeight()/2, 0);
                                            }
                                    }
                                }

			// The image just built for the current state is drawn the same way as a cached one.
			if(!pressed) {
				g.drawImage(normalImage, 0, 0, 0);
			}else {
				g.drawImage(selectedImage, 0, 0, 0);
			}

		}
	}
    /**
     * FIRE copies this row's code and name into Theme before notifying the midlet. The handler
     * reads them from there.
     */
    protected void onKeyReleased(int keyCode) {
        // Only FIRE selects the row, and other game actions are ignored.
        int action = getGameAction(keyCode);
        switch(action) {
            case Canvas.FIRE: //select stock
                Theme.companyCode = code;
                Theme.symbolText = name;
                StockMidlet.midlet.keyReleased(getIndex());
                break;
        }
    }
        /**
         * Marks a drag so the release that ends it is not taken as a selection.
         */
        protected void onPointerDraggedAt(int x, int y) {
            super.onPointerDraggedAt(x, y);
            ignoreRelease = true;
            
        }

        /**
         * A release with no drag before it selects the row. One that follows a drag only clears
         * the flag.
         */
        protected void onPointerReleasedAt(int x, int y) {
            super.onPointerReleasedAt(x, y);
            if(!ignoreRelease) {
                            Theme.companyCode = code;
                            Theme.symbolText = name;
                                StockMidlet.midlet.keyReleased(getIndex());
            }else {
                ignoreRelease = false;
            }
        }


}
