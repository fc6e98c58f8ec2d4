package com.elnerix.processorexpert.cde.ui.listeners;

import com.elnerix.processorexpert.cde.ui.actions.Action;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used as a VerifyListener for all editors.
 * It filters out all Strings that are not valid as defined by 
 * the given regular expression. There are also a some valid 
 * regular Expressions some commonly used strings.
 * </p>
 * <b>example)</b>
 * <pre>
 * StyledText styledText = new StyledText(parent, SWT.SINGLE | SWT.BORDER);
 * styledText.addVerifyListener(new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA));
 * </pre>
 * This means that only alphabetical characters can be inserted into styledText.
 */
public final class EditorVerifyListener implements VerifyListener {
	
	/**
	 * Checked with String.matches, which must match the whole resulting text, so the pattern needs
	 * no anchors.
	 */
	private String regularExpressionToAccept;

	private LinkedList<Action> actionsToDoOnValidEvent;

	private LinkedList<Action> actionsToDoOnInvalidEvent;

	/**
	 * When true, an edit that does not match is blocked by setting doit to false. When false, the
	 * edit goes through and only the invalid-event actions run.
	 */
	private boolean cancel;
	
	/**
	 * Specifies the type of text that is accepted by the EditorVerifyListener.
	 * The available verify types are:
	 * <ul>
	 *   <li>NO_XML_CHARS</li>
	 *   <li>NUMERIC</li>
	 *   <li>NUMERIC_INTEGER</li>
	 *   <li>NUMERIC_POSITIVE</li>
	 *   <li>NUMERIC_INTEGER_POSITIVE</li>
	 *   <li>NUMERIC_INTEGER_POSITIVE_NOT_LEAD_ZERO</li>
	 *   <li>ALPHA</li>
	 *   <li>ALPHA_NUMERIC</li>
	 *   <li>ALPHA_NUMERIC_SPACE</li>
	 *   <li>ALPHA_NUMERIC_NO_SPACE</li>
	 *   <li>ALPHA_NUMERIC_NO_SPACE_NO_DOT</li>
	 *   <li>ECLIPSE_PROJECT_NAME</li>
	 *   <li>ANYTHING</li>
	 * </ul>
	 */
	public enum VerifyType {
		NO_XML_CHARS("[^&<>\"']+"),
		/**
		 * At least one digit is required, so a lone "-" does not match. With cancel set, the minus
		 * can only be typed after a digit. "12." matches.
		 */
		NUMERIC("(-?)(\\d+)(\\.\\d*)?"),
		NUMERIC_INTEGER("(-?)(\\d+)"),
		NUMERIC_POSITIVE("(\\d+)(\\.\\d*)?"),
		NUMERIC_INTEGER_POSITIVE("\\d+"),
		/**
		 * The anchors add nothing under matches(). "0" and "05" are rejected, "10" is accepted.
		 */
		NUMERIC_INTEGER_POSITIVE_NOT_LEAD_ZERO("^[1-9]\\d*$"),
		ALPHA("[a-zA-Z]+"),
		/**
		 * "*" also accepts the empty text. \w covers letters, digits and underscore.
		 */
		ALPHA_NUMERIC("(\\s|\\w)*"),
		/**
		 * Alpha-numeric string that has at least one character (a whitespace is a letter).
		 */
		ALPHA_NUMERIC_SPACE("(\\s|\\w)+"),
		/**
		 * Alpha numeric string that starts with an alpha char.
		 */
	    ALPHA_NUMERIC_NO_SPACE("(_|[a-zA-Z])(\\w+)?"),
	    /**
	     * Since \w already includes "_", this accepts any run of word characters, including a
	     * leading digit.
	     */
	    ALPHA_NUMERIC_NO_SPACE_NO_DOT("(\\w|_)+"),
	    /**
	     * Rejects any text containing \ / : * ? " < > |.
	     */
	    ECLIPSE_PROJECT_NAME("[^\\\\/:\\*\\?\"<>\\|]+"),
		/**
		 * (?s) lets "." match line breaks, so multi-line text is accepted as well.
		 */
		ANYTHING("(?s).*");

		/**
		 * The pre-defined regular expression accepted for this verify type.
		 */
		private String regularExpressionToAccept;

		VerifyType(String regularExpressionToAccept) {
			this.regularExpressionToAccept = regularExpressionToAccept;
		}

		public String getRegularExpressionToAccept() {
			return regularExpressionToAccept;
		}
	}
	
	/**
	 * Blocks edits that do not match.
	 */
	public EditorVerifyListener(VerifyType verifyType){
		this(verifyType.getRegularExpressionToAccept());
		this.cancel=true;
	}

	public EditorVerifyListener(VerifyType verifyType,boolean cancel){
		this(verifyType.getRegularExpressionToAccept());
		this.cancel=cancel;
	}
	
	/**
	 * The regular expression specified here is what is accepted by the editable styled text and 
	 * NOT what is not accepted (rejected). For example: if a String A is accepted, you have to 
	 * specify RegEx("A") that will accept a String equal to A and not RegEx("^A").
	 * 
	 * @param regularExpressionToAccept specifies the regular expression that describes what the 
	 * styled text can contain.
	 * @throws {@link NullPointerException} if the passed in regular expression String is null.
	 */
	public EditorVerifyListener(String regularExpressionToAccept) throws NullPointerException {
		// A null pattern fails here instead of at the first keystroke.
		if (regularExpressionToAccept == null) {
			throw new NullPointerException("regular expression is null");
		}

		this.regularExpressionToAccept = regularExpressionToAccept;
		actionsToDoOnValidEvent = new LinkedList<Action>();
		actionsToDoOnInvalidEvent = new LinkedList<Action>();
	}
	
	/**
	 * Returns a collection of all actions that should be done on a valid event. Any modifing 
	 * work on the actions should be done on {@link #addActionToDoOnValidEvent(Action)}
	 * and {@link #removeActionToDoOnValidEvent(Action)} for an accurate return value.
	 * 
	 * @return collection of actions that should be done on valid event.
	 */
	public Collection<Action> getActionsToDoOnValidEvent() {
		// Returns a shallow copy: changing the returned collection does not change the listener.
		return (Collection<Action>)actionsToDoOnValidEvent.clone();
	}
	
	/**
	 * Returns a collection of all actions that should be done on an invalid event. Any modifing 
	 * work on the actions should be done on {@link #addActionToDoOnInvalidEvent(Action)} and  
	 * {@link #removeActionToDoOnInvalidEvent(Action)} for an accurate return value.
	 * 
	 * @return collection of actions that should be done on invalid event.
	 */
	public Collection<Action> getActionsToDoOnInvalidEvent() {
		return (Collection<Action>)actionsToDoOnInvalidEvent.clone();
	}
	
	/**
	 * Adds an Action that will be done when the StyledText has accepted the event.
	 * @param action Action that will be done on valid event.
	 */
	public void addActionToDoOnValidEvent(Action action) {
		this.actionsToDoOnValidEvent.add(action);
	}
	
	/**
	 * Adds an Action that will be done when the StyledText has rejected the event.
	 * @param action Action that will be done on invalid event.
	 */
	public void addActionToDoOnInvalidEvent(Action action) {
		this.actionsToDoOnInvalidEvent.add(action);
	}
	
	/**
	 * Removes {@code Action action} that was added through {@link EditorVerifyListener#addActionToDoOnValidEvent(Action)}.
	 * @param action Is removed from the EditorVerifyListener's collection of valid event actions.
	 */
	public void removeActionToDoOnValidEvent(Action action) {
		this.actionsToDoOnValidEvent.remove(action);
	}
	
	/**
	 * Removes {@code Action action} that was added through {@link EditorVerifyListener#addActionToDoOnInvalidEvent(Action)}.
	 * @param action Is removed from the EditorVerifyListener's collection of invalid event actions.
	 */
	public void removeActionToDoOnInvalidEvent(Action action) {
		this.actionsToDoOnInvalidEvent.remove(action);
	}

	/**
	 * Gets {@code VerifyEvent event}'s widget text length. If the event's widget is not an instance of Text,
	 * StyledText or Combo a ClassCastException is thrown
	 * @param event the event whose widget's text length is returned.
	 * @return the length of {@code event}'s widget text.
	 * @throws ClassCastException is thrown if {@code event}'s widget is not an instance of Text, StyledText or Combo.
	 */
	private int eventWidgetTextLength(VerifyEvent event) {
		
		// The check comes first, so unsupported widgets fail with ClassCastException.
		if (! (event.widget instanceof Text) &&
			! (event.widget instanceof StyledText) &&
			! (event.widget instanceof Combo)) {
			throw new ClassCastException("EditorVerifyListener can be used only by Text controls.");
		} 
		
		if (event.widget instanceof Text) {
			return ((Text)event.widget).getText().length();
		} else if (event.widget instanceof StyledText) {
			return ((StyledText)event.widget).getText().length();
		} else if (event.widget instanceof Combo) {
			return ((Combo)event.widget).getText().length();
		} else {
			return 0;
		}
	}
	
	/**
	 * Verifies the text, with respect to collections of valid and invalid event actions and 
	 * the regular expression that this editable styled text has. If the text is not accepted
	 * by the regular expression, the event that created from this styled text has the property
	 * 'doit' set to false.</p> 
	 * <b>example:</b> styledText.addVerifyListener(new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA));</p>
	 * In this case, if a number is inserted to styledText, the event that was created will have
	 * the property 'doit' set to false.
	 */
	@Override
	public void verifyText(VerifyEvent event) {
		boolean valid = true;
		
		if (! (event.widget instanceof Text) &&
				! (event.widget instanceof StyledText) &&
				! (event.widget instanceof Combo)) {
				throw new ClassCastException("EditorVerifyListener can be used only by Text controls.");
			}
		
		// When both the inserted text and the current text are empty, no match is attempted and
		// the edit counts as valid.
		if (event.text.length() > 0 || eventWidgetTextLength(event) > 0) {
			StringBuilder completeText = new StringBuilder();
			
			if (event.widget instanceof Text) {
				completeText.append(((Text)event.widget).getText());
			} else if (event.widget instanceof StyledText){
				completeText.append(((StyledText)event.widget).getText());
			} else if (event.widget instanceof Combo){
				completeText.append(((Combo)event.widget).getText());
			}
					
			// Rebuilds the text as it would be after the edit. Example: "abc" with start 1, end 2
			// and text "XY" gives "aXYc".
			if (event.start < event.end) {
				completeText.delete(event.start, event.end);
			}
			completeText.insert(event.start, event.text);
			
			if ( cancel ){
				// An edit that would empty the field is checked too. For a "+" pattern such as
				// ALPHA, deleting the last character of "a" is refused.
				if ( ! completeText.toString().matches(regularExpressionToAccept)){ 
					event.doit = false;
				}
			} else {
				
				// Without cancel, an edit that empties the field counts as valid.
				if ( completeText.length() > 0 && !completeText.toString().matches(regularExpressionToAccept) )
					valid=false;
			}
		}
		
		// Actions run after doit is decided. If another listener already set doit to false, the
		// invalid-event actions run.
		if ( cancel ){
			if( event.doit && actionsToDoOnValidEvent.size() > 0 ) {
				for (Action action : actionsToDoOnValidEvent) {
					action.doAction(event);
				}
			}
			else if ( ! event.doit && actionsToDoOnInvalidEvent.size() > 0) {
				for (Action action : actionsToDoOnInvalidEvent) {
					action.doAction(event);
				}
			}
		
		} else {
			if( event.doit && actionsToDoOnValidEvent.size() > 0 && valid ) {
				for (Action action : actionsToDoOnValidEvent) {
					action.doAction(event);
				}
			}
			else if ( ( !event.doit && actionsToDoOnInvalidEvent.size() > 0 ) || !valid ) {
				for (Action action : actionsToDoOnInvalidEvent) {
					action.doAction(event);
				}
			}
		}
	}
	
	public String getRegularExpressionToAccept(){
		return regularExpressionToAccept;
	}
}
