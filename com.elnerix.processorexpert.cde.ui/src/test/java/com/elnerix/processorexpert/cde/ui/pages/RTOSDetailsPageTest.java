package com.elnerix.processorexpert.cde.ui.pages;

import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * On the RTOS node of an RTOS component the RTOS page edits the version, the includes, the memory
 * allocation function with its parameters and the critical-section pair; saving writes them into
 * the .rtos file, the RTOS adaptor script and the .ts2 file.
 */
public class RTOSDetailsPageTest {

	@Test
	public void pageValuesReachTheRtosFiles() throws Exception {
		assertTrue(Container.waitTillInited(false));
		// through the Container as the older RTOS dialog does; the New Component wizard refuses RTOS
		// in community mode
		Component component = Container.createNewComponent("RtosTrial", "MyRtos", 4, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNotNull(component);
		spinUntil(() -> EditorsManager.getInstance().getEditors().get(component) != null);
		ComponentEditor editor = EditorsManager.getInstance().getEditors().get(component);
		RTOSDetailsPage page = TestUtil.featurePage(editor, component.getRTOS(component.getName()), RTOSDetailsPage.class);
		TabFolder tabs = TestUtil.find(page.getPartControl(), TabFolder.class, null);
		spin();

		editor.doSave(null);
		assertFalse(editor.isDirty());

		Composite info = (Composite) tabs.getItem(0).getControl();
		TestUtil.field(info, "RTOS Version").setText("2.1"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(editor.isDirty());
		TestUtil.find(info, StyledText.class, null).setText("#include \"myrtos.h\""); //$NON-NLS-1$

		Composite alloc = (Composite) ((SashForm) tabs.getItem(1).getControl()).getChildren()[0];
		TestUtil.field(alloc, "Function Name").setText("myAlloc"); //$NON-NLS-1$ //$NON-NLS-2$
		TestUtil.field(alloc, "Prototype Parameters").setText("unsigned size, int pool"); //$NON-NLS-1$ //$NON-NLS-2$
		Button add = TestUtil.find(alloc, Button.class, null);
		add.notifyListeners(SWT.Selection, null);
		spin();
		List<Combo> types = TestUtil.controls(alloc, Combo.class);
		Combo type = types.get(types.size() - 1);
		type.select(2); // manual symbol
		type.notifyListeners(SWT.Selection, null);
		List<Text> texts = TestUtil.controls(type.getParent().getParent(), Text.class);
		texts.get(texts.size() - 1).setText("MY_POOL"); //$NON-NLS-1$

		SashForm critical = (SashForm) tabs.getItem(2).getControl();
		TestUtil.field((Composite) critical.getChildren()[0], "Function Name").setText("myEnter"); //$NON-NLS-1$ //$NON-NLS-2$
		TestUtil.field((Composite) critical.getChildren()[1], "Function Name").setText("myExit"); //$NON-NLS-1$ //$NON-NLS-2$

		TestUtil.execute("org.eclipse.ui.file.save", Map.of()); //$NON-NLS-1$
		spin();
		assertFalse(editor.isDirty());

		Path folder = component.getProject().getLocation().toFile().toPath();
		String rtos = Files.readString(folder.resolve("Beans/MyRtos/MyRtos.rtos")); //$NON-NLS-1$
		for (String value : new String[] { "2.1", "myrtos.h", "myAlloc", "unsigned size, int pool", "MY_POOL", "myEnter", "myExit" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			assertTrue(rtos.contains(value), value + " in " + rtos); //$NON-NLS-1$
		}
		String prg = Files.readString(folder.resolve("Drivers/sw/RTOSAdaptor/MyRtos_RTOSAdaptor.prg")); //$NON-NLS-1$
		for (String value : new String[] { "#include \"myrtos.h\"", "%'loc_MallocFunction'(sizeof(%'arg_objType'),MY_POOL);", //$NON-NLS-1$ //$NON-NLS-2$
				"%'loc_enterCriticalFunctionName'();", "%'loc_exitCriticalFunctionName'();" }) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(prg.contains(value), value + " in " + prg); //$NON-NLS-1$
		}
		String ts2 = Files.readString(folder.resolve("Drivers/sw/MyRtos.ts2")); //$NON-NLS-1$
		for (String value : new String[] { "(Malloc,hasUserMallocFun,userMallocFunName,void *,(unsigned size, int pool),myAlloc)", //$NON-NLS-1$
				"(EnterCritical,hasUserEnterCriticalFun,userEnterCriticalFunName,void,(void),myEnter)", //$NON-NLS-1$
				"(ExitCritical,hasUserExitCriticalFun,userExitCriticalFunName,void,(void),myExit)" }) { //$NON-NLS-1$
			assertTrue(ts2.contains(value), value + " in " + ts2); //$NON-NLS-1$
		}
	}

}
