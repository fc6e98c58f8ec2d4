/*
 * Wizard page that collects what goes into an exported component package and then writes that
 * package. The constructor stores the components. createControl builds the widgets and fills the
 * file tree through displayFiles and the comment through displayComponentInfo. The user then edits
 * the tree, picks a target path and may tick encryption. writeFiles reads the tree back by the
 * position of its top nodes and loads each file through getBytesFromFile, which may encode the
 * file. It builds a Package next to the target and writes either a .PEupd update or a .pez zip,
 * then deletes the temporary .pak files. Widgets are dereferenced by writeFiles and
 * getBytesFromInputStream, so createControl must have run first.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEinterface.IPEApplication;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.packages.UpdatePackage;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ExportComponentPage extends AWizardPage {
	/**
	 * Components being exported, in the order shown under the Components node and listed in the
	 * package comment.
	 */
	private ArrayList<Component> components;
	
	/**
	 * Target package path, set by the browse dialog, or typed when the debug level allows it, and
	 * read by writeFiles.
	 */
	public Text txtPackageName;
	private Button browseButton;
	private Tree projectTree;
	/**
	 * Label that addFile matches by exact text to find the node for user-added files.
	 */
	private final String additionalFilesLabel="Additional files";
	private Button checkEncrypt;
	private Text txtComment;
	/**
	 * Assigned only when a file is encoded.
	 */
	private IPEApplication peApp;
	private Button removeButton;
	/**
	 * Text built by displayComponentInfo and shown in txtComment, which becomes the .PEupd
	 * description.
	 */
	private String ComponentAllInfo;
	/**
	 * Reassigned by displayFiles and writeFiles to each component's project as they walk them, so
	 * it ends as the last one walked; the add-file dialog and the additional-files lookup use its
	 * current value.
	 */
	private IProject project;
	/**
	 * Mirrors sharedFilesCheckBox and controls both the Shared Data node and whether writeFiles
	 * adds shared files.
	 */
	private boolean exportSharedFiles = true;
	private Button sharedFilesCheckBox;	
	
	public ExportComponentPage(ArrayList<Component> components)
	{
		
		super(Messages.ExportComponentPage_Title);
		setDescription(Messages.ExportComponentPage_Description);
		setComponents(components);
		
		// The first component's project is the initial base for browsing and for additional files;
		// with no components it stays null.
		if ((components != null) && (components.size() > 0)) {
			project = components.get(0).getProject();
		}
	}

	@Override
	public void createControl(Composite parent) {
		
		super.createControl(parent);
		// Three columns: most full-width rows below use horizontalSpan 3, and filler labels pad
		// the rest.
		container.setLayout(new GridLayout(3,false));
		setControl(container);
		setTitle(Messages.ExportComponentPage_Titlecontainer);
		
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		
		
	     // First line
	    Composite widget=  GUIFactory.createWidget(container, 3, 3);
	    widget.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		new Label(widget, SWT.NONE).setText(Messages.ExportComponentPage_lblName);
		txtPackageName = new Text(widget, SWT.BORDER);
		txtPackageName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Only in debug mode can the path be typed; otherwise it is set only through the browse
		// button.
		txtPackageName.setEnabled(PEDebug.getDebugLevel()>0);
		browseButton = new Button(widget, SWT.PUSH);
		browseButton.setText(Messages.CDE_BROWSE);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent se) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
			    fileDialog.setText(Messages.CDE_SAVE);
			    // Chosen file must end in .PEupd or .pez, since writeFiles only writes output for
			    // those two endings.
			    String zipExt=".pez";
			    
			    String[] filterExt = { "*.PEupd", "*"+zipExt};
			    
			    fileDialog.setFilterExtensions(filterExt);
			    String selected = fileDialog.open();
			    
			    if (selected != null ) {
			    	int filterNdx = fileDialog.getFilterIndex();
			    	// A name without either extension gets the extension of the selected filter,
			    	// e.g. "lib" with filter index 1 gives "lib" + ".pez".
			    	if (filterNdx >= 0 && !selected.endsWith(".PEupd") && !selected.endsWith(zipExt)) {
			    		selected += filterExt[filterNdx].substring(1);
			    	}
			    	File fileSelected = new File(selected);
			    // On an existing file the user confirms; answering No leaves the path unchanged.
			    if (fileSelected.exists()) {
			        MessageBox overwriteMessage = new MessageBox(browseButton.getShell(), SWT.YES | SWT.NO | SWT.ICON_WARNING);
			        overwriteMessage.setMessage(MessageFormat.format(Messages.CDE_ERROR_FILE_EXIST, fileSelected.getName()));
			        overwriteMessage.setText(Messages.CDE_SAVE);
			        int result = overwriteMessage.open();
			        if (result == SWT.NO) {
			          return;
			        }
			      }
			   txtPackageName.setText(selected);
			   // Lets the wizard container refresh its Next/Finish state from the new path.
			   getWizard().getContainer().updateButtons();
			    }
	
			}
		});
		
		Label lblFiles = new Label(container, SWT.NONE);
		lblFiles.setLayoutData(gridData);
		lblFiles.setText(Messages.ExportComponentPage_lblFiles);

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 3;
		lblFiles.setLayoutData(gridData);

		// Tree without SWT.MULTI, so selection holds at most one item.
		setProjectTree(new Tree(container, SWT.BORDER | SWT.V_SCROLL));
		getProjectTree().setSize(290, 290);

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.minimumHeight = 300;
		gridData.minimumWidth = 300;

		getProjectTree().setLayoutData(gridData);

		getProjectTree().addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent se) {
				TreeItem[] items = getProjectTree().getSelection();
				for (TreeItem item : items) {
					// Only child items can be removed; the top nodes written by displayFiles must
					// stay so writeFiles can index them.
					if (item.getParentItem() != null) {
						removeButton.setEnabled(true);
					} else {
						removeButton.setEnabled(false);
					}
				}
				getWizard().getContainer().updateButtons();
			}
		});
		
		displayFiles(getComponents());

		Composite buttonContainer = new Composite(container, SWT.NONE);

		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 3;
		buttonContainer.setLayout(buttonLayout);

		final Button addButton = new Button(buttonContainer, SWT.PUSH);
		addButton.setText(Messages.CDE_ADDFILE);
		addButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				Shell shell = addButton.getShell();

				String[] extensions = { };

				// Returns a path relative to project, which writeFiles later resolves against
				// project again.
				String selected = browseForFile(shell, "", extensions,project);

				// Nothing to add when the dialog was cancelled
				if (selected != null) {
					addFile(getProjectTree(), selected);
				}
			}
		});

		removeButton = new Button(buttonContainer, SWT.PUSH);
		removeButton.setText(Messages.CDE_REMOVEFILE);
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent se) {
				TreeItem[] items = getProjectTree().getSelection();
				for (TreeItem item : items) {
					if (item.getParentItem() != null) {
						// Removing an item here drops it from the export, because writeFiles reads
						// only what remains in the tree.
						item.dispose();
						// Selection moves to the first top node, which is not removable, so the
						// remove button is disabled to match.
						getProjectTree().setSelection(
								getProjectTree().getItem(0));
						removeButton.setEnabled(false);
					}
				}
				getWizard().getContainer().updateButtons();
			}
		});
		
		sharedFilesCheckBox = GUIFactory.createButton(buttonContainer, GUIFactory.TXT_GD, SWT.CHECK, "Include Shared Files");
		sharedFilesCheckBox.setSelection(exportSharedFiles);
		sharedFilesCheckBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				exportSharedFiles = sharedFilesCheckBox.getSelection();
				// Rebuilding the tree applies the new shared-files setting but also discards any
				// files added under Additional files and any removals.
				displayFiles(getComponents());
			}
		});
		
		// Two fillers finish the button row; the label then takes column one and two more fillers
		// finish its row.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		Label lblPkgExport = new Label(container, SWT.NONE);
		lblPkgExport.setText("Package comment");
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		txtComment = new Text(container, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		// Must come after txtComment is created, since displayComponentInfo writes into it.
		displayComponentInfo(getComponents());
		gridData = new GridData(SWT.FILL, SWT.FILL, true,true);
		gridData.horizontalSpan = 3;
		gridData.verticalSpan = 6;
		txtComment.setLayoutData(gridData);

	    checkEncrypt = new Button(container, SWT.CHECK);
	    checkEncrypt.setText(Messages.CDE_ENCRYPT);
	    // Filler for the checkbox row.
	    new Label(container, SWT.NONE);
	    
	    // Encryption is offered only for the INTERNAL license type; otherwise the box stays
	    // hidden, disabled and unticked, so files are never encoded.
	    if (Container.licenseType == EApplicationMode.INTERNAL) {
	    	checkEncrypt.setVisible(true);
	    	checkEncrypt.setEnabled(true);
	    }
	    else{
	    	checkEncrypt.setVisible(false);
	    	checkEncrypt.setEnabled(false);
	    }	    

	}


	/**
	 * Reads a file system file whole, passing its absolute path and on-disk length to
	 * getBytesFromInputStream.
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		String absoluteFileName = file.getAbsolutePath();
		long length = file.length();
		return getBytesFromInputStream(is,  absoluteFileName, length);
	}
	
	/**
	 * Workspace variant: a CoreException from getContents becomes an IOException, and the length
	 * comes from the resource's file on disk.
	 */
	public byte[] getBytesFromFile(IFile file) throws IOException {
	        InputStream is = null;
		try {
			is = file.getContents();

		} catch (CoreException e1) {
			throw new IOException(e1);
		}
		String absoluteFileName = file.getLocation().toOSString();
		long length = file.getLocation().toFile().length();
		return getBytesFromInputStream(is,  absoluteFileName,  length);
	}

	/**
	 * Returns either encoded bytes or the raw bytes, depending on the encrypt box and the file's
	 * extension. The extension is the text from the last dot of the file name, so "a.tar.gz" gives
	 * ".gz" and a name without a dot gives an empty one.
	 */
	public byte[] getBytesFromInputStream(InputStream is,  String absoluteFileName,  long length) throws IOException {
		String[] fileParts = Container.splitStringPath(absoluteFileName);
		String fileName = fileParts[fileParts.length - 1];
		int dotIndex = fileName.lastIndexOf(".");
		String ext = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
		ByteArrayOutputStream os = null;
		int offset = 0;
		int numRead = 0;
		
		try {
			os = new ByteArrayOutputStream();
			// Files ending in .html or .gif are never encoded, even when encryption is ticked.
			if (checkEncrypt.getSelection()
					&& !ext.equalsIgnoreCase(".html")
					&& !ext.equalsIgnoreCase(".gif")) {

				peApp = PEApi.getPEApplication();
				// The encoded name is relative to the project of the component that holds the
				// file, as the package entries are, e.g. ".../Foo/Beans/x.drv" in project "Foo"
				// gives "Beans/x.drv".
				String relativeFileName = absoluteFileName;
				// When several components' projects match, the last match in list order decides
				// the relative name.
				for (Component comp : getComponents()) {
					String projectPath = comp.getProject().getLocation().toOSString() + File.separator;
					if (absoluteFileName.startsWith(projectPath))
						relativeFileName = absoluteFileName.substring(projectPath.length());
				}
				peApp.encodeFileCommon(is, os, relativeFileName);
				byte[] bytes = os.toByteArray();
				is.close();
				os.close();
				return bytes;
			} else {
				// Raw path: the buffer is sized from length, so the stream must supply exactly
				// that many bytes.
				byte[] bytes = new byte[(int) length];
				// Reads until the buffer is full or read returns -1, e.g. a 10-byte file read as 4
				// then 6 bytes ends with offset 10.
				while (offset < bytes.length
						&& (numRead = is.read(bytes, offset, bytes.length
								- offset)) >= 0) {
					offset += numRead;
				}

				// End of stream before length bytes means a short read, reported as an IOException
				// naming the file.
				if (offset < bytes.length) {
					throw new IOException(
							Messages.CDE_EXCEPTION_READ_INT + " " + fileName);
				}
				is.close();
				return bytes;
			}
			
			
		} finally { // Just to be sure
			if (is != null) {
				is.close();
			}
			
		}

	}

	/**
	 * Returns false, with the error shown on the page, when a file cannot be read or the package
	 * cannot be written.
	 */
	public boolean writeFiles() {	
		OutputStream outputStream = null;
		try {
			String targetPath = txtPackageName.getText();
			// The base name is everything before the last dot of the file name, or the whole path
			// without one, e.g. "/tmp/lib.pez" gives "/tmp/lib".
			int ndx = targetPath.lastIndexOf(".");
			// The dot only counts when it lies after the last separator, so "/tmp/a.b/lib" keeps
			// the whole path; the result is the base for the .pak, .pak.Index and .PEupd names.
			String name = ndx > targetPath.lastIndexOf(File.separatorChar) ? targetPath.substring(0, ndx) : targetPath;
			com.processorexpert.packages.Package pkg;
			pkg = new com.processorexpert.packages.Package(true, name + ".pak", "");

			// Relies on displayFiles' node order: index 0 is Components, 1 Shared Data, 2
			// Additional files.
			TreeItem[] items = projectTree.getItems();

			/* Add the component files */
			TreeItem componentItems = items[0];
			for (int i = 0; i < componentItems.getItemCount(); i++) {
				TreeItem component = componentItems.getItem(i);
				

				
				// The component node's text is its component ID, set by displayFiles, and is used
				// to find the Component again.
				Component comp =Container.getComponent(component.getText());
				
				
				for (int j = 0; j < component.getItemCount(); j++) {
					TreeItem childFile =  component.getItem(j);
					
					// Child names are paths relative to the component's own project.
					IFile ifile = comp.getProject().getFile(childFile.getText()); 
					byte[] content = getBytesFromFile(ifile);
					pkg.addFile(UtilsText.safeString(childFile.getText()),	content);
					// Shared files are read from the component's data, not from the Shared Data
					// node, so removing them from that node does not exclude them; they are added
					// once per file listed under the component.
					if(exportSharedFiles) {
						for(String fileName : comp.getSharedData()) {
							project = comp.getProject();
							if (project.getFile(fileName).exists()) {
								try
								{
									pkg.addFile(fileName, FileUtils.convertInputStreamIntoByteArray(project.getFile(fileName).getContents()));
								}
								catch ( CoreException e)
								{
									// A shared file whose contents cannot be read is logged and
									// skipped instead of failing the export.
									Utils_Console.logConsole("File " + fileName + " couldn't be exported because it is damged!");
								}
							}
						}
					}
				}				
			}


			TreeItem additionalItems = items[2];
			for (int i = 0; i < additionalItems.getItemCount(); i++) {
				TreeItem item = additionalItems.getItem(i);
				String fileName = item.getText();

				// Additional files are resolved against project as it stands after the component
				// loop; missing ones are skipped silently.
				IFile ifile = project.getFile(fileName);

				if (ifile.exists()) {
					byte[] content = getBytesFromFile(ifile);

					pkg.addFile(UtilsText.safeString(fileName), content);
				}
			}
			
      // Opens name.pak and name.pak.Index from disk; a missing file throws FileNotFoundException,
      // which is an IOException, so the page shows the error.
      if(targetPath.endsWith(".PEupd")) {
    	InputStream pak = new BufferedInputStream(new FileInputStream(name+".pak"));
    	try {
		InputStream index = new BufferedInputStream(new FileInputStream(name+".pak" + ".Index"));
		try {
		  UpdatePackage peupd = new UpdatePackage();
		  // The package comment is stored as the update's description, encoded with the platform's
		  // default charset.
		  peupd.setDescription(this.txtComment.getText().getBytes());
		
		outputStream = new BufferedOutputStream(new FileOutputStream(name+".PEupd"));
		peupd.compress(outputStream,pak,index);
		outputStream.close();
		} finally {
			index.close();
		}
    	} finally {
    		pak.close();
    	}
      }
      else if (targetPath.endsWith(".pez"))
      {
    	  Set<String> allFiles = pkg.getAllFiles(null);
    	  // With no files at all, no zip is created.
    	  if(!allFiles.isEmpty()) {
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(targetPath));
			try {
			for (String filePath : allFiles) {
				IFile ifile = project.getFile(filePath); 
				// Entries are named by project-relative path and hold the content put in the
				// package, which came from each component's own project.
				ZipEntry e = new ZipEntry(ifile.getProjectRelativePath().toOSString());
				out.putNextEntry(e);

				byte[] data = pkg.getFile(filePath);
				out.write(data);
			}
			} finally {
				out.close();
			}
    	  }
      }
		// Both output formats are built from the temporary .pak and its index, which are deleted
		// here once writing succeeds.
		File filePak = new File(name+".pak");
		if (filePak.exists()) filePak.delete();
		File fileIndex = new File(name+".pak.Index");
		if (fileIndex.exists()) fileIndex.delete();
		return true;

		} catch (IOException e1) {
			// Any read or write failure ends the export with its message shown as the page error,
			// and returns false.
			e1.printStackTrace();
			setErrorMessage(e1.getMessage());
			return false;
		}
		finally
		{
			// Closes the .PEupd stream when an exception skipped the close inside the try.
			if (outputStream!=null) 
			{

				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Adds a project-relative path under the Additional files node; an exact duplicate only raises
	 * an information box. Without that node nothing is added.
	 */
	private void addFile(Tree tree, String name) {

		TreeItem[] items = tree.getItems();

		for (TreeItem item : items) {
			if (item.getText().equals(additionalFilesLabel)) {

				boolean newItem = true;

				for (TreeItem child : item.getItems()) {
					if (child.getText().equals(name)) {
						newItem = false;
						break;
					}
				}

				if (newItem) {
					TreeItem child = new TreeItem(item, SWT.NONE);
					child.setText(name);
				} else {
					MessageBox box = new MessageBox(getShell(), SWT.ICON_INFORMATION);
					box.setText(Messages.CDE_INFORMATION);
					box.setMessage(MessageFormat.format(Messages.CDE_REPEATEDFILE,name));
					box.open();
				}

				return;
			}
		}
	}

	/**
	 * Rebuilds the whole tree as three top nodes in a fixed order that writeFiles depends on. A
	 * null list leaves the tree unchanged, and any exception is only printed.
	 */
	public void displayFiles(ArrayList<Component> comps)
	{

		try {
			if (comps != null) {
				if (getProjectTree().getItemCount() > 0) {
					 // Remove all files from project tree
					getProjectTree().removeAll();					
				}										
				
				// Add Component nodes in tree
				
				TreeItem componentItem = new TreeItem(getProjectTree(), SWT.NONE);
				componentItem.setText(Messages.CDE_COMPONENTS);
				for(int i=0;i<comps.size();i++)
				{
					Component component = comps.get(i);
								
					// Add component files in tree
					TreeItem componentNode = new TreeItem(componentItem, SWT.NONE);
					// Only files that exist in the component's project are listed, so absent files
					// never reach the package.
					for(String fileName : Utils.getFilesToCopy(component)) 
					{							
						project = component.getProject();										
						if (project.getFile(fileName).exists())
						{
							TreeItem child = new TreeItem(componentNode, SWT.NONE);
							child.setText(fileName);
						}
					}
					// Set after the children are added; writeFiles looks the component up by this
					// ID.
					componentNode.setText(component.getComponentID());			
				}
												
				// Add Shared Data node, filled only when shared files are exported
				TreeItem sharedFiles = new TreeItem(getProjectTree(), SWT.NONE);
				sharedFiles.setText("Shared Data");
				// When shared files are off, the Shared Data node is still created but left empty,
				// so the Additional files node keeps index 2.
				if(exportSharedFiles) {
					for(int i=0;i<comps.size();i++)
					{
						Component component = comps.get(i);
						for(String fileName : component.getSharedData()) 
						{							
							project = component.getProject();										
							if (project.getFile(fileName).exists())
							{
								TreeItem child = new TreeItem(sharedFiles, SWT.NONE);
								child.setText(fileName);
							}
						}
					}
				}
				//Add TreeNode Aditional Files in tree
				TreeItem additionalItem = new TreeItem(getProjectTree(), SWT.NONE);
				additionalItem.setText(additionalFilesLabel);
				
				componentItem.setExpanded(true);
				
			}
		}
	      catch(Exception e)
	        {
	            e.printStackTrace();
	        }

	}

	/**
	 * Builds the default comment, e.g. "Package from component(s):", then "ID version V" for each
	 * component and a creation timestamp; with a null list only the header and timestamp remain.
	 */
	public void displayComponentInfo(ArrayList<Component>comps) {

		ComponentAllInfo = "Package from component(s):\n";
		Date date = new Date();
		if(comps != null)
		{
			for(int i=0;i<comps.size();i++)
			{
				Component component =comps.get(i);
				ComponentAllInfo += component.getComponentID() + " version " + component.getComponentInfo().getVersion() + "\n";						
			}
		}
		
		ComponentAllInfo += "Package Created " + date;
		txtComment.setText(ComponentAllInfo);
	}

	public void setProjectTree(Tree projectTree) {
		this.projectTree = projectTree;
	}

	public Tree getProjectTree() {
		return projectTree;
	}
	
	public void setComponents(ArrayList<Component> components) {
		this.components = components;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
	
	public ArrayList<Component> getComponents() {
		return components;
	}

	
	
	/**
	 * Opens a dialog to select a non-hidden resource of the given project
	 * 
	 * @param parent The parent application window. Allows the dialog to be modal
	 * @param initPath The initial file path including file name
	 * @param filterExtensions Extensions to filter
	 * @param project The project whose resources are shown
	 * @return Project relative path to the selected file or <b>null</b> if nothing was selected 
	 */	
	@Nullable
	public static String browseForFile(@Nullable Shell parent, @NonNull String initPath, @NonNull String[] filterExtensions, @Nullable IProject project) {
		
		// parent.getShell() is dereferenced at once, so a shell must be passed.
		ElementTreeSelectionDialog fd = new ElementTreeSelectionDialog(parent.getShell(),new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider()) {
			@Override
			protected Control createContents(Composite parent) {
				return super.createContents(parent);
			}
		};
		// The tree starts at project, so only its resources can be chosen.
		fd.setInput(project);
		fd.setAllowMultiple(false);

		IFile file = null;
		try {
			// Any failure to resolve initPath leaves the dialog with no initial selection.
			file = project.getFile(initPath);
		}
		catch(Exception e) {}
		
		if(file!=null && file.exists())
			fd.setInitialSelection(file);
		
		fd.setTitle("Choose a file");
		fd.setMessage("Select a resource to open:");
		
		
		// Hides files and folders whose name starts with a dot; other elements, such as projects,
		// are always shown.
		fd.addFilter(new ViewerFilter() {
			
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if(element instanceof IFile) {
					return !((IFile)element).getName().startsWith(".");
				}
				else if(element instanceof IFolder) {
					return !((IFolder)element).getName().startsWith(".");
				}
				else
					return true;
			}
		});

		
		if(fd.open() == ElementTreeSelectionDialog.OK) {
			
			// Multiple selection is off, so the first result is the only one.
			IResource resource = (IResource)fd.getFirstResult();

			return resource.getProjectRelativePath().toOSString();

		}

		return null;
			
	}
}
