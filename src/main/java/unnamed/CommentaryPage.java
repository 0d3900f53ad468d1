package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

/**
 * Market commentary list: one page of CommentaryFetcher items as rows 1 to 10, with "< Previous"
 * (12) after page 1 and "Next >" (13) when the page is full. A row opens CommentaryScreen.
 */
public class CommentaryPage extends ResultHolder {
	public int currentPage;
	private String title;

	public CommentaryPage(String title, int page) {
		// Registers itself before the fetch starts, so the fetcher's result has a current holder.
		SplashScreen.current = this;
		this.title = title;
		currentPage = page;
		StockMidlet.midlet.loadingStart();
		loadPage();
	}

	public void loadPage() {
		// Pages count from 1, as the Previous check shows.
		new CommentaryFetcher("http://commentary.example/m/commentary.php?pgno=" + currentPage, this).start();
	}

	public void setItems(Vector items) {
		super.setItems(items);
		Vector rows = new Vector();
		// The title is the first element, ahead of the rows.
		rows.addElement(title);
		// The row shows the subject over the source; ids start at 1.
		for (int i = 0; i < items.size(); i++) {
			Article article = (Article) items.elementAt(i);
			rows.addElement(new ListItem(article.getTitle(), article.getSource(), i + 1));
		}
		if (currentPage > 1) {
			// Ids 12 and 13 lie past the row ids 1 to 10, so they cannot clash with a row.
			rows.addElement(new TextButton("< Previous", SplashScreen.screenWidth / 2 - 15, false, Theme.symbolBoldFont, 12));
		}
		// Only a page of exactly 10 items is taken as full and offers Next.
		if (items.size() == 10) {
			rows.addElement(new TextButton("Next >", SplashScreen.screenWidth / 2 - 15, false, Theme.symbolBoldFont, 13));
		}
		StockMidlet.midlet.setCurrentForm();
		StockMidlet.midlet.loadingStop();
		StockMidlet.midlet.showPage(rows);
	}
}
