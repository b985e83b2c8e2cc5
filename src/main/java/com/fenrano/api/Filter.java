/*
 * Single-method predicate: test returns whether a value of type T is accepted.
 */
package com.fenrano.api;

public interface Filter<T> {
    boolean test(T data);
}
