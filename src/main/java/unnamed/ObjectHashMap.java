/*
 * Maps non-null keys to non-null values in a table of chained buckets that grows when the fill
 * percentage passes loadFactor. put, get and remove share one slot rule: the hash with its sign
 * bit cleared is masked when the table length is a power of two and taken modulo the length
 * otherwise. resize doubles the table while keeping that mode, and relinks nodes using the hash
 * stored in each one.
 */
package unnamed;

public class ObjectHashMap {
    private final int loadFactor;
	
	private final boolean powerOfTwo;
	HashNode[] buckets;
	int size;
	
	
	public ObjectHashMap() {
		this(16, 75);
	}
	
	
	/**
	 * Creates a map with the given initial capacity and load factor.
	 * 
	 * @param initialCapacity The number of entries to hold before resizing.
	 * @param loadFactor The fill percentage that triggers a resize.
	 */
	public ObjectHashMap(int initialCapacity, int loadFactor) {
		super();
		// Example for the defaults 16 and 75: internalSize is 1600/75 = 21, the loop stops at 32,
		// so powerOfTwo is false and the table has 21 buckets. A loadFactor of 0 makes the
		// division throw ArithmeticException.
		if (initialCapacity <= 0) {
			throw new IllegalArgumentException();
		}
		
		// size the internal table so initialCapacity entries stay within the loadFactor
		int internalSize = (initialCapacity * 100) / loadFactor;
		int internalCapacity = 1;
		while (internalSize > internalCapacity) {
			internalCapacity = internalCapacity << 1;
		}
		
		powerOfTwo = (internalCapacity == internalSize);
		buckets = new HashNode[internalSize];
		this.loadFactor = loadFactor;
	}

	public Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new IllegalArgumentException("HashMap cannot accept null key ["+key+"] or value ["+value+"].");
		}
		
		// The test runs before the key is looked up, so a put that only replaces a value can still
		// grow the table. With 21 buckets, size 16 gives 1600/21 = 76, above 75, so the 17th put
		// resizes to 41 buckets.
		if (((size * 100) / buckets.length) > loadFactor) {
			resize();
		}
		
		int hash = key.hashCode();
		int slot;
		if (powerOfTwo) {
			slot = (hash & 0x7FFFFFFF) & (buckets.length-1);
		} else {
			slot = (hash & 0x7FFFFFFF) % buckets.length;
		}

		HashNode entry = buckets[slot];
		HashNode prevEntry;
		if (entry == null) {
			entry = new HashNode(hash, key, value);
			buckets[slot] = entry;
			size++;
		} else {
			// search for the right place to add or overwrite (if key matches) the value
			HashNode startEntry = entry;
			// Keys match by equals, not identity, and the stored hash is not compared first.
			do {
				// there already is an entry for this key, so replace its data
				if (entry.key.equals(key)) {
					Object oldValue = entry.value;
					entry.value = value;
					return oldValue;
				}
				prevEntry = entry;
				entry = entry.next;
			} while (entry != null);
			// if we reach this point, there was no entry for this key
			// so add it at the end of the chain
			prevEntry.next = new HashNode(hash, key, value);
			size++;
		}
		return null;
	}
	
	public Object get(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}

		int slot;
		if (powerOfTwo) {
			slot = (key.hashCode() & 0x7FFFFFFF) & (buckets.length-1);
		} else {
			slot = (key.hashCode() & 0x7FFFFFFF) % buckets.length;
		}
		HashNode entry = buckets[slot];
		if (entry == null) {
			return null;
		} else {
			do {
				if (entry.key.equals(key)) {
					return entry.value;
				}
				entry = entry.next;
			} while (entry != null);
			return null;
		}
	}

	public Object remove(Object key) {
		if (key == null) {
			throw new IllegalArgumentException();
		}
		int slot;
		if (powerOfTwo) {
			slot = (key.hashCode() & 0x7FFFFFFF) & (buckets.length-1);
		} else {
			slot = (key.hashCode() & 0x7FFFFFFF) % buckets.length;
		}

		HashNode entry = buckets[slot];
		if (entry == null) {
			return null;
		} else {
			HashNode prevEntry = null;
			do {
				// Unlinking the head moves the bucket to the next node; otherwise the previous
				// node skips over the match.
				if (entry.key.equals(key)) {
					if (prevEntry == null) {
						// set as first entry
						buckets[slot] = entry.next;
					} else {
						prevEntry.next = entry.next;
					}
					
					size--;
					return entry.value;
				}
				prevEntry = entry;
				entry = entry.next;
			} while (entry != null);
		}
		
		return null;
	}

	public int size() {
		return size;
	}

	public Object[] values() {
		return fillValues(new Object[size]);
	}
	
	/**
	 * valuesArray must have at least size slots; values come out in bucket order, then chain
	 * order.
	 */
	public Object[] fillValues(Object[] valuesArray) {
		int arrayPos = 0;
		HashNode entry;
		for (int i=0; i < buckets.length; i++) {
			entry = buckets[i];
			while (entry != null) {
				valuesArray[arrayPos++] = entry.value;
				entry = entry.next;
			}
		}
		return valuesArray; 
	}
	
	public Object[] keys() {
		return fillKeys(new Object[size]);
	}
	
	public Object[] fillKeys(Object[] keysArray) {
		int arrayPos = 0;
		HashNode entry;
		for (int i=0; i < buckets.length; i++) {
			entry = buckets[i];
			while (entry != null) {
				keysArray[arrayPos++] = entry.key;
				entry = entry.next;
			}
		}
		return keysArray; 
	}

	public String toString() {
		// Only the values are printed, one per line, with the buffer presized at 23 characters per
		// entry.
		StringBuffer buffer = new StringBuffer(size * 23);
		buffer.append(super.toString()).append("{\n");
		Object[] values = values();
		for (int i=0; i < values.length; i++) {
			buffer.append(values[i]);
			buffer.append('\n');
		}
		buffer.append('}');
		
		return buffer.toString();
	}
	
	private void resize() {
		int newSize;
		if (powerOfTwo) {
			newSize = (buckets.length << 1);
		} else {
			// A table of n buckets in modulo mode grows to 2n-1, and a power-of-two table grows to
			// 2n, so a masked table stays a power of two.
			newSize = (buckets.length << 1) - 1;
		}
		HashNode[] newBuckets = new HashNode[newSize];

		HashNode entry, newEntry;
		for (int i=0; i < buckets.length; i++) {
			entry = buckets[i];
			while (entry != null) {
				int slot;
				if (powerOfTwo) {
					slot = (entry.hash & 0x7FFFFFFF) & (newSize-1);
				} else {
					slot = (entry.hash & 0x7FFFFFFF) % newSize;
				}
				// Each node is appended at the tail of its new chain and its next link is cleared,
				// so it carries no link from the old chain.
				newEntry = newBuckets[slot];
				if (newEntry == null) {
					newBuckets[slot] = entry;
				} else {
					while (newEntry.next != null) {
						newEntry = newEntry.next;
					}
					newEntry.next = entry;
				}
				HashNode oldEntry = entry;
				entry = entry.next;
				oldEntry.next = null;
			}
		}
		buckets = newBuckets;
	}
}
