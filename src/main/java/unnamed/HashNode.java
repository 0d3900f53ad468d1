package unnamed;

/**
 * Entry of a hash table.
 */
final class HashNode {
    public final Object key;

    public final int hash;

    public Object value;

    /**
     * The next entry in the table, or null.
     */
    public HashNode next;

    /**
     * Only value and next can change after creation; key and hash are fixed.
     */
    public HashNode(int hash, Object key, Object value) {
        this.hash = hash;
        this.key = key;
        this.value = value;
    }
}
