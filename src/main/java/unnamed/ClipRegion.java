/*
 * Grows one bounding box over every rectangle passed to include, starting from sentinel extremes
 * that the first rectangle replaces; reset restores the sentinels and clears the flag. The getters
 * report 0 for an edge still at its sentinel, so an untouched region reads as 0,0,0,0, and
 * hasRegion tells that apart from a real box.
 */
package unnamed;

public class ClipRegion {
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean regionSet;

    public void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;

        regionSet = false;
    }

    /**
     * Extends the box to cover x to x+width and y to y+height; for example include(10,20,5,5) then
     * include(0,30,4,4) leaves x 0, y 20, width 15 and height 14.
     */
    public void include(int x, int y, int width, int height) {
        if (x < minX) {
            minX = x;
        }

        if (y < minY) {
            minY = y;
        }

        if (x + width > maxX) {
            maxX = x + width;
        }

        if (y + height > maxY) {
            maxY = y + height;
        }

        regionSet = true;
    }

    public boolean hasRegion() {
        return regionSet;
    }

    public int getX() {
        return minX == Integer.MAX_VALUE ? 0 : minX;
    }

    public int getY() {
        return minY == Integer.MAX_VALUE ? 0 : minY;
    }

    public int getWidth() {
        return maxX == Integer.MIN_VALUE ? 0 : maxX - minX;
    }

    public int getHeight() {
        return maxY == Integer.MIN_VALUE ? 0 : maxY - minY;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("ClipReg.( ").append(minX).append(
                ", ").append(minY).append(
                ", ").append(maxX).append(
                ", ").append(maxY).append(
                " ); containsRegion=").append(regionSet).append(
                "] ").append(super.toString());
        return stringBuffer.toString();
    }
}
