/*
 * Provides a growable list of primitive ints with the same layout and growth rule as
 * IdentityArrayList, without null checks. Only the first size slots are meaningful. removeAt and
 * clear change only size, so old values remain in the backing array returned by getElements.
 * Growth adds growthPercent of the capacity, at least one slot.
 */
package unnamed;

public class IntArrayList {

    private int[] elements;

    private int growthPercent;

    private int size;

    public IntArrayList() {
        this(10, 75);
    }

    public IntArrayList(int capacity, int growthPercent) {
        this.elements = new int[capacity];
        this.growthPercent = growthPercent;
    }

    public int size() {
        return size;
    }


    public int get(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }
        return this.elements[index];
    }

    /**
     * Shifts later values left by one; the old last value stays in the slot past the new size.
     */
    public int removeAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }

        int oldElement = this.elements[index];
        for (int i = index + 1; i < this.size; i++) {
            this.elements[i - 1] = this.elements[i];
        }
        // remove the last element of the list
        size--;

        return oldElement;
    }

    /**
     * Keeps the capacity and the old values; only size is reset.
     */
    public void clear() {
        this.size = 0;
    }

    public void add(int element) {
        if (this.size >= this.elements.length) {
            grow();
        }

        this.elements[size] = element;
        size++;
    }

    
    public int set(int index, int element) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("the index [" + index + "] is not valid for this list with the size [" + this.size + "].");
        }
        int oldElement = this.elements[index];
        this.elements[index] = element;
        return oldElement;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer(size * 2);
        sb.append(super.toString()).append("{\n");
        for (int i = 0; i < size; i++) {
            sb.append(this.elements[i]).append('\n');
        }
        sb.append('}');
        return sb.toString();
    }
  

    /**
     * For example, at 75% the capacity goes 10 to 17, then 17 to 29, since 17 * 75 / 100 rounds
     * down to 12.
     */
    private void grow() {
        int oldCapacity = this.elements.length;
        int newCapacity = oldCapacity + (oldCapacity * this.growthPercent) / 100;
        if (newCapacity == oldCapacity) {
            newCapacity += 1;
        }
        int[] biggerElements = new int[newCapacity];
        System.arraycopy(this.elements, 0, biggerElements, 0, this.size);
        this.elements = biggerElements;
    }

	/**
	 * Returns the backing array itself, possibly longer than size; it is replaced on each grow.
	 */
	public int[] getElements() {
		return elements;
	}
}
