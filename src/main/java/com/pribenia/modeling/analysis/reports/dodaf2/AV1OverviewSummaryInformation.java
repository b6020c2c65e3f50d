/*
 * Builds an AV-1 overview report, adding to one ReportContent a fixed sequence of sections for
 * each object supplied under the second parameter key it reads. A section is a heading, an HTML
 * line break, or a borderless table view backed by a small Dataset grid of labels and property
 * fields. Most labels are read at run time as the Short Name of the attribute's own repository
 * object. An ErrorLogFormater session is opened first and closed in a finally block. Exceptions
 * raised while the sections are built are logged rather than thrown, so the caller gets whatever
 * content was built before the failure.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.List;
import java.util.Map;

public class AV1OverviewSummaryInformation implements AnalysisReport, AnalysisCallback {

	/**
	 * Ignores context and fills a single ReportContent from the two parameter lists. It returns
	 * that content after a caught exception too, and it then holds only the sections added before
	 * the failure.
	 */
	@Override
	public ReportContent getReportContent(final MegaRoot root,
			final Map<String, List<AnalysisParameter>> params, final Object context) {
		// The session opened here is closed in the finally block below, so it is released whether
		// the body completes or throws.
		final ErrorLogFormater formater = new ErrorLogFormater();
		formater.openSession(root);
		formater.addSessionInfo("Component", "(Java) New Analysis Engine: DoDAF 2.0: AV-1");
		String cmpt = "";
		// Created before the try block so the same object can be returned after the catch block
		// runs.
		final ReportContent content = new ReportContent(cmpt);
		try {
			// The desc list may be absent and is null-checked below before its values are
			// inserted.
			final List<AnalysisParameter> desc = params.get("3D6046A94DB03B12");
			final List<AnalysisParameter> viewId = params.get("3D6045D64DB03AE1");

			// These are working collections obtained from the root; the parameter values are
			// inserted into them so they can be read later with size() and get().
			final MegaCollection views = root.getSelection("", new Object[0]);
			final MegaCollection desNames = root.getSelection("", new Object[0]);
			if (desc != null) {
				for (AnalysisParameter parameter : desc) {
					List<?> values = parameter.getValues();
					// Each value is cast to MegaObject; a value of another type throws
					// ClassCastException, which the catch block logs.
					for (Object item : values) {
						views.insert((MegaObject) item);
					}
				}
			}

			for (AnalysisParameter parameter : viewId) {
				List<?> values = parameter.getValues();
				for (Object item : values) {
					desNames.insert((MegaObject) item);
				}
			}

			final String imagePath = "";

			// The loop reads positions 1 through size(), matching how get is indexed here. Each
			// object adds one full block of sections in the order below, so two objects give the
			// whole sequence twice, one after the other.
			for (int i = 1; i <= desNames.size(); i++) {
				final MegaObject description = desNames.get(i);
				
				// Places the object's Short Name as a property element ahead of its sections.
				MegaObjectProperty moProp = new MegaObjectProperty(description.megaField(), "~Z20000000D60[Short Name]");
				content.addMegaObject(moProp);

				// One break instance per object, added again between every later section.
				final Text breakLine = new Text("<br/>", false);
				breakLine.isHtml(true);
				content.addText(breakLine);

				content.addText(new Text("~JYPfVaAa8Dx0[Architecture Project Identification]", true,2));

				// The Short Name is escaped because this Text is rendered as HTML, where a name
				// such as "A<B" would otherwise be read as markup; it is emitted as "A&lt;B"
				// instead.
				final Text des = new Text("<b>" + escapeHtml(description.getProp("~Z20000000D60[Short Name]")) + "</b>", false);
				des.isHtml(true);
				content.addText(des);

				// The identification grid has a first dimension of size 5, one slot per date or
				// status attribute, and a second of size 2, for label then value. Each item key
				// gives the first coordinate then the second, so "3,2" is the value of the third
				// attribute.
				final Dataset dataIdent = new Dataset(imagePath);
				final Dimension colonnes = new Dimension("");
				final Dimension lignes = new Dimension("");

				colonnes.setSize(5);
				dataIdent.addDimension(colonnes);

				lignes.setSize(2);
				dataIdent.addDimension(lignes);

				// The label is the Short Name of the attribute object itself, fetched by ID. The
				// trailing "&nbsp;" needs isHtml(true) to render as a non-breaking space rather
				// than literal text.
				final MegaObject completionDateAttribute = root.getObjectFromID("~VkJ7872a8P80[Completion Calendar Date]");
				final Text completionDateLabel = new Text(completionDateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				completionDateLabel.isHtml(true);
				dataIdent.addItem(completionDateLabel, "1,1");
				// The value cell reads the attribute from the description object itself. It shares
				// the first coordinate with its label so that both land in the same slot.
				dataIdent.addItem(new MegaObjectProperty(description.megaField(), "~VkJ7872a8P80[Completion Calendar Date]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "1,2");

				final MegaObject releaseDateAttribute = root.getObjectFromID("~qjJ7P23a8bd0[Release Calendar Date]");
				final Text releaseDateLabel = new Text(releaseDateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				releaseDateLabel.isHtml(true);
				dataIdent.addItem(releaseDateLabel, "2,1");
				dataIdent.addItem(new MegaObjectProperty(description.megaField(), "~qjJ7P23a8bd0[Release Calendar Date]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "2,2");

				final MegaObject startDateAttribute = root.getObjectFromID("~slJ7r33a8zf0[Effective Start Calendar Date]");
				final Text startDateLabel = new Text(startDateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				startDateLabel.isHtml(true);
				dataIdent.addItem(startDateLabel, "3,1");
				dataIdent.addItem(new MegaObjectProperty(description.megaField(), "~slJ7r33a8zf0[Effective Start Calendar Date]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "3,2");

				final MegaObject endDateAttribute = root.getObjectFromID("~QiJ7143a8Ph0[Effective End Calendar Date]");
				final Text endDateLabel = new Text(endDateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				endDateLabel.isHtml(true);
				dataIdent.addItem(endDateLabel, "4,1");
				dataIdent.addItem(new MegaObjectProperty(description.megaField(), "~QiJ7143a8Ph0[Effective End Calendar Date]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "4,2");

				final MegaObject statusAttribute = root.getObjectFromID("~KjJ7rr2a85O0[Completion Status]");
				final Text statusLabel = new Text(statusAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				statusLabel.isHtml(true);
				dataIdent.addItem(statusLabel, "5,1");
				dataIdent.addItem(new MegaObjectProperty(description.megaField(), "~KjJ7rr2a85O0[Completion Status]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "5,2");

				// addDataset registers the grid with the content, and its return value is wrapped
				// in a View. Border width 0 and the table renderer are set before the view is
				// added, and every later section repeats this pattern.
				final View identView = new View(content.addDataset(dataIdent));
				identView.addParameter("borderWidth", "0");
				identView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(identView);

				content.addText(breakLine);
				// The Comment section is a 1 by 1 grid holding only the Comment property, with no
				// label cell.
				final Dataset mComment = new Dataset(imagePath);
				final Dimension colonnesComment = new Dimension("");
				final Dimension lignesComment = new Dimension("");
				colonnesComment.setSize(1);
				mComment.addDimension(colonnesComment);
				lignesComment.setSize(1);
				mComment.addDimension(lignesComment);
				final MegaObjectProperty tProp = new MegaObjectProperty(description.megaField(), "~f10000000b20[Comment]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}");
				mComment.addItem(tProp, "1,1");
				final View commentView = new View(content.addDataset(mComment));
				commentView.addParameter("borderWidth", "0");
				commentView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(commentView);

				content.addText(breakLine);
				// The constraint grid is 1 by 2, so only keys "1,1" and "1,2" fit: the label and
				// its value.
				final Dataset dataConstraint = new Dataset(imagePath);
				final Dimension colonnesConstraint = new Dimension("");
				final Dimension lignesConstraint = new Dimension("");

				colonnesConstraint.setSize(1);
				dataConstraint.addDimension(colonnesConstraint);

				lignesConstraint.setSize(2);
				dataConstraint.addDimension(lignesConstraint);

				final MegaObject constraintAttribute = root.getObjectFromID("~)lJ73F2a8bE0[Architecture Constraint Summary]");
				final Text constraintLabel = new Text(constraintAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				constraintLabel.isHtml(true);
				dataConstraint.addItem(constraintLabel, "1,1");
				dataConstraint.addItem(new MegaObjectProperty(description.megaField(), "~)lJ73F2a8bE0[Architecture Constraint Summary]", ""), "1,2");

				final View constraintView = new View(content.addDataset(dataConstraint));
				constraintView.addParameter("borderWidth", "0");
				constraintView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(constraintView);

				content.addText(breakLine);
				// This heading opens the scope part, which is made of the following scope grid and
				// products grid.
				content.addText(new Text("~sZPfVbAa8Pz0[Scope : Architecture View(s) and Products Identification]", true,2));

				final Dataset dataScope = new Dataset(imagePath);
				final Dimension colonnesscope = new Dimension("");
				final Dimension lignesscope = new Dimension("");

				colonnesscope.setSize(1);
				dataScope.addDimension(colonnesscope);
				lignesscope.setSize(1);
				dataScope.addDimension(lignesscope);

				final MegaObjectProperty scopeProp = new MegaObjectProperty(description.megaField(), "~ViJ7dn2a8jL0[Architecture Scope]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}");
				dataScope.addItem(scopeProp, "1,1");
				final View scopeview = new View(content.addDataset(dataScope));
				scopeview.addParameter("borderWidth", "0");
				scopeview.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(scopeview);

				content.addText(breakLine);
				// The products grid is 2 by 2, holding Temporal Scope at first coordinate 1 and
				// the view type at 2, each as a label/value pair.
				final Dataset dataAVProducts = new Dataset("");
				final Dimension colonnesavp = new Dimension("");
				final Dimension lignesavp = new Dimension("");

				colonnesavp.setSize(2);
				dataAVProducts.addDimension(colonnesavp);

				lignesavp.setSize(2);
				dataAVProducts.addDimension(lignesavp);

				final MegaObject temporalScopeAttribute = root.getObjectFromID("~fjJ7IJ3a8z21[Temporal Scope]");
				final Text temporalScopeLabel = new Text(temporalScopeAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				temporalScopeLabel.isHtml(true);
				dataAVProducts.addItem(temporalScopeLabel, "1,1");
				dataAVProducts.addItem(new MegaObjectProperty(description.megaField(), "~fjJ7IJ3a8z21[Temporal Scope]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "1,2");

				final MegaObject viewTypeAttribute = root.getObjectFromID("~mMQNY5uzD1pL[DoDAF 2.0 Architecture View Type]");
				final Text viewTypeLabel = new Text(viewTypeAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				viewTypeLabel.isHtml(true);
				dataAVProducts.addItem(viewTypeLabel, "2,1");
				dataAVProducts.addItem(new MegaObjectProperty(description.megaField(), "~mMQNY5uzD1pL[DoDAF 2.0 Architecture View Type]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "2,2");

				final View productsView = new View(content.addDataset(dataAVProducts));
				productsView.addParameter("borderWidth", "0");
				productsView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(productsView);

				content.addText(breakLine);
				content.addText(new Text("~oWPfwbAa8T)0[Purpose and ViewPoint]", true,2));
				final Dataset dataPP = new Dataset("");
				final Dimension colonnesPP = new Dimension("");
				final Dimension lignesPP = new Dimension("");

				colonnesPP.setSize(1);
				dataPP.addDimension(colonnesPP);

				lignesPP.setSize(1);
				dataPP.addDimension(lignesPP);

				final MegaObjectProperty objprop = new MegaObjectProperty(description.megaField(), "~3iJ7Pg2a8zG0[Architecture Purpose]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}");
				dataPP.addItem(objprop, "1,1");
				final View purposeView = new View(content.addDataset(dataPP));
				purposeView.addParameter("borderWidth", "0");
				purposeView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(purposeView);

				content.addText(breakLine);
				// The objective grid is 1 by 2, holding the objective summary's label and value.
				final Dataset dataOO = new Dataset("");
				final Dimension colonnesOO = new Dimension("");
				final Dimension lignesOO = new Dimension("");

				colonnesOO.setSize(1);
				dataOO.addDimension(colonnesOO);

				lignesOO.setSize(2);
				dataOO.addDimension(lignesOO);

				final MegaObject objectiveAttribute = root.getObjectFromID("~oiJ7WC2a8zB0[Architecture Objective Summary]");
				final Text objectiveLabel = new Text(objectiveAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				objectiveLabel.isHtml(true);
				dataOO.addItem(objectiveLabel, "1,1");
				dataOO.addItem(new MegaObjectProperty(description.megaField(), "~oiJ7WC2a8zB0[Architecture Objective Summary]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "1,2");

				final View objectiveView = new View(content.addDataset(dataOO));
				objectiveView.addParameter("borderWidth", "0");

				objectiveView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(objectiveView);

				content.addText(breakLine);
				content.addText(new Text("~eXPfEcAa8X11[Context]", true,2));

				final Dataset dataexpr = new Dataset("");
				final Dimension colonnesContext = new Dimension("");
				final Dimension lignesContext = new Dimension("");

				colonnesContext.setSize(1);
				dataexpr.addDimension(colonnesContext);

				lignesContext.setSize(1);
				dataexpr.addDimension(lignesContext);

				final MegaObjectProperty contextProp = new MegaObjectProperty(description.megaField(), "~ikJ7Ri2a8LJ0[Architecture Context]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}");
				dataexpr.addItem(contextProp, "1,1");
				final View contextView = new View(content.addDataset(dataexpr));
				contextView.addParameter("borderWidth", "0");
				contextView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(contextView);

				content.addText(breakLine);
				content.addText(new Text("~aYPffcAa8b31[Tools and Files Formats Used]", true,2));

				// The tools grid is 3 by 2, with three label/value pairs describing the running
				// environment rather than the description object, so it comes out the same for
				// every object.
				final Dataset dataTools = new Dataset("");
				final Dimension colonnesTools = new Dimension("");
				final Dimension lignesTools = new Dimension("");

				colonnesTools.setSize(3);
				dataTools.addDimension(colonnesTools);

				lignesTools.setSize(2);
				dataTools.addDimension(lignesTools);

				// The version information is read again on each pass of the loop.
				final MegaSite.VersionInformation si = root.currentEnvironment().site().getVersionInformation();

				dataTools.addItem(new Text("~9ZNT67Pa8jQ0[Mega Version]", true), "1,1");
				final String rp = si.getProp("ReleasePackNumber");

				// An empty release pack value selects the shorter form. With name N, release R and
				// patch P the cell reads "N(R - P)"; with a pack value K it reads "N - Release K
				// (R - P)".
				if ("".equals(rp)) {
					dataTools.addItem(new Text(si.getName() + "(" + si.getReleaseNumber() + " - " + si.getPatchNumber() + ")", false), "1,2");
				} else {
					dataTools.addItem(new Text(si.getName() + " - Release " + rp + " (" + si.getReleaseNumber() + " - " + si.getPatchNumber() + ")", false), "1,2");
				}

				dataTools.addItem(new Text("~7WNTZ7Pa8nS0[Mega Environment]", true), "2,1");

				dataTools.addItem(new Text(root.currentEnvironment().getPath(), false), "2,2");

				dataTools.addItem(new Text("~3ZNTX9Pa8XW0[Mega Repository]", true), "3,1");
				// The repository cell shows the Short Name of the root, not of the description
				// object.
				dataTools.addItem(new Text(root.getProp("~Z20000000D60[Short Name]"), false), "3,2");

				final View toolsView = new View(content.addDataset(dataTools));
				toolsView.addParameter("borderWidth", "0");
				toolsView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(toolsView);

				content.addText(breakLine);
				content.addText(new Text("~QZPf(cAa8f51[Findings]", true,2));

				final Dataset datafindings = new Dataset("");
				final Dimension colonnesFindings = new Dimension("");
				final Dimension lignesFindings = new Dimension("");

				colonnesFindings.setSize(1);
				datafindings.addDimension(colonnesFindings);

				lignesFindings.setSize(1);
				datafindings.addDimension(lignesFindings);

				final MegaObjectProperty findingProp = new MegaObjectProperty(description.megaField(), "~HK3Hch4KBrC0[Finding]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}");
				datafindings.addItem(findingProp, "1,1");

				final View findingsView = new View(content.addDataset(datafindings));
				findingsView.addParameter("borderWidth", "0");
				findingsView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(findingsView);
				content.addText(breakLine);
				content.addText(new Text("~xJpyADIrDXI7[Costing Object]", true,2));

				final Dataset costTable = new Dataset("");
				final Dimension colonnesCost = new Dimension("");
				final Dimension lignesCost = new Dimension("");

				// The cost grid is 5 by 2, holding five label/value pairs: cost, cost rate,
				// revenue, ROI percentage and ROI rate.
				colonnesCost.setSize(5);
				costTable.addDimension(colonnesCost);

				lignesCost.setSize(2);
				costTable.addDimension(lignesCost);

				final MegaObject costAttribute = root.getObjectFromID("~7s12PbZQ9Pn1[Cost]");
				final Text costLabel = new Text(costAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				costLabel.isHtml(true);
				costTable.addItem(costLabel, "1,1");
				costTable.addItem(new MegaObjectProperty(description.megaField(), "~7s12PbZQ9Pn1[Cost]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "1,2");

				final MegaObject costRateAttribute = root.getObjectFromID("~os12meZQ9bs1[Cost Rate]");
				final Text costRateLabel = new Text(costRateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				costRateLabel.isHtml(true);
				costTable.addItem(costRateLabel, "2,1");
				costTable.addItem(new MegaObjectProperty(description.megaField(), "~os12meZQ9bs1[Cost Rate]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "2,2");

				final MegaObject revenueAttribute = root.getObjectFromID("~)s12(bZQ9bo1[Revenue]");
				final Text revenueLabel = new Text(revenueAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				revenueLabel.isHtml(true);
				costTable.addItem(revenueLabel, "3,1");
				costTable.addItem(new MegaObjectProperty(description.megaField(), "~)s12(bZQ9bo1[Revenue]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "3,2");

				final MegaObject roiPercentageAttribute = root.getObjectFromID("~Ut12AcZQ9np1[ROI Percentage]");
				final Text roiPercentageLabel = new Text(roiPercentageAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				roiPercentageLabel.isHtml(true);
				costTable.addItem(roiPercentageLabel, "4,1");
				costTable.addItem(new MegaObjectProperty(description.megaField(), "~Ut12AcZQ9np1[ROI Percentage]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "4,2");

				final MegaObject roiRateAttribute = root.getObjectFromID("~ar12zdZQ9zq1[ROI Rate]");
				final Text roiRateLabel = new Text(roiRateAttribute.getProp("~Z20000000D60[Short Name]") + ": &nbsp;", false);
				roiRateLabel.isHtml(true);
				costTable.addItem(roiRateLabel, "5,1");
				costTable.addItem(new MegaObjectProperty(description.megaField(), "~ar12zdZQ9zq1[ROI Rate]", "{D437D193-4DA5-6708-FFFF-FFFFFFFFFFFF}"), "5,2");

				final View costView = new View(content.addDataset(costTable));
				costView.addParameter("borderWidth", "0");
				costView.addRenderer("~WCgdfMQqBzc1[table]");
				content.addView(costView);
			}

		} catch (final Exception ex) {
			// Any Exception from the parameter handling or the section loop is logged three ways
			// and not rethrown: as a fixed message, as its toString, and as the full error.
			formater.logMessage("Report generation failed:");
			formater.logMessage(ex.toString());
			formater.logError(ex);
		} finally {
			// Runs on both the normal and the exception path, pairing with openSession above.
			formater.closeSession();
		}
		return content;
	}

	/**
	 * Replaces the five HTML-special characters with entities, and passes null through as null.
	 * The ampersand goes first so the entities made by later replacements are not escaped again:
	 * "<" becomes "&lt;", whereas replacing & last would turn it into "&amp;lt;".
	 */
	private static String escapeHtml(final String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Satisfies AnalysisCallback but does no work, returning null for every input.
	 */
	@Override
	public String Callback(MegaRoot root, String name, MegaCollection collection, MegaCollection collection1, Object context) {
		return null;
	}

}
