package com.fenrano.api;

/**
 * Implementations must return a value of the same type as their input.
 */
interface Transformer2<T>{
	/**
	 * Transforms the input data into a output data with the exact same type.
	 */
	T transform(T input);
}
