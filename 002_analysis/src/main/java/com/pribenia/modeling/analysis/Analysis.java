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

public class Analysis {
    
    private MegaRoot root = null;
    private String title = "";
    private String comment;
    private List<MegaObject> reports; 
    public final boolean isSingleReport;
    private boolean isAsynchronous;
    private boolean isToolReport = false;
    private String reportCmpId = null;
    private MegaObject singleReport = null;
    private Map<String, List<AnalysisParameter>> parameters; 
    
    /* Analysis that was registered within the Repository */
    private MegaObject analysisObject = null;
    
    private MegaObject editionObject = null;
    private Object document;
    private DocumentRenderer dr;
    private short generationMode = 3000;
    private MegaGenerationContext megaContext = null;
    private boolean isFromRepository = true;
    
    
    
    private String sAnalysisId;

    private String xmlContent = null;
    private String xmlFile = null;
    private int level = 1;   // chapter level
    private boolean isNumbered = true; // if chapter is numbered
    private boolean hasTitle = true; //If report has title

    protected boolean hasReportTitle = true;
    protected boolean isJavaInVB = false;

    protected MegaObject templateObject = null;
    private MegaProgressControl mControl = null;
    
    private boolean hasFailedModeling = false;
        
    private List<PageSetToSwap> lPagesToSwap = new ArrayList<PageSetToSwap>();
    private List<Integer> liNumbering = new ArrayList<Integer>();
    private boolean isSlave = false;
    private List<File> lTempFiles = new ArrayList<File>();
    
    private int iStep = 0;
    private MegaTextStream m_mStream = null;
    
    /**
     * These statics are shared by every Analysis instance in the JVM, so a value set while one
     * analysis renders is seen by all the others.
     */
    public static int IndexActiveSheet = 0;
    public static String chapterName = " ";
    public static int chapterViewIndex = 1;

    private String sFile = null;
    private float[] fPaper = {-1.0F, -1.0F};
    private float[] fMargins = {-1.0F, -1.0F, -1.0F, -1.0F};
    private String sHeader = null;
    private String sFooter = null;
    public boolean isRefreshForced = false;
    /**
     * The 32 bytes are read as UTF-8 text and parsed as a base-16 number. BigInteger.toByteArray
     * returns the minimal two's-complement form, so the key length follows the value. For example,
     * hex "7F" gives one byte, while "80" gives two bytes {0x00, 0x80}.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(new BigInteger(new Object() {
        int t;

        @Override
        public String toString() {
            // Each entry keeps only the low 8 bits of the shifted int. For example, bs[0] holds
            // bits 20 to 27 of t, and t is overwritten before every byte.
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
     * With GCM, each encryption under the same KEY needs its own IV, because reusing an IV with
     * one key breaks GCM's guarantees.
     */
    private static final String CIPHER_TYPE = "AES/GCM/NoPadding";
    private HashMap<String, Boolean> isIconVisible = new HashMap<String, Boolean>();
    private boolean isWidget = false;
    
    // Mode used, enumeration list declared in class.DisplayMode
    private DisplayMode mode = DisplayMode.Default;
    private String instanceFileName = null;
    private boolean[] bUsesFrameworks = null;
    
   
    public static enum DisplayMode {
    	Default, Widget, Tile
    }
    
    /**
     * Every field is null-checked because each constructor sets a different subset. singleReport
     * is set only for a single report, and analysisObject stays null for the list and root
     * constructors. editionObject and the report list are not released here.
     */
    protected void release() {
        if (root != null) root.release();
        if (singleReport != null) singleReport.release();
        if (analysisObject != null) analysisObject.release();
        if (megaContext != null) megaContext.release();
        if (templateObject != null) templateObject.release();
    }
    
    private boolean isFromCache = false;
    private String sRenderers = "";

    private long iSpent = 0;
    private int iWidth = 0;
    private int iHeight = 0;
    private int iMaxWidth = 750;
    
    
    public boolean isNotClickable = false;

    public DocumentRenderer getDr() {
        return dr;
    }

    public void setDr(DocumentRenderer dr) {
        this.dr = dr;
    }


    private HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> mReportContainerSimpleOrGroupXML = new HashMap<String, StudioReportV2XML.ReportContainerSimpleOrGroupXML> ();
    private HashMap<String, StudioReportV2XML.VirtualDataSetXML> mVirtualDataSetXML = new HashMap<String, StudioReportV2XML.VirtualDataSetXML>();
    private HashMap<String, StudioReportV2XML.VirtualGraphSetXML> mVirtualGraphSetXML = new HashMap<String, StudioReportV2XML.VirtualGraphSetXML>();
    private HashMap<String, StudioReportV2XML.VirtualTreeSetXML> mVirtualTreeSetXML = new HashMap<String, StudioReportV2XML.VirtualTreeSetXML>();

    
    private boolean bIsRefreshReportChapter = false;
    public void isRefreshReportChapter(boolean _bIsRefreshReportChapter) {
    	this.bIsRefreshReportChapter = _bIsRefreshReportChapter;
    }

    public boolean isRefreshReportChapter() {
        return bIsRefreshReportChapter;
    }
    
    public void addReport(MegaObject report) {
        reports.add(report);
    }
    
    public void addParameters(MegaObject megaObject, List<MegaObject> parameters) {
        for (MegaObject m : parameters) {
            this.addParameter(megaObject, m);
        }
    }

    public void addParameterCollection(MegaObject megaObject, MegaCollection parameters) {
    	
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            MegaObject m = (MegaObject) it.next();
            this.addParameter(megaObject, m);
        }
    }
    
    /**
     * Unlike addParameter, the value is stored only under the absolute id, never under a technical
     * name, and it is added even when it holds no values.
     */
    public void addCOMParameter(MegaObject megaObject, MegaCOMObject megaCOMObject){
    	String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");    	
        AnalysisParameter parameter = new AnalysisParameter(megaCOMObject); 

        // The parameters map is created by initAnalysis and by the list and root constructors;
        // this method adds to it.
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
        String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");
        String sTechnicalCode = null;
        if (megaObject.getType("~T(HX7NuE3vI0[Report Parameter]").exists()) {
            sTechnicalCode = megaObject.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
        }
        
        // The same AnalysisParameter instance goes into both lists, so a change made through the
        // technical name is also seen through the id. A parameter whose count is 0 is not stored
        // under either key.
        AnalysisParameter parameter = new AnalysisParameter(megaObjectParameter, true); 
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

    public void addSimpleTypeParameter(MegaObject megaObject, Object megaObjectParameter, String sType) {
        addSimpleTypeValue(megaObject, new AnalysisParameter.AnalysisSimpleTypeValue(megaObject.getRoot(), megaObjectParameter, sType));
    }
    
    /**
     * The technical-name entry is added outside the count check, so a name can list an empty value
     * that its absolute id does not.
     */
    public void addSimpleTypeValue(MegaObject megaObject, AnalysisParameter.AnalysisSimpleTypeValue analysisSimpleTypeValue) {
        String sId = megaObject.getProp("~H20000000550[_HexaIdAbs]");
        String sTechnicalCode = null;
        if (megaObject.getType("~T(HX7NuE3vI0[Report Parameter]").exists()) {
            sTechnicalCode = megaObject.getProp("~VCF1aNmvQDzA[Technical Report Parameter Name]");
        }
        AnalysisParameter parameter = new AnalysisParameter(analysisSimpleTypeValue); 
        if (parameter.getCount() > 0) {
            if (parameters.containsKey(sId)) parameters.get(sId).add(parameter);
            else {
                List<AnalysisParameter> list = new ArrayList<AnalysisParameter>();
                list.add(parameter);
                parameters.put(sId, list);
            }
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

    
    /**
     * This returns the live map, so callers that change it change this analysis's parameters.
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
     * iStart is not set by the constructor and stays 0 until assigned.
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
     * isAsynchronous takes the isTool flag. On either failure path initAnalysis is skipped, so
     * parameters and analysisObject stay null, the singleton is not updated and only
     * hasFailedModeling and root are set.
     */
    public Analysis(MegaObject megaObject, boolean isTool) {
        this.isAsynchronous = isTool;
        this.isSingleReport = false;
        sAnalysisId = megaObject.megaField();
        reports = new ArrayList<MegaObject>();
        
        MegaCollection mTemplates = megaObject.getCollection("~4(HXROuE31S0[Analysis Template]", new Object[0]);
        // Mega collections are 1-based, so get(1) is the first linked template.
        templateObject = mTemplates.get(1);
        
        if (templateObject != null && templateObject.getID() != null) {
        	MegaCollection mpAnalysisReports = megaObject.getCollection("~sJiRfC8A6Xg0[Analysis Report]", new Object[0]);
        	MegaCollection mpFilteredAnalysisReports = templateObject.getCollection("~yaoX6l8A6rC0[Available Analysis Report Generator]",
        			new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
        	if (mpAnalysisReports != null && mpFilteredAnalysisReports != null) {
        		
            	
            	// Only reports available in the template are kept, in the template's order
                for (int i = 1; i <= mpFilteredAnalysisReports.size() ; i++) {
                	// The template's report is used only as a key, and the object added is the
                	// analysis's own link to that report. A template report that this analysis
                	// does not link is skipped.
                	MegaObject mpReport = mpAnalysisReports.get(mpFilteredAnalysisReports.get(i).getID());
                	if (mpReport != null && mpReport.getID() != null)reports.add(mpReport);
                }
              
            	initAnalysis(megaObject);
        	} else {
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
     * Only the first template is kept. The collection is released at once, while templateObject
     * itself is released later by release().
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

    public Analysis(List<MegaObject> reports2, MegaRoot _root) {
        this.isAsynchronous = false;
        this.isSingleReport = false;
        // The caller's list is stored by reference, so addReport also adds to it until resetReport
        // replaces it.
        this.reports = reports2;
        this.analysisObject = null;
        this.root = _root;
        // "&nbsp;" gives renderers a non-empty HTML title and comment for an analysis that has no
        // repository object.
        this.title = "&nbsp;";
        this.comment = "&nbsp;";
        this.isFromRepository = false;
        this.hasTitle = false;
        this.parameters = new HashMap<String, List<AnalysisParameter>>();
        AnalysisSingleton.setAnalysis(this);
     }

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
     * This gives a fresh empty list, which also detaches any list passed to the list constructor.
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
        public SaveThread(StringBuffer sbFile, DocumentRenderer dr, MegaCOMObject mc, MegaRoot _mRoot, Object sUserData) {
            // The constructor runs on the thread that creates the SaveThread, so this line sets
            // that thread's loader, not the new thread's.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader()); 
            msbFile = sbFile;
            mdr = dr;
            mmc = mc;
            msUserData = sUserData;
            mRoot = _mRoot;
        }
        
        @Override
        public void run() {
            // The Mega environment is made current on this worker thread before EndDocument is
            // called. The environment handle is released right after setAsContext.
            MegaCurrentEnvironment oCurrentEnvironment = mRoot.currentEnvironment();
            oCurrentEnvironment.setAsContext();
            oCurrentEnvironment.release();
            
            try {
                // StringBuffer is synchronized, so the result can be read from another thread. If
                // EndDocument throws, the error is only logged and msbFile is left unchanged.
                msbFile.append(mdr.EndDocument(mmc, msUserData));   
            } catch (Exception e) {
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
     * The singleton is set first, so code that reaches the analysis through AnalysisSingleton
     * during loading sees this instance.
     */
    private void initAnalysis(MegaObject megaObject) {
    	   
        AnalysisSingleton.setAnalysis(this);
        analysisObject = megaObject;
        
        root = analysisObject.getRoot();
        title = (megaObject.getProp("~Z20000000D60[Short Name]"));
        parameters = new HashMap<String, List<AnalysisParameter>>();
        
        MegaCollection mpAnalysisParameters = megaObject.getCollection("~ZzHXMOuE3HQ0[Analysis Parameter Value]",
                new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
        for (int i = 1; i <= mpAnalysisParameters.size() ; i++) {
            AnalysisParameter parameter = new AnalysisParameter(mpAnalysisParameters.get(i));
            if (parameter.getCount() > 0) {
            	// Only the first definition is used. Its id and technical name are read before the
            	// definition and its collection are released.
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
        
        // This starts as an empty selection and collects the data source parameters already valued
        // by a property usage. The data set loop below skips those parameters, so a property usage
        // wins over a data set value for the same parameter.
        MegaCollection mpAlreadyCovered = root.getSelection("", new Object[]{});
        MegaCollection mpCoveredProperties = analysisObject.getCollection("~56WHcebpELMF[Property contained]", new Object[]{});
        for (Iterator it = mpCoveredProperties.iterator(); it.hasNext(); ) {
        	MegaObject mpCoveredProperty = (MegaObject) it.next();
            MegaObject mpType = mpCoveredProperty.getType("~vFMrwRWnMb3R[Report Data Source Parameter Usage]");
            if (mpType.exists()) {
	            mpAlreadyCovered.insert(mpType.getCollection("~oDMr2TWnMb6R[Data Source Parameter]", new Object[]{}));
	
	            MegaCollection mpTypes = mpType.getCollection("~KOTxwFGkELDU[Collection Type]", new Object[]{});
	            // A usage with a collection type has several values, taken from the analysis
	            // collection named by the usage's unnamed field.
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
                        
                        // Only the first referenced metaclass is used to resolve the value.
                        MegaObject mpTargetType = mpEndReferences.get(1);
                        if (mpTargetType.exists()) {
                            // The property holds the id of a single object, which is looked up
                            // with a "~" prefix among all objects of the target metaclass. If no
                            // object matches, nothing is added.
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
        
        MegaCollection mpInstances = megaObject.getCollection("~6EKa7CRQMjjN[urce Instance]", new Object[]{});
        for (Iterator it1 = mpInstances.iterator(); it1.hasNext();) {
        	MegaObject mpInstance = (MegaObject) it1.next();
            // Only source instances that are of the DataSet type supply values.
            MegaObject mpDataSet = mpInstance.getType("~)ilXTIGrKPiB[DataSet]");
            if (mpDataSet.exists()) {
                MegaCollection mpDefinitions = mpDataSet.getCollection("~rLU9sCZtKLx6[t Definition]", new Object[]{});
                for (Iterator it2 = mpDefinitions.iterator(); it2.hasNext();) {
                	MegaObject mpDataSourceDefinition = (MegaObject) it2.next();
                    MegaCollection mpCollectionParameters = mpDataSourceDefinition.getCollection("~wqnIy8rwKTeV[Collection Parameter]", new Object[]{});
                    for (Iterator it3 = mpCollectionParameters.iterator(); it3.hasNext();) {
                    	MegaObject mpCollectionParameter = (MegaObject) it3.next();
                        // Parameters met through data sets are never added to mpAlreadyCovered. So
                        // when two data sets share a parameter, their values build up in one list
                        // under the same id.
                        if (!(mpAlreadyCovered.get(mpCollectionParameter.getID()).exists())) {
                            String sTempParamId = mpCollectionParameter.getProp("~H20000000550[_HexaIdAbs]");
                            
                            MegaCollection mpInstanceValues = mpDataSet.getCollection(mpCollectionParameter.megaUnnamedField(), new Object[]{});
                            for (Iterator it4 = mpInstanceValues.iterator(); it4.hasNext();) {
                            	MegaObject mpInstanceValue = (MegaObject) it4.next();
                                // Unlike addParameter, no count check is made here, so empty
                                // values are stored too.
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
                                // The same id lookup as for property usages, except that the id is
                                // read from the data set rather than from the analysis.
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
    }
       
  
}
