package com.pribenia.modeling.workflowengine.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/** The validation command macro, called by name as the host builds an object's menu. */
class ValidationCommandTest {

	/** Its first entry takes its label and category from the command manager that its macro data names (ServiceID). */
	@Test
	void firstEntryShowsTheManagersNameInItsCategory() throws Exception {
		MegaRoot root = Repository.open("validation-repository.json");
		MegaCOMObject command = (MegaCOMObject) root.currentEnvironment().getMacro("~Vm4c8Wq2Lz10[Validation menu]");
		StringBuffer label = new StringBuffer();
		Integer[] status = { 0 };

		command.invokeMethod("CmdInit", root.getObjectFromID("~Dc0000000A10[Charter]"), 1, label, status);

		assertEquals("Ask for validation", label.toString());
		assertEquals(0x400000 | 4, status[0]);
	}
}
