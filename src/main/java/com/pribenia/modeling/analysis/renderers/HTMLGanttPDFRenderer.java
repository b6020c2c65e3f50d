/*
 * Renders a one-dimension Gantt view as a ChartDirector PNG image and places that image in an
 * Aspose PDF section. Generate draws every item of the dimension in one image. buildChart draws a
 * slice of at most a given number of items and advances a shared cursor array, so successive calls
 * page through the items. buildChartFile walks the items, turns Period items into bars and
 * Milestone items into points, and collects the overall date span and which resource IDs have
 * bars. It hands these to createBars, which groups bars into lines, sizes the chart and adds
 * marker, milestone, box and legend layers before the PNG is written.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.BoxWhiskerLayer;
import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.ScatterLayer;
import ChartDirector.XYChart;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>HTMLGanttPDFRenderer</b> is the class that creates the content for the Gantt chart rendering in PDF documents
 */
 
public class HTMLGanttPDFRenderer implements ViewRenderer {
    
	public static enum Stereotype { Preparation , Production , Retirement , NoStereotype};

	/** Number of items of the view drawn in one chart image when the Gantt is split over pages */
	public static int iNumOfLinesForEachPage = 20;
		                                     
    /**
	 * Create the Gantt Chart for one view 
	 * @param pdfGenerator the PDF document
	 * @param myContent the report document content
	 * @param myItem the view item
	 * @param myCurrentObject the current MegaObject
     * @param myDest unused
	 * @param myRoot the current MegaRoot
	 * @return True if the creation is successful
	 **/
	@Override
	public boolean Generate(Object pdfGenerator, ReportContent myContent, Item myItem, MegaCOMObject myCurrentObject, Object myDest, MegaRoot myRoot) { 
        
        // Only a View whose dataset has exactly one dimension is drawn; any other item, or a
        // dataset with zero or several dimensions, makes the method return false.
        if (myItem instanceof View) {  
            Dataset vDataset = myContent.getDataset(((View)myItem).getDatasetId());            
            int nbr_Dimensions = vDataset.getDimensionCount();
            if (nbr_Dimensions != 1)
            	return false;

        	// The whole dimension goes into one image: items from 0 up to the item count, with the
        	// end exclusive.
        	File vImg = buildChartFile(vDataset, myItem, myCurrentObject, myRoot, 0, vDataset.getDimension(0).getItemCount());
	  
		    // The chart goes in a new section that continues on the current page instead of
		    // starting a new one.
		    Section vSection = ((Pdf) pdfGenerator).getSections().add() ;
		    vSection.setIsNewPage(false);
		    
		    Image vPdfImg = new Image(vSection);

		    // The image title is the text of the dataset's code template; when that is null or
		    // empty, the text of the dataset's title item is used instead.
		    String vTitle = AnalysisRenderingToolbox.getCodeTemplate(vDataset.getCodeTemplateID(), myRoot);
	           if((vTitle == null) || (vTitle.length() == 0))
		           vTitle = AnalysisRenderingToolbox.getItemText(vDataset.getTitleItem(), myRoot);
	           
	      
	           vPdfImg.getImageInfo().setTitle( vTitle );
	           // The image gets a fixed width of 400 in the PDF, independent of the pixel width
	           // nWidth the chart was drawn at.
	           vPdfImg.getImageInfo().setFixWidth(400F);
	           vSection.getParagraphs().add(vPdfImg);
	           
	           // The image points at the PNG already written by buildChartFile; that file is
	           // registered for deletion at JVM exit, so the PDF has to be produced before then.
	           vPdfImg.getImageInfo().setFile(vImg.getAbsolutePath());

	           return true;
        	

        }

        return false;
    }

    /**
     * Draws the next page of a Gantt split over several pages: the items of the view's dimension
     * from nextLine[0], at most numLines of them, and moves nextLine[0] past them.
     * @return the path to read the chart image
     **/
    public static String buildChart(Dataset vDataset, Item myItem, MegaCOMObject myCurrentObject, MegaRoot myRoot, int[] nextLine, int numLines) {
        int first = nextLine[0];
        // The cursor is clamped to the item count, so the last page may be shorter: with 45 items
        // and numLines 20, three calls draw items 0-19, 20-39 and 40-44 and leave nextLine[0] at
        // 45.
        nextLine[0] = Math.min(first + numLines, vDataset.getDimension(0).getItemCount());
        // buildChartFile is an instance method, so a fresh renderer is made for the call; the
        // class has no instance fields for it to depend on.
        File vImg = new HTMLGanttPDFRenderer().buildChartFile(vDataset, myItem, myCurrentObject, myRoot, first, nextLine[0]);
        // The write folder may end with a backslash, which is no separator for File here
        return AnalysisRenderingToolbox.getGenerationFolderRead(myCurrentObject, myRoot, vImg.getName().substring(vImg.getName().lastIndexOf('\\') + 1));
    }

    /**
     * Draws the items first to last - 1 of the view's dimension into a chart image file of the
     * generation folder.
     **/
    private File buildChartFile(Dataset vDataset, Item myItem, MegaCOMObject myCurrentObject, MegaRoot myRoot, int first, int last) {
        	Dimension vDimension = vDataset.getDimension(0);
	        // nbrItems counts the whole dimension, not just the slice first to last, so the parent
	        // lookups below can find a parent item that is drawn on another page.
	        int nbrItems = vDimension.getItemCount();
	        //this dimension is the resources
        	
	        int nWidth = 640;
	        // The width parameter is parsed only when it has two or more characters; a
	        // one-character value, like a missing one, keeps the 640 pixel default. A non-numeric
	        // value makes parseInt throw.
	        String sWidth = ((View)myItem).getParameterForRenderer ("width", "~(7MbPUfbLHNU[HTMLgantt]");
	        if((sWidth != null) && (sWidth.length() > 1))
	        	nWidth = Integer.parseInt(sWidth);
        	
        	//gather across the resources the span of the Gantt
	        Date dOverallStartDate = null;
	        // The two overall dates grow to the earliest and latest dates seen over the drawn
	        // items and later fix the date axis; they stay null when no drawn item has a Value.
	        Date dOverallEndDate = null;

	        CDBarSet oBarSet = new CDBarSet();
	        CDMilestoneSet oMlstSet = new CDMilestoneSet();
	        // resourceList maps each resource ID to true when it has at least one bar, and to
	        // false when only milestones use it; createBars gives the false IDs their own lines
	        // ahead of the bar lines.
	        HashMap resourceList = new HashMap();

	        // definition holds the view's style sheet text, which findColorInStyle searches for
	        // the color of a class named in an item's style parameter; it stays empty when the
	        // view has none.
	        String definition = "";
        	String sConsolidatedParameter = ((View)myItem).getParameterForRenderer ("style", "~(7MbPUfbLHNU[HTMLgantt]");
	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	        	definition = sConsolidatedParameter;
        	
        	//fill into resource & gantt structures the information from MegaObjectPropertyItem (activities, activity insts...)
	        for (int nResourceCount = first; nResourceCount < last; nResourceCount++) {
	            MegaObjectProperty vMObjectProperty =(MegaObjectProperty) vDimension.getItem(nResourceCount);
	            // Dataset values are keyed by 1-based row and column, so the item at index 0 reads
	            // the value at "1,1".
	            Item vMObjectPeriodItem = vDataset.getItem(""+(nResourceCount+1)+",1"); //the first column !
	            // The item's type parameter picks the branch: Period items become bars and
	            // Milestone items become scatter points.
	            if(vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Period.toString())){	
	    	        String sResourceID = "";
	    	        String sResourceShortName = "";
	    	        MegaObject vObjResource = myRoot.getObjectFromID(vMObjectProperty.getObject());
	    	        
	    	    	// The resource ID starts from a property of the object and is replaced by the
	    	    	// id parameter when that is non-empty; the short name is replaced in the same
	    	    	// way by the name parameter, and the label starts as that short name.
	    	    	sResourceID = vObjResource.getProp("~H20000000550[_HexaIdAbs]");
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("id");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceID = sConsolidatedParameter;

	    	        String sResourceLabel = "";
	    	        sResourceShortName = vObjResource.getProp("~Z20000000D60[Short Name]");
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("name");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceShortName = sConsolidatedParameter;
	    	        sResourceLabel = sResourceShortName;

	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("parent");
	    	        // A non-empty parent parameter regroups the bar under the parent's ID, and the
	    	        // label becomes the parent's name, so several items share the parent's lines;
	    	        // when no item has that ID the label is empty.
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0) && (!sConsolidatedParameter.equals(""))){
	    		        sResourceID = sConsolidatedParameter;
			    	    sResourceLabel = getParentResourceName(myRoot, sResourceID, vDimension, nbrItems);
	    	        }
	    	        
	    	        // The put is unconditional, so a bar marks its ID true even when an earlier
	    	        // milestone had stored false.
	    	        resourceList.put(sResourceID, true);
	    	        
	    	        Date dStartDate = null;
	    	        Date dFinishDate = null;
	    	        
	                if (vMObjectPeriodItem instanceof Value) {
	                    Value vMObjectPeriodValue = (Value) vMObjectPeriodItem;
	                    // The value is a start and finish pair: the overall start takes the
	                    // earliest start, and the overall end takes the latest finish, skipping a
	                    // missing finish.
	                    Date[] dValue = (Date[])vMObjectPeriodValue.getValue();
	    		        dStartDate = dValue[0];
	    		        dFinishDate = dValue[1];
	                    if((dOverallStartDate == null) || dStartDate.before(dOverallStartDate))
	                    	dOverallStartDate = dStartDate;
	                    if((dFinishDate != null) && ((dOverallEndDate == null) || dOverallEndDate.before(dFinishDate)))
	                    	dOverallEndDate = dFinishDate;
	                }
	                
	                String sColor = "";
	                sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("color");
	                if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0) && (!sConsolidatedParameter.equals("")))
	                	sColor = sConsolidatedParameter.replaceAll("#","");
        	
                    // Color precedence is the color parameter, then the background entry of the
                    // class named by the style parameter, then the default 5ae65a. The key looked
                    // up is "background:", which does not match a "background-color:" entry.
                    if(sColor.equals("") && (!definition.equals(""))){
                    	sConsolidatedParameter  = vMObjectProperty.getItemRenderer().getParameter("style");
                    	if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
                    		sColor = findColorInStyle( sConsolidatedParameter, definition, "background");
                    	sColor = sColor.replaceAll("#","");
        	        }

                    if(sColor.equals(""))
                    	sColor="5ae65a";
                    
                    // Left-padding with zeros keeps short hex values valid: "ff" becomes "0000ff",
                    // which parses to 255.
                    while(sColor.length() < 6){
            			sColor = "0"+sColor;
                    } 
        	    	
            		// Parsing as a long and narrowing to int gives the 0xRRGGBB value
            		// ChartDirector takes; any character that is not hex makes parseLong throw.
            		Long lRGB = Long.parseLong(sColor, 16);

	    	        // The short name becomes the box's own label, while the resource label, which
	    	        // may be the parent's name, decides which lines the bar is grouped into.
	    	        CDBar  oBar = new CDBar(sResourceID,sResourceLabel,sResourceShortName, dStartDate, dFinishDate, lRGB.intValue());
	                oBarSet.addBar(oBar);
	            }
	            else if(vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.Milestone.toString())){	
	    	        String sResourceID = "";
	    	        String sResourceShortName = "";
	    	        MegaObject vObjResource = myRoot.getObjectFromID(vMObjectProperty.getObject());
	    	        
	    	    	sResourceID = vObjResource.getProp("~H20000000550[_HexaIdAbs]");
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("id");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceID = sConsolidatedParameter;

	    	        String sResourceLabel = "";
	    	        sResourceShortName = vObjResource.getProp("~Z20000000D60[Short Name]");
	    	        sResourceLabel = "";
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("name");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceShortName = sConsolidatedParameter;

	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("parent");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0) && (!sConsolidatedParameter.equals(""))){
	    		        sResourceID = sConsolidatedParameter;
			    	    sResourceLabel = getParentResourceName(myRoot, sResourceID, vDimension, nbrItems);
	    	        }
	    	        
	    	        // A milestone adds its ID as false only when the ID is absent, so it never
	    	        // overwrites a bar's true entry.
	    	        if(resourceList.get(sResourceID) == null)
	    	        	resourceList.put(sResourceID, false);
	    	        
	    	        Date dDate = null;
	    	        
	                // A milestone uses only the first date of the pair, and that date can widen
	                // both ends of the overall span.
	                if (vMObjectPeriodItem instanceof Value) {
	                    Value vMObjectPeriodValue = (Value) vMObjectPeriodItem;
	                    Date[] dValue = (Date[])vMObjectPeriodValue.getValue();
	              	    dDate = dValue[0];
	                    if((dOverallStartDate == null) || dDate.before(dOverallStartDate))
	                    	dOverallStartDate = dDate;
	                    if((dOverallEndDate == null) || dOverallEndDate.before(dDate))
	                    	dOverallEndDate = dDate;
	                }
	                
	                String sName = "";
	                // The name is wrapped in ChartDirector block markup with a maximum width of 80
	                // pixels and truncation, and this wrapped text is what is shown beside the
	                // point.
	                sName = "<*block,maxwidth=80,truncate=1*>"+sResourceShortName+"<*/*>";
	                if(sResourceLabel.equals("")){
		                // A milestone without a parent has an empty label at this point, so it
		                // gets the text of a code template, padded inside a 140 pixel block like
		                // the bar labels.
		                sResourceLabel = "<*block,maxwidth=140*>" + myRoot.currentEnvironment().resources().codeTemplate("~Hm5Kpw649jE0[Milestones]","") + "     <*/*>";
	                }
                
                	String sColor = "";
	                sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("color");
	                if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0) && (!sConsolidatedParameter.equals("")))
	                	sColor = sConsolidatedParameter.replaceAll("#","");
            		
                    // The precedence is the same as for bars, but the style sheet key is
                    // background-color and the default is 5883AD.
                    if(sColor.equals("") && (!definition.equals(""))){
                    	sConsolidatedParameter  = vMObjectProperty.getItemRenderer().getParameter("style");
                    	if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
                    		sColor = findColorInStyle( sConsolidatedParameter, definition, "background-color");
                    	sColor = sColor.replaceAll("#","");
        	        }
                   
                    if(sColor.equals(""))
                    	sColor="5883AD";

                    while(sColor.length() < 6){
            			sColor = "0"+sColor;
                    } 
       	    	
            		Long lRGB = Long.parseLong(sColor, 16);

	    	        CDMilestone  oMlst = new CDMilestone(sResourceID, sResourceLabel, sName, dDate, lRGB.intValue());//The resource label can be empty
	                oMlstSet.addMilestone(oMlst);
	            }
	            // Empty row and one-row types: nothing is drawn for them here
	            else if(vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.EmptyRow.toString()) 
	            		|| vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllPeriods.toString())
	            		|| vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllMilestones.toString())
	            		|| vMObjectProperty.getItemRenderer().getParameter("type").equals(HTMLGanttHTMLRenderer.Type.OneRowForAllElements.toString())){
	            	
	            	MegaObject vObjResource = null; 
	    	        String sResourceID = "";
	    	        String sResourceShortName = "";
	    	        String sResourceLabel = "";
	    	        if(!vMObjectProperty.getObject().equals("")){
	    	        	vObjResource = myRoot.getObjectFromID(vMObjectProperty.getObject());
	    	        	sResourceID = vObjResource.getProp("~H20000000550[_HexaIdAbs]");
	    	        	sResourceShortName = vObjResource.getProp("~Z20000000D60[Short Name]");
	    	        }
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("name");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceLabel = sConsolidatedParameter;
	    	        sConsolidatedParameter = vMObjectProperty.getItemRenderer().getParameter("id");
	    	        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0))
	    	        	sResourceID = sConsolidatedParameter;

			    	
	            }
        	
	        }

        	XYChart oMyChart = createBars( myRoot, myItem, oBarSet, oMlstSet, resourceList, dOverallStartDate,  dOverallEndDate, definition, nWidth);

        	// The file name is a freshly generated ID turned into a string plus .png, so each call
        	// writes a new file; the write folder string is joined to the name with no separator
        	// added.
        	File vImg = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(myCurrentObject, myRoot)+myRoot.currentEnvironment().toolkit().getStringFromID(myRoot.currentEnvironment().toolkit().generateID())+".png");
	    	// deleteOnExit only registers the path for removal when the JVM ends, so the file
	    	// stays available for the PDF and for readers of the path returned by buildChart.
	    	vImg.deleteOnExit();
	    	oMyChart.makeChart(vImg.getAbsolutePath());
        	return vImg;
    }
    
    /**
	 * Tool: given html-like style definition and a class name read the RGB definition
	 * @param sSubject class name
	 * @param definition selector + css-like syntax
     * @param backgroundParam background param
	 **/
	private String findColorInStyle (String sSubject, String definition, String backgroundParam){
		String sResult = "";
		int nIndex1 = -1;
		int nIndex2 = -1;
		String sContent = "";
		String sRes = "";
		definition = definition.replaceAll(" ", "");
		// Spaces are removed first. The class block runs from subject{ to the next }, and the key
		// is then looked for inside it up to the next semicolon: ".x{background-color:#12AB34;}"
		// with subject ".x" and key background-color gives "12AB34".
		nIndex1 = definition.indexOf(sSubject+"{");
		nIndex2 = definition.indexOf("}",nIndex1);
		// When either the block or its closing brace is missing, the result stays empty and the
		// callers fall back to their default colors.
		if ((nIndex1 != -1) && (nIndex2 != -1)){
			sContent = definition.substring(nIndex1, nIndex2);
			// The colon is part of the searched key, so "background:" does not match a
			// "background-color:" entry.
			nIndex1 = sContent.indexOf(backgroundParam+":");
			nIndex2 = sContent.indexOf(";",nIndex1);
			if((nIndex1 != -1) && (nIndex2 != -1)){
				sContent = sContent.substring(nIndex1, nIndex2);
				sContent = sContent.replaceAll(backgroundParam+":", "");
				sContent = sContent.replaceAll(";", "");
				sContent = sContent.replaceAll("#", "");
				// Values longer than six characters are cut to six, so "#12AB34FF" gives "12AB34".
				if (sContent.length() > 6)
					sContent = sContent.substring(0,6);
				sRes = sContent;
			}
		}
		sResult = sRes;
		return sResult;
	}
    
    /**
   	 * Get the resource name from the parent ID
   	 * @param myRoot current MegaRoot
   	 * @param parentId
   	 * @param ResourceDimension
	 * @param itemCount
   	 **/
private String getParentResourceName(MegaRoot myRoot, String parentId, Dimension ResourceDimension, int itemCount) {
    String result = "";
    String id = "";
    String resourceName = "";
    MegaObjectProperty vMObjectProperty = null;
	MegaObject vObjResource = null;

    // Scans the items from index 0 and gives each the effective ID and name that buildChartFile
    // would give it (object property, overridden by non-empty id and name parameters); the name of
    // the first match is returned, or an empty string when nothing matches.
    for (int i=0; i<itemCount; i++) {
        vMObjectProperty = (MegaObjectProperty) ResourceDimension.getItem(i);

        id = "";
        resourceName = "";
        vObjResource = null;
        // Items with no object skip the property reads, so only their parameters can give them an
        // ID or a name.
        if(!vMObjectProperty.getObject().equals("")){
	        vObjResource = myRoot.getObjectFromID(vMObjectProperty.getObject());
	        id = vObjResource.getProp("~H20000000550[_HexaIdAbs]");
	        resourceName = vObjResource.getProp("~Z20000000D60[Short Name]");
        }
        String consolidatedParameter  = vMObjectProperty.getItemRenderer().getParameter("id");
        if((consolidatedParameter != null) && (consolidatedParameter.length() > 0))
        	id = consolidatedParameter;

        consolidatedParameter  = vMObjectProperty.getItemRenderer().getParameter("name");
        if((consolidatedParameter != null) && (consolidatedParameter.length() > 0))
        	resourceName = consolidatedParameter;

        if (id.equals(parentId)) {
            result = resourceName;
            break;
        }
    }

    return result;
}

    //Get the resources number (Gantt lines) in the gantt diagram.
private int getResourcesNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> sortedElements) {
	int nResourcesNumber = 0; // number of resources
	// Each label maps to its list of lines, so the sum of the list sizes is the number of bar
	// lines: one label with two overlapping bars counts 2.
	Iterator itActualKeys = sortedElements.keySet().iterator();
	while (itActualKeys.hasNext()) {
		String S = (String)itActualKeys.next();
		nResourcesNumber += sortedElements.get(S).size();
	}
	return nResourcesNumber;
}

    //Get the periods number in the gantt diagram.
private int getPeriodsNumber(LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> sortedElements) {
	int nSegmentNumber = 0; // number of segments in the gantt (ie activities)
	// Counts every bar over all lines; createBars uses this count to size its per-bar arrays.
	Iterator itKeys = sortedElements.keySet().iterator();
	while (itKeys.hasNext()) {
	    String S = (String)itKeys.next();
	    Iterator<ArrayList<CDBar>> itListsOfPeriodsPerKeys = sortedElements.get(S).iterator();
	        while (itListsOfPeriodsPerKeys.hasNext()) {
	        		ArrayList<CDBar> nLists = itListsOfPeriodsPerKeys.next();
	            	nSegmentNumber += nLists.size();
	        }
	}
	return nSegmentNumber;
}

//Group the periods per resource label; overlapping periods of a resource go on a new line
private LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> getSortedElements(CDBarSet oBarlist) {
	// Relies on the CDBarSet order: bars with the same label are adjacent and sorted by start
	// date. Each bar is compared only with the bar just before it. If it starts before that bar
	// ends, it opens a new line for the label; otherwise, or when either date is missing, it joins
	// the label's last line.
	LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> sortedElementsList = new LinkedHashMap<String, ArrayList<ArrayList<CDBar>>>();
	Iterator it = oBarlist.getPeriodList().iterator();
	// A sentinel with an empty label and null dates serves as the previous bar for the first
	// comparison.
	CDBar periodOld = new CDBar("", "", "", null, null, 0);
	while (it.hasNext()) {
	    CDBar bar = (CDBar)it.next();
        if(bar.m_sResourceLabel.equals(periodOld.m_sResourceLabel)){
        	if(bar.m_dStartDate != null && periodOld.m_dEndDate != null && bar.m_dStartDate.before(periodOld.m_dEndDate)){
	   			ArrayList<CDBar> OneRowResSegment  = new ArrayList<CDBar>();
			    OneRowResSegment.add(bar);
			    sortedElementsList.get(bar.m_sResourceLabel).add(OneRowResSegment);
        	}else{
			    sortedElementsList.get(bar.m_sResourceLabel).get(sortedElementsList.get(bar.m_sResourceLabel).size()-1).add(bar);
        	}
        }else{
	   		ArrayList<CDBar> ResSegment  = new ArrayList<CDBar>();
		    ResSegment.add(bar);
	   		ArrayList<ArrayList<CDBar>> ResSeg  = new ArrayList<ArrayList<CDBar>>();
	   		ResSeg.add(ResSegment);
        	// put replaces any earlier entry for the label, so grouping depends on addBar keeping
        	// bars of the same label next to each other.
        	sortedElementsList.put(bar.m_sResourceLabel,ResSeg);
        }
	    periodOld = bar;
	}
	return sortedElementsList;
}
 
    /**
     * Create Chart
     * @param myRoot
     * @param myItem
     * @param oBarSetData
     * @param oMlstSetData
     * @param resourceList
     * @param startDate
     * @param endDate
     * @param definition 
     * @param nWidth 
     * @return XYChart
     */
    
public XYChart createBars(MegaRoot myRoot, Item myItem, CDBarSet oBarSetData, CDMilestoneSet oMlstSetData, HashMap<String, Boolean> resourceList, Date startDate, Date endDate, String definition, int nWidth){

	  // The ChartDirector license is set before any chart object is created.
	  AnalysisRenderingToolbox.setChartDirectorLicense(myRoot);
	   	List<CDMilestone> oMlstSet = oMlstSetData.getMlstList();
	   	//order elements that are in the same resource
	   	LinkedHashMap<String, ArrayList<ArrayList<CDBar>>> sortedElements = getSortedElements(oBarSetData);
	   	// Bar lines and bars are counted from the grouped bars; milestones add lines only for IDs
	   	// that have no bar.
	   	int nResourcesNumber = getResourcesNumber(sortedElements);
	   	int nSegmentNumber = getPeriodsNumber(sortedElements);
	   	// resource ID -> line index on the chart
	   	HashMap ResourceIndexesList = new HashMap();
		
		// nInd is the next line index. It is kept as a Double because the map values are cast back
		// to Double when the scatter layers are placed.
		Double nInd = 0.0;
		
		int nInitialMlstNbr = 0;

        // Counts the IDs marked false, that is, used only by milestones; each of them gets one
        // line ahead of the bar lines.
        Iterator<Map.Entry<String,Boolean>> resourceListIterator = resourceList.entrySet().iterator();
        while(resourceListIterator.hasNext()){
            Map.Entry<String,Boolean> IDpair = resourceListIterator.next();
            if(!IDpair.getValue())
            	nInitialMlstNbr++;
	    }

		// The height allows 30 pixels per resource ID plus 40 of margin, and 100 more for a
		// legend: 4 IDs give 160, or 260 with a legend.
		int nSize = 30 * resourceList.size() + 40;
		XYChart	oMyChart = null;
		String sLegendKey = ((View)myItem).getParameterForRenderer ("pdflegendkey", "~(7MbPUfbLHNU[HTMLgantt]");
        if((sLegendKey != null) && (sLegendKey.length() > 0)){
 	       nSize += 100;
        }
	    String sConsolidatedParameter = ((View)myItem).getParameterForRenderer ("pdfchartbgcolor", "~(7MbPUfbLHNU[HTMLgantt]");
        // A chart background parameter is parsed as hex and also sets the edge color argument to 0
        // and the raised effect to 1; without it, background and edge are white and there is no
        // raised effect.
        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0)){       
            Long lChartbgColor = Long.parseLong(sConsolidatedParameter, 16);
        	oMyChart = new XYChart(nWidth, nSize, lChartbgColor.intValue(), 0, 1);
         }else
        	oMyChart = new XYChart(nWidth, nSize, 0xFFFFFF, 0xFFFFFF, 0);

	    sConsolidatedParameter = ((View)myItem).getParameterForRenderer ("markers", "~(7MbPUfbLHNU[HTMLgantt]");
        if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0)){        	
	    	// Markers are separated by ##, and each has three parts separated by &_&; entries with
	    	// any other number of parts are skipped.
	    	String oMarkerList[] = sConsolidatedParameter.split("##");
	    	int iMarkerListLength = oMarkerList.length;
	    	for(int iIndexM = 0; iIndexM < iMarkerListLength; iIndexM++){
	    		String oMarker[] = oMarkerList[iIndexM].split("&_&");
	    		if(oMarker.length == 3){
	    	    	// The first part is a day/month/year date; the month is reduced by one because
	    	    	// GregorianCalendar counts months from 0, and a missing or non-numeric field
	    	    	// throws.
	    	    	String oDate[] = oMarker[0].split("/");
	    	    	  	    	
	        	    String sColor = "";
	        	    // The second part names a style class whose background-color entry colors the
	        	    // dashed marker line, with 00FFFF as the default.
	        	    if(!definition.equals(""))
	        	    	sColor = findColorInStyle( oMarker[1], definition, "background-color");
	        	    sColor = sColor.replaceAll("#","");
	        	    if(sColor.equals(""))
	        	    	sColor="00FFFF";
	        	    while(sColor.length() < 6){
	        	    	sColor = "0"+sColor;
	        	    }
	        	    	    	
		    	    Long lRGB = Long.parseLong(sColor, 16);
	    			// The mark is placed on the date axis at the start of that day.
	    			oMyChart.yAxis().addMark(Chart.CTime(new GregorianCalendar(Integer.parseInt(oDate[2]),Integer.parseInt(oDate[1]) - 1,Integer.parseInt(oDate[0])).getTime()),oMyChart.dashLineColor(lRGB.intValue(), 0x0503));
	    		}
	    	}
        }
		
		String[] oResourceName = new String[nResourcesNumber + nInitialMlstNbr];//given that some milestones might represent "empty resources", the sum of the two is required!
	   	int szOverallMlst = oMlstSet.size();
	   	int szOMresMlst = 0;
    	// Milestone-only IDs fill the first lines in the HashMap's iteration order. Each takes the
    	// label of its first milestone in insertion order and records its line index for the
    	// scatter layers.
    	for(Map.Entry<String, Boolean> resourceListEntry : resourceList.entrySet()){
    		if(!resourceListEntry.getValue()){
	    		for(int oMlstIndex = 0; oMlstIndex < szOverallMlst; oMlstIndex++){ 
	               if(oMlstSet.get(oMlstIndex).m_sResourceID.equals(resourceListEntry.getKey())){
	            	   oResourceName[szOMresMlst] = oMlstSet.get(oMlstIndex).m_sResourceLabel;
	            	   szOMresMlst++;
	            	   ResourceIndexesList.put(oMlstSet.get(oMlstIndex).m_sResourceID, nInd);
	        		   nInd++;
	                   break;
	               }
    		}
    	}
    }
   	
    // These arrays hold one entry per bar, filled in line order.
    String[] oSegmentName = new String[nSegmentNumber];
    double[] oResourceAxis = new double[nSegmentNumber];
	Date[] oStartDates = new Date[nSegmentNumber];
	Date[] oEndDates = new Date[nSegmentNumber];
    int[] oColors = new int[nSegmentNumber]; 
		  		   
	  int nCurrentIndex = 0;  //current filling index of resource
	  int nCurrentLine = 0;  //current gantt line
	  // Every line of a label repeats the label text, so a resource whose bars overlap shows its
	  // name on each of its lines.
	  for (String skey : sortedElements.keySet()) {
		   //skey is the current resource

          for (ArrayList<CDBar> OneResLine : sortedElements.get(skey) ) {
        	  //OneResLine contains the periods that fit in this Gantt line
              oResourceName[nCurrentIndex + nInitialMlstNbr] = "<*block,maxwidth=140*>" + skey + "     <*/*>";
	          for (CDBar period : OneResLine) {
	           	  // A bar's ID is mapped to its line. When an ID spans several lines the last one
	           	  // is kept, and milestones with that ID are drawn there.
	           	  ResourceIndexesList.put(period.m_sResourceID, nInd);
	           	  oSegmentName[nCurrentLine] = period.m_sPeriodLabel;
	           	  // Bar lines come after the milestone-only lines: with 2 such IDs, the first bar
	           	  // line has index 2.
	           	  oResourceAxis[nCurrentLine] = nCurrentIndex + nInitialMlstNbr;
		          oStartDates[nCurrentLine] =  period.m_dStartDate;
		          oEndDates[nCurrentLine]=  period.m_dEndDate;
		          oColors[nCurrentLine] = period.m_iColor;
				  nCurrentLine++;	  
	         }
      		 nInd++;
	         nCurrentIndex++;
          }	  
	 }
	
	// The plot height leaves 40 pixels for margins and, with a legend, also the 100 pixels added
	// for it.
	int nPlotAreaHeight = nSize - 40;
	if((sLegendKey != null) && (sLegendKey.length() > 0))
		nPlotAreaHeight -= 100;
	// The plot starts 150 pixels from the left for the line labels and 20 from the top, and it is
	// 460 wide whatever nWidth is.
	oMyChart.setPlotArea(150, 20, 460, nPlotAreaHeight, 0xFFFFFF, 0xEEEEEE, -65535, 0xC0C0C0, 0xC0C0C0).setGridWidth(2,1,1,1);//set plot area
	//swap x y axis
	oMyChart.swapXY();

	//set y axis properties
    int unit = getUnit(startDate, endDate);
        // After swapXY the y axis carries the dates across the chart and the x axis lists the
        // lines; getUnit picks the tick step in seconds from the date span.
        oMyChart.yAxis().setDateScale(startDate, endDate, unit);
        // Ticks at the start of a year show the year in bold, and ticks at other month starts show
        // the month's short name.
        oMyChart.yAxis().setMultiFormat(Chart.StartOfYearFilter(),"<*font=Arial bold*>{value|yyyy}",Chart.StartOfMonthFilter(), "<*font=Arial*>{value|mmm}");
        oMyChart.setYAxisOnRight();
  
    //set x axis properties
    oMyChart.xAxis().setLabels(oResourceName);
    oMyChart.xAxis().setReverse();
    oMyChart.xAxis().setTickOffset(0.5); 
      
	int szOverallMlstInLoop = oMlstSet.size();
	double[] oResourceIndexes = new double[szOverallMlstInLoop];
	Date[] oDatesMlsts = new Date[szOverallMlstInLoop]; 
    String[] oMarkersLabel = new String[szOverallMlstInLoop]; 
    // Milestone dates and names are copied in list order, so they share indexes with oMlstSet in
    // the loop below.
    szOMresMlst = 0;
  
   //fill information required for milestones
      for (CDMilestone oMlst : oMlstSet) {
             oDatesMlsts[szOMresMlst] =  oMlst.m_dDate;
             oMarkersLabel[szOMresMlst] =  oMlst.m_sName;
             szOMresMlst++;
      }

  //add milestones to x axis  
  for(int oMlstIndex = 0; oMlstIndex < szOverallMlstInLoop; oMlstIndex++){
  	     // Each milestone is its own scatter layer, placed on the line that ResourceIndexesList
  	     // holds for its ID, which was filled by the milestone-only loop or by the bars.
  	     oResourceIndexes[oMlstIndex] =  (Double) ResourceIndexesList.get(oMlstSet.get(oMlstIndex).m_sResourceID);
         ScatterLayer myScatterLayer = oMyChart.addScatterLayer(new double[]{oResourceIndexes[oMlstIndex]}, Chart.CTime(new Date[]{oDatesMlsts[oMlstIndex]}), oMarkersLabel[oMlstIndex], 2, 15, oMlstSet.get(oMlstIndex).m_iColor, oMlstSet.get(oMlstIndex).m_iColor);
	     // The name is attached as an extra field, so the point's data label shows it in 7-point
	     // Arial.
	     myScatterLayer.addExtraField(new String[]{oMarkersLabel[oMlstIndex]});
         myScatterLayer.setDataLabelFormat("{field0}");
         myScatterLayer.setDataLabelStyle("Arial", 7).setAlignment(5);
  }

  
  // Each bar is a box running from its start to its end time, colored from oColors; setXData puts
  // box i on line oResourceAxis[i].
  BoxWhiskerLayer myLayer = oMyChart.addBoxWhiskerLayer2(Chart.CTime(oStartDates), Chart.CTime(oEndDates), null, null, null, oColors);
  myLayer.setXData(oResourceAxis);
  myLayer.setBorderColor(0x0C);//dark line around boxes
  myLayer.addExtraField(oSegmentName);
  myLayer.setDataLabelFormat("{field0}");
  myLayer.setDataLabelStyle("Arial", 7).setAlignment(5);
  //DataLabel properties.
  if(oResourceName.length != 0){
      // Box thickness is 80 percent of the plot height shared among the lines: a plot height of
      // 120 with 4 lines gives 24.
      myLayer.setDataWidth(nPlotAreaHeight * 8 / 10 / oResourceName.length);//limit boxes
  }else{
      myLayer.setDataWidth(nPlotAreaHeight * 8 / 10);//limit boxes

  }
  //End of datalabel properties.

  if((sLegendKey != null) && (sLegendKey.length() > 0)){
      // The legend sits below the plot, 40 pixels past its height, inside the 100 pixels added for
      // it, and it is 460 wide unless pdflegendwidth is set.
      LegendBox oLegend = oMyChart.addLegend2(150, nPlotAreaHeight + 40, -2, "Arial Bold", 10);
      String sLegendWidth = ((View)myItem).getParameterForRenderer ("pdflegendwidth", "~(7MbPUfbLHNU[HTMLgantt]");
      if((sLegendWidth != null) && (sLegendWidth.length() > 0))
      	oLegend.setWidth(Integer.valueOf(sLegendWidth));
      else
      	oLegend.setWidth(Integer.valueOf("460"));
      sConsolidatedParameter = ((View)myItem).getParameterForRenderer ("pdflegendbgcolor", "~(7MbPUfbLHNU[HTMLgantt]");
      if((sConsolidatedParameter != null) && (sConsolidatedParameter.length() > 0)){       
          Long lBgColor = Long.parseLong(sConsolidatedParameter, 16);
          oLegend.setBackground(lBgColor.intValue());
       }else
       	  oLegend.setBackground(0xDDDDDD);

          // Legend keys are separated by &_&, and each is name##hexcolor, the reverse of the
          // marker separators; keys without exactly two parts are skipped.
          String oLegendList[] = sLegendKey.split("&_&");
          int iLegendListLength = oLegendList.length;
          for(int iIndexM = 0; iIndexM < iLegendListLength; iIndexM++){
		    String oLegendKey[] = oLegendList[iIndexM].split("##");
		    if(oLegendKey.length == 2){
		    	Long lColor = Long.parseLong(oLegendKey[1], 16);
		    	oLegend.addKey(oLegendKey[0], lColor.intValue());
	        } 
	    }
	}
  
	return oMyChart;

 }
 
/**
 * Holds the bars in the order addBar keeps, so that getSortedElements can group them in a single
 * pass.
 */
private class CDBarSet {
	
	private ArrayList<CDBar> m_lstBarSet = new ArrayList<CDBar>();
	
	public CDBarSet(){
	}
	
       /**
        * Keeps the list ordered by resource label, ignoring case except to keep labels that differ
        * only in case apart, and within one label by start
        * date. A bar whose start equals an existing start goes after it, so equal bars keep their
        * insertion order; a bar without a start date is not ordered against the others.
        */
       public void addBar(CDBar oPeriod){
              int ii = 0; // if necessary we will insert on this index
              String sResourceNamePreparing = oPeriod.m_sResourceLabel;
              boolean bAddPreparing = false;
              Iterator it = m_lstBarSet.iterator();
              while (it.hasNext() && bAddPreparing == false) {
                     CDBar currentprd = (CDBar)it.next();
                     int nCompare = sResourceNamePreparing.compareToIgnoreCase(currentprd.m_sResourceLabel);
                     if ( nCompare == 0 )
                            nCompare = sResourceNamePreparing.compareTo(currentprd.m_sResourceLabel);
                     if ( nCompare <= 0 )
                     {  
                            if ( nCompare == 0 ) {
                                // Example: with A(5), A(9), B(1) already stored, adding A(7) makes
                                // no insert at A(5) and inserts at index 1 when it reaches A(9),
                                // giving A(5), A(7), A(9), B(1).
                                if(oPeriod.m_dStartDate != null && currentprd.m_dStartDate != null && oPeriod.m_dStartDate.before(currentprd.m_dStartDate)){
                                    bAddPreparing = true;
                                    m_lstBarSet.add(ii, oPeriod);
                                }
                            } else {
                                 bAddPreparing = true;
                                 m_lstBarSet.add(ii, oPeriod);

                            }
                     }
                     // ii tracks the index of currentprd, so an insert lands just before it; after
                     // an insert the loop stops before next() is called again on the changed list.
                     ii++;  
             }

             // A bar that starts later than every bar of its label, or whose label sorts last,
             // goes to the end.
             if (bAddPreparing == false)
            	 m_lstBarSet.add(oPeriod);
       } 
       
       public List<CDBar> getPeriodList() {
           return m_lstBarSet;
       }

}

/**
 * Keeps milestones in insertion order; nothing sorts them.
 */
private class CDMilestoneSet {
	
	   private ArrayList<CDMilestone> m_lstMlstSet = new ArrayList<CDMilestone>();
	
       public CDMilestoneSet(){
       }

       public void addMilestone(CDMilestone oMilestone){
           m_lstMlstSet.add(oMilestone);
      }

      public List<CDMilestone> getMlstList(){
            return m_lstMlstSet;
      }
      
}

/**
 * One period: m_sResourceLabel chooses its group of lines, m_sResourceID places milestones with
 * the same ID, m_sPeriodLabel labels its box, and m_iColor is its 0xRRGGBB color.
 */
private class CDBar {

	public String m_sResourceID;
	public String m_sResourceLabel;
	public String m_sPeriodLabel;
	public Date	 m_dStartDate;
	public Date	 m_dEndDate;
	public int m_iColor;

    public CDBar (String sResourceID, String sResourceLabel, String sPeriodLabel, Date dStartDate, Date dEndDate, int iColor)
    {
        m_sResourceID = sResourceID;
        m_sResourceLabel = sResourceLabel;
        m_sPeriodLabel = sPeriodLabel;
        m_dStartDate =  dStartDate;
        m_dEndDate = dEndDate;
        m_iColor = iColor;
    }
}

/**
 * One point: m_sResourceLabel is used only when its ID has no bars, and m_sName is the
 * markup-wrapped text shown beside it.
 */
private class CDMilestone {

	public String m_sResourceID;
	public String m_sResourceLabel;
	public String m_sName;
	public Date	 m_dDate;
	public int m_iColor;

    public CDMilestone (String sResourceID, String sResourceLabel, String sName, Date dDate, int iColor)
    {
        m_sResourceID = sResourceID;
        m_sResourceLabel = sResourceLabel;
        m_sName = sName;
        m_dDate =  dDate;
        m_iColor = iColor;
    }
}


/**
 * Units are in seconds, and the three-month default also applies when either date is null: a span
 * of 200 days gives 60*60*24*30, which is 2,592,000.
 */
private int getUnit(Date startDate, Date endDate){
	int unit = 60*60*24*30*3;
	if (startDate != null && endDate!= null){
		// The span is truncated to whole days.
		int dayCount = (int) ((endDate.getTime() - startDate.getTime())/(1000 * 60 * 60 * 24));
		if(dayCount < 15)
				unit = 60*60*24;
		else if (dayCount > 16 && dayCount < 90)			
				unit = 60*60*24*7;
		else if (dayCount > 91 && dayCount < 360)				
				unit = 60*60*24*30;
		else if (dayCount > 361 && dayCount < 1080)				
				unit = 60*60*24*30*3;
			else if (dayCount > 1081 && dayCount < 1800)				
				unit = 60*60*24*30*6;
			else if (dayCount > 1801)				
				unit = 60*60*24*30*12;
	}
	return unit;
}



}
