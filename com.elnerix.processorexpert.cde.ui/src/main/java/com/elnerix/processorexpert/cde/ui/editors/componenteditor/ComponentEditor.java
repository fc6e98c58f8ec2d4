package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.ui.commands.RefreshCommand;
import com.elnerix.processorexpert.cde.ui.commands.SaveCommand;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.TextEditorPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentEditorContributor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.EditPropertyTester;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.enums.EComponentFiles;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.utils.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.services.IEvaluationService;

/**
 *  Component Editor 
 * @category Component Editor
 */
@SuppressWarnings("restriction")
public class ComponentEditor extends AComponentEditor
{
	/**
	 * Nested Editor Input class<br>
	 * This is used in initializing text editor page
	 * @category Component Editor
	 */
	public class NestedEditorInput  
	{
		
		/**
		 * Target {@link IFeatureBase} object
		 */
		private IFeatureBase featureBase;
		/**
		 * Target item type
		 * @see {@link EEditorPageId}<br>
		 * Possible Values:<br>
		 * <ul>
		 * <li>{@link EEditorPageId#TITLE}</li>
		 * <li>{@link EEditorPageId#ATTRIBUTES}</li>
		 * <li>{@link EEditorPageId#PROPERTIES}</li>
		 * <li>{@link EEditorPageId#LICENSES}</li>
		 * <li>{@link EEditorPageId#RESOURCES}</li>
		 * </ul> 
		 */
		private int itemType;
		/**
		 * Target {@link IEditorInput}
		 */
		private IEditorInput input;
		
		/**
		 * Constructor
		 * @param featureBase = target {@link IFeatureBase} object
		 * @param itemType - target item type: title, attributes, properties, licenses, resources
		 * @param input - target IEditor input
		 * <ul>
		 * <li>{@link EEditorPageId#TITLE}</li>
		 * <li>{@link EEditorPageId#ATTRIBUTES}</li>
		 * <li>{@link EEditorPageId#PROPERTIES}</li>
		 * <li>{@link EEditorPageId#LICENSES}</li>
		 * <li>{@link EEditorPageId#RESOURCES}</li>
		 * </ul> 
		 */
		public NestedEditorInput(IFeatureBase featureBase, int itemType, IEditorInput input) 
		{
			this.featureBase = featureBase;
			this.itemType = itemType;
			this.input = input;
		}
		/**
		 * Return target {@link IFeatureBase} object
		 * @return {@link IFeatureBase}
		 */
		public IFeatureBase getFeatureBase()
		{
			return featureBase;
		}
		/**
		 * Return target item type
		 * @return <code>int</code>
		 * <ul>
		 * <li>{@link EEditorPageId#TITLE}</li>
		 * <li>{@link EEditorPageId#ATTRIBUTES}</li>
		 * <li>{@link EEditorPageId#PROPERTIES}</li>
		 * <li>{@link EEditorPageId#LICENSES}</li>
		 * <li>{@link EEditorPageId#RESOURCES}</li>
		 * </ul>
		 */
		public int getItemType()
		{
			return itemType;
		}
		/**
		 * Return target {@link IEditorInput}
		 * @return {@link IEditorInput}
		 */
		public IEditorInput getEditorInput()
		{
			return input;
		}		
	}

	/**
	 * Target {@link IFeatureEditorInput}
	 */
	private IFeatureEditorInput pageInput;
	
	/**
	 * Component Validation Provider based on {@link Component} Symbol<br>
	 * This works together with {@Link EMarkerScopeType} which allows more fined validation control.<br>
	 * Also contains a list of keys(symbols) pushed during a copy-paste or drag and drop operation or whenever it is needed<br>
	 * that can be ignored in current validation. 
	 */
	@NonNull
	ValidationProvider validationProvider = new ValidationProvider(this);	
	
	/** 
	 * {@inheritDoc}<br>
	 * Construct component editor GUI
	 */
	@Override	
	public final void createPartControl(Composite parent)
	{
		this.toolkit = this.createToolkit( parent.getDisplay() );
		this.createPageContainer( parent );
		this.createNavigator();
		this.createContainer();
		
		// The resulting help context ID is "com.elnerix.processorexpert.cde.ui.ComponentEditor".
		final String helpContextID = "com.elnerix.processorexpert.cde.ui".concat(".").concat("ComponentEditor");
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpContextID);
	 
	}//createPartControl
	
	/**
	 * Create nested text editor according to current {@link NestedEditorInput}(during component editor initialization)
	 * @param nestedEditorInput - target {@link NestedEditorInput} instance
	 * @return {@link TextEditorPage} instance
	 */
	public TextEditorPage createNestedTextEditor(NestedEditorInput nestedEditorInput) 
	{
		// The input is kept because createPages later adds the TextEditorPage with
		// nestedEditorInput.getEditorInput().
		this.nestedEditorInput = nestedEditorInput;
		IEditorActionBarContributor editorActionBarContributor = getEditorSite().getActionBarContributor();	
		if (editorActionBarContributor != null && editorActionBarContributor instanceof ComponentEditorContributor)
		{
			// When pages already exist, the previous text editor is released from the contributor
			// before a new page is built.
			if (!pages.isEmpty()) 
			{
				ComponentEditorContributor actionBarContributor = (ComponentEditorContributor) editorActionBarContributor;
				actionBarContributor.releaseEditor(textEditor);
			}
		}
		return new TextEditorPage(this, nestedEditorInput);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input)
		throws PartInitException 
	{
		// A feature input does not set this editor's input; it only routes the selection through
		// EditorsManager.
		if(input instanceof IFeatureEditorInput)
		{
			IFeatureEditorInput iFeatureEditorInput = (IFeatureEditorInput) input;
			if(iFeatureEditorInput.getFeatureBase() instanceof IFeature) {
				IFeature iFeature = (IFeature) iFeatureEditorInput.getFeatureBase();
				EditorsManager.getInstance().selectionChanged(this, iFeature);
			}
		} else if (input instanceof ComponentEditorUtils.ComponentEditorFileEditorInput){
			setInput(input);
		} else {
			// Any other input is still set, then the user is asked whether to close. The question
			// is deferred with asyncExec so it runs after init returns, and only when the shell is
			// visible.
			setInput(input);
			if(site.getShell() != null && !site.getShell().isDisposed() && site.getShell().isVisible()){
				Display.getDefault().asyncExec(new Runnable()
		        {
					@Override
					public void run() {
						int result = Utils.showMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO, new String[]{Messages.CDE_INFORMATION,Messages.Editor_UnsuportedContent_Close});		
						if (result == SWT.YES){
							// The editor is closed without saving.
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(ComponentEditor.this, false);
						}
					}		        	
		        });					
			}								
		}
		// The site is set for every kind of input.
		setSite(site);	
	}

	/**
	 * Create component editor pages
	 */
	public void createPages()
	{
		try{
			if(getPageInput() != null)
			{
				// A GUIFactory is created only when a page input exists.
				guiFactory = new GUIFactory(this);											
			} 
			// The loop runs over a copy, so changes to the pages map during addPage or refresh
			// cannot disturb it.
			List<InterfaceEditor> listCopy = new ArrayList<InterfaceEditor>(getPages().values());
			for (InterfaceEditor page : listCopy)
			{
				if (page instanceof TextEditorPage)
				{
					textEditor = (TextEditorPage) page;
					// The text page is added with the nested editor's input and titled as the
					// SOURCE page.
					int index = addPage(textEditor, nestedEditorInput.getEditorInput());
					setPageText(index, EFocusOn.SOURCE.getTitle());
				} 
				else 
				{
					addPage(page);
				}
				//refresh page
				page.refresh();
			}
			// The first page is activated only if at least one page exists.
			if(!getPages().isEmpty()) setActivePage(0);
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			setDirty(dirty);			
		}		
	}

	/**
	 * Create component navigator
	 */
	private void createNavigator() 
	{
		componentNavigator = new ComponentNavigator(this);
		componentNavigator.createControl(navigatorComposite);
	}

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		Component nullCheckComponent = getComponent();
		// Saving does nothing without a component, or when the component's save was cancelled, or
		// when it comes from a pack.
		if (nullCheckComponent == null || nullCheckComponent.isSaveCanceled() || nullCheckComponent.isBeanFromPack()) return ;
		//update attributes,properties,licences, resources page contents
		for(InterfaceEditor page: pages.values()) {
			page.doSave(null);
		}
		if(isSaveComponentNeeded()) {		
			SaveCommand.execute(nullCheckComponent);					
			getComponentNavigator().invalidate();
		}
	}
	
	private boolean isSaveComponentNeeded() {		
		IFile file = null;
		// Returns false only when the single open page is the SOURCE text page on a component
		// configuration file. Then the file is refreshed and the user may reload the editor, but
		// the component itself is not saved. Every other case returns true, including after an
		// exception.
		if(pages.size() == 1 && pages.get(EFocusOn.SOURCE) != null) {
			InterfaceEditor interfaceEditor = pages.get(EFocusOn.SOURCE);		
			if(interfaceEditor instanceof TextEditorPage){
				TextEditorPage textEditorPage = (TextEditorPage) interfaceEditor;
				if(textEditorPage.getEditorInput() instanceof FileEditorInput) {
					FileEditorInput fileEditorInput = (FileEditorInput) textEditorPage.getEditorInput();
					file = fileEditorInput.getFile();
					Component nullCheckComponent = getComponent();
					try{
						if (EComponentFiles.getConfigurationFiles().contains(file.getFileExtension()) && nullCheckComponent != null ){
							file.refreshLocal(IResource.DEPTH_INFINITE,new NullProgressMonitor());
							int result = Utils.showMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO, 
									new String[]{Messages.CDE_CONFIRM,
									"Component configuration file has been changed.\nDo you want to refresh Component Editor?"});
							if (result == SWT.YES) { 
								RefreshCommand.execute(component);
							}
							return false;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	@Override
	public void dispose()
	{		
		// The editor is unregistered from the manager's map before its pages are disposed. Only
		// one entry mapping to this editor is removed.
		Map<Object, ComponentEditor> editors = EditorsManager.getInstance().getEditors();
		if (editors.containsValue(this))
			editors.values().remove(this);		
		clearPages();		
		super.dispose();		
	}
	
	@Override
	public IFeatureEditorInput getPageInput() 
	{
		return pageInput;
	}

	@Override
	public void setPageInput(IFeatureEditorInput pageInput) 
	{
		this.pageInput = pageInput;
	}

	@Override
	public void setPartName(String partName) 
	{
        super.setPartName(partName);
	}

	/**
	 * Return existing pages map
	 * @return {@link Map}<{@link EFocusOn}, {@link InterfaceEditor}>
	 */
	public Map<EFocusOn, InterfaceEditor> getPages()
	{
		return this.pages;
	}

	/**
	 * Clear existing pages and tab items
	 */
	@Override
	public void clearPages()
	{		
		try{
			CTabFolder tabFolder = getTabFolder();
			// Returning here still runs the finally block, so the map is cleared and focus moves
			// to the navigator even without a tab folder.
			if (tabFolder == null || tabFolder.isDisposed()) return;
			for (CTabItem cTabItem : getTabFolder().getItems())
			{
				cTabItem.dispose();
			}
			for(InterfaceEditor node : pages.values())
			{
				// A failure in one page is logged and does not stop the disposal of the rest.
				try{
					if(node != null && node.getPartControl() != null && 
							!node.getPartControl().isDisposed())
					{
						node.dispose();
					}
				} catch (Exception e){
					PEDebug.printStackTraceForDebug(e);
				}				
			}			
		} finally{
			pages.clear();
			switchFocus(EFocusOn.NAVIGATOR.ordinal());			
		}
	}

	@Override
	public void setDirty(boolean dirty) 
	{	
		// A component that is not editable never changes dirty state.
		if(!EditPropertyTester.isComponentEditable(component)) return ;
		// Listeners are notified, and the isDirty property is re-evaluated, only when the value
		// actually changes.
		if(this.dirty != dirty) {			
			this.dirty = dirty;	
			editorDirtyStateChanged();
			requestEvaluationRefresh("com.elnerix.processorexpert.cde.ui.model.design.isDirty");
		}
	}
	
	   /**
     * Tells generic clients that the properties returned by this service have
     * changed.
     */
    @Override
    public void requestEvaluationRefresh(final String... p) { 
    	
    	// Evaluation requests run later on the UI thread, and are skipped when there is no active
    	// workbench window.
    	Display.getDefault().asyncExec(new Runnable() {
    		
			@Override
			public void run() {
				if(PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) return;
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				final IEvaluationService service = window
						.getService(IEvaluationService.class);
				if (service != null) {
					for (String string : p) {
						service.requestEvaluation(string);
					}
				}				
			}
		});
    	
    }//requestEvaluationRefresh

	@Override
	public Component getComponent() {	
		return this.component;
	}
	
	@Override
	public void setComponent(Component component) { 
		this.component = component ;
		// The component must not be null. A component that cannot be saved still becomes this
		// editor's component; the user is only warned.
		if( !this.component.isComponentSavable() ) {
			Utils.showMessage(SWT.ICON_ERROR , new String[]{"Your license is insufficient for this component" , 
								"The component can't be saved and it is not modifiable because it contains features not supported with the current CDE license and could be broken by this action."});
		}		
	}

	@NonNull
	public ValidationProvider getValidationProvider()
	{
		return this.validationProvider;
	}
	
}//ComponentEditor
