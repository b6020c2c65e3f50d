package com.pribenia.modeling.analysis.reports.diagramprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;
import com.pribenia.modeling.analysis.reports.RootReportsTest;

/**
 * The web service macro: the diagram named in its JSON argument printed through the "Diagram view" chapter
 * generated as PDF (the "Diagram Printer V2" macro, this class, giving the generation mode and diagram format),
 * then the host's print command on the file.
 */
class WebServiceMacroTest {

	@Test
	void theDiagramIsGeneratedAsPdfAndSentToPrint() throws Exception {
		DrillDownRepository repository = new DrillDownRepository();
		Object[] result = new Object[1];
		String printed = RootReportsTest.printed(() -> result[0] = repository.call("com.pribenia.modeling.analysis.reports.diagramprint.WebServiceMacro",
				"InvokeOnRoot", "root", "{\"diagPath\":\"~DgDiagram001\"}"));
		assertEquals("", result[0]);
		assertTrue(printed.matches("\\[executeCmd\\] .*\\.pdf \\?print"), printed);
		Path pdf = Path.of(printed.substring("[executeCmd] ".length(), printed.length() - " ?print".length()));
		assertTrue(new String(Files.readAllBytes(pdf), 0, 5).equals("%PDF-"), pdf.toString());
	}
}
