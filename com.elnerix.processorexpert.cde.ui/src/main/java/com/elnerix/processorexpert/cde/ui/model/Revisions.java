package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureContainer;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.Map;
import java.util.Set;

public class Revisions extends AFeatureContainer {
	/** The label shown for this folder in the Component Explorer. */
	public String label = EModelType.REVISIONS.getDescription();
	/** The revision being edited, added to the history by AddCurrentRevisionToHistory. */
	private Revision currentRevision = null;

	public Revisions(Component parParent) {
		super(parParent, EModelType.REVISIONS);
	}

	public Revision getLastRevision(){
		// The last entry of the map returned by Utils.sort is used.
		Set<?> tSet =  Utils.sort(getChildren(),true).entrySet();
		// Returns null when there are no revisions.
		if (tSet.isEmpty()) return null;
		Map.Entry<?,?> tItem = (java.util.Map.Entry<?,?>) tSet.toArray()[tSet.size()-1];
		IFeatureBase tRev = (IFeatureBase) tItem.getValue();
		// Throws ClassCastException if a child is not a Revision.
		return ((Revision) tRev);
	}

	/**
	 * Sets the revision being edited.
	 * @param parRevision the current revision
	 */
	public void SetCurrentRevision(Revision parRevision) {
		currentRevision = parRevision;
	}

	/**
	 * Adds the current revision to the revisions of the component, keyed by its version. Nothing
	 * happens when no current revision is set.
	 */
	public void AddCurrentRevisionToHistory() {
		if (currentRevision != null) {
			add(currentRevision);
		}
	}
}
