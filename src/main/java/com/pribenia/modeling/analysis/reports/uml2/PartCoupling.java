/*
 * Builds a report on how the parts owned by one selected element are coupled to each other, shown
 * as a matrix of icons, a seven-row legend and a bar chart of connection counts. getReportContent
 * resets the shared state, takes the parts from fillCollParts and gives each part a 1-based index.
 * ComputeCommunication then walks each part's connector ends, ports and port interfaces. As it
 * goes it records part pairs in setParts and counts connections per part, using listLinks to avoid
 * counting a self-connector twice. Each recorded pair carries a three-character flag string
 * (connector, port, interface) that the matrix turns into an icon.
 */
package com.pribenia.modeling.analysis.reports.uml2;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UML2 - Composite Structures - Part Coupling report.
 */
public class PartCoupling  implements AnalysisReport {

	/**
	 * Relationship and role identifiers passed to getCollection; the ConnectorEnd/ConnectorEnd2
	 * and RequiredInterface/ProvidingElement pairs are navigated in opposite directions across the
	 * same link.
	 */
	public static final String MAE_OwnedPart = "~YafRhJtPD5m1[Element with Part.Owned Part]";
	public static final String MAE_PartType = "~gbfRd1tPDPj0[Part.Part Type]";
	public static final String MAE_ConnectorEnd = "~4g8REB78C5U0[Connectable Element.Connector End]";
	public static final String MAE_ConnectorEnd2 = "~in9lANSICvk0[Connector.Connector End]";
	public static final String MAE_Connector = "~hn9lANSICrk0[Connector End.Connector]";
	public static final String MAE_Role = "~3g8REB78C1U0[Connector End.Role]";
	public static final String MAE_RequiredInterface = "~dh8RQqC8Cnf0[Element with Interface.Required Interface]";
	public static final String MAE_ProvidedInterface = "~ng8RtsC8Cbi0[Element with Interface.Provided Interface]";
	public static final String MAE_RequiringElement = "~eh8RQqC8Crf0[Class.Requiring Element]";
	public static final String MAE_ProvidingElement = "~mg8RtsC8CXi0[Class.Providing Element]";
	public static final String MAE_Port = "~3FJlvyR8Cv60[Element with Port.Port]";
	public static final String MAE_ElementWithPort = "~4FJlvyR8Cz60[Port.Element with Port]";
	/**
	 * Shared by both views as their 3Ddepth parameter; shape goes only to the bar chart as
	 * barshape.
	 */
	private String depth = "40";
	private String shape = "7";
	/**
	 * Each entry is {source part, target part, flag string}; arrays hash by identity, so
	 * duplicates are kept out by the scan in addLinkToList, not by the set itself.
	 */
	Set<Object[]> setParts = new HashSet<Object[]>();
	private int size = 0;
	/**
	 * Part ID to its 1-based row/column index; pairs whose ends are missing from it are left out
	 * of the matrix.
	 */
	private Map<Object , Integer> partsMap = new HashMap<Object , Integer>();
	/**
	 * Connectors already counted for the current report, read by isLinkAlreadyBrowsed.
	 */
	private ArrayList<MegaObject> listLinks;
	/**
	 * Three-character flags: the first position marks a connector, the second a port, the third an
	 * interface; combined values are the OR of the single ones.
	 */
	public static final String CONNECTION_VIA_CONECTEUR            = "100";

	public static final String CONNECTION_VIA_PORT                 = "010";

	public static final String CONNECTION_VIA_INTERFACE            = "001";

	public static final String CONNECTION_VIA_CONECTEUR_ET_PORT    = "110";

	public static final String CONNECTION_VIA_PORT_ET_INTERFACE    = "011";

	public static final String CONNECTION_VIA_CONECTEUR_ET_INTERFACE = "101";

	public static final String CONNECTION_VIA_CONECTEUR_ET_PORT_ET_INTERFACE = "111";
	/**
	 * Must reset listLinks, setParts and partsMap first, because the same instance keeps them
	 * between calls and stale links would leak into the new matrix.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> pparameters, Object context) {
		ReportContent toReturn = new ReportContent("");
		listLinks = new ArrayList<MegaObject>();
		setParts.clear();
		partsMap.clear();
		// size is stored in the field because ComputeCommunication sizes its array and bounds its
		// loop from it, so this must run before that call.
		MegaCollection l_selection = fillCollParts(pparameters, root);
		size = l_selection.size();
		MegaObject l_elem = null;
		Dataset datasetMatrix = new Dataset(""); //$NON-NLS-1$
		Dimension dimensionMatrixTitleLine = new Dimension(""); //$NON-NLS-1$
		Dimension dimensionMatrixTitleColumn = new Dimension(""); //$NON-NLS-1$
		dimensionMatrixTitleLine.setSize(size);
		dimensionMatrixTitleColumn.setSize(size);
		datasetMatrix.addDimension(dimensionMatrixTitleLine);
		datasetMatrix.addDimension(dimensionMatrixTitleColumn);
		
		Dataset datasetLegendMatrix = new Dataset(""); //$NON-NLS-1$
		Dimension dimensionLegendMatrixTitleLine = new Dimension(""); //$NON-NLS-1$
		Dimension dimensionLegendMatrixTitleColumn = new Dimension(""); //$NON-NLS-1$
		// Seven legend rows, one per non-zero flag combination, each with an icon column and a
		// label column.
		dimensionLegendMatrixTitleLine.setSize(7);//the size of the matrix
		dimensionLegendMatrixTitleColumn.setSize(2);
		datasetLegendMatrix.addDimension(dimensionLegendMatrixTitleLine);
		datasetLegendMatrix.addDimension(dimensionLegendMatrixTitleColumn);
		

		Dataset datasetBar = new Dataset(""); //$NON-NLS-1$
		Dimension dimensionBarTitleLine = new Dimension(""); //$NON-NLS-1$
		Dimension dimensionBarTitleColumn = new Dimension(""); //$NON-NLS-1$
		dimensionBarTitleLine.setSize(size);
		dimensionBarTitleColumn.setSize(1);
		datasetBar.addDimension(dimensionBarTitleLine);
		datasetBar.addDimension(dimensionBarTitleColumn);
		dimensionBarTitleColumn.addItem(new Text("~DtjOUIspED4B[LegendBarchart]", true));
		
		// Collections here are 1-based, so i runs 1..size and also serves as the matrix
		// coordinate.
		for (int i = 1; i <= size; i++) {
			MegaObject part = l_selection.get(i).getType("~JafR4ysPDHU0{S}[Part]");
			String partShortName = getPartShortName(part);
			dimensionMatrixTitleLine.addItem(new MegaObjectProperty(part.megaField(), "~Z20000000D60[Short Name]", true,  partShortName));
			// Maps the part ID to i so that a link {A, B} is later placed at cell
			// "index(A),index(B)".
			partsMap.put(part.getID(), i);
		}
	
		
		// Returned array is indexed 1..size with slot 0 unused, matching the bar rows below.
		Integer[] l_collPartsOut = ComputeCommunication(l_selection);
		for (int i = 1; i <= size; i++) {
			MegaObject part = l_selection.get(i).getType("~JafR4ysPDHU0{S}[Part]");
			dimensionBarTitleLine.addItem(new Text("" + part.getAttribute("~Z20000000D60[Short Name]").getFormated("~LQDYO58M6tmC[HTML]",""), false));
			// Bar cell keys are "row,column" with the single column 1, e.g. the third part's count
			// goes to "3,1".
			datasetBar.addItem(new Value((double) l_collPartsOut[i].intValue()), i + ","+1);
		}

		// Reads setParts only after ComputeCommunication has filled and merged it, so each cell
		// gets the final combined flag.
		for (Object[] l_link : setParts) {
			l_elem = (MegaObject) l_link[0];
			MegaObject l_elem2 = (MegaObject) l_link[1];
			String type = (String) l_link[2];
			// A link to a part outside the current selection has no index, so it is skipped
			// instead of producing a "null,..." key.
			if (partsMap.get(l_elem.getID()) == null || partsMap.get(l_elem2.getID()) == null) {
				continue;
			}
			// Direction matters: the scanned part gives the row and the part it reaches gives the
			// column, so A→B and B→A fill different cells.
			datasetMatrix.addItem(new Image(getIconeFromId(type), ""), partsMap.get(l_elem.getID())+ ","
							+ partsMap.get(l_elem2.getID()));
		}
		

		// Column headers use the same order as the row headers, which keeps the matrix square and
		// aligned.
		for (int i = 1; i <= size; i++) {
			MegaObject part = l_selection.get(i);
			String partShortName =getPartShortName(part);
			dimensionMatrixTitleColumn.addItem(new MegaObjectProperty(part.megaField(), "~Z20000000D60[Short Name]", true,  partShortName));
		}
		
		
		
		// Datasets are added in matrix, bar, legend order, and each View refers to the index
		// returned by addDataset.
		fillLegendTable(datasetLegendMatrix);
		int indexDatasetMatrix = toReturn
				.addDataset(datasetMatrix);
		int indexDatasetBar = toReturn
		.addDataset(datasetBar);
		int indexDatasetLegend = toReturn
		.addDataset(datasetLegendMatrix);
		View viewMatrix = new View(indexDatasetMatrix);
		viewMatrix.addRenderer("~WCgdfMQqBzc1[table]");
		setTechParamTable(viewMatrix,root);
		toReturn.addView(viewMatrix);
		String pictureMeaning = "<b>" + AnalysisReportToolbox.getCodeTemplate("~blqSxGdpELp9[pictures meaning]", root) + ":" + "</b>";
		Text pictureMeaningText = new Text(pictureMeaning, false, 3);
		pictureMeaningText.isHtml(true);
		toReturn.addText(pictureMeaningText);
		
		View viewLegend = new View(indexDatasetLegend);
		viewLegend.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
		toReturn.addView(viewLegend);
		toReturn.addText(new Text("", false));
		
		
		View viewBar = new View(indexDatasetBar);
		viewBar.addRenderer("~)Cgd65QqBjF0[barchart]");
		setTechParamBarchart(viewBar);
		toReturn.addView(viewBar);
		
		return toReturn;
	}

	/**
	 * For each part, adds up connections found through its own connector ends, then through each
	 * of its ports: provided interfaces, required interfaces and the port's connector ends. It
	 * records pair flags in setParts as a side effect.
	 */
	public Integer[] ComputeCommunication(MegaCollection l_Parts) {
		
		// One extra slot so the part index i can be used directly.
		Integer[] l_collPartsOut = new Integer[size+1]; 
 
		for (int i = 1; i <= size; i++) {
			MegaObject orange = l_Parts.get(i);
			/**
			 * la variable nbrConnect va contenir le nombre des connecteurs et ports partagés entre la partie en cours et les autres parties 
			 */
			int nbrConnect = 0;
			// les connecteurs directs
			MegaCollection connectors = orange.getCollection( MAE_ConnectorEnd,  new Object[]{});
			// Direct ends: a connector reaching a part flags connector only ("100"), and one
			// reaching a port flags connector and port ("110").
			nbrConnect = browseConnetorEnds(orange,connectors,nbrConnect,CONNECTION_VIA_CONECTEUR,CONNECTION_VIA_CONECTEUR_ET_PORT);
			// les ports
			MegaCollection ports = orange.getCollection(  MAE_Port,  new Object[]{});;
			if ( ports.size() > 0) {
				// Browser de ports
				for (Iterator portsIter = ports.iterator(); portsIter.hasNext();)
				{
					MegaObject port = (MegaObject) portsIter.next();
					MegaCollection providedInterfaces = port.getCollection(MAE_ProvidedInterface, new Object[]{});
					// Interface links count once per matching port found on the other side, with
					// no check for repeats, so one interface can add several to the count.
					nbrConnect =  browseProvidedInterfaces(orange , providedInterfaces,nbrConnect);
					
					MegaCollection requiredInterfaces = port.getCollection(MAE_RequiredInterface, new Object[]{});
					nbrConnect = browseRequiredInterfaces(orange,requiredInterfaces,nbrConnect);
					
					MegaCollection connectorsP = port.getCollection( MAE_ConnectorEnd,  new Object[]{});
					// Ends on a port: reaching a part flags connector and port, while port-to-port
					// flags port only ("010").
					nbrConnect = browseConnetorEnds(orange,connectorsP,nbrConnect,CONNECTION_VIA_CONECTEUR_ET_PORT,CONNECTION_VIA_PORT);
				}
			}
			// Every index 1..size gets a value here, even 0, so the bar loop never unboxes a null.
			l_collPartsOut[i] = nbrConnect; 
		}
		return l_collPartsOut;
	}

	/**
	 * For each required interface, looks at the elements that provide it. Each one viewed as a
	 * port that has an owner adds a "001" link from the part to the owning part and raises the
	 * count by one.
	 */
	public int browseRequiredInterfaces(MegaObject orange,MegaCollection requiredInterfaces,int nbrConnect )
	{
		if(requiredInterfaces.size() > 0) {
			for (Iterator iterator = requiredInterfaces.iterator(); iterator.hasNext();) {
				MegaObject i = (MegaObject) iterator.next();
				MegaCollection  coll = i.getCollection(MAE_ProvidingElement,new Object[]{});
				for (Iterator iterator2 = coll.iterator(); iterator2.hasNext();) {
					MegaObject object = (MegaObject) iterator2.next();
					MegaObject port=object.getType("~je8RlA78CbQ0{S}[Port]");
					// Goes on only when the typed port view has a non-null ID and the port has at
					// least one owning element.
					if( (port.getID() != null) &&  port.getCollection(MAE_ElementWithPort,new Object[]{}).size() > 0 ){
						// Only the first owner of the port is used, viewed as a Part.
						MegaObject partPort= port.getCollection(MAE_ElementWithPort,new Object[]{}).get(1).getType("~JafR4ysPDHU0{S}[Part]");
						if(partPort.getID() != null){
							addLinkToList(new Object[]{orange,partPort,CONNECTION_VIA_INTERFACE});
							nbrConnect++;
						}
					}
				}
				
			}
		}
		return nbrConnect;
	};
	
	
	/**
	 * Same as browseRequiredInterfaces but in the other direction: from each provided interface to
	 * the ports that require it, with the same "001" flag and counting.
	 */
	public int browseProvidedInterfaces(MegaObject orange,MegaCollection providedInterfaces,int nbrConnect)
	{
		if( providedInterfaces.size() > 0 ){
			for (Iterator iterator = providedInterfaces.iterator(); iterator.hasNext();) {
				MegaObject interfc = (MegaObject) iterator.next();
				MegaCollection requiringElement = interfc.getCollection(MAE_RequiringElement,new Object[]{});
				for (Iterator iterator2 = requiringElement.iterator(); iterator2.hasNext();) {
					MegaObject object = (MegaObject) iterator2.next();
					MegaObject port=object.getType("~je8RlA78CbQ0{S}[Port]");
					if( (port.getID() != null) &&  port.getCollection(MAE_ElementWithPort,new Object[]{}).size() > 0 )	{
						  MegaObject partPort= port.getCollection(MAE_ElementWithPort,new Object[]{}).get(1).getType("~JafR4ysPDHU0{S}[Part]");
						  if(partPort.getID() != null){
							  addLinkToList(new Object[]{orange,partPort,CONNECTION_VIA_INTERFACE});
							  nbrConnect++;
						  }
					} 
				}
			}
		}
		return nbrConnect;
	}
	/**
	 * Keeps at most one entry per ordered part pair. If {part1, part2} is already there, its flag
	 * is ORed with the new one, e.g. "100" then "001" gives "101", and nothing is added.
	 */
	public void addLinkToList(Object[] newLink) {
		int MARK=1;
		MegaObject part1=(MegaObject)newLink[0];
		MegaObject part2=(MegaObject)newLink[1];
		String link=(String )newLink[2];
		   // A full scan is needed because newLink is a fresh array that the HashSet would never
		   // find equal to a stored one.
		   for (Object[] oldLink : setParts)
			   	{
				    MegaObject p1=(MegaObject)oldLink[0];
		
				    MegaObject p2=(MegaObject)oldLink[1];
		
				    String type=(String )oldLink[2];
		
				    // Compares by ID in order, so {A, B} and {B, A} are separate entries.
				    if(part1.sameID(p1.getID())&&(part2.sameID(p2.getID()))){
		
				         MARK=0;
						 // Changes the stored array in place; this is allowed because its hash
						 // depends on identity, not contents.
						 oldLink[2]=DefineNewLink(type,link);
		
			    }  
		        			
		}
		// MARK stays 1 only when no stored pair matched.
		if(MARK==1){
		    setParts.add(newLink);

		}
	}

	/**
	 * For each connector end of orange, finds the opposite end of its connector and the element in
	 * that end's role. A part becomes a link flagged first; a port becomes a link flagged second
	 * to the port's owning part. The count rises only when isLinkAlreadyBrowsed is false.
	 */
	public int browseConnetorEnds(MegaObject orange,MegaCollection currentConnectors,int nbrConnect,String first,String second)
	{
		Iterator i = currentConnectors.iterator();
		while (i.hasNext()) {
			final MegaObject terminaison = (MegaObject) i.next();
			// get Connector;
			if (terminaison.getCollection(MAE_Connector, new Object[] {}).size() > 0 ) {
				MegaObject currentConnector = terminaison.getCollection(MAE_Connector, new Object[] {}).get(1);
				// A connector with fewer than two ends has no opposite end, so it is skipped.
				if (( currentConnector == null) || ( currentConnector.getCollection( MAE_ConnectorEnd2, new Object[] {}).size() <= 1)) {
					continue;
				}
				// Takes end 1 as the opposite end unless it is this end, in which case end 2; for
				// a connector with more than two ends only these two are considered.
				MegaObject otherEnd = currentConnector.getCollection(MAE_ConnectorEnd2, new Object[] {}).get(1);
				if (otherEnd.sameID(terminaison.getID())) {
					otherEnd = currentConnector.getCollection( MAE_ConnectorEnd2, new Object[] {}).get(2);
				}
				// Uses only the first role of the opposite end.
				MegaObject pprt= otherEnd.getCollection( MAE_Role ,  new Object[]{}).get(1).getType("~JafR4ysPDHU0{S}[Part]");
				
				if (pprt.getID() != null) {
					addLinkToList(new Object []{orange,pprt,first});
					// The link is recorded before this check, so a repeat self-connector still
					// merges its flag but is not counted again.
					if (!isLinkAlreadyBrowsed(orange , currentConnector , pprt) ) {
						listLinks.add(currentConnector);
						nbrConnect++;
					}
				} else {
					// Reached when the role is not a Part; it is tried as a Port and resolved to
					// the port's first owning part.
					MegaObject port= otherEnd.getCollection( MAE_Role ,  new Object[]{}).get(1).getType("~je8RlA78CbQ0{S}[Port]");
					if(( port.getID() != null) && port.getCollection(MAE_ElementWithPort,new Object[]{}).size() > 0 ){
						MegaObject partPort= port.getCollection(MAE_ElementWithPort,new Object[]{}).get(1).getType("~JafR4ysPDHU0{S}[Part]");
						if(partPort.getID() != null){
							addLinkToList(new Object []{orange,partPort,second});
							if (!isLinkAlreadyBrowsed(orange , currentConnector , partPort) ) {
								listLinks.add(currentConnector);
								nbrConnect++;
							}
						}
					} 
				}
			} 
		}
		return nbrConnect;
	}
	
	/**
	 * Returns true only for a self-connection (both ends on the same part) whose connector is
	 * already in listLinks. Example: connector C joins two ports of part A; the first visit counts
	 * it and stores C, the second finds C and is skipped. For two different parts the result is
	 * always false.
	 */
	public boolean isLinkAlreadyBrowsed(MegaObject orange , MegaObject link , MegaObject black)
	{
		boolean found = false;
		// For different parts this is false, so every connector between them counts once from each
		// side.
		if ( orange.sameID( black.getID() ) ) {
			for (MegaObject alreadyLink : listLinks) {
				if ( alreadyLink.sameID( link.getID() ) )
					found = true;
			}
		}
		return found;
	}
	
	
	/**
	 * Gives the HTML-formatted short name; the "" prefix turns a null formatted value into the
	 * text "null" instead of failing.
	 */
	public String getPartShortName(MegaObject part) {
		String partShortName = ""+part.getAttribute("~Z20000000D60[Short Name]").getFormated("~LQDYO58M6tmC[HTML]","");
		if (part.getCollection( MAE_PartType , new Object[] {}).size() > 0) {
		}
		return partShortName;
	}
	/**
	 * Starts from the root's selection and, for every value of every parameter, replaces the
	 * result with that value's owned parts. So the last value visited wins, and with no values the
	 * first selection is returned.
	 */
	public MegaCollection fillCollParts(Map<String, List<AnalysisParameter>> pparameters, MegaRoot pmegaRoot) {
		
		MegaCollection coll_Parts = pmegaRoot.getSelection("",new Object[]{});

		// Map key order follows the HashMap, so with several values which one is last is not
		// fixed.
		for ( final String key : pparameters.keySet() ) {
        	for ( final Iterator it = ( ( pparameters.get( key) ).iterator() ) ; it.hasNext() ; ) {
        		for ( final Iterator vals2 = ( (AnalysisParameter) it.next() ).getValues().iterator() ; vals2.hasNext() ; ) {
					MegaObject connecteable = ( (MegaObject) vals2.next() );
					coll_Parts = connecteable.getCollection(MAE_OwnedPart, new Object[] {});
        		}
        	}
        }
		
		return coll_Parts;
	}
	
	/**
	 * Fills the 7×2 legend with one icon in column 1 and one label in column 2 per flag
	 * combination; these row keys must stay within the size set on its dimensions.
	 */
	public void fillLegendTable(Dataset pmatriceDS) {
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_PORT),""),
		"1,1");
		pmatriceDS.addItem(new Text("~cmuDZrZoEPND[Connection via port]", true),
		"1,2");
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_CONECTEUR),""),
		"2,1");
		pmatriceDS.addItem(new Text("~KmuDwnZoEvKD[Connection via connecteurs]", true),
		"2,2");
		
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_INTERFACE),""),
		"3,1");
		pmatriceDS.addItem(new Text("~UouDtsZoEfPD[Connection via interface]", true),
		"3,2");
		
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_CONECTEUR_ET_INTERFACE),""),
		"4,1");
		pmatriceDS.addItem(new Text("~CmuD0uZoEvRD[Connection via connectors et interfaces]", true),
		"4,2");
		
		
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_PORT_ET_INTERFACE),""),
		"5,1");
		pmatriceDS.addItem(new Text("~FouDVvZoE9UD[Connection via ports et interfaces]", true),
		"5,2");
		
		
		
		
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_CONECTEUR_ET_PORT),""),
		"6,1");
		pmatriceDS.addItem(new Text("~8muDvwZoE1WD[Connection via connectors et ports]", true),
		"6,2");
		
		
		pmatriceDS.addItem(new Image(getIconeFromId (CONNECTION_VIA_CONECTEUR_ET_PORT_ET_INTERFACE),""),
		"7,1");
		pmatriceDS.addItem(new Text("~QouDiyZoEvXD[Connection via connectors,ports et interfaces]", true),
		"7,2");
		
		
		
	}
	
	
	/**
	 * Combines two flag strings position by position; both must have at least three characters.
	 * Example: "110" with "011" gives "111".
	 */
	String DefineNewLink(String oldLink,String newLink)
	{
		char [] oldCHChar = oldLink.toCharArray();
		char [] newCHChar = newLink.toCharArray();
		// Each of the three positions is combined independently.
		char[] temp = {concatchar(oldCHChar[0],newCHChar[0]),concatchar(oldCHChar[1],newCHChar[1]),concatchar(oldCHChar[2],newCHChar[2])};	
		return ""+temp[0]+""+temp[1]+""+temp[2];


	}

	/**
	 * For '0'/'1' input this is a logical OR; any other character gives '0'.
	 */
	char concatchar(char x,char y){
 
	 if((x=='1' && y=='1') ||(x=='0' && y=='1') || (x=='1' && y=='0'))

		 return '1';

	 else return '0';

	}
	
	/**
	 * Returns the icon file for a flag string, or null for "000" or any unlisted value.
	 */
	public String getIconeFromId(String id) {
		// The leading "1" keeps leading zeros through the integer parse: "001" becomes 1001
		// instead of 1, so each flag maps to a distinct case.
		int algoId = Integer.parseInt("1" + id);
		String toReturn = null;

		// 1000 (no flag set) has no case, so toReturn stays null.
		switch (algoId) {

		case 1001:
			toReturn = "connection_via_interface.gif";
			break;

		case 1010:
			toReturn = "connection_via_port.gif";
			break;

		case 1011:
			toReturn = "connection_via_port_interface.gif";
			break;

		case 1100:
			toReturn = "connection_via_connecteur.gif";
			break;

		case 1101:
			toReturn = "connection_via_connecteur_interface.gif";
			break;

		case 1110:
			toReturn = "connection_via_connecteur_port.gif";
			break;

		case 1111:
			toReturn = "connection_via_connecteur_port_interface.gif";
			break;
		}

		return toReturn;
	}
	
	/**Sets the display parameters of the bar chart view*/
	private void setTechParamBarchart(View pview) {
		pview.addParameter("width", "1200");
		pview.addParameter("3Ddepth", depth);
		pview.addParameter("barshape", shape);
		pview.addParameter("fontangle", "45");
		pview.addParameter("direction", "vertical");
		pview.addParameter("sectorstyle", "6");
		pview.addParameter("legendbgcolor", "FFE4E1");
		pview.addParameter("stacked", "yes");
		pview.addParameter("colors", "");
	}
	
	/**
	 * Table title comes from a code template resolved through the root; width and depth match the
	 * bar chart view.
	 */
	private void setTechParamTable(View pview, MegaRoot root) {
		pview.addParameter("tabletitle",		    		    
				AnalysisReportToolbox.getCodeTemplate( "~fhu9VnYpE9rF[Tableau d'analyse des couplages des parties]", root));
		pview.addParameter("color", "FFE4E1");
		pview.addParameter("3Ddepth", depth);
		pview.addParameter("tablewidth", "1200");
	
		pview.addParameter("", "");
	}
}
