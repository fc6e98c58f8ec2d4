/*
 * Hands out SyntaxData per file extension and builds each one the first time it is asked for.
 * Every extension gets the same highlighting data: "%-" as the line comment marker, empty
 * multi-line markers, ";" as punctuation and four fixed word sets. Each word set is a
 * whitespace-separated string split with StringTokenizer.
 */
package com.elnerix.processorexpert.cde.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * 
 * A class to keep track of Syntax Data
 * 
 */
public class SyntaxManager 
{	
	/**
	 * A static cache, so every SyntaxManager instance shares the same loaded entries.
	 */
	private static Map data = new Hashtable();
	
	/**
	 * On a cache miss, loads the data and stores it under getExtension(), which is the type passed
	 * in, so later calls for that type get the same object.
	 */
	public synchronized SyntaxData getSyntaxData(String type) {
		SyntaxData sd = (SyntaxData) data.get(type);
		if (sd == null) {
			sd = loadSyntaxData(type);
			if (sd != null) {
				data.put(sd.getExtension(), sd);
			}
		}
		return sd;
	}

	private static SyntaxData loadSyntaxData(String extension) 
	{
		SyntaxData sd = null;		
		try {			
			sd = new SyntaxData(extension);			
			sd.setComment("%-");
			sd.setMultiLineCommentStart("");
			sd.setMultiLineCommentEnd("");

			
			{	
				HashMap<String,String> hmKeywords = new HashMap<String,String>();
								
				HashMap<String,String> hmTags = new HashMap<String,String>();
				HashMap<String,String> hmDrvTags = new HashMap<String,String>();

				HashMap<String,String> hmRTOSTags = new HashMap<String,String>();
				
				List<String> keywords = new ArrayList<String>();
				// Tokens are matched whole, so "%define!" and "%define" are separate keys. Tokens
				// listed twice, such as "%else", end up as a single key.
				StringTokenizer st = new StringTokenizer("%apploc %if %else %define! %else %get %addloc %include ndefined %inclSUB %for %endfor %ifdef %endif defined %undef %undef! %inclSUB %error! %error^ %elif %define"
				);
				String tmp;

				while (st.hasMoreTokens()) {
					tmp = st.nextToken();
					// Each word maps to itself, since only the presence of the key is checked.
					hmKeywords.put(tmp,tmp);
				}
				sd.setKeywords(hmKeywords);				
							

				List<String> tags = new ArrayList<String>();
				// Section markers in this set start with either "%-" or "%", and checkTag needs
				// the whole token to match exactly.
				StringTokenizer st1 = new StringTokenizer("%SUBROUTINE_END %SUBROUTINE %-BW_CUSTOM_INCLUDE_START_M %-BW_CUSTOM_INCLUDE_END_M %-BW_CUSTOM_USERTYPE_START %-BW_CUSTOM_USERTYPE_END %-TST_HEADER_START %-SRC_HEADER_START %-SRC_HEADER_END %-BW_METHOD_MACROS_START %-BW_METHOD_MACROS_END %-INTERNAL_METHOD_BEG %-INTERNAL_METHOD_END %-STARTUSERTYPES %-ENDUSRTYPES %-BW_METHOD_BEGIN %-BW_METHOD_END %-BW_IMPLEMENT_START %-BW_IMPLEMENT_END %-BW_EVENT_DEFINITION_START %-BW_EVENT_DEFINITION_END %-BW_EVENT_IMPLEMENT_START %-BW_EVENT_IMPLEMENT_END %-BW_BEAN_CONSTANTS_START %-BW_BEAN_CONSTANTS_END %-BW_CUSTOM_INCLUDE_START_H %-BW_CUSTOM_INCLUDE_END_H %CODE_BEGIN %CODE_END %-ABSTRACT_HEADER_START %-SETTINGS_HEADER_START %-BW_INTERN_METHOD_DECL_START %-BW_INTERN_METHOD_DECL_END %-BW_CUSTOM_VARIABLE_START %-BW_CUSTOM_VARIABLE_END %-BW_DEFINITION_START %-BW_DEFINITION_END %-BW_INTERN_COMMENTS_START %-BW_INTERN_COMMENTS_END %-BW_SECTIONS_INSERT %-INHERITED_EVENT_BEGIN %-INHERITED_EVENT_END"
				);
				String tmp2;

				while (st1.hasMoreTokens()) {
					tmp2 = st1.nextToken();
					hmTags.put(tmp2,tmp2);
				}
				sd.setTags(hmTags);
				
				
			    List<String> drvTags = new ArrayList<String>();
					StringTokenizer st2 = new StringTokenizer("%INTERFACE %IMPLEMENTATION %INITIALIZATION %DEBUG"
					);
					String tmp3;

					while (st2.hasMoreTokens()) {
						tmp3 = st2.nextToken();
						hmDrvTags.put(tmp3,tmp3);
					}
					sd.setDrvTags(hmDrvTags);
					
					//RTOS Adaptation Functions
						
					List<String> RTOSTags = new ArrayList<String>();
						// The RTOS names are stored without "(", which fits checkRTOSTag cutting
						// its argument at the first "(".
						StringTokenizer st3 = new StringTokenizer("RTOSAdap_genRTOSReturnIRQ_NOTAttended RTOSAdap_genRTOSReturnIRQ_Attended RTOSAdap_genPublishedRTOSSettings RTOSAdap_genReentrantMethodDeclare RTOSAdap_genMemoryBarrierEnd RTOSAdap_genMemoryBarrierBegin RTOSAdap_genRTOSIncludes RTOSAdap_genRTOSDriverIncludes RTOSAdap_getIoctlCommandConstantName RTOSAdap_genISRFunctionDefinitionOpen RTOSAdap_genISRFunctionDefinitionClose RTOSAdap_genCriticalSectionBegin RTOSAdap_genCriticalSectionEnd RTOSAdap_genIoctlCommandConstantDefinition RTOSAdap_genISRFunctionDeclaration RTOSAdap_genDriverInstallationsFunctionDefinition RTOSAdap_genDriverInstallationsFunctionDeclaration RTOSAdap_getInterruptVectorSymbol RTOSAdap_genRTOSTypeDefinitions RTOSAdap_priv_getInstallationFunctionForDriverType RTOSAdap_defineRTOSFunction RTOSAdap_setDefaultParameter RTOSAdap_registerComponentInstance RTOSAdap_autoRegisterComponentMethodImplementation RTOSAdap_autoRegisterComponentEventImplementation RTOSAdap_genDriverPublicConstants RTOSAdap_genDriverMemoryAlloc RTOSAdap_genSetInterruptVector RTOSAdap_registerComponentDeviceStructure RTOSAdap_genRestoreInterruptVector RTOSAdap_genDriverMemoryDealloc RTOSAdap_genISRSettingsVarDeclaration RTOSAdap_genReentrantMethodBegin RTOSAdap_genReentrantMethodEnd"
						);
						String tmp4;

						while (st3.hasMoreTokens()) {
							tmp4 = st3.nextToken();
							hmRTOSTags.put(tmp4,tmp4);
						}
						sd.setRTOSTags(hmRTOSTags);
					
			}

			// Every extension uses ";" as its punctuation.
			sd.setPunctuation(";");
		} catch (MissingResourceException ex) {
		}
		return sd;
	}


}
