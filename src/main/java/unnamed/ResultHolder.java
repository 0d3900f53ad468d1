/*
 * Holds whichever Vector was last passed to setItems, for getItems to return.
 */
package unnamed;

import java.util.Vector;

public class ResultHolder {
    private Vector items;

    public void setItems(Vector items) {
        this.items = items;
    }

    public Vector getItems() {
        return items;
    }
}
