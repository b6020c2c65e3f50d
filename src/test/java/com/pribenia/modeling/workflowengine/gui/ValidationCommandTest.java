package com.pribenia.modeling.workflowengine.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Repository;
import com.pribenia.hoststandin.Start;

/** The validation command macro, called by name through the start as the host builds an object's menu. */
class ValidationCommandTest {

	/** Its first entry takes its label and category from the command manager that its macro data names (ServiceID); the start prints both out-parameters. */
	@Test
	void firstEntryShowsTheManagersNameInItsCategory() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Start.macro(Repository.open("validation-repository.json"), ValidationCommand.class.getName(), "CmdInit", "~Dc0000000A10[Charter]", "1", "", "0");
		} finally {
			System.setOut(out);
		}
		assertEquals("out 3: Ask for validation\nout 4: [" + (0x400000 | 4) + "]\n", printed.toString(StandardCharsets.UTF_8));
	}
}
