package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

/**
 * Company search: loads the companies matching the query and shows a row per company holding its
 * name and code, or a line saying nothing matched. A row sets Theme.symbolText/companyCode and
 * StockMidlet opens the company page; the empty companyCode set here means no row was chosen.
 */
public class SearchResultsPage extends ResultHolder {
	private String title;
	private String query;

	public SearchResultsPage(String title, String query) {
		SplashScreen.current = this;
		this.title = title;
		this.query = query;
		Theme.companyCode = "";
		// The results arrive through setItems.
		new StockListLoader("http://finance.example/m/search.php?q=" + query, this).load();
	}

	public void setItems(Vector companies) {
		super.setItems(companies);
		Vector rows = new Vector();
		// StockMidlet.keyReleased knows this page by "results" in the form's title.
		rows.addElement(title + " results");
		if (companies.size() == 0) {
			// The no-match line follows the title and replaces the rows. Only one of the two can
			// appear.
			rows.addElement(new LabelItem("No company matches \"" + query + "\"", SplashScreen.screenWidth, 0,
					Theme.symbolFont, LabelItem.ALIGN_CENTER, 0));
		}
		for (int i = 0; i < companies.size(); i++) {
			StockRecord company = (StockRecord) companies.elementAt(i);
			// Rows are numbered from 1.
			rows.addElement(new NewsItem(company.getName(), company.code, i + 1));
		}
		StockMidlet.midlet.showPage(rows);
	}
}
