/*
 * Renders a one-dimension Gantt view into an Aspose PDF document, either as an embedded chart
 * image or as an empty-chart message. Generate reads the dataset items and fills a DOM document
 * through a dynamicganttHTMLRenderer. For "Object Story" it collects the selected time periods,
 * and otherwise it first finds an evolution plan among the items. It then orders the periods by
 * class name and start date, turns the XML into an image file with GanttXmlToChartDirector and
 * adds that image to a new PDF section. When conflicts are requested for a plan,
 * addConflictTimePeriodsRTF writes them as text paragraphs from a macro's results.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Text;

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
import java.util.Arrays;

import org.w3c.dom.Document;

/**
 * ViewRenderer for the PDF output of the dynamic Gantt view; it reuses the HTML renderer's XML
 * builders and date helpers and holds no state of its own.
 */
public class dynamicganttPDFRenderer implements ViewRenderer
{	
	/**
	 * Returns false when the item is not a View or its dataset does not have exactly one
	 * dimension; otherwise it always adds one or two PDF sections and returns true, even when the
	 * chart is empty.
	 */
	@Override
	public boolean Generate(Object rendering, ReportContent theReportContent, Item theViewItem, MegaCOMObject theObjectPropertyMacro, Object theItemChart, MegaRoot theRoot)
	{
		// Check if it's a dataset
		if (theViewItem instanceof View)
		{
			// rendering is assumed to be an Aspose Pdf, and each dimension item a
			// MegaObjectProperty whose getObject gives an object ID.
			Dataset aDataset = theReportContent.getDataset(((View) theViewItem).getDatasetId());

			// The dataset must have 1 dimension
			if (aDataset.getDimensionCount() != 1)
				return false;
			// The generation mode comes from the property macro and is passed unchanged to every
			// XML-building call below.
			short aMode=AnalysisRenderingToolbox.getGenerationMode(theObjectPropertyMacro);
			// Dimension #0
			Dimension aDimension = aDataset.getDimension(0);

			// Number of elements
			int aNumberOfItems = aDimension.getItemCount();

			// We use a DOM document to do some XML transformations
			Document xDomDoc = DOMImplementationImpl.getDOMImplementation().createDocument(null, null, null);
			// All XML nodes are added to xDomDoc through this one renderer, so the later chart
			// step sees everything it added.
			dynamicganttHTMLRenderer aRenderer = new dynamicganttHTMLRenderer();
			// iTPPResentation is a static field, so this value is shared by every
			// dynamicganttHTMLRenderer in the process, not only by aRenderer.
			dynamicganttHTMLRenderer.iTPPResentation = 2;

			// objPlan is only assigned in the non-"Object Story" branch, so in "Object Story" mode
			// it stays null and the conflicts section is never added.
			MegaObject objPlan=null;
			boolean bPlanExiste=false;
			boolean bElementInPlan=false;

			// The two modes build the same sorted list of time periods but from different inputs:
			// here every dataset item is taken as a selected period, while the else branch needs
			// an evolution plan.
			if ( ((View) theViewItem).getParameterForRenderer("Object Story", "~BCgdoRQqBv02[dynamicgantt]").equals("Yes") )
			{
				// Collections of the selected objects and of the classes of the objects valid within their periods
				MegaCollection aOneTSCol = theRoot.getSelection("");
				// getSelection("") is used to obtain an empty working collection that is filled by
				// insert.
				MegaCollection aOnePCCol = theRoot.getSelection("");
				// bElementInPlan becomes true as soon as there is at least one item, so an empty
				// chart message appears here only when the dimension has no items.
				for (int i = 0; i < aNumberOfItems; i++){
					// Get the object
					String aCurObjId = ((MegaObjectProperty) aDimension.getItem(i)).getObject();
					MegaObject curObj = theRoot.getObjectFromID(aCurObjId);
					aOneTSCol.insert(curObj);
					// Class of the first object valid within the period
					MegaCollection aValidWithinCol = curObj.getCollection("~XChrYpDo4ni0[Object Valid Within The Period]");
					// Only the first object valid within each period contributes its class;
					// periods with no such object add no class.
					if ( aValidWithinCol.count() != 0 )
					{
						MegaObject aValidWithinObj = aValidWithinCol.get(1);
						// The class is fetched as an object through its class ID so that its short
						// name can be read for sorting later.
						Object aValidWithinObjClID = aValidWithinObj.getType(null).getClassID();
						MegaObject aValidWithinObjClObj = theRoot.getObjectFromID(aValidWithinObjClID);
						aOnePCCol.insert(aValidWithinObjClObj);
					}
					bElementInPlan=true;
				}
				// objPlan is null here, so both the base XML and any temporary period are built
				// without a plan.
				aRenderer.createBaseXML(xDomDoc, aMode, theViewItem, theRoot, objPlan);
				// Without any selected element, a temporary time period is added
				if ( !bElementInPlan )
					aRenderer.addTemporaryTimePeriod(xDomDoc, theRoot, objPlan);
				int iNbrClass=0;
				// iNbrSelObj starts as the number of selected periods and is reused below as the
				// number of valid objects kept.
				int iNbrSelObj=aOneTSCol.count();
				if ( 0 != iNbrSelObj) 
				{
					String[] SortedClNm=null;
					String [] SObjID=null;
					MegaObject CurrentRefObj=null;
					int k=0; 
					int j=0;
					boolean bSorted=false;
					// Upper bound on bubble-sort passes; a full sort of n entries needs at most n
					// passes, so this only stops the loop early for more than 5000 objects or
					// inconsistent date comparisons.
					int iMaxSorting=5000; 
					// Names of the classes
					iNbrClass=aOnePCCol.count();
					SortedClNm=new String[iNbrClass];
					for (int c=0; c < iNbrClass; c++)
					{
						// MegaCollection indexes start at 1, hence c + 1 in this 0-based loop.
						CurrentRefObj=aOnePCCol.item(c + 1);
						SortedClNm[c]=CurrentRefObj.getProp("~Z20000000D60[Short Name]");
					}
					// Sort the classes in alphabetical order
					Arrays.sort(SortedClNm);

					// Objects valid within the periods whose class is in the list
					MegaCollection objColValid=theRoot.getSelection("");
					// An object is kept only if its class is among the collected classes; the
					// membership test looks the class ID up in aOnePCCol and checks exists().
					for (j=0; j < iNbrSelObj; j++){
						if ( aOneTSCol.item(j + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").count() != 0 )
						{
							MegaObject objValid = aOneTSCol.item(j + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").item(1);
							if ( aOnePCCol.get(objValid.getType(null).getClassObject().getID()).exists())
								objColValid.insert(objValid);
						}
					}
					// From here on every array is sized by the number of kept objects, not by the
					// number of selected periods.
					iNbrSelObj=objColValid.count();
					SObjID=new String[iNbrSelObj];
					String[] SObjDT=new String[iNbrSelObj];
					String SObjIDSort[]=new String[iNbrSelObj];
					for (j=0; j < iNbrSelObj; j++){
						SObjDT[j]="";
						SObjIDSort[j]="";
					}
					// Earliest start date of the selected periods of each object
					String SObjDTTemp="";
					// For each kept object, only its periods that are also in the selection count;
					// the absolute start date is used, falling back to the estimated start date
					// when empty.
					for (j=0; j < iNbrSelObj; j++){
						SObjID[j]=objColValid.item(j + 1).getProp("~H20000000550[_HexaIdAbs]");
						for (k=0; k < objColValid.item(j + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); k++){
							MegaObject objPeriod = objColValid.item(j + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").item(k + 1);
							if ( aOneTSCol.item(objPeriod.getID()).exists() ) {
								SObjDTTemp=(String)objPeriod.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
								if ( SObjDTTemp.isEmpty() ) {
									SObjDTTemp=(String)objPeriod.getProp("~xt9j2ORHC560[Date de debut estimee]", "Display");
								}
								// The first date found is taken as is; later ones replace it only
								// when non-empty and earlier, e.g. periods starting in May then
								// February leave February.
								if ( ( SObjDT[j].equals("") ) || (SObjDT[j].isEmpty()) )
									SObjDT[j]=SObjDTTemp;
								else
									if ( !SObjDTTemp.isEmpty() && aRenderer.isDateBefore(SObjDTTemp,SObjDT[j]))
										SObjDT[j]=SObjDTTemp;
							}
						}
					}
					// Bubble sort on start dates that swaps IDs together with dates, so SObjID[m]
					// always keeps the date of SObjDT[m].
					bSorted=false;
					String SObjDTSwap="";
					String SObjIDSwap="";
					int numberOfSorting=0;
					while(! bSorted)
					{
						bSorted=true;
						for ( int m=0; m < iNbrSelObj - 1; m++) // bubble sort on the start dates
						{
							// A pair is swapped only when the first date is strictly later; equal
							// dates keep their order. Example: three dates in reverse order take
							// two swapping passes plus one clean pass, three passes in all.
							if (! aRenderer.isDateBefore(SObjDT[m],SObjDT[m + 1]) && !aRenderer.isDateEqual(SObjDT[m],SObjDT[m + 1]))
							{
								// switch the 2 elements
								bSorted=false;
								SObjDTSwap=SObjDT[m];
								SObjIDSwap=SObjID[m];
								SObjDT[m]=SObjDT[m + 1];
								SObjDT[m + 1]=SObjDTSwap;
								SObjID[m]=SObjID[m + 1];
								SObjID[m + 1]=SObjIDSwap;
							}
						} // end of for loop
							
						// ready for next sorting
						numberOfSorting++;
							
						// stop after iMaxSorting passes in case the sort does not settle
						if (numberOfSorting == iMaxSorting)
							bSorted=true;
							
					} // end of while loop
					// Regroups the date-sorted IDs by class name in alphabetical order. Example:
					// names {A, B}, IDs [x of class B, y of class A] give [y, x]; within a class
					// the date order is kept because l runs in ascending order.
					int eID=0; 
					for (int u=0; u < iNbrClass; u++)
					{
						for (int l=0; l < iNbrSelObj; l++)
						{
							// The class is resolved again from each object's ID so that its short
							// name can be matched against the sorted names.
							MegaObject objClass=theRoot.getObjectFromID(theRoot.getObjectFromID(SObjID[l]).getType(null).getClassID());
							if ( objClass.getProp("~Z20000000D60[Short Name]").equals(SortedClNm[u]))
							{
								SObjIDSort[eID]=SObjID[l];// IDs sorted by class, then by start date
								eID++;
							}
						}
					}
					// Create the time periods
					for (int h=0; h < iNbrSelObj; h++)
					{
						// Each period of the object is added to the XML only if it was in the
						// selection, in the class-then-date order of SObjIDSort.
						MegaObject curObjNoJalon = theRoot.getObjectFromID(SObjIDSort[h]);
						for (int IdCurt=1; IdCurt <= curObjNoJalon.getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); IdCurt++)
						{
							MegaObject objPeriod = curObjNoJalon.getCollection("~YChrYpDo4ri0[Period Of Validity]").item(IdCurt);
							if ( aOneTSCol.item(objPeriod.getID()).exists() ) {
								aRenderer.addTimePeriod(xDomDoc, null, objPeriod, aMode, false);
							}
						}
					}
				} // end of if (iNbrSelObj != 0)
			}//end of if ObjectStory==YES
			else
			{
				// Loop on the elements
				for (int itemIndex = 0; ((itemIndex < aNumberOfItems) && (!bPlanExiste)); itemIndex++)
				{
					// Get the object
					String aCurObjId = ((MegaObjectProperty) aDimension.getItem(itemIndex)).getObject();
					// The loop stops at the first item whose class is the evolution plan, and that
					// item becomes objPlan; without one, nothing is built and the empty message is
					// shown.
					MegaObject curObj = theRoot.getObjectFromID(aCurObjId);

					// Is it an evolution plan or not?
					if (curObj.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]") == true)
					{
						bPlanExiste=true;
						objPlan=curObj;
					}
				}
				// Needs a plan: createBaseXML gets objPlan here, unlike the "Object Story" branch.
				if ( bPlanExiste )
				{
					aRenderer.createBaseXML(xDomDoc, aMode, theViewItem, theRoot, objPlan);
					// Collections of the time periods and of the classes
					MegaCollection aTSCol = theRoot.getSelection("");
					MegaCollection aPCCol = theRoot.getSelection("");
					// Items are sorted by their class: metaclasses become the class filter,
					// milestones go straight into the XML, and time periods are held for sorting;
					// other items are ignored.
					for (int itemIndex = 0; itemIndex < aNumberOfItems; itemIndex++)
					{
						// Get the object
						String aCurObjId = ((MegaObjectProperty) aDimension.getItem(itemIndex)).getObject();
						MegaObject curObj = theRoot.getObjectFromID(aCurObjId);
						if (curObj.getClassObject().sameID("~P20000000c10[MetaClass]") == true){
							aPCCol.insert(curObj);
						}
						else if (curObj.getClassObject().sameID("~ZodleDY)7Tf0[Milestone]") == true){
							aRenderer.addMilestone(xDomDoc, curObj, aMode);
							bElementInPlan=true;
						}
						else if (curObj.getClassObject().sameID("~7ChrtiDo4vb0[Time Period]") == true){
							aTSCol.insert(curObj);
							bElementInPlan=true;
						}
					}
					// Without any milestone or time period, a temporary time period is added
					if ( !bElementInPlan )
						aRenderer.addTemporaryTimePeriod(xDomDoc, theRoot, objPlan);
					// Reference timelines
					if ( ((View) theViewItem).getParameterForRenderer("Display of Conflicts", "~BCgdoRQqBv02[dynamicgantt]").equals("No")
							&& theRoot.getCollection("~R20000000k10[MetaAssociationEnd]").get("~QIh1Ngm9E1dM[Reference Timeline]").exists() )
					{
						// sRefMilestoneDisplay is static on dynamicganttHTMLRenderer, so the value
						// read from the plan stays visible to the renderer's other methods.
						dynamicganttHTMLRenderer.sRefMilestoneDisplay = objPlan.getProp("~x2vyqI08EfDE[Reference Milestones Display]");
						// The timelines selection is ordered by "order"; getAllReferenceTimelines
						// fills it from the plan.
						MegaCollection aRefTimelines = theRoot.getSelection("~TOQBevM9EHSF[Timeline]", "order");
						aRenderer.getAllReferenceTimelines(objPlan, aRefTimelines);
						if ( dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("E") )
						{
							// one resource line per reference timeline
							for (int t = 1; t <= aRefTimelines.size(); t++)
							{
								// Timelines and timespots are both addressed from 1, matching the
								// collection indexing.
								for (int s = 1; s <= aRefTimelines.get(t).getCollection("~zdn9djIAELw3[Owned TimeSpot]").size(); s++)
								{
									aRenderer.addReferenceTimespot(xDomDoc, objPlan, aRefTimelines.get(t),
											aRefTimelines.get(t).getCollection("~zdn9djIAELw3[Owned TimeSpot]").get(s), t, aMode);
								}
								// One empty resource is added per timeline, numbered like its
								// timespots.
								aRenderer.addEmptyResource(xDomDoc, t);
							}
						}
						else if ( dynamicganttHTMLRenderer.sRefMilestoneDisplay.equals("A") )
						{
							// all reference timespots on a single resource line
							for (int t = 1; t <= aRefTimelines.size(); t++)
							{
								for (int s = 1; s <= aRefTimelines.get(t).getCollection("~zdn9djIAELw3[Owned TimeSpot]").size(); s++)
								{
									aRenderer.addReferenceTimespot(xDomDoc, objPlan, aRefTimelines.get(t),
											aRefTimelines.get(t).getCollection("~zdn9djIAELw3[Owned TimeSpot]").get(s), 0, aMode);
								}
							}
							// In "A" mode only a single empty resource, numbered 1, is added after
							// all timespots.
							aRenderer.addEmptyResource(xDomDoc, 1);
						}
					}
					// From here the steps repeat the "Object Story" ordering, with aTSCol and
					// aPCCol in place of the selected periods and classes, and objPlan passed to
					// addTimePeriod.
					int iNbrClass=0;
					int iNbrSelTP=aTSCol.count();
					if ( 0 != iNbrSelTP) 
					{
						String[] SortedClNm=null;
						String [] SObjID=null;
						MegaObject CurrentRefObj=null;
						int m=0, k=0; 
						int j=0;
						MegaObject t=null;
						boolean bSorted=false;
						int iMaxSorting=5000; 
						// Names of the classes
						iNbrClass=aPCCol.count();
						SortedClNm=new String[iNbrClass];
						for (int c=0; c < iNbrClass; c++)
						{
							CurrentRefObj=aPCCol.item(c + 1);
							SortedClNm[c]=CurrentRefObj.getProp("~Z20000000D60[Short Name]");
						}
						Arrays.sort(SortedClNm);
						// Objects valid within the periods whose class is in the list
						MegaCollection objColValid=theRoot.getSelection("");
						for (j=0; j < iNbrSelTP; j++) {
							if ( aTSCol.item(j + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").count() != 0 ){
								MegaObject objValid = aTSCol.item(j + 1).getCollection("~XChrYpDo4ni0[Object Valid Within The Period]").item(1);
								// Only the first object valid within each period is tested; it is
								// kept only if its class was among the dataset's metaclasses.
								if ( aPCCol.get(objValid.getType(null).getClassObject().getID()).exists()) objColValid.insert(objValid);
							}
						}
							
						iNbrSelTP=objColValid.count();
						SObjID=new String[iNbrSelTP];
						String[] SObjDT=new String[iNbrSelTP];
						String SObjIDSort[]=new String[iNbrSelTP];
						for (j=0; j < iNbrSelTP; j++) {
							SObjDT[j]="";
							SObjIDSort[j]="";
						}
						// Earliest start date of the selected periods of each object
						String SObjDTTemp="";
						for (j=0; j < iNbrSelTP; j++) {
							// The absolute hexadecimal ID is stored so the object can be found
							// again with getObjectFromID after sorting.
							SObjID[j] =objColValid.item(j + 1).getProp("~H20000000550[_HexaIdAbs]");
							for (k=0; k < objColValid.item(j + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); k++){
								t = objColValid.item(j + 1).getCollection("~YChrYpDo4ri0[Period Of Validity]").item(k + 1);
								// Periods outside aTSCol are skipped, so an object's start date
								// depends only on periods that are dataset items.
								if ( aTSCol.item(t.getID()).exists())
								{
									SObjDTTemp=(String)t.getProp("~DNS5)lXo4jC0[Absolute Start Date]", "Display");
									if ( SObjDTTemp.isEmpty() ) {
										SObjDTTemp=(String)t.getProp("~xt9j2ORHC560[Date de debut estimee]", "Display");
									}
									if ( (SObjDT[j].equals("")) || (SObjDT[j].isEmpty()) )
										SObjDT[j]=SObjDTTemp;
									else if ( !SObjDTTemp.isEmpty() && aRenderer.isDateBefore(SObjDTTemp,SObjDT[j] ) )
										SObjDT[j]=SObjDTTemp;
								}
							}
						}
							 
						bSorted=false;
						String SObjDTSwap="";
						String SObjIDSwap="";
						int numberOfSorting=0;
						// Same bubble sort as above: a pair is swapped only when the first date is
						// neither before nor equal to the second, and it stops after iMaxSorting
						// passes.
						while(! bSorted)
						{
							bSorted=true;
							for ( m=0; m < iNbrSelTP - 1; m++) // bubble sort on the start dates
							{
								if (! aRenderer.isDateBefore(SObjDT[m], SObjDT[m + 1]) ) {
									if ( ! aRenderer.isDateEqual(SObjDT[m], SObjDT[m + 1]) ) {
										// switch the 2 elements
										bSorted=false;
										SObjDTSwap=SObjDT[m];
										SObjIDSwap=SObjID[m];
										SObjDT[m]=SObjDT[m + 1];
										SObjDT[m + 1]=SObjDTSwap;
										SObjID[m]=SObjID[m + 1];
										SObjID[m + 1]=SObjIDSwap;
									}
								}
							} // end of for loop
							
							// ready for next sorting
							numberOfSorting=numberOfSorting + 1;
								
							// stop after iMaxSorting passes in case the sort does not settle
							if (numberOfSorting == iMaxSorting)
								bSorted=true;
						} // end of while loop
						// eID counts the filled slots of SObjIDSort; each match with a sorted
						// class name fills the next slot.
						int eID=0; 
						for (int u=0; u < iNbrClass; u++)
						{
							for (int l=0; l < iNbrSelTP; l++)
							{
								MegaObject objClass=theRoot.getObjectFromID(theRoot.getObjectFromID(SObjID[l]).getType(null).getClassID());
								if ( objClass.getProp("~Z20000000D60[Short Name]").equals(SortedClNm[u] ) )
								{
									SObjIDSort[eID]=SObjID[l];
									eID=eID + 1;
								}
							}
						}

						// Create the time periods
						for (int h=0; h < iNbrSelTP; h++)
						{
							MegaObject curObjNoTP = theRoot.getObjectFromID(SObjIDSort[h]);
							for (int IdCurt=1; IdCurt <= curObjNoTP.getCollection("~YChrYpDo4ri0[Period Of Validity]").count(); IdCurt++)
							{
								MegaObject objPeriod = curObjNoTP.getCollection("~YChrYpDo4ri0[Period Of Validity]").item(IdCurt);
								// Only periods listed in the dataset are drawn, each once per
								// object that owns it through Period Of Validity.
								if ( aTSCol.item(objPeriod.getID()).exists() )
								{
									aRenderer.addTimePeriod(xDomDoc, objPlan, objPeriod, aMode, false);
								}
							}
						}
					}
				}
			} // end of "Object Story"
			// Generation
			if ( bElementInPlan )
			{
				// Load the DOM document content
				GanttXmlToChartDirector aTimeChart = new GanttXmlToChartDirector(xDomDoc, theRoot,theObjectPropertyMacro);

				// Get the generated image name
				File aCsfColourFile = new File(aTimeChart.generateChart());
				// The generated image file stays on disk until the JVM exits, so the path given to
				// the PDF image remains valid after this method returns.
				aCsfColourFile.deleteOnExit();
				
				// Add a new section
				Section aSection = (((Pdf) rendering).getSections()).add();
				// The chart section is not forced onto a new page.
				aSection.isNewPage(false);
				Image aImage = new Image(aSection);
				
				// Add chart title
				String sChartTitle = AnalysisRenderingToolbox.getCodeTemplate(aDataset.getCodeTemplateID(), theRoot);
				// The dataset's code template is used as the title; if it is null or empty, the
				// title item's text is used instead.
				if ((sChartTitle==null)||(sChartTitle.length()==0))
					sChartTitle = AnalysisRenderingToolbox.getItemText(aDataset.getTitleItem(), theRoot);
				aImage.getImageInfo().setTitle (sChartTitle);
				
				// Resize image
				aImage.getImageInfo().setFixWidth (400.0F);
			
				// Add image to report
				aSection.getParagraphs ().add (aImage);

				// The image path is set after the image is added to the section; the fixed width
				// of 400 set above applies to it.
				aImage.getImageInfo().setFile(aCsfColourFile.getAbsolutePath());
				// Conflicts are listed only when requested and a plan exists, which means only in
				// the plan branch.
				if ( ((View) theViewItem).getParameterForRenderer("Display of Conflicts", "~BCgdoRQqBv02[dynamicgantt]").equals("Yes") && (objPlan != null) )
				{
					// Add the conflicts in a new section
					aSection = (((Pdf) rendering).getSections()).add();
					addConflictTimePeriodsRTF(aRenderer, objPlan, aSection);
				}
			}
			else
			{
				// Empty chart message
				Section aSection = (((Pdf) rendering).getSections()).add();
				aSection.isNewPage(false);
				// The empty-chart message is a code template resolved through the root, added in
				// its own section.
				Text aText = new Text (AnalysisRenderingToolbox.getCodeTemplate("~NAgBA(INDr)P[The Gantt Chart is empty.]", theRoot));
				aSection.getParagraphs().add (aText);
			}
			// true is returned for both the chart and the empty message; false only for a non-View
			// item or a dataset without exactly one dimension.
			return true;

		}
		else
			return false;
	}
	
	/**
	 * Writes conflict details as text paragraphs into the given section by calling functions of a
	 * conflict-detection macro on the plan; the macro is released at the end.
	 */
	public void addConflictTimePeriodsRTF(dynamicganttHTMLRenderer aRenderer, MegaObject objPlan, Section aSection)
	{
		MegaRoot aRoot = objPlan.getRoot();
		Text aText = null;
		// Macro checking the conflicting dates of the master plan
		MegaCOMObject aMacro = (MegaCOMObject)aRoot.currentEnvironment().getMacro("~(oJJqsqXC560[Conflict Detection For Master Plan]");
		// The macro's conflict count is cast to Short, so its result is expected to come back as a
		// short value.
		short aNbOfConflicts=(Short)aMacro.invokeFunction("NumOfConflicts", objPlan);
		// With no conflicts, only the macro's no-conflict message is written and the loop below
		// does not run.
		if ((int)aNbOfConflicts == 0)
		{
			aText = new Text();
			aText = new Text ((String)aMacro.invokeFunction("GetMessageIfNoConflict", objPlan));
			aSection.getParagraphs().add (aText);
		}
		
		// Conflicts are fetched by 0-based index, and that same index is shown after the conflict
		// label.
		for (int aRLoop = 0; aRLoop < ((int)aNbOfConflicts); aRLoop++)
		{
			Double aStartDate = 0.00;
			// Start and end dates come back as Double values and are turned into text by the HTML
			// renderer's getDateFormated.
			aStartDate = (Double)aMacro.invokeFunction("GetElementOfConflictStartDate", aRLoop);
			Double aEndDate = 0.00;
			aEndDate = (Double)aMacro.invokeFunction("GetElementOfConflictEndDate", aRLoop);
			String aConflictText = (String)aMacro.invokeFunction("GetElementOfConflictTextToDisplay", aRLoop);
			String aInitialTextTime = "";
			aInitialTextTime = aRenderer.getDateFormated(aRoot, aStartDate);
			String aResTextTime = "";
			aResTextTime = aRenderer.getDateFormated(aRoot, aEndDate);
			aText = new Text();
			// Each conflict adds four paragraphs in order: label with index, start date, end date,
			// then the macro's text.
			aText = new Text (AnalysisRenderingToolbox.getCodeTemplate("~5OAmV4y)CjM2[_Gantt Conflict]", aRoot) + " " + aRLoop);
			aSection.getParagraphs().add (aText);
			aText = new Text (AnalysisRenderingToolbox.getCodeTemplate("~BPAmi4y)CHQ2[_Gantt Start Date]", aRoot) + " " + aInitialTextTime);
			aSection.getParagraphs().add (aText);
			aText = new Text (AnalysisRenderingToolbox.getCodeTemplate("~FQAm15y)CDT2[_Gantt End Date]", aRoot) + " " + aResTextTime);
			aSection.getParagraphs().add (aText);
			aText = new Text (aConflictText);
			aSection.getParagraphs().add (aText);
		}
		// The macro object is released once every conflict has been read, so no further
		// invokeFunction call may follow.
		aMacro.release();
	}
}
