/*
 * Mutable holder of six string fields, all null until set, with a copy() that duplicates them.
 */
package unnamed;

/**
 * Little box for the extended data.
 */
public class ExtendedInfo {
	private String title;
	private String artist;
	private String album;
	private String year;
	private String genre;
	private String rating;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	/**
	 * Builds a shallow field-by-field copy of all six fields; because Strings are immutable, later
	 * setter calls on either object leave the other unchanged.
	 */
	public ExtendedInfo copy() {
		ExtendedInfo result = new ExtendedInfo();
		result.title = title;
		result.artist = artist;
		result.album = album;
		result.year = year;
		result.genre = genre;
		result.rating = rating;
		return result;
	}
}
