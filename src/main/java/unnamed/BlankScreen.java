/*
 * A ResultHolder subtype that adds no members, state or behaviour.
 */
package unnamed;

public class BlankScreen extends ResultHolder {
}
