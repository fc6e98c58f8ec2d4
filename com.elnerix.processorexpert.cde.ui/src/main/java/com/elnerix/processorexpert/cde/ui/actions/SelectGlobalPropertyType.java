/*
 * Lets the user attach a global property type file to a component. run lists the non-empty .tps
 * files in the Beans folder of the user working directory, leaving out PE.tps, in a list dialog
 * that does not block, and reads the choice when the OK button is disposed. The chosen file's base
 * name is inserted into the component's types-files field, and loadTPSFile then parses that file
 * into a PropertyTypeFile. Parsing walks Types, then each Type, then its Items, Hints and Defines
 * lines. The component field set by run is used by every later step, so the load methods depend on
 * run having been called first.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPropertyType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.processorexpert.core.pe.Config;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Property type : select global option
 */
public class SelectGlobalPropertyType extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;
	/**
	 * Set only in run; updateTypeFilesField, loadTPSFile and setComponentTypes dereference it, so
	 * calling them before run fails.
	 */
	private Component component = null;
	/**
	 * Holds the document of the last TPS file loadTPSFile parsed.
	 */
	private Document xmlDoc;
	
	/**
	 * Shows each list entry by its toString with the workbench's shared element icon.
	 */
	class ListLabelProvider extends LabelProvider implements ILabelProvider {
		
		public String getText(Object obj) {
			return obj.toString();
		}

		public Image getImage(Object obj) {
					return PlatformUI.getWorkbench()
							.getSharedImages()
							.getImage(ISharedImages.IMG_OBJ_ELEMENT);
			}
	}
	
	/**
	 * Filters files by extension
	 */
	public class TpsFiles implements FilenameFilter {
		String ext;
		public TpsFiles(String ext) {
			// The dot is prefixed so that "tps" becomes ".tps": "Timer.tps" is accepted but
			// "Timertps" is not, and the case-sensitive endsWith rejects "Timer.TPS".
			this.ext = ".".concat(ext);
		}
		public boolean accept(File dir, String name) {
			return name.endsWith(ext);
		}
	}

	
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;

			Object firstElement = selection.getFirstElement();
			// The action is enabled or disabled only for a PropertyTypes node; for other elements
			// its enabled state is left as it was.
			if (firstElement instanceof PropertyTypes) {
				PropertyTypes pt = (PropertyTypes) firstElement;
				Component component = pt.getParent();	
				component.setSaveCanceled(false);
				// Beans from a pack and interface components cannot take a global type, so the
				// action is disabled for them.
				if (component.isBeanFromPack() || component.getComponentType()==Component.INTERFACE_COMPONENT){
					action.setEnabled(false);
				}else{
					action.setEnabled(true);
				}
			}
		} else {
			// An empty selection makes run do nothing, because it requires exactly one element.
			selection = StructuredSelection.EMPTY;
		}
		
	}
	
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof PropertyTypes) {
				
				PropertyTypes pts = (PropertyTypes) firstElement;
				
				component = pts.getParent();
				
				// A modal shell with dialog trim is the parent of the list dialog.
				Shell shell = new Shell( PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM|SWT.APPLICATION_MODAL);
				
				// Collecting TPS global type files from Beans directory are selecting in option list
				final File globaldir = new File(Container
						.convertToLinuxPath(Config.UserWorkingDirectory
								.toString())
						+ "Beans");
				final File[] files = globaldir.listFiles(new TpsFiles("tps"));
				final ArrayList<String> array = new ArrayList<String>();
				for (int i = 0; i < files.length; i++) {
					// PE.tps and zero-length files are skipped, so neither can be offered or
					// loaded.
					if (!files[i].getName().equals("PE.tps") && files[i].length()!=0)
						array.add(files[i].getName());
				}
				final String[] globalfiles  = array.toArray(new String[0]);
				
				final ListDialog listDialog = new ListDialog(shell);
				listDialog.setTitle("Select global type");
				listDialog.setMessage("Chose a global type option from the list");

				listDialog.setContentProvider(new IStructuredContentProvider() {

					public Object[] getElements(Object inputElement) {
						return globalfiles;
					}

					public void dispose() {
					}

					public void inputChanged(Viewer viewer, Object oldInput,
							Object newInput) {
					}
				});
				listDialog.setLabelProvider(new ListLabelProvider());
				listDialog.setInput(globalfiles);
				// With blocking off, open returns at once and getResult cannot be read here, which
				// is why the choice is taken in the dispose listener below.
				listDialog.setBlockOnOpen(false);
				listDialog.open();

				// With no candidate files, OK is disabled, so the dialog can only be cancelled and
				// the component stays unchanged.
				if(globalfiles.length==0)
					listDialog.getOkButton().setEnabled(false);
				
				/* Using a Dispose event to get the selected option from the list */
				listDialog.getOkButton().addDisposeListener(new DisposeListener() {

					public void widgetDisposed(DisposeEvent e) {
						// Any close other than OK, or OK with nothing selected, leaves the component
						// unchanged.
						if (listDialog.getReturnCode() == Window.OK && listDialog.getResult().length > 0) {
							
							Object[] selection = listDialog.getResult();

							String name = (String) selection[0];

							for (int i = 0; i < files.length; i++) {
								if (files[i].getName().equals(name)) {

									// Only the part before the first dot is used: "Timer.tps"
									// gives "Timer", and "My.Types.tps" gives "My".
									String[] split = files[i].getName().split(
											"\\.");
					
									// The types-files field is updated before the file is loaded,
									// and the tree is refreshed last so that it shows the new
									// PropertyTypeFile.
									component.getComponentInfo().setTypesFiles(updateTypeFilesField(split[0]));
									loadTPSFile(split[0]);
									Container.refreshTree();
								}
							}
						} else {
							return;
						}
						
					}
					
				});
			}
		}
	}
	
	/**
	 * Returns true only when the file exists, is not PE.tps and its content was loaded. The
	 * PropertyTypeFile is added to the component before the content is read, so it stays attached
	 * even when the result is false.
	 */
	public boolean loadTPSFile(String filename){
		
		boolean result = false;
		File file = null;
		// TPS file to be load
		String tpsFile =  Container
		.convertToLinuxPath(Config.UserWorkingDirectory
				.toString())+ "Beans"+File.separator+filename+".tps";
		PropertyTypeFile ptf = null;

		file  = new File(tpsFile);
		
		if(file.exists() && !file.getName().equals("PE.tps")){
		
			ptf = new PropertyTypeFile((PropertyTypes) component.getChildren().get(EModelType.PROPERTY_TYPES), filename);
			ptf.setName(filename);
			// The new property type file is added to the component
			component.addPropertyTypeFile(ptf);
			// If it's a global component type file is a remote file
			if(!file.getName().equals(component.getName()+".tps"))
				ptf.setGlobal(true);
			else{
				ptf.setGlobal(false);
				ptf.setName(component.getName());
			}
			TStringList targetContent = Container
					.loadFileFromWorkspace(tpsFile);
			if (targetContent != null) {
				SYSTEM_PPOINTER pointer = new SYSTEM_PPOINTER(targetContent);
				// The storage reads the content passed through the pointer, and the pointer's
				// value is then read back into targetContent.
				TXMLDOC_Storage tpsStrg = (TXMLDOC_Storage) Utils_StorageTxt
						.createStorageForFileLoading(pointer);
				targetContent = (TStringList) pointer.val;
				
				xmlDoc = tpsStrg.xmlDoc;

				Element root = xmlDoc.getRootElement();
				List elems = root.getChildren();
				Iterator i = elems.iterator();
				while (i.hasNext()) {
					Element e = (Element) i.next();
					// Only "Types" children of the root are parsed; other sections of the file are
					// ignored.
					if (e.getName().equals("Types")) {
						setComponentTypes(e,ptf);
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	public void setComponentTypes(Element elem, PropertyTypeFile ptf) {
		Iterator i;
		// Get the container for the property type files
		PropertyTypes types = (PropertyTypes) component.getChildren().get(EModelType.PROPERTY_TYPES);
		// Sets the parent mode of the property type file object 
		ptf.setParent(types);
		i = elem.getChildren().iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			if (e.getName().equals("Type")) {
				setComponentType(types, e,ptf);
			}
		}
	}
	
	private void setComponentType(PropertyTypes props, Element elem, PropertyTypeFile ptf) {
		Element child;
		PropertyType p = new PropertyType();
		p.setParent(ptf); 

		// Only TEnumSpec and TBoolSpec map to a type; any other Type text leaves the type unset.
		if ((child = elem.getChild("Type")) != null) {
			if (child.getText().equals("TEnumSpec")) {
				p.setType(EPropertyType.TEnumSpec);
			} else if (child.getText().equals("TBoolSpec")) {
				p.setType(EPropertyType.TBoolSpec);
			}
		}
		if ((child = elem.getChild("Name")) != null) {
			p.setName(child.getText());
		}
		// Items are handled before Hints and Defines because those two look up entries by the
		// position that Items created.
		if ((child = elem.getChild("Items")) != null) {
			setComponentTypeLines(p, child);
		}
		if ((child = elem.getChild("Hints")) != null) {
			setComponentTypeLinesHints(p, child);
		}
		if ((child = elem.getChild("Defines")) != null) {
			setComponentTypeLinesDefines(p, child);
		}
		ptf.addPropertyType(p);
	}

	private void setComponentTypeLines(PropertyType p, Element elem) {
		Iterator i;
		i = elem.getChildren().iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			if (e.getName().equals("Line")) {
				// Each Line becomes one item, with empty hint and define slots at indexes 1 and 2.
				p.addItem(e.getText(), "", "");
			}
		}
	}

	private void setComponentTypeLinesHints(PropertyType p, Element elem) {
		Iterator i;

		int count = 0;
		String[] items = new String[3];
		i = elem.getChildren().iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			if (e.getName().equals("Line")) {
				// The nth Hints Line is paired with the nth item, counting only Line children.
				items = p.getItem(count).toArray(new String[3]);
				items[1] = e.getText();
				count++;
			}
		}
	}

	private void setComponentTypeLinesDefines(PropertyType p, Element elem) {
		Iterator i;

		int count = 0;
		String[] items = new String[3];
		i = elem.getChildren().iterator();
		while (i.hasNext()) {
			Element e = (Element) i.next();
			if (e.getName().equals("Line")) {
				// The nth Defines Line is paired with the nth item and goes into slot 2, as hints
				// go into slot 1.
				items = p.getItem(count).toArray(new String[3]);
				items[2] = e.getText();
				count++;
			}
		}
	}
	
	/**
	 * Update the TypeFiles field of the component in symbol instance list based on the selected option 
	 * @param globalName
	 * @return
	 */
	private String updateTypeFilesField(String globalName){
		// With "A,B,Comp\Comp,C", component "Comp" and global "G", the result is "A,B,G,Comp\Comp,C":
		// the global goes before the local entry and all entries are kept. Without that entry, "A,B"
		// gives "A,B,G". Empty entries are skipped, so an empty field gives "G".
		String newTypeFiles = "";
		boolean inserted = false;
		String[] files = component.getComponentInfo().getTypesFiles().split(",");
		
		for (String file : files) {
			if (file.length() == 0)
				continue;
			if(!inserted && file.equals(component.getName()+"\\"+component.getName())){
				newTypeFiles +=globalName+",";
				inserted = true;
			}
			file+=",";
			newTypeFiles += file;
		}
		// When the global was inserted, the last entry left a trailing comma, which is dropped;
		// otherwise that comma stays and separates the appended global, so "A,B" becomes "A,B,"
		// plus "G".
		if (inserted)
			return newTypeFiles.substring(0, newTypeFiles.length()-1);
		newTypeFiles +=globalName;
		return newTypeFiles;
	}	
}
