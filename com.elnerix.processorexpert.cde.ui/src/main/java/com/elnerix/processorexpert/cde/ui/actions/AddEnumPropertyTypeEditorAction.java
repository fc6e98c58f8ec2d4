/*
 * Context action that adds an enumeration-spec property type. selectionChanged enables it only
 * when the PropertyTypes folder of a component that is not from a pack and is not an interface
 * component is selected. run acts only when the single selected element is a PropertyTypeFile; it
 * creates a uniquely named type in that file and opens it in the property type editor.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.PropertyTypeEditorInput;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AddEnumPropertyTypeEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public AddEnumPropertyTypeEditorAction(){
		super();
	}
	
	
		public void selectionChanged(IAction action, ISelection sel) {

			if (sel instanceof IStructuredSelection) {
				selection = ((IStructuredSelection)sel);
				
				Object userElement = selection.getFirstElement();
				
				if (userElement instanceof PropertyTypes){
					PropertyTypes pt = (PropertyTypes) userElement;
					Component component = pt.getParent();
					// Selecting the folder clears the component's save-canceled flag.
					component.setSaveCanceled(false);
					
					if (!component.isBeanFromPack()){
						if (component.getComponentType() != Component.INTERFACE_COMPONENT){
							action.setEnabled(true);					
						} else {
							action.setEnabled(false);
						}
					} else {
						action.setEnabled(false);
					}	
				}
		
			} else {
				selection = StructuredSelection.EMPTY;
			}
			
			// Applied last, overriding the enabling above for any selection.
			if (!Container.licenseFound || !Container.configPathFound) {
				action.setEnabled(false);
			}
		}

		public void run(IAction action) {
			if (selection.size() == 1) {				
				Object o = selection.getFirstElement();
					
						if (o instanceof PropertyTypeFile) {
							
							PropertyTypeFile ptf = (PropertyTypeFile) o;						
							// The file's parent is cast to PropertyTypes, and the owning component
							// is taken from that folder.
							PropertyTypes pts = (PropertyTypes) ptf.getParent();					
							Component component = pts.getParent();
							
		    				PropertyType pt = new PropertyType();
							// Post-increment naming: with defaultCount 0 the first try is
							// typeProperty0, and each name found in use bumps the count and
							// retries.
							pt.setName("typeProperty" + pts.defaultCount++);
							// Uniqueness is checked against the whole PropertyTypes folder, not
							// just this file.
							while (component.elementNameInUse(pts, pt)) {
								pt.setName("typeProperty" + pts.defaultCount++);
							}
							pt.setType(EPropertyType.TEnumSpec);
							pt.setParent(ptf);
							ptf.addPropertyType(pt);	
								
							Container.refreshTree();	
							
									// The editor input is identified by type name, project name
									// and component name.
									openEditor(new PropertyTypeEditorInput(
											pt.getName(), component.getProject().getName(), component.getName()),
											"com.elnerix.processorexpert.cde.ui.propertytypeeditor");
						}
					}
				}
}
