/*
 * Sizes and builds SWT widgets for the component editor's feature form pages. Static pixel sizes
 * and GridData templates are scaled by computeSizeRatio from the default display font height and
 * then rebuilt through setControlsGridData. getControlGridData runs that rescale before it picks
 * size hints for the style that getUIStyle chooses. Instances take the form toolkit and feature
 * from a ComponentEditor and add check boxes that write mask bits back into that feature. Static
 * helpers create wrapped form labels with HTML tooltips, measure text from font metrics, and open
 * dialog shells centered on a monitor.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories;

import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.FeatureProvider;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.ui.swt.HtmlTooltip;
import com.processorexpert.ui.swt.SWTFactoryProxy;
import com.processorexpert.utils.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Subclasses share the static sizes and layout templates, plus the instance check box helper that
 * needs toolkit and feature.
 */
public abstract class AWidgetFactory {
	/**
	 * Each widget factory must have this key in the element hashtable for inspection
	 */
	public static final String FACTORY_PRODUCT = "FACTORY_PRODUCT";
	/**
	 * Set only by the editor constructor; the no-argument constructor leaves it, toolkit and
	 * feature null, so addCheckBoxMask cannot run on such an instance.
	 */
	private ComponentEditor componentEditor;
	protected FormToolkit toolkit;
	protected IFeatureBase feature;
	
	//Labels layout is 3 columns wide
	public static final int  BLOCK_COLS = 3;

	public static final int DEFAULT_LABEL_WIDTH = 150;
	/**
	 * The non-final sizes are shared by every factory and are rewritten by computeSizeRatio as the
	 * default size times the current ratio, for example 150 * 1.2 = 180.
	 */
	public static int LABEL_WIDTH = DEFAULT_LABEL_WIDTH;

	public static final int DEFAULT_CONTROL_WIDTH = 200;
	public static int CONTROL_WIDTH = DEFAULT_CONTROL_WIDTH;

	public static final int DEFAULT_BUTTON_WIDTH = 70;
	public static int BUTTON_WIDTH = DEFAULT_BUTTON_WIDTH;

	public static final int DEFAULT_BUTTON_HEIGHT = 20;
	public static int BUTTON_HEIGHT = DEFAULT_BUTTON_HEIGHT;

	/**
	 * Twice the default button height, so 40 pixels before scaling.
	 */
	public static final int DEFAULT_WIDGET_HEIGHT = DEFAULT_BUTTON_HEIGHT * 2;
	public static int WIDGET_HEIGHT = DEFAULT_WIDGET_HEIGHT;

	public static final int SCROLL_WIDTH = 13;

	public final static int TXT_STYLE = SWT.BORDER | SWT.SINGLE;
	public final static int MULTI_TXT_STYLE = SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;

	public final static GridLayout DEF_GL = new GridLayout(1, false);
	public final static GridData DEF_GD = new GridData(GridData.FILL_BOTH);
	public final static GridData H_GD = new GridData(GridData.FILL_HORIZONTAL);

	/**
	 * Three columns with 5 pixels between them; vertical spacing and all margins are zero, except
	 * 5 on the right and 3 on the top.
	 */
	public final static GridLayout WIDGET_GL = new GridLayout(BLOCK_COLS, false);
	static {
		WIDGET_GL.horizontalSpacing = 5;
		WIDGET_GL.verticalSpacing = 0;
		WIDGET_GL.marginLeft = 0;
		WIDGET_GL.marginRight = 5;
		WIDGET_GL.marginWidth = 0;
		WIDGET_GL.marginHeight = 0;
		WIDGET_GL.marginTop = 3;
		WIDGET_GL.marginBottom = 0;
	}

	public final static GridData WIDGET_GD = new GridData(GridData.FILL_HORIZONTAL);

	public final static GridLayout SECTION_GL = new GridLayout();
	static {
		SECTION_GL.horizontalSpacing = 0;
		SECTION_GL.verticalSpacing = 0;
		SECTION_GL.marginLeft = 0;
		SECTION_GL.marginRight = 0;
		SECTION_GL.marginWidth = 0;
		SECTION_GL.marginHeight = 0;
		SECTION_GL.marginTop = 0;
		SECTION_GL.marginBottom = 0;
	}

	public final static GridData VIEWER_GD = new GridData(GridData.FILL_HORIZONTAL);
	static {
		// A fixed 200 pixel height that computeSizeRatio does not scale.
		VIEWER_GD.heightHint = 200;
	}

	/**
	 * These templates are rebuilt whenever the size ratio changes, so they are read at use time
	 * rather than cached.
	 */
	public static GridData LBL_GD;
	public static GridData BTN_GD;
	public static GridData CONTROL_BTN_GD;
	public static GridData CONTROL_CHECK_BTN_GD;
	public static GridData TXT_GD;
	public static GridData MULTI_TXT_GD;
	public static GridData STYLED_TXT_GD;
	
	static { setControlsGridData(); }

	/**
	 * Builds new GridData objects from the current scaled sizes, so it runs at class load and
	 * again after each rescale. Objects handed out earlier keep their old hints. With default
	 * sizes, text fields get 200 by 14 pixels, multi-line text 187 by 40, and control buttons 213
	 * by 20.
	 */
	private static void setControlsGridData() {		
		//default label grid data
		LBL_GD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		LBL_GD.horizontalIndent = 0;
		LBL_GD.verticalIndent = 0;
		LBL_GD.widthHint = LABEL_WIDTH;
		LBL_GD.heightHint = BUTTON_HEIGHT;
		//default text field grid data
		TXT_GD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		TXT_GD.horizontalIndent = 5;
		TXT_GD.verticalIndent = 0;
		TXT_GD.widthHint = CONTROL_WIDTH;
		TXT_GD.heightHint =  BUTTON_HEIGHT - 6;

		//Multi-line text
		MULTI_TXT_GD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		MULTI_TXT_GD.horizontalIndent = 5;
		MULTI_TXT_GD.verticalIndent = 0;
		// SCROLL_WIDTH to take into account the viewer scrollbar
		MULTI_TXT_GD.widthHint = CONTROL_WIDTH - SCROLL_WIDTH;
		MULTI_TXT_GD.heightHint =  WIDGET_HEIGHT;

		STYLED_TXT_GD = new GridData(GridData.FILL_HORIZONTAL);
		STYLED_TXT_GD.horizontalIndent = 0;
		STYLED_TXT_GD.verticalIndent = MULTI_TXT_GD.verticalIndent;
		STYLED_TXT_GD.heightHint =  WIDGET_HEIGHT * 2;

		//default control button grid data
		BTN_GD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		BTN_GD.widthHint = BUTTON_WIDTH;
		BTN_GD.heightHint =  BUTTON_HEIGHT;

		CONTROL_BTN_GD = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		CONTROL_BTN_GD.horizontalIndent = TXT_GD.horizontalIndent;
		CONTROL_BTN_GD.verticalIndent = 0;
		// one scroll_width to take the scroll bar of the viewer
		CONTROL_BTN_GD.widthHint = CONTROL_WIDTH + SCROLL_WIDTH;
		CONTROL_BTN_GD.heightHint =  BUTTON_HEIGHT;

		CONTROL_CHECK_BTN_GD = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		CONTROL_CHECK_BTN_GD.horizontalIndent = 5;
		CONTROL_CHECK_BTN_GD.widthHint =  13;
		CONTROL_CHECK_BTN_GD.heightHint =  13;
	}
	
	public AWidgetFactory() {}
	
	/**
	 * Takes the toolkit and the feature of the editor's current page input, and addCheckBoxMask
	 * writes into that feature.
	 */
	public AWidgetFactory(ComponentEditor ce) {
		componentEditor = ce;
		toolkit = componentEditor.getToolkit();		
		feature = componentEditor.getPageInput().getFeatureBase();
	}
	
	/**
	 * Takes the style from getUIStyle. For UI_FORM_TEXT, params[0] must be a Composite and
	 * params[1] the label text. For UI_LIST, an Integer params[0] above 0 doubles the height.
	 */
	public static GridData getControlGridData(int style, Object... params) {
		// A fresh GridData is built on each call, so the caller can change it without touching the
		// shared templates.
		GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
		gd.horizontalIndent = 5;
		gd.verticalIndent = 0;
		// Rescales the static sizes first, so the hints below follow the current font height.
		computeSizeRatio();
		switch(getUIStyle(style)) {
			case CDE.UI_TEXT:
				gd.widthHint = CONTROL_WIDTH;
				gd.heightHint = BUTTON_HEIGHT - 6;
				break;
			case CDE.UI_FORM_TEXT:
				gd.widthHint = LABEL_WIDTH;
				// Without a parent and text, the label gets one button height rather than a height
				// measured from wrapped text.
				if(params.length > 1)
				{
					Composite wg = (Composite)params[0];
					gd.heightHint =  getWidgetHeight(wg, LABEL_WIDTH, (String)params[1]);
				}
				else gd.heightHint =  BUTTON_HEIGHT;
				break;
			case CDE.UI_COMBO:
				gd.widthHint = CONTROL_WIDTH - SCROLL_WIDTH;
				gd.heightHint = BUTTON_HEIGHT;
				break;
			case CDE.UI_IMAGE_COMBO:
				gd.widthHint = CONTROL_WIDTH + 7;
				gd.heightHint =  BUTTON_HEIGHT;
				break;
			case CDE.UI_LIST:
				gd.widthHint = CONTROL_WIDTH - SCROLL_WIDTH;
				if(params.length > 0)
				{
					// For example, UI_LIST with params[0] = 1 gives 2 * 40 = 80 pixels at default
					// scale, and 0 or no argument gives 40.
					int heightFact = (Integer)params[0];
					gd.heightHint =  heightFact > 0 ? (WIDGET_HEIGHT * 2) : WIDGET_HEIGHT;
				}
				else
				 gd.heightHint =  WIDGET_HEIGHT;
				break;
			case CDE.UI_MULTI_TEXT:
				gd.widthHint = CONTROL_WIDTH - 17;
				gd.heightHint = WIDGET_HEIGHT;
				break;
			default:
				gd.widthHint = CONTROL_WIDTH;
				gd.heightHint = BUTTON_HEIGHT;
		}
		return gd;
	}

	/**
	 * Keeps only bits 0x10 to 0x40000, then picks one style in a fixed order, with UI_LIST ahead of
	 * UI_COMBO. For example, UI_LIST | UI_COMBO gives UI_LIST. If no listed bit is set, the
	 * unmasked input comes back.
	 */
	public static int getUIStyle(int cdeStyle)
	{
		// UI_TEXT wins over every other bit, so UI_TEXT | UI_COMBO gives UI_TEXT.
		final int inputStyle = cdeStyle & 0x7FFF0;
		if((inputStyle & CDE.UI_TEXT) != 0)
			return CDE.UI_TEXT;
		if((inputStyle & CDE.UI_MULTI_TEXT) != 0)
			return CDE.UI_MULTI_TEXT;
		if((inputStyle & CDE.UI_FORM_TEXT) != 0)
			return CDE.UI_FORM_TEXT;
		if((inputStyle & CDE.UI_LIST) != 0)
			return CDE.UI_LIST;
		if((inputStyle & CDE.UI_COMBO) != 0)
			return CDE.UI_COMBO;
		if((inputStyle & CDE.UI_IMAGE_COMBO) != 0)
			return CDE.UI_IMAGE_COMBO;
		return cdeStyle;
	}
	
	public static int getSWTStyle(int cdeStyle)
	{
		final int inputStyle = getUIStyle(cdeStyle);
		// Text maps to single-line bordered style, while multi-line text and lists share the
		// wrapping, vertically scrolled style. Any other style comes back as the caller's unmasked
		// value, not the one getUIStyle picked.
		switch( inputStyle ) {
			case CDE.UI_TEXT:
				return TXT_STYLE;
			case CDE.UI_MULTI_TEXT:
			case CDE.UI_LIST:
				return MULTI_TXT_STYLE;
			default:
				return cdeStyle;
		}
	}

	/**
	 * Caches the last applied ratio so that computeSizeRatio rebuilds the templates only when it
	 * changes.
	 */
	private static float sizeRatio = 1;
	//computes size to pixels
	private static void computeSizeRatio() {
		// Font height / 0.15 / 100: a height of 15 pixels gives 1.0, and 18 gives 1.2.
		float dpi = (float)(getStringHeight() / 0.15) / 100.0F;
		DecimalFormat df = new DecimalFormat( "#.##" );
		// The separator is forced to '.' so that the two-decimal string parses back with
		// Float.valueOf in any locale.
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols( otherSymbols );
		dpi = Float.valueOf( df.format( dpi ) );
		// Equal ratios skip the work, so repeated calls at the same font height leave the sizes
		// and templates as they are.
		if(sizeRatio != dpi) {
			sizeRatio = dpi;
			LABEL_WIDTH = (int) (DEFAULT_LABEL_WIDTH * sizeRatio);
			CONTROL_WIDTH = (int) (DEFAULT_CONTROL_WIDTH * sizeRatio);
			BUTTON_WIDTH = (int) (DEFAULT_BUTTON_WIDTH * sizeRatio);
			BUTTON_HEIGHT = (int) (DEFAULT_BUTTON_HEIGHT * sizeRatio);
			WIDGET_HEIGHT = (int) (DEFAULT_WIDGET_HEIGHT * sizeRatio);
			setControlsGridData();
		}
	}

	/**
	 * The box starts checked when any bit of mask is set in propInitialValue; for example, mask
	 * 0x4 with value 6 is checked, and with value 3 it is not. Each toggle sets or clears that bit
	 * of the named field on this factory's feature and marks the page dirty.
	 */
	public void addCheckBoxMask (final AFeatureFormPage page, Composite wg, final TInspItem property, final ReflectionType reflectionType, final String field, final int mask, int propInitialValue, String tooltip) { 
		final Button check = toolkit.createButton(wg, "", SWT.CHECK);
		GridData gridCheckButton = new GridData();
		gridCheckButton.horizontalIndent = 30;
		check.setLayoutData(gridCheckButton);
		check.setToolTipText(tooltip);
		if((mask & propInitialValue) > 0) {
			check.setSelection(true);
		} else {
			check.setSelection(false);
		}
		final String fieldName = field;
		check.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (check.getSelection()) {
					check.setSelection(true);
					FeatureProvider.setIntMaskField(feature, property, fieldName, mask, true, reflectionType);
					page.setDirty(true);
				} else {
					check.setSelection(false);
					FeatureProvider.setIntMaskField(feature, property, fieldName, mask, false, reflectionType);
					page.setDirty(true);
				}
			}
		});
		// The enabled state is read once, when the box is created, and does not follow later
		// changes to the form.
		check.setEnabled(page.isFormEnabled());
	}

	@NonNull
	public static Shell getShell() {
		return getShell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	@NonNull
	public static Shell getShell(int style) {
		// Display.getCurrent() returns null off the UI thread, so this must be called from the UI
		// thread.
		Shell shell = new Shell(Display.getCurrent(), style);
		centerInScreen(shell);
		return shell;
	}

	public static boolean uiElementCanBeCreated(int flags) {
		// Bit 4 is tested first, so flags 0x14 depend only on the application mode and ignore the
		// RTOS setting.
		if((flags & 4) != 0) {
			if(Container.appMode == EApplicationMode.INTERNAL) {
				return true;
			}
			return false;
		} else if((flags & 0x10) != 0) {
			return Container.RTOSEnabled;
		}
		return true;
	}

	public static Control createFormText(FormToolkit toolkit, Composite client, String name, Image icon) {
		return createFormText(toolkit, client, name, "", icon);
	}

	public static Control createFormText(FormToolkit toolkit, Composite client, String name, String icon) {
		return createFormText(toolkit, client, name, "", icon);
	}

	public static Control createFormText(FormToolkit toolkit, Composite client, String name, String tooltip, String icon) {
		// The string names an image from the workbench's shared images.
		return createFormText(toolkit, client, name, tooltip,
				PlatformUI.getWorkbench().getSharedImages().getImage(icon));
	}

	public static Control createFormText(FormToolkit toolkit, Composite client, String name, String tooltip, Image icon) {	
		// replaceAll takes a regular expression, and these patterns are plain letters, so for
		// example "BWBeanName" becomes "ComponentName" before it is split.
		name = name.replaceAll("Bean", "Component");
		name = name.replaceAll("BW", "");
		name = Utils.getSplittedName(name);
		Label fLabelTitle;
		fLabelTitle = new Label(client, SWT.WRAP);
		fLabelTitle.setText(name);
		// Empty tooltips are skipped, and the overloads without a tooltip pass "".
		if (!"".equals(tooltip))
			createHtmlTooltip(fLabelTitle, tooltip);
		// The UI_FORM_TEXT style sizes the label height from the wrapped text at LABEL_WIDTH.
		fLabelTitle.setLayoutData(getControlGridData(CDE.UI_FORM_TEXT, client, name));
		return fLabelTitle;
	}

	public static void createHtmlTooltip(Control control, String description) {
		if (control != null)
		{
			// The tooltip is kept in the control's data under "Tooltip" only when the proxy
			// returns one, and a null control does nothing.
			HtmlTooltip tooltip = SWTFactoryProxy.INSTANCE.createHtmlTooltip(control, description);
			if (tooltip != null)
				control.setData("Tooltip", tooltip);
		}
	}

	public static int getStringWidth(int length, Control control)
	{
		// The GC is disposed right after the metrics are read, so that no native graphics handle
		// is left open.
		GC gc = new GC(control);
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		// An estimate from average character width; for example, 30 characters at 7 pixels give
		// 210.
		return  length * fontMetrics.getAverageCharWidth();
	}

	public static int getStringHeight()
	{
		GC gc = new GC(Display.getDefault());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		return fontMetrics.getHeight();
	}

	public static int getStringHeight(Control component)
	{
		GC gc = new GC(Display.getDefault());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gc.dispose();
		return fontMetrics.getHeight();
	}

	public static int getWidgetHeight(Control c, int width, String str)
	{
		// 20 pixels extra for the border
		int length = getStringWidth(str.length(), c) + 20;
		if(length > width)
		{
			int height = getStringHeight(c);
			int h = length / width;
			h = length % width > 0 ? (h + 1) : h;
			return h * (height + 2);
		}
		// Text that fits on one line gets the standard button height.
		return BUTTON_HEIGHT;
	}
	
    public static void centerInScreen(@NonNull final Control control) {
			Shell actShell = control.getDisplay().getActiveShell();
			// Prefers the monitor of the active shell, falls back to the primary monitor, and
			// leaves the control where it is if neither exists.
			Monitor mon = actShell == null ? null : actShell.getMonitor();
			if (mon == null)
					mon = control.getDisplay().getPrimaryMonitor();
			if (mon == null) return;
			Rectangle monBound = mon.getBounds();
			Rectangle shellBounds = control.getShell().getBounds();
			// For example, a 400 pixel wide shell on a 1920 pixel monitor at x 0 lands at x 760.
			int x = monBound.x + (monBound.width - shellBounds.width) / 2;
			int y = monBound.y + (monBound.height - shellBounds.height) / 2;
			control.setLocation(x, y);
	}

}
