/*
 * Mutable row of three strings that start empty, so getters return non-null values until a setter
 * stores null; copy() returns an independent duplicate.
 */
package unnamed;

/**
 * One row of the report card (Stats): attribute, value and date.
 */
public class TextFields {
	private String attribute = "";
	private String value = "";
	private String date = "";

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public TextFields copy() {
		TextFields result = new TextFields();
		result.attribute = attribute;
		result.value = value;
		result.date = date;
		return result;
	}
}
