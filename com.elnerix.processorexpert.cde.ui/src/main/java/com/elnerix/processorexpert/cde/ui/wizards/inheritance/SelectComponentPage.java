/*
 * A wizard page where the user picks a source component from a component repository and enters a
 * symbol and a description for the inherited copy. It fills the wizard's shared
 * `inheritedComponent`, `inhCompList` checks and `multipleInheritancePage`. Clicking a table row
 * copies the component name into both text fields. The symbol field's listener then builds a fresh
 * `InheritedComponent`, reads its UUID from the component's bean file and passes the ID to the
 * next page. The component list loads in a forked, cancelable runnable, and a `UIJob` then fills
 * the search box on the display thread. `canFlipToNextPage` repeats the checks to enable Next.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.custom.widgets.SearchBox;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

@SuppressWarnings("restriction")
public class SelectComponentPage extends AWizardPage {

	InheritanceWizard inheritanceWizard;
	Table table;
	Text textIdentifier;
	Text descriptionText;
	/**
	 * Repository whose components are listed. It starts as the first registered repository and is
	 * replaced only when the combo's choice resolves to a known repository.
	 */
	@NonNull IComponentRepository repository;

	SearchBox searchBox;
	/**
	 * Holds the most recently scheduled refresh job and is reassigned on each refresh.
	 */
	private UIJob updateJob;

	public SelectComponentPage(InheritanceWizard inheritanceWizzard) {
		super(Messages.CDE_SELECTCOMP);

		setTitle(Messages.CDE_SELECTCOMP);
		setDescription(Messages.SelectComponentPage_Description);
		inheritanceWizard = inheritanceWizzard;

		repository = (IComponentRepository) RepositoryUtils.getRepositories().get(0);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// Two equal columns: the repository row and a filler label take the first row, and the
		// `left` (search and table) and `right` (text fields) composites take the next one.
		container.setLayout(new GridLayout(2, true));
		setControl(container);
		
		Composite compositeRepo = GUIFactory.createComposite(container);
		compositeRepo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GUIFactory.createLabel(compositeRepo, "Select repository:");
		// The combo lists the names from `getRepositoryNames(false)` and preselects the current
		// repository.
		final Combo combo = GUIFactory.createCombo(compositeRepo, SWT.READ_ONLY, "Select repository", true, RepositoryUtils.getRepositoryNames(false), repository.getName());
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each repository URL is read back as combo data stored under its index as a
				// string key. If no repository matches that URL, a warning is shown and both the
				// old repository and the old table contents stay in place.
				String repositoryURL = (String) combo.getData(String.valueOf(combo.getSelectionIndex()));
				IComponentRepository repositoryByUrl = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(repositoryURL);
				if (repositoryByUrl == null) {
					Utils.showMessage(SWT.ICON_WARNING, "Selected repository not initialized.");
				} else {
					repository = repositoryByUrl;
					updateComponentsToShow();
				}
			}

		});
		
		GUIFactory.createLabel(container);

		Composite left = GUIFactory.createComposite(container);
		Composite right = GUIFactory.createComposite(container);

		searchBox = new SearchBox(left);

		table = new Table(left, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The search box is attached to the table with empty content. Real rows arrive later
		// through `updateComponentsToShow`.
		searchBox.createControl(table, Collections.<Object, Object> emptyMap());

		// `updateButtons` makes the wizard call `canFlipToNextPage` again, so Next follows the
		// table selection.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				getWizard().getContainer().updateButtons();
			};
		});

		GUIFactory.createLabel(right, Messages.SelectComponentPage_label_1);
		descriptionText = GUIFactory.createText(right, "", "");		
		descriptionText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Only text that passes `DESCRIPTION.match` is copied into the current
				// `inheritedComponent`. Invalid text is only decorated, so the last valid
				// description stays in the model.
				if (descriptionText.getText().matches(Utils.ERegex.DESCRIPTION.match)) {
					if (inheritanceWizard.inheritedComponent != null)
						inheritanceWizard.inheritedComponent.setTargetIDDescription(descriptionText.getText());
					GUIFactory.decorate(descriptionText, false);
				} else {
					GUIFactory.decorate(descriptionText, true);
				}

				inheritanceWizard.getContainer().updateButtons();

			}
		});

		GUIFactory.createLabel(right, Messages.SelectComponentPage_label_2);
		textIdentifier = GUIFactory.createText(right, "", "");
		ModifyListener listener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String textIdentifierStr = textIdentifier.getText();

				// A blank symbol is flagged. A symbol that fails `KEY.match` falls to the last
				// branch. Without a table selection, a valid symbol only clears the decoration and
				// builds nothing.
				if (textIdentifierStr.trim().isEmpty()) {
					GUIFactory.decorate(textIdentifier, "Input can not be empty.", true);
				} else if (textIdentifierStr.matches(Utils.ERegex.KEY.match)) {
					GUIFactory.decorate(textIdentifier, "Input can not be empty.", false);

					if (table.getSelectionCount() > 0) {
						TableItem selection = table.getSelection()[0];
						String selectedComponentName = selection.getText(0);
						
						// The duplicate check is case-insensitive. For example, component "Foo"
						// with symbol "bar" gives "FOO.BAR".
						String compID = selectedComponentName + "." + textIdentifierStr;
						compID = compID.toUpperCase();
	
						if (!inheritanceWizard.inhCompList.IsFatherAlreadyInherited(compID)) {						
							
							// Each valid edit replaces `inheritedComponent` with a new object, so
							// every field below is set again from the current widgets.
							inheritanceWizard.inheritedComponent = new InheritedComponent();
							if (descriptionText.getText().matches(Utils.ERegex.DESCRIPTION.match))
								inheritanceWizard.inheritedComponent.setTargetIDDescription(descriptionText.getText());
							// Relative path `Beans/<name>/<name>.bean`, loaded through the
							// repository's package filter. If it fails to load, the component
							// keeps no UUID.
							String relativeBeanFilePath = FileUtils.buildPath("Beans", selection.getText(0), selection.getText(0) + ".bean");
							TStringList Content = Idea2Text.loadSysFileToStringList(relativeBeanFilePath, repository.getPackageFilter());
							if (Content != null) {								
								// open bean and read UUID						
								SYSTEM_PPOINTER pp = new SYSTEM_PPOINTER(Content);
								TXMLDOC_Storage Strg = (TXMLDOC_Storage) Utils_StorageTxt.createStorageForFileLoading(pp);
								// The storage may swap in another list through the pointer, so
								// `Content` is read back from `pp.val`.
								Content = (TStringList) pp.val;						

								// The UUID is read only when both the `Bean` and `Header` sections
								// load. The component name is the fallback if the key is missing.
								if (Strg.loadCorrectSection("Bean") && Strg.loadCorrectSection("Header")) {										
									if (inheritanceWizard.inheritedComponent.getUuid() == null || inheritanceWizard.inheritedComponent.getUuid().isEmpty()) {
										String uuid = Strg.loadString("UUID", UtilsText.safeString(selection.getText(0)));
										inheritanceWizard.inheritedComponent.setUuid(uuid);
									}	
									Strg.skipUntilSectionEnd("", "Header");
								}
							}
							
							inheritanceWizard.inheritedComponent.setRepository(repository);
							inheritanceWizard.inheritedComponent.setTargetIdentifier(textIdentifierStr);
							inheritanceWizard.inheritedComponent.setSourceComponentName(selectedComponentName);
							inheritanceWizard.inheritedComponent.setTargetComponent(inheritanceWizard.inhCompList.getTargetComponent());
							inheritanceWizard.inheritedComponent.setTargetProjectName(inheritanceWizard.getProjectName());
							// The next page gets the ID in its typed case, not the uppercased form
							// used for the duplicate check.
							inheritanceWizard.multipleInheritancePage.setComponentID(selectedComponentName + "." + textIdentifierStr);
							inheritanceWizard.multipleInheritancePage.update();
							
							// A symbol that differs from the component name gives a warning. An
							// identical one gives a plain message.
							if (!textIdentifierStr.equals(selectedComponentName)) {
								setMessage(MessageFormat.format(Messages.SelectComponentPage_textIdentifier, textIdentifierStr), WARNING);
							} else {
								setMessage(Messages.SelectComponentPage_textIdentifier1);
							}

						} else {
							// The ID is already inherited, so `inheritedComponent` keeps whatever
							// the previous valid edit left in it.
							setMessage(MessageFormat.format(Messages.SelectComponentPage_textIdentifier2, textIdentifierStr), ERROR);
						}

					}
				} else { // regex
					GUIFactory.decorate(textIdentifier, "The text you entered contains invalid character(s)", true);
				}
				
				// The button refresh runs on every path, including invalid input, so Next is
				// turned off at once.
				inheritanceWizard.getContainer().updateButtons();
			}

		};
		textIdentifier.addModifyListener(listener);

		// Spacing label
		Label label_3 = new Label(right, SWT.NONE);
		GridData gridData_3 = new GridData(SWT.FILL, SWT.TOP, true, false);
		label_3.setLayoutData(gridData_3);

		// on table selection set default symbol
		table.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				descriptionText.setText(table.getSelection()[0].getText(0));
				textIdentifier.setText(table.getSelection()[0].getText(0));
			}
		});
		
		// Deferred so the first load runs after control creation has finished.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				updateComponentsToShow();
			}

		});
	}

	/**
	 * Collects the repository's non-processor components into a map from `getUUIDorName()` to the
	 * display name. Entries with the same key collapse, and the last one wins. The map then goes
	 * to the overload below. Any exception is printed and reported, and the table keeps its
	 * previous content.
	 */
	void updateComponentsToShow() {
		try {
			// Runs forked and cancelable. Any exception is printed and reported to the user, and the
			// table keeps its previous content.
			getContainer().run(true, true, new IRunnableWithProgress() {

				public void run(IProgressMonitor monitor) {

					Collection<IComponentReference> components = repository.getNonProcessorComponents();

					// One unit of work per component, reported once each in the loop.
					monitor.beginTask("Searching for components: ", components.size());
					Map<String, Object> map = new HashMap<String, Object>();

					for (IComponentReference ref : components) {
						map.put(ref.getUUIDorName(), ref.getName());
						monitor.worked(1);
					}

					updateComponentsToShow(map, monitor);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
			Utils.showMessage(SWT.ICON_ERROR, "Unable to load components from the selected repository.");
		}
	}

	/**
	 * Schedules a `UIJob` that sorts the map with `Utils.sort(..., false)` and sets it as both the
	 * searchable content and the visible content. The job then refreshes the buttons, because the
	 * old selection may no longer exist.
	 */
	void updateComponentsToShow(final Map<String, Object> components, IProgressMonitor monitor) {
			updateJob = new UIJob(Display.getDefault(), "Updating components to show..") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				Map<Object, Object> sortedComponents = Utils.sort(components, false);
				searchBox.setSearchContent(sortedComponents);
				searchBox.setContent(sortedComponents);

				// This is the `UIJob`'s own monitor, not the one from the forked runnable.
				monitor.done();
				
				getContainer().updateButtons();

				return Status.OK_STATUS;
			}
		};
		// A system job is not shown in the Eclipse progress views.
		updateJob.setSystem(true);
		updateJob.schedule();
	}

	/**
	 * When inheriting into an existing component whose project exists, that component is closed
	 * first, and then the list is reloaded for the current repository.
	 */
	void onEnterPage() {
		if (inheritanceWizard.inhCompList.isInheritingToExistingComponent() && Container.projectExists(inheritanceWizard.inhCompList.getTargetComponentName())) {
			FilterComponents.CloseComponent(inheritanceWizard.inhCompList.getTargetComponent(), true);
		}

		updateComponentsToShow();
	}

	/**
	 * Next is enabled only when all of these hold: the symbol passes `KEY.match`, the description
	 * passes `DESCRIPTION.verify`, a row is selected, that row is not the target component, the
	 * symbol is not a property symbol of the target, and the uppercased "Component.Symbol" ID is
	 * not already inherited.
	 */
	@Override
	public boolean canFlipToNextPage() {
		
		// Cleared on each check so that only the current failure, if any, is shown.
		setErrorMessage(null);
		
		if (textIdentifier.getText().matches(Utils.ERegex.KEY.match) && descriptionText.getText().matches(Utils.ERegex.DESCRIPTION.verify)) {
			if (table.getSelectionCount() > 0) {
				if (table.getSelection()[0].getText(0).equals(inheritanceWizard.inhCompList.getTargetComponentName())) {
					setErrorMessage("Cannot inherit to itself-select another component.");
					return false;
				}

				if (propertySymbolInUse(textIdentifier.getText())) {
					setErrorMessage("Symbol in use-select another one.");
					return false;
				}

				String compID = table.getSelection()[0].getText(0) + "." + textIdentifier.getText();
				compID = compID.toUpperCase();
				if (!inheritanceWizard.inhCompList.IsFatherAlreadyInherited(compID)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Compares the symbol case-sensitively against every property symbol in the target component's
	 * `PROPERTIES` node. Returns false when there is no target component.
	 */
	private boolean propertySymbolInUse(String inheritComponentName) {
		Component cp = inheritanceWizard.inhCompList.getTargetComponent();

		if (cp != null) {
			Iterator<IFeatureBase> iterator = cp.getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();
			while (iterator.hasNext()) {
				IFeatureBase property = iterator.next();
				if (property.getSymbol().equals(inheritComponentName)) {
					return true;
				}
			}
		}
		return false;
	}

	public Text getTextIdentifier() {
		return textIdentifier;
	}

	public @NonNull IComponentRepository getRepository() {
		return repository;
	}

}
