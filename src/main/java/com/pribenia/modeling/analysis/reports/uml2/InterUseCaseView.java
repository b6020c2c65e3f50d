/*
 * Builds a table report that compares every unordered pair of analysed parameters returned by
 * UseCaseViewUtils.getParameters. getReportContent forms the pairs. For each pair it writes a row
 * with a number, a three-line tag naming both parameters (createTableInterTag) and a nested
 * dataset (createTables). That dataset crosses one parameter's actors and use cases against the
 * other's. createTables calls CreateTableActors, createTableLinkType and CreateTableUseCase, and
 * each adds its own dataset to the shared ReportContent and places a table View on it into the
 * caller's cell. The myroot field is set by getReportContent and read by createTables, so
 * getReportContent must run first.
 */
package com.pribenia.modeling.analysis.reports.uml2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.uml2.UseCaseViewUtils.ParameterValue;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InterUseCaseView implements AnalysisReportWithContext
{
	public static String MC_Actor = "~y9PT3Qt3sGp0[Actor (UML)]";
	public static String MC_Package = "~h8rEkjZmo400[Package]";
	public static String MC_UseCase = "~l8rEljZmoG00[Use Case]";
	public static final String MAE_OwnedElement = "~CbxxHQlHCbe0[Package.Owned Element]";
	public static final String MAE_Participation = "~fAPT3Qt3s4s0[Actor (UML).Participation]";
	public static final String MAE_UseCase = "~qJ9g)Ywqom40[Participation.Use Case]";
	public static final String MAE_Generalization = "~opBfHJAutO00[Use Case.Generalization]";
	public static final String MAE_UsesUseCase = "~lwG0w5GtoO10[Use Case.Uses Use Case]";
	public static final String MAE_Specialization = "~ypBfHJAut010[Use Case.Specialization]";
	public static final String MAE_ExtendsUseCase = "~bwG0v5Gtoq00[Use Case.ExtendsUseCase]";
	public static final String MAE_OwnedPackage = "~B6NGvBcmoaO0[Package.Owned Package]";
	
	/**
	 * Set at the start of each getReportContent call; createTables passes it on to the legend
	 * builders.
	 */
	MegaRoot myroot;
	
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
		    Analysis analysis, Object context) {
		ReportContent reportContent = new ReportContent("");
		myroot = root;
		// createTableInterTag later splits these keys on spaces, so the form of each key affects
		// how pairs are labelled.
		Map<String,UseCaseViewUtils.ParameterValue> map = UseCaseViewUtils.getParameters(root, parameters);
		
		Dataset data =  new Dataset("");
	    Dimension dimOne = new Dimension("");
	    Dimension dimTwo = new Dimension("");
	    //dimensions
	    int size = map.size();
	    // One row per unordered pair of parameters, n*(n-1)/2: 4 parameters give 6 rows, 1
	    // parameter gives 0.
	    dimOne.setSize((size * (size-1))/2);
	    // Three columns: row number, pair tag, nested comparison tables.
	    dimTwo.setSize(3);
	    data.addDimension(dimOne);
	    data.addDimension(dimTwo);
	    
	    //Header
	    Text numberHeader = new Text("# ",false);
	    dimTwo.addItem(numberHeader);
	    Text parameterHeader = new Text("~c6Wo43Dg6b50[Analysed Parameter]",true);
	    dimTwo.addItem(parameterHeader);
	    Text useCaseHeader = new Text("~J5WoshPg6Pm0[Use Case]",true);
	    dimTwo.addItem(useCaseHeader);
	    
	    
	    int i = 1;
	    Map<String, ParameterValue[]> liste =  new HashMap<String, ParameterValue[]>();
	    
	    String prop = "";
	    // With exactly one parameter, the X property of the first entry in the raw parameters map
	    // is read; the value "N" selects the placeholder row below.
	    if (map.size() == 1)
	    {
	    	Iterator<List<AnalysisParameter>> it_ = parameters.values().iterator();
	    	AnalysisParameter list = it_.next().iterator().next();
	    	MegaObject param =  list.getParameterObject();
	    	prop = param.getProp("~Suo6X2or3XF0[X]");
	    }
	    // Empty input, or a single parameter whose property is "N", yields one row of three
	    // identical placeholder texts instead of pair rows; the two cases differ only in the text.
	    if ((map.size() == 0) || ((map.size()==1) && (prop.equals("N"))))
		{
	    	// Overrides the pair count computed above, which is 0 or undefined for these cases.
	    	dimOne.setSize(1);
	    	if (map.size() == 0)
	    	{
	    		Text text = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
	    		data.addItem(text, "1,1"); 
	    		Text text2 = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
	    		data.addItem(text2, "1,2"); 
	    		Text text3 = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
	    		data.addItem(text3, "1,3"); 
	    	}
	    	else
	    	{
	    		Text text = new Text("~Q7Wo20Eg6rZ0[Voir le rapport intra]",true);
	    		data.addItem(text, "1,1"); 
	    		Text text2 = new Text("~Q7Wo20Eg6rZ0[Voir le rapport intra]",true);
	    		data.addItem(text2, "1,2"); 
	    		Text text3 = new Text("~Q7Wo20Eg6rZ0[Voir le rapport intra]",true);
	    		data.addItem(text3, "1,3");
	    	}
		}
	    else
	    {
	    	
	    	ArrayList<String> tmp = new ArrayList<String>();
	    	tmp.addAll(map.keySet());
	    	Collections.sort(tmp);
	    	
	    
		    for (String p : tmp)
		    {
		    	ParameterValue parameterValue = map.get(p);
		    	
		    	// Writes number i (1) at row 1, column 1, and the pair loop below writes the same
		    	// cell again for the first pair. With a single parameter no pair is formed, so
		    	// this cell is the only one written.
		    	Value v = new Value(i);
				data.addItem(v, i+",1");
		    	
		    	//Inter
		    	for(String p1 : map.keySet())
		    	{
		    		for(String p2 : map.keySet())
			    	{
		    			// The two-space separator lets createTableInterTag split the tag back into
		    			// both keys, which may themselves contain a single space. Checking both
		    			// orders keeps one entry per unordered pair: keys A, B and C give three
		    			// tags, such as "A  B", "A  C" and "B  C", depending on map order.
		    			String tag1 = p1+"  "+p2;
			    		String tag2 = p2+"  "+p1;
			    		if (p1.equals(p2) || liste.containsKey(tag2) || liste.containsKey(tag1) )
			    		{
			    			continue;
			    		}
			    		ParameterValue firstValue = map.get(p1);
			    		ParameterValue secondValue = map.get(p2);
			    		liste.put(tag1, new ParameterValue[]{firstValue,secondValue});
			    	}
		    	}
		    	
		    	// liste is a HashMap, so pair rows come in hash order. The row counter i advances
		    	// once per pair written.
		    	for(String inter : liste.keySet())
		    	{
		    		ParameterValue[] pv = liste.get(inter);
		    		
		    		Value v2 = new Value(i);
		    		data.addItem(v2, i+",1");
		    		
		    		// Column 2 gets the tag table, which names the two parameters in the order
		    		// they appear in the key.
		    		createTableInterTag(root, reportContent, data, i+",2", inter);
		    		
			    	// Column 3 gets the cross tables; pv[0] belongs to the first key of the tag
			    	// and pv[1] to the second.
			    	createTables(reportContent,pv,data, i+",3");
			    	i++;
		    	}
		    	// liste already holds every pair after the first pass, so its rows are written once.
		    	break;
		    }
	    }
	    
	    int dataSetIndex = reportContent.addDataset(data);
	    View view = new View(dataSetIndex);
	    view.addRenderer("~WCgdfMQqBzc1[table]");
	    reportContent.addView(view);
	    return reportContent;
	}
	
	/**
	 * Builds an actor-by-use-case grid. Each actor gets one row, with its short name in column 1
	 * and one column per use case from column 2 on. A cell gets a green check where
	 * UseCaseViewUtils.participe holds and an empty text otherwise. For 2 actors and 3 use cases
	 * the grid is 2 x 4. Column headers are added after the cells. The grid becomes its own
	 * dataset in reportContent, and a table View on it is placed into data at the cell named by
	 * number.
	 */
	private void CreateTableActors(ReportContent reportContent, ParameterValue pv, Dataset data, String number)
	{
		MegaCollection actors = pv.actors;
		MegaCollection usecases = pv.usecases;
		
		Dataset datasetActor = new Dataset(""); 
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(actors.size());
	    columns.setSize(usecases.size()+1);
	    datasetActor.addDimension(rows);
	    datasetActor.addDimension(columns);
	    
		//actor * usecases
	    int i = 1;
	    int j = 1;
		for( MegaObject actor : actors)
		{
			j = 2;
			MegaObjectProperty actorName = new MegaObjectProperty(actor.megaField(),"~Z20000000D60[Short Name]");
			datasetActor.addItem(actorName, i+","+"1");
			Image img = null;
			for( MegaObject uses : usecases)
			{
				if (UseCaseViewUtils.participe(actor,uses))
				{
					img = new Image("check_green.gif", "");
					datasetActor.addItem(img, i+","+j);
				}
				else
				{
					datasetActor.addItem(new Text("",false), i+","+j);
				}
				j++;
			}
			i++;
		}
		//header
		Text title = new Text("~n7WofgPg69l0[Acteur]",true);
		columns.addItem(title);
		for( MegaObject uses : usecases)
		{
			MegaObjectProperty useCaseName = new MegaObjectProperty(uses.megaField(),"~Z20000000D60[Short Name]");
			columns.addItem(useCaseName);
		}
		
		int datasetIndex = reportContent.addDataset(datasetActor);
		View view = new View(datasetIndex);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
	
	/**
	 * Builds a use-case link grid with tab[0] as rows and tab[1] as columns, filled from
	 * UseCaseViewUtils.typeLien. A result of 0 gives an empty cell, and 1 to 4 give the green,
	 * red, orange and grey checks shown in createTableLinkType's legend. Any other result writes
	 * nothing for that cell. Rows are read with get(ik) by 1-based index from 1 to size. A use
	 * case present in both collections is passed to typeLien against itself.
	 */
	private void CreateTableUseCase(ReportContent reportContent,MegaCollection[] tab, Dataset data, String number)
	{
		MegaCollection usecases = tab[0];
		MegaCollection usecases_ = tab[1];
		
		Dataset datasetUseCase = new Dataset(""); 
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(usecases.size());
	    columns.setSize(usecases_.size()+1);
	    datasetUseCase.addDimension(rows);
	    datasetUseCase.addDimension(columns);
	    
		//usecase * usecases
	    int i = 1;
	    int j = 1;
	    int rowCount = usecases.size();
	    Text title = new Text("~J5WoshPg6Pm0[Use Case]",true);
		columns.addItem(title);
		for( MegaObject uses : usecases_)
		{
			MegaObjectProperty useCaseName = new MegaObjectProperty(uses.megaField(),"~Z20000000D60[Short Name]");
			columns.addItem(useCaseName);
		}
		for( int ik = 1; ik <= rowCount ; ik++)
		{
			MegaObject rowUseCase = usecases.get(ik);
			MegaObjectProperty rowName = new MegaObjectProperty(rowUseCase.megaField(),"~Z20000000D60[Short Name]");
			datasetUseCase.addItem(rowName, i+","+"1");
			j = 2;
			Image img = null;
			int typelink = 0;
			for( MegaObject uses : usecases_)
			{
				typelink = UseCaseViewUtils.typeLien(rowUseCase,uses);
				switch (typelink)
				{
					case (0):
						datasetUseCase.addItem(new Text("",false), i+","+j);
						break;
					case (1):
						img = new Image("check_green.gif", "");
						datasetUseCase.addItem(img, i+","+j);
						break;
					case (2):
						img = new Image("check_red.gif", "");
						datasetUseCase.addItem(img, i+","+j);
						break;
					case (3):
						img = new Image("check_orange.gif", "");
						datasetUseCase.addItem(img, i+","+j);
						break;
					case (4):
						img = new Image("check_grey.gif", "");
						datasetUseCase.addItem(img, i+","+j);
						break;
				}		
				j++;
			}
			i++;
		}
		
		int datasetIndex = reportContent.addDataset(datasetUseCase);
		View view = new View(datasetIndex);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
		
	}
	
	/**
	 * Builds the six-row, one-column comparison for one pair, crossed both ways.
	 * firstAgainstSecond takes pv[0]'s actors with pv[1]'s use cases, and secondAgainstFirst takes
	 * pv[1]'s actors with pv[0]'s use cases. Rows 1-2 hold a participation legend and actor grid
	 * for the first cross, rows 3-4 the same for the second, and rows 5-6 the link-type legend and
	 * use case grid. Each block is written only when its tested collection is non-empty, otherwise
	 * its rows get no item. The result goes into data at number.
	 */
	private void createTables( ReportContent reportContent,  ParameterValue pv[], Dataset data, String number)
	{
		
		Dataset datasetIntra = new Dataset(""); 
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(6);
	    columns.setSize(1);
	    datasetIntra.addDimension(rows);
	    datasetIntra.addDimension(columns);
	    
		ParameterValue firstAgainstSecond = new ParameterValue("id1"),secondAgainstFirst = new ParameterValue("id2");
		
		firstAgainstSecond.actors = pv[0].actors;
		firstAgainstSecond.usecases = pv[1].usecases;
		
		secondAgainstFirst.actors = pv[1].actors;
		secondAgainstFirst.usecases = pv[0].usecases;
		
		//participe
		if (firstAgainstSecond.actors.size()!= 0)
		{
			// Reads myroot, so getReportContent must have set it before this runs.
			UseCaseViewUtils.createTableLinkParcipation(myroot, reportContent,datasetIntra,"1,1");
			CreateTableActors(reportContent, firstAgainstSecond,datasetIntra,"2,1");
		}
		if (secondAgainstFirst.actors.size()!= 0)
		{
			UseCaseViewUtils.createTableLinkParcipation(myroot, reportContent,datasetIntra,"3,1");
			CreateTableActors(reportContent, secondAgainstFirst,datasetIntra,"4,1");
		}
		// After these assignments liste[0] is pv[1].usecases and liste[1] is pv[0].usecases.
		MegaCollection[] liste = new MegaCollection[2];
		
			liste[0] = firstAgainstSecond.usecases;
			liste[1] = secondAgainstFirst.usecases;
		
		// Only secondAgainstFirst's use cases are tested here. The grid takes firstAgainstSecond's use
		// cases as rows and secondAgainstFirst's as columns.
		if (secondAgainstFirst.usecases.size()!= 0)
		{
			createTableLinkType(myroot, reportContent,datasetIntra,"5,1");
			CreateTableUseCase(reportContent,liste,datasetIntra,"6,1");
		}
		
		int datasetIndex = reportContent.addDataset(datasetIntra);
		View view = new View(datasetIndex);
		view.addParameter("borderWidth", "1");
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
	
	/**
	 * Writes a four-row legend in which each row pairs a check icon with ": " and a label from
	 * AnalysisRenderingToolbox.getCodeTemplate. The icons run green, red, orange, grey, the same
	 * order as typeLien results 1 to 4 in CreateTableUseCase, so the legend and the switch must
	 * change together.
	 */
	private void createTableLinkType(MegaRoot myroot, ReportContent reportContent, Dataset data, String number)
	{
		int nbLignes = 4;
		int colonne = 2;
		
		Dataset dataLink = new Dataset(""); 
	    Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(nbLignes);
	    columns.setSize(colonne);
	    dataLink.addDimension(rows);
	    dataLink.addDimension(columns);	    
	    	   
    	Image img = null;
	    img = new Image("check_green.gif", "");
	    dataLink.addItem(img, "1,1");
	    
	    String gener = AnalysisRenderingToolbox.getCodeTemplate("~r7Wo5kPg6Xn0[Extended Use Case]", myroot);
	    Text txt = new Text(": "+gener,false);		
	    dataLink.addItem(txt, "1,2");
	    
		img = new Image("check_red.gif", "");
		dataLink.addItem(img, "2,1");
		
		gener = AnalysisRenderingToolbox.getCodeTemplate("~v5WotlPg6fo0[Uses Use Case]", myroot);
		txt = new Text(": "+gener,false);		
		dataLink.addItem(txt, "2,2");
		
		img = new Image("check_orange.gif", "");
		dataLink.addItem(img, "3,1");
		
		gener = AnalysisRenderingToolbox.getCodeTemplate("~06WocRDg6fG0[Generalization]", myroot);
		txt = new Text(": "+gener,false);		
		dataLink.addItem(txt, "3,2");
	    	    
		img = new Image("check_grey.gif", "");
		dataLink.addItem(img, "4,1");
				
		gener = AnalysisRenderingToolbox.getCodeTemplate("~P4Wo1oPg6zp0[Specialization]", myroot);
		txt = new Text(": "+gener,false);		
		dataLink.addItem(txt, "4,2");
		
		int datasetIndex = reportContent.addDataset(dataLink);
		View view = new View(datasetIndex);
		view.addParameter("borderWidth", "1");
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
	
	/**
	 * Splits the pair tag on its two-space separator into two keys. Each key may carry a suffix
	 * after a single space: "B 2" gives suffix "2", "A" gives none. Each key is looked up as given
	 * with getObjectFromID and shown as its short name with the suffix appended directly. The rows
	 * are name1, the word Inter and name2.
	 */
	private void createTableInterTag(MegaRoot myroot, ReportContent reportContent, Dataset data, String number, String inter)
	{

		int colonne = 1;
		int nbLignes = 3;
		
		Dataset InterTag = new Dataset("");
		
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(nbLignes);
	    columns.setSize(colonne);
	    InterTag.addDimension(rows);
	    InterTag.addDimension(columns);	  
	   	
	    String id1= inter.split("  ")[0]; 
	    String id2 = inter.split("  ")[1];
	    
	    String suffix1 = "";
		String suffix2 = "";
		
		// Only the token after the first space is kept, so "C 2 x" gives suffix "2".
		if (id1.contains(" "))
		{
			suffix1 = id1.split(" ")[1];
		}
		if (id2.contains(" "))
		{
			 suffix2 = id2.split(" ")[1];
		}
		
		MegaObject o1 = myroot.getObjectFromID(id1);
		MegaObject o2 = myroot.getObjectFromID(id2);
		
		//name1
		MegaObjectProperty name1 = new MegaObjectProperty(id1,"~Z20000000D60[Short Name]",true,o1.getProp("~Z20000000D60[Short Name]")+suffix1);
		InterTag.addItem(name1, "1,1");
		//Inter
		Text interText = new Text("Inter",false);		
		InterTag.addItem(interText, "2,1");
		//name2
		MegaObjectProperty name2 = new MegaObjectProperty(id2,"~Z20000000D60[Short Name]",true,o2.getProp("~Z20000000D60[Short Name]")+suffix2);		
		InterTag.addItem(name2, "3,1");
		
		
		int datasetIndex = reportContent.addDataset(InterTag);
		View view = new View(datasetIndex);
		view.addParameter("borderWidth", "1");
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
}
