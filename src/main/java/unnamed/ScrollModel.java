package unnamed;

/**
 * A style metric: a pixel value, or a percentage of the size it is resolved against.
 */
public class ScrollModel {
	private final int value;
	private final boolean percent;

	public ScrollModel(int value, boolean percent) {
		this.value = value;
		this.percent = percent;
	}

	/**
	 * 50 percent of 240 gives 120; a pixel value ignores base.
	 */
	public int resolve(int base) {
		// The multiplication comes first, so small percentages survive the integer division. 33
		// percent of 10 gives 3.
		return percent ? value * base / 100 : value;
	}

	public boolean isRelative() {
		return percent;
	}
}
