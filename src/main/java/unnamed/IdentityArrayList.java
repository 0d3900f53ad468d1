/*
 * Provides a growable Object list that compares by reference (==) rather than equals. It rejects
 * null in add, insert, contains, indexOf and remove. The first size slots of elements hold the
 * entries in order, and the slots after them are null. When full, the array grows by growthPercent
 * of its capacity, and always by at least one slot.
 */
package unnamed;

public class IdentityArrayList {

    private Object[] elements;

    /**
     * Percentage of the current capacity added on each grow, 75 unless given.
     */
    private int growthPercent;

    private int size;

    public IdentityArrayList() {
        this(10, 75);
    }

    public IdentityArrayList(int capacity) {
        this(capacity, 75);
    }

    /**
     * A capacity of 0 is accepted because grow always adds at least one slot; a negative capacity
     * fails when the array is created.
     */
    public IdentityArrayList(int capacity, int growthPercent) {
        this.elements = new Object[capacity];
        this.growthPercent = growthPercent;
    }

    public int size() {
        return size;
    }

    /**
     * Returns the backing array itself, which may be longer than size; grow replaces it, so a held
     * reference stops tracking the list.
     */
    public Object[] getElements() {
        return this.elements;
    }

    /**
     * Matches by identity, so an equal but distinct object is not found.
     */
    public boolean contains(Object element) {
        if (element == null) {
            throw new IllegalArgumentException("IdentityArrayList cannot contain a null element.");
        }

        for (int i = 0; i < size; i++) {
            if (this.elements[i] == element) {
                return true;
            }
        }
        return false;
    }

    public int indexOf(Object element) {
        if (element == null) {
            throw new IllegalArgumentException("IdentityArrayList cannot contain a null element.");
        }

        for (int i = 0; i < size; i++) {
            if (this.elements[i] == element) {
                return i;
            }
        }
        return -1;
    }

    public Object get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }
        return this.elements[index];
    }

    /**
     * Shifts later entries left by one and nulls the freed last slot, so the list keeps no
     * reference to the removed object.
     */
    public Object removeAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException();
        }

        Object oldElement = this.elements[index];

        for (int i = index + 1; i < this.size; i++) {
            this.elements[i - 1] = this.elements[i];
        }
        // remove the last element of the list
        size--;
        elements[size] = null;

        return oldElement;
    }

    /**
     * Removes only the first identical occurrence and returns false when there is none.
     */
    public boolean remove(Object element) {
        if (element == null) {
            throw new IllegalArgumentException("IdentityArrayList cannot contain null.");
        }

        // find the index of the object
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (this.elements[i] == element) {
                index = i;
                break;
            }
        }

        // if the element was not found, return false
        if (index == -1) {
            return false;
        }

        // remove the element
        for (int i = index + 1; i < this.size; i++) {
            this.elements[i - 1] = this.elements[i];
        }
        // remove the last element of the list
        this.size--;
        this.elements[this.size] = null;

        return true;
    }

    /**
     * Nulls the used slots but keeps the current capacity.
     */
    public void clear() {
        for (int i = 0; i < size; i++) {
            this.elements[i] = null;
        }
        this.size = 0;
    }

    public void add(Object element) {
        if (element == null) {
            throw new IllegalArgumentException("ArrayList cannot contain null.");
        }

        if (this.size >= this.elements.length) {
            grow();
        }

        this.elements[size] = element;
        size++;
    }

    /**
     * An index equal to size appends. Otherwise entries from index onward move right by one;
     * inserting at 1 into [a, b] gives [a, x, b].
     */
    public void insert(int index, Object element) {
        if (element == null) {
            throw new IllegalArgumentException("ArrayList cannot contain null.");
        }

        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }

        if (this.size >= this.elements.length) {
            grow();
        }

        for (int i = this.size; i > index; i--) {
            this.elements[i] = this.elements[i - 1];
        }
        this.elements[index] = element;
        this.size++;
    }

    /**
     * Unlike add and insert, this does not check the new element for null.
     */
    public Object set(int index, Object element) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }
        Object oldElement = this.elements[index];
        this.elements[index] = element;
        return oldElement;
    }

    public String toString() {
        // Sized for about 23 characters per entry.
        final StringBuffer sb = new StringBuffer(size * 23);
        sb.append(super.toString()).append("{\n");
        for (int i = 0; i < size; i++) {
            sb.append(this.elements[i]).append('\n');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * destElements must hold at least size slots, or System.arraycopy throws; slots past size are
     * left unchanged.
     */
    public Object[] toArray(Object[] destElements) {
        System.arraycopy(this.elements, 0, destElements, 0, size);
        return destElements;
    }

    public Object[] toArray() {
        return toArray(new Object[size]);
    }

    /**
     * For example, capacity 10 at 75% grows to 10 + 7 = 17. Capacity 1 gives 1 + 0, so the extra
     * slot is added to reach 2.
     */
    private void grow() {
        int oldCapacity = this.elements.length;
        int newCapacity = oldCapacity + (oldCapacity * this.growthPercent) / 100;
        if (newCapacity == oldCapacity) {
            newCapacity += 1;
        }
        Object[] biggerElements = new Object[newCapacity];
        System.arraycopy(this.elements, 0, biggerElements, 0, this.size);
        this.elements = biggerElements;
    }

}
