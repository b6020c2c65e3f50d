/*
 * Builds a report table of Communication Channels owned by resource architectures, artifacts and
 * applications. getReportContent sorts every parameter value by metaclass ID into four sets:
 * architectures, resource architectures, artifacts and applications. writeObjectDictionary then
 * gathers channels in one of two modes. If none of the three resource kinds was passed, it builds
 * one table per architecture from what that architecture reaches. Otherwise it builds one table
 * from the passed resources, preceded by the names of every passed architecture. In both modes
 * owned objects are filtered by a metaclass ID and deduplicated before insertion, and
 * initObjectDictionary defines the columns that DictionaryDataSet renders into the shared
 * ReportContent.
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
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SV2CommunicationChannelsDictionary implements AnalysisReportWithContext
{

	/**
	 * Parameter keys are ignored and only metaclass IDs decide the target set; a value matching
	 * none of the four IDs is dropped, and the first matching branch wins.
	 */
	public ReportContent getReportContent(final MegaRoot root, final Map<String, List<AnalysisParameter>> parameters, final Analysis analysis, final Object context)
	{
		final ReportContent content = new ReportContent("");
		final MegaCollection architectureSet = root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
		final MegaCollection resourceArchitectureSet = root.getSelection("~Y4zR017Y9560[Resource Architecture]", new Object[] { "~Z20000000D60[Short Name]" });
		final MegaCollection artifactSet = root.getSelection("~P2p0eDn)9nv1[Artifact]", new Object[] { "~Z20000000D60[Short Name]" });
		final MegaCollection applicationSet = root.getSelection("~MrUiM9B5iyM0[Application]", new Object[] { "~Z20000000D60[Short Name]" });
		for (final String paramKey : parameters.keySet())
		{
			for (final AnalysisParameter parameter : parameters.get(paramKey))
			{
				for (final MegaObject m : (ArrayList<MegaObject>) (ArrayList) parameter.getValues())
				{
					// Architectural Description
					if (m.getType(null).getClassObject().sameID("0D6D0FED4987018F"))
						architectureSet.insert(m);
					// Resource Architecture
					else if (m.getType(null).getClassObject().sameID("6FD1704049880061"))
						resourceArchitectureSet.insert(m);
					// Artifact
					else if (m.getType(null).getClassObject().sameID("0330136849FF079C"))
						artifactSet.insert(m);
					// Application
					else if (m.getType(null).getClassObject().sameID("B1EDB2562C14016F"))
						applicationSet.insert(m);
				}
			}
		}
		// All four sets go through even when empty, because writeObjectDictionary uses their
		// emptiness to choose its mode.
		writeObjectDictionary(root, architectureSet, resourceArchitectureSet, artifactSet, applicationSet, content, analysis);

		return content;
	}

	/**
	 * Unlike the resource-architecture variant, no plugin is set here, and there are five
	 * top-level links, two of them nested through Connected EndPoint.
	 */
	private void initObjectDictionary(final ObjectDictionary od)
	{
		od.setIntro("~0dMzoXVoA5E1[The following table lists the Communication Channels of the architecture.]");
		od.setTitle("~VdMzjeVoA1q1[Communication channels]");
		od.setNoObjectText("~NdMzoZVoATN1[No Communication Channel has been retrieved in the architecture.]");

		DictionaryLink dl;
		dl = new DictionaryLink("~a3kKRWbBAPS0[Owner Physical Resource]");
		dl.setIntro("~naMzbbVoAnb1[The following table lists all owner physical resources.]");
		dl.setTitle("~idMzocVoAfi1[owner physical resources]");
		dl.setNoObj("");
		od.addLink(dl);

		// The metaclass filter keeps only Communication Port objects in this column, although the
		// link itself can reach other endpoint kinds.
		dl = new DictionaryLink("~q2kKZYbBArW0[Connected EndPoint]");
		dl.setIntro("~PMAIPrafA5H1[The following table lists all Communication Ports.]");
		dl.setTitle("~ZLAITsafATP1[Communication Ports]");
		dl.setNoObj("");
		dl.setMetaclassFilter("~x3kKAHbBADB0[Communication Port]");
		od.addLink(dl);

		// Nesting under Connected EndPoint with a Communicating Element Endpoint filter lists
		// those endpoints together with their connected communicating elements, separately from
		// the port column above.
		dl = new DictionaryLink("~H0kKHibBAbl0[Connected Communicating Element]");
		dl.setIntro("~ubMzKsVoAnc2[The following table lists all connected communicating elements.]");
		dl.setTitle("~HdMzpsVoAPg2[connected communicating elements]");
		dl.setNoObj("");
		dl = od.addIndirectLink("~q2kKZYbBArW0[Connected EndPoint]", dl);
		dl.setIntro("~udMzjkVoATD2[The following table lists all CEE and their CCE.]");
		dl.setTitle("~lcMzfmVoA1H2[Communicating element endpoints]");
		dl.setNoObj("");
		dl.setMetaclassFilter("~k0kKcHbBAfC0[Communicating Element Endpoint]");

		// Same pattern as the previous block on the same endpoint path; both nested links share a
		// title and differ only in their intro and target link.
		dl = new DictionaryLink("~6N(mKJHIA5g0[Communication Port Target]");
		dl.setIntro("~xaMzEpVoATV2[The following table lists all communication port targets.]");
		dl.setTitle("~ccMzCqVoA9Y2[Communication port targets]");
		dl.setNoObj("");
		dl = od.addIndirectLink("~q2kKZYbBArW0[Connected EndPoint]", dl);
		dl.setIntro("~)aMz(nVoAjK2[The following table lists all CEE and their CPT.]");
		dl.setTitle("~lcMzfmVoA1H2[Communicating element endpoints]");
		dl.setNoObj("");
		dl.setMetaclassFilter("~k0kKcHbBAfC0[Communicating Element Endpoint]");

		dl = new DictionaryLink("~RN)mgCXIAjp5[Supported Protocol]");
		dl.setIntro("~OSoywWFfAvD0[The following table lists all supported protocols.]");
		dl.setTitle("~ZVoy9ZFfAbH0[Protocols Used]");
		dl.setNoObj("");
		// Restricting to Communication Protocol drops any supported protocol of another metaclass
		// from this column.
		dl.setMetaclassFilter("~J0kK0KbBADH0[Communication Protocol]");
		od.addLink(dl);

		dl = new DictionaryLink("~9SivAgkDCHc0[Handled Interaction]");
		dl.setIntro("~DEyzaKoDCD01[The following table lists the handled interactions]");
		dl.setTitle("~HCyz9LoDC961[Handled interactions]");
		dl.setNoObj("");
		od.addLink(dl);

		// End Points is a property of each channel row, while Comment and Defined Standard land on
		// dl, which at this point is the Handled Interaction link.
		od.addProperty("~20kd2lxODH(S[End Points of Communication Channel]");
		dl.addProperty("~f10000000b20[Comment]");
		dl.addProperty("~efS7iSxkAPv0[Defined Standard]");
	}

	/**
	 * Example: one architecture and two artifacts give the architecture name, then one table of
	 * channels owned by those artifacts; two architectures alone give two named tables.
	 */
	private void writeObjectDictionary(final MegaRoot root, final MegaCollection architectureSet, final MegaCollection resourceArchitectureSet, final MegaCollection artifactSet,
					final MegaCollection applicationSet, final ReportContent content, final Analysis analysis)
	{
		final Text beginline = new Text("<br/>", false);
		beginline.isHtml(true);
		final MegaCollection localdataset = root.getSelection("~n1kKsFbBAv70[Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
		// Passed architectures serve as sources only in this branch; in the other branch they only
		// supply name lines.
		if (resourceArchitectureSet.size() == 0 && artifactSet.size() == 0 && applicationSet.size() == 0)
		{
			// si all physicalresource = 0 boucle sur chaque architecture
			for (final Iterator<MegaObject> it = architectureSet.iterator(); it.hasNext();)
			{
				final MegaObject currentObject = it.next();
				// A fresh collection per architecture keeps channels of one architecture out of
				// the next table.
				final MegaCollection cols = root.getSelection("~n1kKsFbBAv70[Communication Channel]", new Object[] { "~Z20000000D60[Short Name]" });
				final MegaCollection resourceArchitectureSelection = currentObject.getCollection("~pC(RFWNY9Lu0[All Resource Architectures (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
				final MegaCollection artifactSelection = currentObject.getCollection("~FbEV7FO0AHL0[All Artifacts (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
				final MegaCollection applicationSelection = currentObject.getCollection("~huEJ)pMc9TP3[All Applications (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
				for (final Iterator<MegaObject> itr = resourceArchitectureSelection.iterator(); itr.hasNext();)
				{
					final MegaObject cur = itr.next();
					// Here the owned objects are inserted themselves, not their owners, so the
					// table rows are channels.
					final MegaCollection set = cur.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
					final Iterator<MegaObject> otherIter = set.iterator();
					while (otherIter.hasNext())
					{
						final MegaObject o = otherIter.next();
						// Objects of any other metaclass are skipped, and the code treats a null
						// getID() from cols.get as absence, so a channel owned by both a resource
						// architecture and an artifact is inserted once, at the first owner met.
						if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && cols.get(o.getID()).getID() == null)
							cols.insert(o);
					}
				}
				// cols is shared by all three loops, so deduplication spans resource
				// architectures, artifacts and applications alike.
				for (final Iterator<MegaObject> itr = artifactSelection.iterator(); itr.hasNext();)
				{
					final MegaObject cur = itr.next();
					final MegaCollection set = cur.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
					final Iterator<MegaObject> otherIter = set.iterator();
					while (otherIter.hasNext())
					{
						final MegaObject o = otherIter.next();
						if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && cols.get(o.getID()).getID() == null)
							cols.insert(o);
					}
				}
				for (final Iterator<MegaObject> itr = applicationSelection.iterator(); itr.hasNext();)
				{
					final MegaObject cur = itr.next();
					final MegaCollection set = cur.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
					final Iterator<MegaObject> otherIter = set.iterator();
					while (otherIter.hasNext())
					{
						final MegaObject o = otherIter.next();
						if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && cols.get(o.getID()).getID() == null)
							cols.insert(o);
					}
				}
				final ObjectDictionary od = new ObjectDictionary(cols);
				initObjectDictionary(od);
				// Headings appear only when several architectures share the report.
				if (architectureSet.size() > 1)
				{
					final MegaObjectProperty p = new MegaObjectProperty(currentObject.megaUnnamedField(), "~Z20000000D60[Short Name]");
					content.addMegaObject(p);
				}
				// Rendering must follow initObjectDictionary; the trailing break separates this
				// table from the next architecture's heading.
				final DictionaryDataSet dataset = new DictionaryDataSet(root, od, content, analysis);
				dataset.generateDataset();
				content.addText(beginline);
			}
		}
		else if (resourceArchitectureSet.size() != 0 || artifactSet.size() != 0 || applicationSet.size() != 0)
		{ // physical Resource
			// boucle sur chaque resourceArchitecture ou artifact ou application pour les wrap in localdataset et dedoublonner

			for (final Iterator<MegaObject> it = resourceArchitectureSet.iterator(); it.hasNext();)
			{
				final MegaObject physRes = it.next();
				final MegaCollection set = physRes.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
				final Iterator<MegaObject> otherIter = set.iterator();
				while (otherIter.hasNext())
				{
					final MegaObject o = otherIter.next();
					if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && localdataset.get(o).getID() == null)
						localdataset.insert(o);
				}
			}
			for (final Iterator<MegaObject> it = artifactSet.iterator(); it.hasNext();)
			{
				final MegaObject physRes = it.next();
				final MegaCollection set = physRes.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
				final Iterator<MegaObject> otherIter = set.iterator();
				while (otherIter.hasNext())
				{
					final MegaObject o = otherIter.next();
					if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && localdataset.get(o).getID() == null)
						localdataset.insert(o);
				}
			}
			for (final Iterator<MegaObject> it = applicationSet.iterator(); it.hasNext();)
			{
				final MegaObject physRes = it.next();
				final MegaCollection set = physRes.getCollection("~Z3kKRWbBALS0[Owned Communication Channel]");
				final Iterator<MegaObject> otherIter = set.iterator();
				while (otherIter.hasNext())
				{
					final MegaObject o = otherIter.next();
					if (o.getType(null).getClassObject().sameID("52E053F64A2E007E") && localdataset.get(o).getID() == null)
						localdataset.insert(o);
				}
			}
			// One dictionary covers every passed resource, so a channel owned by several of them
			// gets a single row.
			final ObjectDictionary od = new ObjectDictionary(localdataset);
			initObjectDictionary(od);
			// Each architecture name is followed by a line break; with no architecture passed, the
			// table appears alone.
			for (final Iterator<MegaObject> it = architectureSet.iterator(); it.hasNext();)
			{
				final MegaObject m = it.next();
				final MegaObjectProperty p = new MegaObjectProperty(m.megaField(), "~Z20000000D60[Short Name]");
				content.addMegaObject(p);
				content.addText(beginline);
			}
			// A final line break follows the single table, as in the per-architecture branch.
			final DictionaryDataSet dataset = new DictionaryDataSet(root, od, content, analysis);
			dataset.generateDataset();
			content.addText(beginline);
		}
	}
}
