/*
 * Tests whether a file's name ends with every extension passed as an argument. It fails for
 * non-file receivers and for any argument that is not a String.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import org.eclipse.core.resources.IFile;

/**
 * Property tester used to verify if an IFile name ends with a certain extension.
 *
 */
public class ExtensionPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "match";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.match";

	public ExtensionPropertyTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {

		if (receiver instanceof IFile)
		{
			IFile iFile = (IFile) receiver;
			String fileName = iFile.getName();
			// All suffixes must match, e.g. "x.tar.gz" with args "gz" and "tar.gz" is true. An
			// empty argument array makes any file pass.
			for (int index = 0; index < args.length; index++)
			{
				Object arg = args[index];
				if (!(arg instanceof String)) 
				{
					return false;
				}
				String extension = (String)arg;
				if (!fileName.endsWith(extension))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
