/*
 * Creates a new types (.tps) file for a component. The component's project folder serves as the
 * package root, and the given name is mapped to a path under the component's base folder. The
 * component's property-types child then creates the type file for that path.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.processorexpert.core.types.IInspectorTypesFile;
import com.processorexpert.packages.FolderPackage;
import com.processorexpert.packages.PEPackageFile;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

public abstract class APExFactory {
	
	public static IInspectorTypesFile createIInspectorTypesFile(@NonNull Component component, @NonNull String relativeFileName) {
		String folderPackageAbsolutePath = UtilsText.safeString(component.getProject().getLocation().toFile().getAbsolutePath());
		FolderPackage folderPackage = new FolderPackage(folderPackageAbsolutePath);
		
		
		// Strip a leading "Beans\" or "CPUs\" folder from the name
		relativeFileName = UtilsText.safeString(relativeFileName.replaceFirst("^(Beans|CPUs)(\\\\)", ""));
		String pePackageFileRelativePath = FileUtils.buildPath(ComponentUtils.getBaseFolderName(component), relativeFileName + ".tps");
		PEPackageFile peFile = new PEPackageFile(pePackageFileRelativePath, folderPackage);

		// create the IInspectorTypesFile
		PropertyTypes propertyTypes = (PropertyTypes) component.getChildren().get(EModelType.PROPERTY_TYPES);
		// The PROPERTY_TYPES child is cast to PropertyTypes, and its tps file collection creates
		// the new file.
		return propertyTypes.getTpsFilesCollection().createNewTypeFile(peFile);
	}
	
}
