/*
 * Fetches a URL over HTTP as a string, gated by static RequestThrottle fields. Each constructor
 * stores its arguments and calls startLoad() at once. Synchronous loads write the result into
 * content, while asynchronous ones start a DataFetchTask thread that reaches the private fetch
 * methods through downloadFrom() and parseUrlFrom(). kind picks download() or parseUrl(), and
 * fetch failures come back as the string NO_DATA.
 */
package unnamed;

import com.flurry.agent.WrappedHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public class PageLoader {
	
	String url = "";
	String content="";
	int kind = 0;
	public static int KIND_ALT = 1;
	public static int KIND_DEFAULT = 0;
	
	ImageCallback listener = null;
	
	Thread worker = null;
	
	private boolean async = false;
	
	private HttpConnection connection = null;
	
	/**
	 * Built from three system properties, so a missing one appears as the text null; it is the
	 * default User-Agent.
	 */
	public static String PLATFORM_INFO = System.getProperty("microedition.profiles") + " " + System.getProperty("microedition.configuration")
		+ " " + "1" + ":" + System.getProperty("microedition.platform");
	
	public static String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.0.5) Gecko/2008120122 Firefox/3.0.5";
	
	private String userAgent = PageLoader.PLATFORM_INFO;
	
	private Image image = null;
	
	public PageLoader(String url, int kind, ImageCallback listener, boolean async){
		this.url = url;
		this.kind = kind;
		this.listener = listener;
		this.async = async;
		
		startLoad();
	}
	
	/**
	 * userAgent is assigned before startLoad() runs, so the request sends agent.
	 */
	public PageLoader(String url, int kind, ImageCallback listener, boolean async, String agent){
		this.url = url;
		this.kind = kind;
		this.listener = listener;
		this.async = async;
		this.userAgent = agent;
		
		startLoad();
	}
	
	private void startLoad(){
		// When throttled is set and more than minInterval has passed since the last request, only
		// currentDelay is reset and nothing loads: with last 1000, interval 500 and now 1600 the
		// load is skipped. Otherwise the time is stamped and the load runs.
		if((RequestThrottle.lastRequestTime+RequestThrottle.minInterval)<System.currentTimeMillis() && RequestThrottle.throttled){
			RequestThrottle.currentDelay = RequestThrottle.defaultDelay;
		}else{
			RequestThrottle.lastRequestTime = System.currentTimeMillis();

			try {
				if(!async)
					if(kind == KIND_DEFAULT)
						this.content = download(this.url);
					else
						this.content = parseUrl(this.url);
				else {
					new Thread(new DataFetchTask(this)).start();
				}
				
			} catch (Exception e) {
				// The listener hears only of failure here; the result of a successful synchronous
				// load is read from content.
				listener.onDataLoaded("NO_DATA");
			}
		}
	}
	
	private String download(String url) {
		if((RequestThrottle.lastRequestTime+RequestThrottle.minInterval)<System.currentTimeMillis() && RequestThrottle.throttled){
			RequestThrottle.currentDelay = RequestThrottle.defaultDelay;
			
			return "";
		}else{
			RequestThrottle.lastRequestTime = System.currentTimeMillis();
		}
		
		HttpConnection c = null;
		DataInputStream dis = null;
		ByteArrayOutputStream baos = null;
		boolean abort = false;
		byte[] data=null;
		
		try {
			c = (HttpConnection)WrappedHttpConnection.open(url);
			c.setRequestMethod(HttpConnection.GET);
			c.setRequestProperty("User-Agent", userAgent);
			int rc = c.getResponseCode();
			if (rc != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP response code: " + rc);
			}
			
			// getLength() gives -1 when the server sends no length, which takes the byte-by-byte
			// branch.
			int len = (int)c.getLength();
			dis = c.openDataInputStream();

			if(len!=-1){
				data = new byte[len];
				dis.readFully(data);
			}else{
				// length unknown: read byte by byte
				baos = new ByteArrayOutputStream();
				int ch;
				while ((ch = dis.read()) != -1) {
					baos.write(ch);
				}
				data = baos.toByteArray();
				baos.close();
			}
		}catch (ClassCastException ce) {
			abort = true;
		}catch(Exception e){
			abort=true;
		}finally {
			try {
				if (dis != null) {
					dis.close();
					dis = null;
				}
				if(baos != null){
					baos.close();
				}
				if (c != null) {
					c.close();
					c = null;
				}
			} catch (Exception e) {
			}
		}

		if(abort){
			return "NO_DATA";
		}
		
		// The bytes are decoded with the platform's default character encoding.
		return new String(data);
	}
	
	
	private String parseUrl(String urlString)  {
		if((RequestThrottle.lastRequestTime+RequestThrottle.minInterval)<System.currentTimeMillis() && RequestThrottle.throttled){
			RequestThrottle.currentDelay = RequestThrottle.defaultDelay;
			
			return "";
		}else{
			RequestThrottle.lastRequestTime = System.currentTimeMillis();
		}
		
		HttpConnection hc = null;
		DataInputStream dis = null;
		
		StringBuffer b = new StringBuffer();
		
		// host and path are split off but not used
		int protocol = urlString.indexOf(":");
		int pathStart = urlString.indexOf("/", protocol+3);
		String dir = urlString.substring(protocol+3, pathStart);
		String file = urlString.substring(pathStart);
	
		return b.toString();
	}
	
	/**
	 * DataFetchTask's way in to the private download(String) and parseUrl(String).
	 */
	static String downloadFrom(PageLoader loader, String url) throws IOException {
		return loader.download(url);
	}

	static String parseUrlFrom(PageLoader loader, String url) throws IOException {
		return loader.parseUrl(url);
	}

	/**
	 * Starts a new thread on every call, handing the URL, listener and requestId to an
	 * ImageFetchTask.
	 */
	public static void loadAsync(String url, ImageCallback listener, int requestId){
		new Thread(new ImageFetchTask(url, listener, requestId)).start();
	}
}
