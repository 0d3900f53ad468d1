/*
 * Sends one HTTP request when constructed and handles its reply in setItems, in one of two modes.
 * Version mode compares the server's version with Theme.appVersion. On a match it continues to
 * registration or to the main load, depending on a stored auth code; otherwise it hands the update
 * details to updateVersion. Register mode sends the pending registration URL, stores the returned
 * uid and auth code on success, and reports other outcomes with an alert. Each field is cut from
 * the first reply line between its opening and closing tags.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

/**
 * versionMode checks the installed version against the server, registerMode sends a
 * registration request and stores the returned credentials.
 */
public class VersionRequest extends ResultHolder {
	private int mode = 0;
	public static int versionMode = 0;
	public static int registerMode = 1;
	HttpRequest connection;

	public VersionRequest(int mode) {
		this.mode = mode;

		if (mode == versionMode) {
			this.connection = new HttpRequest(
					"http://updates.example/update_JME.php?para="
							+ Theme.appUrl, this);
		} else if (mode == registerMode) {
			// Theme.pendingUrl is read into the request and then emptied. The loading indicator
			// started here is stopped at the end of setItems.
			this.connection = new HttpRequest(
					Theme.pendingUrl, this);
			Theme.pendingUrl = "";
			StockMidlet.midlet.loadingStart();
		}
		this.connection.send();
	}

	public void setItems(Vector results) {
		super.setItems(results);
		if (mode == versionMode) {
			String line = (String) results.elementAt(0);
			if (line != null) {
				String version = "";
				// The offset skips the opening tag. For "<VERSION>2.1</VERSION>" the start is 0 +
				// 9 = 9 and the end is 12, giving "2.1". A missing tag makes substring throw,
				// which shows the alert.
				try {
					version = line.substring(line.indexOf("<VERSION>") + 9,
							line.indexOf("</VERSION>"));
				} catch (Exception e) {
					StockMidlet.midlet.setAlert("Unexpected Response");
				}
				if (version.equals(Theme.appVersion)) {
					PersistentStore ps = new PersistentStore("USERSTORE");
					ps.loadEntries();
					String auth = ps.getValue("authCode");
					ps.close();
					// Without a stored authCode the registration screen is shown. With one, the
					// current form is restored, loading stops, and the main load starts.
					if (auth == null) {
						StockMidlet.midlet.addRegScreen();
					} else {
						StockMidlet.midlet.setCurrentForm();
						StockMidlet.midlet.loadingStop();
						StockMidlet.midlet.load();
					}
				} else {
					String version_url;
					try {
						version_url = line.substring(
								line.indexOf("<VERSION_URL>") + 13,
								line.indexOf("</VERSION_URL>"));
						String version_msg = line.substring(
								line.indexOf("<VERSION_MSG>") + 13,
								line.indexOf("</VERSION_MSG>"));
						String force = line.substring(
								line.indexOf("<FORCE>") + 7,
								line.indexOf("</FORCE>"));
						boolean forced = false;
						// FORCE is compared case-insensitively, so "yes" or "YES" marks the update
						// as forced; any other value leaves it false.
						if (force.equalsIgnoreCase("YES")) {
							forced = true;
						}
						StockMidlet.midlet.updateVersion(version_url,
								version_msg, forced);
					} catch (Exception e) {
						StockMidlet.midlet.setAlert("Unexpected Response");
					}
				}
			}
		} else if (mode == registerMode) {
			StockMidlet.midlet.setCurrentForm();
			String line = (String) results.elementAt(0);
			if (line != null) {
				String status = "";
				try {
					status = line.substring(line.indexOf("<status>") + 8,
							line.indexOf("</status>"));
				} catch (Exception e) {
					StockMidlet.midlet.setAlert("Unexpected Response");
				}
				// A Success reply stores uid and authCode either way. The message only decides
				// whether the "You are registered member!" alert is also shown.
				if (status.equals("Success")) {
					try {
						String message = line.substring(
								line.indexOf("<message>") + 9,
								line.indexOf("</message>"));
						if (message.equals("Register successfully")) {
							String uid = "";
							String authCode = "";
							try {
								uid = line.substring(line.indexOf("<uid>") + 5,
										line.indexOf("</uid>"));
								authCode = line.substring(
										line.indexOf("<auth_code>") + 11,
										line.indexOf("</auth_code>"));
							} catch (Exception e) {
								StockMidlet.midlet.setAlert("Unexpected Response");
							}
							PersistentStore ps = new PersistentStore(
									"USERSTORE");
							ps.putValue("uid", uid);
							ps.putValue("authCode", authCode);
							ps.close();
							StockMidlet.midlet.load();
						} else {
							String uid = "";
							String authCode = "";
							try {
								uid = line.substring(line.indexOf("<uid>") + 5,
										line.indexOf("</uid>"));
								authCode = line.substring(
										line.indexOf("<auth_code>") + 11,
										line.indexOf("</auth_code>"));
							} catch (Exception e) {
								StockMidlet.midlet.setAlert("Unexpected Response");
							}
							PersistentStore ps = new PersistentStore(
									"USERSTORE");
							ps.putValue("uid", uid);
							ps.putValue("authCode", authCode);
							ps.close();
							StockMidlet.midlet
									.setAlert("You are registered member!");
							StockMidlet.midlet.load();
						}
					} catch (Exception e) {
						StockMidlet.midlet.setAlert("Unexpected Response");
					}
				} else if (status.equals("Failed")) {
					try {
						String message = line.substring(
								line.indexOf("<MSG>") + 5,
								line.indexOf("</MSG>"));
						// The parsed MSG text is not displayed. It only has to be present; without
						// it the generic alert is shown instead of the failure alert.
						StockMidlet.midlet.setAlert("Registration Failed");
					} catch (Exception e) {
						StockMidlet.midlet.setAlert("Unexpected Response");
					}
				} else if (status.equals("Invalid")) {
					try {
						String message = line.substring(
								line.indexOf("<message>") + 9,
								line.indexOf("</message>"));
						// For an Invalid status, the server's own message text is shown to the
						// user.
						StockMidlet.midlet.setAlert(message);
					} catch (Exception e) {
						StockMidlet.midlet.setAlert("Unexpected Response");
					}
				} else {
					StockMidlet.midlet.setAlert("Unexpected Response");
				}
			}
			// This runs for every register-mode reply, including a null first line, and ends the
			// loading started in the constructor.
			StockMidlet.midlet.loadingStop();
		}
	}
}
