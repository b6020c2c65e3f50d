/*
 * Renders the same per-date snapshot of item states as its HTML counterpart, into the Aspose Pdf
 * passed as content, from a dataset with exactly three dimensions. Generate collects plan objects
 * from dimension 0, the extraction path from dimension 1 and dates from dimension 2. A
 * reportganttHTMLRenderer computes the dated entries through buildGanttReport and also supplies
 * the date comparison helpers. Each plan becomes a section holding its title, followed by one
 * section per date containing a bordered item/state table or a "nothing to show" text.
 * convertDateToDDMMYYYYString gives the dd/MM/yyyy strings that the comparisons expect.
 */
package com.pribenia.modeling.analysis.reportgantt;

import aspose.pdf.BorderInfo;
import aspose.pdf.BorderSide;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.ColumnAdjustmentType;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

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
 * <div class='mega-section'>
 * <p class="mega-section-header">Classe snapshotPDFRenderer</p>
 * <p>
 * Rendu PDF du snapshot des etats des objets par date
 * </p>
 * </div>
 */
public class snapshotPDFRenderer implements ViewRenderer
{
  /**
   * <div class='mega-section'>
   * <p class="mega-section-header">Fonction Generate</p>
   * <p>
   * Méthode principale
   * </p>
   * <p></p>
   * <p class="mega-section-header">Params</p>
   * <ul>
   * <li><strong> pContent</strong> &nbsp; : resultat du snapshot.</li>
   * <li><strong> pDocument</strong> &nbsp; : document.</li>
   * <li><strong> pElement</strong> &nbsp; : élément.</li>
   * <li><strong> pILoginAPI</strong> &nbsp; : identifiant au serveur MEGA.</li>
   * <li><strong> pIParamSet</strong> &nbsp; : paramètre du snapshot.</li>
   * <li><strong> pRoot</strong> &nbsp; : La racine de l'IME.</li>
   * </ul>
   * </div>
   */
  @Override
  public boolean Generate(Object pContent, ReportContent pDocument, Item pElement, MegaCOMObject pILoginAPI, Object pIParamSet, MegaRoot pRoot)
  {
    // Only View items can be rendered; for anything else, false tells the caller that no PDF
    // content was added.
    if(!(pElement instanceof View))
        return false;
    // Convert the generic Item argument to a real object
    View             view     = (View)pElement;

    // Use the view attributes to access the dataset
    Dataset   dataset = pDocument.getDataset(view.getDatasetId());
    // Exactly three dimensions are expected, read by position. Any other count returns false and
    // leaves the Pdf untouched.
    if (dataset.getDimensionCount() == 3){
        	
      /**
       * Specifique ici a la planification
       *  
       */
      
      /**
       * on verifie d'abord si les dimensions ont des valeurs ==> sinon, on n'effectue pas la generation du snapshot
       */
      ExtractionPath path = null;
      // Filled below with the matching objects of dimension 0, this collection drives both the
      // Gantt computation and the section loop.
      MegaCollection selectedMasterPlans =  pRoot.getSelection("~EAi7e82o5T50[Plan d'evolution]",new Object[] { "~Z20000000D60[Short Name]" });
      Dimension     masterPaths = dataset.getDimension(1);
      int iObj = 0;
      ArrayList<Date> dates = new ArrayList<Date>();
      Dimension     datesDims = dataset.getDimension(2);
      if(datesDims.getItemCount() != 0)
      {
        for (int j = 0; j < datesDims.getItemCount(); j++) {
          // Every item of dimension 2 must be a Value holding a Date, or the casts throw
          // ClassCastException.
          dates.add(((Date) ((Value) (datesDims.getItem(j))).getValue()));
        }
      }

      Dimension     mastersDim = dataset.getDimension(0);
      
      
      int iCount          = mastersDim.getItemCount();
        
      if(masterPaths.getItemCount() != 0) {
          // Only the first path item matters; with an empty dimension 1, path remains null for
          // buildGanttReport.
          path = (ExtractionPath) (masterPaths.getItem(0)); 
      }//if
      
      for (iObj = 0; iObj < iCount; iObj++) {
        
        MegaObjectProperty megaObjectProperty = (MegaObjectProperty) (mastersDim.getItem(iObj));
        MegaObject     object    =  pRoot.getObjectFromID(megaObjectProperty.getObject());
     
          // Only objects whose class matches the plan class identifier are added; other objects of
          // dimension 0 are ignored.
          if(object.getClassObject().sameID("~EAi7e82o5T50[Plan d'evolution]")) {
              selectedMasterPlans.insert(object);
          }  
        
        
      }//end for (iObj = 0; iObj < iCount; iObj++) {

      /**
       * ici les masterPlans exacts qui seront traités 
       */
      reportganttHTMLRenderer rpRender = new reportganttHTMLRenderer();
      
      // Both plans and dates are required; otherwise no section is added, yet true is still
      // returned.
      if(selectedMasterPlans.size() != 0) { 
          if(dates.size() != 0) {
            
            // The DOM document exists only because buildGanttReport needs one; the PDF content is
            // built from listOfMasterPlan instead.
            Document doc = DOMImplementationImpl.getDOMImplementation().createDocument( 
                    null, null, null );
            MegaCollection semaines = pRoot.getSelection(""); 
            List<ObjectInTimeInterval> listOfMasterPlan =  new ArrayList<ObjectInTimeInterval>();
            // The list starts empty and is only read after this call, matched back to each plan
            // through getMasterPlan.
            rpRender.buildGanttReport(false, pElement, doc, pRoot, selectedMasterPlans, path, listOfMasterPlan, semaines);

            // The document object
            Pdf output   = (Pdf)pContent;  
              
                for(Iterator<MegaObject> iteratorMM =  selectedMasterPlans.iterator(); iteratorMM.hasNext();) {
                    MegaObject      megaObject =  iteratorMM.next();  
              
                    //on cree une nouvelle section pour mettre le plan
                    Section sec = output.getSections().add();
                    // With a new page turned off, each plan section continues on the current page
                    // rather than forcing a page break.
                    sec.setIsNewPage(false);
                    // The plan's short name is the section heading, rendered by the toolbox like
                    // the item cells of the table.
                    sec.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(megaObject.megaField(),"~Z20000000D60[Short Name]",null,pRoot, true, pILoginAPI));
                   
                    Text txt2 = new Text(" ");
                    sec.getParagraphs().add(txt2);
                    
                    for (int iDate = 0; iDate < dates.size(); iDate++) {
                        Date     objDate   = dates.get(iDate);  
                        // sDate, in dd/MM/yyyy form, is used only for the comparisons; the visible
                        // date heading below uses the locale's short format.
                        String sDate = convertDateToDDMMYYYYString(objDate);
              
                        // A separate section per date keeps each snapshot's heading, spacers and
                        // table together; it is also marked not to start a new page.
                        Section secDate = output.getSections().add();
                        SimpleDateFormat  sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                        
                        Text txt = new Text(sdf.format(objDate)); 
                        secDate.getParagraphs().add(txt);
                        
                        txt = new Text(" ");
                        secDate.getParagraphs().add(txt);
                        txt = new Text(" ");
                        secDate.getParagraphs().add(txt);
                        // Acts as a flag: the first matching row sets it to 1, which decides
                        // between adding the table and adding the fallback text.
                        int itemCount = 0;
                  
                        secDate.setIsNewPage(false);
                        Table table1 = new Table();
                      // The columns are fitted to the page width, with a 1-point border on every
                      // side of each cell and 3 points of padding on every side.
                      table1.setColumnAdjustment(ColumnAdjustmentType.AutoFitToWindow);
                      BorderInfo bor = new BorderInfo(BorderSide.All.getValue(), 1f);
                      table1.setDefaultCellBorder(bor);
              
                          // The first row, the header, is repeated when the table spans several
                          // pages.
                          table1.setIsFirstRowRepeated(true);
                          
                          MarginInfo defaultCellPadding = new MarginInfo();
                          defaultCellPadding.setLeft(3);
                          defaultCellPadding.setRight(3);
                          defaultCellPadding.setTop(3);
                          defaultCellPadding.setBottom(3);
                          table1.setDefaultCellPadding(defaultCellPadding);
                          // Light grey, with 220 for each colour component, shades only the two
                          // header cells.
                          Color backgroundColor = new Color((short) 220, (short) 220, (short) 220);
                    
                          Row fromRow = table1.getRows().add();
                          // Rows are marked not to be broken, here and for each data row.
                          fromRow.setIsBroken(false);
                          Paragraph fromRowParagrapT = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~t(0y33VPED)N[Item]",true), pRoot, pILoginAPI);
                          Cell fromRowCell = fromRow.getCells().add();
                          fromRowCell.getParagraphs().add(fromRowParagrapT);
                          fromRowCell.setBackgroundColor(backgroundColor);
                          
                          fromRowParagrapT = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~ly0yL2VPEbvN[State]",true), pRoot, pILoginAPI);
                          fromRowCell = fromRow.getCells().add();
                          fromRowCell.getParagraphs().add(fromRowParagrapT);
                          fromRowCell.setBackgroundColor(backgroundColor);
                          
    
                          for (int k = 0; k < listOfMasterPlan.size(); k++) {
                            // A row is kept for the current plan when m_bConsider is set, start is
                            // on or before sDate, end is on or after sDate, and the state is not
                            // unknown. Both bounds include the snapshot date itself.
                            if((listOfMasterPlan.get(k).getMasterPlan().sameID(megaObject.getID())) &&  listOfMasterPlan.get(k).m_bConsider && 
                                (rpRender.isDateEqual(listOfMasterPlan.get(k).m_sStartDate, sDate) ||  rpRender.isDateBefore(listOfMasterPlan.get(k).m_sStartDate,sDate)) && 
                               (rpRender.isDateEqual(listOfMasterPlan.get(k).m_sEndDate, sDate) ||  rpRender.isDateBefore(sDate,listOfMasterPlan.get(k).m_sEndDate)) && 
                                !listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.unknown)){
                              
                              itemCount = 1;
                              
                              //on ajoute une ligne au tableau (objet et etat)
                              
                               Row dataRow = table1.getRows().add();
                               dataRow.setIsBroken(false);
                                
                               Cell dataCell = dataRow.getCells().add();
                               dataCell.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(listOfMasterPlan.get(k).m_oObject.megaField(),"~Z20000000D60[Short Name]",null,pRoot, true, pILoginAPI));
                              
                              MegaObject stateObj = null;
                              
                              // Production and maintenance share the Production object, so the PDF
                              // shows the same label for both.
                              if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.production) || listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.maintenance) )
                                stateObj = pRoot.getObjectFromID("~FrZxkvJH9D(1[Production]");
                              else if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.preparation))
                                stateObj = pRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]"); 
                              else  if(listOfMasterPlan.get(k).m_sState.equals(reportganttHTMLRenderer.State.retirement))
                                stateObj = pRoot.getObjectFromID("~arZxsvJH91)1[Retirement]"); 
       
                              // For an unmapped state no second cell is added, so that row has
                              // only the item cell.
                              if(stateObj != null ){
                                dataCell = dataRow.getCells().add();
                                Text txt7 = new Text(stateObj.getProp("~Z20000000D60[Short Name]")); 
                                dataCell.getParagraphs().add(txt7);
                              }
                            } //if
                          }
                    
                          // The table is attached to the section only when at least one row
                          // matched; otherwise the "nothing to show" template text takes its
                          // place.
                          if(itemCount == 1) {
                              secDate.getParagraphs().add(table1);
                          }else {
                            secDate.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate("~N9CSo6Ng8510[nothing to show]", pRoot)));
                          }
                    
                        txt = new Text(" ");
                        secDate.getParagraphs().add(txt);
                      }//for (int iDate = 0; iDate < dates.size(); iDate++) {
                    }//for(Iterator<MegaObject> iteratorMM
          }
      }

      // True reports the view as handled, including the case where no section was produced.
      return true;
    }//( dataset.getDimensionCount() == 3)
    else{
      return false;
    }
  }
  
  /**
   * convertDateToDDMMYYYYString
   * @param objDate
   * @return String 
   */  
  public String convertDateToDDMMYYYYString(Date objDate) {
    // The initial empty string is replaced by the formatted result before it is returned.
    String sRet=new String(); 

    // On convertit
    Calendar cal = Calendar.getInstance();
    // setTime throws NullPointerException when given a null date.
    cal.setTime(objDate);
    // A fresh formatter per call avoids sharing a SimpleDateFormat instance. Day 5 of month 3
    // yields "05/03/" followed by the four-digit year.
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    sRet = dateFormat.format(cal.getTime());
    return sRet;
  }

}
