/*
 * Renders a per-date snapshot of item states as HTML, appended to the StringBuffer passed as
 * content, from a dataset with exactly three dimensions. Generate takes plan objects from
 * dimension 0, an extraction path from dimension 1 and dates from dimension 2. It passes the plan
 * collection to a reportganttHTMLRenderer, whose buildGanttReport receives an empty list of
 * ObjectInTimeInterval entries that is only read afterwards. For each plan and each date, it
 * writes the plan title, the date and a table of that plan's entries whose start and end bracket
 * the date. convertDateToDDMMYYYYString supplies the date strings used in those bracket
 * comparisons.
 */
package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;

import org.w3c.dom.Document;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** 
 * <div class='mega-section'><p class='mega-section-header'>Classe snapshotHTMLRenderer</p><p>
 * Rendu HTML du snapshot des etats des objets par date
 * </p></div>
 */
public class snapshotHTMLRenderer implements ViewRenderer
{

 /**   
  * <div class='mega-section'><p class='mega-section-header'>Fonction Generate</p><p>
  * Méthode principale
  * </p><p></p><p class='mega-section-header'>Params</p><ul><li><strong> pContent</strong> &nbsp; : resultat du snapshot.
  * </li><li><strong> pDocument</strong> &nbsp; : document.
  * </li><li><strong> pElement</strong> &nbsp; : élément.
  * </li><li><strong> pILoginAPI</strong> &nbsp; : identifiant au serveur MEGA.
  * </li><li><strong> pIParamSet</strong> &nbsp; : paramètre du snapshot.
  * </li><li><strong> pRoot</strong> &nbsp; : La racine de l'IME.
  * </li></ul></div> 
  */
  @Override
  public boolean Generate(Object pContent, ReportContent pDocument, Item pElement, MegaCOMObject pILoginAPI, Object pIParamSet, MegaRoot pRoot)
  {
    // Any item other than a View is refused with false, so the caller can tell that this renderer
    // produced nothing.
    if(!(pElement instanceof View))
        return false;
    // Convert the generic Item argument to a real object
    View             view     = (View)pElement;

    // Use the view attributes to access the dataset
    Dataset   dataset = pDocument.getDataset(view.getDatasetId());
    // The layout is fixed by position: dimension 0 holds object properties, dimension 1 the
    // extraction path and dimension 2 the dates. Any other dimension count returns false without
    // writing output.
    if (dataset.getDimensionCount() == 3){
       
      /**
       * Specifique ici a la planification
       *  
       */  
      //on verifie d'abord si les dimensions ont des valeurs ==> sinon, on n'effectue pas la generation du snapshot
      ExtractionPath path = null;
      // This collection, obtained from the root, receives the matching objects of dimension 0
      // below, and it drives both the Gantt build and the outer rendering loop.
      MegaCollection selectedMasterPlans =  pRoot.getSelection("~EAi7e82o5T50[Plan d'evolution]",new Object[] { "~Z20000000D60[Short Name]" });
      Dimension     masterPaths = dataset.getDimension(1);
      int iObj = 0;
      ArrayList<Date> dates = new ArrayList<Date>();
      Dimension     datesDims = dataset.getDimension(2);
      if(datesDims.getItemCount() != 0)
      {
        for (int j = 0; j < datesDims.getItemCount(); j++) {
          // Each date item must be a Value wrapping a java.util.Date, otherwise the casts throw
          // ClassCastException.
          dates.add(((Date) ((Value) (datesDims.getItem(j))).getValue()));
        }
      }
    
      //on garde les objets de la dimension qui sont des plans d'evolution
      Dimension     mastersDim = dataset.getDimension(0);

      int iCount          = mastersDim.getItemCount();
     
      // Only the first item of dimension 1 is used as the path; when that dimension is empty, path
      // stays null and is passed as null to buildGanttReport.
      if(masterPaths.getItemCount() != 0) {
        path = (ExtractionPath) (masterPaths.getItem(0));
      }

      for (iObj = 0; iObj < iCount; iObj++) {
       
        MegaObjectProperty megaObjectProperty = (MegaObjectProperty) (mastersDim.getItem(iObj));
        MegaObject     object    =  pRoot.getObjectFromID(megaObjectProperty.getObject());
                 
          // Objects whose class does not match the plan class identifier used for the selection
          // are skipped, so they get no section in the report.
          if(object.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]")) {
              selectedMasterPlans.insert(object);
          }  
        
        
      }//end for (iObj = 0; iObj < iCount; iObj++) {
    

      //ici les masterPlans exacts qui seront traités...
      reportganttHTMLRenderer rpRender = new reportganttHTMLRenderer();
     
      // The document object
      StringBuffer output = (StringBuffer)pContent;

      // show hide + style alternance
	    AnalysisRenderingToolbox.getShowHideStart(pRoot, output, view, dataset, pILoginAPI);  

          
      // Without plans or without dates nothing is rendered between the show/hide start and end
      // markers, yet the method still returns true.
      if(selectedMasterPlans.size() != 0) { 
          if(dates.size() != 0) {
            
            // The DOM document is only a workspace that buildGanttReport requires; the HTML output
            // is built from the returned entries, not from this document.
            Document doc = DOMImplementationImpl.getDOMImplementation().createDocument( 
                    null, null, null );
            MegaCollection semaines = pRoot.getSelection(""); 
            List<ObjectInTimeInterval> listOfMasterPlan =  new ArrayList<ObjectInTimeInterval>();
            // After this call, listOfMasterPlan is the sole source of rows; every entry is matched
            // back to its plan through getMasterPlan.
            rpRender.buildGanttReport(false, pElement, doc, pRoot, selectedMasterPlans, path, listOfMasterPlan, semaines);
              
            for(Iterator<MegaObject> iteratorMM =  selectedMasterPlans.iterator(); iteratorMM.hasNext();) {
              MegaObject      megaObject =  iteratorMM.next();  
              
              output.append("<table>");
              output.append("<tr>");
              output.append("<td align=\"left\">"); 
              output.append("<b>");
              
              
              // Wrapping the plan's field with the short-name attribute lets getItemHTML render
              // the title the same way as the item cells below.
              MegaObjectProperty tempObjProp = new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]", true, null);          
              output.append( AnalysisRenderingToolbox.getItemHTML(tempObjProp, pRoot, pILoginAPI) );
              output.append("</b>"); 
              output.append("</td>");
              output.append("</tr>");
              output.append("</table>");    
              output.append("</br>");
              
              for (int iDate = 0; iDate < dates.size(); iDate++) {
                Date     objDate   = dates.get(iDate);  
                // sDate is the fixed dd/MM/yyyy form fed to isDateEqual and isDateBefore, while
                // the visible heading uses the locale's short format. The two strings can
                // therefore differ on screen.
                String sDate = convertDateToDDMMYYYYString(objDate);
                
                output.append("<table>");
                output.append("<tr>");
                output.append("<td align=\"left\">"); 
                output.append("<b>");
                SimpleDateFormat  sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                
                output.append(sdf.format(objDate));
                output.append("</b>");
                output.append("</td>");
                output.append("</tr>");
                output.append("</table>");
                output.append("</br>");
                
                // Used as a flag: it is set to 1 by the first matching row, and it decides whether
                // the table or the "nothing to show" text is emitted.
                int itemCount = 0;
                // The table is built in a separate string so it can be discarded whole when no row
                // matched.
                String htmlTable =  "";
    
                htmlTable += "<table>";
                htmlTable += "<thead class=" + "\"" + "nae" + "\"" + ">" + "<tr>";
                htmlTable += "<th align=\"center\" class=" + "\"" + "nae" + "\"" + ">" + AnalysisRenderingToolbox.getCodeTemplate("~t(0y33VPED)N[Item]",pRoot) + "</th>";
                htmlTable += "<th align=\"center\" class=" + "\"" + "nae" + "\"" + ">" + AnalysisRenderingToolbox.getCodeTemplate("~ly0yL2VPEbvN[State]",pRoot) + "</th>";
                htmlTable += "</tr></thead><tbody>";
               
                for (int k = 0; k < listOfMasterPlan.size(); k++) {
                  // A row needs the same plan, m_bConsider set, start on or before sDate, end on
                  // or after sDate, and a state other than unknown. Both bounds are inclusive, so
                  // an entry starting and ending on the snapshot date still appears.
                  if((listOfMasterPlan.get(k).getMasterPlan().sameID(megaObject.getID())) &&  listOfMasterPlan.get(k).m_bConsider && 
                      (rpRender.isDateEqual(listOfMasterPlan.get(k).m_sStartDate, sDate) ||  rpRender.isDateBefore(listOfMasterPlan.get(k).m_sStartDate,sDate)) && 
                     (rpRender.isDateEqual(listOfMasterPlan.get(k).m_sEndDate, sDate) ||  rpRender.isDateBefore(sDate,listOfMasterPlan.get(k).m_sEndDate)) && 
                      !listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.unknown)){
                    
                  
                      htmlTable += "<tr>";
                      
                      MegaObjectProperty tempSObjProp = new MegaObjectProperty(listOfMasterPlan.get(k).m_oObject.megaField(), "~Z20000000D60[Short Name]", true, null); 
                      htmlTable += "<td align=\"left\" class=" + "\"" + "nae" + "\"" + ">" + AnalysisRenderingToolbox.getItemHTML(tempSObjProp, pRoot, pILoginAPI);

                      itemCount = 1;
                      htmlTable += "</td>";
                      
                      MegaObject stateObj = null;
                      
                      // Production and maintenance both display the Production object, so the
                      // report does not distinguish them.
                      if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.production) || listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.maintenance) )
                        stateObj = pRoot.getObjectFromID("~FrZxkvJH9D(1[Production]");
                      
                      else if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.preparation))
                        stateObj = pRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]"); 
                      
                      else  if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.retirement))
                        stateObj = pRoot.getObjectFromID("~arZxsvJH91)1[Retirement]"); 
                      
                      htmlTable += "<td align=\"left\" class=" + "\"" + "nae" + "\"" + ">";
                      // A state outside the mapped ones leaves stateObj null, which yields an
                      // empty state cell while the row is still written.
                      if(stateObj != null)
                      htmlTable += stateObj.getProp("~Z20000000D60[Short Name]");

                      htmlTable += "</td>";
                      
                      htmlTable += "</tr>"; 
                  }//if
                }//for (int k = 0; k < listOfMasterPlan.size(); k++) {
            
                //fermer le tableau...
                htmlTable += "</tbody></table>";
                htmlTable += "</br>";
                // When nothing matched, the template text and two breaks replace the table, so
                // each date still gets a visible line.
                if(itemCount == 1) {
                  output.append(htmlTable);
                }
                else {
                  output.append(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]",pRoot));
                  output.append("</br>");
                  output.append("</br>");    
                  }
              }
            }//for(int iteratorMM
    
    
          }
        }

      // show hide end
      AnalysisRenderingToolbox.getShowHideEnd(output, view);
  
      // True means the view was handled, even if no plan or date produced any table.
      return true;
    }//( dataset.getDimensionCount() == 3)
    else{
      return false;
    }
  }

	/**
	 * Formats a date as two-digit day, two-digit month and four-digit year separated by slashes;
	 * day 5 of month 3 gives "05/03/" followed by the year.
	 */
	public String convertDateToDDMMYYYYString(Date objDate) {
		String sRet=new String();
		

		// On convertit
		
		Calendar cal = Calendar.getInstance();

		// A null date makes setTime throw NullPointerException, because Calendar reads the time
		// from the Date.
		cal.setTime(objDate);

		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between calls.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

		sRet = dateFormat.format(cal.getTime());

		return sRet;

	}//convertDateToDDMMYYYYString

  
  

}
