/*
 * Builds an analysis report that counts, for each activity reachable from a selected package, how
 * many of its output pins carry each type, and shows the counts as a table and a pie chart.
 * getReportContent takes the package from the parameters and keeps its use cases. It then gathers
 * their behaviors plus every activity those behaviors call through actions, which
 * getsubactivitiesfromactivity walks recursively. fillOutputPin turns that activity collection
 * into a map from activity ID to a map from type ID to pin count, which becomes the grid cells and
 * the pie slices summed over all activities.
 */
package com.pribenia.modeling.analysis.reports.uml2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectFlowByActivity implements AnalysisReport {
	/**
	 * Passed as the pie chart's 3Ddepth parameter by setTechParam; no method in the class changes
	 * it.
	 */
	private String	depth	= "30";

	public ObjectFlowByActivity() {
	}

	/**
	 * Starts the recursive walk with an empty selection as the visited set, so each call tracks
	 * its own visits. The result holds the activities called, directly or through nested calls,
	 * from actions owned by sourceobj, but not sourceobj itself.
	 */
	public MegaCollection getsubactivitiesfromactivity(MegaObject sourceobj) {
		return getsubactivitiesfromactivity(sourceobj, sourceobj.getRoot().getSelection("", new Object[0]));
	}

	/**
	 * Depth-first walk: sourceobj is marked visited before its children are read, so a cycle of
	 * activities calling each other ends at one already walked. Each call builds its own result
	 * and the caller inserts it into its own, so the top call gathers all levels. An exception
	 * ends the walk at that level and returns what was collected so far, which the caller still
	 * merges.
	 */
	private MegaCollection getsubactivitiesfromactivity(MegaObject sourceobj, MegaCollection visited) {
		MegaRoot root = sourceobj.getRoot();
		MegaCollection activities = root.getSelection("", new Object[0]);

		try {
			visited.insert(sourceobj);
			MegaCollection objflows = sourceobj.getType("~BUysHpjKCv90[Activity (UML)]").getCollection(
					"~oUiRD8eMC9a1[Element owned by an activity (UML)]", new Object[0]);

			Iterator iterator = objflows.iterator();

			while (iterator.hasNext()) {
				MegaObject objflow = (MegaObject) iterator.next();
				// getType yields an object with a null ID when the owned element is not an Action,
				// which the next check uses to skip other kinds of owned elements.
				MegaObject subactivity = objflow.getType("~HrUiL9B5iiM0[Action]");

				if (subactivity.getID() != null) {
					MegaCollection subactivities = subactivity.getType("~HrUiL9B5iiM0[Action]").getCollection(
							"~eGSVEquZCL63[Called Behavior]", new Object[0]);

					if (subactivities.size() > 0) {
						// All called behaviors go into the result, including ones already visited;
						// only the recursion below is skipped for those.
						activities.insert(subactivities);
						Iterator its = subactivities.iterator();

						while (its.hasNext()) {
							MegaObject activ = (MegaObject) its.next();

							// An activity already walked is not walked again.
							if (visited.get(activ.getID()).getID() != null) {
								continue;
							}

							// The shared visited set is passed down, so an activity reached along
							// two branches is walked only once.
							MegaCollection subactivit = getsubactivitiesfromactivity((activ), visited);

							if (subactivit.size() > 0) {
								activities.insert(subactivit);
							}
						}
					}
				}
			}
		} catch (Exception exception) {
		}

		return activities;
	}
		
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object pictureService) {
		
		// Returned empty when no parameter holds a value; after an exception, views added before
		// it are kept.
		ReportContent reportContent = new ReportContent("");

		try {
			// Each key whose first parameter has a value adds its own grid and pie views, so two
			// such keys give four views.
			Iterator iterator = parameters.keySet().iterator();

			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				List<AnalysisParameter> paramList = parameters.get(key);

				if (paramList.size() > 0) {
					AnalysisParameter param = paramList.get(0);

					if (param.getValues().size() > 0) {
						// Only the first value of the first parameter for a key is used, as the
						// package to report on.
						MegaObject packatsel = param.getValues().get(0);
						MegaCollection packagcol = packatsel.getCollection("~CbxxHQlHCbe0[Package.Owned Element]",
								new Object[0]);
						// Owned elements are filtered to use cases, then expanded to their
						// behaviors and all activities those call; this collection gives the grid
						// rows.
						MegaCollection usecasecol = fillusecaseColl(packagcol, root);
						MegaCollection activecol = fillActivityColl(usecasecol, root);
						MegaCollection wrkcol = root.getSelection("", new Object[0]);
						MegaCollection wrkcoltype = root.getSelection("", new Object[0]);
						MegaCollection wrkcolactiv = root.getSelection("", new Object[0]);
						// Seeded with all reported activities, so fillOutputPin leaves out pins
						// whose action calls one of them.
						wrkcolactiv.insert(activecol);
						Map map = new HashMap();
						// Fills map and fills wrkcol and wrkcoltype in place; the returned array
						// holds those same collections.
						MegaCollection[] outputobjcol = fillOutputPin(activecol, wrkcol, wrkcoltype, wrkcolactiv, map);
						MegaCollection outputobjectcol = outputobjcol[0];
						MegaCollection wrkcoltypes = outputobjcol[1];
						MegaCollection subactivitycolls = outputobjcol[2];
						Dataset dsGrid = new Dataset("");
						Dataset dsPie = new Dataset("");
						Dimension rows = new Dimension("");
						Dimension columns = new Dimension("");
						Dimension slices = new Dimension("");
						rows.setSize(activecol.size());
						columns.setSize(wrkcoltypes.size());
						slices.setSize(wrkcoltypes.size());
						dsGrid.addDimension(rows);
						dsGrid.addDimension(columns);
						dsPie.addDimension(slices);
						boolean isfirst = true;

						// Collection positions are 1-based and d1, d2 double as cell coordinates:
						// the activity at position 2 and the type at position 3 give cell key
						// "2,3".
						for (int d1 = 1; d1 <= activecol.size(); ++d1) {
							MegaObject activitobj = activecol.get(d1);

							if (activitobj.getID() != null) {
								String uScode = activitobj
										.getAttribute("~Z20000000D60[Short Name]").getFormated(
												"~LQDYO58M6tmC[HTML]", "");
								rows.addItem(new MegaObjectProperty(activitobj.megaField(),
										"~Z20000000D60[Short Name]", true, "" + uScode));
								// fillOutputPin put a map, possibly empty, for every activity in
								// activecol; a type with no counted pins here is absent and shown
								// as 0.
								Map countsByType = (Map) map.get(activitobj.getID());

								for (int d2 = 1; d2 <= wrkcoltypes.size(); ++d2) {
									MegaObject typeobj = wrkcoltypes.get(d2);
									Integer no = (Integer) countsByType.get(typeobj.getID());

									if (no == null) {
										no = 0;
									}

									dsGrid.addItem(new Text("" + no, false), d1 + "," + d2);

									// the type column headers are only filled on the first activity row
									if (isfirst) {
										String typcode = typeobj
												.getAttribute("~Z20000000D60[Short Name]")
												.getFormated("~LQDYO58M6tmC[HTML]", "");
										columns.addItem(new MegaObjectProperty(typeobj.megaField(),
												"~Z20000000D60[Short Name]", true, "" + typcode));
									}
								}

								isfirst = false;
							}
						}

						// Each slice sums one type's counts over every activity: counts of 2 in
						// one activity and 1 in another give 3.0, and a type seen only on
						// uncounted pins gives 0.0.
						for (int d2 = 1; d2 <= wrkcoltypes.size(); ++d2) {
							int num = 0;
							MegaObject typeobj = wrkcoltypes.get(d2);
							slices.addItem(new Text(typeobj.getProp("~Z20000000D60[Short Name]"),
									false));
							Object typeid = typeobj.getID();
							Iterator typinmap = map.keySet().iterator();

							while (typinmap.hasNext()) {
								Object activiid = typinmap.next();
								Map typmapfrom = (Map) map.get(activiid);

								if (typmapfrom.get(typeid) != null) {
									num += (Integer) typmapfrom.get(typeid);
								}
							}

							dsPie.addItem(new Value((double) num), d2 + "");
						}

						// addDataset returns the index the view uses to refer to its dataset, so
						// each view is built after its dataset is added.
						int intDsGrid = reportContent.addDataset(dsGrid);
						View gridView = new View(intDsGrid);
						gridView.addRenderer("~WCgdfMQqBzc1[table]");
						setTechParamTable(gridView, root);
						reportContent.addView(gridView);
						int intDsPie = reportContent.addDataset(dsPie);
						View pieView = new View(intDsPie);
						pieView.addRenderer("~pEgd7LQqBLM1[piechart]");
						setTechParam(pieView);
						reportContent.addView(pieView);
					}
				}
			}
		} catch (Exception exception) {
		}

		return reportContent;
	}

	/**
	 * For each activity, counts its output pins by their first type. A pin counts once when at
	 * least one element holding it is not an Action, is an Action with no called behavior, or is
	 * an Action calling none of subactivitycolls. Every pin type seen goes once into wrkcoltypes,
	 * counted or not.
	 */
	private MegaCollection[] fillOutputPin(MegaCollection acticol,
			MegaCollection addedcol, MegaCollection wrkcoltypes,
			MegaCollection subactivitycolls, Map map) {
		MegaCollection[] outputobj = new MegaCollection[3];
		Iterator iteractivit = acticol.iterator();

		while (iteractivit.hasNext()) {
			MegaObject objactivi = (MegaObject) iteractivit.next();
			Map typemap = new HashMap();
			MegaCollection outputcol = objactivi.getCollection(
					"~oUiRD8eMC9a1[Element owned by an activity (UML)]",
					new Object[0]);
			Iterator iteroutputcol = outputcol.iterator();

			while (iteroutputcol.hasNext()) {
				// Reset per owned element; once true it stays true for that pin, since
				// CheckActivityExistence returns the value it was given when it adds nothing.
				boolean isadded = false;
				MegaObject activobj = (MegaObject) iteroutputcol.next();
				MegaObject objoutpin = activobj.getType("~oUysmYkKC1j2[Output Pin]");

				if (objoutpin.getID() != null) {
					MegaCollection typecol = objoutpin.getCollection("~lFu3PsI)CTmH[Type]", new Object[0]);

					if (typecol.size() > 0) {
						// Only the first type of a pin is used, both for the column list and for
						// the count.
						MegaObject typeobj = typecol.get(1);

						if (typeobj.getID() != null) {
							// Lookup by ID yields an object with a null ID when the type is not
							// yet present, which keeps each type in wrkcoltypes once.
							MegaObject szType = wrkcoltypes.get(typeobj.getID());

							if (szType.getID() == null) {
								wrkcoltypes.add(typeobj);
							}
						}

						MegaCollection elementColl = objoutpin.getCollection(
								"~u2VjOEzNCrF0[Element with Output Pin]",
								new Object[0]);

						// A pin with no element holding it leaves isadded false and is not
						// counted, though its type was registered above.
						if (elementColl.size() > 0) {
							for (Iterator elutaors = elementColl.iterator(); elutaors
									.hasNext();) {

								MegaObject elobj = (MegaObject) elutaors.next();
								MegaObject actionobj = elobj
										.getType("~HrUiL9B5iiM0[Action]");

								if (actionobj.getID() != null) {

									MegaCollection calledbehcoll = actionobj
											.getCollection(
													"~eGSVEquZCL63[Called Behavior]",
													new Object[0]);

									if (calledbehcoll.size() > 0) {

										isadded = CheckActivityExistence(
												addedcol, subactivitycolls,

												activobj, isadded,

												calledbehcoll);

									} else {

										isadded = addOuptputPin(addedcol, activobj);
									}

								} else {

									isadded = addOuptputPin(addedcol, activobj);
								}

							}

						}

						// Example: an activity with three pins of type T, two of them added, ends
						// with T mapped to 2.
						if (isadded) {
							if (!typemap.containsKey(typeobj.getID())) {
								typemap.put(typeobj.getID(), 1);
							} else {
								typemap.put(typeobj.getID(), (Integer) typemap
										.get(typeobj.getID()) + 1);
							}
						}
					}

				}
			}

			// Put even when typemap is empty, so getReportContent finds a map for every activity
			// in acticol.
			map.put(objactivi.getID(), typemap);
		}

		outputobj[0] = addedcol;
		outputobj[1] = wrkcoltypes;
		outputobj[2] = subactivitycolls;
		return outputobj;
	}

	/**
	 * Searches subactivitycolls by ID for any called behavior, stopping at the first match. Only
	 * with no match is the pin added, into the first argument, which fillOutputPin passes as
	 * addedcol; otherwise isadded returns unchanged.
	 */
	private boolean CheckActivityExistence(MegaCollection wrkcoltypes,
			MegaCollection subactivitycolls, MegaObject objoutpin,
			boolean isadded, MegaCollection calledbehcoll) {

		boolean isfind = false;
		Iterator itercalledbeh = calledbehcoll.iterator();
		while (itercalledbeh.hasNext()) {
			MegaObject callbehaobj = (MegaObject) itercalledbeh.next();
			Iterator iteactcol = subactivitycolls.iterator();
			while (iteactcol.hasNext()) {
				MegaObject activ = (MegaObject) iteactcol.next();
				if (callbehaobj.sameID(activ.getID())) {
					isfind = true;
					break;
				}
			}
			if (isfind)
				break;
		}

		if (!isfind) {
			isadded = addOuptputPin(wrkcoltypes, objoutpin);
		}
		return isadded;
	}

	/**
	 * Always adds and returns true, which callers store as the pin's counted flag.
	 */
	private boolean addOuptputPin(MegaCollection wrkcoltypes,
			MegaObject objoutpin) {

		wrkcoltypes.add(objoutpin);
		return true;
	}

	/**
	 * Receives the package's owned elements and returns a new selection of those that are
	 * Use-Cases, tested by a non-null ID from getType.
	 */
	private MegaCollection fillusecaseColl(MegaCollection usecasecol,
			MegaRoot root) {

		MegaCollection packagecol = root.getSelection("", new Object[0]);
		Iterator iterpackagcol = usecasecol.iterator();

		while (iterpackagcol.hasNext()) {

			MegaObject pacobj = (MegaObject) iterpackagcol.next();
			MegaObject usecase = pacobj.getType("~l8rEljZmoG00[Use-Case]");
			if (usecase.getID() != null) {
				packagecol.add(usecase);
			}

		}

		return packagecol;
	}

	/**
	 * For each use case, inserts the activities reached from each behavior, then the behaviors
	 * themselves; each behavior's walk starts with a fresh visited set.
	 */
	private MegaCollection fillActivityColl(MegaCollection usecasecol,
			MegaRoot root) {

		MegaCollection activities = root.getSelection("", new Object[0]);
		Iterator iterco = usecasecol.iterator();

		while (iterco.hasNext()) {

			MegaObject usecasobj = (MegaObject) iterco.next();
			MegaCollection behacol = usecasobj.getCollection(
					"~T(Du(CkhC5i0[Behavior]", new Object[0]);
			Iterator behaviteror = behacol.iterator();

			while (behaviteror.hasNext()) {

				MegaObject behavobj = (MegaObject) behaviteror.next();
				MegaCollection activityset = getsubactivitiesfromactivity((behavobj));

				if (activityset.size() > 0) {

					activities.insert(activityset);
				}

			}

			activities.insert(behacol);
		}

		return activities;
	}

	/**
	 * Fixed rendering parameters for the pie view; only the depth comes from the field.
	 */
	private void setTechParam(View pieView) {
		pieView.addParameter("width", "850");
		pieView.addParameter("3Ddepth", this.depth);
		pieView.addParameter("sectorstyle", "2");
		pieView.addParameter("explodesector", "0");
		pieView.addParameter("3Dangle", "70");
		pieView.addParameter("startangle", "50");
		pieView.addParameter("fontsize", "15");
		pieView.addParameter("&nbsp", "");
		pieView.addParameter("legendbgcolor", "FFFFFF");
		pieView.addParameter("labelformat", "");
		pieView.addParameter("&nbsp", "- 7");
		pieView.addParameter("colors", "FFE4E1");
	}

	/**
	 * The table title comes from a code template looked up through root; the other parameters are
	 * fixed.
	 */
	private void setTechParamTable(View gridView, MegaRoot root) {
		gridView.addParameter("tabletitle",
				AnalysisReportToolbox.getCodeTemplate("~qzv5AGZpEn1I[PieChartTableTitle]", root));
		gridView.addParameter("color", "FFE4E1");
		gridView.addParameter("borderWidth", "");
		gridView.addParameter("tablewidth", "1200");
		gridView.addParameter("", "");
	}
}
