/*
 * Builds a ReportContent from a report chapter model. Each view of the chapter becomes either a
 * grid of nested sub-views or a dataset whose dimensions are filled from modeled items or fetched
 * objects, and whose cells are computed by object lists, macros or tests. getReportContent drives
 * renderView recursively. For a dataset view, renderDimension fills the headers, then
 * executeComputer walks every cell coordinate and generateItem resolves the cell's inputs through
 * findParam, optionally fetches objects through executeFetch and executeQuery, and turns the
 * result into items. The root, the parameter map, the report content, the analysis and the thread
 * pool are fields set at the start of each getReportContent call and read by all other methods. In
 * multithread mode dimensions and cells run as pool tasks, and a cell that reads another cell
 * polls the dataset until that cell appears.
 */
package com.pribenia.modeling.analysis.studio;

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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaDebugLivingInstances;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * One instance is bound to one chapter object, and each getReportContent call rebuilds the whole
 * content from that chapter.
 */
public class StudioReport implements AnalysisReportWithContext {

	/**
	 * Chapter whose Report Content collection lists the top-level views; the constructor sets it
	 * and nothing changes it afterwards.
	 */
	private MegaObject moChapter = null;
	/**
	 * Content being assembled. Datasets are registered here so that views can refer to them by id,
	 * and findParam and fillParamsFromItem read rendered sub-view datasets back from it.
	 */
	ReportContent reportContent = null;
	/**
	 * Repository root of the current call, used for selections, path lookups and error log
	 * sessions.
	 */
	MegaRoot moRoot = null;
	/**
	 * Parameter values keyed by a report parameter's _HexaIdAbs; every reader treats a missing key
	 * as no values.
	 */
	private Map<String, List<AnalysisParameter>> mParameters = null;
	/**
	 * When true, the dimensions of a dataset and the cells of each computation run as tasks on
	 * executorService; when false, everything runs in order on the calling thread.
	 */
	private boolean bMultithread = true;
	/**
	 * When true, living-instance debugging is activated and per-cell start and end, input waits
	 * and query result counts are logged.
	 */
	private boolean bTrace = false;
	/**
	 * Created by each getReportContent call in multithread mode and shut down at its end, so tasks
	 * can only be submitted during that call.
	 */
	private ExecutorService executorService = null;

	/**
	 * The pool size is clamped to 3..8: 2 processors give 3 threads, 4 give 4, and 16 give 8.
	 */
	private int iThreadPool = Math.max(3, Math.min(Runtime.getRuntime().availableProcessors(), 8));

	/**
	 * Only stores the chapter; all other state is assigned per getReportContent call.
	 */
	public StudioReport(MegaObject moChapter) {
		this.moChapter = moChapter;

	}

	/**
	 * Resets the per-call fields, then renders each chapter view in Order/Short Name order and
	 * adds every non-null result to the content. Any exception ends the loop: views rendered
	 * before it stay in the content, followed by an HTML failure text, and the error is logged.
	 * Each call replaces the shared fields, so two overlapping calls on one instance would share
	 * them.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot moRoot, Map<String, List<AnalysisParameter>> mParameters,
			Analysis analysis, Object context) {

		if (bTrace)
			MegaDebugLivingInstances.activate();
		// The pool must exist before the first renderView, because dataset views submit dimension
		// and cell tasks to it.
		if (bMultithread)
			executorService = Executors.newFixedThreadPool(iThreadPool);
		// Set before rendering because renderView reads the generation mode for grouped views.
		mAnalysis = analysis;
		reportContent = new ReportContent("");
		this.moRoot = moRoot;
		this.mParameters = mParameters;
		try {
			MegaCollection mcViews = moChapter.getCollection("~T4jfWVAAI1LL[Report Content]", "~410000000H00[Order]",
					"~Z20000000D60[Short Name]");

			for (MegaObject moView : mcViews) {
				View v = renderView(moView);
				if (v != null) {
					reportContent.addView(v);
				}
				// Each view object is released right after rendering, whether or not it produced a
				// View.
				moView.release();

			}
			mcViews.release();

		} catch (Exception e) {
			Text txt = new Text("Report generation failed, please check your report template modeling.", false);
			txt.isHtml(true);
			reportContent.addText(txt);
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(moRoot);
			logger.addSessionInfo("Component", "Report Engine: StudioReport: getReportContent");
			logger.logMessage("Report generation failed, please check your report template modeling. Error details: "
					+ e);
			logger.logError(e);
			logger.closeSession();
		}
		// Every submission in this class goes through invokeAll, which has already waited for its
		// tasks, so shutdown here ends an idle pool.
		if (bMultithread)
			executorService.shutdown();
		return reportContent;

	}

	/**
	 * Returns a View for one view object, or null when the view has neither grouped views nor
	 * exactly one dataset and no header or footer. Grouped views give a layout dataset whose cells
	 * hold recursively rendered sub-views. A single dataset gives a computed dataset with
	 * renderers and parameters. Either result is wrapped in a three-row table when the view has a
	 * header or footer.
	 */
	View renderView(MegaObject moView) throws InterruptedException, ExecutionException {
		View vResult = null;
		Dataset dataset;
		Dimension liDimensionRows = null;
		MegaCollection mcGroupedViews = moView.getCollection("~l7jfPXAAIXQL[Grouped Views]", "~410000000H00[Order]",
				"~Z20000000D60[Short Name]");
		MegaCollection mcDataSets;
		int iNbRows;
		if (mcGroupedViews.size() > 0) {
			// The column count is read as a Short internal value; values below 1, and any tabbed
			// view, fall back to one column.
			short sNbCol = (Short) moView.getProp("~g4jf8GBAITYL[Number of columns]", "Internal");
			boolean bIsTabbedRenderer = ((String) moView.getProp("~vxoMrobsJrTL[View Display Mode]", "Internal"))
					.equals("T");

			if ((sNbCol < 1) || bIsTabbedRenderer) {
				sNbCol = 1;
			}
			// Rows needed for the grouped views at sNbCol per row; for example, 5 views in 2
			// columns give ceil(2.5) = 3 rows.
			iNbRows = (int) Math.ceil(mcGroupedViews.size() / (double) sNbCol);
			dataset = new Dataset(new Text(moView.getProp("~Z20000000D60[Short Name]"), false));
			liDimensionRows = new Dimension("");
			liDimensionRows.setSize(iNbRows);
			dataset.addDimension(liDimensionRows);

			// A tabbed layout has only the row dimension, so its cell keys are single numbers; the
			// table layout adds a column dimension and uses "row,col" keys.
			if (!bIsTabbedRenderer) {
				Dimension liDim = new Dimension("");
				liDim.setSize(sNbCol);
				dataset.addDimension(liDim);
			}

			// The layout dataset is registered before its cells exist; the sub-views are added to
			// it by the loop below.
			vResult = new View(reportContent.addDataset(dataset));

			if (bIsTabbedRenderer) {
				vResult.addRenderer("~nheZk(ugFLNB[tab]");
				vResult.setEditable(false);
			} else {
				vResult.addRenderer("~WCgdfMQqBzc1[table]");
			}

			// Positions are 1-based and advance row by row: with 2 columns the views land at 1,1
			// then 1,2 then 2,1 and so on. The counters advance even when a sub-view renders to
			// null, which leaves that cell empty.
			int liColCurrent = 1;
			int liRowRenderer = 1;
			for (MegaObject moGroupedView : mcGroupedViews) {
				View vView = renderView(moGroupedView);
				if (vView != null) {
					// In generation mode 2, sub-views are added to the report as top-level views
					// instead of being placed in this layout dataset.
					if (mAnalysis.getGenerationMode() == 2) {
						reportContent.addView(vView);
					} else {
						if (bIsTabbedRenderer) {
							dataset.addItem(vView, liRowRenderer + "");

							// For tabs, each added sub-view also puts its Short Name into the row
							// dimension as the tab header.
							liDimensionRows.addItem(new Text(moGroupedView.getProp("~Z20000000D60[Short Name]"), false));
						} else {
							dataset.addItem(vView, liRowRenderer + "," + liColCurrent);
						}
					}
				}

				moGroupedView.release();
				liColCurrent += 1;
				if (liColCurrent > sNbCol) {
					liColCurrent = 1;
					liRowRenderer += 1;
				}
			}
		} else {
			// View of Dataset. No subview.
			mcDataSets = moView.getCollection("~rW2ZHvOAIj13[DataSet]");
			// Only a view with exactly one dataset is computed; zero datasets or several leave
			// vResult null.
			if (mcDataSets.size() == 1) {
				MegaObject moDataSet = mcDataSets.get(1);
				// dimOfItem maps a dimension item id to the 0-based index of its dimension, and
				// numOfItem maps it to the item's 1-based position within that dimension.
				// renderDimension fills both, and executeComputer and findParam read them to
				// locate cells.
				final Map<String, Integer> dimOfItem = new HashMap<String, Integer>();
				final Map<String, Integer> numOfItem = new HashMap<String, Integer>();
				dataset = new Dataset(new Text(moDataSet.getProp("~hXFYOdOKsC00[_GUIName]"), false));

				MegaCollection mcDimensions = moDataSet.getCollection("~CZ2ZM(OAIjM3[DataSet Dimension]",
						"~410000000H00[Order]", "~Z20000000D60[Short Name]");
				int liDim = 0;
				// Maps each dimension's own id to its 0-based index, which is the order in which
				// it is added to dataset.
				Map<String, Integer> mDimensions = new HashMap<String, Integer>();
				// In multithread mode the Dimension objects are added to the dataset in modeled
				// order on this thread, so the indexes match mDimensions, while tasks fill their
				// items. invokeAll returns only after every task has finished, so all dimensions
				// are complete before any computation reads item counts.
				if (bMultithread) {
					Set<Callable<String>> dimToExecute = new HashSet<Callable<String>>();
					for (final MegaObject moDimension : mcDimensions) {
						// build row dimensions
						final Dimension dim = new Dimension(
								new Text(moDimension.getProp("~Z20000000D60[Short Name]"), false));
						dataset.addDimension(dim);
						// liDim changes on each iteration, so the task captures a final copy of
						// the current index.
						final int liDim2 = liDim;
						mDimensions.put(moDimension.megaUnnamedField(), liDim);
						dimToExecute.add(new Callable<String>() {
							@Override
							public String call() {
								try {
									// The task sets the root's current environment as its thread's
									// context before rendering the dimension.
									MegaCurrentEnvironment mce = moRoot.currentEnvironment();
									mce.setAsContext();
									mce.release();
									renderDimension(moDimension, dimOfItem, numOfItem, liDim2, dim);
									moDimension.release();
									return "";
								} catch (Exception e) {
									ErrorLogFormater logger = new ErrorLogFormater();
									logger.openSession(moRoot);
									logger.addSessionInfo("Component", "Report Engine: StudioReport: renderView");
									logger.logMessage("Dimension generation failed. Error details: " + e);
									logger.logError(e);
									logger.closeSession();
									return null;
								}
							}
						});
						liDim++;
					}
					executorService.invokeAll(dimToExecute);
				} else {
					// The sequential path renders the items first and adds the dimension
					// afterwards; the index is unchanged because liDim counts in the same order.
					for (MegaObject moDimension : mcDimensions) {
						// build row dimensions
						Dimension dim = new Dimension(
								new Text(moDimension.getProp("~Z20000000D60[Short Name]"), false));
						mDimensions.put(moDimension.megaUnnamedField(), liDim);
						renderDimension(moDimension, dimOfItem, numOfItem, liDim, dim);
						dataset.addDimension(dim);
						moDimension.release();
						liDim++;
					}
				}
				// Build computations
				MegaCollection mcComputations = moDataSet.getCollection("~LO6s(qjBIXEL[Report DataSet Computation]");

				// Computations with no Dataset dimension Item input are moved to the front. Each
				// executeComputer call completes all its cells before returning, so their cells
				// exist before any computation that reads other cells runs. Inserting at the front
				// reverses their order: A (with such an input), then B and C (without) give C, B,
				// A.
				List<MegaObject> orderedComputations = new ArrayList<MegaObject>();
				for (MegaObject moComputation : mcComputations) {
					MegaCollection mcInputs = moComputation.getCollection("~hiYtcIkBI9X1[Input]").filter(
							"~u9crSSjBITdL[Dataset dimension Item]");
					if (mcInputs.size() > 0)
						orderedComputations.add(moComputation);
					else
						orderedComputations.add(0, moComputation);
					mcInputs.release();
				}
				for (MegaObject moComputation : orderedComputations) {
					executeComputer(moComputation, dataset, dimOfItem, numOfItem, mDimensions);
					moComputation.release();
				}
				mcComputations.release();
				// The dataset is registered only after every computation has filled it; the View
				// refers to it by the returned id.
				vResult = new View(reportContent.addDataset(dataset));
				MegaCollection mcRendererTypeCollection = moView.getCollection("~sX2Z7RPAIXj4[RendererType]",
						"~410000000H00[Order]", "~Z20000000D60[Short Name]");
				// Renderer types are added in Order/Short Name order. Values of contained Report
				// Parameter collections are attached per renderer id, under the collection's Short
				// Name.
				for (MegaObject moRendererType : mcRendererTypeCollection) {
					String sRendererId = moRendererType.megaUnnamedField();
					vResult.addRenderer(sRendererId);
					// ==>Get Parameter objects
					MegaCollection mcObjectCollections = moRendererType.getCollection(
							"~AQTxUGGkELIU[Object Collection Contained]").filter("~T(HX7NuE3vI0[Report Parameter]");
					for (MegaObject moObjectCollection : mcObjectCollections) {
						String sParamName = moObjectCollection.getProp("~Z20000000D60[Short Name]");
						// ==>Get parameters contained
						MegaCollection mcParameters = moObjectCollection
								.getCollection("~AmheOlwUI10N[Report Parameter]");

						for (MegaObject moParameter : mcParameters) {
							// Filter on report views loop on report views if
							// there are some. If the loop ends without finding,
							// the report will not be added
							boolean renderThisReportParameter = false;

							MegaCollection reportViews = moParameter
									.getCollection("~jmheDdwUI5pM[Report View]");

							// A parameter with no Report View links applies to every view;
							// otherwise it applies only when one of its linked views has this
							// view's id.
							if (reportViews.size() != 0) {
								for (MegaObject reportView : reportViews) {

									if (reportView.sameID(moView.getID())) {
										renderThisReportParameter = true;
										break;
									}

									reportView.release();

								}
							} else {
								renderThisReportParameter = true;
							}

							if (renderThisReportParameter) {

								String sReportParameterId = moParameter.getProp("~H20000000550[_HexaIdAbs]");
								List<AnalysisParameter> ps = mParameters.get(sReportParameterId);
								// A parameter with no entry in mParameters adds nothing; each of
								// its simple values becomes a separate renderer parameter with the
								// same name.
								for (AnalysisParameter p : (ps != null) ? ps : new ArrayList<AnalysisParameter>()) {
									for (AnalysisParameter.AnalysisSimpleTypeValue v : p.getSimpleValues()) {
										vResult.addParameterForRenderer(sParamName, v.getStringValue(), sRendererId);
									}

								}
							}
							reportViews.release();
							moParameter.release();
						}
						mcParameters.release();
						moObjectCollection.release();
					}
					mcObjectCollections.release();
					moRendererType.release();
				}
				mcRendererTypeCollection.release();
				// View-level renderer parameters come from the view object's own properties and
				// are added after the report parameters.
				addParameters(moView, vResult);
				mcDimensions.release();
				moDataSet.release();
			}
			mcDataSets.release();
		}
		mcGroupedViews.release();
		// View Header:
		MegaAttribute oaViewHeader = moView.getAttribute("~T7lYoteQIXxR[View Header]");
		MegaAttribute oaViewFooter = moView.getAttribute("~a4lY)teQI9)R[View Footer]");
		String sViewHeader = oaViewHeader.getFormated("~LQDYO58M6tmC[HTML]", "");
		String sViewFooter = oaViewFooter.getFormated("~LQDYO58M6tmC[HTML]", "");
		oaViewHeader.release();
		oaViewFooter.release();
		// With neither header nor footer HTML, the view is returned unwrapped. Otherwise a 3x1
		// table with border width 0 holds the header, the view and the footer at keys 1,1, 2,1 and
		// 3,1.
		if (sViewHeader.length() <= 0 && sViewFooter.length() <= 0)
			return vResult;
		Dataset dsViewHeaderFooter = new Dataset("");

		Dimension dVertical = new Dimension("");
		dsViewHeaderFooter.addDimension(dVertical);
		dVertical.setSize(3);

		Dimension dHorizontal = new Dimension("");
		dsViewHeaderFooter.addDimension(dHorizontal);
		dHorizontal.setSize(1);
		View vViewHeaderFooter = new View(reportContent.addDataset(dsViewHeaderFooter));

		Text tHead = new Text(sViewHeader, false);
		tHead.isHtml(true);
		dsViewHeaderFooter.addItem(tHead, "1,1");

		// A null content view still gets the wrapper, so the header and footer appear around a
		// placeholder text.
		if (vResult != null) {
			dsViewHeaderFooter.addItem(vResult, "2,1");
		} else {
			dsViewHeaderFooter.addItem(new Text("[Empty view]", false), "2,1");
		}
		Text tFoot = new Text(sViewFooter, false);
		tFoot.isHtml(true);
		dsViewHeaderFooter.addItem(tFoot, "3,1");

		vViewHeaderFooter.addRenderer("~WCgdfMQqBzc1[table]");
		vViewHeaderFooter.addParameter("borderWidth", "0");

		return vViewHeaderFooter;
	}

	/**
	 * For every RendererType Parameter among the object's abstract properties, reads the object's
	 * value of that property and sets it on the item's renderer under the parameter's technical
	 * name. A View also receives the value once for each renderer type linked to the parameter.
	 * Used for view objects and for dimension items.
	 */
	private void addParameters(MegaObject moDataSet, Item vResult) {
		MegaCollection mcAbstractProperties = moDataSet.getCollection("~Jo8GQ9avEbdV[Abstract Property]");
		MegaCollection mcRendererTypeParameters = mcAbstractProperties
				.filter("~NW2ZzVPAI5q4[RendererType Parameter]");
		for (MegaObject moRendererTypeParameter : mcRendererTypeParameters) {
			String sParamName = moRendererTypeParameter.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]");
			String sValue = "[null]";
			// Properties whose external format is "B" are read in Display format and lose one
			// leading '#', so "#1a2b3c" becomes "1a2b3c"; all other properties are read in the
			// default format.
			if ("B".equals(moRendererTypeParameter.getProp("~S10000000n10[_AtExternalFormat]", "Internal"))) {
				sValue = (String) moDataSet.getProp(moRendererTypeParameter.megaUnnamedField(), "Display");
				if (sValue.startsWith("#"))
					sValue = sValue.substring(1);
			} else {
				sValue = moDataSet.getProp(moRendererTypeParameter.megaUnnamedField());
			}
			vResult.getItemRenderer().addParameter(sParamName, sValue);
			if (vResult instanceof View) {
				MegaCollection mcRendererType = moRendererTypeParameter.getCollection("~TAWjddhnI9zM[RendererType]");
				for (MegaObject moRendererType : mcRendererType) {
					((View) vResult).addParameterForRenderer(sParamName, sValue, moRendererType.megaUnnamedField());
					moRendererType.release();
				}
				mcRendererType.release();
			}
			moRendererTypeParameter.release();
		}
		mcRendererTypeParameters.release();
		mcAbstractProperties.release();
	}

	/**
	 * Fills the dataset cells for one computation. It resolves the compute type, the display
	 * style, an optional single method (with its macro), an optional single fetcher and an
	 * optional restricting dimension item. It then enumerates every coordinate of the dataset and
	 * calls generateItem for each selected cell, either directly or as a pool task. The objects
	 * obtained here are released only after all cells, including tasks, are done.
	 */
	void executeComputer(MegaObject moComputation, Dataset dataset, Map<String, Integer> dimOfItem,
			Map<String, Integer> numOfItem, Map<String, Integer> mDimensions) throws InterruptedException {
		String sComputeType = (String) moComputation.getProp("~ClYttxjBIf61[Cell Content / Report DataSet]", "Internal");
		String sObjectDispalyStyle = (String) moComputation.getProp("~NgpLtVrwJvFV[Object Display Style]", "Internal");

		boolean bFetchContent = (Boolean) moComputation.getProp("~DDVkXixLILwT[Fetch Content]", "Internal");

		MegaObject moMethod = null;
		MegaCollection mcComputationMethod = moComputation.getCollection("~PwZopNTCIbHB[Report DataSet Computation Method]");
		if (mcComputationMethod.size() == 1) {
			moMethod = mcComputationMethod.get(1);
		}
		mcComputationMethod.release();
		MegaCOMObject oaMacro = null;
		// A macro instance is fetched only when the method object is of Macro type; any other
		// method object is passed to generateItem unchanged, where compute type "D" applies it as
		// a test.
		if (moMethod != null && moMethod.getType("~PRjF04qYoSC0[Macro]").exists()) {
			MegaCurrentEnvironment moCurrentEnvironment = moRoot.currentEnvironment();
			oaMacro = (MegaCOMObject) moCurrentEnvironment.getMacro(moMethod.megaUnnamedField());
			moCurrentEnvironment.release();
		}
		MegaCollection mcComputationDimension = moComputation.getCollection("~FP6sFsjBIvyL[Dataset dimension Item]");
		boolean bUseOneComputationDimension = false;
		int liDimensionOfSingleItem = -1;
		int liNumberOfSingleItemBeingIterated = -1;
		// With exactly one Dataset dimension Item, only cells lying on that item are computed; its
		// dimension index and 1-based position come from the maps that renderDimension filled.
		if (mcComputationDimension.size() == 1) {
			MegaObject moComputationDimension = mcComputationDimension.get(1);
			bUseOneComputationDimension = true;
			String id = moComputationDimension.megaUnnamedField();
			liNumberOfSingleItemBeingIterated = numOfItem.get(id);
			liDimensionOfSingleItem = dimOfItem.get(id);
			moComputationDimension.release();
		}

		MegaCollection mcInputs = moComputation.getCollection("~hiYtcIkBI9X1[Report DataSet Content Input]");
		MegaObject moFetcher = null;
		if (bFetchContent) {
			MegaCollection mcFetcher = moComputation.getCollection("~DkYt(IkBInb1[Report DataSet Content Fetcher]");
			if (mcFetcher.size() == 1) {
				moFetcher = mcFetcher.get(1);
			}
			mcFetcher.release();
		}

		int iDimensionCount = dataset.getDimensionCount();

		// Coordinates are 1-based per dimension and start at all ones, which is cell i = 0.
		int[] coordinates = new int[iDimensionCount];
		for (int l = 0; l < iDimensionCount; l++)
			coordinates[l] = 1;
		int i = 0;
		// itotal is the product of the item counts, which is the number of cells; a dimension with
		// no items makes it 0, so no cell is computed.
		int itotal = 1;
		for (int k1 = 0; k1 < iDimensionCount; k1++)
			itotal *= dataset.getDimension(k1).getItemCount();
		Set<Callable<String>> toExecute = new HashSet<Callable<String>>();
		while (i < itotal) {
			// Without a restricting item every cell passes. With one, only cells whose coordinate
			// on that dimension equals the item's position pass; for example, item 2 of dimension
			// 0 selects (2,1), (2,2), and so on.
			if (!bUseOneComputationDimension || (liNumberOfSingleItemBeingIterated == coordinates[liDimensionOfSingleItem])) {
				// Each task gets its own copies of the coordinates and maps, because coordinates
				// is overwritten for the next cell before the task runs.
				if (bMultithread){
					final MegaObject lmoFetcher = moFetcher;
					final MegaCOMObject loMacro = oaMacro;
					// The input objects are copied into a new selection per task, which the task
					// releases on success or failure; the sequential path uses mcInputs directly.
					final MegaCollection lmcSources = moRoot.getSelection("");
					for(MegaObject moInput : mcInputs){
						lmcSources.insert(moInput);
					}
					final MegaObject lmoCompMethod = moMethod;
					final int liDimOfSingleItem = liDimensionOfSingleItem;
					final int[] liCoords = new int[iDimensionCount];
					for(int l = 0; l < iDimensionCount; l++){
						liCoords[l] = coordinates[l];
					}
					final Map<String, Integer> lmDimensions = new HashMap<String, Integer>();
					lmDimensions.putAll(mDimensions);
					final Map<String, Integer> lmNumberOfItem = new HashMap<String, Integer>();
					lmNumberOfItem.putAll(numOfItem);
					toExecute.add(new Callable<String>() {
						@Override
						public String call() {
							try {
								MegaCurrentEnvironment moCurrentEnvironment = moRoot.currentEnvironment();
								moCurrentEnvironment.setAsContext();
								moCurrentEnvironment.release();
								generateItem(moComputation, dataset, liCoords, sComputeType, sObjectDispalyStyle, lmoFetcher,
									lmcSources, liDimOfSingleItem, lmoCompMethod, loMacro, lmDimensions, lmNumberOfItem);	
								lmcSources.release();
								return "";
							} catch (Exception e) {
								lmcSources.release();
								ErrorLogFormater logger = new ErrorLogFormater();
								logger.openSession(moRoot);
								logger.addSessionInfo("Component", "Report Engine: StudioReport: executeComputer");
								logger.logMessage("Item generation failed. Error details: " + e);
								logger.logError(e);
								logger.closeSession();
								return null;
							} 
						}
					});
				}else{
					generateItem(moComputation, dataset, coordinates, sComputeType, sObjectDispalyStyle, moFetcher,
									mcInputs, liDimensionOfSingleItem, moMethod, oaMacro, mDimensions, numOfItem);
				}
			}
			// i is decoded with dimension 0 varying fastest. With 3 and 2 items, i = 4 gives 1 + 4
			// % 3 = 2 with rest 4 / 3 = 1, then 1 + 1 % 2 = 2, so cell (2,2).
			i++;
			int rest = i;
			for (int k1 = 0; k1 < iDimensionCount; k1++) {
				coordinates[k1] = 1 + (rest % dataset.getDimension(k1).getItemCount());
				rest /= dataset.getDimension(k1).getItemCount();

			}
		}
		// invokeAll blocks until every cell task of this computation has completed, so the next
		// computation can read these cells.
		if (bMultithread){
			executorService.invokeAll(toExecute);
		}
		
		// Shared objects are released only here, after every task holding references to them has
		// finished.
		if (moMethod != null)
			moMethod.release();
		if (moFetcher != null)
			moFetcher.release();
		mcComputationDimension.release();
		mcInputs.release();
		if (oaMacro != null)
			oaMacro.release();
	}
	
	/**
	 * Computes one cell. It builds the cell's "c1,c2,..." key and header items, gathers the input
	 * collections with findParam, and merges them or passes them to the fetcher. It then applies
	 * the compute type and stores the resulting item or items in the dataset under the key. Runs
	 * both on the calling thread and inside pool tasks.
	 */
	void generateItem(MegaObject moComputation, Dataset dataset, int[] coordinates, String sComputeType,
			String sObjectDispalyStyle, MegaObject moFetcher, MegaCollection mcInputs, int liDimensionOfSingleItem, 
			MegaObject moMethod, MegaCOMObject oaMacro, Map<String, Integer> mDimensions, 
			Map<String, Integer> numOfItem) throws InterruptedException{
		Object oItemResult;
		Item[] items = new Item[coordinates.length];

		StringBuffer sbItem = new StringBuffer("");
		// The key joins the 1-based coordinates with commas, so {2,1} gives "2,1"; items[j] is the
		// header at that position of dimension j, hence the - 1.
		for (int j = 0; j < coordinates.length; j++) {
			sbItem.append(coordinates[j]);
			if (j < (coordinates.length - 1))
				sbItem.append(",");
			items[j] = dataset.getDimension(j).getItem(coordinates[j] - 1);
		}
		String sItem = sbItem.toString();
		if (bTrace) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(moRoot);
			logger.addSessionInfo("Component", "Report Engine: StudioReport: generateItem");
			logger.logMessage("[" + Thread.currentThread().getName() + "] Starting compute of (" + sItem + ") ");
			logger.closeSession();
		}
		oItemResult = null;
		MegaCollection[] mcSources = findParam(mcInputs, liDimensionOfSingleItem, mDimensions, numOfItem, coordinates, dataset);
		// at this point, mcSources contains all object inputs for current item
		MegaCollection mcObjectsToCompute;
		// optional fetch
		if (moFetcher != null) {
			// With a fetcher, the objects to compute are those the fetcher returns from the input
			// slots; otherwise all non-null input slots are united into one new selection.
			mcObjectsToCompute = fetchObjects(moFetcher, mcSources);
		} else {
			// Use all MegaCollection for computation
			mcObjectsToCompute = moRoot.getSelection("");
			for (MegaCollection moSource : mcSources) {
				if (moSource != null)
					mcObjectsToCompute.insert(moSource);
			}
		}
		if (mcObjectsToCompute != null) {
			// "A" lists the objects, "P" runs the macro and "D" tests the first object; any other
			// compute type leaves the result null.
			switch (sComputeType) {
			// ==> Filter Objects
			case "A":
				oItemResult = renderCollection(mcObjectsToCompute, items, false, sObjectDispalyStyle);
				break;
			// ==> Execute complex compute: Macro MegaPropBag and Extended
			// collection
			case "P":
				oItemResult = executeCompute(mcObjectsToCompute, oaMacro, items, sObjectDispalyStyle);
				break;

			// ==> Execute MetaTest: input MegaAssociationEnd
			case "D":
				oItemResult = executeCondition(mcObjectsToCompute, moMethod);
				break;
			}
			mcObjectsToCompute.release();
		}
		// Release MegaCollection array
		if (mcSources != null) {
			for (MegaCollection mc : mcSources) {
				if (mc != null) {
					mc.release();
				}
			}
		}
		// NO CELL ITEM
		if (oItemResult == null) {
			// A null result, from a null fetch or an unhandled compute type, becomes one text
			// naming the computation and the cell key.
			Text t = new Text("[Misconfigured " + moComputation.megaField() + "@" + sItem + "]", false);
			oItemResult = new Item[] { t };
		}
		if (bTrace) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(moRoot);
			logger.addSessionInfo("Component", "Report Engine: StudioReport: generateItem");
			logger.logMessage("[" + Thread.currentThread().getName() + "] Ending compute of (" + sItem + ") ");
			logger.closeSession();
		}
		// Handle collection results:
		int liSize = ((Item[]) oItemResult).length;
		if (liSize > 1) {
			dataset.addItems(((Item[]) oItemResult), sItem);
			// ==>Adjust row span of computed item
			Item tComputed = items[(liDimensionOfSingleItem == 0) ? 1 : 0];
			synchronized (tComputed) {
				String sRowSpan = tComputed.getItemRenderer().getParameter("rowspan");
				if ((sRowSpan != null) && (sRowSpan.length() > 0)) {
					liSize = Math.max(liSize, Integer.parseInt(sRowSpan));
				}
				tComputed.getItemRenderer().addParameter("rowspan", liSize + "");
			}
		} else {
			dataset.addItem(((Item[]) oItemResult)[0], sItem);
		}
	}

	/**
	 * Returns one collection per input of the computation, in input order, resolved for the given
	 * cell. A Report Parameter input gives the parameter's values. A DataSet Dimension input gives
	 * the objects behind the cell's header on that dimension. A Dataset dimension Item input gives
	 * the objects shown in another cell. A slot stays null for an input that does not exist,
	 * matches none of these kinds, or whose cell never appeared. Returns null only when mcInputs
	 * is null.
	 */
	private MegaCollection[] findParam(MegaCollection mcInputs, int liDimensionOfSingleItem,
			Map<String, Integer> mDimensions, Map<String, Integer> numOfItem, int[] coordinates, Dataset dataset) throws InterruptedException {
		MegaCollection[] mcSources = null;
		if (mcInputs != null) {
			mcSources = new MegaCollection[mcInputs.size()];
			int i = 0;
			for (MegaObject moInput : mcInputs) {
				mcSources[i] = null;
				if (moInput.exists()) {
					MegaObject moInputTarget = moInput.getType("~T(HX7NuE3vI0[Report Parameter]");
					if (moInputTarget.exists()) {
						// The input is a report parameter. Its id can be found
						// in the Map of parameters
						// The parameters are object parameters. All parameters
						// will be stored in the MegaCollection
						String sReportParameterId = moInput.getProp("~H20000000550[_HexaIdAbs]");
						List<AnalysisParameter> ps = mParameters.get(sReportParameterId);
						MegaCollection mc = makeCollection(null);
						if (ps != null) {
							for (AnalysisParameter p : ps) {
								for (MegaObject moParam : p.getValues()) {

									mc.insert(moParam);
								}
							}
						}
						moInputTarget.release();
						mcSources[i] = mc;
					} else {
						moInputTarget.release();
						moInputTarget = moInput.getType("~VW2ZsyOAIvH3[DataSet Dimension]");
						if (moInputTarget.exists()) {
							// use a Datset dimension current coordjnates as
							// input
							int liDim = mDimensions.get(moInput.megaUnnamedField());
							Item t = dataset.getDimension(liDim).getItem(coordinates[liDim] - 1);
							if (t instanceof MegaObjectProperty) {
								String sPath = ((MegaObjectProperty) t).getObject();
								MegaObject moO = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
								moInputTarget.release();
								mcSources[i] = makeCollection(moO);
							} else if (t instanceof View) {
								MegaCollection mc = makeCollection(null);

								int iDataSetIdRenderedView = ((View) t).getDatasetId();
								Dataset dts = reportContent.getDataset(iDataSetIdRenderedView);
								int iDatasetItemNb = dts.getItemCount();
								for (int h = 0; h < iDatasetItemNb; h++) {
									Item tCurrent = dts.getItem(h);
									if (tCurrent instanceof MegaObjectProperty) {
										String sPath = ((MegaObjectProperty) tCurrent).getObject();
										MegaObject moO = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
										mc.insert(moO);
										moO.release();
									}
								}
								mcSources[i] = mc;
							} else {
								moInputTarget.release();
								mcSources[i] = makeCollection(null);
							}
						} else {
							moInputTarget.release();
							moInputTarget = moInput.getType("~u9crSSjBITdL[Dataset dimension Item]");
							if (moInputTarget.exists()) {
								moInputTarget.release();
								// The cell read is the current cell with the restricting
								// dimension's coordinate replaced by the input item's position;
								// for example, cell (3,2) with restricting dimension 0 and input
								// item 1 reads cell "1,2".
								int[] coords = new int[coordinates.length];
								for (int j = 0; j < coordinates.length; j++)
									coords[j] = coordinates[j];
								coords[liDimensionOfSingleItem] = numOfItem.get(moInput.megaUnnamedField());
								StringBuffer sbItem = new StringBuffer("");
								for (int j = 0; j < coords.length; j++) {
									sbItem.append(coords[j]);
									if (j < (coords.length - 1))
										sbItem.append(",");
								}
								String sItem = sbItem.toString();
								Object o = dataset.getItems(sItem);
								// we need to wait for possible multithread item
								// generation
								int waitTime = 0;
								// Another task may still be computing that cell, so the loop polls
								// with sleeps of 0, 1, 2 and more milliseconds. It gives up once
								// waitTime exceeds MAX_WAIT_MULTI, after 0+1+...+300 = 45150 ms of
								// sleep in total, and leaves the slot null.
								while(o==null){
									if (bTrace){
										ErrorLogFormater logger = new ErrorLogFormater();
										logger.openSession(moRoot);
										logger.addSessionInfo("Component", "Report Engine: StudioReport: findParam");
										logger.logMessage("[" + Thread.currentThread().getName() + "] Waiting for input (" + sItem + ") @"+waitTime+"millis");
										logger.closeSession();
									}
									
									Thread.yield();
									Thread.sleep(waitTime);
									Thread.yield();
									
									o = dataset.getItems(sItem);
									waitTime++;
									if (waitTime>MAX_WAIT_MULTI){
										ErrorLogFormater logger = new ErrorLogFormater();
										logger.openSession(moRoot);
										logger.addSessionInfo("Component", "Report Engine: StudioReport: findParam");
										logger.logMessage("[" + Thread.currentThread().getName() + "] Timed out waiting for input (" + sItem + ") more than "+MAX_WAIT_MULTI/1000+" seconds.");
										logger.closeSession();
										break;
									}
								}
								if (o != null) {
									// A stored cell is a single Item, or an Item[] when several
									// items were added under one key; each item contributes to
									// slot i.
									if (o instanceof Item) {
										fillParamsFromItem((Item) o, mcSources, i);
									}else{
										if (o instanceof Item[]){
											Item[] oArray = (Item[])o;
											for(Item item : oArray){
												fillParamsFromItem(item, mcSources, i);
											}
										}
									}
								}
							}
						}
					}
					moInputTarget.release();
				}
				moInput.release();
				i++;
			}
		}
		return mcSources;
	}
	
	/**
	 * Poll limit for findParam, counted in loop iterations whose sleep grows by 1 ms each.
	 */
	private int MAX_WAIT_MULTI = 300;
	
	/**
	 * Adds the objects represented by one cell item to slot i, creating the slot's collection on
	 * first use. An object property adds its object, and a view adds all object-property items of
	 * its dataset. Any other item only makes sure the slot holds an empty collection rather than
	 * null.
	 */
	private void fillParamsFromItem(Item t, MegaCollection[] mcSources, int i) {
		if (t != null) {
			if (t instanceof MegaObjectProperty) {
				MegaObject moO = (MegaObject) moRoot
					.invokeFunction("getObjectFromPath", ((MegaObjectProperty) t).getObject());
				MegaCollection mc = makeCollection(moO);
				moO.release();
				if (mcSources[i] != null) {
					mcSources[i].insert(mc);
				} else {
					mcSources[i] = mc;
				}
			} else if (t instanceof View) {
				MegaCollection mc = makeCollection(null);
				int iDataSetIdRenderedView = ((View) t).getDatasetId();
				Dataset dts = reportContent.getDataset(iDataSetIdRenderedView);
				int iDatasetItemNb = dts.getItemCount();
				for (int h = 0; h < iDatasetItemNb; h++) {
					Item tCurrent = dts.getItem(h);
					if (tCurrent instanceof MegaObjectProperty) {
						MegaObject moO = (MegaObject) moRoot.invokeFunction("getObjectFromPath",
							((MegaObjectProperty) tCurrent).getObject());
						mc.insert(moO);
						moO.release();
					}
				}
				if (mcSources[i] != null) {
					mcSources[i].insert(mc);
				} else {
					mcSources[i] = mc;
				}
			} else {
				if (mcSources[i] == null)
					mcSources[i] = makeCollection(null);
			}
		}
	}

	/**
	 * Returns a new selection holding moFirstMember only when that object is non-null and exists;
	 * the caller releases it.
	 */
	private MegaCollection makeCollection(MegaObject moFirstMember) {
		MegaCollection mc = moRoot.getSelection("");
		if (moFirstMember != null && moFirstMember.exists()) {
			mc.insert(moFirstMember);
		}
		return mc;

	}

	/**
	 * With a fetcher, delegates to executeFetch; otherwise unites the source slots into one new
	 * selection.
	 */
	private MegaCollection fetchObjects(MegaObject moFetcher, MegaCollection[] mcSources) {
		MegaCollection mcObjectsToCompute;
		if (moFetcher != null) {
			mcObjectsToCompute = executeFetch(moFetcher, mcSources);
		} else {
			// Use all MegaCollection for computation
			mcObjectsToCompute = moRoot.getSelection("");
			for (MegaCollection moSource : mcSources) {
				mcObjectsToCompute.insert(moSource);
			}
		}
		return mcObjectsToCompute;
	}

	/**
	 * Applies a MetaTest to the first object of a collection.
	 * 
	 * @param mc
	 *            Collection on which the test is to be executed.
	 * @param moTest
	 *            The test to apply
	 */
	private Item[] executeCondition(MegaCollection mc, MegaObject moTest) {

		// Only the first object is tested and the rest are ignored; the result is always a single
		// item.
		Iterator<MegaObject> itrObjects = mc.iterator();
		if (itrObjects.hasNext()) {
			MegaObject moObject = itrObjects.next();
			boolean bContainsOrNot = (boolean) moTest.invokeFunction("TestApply", moObject);
			moObject.release();
			Item[] tauResult = new Item[1];
			tauResult[0] = new Value(bContainsOrNot);
			return tauResult;
		} else {
			Item[] tauResult = new Item[1];
			tauResult[0] = new Text("[Cannot execute MetaTest on empty collection]", false);
			return tauResult;
		}

	}

	/**
	 * Executes a macro through the MegaPropBag interface.
	 * 
	 * @param mc
	 *            Collection passed to the macro.
	 * @param moCompute
	 *            The macro to execute
	 * @param items
	 *            a item array containing all {@link MegaObjectProperty} of the
	 *            cell.
	 * @param sObjectDispalyStyle
	 */
	private Item[] executeCompute(MegaCollection mc, MegaCOMObject moCompute, Item[] items, String sObjectDispalyStyle) {
		// The macro receives the input wrapped in a StudioExtendedCollection, plus a MegaPropBag
		// preloaded with "drilldown" (the input) and "headers" (the cell's header objects). After
		// Compute, the bag is read for the percentage, image, currency, color and drilldown
		// entries that shape the returned items.
		MegaCurrentEnvironment moCurrentEnvironment = moRoot.currentEnvironment();
		MegaSite moSite = moCurrentEnvironment.site();
		MegaToolkit moToolkit = moSite.toolkit();
		MegaCOMObject moPropBag = (MegaCOMObject) moToolkit.createMegaObject("MegaPropBag");

		moPropBag.invokePropertyPut("drilldown", mc);
		moPropBag.invokePropertyPut("headers", getMegaObjectOfItem(items));

		Object oItemResult = moCompute.invokeFunction("Compute", new StudioExtendedCollection(mc), moPropBag);
		Object oPercentage = moPropBag.invokePropertyGet("percentage");

		boolean bIsPercentage = false;
		if ((oPercentage != null) && (oPercentage instanceof Boolean)) {
			bIsPercentage = ((Boolean) oPercentage).booleanValue();
		}

		Object oIsImage = moPropBag.invokePropertyGet("image");
		boolean bIsImage = false;
		if ((oIsImage != null) && (oIsImage instanceof Boolean)) {
			bIsImage = ((Boolean) oIsImage).booleanValue();
		}

		Object oCurrency = moPropBag.invokePropertyGet("currency");
		boolean bIsCurrency = false;

		// Any non-null currency entry marks the value as currency. A Boolean entry sets the flag
		// itself and leaves no symbol; any other object is kept as the symbol.
		if (oCurrency != null) {
			bIsCurrency = true;
			if (oCurrency instanceof Boolean) {
				bIsCurrency = (Boolean) oCurrency;
				oCurrency = null;
			}
		}

		Item[] tauItemsFromResults = getItemFromObject(oItemResult, items, bIsPercentage, bIsCurrency, oCurrency,
				bIsImage, sObjectDispalyStyle);

		// get the COLOR of the item
		Object oColor = moPropBag.invokePropertyGet("color");
		// A non-empty string color is copied unchanged onto every result item; other types than
		// the numeric ones below add nothing.
		if (oColor != null) {
			for (Item i : tauItemsFromResults) {
				if ((oColor instanceof String) && (((String) oColor).length() > 0)) {
					i.getItemRenderer().addParameter("color", (String) oColor);
					continue;
				}

				// Numeric colors become lowercase hex padded with zeros to width 6, e.g. 255
				// gives "0000ff".
				if ((oColor instanceof Short) || (oColor instanceof Integer)) {
					String d = String.format("%06x", oColor);
					i.getItemRenderer().addParameter("color", d);
				}

			}
		}
		// get the DRILLDOWN of the item
		Object oDrillDown = moPropBag.invokePropertyGet("drilldown");

		MegaCollection mcDrill = null;

		// The drilldown is read back as a collection, as an extended collection's inner
		// collection, or as a COM object's m_mc property; a failure in the last case is logged and
		// leaves no drilldown.
		if (oDrillDown != null) {
			if (oDrillDown instanceof MegaCollection)
				mcDrill = (MegaCollection) oDrillDown;
			else if (oDrillDown instanceof StudioExtendedCollection)
				mcDrill = ((StudioExtendedCollection) oDrillDown).m_mc;
			else if (oDrillDown instanceof MegaCOMObject) {
				try {
					mcDrill = (MegaCollection) ((MegaCOMObject) oDrillDown).invokePropertyGet("m_mc");
				} catch (Exception e) {
					ErrorLogFormater logger = new ErrorLogFormater();
					logger.openSession(moRoot);
					logger.addSessionInfo("Component", "Report Engine: StudioReport: executeCompute");
					logger.logMessage("Could not get drilldown collection. Object returned was[" + oDrillDown
							+ "]. Exception [" + e + "]:");
					logger.logError(e);
					logger.closeSession();
				}
			}
		} else {
			// When the bag yields no drilldown, a result whose first item is a Value drills into
			// the input objects.
			if (tauItemsFromResults[0] instanceof Value) {
				mcDrill = mc;
			}
		}

		// The drilldown parameter is the first object's class id, a colon, then all object ids
		// joined by commas; it is set on every result item.
		if ((mcDrill != null) && (mcDrill.size() > 0)) {
			String sClassId = mcDrill.get(1).getClassObject().megaUnnamedField();
			int i = 0;
			String ids[] = new String[mcDrill.size()];
			for (MegaObject ob : mcDrill) {
				String id = ob.megaUnnamedField();
				ids[i] = id;
				i++;
				ob.release();
			}
			for (Item item : tauItemsFromResults) {
				item.getItemRenderer().addParameter("drilldown",
						sClassId + ":" + StringUtils.join(ids, ','));
			}
			mcDrill.release();
		}

		if ((oDrillDown != null) && (oDrillDown instanceof MegaCOMObject)) {
			((MegaCOMObject) oDrillDown).release();
		}

		moPropBag.release();
		moToolkit.release();
		moSite.release();
		moCurrentEnvironment.release();
		return tauItemsFromResults;
	}

	/**
	 * List of header objects handed to macros as "headers"; item(id) is 1-based, so item(1)
	 * returns the first header.
	 */
	class StudioHeadersCollection extends ArrayList<MegaObject> {
		public MegaObject item(int id) {
			return get(id - 1);
		}
	}

	/**
	 * @param items
	 * @return a list of {@link MegaObject} used to collect the headers of the
	 *         current cell
	 */
	private Iterable<MegaObject> getMegaObjectOfItem(Item[] items) {
		// Only object-property headers with a non-empty path are included, so the list can be
		// shorter than the number of dimensions.
		StudioHeadersCollection results = new StudioHeadersCollection();
		for (Item t : items) {
			if (t instanceof MegaObjectProperty) {
				String sPath = ((MegaObjectProperty) t).getObject();
				if ((sPath != null) && (sPath.length() > 0)) {
					MegaObject mo = (MegaObject) moRoot.invokeFunction("getObjectFromPath", sPath);
					results.add(mo);
				}
			}
		}
		return results;
	}

	/**
	 * Converts a macro result into items. The percentage and currency flags take precedence over
	 * the result type and accept numbers only, with Integer and Short widened to double (42
	 * becomes 42.0). Otherwise simple values map to Text or Value, and objects and collections are
	 * rendered by renderCollection and then released. A null result gives one "[Computed result is
	 * null]" text.
	 */
	private Item[] getItemFromObject(Object oItemResult, Item[] tauItems, boolean bIsPercentage,
			boolean bIsCurrencyValue, Object oCurrencySymbol, boolean bIsImage, String sObjectDispalyStyle) {
		Item[] tauItemsFromResults = new Item[1];
		if (oItemResult != null) {
			if (bIsPercentage) {
				Object o = oItemResult;
				if (oItemResult instanceof Integer) {
					o = ((Integer) oItemResult).doubleValue();
				} else if (oItemResult instanceof Short) {
					o = ((Short) oItemResult).doubleValue();
				}
				if (o instanceof Double || o instanceof Float) {
					tauItemsFromResults[0] = new Value(((Number) o).doubleValue(), true, false);
				} else {
					tauItemsFromResults[0] = new Text("[A percentage must be a numerical value]", false);
				}
			} else {
				if (bIsCurrencyValue) {
					Object o = oItemResult;
					if (oItemResult instanceof Integer) {
						o = ((Integer) oItemResult).doubleValue();
					} else if (oItemResult instanceof Short) {
						o = ((Short) oItemResult).doubleValue();
					}

					if (o instanceof Double || o instanceof Float) {

						// currency symbol is optional
						if (oCurrencySymbol == null) {
							tauItemsFromResults[0] = new Value(((Number) o).doubleValue(), false, true);
						} else {
							tauItemsFromResults[0] = new Value(((Number) o).doubleValue(), oCurrencySymbol);
						}

					} else {
						tauItemsFromResults[0] = new Text("[A currency must be a numerical value]", false);
					}

				} else {

					// A string result is marked as HTML.
					if (oItemResult instanceof String) {
						Text tString = new Text((String) oItemResult, false);
						tString.isHtml(true);

						tauItemsFromResults[0] = tString;
					} else if (oItemResult instanceof Boolean) {
						tauItemsFromResults[0] = new Value(((Boolean) oItemResult).booleanValue());
					} else if (oItemResult instanceof Double) {
						tauItemsFromResults[0] = new Value(((Double) oItemResult).doubleValue());
					} else if (oItemResult instanceof Float) {
						tauItemsFromResults[0] = new Value(((Float) oItemResult).floatValue());
					} else if (oItemResult instanceof Integer) {
						tauItemsFromResults[0] = new Value(((Integer) oItemResult).intValue());
					} else if (oItemResult instanceof Short) {
						tauItemsFromResults[0] = new Value(((Short) oItemResult).shortValue());
					} else if (oItemResult instanceof Date) {
						tauItemsFromResults[0] = new Value((Date) oItemResult);
					} else if (oItemResult instanceof MegaObject) {
						MegaCollection mc = makeCollection((MegaObject) oItemResult);
						Item[] tauReturn = renderCollection(mc, tauItems, bIsImage, sObjectDispalyStyle);
						mc.release();
						((MegaObject) oItemResult).release();
						return tauReturn;
					} else if (oItemResult instanceof MegaCollection) {
						Item[] tauReturn = renderCollection((MegaCollection) oItemResult, tauItems, bIsImage,
								sObjectDispalyStyle);
						((MegaCollection) oItemResult).release();
						return tauReturn;
					} else if (oItemResult instanceof StudioExtendedCollection) {
						Item[] tauReturn = renderCollection(((StudioExtendedCollection) oItemResult).m_mc,
								tauItems, bIsImage, sObjectDispalyStyle);
						((StudioExtendedCollection) oItemResult).getInternalColl().release();
						return tauReturn;
					} else if (oItemResult instanceof MegaCOMObject) {
						Item[] tauReturn = renderCollection((MegaCOMObject) ((MegaCOMObject) oItemResult)
								.invokeFunction("getInternalColl"), tauItems, bIsImage, sObjectDispalyStyle);
						((MegaCOMObject) oItemResult).release();
						return tauReturn;
					} else {
						Text t = new Text("[Unknown result format [" + oItemResult.getClass().getName() + "]:"
								+ oItemResult, false);
						tauItemsFromResults[0] = t;
					}

				}
			}
			return tauItemsFromResults;
		}
		Text t = new Text("[Computed result is null]", false);
		tauItemsFromResults[0] = t;
		return tauItemsFromResults;
	}

	/**
	 * Turns a collection into one item per member, in member order, as images or object
	 * properties; an empty collection gives one blank text, so the cell always receives an item.
	 * The property shown is Short Name unless a header object's class id matches either id checked
	 * below, in which case that header's own id is used; the last such header wins.
	 */
	private Item[] renderCollection(MegaCOMObject comcMC, Item[] ti, boolean bIsImage, String sObjectDispalyStyle) {
		String sProp = null;
		for (Item t : ti) {
			if (t instanceof MegaObjectProperty) {
				MegaObject mo = (MegaObject) moRoot.invokeFunction("getObjectFromPath", ((MegaObjectProperty) t)
						.getObject());
				MegaObject mctd = mo.getType().getClassObject();
				if (mctd.megaUnnamedField().equals("~O20000000Y10[X]")
						|| mctd.megaUnnamedField().equals("~BsUiR9B5iyP0[X]")) {
					sProp = mo.megaUnnamedField();
				}
				mo.release();
				mctd.release();
			}
		}
		// The member count is read through the COM "count" function; "item" below is 1-based.
		int liColSize = ((Integer) comcMC.invokeFunction("count")).intValue();
		if (sProp == null)
			sProp = "~Z20000000D60[Short Name]";

		boolean bPut = true;
		boolean bLink = true;
		boolean bImage = bIsImage;

		// "T" clears both bPut and bLink, "M" keeps bPut and clears bLink, and "P" does the
		// reverse. "I" forces images and keeps both flags set, while "A" and every other value set
		// both.
		switch (sObjectDispalyStyle) {
		case "T":
			bPut = false;
			bLink = false;
			break;

		case "M":
			bPut = true;
			bLink = false;
			break;

		case "P":
			bPut = false;
			bLink = true;
			break;
		case "I":
			bImage = true;
			break;

		case "A":
		default:
			bPut = true;
			bLink = true;
			break;
		}

		if (liColSize == 1) {
			Item[] oItem = new Item[1];
			MegaObject mo = (MegaObject) comcMC.invokeFunction("item", 1);
			if (bImage) {
				oItem[0] = new Image(mo.megaUnnamedField());
			} else {
				oItem[0] = new MegaObjectProperty((String) mo.invokeFunction("getPath"), sProp, bLink, bPut);
			}
			mo.release();
			return oItem;
		} else {
			if (liColSize == 0) {
				Item[] oItem = new Item[1];
				oItem[0] = new Text(" ", false);
				return oItem;
			} else {

				Item[] oItem = new Item[liColSize];
				for (int i = 1; i <= liColSize; i++) {
					MegaObject mo = (MegaObject) comcMC.invokeFunction("item", i);
					if (bImage) {
						oItem[i - 1] = new Image(mo.megaUnnamedField());
					} else {
						oItem[i - 1] = new MegaObjectProperty((String) mo.invokeFunction("getPath"), sProp, bLink,
								bPut);
					}
					mo.release();
				}
				return oItem;
			}
		}
	}

	/**
	 * Fills a {@link Dimension} with the items of a dataset dimension, or with
	 * the objects fetched for it when it has no items.
	 * 
	 * @param moDim
	 * @param mDim
	 * @param mNumber
	 * @param liDim
	 * @param dimension
	 * 
	 */

	void renderDimension(MegaObject moDim, Map<String, Integer> mDim, Map<String, Integer> mNumber, int liDim,
			Dimension dimension) {
		// Modeled items are read in Order, then Short Name order; an item's 1-based position in
		// this order is what numOfItem records.
		MegaCollection mc = moDim.getCollection("~CBcrjSjBIfhL[Dataset dimension Item]", "~410000000H00[Order]",
				"~Z20000000D60[Short Name]");

		if (mc.size() > 0) {
			int liItems = 1;
			for (MegaObject moDimItem : mc) {
				String ItemId = moDimItem.megaUnnamedField();
				// Dimension tasks running in parallel share both maps, so the pair of puts is done
				// under mDim's lock.
				synchronized (mDim) {
					mDim.put(ItemId, liDim);
					mNumber.put(ItemId, liItems);
				}

				MegaCollection mcTIs = moDimItem.getCollection("~w1NwbNlEIfNG[Dataset dimension item value]");

				String GUI = moDimItem.getProp("~hXFYOdOKsC00[_GUIName]");
				short iLevel = ((Short) moDimItem.getProp("~Pgo(oqVeInWH[Data Header Item Level]", "Internal"))
						.shortValue();

				Item xContent;
				// An item with exactly one value shows that object, labelled by its _GUIName when
				// that is non-empty. Otherwise the item is a text holding its _GUIName, or
				// "[Empty]" when that is empty.
				if (mcTIs.size() == 1) {
					MegaObject moItem = mcTIs.get(1);
					if (GUI.length() > 0) {
						xContent = new MegaObjectProperty((String) moItem.invokeFunction("getPath"),
								"~Z20000000D60[Short Name]", true, GUI);
					} else {
						xContent = new MegaObjectProperty((String) moItem.invokeFunction("getPath"),
								"~Z20000000D60[Short Name]", true, true);
					}
					moItem.release();
				} else {
					if (GUI.length() > 0) {
						xContent = new Text(GUI, false);
					} else {
						xContent = new Text("[Empty]", false);
					}
				}
				addParameters(moDimItem, xContent);

				mcTIs.release();

				// A non-negative Data Header Item Level places the item at that level; a negative
				// level adds it without one.
				if (iLevel >= 0)
					dimension.addItem(xContent, iLevel);
				else
					dimension.addItem(xContent);
				moDimItem.release();
				liItems++;
			}
		} else {
			// on doit executer une requete
			Object s = moDim.getProp("~4(KMXfb(IzdL[Reverse order]", "Internal");
			String displayStyle = (String) moDim.getProp("~ydcDrTpwJ1pG[Display style] ", "Internal");
			boolean bNeedReverseOrder = false;
			if ((s != null) && (s instanceof Boolean)) {
				bNeedReverseOrder = ((Boolean) s).booleanValue();
			}
			// Without modeled items the dimension is filled from objects. Report parameter values
			// are passed through the fetcher when exactly one exists, or are simply united when
			// none does. With no report parameters, the first fetcher runs with no sources.
			MegaCollection mcFetch = moDim.getCollection("~dZ2ZIBPAIH44[DatSet Dimension Fetcher]");
			MegaCollection result = null;

			MegaCollection mcSources = moDim.getCollection("~0W2Zu6PAIfd3[Report Parameter]");
			if (mcSources.size() >= 1) {
				MegaCollection[] mcMegaCollectionTable = new MegaCollection[mcSources.size()];
				int i = 0;
				for (MegaObject moInput : mcSources) {
					// read values of Report parameter
					// ==> Filter values
					String sReportParameterId = moInput.getProp("~H20000000550[_HexaIdAbs]");
					List<AnalysisParameter> ps = mParameters.get(sReportParameterId);

					MegaCollection mcParamValues = moRoot.getSelection("");

					if (ps != null) {
						for (AnalysisParameter p : ps) {
							for (MegaObject moParam : p.getValues()) {
								mcParamValues.insert(moParam);
							}
						}
					}

					mcMegaCollectionTable[i] = mcParamValues;
					i++;
				}
				if (mcFetch.size() == 1) {
					MegaObject moFetcher = mcFetch.get(1);
					result = executeFetch(moFetcher, mcMegaCollectionTable);
					moFetcher.release();
				} else {
					result = moRoot.getSelection("");
					for (MegaCollection mcParamValues : mcMegaCollectionTable) {
						result.insert(mcParamValues);
					}
				}
			} else {
				MegaObject moFetcher = mcFetch.get(1);
				result = executeFetch(moFetcher, null);
				moFetcher.release();
			}
			mcSources.release();
			if (result != null) {
				int nextIndex = 1;
				// With reverse order the walk runs from result.size() down to 1; otherwise it runs
				// from 1 up.
				if (bNeedReverseOrder) {
					nextIndex = result.size();
				}
				// The size is set to the full result count before any item is added. Only display
				// style "I" (a link labelled with the resolved short name) and "T" (no link) add
				// items, and each added item is marked orderable.
				dimension.setSize(result.size());
				while (bNeedReverseOrder ? (nextIndex >= 1) : (nextIndex <= result.size())) {
					MegaObject moE = result.get(nextIndex);
					MegaCurrentEnvironment moCE = moRoot.currentEnvironment();
					MegaResources moR = moCE.resources();
					String sShortName = moR.name(moE, "ShortName");
					moR.basedObj.release();
					Item t = null;
					if (displayStyle.equals("I")) {
						t = new MegaObjectProperty((String) moE.invokeFunction("getPath"),
								"~Z20000000D60[Short Name]", true, sShortName);
					} else {
						if (displayStyle.equals("T")) {
							t = new MegaObjectProperty((String) moE.invokeFunction("getPath"),
								"~Z20000000D60[Short Name]", false, false);
						}
					}
					if (t != null) {
						t.setOrderable(true);
						dimension.addItem(t);
					}
					moE.release();
					moCE.release();
					if (bNeedReverseOrder) {
						nextIndex--;
					} else {
						nextIndex++;
					}
				}
				result.release();
			}
			mcFetch.release();
		}
		mc.release();
	}

	/**
	 * Chooses by the fetcher's type. A MetaAssociationEnd is followed from every object of every
	 * source, in Order/Short Name order, into one selection. A MetaAttribute gives its attribute
	 * values, and a TaggedValue gives its _ParameterValue collection. A query goes to
	 * executeQuery, which receives the sources only when they are non-empty. Any other type
	 * returns null, which both callers treat as no objects.
	 */
	private MegaCollection executeFetch(MegaObject mcFetcher, MegaCollection[] mcSources) {
		MegaObject moFetcherType = mcFetcher.getType("~R20000000k10[MetaAssociationEnd]");
		MegaCollection mcResult = null;
		if (moFetcherType.exists()) {
			mcResult = makeCollection(null);
			for (MegaCollection mcCurrent : mcSources) {
				for (MegaObject moInput : mcCurrent) {
					MegaCollection mc = moInput.getCollection(moFetcherType.getID(), "~410000000H00[Order]",
							"~Z20000000D60[Short Name]");
					mcResult.insert(mc);
					mc.release();
				}
			}
		} else {
			moFetcherType.release();
			moFetcherType = mcFetcher.getType("~O20000000Y10[MetaAttribute]");
			if (moFetcherType.exists()) {
				mcResult = moFetcherType.getCollection("~(0000000C830[MetaAttributeValue]", "~410000000H00[Order]",
						"~Z20000000D60[Short Name]");
			} else {

				moFetcherType.release();
				moFetcherType = mcFetcher.getType("~aHXaGCfyhuF0[Requete]");

				if (moFetcherType.exists()) {
					if ((mcSources != null) && (mcSources.length != 0))
						mcResult = executeQuery(moFetcherType, mcSources);
					else {
						mcResult = executeQuery(moFetcherType, null);
					}

				} else {
					moFetcherType.release();
					moFetcherType = mcFetcher.getType("~BsUiR9B5iyP0[TaggedValue]");
					if (moFetcherType.exists()) {
						mcResult = moFetcherType.getCollection("~uGZC89p5ua00[_ParameterValue]");
					}
				}
			}
		}
		moFetcherType.release();
		return mcResult;
	}

	/**
	 * With sources and a non-empty _Select, builds query strings by replacing each query
	 * parameter's placeholder with quoted values from the matching source, runs them all and
	 * unites the results. With sources but no _Select, the query's id names a collection to follow
	 * from each object of a single source. Without sources, that collection is read from the root.
	 */
	private MegaCollection executeQuery(MegaObject moRequete, MegaCollection[] mc) {
		MegaCollection mcResult = null;
		if ((mc != null) && (mc.length != 0)) {
			// ==>get Select
			String sSelect = moRequete.getProp("~ZIXaICfyheJ0[_Select]");
			if ((sSelect != null) && (sSelect.length() > 0)) {
				ArrayList<String> sSelects = new ArrayList<String>();
				sSelects.add(sSelect);
				// ==>Get Parameters
				MegaCollection mcParameters = moRequete.getCollection("~fr2tZ3UHxq10[Parameter]");
				// ==> Replace any parameter using Extended collection or
				// collection
				MegaCurrentEnvironment moCurrentEnvironment = moRoot.currentEnvironment();
				MegaToolkit moToolkit = moCurrentEnvironment.toolkit();
				boolean bSelectCompliant = true;
				// For each step
				for (MegaObject moParameter : mcParameters) {
					boolean bParameterFound = false;
					// Find MetaClass
					MegaCollection mcMetaClasses = moParameter.getCollection("~rt2tqCUHxK50[MetaClass]");
					// Find MetaAttribute
					MegaCollection mcMetaAttribute = moParameter.getCollection("~1q2tQ9UHxm30[MetaAttribute]");
					// ==>Search a tagged value of the objects that it is
					// possible to calculate
					Object oTagNameToUse = null;
					// bMetaAttribute stays true when the parameter is matched by MetaClass and
					// becomes false when it names a MetaAttribute. In that case the source objects
					// must be attribute values, and their "Internal Value" becomes the constant
					// instead of their id.
					boolean bMetaAttribute = true;
					if (mcMetaAttribute.get(1).exists()) {
						oTagNameToUse = "~a20000000I20[MetaAttributeValue]";
						bMetaAttribute = false;
					} else {
						if (mcMetaClasses.get(1).exists()) {
							MegaObject moClass = mcMetaClasses.get(1);
							oTagNameToUse = moClass.getID();
							moClass.release();
						}
					}
					if (oTagNameToUse != null) {
						// Every source whose first object's target has the chosen type (and, for
						// attributes, whose first object carries the parameter's MetaAttribute)
						// expands the selects. Each object paired with each current select gives
						// one new select, so 1 select with 2 matching objects gives 2, and a later
						// parameter with 3 objects turns them into 6.
						for (MegaCollection oInputExtCol : mc) {
							if ((oInputExtCol.size() > 0)
									&& ((oInputExtCol.get(1)).getTarget().getType(oTagNameToUse)).exists()) {
								if (bMetaAttribute
										|| (oInputExtCol.get(1).getCollection("~w00000008830[_Attribute]")
												.get(mcMetaAttribute.get(1))).exists()) {
									// Append a new select
									ArrayList<String> tSelectsTmp = new ArrayList<String>();
									for (MegaObject moCurrentObject : oInputExtCol) {
										String sConstant = "";
										if (bMetaAttribute) {
											sConstant = "\"" + moCurrentObject.megaUnnamedField() + "\"";
										} else {
											sConstant = "\"" + moCurrentObject.getProp("Internal Value") + "\"";
										}
										// append the selects
										for (String sCurrentSelect : sSelects) {
											// The placeholder is "&~", the parameter's _idAbs,
											// then {V}["Short Name"] with the parameter's Short
											// Name; a select lacking it is logged and dropped from
											// the next round.
											String str = "&~" + moParameter.getProp("~310000000D00[_idAbs]")
												+ "{V}[\""
												+ moParameter.getProp("~Z20000000D60[Short Name]") + "\"]";
											if (sCurrentSelect.contains(str)) {
												tSelectsTmp.add(sCurrentSelect.replace(str, sConstant));
												bParameterFound = true;
											} else {
												// select not found
												ErrorLogFormater logger = new ErrorLogFormater();
												logger.openSession(moRoot);
												logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
												logger.logMessage("[" + Thread.currentThread().getName() +
														"] Failed to replace "+str+" by "+sConstant+" in "+sCurrentSelect);
												logger.closeSession();
											}
										}
									}
									// replace the current selection
									sSelects = tSelectsTmp;
								} else {
									// The current object does not have the
									// current attribute
								}
							} else {
								// The Current MegaObjectExtendedCollection
								// is empty or has  no objects which has
								// the current attribute
							}
						}
					} else {
						ErrorLogFormater logger = new ErrorLogFormater();
						logger.openSession(moRoot);
						logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
						logger.logMessage("[" + Thread.currentThread().getName() + "] Query Parameter ["+moParameter.megaField()+
								"] for Query [" + moRequete.megaField() + "] has no MetaClass and no MetaAttribute (Full ERQL:"+sSelect+")");
						logger.closeSession();
						
						// A parameter with neither MetaClass nor MetaAttribute, or one that no
						// source matched, makes the query non-compliant. The query then returns an
						// empty selection instead of running partly substituted selects.
						bParameterFound = true;
						bSelectCompliant = false;
						// The current step has no class or attributes
						// no action on the query
					}
					if (!bParameterFound){
						ErrorLogFormater logger = new ErrorLogFormater();
						logger.openSession(moRoot);
						logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
						logger.logMessage("[" + Thread.currentThread().getName() + "] Computation missing an Input matching Query Parameter ["+moParameter.megaField()+
								"] for Query [" + moRequete.megaField() + "] ");
						logger.closeSession();
						
						bSelectCompliant = false;
					}
					mcMetaClasses.release();
					mcMetaAttribute.release();
					moParameter.release();
				}
				moCurrentEnvironment.release();
				moToolkit.release();
				mcParameters.release();
				mcResult = moRoot.getSelection("");
				// Each select runs separately; one that throws is logged with its position, such
				// as "2/6", and skipped, while the others still contribute.
				if (bSelectCompliant) {
					int iSelectId = 1;
					for (String sCurrentSelect : sSelects) {
						try {
							MegaCollection mcCurrentResult = moRoot.getSelection(sCurrentSelect);
							mcResult.insert(mcCurrentResult);
							if (bTrace){
								ErrorLogFormater logger = new ErrorLogFormater();
								logger.openSession(moRoot);
								logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
								logger.logMessage("Got "+mcCurrentResult.size()+" objects for Query ["+sCurrentSelect+"]");
								logger.closeSession();
							}
							
							mcCurrentResult.release();
						} catch (Exception e) {
							ErrorLogFormater logger = new ErrorLogFormater();
							logger.openSession(moRoot);
							logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
							logger.logMessage("[" + Thread.currentThread().getName() + "] Error executing Query " +iSelectId+"/"
								+ sSelects.size() + " : " + e.getMessage());
							logger.closeSession();
						}
						iSelectId += 1;
					}
				}
			} else {
				// Without a _Select, the query is followed only for a single source; several
				// sources give an empty selection and a log entry.
				if (mc.length == 1) {
					mcResult = moRoot.getSelection("");
					for (MegaObject moObject : mc[0]) {
						MegaCollection mcTemp = moObject.getCollection(moRequete.megaUnnamedField(),
								"~Z20000000D60[Short Name]");
						mcResult.insert(mcTemp);
						mcTemp.release();
						moObject.release();
					}
				} else {
					mcResult = moRoot.getSelection("");
					ErrorLogFormater logger = new ErrorLogFormater();
					logger.openSession(moRoot);
					logger.addSessionInfo("Component", "Report Engine: StudioReport: executeQuery");
					logger.logMessage("[" + Thread.currentThread().getName() + "] Error executing Query [" +moRequete.megaField()
						+"] : The comuputation has more than one Input parameter configured but the Query is implemented using a Macro."
						);
					logger.closeSession();
				}
			}
		} else {
			// Without sources, the query's id names a collection read from the query's root in
			// Short Name order.
			MegaRoot root = moRequete.getRoot();
			mcResult = root.getCollection(moRequete.megaUnnamedField(), "~Z20000000D60[Short Name]");
			root.release();
		}
		return mcResult;
	}

	/**
	 * Analysis of the current getReportContent call; renderView reads its generation mode.
	 */
	private Analysis mAnalysis = null;
}
