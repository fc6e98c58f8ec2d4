/*
 * Exercises both symbol validators in ValidationProvider: the one that checks a candidate key
 * against a set of keys in use and a pattern, and the one that checks a feature's proposed symbol
 * against the other features of its component.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils.ERegex;

import java.util.Iterator;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The symbol checks the pages run on every edit and the save runs before writing.
 */
public class ValidationProviderTest {

	@Test
	public void keyRulesReportDuplicateThenEmptyThenInvalid() {
		// The set holds a blank key so the order of checks shows: a candidate equal to a used key
		// is reported as a duplicate even when it is blank.
		Set<String> keys = Set.of("Used", " "); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Symbol is already being used in the Component.", ValidationProvider.validateKey("Used", keys, ERegex.KEY)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Symbol is already being used in the Component.", ValidationProvider.validateKey(" ", keys, ERegex.KEY)); //$NON-NLS-1$ //$NON-NLS-2$
		// Two spaces are not in the set, so the empty check is reached.
		assertEquals("Input can not be empty.", ValidationProvider.validateKey("  ", keys, ERegex.KEY)); //$NON-NLS-1$ //$NON-NLS-2$
		// With a null set of keys the call still reaches the pattern check, which rejects the
		// space and returns the pattern's own message.
		assertEquals(ERegex.KEY.msg, ValidationProvider.validateKey("a b", null, ERegex.KEY)); //$NON-NLS-1$
		assertNull(ValidationProvider.validateKey("Free_1", keys, ERegex.KEY)); //$NON-NLS-1$
	}

	@Test
	public void featureKeepsItsOwnSymbolButNotAnotherFeaturesOne() throws Exception {
		Component component = TestUtil.createComponent("ValidationTrial", "ValComp"); //$NON-NLS-1$ //$NON-NLS-2$
		Iterator<IFeatureBase> properties = component.getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();
		IFeatureBase first = properties.next();
		IFeatureBase second = properties.next();
		// A feature's own current symbol does not count as a duplicate of itself, while another
		// feature's symbol does.
		assertNull(ValidationProvider.validateKey(second, second.getSymbol()));
		assertEquals("Symbol is already being used in the Component.", ValidationProvider.validateKey(second, first.getSymbol())); //$NON-NLS-1$
		assertEquals("Input can not be empty.", ValidationProvider.validateKey(second, "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
