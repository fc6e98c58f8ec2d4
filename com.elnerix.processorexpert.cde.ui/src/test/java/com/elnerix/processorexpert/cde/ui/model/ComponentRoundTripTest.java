/*
 * Builds a component through the container and the element factory, records the symbols of its
 * properties, methods and events, saves it, drops it from the editors and the container, and loads
 * it back from its project. The reloaded feature set, the method's parameter, the array type's
 * high index and the symbols written into the bean and driver files are then compared with what
 * was built.
 */
package com.elnerix.processorexpert.cde.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AddElements;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.items.TMthdParam;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

/**
 * A software component created in a workspace project, given a property, a method with a
 * parameter, an event and an array user type, saved, closed and loaded again has the same
 * features, the same array size and its files.
 */
public class ComponentRoundTripTest {
	@Test
	public void createSaveAndReload() throws Exception {
		assertTrue(Container.waitTillInited(false));
		// This creates project "RoundTrip" and component "RoundComp"; the "sw" argument matches
		// the Drivers/sw folder the driver is later read from.
		Component component = Container.createNewComponent("RoundTrip", "RoundComp", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNotNull(component);
		AddElements.INSTANCE.add(component.getChildren().get(EModelType.PROPERTIES), false, false, null);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		AddElements.INSTANCE.add(methods, false, false, null);
		AddElements.INSTANCE.add(component.getChildren().get(EModelType.EVENTS), false, false, null);
		// Each add call with these arguments leaves the group with a child, so the first child of
		// the methods group is the method just added.
		Method method = (Method) methods.getChildren().values().iterator().next();
		TMthdParam item = new TMthdParam();
		item.setName("Value"); //$NON-NLS-1$
		method.add(new Parameter(method, item));
		// The snapshot is taken before the type is added; features only looks at properties,
		// methods and events, so the type would not appear in it anyway.
		Set<String> features = features(component);
		assertTrue(component.isComponentSavable());
		assertEquals(Set.of(), component.validate());
		IFeatureBase types = component.getChildren().get(EModelType.TYPES_DEFINITION);
		AddElements.INSTANCE.add(types, false, false, null);
		Type type = (Type) types.getChildren().values().iterator().next();
		type.setIsType(EThisDefines.TArrayType.toString());
		type.setHighIndex(4);
		assertTrue(component.saveComponent());

		String id = component.getComponentID();
		// Closing and removing the component first means the reload starts without the in-memory
		// component.
		FilterComponents.CloseComponent(id);
		Container.removeComponent(id);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("RoundTrip"); //$NON-NLS-1$
		Component reloaded = Container.loadComponent(project, "RoundComp", null, true); //$NON-NLS-1$
		Set<String> reloadedFeatures = features(reloaded);
		// the event module item, written with the first event, comes back as an advanced event
		assertTrue(reloadedFeatures.remove("EVENTS:EventModule")); //$NON-NLS-1$
		assertEquals(features, reloadedFeatures);
		// The reloaded method is looked up by the original method's symbol, which the feature
		// comparison has shown to survive the reload.
		Method reloadedMethod = (Method) reloaded.getChildren().get(EModelType.METHODS).getChildren().get(method.getSymbol());
		assertTrue(reloadedMethod.getParameters().containsKey("Value")); //$NON-NLS-1$
		// an array user type keeps its size
		assertEquals(4, ((Type) reloaded.getChildren().get(EModelType.TYPES_DEFINITION).getChildren().get(type.getSymbol())).getHighIndex());

		Path folder = project.getLocation().toFile().toPath();
		String bean = Files.readString(folder.resolve("Beans/RoundComp/RoundComp.bean")); //$NON-NLS-1$
		assertTrue(bean.contains(method.getSymbol()));
		assertTrue(Files.readString(folder.resolve("Drivers/sw/RoundComp.drv")).contains(method.getSymbol())); //$NON-NLS-1$
	}

	/**
	 * Collects "TYPE:symbol" strings, such as "METHODS:" followed by a method symbol, into a
	 * sorted set, so two components compare equal regardless of the order their children come in,
	 * and a symbol used in two groups stays two entries.
	 */
	private static Set<String> features(Component component) {
		Set<String> symbols = new TreeSet<>();
		for (EModelType type : new EModelType[] { EModelType.PROPERTIES, EModelType.METHODS, EModelType.EVENTS }) {
			for (IFeatureBase feature : component.getChildren().get(type).getChildren().values()) {
				symbols.add(type + ":" + feature.getSymbol()); //$NON-NLS-1$
			}
		}
		return symbols;
	}
}
