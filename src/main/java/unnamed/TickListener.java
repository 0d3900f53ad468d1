/*
 * Callback that gets the current time and a ClipRegion on each tick.
 */
package unnamed;

public interface TickListener {

    void onTick(long now, ClipRegion clip);
}
