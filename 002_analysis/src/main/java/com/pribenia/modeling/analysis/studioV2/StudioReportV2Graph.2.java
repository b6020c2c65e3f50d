package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.graphchartEXTJSRenderer;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StudioReportV2Graph
{

	/**
	 * Builds one graph view over a new dataset. Masters become row items, slaves become column
	 * items, and each arc is stored at the cell "masterIndex,slaveIndex". Path links recurse with
	 * level+1. Parallel-arc grouping and path-wide styling only happen at level 1.
	 */
	private static View buildGraphSetView(MegaRoot root, ReportContent reportContent, ReportGraphView reportGraphView, String reportXML, List<GraphSetLink> graphSet, int level) {

		Dataset dataset = new Dataset("");
		Dimension dimensionRow = new Dimension("");
		Dimension dimensionColumn=new Dimension("");
		dataset.addDimension(dimensionRow);
		dataset.addDimension(dimensionColumn);
		int datasetIndex = reportContent.addDataset(dataset);
		View view =new View(datasetIndex);
		
		view.addRenderer("~AO7C4ApvQPnL[graphchart]");
		view.addParameter("id", reportGraphView.getReportReusableContentId());
		
		// Without a graph view object, 3D is offered and 2D is the default.
		String val1="1", val2="2D";
		if (reportGraphView.getReportGraphViewMegaObject() != null) {
			val1 = (String) reportGraphView.getReportGraphViewMegaObject().getProp("~dynd71ABT5F2[3D Illustration]", "internal");
			val2 = (String) reportGraphView.getReportGraphViewMegaObject().getProp("~Z)ndi3ABTPW2[Default Illustration]", "internal");
		}
		// "0" disables 3D whatever the default illustration says.
		if (val1.equals("0")) {
			view.addParameter("3DAvailable", "no");
			view.addParameter("default", "2D");
		} else {
			if (val2.equals("2D")) {
				view.addParameter("3DAvailable", "yes");
				view.addParameter("default", "2D");
			} else {
				view.addParameter("3DAvailable", "yes");
				view.addParameter("default", "3D");
			}
		}
		
		// map1 and map2 give masters and slaves 1-based indices in order of first appearance. That
		// order matches the order the items are added to the row and column dimensions, so index n
		// names the nth item.
		Map<String,Integer> map1=new HashMap<String,Integer>();
		Map<String,Integer> map2=new HashMap<String,Integer>();
	    int gg1=1;
	    int gg2=1;
	    
	    for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    	sc.setReportXML(reportXML);
			sc.completeGraphViewWithParameters(view,  reportGraphView,null, null, null, null, null, null, null,0);
		}
	    
	    HashMap<Integer,Text> allGroupedArcs = new HashMap<Integer,Text>();
	    HashMap<Integer,String> allGroupedArcsSize = new HashMap<Integer,String>();
	    // Parallel arcs are grouped only at level 1. In nested views allGroupedArcs stays empty,
	    // so no arc there finds a grouped item.
	    if (level==1) {
	    	int gId=1;
		    // mmm keys links by "master_slave". mmm2 keys the same links by "slave_master", so
		    // mmm2.get("A_B") returns the links running B→A.
		    Map<String,List<GraphSetLink>> mmm = new HashMap<String,List<GraphSetLink>>();
		    Map<String,List<GraphSetLink>> mmm2 = new HashMap<String,List<GraphSetLink>>();
		    for(GraphSetLink graphSetLink : graphSet) {
		    	MegaObject master = graphSetLink.getMaster();
		    	MegaObject slave = graphSetLink.getSlave();
		    	String onLinks = "";
		    	if (slave!=null) {
		    		onLinks = master.megaUnnamedField()+"_"+slave.megaUnnamedField();
		    		if (mmm.containsKey(onLinks)) {
		    			mmm.get(onLinks).add(graphSetLink);
		    		} else {
		    			List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
		    			gsl.add(graphSetLink);
		    			mmm.put(onLinks, gsl);
		    		}
		    		// Self-loops are left out of mmm2 so that a loop is never counted as its own
		    		// reverse.
		    		if (!master.sameID(slave.getID())) {
			    		String onLinks2 = slave.megaUnnamedField()+"_"+master.megaUnnamedField();
			    		if (mmm2.containsKey(onLinks2)) {
			    			mmm2.get(onLinks2).add(graphSetLink);
			    		} else {
			    			List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
			    			gsl.add(graphSetLink);
			    			mmm2.put(onLinks2, gsl);
			    		}
		    		}
		    	}  	
		    }
		    String treated = "";
		    for (Map.Entry<String,List<GraphSetLink>> mapElement: mmm.entrySet()) {
		    	String oOnLinks = "";
		    	String xxon = (String)mapElement.getKey();
		    	// Example: key "A_B" gives xxReverse "B_A". Each side must be a single segment
		    	// with no "_" for the split to hold.
		    	String[] rr = xxon.split("_",-1);
		    	String xxReverse = rr[1].concat("_").concat(rr[0]);
		    	List<GraphSetLink> myarcs = (List<GraphSetLink>)mapElement.getValue();
		    	if (myarcs.size()>0) {
		    		Map<String,List<GraphSetLink>> agroup = new HashMap<String,List<GraphSetLink>>();
		    		Map<String,List<GraphSetLink>> agroup2 = new HashMap<String,List<GraphSetLink>>();
		    		for (GraphSetLink ll : myarcs) {
		    			if (ll.isArcDisplayed()) {
			    			String arcGroup = ll.getArcGroup(); 
				    		MegaObject xxArc = ll.getGraphSetArcDefinition().get(1);
				    		if (arcGroup.equals("A")) {
						    	if (agroup.containsKey(xxArc.megaUnnamedField())) {
						    		agroup.get(xxArc.megaUnnamedField()).add(ll);
						    	} else {
						    		List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
					    			gsl.add(ll);
					    			agroup.put(xxArc.megaUnnamedField(), gsl);
						    	}	
						    	// oOnLinks only ever holds xxon, so it acts as a once-per-pair
						    	// flag shared by the "A", "O" and "F" branches. The reverse links
						    	// are scanned once, at the first grouped link met. For "A" only
						    	// those sharing that link's arc definition are collected.
						    	if (!oOnLinks.contains(xxon)) {
						    		if (mmm2.containsKey(xxon)) {
						    			oOnLinks = oOnLinks.concat(xxon);
						    			List<GraphSetLink> myarcs2 = (List<GraphSetLink>)mmm2.get(xxon);
						    			for (GraphSetLink ll2 : myarcs2) {
						    				if (ll2.isArcDisplayed()) {
							    				String arcGroup2 = ll2.getArcGroup();
							    				if (xxArc.sameID(ll2.getGraphSetArcDefinition().get(1).getID()) && arcGroup2.equals("A")) {
									    			if (agroup2.containsKey(xxArc.megaUnnamedField())) {
									    				agroup2.get(xxArc.megaUnnamedField()).add(ll2);
									    			} else {
									    				List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
									    				gsl.add(ll2);
									    				agroup2.put(xxArc.megaUnnamedField(),gsl);
									    			}   	
								    			}
						    				}
								    	}
						    		}
						    	}
				    		} else if (arcGroup.equals("O")) {
						    	groupByObject(root,ll,xxArc,agroup);
						    	if (!oOnLinks.contains(xxon)) {
						    		if (mmm2.containsKey(xxon)) {
						    			oOnLinks = oOnLinks.concat(xxon);
						    			List<GraphSetLink> myarcs2 = (List<GraphSetLink>)mmm2.get(xxon);
						    			for (GraphSetLink ll2 : myarcs2) {
						    				if (ll2.isArcDisplayed()) {
							    				String arcGroup2 = ll2.getArcGroup();
							    				if (arcGroup2.equals("O")) {
							    					groupByObject(root,ll2,ll2.getGraphSetArcDefinition().get(1),agroup2);
							    				}
								    	    }
						    			}
						    		}	
						    	}
				    		} else if (arcGroup.equals("F")) {
				    			MegaObject rr5 = root.getObjectFromID(ll.getArcGroupObjectOrField());
				    			if (rr5.exists()) {	
				    				groupByField(root,ll,xxArc,rr5,agroup);
							    	if (!oOnLinks.contains(xxon)) {
							    		if (mmm2.containsKey(xxon)) {
							    			oOnLinks = oOnLinks.concat(xxon);
							    			List<GraphSetLink> myarcs2 = (List<GraphSetLink>)mmm2.get(xxon);
							    			for (GraphSetLink ll2 : myarcs2) {
							    				if (ll2.isArcDisplayed()) {
								    				String arcGroup2 = ll2.getArcGroup();
								    				if (arcGroup2.equals("F")) {
								    					groupByField(root,ll2,ll2.getGraphSetArcDefinition().get(1),rr5,agroup2);	
								    				}
							    				}
									    	}
							    		}
							    	}
				    			}
				    			// rr5 is released whether or not it exists.
				    			rr5.release();
				    		} else if (arcGroup.equals("")) {
				    			if (agroup.containsKey(xxArc.megaUnnamedField())) {
						    		agroup.get(xxArc.megaUnnamedField()).add(ll);
						    	} else {
						    		List<GraphSetLink> gsl = new ArrayList<GraphSetLink>();
					    			gsl.add(ll);
					    			agroup.put(xxArc.megaUnnamedField(), gsl);
						    	}	
				    		}
		    			} 	
		    		}
		    		
		    		for (Map.Entry<String,List<GraphSetLink>> mapElement2: agroup.entrySet()) {
		    			String myel = (String)mapElement2.getKey();
		    			List<GraphSetLink> linksTo = (List<GraphSetLink>)mapElement2.getValue();
		    			List<GraphSetLink> linksFrom = new ArrayList<GraphSetLink>();
		    			if (agroup2.containsKey(myel))
		    				linksFrom = (List<GraphSetLink>)agroup2.get(myel);
		    			else {
		    				linksFrom = new ArrayList<GraphSetLink>();
		    			}
	    				MegaObject targetRootObj = null;
	    				String orient = linksTo.get(0).getArcGroup();
	    				// Ungrouped arcs need more than arcGroupAbove members. For example, with
	    				// arcGroupAbove 3, four arcs form a group and three do not. Oriented
	    				// groups need at least two arcs, counting both directions.
	    				int minLinks = linksTo.get(0).getArcGroupAbove();
	    				if (!orient.equals(""))
	    					minLinks=1;
	    				
	    				int arcNb = linksTo.size();
	    				// Worked example: links A→B twice and B→A once, all of arc definition d
	    				// and group "A". Processing key "A_B" gives arcNb 2+1=3 and records
	    				// "##A_B_d". Processing "B_A" finds "A_B_d" in treated through xxReverse,
	    				// so arcNb becomes 0 and no second group is made.
	    				if (!orient.equals("")) {
	    					arcNb = arcNb + linksFrom.size();
	    					// the reverse pair has already been grouped
	    					if (treated.contains(xxReverse.concat("_").concat(myel)))
	    								arcNb=0;
	    					else
	    								treated=treated.concat("##").concat(xxon).concat("_").concat(myel);
	    				}
	    					
	    				// A group is formed only when arcNb is strictly greater than minLinks.
	    				// Members then carry the new group id on their arrow renderer.
	    				if (arcNb>minLinks) {
			    			for (GraphSetLink ll5 : linksTo) {
			    				ll5.getArrowDirection().getItemRenderer().addParameter("groupId", ""+gId);
							}
			    			if (!orient.equals("")) {
			    				if (linksFrom.size()>0) {
					    			for (GraphSetLink ll5 : linksFrom) {
					    				ll5.getArrowDirection().getItemRenderer().addParameter("groupId", ""+gId);
									}
			    				}
			    			}
			    			
			    			Text groupedText=null;
			    			// The group arrow follows its first member. A directed or
			    			// reverse-directed group becomes bi-directed once reverse links were
			    			// collected. Any other mode gives a non-directed group.
			    			if (linksTo.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_DIRECTED)) {
			    				if (!orient.equals("")) {
			        				if (linksFrom.size()>0) { 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED,false);
			        				} else 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_DIRECTED,false);       
			            		} else
			            			groupedText = new Text(graphchartEXTJSRenderer.MODE_DIRECTED,false);
			    			} else if (linksTo.get(0).getArrowDirection().getText().equals(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED)) {
			    				if (!orient.equals("")) {
			        				if (linksFrom.size()>0) { 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_BI_DIRECTED,false);
			        				} else 
			        					groupedText = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED,false);       
			            		} else
			            			groupedText = new Text(graphchartEXTJSRenderer.MODE_REVERSE_DIRECTED,false);
			    			} else
			    				groupedText = new Text(graphchartEXTJSRenderer.MODE_NON_DIRECTED,false);
			    			groupedText.getItemRenderer().addParameter("groupId", ""+gId);
			    			// Thickness is the member count, reverse links included.
			    			groupedText.getItemRenderer().addParameter("thickness", ""+arcNb);
			    			
			    			String ttTitle="";
			    			
			    			String rootObjects = "";
			    			
			    			if (orient.equals("F")) {	
				    			// The group key is split on "#_#". Index 1 replaces YY in the
				    			// tooltip, index 2 is a type tag, index 3 is the grouping field's
				    			// id, and index 4 is a colour or an image reference.
				    			String[] stringArray = myel.split("#_#",-1);
				    			String strXX = stringArray[1];
				    			String strYY = stringArray[2];
				    			String strfieldOrigID = stringArray[3];
				    			String strfieldColor = stringArray[4];
				    			MegaObject groupField = root.getObjectFromID(strfieldOrigID);
				    			targetRootObj = groupField.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);
				    			String groupFieldName = groupField.getProp("~hXFYOdOKsC00[_GUIName]");
				    			if (groupFieldName.equals(""))
				    				groupFieldName = groupField.getProp("~Z20000000D60[Short Name]");
				    			String tooltipRR5 = AnalysisRenderingToolbox.getCodeTemplate("~py1zTJ)SSLs6[Arcs are grouped on field]", root);
				    			tooltipRR5 = tooltipRR5.replace("XX", groupFieldName).replace("YY",strXX);
				    			// "&&" separates the tooltip's label part from its value part, so
				    			// the colour swatch lands on the value side.
				    			rootObjects = tooltipRR5.concat("&&");
				    			
				    			if (strYY.equals("ENUM") && !strfieldColor.equals("")) {
				    				// A value starting with "#" is drawn as a colour square. Any
				    				// other value is used as an image source.
				    				if (!strfieldColor.startsWith("#")) {
				    					rootObjects = rootObjects.concat(" <img src=\"").concat(strfieldColor).concat("\" width=\"16\" height=\"16\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;");
				    					rootObjects = rootObjects.concat("&nbsp;");
				    				} else {
				    					rootObjects = rootObjects.concat(" <div style=\"background-color:").concat(strfieldColor).concat(";width:16px;height:16px;float:left;\"></div>");
				    					rootObjects = rootObjects.concat("&nbsp;");
				    				}
				    			}
				    			groupField.release();
			    			}
			    			
			    			// The title reads "<arcNb> <type name of the field's owner>". It falls
			    			// back to "<arcNb> links" when the owner is missing or its type has no
			    			// display name.
			    			if (targetRootObj!=null && targetRootObj.exists()) {
				    			String icoNameConn = targetRootObj.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
				    			if (!icoNameConn.equals("")) {
				    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(icoNameConn);
				    				groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
				    			} else {
				    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]","GuiShortName"));
					    			groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
				    			}
				    			targetRootObj.release();
			    			} else {
			    				ttTitle =  Integer.toString(arcNb).concat(" ").concat(root.currentEnvironment().resources().name("~0cwBRaqjSTkI[links]","GuiShortName"));
			    				groupedText.getItemRenderer().addParameter("tooltipTitle", ttTitle);
			    			}
			    			
			    			groupedText.getItemRenderer().addParameter("tooltip", rootObjects);
			    			allGroupedArcs.put(gId,groupedText);
			    			allGroupedArcsSize.put(gId, ""+arcNb);
			    			
			    			// Group ids start at 1 and grow only when a group is created, so they
			    			// are contiguous keys into allGroupedArcs and allGroupedArcsSize.
			    			gId=gId+1;
	    				}
		    		}
		    	}
		    }
	    }

	    for (GraphSetLink graphSetLink : graphSet) {
	    	
	    	// An index stays 0 when its node is not revealed, and the arc is then stored against
	    	// index 0 on that side.
	    	Integer masterIndex = 0, slaveIndex = 0;  
	    	
	    	// if master is revealed
	    	if ((graphSetLink.isMasterDisplayed()) && (graphSetLink.isMasterVisible())) {    
	    		MegaObject master = graphSetLink.getMaster();   
    			// An already indexed master reuses its index, and only its first occurrence builds
    			// an item and applies node styling.
    			masterIndex = map1.get(master.megaUnnamedField());
	    		if (masterIndex == null) {
	    			masterIndex = gg1;
	    			map1.put(master.megaUnnamedField(), gg1);
	    			gg1++;
	    			String dataItemInfos_forGraph="";
	    			String dataItemInfos_forTooltip="";
	    			String dataItemInfos_forTooltipTitle="";
	    			
	    			String dataItemInfos_forURL="";
	    			String dataItemInfos_forReplace="";
	    			
	    			Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
	    			
	    			Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
	    			Map<String,String> treeItemInfos_forTooltipTitle = new TreeMap<String,String>();
	    			
	    			for (Map.Entry<String,String> m : graphSetLink.getFieldsMaster().entrySet()) {
	    				
	    				MegaObject z = root.getObjectFromID(m.getKey());
	    				// Field types are keyed by the field object's field form, while the values
	    				// are keyed by the raw id.
	    				StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsMasterTypeOfItem().get(z.megaField());
	    				
	    				String value = m.getValue();
	    				
	    				if (!value.equals("")) {

	    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
	    						treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
	    					} else {
	    						if (graphSetLink.getMasterInfos(m.getKey())!=null) {
		    						// The infos are parsed as
		    						// "rootObjectId##flags##rootAttribute", with flags
		    						// "label&&tooltip&&computation&&coding". The first part is
		    						// fetched as the attribute's root object and the third is the
		    						// sort prefix of the TreeMap keys.
		    						String rr = graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[1];
		    						String forLabel = rr.split("&&",-1)[0];
		    						String tToltip = rr.split("&&",-1)[1];
		    						String forComputation = rr.split("&&",-1)[2];
		    						String coding = rr.split("&&",-1)[3];
		    						String rootAttribute = graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[2];
		    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getMasterInfos(m.getKey()).split("##",-1)[0]);
		    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
									if (attributeName.equals(""))
										attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
		    						
			    					if (forLabel.equals("Y")) {
				    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
			    							// When several object fields are flagged for the
			    							// label, the last one read sets "replace".
			    							dataItemInfos_forReplace = (String)graphSetLink.getFieldsMasterInternal().get(m.getKey());
			    						}
			    					}
			    					// An empty flag or "TO" puts the field in the tooltip. "TI"
			    					// puts it in the tooltip title instead.
			    					if (tToltip.equals("") || tToltip.equals("TO")) {
			    						treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
			    					} else if (tToltip.equals("TI")) {
			    						treeItemInfos_forTooltipTitle.put(rootAttribute.concat("#_#").concat(attributeName), value);
			    					}
			    					if (forComputation.equals("Y")) {
			    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
			    					}
			    					
			    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    						
			    		    			// Image coding prefers the "PIC_" internal value over
			    		    			// "COLOR_". A later field with either value overwrites an
			    		    			// earlier one.
			    		    			if (coding.equals("R")) {
			    		    				if (graphSetLink.getFieldsMasterInternal().containsKey("PIC_".concat(m.getKey())))
			    		    					dataItemInfos_forURL = (String)graphSetLink.getFieldsMasterInternal().get("PIC_".concat(m.getKey()));
			    		    				else if (graphSetLink.getFieldsMasterInternal().containsKey("COLOR_".concat(m.getKey())))
			    		    					dataItemInfos_forURL = (String)graphSetLink.getFieldsMasterInternal().get("COLOR_".concat(m.getKey()));
			    		    			} else if (coding.equals("D")) {
			    		    				// Name coding overwrites the raw value put under the
			    		    				// same key just above, and also adds an entry when
			    		    				// computation is off.
			    		    				if (forComputation.equals("Y"))
			    		    					treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"master",true));
			    		    				else
			    		    					treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"master",false));
			    		    			} 
			    						
			    					} 
			    					rootObjectOfAttribute.release();
	    						} else {
	    							treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"master"));
	    						}
	    					}
    					}
	    				z.release();
	    			}
	    			
	    			// The label parts follow key order and are joined with "##". For example,
	    			// {"1#_#Cost":"10","2#_#Name":"X"} gives "10##X".
	    			if (!(treeItemInfos_forGraph.size()==0)) {
		    			for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
		    				if (!dataItemInfos_forGraph.equals(""))
		    					dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
		    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat((String)element.getValue());
		    			}
	    			}
	    			
	    			// Tooltip-title values are joined with ",", again in key order.
	    			if (!(treeItemInfos_forTooltipTitle.size()==0)) {
		    			for (Map.Entry<String,String> element : treeItemInfos_forTooltipTitle.entrySet()) {
		    				if (!dataItemInfos_forTooltipTitle.equals(""))
		    					dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(",");
		    				dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat((String)element.getValue());
		    			}
	    			}

	    			if (!(treeItemInfos_forTooltip.size()==0)) {			    		
		    			for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
		    				if (!dataItemInfos_forTooltip.equals(""))
		    					dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
		    				// Each tooltip entry is "<b>name</b>&&value", entries are joined with
		    				// "##", and the key passes through removeSortCharacters before
		    				// display.
		    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters((String)element.getKey())+"</b>").concat("&&").concat((String)element.getValue());
		    			}
	    			}

	    			String vvv = StudioReportV2Toolbox.getMegaObjectText(master);
	    			MegaObjectProperty dataItem2=null;
	    			
	    			// Label data goes on the item only when at least one field was flagged for
	    			// computation or name coding.
	    			if (dataItemInfos_forGraph.equals("")) {
	    				dataItem2 = new MegaObjectProperty(master.megaField(),"");
	    			} else {
	    				dataItem2 = new MegaObjectProperty(master.megaField(),"",true,dataItemInfos_forGraph);
	    			}
	    			
	    			// Only nested levels keep the node item on the link. The enclosing level-1
	    			// view reads it back when it applies arc conditions along the path.
	    			if (level>1 && graphSetLink.getPathId()!=0) {
		    			graphSetLink.setItemForMaster(dataItem2);
		    		}
	    			
	    			dimensionRow.addItem(dataItem2);
	    			// Title-flagged fields take precedence over the object's own text as tooltip
	    			// title.
	    			if (!dataItemInfos_forTooltipTitle.equals("")) {
	    				dataItem2.getItemRenderer().addParameter("tooltipTitle", dataItemInfos_forTooltipTitle);
	    			} else if (!vvv.equals("")) {
	    				dataItem2.getItemRenderer().addParameter("tooltipTitle", vvv);
	    			}
	    			if (!dataItemInfos_forTooltip.equals(""))
	    				dataItem2.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
	    			if (!dataItemInfos_forURL.equals(""))
	    				dataItem2.getItemRenderer().addParameter("url", dataItemInfos_forURL);
	    			if (!dataItemInfos_forReplace.equals(""))
	    				dataItem2.getItemRenderer().addParameter("replace", dataItemInfos_forReplace);
	    			
	    			if (!graphSetLink.isMasterNameDisplayed()) 
		    			dataItem2.getItemRenderer().addParameter("labelDislay", "no");
	    			
	    			if (graphSetLink.isRootMaster()) 
	    	    		dataItem2.getItemRenderer().addParameter("entryPoint", "yes");
	    			
	    			List<MegaObjectProperty> myList = new ArrayList<MegaObjectProperty>();
	    			myList.add(dataItem2);
	    			
	    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    		    	sc.setReportXML(reportXML);
	    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
	    			}
	    			
	    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
	    				
		    			// Layers hidden with "N" or filtered out contribute no styling.
		    			if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
		    				continue;
	    				
	    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
	    					sc.setReportXML(reportXML);
	    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
		    			
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsNode()) {
		    				MegaObject oo = sc.getReportDisplayedElement();
		    				// A node condition applies only when the layer maps its displayed
		    				// element to a node definition that exists on this master.
		    				String thisID = (String) reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(oo.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetNodeDefinitionMaster().get(thisID).exists()) {
		    						sc.setReportXML(reportXML);
		    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, oo, null, null, graphSetLink.getFieldsMasterTypeOfItem(), graphSetLink.getFieldsMaster(), graphSetLink.getFieldsMasterInternal(), 0);
		    					}
		    				}
		    			}
		    			
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
		    				MegaObject ref = sc.getReportReferenceElement();
		    				String thisID = (String) reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(ref.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetNodeDefinitionMaster().get(thisID).exists()) {
		    						MegaObject oo = sc.getReportDisplayedElement();
		    						// The first "##" part of the property mapping is the field id
		    						// looked up in this node's fields.
		    						String thisIDProp = ((String)reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(oo.megaField())).split("##",-1)[0];
		    						if (thisIDProp!=null) {
			    						if (graphSetLink.getFieldsMaster().containsKey(thisIDProp)) {
				    						sc.setReportXML(reportXML);
				    						StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsMasterTypeOfItem().get(thisIDProp); 
				    						String val = "";
				    						// For master properties, enumerations and dates are
				    						// compared on their internal value and all other types
				    						// on the displayed value.
				    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE)) {
				    							val = (String)graphSetLink.getFieldsMasterInternal().get(thisIDProp);
				    						} else {
				    							val = (String)graphSetLink.getFieldsMaster().get(thisIDProp);
				    						}
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, val, fType, null, null, null, 0);
			    						}
		    						}
		    					}
		    				}
		    			}
	    			}
	    		}
	    	}	
	    		
	    	// Arcs are built only for links that have a slave.
	    	if (graphSetLink.getSlave() != null) {
	    	
		    	// if slave is revealed
		    	if ((graphSetLink.isSlaveDisplayed()) && (graphSetLink.isSlaveVisible())) {    
		    		MegaObject slave = graphSetLink.getSlave();
		    		slaveIndex = map2.get(slave.megaUnnamedField());
		    		if (slaveIndex==null) {
		    			slaveIndex = gg2;
		    			map2.put(slave.megaUnnamedField(), gg2);
		    			gg2++;
		    			String dataItemInfos_forGraph="";
		    			String dataItemInfos_forTooltip="";
		    			String dataItemInfos_forTooltipTitle="";
		    			String dataItemInfos_forURL = "";
		    			String dataItemInfos_forReplace = "";
		    			
		    			Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
		    			
		    			Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
		    			Map<String,String> treeItemInfos_forTooltipTitle = new TreeMap<String,String>();
		    			
		    			for (Map.Entry<String,String> m : graphSetLink.getFieldsSlave().entrySet()) {
		    			
		    				MegaObject z = root.getObjectFromID(m.getKey());
		    				StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsSlaveTypeOfItem().get(z.megaField()); 
		    				String value = m.getValue();
		    				
		    				if (!value.equals("")) {
		    	
		    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
		    						treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
		    					} else {
		    						if (graphSetLink.getSlaveInfos(m.getKey())!=null) {
			    						String rr = graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[1];
			    						String forLabel = rr.split("&&",-1)[0];
			    						String tToltip = rr.split("&&",-1)[1];
			    						String forComputation = rr.split("&&",-1)[2];
			    						String coding = rr.split("&&",-1)[3];
			    						String rootAttribute = graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[2];
			    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getSlaveInfos(m.getKey()).split("##",-1)[0]);
			    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
										if (attributeName.equals(""))
											attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
			    					
				    					if (forLabel.equals("Y")) {
					    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				    							dataItemInfos_forReplace = (String)graphSetLink.getFieldsSlaveInternal().get(m.getKey());
				    						}
				    					}
				    					if (tToltip.equals("") || tToltip.equals("TO")) {
				    						treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
				    					} else if (tToltip.equals("TI")) {
				    						treeItemInfos_forTooltipTitle.put(rootAttribute.concat("#_#").concat(attributeName), value);
				    					}
				    					if (forComputation.equals("Y")) {
				    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
				    					}
			    					
			    						if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    							
			    							if (coding.equals("R")) {
			    				    			if (graphSetLink.getFieldsSlaveInternal().containsKey("PIC_".concat(m.getKey())))
		    				    					dataItemInfos_forURL = (String)graphSetLink.getFieldsSlaveInternal().get("PIC_".concat(m.getKey()));
		    				    				else if (graphSetLink.getFieldsSlaveInternal().containsKey("COLOR_".concat(m.getKey())))
			    				    					dataItemInfos_forURL = (String)graphSetLink.getFieldsSlaveInternal().get("COLOR_".concat(m.getKey()));
			    							} else if (coding.equals("D")) {
			    				    			if (forComputation.equals("Y"))
			    				    				treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"slave",true));
			    				    			else
			    				    				treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"slave",false));
			    				    		} 
			    							
			    						} 
			    						rootObjectOfAttribute.release();
			    					} else {
			    						treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"slave"));
			    					}
		    					}
	    					}
		    				z.release();	
		    			}
		    			if (!(treeItemInfos_forGraph.size()==0)) {	
			    			for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
			    				if (!dataItemInfos_forGraph.equals(""))
			    					dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
			    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat((String)element.getValue());
			    			}
		    			}
		    			if (!(treeItemInfos_forTooltipTitle.size()==0)) {	
			    			for (Map.Entry<String,String> element : treeItemInfos_forTooltipTitle.entrySet()) {
			    				if (!dataItemInfos_forTooltipTitle.equals(""))
			    					dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat(",");
			    				dataItemInfos_forTooltipTitle=dataItemInfos_forTooltipTitle.concat((String)element.getValue());
			    			}
		    			}

		    			if (!(treeItemInfos_forTooltip.size()==0)) {			    		
			    			for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
			    				if (!dataItemInfos_forTooltip.equals(""))
			    					dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
			    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters((String)element.getKey())+"</b>").concat("&&").concat((String)element.getValue());
			    			}
		    			}
		    			
		    			String vvv = StudioReportV2Toolbox.getMegaObjectText(slave);
		    			MegaObjectProperty dataItem2=null;
		    			
		    			if (dataItemInfos_forGraph.equals("")) {
		    				dataItem2 = new MegaObjectProperty(slave.megaField(),"");
		    			} else {
		    				dataItem2 = new MegaObjectProperty(slave.megaField(),"",true,dataItemInfos_forGraph);
		    			}
		    			
		    			// Same rule as for the master: the item is kept for the enclosing view's
		    			// path styling.
		    			if (level>1 && graphSetLink.getPathId()!=0) {
			    			graphSetLink.setItemForSlave(dataItem2);
			    		}
		    			
		    			dimensionColumn.addItem(dataItem2);
		    			if (!dataItemInfos_forTooltipTitle.equals("")) {
		    				dataItem2.getItemRenderer().addParameter("tooltipTitle", dataItemInfos_forTooltipTitle);
		    			} else if (!vvv.equals("")) {
		    				dataItem2.getItemRenderer().addParameter("tooltipTitle", vvv);
		    			}
		    			if (!dataItemInfos_forTooltip.equals(""))
		    				dataItem2.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
		    			if (!dataItemInfos_forURL.equals(""))
		    				dataItem2.getItemRenderer().addParameter("url", dataItemInfos_forURL);
		    			if (!dataItemInfos_forReplace.equals(""))
		    				dataItem2.getItemRenderer().addParameter("replace", dataItemInfos_forReplace);
		    			
		    			if (!graphSetLink.isSlaveNameDisplayed()) 
			    			dataItem2.getItemRenderer().addParameter("labelDislay", "no");
		    			
		    			if (graphSetLink.isRootSlave()) 
		    	    		dataItem2.getItemRenderer().addParameter("entryPoint", "yes");
		    			
		    			List<MegaObjectProperty> myList = new ArrayList<MegaObjectProperty>();
		    			myList.add(dataItem2);
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
		    		    	sc.setReportXML(reportXML);
		    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
		    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
		    				
		    				if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
			    				continue;
		    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
		    					sc.setReportXML(reportXML);
		    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
			    			}
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsNode()) {
			    				MegaObject oo = sc.getReportDisplayedElement();
			    				String thisID = (String) reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(oo.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetNodeDefinitionSlave().get(thisID).exists()) {
			    						sc.setReportXML(reportXML);
			    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, graphSetLink.getFieldsSlaveTypeOfItem(), graphSetLink.getFieldsSlave(), graphSetLink.getFieldsSlaveInternal(), 0);
			    					}
			    				} 
			    			}
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
			    				MegaObject ref = sc.getReportReferenceElement();
			    				String thisID = (String) reportGraphLayer.getGraphSetNodeDefinitionFromReportGraphNode().get(ref.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetNodeDefinitionSlave().get(thisID).exists()) {
			    						MegaObject oo = sc.getReportDisplayedElement();
			    						String thisIDProp = ((String)reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(oo.megaField())).split("##",-1)[0];
			    						if (thisIDProp!=null) {
				    						if (graphSetLink.getFieldsSlave().containsKey(thisIDProp)) {
					    						sc.setReportXML(reportXML);
					    						StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsSlaveTypeOfItem().get(thisIDProp); 
					    						String val = "";
					    						// For slave properties, enumerations, dates,
					    						// collections and objects are compared on their
					    						// internal value.
					    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE) || fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
					    							val = (String)graphSetLink.getFieldsSlaveInternal().get(thisIDProp);
					    						} else {
					    							val = (String)graphSetLink.getFieldsSlave().get(thisIDProp);
					    						}
					    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, val, fType, null, null, null, 0);
				    						}
			    						}
			    					}
			    				}
			    			}
		    			}
		    		}
		    	}
	    	
				// ARC
				if (graphSetLink.isArcDisplayed() && (graphSetLink.isDisplayArcFromVisibility())) {
		    		Text dataArc = graphSetLink.getArrowDirection();
					
		    		String pathDisplay = graphSetLink.getPathDisplay();
		    		String arcDrillDownOn = graphSetLink.getArcDrillDownOn();
		    		List<String> listForDrillDown = new ArrayList<String>();
		    		// nodeXX is the drill-down target, either a field or a node definition
		    		// depending on arcDrillDownOn, and it is released at the end of the arc.
		    		MegaObject nodeXX = root.getObjectFromID(graphSetLink.getArcDrillDownObjectOrField());
		    		Text GroupedRender = null;
		    		String prefix2 ="";
		    		
		    		if (level==1) {
		    			// groupId was stored on this arc's renderer while the groups were built.
		    			// It is the only link from a member arc to its grouped item, and it exists
		    			// only at level 1.
		    			String prefix1 = dataArc.getItemRenderer().getParameter("groupId");
			    		if (prefix1!=null && prefix1.length()>0) {
			    			GroupedRender = allGroupedArcs.get(Integer.valueOf(prefix1));
			    			prefix2 = allGroupedArcsSize.get(Integer.valueOf(prefix1));
			    		}
		    		}
		    		
		    		Map<String,String> treeItemInfos_forGraph = new TreeMap<String,String>();
		    		Map<String,String> treeItemInfos_forTooltip = new TreeMap<String,String>();
		    		MegaObject groupInfo = null;
	    			for (Map.Entry<String,String> m : graphSetLink.getFieldsArc().entrySet()) {
	    				MegaObject z = root.getObjectFromID(m.getKey());	    				
	    				StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsArcTypeOfItem().get(z.megaField()); 
	    				String value = m.getValue();
	    				
	    				if (!value.equals("")) {
	    					
	    					// With "O", the internal values of fields matching the drill-down
	    					// target are collected.
	    					if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
	    						if (z.sameID(nodeXX.getID()))
	    							listForDrillDown.add((String)graphSetLink.getFieldsArcInternal().get(m.getKey()));
	    					}
	    					
	    					if (reportGraphView.getReportGraphLayers(false).size()==0) {
	    						treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
	    					} else {
	    						if (graphSetLink.getArcInfos(m.getKey())!=null) {
		    						String rr = graphSetLink.getArcInfos(m.getKey()).split("##",-1)[1];
		    						// For arc fields the second flag decides the tooltip, and the
		    						// first flag is not read.
		    						String forLabel = rr.split("&&",-1)[1];
		    						String forComputation = rr.split("&&",-1)[2];
		    						String coding = rr.split("&&",-1)[3];
		    						String rootAttribute = graphSetLink.getArcInfos(m.getKey()).split("##",-1)[2];
		    						// The zero prefix orders the TreeMap so that this link's own
		    						// arc fields come first. Path arcs use six zeros, path masters
		    						// three and path slaves none. This holds when the attribute
		    						// value itself does not start with '0'.
		    						if (!rootAttribute.equals(""))
		    							rootAttribute = "000000000"+rootAttribute;
		    						MegaObject rootObjectOfAttribute = root.getObjectFromID(graphSetLink.getArcInfos(m.getKey()).split("##",-1)[0]);
		    						// groupInfo is overwritten by every field that has layer
		    						// infos, so the last such field decides the type shown in the
		    						// tooltip title.
		    						groupInfo = rootObjectOfAttribute.getCollection("~jpZNAD7vRD2D[Report Graph Property Owner]").get(1);
		    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
									if (attributeName.equals(""))
										attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
			    					
			    					if (forLabel.equals("") || forLabel.equals("TO"))
		    							treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
			    					
			    					if (forComputation.equals("Y"))
			    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
			    					
			    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
			    				
				    					if (coding.equals("D")) {
				    						if (forComputation.equals("Y"))
				    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"arc",true));
					    					else
					    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,graphSetLink,value,m.getKey(),"arc",false));
			    						} 
			    				
			    					}
			    					rootObjectOfAttribute.release();
		    					} else {
		    						treeItemInfos_forTooltip.put(z.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,graphSetLink,value,m.getKey(),"arc"));
		    					}
	    					}	
						}
	    				z.release();
	    			}
	    			
	    			List<String> allNodes = new ArrayList<String>();
		    		if (graphSetLink.getPathId()!=0) {
		    			List<GraphSetLink> qqq = graphSetLink.getGraphPathElementArc();
		    			int size = 0;
		    			for (GraphSetLink q : qqq) {
			    			if (q.isDisplayArcFromVisibility())
			    				size++;
			    		}
		    			 
		    			// i counts only visible elements, because hidden ones continue before the
		    			// increment. So i runs from 0 to size-1 over the visible arcs.
		    			int i=0;
		    			for (GraphSetLink q : qqq) {
		    				if (!q.isDisplayArcFromVisibility())
		    					continue;
		    				for (Map.Entry<String, String> m3 : q.getFieldsArc().entrySet()) {
		    					MegaObject o3 = root.getObjectFromID(m3.getKey());
		    					StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) q.getFieldsArcTypeOfItem().get(o3.megaField());
		    					String value = m3.getValue();
		    					if (!value.equals("")) {
		    						
		    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
		    				    		if (o3.sameID(nodeXX.getID()))
		    				    			listForDrillDown.add((String)q.getFieldsArcInternal().get(m3.getKey()));
		    				    	}
		    						
		    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
		    							treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"arc"));
		    						} else {
		    							if (q.getArcInfos(m3.getKey())!=null) {
		    								String rr = q.getArcInfos(m3.getKey()).split("##",-1)[1];
				    						String forLabel = rr.split("&&",-1)[1];
				    						String forComputation = rr.split("&&",-1)[2];
				    						String coding = rr.split("&&",-1)[3];
				    						String rootAttribute = q.getArcInfos(m3.getKey()).split("##",-1)[2];
				    						if (!rootAttribute.equals(""))
				    							rootAttribute = "000000"+rootAttribute;
				    						MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getArcInfos(m3.getKey()).split("##",-1)[0]);
				    						String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
											if (attributeName.equals(""))
												attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
				    						rootObjectOfAttribute.release();
				    						
											if (forLabel.equals("") || forLabel.equals("TO"))
		    									treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m3.getKey(),"arc"));
				    				
				    						if (forComputation.equals("Y"))
				    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
				    						
				    						if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
						    					if (coding.equals("D")) {
						    						if (forComputation.equals("Y"))
				    									treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"arc",true));
							    					else
							    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"arc",false));
					    						} 
				    						}
		    							} else {
		    								treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"arc"));
		    							}	
		    						}
		    						
		    					}
		    					o3.release();
		    				}
			    					    		
		    				// Only interior nodes of the path are collected: masters after the
		    				// first visible element and slaves before the last. Example: path
		    				// A→B→C→D gives B from the first element and C from the second. The
		    				// repeated B and C are skipped by allNodes, and A and D are the link's
		    				// own ends.
		    				if (i!=0) {		    				
		    					MegaObject mm = q.getMaster();
			    				if (!allNodes.contains(mm.megaUnnamedField())) {
			    					allNodes.add(mm.megaUnnamedField());
			    					
			    					// With "N", the ids of interior path nodes whose definition
			    					// matches the drill-down target are collected.
			    					if (arcDrillDownOn.equals("N")) {
			    						if (q.getGraphSetNodeDefinitionMaster().get(nodeXX.getID()).exists()) {
			    							listForDrillDown.add(mm.megaUnnamedField());
			    						}
			    					}
			    					
			    					for (Map.Entry<String, String> m3 : q.getFieldsMaster().entrySet()) {
				    					MegaObject o3 = root.getObjectFromID(m3.getKey());
				    					StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) q.getFieldsMasterTypeOfItem().get(o3.megaField());
				    					
				    					String value = m3.getValue();
				    					if (!value.equals("")) {	
				    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
						    					if (o3.sameID(nodeXX.getID())) {
						    						listForDrillDown.add((String)q.getFieldsMasterInternal().get(m3.getKey()));
						    					}
						    				}
				    						
				    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
				    							treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"master"));
											} else {
												if (q.getMasterInfos(m3.getKey())!=null) {
													String rr = q.getMasterInfos(m3.getKey()).split("##",-1)[1];
													String forLabel = rr.split("&&",-1)[0]; 
													String tToltip = rr.split("&&",-1)[1]; 
						    						String forComputation = rr.split("&&",-1)[2];
						    						String coding = rr.split("&&",-1)[3];
				    								String rootAttribute = q.getMasterInfos(m3.getKey()).split("##",-1)[2];
				    								if (!rootAttribute.equals(""))
				    									rootAttribute = "000"+rootAttribute;
				    								MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getMasterInfos(m3.getKey()).split("##",-1)[0]);
				    								String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
													if (attributeName.equals(""))
														attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
						    						
						    						if (tToltip.equals("") || tToltip.equals("TO"))
				    									treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m3.getKey(),"master"));
						    						
						    						// an object field used as label is skipped when the node name is hidden
						    						boolean proceed = true;
						    						if (forLabel.equals("Y")) { 
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						    								if (!q.isMasterNameDisplayed())
						    									proceed = false;
						    							}
						    						}
						    						if (proceed) {
					    	    						if (forComputation.equals("Y"))
				    	    								treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
						    						
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
							    	    					if (coding.equals("D")) {
							    	    						if (forComputation.equals("Y"))
					    				    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"master",true));
										    					else
										    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"master",false));
								    						} 
							    						}	 
						    						}
				    								rootObjectOfAttribute.release();
												} else {
													treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"master"));
												}
											}
					    				}	
				    					o3.release();
				    				}
			    				}
		    				}
		    				if (i!=size-1) {
		    					MegaObject nn = q.getSlave();
		    					if (!allNodes.contains(nn.megaUnnamedField())) {
			    					allNodes.add(nn.megaUnnamedField());
			    					
			    					if (arcDrillDownOn.equals("N")) {
			    						if (q.getGraphSetNodeDefinitionSlave().get(nodeXX.getID()).exists())
			    							listForDrillDown.add(nn.megaUnnamedField());
			    					}
			    					
			    					for (Map.Entry<String, String> m3 : q.getFieldsSlave().entrySet()) {
				    					MegaObject o3 = root.getObjectFromID(m3.getKey());
				    					StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) q.getFieldsSlaveTypeOfItem().get(o3.megaField());
				    					String value = m3.getValue();
				    					if (!value.equals("")) {
				    						
				    						if ( (fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) && (arcDrillDownOn.equals("O")) )  {
						    					if (o3.sameID(nodeXX.getID())) {
						    						listForDrillDown.add((String)q.getFieldsSlaveInternal().get(m3.getKey()));
						    					}
						    				}
				    						
				    						if (reportGraphView.getReportGraphLayers(false).size()==0) {
				    							treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"slave"));
				    						} else {
				    							if (q.getSlaveInfos(m3.getKey())!=null) {
				    								String rr = q.getSlaveInfos(m3.getKey()).split("##",-1)[1];
				    								String forLabel = rr.split("&&",-1)[0]; 
													String tToltip = rr.split("&&",-1)[1]; 
						    						String forComputation = rr.split("&&",-1)[2];
						    						String coding = rr.split("&&",-1)[3];
				    								String rootAttribute = q.getSlaveInfos(m3.getKey()).split("##",-1)[2];
				    								MegaObject rootObjectOfAttribute = root.getObjectFromID(q.getSlaveInfos(m3.getKey()).split("##",-1)[0]);
				    								String attributeName = rootObjectOfAttribute.getProp("~hXFYOdOKsC00[_GUIName]");
													if (attributeName.equals(""))
														attributeName = rootObjectOfAttribute.getProp("~Z20000000D60[Short Name]");
					    			
					    							if (tToltip.equals("") || tToltip.equals("TO"))
					    								treeItemInfos_forTooltip.put(rootAttribute.concat("#_#").concat(attributeName),getTooltipString(fType,q,value,m3.getKey(),"slave"));
					    				
					    							// an object field used as label is skipped when the node name is hidden
					    							boolean proceed = true;
						    						if (forLabel.equals("Y")) { 
						    							if (fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
						    								if (!q.isSlaveNameDisplayed())
						    									proceed = false;
						    							}
						    						}
						    						if (proceed) {
							    						if (forComputation.equals("Y"))
		    	    										treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),value);
						    							
						    	    					if (fType.equals(StudioReportV2.TypeOfItem.OBJECT) || fType.equals(StudioReportV2.TypeOfItem.ENUM)){
							    	    					if (coding.equals("D")) {
							    	    						if (forComputation.equals("Y"))
							    	    							treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"slave",true));
										    					else
										    						treeItemInfos_forGraph.put(rootAttribute.concat("#_#").concat(attributeName),getNameString(fType,q,value,m3.getKey(),"slave",false));
								    						} 
							    						}
						    						}	
						    						rootObjectOfAttribute.release();
				    							} else {
				    								treeItemInfos_forTooltip.put(o3.getProp("~Z20000000D60[Short Name]"),getTooltipString(fType,q,value,m3.getKey(),"slave"));
				    							}
				    						}	
				    					}
				    					o3.release();
				    				}
			    				}
		    				}
		    				i=i+1;
		    			}
		    			if (listForDrillDown.size()>0) {
		    				String a = "";			    			
			    			for (String s : listForDrillDown) {
			    				a = a.concat(s).concat(",");
			    			}
			    			// The values are appended after the fixed prefix, each followed by a
			    			// comma. For example, ids x and y give prefix + "x,y,".
			    			dataArc.getItemRenderer().addParameter("drilldown","~P20000000c10[]:".concat(a));
		    			}
		    		} 
	    		
	    			if (treeItemInfos_forGraph.size()!=0) {
	    				String dataItemInfos_forGraph = "";
	    				
			    		for (Map.Entry<String,String> element : treeItemInfos_forGraph.entrySet()) {
			    			if (!dataItemInfos_forGraph.equals(""))
			    				dataItemInfos_forGraph=dataItemInfos_forGraph.concat("##");
			    			dataItemInfos_forGraph=dataItemInfos_forGraph.concat((String)element.getValue());
			    		}
			    		dataArc.getItemRenderer().addParameter("label", dataItemInfos_forGraph);
	    			}
	    			
	    			boolean isTT = false;
	    			if (groupInfo!=null && groupInfo.exists()) {
		    			String icoNameConn = groupInfo.getType(null).getProp("~hXFYOdOKsC00[_GUIName]");
		    			if (!icoNameConn.equals("")) {
		    				// prefix2 is the group's arc count as text. It is empty when the arc
		    				// belongs to no group.
		    				String ttTitle =  prefix2 + " " + icoNameConn;
		    				dataArc.getItemRenderer().addParameter("tooltipTitle", ttTitle);
		    				isTT = true;
		    			}
	    			} else if (GroupedRender!=null) {
	    				dataArc.getItemRenderer().addParameter("tooltipTitle",GroupedRender.getItemRenderer().getParameter("tooltipTitle"));
	    				isTT = true;
	    			}
	    			if (!(treeItemInfos_forTooltip.size()==0)) {
			    		String dataItemInfos_forTooltip="";
			    		
			    		for (Map.Entry<String,String> element : treeItemInfos_forTooltip.entrySet()) {
			    			if (!dataItemInfos_forTooltip.equals(""))
			    				dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("##");
			    			dataItemInfos_forTooltip=dataItemInfos_forTooltip.concat("<b>"+removeSortCharacters((String)element.getKey())+"</b>").concat("&&").concat((String)element.getValue());
		    			}
			    		if (!dataItemInfos_forTooltip.equals("")) {
			    			dataArc.getItemRenderer().addParameter("tooltip", dataItemInfos_forTooltip);
			    			isTT = true;
			    		}
	    			}
	    			if (!isTT) { 
		    			// With no tooltip or title, a bare ":" tooltip is still set for grouped
		    			// arcs, for paths not shown always, and for arcs with drill-down values.
		    			if ((GroupedRender!=null) || ((graphSetLink.getPathId()!=0) && (!pathDisplay.equals("A"))) || (listForDrillDown.size()>0))
		    				dataArc.getItemRenderer().addParameter("tooltip", ":");
			    	}
		    		
		    		if (graphSetLink.getPathId()!=0) {
		    			// "NE" builds no nested view, so the arc gets no pathId and the path has
		    			// no separate rendering.
		    			if ( (graphSetLink.getGraphPathElementArc().size()>0)  &&  (!pathDisplay.equals("NE"))) { // and there is at least one arc
	    					// The nested path view is built here, before the layer styling further
	    					// down. At nested levels setItemForMaster and setItemForSlave store
	    					// the node items on the path links. The level-1 path styling later
	    					// reads them back through getItemForMaster and getItemForSlave in this
	    					// same iteration.
	    					View view3 = buildGraphSetView(root, reportContent, reportGraphView, reportXML, graphSetLink.getGraphPathElementArc(), level+1);
	    					view3.getItemRenderer().addParameter("pathId", ""+graphSetLink.getPathId());
			    			if (pathDisplay.equals("A"))
			    				view3.getItemRenderer().addParameter("show", "always");
		    				else if (pathDisplay.equals("D"))
		    					view3.getItemRenderer().addParameter("show", "yes");
		    				else if (pathDisplay.equals("NO"))
		    					view3.getItemRenderer().addParameter("show", "no");
		    				
			    			view3.setEditable(false);
			    			// The nested view shares the cell of the arc it details and is added
			    			// ahead of that arc.
			    			dataset.addItem(view3, masterIndex+","+slaveIndex);
		    				dataArc.getItemRenderer().addParameter("pathId", ""+graphSetLink.getPathId());
		    			}
		    		}
		    		
	    			// Graph-level and layer-level conditions are applied to the arc before the
	    			// group-specific and path-specific ones.
	    			List<Text> myList = new ArrayList<Text>();
	    			myList.add(dataArc);
	    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphView.getReportStyleConditionsGraph()) {
	    		    	sc.setReportXML(reportXML);
	    				sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
	    			}
	    			
	    			for (ReportGraphLayer reportGraphLayer : reportGraphView.getReportGraphLayers(false)) {
	    				
	    				if (reportGraphLayer.getVisibility().equals("N") || reportGraphLayer.isFiltered())
				    		continue;
	    				
	    				for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsLayer()) {
	    					sc.setReportXML(reportXML);
	    					sc.completeGraphViewWithParameters(view,  reportGraphView, myList, null, null, null, null, null, null,0);
		    			}
	    				
	    				if (GroupedRender != null) {
		    				// Arc conditions reach the grouped item only while it is still
		    				// unmarked, which means once, through its first member. Thickness is
		    				// parsed from the arc count set when the group was built, so it is
		    				// always a number here.
		    				String tt = GroupedRender.getItemRenderer().getParameter("group");
		    				if (tt == null || tt.length() == 0) {
		    					List<Text> myList2 = new ArrayList<Text>();
		    					myList2.add(GroupedRender);
				    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
				    				MegaObject oo = sc.getReportDisplayedElement();
				    				String thisID = (String) reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(oo.megaField());
				    				if (thisID!=null) {
				    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, null, null, null,Integer.valueOf(GroupedRender.getItemRenderer().getParameter("thickness")));
				    					}
				    				}
				    			}
		    				}
	    				}
		    			// has to be applied on path
		    			if ((graphSetLink.getPathId()!=0) && (level==1)) {
		    				
			    			List<GraphSetLink> qqq = graphSetLink.getGraphPathElementArc();
			    			int size = 0;
			    			for (GraphSetLink q : qqq) {
				    			if (q.isDisplayArcFromVisibility())
				    				size++;
				    		}
			    			// Each arc condition that matches this link is applied along the whole
			    			// path. It is applied to this arc paired with every element's arrow,
			    			// and to the interior master and slave items stored by the nested
			    			// build.
			    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
			    				MegaObject oo = sc.getReportDisplayedElement();
			    				String thisID = (String) reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(oo.megaField());
			    				if (thisID!=null) {
			    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
			    						sc.setReportXML(reportXML);
			    						int i=0;
			    						for (GraphSetLink q : qqq) {
			    							List<Text> myList2 = new ArrayList<Text>();
					    					myList2.add(dataArc);
					    					myList2.add(q.getArrowDirection());
			    							
			    							sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, q.getFieldsArcTypeOfItem(), q.getFieldsArc(), q.getFieldsArcInternal(),0);
			    							if (i!=0) {
		    									List myList3 = new ArrayList();
						    					myList3.add(dataArc);
						    					myList3.add(q.getItemForMaster());
		    									sc.completeGraphViewWithParameters(view,  reportGraphView, myList3, q.getMaster(), null, null, q.getFieldsMasterTypeOfItem(), q.getFieldsMaster(), q.getFieldsMasterInternal(),0);
				    		    			}
		    								
		    								if (i!=size-1) {
		    									List myList4 = new ArrayList();
						    					myList4.add(dataArc);
						    					myList4.add(q.getItemForSlave());
		    									sc.completeGraphViewWithParameters(view,  reportGraphView, myList4, q.getSlave(), null, null, q.getFieldsSlaveTypeOfItem(), q.getFieldsSlave(), q.getFieldsSlaveInternal(),0);
				    		    			}
		    								i=i+1;
			    						}
			    					}
			    				}
			    			}
		    			} else if (graphSetLink.getPathId()==0) {
		    				List<Text> myList2 = new ArrayList<Text>();
	    					myList2.add(dataArc);
	    					// Arcs outside any path get arc conditions without field values.
	    					for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsArc()) {
	    						MegaObject oo = sc.getReportDisplayedElement();
	    						String thisID = (String) reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(oo.megaField());
	    						if (thisID!=null) {
	    							if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
	    								sc.setReportXML(reportXML);
	    								sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, null, null, null, null, null,0);
	    							}
	    						}
	    					}
		    			}
		    			
		    			// has to be applied on arc
		    			List<Text> myList2 = new ArrayList<Text>();
		    			myList2.add(dataArc);
		    			
		    			for(StudioReportV2Style.ReportStyleCondition sc : reportGraphLayer.getReportStyleConditionsProperty()) {
		    				MegaObject ref = sc.getReportReferenceElement();
		    				String thisID = (String) reportGraphLayer.getGraphSetArcDefinitionFromReportGraphArc().get(ref.megaField());
		    				if (thisID!=null) {
		    					if (graphSetLink.getGraphSetArcDefinition().get(thisID).exists()) {
		    						MegaObject oo = sc.getReportDisplayedElement();
		    						String thisIDProp = ((String)reportGraphLayer.getGraphSetFieldDefinitionFromReportGraphProperty().get(oo.megaField())).split("##",-1)[0];
		    						if (thisIDProp!=null) {
			    						if (graphSetLink.getFieldsArc().containsKey(thisIDProp)) {
				    						sc.setReportXML(reportXML);
				    						StudioReportV2.TypeOfItem fType = (StudioReportV2.TypeOfItem) graphSetLink.getFieldsArcTypeOfItem().get(thisIDProp); 
				    						String val = "";
				    						// Arc properties use the internal value for
				    						// enumerations, dates, collections and objects.
				    						if (fType.equals(StudioReportV2.TypeOfItem.ENUM) || fType.equals(StudioReportV2.TypeOfItem.DATE) || fType.equals(StudioReportV2.TypeOfItem.COLLECTION) || fType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
				    							val = (String)graphSetLink.getFieldsArcInternal().get(thisIDProp);
				    						} else {
				    							val = (String)graphSetLink.getFieldsArc().get(thisIDProp);
				    						}
				    						sc.completeGraphViewWithParameters(view,  reportGraphView, myList2, null, val, fType, null, null, null, 0);
			    						}
		    						}
		    					}
		    				}
		    			}
		    			
		    		}
		    		
		    		if (GroupedRender!=null) { 
			    		String groupLabel2_l="";
			    		String drilldown = GroupedRender.getItemRenderer().getParameter("drilldown");
		    			if (drilldown!=null && drilldown.length()>0)
		    				groupLabel2_l = drilldown;
			    		GroupedRender.getItemRenderer().copySomeParameters(dataArc.getItemRenderer(),"thickness,tooltip,tooltipTitle");
			    		// A member arc adds its drill-down values only when the grouped item
			    		// already carries a drilldown, so the group's list builds up across
			    		// members.
			    		if ((!groupLabel2_l.equals("")) && (listForDrillDown.size()>0)){
					    	String a = "";
			    			for (String s : listForDrillDown) {
			    				a = a.concat(s).concat(",");
			    			}
			    			GroupedRender.getItemRenderer().addParameter("drilldown",groupLabel2_l.concat(a));
			    		}
		    		}
		    		
		    		// The arc's "show" is the opposite of the nested path view's. "D" shows the
		    		// path view and hides the arc. "NO" hides the path view and shows the arc. "A"
		    		// shows the path view always and leaves the arc unset.
		    		if (!pathDisplay.equals("A")) {
		    			if (pathDisplay.equals("D"))
		    				dataArc.getItemRenderer().addParameter("show", "no");
		    			else if (pathDisplay.equals("NO"))
		    				dataArc.getItemRenderer().addParameter("show", "yes");
		    		}
		    				    		
		    		dataset.addItem(dataArc, masterIndex+","+slaveIndex);
		    		if (GroupedRender!=null) { 
		    			// The first member arc to get here adds the grouped item, at its own cell
		    			// and after its own arc. It then marks the item with "group", so later
		    			// members neither add it again nor restyle it in the layer loop above.
		    			String tt = GroupedRender.getItemRenderer().getParameter("group");
			    		if (tt == null || tt.length() == 0) {
				    		GroupedRender.getItemRenderer().addParameter("group", "yes");
				    		dataset.addItem(GroupedRender, masterIndex+","+slaveIndex);
			    		}
		    		}
		    		nodeXX.release();
		    	}
	    	}
	    	graphSetLink.releaseLink();
	    }
	    return view;
	}

}
