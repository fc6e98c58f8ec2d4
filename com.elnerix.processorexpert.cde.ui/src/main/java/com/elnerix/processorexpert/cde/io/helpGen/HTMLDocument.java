/*
 * Holds one component's help HTML page in fileBuffer and writes it into the component's Eclipse
 * project. save() picks the Beans or CPUs folder and empties the buffer. It then calls
 * createTemplate() and update(), rewrites self-closing br/hr tags and stores the text as an IFile.
 * update() keeps the author-written description from the previously written page, or from the
 * template when there is none. It places that text between the description or user markers, resets
 * contentBuffer and loadedKeys, and runs the HTMLCommonEdit anchor substitutions once. The
 * loadModelStructure overloads and load* helpers turn model items, method parameters and return
 * types into list-item HTML, and several of them do nothing in this class.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.core.util.BeanwReader;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPassing;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.defs.ApiConstants;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TInhrLinkItem;
import com.processorexpert.core.inspector.items.TListItem;
import com.processorexpert.core.inspector.items.TListItemFromFile;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Provides I/O operations for HTML component build docs.
 */
public abstract class HTMLDocument implements IHtmlDocument {
	
    /**
     * Kind of help page. Its postfix plus ".html" is appended to fileName in every path built
     * here, and its enum ordinal sets the order used by compareTo.
     */
    @NonNull
    protected HtmlFile fileType;
    /**
     * Base name without the postfix, which getFileName adds. When component is null, save() also
     * uses it as the workspace project name.
     */
    @NonNull
    protected String fileName;
    @NonNull
    protected Component component;
    /**
     * Set by the constructor from the linked base path for linked components, otherwise from the
     * container's component path for the project.
     */
    protected IPath filePath;
    protected HTMLCommonEdit commonEditor;
    
    /**
     * Whole page text. save() empties it and relies on createTemplate and update to refill it
     * before writing.
     */
    @NonNull
    protected StringBuilder fileBuffer;
    /**
     * Generated HTML fragment. update() replaces it with a new builder, so fragments never carry
     * over from one update to the next.
     */
    @NonNull
    protected StringBuilder contentBuffer = new StringBuilder();
    
    /**
     * Author-written text that survives regeneration; update() loads it and writes it back between
     * markers.
     */
    protected String editableSection;
    
    /**
     * Makes replaceAnchors run its substitutions at most once per template; createTemplate clears
     * it.
     */
    protected boolean anchorsReplaced;
    
    /**
     * Replaced by an empty set on every update().
     */
    protected Set<String> loadedKeys = new HashSet<String>();
    
    /**
     * Constructor
     * @param component
     * @param fileName
     * @param fileType
     */
    public HTMLDocument(@NonNull final Component component, @NonNull final String fileName, @NonNull final HtmlFile fileType) {
		this.component = component;
        this.fileName = fileName;
        this.fileType = fileType;
        
		if ( component.isLinkedComponent() ) {
			filePath = new Path(component.getLinkedBasePath());
		} else {
			filePath = new Path(Container.getComponentPath(component.getProjectName()));
		}
        
        fileBuffer = new StringBuilder();
        
        commonEditor = new HTMLCommonEdit(fileType, fileName, component);
    }
    
	@Override
	public void createTemplate() throws IOException {
		// Clearing the flag lets the next update() substitute anchors in the new template; an
		// override that does not reach this line leaves replaceAnchors doing nothing.
		anchorsReplaced = false;
	}
	
	/**
	 * Loads and return editable section from BuildDoc
	 * @return editable section
	 */
	public String loadEditableSection() {
		if (component != null) {
			try {
				// The page written earlier is looked for under getLocation(), first on disk and
				// then through the component's project.
				String fullPath = FileUtils.buildPath(this.getLocation(), fileName + fileType.getHelpFilePostfix() + ".html");
				StringBuilder contents;
				File file = new File(fullPath);
				if (file.exists()) {
					contents = FileUtils.readFile(file);
				} else {
					contents = FileUtils.readFile(component.getProject(), fullPath);
				}
				
				String tmpEditableSection = findEditableSection(contents);
				// A blank section in the existing file does not count. The section from fileBuffer
				// is returned instead, as it also is when the file is not there. An existing file
				// that cannot be read stops the save, so its section is not overwritten.
				if (!"".equals(tmpEditableSection.trim())) {
					return tmpEditableSection;
				}
			} catch (FileNotFoundException e) {
				// A missing file is the normal first-save case and falls through to the template's
				// own section. A file that exists but could not be opened aborts with
				// UncheckedIOException, which save() unwraps.
				if (new File(FileUtils.buildPath(this.getLocation(), fileName + fileType.getHelpFilePostfix() + ".html")).exists())
					throw new UncheckedIOException(e);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (Exception e) {
				// ---
			}
		}
		
		// Reached when the earlier page is absent, has a blank or missing section, or raised any
		// other exception. The template's own markers then supply the text, or "" if it has none.
		return findEditableSection(fileBuffer);
	}
	
	/**
	 * Returns the text between the description markers, or between the user markers if the former are missing.
	 * @param contents
	 * @return editable section, or an empty string if no markers are found
	 */
	private static String findEditableSection(StringBuilder contents) {
		// The description markers win; the user markers are tried only when the description pair
		// is missing or out of order.
		String startTag = "<!---DESCBEG DON'T CHANGE THIS-->";
		String endTag = "<!---DESCEND DON'T CHANGE THIS-->";
		String str;
		int start = contents.indexOf(startTag);
		int end = contents.indexOf(endTag);
		
		if (!(start == -1 || end == -1) && end >= start) {
			// Skipping one character past the tag drops the line break after it. For example, a
			// 33-character start tag at index 100 gives a section from index 134 up to the first
			// end tag.
			start += startTag.length() + 1;
		} else {
			startTag = "<!---USERBEG DON'T CHANGE THIS LINE-->";
			endTag = "<!---USEREND DON'T CHANGE THIS LINE-->";
			start = contents.indexOf(startTag);
			end = contents.indexOf(endTag);
		
			if (start == -1 || end == -1 || end < start) {
				return "";
			}
			start += startTag.length() + 1;
		}
		
		str = contents.substring(start, end);
		
		return str;
	}

	@Override
	public void update() {
		editableSection = loadEditableSection();
		
		// An empty section or the stock placeholder becomes two platform line endings, so the
		// author gets a blank area instead of the placeholder.
		if("".equals(editableSection.trim()) || "*** Component author must write description here ***".equals(editableSection.trim())) {
			editableSection = (new StringBuilder(String.valueOf(ApiConstants.platformEOL)).append(ApiConstants.platformEOL)).toString();
		}
		
		String startTag = "<!---DESCBEG DON'T CHANGE THIS-->";
		String endTag = "<!---DESCEND DON'T CHANGE THIS-->";
		int start = fileBuffer.indexOf(startTag);
		int end = fileBuffer.indexOf(endTag);
		// Templates without the description pair fall back to the user pair in updateUserInfo,
		// which throws if that pair is missing too.
		if(start == -1 || end == -1 || end < start) {
			updateUserInfo();
		} else {
			start += startTag.length() + 1;
			fileBuffer.replace(start, end, editableSection);
		}
		
		// Fresh buffers are made after the section is placed, so code that runs after this method
		// starts with an empty contentBuffer and loadedKeys.
		contentBuffer = new StringBuilder();
	    loadedKeys = new HashSet<String>();
	    
	    // replace anchors in doc
		replaceAnchors();
	}
	
	/**
	 * Write editable section into html file.
	 */
	public void updateUserInfo() {
		String startTag = "<!---USERBEG DON'T CHANGE THIS LINE-->";
		String endTag = "<!---USEREND DON'T CHANGE THIS LINE-->";
		
		int start = fileBuffer.indexOf(startTag);
		int end = fileBuffer.indexOf(endTag);
		if(start == -1 || end == -1 || end < start) {
			// A missing or reversed user pair is reported as NullPointerException with this
			// message. save() lets it through unwrapped, not as IOException.
			throw new NullPointerException("Editable section not found in file.");
		} else {
			start += startTag.length() + 1;
			fileBuffer.replace(start, end, editableSection);
		}
	}	

	/**
	 * Load model structure into file.
	 * @param model
	 * @param contentBuffer
	 */
	public void loadModelStructure(EModelType model, StringBuilder contentBuffer) {
		// Looks up the component's child container for this model type and appends each child in
		// the map's iteration order. An empty container yields one bold "There are no ... in this
		// component" item.
		Map<String, IFeatureBase> modelData = component.getChildren().get(model).getChildren();
		
		if (!modelData.isEmpty()) {
			for (IFeatureBase modelEntry: modelData.values()) {
				loadModelStructure(modelEntry, contentBuffer);
			}
		} else {
			contentBuffer.append("<li style=\"list-style-type:none;\"><b>");
			contentBuffer.append("There are no " + model.getDescription() + " in this component");
			contentBuffer.append("</b></li>");
		}
	}

	/**
	 * Load one model entry into buffer.
	 * @param modelEntry
	 * @param contentBuffer
	 */
	public void loadModelStructure(IFeatureBase modelEntry, StringBuilder contentBuffer) {
		TObject tObject = modelEntry.getTObject();
		if (tObject != null) {
			// Because the static type is TInspItem, the TInspItem overload is chosen even for a
			// TListItemFromFile. Both targets do nothing in this class, and entries without a
			// TObject add nothing.
			if (tObject instanceof TInspItem) {
				TInspItem tInspItem = (TInspItem) tObject;
				loadIncludedItemStructure(tInspItem, contentBuffer);
			} else {
				loadItemDataIntoBuffer(tObject, contentBuffer);
			}
		}
	}	
	
	/**
	 * Load inheritance list into buffer.
	 * @param inhList
	 * @param contentBuffer
	 */
	public void loadModelStructure(InheritanceList inhList, StringBuilder contentBuffer) {
		List<InheritedComponent> inhComps = inhList.getInheritedComponents();
		for (InheritedComponent inhComponent : inhComps) {
			loadModelStructure(inhComponent, contentBuffer);
		}
	}
	
	/**
	 * Load one inherited component into buffer.
	 * @param inhComponent
	 * @param contentBuffer
	 */
	public void loadModelStructure(InheritedComponent inhComponent, StringBuilder contentBuffer) {
		// The component is resolved only for the three-argument hook, which does nothing here. An
		// inherited component with no items gets a bold notice instead.
		Component inhComp = FilterComponents.getComponent(inhComponent);
		List<InheritedItem> inhItems = inhComponent.inheritedItems;
		if (inhItems.isEmpty()) {
			contentBuffer.append("<b>There are no inherited items in this component</b>\n");
		} else {
			loadModelStructure(inhComp, inhItems, contentBuffer);
		}
	}	
	
	public void loadModelStructure(Component component, List<InheritedItem> inhItems, StringBuilder contentBuffer) {	
		// empty
	}
	
    @NonNull
    public String loadAnsicPrototypeStart(@NonNull String aMethodName,
			@NonNull String aMethodReturnType) {
		StringBuilder sb= new StringBuilder();
		
		// Opens a version-specific block and list item that loadAnsicPrototypeEnd closes, so the
		// two must be appended as a pair. For example, name "Init" with return type "void" gives
		// "...ANSIC prototype:</i> void Init".
		sb.append("<!---VER_SPEC #ANSIC#  DON'T CHANGE THIS LINE-->");
		sb.append("<li style=\"list-style-type:none;\">");
		sb.append("<br>");
		sb.append("<i>ANSIC prototype:</i> ");
		sb.append(aMethodReturnType);
		sb.append(" ");
		sb.append(aMethodName);
		
		return UtilsText.safeString(sb.toString());
	}

    @NonNull
    public String loadAnsicPrototypeEnd(@NonNull final TObjectList fParamList) {
		StringBuilder sb= new StringBuilder();
		
		try {
			// Parameters are joined by "," with no space. A user declaration is copied as written;
			// otherwise type, space, "*" for address passing and name are used, so type "word",
			// name "Val", by address gives "word *Val". An empty list gives "(void)".
			if (fParamList.count()>0) {		
				sb.append("(");
				for (int i = 0; i < fParamList.getCount(); i++) {	
					TMthdParam param = (TMthdParam) fParamList.get(i);
					
					if (param != null) {
						String ptrString = "";
				
						if (param.getPassing().equals(EPassing.Address.toString())) {
							ptrString = "*";
						}
						
						if (param.getUserDeclaration().isEmpty()) {
							sb.append(param.getType()).append(" ").append(ptrString).append(param.getName());
						} else {
							sb.append(param.getUserDeclaration());
						}
						
						if ((i + 1) < fParamList.getCount()) {
							sb.append(",");
						}
					}
				}						
				sb.append(")");
			} else {
				sb.append("(void)");
			}
		} finally {	
			sb.append("<br>");
			sb.append("</li>");
            sb.append("<!---VER_SPEC_END  DON'T CHANGE THIS LINE-->");
        }		
		
		return UtilsText.safeString(sb.toString());
	}

    @NonNull
    public String loadParameters(@NonNull final TObjectList fParamList) {
		StringBuilder sb = new StringBuilder();
		
		// Null entries are skipped; every other parameter becomes one list item.
		for (int i = 0; i < fParamList.getCount(); i++) { 
			TMthdParam param = (TMthdParam) fParamList.get(i);
			
			if (param != null) {
				sb.append(loadParameter(param));
			}
		}
		
		return UtilsText.safeString(sb.toString());
	}

    @NonNull
    private String loadParameter(@NonNull final TMthdParam param) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<li>");
		sb.append("<i>");
		// The label from getPointer sits between type and name. For example, type "byte" and name
		// "Val" give "byte :Val" by value and "byte : Pointer to Val" by address.
		sb.append(loadParameter(param, getPointer(param)));
		sb.append("</i>");
		sb.append("- ");
		// An empty hint prints "no hint"; any other hint goes through encode().
		sb.append(param.getHint().isEmpty() ? "no hint" : encode(param.getHint()));
		sb.append("</li>");
		
		return UtilsText.safeString(sb.toString());
	}

    @NonNull
    private String loadParameter(@NonNull final TMthdParam param, @NonNull final String isPointer) {
		StringBuilder sb = new StringBuilder();
		
		if(param.getUserDeclaration().isEmpty()) {
			sb.append(param.getType());
			sb.append(" ");
			sb.append(isPointer);
			sb.append(param.getName());
		} else {
			String pExpression = param.getUserDeclaration();
			// With a user declaration, the label replaces the last "*", since the greedy DOTALL
			// group reaches the final one: "uint8_t *pData" gives "uint8_t : Pointer to pData".
			// Without a "*", the label replaces the last whitespace character, so "int x" gives
			// "int:x". A declaration with neither stays unchanged.
			if(pExpression.contains("*")) {
				pExpression = pExpression.replaceFirst("(?s)(.*)\\*", "$1" + isPointer);
			} else {
                pExpression = pExpression.replaceFirst("(?s)(.*)\\s", "$1" + isPointer);
            }
			
			sb.append(pExpression);
		}
		
		return UtilsText.safeString(sb.toString());
	}

    @NonNull
    private String getPointer(@NonNull final TMthdParam param) {
		// A user declaration decides by its own "*" and ignores the passing mode; only without one
		// does address passing give the pointer label.
		if(!param.getUserDeclaration().isEmpty()) {
			if(param.getUserDeclaration().contains("*")) {
				return ": Pointer to ";
			}
		} else if (param.getPassing().equals(EPassing.Address.toString())) {
			return ": Pointer to ";
		} 
		
		return ":";
	}

    @NonNull
    public String loadReturnType(@NonNull final TMthdItem aMethod) {
		// The comparison is exact, so only the string "void" suppresses the return-value item.
		if(aMethod.getReturnType().equals("void")) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<li>");
		sb.append("<i>");
		// The type follows the label with no space, e.g. "Return value:byte".
		sb.append("Return value:"); 
		sb.append(aMethod.getReturnType()); 
		sb.append("</i>");
		sb.append(" - ");
		sb.append(encode(aMethod.getReturnHint()));
		sb.append("</li>");
		
		return UtilsText.safeString(sb.toString());
	}
	
	public void loadGroupItemStructure(TGrupPrev tObject, StringBuilder contentBuffer) {
		// empty
	}

	public void loadIncludedItemStructure(TListItemFromFile tIncludeItem, StringBuilder contentBuffer) {
		// empty
	}
	
	public void loadIncludedItemStructure(TInspItem tObject, StringBuilder contentBuffer) {
		// empty
	}
	
	public void loadItemDataIntoBuffer(TObject tObject, StringBuilder contentBuffer) {
		// empty
	}
	
	protected void loadItemDataIntoBuffer(TInspItem tInspItem, StringBuilder contentBuffer, boolean specific) {
		
		// Specific items get the versionspecdetail class and no named anchor or bold name; other
		// items become link targets named after the item.
		String classname = specific ? "<li class=\"versionspecdetail\">" : "<li>";
		
		contentBuffer.append(classname);
		if (!specific) {
			contentBuffer.append("<a name=\"").append(tInspItem.getItemName()).append("\">");
			contentBuffer.append("<b>").append(tInspItem.getItemName()).append("</b>");
			contentBuffer.append("</a>").append(" - ");
		}
		
		String hint = tInspItem.getHint();
		if(hint.isEmpty()) {
			// An empty hint prints nothing, except for inheritance items, which get a link to the
			// shared inheritance page.
			if (tInspItem instanceof TInhrItem || tInspItem instanceof TInhrLinkItem) {
				contentBuffer.append("(for details about settings see <a href=\"../../DOCs/InheritanceAndSharing.html\">Component Inheritance &amp; Component Sharing</a>).");
			}
		} else {
			contentBuffer.append(encode(hint));
		}
		
		if (tInspItem instanceof TListItem) {
			contentBuffer.append("One Item of the list looks like:");
			contentBuffer.append("<br>");

			// Shows the first list element as the items name plus "0" and its type. The type is
			// translated through BeanwReader's PropertyType section when an entry exists and
			// printed raw otherwise.
			contentBuffer.append(((TListItem) tInspItem).FItemsName).append("0");
			contentBuffer.append(" - ");
			String typeName = BeanwReader.getSectionMap("PropertyType").get(((TListItem) tInspItem).FItemsType);
			contentBuffer.append(typeName != null ? typeName : ((TListItem) tInspItem).FItemsType);
		}
		
		// Boolean group items end with a note that the items after them depend on the group being
		// enabled.
		contentBuffer.append(
				tInspItem instanceof TBoolGrupItem 
				? "<br>The following items are available only if the group is enabled (the value is \"Enabled\"):<br>\r\n"
				: ""
		);
		
		contentBuffer.append("</li>");
	}
	
	@Override
	public void loadFooter(StringBuilder contentBuffer) {
		// empty
	}
	
	/**
	 * substitute anchors in buildDoc document with data
	 */
	@Override
	public void replaceAnchors() {
		// The flag is set in finally even when a substitution throws, so a failed pass is not
		// retried until createTemplate clears it.
		if (!anchorsReplaced) {
			try {
				if (component != null) {
					commonEditor.replaceComponentName(fileBuffer);
				} else {
					commonEditor.replaceComponentName(fileBuffer, fileName);
				}
				commonEditor.replaceComponentLinks(fileBuffer);
				commonEditor.replacePELinks(fileBuffer);
				if (component != null) {
					commonEditor.replaceImagesRefs(fileBuffer, component.getComponentInfo().getImageFileName());
				} else {
					commonEditor.replaceImagesRefs(fileBuffer, "DEFAULT");
				}
				commonEditor.replaceIncludes(fileBuffer);
				commonEditor.insertComponentCategory(fileBuffer);
				commonEditor.insertComponentLevel(fileBuffer);
				commonEditor.insertDescription(fileBuffer);
				commonEditor.replaceCopyright(fileBuffer);
			} finally {
				anchorsReplaced = true;
			}
		}
	}
	
	/**
	 * save HTML document to file system
	 * @throws IOException
	 */
	@Override
	public void save() throws IOException {
		IProject project;
		String folder = "";
		
		if (component != null) {
			project = component.getProject();
		} else {
			IWorkspaceRoot wRoot = ResourcesPlugin.getWorkspace().getRoot();
			project = wRoot.getProject(fileName);
		}
		
		// Null components and device, software, RTOS and virtual components go under Beans, and
		// CPU components under CPUs. Any other type leaves folder empty, so the page lands in the
		// project root.
		if (component == null || (component.getComponentType() == Component.DEVICE_COMPONENT
				|| component.getComponentType() == Component.SW_COMPONENT
				|| component.getComponentType() == Component.RTOS_COMPONENT
				|| component.getComponentType() == Component.VIRTUAL_COMPONENT
			)
		) {
			folder = "Beans" + File.separator + fileName;
		} else if (component.getComponentType() == Component.CPU_COMPONENT) {
			folder = "CPUs" + File.separator + fileName;
		}
		
		IFolder dFolder = project.getFolder(folder);
		
		// A failure here is only printed; the write below creates missing parents again and
		// reports a failure as IOException.
		if(!dFolder.exists()) {					
			try {
				UtilsFile.forceDirectories(dFolder, project);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		// clear buffer
		fileBuffer.delete(0, fileBuffer.length());
		// load template from file
		createTemplate();
		// replace anchors
		try {
			// The order matters: the buffer was emptied, createTemplate refilled it and cleared
			// anchorsReplaced, and only now does update() insert the kept section and substitute
			// anchors. An UncheckedIOException from reading the earlier page is unwrapped to its
			// IOException.
			update();
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
				
		// Self-closing <br/> and <hr/> in any letter case are rewritten as plain <br> and <hr>,
		// keeping the letter case of the tag name.
		Pattern pattern = Pattern.compile("<(BR|HR) ?/>", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(fileBuffer);
		fileBuffer.replace(0, fileBuffer.length(), matcher.replaceAll("<$1>"));
		
		// write document into file
		IFile iFile = project.getFile(folder + File.separator + fileName + fileType.getHelpFilePostfix() + ".html");
		
		try {
			// getBytes() without an argument encodes with the platform default charset.
			InputStream inputStream = new ByteArrayInputStream(fileBuffer.toString().getBytes());
			// An existing file is overwritten with FORCE; a new file gets its missing parent
			// folders created first.
			if(iFile.exists()) {
				iFile.setContents(inputStream, IResource.FORCE, new NullProgressMonitor());
			} else {
				if (iFile.getParent() instanceof IFolder) {
					UtilsFile.forceDirectories(((IFolder) iFile.getParent()), project);
				}
				iFile.create(inputStream, IResource.FORCE, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			// Creation or write failures are passed on to the caller.
			throw new IOException(e);
		}
	}
	
	/**
     * encode string before output into file
     * @param buffer
     * @return String
	 */
	@Override
	public String encode(String buffer) {
		try {
			Pattern pattern = Pattern.compile("&lt;");
			Matcher matcher = pattern.matcher(buffer);
			buffer = matcher.replaceAll("<");
			
			pattern = Pattern.compile("&gt;");
			matcher = pattern.matcher(buffer);
			buffer = matcher.replaceAll(">");
			
			// This runs after &lt; and &gt; have been turned back into characters, so those are
			// not escaped twice. Any other '&' not already starting "&amp;" becomes "&amp;", e.g.
			// "a &lt; b & c" gives "a < b &amp; c".
			pattern = Pattern.compile("&(?!amp;)");
			matcher = pattern.matcher(buffer);
			buffer = matcher.replaceAll("&amp;");
			
			// Only lowercase "<br/>" and "<br />" are rewritten here, while save() handles any
			// letter case for the whole page.
			pattern = Pattern.compile("<br ?/>");
			matcher = pattern.matcher(buffer);
			buffer = matcher.replaceAll("<br>");	
			
			// The two characters backslash and n become a real line break, and then every LF or
			// CRLF becomes CRLF.
			buffer = buffer.replace("\\n", "\n");
            buffer = buffer.replaceAll("\r?\n", "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer;
	}
	
    /**
     * decode string after input from file
     * @param buffer
     * @return String
     */
	@Override
	public String decode(String buffer) {
		try {
			// &lt;, &gt; and &quot; are replaced anywhere in the text, unlike the anchored &amp;
			// rule below.
			buffer = buffer.replaceAll("&lt;", "<");
			buffer = buffer.replaceAll("&gt;", ">");
			// The pattern is anchored to the whole string. Only a value made entirely of "&amp"
			// repeats ending in ";" (such as "&amp;amp;") becomes "&"; an "&amp;" inside longer
			// text is kept.
			buffer = buffer.replaceAll("^&amp(;amp)*?;$", "&");
			buffer = buffer.replaceAll("&quot;", "\"");
			
			// In FSL debug mode the text is also URL-decoded as UTF-8, which turns "+" into a
			// space and %XX sequences into characters.
			if (PEDebug.isFSLdebug()) {
				buffer = URLDecoder.decode(buffer, "UTF-8");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer;
	}
	
    public ItemDefinition getItemDefinition(TListItemFromFile tListItemFromFile) {
		ItemDefinitions itemDefinitions;
		// Matches the list item's file against baseFolder/componentName/definitionFile.
		// File.equals compares path strings without resolving them, and the method returns null
		// when nothing matches.
		String path = component.getBaseFolderName() + File.separator + component.getName() + File.separator;
		itemDefinitions = (ItemDefinitions) component.getChildren().get(EModelType.ITEM_DEFINITIONS);
		
		for(IFeatureBase item: itemDefinitions.getChildren().values()) {
			String itemPath = path.concat(((ItemDefinition) item).getFileName());
			if(new File(tListItemFromFile.getItemsFile()).equals(new File(itemPath))) {
				return (ItemDefinition) item;
			}
		}
		
		return null;
	}
	
	@Override
	public String getLocation() {
		// CPU components are deployed under CPUs, every other type under Beans.
		String dType = component.getComponentType() == Component.CPU_COMPONENT
				? "CPUs"
				: "Beans"
		;
		
		String lastDoc = FileUtils.buildPath(ComponentUtils.getDeployPath(component), dType, component.getName());
		String devHelpDoc = FileUtils.buildPath(lastDoc, fileName + fileType.getHelpFilePostfix() + ".html");
		// The deployed folder is used only when this page already exists there. Otherwise the
		// component's base folder and name are returned, whether or not the file exists.
		if(new File(devHelpDoc).exists()) {
			return lastDoc;
		} else {
			return component.getBaseFolderName().concat(File.separator).concat(component.getName());
		}
	} 
     
	/**
	 * Return filetype.
	 */
	@Override
	@NonNull
	public HtmlFile getFileType() {
		return fileType;
	}
	
	/**
	 * Return filename with postfix.
	 */
	@Override
	@NonNull
	public String getFileName() {		
		return fileName + fileType.getHelpFilePostfix();
	}

	/**
	 * Return file buffer.
	 */
	@Override
	@NonNull
	public StringBuilder getFileBuffer() {
		return fileBuffer;
	}
	
	@Override
	public Component getComponent() {
		return this.component;
	}
	
	public InheritanceList getInheritanceList() {
		// Read from the component's doc handler on each call, not cached.
		return component.getFilesController().getDocHandler().getInhList();
	}
	
	/**
	 * Return comparison result. Specific html files have specific order within buildDoc.
	 */
	@Override
	public int compareTo(@Nullable IHtmlDocument html) {
		if (html != null) {
			// Pages sort by the ordinal of their HtmlFile type; for example, ordinals 1 and 3 give
			// -2, so the first sorts earlier. A null argument counts as equal.
			return fileType.ordinal() - html.getFileType().ordinal();
		}
		return 0;
	}
	
	/**
	 * Check is buffer empty. If buffer is empty and offset is larger or equal that initial string length than buffer is trimmed. 
	 * @param buffer
	 * @param offset
	 * @param initStrLength
	 * @return true if nothing was added after offset
	 */
	protected boolean isContentEmpty(StringBuilder buffer, int offset, int initStrLength) {
		// Empty means the trimmed buffer is exactly offset long. In that case the initStrLength
		// characters before offset are removed; for example, a buffer holding only "<ul>" with
		// offset 4 becomes empty.
		boolean isEmpty = offset == buffer.toString().trim().length();
		
		if (isEmpty && offset >= initStrLength) {
			buffer.replace(offset - initStrLength, offset, "");
		}
		
		return isEmpty;
	}
}
