/*
 * Holds one announcement's text fields as strings and can copy them. Several setters write the
 * same field: setHeadline fills both title and heading, setSystemDateTime shares dateTime with
 * setDateTime, setDetails feeds getBody, and setAttachmentName feeds both getLink and getFileName.
 * For each field, the setter that runs last decides what the getters return, and copy() carries
 * every stored field into a new object.
 */
package unnamed;

public class Announcement{
  
  private String title;
  private String link;
  private String description;
  private String date;  
  
  /**
   * Written by both setDateTime and setSystemDateTime; getDateTime returns whichever of the two
   * ran last.
   */
  private String dateTime;
  private String recommendation;
  private String actionValue;
  private String targetPrice;
  private String targetDate;
  /**
   * setHeadline writes this and title together, so getHeading and getTitle agree until setHeading
   * or setTitle changes one of them.
   */
  private String heading;
  private String securityName;
  private String companyCode;
  private String action;
  


  public void setTitle(String title){
    this.title = title;
  }
  
  public void setLink(String link){
    this.link = link;
  }
  
  public void setDescription(String description){
    this.description = description;
  }
  
  public void setDate(String date){
    this.date = date;
  }

  public String getDateTime() {
    return dateTime;
  }

  public void setDateTime(String dateTime) {
    this.dateTime = dateTime;
  }


  public void setRecommendation(String recommandation) {
    this.recommendation = recommandation;
  }


  public void setActionValue(String actionvalue) {
    this.actionValue = actionvalue;
  }


  public void setTargetPrice(String targetPrice) {
    this.targetPrice = targetPrice;
  }


  public void setTargetDate(String targerDate) {
    this.targetDate = targerDate;
  }


  public String getHeading() {
    return heading;
  }


  public void setHeading(String heading) {
    this.heading = heading;
  }


  public String getSecurityName() {
    return securityName;
  }


  public void setSecurityName(String coName) {
    this.securityName = coName;
  }


  public String getCompanyCode() {
    return companyCode;
  }


  public void setCompanyCode(String comCode) {
    this.companyCode = comCode;
  }


  public void setAction(String action) {
    this.action = action;
  }

  // A company announcement (MarketDataParser): the list shows the headline (heading) over its time
  // (dateTime); the page shows the headline (title), the details (description) and offers the
  // attachment (link), which is also the file to download.
  public void setHeadline(String s) { title = s; heading = s; }
  public void setSystemDateTime(String s) { dateTime = s; }
  public void setDetails(String s) { description = s; }
  public void setAttachmentName(String s) { link = s; }
  public String getTitle() { return title; }
  public String getBody() { return description; }
  public String getLink() { return link; }
  public String getFileName() { return link; }
  // Read by no screen.
  public void setAnnCode(String s) {}
  public void setScriptCode(String s) {}
  public void setCompanyName(String s) {}
  public void setTypeOfAnnouncement(String s) {}
  public void setTypeOfMeeting(String s) {}
  public void setDateOfMeeting(String s) {}
  public void setDescriptor(String s) {}
  public void setDescriptorId(String s) {}


    /**
     * Copies all thirteen fields one by one into a fresh object. Strings are immutable, so later
     * setter calls on either object leave the other unchanged. Values passed to the empty setters
     * above were never stored, so they cannot appear in the copy.
     */
    public Announcement copy() {
    Announcement article = new Announcement();
    article.title = title;
    article.companyCode =companyCode;
    article.description=description;
    article.date=date;
    article.targetPrice =targetPrice;
    article.targetDate=targetDate;
    article.action=action;
    article.securityName=securityName;
    article.heading=heading;
    article.link =link;
    article.dateTime =dateTime;
    article.recommendation =recommendation;
    article.actionValue =actionValue;
    
    return article;
  }

}
