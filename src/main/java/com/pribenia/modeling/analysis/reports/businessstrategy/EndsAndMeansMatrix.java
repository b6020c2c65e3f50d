package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EndsAndMeansMatrix  extends EndsAndMeans implements AnalysisCallback{
	
	final String idEndsAndMeansMatrixCallBack = "~aseQGH8QEPRR[Ends & Means Matrix CallBack]";
	/**
	 * The first occurrence ends the link name, so a link name must not contain this separator. The
	 * id part is split at its own first occurrence.
	 */
	final String sEndsAndMeansMatrixSeparator = "::";
	
	class EndsAndMeansMatrixPosition
	{
		protected int x;
		protected int y;
		protected boolean checkLink;
		protected boolean checkPath;
		protected MegaObject omType1;
		protected MegaObject omType2;
		EndsAndMeansMatrixPosition(int _x, int _y, boolean _checkLink, boolean _checkPath, MegaObject _omType1, MegaObject _omType2)
		{
			x = _x;
			y = _y;
			checkLink = _checkLink;
			checkPath = _checkPath;
			omType1 = _omType1;
			omType2 = _omType2;
		}
	}

	/**
	 * Image item showing whether a direct link exists
	 * @param _bCheck
	 * @return
	 */
	private Item getCheckLinkDisplay(boolean _bCheck)
	{
		Item mItem = null;
		if (_bCheck)
			mItem = new Image("check_green.gif","");
		else
			mItem = new Image("check_white.gif","");
		return mItem;
	}
	
	/**
	 * Image item showing whether an indirect path exists
	 * @param _bCheck
	 * @return
	 */
	private Item getCheckPathDisplay(boolean _bCheck)
	{
		Item mItem = null;
		if (_bCheck)
			mItem = new Image("check_grey.gif","");
		else
			mItem = new Image("check_white.gif","");
		return mItem;
	}
	
	/**
	 * HTML fragment showing whether a direct link exists
	 * @param root
	 * @param _bCheck
	 * @return
	 */
	protected String getCheckLinkDisplay(MegaRoot root, boolean _bCheck)
	{
		String sImg = "";
		StringBuffer sbCallBack;
		if (_bCheck)
		{
			sImg = "<span style=\"width:20px\">";
			sbCallBack=new StringBuffer();
			sbCallBack.append("<IMG SRC=\"");
			sbCallBack.append(root.currentEnvironment().site().getStandardPath());
			sbCallBack.append("\\Pictures\\check_green.gif\" />");
			sImg += sbCallBack.toString();
			sImg += "</span>";
		}
		else
			sImg = "<span style=\"width:20px\"></span>";
		return sImg;
	}
	
	
	/**
	 * Méthode d'interception pour la mise à jour de l'analyse
	 * @param root
	 * @param initObjString
	 * @param fixedScope
	 * @param context
	 * @param result
	 */
	@Override
	public String Callback(MegaRoot root, String initObjString, MegaCollection fixedScope, MegaCollection context, Object result) 
	{
		// Init return value for display
		String sResultHTML = initObjString;
		
		// Ckeck Ctrl Params
		if (!result.equals(""))
		{
			// Get Cells Positions
			// by extracting elements from the value (link name, Id Type 1 and Id Type 2 separated by the character set in global separator)
			String sCallbackData = (String)result;
			// The payload is built in getCheckView as link name, Type 1 id and Type 2 id joined by
			// the separator. For example "L::1::2" yields link "L", id "1" and id "2". A position
			// of 0 means the link name is empty, and such data is ignored.
			int iPosSep = sCallbackData.indexOf(sEndsAndMeansMatrixSeparator);
			if (iPosSep>0)
			{
				String sLinkName = ((String)result).substring(0,iPosSep);
				
				String sLink = ((String)result).substring(iPosSep+sEndsAndMeansMatrixSeparator.length());
				iPosSep = sLink.indexOf(sEndsAndMeansMatrixSeparator);
				if (iPosSep>0)
				{
					String sIdType1 = sLink.substring(0,iPosSep);
					// Everything after the second separator is taken as the Type 2 id.
					String sIdType2 = sLink.substring(iPosSep+sEndsAndMeansMatrixSeparator.length());
					
					// Checkl if Ids are correct
					MegaObject omType1 = root.getObjectFromID(new Double(sIdType1));
					MegaObject omType2 = root.getObjectFromID(new Double(sIdType2));
					if (omType1.exists() && omType2.exists())
					{
						// Object to be display, Object Type 1, Object Type 2 and Link Name
						try 
						{
							sResultHTML = setCheck(root, omType1, omType2, sLinkName);
						}
						catch (Exception e) 
						{
							// If the toggle fails, the cell keeps its previous HTML.
							sResultHTML = initObjString;
							ErrorLogFormater errLog = new ErrorLogFormater();
							errLog.openSession(root);
							errLog.addSessionInfo("Component", "(Java) BPMN : EndsAndMeansMatrix : Callback");
							errLog.logMessage("Link toggle failed:");
							errLog.logError(e);
							errLog.closeSession();
						} 
					}
				}
			}
		}
		return sResultHTML;
	}
	
	/**
	 * Test if a check link is required
	 * @param sDirectLink
	 * @param omTypeFrom
	 * @param omTypeTo
	 * @return
	 */
	protected boolean isLinkCheck(String sDirectLink, MegaObject omTypeFrom, MegaObject omTypeTo)
	{
		MegaCollection omCheckDirectLink = super.getOmcType2From1(sDirectLink, omTypeFrom, iLinkExtractMode);
		// Depth 1 is passed here, versus depth 2 for the path check below.
		return omCheckDirectLink.get(omTypeTo).exists();
	}
   
	/**
	 * Test if a check path is required
	 * @param sDirectLink
	 * @param omTypeFrom
	 * @param omTypeTo
	 * @return
	 */
	protected boolean isPathCheck(String sDirectLink, MegaObject omTypeFrom, MegaObject omTypeTo)
	{
		MegaCollection omCheckPathLink = super.getOmcType2From1(sDirectLink, omTypeFrom, iPathExtractMode);
		return omCheckPathLink.get(omTypeTo).exists();
	}
   
   
   /**
    * Set Check on the link
    * @param root
    * @param omType1Selected
    * @param omType2Selected
    * @param sDirectLinkName
    * @return
    */
	protected String setCheck(MegaRoot root, MegaObject omType1Selected, MegaObject omType2Selected, String sDirectLinkName)
	{
		String sImgCheck = "";
		// check if link to be checked is MegaTypedObject or is Collection
		if (getDirectLink(sDirectLinkName)!=null)
		{
			if (omType1Selected.getCollection(getDirectLink(sDirectLinkName)).get(omType2Selected).exists())
			{
				omType1Selected.getCollection(getDirectLink(sDirectLinkName)).get(omType2Selected).remove();
				
				sImgCheck =this.getCheckLinkDisplay(root,false);
			}
			else
			{
				omType1Selected.getCollection(getDirectLink(sDirectLinkName)).add(omType2Selected);
				
				sImgCheck = this.getCheckLinkDisplay(root,true);
			}
		}
		return sImgCheck;
	}
   
   
	
	protected String getMacroCallBack()
	{
		return idEndsAndMeansMatrixCallBack;
	}
	
	/**
	 * Builds the view shown in one matrix cell
	 * @return
	 */
	private View getCheckView(
			ReportContent rContent,
			String _sDirectLinkName,
			EndsAndMeansMatrixPosition _oCellToBeDisplayed)
	{
		// Callback 
		Dataset dsCheck = new Dataset("");
		
		// Only direct links can be toggled, so the callback is attached only when one exists.
		if (getDirectLink(_sDirectLinkName)!=null)
			dsCheck.setCallback(getMacroCallBack());
        
		Dimension dimensionX = new Dimension("");
		Dimension dimensionY = new Dimension("");
		dimensionX.setSize(1);
		// There are two rows only when both the direct-link row and the path row are added below.
		// Otherwise there is a single row.
		if (isPathExtract(_sDirectLinkName) && getDirectLink(_sDirectLinkName)!=null)
			dimensionY.setSize(2);
		else
			dimensionY.setSize(1);
		dsCheck.addDimension(dimensionX);
		dsCheck.addDimension(dimensionY);
		// Rows are numbered from 1 in the order they are added, so the path row is "1,1" when
		// there is no direct link.
		int iRow = 0;
		
		// Check for direct Link
		if (getDirectLink(_sDirectLinkName)!=null)
		{
			iRow++;
			dsCheck.addItem(this.getCheckLinkDisplay(_oCellToBeDisplayed.checkLink), "1," + iRow);
			dsCheck.getItem("1," + iRow).getItemRenderer().addParameter("callbackdata", _sDirectLinkName + sEndsAndMeansMatrixSeparator + _oCellToBeDisplayed.omType1.getID() + sEndsAndMeansMatrixSeparator + _oCellToBeDisplayed.omType2.getID());
		}
		
		// Check for indirect path
		if (isPathExtract(_sDirectLinkName))
		{
			iRow++;
			dsCheck.addItem(this.getCheckPathDisplay(_oCellToBeDisplayed.checkPath), "1," + iRow);
			// The empty callback data makes Callback return the cell unchanged, so the path check
			// is display-only.
			dsCheck.getItem("1," + iRow).getItemRenderer().addParameter("callbackdata", "");
		}
		
		int iCheckDataset = rContent.addDataset(dsCheck);
        View cCheckView = new View(iCheckDataset);
		cCheckView.addRenderer("~WCgdfMQqBzc1[table]");
    
		cCheckView.addParameter("borderWidth","0");
		cCheckView.addParameter("bgcolor","FFFFFF");
        
		return cCheckView;
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pribenia.modeling.analysis.reports.businessstrategy.EndsAndMeans#getReport(java.lang.String)
	 */
	@Override
	protected ReportContent getReport(String _sDirectLinkName) 
	{
		// Init Report Content and components
		ReportContent reportContent = new ReportContent("");
		Dataset dataset = new Dataset("");
		Dimension dimensionX = new Dimension("");
		Dimension dimensionY = new Dimension("");
		MegaCollection omcType1;
		MegaCollection omcType2;
		int rowsAxis1=0;
		int colsAxis1=0;
		List<EndsAndMeansMatrixPosition>  mCells;
		
		try
		{
			// Load Parameters for the direct link requested
			loadParameters();
			
			// Get Coletions of MegaObjects Type1 and Type2
			omcType1 = getOmcType1(_sDirectLinkName); // Lignes
			omcType2 = getOmcType2(_sDirectLinkName); // Colonnes
		
			// Get Metaclasses
			String sMetaClassType1 = setMetaClass1(_sDirectLinkName);
			String sMetaClassType2 = setMetaClass2(_sDirectLinkName);
		
			// Add Dimensions to Report
	        dataset.addDimension(dimensionX);
	        dataset.addDimension(dimensionY);
		
	        // Browse all Ends objects
	        int axisX = 0;
	        int axisY = 0;
	        mCells= new ArrayList<EndsAndMeansMatrixPosition>();
			Iterator<MegaObject> iterType1 = omcType1.iterator();
			MegaObject omType1 = null;
			MegaObject omType2 = null;
			// Row and column coordinates start at 1. Only objects of the configured metaclass
			// advance a counter, so filtered-out objects leave no gaps.
			axisX=1;
			while (iterType1.hasNext())
			{
				omType1 = iterType1.next();
				
				// Deal only with same meta type as defined in params
				if (omType1.getType(sMetaClassType1).exists())
				{
					rowsAxis1++;
					dimensionX.addItem(new MegaObjectProperty(omType1.megaField(),
		                    "Short Name"));
					// Column numbering restarts for each row, so every row uses the same column
					// positions.
					axisY=1;
					Iterator iterType2 = omcType2.iterator();
					while (iterType2.hasNext())
					{
						omType2 = (MegaObject) iterType2.next();
						
						// Deal only with same meta type as defined in params
						if (omType2.getType(sMetaClassType2).exists())
						{
							mCells.add( new EndsAndMeansMatrixPosition(axisX,axisY,isLinkCheck(_sDirectLinkName, omType1, omType2), isPathCheck(_sDirectLinkName, omType1, omType2), omType1, omType2));
							axisY++;
						}
					}
					axisX++;
				}
			}
			
			// Browse all Means objects
	        iterType1 = omcType2.iterator();
	        omType1 = null;
			while (iterType1.hasNext()) {
				omType1 = iterType1.next();

				// Deal only with same meta type as defined in params
				if (omType1.getType(sMetaClassType2).exists()) 
				{
					colsAxis1++;
					dimensionY.addItem(new MegaObjectProperty(omType1.megaField(),
		                            "Short Name"));
				}
			}
			
			// Set Sizes of axis
			dimensionX.setSize(rowsAxis1);
			dimensionY.setSize(colsAxis1);
			
			// Each cell becomes its own nested dataset and view, placed at "row,column", for
			// example "2,3".
			for (EndsAndMeansMatrixPosition oPos:mCells)
			{
				if (oPos!=null)
					
					// Add checkPath custom view to dataset 
					dataset.addItem(this.getCheckView(reportContent, _sDirectLinkName,oPos), oPos.x + "," + oPos.y);
			}
	        int iEndsMeansDataset = reportContent.addDataset(dataset);
		
	        // format with vertical text table
	        View cEndsMeansView = new View(iEndsMeansDataset);
	        cEndsMeansView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			reportContent.addView(cEndsMeansView);
			
		} catch (Exception e) {
	      	// On failure the error is logged and the report content built so far is returned
	      	// instead of throwing.
	      	ErrorLogFormater errLog = new ErrorLogFormater();
			errLog.openSession(root);  
			errLog.addSessionInfo("Component", "(Java) BPMN : EndsAndMeansMatrix : getReportContent");
			errLog.logMessage("Report generation failed:");
			errLog.logError(e);
			errLog.closeSession();
		} 
		return reportContent;
	}
	
	
}
