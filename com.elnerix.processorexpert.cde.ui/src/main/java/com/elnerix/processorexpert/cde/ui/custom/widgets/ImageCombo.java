package com.elnerix.processorexpert.cde.ui.custom.widgets;

import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A combo like widget - with an {@link Image} on left and two labels, a text {@link Label} with a
 * {@link Label} representing a dropdown button, while displaying {@link Table} items in a {@link Shell} below itself.<br>
 * The input entries consist of the item text as key and the path of the item's {@link Image} file as value.<br>
 * Note that {@link KeyListener}s are useless in this class for this version.
 */
public class ImageCombo extends ACustomWidget {

	/*
	 * OBJECT REFERENCES
	 */

	/** The Label that displays the image of the selected item. */
	@Nullable
	Label imageLabel;
	/** The {@link Table} items are stored into. */
	@Nullable
	Table table;

	/*******************************************************************************************************************************************
	 * SOLVERS
	 ******************************************************************************************************************************************/

	/**
	 * Creates an {@link ImageCombo} object with specified {@link Composite} and style bits.
	 * @param parent
	 * @param style bits
	 */
	public ImageCombo(@NonNull Composite parent, int style) {
		super(parent, style);
		// Three columns, one per child created in createControl: image, item text, dropdown arrow.
		GridLayout layout = new GridLayout(3, false);
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		setLayout(layout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Dropdowns
		enabledImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.elnerix.processorexpert.cde.ui", "icons/view_menu.gif").createImage();
		// The disabled arrow is derived from the enabled one. actionImage is the same image, so
		// pressing the arrow shows it greyed.
		disabledImage = new Image(Display.getDefault(), enabledImage, SWT.IMAGE_DISABLE);
		actionImage = disabledImage;
	}

	/**
	 * Creates a {@link Composite} control that includes the following:<br>
	 * <li>A {@link Label} that shows the {@link Image} of the selected item.</li>
	 * <li>A {@link Label} that displays the text of the selected item.</li>
	 * <li>The {@link Label} for the dropdown arrow.</li>
	 */
	@Override
	public void createControl() {

		// The image
		imageLabel = new Label(this, SWT.NONE);
		if(imageLabel != null){
			imageLabel.setImage(disabledImage);
			imageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		}
		// The item text
		control = new Label(this, SWT.NONE);
		((Label)control).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Dropdown's arrow
		actionLabel = new Label(this, SWT.NONE);
		if(actionLabel != null){
			actionLabel.setImage(disabledImage);
			actionLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		}
		// Called after the children exist, so actionLabel receives the listeners and the parent
		// layout includes all three labels.
		super.createControl();
	}

	/*
	 * (non-Javadoc)
	 * @see com.elnerix.processorexpert.cde.ui.custom.widgets.ACustomWidget#execute(java.lang.Object[])
	 */
	@Nullable
	@Override
	public Object execute(Object... parameter) {
		// Toggles the dropdown: opens it when no live table exists, otherwise closes the open one.
		if(table == null || table.isDisposed()){
			// Do parameter calculations
			Point point = toDisplay(0,0);
			// Must set correct bounds before any action on it.
			Shell shell = new Shell(Display.getCurrent(), SWT.NO_TRIM | SWT.ON_TOP);
			// Places the popup below this widget, 7 px to the left, overlapping by 5 px, 9 px
			// wider, with a fixed height of 100. Example: a 150x20 widget at display (200,300)
			// gives a popup at (193,315) sized 159x100.
			shell.setBounds(new Rectangle(point.x-7, point.y + getBounds().height - 5, getBounds().width+9, 100));
			shell.setLayout(new GridLayout(1, false));
			shell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			Table table = new Table(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

			table.setLayout(new GridLayout(1, false));
			table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			for (int i = 0; i < 2; i++) {
				TableColumn column = new TableColumn(table, SWT.NONE);
				// These widths are provisional; both columns are packed after the items are added.
				column.setWidth(i==0?30:(table.getSize().x-30));
			}
			// The title is displayed in the table item
			for (Entry<?, ?> entry : getInput().entrySet()) {
				TableItem item = new TableItem(table, SWT.NONE);
				// Each entry needs a String key (the item text) and a String image file path as
				// value; other types throw ClassCastException. Every item owns its Image, released
				// later by dispose(Table).
				Image image = new Image(Display.getDefault(), (String)entry.getValue());
				item.setImage(0, image);
				item.setText(1, (String) entry.getKey());
			}

			// Packs the columns
			for (int i = 0; i < 2; i++) {
				TableColumn column = table.getColumn(i);
				column.pack();
			}

			// Add listeners
			this.table = table;
			addListeners(table);

			shell.open();
		}else{
			// Close the open dropdown
			table.getShell().dispose();
			getParent().redraw();
		}
		return result;
	}

	/**
	 * Adds a {@link Listener} that closes the dropdown {@link Shell} when the mouse is pressed outside of it
	 * or the parent shell is moved, resized or loses focus, and a selection listener that takes over the selected item.
	 */
	private void addListeners(@NonNull final Table table){

		// Create common listener
		final Listener eventListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
				case SWT.Move:
				case SWT.Resize:
				case SWT.FocusOut: {
					// Closes only when the cursor is outside both the table and the arrow label. A
					// click on the arrow leaves it to the arrow's own mouseUp, which calls execute
					// to close the popup.
					if (table != null && !table.isDisposed()) {
						final Label clearLabel = actionLabel;
						if (!isCursorInArea(table)
								&& (clearLabel == null || !isCursorInArea(clearLabel))) {
							table.getShell().dispose();
							// The listener unregisters itself everywhere it was added, so closing
							// happens once and nothing stays attached to the parent shell.
							getDisplay().removeFilter(SWT.MouseDown, this);
							getParent().getShell().removeListener(SWT.MouseDown, this);
							getParent().getShell().removeListener(SWT.Resize, this);
							getParent().getShell().removeListener(SWT.Move, this);
							getParent().getShell().removeListener(SWT.FocusOut, this);
						}
					}
					break;
				}
				default:
					break;
				}
			} // end method handleEvent
		};

		// Parent shell listeners that close the dropdown
		getParent().getShell().addListener(SWT.MouseDown, eventListener);
		getParent().getShell().addListener(SWT.Resize, eventListener);
		getParent().getShell().addListener(SWT.Move, eventListener);
		getParent().getShell().addListener(SWT.FocusOut, eventListener);

		getShell().setCapture(true);
		// A display filter sees MouseDown in every shell of the application, including clicks
		// outside the popup.
		getDisplay().addFilter(SWT.MouseDown, eventListener);

		// However the dropdown closes, its item images and all the listeners above are released.
		table.getShell().addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				dispose(table);
				getDisplay().removeFilter(SWT.MouseDown, eventListener);
				getParent().getShell().removeListener(SWT.MouseDown, eventListener);
				getParent().getShell().removeListener(SWT.Resize, eventListener);
				getParent().getShell().removeListener(SWT.Move, eventListener);
				getParent().getShell().removeListener(SWT.FocusOut, eventListener);
			}
		});

		// Take over the selected item and dispose images in the table
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The finally block closes the dropdown even if handling the selection throws, for
				// example on a failed cast.
				try{
					TableItem w = (TableItem) e.item;
					// The label gets its own copy because every image in the table is disposed
					// below.
					Image image = new Image(Display.getCurrent(), w.getImage(), SWT.NONE);
					setLabelImage(image);
					if(control != null)((Label) control).setText(w.getText(1));
					result = w.getText(1);
					Event event = new Event();
					event.type = SWT.Selection;
					event.item = w;
					// Allows table item data retrieval on a selection
					ImageCombo.this.notifyListeners(SWT.Selection, event);
					w.getImage().dispose();
				} finally {
					// Close the dropdown
					dispose(table);
					// dispose(Table) returns early for a disposed table, so the item images must
					// be released before the shell (and the table with it) is disposed.
					table.getShell().dispose();
				}
				return;
			}
		});

	} // end method addListeners

	/**
	 * Selects an item by its text and shows the {@link Image} of the matching input entry.
	 * @param title the text matched against the {@link Map}'s keys
	 */
	public void select(@NonNull String title){
		// The first key equal to the title wins. If none matches, the image stays unchanged but
		// the text is still set.
		for (Entry<?, ?> value : getInput().entrySet()) {
			if(value.getKey().equals(title)){

				Image image = new Image(Display.getDefault(), (String) value.getValue());
				setLabelImage(image);
				break;
			}
		}

		if(control != null)((Label) control).setText(title);
	}

	/**
	 * Shows the image in the image label and disposes the one it replaces, unless it is a shared arrow image.
	 */
	private void setLabelImage(@NonNull Image image){
		final Label label = imageLabel;
		if(label == null)
			return;
		Image old = label.getImage();
		label.setImage(image);
		if(old != null && old != image && old != disabledImage && old != enabledImage && !old.isDisposed())
			old.dispose();
	}

	/**
	 * Disposes the requested {@link Table}'s items' {@link Image}s.
	 * @param table
	 */
	public void dispose(@Nullable Table table){
		// Nothing to release when no dropdown was opened or it has already been closed.
		if(table == null || table.isDisposed())
			return;

		// Dispose images
		TableItem[] items = table.getItems();
		for (TableItem item : items) {
			if(item != null && !item.isDisposed())
				item.getImage().dispose();
		}
	}

	@Override
	public void dispose() {
		// Dispose the table images
		dispose(table);
		// A dropdown that is still open is closed and its images released before the widget is disposed.
		if(table != null && !table.isDisposed())
			table.getShell().dispose();
		super.dispose();
	}
}
