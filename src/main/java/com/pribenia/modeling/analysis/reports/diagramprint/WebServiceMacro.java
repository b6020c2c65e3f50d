/*
 * Reads a JSON argument, prints the diagram it names as a PDF, and returns the output of the print
 * command. InvokeOnRoot looks up the diagram by the ID in "diagPath". It builds an analysis with
 * one report, passes the diagram to it, and adds "pluginMacro" when that field is present. The PDF
 * is generated under a progress bar, and the result is sent to the toolkit with "?print". The
 * progress control is created before generation and destroyed on every path: abort, exception and
 * success. InvokeOnObject only lends its root to the same flow.
 */
package com.pribenia.modeling.analysis.reports.diagramprint;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisPlugin;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.json.CommonJson;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.JsonMappingException;

// Macro called through a web service to generate a diagram as PDF and send it to print
public class WebServiceMacro {   
    /**
     * One argument, matching the single sArg string taken by InvokeOnRoot and InvokeOnObject.
     */
    public  int InvokeArgCount(){
        return 1;
    } 
   public String InvokeOnRoot(MegaRoot oRoot, String sArg ) throws JsonMappingException, IOException { 
      // Starts as the input JSON, so an aborted run returns the caller's argument unchanged.
      String outJSA=sArg;
      //use Jackson
      JsonNode mac=CommonJson.getJSONObjectMapper().readValue(sArg, JsonNode.class);
      JsonNode pluginMacNode;
      
      //Diagram to print       
      MegaObject oDiagram = oRoot.getObjectFromID( mac.get("diagPath").getTextValue());    
 
       
      //Display Progress to follow the generation
      MegaProgressControl progress= new MegaProgressControl(oRoot);
      MegaCurrentEnvironment env=oRoot.currentEnvironment();
      MegaResources oRes = env.resources();
      
      //now display progress bar 
      progress.text(oRes.codeTemplate("~NPHjtbBfCbs0[Analysis Generating]", "") +" (PDF)");
      progress.status("...");
      // The gauge runs 1 to 100: it is set to 5 once the analysis is built and to 100 after
      // generation.
      progress.setRange(1, 100);
      progress.create();

      //Build the analysis printing the diagram
      AnalysisPlugin analysisPlugin = new AnalysisPlugin();
      Analysis analysis = analysisPlugin.newAnalysis(oRoot);
      analysis.setHasReportTitle(false);
      MegaCollection reportsToUse = oRoot.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");
      MegaObject reportToUse = reportsToUse.get("~vx4hsBnHCDM0[Vue du diagramme]");
      analysis.addReport(reportToUse);
     
      //Add diagram parameter.
      MegaCollection colPars=oRoot.getCollection("~T(HX7NuE3vI0[Parametre de rapport]");
      MegaObject parDiag =colPars.get("~Bw4hWBnHCjG0[Diagramme]");
      analysis.addParameter(parDiag, oDiagram);
      
      //get plugin parameter if exist
      pluginMacNode = mac.get("pluginMacro");         
      // JsonNode.get returns null for an absent key, so no plugin parameter is added. A present
      // node is written back to JSON text and passed as VarChar; for example, {"a":1} reaches the
      // plugin as the string {"a":1}.
      if (pluginMacNode != null ){
         String pluginMacro=CommonJson.getJSONObjectMapper().writeValueAsString(pluginMacNode);         
         MegaObject parPlugin = colPars.get("~BXhh0zwRHf17[Plugin]");
         analysis.addSimpleTypeParameter(parPlugin, pluginMacro, "VarChar");   
      }
      
      progress.setGauge(5);
            
      //In any case close the progress handle.
      if (! progress.isAborted() ) {
         //Generation of the diagram....
        
         MegaCOMObject diagramPrinterMacro = (MegaCOMObject ) env.getMacro("~FAJg4DhRHfAL[Diagram Printer V2]");
         MegaGenerationContext context =new MegaGenerationContext(diagramPrinterMacro);      
         //Generate the PDF with the diagram as input
         boolean generated = false;
         String generationResult;
         // The generated flag lets the finally block destroy the progress only when
         // GenerateWithProgressControl throws. The exception still propagates, while the success
         // path below destroys the progress once.
         try {
            generationResult = analysis.GenerateWithProgressControl("PDF", context, null, progress);
            generated = true;
         } finally {
            if (!generated) {
               progress.destroy();
            }
         }
         
         // The generated result is handed to executeCmd with "?print", and its return value
         // replaces outJSA as the reply.
         progress.setGauge(100);
         progress.destroy();
         // Send the generated file to print
         outJSA = env.toolkit().executeCmd(generationResult, "?print");   
        
      } else {
         // Aborted before generation, so only the progress handle is released.
         progress.destroy();
      } 
      return outJSA;
    } 
   
   /**
    * oObject only supplies the root; the diagram always comes from "diagPath" in sArg.
    */
   public String InvokeOnObject(MegaObject oObject, String sArg ) throws JsonMappingException, IOException { 
      return InvokeOnRoot(oObject.getRoot() , sArg);
   }
    
   public int GenerationMode(){ 
      return 2;
   }
    
   public String DiagramFormat(){ 
      return "emf";
   }     
}
