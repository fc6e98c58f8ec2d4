package com.elnerix.processorexpert.cde.ui.custom.widgets;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.PatternSyntaxException;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A custom search tool control, composed of a {@link Text} filter and a clear {@link Label}.<br>
 * The matching items of the search content are displayed in an associated {@link Control}.<p>
 *
 * Supported {@link Control}s are as follows:<br>
 * <ul><li>{@link List}
 * <li>{@link Table}</ul>
 *
 * Note that the search text is used as a regular expression, thus special characters like '.', '$', '|' and '*' etc. must be manually escaped prior to typing on this {@link Control}.
 */
public class SearchBox extends ACustomWidget implements ModifyListener {
	/** Flag to indicate whether the search is case sensitive or not. */
	private boolean caseSensitive;
	/** Set to a {@link Control} for search facility. The search content is retrieved from the {@link #searchContent}. */
	@Nullable
	private Control associatedControl;
	/** The content that is searched; the matches are displayed in the {@link #associatedControl}. */
	private Map<Object, Object> searchContent;
	/** The latest content of the {@link #filterText} is stored here. */
	@NonNull
	private StringBuilder searchBuffer = new StringBuilder();
	/** The {@link Text} control for search operations. */
	@Nullable
	private Text filterText;

/*******************************************************************************************************************************************
 * SOLVERS
 ******************************************************************************************************************************************/

	/**
	 * Creates a case insensitive search box with the specified {@link Composite}.<br>
	 * The created box is not associated with any content.
	 * @param parent
	 */
	public SearchBox(@NonNull Composite parent){
		this(parent, false);
	}

	/**
	 * Creates a search box with the specified {@link Composite}.<br>
	 * The created box is not associated with any content.
	 * @param parent
	 * @param caseSensitive true to distinguish upper case and lower case characters, false to not consider case sensitivity.
	 */
	public SearchBox(@NonNull Composite parent, boolean caseSensitive){
		// Every search box gets a border, whichever constructor is used.
		super(parent, SWT.BORDER);
		this.caseSensitive = caseSensitive;
	}

	@Override
	public void createControl() {
		// Two columns, filled in the order created below: the filter text, then the clear label.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		this.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE)); //background color
		// This override does not call super.createControl. The clear label's mouse listeners are
		// added in createClearLabel instead, and no dispose listener is registered on the parent.
		createFilter(this);
		createClearLabel(this);
		final Text nullCheckText = filterText;
		if (nullCheckText != null){
			nullCheckText.addModifyListener(this);
			nullCheckText.addKeyListener(this);
		}
		// associatedControl is set only by the two-argument overloads before they call this. With
		// the no-argument call, no key navigation is attached to any control.
		final Control nullCheckControl = associatedControl;
		if (nullCheckControl != null){
			nullCheckControl.addKeyListener(this);
		}
	}

	/**
	 * Associates the specified {@link Control} with this search box, sets the search content and creates the widget.<br>
	 * The {@code control} is used as a {@link KeyListener} for navigating purposes between the {@link #filterText} and the {@code control}.
	 * @param control the {@link Control} that can be either a {@link List} or a {@link Table}.
	 * @param input the {@link String}s to check for matches in the entered search text.
	 */
	public void createControl(@NonNull Control control, String[] input){
		associatedControl = control;
		// Each string is its own key and value; duplicate strings collapse into one entry.
		searchContent = setSearchContent(Arrays.asList(input));
		createControl();
	}

	/**
	 * Associates the specified {@link Control} with this search box, sets the search content and creates the widget.<br>
	 * The {@code control} is used as a {@link KeyListener} for navigating purposes between the {@link #filterText} and the {@code control}.
	 * @param control the {@link Control} that can be either a {@link List} or a {@link Table}.
	 * @param input the content whose values are checked for matches in the entered search text.
	 */
	public void createControl(@NonNull Control control, Map<Object, Object> input){
		associatedControl = control;
		searchContent = input;
		createControl();
	}

	/**
	 * Creates a basic search control.
	 * @param parent the parent {@link Composite}
	 */
	private void createFilter(Composite parent) {
		filterText = new Text(parent, SWT.SINGLE);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Creates a label that can clean all text from the filter and terminate the search process.
	 * @param parent The label will be created in this parent
	 */
	private void createClearLabel(Composite parent) {

		// images of the clear button
		enabledImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ETOOL_CLEAR);
		disabledImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ETOOL_CLEAR_DISABLED);
		// The enabled and disabled icons are workbench shared images owned by the workbench. The
		// grey copy created here is shown while the clear label is pressed.
		actionImage = new Image(parent.getDisplay(), this.enabledImage, SWT.IMAGE_GRAY);
		actionLabel = GUIFactory.createLabel(parent);
		final Label clearLabel = this.actionLabel;
		if(clearLabel != null ){
			clearLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			clearLabel.setImage(disabledImage);
			clearLabel.setToolTipText("Clear");
			clearLabel.addMouseListener(this);
			clearLabel.addMouseTrackListener(this);
		}
	}

/*******************************************************************************************************************************************
 * SOLVERS
 ******************************************************************************************************************************************/

	/* (non-Javadoc)
	 * @see com.elnerix.processorexpert.cde.ui.custom.widgets.ACustomWidget#execute(java.lang.Object[])
	 */
	@Override
	public Object execute(Object...objects){
		// Clearing the text fires modifyText with an empty string, which resets the buffer and
		// restores the full content.
		final Text nullCheckText = filterText;
		if (nullCheckText != null){
			nullCheckText.setText("");
			nullCheckText.setFocus();
		}
		return null;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		final Control nullCheckControl = associatedControl;
		if(nullCheckControl == null) return;
		// Lower-case letter keys pressed while the list or table has focus are appended to the
		// buffer and pushed into the filter, so typing keeps refining the search. Example: buffer
		// "ad" plus 'c' sets the filter to "adc". Digits and other keys are not forwarded.
		if (nullCheckControl.isFocusControl()){
			if (e.keyCode >= 'a' && e.keyCode <= 'z'){
				if (filterText != null)
					filterText.setText(searchBuffer.append((char) e.keyCode).toString());
			}
		} else{
			// Down arrow outside the associated control moves focus into it, but only when it has
			// items to select.
			if (hasItems() && e.keyCode == SWT.ARROW_DOWN){
				if (associatedControl != null)
					associatedControl.setFocus();
				return;
			}
		}
	}

	/**
	 * This method sets the received latest search text to the latest search buffer,
	 * and passes the elements that match the search result to shown items in the assigned {@link Control} for content.
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		// An empty filter clears the buffer and shows the whole search content.
		if(filterText != null && filterText.getText().isEmpty()){
			searchBuffer = new StringBuilder();
			setContent(searchContent);
		}else{
			try {
				setContent(search());
			} catch (PatternSyntaxException ex) {
				// A pattern still being typed, such as "(", keeps the items shown until it is complete.
			}
		}
	}

	/**
	 * Searches for the items that match the set {@link StringBuilder} in the {@link #searchContent}.<br>
	 * All items matching the set {@link StringBuilder}'s value is stored in a {@link Map}.
	 * @return the {@link Map} of matching items in the {@link #searchContent}.
	 */
	@NonNull
	private Map<Object, Object> search() {
		// The buffer is rebuilt from the current text, so it matches whatever modifyText was
		// triggered by.
		if(filterText != null)
			searchBuffer = new StringBuilder(filterText.getText());

		return search(searchContent, searchBuffer.toString());
	}

	/**
	 * Searches the specified content map with the specified regular expression (regex).
	 * @param newContent the content to search
	 * @param regex the regular expression
	 * @return the new {@link Map} object that is a subset of the existing content.
	 */
	@NonNull
	public Map<Object, Object> search(@NonNull Map<Object, Object> newContent, String regex){
		// The result is a LinkedHashMap, so matches keep the order of the content.
		Map<Object, Object> searchResult = new LinkedHashMap<>();
		for (Entry<Object, Object> entry : newContent.entrySet()) {
			String value = (String) entry.getValue();
			if(caseSensitive){
				// String.matches must match the whole value, so the pattern is wrapped in ".*" to
				// act as a substring search. Example: "adc" matches "UART_adc0". An invalid
				// pattern such as "(" throws PatternSyntaxException, and non-String values throw
				// ClassCastException.
				if (value.matches((".*" + regex + ".*"))) {
					searchResult.put(entry.getKey(), entry.getValue());
					continue;
				}
			} else {
				// Case-insensitive matching lower-cases the value and matches the pattern ignoring case.
				String data = new String(value).toLowerCase();
				if (data.matches(("(?iu).*" + regex + ".*"))) {
					searchResult.put(entry.getKey(), entry.getValue());
					continue;
				}
			}
		}
		return searchResult;
	}

	/**
	 * Recreates the {@link #associatedControl}'s items based on the sub-content set that are passed from the {@link #search()} or {@link #searchContent}.
	 */
	public void setContent(@NonNull final Map<Object, Object> newContent){
		// Runs later on the UI thread and reads associatedControl at that time. Fast typing queues
		// several runs; each clears and refills the control, and the last one queued decides what
		// is shown.
		Display.getDefault().asyncExec(
				new Runnable() {
			@Override
			public void run() {
				if(associatedControl instanceof List){
					List control = (List)associatedControl;
					control.removeAll();
					for (Object result : newContent.values()) {
						// A List shows only the values; the keys are not kept.
						control.add((String)result);
					}
				}
				else if(associatedControl instanceof Table){
					Table control = (Table)associatedControl;
					control.removeAll();
					for (Entry<Object, Object> entry : newContent.entrySet()) {
						TableItem tableItem = new TableItem(control, SWT.NONE);
						tableItem.setText((String)entry.getValue());
						// The key, which must be a String, is used as the data name under which
						// the displayed value is stored.
						tableItem.setData((String)entry.getKey(), entry.getValue());
					}
				}
			}
		}
		);
	}

	/**
	 * Tells if the {@link #associatedControl} has any items in it.
	 * @return true if the {@link #associatedControl} has at least one item in it, false for no items.
	 * @see #associatedControl
	 */
	private boolean hasItems(){
		if(associatedControl instanceof List){
			List control = (List)associatedControl;
			if(control.getItemCount() > 0)
				return true;
			else
				return false;
		}
		else if(associatedControl instanceof Table){
			Table control = (Table)associatedControl;
			if(control.getItemCount() > 0)
				return true;
			else
				return false;
		}
		return false;
	}

/*******************************************************************************************************************************************
 * ACCESSORS
 ******************************************************************************************************************************************/

	/** Changes the content and returns it.
	 * @param newSearchContent Key: the item data key. Value: the text to display and search.
	 * @return the newly set content.*/
	@NonNull
	public Map<Object, Object> setSearchContent(@NonNull Map<Object, Object> newSearchContent){
		// Stores and returns the same map reference, not a copy.
		return searchContent = newSearchContent;
	}

	/** Changes the content and returns it.
	 * @param list the content to display and the key both.
	 * @return the newly sorted content.*/
	@NonNull
	public <T extends Comparable<? super T>> Map<Object, Object> setSearchContent(@NonNull java.util.List<T> list){
		// Every element is both key and value; equal elements collapse into one entry before
		// sorting.
		Map<T, T> newSearchContent = new HashMap<>();

		for (T content : list) {
			newSearchContent.put(content, content);
		}

		return setSearchContent(Utils.sort(newSearchContent, false));
	}

	/** Changes the content to the sorted elements of the specified set and returns it.
	 * @param searchContent the content to display and the key both.
	 * @return the sorted content
	 */
	@NonNull
	public Map<Object, Object> setSearchContent(@NonNull Set<String> searchContent){
		// The set is copied into a list so it goes through the same sorting overload.
		return setSearchContent(new ArrayList<String>(searchContent));
	}

}
