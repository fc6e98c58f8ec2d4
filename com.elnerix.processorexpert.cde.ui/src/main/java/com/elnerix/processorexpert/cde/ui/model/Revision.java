/*
 * One revision entry of a component. The version is stored as the feature's symbol and the comment
 * as the hint, so both go through the inherited feature state.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class Revision extends AFeature {
	
	private String revisionDate = "";
	private String revisionAuthor = "";
	private int revisionLevel = 0;
	private String verified = "";

	public Revision(IFeatureBase parParent) {
		super(parParent,EModelType.REVISION);
	}

	/**
	 * The display name joins version and date with two dashes; for example, version 1.2 with an
	 * empty date gives "1.2--".
	 */
	@Override
	public String getName() { return getRevisionVersion()+"--"+getRevisionDate(); }
	
	@Override
	public int getUiPosition() {
		// Orders revisions by version: the symbol is parsed as a double and scaled by 10000, so
		// "1.25" gives 12500. Digits past the fourth decimal are cut off, and a symbol that is not
		// a number makes Double.valueOf throw NumberFormatException.
		Double tVersionMumber = Double.valueOf(this.getSymbol());
		int tPosition = (int) (tVersionMumber*10000);
		return tPosition;
	}

	public void setRevisionAuthor(String parRevisionAuthor) {
		revisionAuthor = parRevisionAuthor;
	}
	public String getRevisionAuthor() {
		return revisionAuthor;
	}
	public void setRevisionVersion(String parRevisionVersion) {
		// Changing the version changes the symbol, and with it the name and the UI position.
		setSymbol(parRevisionVersion);
	}
	public String getRevisionVersion() {
		return getSymbol();
	}
	public void setRevisionDate(String parRevisionDate) {
		this.revisionDate = parRevisionDate;
	}
	public String getRevisionDate() {
		return revisionDate;
	}
	public void setRevisionLevel(int parRevisionLevel) {
		this.revisionLevel = parRevisionLevel;
	}
	public int getRevisionLevel() {
		return revisionLevel;
	}

	public void setVerified(String verified) { this.verified = verified; }
	public String getVerified() { return verified; }

	/** The revision comment, kept as the hint (saved as the Comment of the revision). */
	public String getRevisionComment() { return getHint(); }
	/** Sets the revision comment, kept as the hint. */
	public void setRevisionComment(String parRevisionComment) { setHint(parRevisionComment); }
};
