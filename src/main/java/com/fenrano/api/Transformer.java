/*
 * Single-method function that maps an input of type T to a result of type P.
 */
package com.fenrano.api;

public interface Transformer<T, P> {
    P apply(T input);
}
