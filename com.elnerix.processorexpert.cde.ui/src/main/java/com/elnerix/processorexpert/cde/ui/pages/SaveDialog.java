/*
 * Asks the user to confirm saving a component or interface and, for components, lets them add a
 * new revision as part of the save. createFormContent prepares a fresh revision and builds the
 * revision section, whose text fields write into that revision as they are edited. The checkbox
 * sets addRevision and the version field sets versionValid. okPressed reads both flags, and only
 * when a revision was requested and the version is acceptable does it add the revision to the
 * component's Revisions child, update the component version and notify the active editor before
 * the dialog closes.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Creates a dialog page where is possible to save the 
 * current component and add a new revision.
 */
public class SaveDialog extends FormDialog {

    /**
     * Taken from the editor at construction; the dialog titles, the checkbox label and the
     * revision list all come from it.
     */
    private Component component;

    /**
     * Revision being filled in by the form. It is created only for non-interface components, so it
     * stays null for interfaces, whose dialog never builds the section that reads it.
     */
    Revision revision;

    /**
     * Set only by the checkbox in the revision section. It therefore stays false for interfaces,
     * and OK then just closes the dialog.
     */
    boolean addRevision;

    /**
     * False while the version field holds a value that was rejected, so OK does not save an
     * earlier accepted version.
     */
    private boolean versionValid = true;

    /**
     * Stores the component of the given editor.
     */
    public SaveDialog(Shell parent, ComponentEditor editor) {
        super(parent);
        this.component = editor.getComponent();
    }

    /**
     * When the dialog is confirmed, the new revision is added to the component
     * if requested and the active editor is notified.
     */
    @Override
    protected void okPressed() {
        // When a revision was requested but the version number was rejected, returning before
        // super.okPressed keeps the dialog open so the user can correct the field.
        if (addRevision && !versionValid) {
            return;
        }
        if (addRevision) {
            // The revision is appended to the component's Revisions child, and the component
            // version is set to the revision's number so the component info reports the newest
            // revision.
            Revisions revisions = (Revisions)component
                    .getChildren().get(EModelType.REVISIONS);
            revisions.add(revision);
            component.getComponentInfo().setVersion(
                    revision.getRevisionVersion());
            IWorkbenchWindow window = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow();
    
            // Each link is checked because there may be no active window, page or editor. In that
            // case the revision is still stored, but no editor is notified.
            if (window != null && window.getActivePage() != null
                    && window.getActivePage().getActiveEditor() != null) {
                IEditorPart activeEditor = window.getActivePage()
                        .getActiveEditor();
                // Hands the updated component to the editors manager as a selection change coming
                // from the active editor.
                EditorsManager.getInstance().selectionChanged(activeEditor,
                        component);
            }
        }
        // Every path that gets past the version check closes the dialog here, with or without a
        // new revision.
        super.okPressed();
    }

    /**
     * Builds the form of the dialog. For components other than interfaces
     * (component type 6) a new revision is prepared and the revision section
     * is shown.
     * 
     * @param managedForm
     */
    @Override
    @SuppressWarnings("restriction")
    protected void createFormContent(IManagedForm managedForm) {
        // The revision must exist before createRevisionSection runs, because that method fills
        // every field from it.
        if (component.getComponentType() != Component.INTERFACE_COMPONENT) {
            this.revision = component.getComponentInfo().createNewRevision();
        }
        final ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();
        if (component.getComponentType() != Component.INTERFACE_COMPONENT) {
            form.getShell().setText(
                    "Component Development Environment - Save component");
            form.setText("Save \"" + component.getName() + "\" component?");
        } else {
            form.getShell().setText(
                    "Component Development Environment - Save interface");
            form.setText("Save \"" + component.getName() + "\" interface?");
        }
        form.setBackgroundImage(Activator.getDefault().getImage("formBg"));
        form.getBody().setLayout(GUIFactory.DEF_GL);
        form.getBody().setLayoutData(GUIFactory.DEF_GD);
        Composite container = GUIFactory.createComposite(form.getBody());
        container.setLayout(GUIFactory.DEF_GL);
        container.setLayoutData(GUIFactory.DEF_GD);

        // Interfaces get only the title and no save options.
        if (component.getComponentType() != Component.INTERFACE_COMPONENT) {
            createRevisionSection(toolkit, managedForm, container);
        }
        setHelpAvailable(false);
    }

    /**
     * Creation of the revision section
     * 
     * @param toolkit
     *            instance of the toolkit that is creating the GUI in this case
     *            Forms Toolkit
     * @param managedForm
     *            where we have the section
     * @param container
     *            part of the wrap the graphics
     */
    @SuppressWarnings("restriction")
    void createRevisionSection(FormToolkit toolkit, IManagedForm managedForm,
            Composite container) {
        Group optionsGroup = GUIFactory.createGroup(container, "Save options");
        final Button check = GUIFactory.createButton(optionsGroup,
                GUIFactory.TXT_GD, SWT.CHECK, "Add New Revision for Component: \"" + component.getName() + "\"","");
        GUIFactory.createLabel(optionsGroup);
        final Section revisionSection = GUIFactory.createSection(
                toolkit, managedForm, optionsGroup, "Revision Information",
                "Fill out the proper fields.");
        // Starts collapsed; the checkbox expands it.
        revisionSection.setExpanded(false);
        Composite sectionClient = toolkit.createComposite(revisionSection);
        revisionSection.setClient(sectionClient);
        sectionClient.setLayout(GUIFactory.DEF_GL);
        Composite widget = GUIFactory.createWidget(sectionClient);
        GUIFactory.createFormText(toolkit, widget, "Verified",
                ISharedImages.IMG_TOOL_FORWARD);
        final Text textVerified = GUIFactory.createText(widget,
                revision.getVerified(), "Verified");
        // The value is copied into the revision on each keystroke and when the field loses focus,
        // so Enter on the default OK button keeps the last edit.
        textVerified.addModifyListener(e -> revision.setVerified(textVerified.getText()));
        textVerified.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                revision.setVerified(textVerified.getText());
            }
        });

        widget = GUIFactory.createWidget(sectionClient);
        GUIFactory.createFormText(toolkit, widget, "Author Name",
                ISharedImages.IMG_TOOL_REDO);
        final Text textAuthor = GUIFactory.createText(widget,
                revision.getRevisionAuthor(), "Author Name");
        // Copied on each keystroke and on focus loss, the same way as the Verified field.
        textAuthor.addModifyListener(e -> revision.setRevisionAuthor(textAuthor.getText()));
        textAuthor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                revision.setRevisionAuthor(textAuthor.getText());
            }
        });

        widget = GUIFactory.createWidget(sectionClient);
        GUIFactory.createFormText(toolkit, widget, "Revision Number",
                ISharedImages.IMG_TOOL_REDO);
        final Text textVersion = GUIFactory.createText(widget,
                revision.getRevisionVersion(), "Revision Number");
        final ControlDecoration decoration = GUIFactory.createControlDecoration(textVersion);
        // Hidden at first because the proposed number has not been checked yet; versionValid stays
        // true until the first edit.
        decoration.hide();
        textVersion.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // The trimmed input must match the version pattern and must parse to a number
                // larger than the version of the last revision in the new revision's parent list.
                // For example, with a last version of "1.2", typing "1.3" is stored as "1.3" and
                // typing "2" is stored as "2.0", because the text goes through Double. Typing
                // "1.1" shows the size message and sets versionValid to false, and the revision
                // keeps the last accepted value, which okPressed then refuses to save.
                String input = textVersion.getText().trim();
                if (input.matches(Utils.ERegex.VERSION.match)) {
                    // This local shadows the field, so the revision being edited is reached
                    // through SaveDialog.this.revision.
                    Revision revision = ((Revisions)SaveDialog.this.revision
                            .getParent()).getLastRevision();
                    Double newVersion = Double.valueOf(input);
                    if (newVersion > Double.valueOf(revision.getRevisionVersion())) {
                        decoration.hide();
                        versionValid = true;
                        SaveDialog.this.revision.setRevisionVersion(String.valueOf(newVersion));
                    } else {
                        decoration.setDescriptionText("New version number should be bigger then actual.");
                        decoration.show();
                        versionValid = false;
                    }
                } else {
                    decoration.setDescriptionText(Utils.ERegex.VERSION.msg);
                    decoration.show();
                    versionValid = false;
                }
            }
        });

        widget = GUIFactory.createWidget(sectionClient);
        GUIFactory.createFormText(toolkit, widget, "Revision Date",
                ISharedImages.IMG_TOOL_REDO);
        // The date field has no modify listener, so its value reaches the revision only when the
        // field loses focus.
        final Text textDate = GUIFactory.createText(widget,
                revision.getRevisionDate(), "Revision Date", false, false);
        textDate.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                revision.setRevisionDate(textDate.getText());
            }
        });

        widget = GUIFactory.createWidget(sectionClient);
        GUIFactory.createFormText(toolkit, widget, "Revision Comment",
                ISharedImages.IMG_TOOL_REDO);
        final Text textComment = GUIFactory.createText(widget,
                revision.getHint(), "Revision Comment");
        textComment.addModifyListener(e -> revision.setHint(textComment.getText()));
        textComment.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                revision.setHint(textComment.getText());
            }
        });

        // The section's state and addRevision are switched together, so OK adds a revision exactly
        // when the section is open.
        check.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent es) {
                if (check.getSelection()) {
                    revisionSection.setEnabled(true);
                    revisionSection.setExpanded(true);
                    addRevision = true;
                } else {
                    revisionSection.setEnabled(false);
                    revisionSection.setExpanded(false);
                    addRevision = false;
                }
            }
        });
    }

    /**
     * Initial size of the Dialog.
     */
    @Override
    protected Point getInitialSize() {
        // Fixed width and height in pixels.
        return new Point(500, 410);
    }
}
