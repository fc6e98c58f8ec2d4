/* Stand-in for the host engine: dynamic integer array of the Pascal runtime. */
package com.processorexpert.core.shared;

/**
 * Integer array; {@link #a} and {@link #values} are the same array.
 */
public class TIntegerDArray {

	/** The elements. */
	public int[] a;

	/** The elements (same array as {@link #a}). */
	public int[] values;

	/**
	 * Creates an array of length zeros.
	 */
	public TIntegerDArray(int length) {
		a = new int[length];
		values = a;
	}
}
