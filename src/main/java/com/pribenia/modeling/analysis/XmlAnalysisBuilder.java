/*
 * Collects the settings of one analysis and renders them as a single XML string in xmlAnalysis.
 * The settings are a type id, a title, top-level parameter values, parameters grouped under
 * virtual data, graph and tree sets, report generator entries and an edition object. The add and
 * set methods accept plain strings or MegaObject/MegaCollection values, and reduce objects to the
 * property read through key "~H20000000550[_HexaIdAbs]" before storing. Set-level methods resolve
 * a definition to the first element of one of its collections, use that element's id with the view
 * id to find or create a virtual set, and file the value under a "C_" or "P_" key built from the
 * definition id. All state lives in instance fields, so any number of add calls may come before
 * xmlAnalysis, which only reads them.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Build the analysis xml content
 */
public class XmlAnalysisBuilder {

    /**
     * Analysis type id, written raw into the root typeId attribute. It stays empty until
     * setAnalysisType receives a String or a MegaObject.
     */
    private String msAnalysisTypeId = "";
    /**
     * Holds the title in the Java-escaped form produced by setAnalysisTitle. xmlAnalysis places
     * this form inside CDATA unchanged, and getAnalysisTitle reverses the escaping.
     */
    private String msAnalysisTitle = "";
    /**
     * Edition object id. While it is empty, xmlAnalysis leaves out the AnalysisEditionObject
     * element entirely.
     */
    private String msEditionObjectId = "";
    /**
     * Report generator entries in call order, fed by both addReportGenerator and
     * setChapterContentXML. Each entry becomes one AnalysisReportGenerator element.
     */
    private List<String> mocReportGenerator = new ArrayList<String>();
    /**
     * Top-level parameters keyed by parameter reference id. Each key maps to a list holding one
     * AnalysisParameter per add call, and each list item becomes one ParameterValue element.
     * Because this is a HashMap, the AnalysisParameter elements come out in hash order, not in the
     * order the keys were added.
     */
    private Map<String, List<AnalysisParameter>> parameters = new HashMap<String, List<AnalysisParameter>>();
    /**
     * Data sets in creation order. Each carries a definition id, a view id, a virtual id and a map
     * of "C_"/"P_" keyed parameter lists, and is found again through
     * StudioReportV2Toolbox.getVirtualDataSet.
     */
    private List<StudioReportV2Toolbox.VirtualDataSet> virtualDataSets = new ArrayList<StudioReportV2Toolbox.VirtualDataSet>();
    /**
     * Graph sets in creation order, with the same definition, view and parameter map layout as
     * data sets but no virtual id. They are found again through
     * StudioReportV2Toolbox.getVirtualGraphSet.
     */
    private List<StudioReportV2Toolbox.VirtualGraphSet> virtualGraphSets = new ArrayList<StudioReportV2Toolbox.VirtualGraphSet>();
    /**
     * Tree sets in creation order, laid out like graph sets. They are found again through
     * StudioReportV2Toolbox.getVirtualTreeSet.
     */
    private List<StudioReportV2Toolbox.VirtualTreeSet> virtualTreeSets = new ArrayList<StudioReportV2Toolbox.VirtualTreeSet>();

    /**
     * Get the XML content for the analysis structure
     * @return The analysis xml content
     */
	public String xmlAnalysis() {
		// Output order is fixed: parameters, tree sets, graph sets, data sets, report generators,
		// then the edition object. The type id, object ids and paths are
		// inserted as they are, with no XML escaping, so they must not contain quotes or "<".
		// Simple values of parameters and virtual set properties are XML escaped.
		StringBuffer sbAnalysis = new StringBuffer("<Analysis typeId=\""+msAnalysisTypeId+"\">");
		// Only CDATA wraps the title. Because setAnalysisTitle Java-escapes it on the way in,
		// quotes, backslashes and control characters reach the XML as backslash sequences: a title
		// holding a tab appears as \t.
		sbAnalysis.append("<AnalysisTitle><![CDATA["+msAnalysisTitle+"]]></AnalysisTitle>");
		
		// Parameters
		Iterator itAnalysisParameter = parameters.entrySet().iterator();
		// Emits one AnalysisParameter element per key. The add methods only create a key together
		// with its first value, so every emitted element holds at least one ParameterValue.
		while (itAnalysisParameter.hasNext()) {
			Map.Entry currentParameterEntry = (Map.Entry) itAnalysisParameter.next();
			sbAnalysis.append("<AnalysisParameter parameterId=\""+currentParameterEntry.getKey()+"\">");

			// Fetches the list again through the key rather than from the entry, but both give the
			// same list object.
			Iterator itAnalysisParameterValues = parameters.get(currentParameterEntry.getKey()).iterator();
			while (itAnalysisParameterValues.hasNext()) {
				// Each stored AnalysisParameter yields exactly one ParameterValue. That element
				// may hold object references, simple values or both, in that order.
				AnalysisParameter analysisParameterValuesEntry = (AnalysisParameter) itAnalysisParameterValues.next();
				sbAnalysis.append("<ParameterValue>");

				Iterator itAnalysisParameterObjects = analysisParameterValuesEntry.getValues().iterator();
				while (itAnalysisParameterObjects.hasNext()) {
					// Each object value becomes an empty AnalyzedObject element. Its objectId is
					// the key-read property and its objectPath is the result of invoking the
					// object's getPath function with no arguments; neither attribute is escaped.
					MegaObject currentRefenceObject = (MegaObject) itAnalysisParameterObjects.next();
					sbAnalysis.append("<AnalyzedObject objectId=\""+currentRefenceObject.getProp("~H20000000550[_HexaIdAbs]")+"\" ");
					sbAnalysis.append("objectPath=\""+currentRefenceObject.invokeFunction("getPath", new Object[0])+"\">");
					sbAnalysis.append("</AnalyzedObject>");
				}

				Iterator itAnalysisSimpleTypeValues = analysisParameterValuesEntry.getSimpleValues().iterator();
				while (itAnalysisSimpleTypeValues.hasNext()) {
					AnalysisParameter.AnalysisSimpleTypeValue currentSimpleTypeValue = (AnalysisParameter.AnalysisSimpleTypeValue) itAnalysisSimpleTypeValues.next();
					// Only the string form of the value is XML escaped; the type attribute is
					// written raw. For example a value of a<b&c is written as a&lt;b&amp;c.
					sbAnalysis.append("<SimpleType type=\""+currentSimpleTypeValue.getType()+"\" value=\""+StringEscapeUtils.escapeXml(currentSimpleTypeValue.getStringValue())+"\">");
					sbAnalysis.append("</SimpleType>");
				}
				
				sbAnalysis.append("</ParameterValue>");
			}

			sbAnalysis.append("</AnalysisParameter>");
		}
		
		// Tree Set
        Iterator itVirtualTreeSets = this.virtualTreeSets.iterator();
        // Each tree set becomes an AnalysisVirtualTreeSet element. Its definitionId is the element
        // id that the add methods resolved from the definition, not the definition passed to them.
        while (itVirtualTreeSets.hasNext()) {
            StudioReportV2Toolbox.VirtualTreeSet m_currentVirtualTreeSet = (StudioReportV2Toolbox.VirtualTreeSet)itVirtualTreeSets.next();
            Map m_mParameters = m_currentVirtualTreeSet.m_parameters;
            String m_strDefinitionId = m_currentVirtualTreeSet.m_strDefinitionId;
            String m_strViewId = m_currentVirtualTreeSet.m_strViewId;
            
            sbAnalysis.append("<AnalysisVirtualTreeSet definitionId=\"" + m_strDefinitionId +"\" ");
            // An empty view id leaves out the viewId attribute. The view id must be non-null here,
            // because equals is called on it.
            if (!m_strViewId.equals("")){
	            sbAnalysis.append("viewId=\"" + m_strViewId +"\" ");
            }
            sbAnalysis.append(">");
            
            Iterator ittParameter = m_mParameters.entrySet().iterator();
            while (ittParameter.hasNext()) {
                Map.Entry m_currentParameterEntry = (Map.Entry)ittParameter.next();
                String m_strParameterIdentifier = (String)m_currentParameterEntry.getKey();
                // A key is a two-character kind prefix followed by an id, and characters 2 through
                // 17 become ParameterId. For example "C_" plus a 16-character id yields exactly
                // that id, anything past the 16th character is dropped, and a key shorter than 18
                // characters makes substring throw.
                String m_strParameterType = m_strParameterIdentifier.substring(0, 2);
                String m_strParameterId = m_strParameterIdentifier.substring(2, 18);                
                // Flattens every object of every stored value under this key into one string, each
                // id preceded by a colon. Two stored values holding objects A and B, then C, give
                // Collection=":A:B:C"; this string is not XML escaped.
                if (m_strParameterType.equals("C_")) {
                    sbAnalysis.append("<VirtualCollectionParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itCollectionObject = m_currentParameterValue.getValues().iterator();
                        while (itCollectionObject.hasNext()) {
                            MegaObject m_currentCollectionObject = (MegaObject)itCollectionObject.next();
                            m_strParameterInfo = m_strParameterInfo.concat(":").concat(m_currentCollectionObject.getProp("~H20000000550[_HexaIdAbs]"));
                        }
                    }
                    sbAnalysis.append("Collection=\"" + m_strParameterInfo + "\" >");
                    sbAnalysis.append("</VirtualCollectionParameter>");
                } else if (m_strParameterType.equals("P_")) {
                    sbAnalysis.append("<VirtualPropertyParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itSimpleParameterValue = m_currentParameterValue.getSimpleValues().iterator();
                        while (itSimpleParameterValue.hasNext()) {
                            AnalysisParameter.AnalysisSimpleTypeValue m_currentSimpleParameterValue = (AnalysisParameter.AnalysisSimpleTypeValue)itSimpleParameterValue.next();
                            m_strParameterInfo = m_currentSimpleParameterValue.getStringValue();
                        }
                    }
                    // The property string is XML escaped here, while the collection id string
                    // above is not.
                    sbAnalysis.append("Property=\"" + StringEscapeUtils.escapeXml(m_strParameterInfo) + "\" >");
                    sbAnalysis.append("</VirtualPropertyParameter>");
                }
            }           	
            sbAnalysis.append("</AnalysisVirtualTreeSet>");
        }		
		
		// Graph Set
        Iterator itVirtualGraphSets = this.virtualGraphSets.iterator();
        // Graph sets are rendered the same way as tree sets, under AnalysisVirtualGraphSet. The
        // three set loops share one layout, so a change to how parameters are written has to be
        // repeated in each to keep them alike.
        while (itVirtualGraphSets.hasNext()) {
        	StudioReportV2Toolbox.VirtualGraphSet m_currentVirtualGraphSet = (StudioReportV2Toolbox.VirtualGraphSet)itVirtualGraphSets.next();
            Map m_mParameters = m_currentVirtualGraphSet.m_parameters;
            String m_strDefinitionId = m_currentVirtualGraphSet.m_strDefinitionId;
            String m_strViewId = m_currentVirtualGraphSet.m_strViewId;
            
            sbAnalysis.append("<AnalysisVirtualGraphSet definitionId=\"" + m_strDefinitionId +"\" ");
            if (!m_strViewId.equals("")){
	            sbAnalysis.append("viewId=\"" + m_strViewId +"\" ");
            }
            sbAnalysis.append(">");
            
            Iterator ittParameter = m_mParameters.entrySet().iterator();
            while (ittParameter.hasNext()) {
                Map.Entry m_currentParameterEntry = (Map.Entry)ittParameter.next();
                String m_strParameterIdentifier = (String)m_currentParameterEntry.getKey();
                String m_strParameterType = m_strParameterIdentifier.substring(0, 2);
                String m_strParameterId = m_strParameterIdentifier.substring(2, 18);                
                // Same "C_" and "P_" handling as the tree set loop: colon-joined object ids for
                // collections, and the last string value, escaped, for properties.
                if (m_strParameterType.equals("C_")) {
                    sbAnalysis.append("<VirtualCollectionParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itCollectionObject = m_currentParameterValue.getValues().iterator();
                        while (itCollectionObject.hasNext()) {
                            MegaObject m_currentCollectionObject = (MegaObject)itCollectionObject.next();
                            m_strParameterInfo = m_strParameterInfo.concat(":").concat(m_currentCollectionObject.getProp("~H20000000550[_HexaIdAbs]"));
                        }
                    }
                    sbAnalysis.append("Collection=\"" + m_strParameterInfo + "\" >");
                    sbAnalysis.append("</VirtualCollectionParameter>");
                } else if (m_strParameterType.equals("P_")) {
                    sbAnalysis.append("<VirtualPropertyParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itSimpleParameterValue = m_currentParameterValue.getSimpleValues().iterator();
                        while (itSimpleParameterValue.hasNext()) {
                        	AnalysisParameter.AnalysisSimpleTypeValue m_currentSimpleParameterValue = (AnalysisParameter.AnalysisSimpleTypeValue)itSimpleParameterValue.next();
                            m_strParameterInfo = m_currentSimpleParameterValue.getStringValue();
                        }
                    }
                    sbAnalysis.append("Property=\"" + StringEscapeUtils.escapeXml(m_strParameterInfo) + "\" >");
                    sbAnalysis.append("</VirtualPropertyParameter>");
                }
            }       		
            sbAnalysis.append("</AnalysisVirtualGraphSet>");
            
        }		
       
		
		// Dataset
        Iterator itVirtualDataSets = this.virtualDataSets.iterator();
        // Data sets follow the same layout with one addition, an InstanceId attribute carrying the
        // virtual id.
        while (itVirtualDataSets.hasNext()) {
        	StudioReportV2Toolbox.VirtualDataSet m_currentVirtualDataSet = (StudioReportV2Toolbox.VirtualDataSet)itVirtualDataSets.next();
            Map m_mParameters = m_currentVirtualDataSet.m_parameters;
            String m_strDefinitionId = m_currentVirtualDataSet.m_strDefinitionId;
            String m_strViewId = m_currentVirtualDataSet.m_strViewId;
            String m_strVirtualId = m_currentVirtualDataSet.m_strVirtualId;
            sbAnalysis.append("<AnalysisVirtualDataSet definitionId=\"" + m_strDefinitionId +"\" ");
            if (!m_strViewId.equals("")){
            	sbAnalysis.append("viewId=\"" + m_strViewId +"\" ");
            }
            // InstanceId is written even when it is empty, unlike viewId. A set created only
            // through the addParameterDataSet methods never had its virtual id assigned by this
            // class.
            sbAnalysis.append("InstanceId=\"" + m_strVirtualId +"\" ");
            sbAnalysis.append(">");
            
            Iterator ittParameter = m_mParameters.entrySet().iterator();
            while (ittParameter.hasNext()) {
                Map.Entry m_currentParameterEntry = (Map.Entry)ittParameter.next();
                String m_strParameterIdentifier = (String)m_currentParameterEntry.getKey();
                String m_strParameterType = m_strParameterIdentifier.substring(0, 2);
                String m_strParameterId = m_strParameterIdentifier.substring(2, 18);                
                // Same "C_" and "P_" handling as the tree and graph set loops.
                if (m_strParameterType.equals("C_")) {
                    sbAnalysis.append("<VirtualCollectionParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itCollectionObject = m_currentParameterValue.getValues().iterator();
                        while (itCollectionObject.hasNext()) {
                            MegaObject m_currentCollectionObject = (MegaObject)itCollectionObject.next();
                            m_strParameterInfo = m_strParameterInfo.concat(":").concat(m_currentCollectionObject.getProp("~H20000000550[_HexaIdAbs]"));
                        }
                    }
                    sbAnalysis.append("Collection=\"" + m_strParameterInfo + "\" >");
                    sbAnalysis.append("</VirtualCollectionParameter>");
                } else if (m_strParameterType.equals("P_")) {
                    sbAnalysis.append("<VirtualPropertyParameter ParameterId=\"" + m_strParameterId + "\" ");
                    List m_lParameterValues = (List)m_mParameters.get(m_strParameterIdentifier);
                    String m_strParameterInfo = "";
                    Iterator itParameterValue = m_lParameterValues.iterator();
                    while (itParameterValue.hasNext()) {
                        AnalysisParameter m_currentParameterValue = (AnalysisParameter)itParameterValue.next();
                        Iterator itSimpleParameterValue = m_currentParameterValue.getSimpleValues().iterator();
                        while (itSimpleParameterValue.hasNext()) {
                        	AnalysisParameter.AnalysisSimpleTypeValue m_currentSimpleParameterValue = (AnalysisParameter.AnalysisSimpleTypeValue)itSimpleParameterValue.next();
                            m_strParameterInfo = m_currentSimpleParameterValue.getStringValue();
                        }
                    }
                    sbAnalysis.append("Property=\"" + StringEscapeUtils.escapeXml(m_strParameterInfo) + "\" >");
                    sbAnalysis.append("</VirtualPropertyParameter>");
                }
            }       		
            sbAnalysis.append("</AnalysisVirtualDataSet>");
            
        }        

		// Report Generator
		Iterator itAnalysisReportGenerator = mocReportGenerator.iterator();
		// Entries come out in the order they were added, whether they came from addReportGenerator
		// or setChapterContentXML.
		while (itAnalysisReportGenerator.hasNext()) {
			String currentGenerator = (String) itAnalysisReportGenerator.next();
			// The entry is appended right after the opening quote of generatorId. A plain id such
			// as ABC yields generatorId="ABC"></AnalysisReportGenerator>. An entry that already
			// ends in ">" gets nothing added, so such an entry must carry its own closing quote
			// and closing bracket.
			sbAnalysis.append("<AnalysisReportGenerator generatorId=\""+currentGenerator);
			if(!currentGenerator.endsWith(">")){
                sbAnalysis.append("\">");
			}
			sbAnalysis.append("</AnalysisReportGenerator>");
		}
				
		// Edition object
		if (!msEditionObjectId.equals("")) {
			sbAnalysis.append("<AnalysisEditionObject objectId=\""+msEditionObjectId+"\"></AnalysisEditionObject>");
		}		
		
		// Closes the root. The method builds a fresh buffer on every call and leaves all fields
		// untouched, so calling it twice gives the same text.
		sbAnalysis.append("</Analysis>");
		return sbAnalysis.toString();
	}

	/**
	 * Set the report generator content into the xml analysis
	 * @param xmlContent
	 */
	public void setChapterContentXML(String xmlContent) {
		// Shares the report generator list, so its place in the output follows call order relative
		// to addReportGenerator. The text is inserted raw after generatorId=" and, when it ends
		// with ">", must itself close the attribute and the start tag.
		mocReportGenerator.add(xmlContent);
	}	
	
	/**
     * Set a data set object content into the xml analysis
	 * @param vDataSetDefinition
	 * @param vDataSetVirtualId
	 * @param vDataSetView
	 * @param mrSession 
	 */
	public void addDataSetVirtualId(Object vDataSetDefinition, Object vDataSetVirtualId, Object vDataSetView, MegaRoot mrSession) {
        String m_strVirtualId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        // The first argument fills the definition id and the second fills the virtual id. A
        // non-empty String is resolved through the toolkit, and a MegaObject gives its absolute
        // hex id property. Anything else, including an empty string or null, leaves the id empty.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
        }

        if(vDataSetVirtualId instanceof String && !vDataSetVirtualId.equals("")){
            m_strVirtualId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetVirtualId);
        }
        else if(vDataSetVirtualId instanceof MegaObject){
            m_strVirtualId=(((MegaObject)vDataSetVirtualId).getProp("~H20000000550[_HexaIdAbs]"));
        }
        
        // The view id is resolved the same way as the two ids above and stays empty for null or
        // unsupported values.
        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }
        
        // With a definition id, a set found by definition and view through the toolbox lookup gets
        // its virtual id replaced, so the last call for a pair wins. Otherwise a new set without
        // parameters is appended. The id used here is the definition's own id, whereas the
        // addParameterDataSet methods look sets up by the id of the first element of a collection
        // of the definition.
        if(!m_strDefinitionId.equals("")){
            StudioReportV2Toolbox.VirtualDataSet m_currentVirtualDataSet = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, m_strDefinitionId, m_strViewId);
            if(m_currentVirtualDataSet != null){
            	// Overwrites any earlier virtual id, including with an empty string when the
            	// second argument was empty, null or of another type.
            	m_currentVirtualDataSet.m_strVirtualId = m_strVirtualId;
            }
            else{
            	m_currentVirtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
            	m_currentVirtualDataSet.m_strDefinitionId = m_strDefinitionId;
            	m_currentVirtualDataSet.m_strViewId = m_strViewId;
            	m_currentVirtualDataSet.m_strVirtualId = m_strVirtualId;    
                this.virtualDataSets.add(m_currentVirtualDataSet);
            }
        }
        else{
        	// With no definition id no lookup is made, so every such call appends another set that
        	// carries only virtual and view ids and leaves its definition id at whatever
        	// VirtualDataSet starts with.
        	StudioReportV2Toolbox.VirtualDataSet m_currentVirtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
        	m_currentVirtualDataSet.m_strVirtualId = m_strVirtualId;
        	m_currentVirtualDataSet.m_strViewId = m_strViewId;
            this.virtualDataSets.add(m_currentVirtualDataSet);        	
        }		
        
	}
	
	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterDataSetCollection(Object vDataSetDefinition, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // A String definition is used twice: converted to an id string for the parameter key, and
        // loaded as an object. The first member of its "Report DataSet Definition Collection"
        // (index 1, since these collections are 1-based) supplies the element id that identifies
        // the target data set.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~vqnIy8rwKPeV[Report DataSet Definition Collection]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~vqnIy8rwKPeV[Report DataSet Definition Collection]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }

        // View id resolution matches addDataSetVirtualId: a non-empty String goes through the
        // toolkit, a MegaObject gives its key-read property, and anything else leaves it empty.
        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        // The key is the "C_" kind prefix plus the definition id. xmlAnalysis prints only the 16
        // characters that follow the prefix.
        String m_strParameterIdentifier = "C_" + m_strDefinitionId;
        
        List m_lParameterValues = new ArrayList();
        // A collection contributes all of its members in order, read by 1-based index up to size.
        // A single object contributes only itself, and any other value, null included, leaves the
        // list empty.
        if(vParameter instanceof MegaCollection){
            for (int j = 1; j <= ((MegaCollection)vParameter).size(); j++) {
                MegaObject m_currentParameterValue = ((MegaCollection)vParameter).get(Integer.valueOf(j));
                m_lParameterValues.add(m_currentParameterValue);
            }
        }
        else if(vParameter instanceof MegaObject){
            MegaObject m_currentParameterValue = ((MegaObject)vParameter);
            m_lParameterValues.add(m_currentParameterValue);
        }
        
        AnalysisParameter m_collectionParameter = new AnalysisParameter(m_lParameterValues);
        // Storage depends on getCount of the built AnalysisParameter; when it is zero, neither a
        // set nor a key is created.
        if(m_collectionParameter.getCount() > 0){
	        // The target set is looked up among data sets by element id and view id through the
	        // toolbox.
	        StudioReportV2Toolbox.VirtualDataSet m_currentVirtualDataSet = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualDataSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualDataSet.m_parameters;
	            // Repeated calls for the same definition append to the same key's list instead of
	            // replacing it. xmlAnalysis then merges every object in that list into one
	            // Collection attribute.
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_collectionParameter);
	                m_currentVirtualDataSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lCollectionParameter = new ArrayList();
	                m_lCollectionParameter.add(m_collectionParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lCollectionParameter);
	                m_currentVirtualDataSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                // When no set matches, a new one is created. Its definitionId is the element id
                // rather than the definition id, and no virtual id is assigned here.
                HashMap m_mParameters = new HashMap();
                List m_lCollectionParameter = new ArrayList();
                m_lCollectionParameter.add(m_collectionParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lCollectionParameter);            
	            StudioReportV2Toolbox.VirtualDataSet m_newVirtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
	            m_newVirtualDataSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualDataSet.m_strViewId = m_strViewId;
	            m_newVirtualDataSet.m_parameters = m_mParameters;
	            this.virtualDataSets.add(m_newVirtualDataSet);
	        }	        
        }
	}
	
	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterDataSetProperty(Object vDataSetDefinition, String type, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // Resolution matches the collection variant, but the element comes from the definition's
        // "Report DataSet Definition Property" collection. A collection parameter and a property
        // parameter of one definition therefore land in different sets when those collections
        // start with different elements.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~SM4IfYsvK1vC[Report DataSet Definition Property]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~SM4IfYsvK1vC[Report DataSet Definition Property]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");            
        }

        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        // The key is the "P_" kind prefix plus the definition id, so collection and property
        // parameters of one definition stay under separate keys in the same set.
        String m_strParameterIdentifier = "P_" + m_strDefinitionId;
        
        // Keeps the type and the raw value, and sets the string used in the XML. A Date is
        // formatted with the pattern yyyy/MM/dd HH:mm:ss (24-hour, zero-padded, in the default
        // time zone); anything else goes through String.valueOf, which gives "null" for null.
        AnalysisParameter.AnalysisSimpleTypeValue m_currentParameterValue = new AnalysisParameter.AnalysisSimpleTypeValue(mrSession);
        m_currentParameterValue.setType(type);
        m_currentParameterValue.setValue(vParameter);
        if (vParameter instanceof Date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String s = formatter.format(vParameter);
            m_currentParameterValue.setStringValue(s);
        }
        else{
            m_currentParameterValue.setStringValue(String.valueOf(vParameter));
        }
        
        
        AnalysisParameter m_propertyParameter = new AnalysisParameter(m_currentParameterValue);
        // Storage depends on getCount of the built parameter, as in the collection variant.
        if(m_propertyParameter.getCount() > 0){
	        StudioReportV2Toolbox.VirtualDataSet m_currentVirtualDataSet = StudioReportV2Toolbox.getVirtualDataSet(this.virtualDataSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualDataSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualDataSet.m_parameters;
	            // Each call appends another value under the key. Since xmlAnalysis keeps only the
	            // last value's string for a "P_" key, the most recent call for a definition is the
	            // one that appears in the output.
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_propertyParameter);
	                m_currentVirtualDataSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lPropertyParameter = new ArrayList();
	                m_lPropertyParameter.add(m_propertyParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lPropertyParameter);
	                m_currentVirtualDataSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                // When no set matches, a data set is created keyed by the element id and view id,
                // holding only this property value.
                HashMap m_mParameters = new HashMap();
                List m_lPropertyParameter = new ArrayList();
                m_lPropertyParameter.add(m_propertyParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lPropertyParameter);            
	            StudioReportV2Toolbox.VirtualDataSet m_newVirtualDataSet = new StudioReportV2Toolbox.VirtualDataSet();
	            m_newVirtualDataSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualDataSet.m_strViewId = m_strViewId;
	            m_newVirtualDataSet.m_parameters = m_mParameters;
	            this.virtualDataSets.add(m_newVirtualDataSet);
	        }	        
        }
	}	

	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterGraphSetCollection(Object vDataSetDefinition, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // Graph definitions resolve through their "Element defining parameters" collection. The
        // tree set collection variant uses the same collection, so both get the same element id
        // but keep separate set lists.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");           
        }

        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        // The key uses the "C_" prefix and the definition id, as the data set variant does.
        String m_strParameterIdentifier = "C_" + m_strDefinitionId;
        
        List m_lParameterValues = new ArrayList();
        // Values are gathered the same way as for data sets: every member of a collection, or one
        // object, or nothing.
        if(vParameter instanceof MegaCollection){
            for (int j = 1; j <= ((MegaCollection)vParameter).size(); j++) {
                MegaObject m_currentParameterValue = ((MegaCollection)vParameter).get(Integer.valueOf(j));
                m_lParameterValues.add(m_currentParameterValue);
            }
        }
        else if(vParameter instanceof MegaObject){
            MegaObject m_currentParameterValue = ((MegaObject)vParameter);
            m_lParameterValues.add(m_currentParameterValue);
        }
        
        AnalysisParameter m_collectionParameter = new AnalysisParameter(m_lParameterValues);
        if(m_collectionParameter.getCount() > 0){
	        // The target set is searched only among graph sets, by element id and view id.
	        StudioReportV2Toolbox.VirtualGraphSet m_currentVirtualGraphSet = StudioReportV2Toolbox.getVirtualGraphSet(this.virtualGraphSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualGraphSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualGraphSet.m_parameters;
	            // An existing key gets one more AnalysisParameter, and xmlAnalysis joins its
	            // objects with those already listed under the key.
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_collectionParameter);
	                m_currentVirtualGraphSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lCollectionParameter = new ArrayList();
	                m_lCollectionParameter.add(m_collectionParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lCollectionParameter);
	                m_currentVirtualGraphSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                // When no graph set matches, a new one is created keyed by the element id and view
                // id, holding this one parameter.
                HashMap m_mParameters = new HashMap();
                List m_lCollectionParameter = new ArrayList();
                m_lCollectionParameter.add(m_collectionParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lCollectionParameter);            
	            StudioReportV2Toolbox.VirtualGraphSet m_newVirtualGraphSet = new StudioReportV2Toolbox.VirtualGraphSet();
	            m_newVirtualGraphSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualGraphSet.m_strViewId = m_strViewId;
	            m_newVirtualGraphSet.m_parameters = m_mParameters;
	            this.virtualGraphSets.add(m_newVirtualGraphSet);
	        }	        
        }
	}	

	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterTreeSetCollection(Object vDataSetDefinition, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // Tree definitions resolve through the same "Element defining parameters" collection as
        // the graph collection variant.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~sqdgQpxbRj73[Element defining parameters]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");           
        }

        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        String m_strParameterIdentifier = "C_" + m_strDefinitionId;
        
        List m_lParameterValues = new ArrayList();
        // Values are gathered as in the other collection variants, members first to last by
        // 1-based index.
        if(vParameter instanceof MegaCollection){
            for (int j = 1; j <= ((MegaCollection)vParameter).size(); j++) {
                MegaObject m_currentParameterValue = ((MegaCollection)vParameter).get(Integer.valueOf(j));
                m_lParameterValues.add(m_currentParameterValue);
            }
        }
        else if(vParameter instanceof MegaObject){
            MegaObject m_currentParameterValue = ((MegaObject)vParameter);
            m_lParameterValues.add(m_currentParameterValue);
        }
        
        AnalysisParameter m_collectionParameter = new AnalysisParameter(m_lParameterValues);
        if(m_collectionParameter.getCount() > 0){
	        // The target set is searched only among tree sets, by element id and view id.
	        StudioReportV2Toolbox.VirtualTreeSet m_currentVirtualTreeSet = StudioReportV2Toolbox.getVirtualTreeSet(this.virtualTreeSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualTreeSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualTreeSet.m_parameters;
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_collectionParameter);
	                m_currentVirtualTreeSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lCollectionParameter = new ArrayList();
	                m_lCollectionParameter.add(m_collectionParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lCollectionParameter);
	                m_currentVirtualTreeSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                // When no tree set matches, a new one is created keyed by the element id and view
                // id, holding this one parameter.
                HashMap m_mParameters = new HashMap();
                List m_lCollectionParameter = new ArrayList();
                m_lCollectionParameter.add(m_collectionParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lCollectionParameter);            
	            StudioReportV2Toolbox.VirtualTreeSet m_newVirtualTreeSet = new StudioReportV2Toolbox.VirtualTreeSet();
	            m_newVirtualTreeSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualTreeSet.m_strViewId = m_strViewId;
	            m_newVirtualTreeSet.m_parameters = m_mParameters;
	            this.virtualTreeSets.add(m_newVirtualTreeSet);
	        }	        
        }
	}	
	
	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterGraphSetProperty(Object vDataSetDefinition, String type, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // Property parameters of graph sets resolve through the definition's "Element defining
        // collection parameter" collection, unlike the graph collection variant. The target set
        // can therefore differ from the one used by collection parameters of the same definition.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");           
        }

        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        String m_strParameterIdentifier = "P_" + m_strDefinitionId;
        
        // The simple value is built the same way as in the data set variant, with Date formatting
        // and String.valueOf for everything else.
        AnalysisParameter.AnalysisSimpleTypeValue m_currentParameterValue = new AnalysisParameter.AnalysisSimpleTypeValue(mrSession);
        m_currentParameterValue.setType(type);
        m_currentParameterValue.setValue(vParameter);
        if (vParameter instanceof Date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String s = formatter.format(vParameter);
            m_currentParameterValue.setStringValue(s);
        }
        else{
            m_currentParameterValue.setStringValue(String.valueOf(vParameter));
        }
        
        
        AnalysisParameter m_propertyParameter = new AnalysisParameter(m_currentParameterValue);
        if(m_propertyParameter.getCount() > 0){
	        // Looked up among graph sets by element id and view id. As for other "P_" keys, only
	        // the last appended value is printed.
	        StudioReportV2Toolbox.VirtualGraphSet m_currentVirtualGraphSet = StudioReportV2Toolbox.getVirtualGraphSet(this.virtualGraphSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualGraphSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualGraphSet.m_parameters;
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_propertyParameter);
	                m_currentVirtualGraphSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lPropertyParameter = new ArrayList();
	                m_lPropertyParameter.add(m_propertyParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lPropertyParameter);
	                m_currentVirtualGraphSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                HashMap m_mParameters = new HashMap();
                List m_lPropertyParameter = new ArrayList();
                m_lPropertyParameter.add(m_propertyParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lPropertyParameter);            
	            StudioReportV2Toolbox.VirtualGraphSet m_newVirtualGraphSet = new StudioReportV2Toolbox.VirtualGraphSet();
	            m_newVirtualGraphSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualGraphSet.m_strViewId = m_strViewId;
	            m_newVirtualGraphSet.m_parameters = m_mParameters;
	            this.virtualGraphSets.add(m_newVirtualGraphSet);
	        }	        
        }
	}	

	/**
	 * Set a paramerter object into the xml analysis
	 * @param vDataSetDefinition
	 * @param vParameter
	 * @param vDataSetView
	 * @param mrSession
	 */
	public void addParameterTreeSetProperty(Object vDataSetDefinition, String type, Object vParameter, Object vDataSetView, MegaRoot mrSession) {
	    
        String m_strElementId = "";
        String m_strDefinitionId = "";
        String m_strViewId = "";
        
        // Tree set properties resolve through the same "Element defining collection parameter"
        // collection as graph set properties.
        if(vDataSetDefinition instanceof String && !vDataSetDefinition.equals("")){
            m_strDefinitionId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetDefinition);
            MegaObject moDataSetDefinition = mrSession.getObjectFromID(vDataSetDefinition);
            MegaCollection mcDefinition = moDataSetDefinition.getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");
        }
        else if(vDataSetDefinition instanceof MegaObject){
            m_strDefinitionId=(((MegaObject)vDataSetDefinition).getProp("~H20000000550[_HexaIdAbs]"));
            MegaCollection mcDefinition = ((MegaObject)vDataSetDefinition).getCollection("~HB(iFSBcRrc5[Element defining collection parameter]", new Object[0]);
            MegaObject moCurrentElement = mcDefinition.get(1);
            m_strElementId = moCurrentElement.getProp("~H20000000550[_HexaIdAbs]");           
        }

        if(vDataSetView instanceof String && !vDataSetView.equals("")){
            m_strViewId=mrSession.currentEnvironment().toolkit().getStringFromID(vDataSetView);
        }
        else if(vDataSetView instanceof MegaObject){
            m_strViewId=(((MegaObject)vDataSetView).getProp("~H20000000550[_HexaIdAbs]"));
        }

        String m_strParameterIdentifier = "P_" + m_strDefinitionId;
        
        // The simple value is built the same way as in the other property variants.
        AnalysisParameter.AnalysisSimpleTypeValue m_currentParameterValue = new AnalysisParameter.AnalysisSimpleTypeValue(mrSession);
        m_currentParameterValue.setType(type);
        m_currentParameterValue.setValue(vParameter);
        if (vParameter instanceof Date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String s = formatter.format(vParameter);
            m_currentParameterValue.setStringValue(s);
        }
        else{
            m_currentParameterValue.setStringValue(String.valueOf(vParameter));
        }
        
        
        AnalysisParameter m_propertyParameter = new AnalysisParameter(m_currentParameterValue);
        if(m_propertyParameter.getCount() > 0){
	        // Looked up among tree sets by element id and view id. A new tree set is created when
	        // none matches.
	        StudioReportV2Toolbox.VirtualTreeSet m_currentVirtualTreeSet = StudioReportV2Toolbox.getVirtualTreeSet(this.virtualTreeSets, m_strElementId, m_strViewId);
	        if(m_currentVirtualTreeSet != null){
	            HashMap m_mCurrentParameter = m_currentVirtualTreeSet.m_parameters;
	            if (m_mCurrentParameter.containsKey(m_strParameterIdentifier)) {
	                List m_currentParameterEntry = (List)m_mCurrentParameter.get(m_strParameterIdentifier);
	                m_currentParameterEntry.add(m_propertyParameter);
	                m_currentVirtualTreeSet.m_parameters = m_mCurrentParameter;
	            }
	            else{
	                List m_lPropertyParameter = new ArrayList();
	                m_lPropertyParameter.add(m_propertyParameter);
	                m_mCurrentParameter.put(m_strParameterIdentifier, m_lPropertyParameter);
	                m_currentVirtualTreeSet.m_parameters = m_mCurrentParameter;
	            }
	        }
	        else{
                HashMap m_mParameters = new HashMap();
                List m_lPropertyParameter = new ArrayList();
                m_lPropertyParameter.add(m_propertyParameter);
                m_mParameters.put(m_strParameterIdentifier, m_lPropertyParameter);            
	            StudioReportV2Toolbox.VirtualTreeSet m_newVirtualTreeSet = new StudioReportV2Toolbox.VirtualTreeSet();
	            m_newVirtualTreeSet.m_strDefinitionId = m_strElementId;
	            m_newVirtualTreeSet.m_strViewId = m_strViewId;
	            m_newVirtualTreeSet.m_parameters = m_mParameters;
	            this.virtualTreeSets.add(m_newVirtualTreeSet);
	        }	        
        }
	}	

	/**
	 * Set a paramerter object into the xml analysis
	 * @param vParameterRef
	 * @param vValue
	 */
	public void addAnalysisParameterValue(Object vParameterRef,Object vValue) {
		
        // A String reference is used as the key unchanged, with no toolkit conversion unlike the
        // set methods. A MegaObject gives its key-read property, and anything else, null included,
        // leaves the key empty, so values are then filed under the empty key.
        String vParameterRefId = "";
        if(vParameterRef instanceof String){
            vParameterRefId=(String) vParameterRef;
        }
        else if(vParameterRef instanceof MegaObject){
            vParameterRefId=(((MegaObject)vParameterRef).getProp("~H20000000550[_HexaIdAbs]"));
        }
        
        List m_lParameterValues = new ArrayList();
        // Collects the objects to store: every member of a collection by 1-based index, a single
        // object, or nothing for other values.
        if(vValue instanceof MegaCollection){
            for (int j = 1; j <= ((MegaCollection)vValue).size(); j++) {
                MegaObject m_currentParameterValue = ((MegaCollection)vValue).get(Integer.valueOf(j));
                m_lParameterValues.add(m_currentParameterValue);
            }
        }
        else if(vValue instanceof MegaObject){
            MegaObject m_currentParameterValue = ((MegaObject)vValue);
            m_lParameterValues.add(m_currentParameterValue);
        }
        
        AnalysisParameter m_collectionParameter = new AnalysisParameter(m_lParameterValues);
        if(m_collectionParameter.getCount() > 0){
            // Each call adds one AnalysisParameter, which xmlAnalysis renders as its own
            // ParameterValue. Two calls for the same reference give two ParameterValue elements
            // under one AnalysisParameter.
            if (this.parameters.containsKey(vParameterRefId)) {
                List m_currentParameterEntry = (List)this.parameters.get(vParameterRefId);
                m_currentParameterEntry.add(m_collectionParameter);
            }
            else {
                List m_lCollectionParameter = new ArrayList();
                m_lCollectionParameter.add(m_collectionParameter);
                this.parameters.put(vParameterRefId, m_lCollectionParameter);
            }	        	        
        }

	}

	
	/**
     * Set a paramerter object into the xml analysis
	 * @param vParameterRef
	 * @param vSimpleTypeValue
	 * @param mrSession 
	 */
	public void addSimpleTypeAnalysisParameterValue(Object vParameterRef, String vSimpleType, Object vSimpleTypeValue, MegaRoot mrSession){

        // The parameter reference is resolved the same way as in addAnalysisParameterValue, so
        // object and simple values for one reference share a key and a list.
        String vParameterRefId = "";
        if(vParameterRef instanceof String){
            vParameterRefId=(String) vParameterRef;
        }
        else if(vParameterRef instanceof MegaObject){
            vParameterRefId=(((MegaObject)vParameterRef).getProp("~H20000000550[_HexaIdAbs]"));
        }
        
        // Keeps type and raw value. The output string is a Date formatted as yyyy/MM/dd HH:mm:ss
        // or String.valueOf of the value, so a null value is written as "null".
        AnalysisParameter.AnalysisSimpleTypeValue m_currentParameterValue = new AnalysisParameter.AnalysisSimpleTypeValue(mrSession);
        m_currentParameterValue.setType(vSimpleType);
        m_currentParameterValue.setValue(vSimpleTypeValue);
        if (vSimpleTypeValue instanceof Date) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String s = formatter.format(vSimpleTypeValue);
            m_currentParameterValue.setStringValue(s);
        }
        else{
            m_currentParameterValue.setStringValue(String.valueOf(vSimpleTypeValue));
        }
        
        AnalysisParameter m_propertyParameter = new AnalysisParameter(m_currentParameterValue);
        // Unlike "P_" keys in virtual sets, top-level values are all printed, each as a SimpleType
        // inside its own ParameterValue, so nothing added here is overwritten.
        if(m_propertyParameter.getCount() > 0){
            if (this.parameters.containsKey(vParameterRefId)) {
                List m_currentParameterEntry = (List)this.parameters.get(vParameterRefId);
                m_currentParameterEntry.add(m_propertyParameter);
            }
            else {
                List m_lPropertyParameter = new ArrayList();
                m_lPropertyParameter.add(m_propertyParameter);
                this.parameters.put(vParameterRefId, m_lPropertyParameter);
            }	        	        
        }		
		
	}

	/**
	 * Set a report generator object into the xml analysis
	 * @param vReportGenerator
	 */
	public void addReportGenerator(Object vReportGenerator) {
		// A String is stored unchanged and may therefore carry extra markup as described for
		// setChapterContentXML. A MegaObject contributes its key-read property, a collection
		// contributes one entry per member in 1-based order, and any other value is ignored.
		if(vReportGenerator instanceof String){
			mocReportGenerator.add((String)vReportGenerator);
		}
		else if(vReportGenerator instanceof MegaObject){
			mocReportGenerator.add((((MegaObject)vReportGenerator).getProp("~H20000000550[_HexaIdAbs]")));
		}
		else if(vReportGenerator instanceof MegaCollection){
			for(int i=1;i<=((MegaCollection)vReportGenerator).size();i++){
				MegaObject currentReportGenerator = ((MegaCollection)vReportGenerator).get(i);
				mocReportGenerator.add((currentReportGenerator.getProp("~H20000000550[_HexaIdAbs]")));				
			}
		}
	}
	
	/**
	 * Set the edition object's id into the xml analysis
	 * @param vContainer
	 */
	public void setAnalysisEditionObject(Object vContainer) {
	    // Any value other than a String or MegaObject, null included, resets the id to empty,
	    // which drops the edition element from the output.
	    String vContainerId = "";
	    if(vContainer instanceof String){
	        vContainerId=(String) vContainer;
	    }
	    else if(vContainer instanceof MegaObject){
	        vContainerId=(((MegaObject)vContainer).getProp("~H20000000550[_HexaIdAbs]"));
	    }
	    this.msEditionObjectId = vContainerId;
	}

	/**
	 * Set the analysis type into the xml analysis
	 * @param tyAnalysisType
	 */
	public void setAnalysisType(Object tyAnalysisType) {
		// Other value types leave the previous type id in place, unlike setAnalysisEditionObject,
		// which clears its id.
		if(tyAnalysisType instanceof String){
			msAnalysisTypeId=(String)tyAnalysisType;
		}
		else if(tyAnalysisType instanceof MegaObject){
			msAnalysisTypeId=(((MegaObject)tyAnalysisType).getProp("~H20000000550[_HexaIdAbs]"));
		}
	}

	/**
	 * Get the analysis title
	 * @return The analysis title
	 */
	public String getAnalysisTitle() {
		// Reverses the escaping done in setAnalysisTitle, so the title comes back as it was given.
		// A title stored as a\"b is returned as a"b.
		return StringEscapeUtils.unescapeJava(msAnalysisTitle);
	}

	/**
	 * Set the analysis title into the xml analysis
	 * @param sAnalysisTitle
	 */
	public void setAnalysisTitle(String sAnalysisTitle) {
		// Stores the Java-escaped title. Quotes, backslashes and control characters become
		// backslash sequences, which xmlAnalysis writes into CDATA and getAnalysisTitle turns back
		// into the original text.
		this.msAnalysisTitle = StringEscapeUtils.escapeJava(sAnalysisTitle);
	}
}
