package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.DiagramRendererUtils;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;

/**
 * The drawing plug-ins: insertDiagram, called by name as the host calls it, keeps a diagram that shows an
 * interaction (SV-1) or a communication channel (SV-2), and every diagram for the capability hierarchy;
 * OnLoadDrawing, called when the diagrams view opens a drawing with the plug-in named by its "plugin"
 * parameter, hides the view plans that the viewpoint leaves out.
 */
class DrawingPluginsTest {

	private static final String COMMUNICATIONS = "~nfsv2p(EArE0[COM - Communications]", INTERACTIONS = "~ce7V9ytBAvI0[INT - Interactions]",
			POINTS = "~A7dR4)sBAz30[INT - Service and Request Points]";

	/** By plug-in: whether it keeps a diagram that shows nothing, and the view plans it hides. */
	private static final Map<String, Object[]> PLUGINS = Map.of(
			"CV2CapabilityCompositionHierarchy", new Object[] { true, List.of() },
			"SV1ApplicationDictionary", new Object[] { false, List.of(COMMUNICATIONS) },
			"SV1ArtifactDictionary", new Object[] { false, List.of(COMMUNICATIONS) },
			"SV1ResourceArchitectureDictionary", new Object[] { false, List.of(COMMUNICATIONS) },
			"SV2CommunicationChannelsByApplicationDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) },
			"SV2CommunicationChannelsByArtifactDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) },
			"SV2CommunicationChannelsByResourceArchitectureDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) },
			"SV2SystemPortsByApplicationDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) },
			"SV2SystemPortsByArtifactDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) },
			"SV2SystemPortsByResourceArchitectureDictionary", new Object[] { false, List.of(INTERACTIONS, POINTS) });

	@Test
	void eachPluginChoosesItsDiagramsAndHidesItsViewPlans() throws Exception {
		MegaObject network = Dodaf2Repository.ROOT.getCollection("Diagram").get("Network view");
		MegaObject blank = Dodaf2Repository.ROOT.getCollection("Diagram").get("Blank view");
		for (Map.Entry<String, Object[]> e : PLUGINS.entrySet()) {
			String plugin = DrawingPluginsTest.class.getPackageName() + "." + e.getKey();
			assertEquals(true, Start.macro(Dodaf2Repository.ROOT, plugin, "insertDiagram", network.megaField()), e.getKey());
			assertEquals(e.getValue()[0], Start.macro(Dodaf2Repository.ROOT, plugin, "insertDiagram", blank.megaField()), e.getKey());

			View view = new View(0);
			view.addParameter("plugin", plugin);
			MegaDrawing drawing = DiagramRendererUtils.getDrawing(network, view);
			for (String plan : List.of(COMMUNICATIONS, INTERACTIONS, POINTS))
				assertEquals(!((List<?>) e.getValue()[1]).contains(plan), drawing.viewPlanVisibility(plan), e.getKey() + " " + plan);
		}
	}
}
