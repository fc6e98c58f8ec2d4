/*
 * Editor input for one revision of a component, named by the key it looks up in the component's
 * REVISIONS child. getRevision resolves through Container on each call and gives null when the
 * component is missing. equals needs both revisions to resolve, then compares the owning component
 * name and the revision version rather than the input name.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;

/**
 * Input just to display revision form
 * 
 */
public class RevisionEditorInput extends FormEditorInput {

	public RevisionEditorInput(String mname, String pname, String cname) {
		super(mname);
		setProjectName(pname);
		setComponentName(cname);
	}

	public Revision getRevision() {
		Component component = Container.getComponent(getComponentID());
		if (component != null) {
			Revisions revs = (Revisions) component.getChildren().get(
					EModelType.REVISIONS);
			return (Revision) revs.get(super.getName());
		}
		return null;
	}

	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RevisionEditorInput) {
			RevisionEditorInput rei = (RevisionEditorInput) obj;
			if ((rei.getRevision() != null)
					&& (this.getRevision() != null)
					&& (this.getRevision().getComponent().getName()
							.equals(rei.getRevision().getComponent().getName()))
					&& (this.getRevision().getRevisionVersion()
							.equals(rei.getRevision().getRevisionVersion())))
				return true;
		}
		return false;
	}
}
