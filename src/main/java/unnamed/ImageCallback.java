package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The loaders' callback: PageLoader hands on the body of a page ("NO_DATA" when it fails),
 * ImageFetchTask the image with the caller's requestId (null when it fails).
 */
public interface ImageCallback {

	void onDataLoaded(String content);

	/**
	 * requestId lets one callback tell several image requests apart.
	 */
	void onImageLoaded(Image image, int requestId);
}
