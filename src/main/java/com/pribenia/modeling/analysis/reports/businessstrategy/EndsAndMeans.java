/*
 * Builds an analysis report that compares two kinds of strategy objects chosen by the report
 * template, such as goals against objectives or strategies against processes. getReportContent
 * stores the root and parameters, reads the template id and hands it to getReport, which gathers
 * both object sets from the parameter entry points with ExtractionPath chains set up by
 * setType1Paths and setType2Paths. For each object it then follows set1To2Paths or set2To1Paths to
 * count linked objects of the other type, and sorts the object as a gap (none), supported (one) or
 * hog (more). The counts feed a stacked percentage bar chart, two pie charts and two per-object
 * bar charts, nested in a table unless the generation mode is 2. Every template-dependent method
 * branches on the same nine id constants, so adding a template means adding a branch to each of
 * them.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The report state lives in instance fields: each getReportContent call overwrites root,
 * parameters and iContext, and all helpers read them from there, so calls on one instance share
 * this state.
 */
public class EndsAndMeans implements AnalysisReportWithContext {
	
	/**
	 * Template ids compared with equals against the id read from the analysis template object;
	 * each one selects a pair of metaclasses and the paths that link them. An id matching none of
	 * them yields empty metaclass names and no path items.
	 */
	private final static String cReportTemplateGoalObjective = "E41EE69C4E2F556E";
	private final static String cReportTemplateGoalStrategy  = "7D7C82354E3223B5";
	private final static String cReportTemplateObjectiveStrategy    = "EC05EF9F4E3718F4";
	private final static String cReportTemplateObjectiveProcess = "EC05F22B4E371ED2";
	private final static String cReportTemplateObjectiveApplication = "EC05F3754E37242D";
	private final static String cReportTemplateGoalProcess = "EC05F0E04E371C16";
	private final static String cReportTemplateStrategyProcess = "EC05F2D14E372176";
	private final static String cReportTemplateObjectiveTactic = "3A26565B4E5E7F2F";
	private final static String cReportTemplateStrategyTactic  = "3A2660734E5E80CE";
	
    /**
     * Extract modes passed to the 1-to-2 and 2-to-1 lookups; getReport only passes
     * iStandardExtractMode, and the path setters choose their items from the template alone.
     */
    protected static final int iStandardExtractMode = 0;
    protected static final int iLinkExtractMode = 1;
    protected static final int iPathExtractMode = 2;
    
	/** The root. */
	protected MegaRoot root;
	
	/** The parameters. */
	protected Map<String,List<AnalysisParameter>> parameters;
	
	/** The omc entry points. */
	private MegaCollection mocEntryPoints;
	
	/** The i context. */
	short iContext = 3000;
	
	/**
	 * loads all parameter values into mocEntryPoints.
	 */
	protected void loadParameters() {
		// Filled once per instance: later calls return at once and reuse the first collection, so
		// getOmcType1 and getOmcType2 both start from the same entry points.
		if (mocEntryPoints == null) {
			// Starts as an empty selection from the root; every value of every parameter is then
			// inserted, and the keys only group the lists, so all values are merged regardless of
			// key.
			mocEntryPoints = root.getSelection("", new Object[0]);

			Set<String> keySet = parameters.keySet();
			Iterator<String> iterator = keySet.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();

				Iterator<AnalysisParameter> i2 = parameters.get(key).iterator();

				while (i2.hasNext()) {
					AnalysisParameter param = i2.next();

					// Each parameter may carry several model objects; all of them become entry
					// points.
					ArrayList<MegaObject> values = param.getValues();

					for (MegaObject mo : values)
						mocEntryPoints.insert(mo);
				}
			}
		}
	}

	/**
	 * Gets the omc type 1 (for the entry point, the local object is the 1rst object to match the meta class in the path 
	 * ---> local object 1 is the entry point).
	 *
	 * @param sTemplate the s template
	 * 
	 * @return the omc type 1
	 */
	protected MegaCollection getOmcType1(String sTemplate) {
		// Needed before extraction because mocEntryPoints stays null until loaded.
		loadParameters();
		
		// A fresh ExtractionPath per call keeps the path items of this template from mixing with
		// items added by any earlier extraction.
		ExtractionPath p = new ExtractionPath();	
		p.initExtractionPath(root, null);
		
		setType1Paths(p, sTemplate);

		// The result can hold objects of other classes, which is why getReport checks
		// getType(sType1).exists() on each one before counting it.
		return p.extractDataFromPath(mocEntryPoints, true);
	}

	/**
	 * Gets the omc type 2 (for the entry point, the local object is the 1rst object to match the meta class in the path
	 * ---> local object 1 is the entry point).
	 *
	 * @param sTemplate the s template
	 * 
	 * @return the omc type 2
	 */
	protected MegaCollection getOmcType2(String sTemplate) {
		loadParameters();
		
		// Same steps as getOmcType1 with the type 2 path items, over the same cached entry points.
		ExtractionPath p = new ExtractionPath();	
		p.initExtractionPath(root, null);
		
		setType2Paths(p, sTemplate);

		return p.extractDataFromPath(mocEntryPoints, true);
	}
	
	/**
	 * Gets the type 2 objects linked to an object of Type 1. 
	 * ---> local object 1 is the entry point)
	 *
	 * @param sTemplate 
	 * @param mo the object of Type 1
	 * @param iExtractMode the extract mode
	 * @return the omc type 2 from type 1
	 */
	protected MegaCollection getOmcType2From1(String sTemplate, MegaObject mo, int iExtractMode) {
		// No loadParameters here: the start set is only the single object passed in.
		ExtractionPath p = new ExtractionPath();	
		p.initExtractionPath(root, null);
		
		set1To2Paths(p, sTemplate, iExtractMode);

		// Wraps the one object in a new empty selection because extractDataFromPath takes a
		// collection, not a single object.
		MegaCollection omc = root.getSelection("", new Object[0]);
		omc.insert(mo);

		// Called with false where the entry point extractions pass true; getReport filters the
		// returned collection by sType2 before counting.
		return p.extractDataFromPath(omc, false);
	}

	/**
	 * Gets the type 1 objects linked to an object of Type 2. 
	 * ---> local object 1 is the entry point)
	 *
	 * @param sTemplate 
	 * @param mo the object of Type 2
	 * @param iExtractMode the extract mode
	 * 
	 * @return the omc type 1 from type 2
	 */
	protected MegaCollection getOmcType1From2(String sTemplate, MegaObject mo, int iExtractMode) {
		ExtractionPath p = new ExtractionPath();	
		p.initExtractionPath(root, null);
		
		// Uses the reverse path list, which starts from the type 2 side of the template.
		set2To1Paths(p, sTemplate, iExtractMode);

		MegaCollection omc = root.getSelection("", new Object[0]);
		omc.insert(mo);

		return p.extractDataFromPath(omc, false);
	}
	
	/**
	 * (application entry point)
	 *
	 * @param root the root
	 * @param parameters the parameters
	 * @param analysis the analysis
	 * @param context the context
	 * 
	 * @return the report content
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
		// Stored on the instance because every helper reads root and parameters from fields rather
		// than from arguments.
		this.root = root;
		this.parameters = parameters;
		// Kept in iContext, replacing its default of 3000; getReport nests the four secondary
		// charts in a table only when this mode is not 2 and adds them as separate views when it
		// is.
		iContext = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());

		// This absolute hex id is the value that every cReportTemplate constant is compared
		// against in the branching methods.
		String sTemplateId = analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");

		return getReport(sTemplateId);
	}

	/**
	 * Gets the report.
	 *
	 * @param sTemplate the s template
	 * 
	 * @return the report
	 */
	protected ReportContent getReport(String sTemplate) {
		ReportContent rc = new ReportContent("");
		
		// Both sets come from the same entry points through different chains; for GoalStrategy,
		// for instance, type 1 follows Owned End and type 2 follows Owned Mean.
		MegaCollection omc_t1 = getOmcType1(sTemplate);
		MegaCollection omc_t2 = getOmcType2(sTemplate);
		
		// Counts are keyed by the object itself while drilldown lists are keyed by its
		// megaUnnamedField string; the grouped bar charts look up the drilldown by that string for
		// each counted object.
		Map<MegaObject,Integer> mapCountsByObject_t1 = new HashMap<MegaObject,Integer>();
		Map<String,String> mapDrilldownsByObject_t1 = new HashMap<String,String>();
		Map<MegaObject,Integer> mapCountsByObject_t2 = new HashMap<MegaObject,Integer>();
		Map<String,String> mapDrilldownsByObject_t2 = new HashMap<String,String>();
	
		// For an unknown template both names are empty strings, and they are still used below for
		// getType, filter and labels.
		String sType1 = setMetaClass1(sTemplate);
		String sType2 = setMetaClass2(sTemplate);
		
		// Keys 1, 2 and 3 hold the gaps, supported and hogs lists; each starts as the type name
		// and a colon so the finished string reads type:A,B once the trailing comma is cut.
		HashMap<String,StringBuffer> buffer_t1 = new HashMap<String,StringBuffer>();
		HashMap<String,StringBuffer> buffer_t2 = new HashMap<String,StringBuffer>();
		
		buffer_t1.put("1", new StringBuffer(sType1+":"));
		buffer_t1.put("2", new StringBuffer(sType1+":"));
		buffer_t1.put("3", new StringBuffer(sType1+":"));
		buffer_t2.put("1", new StringBuffer(sType2+":"));
		buffer_t2.put("2", new StringBuffer(sType2+":"));
		buffer_t2.put("3", new StringBuffer(sType2+":"));
		
		int iType1Gaps = 0;
		int iType1Supported = 0;
		int iType1Hogs = 0;
		
		int iType2Gaps = 0;
		int iType2Supported = 0;
		int iType2Hogs = 0;
		
		int iTotalType1 = 0;
		int iTotalType2 = 0;
		
        Iterator<MegaObject> it1 = omc_t1.iterator();
        
        while (it1.hasNext()) {
        	MegaObject moType1 = it1.next();
        	
        	// Only objects that can be viewed as sType1 are counted; any other object the path
        	// returned is skipped and changes neither totals nor maps.
        	if (moType1.getType(sType1).exists()) {
        		// Keeps only sType2 instances among the linked objects, so other classes the path
        		// returns do not raise the count.
        		MegaCollection mocType2 =  getOmcType2From1(sTemplate, moType1, iStandardExtractMode).filter(sType2);
        		
        		int iNumType2s = mocType2.size();
        		
        		// If the same object appeared twice in omc_t1, this put would overwrite its count
        		// while the total and bucket below would count it twice.
        		mapCountsByObject_t1.put(moType1, iNumType2s);
        		
        		StringBuffer sb = new StringBuffer(sType2+":");
        		
        		Iterator<MegaObject> itType2BP =  mocType2.iterator();
        		
        		while (itType2BP.hasNext()) {
        			MegaObject moType2BP = itType2BP.next();
        			
        			// Every name is followed by a comma, so the list always ends with one extra
        			// comma.
        			sb.append(moType2BP.megaUnnamedField()+",");
        			
        			// Each linked object is released right after its name is read; only the name
        			// string is kept.
        			moType2BP.release();
        		}
        		
        		// The substring drops the final comma; the guard is needed because with no names
        		// it would cut the colon instead. Example: type:S1,S2, becomes type:S1,S2.
        		if (iNumType2s > 0) {
        			mapDrilldownsByObject_t1.put(moType1.megaUnnamedField(), sb.substring(0,sb.length()-1));
        		}
        		
        		iTotalType1++;
        		
        		// Classification by link count: 0 goes to gaps and bucket 1, exactly 1 to
        		// supported and bucket 2, 2 or more to hogs and bucket 3. An objective with three
        		// linked tactics counts as a hog.
        		if (iNumType2s == 0) {
        			iType1Gaps++;
        			
        			buffer_t1.get("1").append(moType1.megaUnnamedField()+",");
        		} else {
        			if (iNumType2s == 1) {
        				iType1Supported++;
        				
            			buffer_t1.get("2").append(moType1.megaUnnamedField()+",");
        			} else {
        				iType1Hogs++;
        				
            			buffer_t1.get("3").append(moType1.megaUnnamedField()+",");
        			}
        		}
        	}
        }
        
        Iterator<MegaObject> it2 = omc_t2.iterator();
        
        while (it2.hasNext()) {
        	MegaObject moType2 = it2.next();
        	
        	// Same procedure in the other direction: each type 2 object is counted against the
        	// type 1 objects found by set2To1Paths, a separate path list rather than an inversion
        	// of the first pass.
        	if (moType2.getType(sType2).exists()) {
        		MegaCollection mocType1 =  getOmcType1From2(sTemplate, moType2, iStandardExtractMode).filter(sType1);
        		
        		int iNumType1s = mocType1.size();
        		
        		mapCountsByObject_t2.put(moType2, iNumType1s);
        		
        		StringBuffer sb = new StringBuffer(sType1+":");
        		
        		Iterator<MegaObject> itType1BP =  mocType1.iterator();
        		
        		while (itType1BP.hasNext()) {
        			MegaObject moType1BP = itType1BP.next();
        			
        			sb.append(moType1BP.megaUnnamedField()+",");
        			
        			moType1BP.release();
        		}
        		
        		if (iNumType1s > 0) {
        			// Drilldown for a type 2 object lists its linked type 1 names, prefixed by the
        			// type 1 metaclass.
        			mapDrilldownsByObject_t2.put(moType2.megaUnnamedField(), sb.substring(0,sb.length()-1));
        		}
        		
        		iTotalType2++;
        		
        		if (iNumType1s == 0) {
        			iType2Gaps++;
        			
        			buffer_t2.get("1").append(moType2.megaUnnamedField()+",");
        		} else {
        			if (iNumType1s == 1) {
        				iType2Supported++;
        				
            			buffer_t2.get("2").append(moType2.megaUnnamedField()+",");
        			} else {
        				iType2Hogs++;
        				
            			buffer_t2.get("3").append(moType2.megaUnnamedField()+",");
        			}
        		}
        	}
        }
        
        // Cuts the trailing comma from non-empty buckets; empty buckets keep just the type name
        // and colon and are never attached, since every drilldown below is guarded by the same
        // counter.
        if (iType1Gaps  > 0) buffer_t1.put("1", new StringBuffer( buffer_t1.get("1").substring(0,buffer_t1.get("1").length()-1) ));
        if (iType1Supported  > 0) buffer_t1.put("2", new StringBuffer( buffer_t1.get("2").substring(0,buffer_t1.get("2").length()-1) ));
        if (iType1Hogs  > 0) buffer_t1.put("3", new StringBuffer( buffer_t1.get("3").substring(0,buffer_t1.get("3").length()-1) ));
        
        if (iType2Gaps  > 0) buffer_t2.put("1", new StringBuffer( buffer_t2.get("1").substring(0,buffer_t2.get("1").length()-1) ));
        if (iType2Supported  > 0) buffer_t2.put("2", new StringBuffer( buffer_t2.get("2").substring(0,buffer_t2.get("2").length()-1) ));
        if (iType2Hogs  > 0) buffer_t2.put("3", new StringBuffer( buffer_t2.get("3").substring(0,buffer_t2.get("3").length()-1) ));
        
        // Gaps_Supported_Hogs is added first and holds the two type names, Types holds the three
        // categories, so an item key such as 2,3 means type 2 hogs.
        Dataset dOuter = new Dataset("");
        
        Dimension Gaps_Supported_Hogs = new Dimension("");
        Dimension Types = new Dimension("");
       
        dOuter.addDimension(Gaps_Supported_Hogs);
        dOuter.addDimension(Types);
        
		// addDataset returns the index that the new view is bound to.
		int din = rc.addDataset(dOuter);
    
		View outerstackedbar = new View(din);

		rc.addView(outerstackedbar);
		
		// Horizontal stacked bar chart set up through renderer and parameter strings.
		outerstackedbar.addRenderer("~)Cgd65QqBjF0[barchart]");
		outerstackedbar.addParameter("direction","horizontal");
		outerstackedbar.addParameter("stacked","yes");
		outerstackedbar.addParameter("width","1000");
		outerstackedbar.addParameter("colors","00c41414,0000cc00,00019bbe");
		outerstackedbar.addParameter("barshape","7");
		
		// Labels taken from the Short Name of each metaclass, type 1 first so it matches key
		// position 1.
		Gaps_Supported_Hogs.addItem(new MegaObjectProperty(sType1, "~Z20000000D60[Short Name]"));
		Gaps_Supported_Hogs.addItem(new MegaObjectProperty(sType2, "~Z20000000D60[Short Name]"));
		
		// Category order here fixes the second key position: 1 gaps, 2 supported, 3 hogs.
		Types.addItem(new Text("~oGfxpC)BELDE[Gaps/Orphans]",true));
		Types.addItem(new Text("~oHfx1D)BEPGE[Supported/Unique]",true));
		Types.addItem(new Text("~kIfxED)BELJE[Hogs/Mules]",true));
		
		// Bar values are percentages of all counted objects of that type. With 10 type 1 objects
		// of which 3 are gaps, 3 * (100.0/10) gives 30.0. The three values for one type sum to
		// 100, or are all 0 when that type has no counted objects.
		double percentPerType1 = iTotalType1 == 0 ? 0.0 : 100.0/iTotalType1;
		double percentPerType2 = iTotalType2 == 0 ? 0.0 : 100.0/iTotalType2;
		// Values are created first so their item renderers can receive drilldown parameters before
		// the items go into the dataset.
		Value gaps_t1 = new Value( iType1Gaps * percentPerType1 );
		Value gaps_t2 = new Value( iType2Gaps * percentPerType2 );
		Value supported_t1 = new Value( iType1Supported * percentPerType1  );
		Value supported_t2 = new Value( iType2Supported * percentPerType2  );
		Value hogs_t1 = new Value( iType1Hogs * percentPerType1 );
		Value hogs_t2 = new Value( iType2Hogs * percentPerType2 );
		
		// Drilldowns are attached only to non-empty categories, so a 0 percent segment carries no
		// list.
		if (iType1Gaps > 0) {
			gaps_t1.getItemRenderer().addParameter("drilldown",buffer_t1.get("1").toString());
		}
		
		if (iType1Supported > 0) {
			supported_t1.getItemRenderer().addParameter("drilldown",buffer_t1.get("2").toString());
		}
		
		if (iType1Hogs > 0) {
			hogs_t1.getItemRenderer().addParameter("drilldown",buffer_t1.get("3").toString());
		}
		
		if (iType2Gaps > 0) {
			gaps_t2.getItemRenderer().addParameter("drilldown",buffer_t2.get("1").toString());
		}
		
		if (iType2Supported > 0) {
			supported_t2.getItemRenderer().addParameter("drilldown",buffer_t2.get("2").toString());
		}
		
		if (iType2Hogs > 0) {
			hogs_t2.getItemRenderer().addParameter("drilldown",buffer_t2.get("3").toString());
		}
		
		// Each key pairs a type position with a category position, following the order of the two
		// addItem blocks above.
		dOuter.addItem(gaps_t1,"1,1");
		
		dOuter.addItem(gaps_t2,"2,1");
		
		dOuter.addItem(supported_t1,"1,2");
		
		dOuter.addItem(supported_t2,"2,2");
		
		dOuter.addItem(hogs_t1,"1,3");
		
		dOuter.addItem(hogs_t2,"2,3");
		
		// Stays null in generation mode 2; each secondary chart below checks it to choose between
		// a table cell and a top-level view.
		Dataset dStatsByType = null;
		
        if (iContext != 2) {
            dStatsByType = new Dataset("");
            
            Dimension StatsByTypeR = new Dimension("");
            Dimension StatsByTypeC = new Dimension("");
            
            dStatsByType.addDimension(StatsByTypeR);
            dStatsByType.addDimension(StatsByTypeC);
            
            // Three rows by two columns: row 1 holds the type names, row 2 the two pies, row 3 the
            // two grouped bar charts, with column 1 for type 1 and column 2 for type 2.
            StatsByTypeR.setSize(3);
            StatsByTypeC.setSize(2);
            
    		// The table view is added to rc here, while the charts placed in its cells are not
    		// added to rc as views in this mode.
    		int idStatsByType = rc.addDataset(dStatsByType);
    		
            View outertable = new View(idStatsByType);
            
            rc.addView(outertable);
            
            outertable.addRenderer("~WCgdfMQqBzc1[table]");
            
            dStatsByType.addItem(new MegaObjectProperty(sType1, "~Z20000000D60[Short Name]"),"1,1");
            dStatsByType.addItem(new MegaObjectProperty(sType2, "~Z20000000D60[Short Name]"),"1,2");
        }

		// Pie of raw counts for type 1, unlike the percentage bars, with one slice per category
		// and the same drilldown lists.
		Dataset dStackedtoPie = new Dataset("");
		
		Dimension Gaps_Supported_Hogs_Piedim = new Dimension("");
		dStackedtoPie.addDimension(Gaps_Supported_Hogs_Piedim);
		
		// The dataset is always registered with rc; only where the view goes depends on
		// dStatsByType.
		View outerpie2 = new View(rc.addDataset(dStackedtoPie));
		outerpie2.addParameter("width","500");
		outerpie2.addParameter("sectorstyle","6");
		outerpie2.addParameter("3Ddepth","30");
		outerpie2.addParameter("colors","00c41414,0000cc00,00019bbe");
		
        if (dStatsByType != null) {
            dStatsByType.addItem(outerpie2,"2,1");
        }else {
            rc.addView(outerpie2);
        }
		
		// Counts cast to double; a type with no counted objects gives three zero slices.
		Value gapsbp1 = new Value( (double) iType1Gaps );
		Value gapsbp2 = new Value( (double) iType2Gaps );
		Value supportedbp1 = new Value( (double) iType1Supported );
		Value supportedbp2 = new Value( (double) iType2Supported );
		Value hogsbp1 = new Value( (double) iType1Hogs );
		Value hogsbp2 = new Value( (double) iType2Hogs );
		
		if (iType1Gaps > 0) {
			gapsbp1.getItemRenderer().addParameter("drilldown",buffer_t1.get("1").toString());
		}
		
		if (iType1Supported > 0) {
			supportedbp1.getItemRenderer().addParameter("drilldown",buffer_t1.get("2").toString());
		}
		
		if (iType1Hogs > 0) {
			hogsbp1.getItemRenderer().addParameter("drilldown",buffer_t1.get("3").toString());
		}
		
		if (iType2Gaps > 0) {
			gapsbp2.getItemRenderer().addParameter("drilldown",buffer_t2.get("1").toString());
		}
		
		if (iType2Supported > 0) {
			supportedbp2.getItemRenderer().addParameter("drilldown",buffer_t2.get("2").toString());
		}
		
		if (iType2Hogs > 0) {
			hogsbp2.getItemRenderer().addParameter("drilldown",buffer_t2.get("3").toString());
		}
		
		outerpie2.addRenderer("~pEgd7LQqBLM1[piechart]");
		
		Gaps_Supported_Hogs_Piedim.addItem(new Text("~oGfxpC)BELDE[Gaps/Orphans]",true));
		Gaps_Supported_Hogs_Piedim.addItem(new Text("~oHfx1D)BEPGE[Supported/Unique]",true));
		Gaps_Supported_Hogs_Piedim.addItem(new Text("~kIfxED)BELJE[Hogs/Mules]",true));
		
		// Slice keys follow the category order of the pie dimension: 1 gaps, 2 supported, 3 hogs.
		dStackedtoPie.addItem(gapsbp1,"1");
		
		dStackedtoPie.addItem(supportedbp1,"2");
		
		dStackedtoPie.addItem(hogsbp1,"3");
		
		// Second pie with the same layout, holding the type 2 counts.
		Dataset dStackedtoPie2 = new Dataset("");
		
		Dimension Gaps_Supported_Hogs_Piedim2 = new Dimension("");
		dStackedtoPie2.addDimension(Gaps_Supported_Hogs_Piedim2);
		
		View outerpie2bp = new View(rc.addDataset(dStackedtoPie2));
		outerpie2bp.addParameter("width","500");
		outerpie2bp.addParameter("sectorstyle","6");
		outerpie2bp.addParameter("3Ddepth","30");
		outerpie2bp.addParameter("colors","00c41414,0000cc00,00019bbe");
		
        if (dStatsByType != null) {
            dStatsByType.addItem(outerpie2bp,"2,2");
        }else {
            rc.addView(outerpie2bp);
        }
		
		outerpie2bp.addRenderer("~pEgd7LQqBLM1[piechart]");
		
		Gaps_Supported_Hogs_Piedim2.addItem(new Text("~oGfxpC)BELDE[Gaps/Orphans]",true));
		Gaps_Supported_Hogs_Piedim2.addItem(new Text("~oHfx1D)BEPGE[Supported/Unique]",true));
		Gaps_Supported_Hogs_Piedim2.addItem(new Text("~kIfxED)BELJE[Hogs/Mules]",true));
		
		dStackedtoPie2.addItem(gapsbp2,"1");
		
		dStackedtoPie2.addItem(supportedbp2,"2");
		
		dStackedtoPie2.addItem(hogsbp2,"3");
		
		// One bar per type 1 object showing how many type 2 objects it links to; dimension 1 lists
		// the objects and dimension 2 has a single entry.
		Dataset dGrouped = new Dataset("");
		
		Dimension GroupedChart = new Dimension(new MegaObjectProperty(sType1, "~Z20000000D60[Short Name]"));
		Dimension GroupedChart2 = new Dimension(new MegaObjectProperty(sType2, "~Z20000000D60[Short Name]"));
		
		dGrouped.addDimension(GroupedChart);
		dGrouped.addDimension(GroupedChart2);
		
		View groupedbar1 = new View(rc.addDataset(dGrouped));
		groupedbar1.addParameter("width","500");
		
        // Placed in row 3, column 1 of the table, or added as its own view in mode 2.
        if (dStatsByType != null) {
            dStatsByType.addItem(groupedbar1,"3,1");
        }else {
            rc.addView(groupedbar1);
        }
		
		groupedbar1.addRenderer("~)Cgd65QqBjF0[barchart]");
		groupedbar1.addParameter("direction","horizontal");
		groupedbar1.addParameter("colors","006560a5");
		groupedbar1.addParameter("barshape","7");
		
		// Size 1 gives the second dimension the single column that the keys i,1 below refer to.
		GroupedChart2.setSize(1);
		
		int iIndex = 1;
		
	    // HashMap key order is unspecified, so bar order can differ between runs; iIndex numbers
	    // rows in that iteration order and advances in step with GroupedChart.addItem so each
	    // value lines up with its label.
	    Iterator<MegaObject> itDS1 = mapCountsByObject_t1.keySet().iterator();
	    
	    while (itDS1.hasNext()) {
	    	MegaObject moKeyDS = itDS1.next();
	    	
	    	GroupedChart.addItem(new MegaObjectProperty(moKeyDS.megaUnnamedField(), "~Z20000000D60[Short Name]"));
	    	
	    	// Unboxes the Integer count and widens it to double, so 3 becomes 3.0.
	    	Value v = new Value((double) (int) mapCountsByObject_t1.get(moKeyDS));
	    	
			// Objects with a zero count have no drilldown entry, so their bar gets no drilldown.
			if (mapDrilldownsByObject_t1.containsKey(moKeyDS.megaUnnamedField())) {
				v.getItemRenderer().addParameter("drilldown",mapDrilldownsByObject_t1.get(moKeyDS.megaUnnamedField()));
			}
			
	    	dGrouped.addItem(v,iIndex+",1");
	    	
	    	iIndex++;
	    }
		
		// Mirror of dGrouped for type 2 objects, counting their linked type 1 objects.
		Dataset dGrouped2 = new Dataset("");
		
		Dimension GroupedChartA = new Dimension(new MegaObjectProperty(sType2, "~Z20000000D60[Short Name]"));
		Dimension GroupedChartA2 = new Dimension(new MegaObjectProperty(sType1, "~Z20000000D60[Short Name]"));
		
		dGrouped2.addDimension(GroupedChartA);
		dGrouped2.addDimension(GroupedChartA2);
		
		View groupedbar2 = new View(rc.addDataset(dGrouped2));
		groupedbar2.addParameter("width","500");
		
        // Placed in row 3, column 2 of the table, or added as its own view in mode 2.
        if (dStatsByType != null) {
            dStatsByType.addItem(groupedbar2,"3,2");
        }else {
            rc.addView(groupedbar2);
        }
		
		groupedbar2.addRenderer("~)Cgd65QqBjF0[barchart]");
		groupedbar2.addParameter("direction","horizontal");
		groupedbar2.addParameter("colors","006560a5");
		groupedbar2.addParameter("barshape","7");
		
		GroupedChartA2.setSize(1);
		
		int iIndex2 = 1;
		
	    Iterator<MegaObject> itDS2 = mapCountsByObject_t2.keySet().iterator();
	    
	    while (itDS2.hasNext()) {
	    	MegaObject moKeyDS = itDS2.next();
	    	
	    	GroupedChartA.addItem(new MegaObjectProperty(moKeyDS.megaUnnamedField(), "~Z20000000D60[Short Name]"));
	    	
	    	// Counts come from the second pass, which used set2To1Paths.
	    	Value v = new Value((double) (int) mapCountsByObject_t2.get(moKeyDS));
	    	
			if (mapDrilldownsByObject_t2.containsKey(moKeyDS.megaUnnamedField())) {
				v.getItemRenderer().addParameter("drilldown",mapDrilldownsByObject_t2.get(moKeyDS.megaUnnamedField()));
			}
			
	    	dGrouped2.addItem(v,iIndex2+",1");
	    	
	    	iIndex2++;
	    }

		// rc holds every dataset; its views are the stacked bar plus either the table or the four
		// separate charts.
		return rc;
	}
	
	/**
	 * Sets the meta classes for report purposes
	 *
	 * @param sTemplate the s template
	 * 
	 * @return the string
	 */
	protected String setMetaClass1(String sTemplate) {
		// Returns the type 1 metaclass for each template, or an empty string for an unknown id.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			return "~D7p5A4oEBnC2[Enterprise Goal]";
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			return "~D7p5A4oEBnC2[Enterprise Goal]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			return "~nQ65TIXKp400[Objective]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			return "~nQ65TIXKp400[Objective]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			return "~nQ65TIXKp400[Objective]";
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			return "~D7p5A4oEBnC2[Enterprise Goal]";
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			return "~geghAYh5E5(I[Strategy]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			return "~nQ65TIXKp400[Objective]";
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			return "~geghAYh5E5(I[Strategy]";
		}
		
		return "";
	}
	
	/**
	 * Sets the meta classes for report purposes
	 *
	 * @param sTemplate the s template
	 * 
	 * @return the string
	 */
	protected String setMetaClass2(String sTemplate) {
		// Type 2 counterpart; the pair defines each template, for instance GoalObjective compares
		// Enterprise Goal with Objective and StrategyProcess compares Strategy with BPMN Process.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			return "~nQ65TIXKp400[Objective]";
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			return "~geghAYh5E5(I[Strategy]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			return "~MrUiM9B5iyM0[Application]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			return "~w)UB063C99h0[BPMN Process]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			return "~geghAYh5E5(I[Strategy]";
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			return "~w)UB063C99h0[BPMN Process]";
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			return "~w)UB063C99h0[BPMN Process]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			return "~sfghIYh5EH2J[Tactic]";
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			return "~sfghIYh5EH2J[Tactic]";
		}
		
		return "";
	}
	
	/**
	 * Sets whether the path extract method.
	 *
	 * @param sTemplate the report template
	 * @return true, if the template requires Path extraction
	 */
	protected boolean isPathExtract(String sTemplate) {
		// True only for ObjectiveStrategy, GoalProcess and StrategyProcess, the three templates
		// whose set1To2Paths use multi-step chains; all others, including unknown ids, give false.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			return false;
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			return false;
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			return false;
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			return false;
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			return true;
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			return true;
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			return true;
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			return false;
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * Sets the direct link for Path extract method.
	 *
	 * @param sTemplate the report template
	 * @return the meta association
	 */
	protected String getDirectLink(String sTemplate) {
		// Returns the same association that set1To2Paths uses for the six one-step templates, and
		// null for the three templates where isPathExtract is true and for unknown ids.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			return "~MML65lq5E9MK[Quantified by objective]";
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			return "~QOrwxml9E5VF[Supporting Strategy]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			return "~ZzKilSx0ymZ0[Contributing Application]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			return "~rimANu2x9Pt3[Contributing element]";
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			return null;
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			return null;
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			return null;
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			return "~oQrwUtl9EHkF[SupportingTactic]";
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			return "~aYSfHGh6EPCH[Implementing Tactic]";
		}
		
		return null;
	}
	
	/**
	 * Sets the Type 1 to Type 2 extraction paths (for the entry point, the local object is the 1rst object to match the meta class in the path 
     * ---> local object 1 is the entry point)
	 *
	 * @param p the p
	 * @param sTemplate the s template
	 * @param iExtractMode the i extract mode (not used)
	 */
	private void set1To2Paths(ExtractionPath p, String sTemplate, int iExtractMode) {
		// One-step templates add a single item from the type 1 metaclass across the association
		// that getDirectLink names.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]",
					"~MML65lq5E9MK[Quantified by objective]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]",
					"~QOrwxml9E5VF[Supporting Strategy]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			p.addPathItem("~nQ65TIXKp400[Objective]",
					"~ZzKilSx0ymZ0[Contributing Application]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			p.addPathItem("~nQ65TIXKp400[Objective]",
					"~rimANu2x9Pt3[Contributing element]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
	    	{ 	
	    		// Two alternative chains from an objective to strategies: through the quantified
	    		// goal and its supporting strategies, or through supporting tactics and the
	    		// strategies they implement. In each chain the intermediate step passes false,
	    		// true and the final step true, false.
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~QOrwxml9E5VF[Supporting Strategy]", true, false);
	    	}
	    	{
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~oQrwUtl9EHkF[SupportingTactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~ZYSfHGh6ELCH[Implemented Strategy]", true, false);
	    	}
	    	
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			
	    	{
	    		// Goal to process goes through objectives: the goal's quantifying objectives, then
	    		// their concerned elements.
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~PimAPs2x9fj3[Concerned element]", true, false);
	    	}
		
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			
	    	{
	    		// Starting from Strategy, supported goals and implementing tactics lead to
	    		// objectives through goal quantification or tactic support, and only the final
	    		// item, the objectives' contributing elements, passes true, false.
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
	    	}
		
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			p.addPathItem("~nQ65TIXKp400[Objective]",
					"~oQrwUtl9EHkF[SupportingTactic]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			p.addPathItem("~geghAYh5E5(I[Strategy]",
					"~aYSfHGh6EPCH[Implementing Tactic]",
					true, false);
		}
	}
	
	/**
	 * Sets the Type 2 to Type 1 extraction paths (for the entry point, the local object is the 1rst object to match the meta class in the path 
	 * ---> local object 1 is the entry point)
	 *
	 * @param p the p
	 * @param sTemplate the s template
	 * @param iExtractMode the i extract mode (not used)
	 */
	private void set2To1Paths(ExtractionPath p, String sTemplate, int iExtractMode) {
		// Reverses set1To2Paths for the same template, starting from the type 2 side;
		// ObjectiveProcess starts from Objective-driven Element rather than BPMN Process.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			p.addPathItem("~nQ65TIXKp400[Objective]",
					"~LML65lq5E5MK[Quantified Goal]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			p.addPathItem("~geghAYh5E5(I[Strategy]",
					"~ROrwxml9E9VF[Supported Goal]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			p.addPathItem("~MrUiM9B5iyM0[Application]",
					"~azKilSx0yqZ0[Achieved Objective]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			p.addPathItem("~(kmAmp2x9bY3[Objective-driven Element]",
					"~simANu2x9Tt3[Achieved Objective]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			
	    	{
	    		// Reverse of the ObjectiveStrategy chains: supported goals and their quantifying
	    		// objectives, or implementing tactics and the objectives they support.
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
	    	}
	    	{
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
	    	}
	    	
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			
	    	{
	    		// Starts from Objective-driven Element through Assigned Objective, whereas
	    		// set1To2Paths for GoalProcess reaches processes through Concerned element.
	    		p.addPathItem("~(kmAmp2x9bY3[Objective-driven Element]", "~OimAPs2x9bj3[Assigned Objective]", false, true);
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", true, false);
	    	}
		
		} else if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			
	    	{
	    		// From a process: achieved objectives, their quantified goals and those goals'
	    		// supporting strategies; the second block reaches strategies through the
	    		// objectives' supporting tactics.
	    		p.addPathItem("~(kmAmp2x9bY3[Objective-driven Element]", "~simANu2x9Tt3[Achieved Objective]", false, true);
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~LML65lq5E5MK[Quantified Goal]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~QOrwxml9E5VF[Supporting Strategy]", true, false);
	    	}
	    	{
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~oQrwUtl9EHkF[SupportingTactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~ZYSfHGh6ELCH[Implemented Strategy]", true, false);
	    	}
	    	
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			p.addPathItem("~sfghIYh5EH2J[Tactic]",
					"~pQrwUtl9ELkF[Supported Objective]",
					true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			p.addPathItem("~sfghIYh5EH2J[Tactic]",
					"~ZYSfHGh6ELCH[Implemented Strategy]",
					true, false);
		}
	}
	
	/**
	 * Sets the TYPE 1 extraction paths (for the entry point, the local object is the 1rst object to match the meta class in the path 
	 * ---> local object 1 is the entry point)
	 *
	 * @param p the p
	 * @param sTemplate the s template
	 */
	private void setType1Paths(ExtractionPath p, String sTemplate) {
		// Type 1 is what the entry point strategic models own as ends, or as means for
		// StrategyProcess and StrategyTactic, where type 1 is Strategy.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			// Strategic Model --> Owned End; Strategy --> Supported Goal
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
			// GoalObjective adds a second item, Strategy across Supported Goal, after the
			// owned-end item; both pass true, false.
			p.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {			
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} 
}
	
	/**
	 * Sets the TYPE 2 extraction paths (for the entry point, the local object is the 1rst object to match the meta class in the path 
	 * ---> local object 1 is the entry point)
	 *
	 * @param p the p
	 * @param sTemplate the s template
	 */
	private void setType2Paths(ExtractionPath p, String sTemplate) {
		// For GoalObjective the type 2 set combines owned ends with objects reached through
		// mission and vision, goal quantification and tactic support; objects of other classes are
		// dropped later by the getType check in getReport.
		if (sTemplate.equals(cReportTemplateGoalObjective)) {
			// Strategic Model --> Owned End
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", true, false);
			
			// Mission --> Supported Vision; Vision --> Enterprise Goal
	    	{
	    		p.addPathItem("~yfghEMh5E9pI[Mission]", "~LKL6kWq5ErtJ[Supported Vision]", false, true);
	    		p.addPathItem("~8hghK0h5EzVI[Vision]", "~SLL6Rfq5EH9K[Enterprise Goal]", false, true);	    		
	    	}
	    	
	    	// Strategy --> Supported Goal; Enterprise Goal --> Quantified by objective
	    	{
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", true, false);
	    	}
	    	{
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", true, false);
	    	}
	    	
		} else 	if (sTemplate.equals(cReportTemplateGoalStrategy)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveApplication)) {
			// Strategic Model --> Owned End; Objective --> Contributing Application
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", false, true);
			// Owned ends are an intermediate step here, so the applications contributing to those
			// objectives form the type 2 set.
			p.addPathItem("~nQ65TIXKp400[Objective]", "~ZzKilSx0ymZ0[Contributing Application]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveProcess)) {
			// Strategic Model --> Owned End; Objective --> Contributing element
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", false, true);
			p.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateObjectiveStrategy)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateGoalProcess)) {
			// Strategic Model --> Owned End; Objective --> Concerned element
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", false, true);
			// Objectives owned as ends lead to their concerned elements, matching the final
			// association of set1To2Paths for GoalProcess.
			p.addPathItem("~nQ65TIXKp400[Objective]", "~PimAPs2x9fj3[Concerned element]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyProcess)) {
			// Strategic Model --> Owned Mean, then through goals and tactics to objectives --> Contributing element
	    	{
	    		// Longest chain: owned means, then supported goals and implementing tactics, then
	    		// objectives, ending at their contributing elements, the only item that passes
	    		// true, false.
	    		p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", false, true);
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~ROrwxml9E9VF[Supported Goal]", false, true);
	    		p.addPathItem("~D7p5A4oEBnC2[Enterprise Goal]", "~MML65lq5E9MK[Quantified by objective]", false, true);
	    		p.addPathItem("~geghAYh5E5(I[Strategy]", "~aYSfHGh6EPCH[Implementing Tactic]", false, true);
	    		p.addPathItem("~sfghIYh5EH2J[Tactic]", "~pQrwUtl9ELkF[Supported Objective]", false, true);
	    		p.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false);
	    	}
	    	
		} else 	if (sTemplate.equals(cReportTemplateObjectiveTactic)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} else 	if (sTemplate.equals(cReportTemplateStrategyTactic)) {
			// Strategic Model --> Owned Mean
			p.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~tzOOoOMBEX0R[Owned Mean]", true, false);
		} 
	 }
}
