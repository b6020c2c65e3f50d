package com.pribenia.modeling.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.api.MegaObject;

/** J1: an analysis built from a report object, and from the analysis XML that the host writes with the builder. */
class AnalysisBuildTest extends ReportJobTest {

	@Test
	void aReportObjectGivesTheChaptersOfItsTemplateAndItsParameterValues() {
		Analysis analysis = plugin.newAnalysisFromMegaInstance(object(REPORT), false);
		// in the template's order; the draft chapter that the report links but the template does not offer is left out
		assertEquals(List.of(ASSIGNMENTS, SERVICES), ids(analysis.getChapters()));
		assertEquals("Printer change status", analysis.getTitle());
		assertTrue(object("~WsiReview001").sameID(analysis.getParameters().get("6F66761D514C3BCF").get(0).getValues().get(0).getID()));

		String chapter = plugin.newAnalysisReportFromMegaInstance(object(REPORT), object(SERVICES)).Generate("HTML", context, null);
		assertTrue(text(chapter).startsWith("Services by sub-project Services of the sub-projects Transformation Billing Accounts Data platform Archive Storage"), chapter);
		assertFalse(chapter.contains("Assignments"), chapter);
	}

	@Test
	void theBuildersXmlIsReadBackFromAStringAndFromAFile() throws IOException {
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.setAnalysisTitle("Printer change \"review\"");
		builder.addReportGenerator(object(ASSIGNMENTS));
		builder.addAnalysisParameterValue(object("~RpPrmStatus1"), object("~WsiReview001"));
		String xml = builder.xmlAnalysis();

		Analysis fromString = plugin.newAnalysisFromXMLString(root, xml);
		assertEquals(List.of(ASSIGNMENTS), ids(fromString.getChapters()));
		assertEquals("Printer change \"review\"", fromString.getTitle());
		assertTrue(text(fromString.DesktopGenerate()).endsWith("Assignments Assigned user Transitions alice Approve bob Approve Reject"));

		mode(4);
		File file = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(context, root) + "0123456789ABCDEF.xml");
		Files.writeString(file.toPath(), xml, StandardCharsets.ISO_8859_1);
		Analysis fromFile = plugin.newAnalysisFromXMLFileWithPath(root, context, "0123456789ABCDEF");
		assertEquals("0123456789ABCDEF", fromFile.getXMLAnalysisFile());
		assertEquals(List.of(ASSIGNMENTS), ids(fromFile.getChapters()));
		assertEquals(xml, plugin.newAnalysisFromXMLFileWithPath(root, context, file.getPath()).getXMLAnalysisString());
	}

	/** A text value of a parameter with quotes, an ampersand and a "<" is read back as it was given. */
	@Test
	void aTextParameterValueWithMarkupCharactersIsReadBack() {
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.addReportGenerator(object(ASSIGNMENTS));
		builder.addSimpleTypeAnalysisParameterValue(object("~RpPrmStatus1"), "X", "Printer \"P1\" & <spare>", root);
		Analysis analysis = plugin.newAnalysisFromXMLString(root, builder.xmlAnalysis());
		assertEquals("Printer \"P1\" & <spare>", analysis.getParameters().get("6F66761D514C3BCF").get(0).getSimpleValues().get(0).getStringValue());
	}

	/** A virtual data set given with its definition and its virtual id is written under that definition, with that instance id. */
	@Test
	void aVirtualDataSetIsWrittenUnderItsDefinitionWithItsInstanceId() {
		XmlAnalysisBuilder builder = plugin.getXmlAnalysisBuilder();
		builder.setAnalysisType(object(TEMPLATE));
		builder.addDataSetVirtualId(object("~DsServices01"), "~WsiReview001", "", root);
		assertTrue(builder.xmlAnalysis().contains("<AnalysisVirtualDataSet definitionId=\"" + object("~DsServices01").getProp("~H20000000550[_HexaIdAbs]")
				+ "\" InstanceId=\"" + object("~WsiReview001").getProp("~H20000000550[_HexaIdAbs]") + "\" >"), builder.xmlAnalysis());
	}

	/** An indented analysis XML keeps its title, entities included. */
	@Test
	void anIndentedXmlKeepsItsTitle() {
		Analysis analysis = plugin.newAnalysisFromXMLString(root, "<Analysis typeId=\"" + object(TEMPLATE).getProp("~H20000000550[_HexaIdAbs]") + "\">\n"
				+ "  <AnalysisTitle>Printer &amp; scanner review</AnalysisTitle>\n"
				+ "  <AnalysisReportGenerator generatorId=\"" + object(ASSIGNMENTS).getProp("~H20000000550[_HexaIdAbs]") + "\"></AnalysisReportGenerator>\n"
				+ "</Analysis>\n");
		assertEquals("Printer & scanner review", analysis.getTitle());
	}

	/** An analysis of chapters named by the host as an array of ids (the start's comma-separated list), in their order. */
	@Test
	void anArrayOfChapterIdsGivesTheirAnalysis() throws Exception {
		Analysis analysis = (Analysis) Start.macro(root, AnalysisPlugin.class.getName(), "newAnalysisFromReportArray", SERVICES + "," + ASSIGNMENTS, "root");
		assertEquals(List.of(SERVICES, ASSIGNMENTS), ids(analysis.getChapters()));
	}

	@Test
	void aReportWithNoTemplateIsNotValidAndBrokenXmlGivesNoAnalysis() {
		assertEquals("The analysis is not valid.", plugin.newAnalysisFromMegaInstance(object("~RptNoTempl01"), false).Generate("HTML", context, null));
		assertNull(plugin.newAnalysisFromXMLString(root, "<Analysis typeId=\"0123456789ABCDEF\"><AnalysisReportGenerator"));
	}

	static List<String> ids(List<MegaObject> objects) {
		List<String> ids = new ArrayList<>();
		for (MegaObject o : objects)
			ids.add(o.megaUnnamedField().replace("[X]", ""));
		return ids;
	}
}
