/* Stand-in for the help-generator library: help page of a Java interface, read by reflection. */
package com.elnerix.processorexpert.docgenerator.providers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.elnerix.processorexpert.docgenerator.DynamicHelpProvider;
import com.elnerix.processorexpert.docgenerator.Topic;

/**
 * Documents one class or interface: a topic named after it, whose page lists what it extends and its
 * public methods with their parameter and return types.
 */
public class ClassHelpProvider implements DynamicHelpProvider {
	/** The documented type */
	private final Class<?> type;

	/**
	 * @param type the class or interface to document
	 */
	public ClassHelpProvider(Class<?> type) {
		this.type = type;
	}

	@Override
	public Topic getHelpTopic() {
		return new Topic(type.getSimpleName(), type.getName() + ".html"); //$NON-NLS-1$
	}

	@Override
	public String getAsHTML(String href) {
		if (!type.getName().equals(href)) {
			return null;
		}
		String kind = type.isInterface() ? "Interface " : "Class "; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder html = new StringBuilder();
		html.append("<html><head><title>").append(type.getSimpleName()).append("</title></head><body>"); //$NON-NLS-1$ //$NON-NLS-2$
		html.append("<h1>").append(kind).append(type.getSimpleName()).append("</h1>"); //$NON-NLS-1$ //$NON-NLS-2$
		html.append("<p>Package <code>").append(type.getPackageName()).append("</code></p>"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> supertypes = new ArrayList<String>();
		for (Type supertype : type.getGenericInterfaces()) {
			supertypes.add(name(supertype));
		}
		if (!supertypes.isEmpty()) {
			html.append("<p>Extends <code>").append(String.join(", ", supertypes)).append("</code></p>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		List<Method> methods = new ArrayList<Method>();
		for (Method method : type.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && !method.isSynthetic()) {
				methods.add(method);
			}
		}
		methods.sort(Comparator.comparing(Method::getName).thenComparing(Method::getParameterCount));
		html.append("<h2>Methods</h2>"); //$NON-NLS-1$
		if (methods.isEmpty()) {
			html.append("<p>None.</p>"); //$NON-NLS-1$
		} else {
			html.append("<table border=\"1\"><tr><th>Returns</th><th>Method</th></tr>"); //$NON-NLS-1$
			for (Method method : methods) {
				List<String> parameters = new ArrayList<String>();
				for (Type parameter : method.getGenericParameterTypes()) {
					parameters.add(name(parameter));
				}
				html.append("<tr><td><code>").append(name(method.getGenericReturnType())) //$NON-NLS-1$
						.append("</code></td><td><code>").append(method.getName()).append('(') //$NON-NLS-1$
						.append(String.join(", ", parameters)).append(")</code></td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			html.append("</table>"); //$NON-NLS-1$
		}
		return html.append("</body></html>").toString(); //$NON-NLS-1$
	}

	/**
	 * @return the type's name as HTML: the simple name of a class, the full form of other types
	 */
	private static String name(Type type) {
		String name = type instanceof Class ? ((Class<?>) type).getSimpleName() : type.getTypeName();
		return name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
