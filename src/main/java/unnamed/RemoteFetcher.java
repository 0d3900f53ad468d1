package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public class RemoteFetcher implements ImageCallback {
	public String url = "";
	public Vector records;
	/**
	 * The builder of the item being read, new for each item; each finished item adds builder.copy().
	 */
	ItemRecord recordBuilder = new ItemRecord();
	ResultHolder callback;

	public RemoteFetcher(String url, ResultHolder listener)
	{
		this.url = StringUtil.normalize(url);
		records = new Vector();
		callback = listener;
	}

	public void fetch()
	{
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true);
	}

	public void onDataLoaded(String xmlResult)
	{
		//server reports no data
		if(xmlResult.equalsIgnoreCase("NO_DATA")) {
			callback.setItems(new Vector());
		}else{
			KXmlParser parser = null;
			InputStreamReader reader = null;
			ByteArrayInputStream inputStream = null;
			
			try {
				inputStream = new ByteArrayInputStream(xmlResult.getBytes());
				reader = new InputStreamReader(inputStream);
				parser = new KXmlParser();
				parser.setInput(reader);
				
				parser.next();
				// The first event must open the G root; otherwise require throws, the catch below
				// prints it, and the holder still receives records.
				parser.require(XmlPullParser.START_TAG, null, "G");
				while(parser.next() != XmlPullParser.END_TAG) {
					
					//Get next tag
					parser.require(XmlPullParser.START_TAG, null, null);
					String childName = parser.getName().trim();
					
					//Check if start tag is an item
					if(childName.equals("I")) {
						recordBuilder = new ItemRecord();
		
						//Read the fields of the item
						while(parser.next() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							
							childName = parser.getName().trim();
							
							// Each field reads its text with nextText, which leaves the parser on
							// that field's end tag for the require below; TN2, BURL and DT are
							// read only to move past them.
							if(childName.equals("ID"))
								recordBuilder.setLabel(parser.nextText());
							
							else if(childName.equals("T"))
								recordBuilder.setHeadline(parser.nextText());
							
							else if(childName.equals("U"))
								recordBuilder.setPath(parser.nextText());
							
							else if(childName.equals("TN"))
								recordBuilder.setThumbnail(parser.nextText());
							
							//value not used
							else if(childName.equals("TN2"))
								parser.nextText();
							
							else if(childName.equals("DU"))
								recordBuilder.setStoryUrl(parser.nextText());
							
							else if(childName.equals("CT"))
								recordBuilder.setSummary(parser.nextText());
							
							else if(childName.equals("C"))
								recordBuilder.setCategory(parser.nextText());
							
							//value not used
							else if(childName.equals("BURL"))
								parser.nextText();
							
							//value not used
							else if(childName.equals("DT"))
								parser.nextText();
							
							parser.require(XmlPullParser.END_TAG, null, childName);
						}
						parser.require(XmlPullParser.END_TAG, null, "I");
						records.addElement(recordBuilder.copy());
						continue;
					}
					else {
						//a tag outside an item: read and skip its value
						if(!childName.equals("I")) {
							parser.nextText();
						}
					}
					
					parser.require(XmlPullParser.END_TAG, null, childName);
				}
	
				parser.require(XmlPullParser.END_TAG, null, "G");
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// Also reached after a parse error, when the holder gets only the records added before
			// the failure.
			callback.setItems(records);
		}
		
	}
	
	public void onImageLoaded(Image image, int requestId) {}
}
