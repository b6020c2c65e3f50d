/*
 * Renders a snapshot of plans into an HTML string buffer, listing for each plan and each target
 * date the items active on that date together with their state. Generate requires exactly three
 * dataset dimensions: selected objects, master plan path and target dates. It calls
 * reportganttHTMLRenderer.buildGanttReport once to collect ObjectInTimeInterval entries for every
 * plan. It then filters those entries per plan and per date through the renderer's date helpers,
 * using dd/MM/yyyy strings produced by convertDateToDDMMYYYYString.
 */
package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.reportganttHTMLRenderer.State;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class snapshotHTMLRenderer implements ViewRenderer
{
/**
 * oOffice is cast to StringBuffer, so the caller must pass one. Returns false only when the item
 * is not a View or the dataset lacks exactly three dimensions.
 */
@Override
public boolean Generate(Object oOffice, ReportContent content, Item view, MegaCOMObject megaCOMObject, Object hostObject,
			MegaRoot megaRoot)
			{
				if(view instanceof View)
					{
						Dataset dataset = content.getDataset(((View)view).getDatasetId());
						if (dataset.getDimensionCount() ==3 // 3 dimensions expected: Plan d'evolution, target date, and selected objects
							)
						{
			// to create HTML content for gant charts
					reportganttHTMLRenderer r = new reportganttHTMLRenderer();				
			// Plan d'evolution list
					
				
				MegaCollection cmoPlansToProcess = megaRoot.getSelection("~EAi7e82o5T50[Plan d'evolution]","~Z20000000D60[Short Name]");
				
// Get target dates 
			Dimension dimension2= dataset.getDimension(2); //  target dates
			 List  <Date>l_sTargetDates = new ArrayList <Date>(); 
			// Every dimension-2 item is cast to Value and its value to Date; the list keeps
			// dataset order, which is the order in which the date headings are printed.
			if(dimension2.getItemCount() !=0)
			{
				for(int i= 0; i< dimension2.getItemCount(); i++)
					{
						l_sTargetDates.add((Date)((Value) dimension2.getItem(i)).getValue());
					}
			}	
				
			// Get selected master plan
				ExtractionPath xpMasterPlan = null;
				Dimension dimension1 = dataset.getDimension(1); //  plans
				// Only the first item of dimension 1 serves as master plan path; when the
				// dimension is empty it stays null and is passed to buildGanttReport that way.
				if(dimension1.getItemCount()!=0)
					xpMasterPlan  = (ExtractionPath )(dimension1.getItem(0)); 
				
				
				// Get selected objects, check whether Plan d'evolution is among them 
				Dimension dimension0 = dataset.getDimension(0); //  selected objects
				int rowCount = dimension0.getItemCount();
				for (int rowNumber=0; rowNumber < rowCount; rowNumber++)
				{
				     MegaObjectProperty objectProperty = (MegaObjectProperty) dimension0.getItem(rowNumber); //it is an objectProperty
				     MegaObject mo = megaRoot.getObjectFromID( objectProperty.getObject());
				     
				     // Dimension-0 objects are used only to pick out Plan d'evolution instances;
				     // other selected objects do not reach the report.
				     if(mo.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
				    	 cmoPlansToProcess.insert(mo);
				  
				}
	
					// The show/hide start call gets the buffer before the emptiness check, so the
					// matching end call below runs on every path past this point.
					AnalysisRenderingToolbox.getShowHideStart(megaRoot, (StringBuffer)oOffice, content, (View)view,dataset, megaCOMObject);
					// With no plans or no target dates, only the show/hide wrapper reaches the
					// buffer.
					if(cmoPlansToProcess.size() !=0 && l_sTargetDates.size() !=0)
					{
							 List<ObjectInTimeInterval> GanttItems = new ArrayList<>();
							// A single call with the false flag fills GanttItems for all plans at
							// once; the DOM document and target selection passed in are not read
							// afterwards.
							r.buildGanttReport(false, view, DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null), megaRoot, cmoPlansToProcess, xpMasterPlan, GanttItems,megaRoot.getSelection("")); 
							for(MegaObject mobjPlan:cmoPlansToProcess)
							{
						//Add plan name
							((StringBuffer)oOffice).append("<table>");
							((StringBuffer)oOffice).append("<tr>");
								((StringBuffer)oOffice).append("<td align=\"left\">");
									((StringBuffer)oOffice).append("<b>");
										MegaObjectProperty property = new MegaObjectProperty(mobjPlan.megaField(),"~Z20000000D60[Short Name]",true,null);
									((StringBuffer)oOffice).append(AnalysisRenderingToolbox.getItemHTML(property, megaRoot, megaCOMObject));
									((StringBuffer)oOffice).append("</b>");
								((StringBuffer)oOffice).append("</td>");
							((StringBuffer)oOffice).append("</tr>");
							((StringBuffer)oOffice).append("</table>");
							((StringBuffer)oOffice).append("</br>");
							
							
				// Now pick dates in order
								
							for(int i=0; i <l_sTargetDates.size(); i++)
							{
								Date dTarget =l_sTargetDates.get(i);
								// The comparison helpers receive this dd/MM/yyyy string, while the
								// heading below uses the locale's short date format, so the two
								// can look different.
								String strDD_MM_YYYY_date = 	convertDateToDDMMYYYYString(dTarget);
								
								((StringBuffer)oOffice).append("<table>");
								((StringBuffer)oOffice).append("<tr>");
									((StringBuffer)oOffice).append("<td align=\"left\">");
										((StringBuffer)oOffice).append("<b>");
										SimpleDateFormat currentDateFormat =	(SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
										((StringBuffer)oOffice).append(currentDateFormat.format(dTarget));
										((StringBuffer)oOffice).append("</b>");
									((StringBuffer)oOffice).append("</td>");
								((StringBuffer)oOffice).append("</tr>");
								((StringBuffer)oOffice).append("</table>");
								((StringBuffer)oOffice).append("</br>");
							// and pick relevant entries
							boolean bAtLeastOneEntryFitJustThisPlanAndThisTargetDate = false;
									// Rows build up in a local string that is appended only if
									// some entry matched, so no empty table is ever written.
									String sHTMLCode = "";
	
									sHTMLCode += "<table>";
									sHTMLCode += "<thead class=\"nae\"><tr>";
										sHTMLCode += "<th align=\"center\" class=\"nae\">" ;
											sHTMLCode  += AnalysisRenderingToolbox.getCodeTemplate("~t(0y33VPED)N[Item]", megaRoot);
										sHTMLCode += "</th>";
										
										sHTMLCode += "<th align=\"center\" class=\"nae\">";
											sHTMLCode  += AnalysisRenderingToolbox.getCodeTemplate("~ly0yL2VPEbvN[State]", megaRoot);
										sHTMLCode += "</th>";
										
									sHTMLCode += "</tr></thead><tbody>";
									for (int j=0; j< GanttItems.size(); j++)
									{
										// An entry counts when it belongs to this plan, has
										// m_bConsider set, its start is equal to or before the
										// target, and its end is equal to or after it; for target
										// day 10, an end of day 10 passes through isDateEqual.
										if (GanttItems.get(j).getMasterPlan().sameID(mobjPlan.getID()))
									{
											if(GanttItems.get(j).m_bConsider)
										if(
											 (r.isDateEqual(GanttItems.get(j).m_sStartDate, strDD_MM_YYYY_date)|| r.isDateBefore(GanttItems.get(j).m_sStartDate, strDD_MM_YYYY_date)) &&
										 (r.isDateEqual(GanttItems.get(j).m_sEndDate, strDD_MM_YYYY_date) || r.isDateBefore(strDD_MM_YYYY_date,GanttItems.get(j).m_sEndDate))
										)
									{
										// Entries in the unknown state are skipped entirely: they
										// neither produce a row nor set the has-data flag.
										if(!GanttItems.get(j).m_sState.equals(State.unknown))
										{
											sHTMLCode += "<tr>";
												sHTMLCode += "<td align=\"left\" class=\"nae\">";
											MegaObjectProperty propCurrentObjectInInterval = new MegaObjectProperty(GanttItems.get(j).m_oObject.megaField(),"~Z20000000D60[Short Name]",true,null);
														sHTMLCode +=  AnalysisRenderingToolbox.getItemHTML(propCurrentObjectInInterval, megaRoot, megaCOMObject); 
													bAtLeastOneEntryFitJustThisPlanAndThisTargetDate = true;
												sHTMLCode += "</td>";
												
												// get the state, set an HTML table to put all in order
												MegaObject mobjState= null;
											// Maintenance is shown with the Production state
											// object. Production, preparation and retirement map
											// to fixed state objects, and any other state leaves
											// the state cell empty.
											if(GanttItems.get(j).m_sState.equals(State.production) || GanttItems.get(j).m_sState.equals(State.maintenance))
												mobjState = megaRoot.getObjectFromID("~FrZxkvJH9D(1[Production]");
											else
											if(GanttItems.get(j).m_sState.equals(State.preparation))
												mobjState = megaRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]");

											else
											if(GanttItems.get(j).m_sState.equals(State.retirement))
												mobjState = megaRoot.getObjectFromID("~arZxsvJH91)1[Retirement]");
												
													sHTMLCode += "<td align=\"left\" class=\"nae\">";
														if(mobjState !=null)
															sHTMLCode +=  mobjState.getProp("~Z20000000D60[Short Name]");
													sHTMLCode += "</td>";
											sHTMLCode += "</tr>";
									}
									
									
									}
									
									}
								}
									
									
									sHTMLCode += "</tbody></table>";	
									sHTMLCode += "</br>";	

									// Without a matching entry, the nothing-to-show template text
									// replaces the table for this date.
									if(bAtLeastOneEntryFitJustThisPlanAndThisTargetDate)
										((StringBuffer)oOffice).append(sHTMLCode);
									else
									{
										((StringBuffer)oOffice).append(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]", megaRoot));
										((StringBuffer)oOffice).append("</br></br>");
										
									}
							}
			// end of plan			
						}
					}
					AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)oOffice, (View)view);
						return true;
						}
					else
						return false;
					}
				else
					return false;
				}
				
				/**
				 * Formats the date as zero-padded day, month and four-digit year separated by
				 * slashes, in the default time zone; day 5 of month 3 gives a string starting with
				 * 05/03/.
				 */
				public String convertDateToDDMMYYYYString(Date inputDate) 
				 {
				 	 String strFinalDate= "";
			 	Calendar currentDateTime = Calendar.getInstance();
			 	currentDateTime.setTime(inputDate);
				 	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			 	strFinalDate =  formatter.format(currentDateTime.getTime());
				 	return strFinalDate;
				 }	

}
