/*
 * Downloads an XML feed and turns its items into a Vector handed to a ResultHolder. start() gives
 * the encoded URL to a PageLoader with this object as the callback, and onDataLoaded receives the
 * page text. That method walks the Application, rss, channel and item elements with kXML pull
 * calls. For each item it fills a fresh Article from the description, datetime, dc:subject and
 * source children, then appends the result of copy(). The Vector goes to the callback whether or
 * not parsing succeeds.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class CommentaryFetcher implements ImageCallback {

  public String url = "";
  /**
   * The builder of the item being read, new for each item, so no value carries over to the next.
   */
  Article itemBuilder = new Article();
  /**
   * Created once in the constructor and never cleared, so every onDataLoaded call appends to the
   * same Vector.
   */
  public Vector items = null;
  ResultHolder callback = null;
  
  
  public CommentaryFetcher(String url, ResultHolder callback) {
	  this.url =StringUtil.encodeUrl(url);
	  items = new Vector();
	  this.callback = callback;
  }

  public void start() {
	  new PageLoader(url, PageLoader.KIND_DEFAULT, this, true);
  }

  public void onDataLoaded(String page) {
	  // A page of exactly NO_DATA, in any letter case, yields a new empty Vector, and the XML
	  // steps below are skipped.
	  if(page.equalsIgnoreCase("NO_DATA")){
	    callback.setItems(new Vector());
		  return;
	  }
      


      KXmlParser xmlParser = null;
      InputStreamReader isr = null;
      
      try{
      byte[] responseXML=null;
      // getBytes and InputStreamReader both use the platform default encoding, so the parser
      // decodes the bytes with the same charset that produced them.
      responseXML=page.getBytes();
      ByteArrayInputStream bis=new ByteArrayInputStream(responseXML);
      
  
      isr = new InputStreamReader(bis);
      
      
      xmlParser = new KXmlParser();
      xmlParser.setInput(isr);
      xmlParser.nextTag();
      
      String skipped = null;
      String localName = null;
      
      // If the document root is not Application, require throws and parsing ends in the catch
      // before any item is read.
      xmlParser.require(XmlPullParser.START_TAG, null, "Application"); 
      // Each loop reads child start tags until the parent's end tag is reached.
      while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
    	  xmlParser.require(XmlPullParser.START_TAG, null, null);
    	  localName = xmlParser.getName().trim();
    	  
        
        if(localName.equals("rss")){  
        	while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
            	xmlParser.require(XmlPullParser.START_TAG, null, null);
            	String rssChild = xmlParser.getName().trim();
          
          if(rssChild.equals("channel")){	          	        	  
          	while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
            	xmlParser.require(XmlPullParser.START_TAG, null, null);
            	String channelChild = xmlParser.getName().trim();
            	
            	 // The names handled in these branches are consumed with nextText, which leaves
            	 // the parser on their end tag for the check after the branch. Any other name
            	 // leaves the parser on the start tag, so that check throws and parsing ends in
            	 // the catch.
            	 if(channelChild.equals("title")){	            	  
	                    skipped = xmlParser.nextText();            
	               }else if(channelChild.equals("link")){
	                    skipped = xmlParser.nextText();
	               }else if(channelChild.equals("description")){
	            	   skipped = xmlParser.nextText();                    
	               }else if(channelChild.equals("dc:language")){
	            	   skipped = xmlParser.nextText();  
	               }else if(channelChild.equals("item")){
                   	itemBuilder = new Article();
                    	while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                        	xmlParser.require(XmlPullParser.START_TAG, null, null);
                        	String itemChild = xmlParser.getName().trim();
                        	
	               	       // The other known children are read with nextText only to move the
	               	       // parser past them; their text is dropped.
	               	       if(itemChild.equals("dc:date")){	            	        	 
	            	          skipped = xmlParser.nextText();                
	                       }else if(itemChild.equals("description")){
	            	        itemBuilder.setDescription(xmlParser.nextText());     
	                       }else if (itemChild.equals("datetime")){
	            	        itemBuilder.setDate(xmlParser.nextText());
	                       }else if (itemChild.equals("dc:subject")){
	            	        itemBuilder.setTitle(xmlParser.nextText());
	                       }else if (itemChild.equals("brokerName")){
	                    	skipped = xmlParser.nextText();
                           }else if (itemChild.equals("recomendation")){ 
                        	skipped = xmlParser.nextText();
	                       }else if (itemChild.equals("actiovalue")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("targetPrice")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("targetDate")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("source")){ 
                         itemBuilder.setSource(xmlParser.nextText());
                        }else if (itemChild.equals("securityName")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("companyCode")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("action")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("remaks")){ 
                        	skipped = xmlParser.nextText();
                        }else if (itemChild.equals("endprice")){ 
                        	skipped = xmlParser.nextText();
                        }
	               	       xmlParser.require(XmlPullParser.END_TAG,null, itemChild);
	               }
                    	
                    	xmlParser.require(XmlPullParser.END_TAG,null, "item");
                   // An item is added only after its end tag is confirmed. If an exception occurs
                   // partway through an item, that item is dropped, while earlier ones stay in
                   // items.
                   items.addElement(itemBuilder.copy());
                	}

	            	xmlParser.require(XmlPullParser.END_TAG,null, channelChild);
	            }
          	xmlParser.require(XmlPullParser.END_TAG,null, "channel");
          }
          
          xmlParser.require(XmlPullParser.END_TAG,null, rssChild);
        }
        	xmlParser.require(XmlPullParser.END_TAG,null, "rss");
             // Skips the end-tag check at the bottom of the loop, because it has already been done
             // just above for rss.
             continue;
           
        }else if(!localName.equals("rss")){
      	  // Any other top-level child must hold only text, since nextText throws on nested
      	  // elements.
      	  skipped= xmlParser.nextText();
        }
        xmlParser.require(XmlPullParser.END_TAG,null, localName);
        }
      xmlParser.require(XmlPullParser.END_TAG,null, "Application");
      }catch(Exception ex){
		// A parse error stops reading and is only printed; the items gathered before it are still
		// delivered below.
		ex.printStackTrace();
	  }
      
      callback.setItems(items);
   }

  /**
   * This fetcher ignores image callbacks.
   */
  public void onImageLoaded(Image image, int id) {

  }

}
