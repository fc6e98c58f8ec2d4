/*
 * A plain holder of string settings for one property field (name, level, visibility, template,
 * where, mask, format and tooltip), plus a basic-field flag.
 */
package com.elnerix.processorexpert.cde.ui.model;

public class XMLPropertyField {
	
	/**
	 * Every string field stays null until its setter runs, so callers must handle null.
	 */
	private String name;
	private String level;
	private String visibility;
	private String template;
	private String where;
	private String mask;
	private String format;
	private String tooltip;
	
	/**
	 * A field counts as basic unless setBasicField(false) is called.
	 */
	private boolean basicField = true;
	
	
	
	public void setName(String parName) {
		this.name = parName;
	}
	public String getName() {
		return name;
	}
	public void setLevel(String parLevel) {
		this.level = parLevel;
	}
	public String getLevel() {
		return level;
	}
	public void setVisibility(String parVisibility) {
		this.visibility = parVisibility;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setTemplate(String parTemplate) {
		this.template = parTemplate;
	}
	public String getTemplate() {
		return template;
	}
	public void setWhere(String parWhere) {
		this.where = parWhere;
	}
	public String getWhere() {
		return where;
	}
	public void setBasicField(boolean parBasicField) {
		basicField = parBasicField;
	}	
	public boolean isBasicField() {
		return basicField;
	}
	public void setTooltip(String parTooltip) {
		tooltip = parTooltip;
	}
	public String getTooltip() {
		return tooltip;
	}
	public void setMask(String parMask) {
		mask = parMask;
	}	
	public String getMask() {
		return mask;
	}
	public void setFormat(String parFormat) {
		format = parFormat;
	}	
	public String getFormat() {
		return format;
	}
}
