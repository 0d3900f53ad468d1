package unnamed;

import java.util.Vector;

/**
 * The wrapped lines of a text and the pixel width of each, filled by TextWrapper3 and read by the
 * text items.
 */
public class TextLineSink {
	/**
	 * lines and widths are parallel. Every change touches both at the same index.
	 */
	private final Vector lines = new Vector();
	private final IntArrayList widths = new IntArrayList();

	public void addLine(String line, int width) {
		lines.addElement(line);
		widths.add(width);
	}

	/**
	 * A missing index throws ArrayIndexOutOfBoundsException.
	 */
	public String getLine(int index) {
		return (String) lines.elementAt(index);
	}

	public void replaceLine(int index, String line, int width) {
		lines.setElementAt(line, index);
		widths.set(index, width);
	}

	void removeLine(int index) {
		lines.removeElementAt(index);
		widths.removeAt(index);
	}

	public int getLineCount() {
		return lines.size();
	}

	/**
	 * Item2 counts lines under this name.
	 */
	public int size() {
		return getLineCount();
	}

	public int lineWidth(int index) {
		return widths.get(index);
	}

	public Object[] getLines() {
		Object[] result = new Object[lines.size()];
		// The array is a snapshot that later changes to the sink leave untouched.
		lines.copyInto(result);
		return result;
	}

	/**
	 * The width of the widest line.
	 */
	public int getWidth() {
		// 0 when there are no lines.
		int width = 0;
		for (int i = widths.size() - 1; i >= 0; i--) {
			width = Math.max(width, widths.get(i));
		}
		return width;
	}

	public void reset() {
		lines.removeAllElements();
		widths.clear();
	}
}
