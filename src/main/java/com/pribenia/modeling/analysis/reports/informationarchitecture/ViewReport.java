/*
 * Builds an analysis report that lays out a chosen view or type as nested tables. For the object
 * it shows the name, designations and comment, then each owned component with its scope, source
 * type, designations, comment, justification path and sub-components, down to a configured depth.
 * getReportContent reads the parameters and output format, then calls addItemForTableView on the
 * selected object. That method calls addComponentView for each owned component, which recurses
 * into sub-components and, when enabled, back into addItemForTableView for embedded views. Calls
 * share iCurrentLevel, which each caller saves and restores, and in Excel mode iExcelLine, the
 * next free flat row of mainDataset.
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

public class ViewReport implements AnalysisReportWithContext
{
	/**
	 * Root passed into getReportContent; addJustification reads it from this field instead of
	 * taking it as an argument.
	 */
	MegaRoot mgRoot;
	
  private ReportContent reportContent;
  private Dimension dimLine;
  private Dimension dimColumn;
  /**
   * Top-level dataset: cell (1,1) holds the table built by addItemForTableView, and in Excel mode
   * rows from 2 onward hold every value written by the layout methods.
   */
  private Dataset mainDataset;
  
  /**
   * Object to report on, set by initializeParams; when it is absent or does not exist the report
   * holds only a no-data text.
   */
  private MegaObject mgobjComposite = null;
  /**
   * Deepest nesting level whose components get a detail block; with the default 2, components
   * owned by the top object (level 2) show details, their sub-components (level 3) show only
   * names.
   */
  private int iDepthLevel = 2;
  private boolean bJustification = false;
  private boolean bShowSubView = false; 
  private boolean bIsExcelGeneration = false;
  /**
   * Next free row of mainDataset in Excel mode; starts at 2 because row 1 receives the top table,
   * and each Excel write uses it then increments it.
   */
  private int iExcelLine = 2;
  
  /**
   * Keys matched against the keys of the parameter map in initializeParams.
   */
  private static String  STR_PARAMHEXAIDABS_COMPOSITE              = "515453D154EB2D4D";
  private static String  STR_PARAMHEXAIDABS_SOW_SUBVIEW            = "5277541D551043FD";
  private static String  STR_PARAMHEXAIDABS_DEPTH_LEVEL            = "5154574354EB3051";
  private static String  STR_PARAMHEXAIDABS_JUSTIFICATION          = "51545A4454EB325E";
  
  /**
   * Resource whose name, followed by ": ", labels each justification row.
   */
  private static final String  CT_JUSTIFICATION  	 		   = "~2IBn6bDDLv0L[Justification]";
  /**
   * Query on a component returning its source; only the first result is used.
   */
  private static final String  QUERY_SOURCE_COMPONENT	      = "~aBfOFttBLPlA[Information Architecture - Get component source from data view component]";
  /**
   * Query for sub-components, run on the source type when one exists, else on the component
   * itself.
   */
  private static final String  QUERY_SUB_COMPONENT	  = "~wyfFgNK2Lvlq[Concepts of Components(Concept View) Only not referenced]";

  
  /**
   * Arrow image placed between consecutive object names of a justification path.
   */
  Image   nextItem 			= null;
  /**
   * Label for column 1 of each justification row; it is created only when a composite exists and
   * bJustification is set, the same conditions under which addJustification can run.
   */
  Text	  txtJustification  = null;
  
  /**
   * Nesting level of the component being laid out: addComponentView increments it on entry and
   * each caller restores its saved value afterwards, so siblings share one level.
   */
  int iCurrentLevel = 1; 
  
  /**
   * Alternated between rows in addItemForTableView; the second value also colors every component
   * name in addComponentView.
   */
  private static String strColorLine_1 = "FFFFFF";
  private static String strColorLine_2 = "CCCCCC";
  
  public ReportContent getReportContent(MegaRoot mgRoot, Map<String, List<AnalysisParameter>> mapParam, Analysis analysis, Object dr)
  {
	this.mgRoot = mgRoot;
    reportContent = new ReportContent("");
    
    // Must run before any layout. Every add below branches on bIsExcelGeneration to choose between
    // nested datasets and flat rows in mainDataset.
    isExcel(analysis);
    
    nextItem = new Image("~eG6PKl6m6j10[as_SimpleArrowFill]");
    
    // Must precede the layout, since it sets mgobjComposite, the depth and both flags.
    initializeParams(mapParam);
    mainDataset = new Dataset("");
    dimLine = new Dimension("");
    dimColumn= new Dimension("");
    mainDataset.addDimension(dimLine);
    mainDataset.addDimension(dimColumn);
    
    nextItem.getItemRenderer().addParameter("align", "center");
    
    View generalView = new View(reportContent.addDataset(mainDataset));
    generalView.addRenderer("~WCgdfMQqBzc1[table]"); 
    
    if (mgobjComposite != null && mgobjComposite.exists() )
	{
    	// Built once here and reused by every addJustification call.
    	if (bJustification)
    		txtJustification = new Text(ReportParameterFactory.getNameOfResource(CT_JUSTIFICATION,mgRoot) + ": ", false );
    	
    	// Passing row 1 with bIsTopObject true puts the whole table in cell (1,1) of mainDataset.
    	addItemForTableView(mgRoot, mainDataset, 1, mgobjComposite, true);  
        reportContent.addView(generalView);
	} else
	{
        reportContent.addText(new Text("~ECFeBCwlFrbO[No data to be displayed]",true));
	}
	
	// In Excel mode iExcelLine is one past the last row written, e.g. rows 2 to 5 leave it at 6,
	// which becomes the row count; otherwise only cell (1,1) is used.
	if (bIsExcelGeneration)
	{
		dimLine.setSize(iExcelLine);
		dimColumn.setSize(1);
	} else {
		dimLine.setSize(1);
		dimColumn.setSize(1);
	}

    return reportContent;
    
  }
  
	/**
	 * Lays out one view or type: its name, its designations for dictionary types, its comment,
	 * then one addComponentView row per owned component. When bIsTopObject is true the result is
	 * placed in cell (Row,1) of dataset; otherwise it is added to that dataset's first
	 * dimension.
	 */
	public void addItemForTableView(MegaRoot mgRoot, Dataset dataset, int Row, MegaObject mgobjViewComponent, boolean bIsTopObject) 
	{
		// Next free row of this object's own table, used outside Excel mode; e.g. a name, one
		// designation and two components leave it at 5.
		int i = 1;
		Dataset subComponentDataSet = new Dataset("");
		Dimension subComponentDimLine = new Dimension("");
		Dimension subComponentDimCol = new Dimension("");
		subComponentDataSet.addDimension(subComponentDimLine); 
		subComponentDataSet.addDimension(subComponentDimCol);	 
		
		View subComponentView = new View (reportContent.addDataset(subComponentDataSet));
		subComponentView.addRenderer("~WCgdfMQqBzc1[table]");
		
		subComponentView.addParameter("borderWidth", "0");
		subComponentView.addParameter("tablewidth", "100%");
		
		if (!bIsExcelGeneration)
		{
			// The name always comes first; in Excel mode it goes to the flat main dataset instead.
			subComponentDataSet.addItem(new MegaObjectProperty(mgobjViewComponent.megaUnnamedField(),"~Z20000000D60[Short Name]"), i+",1");		
			i++;
		} else
		{
			this.mainDataset.addItem(new MegaObjectProperty(mgobjViewComponent.megaUnnamedField(),"~Z20000000D60[Short Name]"), iExcelLine+",1");		
			iExcelLine++;
		}
		
		// Get type to add the list of designations 
		boolean isDictionaryType = ReportParameterFactory.isSubClassOf(mgobjViewComponent.getClassObject().megaUnnamedField(), "~XlS2OOGxCLR0[Dictionary Type]", mgRoot); 
		if (isDictionaryType)
		{
			for (Iterator iterator = mgobjViewComponent.getCollection("~S4g1MxGNIrS5[Designation]").iterator(); iterator.hasNext();) 
			{
				MegaObject mgobjTypeDesignation = (MegaObject) iterator.next();
				if (!bIsExcelGeneration)
				{
					subComponentDataSet.addItem(new MegaObjectProperty(mgobjTypeDesignation.megaUnnamedField(),"~Z20000000D60[Short Name]"), i+",1");	
					i++;
				} else
				{
					this.mainDataset.addItem(new MegaObjectProperty(mgobjTypeDesignation.megaUnnamedField(),"~Z20000000D60[Short Name]"), iExcelLine+",1");	
					iExcelLine++;
				}
				mgobjTypeDesignation.release();
			}
		}
		String strComment="";
		
		// Line breaks become HTML breaks; the Excel branch writes a plain Text of the same
		// converted string.
		strComment = ((String) mgobjViewComponent.getProp("~f10000000b20[Comment]","display")).replace("\r\n", "<br/>");
		
		Text txtComment = new Text(strComment,false);
		txtComment.isHtml(true);
		
		// An empty comment produces no row.
		if (!strComment.equals(""))
		{
			if (!bIsExcelGeneration)
			{
				subComponentDataSet.addItem(txtComment, i+",1");
				i++;
			} else
			{
				this.mainDataset.addItem(new Text(strComment, false), iExcelLine+",1");
				iExcelLine++;
			}
		}
			
		
		MegaCollection mgcolSub = null;
		// Working collection from the root, with Order as argument, filled below with owned type
		// components for a dictionary type or owned data view components for a data view; nothing
		// is inserted for any other object.
		mgcolSub =  (mgRoot.getSelection("~p20000000E30[Generic Object]", new Object[] {"~410000000H00[Order]"}));
		
		if (isDictionaryType)
			mgcolSub.insert(mgobjViewComponent.getCollection("~cgzuImk6ED5C[Owned Type Component]"));
		else
		{
			if (mgobjViewComponent.getType("~LAeuIKAfGbKF[Data View]").exists())
				mgcolSub.insert(mgobjViewComponent.getCollection("~39euCPAfGnRF[Owned Data View Component]"));
		}
		
		String strColorItem = strColorLine_1;
		
		if (mgcolSub.size()>0)
		{
				// Loop over sub objects	
	        	for (Iterator iterator = mgcolSub.iterator(); iterator.hasNext();) 
	        	{
	        	    MegaObject mgobjSubViewcomponent = (MegaObject) iterator.next();

	        		// addComponentView receives the type of each owned component, not the
	        		// component itself, and the type is released after the call.
	        		MegaObject mgobjTypeSubComponent = mgobjSubViewcomponent.getType();
					// E.g. at the top, iCurrentLevel 1 becomes 2 inside addComponentView and is
					// put back to 1 before the next sibling.
					int iCurrentLevel_KEEP = iCurrentLevel;
					addComponentView(mgRoot, subComponentDataSet, i, mgobjTypeSubComponent, strColorItem);
					iCurrentLevel = iCurrentLevel_KEEP; // each subcomponent begins at the same level
					i++;

					mgobjTypeSubComponent.release();
					// change the color of line
					if (strColorItem.equals(strColorLine_1) )
						strColorItem = strColorLine_2;
					else
						strColorItem = strColorLine_1;
	        	}
				
		}	
		  
		// Row count is the next free row, one past the last used, with a single column.
		subComponentDimLine.setSize(i);
		subComponentDimCol.setSize(1);
		
		// A top object is placed by cell address "Row,1"; otherwise the view is added to the first
		// dimension of the target dataset at position Row.
		if (bIsTopObject)
			dataset.addItem(subComponentView, Row+",1");
		else
			dataset.getDimension(0).addItem(subComponentView, Row);
		
	}

	/**
	 * Lays out one component as a two-row table: name in row 1 and, while iCurrentLevel does not
	 * exceed iDepthLevel, a detail table in row 2, then places it in cell (i,1) of axisDS and
	 * returns i unchanged. All recursive calls sit inside the depth test, so recursion stops once
	 * the level passes iDepthLevel, even when the model links components in a cycle.
	 */
	public int addComponentView(MegaRoot mgRoot, Dataset axisDS, int i, MegaObject mgobjSubViewcomponent, String strColorItem)
	{
		Dimension subComponentDimCol;
		// Incremented before the depth test, so a component directly under the top object is
		// tested at level 2.
		iCurrentLevel++;
		
		// add text of component
		//	---------------------------------------------------------
		//	| Dataset																										|
		//	|	|	--> the component																						|
		//	|	|	---------------------------------------------------------									|
		//	|	|	| dimComponent																				|	|
		//	|	|	|	--> details																				|	|
		//	|	|	--> the component table																|	|
		//	|	|	 --> Embedded Dataset																	|	|
		//	|	|	---------------------------------------------------------									|
		//	---------------------------------------------------------

		Dataset subComponentDataSet = new Dataset("");
		Dimension subComponentDimLine = new Dimension("");
		subComponentDimCol = new Dimension("");
		subComponentDataSet.addDimension(subComponentDimLine); 
		subComponentDataSet.addDimension(subComponentDimCol);	
		
		// Two rows even when no detail table is attached.
		subComponentDimLine.setSize(2); 
		subComponentDimCol.setSize(1);
		
		View view = new View (reportContent.addDataset(subComponentDataSet));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("tablewidth", "100%");
		
		if (!bIsExcelGeneration)
		{
			Item 			ItemComponent = new MegaObjectProperty(mgobjSubViewcomponent.megaUnnamedField(),"~Z20000000D60[Short Name]");
			// The name is colored with strColorLine_2 whatever strColorItem is.
			ItemComponent.getItemRenderer().addParameter("color",strColorLine_2);
			subComponentDataSet.addItem(ItemComponent, "1,"+(1));
		} else {
			mainDataset.addItem(new MegaObjectProperty(mgobjSubViewcomponent.megaUnnamedField(),"~Z20000000D60[Short Name]"), iExcelLine+",1");	
			iExcelLine++;
		}
		
		
		
		// E.g. with iDepthLevel 3, levels 2 and 3 get details and level-4 components are written
		// as names only.
		if (iDepthLevel >= iCurrentLevel)
		{
			Dataset dsComponentDetail = new Dataset("~JkJ8A6IaLrJQ[Component Details]");
			Dimension dimComponentDetailL = new Dimension("");
			Dimension dimComponentDetailC = new Dimension("");	
			dsComponentDetail.addDimension(dimComponentDetailL); 
			dsComponentDetail.addDimension(dimComponentDetailC);	
			View dsSubViewDetail = new View (reportContent.addDataset(dsComponentDetail),true,true);
			dsSubViewDetail.addRenderer("~WCgdfMQqBzc1[table]");
			dsSubViewDetail.addParameter("borderWidth", "0");
			dsSubViewDetail.addParameter("tablewidth", "100%");
			
			
			// Next free row of the detail table outside Excel mode.
			int iLineCfg = 1;
			
			// Add Type only for dictionary type component
			boolean isDictionaryType = ReportParameterFactory.isSubClassOf(mgobjSubViewcomponent.getClassObject().megaUnnamedField(), "~XlS2OOGxCLR0[Dictionary Type]", mgRoot); 
			
			String strComment="";
					
			// Add Scope only for View Component or Dictionary component
			boolean isDataViewComponent = ReportParameterFactory.isSubClassOf(mgobjSubViewcomponent.getClassObject().megaUnnamedField(), "~7AeuoMAfGjPF[Data View Component]", mgRoot);
			boolean isDictionaryComponent = ReportParameterFactory.isSubClassOf(mgobjSubViewcomponent.getClassObject().megaUnnamedField(), "~8XH8BRpHGD4D[Dictionary View Component]", mgRoot);
			
			// Scope row, only for data view or dictionary view components.
			if (isDataViewComponent || isDictionaryComponent )
			{
				String strScope = ((String) mgobjSubViewcomponent.getProp("~UhQ6VcZBLfaT[View Component Scope]","display")); // Scope
				if (!bIsExcelGeneration)
				{
					dsComponentDetail.addItem(new Text(strScope, false), iLineCfg+",1");				
					iLineCfg++;
				} else
				{
					mainDataset.addItem(new Text(strScope, false), iExcelLine+",1");
					iExcelLine++;
				}
			}
			
			MegaObject mgobjSourceSubComponent = null;
			
		  // get Information Architecture - Get component source from data view component if exists
		  // (once found, the source is replaced by its type)

	      MegaCollection mgcolSourceComponent = mgobjSubViewcomponent.getCollection(QUERY_SOURCE_COMPONENT);
	      
	      // The first result is tested with exists() before use; without a source, the component's
	      // own comment and sub-components are used below.
	      mgobjSourceSubComponent = mgcolSourceComponent.get(1);
	      
	      if (mgobjSourceSubComponent.exists())
	      {
	    	  	// From here the variable holds the source's type, which the designations, the
	    	  	// fallback comment and the sub-component query all use.
	    	  	mgobjSourceSubComponent = mgobjSourceSubComponent.getType();
				if (!bIsExcelGeneration)
				{
					dsComponentDetail.addItem(new MegaObjectProperty(mgobjSourceSubComponent.megaUnnamedField(),"~Z20000000D60[Short Name]"), iLineCfg+",1");	
					iLineCfg++;
				}else
				{
					mainDataset.addItem(new MegaObjectProperty(mgobjSourceSubComponent.megaUnnamedField(),"~Z20000000D60[Short Name]"), iExcelLine+",1");	
					iExcelLine++;
				}
	      }
			
			if (isDictionaryType &&  mgobjSourceSubComponent.exists())
			{
				for (Iterator iterator = mgobjSourceSubComponent.getCollection("~S4g1MxGNIrS5[Designation]").iterator(); iterator.hasNext();) 
				{
					MegaObject mgobjTypeDesignation = (MegaObject) iterator.next();
					if (!bIsExcelGeneration)
					{
						dsComponentDetail.addItem(new MegaObjectProperty(mgobjTypeDesignation.megaUnnamedField(),"~Z20000000D60[Short Name]"), iLineCfg+",1");	
						iLineCfg++;
					} else
					{
						mainDataset.addItem(new MegaObjectProperty(mgobjTypeDesignation.megaUnnamedField(),"~Z20000000D60[Short Name]"), iExcelLine+",1");	
						iExcelLine++;
					}
					mgobjTypeDesignation.release();
				}
			}
			
			

			strComment = ((String) mgobjSubViewcomponent.getProp("~f10000000b20[Comment]","display")); // Comments of the object
			// The source type's comment is used only when the component's own is empty.
			if (strComment.equals("") && mgobjSourceSubComponent.exists()) // if not comment, then pick up the comment from the source
				strComment = ((String) mgobjSourceSubComponent.getProp("~f10000000b20[Comment]","display")); // Comments of the source							
			
			// Converted after the fallback so either comment gets HTML breaks.
			strComment = strComment.replace("\r\n", "<br/>");
			Text txtComment = new Text(strComment,false);
			txtComment.isHtml(true);
			
			if (!strComment.equals(""))
			{
				if (!bIsExcelGeneration)
				{
					dsComponentDetail.addItem(txtComment, iLineCfg+",1");	
					iLineCfg++;
				} else
				{
					mainDataset.addItem(txtComment, iExcelLine+",1");
					iExcelLine++;
				}
			}
			
			// Display Path from root if there is one
			// [{"oid":"!","type":"~FYDXoAcOBDC!"},{"oid":"!","type":"~lUf3O5r20P[Domain]","deleted":true},{"oid":"!","type":"~HRxhSt)NCu00[Entity]","deleted":true},{"oid":"!","type":"~xnHH0lgfCJEG","deleted":true,"path":"!.~xvR6XTX5AbAN-wAu"}]
			
		    if (isDictionaryComponent || isDataViewComponent)
			{
				// load JSON
				String strJSON_Data = mgobjSubViewcomponent.getProp("~usSVOytIL9ST[Technical json View Component Path]");
				
				// Needs a non-empty path and the justification parameter; Excel mode writes the
				// raw property text instead of resolved names.
				if (!strJSON_Data.equals("") && bJustification)
				{
					if (!bIsExcelGeneration)
					{
						addJustification(dsComponentDetail, iLineCfg, strJSON_Data, strColorItem);
						iLineCfg++;
					} else
					{
						mainDataset.addItem(new Text(strJSON_Data, false), iExcelLine+",1");
						iExcelLine++;
					}
				}
			}
			
		    MegaCollection mgcolSubComponent = null;
		    // get sub-component
		    if (mgobjSourceSubComponent != null && mgobjSourceSubComponent.exists())
		    	mgcolSubComponent = mgobjSourceSubComponent.getCollection(QUERY_SUB_COMPONENT);
		    else
		    	mgcolSubComponent = mgobjSubViewcomponent.getCollection(QUERY_SUB_COMPONENT);
		    	
		    
		    if (mgcolSubComponent !=null)
		    {
	        	for (Iterator iterator = mgcolSubComponent.iterator(); iterator.hasNext();) 
	        	{
	        	    MegaObject mgobjSubComponent = (MegaObject) iterator.next();
	        	    int iCurrentLevel_KEEP = iCurrentLevel;
	        	    addComponentView(mgRoot, dsComponentDetail, iLineCfg, mgobjSubComponent, strColorItem);
	        	    iCurrentLevel = iCurrentLevel_KEEP;
					iLineCfg++;
					mgobjSubComponent.release();
	        	}
			}// end of display sub-components

	    	// With the show-subview parameter, an embedding component's first concept view type is
	    	// laid out in full by addItemForTableView in the next detail row, so its components
	    	// are tested one level deeper than this one.
	    	if (bShowSubView)
	    	{
	    		// détection du sub view
	    		if (ReportParameterFactory.isSubClassOf(mgobjSubViewcomponent.getClassObject().megaUnnamedField(), "~6YH8iopHGbPD[Concept View Embedding Component]", mgRoot))
		    	{
	    			MegaObject mgobjSubView = mgobjSubViewcomponent.getCollection("~6v1wW0kBH1KW[Concept View Type]").get(1);

	    			if (mgobjSubView.exists())
	    			{
	    				int iCurrentLevel_KEEP = iCurrentLevel;
	    				addItemForTableView(mgRoot, dsComponentDetail, iLineCfg, mgobjSubView, true); 
	    				iCurrentLevel = iCurrentLevel_KEEP;
	    				iLineCfg++;
	    			}
	    			mgobjSubView.release();
	    		}
	    	}	
			
			
			// The details are attached as row 2 only if something was written. In Excel mode most
			// details go to mainDataset, so this dataset is often empty.
			if (dsComponentDetail.getItemCount() > 0)
			{
				dimComponentDetailL.setSize(iLineCfg);
				dimComponentDetailC.setSize(1);
				subComponentDataSet.addItem(dsSubViewDetail, "2,1");
			}
		}
		
		// Placed at row i of the caller's table; the caller advances its own row counter.
		axisDS.addItem(view, i+",1");
		return i;
	}
	
	/**
	 * Writes one row into dataSet at row iLigne: the label in column 1, then the short name of
	 * each path object that exists, with the arrow image between consecutive names.
	 */
	private void addJustification(Dataset dataSet, int iLigne, String strJsonRef, String strColorItem)
	{
		// add justificative
		//	---------------------------------------------------------
		//	| un dataset composé de lignes différentes suivante la restruturation  						|
		//	| 	|---------------------------------------------------------							|
		//	| 	| une ligne 	|																								|
		//	|		|																								|
		//	|-------																							|
		//	| 	| une autre 	|																								|
		//	|		|																								|
		//	|-------																							|
		//	|---------																							|

		Dataset subDataSet = new Dataset("");
		Dimension subDimLine = new Dimension("");
		Dimension subDimCol= new Dimension("");
		subDataSet.addDimension(subDimLine); 
		subDataSet.addDimension(subDimCol);	 
		
		View subView = new View (reportContent.addDataset(subDataSet));
		subView.addRenderer("~WCgdfMQqBzc1[table]"); 
		subView.addParameter("borderWidth", "0");
		
		// Column counter: e.g. three resolved objects give label 1, names 2, 4 and 6, arrows 3 and
		// 5, leaving 6 as the column count.
		int iColonne = 0;
		
		iColonne++;
		subDataSet.addItem(txtJustification,"1,"+(iColonne));

		boolean bIsFirst = true;
		
		String strJSonRef = formatJSONPath(strJsonRef);
		
		// Dots separate path elements and colons separate the fields of one element: field 0 is
		// the object id and field 1 the root collection it is looked up in, each given a "~"
		// prefix.
		String [] strJSonRefSplit = strJSonRef.split("\\.");
		
		for (String s : strJSonRefSplit) { 
			String [] subJsonRefSplit  = s.split(":");
	
			// Elements without a colon are skipped.
			if (subJsonRefSplit.length > 1)
			{
				MegaCollection mgColObject = (mgRoot.getCollection("~"+subJsonRefSplit[1]));
				//			 let's check if the object exists
				MegaObject mgobjRef = mgColObject.get("~"+subJsonRefSplit[0]);

				// Objects that do not exist are skipped without adding an arrow, so arrows only
				// separate names actually shown.
				if (mgobjRef.exists())
				{
					if (bIsFirst)
					{
						bIsFirst = false;
					}
					else 
					{
						iColonne++;
						subDataSet.addItem(nextItem,"1,"+(iColonne));
					}
					iColonne++;
					subDataSet.addItem(new MegaObjectProperty(mgobjRef.megaUnnamedField(),"~Z20000000D60[Short Name]"), "1,"+(iColonne));
				}
				mgobjRef.release();	
			}
		}
		
		subDimLine.setSize(1);
		subDimCol.setSize(iColonne);
		
		
		dataSet.addItem(subView, iLigne+",1");
	
	}
	
	/**
	 * Turns a JSON array of path entries into the dot-and-colon form parsed by addJustification; a
	 * value not starting with "[" is returned unchanged. E.g. the entry
	 * {"oid":"!","type":"~x","path":"A.B"} yields "A:B", looked up as object ~A in root collection
	 * ~B.
	 */
	private String formatJSONPath(String strJsonRef)
	{
		if (!strJsonRef.startsWith("["))
		{
			return strJsonRef;
		} else
		{
			// "[{"oid":"~0h0000000HqB","type":"~lUf3O5r20P[Domain]"},{"oid":"~SW6Hj)qfSVTO","type":"~yojHuSz20P[Information Architecture - Sheet]","deleted":true},{"oid":"~v6YEZ2YUEKXK","type":"~ysW95pL1GS[Concept]"},{"oid":"~EWIoyN4aTD)I","type":"~FYDXoAcOBDC!","deleted":true,"path":"[\"h\",\"v\"]"},{"oid":"~lW4xaRNQOxC5","type":"~ep9WhDP0KZ,7[Unique Identification Key]"},{"oid":"~0h0000000HqB","type":"~lUf3O5r20P[Domain]"},{"oid":"~BA3HFAP0GvpZ","type":"~8awoybwNGT0L[Entity Attribute]"},{"oid":"~bF00_BrHBbuc","type":"~FYDXoAcOBDC!"},{"oid":"~vqd6hPO_KdKP","type":"~UhgBo0w4D;00[Enumeration Value]","deleted":true},{"oid":"~gU41g2_PNfQU","type":"~GeGaJQmYRn70"}]";
			String 		strResult = "";
		
			if (strJsonRef.length() > 1)
			{
				String 		strRUB = "";
				// Outer brackets are removed, then the text is split at every "[" character, so a
				// bracketed name inside an entry also splits it; parts without a path key add no
				// ids.
				String [] 	strJSonResult  = strJsonRef.substring(1, strJsonRef.length()-1).split("\\[");
				for (String subJSON:strJSonResult)
				{
					strRUB = "";
					String [] 	strJSonSubResult  = subJSON.split("\"path\":\"");
					if (strJSonSubResult.length > 0)
					{
						// The segment before the first path key holds the entry's other keys, so
						// only later segments are read, each up to its closing quote and split on
						// dots.
						for (int i= 1; i < strJSonSubResult.length ; i++) // avoid first value which is the rub tags
						{
							String strObjRef = getObjectInformationFromPath(strJSonSubResult[i].split("\"")[0].split("\\."));
							if (strRUB.equals(""))
								strRUB = strObjRef;
							else
								strRUB += "." + strObjRef;
						}
						// Results of separate parts are joined with commas.
						if (strResult.equals(""))
							strResult=strRUB;
						else
							strResult+=","+strRUB;
					}
				}
			}
			
			return strResult;
		}
	}
	
	/**
	 * Joins the fields of one path with colons: field 0, then the part of field 1 before any "-"
	 * and, if present, the part after it. E.g. ["A","B-C"] gives "A:B:C" and ["A","B"] gives
	 * "A:B"; further fields are ignored.
	 */
	private String getObjectInformationFromPath(String[] strObject)
	{
		String  strResult = "";
		// [{"oid": "~xgROrAcy9ocn","type": "~XkGAZ8jQJXN0[Extension Type]","path": "~sKe4ts5zCC0O.~FCHJl5eO9CWO"},
		strResult += strObject[0]; // sheet ID
		if (strObject.length > 1)
		{
			String[] strType = strObject[1].split("-");
			strResult += ":" + strType[0]; 
			// get object type
			if (strType.length > 1)
			{
				strType = strType[1].split("-");
				strResult += ":" + strType[0]; // Object type
			}
		}
		return strResult;
	}
	

	
	/**
	 * Excel mode is chosen when the string form of the analysis's getDr() contains "XLS"; the flag
	 * is only ever set true here.
	 */
	private void isExcel(Analysis a)
	{
		if (a.getDr().toString().contains("XLS"))
			this.bIsExcelGeneration = true;
	}
	
	/**
	 * Walks every parameter of every key and ignores unknown keys. For the composite and depth
	 * keys the last value read wins; each flag becomes true if any value is exactly "YES" and is
	 * never cleared here.
	 */
	public void initializeParams(Map<String, List<AnalysisParameter>> mapParam)
	{
		for ( String k : mapParam.keySet() )
		{
    		for (AnalysisParameter param : mapParam.get(k) ) 
    		{

    		    if(k.equals(STR_PARAMHEXAIDABS_COMPOSITE))
    		    	// keeps the last object of the list
    		    	for (Iterator iterator = param.getValues().iterator(); iterator.hasNext();) 
    		    	{
    		    	    mgobjComposite = (MegaObject) iterator.next();
    		    	}
    		    else if (k.equals(STR_PARAMHEXAIDABS_DEPTH_LEVEL)) 	
    		    	for (Iterator iterator = param.getSimpleValues().iterator(); iterator.hasNext();) 
	    		    {
	    		        iDepthLevel = (int) ((AnalysisParameter.AnalysisSimpleTypeValue) iterator.next()).getValue();  		        
	    		    }
    		    else if(k.equals(STR_PARAMHEXAIDABS_JUSTIFICATION))
    		    {
    		    	for (AnalysisParameter.AnalysisSimpleTypeValue value : param.getSimpleValues())
    		        {
    		        	if (value.getValue().equals("YES"))
    		            {
    		        		bJustification = true;
    		        	}
    		        }
    		    } else if(k.equals(STR_PARAMHEXAIDABS_SOW_SUBVIEW))
    		    {
    		    	for (AnalysisParameter.AnalysisSimpleTypeValue value : param.getSimpleValues())
    		        {
    		        	if (value.getValue().equals("YES"))
    		            {
    		        		bShowSubView = true;
    		        	}
    		        }
    		    }
			}
		}
	}
}
