/*
 * Describes each kind of element in the component model: its model class, an optional core
 * inspector class, a display description and an image key. getByClassName turns a simple class
 * name back into a kind. isAccetableParent decides whether a given parent may hold an element of
 * this kind; for groups and item definitions it checks the child's first clipboard element.
 * getPlural builds title text from the description, and the fields are set only in the
 * constructor.
 */
package com.elnerix.processorexpert.cde.ui.enums;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ClipboardPropertyTester;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Constants;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.model.EnumItem;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ImportedCodeConfig;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;
import com.elnerix.processorexpert.cde.ui.model.Struct;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.TypesDefinition;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdParam;

public enum EModelType {
	CONSTANT(Constant.class, "Constant", "nameConstant"),
	CONSTANTS(Constants.class, "Constants", "nameConstant"),
	METHOD(Method.class, TMthdItem.class, "Method", "nameMethodTree"),
	METHODS(Methods.class, TMthdItem.class, "Methods", "nameMethodTree"),
	EVENT(Event.class, TEvntItem.class, "Event", "nameEventTree"),
	EVENTS(Events.class, TEvntItem.class, "Events", "nameEventTree"),
	/**
	 * ITEM_DEFINITION and ITEM_DEFINITIONS share TEvntItem with the event kinds. The name
	 * "TEvntItem" therefore resolves to EVENT, which is declared first.
	 */
	ITEM_DEFINITION(ItemDefinition.class, TEvntItem.class, "Item", "namePropertiesTree"),
	ITEM_DEFINITIONS(ItemDefinitions.class, TEvntItem.class, "Items", "namePropertiesTree"),
	PARAMETER(Parameter.class, TMthdParam.class, "Parameter", "added"),
	PROPERTY(Property.class, TInspItem.class, "Property", "namePropertiesTree"),
	PROPERTY_ENUM_ITEM(PropertyEnumItem.class, "Property Enum Type", "nameEventTree"),
	PROPERTIES(Properties.class, TInspItem.class, "Properties", "namePropertiesTree"),
	PROPERTY_TYPE(PropertyType.class, TInspItem.class, "Property Type", "added"),
	PROPERTY_TYPES(PropertyTypes.class, TInspItem.class, "Property Types", "added"),
	PROPERTY_TYPE_FILE(PropertyTypeFile.class, TInspItem.class, "Property Type File", "namePTGlobal"),
	REVISION(Revision.class, TInspItem.class, "Revision", "itemLevel"),
	REVISIONS(Revisions.class, "Revisions", "sample"),
    RTOS(RTOS.class, "RTOS", "sample"),
    RTOSS(RTOSes.class, "RTOSes", "cpu"),
	DOCUMENT(Document.class, "Document", "linkto_help"),
	DOCUMENTS(Documents.class, "Documentation", "added"),
	DRIVER_INFO(DriverInformation.class, "Driver Information", "added"),
	REGISTERED_ON_INTERFACE(RegisteredOnInterface.class, "List of registered templates/components", "added"),
	STRUCT(Struct.class, "Struct", "namePTGlobal"),
	ENUM_ITEM(EnumItem.class, "Enum", "nameEventTree"),
	TYPE(Type.class, "Type", "nameTypesDefinition"),
	/**
	 * USER_TYPE shares Constant.class with CONSTANT, so a lookup of "Constant" by class name
	 * always yields the earlier CONSTANT. USER_TYPE cannot be found that way.
	 */
	USER_TYPE(Constant.class, "User Type", "nameConstant"),
	TYPES_DEFINITION(TypesDefinition.class, "Types Definition", "nameTypesDefinition"),
	IMPORTED_CODE_CONFIG(ImportedCodeConfig.class, "Imported Code Config", "added"),
	GENERAL_GROUP(GeneralGroup.class, TGrupPrev.class, "Simple general group", "groupPropertiesTree"),
	COMPONENT(Component.class, "Component", "sample"),
	
	COMPONENT_INFO(ComponentInformation.class, "Component Information", "sample");
    
	private Class<?> modelClass;
	/**
	 * Null for kinds built with the three-argument constructor, so any code reading it must check
	 * for null.
	 */
	private Class<?> peClass;
	private String description;
	private String imageKey;
	
	EModelType(Class<?> modelClass, String description, String imageKey){
		this(modelClass, null, description, imageKey);
	}
	
	EModelType(Class<?> modelClass, Class<?> peClass, String description, String imageKey){
		this.description = description;
        this.modelClass = modelClass;
        this.peClass = peClass;
        this.imageKey = imageKey;
	}

	/**
	 * Returns the first kind, in declaration order, whose model class or inspector class has the
	 * given simple name, ignoring case. It returns null when nothing matches, including for a null
	 * name. For example, "tmthditem" matches METHOD before METHODS.
	 */
	public static EModelType getByClassName(String name) {
		EModelType[] types = EModelType.values();
		
		for (EModelType type : types){
			
			// getCDEClass is set for every declared constant, so only the inspector class needs
			// the null guard.
			if (type.getCDEClass().getSimpleName().equalsIgnoreCase(name) ||
					(type.getPEClass() != null && type.getPEClass().getSimpleName().equalsIgnoreCase(name))){
				return type;
			}
			
		}
		return null;
	}

	/**
	 * Returns whether an element of this kind may be placed under parent; child is read only in
	 * the group and item-definition case. Parent kinds not listed, such as CONSTANT or COMPONENT,
	 * get false, as does every case that breaks out. parent needs a non-null model type, because a
	 * switch on null throws NullPointerException.
	 */
	public boolean isAccetableParent(IFeatureBase parent, IFeatureBase child) {
		switch (parent.getModelType()) {
			case CONSTANTS: return this.equals(CONSTANT);
		
			case METHOD: 
					//a method can only hold a group
					if ((this.equals(METHOD) && ((IFeature) parent).isGroup()) ||
							this.equals(GENERAL_GROUP))
						return true;
					break;
			// Unlike a METHOD parent, a METHODS parent accepts a METHOD child without any group
			// check.
			case METHODS: 
					if (this.equals(METHOD) ||
							this.equals(GENERAL_GROUP))
						return true;
					break;
			
			// An EVENT parent accepts only an EVENT child, and only when the parent is a group.
			// GENERAL_GROUP children are refused here, unlike under METHOD.
			case EVENT: 
					if (this.equals(EVENT) && ((IFeature) parent).isGroup()) return true;
					break;
			case EVENTS: return this.equals(EVENT);
			
			// GENERAL_GROUP falls through to ITEM_DEFINITION, so both share the rules below. The
			// result depends on the enclosing item definition and the child, not on this kind.
			case GENERAL_GROUP:
			case ITEM_DEFINITION:
				ItemDefinition id = ItemizableFeature.getParentItemDefinition(parent);
				if (id == null) {
					/*SPECIAL CASE: if the pasted object is not in some ItemDefinition then his container must be the same modeltype
					 * as object's container*/
					return (((IFeatureBase) parent.getContainer()).getModelType()).equals(
							((IFeatureBase) child.getContainer()).getModelType());
				}
				// The child's first clipboard element decides the match. An unset (null) children
				// kind or GENERAL_GROUP on the item definition accepts any element; otherwise the
				// element's kind must equal it.
				IFeatureBase cc = null;
				cc = ClipboardPropertyTester.getFirstElement(child);
				if (id.getChildrenModelType() == null)
					return true;
				if (id.getChildrenModelType().equals(cc.getModelType()))
						return true;
				if (id.getChildrenModelType().equals(EModelType.GENERAL_GROUP))
						return true;
				break;
				
			case ITEM_DEFINITIONS: return this.equals(ITEM_DEFINITION);
			
			// A PROPERTY parent accepts a PROPERTY child only when its core object is a TGrupPrev,
			// the inspector class GENERAL_GROUP also uses.
			case PROPERTY: 
				if (this.equals(PROPERTY) && parent.getTObject() instanceof TGrupPrev)
					return true;
				break;
			case PROPERTIES: return this.equals(PROPERTY);
			
			case PROPERTY_TYPES: return this.equals(PROPERTY_TYPE_FILE);
			
			case PROPERTY_TYPE_FILE: return this.equals(PROPERTY_TYPE);
			
			case REVISIONS: return this.equals(REVISION);
			
			case DOCUMENTS: return this.equals(DOCUMENT);
			
			case TYPES_DEFINITION: return this.equals(TYPE);

		}
		return false;
	}

	public Class<?> getCDEClass() {
		return modelClass;
	}
	
	public Class<?> getPEClass() {
		return peClass;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	public String getImageKey() {
		return imageKey;
	}

	/**
	 * The plural of the description, for titles: PROPERTY gives "Properties", METHOD "Methods".
	 * @return the plural
	 */
	public String getPlural() {
		// Checks the class rather than the description, because "Property" plus "s" is not the
		// plural. Every other kind appends "s", so REVISION gives "Revisions".
		if (modelClass == Property.class)
			return "Properties"; //$NON-NLS-1$
		else
			return getDescription() + "s"; //$NON-NLS-1$
	}
}
