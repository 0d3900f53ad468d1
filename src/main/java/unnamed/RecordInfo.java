/*
 * Mutable holder of five string fields with accessors and a copy() method.
 */
package unnamed;

/**
 * Little box for the mutable data.
 */
public class RecordInfo {
	private String name;
	private String value;
	private String type;
	private String description;
	private String key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Copies all five fields, key included, into a new object; Strings are immutable, so the two
	 * objects stay independent under later setter calls.
	 */
	public RecordInfo copy() {
		RecordInfo result = new RecordInfo();
		result.description = description;
		result.name = name;
		result.value = value;
		result.key = key;
		result.type = type;
		return result;
	}
}
