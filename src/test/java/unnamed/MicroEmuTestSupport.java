package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator in-process, headless, set up as its own Headless runner does: the default 176x176
 * device, RecordStores in memory, the app properties of jad/StockMidlet.jad (as --propertiesjad gives them), and the URLs
 * handed to platformRequest kept in {@link #platformRequests}.
 */
public final class MicroEmuTestSupport {
	/**
	 * Shared by every test in the JVM and never cleared, so checks use contains.
	 */
	public static final List<String> platformRequests = new ArrayList<>();
	private static Common common;
	private static MemoryRecordStoreManager stores;

	/**
	 * Runs once per JVM; later calls return the same Common, keeping the device and the in-memory
	 * stores.
	 */
	public static synchronized Common init() throws Exception {
		if (common != null) {
			return common;
		}
		EmulatorContext ctx = new EmulatorContext() {
			private final DisplayComponent dc = new NoUiDisplayComponent();
			private final InputMethod im = new J2SEInputMethod();
			private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			private final FontManager fm = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return dc;
			}

			public InputMethod getDeviceInputMethod() {
				return im;
			}

			public DeviceDisplay getDeviceDisplay() {
				return dd;
			}

			public FontManager getDeviceFontManager() {
				return fm;
			}

			public InputStream getResourceAsStream(String name) {
				return MicroEmuTestSupport.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				// The app may call this from its own threads while a test reads the list.
				synchronized (platformRequests) {
					platformRequests.add(url);
				}
				// Returning false tells the MIDlet it need not exit for the request to go ahead.
				return false;
			}
		};
		// The JAD goes where Common keeps the one --propertiesjad loads.
		Common c = new Common(ctx) {
			{
				// Relative to the working directory, so the tests must run from the project root.
				try (InputStream in = new FileInputStream("jad/StockMidlet.jad")) {
					jad.read(in);
				}
			}
		};
		stores = new MemoryRecordStoreManager();
		c.setRecordStoreManager(stores);
		DeviceFactory.setDevice(DeviceImpl.create(ctx, MicroEmuTestSupport.class.getClassLoader(),
				DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
		// Assigned last, so a failure above leaves common null and the next call tries again.
		return common = c;
	}

	/**
	 * For code that reaches Theme without starting the app: images (the art, the fonts) load through
	 * the current MIDlet's class, so they need one, and Theme sizes its art to the screen, 240x320
	 * as the start command's device.
	 */
	public static synchronized void initWithMidlet() throws Exception {
		init();
		// Left as it is if a start has already sized the screen.
		if (SplashScreen.screenWidth == 0) {
			SplashScreen.screenWidth = 240;
			SplashScreen.screenHeight = 320;
		}
		// Never started; creating it is enough to make it the current MIDlet.
		new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		};
	}

	/** Drops every RecordStore, as a clean start has none. */
	public static void clearRecordStores() {
		// Needs init() first; stores is null until then.
		stores.deleteStores();
	}
}
