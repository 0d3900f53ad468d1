package unnamed;

/**
 * The type of the handler a StockItem2 can be given; the item only stores it.
 */
public class FontStyle {
}
