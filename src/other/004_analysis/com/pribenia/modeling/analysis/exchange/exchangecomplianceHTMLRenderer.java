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

/**
 * Renders an exchange compliance view as HTML. For each expected exchange of the selected Business
 * Functions, Applications and Sites, it lists the information elements marked OK, missing or not
 * expected, together with the effective exchanges that carry them. The statistic fields below are
 * per-instance state: BuildReportList fills them, and WriteStatistics and WriteLegend read them.
 * One instance therefore renders one view at a time.
 */
public class exchangecomplianceHTMLRenderer implements ViewRenderer
{

  /**
   * Every object name in the table and in the effective exchange cells is rendered through this
   * field.
   */
  public static final String rShortName = "~Z20000000D60[Short Name]";
  public static final String rHexaIdAbs = "~H20000000550[_HexaIdAbs]";
  
  /* Statistics */
  int iNumOfOK;
  int iNumOfMissing;
  int iNumOfUnexpected;
  /**
   * Set while building displayed upward rows. It decides whether the
   * legend shows the upward entry.
   */
  boolean bHasUpwardInformationElement;

  //
  // If the view concerns a collection of "Business Function" : we extract 
  // the Exchanges (Output Channel and Input Channel) and those between 
  // their Sub-Business Functions
  // Then we display All Exchanges between two "Business Function"  
  //
  // The Same can apply on Application and Site 
  //
  
  
  public boolean Generate (Object outputBuffer, ReportContent reportcontent,
      Item item, MegaCOMObject megacomobject, Object socket, MegaRoot root)
  {
    // the View has been built for a collection of a class "x"
    if (item instanceof View)
    {
      // Returns false without writing anything when the item is not a View or when its dataset
      // does not have exactly one dimension. outputBuffer is always cast to StringBuffer.
      View view = (View) item;

      // get the associated data set
      
      Dataset dataset = reportcontent.getDataset (view.getDatasetId ());

      // the associated data set should contain only one dimension 
      if (dataset.getDimensionCount () == 1)
      {
        Dimension d = dataset.getDimension (0);
        
        int DimCount = d.getItemCount ();
        boolean blnMaxNbObject = false;
        
        // Fill the selection with objects in the dimension
        MegaCollection mcoSelection = root.getSelection("");
        
        //  get maximum number of objects
        int iMaxNbObjects = 0; 
        iMaxNbObjects = ExchangeToolbox.getMaxNbObjects(root);
        //  if the the count of the collection is greater than 
        //  the maximum number to process it's better to inform the 
        //  end-user about that
        if (DimCount > ExchangeToolbox.getMaxNbObjects(root)) blnMaxNbObject = true; 
               
        for (int i = 0; i < DimCount && i < iMaxNbObjects; i++)
        {
          // Dimension items must be MegaObjectProperty. Items past the maximum are dropped and
          // only trigger the warning, so 120 items with a maximum of 100 insert the first 100.
          mcoSelection.insert(root.getObjectFromID
            (((MegaObjectProperty)d.getItem (i)).getObject ()));        
        }
        
        List<Exchange> listOfReportExchanges = new ArrayList<Exchange>();
        
        // With an empty selection, the statistics reset, the list building and the table are all
        // skipped.
        if (mcoSelection.size() != 0)
        {
        // Intit the statistic variable 
        iNumOfOK = 0;
        // These counters are instance fields that keep their values from the previous call, so
        // they are reset before BuildReportList adds to them.
        iNumOfMissing = 0;
        iNumOfUnexpected = 0;
        bHasUpwardInformationElement = false;
        
        // Must run before the statistics and the legend are written, because both read the fields
        // it sets.
        BuildReportList(root,mcoSelection,listOfReportExchanges);

        // show/hide tab beginning
        AnalysisRenderingToolbox.getShowHideStart (root,(StringBuffer) outputBuffer,
            (View) item, dataset, megacomobject);

        boolean bListHasExchanges = false;
        for (int i = 0; i < listOfReportExchanges.size(); i++)
        {
          // The table is written only if at least one exchange has information elements to
          // display. Otherwise only the No Exchange text is shown.
          if (listOfReportExchanges.get(i).lInfElemDisplay.size()!= 0)
          {
          bListHasExchanges = true;
          }
        }
        
        if (bListHasExchanges == true)
        {
        // Write the Intro of the Report if exists
        if (!view.getParameter ("Intro of Report").equals (""))
        {
          ((StringBuffer) outputBuffer).append (AnalysisRenderingToolbox.getCodeTemplate (view.getParameter("Intro of Report"),root));
          ((StringBuffer) outputBuffer).append("<br/>");
          ((StringBuffer) outputBuffer).append("<br/>");
        }
        
        // if the maximum number is reached the user get a warning message
        
        if (blnMaxNbObject == true)
        { 
          ((StringBuffer) outputBuffer).append("<b>");
          // And the warning risk icon is inserted at first as a graphical information
          ((StringBuffer) outputBuffer).append("<img src=\""
              + AnalysisRenderingToolbox.getResourceURL ("risk.gif",
                  megacomobject, root) + "\"/>");  
          ((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate 
              ("~VDdP6aMDDL90[Warning the report is not complete]",root).
              //   Maximum number object treated
              replace("%S%",String.valueOf(ExchangeToolbox.getMaxNbObjects(root)))); 
          ((StringBuffer) outputBuffer).append("</b>");
          ((StringBuffer) outputBuffer).append("<br/>");
        }
        
        // Write the statistics
        ((StringBuffer) outputBuffer).append(WriteStatistics(megacomobject,root)); 

        // Write the legend (define icons used)
        ((StringBuffer) outputBuffer).append(WriteLegend(root,megacomobject));
        
        //
        // Table header
        //
        ((StringBuffer) outputBuffer).append("<br/>");
        
        String ColorTag = "DCDCDC";
        // A generation mode of 4 switches the header cells to a different background color.
        if (AnalysisRenderingToolbox.getGenerationMode(megacomobject) == 4) ColorTag = "0054B3";
        
        // The table id uses a freshly generated ID, so each rendered table gets its own id.
        String strID = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
        ((StringBuffer) outputBuffer).append("<table id=\"T_"+strID+"\"><caption" + 
        " style=\"background-color:#CDCDCD;\" "+">" +
              "<b>" + AnalysisRenderingToolbox.getCodeTemplate ("~AfDu7ZEo8LC3[Exchange Compliance]", root) 
                  + "</b>" +  "</caption>"); 
        
        ((StringBuffer) outputBuffer).append("<thead class=\"nae\"><tr>");
        ((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#" + ColorTag +"\">" + 
        AnalysisRenderingToolbox.getCodeTemplate("~BecwEoUR9T80[Expected Exchanges]", root));
        ((StringBuffer) outputBuffer).append("</th>");
        ((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#" + ColorTag +"\">" + 
        AnalysisRenderingToolbox.getCodeTemplate("~Cz(d7WQ99zf0[Sources]", root));
        ((StringBuffer) outputBuffer).append("</th>");
        ((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#" + ColorTag +"\">" + 
        AnalysisRenderingToolbox.getCodeTemplate("~Fy(d5YQ99Hk0[Targets]", root));
        ((StringBuffer) outputBuffer).append("</th>");
        ((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#" + ColorTag +"\">" + 
        AnalysisRenderingToolbox.getCodeTemplate("~)KWyL4Gq8b10[Information Elements]", root));
        ((StringBuffer) outputBuffer).append("</th>");
        ((StringBuffer) outputBuffer).append("<th class=\"nae\" align=\"left\" bgcolor=\"#" + ColorTag +"\">" + 
        AnalysisRenderingToolbox.getCodeTemplate("~iecwGuUR9DI0[Effective Exchanges]", root));
        ((StringBuffer) outputBuffer).append("</th>");
        ((StringBuffer) outputBuffer).append("</tr></thead><tbody>");
        
        //
        // Table Content 
        //
        for (int i = 0; i < listOfReportExchanges.size(); i++)
        {  
          
          if (listOfReportExchanges.get(i).lInfElemDisplay.size() == 0)
          {
            // don't display anything for that 
          }  
          else
          {
          String strline = "";
          String str = "";
          
          // The first table cell concerns the expected exchange 
          int InfoNumber = listOfReportExchanges.get(i).lInfElemDisplay.size();
          // The first three cells span every information element row of this exchange. The first
          // element shares this row, and later elements get rows holding only the last two cells.
          strline = "<tr>" + "<td class=\"nae\" rowspan=" + InfoNumber + ">";
          
   
          // For an Interaction with at least one Protocol, the first Protocol (collection index 1)
          // is shown in brackets after it. Any other exchange is shown alone.
          if (ExchangeToolbox.IsFromType(listOfReportExchanges.get(i).omoExchange,"~Lgyxo)(ivy00[Interaction]"))
          {
            if (listOfReportExchanges.get(i).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").size() != 0)
            {
             str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(listOfReportExchanges.get(i).omoExchange,listOfReportExchanges.get(i).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]").get(Integer.valueOf(1)),root,megacomobject);
             strline += str; 
            }
            else
            {
              str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(listOfReportExchanges.get(i).omoExchange,null,root,megacomobject);
              strline += str;              
            }
            
          }
          else
          {
            str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(listOfReportExchanges.get(i).omoExchange,null,root,megacomobject);
            strline += str;
          }  
          strline+="</td>";
       
      
          strline += "<td class=\"nae\" rowspan=" + InfoNumber + ">"; 
          // Only the first source is shown even when the exchange has several; an exchange with
          // none leaves the cell empty.
          if (listOfReportExchanges.get(i).lSource.size() != 0)
          {
          ElementOfExchange source = listOfReportExchanges.get(i).lSource.get(0);
          str="";
          // When the element uses another object, that object is shown in brackets beside it.
          if (ExchangeToolbox.getUsedObjectFromComponent(source.omoElementOfExchange) != null)
          {
            str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(source.omoElementOfExchange,ExchangeToolbox.getUsedObjectFromComponent(source.omoElementOfExchange),root,megacomobject); 
            strline += str;
          }
          else
          {
            str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(source.omoElementOfExchange,null,root,megacomobject); 
            strline += str;            
          }    
          }
          strline+="</td>";
                
          strline += "<td class=\"nae\" rowspan=" + InfoNumber + ">";
          // Same as for the source: only the first target, with its used object in brackets when
          // there is one.
          if (listOfReportExchanges.get(i).lTarget.size() != 0)
          {
          ElementOfExchange target = listOfReportExchanges.get(i).lTarget.get(0);
          str="";
          if (ExchangeToolbox.getUsedObjectFromComponent(target.omoElementOfExchange) != null)
          {
            str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(target.omoElementOfExchange,ExchangeToolbox.getUsedObjectFromComponent(target.omoElementOfExchange),root,megacomobject); 
            strline += str;
          }
          else
          {
            str = ExchangeToolbox.getStringObjAndObjBetweenBrackets(target.omoElementOfExchange,null,root,megacomobject);
            strline += str;            
          }
          }
          strline+="</td>";
 
          // First Write the first information element to display in the "rowspan list"
          strline += "<td class=\"nae\">";
          InformationElement infoTemp = listOfReportExchanges.get(i).lInfElemDisplay.get(0);
          strline += "<img src=\"" + ExchangeToolbox.getComplianceImage(infoTemp.sContentState,megacomobject,root,true) + "\"/>";
          MegaObjectProperty MOPShortNameToolInfo = new MegaObjectProperty(infoTemp.omoInformationElement.megaField(), rShortName, true, null);
          strline += AnalysisRenderingToolbox.getItemHTML(MOPShortNameToolInfo, root, megacomobject);
          // The direction icon is added only to upward rows. Downward rows show only the state
          // icon.
          if (infoTemp.sContentDirection.equals("upward"))
            strline += "<img src=\"" + ExchangeToolbox.getComplianceImage(infoTemp.sContentDirection,megacomobject,root,true) + "\"/>";
          strline += "</td>";
          
          // finally write the effective exchanges if exists that contain the information element 
          str = "";
          strline += "<td class=\"nae\">";
          str = WriteEffectiveExchangeCollection (infoTemp, root, megacomobject);
          strline += str + "</td>";
          strline += "</tr>";
         
          // Now we write the rest
          for (int j = 1; j < listOfReportExchanges.get(i).lInfElemDisplay.size(); j++)
          {
            // Remaining elements start at index 1, because index 0 was written into the row that
            // holds the spanning cells.
            strline+="<tr>";
            
            strline+="<td class=\"nae\">";
          
            InformationElement infoTool = listOfReportExchanges.get(i).lInfElemDisplay.get(j);
            strline+="<img src=\"" + ExchangeToolbox.getComplianceImage(infoTool.sContentState,megacomobject,root,true) + "\"/>";
            MegaObjectProperty MOPShortName = new MegaObjectProperty 
            (infoTool.omoInformationElement.megaField(), rShortName, true, null);
            strline += AnalysisRenderingToolbox.getItemHTML(MOPShortName, root, megacomobject); 
            if (infoTool.sContentDirection.equals("upward"))
            strline += "<img src=\"" + ExchangeToolbox.getComplianceImage(infoTool.sContentDirection,megacomobject,root,true) + "\"/>";
            strline += "</td>";
            
            // finally write the effective exchanges if exists that contain the information element 
            str = "";
            strline += "<td class=\"nae\">";     
            str = WriteEffectiveExchangeCollection (infoTool, root, megacomobject);
            strline += str + "</td>";
            strline += "</tr>";
          }
          ((StringBuffer) outputBuffer).append(strline);
          } // end of else
        }
  
        
        //
        // Tab Footer
        //
        ((StringBuffer) outputBuffer).append("</tbody></table>");
        ((StringBuffer) outputBuffer).append("<br/>");
        }
        else
        {
          // An empty No Exchange parameter writes nothing inside the show/hide block.
          if (!((View)item).getParameter("No Exchange").equals(""))
          {
            ((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate(((View)item).getParameter("No Exchange"), root));
          }
        }
        // show/hide tab end
        AnalysisRenderingToolbox.getShowHideEnd ((StringBuffer) outputBuffer, (View) item);
        }
        else
        {
          // show/hide tab beginning
          AnalysisRenderingToolbox.getShowHideStart (root,(StringBuffer) outputBuffer,
              (View) item, dataset, megacomobject);
          // When no object could be selected, only the show/hide block and the optional No
          // Exchange text are written, and the counters keep their previous values.
          if (!((View)item).getParameter("No Exchange").equals(""))
          {
            ((StringBuffer) outputBuffer).append(AnalysisRenderingToolbox.getCodeTemplate(((View)item).getParameter("No Exchange"), root));
          }
          AnalysisRenderingToolbox.getShowHideEnd ((StringBuffer) outputBuffer, (View) item);
          
        }
        // True whenever the view was rendered, whether or not a table was produced.
        return true;
      }
      // we didn't get the expected number of dimensions for the data set
      else
      {
        return false;
      } 
    }
    // we didn't get a view as expected
    return false;
  }
  
  /**
   * Appends to listOfReportExchanges in three stages; it never clears the list. First, one
   * exchange is collected for each channel, interaction, flow or connecting interaction reachable
   * from the selection. Second, the content and the effective exchanges of each are built. Third,
   * that content becomes the displayed information elements, and the statistic counters are
   * updated.
   */
  public void BuildReportList(MegaRoot root, MegaCollection mcoCollection, List<Exchange> listOfReportExchanges)
  {
    // Declaration des variables
    String str = "";
    MegaObject mcoObjectCollection = null;
    
    // intialisation de la collection mySelection
    MegaCollection mySelection = root.getSelection("");
    
    //
    // Main loop
    // Boucle sue tous les objects de la collection passee en argument
    //
    for (int i = 1; i <= mcoCollection.size(); i++)
    {
      // MegaCollection indexes run from 1 to size. The three type checks below are independent
      // ifs, so an object of several types is scanned by each matching block. The balanced-object
      // pass after them runs for every object, whatever its type.
      mcoObjectCollection = mcoCollection.get(i).getType(null);
      
      //
      // Business Function 
      // Boucle sur tous les canaux de sortie et les canaux d'entree d'une 
      // Business Function et de ses sous Business Function
      //
      if (ExchangeToolbox.IsFromType(mcoObjectCollection,"~irUiO9B5iCO0[Business Function]"))
      {

        //
        // Boucle sur l'ensemble des Output Channel
        //    
        for (int iOChannel=1;iOChannel <= mcoObjectCollection.getCollection("~)IM2zY2Fz8l0[Output Channel]").size();iOChannel++)
        {
          // Verification que le canal n'a pas deja ete traite
          MegaObject mcoCurrentChannel = mcoObjectCollection.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(iOChannel);
          // mySelection holds every channel, interaction, flow and connecting interaction already
          // turned into an exchange, across all selected objects. A channel reached from both of
          // its ends in the selection therefore yields a single exchange.
          if (mySelection.get(mcoCurrentChannel.getID()).exists() == false)
          {  
            // creation of the Exchange containing the output channel 
            Exchange exchangeFromOutputChannel = new Exchange(mcoObjectCollection.getCollection("~)IM2zY2Fz8l0[Output Channel]").get(iOChannel),null); 
 
            //
            // Boucle sur les Source Business Function du canal de sortie
            //
            for (int iSource=1; iSource <= mcoCurrentChannel.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size(); iSource++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentChannel.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(iSource));
              exchangeFromOutputChannel.lSource.add(source);
            }
            
            //
            // Boucle sur les Destination Business Function du canal de sortie
            //
            for (int iDest=1; iDest<= mcoCurrentChannel.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size(); iDest++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentChannel.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(iDest));
              exchangeFromOutputChannel.lTarget.add(destination);
            }
            
            //
            // Recherche des sous-canaux d'echanges eux-memes des exchanges
            //
            getSubChannels(mcoCurrentChannel,exchangeFromOutputChannel,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]","~0tUilEB5iCN3[Sub-Business Function]");
            
            // ajout de exchangeFromOutputChannel a la collection des exchanges
            listOfReportExchanges.add(exchangeFromOutputChannel);
            // Marked only once the exchange and its sub-channels are built. The existence check
            // above is what stops it from being added a second time.
            mySelection.insert(mcoCurrentChannel);
          }
          else
          {
            //"l'objet a deja ete traite");
          }
        }
        
        //
        // Boucle sur l'ensemble des Input Channel
        //

        for (int iIChannel=1;iIChannel <= mcoObjectCollection.getCollection("~AJM2zY2Fzql0[Input Channel]").size();iIChannel++)
        {
          MegaObject mcoCurrentInputChannel;
          mcoCurrentInputChannel = mcoObjectCollection.getCollection("~AJM2zY2Fzql0[Input Channel]").get(iIChannel);
          
          if (mySelection.get(mcoCurrentInputChannel.getID()).exists() == false)
          { 
            Exchange exchangeFromInputChannel = new Exchange(mcoCurrentInputChannel,null);
            for (int iISource=1; iISource <= mcoCurrentInputChannel.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").size(); iISource++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentInputChannel.getCollection("~(IM2zY2Fz4l0[Origin Business Function]").get(iISource));
              exchangeFromInputChannel.lSource.add(source);
            }
            
            for (int iIDest=1; iIDest<=mcoCurrentInputChannel.getCollection("~BJM2zY2Fzul0[Destination Business Function]").size(); iIDest++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentInputChannel.getCollection("~BJM2zY2Fzul0[Destination Business Function]").get(iIDest));
              exchangeFromInputChannel.lTarget.add(destination);
            }
            
            //
            // Recherche des sous-canaux d'echanges eux-memes des exchanges
            //
            getSubChannels(mcoCurrentInputChannel,exchangeFromInputChannel,"~(IM2zY2Fz4l0[Origin Business Function]","~BJM2zY2Fzul0[Destination Business Function]","~0tUilEB5iCN3[Sub-Business Function]");
            
            // ajout des tous les exchanges contenus dans exchangeFromInputChannel
            listOfReportExchanges.add(exchangeFromInputChannel);
            mySelection.insert(mcoCurrentInputChannel);
          }
          else
          {
            // "l'objet a deja ete traite");
          }
        } 
      }
     //
     // Application
     // Boucle sur tous les Triggerings et les Flows
        
      if (ExchangeToolbox.IsFromType(mcoObjectCollection,"~MrUiM9B5iyM0[Application]"))
      {
        //
        // Loop on all Triggering Interaction
        //
        for (int j=1;j <= mcoObjectCollection.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size();j++)
        {
          MegaObject mcoCurrentSSEventUsed = null;
          mcoCurrentSSEventUsed = mcoObjectCollection.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(j);
          if (mySelection.get(mcoCurrentSSEventUsed.getID()).exists() == false)
          { 
            // Interactions look for sub-exchanges through getSubInteractions and not through
            // getSubChannels.
            Exchange exchangeFromOutputChannel = new Exchange(mcoCurrentSSEventUsed,null); 
            for (int jS=1; jS <= mcoCurrentSSEventUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); jS++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentSSEventUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(jS));
              exchangeFromOutputChannel.lSource.add(source);
            }
            
            for (int jD=1; jD<= mcoCurrentSSEventUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); jD++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentSSEventUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(jD));
              exchangeFromOutputChannel.lTarget.add(destination);
            }
            
            getSubInteractions(mcoCurrentSSEventUsed,exchangeFromOutputChannel);
            
            
            listOfReportExchanges.add(exchangeFromOutputChannel);
            mySelection.insert(mcoCurrentSSEventUsed);
          }
          else
          {
            // l'objet a deja ete traite");
          }
        }
        
        
        //
        // Loop on all Triggered Interaction
        //
        for (int j=1;j <= mcoObjectCollection.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size();j++)
        {
          MegaObject mcoCurrentSSTriggeredEventUsed = null;
          mcoCurrentSSTriggeredEventUsed = mcoObjectCollection.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(j);
          if (mySelection.get(mcoCurrentSSTriggeredEventUsed.getID()).exists() == false)
          {
            Exchange exchangeFromInputChannel = new Exchange(mcoCurrentSSTriggeredEventUsed,null);
            for (int jS=1; jS <= mcoCurrentSSTriggeredEventUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); jS++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentSSTriggeredEventUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(jS));
              exchangeFromInputChannel.lSource.add(source);
            }
            for (int jD=1; jD<=mcoCurrentSSTriggeredEventUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); jD++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentSSTriggeredEventUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(jD));
              exchangeFromInputChannel.lTarget.add(destination);
            }
           
            getSubInteractions(mcoCurrentSSTriggeredEventUsed,exchangeFromInputChannel);
            
            listOfReportExchanges.add(exchangeFromInputChannel);
            mySelection.insert(mcoCurrentSSTriggeredEventUsed);
          }
          else
          {
            // "l'objet a deja ete traite");
          }
        }
        
        
        //
        // Flux entre les applications
        //
        // Loop on all Flows
        //
        for (int j=1;j <= mcoObjectCollection.getCollection("~sSsPXacD9z50[Sent Message Flow]").size();j++)
        {
          MegaObject mcoCurrentSentReceivedMsgFlow = null;
          mcoCurrentSentReceivedMsgFlow = mcoObjectCollection.getCollection("~sSsPXacD9z50[Sent Message Flow]").get(j);
          if (mySelection.get(mcoCurrentSentReceivedMsgFlow.getID()).exists() == false)
          {
            Exchange exchangeFromInputChannel = new Exchange(mcoCurrentSentReceivedMsgFlow,null);
            // Flows read their ends from Source Element and Target Element. getSubMessageFlows
            // walks Message Source and Message Target instead.
            for (int jS=1; jS <= mcoCurrentSentReceivedMsgFlow.getCollection("~rSsPXacD9v50[Source Element]").size(); jS++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentSentReceivedMsgFlow.getCollection("~rSsPXacD9v50[Source Element]").get(jS));
              exchangeFromInputChannel.lSource.add(source);
            }
            for (int jD=1; jD<=mcoCurrentSentReceivedMsgFlow.getCollection("~kSsP7dcD95B0[Target Element]").size(); jD++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentSentReceivedMsgFlow.getCollection("~kSsP7dcD95B0[Target Element]").get(jD));
              exchangeFromInputChannel.lTarget.add(destination);
            }
           
            getSubMessageFlows(mcoCurrentSentReceivedMsgFlow,exchangeFromInputChannel);
            listOfReportExchanges.add(exchangeFromInputChannel);
            mySelection.insert(mcoCurrentSentReceivedMsgFlow);
          }
          else
          {
            // "l'objet a deja ete traite");
          }
        }
        
        //
        // Loop on all Received message flow
        //
        for (int j=1;j <= mcoObjectCollection.getCollection("~jSsP7dcD91B0[Received Message Flow]").size();j++)
        {
          MegaObject mcoCurrentReceiveMsgFlow = null;
          mcoCurrentReceiveMsgFlow = mcoObjectCollection.getCollection("~jSsP7dcD91B0[Received Message Flow]").get(j);
          if (mySelection.get(mcoCurrentReceiveMsgFlow.getID()).exists() == false)
          {
            Exchange exchangeFromInputChannel = new Exchange(mcoCurrentReceiveMsgFlow,null);
            for (int jS=1; jS <= mcoCurrentReceiveMsgFlow.getCollection("~rSsPXacD9v50[Source Element]").size(); jS++)
            {
              ElementOfExchange source = new ElementOfExchange(mcoCurrentReceiveMsgFlow.getCollection("~rSsPXacD9v50[Source Element]").get(jS));
              exchangeFromInputChannel.lSource.add(source);
            }
            for (int jD=1; jD<=mcoCurrentReceiveMsgFlow.getCollection("~kSsP7dcD95B0[Target Element]").size(); jD++)
            {
              ElementOfExchange destination = new ElementOfExchange(mcoCurrentReceiveMsgFlow.getCollection("~kSsP7dcD95B0[Target Element]").get(jD));
              exchangeFromInputChannel.lTarget.add(destination);
            }
           
            getSubMessageFlows(mcoCurrentReceiveMsgFlow,exchangeFromInputChannel);
            listOfReportExchanges.add(exchangeFromInputChannel);
            mySelection.insert(mcoCurrentReceiveMsgFlow);
          }
          else
          {
            // "l'objet a deja ete traite");
          }
        }

      }
          
      //
      // Site (either Business or Application)
      // loop on all output and input channel of the site 
      //

      if (ExchangeToolbox.IsFromType(mcoObjectCollection,"~5tUiX9B5iCT0[Site]"))
      {
      
          //
          // Boucle sur l'ensemble des Output Channel
          //    
          for (int iOChannel=1;iOChannel <= mcoObjectCollection.getCollection("~mJM2zY2Fz8o0[Output Channel]").size();iOChannel++)
          {
            // Verification que le canal n'a pas deja ete traite
            MegaObject mcoCurrentChannel = mcoObjectCollection.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(iOChannel);
            if (mySelection.get(mcoCurrentChannel.getID()).exists() == false)
            {  
              // creation of the Exchange containing the output channel 
              Exchange exchangeFromOutputChannel = new Exchange(mcoObjectCollection.getCollection("~mJM2zY2Fz8o0[Output Channel]").get(iOChannel),null); 
     
              //
              // Boucle sur les Origin Site du canal de sortie
              //
              for (int iSource=1; iSource <= mcoCurrentChannel.getCollection("~lJM2zY2Fz4o0[Origin Site]").size(); iSource++)
              {
                ElementOfExchange source = new ElementOfExchange(mcoCurrentChannel.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(iSource));
                exchangeFromOutputChannel.lSource.add(source);
              }
              
              //
              // Boucle sur les Destination Site du canal de sortie
              //
              for (int iDest=1; iDest<= mcoCurrentChannel.getCollection("~yJM2zY2Fzuo0[Destination Site]").size(); iDest++)
              {
                ElementOfExchange destination = new ElementOfExchange(mcoCurrentChannel.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(iDest));
                exchangeFromOutputChannel.lTarget.add(destination);
              }
              
              //
              // Recherche des sous-canaux d'echanges eux-memes des exchanges
              //
              getSubChannels(mcoCurrentChannel,exchangeFromOutputChannel,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]","~bqUiwEB5iqS3[Component]");
              
              // ajout de exchangeFromOutputChannel a la collection des exchanges
              listOfReportExchanges.add(exchangeFromOutputChannel);
              mySelection.insert(mcoCurrentChannel);
            }
            else
            {
              //"l'objet a deja ete traite");
            }
          }
          
          //
          // Boucle sur l'ensemble des Input Channel
          //
       
          for (int iIChannel=1;iIChannel <= mcoObjectCollection.getCollection("~xJM2zY2Fzqo0[Input Channel]").size();iIChannel++)
          {
            MegaObject mcoCurrentInputChannel;
            mcoCurrentInputChannel = mcoObjectCollection.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(iIChannel);
            
            if (mySelection.get(mcoCurrentInputChannel.getID()).exists() == false)
            { 
              Exchange exchangeFromInputChannel = new Exchange(mcoObjectCollection.getCollection("~xJM2zY2Fzqo0[Input Channel]").get(iIChannel),null);
              for (int iISource=1; iISource <= mcoCurrentInputChannel.getCollection("~lJM2zY2Fz4o0[Origin Site]").size(); iISource++)
              {
                ElementOfExchange source = new ElementOfExchange(mcoCurrentInputChannel.getCollection("~lJM2zY2Fz4o0[Origin Site]").get(iISource));
                exchangeFromInputChannel.lSource.add(source);
              }        
              for (int iIDest=1; iIDest<=mcoCurrentInputChannel.getCollection("~yJM2zY2Fzuo0[Destination Site]").size(); iIDest++)
              {
                ElementOfExchange destination = new ElementOfExchange(mcoCurrentInputChannel.getCollection("~yJM2zY2Fzuo0[Destination Site]").get(iIDest));
                exchangeFromInputChannel.lTarget.add(destination);
              }
              
              //
              // Recherche des sous-canaux d'echanges eux-memes des exchanges
              //
              getSubChannels(mcoCurrentInputChannel,exchangeFromInputChannel,"~lJM2zY2Fz4o0[Origin Site]","~yJM2zY2Fzuo0[Destination Site]","~bqUiwEB5iqS3[Component]");
              
              // ajout des tous les exchanges contenus dans exchangeFromInputChannel
              listOfReportExchanges.add(exchangeFromInputChannel);
              mySelection.insert(mcoCurrentInputChannel);
            }
            else
            {
              // "l'objet a deja ete traite");
            }
          } 
      }
     //
     // Loop on all the balanced object   
     //
     //   creation of all exchange between interacting element connected by a task   
     //
     //
     MegaCollection mcoObjectCollectionBalanced = root.getSelection("");
     // Filled with the components of the current object. Only the interacting elements among them
     // are examined below.
     ExchangeToolbox.getComponentsForBalancedObject(mcoObjectCollection,mcoObjectCollectionBalanced);
  
     for (int ClmObjBalanced = 1;ClmObjBalanced <= mcoObjectCollectionBalanced.size();ClmObjBalanced++)
     {
       MegaObject mcoObjCurrBalanced = mcoObjectCollectionBalanced.get(ClmObjBalanced).getType(null);
       if (ExchangeToolbox.IsSubClass(mcoObjCurrBalanced,"~6tv68vXBAzI0[Interacting Element]"))
       {
         //
         // Loop on all connecting endpoints
         //
         for (int endpoint = 1; endpoint <= mcoObjCurrBalanced.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").size();endpoint++)
         {
           MegaObject mcoObjCurrBalancedCE = mcoObjCurrBalanced.getCollection("~utv6tyXBA5N0[Connecting Endpoint]").get(endpoint).getType(null);

           //
           // Loop on all connecting interactions
           //
           for (int connectionG = 1; connectionG <= mcoObjCurrBalancedCE.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").size();connectionG++)
           {
             MegaObject mcoObjCurrCG = mcoObjCurrBalancedCE.getCollection("~f5V9VaYBA9P0[Connecting Interaction]").get(connectionG).getType(null);
             
             //
             // Determination of the direction of the flow
             //
             for (int endpointG = 1;endpointG <= mcoObjCurrCG.getCollection("~e5V9VaYBA5P0[Interaction End Point]").size();endpointG++)
             {
               MegaObject mcoObjCurrCEp = mcoObjCurrCG.getCollection("~e5V9VaYBA5P0[Interaction End Point]").get(endpointG).getType(null);
               // Only interaction ends that are Interacting Element Endpoints lead to another
               // interacting element. Other endpoint kinds are skipped.
               if (ExchangeToolbox.IsFromType(mcoObjCurrCEp,"~Vrv6)qXBADD0[Interacting Element Endpoint]"))
               {
                 //
                 // Loop on interacting elements of the other connecting element
                 //
                 for (int interactingElement = 1; interactingElement <= mcoObjCurrCEp.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").size(); interactingElement++)
                 {
                   MegaObject mcoObjCurrInteractingElement = mcoObjCurrCEp.getType(null).getCollection("~ttv6tyXBA1N0[Interacting Element]").get(interactingElement).getType(null);
                   
                   //
                   // Creation des exchanges si on trouve des Interacting Element differents
                   //
                    if (!mcoObjCurrBalanced.sameID(mcoObjCurrInteractingElement.getID()))
                    { 
                      // The balanced element is never paired with itself. The connecting
                      // interaction is the key in mySelection, so only the first pair found for it
                      // creates an exchange.
                      if(!mySelection.get(mcoObjCurrCG.getID()).exists())
                      {
                        Exchange exchangeFromICGrelatedObjects = new Exchange(mcoObjCurrCG,null);
                           
                        // Detection use case
                        // For endpoints with the same direction then Interacting 
                        // Element to Interacting Element
        
                        if (mcoObjCurrBalancedCE.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN") && mcoObjCurrCEp.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT"))
                        {
                          // For case IN into the CE of the Balanced Element & OUT into the Other CE
                
                          ElementOfExchange source = new ElementOfExchange(mcoObjCurrInteractingElement);
                          // IN on the balanced side and OUT on the other side: the other element
                          // is the source and the balanced element the target.
                          exchangeFromICGrelatedObjects.lSource.add(source);
                          ElementOfExchange destination = new ElementOfExchange(mcoObjCurrBalanced);
                          exchangeFromICGrelatedObjects.lTarget.add(destination);
                        }
                        else if (mcoObjCurrBalancedCE.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("OUT") && mcoObjCurrCEp.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("IN"))
                        {
                          // For case OUT into the CE of the Balanced Element & IN into the Other CE
                          ElementOfExchange source = new ElementOfExchange(mcoObjCurrInteractingElement);
                          // OUT on the balanced side and IN on the other side: the other element
                          // goes into lTarget and the balanced element into lSource, whatever the
                          // local names say.
                          exchangeFromICGrelatedObjects.lTarget.add(source);
                          ElementOfExchange destination = new ElementOfExchange(mcoObjCurrBalanced);
                          exchangeFromICGrelatedObjects.lSource.add(destination); 
                        }
                        else if (!mcoObjCurrBalancedCE.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(mcoObjCurrCEp.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]")))
                        {
                          // For case all others possibility 
                          ElementOfExchange source1 = new ElementOfExchange(mcoObjCurrInteractingElement);
                          // Directions that differ in any other way, for example one side blank,
                          // make both elements source and target of the exchange.
                          exchangeFromICGrelatedObjects.lSource.add(source1);
                          exchangeFromICGrelatedObjects.lTarget.add(source1);
                          ElementOfExchange destination1 = new ElementOfExchange(mcoObjCurrBalanced);
                          exchangeFromICGrelatedObjects.lSource.add(destination1);
                          exchangeFromICGrelatedObjects.lTarget.add(destination1); 
                         }
                        else if (mcoObjCurrBalancedCE.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals("") && mcoObjCurrCEp.getType(null).getProp("~WI2rhlUkAzB4[Interacting Role Direction]").equals(""))
                        {
                          // For case none of the interacting element as a role direction
                          ElementOfExchange source1 = new ElementOfExchange(mcoObjCurrInteractingElement);
                          // Both blank gives the same result as the previous case. Equal non-blank
                          // directions, such as IN and IN, match no branch and leave lSource and
                          // lTarget empty, and the exchange is still added below.
                          exchangeFromICGrelatedObjects.lSource.add(source1);
                          exchangeFromICGrelatedObjects.lTarget.add(source1);
                          ElementOfExchange destination1 = new ElementOfExchange(mcoObjCurrBalanced);
                          exchangeFromICGrelatedObjects.lSource.add(destination1);
                          exchangeFromICGrelatedObjects.lTarget.add(destination1); 
                        }  
                         
                        listOfReportExchanges.add(exchangeFromICGrelatedObjects);
                        mySelection.insert(mcoObjCurrCG);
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
  
    //
    // Building of the information elements content 
    //
    for (int i = 0; i < listOfReportExchanges.size();i++)
    {
      // Each exchange first builds its own content and lower-object sets. The upper and sub
      // objects of each set are then inserted back into that same set.
      listOfReportExchanges.get(i).BuildAllContentFromExchange();
      listOfReportExchanges.get(i).getLowerObjects();
      listOfReportExchanges.get(i).omcLowerObjectsSource.insert(listOfReportExchanges.get(i).getAllUpperAndSubObjects(listOfReportExchanges.get(i).omcLowerObjectsSource));
      listOfReportExchanges.get(i).omcLowerObjectsTarget.insert(listOfReportExchanges.get(i).getAllUpperAndSubObjects(listOfReportExchanges.get(i).omcLowerObjectsTarget));
    }
    
    //
    // Calculate the list of effective exchanges
    //
    for (int i = 0; i < listOfReportExchanges.size();i++)
    {
      // Kept as a separate pass so that it starts only after the loop above has built every
      // exchange in the list.
      listOfReportExchanges.get(i).getEffectiveExchanges();
    }
    
      //
      // Now we build for first the list of information elements effectively exchanged and then
      // we have to list those that are missing 
      //
        
    // Main loop on all Exchanges
      
    for (int i = 0; i < listOfReportExchanges.size(); i++)
    { 
      
      // Intermediary collection used to sort the Information elements
      MegaCollection mcoDown = listOfReportExchanges.get(i).omcDownContent;
      // mcoDown and mcoUp hold the expected content. The selections below hold what the effective
      // exchanges actually carry.
      MegaCollection mcoUp = listOfReportExchanges.get(i).omcUpContent;
    
      //
      // We prepare two sets of information element
      // A. For one selection from Down Effective Exchange
      // B. A second for a selection from UP Effective Exchange
      //
      MegaCollection mcoSelectionDown = root.getSelection("");
      // Fresh selections for each exchange, so content from one expected exchange never counts for
      // another.
      MegaCollection mcoSelectionUp = root.getSelection("");
      
      //
      // Loop on the down exchange to make the individual content of each exchanges
      // Loop on Down Exchanges
      //
      for (int j = 0; j < listOfReportExchanges.get(i).lDownEffectiveExchange.size();j++)
      {
        Exchange exchangeCurrent = listOfReportExchanges.get(i).lDownEffectiveExchange.get(j);
        exchangeCurrent.BuildAllContentFromExchange();
        mcoSelectionDown.insert(exchangeCurrent.omcDownContent);
      }
      
      // Loop on UP Exchanges
      for (int j = 0; j < listOfReportExchanges.get(i).lUpEffectiveExchange.size();j++)
      {
        Exchange exchangeCurrent = listOfReportExchanges.get(i).lUpEffectiveExchange.get(j);
        exchangeCurrent.BuildAllContentFromExchange();
        // Up effective exchanges contribute their down content, not their up content, to the set
        // compared with the expected up content.
        mcoSelectionUp.insert(exchangeCurrent.omcDownContent);
        }
  
      // 
      // Now we make a union of the expected information and effective information and we 
      // display possible event from here
      //
        MegaCollection mcoSum = root.getSelection("");
        MegaCollection mcoSum2 = root.getSelection("");
      
      // 
      // Manage the statistics 
      //   
      mcoSum.insert(mcoDown);
      // mcoSum is the expected down content plus everything carried by the down effective
      // exchanges. Each element in it is therefore classified whether it is expected, exchanged,
      // or both.
      mcoSum.insert(mcoSelectionDown);
      mcoSum2.insert(mcoUp);
      mcoSum2.insert(mcoSelectionUp);
      
      //
      // Loop on mcoSum to get all element
      // mpos variable position in the collection
      //
      for (int mpos = 1;mpos <= mcoSum.size();mpos++)
      {
        MegaObject mcoCurrentInformationElement = mcoSum.get(mpos);
        // Inilialisation, rien ne se passe en dehors du if condition
      
        Boolean bExpected = false;
        Boolean bExchanged = false;
        Boolean bDisplayObject = true;
        //
        // Interpretation declaration
        //
        if (mcoDown.get(mcoCurrentInformationElement).exists() == false)
        {
          //
          // Detection de la source et de la destination 
          // si une unexpected existe alors il ne faut pas l'afficher
          //
          for (int pExchange=0; pExchange < listOfReportExchanges.size();pExchange++)
          {
            // A not-expected element is hidden when another report exchange shares a source and a
            // target with this one and expects the element in its own down content. Hidden
            // elements are neither displayed nor counted.
            if (pExchange == i)
            {
            }
            else
            { 
              // Verification que l'element d'echange courant ait les memes source et target que le precedent
              if ((ExchangeToolbox.isCommonElement(listOfReportExchanges.get(i).lSource,listOfReportExchanges.get(pExchange).lSource) == true) && (ExchangeToolbox.isCommonElement(listOfReportExchanges.get(i).lTarget,listOfReportExchanges.get(pExchange).lTarget) == true))
              {
                // Sources et targets sont en commun
                if (listOfReportExchanges.get(pExchange).omcDownContent.get(mcoCurrentInformationElement).exists() == true)
                {
                  bDisplayObject = false;
                  break;
                }
              }
            }
          }
          
          if (bDisplayObject == true)
          {
            bExpected = false;
            bExchanged = true;
            iNumOfUnexpected++;
          }
        }
        else
        {
          if (mcoSelectionDown.get(mcoCurrentInformationElement).exists() == true) 
          {
            bExpected = true;
            bExchanged = true;
            iNumOfOK++;
          }
          else
          {
            bExpected = true;
            bExchanged = false;
            iNumOfMissing++;
          }
        }
        
        if (bDisplayObject == true)
        {
        InformationElement newInformationElement = new InformationElement(mcoCurrentInformationElement);
        newInformationElement.sContentDirection = "downward";
        // A displayed element always falls into exactly one of these three cases, so sContentState
        // is always set.
        if ((bExpected == true) && (bExchanged == true))
        newInformationElement.sContentState = "ok";
        if ((bExpected == true) && (bExchanged == false))
        newInformationElement.sContentState = "missing";
        if ((bExpected == false) && (bExchanged == true))
        newInformationElement.sContentState = "notexpected";
        
        //
        // Detection of matching between it's expected and exchanged
        //
        for (int ExchangeEffectif = 0; ExchangeEffectif < listOfReportExchanges.get(i).lDownEffectiveExchange.size();ExchangeEffectif++)
        {
          // Every down effective exchange whose down content holds this element is listed against
          // it. The direction stays downward in all three matching loops.
          Exchange ExprCourant = listOfReportExchanges.get(i).lDownEffectiveExchange.get(ExchangeEffectif);
          if (ExprCourant.omcDownContent.get(mcoCurrentInformationElement).exists() == true)
          {
            newInformationElement.sContentDirection = "downward";
            newInformationElement.lContentEffectiveExchanges.add(ExprCourant);
          }
          }
        //
        // Detection of matching between it's expected and Embedded Exchange itself 
        //
        List<Exchange> listEmbeddedExchange = listOfReportExchanges.get(i).getEmbeddedExchange(mcoCurrentInformationElement,listOfReportExchanges.get(i).lDownEmbeddedEffectiveExchange);
        // Embedded effective exchanges that carry the element are listed after the direct ones.
        if (listEmbeddedExchange.size() != 0)
        {
          for (int Embedded = 0; Embedded < listEmbeddedExchange.size(); Embedded++)
          {
            newInformationElement.sContentDirection = "downward";
            newInformationElement.lContentEffectiveExchanges.add(listEmbeddedExchange.get(Embedded));
          }
        }
        
        for (int UpwardExchange =0; UpwardExchange < listOfReportExchanges.get(i).lUpEffectiveExchange.size(); UpwardExchange++)
        {
          Exchange ExCourantUp = listOfReportExchanges.get(i).lUpEffectiveExchange.get(UpwardExchange);
          
          // In the down pass, up effective exchanges are matched on their up content.
          if (ExCourantUp.omcUpContent.get(mcoCurrentInformationElement).exists() == true)
           {
            // Initilaise le display
             newInformationElement.sContentDirection = "downward";
             newInformationElement.lContentEffectiveExchanges.add(ExCourantUp);
           } 
        }
        // Add the newly created information element to the global collection of information element found for the current exchange 
        listOfReportExchanges.get(i).lInfElemDisplay.add(newInformationElement);
      }
      } // End of Down management
      
      //
      // Loop on mcoSum2 to get all element from the sum of UP. 
      //
      for (int mpos = 1;mpos <= mcoSum2.size();mpos++)
      {
        MegaObject mcoCurrentInformationElement = mcoSum2.get(mpos);
        // Inilialisation, rien ne se passe en dehors du if condition
      
        Boolean bExpected = false;
        Boolean bExchanged = false;
        Boolean bDisplayObject = true;
        //
        // Interpretation declaration
        //
        if (mcoUp.get(mcoCurrentInformationElement).exists() == false)
        {
          //
          // Detection de la source et de la destination 
          // si une unexpected existe alors il ne faut pas l'afficher
          //
          for (int pExchange=0; pExchange < listOfReportExchanges.size();pExchange++)
          {
            if (pExchange == i)
            {
            }
            else
            { 
              // Verification que l'element d'echange courant ait les memes source et target que le precedent
              if ((ExchangeToolbox.isCommonElement(listOfReportExchanges.get(i).lSource,listOfReportExchanges.get(pExchange).lSource) == true) && (ExchangeToolbox.isCommonElement(listOfReportExchanges.get(i).lTarget,listOfReportExchanges.get(pExchange).lTarget) == true))
              {
                // Sources et targets sont en commun
                if (listOfReportExchanges.get(pExchange).omcUpContent.get(mcoCurrentInformationElement).exists() == true)
                {
                  bDisplayObject = false;
                  break;
                }
              }
            }
          }
          
          if (bDisplayObject == true)
          {
            bExpected = false;
            bExchanged = true;
            iNumOfUnexpected++;
          }
        }
        else
        {
          if (mcoSelectionUp.get(mcoCurrentInformationElement).exists() == true) 
          {
            bExpected = true;
            bExchanged = true;
            iNumOfOK++;
          }
          else
          {
            bExpected = true;
            bExchanged = false;
            iNumOfMissing++;
          }
        }
        
        if (bDisplayObject == true)
        {
        InformationElement newInformationElement = new InformationElement(mcoCurrentInformationElement);
        // Every displayed upward row sets bHasUpwardInformationElement, which the legend reads.
        newInformationElement.sContentDirection = "upward";
        bHasUpwardInformationElement = true;
        if ((bExpected == true) && (bExchanged == true))
          newInformationElement.sContentState = "ok";
        if ((bExpected == true) && (bExchanged == false))
          newInformationElement.sContentState = "missing";
        if ((bExpected == false) && (bExchanged == true))
          newInformationElement.sContentState = "notexpected";
        
        //
        // we verify that up content is still exchange by later exchanges
        //
        for (int EposteriorUpward = 0; EposteriorUpward < listOfReportExchanges.get(i).lUpEffectiveExchange.size();EposteriorUpward++)
        {
          Exchange ExCurrentUp = listOfReportExchanges.get(i).lUpEffectiveExchange.get(EposteriorUpward);
          // For upward rows the roles swap. Up effective exchanges are matched on their down
          // content, and down effective exchanges on their up content.
          if (ExCurrentUp.omcDownContent.get(mcoCurrentInformationElement).exists() == true)
          {
            // Initilaise le display
            newInformationElement.sContentDirection = "upward";
            // flag that an upward information element exists (used by the legend)
            bHasUpwardInformationElement = true;
            newInformationElement.lContentEffectiveExchanges.add(ExCurrentUp);
          }
        }

        //
        // we verify that up content is still exchange by embedded exchanges
        //
        List<Exchange> listEmbeddedExchange = listOfReportExchanges.get(i).getEmbeddedExchange(mcoCurrentInformationElement,listOfReportExchanges.get(i).lUpEmbeddedEffectiveExchange);
        if (listEmbeddedExchange.size() != 0)
        {
          for (int EmbeddedUp = 0; EmbeddedUp < listEmbeddedExchange.size(); EmbeddedUp++)
          {
            newInformationElement.sContentDirection = "upward";
            newInformationElement.lContentEffectiveExchanges.add(listEmbeddedExchange.get(EmbeddedUp));
          }
        }

        //
        // Detection of matching between it's expected and exchanged
        //
        for (int EDownward = 0; EDownward < listOfReportExchanges.get(i).lDownEffectiveExchange.size();EDownward++)
        {
          Exchange ExCourantDown = listOfReportExchanges.get(i).lDownEffectiveExchange.get(EDownward);
          if (ExCourantDown.omcUpContent.get(mcoCurrentInformationElement).exists() == true)
          {
            // Initilaise et definit le display en fonction de contentstatus
            newInformationElement.sContentDirection = "upward";
            // flag that an upward information element exists (used by the legend)
            bHasUpwardInformationElement = true;
            newInformationElement.lContentEffectiveExchanges.add(ExCourantDown);
          }
        }
        // Add the newly created information element to the global collection of information element found for the current exchange 
        listOfReportExchanges.get(i).lInfElemDisplay.add(newInformationElement);
      }
      }
      
    }
  }
  
 
  
  ///////////////////////////////////////////////////////////////////////////////////
  //
  // Private methods
  //
  ///////////////////////////////////////////////////////////////////////////////////

  private String WriteStatistics(MegaCOMObject megacomobject, MegaRoot root)
  {
    int iNumberOfEOK = 0;
    int iNumberOfEMissing = 0;
    int iNumberOfEUnexpected = 0;
    int iTotalNumber = 0;
    String strOk = "";
    String strMissing = "";
    String strUnexpected = "";
    String strMainTitle = "";
    String strGreenIcon = "";
    String strTemp1 = "";
    String strIconMissing = "";
    String strIconUnexpected = "";
    String strLegend = "" ;
    
    // Reads only the counters left by BuildReportList, so it must run after that call. A total of
    // 0 returns an empty string, and no statistics block is shown.
    iTotalNumber = iNumOfOK + iNumOfMissing + iNumOfUnexpected;
    if (iTotalNumber != 0)
    {
      // The integer division happens before Math.round, so each percentage is truncated. 2 OK out
      // of 3 gives 200/3 = 66. One element in each of the three states gives 33 + 33 + 33 = 99, so
      // the shown percentages need not add up to 100.
      iNumberOfEOK = Math.round((iNumOfOK * 100)/iTotalNumber);
      iNumberOfEMissing = Math.round((iNumOfMissing * 100)/iTotalNumber);
      iNumberOfEUnexpected = Math.round((iNumOfUnexpected * 100)/iTotalNumber);
    
      strTemp1 = String.valueOf(iTotalNumber);
      strOk = String.valueOf(iNumOfOK);
      strMissing = String.valueOf(iNumOfMissing);
      strUnexpected = String.valueOf(iNumOfUnexpected);
  
      String strIconOk = String.valueOf(iNumberOfEOK);
      String strIconMis = String.valueOf(iNumberOfEMissing);
      String strIconUnExp = String.valueOf(iNumberOfEUnexpected);
    
      // strLegend is empty here, so the title starts from an empty string.
      strMainTitle = strLegend;
      strMainTitle += "<img src=\"" + ExchangeToolbox.GetIndicatorPicture(iNumberOfEOK,megacomobject,root,true) + "\"/>";
      strMainTitle += " ";
      // The "XXX" replace correspond to the percent of compliant Exchanges
      strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~5HYPWY6OBX00[XXX% of the exchanges are compliant]", root);
      // replace works on the whole accumulated title. Each template's XXX must therefore be
      // substituted right after that template is appended; appending two templates before
      // replacing would give both the same number.
      strMainTitle = strMainTitle.replace("XXX", strIconOk);
  
      strMainTitle += "<br/>";
      
      // The singular or plural template is chosen by the count being exactly 1. A category with a
      // count of 0 gets no line at all.
      if (iTotalNumber == 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", root) + "<br/>";
        strMainTitle = strMainTitle.replace("XXX", strTemp1);
      }
      else
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", root) + "<br/>";
        strMainTitle = strMainTitle.replace("XXX", strTemp1);
      }
    
      if (iNumOfOK == 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~JHYP(b6OBT30[XXX exchange is OK]",root);
        // The percentage is appended after the template text, and XXX is then replaced by the
        // count, not by the percentage.
        strMainTitle += " (" + strIconOk + "%)." + "<br/>"; 
        strMainTitle = strMainTitle.replace("XXX", strOk);
      }
      else if (iNumOfOK > 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~KIYPKc6OB960[XXX exchanges are OK]" , root);
        strMainTitle += " (" + strIconOk + "%)." + "<br/>";
        strMainTitle = strMainTitle.replace("XXX", strOk);
      }
    
      if (iNumOfMissing == 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~KJYPfc6OBr80[XXX exchange is missing]",root);
        strMainTitle += " (" + strIconMis + "%).<br/>";
        strMainTitle = strMainTitle.replace("XXX", strMissing);
      }
      else if (iNumOfMissing > 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~CGYPsc6OBXB0[XXX exchanges are missing]",root);
        strMainTitle += " (" + strIconMis + "%).<br/>";
        strMainTitle = strMainTitle.replace("XXX", strMissing);
      }
    
      if (iNumOfUnexpected == 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~3HYP2d6OBDE0[XXX exchange is unexpected]",root);
        strMainTitle += " (" + strIconUnExp + "%)." + "<br/><br/>";
        strMainTitle = strMainTitle.replace("XXX", strUnexpected);
      }
      else if (iNumOfUnexpected > 1)
      {
        strMainTitle += AnalysisRenderingToolbox.getCodeTemplate("~wHYPDd6OBvG0[XXX exchanges are unexpected]",root);
        strMainTitle += " (" + strIconUnExp + "%)." + "<br/><br/>";
        strMainTitle = strMainTitle.replace("XXX", strUnexpected);
      }
      strMainTitle+="<br/>";
    }
    return strMainTitle;
  }

  //
  //  Build the html writing of Effective Exchanges collection 
  //
  private String WriteEffectiveExchangeCollection (InformationElement infToolTip, MegaRoot root, MegaCOMObject connectionToStudio)
  {
    Exchange exchangeCurrent = null;
    int i=0,j=0;
    String strOut = "";
   
    strOut += "<table>";
    // Writes one row per effective exchange: a cell with its sources, a cell with the exchange's
    // short name, and a cell with its targets. With no effective exchanges the result is an empty
    // table.
    for (i = 0; i < infToolTip.lContentEffectiveExchanges.size(); i++)
    {
      strOut += "<tr>";
      
      strOut += "<td>";
      exchangeCurrent = infToolTip.lContentEffectiveExchanges.get(i);
      strOut += "<table>";
      for (j=0; j < exchangeCurrent.lSource.size(); j++)
      {
        strOut += "<tr>";
        strOut += "<td>";
        ElementOfExchange source = exchangeCurrent.lSource.get(j);
        MegaObjectProperty MOPShortName = new MegaObjectProperty (source.omoElementOfExchange.megaField(), rShortName, true, null);
        strOut += AnalysisRenderingToolbox.getItemHTML(MOPShortName, root, connectionToStudio);
        strOut += "</td></tr>";
      }

      // In case of balanced object between the source of the exchange 
      if (exchangeCurrent.omoInSource!=null)
      {
        // omoInSource is present only for some exchanges. When it is set, it is shown as "( In
        // name )" after the sources.
        strOut += "<td>";
        MegaObjectProperty MOPShortNameInSource = new MegaObjectProperty
        (exchangeCurrent.omoInSource.megaField(), rShortName, true, null);
        strOut += "( ";
        strOut += AnalysisRenderingToolbox.getCodeTemplate("~N)IdFyPz9z10[In]", root) + " ";
        strOut += AnalysisRenderingToolbox.getItemHTML(MOPShortNameInSource, root, connectionToStudio);
        strOut += " )";
        strOut += "</td>";

      }
      strOut += "</table>";
      strOut += "</td>";
      
      strOut += "<td>";
      MegaObjectProperty MOPExchange = new MegaObjectProperty 
      (exchangeCurrent.omoExchange.megaField(), rShortName, true, null);
      strOut += AnalysisRenderingToolbox.getItemHTML(MOPExchange, root, connectionToStudio);
      strOut += "</td>";
      
      strOut += "<td>";
      strOut += "<table>";
      for (j=0; j < exchangeCurrent.lTarget.size(); j++)
      {
        strOut += "<tr>";
        strOut += "<td>";
        ElementOfExchange target = exchangeCurrent.lTarget.get(j);
        MegaObjectProperty MOPShortName = new MegaObjectProperty 
          (target.omoElementOfExchange.megaField(), rShortName, true, null);
        strOut += AnalysisRenderingToolbox.getItemHTML(MOPShortName, root, connectionToStudio);
        strOut += "</td></tr>";
      }
      
      // Same display as omoInSource, for the target side.
      if (exchangeCurrent.omoInTarget!=null)
      {
        strOut += "<td>";
        MegaObjectProperty MOPShortNameInTarget = new MegaObjectProperty 
        (exchangeCurrent.omoInTarget.megaField(), rShortName, true, null);
        strOut += "( ";
        strOut += AnalysisRenderingToolbox.getCodeTemplate("~N)IdFyPz9z10[In]", root) + " ";
        strOut += AnalysisRenderingToolbox.getItemHTML(MOPShortNameInTarget, root, connectionToStudio);
        strOut += " )";
        strOut += "</td>";
      }
      
      strOut += "</table>";
      strOut += "</td>"; 
      strOut += "</tr>";
        
    }
    strOut += "</table>";
    return strOut;
  }
   
//
// Search of Interactions between sub Business Functions linked through channels.
//
private void getSubChannels(MegaObject mcoCurrentChannel,Exchange ExchangeCurrent,String OCollection,String TCollection,String SubCollection)
{
  MegaObject mcoBFSource = null;
  MegaObject mcoBFTarget = null;
  String sOutputChannel = "~)IM2zY2Fz8l0[Output Channel]";
  String sInputChannel = "~AJM2zY2Fzql0[Input Channel]";
  if (SubCollection.equals("~bqUiwEB5iqS3[Component]"))
  {
    sOutputChannel = "~mJM2zY2Fz8o0[Output Channel]";
    sInputChannel = "~xJM2zY2Fzqo0[Input Channel]";
  }
  
  // Compares every sub-element of every origin with every sub-element of every destination. A
  // sub-element's output channel that is also an input channel of the opposite sub-element becomes
  // a down sub-exchange; the reverse case becomes an up sub-exchange.
  for (int i = 1; i <= mcoCurrentChannel.getCollection(OCollection).size(); i++)
  {
    mcoBFSource = mcoCurrentChannel.getCollection(OCollection).get(i);
    //
    // Sub-BF of Source BF recherche all sources of exchange 
    //
    for (int j = 1; j <= mcoBFSource.getCollection(SubCollection).size(); j++)
    {
      MegaObject mcoSBFSource = mcoBFSource.getCollection(SubCollection).get(j);
      //
      // We Verify if the input Sub-BF are link to the output sub-BF through the 
      // channels of Uppers BF 
      //
      for (int k = 1; k <= mcoCurrentChannel.getCollection(TCollection).size(); k++)
      {
        mcoBFTarget = mcoCurrentChannel.getCollection(TCollection).get(k);
      
        for (int l = 1; l <= mcoBFTarget.getCollection(SubCollection).size(); l++)
        {
          MegaObject mcoSBFTarget = mcoBFTarget.getCollection(SubCollection).get(l);
          // Boucle sur tous les sub-Output Channel
          for (int OSubCCurr = 1; OSubCCurr <= mcoSBFSource.getCollection(sOutputChannel).size(); OSubCCurr++)
          {
            MegaObject mcoCurrentOutputChannel = mcoSBFSource.getCollection(sOutputChannel).get(OSubCCurr);
            // Inputchannel of opposite SBF
    
            if (mcoSBFTarget.getCollection(sInputChannel).get(mcoCurrentOutputChannel).exists()==true)
            {
              Exchange exchangeFromSubOutChannel = new Exchange(mcoCurrentOutputChannel,null);
              // The sub-exchange reads its sources and targets with the same collection names as
              // the parent channel.
              for (int iOSubCSource=1; iOSubCSource <= mcoCurrentOutputChannel.getCollection(OCollection).size(); iOSubCSource++)
              {
                ElementOfExchange source = new ElementOfExchange (mcoCurrentOutputChannel.getCollection(OCollection).get(iOSubCSource));
                exchangeFromSubOutChannel.lSource.add(source);
              }
              
              for (int iOSUbCTarget = 1; iOSUbCTarget<= mcoCurrentOutputChannel.getCollection(TCollection).size(); iOSUbCTarget++)
              {
                ElementOfExchange destination = new ElementOfExchange (mcoCurrentOutputChannel.getCollection(TCollection).get(iOSUbCTarget));
                exchangeFromSubOutChannel.lTarget.add(destination);
              }
              
              // Add the up level exchange of exchangeFromSubOutChannel to 
              // his subchannel.
              // Note: they are all downward subchannel
              ExchangeCurrent.sDirection = "down";
              // sDirection is overwritten on every match, so it ends as the direction of the last
              // sub-exchange found.
              ExchangeCurrent.lSubExchange.add(exchangeFromSubOutChannel);
            }
          }
          
          // Boucle sur tous les sub-Input Channel
          for (int ISubCCurr = 1; ISubCCurr <= mcoSBFSource.getCollection(sInputChannel).size(); ISubCCurr++)
          {
            MegaObject mcoCurrentInputChannel = mcoSBFSource.getCollection(sInputChannel).get(ISubCCurr);
            // Outputchannel of opposite SBF
    
            if (mcoSBFTarget.getCollection(sOutputChannel).get(mcoCurrentInputChannel).exists()==true)
            {
              Exchange exchangeFromSubInChannel = new Exchange(mcoCurrentInputChannel,null);
              for (int iOSubCSource=1; iOSubCSource <= mcoCurrentInputChannel.getCollection(OCollection).size(); iOSubCSource++)
              {
                ElementOfExchange source = new ElementOfExchange (mcoCurrentInputChannel.getCollection(OCollection).get(iOSubCSource));
                exchangeFromSubInChannel.lSource.add(source);
              }
              for (int iOSUbCTarget = 1; iOSUbCTarget<= mcoCurrentInputChannel.getCollection(TCollection).size(); iOSUbCTarget++)
              {
                ElementOfExchange destination = new ElementOfExchange (mcoCurrentInputChannel.getCollection(TCollection).get(iOSUbCTarget));
                exchangeFromSubInChannel.lTarget.add(destination);
              }
              
              // Add the up level exchange of exchangeFromSubInChannel to 
              // his subchannel.
              // Note: they are all upward subchannel
              ExchangeCurrent.sDirection = "up";
              //
              ExchangeCurrent.lSubExchange.add(exchangeFromSubInChannel);
            }
          }
        }
      }
    }
  }
}

/**
 * Same pairing as getSubChannels, but for Applications: internal sub-applications of the
 * triggering and triggered applications, linked through triggered and triggering interactions.
 * sDirection again holds the direction of the last match.
 */
private void getSubInteractions (MegaObject mcoCurrentInteractionUsed,Exchange ExchangeCurrent)
  {
    MegaObject mcoApplicationFrom = null;
    MegaObject mcoApplicationTarget = null;
    
    for (int i = 1; i <= mcoCurrentInteractionUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); i++)
    {
      mcoApplicationFrom = mcoCurrentInteractionUsed.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(i);
      //
      // Sub-Applications recherche all sources of interactions or exchange 
      //
      for (int j = 1; j <= mcoApplicationFrom.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); j++)
      {
        MegaObject mcoSBFSource = mcoApplicationFrom.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(j);
        //
        // We Verify if the triggered Sub-Application are link to the trigger sub-application through the connecting interaction  
        //
        for (int k = 1; k <= mcoCurrentInteractionUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); k++)
        {
          mcoApplicationTarget = mcoCurrentInteractionUsed.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(k);
      
          for (int l = 1; l <= mcoApplicationTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); l++)
          {
            MegaObject mcoSBFTarget = mcoApplicationTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(l);
            // Boucle sur toutes les triggered interactions de la sous-application source
              for (int OSubCCurr = 1; OSubCCurr <= mcoSBFSource.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").size(); OSubCCurr++)
              {
                MegaObject mcoCurrentTriggeredInteraction = mcoSBFSource.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(OSubCCurr);
                // Triggering interaction of the opposite SBF
                if (mcoSBFTarget.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(mcoCurrentTriggeredInteraction).exists()==true)
                {
                      Exchange exchangeFromSubOutChannel = new Exchange(mcoCurrentTriggeredInteraction,null);
                      for (int iOSubCSource=1; iOSubCSource <= mcoCurrentTriggeredInteraction.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); iOSubCSource++)
                      {
                        ElementOfExchange source = new ElementOfExchange (mcoCurrentTriggeredInteraction.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(iOSubCSource));
                        exchangeFromSubOutChannel.lSource.add(source);
                      }
                      for (int iOSUbCTarget = 1; iOSUbCTarget<= mcoCurrentTriggeredInteraction.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); iOSUbCTarget++)
                      {
                        ElementOfExchange destination = new ElementOfExchange (mcoCurrentTriggeredInteraction.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(iOSUbCTarget));
                        exchangeFromSubOutChannel.lTarget.add(destination);
                       }
                      
                      // Add the up level exchange of exchangeFromSubOutChannel to 
                      // his subchannel.
                      // Note: they are all downward subchannel
                      ExchangeCurrent.sDirection = "down";
                      ExchangeCurrent.lSubExchange.add(exchangeFromSubOutChannel);
                }
              }
            
              //
              // Looks at the triggering interactions of the source sub-application
              //
              for (int ISubCCurr = 1; ISubCCurr <= mcoSBFSource.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").size(); ISubCCurr++)
              {
                MegaObject mcoCurrentTriggeringInteraction = mcoSBFSource.getCollection("~Yp3zgI)ivSI0[Triggering Interaction]").get(ISubCCurr);
                // Triggered interaction of the opposite SBF
        
                if (mcoSBFTarget.getCollection("~Np3zgI)ivmH0[Triggered Interaction]").get(mcoCurrentTriggeringInteraction).exists()==true)
                {
                      Exchange exchangeFromSubInChannel = new Exchange(mcoCurrentTriggeringInteraction,null);
                      for (int iOSubCSource=1; iOSubCSource <= mcoCurrentTriggeringInteraction.getCollection("~Mp3zgI)iviH0[Triggering Application]").size(); iOSubCSource++)
                      {
                        ElementOfExchange source = new ElementOfExchange (mcoCurrentTriggeringInteraction.getCollection("~Mp3zgI)iviH0[Triggering Application]").get(iOSubCSource));
                        exchangeFromSubInChannel.lSource.add(source);
                      }
                      for (int iOSUbCTarget = 1; iOSUbCTarget<=  mcoCurrentTriggeringInteraction.getCollection("~Zp3zgI)ivWI0[Triggered Application]").size(); iOSUbCTarget++)
                      {
                        ElementOfExchange destination = new ElementOfExchange (mcoCurrentTriggeringInteraction.getCollection("~Zp3zgI)ivWI0[Triggered Application]").get(iOSUbCTarget));
                        exchangeFromSubInChannel.lTarget.add(destination);
                      }
                      
                      // Add the up level exchange of exchangeFromSubInChannel to 
                      // his subchannel.
                      // Note: they are all upward subchannel
                      ExchangeCurrent.sDirection = "up";
                      //
                      ExchangeCurrent.lSubExchange.add(exchangeFromSubInChannel);
                }
              }
            
          }
        }
      }
    }
  } 

/**
 * Only messages sent by a source sub-application and received by a target sub-application are
 * matched, so sDirection is only ever set to "down" here.
 */
private void getSubMessageFlows(MegaObject mcoCurrentMessageFlow,Exchange ExchangeCurrent)
 {
   MegaObject mcoApplicationFrom = null;
   MegaObject mcoApplicationTarget = null;
   
   for (int i = 1; i <= mcoCurrentMessageFlow.getCollection("~1(Lk7gRB85h0[Message Source]").size(); i++)
   {
     mcoApplicationFrom = mcoCurrentMessageFlow.getCollection("~1(Lk7gRB85h0[Message Source]").get(i);
     //
     // Sub-Applications recherche all sources of interactions or exchange 
     //
     for (int j = 1; j <= mcoApplicationFrom.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); j++)
     {
       MegaObject mcoSubAppSource = mcoApplicationFrom.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(j);
       //
       // We Verify if the Message target are link to the message sub-application source through 
       // the sent message    
       for (int k = 1; k <= mcoCurrentMessageFlow.getCollection("~wyLkXfRB81f0[Message Target]").size(); k++)
       {
         mcoApplicationTarget = mcoCurrentMessageFlow.getCollection("~wyLkXfRB81f0[Message Target]").get(k);
     
         for (int l = 1; l <= mcoApplicationTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").size(); l++)
         {
           MegaObject mcoSBFTarget = mcoApplicationTarget.getCollection("~mi54NLnHzCj0[Application within Internal Architecture]").get(l);
             // Boucle sur tous les messages envoyes par la sous-application source
             for (int OSubCCurr = 1; OSubCCurr <= mcoSubAppSource.getCollection("~0(Lk7gRB81h0[Sent Message]").size(); OSubCCurr++)
             {
               MegaObject mcoCurrentSentMessage = mcoSubAppSource.getCollection("~0(Lk7gRB81h0[Sent Message]").get(OSubCCurr);
               // Received message of the opposite sub-application
               if (mcoSBFTarget.getCollection("~vyLkXfRB8ze0[Received Message]").get(mcoCurrentSentMessage).exists()==true)
               {
                     Exchange exchangeFromSubOutChannel = new Exchange(mcoCurrentSentMessage,null);
                     for (int iOSubCSource=1; iOSubCSource <= mcoCurrentSentMessage.getCollection("~1(Lk7gRB85h0[Message Source]").size(); iOSubCSource++)
                     {
                       ElementOfExchange source = new ElementOfExchange (mcoCurrentSentMessage.getCollection("~1(Lk7gRB85h0[Message Source]").get(iOSubCSource));
                       exchangeFromSubOutChannel.lSource.add(source);
                     }
                     for (int iOSUbCTarget = 1; iOSUbCTarget<= mcoCurrentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").size(); iOSUbCTarget++)
                     {
                       ElementOfExchange destination = new ElementOfExchange (mcoCurrentSentMessage.getCollection("~wyLkXfRB81f0[Message Target]").get(iOSUbCTarget));
                       exchangeFromSubOutChannel.lTarget.add(destination);
                      }
                     
                     // Add the up level exchange of exchangeFromSubOutChannel to 
                     // his subchannel.
                     // Note: they are all downward subchannel
                     ExchangeCurrent.sDirection = "down";
                     ExchangeCurrent.lSubExchange.add(exchangeFromSubOutChannel);
               }
             }
           
         }
       }
     }
   }
 } 
  
  /**
   * The first three entries are always written. The upward entry depends on the flag that
   * BuildReportList sets, so this must run after that call.
   */
  private String WriteLegend(MegaRoot root, MegaCOMObject megacomobject)
  {  
    // Legend information 
    String strLegend = "";
    strLegend = "<b>" + AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", root) + "</b>";
    strLegend += "<br/>";
    strLegend+= "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("check_green.gif",megacomobject,root) + "\"/>";
    strLegend +=  "&nbsp;&nbsp;";
    strLegend += AnalysisRenderingToolbox.getCodeTemplate("~AgDuwcEo81H3[OK]", root);
    strLegend += "<br/>";
    strLegend+= "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("check_lightblue.gif",megacomobject,root) + "\"/>";
    strLegend += "&nbsp;&nbsp;";
    strLegend += AnalysisRenderingToolbox.getCodeTemplate("~ohDu0eEo85J3[Missing]", root);
    strLegend += "<br/>";
    strLegend+= "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("question_mark.gif",megacomobject,root) + "\"/>";
    strLegend +=  "&nbsp;&nbsp;";
    strLegend += AnalysisRenderingToolbox.getCodeTemplate("~wfDucfEo8DL3[Not Expected]", root);
    strLegend += "<br/>";
    
    if (bHasUpwardInformationElement == true)
    {
      // Display of the up content and define the format to apply
      strLegend+= "<img src=\"" + AnalysisRenderingToolbox.getResourceURL("upcontent.gif",megacomobject,root) + "\"/>";
      strLegend +=  "&nbsp;&nbsp;";
      strLegend += AnalysisRenderingToolbox.getCodeTemplate("~JgDugUEo8n23[Upward Information Element]", root);
      strLegend += "<br/>";    
    }
    return strLegend;
  } 

}
