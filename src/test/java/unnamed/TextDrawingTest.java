package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wrapped text and the bitmap-font captions, through the drawing helpers the screens call.
 */
public class TextDrawingTest {
	private static final String BOARD = "Board meeting to consider the interim dividend for the year";
	private static final String BONUS = "Bonus Supercalifragilisticexpialidocious shareholders everywhere";

	@BeforeClass
	public static void device() throws Exception {
		// Theme's fonts and art need a current MIDlet and a screen size.
		MicroEmuTestSupport.initWithMidlet();
	}

	/**
	 * The rows drawn, top to bottom, joined by "|". A Graphics that keeps each string drawn on it
	 * by its y, the last one drawn at a y winning; TextRenderer glyphs are read back from the strip
	 * offset each is drawn at.
	 */
	private static String rows(Consumer<Graphics> paint) {
		// Glyph images are read back with this font's offsets, so only glyphs drawn in
		// plainTahomaStyle decode correctly.
		final TextRenderer font = Theme.plainTahomaStyle;
		// Keyed by y, so rows come out top to bottom.
		final Map<Integer, StringBuffer> rows = new TreeMap<>();
		paint.accept(new Graphics() {
			private StringBuffer row;
			private int glyphX;

			public int getClipX() { // TextRenderer.drawString starts with it
				// A null row makes the next clipRect open a new row at its y, one row per
				// drawString call.
				row = null;
				return 0;
			}

			public int getClipY() {
				return 0;
			}

			public int getClipWidth() {
				return 0;
			}

			public int getClipHeight() {
				return 0;
			}

			public void setClip(int x, int y, int width, int height) {
			}

			public void setColor(int rgb) {
			}

			public void setFont(javax.microedition.lcdui.Font font) {
			}

			public void clipRect(int x, int y, int width, int height) {
				if (row == null) {
					rows.put(y, row = new StringBuffer());
				}
				// Each glyph is clipped at its own x and the strip image is drawn shifted left, so
				// glyphX - x is its strip offset: clip at 20, image at -15, offset 35.
				glyphX = x;
			}

			public void drawImage(Image image, int x, int y, int anchor) {
				row.append(font.charset.charAt(indexOf(font.offsets, glyphX - x)));
			}

			public void drawString(String text, int x, int y, int anchor) {
				// A plain string replaces whatever row sat at the same y.
				rows.put(y, new StringBuffer(text));
			}
		});
		return String.join("|", rows.values());
	}

	/**
	 * Linear search; an offset not in the table runs off the end with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int indexOf(short[] offsets, int offset) {
		int i = 0;
		while (offsets[i] != offset) {
			i++;
		}
		return i;
	}

	@Test
	public void wrappedRowsKeepEveryCharacter() {
		TextRenderer font = Theme.plainTahomaStyle;
		// text a little narrower than the row limit
		assertEquals("Add to Watchlist", rows(g -> TextWrapper.drawWrapped(g, 0, 0, 90, 60, "Add to Watchlist", font)));
		// the text ends on a row of its own
		String board = "Board meeting to|consider the|interim dividend|for the year";
		assertEquals(board, rows(g -> TextWrapper.drawWrapped(g, 0, 0, 90, 60, BOARD, font)));
		assertEquals(board, rows(g -> TextWrapper.drawWrappedWithTail(g, 0, 0, 90, 60, BOARD, font)));
		// At 150 pixels the same text fits in two rows of the bold font.
		assertEquals("Board meeting to consider the|interim dividend for the year",
				rows(g -> TextWrapper.drawWrappedFont(g, 0, 0, 150, 3 * Theme.symbolBoldFont.getHeight(), BOARD,
						Theme.symbolBoldFont)));
		// a word wider than the row; a single word on the last row (drawWrappedFont keeps one row of its
		// height for the tail: four rows of the host font give three)
		String bonus = "Bonus|Supercalifragilisti|cexpialidocious|shareholders...";
		assertEquals(bonus, rows(g -> TextWrapper.drawWrapped(g, 0, 0, 90, 60, BONUS, font)));
		assertEquals(bonus, rows(g -> TextWrapper.drawWrappedWithTail(g, 0, 0, 90, 60, BONUS, font)));
		assertEquals("Bonus|Supercalifragilisti|cexpialidocious...",
				rows(g -> TextWrapper.drawWrappedFont(g, 0, 0, 100, 4 * Theme.symbolBoldFont.getHeight(), BONUS,
						Theme.symbolBoldFont)));
	}

	@Test
	public void wrappedLinesFitTheirWidths() {
		// Same width, different fonts: the long word breaks at a different letter in each.
		assertEquals("[Bonus, Supercalifragilistice, xpialidocious, shareholders, everywhere]",
				TextWrapper2.wrap(100, BONUS, Theme.plainTahomaStyle).toString());
		assertEquals("[Bonus, Supercalifragilisti, cexpialidocious, shareholders, everywhere]",
				TextWrapper2.wrap(100, BONUS, Theme.symbolBoldFont).toString());
		// two lines, the first 60 pixels wide and the second 120: the second is cut to 120
		TextLineSink lines = new TextLineSink();
		TextWrapper3.wrapText(BOARD, Theme.symbolBoldFont, 60, 120, 2, null, 0, lines);
		assertEquals("meeting to consider t...", lines.getLine(1));
	}

	@Test
	public void bitmapFontCaptionsOfAnyText() throws Exception {
		BitmapFont.load("/latin.bin");
		int height = new ImageItem("Markets", 240, "/latin.bin", true, 5).getHeight();
		BitmapFont.load("/latin.bin"); // a new font that has rendered nothing yet
		// Empty text, and a character outside Latin-1, still give the height of the "Markets"
		// caption.
		assertEquals(height, new ImageItem("", 240, "/latin.bin", true, 5).getHeight());
		assertEquals(height, new ImageItem("\u20ac", 240, "/latin.bin", true, 5).getHeight());

		// The font read through a loader whose streams hand out at most 100 bytes per read.
		final ClassLoader app = getClass().getClassLoader();
		// Only BitmapFont is defined here, so the resources it reads through its own class come
		// through the short-read streams, and every other class comes from the parent. A font
		// loader that reads once instead of looping would get only the first 100 bytes.
		ClassLoader shortReads = new ClassLoader(app) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals("unnamed.BitmapFont")) {
					return super.loadClass(name, resolve);
				}
				try (InputStream in = app.getResourceAsStream("unnamed/BitmapFont.class")) {
					byte[] code = in.readAllBytes();
					return defineClass(name, code, 0, code.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(app.getResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 100));
					}
				};
			}
		};
		// A distinct class from the BitmapFont this test links against, so it is reached by
		// reflection.
		Class<?> font = shortReads.loadClass("unnamed.BitmapFont");
		font.getMethod("load", String.class).invoke(null, "/latin.bin");
		Object loaded = font.getMethod("getInstance").invoke(null);
		Image caption = (Image) font.getMethod("renderText", String.class).invoke(loaded, "Markets");
		// The ImageItem measured 6 pixels more than the bare caption; matching that shows the font
		// read in short chunks came through whole.
		assertEquals(height - 6, caption.getHeight());
	}
}
