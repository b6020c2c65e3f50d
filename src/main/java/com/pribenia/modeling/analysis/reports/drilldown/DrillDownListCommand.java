/*
 * Handles a property page control command by opening a report wizard over the component's current
 * view, or showing an error box when the Instant Report environment is unavailable. First it
 * collects QoQ objects named by the control's visible attributes into qoqCol and qoqIDstring, then
 * fetches the view's IDs as JSON. A data set source leads to the Data Set Instant Report wizard
 * with qualitative, quantitative and matrix choices. Any other source leads to the DrillDown
 * Launcher with the listed objects and up to five choices. Both branches show a message box when
 * no capability is found and log any exception.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class DrillDownListCommand {

    public void OnCommand(MegaPropertyPageStandard ppage, Integer nId, Integer nValue) {

      MegaRoot root = ppage.getRoot();
      // Everything after this depends on the Instant Report environment; when it is unavailable
      // only the error box is shown and nothing else runs.
      if (root.currentEnvironment().isAvailable("~HtFwGnUeIDaU[Instant Report]") == false) {
          root.callMethod("MessageBox", new Object[]{AnalysisReportToolbox.getCodeTemplate("~Ur7K9dbrI1o9[Instant Report not available]", root), "Error", 48});
      } else {         
         MegaObject control = ppage.currentControl();
         MegaCOMObject component = (MegaCOMObject)control.callFunction("Component");

         // add in the source selection the QoQ mentionned in the drawing as element of the diagram, not just
         // as objects 
         String qoqIDstring = "";
         // Starts as an empty selection that accumulates the QoQ objects found below; both
         // branches later pass it to the capability checks.
         MegaCollection qoqCol = root.getSelection("", new Object[0]);
         
         MegaCollection selc = (MegaCollection)control.invokeFunction("GetCollection", new Object[]{"~7fs9P58ig1fC[AttributeControl]"});
         Iterator iter = selc.iterator();         
         while (iter.hasNext()) {
           MegaObject att = (MegaObject)iter.next();
           // Attributes with an internal width of 0 are skipped, so only attributes with a
           // non-zero width contribute.
           int attWidth = ((Integer)att.getProp("width","Internal")).intValue();
           if (attWidth != 0) {
               String sourceId = att.getProp("~Dgs9P58(e1fC[SourceID]");
               // Three filters apply: the ID must be 12 characters, must not occur anywhere inside
               // the fixed exclusion string, and must not already be in qoqIDstring. Example:
               // after "ABCDEFGHIJKL" is kept, qoqIDstring is "ABCDEFGHIJKL#", so a second
               // attribute with the same SourceID is skipped and the object is inserted only once.
               if ((sourceId.length() == 12) && (!"Z20000000D60#210000000900#g20000000f60".contains(sourceId)) && (!qoqIDstring.contains(sourceId))) {
                   MegaObject obj = root.getObjectFromID("~" + sourceId);
                   if (DrillDownUtilities.isQoQ(obj,false)) {
                       // Each kept ID is followed by '#', and both branches hand the resulting
                       // list to the wizard as ListFromReport.ExtraAtts.
                       qoqIDstring = qoqIDstring + sourceId + "#";
                       qoqCol.insert(obj);
                   }
               }  
           }
         }
         
         //Fetch the ids of the current view of the component
         String sAnswer = (String)component.invokeFunction("Fetch", new Object[]{"{\"currentView\":true,\"fetchIdsOnly\":true}"});
                  
         //Check if the source of the component is a data set
         MegaCollection co = (MegaCollection)component.invokeFunction("GetCollection");
         Boolean ds = false;
         // Each link of the chain is checked with exists() before the next is read; an empty
         // collection or a missing source, type or class leaves ds false and selects the
         // drill-down branch.
         if (!co.isEmpty() && co.getSource().exists() && co.getSource().getType().exists() && co.getSource().getType().getClassObject().exists() ) {
           ds = co.getSource().getType().getClassObject().sameID(")ilXTIGrKPiB");
         }
          
         if (ds) {
          
          //Analyse the JSON answer
          try
          {
            // path returns a missing node rather than null when "content" is absent, so the loop
            // below does not run, all flags stay false and the "no capability" box is shown.
            JsonNode jsonTabElements = CommonJson.getJSONObjectMapper().readValue(sAnswer, JsonNode.class).path("content");
            Iterator itr = jsonTabElements.getElements();

            MegaWizard wiz = null;
            MegaObject obj = null;
            String id;

            Boolean qual = false;
            Boolean quant = false;
            Boolean matr = false;

            //Create the wizard and select the Data Set Instant Report
            wiz = new MegaWizard(root.getCollection("~DutIllKV5X40[MetaWizard]").get("~Sc)CUqJ9LvO3[Data Set Instant Report]"));

            //Check the report capabilities on the QoQ selection
            while (itr.hasNext()) {
              JsonNode jsonElement = (JsonNode)itr.next();
              // An element without "id" makes get return null and throws; the catch below logs it.
              id = jsonElement.get("id").getTextValue();
              
              //Check if list has object
              if ((qoqCol != null) && 
                  (qual.booleanValue() == false) && (quant.booleanValue() == false) && (matr.booleanValue() == false)) {
                // These checks use the dataset package's helpers and depend only on qoqCol, not on
                // the element; they run while all three flags are false, so elements after the
                // first one that sets a flag skip them, and id only feeds the error message.
                if (com.pribenia.modeling.analysis.reports.drilldown.dataset.DrillDownUtilities.hasQualitative(null, qoqCol)) {
                    qual = true;
                }
                if (com.pribenia.modeling.analysis.reports.drilldown.dataset.DrillDownUtilities.hasQuantitative(null, qoqCol)) {
                  quant = true;
                }
                if (com.pribenia.modeling.analysis.reports.drilldown.dataset.DrillDownUtilities.hasMatrix()) {
                  matr = true;
                }
              } else if (qoqCol == null) {
                root.callMethod("MessageBox", new Object[]{"Object does not exist (~" + id + ")", "Error", 48});
              }
            }
            
             //transfert of qualtool id
            wiz.context().property("~NKta9FfTHveN[ListFromReport.ExtraAtts]", qoqIDstring);
            
            //Add the data set view id on the parameter
            wiz.context().propertyAsObject("~BMDXXjv8Lv6K[DataSetReportParam.Choices]", root.getSelection("", new Object[0]));
            // IdList receives the unnamed field of the component collection's source.
            wiz.context().property("~L1dTCad9LPVU[DataSetReportParam.IdList]", co.getSource().megaUnnamedField());

            //Choices
            if (qual.booleanValue() == true) {
              // The Choices collection assigned above is read back and extended, so it must be set
              // before these inserts; entries go in the order qualitative, quantitative, matrix.
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~tuILpVb7LvT6[Data Set Qualitative Report]");
              ((MegaCollection)wiz.context().property("~BMDXXjv8Lv6K[DataSetReportParam.Choices]")).insert(obj);
            }
            if (quant.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~bxV2DwXDLTP4[Data Set Quantitative Report]");
              ((MegaCollection)wiz.context().property("~BMDXXjv8Lv6K[DataSetReportParam.Choices]")).insert(obj);
            }
            if (matr.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~73iL8abDLjfA[Data Set Matrix Report]");
              ((MegaCollection)wiz.context().property("~BMDXXjv8Lv6K[DataSetReportParam.Choices]")).insert(obj);
            }

            //Display wizard
            if ((qual.booleanValue() == false) && (quant.booleanValue() == false) && (matr.booleanValue() == false)) {
              // The wizard created earlier is not run when no flag is set.
              root.callMethod("MessageBox", new Object[]{"No instant report capability on these objects.", "Not available", 48});
            } else {
              wiz.run();
            }
          }
          catch (Exception e) {
            // Any exception from parsing, wizard creation or running is logged in a session opened
            // and closed here instead of reaching the caller.
            ErrorLogFormater logger = new ErrorLogFormater(); 
            logger.openSession(root);
            logger.logError(e);
            logger.closeSession();
          }
         }
        else {          
          //Analyse the JSON answer
          try
          {
                        
            JsonNode jsonTabElements = CommonJson.getJSONObjectMapper().readValue(sAnswer, JsonNode.class).path("content");
            Iterator itr = jsonTabElements.getElements();

            MegaWizard wiz = null;
            MegaObject obj = null;
            MegaObject listtemp = null;
            String id;
            String classid;

            Boolean qual = false;
            Boolean quant = false;
            Boolean trid = false;
            Boolean gant = false;
            Boolean matr = false;

            //Create the wizard and select the DrillDown launcher
            wiz = new MegaWizard(root.getCollection("~DutIllKV5X40[MetaWizard]").get("~SdMrtMDDHnKG[DrillDown Launcher]"));

            //Add selected elements in the parameter
            MegaCollection selobj=root.getSelection("", new Object[0]);
            // selobj and elems are separate empty selections: elems receives every existing
            // element of the view, selobj only those marked isSelected.
            MegaCollection elems=root.getSelection("", new Object[0]);
            int sel_count=0;

            //Add id list in the parameter
            while (itr.hasNext()) {
              JsonNode jsonElement = (JsonNode)itr.next();
              id = jsonElement.get("id").getTextValue();
              classid = jsonElement.get("classId").getTextValue();
              // A missing isSelected field counts as not selected.
              JsonNode sel=jsonElement.get("isSelected");
              boolean is_sel=false;
              if (sel!=null)
                is_sel=sel.getBooleanValue();
              // Each element is resolved by its id through its class collection; an element
              // without id or classId throws and reaches the catch.
              listtemp = root.getCollection("~" + classid, new Object[0]).get("~" + id);
              if (listtemp.exists())
              {
                elems.insert(listtemp);
                if (is_sel)
                {
                  sel_count++;
                  selobj.insert(listtemp);
                }
                
                //Check if list has object and become inactive at first list of object not empty
                if ((qual.booleanValue() == false) && (quant.booleanValue() == false) && (trid.booleanValue() == false) && (gant.booleanValue() == false) && (matr.booleanValue() == false)) {
                  // The checks use the first item of the Description collection of the element's
                  // class and repeat for each existing element until one sets a flag; after that
                  // the remaining elements only feed elems and selobj.
                  MegaObject classdesc = root.getClassDescription("~" + classid).getCollection("Description").get(1);
                  if (DrillDownUtilities.hasQualitative(classdesc, qoqCol))
                    qual = true;
                  if (DrillDownUtilities.hasQuantitative(classdesc, qoqCol))
                    quant = true;
                  if (DrillDownUtilities.hasTridimensional(classdesc, qoqCol))
                    trid = true;
                  if (DrillDownUtilities.hasGantt(classdesc))
                    gant = true;
                  if (DrillDownUtilities.hasMatrix())
                    matr = true;
                }
              } else {
                // A missing object gets its own message box and the loop continues, so several
                // boxes can appear.
                root.callMethod("MessageBox", new Object[]{"Object does not exist (~" + id + ")", "Error", 48});
              }
            }
            
            // Example: 5 existing elements with 1 selected pass all 5 to the wizard; with 3
            // selected, only those 3 are passed.
            if (sel_count<2)
              wiz.context().propertyAsObject("~rmLz5el)FDMD[ListFromReport.ListContent]", elems);
            else
              wiz.context().propertyAsObject("~rmLz5el)FDMD[ListFromReport.ListContent]", selobj);
            
           

            //transfert of qualtool id
            wiz.context().property("~NKta9FfTHveN[ListFromReport.ExtraAtts]", qoqIDstring);
            
            //Initialize the choices of the launcher
            wiz.context().propertyAsObject("~2jE00DWDHTbD[ListFromReport.Choices]", root.getSelection("", new Object[0]));

            //Choices
            if (qual.booleanValue() == true) {
              // Choices starts as an empty selection and is read back and extended per flag, in
              // the order qualitative, quantitative, tridimensional, Gantt, matrix.
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~nhiNHBc8H1(G[DrillDown Qualitative]");
              ((MegaCollection)wiz.context().property("~2jE00DWDHTbD[ListFromReport.Choices]")).insert(obj);
            }
            if (quant.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~dgiNVDc8HP0H[DrillDown Quantitative]");
              ((MegaCollection)wiz.context().property("~2jE00DWDHTbD[ListFromReport.Choices]")).insert(obj);
            }
            if (trid.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~veiN1Fc8HP3H[DrillDown Tridimensional]");
              ((MegaCollection)wiz.context().property("~2jE00DWDHTbD[ListFromReport.Choices]")).insert(obj);
            }
            if (gant.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~4giNbFc8Hr5H[DrillDown Gantt]");
              ((MegaCollection)wiz.context().property("~2jE00DWDHTbD[ListFromReport.Choices]")).insert(obj);
            }
            if (matr.booleanValue() == true) {
              obj = root.getCollection("~DutIllKV5X40[MetaWizard]").get("~yWCCZ7ZWIjK4[Matrix Wizard]");
              ((MegaCollection)wiz.context().property("~2jE00DWDHTbD[ListFromReport.Choices]")).insert(obj);
            }

            //Display wizard
            if ((qual.booleanValue() == false) && (quant.booleanValue() == false) && (trid.booleanValue() == false) && (gant.booleanValue() == false) && (matr.booleanValue() == false)) {
              root.callMethod("MessageBox", new Object[]{"No instant report capability on these objects.", "Not available", 48});
            } else {
              wiz.run();
            }
          }
          catch (Exception e) {
            ErrorLogFormater logger = new ErrorLogFormater(); 
            logger.openSession(root);
            logger.logError(e);
            logger.closeSession();
          }
        } 
      } 
    }//End of func Oncommand
}//End of class
