/*
 * Works out where a component's files live and which package filter applies to it, always by
 * walking up to the topmost parent component first. getDeployPath may also replace that root
 * component's repository with one looked up by its recorded origin repository URL, so calling it
 * can change the component tree. The descendant collection walks the tree depth-first into one
 * shared list, adding each parent before its children.
 */
package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.configuration.PEConfiguration;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentUtils {

	////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////
	/**
	 * Get the component configuration path.
	 * <p>
	 * The path is based on the PEConfiguration system directory.
	 * 
	 * @param component
	 */
	public static String getConfigPath(@NonNull Component component) {
		// The result is the same for every component: the system directory plus "Config".
		return FileUtils.buildPath(PEConfiguration.getSystemDirectory(),	"Config");
	}
	
	/**
	 * Get the component HTML templates path
	 * <p>
	 * The path is located in the CDE folder of the configuration path.
	 * 
	 * @param component
	 */
	public static String getHtmlTemplatesPath(@NonNull Component component, String templateSufix) {
		// For example, a suffix of "_main" gives "Untitled_main.html" inside Config/CDE.
		String templateName = "Untitled".concat(templateSufix).concat(".html");
		return FileUtils.buildPath(getConfigPath(component), "CDE", templateName);
	}
		
	public static String getDeployPath(@NonNull Component component) {
		// The repository is read from and stored on the root ancestor, not on the argument.
		component = getParentComponent( component );
		String originRepository = component.getComponentInfo().getOriginRepository();
		if (component.getRepository() == null) {
			// With no repository and no recorded origin, the project's file-system location is the
			// deploy path.
			if ( "".equals( originRepository ) ) {
				return component.getProject().getLocation().toOSString();
			} else {
				IComponentRepository repository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl( originRepository );
				component.setRepository( repository );
			} 
		} else if ( !"".equals( originRepository ) ){
				String repositoryLocalPath = UtilsText.safeString( component.getRepository().getLocalPath() );
				// An empty local path keeps the current repository; otherwise a local path that
				// differs from the origin string triggers a fresh lookup by URL.
				if ( !"".equals(repositoryLocalPath) && !repositoryLocalPath.equals(originRepository) ) {
					IComponentRepository repository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl( originRepository );
					component.setRepository( repository );
				}
			}
		// The lookup can return null; the error is logged and the project's workspace-relative
		// full path is returned, unlike the file-system location used when no origin exists.
		if (component.getRepository() == null) {
			Utils_Console.logConsoleError("Repository \"" + originRepository + "\" not found.");
			return component.getProject().getFullPath().toOSString();
		}
		
		return component.getRepository().getLocalPath();
	}
	
    @NonNull
	public static Component getParentComponent( @NonNull Component cmp ) {	
	    Component parentComponent = cmp.getParentComponent();
		// Recursion stops at the first component with no parent.
		return (parentComponent == null) ? cmp : getParentComponent( parentComponent );
	}

    /**
     * Collects the given component and all its descendants.
     * 
     * @param rootCmp
     */
    @NonNull
    public static List<Component>  getChildrenComponents( @NonNull Component rootCmp) {
        List<Component> list = new ArrayList<Component>();
        getChildrenComponents(rootCmp, list);
        return list ;
    }
    
    private static void getChildrenComponents( @NonNull Component rootCmp, @NonNull List<Component> list ) {
        list.add( rootCmp );
        Collection<Component> childComponents = rootCmp.getChildComponents().values();
        for (Component component : childComponents) {
            // Null entries in the child map are skipped.
            if (component != null) {
                getChildrenComponents(component, list);
            }
        }
     }
	
	public static String getBaseFolderName(@NonNull Component component) {
		// component type 2 is a CPU
		return component.getComponentType() == Component.CPU_COMPONENT ?
				"CPUs" : "Beans";
	}

	public static String getBaseFolderDeployPath(@NonNull Component component) {
		// For example, a CPU component gets its deploy path plus "CPUs"; any other type gets
		// "Beans".
		return FileUtils.buildPath(getDeployPath(component), getBaseFolderName(component));
	}

	@NonNull
    public static IPackageFilter getIPackageFilter( @NonNull Component component) {
	  // Only a virtual component that has a repository uses that repository's filter; everything
	  // else uses the filter from its project's CDE context.
	  if (component.getComponentType() == Component.VIRTUAL_COMPONENT) {
	      IComponentRepository repository = component.getRepository();
	      if (repository != null)
	          return repository.getPackageFilter();
	   }
	  return Container.getDefault().getCdeContext(component.getProjectName()).getPackageFilter();
	}
	
}
