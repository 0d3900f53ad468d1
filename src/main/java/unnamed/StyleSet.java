/*
 * Holds a named set of style properties as parallel arrays of short keys and values, which are
 * searched linearly. The typed getters cast the matching value, and getInteger unwraps a
 * MappedValue to its cached value. Keys -14, -15 and -16 feed getFont, which builds an LCDUI Font
 * once and caches it, mapping a ScrollModel size to the nearest of the three system sizes. The
 * padding, border and margin getters resolve a ScrollModel against a caller-given target, falling
 * back to a shared key and then to a constant.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class StyleSet {
	public final static Boolean TRUE_BOXED = Boolean.TRUE;
	public final static Boolean FALSE_BOXED = Boolean.FALSE;
	public transient String name;
	public Overlay background;
	public Widget border;
	private Font font;
	public int flags;
	/**
	 * values[i] belongs to keys[i], so values must be at least as long as keys; the first match
	 * wins, and a later duplicate key is never read.
	 */
	private short[] keys;
	private Object[] values;

	public StyleSet() {
		// With no keys, every lookup returns null and getFont returns null.
		this(null, 20, null, null, null, null);
	}

	public StyleSet(String name, int flags, Overlay background, Widget border, short[] keys, Object[] values) {
		this.name = name;
		this.flags = flags;
		this.background = background;
		this.border = border;
		this.keys = keys;
		this.values = values;
	}

	public String getString(int key) {
		if (this.keys == null) {
			return null;
		}
		Object tmp;
		for (int i=0; i<this.keys.length; i++) {
			if (this.keys[i] == key) {
				tmp = this.values[i];
				// A stored null and an absent key both give null; a non-String value is returned
				// through toString.
				return tmp == null ? null : tmp.toString();
			}
		}
		return null;
	}

	public Object getValue(int key) {
		if (this.keys == null) {
			return null;
		}
		for (int i=0; i<this.keys.length; i++) {
			if (this.keys[i] == key) {
				return this.values[i];
			}
		}
		return null;
	}

	public Integer getInteger(int key) {
		if (this.keys == null) {
			return null;
		}
		Object tmp;
		for (int i=0; i<this.keys.length; i++) {
			if (this.keys[i] == key) {
				tmp = this.values[i];
				// A MappedValue yields its cached value without resolving; any other non-null,
				// non-Integer value throws ClassCastException.
				if (tmp instanceof MappedValue) {
					return ((MappedValue) tmp).getCachedValue();
				} else {
					return (Integer) tmp;
				}
			}
		}
		return null;
	}

	public MappedValue getMappedValue(int key) {
		if (this.keys == null) {
			return null;
		}
		for (int i=0; i<this.keys.length; i++) {
			if (this.keys[i] == key) {
				return (MappedValue) this.values[i];
			}
		}
		return null;
	}

	public Boolean getBoolean(int key) {
		if (this.keys == null) {
			return null;
		}
		for (int i=0; i<this.keys.length; i++) {
			if (this.keys[i] == key) {
				return (Boolean) this.values[i];
			}
		}
		return null;
	}
		
	public void release() {
		if (this.background != null) {
			this.background.onShow();
		}
	}
	
	public int getColor() {
		// The value is resolved on every call; with no entry under -17 the color is 0.
		MappedValue value = this.getMappedValue(-17);
		if (value != null) {
			return value.resolve();
		} else {
			return 0;
		}
	}
	
	public Font getFont() {
		// The font is cached only once one of the font keys is found; otherwise it stays null and
		// the lookups repeat on every call.
		if (this.font == null) {
			int fontStyle = 0;
			Integer value;
			boolean isSet = false;

			value = this.getInteger(-14);
			if (value != null) {
				fontStyle = value.intValue();
				isSet = true;
			}
			int fontSize = 0;
			ScrollModel sizeMetric = null;
			Object tmp = this.getValue(-15);
			// A ScrollModel under -15 takes precedence, and getInteger is tried only when the
			// value is something else.
			if (tmp instanceof ScrollModel) {
				sizeMetric = (ScrollModel) tmp;
				isSet = true;
			} else {
				value = this.getInteger(-15);
				if (value != null) {
					fontSize = value.intValue();
					isSet = true;
				}
			}
			int face = 0;
			value = this.getInteger(-16);
			if (value != null) {
				face = value.intValue();
				isSet = true;
			}
			if (isSet) {
				if (sizeMetric != null) {
					// Relative sizes compare resolve(100) against 100: 80 gives small, 100 gives
					// medium and 120 gives large.
					if (sizeMetric.isRelative()) {
						if (sizeMetric.resolve(100) < 100) {
							fontSize = Font.SIZE_SMALL;
						} else if (sizeMetric.resolve(100) == 100) {
							fontSize = Font.SIZE_MEDIUM;
						} else {
							fontSize = Font.SIZE_LARGE;
						}
					} else {
						// Picks the system size whose height is nearest the pixel size, with ties
						// going to medium. With heights 12, 16 and 22 and a pixel size of 19,
						// medium and large are both 3 away, so medium stays.
						int pixelSize = sizeMetric.resolve(100);
						int distMedium = Math.abs(Font.getFont(face, fontStyle, Font.SIZE_MEDIUM).getHeight() - pixelSize);
						int distSmall = Math.abs(Font.getFont(face, fontStyle, Font.SIZE_SMALL).getHeight() - pixelSize);
						if (distSmall < distMedium) {
							fontSize = Font.SIZE_SMALL;
						} else {
							int distLarge = Math.abs(Font.getFont(face, fontStyle, Font.SIZE_LARGE).getHeight() - pixelSize);
							if (distLarge < distMedium) {
								fontSize = Font.SIZE_LARGE;
							}
						}
					}
					this.font = Font.getFont(face, fontStyle, fontSize);
				} else {
					// An Integer size, or 0 when only style or face was set, goes straight to
					// Font.getFont, and 0 is SIZE_MEDIUM.
					this.font = Font.getFont(face, fontStyle, fontSize);
				}
			}
		}
		return this.font;
	}
	
	private int resolveMetric(ScrollModel value, int percentTarget) {
		if (value == null) {
			// Padding falls back to key 32713 and then to 0.
			value = (ScrollModel) this.getValue(32713);
		}
		if (value != null) {
			return value.resolve(percentTarget);
		} else {
			return 0;
		}
	}

	public int getPaddingLeft(int originValue) {
		return this.resolveMetric((ScrollModel) this.getValue(-2), originValue);
	}

	public int getPaddingRight(int originValue) {
		return this.resolveMetric((ScrollModel) this.getValue(-3), originValue);
	}

	public int getPaddingTop(int originValue) {
		return this.resolveMetric((ScrollModel) this.getValue(-4), originValue);
	}

	public int getPaddingBottom(int originValue) {
		return this.resolveMetric((ScrollModel) this.getValue(-5), originValue);
	}
	
	private int resolveDefault(ScrollModel value, int percentTarget) {
		if (value == null) {
			// Border and margin fall back to key -6 and then to 1.
			value = (ScrollModel) this.getValue(-6);
		}
		if (value != null) {
			return value.resolve(percentTarget);
		} else {
			return 1;
		}
	}

	public int getBorderTop(int originValue) {
		return this.resolveDefault((ScrollModel) this.getValue(-7), originValue);
	}

	public int getBorderRight(int originValue) {
		return this.resolveDefault((ScrollModel) this.getValue(-8), originValue);
	}

	public int getBorderBottom(int originValue) {
		return this.resolveDefault((ScrollModel) this.getValue(-9), originValue);
	}

	public int getBorderLeft(int originValue) {
		return this.resolveDefault((ScrollModel) this.getValue(-10), originValue);
	}

	public int getMarginTop(int originValue) {
		return this.resolveDefault((ScrollModel) this.getValue(-11), originValue);
	}

	public int getDefaultMetric(int originValue) {
		return this.resolveDefault(null, originValue);
	}
	
	public String toString() {
		// A null name prints as "[null]".
		return '[' + this.name + "] " + super.toString();
	}
}
