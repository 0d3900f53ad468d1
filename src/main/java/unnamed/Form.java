/*
 * A BaseScreen whose content is a list of Items held in the inherited scroller. The int that
 * addItem returns and the indexes that insertItem and removeItem take address positions in that
 * scroller. Changes made through addItem, removeItem and removeAllItems repaint only while the
 * form is shown.
 */
package unnamed;

public class Form extends BaseScreen {
    public Form(String title, StyleSet style) {
        this(title, null, style);
    }

    /**
     * Items passed here are added as they are, without having their owner set as addItem does.
     */
    public Form(String title, Item items[], StyleSet style) {
        super(title, style, true);

        if (items != null) {
            for (int i  =0; i < items.length; i ++) {
                Item item = items[i];

                scroller.add(item);
            }
        }
    }

    public int addItem(Item item) {
        return addItem(item, null);
    }

    public int addItem(Item item, StyleSet style) {
        item.owner = this;
        scroller.add(item);

        if (style != null) {
            item.applyAttributes(style);
        }

        if (isShown()) {
            repaint();
        }

        // The returned value is the scroller size minus one, read after the add.
        return scroller.size() - 1;
    }

    /**
     * Heads the form with the page title that StockMidlet hands over before the page's items;
     * getTitle() reads it back.
     */
    public void append(String title) {
        setTitle(title);
    }

    public void insertItem(int i, Item item) {

        // An index equal to the current size appends; unlike addItem, this sets no owner and does
        // not repaint.
        if (i == scroller.size()) {
            scroller.add(item);
        } else {
            scroller.insert(i, item);
        }
    }

    public void removeItem(int atIndex) {
        scroller.remove(atIndex);

        if (isShown()) {
            repaint();
        }
    }

    public void removeAllItems() {
        // Removes every item.
        scroller.clear();
        if (isShown()) {
            repaint();
        }
    }

    public int getItemCount() {
        return scroller.size();
    }

    protected String getDefaultTitle() {
        return "form";
    }
}
