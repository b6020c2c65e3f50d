/*
 * Builds a report table of Resource Architectures that own at least one Owned Communication
 * Channel, and also serves as a drawing plugin. getReportContent sorts every parameter value by
 * metaclass ID into an architecture set and a resource-architecture set, then hands both to
 * writeObjectDictionary. That method picks one of two modes: one table per architecture, built
 * from the resource architectures reachable from it, or a single table built from the passed
 * resource architectures. Each table is an ObjectDictionary configured by initObjectDictionary and
 * rendered by DictionaryDataSet into the one shared ReportContent. insertDiagram and OnLoadDrawing
 * answer the InsertableDrawingPlugin calls.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SV2CommunicationChannelsByResourceArchitectureDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin
{

	/**
	 * Parameter map keys are ignored: every value of every parameter is classified only by its
	 * metaclass ID, so an object lands in the same set whichever key carried it, and values of any
	 * other metaclass are dropped without notice.
	 */
	public ReportContent getReportContent(final MegaRoot root, final Map<String, List<AnalysisParameter>> parameters, final Analysis analysis, final Object context)
	{
		final ReportContent content = new ReportContent("");
		final MegaCollection architectureSet = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
		final MegaCollection physicalResourceSet = root.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[] { "~Z20000000D60[Short Name]" });
		for (final String paramKey : parameters.keySet())
			for (final AnalysisParameter parameter : parameters.get(paramKey))
				for (final MegaObject m : (ArrayList<MegaObject>) (ArrayList) parameter.getValues())
				{
					// Architectural Description
					if (m.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
						architectureSet.insert(m);
					// Resource Architecture
					else if (m.getType(null).getClassObject().sameID("6FD1704049880061"))
						physicalResourceSet.insert(m);
				}

		// The content is returned even when nothing was classified, so callers always get a
		// ReportContent object.
		writeObjectDictionary(root, architectureSet, physicalResourceSet, content, analysis);

		return content;
	}

	/**
	 * Every dictionary built in writeObjectDictionary passes through here, so the table texts and
	 * link columns are identical in both modes.
	 */
	private void initObjectDictionary(final ObjectDictionary od)
	{
		od.setIntro("~lToy8hFfAHQ0[The following table lists the Resource Architectures of the architecture.]");
		od.setTitle("~rSoyGjFfA5U0[Resource Architectures]");
		od.setNoObjectText("~iXV)fSmLBDg0[The resource architectures have no communication channel.]");
		// Registers the runtime class name, so a subclass would register itself rather than this
		// class.
		od.setPlugin(this.getClass().getName());

		DictionaryLink dl;
		dl = new DictionaryLink("~5bscErPY9DO0[Description]");
		dl.setIntro("");
		dl.setTitle("");
		dl.setNoObj("");
		od.addLink(dl);
		// The local dl is reassigned below, so this link is kept in ownedChannelLink to receive
		// the End Points property at the end.
		dl = new DictionaryLink("~Z3kKRWbBALS0[Owned Communication Channel]");
		dl.setIntro("~bNAIbpafADD1[The following table lists the communication channels owned by the physical resource]");
		dl.setTitle("~sLAIaoafALA1[Owned Communication Channels]");
		dl.setNoObj("");
		od.addLink(dl);
		final DictionaryLink ownedChannelLink = dl;
		// Supported Protocol is not added as its own column; addIndirectLink nests it under the
		// Owned Communication Channel path, and the link it returns then receives the channel
		// intro and title.
		dl = new DictionaryLink("~RN)mgCXIAjp5[Supported Protocol]");
		dl.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.]");
		dl.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		dl.setNoObj("");
		dl = od.addIndirectLink("~Z3kKRWbBALS0[Owned Communication Channel]", dl);
		dl.setIntro("~bNAIbpafADD1[The following table lists the communication channels owned by the physical resource]");
		dl.setTitle("~sLAIaoafALA1[Owned Communication Channels]");
		dl.setNoObj("");

		// The property is attached to the owned-channel link, not to the dictionary, so it shows
		// per channel rather than per resource architecture.
		ownedChannelLink.addProperty("~20kd2lxODH(S[End Points of Communication Channel]");
	}

	/**
	 * Example: two architectures and no resource architectures give two tables, each headed by its
	 * architecture's name; one architecture plus three resource architectures give the
	 * architecture name, then one table of those of the three that own channels.
	 */
	private void writeObjectDictionary(final MegaRoot root, final MegaCollection architectureSet, final MegaCollection physicalResourceSet,
					final ReportContent content, final Analysis analysis)
	{
		final Text beginline = new Text("<br/>", false);
		beginline.isHtml(true);
		final MegaCollection localdataset = root.getSelection("~n1kKsFbBAv70[Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
		// The mode depends only on whether any resource architecture was passed; passed
		// architectures are then used for headings only.
		if (physicalResourceSet.size() == 0)
		{
			// si physicalresource = 0 boucle sur chaque architecture
			for (final Iterator<MegaObject> it = architectureSet.iterator(); it.hasNext();)
			{
				final MegaObject currentObject = it.next();
				// A fresh collection per architecture keeps each table limited to that
				// architecture's resources.
				final MegaCollection cols = root.getSelection("~n1kKsFbBAv70[Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
				final MegaCollection resourceArchiSet = currentObject.getCollection("~pC(RFWNY9Lu0[All Resource Architectures (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
				for (final Iterator<MegaObject> itr = resourceArchiSet.iterator(); itr.hasNext();)
				{
					final MegaObject cur = itr.next();
					final MegaCollection set = cur.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
					// Resource architectures with an empty Owned Communication Channel collection
					// are left out of the table.
					if (set.size() != 0)
						cols.insert(cur);
				}

				final ObjectDictionary od = new ObjectDictionary(cols);
				initObjectDictionary(od);
				// A heading is written only when several architectures share the report; a single
				// architecture gets its table without a name.
				if (architectureSet.size() > 1)
				{
					final MegaObjectProperty p = new MegaObjectProperty(currentObject.megaUnnamedField(), "~Z20000000D60[Short Name]");
					content.addMegaObject(p);
				}
				// generateDataset must run after initObjectDictionary, since it renders the links
				// configured there.
				final DictionaryDataSet dataset = new DictionaryDataSet(root, od, content, analysis);
				dataset.generateDataset();
				content.addText(beginline);
			}
		}
		else
		{ // physical Resource
			if (physicalResourceSet.size() == 0)
				return;
			// boucle sur chaque physicalresource pour les wrap in localdataset et dedoublonner

			for (final Iterator<MegaObject> it = physicalResourceSet.iterator(); it.hasNext();)
			{
				final MegaObject physRes = it.next();
				final MegaCollection set = physRes.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
				if (set.size() != 0)
					localdataset.insert(physRes);
			}
			final ObjectDictionary od = new ObjectDictionary(localdataset);
			initObjectDictionary(od);
			// All passed architecture names are written, each followed by a line break, before the
			// single combined table.
			for (final Iterator<MegaObject> it = architectureSet.iterator(); it.hasNext();)
			{
				final MegaObject m = it.next();
				final MegaObjectProperty p = new MegaObjectProperty(m.megaField(), "~Z20000000D60[Short Name]");
				content.addMegaObject(p);
				content.addText(beginline);
			}
			final DictionaryDataSet dataset = new DictionaryDataSet(root, od, content, analysis);
			dataset.generateDataset();
			content.addText(beginline);
		}
	}

	/**
	 * Looks up item 1 of the diagram's Communication Channel collection and returns its exists()
	 * flag; the ternary adds nothing beyond that flag.
	 */
	public boolean insertDiagram(final MegaObject diagram)
	{
		// Only diagrams containing a communication channel are inserted
		return (diagram.getCollection("~57dRxEtBArZ0[Communication Channel]", new Object[] { "" }).get(1).exists()) ? true : false;
	}

	/**
	 * Both view plans are switched off each time a drawing loads, by passing false to
	 * viewPlanVisibility.
	 */
	public void OnLoadDrawing(final MegaDrawing drawing)
	{
		drawing.viewPlanVisibility("~ce7V9ytBAvI0[INT - Interactions]", false);
		drawing.viewPlanVisibility("~A7dR4)sBAz30[INT - Service and Request Points]", false);
	}

}
