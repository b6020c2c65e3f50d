package com.pribenia.modeling.analysis;

import com.aspose.pdf.facades.Bookmark;
import com.aspose.pdf.facades.Bookmarks;
import com.aspose.pdf.facades.FormattedText;
import com.aspose.pdf.facades.PdfBookmarkEditor;
import com.aspose.pdf.facades.PdfFileInfo;
import com.aspose.pdf.facades.PdfFileStamp;
import com.aspose.pdf.facades.Stamp;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualDataSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualGraphSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualTreeSetXML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 
 * Représente une analyse, c'est à dire un ensemble de chapitres
 *
 */

public class Analysis

{
	
	/****************************************/
	/*				attributes				*/
	/****************************************/
	
		// The current Mega Root
	private MegaRoot root = null;
	
		// Attributes of the analysis
	private String title = "";
	private String comment;
	public final boolean isSingleReport;

	
		// Attributes of the report to generate	
	private boolean isAsynchronous;
	private boolean isToolReport = false;
	private String reportCmpId = null;
	private MegaObject singleReport = null;
	private MegaObject analysisObject = null;
	private short generationMode = 3000;
	private MegaGenerationContext megaContext = null;
	private boolean isFromRepository = true;

	
		// Attributes of render settings		
	private List<MegaObject> reports;
	private int level = 1;
	private boolean isNumbered = true;
	private boolean hasTitle = true;
	protected boolean hasReportTitle = true;
	
	protected boolean isJavaInVB = false;
	
	protected MegaObject templateObject = null;

	
	private List<Integer> liNumbering = new ArrayList<Integer>();
	private boolean isSlave = false;
	
	private List<File> lTempFiles = new ArrayList<File>();
	
	// -1 to indicate default paper size and margins
	private float[] fPaper = {-1,-1};
	private float[] fMargins = {-1,-1,-1,-1};
	
	// Header & footer definition for each page
	private String sHeader = null;
	private String sFooter = null;
	
	private HashMap<String,Boolean> isIconVisible = new HashMap<String,Boolean>();

	private boolean isWidget = false;
        
	public enum DisplayMode {Default, Widget, Tile}
	private DisplayMode mode = DisplayMode.Default;
	
	private boolean[] bUsesFrameworks = null;


	private int iWidth = 0;
	private int iHeight = 0;
	
	
	/**
	 * Map found in the parameters for the new StudioReportV2 section
	 */
	private HashMap<String, ReportContainerSimpleOrGroupXML> mReportContainerSimpleOrGroupXML =
		new HashMap<String, ReportContainerSimpleOrGroupXML>();
	
	/**
	 * Map which represent all VD from all RCS or RCG XML section
	 */
	private HashMap<String, VirtualDataSetXML> mVirtualDataSetXML = new HashMap<String, VirtualDataSetXML>();
	private HashMap<String, VirtualGraphSetXML> mVirtualGraphSetXML = new HashMap<String, VirtualGraphSetXML>();
	private HashMap<String, VirtualTreeSetXML> mVirtualTreeSetXML = new HashMap<String, VirtualTreeSetXML>();
	
	public boolean isNotClickable = false;
	
	
	/**
	 * Returns the _HexaIdAbs of the first report whose template exists, or "" when none has one.
	 * Later reports cannot override a value once it is found.
	 */
	public static String getTemplateObjectID(List<MegaObject> reports)
	{
		String idAns = "";
		MegaCollection cMacroMapList;
		MegaObject megaObjectMacro;
		
		int size = 0;
		for (MegaObject report : reports)
		{
			cMacroMapList = report.getCollection("~DGiRmC8A6Xh0[Macro]");
			size = cMacroMapList.size();
			if (size==1)
			{
				megaObjectMacro = cMacroMapList.get(1);
				
				// Errors while reading the template are ignored here, so the macro is still
				// released. The other branch has no such guard.
				try
				{
					if (idAns.equals(""))
					{
						MegaCollection coll = report.getCollection("~xaoX6l8A6nC0[Report Template]");
						MegaObject templateObject = coll.get(1);
						if (templateObject.exists()) idAns = templateObject.getProp("~H20000000550[_HexaIdAbs]");
					}
						
				}
				catch (Exception ex) {
				}
				megaObjectMacro.release();
				
			}
			else
			{
				if (idAns.equals(""))
				{
					MegaCollection coll = report.getCollection("~xaoX6l8A6nC0[Report Template]");
					MegaObject templateObject = coll.get(1);
					if (templateObject.exists()) idAns = templateObject.getProp("~H20000000550[_HexaIdAbs]");
				}
			}

		}// end for reports
		
		return idAns;
	}
	
	
	/************************************/
	/*				PDF					*/
	/************************************/


	private float getXOrigin(PdfFileInfo fi, String headalign, FormattedText t, int iPage, boolean noBorder) throws IOException
	{
		int margin = 0;
		if (noBorder)
		{
			margin = 10;
		}
		switch(headalign)
		{
			case "HL":
			case "FL": return 5+margin;
			
			case "HC":
			case "FC": return (fi.getPageWidth(iPage)-t.getTextWidth())/2;
				
			case "HR":
			case "FR": return fi.getPageWidth(iPage)-t.getTextWidth()-5-2*margin;
		}
		
		return 0;
	}
	
	
	
	/**
	 * Headers sit 5 pt below the top edge less the text height. Footers sit 5 pt above the bottom
	 * edge. biggie raises a footer by one more text height so a two-line text stays on the page.
	 */
	private float getYOrigin(PdfFileInfo fi, String headalign, FormattedText t, int iPage, boolean biggie, boolean noBorder) throws IOException
	{
		int margin = 0;
		if (noBorder)
		{
			margin = 10;
		}
		
		switch(headalign)
		{
			case "HL":
			case "HC":
			case "HR": return fi.getPageHeight(iPage)-5-t.getTextHeight()-margin;
			
			case "FL":
			case "FC":
			case "FR": return 5+(biggie?t.getTextHeight():0)+margin;
		}
		
		return 0;
	}
	
	
	
	/**
	 * biggie is an out parameter. biggie[0] is set only when the creator name is added, because
	 * the text then has two lines. Unrecognised tags render as "[Unknown]".
	 */
	private FormattedText getHeaderFooterText(String tag, MegaCurrentEnvironment env, int iTotalPage, boolean biggie[]) throws IOException 
	{
		
		switch(tag)
		{
			case "CC":
				{
					String cName = "&nbsp;";
					
					boolean toUserDef = env.getUserOption("Report", "Show PDF creator name").equals("1");
					if (analysisObject!=null && toUserDef)
					{
						biggie[0] = true;
						cName = analysisObject.getProp("~)10000000z30[Nom du createur]");
					}
					
					FormattedText ft = new FormattedText(cName);
					ft.addNewLineText(env.getUserOption("General", "Company"));
					return ft;
				}

			case "DA": return new FormattedText(DateFormat.getDateInstance().format(new Date()));
			case "TI": return new FormattedText(DateFormat.getTimeInstance().format(new Date()));
			case "TP": return new FormattedText(iTotalPage+"");
			case "CU": return new FormattedText(root.getObjectFromID(env.getCurrentUserID()).getProp("~Z20000000D60[Short Name]"));
			case "CP": return new FormattedText(root.getObjectFromID(env.getCurrentProfileID()).getProp("~Z20000000D60[Short Name]"));
		}
		
		return new FormattedText("[Unknown]");
	}

	
	
	private void stampHeaderFooter(PdfFileStamp fStamp, Object type, String align, int[] allPages, Bookmarks books, 
								PdfFileInfo fi, MegaCurrentEnvironment env) throws IOException
	{
		int nbPages = allPages.length;
		
		// A null or empty type stamps nothing.
		if (type==null) return;
		
		switch((String)type)
		{
			case "":
				break;
				
			case "CT":
				if (books != null && books.size() > 0)
				{
					// clean bookmarks that are not pertinent (ie do not start with a number)
					for (int i=1; i<books.size(); i++) 
					{
						if (!Character.isDigit(books.get_Item(i).getTitle().trim().charAt(0))) 
						{
							books.removeAt(i);
							i--;
						}	
					}

					// get the top first bookmark
					Bookmark parent = books.get_Item(0);
					Bookmark parent2 = null;
			        int start = 1;
			        int end = 0;
			        
			        // manage all the supported bookmarks
			        
			        for (int i=0; i<books.size(); i++) 
			        {
			        	// get all pages treated by the current parent's section
		        		if (i+1 < books.size())
		        		{
			        		parent2 = books.get_Item(i + 1); 
		            		end = Integer.parseInt(parent2.getDestination()) - 1; // end page is the one previous to the next parent bookmark
		        		}
		        		else
		        		{
		        			end = nbPages;
		        		}
		        		
		        		
		        		// here we are supposed to be in a chapter = bookmark

			        	// apply header to all pages concerned by the current chapter = bookmark
		            	for (int j = start ; j <= end; j++) 
		            	{
		            		String tagDisplayedOnPage = "[null]";
		            		if (parent != null)
		            			tagDisplayedOnPage = parent.getTitle();
		            		
		            		FormattedText t = new FormattedText(tagDisplayedOnPage);
		   
		            		Stamp s = new Stamp();
		            		s.bindLogo(t);
		            		s.setRotation(0);
		            		s.setOpacity(1);
		            		s.setPages(new int[] { j });
		            		s.setOrigin(getXOrigin(fi, align, t, j, false), getYOrigin(fi, align, t, j, false, false));
		            		fStamp.addStamp(s);            		            	
		            	}
			        	
			            // update to next parent bookmark
		            	start = end + 1;
		            	// On the last pass parent2 still holds the final bookmark, since it is
		            	// only reassigned while a next bookmark exists.
		            	parent = parent2;
			        }
				}
				break;

			case "LO":
			
				// Text margin just to ensure there is space at the opposite of the logo
				FormattedText t = new FormattedText("&nbsp;");


				String imgPath = AnalysisRenderingToolbox.getResourceURL(env.getUserOption("General", "Logo"), null, root);
				
				File f = new File(imgPath);			
				java.awt.Dimension size = AnalysisRenderingToolbox.getImageDimension(f);
				
				Stamp s = new Stamp();
				s.bindImage(imgPath);
				s.setRotation(0);
				s.setOpacity(1);
				// The logo is scaled to a height of 20 while keeping its aspect ratio. Example: a
				// 200x50 image becomes 80x20.
				s.setImageSize(20*size.width/size.height,20);  //20 px height fixed  
				s.setPages(allPages);
				s.setOrigin(getXOrigin(fi, align, t, 1, true), getYOrigin(fi, align, t, 1, false, true));
				
				fStamp.addStamp(s);
				break;
				
			case "PT":
			case "PG":
				for (int i=1; i<=nbPages;i++)
				{
					// PT gives "3/10", PG gives "3". Each page gets its own stamp.
					t = new FormattedText(i+(type.equals("PT")?"/"+nbPages:""));
					s = new Stamp();
					s.bindLogo(t);
					s.setRotation(0);
					s.setOpacity(1);
					s.setPages(new int[] { i });
					s.setOrigin(getXOrigin(fi, align, t, i, false), getYOrigin(fi, align, t, i, false, false));
					s.setBackground(false);
					fStamp.addStamp(s);
				}			
				break;
			
			default:	
				
				boolean isPdfCreatorNameH[] = new boolean[]{false};
				
				t = getHeaderFooterText((String)type, env, nbPages, isPdfCreatorNameH);
				s = new Stamp();
				s.bindLogo(t);
				s.setRotation(0);
				s.setOpacity(1);
				s.setPages(allPages);
				s.setOrigin(getXOrigin(fi, align, t, 1, false), getYOrigin(fi, align, t, 1, isPdfCreatorNameH[0], false));
				fStamp.addStamp(s);
				break;
				
		}
	}
	
	

	/**
	 * Walks the bookmark tree depth first. The page number comes from the numeric destination, and
	 * children are looked up by the parent's title in mBookmarks.
	 */
	private void addBookmark(Bookmark b, Map<String, Bookmarks> mBookmarks, PdfBookmarkEditor editor)
	{

		b.setPageNumber(Integer.parseInt(b.getDestination()));
		
		Bookmarks b2 = mBookmarks.get(b.getTitle());
		
		// recurse into children
		if (b2 != null)
		{
			b.setChildItem(b2);
			
			for (Object bObject : b2) 
		    {
		       Bookmark child = (Bookmark)bObject;
				addBookmark(child, mBookmarks, editor);
		    }
		}
	}
	
	
	
	/**
	 * A file that cannot be deleted is logged and skipped, so cleanup never throws for it.
	 */
	private void cleanupPDFTempFiles()
	{
		for (File f : lTempFiles)
		{
			if (!f.delete())
			{
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
				elf.logMessage("Could not delete temp file: "+f.getAbsolutePath());
				elf.closeSession();
			}
		}
	}
	
	

	

	
	
	/*************************************************************/
	/*					Java In VB Intregration					 */
	/*************************************************************/	
	
	public String getEscapedTitle()
	{
		return StringEscapeUtils.escapeHtml(title);

	}
	
	
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * A null or empty title keeps the previous title but hides it.
	 */
	public void setTitleToShow(String title)
	{
		if(title == null || title.length() <= 0)
		{
			hasTitle = false;
		}
		else
		{
			this.title = title;
			hasTitle=true;
		}
	}
	
	public String getComment()
	{
		return comment;
	}
	
	public MegaCOMObject getMegaContext()
	{
		return megaContext;
	}
	
	public boolean isAsynchronous()
	{
		return isAsynchronous;
	}
	
	public void setAsynchronous(boolean asynch)
	{
		isAsynchronous = asynch;
	}
	
	
	public boolean isToolReport()
	{
		return isToolReport;
	}
	
	public void setToolReport(boolean isToolReport)
	{
		this.isToolReport = isToolReport;
	}

	public String getReportCmpId()
	{
		return reportCmpId;
	}
	
	/**
	 * Setting a component id always marks the report as a tool report.
	 */
	public void setReportCmpId(String id)
	{
		setToolReport(true);
		this.reportCmpId = id;
	}
	

	public MegaObject getAnalysisObject()
	{
		return analysisObject;
	}

	public short getGenerationMode()
	{
		return generationMode;
	}
	
	public boolean hasTitle()
	{
		return hasTitle;
	}

	public boolean hasReportTitle()
	{
		return hasReportTitle;
	}

	public void setHasReportTitle(boolean val)
	{
		hasReportTitle=val;
	}
	
	
	/**
	 * Java-in-VB generation is always synchronous.
	 */
	public void setJavaInVB(boolean bValue)
	{
		isJavaInVB = bValue;
		isAsynchronous = false;
	}

	public boolean isJavaInVB()
	{
		return isJavaInVB;
	}

	public boolean isFromRepository()
	{
		return isFromRepository;
	}



	/********************************/
	/*				Size			*/
	/********************************/

	public int getLevel()
	{
		return level;
	}
	
	/**
	 * Values of 0 or below are ignored and the previous level is kept.
	 */
	public void setLevel(int level)
	{
		if (level>0) this.level = level;
	}
	

	public MegaRoot getRoot()
	{
		return root;
	}

	/**
	 * Returns "" when numbering is off, when the numbers were imposed by setNumbering, for a
	 * single report, and for level 1 or below. Otherwise it advances the counter for that depth,
	 * truncating deeper counters. Example with [2,1]: level 3 gives [2,2] and "2.2. ", level 4
	 * gives [2,1,1], level 2 gives [3] and "3. ". The result ends with a trailing space.
	 */
	public String getNumbering(int level)
	{
		if (!isNumbered || isSlave || isSingleReport)
			return ""; 
		else
			if (level<=1) return "";
		
		int index = level-1;	
		int mySize = liNumbering.size();
		
		// The index equals the size when staying at the same depth, so the last counter is
		// incremented.
		if (index==mySize)
		{
			liNumbering.set(index-1,liNumbering.get(index-1)+1);
		}
		else if (index>mySize)
		{
			// Going deeper appends a 1 for each new depth.
			for (int i=1;i<=(index-mySize);i++) liNumbering.add(1);
		}
		else
		{
			// Going shallower drops the deeper counters, then increments the counter at this
			// depth.
			for (int i=1;i<=(mySize-index);i++) liNumbering.remove(liNumbering.size()-1);
			liNumbering.set(index-1,liNumbering.get(index-1)+1);
		}
		
		String ans = "";
		for (Integer i : liNumbering)
			ans=ans.concat(String.valueOf(i)).concat("."); 
						
		return ans+" ";
	}

	/**
	 * Unlike getNumbering(int), this returns the counters without a trailing space and without
	 * advancing them.
	 */
	public String getNumbering()
	{
		String ans = "";
		for (Integer i : liNumbering)
			ans=ans.concat(String.valueOf(i)).concat("."); 
						
		return ans;
	}
	
	/**
	 * A null or one-character literal switches numbering off. Otherwise "2.3." becomes [2,3],
	 * because split drops the trailing empty piece. Either way the analysis becomes a slave, so
	 * getNumbering(int) returns "" from then on.
	 */
	public void setNumbering(String literal)
	{
		if (literal==null || literal.length()<=1) isNumbered=false;
		else
		{
			liNumbering = new ArrayList<Integer>();
			String tab[] = literal.split("\\.");
			for (String g : tab) liNumbering.add(Integer.parseInt(g));
		}
		
		isSlave  = true;
	}
	
	
	/*****************************************/
	/*				Display					*/
	/*****************************************/
	
	public void setIsWidget()
	{
		isWidget = true;
	}
	
	public boolean isWidget()
	{
		return isWidget;
	}
	
	public DisplayMode getMode()
	{
		return mode;
	}
	
	public boolean isSlave()
	{
		return isSlave;
	}

	public void setWidth(int i)
	{
		this.iWidth = i;
	}
	/**
	 * Tile mode uses the full width. Other modes subtract 70 for the margins, never going below 0.
	 */
	public int getWidth()
	{
		// subtract the margins to get the real available width
		if (mode.equals(DisplayMode.Tile))
                return iWidth;
        else
                return Math.max(0, iWidth - 70);
	}
	public void setHeight(int height)
	{
		 // The 20 is subtracted when the value is stored, not when it is read, and the result
		 // never drops below 0.
		 this.iHeight = Math.max(0, height - 20);
	}
	public int getHeight()
	{
		return iHeight;
	}
	
	
	/********************************************/
	/*				New Generation				*/
	/********************************************/
	
	public MegaObject getAnalysisTemplateObject()
	{
		return templateObject;
	}
	
	
	public List<MegaObject> getChapters()
	{
		if (isSingleReport)
		{
                    
                        // A new list is built on each call, so adding to it does not change the
                        // analysis.
                        List<MegaObject> list = new ArrayList<MegaObject>();
                        list.add(singleReport);
			return list;
		}
		else
		{
                    
			return reports;
		}
	}
	
	
	
	private void setViewExtraParameters(ReportContent content, Object extravalue)
	{
		// Only a ShowIcons value of "1" forces icons on. Any other non-empty value forces them
		// off. Items that are not views are untouched.
		if (extravalue==null || !((String)extravalue).contains("ExtraValue")) return;
		
		String value = StudioReportV2Toolbox.getXMLAttributeValueStat((String)extravalue,"ExtraValue", "ShowIcons");
		if (value.equals("")) return;
		
		for (int i=0;i<content.getRenderItemCount();i++)
		{
			Item it = content.getRenderItem(i);
			if (it instanceof View) 
			{
				if (value.equals("1")) ((View)it).addParameter("forceiconsdisplay", "yes");
				else ((View)it).addParameter("forceiconsdisplay", "no");
				
				
			}
		}
		
	}
	
	
	//retrieve userdata argument from the URL
	public static String getUserData(String gwtURL)
	{
		String ans = ""; 
		String tab[] = gwtURL.split("&");
		
		if (tab.length==1)
		{
			ans = gwtURL;
		}
		else
		{
			String arg1 = "userdata=";
			for (String k : tab)
			{
				if (k.startsWith(arg1))
				{
					ans = k.substring(arg1.length());
					break;
				}
			}
		}

		return ans;
	}
	 

	

	/**
	 * set value for page header
	 * 
	 * @param 		header			value for page header
	 */
	public void setPageHeader(String header)
	{
		sHeader = header;
	}

	
	
	/**
	 * set value for page footer
	 * 
	 * @param 		footer			value for page footer
	 */
	public void setPageFooter(String footer)
	{
		sFooter = footer;
	}

	
	
	/**
	 * set value for 'pdf' format
	 * 
	 * @param 		width			value for 'pdf' width
	 * @param 		height			value for 'pdf' height
	 */
	public void setPaper(float width, float height)
	{
		fPaper[0] = width;
		fPaper[1] = height;
	}

	
	
	/**
	 * set value for 'pdf' format
	 * 
	 * @param 		m1			value for 'pdf' margin#1
	 * @param 		m2			value for 'pdf' margin#2
	 * @param		m3			value for 'pdf' margin#3
	 * @param		m4			value for 'pdf' margin#4
	 */
	public void setMargins(float m1, float m2, float m3, float m4)
	{
		fMargins[0] = m1;
		fMargins[1] = m2;
		fMargins[2] = m3;
		fMargins[3] = m4;
	}
	
	

	/**
	 * retrieves value defined with setPaper().
	 * 
	 * @return		value for 'pdf' format
	 */
	public float[] getPaper()
	{
		return fPaper;
	}
	
	
	
	/**
	 * retrieves value defined with setMargins().
	 * 
	 * @return		value for 'pdf' format
	 */
	public float[] getMargins()
	{

		// Repository margins above 0 override the configured ones, index by index, in the order
		// left, right, top, bottom.
		float[] fMarginsResult = fMargins;
		
		// Margins set on the report object take priority over the other settings
		
		if(isFromRepository)
		{
			float margin1 =  (short)analysisObject.getProp("~GrRfINy8LvS4[Margin left]", "Internal"); 
			float margin2 =  (short)analysisObject.getProp("~xrRfQNy8L5V4[Margin right]", "Internal"); 
			
			float margin3 =  (short)analysisObject.getProp("~tqRfUMy8LvE3[Margin top]", "Internal");
			float margin4 =  (short)analysisObject.getProp("~cqRfBNy8LjQ4[Margin bottom]", "Internal");
			
			
			if(margin1 > 0)
			fMarginsResult[0]= margin1;
			if(margin2 > 0)
			fMarginsResult[1]= margin2;
			if(margin3 > 0)
			fMarginsResult[2]= margin3;
			if(margin4 > 0)
			fMarginsResult[3]= margin4;
		}
		
		return fMarginsResult;
	}
	
	
	/*************************************************************************/
	/* Icons																	*/
	/*************************************************************************/
	public void setIconVisibility(String sName, boolean bVisible)
	{
		isIconVisible.put(sName, bVisible);
	}
	
	/**
	 * hides all the icons and indicates that no click should be allowed
	 */
	public void setIsNotClickable()
	{
           
		isIconVisible.put("REFRESH", false);
		isIconVisible.put("PDF", false);
		isIconVisible.put("RTF", false);
		isIconVisible.put("XLS", false);
		isIconVisible.put("SAVE", false);
		isIconVisible.put("SHARE", false);
		isIconVisible.put("SHARE_V2", false);  
		isIconVisible.put("EDIT", false);
		isIconVisible.put("PARAMETERS", false);
		isIconVisible.put("PRINT", false);
		isIconVisible.put("SAVE_VIEW", false);
		isIconVisible.put("SAVE_V2", false);
		isIconVisible.put("BROWSER_PRINT", false);
		isIconVisible.put("OPEN_NEW_TAB",false);
		isIconVisible.put("FULLSCREEN",false);
		
		isNotClickable = true;
	}
	
	/**
	 * Icons never set are visible by default.
	 */
	public boolean getIconVisibility(String sName)
	{
		Boolean val = isIconVisible.get(sName);
		return (val==null?true:val);
	}
	
	
	public void setFrameworksUsed(int type)
	{
		// type is an index into the flags. Nothing is recorded while the flags array is null.
		if (bUsesFrameworks!=null ) bUsesFrameworks[type] = true;
	}

	
        /* analysis V2 */
	public boolean isReportStudioV2XMLAnalysis() {
		/* check if we have at least one RCS or RCG */
		return ((mReportContainerSimpleOrGroupXML.size() != 0) ? true : false);
	}
        
	public void addReportContainerSimpleOrGroupXML(String id, ReportContainerSimpleOrGroupXML rcsXML) 
	{
		mReportContainerSimpleOrGroupXML.put(id, rcsXML);
	}
        
	public ReportContainerSimpleOrGroupXML getReportContainerSimpleOrGroupXML(String id) 
	{
		return (mReportContainerSimpleOrGroupXML.get(id));
	}

	public HashMap<String, ReportContainerSimpleOrGroupXML> getAllReportContainerSimpleOrGroupXML() 
	{
	  return mReportContainerSimpleOrGroupXML;
	}
	
        
	public void addVirtualDataSetXML(String id, VirtualDataSetXML vdsXML) 
	{
		mVirtualDataSetXML.put(id, vdsXML);
	}
        
	public VirtualDataSetXML getVirtualDataSetXML(String id) 
	{
		return mVirtualDataSetXML.get(id);
	}
        
	public Collection<VirtualDataSetXML> getAllVirtualDataSetXML() 
	{
		return mVirtualDataSetXML.values();
	}
        
        public void addVirtualGraphSetXML(String id, VirtualGraphSetXML vgsXML) 
	{
		mVirtualGraphSetXML.put(id, vgsXML);
	}
         
        public VirtualGraphSetXML getVirtualGraphSetXML(String id) 
	{
		return mVirtualGraphSetXML.get(id);
	}
	
	public Collection<VirtualGraphSetXML> getAllVirtualGraphSetXML() 
    {
            return mVirtualGraphSetXML.values();
    }
        
        
        public void addVirtualTreeSetXML(String id, VirtualTreeSetXML vtsXML) 
	{
		mVirtualTreeSetXML.put(id, vtsXML);
	}
         
        public VirtualTreeSetXML getVirtualTreeSetXML(String id) 
	{
		return mVirtualTreeSetXML.get(id);
	}
	
	public Collection<VirtualTreeSetXML> getAllVirtualTreeSetXML() 
    {
            return mVirtualTreeSetXML.values();
    }
}
