package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.pribenia.hoststandin.Start;

/**
 * Exchange balance and compliance: the balance of a business process whose roles send and receive messages
 * (each information element with its status and the exchanges that carry it, their roles and the org-units
 * playing them), and the compliance of a channel between business functions with the channel between their
 * sub-functions (each information element expected, effective or both).
 */
class ExchangeRenderersTest extends RendererFamilyTest {

	@Test
	void exchangeBalanceAndCompliance() throws Exception {
		String html = report("~RRepExch0001", 0);
		String balance = html.substring(html.indexOf("Exchanges of the business processes:"), html.indexOf("2. Channel compliance"));
		assertTrue(text(balance).startsWith("Exchanges of the business processes: 0% of the exchanges are well balanced 5 exchanges are considered. "
				+ "5 exchanges aren't well balanced (100%)."), text(balance));
		// a row an information element consumed (In) or produced (Out) inside: the message carrying it, and the role at its other end
		assertEquals(List.of("InInside Order form Order Sales ( Web shop )", "InInside Invoice data Invoice Customer ( Buyers )", "InInside Refund note Refund",
				"OutInside Invoice data Sales ( Web shop ) Invoice", "OutInside Order form Customer ( Buyers ) Order"), rows(balance));
		assertTrue(text(balance).contains("Balanced Items Information Elements Around Exchanges Inside Exchanges Order to cash"), text(balance));

		String compliance = html.substring(html.indexOf("Contents of the channels:"));
		assertTrue(text(compliance).startsWith("Contents of the channels: 33% of the exchanges are compliant 3 exchanges are considered. 1 exchange is OK (33%). "
				+ "1 exchange is missing (33%). 1 exchange is unexpected (33%)."), text(compliance));
		assertTrue(text(compliance).contains("Expected Exchanges Sources Targets Information Elements Effective Exchanges Selling to accounting Selling Accounting"), text(compliance));
		// expected and effective (ok), expected only (missing), effective only (unexpected), with the effective channel
		assertEquals(List.of("check_green Order form Quoting Quoting to invoicing Invoicing", "check_lightblue Invoice data",
				"question_mark Refund note Quoting Quoting to invoicing Invoicing"), rows(compliance));
	}

	/** As PDF, the balance's inside exchanges, the one that no role receives (Refund) among them. */
	@Test
	void exchangeBalanceAsPdf() throws Exception {
		String rows = pdfText("~RRepExch0001");
		assertTrue(rows.contains(" Invoice dataInvoice Customer Refund noteRefund Invoice dataSales Invoice "), rows);
	}

	/**
	 * A process receiving a message flow that carries one information element down (consumed, and also sent
	 * inside by its role: balanced) and one up (produced): each row shows the flow in its own direction, the
	 * consumed one with the flow's source before it; the percentages are rounded and add up to 100.
	 */
	@Test
	void aFlowCarryingContentBothWaysShowsEachRowInItsDirection() throws Exception {
		String balance = report("~RRepExch0002", 0);
		balance = balance.substring(balance.indexOf("Exchanges of the business processes:"));
		assertTrue(text(balance).startsWith("Exchanges of the business processes: 33% of the exchanges are well balanced 3 exchanges are considered. "
				+ "1 exchange is well balanced (33%). 2 exchanges aren't well balanced (67%)."), text(balance));
		assertEquals(List.of("InAroundAndInside Delivery note Carrier Goods arrival Shipment", "InInside Packing list Shipment", "OutAround Receipt Goods arrival"),
				rows(balance));
	}

	/** As PDF, the same process. */
	@Test
	void aFlowCarryingContentBothWaysAsPdf() throws Exception {
		String rows = pdfText("~RRepExch0002");
		assertTrue(rows.contains("1 exchange is well balanced (33%). 2 exchanges aren't well balanced (67%)."), rows);
		assertTrue(rows.contains(" Delivery noteCarrier Goods arrivalShipment Packing listShipment ReceiptGoods arrival"), rows);
	}

	/**
	 * The compliance of an agent whose two components interact through ends that are both inputs: the
	 * interaction has no source and no target, and its row is still written, as HTML and as PDF.
	 */
	@Test
	void anInteractionBetweenTwoInputEndsIsListedWithoutSourceOrTarget() throws Exception {
		String html = report("~RRepExch0003", 0);
		String compliance = text(html.substring(html.indexOf("Interaction compliance")));
		assertTrue(compliance.contains("0% of the exchanges are compliant 1 exchange is missing (100%)."), compliance);
		assertTrue(compliance.endsWith("Effective Exchanges Stock check ( Stock protocol ) Stock level"), compliance);
		String rows = pdfText("~RRepExch0003");
		assertTrue(rows.contains("Effective Exchanges Stock check Stock protocol Stock level"), rows);
	}

	/** The text of a report generated as PDF from the start, its white space as single spaces. */
	String pdfText(String id) throws Exception {
		File out = new File(WORK, id.substring(1) + ".pdf");
		Start.report(root, id, "PDF", out);
		PdfReader pdf = new PdfReader(out.getPath());
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= pdf.getNumberOfPages(); page++)
			text.append(new PdfTextExtractor(pdf).getTextFromPage(page));
		return text.toString().replaceAll("(?U)\\s+", " ");
	}

	/** The rows of an information element: the name of its status picture, then the text of the row. */
	static List<String> rows(String html) {
		List<String> rows = new ArrayList<>();
		String[] parts = html.split("<td class=\"nae\"><img src=\"[^\"]*standard/");
		for (int i = 1; i < parts.length; i++)
			rows.add(parts[i].substring(0, parts[i].indexOf(".gif")) + " " + text(parts[i].substring(parts[i].indexOf('>') + 1, parts[i].indexOf("</tr><tr>") < 0 ? parts[i].length() : parts[i].indexOf("</tr><tr>")))
					.replaceFirst(" Expected Exchanges.*|$", ""));
		return rows;
	}
}
