/*
 * Holds two strings set through setters and copies them into a new pair.
 */
package unnamed;

public class StringPair {

    private String first;

    private String second;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public StringPair copy() {
        // The copy shares the original String references.
        StringPair result = new StringPair();
        result.first = this.first;
        result.second = this.second;
        return result;
    }


}
