package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.dynamicganttHTMLRenderer;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Renders in HTML one Gantt chart per evolution plan: the objects that an extraction path reaches
 * from the objects valid within the time periods of the plan, each over the dates of those periods.
 * Dimension 0 may add plans, dimension 1 holds the extraction path, and an optional dimension 2
 * the targets (objects or metaclasses) the chart is limited to. The interactive modes write the
 * Gantt player, the static modes (0 and 2) an image drawn by ReportGanttChartDirector.
 * buildGanttReport also gives the snapshot reports the objects of each plan over time.
 */
public class reportganttHTMLRenderer extends dynamicganttHTMLRenderer
{
	/** State of an object over an interval, from the life cycle status of the time period */
	public static enum State { unknown, preparation, production, maintenance, retirement };

	@Override
	public boolean Generate(Object output, ReportContent content, Item view, MegaCOMObject context, Object data, MegaRoot root)
	{
		if (!(view instanceof View))
			return false;
		Dataset dataset = content.getDataset(((View) view).getDatasetId());
		if (dataset.getDimensionCount() < 2)
			return false;
		short mode = AnalysisRenderingToolbox.getGenerationMode(context);
		MegaCollection plans = root.getSelection("~EAi7e82o5T50[Plan d'evolution]", "~Z20000000D60[Short Name]");
		Dimension objects = dataset.getDimension(0);
		for (int i = 0; i < objects.getItemCount(); i++)
		{
			MegaObject obj = root.getObjectFromID(((MegaObjectProperty) objects.getItem(i)).getObject());
			if (obj.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
				plans.insert(obj);
		}
		ExtractionPath path = dataset.getDimension(1).getItemCount() == 0 ? null : (ExtractionPath) dataset.getDimension(1).getItem(0);
		MegaCollection targets = root.getSelection("");
		if (dataset.getDimensionCount() == 3)
			for (int i = 0; i < dataset.getDimension(2).getItemCount(); i++)
				targets.insert(root.getObjectFromID(((MegaObjectProperty) dataset.getDimension(2).getItem(i)).getObject()));

		StringBuffer sb = (StringBuffer) output;
		AnalysisRenderingToolbox.getShowHideStart(root, sb, content, (View) view, dataset, context);
		for (MegaObject plan : plans)
		{
			if (path == null)
				break;
			MegaCollection onePlan = root.getSelection("");
			onePlan.insert(plan);
			Document doc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
			createBaseXML(doc, mode, root);
			boolean bDataFound = buildGanttReport(true, view, doc, root, onePlan, path, new ArrayList<ObjectInTimeInterval>(), targets);
			sb.append("<p><b>" + AnalysisRenderingToolbox.getItemHTML(new MegaObjectProperty(plan.megaField(), "~Z20000000D60[Short Name]", true, null), root, context) + "</b></p>");
			if (!bDataFound)
				sb.append(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", root) + "</br>");
			else if (mode != 0 && mode != 2)
				writeChartScript(sb, doc, mode, context, root);
			else
				sb.append("<p><img src=\"" + new ReportGanttChartDirector(doc, root, context).generateChart() + "\"/></p>");
		}
		AnalysisRenderingToolbox.getShowHideEnd(sb, (View) view);
		return true;
	}

	/**
	 * Starts the chart XML of a report Gantt, which has no plan of its own.
	 */
	public void createBaseXML(Document doc, short mode, MegaRoot root)
	{
		createBaseXML(doc, mode, null, root, null);
	}

	/**
	 * For each time period of each plan, and each object valid within it, adds to intervals one
	 * entry per object that the path reaches from it (the object itself when there is no path),
	 * over the dates of the period. An entry is considered when no target is given, or when the
	 * object or its metaclass is among the targets. With bBuildChart, each considered entry also
	 * becomes a bar of the chart XML, on a row of the object under a row of its metaclass, named
	 * after the object it was reached from.
	 *
	 * @return whether at least one entry is considered
	 */
	public boolean buildGanttReport(boolean bBuildChart, Item view, Document doc, MegaRoot root, MegaCollection plans, ExtractionPath path,
			List<ObjectInTimeInterval> intervals, MegaCollection targets)
	{
		boolean bDataFound = false;
		List<SourceAndTargets> reached = new ArrayList<SourceAndTargets>();
		for (MegaObject plan : plans)
			for (MegaObject period : plan.getCollection("~jBkX7VOo5b20[Time Period]"))
			{
				Double dStart = (Double) period.getProp("~F76((mmW9zL0[Computed Start Date]", "Internal");
				Double dEnd = (Double) period.getProp("~H46(bnmW9fN0[Computed End Date]", "Internal");
				String sStart = getDateFormated(root, dStart.doubleValue() != NO_DATE ? dStart : getMissingDateValue(root, plan, period, "start"));
				String sEnd = getDateFormated(root, dEnd.doubleValue() != NO_DATE ? dEnd : getMissingDateValue(root, plan, period, "end"));
				State state = getState(period);
				for (MegaObject valid : period.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]"))
				{
					MegaObject source = valid.getType(null);
					for (MegaObject target : getTargets(reached, source, path).getTargets())
					{
						boolean bConsider = targets.size() == 0 || targets.get(target.getID()).exists() || targets.get(target.getClassObject().getID()).exists();
						intervals.add(new ObjectInTimeInterval(target, plan, sStart, sEnd, state, bConsider));
						bDataFound |= bConsider;
						if (bConsider && bBuildChart)
							addChartEntry(doc, target, source, period, sStart, sEnd);
					}
				}
			}
		return bDataFound;
	}

	/** The objects reached from the source, extracted once per source */
	private SourceAndTargets getTargets(List<SourceAndTargets> reached, MegaObject source, ExtractionPath path)
	{
		for (SourceAndTargets sourceAndTargets : reached)
			if (sourceAndTargets.getSource().sameID(source.getID()))
				return sourceAndTargets;
		SourceAndTargets sourceAndTargets = new SourceAndTargets(source);
		MegaCollection from = source.getRoot().getSelection("");
		from.insert(source);
		sourceAndTargets.setTargets(path == null ? from : path.extractDataFromPath(from, false));
		reached.add(sourceAndTargets);
		return sourceAndTargets;
	}

	private void addChartEntry(Document doc, MegaObject target, MegaObject source, MegaObject period, String sStart, String sEnd)
	{
		String sClassRow = "R_" + target.getClassObject().getProp("~H20000000550[_HexaIdAbs]");
		String sRow = "R_" + target.getProp("~H20000000550[_HexaIdAbs]");
		getResource(doc, sClassRow, target.getClassObject().getProp("~Z20000000D60[Short Name]"), "", "Default_Resource_Style");
		getResource(doc, sRow, target.getProp("~Z20000000D60[Short Name]"), sClassRow, "Default_Resource_Style");
		addPeriod(doc, "P_" + target.getProp("~H20000000550[_HexaIdAbs]") + "_" + doc.getElementsByTagName("period").getLength(), sRow,
				source.getProp("~Z20000000D60[Short Name]"), sStart, sEnd, "Period_" + getStereotype(period) + "_Style_11").setAttribute("allow_edit", "false");
	}

	/**
	 * The state given by the life cycle status of the period: unknown without status, maintenance
	 * for a status other than preparation, production and retirement.
	 */
	private State getState(MegaObject period)
	{
		switch (getStereotype(period))
		{
			case Preparation:
				return State.preparation;
			case Production:
				return State.production;
			case Retirement:
				return State.retirement;
			default:
				return period.getCollection("~xcDwIA488Xh1[Lifecycle Status]").size() == 0 ? State.unknown : State.maintenance;
		}
	}
}
