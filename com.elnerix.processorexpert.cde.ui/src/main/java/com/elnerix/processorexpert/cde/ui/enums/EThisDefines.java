/*
 * Names the kinds a type definition can take and converts between constant, ordinal and display
 * label. toStringForDisplay gives the short label, fromOrdinaltoString the constant name for an
 * ordinal, and getNames all labels in declaration order.
 */
package com.elnerix.processorexpert.cde.ui.enums;

/**
 * <!--@start-help@-->
 * <h1> EThisDefines </h1>
 * <p><b>brief: This enum represents the type of the {@link TypesDefinition} object. </b></p>
 *
 * <pre><b>TRetypeType:	Alias. </b></pre>
 * <pre><b>TRecordType:	Record. </b></pre>
 * <pre><b>TEnumType: 	Enum.	 </b></pre>
 * <pre><b>TPointerType:Pointer. </b></pre>
 * <pre><b>TArrayType:	Array.	 </b></pre>
 * <pre><b>TUserType: 	User. 	 </b></pre>
 *  <!--@end-help@-->
 */
public enum EThisDefines {
	  TRetypeType,
	  TRecordType,
	  TEnumType,
	  TPointerType,
	  TArrayType,
	  TUserType;
	  
	  /**
	   * Returns the short label, for example "Pointer" for TPointerType; all six constants have a
	   * branch.
	   */
	  public String toStringForDisplay(){
		  String value = "";
		  if (this.name().equals("TRetypeType"))
			  value = "Alias";
		  else if (this.name().equals("TRecordType"))
			  value= "Record";
		  else if (this.name().equals("TEnumType"))
			  value= "Enum";
		  else if (this.name().equals("TPointerType"))
			  value= "Pointer";
		  else if (this.name().equals("TArrayType"))
			  value= "Array";
		  else if (this.name().equals("TUserType"))
			  value= "User";
		   return value;
	  }

	/**
	 * Returns the name of the constant with that ordinal, for example "TPointerType" for 3.
	 * Ordinals outside 0 to 5, such as -1 or 6, give an empty string instead of throwing.
	 */
	public static String fromOrdinaltoString(int ordinal) {
		  String value = "";
		  if (ordinal == EThisDefines.TRetypeType.ordinal())
			  value = "TRetypeType"; 
		  else
			  if (ordinal == EThisDefines.TRecordType.ordinal())
				  value = "TRecordType"; 
			  else
				  if (ordinal == EThisDefines.TEnumType.ordinal())
					  value = "TEnumType"; 
				  else
					  if (ordinal == EThisDefines.TPointerType.ordinal())
						  value = "TPointerType"; 											
					  else
						  if (ordinal == EThisDefines.TArrayType.ordinal())
							  value = "TArrayType"; 
						  else
							  if (ordinal == EThisDefines.TUserType.ordinal())
								  value = "TUserType"; 
		return value;
	}     
	
	/**
	 * Index i holds the label of the constant with ordinal i, so names[4] is "Array".
	 */
	public static String[] getNames(){
		String[] names = new String[values().length];
		for (int i = 0; i < names.length; i++) {
			names[i] = values()[i].toStringForDisplay();
		}
		return names;
	}
}
