/* Stand-in for the host engine: inspector type specification (base of the .tps types). */
package com.processorexpert.core.inspector;

import com.processorexpert.runtime.system.TObject;

/**
 * A named inspector type specification.
 */
public class TTypeSpec extends TObject {

	/** Full (registered) name of the type. */
	public String FName = ""; //$NON-NLS-1$
}
