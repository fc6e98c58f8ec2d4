package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.Wizard;

/**
 * Abstract Wizard with a list of generic preferences that can be implemented by
 * the Wizard's Pages
 */
public abstract class WizardWithPrefs extends Wizard implements IPreferenceHolder {

	/**
	 * Every page shares this same map through getPreferences. Direct puts into it notify no
	 * listener.
	 */
	@NonNull
	protected Map<String, Object> preferences = new HashMap<String, Object>();

	private Set<IPreferencesListener> prefsListeners;

	public final static String PROJECT_NAME_PREFERENCE = "projectName"; //$NON-NLS-1$

	public final static String REPOSITORY_NAME_PREFERENCE = "repoName"; //$NON-NLS-1$

	public final static String COMPONENT_TYPE_PREFERENCE = "compType"; //$NON-NLS-1$

	protected IProject project;

	/**
	 * Constructor
	 */
	public WizardWithPrefs() {
		// A set keeps one entry per listener, and notification order is unspecified.
		prefsListeners = new HashSet<IPreferencesListener>();
	}

	/**
	 * Register given preference listener
	 */
	@Override
	public void registerListener(IPreferencesListener listener) {
		prefsListeners.add(listener);
	}

	/**
	 * Fire property changed
	 */
	@Override
	public void firePropertyChanged() {
		for (IPreferencesListener listener : prefsListeners)
			listener.prefsChanged();
	}

	/**
	 * Returns a map with the wizard's preferences.
	 */
	@Override
	@NonNull
	public Map<String, Object> getPreferences() {
		return preferences;
	}

	/**
	 * Returns the selected Project Name.
	 */
	@NonNull
	public String getProjectName() {
		String projectName = (String) getPreferences().get(PROJECT_NAME_PREFERENCE);
		return UtilsText.safeString(projectName);
	}

	/**
	 * Sets the Project Name
	 */
	public void setProjectName(@Nullable String projectName) {
		// The raw name is stored, possibly null. Listeners are notified only after the project has
		// been updated, so they see the new project.
		getPreferences().put(PROJECT_NAME_PREFERENCE, projectName);
		project = Utils.getProject(projectName);
		firePropertyChanged();
	}

}
