/* Stand-in for the host engine: component item globals (method/event modes, types file loading). */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;

import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.jdom.Element;

/**
 * Component item globals.
 */
public class ComponentItems {

	/** How a method or event of an interface must be implemented. */
	public enum TMthdEvntIntfMode {
		/** always required */
		meiALWAYS_REQUIRED,
		/** required if it exists */
		meiREQUIRED_IF_EXIST,
		/** optional, must exist */
		meiOPTIONAL_MUST_EXIST,
		/** optional if it exists */
		meiOPTIONAL_IF_EXIST,
		/** the owner must have it */
		meiOWNER_MUST_EXIST,
		/** the owner has it if it exists */
		meiOWNER_IF_EXIST,
		/** same as the owner */
		meiSAME_AS_OWNER
	}

	/** Scope of a method or event. */
	public enum TMthdEvntScope {
		/** private */
		mePRIVATE,
		/** overridable */
		meOVERRIDE,
		/** published */
		mePUBLISHED
	}

	/**
	 * Reads the types file (relPath + ".tps", a system file) and registers each enumeration type
	 * in the context under prefix + name.
	 */
	public static void loadTypesFile(String relPath, String prefix, Object context) {
		TStringList content = Idea2Text.loadSysFileToStringList(relPath + ".tps", null); //$NON-NLS-1$
		if (content == null || content.getCount() == 0) {
			return;
		}
		TAbstractStorage strg = Utils_StorageTxt.createStorageForFileLoading(new SYSTEM_PPOINTER(content));
		if (!(strg instanceof TXMLDOC_Storage) || ((TXMLDOC_Storage) strg).getContent() == null
				|| !((TXMLDOC_Storage) strg).getContent().hasRootElement()) {
			return;
		}
		Element types = ((TXMLDOC_Storage) strg).getContent().getRootElement().getChild("Types"); //$NON-NLS-1$
		if (types == null) {
			return;
		}
		for (Object o : types.getChildren("Type")) { //$NON-NLS-1$
			Element type = (Element) o;
			if (!"TEnumSpec".equals(type.getChildText("Type"))) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			TEnumSpec spec = new TEnumSpec();
			spec.FName = prefix + type.getChildText("Name"); //$NON-NLS-1$
			Element items = type.getChild("Items"); //$NON-NLS-1$
			if (items != null) {
				for (Object line : (List<?>) items.getChildren("Line")) { //$NON-NLS-1$
					spec.FItems.add(((Element) line).getText());
				}
			}
			Insp.registerTypeSpec(context, spec);
		}
	}
}
