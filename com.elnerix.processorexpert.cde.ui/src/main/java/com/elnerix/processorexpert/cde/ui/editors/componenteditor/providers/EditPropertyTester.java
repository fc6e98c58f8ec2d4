/*
 * Decides whether the element a command targets may be edited in the component editor. A selection
 * or list is first reduced to its first element. A Component is then taken from a feature, from a
 * component, or, for a file, from the active ComponentEditor. The result is true whenever the
 * Project View is the active part; otherwise it comes from isComponentEditable.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.ui.projectview.ProjectView;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Property tester used to verify if an IFeatureBase is editable.
 *
 */
public class EditPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "isEditable";

	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.isEditable";

	public EditPropertyTester()
	{
		super();
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		Component component = null;

		if (receiver instanceof StructuredSelection)
		{
			receiver = ((StructuredSelection)receiver).getFirstElement();
		}
		else if( (receiver instanceof List) && (!((List)receiver).isEmpty()) )
		{
			receiver = ((List)receiver).get(0);
		}
		
		if (receiver instanceof IFeatureBase)
		{
			component = ((IFeatureBase)receiver).getComponent();
		} else if (receiver instanceof Component)
		{
			component = (Component)receiver;
		}
		else if (receiver instanceof IFile)
		{
			IFile iFile = (IFile) receiver;
			// A name with no dot gives -1 and one starting with a dot gives 0, so both are
			// rejected. For example, "a.xml" gives 1 and passes.
			if (iFile.getName().indexOf(".") < 1) //$NON-NLS-1$
			{
				return false;
			}
			
			IWorkbenchPart part = this.getActivePart();
			// If the active part is not a ComponentEditor, component stays null, so the result is
			// false unless the Project View is active.
			if(part != null && part instanceof ComponentEditor)
			{
				component = ((ComponentEditor)part).getComponent();
			}
		}
		
		// This check runs after the component is resolved and overrides it, so with the Project
		// View active even a null component yields true.
		if (this.isActiveProjectView()) return true;
		return isComponentEditable(component);
	}

	private boolean isActiveProjectView()
	{
		IWorkbenchPart part = this.getActivePart();
		if(part != null && part instanceof ProjectView) return true;
		return false;
	}
	
	public static boolean isComponentEditable(Component component)
	{
		// A component is editable only when it is present, is not a bean from a pack, and is
		// savable.
		if ((component == null) || (component.isBeanFromPack()) || (!component.isComponentSavable())) return false;
		return true;
	}
}
