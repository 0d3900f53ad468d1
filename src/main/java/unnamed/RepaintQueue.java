/*
 * Lets a screen ask its host to refresh and repaint it.
 */
package unnamed;

public interface RepaintQueue {
    void enqueue(BaseScreen screen);
}
