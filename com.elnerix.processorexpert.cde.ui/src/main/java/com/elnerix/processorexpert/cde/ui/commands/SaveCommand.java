/*
 * Saves what the active workbench part holds. A `ComponentEditor` saves itself. In a `ProjectView`
 * with an active project, the first selected `Component` goes through the static
 * `execute(Component)`. That method either validates and deploys the component or saves its child
 * components together with the expert system. The list overloads save each component and mark its
 * open editor dirty only when its own save failed. Any exception ends in an error message dialog.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.DeployComponentWizard;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.ui.projectview.ProjectView;
import com.processorexpert.utils.NonNull;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class SaveCommand extends AComponentEditorCommand {
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {

    try {
      IWorkbenchWindow iw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      if (iw != null) {
        IWorkbenchPart iwp =  iw.getActivePage().getActivePart();
        // `instanceof` is already false for null, so the null test adds no extra case.
        if ((iwp != null) && (iwp instanceof ComponentEditor)) {
          ((ComponentEditor) iwp).doSave(null);
        } 
        else if (iwp instanceof ProjectView) {
          ProjectView prjView = (ProjectView) iwp;
          // Saving from the project view needs a root node with an active project; otherwise
          // nothing is saved.
          if (prjView != null && prjView.getProjectRootNode() != null && prjView.getProjectRootNode().getActiveProject() != null ){
            // `selection` is the inherited field, overwritten here with the page's current
            // selection.
            selection = iw.getActivePage().getSelection();
            if ((selection != null) && (selection instanceof IStructuredSelection)) {
              IStructuredSelection sel = (IStructuredSelection) selection;
              Object firstElement = sel.getFirstElement();
              if ((firstElement != null) && (firstElement instanceof Component)) {
                // Only the first selected element is saved; any further selected elements are
                // ignored.
                execute((Component)firstElement);
              } 
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Utils.showMessage(SWT.ICON_ERROR, new String[] {
        "Component cannot be saved.", String.valueOf(e.getMessage()) });
    }

    return null;
  }
  
  
  
  public static void execute(@NonNull Component component) {
    // Only a component that is not linked and has deploy-on-save set can be deployed; all other
    // components just save their children with the expert system.
    if ((!component.isLinkedComponent()) && (component.isDeployOnSave())) {
      // Determines if the repository to which the expert system belongs to is writable.
      if (DeployCommand.checkWritableRepository()) {
        // Validates the component before deploying it.
        Collection<String> errors = component.validate();
        // An empty error collection means the component is valid; otherwise the errors are shown
        // and nothing is saved or deployed.
        if (errors.isEmpty()) {
          deployOnSave(component);
        } else {
          Utils.showMessage(SWT.ICON_ERROR, new String[] {
            "Component cannot be saved.", Messages.SaveErrorMsg + Component.parseErrors(errors) });
          return;
        }
      } else {
        // If the expert system is contained in a Read-only repository, saves the expert system but not the parent component.
        List<Component> componentList = ComponentUtils.getChildrenComponents(component);

        execute(componentList, true);
      }
    } else {
      List<Component> componentList = ComponentUtils.getChildrenComponents(component);
      execute(componentList, true);
    }
  }
  
  /**
   * With `saveExpertSystem` false, only each component's files are saved and `saved` stays true.
   * So this overload always returns true and clears the dirty flag on every open editor.
   */
  public static boolean execute(@NonNull List<Component> componentList) {
    return execute(componentList, false);
  }
  
  public static boolean execute(@NonNull List<Component> componentList, boolean saveExpertSystem) {
    // Starts true and ANDs in each result, so save results true, false, true give false; an empty
    // list gives true.
    boolean canceled = true;
    for (Component component : componentList) {
      boolean saved = true;
      // Saves all the registered files for each component within the current project.
      if (saveExpertSystem) {
        // The returned flag accumulates, but each editor is marked dirty only by its own result.
        saved = component.saveComponent(saveExpertSystem);
        canceled &= saved;
      } else {
        component.getFilesController().saveFiles();
      }
      // Components without an open editor are saved but have no editor to update.
      ComponentEditor componentEditor = EditorsManager.getInstance().getEditors().get(component);

      if (componentEditor != null) {
        // Invalidating the navigator makes the editor's tree reflect the saved state.
        componentEditor.getComponentNavigator().invalidate();
        componentEditor.setDirty(!saved);
      }
    }
    return canceled;
  }

  /**
   * Deploys the component to the origin repository of its parent component, or opens the deploy wizard
   * if that repository is unknown or read-only.
   * 
   * @param component
   */
  static void deployOnSave(@NonNull Component component) {
    component.setSaveCanceled(false);
    Component parentComponent = ComponentUtils.getParentComponent(component);
    if (parentComponent != null) {
      if (parentComponent.getComponentInfo() != null) {
        // The parent's origin repository URL is looked up in the repository center; an unknown URL
        // yields null.
        IComponentRepository repository =
          RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(parentComponent.getComponentInfo().getOriginRepository());
        // The wizard opens for an empty origin, an unknown repository or a read-only one;
        // otherwise the component is deployed directly. A null parent or null component info skips
        // both.
        if ("".equals(parentComponent.getComponentInfo().getOriginRepository()) || repository == null || repository.isReadOnly()) {
          WizardProvider.INSTANCE.openWizard(new DeployComponentWizard(component));
        } else {
          DeployCommand.execute(component);
        }
      }
    }
  }

}
