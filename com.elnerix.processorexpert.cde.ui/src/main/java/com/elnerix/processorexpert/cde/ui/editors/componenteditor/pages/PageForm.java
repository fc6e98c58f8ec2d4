package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Managed form of an {@link AFormPage}. It uses the owning component editor's toolkit, has the page
 * as its container and passes dirty and stale state changes on to the editor and the page.
 */
public class PageForm extends ManagedForm {

	/**
	 * @param page the page that owns the form
	 * @param form the scrolled form created on the page
	 */
	public PageForm(AFormPage page, ScrolledForm form) {
		super(page.getEditor().getToolkit(), form);
		setContainer(page);
	}

	/**
	 * @return the page that owns this form
	 */
	public AFormPage getPage() {
		return (AFormPage) getContainer();
	}

	@Override
	public void dirtyStateChanged() {
		getPage().getEditor().editorDirtyStateChanged();
	}

	@Override
	public void staleStateChanged() {
		if (getPage().isActive())
			refresh();
	}
}
