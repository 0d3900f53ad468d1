package unnamed;

/**
 * A record of strings with setters; label, path and source have no getter here and are reachable
 * only through copy.
 */
public class ItemRecord {
    private String label;
    private String detail;
    private String summary;
    private String note=null;
    private String path;
    private String title;
    private String subtitle;
    private String source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }




    public void setLabel(String label) {
        this.label =label;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail(){
        return detail;
    }

    public void setSummary(String summary) {
        this.summary =summary;
    }

    public String getSummary(){
        return this.summary;
    }

    public void setNote(String note){
        this.note=note;
    }

    public String getNote(){return this.note;}

    public void setPath(String path){this.path=path;}


    /**
     * Shallow copy: the same String references are shared, which is fine because strings are
     * immutable.
     */
    public ItemRecord copy(){
        ItemRecord newRecord= new ItemRecord();
        newRecord.label=this.label;
        newRecord.summary=this.summary;
        newRecord.detail=this.detail;
        newRecord.note=this.note;
        newRecord.path=this.path;
        newRecord.title=this.title;
        newRecord.subtitle=this.subtitle;
        newRecord.source=this.source;
        return newRecord;

    }
}
