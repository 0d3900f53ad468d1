package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextWrapper {
	/**
	 * Draws text on up to one line fewer than the height holds, breaking at spaces and ending with
	 * "..." when cut off; width -1 means the full screen width.
	 */
	public static void drawWrapped(Graphics g, int x, int y, int width, int height, String text, TextRenderer font) {
		if(width==-1)
			width=SplashScreen.screenWidth;
		// Text no wider than width minus 5, the row limit below, is drawn as one line without
		// wrapping.
		if(font.stringWidth(text)<=width-5) {
			font.drawString(g,text,x,y);
			return;
		}
		int rowX=x,rowY=y;
		int lines=1;
		// Line budget, e.g. height 60 and font height 12 give 5 rows, reduced to 4 below; text
		// narrower than the screen keeps a single line.
		if(font.stringWidth(text)%(width-10)!=0 || font.stringWidth(text)/SplashScreen.screenWidth>1) {
			if(font.stringWidth(text)/SplashScreen.screenWidth < 1)
				lines=1;
			else
				lines=height/font.getHeight();
		}
		if(lines>1)
			lines--;
		
		int textWidth=font.stringWidth(text);
		String row="";
		StringBuffer buf=null;
		for(int j=0,i=0;j<lines && i<text.length();j++) {
			buf=new StringBuffer();
			row = "";
			if(textWidth>width-5) {
				while(i<text.length()) {
					buf.append(text.charAt(i));
					// Since rowX equals x, the limit is width minus 5; the first 10 characters are
					// never checked, so the buffer holds at least 11.
					if(buf.length()>10 && font.stringWidth(buf.toString())>(x+width-(rowX+5))) {
						// step back to the last space so the line breaks between words
						if(buf.toString().lastIndexOf(' ')!=-1) {
							// If the buffer began at text index s and its last space is at k, i
							// becomes s+k-1, the character just before the space.
							i-=buf.length()-buf.toString().lastIndexOf(' ');
							row = buf.toString().substring(0,buf.toString().lastIndexOf(' '));
						} else {
							// A word wider than the row is broken before the character that
							// overflowed, and that character starts the next row.
							i-=2;
							row = buf.toString().substring(0,buf.length()-1);
						}
						if(j==lines-1) {
							StringBuffer buf2 = new StringBuffer();
							buf2.append(row);
							// On the final allowed line the last partial word is dropped as well,
							// making room for the "..."; a single word is kept.
							int cut = buf2.toString().lastIndexOf(' ');
							row = new StringBuffer()
									.append(buf2.toString().substring(0,cut!=-1 ? cut : buf2.length())).append("...").toString();
						}
						break;
					}
					i++;
				}
				// the rest of the text fitted in this row
				if(i==text.length())
					row = buf.toString();
				// Moves i to the first character of the next row: the one after the space, or the
				// one that overflowed.
				i+=2;
			}
			font.drawString(g, row, rowX, rowY);
			// Rows are spaced by the font height plus 3 pixels.
			rowY=rowY+font.getHeight()+3;
		}
	}
	
	
		
	/**
	 * Same wrapping as drawWrapped, but when nothing was cut off, the last row is overdrawn with
	 * the rest of the text.
	 */
	public static void drawWrappedWithTail(Graphics g, int x, int y, int width, int height, String text, TextRenderer font) {
		if(width==-1)
			width=SplashScreen.screenWidth;
		if(font.stringWidth(text)<=width-5) {
			font.drawString(g,text,x,y);
			return;
		}
		int rowX=x,rowY=y,breakAt=0;
		int lines=1;
		boolean tooLong=false;
		if(font.stringWidth(text)%(width-10)!=0 || font.stringWidth(text)/SplashScreen.screenWidth>1) {
			if(font.stringWidth(text)/SplashScreen.screenWidth < 1)
				lines=1;
			else
				lines=height/font.getHeight();
		}
		if(lines>1)
			lines--;
		
		int textWidth=font.stringWidth(text);
		String row="";
		StringBuffer buf=null;
		for(int j=0,i=0;j<lines && i<text.length();j++) {
			buf=new StringBuffer();
			row = "";
			if(textWidth>width-5) {
				while(i<text.length()) {
					buf.append(text.charAt(i));
					if(buf.length()>10 && font.stringWidth(buf.toString())>(x+width-(rowX+5))) {
						// breakAt keeps the break position so the tail can be taken from two
						// characters past it.
						breakAt = i;
						if(buf.toString().lastIndexOf(' ')!=-1) {
							i-=buf.length()-buf.toString().lastIndexOf(' ');
							breakAt = i;
							row = buf.toString().substring(0,buf.toString().lastIndexOf(' '));
						} else {
							// a word wider than the row is broken as in drawWrapped
							i-=2;
							breakAt = i;
							row = buf.toString().substring(0,buf.length()-1);
						}
						if(j==lines-1) {
							StringBuffer buf2 = new StringBuffer();
							buf2.append(row);
							int cut = buf2.toString().lastIndexOf(' ');
							row = new StringBuffer()
									.append(buf2.toString().substring(0,cut!=-1 ? cut : buf2.length())).append("...").toString();
							tooLong=true;
						}
						break;
					}
					i++;
				}
				i+=2;
			}
			font.drawString(g, row, rowX, rowY);
			rowY=rowY+font.getHeight()+3;
		}
		// text was not cut off: redraw the last line with the remaining tail
		if(lines!=1 && tooLong == false) {
			rowY = rowY-font.getHeight()-3;
			row = text.substring(breakAt+2);
			font.drawString(g, row, rowX, rowY);
			buf=null;
		}
	}
	
	
	/**
	 * Same as drawWrappedWithTail, but uses an LCDUI Font and draws with Graphics in colour
	 * 0xeeeeee.
	 */
	public static void drawWrappedFont(Graphics g, int x, int y, int width, int height, String text, Font font) {
		if(width==-1)
			width=SplashScreen.screenWidth;
		if(font.stringWidth(text)<=width-5) {
			g.setColor(0xeeeeee);
			g.setFont(font);
			g.drawString(text,x,y,0);
			return;
		}
		int rowX=x,rowY=y,breakAt=0;
		int lines=1;
		boolean tooLong=false;
		if(font.stringWidth(text)%(width-10)!=0 || font.stringWidth(text)/SplashScreen.screenWidth>1) {
			if(font.stringWidth(text)/SplashScreen.screenWidth < 1)
				lines=1;
			else
				lines=height/font.getHeight();
		}
		if(lines>1)
			lines--;
		
		int textWidth=font.stringWidth(text);
		String row="";
		StringBuffer buf=null;
		for(int j=0,i=0;j<lines && i<text.length();j++) {
			buf=new StringBuffer();
			row = "";
			if(textWidth>width-5) {
				while(i<text.length()) {
					buf.append(text.charAt(i));
					if(buf.length()>10 && font.stringWidth(buf.toString())>(x+width-(rowX+5))) {
						breakAt = i;
						if(buf.toString().lastIndexOf(' ')!=-1) {
							i-=buf.length()-buf.toString().lastIndexOf(' ');
							breakAt = i;
							row = buf.toString().substring(0,buf.toString().lastIndexOf(' '));
						} else {
							// a word wider than the row is broken as in drawWrapped
							i-=2;
							breakAt = i;
							row = buf.toString().substring(0,buf.length()-1);
						}
						if(j==lines-1) {
							StringBuffer buf2 = new StringBuffer();
							buf2.append(row);
							int cut = buf2.toString().lastIndexOf(' ');
							row = new StringBuffer()
									.append(buf2.toString().substring(0,cut!=-1 ? cut : buf2.length())).append("...").toString();
							tooLong=true;
						}
						break;
					}
					i++;
				}
				i+=2;
			}
			g.setColor(0xeeeeee);
			g.setFont(font);
			g.drawString(row, rowX, rowY,0);
			rowY=rowY+font.getHeight()+3;
		}
		// text was not cut off: redraw the last line with the remaining tail
		if(lines!=1 && tooLong == false) {
			rowY = rowY-font.getHeight()-3;
			row = text.substring(breakAt+2);
			g.setColor(0xeeeeee);
			g.setFont(font);
			g.drawString(row, rowX, rowY,0);
			buf=null;
		}
	}
}
