/*
 * Contract for object pools: acquire yields an instance, and release offers one back and returns a
 * boolean.
 */
package pool;

public interface Pool<T> {
    T acquire();

    boolean release(T t);
}
