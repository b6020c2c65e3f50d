package com.pribenia.modeling.analysis.reports.bpmn;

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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Matrix with markets (org-units) as rows and products as columns. A cell holds the offering
 * linking the pair, expanded into the processes that produce it.
 */
public class ProductMarketMatrixReport implements AnalysisReport,
		AnalysisCallback {

	MegaCollection OrgUnitsAsMarkets;
	MegaCollection products;
	/**
	 * Keyed by "<org-unit field>_<product field>"; one offering at most per market/product pair.
	 */
	HashMap<String, MegaObject> offerings;

	final String idMcProduct = "~4ntROGtI9XJ0[Product]";
	final String idMcOrgUnit = "~QrUiM9B5iCN0[Org-Unit]";

	public String Callback(MegaRoot root, String sValue, MegaCollection col,
			MegaCollection col2, Object oBpi) {
		return null;
	}

	/**
	 * Get offering for a specific Market x Product combination
	 * 
	 * @param orgUnit
	 *            : Market (Organization Unit)
	 * @param product
	 *            : Product
	 * @return the Offering of the Market x Product combination, or null
	 */
	private MegaObject getMegaObjectInCollection(MegaObject orgUnit,
			MegaObject product) {

		MegaObject myProduct = null;

		// Either side null yields null without a lookup.
		if (orgUnit != null && product != null) {
			// The key must be built exactly as in getOfferings, market first, or lookups miss.
			myProduct = offerings.get(orgUnit.megaUnnamedField() + "_"
					+ product.megaUnnamedField());
		}

		return myProduct;
	}

	/**
	 * Check wether a mega object is in a collection
	 * 
	 * @param objectToCheck
	 *            : the MegaObject to check
	 * @param collection
	 *            : the MegaCollection to check
	 * @return true if the MegaObject is in the MegaCollection, false otherwise
	 */
	protected boolean isMegaObjectInCollection(MegaObject objectToCheck,
			MegaCollection collection) {
		// Null or non-existing objects are never found. IDs are compared with the toolkit's sameID
		// rather than object equality.
		boolean ret = false;
		if ((objectToCheck != null) && (objectToCheck.exists())) {
			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				MegaObject currentObject = (MegaObject) iterator
						.next();
				if (objectToCheck.getRoot().currentEnvironment().toolkit()
						.sameID(objectToCheck.getID(), currentObject.getID())) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Selected objects that are neither org-units nor products are ignored.
	 */
	public void loadParameters(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters) {
		OrgUnitsAsMarkets = root.getSelection("");
		products = root.getSelection("");
		offerings = new HashMap();
		for (Iterator iterator = parameters.keySet().iterator(); iterator
				.hasNext();) {

			String key = (String) iterator.next();
			List<AnalysisParameter> params = parameters.get(key);

			for (Iterator iterator2 = params.iterator(); iterator2.hasNext();) {

				AnalysisParameter analysisParameter = (AnalysisParameter) iterator2
						.next();

				for (Iterator iterator3 = analysisParameter.getValues()
						.iterator(); iterator3.hasNext();) {
					MegaObject val = (MegaObject) iterator3.next();

					// sort the selected objects into markets (org-units) and
					// products
					if (val.getClassObject().sameID(idMcOrgUnit))
						OrgUnitsAsMarkets.insert(val);
					else if (val.getClassObject().sameID(idMcProduct))
						products.insert(val);

				}
			}
		}

		// find the offerings of each market x product combination
		offerings = getOfferings(root, OrgUnitsAsMarkets, products);
	}

	/**
	 * Get offerings source of relationship from organizational structure
	 * 
	 * @param root
	 *            : the MegaRoot
	 * @param orgUnits
	 *            : Collection of markets
	 * @param products
	 *            : Collection of products
	 * @return : HashMap with Offering from Market x Product combination as key
	 */
	private HashMap<String, MegaObject> getOfferings(MegaRoot root,
			MegaCollection orgUnits, MegaCollection products) {

		// One query per market/product pair: 3 markets and 4 products run 12 queries.
		HashMap<String, MegaObject> offerings = new HashMap<String, MegaObject>();

		for (Iterator iterator = orgUnits.iterator(); iterator.hasNext();) {
			MegaObject orgUnit = (MegaObject) iterator.next();

			for (Iterator iterator2 = products.iterator(); iterator2.hasNext();) {
				MegaObject product = (MegaObject) iterator2.next();

				String query = "";
				// Get participants from the organizational unit
				query = query
						+ "Select [Participant] Into @Participants Where [Assignment]:[Org-Unit]   = '"
						+ orgUnit.megaUnnamedField() + "' ";
				// Get offerings
				query = query + "\nSelect Offering Where [Product] = '"
						+ product.megaUnnamedField() + "' ";
				// An offering counts for a market when one of the market's participants produces
				// it or is its target.
				query = query
						+ "And (([Producer of Offering]:[Participant] in @Participants) ";
				query = query
						+ "Or ([Offering Target]:[Participant] in @Participants))";

				MegaCollection prodsOff = root.getSelection(query);

				// add the offerings in the hashmap
				for (Iterator iterator3 = prodsOff.iterator(); iterator3
						.hasNext();) {
					MegaObject megaObject = (MegaObject) iterator3.next();
					// If several offerings match a pair, each overwrites the previous, so the last
					// one returned is kept.
					offerings.put(orgUnit.megaUnnamedField() + "_"
							+ product.megaUnnamedField(), megaObject);
				}
			}
		}

		return offerings;
	}

	/**
	 * Get business and organizational processes from offering
	 * 
	 * @param root
	 *            : the MegaRoot
	 * @param content
	 *            : the ReportContent
	 * @param offering
	 *            : the Offering to explode in tree view
	 * @return : a View with a table as rendered (listing all the processes),
	 *         or null if there are none
	 */
	private View getProcessesView(MegaRoot root, ReportContent content,
			MegaObject offering) {

		View ret = null;

		String query = "";
		query = query + "Select [Business Process] Into @BusinessProcesses "
				+ "Where [Produced Offering] = '" + offering.megaUnnamedField()
				+ "' ";
		query = query + "Or  [Product/Service offering] = '"
				+ offering.megaUnnamedField() + "' ";

		query = query
				+ "\nSelect [Organizational Process] Into @OrganizationalProcesses "
				+ "Where [Produced Offering] = '" + offering.megaUnnamedField()
				+ "' ";
		query = query + "Or  [Product/Service offering] = '"
				+ offering.megaUnnamedField() + "' ";

		query = query
				+ "\nSelect [BPMN Activity] From @BusinessProcesses Or @OrganizationalProcesses";

		// BPMN activities of the business and organizational processes linked to the offering by
		// either of the two links.
		MegaCollection activites = root.getSelection(query);

		// With no activities the method returns null, and the caller then shows the offering
		// alone.
		if (activites.size() > 0) {

			Dataset dsProcesses = new Dataset("");
			Dimension dimProcesses = new Dimension("");
			Dimension dimProperty = new Dimension("");

			dimProcesses.setSize(activites.size());
			dimProperty.setSize(1);

			dsProcesses.addDimension(dimProcesses);
			dsProcesses.addDimension(dimProperty);

			int i = 0;
			for (Iterator iterator = activites.iterator(); iterator.hasNext();) {

				MegaObject activity = (MegaObject) iterator.next();
				// Dataset coordinates are 1-based, so the counter is increased before the first
				// item is placed at "1,1".
				i = i + 1;

				StringBuffer linkToReport = new StringBuffer(
						"~rJQqq7jB9H40[BPMN Activity]:");
				linkToReport.append(activity.megaUnnamedField());

				MegaObjectProperty linkProperty = new MegaObjectProperty(
						activity.megaUnnamedField(), "Short Name");

				linkProperty.getItemRenderer().addParameter("drilldown",
						linkToReport.toString());

				// The coordinate string is "row,column".
				dsProcesses.addItem(linkProperty, i + "," + 1);

			}

			int index = content.addDataset(dsProcesses);
			ret = new View(index);

			ret.addRenderer("~WCgdfMQqBzc1[table]");
			ret.addParameter("borderWidth", "0");
			ret.addParameter("bgcolor", "FFFFFF");
		}

		return ret;
	}

	/**
	 * Get a view from a MegaObject
	 * 
	 * @param content
	 *            : the ReportContent
	 * @param object
	 *            : the MegaObject
	 * @return the View created
	 */
	private View getOfferingView(ReportContent content, MegaObject object) {

		Dataset dsTop1 = new Dataset("");
		Dimension dim1 = new Dimension("");
		Dimension dimValue = new Dimension("");

		dim1.setSize(1);
		dimValue.setSize(1);

		dsTop1.addDimension(dim1);
		dsTop1.addDimension(dimValue);

		StringBuffer linkToReport = new StringBuffer("~WmtRiDtI99C0[Offering]:");
		linkToReport.append(object.megaUnnamedField());
		MegaObjectProperty linkProperty = new MegaObjectProperty(
				object.megaUnnamedField(), "Short Name");

		linkProperty.getItemRenderer().addParameter("drilldown",
				linkToReport.toString());

		dsTop1.addItem(linkProperty, "1,1");

		int Index1 = content.addDataset(dsTop1);
		View view1 = new View(Index1);

		view1.addRenderer("~WCgdfMQqBzc1[table]");
		view1.addParameter("borderWidth", "0");
		view1.addParameter("bgcolor", "FFFFFF");

		return view1;

	}

	/**
	 * Get the tree view of a Market in processes context
	 * 
	 * @param root
	 *            : the MegaRoot
	 * @param content
	 *            : the ReportContent
	 * @param position
	 *            : the MatrixPosition of the Market/Product combination
	 * @return the tree view from a Market
	 */
	protected View getTreeView(MegaRoot root, ReportContent content,
			MatrixPosition position) {

		// Get the offering for the Market & Product combination
		MegaObject offering = getMegaObjectInCollection(position.getColumnObject(),
				position.getLineObject());

		View view = null;

		if (offering != null) {
			View view1 = getOfferingView(content, offering);
			View view2 = getProcessesView(root, content, offering);

			if (view2 == null)
				// if no processes are delivered, return only the offering view
				view = view1;
			else {

				// Two-row tree: row 1 holds the offering, row 2 the table of processes beneath it.
				Dataset dsTree = new Dataset("");
				Dimension dimL = new Dimension("");
				Dimension dimC = new Dimension("");

				dimC.setSize(1);
				dsTree.addDimension(dimL);
				dsTree.addDimension(dimC);

				int i = 1;
				int j = 1;

				dimL.addItem(new Text("", false), i);
				dsTree.addItem(view1, i + "," + j);

				i = 2;
				j = 1;

				dimL.addItem(new Text("", false), i);
				dsTree.addItem(view2, i + "," + j);

				int Index = content.addDataset(dsTree);
				view = new View(Index);

				view.addRenderer("~IFgdENQqBnl1[tree]");
			}
		}

		return view;
	}

	/**
	 * Get the report content (a table representing a product x market matrix)
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters, Object callbackParam) {

		ReportContent content = new ReportContent("");

		// //////////////////////////////////
		// Product / Market Matrix
		// //////////////////////////////////

		Dataset ds_ProductxAccounts = new Dataset("");
		Dimension dim_Amount = new Dimension("");
		Dimension dim_Products = new Dimension("");

		try {

			// ////////////////////
			// Parameters handling
			// ////////////////////

			if (this instanceof BusinessProcessProductMarketMatrixReport) {
				((BusinessProcessProductMarketMatrixReport) this).loadParameters(root,
						parameters);
			} else {
				this.loadParameters(root, parameters);
			}

			// User selection as columns / product
			dim_Amount.setSize(products.size());
			dim_Products.setSize(OrgUnitsAsMarkets.size());

			// Declare the dimension in the dataset
			ds_ProductxAccounts.addDimension(dim_Products);
			// Dimension order fixes the coordinate order: rows first, then columns.
			ds_ProductxAccounts.addDimension(dim_Amount);

			int lineIndex = 0;
			// Every market/product pair gets a position, including pairs without an offering. For
			// those pairs getTreeView returns null and the cell stays empty.
			List<MatrixPosition> positions = new ArrayList();
			for (Iterator iterator = OrgUnitsAsMarkets.iterator(); iterator
					.hasNext();) {
				int colIndex = 0;
				MegaObject orgUnit = (MegaObject) iterator.next();
				dim_Products
						.addItem(new MegaObjectProperty(orgUnit
								.megaUnnamedField(), "Short Name"));
				for (Iterator iterator2 = products.iterator(); iterator2.hasNext();) {
					MegaObject product = (MegaObject) iterator2.next();

					// assign the item to produce to the corresponding column
					if (offerings.get(orgUnit.megaUnnamedField() + "_"
							+ product.megaUnnamedField()) != null) {
						positions
								.add(new MatrixPosition(lineIndex, colIndex, true, orgUnit,
										product, 1));
					} else {
						positions
								.add(new MatrixPosition(lineIndex, colIndex, false, orgUnit,
										product, 1));
					}

					colIndex++;
				}
				lineIndex++;
			}

			// update products dimension
			for (Iterator iterator = products.iterator(); iterator.hasNext();) {
				MegaObject product = (MegaObject) iterator.next();
				dim_Amount.addItem(new MegaObjectProperty(product
						.megaUnnamedField(), "Short Name"));
			}

			for (Iterator iterator = positions.iterator(); iterator.hasNext();) {

				MatrixPosition position = (MatrixPosition) iterator.next();
				if (position != null) {

					View amountTree = getTreeView(root, content, position);

					if (amountTree != null) {
						amountTree.addRenderer("~IFgdENQqBnl1[tree]");
						ds_ProductxAccounts
								.addItem(amountTree, position.x + 1 + ","
										+ (position.y + 1));
					}
				}
			}

			// ///////////////////////////
			// Report Layout & rendering
			// ///////////////////////////

			int index = content.addDataset(ds_ProductxAccounts);
			View view_ProductxAccounts = new View(index);
			view_ProductxAccounts.addRenderer("~1FgdsOQqB5u1[verticaltexttable]"); // vertical
																					// text
																					// table
			content.addView(view_ProductxAccounts);
		} catch (Exception exception) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger
					.addSessionInfo("Component",
							"(Java) BPMN : [Product x  Market] / [Business Process Product X Market] Matrix : getReportContent");
			logger.logMessage("Report generation failed:");
			logger.logError(exception);
			logger.closeSession();
		}

		return content;
	}
}
