/*
 * Builds an operational-node composition hierarchy report, driven by a GlobalHierarchyDefinition
 * rooted at the Business Function class with sub-function and owned-component links and two
 * description diagram kinds. Without a business-function parameter, each selected operational
 * node's "Root Operational Nodes (EAF)" collection goes to a new HierarchyReportContent, and each
 * result replaces rContent. With the parameter, the selected objects are first widened by
 * getSubsetOpNodesParam to a set of business functions. That set is then cut down by
 * getRootObjects to those with no parent inside it, and the result is rendered in one hierarchy
 * pass. Errors are logged and the content built so far is returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OV2OperationalNodeCompositionHierarchy implements AnalysisReportWithContext {

	@Override
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object parameter) {
      
      // My Error Log Formater to be able to log some errors in the public error log
      ErrorLogFormater megaErrLogF = new ErrorLogFormater();

      // Open session to log errors in the public error log
      megaErrLogF.openSession(root);
      
      // Log name a pseudo line to track errors and identify them
      megaErrLogF.addSessionInfo("Component", "(Java) New Analysis Engine: OV2OperationalNodeCompositionHierarchy: getReportContent");
      
      // Init the report content
      ReportContent rContent = new ReportContent("");
      try{
    	  
    	  	List<AnalysisParameter> pBusfct = params.get("47394AC94DB94B1F");
    	  	List<AnalysisParameter> pOpNode = params.get("42E944DC4DB1400D");
    	  	MegaCollection mCBusFct = root.getSelection("");
    	  	MegaCollection mCOprNode = root.getSelection("");
    	  	MegaCollection mCbuspfctGroup = root.getSelection("~irUiO9B5iCO0[Business Function]","~Z20000000D60[Short Name]");
    	  	
    	  	//the global hierarchy to be processed.
            GlobalHierarchyDefinition global = initHierarchy();
            
            // Unlike the business-function list, a missing operational-node list is tolerated here
            // and just leaves the selection empty.
            if (pOpNode != null) for (AnalysisParameter p : pOpNode) {
  	            ArrayList<MegaObject> mObject = p.getValues();
  	          	for (MegaObject mO : mObject) {
  	          		mCOprNode.insert(mO);
  	          		}
  	          }
            // Node names are written only when more than one operational node is selected
            boolean readObj = mCOprNode.get(2).exists();
	            
	            if (pBusfct == null) {
                    // Each node gets its own hierarchy pass; rContent goes into the constructor
                    // and is reassigned from the result, so each pass starts from the content the
                    // previous pass returned.
                    for (Iterator<?> i = mCOprNode.iterator(); i.hasNext();) {
	            	  MegaObject mOObject = (MegaObject) i.next();
	            	  if (readObj) {rContent.addMegaObject(new MegaObjectProperty(mOObject.megaUnnamedField(),"~Z20000000D60[Short Name]"));}
	            	  MegaCollection mCOBJSelection = mOObject.getCollection("~6U4847oKAnP0[Root Operational Nodes (EAF)]","~Z20000000D60[Short Name]");
	            	  
	            	  HierarchyReportContent oSR= new HierarchyReportContent(root, global, rContent, analysis);
	                  rContent = oSR.generateReportContent(mCOBJSelection,null);  
	                  }
            	  }else{
            		  if (readObj) {
            	   		for (Iterator<?> i = mCOprNode.iterator(); i.hasNext();) {
            	   			MegaObject mOObject = (MegaObject) i.next();
            	   			rContent.addMegaObject(new MegaObjectProperty(mOObject.megaUnnamedField(),"~Z20000000D60[Short Name]"));
            	   			// An empty Text follows each listed name as a separator before the
            	   			// hierarchy output.
            	   			rContent.addText(new Text("",false));
            	   			}
            		  }
            		
            		// Values of every business-function parameter are pooled into one selection
            		// before expansion.
            		for (Iterator<?> i = pBusfct.iterator(); i.hasNext();) {
        				AnalysisParameter p = (AnalysisParameter) i.next(); 
        	  		    ArrayList<MegaObject> mObject = p.getValues();
        	  	      	for (MegaObject mO : mObject) {
        	  	      		mCBusFct.insert(mO);
        	  	      		}
        	  		}
            		// Order matters: the selection is first widened to related business functions,
            		// then narrowed to tops. A function reached only through an interaction is
            		// therefore still dropped if its parent is in the widened set.
            		MegaCollection oColBuspFctTop = getRootObjects(root, getSubsetOpNodesParam(root, mCBusFct));
            		
                	HierarchyReportContent oSR = new HierarchyReportContent(root, global, rContent, analysis);
          	  		rContent = oSR.generateReportContent(oColBuspFctTop,null);  
            	  }
        }

       catch (Exception e) {
          megaErrLogF.logMessage("Report generation failed:");
          megaErrLogF.logMessage(e.toString());
          megaErrLogF.logError(e);
        }
       finally {
          megaErrLogF.closeSession();
        }

        return rContent;
  }
    
    /*
     * Init the hierarchy head for the report content.
     */
    private GlobalHierarchyDefinition initHierarchy(){
  
      // The table of content
      GlobalHierarchyDefinition glb = new GlobalHierarchyDefinition();

      // These four texts are handed to the hierarchy renderer for the table intro, the empty case,
      // and the single- and multi-diagram intros.
      glb.setIntroTxt("~Qi1hHrgn8T40[Operational Node Tree Table]");
      glb.setNoObjectTxt("~mj1h3sgn8j60[No operational node]");
      glb.setIntroDiagramTxt("~Ji1hDogn8L00[Operational Node Diagram]");
      glb.setIntroDiagramsTxt("~4l1hOqgn8f20[Operational Node Diagrams]");
 
      // Define the root
      ObjectHierarchyDefinition zoneRoot = new ObjectHierarchyDefinition("~irUiO9B5iCO0[Business Function]");

      // Define sub-folder --> Sub-Business Function
      HierarchyLink subFolder = new HierarchyLink ("~0tUilEB5iCN3[Sub-Business Function]");
      zoneRoot.addLink(subFolder);
      
      // eventUsed is not added to the root on its own; it is the second step of the link below.
      // The walk therefore goes from a function to its owned components and on to the functions
      // those components use.
      HierarchyLink eventUsed = new HierarchyLink("~veF6Rt1cAnK0[Business Function Used]");
      
      //link to be followed from top to bottom.
      HierarchyLink eventInteractionLink = new HierarchyLink("~UgF6fo1cALE0[Owned Business Function Component]", eventUsed);
      eventInteractionLink.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
      eventInteractionLink.setTitleTxt("~5Hu41eXv9fb2[Composition]");
      zoneRoot.addLink(eventInteractionLink);
      
      //Description diagrams for BPTD and ONTD
      zoneRoot.addDiagram(new HierarchyDiagram("~0qUiBBB5i0Q1[Description]", "BPTD"));
      // Both diagrams follow the Description link and differ only in the BPTD and ONTD codes.
      zoneRoot.addDiagram(new HierarchyDiagram("~0qUiBBB5i0Q1[Description]", "ONTD"));
      
      // Then add the base root to the path
      glb.addHierarchyDefinition(zoneRoot);
      
      return glb;
    }
    

    // Keeps the objects that have no parent inside the given collection
    private MegaCollection getRootObjects(MegaRoot root, MegaCollection col) {   	
    	MegaCollection oColBuspFctTop = root.getSelection("~p20000000E30[Generic Object]","~Z20000000D60[Short Name]");
    	
    	for (Iterator<?> iTer = col.iterator(); iTer.hasNext();) {
    		MegaObject mo = (MegaObject) iTer.next();
    		
    		MegaCollection oColPar = root.getSelection("");
    		
    		// A fresh ExtractionPath is built for each object. Its three items lead from a
    		// function to its parent function, from a function to its usages, and from a component
    		// to its owner, so the extracted set holds what lies above mo along those links.
    		ExtractionPath oEP = new ExtractionPath();
    	    oEP.initExtractionPath(root,null);
    	    
    	    oEP.addPathItem("~irUiO9B5iCO0[Business Function]", "~zsUilEB5i0N3[Parent Business Function]", true, true);
    	    oEP.addPathItem("~irUiO9B5iCO0[Business Function]", "~ueF6Rt1cAjK0[Business Function Usage]", true, true);
    	    oEP.addPathItem("~LfF68l1cAv70[Business Function Component]", "~TgF6fo1cAHE0[Business Function Component Owner]", true, true);
    	    
    	    MegaCollection oCol = root.getSelection("");
    	    oCol.insert(mo);
    	     	    
    	    // Extraction starts from a one-item collection holding only mo, so oColPar holds just
    	    // the objects reached from it.
    	    oColPar.insert(oEP.extractDataFromPath(oCol, false));
    	    
    	    // A missing first item means nothing was reached, so mo is kept as a top without
    	    // further checks.
    	    if (!oColPar.get(1).exists()) {
    	    	oColBuspFctTop.insert(mo);    	    	
    	    } else {
    	    	boolean canPut = true;
    	    	
    	    	// Otherwise mo is kept only if none of the reached objects is itself in col, found
    	    	// by id lookup, and the loop stops at the first match. For example, with col = {A,
    	    	// B} where A is B's parent function, B reaches A, which is in col, so B is
    	    	// dropped, while A reaches nothing and is kept.
    	    	while (canPut && oColPar.hasNext()) {
    	    		MegaObject oObj = oColPar.next();
    	    		
    	    		if (col.get(oObj.megaUnnamedField()).exists()) canPut = false;
    	    	}
    	    	
    	    	if (canPut) {oColBuspFctTop.insert(mo);}
    	    }
    	    
    	}

		return oColBuspFctTop;
	}


    /**
     * Widens col into a selection of business functions. Each business function is kept together
     * with the functions used by components at the far end of its interactions. A diagram
     * contributes its business functions, and an interaction contributes the functions used by the
     * components on its end points. Objects of other types add nothing.
     */
    private MegaCollection getSubsetOpNodesParam(MegaRoot root, MegaCollection col) {
 	   MegaCollection mCbuspfctGroup = root.getSelection("~irUiO9B5iCO0[Business Function]","~Z20000000D60[Short Name]");
 	   
 	   for (Iterator<?> iter1 = col.iterator();iter1.hasNext();) {
 		   
 		   MegaObject mO = (MegaObject) iter1.next();
 		   // The branches are tried in order, so an object that can be viewed as a Business
 		   // Function is handled here even if it also matches a later type.
 		   if (mO.getType("~irUiO9B5iCO0[Business Function]").exists()) { // is business function
 			   // The input function itself is inserted without the id check that derived functions
 			   // go through.
 			   mCbuspfctGroup.insert(mO);
 			  MegaCollection oBuinBusFct = mO.getCollection("~ueF6Rt1cAjK0[Business Function Usage]");
 			   
 			 for (Iterator<?> iterBF = oBuinBusFct.iterator(); iterBF.hasNext();) {
 				 // The chain runs usage, connecting endpoint, connecting interaction, then that
 				 // interaction's Interacting Element Endpoints.
 				 MegaCollection mCoBuinTypMg = ((MegaObject) iterBF.next()).getCollection("~utv6tyXBA5N0[Connecting Endpoint]");
 				 
 				 for (Iterator<?> itertypMg = mCoBuinTypMg.iterator(); itertypMg.hasNext();) {
 					 MegaObject mOoBuinTypMg = (MegaObject) itertypMg.next();
 					 MegaCollection mCoInteraction = mOoBuinTypMg.getCollection("~f5V9VaYBA9P0[Connecting Interaction]");
 					 
 					 for (Iterator<?> iterInter = mCoInteraction.iterator(); iterInter.hasNext();) {
 						MegaCollection mOppoEndPoint = ((MegaObject) iterInter.next()).getCollection("~e5V9VaYBA5P0[Interaction End Point]").filter("~Vrv6)qXBADD0[Interacting Element Endpoint]");
 						 
 						for (Iterator<?> iterEndP = mOppoEndPoint.iterator();iterEndP.hasNext();) {
 							MegaObject mozInteractElem = (MegaObject) iterEndP.next();
 							
 							// only the opposite end points of the interaction
 							if (!mozInteractElem.sameID(mOoBuinTypMg.megaUnnamedField())) {
 								MegaCollection mOoICM = mozInteractElem.getCollection("~ttv6tyXBA1N0[Interacting Element]").filter("~LfF68l1cAv70[Business Function Component]");
 								
 								for (Iterator<?> iterMOO = mOoICM.iterator();iterMOO.hasNext();) {
 									MegaObject moo = (MegaObject) iterMOO.next();
 									MegaCollection moICol =moo.getCollection("~veF6Rt1cAnK0[Business Function Used]");
 									
 									for (Iterator<?> iterMOBFpa = moICol.iterator(); iterMOBFpa.hasNext();) {
 										MegaObject mozBFuseParam = (MegaObject) iterMOBFpa.next();
 										// Lookup by id skips functions already in the group, so a
 										// function reached through several interactions is
 										// inserted once.
 										if (!mCbuspfctGroup.get(mozBFuseParam.megaUnnamedField()).exists()) {
 										mCbuspfctGroup.insert(mozBFuseParam);
 										}
 									 }
 								 }
 								}
 							
 							}
 						 
 						}
 					}
 				}
 			 }
 			 
 		   
 		   else if (mO.getType("~KekPBSs3iS10[Diagram]").exists()){
 			   for (Iterator<?> iterDiag = mO.getCollection("~btUi9DB5i4W2[Business Function]").iterator(); iterDiag.hasNext();) {
 				  MegaObject mDiag = (MegaObject) iterDiag.next(); 
 				  
 				  if (!mCbuspfctGroup.get(mDiag.megaUnnamedField()).exists()) {
 					 mCbuspfctGroup.insert(mDiag);
 				  }
 			   }
 		   }
 		   
 		   else if (mO.getType("~Lgyxo)(ivy00[Interaction]").exists()){
 			 // Same end-point, component and used-function walk as above, but starting from the
 			 // interaction itself, so no endpoint is excluded.
 			 MegaCollection mOoICM = mO.getCollection("~e5V9VaYBA5P0[Interaction End Point]").filter("~Vrv6)qXBADD0[Interacting Element Endpoint]");
 			  
 			 for (Iterator<?> iterMO = mOoICM.iterator(); iterMO.hasNext();) {
 				 MegaObject mInterCompMat = (MegaObject) iterMO.next();
 				 MegaCollection mBusFuC = mInterCompMat.getCollection("~ttv6tyXBA1N0[Interacting Element]").filter("~LfF68l1cAv70[Business Function Component]");
 				
 				 for (Iterator<?> iterBfunct = mBusFuC.iterator(); iterBfunct.hasNext();) {
 					 MegaCollection mCBfnctUsed = ((MegaObject)iterBfunct.next()).getCollection("~veF6Rt1cAnK0[Business Function Used]");
 					 
 					 for (Iterator<?> iterBfnctUsed = mCBfnctUsed.iterator(); iterBfnctUsed.hasNext();) {
 						 MegaObject mOoBFu = (MegaObject) iterBfnctUsed.next();
 						 if (!mCbuspfctGroup.get(mOoBFu.megaUnnamedField()).exists()) {
 							mCbuspfctGroup.insert(mOoBFu);
 						}
 					 }
 				 }
 			 }
 		   }
 		     
 	   }
 	   
 	   
 	   
 	   return mCbuspfctGroup;  
  }
    
}
