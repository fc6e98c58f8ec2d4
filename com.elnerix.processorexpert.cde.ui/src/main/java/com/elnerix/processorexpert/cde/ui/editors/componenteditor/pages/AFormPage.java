/*
 * Provides the shared base for pages of a ComponentEditor: the constructor takes the editor's
 * component, component information and validation provider, and decides whether the form may be
 * edited. createPartControl builds a scrolled form from the editor's toolkit, wraps it in a
 * PageForm and then calls createFormContent while a busy indicator shows. Subclasses extend
 * createFormContent after calling super, which sets the form, toolkit, guiFactory and
 * contentComposite fields they draw into. Dirty state is not kept per page but read from and
 * written to the owning editor, and saving commits the managed form. refresh reflows the form
 * later on the UI thread.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.EditPropertyTester;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.util.TextUtils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.EditorPart;

public abstract class AFormPage extends EditorPart implements InterfaceCDEGraphicalEditor, InterfaceEditor, IFormPage {
	public ComponentEditor editor;
    /**
     * Returned unchanged by getEditingItem.
     */
    protected int editorType; // global editor type
	
	/**
	 * System colors are looked up once, when the class loads, from the default Display; SWT system
	 * colors belong to the Display and must not be disposed.
	 */
	public static final Color WHITE = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
    public static final Color BLACK = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
    public static final Color RED = Display.getDefault().getSystemColor(SWT.COLOR_RED);
    /**
     * Stays null when the editor has no component; getComponent and getComponentInfo only assert
     * it is set.
     */
    @Nullable private Component component;
    @Nullable private ComponentInformation componentInfo;
    
	public ValidationProvider validationProvider;

	/**
	 * Null until createPartControl runs, which is why the methods that use it check for null
	 * first.
	 */
	private PageForm mform;
	
	private int index;
	
	private String id;
	private String editorBuffer;
	protected FormToolkit toolkit;
	public ScrolledForm form;
    protected Composite contentComposite;
	protected GUIFactory guiFactory;
    /**
     * Only stored and reported here; other code decides when a page needs refreshing.
     */
    protected boolean needsRefresh = false;
    /**
     * Starts as true and is replaced by the editable test when a component exists; subclasses pass
     * it to the widgets they create.
     */
    protected boolean formEnabled = true;
	
	/**
	 * CONSTRUCTORS 
	 */
	public AFormPage(@NonNull ComponentEditor editor, int editorType, String id, String title) {
		this.id = id;
		this.setPartName(title);
		this.initialize(editor);
		this.editor = editor;
		this.editorType = editorType;
		this.component = editor.getComponent();
		this.validationProvider = editor.getValidationProvider();
		// Without a component, componentInfo stays null and the form stays enabled.
		if(component!=null){
		    this.componentInfo = component.getComponentInfo();
		    this.formEnabled = EditPropertyTester.isComponentEditable(component);
		}
	}
	
	@Override
    public void init(IEditorSite site, IEditorInput input) {
	    this.setSite(site);
	    this.setInput(input);
	}
	
	public void initialize(ComponentEditor editor){
		this.editor = editor;
	}
	/**
	 * GETTERS
	 */
	public ComponentEditor getEditor() {
		return editor;
	}
	
	/**
	 * IFORM	
	 */
	public IManagedForm getManagedForm() {
		return mform;
	}
	
	public void setActive(boolean active) {
		// Refreshes only when the page becomes active and its control has already been built;
		// deactivating does nothing.
		if (active && mform != null)
			mform.refresh();
	}

	/**
	 * Reports true whatever setActive was given.
	 */
	public boolean isActive() {
		return true;
	}

	public void createPartControl(Composite parent) {
		ScrolledForm form = editor.getToolkit().createScrolledForm(parent);
		mform = new PageForm(this, form);
		
		// showWhile runs the content creation synchronously with a busy cursor; mform is assigned
		// first, so subclasses can already call getManagedForm inside createFormContent.
		BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
			public void run() {
				createFormContent(mform);
			}
		});
	}	

	protected void createFormContent(IManagedForm managedForm) {
		// Subclasses must call this first, since it fills the fields their own content creation
		// relies on.
		form = managedForm.getForm();
		toolkit = getEditor().getToolkit();
		guiFactory = getEditor().getGuiFactory();
		contentComposite = form.getBody();
		GUIFactory.INSTANCE.defLayout(contentComposite);
	}

    public void fillText(Text text, List<String> content) {
        text.setText(TextUtils.getAsString(content));
    }

	@Override
    public Control getPartControl() {
    	return mform != null ? mform.getForm() : null;
    }

	/**
	 * Each dispose is guarded, so disposing a form whose widgets are already gone does not dispose
	 * them twice.
	 */
	public void dispose() {
		if (mform != null && mform.getForm()!=null && !mform.getForm().isDisposed())
			mform.dispose();
		if (form != null && !form.isDisposed())
			form.dispose();
	}

	/**
	 * Returns edit page ID.
	 * 
	 * @return returns edit page ID
	 */
	public String getId() {
		return id;
	}
	public Image getTitleImage(){
		return null;
	}

	@Override
    public void setFocus() {
		if (mform != null)
			mform.setFocus();
	}

	@Override
    public void doSave(IProgressMonitor monitor) {
		// Passing true tells the managed form that the commit is part of a save.
		if (mform != null)
			mform.commit(true);
	}

	@Override
    public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
    public void setDirty(boolean dirtyFlag) {
	    // Dirty state lives in the owning editor, so marking any page dirty marks the whole
	    // editor.
	    editor.setDirty(dirtyFlag);
	}	
	
	@Override
    public boolean isDirty(){
	    return editor.isDirty();
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
	
	public boolean isEditor() {
		return false;
	}
	
	@Override
	public boolean selectReveal(Object object) {
	    // Returns false before the page control exists.
	    return mform != null ? mform.setInput(object) : false;
	}

	@Override
    public boolean canLeaveThePage() {
		return true;
	}

    @Override
    public void setNeedsRefresh(boolean refreshFlag){
        this.needsRefresh = refreshFlag;
    }

    public boolean needsRefresh(){
        return needsRefresh;
    }

    @Override
    public void initialize(FormEditor editor) {
    }

    @Override
    public boolean closeEditor(Object o) {
        return false;
    }

    @Override
    public void setEditingItemName(String x){
    } 

    @Override
    public int getEditingItem(){
        return this.editorType;
    }

    @Override
    public String getEditorBuffer() {
        return editorBuffer;
    }

    @Override
    public void setEditorBuffer(String editorBuffer) {
        this.editorBuffer = editorBuffer;
    }
    @Override
    public void refresh() {
        // asyncExec defers the work to the UI thread, so refresh may be called from other threads;
        // the checks inside cover a form disposed in the meantime.
        Display.getDefault().asyncExec(new Runnable(){
            public void run(){
                if(form!=null && !form.isDisposed() && form.getBody()!=null) {
                    form.reflow(true);
                    // layout(true, true) lays out the body's parent again, together with all its
                    // descendants.
                    form.getBody().getParent().layout(true,true);
                }
            }
        });
    }    

	public boolean isFormEnabled() {
        return formEnabled;
    }

    public void setFormEnabled(boolean formEnabled) {
        this.formEnabled = formEnabled;
    }

	@NonNull public Component getComponent() {
        // Assertions run only when enabled; otherwise a missing component comes back as null
        // despite the annotation.
        assert component != null;
        return component;
    }

	@NonNull public ComponentInformation getComponentInfo() {
        assert componentInfo != null;
        return componentInfo;
    }
}
