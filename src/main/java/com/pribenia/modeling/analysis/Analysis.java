/*
 * Builds one report document from an ordered list of report chapters and a map of parameter
 * values, in a format chosen by name such as HTML, PDF, XLS or JSON. A constructor collects the
 * chapters and fills the map, keyed by parameter absolute id and, where one exists, by technical
 * name. Generate then loads the matching DocumentRenderer and calls StartDocument and
 * StartAnalysis, then processReport for each chapter and EndAnalysis, and finishes the file in a
 * SaveThread while it polls progress. processReport gets each chapter's content from a Java macro,
 * a studio report or an encrypted cache file, renders every item through view renderers and
 * records report-edition settings on repository objects. For PDF, Generate then splices in
 * separately converted pages, stamps headers and footers and rebuilds the bookmarks. Numbering,
 * temp files, page swaps and the parameter map live on the instance, and Generate sets the map to
 * null when it ends, so one instance serves a single generation.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaTextStream;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.crypto.spec.SecretKeySpec;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer;
import com.pribenia.modeling.analysis.studio.StudioReport;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.json.CommonJson;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.JsonMappingException;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.renderers.tableHTMLRenderer;
import com.pribenia.modeling.api.MegaAttribute;
import java.util.regex.Pattern;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;
import aspose.pdf.Heading;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;
import com.aspose.pdf.facades.PdfFileInfo;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang.StringEscapeUtils;
import com.pribenia.modeling.api.MegaException;
import com.aspose.pdf.facades.Bookmark;
import com.aspose.pdf.facades.Bookmarks;
import com.aspose.pdf.facades.FormattedText;
import com.aspose.pdf.facades.PdfBookmarkEditor;
import com.aspose.pdf.facades.PdfFileEditor;
import com.aspose.pdf.facades.PdfFileStamp;
import com.aspose.pdf.facades.Stamp;
import com.pribenia.modeling.api.util.MegaSupervisionEvent;
import com.pribenia.modeling.api.util.MegaSupervisionEventType;
import com.pribenia.modeling.api.util.MegaSupervisionManager;
import org.codehaus.jackson.JsonNode;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualDataSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualGraphSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualTreeSetXML;
import java.text.DateFormat;
import java.util.Collection;

/**
 * This class processes a report: 
 * Input: the report chapter(s) and report content
 * Output: the doc representation of the report  
 * <p>
 * This class is used to generate analysis objects.
 * The analysis groups report objects and their parameters and generates them
 * as a report.
 * <p>
 * Représente une analyse, c'est à dire un ensemble de chapitres
 */
public class Analysis {
    /**
     * Store root
     * Mega repository manager to get Mega objects
     * The repository root
     * The current Mega Root
     */
    private MegaRoot root = null;
    /**
     * Title for the report
     * root analysis title
     */
    private String title = "";
    /**
     * Stores the comment
     */
    private String comment;
    /**
     * Report chapter(s) information
     * All the Report objects that will be inserted one by one
     */
    private List<MegaObject> reports; 
    /**
     * Used to know how the analysis has been launched.
     * Is the report single to be generated
     * The current setting is a single report or a report book
     */
    public final boolean isSingleReport;
    /**
     * asynchronous generation mode
     */
    private boolean isAsynchronous;
    /**
     * Changes width handling and the form of the tab script.
     * Selects the hidden-div output instead of an inline script in mode 4 with ExtJs.
     */
    private boolean isToolReport = false;
    /**
     * Component id written into data-onclick attributes, hidden divs and the reportCmpId view
     * parameter; setReportCmpId stores it and also turns tool-report mode on.
     */
    private String reportCmpId = null;
    /**
     * In case we create a single report.
     */
    private MegaObject singleReport = null;
    /**
     * All parameters with their values
     */
    private Map<String, List<AnalysisParameter>> parameters; 
    /**
     * Analysis that was registered within the Repository
     * The Analysis object to be generated
     * The real object, see MakeIntoMegaObject method below
     * analysis root object
     */
    private MegaObject analysisObject = null;
    
    /**
     * Object whose _Report Edition Parameterization text and informal collection hold the edited
     * renderer settings when there is no analysis id; set through setAnalysisEditionObject and
     * read by processReport, buildReportParametersString and the XML placeholder header.
     */
    private MegaObject editionObject = null;
    /**
     * Output document
     * Stores HTML or XML output of the document generation
     */
    private Object document;
    /**
     * Document Renderer
     */
    private DocumentRenderer dr;
    /**
     * Generation mode
     * Generation modes 0, 1 and 2 change how titles and buttons are rendered. The default 3000 matches none of them.
     * Generation mode defines what is the purpose of the generation
     * Generation mode used to output the report; mode 4 leaves out the onUnload cleanup handler
     * Overwritten from the context at the start of Generate.
     */
    private short generationMode = 3000;
    /**
     * Mega Generation Context
     * The MegaGenerationContext is used to call macros
     */
    private MegaGenerationContext megaContext = null;
    /**
     * Is the report from repository or composition
     */
    private boolean isFromRepository = true;
    
    
    
    /**
     * megaField of the analysis object passed to a repository constructor or to setAnalysisId;
     * when non-empty it selects the Report used for edition data, parameter fingerprints and the
     * VB analysis. The list and root constructors leave it null.
     */
    private String sAnalysisId;

    /**
     * Analysis definition XML set by setXMLAnalysisString; when present,
     * buildReportParametersString hashes it with its ViewId and ContainerId attributes removed
     * instead of the map, and getVBAnalysis builds the VB analysis from it.
     */
    private String xmlContent = null;
    /**
     * Path of an analysis XML file; getVBAnalysis uses it only when there is neither an analysis
     * id nor XML content.
     */
    private String xmlFile = null;
    /**
     * The level of the report
     */
    private int level = 1;   // chapter level
    /**
     * Is chapter numbered
     */
    private boolean isNumbered = true; // if chapter is numbered
    /**
     * Document flag to display title
     * Has chapters a title
     */
    private boolean hasTitle = true; //If report has title
    /**
     * Has report a title
     */
    protected boolean hasReportTitle = true;
    /**
     * Set through setJavaInVB, which also forces synchronous generation.
     */
    protected boolean isJavaInVB = false;
    /**
     * The report template, used when it exists in the repository
     */
    protected MegaObject templateObject = null;
    /**
     * Progress control
     */
    private MegaProgressControl mControl = null;
    
    /**
     * Set by the template constructor when no template or no report collection is found; Generate
     * then returns the invalid-analysis message before any rendering.
     */
    private boolean hasFailedModeling = false;
    /**
     * PDF files produced apart from the main document (embedded sub-analyses and HTML
     * conversions), in the order their placeholder sections were added; Generate replaces the
     * placeholder pages with their pages, so the list order must follow page order.
     */
    private List<PageSetToSwap> lPagesToSwap = new ArrayList<PageSetToSwap>();
    /**
     * Current chapter number path, one entry per heading level below the top; for example [2, 1]
     * prints "2.1. ". getNumbering(int) advances it and setNumbering replaces it.
     */
    private List<Integer> liNumbering = new ArrayList<Integer>();
    /**
     * True for an analysis embedded in a parent PDF or given a numbering prefix; it blanks
     * getNumbering(int), keeps chapter headings from starting a new PDF page and skips header and
     * footer stamping.
     */
    private boolean isSlave = false;
    /**
     * Every file created during PDF generation; cleanupPDFTempFiles deletes them at the end, after
     * the file returned to the caller has been taken out of the list.
     */
    private List<File> lTempFiles = new ArrayList<File>();
    /**
     * Zero-based index of the chapter being processed, used to place the progress gauge and the
     * "(n/total)" status text.
     */
    private int iStep = 0;
    /**
     * When set by GenerateStream, Generate writes the HTML result character by character to this
     * stream and returns null for HTML.
     */
    private MegaTextStream m_mStream = null;
    
    /**
     * Public static fields are shared by every instance in the class loader, so concurrent
     * generations see each other's values.
     */
    public static int IndexActiveSheet = 0;
    /**
     * Set by Generate before each chapter to "<position>.<chapter name>" for a report book, for
     * example "2.Costs", or to the bare chapter name for a single report.
     */
    public static String chapterName = " ";
    public static int chapterViewIndex = 1;
    /**
     * Used to generate the content directly into a file
     */
    private String sFile = null;
    /**
     * -1 to indicate default paper size and margins
     */
    private float[] fPaper = {-1.0F, -1.0F};
    /**
     * Left, right, top and bottom margins, -1 meaning unset; getMargins writes positive margins
     * from the analysis object into this same array.
     */
    private float[] fMargins = {-1.0F, -1.0F, -1.0F, -1.0F};
    /**
     * Header & footer definition for each page
     */
    private String sHeader = null;
    /**
     * Text stamped on every page of the final PDF at 5 points from the left and 17 from the bottom
     * when non-empty; set through setPageFooter.
     */
    private String sFooter = null;
    /**
     * When true, the cached chapter content is discarded and generated again.
     * Is report refresh forced (Used to regenerate a resport even is it's already generated while force refresh is off)
     * Is used to force regeneration on a cached report generation
     */
    public boolean isRefreshForced = false;
    /**
     * AES key for the chapter cache files, built once at class load. The anonymous object's
     * toString fills a 32-byte array from fixed constants and reads it as a UTF-8 string; that
     * string is parsed as a base-16 number and the number's byte array becomes the key. The cache
     * writer in processReport and openCachedChapter both use this key, so changing it makes every
     * existing cache file unreadable, and those chapters are then generated again.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(new BigInteger(new Object() {
        int t;

        @Override
        public String toString() {
            byte[] bs = new byte[32];
            t = 1395107318;
            bs[0] = (byte) (t >>> 20);
            t = -691376237;
            bs[1] = (byte) (t >>> 9);
            t = 1332353432;
            bs[2] = (byte) (t >>> 3);
            t = 1912369077;
            bs[3] = (byte) (t >>> 9);
            t = -2082797425;
            bs[4] = (byte) (t >>> 5);
            t = 643416257;
            bs[5] = (byte) (t >>> 11);
            t = 1283508367;
            bs[6] = (byte) (t >>> 10);
            t = -1011216246;
            bs[7] = (byte) (t >>> 11);
            t = 103809310;
            bs[8] = (byte) (t >>> 21);
            t = -1878829431;
            bs[9] = (byte) (t >>> 12);
            t = -1051846298;
            bs[10] = (byte) (t >>> 14);
            t = -1553358776;
            bs[11] = (byte) (t >>> 11);
            t = 651828394;
            bs[12] = (byte) (t >>> 21);
            t = -426582014;
            bs[13] = (byte) (t >>> 21);
            t = -1501036090;
            bs[14] = (byte) (t >>> 17);
            t = -1928888949;
            bs[15] = (byte) (t >>> 22);
            t = -2072426310;
            bs[16] = (byte) (t >>> 5);
            t = -939321107;
            bs[17] = (byte) (t >>> 7);
            t = 594433128;
            bs[18] = (byte) (t >>> 20);
            t = -374368684;
            bs[19] = (byte) (t >>> 19);
            t = -1406820;
            bs[20] = (byte) (t >>> 9);
            t = -1911694165;
            bs[21] = (byte) (t >>> 14);
            t = -1716986803;
            bs[22] = (byte) (t >>> 13);
            t = 1913928838;
            bs[23] = (byte) (t >>> 19);
            t = 148275234;
            bs[24] = (byte) (t >>> 21);
            t = -1825177150;
            bs[25] = (byte) (t >>> 16);
            t = 575887671;
            bs[26] = (byte) (t >>> 23);
            t = 1395881578;
            bs[27] = (byte) (t >>> 16);
            t = 420329504;
            bs[28] = (byte) (t >>> 18);
            t = -1255463300;
            bs[29] = (byte) (t >>> 5);
            t = 658822189;
            bs[30] = (byte) (t >>> 16);
            t = -1695580373;
            bs[31] = (byte) (t >>> 23);
            try {
                return new String(bs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }
    }.toString(), 16).toByteArray(), "AES");
    /**
     * Transformation name of the chapter cache cipher; the cache reader and writer pass the same
     * string literal to Cipher.getInstance.
     */
    private static final String CIPHER_TYPE = "AES/GCM/NoPadding";
    /**
     * Per-icon visibility keyed by icon name; a name that was never set reads as visible in
     * getIconVisibility.
     */
    private HashMap<String, Boolean> isIconVisible = new HashMap<String, Boolean>();
    /**
     * Set only through setIsWidget; processReport copies it into each ReportContent, and it hides
     * the expand button in XML chapter headers.
     */
    private boolean isWidget = false;
    
    // Mode used, enumeration list declared in class.DisplayMode
    private DisplayMode mode = DisplayMode.Default;
    /**
     * Cache file name, computed once by getInstanceFileName and then reused for every chapter of
     * this analysis, even if the parameters change afterwards.
     */
    private String instanceFileName = null;
    /**
     * Frameworks used by the rendered chapters.
     * Set if use frameworks were specified inside the template html
     */
    private boolean[] bUsesFrameworks = null;
    
   
    /**
     * Chosen in Generate from the "mode" field of the UserData JSON: "widget" gives Widget,
     * "preview" gives Tile, anything else keeps Default. Default mode adds no-resize parameters to
     * views, and Tile keeps the full width in getWidth.
     */
    public static enum DisplayMode {
    	Default, Widget, Tile
    }
    
    /**
     * Releases root, the single report, the analysis object, the generation context and the
     * template object, each only when set; the fields keep their references after the call.
     */
    protected void release() {
        if (root != null) root.release();
        if (singleReport != null) singleReport.release();
        if (analysisObject != null) analysisObject.release();
        if (megaContext != null) megaContext.release();
        if (templateObject != null) templateObject.release();
    }
    /**
     * Set once any chapter's content is read from its cache file; reported in the supervision
     * event Generate publishes.
     */
    private boolean isFromCache = false;
    /**
     * Renderer keys that produced output, each followed by "|", in rendering order; reported in
     * the supervision event.
     */
    private String sRenderers = "";
    /**
     * Used to know how much time has elapsed generating the report contents.
     */
    private long iSpent = 0;
    /**
     * Raw width from setWidth; getWidth subtracts a 70-point margin except in Tile mode.
     */
    private int iWidth = 0;
    /**
     * Stored already reduced by 20 and never below 0 by setHeight, then given as the height of the
     * listed chart types.
     */
    private int iHeight = 0;
    /**
     * Upper limit for the width given to bubble charts when the analysis width is larger.
     */
    private int iMaxWidth = 750;
    /**
     * if true no click is enabled on the report
     * Is Clickable disabled. Click will not be able to qualitfy for display
     */
    public boolean isNotClickable = false;

    public DocumentRenderer getDr() {
        return dr;
    }

    public void setDr(DocumentRenderer dr) {
        this.dr = dr;
    }
    /**
     * Map found in the parameters for the new StudioReportV2 section
     */
    private HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> mReportContainerSimpleOrGroupXML = new HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> ();
    /**
     * Map which represent all VD from all RCS or RCG XML section
     */
    private HashMap<String, StudioReportV2XML.VirtualDataSetXML> mVirtualDataSetXML = new HashMap<String, StudioReportV2XML.VirtualDataSetXML>();
    /**
     * Graph sets of the XML V2 studio, keyed by id and filled through addVirtualGraphSetXML.
     */
    private HashMap<String, StudioReportV2XML.VirtualGraphSetXML> mVirtualGraphSetXML = new HashMap<String, StudioReportV2XML.VirtualGraphSetXML>();
    /**
     * Tree sets of the XML V2 studio, keyed by id and filled through addVirtualTreeSetXML.
     */
    private HashMap<String, StudioReportV2XML.VirtualTreeSetXML> mVirtualTreeSetXML = new HashMap<String, StudioReportV2XML.VirtualTreeSetXML>();
    /**
     * If ToolReport refreshed then refresh all chapters associated.
     */
    private boolean bIsRefreshReportChapter = false;
    /**
     * When set to true, Generate skips StartAnalysis and EndAnalysis, and asyncXMLReportHTML shows
     * the chapter buttons even when a cached generation date exists.
     */
    public void isRefreshReportChapter(boolean _bIsRefreshReportChapter) {
    	this.bIsRefreshReportChapter = _bIsRefreshReportChapter;
    }

    public boolean isRefreshReportChapter() {
        return bIsRefreshReportChapter;
    }
    
    /**
     * Needs a constructor that created the reports list; the single-report constructor leaves it
     * null, so this call would throw NullPointerException there.
     */
    public void addReport(MegaObject report) {
        reports.add(report);
    }
    
    /**
     * Each value goes through addParameter, which drops values without content and also files
     * report parameters under their technical name.
     */
    public void addParameters(MegaObject megaObject, List<MegaObject> parameters) {
        for (MegaObject m : parameters) {
            this.addParameter(megaObject, m);
        }
    }

    /**
     * Same as addParameters for a repository collection; each element of the raw iterator is cast
     * to MegaObject.
     */
    public void addParameterCollection(MegaObject megaObject, MegaCollection parameters) {
    	
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            MegaObject m = (MegaObject) it.next();
            this.addParameter(megaObject, m);
        }
    }
    
    /**
     * Files the COM value under the parameter's absolute id only, never under a technical name,
     * and keeps it even when it holds no values, unlike addParameter.
     */
    public void addCOMParameter(MegaObject megaObject, MegaCOMObject megaCOMObject){
    	String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");    	
        AnalysisParameter parameter = new AnalysisParameter(megaCOMObject); 

        if (parameters.containsKey(sId)) parameters.get(sId).add(parameter);
        else {
            List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
            list.add(parameter);
            parameters.put(sId, list);
        }
    }
    
    /*
     * Registers the parameter value under the parameter's absolute id and,
     * for report parameters, also under its technical name.
     */
    public void addParameter(MegaObject megaObject, MegaObject megaObjectParameter) {
        // The parameter definition's absolute id is the main map key; the same AnalysisParameter
        // instance goes into the list of every key it is filed under.
        String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");
        String sTechnicalCode = null;
        // A technical name is read only when the object has the Report Parameter type; values of
        // other parameter kinds can be found by id alone.
        if (megaObject.getType("~T(HX7NuE3vI0[Report Parameter]").exists()) {
            sTechnicalCode = megaObject.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
        }
        
        AnalysisParameter parameter = new AnalysisParameter(megaObjectParameter, true); 
        // A value with count 0 is stored under neither key, so a parameter without any value is
        // left out of the map.
        if (parameter.getCount() > 0) {
            if (parameters.containsKey(sId)) parameters.get(sId).add(parameter);
            else {
                List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                list.add(parameter);
                parameters.put(sId, list);
            }
            if (sTechnicalCode != null && sTechnicalCode.length() > 0) {
                if (parameters.containsKey(sTechnicalCode)) parameters.get(sTechnicalCode).add(parameter);
                else {
                    List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                    list.add(parameter);
                    parameters.put(sTechnicalCode, list);
                }
            }
        }
    }

    /**
     * Wraps a raw value and its type code in a simple-type value bound to the object's root, then
     * files it like addSimpleTypeValue.
     */
    public void addSimpleTypeParameter(MegaObject megaObject, Object megaObjectParameter, String sType) {
        addSimpleTypeValue(megaObject, new AnalysisParameter.AnalysisSimpleTypeValue(megaObject.getRoot(), megaObjectParameter, sType));
    }
    
    /**
     * Files a simple-type value under the parameter's absolute id and, for report parameters,
     * under its technical name.
     */
    public void addSimpleTypeValue(MegaObject megaObject, AnalysisParameter.AnalysisSimpleTypeValue analysisSimpleTypeValue) {
        String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");
        String sTechnicalCode = null;
        if (megaObject.getType("~T(HX7NuE3vI0[Report Parameter]").exists()) {
            sTechnicalCode = megaObject.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
        }
        AnalysisParameter parameter = new AnalysisParameter(analysisSimpleTypeValue); 
        // Under the id key only values with a count above 0 are stored.
        if (parameter.getCount() > 0) {
            if (parameters.containsKey(sId)) parameters.get(sId).add(parameter);
            else {
                List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                list.add(parameter);
                parameters.put(sId, list);
            }
        }
 
        // The technical-name key is filled outside the count check above, so it receives the value
        // even when its count is 0.
        if (sTechnicalCode != null && sTechnicalCode.length() > 0) {
            if (parameters.containsKey(sTechnicalCode)) parameters.get(sTechnicalCode).add(parameter);
            else {
                List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                list.add(parameter);
                parameters.put(sTechnicalCode, list);
            }
        }
    }

    
    /**
     * Returns the live map rather than a copy; it is null for a failed template constructor and
     * again after Generate ends.
     */
    public Map<String, List<AnalysisParameter>> getParameters() {
        return parameters;
    }

    public void setAnalysisEditionObject(MegaObject editionObject) {
        this.editionObject = editionObject;
    }

    public MegaObject getAnalysisEditionObject() {
        return editionObject;
    }
    
    /**
     * Values of a chapter's Serialization Type property; getChapterRootPath uses them to pick the
     * user, profile or global cache folder, and an empty value counts as user.
     */
    private enum Serialization {
    	global("GLOBAL"),
    	profile("PROFILE"),
    	user("USER");

    	private String key;

    	Serialization(String key) {
    		this.key = key;
    	}

    	public String getKey() {
    		return key;
    	}
    }
    
    /**
     * Values of a chapter's serialize property: S caches in one shared folder, N turns caching
     * off, F caches in one folder per output format. locateChapter treats S as F for chapters with
     * report containers.
     */
    private enum Serializable {
    	serialize("S"),
    	notSerialize("N"),
    	byFormat("F");

    	private String key;

    	Serializable(String key) {
    		this.key = key;
    	}

    	public String getKey() {
    		return key;
    	}
    }
    /**
     * Records a generated PDF file, the title its pages were placed under, and its page count. iStart is not set by the constructor and stays 0 until assigned.
     * One block of replacement pages. oFile holds the pages, sStart names the bookmark where they begin, iStart is that page (1-based), resolved during Generate, and iNum is the page count.
     */
    private static class PageSetToSwap {
        public File oFile;
        public String sStart;
        public int iStart;
        public int iNum;

        public PageSetToSwap(File oFile, String sStart, int iNum) {
            this.oFile = oFile;
            this.sStart = sStart;
            this.iNum = iNum;
        }
    }

    /**
     * Builds a report book from an analysis object; isTool sets asynchronous mode. Chapters are
     * the analysis's linked reports that its first template also offers, taken in the template's
     * order (Order, then Short Name).
     */
    public Analysis(MegaObject megaObject, boolean isTool) {
        this.isAsynchronous = isTool;
        this.isSingleReport = false;
        sAnalysisId = megaObject.megaField();
        reports = new ArrayList<MegaObject>();
        
        MegaCollection mTemplates = megaObject.getCollection("~4(HXROuE31S0[Analysis Template]", new Object[0]);
        // Repository collections are 1-based, so get(1) is the first linked template.
        templateObject = mTemplates.get(1);
        
        // Without a template no chapter or parameter is loaded: parameters and analysisObject stay
        // null, the failure is logged and Generate returns the invalid-analysis message.
        if (templateObject != null && templateObject.getID() != null) {
        	MegaCollection mpAnalysisReports = megaObject.getCollection("~sJiRfC8A6Xg0[Analysis Report]", new Object[0]);
        	MegaCollection mpFilteredAnalysisReports = templateObject.getCollection("~yaoX6l8A6rC0[Available Analysis Report Generator]",
        			new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
        	if (mpAnalysisReports != null && mpFilteredAnalysisReports != null) {
        		
            	
            	// Only reports available in the template are kept, in the template's order
                for (int i = 1; i <= mpFilteredAnalysisReports.size() ; i++) {
                	// Each report the template offers is looked up by id among the analysis's
                	// reports; one the analysis does not link is skipped, so the chapter list can
                	// be shorter than the template's.
                	MegaObject mpReport = mpAnalysisReports.get(mpFilteredAnalysisReports.get(i).getID());
                	if (mpReport != null && mpReport.getID() != null)reports.add(mpReport);
                }
              
            	// Loads the title and parameter map only once the template and report collections
            	// were found.
            	initAnalysis(megaObject);
        	} else {
        		// A missing report collection gets the same failed state as a missing template,
        		// with a message naming this case.
        		ErrorLogFormater log = new ErrorLogFormater();
	    		this.root = megaObject.getRoot();
	    		this.hasFailedModeling = true;
	    		log.openSession(this.root);
	    		log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Analysis");
	    		log.logMessage(megaObject.getProp("~210000000900[Nom]"));
	    		log.logMessage("Analysis creation failed: no analysis report was linked to this analysis or to its analysis template.");
	    		log.closeSession();
        	}
        } else {
    		ErrorLogFormater log = new ErrorLogFormater();
    		this.root = megaObject.getRoot();
    		this.hasFailedModeling = true;
    		log.openSession(this.root);
    		log.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Analysis");
    		log.logMessage(megaObject.getProp("~210000000900[Nom]"));
    		log.logMessage("Analysis creation failed: no analysis template object is linked to this analysis object.");
    		log.closeSession();
        }
    }
    
    /**
     * Builds an analysis with exactly one chapter. The reports list stays null, so code that reads
     * it checks for null or goes through getChapters, which wraps the single report in a list.
     */
    public Analysis(MegaObject analysis, MegaObject report) {
        this.isSingleReport = true;
        this.isAsynchronous = false;
        singleReport = report;
        sAnalysisId = analysis.megaField();
        
        MegaCollection mTemplates = analysis.getCollection("~4(HXROuE31S0[Analysis Template]", new Object []{});
        templateObject = mTemplates.get(1);
       mTemplates.release();
        initAnalysis(analysis);
    }

    /**
     * Builds an informal analysis over the given chapters without a repository object:
     * isFromRepository and hasTitle are false, and the empty map is filled through the add
     * methods. The given list is used as is, so later changes by the caller reach this analysis.
     */
    public Analysis(List<MegaObject> reports, MegaRoot _root) {
        this.isAsynchronous = false;
        this.isSingleReport = false;
        this.reports = reports;
        this.analysisObject = null;
        this.root = _root;
        // "&nbsp;" gives renderers a non-empty HTML title and comment for an analysis that has no
        // repository object.
        this.title = "&nbsp;";
        this.comment = "&nbsp;";
        this.isFromRepository = false;
        this.hasTitle = false;
        this.parameters = new HashMap<String, List<AnalysisParameter>>();
        // Hands this instance to AnalysisSingleton.setAnalysis, as initAnalysis and Generate also
        // do.
        AnalysisSingleton.setAnalysis(this);
     }

    /**
     * Informal analysis with an empty chapter list, to be filled with addReport before Generate.
     */
    public Analysis(MegaRoot _root) {
        this.isAsynchronous = false;
        this.isSingleReport = false;
        this.reports  =  new ArrayList<MegaObject>();
        this.analysisObject = null;
        this.root = _root;
        this.title = "&nbsp;";
        this.comment = "&nbsp;";
        this.isFromRepository = false;
        this.hasTitle = false;
        this.parameters = new HashMap<String, List<AnalysisParameter>>();
        AnalysisSingleton.setAnalysis(this);
    }

    /**
     * Replaces the chapter list with a new empty list; the previous list object is not changed.
     */
    public void resetReport() {
    	this.reports  =  new ArrayList<MegaObject>();
    }
    
    /**
     * Ends the renderer's document in a separate thread, logging any error.
     */
    private static class SaveThread extends Thread {
        StringBuffer msbFile;
        DocumentRenderer mdr;
        Object msUserData;
        MegaCOMObject mmc;
        MegaRoot mRoot;
        /**
         * Keeps the buffer, renderer, context, root and user data that run needs to end the
         * document.
         */
        public SaveThread(StringBuffer sbFile, DocumentRenderer dr, MegaCOMObject mc, MegaRoot _mRoot, Object sUserData) {
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader()); 
            msbFile = sbFile;
            mdr = dr;
            mmc = mc;
            msUserData = sUserData;
            mRoot = _mRoot;
        }
        
        @Override
        public void run() {
            // The new thread first makes the repository environment its context, then calls
            // EndDocument.
            MegaCurrentEnvironment oCurrentEnvironment = mRoot.currentEnvironment();
            oCurrentEnvironment.setAsContext();
            oCurrentEnvironment.release();
            
            try {
                // EndDocument's result is appended to the buffer Generate reads after this thread
                // ends: a file path for file formats, the markup for HTML.
                msbFile.append(mdr.EndDocument(mmc, msUserData));   
            } catch (Exception e) {
                // Errors are only logged, so the buffer stays empty and Generate goes on with an
                // empty file name.
                ErrorLogFormater log = new ErrorLogFormater();
                log.openSession(mRoot);
                log.addSessionInfo("Component", "Report Engine: Analysis: SaveThread");
                log.logMessage("An error occured in saving thread:");
                log.logError(e);
                log.closeSession();
            }   
        }
    }

    /**
     * Fills title and parameters from three sources in turn: the analysis's parameter values, the
     * analysis properties covered by data-source parameter usages, and data set instances whose
     * collection or property parameters were not covered by those properties.
     */
    private void initAnalysis(MegaObject megaObject) {
    	   
        AnalysisSingleton.setAnalysis(this);
        analysisObject = megaObject;
        
        root = analysisObject.getRoot();
        title = (megaObject.getProp("~Z20000000D60[Short Name]"));
        parameters = new HashMap<String, List<AnalysisParameter>>();
        
        MegaCollection mpAnalysisParameters = megaObject.getCollection("~ZzHXMOuE3HQ0[Analysis Parameter Value]",
                new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
        // Values come ordered by Order then Short Name; each is filed under its valuated parameter
        // definition's absolute id and, when present, its technical name, and values without
        // content are skipped.
        for (int i = 1; i <= mpAnalysisParameters.size() ; i++) {
            AnalysisParameter parameter = new AnalysisParameter(mpAnalysisParameters.get(i));
            if (parameter.getCount() > 0) {
            	MegaCollection mpDefinitions = parameter.getParameterObject().getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]", new Object[]{});
            	MegaObject mpDefinition = mpDefinitions.get(1);
            	String sId = mpDefinition.getProp("~H20000000550[_HexaIdAbs]");
            	String sTechnicalCode =  mpDefinition.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
            	mpDefinition.release();
            	mpDefinitions.release();
	        	
	        	 if (parameters.containsKey(sId)) parameters.get(sId).add(parameter);
	             else {
	                 List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
	                 list.add(parameter);
	                 parameters.put(sId, list);
	             }
	             if (sTechnicalCode != null && sTechnicalCode.length() > 0) {
	                 if (parameters.containsKey(sTechnicalCode)) parameters.get(sTechnicalCode).add(parameter);
	                 else {
	                     List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
	                     list.add(parameter);
	                     parameters.put(sTechnicalCode, list);
	                 }
	              }
            }
        }
        
        mpAnalysisParameters.release();
        
        // An empty selection used as a set of the data source parameters already filled from
        // covered properties, so the data set pass below does not add them a second time.
        MegaCollection mpAlreadyCovered = root.getSelection("", new Object[]{});
        MegaCollection mpCoveredProperties = analysisObject.getCollection("~56WHcebpELMF[Property contained]", new Object[]{});
        for (Iterator it = mpCoveredProperties.iterator(); it.hasNext(); ) {
        	MegaObject mpCoveredProperty = (MegaObject) it.next();
            // Only covered properties of the data-source-parameter-usage type contribute; other
            // covered properties are ignored.
            MegaObject mpType = mpCoveredProperty.getType("~vFMrwRWnMb3R[Report Data Source Parameter Usage]");
            if (mpType.exists()) {
	            mpAlreadyCovered.insert(mpType.getCollection("~oDMr2TWnMb6R[Data Source Parameter]", new Object[]{}));
	
	            MegaCollection mpTypes = mpType.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{});
	            // A usage with a collection type gives one value per object the analysis links
	            // through that usage; a usage without one is a single reference read from a
	            // property.
	            if (mpTypes.size() > 0) {
	                
	                String sTempParamId = mpType.getProp("~H20000000550[_HexaIdAbs]");
	                MegaCollection mpParameters = analysisObject.getCollection(mpType.megaUnnamedField(), new Object[]{});
	                for (Iterator it2 = mpParameters.iterator(); it2.hasNext();) {
	                	MegaObject mpParameter = (MegaObject) it2.next();
	                    AnalysisParameter parameter = new AnalysisParameter(mpParameter, true);
	                    if (parameters.containsKey(sTempParamId)) parameters.get(sTempParamId).add(parameter);
	                    else {
	                        List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
	                        list.add(parameter);
	                        parameters.put(sTempParamId, list);
	                    }
	                }
	                
	            } else {
                    // try to get end value
                    MegaCollection mpEndReferences = mpType.getCollection("~aKGNgvbpELRA[Referenced MetaClass]", new Object[]{});
                    if (mpEndReferences.size() > 0) {
                        
                        String sTempParamId = mpType.getProp("~H20000000550[_HexaIdAbs]");
                        
                        MegaObject mpTargetType = mpEndReferences.get(1);
                        if (mpTargetType.exists()) {
                            // The property text is an id; "~" + id looks it up in the collection
                            // of the referenced metaclass, and nothing is added when no such
                            // object exists.
                            String sUUID = analysisObject.getProp(mpType.megaUnnamedField());
                            MegaCollection mpAllTypes = root.getCollection(mpTargetType.megaUnnamedField(), new Object []{});
                            MegaObject mpItem = mpAllTypes.get("~" + sUUID);
                            if (mpItem.exists()) {
                                AnalysisParameter parameter = new AnalysisParameter(mpItem, true);
                                if (parameters.containsKey(sTempParamId)) parameters.get(sTempParamId).add(parameter);
                                else {
                                    List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                                    list.add(parameter);
                                    parameters.put(sTempParamId, list);
                                }
                            }
                        }
                    }
                }
         
            }
        }
        
        // Data set instances add values only for parameters no covered property filled: a
        // collection parameter gives one value per linked object, a property parameter gives its
        // single referenced object.
        MegaCollection mpInstances = megaObject.getCollection("~6EKa7CRQMjjN[urce Instance]", new Object[]{});
        for (Iterator it1 = mpInstances.iterator(); it1.hasNext();) {
        	MegaObject mpInstance = (MegaObject) it1.next();
            MegaObject mpDataSet = mpInstance.getType("~)ilXTIGrKPiB[DataSet]");
            if (mpDataSet.exists()) {
                MegaCollection mpDefinitions = mpDataSet.getCollection("~rLU9sCZtKLx6[t Definition]", new Object[]{});
                for (Iterator it2 = mpDefinitions.iterator(); it2.hasNext();) {
                	MegaObject mpDataSourceDefinition = (MegaObject) it2.next();
                    MegaCollection mpCollectionParameters = mpDataSourceDefinition.getCollection("~wqnIy8rwKTeV[Collection Parameter]", new Object[]{});
                    for (Iterator it3 = mpCollectionParameters.iterator(); it3.hasNext();) {
                    	MegaObject mpCollectionParameter = (MegaObject) it3.next();
                        // A parameter already filled from the analysis's own covered properties is
                        // skipped, so that value takes precedence over the data set instance's
                        // value.
                        if (!(mpAlreadyCovered.get(mpCollectionParameter.getID()).exists())) {
                            String sTempParamId = mpCollectionParameter.getProp("~H20000000550[_HexaIdAbs]");
                            
                            MegaCollection mpInstanceValues = mpDataSet.getCollection(mpCollectionParameter.megaUnnamedField(), new Object[]{});
                            for (Iterator it4 = mpInstanceValues.iterator(); it4.hasNext();) {
                            	MegaObject mpInstanceValue = (MegaObject) it4.next();
                                AnalysisParameter parameter = new AnalysisParameter(mpInstanceValue, true);
                                if (parameters.containsKey(sTempParamId)) parameters.get(sTempParamId).add(parameter);
                                else {
                                    List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                                    list.add(parameter);
                                    parameters.put(sTempParamId, list);
                                }
                            }
                        }
                    }
                    
                    mpCollectionParameters = mpDataSourceDefinition.getCollection("~TM4IfYsvK5vC[Property Parameter]", new Object[]{});
                    for (Iterator it4 = mpCollectionParameters.iterator(); it4.hasNext();) {
                    	MegaObject mpCollectionParameter = (MegaObject) it4.next();
                        if (!(mpAlreadyCovered.get(mpCollectionParameter.getID()).exists())) {
                            String sTempParamId = mpCollectionParameter.getProp("~H20000000550[_HexaIdAbs]");
                            // try to get end value
                            MegaCollection mpEndReferences = mpCollectionParameter.getCollection("~aKGNgvbpELRA[Referenced MetaClass]", new Object[]{});
                            MegaObject mpTargetType = mpEndReferences.get(1);
                            if (mpTargetType.exists()) {
                                String sUUID = mpDataSet.getProp(mpCollectionParameter.megaUnnamedField());
                                MegaCollection mpAllTypes = root.getCollection(mpTargetType.megaUnnamedField(), new Object []{});
                                MegaObject mpItem = mpAllTypes.get("~" + sUUID);
                                if (mpItem.exists()) {
                                    AnalysisParameter parameter = new AnalysisParameter(mpItem, true);
                                    if (parameters.containsKey(sTempParamId)) parameters.get(sTempParamId).add(parameter);
                                    else {
                                        List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                                        list.add(parameter);
                                        parameters.put(sTempParamId, list);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

	/**
	 * Renders one chapter into output (the document buffer in HTML). Steps: pick the report
	 * implementation, merge chapter stylesheet parameter values into a copy of the analysis
	 * parameters, get the ReportContent from the cache or by running the report, then StartReport,
	 * cache write, edition bookkeeping, rendering of each item and EndReport. JSON serializes the
	 * content instead of rendering it. An abort through the progress control returns early without
	 * EndReport.
	 */
	private void processReport(MegaObject objReport, String sTypeRendu, Object userData, Object output, int iCurrentReport) throws Exception
	{
		ReportContent rc = null;
		String szToEditRenderer = "";
		int paramsSync = 0;

		// instantiate report chapter (read report content)
		MegaCollection cScriptEC = objReport.getCollection("~DGiRmC8A6Xh0[Macro]");
		// A chapter linked to a Macro runs the Java class named by that macro's _ObjectFactory:
		// the text after the first ':' with '/' turned into '.', so "java:com/x/Report" gives
		// class "com.x.Report".
		MegaObject uoReportImpl = cScriptEC.get(1);
		AnyAnalysisReport analysisReport;
		if (uoReportImpl.exists())
		{
			// instantiate the Java macro class named by the object factory
			try {
				// The class must implement AnyAnalysisReport; the Analysis/Context interfaces
				// checked further down decide how it is called.
				analysisReport = (AnyAnalysisReport) AnalysisSingleton.getNamedClass(uoReportImpl.getProp("~wQjFw3qYoyA0[_ObjectFactory]")
						.split(":")[1].replace('/', '.')).newInstance();
			} 
			catch (Exception e){
				
				// Any failure to load, instantiate or cast the class lands here: the handles are
				// released and the chapter goes to the VB macro path.
				uoReportImpl.release();
				cScriptEC.release();
				
				// XLS and JSON skip such a chapter; every other format renders it through VB and
				// converts the HTML. Either way the rest of this method does not run.
				switch (sTypeRendu)
				{
					case "XLS" :
						//Do not render MacroChapter for Excel, just skip it and continue
						break;
					case "JSON" :
						//Do not render MacroChapter for JSON, just skip it and continue
						break;
					default:
						this.renderMacroWithVB(objReport, sTypeRendu, iCurrentReport );
				}
				return;
 				
			}
		}
		else
		{
				// Without a macro: a chapter with report containers uses the V2 studio, an
				// analysis holding XML report containers uses the XML V2 studio with titles off,
				// otherwise the classic studio.
				MegaCollection cECReportContainers = objReport.getCollection("~OisNvqsDMz9V[Report Container]");
				if (cECReportContainers.size() > 0)
				{
					analysisReport = new StudioReportV2(objReport, this, this.getAnalysisId());
				}
				else
				{
					if (this.isReportStudioV2XMLAnalysis()){
						// These fields stay false for the rest of the generation, so later
						// chapters are also rendered without titles.
						hasTitle = false;
						hasReportTitle = false;
						analysisReport = new StudioReportV2XML(this);
					}
					else{
						analysisReport = new StudioReport(objReport);
					}
				}
		}

		uoReportImpl.release();
		cScriptEC.release();

		// start of default layout parameter handling
		Map<String, List<AnalysisParameter>> cParams = new HashMap<String, List<AnalysisParameter>>(parameters);

		// cParams is a shallow copy of the analysis map, so the chapter can change its own entries
		// without touching the analysis map. Only a stylesheet of this chapter whose source report
		// is this analysis applies, and informal analyses skip the step.
		if (analysisObject != null)
		{
			MegaCollection cReportChapterStyleSheets = objReport.getCollection("~LhKyUvDHETLT[Report Chapter StyleSheet]");
			for (MegaObject uoReportChapterStyleSheet : cReportChapterStyleSheets)
			{
				
				// search if Source report of the StyleSheet is the same then the report.
				MegaCollection cEcSourceReports = uoReportChapterStyleSheet.getCollection("~khKyTlDHELFT[Report]");
				MegaObject uoSourceReport = cEcSourceReports.get(1);
				cEcSourceReports.release();
				// Stylesheets belonging to another report are skipped; the loop stops after the
				// first matching one.
				if (!uoSourceReport.sameID(analysisObject.megaUnnamedField()))
				{
					uoSourceReport.release();
					uoReportChapterStyleSheet.release();
					continue;
				}

				//Parameter values
				Map<String, List<AnalysisParameter>> cRcpParams = new HashMap<String, List<AnalysisParameter>>();
				MegaCollection cRcpParamValues = uoReportChapterStyleSheet.getCollection("~WgKyVrDHE9IT[Value for Report Chapter Parameter]",
						 "~410000000H00[Order]"
					   , "~Z20000000D60[Short Name]"
					   );
				int i  = 1;
				while (i <= cRcpParamValues.size()) {
					
					AnalysisParameter unAnalysisParameter = new AnalysisParameter(cRcpParamValues.get(Integer.valueOf(i)));
					
					if (unAnalysisParameter.getCount() > 0)
					{
						MegaObject uoValuePara = unAnalysisParameter.getParameterObject().getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]").get(1);
						String sParamName = uoValuePara.getProp("~H20000000550[_HexaIdAbs]");
						String sParamValue = sParamName;
						// A key first seen in this stylesheet gets a new list in cParams,
						// replacing the analysis-level list for this chapter, so stylesheet values
						// override analysis values instead of being added to them.
						if (cRcpParams.containsKey(sParamValue))
						{
							
							cParams.get(sParamValue).add(unAnalysisParameter);
							cRcpParams.get(sParamValue).add(unAnalysisParameter);
							
						}
						else
						{
							List<AnalysisParameter> lParameters = new ArrayList<AnalysisParameter>();
							lParameters.add(unAnalysisParameter);
							// Later values for the same key are appended to this new list through
							// the cRcpParams check above.
							cParams.put(sParamValue, lParameters);
							cRcpParams.put(sParamValue, new ArrayList<AnalysisParameter>(lParameters));
						}
						
						// the parameter is also registered under its technical name
						sParamValue = uoValuePara.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
						if (null != sParamValue && sParamValue.length() > 0)
						{
							if (cRcpParams.containsKey(sParamValue))
							{
								
								cParams.get(sParamValue).add(unAnalysisParameter);
								cRcpParams.get(sParamValue).add(unAnalysisParameter);
								
							}
							else
							{
								List<AnalysisParameter> lParameters = new ArrayList<AnalysisParameter>();
								lParameters.add(unAnalysisParameter);
								cParams.put(sParamValue, lParameters);
								cRcpParams.put(sParamValue, new ArrayList<AnalysisParameter>(lParameters));
							}
						}
						
					}
					
					i++;
				}

				cRcpParamValues.release();
				uoSourceReport.release();
				break;
			}
				
			cReportChapterStyleSheets.release();
			
		}

		// end of default layout parameter handling

		int iTotalCount = 1;
		// Gauge positions 3, 6, 7 and 9 are offset by the chapter index; the status shows
		// "(current/total) name". A single report counts as a total of 1.
		if (mControl != null)
		{
			if (reports != null)
			{
				iTotalCount = reports.size();
			}
			mControl.setGauge(3 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : ...");
		}

		// connect to the environment in order to know the ReportOptions
		MegaCurrentEnvironment mcub = root.currentEnvironment();

		File fileSource = null;
		Boolean cache = false;
		// Caching covers every format but JSON and only chapters whose serialize property is set
		// to something other than N.
		if ( !sTypeRendu.equals("JSON") && serializableChapter(objReport) == true ){
			// Without a forced refresh the cached content is read; whenever reading leaves rc null
			// the chapter is generated and written back to the cache below.
			if ( isRefreshForced == false ){
				FileInputStream fis = null;
				CipherInputStream cis = null;
				try{
					// Field visibility lets the JSON mapper read and write ReportContent's private
					// fields; the same setting is applied before every cache read or write.
					CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);

					// locate the cached serialization of the chapter, if any
					fileSource = locateChapter(objReport, sTypeRendu,true);
					// locateChapter returns null only when the cache folder could not be created;
					// otherwise a path comes back even when the file does not exist yet.
					if(fileSource!=null){
						fis = new FileInputStream(fileSource);
						cis = openCachedChapter(fis, fileSource);
						
						rc = CommonJson.getJSONObjectMapper().readValue(cis ,ReportContent.class);
	
						isFromCache=true;
					}
				}catch(JsonMappingException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while deserializing the cache.");
					elf.logError(e);
					elf.closeSession();

				}catch(IOException e){
										
				}catch(InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while deserializing the cache.");
					elf.logError(e);
					elf.closeSession();

				}finally{
					if(cis!=null)
						cis.close();
					if(fis!=null)
						fis.close();
				}
				// A missing cache file fails with an IOException that is caught without logging,
				// which is the normal case on a first run; a decoding error is logged. In both
				// cases rc stays null and cache is set so the result is saved.
				if(rc==null){
					cache=true;
				}
			}else{
				// A forced refresh deletes this analysis's cache file in every format folder of
				// the chapter, then generates and saves it again.
				try {
					removeCache(objReport);
				} catch (NoSuchAlgorithmException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				cache=true;
			}

		}

		// rc is null on a cache miss, a forced refresh or when caching does not apply; the report
		// is run and timed.
		if (rc == null){
		
			long t1=System.currentTimeMillis();
			if (mControl != null)
			{
				mControl.setGauge(6 + iStep);
				mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]"));
				if (mControl.isAborted())
				{
					mControl.destroy();
					return;
				}
			}

			// The two report interfaces differ only in whether this Analysis is passed along; a
			// class implementing neither is logged and the chapter is skipped without EndReport.
			if (analysisReport instanceof AnalysisReport)
			{
				rc = ((AnalysisReport) analysisReport).getReportContent(root, cParams, userData);
			}
			else if (analysisReport instanceof AnalysisReportWithContext)
			{
				rc = ((AnalysisReportWithContext) analysisReport).getReportContent(root, cParams, this, userData);
			}
			else
			{
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
				elf.logMessage("A Java report macro implements neither of the AnalysisReport and AnalysisReportWithContext interfaces.");
				elf.closeSession();
				return;
			}
			// The time is added to iSpent in milliseconds for the supervision event and stored on
			// the content in seconds, so 2350 ms is stored as 2.35.
			long t2=System.currentTimeMillis();
			long iSpentTemp=t2-t1;
			double iSpentInSec=iSpentTemp/1000.0;
			
			// iSpent only grows when a chapter is actually generated, not when it comes from the
			// cache.
			iSpent+=iSpentTemp;

			// JSON output gets -1 as its generation time.
			if(sTypeRendu.equals("JSON")){
				rc.setGenerationTime(-1.0);
			}else{
				rc.setGenerationTime(iSpentInSec);
			}
		}
		
		// Allows you to add parameters to the views after the static part of the report is generated.
		setViewExtraParameters(rc, userData);

		if (mControl != null)
		{
			mControl.setGauge(7 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : ...");
			if (mControl.isAborted())
			{
				mControl.destroy();
				return;
			}
		}

		if (mControl != null)
		{
			mControl.setGauge(9 + iStep);
			mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : 0/?");
			if (mControl.isAborted())
			{
				mControl.destroy();
				return;
			}
		}

		// Writing of the XML document in the %UserPath%/AnalysisReports directory

		if (mcub.getUserOption("System", "DebugAnalysis").equals("1"))
		{
			// Debug option: the content is also written as XML to the user's AnalysisReports
			// folder.
			String xmlContent = rc.saveXMLanalysis();

			File pathdir = new File(mcub.getUserPath() + "\\AnalysisReports");
			if (!pathdir.exists() && !pathdir.mkdir())
			{

				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
				elf.logMessage("Error finding and/or creating directory for XML for analysis debug");
				elf.closeSession();

			}
			else
			{
				String sTemplateShortName = "";
				if (isSingleReport == true)
				{
					sTemplateShortName = singleReport.getProp("~Z20000000D60[Short Name]");
				}
				BufferedWriter fic_xml = null;
				try
				{

					// Non-word characters become '_': title "Q1 Costs" with single report "Main"
					// gives "Q1_Costs___Main.xml". A book uses an empty report part, so every
					// chapter of a book writes the same file and the last one wins.
					String sFileName = title.replaceAll("\\W", "_") + "___" + sTemplateShortName.replaceAll("\\W", "_") + ".xml";
					
					File f = new File(pathdir, sFileName);
				    fic_xml = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), Charset.defaultCharset()));
					fic_xml.write(xmlContent);
				}
				catch (IOException e)
				{
					
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
					elf.logMessage("Error writing XML for analysis debug:");
					elf.logError(e);
					elf.closeSession();

				}
				finally
				{
					if (fic_xml != null)
					{
						fic_xml.close();
					}
				}

			}
			
		}

		// Clickability and widget mode travel with the content to the renderers.
		rc.setNotClickable(isNotClickable);
		rc.setIsWidget(this.isWidget());

		// Call function Start_Report
		List<Integer> liNumberingBeforeReport = new ArrayList<Integer>(liNumbering);
		// liNumberingBeforeReport is taken before StartReport so that the HTML fallback further
		// down can put the numbering back before the converted chapter is numbered.
		this.dr.StartReport(rc, megaContext, objReport, userData);
		// Number of PDF sections after StartReport; the fallback keeps these and removes only
		// those added by this chapter's views.
		int iSectionsBeforeViews = 0;
		if (this.document instanceof Pdf)
		{
			for (Section section : ((Pdf) this.document).getSections())
			{
				iSectionsBeforeViews++;
			}
		}

		// Non-JSON output: cache write, edition bookkeeping and rendering of the items.
		if (!sTypeRendu.equals("JSON"))
		{
			// save the generated report content in the cache file
			if (cache)
			{
				// Cache file layout: a 12-byte IV in clear followed by the AES-GCM ciphertext of
				// the JSON content, as openCachedChapter expects.
				FileOutputStream fos = null;
				CipherOutputStream cos = null;
				try{
					CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
					Date now = new Date();
					// fileSource is still null when the cache read was skipped because of a forced
					// refresh.
					if (fileSource == null) {
						fileSource = locateChapter(objReport, sTypeRendu, true);
					}
					fileSource.setLastModified(now.getTime());
					fos = new FileOutputStream(fileSource);

					// A new random IV for every write; reusing an IV with the same key would
					// weaken GCM, so it must never be fixed.
					byte[] iv = new byte[12];
					new SecureRandom().nextBytes(iv);

					final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
					GCMParameterSpec spec = new GCMParameterSpec(128, iv);

					cipher.init(Cipher.ENCRYPT_MODE, KEY, spec);
					// The file path is bound as additional authenticated data, so a cache file
					// read under another path fails authentication and the chapter is generated
					// again.
					cipher.updateAAD(fileSource.toString().getBytes("UTF-8"));
					fos.write(iv);
					cos = new CipherOutputStream(fos, cipher);

					// GCM writes its tag when the cipher stream is closed, which the finally block
					// does; an unclosed stream would leave a file that cannot be read back.
					CommonJson.getJSONObjectMapper().writeValue(cos, rc);
				}catch(IOException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e){
					ErrorLogFormater elf = new ErrorLogFormater();
					elf.openSession(root);
					elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
					elf.logMessage("An exception occured while serializing the cache.");
					elf.logError(e);
					elf.closeSession();
				}finally{
					if(cos!=null)
						cos.close();
					if(fos!=null)
						fos.close();
				}
			}

			// Opened by default: read from the chapter's link to the analysis report when there is
			// an analysis id, true for an edition object, false for other informal analyses.
			boolean bOpenedByDefault = false;
			if (getAnalysisId() != null && !getAnalysisId().equals(""))
			{
				MegaObject uoReport = null;
				MegaObject uoChapterReport = objReport.getCollection("~rJiRfC8A6Tg0[Report]").get(getAnalysisId());
				if (uoChapterReport != null && uoChapterReport.exists())
				{
					uoReport = uoChapterReport.getRelationship();
				}
				if (reports != null)
				{
					bOpenedByDefault = bIsOpenedByDefault(uoReport);
				}
				else
				{
					bOpenedByDefault = true;
				}
			}
			else if (getAnalysisEditionObject() != null)
			{
				bOpenedByDefault = true;
			}

			// 0 means the chapter can be edited: the session is not read-only and clicks are
			// allowed.
			int iReadOnly = !mcub.isReadOnlySession() && !isNotClickable ? 0 : 1;
			int iParamsFound = 0;
			int iParamsChanged = 0;
			boolean bAlreadyEdited = false;
			boolean bReportEditable = false;
			List<String> forcedEditions = new ArrayList<String>();
			// An empty selection by default; replaced by the informal collection of the edited
			// report or edition object, which holds the saved renderer settings.
			MegaCollection reportsColl = root.getSelection("");
			MegaObject uoEditedReport = null;
			if (getAnalysisId() != null && !getAnalysisId().equals(""))
			{
				// The edited report is looked up again by the analysis id in the Report
				// collection.
				uoEditedReport = root.getCollection("~ezHXsMuE3fG0[Report]").get(getAnalysisId());
				reportsColl = uoEditedReport.getCollection("~d5zSUn7xKXTC[]");
				if (uoEditedReport.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
				{
					bReportEditable = true;
				}
				MegaPrivateProfile profile = uoEditedReport.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]")
						.getAsPrivateProfile();
				// The ReportEditable section holds per-template keys: <templateId>_Init once the
				// report was initialised and <templateId>_ForceEdition with a comma-separated
				// list.
				MegaPrivateProfile.Section section = profile.getSections().get("ReportEditable");
				if (section != null)
				{
					if (!section.getKeyValue(getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]") + "_Init")
							.equals(""))
					{
						bAlreadyEdited = true;
					}
					String sForceEdition = section.getKeyValue(getAnalysisTemplateObject()
							.getProp("~H20000000550[_HexaIdAbs]") + "_ForceEdition");
					if (!sForceEdition.equals(""))
					{
						// The forced list alternates hexa ids and values, for example
						// "A1,red,B2,10" gives [A1, red, B2, 10]; readers take the value at the
						// id's index + 1. The text is then removed from the parameterization, so
						// it applies to one generation only.
						String[] forcedIds = sForceEdition.split(",");
						for (String forcedId : forcedIds)
						{
							forcedEditions.add(forcedId);
						}
						// the forced edition entries are consumed once read
						uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
								uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]").replace(sForceEdition, ""));
					}
					section.release();
				}
				profile.release();
			}
			else if (getAnalysisEditionObject() != null)
			{
				uoEditedReport = getAnalysisEditionObject();
				reportsColl = getAnalysisEditionObject().getCollection("~d5zSUn7xKXTC[]");
			}

			// For an edition object, editable and already-edited come from its own ReportEditable
			// section; an edition object of the Report Template class always counts as already
			// edited.
			if (getAnalysisEditionObject() != null && getAnalysisTemplateObject() != null
					&& getAnalysisTemplateObject().exists())
			{
				bReportEditable = isVirtualReportEditable(getAnalysisEditionObject(),
						getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
				bAlreadyEdited = isReportAlreadyEdited(getAnalysisEditionObject(),
						getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
				if (getAnalysisEditionObject().getType(null).getClassID()
						.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
				{
					bAlreadyEdited = true;
				}
			}

			String sUnusedParams = "";
			// Parameter fingerprint: a SHA-256 of the parameters is kept in the parameterization
			// as RP_#<templateId>#=<hash>#RP#. When the new hash differs from the stored one it is
			// replaced and the chapter's saved renderer settings are removed below.
			if (iReadOnly == 0 && getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
			{
				String sTemplateID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
				if (getAnalysisEditionObject() != null && !getAnalysisEditionObject().getClassID()
						.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
				{
					String sNewParams = buildReportParametersString(parameters,
							getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
					if (!sNewParams.equals(""))
					{
						String sUnused = "";
						String sParameterization = getAnalysisEditionObject()
								.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
						if (!sParameterization.equals(""))
						{
							// The fingerprint is not compared when a template parameter shown on
							// the property page has multiplicity 1 or 0..1, or when any parameter
							// presentation of the template's type is shown there.
							int iCheckParams = 1;
							for (MegaObject uoTemplateParam : getAnalysisTemplateObject()
									.getCollection("~lyHXAOuE3nN0[Report Template Parameter]"))
							{
								if (uoTemplateParam.getProp("~sV0t5tDVOvnV[Add to Objects Property Page]").equals("1"))
								{
									String sMultiplicity = (String) uoTemplateParam.getProp("~jG9g2Zwqo880[Multiplicity]", "INTERNAL");
									if (sMultiplicity.equals("1") || sMultiplicity.equals("0..1"))
									{
										iCheckParams = 0;
										break;
									}
								}
								uoTemplateParam.release();
							}
							if (iCheckParams != 0)
							{
								for (MegaObject uoPresentation : getAnalysisTemplateObject().getType(null)
										.getCollection("~FCMrVfWnMPER[Report Parameter Presentation]"))
								{
									MegaObject type = uoPresentation.getType(null);
									if (type.getProp("~sV0t5tDVOvnV[Add to Objects Property Page]").equals("1"))
									{
										iCheckParams = 0;
										break;
									}
									type.release();
								}
							}
							if (iCheckParams != 0)
							{
								// Locates "RP_#<id>#="; the hash begins getParamTemplateIDLength()
								// characters later and ends before the next "#RP#".
								int indexOf = sParameterization.indexOf(getParamTemplateID(sTemplateID) + "=");
								if (indexOf > -1)
								{
									int indexEnd = sParameterization.indexOf("#RP#", indexOf);
									if (indexEnd > -1 && indexEnd > indexOf)
									{
										// The offset 22 assumes a 16-character template id: for
										// "RP_#0123456789ABCDEF#=abc#RP#" this extracts "abc".
										String sOldParams = sParameterization.substring(indexOf + getParamTemplateIDLength(), indexEnd);
										if (!sOldParams.isEmpty())
										{
											iParamsFound = 1;
											if (!sNewParams.equals(sOldParams))
											{
												iParamsChanged = 1;
												String sUpdated = sParameterization.replace("RP_#" + sTemplateID + "#" + "=" + sOldParams,
														"RP_#" + sTemplateID + "#" + "=" + sNewParams);
												getAnalysisEditionObject()
														.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", sUpdated);
											}
										}
									}
								}
							}
						}
					}
				}
				else if (getAnalysisId() != null && !getAnalysisId().equals(""))
				{
					// With only an analysis id the hash is built from the parameters with sorted
					// object ids and without a template id, and is compared on the edited report
					// itself.
					String sNewParams = buildReportParametersString(parameters, "");
					if (!sNewParams.equals(""))
					{
						String sUnused = "";
						String sParameterization = uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
						if (!sParameterization.equals(""))
						{
							int indexOf = sParameterization.indexOf(getParamTemplateID(sTemplateID) + "=");
							if (indexOf > -1)
							{
								int indexEnd = sParameterization.indexOf("#RP#", indexOf);
								if (indexEnd > -1 && indexEnd > indexOf)
								{
									String sOldParams = sParameterization.substring(indexOf + getParamTemplateIDLength(), indexEnd);
									if (!sOldParams.isEmpty())
									{
										iParamsFound = 1;
										if (!sNewParams.equals(sOldParams))
										{
											iParamsChanged = 1;
											uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
													sParameterization.replace("RP_#" + sTemplateID + "#" + "=" + sOldParams,
													"RP_#" + sTemplateID + "#" + "=" + sNewParams));
										}
									}
								}
							}
						}
					}
				}

				int size = reportsColl.size();
				// A changed fingerprint removes every saved informal object whose dataset id
				// contains RendererID_<chapter id>, inside a commitment that is unfrozen
				// afterwards, so the views start again from the report's own settings.
				if (iParamsChanged == 1)
				{
					// parameters changed: remove the edited renderer datasets of this chapter
					List<MegaObject> toRemove = new ArrayList<MegaObject>();
					String sChapterID = objReport.getProp("~H20000000550[_HexaIdAbs]");
					String sRendererPrefix = "RendererID_" + sChapterID;
					// Matches are gathered first and removed afterwards, so removal cannot shift
					// the 1-based indexes still being scanned.
					for (int j = 1; j <= size; j++)
					{
						if (reportsColl.get(j).getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").contains(sRendererPrefix))
						{
							toRemove.add(reportsColl.get(Integer.valueOf(j)));
						}
					}
					Object oUnused = null;
					MegaCOMObject removeCommitment = (MegaCOMObject) reportsColl.callFunction("~wBslDRSaO9r2[Commitment.Implementation]",
							new Object[0]);
					int iToRemove = toRemove.size();
					for (int j = 0; j < iToRemove; j++)
					{
						toRemove.get(j).remove();
					}
					if (removeCommitment != null)
					{
						removeCommitment.invokeMethod("unfreeze", new Object[0]);
						removeCommitment.release();
					}
				}

				// An editable report without a stored fingerprint gets a new RP_#...#=hash#RP#
				// line appended, unless its key already appears in the text.
				if (bReportEditable && iParamsFound == 0)
				{
					String sUnused = "";
					if (getAnalysisEditionObject() != null && !getAnalysisEditionObject().getType(null).getClassID()
							.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()) && !sTemplateID.equals(""))
					{
						String sNewParams = buildReportParametersString(parameters, sTemplateID);
						if (!sNewParams.equals(""))
						{
							String sUnused2 = "";
							String sParameterization = getAnalysisEditionObject()
									.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
							String paramTemplateID = getParamTemplateID(sTemplateID);
							if (!sParameterization.contains(paramTemplateID))
							{
								// For example "…\nRP_#<template id>#=<64 hex digits>#RP#\n" is
								// appended to the existing text.
								String sUpdated = sParameterization + "\n" + paramTemplateID + "=" + sNewParams + "#RP#" + "\n";
								getAnalysisEditionObject()
										.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", sUpdated);
							}
						}
					}
					else if (getAnalysisId() != null && !getAnalysisId().equals(""))
					{
						String sNewParams = buildReportParametersString(parameters, "");
						if (!sNewParams.equals(""))
						{
							String sUnused2 = "";
							String sParameterization = uoEditedReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
							String paramTemplateID = getParamTemplateID(sTemplateID);
							if (!sParameterization.contains(paramTemplateID))
							{
								uoEditedReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]",
										sParameterization + "\n" + paramTemplateID + "=" + sNewParams + "#RP#" + "\n");
							}
						}
					}
				}
			}

			// While the renderers run, a commitment is held on the informal collection when the
			// chapter is not opened by default or is editable; it is unfrozen after the last item.
			MegaCOMObject commitment = null;
			if (!bOpenedByDefault || bReportEditable)
			{
				commitment = (MegaCOMObject) reportsColl.callFunction("~wBslDRSaO9r2[Commitment.Implementation]",
						new Object[0]);
			}
			String sTemplateHexaID = "";
			boolean bWebMode = !root.currentEnvironment().isWindowsMode();
			boolean bTemplateInEdition = false;
			MegaCollection templateInformalColl = null;
			// The template counts as in edition when any of its informal objects carries this
			// template's id.
			if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
			{
				templateInformalColl = getAnalysisTemplateObject()
						.getCollection("~d5zSUn7xKXTC[currentEditedObjectInformalCollection]");
				sTemplateHexaID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
				for (MegaObject uoEdited : templateInformalColl)
				{
					if (uoEdited.getProp("~yiKbyx9AMvWD[ReportTemplateID]").equals(sTemplateHexaID))
					{
						bTemplateInEdition = true;
						break;
					}
				}
			}
			boolean bIsTemplate = false;
			if (getAnalysisEditionObject() != null && getAnalysisEditionObject().getType(null).getClassID()
					.equals(root.getObjectFromID("~G)HXXNuE3TK0[Report Template]").getID()))
			{
				bIsTemplate = true;
			}
			// One edition context per chapter; it caches renderer parameter collections and
			// parameter data across items, and its collections are released after the item loop.
			DataForReportEdition paramsContainer = new DataForReportEdition(root, uoEditedReport, reportsColl, rc,
					objReport.getProp("~H20000000550[_HexaIdAbs]"), sTemplateHexaID, bWebMode, bIsTemplate, bTemplateInEdition,
					root.currentEnvironment().isReadOnlySession(), bReportEditable, bAlreadyEdited, bOpenedByDefault, false,
					templateInformalColl, forcedEditions);

			int iNbrItems = rc.getRenderItemCount();
			
			StringBuffer virtualReportEditionContent = new StringBuffer("");

			MegaToolkit toolkit = mcub.toolkit();

			for (int i = 0; i < iNbrItems; i++)
			{

				boolean bDatasetRendered = false;
				boolean bRenderedOK = false;
				int iDatasetNb = 1;
				String sDatasetNames = "";

				// A new id per item names that item's tab menu div and dataset divs in HTML, such
				// as <id>_M and <id>_1.
				String sIDGenere = toolkit.getStringFromID(toolkit.generateID());

				Item item = rc.getRenderItem(i);

				if (mControl != null)
				{
					// Progress spans 5 to 85 over the book: chapter index 1 of 2 at item 3 of 4
					// gives 5 + (1 + 3/4) × 40 = 75.
					mControl.setGauge((int) (5 + (iStep + (((double) i + 1) / (double) iNbrItems)) * (80.0 / (double) iTotalCount)));
					mControl.status("(" + (iStep + 1) + "/" + iTotalCount + ") " + objReport.getProp("~Z20000000D60[Short Name]") + " : " + (i + 1) + "/" + iNbrItems);
					if (mControl.isAborted())
					{
						mControl.destroy();
						return;
					}
				}

				if( (item instanceof View)){

					// The renderer order depends on the generation mode; each key names a renderer
					// type.
					List<String> csRenderers = ((View)item).getOrderedRenderers(generationMode);
					int iRenderer=0;
					MegaCollection megaCollectionRenderType = root.getCollection("~Lw093IopB9A0[RendererType]");
					
					// HTML outside mode 2 tries every renderer and shows each success as a tab;
					// other formats except XLS stop at the first success; XLS tries all and
					// renders plain tables only once.
					if (sTypeRendu.equals("HTML") && generationMode != 2)
					{
						while (iRenderer < csRenderers.size())
						{	//Loop on renderers
							szToEditRenderer = csRenderers.get(iRenderer);
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							
							if(renderer != null)
							{
								String typeHexaID = megaCollectionRenderType.get(szToEditRenderer).getProp("~H20000000550[_HexaIdAbs]");
								String hexaID = objReport.getProp("~H20000000550[_HexaIdAbs]");
								int iVueID = ((View)item).getDatasetId();
								// Span id holding the renderer's editable parameters:
								// RendererID_<chapter id>_<renderer type id>_<dataset id>, the
								// same form buildReportEditionContent uses.
								hexaID = "RendererID_"+hexaID+"_"+typeHexaID+"_"+iVueID;
								
								int nbParam = megaCollectionRenderType.get(szToEditRenderer).getType(null).getCollection("~UAWjddhnIDzM[RenderType Parameter]").size();
								String idEC = "<div id=\""+sIDGenere+"_"+iDatasetNb+"\">";
								
								// After a success each further renderer opens its own numbered
								// div; before any success the tab menu div and the first dataset
								// div are written.
								if (bRenderedOK)
								{
									((StringBuffer) output).append(idEC);
									if(nbParam>0){
										((StringBuffer) output).append("<span id=\""+hexaID+"\">");
										((StringBuffer) output).append("</span>");
									}
								}
								else if(!bDatasetRendered)
								{
									//Renderer selector (tab menu) followed by the first dataset div
									String rendererSelector = "<div id=\""+sIDGenere+"_M\" class=\"NAEtabmenu\"></div>"+idEC;
									((StringBuffer) output).append(rendererSelector);
									if(nbParam>0 && ((View)item).isEditable())
									{
										((StringBuffer) output).append("<span id=\""+hexaID+"\">");
										((StringBuffer) output).append("</span>");
									}
								}

								// Prepare virtual report edition content
								buildReportEditionContent(this.getRoot(), paramsContainer, reportsColl, item, szToEditRenderer, rc, sTypeRendu, toolkit, virtualReportEditionContent);

								boolean bFoundWidth = false;
								
								// With an analysis width: an explicit width parameter in Default
								// mode is kept and resizing turned off; otherwise the view gets
								// the width, bubble charts at most iMaxWidth, so 900 gives 750.
								// Without a width, non-tool reports turn width resizing off.
								if (this.getWidth() != 0)
								{
									
									String sWidth = ((View)item).getParameterForRenderer("width", szToEditRenderer);
									if(sWidth!=null && !sWidth.equals("")){
										
										if(this.getMode().equals(DisplayMode.Default)){
											// the width given by the renderer parameters is kept
											bFoundWidth = true;
											((View)item).addParameter("widthResize", "no");
										}
										
									}else{
										// bubble charts are limited to the maximum width
										if (szToEditRenderer.equals("~cDgdSDQqBXW0[bubblechart]")){
											if (this.getWidth()>=iMaxWidth){
												((View)item).addParameter("width",iMaxWidth+"");
											}else{
												((View)item).addParameter("width",this.getWidth()+"");	
											}											
										}
										else{
											((View)item).addParameter("width",this.getWidth()+"");	
										}
									}
								}else if(!isToolReport()){
									// if the width is not defined then we do no resize
									((View)item).addParameter("widthResize", "no");
								}

								String sHeight = ((View)item).getParameterForRenderer("height",szToEditRenderer);
								
								// If the height is not filled in by the report, charts get the desired height
								if( (sHeight ==null || sHeight.equals("")) && bFoundWidth == false && this.getHeight() != 0 && this.getMode().equals(DisplayMode.Default)
										&& (szToEditRenderer.equals("~pEgd7LQqBLM1[piechart]") 
										|| 	szToEditRenderer.equals("~xDgdAMQqBfU1[radarchart]")
										||  szToEditRenderer.equals("~ZNVQgkMEIvx9[gauge]")
										||  szToEditRenderer.equals("~cDgdSDQqBXW0[bubblechart]") 
										||  szToEditRenderer.equals("~FsQuNJUXOXHK[dendrogram]")
										||  szToEditRenderer.equals("~olz5ZXHtOLnE[wordcloud]")
										||  szToEditRenderer.equals("~)Cgd65QqBjF0[barchart]")
										||  szToEditRenderer.equals("~vFgdPIQqBj51[linechart]")
										||  szToEditRenderer.equals("~AO7C4ApvQPnL[graphchart]")
										||  szToEditRenderer.equals("~b0w37X1PSjER[boxinbox]")
										))
								{
									((View)item).addParameter("height",this.iHeight+"");												
								}
								
								if(this.getMode().equals(DisplayMode.Default)){
									((View)item).addParameter("heightResize", "no");
								}
								
								// The renderer writes into output and returns whether it produced
								// anything for this view.
								bRenderedOK = renderer.Generate(output, rc, item, megaContext, userData, root);
																		
								// A success closes the dataset div, moves to the next tab number
								// and adds the renderer's name to the '|'-separated tab labels.
								if (bRenderedOK)
								{
									((StringBuffer) output).append("</div>");
									iDatasetNb++;
									//Renderer name for TAB (client)
									MegaCollection megaCollectionRendererType = root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
									MegaObject moRendererType=megaCollectionRendererType.get(szToEditRenderer);
									sDatasetNames=sDatasetNames+moRendererType.getProp("~210000000900[Nom]") + "|";
									sRenderers +=szToEditRenderer + "|";
									moRendererType.release();
									megaCollectionRendererType.release();
								}
							
								bDatasetRendered = (bDatasetRendered || bRenderedOK);
							}
							iRenderer++;
						}
						
						// iDatasetNb starts at 1 and grows by one per success, so above 2 at least
						// two renderers succeeded and tabs are needed; the script receives
						// iDatasetNb - 1 as the tab count.
						if (iDatasetNb > 2)
						{
							// In mode 4 with ExtJs, a non-tool report calls NAEmanageTabs through
							// the ExtJs init function, while a tool report writes id##count##names
							// in a hidden div comment for the client to pick up.
							if(generationMode==4 && AnalysisRenderingToolbox.isUseExtJs(root)){
								
								if(!isToolReport()){
									((StringBuffer) output).append("<script type=\"text/javascript\">");
									((StringBuffer) output).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEmanageTabs('"+sIDGenere+"',"+(iDatasetNb-1)+",'"+sDatasetNames+"');"));
									((StringBuffer) output).append("</script>");
								}else{
									((StringBuffer) output).append("<div id=\"manageTabs_"+sIDGenere+"_"+iDatasetNb+"\" style=\"visibility:hidden;display:none;\">");
									((StringBuffer) output).append("<!--"+sIDGenere+"##"+(iDatasetNb-1)+"##"+sDatasetNames+"-->");
									((StringBuffer) output).append("</div>");
								}
							}else{
								((StringBuffer) output).append("<script type=\"text/javascript\">NAEmanageTabs('"+sIDGenere+"',"+(iDatasetNb-1)+",'"+sDatasetNames+"');</script>");
							}
						}
						megaCollectionRenderType.release();
					}
					else if (!sTypeRendu.equals("XLS"))
					{
						while (!bDatasetRendered && iRenderer < csRenderers.size())
						{
							szToEditRenderer = csRenderers.get(iRenderer);
							// In PDF the analysis renderer embeds sub-analyses through
							// insertAnalysis and ends the search whatever the result.
							if (sTypeRendu.equals("PDF") && szToEditRenderer.equals("~eh4WBG8fCnv0[analysis]"))
							{
								bDatasetRendered = insertAnalysis(rc, (View)item);
								
								if (bDatasetRendered == true)
								{
									sRenderers +=szToEditRenderer + "|";
								}
								break;
							}
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							if(renderer != null)
							{
								buildReportEditionContent(this.getRoot(), paramsContainer, reportsColl, item, szToEditRenderer, rc, sTypeRendu, toolkit, virtualReportEditionContent);
								bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
								if (bDatasetRendered)
								{
									sRenderers +=szToEditRenderer + "|";
								}
							}
							iRenderer++;
						}
					}
					else
					{	//XLS: only the first plain table renderer is used
						Boolean fParse = false;
						while (iRenderer < csRenderers.size())
						{
							szToEditRenderer = csRenderers.get(iRenderer);
							ViewRenderer renderer=this.dr.getRenderer(szToEditRenderer, root);
							if(renderer != null)
							{
								// Renderers are told apart by their toString text: plain table
								// renderers render once per view, vertical text tables and all
								// others every time.
								if (renderer.toString().contains("tableXLSRenderer")
										&& !renderer.toString().contains("verticaltexttableXLSRenderer"))
								{
									if (!fParse)
									{
										bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
										if (bDatasetRendered)
										{
											fParse = true;
											sRenderers +=szToEditRenderer + "|";
										}
									}
								}
								else
								{
									bDatasetRendered = renderer.Generate(output, rc, item, megaContext, userData, root);
									if (bDatasetRendered)
									{
										sRenderers +=szToEditRenderer + "|";
									}
								}
							}
							iRenderer++;
						}
					}
					
					// When no renderer worked outside HTML and XLS, the whole chapter is processed
					// again as HTML with an HTML document renderer swapped in, then converted, its
					// pages taking the place of the heading that StartReport wrote, under the same
					// number; the sections that the earlier views' PDF renderers added go. The HTML
					// pass cannot recurse further, because in HTML this case only reports an error.
					if (bDatasetRendered == false && !sTypeRendu.equals("XLS"))
					{
						if (!sTypeRendu.equals("HTML"))
						{
							ErrorLogFormater elf = new ErrorLogFormater();
							elf.openSession(root);
							elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
							elf.logMessage("No view renderer for " + sTypeRendu + " worked with this dataset. Last renderer type tried was: " + szToEditRenderer);
							elf.logMessage("This report chapter will be rendered in HTML and then converted.");
							elf.closeSession();

							// Generate the report via the HTML renderer and convert this HTML into the final format
							StringBuffer html = new StringBuffer();

							// The document renderer is swapped for an HTML one during the
							// recursive pass and put back afterwards, so the chapter renders into
							// its own buffer.
							DocumentRenderer dr_Tmp = this.dr;
							this.dr = new HTMLDocumentRenderer();

							// In HTML this fallback branch is not reached, so the recursion goes
							// one level deep at most.
							processReport(objReport, "HTML", userData, html, iCurrentReport);
							
							// Numbering is put back to its state before this chapter so the
							// converted chapter gets the same number again.
							liNumbering = liNumberingBeforeReport;
							if (this.document instanceof Pdf)
							{
								// Sections added by this chapter's views (from index
								// iSectionsBeforeViews on) are removed; the converted pages take
								// their place.
								Iterator<Section> itSections = ((Pdf) this.document).getSections().iterator();
								for (int iSection = 0; itSections.hasNext(); iSection++)
								{
									itSections.next();
									if (iSection >= iSectionsBeforeViews)
									{
										itSections.remove();
									}
								}
							}
							// Converts the HTML to PDF, adds placeholder sections and records the
							// file for Generate to swap in.
							insertHTMLintoFinalFormat(objReport, html.toString(), iCurrentReport, sTypeRendu, false);

							this.dr = dr_Tmp;
							
							// The rest of the items, EndReport and the framework flags are
							// skipped, since the converted chapter replaces the whole chapter.
							return;
						}
						else
						{
								// In HTML nothing can be converted, so the failure is logged and
								// shown to the user in a message box.
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "Java Report Engine: Analysis: processReport");
								String sMessage = "No view renderer for " + sTypeRendu + " worked with this dataset. Last renderer type tried was [" + szToEditRenderer + "]"
									+ ", report chapter was [" + objReport.megaField() + "]"
									+ ", report was [" + (analysisObject != null ? analysisObject.megaField() : "informal") + "]."
								;
								elf.logMessage(sMessage);
								elf.closeSession();

								root.callMethod("~U7afnoxbAPw0[MessageBox]", sMessage, "Error", 48);
						}
					}
				}
				else if (item instanceof Text)
				{
					// Text items use the renderer class renderers.Text<format>Renderer, for
					// example TextPDFRenderer; it receives the document and this Analysis as user
					// data.
					szToEditRenderer = "Text";
					if(!sTypeRendu.equals("XLS")){
						try
						{
							// A missing class or any other exception for this format is ignored,
							// so the text item simply does not appear.
							ViewRenderer renderer= (ViewRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers."+szToEditRenderer+sTypeRendu+"Renderer").newInstance();
							if (!renderer.Generate(document, rc, item, megaContext, this, root))
							{
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
								elf.logMessage("The Text renderer for " + sTypeRendu + " failed.");
								elf.closeSession();
							}
						}catch(Exception e){
							
						}	
					}
				}else if(item instanceof MegaObjectProperty){
					// Object property items use renderers.MegaObjectProperty<format>Renderer with
					// the caller's user data; XLS skips them and errors are ignored.
					szToEditRenderer = "MegaObjectProperty";
					if(!sTypeRendu.equals("XLS")){
						try
						{
							ViewRenderer renderer= (ViewRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.renderers."+szToEditRenderer+sTypeRendu+"Renderer").newInstance();
							if (!renderer.Generate(document, rc, item, megaContext, userData, root))
							{
								ErrorLogFormater elf = new ErrorLogFormater();
								elf.openSession(root);
								elf.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: processReport");
								elf.logMessage("The MegaObject renderer for " + sTypeRendu + " failed.");
								elf.closeSession();
							}
						}catch(Exception e){
							
						}
					}
				}
			}

			// Closes the commitment opened before the item loop under the same condition.
			if ((!bOpenedByDefault || bReportEditable) && commitment != null)
			{
				commitment.invokeMethod("unfreeze", new Object[]{});
				commitment.release();
			}
			// Release collections
			if (paramsContainer.m_mgcolInformalCollection != null)
			{
				// The edition context's collections are released here; building a context
				// elsewhere needs the same cleanup.
				paramsContainer.m_mgcolInformalCollection.release();
			}
			if (paramsContainer.m_mgcolTemplateObjectInformalCollection != null)
			{
				paramsContainer.m_mgcolTemplateObjectInformalCollection.release();
			}
			if (paramsContainer.m_mgcolRendererTypes != null)
			{
				paramsContainer.m_mgcolRendererTypes.release();
			}
			if (paramsContainer.m_mgcolParameters != null)
			{
				for (Map.Entry<String, MegaCollection> mapEntry : paramsContainer.m_mgcolParameters.entrySet())
				{
					mapEntry.getValue().release();
				}
			}

			// Toolkit and environment are released only on this path; JSON output does not reach
			// it.
			toolkit.release();
			mcub.release();
		}
		else
		{
			// JSON: the content itself is appended to the document buffer; no renderers, cache or
			// edition data are involved.
			try {
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				((StringBuffer)document).append(CommonJson.getJSONObjectMapper().writeValueAsString(rc));
			} catch (IOException e) {
				
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.addSessionInfo("Component", "Report Engine: Analysis: processThread");
				elf.logMessage("An exception occured while serializing the JSON.");
				elf.logError(e);
				elf.closeSession();
			}
		}

		// call function EndReport
		this.dr.EndReport(rc, megaContext, userData);

		// Frameworks the chapter's content uses are OR-ed into the analysis flags, which the
		// full-page methods pass to the page head builder; a null array means they are not
		// tracked.
		if(bUsesFrameworks!=null){
			for (int iFW = 0 ; iFW< bUsesFrameworks.length;iFW++){
				if(rc.getUsesFramework(iFW)){
					bUsesFrameworks[iFW]=true;
				}
			}
		}

	}
	/**
	 * Contains the information of a parameter of an analysis report
	 * Describes one renderer parameter. The scope codes "A", "V" and "I" select whether it applies to the view, the items or both. Format "B" marks values handled as object IDs and written with the "external" flag.
	 */
	public static class ParameterDataForReportEdition 
	{
		public String m_strScope = "";							// scope
		public String m_strFormat = "";							// format of the parameter attribute
        public String m_strHexa = "";							// _HexaIdAbs
        public String m_strDimToUse = "";						// $|$ <dim1> $|$ <dim2> $|$
        public String m_strTechnicalName = "";					// Technical renderer parameter name
        public String m_strMegaField = "";						// raw mega field containing value
        public String m_strDefaultValue = "";			// For a given parameter, "internal" default value

        public ParameterDataForReportEdition(String strScope, String strFormat, String strHexa, String strDimToUse, String strTechnicalName, String strMegaField, String strDefaultValue)
        {
        	m_strScope = strScope;								
        	m_strFormat = strFormat;
    		m_strHexa = strHexa;
    		m_strDimToUse = strDimToUse;
    		m_strTechnicalName = strTechnicalName;
    		m_strMegaField = strMegaField;
    		m_strDefaultValue = strDefaultValue;
        }
	}

    /**
     * Per-chapter context for report edition: the root, the informal collection of saved renderer
     * settings, renderer parameter collections and parameter data cached by key, the
     * forced-parameter list and several flags. processReport releases its collections after its
     * item loop.
     */
    public static class DataForReportEdition
    {
        public MegaRoot m_mgRoot = null;
        public HashMap<String, MegaCollection> m_mgcolParameters = null;
        public HashMap<String, ParameterDataForReportEdition> m_mParameterData = null;
        public List<String> m_lForceParameters = null; // Forced parameters: each hexa ID is followed by its value
        public MegaCollection m_mgcolRendererTypes = null;
        public MegaCollection m_mgcolTemplateObjectInformalCollection = null;
        public MegaCollection m_mgcolInformalCollection = null;
        public com.pribenia.modeling.analysis.content.ReportContent m_reportContent = null;
        public MegaObject m_mgobjAnalysisReport = null;
        public String m_strReportChapterID = "";
        public String m_strTemplateObjectID = "";
        public String m_strCTSeries = "";
        public String m_strCTNameOfDataSet = "";
        public boolean m_bIsReportEditable;
        public boolean m_bIsWidget;
        public boolean m_bCopyParamFromReportTemplate;
        public boolean m_bIsReadOnlySession;
        public boolean m_bIsReportInEditMode;
        public boolean m_bReportAlreadyEdited;
        public boolean m_bIsOpenedByDefault;
        public boolean m_bBuildFromFilter;
        public boolean m_isDataVolumeLimitedForDisplay;
        public int m_iMaxDisplayedtemsTotal;

        public  DataForReportEdition(	MegaRoot mgRoot,
                                        MegaObject mgobjAnalysisReport,
                                        MegaCollection mgcolInformalCollection,
                                        com.pribenia.modeling.analysis.content.ReportContent reportContent,
                                        String strReportChapterID,
                                        String strTemplateObjectID,
                                        boolean bIsReportEditable,
                                        boolean bIsWidget,
                                        boolean bCopyParamFromReportTemplate,
                                        boolean bIsReadOnlySession,
                                        boolean bIsReportInEditMode,
                                        boolean bReportAlreadyEdited,
                                        boolean bIsOpenedByDefault,
                                        boolean bBuildFromFilter,
                                        MegaCollection mgcolTemplateObjectInformalCollection,
                                        List<String> lForceParameters
                                     )
        {
            m_mgRoot = mgRoot;
            // Two code templates read once per chapter: the series label used for unnamed items
            // and the dataset-name pattern with %DS% and %IN%.
            m_strCTSeries = AnalysisRenderingToolbox.getCodeTemplate("~ECaKiCL5LX6A[series]", m_mgRoot);
            m_strCTNameOfDataSet = AnalysisRenderingToolbox.getCodeTemplate("~vH4Qc2eDL5)A[Name of DataSet]", m_mgRoot);
            m_mgcolTemplateObjectInformalCollection = mgcolTemplateObjectInformalCollection;

            m_mgcolParameters = new HashMap<String, MegaCollection>();
            m_mParameterData = new HashMap<String, ParameterDataForReportEdition>();
            m_mgcolRendererTypes = m_mgRoot.getCollection("~Lw093IopB9A0[RendererType]", new Object[] {});
            m_strReportChapterID = strReportChapterID;
            m_strTemplateObjectID = strTemplateObjectID;
            m_mgobjAnalysisReport = mgobjAnalysisReport;
            m_mgcolInformalCollection = mgcolInformalCollection;
            m_reportContent = reportContent;
            m_bIsReportEditable = bIsReportEditable;
            m_bIsWidget = bIsWidget;
            m_bCopyParamFromReportTemplate = bCopyParamFromReportTemplate;
            m_bIsReadOnlySession = bIsReadOnlySession;
            m_bIsReportInEditMode = bIsReportInEditMode;
            m_bReportAlreadyEdited = bReportAlreadyEdited;
            m_bIsOpenedByDefault = bIsOpenedByDefault;
            m_bBuildFromFilter = bBuildFromFilter;
            // The display volume limit and the table renderer's item cap decide how many items per
            // dimension get saved settings applied.
            m_isDataVolumeLimitedForDisplay = AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(m_mgRoot);
            m_iMaxDisplayedtemsTotal = tableHTMLRenderer.iMaxDisplayedtemsTotal;
            m_lForceParameters = lForceParameters;
        }
    }

    /**
     * True only when the ReportEditable section has key <templateId> equal to "1"; a missing
     * section or any other value gives false.
     */
    public static boolean isVirtualReportEditable(MegaObject mgObjInformalObject, String strTemplateObjectID)
    {
        boolean bSuccess = false;

        MegaPrivateProfile priPrivate = mgObjInformalObject.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]").getAsPrivateProfile();
        MegaPrivateProfile.Section mgSection = priPrivate.getSections().get("ReportEditable");
        if (mgSection != null) {
            String strValue = mgSection.getKeyValue(strTemplateObjectID);
            if (strValue.equals("1")) {
                bSuccess = true;
            }
            mgSection.release();
        }
        priPrivate.release();

        return bSuccess;
    }

    /**
     * True only when the ReportEditable section has <templateId>_Init equal to "1", which
     * buildData and processReport write once a report is initialised.
     */
    public static boolean isReportAlreadyEdited(MegaObject mgObjInformalObject, String strTemplateObjectID)
    {
        boolean bSuccess = false;

        MegaPrivateProfile priPrivate = mgObjInformalObject.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]").getAsPrivateProfile();
        MegaPrivateProfile.Section mgSection = priPrivate.getSections().get("ReportEditable");
        if (mgSection != null) {
            String strValue = mgSection.getKeyValue(strTemplateObjectID + "_Init");
            if (strValue.equals("1")) {
                bSuccess = true;
            }
            mgSection.release();
        }
        priPrivate.release();

        return bSuccess;
    }

    /**
     * Creates the informal objects storing a renderer's editable settings for one view: one for
     * the view (scopes A and V) and one per item of each shown dimension (scopes A and I). Each is
     * tagged with a dataset id, renderer type, template id and display name. Values come from the
     * report and the forced list, or, when copying from a template, from the template's matching
     * objects, which are also pushed into the view and item renderers.
     */
    public void buildData(MegaRoot mgRoot, DataForReportEdition dfre, MegaToolkit tkt, Item itemRefObject, String strRendererKey, int iDatasetIndex,
                          String strChartdentifier, String strRenderingType, String strExcludedDims, HashMap<String, String> mapInReportInitInformationData)
    {
        String strInitialNameOfCurrentView = "";
        Item itemTitleItem = dfre.m_reportContent.getDataset(iDatasetIndex).getTitleItem();
        if (itemTitleItem != null) {
            strInitialNameOfCurrentView = getStringWithoutTags(AnalysisRenderingToolbox.getItemText(itemTitleItem, mgRoot));
        }

        // Get all fields linked to this renderer type
        MegaCollection mgcolAllParametersForTheRendererType = dfre.m_mgcolParameters.get(strRendererKey);
        // The collection for strRendererKey must already be cached; buildReportEditionContent
        // stores it before calling, so a direct call without that step throws
        // NullPointerException.
        int ppParameters = mgcolAllParametersForTheRendererType.size();

        // Create the informal objects containing the current parameters values of the renderer

        // Create the informal object
        MegaObject mgObjNewInformalObject = null;
        String strID = tkt.getStringFromID(tkt.generateID());
        // The view-level object gets a newly generated id as its name.
        mgObjNewInformalObject = dfre.m_mgcolInformalCollection.create(strID);

        // RendererType Dataset ID
        mgObjNewInformalObject.setProp("~BTCezUQ(KHyR[RendererType Dataset ID]", strChartdentifier);

        // RendererType
        mgObjNewInformalObject.setProp("~y34gpzQ(KfqM[RendererType]", strRenderingType);

        // ReportTemplate ID
        mgObjNewInformalObject.setProp("~yiKbyx9AMvWD[ReportTemplateID]", dfre.m_strTemplateObjectID);

        // Name of current view
        mgObjNewInformalObject.setProp("~nCaKHkL5LrHA[NameOfCurrentView]", strInitialNameOfCurrentView);

        // First: fill the parameters from the values set in the report or forced
        if (dfre.m_bCopyParamFromReportTemplate == false) {
            for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                // Parameter data is keyed by megaField and filled by buildReportEditionContent
                // from the same collection, so every parameter here has an entry.
                ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                mgObjParam.release();

                if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("V")) { // Parameters for analysis or for view and analysis
                    String strTechnicalName = pfre.m_strTechnicalName;
                    if (strTechnicalName.equals("")) {
                        continue; // parameter without technical name
                    }

                    // A value set in the report wins over a forced value; with neither, the field
                    // is left empty.
                    String strParameterExternalValue = ((View) itemRefObject).getSetInReportParameterForRenderer(strTechnicalName, strRendererKey);
                    String strForcedParameterExternalValue = "";
                    // The forced value is the list entry right after the parameter's hexa id.
                    int forcedParameterExternalValueIndex = dfre.m_lForceParameters.indexOf(pfre.m_strHexa);
                    if (forcedParameterExternalValueIndex >-1) {
                        strForcedParameterExternalValue = dfre.m_lForceParameters.get(forcedParameterExternalValueIndex+1);
                    }
                    if (strParameterExternalValue.equals("") && strForcedParameterExternalValue.equals(""))
                    {
                        // No external value defined for the parameter
                    }
                    else
                    {
                        if (!strParameterExternalValue.equals("")) {
                            strForcedParameterExternalValue = strParameterExternalValue;
                        }

                        try {
                            String strTemp = "";

                            // If value is an ID
                            if (pfre.m_strFormat.equals("B") && strForcedParameterExternalValue.equals("") == false) {
                                // Format B values are object ids stored as "#" + id with the
                                // external flag, so id X is written as "#X".
                                String strExternalValue = "external";
                                strTemp = "#" + strForcedParameterExternalValue;

                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strTemp, strExternalValue);
                            }
                            else {
                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strForcedParameterExternalValue);
                            }
                        } catch (Exception e) {
                            // If storing fails, the parameter's default internal value is stored
                            // instead when it has one.
                            String strDefaultValue = pfre.m_strDefaultValue;
                            if (!strDefaultValue.equals("")) {
                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strDefaultValue);
                            }
                        }
                    }
                }
            }
        }
        // Otherwise, copy the parameters from the first matching informal object of the report template
        else {
            // Copying from the template marks the report as initialised by appending
            // <templateId>_Init=1 to its parameterization, once.
            if (getAnalysisId() != null && !getAnalysisId().equals("")) {
                String strReportEditionParameterization = dfre.m_mgobjAnalysisReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
                String strInitFileParsedKey = dfre.m_strTemplateObjectID + "_Init" + "=";
                if (!strReportEditionParameterization.contains(strInitFileParsedKey)) {
                    String tagsRemoved = strReportEditionParameterization;
                    tagsRemoved = tagsRemoved + "\n" + dfre.m_strTemplateObjectID + "_Init" + "=" + "1" + "\n";
                    dfre.m_mgobjAnalysisReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", tagsRemoved);
                }
            }

            MegaCollection mgcolTemplateObjectInformalCollection = dfre.m_mgcolTemplateObjectInformalCollection;
            if (mgcolTemplateObjectInformalCollection != null) {
                Iterator iterTemplate = mgcolTemplateObjectInformalCollection.iterator();
                while (iterTemplate.hasNext()) {
                    MegaObject mgObjTemplateInformalObject = (MegaObject) iterTemplate.next();
                    String strRT = "~yiKbyx9AMvWD[ReportTemplateID]";
                    // Only the first template object matching both this template and this view's
                    // dataset id is used.
                    if (mgObjTemplateInformalObject.getProp(strRT).equals(dfre.m_strTemplateObjectID)) {
                        String strDatasetIdProp = "~BTCezUQ(KHyR[RendererType Dataset ID]";
                        if (mgObjTemplateInformalObject.getProp(strDatasetIdProp).equals(strChartdentifier)) {

                            for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                                MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                                ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                                mgObjParam.release();

                                if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("V")) { // Parameters for analysis or for view and analysis
                                    String strTemp = "";
                                    String strParamValue = mgObjTemplateInformalObject.getProp(pfre.m_strMegaField);

                                    if (pfre.m_strFormat.equals("B") && mgObjTemplateInformalObject.getProp(pfre.m_strMegaField).equals("") == false) {
                                        mgObjNewInformalObject.setProp(pfre.m_strMegaField, strParamValue, "external");

                                        // strip the object ID sign
                                        if (strParamValue.startsWith("#")) {
                                            strParamValue = strParamValue.substring(1);
                                        }
                                    }
                                    else {
                                        mgObjNewInformalObject.setProp(pfre.m_strMegaField, strParamValue);
                                    }

                                    // The copied value also goes on the view, together with the
                                    // report and chart id, so this rendering already uses it.
                                    String strTechnicalName = pfre.m_strTechnicalName;
                                    ((View) itemRefObject).addParameter(strTechnicalName, strParamValue);
                                    ((View) itemRefObject).setReportAnalysis(dfre.m_mgobjAnalysisReport);
                                    ((View) itemRefObject).setChartdentifier(strChartdentifier);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Second: define the parameters of each item of the view's dataset,
        // dimension by dimension, skipping the excluded dimensions

        int g_iGlobalNumber = 0;

        // g_iGlobalNumber counts items across all dimensions from 1 and names items without text,
        // for example "<series label> 3".
        Dataset currDataset = dfre.m_reportContent.getDataset(((View)itemRefObject).getDatasetId());
        // Loop on all the dimensions of the curdataSet (selected dataset not all the datasets)
        int iDimensionsNumber = currDataset.getDimensionCount();
        // Item objects are named <view id>_<dimension>_<item>, for example <view id>_1_0 for
        // dimension 1, item 0.
        for (int iDim = 0; iDim < iDimensionsNumber; iDim++) {
            Dimension currDim = currDataset.getDimension(iDim);
            int iColNumber = currDim.getItemCount();

            // Dimensions listed in strExcludedDims as $|$<n>$|$ are skipped, so "$|$0$|$" skips
            // dimension 0.
            if (strExcludedDims.contains("$|$" + iDim + "$|$")) {
                iColNumber = 0;
            }

            // Loop on all the items of the current dimension
            for (int iCol = 0; iCol < iColNumber; iCol++) {
                g_iGlobalNumber++;


                MegaObject megaObj = null;
                Item currItem = currDim.getItem(iCol);
                // Item-level identifier; buildReportEditionContent searches saved objects with the
                // same form.
                String strChartID = strChartdentifier + "_" + iDim + "_" + iCol;

                String strInitialSerieName = dfre.m_strCTSeries + " " + g_iGlobalNumber;
                String strInitialItemName = "";
                ItemRenderer currentRenderer = null;
                if (currItem != null) {
                    currentRenderer = currItem.getItemRenderer();
                }
                else if (dfre.m_bCopyParamFromReportTemplate == true) {
                    // No item here: add a blank one to hold the parameters copied from the template
                    currDim.addItem(new BlankItem());
                    currItem = currDim.getItem(iCol);
                    currentRenderer = currItem.getItemRenderer();
                }

                String strInitialItemName2Test = "";
                strInitialItemName2Test = getStringWithoutTags(AnalysisRenderingToolbox.getItemText(currDim.getItem(iCol), root));

                // The item's text without tags names the object; an empty text falls back to the
                // series label with the global number.
                if (currItem != null && strInitialItemName2Test != null && strInitialItemName2Test.length() > 0) {
                    strInitialItemName = strInitialItemName2Test;
                }
                else {
                    strInitialItemName = strInitialSerieName;
                }

                strID = tkt.getStringFromID(tkt.generateID());
                megaObj = dfre.m_mgcolInformalCollection.create(strID);

                // Title
                megaObj.setProp("~znvmMXmzKTWR[]", strInitialItemName);

                // Dataset ID + iDim + iCol
                megaObj.setProp("~BTCezUQ(KHyR[RendererType Dataset ID]", strChartID);

                // RendererType
                megaObj.setProp("~y34gpzQ(KfqM[RendererType]", strRenderingType);

                // ReportTemplate ID
                megaObj.setProp("~yiKbyx9AMvWD[ReportTemplateID]", dfre.m_strTemplateObjectID);

                // Name of current view
                String strNameOfCurrentView = "";
                // The dataset-name pattern is filled when both names exist: "%DS% - %IN%" with
                // "Costs" and "Q1" gives "Costs - Q1"; otherwise whichever name exists is used.
                if (strInitialNameOfCurrentView.equals("") == false && strInitialItemName.equals("") == false) {
                    strNameOfCurrentView = dfre.m_strCTNameOfDataSet.replace("%DS%", strInitialNameOfCurrentView).replace("%IN%", strInitialItemName);
                }
                else if (strInitialItemName.equals("") == false) {
                    strNameOfCurrentView = strInitialItemName;
                }
                else if (strInitialNameOfCurrentView.equals("") == false) {
                    strNameOfCurrentView = strInitialNameOfCurrentView;
                }
                megaObj.setProp("~nCaKHkL5LrHA[NameOfCurrentView]", strNameOfCurrentView);

                // Get all the parameters that are linked to renderer type
                for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                    MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                    ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                    mgObjParam.release();

                    if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("I")) { // Parameters for item and for analysis and items
                        Boolean bCtnParamFromInitFile = false;
                        // A parameter limited to some dimensions (see getDimensionsToUse) is
                        // written only for items of those dimensions; an unlimited one, with no
                        // entry, applies to all of them.
                        String strInReportInitInformationData = mapInReportInitInformationData.get(pfre.m_strHexa);
                        if (strInReportInitInformationData == null || strInReportInitInformationData.equals("")
                                || strInReportInitInformationData.contains("$|$" + iDim + "$|$"))  {
                            bCtnParamFromInitFile = true;
                        }

                        if (bCtnParamFromInitFile == true)  {

                            // Copy the parameter from the first matching informal object of the report template
                            boolean bParamInitialized = false;
                            // When copying from a template, the first template object with this
                            // template id and this item id supplies the value, which is also
                            // pushed into the item renderer.
                            if (dfre.m_bCopyParamFromReportTemplate) {
                                MegaCollection mgcolTemplateObjectInformalCollection = dfre.m_mgcolTemplateObjectInformalCollection;
                                if (mgcolTemplateObjectInformalCollection != null) {
                                    Iterator iterTemplate = mgcolTemplateObjectInformalCollection.iterator();
                                    while (iterTemplate.hasNext()) {
                                        MegaObject mgObjTemplateInformalObject = (MegaObject) iterTemplate.next();
                                        String strRT = "~yiKbyx9AMvWD[ReportTemplateID]";
                                        if (mgObjTemplateInformalObject.getProp(strRT).equals(dfre.m_strTemplateObjectID)) {
                                            String strDatasetIdProp = "~BTCezUQ(KHyR[RendererType Dataset ID]";
                                            if (mgObjTemplateInformalObject.getProp(strDatasetIdProp).equals(strChartID)) {
                                                bParamInitialized = true;

                                                String strTemp = "";
                                                String strParamValue = mgObjTemplateInformalObject.getProp(pfre.m_strMegaField);

                                                if (pfre.m_strFormat.equals("B") && mgObjTemplateInformalObject.getProp(pfre.m_strMegaField).equals("") == false) {
                                                    megaObj.setProp(pfre.m_strMegaField, strParamValue, "external");

                                                    // strip the object ID sign
                                                    if (strParamValue.startsWith("#")) {
                                                        strParamValue = strParamValue.substring(1);
                                                    }
                                                }
                                                else {
                                                    megaObj.setProp(pfre.m_strMegaField, strParamValue);
                                                }

                                                String strTechnicalName = pfre.m_strTechnicalName;
                                                currentRenderer.addParameter(strTechnicalName, strParamValue);
                                                currentRenderer.setRendererType(strRendererKey);
                                                currentRenderer.setItemInChartdentifier(strChartID);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // If parameter is not initialized yet
                            if (bParamInitialized == false) {
                                // Otherwise the item renderer's own value set in the report is
                                // used; an item without one leaves the field empty.
                                String strTechnicalName = pfre.m_strTechnicalName;
                                if (strTechnicalName.equals("")) {
                                    continue; // parameter without technical name
                                }

                                // Check whether the item has its own renderer properties
                                String strParameterExternalValue = "";
                                // Items without a renderer give an empty value here.
                                if (currentRenderer != null) {
                                    strParameterExternalValue = currentRenderer.getSetInReportParameterForItemRenderer(strTechnicalName);
                                }
                                if (strParameterExternalValue.equals(""))
                                {
                                    // No external value defined for the parameter
                                }
                                else
                                {
                                    try {
                                        String strTemp = "";

                                        // If value is an ID
                                        if (pfre.m_strFormat.equals("B") && strParameterExternalValue.equals("") == false) {
                                            String strExternalValue = "external";
                                            strTemp = "#" + strParameterExternalValue;

                                            megaObj.setProp(pfre.m_strMegaField, strTemp, strExternalValue);
                                        }
                                        else {
                                            megaObj.setProp(pfre.m_strMegaField, strParameterExternalValue);
                                        }

                                    } catch (Exception e) {
                                        String strDefaultValue = pfre.m_strDefaultValue;
                                        if (!strDefaultValue.equals("")) {
                                            megaObj.setProp(pfre.m_strMegaField, strDefaultValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

	/**
	 * Same for one view rendered on its own (a data view refreshed from its report XML): the edition
	 * data is built from the objects of the report being edited (mgcolInformalCollection), the
	 * chapter and the report or edition object of this analysis, as processReport does.
	 */
	public void buildReportEditionContent(MegaCollection mgcolInformalCollection, ArrayList<Object> lLinkObjects, MegaRoot root, MegaCurrentEnvironment env, View view,
			String strRendererType, ViewRenderer renderer, MegaObject reportChapter, ReportContent rc, String format, MegaToolkit tk, List<String> lForceParameters,
			boolean bIsEditable, boolean bHeterogeneity, boolean bIsWeb, boolean bReportEdition, StringBuffer sbChartByDataset) throws Exception
	{
		// An analysis id takes precedence over the edition object for finding the report whose
		// settings are edited.
		MegaObject uoEditedReport = getAnalysisEditionObject();
		if (getAnalysisId() != null && !getAnalysisId().equals(""))
		{
			uoEditedReport = root.getCollection("~ezHXsMuE3fG0[Report]").get(getAnalysisId());
		}
		String sTemplateHexaID = "";
		if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
		{
			sTemplateHexaID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
		}
		// The context built here is not released in this method, unlike the one processReport
		// builds.
		DataForReportEdition ras = new DataForReportEdition(root, uoEditedReport, mgcolInformalCollection, rc,
				reportChapter != null ? reportChapter.getProp("~H20000000550[_HexaIdAbs]") : "", sTemplateHexaID, bIsWeb, false, false,
				env.isReadOnlySession(), bIsEditable, false, true, false, null,
				lForceParameters != null ? lForceParameters : new ArrayList<String>());
		buildReportEditionContent(root, ras, mgcolInformalCollection, view, strRendererType, rc, format, tk, sbChartByDataset);
	}

	/**
	 * Sets the edition parameters of a view for a renderer type, then handles the views of its dataset
	 */
	public void buildReportEditionContent(MegaRoot root, DataForReportEdition ras, MegaCollection mgcolChartsDisplays, Item item, String strRendererType, ReportContent	rc, String format, MegaToolkit tk, StringBuffer sbChartByDataset) throws Exception
	{
		// The renderer type's absolute id is part of the chart identifier and is stored on created
		// objects.
		String				strRendererID = ras.m_mgcolRendererTypes.get(strRendererType).getProp("~H20000000550[_HexaIdAbs]");
		boolean				bIsReportEditable = ras.m_bIsReportEditable;
		MegaCollection		mgColParameters = null;
		MegaObject			mgReportChartParameterized = null;
		MegaObject 			mgobjAnalysisReport = ras.m_mgobjAnalysisReport;
		String 				strParameterScope = "";
		String				strParameterHexaID = "";   // Contains the hexa of the parameter (needed to find information about parameters to force)

		int iNbParameters = 0;
		int iDataSetIndex = 0;
		MegaObject 			mgLinkedChartParameterizedObject = null;
		int iNbCharts = 0;
		
		// Views are tied to their dataset by index; all their objects use this index.
		iDataSetIndex = ((View) item).getDatasetId();

		((View) item).addParameter("reportCmpId", getReportCmpId());
		
		// identifier of the chart for this renderer and the target dataset
		String strRendererChartdentifier = "RendererID_"+ ras.m_strReportChapterID + "_" + strRendererID + "_"+iDataSetIndex;
		
			// Without a report object no edition data is read or written, but the dataset's views
			// are still processed below.
			if (mgobjAnalysisReport != null)
		{
			/* Concerning the management of dimensions to display
			 * 
			 */
			String strDimsToHide = "$|$";

			// Bar, line and radar types
			if ( strRendererType.equals("~)Cgd65QqBjF0[barchart]") ||  strRendererType.equals("~vFgdPIQqBj51[linechart]") || strRendererType.equals("~xDgdAMQqBfU1[radarchart]") )
			{
				// Hidden dimensions as a $|$-delimited list: bar, line and radar charts hide
				// dimension 0, pie and bubble charts dimension 1, so a pie chart gives "$|$1$|$".
				String strRow = "0";
				strDimsToHide += strRow + "$|$";		
			}
			
			if ( strRendererType.equals("~pEgd7LQqBLM1[piechart]") || strRendererType.equals("~cDgdSDQqBXW0[bubblechart]") )
			{
				String strRow = "1";	
				strDimsToHide += strRow + "$|$";			
			}

			
			// Get the associated parameters for the renderer type
			if (ras.m_mgcolParameters.containsKey(strRendererType))
			{
				// Parameter collections are cached per renderer type in the context and released
				// with it.
				mgColParameters = (ras.m_mgcolParameters.get(strRendererType));
				
			}
			else
			{
				mgColParameters = ras.m_mgcolRendererTypes.get(strRendererType).getCollection("~UAWjddhnIDzM[RenderType Parameter]",new Object[] {});
				ras.m_mgcolParameters.put(strRendererType, mgColParameters);
			}
			// A renderer type without parameters has nothing to edit, and the block below is
			// skipped.
			iNbParameters = mgColParameters.size();

			// Handled once per chart identifier and chapter: sbChartByDataset records each handled
			// one as "#_#<id>".
			if (((View) item).isEditable() && iNbParameters>0 && sbChartByDataset.indexOf(strRendererChartdentifier)==-1)
			{
				 sbChartByDataset.append("#_#"+strRendererChartdentifier);
				
				 // Raw map from parameter hexa id to its $|$ dimension list, passed to buildData.
				 HashMap dimensionsByParameters = new HashMap();
					 
				// Scope of parameters are set as a map for later use
				for (Iterator iter = mgColParameters.iterator(); iter.hasNext();) 
				{					
					MegaObject parameter=(MegaObject)iter.next();
					
					String strParameter =  parameter.megaField();
					String strMGFormat = "";
					String strDimToUse = "";

					// Parameter data is read from the repository once per parameter and reused by
					// later views.
					if (!ras.m_mParameterData.containsKey(strParameter))
					{
						 strParameterScope = parameter.getProp("~NZ6RUIdPI9)H[RendererType Scope]");
						 strParameterHexaID = parameter.getProp("~H20000000550[_HexaIdAbs]");
						 
						// parameter applied accross dims or along dims: read information about dimensions to use
						if ( strParameterScope.equals("A") || strParameterScope.equals("I") )
						{
							strDimToUse =  getDimensionsToUse(parameter);
							if (!strDimToUse.equals(""))
							{
								dimensionsByParameters.put(strParameterHexaID, strDimToUse);
							}
						}
						ras.m_mParameterData.put(strParameter,new ParameterDataForReportEdition(strParameterScope,
																						 parameter.getProp("~S10000000n10[MetaAttribute Format]"),
																						 strParameterHexaID,
																						 strDimToUse,
																						 parameter.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]"),
																						 strParameter,
																						 parameter.getProp("~o20000000970[Default Internal Value]")));
					}
					else 
					{
						strParameterScope = ras.m_mParameterData.get(strParameter).m_strScope;
						strParameterHexaID = ras.m_mParameterData.get(strParameter).m_strHexa;
					}

					parameter.release();
				}
				
				
				((View) item).setReportAnalysis(mgobjAnalysisReport);
				((View) item).setChartdentifier(strRendererChartdentifier);
				
				// try to match an existing parameterization: correpsond to the chart of the current renderer of the 
				// current dataset
				boolean bFoundParameterization = false;
				// The saved object whose dataset id equals this chart identifier holds the view's
				// settings; non-matching handles are released.
				iNbCharts = mgcolChartsDisplays.size();
				for (int i=1; i<=iNbCharts && bFoundParameterization==false; i++)
				{
					mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(i);
					if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(strRendererChartdentifier))
					{
						mgReportChartParameterized = mgLinkedChartParameterizedObject;
						bFoundParameterization = true;
					}
					else
					{
						mgLinkedChartParameterizedObject.release();
					}
				}
				
				
				String strTechDimName="";
				Item headerItem = rc.getDataset(iDataSetIndex).getTitleItem();
				if (headerItem != null)
				{
					strTechDimName = AnalysisRenderingToolbox.getItemText(headerItem, this.root);
					
					// removing tags
					Pattern pat = Pattern.compile("<.+?>");
					if ( (strTechDimName!=null) && (strTechDimName.length()!=0))
					{
						strTechDimName = pat.matcher(strTechDimName).replaceAll("");
					}
				}
				
				// Settings objects are created only for an existing report that is editable or
				// copying from a template, when none exist yet, the data is not built from a
				// filter and the session is writable.
				boolean bBuildViewData4MW = false;
				if (mgobjAnalysisReport.exists() &&
					(bIsReportEditable || ras.m_bCopyParamFromReportTemplate) &&
					bFoundParameterization==false &&
					ras.m_bBuildFromFilter==false &&
					ras.m_bIsReadOnlySession==false)
				{
					bBuildViewData4MW = true;
				}
				
				// Whatever the other conditions, m_bIsWidget prevents creating settings objects.
				if (ras.m_bIsWidget){bBuildViewData4MW = false;}
				
				if (bBuildViewData4MW==true)
				{
					// Items of the shown dimensions get their renderer type and item identifier
					// before buildData runs, so its values reach the right renderer.
					Dataset dataSet = rc.getDataset(((View) item).getDatasetId());
					
					int iDimensionsCount = dataSet.getDimensionCount(); 
					int iDimItems=0;
					for (int j=0; j<iDimensionsCount; j++)  
					{
						Dimension dim = dataSet.getDimension(j);
						
						iDimItems= dim.getItemCount();
				
						if (strDimsToHide.contains("$|$"+j+"$|$"))
						{
							iDimItems =0;
						}
						for (int k=0; k<iDimItems; k++) 
						{
							Item dataEntry = dim.getItem(k);
							String itemChartdentifier = strRendererChartdentifier+"_"+j+"_"+k;
							
							// Empty position needs to be filled to enable subsequent filling of the renderer
							if (dataEntry == null)
							{
								Item emptyItem = new BlankItem();
								dim.addItem(emptyItem);
								dataEntry= dim.getItem(k);
							}
							ItemRenderer renderer = dataEntry.getItemRenderer();
							renderer.setRendererType(strRendererType);
							renderer.setItemInChartdentifier(itemChartdentifier);

						}	
					}	
					
					// no parameters are generated when the report is opened by default outside edit mode
					// and not copied from a template
					boolean bGenerateParameters = true;
					if (ras.m_bIsOpenedByDefault && ras.m_bIsReportInEditMode==false && ras.m_bCopyParamFromReportTemplate==false)
					{
						bGenerateParameters = false;
					}
				
					// if some parameters are to be forced, they are always generated
					if (ras.m_lForceParameters.size()>0)
					{
						bGenerateParameters = true;
					}
					
					// generating default set of parameters
					if (bGenerateParameters)
					{
						buildData(root, ras, tk, item, strRendererType, iDataSetIndex, strRendererChartdentifier,  strRendererID, strDimsToHide, dimensionsByParameters);
						
						// in case of specified parameters to force, the report is marked as already edited
						// so that the forced values are applied below
						if (ras.m_lForceParameters.size()>0)
						{
							// buildData has already applied the forced values, so the list is
							// cleared, the report is marked initialised, and the saved objects are
							// reloaded so that the block below finds the view object just created.
							ras.m_lForceParameters.clear();

							ras.m_bReportAlreadyEdited = true;

							// set the param in Init mode for the derivated template
							String strPref =  mgobjAnalysisReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]")+"\n"+ras.m_strTemplateObjectID+"_Init"+"="+"1"+"\n";
							mgobjAnalysisReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", strPref);


							// Only this method's local reference is replaced; the caller keeps its
							// collection.
							mgcolChartsDisplays = mgobjAnalysisReport.getCollection("~d5zSUn7xKXTC[]",new Object[] {});
							iNbCharts = mgcolChartsDisplays.size();
							for (int i=1; i<=iNbCharts && bFoundParameterization==false; i++)
							{
								mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(i);
								if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(strRendererChartdentifier))
								{
									mgReportChartParameterized = mgLinkedChartParameterizedObject;
									bFoundParameterization = true;
								}
							}
						}
					}		
				}
				
				// update the renderer to transmit the parameters for a view of the dataset with the dataset
				if (bFoundParameterization && ras.m_bReportAlreadyEdited)
				{
					String strProp="";
					Dataset dataSet = rc.getDataset(((View) item).getDatasetId());

					int iDimensionsCount = dataSet.getDimensionCount(); 
					int iDimItems=0;
					
					/*
					 * 1. Setting parameters for dataset
					 */
					if (mgReportChartParameterized != null)
					{
						for (int j=1; j<=iNbParameters; j++)
						{
							MegaObject mgobjCurrentInstance= (mgColParameters.get(j));
							ParameterDataForReportEdition paramData = ras.m_mParameterData.get(mgobjCurrentInstance.megaField()); 
							
							mgobjCurrentInstance.release();
										
							// Dataset and view scopes concerned
							if ( paramData.m_strScope.equals("A") || paramData.m_strScope.equals("V"))
							{
								String strParamName = paramData.m_strTechnicalName;
								String strMgTech = paramData.m_strMegaField;
		
								if (strParamName.equals("")==false)
								{
									// width: stored value, else the value set in the report
									if (strParamName.equals("width"))
									{
										strProp = mgReportChartParameterized.getProp(strMgTech);
										if (!strProp.equals(""))
										{		
											((View) item).addParameter(strParamName, strProp);
										}
										else {
											// set the pre fixed value
											String strWidth = ((View) item).getSetInReportParameterForRenderer(strParamName,strRendererType) ; 
											if (!strWidth.equals(""))
											{										
												// The width set in the report is also written back,
												// so later runs read it from the saved object.
												mgReportChartParameterized.setProp(strMgTech, strWidth);
												((View) item).addParameter(strParamName, strWidth);
											}
										}
									}
									else
									{
										
										String strFormat = paramData.m_strFormat;
										String strIDForced = "";
										// if the parameter needs to be forced, the new forced value is set 
										// before setting the parameter in the dataset
										int iToForceIndex = ras.m_lForceParameters.indexOf(paramData.m_strHexa);
										
										// A forced value overwrites the saved one before it is
										// read back, format B values being stored as "#" + id with
										// the external flag.
										if (iToForceIndex>-1)
										{
											strIDForced = ras.m_lForceParameters.get(iToForceIndex+1); // has to be forced
											if (strFormat.equals("B") && !(strIDForced.equals(""))){
												strIDForced = "#"+strIDForced;
												mgReportChartParameterized.setProp(paramData.m_strMegaField, strIDForced,"external");
											}
											else{												
												mgReportChartParameterized.setProp(paramData.m_strMegaField, strIDForced);
											}
										}
										
										if (strFormat.equals("B"))
										{
											// Format B is read in display form and its first '#'
											// dropped, giving the bare object id.
											strIDForced = (String)mgReportChartParameterized.getProp(strMgTech,"display");
											if (!(strIDForced.equals("")))
											{
												// removing the ID tag "#"
												strIDForced = strIDForced.replaceFirst("#", "");
												
												((View) item).addParameter(strParamName, strIDForced);
											}
										}
										else
										{
											strProp = mgReportChartParameterized.getProp(strMgTech);
											if (!strProp.equals(""))
											{										
												((View) item).addParameter(strParamName, strProp);
											}
										}
									}
								}	
							}
						}	
						
						mgReportChartParameterized.release();
					}
					
					/*
					 * 2. Setting parameters for views
					 */
					for (int j=0; j<iDimensionsCount; j++)  
					{
						Dimension dim = dataSet.getDimension(j);
						
						iDimItems= dim.getItemCount();
						
						if (strDimsToHide.contains("$|$"+j+"$|$"))
						{
							iDimItems =0;
						}

						// limiting the number of items on which modeling is done
						if (ras.m_isDataVolumeLimitedForDisplay && iDimItems > ras.m_iMaxDisplayedtemsTotal)
						{
							// With the volume limit on, at most m_iMaxDisplayedtemsTotal items per
							// dimension get saved settings, for example 500 of 2000.
							iDimItems = ras.m_iMaxDisplayedtemsTotal;
						}
					
						for (int k=0; k<iDimItems; k++) 
						{
							Item dataEntry = dim.getItem(k);
							String itemChartdentifier = strRendererChartdentifier+"_"+j+"_"+k;
							
							// Empty position needs to be filled to enable subsequent filling of the renderer
							if (dataEntry == null)
							{
								Item emptyItem = new BlankItem();
								dim.addItem(emptyItem);
								dataEntry= dim.getItem(k);
							}
							ItemRenderer renderer = dataEntry.getItemRenderer();
							renderer.setRendererType(strRendererType);
							renderer.setItemInChartdentifier(itemChartdentifier);
							
							mgReportChartParameterized = null;
							int iFoundItem = 0;
							// The item's saved object is found by its identifier; other handles
							// are released.
							for (int l=1; l<=iNbCharts && iFoundItem==0;l++)
							{
								mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(l);
								if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(itemChartdentifier))
								{
									iFoundItem = 1;
									mgReportChartParameterized = mgLinkedChartParameterizedObject;
								}
								else
								{
									mgLinkedChartParameterizedObject.release();
								}
							}
							
							if (mgReportChartParameterized != null)
							{
								String sParam = "";
								String sParamName;
								String strMgTech;
								String strFormat="";
								for (int m=1; m<=iNbParameters; m++)
								{									
									MegaObject mgobjCurrentInstance=(mgColParameters.get(m));
									
									ParameterDataForReportEdition paramData = ras.m_mParameterData.get(mgobjCurrentInstance.megaField()); 
									mgobjCurrentInstance.release();
									
									strMgTech = paramData.m_strMegaField;
								
									// dimension and itemscopes concerned
									if ( paramData.m_strScope.equals("A") || paramData.m_strScope.equals("I"))
									{
										// specified dimension to use 
										boolean bCredentialValued = true;
										// A parameter restricted to other dimensions is not
										// applied to this item.
										sParam = (String)dimensionsByParameters.get(paramData.m_strHexa);
										if (sParam != null && (sParam.equals("")==false))
										{
											if (sParam.contains("$|$"+j+"$|$")==false)
											{
												bCredentialValued = false;
											}
										}
										
										if (bCredentialValued)
										{
											
											sParamName = paramData.m_strTechnicalName;
	
											if (sParamName.equals("")==false)
											{
												strFormat = paramData.m_strFormat;
		
												if (strFormat.equals("B")){
													sParam = (String)mgReportChartParameterized.getProp(strMgTech, "display");
													if (!(sParam.equals(""))){
														sParam = sParam.replaceFirst("#", "");
														renderer.addParameter(sParamName, sParam);
													}
												}
												else{
		
													sParam = mgReportChartParameterized.getProp(strMgTech);
													if (!(sParam.equals(""))){
		
														renderer.addParameter(sParamName, sParam);
													}
												}
											}
										}
									}
								}
								mgReportChartParameterized.release();
							}
						}	
					}	
				}
			}
		}
		
		// rendition of views and subsequent datasets
		EditViewsInViews(root, ras, mgcolChartsDisplays, rc.getDataset(((View) item).getDatasetId()), format, rc, tk, sbChartByDataset);
		
	}
	
	/**
	 * Computes the rendition of view elements
	 */
	public void EditViewsInViews(MegaRoot root, DataForReportEdition ras,  MegaCollection mgcolChartsDisplays, Dataset dataset, String format, ReportContent rc, MegaToolkit tk, StringBuffer sbChartByDataset) 
		throws Exception {
	
		// Walks the dataset's items by linear index until the first null and prepares every view
		// found for rendering.
		boolean bComputeEnds = false;
		boolean bWidth = true;
		int iCursor = 0;
		
		// A two-dimensional dataset with several items in its second dimension turns off giving
		// views the analysis width.
		if (dataset.getDimensionCount() == 2 && dataset.getDimension(1).getItemCount() > 1)
		{
			bWidth=false;
		}

		// Loop stops at the first null item, so views after a gap are not visited.
		while (bComputeEnds == false) {
			Item item = dataset.getItem(iCursor);
			if (item == null)
			{
				bComputeEnds = true;
			}
			else
			{
				if (item instanceof View) {					
					
				
					((View) item).addParameter("reportCmpId", getReportCmpId());
					
					// which renderer(s) are associated to the item (the engine will try
					// to render them following the order)
					List renderers = ((View) item).getOrderedRenderers(generationMode);
					// Each renderer that has an implementation is processed, not only the first.
					int i_renderer = 0;
					
					// Only HTML and PDF prepare views here.
					if (format.equals("HTML") || format.equals("PDF")){
						while (i_renderer < renderers.size()) {
	
							String renderer = (String) renderers.get(i_renderer);
	
							i_renderer++;
								
							/* no need to render the view if no specified view */
							if (dr.getRenderer(renderer, root) == null)
								continue;
							else {
								Item itV;
								// The item is fetched again by its coordinates; when that gives a
								// View it is used, otherwise the item at the cursor.
								itV = dataset.getItem(item.getCoords());
	
								if (itV != null && itV instanceof View) {
									((View) itV).addParameter("reportCmpId", getReportCmpId());
									
									// May come back here through buildReportEditionContent for
									// views nested in this view's dataset.
									buildReportEditionContent(root, ras, mgcolChartsDisplays, itV, renderer, rc, format, tk, sbChartByDataset);
									
									boolean widthEncoded = false;
									// With an analysis width: an explicit width in Default mode
									// turns width resizing off; without one, bWidth chooses
									// between turning resizing off and giving the width, bubble
									// charts capped at iMaxWidth.
									if (getWidth() != 0) {
										String width = ((View) itV).getParameterForRenderer("width", renderer);
										if (width == null || width.equals("")){
											// was not already set
											if (!bWidth){
												if (getMode().equals(DisplayMode.Default)){
													widthEncoded = true;
													((View) itV).addParameter("widthResize", "no");
												}
											}
											else{
												if (renderer.equals("~cDgdSDQqBXW0[bubblechart]")){//bubblechart
													// only for bubble chart
													if (getWidth() >= iMaxWidth){
														((View) itV).addParameter("width", iMaxWidth+"");
													}
													else{
														((View) itV).addParameter("width", getWidth()+"");
													}
												}
												else{
													((View) itV).addParameter("width", getWidth() + "");
												}
											}
										}
										else{
											if (getMode().equals(DisplayMode.Default)){
												widthEncoded = true;
												((View) itV).addParameter("widthResize", "no");
											}
										}
									}
									else {	
										if (isToolReport()){
											if (!bWidth){
												((View) itV).addParameter("widthResize", "no");
											}
										}
										else{
											((View) itV).addParameter("widthResize", "no");
										}
									}
	
									String height = ((View) itV).getParameterForRenderer("height", renderer);
									// Height is given only to the listed chart types, when neither
									// height nor width was set explicitly, in Default mode and
									// with a non-zero height.
									if ( (height == null || height.equals("")) && widthEncoded == false){
										if (getHeight() != 0 && getMode().equals(DisplayMode.Default) && 
												(renderer.equals("~pEgd7LQqBLM1[piechart]") || renderer.equals("~xDgdAMQqBfU1[radarchart]") || renderer.equals("~ZNVQgkMEIvx9[gauge]")
												 || renderer.equals("~cDgdSDQqBXW0[bubblechart]") || renderer.equals("~FsQuNJUXOXHK[dendrogram]") || renderer.equals("~olz5ZXHtOLnE[wordcloud]")
												 || renderer.equals("~)Cgd65QqBjF0[barchart]") || renderer.equals("~vFgdPIQqBj51[linechart]") || renderer.equals("~AO7C4ApvQPnL[graphchart]")
													|| renderer.equals("~b0w37X1PSjER[boxinbox]"))){
												((View) itV).addParameter("height", iHeight + "");
										}
									}
	                                
									if (getMode().equals(DisplayMode.Default)){
										((View) itV).addParameter("heightResize", "no");
									}
								}
								else {

									// Same preparation for the cursor item itself, with width
									// given whenever none was set.
									buildReportEditionContent(root, ras, mgcolChartsDisplays, item, renderer, rc, format, tk, sbChartByDataset);
									
									boolean widthEncoded = false;
									if (getWidth() != 0) {	
										String width = ((View) item).getParameterForRenderer("width", renderer);
										if (width == null || width.equals(""))
										{
											if (renderer.equals("~cDgdSDQqBXW0[bubblechart]")){//bubblechart
												// only for bubble chart
												
													
												if (getWidth() >= iMaxWidth){
													((View) item).addParameter("width", iMaxWidth+"");
												}
												else{
													((View) item).addParameter("width", getWidth() + "");
												}
											}
											else{
												((View) item).addParameter("width", getWidth() + "");
											}
										}	
										else
										{
											widthEncoded = true;
										}
									}							
								
									String height = ((View) item).getParameterForRenderer("height", renderer);
									if ( (height == null || height.equals("")) && widthEncoded == false){
	
										if (getHeight() != 0 && getMode().equals(DisplayMode.Default) && 
												(renderer.equals("~pEgd7LQqBLM1[piechart]") || renderer.equals("~xDgdAMQqBfU1[radarchart]") || renderer.equals("~ZNVQgkMEIvx9[gauge]")
												 || renderer.equals("~cDgdSDQqBXW0[bubblechart]") || renderer.equals("~FsQuNJUXOXHK[dendrogram]") || renderer.equals("~olz5ZXHtOLnE[wordcloud]")
												 || renderer.equals("~)Cgd65QqBjF0[barchart]") || renderer.equals("~vFgdPIQqBj51[linechart]") || renderer.equals("~AO7C4ApvQPnL[graphchart]")
													|| renderer.equals("~b0w37X1PSjER[boxinbox]"))){
	                                            
											((View) item).addParameter("height", iHeight + "");
										}
									}
									if (getMode().equals(DisplayMode.Default)){
										((View) item).addParameter("heightResize", "no");
									}
								}
							}
						}
					}
				}
			}
			iCursor++;
		}

		return;
	}
	
	/**
	 * For a given scope parameter, gives the dimensions to which it applies (if no parameter, means all dims)
	 */
	public String getDimensionsToUse(MegaObject mgParam)
	{
		// For a parameter whose ApplyOnlyToDim section has no dim values this returns "$|$", and
		// without the section an empty string.
		StringBuffer sbDimCommaList = new StringBuffer("");
		
		/*
		 *  RETURNS CONFIGURED DIMENSIONS (zero-based):
		  	$|$0$|$1$|$2$|$...
		 */
		
        MegaAttribute mgAtt = mgParam.getAttribute("~eIXaJCfyhuJ0[_Parameterization]");       
        MegaPrivateProfile mgParamInfoProfile = mgAtt.getAsPrivateProfile();
        MegaPrivateProfile.Sections mgSects = mgParamInfoProfile.getSections();
        
        // The dim key lists 1-based dimensions separated by commas; each is shifted to 0-based, so
        // "1,3" gives "$|$0$|$2$|$".
        MegaPrivateProfile.Section mySect = mgSects.get("ApplyOnlyToDim");
        String sDims = "";
        String sDim = "";
		if (mySect != null)
		{
			sbDimCommaList.append("$|$");
			sDims = mySect.getKeyValue("dim");
			if (sDims != null && sDims.length()>0)
			{
		        String[] sa = sDims.split(",");			          
				for(String s : sa){
					// A non-numeric entry throws NumberFormatException to the caller.
					sDim = String.valueOf(Integer.valueOf(s).intValue()-1);
					sbDimCommaList.append(sDim + "$|$");
				}
			}
			mySect.release();
		}

		
		mgSects.release();
		mgParamInfoProfile.release();
		mgAtt.release();
		return sbDimCommaList.toString();
		
	}

	/**
	 * Builds the xml definition of the analysis and hashes it
	 * 
	 * @return the SHA-256 hash of the xml definition, as a hexadecimal string
	 */
	
	private String buildReportParametersString(Map<String, List<AnalysisParameter>> parametersMap, String templateId) {
		// Text is built first and hashed at the end; the hash is what processReport stores and
		// compares.
		StringBuffer xmlBuffer = new StringBuffer("");
		// With an edition object and a template id, the XML analysis definition is used when
		// present; otherwise XML is built from the map and tagged with the template id.
		if (null != getAnalysisEditionObject() && !templateId.equals("")) {
			if(xmlContent != null && !xmlContent.equals("")) {
				StringBuffer newBuffer = new StringBuffer();
				// ViewId and ContainerId attributes are removed, so the hash does not depend on
				// those ids.
				newBuffer.append(removeIdFromString(removeIdFromString(xmlContent,"ViewId"),"ContainerId"));
				xmlBuffer = newBuffer;
			}
			else {
				xmlBuffer.append("<Analysis typeId=\"" + templateId + "\">");
				if (null != parametersMap) {
					Set<Map.Entry<String, List<AnalysisParameter>>> parameters = parametersMap.entrySet();
					for (Map.Entry<String, List<AnalysisParameter>> parameter : parameters) {
						String key = parameter.getKey();
						List<AnalysisParameter> analysisParameters = parameter.getValue();
						xmlBuffer.append("<AnalysisParameter parameterId=\"" + key + "\">");
	
						for (AnalysisParameter ap : analysisParameters) {
							xmlBuffer.append("<ParameterValue>");
							for (MegaObject scope : ap.getValues()) {
								xmlBuffer.append("<AnalyzedObject objectId=\"")
										.append(scope.getProp("~H20000000550[_HexaIdAbs]"))
										.append("\">").append("</AnalyzedObject>");
							}
							for (AnalysisParameter.AnalysisSimpleTypeValue st : ap.getSimpleValues()) {
								xmlBuffer.append("<SimpleType type=\"").append(st.getType()).append("\" value=\"")
										.append(st.getStringValue()).append("\"></SimpleType>");
							}
							xmlBuffer.append("</ParameterValue>");
						}
						xmlBuffer.append("</AnalysisParameter>");
					}
				}
				xmlBuffer.append("</Analysis>");
			}

		} else if (getAnalysisId() != null && !getAnalysisId().equals("")) {
			// With only an analysis id, the XML has no template id and each value's object ids are
			// sorted.
			xmlBuffer.append("<Analysis>");
			if (null != parametersMap) {
				Set<Map.Entry<String, List<AnalysisParameter>>> parameters = parametersMap.entrySet();
				for (Map.Entry<String, List<AnalysisParameter>> parameter : parameters) {
					String key = parameter.getKey();
					List<AnalysisParameter> analysisParameters = parameter.getValue();
					xmlBuffer.append("<AnalysisParameter parameterId=\"" + key + "\">");

					for (AnalysisParameter ap : analysisParameters) {
						xmlBuffer.append("<ParameterValue>");

						List<String> ids = new ArrayList<String>();

						for (MegaObject scope : ap.getValues()) {
							ids.add(scope.getProp("~H20000000550[_HexaIdAbs]"));
						}

						// Sorting makes the hash independent of the order in which objects were
						// added to a value.
						Collections.sort(ids);
						for (String id : ids) {
							xmlBuffer.append("<AnalyzedObject objectId=\"").append(id).append("\">").append("</AnalyzedObject>");
						}

						for (AnalysisParameter.AnalysisSimpleTypeValue st : ap.getSimpleValues()) {
							xmlBuffer.append("<SimpleType type=\"").append(st.getType()).append("\" value=\"")
									.append(st.getStringValue()).append("\"></SimpleType>");
						}
						xmlBuffer.append("</ParameterValue>");
					}
					xmlBuffer.append("</AnalysisParameter>");
				}
			}
			xmlBuffer.append("</Analysis>");
		}
		StringBuffer sb = new StringBuffer();
		try {
			String xmlString = xmlBuffer.toString();
			// UTF-8 bytes of the XML are hashed with SHA-256, giving 32 bytes.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] buffer = xmlString.getBytes("UTF-8");
			byte[] nb = md.digest(buffer);
			int val = 0;
			// Each byte is masked to 0..255 and written as two lowercase hex digits, so -1 gives
			// "ff" and 10 gives "0a"; the result has 64 characters.
			for (byte b : nb) {
				val = b;
				val = val & 0xff;
				String hex = Integer.toHexString(val);
				if (hex.length() == 1)
					sb.append('0');
				sb.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			logger.logMessage("The cryptographic algorithm is requested but is not available in the environment:");
			logger.logError(e);
			logger.closeSession();
		} catch (UnsupportedEncodingException e) {
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			logger.logMessage("Could not return string from buffer");
			logger.logError(e);
			logger.closeSession();
		}
		return sb.toString();
	}
	
	/**
	 * This method removes every attribute named id, with its 16 character value, from a string
	 * @return string without the id attributes
	 */
	public String removeIdFromString(String sourceString, String id) {
		// Removes every attribute with the given name along with its quoted value.
		String resultString = sourceString ;
		while(resultString.contains(id+"=")) {
			int index = resultString.indexOf((id+"="));
			// Cuts the name, '=', a quoted 16-character value: for ViewId="0123456789ABCDEF" that
			// is 6 + 1 + 16 + 2 = 25 characters. replace removes every identical occurrence at
			// once. The value must be exactly 16 characters long.
			resultString = resultString.replace(resultString.substring(index,index+id.length()+1+16+2),"");
		}
		return resultString;
	}
	/**
	 * Returns a string identifying a context's parameter symbol. This string is well suited to be put in a template.
	 * @param str The parameter symbol.
	 * @return The parameter symbol well suited to be put in a template.
	 */
	public String getParamTemplateID(String str) {
		// For id "0123456789ABCDEF" this gives "RP_#0123456789ABCDEF#".
		return "RP_#"+str+"#";
	}

	/**
	 * Returns the length of a string identifying a context's parameter symbol. 
	 * @return The integer value.
	 */
	public int getParamTemplateIDLength() {
		// 22 = "RP_#" plus a 16-character id plus "#=", the length of getParamTemplateID(id) + "="
		// for such an id.
		return 3+16+3;
	}
	/**
	 * This method removes all tags from a string
	 * @return string without tags
	 */
	public String getStringWithoutTags(String xmlString) {
		// Removes everything from '<' to the nearest '>', so "<b>Cost</b>" gives "Cost"; null and
		// empty strings pass through unchanged.
		String returnValue=xmlString;
        Pattern patternHTML = Pattern.compile("<.+?>");
        if(returnValue != null && returnValue.length() != 0){
           Matcher matcher = patternHTML.matcher(returnValue);
           returnValue = matcher.replaceAll("");
        }
		return returnValue;
	}
	/**
	 * Set the report template id
	 * @param TemplateMegaObject the report template
	 */
	public void setAnalysisId(MegaObject TemplateMegaObject) {
		// Stores the object's megaField as analysis id; it does not reload chapters or parameters.
		sAnalysisId = TemplateMegaObject.megaField();
	}

	/**
	 * Get the report template id
	 * @return the report template id
	 */
	public String getAnalysisId() {
		return sAnalysisId;
	}
	
	/**
	 * Opens a cached chapter file for reading. Cache file layout is a 12-byte IV in clear, then the
	 * AES-GCM ciphertext with a 128-bit tag. This must stay in step with the writer in
	 * processThread, which writes the IV before opening the cipher stream.
	 */
	private static CipherInputStream openCachedChapter(FileInputStream fis, File path) throws IOException,
			InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
		byte[] iv = new byte[12];
		// readFully fails with EOFException on a file shorter than the IV; callers treat that like
		// a missing cache.
		new DataInputStream(fis).readFully(iv);

		final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
		// The AAD must equal the path used when writing, that is the same locateChapter result.
		cipher.updateAAD(path.toString().getBytes("UTF-8"));
		return new CipherInputStream(fis, cipher);
	}

	/**
	 * Builds a "generated on … (duration)" text from the chapter's HTML cache file; returns null
	 * when the chapter is not cached or its cache cannot be read.
	 */
	public String chapterGenerationDateAndDuration(MegaObject rc, MegaCurrentEnvironment env) {
		String re = null;
		if (serializableChapter(rc)) {
			File htmlChapterDir = null;
			ReportContent content = null;
			FileInputStream fis = null;
			CipherInputStream cis = null;
			try { // get the generation duration and last modified date
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				// Always the HTML folder (RTF in mode 2) and no folder is created, so a missing
				// file ends in the IOException below.
				htmlChapterDir = locateChapter(rc, "HTML", false);
				fis = new FileInputStream(htmlChapterDir);
				cis = openCachedChapter(fis, htmlChapterDir);
				content = CommonJson.getJSONObjectMapper().readValue(cis,
						ReportContent.class);
			} catch (IOException ioe) {
				// noop
			} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
				ErrorLogFormater _logger = new ErrorLogFormater();
				_logger.openSession(root);
				_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
				_logger.logMessage("An exception occured while seeking cache last modified date.");
				_logger.logError(e);
				_logger.closeSession();
			} finally {
				try {
					if (cis != null) {
						cis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					ErrorLogFormater _logger = new ErrorLogFormater();
					_logger.openSession(root);
					_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
					_logger.logMessage("An exception occured while freeing resources.");
					_logger.logError(e);
					_logger.closeSession();
				}
			}
			if (null != content) {
				// get the locale format
				Object codeResult = env.toolkit().invokeFunction("GetLocaleString",
						new Object[] { "windate", env.getCurrentLanguage().getLocaleID() });
				// Date pattern from the user's locale, via the toolkit.
				String dateLocalFormat = codeResult.toString();
				// A pattern without hours gets "  HH:mm" appended, so "dd/MM/yyyy" becomes
				// "dd/MM/yyyy  HH:mm".
				if (!dateLocalFormat.contains("H")) {
					dateLocalFormat += "  HH:mm";
				}
				SimpleDateFormat sdf = new SimpleDateFormat(dateLocalFormat);
				String veranderString = AnalysisRenderingToolbox.getCodeTemplate("~BEqvYV(2Lb)F[Report Streaming Date And Time]", root);
				// Non-clickable reports show the date only.
				if (isNotClickable) {
					veranderString = "%generationDate";
				}
				if (veranderString.length() == 0) {
					veranderString = "Report run on %generationDate (%generationDuration)";
				}
				// The date is the cache file's modification time and the duration its stored
				// generation time, so 75.4 s reads "1 m 15 s".
				re = veranderString.replaceAll("%generationDate", sdf.format(new Date(htmlChapterDir.lastModified())))
						.replaceAll("%generationDuration", calculateGenerationTime(content.getGenerationTime()));
			}
		}
		return re;
	}

	/**
	 * Same read as chapterGenerationDateAndDuration, but stores the raw duration in seconds and
	 * the file time in milliseconds at index in the caller's arrays; both stay 0 when nothing can
	 * be read.
	 */
	public void getChapterDateDuration(MegaObject rc, double[] durations, long[] dates, int index) {
		durations[index] = 0.0;
		dates[index] = 0L;
		if (serializableChapter(rc)) {
			File htmlChapterDir = null;
			ReportContent content = null;
			FileInputStream fis = null;
			CipherInputStream cis = null;
			try { // get the generation duration and last modified date
				CommonJson.getJSONObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
				htmlChapterDir = locateChapter(rc, "HTML", false);
				fis = new FileInputStream(htmlChapterDir);
				cis = openCachedChapter(fis, htmlChapterDir);
				content = CommonJson.getJSONObjectMapper().readValue(cis,
						ReportContent.class);
			} catch (IOException ioe) {
				// noop
			} catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
				ErrorLogFormater _logger = new ErrorLogFormater();
				_logger.openSession(root);
				_logger.addSessionInfo("Component",	"Report Engine: Analysis: chapterGenerationDateAndDuration");
				_logger.logMessage("An exception occured while seeking cache last modified date.");
				_logger.logError(e);
				_logger.closeSession();
			} finally {
				try {
					if (cis != null) {
						cis.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					ErrorLogFormater _logger = new ErrorLogFormater();
					_logger.openSession(root);
					_logger.addSessionInfo("Component",	"Report Engine: Analysis: getChapterDateDuration");
					_logger.logMessage("An exception occured while freeing resources.");
					_logger.logError(e);
					_logger.closeSession();
				}
			}
			// Both values are set together or not at all.
			if (null != content && null != htmlChapterDir) {
				durations[index] = content.getGenerationTime();
				dates[index] = htmlChapterDir.lastModified();
			}
		}
	}

	/**
	 * Formats values from getChapterDateDuration with the same pattern, template and non-clickable
	 * rules as chapterGenerationDateAndDuration.
	 */
	public String formatGenerationDateAndDuration(MegaCurrentEnvironment env, double duration, long date) {
		// get the locale format
		Object codeResult = env.toolkit().invokeFunction("GetLocaleString",
				new Object[] { "windate", env.getCurrentLanguage().getLocaleID() });
		String dateLocalFormat = codeResult.toString();
		if (!dateLocalFormat.contains("H")) {
			dateLocalFormat += "  HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(dateLocalFormat);
		String veranderString = AnalysisRenderingToolbox.getCodeTemplate("~BEqvYV(2Lb)F[Report Streaming Date And Time]", root);
		if (isNotClickable) {
			veranderString = "%generationDate";
		}
		if (veranderString.length() == 0) {
			veranderString = "Report run on %generationDate (%generationDuration)";
		}
		return veranderString.replaceAll("%generationDate", sdf.format(new Date(date)))
				.replaceAll("%generationDuration", calculateGenerationTime(duration));
	}
	
	/* Chapters serialization : utilities */
	private File locateChapter(MegaObject rc, String fileFormat, boolean bMkdir) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {

		// Cache path is <chapter root>/<folder>/<instance file>. The folder is _noFormat unless
		// the chapter caches by format, in which case it is the format name, HTML in mode 2 being
		// stored as RTF.
		String folderName = "_noFormat";
		String reportCont = rc.getProp("~oZN(Ui)2LPgO[serialize]");

		// Chapters with report containers cache per format even when set to S.
		boolean scoped = rc.getCollection("~OisNvqsDMz9V[Report Container]", new Object[0]).size() > 0;

		if (scoped && reportCont.equals(Serializable.serialize.getKey()))
			reportCont = Serializable.byFormat.getKey();
		if (!reportCont.isEmpty() && reportCont.equals(Serializable.byFormat.getKey())) {
			// Mode 2 HTML output differs from regular HTML, so it is kept apart under RTF.
			if (fileFormat.equals("HTML") && generationMode == 2) {
				folderName = "RTF";
			} else {
				folderName = fileFormat;
			}
		}
		StringBuilder path = getChapterRootPath(rc);
		path.append("/").append(folderName);
		File dir = new File(path.toString());
		// Returns null only when the folder is missing, creation was requested and it failed; with
		// bMkdir false a path is returned and opening it fails later.
		if (!dir.exists() && bMkdir) {
			if (dir.mkdirs()) {
				path.append("/");
				return new File(path.append(getInstanceFileName()).toString());
			} else
				return null;
		} else {
			path.append("/");
			return new File(path.append(getInstanceFileName()).toString());
		}
	}

	private StringBuilder getChapterRootPath(MegaObject rc) {
		// Root is <environment path>/Db/<repository short
		// name>/ReportContent/<perspective>/<language id>/<chapter absolute id>.
		MegaCurrentEnvironment c = root.currentEnvironment();
		MegaToolkit toolkit = c.toolkit();
		String perspectId = "Global";
		String serializationType = rc.getProp("~zYN((l)2L1vO[Serialization Type]");
		// Perspective is the user id for User or an empty type, the profile id for Profile, and
		// "Global" otherwise.
		if (serializationType.isEmpty() || serializationType.equals(Serialization.user.getKey()))
			perspectId = toolkit.getString64FromID(c.getCurrentUserID());
		else if (serializationType.equals(Serialization.profile.getKey()))
			perspectId = toolkit.getString64FromID(c.getCurrentProfileID());
		
		// Language is part of the path, so each language has its own cache.
		StringBuilder sb = new StringBuilder();
		sb.append(c.getPath()).append("/Db/");
		sb.append(root.getProp("~Z20000000D60[Short Name]")).append("/ReportContent/");
		sb.append(perspectId).append("/");
		sb.append(toolkit.getString64FromID(c.getCurrentLanguageID())).append("/");
		sb.append(rc.getProp("~310000000D00[Abolute Identifier]"));
		toolkit.release();
		c.release();
		return sb;
	}

	private String getInstanceFileName() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Computed on the first call only; Generate calls it before any chapter so all chapters
		// share one name.
		if (instanceFileName == null) {
			if (isFromRepository) {
				// Repository analyses use <analysis absolute id>.mgc, so every parameter set of
				// one analysis shares a file.
				instanceFileName = analysisObject.getProp("~310000000D00[Abolute Identifier]") + ".mgc";
			} else {
				// Informal analyses hash every key followed by its values' absolute ids (<ukn> for
				// missing objects) and simple values, so different parameter sets get different
				// files.
				StringBuffer sb = new StringBuffer("");
				for (String symbol : parameters.keySet()) {
					sb.append(symbol);
					for (AnalysisParameter parameter : parameters.get(symbol)) {
						ArrayList<MegaObject> objects = parameter.getValues();
						if (null != objects) {
							for (MegaObject object : objects) {
								if (object.exists())
									sb.append(object.getProp("~310000000D00[Abolute Identifier]"));
								else
									sb.append("<ukn>");
							}
							for (AnalysisParameter.AnalysisSimpleTypeValue o : parameter.getSimpleValues()) {
								sb.append(o.getStringValue());
							}
						}
					}
				}
				// Key order follows the HashMap, so the same parameters added in a different order
				// can produce another file name.
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				byte[] buffer = sb.toString().getBytes("UTF-8");
				byte[] nb = md.digest(buffer);
				StringBuffer sb2 = new StringBuffer();
				int val = 0;
				for (byte b : nb) {
					val = b;
					val = val & 0xff;
					String hex = Integer.toHexString(val);
					if (hex.length() == 1)
						sb2.append('0');
					sb2.append(hex);
				}
				// Example: v-<64 hex digits>.mgc.
				instanceFileName = "v-".concat(sb2.toString()).concat(".mgc");
			}
		}
		return instanceFileName;
	}

	private void removeCache(MegaObject rc) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Deletes this instance's file from every folder under the chapter root, so every format's
		// cache is cleared.
		StringBuilder rootPath = getChapterRootPath(rc);
		File rootDir = new File(rootPath.toString());
		String instanceName = getInstanceFileName();

		if (rootDir.exists()) {
			File[] folders = rootDir.listFiles();
			for (int i = 0, l = folders.length; i < l; ++i) {
				File[] instances = folders[i].listFiles();
				for (File instance : instances) {
					// Other instances' files in the same folders are left alone.
					if (instance.getName().equals(instanceName))
						instance.delete();
				}
			}
		}
	}

	private Boolean serializableChapter(MegaObject rc) {
		// True when the chapter exists and its serialize property is non-empty and not N; errors
		// are logged and read as false.
		Boolean r = false;
		try {
			if (rc != null && rc.exists()) {
				String reportCont = rc.getProp("~oZN(Ui)2LPgO[serialize]");
				if (reportCont != null && !reportCont.isEmpty())
					r = !reportCont.equals(Serializable.notSerialize.getKey());
			}
		} catch (Exception e) {
			ErrorLogFormater _logger = new ErrorLogFormater();
			_logger.openSession(root);
			_logger.addSessionInfo("Component", "Report Engine: Analysis: serializableChapter");
			_logger.logMessage("Error while getting serialize option:");
			_logger.logError(e);
			_logger.closeSession();
		}
		return r;
	}

    public static String calculateGenerationTime(Double duration) {
        // Formats whole seconds as "[h H ][m m ]s s": 3725.9 gives "1 H 2 m 5 s", 60 gives "1 m 0
        // s", and anything under one second gives "1 s".
        StringBuilder builder = new StringBuilder();
        if (duration < 1.0) {
            builder.append("1 s");
        } else {
            // Fractions are truncated, not rounded.
            long totalSeconds = duration.longValue();
            long hours = TimeUnit.SECONDS.toHours(totalSeconds);
            long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(totalSeconds));
            long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(totalSeconds));
            if (hours > 0L) {
                builder.append(hours).append(" H ");
            }
            if (minutes > 0L) {
                builder.append(minutes).append(" m ");
            }
            builder.append(seconds).append(" s");
        }
        return builder.toString();
    }

    private boolean insertAnalysis(ReportContent content, View view) {
        // Embeds sub-analyses in a PDF: in a one-dimensional dataset each object property item
        // names an analysis generated to its own PDF, given a heading here and reserved as
        // placeholder pages for Generate. Returns false when a generated PDF cannot be read and
        // true otherwise, even when nothing was embedded.
        Dataset dataset = content.getDataset(view.getDatasetId());
        if (dataset.getDimensionCount() == 1) {
            Dimension dimension = dataset.getDimension(0);
            for (int i = 0; i < dimension.getItemCount(); i++) {
                Item item = dimension.getItem(i);
                if (item instanceof MegaObjectProperty) {
                    MegaObject oSubAnalysis = this.root.getObjectFromID(((MegaObjectProperty) item).getObject());
                    Analysis subAnalysis = new Analysis(oSubAnalysis, false);
                    String sLevel = view.getParameterForRenderer("level", "~eh4WBG8fCnv0[analysis]");
                    // Level defaults to one below this analysis; an explicit level parameter
                    // overrides it and is the only level passed to the sub-analysis.
                    int iLevel = this.level + 1;
                    if (sLevel.length() > 0) {
                        iLevel = Integer.parseInt(sLevel);
                        subAnalysis.setLevel(iLevel);
                    }
                    // Numbered with this analysis's numbering at the chosen level, then the
                    // unescaped short name.
                    String sTitle = getNumbering(iLevel)
                            + StringEscapeUtils.unescapeHtml(oSubAnalysis.getProp("~Z20000000D60[Short Name]"));
                    subAnalysis.setTitleToShow(sTitle);
                    // As a slave the sub-analysis prints no numbers of its own, keeps its chapters
                    // on running pages and is not stamped.
                    subAnalysis.isSlave = true;
                    String sNumbering = view.getParameterForRenderer("numbering", "~eh4WBG8fCnv0[analysis]");
                    if (sNumbering.length() > 0) {
                        subAnalysis.setNumbering(sNumbering);
                    }
                    // The sub-analysis writes its own PDF and returns its path.
                    String sGeneratedFile = subAnalysis.Generate("PDF", this.megaContext, "");
                    Pdf pdfDocument = (Pdf) this.document;
                    // The heading goes in its own section; its title is the bookmark Generate
                    // later finds as the swap start.
                    Section section = pdfDocument.getSections().add();
                    Heading heading = new Heading((Pdf) this.document, section, iLevel);
                    Segment segment = new Segment(sTitle);
                    heading.getSegments().add(segment);
                    heading.isInList(true);
                    section.getParagraphs().add(heading);
                    File file = new File(sGeneratedFile);
                    // The sub-analysis file is a temp file, deleted after the final PDF is
                    // assembled.
                    this.lTempFiles.add(file);
                    try (FileInputStream stream = new FileInputStream(file)) {
                        int numberOfPages = new PdfFileInfo(stream).getNumberOfPages();
                        // Placeholder pages, later swapped with the pages of the generated sub-analysis PDF
                        for (int page = 1; page <= numberOfPages; page++) {
                            Section pageSection = pdfDocument.getSections().add();
                            if (page < numberOfPages) {
                                pageSection.isNewPage(true);
                            } else {
                                pageSection.isNewPage(false);
                                pageSection.getParagraphs()
                                        .add(new aspose.pdf.Text("_"));
                            }
                        }
                        // The page count recorded here must equal the pages that the heading and
                        // the placeholder sections take (the last one, a mark that does not start
                        // a page, keeps its page from being empty), or later swapping would
                        // misalign pages.
                        this.lPagesToSwap.add(new PageSetToSwap(file, sTitle, numberOfPages));
                    } catch (Exception e) {
                        ErrorLogFormater formater = new ErrorLogFormater();
                        formater.openSession(this.root);
                        formater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: insertAnalysis");
                        formater.logMessage("Error while opening converted PDF (" + file.getAbsolutePath()
                                + ") for sub-analysis " + sTitle + " :");
                        formater.logError(e);
                        formater.closeSession();
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setXMLAnalysisString(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    public String getXMLAnalysisString() {
        return this.xmlContent;
    }

    public void setXMLAnalysisFile(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String getXMLAnalysisFile() {
        return this.xmlFile;
    }

    private MegaCOMObject getVBAnalysis() {
        // Creates the VB-side analysis through the dllManager macro from the analysis report, else
        // the XML string, else the XML file; null when none is set.
        MegaCurrentEnvironment environment = this.root.currentEnvironment();
        MegaCOMObject dllManager = (MegaCOMObject) environment.getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]");
        MegaCOMObject vbAnalysis = null;
        if (this.getAnalysisId() != null && !this.getAnalysisId().equals("")) {
            MegaCollection collection = this.root.getCollection("~ezHXsMuE3fG0[Rapport]", new Object[0]);
            MegaObject oReport = collection.get(this.getAnalysisId());
            collection.release();
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newMegaAnalysis",
                    new Object[]{oReport, this.megaContext});
            oReport.release();
        } else if (this.xmlContent != null && !this.xmlContent.equals("")) {
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newXmlAnalysisFromString",
                    new Object[]{this.root, this.xmlContent, this.megaContext});
        } else if (this.xmlFile != null && !this.xmlFile.equals("")) {
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newXmlAnalysis",
                    new Object[]{this.root, this.xmlFile, this.megaContext});
        }
        dllManager.release();
        environment.release();
        return vbAnalysis;
    }

    public MegaCOMObject getVBAnalysisParameter(MegaObject oParameter) {
        // Creates a new VB analysis on every call; throws NullPointerException when the analysis
        // has no report id, XML string or XML file.
        return (MegaCOMObject) this.getVBAnalysis().invokeFunction("getParameterValues", new Object[]{oParameter});
    }

    private void renderMacroWithVB(MegaObject oReport, String sFormat, int iIndex) {
        // Runs a VB macro chapter: the IReportGenerator function first, then the
        // IAnalysisReportGenerator one with the report and a generation context; the HTML is
        // cleaned of leading titles and inserted like a converted chapter.
        MegaCollection macros = oReport.getCollection("~DGiRmC8A6Xh0[Macro]", new Object[0]);
        MegaObject oMacro = macros.get(1);
        String sMacroField = oMacro.megaField();
        oMacro.release();
        macros.release();
        MegaCurrentEnvironment environment = this.root.currentEnvironment();
        MegaCOMObject macro = (MegaCOMObject) environment.getMacro(sMacroField);
        environment.release();
        MegaCOMObject vbAnalysis = this.getVBAnalysis();
        MegaCOMObject generationContext = null;
        // Without a VB analysis nothing is rendered for this chapter.
        if (vbAnalysis != null) {
            String sHtml = "";
            try {
                // Failure of the first interface falls back to the second; when both fail, both
                // errors are logged and the chapter is inserted with empty HTML.
                sHtml = (String) macro.invokeFunction("IReportGenerator_getAnalysisReport",
                        new Object[]{this.root, vbAnalysis});
            } catch (Exception e) {
                // Fall back to the older report generator interface
                try {
                    // The older interface needs the report object, found by analysis id.
                    MegaCollection reportCollection = this.root.getCollection("~ezHXsMuE3fG0[Rapport]", new Object[0]);
                    MegaObject oAnalysis = reportCollection.get(this.getAnalysisId());
                    reportCollection.release();
                    generationContext = (MegaCOMObject) vbAnalysis.invokePropertyGet("GenerationContext", new Object[0]);
                    sHtml = (String) macro.invokeFunction("IAnalysisReportGenerator_AnalysisReport",
                            new Object[]{this.root, oAnalysis, generationContext});
                    oAnalysis.release();
                } catch (Exception e1) {
                    ErrorLogFormater formater = new ErrorLogFormater();
                    formater.openSession(this.root);
                    formater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: renderMacroWithVB");
                    formater.logMessage("Execution of the AnalysisReport function of macro [" + sMacroField + "] failed.");
                    formater.logError(e);
                    formater.logError(e1);
                    formater.closeSession();
                }
            }
            // The chapter title is rendered separately, so leading titles produced by the macro are removed
            if (sHtml.startsWith("<h1>")) {
                int start = sHtml.indexOf("<h1>");
                if (start > -1) {
                    int end = sHtml.indexOf("</h1>", start);
                    if (end > -1 && end > start) {
                        // With start 0, substring(start, end + 5 - start) is the first <h1>…</h1>
                        // block, so "<h1>T</h1>rest" gives "rest"; replace removes every identical
                        // block.
                        sHtml = sHtml.replace(sHtml.substring(start, end + "</h1>".length() - start), "");
                    }
                }
            }
            if (sHtml.startsWith("<h2>")) {
                int start = sHtml.indexOf("<h2>");
                if (start > -1) {
                    int end = sHtml.indexOf("</h2>", start);
                    if (end > -1 && end > start) {
                        sHtml = sHtml.replace(sHtml.substring(start, end + "</h2>".length() - start), "");
                    }
                }
            }
            // A <br/> or <hr> at the very start is also dropped, checked after the headings.
            if (sHtml.startsWith("<br/>")) {
                sHtml = sHtml.replaceFirst("<br/>", "");
            }
            if (sHtml.startsWith("<hr>")) {
                sHtml = sHtml.replaceFirst("<hr>", "");
            }
            // Treated as coming from a macro, so it gets its own PDF heading.
            this.insertHTMLintoFinalFormat(oReport, sHtml, iIndex, sFormat, true);
            if (generationContext != null) {
                generationContext.release();
            }
            vbAnalysis.release();
        }
        macro.release();
    }

    private void insertHTMLintoFinalFormat(MegaObject oReport, String sHtml, int iIndex, String sFormat, boolean bFromMacro) {
        // Adds HTML produced outside the renderers: in an HTML buffer it is appended after an
        // optional chapter header; in PDF it is converted to a separate file with placeholder
        // pages; in other formats only the numbering advances.
        if (this.document instanceof StringBuffer) {
            // A header is written only for synchronous report books with report titles; macro
            // chapters of an informal HTML analysis in Default mode get none.
            if (!this.isAsynchronous && !this.isSingleReport && this.hasReportTitle) {
                boolean bShowTitle = true;
                if (this.getAnalysisObject() == null && sFormat.equals("HTML")
                        && this.getMode().equals(DisplayMode.Default) && bFromMacro) {
                    bShowTitle = false;
                }
                if (bShowTitle) {
                    String sName = oReport.getProp("~hXFYOdOKsC00[_GUIName]");
                    if (sName.length() == 0) {
                        sName = oReport.getProp("~Z20000000D60[Short Name]");
                    }
                    String sReportId = oReport.getProp("~H20000000550[_HexaIdAbs]");
                    // Section id is the chapter id, with _<analysis id> added for repository
                    // analyses, the same form the async header uses.
                    String sSectionId = sReportId;
                    if (this.isFromRepository()) {
                        sSectionId = sSectionId + "_" + this.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
                    }
                    String sClass = "";
                    // This particular chapter id gets the analysisinput CSS class, here and in the
                    // async headers.
                    if (sReportId.equals("47D547FB463B0016")) {
                        sClass = " class=\"analysisinput\"";
                    }
                    // Mode 2 gets a plain heading without the collapse image and click data.
                    if (this.generationMode != 2) {
                        ((StringBuffer) this.document)
                                .append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass
                                + "><a name=\"" + sReportId + "\"></a><span class=\"naeHide\" id=\"SH_" + sSectionId
                                + "\" style=\"cursor:pointer\" data-onclick=\"" + sSectionId + "," + this.getReportCmpId()
                                + "\"><img src=\""
                                + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", this.megaContext, this.root)
                                + "\"/> " + this.getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(sName) + "</span></h" + (this.level + 1) + "></td>");
                    } else {
                        ((StringBuffer) this.document)
                                .append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass + ">"
                                + this.getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(sName) + "</h" + (this.level + 1) + "></td>");
                    }
                    ((StringBuffer) this.document).append("<td align=\"right\" class=\"naebuttons\">");
                    // The user option can hide the Excel export link.
                    String sRemoveButtons = this.root.currentEnvironment().getUserOption("Report", "Remove chapter buttons");
                    ((StringBuffer) this.document)
                            .append(AnalysisRenderingToolbox.getReportNoteHTML(oReport, this.megaContext));
                    // The refresh image appears only for repository analyses outside modes 0, 1
                    // and 2.
                    if (this.isFromRepository && this.generationMode != 1 && this.generationMode != 0 && this.generationMode != 2) {
                        ((StringBuffer) this.document)
                                .append("&nbsp;<img class=\"naeDisplayReport\" style=\"cursor:pointer\" data-onclick=\""
                                + sReportId + "," + this.analysisObject.getProp("~H20000000550[_HexaIdAbs]") + ",true,"
                                + this.getWidth() + "," + this.getHeight() + ",true," + this.getReportCmpId() + "\" src=\""
                                + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", this.megaContext,
                                oReport.getRoot()) + "\"/>");
                    }
                    if (!sRemoveButtons.equals("1")) {
                        ((StringBuffer) this.document)
                                .append("&nbsp;"
                                + AnalysisRenderingToolbox.getExcelExportLink(oReport, this, this.megaContext));
                    }
                    ((StringBuffer) this.document).append("</td></tr></table><p><br/>");
                    // Editable comments appear only for repository analyses whose report is
                    // editable and when the user does not hide comments.
                    if (!this.root.currentEnvironment().getUserOption("Report", "Remove chapter comments").equals("1")
                            && this.isFromRepository()
                            && this.analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
                        ((StringBuffer) this.document)
                                .append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(oReport,
                                this.getMegaContext(), "HTML"));
                    }
                    ((StringBuffer) this.document).append("</p><br/><div class=\"report\" id=\"RC_" + sSectionId + "\">");
                }
            }
            ((StringBuffer) this.document).append(sHtml);
            // Closes the report div for synchronous report books.
            if (!this.isAsynchronous && !this.isSingleReport) {
                ((StringBuffer) this.document).append("</div>");
            }
        } else if (this.document instanceof Pdf) {
            // PDF: the HTML is wrapped in a standalone page, converted to a file and recorded for
            // page swapping.
            Pdf pdfDocument = (Pdf) this.document;
            // Numbering advances here whatever the branch, so the chapter keeps its place in the
            // sequence.
            String sTitle = this.getNumbering(this.level + 1)
                    + StringEscapeUtils.unescapeHtml(oReport.getProp("~Z20000000D60[Short Name]"));
            // A chapter converted because a view had no PDF renderer already has its heading, the
            // one that StartReport wrote: the converted pages take its place.
            if (bFromMacro || !this.hasReportTitle) {
                Section section = pdfDocument.getSections().add();
                Heading heading = new Heading((Pdf) this.document, section, this.level + 1);
                Segment segment = new Segment(sTitle);
                heading.getSegments().add(segment);
                heading.getTextInfo().setFontName(AnalysisRenderingToolbox.font);
                heading.getTextInfo().isUnicode(true);
                heading.isInList(true);
                section.getParagraphs().add(heading);
                if (this.isSlave) {
                    section.isNewPage(false);
                } else {
                    section.isNewPage(true);
                }
            }
            // Standalone page with the RTF stylesheet, needed since the converter sees only this
            // text.
            String sPage = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"  \"http://www.w3.org/TR/html4/loose.dtd\">"
                    + "<HTML>  <HEAD>    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">   ";
            sPage = sPage + "<LINK rel=\"STYLESHEET\" href=\""
                    + this.root.currentEnvironment().getMegaFilePath("anls_all_rtf.css", null) + "\" type=\"text/css\" />";
            sPage = sPage + "</HEAD><BODY class=\"nae\">\n";
            if (!this.isAsynchronous && !this.isSingleReport && this.hasReportTitle) {
                String sReportId = oReport.getProp("~H20000000550[_HexaIdAbs]");
                String sClass = "";
                if (sReportId.equals("47D547FB463B0016")) {
                    sClass = " class=\"analysisinput\"";
                }
                // A slave repository analysis prints its own title before its first chapter.
                if (this.isFromRepository() && iIndex == 1 && this.isSlave) {
                    String sEscapedTitle = this.getEscapedTitle();
                    sPage = sPage + "<h" + this.level + ">" + sEscapedTitle + "</h" + this.level + ">";
                }
                sPage = sPage + "<table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass + ">" + sTitle + "</h"
                        + (this.level + 1) + "></td>";
                sPage = sPage + "<td align=\"right\" class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(oReport, this.megaContext);
                sPage = sPage + "</td></tr></table><p><br/>"
                        + AnalysisRenderingToolbox.getFormatedComment(oReport, this.getMegaContext()) + "<br/>"
                        + AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(oReport, this.getMegaContext(), "HTML")
                        + "</p><br/><div class=\"report\">";
            }
            sPage = sPage + sHtml;
            sPage = sPage + "</body></html>";
            MegaCurrentEnvironment env = this.root.currentEnvironment();
            MegaToolkit toolkit = env.toolkit();
            // Converted file in the generation folder with a generated id name; listed for
            // deletion.
            File file = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, this.root)
                    + toolkit.getStringFromID(toolkit.generateID()) + ".pdf");
            this.lTempFiles.add(file);
            // The toolkit's HTMLToPDF function writes the PDF at the given path.
            toolkit.invokeFunction("HTMLToPDF", new Object[]{sPage, file.getAbsolutePath()});
            toolkit.release();
            env.release();
            // Cleans up after the converted page.
            new AnalysisPlugin().cleanupFromHTML(sPage);
            try (FileInputStream stream = new FileInputStream(file)) {
                int numberOfPages = new PdfFileInfo(stream).getNumberOfPages();
                // Reserve one section per additional page of the converted PDF
                if (numberOfPages > 1) {
                    for (int page = 2; page <= numberOfPages; page++) {
                        pdfDocument.getSections().add();
                    }
                }
                // iStart is found later from the bookmark titled sTitle; the page count set here
                // must equal the placeholder pages.
                this.lPagesToSwap.add(new PageSetToSwap(file, sTitle, numberOfPages));
            } catch (Exception e) {
                ErrorLogFormater formater = new ErrorLogFormater();
                formater.openSession(this.root);
                formater.addSessionInfo("Component", "Java Report Engine: Analysis: insertHTMLintoFinalFormat");
                formater.logMessage("Error while opening converted PDF (" + file.getAbsolutePath() + ") for report :");
                formater.logError(e);
                formater.closeSession();
            }
        } else {
            // Other formats: the call only advances numbering so later chapters keep their
            // numbers.
            this.getNumbering(this.level + 1);
        }
    }

    private boolean bIsOpenedByDefault(MegaObject oReport) {
        // A book with one chapter always opens; otherwise the report's Open Report At Validation
        // flag decides, false when the report is missing. Needs a non-null reports list.
        boolean bOpened = false;
        if (this.reports.size() == 1) {
            bOpened = true;
        } else if (oReport != null && oReport.exists()) {
            bOpened = (Boolean) oReport.getProp("~PrVnG2TVF9II[Open Report At Validation]", "Internal");
        }
        return bOpened;
    }

    private boolean isReportInEditMode() {
        // True when the analysis's report is editable, or when the edition object's ReportEditable
        // section marks the template editable.
        boolean bEditMode = false;
        if (this.getAnalysisId() != null && !this.getAnalysisId().equals("")) {
            MegaCollection collection = this.root.getCollection("~ezHXsMuE3fG0[Report]", new Object[0]);
            MegaObject oReport = collection.get(this.getAnalysisId());
            if (oReport.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
                bEditMode = true;
            }
        } else if (this.getAnalysisEditionObject() != null && this.getAnalysisTemplateObject() != null && this.getAnalysisTemplateObject().exists()) {
            bEditMode = isVirtualReportEditable(this.getAnalysisEditionObject(), this.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
        }

        return bEditMode;
    }

    private void asyncReportHTML(MegaObject child)
    {

        // Writes a collapsed header and an empty placeholder div for a repository chapter, loaded
        // later on the client through NAEDisplayReport; a script opens it right away when it is
        // opened by default and not in edit mode.
        String analysisInput = "";

        String childID = child.getProp("~H20000000550[_HexaIdAbs]");
        String analysisID = analysisObject.getProp("~H20000000550[_HexaIdAbs]");

        if (childID.equals("47D547FB463B0016"))
        {
            analysisInput = " class=\"analysisinput\"";
        }

        MegaObject report = null;

        // The chapter's link to this analysis gives the report whose name and flags are used.
        MegaObject ro = child.getCollection("~rJiRfC8A6Tg0[Report]", new Object[0]).get(
            analysisObject.megaUnnamedField());

        if (ro != null && ro.exists())
        {
            report = ro.getRelationship();
        }
        // getChapters gives the reports list here, since a single report never takes this path.
        List<MegaObject> analysischapters = getChapters();
        boolean isDefaultOpen = bIsOpenedByDefault(report);
        boolean illEdit = this.isReportInEditMode();

        // Edit mode does not block auto-open for a one-chapter book.
        if (illEdit && analysischapters.size() == 1)
        {
            illEdit = false;
        }

        boolean isAutoOpen = isDefaultOpen & !illEdit;

        MegaCurrentEnvironment env = this.root.currentEnvironment();
        MegaCollection analysisMacroCollection = this.root.getCollection("~PRjF04qYoSC0[Macro]", new Object[0]);
        // Macro whose id goes into the standalone URL in mode 1.
        MegaObject MegaContext = analysisMacroCollection.get("~gu3rWUjw4D70[Html Complete Analysis]");
        analysisMacroCollection.release();

        String AutoOpen = "";
        String reportID = childID + "_" + analysisID;
        // Mode 1 builds an onclick script with a standalone URL, only when the context has a web
        // site; other modes use data-onclick values: chapter, analysis, false, width, height,
        // true, component id.
        if (generationMode == 1)
        {
            if (this.megaContext.invokeFunction("WebSite", new Object[0]) != null)
            {
                AutoOpen = "NAEDisplayReport('" + childID + "','" + analysisID + "','"
                    + this.megaContext.invokeFunction("ObjectURLBuild",
                        new Object[] {
                            ((MegaObject) this.megaContext.invokeFunction("WebSite", new Object[0])).getID(),
                            MegaContext.getID(), "standalone", "" }) + "','" + getWidth() + "','" + getHeight()
                    + "','true'" + ");";
            }
        }
        else
        {
            // For example "C,A,false,730,580,true,null" when no component id is set.
            AutoOpen = "data-onclick=\"" + childID + "," + analysisID + ",false," + getWidth() + "," + getHeight()
                + ",true," + getReportCmpId() + "\"";
        }

        // The header row is written only for books with more than one chapter.
        if (analysischapters.size() > 1)
        {
            ((StringBuffer) document).append("<table><tr><td style=\"width:fit-content;\" align=\"left\"><h" + (this.level + 1)
                + analysisInput + "><a name=\"" + childID + "\"></a>");
            String shortName = child.getProp("~hXFYOdOKsC00[_GUIName]");

            // If chapter title is not defined use shortnam
            if (shortName.length() == 0)
            {
                shortName = child.getProp("~Z20000000D60[Short Name]");
            }

            // A linked report's Name replaces the chapter name when it is not empty.
            if (isFromRepository() && report != null && report.exists())
            {
                // Use the report name when it is defined
                String RepTitle = report.getProp("~hXFYOdOKsC00[Name]");
                if (RepTitle.length() > 0)
                {
                    shortName = RepTitle;
                }

                // Mode 1 writes an inline onclick; the other branches rely on the client script
                // reading data-onclick from the naeDisplayReport class.
                if (generationMode == 1)
                {
                    ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                        + "\"><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else if (getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")
                    && generationMode == 4)
                {
                    // Open button then full chapter name
                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/></span>" + getNumbering(this.level + 1));

                    ((StringBuffer) document).append("<span class=\"naeEditReportChapterName\" id=\"SH_SIEZ_" + reportID
                        + "\" style=\"cursor:pointer\" data-onclick=\"" + reportID + ","
                        + report.invokeFunction("getPath", new Object[0]) + "\">"
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else
                {
                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
            }
            else
            { // report not linked

                if (generationMode == 1)
                {
                    ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                        + "\"><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else
                {

                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
            }

            ((StringBuffer) document).append("</h" + (this.level + 1) + ">");

            // ////////////////////////////////////////////////////////////////////////////
            // Begin : add chapter buttons.
            // This section holds the buttons like Excel export, and notes

            ((StringBuffer) document).append("</td>");

            // The user option can remove the Excel export link.
            String removeChapterButton = env.getUserOption("Report", "Remove chapter buttons");

            // Buttons are skipped in mode 2 and for non-clickable reports.
            if (generationMode != 2)
            {

                if (!isNotClickable)
                {

                    ((StringBuffer) document).append("<td align=\"left\" style=\"padding-top: 5px; padding-left: 5px;\""
                        + " class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(child, megaContext));

                    ((StringBuffer) document).append(AnalysisRenderingToolbox.getReportParametrization(child, analysisObject,
                        megaContext));
                    if (!removeChapterButton.equals("1"))
                    {
                        ((StringBuffer) document).append("&nbsp;"
                            + AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext) + "</td>");
                    }
                }
            }
            ((StringBuffer) document).append("</tr></table>");

            // end : add chapter buttons
            // ////////////////////////////////////////////////////////////////////////////
        }

        // Chapter comments appear for repository analyses unless the user hides them; editable
        // reports get the editable form.
        boolean removeChapterComments = env.getUserOption("Report", "Remove chapter comments").equals("1");
        if (!removeChapterComments && isFromRepository())
        {
            if (analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
            {
                ((StringBuffer) document).append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(child, getMegaContext(),
                    "HTML"));
            }
            else
            {
                // A break separates the comment only for a single chapter whose stored comment is
                // real text (not empty and not "&nbsp;"). The comment field must be non-null by
                // this point.
                if (this.comment.length() > 0 && !this.comment.equals("&nbsp;") && analysischapters.size() == 1)
                {
                    ((StringBuffer) document).append("<br/>");
                }

                String chapter = (String) child.invokeFunction("getPath", new Object[0]);
                ((StringBuffer) document)
                    .append(AnalysisRenderingToolbox.getMegaObjectHTML(chapter, "~C3cm9FyluS20[Link Comment]", null,
                        this.root, false, this.megaContext));
            }

        }

        // Informal analyses get a line break before the placeholder.
        if (!isFromRepository())
        {
            ((StringBuffer) document).append("<br/>");
        }

        ((StringBuffer) document).append("<div class=\"report\" id=\"RC_" + reportID + "\">&nbsp;</div>");

        // Placeholder div RC_<chapter>_<analysis> is filled by the client when the chapter is
        // opened.
        if (isAutoOpen)
        {

            // Auto-open: modes 3000, 3 and 4 call NAEDisplayReport at load; mode 1 does so only
            // with a web site.
            if (generationMode == 3000
                || generationMode == 3
                || generationMode == 4)
            {
                // In mode 4 with ExtJs, a non-tool report calls through the init function; a tool
                // report writes the values in a hidden div comment separated by "##".
                if (generationMode == 4
                    && AnalysisRenderingToolbox.isUseExtJs(root))
                {

                    if (!this.isToolReport())
                    {
                        ((StringBuffer) document).append("<script type=\"text/javascript\">");
                        ((StringBuffer) document).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEDisplayReport('" + childID
                            + "', '" + analysisID + "','','" + getWidth() + "','" + getHeight() + "','false');"));
                        ((StringBuffer) document).append("</script>");
                    }
                    else
                    {
                        ((StringBuffer) document).append("<div id=\"displayReport_" + childID + "_" + analysisID
                            + "\" style=\"visibility:hidden;display:none;\">" + "<!--" + childID + "##" + analysisID
                            + "##" + ("") + "##" + getWidth() + "##" + getHeight() + "##" + getReportCmpId() + "##"
                            + "false" + "--></div>");
                    }
                }
                else
                {

                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReport('" + childID + "', '"
                        + analysisID + "','','" + getWidth() + "','" + getHeight() + "','false');</script>");
                }

            }
            else if (generationMode == 1)
            {
                if (this.megaContext.invokeFunction("WebSite", new Object[0]) != null)
                {
                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReport('" + childID + "', '"
                        + analysisID + "','"
                        + this.megaContext.invokeFunction("ObjectURLBuild",
                            new Object[] {
                                ((MegaObject) this.megaContext.invokeFunction("WebSite", new Object[0])).getID(),
                                MegaContext.getID(), "standalone", "" }) + "','" + getWidth() + "','" + getHeight()
                        + "','false');</script>");
                }

            }

        }

        MegaContext.release();
        env.release();
    }

    private void asyncXMLReportHTML(MegaObject child)
    {

        // XML counterpart of asyncReportHTML: a placeholder loaded through NAEDisplayReportFromXML
        // with "RXML_" + the last chapter's id, the chapter id, the edition id, the template id
        // and the refresh flag.
        String analysisInput = "";
        String childID = child.getProp("~H20000000550[_HexaIdAbs]");

        if (childID.equals("47D547FB463B0016"))
        {
            analysisInput = " class=\"analysisinput\"";
        }

        // Needs a non-empty chapter list, since the last chapter's id is read below.
        List<MegaObject> analysischapters = getChapters();

        boolean autoOpen = true;
        boolean illEdit = this.isReportInEditMode();

        if (illEdit && analysischapters.size() == 1)
        {
            illEdit = false;
        }

        // Opens automatically unless in edit mode with several chapters.
        autoOpen = (autoOpen & !illEdit);

        MegaCurrentEnvironment env = root.currentEnvironment();

        String AutoOpen = "";
        String reportID = childID;

        // The last chapter of the list identifies the XML template chapter for every chapter of
        // the book.
        String templateChapterID = "RXML_"
            + analysischapters.get(analysischapters.size() - 1).getProp("~H20000000550[_HexaIdAbs]");

        String templateID = "";

        if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
        {
            templateID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
        }

        // The case of Analysis objects built from elements of analysis compositions
        if (templateID.equals(""))
        {
            // Informal analyses without a template take the first template found on the chapters.
            templateID = getTemplateObjectID(analysischapters);
        }

        String editionID = "";
        if (this.getAnalysisEditionObject() != null)
        {
            editionID = getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
        }

        // Mode 1 builds an onclick script only when the context has a web site; other modes pass
        // the values through data-onclick, ending with the component id.
        if (generationMode == 1)
        {
            if (megaContext.invokeFunction("WebSite", new Object[0]) != null)
            {
                AutoOpen = "NAEDisplayReportFromXML('" + templateChapterID + "','" + childID + "','" + editionID
                    + "','" + templateID + "','" + "false" + "','" + getWidth() + "','" + getHeight() + "','"
                    + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                    + "','" + "true" + "');";
            }

        }
        else
        {

            // Values in order: template chapter, chapter, edition, template, refresh, width,
            // height, wait text, true, component id.
            AutoOpen = "data-onclick=\"" + templateChapterID + "," + childID + "," + editionID + "," + templateID
                + "," + isForceRefresh() + "," + getWidth() + "," + getHeight() + ","
                + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot()) + ","
                + "true" + "," + getReportCmpId() + "\"";
        }

        // Books get a line break between chapter headers.
        if (analysischapters.size() > 1)
        {
            ((StringBuffer) document).append("<br/>");
        }

        ((StringBuffer) document).append("<table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + analysisInput
            + "><a name=\"" + childID + "\"></a>");

        String shortName = child.getProp("~hXFYOdOKsC00[_GUIName]");

        // If chapter title is not defined use shortnam
        if (shortName.length() == 0)
        {
            shortName = child.getProp("~Z20000000D60[Short Name]");
        }

        // The clickable title appears only for books with several chapters and report titles;
        // otherwise the heading is empty.
        if (!isSingleReport && analysischapters.size() > 1 && hasReportTitle())
        {
            if (generationMode == 1)
            {
                ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                    + "\"><img src=\""
                    + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                    + "\"/> " + getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(shortName) + "</span>");
            }
            else
            {
                ((StringBuffer) document).append("<span class=\"naeDisplayReportFromXML\" id=\"SH_" + reportID
                    + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                    + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                    + "\"/> " + getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(shortName) + "</span>");
            }

        }
        ((StringBuffer) document).append("</h" + (this.level + 1) + ">");

        // ////////////////////////////////////////////////////////////////////////////
        // Begin : add chapter buttons.
        // This section holds the buttons like Excel export, and notes

        ((StringBuffer) document).append("</td>");
        // Buttons are only shown when the chapter has no generation date or a refresh is requested
        boolean isChapterGen = false;
        // A chapter whose HTML cache holds a generation date shows no buttons unless a refresh was
        // requested.
        if (chapterGenerationDateAndDuration(child, this.getRoot().currentEnvironment()) != null
            && !isRefreshForced && !this.bIsRefreshReportChapter)
        {
            isChapterGen = true;
        }

        if (!isChapterGen)
        {
            String removeChapterButton = env.getUserOption("Report", "Remove chapter buttons");
            String excelExportLink = AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext);
            // Note and Excel buttons are written only when the link exists and the user does not
            // hide buttons.
            if (generationMode != 2 && !isNotClickable)
            {
                if (!removeChapterButton.equals("1") && !excelExportLink.equals(""))
                {
                    ((StringBuffer) document).append("<td align=\"right\" class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(child, megaContext));

                    ((StringBuffer) document).append("&nbsp;" + AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext)
                        + "</td>");
                }
            }
        }

        // Add expand button
        if (!isWidget() && analysischapters.size() > 1
            && getGenerationMode() != 2
            && getGenerationMode() != 0 && !isNotClickable)
        {
            ((StringBuffer) document).append("<td align=\"right\" class=\"naebuttons\">");
            // JSON parameters for the expand button, escaped with escapeJava inside a
            // single-quoted attribute.
            String param = "{\"expandElId\": \"RC_" + reportID + "\", \"buttonElId\": \"expandButton_" + reportID
                + "\", \"fireEvent\": true, \"reportCmpId\":\"" + getReportCmpId() + "\", \"openId\":\"SH_"
                + reportID + "\"}";

            String title = AnalysisRenderingToolbox.getCodeTemplate(HTMLDocumentRenderer.Icons.fullscreen.getCT(), this.getRoot());

            ((StringBuffer) document).append("<img id=\"expandButton_" + reportID
                + "\" style=\"cursor:pointer;width:16px;height:16px;\" title=\"" + title
                + "\" class=\"naeExpandButtonChapter\" data-onclick='"
                + StringEscapeUtils.escapeJava(param)
                + "' style=\"cursor:pointer\"  src=\""
                + AnalysisRenderingToolbox.getResourceURL("reportexpandbutton.png", this.getMegaContext(), this.getRoot())
                + "\"/>");

            ((StringBuffer) document).append("</td>");
        }
        // end : add expand button

        ((StringBuffer) document).append("</tr></table>");

        // end : add chapter buttons
        // ////////////////////////////////////////////////////////////////////////////

        ((StringBuffer) document).append("<div class=\"report\" id=\"RC_" + reportID + "\">&nbsp;</div>");

        // Auto-open follows the same mode rules as asyncReportHTML, with NAEDisplayReportFromXML.
        if (autoOpen)
        {

            if (generationMode == 3000
                || generationMode == 3
                || generationMode == 4)
            {
                if (generationMode == 4
                    && AnalysisRenderingToolbox.isUseExtJs(root))
                {

                    if (!this.isToolReport())
                    {
                        ((StringBuffer) document).append("<script type=\"text/javascript\">");
                        ((StringBuffer) document).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEDisplayReportFromXML('"
                            + templateChapterID + "','" + childID + "','" + editionID + "','" + templateID + "','"
                            + isForceRefresh() + "','" + getWidth() + "','" + getHeight() + "','"
                            + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]",
                                child.getRoot())
                            + "','" + "false" + "');"));
                        ((StringBuffer) document).append("</script>");
                    }
                    else
                    {
                        ((StringBuffer) document)
                            .append("<div id=\"extjsInitFunc_" + reportID
                                + "\" style=\"visibility:hidden;display:none;\">" + "<!--"
                                + templateChapterID + "##" + childID + "##" + editionID + "##" + templateID
                                + "##" + isForceRefresh() + "##" + getWidth() + "##" + getHeight() + "##"
                                + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]",
                                    child.getRoot())
                                + "##" + "false" + "##" + getReportCmpId() + "--></div>");
                    }
                }
                else
                {

                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReportFromXML('"
                        + templateChapterID
                        + "','"
                        + childID
                        + "','"
                        + editionID
                        + "','"
                        + templateID
                        + "','"
                        + isForceRefresh()
                        + "','"
                        + getWidth()
                        + "','"
                        + getHeight()
                        + "','"
                        + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                        + "','" + "false" + "');</script>");
                }

            }
            else if (generationMode == 1)
            {
                if (megaContext.invokeFunction("WebSite", new Object[0]) != null)
                {
                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReportFromXML('"
                        + templateChapterID + "','" + childID + "','" + editionID + "','" + templateID + "','"
                        + isForceRefresh() + "','" + getWidth() + "','" + getHeight() + "','"
                        + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                        + "','" + "false" + "');</script>");
                }

            }

        }

        env.release();
    }

    private boolean isDeliverable(MegaObject analysis)
    {
        // Repository analyses render a chapter only when its delivery flag for the generation mode
        // is "Y"; informal analyses render every chapter.
        if (isFromRepository == true)
        {

            String depLabel = "";
            // Mode 0 uses the HTML flag, modes 1 and 4 the web flag, mode 2 the Word flag, and
            // every other mode the general reporting flag.
            switch (this.generationMode)
            {
            case -1:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;

            case 0:
                depLabel = "~MqkRQTtI3fb0[Html Reporting]";
                break;

            case 4:
                depLabel = "~kskRTStI3zY0[Web Reporting]";
                break;
            case 1:
                depLabel = "~kskRTStI3zY0[Web Reporting]";
                break;

            case 2:
                depLabel = "~utkRFTtI3Ta0[Word Reporting]";
                break;
            case 3000:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;
            default:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;
            }

            // Any value other than "Y" leaves the chapter out.
            if (analysis.getProp(depLabel).equals("Y"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public String DesktopGenerate()
    {

        // HTML without a generation context or user data.
        return this.Generate("HTML", null, null);
    }

    public String BookGenerate(MegaGenerationContext context, int level, int index)
    {
        // Renders as part of a book at the given level, with numbering and title turned off.
        this.level = level;
        this.isNumbered = false;
        this.hasTitle = false;
        return this.Generate("HTML", context, null);
    }

    /**
     * Function used to generate document for the Export PDF function.
     * 
     * @return a string containing the HTML page of the generated document.
     */
    public String PDFGenerate()
    {

        // The export macro serves as generation context; the HTML is then wrapped in a full page
        // with the RTF stylesheet.
        MegaGenerationContext exportContext = (MegaGenerationContext) root.currentEnvironment().getMacro(
            "~beoxG)kSA590[Analysis.Export.Macro]");

        String partialHTMLPage = this.Generate("HTML", exportContext, null);

        exportContext.release();

        // The stylesheet path comes from the environment, so the page depends on the local
        // installation.
        String htmlPage = "<HTML>"
            + "  <HEAD>"
            + "    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">"
            + "   <LINK rel=\"STYLESHEET\""
            + " href=\"" + root.currentEnvironment().getMegaFilePath("anls_all_rtf.css", null)
            + "\" type=\"text/css\" />";

        // Accumulate our result
        StringBuilder result = new StringBuilder(htmlPage);
        result.append("</HEAD><BODY class=\"nae\">");

        result.append("\n");
        result.append(partialHTMLPage);
        result.append("</body></html>");

        return result.toString();
    }

	/**
	 * Once created, this Analysis will be an object.
	 * 
	 * @return the created report, or null if it was already created
	 */
	public MegaObject MakeIntoMegaObject() throws MegaException {

		// If already created, nothing is created
		if (analysisObject != null)
			return null;

		// Here the Analysis is created as a real mega report:
		MegaCOMObject iCreator;

		// Create an instance
		MegaCollection analysisC = root.getCollection("~ezHXsMuE3fG0[Report]", new Object[] {});
		// A new Report is made through the collection's instance creator; the current user is
		// linked to it.
		Object id = analysisC.callFunction("~GuX91iYt3z70[InstanceCreator]", new Object[] {});

		iCreator = (MegaCOMObject) id;
		id = iCreator.invokeFunction("create", new Object[] {});
		// Note that this local analysisObject shadows the field, which stays null; the method can
		// therefore be called again and create another object.
		MegaObject analysisObject = analysisC.get(id);
		MegaCurrentEnvironment environment = root.currentEnvironment();
		// Links the current user to the new report.
		analysisObject.getCollection("~q37wL1lJGfqR[Personne]", new Object[] {}).add(environment.getCurrentUserID());
		environment.release();

		// This is the templateObject...if it exists in the database
		MegaObject template = null;
		// An existing template is used as is; otherwise one is inferred from the chapters below.
		if (templateObject != null && templateObject.exists())
			template = templateObject;

		// Now the report chapters
		MegaCollection analysisBookCollection = analysisObject.getCollection("~sJiRfC8A6Xg0[Report Chapter]", new Object[] {});
		// The chapters are linked in list order.
		if (isSingleReport)
			analysisBookCollection.add(singleReport);
		else
			for (MegaObject o : reports) {
				analysisBookCollection.add(o);
			}

		// If nothing is specified, try to find the template from the chapters
		if (template == null) {
			// Try to find the common report type between the different reports:
			// if the first report has only one type, take that one
			// if not, compare with the second report ...
			ArrayList<MegaObject> types = new ArrayList<MegaObject>();

			// Now we iterate on the report chapters
			for (Iterator<?> reportIt = analysisBookCollection.iterator(); reportIt.hasNext();) {
				// A chapter with exactly one template decides at once; otherwise the template sets
				// of the chapters are intersected.
				MegaObject report = (MegaObject) reportIt.next();
				// Take all the types for the current report
				MegaCollection typeCollection = report.getCollection("~xaoX6l8A6nC0[Rapport type]", new Object[] {});
				if (typeCollection.size() == 1) { // Only one possible type, so we have to take it ASAP
					template = typeCollection.get(1); // The first and only one !!!
					break;
				} else { // Multiple types
					if (types.size() == 0) { // Just add all
						for (Iterator<?> typeIt = typeCollection.iterator(); typeIt.hasNext();)
							types.add((MegaObject) typeIt.next());
					} else { // compare what's inside the two lists ...
						// and remove what is not the same
						for (Iterator<MegaObject> typesIt = types.iterator(); typesIt.hasNext();) {
							MegaObject type = typesIt.next();
							boolean match = false;
							for (Iterator<?> typeIt = typeCollection.iterator(); typeIt.hasNext();) {
								MegaObject type2 = (MegaObject) typeIt.next();
								if (type2.sameID(type.getID()))
									match = true;
							}
							if (match == false)
								typesIt.remove();
						}

					}
				}
			}
			// For example, chapter templates {A, B} then {B, C} leave [B].
			if (template == null && !types.isEmpty()) // Nothing was found, second try
				template = types.get(0); // the first valid ...
		}

		
		// Now from report to report type ...
		// The report types ...(if the current report is based on a report type)
		MegaCollection typesColTemplate=null;
		// The template is linked and its parameters are used to resolve parameter ids.
		if(template!=null){
			MegaCollection  templateParameters = analysisObject.getCollection("~4(HXROuE31S0[Report Template]", new Object[] {});
			templateParameters.add(template);
		
			// The collection of the parameters of this report type
			typesColTemplate = template.getCollection("~lyHXAOuE3nN0[Parametre d'un rapport type]", new Object[] {});
		
		}
		//Loop on all the parameters 
		
		MegaCollection parametreReports = analysisObject.getCollection("~ZzHXMOuE3HQ0[Value for Report Parameter]", new Object[] {});
		// One parameter-value object per map key, so a value filed under both id and technical
		// name yields two objects.
		for (String parameterId : parameters.keySet()) {
			List<AnalysisParameter> parameter = parameters.get(parameterId); // The idea is that every parameter can hold
																				// multiple AnalysisValues for
																				// different Chapters (report objects)
			// Create a corresponding parametreReport
			MegaObject parametreReport = parametreReports.create();

			
			// We'll go after the EVALUATED parameter in the template
			MegaObject tpmParam = null;
			// Find the parameter in the template by going through the parameters collection 
			//we will find the template parameter that corresponds to the Id of our parameter 
			if(typesColTemplate!=null){
				// The key is resolved as an object id among the template's parameters; a valuated
				// link is added only when one is found.
				tpmParam = typesColTemplate.get(root.getObjectFromID(parameterId));
				// Set the Parametre evaluate to the new report parameter
				if (tpmParam.exists())
					parametreReport.getCollection("~d(HXXOuE3rT0[Parametre de rapport evalue]", new Object[] {}).add(tpmParam);
			
			}

			// Each AnalysisParameter may hold objects and simple values; both are added.
			for (AnalysisParameter param : parameter) {

				// The report values, that are objects 
				ArrayList<MegaObject> reportValues = param.getValues(); // This list is empty if none
																						// inputed
				ArrayList<AnalysisParameter.AnalysisSimpleTypeValue> simpleReportValues = param.getSimpleValues();

				// OBJECT MODE FORMULA
				for (MegaObject valueO : reportValues) {
					// Object values are linked only when they exist and their target is a system
					// report value or a report value; others are ignored.
					if (valueO.exists()) {
						// if valueO object has type system report value
						if (valueO.getTarget().getType("~e60TsN7q9zA0[System Report Value]").exists()) {
							parametreReport.getCollection("~J50TYP7q9rE0[Valeur systeme de rapport]", new Object[] {}).add(valueO);
						}
						// Else if valueO object has type report value
						else if (valueO.getTarget().getType("~rK5O18cQ3170[Report Value]").exists()) {

							parametreReport.getCollection("~MM5O99cQ3b80[Valeur de rapport]", new Object[] {}).add(valueO);
						}

					} // End of testing reports with an existing item

				} // End of loop on report objects
			

				// SIMPLE TYPE FORMULA, only in the case of tagged values
				for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : simpleReportValues) {
					// A simple value uses the template parameter's own value object when it has
					// exactly one.
					Object value = simpleValue.getValue();
					// There are two possibilities, as usual: the param has the simple value in the
					// template, or it doesn't...
					MegaObject modelSimpleValue = null;

					// A template parameter with none or several value objects falls back to the
					// type default.
					if (tpmParam != null && tpmParam.exists()) {
						MegaCollection tagColTmp = tpmParam.getCollection("~2TZ9Znqv9HW0[ Value]", new Object[] {});
						if (tagColTmp.size() == 1)
							modelSimpleValue = tagColTmp.get(1); // The FIRST
					}
					// If not, take the default value object for the simple type
					if ((modelSimpleValue == null || !modelSimpleValue.exists())) {

						// Default value object by type code: X string, F float, 1 boolean, S short
						// integer, D date, L long integer.
						String defId = null;
						String type = simpleValue.getType();

						switch (type) {
						case "X":
							defId = "~bwnNwLcEFjP9[Valeur de rapport: chaine]";
							break;

						case "F":
							defId = "~QxnN8LcEF9G9[Valeur de rapport: flottant]";
							break;

						case "1":
							defId = "~pwnNUJcEFT49[Valeur de rapport: booleen]";
							break;

						case "S":
							defId = "~ZvnNhLcEFXM9[Valeur de rapport: entier court]";
							break;

						case "D":
							defId = "~QwnNyKcEFzC9[Valeur de rapport: date]";
							break;

						case "L":
							defId = "~SunNNLcEFLJ9[Valeur de rapport: entier long]";
							break;
						}

						// The default value object is looked up by id in the repository.
						modelSimpleValue = root.getObjectFromID(defId);
					}
					// Verify that we have found a simple value of whatever accuracy
					if (modelSimpleValue != null && modelSimpleValue.exists()) // We'll use the one in the model
					{
						// Add the corresponding value to the TaggedValue
						MegaCollection taggedValueC = parametreReport.getCollection("~NqtDUY3w9n50[Tagged Value]", new Object[] {});
						// The value object is linked as tagged value and the value is stored on
						// the parameter object under its id, in internal form.
						taggedValueC.add(modelSimpleValue);
						// And assign the Value to the previous objects tagged value ...
						parametreReport.setProp(modelSimpleValue.getID(), value, "Internal");
					}
				}

			} // end of all the param-formula loop

		}
		// End of creation, release the collections
		parametreReports.release();
		analysisBookCollection.release();

		if (typesColTemplate != null)
			typesColTemplate.release();

		analysisC.release();

		// Returns the new report; the field keeps its previous value.
		return analysisObject;
	}
                     

	// Refresh ...
	public void setForceRefresh(boolean forceRefresh) {
		isRefreshForced = forceRefresh;
	}
	
	public boolean isForceRefresh() {
		return isRefreshForced;
	}

	public String GenerateWithProgressControl(String context, MegaGenerationContext genContext, Object data, MegaProgressControl _mControl) {
		// The control stays installed for later Generate calls.
		mControl = _mControl;
		return this.Generate(context, genContext, data);
	}

	/**
	 * Generate the stream ...
	 */
	public void GenerateStream(String format, MegaGenerationContext genContext, Object data, MegaTextStream _mStream) {
		// With the stream set, HTML is written during Generate and null is returned, so only other
		// formats reach the Write below.
		m_mStream = _mStream;
		String result = this.Generate(format, genContext, data);

		// For files this writes the returned path or error text.
		if (result != null)
			_mStream.Write(result);

	}
	
	/**
	 * Set destination file we generate
	 */
	public void setDestinationFile(String _sFile)
	{
		// The final PDF is renamed to this path; if the rename fails the temp file path is
		// returned.
		sFile = _sFile;
	}
	public String getDestinationFile()
	{
		return sFile;
	}

	public void GenerateStreamFullHtml(MegaGenerationContext genContext, Object data, MegaTextStream mStream) {
		// Init the marker
		if (!isAsynchronous && bUsesFrameworks!=null){
			// Flags are reset only when an array already exists; with none, framework usage is not
			// tracked.
			bUsesFrameworks = new boolean[4];
			bUsesFrameworks[0] = false;
			bUsesFrameworks[1] = false;
			bUsesFrameworks[2] = false;
			bUsesFrameworks[3] = false;
		}
		// Generate also sets generationMode, which the onUnload check below reads.
		String result = this.Generate("HTML", genContext, data);	
		
		// Tool reports get the bare result, without page head or body.
		if (isToolReport())
		{
			// Tool report: write the raw result only
			if (result != null)
				mStream.Write(result);
		}
		else
		{
				
			String onUnload = "";
			// Mode 4 pages omit the NAECleanup unload handler.
			if (generationMode != 4)
			{
				onUnload = " onUnload=\"NAECleanup();\""; 
			}
					
			mStream.Write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>");
			// The head includes the CSS and scripts for the template and the frameworks the
			// chapters used.
			mStream.Write(AnalysisPlugin.getCssJsEx(root, genContext, getAnalysisTemplateObject(), bUsesFrameworks));			
			mStream.Write("</head><body class=\"nae\"" + onUnload + ">");
			if (result != null)
				mStream.Write(result);
			mStream.Write("</body></html>");
		}

	}

	public String GenerateWithProgressControlFullHtml(MegaGenerationContext genContext, Object data, MegaProgressControl _mControl) {
		
		// The control stays installed for later Generate calls.
		mControl = _mControl;

		// Init the marker
		if (!isAsynchronous){	
			// Synchronous generation gets fresh framework flags; asynchronous generation keeps
			// whatever array exists, null by default.
			bUsesFrameworks = new boolean[4];
			bUsesFrameworks[0] = false;
			bUsesFrameworks[1] = false;
			bUsesFrameworks[2] = false;
			bUsesFrameworks[3] = false;
		}
		
		// Generate sets generationMode, which the onUnload check below reads.
		String result = this.Generate("HTML", genContext, data);
		String onUnload = "";
		if (generationMode != 4)
		{
			onUnload = " onUnload=\"NAECleanup();\""; 
		}
		// A null result prints as "null" inside the body.
		return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head>"  + AnalysisPlugin.getCssJsEx(root, genContext, getAnalysisTemplateObject(), bUsesFrameworks) + "</head><body class=\"nae\"" + onUnload + ">" + result + "</body></html>";
	}

	public String Generate(String generatedDocumentType, MegaGenerationContext megaContext, Object generatedDocument) {

		// Opens a supervision event published at the end when chapters were rendered
		// synchronously.
		MegaSupervisionManager mng = new MegaSupervisionManager(root);
		MegaSupervisionEvent event = mng.EventCreate("ReportGenerate", MegaSupervisionEventType.USER_ACTION, 4);
		// Renderers and report classes are loaded through this class's loader.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		if (mControl != null)
		{
			// An abort before starting returns an empty result.
			if (mControl.isAborted())
			{
				mControl.destroy();
				return "";
			}
			int ntotal = 1;
			if (reports != null)
				ntotal = reports.size();
			mControl.setGauge(5);
			mControl.status("(0/"+ntotal+") ..."); 
		}
		// store Generate context
		this.megaContext = megaContext;

		// The context is stored before this call, so renderers reaching this analysis see it.
		AnalysisSingleton.setAnalysis(this);
		
		// A failed template constructor returns the invalid-analysis text; nothing is rendered.
		if (hasFailedModeling)
			return AnalysisRenderingToolbox.getCodeTemplate("~vcnP2UMw6520[Error: The analysis is not valid]" , root);

		try {
			// Fixes the cache file name before any chapter so all chapters use the same one.
			this.getInstanceFileName();
		} catch (NoSuchAlgorithmException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			errorLog.logMessage("The cryptographic algorithm is requested but is not available in the environment:");
			errorLog.logError(e);
			errorLog.closeSession();
		} catch (UnsupportedEncodingException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
			errorLog.logMessage("Could not return string from buffer");
			errorLog.logError(e);
			errorLog.closeSession();
		}
		
		// Generation mode comes from the context; 3000 stays only when the toolbox returns it.
		generationMode = AnalysisRenderingToolbox.getGenerationMode(this.megaContext); // instance variable

		// Modes 2 and 0 always render synchronously.
		if (generationMode == 2 || generationMode == 0)
			isAsynchronous = false;

		// get analysis comment
		if (isFromRepository())
		{
			// is report editable
			if (analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
				comment = AnalysisRenderingToolbox.getFormatedCommentWithEdit(analysisObject, getMegaContext(), generatedDocumentType);
			else
				comment = AnalysisRenderingToolbox.getFormatedComment(analysisObject, getMegaContext());
		}
		// Mode 1 hides the analysis title.
		if (generationMode == 1)
			hasTitle = false;

		try
		{
			// Renderer class named by format: "PDF" loads documentrenderers.PDFDocumentRenderer; a
			// missing class ends in the general error text.
			dr = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers." + generatedDocumentType + "DocumentRenderer").newInstance();

			// The returned document is the buffer or PDF object renderers write into.
			document = dr.StartDocument(this.megaContext, generatedDocument);

			String sList = "";
			// Widget and preview modes render chapters synchronously even when the analysis is
			// asynchronous.
			boolean bIsApplet = false;
			
			if (megaContext!=null) {
				try {
					// UserData may be a URL query; getUserData extracts the userdata= part, which
					// is parsed as JSON for its mode. Every parsing error is ignored.
					String sProperties = (String)megaContext.invokePropertyGet("UserData");
					if (!sProperties.equals("")) {
						// For example "a=1&userdata={\"mode\":\"widget\"}" gives the JSON text
						// after "userdata=".
						String sJSON = this.getUserData(sProperties);
						if (!sJSON.equals("")) {
							try {
								JsonNode contextNode = CommonJson.getJSONObjectMapper().readValue(sJSON, JsonNode.class);
									
								// Only "widget" and "preview" change the mode.
								if (contextNode.has("mode") && contextNode.get("mode").asText().equals("widget")) {
									bIsApplet = true;
									this.mode = DisplayMode.Widget;
								}
								else if (contextNode.has("mode") && contextNode.get("mode").asText().equals("preview")) {
									bIsApplet = true;
									this.mode = DisplayMode.Tile;
								}
							}
							catch (IOException e) {}
						}
					}
				}
				catch (Exception e) {}
			}
			
			// Report book: StartAnalysis, the chapters in order, EndAnalysis.
			if (!isSingleReport)
			{
				// Refreshing one chapter skips the analysis opening and closing.
				if (!this.bIsRefreshReportChapter)
					dr.StartAnalysis(this.megaContext, this, generatedDocument);
				for (int i=0; i<reports.size(); ++i)	// for each report in analysis
				{
					MegaObject report = reports.get(i);
					
					String sChapterName = report.getProp("~hXFYOdOKsC00[_GUIName]");
					if (sChapterName.length()==0) {
						sChapterName = report.getProp("~Z20000000D60[Short Name]");
					}
					// For example, the second chapter "Costs" gives "2.Costs".
					chapterName = (i + 1) +"."+sChapterName;
					
					if (megaContext!=null) {
						try {
							// A scheduled run outside mode 4 returns an empty result at the first
							// chapter, before any chapter is rendered.
							boolean bSchedule = (Boolean)megaContext.invokePropertyGet("Schedule");
							if (bSchedule && generationMode!=4)
								return "";
						}
						catch (Exception e) {}
					}
					if (mControl != null)
					{
						if (mControl.isAborted())
						{
							mControl.destroy();
							return "";
						}
						// Gauge moves from 5 to 85 over the chapters: index 2 of 4 gives 5 + 2 ×
						// 20 = 45.
						mControl.setGauge(5+(int)(i*(80/(double)reports.size())));
						iStep = i;
						mControl.status("("+(i+1)+"/"+reports.size()+") "+report.getProp("~Z20000000D60[Short Name]"));
					}
										
					// Non-deliverable chapters are skipped but still released.
					if (this.isDeliverable(report))
					{
						// Asynchronous HTML writes placeholders: XML analyses through
						// asyncXMLReportHTML and repository analyses through asyncReportHTML;
						// every other case renders now.
						if (getAnalysisObject() == null && isAsynchronous && generatedDocumentType.equals("HTML") && !bIsApplet)
							asyncXMLReportHTML(report);
						else if (isAsynchronous && generatedDocumentType.equals("HTML") && analysisObject != null && !bIsApplet)
							asyncReportHTML(report);
						else
						{
							// sList records rendered chapters for the supervision event.
							sList += report.megaField()+"|";
							// In web mode, an informal analysis outside modes 0, 1 and 2 whose
							// edition object is editable first writes the script that forces its
							// edition buttons.
							if (!this.root.currentEnvironment().isWindowsMode() && this.getAnalysisObject() == null && getGenerationMode() != 2 && getGenerationMode() != 0 && getGenerationMode() != 1)
							{
								String sReport = "";
								if (getAnalysisEditionObject() != null) {
									sReport = getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
									if (!sReport.equals("")) {
										String sScript = "";
										String sTemplate = "";
										if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
											sTemplate = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
										else
											sTemplate = getTemplateObjectID(getChapters());
										
										if (isVirtualReportEditable(getAnalysisEditionObject(), sTemplate)) {
											if (generationMode == 4 && AnalysisRenderingToolbox.isUseExtJs(root))
											{
												if (!isToolReport()) {
													((StringBuffer)document).append("<script type=\"text/javascript\">");
													sScript = "NAEForceReportEditionButtons('"+sReport+"','"+sTemplate+"');";
													((StringBuffer)document).append(AnalysisRenderingToolbox.writeExtJsInitFunc(sScript));
													((StringBuffer)document).append("</script>");
												}
												else {
													((StringBuffer)document).append("<div id=\"forceReportEdition_"+getReportCmpId()+"\" style=\"visibility:hidden;display:none;\">");
													((StringBuffer)document).append("<!--");
													((StringBuffer)document).append(sReport);
													((StringBuffer)document).append("##");
													((StringBuffer)document).append(sTemplate);
													((StringBuffer)document).append("-->");
													((StringBuffer)document).append("</div>");
												}
											}
											else {
												sScript = "NAEForceReportEditionButtons('"+sReport+"','"+sTemplate+"');";
												((StringBuffer)document).append("<script type=\"text/javascript\">"+sScript+"</script>");
											}
										}
									}
								}
							}
							// The chapter's position (1-based) is passed for converted chapters.
							processReport(report, generatedDocumentType, generatedDocument, document, i+1);
						}
					}
					// Each chapter handle is released once handled.
					report.release();
				}
				// Closing matches the opening above.
				if (!this.bIsRefreshReportChapter)
					dr.EndAnalysis(this.megaContext, generatedDocument);
			}
			else
			{
				if (mControl != null)
				{
					if (mControl.isAborted())
					{
						mControl.destroy();
						return "";
					}
					mControl.setGauge(5);
					mControl.status("(1/1) "+singleReport.getProp("~Z20000000D60[Short Name]"));
				}
				// A single report is rendered without analysis title.
				hasTitle = false;
				
				String sChapterName = singleReport.getProp("~hXFYOdOKsC00[_GUIName]");
				if (sChapterName.length()==0) {
					sChapterName = singleReport.getProp("~Z20000000D60[Short Name]");
				}
				chapterName = sChapterName;
				sList = singleReport.megaField();
				// Single report: StartAnalysis and one chapter, with no EndAnalysis call.
				dr.StartAnalysis(this.megaContext, this, generatedDocument);
				// Rendering is skipped when the renderer returned no document.
				if (document!=null)
					processReport(singleReport, generatedDocumentType, generatedDocument, document, 1);
			}

			// Rendering done; the save thread takes the gauge from 80.
			if (mControl != null)
				mControl.setGauge(80);
			String fileName = "";
			// save the generated document in a background thread
			StringBuffer sBuffer = new StringBuffer(fileName);
			// EndDocument runs in SaveThread while this thread polls it.
			SaveThread saveThread = new SaveThread(sBuffer, dr, megaContext, root, generatedDocument);
			saveThread.start();
			// Polling starts at 10 ms and doubles up to 1 s; the gauge shows 80 plus the poll
			// count.
			int interval = 10;
			int iWait = 0;
			long iPreviousTime = System.currentTimeMillis();
			// The loop ends when the thread ends, whatever its outcome.
			while (saveThread.isAlive())
			{
				if (mControl != null)
				{
					if (mControl.isAborted())
					{
						// An abort interrupts the save thread and returns an empty result.
						saveThread.interrupt();
						mControl.destroy();
						return "";
					}
					mControl.setGauge(80+iWait);
					mControl.status(generatedDocumentType + "..."+"     (" + (System.currentTimeMillis() - iPreviousTime)/1000 + "s)");
				}
				try {
					Thread.sleep(interval);
				} catch (java.lang.InterruptedException cie) {
					if (mControl != null)
						mControl.destroy();
					return "";
				}
				iWait++;
				// 10, 20, 40 … ms, capped at 1000.
				interval = Math.min(1000, interval*2);
			}
			// The thread's result: a file path for file formats, the markup for HTML.
			fileName = sBuffer.toString();
			// Renderer and document are dropped; processReport cannot be called after this.
			dr = null;

			document = null;
			// Parameters are gone after generation, so a second Generate on this instance has no
			// map.
			parameters = null;
			String targetFile = fileName;
			
			// True when the swapped files alone form the result.
			boolean bUsedSwapFileOnly = false;
			// PDF post-processing: read bookmarks, splice swap pages, stamp headers and footers
			// for non-slave analyses, rename the file, rebuild bookmarks and delete temp files.
			if (generatedDocumentType.equals("PDF"))
			{
				MegaCurrentEnvironment env = root.currentEnvironment();
				MegaToolkit tk = env.toolkit();
				// Header & Footer management
				if (mControl != null)
				{
					mControl.setGauge(90);
					mControl.status("PDF...");
				}
				
				// The renderer's file is listed as temp and deleted at the end unless it is the
				// result.
				File file = new File(fileName);
				lTempFiles.add(file);
				
				FileInputStream fis = new FileInputStream(file);
				FileOutputStream fos = null;

				File fTemp = null;
				
				// Page count of the rendered PDF, including placeholder pages.
				PdfFileInfo fileInfo = new PdfFileInfo(fileName);
				int pages = fileInfo.getNumberOfPages();	// Gets the page count from source PDF document
				PdfBookmarkEditor bookmarkEditor = new PdfBookmarkEditor();
				bookmarkEditor.bindPdf(fileName);

				Bookmarks bookmarks = null;
				
				Map<String,Bookmarks> hsBookmarks = new HashMap<String,Bookmarks>();
				// An exception while extracting bookmarks is logged and leaves bookmarks null,
				// which skips start-page lookup and outline rebuilding.
				try {
					bookmarks = bookmarkEditor.extractBookmarks();
				}
				catch (NullPointerException npe) {
					ErrorLogFormater errorLog = new ErrorLogFormater();
					errorLog.openSession(root);
					errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
					errorLog.logMessage(title);
					errorLog.logMessage("Error managing Pdf bookmarks");
					errorLog.logError(npe);
					errorLog.closeSession();
				}
				if (bookmarks != null) {
					for (Object object: bookmarks)
					{
						Bookmark bookmark = (Bookmark)object;
						// Each bookmark's children are kept by title for rebuilding the outline
						// later.
						hsBookmarks.put(bookmark.getTitle(), bookmarkEditor.extractBookmarks(bookmark));
					}
				}
				// The editor is closed before the file is edited.
				bookmarkEditor.close();
				bookmarkEditor = null;
				
				
				// Splicing only happens when pages were reserved for external files.
				if (lPagesToSwap.size()>0) {
					int iPageToInsert = 0;
					PdfFileEditor fileEditor = new PdfFileEditor();
					int iInsertPoint = 1;
					
					// iPageCount is the number of placeholder pages.
					int iPageCount = 0;
					for (PageSetToSwap pages2Swap : lPagesToSwap)
						iPageCount += pages2Swap.iNum;
					
					// Example: 10 pages with one 3-page swap starting at page 4: pages 1-3 and
					// 7-10 are kept (7 pages), then the 3 swap pages are inserted at position 3,
					// giving 10 pages again.
					if (pages - iPageCount>0) {

						iPageToInsert = pages-iPageCount;
						int[] pageList = new int[iPageToInsert];
						int iPageOffset = 0;
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							if (bookmarks != null) for (Object object : bookmarks) {
								Bookmark bmk = (Bookmark)object;
								// A set starts at the page of the bookmark whose title equals
								// sStart, ignoring spaces and case.
								if (bmk.getTitle().replace(" ","").equalsIgnoreCase(pages2Swap.sStart.replace(" ",""))) {
									try {
										pages2Swap.iStart = Integer.parseInt(bmk.getDestination());
									}
									catch (NumberFormatException numberFormatException) {
										// A non-numeric destination gives -1.
										pages2Swap.iStart = -1;
									}
								}
							}
						}
						
						// Assumes swap sets are in page order and do not overlap; pageList has
						// room for exactly pages minus placeholders.
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							for (int i=iInsertPoint;i<pages2Swap.iStart; ++i) {
								pageList[iPageOffset] = i;
								++iPageOffset;
							}
							iInsertPoint = pages2Swap.iStart + pages2Swap.iNum;
							
						}
						// Pages after the last swap set are kept too.
						for (int i = iInsertPoint;i<=pages; ++i) {
							pageList[iPageOffset] = i;
							++iPageOffset;
						}

						fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
						this.lTempFiles.add(fTemp);
						fos =  new FileOutputStream(fTemp);
						FileInputStream inputStream = new FileInputStream(file);	// Initializes an object of input stream containing source PDF document
						// The kept pages become a new file; swaps are inserted into it.
						fileEditor.extract(inputStream, pageList, fos);	// Extracts pages to create a new PDF document
						inputStream.close();
						inputStream = null;
						fis.close();
						fis = new FileInputStream(fTemp);
						// Each inserted set puts back the pages removed before it, so the next
						// set's original start page is again its position; each step writes a new
						// temp file.
						for (PageSetToSwap pages2Swap : lPagesToSwap) {
							fos.close();
							fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
							this.lTempFiles.add(fTemp);
							fos =  new FileOutputStream(fTemp);
							FileInputStream fis2 = new FileInputStream(pages2Swap.oFile);	// Initializes an object of input stream containing the pages to insert
							// Inserts pages 1 to iNum of the swap file.
							fileEditor.insert(fis, pages2Swap.iStart-1, fis2, 1, pages2Swap.iNum, fos);
							fis2.close();
							fis2 = null;
							fis.close();
							fis = new FileInputStream(fTemp);
						}
					}
					else
					{
						// When the whole main PDF is placeholders, the first swap file becomes the
						// base and the others are concatenated after it.
						fTemp =  lPagesToSwap.get(0).oFile;
						fis.close();
						fis = new FileInputStream(fTemp);
						bUsedSwapFileOnly = true;
						
						// Later files are appended in list order.
						for (int i = 1;i<lPagesToSwap.size(); ++i) {
							PageSetToSwap pages2Swap = lPagesToSwap.get(i);
							if (fos!=null)
								fos.close();
							fTemp = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
							this.lTempFiles.add(fTemp);
							fos =  new FileOutputStream(fTemp);
							FileInputStream fis2 = new FileInputStream(pages2Swap.oFile);	// Initializes an object of input stream containing the pages to append
							// Each concatenation writes a new temp file.
							fileEditor.concatenate(fis,fis2,fos);
							fis2.close();
							fis2 = null;
							fis.close();
							fis = new FileInputStream(fTemp);
						}
					}
					fileEditor = null;
				}
				if (mControl != null)
				{
					mControl.setGauge(95);
					mControl.status("PDF...");
				}
				
				// Only non-slave analyses are stamped and renamed; a slave returns its spliced
				// file to its parent.
				if (!this.isSlave)
				{
					File fout = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+tk.getStringFromID(tk.generateID())+".pdf");
					fos =  new FileOutputStream(fout);
					PdfFileStamp stamper = new PdfFileStamp(fis, fos);
					// All pages, 1 to the rendered page count.
					int [] pages2Stamp = new int[pages];
					for (int i=0;i<pages;++i)
						pages2Stamp[i] = i+1;
					try
					{
						// A footer set through setPageFooter is stamped on all pages at 5 points
						// from the left and 17 from the bottom.
						if (sFooter!=null) {
							if (sFooter.length()>0) {
								Stamp footerStamp = new Stamp();
								FormattedText ftFooter = new FormattedText(sFooter);
								footerStamp.bindLogo(ftFooter);
								footerStamp.setRotation(0);
								footerStamp.setOpacity(1);
								footerStamp.setPages(pages2Stamp);
								footerStamp.setOrigin(5, 17);
								stamper.addStamp(footerStamp);
							}
						}
						else if (this.isFromRepository) {
							// Left
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~urRffsy8LLn4[Left header]","Internal"), "HL", pages2Stamp, bookmarks, fileInfo, env);
							// Center
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~ZsRfnsy8LXp4[Center header]","Internal"), "HC", pages2Stamp, bookmarks, fileInfo, env);
							// Right
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~DtRfusy8Ljr4[Right header]","Internal"), "HR", pages2Stamp, bookmarks, fileInfo, env);
						}
						else
							// Default header
							stampHeaderFooter(stamper, "CT", "HL", pages2Stamp, bookmarks, fileInfo, env);
						
						// A header set through setPageHeader is stamped per page at 5 points from
						// the left and 5 below the top edge, measured against each page's height.
						if (sHeader!=null) {
							if (sHeader.length()>0) {
								for (int i=0;i<pages;++i) {
									Stamp headerStamp = new Stamp();
									FormattedText ftHeader = new FormattedText(sHeader);
									headerStamp.bindLogo(ftHeader);
									headerStamp.setRotation(0);
									headerStamp.setOpacity(1);
									headerStamp.setPages(new int[]{i + 1});
									// For page height 842 and text height 12 this gives y = 825.
									headerStamp.setOrigin(5, fileInfo.getPageHeight(i + 1) - 5 - ftHeader.getTextHeight());
									stamper.addStamp(headerStamp);
								}
							}
						}
						else if (this.isFromRepository) {
							// Left
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~(tRf6ty8Lvt4[Left footer]","Internal"), "FL", pages2Stamp, bookmarks, fileInfo, env);
							// Center
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~fqRfEty8L5w4[Center footer]","Internal"), "FC", pages2Stamp, bookmarks, fileInfo, env);
							// Right
							stampHeaderFooter(stamper, this.getAnalysisObject().getProp("~KrRfMty8LHy4[Right footer]","Internal"), "FR", pages2Stamp, bookmarks, fileInfo, env);
						}
						else {
							// Default footer
							stampHeaderFooter(stamper, "CC", "FL", pages2Stamp, bookmarks, fileInfo, env);
							// Default footer: creator and company at the left, page number at the
							// right.
							stampHeaderFooter(stamper, "PG", "FR", pages2Stamp, bookmarks, fileInfo, env);
						}
						// Closing the stamper writes the stamped file.
						stamper.close();
						stamper = null;
						
					}
					catch (NullPointerException npe) {
						ErrorLogFormater errorLog = new ErrorLogFormater();
						errorLog.openSession(root);
						errorLog.addSessionInfo("Component", "Report Engine: Analysis: Generate");
						errorLog.logMessage(title);
						errorLog.logMessage("Error managing header/footers");
						errorLog.logError(npe);
						errorLog.closeSession();
					}

					fos.flush();
					fos.close();
					fos = null;
					
					// A destination file set by the caller is used when the rename works;
					// otherwise the temp file path is returned.
					if (this.sFile!=null) {
						File newFile = new File(this.sFile);
						if (fout.renameTo(newFile))
							targetFile = newFile.getAbsolutePath();
						else
							targetFile = fout.getAbsolutePath();
					}
					else {
						// Without a destination the file is named after the title.
						String filename = "";

						// Non-word characters become "_", so "Risk & Cost" gives "Risk___Cost". An
						// empty title or "&nbsp;" gives just ".pdf". If the rename fails, the name
						// gains "__" plus a generated ID. If that also fails, the temp name is
						// kept.
						if (title.length()>0 && !title.equals("&nbsp;"))
							filename = title.replaceAll("\\W", "_");
						
						// The generation folder is the same folder used for temp files.
						File newFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+ filename+".pdf");
						if (fout.renameTo(newFile))
							targetFile = newFile.getAbsolutePath();
						else {
							// A rename failure retries with "__" plus a generated id; if that also
							// fails the temp name is kept.
							newFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, root)+ filename+"__"+tk.getStringFromID(tk.generateID())+".pdf");
							if (fout.renameTo(newFile))
								targetFile = newFile.getAbsolutePath();
							else
								targetFile = fout.getAbsolutePath();
						}
					}
				}
				else if (fos!=null || bUsedSwapFileOnly){
					// A slave keeps the last spliced file, which is taken out of the temp list so
					// cleanup does not delete it; without swaps the renderer's own file is kept
					// the same way.
					targetFile = fTemp.getAbsolutePath();
					lTempFiles.remove(fTemp);
					fTemp = null;
				}
				else
					lTempFiles.remove(file);

				fis.close();
				fis = null;
				fos = null;
				file = null;
				
				// Deletes every remaining temp file; the list is then dropped, so this instance
				// cannot assemble another PDF.
				cleanupPDFTempFiles();
				lTempFiles = null;
				lPagesToSwap = null;
				
				// The outline is rebuilt on the final file from the saved tree.
				bookmarkEditor = new PdfBookmarkEditor();
				bookmarkEditor.bindPdf(targetFile);
				// Existing bookmarks are cleared first so the rebuilt ones are not duplicated.
				bookmarkEditor.deleteBookmarks();
				
				if (bookmarks != null) for (Object object: bookmarks) {
					Bookmark bookmark = (Bookmark)object;
					if (bookmark.getLevel() == 1) {
						// Each top-level bookmark points at its destination page; a non-numeric
						// destination throws NumberFormatException, caught below as a general
						// failure.
						bookmark.setPageNumber(Integer.parseInt(bookmark.getDestination()));
						Bookmarks childBookmarks = hsBookmarks.get(bookmark.getTitle());
						// Bookmarks without saved children are created alone.
						if (childBookmarks != null) { // no child bookmarks
							bookmark.setChildItem(childBookmarks);
							for (Object childBMK : childBookmarks) {
								addBookmark((Bookmark)childBMK, hsBookmarks, bookmarkEditor);
							}
						}
						bookmarkEditor.createBookmarks(bookmark);
					}
				}
				
				// The rebuilt outline is written back to the same file.
				bookmarkEditor.save(targetFile);
				bookmarkEditor.close();
				fileName = targetFile;
				
				if (mControl != null)
				{
					mControl.setGauge(100);
					mControl.status("...");
				}
				fis = null;
				hsBookmarks = null;
				bookmarks = null;
				bookmarkEditor = null;
				fileInfo = null;
				fTemp = null;
				env.release();
				
				tk.release();
			}
			else if (generatedDocumentType.equals("HTML")) {
				String sFooterHTML = "";
				// Mode 3 adds a script running NAECleanup on unload.
				if (generationMode == 3)
					sFooterHTML = "<script type=\"text/javascript\">document.body.onunload = NAECleanup;</script>";
				MegaCurrentEnvironment env = root.currentEnvironment();
				// Debug option: the full page is also written to the user's AnalysisReports
				// folder.
				boolean bDebug = env.getUserOption("System", "DebugAnalysis").equals("1");
				BufferedWriter out = null;
				// The debug page loads the same stylesheets and scripts as the viewer, plus
				// swfobject outside mode 1.
				if (bDebug) {
					String scriptSwfObject = "";
					if (generationMode != 1) {
						String sFilename = env.getMegaFilePath("swfobject/swfobject.js",null);
						scriptSwfObject = "  <script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					}
					String sHTML = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"" +
							"  \"http://www.w3.org/TR/html4/loose.dtd\">"+
							"<HTML>"+
							"  <HEAD>"+
							"    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">"+
							"   ";
					String sFilename = env.getMegaFilePath("anls_all.css",null);
					sHTML += "<LINK rel=\"STYLESHEET\" href=\""+sFilename+"\" type=\"text/css\" />";
					
					sFilename = env.getMegaFilePath("dhtmlxgantt.css",null);
					sHTML += "<LINK rel=\"STYLESHEET\" href=\""+sFilename+"\" type=\"text/css\" />";
					
					sFilename = root.currentEnvironment().getMegaFilePath("analysis/anls.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("webi.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisScript.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisScript_DesktopSpecific.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("analysisscript_masterplanwizard.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					
					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt_tooltip.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";
					
					sFilename = root.currentEnvironment().getMegaFilePath("dhtmlxgantt/dhtmlxgantt_marker.js", null);
					sHTML += "<script src=\""+ sFilename+"\" type=\"text/javascript\"></script>";

					sHTML = sHTML + scriptSwfObject + "  </HEAD>" +
							" <BODY class=\"nae\"> ";
	
					
					boolean bSucs = true;
					// Debug pages go to the same folder as the debug XML.
					File dlDirectory = new File(env.getUserPath()+"\\AnalysisReports");
					if (!dlDirectory.exists())
						bSucs = dlDirectory.mkdir();
					if (!bSucs)
					{
						ErrorLogFormater errorLog = new ErrorLogFormater();
						errorLog.openSession(root);
						errorLog.addSessionInfo("Component", "Java Report Engine: Analysis: Generate");
						errorLog.logMessage("Error when creating directory where report files should be put");
						errorLog.closeSession();
					}
					String sLocalHTML = "";
					String sReportName = "";
					if (this.isSingleReport)
						sReportName = singleReport.getProp("~Z20000000D60[Short Name]");
					// Same naming as the XML debug file, with .html.
					sLocalHTML = title.replaceAll("\\W", "_")+"___"+sReportName.replaceAll("\\W", "_")+".html";
					File file = new File(dlDirectory, sLocalHTML);
					out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), 
							Charset.defaultCharset()));
					out.write(sHTML);
				}
				env.release();
				env = null;
				// Without a stream the markup is collected in a buffer and returned.
				StringBuffer htmlBuffer = null;
				if (this.m_mStream == null)
					htmlBuffer = new StringBuffer();
				
				// For HTML, the save thread's result is used as markup. Characters above 127
				// become decimal character references, for example 233 becomes "&#233;". With
				// m_mStream set, the output is written to the stream and the method returns null.
				int c = fileName.length();
				// Characters above 127 become decimal references, so 'é' (233) becomes "&#233;".
				for (int i = 0; i < c; ++i) {
					char t = fileName.charAt(i);
					if (t > 127) {
						if (this.m_mStream == null) {
							htmlBuffer.append("&#");
							htmlBuffer.append(Integer.toString(t, 10));
							htmlBuffer.append(';');
						}
						else {
							m_mStream.Write("&#"+Integer.toString(t, 10)+";");
							if (bDebug) out.write("&#"+Integer.toString(t, 10)+";");
						}
					}
					else {
						if (this.m_mStream == null) {
							htmlBuffer.append(t);
						}
						else {
							m_mStream.Write(""+t);
							if (bDebug) out.write((t));
						}
					}
				}
				fileName = null;
				// The footer script follows the markup in both the string and the stream.
				if (this.m_mStream == null) {
					fileName = htmlBuffer.toString()+sFooterHTML;
					if (bDebug) out.write(fileName);
				}
				else {
					m_mStream.Write(sFooterHTML);
				}
				if (bDebug) {
					out.write("</body></html>");
					out.close();
					out = null;
				}
				
				sFooterHTML = null;
				htmlBuffer = null;
			}

			// An XLS run with no file name shows a message and returns "emptyXLS".
			if ((fileName == null || fileName.equals("null")) && generatedDocumentType.equals("XLS")) {
				root.callMethod("MessageBox", new Object[]{AnalysisRenderingToolbox.getCodeTemplate("~UQrhs0xLFvxJ[Error : the Excel file is empty]",root)});
				return "emptyXLS";
			}
			if (sList.length()>0) {
				// Event data as JSON: report, template, rendered chapters, format, time spent in
				// macros (ms), cache use, renderers and the list-view flag.
				event.Set("{\"report\":\""+((this.analysisObject!=null) ? this.analysisObject.megaField() : "")+"\",\"template\":\""+((this.templateObject!=null) ? this.templateObject.megaField() : "")+"\",\"chapters\":\""+sList+"\",\"format\":\""+generatedDocumentType+"\",\"spentInMacro\":"+(this.iSpent)+",\"isFromCache\":"+this.isFromCache+",\"renderers\":\""+this.sRenderers+"\",\"isFromListView\":false}");
				event.Publish();
			}
			
			// The event is destroyed on this path; the error paths below leave it.
			mng.EventDestroy(event);
			
			// HTML returns markup or null when streaming; other formats return a path.
			return fileName;
		}
		catch (InstantiationException e)
		{
			// Renderer instantiation and access failures return the general error message.
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Renderer for "+ generatedDocumentType+" could not be instanciated.");
			errorLog.closeSession();
			
			
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (IllegalAccessException e)
		{
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Renderer for "+ generatedDocumentType+" could not be accessed.");
			errorLog.closeSession();
			
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (NullPointerException e){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			// A NullPointerException carrying the id-not-defined message is reported as an empty
			// Excel file.
			String sMessage = e.getMessage();
			// Any other NullPointerException returns the general error message.
			if (sMessage!=null && sMessage.equalsIgnoreCase("Mega IdAbs not defined"))
				return "emptyXLS";
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
		catch (Exception e1){
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage(title);
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e1);
			errorLog.closeSession();
			return AnalysisRenderingToolbox.buildReportErrorMessage(root, this.megaContext, AnalysisRenderingToolbox.getCodeTemplate("~VbnP5TMw6H00[Error: The analysis cannot be run]",root));
		}
	}
	
	
	public static String getTemplateObjectID(List<MegaObject> reports)
	{
		// Returns the absolute id of the first existing template linked to any chapter, in chapter
		// order, or an empty string.
		String idAns = "";
		MegaCollection cMacroMapList;
		MegaObject megaObjectMacro;
		
		int size = 0;
		for (MegaObject report : reports)
		{
			cMacroMapList = report.getCollection("~DGiRmC8A6Xh0[Macro]");
			size = cMacroMapList.size();
			// Macro chapters differ only in swallowing lookup errors.
			if (size==1)
			{
				megaObjectMacro = cMacroMapList.get(1);
				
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
		// x of a stamp: left at 5, centered, or right at page width minus text width minus 5;
		// noBorder adds 10 on the left and takes 20 off on the right.
		int margin = 0;
		if (noBorder)
		{
			margin = 10;
		}
		// For page width 595 and text width 95: left 5, center 250, right 495.
		switch(headalign)
		{
			case "HL":
			case "FL": return 5+margin;
			
			case "HC":
			// Centered text uses the page's own width, so mixed page sizes stay centered.
			case "FC": return (fi.getPageWidth(iPage)-t.getTextWidth())/2;
				
			case "HR":
			// With noBorder the right position moves 20 points to the left, giving 475 in the
			// example.
			case "FR": return fi.getPageWidth(iPage)-t.getTextWidth()-5-2*margin;
		}
		
		return 0;
	}
	
	
	
	private float getYOrigin(PdfFileInfo fi, String headalign, FormattedText t, int iPage, boolean biggie, boolean noBorder) throws IOException
	{
		// noBorder adds a 10-point margin, used for the logo.
		int margin = 0;
		if (noBorder)
		{
			margin = 10;
		}
		
		switch(headalign)
		{
			case "HL":
			case "HC":
			// Header y is page height minus 5 minus text height minus margin: 842 - 5 - 12 = 825.
			case "HR": return fi.getPageHeight(iPage)-5-t.getTextHeight()-margin;
			
			case "FL":
			case "FC":
			// Footer y is 5 plus the text height when biggie (two-line creator footer) plus
			// margin.
			case "FR": return 5+(biggie?t.getTextHeight():0)+margin;
		}
		
		return 0;
	}
	
	
	
	private FormattedText getHeaderFooterText(String tag, MegaCurrentEnvironment env, int iTotalPage, boolean biggie[]) throws IOException 
	{
		
		// Tag codes: CC creator and company, DA date, TI time, TP total pages, CU user, CP
		// profile; anything else gives "[Unknown]".
		switch(tag)
		{
			case "CC":
				{
					String cName = "&nbsp;";
					
					// The creator name is shown only for repository analyses when the user option
					// asks for it; biggie[0] then tells the caller the text has two lines.
					boolean toUserDef = env.getUserOption("Report", "Show PDF creator name").equals("1");
					if (analysisObject!=null && toUserDef)
					{
						biggie[0] = true;
						cName = analysisObject.getProp("~)10000000z30[Nom du createur]");
					}
					
					FormattedText ft = new FormattedText(cName);
					// Company name from the user's General options, on a second line.
					ft.addNewLineText(env.getUserOption("General", "Company"));
					return ft;
				}

			// Date and time use the default locale's format at stamping time.
			case "DA": return new FormattedText(DateFormat.getDateInstance().format(new Date()));
			case "TI": return new FormattedText(DateFormat.getTimeInstance().format(new Date()));
			case "TP": return new FormattedText(iTotalPage+"");
			case "CU": return new FormattedText(root.getObjectFromID(env.getCurrentUserID()).getProp("~Z20000000D60[Short Name]"));
			case "CP": return new FormattedText(root.getObjectFromID(env.getCurrentProfileID()).getProp("~Z20000000D60[Short Name]"));
		}
		
		// Unknown tags are stamped literally as [Unknown].
		return new FormattedText("[Unknown]");
	}

	
	
	private void stampHeaderFooter(PdfFileStamp fStamp, Object type, String align, int[] allPages, Bookmarks books, 
								PdfFileInfo fi, MegaCurrentEnvironment env) throws IOException
	{
		// Stamps one header or footer slot. Tags: empty stamps nothing, CT the chapter title per
		// page range, LO the logo, PT page/total, PG page number, anything else a fixed text.
		int nbPages = allPages.length;
		
		// A null tag stamps nothing.
		if (type==null) return;
		
		// Repository values are read as internal values and expected to be tag strings.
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
						// The first bookmark is kept; later titles not starting with a digit are
						// removed from the same Bookmarks object Generate later rebuilds the
						// outline from.
						if (!Character.isDigit(books.get_Item(i).getTitle().trim().charAt(0))) 
						{
							books.removeAt(i);
							i--;
						}	
					}

					// get the top first bookmark
					Bookmark parent = books.get_Item(0);
					// Start page is 1 whatever the first bookmark's destination.
					Bookmark nextParent = null;
			        int start = 1;
			        int end = 0;
			        
			        // manage all the supported bookmarks
			        
			        for (int i=0; i<books.size(); i++) 
			        {
			        	// get all pages treated by the current parent's section
		        		if (i+1 < books.size())
		        		{
			        		nextParent = books.get_Item(i + 1); 
		            		// Pages from a chapter's start to the page before the next chapter's
		            		// destination get that chapter's title: chapters at pages 1 and 4 of 6
		            		// give pages 1-3 the first title and 4-6 the second.
		            		end = Integer.parseInt(nextParent.getDestination()) - 1; // end page is the one previous to the next parent bookmark
		        		}
		        		else
		        		{
		        			// The last chapter runs to the final page.
		        			end = nbPages;
		        		}
		        		
		        		
		        		// here we are supposed to be in a chapter = bookmark

			        	// apply header to all pages concerned by the current chapter = bookmark
		            	for (int j = start ; j <= end; j++) 
		            	{
		            		// A page without chapter shows "[null]".
		            		String tagDisplayedOnPage = "[null]";
		            		if (parent != null)
		            			tagDisplayedOnPage = parent.getTitle();
		            		
		            		FormattedText t = new FormattedText(tagDisplayedOnPage);
		   
		            		Stamp s = new Stamp();
		            		s.bindLogo(t);
		            		s.setRotation(0);
		            		s.setOpacity(1);
		            		s.setPages(new int[] { j });
		            		// Position is computed per page with that page's size.
		            		s.setOrigin(getXOrigin(fi, align, t, j, false), getYOrigin(fi, align, t, j, false, false));
		            		fStamp.addStamp(s);            		            	
		            	}
			        	
			            // update to next parent bookmark
		            	start = end + 1;
		            	// On the last pass nextParent still holds the final bookmark, since it is
		            	// only reassigned while a next bookmark exists.
		            	parent = nextParent;
			        }
				}
				break;

			case "LO":
			
				// Text margin just to ensure there is space at the opposite of the logo
				FormattedText t = new FormattedText("&nbsp;");


				// Logo path from the user's General options, resolved as a resource URL.
				String imgPath = AnalysisRenderingToolbox.getResourceURL(env.getUserOption("General", "Logo"), null, root);
				
				File f = new File(imgPath);			
				// Image size is read from the file for scaling.
				java.awt.Dimension size = AnalysisRenderingToolbox.getImageDimension(f);
				
				Stamp s = new Stamp();
				s.bindImage(imgPath);
				s.setRotation(0);
				s.setOpacity(1);
				// Logo is 20 points high with its aspect ratio kept: a 200x50 image gets width 80.
				s.setImageSize(20*size.width/size.height,20);  //20 px height fixed  
				s.setPages(allPages);
				s.setOrigin(getXOrigin(fi, align, t, 1, true), getYOrigin(fi, align, t, 1, false, true));
				
				fStamp.addStamp(s);
				break;
				
			case "PT":
			case "PG":
				for (int i=1; i<=nbPages;i++)
				{
					// PT prints "3/10", PG prints "3"; the total is the stamped page count.
					t = new FormattedText(i+(type.equals("PT")?"/"+nbPages:""));
					s = new Stamp();
					s.bindLogo(t);
					s.setRotation(0);
					s.setOpacity(1);
					s.setPages(new int[] { i });
					s.setOrigin(getXOrigin(fi, align, t, i, false), getYOrigin(fi, align, t, i, false, false));
					// Page numbers are stamped in the foreground.
					s.setBackground(false);
					fStamp.addStamp(s);
				}			
				break;
			
			default:	
				
				// Set by getHeaderFooterText when a creator line is added, raising the footer by
				// one text height.
				boolean isPdfCreatorNameH[] = new boolean[]{false};
				
				// The same text goes on all pages, positioned with page 1's size.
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
	
	

	private void addBookmark(Bookmark b, Map<String, Bookmarks> mBookmarks, PdfBookmarkEditor editor)
	{

		// Sets each bookmark's page from its destination and attaches its saved children,
		// recursively; a non-numeric destination throws NumberFormatException.
		b.setPageNumber(Integer.parseInt(b.getDestination()));
		
		// Children are found by title, so bookmarks sharing a title share children.
		Bookmarks children = mBookmarks.get(b.getTitle());
		
		// recurse into children
		if (children != null)
		{
			b.setChildItem(children);
			
			for (Object bObject : children) 
		    {
		       Bookmark child = (Bookmark)bObject;
				addBookmark(child, mBookmarks, editor);
		    }
		}
	}
	
	
	
	private void cleanupPDFTempFiles()
	{
		// Deletes every temp file, logging those that could not be deleted; the list itself is
		// left for the caller to drop.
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
		// HTML-escaped title for markup.
		return StringEscapeUtils.escapeHtml(title);

	}
	
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitleToShow(String title)
	{
		// An empty or null title only turns titles off; the current title text stays.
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
	
	public void setReportCmpId(String id)
	{
		// Setting a component id also switches to tool-report output.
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
	
	
	public void setJavaInVB(boolean bValue)
	{
		// Also forces synchronous generation.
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
	
	public void setLevel(int level)
	{
		// Levels below 1 are ignored.
		if (level>0) this.level = level;
	}
	

	public MegaRoot getRoot()
	{
		return root;
	}

	public String getNumbering(int level)
	{
		// Advances and returns the heading number for a level, for example "2.1. " with a trailing
		// space; empty for unnumbered, slave or single-report analyses and for levels 1 or below.
		if (!isNumbered || isSlave || isSingleReport)
			return ""; 
		else
			if (level<=1) return "";
		
		// level - 1 entries are kept: level 2 uses one entry, level 3 two.
		int index = level-1;	
		int mySize = liNumbering.size();
		
		// Same depth: the last entry is incremented, so [2] at level 2 gives [3].
		if (index==mySize)
		{
			liNumbering.set(index-1,liNumbering.get(index-1)+1);
		}
		else if (index>mySize)
		{
			// Deeper: 1s are appended, so [2] at level 3 gives [2, 1] and at level 4 [2, 1, 1].
			for (int i=1;i<=(index-mySize);i++) liNumbering.add(1);
		}
		else
		{
			// Shallower: deeper entries are dropped and the last kept one incremented, so [2, 1]
			// at level 2 gives [3].
			for (int i=1;i<=(mySize-index);i++) liNumbering.remove(liNumbering.size()-1);
			liNumbering.set(index-1,liNumbering.get(index-1)+1);
		}
		
		String ans = "";
		for (Integer i : liNumbering)
			ans=ans.concat(String.valueOf(i)).concat("."); 
						
		// For [2, 1] this returns "2.1. ".
		return ans+" ";
	}

	public String getNumbering()
	{
		// Current number without advancing, for example "2.1.".
		String ans = "";
		for (Integer i : liNumbering)
			ans=ans.concat(String.valueOf(i)).concat("."); 
						
		return ans;
	}
	
	public void setNumbering(String literal)
	{
		// A dotted prefix such as "3.2" becomes [3, 2]; null or a single character turns numbering
		// off. Either way the analysis becomes a slave.
		if (literal==null || literal.length()<=1) isNumbered=false;
		else
		{
			liNumbering = new ArrayList<Integer>();
			String tab[] = literal.split("\\.");
			for (String g : tab) liNumbering.add(Integer.parseInt(g));
		}
		
		// As a slave, getNumbering(int) returns empty strings, while getNumbering() still returns
		// this prefix.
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
	 * 800 gives 730 in Default or Widget mode and 800 in Tile mode; values under 70 give 0.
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
		 // 600 is stored as 580; values under 20 give 0.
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
		// A single report is wrapped in a new one-element list; a book returns the live reports
		// list.
		if (isSingleReport)
		{
                    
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
		// Reads ShowIcons from the ExtraValue XML in user data when it is a String containing
		// "ExtraValue"; "1" forces icons on every view, any other non-empty value forces them off.
		if (extravalue==null || !((String)extravalue).contains("ExtraValue")) return;
		
		// An empty value leaves the views as they are.
		String value = StudioReportV2Toolbox.getXMLAttributeValueStat((String)extravalue,"ExtraValue", "ShowIcons");
		if (value.equals("")) return;
		
		for (int i=0;i<content.getRenderItemCount();i++)
		{
			Item it = content.getRenderItem(i);
			if (it instanceof View) 
			{
				// Only View items get the parameter.
				if (value.equals("1")) ((View)it).addParameter("forceiconsdisplay", "yes");
				else ((View)it).addParameter("forceiconsdisplay", "no");
				
				
			}
		}
		
	}
	
	
	//retrieve userdata argument from the URL
	public static String getUserData(String gwtURL)
	{
		// Without '&' the whole string is returned; otherwise the value of the first userdata=
		// part, or empty. The value is not URL-decoded.
		String ans = ""; 
		// For example "a=1&userdata=x" gives "x", and "x" alone gives "x".
		String tab[] = gwtURL.split("&");
		
		if (tab.length==1)
		{
			ans = gwtURL;
		}
		else
		{
			String userDataPrefix = "userdata=";
			for (String k : tab)
			{
				if (k.startsWith(userDataPrefix))
				{
					ans = k.substring(userDataPrefix.length());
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
	 * @param 		marginLeft			value for 'pdf' left margin
	 * @param 		marginRight			value for 'pdf' right margin
	 * @param		marginTop			value for 'pdf' top margin
	 * @param		marginBottom			value for 'pdf' bottom margin
	 */
	public void setMargins(float marginLeft, float marginRight, float marginTop, float marginBottom)
	{
		fMargins[0] = marginLeft;
		fMargins[1] = marginRight;
		fMargins[2] = marginTop;
		fMargins[3] = marginBottom;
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

		// Returns the stored array itself, with positive margins from the analysis object written
		// into it, so later calls see those values even without the analysis.
		float[] fMarginsResult = fMargins;
		
		// Margins set on the report object take priority over the other settings
		
		if(isFromRepository)
		{
			// Margins read as internal values and cast to short; zero or negative values leave the
			// stored margin.
			float marginLeft =  (short)analysisObject.getProp("~GrRfINy8LvS4[Margin left]", "Internal"); 
			float marginRight =  (short)analysisObject.getProp("~xrRfQNy8L5V4[Margin right]", "Internal"); 
			
			float marginTop =  (short)analysisObject.getProp("~tqRfUMy8LvE3[Margin top]", "Internal");
			float marginBottom =  (short)analysisObject.getProp("~cqRfBNy8LjQ4[Margin bottom]", "Internal");
			
			
			// Only positive margins override the stored ones.
			if(marginLeft > 0)
			fMarginsResult[0]= marginLeft;
			if(marginRight > 0)
			fMarginsResult[1]= marginRight;
			if(marginTop > 0)
			fMarginsResult[2]= marginTop;
			if(marginBottom > 0)
			fMarginsResult[3]= marginBottom;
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
	
	public boolean getIconVisibility(String sName)
	{
		// Names never set read as visible.
		Boolean val = isIconVisible.get(sName);
		return (val==null?true:val);
	}
	
	
	public void setFrameworksUsed(int type)
	{
		// No effect when tracking is off (null array); the type indexes the four flags.
		if (bUsesFrameworks!=null ) bUsesFrameworks[type] = true;
	}

	
        /* analysis V2 */
	public boolean isReportStudioV2XMLAnalysis() {
		/* check if we have at least one RCS or RCG */
		return ((mReportContainerSimpleOrGroupXML.size() != 0) ? true : false);
	}
        
	public void addReportContainerSimpleOrGroupXML(String id, ReportContainerSimpleOrGroupXML rcsXML) 
	{
		// An existing id is replaced.
		mReportContainerSimpleOrGroupXML.put(id, rcsXML);
	}
        
	public ReportContainerSimpleOrGroupXML getReportContainerSimpleOrGroupXML(String id) 
	{
		return (mReportContainerSimpleOrGroupXML.get(id));
	}

	public HashMap<String, ReportContainerSimpleOrGroupXML> getAllReportContainerSimpleOrGroupXML() 
	{
	  // Returns the live map, so changes through it affect isReportStudioV2XMLAnalysis.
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
