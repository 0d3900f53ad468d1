/*
 * Colour helpers for MIDP drawing. fillGradient writes an evenly stepped ARGB ramp from one colour
 * to another into a caller's array, and interpolateColors allocates that array and delegates to
 * it. drawColoredRect sets the colour and outlines a rectangle. The static initialiser sets an
 * opaque alpha value and two symmetric weight grids, 3 by 3 and 5 by 5, whose weights peak at the
 * centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorUtil {
	static int                             opaque;

	public static byte[][]                 smallKernel;

	public static byte[][]                 largeKernel;

	static {
		opaque = 0xFF;
		ColorUtil.smallKernel = new byte[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } };
		ColorUtil.largeKernel = new byte[][] { { 0, 1, 2, 1, 0 }, { 1, 3, 5, 3, 1 }, { 2, 5, 9, 5, 2 },
				{ 1, 3, 5, 3, 1 }, { 0, 1, 2, 1, 0 } };
	}

	public static void fillGradient(final int startColor, final int endColor,
			final int[] interColors) {
		final int numColors = interColors.length;
		if (numColors == 0) {
			return;
		}
		// One slot gets the start colour alone, which also keeps steps from being zero, since
		// steps is used as a divisor below.
		if (numColors == 1) {
			interColors[0] = startColor;
			return;
		}
		// Unsigned shifts keep each channel in 0 to 255 even when a set alpha high bit makes the
		// int negative.
		final int sA = startColor >>> 24;
		final int sR = startColor >>> 16 & 0xFF;
		final int sG = startColor >>> 8 & 0xFF;
		final int sB = startColor & 0xFF;
		final int eA = endColor >>> 24;
		final int eR = endColor >>> 16 & 0xFF;
		final int eG = endColor >>> 8 & 0xFF;
		final int eB = endColor & 0xFF;
		final int steps = numColors - 1;
		// channels are stepped in 8.8 fixed point
		final int deltaAf = (eA - sA << 8) / steps;
		final int deltaRf = (eR - sR << 8) / steps;
		final int deltaGf = (eG - sG << 8) / steps;
		final int deltaBf = (eB - sB << 8) / steps;
		int Af = sA << 8;
		int Rf = sR << 8;
		int Gf = sG << 8;
		int Bf = sB << 8;
		interColors[0] = startColor;
		for (int i = 1; i < numColors; ++i) {
			Af += deltaAf;
			Rf += deltaRf;
			Gf += deltaGf;
			Bf += deltaBf;
			final int A = Af << 16 & 0xFF000000;
			final int R = Rf << 8 & 0xFF0000;
			final int G = Gf & 0xFF00;
			final int B = Bf >>> 8;
			interColors[i] = (A | R | G | B);
		}
	}

	public static void drawColoredRect(final int color, final int x, final int y,
			final int width, final int height, final Graphics graphics) {
		graphics.setColor(color);
		graphics.drawRect(x, y, width, height);
	}

	public static int[] interpolateColors(final int startColor, final int endColor,
			final int numColors) {
		if (numColors <= 0) {
			return new int[0];
		}
		final int[] interColors = new int[numColors];
		fillGradient(startColor, endColor, interColors);
		return interColors;
	}
}
