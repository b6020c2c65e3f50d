/*
 * Builds the report content for one investment: it reads the chosen investment from the prompt
 * parameters, checks whether it is confidential for the current user, and then appends a fixed
 * sequence of text blocks and table views to a ReportContent. Each table is a Dataset with two
 * Dimensions, and its cells are addressed by "row,column" strings. Every view is drawn with the
 * same table renderer. convertBooleanToYesNo turns yes/no repository properties into words, and
 * those words decide whether follow-up explanation cells are filled. The SRM and TRM tables walk
 * the investment's elements and their linked objects, and they put a masked placeholder wherever
 * an object is confidential. An ErrorLogFormater session is opened first and closed on both the
 * success path and the failure path.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report for section "F" (Supporting Architecture) of the Exhibit 300 Part I.
 */
public class Exhibit300PartISectionF implements AnalysisReport, AnalysisCallback{ 

	/********************************************************************************
     * Builds the content of the report                                             *
     * @param conn: the repository root                                             *
     * @param params: the prompt sets of the report                                 *
     * @param obj: unused                                                           *
     * @return the content of the report                                            *
     ********************************************************************************/
   public ReportContent getReportContent(MegaRoot conn, Map<String, List<AnalysisParameter>> params,Object obj) 
    {
		
		// Report setup : error handler and logger 
		ErrorLogFormater event = new ErrorLogFormater();
		// Initialization
		event.openSession(conn);
		// Get session information
		event.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section F");
		// Start the report generating
		
		// Instanciate the report content
		ReportContent reportContent = new ReportContent("");
		
		// All repository access sits inside this try. If anything throws, the error is logged and
		// the content built so far is still returned, so a failure can yield a partly filled
		// report.
		try
		{
			// Read prompt set: the last value found is the investment
			String investmentUid = null;	
			// Loops over every parameter set, every parameter and every value, overwriting
			// investmentUid each time. The last value visited wins, and if there are no values at
			// all, investmentUid stays null.
			for(String paramName: params.keySet())
			{				
				for(AnalysisParameter param:params.get(paramName))
				{
					// The raw-type double cast converts the parameter values to MegaObject without
					// a check; a value of another type would fail inside this loop.
					for(MegaObject investment: (ArrayList<MegaObject>)(ArrayList)param.getValues())
			       	{
						investmentUid =investment.megaField();
			       	}
				}
			}
			MegaObject investment = conn.getObjectFromID(investmentUid);			
		    // When the investment is confidential at user level, the whole else branch is skipped,
		    // so reportContent is returned with no datasets or views.
		    Boolean missedHidden = (Boolean) investment.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
		 		   
			if (missedHidden) 
	           {
	                System.out.println("The investment is confidentiel");
		       }
			else{
			
		/*********************************
		 * F. Supporting Architecture
		 */
				
				// Introduction text
				Dataset ds = new Dataset("");
				// The intro paragraph uses a one-by-one dataset, so its only cell is "1,1".
				Dimension dsY = new Dimension("");
				Dimension dsX = new Dimension("");
				dsY.setSize(1);
				dsX.setSize(1);
				ds.addDimension(dsY);
				ds.addDimension(dsX);
				String message="In order to successfully address this area of the capital asset plan and business case, the investment must be included in the agency's EA and Capital Planning and Investment Control (CPIC) process and mapped to and supporting the FEA. The business case must demonstrate the relationship between the investment and the business, performance, data, services, application, and technology layers of the agency's EA.";
				ds.addItem(new Text(message, false),"1,1");
				// The same four-step order is used for every table: register the dataset, wrap the
				// result in a View, set the renderer, then add the view to the report.
				View greenBox = new View(reportContent.addDataset(ds));
				greenBox.addRenderer("~WCgdfMQqBzc1[table]");
				reportContent.addView(greenBox);
				
				// Questions 1 to 3 form a 7-row by 2-column table: column 1 holds question text
				// and column 2 holds the answer or explanation. Rows are fixed, so a skipped
				// answer leaves an empty cell rather than shifting later rows.
				Dataset ds4=new Dataset("");
				  Dimension dy4d=new Dimension("");
				  Dimension dx4=new Dimension("");
				  dy4d.setSize(7);
				  dx4.setSize(2);
				  ds4.addDimension(dy4d);
				  ds4.addDimension(dx4);
				  
				
				  ds4.addItem(new Text("1. Is this investment included in your agency's target enterprise architecture? ",false),"1,1");
				  //Enterprise Architecture investment included in EA	
				  
				  String investmentIncludedInEA=convertBooleanToYesNo(investment.getProp("~SFGIcAOxBH0B[Investment Included in Agency's Target EA]"));
				  // The answer cell is a MegaObjectProperty bound to the investment and property,
				  // not the converted string; the converted value is used only to choose the
				  // follow-up rows.
				  ds4.addItem(new MegaObjectProperty(
						  investment.megaField(),
						  "~SFGIcAOxBH0B[Investment Included in Agency's Target EA]",
						  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
						  "1,2");
				  
				  ds4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"no,\" please explain why? ",false),"2,1");
				   // Example: a stored "0" becomes "No", so the explanation goes into cell "2,2";
				   // a stored "1" becomes "Yes" and leaves "2,2" empty.
				   if (investmentIncludedInEA.equalsIgnoreCase("No")){
					   ds4.addItem(new MegaObjectProperty(
							  investment.megaField(),
							  "~BCGIHCOxBTCB[No Inclusion in Agency's Target EA Explanation]",
							  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
							  "2,2"); 
				   }
				  
				  // Transition strategy
				  
					  ds4.addItem(new Text("2. Is this investment included in the agency's EA Transition Strategy? ",false),"3,1");
					  // This answer controls rows 4 and 5. "Yes" fills "4,2", "No" fills "5,2",
					  // and any other value fills neither.
					  String investmentIncludedInEATransition=convertBooleanToYesNo(investment.getProp("~uDGItCOxBrGB[Investment Included in Agency's EA Transition Strategy]")); 
					  ds4.addItem(new MegaObjectProperty(
							  investment.megaField(),
							  "~uDGItCOxBrGB[Investment Included in Agency's EA Transition Strategy]",
							  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
							  "3,2");
					  
					   
					  ds4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" provide the investment name as identified in the Transition Strategy provided in the agency's most recent annual EA Assessment. ",false),"4,1");
					   if (investmentIncludedInEATransition.equalsIgnoreCase("Yes")){ 	
						   ds4.addItem(new MegaObjectProperty(
								  investment.megaField(),
								  "~6FGImFOxB9QB[Investment Name in Transition Strategy]",
								  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
								  "4,2");
					   }
					   ds4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"no,\" please explain why? ",false),"5,1");
					   
					   
					   if (investmentIncludedInEATransition.equalsIgnoreCase("No")){ 
						   ds4.addItem(new MegaObjectProperty(
			  						  investment.megaField(),
			  						  "~oCGIYEOxBnLB[No Inclusion in Agency's EA Transition Strategy Explanation]",
			  						  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
			  						  "5,2");
					   }
					   // Question 3 is in row 6, and its "Yes" answer alone fills the segment code
					   // in "7,2".
					   ds4.addItem(new Text("3. Is this investment identified in a completed and approved segment architecture? ",false),"6,1");
					   String investmentIdentifiedInSegment=convertBooleanToYesNo(investment.getProp("~OEGIhJOxBTdB[Investment Identified in a Segment Architecture]"));
					   
					   ds4.addItem(new MegaObjectProperty(
								  investment.megaField(),
								  "~OEGIhJOxBTdB[Investment Identified in a Segment Architecture]",
								  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
								  "6,2");
					   
					   ds4.addItem(new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" provide the six digit code corresponding to the agency segment architecture. The segment architecture codes are maintained by the agency Chief Architect. For detailed guidance regarding segment architecture codes, please refer to <a href=\"http://www.egov.gov\">http://www.egov.gov</a>. ",false),"7,1");
					   if (investmentIdentifiedInSegment.equalsIgnoreCase("Yes")){ 				 
						  						   
						   ds4.addItem(new MegaObjectProperty(
								  investment.megaField(),
								  "~DDGI0LOxBPjB[Agency Segment Architecture Code]",
								  "{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
								  "7,2");
					   }   
				
				
				  View v4= new View(reportContent.addDataset(ds4));
				  v4.addRenderer("~WCgdfMQqBzc1[table]");
				  reportContent.addView(v4);
				  
				  
				  
				/*
				 * Table : Service Component Reference Model (SRM) 
				 */
				
				MegaCollection elements = null;
				// Arguments -1 and "order" are passed to getCollection. The count taken below
				// sizes both the SRM table and the TRM table, so both tables have one row per
				// element.
				elements = investment.getCollection("~)qVISlaeBLE0[Element of Investment]",
						new Object[]{-1, "order"});
				// With zero elements, both tables get zero rows and both row loops do not run;
				// only their headers and texts are added.
				int numberRow= elements.count();
				
				
				// Standard table
				Dataset ds1 = new Dataset("");
				Dimension dy1d = new Dimension("");
				Dimension dx1d = new Dimension("");
				dy1d.setSize(numberRow);
				ds1.addDimension(dy1d);
				// Nine columns, matching the nine header items added to dx1d in order; each header
				// item labels the column at the same position.
				int goal = 9;
				dx1d.setSize(goal);
				ds1.addDimension(dx1d);
				
				dx1d.addItem(new Text("Agency Component Name ", false));
				dx1d.addItem(new Text("Agency Component Description ", false));
				dx1d.addItem(new Text("FEA SRM Service Domain ", false));
				dx1d.addItem(new Text("FEA SRM Service Type ", false));
				dx1d.addItem(new Text("FEA SRM Component (a) ", false));
				dx1d.addItem(new Text("Service Component Reused Name (b)  ", false));
				dx1d.addItem(new Text("Service Component Reused UPI (b)  ", false));
				dx1d.addItem(new Text("Internal or External Reuse? (c) ", false));
				dx1d.addItem(new Text("BY Funding Percentage (d) ", false));
				
			
				
				// Collection items are 1-based, so i runs from 1 to numberRow and doubles as the
				// row part of each cell address. For example, the third element writes cells "3,1"
				// through "3,9".
				for (int i=1;i<numberRow+1;i++)
				{
					
					MegaObject elt=elements.item(i);
					
					// Agency component
					Boolean confidentialElementName = (Boolean) elt.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
		  		   
					
					if (confidentialElementName) 
			           {
			                ds1.addItem(new Text("*******", false),i+","+1); 
				       }
				       else{
						
						
						 // The confidentiality check is on elt, but the name shown is read from
						 // elt.getType(null).
						 ds1.addItem(new MegaObjectProperty(elt.getType(null).megaField(),
										"~g20000000f60[Generic Local name]",
										"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
										i+","+1);}
					 // Same check as confidentialElementName, so columns 1 and 2 are always masked together.
					 Boolean confidentialElementComment = (Boolean) elt.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
			  		   
						
						if (confidentialElementComment) 
				           {
				                ds1.addItem(new Text("*******", false),i+","+2); 
					       }
					       else{		
					 ds1.addItem(new MegaObjectProperty(
								elt.getType(null).megaField(),
								"~f10000000b20[Comment]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
								i+","+2);}
					
					
					
				
					// Only the first City Planning Area linked to the element's type is used; any
					// further ones are ignored.
					MegaCollection components =elt.getType(null).getCollection("~DFy8SnY(yOo0[City Planning Area]",
							new Object[]{ -1, "order" });
					
					 // If the type has no City Planning Area, columns 3 to 9 stay empty for this
					 // row.
					 if (components.count()>0)
					    {
						 MegaObject component=components.item(1);
						 Boolean confidentialComponent = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
				  		   
						
						if (confidentialComponent) 
				           {
				                ds1.addItem(new Text("*******", false),i+","+5); 
					       }
					       else{	
					    	   
						 ds1.addItem(new MegaObjectProperty(
								 component.megaField(),
									"~g20000000f60[Generic Local name]",
									"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
									i+","+5);}
						 
						 // The code walks up the owner link: the component fills column 5, its
						 // owner fills column 4, and the owner's owner fills column 3. The table
						 // is therefore filled right to left as the chain is climbed, and it stops
						 // early where a level has no owner.
						 MegaCollection serviceTypes =component.getCollection("~h0Et5VkDzqq0[Owner City Planning Area]",
								new Object[]{ -1, "order" });
					 		
					 		if (serviceTypes.count()>0)
						    {
					 			
					 			MegaObject serviceType=serviceTypes.item(1);
					 			
							 Boolean confidentialServiceType = (Boolean) serviceType.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
					  		   
							
							if (confidentialServiceType) 
					           {
					                ds1.addItem(new Text("*******", false),i+","+4); 
						       }
						       else{
							 
							 ds1.addItem(new MegaObjectProperty(serviceType.megaField(),
										"~g20000000f60[Generic Local name]",
										"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
										i+","+4);
							 }
							 // This is a second hop along the same owner link, taken from the
							 // service type to reach the domain.
							 MegaCollection serviceDomains =serviceType.getCollection("~h0Et5VkDzqq0[Owner City Planning Area]",
									new Object[]{ -1, "order" });
						 		
						 		if (serviceDomains.count()>0)
							    {
						 			
						 			MegaObject serviceDomain=serviceDomains.item(1);
						 			
						 			Boolean confidentialServiceDomain = (Boolean) serviceDomain.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
							  		   
									
									if (confidentialServiceDomain) 
							           {
							                ds1.addItem(new Text("*******", false),i+","+3); 
								       }
								       else
								       {
							 			
							 			ds1.addItem(new MegaObjectProperty(serviceDomain.megaField(),
											"~g20000000f60[Generic Local name]",
											"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
											i+","+3);}
						 		}		
					 		}
					 	
				
				// Still inside the components.count() > 0 block, so columns 6 to 9 are filled only when a
				// City Planning Area exists. All four are masked by component's confidentiality, though
				// the values are read from component.getType(null).
				Boolean confidentialComponentReusedName = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
				 		   
						
				if (confidentialComponentReusedName) 
				{
					ds1.addItem(new Text("*******", false),i+","+6);
				}else{
						// The attribute is formatted as HTML and stored as a plain Text snapshot,
						// unlike the live MegaObjectProperty cells in columns 1 to 5.
						String inputFieldValue = component.getType(null).getAttribute("~jYkPV4doCbB0[Reused Agency Component]").getFormated("html","");						
						ds1.addItem(new Text(inputFieldValue, false),i+","+6);
				}
				 		   
				Boolean confidentialComponentReusedUpi = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
						
				if (confidentialComponentReusedUpi) 
				{
					ds1.addItem(new Text("*******", false),i+","+7);
				}else{
						String fullServiceUPI = component.getType(null).getAttribute("~t1H96jKnCX92[FEA Service Component Reused UPI]").getFormated("html","");						
						ds1.addItem(new Text(fullServiceUPI, false),i+","+7);
				}
					
				Boolean confidentialComponentReuse = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;

		if (confidentialComponentReuse) 
		{
    ds1.addItem(new Text("*******", false),i+","+8);
		}else{
			String inputField2 = component.getType(null).getAttribute("~J0H9bmKnCDL2[Internal Service Component Reuse]").getFormated("html","");
            ds1.addItem(new Text(inputField2, false),i+","+8);
		}
		
		Boolean confidentialComponentFunding = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
		
		if (confidentialComponentFunding) 
		{
    ds1.addItem(new Text("*******", false),i+","+9);
		}else{
		// Unlike columns 6 to 8, the funding value is the raw property string from getProp, with
		// no HTML formatting.
		String inputField3 = component.getType(null).getProp("~B2H9OnKnCXP2[BY Funding Percentage]");
		
		
			ds1.addItem(new Text(inputField3, false),i+","+9);
		}
				 		
					  
					  
				  }
				    
				}				
				// The SRM view is built here but added after heading text t1, so the heading
				// appears above the table in the report.
				View v1 = new View(reportContent.addDataset(ds1));
				v1.addRenderer("~WCgdfMQqBzc1[table]"); 
				// Add listing in report
				Text t1=new Text("<b>4. Service Component Reference Model (SRM) Table: </b><br>Identify the service components funded by this major IT investment (e.g., knowledge management, content management, customer relationship management, etc.). Provide this information in the format of the following table.  For detailed guidance regarding components, please refer to <a href=\"http://www.egov.gov\">http://www.egov.gov</a>",false);
				// isHtml(true) lets the bold tags, line break and link in the heading show as
				// markup.
				t1.isHtml(true);
				reportContent.addText(t1);
				
				
				reportContent.addView(v1);
				
				
				
				
				
				
				// Footnotes (a) to (d) for the SRM table. The first dimension added has four
				// entries, matching the cells "1,1" to "4,1".
				Dataset ds2=new Dataset("");
				  Dimension dx2d=new Dimension("");
				  Dimension dy2d=new Dimension("");
				  dx2d.setSize(4);
				  dy2d.setSize(1);
				  ds2.addDimension(dx2d);
				  ds2.addDimension(dy2d);
				  
				   ds2.addItem(new Text("a. Use existing SRM Components or identify as \"NEW\". A \"NEW\" component is one not already identified as a service component in the FEA SRM.",false),"1,1");
					ds2.addItem(new Text("b. A reused component is one being funded by another investment, but being used by this investment. Rather than answer yes or no, identify the reused service component funded by the other investment and identify the other investment using the Unique Project Identifier (UPI) code from the OMB Ex 300 or Ex 53 submission. ",false),"2,1");
					ds2.addItem(new Text("c. 'Internal' reuse is within an agency. For example, one agency within a department is reusing a service component provided by another agency within the same department. 'External' reuse is one agency within a department reusing a service component provided by another agency in another department. A good example of this is an E-Gov initiative service being reused by multiple organizations across the federal government.",false),"3,1");
					ds2.addItem(new Text("d. Please provide the percentage of the BY requested funding amount used for each service component listed in the table. If external, provide the percentage of the BY requested funding amount transferred to another agency to pay for the service. The percentages in the column can, but are not required to, add up to 100%. ",false),"4,1");
										
					View v3= new View(reportContent.addDataset(ds2));
					v3.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(v3);
					
					
					
					
					// The TRM table has one row per element and five header columns. The loop
					// below writes only into columns 1 and 2.
					Dataset ds5=new Dataset("");
					  Dimension dy5=new Dimension("");
					  Dimension dx5=new Dimension("");
					  dy5.setSize(numberRow);
					  dx5.setSize(5);
					  ds5.addDimension(dy5);
					  ds5.addDimension(dx5);
					  dx5.addItem(new Text("FEA SRM Component (a) ", false));

					  dx5.addItem(new Text("FEA TRM Service Area ", false));
					  dx5.addItem(new Text("FEA TRM Service Category ", false));
					  dx5.addItem(new Text("FEA TRM Service Standard ", false));
					  dx5.addItem(new Text("Service Specification (b) (i.e., vendor and product name) ", false));
					  	
			 MegaCollection components = null;
			 		
			 // Mirrors the SRM loop, using the same 1-based element index as the row number and
			 // the same first City Planning Area per element type.
			 for (int j=1;j<numberRow+1;j++)
		 
					{
				 MegaObject element=elements.item(j);
				 components =element.getType(null).getCollection("~DFy8SnY(yOo0[City Planning Area]",
							new Object[]{ -1, "order" });	
				 
				 // l is a column cursor for this row. It starts at column 1 and is reset for every
				 // element.
				 int l=1;
			 if (components.count()>0)
			    {
				 
				 MegaObject component=components.item(1);
				 Boolean confidentialComponent = (Boolean) component.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
		  		   
				
				if (confidentialComponent) 
		           {
		                ds5.addItem(new Text("*******", false),j+","+l); 
			       }
			       else{
					
					
			 ds5.addItem(new MegaObjectProperty(
								component.megaField(),
								"~g20000000f60[Generic Local name]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),
								j+","+l);
			       }
				// Moves the cursor to column 2 for the component's first Corresponding object.
				l+=1;

				MegaCollection correspondingObjects = null;
				// Only the first Corresponding object is shown; its name cell uses a format
				// identifier that differs from the other name cells.
				correspondingObjects =component.getCollection("~Y7ddydAFzCh0[Corresponding]",
						new Object[]{ -1, "order" });	
				if (correspondingObjects.count()>0)
					    {
					
					MegaObject correspondingObject=correspondingObjects.item(1); 
					 Boolean confidentialCorrespondingObject = (Boolean) correspondingObject.invokeFunction("isConfidential",new Object[] { "USERLEVEL" }) ;
			  		   
					
					if (confidentialCorrespondingObject) 
			           {
			                ds5.addItem(new Text("*******", false),j+","+l); 
				       }
				       else{
				 ds5.addItem(new MegaObjectProperty(
								correspondingObject.megaField(),
								"~g20000000f60[Generic Local name]",
								"{49711592-4CD0-11AF-FFFF-FFFFFFFFFFFF}"),
								j+","+l);
				       }	
 
					}}

				}

					 // The TRM view is added after its heading text t5, following the same order
					 // as the SRM table.
					 View v5= new View(reportContent.addDataset(ds5));
					 v5.addRenderer("~WCgdfMQqBzc1[table]");
					 	Text t5=new Text("<b>5. Technical Reference Model (TRM) Table: </b><br>To demonstrate how this major IT investment aligns with the FEA Technical Reference Model (TRM), please list the "+
 							   "Service Areas, Categories, Standards, and Service Specifications supporting this IT investment.",false);

					 t5.isHtml(true);
					 reportContent.addText(t5);
					 reportContent.addView(v5);

					 

					
					// Footnotes (a) and (b) for the TRM table, in cells "1,1" and "2,1".
					Dataset ds6=new Dataset("");
					  Dimension dx6d=new Dimension("");
					  Dimension dy6d=new Dimension("");
					  dx6d.setSize(2);
					  dy6d.setSize(1);
					  ds6.addDimension(dx6d);
					  ds6.addDimension(dy6d);
					  
					   ds6.addItem(new Text("a. Service Components identified in the previous question should be entered in this column. Please enter multiple rows for FEA SRM Components supported by multiple TRM Service Specifications", false),"1,1");
						ds6.addItem(new Text("b. In the Service Specification field, agencies should provide information on the specified technical standard or vendor product mapped to the FEA TRM Service Standard, including model or version numbers, as appropriate.", false),"2,1");
						View v6= new View(reportContent.addDataset(ds6));
						v6.addRenderer("~WCgdfMQqBzc1[table]");
						reportContent.addView(v6);
											
						// Question 6 uses a 2-by-2 table: the question and its answer go in row 1,
						// and the description prompt with an optional answer goes in row 2.
						Dataset ds7=new Dataset("");
						  Dimension dx7d=new Dimension("");
						  Dimension dy7d=new Dimension("");
						  dx7d.setSize(2);
						  dy7d.setSize(2);
						  ds7.addDimension(dx7d);
						  ds7.addDimension(dy7d);
						  
						    ds7.addItem(new Text("6. Will the application leverage existing components and/or applications across the Government (i.e., USA.gov, Pay.Gov, etc)? ",false),"1,1");
						    
						    	String investmentLeverages=convertBooleanToYesNo(investment.getProp("~PEGIPOOxBTqB[The Application of the Investment Leverages Existing Governement Components]"));
						    	ds7.addItem(new MegaObjectProperty(
						    			investment.megaField(),
						    			"~PEGIPOOxBTqB[The Application of the Investment Leverages Existing Governement Components]",
						    			"{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
						    			"1,2");
						    
						    
						    ds7.addItem(new Text("a. If \"yes,\" please describe. ",false),"2,1");
						 
						    
						    // Only a converted "Yes" fills the description in "2,2"; "No" or an
						    // unmapped value leaves it empty.
						    if (investmentLeverages.equalsIgnoreCase("Yes")){
						    	ds7.addItem(new MegaObjectProperty(
										investment.megaField(),
										"~ZEGIXQOxBbyB[The Application Leverages Existing Governement Components Explanation]",
										"{CC99CA53-4BCE-0244-FFFF-FFFFFFFFFFFF}"),
						    			"2,2");
						    	}				  						   
								  
						    
						    
						    View v7= new View(reportContent.addDataset(ds7));
							  v7.addRenderer("~WCgdfMQqBzc1[table]");
							  reportContent.addView(v7); 
							  
							  		  
				
			}
			// Closes the logging session on the success path. The catch block closes it on the
			// failure path, so each run closes the session once.
			event.closeSession();
		}
		catch (Exception e)
		{
			// The message is logged before the exception so the log reads as a heading followed by
			// the error details.
			event.logMessage("Report generation failed:");
			event.logError(e);
			event.closeSession();
			}
		
	
		// Return the content of my report
		return reportContent;
		
  
  }
   
   /**
    * Ignores conn, both collections and info, and returns a fixed text that embeds
    * originalInputText between brackets.
    */
   public String Callback(MegaRoot conn,String originalInputText,MegaCollection all ,MegaCollection selected,Object info){
		 
	   return "[TEST] Was called back successfully, was["+originalInputText+"]";
}
   
   /**
    * Maps "0" to "No" and "1" to "Yes"; any other string gives "". An empty result matches neither
    * "Yes" nor "No", so the follow-up cells that depend on it stay empty.
    */
   private String convertBooleanToYesNo(String answer){
	  
	   String convertedAnswer="";
	   
	   if(answer.equals("0")){
		   convertedAnswer="No";
	   }
	   else if (answer.equals("1")){
		   convertedAnswer="Yes";
	   }
	   
	   return convertedAnswer;
	   
   }
   

}
