/*
 * Produces the projects situation report. getReportContent reads parameters into fields, gathers
 * planned projects and the groups and persons to count, then works out the dates. It hands the
 * toolbox's per-project period maps to ProjectSituationAnalysisView. The helpers share state
 * through fields and must run in the order shown. On any exception the error is logged and the
 * content is still returned, possibly without a view.
 */
package com.pribenia.modeling.analysis.reports.supervision.projectsituation;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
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

public class ProjectsSituation implements AnalysisReportWithContext {	

	private MegaRoot mgRoot;
	private ReportContent reportContent;
	private MegaCollection plannedProjects;
	private MegaCollection assigneeGroups;
	private MegaCollection pProjectNature;
	private MegaCollection assignedPersons;
	private Date beginDate;
	private Date endDate;
	private String unitOfTime;
	private Boolean roundValues;
	private Date lastFriday;


	@Override
	public ReportContent getReportContent(MegaRoot mgRoot, Map<String,List<AnalysisParameter>> params, Analysis theAnalysis, Object unused) {
		this.mgRoot = mgRoot;
		ErrorLogFormater errorChecking=new ErrorLogFormater();
		errorChecking.openSession(this.mgRoot);
		errorChecking.addSessionInfo("Component", "(Java) New Analysis Engine: Projects Situation: getReportContent");
		this.reportContent = new ReportContent("");
		plannedProjects=this.mgRoot.getSelection("Select ~h(79GtLFJHnD{S}[Planned Project] Where (~rM8AkvIiJH55{P}[Planned Phase] Or ~1M8A(wIiJ1D5{P}[Planned Task]) And ~DhIoAviGJHSQ{A}[X]='O'",new Object[] {1,"~210000000900[Name]"});
		// Filled by setReportParameters; empty groups later mean all assignee groups.
		assigneeGroups=this.mgRoot.getSelection("",new Object[] {});
		pProjectNature=this.mgRoot.getSelection("",new Object[] {});
		
		//initialization of the parameters
		unitOfTime =  "H";
		roundValues=true;
		
		try {
		
		setReportParameters(params);
		setLastFriday();
		// With no group parameter, every Assignee Group from the root is used.
		if(assigneeGroups.size()==0)
			assigneeGroups= mgRoot.getCollection("~iNhf9WgJJfGD[Assignee Group]", new Object[] {});
		assignedPersons=this.mgRoot.getSelection("",new Object[] {});
		setAssignedPersons();
		// Filtering precedes setDates so the end date comes only from the remaining projects.
		plannedProjects=SupervisionMethodToolBox.filterByNature(plannedProjects, pProjectNature);
		setDates();
		Map<String,Map<String,Object>> result=SupervisionMethodToolBox.getProjectWeeksMaps(plannedProjects,beginDate, endDate,lastFriday, assignedPersons);
		ProjectSituationAnalysisView view=new ProjectSituationAnalysisView();
		reportContent.addView(view.createTableView(this.mgRoot, this.reportContent, result,unitOfTime, roundValues));
		errorChecking.closeSession();
		
		}catch (Exception e) {
			
			errorChecking.logMessage("Report generation failed:");
			errorChecking.logMessage(e.toString());
			errorChecking.logError(e);
			errorChecking.closeSession();
			
		}

	
		return this.reportContent;
	}


	/**
	 * Dispatches each parameter list by field identifier to fill the groups, the natures, the unit
	 * of time or the rounding flag. Objects are inserted only when their class matches, and their
	 * class objects are released either way. For the two simple settings the last value wins, and
	 * unknown identifiers are ignored.
	 */
	private void setReportParameters(Map<String, List<AnalysisParameter>> params) {
		for(String fieldID:params.keySet()) {
		
			List<AnalysisParameter> paramList= params.get(fieldID);
			for(AnalysisParameter paramValue:paramList) {
		
				if(fieldID.equals("4E3C87A2536B156F")){
					for(MegaObject item:(ArrayList<MegaObject>) (ArrayList) paramValue.getValues()) {
						MegaObject itemClass=item.getClassObject();
						if(itemClass.sameID("~iNhf9WgJJfGD[Assignee Group]"))
							assigneeGroups.insert(item);
						itemClass.release();
					}
				}else if(fieldID.equals("4E3C877B536B151F")){
					for(MegaObject item:(ArrayList<MegaObject>) (ArrayList) paramValue.getValues()) {
						MegaObject itemClass=item.getClassObject();
						if(itemClass.sameID("~2y79ctLFJLrD[Planned Project Nature]"))
							pProjectNature.insert(item);
						itemClass.release();
					}
					
	
				}else if(fieldID.equals("F8A5F9F353A23B27")) {
					for(AnalysisSimpleTypeValue simpleValue :paramValue.getSimpleValues()) {
						unitOfTime=(String) simpleValue.getValue();
					}
				}else if(fieldID.equals("17E71D8954BE3BEF")) {
					for(AnalysisSimpleTypeValue simpleValue :paramValue.getSimpleValues()) {
						roundValues=(Boolean) simpleValue.getValue();
					}
					
				}
			}
			
		}
		
	}

	/**
	 * endDate becomes the latest end date among the planned projects, skipping those without one;
	 * if none has one, it keeps its current value.
	 */
	private void setDates() {
		for(Iterator iter=plannedProjects.iterator();iter.hasNext();) {
			MegaObject plannedProject=(MegaObject) iter.next();
			Date projectEndDate=(Date) plannedProject.getProp("~iKzKvdgGJL8I[End Date /Planned Project Component]","internal") ;
			if(endDate==null && projectEndDate!=null)
				endDate=projectEndDate;
			if(endDate!=null && projectEndDate!=null) {
				if(projectEndDate.after(endDate))
					endDate=projectEndDate;
			}
				
			plannedProject.release();
		}
		beginDate=SupervisionMethodToolBox.getLastDayOfTheWeek(new Date(), Calendar.MONDAY);
		
	}
	
	/**
	 * Adds each group itself plus its persons whose login at index 1 has status "1"; persons
	 * without logins are skipped and every fetched object is released.
	 */
	private void setAssignedPersons() {
		assignedPersons=mgRoot.getSelection("",new Object[] {});
		for(Iterator iter=assigneeGroups.iterator(); iter.hasNext();) {
			MegaObject assigneeGroup=(MegaObject) iter.next();
			MegaCollection persons=assigneeGroup.getCollection("~jLhfPWgJJjND[Person (System)]",new Object[] {});
			for(Iterator iter2=persons.iterator();iter2.hasNext();) {
				MegaObject person=(MegaObject) iter2.next();
				MegaCollection logins=person.getCollection("~A20000008880[Login]",new Object[] {});
				if(logins.size()>0) {
					MegaObject login=logins.get(1);
					if(login.getProp("~R30000000j90[Status (Login)]").equalsIgnoreCase("1"))
						assignedPersons.insert(person);
					login.release();
					
				}
				logins.release();
				person.release();
			}
			persons.release();
			assignedPersons.insert(assigneeGroup);
			assigneeGroup.release();
		}
	}

	/**
	 * On a Friday the lookup starts from the day before, otherwise from today; the result is
	 * passed to getProjectWeeksMaps.
	 */
	private void setLastFriday() {
		Date currentDate=new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		int day=cal.get(Calendar.DAY_OF_WEEK);
		if(day==Calendar.FRIDAY) {
			Date yesterday=SupervisionMethodToolBox.addTimeAmount(new Date(), Calendar.DAY_OF_WEEK,-1 );
		    lastFriday=	SupervisionMethodToolBox.getLastDayOfTheWeek(yesterday, Calendar.FRIDAY);
			
		}else {
			lastFriday=	SupervisionMethodToolBox.getLastDayOfTheWeek(currentDate, Calendar.FRIDAY);
			
		}
	}

}
