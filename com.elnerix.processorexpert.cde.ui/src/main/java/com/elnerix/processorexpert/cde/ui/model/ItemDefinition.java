package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ClipboardPropertyTester;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Feature backed by an ".item" file in the component folder. Its children go into the inspector
 * list registered under that file name.
 */
public class ItemDefinition extends AFeature {
	private String fileName = "";
	private String originalFileName = "";
	private EModelType childrenModelType = null;
	private boolean isLocal;
	/** The group item definition this one is nested in, or null for a top level one. */
	private ItemDefinition itemDefinitionParent;

	/**
	 * Creates an item definition without parent, component and inspector item; the caller sets
	 * the symbol, the inspector item and the parent.
	 */
	public ItemDefinition() {
		super(EModelType.ITEM_DEFINITION);
	}

	public ItemDefinition(IFeatureBase parent, String fileName) {
		super(parent, EModelType.ITEM_DEFINITION);
		// The file name always ends in ".item": "Foo" and "Foo.item" both give "Foo.item". The
		// symbol is the name without extension.
		if (fileName.endsWith(".item"))
			setFileName(fileName);
		else
			setFileName(fileName + ".item");
		
		setSymbol(FileUtils.getFileNameWithoutExt(fileName));
		setName(UtilsText.safeString(getSymbol()));
		setOriginalFileName(getFileName());
	}

	@Override
	public IFeatureBase clone(IFeatureBase parentFeature){
		// The component is saved first so the source file on disk matches the model before it is
		// copied.
		getComponent().saveComponent(false);
		
		String key = parentFeature.getUniqueKey(FileUtils.getFileNameWithoutExt(getFileName()));
		
		Component parentComponent = parentFeature.getComponent();
		
		Path sourceRelative = new Path(getComponent().getBaseFolderName().concat(File.separator)
				.concat(getComponent().getName()).concat(File.separator));
		
		Path destinationRelative = new Path(parentComponent.getBaseFolderName().concat(File.separator)
				.concat(parentComponent.getName()).concat(File.separator));
		
		// Both paths are project relative: base folder, then component name, then file. Both files
		// are resolved in their own component's project.
		IFile sourceFile = getComponent().getProject().getFile(sourceRelative + getFileName());
		IFile destinationFile = parentComponent.getProject().getFile(destinationRelative + key + ".item");

		try {
			// An existing destination is overwritten. Otherwise missing folders are created first.
			// Any workspace error makes clone return null.
			if (destinationFile.exists())
				destinationFile.setContents(sourceFile.getContents(), true, true, new NullProgressMonitor());
			else {
				FileUtils.mkdirs(destinationFile);
				destinationFile.create(sourceFile.getContents(), true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			return null;
		}
		
		// Key "Foo" gives file "Foo.item", matching the file just written, with symbol "Foo"
		// and name "Foo".
		ItemDefinition clonedFeature = new ItemDefinition(parentFeature, key);
		clonedFeature.setSymbol(key);
		clonedFeature.setName(key);
		clonedFeature.setOriginalFileName(key);
		clonedFeature.setChildrenModelType(getChildrenModelType());
		for (IFeatureBase child : getChildren().values())
			clonedFeature.add(child.clone(clonedFeature));
		return clonedFeature;
	}

	@Override
	public boolean add(IFeatureBase iFeatureBase) {
		// Only itemizable features are accepted; anything else returns false. The file's list is
		// created on the first add.
		if (iFeatureBase instanceof ItemizableFeature) {
			TInspList list = getComponent().getInItemsList(getFileName());
			if (list == null) {
				TCompntList compList = new TCompntList(null, Container.getDefault().getCdeContext(component.getProjectName()));
				compList.setTypesFiles(getComponent().getTypeFilesCollection());		
				getComponent().setInItemsList(getFileName(), compList);
				list = compList;
			}

			if (list != null) {
				list.add((TInspItem) iFeatureBase.getTObject());
				getChildren().put(iFeatureBase.getSymbol(), iFeatureBase);
				modify();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean remove(IFeatureBase iFeatureBase) {
		super.remove(iFeatureBase);

		// The children model type resets when the last child is gone or when the first element
		// reported is this definition.
		if (getChildren().isEmpty() || ClipboardPropertyTester.getFirstElement(this).equals(this))
			childrenModelType = null;
		
		return true;
	}

	@Override
	public void renameKey(String newKey) {
		// The parent map entry and the component key set move to the new key even when it is
		// unchanged.
		getParent().getChildren().put(newKey, getParent().getChildren().remove(getSymbol()));
		getComponent().getKeySet().remove(getSymbol());
		getComponent().getKeySet().add(newKey);
		
		if (getSymbol() != null && !getSymbol().equals(newKey)) {
			// Symbol "Foo" with file "Foo.item" renamed to "Bar" gives "Bar.item".
			setFileName(getFileName().replaceFirst(getSymbol(), newKey));
			setSymbol(newKey);
		}
	}

	@NonNull
	public String getFileName() {
		assert fileName != null;
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String name) {
		this.originalFileName = name;
	}
	
	/**
	 * Returns the first child in the map's iteration order, or null when there are none.
	 */
	public ItemizableFeature getChild(){
		if (getChildren().isEmpty())
			return null;
		return (ItemizableFeature) getChildren().values().iterator().next();
	}
	
	public EModelType getChildrenModelType() {
		return childrenModelType;
	}

	public void setChildrenModelType(EModelType childrenModelType) {
		this.childrenModelType = childrenModelType;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Puts the item definition into the children of this group; the inspector items are left to
	 * the caller.
	 * @param child the child item definition
	 */
	public void addItemDefinition(ItemDefinition child) {
		putChild(child);
	}

	/**
	 * The child item definitions of this group.
	 * @return a new collection of the child item definitions
	 */
	public Collection<ItemDefinition> getItemDefinitions() {
		return getChildrenOfType(ItemDefinition.class);
	}

	/**
	 * The group item definition this one is nested in.
	 * @return the group, or null for a top level item definition
	 */
	public ItemDefinition getItemDefinitionParent() {
		return itemDefinitionParent;
	}

	/**
	 * Sets the group item definition this one is nested in (null for a top level one).
	 * @param itemDefinitionParent the group
	 */
	public void setItemDefinitionParent(ItemDefinition itemDefinitionParent) {
		this.itemDefinitionParent = itemDefinitionParent;
	}
}
