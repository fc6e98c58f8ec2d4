/*
 * Shows a read-only form with a revision's author, number, date, comment and verified flag, taken
 * from the editor's page input. The page is marked dirty only while the revision is new. A file
 * change sets a pending refresh, and the next refresh clears the dirty flag, which also marks the
 * revision as no longer new.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * This class implements Component editor page for creating GUI for revisions.
 * 
 */
public class RevisionDetailsPage extends AFeatureFormPage {

	/**
	 * Read from the editor's page input, not from the feature passed to the constructor; it must
	 * be set before any other method uses it.
	 */
	protected Revision revision;

	/**
	 * Revision Details Page constructor
	 * 
	 * @param aEditor
	 *            Component editor
	 * @param fb
	 *            Feature base
	 * @param type
	 *            Editor type
	 */
	public RevisionDetailsPage(ComponentEditor aEditor, IFeatureBase fb,
			int type) {
		super(aEditor, type, fb, EModelType.REVISION.getDescription());
	}

	// ///////////////////////////////////////////////////////////////////////////
	// GUI
	// ////////

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		revision = (Revision) getEditor().getPageInput().getFeatureBase();

		// we don't want to add any information by the user
		setFormEnabled(false);
		createRevisionProperties();

		// mark form as dirty only if we created a new feature, this will save
		// new file
		setDirty(revision.isNew());
	}

	private void createRevisionProperties() {
		Composite swtContainer = GUIFactory.createSection(toolkit,
				getManagedForm(), "Revision Information",
				"Properties of Revision", true);
		Composite widget = GUIFactory.createWidget(swtContainer);

		// Author Name
		widget = GUIFactory.createWidget(swtContainer);
		GUIFactory.createFormText(toolkit, widget, "Author Name",
				"Author Name", "IMG_TOOL_REDO");
		GUIFactory.createText(widget, revision.getRevisionAuthor(),
				revision.getHint(), isFormEnabled());

		// Revision Number
		widget = GUIFactory.createWidget(swtContainer);
		GUIFactory.createFormText(toolkit, widget, "Revision Number",
				"Revision Number", "IMG_TOOL_REDO");
		GUIFactory.createText(widget, revision.getRevisionVersion(),
				"Revision Number", isFormEnabled());

		// Revision Date
		widget = GUIFactory.createWidget(swtContainer);
		GUIFactory.createFormText(toolkit, widget, "Revision Date",
				"Revision Date", "IMG_TOOL_REDO");
		GUIFactory.createText(widget, revision.getRevisionDate(),
				"Revision Date", isFormEnabled());

		// Revision Comment
		widget = GUIFactory.createWidget(swtContainer);
		GUIFactory.createFormText(toolkit, widget, "Revision Comment",
				"Revision Comment", "IMG_TOOL_REDO");
		// The comment field shows the revision's hint; the author field also uses the hint as its
		// tooltip.
		GUIFactory.createText(widget, revision.getHint(), "Revision Comment",
				isFormEnabled());

		// Verified
		widget = GUIFactory.createWidget(swtContainer);
		GUIFactory.createFormText(toolkit, widget, "Verified", "Verified",
				"IMG_TOOL_FORWARD");
		// Uses a different icon from the other fields.
		GUIFactory.createText(widget, revision.getVerified(), "Verified",
				isFormEnabled());
	}

	@Override
	public void refresh() {
		// Does something only after fileChanged has set the flag, and clears it so repeated
		// refresh calls do nothing.
		if (needsRefresh) {
			needsRefresh = false;
			setDirty(false);
		}
	}

	@Override
	public boolean fileChanged(Object obj) {
		// Returns true for any object without looking at it, and leaves the real work to the next
		// refresh.
		needsRefresh = true;
		return true;
	}

	@Override
	public String getEditingItemName() {
		return "Revision";
	}

	@Override
	public void setDirty(boolean value) {
		// Clearing dirty also marks the revision as no longer new, so a revision that has been
		// saved or refreshed does not make the page dirty again.
		super.setDirty(value);
		if (!value) {
			revision.setNew(false);
		}
	}

}
