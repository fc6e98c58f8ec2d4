/*
 * Customizes the Eclipse Common Navigator view for the CDE model. When the view asks for its
 * initial input, it builds the wizard action, adds it to the view's menu and toolbar, and
 * refreshes the tree. Background threads register job-change listeners that wait until a finished
 * job leaves Container.licenseFound and Container.configPathFound both true; then they install the
 * preference listener, the double-click handler and the sorter, and enable the wizard action. A
 * double-click dispatches on the class of the first selected element and opens the matching editor
 * through openEditor. CdeViewerSorter orders same-class model elements by id.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.CDEPreferencesPage;
import com.elnerix.processorexpert.cde.ui.editors.ConstantEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.HtmlEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.ItemDefinitionEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.PropertyEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.PropertyTypeEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.RTOSEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.RevisionEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.TypeEditorInput;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.EventsEditorInput;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.MethodsEditorInput;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.ScriptsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.wizards.SelectionWizard;
import com.processorexpert.core.inspector.items.TEvntName;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Custom view of the navigator
 *
 */
public class CNFNavigator extends CommonNavigator {

	/**
	 * Assigned only once the license and config-path flags are set; the double-click listener
	 * added in the same method is what calls it.
	 */
	private Action doubleClickAction;
	/**
	 * Shared by the pull-down menu and the toolbar, so enabling it once affects both places.
	 */
	private Action actionWizards;
	
	/**
	 * Written by the background thread and read inside done() on a job thread so the listener can
	 * remove itself; volatile makes that assignment visible across threads.
	 */
	private volatile JobChangeAdapter ad;

	@Override
	protected IAdaptable getInitialInput() {
		
		// The returned instance is discarded; only the call itself matters here, and it happens
		// before any other Container access in this method.
		Container.getDefault();

		// Registration runs on its own thread, so this method returns without waiting for the
		// listener to be installed.
		new Thread( new Runnable() {
			public void run() {
				ad = new JobChangeAdapter() {
					// done() fires after every job in the workbench finishes; until both Container
					// flags are true it does nothing and simply waits for a later job.
					public void done(IJobChangeEvent e) {
						
						// Make sure the license is found
						// otherwise keep trying
						if (Container.licenseFound && Container.configPathFound) {
						
							// The preference listener, double-click action and sorter are set up
							// only here, after the flags are confirmed.
							createPreferencesPageListener();
							
							// Create double click action
							createDoubleClickActions();
							
							// done() may run on a job thread, and SWT widgets must be changed on
							// the display thread, so the sorter is set through asyncExec.
							Display.getDefault().asyncExec( new Runnable() {
								public void run() {
									setViewerSorter();
								}
							});
							
							// Removing the listener makes this setup run once; otherwise every
							// later finished job would add another preference listener and another
							// double-click listener.
							Job.getJobManager().removeJobChangeListener(ad);
						}
					}
				};
				Job.getJobManager().addJobChangeListener(ad);
			}
		}).start();
		
		// The actions must exist before contributeToActionBars, which adds actionWizards to the
		// menu and toolbar managers.
		createActions();
		contributeToActionBars();

		CommonViewer view = super.getCommonViewer();
		
		view.refresh();
		
		// The navigator shows whatever the workbench page holds as its input.
		return getSite().getPage().getInput();
	}

	/**
	 * Creates a listener that updates the application mode
	 * when it is changed in the preferences page
	 */
	protected void createPreferencesPageListener() {

		// Reacts only to the "Preferences_App_Mode" key and ignores other preference changes.
		IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {

			public void propertyChange(final PropertyChangeEvent event) {
				if (event.getProperty().equals("Preferences_App_Mode")) {
					Combo combo = CDEPreferencesPage.comboAppMode;
					// The mode is read from the selected text of the preferences page's static
					// combo, not from the event's new value.
					String val = combo.getItem(combo.getSelectionIndex());
					// Each enum constant is compared by its toString text; if no constant matches,
					// Container.appMode keeps its previous value.
					for (EApplicationMode i : EApplicationMode.values()) {
						if(i.toString().equals(val)) 
							Container.appMode = i;
					}
				}
			}
		};

		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);

	}

	
	/**
	 * Create the double click action of the navigator
	 * In this case we will open an editor
	 */
	protected void createDoubleClickActions() {

		// Held in a final local so the anonymous action can read the current selection when it
		// runs.
		final CommonViewer v = super.getCommonViewer();

		doubleClickAction = new Action() {

			public void run() {
				ISelection selection = v.getSelection();
				// Only the first element of a multi-selection is acted on.
				Object obj = ((IStructuredSelection) selection).getFirstElement();

				// Each model branch clears the element's "new" flag before opening its editor.
				if (obj instanceof Constant) {
					// Open the Editor
					Constant C = (Constant)obj;
					C.setNew(false);
					Component comp = C.getComponent();
					ConstantEditorInput CEdInpt = new ConstantEditorInput(C.getName(),comp.getName());
					openEditor(CEdInpt,"com.elnerix.processorexpert.cde.ui.constanteditor");
				}
				else if (obj instanceof Event) {
					Event E = (Event)obj;
					E.setNew(false);
					Component comp = E.getComponent();
					// An event editor is normally keyed by the event symbol; when the inspector
					// item is a TEvntName, the hint is used instead.
					if (!(E.getInspItem() instanceof TEvntName)) {
						EventsEditorInput EvtEdInpt = new EventsEditorInput(comp.getName(),E.getSymbol());
						openEditor(EvtEdInpt,"com.elnerix.processorexpert.cde.ui.eventssourceeditor");
					}
					else  {
						EventsEditorInput EvtEdInpt = new EventsEditorInput(comp.getName(),E.getHint());
						openEditor(EvtEdInpt,"com.elnerix.processorexpert.cde.ui.eventssourceeditor");
					}
				}
				else if (obj instanceof Method) {
					Method M = (Method)obj;
					M.setNew(false);
					Component comp = M.getComponent();
					MethodsEditorInput MetEdInpt = new MethodsEditorInput(comp.getName(),M.getSymbol());
					openEditor(MetEdInpt,"com.elnerix.processorexpert.cde.ui.methodssourceeditor");
				}
				else if (obj instanceof Property) {
					Property P = (Property)obj;
					Component comp = P.getComponent();
					// The simple class name of the inspector item is the key the component's
					// property file uses to decide editability.
					String propClass = P.getInspItem().getClass().getSimpleName();
					// Editability is decided by the component's property file
					if (comp.getPropFile().isPropertyEditable(propClass)) {
						P.setNew(false);
						String compName = P.getComponent().getName();
						PropertyEditorInput PEdInpt = new PropertyEditorInput(P,comp.getProjectName(),compName);
						openEditor(PEdInpt,"com.elnerix.processorexpert.cde.ui.propertyeditor");
					} 
					else {
						// A non-editable property shows a warning unless it is named "Component
						// name" or "Component Name"; those two names are ignored without any
						// message.
						if ((!P.getName().equals("Component name")) && (!P.getName().equals("Component Name"))) {
							MessageBox errorMessageBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
							errorMessageBox.setText("Error");  
							errorMessageBox.setMessage("Current CDE license does not allow to edit this property.");
							errorMessageBox.open();
						}
					}
				}
				else if (obj instanceof ItemDefinition) {
					ItemDefinition ID = (ItemDefinition)(obj);
					Component comp = ID.getComponent();
					String propClass = ID.getInspItem().getClass().getSimpleName();
					// Same editability check as for properties, but a non-editable item definition
					// gets no message and simply does not open.
					if (comp.getPropFile().isPropertyEditable(propClass)) {
						ID.setNew(false);
						String compName = ID.getComponent().getName();
						ItemDefinitionEditorInput IDEdInpt = new ItemDefinitionEditorInput(ID,comp.getProjectName(),compName);
						openEditor(IDEdInpt,"com.elnerix.processorexpert.cde.ui.itemdefinitioneditor");
					}

				}
				else if (obj instanceof PropertyType) {
					PropertyType propertytype = (PropertyType)obj;
					propertytype.setNew(false);
					Component comp = propertytype.getComponent();
					PropertyTypeEditorInput PTEd = new PropertyTypeEditorInput(propertytype.getName(),comp.getProjectName(),comp.getName());
					openEditor(PTEd,"com.elnerix.processorexpert.cde.ui.propertytypeeditor");	
				}
				else if (obj instanceof Revision) {
					Revision r = (Revision)(obj);
					r.setNew(false);
					Component comp = r.getComponent();
					RevisionEditorInput rEdInpt = new RevisionEditorInput(r.getRevisionVersion(),comp.getProjectName(),comp.getName());
					openEditor(rEdInpt,"com.elnerix.processorexpert.cde.ui.revisioneditor");
				} else if (obj instanceof IResource){
					IResource file = (IResource)obj;

					// Resources without an extension, such as folders, are ignored.
					if (file.getFileExtension() != null) {

						// Only the workspace File implementation passes this check, which is why
						// the casts to IFile below hold.
						if (obj instanceof File) {

							IFile fileX = (IFile)obj;
							IPath path = ((IFile)obj).getLocation(); 

							// getLocation can return null. In that case, or when the file is
							// missing on disk, no editor opens.
							if (path != null) {

								java.io.File fileY = new java.io.File(path.toString());

								if (fileY.exists()) {

									String compName;

									// Only these eight extensions are handled; any other file gets
									// the "not editable" message below.
									if (file.getFileExtension().equals("drv") || file.getFileExtension().equals("tst")||file.getFileExtension().equals("chg") ||
											file.getFileExtension().equals("inc") || file.getFileExtension().equals("src") || file.getFileExtension().equals("html") ||
											file.getFileExtension().equals("prg") || file.getFileExtension().equals("ts2")){

										// Trace: for MyComp/Drivers/a.drv the parent is Drivers,
										// found is true at once, and compName becomes MyComp. For
										// MyComp/Beans/sub/b.src the loop rises from sub to Beans,
										// and compName becomes MyComp. Only Drivers is tested on
										// the immediate parent; Beans is tested from the
										// grandparent up.
										boolean found = false;

										IContainer parent = file.getParent();

										if (parent.getName().equals("Drivers"))
											found = true;

										// Walk up to the Beans or Drivers folder; its parent names the component
										while(found != true) {
											parent = parent.getParent();
											if(parent.getName().equals("Beans") || parent.getName().equals("Drivers")) {
												found = true; 
												break;
											}
										}

										// The folder above Beans or Drivers names the component.
										parent = parent.getParent();
										compName = parent.getName(); 
									} else {
										// The message box is owned by the tree's shell, and the
										// return stops before any editor opens.
										MessageBox message = new MessageBox(v.getTree().getShell(),SWT.ICON_INFORMATION);
										message.setMessage("File not editable in CDE.\n");
										message.setText("Information");
										message.open();
										return;
									}

									// HTML documentation opens in the HTML editor
									if (file.getFileExtension().equals("html"))
									{
										// For HTML, the file's immediate folder name is passed on
										// as the parent name for the HTML editor input.
										launchEditor(fileX.getName(),compName,file.getParent().getName());
										return;
									}

									// Some script files cannot be edited for this component type
									if ((file.getFileExtension().equals("tst") && (Container.getComponent(file.getProject(), compName).getComponentType()==Component.RTOS_COMPONENT)) || 
											(file.getFileExtension().equals("chg") && (Container.getComponent(file.getProject(), compName).getComponentType()==Component.RTOS_COMPONENT))  || 
											(file.getFileExtension().equals("prg") && file.getParent().getName().contains("RTOSAdaptor") ==false)) {
										// Reached for .tst and .chg files of RTOS-type components,
										// and for .prg files whose folder name does not contain
										// "RTOSAdaptor".
										MessageBox message = new MessageBox(v.getTree().getShell(),SWT.ICON_INFORMATION);
										message.setMessage("File not editable in this component type.\n");
										message.setText("Information");
										message.open();
										return;
									}
									// Every remaining handled extension opens in the scripts
									// editor, keyed by the file and its component name.
									ScriptsEditorInput SEdInpt = new ScriptsEditorInput(fileX,compName);
									openEditor(SEdInpt, "com.elnerix.processorexpert.cde.ui.scriptseditor");
								} else {
									// A file that is missing on disk is only reported to standard
									// output.
									System.out.println("File: "+fileY.getAbsolutePath()+" does not exist");
								}
							}
						}
					}
				} 
				else if (obj instanceof Type) {
					Type t = (Type)(obj);
					t.setNew(false);
					Component comp = t.getComponent();
					TypeEditorInput tEdInpt = new TypeEditorInput(t.getName(),comp.getName());
					openEditor(tEdInpt,"com.elnerix.processorexpert.cde.ui.typeeditor");
				} else if (obj instanceof RTOS) {
					RTOS R = (RTOS)(obj);
					R.setNew(false);
					Component comp = (R.getComponent());
					RTOSEditorInput RTOSEd = new RTOSEditorInput(R.getRTOSName(),comp.getProjectName(),comp.getName());
					openEditor(RTOSEd,"com.elnerix.processorexpert.cde.ui.rtoseditor");
				}
			}
		};

		// Each double-click delegates to the same action, which reads the viewer's selection at
		// that moment.
		v.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	/**
	 * Launches an specific File Editor
	 * 
	 * @param fileName - File name
	 * @param compName - File's component name
	 * @param parentName - Parent container
	 */
	private void launchEditor(String fileName, String compName, String parentName) {

		// Only names ending in "html" open an editor; any other name does nothing.
		if (fileName.endsWith("html")) {
			HtmlEditorInput HEdInpt = new HtmlEditorInput(fileName,compName,parentName);
			openEditor(HEdInpt,"com.elnerix.processorexpert.cde.ui.htmleditor");
		}
	}

	/**
	 * Opens the given input in the specified Editor
	 * 
	 * @param input - The input to open
	 * @param editorID - The Editor ID
	 * @return - The EditorPart object, or null if it could not be opened
	 */
	protected IEditorPart openEditor(IEditorInput input, String editorID) {

		IEditorPart editor = null;

		// Uses the active workbench window's active page, so it relies on a window being active
		// when it is called.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		IWorkbenchPage page = window.getActivePage();

		try {
			// If the editor cannot be initialized, the exception is printed and null is returned;
			// the callers in this class ignore the result.
			editor = page.openEditor(input,editorID);
		} catch (PartInitException e) {
			System.out.println(e);
		}

		return editor;
	}

	/**
	 * Sets the viewer sorter
	 */
	public void setViewerSorter() {
		final CommonViewer view = super.getCommonViewer();
		// Setting a sorter replaces any previous one and re-sorts the tree.
		view.setSorter( new CdeViewerSorter());
	}

	/**
	 * Compares two elements to sort lists
	 */
	public class CdeViewerSorter extends ViewerSorter {

		/**
		 * Compares two elements
		 * 
		 * @return 1,0,-1 Depending on the relation between the elements
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Two elements of the same class among these seven model classes are ordered by
			// ascending getId. For example, events with ids 3 and 5 compare as -1, so id 3 is
			// listed first.
			if (e1 instanceof Event && e2 instanceof Event) {
				Event e = (Event)e1;
				Event f = (Event)e2;
				if (e.getId() > f.getId())
					return 1;
				else if (e.getId() == f.getId())
					return 0;
				else if (e.getId() < f.getId())
					return -1;
			} if (e1 instanceof Method && e2 instanceof Method) {
				Method m = (Method)e1;
				Method n = (Method)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;
			} if (e1 instanceof Constant && e2 instanceof Constant) {
				Constant m = (Constant)e1;
				Constant n = (Constant)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;
			} if (e1 instanceof Type && e2 instanceof Type) {
				Type m = (Type)e1;
				Type n = (Type)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;
			} if (e1 instanceof PropertyType && e2 instanceof PropertyType) {
				PropertyType m = (PropertyType)e1;
				PropertyType n = (PropertyType)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;
			}if (e1 instanceof Property && e2 instanceof Property) {
				Property m = (Property)e1;
				Property n = (Property)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;
			}if (e1 instanceof ItemDefinition && e2 instanceof ItemDefinition) {
				ItemDefinition m = (ItemDefinition)e1;
				ItemDefinition n = (ItemDefinition)e2;
				if (m.getId() > n.getId())
					return 1;
				else if (m.getId() == n.getId())
					return 0;
				else if (m.getId() < n.getId())
					return -1;

			}

			// Every other pair returns -1 whatever the argument order. This includes elements of
			// different classes and workspace resources.
			return -1;
		}
	}

	
	///////////////////////////////////////////////////////////////////////////
	// Other actions
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Creates actions to toolbar/menu bar
	 */
	private void createActions() {
		
		actionWizards = new Action() {
			
			public void run() {
			
				
				// Each run builds a fresh wizard and a fresh application-modal shell to own the
				// dialog.
				SelectionWizard wizard = new SelectionWizard();
		
				Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
				
				WizardDialog dialog = new WizardDialog(d, wizard);
			
				dialog.setHelpAvailable( false );
				dialog.create();
				// open() blocks until the wizard closes, so the shell is disposed only after the
				// user finishes.
				dialog.open();
				d.dispose();
				
			
			}
		};
		actionWizards.setText("Wizard Selection");
		actionWizards.setToolTipText("Wizard Selection");
		// Stays disabled until a job-change listener sees both Container flags set.
		actionWizards.setEnabled(false);
		
		// The image is looked up in the plugin activator under the key "wizards".
		ImageDescriptor wizardImDes = ImageDescriptor.createFromImage(Activator.getDefault().getImage("wizards"));
		actionWizards.setImageDescriptor(wizardImDes);
		
		// This listener is never removed, so after every finished job it sets the action enabled
		// again while both flags stay true.
		new Thread( new Runnable() {
			public void run() {
				Job.getJobManager().addJobChangeListener(
					new JobChangeAdapter() {
						public void done(IJobChangeEvent e) {
							if (Container.licenseFound && Container.configPathFound) {
								actionWizards.setEnabled(true);
							}
						}
					}
				);
			}
		}).start();
	}

	/**
	 * Insert actions into the toolbar/menu bar
	 */
	private void contributeToActionBars() {
		// The view site's action bars hold this view's own menu and toolbar.
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Adds the wizard action to the view's pull-down menu.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		
		manager.add(actionWizards);		
	
	}
	
	/**
	 * Adds the same wizard action as a toolbar button.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		
		manager.add(actionWizards);
	}
	
	
}
