/*
 * Lists the parameters of a method or event feature and lets the user add parameters and edit each
 * one's name, hint, type and passing mode. createFormContent adds a "Parameters" section unless
 * the feature is a group. createParameters then places an Add button and draws one block per
 * existing parameter in sorted order. Each widget change updates both the Parameter model and its
 * TMthdParam, marks the parent modified, sets the editor dirty and refreshes it.
 * parameterComposites maps each drawn parameter to its block, so refresh can dispose the blocks
 * whose parameters no longer exist before the form reflows.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPassing;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.inspector.items.TStrgItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public class ParametersFormPage extends AFeatureFormPage{
    /**
     * List of method/event's parameters composites.
     */
    private Map<Parameter, Composite> parameterComposites = new LinkedHashMap<Parameter, Composite>();

    public ParametersFormPage(ComponentEditor componentEditor, IFeatureBase iFeatureBase, int editorType) {
        super(componentEditor, editorType, iFeatureBase, AComponentEditor.EFocusOn.PARAMETERS.getTitle());
        // Runs after the super constructor, so for a TStrgItem feature it overrides the editable
        // test and makes every widget read-only.
        if(iFeatureBase.getTObject()!=null && iFeatureBase.getTObject() instanceof TStrgItem)
            setFormEnabled(false);
    }
    
    @Override
    protected void createFormContent(IManagedForm managedForm){
        super.createFormContent(managedForm);
        // Assumes featureBase is an IFeature; a group feature gets no parameter section at all.
        if(!((IFeature) featureBase).isGroup()){
            Composite paramsComposite = GUIFactory.createSection(toolkit, getManagedForm(), "Parameters",  
                    "Add/Delete method/event parameters", true);
            createParameters(paramsComposite);
        }
    }

    private void createParameters(final Composite parent) {
        Composite widget = GUIFactory.createWidget(parent, 3, 3, 0, 15, 0);
        
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.widthHint = 100;
        
        Button button = GUIFactory.createButton(widget, gd, SWT.PUSH, "Add Parameter  ", "Add Parameter  ",formEnabled);
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e){
                TMthdParam pitem = new TMthdParam();
                // getUniqueKey receives the existing parameter names along with the "Param"
                // prefix, so the new name is chosen against them.
                pitem.setName(featureBase.getUniqueKey("Param",getParameters().keySet(),0));
               
                final Parameter parameter = new Parameter(featureBase,pitem);
                featureBase.add(parameter);
                
                // The new block is appended to the same parent, below the existing ones.
                drawParameter(parent, parameter);
                setDirty(true);
                
                if(getEditor()!=null){
                    try{
                        // Pauses the calling UI thread for 100 ms before the editor refreshes; an
                        // interrupt is only printed and the refresh still happens.
                        Thread.sleep(100);
                    }catch (InterruptedException ie){
                       ie.printStackTrace();
                    }
                    getEditor().refresh();
                }
            }
        });

        // TreeSet orders parameters by their natural ordering and keeps only one of any parameters
        // that compare equal, so only those are drawn.
        Set<Parameter> params = new TreeSet<Parameter>(getParameters().values());
        for (Parameter parameter : params)
            drawParameter(parent, parameter);
        // Reflows only when at least one block was drawn.
        if(!params.isEmpty())
            form.reflow(true);
    }

    public void drawParameter(final Composite parent, final Parameter parameter) {
        Composite paramComposite = GUIFactory.createWidget(parent, 1, 0, 0, 15, 5);

        // NAME
        Composite line = GUIFactory.createWidget(paramComposite);
        GUIFactory.createFormText(toolkit, line, "Name", Activator.getDefault().getImage("name"));
        createKeyNameBindingText(line, parameter);

        // DESCRIPTION
        line = GUIFactory.createWidget(paramComposite);
        GUIFactory.createFormText(toolkit, line, "Hint", Activator.getDefault().getImage("hint"));
        createHintBindingText(line, parameter);
        
        // INTERNAL_TYPE
        line = GUIFactory.createWidget(paramComposite);
        GUIFactory.createFormText(toolkit, line, "Type", Activator.getDefault().getImage("type"));
        final Combo typeCombo = GUIFactory.createCombo(line, SWT.READ_ONLY);
        typeCombo.setEnabled(formEnabled);
        guiFactory.fillTypeList(typeCombo, parameter.getType(),false);
        // Every drawn parameter registers its combo under the same "Type" key.
        this.getUpdatableControls().put("Type", typeCombo);

        final TMthdParam tParameter = (TMthdParam) parameter.getTObject();

        // A missing or empty type falls back to the first listed type and writes it into the
        // TMthdParam; otherwise the model's type is shown and copied over, so both objects agree
        // before any edit.
        if((parameter.getType()==null) || ("".equals(parameter.getType()))){
            typeCombo.select(0);
            ((TMthdParam) tParameter).setType(typeCombo.getItem(0));
        }else{
            // On a read-only combo, setText takes effect only when the text matches one of its
            // items.
            typeCombo.setText(parameter.getType());
            tParameter.setType(parameter.getType());
        }

        typeCombo.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent event){
                // Acts only on a real change, so picking the current type again neither marks the
                // editor dirty nor refreshes it.
                if (!parameter.getType().equals(typeCombo.getText())){
                    parameter.setType(typeCombo.getText());
                    //find userTypeModel
                    Collection<IFeatureBase> typesDefinition = featureBase.getComponent().getChildren().
                            get(EModelType.TYPES_DEFINITION).getChildren().values();
                    // User-defined types are matched by exact name, and the first match wins.
                    for(IFeatureBase userType : typesDefinition){
                        if(userType.getName().equals(typeCombo.getText())) {
                            parameter.setType(userType.getName());
                            break;
                        }
                    }
                    tParameter.setType(typeCombo.getText());
                    // Marks the owning method or event as modified, not just the parameter.
                    parameter.getParent().modify();
                    setDirty(true);
                    editor.refresh();
                }
            }
        });

        // Passing
        line = GUIFactory.createWidget(paramComposite);
        GUIFactory.createFormText(toolkit, line, "Passing", Activator.getDefault().getImage("passing"));
        final Combo passingCombo = GUIFactory.createCombo(line, SWT.READ_ONLY);
        passingCombo.setEnabled(formEnabled);
        List<String> array = new ArrayList<String>();
        // Choices follow the declaration order of EPassing, shown through toString.
        for (EPassing i : EPassing.values())
            array.add(i.toString());
        passingCombo.setItems(array.toArray(new String[0]));
        passingCombo.setText(parameter.getPassing());
        tParameter.setPassing(parameter.getPassing());

        passingCombo.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent event){
                if (!parameter.getPassing().equals(passingCombo.getText())){
                    parameter.setPassing(passingCombo.getText());
                    tParameter.setPassing(passingCombo.getText());
                    parameter.getParent().modify();
                    setDirty(true);            
                    editor.refresh();
                }
            }
        });
        // Registered only after all its widgets exist, so refresh can later dispose the whole
        // block.
        parameterComposites.put(parameter, paramComposite);
        createCloseableWidget(paramComposite, parameter);
    }
    
    @Override
    public void refresh() {
        Collection<Parameter> parameters = getParameters().values();
        // Iterates over a copy of the keys, because entries are removed from the map inside the
        // loop.
        List<Parameter> keySet = new ArrayList<Parameter>(parameterComposites.keySet());
        for (Parameter parameter : keySet) {
            // The membership check uses Parameter.equals against the feature's current parameters.
            if(!parameters.contains(parameter)) {
                Composite compositeToRemove = parameterComposites.remove(parameter);
                compositeToRemove.dispose();
            }
        }
        
        // The inherited refresh then reflows the form asynchronously, after the stale blocks are
        // gone.
        super.refresh(); 
    }

    Map<String, Parameter> getParameters() {
        // Only methods and events have parameters; any other feature gets an empty, unmodifiable
        // map.
        if (featureBase instanceof Method) {
            return ((Method) featureBase).getParameters();
        } else if (featureBase instanceof Event) {
            return ((Event) featureBase).getParameters();
        }
        return Collections.emptyMap();
    }
    
}
