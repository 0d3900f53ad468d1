/*
 * Holds the text fields of one news story as plain strings behind setters and getters. copy builds
 * a separate record whose fields are assigned one by one from this one, so the two records can
 * then be changed independently.
 */
package unnamed;

/**
 * One news story, as strings with setters; label, path and source have no getter here and are
 * reachable only through copy.
 */
public class ItemRecord {
    private String label;
    private String headline;
    private String category;
    /**
     * Starts as null, so getThumbnail returns null until setThumbnail is called, and callers must
     * allow for a story without a thumbnail.
     */
    private String thumbnail=null;
    private String path;
    private String storyUrl;
    private String summary;
    private String source;

    public String getStoryUrl() {
        return storyUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }




    public void setLabel(String label) {
        this.label =label;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadline(){
        return headline;
    }

    public void setCategory(String category) {
        this.category =category;
    }

    public String getCategory(){
        return this.category;
    }

    public void setThumbnail(String thumbnail){
        this.thumbnail=thumbnail;
    }

    public String getThumbnail(){return this.thumbnail;}

    public void setPath(String path){this.path=path;}


    /**
     * Assigns all eight fields directly; Strings are immutable, so sharing the references is
     * enough for a later setter on either record to leave the other unchanged.
     */
    public ItemRecord copy(){
        ItemRecord newRecord= new ItemRecord();
        newRecord.label=this.label;
        newRecord.category=this.category;
        newRecord.headline=this.headline;
        newRecord.thumbnail=this.thumbnail;
        newRecord.path=this.path;
        newRecord.storyUrl=this.storyUrl;
        newRecord.summary=this.summary;
        newRecord.source=this.source;
        return newRecord;

    }
}
