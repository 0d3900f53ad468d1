/*
 * Package-private final Hashtable subclass with nothing added; every operation is Hashtable's own.
 */
package unnamed;

import java.util.Hashtable;

final class StringMap extends Hashtable {

}
