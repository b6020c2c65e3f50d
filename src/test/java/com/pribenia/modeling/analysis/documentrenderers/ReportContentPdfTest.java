package com.pribenia.modeling.analysis.documentrenderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.pribenia.hoststandin.Repository;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.studio.StudioReport;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/** A single chapter's content saved as a PDF document of its own, as the host asks for it. */
class ReportContentPdfTest {

	static final String REPOSITORY = PdfReportTest.REPOSITORY;

	/**
	 * The content that the chapter's report class gives for the report's parameters, saved as PDF bytes: the
	 * view's text and table, the title in the header, the page number in the footer.
	 */
	@Test
	void chapterContentSavedAsPdfBytes() throws Exception {
		MegaRoot root = Repository.open(REPOSITORY);
		MegaObject report = root.getObjectFromID("~Rp0000000A10[Transformation review]"), chapter = root.getObjectFromID("~Ch0000000A10[Services]");
		Analysis analysis = new AnalysisPlugin().newAnalysisReportFromMegaInstance(report, chapter);
		ReportContent content = new StudioReport(chapter).getReportContent(root, analysis.getParameters(), analysis, null);

		byte[] bytes = content.saveAsPDF(root.getContextObject("GenerationContext"), root, "Services of Transformation");

		List<String> pages = pages(new PdfReader(bytes));
		assertEquals(List.of("The services that the project runs.\nServices of the project\nName Creation date\n"
				+ "Billing Billing 2023/11/15\nStorage Storage 2024/03/01\nServices of Transformation\n1"), pages);
	}

	/**
	 * A content read back from its XML form, saved as a PDF file: a titled text as a heading (no number out of
	 * an analysis), a text as a paragraph, an object as its name, then the view's table.
	 */
	@Test
	void contentWithTextsAndObjectsSavedAsPdfFile() throws Exception {
		MegaRoot root = Repository.open(REPOSITORY);
		String xml = "<analysis><data><dataset title=\"Services\" id=\"0\">"
				+ "<dimension title=\"\"><item><megaobject property=\"~Z20000000D60[Short Name]\">~Sv0000000B10</megaobject></item>"
				+ "<item><megaobject property=\"~Z20000000D60[Short Name]\">~Sv0000000A10</megaobject></item></dimension>"
				+ "<dimension title=\"\"><item><text><![CDATA[Created]]></text></item></dimension>"
				+ "<item coords=\"1,1\"><megaobject property=\"~510000000L00[X]\">~Sv0000000B10</megaobject></item>"
				+ "<item coords=\"2,1\"><megaobject property=\"~510000000L00[X]\">~Sv0000000A10</megaobject></item></dataset></data>"
				+ "<report title=\"\"><text titlelevel=\"1\"><![CDATA[Services & dates]]></text>"
				+ "<text><![CDATA[When the services of this project were created.]]></text>"
				+ "<megaobject property=\"~Z20000000D60[Short Name]\">~Pj0000000A10</megaobject>"
				+ "<view type=\"~WCgdfMQqBzc1[table],\" specifictype=\"\" isShowHide=\"false\" isVisibleByDefault=\"false\" parameters=\"\">0</view>"
				+ "</report></analysis>";
		ReportContent content = AnalysisReportToolbox.loadReportContentFromXML(xml, root);

		String file = content.saveAs("PDF", root.getContextObject("GenerationContext"), root);

		List<String> pages = pages(new PdfReader(file));
		assertEquals(List.of("Services & dates\nWhen the services of this project were created.\nTransformation\n"
				+ "Created\nBilling 2023/11/15\nStorage 2024/03/01\n1"), pages);
	}

	/** A content whose text has accented letters is read back from its XML form with them. */
	@Test
	void contentWithAccentedTextReadBackFromXml() throws Exception {
		MegaRoot root = Repository.open(REPOSITORY);
		ReportContent content = AnalysisReportToolbox.loadReportContentFromXML(
				"<analysis><data></data><report title=\"\"><text><![CDATA[Services créés à Zürich]]></text></report></analysis>", root);

		assertEquals(1, content.getRenderItemCount());
		assertEquals("Services créés à Zürich", ((Text) content.getRenderItem(0)).getText());
	}

	static List<String> pages(PdfReader reader) throws Exception {
		return new PdfReportTest.Document(reader).pages;
	}
}
