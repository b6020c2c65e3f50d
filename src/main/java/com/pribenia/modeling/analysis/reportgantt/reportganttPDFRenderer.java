/*
 * Renders a report view into a PDF document as a titled Gantt chart image for each plan. Generate
 * reads the view's dataset: dimension 0 holds selected objects, dimension 1 the master plan path,
 * and an optional dimension 2 the targets. For every plan collected, a fresh XML document is
 * seeded by reportganttHTMLRenderer.createBaseXML and filled by buildGanttReport.
 * ReportGanttChartDirector then turns that document into an image file, which is placed in a new
 * section. Plans without data get an empty-chart message instead.
 */
package com.pribenia.modeling.analysis.reportgantt;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class reportganttPDFRenderer implements ViewRenderer
{
	/**
	 * Returns false only when the item is not a View or its dataset has fewer than two dimensions;
	 * otherwise it returns true, even when no plan or master plan led to any output.
	 */
	@Override
	public boolean Generate(Object oOffice, ReportContent content, Item view, MegaCOMObject megaCOMObject, Object hostObject,
			MegaRoot megaRoot)
			{
				if(view instanceof View)
					{
						Dataset dataset = content.getDataset(((View)view).getDatasetId());
						if (dataset.getDimensionCount() >=2		)
						{
					short iOfficeAutoTranspose = AnalysisRenderingToolbox.getGenerationMode(megaCOMObject);
			// to create HTML content for gant charts
					reportganttHTMLRenderer r = new reportganttHTMLRenderer();
					
			// Plan d'evolution list
					
				
				MegaCollection cmoPlansToProcess = megaRoot.getSelection("~EAi7e82o5T50[Plan d'evolution]","~Z20000000D60[Short Name]");
				
				
				// Get selected master plan
				ExtractionPath xpMasterPlan = null;
				// Only the first item of dimension 1 is used; when the dimension is empty the
				// master plan stays null and the whole plan loop below is skipped.
				Dimension dimension1 = dataset.getDimension(1); //  plans
				if(dimension1.getItemCount()!=0)
					xpMasterPlan  = (ExtractionPath )(dimension1.getItem(0)); 
				
				
				// Get selected objects, check whether Plan d'evolution is among them 
				Dimension dimension0 = dataset.getDimension(0); //  selected objects
				int rowCount = dimension0.getItemCount();
				for (int rowNumber=0; rowNumber < rowCount; rowNumber++)
				{
				     MegaObjectProperty objectProperty = (MegaObjectProperty) dimension0.getItem(rowNumber); //it is an objectProperty
				     MegaObject mo = megaRoot.getObjectFromID( objectProperty.getObject());
				     
				     // Only selected objects whose class matches the Plan d'evolution class are
				     // inserted into the plan collection built above; other objects in dimension 0
				     // are ignored.
				     if(mo.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]"))
				    	 cmoPlansToProcess.insert(mo);
				  
				}
				
				MegaCollection cmoTargets = megaRoot.getSelection("");
				// The third dimension is read as targets only when exactly three dimensions exist;
				// with two, nothing is inserted here and cmoTargets is passed on as is.
				if(dataset.getDimensionCount()==3)// there are selected targets
				{
					Dimension dimension2= dataset.getDimension(2); //  selected targets
					int targetCount = dimension2.getItemCount();
					for (int rowNumber=0; rowNumber < targetCount; rowNumber++)
					{
					     cmoTargets.insert(megaRoot.getObjectFromID(((MegaObjectProperty) dimension2.getItem(rowNumber)).getObject()));
					}
				}
				if(cmoPlansToProcess.size() !=0)
				{
					if(xpMasterPlan != null)
					{
						for(MegaObject mobjPlan:cmoPlansToProcess)
						{
							// Each plan goes into its own collection holding just this plan, with
							// a fresh XML document, so each chart is built from that plan alone.
							MegaCollection cmoOnePlan= megaRoot.getSelection("");
							cmoOnePlan.insert(mobjPlan);
							boolean bDataFound=false;
							
							Document xmlDocument =DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);	
							// createBaseXML runs first on the document that buildGanttReport then
							// fills; the returned flag chooses between chart and empty message,
							// and the interval list passed in is not kept.
							r.createBaseXML(xmlDocument, iOfficeAutoTranspose, megaRoot);
							// Now determine if at least one entry has to be printed
							bDataFound=r.buildGanttReport(true, view, xmlDocument, megaRoot, cmoOnePlan, xpMasterPlan, new ArrayList<ObjectInTimeInterval>(), cmoTargets);
							
							// The plan's short name is added as a title section whether or not
							// data was found, so every processed plan appears in the PDF.
							Section objSectionTitle = ((Pdf)oOffice).getSections().add();
							objSectionTitle.isNewPage(false);
							Text objTextTitle = new Text(mobjPlan.getProp("~Z20000000D60[Short Name]"));
							objSectionTitle.getParagraphs().add(objTextTitle);
							if(bDataFound)
							{
								ReportGanttChartDirector objReportGanttChartDirector = new ReportGanttChartDirector(xmlDocument, megaRoot,megaCOMObject);
								
								// generate chart file					
								File file = new File(objReportGanttChartDirector.generateChart());
								// remove the chart file when the JVM exits
								file.deleteOnExit();

								Section objSection = ((Pdf)oOffice).getSections().add();
								objSection.isNewPage(false);

								Image objImage = new Image(objSection);
								// The image title comes from the dataset's code template, and
								// falls back to the title item text when that lookup returns null.
								String strTitle =  AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), megaRoot);
								if(strTitle ==null)
									strTitle = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), megaRoot);
								objImage.getImageInfo().setTitle(strTitle);
								objImage.getImageInfo().setFixWidth(400);
								
								objSection .getParagraphs().add(objImage);
								objImage.getImageInfo().setFile(file.getAbsolutePath());	
							}		
							else// no data found for the plan to print
							{
								Section objSectionEmpty = ((Pdf)oOffice).getSections().add();
								objSectionEmpty.isNewPage(false);
								Text objText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", megaRoot));
								objSectionEmpty.getParagraphs().add(objText);
							}
						}
					}
				}
					return true;
						}
					else
						return false;
					}
				else
					return false;
			}

	
	
}
