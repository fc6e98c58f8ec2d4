/* Stand-in for the host engine: pointer holder of the Pascal runtime (a value passed by reference). */
package mhc.runtime.pas;

import com.processorexpert.runtime.system.TObject;

/**
 * Holds one value that the callee may read and replace.
 */
public class SYSTEM_PPOINTER {

	/** The value pointed to. */
	public Object val;

	/**
	 * Points to val.
	 */
	public SYSTEM_PPOINTER(TObject val) {
		this.val = val;
	}
}
