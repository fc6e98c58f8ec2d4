/*
 * Runs a single-page wizard that creates a custom page for the component editor given to its
 * constructor. addPages builds a NewDocumentWizardPage with that editor, and canFinish and
 * performFinish return the page's own answers, so every check and all the finishing work live in
 * the page.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

public class NewDocumentWizard extends Wizard implements INewCDEWizard {

   private NewDocumentWizardPage newDocumentWizardPage;
   ComponentEditor componentEditor;
   public NewDocumentWizard(ComponentEditor componentEditor)
   {
     this.componentEditor = componentEditor;
   }

   @Override
   public void init(IWorkbench workbench, IStructuredSelection selection) {
   }

   public void addPages() {
     setWindowTitle("Create Custom Page");
     newDocumentWizardPage = new NewDocumentWizardPage(componentEditor);
     addPage(newDocumentWizardPage);
   }

   @Override
   public boolean canFinish() {
     return newDocumentWizardPage.canFinish();
   }

   @Override
   public boolean performFinish() {
     return newDocumentWizardPage.performFinish();
   }	
	
   @Override
   public String getHelpContextID() 
   {
	   	return "com.elnerix.processorexpert.cde.ui".concat(".").concat("NewDocumentWizard");
   }	

}
