/* Stand-in for the host engine: dynamic integer array of the Pascal runtime. */
package com.processorexpert.core.shared;

/**
 * Integer array.
 */
public class TIntegerDArray {

	/** The elements. */
	public int[] a;

	/**
	 * Creates an array of length zeros.
	 */
	public TIntegerDArray(int length) {
		a = new int[length];
	}
}
