/*
 * Builds a capability dashboard report from the capabilities passed in the report parameters.
 * getReportContent keeps root and parameters in fields. Unless the generation mode is 2, it also
 * sets up a 3 by 2 grid dataset dw, shown as a table. doA, doB, doC and doE each count the
 * capabilities into categories and build a pie chart. Each pie chart is placed in a grid cell when
 * dw exists, and added as its own view otherwise. doD then adds a horizontal bar chart of
 * delivering projects per capability. Every chart value carries a drilldown string: a class id, a
 * colon, then the comma-separated ids of the objects counted.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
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
 * Dashboard of capability charts.
 */
public class CapabilityDashboard implements AnalysisReportWithContext {
	// Capability Type
	private static final String MA_CAPABILITY_TYPE = "~kIrJU(K7ET97[Capability Type]"; //$NON-NLS-1$
	private static final String MC_ORG_UNIT_ID = "~QrUiM9B5iCN0[Org-Unit]"; //$NON-NLS-1$
	private static final String MC_CAPABILITY = "~IcfsZhjW9T90[Capability]"; //$NON-NLS-1$
	private static final String MC_PROJECT = "~qekPESs3iG30[Project]"; //$NON-NLS-1$
	private static final String MAE_CONTRIBUTING_ELEMENT = "~ZKUhWIR4EbPH[Contributing Element]"; //$NON-NLS-1$
	/**
	 * Map key for capabilities with no matching link in doE and doC; it is never looked up in the
	 * repository.
	 */
	private static final String NONE = "NONE"; //$NON-NLS-1$

	private static final String MA_DELIVERABLE = "~16BBpZ3HyaF0[Deliverable]"; //$NON-NLS-1$
    private static final String MA_SHORTNAME = "~Z20000000D60[ShortName]"; //$NON-NLS-1$
	private static final String MAE_PROJECT = "~Pv5U(F8v9DfG[Project]"; //$NON-NLS-1$
	private static final String MAE_ACHIEVED_OBJECTIVE = "~simANu2x9Tt3[Achieved Objective]"; //$NON-NLS-1$
	private static final String MAE_ASSIGNED_OBJECTIVE = "~OimAPs2x9bj3[Assigned Objective]"; //$NON-NLS-1$
	private static final String MAE_DELIVEREDBY = "~D)g(RzofBLu8[Is Delivered By]"; //$NON-NLS-1$

	// report content
	private ReportContent reportContent;
	
	// report context
	private Map<String, List<AnalysisParameter>> parameters;
	/**
	 * Grid dataset that holds the four pie charts. It stays null in generation mode 2, and each
	 * pie-chart method then adds its view straight to reportContent instead.
	 */
	private Dataset dw = null;
	private MegaRoot root;

	/**
	 * Retrieves the report content. This method is invoked by the platform.
	 * @param root repository root
	 * @param parameters report parameters holding the capabilities
	 * @param analysis the analysis
	 * @param context additional context
	 * @return the report content
	 */
	public ReportContent getReportContent(
			MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters,
			Analysis analysis,
			Object context) {
		
    // Initialize report context
		this.parameters = parameters;
		// doA reads the capability-type values from root, so root must be set before the charts
		// are built.
		this.root = root;

    // Create report content object
		this.reportContent = new ReportContent("");

    // Lay the charts out in a grid except in generation mode 2
    if (AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext()) != 2) {
      // The two dimensions, of size 3 and 2, give the grid cells that the pie charts fill: doA at
      // "1,1", doB at "1,2", doC at "2,1" and doE at "2,2".
      this.dw = new Dataset("");
      Dimension d1 = new Dimension("");
      Dimension d2 = new Dimension("");
      this.dw.addDimension(d1);
      this.dw.addDimension(d2);
      d1.setSize(3);
      d2.setSize(2);

      // The grid is a view of dw rendered as a table. It is added to the report before any chart
      // view.
      View ve = new View(this.reportContent.addDataset(this.dw));
      this.reportContent.addView(ve);
      ve.addRenderer("~WCgdfMQqBzc1[table]"); //$NON-NLS-1$
    }
    // Reuse dataset from above here
    this.doA();
    // Each call adds one dataset to reportContent. The pie-chart methods put their view into dw
    // when it exists, so the grid must be set up before these calls.
    this.doB();
    this.doC();
    this.doE();
    this.doD();
		
    // Return report content
		return this.reportContent;
		
	}

	
	/**
	 * E = count by objective
	 * Adds reportContent to Report
	 */
	private void doE() {
	  Dataset ds = new Dataset("");
	  
	  Dimension d1 = new Dimension("");

    // Number of capabilities for each category
	  Map categories = new HashMap();
	  // Each key starts at zero. A capability adds one to the achieved key if it has any achieved
	  // objective, one to the assigned key if it has any assigned objective, and one to NONE only
	  // if it has neither. A capability with both kinds is counted twice, so the slices can total
	  // more than the capabilities.
	  categories.put(MAE_ACHIEVED_OBJECTIVE, 0);
	  categories.put(MAE_ASSIGNED_OBJECTIVE,0);
    categories.put(NONE,0);

    // Store the Capablity CID as drilldown
    Map drilldown = new HashMap();
    // Each drilldown begins as the capability class id and a colon, and each counted capability
    // appends its id and a comma. For example, capabilities X and Y give MC_CAPABILITY:X,Y once
    // the trailing comma is dropped below.
    drilldown.put(MAE_ACHIEVED_OBJECTIVE, new StringBuffer(MC_CAPABILITY+':'));
    drilldown.put(MAE_ASSIGNED_OBJECTIVE, new StringBuffer(MC_CAPABILITY+':'));
    drilldown.put(NONE, new StringBuffer(MC_CAPABILITY+':'));
	  
	  // Every value of every AnalysisParameter under every key is cast to MegaObject and treated
	  // as a capability. A capability listed under two parameters is counted twice.
	  Iterator it = parameters.keySet().iterator();
	  while(it.hasNext()) {
	    String paramID = (String)it.next();
      Iterator it2 = parameters.get(paramID).iterator();
      while (it2.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter) it2.next();
        ArrayList c = (ArrayList) ap.getValues();
        Iterator it3 = c.iterator();
        while (it3.hasNext()) {
          MegaObject elt = (MegaObject)it3.next();
          MegaCollection moc = elt.getCollection(MAE_ACHIEVED_OBJECTIVE);
          if (moc.size() > 0) {
            categories.put(MAE_ACHIEVED_OBJECTIVE,((Integer)categories.get(MAE_ACHIEVED_OBJECTIVE))+1);
            StringBuffer currentDrilldown = (StringBuffer) drilldown.get(MAE_ACHIEVED_OBJECTIVE);
            currentDrilldown.append(elt.megaUnnamedField()+",");
            drilldown.put(MAE_ACHIEVED_OBJECTIVE,currentDrilldown);
          }
          moc = elt.getCollection(MAE_ASSIGNED_OBJECTIVE);
          if (moc.size() > 0) {
            categories.put(MAE_ASSIGNED_OBJECTIVE,((Integer)categories.get(MAE_ASSIGNED_OBJECTIVE))+1);
            StringBuffer currentDrilldown = (StringBuffer) drilldown.get(MAE_ASSIGNED_OBJECTIVE);
            currentDrilldown.append(elt.megaUnnamedField()+",");
            drilldown.put(MAE_ASSIGNED_OBJECTIVE,currentDrilldown);
          }
          moc = elt.getCollection(MAE_ACHIEVED_OBJECTIVE);
          if (moc.size() == 0 && (elt.getCollection(MAE_ASSIGNED_OBJECTIVE).size() == 0)) {
            categories.put(NONE,((Integer)categories.get(NONE))+1);
            StringBuffer currentDrilldown = (StringBuffer) drilldown.get(NONE);
            currentDrilldown.append(elt.megaUnnamedField()+",");
            drilldown.put(NONE,currentDrilldown);            
          }
        }
      }
	  }
    
	  Set setCategories = categories.entrySet();
	  Set setDrilldown = drilldown.entrySet();

    Iterator categoriesIt = setCategories.iterator();
    Iterator drilldownIt = setDrilldown.iterator();

	  // Slices are numbered from 1 and colors is indexed by that number, so colors[1] to colors[3]
	  // line up with slices 1 to 3 in the order the map entries are visited.
	  int i = 1;
	  String[] colors = new String[4];
    // The two iterators are stepped together. The label and count come from the categories entry,
    // and the drilldown comes from the drilldown entry read in the same step.
    while(categoriesIt.hasNext() && drilldownIt.hasNext()) {
      
      // Prepare The Drilldown
      Map.Entry meC = (Map.Entry) categoriesIt.next();
      Map.Entry meD = (Map.Entry) drilldownIt.next();
      
      String t;
      int v;

      String key = (String)meC.getKey();
      
      if (key.equals(MAE_ACHIEVED_OBJECTIVE)) {
        t = "~zFFgAuQ9E5WD[Capabilities with Achieved Objective]";
        colors[i] = "0000cc00";
      } else if (key.equals(MAE_ASSIGNED_OBJECTIVE)) {
        t = "~LDFgTuQ9EPaD[Capabilities with Assigned Objective]";
        colors[i] = "00019bbe";
      } else {
        // NONE
        t = "~hEFgkuQ9EjeD[Capabilities not linked to Objective]";
        colors[i] = "00c41414";
      }
      
      v = (Integer)meC.getValue();
      StringBuffer drill = (StringBuffer) meD.getValue();

      // Removes the trailing comma. When no capability was appended, it removes the colon instead,
      // leaving only the class id.
      drill.deleteCharAt(drill.length()-1); // remove last ","
      Text text = new Text(t, true);
      
      Value vMi = new Value((double) v);
      vMi.getItemRenderer().addParameter("drilldown", drill.toString());
      d1.addItem(text);
      ds.addItem(vMi, (i++)+"");
    }

    ds.addDimension(d1);
    
    View v = new View(this.reportContent.addDataset(ds));

    v.addRenderer("~pEgd7LQqBLM1[piechart]"); //$NON-NLS-1$
    v.addParameter("3Ddepth", "30");
    v.addParameter("3Dangle", "30");
    v.addParameter("sectorstyle", "6");
    v.addParameter("width", "500");
    // Only indexes 1 to 3 are joined, matching the three slices numbered above.
    v.addParameter("colors", colors[1]+","+colors[2]+","+colors[3]);

    if (this.dw != null) {
      this.dw.addItem(v, "2,2");
    } else {
      this.reportContent.addView(v);
    }
	}


  /**
   * D = for each capability: count projects 
   * Adds reportContent to Report
   */
  private void doD() {
    Dataset ds = new Dataset("");
    
    // Rows are the capabilities, labelled by their short name. d2 gets one empty item below, so
    // the chart has a single column of values at column 1.
    Dimension d1 = new Dimension(new MegaObjectProperty(MC_CAPABILITY,"~Z20000000D60[Short Name]"));
    Dimension d2 = new Dimension("~AFFglrQ9EjMD[Number of delivering projects]");
        
    // One row per capability, in the order of the row items, whatever parameter holds it.
    int count = 1;
    Iterator it = parameters.keySet().iterator();
    while(it.hasNext()) {
      String paramID = (String)it.next();
      Iterator it2 = parameters.get(paramID).iterator();
      while (it2.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter) it2.next();
        ArrayList c = (ArrayList) ap.getValues(); // Capabilities - Rows
        Iterator it3 = c.iterator();
        while (it3.hasNext()) {
          MegaObject capability = (MegaObject)it3.next();
          // A fresh drilldown for each capability lists the projects counted for it, under the
          // project class id.
          StringBuffer drilldown = new StringBuffer(MC_PROJECT+':');
          d1.addItem(new Text(capability.getProp(MA_SHORTNAME), false));
          
          // i counts delivering projects from three links, and a project reached by more than one
          // link is counted and listed once per link. Example: one project linked through
          // MAE_PROJECT with deliverable "out" and another through MAE_DELIVEREDBY give i = 2.
          int i = 0;
          
          // Get linked project
          MegaCollection projects = capability.getCollection(MAE_PROJECT);
          Iterator it4 = projects.iterator();
          while (it4.hasNext()) {
            MegaObject pro = (MegaObject)it4.next();
            String deliverable = pro.getProp(MA_DELIVERABLE);
            // Through the plain project link, only projects whose deliverable is IO or OUT, in any
            // letter case, are counted; the other two links count every project.
            if (deliverable.equalsIgnoreCase("IO") || deliverable.equalsIgnoreCase("OUT")) {
              i++;
              drilldown.append(pro.megaUnnamedField()+',');
            }
          }
          // Get linked deliver project
          projects = capability.getCollection(MAE_DELIVEREDBY).filter(MC_PROJECT);
          it4 = projects.iterator();
          while (it4.hasNext()) {
            MegaObject pro = (MegaObject)it4.next();
            i++;
            drilldown.append(pro.megaUnnamedField()+',');
          }
          // Get linked contribute project 
          projects = capability.getCollection(MAE_CONTRIBUTING_ELEMENT).filter(MC_PROJECT);
          it4 = projects.iterator();
          while (it4.hasNext()) {
            MegaObject pro = (MegaObject)it4.next();
            i++;
            drilldown.append(pro.megaUnnamedField()+',');
          }
          
          // Drops the trailing comma, or the colon when no project was found, so a capability with
          // i = 0 drills down to the bare project class id.
          drilldown.deleteCharAt(drilldown.length()-1); // Remove ','
          Value val = new Value((double) i);
          val.getItemRenderer().addParameter("drilldown", drilldown.toString());
          
          // Coordinates are row then column; count moves down one row per capability across all
          // parameters.
          ds.addItem(val, (count++)+","+1);
          
        }
      }
    }
    
    d2.addItem(new Text("",false));
    ds.addDimension(d1);
    ds.addDimension(d2);

    View v = new View(this.reportContent.addDataset(ds));

    v.addRenderer("~)Cgd65QqBjF0[barchart]"); //$NON-NLS-1$
    v.addParameter("direction", "horizontal"); //$NON-NLS-1$
    v.addParameter("width", "1000"); //$NON-NLS-1$
    v.addParameter("barshape", "7"); //$NON-NLS-1$
    v.addParameter("colors", "006560a5");
    
    // Unlike the pie charts, this bar chart is never put into dw; it is always added as its own
    // view.
    this.reportContent.addView(v);
  }

  /**
	 * A = count by category
	 * Adds reportContent to Report
	 */
	private void doA() {
	  Dataset ds = new Dataset("");
	  
	  Dimension d1 = new Dimension("");

    Map categories = new HashMap();
	  Map colors = new HashMap();
	  Map drilldown = new HashMap();
	  // The category keys are the value names of the capability-type attribute, read from the
	  // repository, so each defined value gets a slice even if no capability has it.
	  MegaCollection mcoll = root.getCollection("~O20000000Y10[MetaAttribute]");
	  MegaObject mo = mcoll.get(MA_CAPABILITY_TYPE);
	  MegaCollection mav = mo.getCollection("~(0000000C830[MetaAttributeValue]");
	  Iterator it4 = mav.iterator();
	  while (it4.hasNext()) {
	    mo = (MegaObject) it4.next();
	    String key = mo.getProp("~H3l5fU1F3n80[Value Name]");
	    categories.put(key,0);
	    drilldown.put(key, new StringBuffer(MC_CAPABILITY+':'));
	    
	    // Define colors of the serie
	    if (mo.sameID("~zJrJD)K7ETB7[Strategic]"))
	      colors.put(key,"00019bbe");
	    else if (mo.sameID("~RGrJL)K7ErC7[Operational]"))
	      colors.put(key,"0000cc00");
	    else if (mo.sameID("~oGrJN)K7E9E7[Support]"))
	      colors.put(key,"00fff9be");
	  }

	  // Add a 'N/A' category for capabilities without value
	  categories.put("",0);
	  // The empty key collects capabilities whose displayed type is empty; its label is shown as
	  // Not Available below.
	  drilldown.put("", new StringBuffer(MC_CAPABILITY+':'));
	  colors.put("","00c41414");

	  Iterator it = parameters.keySet().iterator();
	  while(it.hasNext()) {
	    String paramID = (String)it.next();
      Iterator it2 = parameters.get(paramID).iterator();
      while (it2.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter) it2.next();
        ArrayList c = (ArrayList) ap.getValues();
        it4 = c.iterator();
        while (it4.hasNext()) {
          MegaObject capability = (MegaObject)it4.next();
          // A capability is counted only when its displayed type is one of the keys. A type
          // outside the value names read above is skipped and appears in no slice.
          if (categories.containsKey(capability.getProp(MA_CAPABILITY_TYPE, "Display"))) {
            int cnt = (Integer) categories.get(capability.getProp(MA_CAPABILITY_TYPE, "Display"));
            categories.put(capability.getProp(MA_CAPABILITY_TYPE, "Display"),cnt+1);
            StringBuffer s = (StringBuffer) drilldown.get(capability.getProp(MA_CAPABILITY_TYPE, "Display"));
            s.append(capability.megaUnnamedField()+",");
          }
        }
      }
	  }
    
	  Set setCategories = categories.entrySet();
	  Set setDrilldown = drilldown.entrySet();

    Iterator categoriesIt = setCategories.iterator();
    Iterator drilldownIt = setDrilldown.iterator();

	  int i = 1;
	  // comp gathers the colors as a comma-separated list in the same order the slices are
	  // numbered, so each color matches its slice.
	  String comp = "";
    while(categoriesIt.hasNext() && drilldownIt.hasNext()) {
      
      // Prepare The Drilldown
      Map.Entry meC = (Map.Entry) categoriesIt.next();
      Map.Entry meD = (Map.Entry) drilldownIt.next();
      
      int v;

      String key = (String)meC.getKey();
      if (comp.equals("")) {
        comp = (String)colors.get(key);
      } else {
        comp += ","+(String)colors.get(key);
      }
      
      // Change key to '[Not Available]' if empty
  	  if (key.length() == 0) {
  	    key=AnalysisReportToolbox.getCodeTemplate("~TDFgciQ9Ef4D[Not Available]",root);
  	  }
      
      v = (Integer)meC.getValue();
      StringBuffer drill = (StringBuffer) meD.getValue();

      // Same trailing-separator removal as in doE; an empty category keeps only the class id.
      drill.deleteCharAt(drill.length()-1); // remove last ","
      Text text = new Text(key, false);
      
      Value vMi = new Value((double) v);
      vMi.getItemRenderer().addParameter("drilldown", drill.toString());
      d1.addItem(text);
      ds.addItem(vMi, (i++)+"");
    }

    ds.addDimension(d1);
    
    View v = new View(this.reportContent.addDataset(ds));

    v.addRenderer("~pEgd7LQqBLM1[piechart]"); //$NON-NLS-1$
    v.addParameter("3Ddepth", "30");
    v.addParameter("3Dangle", "30");
    v.addParameter("sectorstyle", "6");
    v.addParameter("width", "500");
    v.addParameter("colors", comp);

    if (this.dw != null) {
      this.dw.addItem(v, "1,1");
    } else {
      this.reportContent.addView(v);
    }
	}

    /**
     * B = count by implemented 
	 * Adds reportContent to Report
     */
	private void doB() {
	  Dataset ds = new Dataset("");
	  
	  Dimension d1 = new Dimension("");

    StringBuffer drillImplemented = new StringBuffer(MC_CAPABILITY+':');
    StringBuffer drillNotImplemented = new StringBuffer(MC_CAPABILITY+':');
    int iImplemented = 0;
    int iNotImplemented = 0;

	  Iterator it = parameters.keySet().iterator();
	  while(it.hasNext()) {
	    String paramID = (String)it.next();
      Iterator it2 = parameters.get(paramID).iterator();
      while (it2.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter) it2.next();
        ArrayList c = (ArrayList) ap.getValues();
        Iterator it3 = c.iterator();
        while (it3.hasNext()) {
          MegaObject capa = (MegaObject)(it3.next());
          // A capability counts as implemented when its contributing elements, read through the
          // same id as MAE_CONTRIBUTING_ELEMENT, include at least one Application.
          MegaCollection capapp = capa.getCollection("~ZKUhWIR4EbPH[Capability Contributing Element]").filter("~MrUiM9B5iyM0[Application]");
          // Each capability lands in exactly one of the two slices, so the two counts add up to
          // the number of capability values read.
          if (capapp.size()>0) {
            iImplemented++;
            drillImplemented.append(capa.megaUnnamedField()+',');
          } else {
            iNotImplemented++;
            drillNotImplemented.append(capa.megaUnnamedField()+',');
          }
        }
      }
	  }

	  d1.addItem(new Text("~iG6RRocEETg9[Implemented]", true));
	  d1.addItem(new Text("~lI6R8pcEErl9[Not Implemented]", true));
	  Value vIm = new Value((double) iImplemented);
	  Value vNotIm = new Value((double) iNotImplemented);
	  // Drops the trailing commas; a slice with no capability keeps only the class id.
	  drillImplemented.deleteCharAt(drillImplemented.length()-1);
	  drillNotImplemented.deleteCharAt(drillNotImplemented.length()-1);
	  
	  vIm.getItemRenderer().addParameter("drilldown", drillImplemented.toString());
	  vNotIm.getItemRenderer().addParameter("drilldown", drillNotImplemented.toString());
	    
	  // The fixed positions 1 and 2 follow the order of the two labels added above and of the two
	  // colors set below.
	  ds.addItem(vIm, "1");
	  ds.addItem(vNotIm, "2");
	  ds.addDimension(d1);
    
    View ve = new View(this.reportContent.addDataset(ds));
    ve.addRenderer("~pEgd7LQqBLM1[piechart]"); //$NON-NLS-1$
    ve.addParameter("3Ddepth", "30");
    ve.addParameter("3Dangle", "30");
    ve.addParameter("sectorstyle", "6");
    ve.addParameter("width", "500");
    ve.addParameter("colors", "0000cc00,00c41414");

    if (this.dw != null) {
      this.dw.addItem(ve, "1,2");
    } else {
      this.reportContent.addView(ve);
    }
		
  }

  /**
   * Capabilities linked to ORG-UNIT 
   * Adds reportContent to Report
   */
  private void doC() {
    Dataset ds = new Dataset("");

    Dimension d1 = new Dimension("");
    // Two keys: the contributing-element id for capabilities with at least one Org-Unit among
    // their contributing elements, and NONE for the rest.
    Map categories = new HashMap();

    // Number of capabilities for each category
    categories.put(MAE_CONTRIBUTING_ELEMENT,0);
    categories.put(NONE,0);

    // Store the Capablity CID as drilldown
    Map drilldown = new HashMap();
    drilldown.put(MAE_CONTRIBUTING_ELEMENT, new StringBuffer(MC_CAPABILITY+':'));
    drilldown.put(NONE, new StringBuffer(MC_CAPABILITY+':'));
    
    Iterator it = parameters.keySet().iterator();
    while(it.hasNext()) {
      String paramID = (String)it.next();
      Iterator it2 = parameters.get(paramID).iterator();
      while (it2.hasNext()) {
        AnalysisParameter ap = (AnalysisParameter) it2.next();
        ArrayList c = (ArrayList) ap.getValues();
        Iterator it3 = c.iterator();
        while (it3.hasNext()) {
          MegaObject elt = (MegaObject)it3.next();

          // Get Contributing elt
          MegaCollection moc = elt.getCollection(MAE_CONTRIBUTING_ELEMENT)
            .filter(MC_ORG_UNIT_ID);

          // Every capability goes to exactly one key, so the two slices add up to the capabilities
          // read.
          if (moc.size() > 0) {
            categories.put(MAE_CONTRIBUTING_ELEMENT,((Integer)categories.get(MAE_CONTRIBUTING_ELEMENT))+1);
            StringBuffer currentDrilldown = (StringBuffer) drilldown.get(MAE_CONTRIBUTING_ELEMENT);
            currentDrilldown.append(elt.megaUnnamedField()+",");
            drilldown.put(MAE_CONTRIBUTING_ELEMENT,currentDrilldown);
          } else {
            categories.put(NONE,((Integer)categories.get(NONE))+1);
            StringBuffer currentDrilldown = (StringBuffer) drilldown.get(NONE);
            currentDrilldown.append(elt.megaUnnamedField()+",");
            drilldown.put(NONE,currentDrilldown);
          }
        }
      }
    }
    
    Set setCategories = categories.entrySet();
    Set setDrilldown = drilldown.entrySet();
    
    Iterator categoriesIt = setCategories.iterator();
    Iterator drilldownIt = setDrilldown.iterator();
    
    int i = 1;
    while(categoriesIt.hasNext() && drilldownIt.hasNext()) {
      
      // Prepare The Drilldown
      Map.Entry meC = (Map.Entry) categoriesIt.next();
      Map.Entry meD = (Map.Entry) drilldownIt.next();
      
      String t;
      int v;

      String key = (String)meC.getKey();
      
      // The label is picked from the key because the HashMap gives no fixed entry order; the slice
      // number i follows the visiting order.
      if (key.equals(MAE_CONTRIBUTING_ELEMENT)) {
        t = "~FDFgmoQ9E5BD[Capabilities mapped to Org-Unit]";
      } else {
        // NONE
        t = "~GFFghpQ9ETFD[Capabilities not mapped to Org-Unit]";
      }
      
      v = (Integer)meC.getValue();
      StringBuffer drill = (StringBuffer) meD.getValue();

      drill.deleteCharAt(drill.length()-1); // remove last ","
      Text text = new Text(t, true);
      
      Value vMi = new Value((double) v);
      vMi.getItemRenderer().addParameter("drilldown", drill.toString());
      d1.addItem(text);
      ds.addItem(vMi, (i++)+"");
    }
    
    ds.addDimension(d1);    
    View v = new View(this.reportContent.addDataset(ds));

    v.addRenderer("~pEgd7LQqBLM1[piechart]"); //$NON-NLS-1$
    v.addParameter("3Ddepth", "30");
    v.addParameter("3Dangle", "30");
    v.addParameter("sectorstyle", "6");
    v.addParameter("width", "500");
    // The two colors are applied to slices 1 and 2 in the order the entries were visited above.
    v.addParameter("colors", "0000cc00,00c41414");
    
    if (this.dw != null) {
      this.dw.addItem(v, "2,1");
    } else {
      this.reportContent.addView(v);
    }

  }

}
