/*
 * Holds one file extension's comment markers, punctuation and four lookup maps: keywords, tags,
 * driver tags and RTOS tags. Each check method tests only whether its map contains the given key.
 * The matching setter must run before a check, because a map that was never set makes its check
 * throw a NullPointerException.
 */
package com.elnerix.processorexpert.cde.core.util;

import java.util.HashMap;

/**
 * 
 * Contains information necessary to configure and perform Syntax Hightlight
 * under a Styled Text Editor
 * 
 */
public class SyntaxData {

	private String extension;
	private HashMap<String,String> keywords;
	private HashMap<String,String> tags;
	private HashMap<String,String> drvTags;
	private HashMap<String,String> RTOSTags;
	private String punctuation;
	private String comment;
	private String multiLineCommentStart;
	private String multiLineCommentEnd;
	private String candidate[];
	
	public SyntaxData(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public HashMap getKeywords() {
		return keywords;
	}
	
	public HashMap getTags() {
		return tags;
	}
	
	public HashMap getDrvTags() {
		return drvTags;
	}
	

	public void setKeywords(HashMap keywords) {
		this.keywords = keywords;
	}
	
	public void setTags(HashMap t) {
		this.tags = t;
	}
	

	public void setDrvTags(HashMap t) {
		this.drvTags = t;
	}
	

	public String getMultiLineCommentEnd() {
		return multiLineCommentEnd;
	}

	public void setMultiLineCommentEnd(String multiLineCommentEnd) {
		this.multiLineCommentEnd = multiLineCommentEnd;
	}

	public String getMultiLineCommentStart() {
		return multiLineCommentStart;
	}

	public void setMultiLineCommentStart(String multiLineCommentStart) {
		this.multiLineCommentStart = multiLineCommentStart;
	}

	public String getPunctuation() {
		return punctuation;
	}

	public void setPunctuation(String punctuation) {
		this.punctuation = punctuation;
	}
	
	public boolean checkKeyword(String str) {
		
		return keywords.containsKey(str);
		
	}
	
	public boolean checkTag(String str) {
			
			return tags.containsKey(str);
			
	}
	
	public boolean checkDrvTag(String str) {
		
		return drvTags.containsKey(str);
	
}
	/**
	 * Needs an exact, case-sensitive match with the whole comment marker, and setComment must have
	 * run first.
	 */
	public boolean checkComment(String str) {
		if (this.comment.equals(str))
			return true;
		return false;
	}

	public void setRTOSTags(HashMap<String,String> rTOSTags) {
		RTOSTags = rTOSTags;
	}

	public HashMap<String,String> getRTOSTags() {
		return RTOSTags;
	}
	/**
	 * Looks up only the text before the first "(" in the candidate string:
	 * "RTOSAdap_genRTOSIncludes(x)" checks "RTOSAdap_genRTOSIncludes". Each call overwrites the
	 * candidate field.
	 */
	public boolean checkRTOSTag(String str) {
		try{
			this.candidate =str.split("\\(");
		}
		catch (Exception e){
			// A null str fails in split, and the method returns false.
			return false;
		}
		// An empty str, or one that starts with "(", gives an empty first part and so returns
		// false.
		if(this.candidate[0] == null || candidate[0].equals("")) return false;
		return RTOSTags.containsKey(this.candidate[0]);
	}
}
