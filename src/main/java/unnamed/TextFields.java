package unnamed;

/**
 * Little box for the mutable data.
 */
public class TextFields {
	/**
	 * Fields start as "" rather than null, so getters return non-null until a setter stores null.
	 */
	private String title = "";
	private String author = "";
	private String body = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Copies field references; Strings are immutable, so the copy is independent.
	 */
	public TextFields copy() {
		TextFields result = new TextFields();
		result.title = title;
		result.author = author;
		result.body = body;
		return result;
	}
}
