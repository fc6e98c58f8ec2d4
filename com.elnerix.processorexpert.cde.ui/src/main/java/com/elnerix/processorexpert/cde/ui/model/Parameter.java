/*
 * Parameter wraps a TMthdParam from the parent's FParamList and mirrors its passing mode and type
 * in model fields. The constructor fills empty fields of the backing item with the defaults, or
 * else reads them into the model. Rename and hint changes are written both to the model and to the
 * TMthdParam, and then the parent is marked modified. The parameter maps belong to the parent
 * Method or Event and are reached through the parent, so the parent must be set before renameKey,
 * setHint or reorderChildren run.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EPassing;
import com.elnerix.processorexpert.cde.ui.enums.EReturnType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Class representing PE Component <b>Method Parameter</b> presented in Component file (PEupd)
 * linked all the time with parent's <code>Method.getTObject().FParamList</code>
 */
public class Parameter extends AFeature {

	/**
	 * Default type; when the backing item has no type, the constructor stores its lowercase form,
	 * "int".
	 */
	private String type=EReturnType.Int.name();
	private EPassing passing=EPassing.Value;

	/**
	 * Creates a parameter backed by a new empty TMthdParam, without parent and component; the
	 * caller sets the parent before the hint and adds it to the method.
	 */
	public Parameter() {
		super(EModelType.PARAMETER);
		setTObject(new TMthdParam());
	}

	public Parameter(IFeatureBase parent, TMthdParam tObject) {
        super(parent, EModelType.PARAMETER, tObject);
        // A null backing item leaves both defaults in place.
        if (tObject != null) {
			// Empty passing text in the item is replaced by the default's name; otherwise the text
			// is matched against EPassing, and text that matches nothing keeps the default.
			if (tObject.getPassing()== null || tObject.getPassing().isEmpty())
				tObject.setPassing(this.passing.name());
			else
				setPassing(tObject.getPassing());
			
			if (tObject.getType()== null || tObject.getType().isEmpty())
				tObject.setType(this.type.toLowerCase());							    
			else
				setType(tObject.getType());
		}
	}
    
	@Override
	public IFeatureBase clone(IFeatureBase featureParent) {
		// The key is made unique within the new parent, so the copy does not collide with a
		// sibling of the same symbol.
		String symbol = featureParent.getUniqueKey(getSymbol());
		
		TMthdParam tObject = new TMthdParam();
		tObject._copy(getTObject());
		tObject.setName(symbol);
		
		Parameter clone = new Parameter(featureParent, tObject);
		
		return clone;
	}
    
    @Override
    public void renameKey(String newKey) {
        String oldKey = getSymbol();
        super.renameKey(newKey);
        // The entry is removed under the old key and put back under the new one; in the Method's
        // LinkedHashMap this moves it to the end of the iteration order.
        getParameters().put(newKey, getParameters().remove(oldKey));
        setName(newKey); 
        getTObject().setName(newKey);
        getParent().modify();
    }

    @Override
    public void reorderChildren() {
        // The parent's children give the target order; each backing item is moved to its child's
        // index. Example: children [a, b] with FParamList [b, a]: at i = 0, a moves from index 1
        // to index 0.
        List<IFeatureBase> children = new ArrayList<IFeatureBase>(getParent().getChildren().values());
        TObject tObject = getTObject();
        if (tObject != null) {
            TObjectList tparams = null;
            // Parents backed by anything but an event or method item leave the list untouched.
            if (getParent().getTObject() instanceof TEvntItem) {
                tparams = ((TEvntItem) getParent().getTObject()).FParamList;
            } else if (getParent().getTObject() instanceof TMthdItem ) {
                tparams = ((TMthdItem) getParent().getTObject()).FParamList;
            }
            if (tparams != null) {
                for (int i = 0; i < children.size(); i++) {
                    tObject  = children.get(i).getTObject();
                    int currentIndex = tparams.indexOf(tObject);
                    tparams.move(currentIndex, i);
                }
            }
        }
    }

    @Override
    public TMthdParam getTObject() {
        return (TMthdParam) super.getTObject();
    }

    @Override
    public void setHint(String hint) {
        super.setHint(hint);
        getTObject().setHint(hint);
        getParent().modify();
    }

	public Map<String, Parameter> getParameters() {
		if (getParent() instanceof Method) {
			return ((Method) getParent()).getParameters();
		} else if (getParent() instanceof Event) {
			return ((Event) getParent()).getParameters();
		}
		// This map is immutable, so a put through it, as in renameKey, throws.
		return Collections.emptyMap();
	}

	public static boolean isPresent(TObjectList tParams, IFeatureBase child) {
        for (TObject tObject : tParams) {
            TMthdParam param = (TMthdParam) tObject;
            if (param.getName().equals(child.getSymbol())) {
                return true;
            }
        }
		return false;
	}
	
	public String getType() {
	    // The type is stored raw and reduced by Component.getBasicType only when read.
	    return Component.getBasicType(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPassing() {
		return passing.toString();
	}

	public void setPassing(String passing) {
		for (EPassing aPassing : EPassing.values()) {
			if (aPassing.toString().equals(passing))
				this.passing = aPassing;
		}
	}
}
