/*
 * Wraps an int that is either a plain value or, when mapped, a key that AppContext.display turns
 * into a color; a mapped -1 resolves to -1 without any lookup.
 */
package unnamed;

public class MappedValue {
	private int value;
	private boolean mapped;
	private transient Integer cachedValue;
	
	public MappedValue(int value, boolean mapped) {
		super();
		this.value = value;
		this.mapped = mapped;
	}

	/**
	 * Resolves only on the first call, so later changes to AppContext.display are not seen.
	 */
	public Integer getCachedValue() {
		if (cachedValue == null) {
			cachedValue = new Integer(resolve());
		}
		return cachedValue;
	}
	
	public int resolve() {
		if (!mapped) {
			return value;
		}
		else if (value == -1) {
			return -1;
		}
		else {
			DisplayFactory df = AppContext.display;
			if (df == null) {
				// Mapped values cannot be resolved before AppContext.display is set.
				throw new IllegalStateException();
			}
			return df.getColor(value);
		}
	}
	
	public String toString() {
		try {
			return Integer.toHexString(resolve());
		} catch (IllegalStateException e) {
			return super.toString();
		}
	}

	/**
	 * Compares resolved values, so a mapped key and a plain int with the same color are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof MappedValue) {
			MappedValue mv = (MappedValue)obj;
			return resolve() == mv.resolve();
		}
		else {
			return false;
		}
	}

	public MappedValue() {}
}
