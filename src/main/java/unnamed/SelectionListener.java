/*
 * Receives the BaseScreen involved when a selection is pressed or released.
 */
package unnamed;

public interface SelectionListener {

    public void onPress(BaseScreen screen);

    public void onRelease(BaseScreen screen);

};
