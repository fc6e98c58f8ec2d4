/*
 * Builds an Eclipse problem marker for a wrong value found in a component editor. The constructor
 * records the message and the wrong value. The one-argument createResourceMarker then builds the
 * marker from a reflection handle, deriving a location from the reflected member name and its
 * resource, and caches it for getMarker and later calls. The type, severity and priority set
 * before that first call decide the marker's kind; changing them afterwards leaves the cached
 * marker as it is.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class CDEMarker {
	
	ComponentEditor editor;
	
	String message;
	IResource iResource;
	String type = "org.eclipse.core.resources.problemmarker";
	int severity = IMarker.SEVERITY_ERROR;
	int priority = IMarker.PRIORITY_NORMAL;
	String resource;
	String path;
	String location;
	IMarker iMarker;
	/**
	 * Attributes kept locally; values put here before the marker exists are not copied onto it at
	 * creation, while setAttribute after creation writes to both.
	 */
	Map<String, Object> attributes = new HashMap<String, Object>();
	
	public final static String WRONG_VALUE = "Wrong value";
	public final static String COMPONENT_ID = "Component ID";
	public final static String FEATURE_TYPE = "Feature type";
	public final static String PARENT_FEATURE_TYPE = "Parent feature type";
	public final static String PARENT_FEATURE_ID = "Parent feature ID";
	
	
	public CDEMarker(ComponentEditor editor, String message, Object incorrectValue) {
		this.editor = editor;
		this.message = message;
		attributes.put(WRONG_VALUE, incorrectValue);
	}
	
	public IMarker createResourceMarker(ReflectionHelper reflection) throws Exception {
		if(this.iMarker==null)
			iMarker = createResourceMarker(type, severity, priority, reflection);
		return iMarker;
	}
	
	public IMarker createResourceMarker(String type, int severity, int priority, ReflectionHelper reflection) throws Exception {
		this.path = reflection.getObject().getClass().getSimpleName();
		this.resource = reflection.getObject().getClass().getPackage().getName();
		// Only the first occurrence of set, get or is is removed, e.g. getBaudRate becomes
		// BaudRate.
		this.location = reflection.getName().replaceFirst("set|get|is", "");
		this.iResource = ValidationProvider.getResource(editor, reflection);
		
		if(iResource instanceof IFile) {
			// For a file resource, a line matching a pattern built from the location is searched;
			// if one is found (not -1) the location becomes that line number as text, e.g. "42",
			// otherwise the member name stays.
			int lineNumber = FileUtils.getLineNumber((IFile)iResource, "(.*"+location+"*.)");
			location = (lineNumber != -1)? String.valueOf(lineNumber):location;
		}
		
		IMarker marker = createResourceMarker(type, severity, priority, message, resource, path, location);
		if(marker == null)
			return null;
		
		// The component may be null, in which case no component ID attribute is added.
		Component nullCheckComponent = editor.getComponent();
		if(nullCheckComponent != null)
			marker.setAttribute(COMPONENT_ID, nullCheckComponent.getComponentID());
		marker.setAttribute(FEATURE_TYPE, reflection.getObject().getClass().getSimpleName());
		if(reflection.getObject() instanceof IFeatureBase) {
			IFeatureBase feature = (IFeatureBase)reflection.getObject();
			// Parent type and symbol are recorded only when the parent is itself a feature.
			if(feature.getParent() instanceof IFeatureBase) {
				marker.setAttribute(PARENT_FEATURE_TYPE, feature.getParent().getClass().getSimpleName());
				marker.setAttribute(PARENT_FEATURE_ID, ((IFeatureBase)feature.getParent()).getSymbol());
			}
		}
				
		return marker;
	}
	
	/**
	 * Relies on iResource already being set, which the reflection overload does first. On a
	 * CoreException the error is printed and the marker is returned as far as it was built, or
	 * null if creating it failed.
	 */
	public IMarker createResourceMarker(String type, int severity, int priority, String message, String resource, String path, String location) {
		IMarker marker = null;
		try {
			marker = this.iResource.createMarker(type);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.LOCATION, location);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.PRIORITY, priority);
			// Only an integer location such as "42" or "-3" also becomes the marker's line number;
			// a member name like BaudRate does not.
			if(location.matches("[+-]?\\d+")) // matches integer values.
				marker.setAttribute(IMarker.LINE_NUMBER, Integer.parseInt(location));
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return marker;
	}
	
	public void setAttribute(String key, Object value) {
		try {
			// The local map is updated first, so the value is kept even if writing it to the
			// marker fails.
			attributes.put(key, value);
			if(iMarker != null)
				iMarker.setAttribute(key, value);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public Object getAttribute(String key) {
		return attributes.get(key);
	}
	
	public IMarker getMarker() {
		return this.iMarker;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
