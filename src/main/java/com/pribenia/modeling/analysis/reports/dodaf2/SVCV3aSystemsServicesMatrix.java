package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SVCV3aSystemsServicesMatrix implements AnalysisReport  {

/**
 * Neither static index is read anywhere in this class.
 */
static int iServicePoint = 0;
static int iRequestPoint = 1;

public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>> analysisParameters, Object context) {
    /**
	 * The return content of the report is generated in this method:<br>
	 * it contains the Texts and Views sent to the renderers and viewers.<br>
	 */

    //creation of the content to  be displayed in the report
    ReportContent content = new ReportContent("");

    try {
        List<AnalysisParameter> listMainElement = analysisParameters.get("453496294ED35600"); // param A "List of system Service Definitions"
        List<AnalysisParameter> listMainArch = analysisParameters.get("088D14C94DA846C9"); // param B "Architectural Description"
        
        //Initializing collections for MegaObject to be used later
        //Service Definitions
        MegaCollection omoServiceDefinitionCollection = root.getSelection("~6pWx)vU6vq00[Protocol]","~Z20000000D60[Short Name]");
        MegaCollection omoArchCollection = root.getSelection("~MtM3j)mX9zO0[Architectural Description]","~Z20000000D60[Short Name]");
        
        if (listMainElement != null)
        {

        //Adding objects to collections from the parameters
        for (AnalysisParameter para: listMainElement) //For each parameter
        {
            /* Add S into collection omoServiceDefinitionCollection */
            ArrayList<MegaObject> omoObjectList = para.getValues();
            for (MegaObject omoObject : omoObjectList)
            {
            omoServiceDefinitionCollection.insert(omoObject);
            }

        }
        } // end if listMainElement 
        
        for (AnalysisParameter para: listMainArch)
        {       
            ArrayList<MegaObject> omoObjectListProc = para.getValues();
            for (MegaObject omoObjectProc : omoObjectListProc)
            {
            omoArchCollection.insert(omoObjectProc);
            }
        }
        
        boolean bIsArchOwner = false;
    
        /* Construct the collection of the allowed resources types of Requesters and Providers
         * that we will have to be looking for in the System Architecture.
         */
    MegaCollection CollectionRessAllowed = root.getSelection("");  
        CollectionRessAllowed.insert(root.getCollection("~P20000000c10[MetaClass]").get("~MrUiM9B5iyM0[Application]"));
        CollectionRessAllowed.insert(root.getCollection("~P20000000c10[MetaClass]").get("~P2p0eDn)9nv1[Artifact]"));
        CollectionRessAllowed.insert(root.getCollection("~P20000000c10[MetaClass]").get("~Y4zR017Y9560[Resource Architecture]"));
    
    
        MegaObject omoServiceDefinition;
        
    // With no service definitions chosen, each architecture's own service definitions are
    // collected into a fresh collection before it is reported; otherwise the chosen ones are
    // reported under every architecture.
    if (listMainElement == null) //If we do not specify a List of system Service Definitions
    {
    
    //For each Target System Architecture or Solution Architecture 
    for (int i = 1; i<= omoArchCollection.size(); i++)
    {
        bIsArchOwner = false;
        MegaObject omoArch = omoArchCollection.get(i);
        
        /* Display the Architecture name in the report */
        /* ********************************************************* */
        ExchangeToolbox.WriteArchitectureNameInReport(content, omoArchCollection, omoArch);
        /* ********************************************************* */
    
        /* Create the collection of all service definitions of the Target System Architecture or Solution Architecture  */
        omoServiceDefinitionCollection = root.getSelection("~6pWx)vU6vq00[Protocol]","~Z20000000D60[Short Name]");
        omoServiceDefinitionCollection.insert(
                omoArch.getCollection("~0cTh4jxpEHfI[All Service Definition - System (Service Viewpoint)]","~Z20000000D60[Short Name]"));    

        /* Service Definitions */
        if (omoServiceDefinitionCollection.size() == 0)
        {
            /* Display message for the Service Definition of this Architecture*/
            /* ********************************************************* */
            Text textNSC = new Text("~Gww7xlZmE1IN[No Service Definition]", true);
            content.addText(textNSC);
            /* ********************************************************* */
        }
        else
        {
            /* For each Service Definition of this Architecture */
            for (int j = 1; j <= omoServiceDefinitionCollection.size(); j++)
            {
            // Positions in a MegaCollection run from 1 to size(), so both loops here start at 1.
            omoServiceDefinition = omoServiceDefinitionCollection.get(Integer.valueOf(j));
        
            //Call for the treatment of the Service Definition
            /* *********************************************** */
            bIsArchOwner |= TreatServiceDefinition(root, content, omoServiceDefinition, CollectionRessAllowed); 
            /* ********************************************************* */
            
            }
            
            // The message appears only when no service definition yielded an agent table, even if
            // definitions were found.
            if (bIsArchOwner == false)
            {
            /* Display message for the Service Definition of this Architecture*/
            /* ********************************************************* */
            Text textEmpty = new Text("~zz08oEpvETRV[Nothing to display]", true);
            content.addText(textEmpty);
            /* ********************************************************* */
            }

        }   
    } // end For each Architecture
    } 
    else //If we specify a List of system Service Definitions
    {
    //For each Target System Architecture or Solution Architecture 
    for (int i = 1; i<= omoArchCollection.size(); i++)
    {
        bIsArchOwner = false;
        MegaObject omoArch = omoArchCollection.get(i);
        
        /* Display the Architecture name in the report */
        /* ********************************************************* */
        ExchangeToolbox.WriteArchitectureNameInReport(content, omoArchCollection, omoArch);
        /* ********************************************************* */
    
        /* Service Definitions */
        if (omoServiceDefinitionCollection.size() == 0)
        {
            /* Display message for the Service Definition of this Architecture*/
            /* ********************************************************* */
            Text textNSC = new Text("~Gww7xlZmE1IN[No Service Definition]", true);
            content.addText(textNSC);
            /* ********************************************************* */
        }
        else
        {
            /* For each Service Definition of this Architecture */
            for (int j = 1; j <= omoServiceDefinitionCollection.size(); j++)
            {
            omoServiceDefinition = omoServiceDefinitionCollection.get(Integer.valueOf(j));
        
            //Call for the treatment of the Service Definition
            /* *********************************************** */
            bIsArchOwner |= TreatServiceDefinition(root, content, omoServiceDefinition, CollectionRessAllowed); 
            /* ********************************************************* */
            
            }
            
            if (bIsArchOwner == false)
            {
            /* Display message for the Service Definition of this Architecture*/
            /* ********************************************************* */
            Text textEmpty = new Text("~zz08oEpvETRV[Nothing to display]", true);
            content.addText(textEmpty);
            /* ********************************************************* */
            }

        }   
    } // end For each Architecture
    }

    } // end try //getReportContent

    catch (Exception e) {
        ErrorLogFormater logger;
        logger = new ErrorLogFormater();
        logger.openSession(root);
        logger.addSessionInfo("Component","(Java) SVCV3aSystemsServicesMatrix : getReportContent");
        logger.logMessage("Report generation failed:");
        logger.logError(e);
        logger.closeSession();
        }
    
    return content;
}



/**  TreatServiceDefinition
 * 
 * For a Service Definition, find its Services Points and Requester Points
 * and their owner, sort them, and display these.
 */
public boolean TreatServiceDefinition(MegaRoot root, ReportContent content,
        MegaObject omoServiceDefinition, MegaCollection CollectionRessAllowed)
{
    // Stays false unless at least one agent passes the filters below and a table is written.
    boolean bReturn = false;
    
    //Create a list of agents
    List<Agent> lAgentArray = new ArrayList<Agent>();
    MegaCollection omoServicePortCollection = root.getSelection("~bPv2S9ZoEzyJ[Service Port]","~Z20000000D60[Short Name]"); //Service Port
    MegaObject omoOwnedInteractionGate,omoSpecifiedServicePoint,omoSpecifiedRequestPoint, omoServicePort;
    MegaObject omoAgent;
    MegaObject omoOwner_type;
    
    /* For all Interaction Gates of the current Service Definition,
     * collect the Service Ports and Request Ports and store them in a list */
    for (Iterator iPort=omoServiceDefinition.getCollection("~YXBM)qL88ja0[Owned Interaction Gate]").iterator(); iPort.hasNext();)
    {
    omoOwnedInteractionGate = (MegaObject)iPort.next();
    omoOwnedInteractionGate = omoOwnedInteractionGate.getType(null);
    
    for ( Iterator iPortS=omoOwnedInteractionGate.getCollection("~66V9UgYBAvY0[Specified Service Point]").iterator(); iPortS.hasNext();)
    {
    omoSpecifiedServicePoint = (MegaObject)iPortS.next();
    omoSpecifiedServicePoint = omoSpecifiedServicePoint.getType(null);
    // Service Points and Request Points go into one collection; the sort further down puts Service
    // Points first for each agent.
    omoServicePortCollection.insert(omoSpecifiedServicePoint);
    }
        
    for ( Iterator iPortR=omoOwnedInteractionGate.getCollection("~n4V9EiYBAXc0[Specified Request Point]").iterator(); iPortR.hasNext();)
    {
    omoSpecifiedRequestPoint = (MegaObject)iPortR.next();
    omoSpecifiedRequestPoint = omoSpecifiedRequestPoint.getType(null);
    omoServicePortCollection.insert(omoSpecifiedRequestPoint);
    }
    
    }
    
    for (Iterator iServPort=omoServicePortCollection.iterator(); iServPort.hasNext();) 
    {
    omoServicePort = (MegaObject)iServPort.next(); 
        // Only the first Owner Physical Resource is considered. A port with no owner is detected
        // by exists() below, not by a size check.
        omoAgent = omoServicePort.getCollection("~(qv6P0YBAHT0[Owner Physical Resource]").get(1);
        
        /* If there is an owner found */
        if (omoAgent.exists())
        {
             /* Look for the Agent (i.e the Owner Physical Resource) of the current Service Port */
        omoOwner_type = omoAgent.getType(null);        

        boolean bIsAllowed = true;
        // An empty allowed set lets every owner type through. Otherwise the owner's metaclass must
        // be one of the entries inserted into that set by the caller.
        if ((CollectionRessAllowed.size() != 0) && !(CollectionRessAllowed.get(omoOwner_type.getClassID()).exists()))
            bIsAllowed = false;
     
        // The owner must also derive from Interacting Physical Resource. This is tested through
        // the metamodel, not by comparing classes exactly.
        if ((bIsAllowed == true) && (IsSubClass(omoOwner_type, "~Hqv6hnXBAf50[Interacting Physical Resource]")))
        { 
                /* Owner search */
            /* If the agent of this Service Port already exists in lAgentArray */
        boolean bFound_agent = false;
        // lAgentArray holds at most one Agent per owner ID, because a new Agent is added only when
        // no existing one matched.
        for (Agent unAgent : lAgentArray)
        {
            if (unAgent.omoAgent.sameID(omoOwner_type.getID()))   
            {
            bFound_agent = TreatServicePort(unAgent, omoServicePort); //Add the Service Port to the existing agent
            bFound_agent = true;
            }	
        }
        
        /* If the agent of this Service Port does not exist in lAgentList */
        if (bFound_agent == false)
        {
            Agent newAgent = new Agent(omoOwner_type);
            // TreatServicePort always returns true, so a new owner always gets an Agent with this
            // port.
            if (TreatServicePort(newAgent, omoServicePort) == true)
            lAgentArray.add(newAgent);
        }

        }  // end if IsSubClass == true

        } /* endif Owner is define */

    } // eof for Iterator ServicePorts

    
    /* Main Table */
    if (lAgentArray.size()!=0)
    {
    content.addMegaObject(new MegaObjectProperty(omoServiceDefinition.megaField(),"~Z20000000D60[Short Name]", true, null));
    Text blankBefore = new Text("", false);
    content.addText(blankBefore);

    Dataset agentDataset = new Dataset("");
    final Dimension agentRows = new Dimension("");
    final Dimension agentColumns = new Dimension("");
    
    /* Set the size of the 1st dataset */
    agentRows.setSize(lAgentArray.size()); 
    agentColumns.setSize(2);

    /* Add the dimensions to the dataset */
    agentDataset.addDimension(agentRows);
    agentDataset.addDimension(agentColumns);
    
    /* Display the Table header cells */
    agentColumns.addItem(new Text("~lEHbxuBrEzNR[Agent]", true));
    agentColumns.addItem(new Text("~BFHb4vBrE9PR[Service Port]", true));
    
    // Row numbers start at 1, and cells are addressed as "row,column". For example, the third
    // agent's name goes to "3,1" and its sub-table to "3,2".
    int index_agent = 0;

    //Create a Sub-Table for each agent
    for (Agent pAgent : lAgentArray)
    {
    
        /* Sorting Service Ports of each agent */
        index_agent = index_agent + 1;
        
        if (pAgent.lServicePortArray.size()!=0)
        {
            int p = 0;
            // This is a bubble sort. test_switch is 0x01 when a pass swapped nothing, which ends
            // the loop. The pass count p caps the loop at 5000 passes.
            byte test_switch = 0;
            while (test_switch != 0x01)
            {
            test_switch = 0x01;
        
        for (int z=0; z<(pAgent.lServicePortArray.size()-1); z++)
        {
           MegaObject zOmoServicePort = pAgent.lServicePortArray.get(z).omoServicePort;
           MegaObject z1OmoServicePort = pAgent.lServicePortArray.get(z+1).omoServicePort;
               
            /* Service Point before a Request Point */
            if ( IsFromType(zOmoServicePort, "~cqv6TqXBAnB0[Request Point]") && 
             IsFromType(z1OmoServicePort, "~qtv62qXBALA0[Service Point]") )
            {
            // List.set returns the element it replaces, so the swap needs no separate temporary
            // variable.
            ServicePort currentPort = pAgent.lServicePortArray.set(z, pAgent.lServicePortArray.get(z+1));
            pAgent.lServicePortArray.set(z+1, currentPort);
            test_switch = 0x00;
            } // endif 
           
        } // endfor

        p = p + 1;
        // Tests if it didn't loop too much
        if (p==5000) test_switch = 0x01;
            } // end while
        } // endif pAgent.lServicePortArray.size()!=0



        /* Display the Agent name in the first column of the Agent Main Table*/
        agentDataset.addItem(new MegaObjectProperty(pAgent.omoAgent.megaUnnamedField(),"~Z20000000D60[Short Name]"),""+index_agent+","+1+"");
    
        /* Create a Sub-Table for the Service Ports of the agent*/
        /* Sub-Table */
        Dataset portsDataset = new Dataset("");
        final Dimension portsRows = new Dimension("");
        final Dimension portsColumns = new Dimension("");
        // One row per port of the agent; port n is written to cell "n,1" of this sub-table.
        portsRows.setSize(pAgent.lServicePortArray.size());
        portsColumns.setSize(1); //Not used
        portsDataset.addDimension(portsRows);
        portsDataset.addDimension(portsColumns);

            
            int servicePortNumber = 0;
            
            // Because the ports are sorted, bWrite is true only for the first Service Point and
            // the first Request Point. For [S,S,R] it is true, false, true, so the
            // Offered/Requested header is shown once per group.
            int iSpecifiedSP = 1; //Indicates if we should write the Specified Service Point or Request Point
            int iSpecifiedRP = 1;
            boolean bWrite = true; // Prevents writing the Specified Port as it has been previously written 
            for (ServicePort pServicePort : pAgent.lServicePortArray)
            {
                // If it is a Service Point
                if (IsFromType(pServicePort.omoServicePort, "~qtv62qXBALA0[Service Point]"))
                {
                if (iSpecifiedSP == 1)   
                    bWrite = true;
                }
                else if (IsFromType(pServicePort.omoServicePort, "~cqv6TqXBAnB0[Request Point]")) // If it is a Request Point
                {
                if (iSpecifiedRP == 1)
                    bWrite = true;
                }
            
                //Display the Service Port
                servicePortNumber = servicePortNumber + 1;
                // bWrite decides whether displayServicePort reserves row 1 of the port's table for
                // the header.
                displayServicePort(content, portsDataset, pServicePort, servicePortNumber, bWrite);
            
                if (IsFromType(pServicePort.omoServicePort, "~qtv62qXBALA0[Service Point]"))
                {
                iSpecifiedSP = 0;// Do not write again the Service Point/Request Point
                bWrite = false;
                }
                else if (IsFromType(pServicePort.omoServicePort, "~cqv6TqXBAnB0[Request Point]"))
                {
                iSpecifiedRP = 0;
                bWrite = false;
                }
            }
                
            /* Add the Sub-Table to the current Agent */
            final View portsView = new View(content.addDataset(portsDataset),false,false);
            portsView.addRenderer("~WCgdfMQqBzc1[table]"); //Enviroment Table Style 
            portsView.addParameter("borderWidth", "0");
            agentDataset.addItem(portsView, ""+index_agent+","+2+"");
            
            
        }//end for iterator agent
    
    
    /* Table view */
    final View agentView = new View(content.addDataset(agentDataset),false,false);
    agentView.addRenderer("~WCgdfMQqBzc1[table]"); //Enviroment Table Style 
    // The table is titled with the service definition's Short Name.
    agentView.addParameter("tabletitle", omoServiceDefinition.getProp("~Z20000000D60[Short Name]"));

    content.addView(agentView);
    
    
    Text blankAfter = new Text("", false);
    content.addText(blankAfter);
    
    
    bReturn = true;
    
    }
    
    return bReturn;
} // eof TreatServiceDefinition 



/**  TreatServicePort
 * 
 * Creating the ServicePort of Agent.
 * Look for the Execution, Executed Operation Joint Action and Process Performance
 * associated to the ServicePort. Then look for the Service Operation in the
 * Joint Action Specification and the Performed Process in the Process Performance.
 */
public boolean TreatServicePort(Agent unAgent, MegaObject omoServicePort_)
{

    /* Add the service port to the Agent service port array */
    ServicePort newServicePort = new ServicePort(omoServicePort_);          

    if (newServicePort.omoServicePort.getCollection("~BOv25BZoEj0K[Service Operation Execution]").size() != 0 )
    {
    // Only the first Service Operation Execution is followed, and likewise only the first element
    // of each nested link below.
    newServicePort.omoExecution = newServicePort.omoServicePort.getCollection("~BOv25BZoEj0K[Service Operation Execution]").get(1).getType(null);

    if (newServicePort.omoExecution.getCollection("~gPv2(BZoE53K[Executed Operation Joint Action]").size() != 0)
    {
        MegaObject ExecOpeJA;
        ExecOpeJA = newServicePort.omoExecution.getCollection("~gPv2(BZoE53K[Executed Operation Joint Action]").get(1).getType(null);
    
        // displayServicePort shows the operation/process row only when both omoServOp and
        // omoProcess have been set here.
        if (ExecOpeJA.getCollection("~j9Wv6wfNB5x1[Joint Action Specification]").size() != 0)
        newServicePort.omoServOp = ExecOpeJA.getCollection("~j9Wv6wfNB5x1[Joint Action Specification]").get(1).getType(null);
    }

    if (newServicePort.omoExecution.getCollection("~JRv2BxYoEDjJ[Process Performance]").size() != 0)
    {
        newServicePort.omoProcPerf = newServicePort.omoExecution.getCollection("~JRv2BxYoEDjJ[Process Performance]").get(1).getType(null);
    if (newServicePort.omoProcPerf.getCollection("~PBMZkyedAL40[Performed Process]").size() != 0)
        newServicePort.omoProcess = newServicePort.omoProcPerf.getCollection("~PBMZkyedAL40[Performed Process]").get(1).getType(null);
    }
    }

    // The port is added even when it has no execution, so it is still listed by name.
    unAgent.lServicePortArray.add(newServicePort);

    return true;
} // eof TreatServicePort



/**  displayOfferedRequested
 * 
 * Display an icon and an "Offered" message for a Service Point,
 * or an icon and a "Requested" message for a Request Point,
 * in the first row of the given Sub-Table.
 */
public void displayOfferedRequested(ReportContent content,
                      Dataset dataset, /* Sub-Table */
                      ServicePort pServicePort)
{
    /* Table for Requested and Offered */
    Dataset offeredDataset = new Dataset("");
    final Dimension offeredRows = new Dimension("");
    final Dimension offeredColumns = new Dimension("");
    // One row with two cells: the icon in "1,1" and the label in "1,2". A port of neither type
    // leaves both cells empty.
    offeredRows.setSize(1);
    offeredColumns.setSize(2);


    offeredDataset.addDimension(offeredRows);
    offeredDataset.addDimension(offeredColumns);

    if (IsFromType(pServicePort.omoServicePort, "~qtv62qXBALA0[Service Point]"))
    {
        offeredDataset.addItem(new Image("offered.gif",""), "1,1");
        offeredDataset.addItem(new Text("~WCHb)iErEzRR[Offered:]", true), "1,2");
    } 
    else if (IsFromType(pServicePort.omoServicePort, "~cqv6TqXBAnB0[Request Point]"))
    {
        offeredDataset.addItem(new Image("requested.gif",""), "1,1");
        offeredDataset.addItem(new Text("~vCHb6jErE5TR[Requested:]", true), "1,2");
    }
        
    /* Add the Table to the current Sub-Table */
    final View offeredView = new View(content.addDataset(offeredDataset),false,false);
    offeredView.addRenderer("~WCgdfMQqBzc1[table]"); //Enviroment Table Style
    offeredView.addParameter("borderWidth", "0");
    // This always fills row 1, so the caller must size the port table with a header row when it
    // calls this.
    dataset.addItem(offeredView,"1,1"); /* Requested table in the 1st row of the Sub-Table*/

}






/**  displayServicePort
 * 
 * Display the current Service Port:
 * - If it is the first Service Point of the owner, display an icon and a message
 * - If it is the first Request Point of the owner, display an icon and a message
 * - Display the Port Type name and icon
 * - Display the Service Operation and Process (if any) 
 */
public void displayServicePort(ReportContent content,
                      Dataset dataset, /* Sub-Table */
                      ServicePort pServicePort,
                      int servicePortNumber,
                      boolean bWrite)
{
    /* Sub-Sub-Table */
    Dataset portDataset = new Dataset("");
    final Dimension portRows = new Dimension("");
    final Dimension portColumns = new Dimension("");
    String strPortRow = "";
    
    // Row layout. With the header: 1 header, 2 name, 3 operation/process. Without it: 1 name, 2
    // operation/process. That gives 3 or 2 rows with the header, and 2 or 1 without, depending on
    // whether both operation and process are known.
    if (bWrite == true)
    {
    if ((pServicePort.omoServOp != null) && (pServicePort.omoProcess != null))
        portRows.setSize(3);
    else
        portRows.setSize(2);
    }
    else
    {
    if ((pServicePort.omoServOp != null) && (pServicePort.omoProcess != null))
        portRows.setSize(2);
    else
        portRows.setSize(1);
    }
        
    portColumns.setSize(1);//Not used
    portDataset.addDimension(portRows);
    portDataset.addDimension(portColumns);

    /* Call displayOfferedRequested to print Offered or Requested */
    if (bWrite == true) 
    displayOfferedRequested(content, portDataset, pServicePort);

    /* Display the Service Port name */
    if (bWrite == true)
    strPortRow = "2";
    else
    strPortRow = "1";
        
    portDataset.addItem(new MegaObjectProperty(pServicePort.omoServicePort.megaUnnamedField(),
        "~Z20000000D60[Short Name]"),""+strPortRow+","+1+"");
        

    /* Sub-sub-table (service operation ins the service port) */
    if ((pServicePort.omoServOp != null) && (pServicePort.omoProcess != null))
    {
    /* Sub-Sub-Sub-Table */
    Dataset operationDataset = new Dataset("");
    final Dimension operationRows = new Dimension("");
    final Dimension operationColumns = new Dimension("");
    operationRows.setSize(1);
    // One row with three cells: operation, arrow icon and process.
    operationColumns.setSize(3);
    operationDataset.addDimension(operationRows);
    operationDataset.addDimension(operationColumns);

    /* Display the Service Operation name in the first column */
    operationDataset.addItem(new MegaObjectProperty(pServicePort.omoServOp.megaUnnamedField(),
        "~Z20000000D60[Short Name]"), "1,1");

       /* Display the arrow icon in the second column */
       operationDataset.addItem(new Image("downcontent.gif",""), "1,2");

    /* Display the Process name in the third column */
    operationDataset.addItem(new MegaObjectProperty(pServicePort.omoProcess.megaUnnamedField(),
        "~Z20000000D60[Short Name]"), "1,3");

    /* Add the Sub-Sub-Sub-Table to the current Service Port */
    final View operationView = new View(content.addDataset(operationDataset),false,false);
    operationView.addRenderer("~WCgdfMQqBzc1[table]"); // Enviroment Table Style
    operationView.addParameter("borderWidth", "0");
            
    // The operation/process row follows the name row, so it moves down by one when the header is
    // present.
    if (bWrite == true)
            strPortRow = "3";
        else
            strPortRow = "2";
        
    portDataset.addItem(operationView, ""+strPortRow+","+1+"");
    
    }//end of sub-sub-table  


    /* Add the Service Operations and Process to the current Service Port */
    final View portView = new View(content.addDataset(portDataset));
    portView.addParameter("borderWidth", "0");
    portView.addRenderer("~WCgdfMQqBzc1[table]"); //Enviroment Table Style 

    // servicePortNumber is the port's 1-based row in the agent's sub-table.
    dataset.addItem(portView, ""+servicePortNumber+","+1+"");
    
    
}




public boolean IsFromType( MegaObject omoObject, String sClassID)

{

    boolean bReturn = false;

    // This compares the exact metaclass, so a subclass of sClassID does not match. IsSubClass
    // below handles inheritance.
    MegaObject omoObjectClass = omoObject.getType(null).getClassObject();
    if (omoObjectClass.sameID(sClassID))
    bReturn = true;

    return bReturn;

    } // end IsFromType

public boolean IsSubClass(MegaObject omoObject, String sClassID)
{
    boolean bReturn = false;
//  omoObject est un metaobject, d'où le .getType(null)
    Boolean bIsSubClass =  (Boolean)omoObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[]{sClassID});
    
    if (bIsSubClass)
    bReturn = true;
    
    return bReturn;
} // end IsSubClass


}
