/*
 * Checks that each dictionary report of the "Dictionaries" analysis, generated alone as HTML
 * through Dodaf2Repository and flattened to text, names every object expected for it. EXPECTED
 * pairs a chapter name with the object names that must appear. The first test walks all of it; the
 * other two probe a system function's application count and the channel dictionary run under a
 * different analysis. All tests read the one repository that Dodaf2Repository.ROOT loads once.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The dictionaries (ObjectDictionary + DictionaryDataSet): each lists the objects that the architectural description gives it. */
class DictionariesTest {

	/**
	 * Keyed by chapter name, which is the report class that Dodaf2Repository.chapter generates.
	 * Each value lists names that must each appear as a run bounded by spaces, in no set order.
	 */
	private static final Map<String, String[]> EXPECTED = Map.ofEntries(
			Map.entry("CV1EnterpriseGoalDictionary", new String[] { "Grow market share" }),
			Map.entry("CV2CapabilitylDictionary", new String[] { "Operate", "Sell", "Run the business" }),
			Map.entry("CV3ConfigurationlDictionary", new String[] { "Field kit" }),
			Map.entry("CV4DependencyDictionary", new String[] { "Sell needs Operate" }),
			Map.entry("OV1ConditionsDictionary", new String[] { "Desert conditions" }),
			Map.entry("OV2OperationalNodeDictionary", new String[] { "Logistics node" }),
			Map.entry("OV4CompetenceDictionary", new String[] { "Pilot skill" }),
			Map.entry("OV4OrgUnitDictionary", new String[] { "Supply office" }),
			Map.entry("OV5bOperationalActivityDictionary", new String[] { "Plan supply", "Order parts" }),
			Map.entry("OV6cOperationalEventTraceDictionary", new String[] { "Handle request", "Check stock", "Resupply scenario" }),
			Map.entry("PV1ProjectDictionary", new String[] { "Modernisation" }),
			Map.entry("SV10cResourcesEventTraceDescriptionDictionary", new String[] { "Radio handshake" }),
			Map.entry("SvcV10cResourcesEventTraceDescriptionDictionary", new String[] { "Radio handshake" }),
			Map.entry("SV1ApplicationDictionary", new String[] { "Tracker", "Archive" }),
			Map.entry("SV1ArtifactDictionary", new String[] { "Handset" }),
			Map.entry("SV1ResourceArchitectureDictionary", new String[] { "Command post" }),
			Map.entry("SV2CommunicationChannelsByApplicationDictionary", new String[] { "Tracker", "Radio link" }),
			Map.entry("SV2CommunicationChannelsByArtifactDictionary", new String[] { "Handset", "Wire link" }),
			Map.entry("SV2CommunicationChannelsByResourceArchitectureDictionary", new String[] { "Command post", "Fibre link" }),
			Map.entry("SV2CommunicationChannelsDictionary", new String[] { "Radio link", "Wire link", "Fibre link" }),
			Map.entry("SV2SystemPortsByApplicationDictionary", new String[] { "Tracker", "Radio port" }),
			Map.entry("SV2SystemPortsByArtifactDictionary", new String[] { "Handset", "Wire port" }),
			Map.entry("SV2SystemPortsByResourceArchitectureDictionary", new String[] { "Command post", "Fibre port" }),
			Map.entry("SV2SystemPortsDictionary", new String[] { "Radio port", "Wire port", "Fibre port" }),
			Map.entry("SV2SystemsCommunicationQualityRequirementsDictionary", new String[] { "Radio link" }),
			Map.entry("SV4SystemFunctionDictionary", new String[] { "Track vehicles", "Read GPS" }),
			Map.entry("SVCV2OperationalServiceDefinitionDictionary", new String[] { "Supply service" }),
			Map.entry("SVCV2OperationalServiceDefinitionUsage", new String[] { "Supply service" }),
			Map.entry("SVCV2ServiceDefinitionDictionary", new String[] { "Tracking service" }),
			Map.entry("SVCV2ServiceDefinitionUsage", new String[] { "Tracking service" }),
			Map.entry("SVCV3bOperationalServiceOperationDictionary", new String[] { "Request supply" }),
			Map.entry("SVCV3bOperationalServiceOperationUsage", new String[] { "Request supply" }),
			Map.entry("SVCV3bServiceOperationDictionary", new String[] { "Get position" }),
			Map.entry("SVCV3bServiceOperationUsage", new String[] { "Get position" }),
			Map.entry("SVCV6OperationalServiceInformationExchangeDictionary", new String[] { "Supply request" }),
			Map.entry("SVCV6ServiceInformationExchangeDictionary", new String[] { "Position report" }),
			Map.entry("StdV1StandardsProfile", new String[] { "NATO STANAG" }));

	@Test
	void eachDictionaryListsTheObjectsOfTheArchitecture() {
		// Map.ofEntries fixes no iteration order, so chapters may be generated in any order; each
		// assertion message carries the chapter key so that a failure still points at its report.
		for (Map.Entry<String, String[]> e : EXPECTED.entrySet()) {
			// text() turns every tag, &nbsp; and whitespace run into one space, so
			// "<td>Tracker</td>" becomes " Tracker " and names can be matched between spaces.
			String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Dictionaries", e.getKey()));
			// The padding spaces keep a name from matching part of a longer word: " Tracker " is
			// not found in "Trackers". The message includes the whole text so the missing name can
			// be diagnosed.
			for (String name : e.getValue())
				assertTrue(text.contains(" " + name + " "), e.getKey() + " should show " + name + ": " + text);
		}
	}

	/** A system function's applications, reached through each of its participants: those of every participant are counted and listed. */
	@Test
	void theApplicationsOfEveryParticipantOfASystemFunctionAreListed() {
		// The system function dictionary is generated on its own so that its count and the line
		// for each participant can be checked together.
		String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Dictionaries", "SV4SystemFunctionDictionary"));
		// " Read GPS (2) " expects the function to be followed by the count of its applications.
		// Here those are Tracker and Archive, each reached through a different participant shown
		// in "As in (...)". All three substrings must be present at once.
		assertTrue(text.contains(" Read GPS (2) ") && text.contains(" Tracker As in (GPS reader) ") && text.contains(" Archive As in (Position logger) "), text);
	}

	@Test
	void theChannelsOfTheResourcesGivenAreListed() {
		// The channel dictionary runs under the "Channels of resources" analysis rather than
		// "Dictionaries". It must still list the "Radio link" channel.
		String text = Dodaf2Repository.text(Dodaf2Repository.chapter("Channels of resources", "SV2CommunicationChannelsDictionary"));
		assertTrue(text.contains(" Radio link "), text);
	}
}
