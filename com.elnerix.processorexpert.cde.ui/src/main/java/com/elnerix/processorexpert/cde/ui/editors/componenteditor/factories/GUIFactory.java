/*
 * Builds SWT and Eclipse Forms widgets for the component editor with preset layouts, mostly
 * through chains of static overloads where each shorter overload fills in defaults and delegates
 * to the fullest variant. Layout constants and helpers such as DEF_GL, WIDGET_GL, H_GD, BTN_GD,
 * getControlGridData, getSWTStyle and createHtmlTooltip come from the AWidgetFactory superclass.
 * Composites made by createWidget carry a "FACTORY_PRODUCT" data tag, which the full createText
 * overload checks on its parent to decide whether a multi-line text gets an Edit button. Control
 * decorations are cached on their control under the "Decoration" key, so repeated create and
 * decorate calls share one decoration. Decorations and bold fonts made here are disposed through
 * dispose listeners on the control that owns them.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.ui.dialogs.TextEditDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Factory for SWT widgets. Like
 * {@link Label}, {@link Button}, {@link Text}, {@link StyledText}, {@link List}
 * , {@link Combo}, etc..
 */
public class GUIFactory extends AWidgetFactory {

	/**
	 * Shared instance made by the no-argument constructor, so it carries no editor.
	 */
	public final static GUIFactory INSTANCE = new GUIFactory();

	public GUIFactory() {
		super();
	}

	public GUIFactory(ComponentEditor editor) {
		super(editor);
	}

	/**
	 * Returns a horizontally filling two-column strip, 20 pixels high, with the light-shadow
	 * system background, no vertical spacing or margins, and a 10 pixel gap between the children
	 * the caller adds.
	 */
	public static Composite createMenu(final Composite parent) {

		Composite seperatorWidget = new Composite(parent, SWT.NONE);
		seperatorWidget.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

		final GridLayout menuGL = new GridLayout(2, false);
		menuGL.horizontalSpacing = 10;
		menuGL.verticalSpacing = 0;
		menuGL.marginHeight = 0;

		final GridData menuGD = new GridData(GridData.FILL_HORIZONTAL);
		menuGD.heightHint = 20;

		seperatorWidget.setLayout(menuGL);
		seperatorWidget.setLayoutData(menuGD);

		return seperatorWidget;
	}

	/*
	 * ========================================================================
	 * ====== UI ELEMENTS
	 * ========================================================================
	 * ==========
	 */
	public void defLayout(Composite parent) {
		// Applies the inherited default layout and layout data to the given parent.
		parent.setLayout(DEF_GL);
		parent.setLayoutData(DEF_GD);
	}

	/*
	 * ======================== SECTION ============================
	 */
	public static Composite createSection(final FormToolkit toolkit, final IManagedForm managedForm, String title,
			String desc, boolean expand) {
		// Uses the managed form's body as the parent composite.
		return createSection(toolkit, managedForm, managedForm.getForm().getBody(), title, desc, expand);
	}

	/**
	 * Builds the section through the five-argument overload, which always starts expanded, then
	 * applies the requested expand state. Returns the client composite rather than the section, so
	 * callers add their controls inside the collapsible body.
	 */
	public static Composite createSection(final FormToolkit toolkit, final IManagedForm managedForm,
			Composite composite, String title, String desc, boolean expand) {
		Section section = createSection(toolkit, managedForm, composite, title, desc);
		section.setExpanded(expand);
		final Composite sectionContent = toolkit.createComposite(section);
		sectionContent.setLayout(SECTION_GL);
		sectionContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.setClient(sectionContent);
		return sectionContent;
	}

	public static Section createSection(final FormToolkit toolkit, final IManagedForm managedForm, String title,
			String desc) {
		return createSection(toolkit, managedForm, managedForm.getForm().getBody(), title, desc);
	}

	public static Section createSection(final FormToolkit toolkit, final IManagedForm managedForm,
			Composite composite, String title, String desc) {
		// Title bar with a twistie toggle and a description line; NO_TITLE_FOCUS_BOX suppresses
		// the focus rectangle around the title.
		Section section = toolkit.createSection(composite,
				Section.NO_TITLE_FOCUS_BOX | Section.TWISTIE | Section.DESCRIPTION | Section.TITLE_BAR);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		section.setExpanded(true);
		section.setText(title);
		section.setDescription(desc);
		toolkit.createCompositeSeparator(section);
		section.setLayout(SECTION_GL);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.layout(true, true);
		// The form is reflowed on every expand or collapse so the scrolled form recomputes its
		// size; without this the content keeps the old height and is clipped or leaves a gap.
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				managedForm.reflow(true);
			}
		});
		return section;
	}

	/*
	 * ======================== WIDGET ============================
	 */
	public static Composite createWidget(Composite parent) {
		// Defaults to three columns spanning one parent cell.
		return createWidget(parent, 3);
	}

	public static Composite createWidget(Composite parent, int columns) {
		return createWidget(parent, columns, 1);
	}

	/**
	 * Copies spacing and margins from WIDGET_GL field by field into a new layout, because each
	 * call needs its own column count.
	 */
	public static Composite createWidget(Composite parent, int columns, int span) {
		Composite content = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(columns, false);
		gl.horizontalSpacing = WIDGET_GL.horizontalSpacing;
		gl.verticalSpacing = WIDGET_GL.verticalSpacing;
		gl.marginLeft = WIDGET_GL.marginLeft;
		gl.marginRight = WIDGET_GL.marginRight;
		gl.marginWidth = WIDGET_GL.marginWidth;
		gl.marginHeight = WIDGET_GL.marginHeight;
		gl.marginTop = WIDGET_GL.marginTop;
		gl.marginBottom = WIDGET_GL.marginBottom;

		content.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = span;
		content.setLayoutData(gd);
		// Tags the composite so that text controls created inside it are recognised as factory
		// widget children and multi-line ones get an Edit button.
		content.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
		return content;
	}

	/**
	 * Here marginWidth sets both the horizontal and the vertical margin, a heightHint of zero or
	 * less leaves the default height, and indent applies both vertically and horizontally. For
	 * example, (p, 2, 1, 0, 5, 10) gives two columns, 5 pixel margins on all sides, no height hint
	 * and 10 pixel indents.
	 */
	public static Composite createWidget(Composite parent, int columns, int horizontalSpan, int heightHint,
			int marginWidth, int indent) {
		Composite content = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(columns, false);
		gl.marginHeight = marginWidth;
		gl.marginWidth = marginWidth;

		content.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = horizontalSpan;
		if (heightHint > 0) {
			gd.heightHint = heightHint;
		}
		gd.verticalIndent = indent;
		gd.horizontalIndent = indent;
		content.setLayoutData(gd);
		content.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
		return content;
	}

	/*
	 * ======================== COMPOSITE ============================
	 */
	public static Composite createComposite(Composite parent) {
		// One column with no style bits.
		return createComposite(parent, SWT.NONE, 1);
	}

	public static Composite createComposite(Composite parent, int style, int cols) {
		Composite composite = new Composite(parent, style);
		composite.setLayout(new GridLayout(cols, false));
		composite.setLayoutData(DEF_GD);
		return composite;
	}

	/*
	 * ======================== GROUP ============================
	 */

	public static Group createGroup(Composite parent, String name) {
		return createGroup(parent, name, SWT.NONE, 1);
	}

	/**
	 * The group fills its cell in both directions and lays out its children in cols columns of
	 * unequal width.
	 */
	public static Group createGroup(Composite parent, String name, int style, int cols) {
		Group group = new Group(parent, style);
		group.setText(name);
		group.setLayout(new GridLayout(cols, false));
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		return group;
	}

	/*
	 * ================================================================================
	 * ================================================================================
	 * ========================== BASE UI
	 * ELEMENTS=====================================
	 * ================================
	 * ================================================================================
	 * ================================================================================
	 * =
	 */

	/*
	 * ======================== LABEL ============================
	 */

	public static Label createLabel(Composite parent) {
		return createLabel(parent, "");
	}

	public static Label createLabel(Composite parent, String text) {
		// Uses the inherited H_GD layout data.
		return createLabel(parent, H_GD, text);
	}

	public static Label createLabel(Composite parent, GridData gd, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(gd);
		// A null text leaves the label blank, since SWT rejects a null argument to setText.
		if (text != null) {
			label.setText(text);
		}
		return label;
	}

	/*
	 * ======================== BUTTON ============================
	 */
	public static Button createButton(Composite parent) {
		return createButton(parent, "");
	}

	public static Button createButton(Composite parent, String text) {
		// A push button with an empty text, which the full overload then skips.
		return createButton(parent, SWT.PUSH, text);
	}

	public static Button createButton(Composite parent, String text, String tooltipText) {
		return createButton(parent, text, tooltipText, true);
	}

	public static Button createButton(Composite parent, String text, String tooltipText, boolean enabled) {
		return createButton(parent, BTN_GD, SWT.PUSH, text, tooltipText, enabled);
	}

	public static Button createButton(Composite parent, int style, String text) {
		return createButton(parent, BTN_GD, style, text, "");
	}

	public static Button createButton(Composite parent, GridData gd, int style) {
		return createButton(parent, gd, style, "");
	}

	public static Button createButton(Composite parent, GridData gd, int style, String text) {
		return createButton(parent, gd, style, text, "");
	}

	public static Button createButton(Composite parent, GridData gd, int style, String text, String toolTipText) {
		return createButton(parent, gd, style, text, toolTipText, true);
	}

	/**
	 * Text that is empty or only whitespace is not set. A non-empty tooltip is shown through
	 * createHtmlTooltip, not setToolTipText. A check button whose text is blank or whitespace (but
	 * not null) has gd replaced with CONTROL_CHECK_BTN_GD; the style must equal SWT.CHECK exactly,
	 * so a combined style such as CHECK plus another bit keeps gd.
	 */
	public static Button createButton(Composite parent, GridData gd, int style, String text, String toolTipText,
			boolean enabled) {
		Button button = new Button(parent, style);
		button.setLayoutData(gd);
		if (text != null && !"".equals(text.trim())) {
			button.setText(text);
		}
		if (toolTipText != null && !"".equals(toolTipText)) {
			createHtmlTooltip(button, toolTipText);
		}
		if (SWT.CHECK == style && text != null && "".equals(text.trim())) {
			button.setLayoutData(CONTROL_CHECK_BTN_GD);
		}
		button.setEnabled(enabled);
		return button;
	}

	/*
	 * ======================== LINK ============================
	 */
	public static Link createLink(Composite parent, String text) {
		return createLink(parent, text, "");
	}

	/**
	 * Unlike buttons, the tooltip is set as plain text, even when it is empty.
	 */
	public static Link createLink(Composite parent, String text, String toolTipText) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(text);
		link.setToolTipText(toolTipText);
		return link;
	}

	/*
	 * ======================== TEXT ============================
	 */
	public static Text createText(Composite parent) {
		// Chains through the overloads down to the full one with CDE.UI_TEXT grid data,
		// single-line bordered style, empty text and tooltip, enabled and editable.
		return createText(parent, "", "");
	}

	public static Text createText(Composite parent, String text) {
		return createText(parent, text, "");
	}

	public static Text createText(Composite parent, String text, String tooltip) {
		return createText(parent, text, tooltip, true);
	}

	public static Text createText(Composite parent, String text, String tooltip, Utils.ERegex regex) {
		return createText(parent, text, tooltip, regex, false);
	}

	public static Text createText(Composite parent, String text, String tooltip, Utils.ERegex regex, boolean verify) {
		return createText(parent, text, tooltip, regex, verify, true);
	}

	/**
	 * regex must not be null, since its msg is read for the error decoration before anything else.
	 * The modify validator is skipped for ERegex.KEY even when modify is true. The initial text is
	 * set after the listeners are attached, so the validator also runs on it.
	 */
	public static Text createText(Composite parent, String text, String tooltip, Utils.ERegex regex, boolean verify,
			boolean modify) {
		Text txtCtrl = createText(parent);
		createControlDecoration(txtCtrl, regex.msg);
		if (verify) {
			txtCtrl.addVerifyListener(Utils.getVerifier(txtCtrl, regex));
		}
		if (modify && regex != Utils.ERegex.KEY) {
			txtCtrl.addModifyListener(Utils.getValidator(txtCtrl, regex));
		}
		txtCtrl.setText(text == null ? "" : text);
		// The inner createText received an empty tooltip and skipped the HTML tooltip, so the
		// tooltip here is plain text.
		txtCtrl.setToolTipText(tooltip == null ? "" : tooltip);
		return txtCtrl;
	}

	public static Text createText(Composite parent, String text, String tooltip, boolean enabled) {
		return createText(parent, text, tooltip, enabled, true);
	}

	public static Text createText(Composite parent, int style, String text, String tooltip, boolean enabled) {
		return createText(parent, style, text, tooltip, enabled, true);
	}

	public static Text createText(Composite parent, int style, String text, String tooltip, boolean enabled,
			boolean editable) {
		// The same style value chooses the grid data and, through getSWTStyle, the SWT style bits.
		return createText(parent, getControlGridData(style), style, text, tooltip, enabled, editable);
	}

	public static Text createText(Composite parent, String text, String tooltip, boolean enabled, boolean editable) {
		// CDE.UI_TEXT chooses only the grid data; the SWT style is fixed to single-line with a
		// border.
		return createText(parent, getControlGridData(CDE.UI_TEXT), SWT.SINGLE | SWT.BORDER, text,
				tooltip, enabled, editable);
	}

	public static Text createText(Composite parent, GridData gd, String text, String tooltip) {
		return createText(parent, gd, SWT.SINGLE | SWT.BORDER, text, tooltip);
	}

	public static Text createText(Composite parent, GridData gd, int style, String text, String tooltip) {
		return createText(parent, gd, style, text, tooltip, true);
	}

	public static Text createText(Composite parent, GridData gd, int style, String text, String tooltip,
			boolean enabled) {
		return createText(parent, gd, style, text, tooltip, enabled, true);
	}

	public static Text createText(Composite parent, GridData gd, int style, String text, String tooltip, boolean enabled,
			boolean editable) {
		// The style value is mapped by getSWTStyle to the actual SWT bits, while the raw value is
		// still tested below.
		Text textControl = new Text(parent, getSWTStyle(style));
		textControl.setLayoutData(gd);
		textControl.setEnabled(enabled);
		if (text != null) {
			textControl.setText(text);
		}
		if (tooltip != null && !"".equals(tooltip)) {
			createHtmlTooltip(textControl, tooltip);
		}

		// multi-line texts inside factory widgets get an extra "Edit" button
		if (((getSWTStyle(style) & SWT.MULTI) != 0) && ((style & 0x80000) == 0)
				&& "FACTORY_PRODUCT".equals(parent.getData("FACTORY_PRODUCT"))) {
			createEditText(textControl, tooltip);
		}

		return textControl;
	}

	/**
	 * The button is created in the text's parent right after the text, so in a grid layout it
	 * takes the next cell. It copies the text's enabled state once; later changes to the text do
	 * not reach the button. Each selection opens a new TextEditDialog on the text.
	 */
	public static void createEditText(final Text text, final String tooltip) {
		Button editButton = createButton(text.getParent(), "Edit", "Edit", text.isEnabled());
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				new TextEditDialog(text, tooltip).open();
			}
		};
		editButton.addListener(SWT.Selection, listener);
	}

	/*
	 * ======================== STYLED TEXT ============================
	 */
	public static StyledText createStyledText(Composite parent, String text) {
		return createStyledText(parent, new GridData(GridData.FILL_BOTH), text);
	}

	public static StyledText createStyledText(Composite parent, GridData gd, String text) {
		// Bordered with a vertical scroll bar, empty tooltip, enabled.
		return createStyledText(parent, gd, SWT.BORDER | SWT.V_SCROLL, text, "",
				true);
	}

	public static StyledText createStyledText(Composite parent, GridData gd, int style, String text, String tooltip,
			boolean enabled) {
		StyledText styledText = new StyledText(parent, style);
		styledText.setLayoutData(gd);
		if (text != null) {
			styledText.setText(text);
		}
		// Unlike createText, an empty tooltip string is still set here.
		if (tooltip != null) {
			styledText.setToolTipText(tooltip);
		}
		styledText.setEnabled(enabled);
		return styledText;
	}

	/*
	 * ======================== LIST ============================
	 */
	public static List createList(Composite parent) {
		return createList(parent, "");
	}

	public static List createList(Composite parent, String tooltip) {
		// Single selection, read-only, with border and vertical scroll bar.
		return createList(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER, tooltip);
	}

	/**
	 * The grid data's height comes from the number of values; each value is shown by its toString,
	 * so a null element throws a NullPointerException.
	 */
	public static List createList(Composite parent, java.util.List<?> values, String tooltip) {
		List list = new List(parent, SWT.SINGLE | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		// The vertical scroll bar stays visible even when every item fits.
		list.getVerticalBar().setVisible(true);
		list.setLayoutData(getControlGridData(SWT.LEFT, values.size()));

		if (tooltip != null) {
			list.setToolTipText(tooltip);
		}

		for (Object v : values) {
			list.add(v.toString());
		}

		return list;
	}

	public static List createList(Composite parent, int flags, String tooltip) {
		List list = new List(parent, flags);
		list.getVerticalBar().setVisible(true);
		list.setLayoutData(getControlGridData(SWT.LEFT));

		if (tooltip != null) {
			list.setToolTipText(tooltip);
		}

		return list;
	}

	/*
	 * ======================== TABLE ============================
	 */

	public static Table createTable(Composite parent, int style) {
		// Uses the inherited BUTTON_WIDTH constant as the height hint.
		return createTable(parent, style, BUTTON_WIDTH);
	}

	/**
	 * Turns on grid lines and headers, with CONTROL_WIDTH as the width hint.
	 */
	public static Table createTable(Composite parent, int style, int height) {
		Table table = new Table(parent, style);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = CONTROL_WIDTH;
		gridData.heightHint = height;
		table.setLayoutData(gridData);

		return table;
	}

	/**
	 * Unlike the three-argument overload, this one leaves lines and headers at their defaults.
	 */
	public static Table createTable(Composite parent, int style, int height, int width) {
		Table table = new Table(parent, style);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = width;
		gridData.heightHint = height;
		table.setLayoutData(gridData);

		return table;
	}

	public static TableColumn createTableColumn(Table parent, int width, String name) {
		return createTableColumn(parent, SWT.NULL, width, name);
	}

	public static TableColumn createTableColumn(Table parent, int style, int width, String name) {
		TableColumn column = new TableColumn(parent, style);
		column.setText(name);
		column.setWidth(width);
		return column;
	}

	/**
	 * Creates a {@link TableItem} with the content provided, optionally with a
	 * {@link Text} editor in each cell.
	 * 
	 * @param table
	 * @param color
	 *            The {@link Color} of the {@link TableItem} created
	 * @param editorOn
	 *            Whether each cell gets a {@link Text} editor
	 * @param initialValues
	 *            Initial values set for the item
	 */
	public static TableItem createTableItem(Table table, final Color color, boolean editorOn,
			final String... initialValues) {
		// For each value i, column i gets the text, and with editorOn a Text is placed over that
		// cell and stored in the item's data under the key String.valueOf(i). For example, (t,
		// null, true, "a", "b") gives an item with texts a and b, getData("0") returns a Text
		// holding "a" and getData("1") a Text holding "b". Edits typed into the Text controls are
		// not copied back to the item here.
		TableItem tableItem = new TableItem(table, SWT.NONE);
		for (int i = 0; i < initialValues.length; i++) {
			tableItem.setText(i, initialValues[i]);
			if (color != null) {
				tableItem.setBackground(color);
			}
			if (editorOn) {
				TableEditor frmEditor = new TableEditor(table);
				frmEditor.grabHorizontal = true;
				Text frmText = new Text(table, SWT.NULL);
				frmEditor.setEditor(frmText, tableItem, i);
				frmText.setText(tableItem.getText(i));
				tableItem.setData("" + i, frmText);
				if (color != null) {
					frmText.setBackground(color);
				}
			}
		}
		return tableItem;
	}

	/*
	 * ======================== COMBO ============================
	 */
	public static Combo createCombo(Composite parent) {
		// Read-only, so the user can only pick listed entries.
		return createCombo(parent, SWT.READ_ONLY);
	}

	public static Combo createCombo(Composite parent, int style) {
		return createCombo(parent, style, "");
	}

	public static Combo createCombo(Composite parent, int style, String tooltip) {
		return createCombo(parent, style, tooltip, true);
	}

	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled) {
		// With an empty input array the combo has no entries.
		return createCombo(parent, style, tooltip, enabled, new Object[0]);
	}

	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled, Object[] input) {
		return createCombo(parent, style, tooltip, enabled, input, "");
	}

	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled,
			Map<String, String> params) {
		return createCombo(parent, style, tooltip, enabled, params, "");
	}

	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled, Object[] input,
			String selection) {
		// The layout data comes from getControlGridData called with SWT.BORDER.
		return createCombo(parent, style, tooltip, enabled, input, selection, getControlGridData(SWT.BORDER));
	}

	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled,
			Map<String, String> input, String selection) {
		return createCombo(parent, style, tooltip, enabled, input, selection, getControlGridData(SWT.BORDER));
	}

	/**
	 * Each entry is shown by its toString, so a null element throws a NullPointerException; the
	 * selected index comes from Utils.getEnumSelection.
	 */
	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled, Object[] input,
			String selection, GridData gd) {
		// create combo
		Combo combo = new Combo(parent, style);
		combo.setLayoutData(gd);

		// add input to model
		for (Object value : input) {
			combo.add(value.toString());
		}

		combo.setToolTipText(tooltip == null ? "" : tooltip);
		// set selection
		combo.select(Utils.getEnumSelection(input, selection));

		combo.setEnabled(enabled);
		return combo;
	}

	/**
	 * Shows the map's values and stores each key as combo data under its position, so a selected
	 * index i maps back to its key through getData(String.valueOf(i)). Entries follow the map's
	 * iteration order. The first value equal to selection is selected; with no match nothing is
	 * selected. For example, {a=Alpha, b=Beta} with selection "Beta" gives items Alpha and Beta,
	 * data "0"=a and "1"=b, and selects index 1.
	 */
	public static Combo createCombo(Composite parent, int style, String tooltip, boolean enabled,
			Map<String, String> input, String selection, GridData gd) {
		// create combo
		Combo combo = new Combo(parent, style);
		combo.setLayoutData(gd);

		// add input to model
		int index = 0;
		for (Map.Entry<String, String> e : input.entrySet()) {
			combo.add(e.getValue());
			combo.setData("" + index++, e.getKey());
		}

		combo.setToolTipText(tooltip == null ? "" : tooltip);
		java.util.List<String> entries = new ArrayList<String>(input.values());

		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).equals(selection)) {
				combo.select(i);
				break;
			}
		}

		combo.setEnabled(enabled);
		return combo;
	}

	/**
	 * Loaded once when the class initializes, from the plugin's bundled icon.
	 */
	static final Image magnifyImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.elnerix.processorexpert.cde.ui",
			"icons/fieldassist/magnify.png").createImage();

	/*
	 * ======================== CONTROL DECORATION
	 * ============================
	 */
	public static ControlDecoration createControlDecoration(Control parent) {
		// Default error text shown when the decoration is displayed.
		return createControlDecoration(parent, "The text you entered contains invalid character(s)");
	}

	public static ControlDecoration createControlDecoration(Control parent, String descriptionText) {
		// Uses the registry's standard error image.
		return createControlDecoration(parent, descriptionText, FieldDecorationRegistry.DEC_ERROR);
	}

	public static ControlDecoration createControlDecoration(final Control parent, String descriptionText, String id) {
		// Places the decoration at the top left of the control.
		return createControlDecoration(parent, SWT.LEFT | SWT.TOP, descriptionText, id);
	}

	/**
	 * The first call creates a hidden decoration, stores it on the control under "Decoration" and
	 * disposes it together with the control. Later calls return the stored one and ignore the
	 * position, text and id passed in, so the first caller fixes its image and placement.
	 */
	public static ControlDecoration createControlDecoration(final Control parent, int position, String descriptionText,
			String id) {
		if (parent.getData("Decoration") == null) {
			final ControlDecoration controlDecoration = new ControlDecoration(parent, position);
			controlDecoration.setDescriptionText(descriptionText);
			FieldDecoration dec = FieldDecorationRegistry.getDefault().getFieldDecoration(id);
			controlDecoration.setImage(dec.getImage());
			controlDecoration.hide();
			parent.setData("Decoration", controlDecoration);
			parent.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					if (controlDecoration != null) {
						controlDecoration.dispose();
					}
				}
			});
		}
		return (ControlDecoration) parent.getData("Decoration");
	}

	public static void decorate(final Control parentControl, final boolean show) {
		ControlDecoration dec = createControlDecoration(parentControl);
		// Keeps the decoration's current description text.
		decorate(parentControl, dec.getDescriptionText(), show);
	}

	/**
	 * The description text is replaced at once, but showing or hiding is queued with asyncExec on
	 * the default display, so the visibility changes only after the UI thread's event loop runs
	 * the runnable, not before this method returns.
	 */
	public static void decorate(final Control parentControl, String newText, final boolean show) {
		final ControlDecoration controlDecoration = createControlDecoration(parentControl, newText);
		controlDecoration.setDescriptionText(newText);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (show) {
					controlDecoration.show();
				} else {
					controlDecoration.hide();
				}
			}

		});

	}

	/**
	 * Sizes the shell to 320 by 300 and adds one column per property, titled by
	 * Utils.getSplittedName and LABEL_WIDTH wide. The first row is blank with info-coloured Text
	 * editors over columns 0 and 1. Each later row i takes element i of every list in values, so
	 * values must be non-empty and every list at least as long as the first. For example,
	 * properties {p, q} with lists [x, y] and [1, 2] give the blank row, then (x, 1) and (y, 2).
	 * Add, Remove and OK buttons follow in a right-aligned row.
	 */
	public static Table createEditDialog(Shell shell, String[] properties, java.util.List<String>... values) {

		shell.setLayout(new GridLayout());
		shell.setSize(320, 300);

		Table table = createTable(shell, SWT.MULTI | SWT.FULL_SELECTION, 100);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		for (int i = 0; i < properties.length; i++) {
			TableColumn tc1 = new TableColumn(table, SWT.NULL);
			tc1.setText(Utils.getSplittedName(properties[i]));
			tc1.setWidth(LABEL_WIDTH);
		}

		TableItem frmTi = new TableItem(table, SWT.NULL);
		TableEditor frmEditor = new TableEditor(table);
		frmEditor.grabHorizontal = true;
		Text frmText = new Text(table, SWT.NULL);
		frmText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		frmEditor.setEditor(frmText, frmTi, 0);

		frmEditor = new TableEditor(table);
		frmEditor.grabHorizontal = true;
		frmText = new Text(table, SWT.NULL);
		frmText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		frmEditor.setEditor(frmText, frmTi, 1);

		// The first list decides how many data rows are built.
		int rowSize = values[0].size();
		for (int i = 0; i < rowSize; i++) {
			String[] row = new String[values.length];
			for (int j = 0; j < values.length; j++) {
				row[j] = values[j].get(i);
			}
			addItem(table, i, row);
		}

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout(3, false));
		buttons.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		createButton(buttons, "Add");
		createButton(buttons, "Remove");
		createButton(buttons, "OK");
		return table;
	}

	/**
	 * Sets one column per value, then places Text editors over columns 0 and 1 only, each holding
	 * a copy of that cell's text; update forces any pending repaint of the table.
	 */
	private static void addItem(Table table, int i, String... values) {
		TableItem item = new TableItem(table, SWT.NULL);
		for (int j = 0; j < values.length; j++) {
			item.setText(j, values[j]);
		}
		TableEditor frmEditor = new TableEditor(table);
		Text frmText = new Text(table, SWT.NULL);
		frmEditor.setEditor(frmText, item, 0);
		frmText.setText(item.getText(0));
		frmEditor = new TableEditor(table);
		frmText = new Text(table, SWT.NULL);
		frmEditor.setEditor(frmText, item, 1);
		frmText.setText(item.getText(1));
		table.update();
	}

	/**
	 * Collects the built-in type names from Component.TYPES_MAP in map order, optionally "Void",
	 * then the names of user types under the TYPES_DEFINITION child of the inherited feature's
	 * component. The combo is cleared and refilled in the same order, so index j of the returned
	 * list matches combo index j.
	 */
	public java.util.List<String> fillTypeList(Combo combo, final String selection, boolean hasVoid) {
		java.util.List<String> allTypes = new LinkedList<String>();
		Iterator<String> it = (Component.TYPES_MAP.values()).iterator();

		while (it.hasNext()) {
			String type = it.next();
			allTypes.add(type);
		}

		if (hasVoid) {
			allTypes.add("Void");
		}

		Collection<IFeatureBase> types = feature.getComponent()
				.getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();

		for (IFeatureBase ud : types) {
			allTypes.add(ud.getName());
		}

		combo.removeAll();
		typeloop: for (int j = 0; j < allTypes.size(); j++) {
			combo.add(allTypes.get(j).toString());

			// Built-in entries match when their basic type equals selection, ignoring case. A user
			// type is selected only when the combo's default data is non-null and its name equals
			// selection; selection must then be non-null. Since select is called for every match,
			// the last matching entry stays selected.
			if (Component.getBasicType(allTypes.get(j)).equalsIgnoreCase(selection)) {
				combo.select(j); // not a user type
			} else {
				if (combo.getData() != null) {
					for (IFeatureBase typeDef : types) {
						if (allTypes.get(j).toString().equalsIgnoreCase(typeDef.getName())
								&& selection.equalsIgnoreCase(typeDef.getName())) {
							combo.select(j);
							// Once a user type matches, the remaining type definitions are skipped
							// and the next combo entry is handled.
							continue typeloop;
						}
					}
				}
			}
		}
		return allTypes;
	}

	/**
	 * Creates a bold font whose height matches the font the control's GC starts with; the GC is
	 * disposed right after reading that height. The font is disposed when the control is disposed,
	 * so callers must not dispose it themselves or use it after the control is gone.
	 */
	public static Font getBoldFont(Control control) {
		FontData[] fontData = new FontData[1];
		fontData[0] = new FontData();
		fontData[0].setStyle(SWT.BOLD);

		GC gc = new GC(control);
		fontData[0].setHeight(gc.getFont().getFontData()[0].getHeight());
		gc.dispose();

		final Font boldFont = new Font(Display.getDefault(), fontData);
		control.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (boldFont != null && !boldFont.isDisposed()) {
					boldFont.dispose();
				}
			}
		});
		return boldFont;
	}

	/**
	 * Disposes each direct child that is not yet disposed, iterating the array getChildren
	 * returns; the composite's layout is not redone here.
	 */
	public static void releaseChildren(Composite composite) {
		for (Control element : composite.getChildren()) {
			if (element != null && !element.isDisposed()) {
				element.dispose();
			}
		}
	}
}
