/*
 * Builds a report of every post reached from a selected element, sorted oldest first, and creates
 * an answer when a reply button is clicked. getReportContent takes the last value of the element
 * parameter. getAllPostsChronologicOrder walks the thread and answer links, wraps each reached
 * object in a Post, fills it through FillPostPresentation and bubble-sorts the list by creation
 * date. BuildAPost then turns the list into nested table views registered in the shared
 * ReportContent. Each reply button carries its post's absolute id as callback data, and Callback
 * passes it to CreateNewPost, which adds an answer under that post.
 */
package com.pribenia.modeling.analysis.reports.teamcollaboration;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaInstanceCreator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostChronologicReport implements AnalysisReportWithContext, AnalysisCallback {


    /**
     * Identifiers that the modeling API resolves into the metaclasses, links and attributes this
     * report reads. They are package-visible because PostHierarchicReport uses them as well.
     */
    static final String strMCElementWithPosts =              "~UJNW098AIL8A[Element with posts]";
    static final String strMCPost =                          "~cGNW798AIPCA[Post]";		
    static final String strMCPerson =                        "~T20000000s10[Person <System>]";
    static final String strMAEThreadOfPosts =                "~dJNWgA8AIDIA[Thread of posts]";
    static final String strMAEAnswer =                       "~vHNWQB8AILOA[Answer]";				
    static final String strMACreationDate =                  "~510000000L00[CreationDate]";				
    static final String strMAAuthor =                        "~JJNWaG8AI9fA[Author]";
    static final String strMAComment =                       "~f10000000b20[Comment]";                      
    static final String strMASubject =                       "~iSrB(RZQITrN[Sujet/Post]";                   
    static final String strMAEFromPost =                     "~uHNWQB8AIHOA[From-Post]";

    /**
     * Holds one post object together with the HTML fragments and creation date prepared for
     * display. FillPostPresentation fills it, and BuildAPost and the date sort read it. setText
     * and setReplyTo append to the current value rather than replace it, so calling either twice
     * concatenates. The level starts at 1 and is changed only by the hierarchic walk.
     */
    static public class  Post {
	
		protected MegaObject m_mgobjPost = null;
		protected Date m_dtCreationDate;
		protected String m_strIcon = "";
		protected String m_strPersonName = "";
		protected String m_strSubject = "";
		protected String m_strText = "";
		protected String m_strReplyButton = "";
		protected String m_strReplyTo = "";
		protected MegaObject m_mgobjPreviousPost = null;
		protected String m_sDisplayedDate = "";
		
		protected boolean m_bIsThreadOfPost = false;
		protected int m_iLevel = 1;
	
	public MegaObject getPost() {
		return m_mgobjPost; 
	}
	
	public void setPreviousPost (MegaObject _mgobjPreviousPost) { 
		m_mgobjPreviousPost = _mgobjPreviousPost;
	}
	
	public MegaObject getPreviousPost() {
		
		return m_mgobjPreviousPost; 
	}
	
	public void setIcon (String _strIcon) { 
		m_strIcon = _strIcon;
	}
	
	public String getIcon() {
		
		return m_strIcon; 
	}
	
	public void setPersonName (String _strPersonName) { 
		m_strPersonName = _strPersonName;
	}
	
	public String getPersonName() {
		
		return m_strPersonName; 
	}
	
	public void setSubject (String _strSubject) { 
		m_strSubject = _strSubject;
	}
	
	public String getSubject() {
		
		return m_strSubject; 
	}
	
	public void setText (String _strText) { 
		m_strText = m_strText + _strText;
	}
	
	public String getText() {
		
		return m_strText; 
	}
	
	public void setReplyButton (String _strReplyButton) { 
		m_strReplyButton = _strReplyButton;
	}
	
	public String getReplyButton() {
		
		return m_strReplyButton; 
	}
	
	public void setReplyTo (String _strReplyTo) { 
		m_strReplyTo = m_strReplyTo + _strReplyTo;
	}
	
	public String getReplyTo() {
		
		return m_strReplyTo; 
	}
	
	public void setDisplayedDate (String _sDisplayedDate) { 
		m_sDisplayedDate = _sDisplayedDate;
	}
	
	public String getDisplayedDate() {
		
		return m_sDisplayedDate; 
	}
	
	public void setLevel (int _iLevel) { 
		m_iLevel = _iLevel;
	}
	
	public int getLevel() { 
		return m_iLevel; 
	}
	
	public void setCreationDate(Date _dtCreationDate) { 
		m_dtCreationDate = _dtCreationDate;
	}
	
	public Date getCreationDate()
	{
		return m_dtCreationDate; 
	}
	
	/**
	 * Package-private, so only code in this package creates posts; no setter replaces the wrapped
	 * object afterwards.
	 */
	Post (MegaObject mgobjPost) {
	
		m_mgobjPost = mgobjPost;
	}
    }

    /**
     * Returns empty content when no parameter value is found; otherwise the content holds a single
     * view listing every post reached from the element.
     */
    @Override
    public ReportContent getReportContent(MegaRoot mgroot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object inputObject) {

		ReportContent rc = new ReportContent("");
		MegaObject mgobjElement = null;
		
		// the last value of the parameters is the element to report on
		for (AnalysisParameter ap : parameters.get("74F27932522D422F")) {
	    	// Each pass overwrites the element, so only the final value of the final parameter
	    	// survives; every value is cast to MegaObject.
	    	for (Iterator it = ap.getValues().iterator(); it.hasNext();) {
				mgobjElement =  (MegaObject) it.next();
	    	}
	    }
		
		if (mgobjElement != null) {
			boolean bIsThreadOfPost = true;
			// An element that is itself a Post clears the flag, and the flag is inverted when
			// handed to extractDataFromPath.
			if (mgobjElement.getType(strMCPost).exists()) bIsThreadOfPost = false;
		    List<Post> lstPost = new ArrayList<Post>();
		    getAllPostsChronologicOrder (mgroot, analysis.getMegaContext(), mgobjElement, lstPost, bIsThreadOfPost);
		    View vPost = BuildAPost(lstPost, rc, true, bIsThreadOfPost);
			rc.addView(vPost);

		}
	 	
		return rc;
    }

    /**
     * Lays out one row per post in a two-column table. Column 1 is a nested 2x1 table with the
     * icon and the author name. Column 2 is a nested 6x1 table with the subject, date and body in
     * rows 1 to 3, plus a reply-button view in row 6 when requested; rows 4 and 5 stay empty. Each
     * nested dataset is registered in _rc and referenced by the index addDataset returns, so the
     * returned view only makes sense inside that same _rc. An empty list gives a table with zero
     * rows.
     */
    public static View BuildAPost (List<Post> _lstPost, ReportContent _rc, Boolean _bWithReplyButton, boolean _bIsThreadOfPost) {
		
		int nPostNumber;
		int nNbLines = 2;
		// build the landscape table
		Dataset dsPost = new Dataset("");
		Dimension dmRows = new Dimension("");
		Dimension dmColumns = new Dimension("");
		int nRows = _lstPost.size();
		dmRows.setSize(nRows);
		dmColumns.setSize(nNbLines);
		dsPost.addDimension(dmRows);
		dsPost.addDimension(dmColumns);

                for (nPostNumber = 0; nPostNumber < nRows; nPostNumber++) {
		    // Dataset cells are addressed by 1-based "row,column" strings, so list index 0 goes to
		    // row 1.
		    int r = nPostNumber + 1;
		    PostChronologicReport.Post post = _lstPost.get(nPostNumber);
                    
			// Post icon and username
			Dataset dsHeaderText = new Dataset("");
			Dimension dmNestedRows = new Dimension("");
			Dimension dmNestedColumns = new Dimension("");
			dmNestedRows.setSize(nNbLines);
			dmNestedColumns.setSize(1);
			dsHeaderText.addDimension(dmNestedRows);
			dsHeaderText.addDimension(dmNestedColumns);
			Text txtIcon = new Text(post.getIcon(), false);
			txtIcon.isHtml(true);
			dsHeaderText.addItem(txtIcon, "1,1");
			Text txtAuthor= new Text(post.getPersonName(), false);
			txtAuthor.isHtml(true);
			dsHeaderText.addItem(txtAuthor, "2,1");
			int a = _rc.addDataset (dsHeaderText);
			View vHeaderText = new View(a);
			// add rendering
			vHeaderText.addParameter("borderWidth", "0");
			vHeaderText.addRenderer("~WCgdfMQqBzc1[table]");
			dsPost.addItem(vHeaderText, r + "," + 1);
			// Sets a width of 100 on the renderer of the header cell just added, to narrow the
			// first column.
			dsPost.getItem(r + "," + 1).getItemRenderer().addParameter("width", "100");
			
			// Post text
			Dataset dsPostText = new Dataset("");
			dmNestedRows = new Dimension("");
			dmNestedColumns = new Dimension("");
			// Six rows leave room for the reply button placed in row 6.
			dmNestedRows.setSize(6);
			dmNestedColumns.setSize(1);
			dsPostText.addDimension(dmNestedRows);
			dsPostText.addDimension(dmNestedColumns);
			
			Text txtSubject = new Text(post.getSubject(), false);
			txtSubject.isHtml(true);
			dsPostText.addItem(txtSubject, "1,1");

			Text txtDate = new Text(post.getDisplayedDate(), false);
			txtDate.isHtml(true);
			dsPostText.addItem(txtDate, "2,1");

			Text txtBody = new Text(post.getText(), false);
			txtBody.isHtml(true);
			dsPostText.addItem(txtBody, "3,1");

			if (_bWithReplyButton) {
			    dsHeaderText = new Dataset("");
				dmNestedRows = new Dimension("");
				dmNestedColumns = new Dimension("");
				dmNestedRows.setSize(1);
				dmNestedColumns.setSize(1);
				dsHeaderText.addDimension(dmNestedRows);
				dsHeaderText.addDimension(dmNestedColumns);
				Text txtEmpty = new Text("", false);
				txtEmpty.isHtml(true);
				dsHeaderText.addItem(txtEmpty, "1,1");
				Text txtReply= new Text(post.getReplyButton(), false);
				txtReply.isHtml(true);
				dsHeaderText.addItem(txtReply, "1,1");
				dsHeaderText.setCallback("~1BFTQdNBIPqG[Post chronologic order.Macro]");
				// The callback data is the post's absolute hex id; CreateNewPost resolves its
				// callback argument with getObjectFromID to find the post being answered.
				dsHeaderText.getItem("1,1").getItemRenderer().addParameter("callbackdata", post.getPost().getProp("~H20000000550[_HexaIdAbs]")); 		  	
				a = _rc.addDataset (dsHeaderText);
				View vButton = new View(a);
				vButton.addParameter("borderWidth", "0");
				vButton.addParameter("tablewidth", "100%");
				vButton.addRenderer("~WCgdfMQqBzc1[table]");
				dsPostText.addItem(vButton, "6,1");
			}
			a = _rc.addDataset (dsPostText);
			View vPostText = new View(a);
			// add rendering
			vPostText.addParameter("borderWidth", "0");
			vPostText.addRenderer("~WCgdfMQqBzc1[table]");
			dsPost.addItem(vPostText, r + "," + 2);
			}
		
		int a = _rc.addDataset (dsPost);
		View vPost = new View(a);

		// The outer table spans the full width, while the nested tables have no border.
		vPost.addParameter("tablewidth", "100%");
		vPost.addRenderer("~WCgdfMQqBzc1[table]");
		return vPost;
		
    }

    /**
     * Resolves the post whose id arrives as callback data, opens its Answer collection and creates
     * one new instance there through MegaInstanceCreator in mode 1. The text is returned
     * unchanged, and neither the selection nor the object collections are read.
     */
    static String CreateNewPost (MegaRoot _mgroot, String _sText, MegaCollection _mgcoSelection, MegaCollection _mgcoObjects, Object _callbackObject)
    {
		
    	MegaObject mgobjReplyTo = _mgroot.getObjectFromID(_callbackObject);
		
    	// create an answer to the post given by the callback data
    	MegaCollection mgcollRepliesMeta = mgobjReplyTo.getCollection (PostChronologicReport.strMAEAnswer);
    	MegaInstanceCreator objMgInstanceCreator = new MegaInstanceCreator(mgcollRepliesMeta);
    	objMgInstanceCreator.mode(1);
    	objMgInstanceCreator.create();
	    
	    return _sText;
    }
    
    /**
     * Both report classes route their reply callbacks to the same creation routine.
     */
    @Override
	public String Callback(MegaRoot _mgroot, String _sText, MegaCollection _mgcoSelection, MegaCollection _mgcoObjects, Object _callbackObject)
	    {
			
		return PostChronologicReport.CreateNewPost(_mgroot, _sText, _mgcoSelection, _mgcoObjects, _callbackObject);
	    }

    /**
     * Escapes the five HTML-special characters. The & is replaced first so that the entities added
     * afterwards are not escaped again; for example, "a<b & c" becomes "a&lt;b &amp; c". A null
     * argument is returned as null.
     */
    private static String escapeHtml (final String _sText)
    {
	if (_sText == null) return null;
	return _sText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
		.replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Escapes only the angle brackets. replaceAll takes a regex, but < and > have no regex
     * meaning, so they match literally. A null argument throws.
     */
    static String ReplaceCharactersInString (final String _sOriginalString)
    {
	String sVal = _sOriginalString.replaceAll("<", "&lt;");
	sVal = sVal.replaceAll(">", "&gt;");
	return sVal;
    }

    /**
     * Fills every display field of _post from its model object and the current environment: author
     * icon and escaped short name, escaped subject, comment body formatted as HTML, localized
     * reply button and reply-to label, previous post, creation date, and a date shown relative to
     * now. The creation date read here must be non-null, because the relative date is computed
     * from it.
     */
    static void FillPostPresentation(MegaRoot _mgroot, MegaCOMObject _mgcomctx, Post _post) {
		// l’utilisateur qui a rédigé le post pour la première
		// fois doit être caractérisé par une photo ainsi que son nom
		// d’utilisateur
		MegaCollection mgcoPersonSource = _mgroot.getCollection(PostChronologicReport.strMCPerson);
		// The author attribute value is prefixed with ~ to form the key looked up in the Person
		// collection.
		MegaObject mgoAuthor = mgcoPersonSource.get("~" + _post.getPost().getProp(PostChronologicReport.strMAAuthor));
		
		String sIcon = AnalysisRenderingToolbox.getObjectIconURL(mgoAuthor, _mgcomctx);	
		_post.setIcon("<img src=\"" + sIcon + "\"/ height=\"32\" width=\"32\">");
			
		String sShortName = mgoAuthor.getProp("~Z20000000D60[Short Name]");
		_post.setPersonName(escapeHtml(sShortName));
		
		String sSubject = "<div class = \"DefSubjectClass\" >" +
			            escapeHtml((String) _post.getPost().getProp(PostChronologicReport.strMASubject, "display")) +
			            "</div>";
	    _post.setSubject(sSubject);
	    
	    final String sHTML = "~LQDYO58M6tmC[HTML]";
	    // The comment is formatted as HTML and stored without escaping, unlike the subject and
	    // name.
	    String sText = _post.getPost().getAttribute(PostChronologicReport.strMAComment).getFormated(sHTML, "");
	    		
	    _post.setText(sText);
	    		    String sReply = "<div class = \"DefReplyButton\" " +
			"><a>" +
			_mgroot.currentEnvironment().resources().name("~I4LvKVUgIXhR[Reply]", "GuiShortName") +
			"</a></div>";
	    
	    _post.setReplyButton(sReply);    
	
        MegaCollection mgcollRepliesMeta = _post.getPost().getCollection(PostChronologicReport.strMAEFromPost);

		// Only the first From-Post link is kept, and only when it exists.
		MegaObject mgoPreviousPost = mgcollRepliesMeta.get(1);
		if (mgoPreviousPost.exists()) {		
			_post.setPreviousPost(mgoPreviousPost);
		}
		
	    String sReplyTo = "<div class = \"DefReplyTo\" >" +
		      _mgroot.currentEnvironment().resources().name("~gIbsmFkZKntI[Reply to:]", "GuiShortName") +
		      "</div>";
	    _post.setReplyTo(sReplyTo);  
	    
	    // Creation Date
	    Date dtCreationDate = (Date)_post.getPost().getProp(PostChronologicReport.strMACreationDate, "Internal");
	    _post.setCreationDate(dtCreationDate);
		
	    // Displayed date
		// today
		Calendar calToday = Calendar.getInstance();
		// creation date
		Calendar calCreationDate = Calendar.getInstance();
		calCreationDate.setTime(_post.getCreationDate());	
		// Holds the years, months, days, hours, minutes and seconds between creation and now. Each
		// calendar field is counted with elapsed from a running calendar, which is then advanced
		// by that count, so each smaller unit measures only the remainder. For example, a post
		// created 1 day, 3 hours and 20 minutes ago gives {0,0,1,3,20,...}.
		Integer[] integersVector = {0, 0, 0, 0, 0, 0};
	    Calendar calYears = (Calendar) calCreationDate.clone();
	    integersVector [0] = elapsed(calYears, calToday, Calendar.YEAR);
	    calYears.add(Calendar.YEAR, integersVector [0]);
	    integersVector [1] = elapsed (calYears, calToday, Calendar.MONTH);
	    calYears.add(Calendar.MONTH, integersVector [1]);
	    integersVector [2] = elapsed (calYears, calToday, Calendar.DATE);
	    calYears.add(Calendar.DATE, integersVector [2]);
	    // After whole days, the remaining milliseconds are divided down to whole hours, then whole
	    // minutes, then whole seconds.
	    integersVector [3] = (int) (calToday.getTimeInMillis() - calYears.getTimeInMillis()) / (1000 * 60 * 60);
	    calYears.add(Calendar.HOUR, integersVector [3]);
	    integersVector [4] = (int) (calToday.getTimeInMillis() - calYears.getTimeInMillis()) / (1000 * 60);
	    calYears.add(Calendar.MINUTE, integersVector [4]);
	    integersVector [5] = (int) (calToday.getTimeInMillis() - calYears.getTimeInMillis()) / (1000);
		
	    String sDate = "";
            
        // Posts less than a day old show hours when at least one hour has passed, otherwise
        // minutes; {0,0,0,0,45,...} shows "45 minutes ago".
        if ((integersVector[0] == 0) && (integersVector[1] == 0) && (integersVector[2] == 0)) {
            if (integersVector[3] != 0) {
		sDate = String.valueOf(integersVector[3]) + " " + "hours ago";
            } else {
                sDate = String.valueOf(integersVector[4]) + " " + "minutes ago";
            }
        } else {
            // Posts up to 6 days old show the weekday name in the default locale plus the 24-hour
            // time. Older posts use the environment's windate pattern.
            if ((integersVector[2] <= 6) && (integersVector[0] == 0) && (integersVector[1] == 0)) {
                String sDay;
                Locale localeJA = Locale.getDefault();
                DateFormatSymbols dfsJA = new DateFormatSymbols(localeJA);
                // getWeekdays is indexed by the Calendar DAY_OF_WEEK constants, which start at 1,
                // so the field value is used directly.
                sDay = dfsJA.getWeekdays()[calCreationDate.get(Calendar.DAY_OF_WEEK)];
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		sDate = sDay + " at " + hourFormat.format(_post.getCreationDate());
            } else {
                String sLocalDate;
                sLocalDate = (String)_mgroot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] {"windate"});
                // The locale pattern is lowercased so that getDateFormat can match it
                // case-insensitively.
                sLocalDate = sLocalDate.toLowerCase();
                SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormat(sLocalDate));
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		sDate = dateFormat.format(_post.getCreationDate()) + " at " + hourFormat.format(_post.getCreationDate());
            }
        }
	    sDate = "<div class = \"DefSubjectDate\" >" + sDate + "</div>";	    
	    
	    _post.setDisplayedDate(sDate);    	    
    }
	
    /**
     * Maps a lowercase d/m/yyyy-style pattern to a SimpleDateFormat pattern, turning m into month
     * M. For example, d/m/yyyy is padded to dd/MM/yyyy, while m/d/yyyy stays unpadded as M/d/yyyy.
     * Any unlisted string falls back to MM/dd/yyyy, and a null argument throws.
     */
    public static String getDateFormat(String _sDateFormat)
    {
      String sDateFormat = "MM/dd/yyyy";
      if (_sDateFormat.equals("m/d/yyyy")) 
      {
    	  sDateFormat = "M/d/yyyy";
      }    	  
      else if (_sDateFormat.equals("mm/dd/yyyy")) 
      {
    	  sDateFormat = "MM/dd/yyyy";
      }
      else if (_sDateFormat.equals("d/m/yyyy")) 
      {
    	  sDateFormat = "dd/MM/yyyy";
      }      
      else if (_sDateFormat.equals("dd/mm/yyyy")) 
      {
    	  sDateFormat = "dd/MM/yyyy";
      }      
      else if (_sDateFormat.equals("yyyy/mm/dd")) 
      {
    	  sDateFormat = "yyyy/MM/dd";
      }
      else if (_sDateFormat.equals("yyyy/m/d")) 
      {
    	  sDateFormat = "yyyy/M/d";
      }
          
      return sDateFormat;
    }
         
    /**
     * Counts how many whole steps of _field fit from _a to _b by adding steps to a clone until it
     * passes _b. Counting starts at -1, so the step that overshoots is not counted. For MONTH,
     * starting on the 10th and ending on the 5th two months later: +1 month is still before the
     * end and +2 is after, giving 1. Equal calendars give 0, an _a after _b gives -1, and _a
     * itself is not modified.
     */
    public static int elapsed (Calendar _a, Calendar _b, int _field)
    {
    	Calendar cal = (Calendar) _a.clone();
    	int elapsed = -1;
    	while (!cal.after(_b)) {
    		cal.add(_field, 1);
    		elapsed++;
    	}
    	return elapsed;
    }
    
    /**
     * Appends to _lstPost every post reached from the element along a two-step extraction path:
     * from the element along thread-of-posts, then between posts along the answer link. Each post
     * is filled for display, and then the whole list is sorted, including any entries the caller
     * had already added.
     */
    static void getAllPostsChronologicOrder (MegaRoot _mgroot, MegaCOMObject _mgcomctx, MegaObject _megaobjElementWithPost, List<Post> _lstPost, boolean _bIsThreadOfPost)
    {
	ExtractionPathItem eiThreadOfPosts = new ExtractionPathItem();	eiThreadOfPosts.initExtractionPath (_mgroot, null);
	boolean bCheckIntegrity = true;
	boolean bBrowseHierarchy = true;
		    eiThreadOfPosts.addPathItem(
			    PostChronologicReport.strMCElementWithPosts, // class of start
			    PostChronologicReport.strMAEThreadOfPosts, // node to traverse
			    bCheckIntegrity, 
			    bBrowseHierarchy);
		    eiThreadOfPosts.addPathItem(
			    PostChronologicReport.strMCPost  ,
			    PostChronologicReport.strMAEAnswer, // last step is Post to Post link
			    bCheckIntegrity, 
			    bBrowseHierarchy);

		
		// extract objects
			MegaCollection mgcollStarting = _mgroot.getSelection("");
			MegaCollection mgcollResult = _mgroot.getSelection("");
		// The starting object goes into a fresh selection, and the extraction result is inserted
		// into a second selection so it can be iterated.
		mgcollStarting.insert(_megaobjElementWithPost);
		
		mgcollResult.insert(eiThreadOfPosts.extractDataFromPath(mgcollStarting, !_bIsThreadOfPost));

		for (Iterator it = mgcollResult.iterator(); it.hasNext();) {
		    MegaObject megaobjPost = (MegaObject) it.next();
		    PostChronologicReport.Post post = new PostChronologicReport.Post(megaobjPost);
		    PostChronologicReport.FillPostPresentation(_mgroot, _mgcomctx, post);		    
		    _lstPost.add(post);
		    }
	
	
	sortListInChronologicOrder(_lstPost);
    }
    
    /**
     * Sorts in place, oldest first, by repeated adjacent swaps until a pass makes none. Posts with
     * equal dates are never swapped, so they keep their relative order. For example, dates
     * t3,t1,t2 become t1,t3,t2 and then t1,t2,t3 during the first pass; the second pass swaps
     * nothing and ends. Every creation date must be non-null.
     */
    static void sortListInChronologicOrder (List<Post> _lstPost)
    {
		
		int nNbEl = _lstPost.size();
	
		if (nNbEl != 0)
		{
			boolean bFinished = false;
			int nPass = 0;
			// bubble sort on the creation date
			while (!bFinished) {
				PostChronologicReport.Post postSwap;
				Date dtEnum1;
				Date dtEnum2;
				nPass = 0;
				bFinished = true;
				for  (int nIndex1 = 0; nIndex1 < (nNbEl - 1); nIndex1++) {
					int nIndex2 = nIndex1 + 1;					
						dtEnum1 = (_lstPost.get(nIndex1)).getCreationDate();
						dtEnum2 = (_lstPost.get(nIndex2)).getCreationDate();

					// Swaps only when the left date is strictly after the right one.
					if (! ( dtEnum1.before(dtEnum2) || dtEnum1.equals(dtEnum2) ))
			    {						
						postSwap = _lstPost.get(nIndex1);
						_lstPost.set(nIndex1, _lstPost.get(nIndex2)); 
						_lstPost.set(nIndex2, postSwap);
						bFinished = false;
			    }
				}
			}
	    }
    }
}
