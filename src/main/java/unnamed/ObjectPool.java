package unnamed;

/** Keeps released objects for reuse, up to its capacity. */
public final class ObjectPool {
    private final Object[] items;
    private int size;

    public ObjectPool(int capacity) {
        items = new Object[capacity];
    }

    /** False when the pool is full and the object is dropped. */
    public boolean release(Object item) {
        // The array never grows; with capacity 0 every object is dropped.
        if (size == items.length) {
            return false;
        }
        items[size++] = item;
        return true;
    }
}
