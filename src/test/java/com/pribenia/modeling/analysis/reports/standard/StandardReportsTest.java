package com.pribenia.modeling.analysis.reports.standard;

import static com.pribenia.modeling.analysis.reports.DrillDownRepository.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;

/**
 * The standard reports (analysis "Standard reports", "Impact analysis") on the applications Billing
 * (supporting "Take orders"), CRM (both processes) and Payroll ("Pay staff").
 */
class StandardReportsTest {

	static final String STANDARD = "com.pribenia.modeling.analysis.reports.standard.";
	final DrillDownRepository repository = new DrillDownRepository();

	List<String> checks() {
		return Pattern.compile("check_(\\w+)\\.gif").matcher(repository.chapter("Standard reports", "CheckmarkReport")).results().map(r -> r.group(1)).toList();
	}

	@Test
	void checkmarkReportChecksTheLinkedPairsAndItsCallbackLinksOrUnlinksAPair() {
		// rows Billing, CRM, Payroll; columns Take orders, Pay staff
		assertEquals(List.of("green", "white", "green", "green", "white", "green"), checks());
		String billingPayStaff = "~DdProcPay001[X]::~DdAppBill001[X]::~DdSuppProc10[X]";
		assertEquals("check_green.gif", repository.call(STANDARD + "CheckmarkReport", "Callback", "root", "check_white.gif", "null", "null", billingPayStaff));
		assertEquals(List.of("green", "green", "green", "green", "white", "green"), checks());
		assertEquals("check_white.gif", repository.call(STANDARD + "CheckmarkReport", "Callback", "root", "check_green.gif", "null", "null", billingPayStaff));
		assertEquals(List.of("green", "white", "green", "green", "white", "green"), checks());
	}

	@Test
	void intersectionReportGivesTheQueryResultOfEachPairWithTheParametersReplaced() {
		// the applications (columns) supporting each process (rows) among those named
		assertEquals("Billing CRM Take orders Billing CRM Pay staff CRM", text(repository.chapter("Standard reports", "IntersectionReport")));
	}

	@Test
	void propertyReportGivesTheAttributesOfEachObjectOfTheMetaclass() {
		assertEquals("Cost Users Role Billing 120 40 Not MetaAttribute For Selected MetaClass CRM 80 200 Not MetaAttribute For Selected MetaClass"
				+ " Payroll 50 30 Not MetaAttribute For Selected MetaClass Intranet 20 500 Not MetaAttribute For Selected MetaClass",
				text(repository.chapter("Standard reports", "PropertyReport")));
	}

	@Test
	void impactAnalysisFollowsTheImpactQueriesOfEachObjectDownToTheLevelAndItsCallbackOpensAPanel() {
		// CRM supports Take orders (used by Billing) and Pay staff; Billing is at the third level, the last one
		assertEquals("CRM Take orders Supported processes Billing Applications used by the process Pay staff Supported processes",
				text(repository.chapter("Impact analysis", "ImpactAnalysisReport")));
		String printed = com.pribenia.modeling.analysis.reports.RootReportsTest.printed(
				() -> assertEquals("v", repository.call(STANDARD + "ImpactAnalysisReport", "Callback", "root", "v", "null", "null", "~DdAppBill001[X]::2")));
		assertEquals("[Panel] BillingReport", printed);
	}
}
