package unnamed;

/**
 * Type of StockMidlet.blj, a field nothing reads or sets.
 */
public class BljScreen {
}
