/*
 * Holds one article's title, description, source and date as strings, with getters, setters and a
 * copy method; any field may stay null.
 */
package unnamed;

/**
 * Plain holder for one commentary item: subject, text, source and time; every field may be null.
 */
public class Article {

    private String title;
    private String description;
    private String source;
    private String date;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Builds a fresh holder and copies all four references into it; since strings are immutable,
     * later setters on either object leave the other unchanged.
     */
    public Article copy() {
        final Article node = new Article();
        node.title = this.title;
        node.description = this.description;
        node.date = this.date;
        node.source = this.source;

        return node;
    }
}
