/* Stand-in for the host engine: one types file (.tps) with its drop-down types. */
package com.processorexpert.core.types;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;

/**
 * A types file. Its layout (as XmlController.createTPSStructure writes it):
 * TypesAndGlobals / Types / Type* with the values Type (TEnumSpec) and Name and the sections
 * Items, Hints and Defines, each a list of Line values; the n-th lines of the three sections
 * make the n-th entry.
 */
public class InspectorTypesFile implements IInspectorTypesFile, Cloneable {

	private String relFileName;
	private ArrayList<IInspectorDropDownItemTypeSpecForCDE> specs = new ArrayList<IInspectorDropDownItemTypeSpecForCDE>();

	/**
	 * Creates an empty types file.
	 * 
	 * @param relFileName path relative to the system or project folder, e.g. Beans/Foo/Foo.tps
	 */
	public InspectorTypesFile(String relFileName) {
		this.relFileName = relFileName;
	}

	/**
	 * Reads the types of a types file from its lines (XML or text layout).
	 */
	public static InspectorTypesFile load(String relFileName, TStringList lines) {
		InspectorTypesFile file = new InspectorTypesFile(relFileName);
		TAbstractStorage strg = Utils_StorageTxt.createStorageForFileLoading(new SYSTEM_PPOINTER(lines));
		if (strg.loadCorrectSection("TypesAndGlobals") && strg.loadCorrectSection("Types")) { //$NON-NLS-1$ //$NON-NLS-2$
			while (strg.loadCorrectSection("Type")) { //$NON-NLS-1$
				InspectorDropDownItemTypeSpec spec = new InspectorDropDownItemTypeSpec(strg.loadString("Name", "")); //$NON-NLS-1$ //$NON-NLS-2$
				List<String> items = loadLines(strg, "Items"); //$NON-NLS-1$
				List<String> hints = loadLines(strg, "Hints"); //$NON-NLS-1$
				List<String> defines = loadLines(strg, "Defines"); //$NON-NLS-1$
				for (int i = 0; i < items.size(); i++) {
					spec.addTypeEntry(items.get(i), i < defines.size() ? defines.get(i) : "", //$NON-NLS-1$
							i < hints.size() ? hints.get(i) : ""); //$NON-NLS-1$
				}
				file.specs.add(spec);
				strg.skipUntilSectionEnd("", "Type"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return file;
	}

	private static List<String> loadLines(TAbstractStorage strg, String section) {
		List<String> lines = new ArrayList<String>();
		if (strg.loadCorrectSection(section)) {
			while (strg.isCorrectName("Line")) { //$NON-NLS-1$
				lines.add(strg.loadCorrectString("Line", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			strg.skipUntilSectionEnd("", section); //$NON-NLS-1$
		}
		return lines;
	}

	@Override
	public List<String> getTypeSpecNames() {
		List<String> names = new ArrayList<String>();
		for (IInspectorDropDownItemTypeSpecForCDE spec : specs) {
			names.add(spec.getName());
		}
		return names;
	}

	@Override
	public IInspectorDropDownItemTypeSpec findTypeSpec(String name) {
		for (IInspectorDropDownItemTypeSpecForCDE spec : specs) {
			if (spec.getName() != null && spec.getName().equals(name)) {
				return spec;
			}
		}
		return null;
	}

	@Override
	public IInspectorDropDownItemTypeSpecForCDE createNewType(String name) {
		return new InspectorDropDownItemTypeSpec(name);
	}

	@Override
	public String getRelFileName() {
		return relFileName;
	}

	@Override
	public void setName(String name) {
		int slash = Math.max(relFileName.lastIndexOf('/'), Math.max(relFileName.lastIndexOf('\\'),
				relFileName.lastIndexOf(File.separatorChar)));
		relFileName = relFileName.substring(0, slash + 1) + name + ".tps"; //$NON-NLS-1$
	}

	@Override
	public void addTypeSpec(IInspectorDropDownItemTypeSpecForCDE spec) {
		for (IInspectorDropDownItemTypeSpecForCDE s : specs) {
			if (s == spec) {
				return;
			}
		}
		specs.add(spec);
	}

	@Override
	public void removeTypeSpec(IInspectorDropDownItemTypeSpecForCDE spec) {
		specs.remove(spec);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		InspectorTypesFile copy = (InspectorTypesFile) super.clone();
		copy.specs = new ArrayList<IInspectorDropDownItemTypeSpecForCDE>();
		for (IInspectorDropDownItemTypeSpecForCDE spec : specs) {
			copy.specs.add((IInspectorDropDownItemTypeSpecForCDE) spec.clone());
		}
		return copy;
	}
}
