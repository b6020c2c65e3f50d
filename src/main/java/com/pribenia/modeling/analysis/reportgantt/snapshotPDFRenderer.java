/*
 * Renders the same plan snapshot as the HTML variant, but into a PDF document. Each plan gets a
 * section with its name, then each target date gets a section holding the date and a two-column
 * table of active items and their state. Generate reads three dataset dimensions (selected
 * objects, master plan path and target dates). It gets every ObjectInTimeInterval from a single
 * reportganttHTMLRenderer.buildGanttReport call. Entries are filtered per plan and per date with
 * the renderer's date helpers on dd/MM/yyyy strings from convertDateToDDMMYYYYString.
 */
package com.pribenia.modeling.analysis.reportgantt;

import aspose.pdf.BorderInfo;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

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

public class snapshotPDFRenderer implements ViewRenderer
{
/**
 * oOffice is cast to Pdf. Returns false only when the item is not a View or the dataset lacks
 * exactly three dimensions, and true otherwise, even if nothing was added.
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
			// Every dimension-2 item must be a Value holding a Date; dates are processed in
			// dataset order.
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
				// Only the first dimension-1 item is used as master plan path; if the dimension is
				// empty, null is passed to buildGanttReport.
				if(dimension1.getItemCount()!=0)
					xpMasterPlan  = (ExtractionPath )(dimension1.getItem(0)); 
				
				
				// Get selected objects, check whether Plan d'evolution is among them 
				Dimension dimension0 = dataset.getDimension(0); //  selected objects
				int rowCount = dimension0.getItemCount();
				for (int rowNumber=0; rowNumber < rowCount; rowNumber++)
				{
				     MegaObjectProperty objectProperty = (MegaObjectProperty) dimension0.getItem(rowNumber); //it is an objectProperty
				     MegaObject mo = megaRoot.getObjectFromID( objectProperty.getObject());
				     
				     // Only dimension-0 objects of the Plan d'evolution class join the plans;
				     // other selected objects are not used.
				     if(mo.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
				    	 cmoPlansToProcess.insert(mo);
				  
				}
	
					// Without plans or target dates no section is added at all.
					if(cmoPlansToProcess.size() !=0 && l_sTargetDates.size() !=0)
					{
							 List<ObjectInTimeInterval> GanttItems = new ArrayList<>();
							// One call with the false flag collects entries for every plan into
							// GanttItems; the throwaway DOM document and target selection are not
							// read afterwards.
							r.buildGanttReport(false, view, DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null), megaRoot, cmoPlansToProcess, xpMasterPlan, GanttItems,megaRoot.getSelection("")); 
							for(MegaObject mobjPlan:cmoPlansToProcess)
							{
								//Add plan name
								Section objSection = ((Pdf)oOffice).getSections().add();
							objSection.isNewPage(false);

							// The plan section holds the short name followed by a non-breaking
							// space as a spacer.
							objSection.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(mobjPlan.megaField(), "~Z20000000D60[Short Name]",null,megaRoot,true,megaCOMObject));
						objSection.getParagraphs().add(new Text("\u00A0"));
				// Now pick dates in order
								
							for(int i=0; i <l_sTargetDates.size(); i++)
							{
								// Each target date gets a fresh section, reassigning objSection,
								// so the date heading and its table or message stay together.
								Date dTarget =l_sTargetDates.get(i);
								// The helpers compare this dd/MM/yyyy string, whereas the visible
								// heading uses the locale's short format.
								String strDD_MM_YYYY_date = 	convertDateToDDMMYYYYString(dTarget);
								//add date on a section
								objSection = ((Pdf)oOffice).getSections().add();
							
								SimpleDateFormat currentDateFormat =	(SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
								objSection.getParagraphs().add(new Text(currentDateFormat.format(dTarget)));		
									
								objSection.getParagraphs().add(new Text("\u00A0"));
								objSection.getParagraphs().add(new Text("\u00A0"));					
								
							// and pick relevant entries
							boolean bAtLeastOneEntryFitJustThisPlanAndThisTargetDate = false;
					objSection.isNewPage(false);
								
								Table entriesTable = new Table();
								// Border, padding of 3 on every side and first-row repetition
								// apply to the whole table; the repeated first row is the header
								// added with the first matching entry.
								entriesTable.setColumnAdjustment(1);
								entriesTable.setDefaultCellBorder(new BorderInfo(15, 1f)); 
								entriesTable.isFirstRowRepeated(true);
								
								MarginInfo margin = new MarginInfo();
								margin.setBottom(3f);
								margin.setTop(3f);
								margin.setLeft(3f);
								margin.setRight(3f);
								entriesTable.setDefaultCellPadding(margin);
								// Light grey fill used only for the two header cells.
								Color objColor =new Color(220,220,220);
										
									for (int j=0; j< GanttItems.size(); j++)
									{
										// An entry qualifies when it belongs to this plan, has
										// m_bConsider set, its start equals or precedes the
										// target, and the target equals or precedes its end, each
										// as judged by isDateEqual and isDateBefore.
										if (GanttItems.get(j).getMasterPlan().sameID(mobjPlan.getID()))
									{
											if(GanttItems.get(j).m_bConsider)
										if(
											 (r.isDateEqual(GanttItems.get(j).m_sStartDate, strDD_MM_YYYY_date)|| r.isDateBefore(GanttItems.get(j).m_sStartDate, strDD_MM_YYYY_date)) &&
										 (r.isDateEqual(GanttItems.get(j).m_sEndDate, strDD_MM_YYYY_date) || r.isDateBefore(strDD_MM_YYYY_date,GanttItems.get(j).m_sEndDate))
										)
									{
										// Unknown-state entries are skipped, so they add no row
										// and do not set the flag that triggers the header.
										if(!GanttItems.get(j).m_sState.equals(State.unknown))
										{
											// header row, added before the first entry
											if(!bAtLeastOneEntryFitJustThisPlanAndThisTargetDate)
											{
												// The flag is still false only before the first
												// qualifying entry, so a date without entries gets
												// no table, not even a header.
												Row row = entriesTable.getRows().add();
													row.isBroken(false);
												Paragraph objItemText = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~t(0y33VPED)N[Item]",true), megaRoot,megaCOMObject);
												Cell cellItemText = row.getCells().add();
												cellItemText.getParagraphs().add(objItemText);
												cellItemText.setBackgroundColor(objColor);
						
												Paragraph objStateText = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~ly0yL2VPEbvN[State]",true), megaRoot,megaCOMObject);
												Cell cellState = row.getCells().add();
												cellState.getParagraphs().add(objStateText);
												cellState.setBackgroundColor(objColor);	
											}
											bAtLeastOneEntryFitJustThisPlanAndThisTargetDate = true;
											Row row = entriesTable.getRows().add();
											row.isBroken(false);
					
											Cell cell0 = row.getCells().add();
											Paragraph itemText = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(GanttItems.get(j).m_oObject.megaField(), "~Z20000000D60[Short Name]",null,megaRoot,true,megaCOMObject);	
											cell0.getParagraphs().add(itemText);
										
											
												// get the state
												MegaObject mobjState= null;
											// Maintenance is displayed as Production. When no
											// mapping applies, the row gets no second cell rather
											// than an empty one.
											if(GanttItems.get(j).m_sState.equals(State.production) || GanttItems.get(j).m_sState.equals(State.maintenance))
												mobjState = megaRoot.getObjectFromID("~FrZxkvJH9D(1[Production]");
											else
											if(GanttItems.get(j).m_sState.equals(State.preparation))
												mobjState = megaRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]");

											else
											if(GanttItems.get(j).m_sState.equals(State.retirement))
												mobjState = megaRoot.getObjectFromID("~arZxsvJH91)1[Retirement]");

											if(mobjState != null)
											{
												Cell cell1 = row.getCells().add();
												Text stateText = new Text (mobjState.getProp("~Z20000000D60[Short Name]"));

												cell1.getParagraphs().add(stateText);
											}
									}
									}
									}
								}
									
								
									
									// The table is attached only when it has rows; otherwise the
									// nothing-to-show text takes its place, and a spacer closes
									// the date section either way.
									if(bAtLeastOneEntryFitJustThisPlanAndThisTargetDate)
										objSection.getParagraphs().add(entriesTable);
									else
									{
										objSection.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]", megaRoot)));
									}
									
									objSection.getParagraphs().add(new Text("\u00A0"));
										
							}// end of target date
				
						}
						
			// end of plan			
					}
						return true;
						}
					else
						return false;
					}
				else
					return false;
				}
				
							
				
				
				/**
				 * Formats the date as zero-padded day, month and four-digit year with slashes, in
				 * the default time zone; day 5 of month 3 yields a string starting with 05/03/.
				 */
				public String convertDateToDDMMYYYYString(Date inputDate) 
				 {			 String strFinalDate= "";
					 Calendar currentDateTime = Calendar.getInstance();
					 currentDateTime.setTime(inputDate);
					 SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
					 strFinalDate =	formatter.format(currentDateTime.getTime());
					 return strFinalDate;
				 }
	
}
