/*
 * Builds HTML-formatted glossary content for an information architecture report from repository
 * objects. addItemForTableView is the main path. It writes a term's short name and comment into a
 * Dataset row. Then, for each object returned by getTermsForSubjectArea, it sorts the linked
 * dictionary types into groups with getDictionaryTypesForTerm and renders each group through
 * buildDicTypeString. buildDicTypeString in turn calls buildComponentString, the related-term
 * string helpers, getSubTitle and getDiagramOfObject. Language filtering compares each linked
 * Language's short name with the current environment's language name, ignoring case. Smaller
 * helpers read analysis parameters, resolve code templates and resource names with logging on
 * failure, and test metaclass inheritance.
 */
package com.pribenia.modeling.analysis.reports.informationarchitecture;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and constants. Every method takes its repository handles as arguments,
 * so calls share no state apart from the static tab strings.
 */
public class ReportParameterFactory {

	/**
	 * Metaclass identifiers, each a repository ID followed by a bracketed readable name.
	 * getDictionaryTypesForTerm tests objects against several of these to pick a group.
	 */
	public static final String MC_SUBJECT_AREA = "~DP1xhuEA4PC0[Subject Area]";
	public static final String MC_CONCEPT = "~bP1xsuEA4DD0[Concept]"; 

	private static final String MC_EVENT_CONCEPT = "~CTDcFi65ITgL[Event Concept]";
	private static final String MC_STATE_CONCEPT = "~WM9PEkgkFL2G[State Concept]";

	public static final String MC_CONCEPT_TYPE = "~hJWRTUdxCj20[Concept Type]";
	public static final String MC_DICTIONARY_TYPE = "~XlS2OOGxCLR0[Dictionary Type]";
	private static final String MC_DIC_TYPE_COMPONENT = "~NwGq(DzHDDD0[Dictionary Type Component]";
	
	private static final String MC_DICTIONARY_CONCEPT = "~s))(GwFzCv20[Dictionary Concept]";
	
	public static final String MC_DATA_VIEW = "~LAeuIKAfGbKF[Data View]";
	public static final String MC_DATA_VIEW_COMPONENT = "~7AeuoMAfGjPF[Data View Component]";
	public static final String MC_DICTIONARY_VIEW_COMPONENT = "~8XH8BRpHGD4D[Dictionary View Component]";
	public static final String MC_CONCEPT_VIEW_EMBEDDING_COMPONENT = "~6YH8iopHGbPD[Concept View Embedding Component]";
	
	private static final String MC_DIC_TYPE_STATE_MACHINE = "~fFgHzbr4IvrP[Dictionary State Machine]";

	public static final String MC_METACLASS = "~P20000000c10[MetaClass]";
	public static final String MC_REPRESENTATION_TYPE = "~vA741TNeK91U[Representation Type]";
	public static final String MC_PERIOD_TYPE = "~1drC73H1GXQO[Period Type]";

	
	/**
	 * Link identifiers passed to getCollection to follow relations from a term or a dictionary
	 * type.
	 */
	private static final String MAE_TERM_IDENTIFIED_DIC_TYPE = "~R4g1MxGNInS5[Identified Dictionary Type]";
	public static final String MAE_OWNED_TYPE_COMPONENT = "~cgzuImk6ED5C[Owned Type Component]";
	private static final String MAE_SYNONYMS = "~XyqNi4MNITFG[Synonym]";
	public static final String MAE_DESIGNATION = "~S4g1MxGNIrS5[Designation]";
	private static final String MAE_TERM_DIC_TYPE = "~WyqNi4MNIPFG[Dictionary Type]";
	public static final String MAE_OWNED_DATA_VIEW_COMPONENT = "~39euCPAfGnRF[Owned Data View Component]";
	public static final String MAE_CONCEPT_VIEW_COMPONENT = "~6v1wW0kBH1KW[Concept View Type]";

	/**
	 * Attribute identifiers read with getProp. MA_DEFINITION_TEXT and MA_COMMENT are read in the
	 * "display" format, and MA_SHORT_NAME supplies the names shown in the report.
	 */
	private static final String MA_DEFINITION_TEXT = "~rsAxc0Fa5530[Definition Text]";
	public static final String MA_SHORT_NAME = "~Z20000000D60[Short Name]";

	public static final String MA_COMMENT = "~f10000000b20[Comment]";
	
	/**
	 * Code identifiers of the same ID-plus-name form. None is referenced inside this class;
	 * getCodeTemplate is the helper that resolves codes of this form into text.
	 */
	public static final String CT_TEXT = "~gz1yo3)SIPf7[Text]";
	public static final String CT_EVENT = "~2pCgxfB3JHf9[Event]";
	public static final String CT_STATE = "~JnCgLfB3Jja9[State]";
	public static final String CT_STATES = "~A8Wi(2yUIX)4[States]";
	public static final String CT_EXAMPLES = "~(BWiK4yUIH95[Examples]";
	public static final String CT_SYNONYMs = "~k6i)002FIDiV[Synonyms]";
	public static final String CT_REALIZER = "~XC0nVIVdIry2[Realizer]";
	public static final String CT_COVERED = "~FuqoT3ofIn7X[Covered]";
	public static final String CT_NOT_COVERED = "~Tuqo55ofI1IX[Not Covered]";
	public static final String CT_MULTIPLE_COVERED = "~ZwqoP4ofIDDX[Covered by multiple]";

	public static final String CT_NO_DATA = "~ECFeBCwlFrbO[No data to be displayed]";
	
	public static final String CT_HYPERNYMS ="~lUZK6B53JvNC[Hypernyms]";
	public static final String CT_COMPONENT_OF ="~RIkLN3M4K1PD[Component of]";
	public static final String CT_HYPONYMS ="~5TZKIC53JTSC[Hyponyms]";

	public static final String CT_ARCHITECTURAL_PRODUCTS ="~bSZKyD53JnZC[Defined Architecture Products]";
	public static final String CT_COMPONENT = "~HVZKUF53JPeC[Component]";
	public static final String CT_STATE_OF = "~7TZKCG53JriC[State of]";
	public static final String CT_LIFE_CYCLE_OF =  "~FOU8sAo7J94V[Life Cycle Of]";
	public static final String CT_TYPE ="~aUZKXd73JrID[Type]";
	public static final String CT_PRESENCE = "~0VZKlo73JXND[Presence]";
	public static final String CT_CARDINALITY =  "~tSZKVp73JzRD[Cardinality]";
	public static final String CT_THROUGH_COMP = "~o0Ez0vm3JrKO[Through Component]";
	public static final String CT_CONCEPT_LIFE_CYCLE = "~hAkrrCl7JrTV[Concept Life Cycle]";
	public static final String CT_ALWAYS = "~RRU8hPp7J9qV[Always]";
	public static final String CT_OPTIONAL = "~(2EzLPm3JrCO[Optional]";
	
	/**
	 * Query identifiers run through getCollection on a dictionary type. The string helpers below
	 * render each result as a comma-separated list.
	 */
	private static final String QUERY_TERMS_OF_SUBJECT_AREA = "~B9krHWj7JvxU[Information Architecture - Get terms from subject area]";
	private static final String QUERY_HYPERNYMS  ="~sM1TTJt2JzoJ[Information Architecture - Hypernyms]";
	private static final String QUERY_HYPONYMS  ="~0L1TfKt2JnsJ[Information Architecture - Hyponyms]";
	private static final String QUERY_TERMS_OF_POWERTYPE  ="~SL1T6Ot2JfwJ[Information Architecture - List of all terms of powertypes]";
	
	private static final String QUERY_ARCHITECTURAL_PRODUCT  ="~BSZKVV63JbAD[Information Architecture - Defined Architecture Products]";
	private static final String QUERY_EXAMPLES_OF_DICTYPE = "~9VZKF573JrED[Information Architecture - Get Examples for Dict Type]";
	private static final String QUERY_STATES = "~mUZKrh83JDXD[Information Architecture - Terms of states of the Dictionary Concept]";
	private static final String QUERY_STATES_OF = "~aSZKhi83J1bD[Information Architecture - Terms of the concept which the state is a state of]";
	
	/**
	 * Runs of HTML non-breaking spaces used as indentation. tab prefixes the component detail
	 * lines in buildComponentString; tab2 prefixes the through-component line for states.
	 */
	public static String tab = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ";
	public static String tab2 = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	
	/**
	 * titleColor colors group headers in buildDicTypeString; subTitleColor colors the
	 * parenthesized labels of the sub-lines.
	 */
	private static final String titleColor = "#D2691E";
	private static final String subTitleColor = "#8B4513";

	/**
	 * Passed without a leading '#' as the renderer "color" parameter of both cells of a term row
	 * in addItemForTableView.
	 */
	public static final String fontColor = "FFBC79"; 

	
	/**
	 * Create a collection containing a list of objects
	 * 
	 * @param root : Mega connection
	 * @param parameterMap : parameter
	 * @param name : title for parameter
	 * @return collection of objects found in parameter
	 */
	public static MegaCollection getListObjects(MegaRoot root,Map<String,List<AnalysisParameter>> parameterMap,String name){

		// An empty selection on the root serves as the accumulator, so the result is an empty
		// collection rather than null when no key matches.
		MegaCollection moColl = root.getSelection("",new Object[0]);

		// Only the list stored under the key equal to name contributes, and every parameter in
		// that list adds all of its values.
		for(String key : parameterMap.keySet()){
			for(AnalysisParameter parameter : parameterMap.get(key)){
				if(key.equals(name)){
					// The double cast reinterprets the raw values list as MegaObjects; a value of
					// another type fails with ClassCastException when it is read.
					for(MegaObject mo : (ArrayList<MegaObject>)(ArrayList)parameter.getValues()){
						moColl.insert(mo);
						// Each object is released right after insertion, so the caller must read
						// the objects through the returned collection.
						mo.release();
					}
				}

			}	
		}
		return moColl;

	}

	/**
	 * Get the selected option parameter
	 * 
	 * @param parameterMap : parameter
	 * @param name : title for parameter
	 * @return true if the parameter was selected
	 */
	public static boolean getOptionParameter(Map<String,List<AnalysisParameter>> parameterMap,String name){
		// The method stops at the first simple value of the first parameter under name that has
		// any values. It returns true only when that value equals "YES" exactly, so "yes" or "Y"
		// give false. A parameter with no simple values is passed over, and a missing key gives
		// false.
		boolean result = false;

		for(String key : parameterMap.keySet()){
			for(AnalysisParameter parameter : parameterMap.get(key)){
				if(key.equals(name)){
					//only the first value is considered
					for(Object simple : parameter.getSimpleValues()){
						// Each simple value must be an AnalysisSimpleTypeValue for this cast to
						// succeed.
						if(((AnalysisParameter.AnalysisSimpleTypeValue)simple).getValue().equals("YES")){
							result = true;
						}
						return result;
					}
				}
			}	
		}
		return result;

	}
	
	/**
	 * Return a collection of term from a subject area only in current language
	 * @param moSubjArea : subject area object
	 * @return collection of term
	 */
	public static MegaCollection getTermsForSubjectArea(MegaObject moSubjArea){
		// The result starts as an empty selection. Objects with no linked Language, or with a
		// different language, are left out.
		MegaCollection mcResult = moSubjArea.getRoot().getSelection("",new Object[0]);
		
		MegaCollection termClass = moSubjArea.getCollection(QUERY_TERMS_OF_SUBJECT_AREA, MA_SHORT_NAME);

		Iterator<MegaObject> itTerm = termClass.iterator();
		
		while(itTerm.hasNext()){
			MegaObject moTerm = itTerm.next();

			// Takes item 1 of the object's Language links and tests exists() rather than null, so
			// an object with no language is skipped.
			MegaCollection mc = moTerm.getCollection("~VeGnj1jw4LE0[Language]",new Object[0]);
			MegaObject language = mc.get(1);
			if(language.exists()){
				String languageStr = language.getProp(MA_SHORT_NAME);
				// The match is case-insensitive against the current environment's language name,
				// so "english" and "English" both match.
				if(moSubjArea.getRoot().currentEnvironment().getCurrentLanguageName().equalsIgnoreCase(languageStr)){
					mcResult.insert(moTerm);
				}
			}
		}
		
		return mcResult;
	}
	
	/**
	 * Return the list of dictionnary type relate to a object
	 * 
	 * @param moTerm : object to find
	 * @param mcConcept : ref of concept list
	 * @param mcEvent : ref of event list
	 * @param mcState : ref of state list
	 * @param mcStateMachine : ref of stateMachine list
	 * @param mcConceptType : ref of concept Type list
	 * @param mcDicTypeComp : ref of component list
	 * @param mcRepresentationType : ref of Representation List
	 * @param mcPeriodType : ref of Period List
	 */
	public static void getDictionaryTypesForTerm(MegaObject moTerm,MegaCollection mcConcept,MegaCollection mcEvent,MegaCollection mcState,
			MegaCollection mcStateMachine,MegaCollection mcConceptType,MegaCollection mcDicTypeComp,MegaCollection mcRepresentationType,MegaCollection mcPeriodType){

		// Both links from the object are merged into one temporary selection so that a single loop
		// classifies them.
		MegaCollection mcTemp = moTerm.getRoot().getSelection("",new Object[0]);

		MegaCollection mcIdentifiedDictionaryType = moTerm.getCollection(MAE_TERM_IDENTIFIED_DIC_TYPE,new Object[0]);
		MegaCollection mcDictionaryType = moTerm.getCollection(MAE_TERM_DIC_TYPE,new Object[0]);
		
		mcTemp.insert(mcIdentifiedDictionaryType);
		mcTemp.insert(mcDictionaryType);

		Iterator<MegaObject> itTemp = mcTemp.iterator();
		while(itTemp.hasNext()){
			MegaObject moTempLoop = itTemp.next();
			// The object returned by getType() is the one tested and inserted, not the loop entry
			// itself.
			MegaObject obj = moTempLoop.getType();
			
			// The else-if chain puts each object into the first group whose metaclass test
			// succeeds, in this order: concept, state concept, event concept, concept type, type
			// component, state machine, representation type, period type. An object that passes
			// none is dropped. Reordering the tests changes which group wins for an object that
			// passes several.
			if(obj.getType(MC_CONCEPT).exists()){
				mcConcept.insert(obj);
			}else if(obj.getType(MC_STATE_CONCEPT).exists()){
				mcState.insert(obj);
			}else if(obj.getType(MC_EVENT_CONCEPT).exists()){
				mcEvent.insert(obj);
			}else if(obj.getType(MC_CONCEPT_TYPE).exists()){
				mcConceptType.insert(obj);
			}else if(obj.getType(MC_DIC_TYPE_COMPONENT).exists()){
				mcDicTypeComp.insert(obj);
			}else if(obj.getType(MC_DIC_TYPE_STATE_MACHINE).exists()){
				mcStateMachine.insert(obj);
			}else if(obj.getType(MC_REPRESENTATION_TYPE).exists()){
				mcRepresentationType.insert(obj);
			}else if(obj.getType(MC_PERIOD_TYPE).exists()){
				mcPeriodType.insert(obj);
			}
			
			// The loop entry is released after classification; what was inserted is the getType()
			// result.
			moTempLoop.release();
		}
		

		
	}

	/**
	 * Create a text with code 
	 * 
	 * @param strText : Code for text
	 * @param objRoot : Mega connection    
	 * @param strColorFond : color of text
	 * @return a text object
	 */
	public static Text getDiagramText(MegaRoot objRoot,String strText,String strColorFond){
		// The code is resolved to text first. An unknown or empty code becomes "", and the markup
		// below then surrounds an empty string.
		String strTextReturn = getCodeTemplate(strText, objRoot);

		// Wraps the text in bold, centered markup of the given color; isHtml(true) makes the
		// renderer treat it as markup rather than literal text.
		strTextReturn = "<font color=\""+strColorFond+"\"><b><center> "+strTextReturn+" </center></b></font>";
		Text objText = new Text(strTextReturn,false);
		objText.isHtml(true);
		return objText;
	}

	
	/**
	 * Return the code template in Mega data
	 * @param strCode
	 * @param objRoot
	 * @return string code template
	 */
	public static String getCodeTemplate(String strCode, MegaRoot objRoot)
	{
		// Null and empty codes return "" at once, without touching the environment and without
		// logging.
		if(strCode == null){
			return "";
		}

		if(strCode.length() == 0){
			return "";
		}


		// The environment is released as soon as its resources object is obtained; the resources
		// object is still used for the lookup below.
		MegaCurrentEnvironment objMegaCurrentEnvironment = objRoot.currentEnvironment();
		MegaResources objMegaResources = objMegaCurrentEnvironment.resources();
		objMegaCurrentEnvironment.release();
		objMegaCurrentEnvironment = null;
		
		String strName = objMegaResources.codeTemplate(strCode, "");

		// Releases the object underlying the resources wrapper once the text has been read.
		objMegaResources.basedObj.release();
		objMegaResources = null;

		// A null or empty template is logged in its own ErrorLogFormater session (open, log,
		// close) and turned into "". Callers therefore never receive null.
		if(strName == null){
			ErrorLogFormater objErrorLogFormater = new ErrorLogFormater();
			objErrorLogFormater.openSession(objRoot);
			objErrorLogFormater.logMessage("Code template ["+strCode+"] not found or empty.");
			objErrorLogFormater.closeSession();
			objErrorLogFormater = null;
			return "";
		}

		if(strName.length() == 0){
			ErrorLogFormater objErrorLogFormater = new ErrorLogFormater();
			objErrorLogFormater.openSession(objRoot);
			objErrorLogFormater.logMessage("Code template ["+strCode+"] not found or empty.");
			objErrorLogFormater.closeSession();
			objErrorLogFormater = null;
			return "";
		}
		return strName;
	}


	/**
	 * Return the resource name in Mega data
	 * @param strCode
	 * @param objRoot
	 * @return string name of resource
	 */
	public static String getNameOfResource(String strCode, MegaRoot objRoot)
	{
		// Follows the same flow as getCodeTemplate but reads the resource's name in the
		// "GuiShortName" form. Null or empty codes return "" without logging.
		if(strCode == null){
			return "";
		}

		if(strCode.length() == 0){
			return "";
		}


		MegaCurrentEnvironment objMegaCurrentEnvironment = objRoot.currentEnvironment();
		MegaResources objMegaResources = objMegaCurrentEnvironment.resources();
		objMegaCurrentEnvironment.release();
		objMegaCurrentEnvironment = null;

		String strName = objMegaResources.name(strCode, "GuiShortName");

		objMegaResources.basedObj.release();
		objMegaResources = null;

		// A failed lookup is logged with its code and becomes "", not null.
		if(strName == null){
			ErrorLogFormater objErrorLogFormater = new ErrorLogFormater();
			objErrorLogFormater.openSession(objRoot);
			objErrorLogFormater.logMessage("Resource ["+strCode+"] not found or empty.");
			objErrorLogFormater.closeSession();
			objErrorLogFormater = null;
			return "";
		}

		if(strName.length() == 0){
			ErrorLogFormater objErrorLogFormater = new ErrorLogFormater();
			objErrorLogFormater.openSession(objRoot);
			objErrorLogFormater.logMessage("Resource ["+strCode+"] not found or empty.");
			objErrorLogFormater.closeSession();
			objErrorLogFormater = null;
			return "";
		}
		return strName;
	}
	
	/**
	 * Determine if class specified is a subclass of superClass
	 * 
	 * @param strCurrentClass
	 * @param strSuperClass
	 * @param objRoot
	 * @return true if class specified is subclass of superClass
	 */
	public static boolean isSubClassOf(String strCurrentClass, String strSuperClass, MegaRoot objRoot) {

		// Loads the description object of the current class so that its IsSubClassOf function can
		// be called.
		MegaObject objMClass = objRoot.getCollectionDescription(strCurrentClass);
		// Equal identifiers short-circuit to true before the function call; otherwise the returned
		// object is cast to Boolean. strCurrentClass must not be null, since equals is called on
		// it.
		boolean bResult = (strCurrentClass.equals(strSuperClass) ||
				((Boolean)objMClass.invokeFunction("IsSubClassOf", new Object[] { strSuperClass })).booleanValue());
		objMClass.release();
	
		return bResult;

	}

	/**
	 * Add a line in dataset
	 * 
	 * @param root : Mega connection
	 * @param session : session
	 * @param ds : dataset containing all lines
	 * @param x : line of term in dataset
	 * @param term : term to add 
	 * @param withExample : true to display example, false else.
	 * @param icon : true to display the icon of each dictionary type group
	 * @return current line index
	 */
	public static int addItemForTableView(MegaRoot root,MegaCOMObject session,Dataset ds,int x,MegaObject term,boolean withExample,boolean icon){
		

		String strTdSpan = "";
		String strExample = "";

		// The comment is read in display form, and its CRLF pairs become <br/> so the line breaks
		// survive in the HTML cell.
		String commentString = ((String)term.getProp(MA_COMMENT,"display")).replace("\r\n", "<br/>");

		// Column 2 gets this comment text; column 1 gets the short-name property of the term's
		// identifier.
		Item itemName = new Text(commentString,false);				
		Item itemDefinition = new MegaObjectProperty(term.megaUnnamedField(),MA_SHORT_NAME);
		
		itemName.getItemRenderer().addParameter("color",fontColor);
		itemDefinition.getItemRenderer().addParameter("color",fontColor);
		
		// x is incremented before each row is written, so on entry it names the last row already
		// used. Example: with x = 3 and two objects from getTermsForSubjectArea, rows 4, 5 and 6
		// are written and 6 is returned.
		x++;
		// Dataset cells are keyed by "row,column" strings.
		ds.addItem(itemDefinition,x+",1");
		ds.addItem(itemName,x+",2");


		// getTermsForSubjectArea is applied to the term itself. Each object it returns gets its
		// own row, with its short name in column 1 and its grouped dictionary types in column 2.
		MegaCollection subjectArea = getTermsForSubjectArea(term);
		Iterator <MegaObject>it = subjectArea.iterator();
		
		
		while(it.hasNext()){

			MegaObject subjArea = it.next();
			
			x++;
			String subjAreaString = "";
			
			Text subjectAreaText = new Text(subjArea.getProp(MA_SHORT_NAME),false);
			
			ds.addItem(subjectAreaText,x+",1");

			// Fresh empty output collections are created for each row; getDictionaryTypesForTerm
			// fills them by side effect.
			MegaCollection mcConcept = root.getSelection("",new Object[0]);
			MegaCollection mcEvent = root.getSelection("",new Object[0]);
			MegaCollection mcState = root.getSelection("",new Object[0]);
			MegaCollection mcStatesMachines = root.getSelection("",new Object[0]);
			MegaCollection mcConceptTypes = root.getSelection("",new Object[0]);
			MegaCollection mcDicTypeComp = root.getSelection("",new Object[0]);
			
			MegaCollection mcRepresentationTypes = root.getSelection("",new Object[0]);
			MegaCollection mcPeriodTypes = root.getSelection("",new Object[0]);

			getDictionaryTypesForTerm(subjArea,mcConcept,mcEvent,mcState,mcStatesMachines,mcConceptTypes,mcDicTypeComp, mcRepresentationTypes, mcPeriodTypes);
			

			// Groups are appended in a fixed order: concept, state, life cycle, event, concept
			// type, representation type, period type, component. Empty groups add nothing. When
			// icon is set, the icon of the group's item 1 stands for the whole group.
			if(mcConcept.size()>0){
				
				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcConcept.get(1), session)+"\"/> ";
				}
				
				// The title passed here also selects the group-specific lines inside
				// buildDicTypeString, so each group must be passed its own DataGlossary title.
				subjAreaString += buildDicTypeString(root,session,subjArea,mcConcept, withExample,DataGlossary.strTitleConcept);
				
			}
			if(mcState.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcState.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcState, withExample,DataGlossary.strTitleState);
				
			}
			if(mcStatesMachines.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcStatesMachines.get(1), session)+"\"/> ";
				}
								
				subjAreaString += buildDicTypeString(root,session,subjArea,mcStatesMachines, withExample,DataGlossary.strTitleConceptLifeCycle);
			}
			if(mcEvent.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcEvent.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcEvent, withExample,DataGlossary.strTitleEvent);
			}
			if(mcConceptTypes.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcConceptTypes.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcConceptTypes, withExample,DataGlossary.strTitleConceptType);
			}
			
			if(mcRepresentationTypes.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcRepresentationTypes.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcRepresentationTypes, withExample,DataGlossary.strTitleRepresentationType);
			}
			if(mcPeriodTypes.size()>0){

				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcPeriodTypes.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcPeriodTypes, withExample,DataGlossary.strTitlePeriodType);
			}

			if(mcDicTypeComp.size()>0){
				
				if(icon){
					subjAreaString+="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(mcDicTypeComp.get(1), session)+"\"/> ";
				}
				
				subjAreaString += buildDicTypeString(root,session,subjArea,mcDicTypeComp, withExample,DataGlossary.strTitleComponent);
			}

			// Strips every trailing <br/>, including the blank line buildDicTypeString adds after
			// each entry. lengthString is refreshed on each pass, so each cut removes exactly five
			// characters. Example: "x<br/><br/>" becomes "x".
			int lengthString = subjAreaString.length();
			
			while(subjAreaString.endsWith("<br/>")){
				subjAreaString = subjAreaString.substring(0, lengthString-5);
				lengthString = subjAreaString.length();
			}

			// Marked as HTML so the img, font and br tags render in the cell.
			Text itemTemp = new Text(subjAreaString,false);	
			itemTemp.isHtml(true);
			
			ds.addItem(itemTemp,x+",2");
						
			// Each object from the result collection is released once its row is written.
			subjArea.release();
			
		}
		
	

		return x;

	}
	
	/**
	 * Build a string with a list of dicitonary type  
	 * 
	 * @param root : Mega Connection
	 * @param session : session
	 * @param term : object term
	 * @param dictTypeList : list of dictionary Type
	 * @param withExample : true to display example, false else.
	 * @param strTitle : Title 
	 * @return string with all dictionary type
	 */
	public static String buildDicTypeString(MegaRoot root,MegaCOMObject session,MegaObject term,MegaCollection dictTypeList, boolean withExample, String strTitle){
		String strTdSpan = "";
		String strExample = "";

		String subjAreaString = "";
		
		// The group header shows the title in bold titleColor. It is followed by one numbered
		// block per dictionary type, starting at 1.
		strTdSpan += "<font color=\""+titleColor+"\"><b>"+strTitle+" </b></font><br/>";
		
		Iterator <MegaObject>itDicType = dictTypeList.iterator();
			
		int iIndice = 1;

		while(itDicType.hasNext()){

			MegaObject objLoop = itDicType.next();
					
			String definitionString = (String)objLoop.getProp(ReportParameterFactory.MA_DEFINITION_TEXT,"display");
			
			// Applies only to type components with a blank definition. They fall back to the
			// definition of item 1 of their Composed Type, if it exists. The inheritance test uses
			// the object's class identifier.
			if(definitionString.trim().equals("") && ReportParameterFactory.isSubClassOf(objLoop.getClassObject().megaUnnamedField(), ReportParameterFactory.MC_DIC_TYPE_COMPONENT, root)){
							
				MegaCollection mc = objLoop.getCollection("~qxQIhh4XFnRE[Composed Type]", new Object[0]);
				MegaObject mo = mc.get(1);
				if(mo.exists()){
					definitionString = (String)mo.getProp(ReportParameterFactory.MA_DEFINITION_TEXT,"display");
				}
					
			}
			
			// Trailing CRLF pairs are cut before the conversion so the entry does not end in empty
			// lines. For example, "Def\r\n\r\n" becomes "Def", while an inner "A\r\nB" becomes
			// "A<br/>B".
			int lengthString = definitionString.length();
			
			while(definitionString.endsWith("\r\n")){
				
				definitionString= definitionString.substring(0, lengthString-2);
				lengthString = definitionString.length();
			}

			definitionString  = definitionString.replace("\r\n", "<br/>");
			
			// Produces the numbered line, for example " 2. Def<br/>" for the second item.
			strTdSpan += " "+iIndice+". "+definitionString+"<br/>";
			

			
			//component of

			if(strTitle.equals(DataGlossary.strTitleComponent) && ReportParameterFactory.isSubClassOf(objLoop.getClassObject().megaUnnamedField(), ReportParameterFactory.MC_DIC_TYPE_COMPONENT, root)){


				// The component-of line appears only in the component group, and only for type
				// components whose owner (item 1) exists and has a non-empty short name.
				MegaCollection mcTypeComponent = objLoop.getCollection("~bgzuImk6E95C[Type Component Owner]", new Object[0]);
				MegaObject objTypeComponent = mcTypeComponent.get(1);
				
				if(objTypeComponent.exists()){
					String strComponentOf = objTypeComponent.getProp(ReportParameterFactory.MA_SHORT_NAME);
				
					if(!strComponentOf.equals("")){
						strTdSpan += " <font color=\""+subTitleColor+"\">("+DataGlossary.strTitleComponentOf+")  </font>"+strComponentOf+"<br/>";
					}
				}
				
			}
			// All related strings are computed up front. Each helper returns "" when nothing
			// matches, and an empty string suppresses its sub-line.
			String strSynonyms = getStrSynonymsForDictionaryType(term,objLoop);
			String strHypernyms = getStrHypernymsOrHypoOrPowerTypeForDicType(objLoop,QUERY_HYPERNYMS);
			String strHypo = getStrHypernymsOrHypoOrPowerTypeForDicType(objLoop,QUERY_HYPONYMS);
			String strHypernymsOfPowerType = getStrHypernymsOrHypoOrPowerTypeForDicType(objLoop,QUERY_TERMS_OF_POWERTYPE);
			String strArchitecturalProduct = getStrObjectNotTermForDicType(session,objLoop,QUERY_ARCHITECTURAL_PRODUCT);
			String strStates = "";

			// States are listed only when the object is a dictionary concept.
			if(objLoop.getType(MC_DICTIONARY_CONCEPT).exists()){
				strStates = getStrHypernymsOrHypoOrPowerTypeForDicType(objLoop,QUERY_STATES);
				
			}

			if(!strSynonyms.equals("")){
				strTdSpan +=  getSubTitle(DataGlossary.strTitleSynonyms,strSynonyms);
			}
			if(!strHypernyms.equals("")){
				strTdSpan +=  getSubTitle(DataGlossary.strTitleHypernyms,strHypernyms);
			}
			if(!strHypo.equals("")){
				strTdSpan +=  getSubTitle(DataGlossary.strTitleHyponyms,strHypo);
			}
			if(!strHypernymsOfPowerType.equals("")){
				strTdSpan +=  getSubTitle(DataGlossary.strTitleConceptType,strHypernymsOfPowerType);
			}

			// Examples are looked up only when withExample is set.
			if(withExample){

				strExample = getStrObjectNotTermForDicType(session,objLoop,QUERY_EXAMPLES_OF_DICTYPE);

				if(!strExample.equals("")){
					strTdSpan +=  getSubTitle(DataGlossary.strTitleExamples,strExample);
				}

			}
			
			if(!strArchitecturalProduct.equals("")){
				strTdSpan +=  getSubTitle(DataGlossary.strTitleArchProduct,strArchitecturalProduct);
			}

			//Hypernyms of State			
			if(strTitle.equals(DataGlossary.strTitleState)){
				// State group only: lists the concepts this state belongs to. When the owned state
				// specification and its individual type exist, an indented through-component line
				// follows.
				strHypernyms = getStrHypernymsOrHypoOrPowerTypeForDicType(objLoop,QUERY_STATES_OF);
				if(!strHypernyms.equals("")){
					strTdSpan += "<font color=\""+subTitleColor+"\"> ("+DataGlossary.strTitleStateOf+")  </font>"+strHypernyms+"<br/>";
					
					//Get Through component
					MegaCollection mcOwnedStateSpecification = objLoop.getCollection("~JTYjTtMkHHkF[Owned State Specification]",new Object[0]);
					// Only item 1 of the owned state specifications, and item 1 of that
					// specification's individual types, are used.
					MegaObject objStateSpecification = mcOwnedStateSpecification.get(1);
					
					if(objStateSpecification.exists()){
						MegaCollection mcState = objStateSpecification.getCollection("~Nlqlm6llHnRO[Individual Type of State]",new Object[0]);
						MegaObject objState = mcState.get(1);
						
						if(objState.exists()){
							strTdSpan += " <font color=\""+subTitleColor+"\">"+tab2+"("+DataGlossary.strTitleThroughComp+")  </font>"+objState.getProp(ReportParameterFactory.MA_SHORT_NAME)+"<br/>";
						}
					}
					
				}
			}
			
			// Life-cycle group only: follows Owned State Machine Scope, then Described Individual
			// Type (item 1 of each), to name what the life cycle describes. The line is skipped if
			// either is missing or the name is empty.
			if(strTitle.equals(DataGlossary.strTitleConceptLifeCycle)){

				//Hypernyms of lifcycle
				MegaCollection mcStateMachineScope = objLoop.getCollection("~9S0M()q5In9M[Owned State Machine Scope]", new Object[0]);
				
				MegaObject moScope = mcStateMachineScope.get(1);
				if(moScope.exists()){
					MegaCollection mcDescribedInd = moScope.getCollection("~VS0MFuq5IDwL[Described Individual Type]", new Object[0]);
					MegaObject moInd = mcDescribedInd.get(1);
					if(moInd.exists()){
						String strInd = moInd.getProp(ReportParameterFactory.MA_SHORT_NAME);
						if(!strInd.equals("")){
							strTdSpan += "<font color=\""+subTitleColor+"\"> ("+DataGlossary.strTitleLifCycleOf+")  </font>"+strInd+"<br/>";
						}
					}
				}
			}

			// Component details come after the relation sub-lines and before the states list.
			// buildComponentString returns "" when there are no owned type components.
			strTdSpan += buildComponentString(term,objLoop);
						
			if(!strStates.equals(""))
			{
				strTdSpan += getSubTitle(DataGlossary.strTitleStates,strStates);
				
			}
			
			// Life cycles also get the diagrams that describe them appended as images.
			if(strTitle.equals(DataGlossary.strTitleConceptLifeCycle)){
				strTdSpan += getDiagramOfObject(root,session,objLoop);
			}
			
				
			// Adds a blank line after each entry; addItemForTableView later strips the trailing
			// ones.
			strTdSpan += "<br/>";
			iIndice++;
		}	

		// Nothing is ever appended to subjAreaString here, so the result is the header followed by
		// the entries.
		return subjAreaString+strTdSpan;
	}
	
	/**
	 * Build a string with a list of component   
	 * 
	 * @param term : Object term
	 * @param objLoop : Object to find all component
	 * @return string with all component
	 */
	public static String buildComponentString(MegaObject term,MegaObject objLoop){
		String strReturn = "";
		int iIndice = 1;
		// Owned type components of the dictionary type. Each is labelled with the component title
		// and a number counting up from 1.
		MegaCollection mcOwnedTypeComponent = objLoop.getCollection("~cgzuImk6ED5C[Owned Type Component]",new Object[0]);

		if(mcOwnedTypeComponent.size()>0){

			Iterator <MegaObject>itTypeComp = mcOwnedTypeComponent.iterator();

			while(itTypeComp.hasNext()){
				MegaObject objTypeComp = itTypeComp.next();
				
				// Each block describes the object returned by getType() on the link, not the link
				// itself.
				MegaObject objType = objTypeComp.getType();
				strReturn += "<font color=\""+subTitleColor+"\"> ("+DataGlossary.strTitleComponent+" "+iIndice+")  </font>";
					
				strReturn += objType.getProp(MA_SHORT_NAME);
				
				
				
				// A blank component definition falls back to the owning dictionary type's
				// definition.
				String definitionComponent = (String)objType.getProp(ReportParameterFactory.MA_DEFINITION_TEXT,"display");
				if(definitionComponent.trim().equals("")){
					definitionComponent = (String)objLoop.getProp(ReportParameterFactory.MA_DEFINITION_TEXT,"display");
				}
				if(!definitionComponent.equals("")){
					// CRLF pairs become <br/> first, then leading and trailing breaks are stripped
					// so the text sits on the label line. For example, "\r\nA\r\nB\r\n" becomes
					// "A<br/>B".
					definitionComponent = definitionComponent.replace("\r\n", "<br/>");
					//remove leading and trailing line breaks
					while(definitionComponent.startsWith("<br/>")){
						definitionComponent = definitionComponent.substring(5);
					}
					while(definitionComponent.endsWith("<br/>")){
						definitionComponent = definitionComponent.substring(0, definitionComponent.length()-5);
					}
					strReturn += ": "+definitionComponent;
				}
				
				
				strReturn += "<br/>";
				
				//type
				strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitleType+")  </font>";
				
				// The type line shows the short name of item 1 of the Composed Type, or only the
				// label when there is none.
				MegaCollection mcComposedType = objType.getCollection("~qxQIhh4XFnRE[Composed Type]", new Object[0]);
				MegaObject moComposedType = mcComposedType.get(1);
				if(moComposedType.exists()){
					strReturn += moComposedType.getProp(ReportParameterFactory.MA_SHORT_NAME);
				}
				strReturn += "<br/>";

				
				//presence
				strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitlePresence+")  </font>";
				// Presence comes from the lower multiplicity. "" prints only the label, "0" prints
				// the optional title, and anything else prints the always title. The number is
				// added in parentheses only when it parses to an integer above 1. Examples: "1"
				// gives always alone, "3" gives always (3), and a non-numeric value gives always
				// alone.
				String strPresence = objType.getProp("~EK7qvYuWBLQ5[Lower Multiplicity]");

				boolean bNumber = true;
				
				int iPresence = 0;
				


				if(!strPresence.equals("")){
					
					if(strPresence.equals("0")){
												
						strReturn += DataGlossary.strTitleOptional;
					}else{
						strReturn +=DataGlossary.strTitleAlways;
						try{

							iPresence = Integer.parseInt(strPresence);



						}catch(NumberFormatException e){
							bNumber = false;		
						}

						if(bNumber && iPresence>1){
							strReturn +=" ("+strPresence+")";
						}

					}
				}
				
				
				strReturn += "<br/>";

				//cardinality
				strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitleCardinality+")  </font>";
				// Cardinality prints the upper multiplicity as stored, without interpretation.
				strReturn += objType.getProp("~9L7qWZuWBbR5[Upper Multiplicity]");

				
				strReturn += "<br/>";
				
				// Synonyms, hypernyms and hyponyms of the component type are added as indented
				// lines only when non-empty. Unlike buildDicTypeString, no power-type, example or
				// product lines are built here.
				String strSynonyms = getStrSynonymsForDictionaryType(term,objType);
				String strHypernyms = getStrHypernymsOrHypoOrPowerTypeForDicType(objType,QUERY_HYPERNYMS);
				String strHypo = getStrHypernymsOrHypoOrPowerTypeForDicType(objType,QUERY_HYPONYMS);

				if(!strSynonyms.equals("")){

					strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitleSynonyms+")  </font>"+strSynonyms+"<br/>";

				}

				if(!strHypernyms.equals("")){

					strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitleHypernyms+")  </font>"+strHypernyms+"<br/>";

				}

				if(!strHypo.equals("")){

					strReturn += " <font color=\""+subTitleColor+"\">"+tab+"("+DataGlossary.strTitleHyponyms+")  </font>"+strHypo+"<br/>";

				}

				
				
				iIndice++;
			}		
		}

		return strReturn;
	}
	
	/**
	 * 	Return a synonyms string from the dictionary type
	 * 
	 * @param moTerm : Type Object
	 * @param moTermDicTypeToFind : Object to find synonyms
	 * @return string of all synonyms found
	 */
	public static String getStrSynonymsForDictionaryType(MegaObject moTerm,MegaObject moTermDicTypeToFind)
	{
		String resultSynonyms = "";
		MegaRoot root = moTermDicTypeToFind.getRoot();
		// Synonym and Designation links are merged into one selection so that a single loop
		// filters both.
		MegaCollection synonyms = root.getSelection("",new Object[0]);
		MegaCollection mcLanguage;
		MegaObject moLanguage = null;
		String sLanguageName = "";
		String sShortNameSynonym = "";
		MegaCurrentEnvironment megaCurrentEnv = root.currentEnvironment();
		// The current language is read once before the loop, and the environment is then released.
		String sCurrentLanguageName = megaCurrentEnv.getCurrentLanguageName();
		megaCurrentEnv.release();

		//Get synonyms with all language
		MegaCollection mcSynonyms = moTermDicTypeToFind.getCollection(MAE_SYNONYMS, new Object[0]);
		MegaCollection mcSynonymsDesignation = moTermDicTypeToFind.getCollection(MAE_DESIGNATION, new Object[0]);
		
		synonyms.insert(mcSynonyms);
		synonyms.insert(mcSynonymsDesignation);

		Iterator <MegaObject>it = synonyms.iterator();
		while(it.hasNext()){

			MegaObject objSyno = it.next();
			
			// The described term is skipped by identifier, so it never appears as its own synonym.
			if(!objSyno.sameID(moTerm.getID())){
				//Language
				mcLanguage = objSyno.getCollection("~VeGnj1jw4LE0[Language]", new Object[0]);
				moLanguage = mcLanguage.get(1);

				if(moLanguage.exists()){
					sLanguageName = moLanguage.getProp(ReportParameterFactory.MA_SHORT_NAME);

					// A name is kept only when it is in the current language (compared
					// case-insensitively) and differs from the dictionary type's own short name.
					if(sCurrentLanguageName.equalsIgnoreCase(sLanguageName)){
						
						sShortNameSynonym = "";
						sShortNameSynonym = objSyno.getProp(ReportParameterFactory.MA_SHORT_NAME);
						if(!sShortNameSynonym.equals(moTermDicTypeToFind.getProp(ReportParameterFactory.MA_SHORT_NAME))){
							resultSynonyms += sShortNameSynonym + ", ";
						}
					}
				}
				objSyno.release();
			}
		}


		// Every kept name is followed by ", ", so the last two characters are cut; for example,
		// "A, B, " becomes "A, B". An empty result stays "".
		int iValue = resultSynonyms.length();

		if(iValue>0){

			resultSynonyms = resultSynonyms.substring(0, iValue-2);

		}

		// The merged selection is released before the string is returned.
		synonyms.release();

		return resultSynonyms;

	}
	
	/**
	 * 	Return a hypernyms or hypo or concept type string from the dictionary type
	 * 
	 * @param moTermDicTypeToFind : Object to find related terms
	 * @param strArcQuery : name of Arc in Mega Software
	 * @return string of all terms found in current language
	 */
	public static String getStrHypernymsOrHypoOrPowerTypeForDicType(MegaObject moTermDicTypeToFind,String strArcQuery)
	{
		String resultHypernyms = "";
		MegaRoot root = moTermDicTypeToFind.getRoot();
	
		MegaCollection collHypernyms;
		MegaCollection mcLanguage;
		MegaObject moLanguage = null;
		String sLanguageName = "";
		
		//Get related terms through the query
		collHypernyms = moTermDicTypeToFind.getCollection(strArcQuery, new Object[0]);
		
		// Works with any query identifier; in this class it serves hypernyms, hyponyms, power-type
		// terms, states and states-of.
		Iterator <MegaObject>it = collHypernyms.iterator();
		while(it.hasNext()){

			MegaObject objHyper = it.next();
			
				//Language
				mcLanguage = objHyper.getCollection("~VeGnj1jw4LE0[Language]", new Object[0]);
				moLanguage = mcLanguage.get(1);

				// Objects with no Language link, or with another language, are left out. The
				// language is compared case-insensitively with the current environment's language
				// name.
				if(moLanguage.exists()){
					sLanguageName = moLanguage.getProp(ReportParameterFactory.MA_SHORT_NAME);
					if(root.currentEnvironment().getCurrentLanguageName().equalsIgnoreCase(sLanguageName)){

						resultHypernyms += objHyper.getProp(ReportParameterFactory.MA_SHORT_NAME) + ", ";

					}
				}
				
				objHyper.release();
		}

		// Uses the same ", " trimming as the synonyms helper; when nothing is found the result is
		// "".
		int iValue = resultHypernyms.length();

		if(iValue>0){

			resultHypernyms = resultHypernyms.substring(0, iValue-2);

		}

		collHypernyms.release();
		

		return resultHypernyms;

	}
	
	/**
	 * 	Return a string list of object
	 * 
	 * @param session : Session Object
	 * @param moObjType : Object to find object (not a term)
	 * @param strArcQuery : name of Arc in Mega Software
	 * @return string of all object
	 */
	public static String getStrObjectNotTermForDicType(MegaCOMObject session,MegaObject moObjType,String strArcQuery)
	{
		String resultExample = "";

		// There is no language filter here: every object the query returns is listed.
		MegaCollection collExample = moObjType.getCollection(strArcQuery, new Object[0]);

		Iterator <MegaObject>it = collExample.iterator();
		while(it.hasNext()){

			MegaObject objExample = it.next();
			
				// Each entry is an icon image, a non-breaking space and the short name. Two
				// objects give "<img .../>&nbsp;A, <img .../>&nbsp;B" once the trailing separator
				// is cut.
				resultExample +="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(objExample, session)+"\"/>";	
				resultExample += "&nbsp;" + objExample.getProp(ReportParameterFactory.MA_SHORT_NAME) + ", ";
			
				objExample.release();
		}

		// Drops the final ", "; an empty query result gives "".
		int iValue = resultExample.length();

		if(iValue>0){

			resultExample = resultExample.substring(0, iValue-2);

		}

		collExample.release();

		return resultExample;

	}
	
	/**
	 * 	Return a sub-title string 
	 * 
	 * @param strTitle : title of subtitle
	 * @param strData : string value
	 * @return a string sub-title
	 */
	public static String getSubTitle(String strTitle,String strData){
		// Produces the standard sub-line: the parenthesized title in subTitleColor, then the data,
		// then a line break. Callers skip it when the data is empty.
		return "<font color=\""+subTitleColor+"\"> ("+strTitle+")  </font>"+strData+"<br/>";
	}
	

	
	/**
	 * 	Return the diagrams describing the object as images
	 
	 * @param root : Mega Connection
	 * @param session : Session Object
	 * @param objColl : Object to find model
	 * @return a string of image tags of the diagrams
	 */
	public static String getDiagramOfObject(MegaRoot root, MegaCOMObject session,MegaObject objColl){
		String strReturn = "";
		
		// One image is produced per Description link; an object with none yields "".
		MegaCollection mcDescription = objColl.getCollection("~HIedE)fyADy0[Description]", new Object[0]);
		Iterator <MegaObject>it = mcDescription.iterator();
		
		while(it.hasNext()){
			MegaObject objDescription = it.next();
			MegaObject objConceptModel = objDescription.getType();

			// The drawing is obtained from the getType() target of the Description link.
			MegaDrawing diag = MegaServiceBuilder.getDrawingOf(objConceptModel);
			MegaCurrentEnvironment megaCurrentEnv = root.currentEnvironment();

			// A freshly generated repository identifier, converted to a string, gives each PNG its
			// own file name.
			String strID = megaCurrentEnv.toolkit().getStringFromID(megaCurrentEnv.toolkit().generateID());
			String fileName =  strID+".png";
			
			// The picture is written through the write-side generation folder and referenced
			// through the read-side path for the same file name, so the img source points at the
			// file just saved.
			AnalysisRenderingToolbox.SaveAsPicture(diag, AnalysisRenderingToolbox.getGenerationFolderWrite(session, root)+fileName);
			
			String strPathImg = AnalysisRenderingToolbox.getGenerationFolderRead(session, root, fileName);
			
			strReturn += "<br/><img  src=\""+strPathImg+"\"/>";
			
			
			// All four objects obtained in this pass are released before the next Description is
			// processed.
			objDescription.release();
			objConceptModel.release();
			diag.release();
			megaCurrentEnv.release();
		}
		return strReturn;
	}
}
