package com.elnerix.processorexpert.cde.ui;

import com.elnerix.processorexpert.cde.core.controller.ImportController;
import com.elnerix.processorexpert.cde.ui.commands.DeployCommand;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AFeatureFactory;
import com.elnerix.processorexpert.cde.ui.enums.EIcon;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEinterface.IPEApplication;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.packages.FolderPackage;
import com.processorexpert.packages.IPackageAPI;
import com.processorexpert.packages.Packages;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * This class used to import and deploy element(s) from PEx repository by processing
 * input parameters which provided through the command-line only.
 * The input parameters must follow these rules: -pex_data_path {$1} 
 * 		[-select_comp {$2}] [-cde_gen_html] [-help]
 * Where:
 * 		{$1}	:	path to the PEx repository
 * 		{$2}	:	component name
 */
public class CDEApplication implements IApplication {
	
	// Constants
	private static final String HEADLESS_PROJECT = "CDE Headless Project";
	private static final String REPOSITORY = "REPOSITORY";
	private static final String ACTION = "-action";
	public static final String ARG_REPOSITORY_URI = "-pex_data_path";
	public static final String ARG_COMPONENT_UUID = "-select_comp";
	public static final String ARG_GENERATE_HTML = "-cde_gen_html";
	private static final String ARG_HELP = "-help";
	
	// Unique stack data structure containing pair (action - value) which will be used 
	// to control application workflow
	private Map<String, Object> commandStack;
	/**
	 * Static, so the buffer and the loaded component are shared by all instances. start replaces
	 * the buffer on each run.
	 */
	private static StringBuilder output;
	private static String repositoryURI = "";
	private boolean isLinked = true;
	/* true if Headless CDE application is started, otherwise it's false */
	private static boolean started;
	
	// Exceptions messages
	public static final String NO_ACTION = "No action specified.";
	public static final String INVALID_ARGUMENT = "Invalid argument: %s";
	public static final String INVALID_PARAMETER = "Invalid parameter: %s";
	
	private static Component component;
	private static final String MESSAGE_OPERATION_DONE = " ... done.";

	/**
	 * Custom exception for Headless CDE application arguments' parsing.
	 */
	static class ParseException extends Exception
	{
		private static final long serialVersionUID = 1L;
		
		public ParseException(String message) {
			super(message);
		}
	}

	@Override
	public Object start(IApplicationContext context) {
		
		setStarted(true);
		setOutput(new StringBuilder("Application output:"));
		commandStack = new LinkedHashMap<String, Object>();
		boolean failed = false;
	
		try {
			// Perform arguments parsing
			Map <?, ?> args = context.getArguments();
			String[] arguments = (String[]) args.get("application.args");
			parseArguments(arguments);
			
			// Perform action execution
			if(!commandStack.isEmpty() && !commandStack.keySet().contains(ARG_HELP)) {
				execute();
			}
			else {
				print(ARG_HELP);
			}
		} 
		catch (ParseException e) {
			// A parse failure prints usage first. The reason is appended to output, which the
			// finally block then prints.
			failed = true;
			print(ARG_HELP);
			output.append(e.getMessage());
		} 
		catch (Exception e) {
			failed = true;
			output.append(e.getMessage());
		}
		finally {
			// Cleared before printing so isStarted is false once output appears, whether the run
			// succeeded or failed.
			setStarted(false);
			print(output);
			if( !ApplicationUtils.isJUnitTestRunning() ) {
				// Outside JUnit the process exits with status 1 after an error, otherwise 0.
				// Because of that, the return below is reached only under test.
				System.exit(failed ? 1 : 0);
			}
		}
		return IApplication.EXIT_OK;
	}

	/**
	 * Validation of program arguments.
	 * 
	 * @param programArguments list of input parameters
	 * @throws ParseException throws if invalid argument is detected
	 */
	private void parseArguments(String[] programArguments) throws ParseException {
		// Start parsing arguments
		output.append("\nStart parsing " + programArguments.length + " program arguments");
		for (int i = 0; i < programArguments.length; i++) {
			// Only the flag is trimmed and compared ignoring case; the value after -pex_data_path
			// or -select_comp is taken exactly as given. If either flag is the last argument, a
			// ParseException is thrown, and start reports it together with the usage text.
			String argument = programArguments[i].trim();
			
			// Process arguments
			if(ARG_REPOSITORY_URI.equalsIgnoreCase(argument)) {
				// The map keeps one entry per key, so a repeated flag overwrites the earlier
				// value. The entry keeps its first insertion position.
				if(i + 1 >= programArguments.length) throw new ParseException(String.format(INVALID_PARAMETER, argument));
				commandStack.put(ARG_REPOSITORY_URI, programArguments[++i]);
			}
			else if(ARG_COMPONENT_UUID.equalsIgnoreCase(argument)) {
				if(i + 1 >= programArguments.length) throw new ParseException(String.format(INVALID_PARAMETER, argument));
				commandStack.put(ARG_COMPONENT_UUID, programArguments[++i]);
			}
			else if(ARG_GENERATE_HTML.equalsIgnoreCase(argument)) {
				commandStack.put(ACTION, ARG_GENERATE_HTML);
			}
			else if(ARG_HELP.equalsIgnoreCase(argument)) {
				commandStack.put(ARG_HELP, ARG_HELP);
			}
			else {
				// Invalid argument detected
				throw new ParseException(String.format(INVALID_ARGUMENT, argument));
			}
		}
		
		// Store repository URI for later use
		repositoryURI = UtilsText.safeString((String) commandStack.get(ARG_REPOSITORY_URI));
		output.append(MESSAGE_OPERATION_DONE);		
	}

	/**
	 * Execute the action translated from input parameters.
	 * 
	 * @throws Exception some unexpected exception occurred
	 */
	private void execute() throws Exception {
		// -cde_gen_html is the only flag that sets ACTION. Without it this throws, and start
		// prints usage together with NO_ACTION.
		if(commandStack.get(ACTION) == null) {
			throw new ParseException(NO_ACTION);
		}
		else {
			execute(commandStack.get(ACTION));
		}
	}
	
	/**
	 * Main method of the class, which acts as controller for whole executing process.
	 * It controls what action will be executed according to command stack controlled values.
	 * 
	 * @param action what action is executed
	 * @throws Exception throws some unexpected exception
	 */
	private void execute(Object action) throws Exception {
		if(ARG_GENERATE_HTML.equals(action)) {
			// Both values are checked as map entries, not through repositoryURI, which holds
			// whatever safeString returns when the flag is absent.
			if(commandStack.get(ARG_REPOSITORY_URI) == null) {
				throw new ParseException(String.format(INVALID_PARAMETER, ARG_REPOSITORY_URI));
			}
			if(commandStack.get(ARG_COMPONENT_UUID) == null) {
				throw new ParseException(String.format(INVALID_PARAMETER, ARG_COMPONENT_UUID));
			}
			// Step 1:
			// Check application
			checkApplication();
			// Step 2:
			// Check project
			checkProject();
			// Step 3:
			// Get component repository by given URI in command line parameters
			checkRepository();
			// Step 4:
			// Check container
			checkContainer();
			// Step 5:
			// Import component from repository by given component name in command line parameters
			importComponent();
			// Step 6:
			// Load the component
			loadComponent();
			// Step 7:
			// Update HTML help files and write documentation
			writeComponentDocumentation();
			// Step 8:
			// Write result of current action
			output.append("\nStart deploying result");
			Assert.isNotNull(component);
			DeployCommand.execute(component);
			output.append(MESSAGE_OPERATION_DONE);
		}
	}

	/**
	 * Create initial instance of application and add folder package for the repository URI
	 * 
	 * @throws Exception throws when PEx principal object is null 
	 */
	private static void checkApplication() throws Exception {
		// Step 1: Check application
		output.append("\nStart checking application");
		IPEApplication peApplication = PEApi.getPEApplication();
		if(peApplication == null) {
			throw new Exception("Processor Expert service provider not yet initialized or service did not start.");
		}
		Packages packages = peApplication.getPackages();
		IPackageAPI pexDataPackage = new FolderPackage(repositoryURI);
		// A new folder package for the repository path is added on every run, before the
		// repository lookup in Step 3.
		packages.addPackage(pexDataPackage);
		output.append(MESSAGE_OPERATION_DONE);
	}
	
	/**
	 * Open existed project if it already exists, otherwise create and open new project
	 * 
	 * @throws CoreException when project could not be opened
	 */
	private void checkProject() throws CoreException {
		// Step 2: Open existed project or create new if it does not exist
		output.append("\nStart checking project");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(HEADLESS_PROJECT);
		if(project.exists() == true) {
			project.open(new NullProgressMonitor());
		}
		else {
			project = createProject(HEADLESS_PROJECT, false);
		}
		// Stored under a key with no leading dash, so it cannot collide with an argument entry.
		commandStack.put(HEADLESS_PROJECT, project);
		output.append(MESSAGE_OPERATION_DONE);
	}

	private void checkRepository() {
		// Step 3: Get component repository by URI
		output.append("\nStart checking repository");
		IComponentRepository repository = RepositoryUtils.getRepositoryByURI(UtilsText.safeString(repositoryURI));
		commandStack.put(REPOSITORY, repository);
		output.append(MESSAGE_OPERATION_DONE);
	}

	/**
	 * Create new CDE project with given name in the Eclipse workspace
	 * 
	 * @param projectName the name of the project
	 * @param loadProject whether the project is loaded into the container
	 * @return project with specific name
	 */
	public static IProject createProject(String projectName, boolean loadProject){
				
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		try {
			if (!project.exists())
				project.create(new NullProgressMonitor());
			
			project.open(null);
			
			if(null != project && project.isOpen()) {
				IProjectDescription desc = project.getDescription();
				String[] natures = new String[1]; 
				natures[0] = "com.elnerix.processorexpert.cde.ui.CDENature";
				// This replaces the whole nature list with the single CDE nature, dropping any
				// natures the project already had.
				desc.setNatureIds(natures);
				project.setDescription(desc, null);
			}
			if(loadProject)
				Container.loadProject(project, null);
		} 
		catch (CoreException e) {
			// The failure is only printed. The project is still returned and may be unopened or
			// lack the nature.
			System.out.println(e.getMessage());
		}
		return project;
	}

	/**
	 * Create CDE Container object and wait until it is initialized
	 * 
	 * @throws InterruptedException
	 */
	private static void checkContainer() throws InterruptedException {
		// Step 4: Create container
		output.append("\nStart checking container");
		Container.getDefault();
		// wait() requires holding the mutex and releases it while blocked. If initialization
		// already finished, the thread does not wait.
		synchronized (Container.getMutex()) {
			if (Container.isContainerGettingInitialized()) {
		        Container.getMutex().wait();
			}
		}
		output.append(MESSAGE_OPERATION_DONE);
	}

	/**
	 * Import component's model from pex data directory and create Model component in the 
	 * model tree.
	 * 
	 * @throws ParseException
	 * @throws NullPointerException
	 */
	private void importComponent() throws ParseException, NullPointerException {
		// Step 5: Import component from repository
		output.append("\nStart importing component");
		IProject project = (IProject) commandStack.get(HEADLESS_PROJECT);
		String componentUUID = (String) commandStack.get(ARG_COMPONENT_UUID);
		IComponentRepository repository = (IComponentRepository) commandStack.get(REPOSITORY);
		Assert.isNotNull(componentUUID);
		Assert.isNotNull(project);
		String projectName = project.getName();
		Assert.isNotNull(projectName);
		IComponentReference componentReference = 
				repository.findComponentByUUID(componentUUID);
		// The -select_comp value is tried as a UUID three ways, then as a non-processor name, then
		// as a processor name, so either a UUID or a name works. The first match wins.
		if (componentReference == null) {
			componentReference = repository.findNonProcessorComponentByUUID(componentUUID);
		}
		if (componentReference == null) {
			componentReference = repository.findProcessorComponentByUUID(componentUUID);
		}
		if (componentReference == null) {
			componentReference = repository.getNonProcessorComponentByName(componentUUID);
		}
		if (componentReference == null) {
			componentReference = repository.getProcessorComponentByName(componentUUID);
		}
		// An unknown component ends the run here with an assertion failure, which reaches the
		// generic catch in start.
		Assert.isNotNull(componentReference);
		// The later steps look the component up by its name, also when a UUID was given.
		commandStack.put(ARG_COMPONENT_UUID, componentReference.getName());
		ImportController.importComponent(componentReference.getName(), projectName, repository, 
				componentReference.isProcessor());
		output.append(MESSAGE_OPERATION_DONE);
	}

	/**
	 * Load component from the container and mark it as linked to the repository.
	 */
	private void loadComponent() {
		// Step 6: Load the component
		output.append("\nStart loading component");
		IProject project = (IProject) commandStack.get(HEADLESS_PROJECT);
		// Looked up by the component name that importComponent put in place of the -select_comp string.
		component = Container.getComponent(project, (String) commandStack.get(ARG_COMPONENT_UUID));
		component.setLinkedComponent(isLinked);
		
		if(isLinked) {
			// updateHtmlDocuments resolves link targets against this base path.
			component.setLinkedBasePath(repositoryURI);
		}
		output.append(MESSAGE_OPERATION_DONE);
	}
	
	/**
	 * Wait until the component documentation is loaded, then update and save HTML help files.
	 * 
	 * @throws IOException
	 */
	private void writeComponentDocumentation() throws IOException {
		// Step 7: Write component help documentation
		output.append("\nStart writing documentation");
		try {
			// Polls every 100 ms with no time limit. An interrupt stops the wait and the save
			// continues anyway.
			while (!component.isDocumentationLoaded()) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		updateHtmlDocuments();
		component.getFilesController().getDocHandler().saveAll();
		output.append(MESSAGE_OPERATION_DONE);
	}
	
	/**
	 * Creates a list of empty html documents. Html documents without a handler
	 * for the model are deleted again.
	 */
	public void updateHtmlDocuments() {
		Documents documents = (Documents) component.getChildren().get(EModelType.DOCUMENTS);
		String documentationPath = component.getBaseFolderName() + File.separator + component.getName();
		Set<HtmlFile> fileset = documents.getFileSet();
		
		// The index file is added to the document set's own file set, so an index page is always
		// produced.
		if(!fileset.contains(HtmlFile.getIndexFile(component))) {
			fileset.add(HtmlFile.getIndexFile(component));
		}
		
		for (HtmlFile htmlFile: fileset) {
			Document document = documents.getDocumentsMap().get(htmlFile);
			if (document == null) {
				// For example, a component named Led with base folder B and a postfix such as
				// _Methods gives B/Led/Led_Methods.html relative to the project.
				String fileName = component.getName() + htmlFile.getHelpFilePostfix() + ".html";
				String relFileName = FileUtils.buildPath(documentationPath, fileName);
				// For a linked component, the project file is created as a link to the same
				// relative path under the repository base path, so writes go to the repository.
				if (component.isLinkedComponent()) {
					FileUtils.createFileLink(component.getProject(), 
							FileUtils.buildPath(component.getLinkedBasePath(), relFileName),
							relFileName);
				}
				IFile iFile = component.getProject().getFile(relFileName);
				document = component.createDocument(iFile, false);
				documents.add(document);
				document.setHtmlFile(htmlFile);
				documents.getDocumentsMap().put(htmlFile, document);
				
				// When the model has no handler for this file, the file is deleted. The document
				// stays registered in the map.
				if (AFeatureFactory.createHtmlHandler(component, htmlFile, iFile) == null) {
					try {
						iFile.delete(true, new NullProgressMonitor());
					} catch (CoreException e) {
						e.printStackTrace();
					}
				}
			}
		}
		documents.updateComponentInformation(fileset);
	}
	
	/**
	 * Save component's image files in related path 
	 * {@link #repositoryURI}/{base folder}/{@link Component#getName()} folder.
	 * @throws IOException 
	 */
	private static void updateHtmlImages() throws IOException {
		EIcon eIcon = getEIcon(component.getComponentInfo().getIcon());
		if (null != eIcon) {
			File inputIconFile = new File(eIcon.getSourcePath(component));
			String inputIconFileExtension = UtilsFile.getFileExtension(inputIconFile.getName());
			
			String outputIconPath = FileUtils.buildPath(repositoryURI, 
					ComponentUtils.getBaseFolderName(component), component.getName());
			
			String[] imageExtensions = { "." + inputIconFileExtension, ".bmp", "_b.bmp", "_b.gif" };
			for (String extension: imageExtensions) {
		      File outputIconFile = new File(
		    		  FileUtils.buildPath(outputIconPath, component.getName() + extension));
		      
		      if(!outputIconFile.exists())
		    	  UtilsFile.copy(inputIconFile, outputIconFile, false);
			}
		}
	}
	
	/**
	 * Get the {@link EIcon} by given icon name
	 * 
	 * @param iconName the icon name
	 * @return the EIcon which belongs to iconName, if there is no such EIcon value,
	 * null will be returned 
	 */
	private static EIcon getEIcon(String iconName) {
		for (EIcon eIcon: EIcon.values()) {
			if (iconName.equalsIgnoreCase(eIcon.name())) {
				return eIcon;
			}
		}
		return null;
	}
	
	/**
	 * Print output in the console. The output may be operation result or help.
	 * 
	 * @param result result of operation
	 */
	private static void print(Object result) {
		if(ARG_HELP.equals(result)) {
			System.out.println("Usage:");
			System.out.println("-pex_data_path [arg] -select_comp [arg] -cde_gen_html");
			System.out.println("\nAvailable parameters:");
			System.out.println("\t" + ARG_REPOSITORY_URI + " [arg]\t pex data directory");
			System.out.println("\t" + ARG_COMPONENT_UUID + " [arg]\t component name");
			System.out.println("\t" + ARG_GENERATE_HTML + "\t\t generate html help files for given component");
			System.out.println("\t" + ARG_HELP + "\t\t\t print this help message\n");
		}
		else {
			// Any value other than ARG_HELP prints the shared output buffer, regardless of the
			// argument passed.
			System.out.println(output);
		}		
	}

	@Override
	public void stop() {
	}

	public static boolean isStarted() {
		return started;
	}

	/**
	 * True only from the start of start until its finally block.
	 */
	public static void setStarted(boolean started) {
		CDEApplication.started = started;
	}
	
	/*
	 * Set the {@link StringBuilder} for storing output message into it. 
	 */
	public static void setOutput(StringBuilder output) {
		CDEApplication.output = output;
	}
}
