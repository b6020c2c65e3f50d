/*
 * Builds the HTML exchange-compliance table for the objects in a report dataset that has a single
 * dimension. Generate caps the number of objects it takes from that dimension. BuildReportList
 * then gathers the business-function channels, site channels, application interactions, message
 * flows and interacting-element flows that touch those objects into Exchange entries, and
 * classifies each information element as ok, missing or not expected. That classification fills
 * the instance counters and the upward flag, which WriteStatistics and WriteLegend read
 * afterwards, so BuildReportList must run first in every Generate call. Generate then writes one
 * block of table rows per exchange that has display rows, and WriteEffectiveExchangeCollection
 * fills the last column of each row.
 */
package com.pribenia.modeling.analysis.exchange;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

public class exchangecomplianceHTMLRenderer implements ViewRenderer {
	// Short Name attribute
	public static final String rShortName = "~Z20000000D60[Short Name]";
	// Absolute hexadecimal id attribute
	public static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";

	
	/**
	 * Number of information-element rows found both expected and effective. BuildReportList
	 * increments it, WriteStatistics reads it, and Generate resets it before each build.
	 */
	int iNumOfOK;
	/**
	 * Number of information-element rows that are expected but that no effective exchange carries.
	 * It follows the same reset and read cycle as iNumOfOK.
	 */
	int iNumOfMissing;
	/**
	 * Number of rows that are effective but not expected. Items suppressed because another
	 * exchange with a common source and target expects them are not counted here.
	 */
	int iNumOfUnexpected;
	/**
	 * Set to true once any upward row is produced. WriteLegend uses it to add the upward legend
	 * entry, so it must be reset before each build.
	 */
	boolean bHasUpwardInformationElement;

	/**
	 * Sets nothing up; Generate resets all per-render state itself.
	 */
	public exchangecomplianceHTMLRenderer() {

	}

	// render
	/**
	 * @param results
	 *            the results into which the rendered content must be added
	 * @param report
	 *            the internal representation of the report dataset
	 * @param reportItem
	 *            the report view currently being rendered
	 * @param options
	 *            the rendering context object
	 * @param infos
	 *            not used
	 * @param root
	 *            the repository root
	 * @return true if the rendering is OK, false otherwise
	 */

	@Override
	public boolean Generate(Object results, ReportContent report, Item reportItem, MegaCOMObject options, Object infos,
			MegaRoot root) {
		// Only a View item can be rendered. Any other item makes the method return false without
		// writing anything to results.
		if (reportItem instanceof View) {
			Dataset dataset =  report.getDataset(((View) reportItem).getDatasetId());
			// The objects are read from the dataset's only dimension. A dataset with any other
			// number of dimensions makes the method return false.
			if ((dataset.getDimensionCount() == 1)) {

				Dimension din = dataset.getDimension(0);
				int iSize=din.getItemCount();
				

				// Starts from an empty selection, which receives the repository object behind each
				// dimension item.
				MegaCollection vElements = root.getSelection("");
				int i;
				// Caps the analysed objects. For example, with a maximum of 100 and 150 items,
				// only items 0 to 99 are inserted, and bAboutReport later prints the
				// incomplete-report warning with %S% replaced by 100.
				int iMax=ExchangeToolbox.getMaxNbObjects(root);
				boolean bAboutReport=false;
				
				//Checks size
				if(iSize>ExchangeToolbox.getMaxNbObjects(root))
					bAboutReport=true;
				
				// The loop stops at whichever limit comes first, the item count or the maximum.
				for (i = 0; i < iSize && i<iMax; i++) {
					// Each dimension item is cast to MegaObjectProperty, and its object id is
					// resolved through the root.
					MegaObjectProperty item = (MegaObjectProperty) din.getItem( i);
					 vElements.insert(root.getObjectFromID(item.getObject()));
					
				}
				
				// BuildReportList fills this list. The rendering below only reads it.
				List<Exchange> lReport=new ArrayList<Exchange>();
				
				// With no objects at all, the show/hide wrapper holds only the optional "No
				// Exchange" text.
				if (vElements.size() == 0) {
					AnalysisRenderingToolbox.getShowHideStart( root, (StringBuffer)results, report, (View) reportItem, dataset, options);
					// The "No Exchange" parameter is optional. When it is empty, the wrapper is
					// written with nothing inside.
					if (!((View) reportItem).getParameter("No Exchange").equals("")) {
						 ((StringBuffer)results).append( AnalysisRenderingToolbox.getCodeTemplate( 
						 ((View) reportItem).getParameter("No Exchange"), root));
					}
					AnalysisRenderingToolbox.getShowHideEnd( (StringBuffer) results, (View) reportItem);

				} else {
					// The counters and the flag are instance fields. Without this reset, a
					// renderer reused across views would add the new totals to the previous ones
					// and could keep a stale upward legend entry.
					iNumOfOK=0;
					iNumOfMissing=0;
					iNumOfUnexpected=0;
					bHasUpwardInformationElement=false;
					
					// Must run before WriteStatistics and WriteLegend, because it sets the
					// counters and the flag they print.
					BuildReportList(root,vElements,lReport);
					
					

					AnalysisRenderingToolbox.getShowHideStart( root, (StringBuffer)results, report, (View) reportItem, dataset, options);
					
					//Prints only if we have information to show  - that is not only no exchange but also contents from upper/lower objects 
					boolean bHasSomethingToPrint=false;
					int k;
					// An exchange counts only if it produced rows. An exchange with no content, or
					// whose not-expected items were all expected by another exchange, has an empty
					// display list.
					for(k=0;k<lReport.size();k++){
							if(lReport.get(k).lInfElemDisplay.size()!=0)
								bHasSomethingToPrint=true;
					}
									
					if(bHasSomethingToPrint==true){
						
						//start table
						
						 if(!((View) reportItem).getParameter("Intro of Report").equals("")){
							 ((StringBuffer)results).append(AnalysisRenderingToolbox.getCodeTemplate( ((View) reportItem).getParameter("Intro of Report"), root));
							 ((StringBuffer)results). append("<br/>");
							 ((StringBuffer)results). append("<br/>");
						 }
																		
						// Shown only when the dimension held more items than the maximum.
						if(bAboutReport==true){
							 ((StringBuffer)results).append("<b>");
							 ((StringBuffer)results).append("<img src=\"");
							 ((StringBuffer)results).append( AnalysisRenderingToolbox.getResourceURL( "risk.gif", options, root));
							 ((StringBuffer)results).append("\"/>");
							 ((StringBuffer)results).append( AnalysisRenderingToolbox.getCodeTemplate( "~VDdP6aMDDL90[Warning the report is not complete]", root).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(root))));
							 ((StringBuffer)results). append("</b>");
							 ((StringBuffer)results). append("<br/>");
						}
						
						
						//Statistics
						 ((StringBuffer)results).append(WriteStatistics(options,root));
						 
						 //Legend
						 ((StringBuffer)results).append(WriteLegend(root,options));
						 
						 //Line break
						 ((StringBuffer)results).append("<br/>");
						 
						//Header
							String sMainColor="DCDCDC";
							
							// Generation mode 4 uses a different header background colour. Every
							// other mode keeps the grey.
							if(AnalysisRenderingToolbox.getGenerationMode(options)==4){
								sMainColor="0054B3";
							}
							
							//GUID table
							 String sIdTable="";
							 // A freshly generated repository id gives each rendered table its own
							 // element id, prefixed with "T_".
							 sIdTable = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
							 
							 ((StringBuffer)results).append("<table id=\""+"T_"+sIdTable+"\">"+"<caption"+" style=background-color:#CDCDCD;\" "+">"+"<b>"+AnalysisRenderingToolbox.getCodeTemplate( "~AfDu7ZEo8LC3[Exchange Compliance]",root)+"</b>"+"</caption>"); 
						    
						    ((StringBuffer)results).append("<thead class=\"nae\"><tr>");					    
						    
						    ((StringBuffer)results).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sMainColor+"\">"+AnalysisRenderingToolbox.getCodeTemplate( "~BecwEoUR9T80[Expected Exchanges]",root));
						    ((StringBuffer)results).append("</th>");
						    ((StringBuffer)results).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sMainColor+"\">"+AnalysisRenderingToolbox.getCodeTemplate( "~Cz(d7WQ99zf0[Sources]",root));
						    ((StringBuffer)results).append("</th>");
						    ((StringBuffer)results).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sMainColor+"\">"+AnalysisRenderingToolbox.getCodeTemplate( "~Fy(d5YQ99Hk0[Targets]",root));
						    ((StringBuffer)results).append("</th>");
						    ((StringBuffer)results).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sMainColor+"\">"+AnalysisRenderingToolbox.getCodeTemplate( "~)KWyL4Gq8b10[Information Elements]",root));					    
						    ((StringBuffer)results).append("</th>");
						    ((StringBuffer)results).append("<th class=\"nae\" align=\"left\" bgcolor=\"#"+sMainColor+"\">"+AnalysisRenderingToolbox.getCodeTemplate( "~iecwGuUR9DI0[Effective Exchanges]",root));					    
						    ((StringBuffer)results).append("</th>");
						    
						    ((StringBuffer)results).append("</tr></thead><tbody>");
						    
						    // Writes one block of rows per exchange that has display rows.
						    // Exchanges with an empty lInfElemDisplay are skipped, as in the check
						    // above.
						    for(k=0;k<lReport.size();k++){
								
								if(lReport.get(k).lInfElemDisplay.size()!=0){
									String sCode="";
									// Each information element gets its own row, and the first
									// three columns span all of them. For example, 3 elements give
									// a first row with five cells, the first three with rowspan=3,
									// then two rows with only the element and effective-exchange
									// cells.
									int iNumOfLines=lReport.get(k).lInfElemDisplay.size();
									
									  sCode+="<tr>";
									  
									  sCode+="<td class=\"nae\" rowspan="+iNumOfLines+">";
									  //Column #1
									  if(ExchangeToolbox.IsFromType(lReport.get(k).omoExchange,"~Lgyxo)(ivy00[Interaction]")){
										  // Collection positions are one-based, so get(1) is the
										  // first protocol.
										  if(lReport.get(k).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").size()!=0)
									  		sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(k).omoExchange,lReport.get(k).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").get(Integer.valueOf(1)),root,options);
										  else
										  	sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(k).omoExchange,null,root,options);	
									  }else{
										  sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(lReport.get(k).omoExchange,null,root,options);
									  }
								      sCode+="</td>";
								      
								      //Column #2
								      
								      sCode+="<td class=\"nae\" rowspan="+iNumOfLines+">";
								      // Only the first source is shown in this column. An exchange
								      // with no source gets an empty cell.
								      if(!lReport.get(k).lSource.isEmpty()){
								      ElementOfExchange InfData=lReport.get(k).lSource.get(0);
									  // When the source component has a used object, it is passed
									  // to getStringObjAndObjBetweenBrackets together with the
									  // component. Otherwise null is passed.
									  if(ExchangeToolbox.getUsedObjectFromComponent(InfData.omoElementOfExchange)!=null)
									  	sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(InfData.omoElementOfExchange,ExchangeToolbox.getUsedObjectFromComponent(InfData.omoElementOfExchange),root,options);
									  else
										sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(InfData.omoElementOfExchange,null,root,options);
								      }
									  sCode+="</td>";
									  
									  //Column #3
									  sCode+="<td class=\"nae\" rowspan="+iNumOfLines+">";
									  // Same rule as the source column: only the first target is
									  // shown, and an empty target list gives an empty cell.
									  if(!lReport.get(k).lTarget.isEmpty()){
									  ElementOfExchange OutfData=lReport.get(k).lTarget.get(0);
									  if(ExchangeToolbox.getUsedObjectFromComponent(OutfData.omoElementOfExchange)!=null)
									  	sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(OutfData.omoElementOfExchange,ExchangeToolbox.getUsedObjectFromComponent(OutfData.omoElementOfExchange),root,options);
									  else
										sCode+=ExchangeToolbox.getStringObjAndObjBetweenBrackets(OutfData.omoElementOfExchange,null,root,options);
									  }
									  sCode+="</td>";
									  
									  //Column #4
									   sCode+="<td class=\"nae\">";
							           //State
							           InformationElement InfElement=lReport.get(k).lInfElemDisplay.get(0);
							           // The state image comes from sContentState, which holds
							           // "ok", "missing" or "notexpected" as set in
							           // BuildReportList.
							           sCode+="<img src=\""+ExchangeToolbox.getComplianceImage(InfElement.sContentState,options,root,true)+"\"/>";
							           //String
									   MegaObjectProperty vProperty=new MegaObjectProperty(InfElement.omoInformationElement.megaField(),rShortName,true,null);
									   sCode+=AnalysisRenderingToolbox.getItemHTML(vProperty,root,options);
									   //Direction
									   if(InfElement.sContentDirection.equals("upward"))
									   	sCode+="<img src=\""+ExchangeToolbox.getComplianceImage(InfElement.sContentDirection,options,root,true)+"\"/>";
						           
									  sCode+="</td>";
								      String sEffectiveExchangeCollection="";
								      
								      //Column #5
									  sCode+="<td class=\"nae\">";
								      // Lists the effective exchanges linked to this element in
								      // BuildReportList. The list may be empty, which gives an
								      // empty nested table.
								      sEffectiveExchangeCollection=WriteEffectiveExchangeCollection(InfElement,root,options);
								      sCode+=sEffectiveExchangeCollection;
								      sCode+="</td>";
								      
								      sCode+="</tr>"; 
								      
								      
									  //The other lines
									  int kk;
									  // The remaining elements start at index 1 and fill only the
									  // element and effective-exchange columns, because the
									  // rowspan on the first row already covers the first three
									  // columns.
									  for(kk=1;kk<lReport.get(k).lInfElemDisplay.size();kk++){
										  
										  sCode+="<tr>";
										  
										//Column #4
										  sCode+="<td class=\"nae\">";
								           //State
								           InfElement=lReport.get(k).lInfElemDisplay.get(kk);
								           sCode+="<img src=\""+ExchangeToolbox.getComplianceImage(InfElement.sContentState,options,root,true)+"\"/>";
								           //String
										   vProperty=new MegaObjectProperty(InfElement.omoInformationElement.megaField(),rShortName,true,null);
										   sCode+=AnalysisRenderingToolbox.getItemHTML(vProperty,root,options);
										   //direction
										   if(InfElement.sContentDirection.equals("upward"))
										   	sCode+="<img src=\""+ExchangeToolbox.getComplianceImage(InfElement.sContentDirection,options,root,true)+"\"/>";
							           
										  sCode+="</td>";
										 
										  //Column #5
										  sCode+="<td class=\"nae\">";
									      sEffectiveExchangeCollection=WriteEffectiveExchangeCollection(InfElement,root,options);
									      sCode+=sEffectiveExchangeCollection;
									      sCode+="</td>";
									      
									      sCode+="</tr>";   
									  }
					
									  ((StringBuffer)results).append(sCode);
								}
						    }
						    
						    ((StringBuffer)results).append("</tbody></table>");
						    
						    ((StringBuffer)results).append("<br/>");
					}else{
						// Objects were found, but no exchange had rows to show, so the optional
						// "No Exchange" text is written instead of a table.
						if(!((View) reportItem).getParameter("No Exchange").equals("")){
							 ((StringBuffer)results).append( AnalysisRenderingToolbox.getCodeTemplate( 
							 ((View) reportItem).getParameter("No Exchange"), root));
							}
					}

					// Both branches close the show/hide wrapper that was opened before them.
					AnalysisRenderingToolbox.getShowHideEnd( (StringBuffer) results, (View) reportItem);

				}
			} else {

				return false;
			}
		} else {

			return false;
		}

		return true;
	}
	
	
	/**
	 * Fills lReport with one Exchange per distinct exchange object reached from the selected
	 * objects, then derives the content, the effective exchanges and the display rows of each.
	 * Local_Rep_mcSelect records each exchange object as it is added. An exchange touched by two
	 * selected objects, such as both its source and its target, is therefore entered only once, by
	 * whichever object reaches it first.
	 */
	public void BuildReportList(MegaRoot root, MegaCollection vElements,List<Exchange> lReport){
		
		int j;
		MegaObject Curr_omoObject=null;
		MegaObject omoProtocol=null;
		//Exchanges already recorded, shared by all the objects
		MegaCollection Local_Rep_mcSelect=root.getSelection("");
		//For each Object we get the according exchange according to the rules
		for(j=1;j<=vElements.size();j++){
		
			// The object is taken through getType(null) before the type tests and collection reads
			// below.
			Curr_omoObject= vElements.get(j).getType( null);
			
			// For a business function, both its output and its input channels are recorded.
			// Sources come from Origin Business Function and targets from Destination Business
			// Function.
			if(ExchangeToolbox.IsFromType(Curr_omoObject,"~irUiO9B5iCO0[Business Function]")){
										
					//test and record !
					int k;
					MegaObject omoExchange;
					
					// Positions run from 1 to size inclusive, matching the collection's one-based
					// get.
					for(k=1;k<=Curr_omoObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").size();k++){
						
						omoExchange= Curr_omoObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(k);
						
						// The lookup by id gives an object whose exists() is false when the
						// channel has not yet been recorded. This check is the only guard against
						// duplicates in lReport.
						if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){							
							
							Exchange UniteExchange=new Exchange(Curr_omoObject.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(k),null);
							//Source
							 int u;
							 MegaObject omoSource;
							 for(u=1;u<=omoExchange.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size();u++){
								
								 omoSource=omoExchange.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(u);
								 ElementOfExchange element=new ElementOfExchange(omoSource);
								 UniteExchange.lSource.add(element);
								 
							 }
							 //Target
							 MegaObject omoTarget;
							 for(u=1;u<=omoExchange.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size();u++){
								omoTarget=omoExchange.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(u);
								ElementOfExchange element=new ElementOfExchange(omoTarget);
								 UniteExchange.lTarget.add(element);
							 }
							 //Subchannels
							 getSubChannels(omoExchange,UniteExchange,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]", "~0tUilEB5iCN3[Sub-Business Function]");
							 lReport.add(UniteExchange);
							 // Recording the channel after adding it stops the input-channel loop,
							 // or another selected object, from adding it again.
							 Local_Rep_mcSelect.insert(omoExchange);
						
						}
						
					}
					
					for(k=1;k<=Curr_omoObject.getCollection("~AJM2zY2Fzql0[Input Channel]").size();k++){
						
						omoExchange= Curr_omoObject.getCollection("~AJM2zY2Fzql0[Input Channel]").get(k);
						
						if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){
							
							Exchange UniteExchange=new Exchange(omoExchange,null);
							//Source
							 int u;
							 MegaObject omoSource;
							 for(u=1;u<=omoExchange.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size();u++){
								
								 omoSource=omoExchange.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(u);
								 ElementOfExchange element=new ElementOfExchange(omoSource);
								 UniteExchange.lSource.add(element);
								 
							 }
							 //Target
							 MegaObject omoTarget;
							 for(u=1;u<=omoExchange.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size();u++){
								omoTarget=omoExchange.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(u);
								ElementOfExchange element=new ElementOfExchange(omoTarget);
								 UniteExchange.lTarget.add(element);
							 }
							 getSubChannels(omoExchange,UniteExchange,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]", "~0tUilEB5iCN3[Sub-Business Function]");
							 lReport.add(UniteExchange);							
						
							 Local_Rep_mcSelect.insert(omoExchange);
						}
					}
					
						
			}
			
			// For an application, four kinds are collected: interactions it triggers or is
			// triggered by, and message flows it sends or receives. The sources and targets come
			// from the Triggering/Triggered Application collections or the Source/Target Element
			// collections.
			if(ExchangeToolbox.IsFromType(Curr_omoObject,"~MrUiM9B5iyM0[Application]")){
									
				//test and record !
				int k;
				MegaObject omoExchange;
				
				for(k=1;k<=Curr_omoObject.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size();k++){
					
					omoExchange= Curr_omoObject.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(k);
					
					if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){							
						
						Exchange UniteExchange=new Exchange(omoExchange,null);
						//Source
						 int u;
						 MegaObject omoSource;
						 for(u=1;u<=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").size();u++){
							
							 omoSource=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(u);
							 ElementOfExchange element=new ElementOfExchange(omoSource);
							 UniteExchange.lSource.add(element);
						 }
						 //Target
						 MegaObject omoTarget;
						 for(u=1;u<=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size();u++){
							omoTarget=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(u);
							ElementOfExchange element=new ElementOfExchange(omoTarget);
							 UniteExchange.lTarget.add(element);
						 }
						 // Sub-interactions are searched between the applications inside the
						 // internal architectures of the source and target applications.
						 getSubInteractions(omoExchange,UniteExchange);
						 lReport.add(UniteExchange);
						 Local_Rep_mcSelect.insert(omoExchange);
					
					}
					
				}
				
				for(k=1;k<=Curr_omoObject.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size();k++){				
					omoExchange= Curr_omoObject.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(k);
					if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){
						
						Exchange UniteExchange=new Exchange(omoExchange,null);
						//Source
						 int u;
						 MegaObject omoSource;
						 for(u=1;u<=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").size();u++){
							
							 omoSource=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(u);
							 ElementOfExchange element=new ElementOfExchange(omoSource);
							 UniteExchange.lSource.add(element);
							 
						 }
						 //Target
						 MegaObject omoTarget;
						 for(u=1;u<=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size();u++){
							omoTarget=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(u);
							ElementOfExchange element=new ElementOfExchange(omoTarget);
							 UniteExchange.lTarget.add(element);
						 }
						 getSubInteractions(omoExchange,UniteExchange);
						 lReport.add(UniteExchange);							
					
						 Local_Rep_mcSelect.insert(omoExchange);
					}
				}
				//Message flow
				for(k=1;k<=Curr_omoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();k++){
								
					omoExchange= Curr_omoObject.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(k);
					
					if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){							
				
						Exchange UniteExchange=new Exchange(omoExchange,null);
						//Source
						 int u;
						 MegaObject omoSource;
						 for(u=1;u<=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").size();u++){
							
							 omoSource=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").get(u);
							 ElementOfExchange element=new ElementOfExchange(omoSource);
							 UniteExchange.lSource.add(element);
							 
						 }
						 //Target
						 MegaObject omoTarget;
						 for(u=1;u<=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").size();u++){
							omoTarget=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").get(u);
							ElementOfExchange element=new ElementOfExchange(omoTarget);
							 UniteExchange.lTarget.add(element);
						 }
						 // Sub-flows are searched only from the sent messages of the inner source
						 // applications. There is no reverse search, unlike for channels and
						 // interactions.
						 getSubMessageFlows(omoExchange,UniteExchange);
						 lReport.add(UniteExchange);
						 Local_Rep_mcSelect.insert(omoExchange);
					}
				}
				for(k=1;k<=Curr_omoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();k++){

					omoExchange= Curr_omoObject.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(k);
					
					if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){							
				
						Exchange UniteExchange=new Exchange(omoExchange,null);
						//Source
						 int u;
						 MegaObject omoSource;
						 for(u=1;u<=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").size();u++){
							
							 omoSource=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").get(u);
							 ElementOfExchange element=new ElementOfExchange(omoSource);
							 UniteExchange.lSource.add(element);
							 
						 }
						 //Target
						 MegaObject omoTarget;
						 for(u=1;u<=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").size();u++){
							omoTarget=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").get(u);
							ElementOfExchange element=new ElementOfExchange(omoTarget);
							 UniteExchange.lTarget.add(element);
						 }
						 getSubMessageFlows(omoExchange,UniteExchange);
						 lReport.add(UniteExchange);
						 Local_Rep_mcSelect.insert(omoExchange);
					}
					
				}
							
		}
			
		// Despite its indentation, this check and the flow search below still sit inside the loop
		// over vElements, so they run once for each selected object.
		if(ExchangeToolbox.IsFromType(Curr_omoObject,"~5tUiX9B5iCT0[Site]")){			
			
			//test and record !
			int k;
			MegaObject omoExchange;
			
			// Sites use their own Output Channel, Input Channel, Origin Site and Destination Site
			// collections.
			for(k=1;k<=Curr_omoObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").size();k++){
				
				omoExchange= Curr_omoObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(k);
				
				if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){							
					
					Exchange UniteExchange=new Exchange(Curr_omoObject.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(k),null);
					//Source
					 int u;
					 MegaObject omoSource;
					 for(u=1;u<=omoExchange.getCollection("~lJM2zY2Fz4o0[Origin Site]").size();u++){
						
						 omoSource=omoExchange.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(u);
						 ElementOfExchange element=new ElementOfExchange(omoSource);
						 UniteExchange.lSource.add(element);
						 
					 }
					 //Target
					 MegaObject omoTarget;
					 for(u=1;u<=omoExchange.getCollection("~yJM2zY2Fzuo0[Destination Site]").size();u++){
						omoTarget=omoExchange.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(u);
						ElementOfExchange element=new ElementOfExchange(omoTarget);
						 UniteExchange.lTarget.add(element);
					 }
					//Subchannels
					 getSubChannels(omoExchange,UniteExchange,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]", "~bqUiwEB5iqS3[Component]");
					 lReport.add(UniteExchange);
					 Local_Rep_mcSelect.insert(omoExchange);
				
				}
				
			}
			
			for(k=1;k<=Curr_omoObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").size();k++){
				
				omoExchange= Curr_omoObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(k);
				
				if(!Local_Rep_mcSelect.get(omoExchange.getID()).exists()){
					
					Exchange UniteExchange=new Exchange(Curr_omoObject.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(k),null);
					//Source
					 int u;
					 MegaObject omoSource;
					 for(u=1;u<=omoExchange.getCollection("~lJM2zY2Fz4o0[Origin Site]").size();u++){
						
						 omoSource=omoExchange.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(u);
						 ElementOfExchange element=new ElementOfExchange(omoSource);
						 UniteExchange.lSource.add(element);
						 
					 }
					 //Target
					 MegaObject omoTarget;
					 for(u=1;u<=omoExchange.getCollection("~yJM2zY2Fzuo0[Destination Site]").size();u++){
						omoTarget=omoExchange.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(u);
						ElementOfExchange element=new ElementOfExchange(omoTarget);
						 UniteExchange.lTarget.add(element);
					 }
					 //Subchannels
					 getSubChannels(omoExchange,UniteExchange,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]", "~bqUiwEB5iqS3[Component]");
					 lReport.add(UniteExchange);							
				
					 Local_Rep_mcSelect.insert(omoExchange);
				}
			}
					
		}
				
		//DATA FLOWS
		
		MegaCollection vObjectData=root.getSelection("");
		// Fills vObjectData with the components that getComponentsForBalancedObject finds for the
		// current object. Only those that are interacting elements are used below.
		ExchangeToolbox.getComponentsForBalancedObject(Curr_omoObject,vObjectData);
		
		int yy;
		for(yy=1;yy<=vObjectData.size();yy++){
				
			MegaObject IElement=vObjectData.get(yy).getType( null);
			
			if(ExchangeToolbox.IsSubClass(IElement,"~6tv68vXBAzI0[Interacting Element]")){
				
				//1st level 
				int a;	
				
				// Four-level walk: element, its endpoint, the interaction on that endpoint, the
				// interaction's other endpoint, and the element of that endpoint.
				for(a=1;a<=IElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();a++){
					
					//omoEndPoint 1 - EndPoint OF IElement
					MegaObject omoEndPoint1= IElement.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(a).getType( null);
					
					//2nd level
					int b;
					
					for(b=1;b<=omoEndPoint1.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();b++){
						//omoInteracts - INTERACTS WITH EndPoint IOF omoEndPoint1
						MegaObject omoInteracts=omoEndPoint1.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(b).getType( null);
						
						//3rd level
						int c;
					
						for(c=1;c<=omoInteracts.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();c++){
						
							//omoEndPoint2 - EndPoint OF omoInteracts 
							MegaObject omoEndPoint2=omoInteracts.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(c).getType( null);
							
							// Only interacting element endpoints are followed to a related
							// element. Other endpoint kinds of the interaction are ignored.
							if(ExchangeToolbox.IsFromType(omoEndPoint2,"~Vrv6)qXBADD0[Interacting Element Endpoint]")){
								
								//4th level
								int e;
								
								for(e=1;e<=omoEndPoint2.getType( null).getCollection("~ttv6tyXBA1N0[Interacting Element]").size();e++){
									
									//omoRelated - IElement RELATED TO A FLOW WITH  omoEndPoint2 after a length of 4
									MegaObject omoRelated=omoEndPoint2.getType( null).getCollection("~ttv6tyXBA1N0[Interacting Element]").get(e).getType( null);
																	
									//We do not take data of the same Interacting Element
									if(IElement.sameID(omoRelated.getID())==false && !Local_Rep_mcSelect.get(omoInteracts.getID()).exists()){
									
										Exchange UniteExchange=new Exchange(omoInteracts,null);
										// Direction rule, example: the current element's endpoint
										// is IN and the other endpoint is OUT, so the related
										// element is the source and the current element is the
										// target.
										if(omoEndPoint1.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN") && omoEndPoint2.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT")){
											
											ElementOfExchange element=new ElementOfExchange(omoRelated);
											UniteExchange.lSource.add(element);
											ElementOfExchange element2=new ElementOfExchange(IElement);
											UniteExchange.lTarget.add(element2);
										}else{
											
											// The reverse pairing: the current endpoint is OUT and
											// the other is IN, so the current element is the
											// source and the related element is the target.
											if(omoEndPoint1.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT") && omoEndPoint2.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN")){
												
												ElementOfExchange element=new ElementOfExchange(omoRelated);
												UniteExchange.lTarget.add(element);
												ElementOfExchange element2=new ElementOfExchange(IElement);
												UniteExchange.lSource.add(element2);
												
											}else{
												// Any other pair of different directions, such as IN
												// with an empty value, makes both elements both
												// sources and targets.
												if(!omoEndPoint1.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(omoEndPoint2.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]"))){
												
													ElementOfExchange element=new ElementOfExchange(omoRelated);
													UniteExchange.lSource.add(element);
													UniteExchange.lTarget.add(element);
													ElementOfExchange element2=new ElementOfExchange(IElement);
													UniteExchange.lSource.add(element2);
													UniteExchange.lTarget.add(element2);
												}else{
													// Both directions empty is treated like the previous
													// case. When both are IN or both are OUT, none of
													// the branches match, and the interaction is still
													// recorded with empty source and target lists.
													if(omoEndPoint1.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("")&& omoEndPoint2.getType( null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("")){
														
														ElementOfExchange element=new ElementOfExchange(omoRelated);
														UniteExchange.lSource.add(element);
														UniteExchange.lTarget.add(element);
														ElementOfExchange element2=new ElementOfExchange(IElement);
														UniteExchange.lSource.add(element2);
														UniteExchange.lTarget.add(element2);
													}
												}
											}
										}
										
										lReport.add(UniteExchange);
										Local_Rep_mcSelect.insert(omoInteracts);
									}
								}
							}
						}
					}
				}
			}
		}
					
			
		}
			
		//We get the subexchanges
		int m;
		// Runs only after every selected object has been walked, so each exchange builds its
		// content and its lower, upper and sub objects from the full list.
		for(m=0;m<lReport.size();m++){
			lReport.get(m).BuildAllContentFromExchange();
			lReport.get(m).getLowerObjects();
												
			// The source-side and target-side object collections are widened in place with the
			// upper and sub objects found from their current content.
			lReport.get(m).omcLowerObjectsSource.insert(lReport.get(m).getAllUpperAndSubObjects(lReport.get(m).omcLowerObjectsSource));
			lReport.get(m).omcLowerObjectsTarget.insert(lReport.get(m).getAllUpperAndSubObjects(lReport.get(m).omcLowerObjectsTarget));
		
		}		
		
		//Get effective exchanges from the main ones
		
		for(m=0;m<lReport.size();m++){
			// A separate loop, so getEffectiveExchanges starts only after every exchange has
			// completed the content pass above.
			lReport.get(m).getEffectiveExchanges();
		}
		
		//Gets all the contents and then build to display
		int kl,q;
		boolean bDisplay;
		// Classifies the content of each exchange. Expected content is the exchange's own down and
		// up content, and actual content comes from its effective exchanges.
		for(m=0;m<lReport.size();m++){
			bDisplay=true;
			
			MegaCollection omcExpectedDwnContents=lReport.get(m).omcDownContent;
			MegaCollection omcExpectedUpContents=lReport.get(m).omcUpContent;
			MegaCollection omcActualDwnContent=root.getSelection("");
			MegaCollection omcActualUpContent=root.getSelection("");
			// Actual downward content is the downward content of each downward effective exchange.
			// BuildAllContentFromExchange is called first so that this content is built.
			for(q=0;q<lReport.get(m).lDownEffectiveExchange.size();q++){
				Exchange ExchangeStored=lReport.get(m).lDownEffectiveExchange.get(q);
				ExchangeStored.BuildAllContentFromExchange();
				omcActualDwnContent.insert(ExchangeStored.omcDownContent);				
			}
			
			// Actual upward content is also taken from the omcDownContent of each upward effective
			// exchange. The upward matching loop below uses the same pairing.
			for(q=0;q<lReport.get(m).lUpEffectiveExchange.size();q++){
				Exchange ExchangeStored=lReport.get(m).lUpEffectiveExchange.get(q);
				ExchangeStored.BuildAllContentFromExchange();
				omcActualUpContent.insert(ExchangeStored.omcDownContent);				
			}
			
			// The totals combine expected and actual content, so every item in them comes from at
			// least one of the two.
			MegaCollection omcTotalDwnContents=root.getSelection("");
			MegaCollection omcTotalUpContents=root.getSelection("");
			omcTotalDwnContents.insert(omcExpectedDwnContents);
			omcTotalDwnContents.insert(omcActualDwnContent);
			omcTotalUpContents.insert(omcExpectedUpContents);
			omcTotalUpContents.insert(omcActualUpContent);
			
			MegaObject Current;
			Boolean bExpected;
			Boolean bActual;
				
			for(kl=1;kl<=omcTotalDwnContents.size();kl++){
				
				Current=omcTotalDwnContents.get(kl);
				bDisplay=true;
				bExpected=false;
				bActual=false;
					
				//If is not expected
				if(omcExpectedDwnContents.get(Current).exists() == false){
					
					//Looks if it is not appartenant to an upper or a lower object
					int z;
										
					for(z=0;z<lReport.size();z++){
					
						if(z!=m){
							           	 
							// The item is suppressed, with no row and no count, when another
							// exchange shares at least one source and one target with this one and
							// expects the item in its own downward content.
							if(ExchangeToolbox.isCommonElement(lReport.get(m).lSource,lReport.get(z).lSource)==true && ExchangeToolbox.isCommonElement(lReport.get(m).lTarget,lReport.get(z).lTarget)==true && lReport.get(z).omcDownContent.get(Current).exists()==true){
								
								bDisplay=false;
								break;
							}
						
						}
					}
					//If it is not expected but there is an actual 
					if(bDisplay!=false){
						bExpected=false;
						bActual=true;
						iNumOfUnexpected++;
					}
				}else{
					// An expected item is ok when an effective exchange carries it, and missing
					// otherwise. Expected items are never suppressed, so each one becomes a row.
					if(omcActualDwnContent.get(Current).exists()==true){
						bExpected=true;
						bActual=true;
						iNumOfOK++;
					}else{
						bExpected=true;
						bActual=false;
						iNumOfMissing++;
					}
				}
					
				//Display problem or normal connexion ; display flag
				if(bDisplay==true){
					
					// Only displayed items reach here, so all three flag pairs map to a state. The
					// case where both flags are false cannot occur.
					InformationElement InfElem=new InformationElement(Current);
					InfElem.sContentDirection="downward";
					
					if(bExpected==true && bActual==true){
						InfElem.sContentState="ok";						
					}
					if(bExpected==true && bActual==false){
						InfElem.sContentState="missing";					
					}
					if(bExpected==false && bActual==true){
						InfElem.sContentState="notexpected";					
					}
					
					//Looks for the Exchanges
					//local
					int mno;
					// Links the downward effective exchanges whose downward content holds the
					// item. These appear in the last column of the row.
					for(mno=0;mno<lReport.get(m).lDownEffectiveExchange.size();mno++){
						Exchange exchangeStored=lReport.get(m).lDownEffectiveExchange.get(mno);
						if(exchangeStored.omcDownContent.get(Current).exists()){
							InfElem.sContentDirection="downward";
							InfElem.lContentEffectiveExchanges.add(exchangeStored);
						}
					}
					
					// Embedded effective exchanges are looked up for this item in the downward
					// embedded list and added after the direct ones.
					List<Exchange> lStoredEffectiveEmbeddedExchange=lReport.get(m).getEmbeddedExchange(Current,lReport.get(m).lDownEmbeddedEffectiveExchange);
					if(lStoredEffectiveEmbeddedExchange.size()!=0){
						int wj;
						for(wj=0;wj<lStoredEffectiveEmbeddedExchange.size();wj++){
							InfElem.sContentDirection="downward";
							InfElem.lContentEffectiveExchanges.add(lStoredEffectiveEmbeddedExchange.get(wj));
						}
					}
					
					//lower
					for(mno=0;mno<lReport.get(m).lUpEffectiveExchange.size();mno++){
						Exchange exchangeStored=lReport.get(m).lUpEffectiveExchange.get(mno);
						if(exchangeStored.omcUpContent.get(Current).exists()){
							InfElem.sContentDirection="downward";
							InfElem.lContentEffectiveExchanges.add(exchangeStored);
						}
					}
					lReport.get(m).lInfElemDisplay.add(InfElem);
			
				}
			}
				
			// The upward pass mirrors the downward one, using the upward expected and actual
			// collections and the same suppression rule.
			for(kl=1;kl<=omcTotalUpContents.size();kl++){
								
				Current=omcTotalUpContents.get(kl);
				bDisplay=true;
				bExpected=false;
				bActual=false;					
					
				//If is not expected
				if(omcExpectedUpContents.get(Current).exists()==false){
					
					//Looks if it is not appartenant to an upper or a lower object
					int z;
										
					for(z=0;z<lReport.size();z++){
					
						if(z!=m){
							           	 
							// The suppression check here uses the other exchange's omcUpContent.
							if(ExchangeToolbox.isCommonElement(lReport.get(m).lSource,lReport.get(z).lSource)==true && ExchangeToolbox.isCommonElement(lReport.get(m).lTarget,lReport.get(z).lTarget)==true && lReport.get(z).omcUpContent.get(Current).exists()==true){
								
								bDisplay=false;
								break;
							}
						
						}								
						
					}
					if(bDisplay!=false){
						bExpected=false;
						bActual=true;
						iNumOfUnexpected++;
					}
				}else{
					// The same ok/missing split as in the downward pass, this time against the
					// gathered upward actual content.
					if(omcActualUpContent.get(Current).exists()==true){
						bExpected=true;
						bActual=true;
						iNumOfOK++;
					}else{
						bExpected=true;
						bActual=false;
						iNumOfMissing++;
					}
				}
					
					
				if(bDisplay==true){
						
					InformationElement InfElem=new InformationElement(Current);
					InfElem.sContentDirection="upward";
					bHasUpwardInformationElement=true;
						
					if(bExpected==true && bActual==true){
						InfElem.sContentState="ok";						
					}
					if(bExpected==true && bActual==false){
						InfElem.sContentState="missing";					
					}
					if(bExpected==false && bActual==true){
						InfElem.sContentState="notexpected";
					}
					
					//Looks for the Exchanges
					
					//local
					int mno;
					// Upward effective exchanges are matched on their downward content, and
					// downward ones on their upward content. Every displayed upward row has set the
					// flag above, which brings the upward entry into the legend.
					for(mno=0;mno<lReport.get(m).lUpEffectiveExchange.size();mno++){
						Exchange exchangeStored=lReport.get(m).lUpEffectiveExchange.get(mno);
						if(exchangeStored.omcDownContent.get(Current).exists()){
							InfElem.sContentDirection="upward";
							InfElem.lContentEffectiveExchanges.add(exchangeStored);
						}
					}
					
					// Embedded lookup against the upward embedded list.
					List<Exchange> lStoredEffectiveEmbeddedExchange=lReport.get(m).getEmbeddedExchange(Current,lReport.get(m).lUpEmbeddedEffectiveExchange);
					if(lStoredEffectiveEmbeddedExchange.size()!=0){
						int wj;
						for(wj=0;wj<lStoredEffectiveEmbeddedExchange.size();wj++){
							InfElem.sContentDirection="upward";
							InfElem.lContentEffectiveExchanges.add(lStoredEffectiveEmbeddedExchange.get(wj));
						}
					}
					
					//lower
					for(mno=0;mno<lReport.get(m).lDownEffectiveExchange.size();mno++){
						Exchange exchangeStored=lReport.get(m).lDownEffectiveExchange.get(mno);
						if(exchangeStored.omcUpContent.get(Current).exists()){
							InfElem.sContentDirection="upward";
							InfElem.lContentEffectiveExchanges.add(exchangeStored);
						}
					}
					lReport.get(m).lInfElemDisplay.add(InfElem);					
						
				}					
					
			}
		
		}					
	}
	
	// Function for statistics
	private String WriteStatistics(MegaCOMObject options,MegaRoot root){
		int iTotal=0;
		int iPercentageOK=0;
		int iPercentageMissing=0;
		int iPercentageUnexpected=0;
		String sIntTotal="";
		String sIntOK="";
		String sIntMissing="";
		String sIntUnexpected="";
		String sStringOK="";
		String sStringMissing="";
		String sStringUnexpected="";
		String sTotalBuild="";
		
		// Each counter counts information-element rows, so the total is the number of classified
		// rows in the report.
		iTotal=iNumOfOK+ 	iNumOfMissing+iNumOfUnexpected;
		
		// With nothing classified, no text at all is produced, and the method returns an empty
		// string.
		if(iTotal!=0){//Avoid /0 error
			
			//Computes percentages
			iPercentageOK=(iNumOfOK*100)/iTotal;
			iPercentageMissing=(iNumOfMissing*100)/iTotal;
			iPercentageUnexpected=(iNumOfUnexpected*100)/iTotal;
			
			//Fills string according to actual values
			sIntTotal=String.valueOf(iTotal);
			sIntOK=String.valueOf(iNumOfOK);
			sIntMissing=String.valueOf(iNumOfMissing);
			sIntUnexpected=String.valueOf(iNumOfUnexpected);
			sStringOK=String.valueOf(iPercentageOK);
			sStringMissing=String.valueOf(iPercentageMissing);
			sStringUnexpected=String.valueOf(iPercentageUnexpected);
			
			//Builds the text
			//Percentage and according picture
			sTotalBuild+="<img src=\"";
			// The indicator picture is chosen from the OK percentage only.
			sTotalBuild+=ExchangeToolbox.GetIndicatorPicture(iPercentageOK,options,root,true);
			sTotalBuild+="\"/>";
			sTotalBuild+=" ";
			sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~5HYPWY6OBX00[XXX% of the exchanges are compliant]", root);
			// replace runs on the whole accumulated string each time, but earlier XXX placeholders
			// have already been replaced by then, so each call only fills the template just
			// appended.
			sTotalBuild=sTotalBuild.replace("XXX",sStringOK);
			sTotalBuild+="<br/>";
			//Total
			if(iTotal==1){
				sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~5gE3Jx0OB9G0[XXX exchange is considered.]", root);
				sTotalBuild+="<br/>";
				sTotalBuild=sTotalBuild.replace("XXX",sIntTotal);
			}else{
				sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~XeE3Du0OBL60[XXX exchanges are considered.]", root);
				sTotalBuild+="<br/>";
				sTotalBuild=sTotalBuild.replace("XXX",sIntTotal);
			}
			//OK
			if(iNumOfOK==1){
				sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~JHYP(b6OBT30[XXX exchange is OK]", root);
				sTotalBuild+=" (";
				sTotalBuild+=sStringOK;
				sTotalBuild+="%).";
				sTotalBuild+="<br/>";
				sTotalBuild=sTotalBuild.replace("XXX",sIntOK);
			}else{
				if(iNumOfOK>1){
					sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~KIYPKc6OB960[XXX exchanges are OK]", root);
					sTotalBuild+=" (";
					sTotalBuild+=sStringOK;
					sTotalBuild+="%).";
					sTotalBuild+="<br/>";
					sTotalBuild=sTotalBuild.replace("XXX",sIntOK);
				}
			}
			//Missing
			if(iNumOfMissing==1){
				sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~KJYPfc6OBr80[XXX exchange is missing]", root);
				sTotalBuild+=" (";
				sTotalBuild+=sStringMissing;
				sTotalBuild+="%).";
				sTotalBuild+="<br/>";
				sTotalBuild=sTotalBuild.replace("XXX",sIntMissing);
			}else{
				if(iNumOfMissing>1){
					sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~CGYPsc6OBXB0[XXX exchanges are missing]", root);
					sTotalBuild+=" (";
					sTotalBuild+=sStringMissing;
					sTotalBuild+="%).";
					sTotalBuild+="<br/>";
					sTotalBuild=sTotalBuild.replace("XXX",sIntMissing);
				}
			}
			if(iNumOfUnexpected==1){
				sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~3HYP2d6OBDE0[XXX exchange is unexpected]", root);
				sTotalBuild+=" (";
				sTotalBuild+=sStringUnexpected;
				sTotalBuild+="%).";
				// The unexpected line ends with an extra line break, and another break follows
				// after the block.
				sTotalBuild+="<br/><br/>";
				sTotalBuild=sTotalBuild.replace("XXX",sIntUnexpected);
			}else{
				if(iNumOfUnexpected>1){
					sTotalBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~wHYPDd6OBvG0[XXX exchanges are unexpected]", root);
					sTotalBuild+=" (";
					sTotalBuild+=sStringUnexpected;
					sTotalBuild+="%).";
					sTotalBuild+="<br/><br/>";
					sTotalBuild=sTotalBuild.replace("XXX",sIntUnexpected);
				}
			}	
			
			sTotalBuild+="<br/>";
		}
		
		return sTotalBuild;
	}

	/**
	 * Returns a nested HTML table with one row per linked effective exchange. Each row has three
	 * cells: the sources, the exchange's short name, and the targets. An element with no linked
	 * exchanges gives an empty "<table></table>".
	 */
	private String WriteEffectiveExchangeCollection(InformationElement InfElem,MegaRoot root,MegaCOMObject options){
				
		String sTemp="";
		
		sTemp=sTemp.concat("<table>");
		
		int i;
		
		for(i=0;i<InfElem.lContentEffectiveExchanges.size();i++){
		
			//line
			sTemp=sTemp.concat("<tr>");
			
			Exchange EffectiveExchange=InfElem.lContentEffectiveExchanges.get(i);
			//source
			sTemp=sTemp.concat("<td>");
			
			sTemp=sTemp.concat("<table>");
			
			int j;
			MegaObjectProperty vProp;
			
			// Each source is shown by its short name in its own row of the inner table.
			for(j=0;j<EffectiveExchange.lSource.size();j++){
				
				sTemp=sTemp.concat("<tr>");
				sTemp=sTemp.concat("<td>");
				ElementOfExchange obj=EffectiveExchange.lSource.get(j);
				
				vProp=new MegaObjectProperty(obj.omoElementOfExchange.megaField(),rShortName,true,null);
				sTemp=sTemp.concat(AnalysisRenderingToolbox.getItemHTML(vProp,root,options));
				
				sTemp=sTemp.concat("</td>");
				sTemp=sTemp.concat("</tr>");
				
			}
			
			// When the exchange has an inner source object, it is appended after the source rows
			// as an extra cell in the form "( In name )".
			if(EffectiveExchange.omoInSource!=null){
				sTemp=sTemp.concat("<td>");
				vProp=new MegaObjectProperty(EffectiveExchange.omoInSource.megaField(),rShortName,true,null);
				sTemp=sTemp.concat("( ").concat(AnalysisRenderingToolbox.getCodeTemplate( "~N)IdFyPz9z10[In]",root)).concat(" ").concat(AnalysisRenderingToolbox.getItemHTML(vProp,root,options)).concat(" )");
				sTemp=sTemp.concat("</td>");
			}
			
			sTemp=sTemp.concat("</table>");
			
			sTemp=sTemp.concat("</td>");
			
			//Exchange
			sTemp=sTemp.concat("<td>");
			vProp=new MegaObjectProperty(EffectiveExchange.omoExchange.megaField(),rShortName,true,null);
			sTemp=sTemp.concat(AnalysisRenderingToolbox.getItemHTML(vProp,root,options));
			sTemp=sTemp.concat("</td>");
			
			//target
			sTemp=sTemp.concat("<td>");
			
			sTemp=sTemp.concat("<table>");
			
			
			for(j=0;j<EffectiveExchange.lTarget.size();j++){
				
				sTemp=sTemp.concat("<tr>");
				sTemp=sTemp.concat("<td>");
				ElementOfExchange obj=EffectiveExchange.lTarget.get(j);
				
				vProp=new MegaObjectProperty(obj.omoElementOfExchange.megaField(),rShortName,true,null);
				sTemp=sTemp.concat(AnalysisRenderingToolbox.getItemHTML(vProp,root,options));
				sTemp=sTemp.concat("</td>");
				sTemp=sTemp.concat("</tr>");
				
			}
			
			// Same optional "( In name )" cell on the target side, using omoInTarget.
			if(EffectiveExchange.omoInTarget!=null){
				
				sTemp=sTemp.concat("<td>");
				vProp=new MegaObjectProperty(EffectiveExchange.omoInTarget.megaField(),rShortName,true,null);
				sTemp=sTemp.concat("( ").concat(AnalysisRenderingToolbox.getCodeTemplate( "~N)IdFyPz9z10[In]",root)).concat(" ").concat(AnalysisRenderingToolbox.getItemHTML(vProp,root,options)).concat(" )");
				sTemp=sTemp.concat("</td>");
			}
			
			sTemp=sTemp.concat("</table>");
			
			sTemp=sTemp.concat("</td>");
			sTemp=sTemp.concat("</tr>");
			
		}
		
		sTemp=sTemp.concat("</table>");
	
		return sTemp;
	}	
	
	
	/**
	 * Adds a sub-exchange to exchange for each channel that links a sub-element of one end to a
	 * sub-element of the other end. CollectionOutputToAnalyze is the origin collection,
	 * CollectionInputToAnalyze the destination collection, and CollectionSubBusinessInOrOut the
	 * sub-element collection read on each end.
	 */
	private void getSubChannels(MegaObject omoExchange,Exchange exchange,String CollectionOutputToAnalyze,String CollectionInputToAnalyze,String CollectionSubBusinessInOrOut){
		
		int z,y,x,w,v,wj;
		MegaObject omoLocal_Output_Channel1=null;
		MegaObject omoLocal_Input_Channel1=null;
		String sOutputChannel="~)IM2zY2Fz8l0[Output Channel]";
		String sInputChannel="~AJM2zY2Fzql0[Input Channel]";
		// The Component sub-collection marks the site case, which reads the site Output Channel
		// and Input Channel collections instead of the business-function ones.
		if(CollectionSubBusinessInOrOut.equals("~bqUiwEB5iqS3[Component]")){
			sOutputChannel="~mJM2zY2Fz8o0[Output Channel]";
			sInputChannel="~xJM2zY2Fzqo0[Input Channel]";
		}
		
		// Every pairing of an origin sub-element with a destination sub-element is tested. Nothing
		// here checks lSubExchange for an existing entry, so a channel reached through several
		// pairings is added once per pairing.
		for(z=1;z<=omoExchange.getCollection(CollectionOutputToAnalyze).size();z++){
			omoLocal_Output_Channel1=omoExchange.getCollection(CollectionOutputToAnalyze).get(z);
			
			for(y=1;y<=omoLocal_Output_Channel1.getCollection(CollectionSubBusinessInOrOut).size();y++){
				
				MegaObject omoL_out_S_B_F=omoLocal_Output_Channel1.getCollection(CollectionSubBusinessInOrOut).get(y);
				
				for(x=1;x<=omoExchange.getCollection(CollectionInputToAnalyze).size();x++){
					
					omoLocal_Input_Channel1=omoExchange.getCollection(CollectionInputToAnalyze).get(x);
							
					for(w=1;w<=omoLocal_Input_Channel1.getCollection(CollectionSubBusinessInOrOut).size();w++){
						
						MegaObject omoL_In_S_S_B_F=omoLocal_Input_Channel1.getCollection(CollectionSubBusinessInOrOut).get(w);
						
						//test
						for(v=1;v<=omoL_out_S_B_F.getCollection(sOutputChannel).size();v++){
							
							MegaObject omoL_Channel=omoL_out_S_B_F.getCollection(sOutputChannel).get(v);
							
							if(omoL_In_S_S_B_F.getCollection(sInputChannel).get(omoL_Channel).exists()){
								
								Exchange OutExchange=new Exchange(omoL_Channel,null);
								//Source
								 int u;
								 MegaObject omoSource;
								 // The sub-exchange takes its sources and targets from the
								 // channel's own origin and destination collections, whichever
								 // direction matched.
								 for(u=1;u<=omoL_Channel.getCollection(CollectionOutputToAnalyze).size();u++){
									
									 omoSource=omoL_Channel.getCollection(CollectionOutputToAnalyze).get(u);
									 ElementOfExchange element=new ElementOfExchange(omoSource);
									 OutExchange.lSource.add(element);
									 
								 }
								 //Target
								 MegaObject omoTarget;
								 for(u=1;u<=omoL_Channel.getCollection(CollectionInputToAnalyze).size();u++){
									omoTarget=omoL_Channel.getCollection(CollectionInputToAnalyze).get(u);
									ElementOfExchange element=new ElementOfExchange(omoTarget);
									OutExchange.lTarget.add(element);
								 }						
								exchange.lSubExchange.add(OutExchange);
																							
							}
							
						}
						
						// Reverse case: an input channel of the origin sub-element that is also an
						// output channel of the destination sub-element.
						for(wj=1;wj<=omoL_out_S_B_F.getCollection(sInputChannel).size();wj++){
							
							MegaObject omoL_Channel=omoL_out_S_B_F.getCollection(sInputChannel).get(wj);
							
							if(omoL_In_S_S_B_F.getCollection(sOutputChannel).get(omoL_Channel).exists()){
								
								Exchange OutExchange=new Exchange(omoL_Channel,null);
								//Source
								 int u;
								 MegaObject omoSource;
								 for(u=1;u<=omoL_Channel.getCollection(CollectionOutputToAnalyze).size();u++){
									
									 omoSource=omoL_Channel.getCollection(CollectionOutputToAnalyze).get(u);
									 ElementOfExchange element=new ElementOfExchange(omoSource);
									 OutExchange.lSource.add(element);
									 
								 }
								 //Target
								 MegaObject omoTarget;
								 for(u=1;u<=omoL_Channel.getCollection(CollectionInputToAnalyze).size();u++){
									omoTarget=omoL_Channel.getCollection(CollectionInputToAnalyze).get(u);
									ElementOfExchange element=new ElementOfExchange(omoTarget);
									OutExchange.lTarget.add(element);
								 }						
								exchange.lSubExchange.add(OutExchange);
																							
							}
							
							
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Adds to UniteExchange each interaction that links an inner application of a triggering
	 * application to an inner application of a triggered application. Inner applications come from
	 * Application within Internal Architecture, and both directions are tested.
	 */
	private void getSubInteractions(MegaObject omoExchange, Exchange UniteExchange){
		
		
		int k,h,u,j,kk,jj;
		MegaObject omoLocal_Interaction1=null;
		MegaObject omoLocal_Interaction2=null;
		
		for(k=1;k<=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").size();k++){
			
			MegaObject omoL_S_A=omoExchange.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(k);
			
			for(h=1;h<=omoL_S_A.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size();h++){
				
				MegaObject omoL_S_I_A=omoL_S_A.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(h);
				
				for(u=1;u<=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size();u++){
					
					MegaObject omoL_T_A=omoExchange.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(u);							
							
					for(j=1;j<=omoL_T_A.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size();j++){
							
						MegaObject omoL_T_I_A=omoL_T_A.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(j);
						
						// An interaction triggered by the source-side inner application and
						// triggering the target-side inner application.
						for(kk=1;kk<=omoL_S_I_A.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size();kk++){
							
							omoLocal_Interaction1=omoL_S_I_A.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(kk);
							
							if(omoL_T_I_A.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(omoLocal_Interaction1).exists()){
								
								Exchange subExchange = new Exchange(omoLocal_Interaction1,null);
								 //Source
								 int m;
								 MegaObject omoSource;
								 for(m=1;m<=omoLocal_Interaction1.getCollection("~Mp3zgI)iviH0[Triggering Application]").size();m++){
									
									 omoSource=omoLocal_Interaction1.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(m);
									 ElementOfExchange element=new ElementOfExchange(omoSource);
									 subExchange.lSource.add(element);
									 
								 }
								 //Target
								 MegaObject omoTarget;
								 for(m=1;m<=omoLocal_Interaction1.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size();m++){
									omoTarget=omoLocal_Interaction1.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(m);
									ElementOfExchange element=new ElementOfExchange(omoTarget);
									 subExchange.lTarget.add(element);
								 }
								
								UniteExchange.lSubExchange.add(subExchange);
								
							}
							
						}
						// An interaction triggering the source-side inner application and
						// triggered by the target-side inner application.
						for(jj=1;jj<=omoL_S_I_A.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size();jj++){
							
							omoLocal_Interaction2=omoL_S_I_A.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(jj);
							
							if(omoL_T_I_A.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(omoLocal_Interaction2).exists()){
								
								Exchange subExchange = new Exchange(omoLocal_Interaction2,null);
								 //Source
								 int m;
								 MegaObject omoSource;
								 for(m=1;m<=omoLocal_Interaction2.getCollection("~Mp3zgI)iviH0[Triggering Application]").size();m++){
									
									 omoSource=omoLocal_Interaction2.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(m);
									 ElementOfExchange element=new ElementOfExchange(omoSource);
									 subExchange.lSource.add(element);
									 
								 }
								 //Target
								 MegaObject omoTarget;
								 for(m=1;m<=omoLocal_Interaction2.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size();m++){
									omoTarget=omoLocal_Interaction2.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(m);
									ElementOfExchange element=new ElementOfExchange(omoTarget);
									 subExchange.lTarget.add(element);
								 }
								
								UniteExchange.lSubExchange.add(subExchange);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds to UniteExchange each message that an inner application of a source element sends and
	 * an inner application of a target element receives. Objects are taken through getType(null)
	 * before their collections are read.
	 */
	private void getSubMessageFlows(MegaObject omoExchange, Exchange UniteExchange){			
		
		MegaObject omoLocal_Sent_Mess_1=null;
		MegaObject omoLocal_Received_message=null;
		int m,p,s,i,h;
		
		for(p=1;p<=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").size();p++){
			MegaObject omoSource=omoExchange.getCollection("~rSsPXacD9v50[Source Element]").get(p).getType( null);
			for(s=1;s<=omoSource.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size();s++){
				MegaObject omoL_S_A=omoSource.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(s).getType( null);
				for(m=1;m<=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").size();m++){
					MegaObject omoTarget=omoExchange.getCollection("~kSsP7dcD95B0[Target Element]").get(m).getType( null);
					for(i=1;i<=omoTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size();i++){
						MegaObject omoL_T_A=omoTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(i).getType( null);				
						// Only sent-by-source and received-by-target is tested. A message going
						// the other way between the inner applications is not added.
						for(h=1;h<=omoL_S_A.getCollection("~0(Lk7gRB81h0[Sent Message]").size();h++){
							omoLocal_Sent_Mess_1=omoL_S_A.getCollection("~0(Lk7gRB81h0[Sent Message]").get(h);
							if(omoL_T_A.getCollection("~vyLkXfRB8ze0[Received Message]").get(omoLocal_Sent_Mess_1).exists()){
								Exchange subExchange = new Exchange(omoLocal_Sent_Mess_1,null);
								//Source
								 int u;
								 MegaObject omoMessageSource;
								 for(u=1;u<=omoLocal_Sent_Mess_1.getCollection("~rSsPXacD9v50[Source Element]").size();u++){
									
									 omoMessageSource=omoLocal_Sent_Mess_1.getCollection("~rSsPXacD9v50[Source Element]").get(u).getType( null);
									 ElementOfExchange element=new ElementOfExchange(omoMessageSource);
									 subExchange.lSource.add(element);
									 
								 }
								 //Target
								 MegaObject omoMessageTarget;
								 for(u=1;u<=omoLocal_Sent_Mess_1.getCollection("~kSsP7dcD95B0[Target Element]").size();u++){
									omoMessageTarget=omoLocal_Sent_Mess_1.getCollection("~kSsP7dcD95B0[Target Element]").get(u).getType( null);
									ElementOfExchange element=new ElementOfExchange(omoMessageTarget);
									 subExchange.lTarget.add(element);
								 }						
								UniteExchange.lSubExchange.add(subExchange);															
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds the legend: three fixed state entries, each an image and a label, plus the upward
	 * entry when needed.
	 */
	private String WriteLegend(MegaRoot root,MegaCOMObject options){
		
		String sBuild="";
		//Add a Legend
		sBuild="<b>"+AnalysisRenderingToolbox.getCodeTemplate( "~1hDuCgEo8HN3[Legend]",root)+"</b>";
		sBuild+="<br/>";
		sBuild+="<img src=\"";
		sBuild+=AnalysisRenderingToolbox.getResourceURL( "check_green.gif",options,root);
		sBuild+="\"/>";
		sBuild+="&nbsp;&nbsp;";
		sBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~AgDuwcEo81H3[OK]",root);
		sBuild+="<br/>";
		sBuild+="<img src=\"";
		sBuild+=AnalysisRenderingToolbox.getResourceURL( "check_lightblue.gif",options,root);
		sBuild+="\"/>";
		sBuild+="&nbsp;&nbsp;";
		sBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~ohDu0eEo85J3[Missing]",root);
		sBuild+="<br/>";
		sBuild+="<img src=\"";
		sBuild+=AnalysisRenderingToolbox.getResourceURL( "question_mark.gif",options,root);
		sBuild+="\"/>";
		sBuild+="&nbsp;&nbsp;";
		sBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~wfDucfEo8DL3[Not Expected]",root);
		sBuild+="<br/>";
		// Depends on the flag set by BuildReportList, so the legend must be built after the report
		// list.
		if(bHasUpwardInformationElement==true){
			sBuild+="<img src=\"";
			sBuild+=AnalysisRenderingToolbox.getResourceURL( "upcontent.gif",options,root);
			sBuild+="\"/>";
			sBuild+="&nbsp;&nbsp;";
			sBuild+=AnalysisRenderingToolbox.getCodeTemplate( "~JgDugUEo8n23[Upward Information Element]",root);
			sBuild+="<br/>";		
		}
		
		return sBuild;
	
	}
	
	
}
