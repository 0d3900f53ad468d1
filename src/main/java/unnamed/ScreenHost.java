/*
 * Display operations the app needs, implemented over Display by DisplayWrapper.
 */
package unnamed;

/**
 * Abstraction over the display.
 */
public interface ScreenHost {
    int getColor(int kind);

    void setScreen(DisplayFactory canvas);

    void setDisplayable(Screen screen);

    void callSerially(Runnable r);
}
