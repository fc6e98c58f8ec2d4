/*
 * Wizard page that lets the user pick one or more .PEupd update packages, unpacks each into a temp
 * folder beside it, and shows its components as a tree of component, category and file path. Each
 * Browse clears the tree and the components list; displayFiles then fills both in the same order
 * for each package, and processFiles sorts each component's files into Beans, Driver and
 * Additional branches. The tree can be saved as a tab-indented text list. On Finish, writeFiles
 * copies each listed file that stays inside its component folder under the component base path,
 * then creates or opens one workspace project per component.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.providers.CDENavigatorListener;
import com.processorexpert.packages.UpdatePackage;
import com.processorexpert.packages.UpdatePackageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
* The page shown in the first step of PEupd import wizard.
*/

public class ImportComponentFromUPDPage extends AWizardPage {
	/**
	 * Full path of the last package loaded by Browse; the field is disabled, so only the Browse
	 * button sets it.
	 */
	public Text txtFile;
	/**
	 * Read-only view of the loaded package's description.
	 */
	public Text txtComment;
	
	/**
	 * Set true after a package loads without a clash and never cleared in this class, so the
	 * wizard also checks validNamePEupd.
	 */
	public boolean beanLoaded = false;
	/**
	 * Cleared when a component name clashes with an existing project or the package is corrupt,
	 * and set again by the next successful load; canFinish needs it true.
	 */
	public boolean validNamePEupd = false;
	
	/**
	 * Most recently opened package; each component's tree item keeps its own package in its data,
	 * and writeFiles reads from that.
	 */
	private com.processorexpert.packages.Package pack;
	private Button buttonSaveList;
	/**
	 * Temporary folder and decompressed copy of the most recently loaded package, deleted at the
	 * end of writeFiles.
	 */
	private File tempDir;
	private File tempf;

	private Label lblerror;
	private Tree tree;

	
	/**
	 * Holds one entry per top-level tree item, in the same order; writeFiles pairs them by
	 * position, so both must be cleared and filled together.
	 */
	private ArrayList<CompStructure> components = new ArrayList<CompStructure>();
	
	/**
	 * Labels are paired by index with FILTER_EXTS; LIST_NAMES pairs with LIST_EXTS in the same
	 * way.
	 */
	private static final String [] FILTER_NAMES = { Messages.ImportComponentFromUPDPage_Files, Messages.ImportComponentFromUPDPage_AllFiles };
	private static final String [] LIST_NAMES   = { Messages.ImportComponentFromUPDPage_TxtFiles };
	private static final String EMPTY_STRING = "";
	private static final String [] FILTER_EXTS = { "*.PEupd", "*.*" };
	private static final String [] LIST_EXTS   = { "*.txt" };
	

	/**
	 * Creates the PEupd import page.
	 * 
	 */
	
	public ImportComponentFromUPDPage() {
		super(Messages.ImportComponentFromUPDPage_Title);
		setDescription(Messages.ImportComponentFromUPDPage_Description);
 	}
	
	/**
	 * Name and interface flag of one component found in a package; displayFiles creates one for
	 * each .bean or .interface entry it accepts.
	 */
	public class CompStructure {
		
		private String name;	
		private boolean isInterface;
	
		public void setName(String name) {
			this.name = name;	
		}
	
		public String getName() {
			return this.name;
		}
		
		
		public void setInterface(boolean isInterface) {
			this.isInterface = isInterface;
		}
		
		
		public boolean isInterface() {
			return this.isInterface;
		}
	}
	
	/**
	 * Writes the tree depth first, one item per line, with one tab per ancestor: component Foo
	 * gives Foo, its Beans node gives a tab then Beans, and a file under it gives two tabs then
	 * the path.
	 */
	private void traverse (TreeItem [] items, PrintWriter out) {
		  for (int i=0; i<items.length; i++) {
		    TreeItem item = items [i];
		    String text = item.getText();
		    while (item.getParentItem() != null) {
		      text = "\t" + text;
		      item = item.getParentItem();
		    }
		    out.println(text);
		    traverse(items[i].getItems(), out);
		  }
		}

	

	
	/**
	 * Lays out a three-column grid with these rows: the package path with Browse, the file tree
	 * with the Save list button beside it, the package comment, and a red error label. Empty
	 * labels fill grid cells so that the next widget lands in the intended column.
	 */
	public void createControl(Composite parent ) {	
		super.createControl(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);	
		setControl(container);

		setTitle(Messages.ImportComponentFromUPDPage_TitleContainer);

		GridData labelData = new GridData(GridData.FILL, SWT.TOP, true, false);
		Label labelCompName = new Label(container, SWT.NONE);
		labelCompName.setLayoutData(labelData);
		labelCompName.setText(Messages.ImportComponentFromUPDPage_labelCompName);		
		txtFile = new Text(container, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL, SWT.TOP, true, false);
		txtFile.setLayoutData(gd);
		txtFile.setEnabled(false);
		final Button buttFile = new Button(container, SWT.PUSH);
		buttFile.setText(Messages.CDE_BROWSE);
		
		Label lblFiles = new Label(container, SWT.NONE);
		lblFiles.setLayoutData(labelData);
		lblFiles.setText(Messages.ImportComponentFromUPDPage_lblFiles);
		GridData fullRowData = new GridData(GridData.FILL, SWT.TOP, true, false);
		fullRowData.horizontalSpan = 3;
		lblFiles.setLayoutData(fullRowData);
		
		Label lblDummy = new Label(container, SWT.NONE);
		lblDummy.setText(EMPTY_STRING);
		
		
		// Top-level items are components, with their package as data; their children are the three
		// categories, and the grandchildren are package-relative file paths.
		tree = new Tree(container, SWT.BORDER | SWT.V_SCROLL); 

		tree.setSize(290, 290); 
		GridData treeData = new GridData(GridData.FILL, SWT.TOP, true, false);
		treeData.horizontalSpan = 2;
		treeData.grabExcessHorizontalSpace = true;
		treeData.heightHint = 150;
		treeData.widthHint = 300;
		tree.setLayoutData(treeData);
		
		Label lblDummy3 = new Label(container, SWT.NONE);
		lblDummy3.setText(EMPTY_STRING);
		
		buttonSaveList = new Button(container, SWT.PUSH);
		buttonSaveList.setText(Messages.ImportComponentFromUPDPage_buttonSaveList);
		
		
		Label lblDummy4 = new Label(container, SWT.NONE);
		lblDummy4.setText(EMPTY_STRING);
		
	
		buttonSaveList.setEnabled(false);
		// Saves the current tree as a tab-indented text list through traverse; an existing file is
		// replaced only after the user confirms.
		buttonSaveList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {

				FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
                fd.setFilterExtensions(LIST_EXTS);
                fd.setFilterNames(LIST_NAMES);
                String sBase = fd.open();	
                
                if (null == sBase)
                  return;
                  
                // The chosen path is split into folder and name and then rebuilt below, in the
                // same way as in the Browse handler.
                sBase = new File(sBase).getParent();
    			String[] fs = fd.getFileNames();           

				for (int i=0; i<fs.length; i++) {
					File f = new File(sBase + File.separator + fs[i]);
					if (!f.isDirectory()) {

						try {
							
							boolean writing = false;
							if (f.exists()) {
								MessageDialog dialog = new MessageDialog(
										getShell(), 
										Messages.CDE_SAVEAS, 
										null, 
										MessageFormat.format(Messages.CDE_ERROR_COMPONENT_EXIST, f.getName()), 
										MessageDialog.CONFIRM, 
										new String[] { Messages.CDE_YES, Messages.CDE_NO }, 
										0);
								int resultDlg = dialog.open();
								// Index 0 is the first button, Yes; any other result leaves the
								// existing file untouched.
								if (resultDlg == 0) {
									writing = true;
									f.delete();
								}
							} else
								writing = true;
							
							if (writing) {
								String pf = f.getPath();
								FileWriter outFile = new FileWriter(pf); 
								PrintWriter out = new PrintWriter(outFile);
								traverse(tree.getItems(), out);
								out.close();
							}
						} catch (IOException e) {
							// A write failure is only printed, and the user gets no message.
							e.printStackTrace();
						}
					} 
				}

			}
		});
		
		
		buttFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {

				// Every Browse starts over: it clears the tree and components together, re-enables
				// the tree and clears any error.
				tree.removeAll(); 
			    components.clear();
		    	tree.setEnabled(true);
		    	lblerror.setText("");
	            setMessage(null);
				buttonSaveList.setEnabled(false);
			     
    			// Several packages can be picked; each existing file is loaded in turn into the
    			// same tree, and txtFile ends up showing the last one's path.
    			FileDialog fd = new FileDialog(getShell(), SWT.MULTI);
                fd.setFilterExtensions(FILTER_EXTS);
                fd.setFilterNames(FILTER_NAMES);
                String sBase = fd.open();	
                
                if (null == sBase)
                  return;
                  
                sBase = new File(sBase).getParent();
    			String[] fs = fd.getFileNames();           

				for (int i=0; i<fs.length; i++) {
					File f = new File(sBase + File.separator + fs[i]);
					if ((f.exists()) && (!f.isDirectory())) {
						txtFile.setText(f.getPath());
						displayFiles(tree, f.getPath());
					}
				}
			}
		});
		
	

		Label lblComment = new Label(container, SWT.NONE);
		lblComment.setLayoutData(labelData);
		lblComment.setText(Messages.ImportComponentFromUPDPage_lblComment);
		lblComment.setLayoutData(fullRowData);
		GridData commentData = new GridData(GridData.FILL, SWT.TOP, true, false);
		commentData.horizontalSpan = 2;
		commentData.grabExcessHorizontalSpace = true;
		commentData.heightHint = 50;
		commentData.widthHint = 300;
		
		Label lblDummy2 = new Label(container, SWT.NONE);
		lblDummy2.setText(EMPTY_STRING);
		
		txtComment = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL); 
		txtComment.setLayoutData(commentData);
		txtComment.setEditable(false);
		
		lblerror = new Label(container, SWT.NONE);
		lblerror.setLayoutData(labelData);
		lblerror.setText("");
		setMessage(null);
		lblerror.setForeground(AFormPage.RED);
		lblerror.setLayoutData(fullRowData);
	
		// Without a license or config path, the page starts disabled with its shell hidden; the
		// wizard's addPages shows and enables it again once the environment is ready.
		if (!Container.licenseFound || !Container.configPathFound) {
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			parent.getShell().setVisible(false);		
		}
	
	}
		 
	/**
	 * Marks an interface component's project with the interface comment, then selects the project
	 * in the navigator if it exists. The interface flag comes from the first components entry with
	 * this name, or is false if there is none.
	 */
	private void loadProject(String name) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(name);
		String projectName = name;
		
		boolean isInterface = false;
		for (CompStructure st : components) {
			if (st.getName().equals(name)) {
				isInterface = st.isInterface();	
				break;
			}
		}
		
		if (isInterface) { 
			try {
				IProjectDescription desc = project.getDescription();
				desc.setComment(Messages.CDE_INTERFACE);
				project.setDescription(desc, null);
			} catch (CoreException e) {
				e.printStackTrace();
				
			}
		}
			
			
		if (project.exists()) {

			CDENavigatorListener.selectProject(project);
		}
	}	
	
	/**
	 * Creates the workspace project if it is missing, otherwise closes it, then opens it and adds
	 * the CDE nature; an interface project also gets the interface comment as its description. A
	 * CoreException at any step skips the remaining steps and is only printed.
	 */
	private void createProject(String cName, boolean isInterfaceProject) {
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		final IProject project = root.getProject(cName);
		try {
			if (!project.exists()) {													// if project doesn't exist, create it		 
				project.create(null);									
			} else
				project.close(null);												// if project exists, close it
			project.open(null);															// open the project
			Container.addCDENature(project);	
			
			if (isInterfaceProject) {													// if it is an interface
				IProjectDescription desc = project.getDescription();
				desc.setComment(Messages.CDE_INTERFACE);
				project.setDescription(desc, null);
			}

		} catch (CoreException e) {
			System.out.println(e.getMessage());
		}
		
	}
	
	
	
	/**
	 *Creates folders and files from selected .PEupd file 
	 */
	public void writeFiles() {
		// compCount walks through components in step with the top-level tree items.
		int i,j,k, compCount=0;
		
		// Base folder for components; each component name is appended directly to it.
		String basePath = Container.getComponentPath("");
		
		TreeItem [] items = tree.getItems ();
	
		// Tree levels are component, category (Beans/Driver/Additional), then the file path inside
		// the package. The target is the base path, the component name and that path joined, e.g.
		// base + "Foo" + "/" + "Beans/Foo/Foo.bean".
		for (i = 0; i < items.length; i++) {			// for all components
			TreeItem item = items[i];
			com.processorexpert.packages.Package itemPack = (com.processorexpert.packages.Package) item.getData();
			String failedFile = null;
			
			for (j = 0; j < item.getItemCount(); j++) {	// for all folders

				TreeItem category = item.getItem(j);
				for (k = 0; k < category.getItemCount(); k++) { // for all files
					TreeItem node = category.getItem(k);
					// Package names may lack the leading separator (as the export writes them)
					String fileName = basePath + item.getText() + File.separator + node.getText();
					File tgtFile = new File(fileName);
					if (!isWithinFolder(new File(basePath + item.getText()), tgtFile))
						continue; // entry resolves outside the component folder
					File dirParent = tgtFile.getParentFile();
					// Missing parent folders are created so the file can be written at its
					// package-relative path.
					if (!dirParent.exists())
						dirParent.mkdirs(); // if directory doesn't exist, create it
						
					// The node text is the path as getAllFiles returned it, so it serves as the
					// key for fetching the bytes.
					byte[] content_ = itemPack.getFile(node.getText()); // get file from package
					FileOutputStream fileOutputStream = null;

					try {
						fileOutputStream = new FileOutputStream(fileName);
						fileOutputStream.write(content_);
						fileOutputStream.flush();
						fileOutputStream.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Only the last failing path is kept, and the remaining files are still
						// written.
						failedFile = fileName;
					} catch (IOException ex) {
						ex.printStackTrace();
						failedFile = fileName;
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			// The entry is taken before the failure check, so the index stays aligned with the
			// tree items even when this component is skipped.
			CompStructure structure = components.get(compCount++);
			// A component whose files could not all be written is reported and gets no project.
			if (failedFile != null) {
				MessageDialog.openError(getShell(), Messages.CDE_ERROR, MessageFormat.format(Messages.FileCouldntBeSaved, failedFile));
				continue;
			}
			if (structure.isInterface()) {
				createProject(item.getText(), true);		
				loadProject(item.getText());						
			} else {
				// A non-interface component gets a project only if Container.canLoadComponent
				// accepts its name and its written folder.
				if (Container.canLoadComponent(item.getText(), basePath + item.getText())) {
					createProject(item.getText(), false);				
					loadProject(item.getText());							
				}
			}

		}

		// Only the most recent package's temp file and folder are removed, and File.delete leaves
		// a folder that still has content.
		if (tempf != null)
			tempf.delete();
		if (tempDir != null)
			tempDir.delete();
	}
	
	
	/**
	 * Tells whether target, after both paths are made canonical, lies strictly below base; an
	 * IOException counts as outside.
	 */
	private static boolean isWithinFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator stops a sibling such as base/FooBar/x from matching base/Foo.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Files one component's package entries under Beans, Driver and Additional child items, each
	 * group sorted by path; entries that match no rule for this component are not listed.
	 */
	private void processFiles(Set<String> allFiles, TreeItem componentNode, CompStructure c) {

        TreeItem beanItem = new TreeItem (componentNode, SWT.NONE);
        beanItem.setText("Beans");	
        TreeItem driverItem = new TreeItem (componentNode, SWT.NONE);
        driverItem.setText("Driver");	
        TreeItem additionalItem = new TreeItem (componentNode, SWT.NONE);
        additionalItem.setText("Additional");	
        
        ArrayList<String> beans = new ArrayList<String>();
        ArrayList<String> drivers = new ArrayList<String>();
        ArrayList<String> extra = new ArrayList<String>();

        
        // For component Foo these are FooAbstract, FooSettings, FooEvent, FooMethod,
        // FooProperties, FooUserTypes and Foo_RTOSAdaptor, each matched as a file name prefix.
        String abstractName = new StringBuilder(c.getName()).append("Abstract").toString();
		String settingsName = new StringBuilder(c.getName()).append("Settings").toString();
		String eventsName = new StringBuilder(c.getName()).append("Event").toString();
		String methodsName = new StringBuilder(c.getName()).append("Method").toString();
		String propertiesName = new StringBuilder(c.getName()).append("Properties").toString();
		String userTypesName = new StringBuilder(c.getName()).append("UserTypes").toString();
		String rtosName = new StringBuilder(c.getName()).append("_RTOSAdaptor").toString();

        for (String pf:allFiles) {
        	int ndx = pf.lastIndexOf(File.separator);
        	int dotNdx = pf.lastIndexOf(".");
        	// Takes the base file name without extension: with separator /, the path
        	// /Beans/Foo/Foo.bean gives Foo, and a name with no dot after the last separator is
        	// kept whole.
        	String name = pf.substring(ndx + 1, dotNdx > ndx ? dotNdx : pf.length());


        	// Entries under /Beans/<component>, or whose names equal the component name or start
        	// with a derived name, go under Beans or Driver according to their top folder (/Beans
        	// or /Drivers), and otherwise under Additional.
        	if (pf.startsWith(new StringBuilder(File.separator).append("Beans").append(File.separator).append(c.getName()).toString()) || 
        			(name.equals(c.getName())) || (name.startsWith(abstractName)) || (name.startsWith(settingsName)) || (name.startsWith(eventsName)) 
        			|| (name.startsWith(methodsName)) || (name.startsWith(propertiesName)) || (name.startsWith(rtosName)) || (name.startsWith(userTypesName))) {	
        		if (pf.startsWith(new StringBuilder(File.separator).append("Beans").toString()))
        			beans.add(pf);
           		else
           			if (pf.startsWith(new StringBuilder(File.separator).append("Drivers").toString()))
           				drivers.add(pf);
           			else 
           				extra.add(pf);
	
       		} else
        		if ((pf.startsWith(new StringBuilder(File.separator).append("Drivers").toString()))  && (name.startsWith(c.getName()))) {
            		
            		// Other /Drivers entries are listed only if their name starts with the
            		// component name.
            		drivers.add(pf);    			
            	} else {
            		// Any remaining entry whose name starts with the component name goes under
            		// Additional.
            		if (name.startsWith(c.getName()))
            			extra.add(pf);
            	}
        	
        }
        
        // Each group is sorted in plain string order of the full path.
        if (beans.size() > 0) {
	        Collections.sort(beans);
	        for (String name:beans) { 
	        	TreeItem bean = new TreeItem (beanItem, SWT.NONE); 
	        	bean.setText (name); 
	        }
        }

        if (drivers.size() > 0) {
	        Collections.sort(drivers);
	        for (String name:drivers) { 
	        	TreeItem driver = new TreeItem (driverItem, SWT.NONE); 
	        	driver.setText (name); 	
	        }
        }
        
        
        if (extra.size() > 0) {
	        Collections.sort(extra);
	        for (String name:extra) { 
	        	TreeItem add = new TreeItem (additionalItem, SWT.NONE); 
	        	add.setText (name); 	
	        }
        }
	}

	
	/**
	 * Load the selected .PEupd file and add the contained files and folders to the tree view.
	 */
	private void displayFiles(Tree tree, String packFileName) {


		String cName = "";


		try {
			

			// Decompresses the package into a folder named temp beside it, then lists its
			// components in the tree; for example, /pk/a.PEupd gets the working copy
			// /pk/temp/a.PEupd.
			File pakFile = new File(packFileName);
			String tempDirPath = pakFile.getParent() + File.separator + "temp";
			String tempPack = tempDirPath + File.separator + pakFile.getName();
			
			
            tempDir = new File(tempDirPath);
			if (!tempDir.exists()) {
				tempDir.mkdirs(); 
			}
			
			tempf = new File(tempPack);
			if (!tempf.exists()) {
				tempf.createNewFile(); 

			}
			
			final InputStream inputStream = new FileInputStream(packFileName);
            try {
				

				UpdatePackage pkg = new UpdatePackage();
				pkg.decompress(inputStream, tempPack);  // decompress the package
				inputStream.close();
				
				// The package description is raw bytes and is read as UTF-8 for the comment box.
				final String comment = new String(pkg.getDescription(), "UTF-8");
				txtComment.setText(comment);
				
	    		
				// The package is opened on the decompressed copy, not on the selected file.
				pack = new com.processorexpert.packages.Package(tempPack, EMPTY_STRING);
				Set<String> allFiles = pack.getAllFiles(null);
				// Marks where this package's components start, so a clash drops only these and
				// only these get tree items.
				int firstNew = components.size();
				
				for (String name : allFiles) {	
					if (name.endsWith(".bean") || name.endsWith(".interface")) {
						int ndx = name.lastIndexOf(File.separator);
						int dotNdx = name.lastIndexOf(".");
						// The component name is the base file name, so /Beans/Foo/Foo.bean gives
						// Foo.
						cName = name.substring(ndx + 1, dotNdx);	
						
						// A clash with an existing project stops loading before any tree item is
						// added and blocks Finish; the components of this package are dropped again.
						if (Container.projectExists(cName)) {
							components.subList(firstNew, components.size()).clear();

				            setMessage(MessageFormat.format(Messages.ImportComponentFromUPDPage_lblerror, cName, pakFile.getName()), WizardPage.ERROR);
				            lblerror.setText(MessageFormat.format(Messages.ImportComponentFromUPDPage_lblerror, cName, pakFile.getName()));
							validNamePEupd = false;
							buttonSaveList.setEnabled(false);
							tree.setEnabled(false);
					    	getWizard().getContainer().updateButtons();	
							return;
						}
						
					
						// parentName is the folder that holds the file: /Beans/Foo/Foo.bean gives
						// Foo, and /Interfaces/Bar.interface gives Interfaces.
						int sepNdx = name.lastIndexOf(File.separator);
						String parentPath = name.substring(0, sepNdx);
						int secNdx = parentPath.lastIndexOf(File.separator);
						String parentName = parentPath.substring(secNdx + 1, parentPath.length());
						
			
						// The folder test runs first, so a file in a folder of its own name is a
						// plain component, and only an .interface file elsewhere becomes an
						// interface; a .bean file elsewhere is ignored.
						if (parentName.equals(cName)) {
							CompStructure comp = new CompStructure();
							comp.setName(cName);
							comp.setInterface(false);
							components.add(comp);
						} else
							if (name.endsWith(".interface")) {
								CompStructure comp = new CompStructure();
								comp.setName(cName);
								comp.setInterface(true);
								components.add(comp);
							}
					}	
				}
			        
        
			    // Each new component gets a top-level item whose data is this package, which
			    // writeFiles reads the files from.
			    for (CompStructure c:components.subList(firstNew, components.size())) {
					final TreeItem item = new TreeItem (tree, SWT.NONE); 
	    			processFiles(allFiles, item, c);
					item.setText (c.getName ());
					item.setData(pack);
				}
			    
				// Reached only when there is no clash; it enables saving the list and lets
				// canFinish pass.
				beanLoaded = true;
				buttonSaveList.setEnabled(true);	
				validNamePEupd = true;

		    	getWizard().getContainer().updateButtons();
	
				
							
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				inputStream.close();
			}
	   		
		
			
		} catch (UpdatePackageException upe) {

			
			// A package that fails to unpack or read shows an error, blocks Finish and disables
			// the tree.
			setMessage(Messages.ImportComponentFromUPDPage_Corruptedlblerror, WizardPage.ERROR);
			lblerror.setText(Messages.ImportComponentFromUPDPage_Corruptedlblerror);
			validNamePEupd = false;
			buttonSaveList.setEnabled(false);
			tree.setEnabled(false);
		    getWizard().getContainer().updateButtons();			
			
		} catch (IOException e3) {

			// Other I/O errors are only printed and leave the page flags as they were.
			e3.printStackTrace();
		} 
					
	}



}
