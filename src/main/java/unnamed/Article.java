package unnamed;

/**
 * Plain holder for one feed entry; every field may be null.
 */
public class Article {

    private String title;
    private String link;
    private String description;
    private String date;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * Shallow copy: the new Article shares the same String references, which is harmless since
     * strings are immutable.
     */
    public Article copy() {
        final Article node = new Article();
        node.title = this.title;
        node.link = this.link;
        node.date = this.date;
        node.description = this.description;

        return node;
    }
}
