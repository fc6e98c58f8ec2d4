/*
 * Generates and edits the XML files behind component inheritance: a .bean file for the target
 * component, one .int interface file per inherited source, and an empty .tps types file, all kept
 * under Beans/<target name> in the target project. An InheritanceList drives the work.
 * createInheritedBeanFilePE writes a new bean, inheritToExistingBeanFilePE merges into a bean that
 * already exists, and createInheritanceInterfaceFilesPE creates or refreshes each interface file.
 * insertMethodsPE is the shared step: it loads a source bean and clones the methods and events
 * that the InheritedItem entries select, setting their scope and, for interfaces, their mode. The
 * static helpers read the overridden and published items back out of an interface file, turn them
 * into InheritedItem lists, or remove them from a component model.
 */
package com.elnerix.processorexpert.cde.core.inheritance;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.io.ScriptingHandler.ScriptingHandler;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.InspItemFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInPEinvisibleGrup_Pred;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.ComponentItems;
import com.processorexpert.core.inspector.items.TCompNameItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TInhrLinkItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class InheritanceXMLProcessor 
{
	
	/**
	 * File-kind selectors for SaveFile, which picks the .bean, .int or .tps name from them; any
	 * other value leaves the file name empty.
	 */
	public static final int BEAN_FILE = 0;
	public static final int INTERFACE_FILE = 1;
	public static final int TPS_FILE = 2;
	
	/**
	 * Tell setScopePE and setModePE which cast to apply to the item; any value other than METHOD
	 * is handled as an event.
	 */
	public static final int METHOD = 1;
	public static final int EVENT = 2;
	
	Element methodListRoot;
	Element eventListRoot;


	/**
	 * Loads a project-relative file, parses it into an XML storage and appends a copy of its root
	 * element under targetRoot. It returns false when the file cannot be loaded or any exception
	 * is raised, and true once the element has been appended.
	 */
	public boolean insertUSTFile(IProject project, String fileName, Element targetRoot)
	{
		@NonNull IFile file;
		TXMLDOC_Storage Strg;

		try
		{
			file = project.getFile(fileName);
			TStringList Content = Utils.loadFile(file);
			if(Content == null)
				return false;
			
			// The content is wrapped so the storage factory can swap the list; other callers in
			// this class read pp.val back afterwards.
			SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);
			Strg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
			
			// A clone is appended because JDOM will not add an element that still belongs to the
			// loaded document.
			targetRoot.addContent((Element)Strg.getContent().getRootElement().clone());
			
			return true;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds the bean Header from the inheritance list. Author and Icon are written empty, and
	 * Version and FileVersion are fixed. TypesFiles always joins the target name with a backslash,
	 * whatever File.separator is, so target "MyComp" gives "PE,MyComp\MyComp". insertMethodsPE
	 * later reads this same element back when the bean is used as a source.
	 */
	public Element createBeanInheritedHeader(InheritanceList i)
	{
		Element header = new Element("Header");
		Element tmp = new Element("Name");
		tmp.addContent(i.getTargetComponentName());
		header.addContent(tmp);
		
		tmp = new Element("Description");
		tmp.addContent(i.getTargetDescription());
		header.addContent(tmp);
		
		tmp = new Element("Author");
		header.addContent(tmp);
		
		tmp = new Element("Version");
		tmp.addContent("01.000");
		header.addContent(tmp);
		
		tmp = new Element("Icon");
		header.addContent(tmp);
		
		tmp = new Element("TypesFiles");
		// The PE prefix and the Name\Name pair form the types-file list that the inspector types
		// manager loads, relative to the Beans folder.
		tmp.addContent("PE," + i.getTargetComponentName() + "\\" + i.getTargetComponentName());
		header.addContent(tmp);
		
		tmp = new Element("FileVersion");
		tmp.addContent("6");
		header.addContent(tmp);
		
		return header;
	}
	
	/**
	 * Builds the Options section of a generated bean from constant values: basic help, auto-saved
	 * help and driver, the SW-User Components category, release status, high level and no demo
	 * driver.
	 */
	public Element createBeanInheritedOptions(InheritedComponent i)
	{
		Element options = new Element("Options");
		Element tmp = new Element("BW_HelpType");
		tmp.addContent("Basic");
		options.addContent(tmp);
		
		tmp = new Element("BW_AutoSaveHelp");
		tmp.addContent("yes");
		options.addContent(tmp);
		
		tmp = new Element("BW_AutoSaveDriver");
		tmp.addContent("yes");
		options.addContent(tmp);
		
		tmp = new Element("BW_DetailedHelp");
		tmp.addContent("yes");
		options.addContent(tmp);
		
		
		tmp = new Element("Category");
		tmp.addContent("SW-User Components");
		options.addContent(tmp);
		
		tmp = new Element("BeanStatus");
		tmp.addContent("RELEASE");
		options.addContent(tmp);
		
		tmp = new Element("BeanLevel");
		tmp.addContent("High");
		options.addContent(tmp);
		
		tmp = new Element("BW_HelpFiles");
		tmp.addContent(",Properties,Methods,Events");
		options.addContent(tmp);
		
		tmp = new Element("BW_NeedTps");
		tmp.addContent("no");
		options.addContent(tmp);
		
		tmp = new Element("BW_NeedUst");
		tmp.addContent("0");
		options.addContent(tmp);
		
		tmp = new Element("BW_NeedCns");
		tmp.addContent("0");
		options.addContent(tmp);
		
		tmp = new Element("DemoDriver");
		tmp.addContent("no");
		options.addContent(tmp);
		
		return options;
	}
	
	/**
	 * Create empty TPS file for the specified inheritance list
	 * @param inhList the inheritance list
	 */
	public static void createEmptyTPSFile(InheritanceList inhList)
	{
		// The file is checked through the workspace, but SaveFile writes it with java.io under
		// Container.getComponentPath, so both must resolve to the same Beans/<name>/<name>.tps
		// location.
		String targetComponentName = inhList.getTargetComponentName();
		IProject project = inhList.getTargetComponent().getProject();
		
		String fileName = "Beans" + File.separator + targetComponentName + File.separator + targetComponentName + ".tps";
		IFile file = project.getFile(fileName);
		// An existing .tps is left untouched, so types a user has already defined are not
		// replaced.
		if(file.exists())
			return;
		Document xmlDoc = new Document();
		
		//CREATE ROOT ELEMENT - TYPESANDGLOBALS
		Element rootNode = new Element(new String("TypesAndGlobals"));
		xmlDoc.setRootElement(rootNode);
		Element tmp = new Element("Types");
		// The placeholder child keeps the Types section from being written empty.
		Element empty = new Element("EmptySection_DummyValue");
		tmp.addContent(empty);
		rootNode.addContent(tmp);
		
		// Passing null for the inherited component is allowed only because SaveFile reads it just
		// for INTERFACE_FILE.
		SaveFile(inhList, null, TPS_FILE, xmlDoc);
	}
	
	/**
	 * Writes xmlDoc straight to disk with java.io, using pretty printing with trimmed text and the
	 * XML declaration kept. The folder is <component path>/Beans/<target name>, and the file kind
	 * picks the name: <target>.bean, <identifier>.int or <target>.tps. I/O errors are printed and
	 * swallowed, so callers get no sign of failure.
	 */
	static void SaveFile(InheritanceList l, InheritedComponent i, int fileType, Document xmlDoc)
	{
		FileOutputStream fileOutput = null;
		
		Format format = Format.getPrettyFormat();
		format.setTextMode(Format.TextMode.TRIM);
		format.setOmitDeclaration(false);
		XMLOutputter outputter = new XMLOutputter(format);

		String wrkSpace = Container.getComponentPath(l.getTargetComponent().getProjectName()) + File.separator + "Beans" + 
				   File.separator + l.getTargetComponentName();

		File fDir = new File(wrkSpace);

		// mkdirs returns false when the folder already exists, so success is judged by the exists
		// check that follows, not by its return value.
		fDir.mkdirs();
		
		// si ancora non esiste significa che si è verificato un errore nella creazione
		if (!fDir.exists())
			return;
		
		//CREATE BEAN, INTERFACE OR TPS FILE
		String fileName = "";
		if (fileType == BEAN_FILE)
			fileName = wrkSpace + File.separator + l.getTargetComponentName() + ".bean";
		else if (fileType == INTERFACE_FILE)
			fileName = wrkSpace + File.separator + i.getTargetIdentifier() + ".int";
		else if (fileType == TPS_FILE)
			fileName = wrkSpace + File.separator + l.getTargetComponentName() + ".tps";
		
		try
		{
			File file = new File(fileName);
			// An existing file is deleted and recreated so the new document replaces it
			// completely.
			if(file.exists())
			{
				file.delete();
			}
			file.createNewFile();
			fileOutput = new FileOutputStream(file);
			outputter.output(xmlDoc, fileOutput);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The stream is closed in finally so a failed write does not leave the file handle
			// open.
			if (fileOutput != null)
			{
				try
				{
					fileOutput.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Creates the inherited-component property, a TInhrLinkItem for shared usage and a TInhrItem
	 * otherwise, and adds it to the list chosen by the inheritance target. A null target or a
	 * Properties target uses props directly. A Property target searches every item of props for
	 * the same symbol and uses that item's child list when it is a TGrupPrev. When nothing
	 * matches, the item is still built and returned but is not added anywhere.
	 */
	public TInspItem createInheritedPropertyPE(InheritanceList inhList, InheritedComponent ic, TInspList props, @NonNull String projectName)
	{
		TInhrItem tmp = null;
		TInhrLinkItem tmpLink = null;
		TInspList targetList = null;
		String interfaceName;
		
		IFeatureBase targetElement = inhList.getTargetElement();
		// Under a Property target, targetList stays null when the matching item is not a group or
		// no item matches; the break ends the search at the first match either way.
		if(targetElement == null || targetElement instanceof Properties)
			targetList = props;
		else if(targetElement instanceof Property)
		{
			ArrayList<TInspItem> allProperties = new ArrayList<TInspItem>();
			props.getAllItems(allProperties, Insp.allItemsFilter);
			for(TInspItem inspItem : allProperties)
			{
				if(inspItem.getSymbol().equals(targetElement.getSymbol()))
				{
					if(inspItem instanceof TGrupPrev)
					{
						 targetList = ((TGrupPrev)inspItem).FChilds;
					}
					break;
				}
			}
		}

		// The owner list for the new item is the target component's own property list, or a new
		// detached list when the inherited component has no target component.
		TPropList targetProperties = ic.getTargetComponent() == null ? 
				new TPropList(null, Container.getDefault().getCdeContext(projectName)) 
				:
					ic.getTargetComponent().getPropertyList();
			
		//if targetList is null we'll not add it in the list but we'll create valid items as anyway
		if(ic.getInheritanceType() == InheritedComponent.SHARED_USAGE)
		{		
			// Stripping ".int" turns identifier "Foo.int" into "Foo"; with target "MyComp" the
			// stored interface name becomes "MyComp" + separator + "Foo".
			if (ic.getTargetIdentifier().endsWith(".int"))
				interfaceName = ic.getTargetIdentifier().replace(".int", "");
			else
				interfaceName = ic.getTargetIdentifier();
			tmpLink = (TInhrLinkItem) InspItemFactory.createTInspItem(ic.getTargetIdentifier(),
											ic.getTargetIdentifier(),
											"TInhrLinkItem",
											targetProperties);
			if(targetList != null)
				targetList.add(tmpLink);
			tmpLink.setInterfaceName(new String(inhList.getTargetComponentName() + File.separator + interfaceName));
			// The hint carries its link markup already entity-escaped, so the stored string
			// contains the literal &lt; and &amp; sequences.
			tmpLink.setHint("Link component " + ic.getSourceInterface() + " (for details about settings see &lt;a href=\"../../DOCs/InheritanceAndSharing.html\"&gt;Component Inheritance &amp;amp; Component Sharing&lt;/a&gt;).");
			tmpLink.setItemLevel(Insp.TItemLevel.itlBASIC);
			tmpLink.setEditLine(false);
			// The link item is fixed in place: no popup icon, not deletable, and its edit line is
			// off.
			tmpLink.FIconPopup = false;
			tmpLink.FCanDelete = false;
			
			return tmpLink;
		}
		else
		{
			tmp = (TInhrItem) InspItemFactory.createTInspItem(ic.getTargetIdentifier(),
											ic.getTargetIdentifier(),
											"TInhrItem",
											targetProperties);
			
			if (ic.getTargetIdentifier().endsWith(".int"))
				interfaceName = ic.getTargetIdentifier().replace(".int", "");
			else
				interfaceName = ic.getTargetIdentifier();
			if(targetList != null)
				targetList.add(tmp);
			tmp.setInterfaceName(inhList.getTargetComponentName() + File.separator + interfaceName);
			tmp.setHint("Link component " + ic.getSourceInterface() + " (for details about settings see &lt;a href=\"../../DOCs/InheritanceAndSharing.html\"&gt;Component Inheritance &amp;amp; Component Sharing&lt;/a&gt;).");
			tmp.setItemLevel(Insp.TItemLevel.itlBASIC);
			tmp.setEditLine(false);
			tmp.FCanDelete = false;
			tmp.setTypeChangeAble(false);
			tmp.setRuntimeProperty(false);
			tmp.FIconPopup = false;
			// The whole base-name buffer is overwritten with the identifier as given, including
			// any ".int" suffix that the interface name drops.
			tmp.FInhrBeanBaseName.replace(0, tmp.FInhrBeanBaseName.length(), ic.getTargetIdentifier());
			tmp.FShowInheritedMethodsEventsInPrjTree = false;
			
			return tmp;
		}
	}
	
	/**
	 * Reports whether readProps already has an inherited link for this component. Only the
	 * top-level items are checked, by index, and a match needs both the same symbol as the target
	 * identifier and the class name TInhrItem or TInhrLinkItem, so a plain property with that
	 * symbol does not count.
	 */
	public boolean inheritedPropertyExist(InheritedComponent ic, TInspList readProps)
	{
		// riesamina la Proprietà se quella che vogliamo inserire è già presente
		for(int i = 0; i < readProps.getCount(); i++)
		{
			TInspItem item = readProps.getItem(i);
			if(item.getSymbol().equals(ic.getTargetIdentifier()))
			{
				if(	item.getClassName().equals("TInhrItem") ||
					item.getClassName().equals("TInhrLinkItem"))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Merges inherited components into the target's existing .bean file. It loads the file's
	 * properties, methods and events into lists and detaches the old MethodList, EventList, Links
	 * and Revisions elements. It then either renames a link (when inheritedPropertySymbol is set)
	 * or adds link properties and inherited methods and events, writes the lists back, reattaches
	 * Links and Revisions, and saves. When justCopyMethods is true, mthdList and evntList must be
	 * non-null because their items are copied as given.
	 */
	public void inheritToExistingBeanFilePE(InheritanceList inhList, String inheritedPropertySymbol, boolean justCopyMethods, TMthdList mthdList, TEvntList evntList)
	{
		@NonNull IFile targetBeanFile;
		TPropList targetProperties = null;
		InheritedComponent ic = null;
		TMthdList targetMethods = null;
		TEvntList targetEvents = null;
		
		Component targetComponent = inhList.getTargetComponent();
		String targetComponentName = inhList.getTargetComponentName();
		IFeatureBase targetElement = inhList.getTargetElement();
		IProject project = targetComponent.getProject();
		// For item-definition targets the new link property goes into the ItemDefinitions model
		// and the bean's PropertyList is left as it was.
		boolean isItem = targetElement instanceof ItemDefinition || targetElement instanceof ItemDefinitions;

		String targetBeanFileName = "Beans" + File.separator + targetComponentName + File.separator + targetComponentName + ".bean";
		targetBeanFile = project.getFile(targetBeanFileName);
		TStringList targetContent = Utils.loadFile(targetBeanFile);
		// A missing bean file, or one without a Bean section, ends the method without changing
		// anything.
		if(targetContent == null)
			return;
		TXMLDOC_Storage targetStrg;
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
		targetStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
		if (!targetStrg.loadCorrectSection("Bean"))
			return;
		// Header and Options are skipped so the lists that follow load in file order: properties,
		// then methods, then events.
		if(targetStrg.loadCorrectSection("Header"))
			targetStrg.skipUntilSectionEnd("", "Header");
		if(targetStrg.loadCorrectSection("Options"))
			targetStrg.skipUntilSectionEnd("", "Options");
			
		IInspectorTypesFilesCollection typeFilesCollection = inhList.getTargetComponent().getTypeFilesCollection();
		
		//PROPERTIES
		targetProperties = new TPropList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		// Each list's type-name prefix is its default prefix with the target name appended, so
		// types declared by this bean resolve under the target component.
		String componentTypeNamePrefix = targetProperties.getComponentTypeNamePrefix().concat(targetComponentName);
		targetProperties.setComponentTypeNamePrefix(componentTypeNamePrefix);
		targetProperties.setTypesFiles(typeFilesCollection);
		targetProperties.loadList(targetStrg, true);
		
		//METHODS
		targetMethods = new TMthdList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		componentTypeNamePrefix = targetMethods.getComponentTypeNamePrefix().concat(targetComponentName);
		targetMethods.setComponentTypeNamePrefix(componentTypeNamePrefix);
		targetMethods.loadList(targetStrg, true);
		
		//EVENTS
		targetEvents = new TEvntList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		componentTypeNamePrefix = targetEvents.getComponentTypeNamePrefix().concat(targetComponentName);
		targetEvents.setComponentTypeNamePrefix(componentTypeNamePrefix);
		targetEvents.loadList(targetStrg,  true);
		
		// The old method and event sections are removed because saveList writes them again from
		// the edited lists.
		targetStrg.getContent().getRootElement().removeChild("MethodList");
		targetStrg.getContent().getRootElement().removeChild("EventList");
		
		// Links and Revisions are kept as detached references so they can be appended after the
		// regenerated lists and stay at the end of the document.
		Element links = targetStrg.getContent().getRootElement().getChild("Links");
		Element revs = targetStrg.getContent().getRootElement().getChild("Revisions");
		targetStrg.getContent().getRootElement().removeChild("Links");
		targetStrg.getContent().getRootElement().removeChild("Revisions");
		
		// After the removals the storage is moved past Options again before the lists are written
		// back.
		if(targetStrg.loadCorrectSection("Options"))
			targetStrg.skipUntilSectionEnd("", "Options");

		//*********************************************************
		//* If inheritedPropertySymbol is set we don't add others properties,
		//* methods or events, we'll change only item inherited link name
		//*********************************************************
		for (Iterator<InheritedComponent> it = inhList.inheritedComponents.iterator(); it.hasNext(); )
		{		
			ic = it.next();
			// Rename mode uses only the first inherited component; the outer break below ends the
			// loop after it.
			if(inheritedPropertySymbol != null)
			{
				String interfaceName;
				// Shared usage keeps the bare name ("Foo.int" gives "Foo"), while other kinds are
				// prefixed with the target name ("MyComp" + separator + "Foo").
				if(ic.getInheritanceType() == InheritedComponent.SHARED_USAGE)
				{
					if (ic.getTargetIdentifier().endsWith(".int"))
						interfaceName = ic.getTargetIdentifier().replace(".int", "");
					else
						interfaceName = ic.getTargetIdentifier();
				}
				else
				{
					if (ic.getTargetIdentifier().endsWith(".int"))
						interfaceName = ic.getTargetIdentifier().replace(".int", "");
					else
						interfaceName = ic.getTargetIdentifier();
					interfaceName = targetComponentName + File.separator + interfaceName;
				}

				// only the first property with the given symbol is updated
				for(TInspItem inspItem : targetProperties)
				{
					if (!inspItem.getSymbol().equals(inheritedPropertySymbol))
						continue;
					if(inspItem instanceof TInhrItem)
					{
						((TInhrItem)inspItem).setInterfaceName(interfaceName);
					}
					else if(inspItem instanceof TInhrLinkItem)
					{
						((TInhrLinkItem)inspItem).setInterfaceName(interfaceName);
					}
					break;
				}
				break;
			}
			else
			{
				boolean propertyExist = false;

				//*****************************************************
				//* Add TInhrLinkItems
				//*****************************************************
				if(!justCopyMethods)
					propertyExist = inheritedPropertyExist(ic, targetProperties);

				if(!propertyExist && !justCopyMethods)
				{	
					// createInheritedPropertyPE also adds the item to targetProperties, or to the
					// matched group, when the target element allows it.
					TInspItem inhItem = createInheritedPropertyPE(
							inhList,
							ic,
							targetProperties,
							targetComponent.getProjectName()
						);

					// for item definitions add the property to every group child,
					// or to the element itself if it has no children
					if (isItem)
					{
						// One Property object wraps the item and that single instance is added to
						// each GeneralGroup child.
						Property newItem = new Property(targetElement, inhItem);
						if (!targetElement.getChildren().isEmpty())
						{
							for (IFeatureBase child : targetElement.getChildren().values())
							{
								if (child instanceof GeneralGroup)
									child.add(newItem);
							}
						}
						else
						{
							targetElement.add(newItem);
						}
					}
				}

				//Now we apply new component methods to TMethod list read from BEANFile
				if (ic.getInheritanceType() != InheritedComponent.SHARED_USAGE)
				{
					if(!justCopyMethods)
						insertMethodsPE(ic, null, true, targetMethods, targetEvents);
					else
					{
						// Copy-only mode appends every top-level entry of the given lists in
						// order, with no filtering by inherited items or scope.
						int count = mthdList.getCount();
						TMthdItem item;
						for(int i = 0; i < count; i++)
						{
							item = mthdList.getItem(i);
							targetMethods.add(item);
						}
						
						int count1 = evntList.getCount();
						TEvntItem item1;
						for(int i = 0; i < count1; i++)
						{
							item1 = evntList.getItem(i);
							targetEvents.add(item1);
						}
					}
				}
			}
		}
		
		if (!isItem)
		{
			// The old PropertyList is removed only when the properties are written back;
			// item-definition targets keep theirs.
			targetStrg.getContent().getRootElement().removeChild("PropertyList");
			targetProperties.saveList(targetStrg, 0);
		}
		targetMethods.saveList(targetStrg, 0);
		targetEvents.saveList(targetStrg, 0);
		
		// Reattaching after the lists keeps Links and Revisions after MethodList and EventList.
		if (links != null)
			targetStrg.getContent().getRootElement().addContent(links);
		if (revs != null)
			targetStrg.getContent().getRootElement().addContent(revs);
		
		targetComponent.getFilesController().getXmlController().saveDocumentToFile(targetBeanFileName, targetStrg);
		if (isItem) // save the ItemDefinitions model
		{
			// Item-definition targets also save the model, since their new link lives there and
			// not in the bean's property list.
			targetComponent.getFilesController().getXmlController().saveItemDefinitions();
		}
	}

	/**
	 * Adds the inherited component's selected methods and events to an existing .int file. It
	 * returns without writing when the target component, its project, the file or the Interface
	 * section is missing. The header sections are skipped and the lists loaded; then the old
	 * lists, Registration and UserTypes are detached. insertMethodsPE in interface mode appends to
	 * the loaded lists, and the file is saved with Registration and UserTypes after the lists.
	 */
	public void updateInterfaceFilePE(InheritanceList inhList, InheritedComponent ic)
	{		
		String rPAth;
		TXMLDOC_Storage targetStrg;
		@NonNull IFile targetIntFile;
		
		Component targetComponent = inhList.getTargetComponent();
		if(targetComponent == null)
			return;
		String targetComponentName = inhList.getTargetComponentName();
		IProject project = targetComponent.getProject();
		
		if(project == null) 
			return;
		
		targetIntFile = project.getFile("Beans" + File.separator + targetComponentName +
										File.separator + ic.getTargetIdentifier() + ".int");
		
		TStringList targetContent = Utils.loadFile(targetIntFile);
		if(targetContent == null)
			return;
		
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
		targetStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
		targetContent = (TStringList) pp.val;
		if (!targetStrg.loadCorrectSection("Interface"))
			return;
		
		TMthdList targetMethods = null;
		TEvntList targetEvents = null;
		
		// The header entries are skipped in file order so that loading starts at MethodList.
		if(targetStrg.loadCorrectSection("Name"))
			targetStrg.skipUntilSectionEnd("", "Name");
		if(targetStrg.loadCorrectSection("UUID"))
			targetStrg.skipUntilSectionEnd("", "UUID");
		if(targetStrg.loadCorrectSection("Description"))
			targetStrg.skipUntilSectionEnd("", "Description");
		if(targetStrg.loadCorrectSection("Author"))
			targetStrg.skipUntilSectionEnd("", "Author");
		if(targetStrg.loadCorrectSection("Version"))
			targetStrg.skipUntilSectionEnd("", "Version");
		if(targetStrg.loadCorrectSection("FileVersion"))
			targetStrg.skipUntilSectionEnd("", "FileVersion");
		
		//METHODS
		targetMethods = new TMthdList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		String componentTypeNamePrefix = targetMethods.getComponentTypeNamePrefix().concat(targetComponentName);
		targetMethods.setComponentTypeNamePrefix(componentTypeNamePrefix);
		targetMethods.loadList(targetStrg,  true);
		
		//EVENTS
		targetEvents = new TEvntList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		componentTypeNamePrefix = targetEvents.getComponentTypeNamePrefix().concat(targetComponentName);
		targetEvents.setComponentTypeNamePrefix(componentTypeNamePrefix);
		targetEvents.loadList(targetStrg,  true);
		
		targetStrg.getContent().getRootElement().removeChild("MethodList");
		targetStrg.getContent().getRootElement().removeChild("EventList");
		
		// Registration and UserTypes are detached and appended again after the regenerated lists
		// so they stay after them.
		Element regs = targetStrg.getContent().getRootElement().getChild("Registration");
		Element userTypes = targetStrg.getContent().getRootElement().getChild("UserTypes");
		
		targetStrg.getContent().getRootElement().removeChild("Registration");
		targetStrg.getContent().getRootElement().removeChild("UserTypes");
		
		if(targetStrg.loadCorrectSection("FileVersion"))
			targetStrg.skipUntilSectionEnd("", "FileVersion");
		
		//now we insert the new method to TMethodList
		insertMethodsPE(ic, null, false, targetMethods, targetEvents);
		
		targetMethods.saveList(targetStrg, 0);
		targetEvents.saveList(targetStrg, 0);
		
		if (regs != null)
			targetStrg.getContent().getRootElement().addContent(regs);
			
		if (userTypes != null)
			targetStrg.getContent().getRootElement().addContent(userTypes);
		
		rPAth = "Beans" + File.separator + targetComponentName + File.separator + 
				ic.getTargetIdentifier() + ".int";
		saveInheritedDocumentToFile(rPAth, targetComponent, targetStrg);
	}
	
	/**
	 * Creates the .int file for each inherited component that does not have one in the target's
	 * Beans folder and updates each one that does.
	 */
	public void createInheritanceInterfaceFilesPE(InheritanceList i)
	{
		for (Iterator<InheritedComponent> it = i.inheritedComponents.iterator(); it.hasNext(); )
		{
			InheritedComponent ic = it.next();
			if(!InterfaceExists(i, ic))
				createInterfaceFilePE(i, ic);
			else
				updateInterfaceFilePE(i, ic);
		}
	}
	
	/**
	 * Copies an InheritedComponent scope constant onto the item's scope field. A scope that
	 * matches no case leaves the item unchanged. The item must be a TMthdItem when type is METHOD
	 * and a TEvntItem otherwise, or the cast throws.
	 */
	static void setScopePE(int scope, TInspItem item, int type)
	{
		switch(scope)
		{

			default:
					break;
			case InheritedComponent.PRIVATE_SCOPE:
				if (type == METHOD)
					((TMthdItem)item).FMthdScope = ComponentItems.TMthdEvntScope.mePRIVATE;
				else
					((TEvntItem)item).FEvntScope = ComponentItems.TMthdEvntScope.mePRIVATE;
				break;
			case InheritedComponent.OVERRIDE_SCOPE:
				if (type == METHOD)
					((TMthdItem)item).FMthdScope = ComponentItems.TMthdEvntScope.meOVERRIDE;
				else
					((TEvntItem)item).FEvntScope = ComponentItems.TMthdEvntScope.meOVERRIDE;
				break;
			case InheritedComponent.PUBLISHED_SCOPE:
				if (type == METHOD)
					((TMthdItem)item).FMthdScope = ComponentItems.TMthdEvntScope.mePUBLISHED;
				else
					((TEvntItem)item).FEvntScope = ComponentItems.TMthdEvntScope.mePUBLISHED;
				break;
		}
	}
	
	/**
	 * Copies an InheritedComponent mode constant onto the item's mode field; an unmatched mode
	 * leaves the mode as it was. Whatever the mode, the item's FSaveInterface flag is set to true
	 * afterwards.
	 */
	private static void setModePE(int mode, TInspItem item, int type)
	{
		switch(mode)
		{
			case InheritedComponent.ALWAYS_REQUIRED_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiALWAYS_REQUIRED;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiALWAYS_REQUIRED;
				break;
			case InheritedComponent.REQUIRED_IF_EXIST_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiREQUIRED_IF_EXIST;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiREQUIRED_IF_EXIST;
				break;
			case InheritedComponent.OPTIONAL_MUST_EXIST_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOPTIONAL_MUST_EXIST;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOPTIONAL_MUST_EXIST;
				break;
			case InheritedComponent.OPTIONAL_IF_EXIST_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOPTIONAL_IF_EXIST;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOPTIONAL_IF_EXIST;
				break;
			case InheritedComponent.OWNER_MUST_EXIST_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOWNER_MUST_EXIST;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOWNER_MUST_EXIST;
				break;
			case InheritedComponent.OWNER_IF_EXIST_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOWNER_IF_EXIST;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiOWNER_IF_EXIST;
				break;
			case InheritedComponent.SAME_AS_OWNER_MODE:
				if (type == METHOD)
					((TMthdItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiSAME_AS_OWNER;
				else
					((TEvntItem)item).FMode = ComponentItems.TMthdEvntIntfMode.meiSAME_AS_OWNER;
				break;
		}
		
		if (type == METHOD)
			((TMthdItem)item).FSaveInterface = true;
		else
			((TEvntItem)item).FSaveInterface = true;
	}
	
	/**
	 * Clones a source method into mlist when an InheritedItem names it, or walks into a group's
	 * children. Only public methods are copied. Bean mode skips private-scope items and sets only
	 * the scope, while interface mode keeps them and sets the mode too. Matching cloned leaves go
	 * straight into mlist, so group nesting is not carried over. Items of any other kind are
	 * ignored.
	 */
	void generateMethodList(TObject obj, TMthdList mlist, InheritedComponent ic, boolean isBean)
	{
		if(obj instanceof TMthdItem)
		{
			TMthdItem m = (TMthdItem)obj;
			for (Iterator<InheritedItem> it = ic.inheritedItems.iterator(); it.hasNext(); )
			{
				InheritedItem inhItem = it.next();
				// The first InheritedItem with the method's symbol decides the outcome, and the
				// return stops the search even when the method is skipped.
				if(inhItem.getItemName().equals(m.getSymbol()))
				{
					if (m.FPublicMethod)
					{
						if (isBean && InheritedComponent.PRIVATE_SCOPE != inhItem.getItemScope())
						{
							// The method is cloned so that changing its scope does not alter the
							// source list.
							TMthdItem newMethod = (TMthdItem)m._clone();
							setScopePE(inhItem.getItemScope(), newMethod, METHOD);
							mlist.add(newMethod);
						}
						else if(!isBean)
						{	
							//if the bean file does not contain this method in the first insert in interface is necessary to set to true
							TMthdItem newMethod = (TMthdItem)m._clone();
							setScopePE(inhItem.getItemScope(), newMethod, METHOD);
							setModePE(inhItem.getItemMode(), newMethod, METHOD);
							mlist.add(newMethod);
						}
					}
					return;
				}
			}
		}
		else if((obj instanceof TGrupItem) && (!((Object)obj instanceof TInPEinvisibleGrup_Pred) || ic.isIncludeCPUfunct()))
		{
			TGrupItem group = (TGrupItem)obj;
			TInspList list = group.FChilds;
			TObject newobj;
			for(int j = 0; j < list.getCount(); j++)
			{
				newobj = list.getItem(j);
				generateMethodList(newobj, mlist, ic, isBean);
			}
		}
	}
	
	/**
	 * The event counterpart of generateMethodList, with two differences: no public check, and no
	 * return after a match. Each InheritedItem that shares the event's symbol adds its own clone,
	 * so a repeated name yields repeated events.
	 */
	void generateEventList(TObject obj, TEvntList mlist, InheritedComponent ic, boolean isBean)
	{
		if(obj instanceof TEvntItem)
		{
			TEvntItem m = (TEvntItem)obj;
			for (Iterator<InheritedItem> it = ic.inheritedItems.iterator(); it.hasNext(); )
			{
				InheritedItem inhItem = it.next();
				if(inhItem.getItemName().equals(m.getSymbol()))
				{
					if(isBean && InheritedComponent.PRIVATE_SCOPE != inhItem.getItemScope())
					{
						TEvntItem newEvent = (TEvntItem)m._clone();
						setScopePE(inhItem.getItemScope(), newEvent, EVENT);
						// The source flag is copied after setScopePE, which leaves FSaveInterface
						// alone.
						newEvent.FSaveInterface = m.FSaveInterface;
						mlist.add(newEvent);
					}
					else if(!isBean)
					{
						//if the bean file does not contain this method in the first insert in interface is necessary to set to true
						TEvntItem newEvent = (TEvntItem)m._clone();
						setScopePE(inhItem.getItemScope(), newEvent, EVENT);
						setModePE(inhItem.getItemMode(), newEvent, EVENT);
						// Copying the flag after setModePE means the source's FSaveInterface value
						// replaces the true that setModePE just wrote.
						newEvent.FSaveInterface = m.FSaveInterface;
						mlist.add(newEvent);						
					}
				}
			}
		}
		else if((obj instanceof TGrupItem) && (!((Object)obj instanceof TInPEinvisibleGrup_Pred) || ic.isIncludeCPUfunct()))
		{
			TGrupItem group = (TGrupItem)obj;
			TInspList list = group.FChilds;
			TObject newobj;
			for(int j = 0; j < list.getCount(); j++)
			{
				newobj = list.getItem(j);
				generateEventList(newobj, mlist, ic, isBean);
			}
		}
	}
	
	/**
	 * Loads the source component's bean through its repository's package filter and feeds every
	 * method and event to the list generators. With non-null target lists the results are appended
	 * to those lists. With null lists, local lists are filled and written into StrgTarget, which
	 * must then be non-null. A missing bean file or Bean section adds nothing.
	 */
	public void insertMethodsPE(@NonNull InheritedComponent ic, TXMLDOC_Storage StrgTarget, boolean isBean, TMthdList targetMethods, TEvntList targetEvents)
	{
		@Nullable TMthdList sourceMethods = null;
		@Nullable TEvntList sourceEvents = null;
		@Nullable TPropList sourceProperties = null;
				
		TMthdList targetMethodsL = null;
		TEvntList targetEventsL = null;
		
		TPE_Sts context = Container.getDefault().getCdeContext(ic.getTargetProjectName());
		// The local lists exist only for the storage-writing path used when the interface file is
		// created.
		if(targetMethods == null)
		{
			targetMethodsL = new TMthdList(null, context);
			targetEventsL = new TEvntList(null, context);
		}
		
		String relativeBeanFilePath = FileUtils.buildPath("Beans", ic.getSourceComponentName(), ic.getSourceComponentName() + ".bean");
		
		TStringList Content = Idea2Text.loadSysFileToStringList(relativeBeanFilePath, ic.getRepository().getPackageFilter());
		
		if(Content != null)
		{
			// a questo punto necessito di loadare il file
			
			//instantiate a file storage
			TXMLDOC_Storage Strg;
			SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);
			Strg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
			Content = (TStringList) pp.val;

			//then locate bean section
			if (!Strg.loadCorrectSection("Bean"))
				return;

			if(Strg.loadCorrectSection("Header"))
				Strg.skipUntilSectionEnd("", "Header");
			if(Strg.loadCorrectSection("Options"))
				Strg.skipUntilSectionEnd("", "Options");
			
			IInspectorTypesFilesCollection peTypes;

			// The source's own TypesFiles header selects the inspector types, so parameter types
			// in its lists resolve as they do in the source bean.
			Element header = Strg.xmlDoc.getRootElement().getChild("Header");
			Element typesFilesElement = header.getChild("TypesFiles");
			
			
			String typesFiles = typesFilesElement.getText();
			// Without text the default "PE" type set is used.
			if (typesFiles == null)
				typesFiles = "PE";
			peTypes = context.getCDEInspectorTypesManager().loadTypes(typesFiles, "Beans", ic.getRepository().getPackageFilter());

			//Parse properties
			
			sourceProperties = new TPropList(null, context);
			// Source lists get the source name as their type prefix, unlike the target lists,
			// which use the target name.
			String componentTypeNamePrefix = sourceProperties.getComponentTypeNamePrefix().concat(ic.getSourceComponentName());
			sourceProperties.setComponentTypeNamePrefix(componentTypeNamePrefix);
			sourceProperties.setTypesFiles(peTypes);
			sourceProperties.loadList(Strg, true);
			
			//Parse Method list
			sourceMethods = new TMthdList(null, context);
			componentTypeNamePrefix = sourceMethods.getComponentTypeNamePrefix().concat(ic.getSourceComponentName());
			sourceMethods.setComponentTypeNamePrefix(componentTypeNamePrefix);
			sourceMethods.setTypesFiles(peTypes);
			sourceMethods.loadList(Strg, true);

			//Parse Event list
			sourceEvents = new TEvntList(null, context);
			componentTypeNamePrefix = sourceEvents.getComponentTypeNamePrefix().concat(ic.getSourceComponentName());
			sourceEvents.setComponentTypeNamePrefix(componentTypeNamePrefix);
			sourceEvents.setTypesFiles(peTypes);
			sourceEvents.loadList(Strg, true);
			//now I just need to extract parsed lists of elements
			//methods first
			TObject obj;
			TObjectList mlist = new TObjectList();
			sourceMethods.getAllItems(mlist, true);
			for(int i = 0; i < mlist.count(); i++)
			{
				// Each collected item is passed on; generateMethodList decides by item kind and by
				// the InheritedItem entries.
				obj = (TObject)mlist.get(i);
				// tell the generator to create the method list with Public methods only
				if (targetMethods == null)
					generateMethodList(obj, targetMethodsL, ic, isBean);
				else
					generateMethodList(obj, targetMethods, ic, isBean);
			}
			
			if(targetMethods == null && targetMethodsL != null)
			{
				targetMethodsL.saveList(StrgTarget, 0);
				// When no MethodList section can be found after the save, an empty one with a
				// placeholder entry is written so the interface file still has the section.
				if(!StrgTarget.loadCorrectSection("MethodList"))
				{
					StrgTarget.saveSection(new String("MethodList"), false);
					StrgTarget.saveString(new String("EmptySection_DummyValue"), new String(""));
					StrgTarget.saveSectionEnd(new String(""), new String("MethodList"), false);
				}
				else
					StrgTarget.skipUntilSectionEnd(null, "MethodList");
			}
			
			TObjectList elist = new TObjectList();
			sourceEvents.getAllItems(elist, true);
			for(int i = 0; i < elist.count(); i++)
			{
				obj = (TObject)elist.get(i);

				if (targetEvents == null)
					generateEventList(obj, targetEventsL, ic, isBean);
				else
					generateEventList(obj, targetEvents, ic, isBean);
			}						

			if(targetEvents == null && targetEventsL != null)
			{
				targetEventsL.saveList(StrgTarget, 0);
				// Only positions the storage at EventList; no placeholder section is written for
				// events.
				StrgTarget.loadCorrectSection("EventList");
			}
		}
	}
	
	/**
	 * Writes a new .bean for the target component: a Bean root holding the header and options, a
	 * property list, the method and event lists, an empty Links section and a Revisions section.
	 * The inheritance list must hold at least one inherited component, because the options call
	 * reads the first one. The file is saved through the workspace at
	 * Beans/<target>/<target>.bean.
	 */
	public void createInheritedBeanFilePE(InheritanceList inhList, @NonNull String projectName)
	{
		TXMLDOC_Storage Strg = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
		Strg.saveSection("Bean", false);
		Strg.loadCorrectSection("Bean");
		
		InheritedComponent i = inhList.inheritedComponents.get(0);

		Element e = createBeanInheritedHeader(inhList);
		Strg.currentSection.addContent(e);
		e = createBeanInheritedOptions(i);
		Strg.getCurrentSection().addContent(e);
		
		TPropList targetProperties = new TPropList(null, Container.getDefault().getCdeContext(projectName));
		
		// The component-name property is added first, so it heads the property list ahead of the
		// link items.
		TCompNameItem dev = (TCompNameItem)InspItemFactory.createTInspItem("DeviceName", "Component Name", "TCompNameItem", targetProperties); 

		dev.setHint("Name of the component.");
		dev.setEditLine(true);
		dev.setItemLevel(Insp.TItemLevel.itlBASIC);
		
		targetProperties.add(dev);
				
		InheritedComponent ic = null;
		for (Iterator<InheritedComponent> it = inhList.inheritedComponents.iterator(); it.hasNext(); )
		{
			ic = it.next();
			// The returned item is not used here; it reaches targetProperties only when
			// createInheritedPropertyPE adds it there.
			createInheritedPropertyPE(inhList, ic, targetProperties, projectName);
		}
		
		targetProperties.saveList(Strg, 0);
		
		
		//save methods
		TMthdList targetMethodsL = new TMthdList(null, Container.getDefault().getCdeContext(projectName));
		TEvntList targetEventsL = new TEvntList(null, Container.getDefault().getCdeContext(projectName));
		//for each inheritedComponent
		for (Iterator<InheritedComponent> it = inhList.inheritedComponents.iterator(); it.hasNext(); )
		{
			ic = it.next();
			// Shared-usage components contribute a link property but no methods or events.
			if(ic.getInheritanceType() != InheritedComponent.SHARED_USAGE)
				insertMethodsPE(ic, null, true, targetMethodsL, targetEventsL);
		}
		// A non-empty event list gets an EventModule entry in front unless it already starts with
		// one; for example [OnA, OnB] becomes [EventModule, OnA, OnB], while an empty list stays
		// empty.
		if(targetEventsL.getCount() > 0 && targetEventsL.getItem(0).getSymbol().equals("EventModule") == false)
			addEventModule(targetEventsL);			
		targetMethodsL.saveList(Strg, 0);
		targetEventsL.saveList(Strg, 0);
		
		// Add the Links
		Element links = new Element("Links");
		links.addContent(new Element("EmptySection_DummyValue"));
		Strg.getContent().getRootElement().addContent(links);
		Element revs = new Element("Revisions");
		Element vers = new Element("RevisionVersion");
		vers.addContent("2");
		revs.addContent(vers);
		Strg.getContent().getRootElement().addContent(revs);
		
		String targetBeans = "Beans" + File.separator + inhList.getTargetComponentName();
		String rPAth = targetBeans + File.separator + inhList.getTargetComponentName() + ".bean";
		
		saveInheritedDocumentToFile(rPAth, inhList.getTargetComponent(), Strg);
	}

	/**
	 * Builds an EventModule string item through class registration, initialises it as a new item
	 * with its hint, display name and symbol, and inserts it at index 0 of the event list.
	 */
	private static void addEventModule(TEvntList targetEventsL)
	{
		TStrgItem eventModule = (TStrgItem)ClassRegistration.createNewInspItemClass("TStrgItem", targetEventsL);
		eventModule.initBWnewItem();
		eventModule.setHint("Name of the user module (without extension), where the events from this component are placed.");
		eventModule.setItemName("Event module name");
		eventModule.setSymbol("EventModule");
		targetEventsL.insertItem(0, eventModule);
	}
	
	/**
	 * Saves the storage's document through the Eclipse workspace API at a project-relative path,
	 * pretty-printed and encoded as UTF-8. An existing file is overwritten with FORCE; otherwise
	 * missing parent folders are created first. A null component writes nothing, and core and I/O
	 * errors are printed and not thrown.
	 */
	public static void saveInheritedDocumentToFile(String relativePath, Component component, TXMLDOC_Storage storage)
	{
		if (component == null)
			return;
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		
		try
		{
			IProject project = component.getProject();
			// A missing project is created first; a failure here is ignored and surfaces only when
			// the file write fails.
			if(!project.exists())
			{
				try
				{
					project.create(null);
				} catch (CoreException e1)
				{
				}
			}
			
			// The document is first serialized into memory so it can be handed to the workspace as
			// a byte stream.
			Writer stringWriter = new StringWriter();
			outputter.output(storage.getContent(), stringWriter);

			try
			{
				IFile ifile = project.getFile(relativePath);
				// convert String into InputStream
				InputStream stream = new ByteArrayInputStream(stringWriter.toString().getBytes("UTF-8"));
				
				if (ifile.exists())
				{
					ifile.setContents(stream, IFile.FORCE, new NullProgressMonitor());
				}
				else
				{
					// forceDirectories runs only when the parent is a folder; a file placed
					// directly in the project root needs no folders.
					if (ifile.getParent() instanceof IFolder)
					{
						UtilsFile.forceDirectories((IFolder)ifile.getParent(), project);
					}
					ifile.create(stream, IFile.FORCE, new NullProgressMonitor());
				}
			}
			catch (CoreException e)
			{
				e.printStackTrace();
			}
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the workspace for Beans/<target>/<identifier>.int in the target component's project,
	 * returning false when the list has no target component.
	 */
	public boolean InterfaceExists(InheritanceList i, InheritedComponent inhComp)
	{
		IFile f;
		
		Component comp = i.getTargetComponent();
		if(comp == null)
			return false;
		
		IProject project = comp.getProject();
		
		String rPath = File.separator + inhComp.getTargetIdentifier() + ".int";
		f = project.getFile("Beans" + File.separator + i.getTargetComponentName() + rPath);
		
		if (f.exists())
			return true;
		else 
			return false;
	}
	
	/**
	 * Writes a new .int file. The Interface root gets Name, Description, an empty Author, Version
	 * 01.000 and FileVersion 2, then the selected methods and events, a Registration naming the
	 * source as template, and the source's .ust content when the target project has that file.
	 */
	public void createInterfaceFilePE(InheritanceList i, InheritedComponent inhComp)
	{
		InheritedComponent comp = inhComp;
		TXMLDOC_Storage Strg = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
		
		Strg.saveSection("Interface", false);
		Strg.loadCorrectSection("Interface");
		
		Element tmp = new Element("Name");
		tmp.addContent(inhComp.getTargetIdentifier());
		Strg.xmlDoc.getRootElement().addContent(tmp);
		
		tmp = new Element("Description");
		
		String description = "Interface " + inhComp.getTargetIdentifier() + " for " + inhComp.getSourceComponentName() + " generated by Inheritance Wizard";
		// The default description is used when the given one is empty or just repeats the
		// identifier; identifier "Foo" with source "Bar" gives "Interface Foo for Bar generated by
		// Inheritance Wizard".
		boolean defaultDescription = inhComp.getTargetIDDescription().isEmpty() || inhComp.getTargetIDDescription().equals(inhComp.getTargetIdentifier());
		tmp.addContent(defaultDescription ? description : inhComp.getTargetIDDescription());
		Strg.xmlDoc.getRootElement().addContent(tmp);
		
		tmp = new Element("Author");
		Strg.xmlDoc.getRootElement().addContent(tmp);
		
		tmp = new Element("Version");
		tmp.addContent(new String("01.000"));
		Strg.xmlDoc.getRootElement().addContent(tmp);

		tmp = new Element("FileVersion");
		tmp.addContent(String.valueOf(2));
		Strg.xmlDoc.getRootElement().addContent(tmp);
		
		// Null target lists make insertMethodsPE write the method and event lists straight into
		// this storage.
		insertMethodsPE(comp, Strg, false, null, null);
		
		Element reg = new Element("Registration");
		tmp = new Element("Template");
		tmp.addContent(comp.getSourceComponentName());
		reg.addContent(tmp);
		Strg.xmlDoc.getRootElement().addContent(reg);
		
		String fileName = "Beans" + File.separator + inhComp.getSourceComponentName() +
						   File.separator + inhComp.getSourceComponentName() + ".ust";
		
		// The .ust path names the source component but is resolved in the target component's
		// project, and the boolean result is not checked, so a missing file just leaves that
		// content out.
		insertUSTFile(i.getTargetComponent().getProject(), fileName, Strg.getContent().getRootElement());
		String interfaceFileName = "Beans" + File.separator + i.getTargetComponentName() + File.separator + inhComp.getTargetIdentifier() + ".int" ;
		saveInheritedDocumentToFile(interfaceFileName, i.getTargetComponent(), Strg);
	}
	
	//**********************************************************************
	//**
	//** Rimuove gli items dalle liste obsoleti
	//**
	//**********************************************************************
	private static void trimItems(TMthdList targetMethods, TEvntList targetEvents, ArrayList<String> itemsToAdd)
	{
		// methods
		TObjectList mlist = new TObjectList();
		targetMethods.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			TMthdItem meth = (TMthdItem)mlist.get(i);
			if(!itemsToAdd.contains(meth.getSymbol()))
			{
				targetMethods.remove(meth);
			}
		}
		
		// events
		mlist = new TObjectList();
		targetEvents.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			if (mlist.get(i) instanceof TEvntItem)
			{
				TEvntItem event = (TEvntItem)mlist.get(i);
				if(!itemsToAdd.contains(event.getSymbol()))
				{
					targetEvents.remove(event);
				}
			}
		}	
	}

	//**********************************************************************
	//**
	//** genera una lista di items inheritati a partire da una lista di questi
	//** altrimenti impossibile da generare
	//**
	//**********************************************************************
	public static InheritanceList generateInheritedListOfItemsToAdd(String interfaceName, Component targetComponent, ArrayList<String> itemsToAdd)
	{
		TMthdList targetMethods = 
				new TMthdList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		
		TEvntList targetEvents =
				new TEvntList(null, Container.getDefault().getCdeContext(targetComponent.getProjectName()));
		
		getPublicMethodListFromInterface(interfaceName, targetMethods, targetEvents, true, targetComponent.getProjectName());
	
		InheritedComponent inhComp = new InheritedComponent();
		inhComp.inheritedItems = generateSpecificIneritedItemList(targetMethods, targetEvents, targetComponent.getName(), itemsToAdd);
		inhComp.setSourceComponentName(targetComponent.getName());
		// getInterfaceName turns a path whose last part is "Foo.int" into "Foo".
		inhComp.setTargetIdentifier(getInterfaceName(interfaceName));
		inhComp.setInPakFile(false);
		
		InheritanceList inhList = new InheritanceList(true);
		inhList.setTargetComponentName(targetComponent.getName());
		inhList.AddInheritedComponent(inhComp);
		
		inhList.setTargetComponent(targetComponent);
		
		return inhList;
	}
	
	/**
	 * Removes from the component model each item that the interface lists, private events
	 * included. A name found among METHODS is removed as a method, then one found among EVENTS as
	 * an event; a name found in neither goes to the scripting handler as an inherited event to
	 * remove. Null arguments do nothing.
	 */
	public static void deleteInterfaceItems(String interfaceName, Component comp)
	{
		if(interfaceName == null || comp == null)
			return;
			
		ArrayList<String> itemsInInterface = getListOfPublishedMethods(interfaceName, comp.getName(), true, comp.getProjectName());
		
		for(Iterator<String> it = itemsInInterface.iterator(); it.hasNext();)
		{
			String item = it.next();
			
			// The component must have METHODS and EVENTS child maps, since their lookups are not
			// null-checked.
			IFeatureBase iFeatureBase = comp.getChildren().get(EModelType.METHODS).get(item);
			
			if (iFeatureBase != null) // we found a Method
			{
				removeMethod((Method) iFeatureBase, false, getInterfaceName(interfaceName));
			}
			else // something else, maybe an Event
			{
				iFeatureBase = comp.getChildren().get(EModelType.EVENTS).get(item);

				if (iFeatureBase != null) // we found an Event
				{
					removeEvent((Event) iFeatureBase, false, getInterfaceName(interfaceName));
				}
				else if (interfaceName != null) // no inherited item left
				{
					ScriptingHandler scriptHandler = comp.getFilesController().getScriptingHandler();
					scriptHandler.RemoveInheritedEvent(item, InheritanceXMLProcessor.getInterfaceName(interfaceName));
				}
			}
		}
	}
	
	/**
	 * Removes a non-group method from its parent under the bare interface name; groups and a null
	 * interface ID are ignored.
	 */
	public static void removeMethod(Method method, boolean sendEvent, String interfaceID)
	{
		if (!method.isGroup() && interfaceID != null)
		{
			method.getParent().remove(method, getInterfaceName(interfaceID));
		}
	}
	
	/**
	 * The event counterpart of removeMethod, with the same group and null-ID guards.
	 */
	public static void removeEvent(Event event, boolean sendEvent, String interfaceID)
	{
		if (!event.isGroup() && interfaceID != null)
		{
			event.getParent().remove(event, getInterfaceName(interfaceID));
		}
	}

	/**
	 * Reports whether the interface can be registered for the component. This is true when the
	 * interface publishes nothing (overridden or published methods plus non-private events), or
	 * when none of those names occurs among the component's .bean items. The first clash returns
	 * false.
	 */
	public static boolean isInterfaceRegistrable(String interfaceName, String targetCompName, @NonNull String projectName)
	{
		ArrayList<String> publishedMethods = getListOfPublishedMethods(interfaceName, targetCompName, false, projectName);
		if (publishedMethods.isEmpty()) // if no published items are included
			return true;
		
		FilterComponents filter = new FilterComponents(Container.getDefault().getCdeContext(projectName));
		List<String> beanItemList = filter.GetAllItemsPE(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName), targetCompName, ".bean", false); //$NON-NLS-1$
		
		for (String item : publishedMethods)
		{
			if(beanItemList.contains(item)) // if a Published method is present in Component
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Collects the item names of an interface, methods first and then events. Methods are already
	 * limited to overridden and published scope, so incPrivate affects only whether private events
	 * are included. A null project name uses a fresh PE status instead of a project context.
	 */
	public static ArrayList<String> getListOfPublishedMethods(String interfaceName, String targetCompName, boolean incPrivate, @Nullable String projectName)
	{
		TPE_Sts context = projectName == null ? TPE_Sts.createPE_Status() : Container.getDefault().getCdeContext(projectName);
		
		TMthdList targetMethods = 
				new TMthdList(null, context);
		
		TEvntList targetEvents =
				new TEvntList(null, context);
		
		getPublicMethodListFromInterface(interfaceName, targetMethods, targetEvents, incPrivate, projectName);
	
		InheritedComponent inhComp = new InheritedComponent();
		inhComp.inheritedItems = generateIneritedItemList(targetMethods, targetEvents, targetCompName);
		
		ArrayList<String> methods = new ArrayList<String>();
		for (Iterator<InheritedItem> it = inhComp.inheritedItems.iterator(); it.hasNext();)
		{
			InheritedItem item = it.next();
			methods.add(item.getItemName());
		}
		
		return methods;
	}
	
	/**
	 * Copies the interface's overridden and published methods and all its events into the target's
	 * existing bean without adding properties. They go through inheritToExistingBeanFilePE in
	 * copy-only mode, so the loaded items are appended as they are. The inheritance list it built
	 * is returned.
	 */
	public InheritanceList addPublicInterfaceMethodsToBean(Component targetComponent, String interfaceName, String projectName)
	{
		TMthdList targetMethods = 
				new TMthdList(null, Container.getDefault().getCdeContext(projectName));
		
		TEvntList targetEvents =
				new TEvntList(null, Container.getDefault().getCdeContext(projectName));
		
		getPublicMethodListFromInterface(interfaceName, targetMethods, targetEvents, true, projectName);
		InheritanceList inhList = new InheritanceList(true);
		InheritedComponent inhComp = new InheritedComponent();
		inhComp.inheritedItems = generateIneritedItemList(targetMethods, targetEvents, targetComponent.getName());
		inhComp.setSourceComponent(targetComponent);
		inhComp.setTargetProjectName(projectName);
		inhComp.setTargetIdentifier(getInterfaceName(interfaceName));
		inhComp.setInPakFile(false);
		inhList.setTargetComponent(targetComponent);
		inhList.AddInheritedComponent(inhComp);
		inheritToExistingBeanFilePE(inhList, null, true, targetMethods, targetEvents);
		return inhList;
	}
	
	/**
	 * Takes the last part of the split path and, when the whole string ends in ".int", cuts that
	 * part at its first dot; a last part "Foo.v2.int" gives "Foo" because the cut is at index 3.
	 */
	public static String getInterfaceName(String interName)
	{
		String interfaceName;
		String[] parts = Container.splitStringPath(interName);
		interfaceName = parts[parts.length - 1];
		
		if(interName.endsWith(".int"))
		{
			int dotIndex = interfaceName.indexOf(".");
			interfaceName = interfaceName.substring(0, dotIndex);
		}
		
		return interfaceName;
	}

	/**
	 * Returns the part before the last one, such as the component folder holding the interface, or
	 * "beans" in lower case when there is only one part; callers compare it case-insensitively.
	 */
	public static String getInterfaceFatherName(String interfaceName)
	{
		String[] parts = Container.splitStringPath(interfaceName);
		if(parts.length > 1)
			return parts[parts.length - 2];
		else 
			return "beans";
	}

	/**
	 * Returns the second part of the split path, or null when the path has only one part.
	 */
	public static String getInterfaceProjectName(String interfaceName)
	{
		String[] parts = Container.splitStringPath(interfaceName);
		if(parts.length > 1)
			return parts[1];
		else 
			return null;
	}

	
	/**
	 * Loads the .int file named by interfaceName and appends its overridden and published methods
	 * to targetMethods and its events to targetEvents, leaving out private events unless
	 * includePrivateMethods is set. A single-part name such as "Foo.int" is read from
	 * Beans/Foo.int, and "MyComp/Foo.int" from Beans/MyComp/Foo.int. Null target lists, a missing
	 * file or a missing Interface section add nothing.
	 */
	public static void getPublicMethodListFromInterface(String interfaceName, TMthdList targetMethods, 
									TEvntList targetEvents, boolean includePrivateMethods, String projectName)
	{
		if(targetMethods == null || targetEvents == null)
			return;
		TPE_Sts context = projectName == null ? TPE_Sts.createPE_Status() : Container.getDefault().getCdeContext(projectName);
		String targetIntFile;
		String father = getInterfaceFatherName(interfaceName);
		String intName = getInterfaceName(interfaceName);
		
		TStringList targetContent = null;
		if(father.toLowerCase().equals("beans"))
			targetIntFile = "Beans" + File.separator + intName + ".int";
		else
			targetIntFile = "Beans" + File.separator + father + File.separator + intName + ".int";

		targetContent = Idea2Text.loadSysFileToStringList(null, targetIntFile);
		if(targetContent == null)
			return;
		TXMLDOC_Storage targetStrg;
		SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(targetContent);
		targetStrg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
		targetContent = (TStringList) pp.val;
		if (!targetStrg.loadCorrectSection("Interface"))
			return;
		
		// The header entries are skipped in file order so that the two loadList calls read
		// MethodList and then EventList.
		if(targetStrg.loadCorrectSection("Name"))
			targetStrg.skipUntilSectionEnd("", "Name");
		if(targetStrg.loadCorrectSection("Description"))
			targetStrg.skipUntilSectionEnd("", "Description");
		if(targetStrg.loadCorrectSection("Author"))
			targetStrg.skipUntilSectionEnd("", "Author");
		if(targetStrg.loadCorrectSection("Version"))
			targetStrg.skipUntilSectionEnd("", "Version");
		if(targetStrg.loadCorrectSection("FileVersion"))
			targetStrg.skipUntilSectionEnd("", "FileVersion");
		
		//METHODS
		TMthdList methods = new TMthdList(null, context);
		methods.loadList(targetStrg,  true);
		
		//EVENTS
		TEvntList events = new TEvntList(null, context);
		events.loadList(targetStrg,  true);
		
		TObjectList mlist = new TObjectList();
		methods.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			TMthdItem method = (TMthdItem)mlist.get(i);
			// Private methods are never added here, whatever includePrivateMethods says.
			if(method.FMthdScope == ComponentItems.TMthdEvntScope.meOVERRIDE ||
			   method.FMthdScope == ComponentItems.TMthdEvntScope.mePUBLISHED)
				targetMethods.add(method);
		}		
		
		mlist = new TObjectList();
		events.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			// Non-event entries collected from the event list, such as groups, are skipped.
			if (mlist.get(i) instanceof TEvntItem)
			{
				TEvntItem event = (TEvntItem)mlist.get(i);
				if(includePrivateMethods)
					targetEvents.add(event);
				else if (event.FEvntScope != ComponentItems.TMthdEvntScope.mePRIVATE)
					targetEvents.add(event);
			}
		}
	}
	
	/**
	 * Maps an item scope to the InheritedComponent flag; anything other than override or private,
	 * null included, becomes PUBLISHED_SCOPE.
	 */
	public static int getCorrectScopeFlag(ComponentItems.TMthdEvntScope PEScope)
	{
		if (PEScope == ComponentItems.TMthdEvntScope.meOVERRIDE)
		{
			return InheritedComponent.OVERRIDE_SCOPE;
		}
		else if (PEScope == ComponentItems.TMthdEvntScope.mePRIVATE)
		{
			return InheritedComponent.PRIVATE_SCOPE;
		}
		else // TMthdEvntScope.mePUBLISHED
			return InheritedComponent.PUBLISHED_SCOPE;
	}
	
	/**
	 * Turns every collected method and event into an InheritedItem under component name cName,
	 * keeping its scope and using the always-required mode. Methods are cast unchecked, while any
	 * event entry that fails, such as a non-event item, is skipped silently by the empty catch.
	 */
	public static List<InheritedItem> generateIneritedItemList(TMthdList methods, TEvntList events, String cName)
	{
		List<InheritedItem> inheritedItems = new LinkedList<InheritedItem>();
		
		TObjectList mlist = new TObjectList();
		methods.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			TMthdItem method = (TMthdItem)mlist.get(i);
			
			InheritedItem ihnItem = new InheritedItem(cName, method.getSymbol(), InheritedComponent.METHOD_ITEM, getCorrectScopeFlag(method.FMthdScope), InheritedComponent.ALWAYS_REQUIRED_MODE, false, true);
			inheritedItems.add(ihnItem);
		}				
		
		mlist = new TObjectList();
		events.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			try
			{
				TEvntItem event = (TEvntItem)mlist.get(i);
				
				InheritedItem ihnItem = new InheritedItem(cName, event.getSymbol(), InheritedComponent.EVENT_ITEM, getCorrectScopeFlag(event.FEvntScope), InheritedComponent.ALWAYS_REQUIRED_MODE, false, true);
				inheritedItems.add(ihnItem);
				
			} catch (Exception e) {}
		}				
		
		return inheritedItems;
	}
	
	/**
	 * Like generateIneritedItemList but keeps only symbols listed in toAdd. Here the event entries
	 * are cast without a guard, so the event list must hold only TEvntItem entries.
	 */
	public static List<InheritedItem> generateSpecificIneritedItemList(TMthdList methods, TEvntList events, String cName, ArrayList<String> toAdd)
	{
		List<InheritedItem> inheritedItems = new LinkedList<InheritedItem>();
		
		TObjectList mlist = new TObjectList();
		methods.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			TMthdItem method = (TMthdItem)mlist.get(i);
			
			if(toAdd.contains(method.getSymbol()))
			{
			
				InheritedItem ihnItem = new InheritedItem(cName, method.getSymbol(), InheritedComponent.METHOD_ITEM, getCorrectScopeFlag(method.FMthdScope), InheritedComponent.ALWAYS_REQUIRED_MODE, false, true);
				inheritedItems.add(ihnItem);
			}
		}				
		
		mlist = new TObjectList();
		events.getAllItems(mlist, true);
		for(int i = 0; i < mlist.count(); i++)
		{
			TEvntItem event = (TEvntItem)mlist.get(i);
			
			if(toAdd.contains(event.getSymbol()))
			{
				InheritedItem ihnItem = new InheritedItem(cName, event.getSymbol(), InheritedComponent.EVENT_ITEM, getCorrectScopeFlag(event.FEvntScope), InheritedComponent.ALWAYS_REQUIRED_MODE, false, true);
				inheritedItems.add(ihnItem);
			}
		}				
		
		return inheritedItems;
	}

}
