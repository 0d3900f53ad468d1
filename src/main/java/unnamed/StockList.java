/*
 * Turns a list of ItemRecord objects into a page of full-width tiles, rebuilt on every setItems
 * call and handed to the midlet. The title comes first, then one TileItem per record.
 */
package unnamed;

import com.jalvovik.j2me.stockmarket.StockMidlet;

import java.util.Vector;

public class StockList extends ResultHolder {
    ItemRecord record;
    private int selectedIndex;
    private String title;

    public void setItems(Vector items) {
        super.setItems(items);
        buildStockScreen();

    }

    private void buildStockScreen() {

        Vector rows = new Vector();
        rows.addElement(title);
        // With heights 14 and 12 this gives 2 + 14 + 3 + 12 + 2 = 33.
        int tileHeight = (2 + Theme.boldTahomaStyle.getHeight()) + (3 + Theme.plainTahomaStyle.getHeight()) + 2;
        for (int counter = 0; counter < getItems().size(); counter++) {
            // record is a field, so after the loop it still holds the last record.
            record = (ItemRecord) getItems().elementAt(counter);
            // one tile per record
            rows.addElement(new TileItem(SplashScreen.screenWidth, tileHeight, record.getThumbnail(), record.getHeadline(), record.getCategory()));
        }

        if (selectedIndex > 1) {
        }

        if (getItems().size() == 10) {
        }

        StockMidlet.midlet.showPage(rows);
    }

}
