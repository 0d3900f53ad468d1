package unnamed;

/**
 * Shared static settings. Any class in the package can read and change them.
 */
public class RequestThrottle {
   //The following fonts are used in this package
    public final static TextRenderer plainFont = new TextRenderer("tahoma","",0);
    /**
     * Both fonts are created when the class first loads.
     */
    public final static TextRenderer boldFont = new TextRenderer("tahoma","BOLD",0);

    public static String connectionErrorMessage = "Unable to Establish Connection";
    public static String sessionTimeoutMessage = "Session Timeout";
    
    // Application Variables
    public static String url = "";
    
    //Login/Logout variables
    public static boolean loggedOut = false;
    
    //Home view variables selectedIndex
    public static int selectedIndex = -1;
    public static boolean offlineMode = false;
    public static boolean notifyEnabled = true;
	public static String updateUrl = "http://www.app-host.example/update";
	
	public static boolean debugMode = false;
	public static String sessionId = "";
	public static boolean autoRefresh = true;
	public static String checkUrl = "http://203.0.113.10/testxml/checkConnection.xml";
	public static long lastCheckTime =0;
	/**
	 * 1800000 ms is 30 minutes, as is sessionTimeoutMs.
	 */
	public static long reconnectIntervalMs = 1800000;
	public static long sessionTimeoutMs = 1800000;
	public static String pendingMessage = "";

	// Request throttle of PageLoader and ImageFetchTask: off, so every request goes out.
	public static long lastRequestTime = 0, minInterval = 0, currentDelay = 0, defaultDelay = 0, baseDelay = 0;
	public static boolean throttled = false;
	public static boolean enabled = false;
}
