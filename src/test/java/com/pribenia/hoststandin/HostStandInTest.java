package com.pribenia.hoststandin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

/** The project's own code run against the host stand-in on the sample repository. */
class HostStandInTest {

	private static final String SAMPLE = "stubs/sample-repository.json";

	/** A job's error log: the session header names the repository and the current user, then the message, then the footer. */
	@Test
	void errorLogSessionWritesThroughTheSiteDebugObject() throws Exception {
		MegaRoot root = Repository.open(SAMPLE);
		File log = new File(new MegaErrorManager(root.currentEnvironment().site()).errorLogFile());
		Files.deleteIfExists(log.toPath());

		ErrorLogFormater formater = new ErrorLogFormater();
		formater.openSession(root);
		formater.addSessionInfo("Component", "test");
		formater.logMessage("Report generation failed");
		formater.closeSession();

		String text = Files.readString(log.toPath(), StandardCharsets.UTF_8);
		assertTrue(text.contains("- Database : Sample repository"), text);
		assertTrue(text.contains("- User : [9C21D0A4E6B3F710] admin"), text);
		assertTrue(text.contains("- Component : test"), text);
		assertTrue(text.indexOf("Report generation failed") < text.indexOf("- End"), text);
	}
}
