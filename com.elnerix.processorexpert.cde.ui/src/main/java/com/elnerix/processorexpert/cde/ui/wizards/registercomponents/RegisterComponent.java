/*
 * Fills a single-choice list with component names so the user can pick one to register on or
 * unregister from an interface, and passes the choice to the owning wizard. createControl builds a
 * message label, a repository combo, a search box and the list, then calls initList to fill the
 * list. Picking a list entry stores the name in the wizard's PEInterface, checks methods and
 * events when registering, and asks the wizard to refresh its buttons. The wizard's Finish check
 * reads ComponentSelected and its registration flag, which this page sets.
 */
package com.elnerix.processorexpert.cde.ui.wizards.registercomponents;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.custom.widgets.SearchBox;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;

import java.util.Set;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * Goes over all the components and present to the user their names for
 * selection
 * 
 * 
 */

public class RegisterComponent extends WizardPage {
	RegisterCompInterfaceWizard iWizard;
	/**
	 * Number of selected list entries, 0 or 1 since the list is SWT.SINGLE; the wizard needs it
	 * above zero to allow Finish.
	 */
	public int ComponentSelected = 0;
	List list;
	private Label messageText;

	public RegisterComponent(RegisterCompInterfaceWizard iWizardParrent) {
		super(Messages.RegisterComponent_Title);
		setTitle(Messages.RegisterComponent_Title);
		setDescription(Messages.RegisterComponent_Description);
		this.iWizard = iWizardParrent;
	}

	/**
	 * Creates the controls of the page.
	 */
	@Override
	public void createControl(Composite parent) {
		GridData gd;
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayout(new GridLayout());

		setControl(container);
		gd = new GridData(GridData.FILL_HORIZONTAL);

		messageText = new Label(container, SWT.WRAP);
		gd.heightHint = 30;
		messageText.setLayoutData(gd);

		// Every action type other than REGISTER_COMPONENT gets the unregister text.
		if (iWizard.actionType == RegisterCompInterfaceWizard.REGISTER_COMPONENT) {
			messageText
					.setText(Messages.RegisterComponent_RegisterComponent + " ");
		} else {
			messageText
					.setText(Messages.RegisterComponent_UnregisterComponent + " ");
		}

		Label label = new Label(container, SWT.NONE);
		label.setText("Source Repository");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.widthHint = 200;
		label.setLayoutData(gd);
		final Combo repositoryCombo = GUIFactory.createCombo(container, SWT.READ_ONLY, "");
		repositoryCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		final IComponentRepositoryCenter repositoryCenter = 
		             PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
		// Each entry is shown as the repository name, a hyphen and its URL.
		for (final IComponentRepository repo : repositoryCenter.getRepositories()) {
		    String item = repo.getName() + " - " +repo.getURL();
		    repositoryCombo.add(item);	
		    repositoryCombo.setData(item, repo);
		}
		// Preselects the first repository. Each entry's repository is stored under the entry
		// text, so a hyphen in the name or the URL does not matter.
		repositoryCombo.select(0);
		
        // Choosing another repository refills the list from that repository.
        repositoryCombo.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            initList((IComponentRepository) repositoryCombo.getData(repositoryCombo.getText()));
            // The list has just been refilled, so the earlier selection no longer counts and
            // Finish must be disabled until a new pick.
            ComponentSelected = 0;
            getWizard().getContainer().updateButtons();
          }		 
        });
		
		
		// create search box
		final SearchBox searchBox = new SearchBox(container);

		list = new List(container, SWT.SINGLE | SWT.V_SCROLL
				| SWT.BORDER);
		list.setSize(200, 200);
		GridData manageLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		manageLayoutData.verticalSpan = 5;
		list.setLayoutData(manageLayoutData);
    
        // The list is filled before the search box is created, because the search box is given the
        // items the list holds at that moment.
        initList((IComponentRepository) repositoryCombo.getData(repositoryCombo.getText()));
		// synchronize list with search box
		searchBox.createControl(list, list.getItems());

		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				messageText.setText("");
				// Clearing the message first drops any earlier mismatch warning.
				ComponentSelected = list.getSelectionCount();
				if (ComponentSelected > 0) {
					iWizard.PEInterface
							.setRegUnregCompName(list.getSelection()[0]);
					// Only registering checks that methods and events match; unregistering needs
					// no check.
					if (iWizard.actionType == RegisterCompInterfaceWizard.REGISTER_COMPONENT) {
						// check if method from selected component is found in
						// selected interface
						if (iWizard.PEInterface.checkFunctions(
								iWizard.PEInterface.getSourceInterface(),
								list.getSelection()[0], iWizard.getRepository())) {
							iWizard.setRegistrationEnabled(true);
						} else {
							// With registration disabled the wizard refuses Finish even though a
							// component is selected.
							iWizard.setRegistrationEnabled(false);
							messageText.setText("Methods and/or events in "
									+ list.getSelection()[0]
									+ " do not match Interface "
									+ iWizard.PEInterface.getSourceInterface());
						}
					}
				}
				// Makes the wizard re-run canFinish with the new selection and flag.
				getWizard().getContainer().updateButtons();
			}
		});
		list.setEnabled(true);
	}

	/**
	 * Always allows flipping to the next page.
	 */
	public boolean canFlipToNextPage() {
		return true;
	}
	
	
	/**
	 * Replaces the list contents; the repository argument is used only when registering.
	 */
	private void initList( IComponentRepository repository )
	{
		// For unregister, the names are the keys of the interface's registered-components map in
		// the PEInterface model.
		if (iWizard.actionType != RegisterCompInterfaceWizard.REGISTER_COMPONENT) {
			list.removeAll();
			RegisteredOnInterface iFeature = (RegisteredOnInterface) iWizard.PEInterface.model
					.getChildren().get(EModelType.REGISTERED_ON_INTERFACE);
			Set<String> values = iFeature.getRegisteredToInterface().keySet();
			for (String value : values) {
				list.add(value);
			}

		} else {
		  ((RegisterCompInterfaceWizard) getWizard()).setRepository(repository);
			list.removeAll();
  		RegisteredOnInterface iFeature = (RegisteredOnInterface) iWizard.getComponent().getChildren()
              .get(EModelType.REGISTERED_ON_INTERFACE);
			Set<String> alreadyRegistered = iFeature.getRegisteredToInterface().keySet();

			String[] beannames = ModelConverter.getBeanNamesList(repository);
			
			// A null result leaves the list empty.
			if (beannames != null) {
				for (String beanName : beannames) {

					// Skips names already registered on the component; for example, beans A, B and
					// C with B registered show only A and C.
					if (!alreadyRegistered.contains(beanName)) {
						list.add(beanName);
					}
				}
			}
		}
	}

}
