/*
 * Checks component-definition XML files against XSD schemas in the configuration folder. Each
 * public isValid method builds one schema path under Container.CDE_CONFIG_PATH and hands off to
 * validateXSD. That method returns false only when validation reports an error in the document,
 * and in that case it also queues an error message box on the SWT display thread.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.SAXException;

public class SchemaValidator {
	
	/**
	 * Holds the text of the latest validation failure; being static, it is shared by every call.
	 */
	public static String errorMessage = "";
	
	public static boolean isValidInterfaceFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH
				+ "Interface.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}
	
	public static boolean isValidItemFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH
				+ "ComponentListItem.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}
	
	public static boolean isValidUSTFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH + "Ust.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}
	
	public static boolean isValidCNSFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH
				+ "Cns.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}

	public static boolean isValidTPSFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH
				+ "Tps.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}
	
	public static boolean isValidBeanFile(String fileName, final String errorTitle) {
		String schemaFileName = Container.CDE_CONFIG_PATH
				+ "Component.xsd";
		return validateXSD(fileName, schemaFileName,errorTitle);
	}
	
	private static boolean validateXSD(String fileName,
			String schemaFileName, final String errorTitle) {
		
		boolean retVal = true;
		File schemaFile = new File(schemaFileName);
		File sourceFile = new File(fileName);
		
		// missing files are treated as valid
		if (!sourceFile.exists() || !schemaFile.exists()) return true; 
		
		// Outside the INTERNAL application mode no check is done and every file passes.
		if (Container.appMode != EApplicationMode.INTERNAL)
				return true;
		
		String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
		SchemaFactory factory = SchemaFactory.newInstance(language);
		try {
			Schema schema = factory.newSchema(schemaFile);
			Validator validator = schema.newValidator();
			// An empty value allows no protocol for external DTDs, so the validator does not fetch
			// them.
			validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

			// parse the document you want to check.
			Source source = new StreamSource(fileName);

			// check the document
			try {
				validator.validate(source);
			} catch (org.xml.sax.SAXException ex) {
				errorMessage = fileName + " is not valid because "
						+ ex.getMessage();
				// The message box is shown later on the UI thread; this method returns false
				// without waiting for it, so it can be called from any thread.
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						Container.showMessage(errorMessage, errorTitle);
						
					}
				});
				retVal = false;
			} catch (IOException e) {
				// An I/O error while reading the document is only printed; retVal stays true.
				System.out.println(e.getMessage());
			}
		} catch (SAXException sae) {
			// A schema that cannot be loaded is only printed as well, and the file counts as
			// valid.
			System.out.println(sae.getMessage());
		}
		return retVal;
	}

	/**
	 * Runs each check once on sample files with an empty error title and ignores the results.
	 */
	public static void main(String[] args) throws SAXException, IOException {

		String fileName = "c:/TestSchema/greaa.bean";
		isValidBeanFile(fileName,"");

		
		fileName = "c:/TestSchema/greaa.tps";
		isValidTPSFile(fileName,"");
		
		fileName = "c:/TestSchema/greaa.cns";
		isValidCNSFile(fileName,"");
		
		fileName = "c:/TestSchema/greaa.ust";
		isValidUSTFile(fileName,"");
		
		fileName = "c:/TestSchema/greaa.item";
		isValidItemFile(fileName,"");
		
		fileName = "c:/TestSchema/GuajaramajaraInterface.int";
		isValidInterfaceFile(fileName,"");
		
	
	}

}
