/*
 * Builds a report section for one investment object named in the report parameters. If the
 * investment is not confidential, it adds a three-row table of fixed guidance text, then a
 * metric-attributes table with one column per group of monitoring indicators, then one
 * targets-and-results table per group. Indicators are grouped by their generic name minus its last
 * four characters, and the one map built for this feeds both the attributes table and the
 * per-group tables. getObjectives collects the identifiers of objectives, with their nested
 * sub-objectives, under perspectives of type "PT", and only those objectives fill the cells;
 * getParentObjectives walks parent links to find perspective names. Errors during generation are
 * logged, and the content built so far is still returned.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class generates an EXHIBIT 300 report
 */

public class Exhibit300PartIISectionE2011 implements AnalysisReport, AnalysisCallback
{

	//This component generates the report content for the "Exhibit300 Part II Section E" component
	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters,
			Object userObject) {

		// The log session opened here is closed in the finally block, so it ends on both the
		// success and the failure path.
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "FEA Exhibit 300 - 2011 : Part II - Section E");
	
		// Created before the try so the method can return it even after an exception; in that case
		// it holds only what was added before the failure.
		ReportContent rptContent = new ReportContent("");
		
		try {
			
			//Extract input objects from parameters
			String inputPMTSID = null;
			// Each value of each parameter overwrites inputPMTSID, so only the last MegaObject
			// seen is used, and with several keys the key set's iteration order decides which one
			// that is. If no parameter carries a value, inputPMTSID stays null.
			Set<String> keys = parameters.keySet();

			for (String key : keys) 
			{
				List<AnalysisParameter> l = parameters.get(key);

				for (AnalysisParameter a : l) 
				{
					ArrayList<MegaObject> inputs = a.getValues();
					for (MegaObject pmtsObject : inputs) 
					{
					  inputPMTSID=pmtsObject.megaField();
					}
				}
			}
			
			// The investment resolved here supplies the indicators, the objectives and the
			// callback data used by everything below.
			MegaObject pmtsObject = root.getObjectFromID(inputPMTSID);
			
			//FEA 300 can't be generated for a confidential investment
			boolean pmtsisConf= (Boolean) pmtsObject.invokeFunction("isConfidential", new Object[] {"USERLEVEL"});
			// A confidential investment gets no tables, only a console message, and the report is
			// returned without any content added.
			if (pmtsisConf) 
			{
				System.out.println("The investment is confidentiel");
			}
			else
			{
				//-----------------------------------------------
				//Section E - Contains Headers + Static messages
				//-----------------------------------------------
				Dataset toplineDataset = new Dataset("");
				Dimension rowDim = new Dimension("");
				Dimension colDim = new Dimension("");

				// Three rows by one column, one row per guidance paragraph; cells are addressed by
				// "row,column" keys that start at 1.
				rowDim.setSize(3);
				colDim.setSize(1);
				toplineDataset.addDimension(rowDim);
				toplineDataset.addDimension(colDim);

				toplineDataset.addItem(new Text("In order to successfully address this area of the exhibit 300, performance goals must be provided for the agency and be linked to the annual performance plan, Information Resource Management plan, and Agency Strategic Plan." +
						" The investment must discuss its performance measures in support of the agency's mission and strategic goals.  "+
						" They are the internal and external performance benefits this investment is expected to deliver to the agency (e.g., improve efficiency by 60 percent, increase citizen participation by 300 percent a year to achieve an overall citizen participation rate of 75 percent by FY 20xx, etc.). " +
						" They should include the expected measurable outcomes of the investment, including both customer and business objectives. A minimum of one measure should indicate primary customer satisfaction with the investment. Agencies shall maintain records for each indicator that includes the source of measurement date, the measurement method and who is responsible for collection.", false), "1,1");
				
				toplineDataset.addItem(new Text("The unit of measure should describe denomination counted (e.g. hours of processing time, inquiries received from stakeholders). " +
						" The goals must be clearly measurable investment outcomes, and if applicable, investment outputs. They do not include the completion date of the module, milestones, or investment, or general goals, such as \"significant,\" \"better,\" \"improved,\" that do not have a quantitative measure. " +
						" Performance Measure reporting frequency should be chosen from one of four frequencies: monthly, quarterly, semi-annually, or annually. Performance Measure Direction should be reported indicating whether the performance is expected to increase or decrease. " +
						" For each measure complete Tables I.D.1.a and I.D.1.b.  Maintain historical performance by adding appropriate historical fiscal year measurements in Table I.D.1.b.  At a minimum, performance targets should extend to the BY." +
						" The table can be extended to include performance measures for years beyond the next President's Budget. " +
						"OMB has no requirement for how an agency should display the information described in their internal systems. ", false), "2,1");

				
				Text t = new Text("Specific to IT investments, agencies must report performance goals and measures for the major investment and use the Federal Enterprise Architecture (FEA) Performance Reference Model (PRM). " +
						"Map all Measurement Indicators to the corresponding \"Measurement Area\" and \"Measurement Grouping\" " +
						"identified in the PRM. There should be at least one Measurement Indicator for each of the four different Measurement Areas (Mission and Business Results, Customer Results, Processes and Activities, and Technology), for each fiscal year. Operational IT investments should include at least one measure of unit cost." +
						" Unit cost measures should be for major inputs, align with how the input is procured, and reflect commodity or near commodity hardware, software or managed services. " +
						"Specific to Infrastructure Investments, 4 performance measures are required; however, measures are only expected in the technology measurement area. " +
						"The PRM is available at <a href=\"http://www.whitehouse.gov/omb/e-gov/\">www.whitehouse.gov/omb/e-gov/</a>.", false);
				
				// Only this paragraph is flagged as HTML, because it contains markup; the other
				// two are plain text.
				t.isHtml(true);

				toplineDataset.addItem(t, "3,1");

				// The dataset is registered with the report first and the view is built from what
				// addDataset returns; the view then still needs addView to be part of the report.
				View toplineView = new View(rptContent.addDataset(toplineDataset));
				toplineView.addRenderer("~WCgdfMQqBzc1[table]");

				rptContent.addView(toplineView);

				//Collection of Metrics: linked to this investment
				//GroupedBy : Identifier
				HashMap<String, List<MegaObject>> indGroupByIdentifier = new HashMap<String, List<MegaObject>>();

				//Objectives (and sub-objectives) of the perspectives of type "PT"
				ArrayList<String>  objectives = getObjectives(root);
				
				//Build dataset and dimensions for the Metric Attributes table
				Dataset metricsTargetResultsDataset = new Dataset("");
				Dimension metricsTargetsRowDim = new Dimension("");
				Dimension colTargetResultsDim = new Dimension("");
				

				//Add METRICS into Metrics object Collection
				MegaCollection metrics= pmtsObject.getCollection("~R41eu4Ae6jA0[Monitoring Indicator]", new Object[] {-1, "order"});
				// Items in a MegaCollection are read here from index 1, so the loop runs from 1 to
				// size inclusive.
				int size = metrics.size();
				for (int i = 1; i < size + 1; i++) 
				{
						MegaObject monitoringIndicator = metrics.get(i);
						//Get identifier : ~g20000000f60 [Generic Local name] : ex METRIC1234
						//Since its a generic name, remove the last 4 digits it will give the identifier
						String indName = monitoringIndicator.getProp("~g20000000f60[Generic Local name]");
						// The generic name is the identifier followed by a four-character fiscal
						// year, e.g. "Uptime2011" gives the group key "Uptime". A name shorter
						// than four characters gives the empty key.
						indName = indName.substring(0, Math.max(0, indName.length()-4));
						
						//Group Metrics by Identifier
						if(indGroupByIdentifier.containsKey(indName))
						{
							// Group lists keep the collection order requested with the "order"
							// argument; they are re-sorted later, in place, only for the targets
							// tables.
							indGroupByIdentifier.get(indName).add(monitoringIndicator);
						}
						else
						{
							// Example: "Uptime2010" and "Uptime2011" both go under the key
							// "Uptime", giving one list of two indicators and one column in the
							// attributes table.
							indGroupByIdentifier.put(indName, new Vector());
							indGroupByIdentifier.get(indName).add(monitoringIndicator);
						}	
				}
 
				//Section E1.E2 - Table Metric Attributes
				metricsTargetsRowDim.setSize(11);
				metricsTargetResultsDataset.addDimension(metricsTargetsRowDim);
				// One column per distinct identifier; the 11 rows match the header labels added
				// below, in the same order.
				colTargetResultsDim.setSize(indGroupByIdentifier.size());
				metricsTargetResultsDataset.addDimension(colTargetResultsDim);

				//Add Header
				metricsTargetsRowDim.addItem(new Text("Agency Measurement Identifier ", false));
				metricsTargetsRowDim.addItem(new Text("Measurement Area (For IT Assets) ", false));
				metricsTargetsRowDim.addItem(new Text("Measurement Grouping (For IT Assets)", false));
				metricsTargetsRowDim.addItem(new Text("Measurement Indicator ", false));
				metricsTargetsRowDim.addItem(new Text("Reporting Frequency ", false));
				metricsTargetsRowDim.addItem(new Text("Unit of Measure ", false));
				metricsTargetsRowDim.addItem(new Text("Performance Measure Direction ", false));
				metricsTargetsRowDim.addItem(new Text("Baseline ", false));
				metricsTargetsRowDim.addItem(new Text("Year Baseline Established for this measure (Origination Date) ", false));
				metricsTargetsRowDim.addItem(new Text("Measure Status (active, or deactivated) ", false));
				metricsTargetsRowDim.addItem(new Text("Reason Deactivated (only if deactivated) ", false));

				// HashMap iteration order is unspecified, so the column order does not follow the
				// indicator order; the later loop iterates the same unchanged key set, so the
				// targets tables come out in the same group order.
				Set<String> indGroups = indGroupByIdentifier.keySet();
				Iterator<String> indIterator = indGroups.iterator();
				int indTargetColNumber = 1;

				while (indIterator.hasNext()) 
				{
						//Identifier
						String key = indIterator.next();
						// Each list holds at least one indicator, because a key is only created
						// together with its first element.
						List<MegaObject> mList = indGroupByIdentifier.get(key);

						//Get one generic monitoring indicator to get its values
						MegaObject mi = mList.get(0);
						String miGenericName = mi.getProp("~g20000000f60[Generic Local name]");
						// "NaN" stays only when no metric in the group has a non-empty identifier;
						// values "", "A-12", "" give "A-12", while "A-1", "A-2" give "A-2".
						String agencyIdentifierValue="NaN";

						//1 - Get agency Identifier: the last non-empty value among the metrics of the group
						for(int index=0;index<mList.size();index++)
						{
							MegaObject m = mList.get(index);
							agencyIdentifierValue = (!m.getProp("~hpcWOC84DnRI[Agency Measurement Identifier]").equals("")) ? m.getProp("~hpcWOC84DnRI[Agency Measurement Identifier]"):agencyIdentifierValue;
						}

						// Area and grouping values collect one line per matched objective or
						// perspective, each ending in "\n".
						String measurementAreaValue="", measurementGroupingValue="";
						String measurementIndicatorValue="";
						
						//2- Get metrics value, taken from the first metric of the group
						measurementIndicatorValue=miGenericName.substring(0, Math.max(0, miGenericName.length()-4));

						// Only the first metric of the group is asked for its objectives, so rows
						// 2 and 3 describe that metric alone.
						MegaCollection varColIndicator= mi.getCollection("~AR65VIXKpW10[Objective]",new Object[] {-1, "order"});
						for (int ix1 = 1; ix1 < varColIndicator.size() + 1; ix1++) 
						{
							MegaObject obj = varColIndicator.get(ix1);

							// An objective is used only if its identifier is among those from
							// getObjectives; contains scans the list linearly for each objective.
							if(objectives.contains(obj.megaUnnamedField()))
							{
								// A confidential objective is masked with asterisks instead of
								// skipped, so the grouping cell still has one line per matched
								// objective.
								if((Boolean) obj.invokeFunction("isConfidential", new Object[] {"USERLEVEL"}))
								{
									measurementGroupingValue+="******* \n";
								}
								else
								{
									measurementGroupingValue += obj.getProp("~g20000000f60[Generic Local name]")+"\n";
								}

								//Get the parent objectives
								ArrayList<MegaObject> parentObjs= getParentObjectives(root, obj);
								// Each ancestor of a matched objective adds at most one area line,
								// taken from its first perspective; for example, a parent with
								// perspective "Customer" and a grandparent with none add the
								// single line "Customer".
								for (int i2 = 0; i2 < parentObjs.size(); i2++)
								{
									MegaObject parentObj = parentObjs.get(i2);
									MegaCollection parentCol= parentObj.getCollection("~domUWotf)u10[Perspective]",new Object[] {-1, "order"});
									if(parentCol.size()>0)
									{
										MegaObject p = parentCol.get(1);
										if((Boolean) p.invokeFunction("isConfidential", new Object[] {"USERLEVEL"}))
										{
											measurementAreaValue+="******* \n";
										}
										else
										{
											measurementAreaValue+= p.getProp("~210000000900[Name]")+"\n";
										}
									}
								}
							}				

						}//end of Objective


						// Add values into dataset
						//Row 1: Identifier
						metricsTargetResultsDataset.addItem(new Text(agencyIdentifierValue, false), "1,"+indTargetColNumber);
						//Row 2: Measurement Area
						metricsTargetResultsDataset.addItem(new Text(measurementAreaValue, false), "2,"+indTargetColNumber);
						//ROW 3: Measurement Grouping
						metricsTargetResultsDataset.addItem(new Text(measurementGroupingValue, false), "3,"+indTargetColNumber);
						//ROW 4: Measurement Name
						metricsTargetResultsDataset.addItem(new Text(measurementIndicatorValue, false), "4,"+indTargetColNumber);

						//Callback
						for(int col=1; col<5; col++)
						{
							// Rows 1 to 4 of this column, the cells filled just above, get the
							// investment's _HexaIdAbs value as callback data; getItem needs
							// addItem to have run first for the same key.
							metricsTargetResultsDataset.getItem(col+","+indTargetColNumber).getItemRenderer().addParameter("callbackdata", pmtsObject.getProp("~H20000000550[_HexaIdAbs]"));
						}

						// The next group is written into the next column.
						indTargetColNumber++;
				}

				metricsTargetResultsDataset.setCallback("~5hyQFocRD1gE[Macro exhibit300 part II section E callback]");

				//Add View and set it to landscape mode
				View metricsTargetsView = new View(rptContent.addDataset(metricsTargetResultsDataset));
				metricsTargetsView.addRenderer("~WCgdfMQqBzc1[table]");
				// Landscape orientation gives room to a table that gets one column per indicator
				// group.
				metricsTargetsView.addParameter("orientation", "landscape");

				// The title is added just before its view, the same text-then-view order used for
				// each targets table below.
				rptContent.addText(new Text("Table I.E.1a. Performance Metric Attributes", false, 3));
				rptContent.addView(metricsTargetsView);

				//Table Target and results
				rptContent.addText(new Text("Table 1.E.1.b. Performance Metric Targets and Results", false, 3));

				//Collection of Metrics: linked to this investment
				//GroupedBy : Identifier
				HashMap<String, List<MegaObject>> tmpHMobjects = indGroupByIdentifier;
				// This is the same map, not a copy, so sorting the lists below also reorders the
				// lists held by indGroupByIdentifier.
				Set<String> indTmpGroups = tmpHMobjects.keySet();
				Iterator<String> indTmpIterator = indTmpGroups.iterator();

				while (indTmpIterator.hasNext()) 
				{
					//Identifier
					String tmpKey = indTmpIterator.next();
					List<MegaObject> tmpList = indGroupByIdentifier.get(tmpKey);
					// Sorting in place with IndicatorComparator sets the row order: the metric at
					// position index goes to row index+1.
					Collections.sort(tmpList, new IndicatorComparator());

					//default identifier
					String identifierValue="NaN";

					Dataset tmpDataset = new Dataset("");
					Dimension rowTargetDim = new Dimension("");
					Dimension colDim1 = new Dimension("");
					
					// One row per metric of the group and five columns for the header labels added
					// below.
					rowTargetDim.setSize(tmpList.size());
					tmpDataset.addDimension(rowTargetDim);
					colDim1.setSize(5);
					tmpDataset.addDimension(colDim1);
					
					// Here the column dimension carries the labels and the rows have none, the
					// opposite of the attributes table.
					colDim1.addItem(new Text("Fiscal Year ", false));
					colDim1.addItem(new Text("Target ", false));
					colDim1.addItem(new Text("Actual Results", false));
					colDim1.addItem(new Text("Target \"Met\" or \"Not Met\" ", false));
					colDim1.addItem(new Text("Date Actuals Last Updated (autopopulated) ", false));


					//Display target per fiscal year
					for(int index=0;index<tmpList.size();index++)
					{
						MegaObject m = tmpList.get(index);
						// Same last-non-empty rule as in the attributes table, but applied in
						// sorted order, so the heading shows the value of the last sorted metric
						// that has one.
						identifierValue = (!m.getProp("~hpcWOC84DnRI[Agency Measurement Identifier]").equals("")) ? m.getProp("~hpcWOC84DnRI[Agency Measurement Identifier]"):identifierValue;
						
						// Example: "Uptime2011" gives fiscal year "2011"; a name shorter than four
						// characters is used whole.
						String name = m.getProp("~g20000000f60[Generic Local name]");
						//The fiscal year is the last 4 characters of the generic name
						String fiscalYear = name.substring(Math.max(0, name.length()-4), name.length());
						String targetValue="", resultValue="";
						
						//Set fiscal year
						boolean indisConfidential= (Boolean) m.invokeFunction("isConfidential", new Object[] {"USERLEVEL"});
						if (indisConfidential)
						{
							// A confidential metric hides its fiscal year and its result.
							tmpDataset.addItem(new Text("*******", false), (index+1)+","+1);
						}
						else
						{
							// Cells are keyed "row,column" with row index+1, so the third metric's
							// fiscal year goes to "3,1".
							tmpDataset.addItem(new Text(fiscalYear, false), (index+1)+","+1);
						}
						
						//Set Target Value, taken from the linked Objective
							//If ObjTargetValue is blank then cells value is also blank
							MegaCollection metIndObjects= m.getCollection("~AR65VIXKpW10[Objective]",new Object[] {-1, "order"});
							// If several linked objectives match, the last one overwrites
							// targetValue; if none match, the target cell stays "".
							for (int ix1 = 1; ix1 < metIndObjects.size() + 1; ix1++) 
							{
								MegaObject obj = metIndObjects.get(ix1);
								if(objectives.contains(obj.megaUnnamedField()))
								{
									// indisConfidential is reused for the objective; the metric's
									// own flag was already used for column 1 and is queried again
									// for column 3, so this overwrite does not change those cells.
									indisConfidential= (Boolean) obj.invokeFunction("isConfidential", new Object[] {"USERLEVEL"});
									if (indisConfidential)
									{
										targetValue="*******";
									}
									else
									{
										targetValue=obj.getProp("~EY(RW8d3)W50[Targeted Value]");
										
										//Remove ending point
										if(targetValue!=null && targetValue.endsWith("."))
										{
											// Removes one trailing point only: "95." becomes "95",
											// and "95.." becomes "95.".
											targetValue=targetValue.substring(0, targetValue.length()-1);
										}
									}
								}

							}						
						// The target cell is always added, even when empty.
						tmpDataset.addItem(new Text(targetValue, false), (index+1)+","+2);
						
						//Set results
						resultValue=(Boolean) m.invokeFunction("isConfidential", new Object[] {"USERLEVEL"}) ? "*******" : m.getProp("~E5MPRWsf6X10[Monitoring Indicator Value]");
						// The result comes from the metric's own value property and is masked when
						// the metric itself is confidential.
						tmpDataset.addItem(new Text(resultValue, false), (index+1)+","+3);

					}

					View targetResultView = new View(rptContent.addDataset(tmpDataset));
					targetResultView.addRenderer("~WCgdfMQqBzc1[table]");

					// The heading uses the identifier found in the loop, or "NaN" when none was
					// set, and is added just before its table.
					rptContent.addText(new Text("Agency Measurement Identifier : "+identifierValue, false));
					rptContent.addView(targetResultView);

				}
			}
		 
			
		} catch (Exception e) {
			// Any exception from the steps above ends generation; the message and error are logged
			// and the partly built report is still returned.
			log.logMessage("Report generation failed:");
			log.logError(e);  
		} finally {
			log.closeSession();
		}

		return rptContent;
	}

	
	//Callback: opens the properties dialog of the object given as callback data
	public String Callback(MegaRoot root, String sValue, MegaCollection firstRowAxis, MegaCollection firstColAxis,Object callbackData) 
	{ 
		
		// Empty callback data means there is no object to open, and sValue is returned
		// unchanged.
		if (!callbackData.equals("")) 
			{ 
				// In this report the attributes cells carry the investment's _HexaIdAbs value as
				// callback data, and it is resolved to an object here.
				MegaObject indObj = root.getObjectFromID(callbackData); 
				// The dialog opens on the page given by the ActivePage identifier. The callback
				// does not change sValue.
				indObj.invokeMethod("PropertiesDialog", new Object[]{"ActivePage={1A3B1174-4D01-76DB-FFFF-FFFFFFFFFFFF}"});
			}
		// sValue is returned unchanged on both paths.
		return sValue;
	}

	//Parent objectives, from the direct parent up to the top
	@SuppressWarnings("unchecked")
	private ArrayList<MegaObject> getParentObjectives(MegaRoot root, MegaObject obj)
	{
		// Recursive walk that follows only the first parent at each level; the list is ordered
		// from the direct parent upward, so A with parent B and grandparent C gives [B, C], and an
		// objective without a parent gives an empty list.
		ArrayList<MegaObject> parentObjectives = new ArrayList<MegaObject>();

		MegaCollection parentCol= obj.getCollection("~FR65VIXKpq10[Parent Objective]",new Object[] {-1, "order"});
		if(parentCol.size()>0)
		{
			MegaObject parentObj = parentCol.get(1);
			parentObjectives.add(parentObj);
			parentObjectives.addAll(getParentObjectives(root, parentObj));
		}

		return parentObjectives;
	}

	//Get the objectives (and their sub-objectives) of the perspectives of type "PT"
	private ArrayList<String> getObjectives(MegaRoot root)
	{
		ArrayList<String> objectives = new ArrayList<String>();
		// Query for all perspectives whose Perspective Type equals "PT"; each is then used to
		// select its objectives.
		MegaCollection col = root.getSelection("Select [Perspective] Where  [Perspective Type] = \"PT\"", new  Object[ ] {});

		int size = col.size();

		for (int i = 1; i < size + 1; i++) 
		{
			MegaObject fcs = col.get(i);

			// The perspective's identifier is placed in the query text to select the objectives
			// linked to that perspective.
			MegaCollection col2 = root.getSelection("Select [Objective] Into @Objectives Where ~domUWotf)u10[Perspective] = \""+fcs.megaUnnamedField()+"\" ", new  Object[ ] {});

			for (int j = 1; j < col2.size() + 1; j++) 
			{
				MegaObject objective=col2.get(j);
				// Each objective is followed by all its descendants, depth-first; duplicates are
				// kept, so an objective reached twice appears twice, which only lengthens later
				// contains checks.
				objectives.add(objective.megaUnnamedField());
				objectives.addAll(getSubObjectives(root, objective));
			}
		}

		return objectives;
	}


	/**
	 * Collects the identifiers of all descendants of obj depth-first, each child followed by its
	 * own sub-objectives before the next child; an objective with no sub-objectives gives an empty
	 * list.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<String> getSubObjectives(MegaRoot root, MegaObject obj)
	{
		ArrayList<String> objectives = new ArrayList<String>();

		MegaCollection col= obj.getCollection("~GR65VIXKpu10[Sub-Objective]",new Object[] {-1, "order"});

		// Read from index 1 through size, as with the other collections.
		for (int i = 1; i < col.size() + 1; i++) 
		{
			MegaObject objective = col.get(i);
			objectives.add(objective.megaUnnamedField());
			objectives.addAll(getSubObjectives(root, objective));
		}

		return objectives;
	}

}
