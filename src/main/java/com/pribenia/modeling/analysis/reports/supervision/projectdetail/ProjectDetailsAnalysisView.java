package com.pribenia.modeling.analysis.reports.supervision.projectdetail;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;

/**
 * Class ProjectDetailsAnalysisView.
 *
 */
public class ProjectDetailsAnalysisView {

	// Attributes

	private Dataset treeDataset ;
	private Dimension dim1;
	private Dimension dim2 ;
	private ReportContent reportcontent ;
	private boolean excelGen ;
	private MegaRoot root ;
	
	//--------------------
	// Methods


	/**
	 * Method createReportTable
	 *
	 * @param projects 
	 */
	public View createReportTable(MegaRoot mgRoot, ReportContent rc, ArrayList<ProjectElement> projects, boolean isExcel) 
	{
		//set excel boolean and reportcontentand root for the functions
		root = mgRoot;
		excelGen = isExcel;
		reportcontent = rc;
		//initializing the dataset
		treeDataset = new Dataset("");
		dim1 = new Dimension("");
		dim2 = new Dimension("");
		dim1.setSize(projects.size());
		treeDataset.addDimension(dim1);
		treeDataset.addDimension(dim2);

		//create titles
		setTitles();
		//fill the report
		fillTable(projects);

		//create the view
		View projectTree = new View(reportcontent.addDataset(treeDataset));

		//setting the tree renderer
		projectTree.addRenderer("~IFgdENQqBnl1[tree]");
		return projectTree;

	}

	/**
	 * Row i and column c are addressed as "i,c" from 1. Columns 1 to 9 must stay in the same order
	 * as the headers added in setTitles.
	 */
	private void fillTable(ArrayList<ProjectElement> projects) {

		int i = 1;
		// For each project insert data in the different columns
		for (ProjectElement p : projects) {

			//we set the map in the row of the project
			dim1.addItem(getProjectItem(p), p.getLevel());
			//fill the different columns values
			treeDataset.addItem(getCentredText(SupervisionMethodToolBox
					.getStringDate(p.getStartDate(),root)), i + ",1");
			treeDataset.addItem(getCentredText(SupervisionMethodToolBox
					.getStringDate(p.getEndDate(),root)), i + ",2");
			treeDataset.addItem(getCentredText(p.getBudget() + ""), i + ",3");
			treeDataset.addItem(getCentredText(p.getPlanned() + ""), i + ",4");
			treeDataset.addItem(getCentredText(p.getWorked() + ""), i + ",5");
			treeDataset.addItem(getCentredText(p.getRemaining() + ""), i + ",6");

			// Special columns 7 , 8 with tasks
			treeDataset.addItem(getSpecialColumnText(p.getPlannificationType()), i + ",7");
			treeDataset.addItem(getSpecialColumnText(p.getPlannedHoursPercentage()), i + ",8");

			//assigned column

			if(p.getResource()!= null && !p.getResource().equals("") )
			{
				// A null or empty resource falls to the else branch, so every row still gets an
				// item in column 9.
				MegaObjectProperty assignedProperty = new MegaObjectProperty(p.getResource(), "~Z20000000D60[Short Name]");
				treeDataset.addItem(assignedProperty, i + ",9");
			}
			else
			{
				//alone is an empty text item
				Text alone = new Text("",false);
				alone.getItemRenderer().addParameter("color", "E8E6DE");
				treeDataset.addItem(alone, i + ",9");
			}


			
			i++;
		}
	}
	/**
	 * Adds the nine column headers in the order fillTable writes columns 1 to 9. Reordering one
	 * without the other mislabels the data.
	 */
	private void setTitles()
	{
		dim2.addItem(SupervisionMethodToolBox
				.getText("~b6TV7xdkJvz9[Start Date]", true,root));
		dim2.addItem(SupervisionMethodToolBox
				.getText("~v7TVVxdkJb1A[End Date]", true,root));
		dim2.addItem(SupervisionMethodToolBox
				.getText("~oeRHnGrXJjLU[Budget]", true,root));
		dim2.addItem(SupervisionMethodToolBox
				.getText("~85TVpxdkJH5A[Planned]", true,root));
		dim2.addItem(SupervisionMethodToolBox
				.getText("~HQCSDLATJncD[Spent]", true,root));
		dim2.addItem(SupervisionMethodToolBox
				.getText("~BOCSCMATJTgD[To Spend]", true,root));
		String plannification = AnalysisRenderingToolbox
				.getCodeTemplate("~d6TVMydkJz8A[Plannification Type]",root)
				+ "<br/>"
				+ AnalysisRenderingToolbox.getCodeTemplate("~y41kh1ykJ1WE[Type]", root);
		dim2.addItem(SupervisionMethodToolBox
				.getText(plannification, false,root));
		// Special planned column
		String planned = AnalysisRenderingToolbox
				.getCodeTemplate("~85TVpxdkJH5A[Planned]",root)
				+ "<br/>"
				+ AnalysisRenderingToolbox.getCodeTemplate("~2aRSmDNiJr7T[Hours]",root)
				+ " / %";
		dim2.addItem(SupervisionMethodToolBox
				.getText(planned, false,root));
		String assigned_to = AnalysisRenderingToolbox.getCodeTemplate("~bjoockykJDNV[Assigned]",root)
			+ "<br/>"
			+ AnalysisRenderingToolbox.getCodeTemplate("~FlooLlykJvQV[Resource]",root);
			dim2.addItem(SupervisionMethodToolBox
				.getText(assigned_to, false,root));
	}




	//retourns a tabview with the project (if we excel we get two lines - name and comment in the tree cell )
	private Item getProjectItem(ProjectElement p) {

		//if excel no need of tabview (the only difference)
		if(excelGen){
			// Name and comment are escaped before the "<br/>" tags are added, because the Text is
			// marked as HTML. Escaping afterwards would turn the inserted tags into literal text.
			String projectElement = escapeHtml(p.getName());
			if(p.getComment()!= null && !p.getComment().equals("") )
			{
				// Only "\r\n" becomes a line break. A lone "\n" stays as it is.
				projectElement += "<br/>" + escapeHtml(p.getComment()).replace("\r\n", "<br/>");
			}
			
			Text projectTextInTab = new Text(projectElement,false);
			projectTextInTab.isHtml(true);
			return projectTextInTab;
		}

		// Outside Excel the cell is a nested borderless table. Row 1 holds the linked name and row
		// 2 the comment spanning two columns. The nested dataset must be added to the report
		// content before its view is built.
		Dataset projectTab  = new Dataset("");
		Dimension dim1 = new Dimension("");
		Dimension dim2 = new Dimension("");
		projectTab.addDimension(dim1);
		projectTab.addDimension(dim2);

		// Creating View
		View pteview = new View(reportcontent.addDataset(projectTab));
		pteview.addRenderer("~WCgdfMQqBzc1[table]");
		pteview.addParameter("borderWidth", "0");
		// Two rows and one column. Row 2 stays empty when there is no comment.
		dim1.setSize(2);
		dim2.setSize(1);

		
		
		MegaObjectProperty projectItem= new MegaObjectProperty( p.getId(),"~Z20000000D60[Short Name]",true,p.getName());
		projectItem.getItemRenderer().addParameter("color", "0054B3");
		projectTab.addItem(projectItem,"1,1");
		if(p.getComment()!= null && !p.getComment().equals("") )
		{
			Text commentproject= new Text(escapeHtml(p.getComment()).replace("\r\n", "<br/>"),false);
			commentproject.getItemRenderer().addParameter("colspan", "2");
			commentproject.getItemRenderer().addParameter("color", "0054B3");
			commentproject.isHtml(true);
			projectTab.addItem(commentproject,"2,1");
		}
		return pteview;
	}


	/**
	 * Returns null for null and escapes the five HTML-significant characters. For example, a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private Text getCentredText(String value) {
		// The value is placed between the center tags with one space on each side and no escaping.
		Text retour = new Text("<center> " + value + " </center>", false);
		retour.isHtml(true);
		return retour;
	}

	/*
	 * Builds a centred Text for the value, or an empty grey cell when the
	 * value is null.
	 */
	private Text getSpecialColumnText(Object cellValue) {

		String prettyValue = "";
		if(cellValue!= null )
		{
			// Any non-null value, including 0 or an empty string, gets a centred cell built from
			// its string form.
			return this.getCentredText(cellValue + "");
		}
		Text retour = new Text(prettyValue, false);
		retour.getItemRenderer().addParameter("color", "E8E6DE");
		return retour;
	}
}
