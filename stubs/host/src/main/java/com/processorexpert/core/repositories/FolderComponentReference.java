/* Stand-in for the host engine: a component of a folder repository. */
package com.processorexpert.core.repositories;

import com.processorexpert.pefiles.IPEFile;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * A component of a folder repository: &lt;base&gt;/&lt;N&gt;/&lt;N&gt;.bean. Its UUID is the text
 * of the first UUID element of the bean file. Its driver files are the files below Drivers whose
 * names begin with &lt;N&gt;.
 */
class FolderComponentReference implements IComponentReference {

	private final FolderComponentRepository repository;
	private final String baseFolder;
	private final String name;
	private final boolean processor;
	private String uuid;
	private boolean uuidRead;

	FolderComponentReference(FolderComponentRepository repository, String baseFolder, String name, boolean processor) {
		this.repository = repository;
		this.baseFolder = baseFolder;
		this.name = name;
		this.processor = processor;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isProcessor() {
		return processor;
	}

	/**
	 * Returns the UUID written in the bean file, or null when it has none.
	 */
	synchronized String getUUID() {
		if (!uuidRead) {
			uuidRead = true;
			String beanFile = baseFolder + File.separator + name + File.separator + name + ".bean"; //$NON-NLS-1$
			try (InputStream in = repository.getFolderPackage().getFileAsStream(beanFile)) {
				if (in != null) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
					NodeList nodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("UUID"); //$NON-NLS-1$
					for (int i = 0; i < nodes.getLength() && uuid == null; i++) {
						String text = nodes.item(i).getTextContent().trim();
						if (!text.isEmpty()) {
							uuid = text;
						}
					}
				}
			} catch (Exception e) {
				// not an XML bean file: the component has no UUID
			}
		}
		return uuid;
	}

	@Override
	public String getUUIDorName() {
		String id = getUUID();
		return id != null ? id : name;
	}

	@Override
	public List<Set<String>> getComponentFiles(boolean withDrivers) {
		List<Set<String>> result = new ArrayList<Set<String>>();
		Set<String> componentFiles = new TreeSet<String>();
		for (IPEFile file : repository.getFolderPackage().listFiles(baseFolder + File.separator + name, null)) {
			componentFiles.add(file.getAbsolutePath());
		}
		result.add(componentFiles);
		if (withDrivers) {
			Set<String> driverFiles = new TreeSet<String>();
			for (IPEFile file : repository.getFolderPackage().listFiles("Drivers", (dir, fileName) -> fileName.startsWith(name))) { //$NON-NLS-1$
				driverFiles.add(file.getAbsolutePath());
			}
			result.add(driverFiles);
		}
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
