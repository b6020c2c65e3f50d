package com.pribenia.modeling.analysis.reports.supervision.projectsevolution;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class ProjectsEvolution.
 *
 */
public class ProjectsEvolution implements AnalysisReportWithContext {

	// Attributes

	

	private MegaRoot mgRoot ; 
	private ReportContent reportContent ; 
	
	// this variable collects any Planned Projects.
	private MegaCollection plannedProjects ; 
	private MegaCollection assigneeGroups ; 
	private MegaCollection projectNature ; 
	private MegaCollection assignedPersons;
	/**
	 * These stay null until setDates finds a project carrying that date, and remain null if none
	 * does.
	 */
	private Date beginDate ;
	private Date endDate ;
	private Date today;
	private String unitOfTime;
	private Boolean roundValues ; 
	

	//--------------------
	// Methods
	public ReportContent getReportContent(MegaRoot mgRoot, Map<String, List<AnalysisParameter>> reportParametersMap,Analysis targetAnalysis, Object environment){
		this.mgRoot =  mgRoot;
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(this.mgRoot);
		logger.addSessionInfo("Component", "(Java) New Analysis Engine: Projects Evolution: getReportContent");
		
		reportContent = new ReportContent("") ; 
		// Starting set of planned projects, narrowed later by the chosen natures.
		plannedProjects = this.mgRoot.getSelection("Select ~h(79GtLFJHnD{S}[Planned Project] Where " +
				"(~rM8AkvIiJH55{P}[Planned Phase] Or ~1M8A(wIiJ1D5{P}[Planned Task]) And ~DhIoAviGJHSQ{A}[X]='O'" , 
				new Object[]{1,"~210000000900[Name]"});
		// Empty selections serve as collections that setReportParameters fills from the chosen
		// values.
		assigneeGroups = this.mgRoot.getSelection("" , new Object[]{});
		projectNature = this.mgRoot.getSelection("" , new Object[]{});
		// Defaults used when the parameters give no unit of time or rounding flag: hours, with
		// rounding on.
		this.unitOfTime ="H";
		this.roundValues = true ;
		
		// Set the parameters of the report  : 
		try{
			// Must run before the empty-group fallback and before setAssignedPersons, both of
			// which read assigneeGroups.
			setReportParameters(reportParametersMap);
			// We show all the assignee groups if the user didn't choose any : 
			if(assigneeGroups.size() == 0)
			{
				assigneeGroups = mgRoot.getCollection("~iNhf9WgJJfGD[Assignee Group]" , new Object[]{});
			}
			setAssignedPersons();
			
			// We filter by Nature of the planned project :
			// If no filter we collect all the planned projects :
			plannedProjects = SupervisionMethodToolBox.filterByNature(plannedProjects , projectNature);
			
			// Set begin and end date of the planned projects :
			setDates();
			// take the Date of the last Friday's date 
			setLastFriday();
			
		
			// Relies on setDates and setLastFriday having run first. The dates may still be null
			// when no project carries them.
			Map <String,Map<String,Map<String,WorkMonth>>> projectsMap = SupervisionMethodToolBox.getPlannedProjectsMap(plannedProjects, beginDate, endDate,today, assignedPersons);
			ProjectsEvolutionAnalysisView projectsEvolutionView = new ProjectsEvolutionAnalysisView();
				
			reportContent.addView(projectsEvolutionView.createTableView(this.mgRoot, reportContent,projectsMap , unitOfTime, roundValues));
			logger.closeSession();
			
		}catch(Exception e){
			// On any failure the report content is still returned, without the evolution view if
			// the failure came before it was added.
			logger.logMessage("Report generation failed:");
			logger.logMessage(e.toString());
			logger.logError(e);
			logger.closeSession();
		}
		return reportContent;
	}
	
	/**
	 * Assignee groups and natures accumulate across values. For the unit of time and the rounding
	 * flag, the last value wins. Each continue skips the checks for the other keys.
	 */
	private void setReportParameters(Map<String,List<AnalysisParameter>> reportParametersMap){
		for (String parameterKey:reportParametersMap.keySet()) {
			for (AnalysisParameter param : reportParametersMap.get(parameterKey)) {
				
				// Get the parameter applicable to the assignegroups
				if (parameterKey.equals("4E3C67E2536B1271")) {
					for (MegaObject mgParameter : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						MegaObject mgParamMeta = mgParameter.getClassObject();
						if (mgParamMeta.sameID("~iNhf9WgJJfGD[Assignee Group]")) { 
							// The selected mgParameter is an assignee group 
							assigneeGroups.insert(mgParameter);
						}
						mgParamMeta.release();
					}
					continue;
				}
				
				// Get the parameter applicable to the Planned Project Nature
				if (parameterKey.equals("4E3C67B6536B1220")) {
					for (MegaObject mgParameter : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						MegaObject mgParamMeta = mgParameter.getClassObject();
						if (mgParamMeta.sameID("~2y79ctLFJLrD[Planned Project Nature]")) { 
							// The selected mgParameter is a nature parameter 
							projectNature.insert(mgParameter);
						}
						mgParamMeta.release();
					}
					continue;
				}
				
				// Get the Unit of time for the view.
				if (parameterKey.equals("B57EB6A953A2379C")) {
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : param.getSimpleValues()) {
							// Cast to String. A value of another type throws, and the try block in
							// getReportContent catches it.
							unitOfTime = (String)simpleValue.getValue();		
					}
					continue;
				}
				
				// Get if we round the values to the unit of time
				if (parameterKey.equals("407F419854BD4B51")) {
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : param.getSimpleValues()) {
						roundValues = (Boolean)simpleValue.getValue();
					}
				}
			}
		}
	}

	// Set the minimum begin date and the maximum end date of all the planned projects
	private void setDates(){
		// Takes the earliest start and the latest end over all projects, ignoring null dates. For
		// example, projects spanning days 10 to 40 and days 5 to 30 give the range from day 5 to
		// day 40.
		for(Iterator<MegaObject> plannedItr = plannedProjects.iterator() ; plannedItr.hasNext() ;){
			MegaObject pp = plannedItr.next();
			
			Date ppBedDate = (Date)pp.getProp("~lNzKpdgGJv4I[Start Date /Planned Project Component]" , "internal");
			Date ppEndDate = (Date)pp.getProp("~iKzKvdgGJL8I[End Date /Planned Project Component]" , "internal");
			
			if(beginDate == null && ppBedDate != null)
			{
				beginDate = ppBedDate ; 
			}
			
			if(endDate == null && ppEndDate != null)
			{
				endDate = ppEndDate ; 
			}
			if(beginDate != null && ppBedDate != null && ppBedDate.before(beginDate)){
				beginDate = ppBedDate ; 
			}

			if(endDate != null && ppEndDate!= null && ppEndDate.after(endDate)){
				endDate = ppEndDate ; 
			}
			// Each project is released once its dates are read.
			pp.release();
		}
	}

	/**
	 * Builds one collection holding the persons that pass the login check, followed by their group
	 * itself.
	 */
	private void setAssignedPersons(){
		
		//we consider the assigned persons only if their login is active
		assignedPersons = this.mgRoot.getSelection("",new Object[0]);
		for(Iterator<MegaObject> groupItr = assigneeGroups.iterator() ; groupItr.hasNext() ; ){ 	
			MegaObject group = groupItr.next();
			MegaCollection persons = group.getCollection("~jLhfPWgJJjND[Person (System)]" , new Object[0]);
			for(Iterator<MegaObject> personItr = persons.iterator() ; personItr.hasNext() ; ){
				MegaObject person = personItr.next();

				MegaCollection login = person.getCollection("~A20000008880[Login]",new Object[0]);
				//a person without login is not considered, otherwise the first login is checked
				if(login.size() > 0)
				{
					//we take the person only if the login status is active
					MegaObject firstLogin = login.get(1);
					String status = firstLogin.getProp("~R30000000j90[Status (Login)]");
					if(status.equalsIgnoreCase("1"))
					{
						assignedPersons.insert(person);
					}
				}
				login.release();
				person.release();
			}
			persons.release();
			// The group is inserted after its persons, whether or not any of them qualified.
			assignedPersons.insert(group);
			group.release();
		}
	}
	
	/**
	 * On a Friday the lookup starts from the previous day instead of the current date. On other
	 * days it starts from the current date.
	 */
	private void setLastFriday(){
		Date current = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(current);

		int dropweek = Calendar.FRIDAY;
		int currentweek = cal.get(Calendar.DAY_OF_WEEK);
		
		if(currentweek == dropweek )
		{
			today = SupervisionMethodToolBox.getLastDayOfTheWeek(SupervisionMethodToolBox.addTimeAmount(new Date(),Calendar.DAY_OF_WEEK, -1),Calendar.FRIDAY);
		}
		else
		{
			today = SupervisionMethodToolBox.getLastDayOfTheWeek(current,Calendar.FRIDAY);
		}
	}
	
	
	
	
}
