/*
 * Holds six strings for one news item, each written by its own setter. copy returns a new record
 * that carries over all six fields; because Strings are immutable, a later setter call on either
 * record does not affect the other.
 */
package unnamed;

public class NewsRecord
{
    private String title;
    private String body;
    private String author;
    private String date;
    private String link;
    private String category;

    public void setTitle(String s)
    {
        title = s;
    }

    public void setBody(String s)
    {
        body = s;
    }

    public void setAuthor(String s)
    {
        author = s;
    }

    public void setDate(String s)
    {
        date = s;
    }

    public void setLink(String s)
    {
        link = s;
    }

    public void setCategory(String s)
    {
        category = s;
    }

    public NewsRecord copy()
    {
        NewsRecord newsrecord = new NewsRecord();
        newsrecord.link = link;
        newsrecord.date = date;
        newsrecord.category = category;
        newsrecord.author = author;
        newsrecord.body = body;
        newsrecord.title = title;
        return newsrecord;
    }
}
