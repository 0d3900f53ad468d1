package unnamed;

import com.flurry.agent.Agent;
import com.flurry.agent.WrappedHttpConnection;

import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Downloads one image and reports it to the callback with the caller's requestId.
 */
final class ImageFetchTask implements Runnable
{
    Image image;
    boolean failed;
    private final String url;
    private final ImageCallback callback;
    private final int requestId;
    
    ImageFetchTask(final String url, final ImageCallback callback, final int requestId) {
        this.url = url;
        this.callback = callback;
        this.requestId = requestId;
        this.image = null;
        this.failed = false;
    }
    
    public void run() {
        try {
            // When the throttle is enabled and the minimum interval has not yet passed, this only
            // resets the delay and fetches nothing or calls back.
            if (RequestThrottle.lastRequestTime + RequestThrottle.minInterval > System.currentTimeMillis() && RequestThrottle.enabled) {
                RequestThrottle.currentDelay = RequestThrottle.baseDelay;
            }
            else {
                RequestThrottle.lastRequestTime = System.currentTimeMillis();
                HttpConnection httpConnection = null;
                try {
                    if (this.url != null && !this.url.equals("")) {
                        httpConnection = (HttpConnection)WrappedHttpConnection.open(this.url);
                        this.image = Image.createImage(httpConnection.openInputStream());
                    }
                }
                catch (IOException ex) {
                    this.failed = true;
                    // No connection was opened, so the failure is reported here.
                    if (httpConnection == null) {
                        this.callback.onImageLoaded(null, this.requestId);
                    }
                }
                // The callback runs here only when a connection was opened. An empty or null URL
                // gets no callback at all.
                if (httpConnection != null) {
                    try {
                        httpConnection.close();
                    }
                    catch (IOException ex2) {}
                    // On failure, a null image is passed.
                    if (this.failed) {
                        this.callback.onImageLoaded(null, this.requestId);
                    }
                    else {
                        this.callback.onImageLoaded(this.image, this.requestId);
                    }
                }
            }
        }
        catch (Throwable t) {
            Agent.doLogException(t, 465L);
        }
    }
}
