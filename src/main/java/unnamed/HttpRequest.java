package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * GETs a URL and hands the whole body ("NO_DATA" when the request fails) to the listener as the
 * one element of a Vector.
 */
public class HttpRequest implements ImageCallback {
	String url;
	ResultHolder listener;

	public HttpRequest(String url, ResultHolder listener) {
		this.url = url;
		this.listener = listener;
	}

	public void send() {
		// The loader is not kept. The body comes back through onDataLoaded.
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true);
	}

	public void onDataLoaded(String content) {
		Vector body = new Vector();
		body.addElement(content);
		listener.setItems(body);
	}

	/**
	 * Only pages are requested, so image results are ignored.
	 */
	public void onImageLoaded(Image image, int requestId) {
	}
}
