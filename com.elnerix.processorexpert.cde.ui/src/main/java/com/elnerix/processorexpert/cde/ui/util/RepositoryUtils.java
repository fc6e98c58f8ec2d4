package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.repositories.IComponentRepositoryCenter;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryUtils {

	public static IComponentRepositoryCenter getRepositoryCenter() {
		return PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
	}

	public static @NonNull List<IComponentRepository> getRepositories() {
		// Returns a copy, so callers can change the list without touching the repository center.
		return new ArrayList<IComponentRepository>(getRepositoryCenter().getRepositories());
	}

	public static @Nullable IComponentRepository getRepositoryByURI(@NonNull String repositoryURI) {
		IComponentRepository repo = getRepositoryCenter().findRepositoryByUrl(repositoryURI);
		// If no repository matches the URL, a repository whose local path equals the given string
		// is accepted instead.
		if (repo == null) {
			for (IComponentRepository eachRepo : getRepositories()) {
				String eachRepoLocalPath = eachRepo.getLocalPath();
				if (eachRepoLocalPath != null && eachRepoLocalPath.equals(repositoryURI)) {
					return eachRepo;
				}
			}
		}
		return repo;
	}

	/** 
	 * @param onlyVendorSources if {@code true} it will collect only repositories that are not read-only.
	 *	Otherwise all repositories are collected.
	 */

	public static @NonNull Map<String, String> getRepositoryNames(boolean onlyVendorSources) {
		// The map is keyed by URL. If two repositories share a URL, the later one overwrites the
		// earlier.
		Map<String, String> result = new HashMap<String, String>();
		for (IComponentRepository repo : getRepositoryCenter().getRepositories()) {
			// When true, only writable repositories are collected.
			if (onlyVendorSources) {
				if (!repo.isReadOnly())
					result.put(repo.getURL(), repo.getName());
			} else {
				result.put(repo.getURL(), repo.getName());
			}
		}
		return result;
	}

	/**
	 * Retrieve the name of the repository that contains the specified component, based on its originRepository attribute.
	 * 
	 * @return the name property of the source Component repository <br/>
	 *         the empty string if it was not possible to find the repository identified from the Component.get<b>Origin</b>Repository()
	 */
	public static @NonNull String getRepositoryName(@NonNull Component component) {
		String originRepositoryPath = component.getComponentInfo().getOriginRepository();
		IComponentRepository componentOriginRepository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(originRepositoryPath);
		return componentOriginRepository == null ? "" : componentOriginRepository.getName();
	}

}
