package unnamed;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * kXML2's pull parser (namespace processing off) under the names the loaders call.
 */
public class XmlParser extends KXmlParser {

	/**
	 * The loaders read a start tag's name with getText(); kXML2 has no text there.
	 */
	public String getText() {
		String text = super.getText();
		return text == null ? getName() : text;
	}

	public int nextEvent() throws XmlPullParserException, IOException {
		return next();
	}

	public String getValue() throws XmlPullParserException, IOException {
		return nextText();
	}

	public String readValue() throws XmlPullParserException, IOException {
		return nextText();
	}
}
