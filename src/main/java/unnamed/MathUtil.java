/*
 * Rounds half up by flooring x + 0.5: 2.5 gives 3 and -2.5 gives -2.
 */
package unnamed;

public final class MathUtil
{
	public static long round(double x) { return (long)Math.floor(x + 0.5d); }
}
