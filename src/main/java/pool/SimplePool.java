/*
 * Fixed-capacity stack of reusable objects. release pushes onto items and acquire pops the most
 * recently released one, and size counts the occupied slots starting at index 0.
 */
package pool;

public class SimplePool<T> implements Pool<T> {
    public int size;
    public final Object[] items;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize > 0) {
            this.items = new Object[maxPoolSize];
            return;
        }
        throw new IllegalArgumentException("The max pool size must be > 0");
    }

    /**
     * Returns null when empty. The popped slot is set to null so the array keeps no reference to
     * an object it handed out.
     */
    public T acquire() {
        int count = this.size;
        if (count <= 0) {
            return null;
        }
        int last = count - 1;
        Object[] items = this.items;
        Object t = items[last];
        items[last] = null;
        this.size = count - 1;
        return (T) t;
    }

    /**
     * Scans occupied slots by identity (==, not equals). Releasing an instance already in the pool
     * throws, and a full pool returns false without storing it. Example with capacity 2:
     * release(a) and release(b) return true, release(c) returns false, and acquire() returns b.
     */
    public boolean release(T t) {
        boolean found;
        int i = 0;
        while (true) {
            if (i >= this.size) {
                found = false;
                break;
            } else if (this.items[i] == t) {
                found = true;
                break;
            } else {
                i++;
            }
        }
        if (!found) {
            int count = this.size;
            Object[] items = this.items;
            if (count >= items.length) {
                return false;
            }
            items[count] = t;
            this.size = count + 1;
            return true;
        }
        throw new IllegalStateException("Already in the pool!");
    }
}
