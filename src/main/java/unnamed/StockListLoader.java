/*
 * Fetches a company list from an encoded URL through PageLoader, with this object as the callback.
 * onDataLoaded parses the response as JSON, turns each entry's CompanyName and CompanyCode into a
 * StockRecord copy, appends it to items and hands the whole vector to the listener. Image
 * callbacks are ignored.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class StockListLoader implements ImageCallback{

	public String url = "";
	public Vector items = null;
	final StockRecord builder = new StockRecord();
	ResultHolder listener = null;

	public StockListLoader(String url, ResultHolder listener) {
		this.url = StringUtil.encodeUrl(url);

		this.items = new Vector();

		this.listener = listener;
	}
	
	/**
	 * Creates a PageLoader with this object as callback; results arrive in onDataLoaded.
	 */
	public void load() {
		new PageLoader(url, PageLoader.KIND_DEFAULT, this, true, PageLoader.USER_AGENT);
	}
	
	public void onDataLoaded(String response) {
		JsonParser parser = new JsonParser(response);

		// items is never cleared, so each response appends to the records from earlier ones.
		for (int i = 0; i < parser.parsed.size(); i++) {
			Hashtable company = (Hashtable) parser.parsed.elementAt(i);
			String companyName = (String) company.get("CompanyName");
			// One builder is reused, so both fields are set before every copy().
			builder.setName(companyName);
			builder.setCode((String) company.get("CompanyCode"));
			items.addElement(builder.copy());

		}

		listener.setItems(items);
	
	}

	public void onImageLoaded(Image image, int index) {
	}
	
}
