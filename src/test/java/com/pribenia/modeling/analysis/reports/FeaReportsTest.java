package com.pribenia.modeling.analysis.reports;

import static com.pribenia.modeling.analysis.reports.GroupReports.chapter;
import static com.pribenia.modeling.analysis.reports.GroupReports.macro;
import static com.pribenia.modeling.analysis.reports.GroupReports.report;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Exhibit 300 sections (reports/fea): each chapter of the "Exhibit 300" report reads the investment
 * that the analysis parameter gives and answers its questions from the investment and its linked objects.
 */
class FeaReportsTest {

	private static String exhibit;

	@BeforeAll
	static void generate() throws Exception {
		exhibit = report("~RptFea000001");
	}

	private static void shows(String chapter, String... lines) {
		String text = chapter(exhibit, chapter);
		for (String line : lines)
			assertTrue(text.contains(line + "\n"), chapter + " lacks \"" + line + "\":\n" + text);
	}

	/** Every section answers from the investment; a confidential investment gives sections with nothing in them. */
	@Test
	void everySectionAnswersFromTheInvestmentOfTheParameter() throws Exception {
		Map<String, String> answers = Map.ofEntries(Map.entry("PartISectionA", "4. Name of this Capital Asset: | Grants portal"),
				Map.entry("PartISectionA2011", "5. Unique Project (Investment) Identifier:  (For IT investment only, see section 53. For all other, use agency ID system.) | UPI-42"),
				Map.entry("PartISectionB", "Planning: | 1.5 | _ | _ | 0.1 | _ | _ | _ | _ | 1.6"), Map.entry("PartISectionB2011", "Acquisition: | 2.25 | _ | _ | 0.2 | _ | _ | _ | _ | 2.45"),
				Map.entry("PartISectionC", "GS-35F-0001 | _ | _ | _ | _ | _ | 3.5 | _ | _ | _ | _ | 1 | _ | Dana Scully | dana@agency.gov | _ | _"),
				Map.entry("PartISectionC2011", "EVM Required | Y/N | Yes | *******"),
				Map.entry("PartISectionD", "2009 | _ | _ | _ | _ | Response time | _ | _ | 3.1"), Map.entry("PartISectionE", "Payments engine | _ | Moderate | _ | _ | _ | _ | _"),
				Map.entry("PartISectionF", "Case tracker | _ | Customer services | Customer relationship | Case management | _ | _ | _ | _"),
				Map.entry("PartIISectionA", "Buy a portal | Licensed product | 12 | 20"),
				Map.entry("PartIISectionE2011", "Measurement Indicator | Response time"), Map.entry("PartIIISectionC2011", "2009 | _ | _ | _ | 3.1"));
		answers.forEach(FeaReportsTest::shows);

		String sealed = report("~RptFeaConf01");
		for (String section : answers.keySet())
			assertEquals(". " + section + "\n_\n", chapter(sealed, section), section + " of a confidential investment");
	}

	/** Funding tables: blank amounts count as 0 in the subtotals and totals, written with up to three decimals; the amount rows end with their total. */
	@Test
	void fundingTablesSumThePhasesOfEachYear() {
		shows("PartISectionB", "PY-1 and earlier | PY 2008 | CY 2009 | BY 2010 | BY+1 2011 | BY+2 2012 | BY+3 2013 | BY+4 and beyond | Total",
				"Subtotal Planning & Acquisition: | 3.75 | 0 | 0 | 0.3 | 0 | 0 | 0 | 0 | 4.05", "TOTAL: | 4.25 | 0 | 0 | 0.3 | 0 | 0 | 0 | 0 | 4.55");
		shows("PartISectionB2011", "Planning: | 1.5 | _ | _ | 0.1 | _ | _ | _ | _ | 1.6", "Subtotal Planning & Acquisition: | 3.75 | 0 | 0 | 0.3 | 0 | 0 | 0 | 0 | 4.05",
				"Subtotal O&M and Disposition Costs (SS): | 0.5 | 0 | 0 | 0 | 0 | 0 | 0 | 0 | 0.5",
				"TOTAL (not including FTE costs): | 4.25 | 0 | 0 | 0.3 | 0 | 0 | 0 | 0 | 4.55");
	}

	/**
	 * Performance tables: the fiscal year is the end of the indicator's name; only objectives under a "PT"
	 * perspective (and their sub-objectives) give goals and targets; the 2011 metrics group the years of one
	 * indicator under one measure, sorted by name, a target's final "." dropped.
	 */
	@Test
	void performanceTablesReadTheObjectivesOfStrategicPerspectives() {
		shows("PartISectionD", "2010 | _ | Customer Results<br> | Service quality<br> | Faster answers<br> | Response time | 4 | 2. | 2.5");
		shows("PartIIISectionC2011", "2010 | _ | 4 | 2. | 2.5");
		shows("PartIISectionE2011", "Agency Measurement Identifier | RT-1", "Measurement Area (For IT Assets) | Customer Results",
				"Measurement Grouping (For IT Assets) | Faster answers", "2009 | _ | 3.1 | _ | _\n2010 | 2 | 2.5 | _ | _");
		assertFalse(exhibit.contains("Staff training"), exhibit);
	}

	/** A confidential indicator: its year, its name and its result are masked in every performance table. */
	@Test
	void performanceTablesMaskAConfidentialIndicator() {
		shows("PartIIISectionC2011", "******* | _ | _ | _ | *******");
		shows("PartISectionD", "******* | _ | _ | _ | _ | ******* | _ | _ | *******");
		shows("PartIISectionE2011", "******* | _ | ******* | _ | _");
		assertFalse(exhibit.contains("1.9"), exhibit);
	}

	/** The guidance of Part II section A and the last questions of Part II section A and Part I sections E and F are shown. */
	@Test
	void sectionsShowTheirGuidanceAndLastQuestions() {
		assertTrue(chapter(exhibit, "PartIISectionA").contains("in addition to the current baseline, i.e., the status quo."), exhibit);
		shows("PartIISectionA", "6. Will the selected alternative replace a legacy system in-part or in-whole? | _");
		shows("PartISectionE", "7. How are contractor security procedures monitored, verified, and validated by the agency for the contractor systems above?");
		shows("PartISectionF", "b. In the Service Specification field, agencies should provide information on the specified technical standard or vendor product mapped to the FEA TRM Service Standard, including model or version numbers, as appropriate.");
	}

	/** Part I section A: the manager's assignment date as M/d/yyyy, the PMA answer computed from the supported projects, a confidential owner masked, the external references listed. */
	@Test
	void sectionAShowsTheContactsAndReferences() {
		shows("PartISectionA", "Name | Dana Scully", "&nbsp;&nbsp;&nbsp; b. When was the Program/Project Manager Assigned? | 3/5/2009",
				"13. Does this investment directly support one of the PMA initiatives? | Yes", "If \"yes,\" check all that apply: | E-Gov <br />");
		shows("PartISectionA2011", "9. Did the Agency's Executive/Investment Committee approve this request? | Yes", "10.b. Contact information of Owner | _\nName | *******",
				"GAO report | gao.gov/report\nOMB review | omb.gov/review");
	}

	/** Part I section E: systems go to the planning or the operational security table by their security planning; the funding request answer is shown. */
	@Test
	void sectionESplitsTheSystemsBySecurityPlanning() {
		shows("PartISectionE", "Case tracker | <br> | 2011/01/01 | _", "Payments engine | _ | Moderate | _ | _ | _ | _ | _",
				"6. Indicate whether an increase in IT security funding is requested to remediate IT security weaknesses? | Yes");
		assertFalse(chapter(exhibit, "PartISectionE").contains("Case tracker | Moderate"));
	}

	/** Callbacks: most echo their text; sections A, C and E of 2011 open the properties page of the object whose id the clicked cell holds, by its class. */
	@Test
	void callbacksEchoOrOpenThePropertiesOfTheClickedObject() throws Exception {
		String fea = "com.pribenia.modeling.analysis.reports.fea.";
		for (String section : new String[] { "PartISectionA", "PartISectionB", "PartISectionB2011", "PartISectionC", "PartISectionD", "PartISectionE",
				"PartISectionF", "PartIISectionA", "PartIIISectionC2011" })
			assertTrue(macro(fea + "Exhibit300" + section, "Callback", "root", "cell", "null", "null", "null")
					.startsWith("[TEST] Was called back successfully, was[cell]"), section);
		assertTrue(macro(fea + "Exhibit300PartISectionA2011", "Callback", "root", "cell", "null", "null", "~FeaPersDana1")
				.contains("[PropertiesDialog] ~FeaPersDana1[Dana Scully] ActivePage={DE76DD5D-4D00-072C-FFFF-FFFFFFFFFFFF}"));
		assertTrue(macro(fea + "Exhibit300PartISectionC2011", "Callback", "root", "cell", "null", "null", "~FeaContrA001")
				.contains("[PropertiesDialog] ~FeaContrA001[Hosting contract] ActivePage={FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"));
		assertTrue(macro(fea + "Exhibit300PartIISectionE2011", "Callback", "root", "cell", "null", "null", "~FeaInvest001")
				.contains("[PropertiesDialog] ~FeaInvest001[Grants portal] ActivePage={1A3B1174-4D01-76DB-FFFF-FFFFFFFFFFFF}"));
	}
}
