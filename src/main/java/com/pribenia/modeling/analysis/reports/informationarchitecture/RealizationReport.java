/*
 * Builds a coverage table for a selection of composites from the analysis parameters. Each
 * composite gets a column whose cell colour depends on how many realizers it has, and its
 * sub-components appear below it down to the decomposition depth. For HTML or PDF output, each
 * sub-component is a nested table view placed in the main dataset. For Excel output, names are
 * written straight into the main dataset's rows, using the shared excelLine cursor.
 * getReportContent is the entry point: it sets the output-format flags and the parameters before
 * it builds the legend and then the title line, because both read those settings.
 */
package com.pribenia.modeling.analysis.reports.informationarchitecture;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Analyse MEGA Information Architecture
 * 
 */
public class RealizationReport implements AnalysisReportWithContext {

	/**
	 * Set at the start of each getReportContent call; setRealizersForComposite and
	 * setRealizersForComponent use it to create empty selections.
	 */
	MegaRoot root;
	/**
	 * Receives every dataset and view built during one getReportContent call, including the nested
	 * tables, which it registers through addDataset.
	 */
	private ReportContent reportContent;
	private Dimension dimLine, dimColumn;
	/**
	 * The outer table; in Excel mode every name and realizer is written directly into it at
	 * excelLine and the current column.
	 */
	private Dataset mainDataset;
	/**
	 * Both start as empty selections and are filled by initializeParams; isOnDimension reads
	 * listOfDimension to filter composite realizers.
	 */
	private MegaCollection listOfArchitecturalComposites, listOfDimension;
	/**
	 * Depth limit for sub-components: with the default 1, the title-level children (depth 2) fail
	 * the check decompositionPath >= depth, so only composite names and realizers are shown.
	 */
	private int decompositionPath = 1;
	/**
	 * "RE" shows realizer names, "RP" also shows the coverage ratio; any other value hides
	 * realizers.
	 */
	private String realizationDisplayMode = "NO";
	private boolean displayMode = false;
	/**
	 * Row and column extents of the main table, grown while fillLineTitle runs and applied to the
	 * dimensions afterwards.
	 */
	private int maxNumberLines = 0, maxNumberColumns = 0, maxExcelLines = 0;
	/**
	 * Flags that are only ever set to true; isFirstComponent is never reset, so only the first
	 * sub-component placed in one-composite mode keeps its starting row or column.
	 */
	private boolean isExcelGeneration = false, isPDFGeneration = false, oneComposite = false, isFirstComponent = true;
	/**
	 * Next free Excel row in the main dataset, shared by fillLineTitle, addRealizerCellComposite
	 * and addCellSubComponentForExcel.
	 */
	private int excelLine = 2;
	/**
	 * Sub-component count of the single composite, used as the colspan of its title cell and of
	 * each realizer view.
	 */
	private int componentsNumberInOneCompositeCase = 0;
	/**
	 * Excel row where the first sub-component started in one-composite mode; later sibling columns
	 * restart from it.
	 */
	private int maxLineForFirstColumn;

	/**
	 * Keys of the parameter map that initializeParams compares against; each key selects the
	 * setting that its parameter's values update.
	 */
	private static String hexaListOfArchitecturalComposites = "473149BA52984C49";
	private static String hexaListOfDimensions = "47314ABF52984CE9";
	private static String hexaDecompositionPath = "47314BA952984D3F";
	private static String hexaRealizationDisplayMode = "47314DC152984DC7";
	private static String hexaDisplayMode = "47314E1952984E54";
	private static String COVERED_REPORT_PARAMETER = "C79ACF3254227405";
	private static String COVERED_BY_MULTIPLE_OBJECTS_PARAMETER = "C79AD37A54227903";
	private static String NOT_COVERED_PARAMETER = "C79AD31A542278B0";

	/**
	 * These are instance fields, so a color override from initializeParams applies only to the
	 * report built by this instance.
	 */
	private String coveredColor = "0083D7", multipleCoveredColor = "003399", notCoveredColor = "990000";
	private static String TABLE_BACKGROUND = "CCCCFF";
	/**
	 * Image id used for the realizer picture both in the legend and in each realizer table row
	 * outside PDF output.
	 */
	private static String REALIZER_PICTURE_ID = "~XgvnmJk8KndU[Information Architecture Realizer]";

	/**
	 * Order matters: the format flags, parameters and colours must be set before addLegend and
	 * fillLineTitle read them, and the main dimensions are sized only after fillLineTitle has
	 * computed the extents.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> map, Analysis analysis,
			Object userData) {
		// A fresh ReportContent replaces any earlier one, but counters such as maxNumberLines,
		// excelLine and isFirstComponent keep their values from a previous call on the same
		// instance.
		this.root = root;
		this.reportContent = new ReportContent("");
		listOfArchitecturalComposites = this.root.getSelection("", new Object[0]);
		listOfDimension = this.root.getSelection("", new Object[0]);

		// Is Excel generation ?
		isExcel(analysis);

		// Is PDF generation ?
		isPDF(analysis);

		// Initalize Parameters
		initializeParams(map);

		// Initialize max number of column
		maxNumberColumns = listOfArchitecturalComposites.size();

		// create dataset
		mainDataset = new Dataset("");
		dimLine = new Dimension("");
		dimColumn = new Dimension("");

		// Add legend
		addLegend();

		// **** Add title line ****
		fillLineTitle(listOfArchitecturalComposites);

		// In Excel mode the row count comes from the Excel cursor, because rows there are single
		// names rather than nested views.
		dimLine.setSize(maxNumberLines);
		if (isExcelGeneration) {
			dimLine.setSize(maxExcelLines);
		}
		dimColumn.setSize(maxNumberColumns);

		mainDataset.addDimension(dimLine);
		mainDataset.addDimension(dimColumn);
		// Add view to the result
		View view = new View(reportContent.addDataset(mainDataset));

		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("tablewidth", "100%");
		// add view to result
		reportContent.addView(view);
		// return result
		return reportContent;
	}

	/**
	 * Writes the composite names into row 1, one column per composite starting at 1, then fills
	 * the rows below each name. The line and excelLine counters restart at 2 for every composite,
	 * and the maximum reached across all columns is kept in maxNumberLines or maxExcelLines.
	 */
	private void fillLineTitle(MegaCollection listOfArchitecturalComposites) {
		int line = 0, column = 1;
		// With exactly one composite, its sub-components are spread across columns instead of
		// being stacked under one column.
		if (listOfArchitecturalComposites.size() == 1) {
			oneComposite = true;
		}
		for (Iterator iterator = listOfArchitecturalComposites.iterator(); iterator.hasNext();) {
			MegaObject composite = (MegaObject) iterator.next();
			// Records the previous composite's extent before line is reset for this one.
			if (line > maxNumberLines) {
				maxNumberLines = line;
			}

			if (excelLine > maxExcelLines) {
				maxExcelLines = excelLine;
			}

			excelLine = 2;
			line = 2;
			Component component = new Component(composite);
			// The parent and sub-component links must be loaded before realizers are computed and
			// before getSubComponents is read below.
			component.addParentAndSubComponent();
			setRealizersForComposite(component);// IA :composite engine
												// capabilities

			Item item = new MegaObjectProperty(composite.megaUnnamedField(), "~Z20000000D60[Short Name]");
			item.getItemRenderer().addParameter("align", "center");
			item.getItemRenderer().addParameter("color", getCellColor(component));
			if (oneComposite) {
				componentsNumberInOneCompositeCase = component.getSubComponents().size();
				item.getItemRenderer().addParameter("colspan", "" + componentsNumberInOneCompositeCase);
			}
			this.mainDataset.addItem(item, "1," + column);

			// The realizer view takes row 2; addRealizerCellComposite returns 3 if it placed a
			// view, so sub-components start one row lower.
			if (realizationDisplayMode.equals("RE") || realizationDisplayMode.equals("RP")) {
				line = addRealizerCellComposite(component, line, column, mainDataset, true);
			}

			if (isExcelGeneration) {
				addCellSubComponentForExcel(component, column, 1, true);
			} else {
				line = addCellSubComponent(component, line, column, mainDataset, 1, true);
			}

			column++;
			composite.release();

			// Captures the extent reached by the last composite, which the check at the top of the
			// loop never sees.
			if (line > maxNumberLines) {
				maxNumberLines = line;
			}
			if (isExcelGeneration && excelLine > maxExcelLines) {
				maxExcelLines = excelLine;
			}
		}
	}

	/**
	 * Collects, in matching order, each realizer composite and the realization that links it. A
	 * realizer is kept only when it exists and its class is one of the selected dimensions, so an
	 * empty dimension list leaves every composite with no realizers and the not-covered colour.
	 */
	private void setRealizersForComposite(Component component) {
		MegaCollection listOfRealizers = root.getSelection("", new Object[0]);
		MegaCollection listOfRealizationOf = root.getSelection("", new Object[0]);
		MegaCollection compositeRealizationCollection = component.getComposite().getType().getCollection(
				"~LqY24jcABLR1[Composite Realization]", new Object[0]);

		for (Iterator iterator = compositeRealizationCollection.iterator(); iterator.hasNext();) {
			MegaObject compositeRealization = (MegaObject) iterator.next();
			// get(1) takes the first linked realizer composite; exists() filters out the case
			// where the link is empty.
			MegaObject realizerComposite = compositeRealization.getCollection("~SdqOcZM5EHpI[Realizer Composite]",
					new Object[0]).get(1);
			if (realizerComposite.exists()) {
				if (isOnDimension(realizerComposite)) {
					listOfRealizers.insert(realizerComposite);
					listOfRealizationOf.insert(compositeRealization);
				}

			}
		}
		component.setRealizers(listOfRealizers);
		component.setRealizationOf(listOfRealizationOf);
	}

	/**
	 * A component keeps a realizing component only if it has a parent composite with recorded
	 * realizations and the realization's context is found among them. A top-level component
	 * therefore always ends with no realizers.
	 */
	private void setRealizersForComponent(Component component) {
		MegaCollection listOfRealizers = root.getSelection("", new Object[0]);
		MegaCollection componentRealizationCollection = component.getComposite().getCollection(
				"~frY23mcABXa1[Component Realization]", new Object[0]);

		for (Iterator iterator = componentRealizationCollection.iterator(); iterator.hasNext();) {
			MegaObject componentRealization = (MegaObject) iterator.next();
			MegaObject realizingComponent = componentRealization.getType()
					.getCollection("~fsY2UmcABrc1[Realizing Component]", new Object[0]).get(1);
			// keep the realizing component only when its realization context is one of the parent's realizations
			if (component.getParentComposite() != null && component.getParentComposite().getRealizationOf() != null) {
				MegaObject realizationContext = componentRealization.getCollection("~3tY2bkcAB5W1[Realization Context]",
						new Object[0]).get(1);
				if (realizationContext.exists()) {
					// Looking the context up in the parent's realization collection tells whether
					// this realization belongs to one of the parent's realizations.
					MegaObject compRealisationOfParent = component.getParentComposite().getRealizationOf()
							.get(realizationContext);
					if (realizingComponent.exists()) {
						if (compRealisationOfParent.exists()) {
							listOfRealizers.insert(realizingComponent);
						}
					}
					componentRealization.release();
				}
			}
			componentRealization.release();
		}
		component.setRealizers(listOfRealizers);
	}

	/**
	 * Returns the last row used in dataset. depth comes in as the parent's level and is
	 * raised by one for the children.
	 */
	private int addCellSubComponent(Component component, int line, int column, Dataset dataset, int depth,
			boolean onTitle) {
		// lineNb tracks the last row written in the target dataset; each child view goes one row
		// below it.
		int lineNb = line;
		int columnNb = column;
		ArrayList subComponent = component.getSubComponents();
		depth++;

		// Only at title level in one-composite mode does the sub-component count set the table
		// width.
		if (oneComposite && onTitle && subComponent.size() > 0) {
			maxNumberColumns = subComponent.size();
		}

		for (Component childComponent : (ArrayList<Component>) subComponent) {

			if (decompositionPath >= depth) {
				// In one-composite mode the first child keeps the starting row and column, and
				// each later child resets to the starting row and moves one column right, so the
				// children sit side by side in row line+1.
				if (oneComposite && onTitle) {
					if (isFirstComponent) {
						isFirstComponent = false;
					} else {
						lineNb = line;
						columnNb++;
					}
				}
				Dataset datasetNS = null;
				// Loads this child's own children and parent before realizers are computed,
				// because setRealizersForComponent reads the parent's realizations.
				childComponent.addParentAndSubComponent();
				setRealizersForComponent(childComponent);

				String color = getCellColor(childComponent);
				datasetNS = new Dataset("");
				Dimension dimensionLineNS = new Dimension("");
				Dimension dimensionColumnNS = new Dimension("");

				datasetNS.addDimension(dimensionLineNS);
				datasetNS.addDimension(dimensionColumnNS);
				// The result
				View view = new View(reportContent.addDataset(datasetNS));

				view.addRenderer("~WCgdfMQqBzc1[table]");
				view.addParameter("tablewidth", "100%");

				MegaCollection listOfRealizers = childComponent.getRealizers();

				int realizersNumber = listOfRealizers.size();
				// One row for the name plus one per realizer; it is enlarged below if nested
				// composites are added.
				dimensionLineNS.setSize(realizersNumber + 1);
				dimensionColumnNS.setSize(1);

				Item item = new MegaObjectProperty(childComponent.getComposite().megaUnnamedField(),
						"~Z20000000D60[Short Name]");
				item.getItemRenderer().addParameter("color", color);

				datasetNS.addItem(item, "1,1");
				int lineNS = 2;
				int columnNS = 1;

				if (realizationDisplayMode.equals("RE") || realizationDisplayMode.equals("RP")) {
					for (Iterator iteratorRealizers = listOfRealizers.iterator(); iteratorRealizers.hasNext();) {
						MegaObject realizer = (MegaObject) iteratorRealizers.next();
						Item realizerItem = new MegaObjectProperty(realizer.megaUnnamedField(),
								"~Z20000000D60[Short Name]");
						realizerItem.getItemRenderer().addParameter("color", TABLE_BACKGROUND);
						datasetNS.addItem(realizerItem, lineNS + "," + columnNS);
						lineNS++;
					}
				}

				// Nested composites are shown only while the depth is strictly below the limit;
				// for example, decompositionPath 3 lets title children at depth 2 list their used
				// composites.
				if (decompositionPath > depth) {
					MegaCollection listOfCompoCompo = childComponent.getComposite().getCollection(
							"~8Krt1F(SG9qA[Composite Component Type - Composite Used]", new Object[0]);
					for (Iterator iteratorCompoCompo = listOfCompoCompo.iterator(); iteratorCompoCompo.hasNext();) {
						MegaObject compoComposite = (MegaObject) iteratorCompoCompo.next();
						Component newSubComponent = new Component(compoComposite.getType());
						newSubComponent.addParentAndSubComponent();
						setRealizersForComposite(newSubComponent);// IA :
																	// composite
																	// engine
																	// capabilities
						// The result
						dimensionLineNS.setSize(realizersNumber + 2 + (listOfCompoCompo.size()
								+ newSubComponent.getRealizers().size() + newSubComponent.getSubComponents().size()));
						Item compoCompoItem = new MegaObjectProperty(compoComposite.megaUnnamedField(),
								"~Z20000000D60[Short Name]");
						compoCompoItem.getItemRenderer().addParameter("color", getCellColor(newSubComponent));
						datasetNS.addItem(compoCompoItem, lineNS + "," + columnNS);
						lineNS++;

						if (realizationDisplayMode.equals("RE") || realizationDisplayMode.equals("RP")) {
							lineNS = addRealizerCellComposite(newSubComponent, lineNS, columnNS, datasetNS, false);
						}

						// Passing lineNS-1 makes the first nested child land on lineNS; the
						// returned last row plus one is the next free row, for example lineNS 4
						// places children at 4 and 5 and continues at 6.
						lineNS = addCellSubComponent(newSubComponent, lineNS - 1, columnNS, datasetNS, depth, false) + 1;

						compoComposite.release();
					}
					dimensionLineNS.setSize(Math.max(dimensionLineNS.getItemCount(), lineNS - 1));
				}
				lineNb++;

				// At title level the view goes in the composite's column; inside a nested table
				// there is only column 1.
				if (onTitle) {
					dataset.addItem(view, lineNb + "," + columnNb);
				} else {
					dataset.addItem(view, lineNb + "," + 1);
				}
			}
		}

		return lineNb;
	}

	/**
	 * 0 realizers gives the not-covered colour, exactly 1 the covered colour and 2 or more the
	 * multiple-covered colour, using the instance colours possibly overridden by parameters.
	 */
	private String getCellColor(Component component) {
		String color = notCoveredColor;
		int numberOfRealizersOfCompo = component.getRealizers().size();

		if (numberOfRealizersOfCompo == 1) {
			return coveredColor;
		} else if (numberOfRealizersOfCompo > 1) {
			return multipleCoveredColor;
		} else {
			return color;
		}
	}

	/**
	 * Builds a table of the component's realizers: the picture (omitted for PDF), the name, and in
	 * "RP" mode a coverage column. It returns line+1 when the view is placed, otherwise line
	 * unchanged. In Excel mode it instead writes one text row per realizer into the main dataset
	 * and advances excelLine, and the view is never placed.
	 */
	private int addRealizerCellComposite(Component comp, int line, int column, Dataset dataset, boolean onTitle) {
		int tempLine = 1;
		int lineNb = line;

		Dataset datasetN = new Dataset("");
		Dimension dimensionLineN = new Dimension("");
		Dimension dimensionColumnN = new Dimension("");

		datasetN.addDimension(dimensionLineN);
		datasetN.addDimension(dimensionColumnN);

		// The result
		View view = new View(reportContent.addDataset(datasetN));

		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("borderWidth", "0");
		view.addParameter("tablewidth", "100%");

		String realizer_picture = REALIZER_PICTURE_ID;
		Item picture = new Image(realizer_picture);
		picture.getItemRenderer().addParameter("color", TABLE_BACKGROUND);

		MegaCollection listOfRealizers = comp.getRealizers();
		MegaCollection listOfRealizationOf = comp.getRealizationOf();

		dimensionLineN.setSize(listOfRealizers.size());
		if (realizationDisplayMode.equals("RP")) {
			dimensionColumnN.setSize(3);
		} else {
			dimensionColumnN.setSize(2);
		}

		String coveragePercent = "";
		// Iterates realizations rather than realizers, relying on setRealizersForComposite having
		// filled both lists in step.
		for (Iterator iterator = listOfRealizationOf.iterator(); iterator.hasNext();) {
			MegaObject compoRealization = (MegaObject) iterator.next();
			MegaObject realizerN = compoRealization.getCollection("~SdqOcZM5EHpI[Realizer Composite]", new Object[0]).get(1);
			if (realizerN.exists()) {
				Item itemRealizerCompositeName = new MegaObjectProperty(realizerN.megaUnnamedField(),
						"~Z20000000D60[Short Name]");
				itemRealizerCompositeName.getItemRenderer().addParameter("color", TABLE_BACKGROUND);
				// A ratio such as "75" is shown as "75%"; an empty value stays empty without a
				// sign.
				coveragePercent = compoRealization.getProp("~dMC6hU2rIzrS[Computed Coverage Ratio]");
				if (!coveragePercent.equals("")) {
					coveragePercent += "%";
				}
				if (this.isExcelGeneration) {
					String realizerName = realizerN.getProp("~Z20000000D60[Short Name]");
					if (realizationDisplayMode.equals("RP")) {
						realizerName += ":" + coveragePercent;
					}
					this.mainDataset.addItem(new Text(realizerName, false), excelLine + "," + column);
					excelLine++;
				} else {
					if (!isPDFGeneration) {
						datasetN.addItem(picture, tempLine + "," + 1);
					}

					datasetN.addItem(itemRealizerCompositeName, tempLine + "," + 2);

					if (realizationDisplayMode.equals("RP")) {
						Text coveragePercentText = new Text(coveragePercent, false);
						coveragePercentText.getItemRenderer().addParameter("color", TABLE_BACKGROUND);
						datasetN.addItem(coveragePercentText, tempLine + "," + 3);
					}

				}

				tempLine++;
			}
		}
		view.getItemRenderer().addParameter("colspan", "" + componentsNumberInOneCompositeCase);
		// An empty realizer list adds no view, so the caller's row does not advance.
		if (!isExcelGeneration && listOfRealizers.size() > 0) {
			if (onTitle) {
				dataset.addItem(view, lineNb + "," + column);
			} else {
				dataset.addItem(view, lineNb + "," + 1);
			}

			lineNb++;
		}

		return lineNb;
	}

	/**
	 * The flag comes from the text of the analysis's getDr value; once true it stays true for this
	 * instance.
	 */
	private void isExcel(Analysis analysis) {
		if ((analysis.getDr()).toString().contains("XLS")) {
			isExcelGeneration = true;
		}
	}

	private void isPDF(Analysis analysis) {
		if ((analysis.getDr()).toString().contains("PDF")) {
			isPDFGeneration = true;
		}
	}

	/**
	 * Builds a one-column legend of seven rows, alternating the three coverage colours with blank
	 * spacer rows and ending with the realizer picture, then adds an HTML line break so the main
	 * table starts below it.
	 */
	private void addLegend() {
		// The content
		Dataset datasetLegend = new Dataset("");
		Dimension dimensionLineLegend = new Dimension("");
		Dimension dimensionColumnLegend = new Dimension("");

		datasetLegend.addDimension(dimensionLineLegend);
		datasetLegend.addDimension(dimensionColumnLegend);

		// The result
		View viewLegend = new View(reportContent.addDataset(datasetLegend));

		viewLegend.addRenderer("~WCgdfMQqBzc1[table]");
		viewLegend.addParameter("borderWidth", "0");
		viewLegend.addParameter("tablewidth", "400");

		Item coveredLegend = ReportParameterFactory.getDiagramText(root, "~FuqoT3ofIn7X[Covered]", "white");
		Item multipleCoveredLegend = ReportParameterFactory.getDiagramText(root, "~ZwqoP4ofIDDX[Covered by multiple]",
				"white");
		Item notCoveredLegend = ReportParameterFactory.getDiagramText(root, "~Tuqo55ofI1IX[Not Covered]", "white");

		String realizer_picture = REALIZER_PICTURE_ID;

		Item picture = getItemTableView(realizer_picture, ReportParameterFactory.getDiagramText(root,
				"~XC0nVIVdIry2[Realizer]", "black"));
		picture.getItemRenderer().addParameter("color", TABLE_BACKGROUND);

		// Colours are applied here, so initializeParams must already have run for overrides to
		// show.
		coveredLegend.getItemRenderer().addParameter("color", coveredColor);
		multipleCoveredLegend.getItemRenderer().addParameter("color", multipleCoveredColor);
		notCoveredLegend.getItemRenderer().addParameter("color", notCoveredColor);

		dimensionLineLegend.setSize(7);
		dimensionColumnLegend.setSize(1);

		datasetLegend.addItem(coveredLegend, "1,1");
		datasetLegend.addItem(new Text("  ", false), "2,1");
		datasetLegend.addItem(multipleCoveredLegend, "3,1");
		datasetLegend.addItem(new Text("  ", false), "4,1");
		datasetLegend.addItem(notCoveredLegend, "5,1");
		datasetLegend.addItem(new Text("  ", false), "6,1");
		datasetLegend.addItem(picture, "7,1");

		// add view to result
		reportContent.addView(viewLegend);

		Text text = new Text(("<br/>"), false);
		text.isHtml(true);
		reportContent.addText(text);
	}

	/**
	 * Matches the class of the element's type against each selected dimension's id, returning at
	 * the first match; an empty selection always gives false.
	 */
	private boolean isOnDimension(MegaObject elem) {
		// Check if the object's class is one of the selected dimensions
		boolean isOnDim = false;
		for (Iterator iterator = listOfDimension.iterator(); iterator.hasNext();) {
			MegaObject dim = (MegaObject) iterator.next();
			if (elem.getType().getClassObject().sameID(dim.megaField())) {
				isOnDim = true;
				return true;
			}
		}
		return isOnDim;
	}

	/**
	 * Returns a one-row, two-column table with the image in cell 1,1 when an id is given and the
	 * text in cell 1,2.
	 */
	private View getItemTableView(String picId, Text textItem) {
		// The content
		Dataset datasetView = new Dataset("");
		Dimension dimensionLineView = new Dimension("");
		Dimension dimensionColumnView = new Dimension("");

		datasetView.addDimension(dimensionLineView);
		datasetView.addDimension(dimensionColumnView);

		// The result
		View pView = new View(reportContent.addDataset(datasetView));

		pView.addRenderer("~WCgdfMQqBzc1[table]");
		pView.addParameter("borderWidth", "0");
		pView.addParameter("tablewidth", "310");

		dimensionLineView.setSize(1);
		dimensionColumnView.setSize(2);

		// The picture
		if (!(picId == null || picId.equalsIgnoreCase(""))) {
			Item img = new Image(picId);
			datasetView.addItem(img, "1,1");
			img.getItemRenderer().addParameter("color", TABLE_BACKGROUND);
		}

		textItem.getItemRenderer().addParameter("color", TABLE_BACKGROUND);
		datasetView.addItem(textItem, "1,2");

		return pView;
	}

	/**
	 * Formats the low 24 bits as six hex digits and reverses the byte order, for example 0x123456
	 * gives "123456" and then "563412".
	 */
	private static String getHexColor(int p) {
		String res = "";
		String color = String.format("%06X", (0xFFFFFF & p));
		while (color.length() < 6) {
			color = color + "0";
		}
		res = color.substring(4) + color.substring(2, 4) + color.substring(0, 2);
		return res;
	}

	/**
	 * For each parameter value, the key decides the target: object values are added to the
	 * composite or dimension selections, and single-valued settings keep the last value given.
	 * Colour values are integers converted through getHexColor. A non-numeric depth or colour
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public void initializeParams(Map<String, List<AnalysisParameter>> mapParams) {
		for (String param : mapParams.keySet()) {
			for (AnalysisParameter analysisParameter : mapParams.get(param)) {
				if (param.equals(hexaListOfArchitecturalComposites)) {
					for (MegaObject lnk : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) {
						listOfArchitecturalComposites.insert(lnk);
					}
				} else if (param.equals(hexaListOfDimensions)) {
					for (MegaObject lnk : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) {
						listOfDimension.insert(lnk);
					}
				} else if (param.equals(hexaDecompositionPath)) {
					for (Iterator iterator = analysisParameter.getSimpleValues().iterator(); iterator.hasNext();) {
						decompositionPath = Integer
								.parseInt(((AnalysisParameter.AnalysisSimpleTypeValue) iterator.next()).getStringValue());
					}
				} else if (param.equals(COVERED_REPORT_PARAMETER)) {
					for (AnalysisParameter.AnalysisSimpleTypeValue value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter
							.getSimpleValues()) {
						if (!value.getStringValue().equalsIgnoreCase("")) {
							String coveredColorOver = getHexColor(Integer.parseInt(value.getStringValue()));
							if (!coveredColorOver.equalsIgnoreCase("") && coveredColorOver.length() == 6) {
								coveredColor = coveredColorOver;
							}
						}
					}
				} else if (param.equals(COVERED_BY_MULTIPLE_OBJECTS_PARAMETER)) {
					for (AnalysisParameter.AnalysisSimpleTypeValue value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter
							.getSimpleValues()) {
						if (!value.getStringValue().equalsIgnoreCase("")) {
							String multipleOverColor = getHexColor(Integer.parseInt(value.getStringValue()));
							if (!multipleOverColor.equalsIgnoreCase("") && multipleOverColor.length() == 6) {
								multipleCoveredColor = multipleOverColor;
							}
						}
					}
				} else if (param.equals(NOT_COVERED_PARAMETER)) {
					for (AnalysisParameter.AnalysisSimpleTypeValue value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter
							.getSimpleValues()) {
						if (!value.getStringValue().equalsIgnoreCase("")) {
							String notCoveredColorOver = getHexColor(Integer.parseInt(value.getStringValue()));
							if (!notCoveredColorOver.equalsIgnoreCase("") && notCoveredColorOver.length() == 6) {
								notCoveredColor = notCoveredColorOver;
							}
						}
					}
				} else if (param.equals(hexaRealizationDisplayMode)) {
					for (Iterator iterator = analysisParameter.getSimpleValues().iterator(); iterator.hasNext();) {
						realizationDisplayMode = ((AnalysisParameter.AnalysisSimpleTypeValue) iterator.next())
								.getStringValue();
					}
				} else if (param.equals(hexaDisplayMode)) {
					for (AnalysisParameter.AnalysisSimpleTypeValue value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter
							.getSimpleValues()) {
						// Compares the raw value object, not its string form, with "YES".
						if (value.getValue().equals("YES")) {
							displayMode = true;
						}
					}
				}

			}
		}
	}

	/**
	 * Excel counterpart of addCellSubComponent. It writes each child name, then its realizers,
	 * then its nested composites, each on its own row in the same column of the main dataset. It
	 * advances the shared excelLine and returns its final value.
	 */
	private int addCellSubComponentForExcel(Component component, int column, int depth, boolean onTitle) {
		int columnNb = column;
		ArrayList subComponent = component.getSubComponents();
		depth++;

		if (oneComposite && onTitle && subComponent.size() > 0) {
			maxNumberColumns = subComponent.size();
		}

		for (Component childComponent : (ArrayList<Component>) subComponent) {
			if (decompositionPath >= depth) {
				// In one-composite mode each later child records the tallest column so far, then
				// returns to the row where the first child started and moves one column right.
				if (oneComposite && onTitle) {
					if (isFirstComponent) {
						isFirstComponent = false;
						maxLineForFirstColumn = excelLine;
					} else {
						columnNb++;
						maxExcelLines = Math.max(maxExcelLines, excelLine);
						excelLine = maxLineForFirstColumn;
					}
				}
				childComponent.addParentAndSubComponent();
				setRealizersForComponent(childComponent);

				String color = getCellColor(childComponent);

				MegaCollection listOfRealizers = childComponent.getRealizers();
				Item compoName = new MegaObjectProperty(childComponent.getComposite().megaUnnamedField(),
						"~Z20000000D60[Short Name]");
				compoName.getItemRenderer().addParameter("color", color);
				mainDataset.addItem(compoName, excelLine + "," + columnNb);
				excelLine++;

				if (realizationDisplayMode.equals("RE") || realizationDisplayMode.equals("RP")) {

					for (Iterator iteratorRealizers = listOfRealizers.iterator(); iteratorRealizers.hasNext();) {
						MegaObject realizerCompo = (MegaObject) iteratorRealizers.next();
						MegaObjectProperty realizerCompoName = new MegaObjectProperty(realizerCompo.megaUnnamedField(),
								"~Z20000000D60[Short Name]");
						mainDataset.addItem(realizerCompoName, excelLine + "," + columnNb);
						excelLine++;
					}
				}

				if (decompositionPath > depth) {
					MegaCollection listOfCompoCompo = childComponent.getComposite().getCollection(
							"~8Krt1F(SG9qA[Composite Component Type - Composite Used]", new Object[0]);
					for (Iterator iteratorCompoCompo = listOfCompoCompo.iterator(); iteratorCompoCompo.hasNext();) {
						MegaObject compoComposite = (MegaObject) iteratorCompoCompo.next();
						Component newSubComponent = new Component(compoComposite.getType());
						newSubComponent.addParentAndSubComponent();
						setRealizersForComposite(newSubComponent);// IA :
																	// composite
																	// engine
																	// capabilities
						Item compoCompoName = new MegaObjectProperty(compoComposite.megaUnnamedField(),
								"~Z20000000D60[Short Name]");
						compoCompoName.getItemRenderer().addParameter("color", getCellColor(newSubComponent));
						mainDataset.addItem(compoCompoName, excelLine + "," + columnNb);
						excelLine++;
						if (realizationDisplayMode.equals("RE") || realizationDisplayMode.equals("RP")) {
							// excelLine already points below the composite name, so any realizer
							// rows follow directly and advance excelLine inside the call.
							addRealizerCellComposite(newSubComponent, excelLine, columnNb, mainDataset, false);

						}
						addCellSubComponentForExcel(newSubComponent, columnNb, depth, false);
						compoComposite.release();
					}
				}
			}
		}

		return excelLine;
	}

}
