/*
 * Sends url through PageLoader with PageLoader.USER_AGENT, and the reply comes back in
 * onDataLoaded, which parses it and answers the listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Loads the report card <Money><Report><Attribute/><Value/><Date/></Report>...</Money> into one
 * TextFields per Report (attribute, value, date) and hands the Vector to the listener. "NO_DATA"
 * gives an empty Vector.
 */
public class ReportLoader implements ImageCallback {
	public String url = "";
	public Vector reports = new Vector();
	TextFields reportBuilder = new TextFields();
	ResultHolder listener = null;

	public ReportLoader(String url, ResultHolder listener) {
		this.url = url;
		this.listener = listener;
	}

	public void load() {
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}

	public void onDataLoaded(String response) {
		if (!response.equalsIgnoreCase("NO_DATA")) {
			try {
				KXmlParser parser = new KXmlParser();
				parser.setInput(new InputStreamReader(new ByteArrayInputStream(response.getBytes())));
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, "Money");
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "Report");
					// Each Report gets a fresh builder, and a copy of it is stored once the
					// Report's closing tag is reached.
					reportBuilder = new TextFields();
					// Tags other than Attribute, Value and Date are read and dropped.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String tag = parser.getName();
						String value = parser.nextText();
						if (tag.equals("Attribute")) {
							reportBuilder.setAttribute(value);
						} else if (tag.equals("Value")) {
							reportBuilder.setValue(value);
						} else if (tag.equals("Date")) {
							reportBuilder.setDate(value);
						}
					}
					reports.addElement(reportBuilder.copy());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every path, so the listener is answered even for NO_DATA or a failed parse.
		listener.setItems(reports);
	}

	public void onImageLoaded(Image image, int index) {
	}
}
