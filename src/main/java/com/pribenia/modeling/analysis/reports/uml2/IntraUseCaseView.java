/*
 * Builds a table report with one row per analysed parameter, in sorted key order. Each row holds a
 * number, the parameter's short name and a nested dataset comparing that parameter's own actors
 * and use cases. getReportContent drives the rows, and createTablesIntra assembles the nested
 * dataset by calling CreateTableActors, CreateTableUseCase and the legend builders in
 * UseCaseViewUtils. Every nested table is added to the shared ReportContent as its own dataset and
 * placed into its parent cell through a View. myroot is set by getReportContent and read by
 * createTablesIntra, which must therefore run after it.
 */
package com.pribenia.modeling.analysis.reports.uml2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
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
import java.util.List;
import java.util.Map;

public class IntraUseCaseView implements AnalysisReportWithContext
{
	public static final String MC_Actor = "~y9PT3Qt3sGp0[Actor (UML)]";
	public static final String MC_Package = "~h8rEkjZmo400[Package]";
	public static final String MC_UseCase = "~l8rEljZmoG00[Use Case]";
	public static final String MAE_OwnedElement = "~CbxxHQlHCbe0[Package.Owned Element]";
	public static final String MAE_Participation = "~fAPT3Qt3s4s0[Actor (UML).Participation]";
	public static final String MAE_UseCase = "~qJ9g)Ywqom40[Participation.Use Case]";
	public static final String MAE_Generalization = "~opBfHJAutO00[Use Case.Generalization]";
	public static final String MAE_UsesUseCase = "~lwG0w5GtoO10[Use Case.Uses Use Case]";
	public static final String MAE_Specialization = "~ypBfHJAut010[Use Case.Specialization]";
	public static final String MAE_ExtendsUseCase = "~bwG0v5Gtoq00[Use Case.ExtendsUseCase]";
	public static final String MAE_OwnedPackage = "~B6NGvBcmoaO0[Package.Owned Package]";

	MegaRoot myroot;
	
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
		    Analysis analysis, Object context) {
		
		ReportContent reportContent = new ReportContent("");
		
		myroot = root;
		Map<String,UseCaseViewUtils.ParameterValue> map = UseCaseViewUtils.getParameters(root, parameters);
		
		Dataset data =  new Dataset("");
	    Dimension dimOne = new Dimension("");
	    Dimension dimTwo = new Dimension("");
	    //dimensions
	    int size = map.size();
	    // One row per parameter; the empty case below overrides this to a single placeholder row.
	    dimOne.setSize(size);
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
	    
	    // No parameters: a single row with the same placeholder text in all three columns.
	    if (map.size() == 0)
		{
			dimOne.setSize(1);
			Text text = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
    		data.addItem(text, "1,1"); 
    		Text text2 = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
    		data.addItem(text2, "1,2"); 
    		Text text3 = new Text("~x5WowfDg6rM0[Pas d'information disponible ou implementee]",true);
    		data.addItem(text3, "1,3");
		}
	    else
	    {
		    int i = 1;
		    
		    ArrayList<String> tmp = new ArrayList<String>();
			    	
			tmp.addAll(map.keySet());
			// Sorting fixes the row numbering: keys B, A, C are numbered A=1, B=2, C=3.
			Collections.sort(tmp);
		    for (String p : tmp)
		    {
		    	ParameterValue param = map.get(p);
		    	Value v = new Value(i);
				data.addItem(v, i+",1");
		    	
		    	String suffix = "";
		    	
		    	// A key containing a space carries a suffix that is appended directly to the short
		    	// name, so key "P 2" shows the name followed by "2". Only the token after the
		    	// first space is used.
		    	if (p.contains(" "))
				{
					suffix = p.split(" ")[1];
				}
		    	MegaObjectProperty parameterName = new MegaObjectProperty(param.paramValue.megaUnnamedField(),"~Z20000000D60[Short Name]",true,param.paramValue.getProp("~Z20000000D60[Short Name]")+suffix);
				data.addItem(parameterName, i+",2");
		    	
		    	// Column 3 gets the nested comparison for this parameter alone.
		    	createTablesIntra(reportContent,param,data, i+",3");
		    	i++;
		    }
	    }
	    int dataSetIndex = reportContent.addDataset(data);
	    View view = new View(dataSetIndex);
	    view.addRenderer("~WCgdfMQqBzc1[table]");
	    reportContent.addView(view);
	    return reportContent;
	}
	
	/**
	 * Same grid as the inter report's actor table, except that actors and use cases both come from
	 * this one parameter. Each actor gets a row, with a name column and a green check per use case
	 * where participe holds. The header row is added after the cells.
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
	 * Builds a square grid with the parameter's use cases on both axes. The header and each row's
	 * name cell are added in the same outer loop, so row i belongs to use case i. Cells for
	 * distinct use cases use typeLien with the same icon mapping as the inter report. Diagonal
	 * cells get an empty text rendered in colour C0C0C0. For 3 use cases the grid is 3 x 4.
	 */
	private void CreateTableUseCase(ReportContent reportContent,ParameterValue pv, Dataset data, String number)
	{
		
		MegaCollection usecases = pv.usecases;
		
		Dataset datasetUseCase = new Dataset(""); 
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(usecases.size());
	    columns.setSize(usecases.size()+1);
	    datasetUseCase.addDimension(rows);
	    datasetUseCase.addDimension(columns);
	    
	    //usecase * usecases
	    int i = 1;
	    int j = 1;
	    int typelink = 0;
	    int useCaseCount = usecases.size();
	    Text title = new Text("~J5WoshPg6Pm0[Use Case]",true);
		columns.addItem(title);
		for(int i1 = 1; i1 <= useCaseCount ; i1++)
		{
			// MegaCollection is read by 1-based index, from 1 to size inclusive.
			MegaObject o =  usecases.get(i1);
			MegaObjectProperty useCaseName = new MegaObjectProperty(o.megaField(),"~Z20000000D60[Short Name]");
			columns.addItem(useCaseName);
			datasetUseCase.addItem(new MegaObjectProperty(o.megaField(),"~Z20000000D60[Short Name]"), i+","+"1");
			for(int ik = 1; ik <= useCaseCount ; ik++)
			{
				j = ik+1;// colonne 1 réservée au nom
				MegaObject uses = usecases.get(ik);
				
				// Matching by ID picks out the diagonal, where a use case would be compared with
				// itself.
				if (!o.sameID(uses.getID()))
				{
					Image img = null;
					
					typelink = UseCaseViewUtils.typeLien(o,uses);
					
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
				}
				else
				{
					Text t =new Text("",false);
					t.getItemRenderer().addParameter("color", "C0C0C0");
					datasetUseCase.addItem(t, i+","+j);
				}
			}
			i++;
		}
		
		
		int datasetIndex = reportContent.addDataset(datasetUseCase);
		View view = new View(datasetIndex);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
	
	/**
	 * Builds four rows: a participation legend and actor grid when the parameter has actors, then
	 * a link-type legend and use case grid when it has use cases. A block whose collection is
	 * empty gets no item. The legend calls read myroot, so getReportContent must have set it.
	 */
	private void createTablesIntra( ReportContent reportContent,  ParameterValue pv, Dataset data, String number)
	{
		
		Dataset datasetIntra = new Dataset(""); 
		Dimension rows = new Dimension("");
	    Dimension columns = new Dimension("");
	    
	    rows.setSize(4);
	    columns.setSize(1);
	    datasetIntra.addDimension(rows);
	    datasetIntra.addDimension(columns);
	    
		MegaCollection actors = pv.actors;
		MegaCollection usecases = pv.usecases;
		
		
		//participe
		if (actors.size()!= 0)
		{
			UseCaseViewUtils.createTableLinkParcipation(myroot, reportContent,datasetIntra,"1,1");
			CreateTableActors(reportContent, pv,datasetIntra,"2,1");
		}
		if (usecases.size() != 0)
		{
			// This legend comes from UseCaseViewUtils rather than from a local method as in the
			// inter report.
			UseCaseViewUtils.createTableLinkType(myroot, reportContent,datasetIntra,"3,1");
			CreateTableUseCase(reportContent, pv,datasetIntra,"4,1");
		}
		
		int datasetIndex = reportContent.addDataset(datasetIntra);
		View view = new View(datasetIndex);
		view.addParameter("borderWidth", "1");
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		data.addItem(view, number);
	}
}
