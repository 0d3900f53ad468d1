package unnamed;

import java.util.Hashtable;

/**
 * Hashtable subclass used as a string table.
 */
final class StringTable extends Hashtable
{
}
