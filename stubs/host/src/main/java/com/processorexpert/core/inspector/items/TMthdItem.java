/* Stand-in for the host engine: inspector item of a component method. */
package com.processorexpert.core.inspector.items;

import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.runtime.contnrs.TObjectList;

/**
 * Method of a component.
 */
public class TMthdItem extends TInspItem {

	/** Scope of the method. */
	public ComponentItems.TMthdEvntScope FMthdScope = ComponentItems.TMthdEvntScope.mePRIVATE;
	/** Interface mode of the method. */
	public ComponentItems.TMthdEvntIntfMode FMode = ComponentItems.TMthdEvntIntfMode.meiALWAYS_REQUIRED;
	/** Whether the method is saved into the interface. */
	public boolean FSaveInterface;
	/** Whether the method is public. */
	public boolean FPublicMethod;
	/** Parameters (TMthdParam). */
	public TObjectList FParamList = new TObjectList();
	/** C return type. */
	public String FReturnType = "void"; //$NON-NLS-1$
	/** Hint of the return value. */
	public String FReturnHint = ""; //$NON-NLS-1$
	/** Name of the method given by the user ("" = the symbol). */
	public String FUserMethodName = ""; //$NON-NLS-1$

	/** @return the method name: the user name, or the symbol when there is none */
	public String getUserMethodName() {
		return FUserMethodName.isEmpty() ? getSymbol() : FUserMethodName;
	}

	/** Sets the name of the method given by the user. */
	public void setUserMethodName(String userMethodName) {
		FUserMethodName = userMethodName == null ? "" : userMethodName; //$NON-NLS-1$
	}

	/** @return the method name used in generated code */
	public String getMethod_Name() {
		return getUserMethodName();
	}

	/** @return the C return type */
	public String getReturnType() {
		return FReturnType;
	}

	/** Sets the C return type. */
	public void setReturnType(String returnType) {
		FReturnType = returnType == null ? "" : returnType; //$NON-NLS-1$
	}

	/** @return the hint of the return value */
	public String getReturnHint() {
		return FReturnHint;
	}

	/** @return the scope */
	public ComponentItems.TMthdEvntScope getMethodScope() {
		return FMthdScope;
	}

	/**
	 * @return the ANSI C declaration "&lt;return type&gt; #M#_#C#(&lt;parameters&gt;)", parameters
	 *         passed by address with '*', "void" for none
	 */
	public String generateMethodAnsiCDeclaration() {
		StringBuilder sb = new StringBuilder();
		sb.append(FReturnType).append(" #M#_#C#("); //$NON-NLS-1$
		if (FParamList.count() == 0) {
			sb.append("void"); //$NON-NLS-1$
		}
		for (int i = 0; i < FParamList.count(); i++) {
			TMthdParam p = (TMthdParam) FParamList.get(i);
			if (i > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			if (!p.getUserDeclaration().isEmpty()) {
				sb.append(p.getUserDeclaration());
			} else {
				sb.append(p.getType()).append(' ');
				if ("Address".equals(p.getPassing())) { //$NON-NLS-1$
					sb.append('*');
				}
				sb.append(p.getName());
			}
		}
		sb.append(')');
		return sb.toString();
	}

	@Override
	public TObjectList getParamList() {
		return FParamList;
	}
}
