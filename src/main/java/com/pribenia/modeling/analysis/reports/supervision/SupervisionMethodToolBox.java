package com.pribenia.modeling.analysis.reports.supervision;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.reports.supervision.missingtimesheets.MissingTSProp;
import com.pribenia.modeling.analysis.reports.supervision.projectdetail.ProjectElement;
import com.pribenia.modeling.analysis.reports.supervision.projectsevolution.WorkMonth;
import com.pribenia.modeling.analysis.reports.supervision.projecttasksdetails.TaskDetails;
import com.pribenia.modeling.analysis.reports.supervision.resourceworkload.ResourceInfo;
import com.pribenia.modeling.analysis.reports.supervision.timesheetreport.TaskProperties;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SupervisionMethodToolBox {
	/**
	 * this method filters projects collection by given project nature collection
	 * @param projects
	 * @param projectNatures
	 * @return MegaCollection
	 */
	public static MegaCollection filterByNature(MegaCollection projects , MegaCollection projectNatures ) {
		// if project nature collection is not empty
		if (projectNatures.size()!=0){
			// When a project has any nature in the filter, it is kept once and its remaining
			// natures are not checked.
			MegaObject planedProject, projectNature;
			MegaCollection resultCollection, natures;
			// create the result collection
			resultCollection = projects.getRoot().getSelection("");
			// running through the planed project collection
			for (Iterator projectIterator = projects.iterator() ; projectIterator.hasNext();){
				planedProject= (MegaObject)projectIterator.next();
				// get planed project connected nature collections
				natures = planedProject.getCollection("~qy79VwLFJnCE[Planned Project Nature]");
				// running through the nature collection
				for (Iterator natureIterator = natures.iterator(); natureIterator.hasNext();) {
					projectNature = (MegaObject)natureIterator.next();
					// if project nature collection  has the nature of this planned project
					if (projectNatures.get(projectNature.megaUnnamedField()).exists()) {
						// in this case this project is kept
						resultCollection.insert(planedProject);
						projectNature.release();
						break;
					}
					projectNature.release();
				}
				natures.release();
				planedProject.release();
			}
			// When the filter is empty, the given collection itself is returned, not a new
			// selection.
			return resultCollection;
		} else return projects;
	}

	/**
	 * this method adds a time amount to the given date
	 * @param initialDate
	 * @param typeOfTimeAmount
	 * @param timeAmountValue
	 * @return the corresponding modified date
	 */
	public static Date addTimeAmount(Date initialDate, Integer TypeOfTimeAmount, Integer timeAmountValue) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(initialDate);
		// set the time amount to the given date
		cal.add(TypeOfTimeAmount, timeAmountValue);
		return cal.getTime();
	}

	/**
	 * this method returns the last day of a given dayOfWeek
	 * @param date
	 * @param dayOfWeek
	 * @return last day of week
	 */
	public static Date getLastDayOfTheWeek(Date date, int dayOfWeek) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// dayOfWeek must be a Calendar day-of-week value (1 to 7), or this never matches. At most
		// six steps back are taken, and the result is set to noon.
		if (cal.get(Calendar.DAY_OF_WEEK) == dayOfWeek) return resetDateTime(date);
		else {
			Date predecessorDate = addTimeAmount(date, Calendar.DAY_OF_WEEK, -1);
			return getLastDayOfTheWeek(predecessorDate, dayOfWeek);
		}
	}

	/**
	 * this method returns a planned projects map , by given planned project collection and for a given period
	 * @param plannedProjects
	 * @param beginDate
	 * @param endDate
	 * @param reportBeginDate
	 * @param persons
	 * @return Map<String, Map<String, Map<String, WorkMonth>>>
	 */
	public static Map<String, Map<String, Map<String, WorkMonth>>> getPlannedProjectsMap(MegaCollection plannedProjects,Date beginDate, Date endDate,Date reportBeginDate,MegaCollection persons) {
		// Create results collection
		Map<String, Map<String, Map<String, WorkMonth>>> results = new LinkedHashMap<String, Map<String, Map<String, WorkMonth>>>();
		// attach session to the model
		MegaRoot root = plannedProjects.getRoot();
		// get the timesheet element tool box macro 
		MegaCOMObject megaComTimesheetElements = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		// get reference date for remaining hours for person
		Date refDate = getLastDayOfTheWeek(new Date(), 2);		
		// running through planned project collection
		for (Iterator plannReedIterator = plannedProjects.iterator(); plannReedIterator
				.hasNext();) {
			MegaObject plannedProject = (MegaObject) plannReedIterator.next();
			// get work months maps for the planned project
			Map<String, Map<String, WorkMonth>> workMonthsMaps = getWorkMonthsMaps(beginDate, endDate, reportBeginDate);
			// get the aggregated collection of planned project by caling ctp GetPlannedTasks
			MegaCollection plannedTasks = (MegaCollection) megaComTimesheetElements.invokeFunction("GetPlannedTasks",new Object [] {plannedProject});
			// running through the collection of aggregated tasks
			for (Iterator plannedTasksIterator = plannedTasks.iterator(); plannedTasksIterator.hasNext();) {
				MegaObject aggregatedTask = (MegaObject) plannedTasksIterator.next();
				// if selected person collection is not empty
				if (persons.size()>0){
					MegaCollection assignedResources = aggregatedTask.getCollection("~Lmc07C0IJD)3[Assigned Resource]");
					if (assignedResources.size() > 0) {
						// Only the first assigned resource of a task is considered.
						MegaObject assignedResource = assignedResources.get(1);
						assignedResources.release();
						if (assignedResource.exists()) 	{
							MegaObject person = persons.get(assignedResource.megaUnnamedField());
							MegaObject group = assignedResource.getType("~iNhf9WgJJfGD[Assignee Group]");
							// A resource found in the selection counts as a person before any
							// group check.
							if (person.exists()) {
								// set work hours for the current planned plannedProject component
								setPersonHours(aggregatedTask, megaComTimesheetElements, workMonthsMaps, refDate, true);
							}else if (group.exists()) {
								MegaCollection groupPersons = group.getCollection("~jLhfPWgJJjND[Person (System)]");
								setGroupHours(aggregatedTask, persons, groupPersons,megaComTimesheetElements, workMonthsMaps, refDate);
								groupPersons.release();
							}
							assignedResource.release();
							group.release();
							person.release();					
						}
						assignedResource.release();										
					}
					assignedResources.release();	
				}
				aggregatedTask.release();
			}			
			plannedTasks.release();
			// put the aggregated WorkMonth map collections in the results
			results.put(plannedProject.megaUnnamedField(), workMonthsMaps);
			plannedProject.release();
		}
		root.release();
		return results;
	}

	/**
	 * this method sets worked or remaining hours to its corresponding month map for each task
	 * @param workedHrs
	 * @param monthInfo
	 * @param task
	 */
	private static void setHours(Object workedHrs, WorkMonth monthInfo,MegaObject task) {
		double hours= 0.0;
		hours = getHours(workedHrs);
		// check if the cumuled value isn't equal to 0
		if (hours > 0) {
			monthInfo.setHours(monthInfo.getHours()+hours);
			// Task ids build up as a comma-separated list, one entry per call with positive hours.
			if(monthInfo.getTasksIds() != null && !monthInfo.getTasksIds().equals("") ) {
				monthInfo.setTasksIds(monthInfo.getTasksIds() +"," + task.megaUnnamedField());
			}else {
				monthInfo.setTasksIds(task.megaUnnamedField());
			}
		}
	}

	/**
	 * this macro calculates worked ou remaining hours for assignee group for each given work month map
	 * @param task
	 * @param persons
	 * @param groupPersons
	 * @param megaComTimesheetElements
	 * @param workMonthsMaps
	 * @param refDate
	 */
	private static void setGroupHours(MegaObject task, MegaCollection persons,MegaCollection groupPersons ,
			MegaCOMObject megaComTimesheetElements,Map<String, Map<String, WorkMonth>> workMonthsMaps,
			Date refDate) {
		// calculate spent hours for assignee group
		double groupUserWorkedHours =0.0;
		Map<String, WorkMonth> spentMonthsWorkMonthsMap = workMonthsMaps.get("Spent");
		Map<String, WorkMonth> remainingMonthsWorkMonthsMap = workMonthsMaps.get("Remaining");

		for (Iterator periodsIterator = spentMonthsWorkMonthsMap.keySet().iterator(); periodsIterator.hasNext();) {
			String key = (String) periodsIterator.next();
			WorkMonth spentMonthInfo = spentMonthsWorkMonthsMap.get(key);	
			//running through group persons
			groupUserWorkedHours =0.0;
			for (Iterator groupIterator =groupPersons.iterator(); groupIterator.hasNext();) {
				MegaObject aAssignedPerson = (MegaObject) groupIterator.next();
				// get the same person from the persons collection
				MegaObject user = persons.get(aAssignedPerson.megaUnnamedField());
				if(user.exists()){
					// Period dates are sent with the hour of day set to 0, unlike setPersonHours,
					// which passes them unchanged.
					groupUserWorkedHours += getHours(megaComTimesheetElements.invokeFunction("GetPersonWorked", new Object [] {aAssignedPerson,task,resetHourOfDay(spentMonthInfo.getBeginDate()),resetHourOfDay(spentMonthInfo.getEndDate())}));	
				}
				user.release();
			}				
			setHours(groupUserWorkedHours, spentMonthInfo,task);
		}
		//calculate remaining hours for assignee group
		double groupUserRemainingHrs = 0.0;
		MegaObject personInGroup = null;
		for (Iterator periodsIterator = remainingMonthsWorkMonthsMap.keySet().iterator(); periodsIterator.hasNext();) {
			String key = (String) periodsIterator.next();
			groupUserRemainingHrs =0.0;
			WorkMonth remainingWorkMonth = remainingMonthsWorkMonthsMap.get(key);	
			// running through group persons
			for (Iterator groupIterator =groupPersons.iterator(); groupIterator.hasNext();) {
				personInGroup = (MegaObject) groupIterator.next();
				// get the same person from the persons collection
				MegaObject user = persons.get(personInGroup.megaUnnamedField());
				if(user.exists()){
					groupUserRemainingHrs += getHours(megaComTimesheetElements.invokeFunction("GetPersonRemaining", new Object [] {personInGroup,task,resetHourOfDay(remainingWorkMonth.getBeginDate()),resetHourOfDay(remainingWorkMonth.getEndDate()),resetHourOfDay(refDate)}));
				}
				user.release();
			}
			setHours(groupUserRemainingHrs,remainingWorkMonth, task);
		}
	}
	
	/**
	 * this methos set worked ou remaining hours for concerned person user
	 * @param task
	 * @param megaComTimesheetElements
	 * @param workMonthsMaps
	 * @param refDate
	 * @param isRemainingCalculated
	 */
	private static void setPersonHours(MegaObject task,MegaCOMObject megaComTimesheetElements, 
			Map<String, Map<String, WorkMonth>> workMonthsMaps, Date refDate, Boolean isRemainingCalculated) {
		Map<String, WorkMonth> spentMonthsWorkMonthsMap = workMonthsMaps.get("Spent");
		Map<String, WorkMonth> remainingMonthsWorkMonthsMap = workMonthsMaps.get("Remaining");
		// Calculate spent hours for each spent period
		for (Iterator periodsIterator = spentMonthsWorkMonthsMap.keySet().iterator(); periodsIterator.hasNext();) {
			String key = (String) periodsIterator.next();
			WorkMonth spentMonthInfo = spentMonthsWorkMonthsMap.get(key);	
			// call GetWorked ctp to get spent hours for the given period (period begin date, period end date)
			setHours(megaComTimesheetElements.invokeFunction("GetWorked", new Object [] {task,spentMonthInfo.getBeginDate(),spentMonthInfo.getEndDate()}),spentMonthInfo,task);
		}
		// calculate remaining hours for each remaining period
		if(isRemainingCalculated){
			for (Iterator remainingPeriodsIterator = remainingMonthsWorkMonthsMap.keySet().iterator(); remainingPeriodsIterator.hasNext();) {
				String remainingKey = (String) remainingPeriodsIterator.next();
				WorkMonth remainingMonthInfo = remainingMonthsWorkMonthsMap.get(remainingKey);	
				setHours(megaComTimesheetElements.invokeFunction("GetRemaining", new Object [] {task,remainingMonthInfo.getBeginDate(),remainingMonthInfo.getEndDate(),refDate}), remainingMonthInfo, task);
			}
		}
	}
	
	/**
	 * this method checks if month and year of the given two dates are equal
	 * @param previousDate
	 * @param nextDate
	 * @return isEqual 
	 */
	public static boolean checkIfMonthAndYearAreEqual(Date previousDate, Date nextDate) {
		boolean isEqual = false;
		// A null date on either side gives false.
		if(previousDate != null && nextDate != null){
			Calendar previousCal = Calendar.getInstance();
			previousCal.setTime(previousDate);
			Calendar nextCal = Calendar.getInstance();
			nextCal.setTime(nextDate);
			if (previousCal.get(Calendar.YEAR) == nextCal.get(Calendar.YEAR)
					&& previousCal.get(Calendar.MONTH) == nextCal.get(Calendar.MONTH))
				isEqual = true;
		}
		return isEqual;
	}

	/**
	 * this method initializes a map contains past ans future months map
	 * @param beginDate
	 * @param endDate
	 * @param reportBeginDate
	 * @return	workMonthsMaps
	 */
	private static Map<String, Map<String, WorkMonth>> getWorkMonthsMaps(Date beginDate, Date endDate, Date reportBeginDate) {
		Map<String,Map<String,WorkMonth>> workMonthsMaps = new LinkedHashMap<String, Map<String, WorkMonth>>();
		Map<String, WorkMonth> spentMonthsMap = new LinkedHashMap<String, WorkMonth>();
		Map<String, WorkMonth> remainingMonthsMap = new LinkedHashMap<String, WorkMonth>();
		WorkMonth spentWorkMonth, remainingWorkMonth, spentWorkMonthYear=null, remainingWorkMonthYear = null;
		String spentStrMonth = "", remainingStrMonth = "";
		// The loop stops at the month after endDate, so endDate's own month is the last one
		// visited.
		Date endDatePlusTwoMonths = addTimeAmount(endDate, Calendar.MONTH,1);
		for (Date calcBeginDate = beginDate; !checkIfMonthAndYearAreEqual(calcBeginDate,endDatePlusTwoMonths);
				calcBeginDate = addTimeAmount(calcBeginDate, Calendar.MONTH,1)) {
			spentStrMonth = getMonth(calcBeginDate)+"-"+getYear(calcBeginDate);
			// The report month is split in two: "Spent" runs from its first day to
			// reportBeginDate, and "Remaining" starts three days after reportBeginDate and runs to
			// the end of that month.
			if(checkIfMonthAndYearAreEqual(calcBeginDate, reportBeginDate)) {
				remainingStrMonth = getMonth(reportBeginDate)+"-"+getYear(reportBeginDate);
				spentWorkMonthYear = new WorkMonth();
				spentWorkMonthYear.setBeginDate(getTheFirstDayOfTheMonth(reportBeginDate));
				spentWorkMonthYear.setEndDate(reportBeginDate);
				spentWorkMonthYear.setHours(0.0);
				spentMonthsMap.put(remainingStrMonth, spentWorkMonthYear);
				remainingWorkMonthYear = new WorkMonth();
				Date calcSecondBeginDate;
				calcSecondBeginDate = addTimeAmount(reportBeginDate, Calendar.DAY_OF_MONTH,3);
				remainingWorkMonthYear.setBeginDate(calcSecondBeginDate);
				remainingWorkMonthYear.setEndDate(getTheLastDayOftheMonth(calcSecondBeginDate));
				remainingWorkMonthYear.setHours(0.0);
				remainingStrMonth = getMonth(calcSecondBeginDate)+"-"+getYear(calcSecondBeginDate);
				// If reportBeginDate plus three days falls in the next month (a 30th in a 31-day
				// month gives the 2nd), the remaining entry is keyed by that next month and the
				// loop skips it, so it is not built a second time as a plain month.
				if (!remainingStrMonth.equalsIgnoreCase(spentStrMonth)){
					remainingMonthsMap.put(remainingStrMonth, remainingWorkMonthYear);
					calcBeginDate = addTimeAmount(calcBeginDate,Calendar.MONTH,1);
					if (checkIfMonthAndYearAreEqual(calcBeginDate, endDatePlusTwoMonths)) break;
				}else
					remainingMonthsMap.put(spentStrMonth, remainingWorkMonthYear);
			} else {		
				spentWorkMonth = new WorkMonth();
				spentWorkMonth.setBeginDate(getTheFirstDayOfTheMonth(calcBeginDate));
				spentWorkMonth.setEndDate(getTheLastDayOftheMonth(calcBeginDate));
				spentWorkMonth.setHours(0.0);
				// Months after the report month go wholly to "Remaining" and earlier ones wholly
				// to "Spent"; keys are month then year without padding, so March gives a key
				// starting "3-".
				if (calcBeginDate.after(reportBeginDate)) {
					remainingWorkMonth = spentWorkMonth;
					remainingMonthsMap.put(spentStrMonth, remainingWorkMonth);
				}
				else
					spentMonthsMap.put(spentStrMonth, spentWorkMonth);	
			}
		}
		workMonthsMaps.put("Spent",spentMonthsMap);
		workMonthsMaps.put("Remaining", remainingMonthsMap);
		return workMonthsMaps;
	}

	/**
	 * this method returns the first day of month for given date
	 * @param date
	 * @return first day of month
	 */
	public static Date getTheFirstDayOfTheMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);  
		// The result is set to noon by resetDateTime.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date firstDayOfmonth = resetDateTime(cal.getTime());
		return firstDayOfmonth;
	}

	/**
	 * this method returns the last day of given date
	 * @param date
	 * @return the last day of month
	 */
	public static Date getTheLastDayOftheMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);  
		// Going to the first of the next month and back one day gives the last day without needing
		// month lengths.
		cal.add(Calendar.MONTH,1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.DATE, -1);
		Date lastDayOfMonth = resetDateTime(cal.getTime());
		return lastDayOfMonth;		
	}

	/**
	 * this method sets the time of given date to noon (minutes, seconds and milliseconds reset)
	 * @param date
	 * @return corresponding date 
	 */
	public static Date resetDateTime(Date date) {
		if ( date != null ) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Dates are set to noon with minutes, seconds and milliseconds cleared, so dates of
			// the same day compare equal.
			cal.set(Calendar.HOUR_OF_DAY, 12);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);	
			return cal.getTime();
		} else 
			return null;
	}

	/**
	 * this method resets hours of the given date
	 * @param date
	 * @return resetted date by removing hours 
	 */
	public static Date resetHourOfDay(Date date){
		// Verify not null date
		if ( date != null ){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Only the hour is cleared; minutes, seconds and milliseconds keep their values.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			return 	cal.getTime();
		}else return null;
	}

	/**
	 * this method returns month from a date
	 * @param date
	 * @return
	 */
	public static int getMonth(Date date) {
		GregorianCalendar cal = new GregorianCalendar(); 
		cal.setTime(date);
		// Calendar.MONTH is zero-based, hence + 1.
		return cal.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * this method returns year from a date
	 * @param date
	 * @return
	 */
	public static int getYear(Date date) {
		GregorianCalendar cal = new GregorianCalendar(); 
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * this method returns a date from a given string by spécified format
	 * @param root
	 * @param strDate
	 * @return date parsed
	 */
	public static Date getDate(MegaRoot root, String strDate) {
		Date result = null;
		// Format date
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// Parse date
		try
		{
			// Parsing uses the lenient default, so an out-of-range day rolls into the next month.
			// On failure the error is logged and null is returned.
			result = simpleDateFormat.parse(strDate);
		}
		catch (ParseException e)
		{
			ErrorLogFormater errorLog=new ErrorLogFormater();
			errorLog.openSession(root);
			errorLog.addSessionInfo("Component",
			"(Java) New Analysis Engine: ReportContent: ContexualizedReportOnRisksPerProcess: getDate");
			errorLog.logMessage("Date parsing error.");
			errorLog.closeSession();
		}
		return result; 
	}

	/**
	 * this method creates a Text element and format it into HTML
	 * @param strText
	 * @param STranslate
	 * @return
	 */
	public static Text getText(String strText, boolean STranslate, MegaRoot root) {
		Text t=null;
		// Macro code
		String sText=strText;
		// When STranslate is set, strText is read as a code template and resolved before display.
		if (STranslate) sText=AnalysisRenderingToolbox.getCodeTemplate(strText,root);
		// Construct html text
		String Result = "<font><b><center> " + sText + " </center></b></font>";
		// Return text
		t=new Text(Result,false);
		t.isHtml(true);
		return t;
	}
	
	/**
	 * this methos returns a resources map for a given resource collection and given period
	 * @param resources
	 * @param beginDate
	 * @param endDate
	 * @return resourcesMap
	 */
	public static Map< String, Map<String, ResourceInfo>> getResourceMap (MegaCollection resources, Date beginDate, Date endDate) {
		Map<String, Map<String, ResourceInfo>> resourcesMap  = new LinkedHashMap<String, Map<String,ResourceInfo>>();
		// The months run from endDate forward to beginDate, so nothing is computed unless
		// beginDate is after endDate; otherwise an empty map is returned.
		if (beginDate.after(endDate)) {
			MegaRoot root = resources.getRoot();
			MegaCOMObject megaComTimesheetElements = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
			double workingHoursPerDay = 0.0;
			MegaObject resource = null;
			for (Iterator resoucesIternator = resources.iterator(); resoucesIternator.hasNext();) {
				resource = (MegaObject) resoucesIternator.next();			
				Map< String,ResourceInfo> monthsMap = getResourceMonthMap(beginDate, endDate);
				for (ResourceInfo monthInfo : monthsMap.values()) {
					workingHoursPerDay = 0.0;
					// Get assigned elements hours
					monthInfo.setPlannedTasks("");
					// setPlannedTasks is cleared first, then filled by getAssignedHours with the
					// ids of tasks that have remaining hours. Planned days are whole days only,
					// truncated by getDays.
					monthInfo.setPlannedDays(getDays(getAssignedHours(resource,monthInfo,megaComTimesheetElements,endDate),megaComTimesheetElements,root));
					// Set person workable hours for current period
					monthInfo.setWorkableDays(getHours(megaComTimesheetElements.invokeFunction("WorkingDays", new Object[] {resource,monthInfo.getBeginDate(),monthInfo.getEndDate() })));
				}
				// Resources are keyed as "id:short name", and each maps to its months in
				// chronological order.
				resourcesMap.put(resource.megaUnnamedField() + ":" 
				+ resource.getProp("~Z20000000D60[Short Name]"), monthsMap);
				resource.release();
			}
			root.release();
		}
		return resourcesMap;
	}

	/**
	 * this method returns double value from an object by casting it
	 * @param Hour
	 * @return double value
	 */
	private static double getHours(Object Hour) {
		// Only Short and Double results count; null or any other type is read as 0.
		if (Hour instanceof Short) return ((Short)Hour).shortValue();
		else if (Hour instanceof Double) return (double)Hour;
		else return 0.0;
	}

	/**
	 * this method returns the assigned hours for resource within given period
	 * @param resource
	 * @param monthInfo
	 * @param megaComTimesheetElements
	 * @param refDate
	 * @return assignedHours
	 */
	private static double getAssignedHours(MegaObject resource,ResourceInfo monthInfo ,MegaCOMObject megaComTimesheetElements ,Date refDate) {
		// get assigned elements to get all assigned tasks for a given period
		// 1- get resource assigned element
		MegaCollection assignedElements = resource.getCollection("~Kmc07C0IJ9)3[Assigned Element]");
		double monthWorkableHours = 0.0, remainingHours = 0.0;
		String assignedTasksIds="";
		for (Iterator planedtaskIterator = assignedElements.iterator(); planedtaskIterator.hasNext();) {
			MegaObject taskItem = (MegaObject) planedtaskIterator.next();
			// Direct assignments use the task-level remaining figure; group assignments below ask
			// for this resource's share, with hours of day reset.
			remainingHours = getHours(megaComTimesheetElements.invokeFunction("GetRemaining", new Object [] {taskItem,monthInfo.getBeginDate(),monthInfo.getEndDate(),refDate}));
			if(remainingHours > 0){
				if (assignedTasksIds.equals("")) assignedTasksIds = taskItem.megaUnnamedField();
				else	assignedTasksIds += "," + taskItem.megaUnnamedField();
				monthWorkableHours += remainingHours;
			}
			taskItem.release();
		}
		assignedElements.release();
		// 2- get resource assignee groups
		MegaCollection assigneeGroup = resource.getCollection("~iLhfPWgJJfND[Assignee Group]");
		MegaObject assignedGropTask;
		double remainingGroupHours = 0.0;
		for (Iterator groupIterator = assigneeGroup.iterator(); groupIterator.hasNext();) {
			MegaObject groupObject  = (MegaObject) groupIterator.next();
			MegaCollection assignedGroupElements = groupObject.getCollection("~Kmc07C0IJ9)3[Assigned Element]");
			groupObject.release();
			// calculate assigned hours for group tasks
			for (Iterator taskIterator = assignedGroupElements.iterator(); taskIterator.hasNext();) {
				assignedGropTask = (MegaObject) taskIterator.next();		
				remainingGroupHours = getHours(megaComTimesheetElements.invokeFunction("GetPersonRemaining", new Object [] {
							resource,assignedGropTask,resetHourOfDay(monthInfo.getBeginDate()),resetHourOfDay(monthInfo.getEndDate()),
							resetHourOfDay(refDate)}));	
				// get assigned elements for members of group
				if (remainingGroupHours > 0){
					if (assignedTasksIds.equals("")) assignedTasksIds = assignedGropTask.megaUnnamedField();
					else assignedTasksIds += "," + assignedGropTask.megaUnnamedField();
					monthWorkableHours += remainingGroupHours;
				}
				assignedGropTask.release();
			}
			assignedGroupElements.release();
		}
		assigneeGroup.release();
		monthInfo.setPlannedTasks(assignedTasksIds);
		return monthWorkableHours;
	}

	/**
	 * this method gets days from a given hours value
	 * @param workedHours
	 * @param megaComTimesheetElements
	 * @param root
	 * @return days
	 */
	public static int getDays(double workedHours, MegaCOMObject megaComTimesheetElements,MegaRoot root) {
		// get the working hours from the environment
		Double workingHoursPerDay = new Double(8);
		try{
			String workHours = (String)megaComTimesheetElements.invokeFunction("GetWorkingHoursPerDay", new Object[]{root});
			if(!workHours.equals("")){
				double temporaryWorkHours = Double.valueOf(workHours);
				if(temporaryWorkHours != 0)
					workingHoursPerDay = temporaryWorkHours;
			}
		}catch (Exception e) 
		{}
		// The result is truncated, e.g. 20 hours at 8 per day gives 2 days.
		return (int)(workedHours/workingHoursPerDay);
	}

	/**
	 * This macro creates a resources map
	 * @param beginDate
	 * @param endDate
	 * @return a default map of months values
	 */
	public static Map<String, ResourceInfo> getResourceMonthMap(Date beginDate, Date endDate) {
		// Create results collection
		Map<String, ResourceInfo> results = new LinkedHashMap<String, ResourceInfo>();
		// Set the current month
		String key = getMonth(endDate)+"-"+getYear(endDate);
		ResourceInfo rInfo = new ResourceInfo();
		rInfo.setBeginDate(endDate);
		rInfo.setEndDate(getTheLastDayOftheMonth(endDate));
		rInfo.setPlannedDays(0);
		rInfo.setWorkableDays(0.0);
		results.put(key, rInfo);
		// Initialize the other months
		Date calcBeginDate = addTimeAmount(endDate, Calendar.MONTH,1);
		// Months are walked forward from endDate to beginDate's month, so beginDate must be the
		// later date. The second test stops the loop at once when both dates fall in the same
		// month.
		while (!checkIfMonthAndYearAreEqual(calcBeginDate, beginDate) &&
				!checkIfMonthAndYearAreEqual(endDate, beginDate)) {
			key = getMonth(calcBeginDate)+"-"+getYear(calcBeginDate);
			rInfo = new ResourceInfo();
			rInfo.setBeginDate(getTheFirstDayOfTheMonth(calcBeginDate));
			rInfo.setEndDate(getTheLastDayOftheMonth(calcBeginDate));
			rInfo.setPlannedDays(0);
			rInfo.setWorkableDays(0.0);
			results.put(key, rInfo);
			calcBeginDate = addTimeAmount(calcBeginDate, Calendar.MONTH,1);
		}
		// Change the beginDate if same month
		key = getMonth(beginDate)+"-"+getYear(beginDate);
		// beginDate's month ends at beginDate. If endDate is in the same month, the single entry
		// runs from endDate to beginDate; e.g. endDate on the 10th and beginDate on the 20th two
		// months later give three entries.
		if (results.get(key) != null){
			rInfo = results.get(key);
			rInfo.setEndDate(beginDate);
			results.put(key, rInfo);
		} else{
			rInfo = new ResourceInfo();
			rInfo.setBeginDate(getTheFirstDayOfTheMonth(beginDate));
			rInfo.setEndDate(beginDate);
			rInfo.setPlannedDays(0);
			rInfo.setWorkableDays(0.0);
			results.put(key, rInfo);			
		}
		return results;		
	}
	
	/**
	 * This macro creates a project tasks view by workweeks
	 * 
	 * @param plannedProjects
	 * @param beginDate
	 * @param endDate
	 * @param reportBeginDate
	 * @param persons
	 * @return a default map of in project tasks roll up  
	 */
	public static Map<String, Map<String, Object>> getProjectWeeksMaps(MegaCollection plannedProjects,Date beginDate, Date endDate,Date reportBeginDate,MegaCollection persons) {
		// Create results collection
		Map<String, Map<String, Object>> results = new LinkedHashMap<String, Map<String, Object>>();
		// attach session to models
		MegaRoot root = plannedProjects.getRoot();
		// get Timesheet toolbox to execute ctp
		MegaCOMObject megaComTimesheetElements = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		// get reference date for remaining hours
		Date refDate = getLastDayOfTheWeek(new Date(), 2);		
		// running through planned project collection
		for (Iterator plannReedIterator = plannedProjects.iterator(); plannReedIterator.hasNext();) {
			MegaObject plannedProject = (MegaObject) plannReedIterator.next();
			Map<String, Object> workWeeksMap = getWeeks(beginDate, endDate,plannedProject.getRoot());
			// get planned tasks collection
			MegaCollection aggregatedTasks = (MegaCollection) megaComTimesheetElements.invokeFunction("GetPlannedTasks",new Object [] {plannedProject});
			// Worked hours are counted from the project start date to reportBeginDate.
			Date projectStartDate =  (Date)plannedProject.getProp("~lNzKpdgGJv4I[Start Date /Planned Project Component]","Internal");
			double projectWorkedHours = 0.0, groupAssignedHours=0.0;
			// running through planned tasks
			for (Iterator planedTaskIterator = aggregatedTasks.iterator(); planedTaskIterator.hasNext();) {
				MegaObject aggregatedTask = (MegaObject) planedTaskIterator.next();
				groupAssignedHours=0.0;
				// if selected person collection is not empty
				if (persons.size()>0){
					MegaCollection assignedResources = aggregatedTask.getCollection("~Lmc07C0IJD)3[Assigned Resource]");
					if (assignedResources.size() > 0) {
						MegaObject assignedResource = assignedResources.get(1);
						assignedResources.release();
						if (assignedResource.exists()) 	{
							// verify if the resource is a person
							MegaObject person = persons.get(assignedResource.megaUnnamedField());	
							// verify if the resource is a group of persons
							MegaObject group = assignedResource.getType("~iNhf9WgJJfGD[Assignee Group]");
							if (person.exists()){
								projectWorkedHours += getHours(megaComTimesheetElements.invokeFunction("GetWorked", new Object [] {aggregatedTask,projectStartDate,reportBeginDate}));
								for (Iterator periodIterator = workWeeksMap.keySet().iterator(); periodIterator	.hasNext();) {
									String key = (String) periodIterator.next();
									WorkMonth rangeInfo = (WorkMonth) workWeeksMap.get(key);						
									setHours(megaComTimesheetElements.invokeFunction("GetRemaining", new Object [] {aggregatedTask,rangeInfo.getBeginDate(),rangeInfo.getEndDate(),refDate}), rangeInfo, aggregatedTask);
									workWeeksMap.put(key, rangeInfo);
								}	
							}else if (group.exists()) {
								MegaCollection groupPersons = group.getCollection("~jLhfPWgJJjND[Person (System)]");
								for (Iterator groupIterator = groupPersons.iterator(); groupIterator.hasNext();) {
									MegaObject groupObject = (MegaObject) groupIterator.next();
									MegaObject groupPerson= persons.get(groupObject.megaUnnamedField());
									// set group assigned hours
									if (groupPerson.exists()) groupAssignedHours+=getHours(megaComTimesheetElements.invokeFunction("GetPersonWorked", new Object [] {groupObject,aggregatedTask,resetHourOfDay(projectStartDate),	resetHourOfDay(reportBeginDate)}));
									groupPerson.release();
									groupObject.release();
								}
								projectWorkedHours+=groupAssignedHours;
								setGroupWeekHours(aggregatedTask, persons, groupPersons,megaComTimesheetElements, workWeeksMap, refDate);
								groupPersons.release();
							}	
							assignedResource.release();
							group.release();
							person.release();
						}
						assignedResource.release();
					}
					assignedResources.release();
				}
				aggregatedTask.release();
			}
			aggregatedTasks.release();
			// add worked hours
			workWeeksMap.put("worked", projectWorkedHours);
			// add budget hours
			workWeeksMap.put("budget", ((Short)plannedProject.getProp("~TfIoauiGJfNQ[Budget]","internal")).shortValue());
			results.put(plannedProject.megaUnnamedField(), workWeeksMap);
			plannedProject.release();
		}
		root.release();
		return results;
	}

	/**
	 * this method sets remaining hours for assignee group into work week map
	 * @param aggregatedTask
	 * @param persons
	 * @param groupPersons
	 * @param megaComTimesheetElements
	 * @param workMonthsMaps
	 * @param refDate
	 */
	private static void setGroupWeekHours(MegaObject aggregatedTask,MegaCollection persons,
			MegaCollection groupPersons,MegaCOMObject megaComTimesheetElements,
			Map<String, Object> workMonthsMaps,Date refDate) {
		//calculate remaining hours for assignee group
		double groupUserRemainingHrs = 0.0;
		MegaObject personInGroup = null;
		// Like setGroupHours, but for the week map, and only for remaining hours.
		for (String key : workMonthsMaps.keySet()) {
			groupUserRemainingHrs = 0.0;
			WorkMonth remainingWorkMonth = (WorkMonth) workMonthsMaps.get(key);

			// running through group persons
			for (Iterator groupIterator =groupPersons.iterator(); groupIterator.hasNext();) {
				personInGroup = (MegaObject) groupIterator.next();
				// get the same person from the persons collection
				MegaObject user = persons.get(personInGroup.megaUnnamedField());
				if(user.exists()){
					groupUserRemainingHrs += getHours(megaComTimesheetElements.invokeFunction("GetPersonRemaining", new Object [] {
							personInGroup,aggregatedTask,resetHourOfDay(remainingWorkMonth.getBeginDate()),resetHourOfDay(remainingWorkMonth.getEndDate()),resetHourOfDay(refDate)}));
				}
				user.release();
			}
			setHours(groupUserRemainingHrs,remainingWorkMonth, aggregatedTask);
			workMonthsMaps.put(key, remainingWorkMonth);
		}		
	}

	/**
	 * this method returns a weeks map
	 * @param beginDate
	 * @param endDate
	 * @param root
	 * @return weeksmap 
	 */
	private static Map<String, Object> getWeeks(Date beginDate, Date endDate,MegaRoot root) {
		// Create results collection
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		WorkMonth weekRange;
		String weekEndingOn = "";
		// Initialize the other weeks
		for (Date calcBeginDate = beginDate; calcBeginDate.before(endDate);	calcBeginDate = addTimeAmount(calcBeginDate, Calendar.WEEK_OF_YEAR,1)) {
			weekEndingOn = getStringDate(calcBeginDate,root);
			weekRange = new WorkMonth();
			weekRange.setBeginDate(calcBeginDate);
			weekRange.setEndDate(addTimeAmount(calcBeginDate,Calendar.DAY_OF_WEEK,4));
			weekRange.setHours(0.0);
			results.put(weekEndingOn, weekRange);
		}
		return results;		
	}

	/**
	 * this method returns a string representation of a date 
	 * @param date
	 * @param root
	 * @return date string representation
	 */
	public static String getStringDate (Date date, MegaRoot root) {
		return root.currentEnvironment().toolkit().getDateFormat(date,"date");
	}
	
	
	/**
	 * this method returns a map for user timesheet for previous past weeks
	 * @param persons
	 * @param numberOfWeeks
	 * @param lastWeekBeginDate
	 * @return 
	 */
	public static Map<String, Map<String, MissingTSProp>> getTimesheetsResourceMap (MegaCollection persons, short numberOfWeeks, Date lastWeekBeginDate) {
		Map<String, Map<String, MissingTSProp>> missingTSTable  = new LinkedHashMap<String, Map<String,MissingTSProp>>();
		// get tool box macro
		MegaCOMObject macroCNToolbox = (MegaCOMObject) persons.getRoot().currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		// running through the list of selected persons
		for (Iterator resoucesIterator = persons.iterator(); resoucesIterator.hasNext();) {
			MegaObject person = (MegaObject) resoucesIterator.next();			
			// get map of past weeks
			Map<String, MissingTSProp> weeks = getWeeks(lastWeekBeginDate, numberOfWeeks, person.getRoot());
			MegaCollection userTimesheets = person.getCollection("~OVcZn4fFJbs9[Timesheet]");
			for (Iterator timesheetIterator = userTimesheets.iterator(); timesheetIterator.hasNext();) {
				MegaObject timesheet = (MegaObject) timesheetIterator.next();
				Date beginDate= (Date)timesheet.getProp("~C64dN2wHJLT2[Week Start Date]","internal");
				if(beginDate != null){
					String weekBeginDate = getStringDate(beginDate, person.getRoot());
					// Timesheets are matched by the display string of their week start date; those
					// outside the requested weeks are ignored.
					MissingTSProp weekTimesheet = weeks.get(weekBeginDate);
					if (weekTimesheet!= null) {
						String status =timesheet.getProp("~VT(LUk5ZJXHC[Timesheet Status]");
						weekTimesheet.setStatus(status);
						// Status "S" records the timesheet id and its expected approvers' logins,
						// "O" records only the id, and other statuses keep only the status.
						if(status.equalsIgnoreCase("S"))
						{
							weekTimesheet.setTimesheetId(timesheet.megaUnnamedField());
							String approversNames ="";
							MegaCollection approvers=(MegaCollection)macroCNToolbox.invokeFunction("GetExpectedApprovers", new Object[] {timesheet}); 
							if(approvers.size()>0)
							{
								boolean isFirst = true;
								for (Iterator approverIterator = approvers.iterator(); approverIterator.hasNext();) {
									MegaObject approver = (MegaObject) approverIterator.next();	
									MegaCollection logins = approver.getCollection("~A20000008880[Login]");
									if (logins.size() > 0) {
										String approverLogin = logins.get(1).getProp("~Z20000000D60[Short Name]");
										// A login already in the list is not added again.
										if (!("," + approversNames + ",").contains("," + approverLogin + ","))
										{
											if(isFirst){
												approversNames = approverLogin;
												isFirst = false;
											}else
												approversNames += "," + approverLogin; 
										}
										logins.release();
									}
									approver.release();
								}
							}
							approvers.release();
							weekTimesheet.setApprovers(approversNames);
							weeks.put(weekBeginDate, weekTimesheet);
						}else if(status.equalsIgnoreCase("O")){
							weekTimesheet.setTimesheetId(timesheet.megaUnnamedField());
						}else{
							weeks.put(weekBeginDate, weekTimesheet);							
						}
					}
				}
				timesheet.release();
			}
			// put in resource map results the persons having at least one timesheet not approved
			if(isAllTimesheetsValidated(weeks))
				missingTSTable.put(person.megaUnnamedField() + ":" + person.getProp("~Z20000000D60[Short Name]"), weeks);
			userTimesheets.release();
			person.release();
		}
		return missingTSTable;
	}
	
	
	/**
	 * this method returns true if at least one timesheet of the person is not in "Approved" state
	 * @param weeks
	 * @return
	 */
	private static boolean isAllTimesheetsValidated(Map<String, MissingTSProp> weeks) {
		// Returns true as soon as one week's status is not "A", and false when all weeks are "A"
		// or the map is empty.
		for (Iterator weeksIterator = weeks.values().iterator(); weeksIterator.hasNext();) {
			MissingTSProp week = (MissingTSProp) weeksIterator.next();
			if(!week.getStatus().equals("A"))
				return true;
		}
		return false;
	}

	/**
	 * this method returns weeks map for timesheet map calculation
	 * @param lastWeekBeginDate
	 * @param numberOfWeeks
	 * @param root
	 * @return weeks by timesheet status map
	 */
	private static Map<String,MissingTSProp>getWeeks(Date lastWeekBeginDate, int numberOfWeeks,MegaRoot root) {
		Map<String, MissingTSProp> weeks  = new LinkedHashMap<String,MissingTSProp>();
		Date weekEndingOn;
		int i=1;
		// The first key is numberOfWeeks - 1 weeks before lastWeekBeginDate, so the map holds
		// numberOfWeeks entries, oldest first. With 3 that is two weeks before, one week before,
		// then lastWeekBeginDate itself.
		weekEndingOn = addTimeAmount(lastWeekBeginDate, Calendar.WEEK_OF_YEAR,-(numberOfWeeks-1));
		while (i < numberOfWeeks){
			weeks.put(getStringDate(weekEndingOn, root),new MissingTSProp());
			i++;
			weekEndingOn = addTimeAmount(weekEndingOn, Calendar.WEEK_OF_YEAR,1);
		}
		// lastWeekBeginDate is always added, so a count of 1 or less still yields one week.
		weeks.put(getStringDate(lastWeekBeginDate, root),new MissingTSProp());
		return weeks;		
	}

	/**
	 * this method returns hours for DaysHours or HoursHours modes
	 * @param root
	 * @param workedHours
	 * @param daysHours
	 * @param macroCNToolbox
	 * @return
	 */
	public static double getTime(MegaRoot root, double workedHours, String DaysHours, MegaCOMObject macroCNToolbox)
	{
		// "D", in any case, converts to whole days; anything else returns the hours unchanged.
		if (DaysHours.equalsIgnoreCase("D"))
			return getDays(workedHours, macroCNToolbox, root);
		else
		return workedHours;
	}
	
	/**
	 * this method returns task collection by approver
	 * @param timesheet
	 * @return tasks list by  approver
	 */
	public static Map<String, Map<String, ArrayList<TaskProperties>>> getTaksByApprover(MegaObject timesheet) {
		// initialize result collection
		Map<String, Map<String, ArrayList<TaskProperties>>> approversTasks = new LinkedHashMap<String, Map<String, ArrayList<TaskProperties>>>();
		MegaRoot root = timesheet.getRoot();
		// get timesheet elements collection 
		MegaCollection timesheetElements = timesheet.getCollection("~CScZY9fFJf6A[Timesheet Element]");
		// get timesheet element tool box macro
		MegaCOMObject macroTSToolbox = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		MegaObject xsetTimesheetItem=null,taskProject=null,projectApprover=null;
		// browse timesheet elements collection
		for (Iterator timesheetIterator = timesheetElements.iterator(); timesheetIterator.hasNext();) {
			xsetTimesheetItem = (MegaObject) timesheetIterator.next();		
			// calculate total worked hours for week
			double totalWhours= Double.valueOf(xsetTimesheetItem.getProp("~I44dcHwHJHO3[Total Worked Hours]"));
			if(totalWhours >0){
				// get task project by macro
				taskProject =(MegaObject)macroTSToolbox.invokeFunction("GetTaskProject",new Object[] {xsetTimesheetItem});
				if(taskProject != null && taskProject.exists()){
					projectApprover =getApprover(taskProject);
					if(projectApprover != null && projectApprover.exists()){						
						// search tasks list
						Map<String ,ArrayList<TaskProperties>> tasksByWeekMap = approversTasks.get(projectApprover.megaUnnamedField()+ ":" + projectApprover.getProp("~Z20000000D60[Short Name]"));
						if(tasksByWeekMap == null)
							tasksByWeekMap = initializeTasksByWeeks();
						// set the task
						setTasks(tasksByWeekMap, xsetTimesheetItem, taskProject);
						// store the tasks map for the approver
						approversTasks.put(projectApprover.megaUnnamedField() + ":" + projectApprover.getProp("~Z20000000D60[Short Name]"), tasksByWeekMap);						
					}
					if(projectApprover != null) projectApprover.release();
				}
				if(taskProject != null) taskProject.release();
			}
			xsetTimesheetItem.release();
		}
		timesheetElements.release();
		root.release();
		return approversTasks;
	}

	/**
	 * this method sets task parameter to a given map
	 * @param tasksByWeekMap
	 * @param xsetTimesheetItem
	 * @param taskProject
	 */
	private static void setTasks(Map<String, ArrayList<TaskProperties>> tasksByWeekMap, MegaObject xsetTimesheetItem, MegaObject taskProject) {
		for  (String key : tasksByWeekMap.keySet()) {
			// keys[0] is the worked-hours property and keys[1] the comment property of the same
			// day.
			String[] keys =key.split("-");
			// get below week day
			String dayWeekWHours=keys[0];
			String dayWeekComment=keys[1];
			// get the number of worked hours for day of week
			short wH =(short)xsetTimesheetItem.getProp(dayWeekWHours,"Internal");
			// Only days with positive hours add an entry to that day's list.
			if(wH > 0){
				TaskProperties tp =new TaskProperties();
				// get timesheet element short name
				tp.setTask(xsetTimesheetItem.getProp("~Z20000000D60[Short Name]"));
				// get project name
				tp.setProject(taskProject.getProp("~Z20000000D60[Short Name]"));
				// get parent's task
				String parent= xsetTimesheetItem.getProp("~Yy7wIjEJJLgE[Timesheet Element Parent]");
				if(parent != null && !parent.equals(""))
					tp.setPhase(parent);
				tp.setHours(wH);
				// get the day of week comment
				tp.setComment((String)xsetTimesheetItem.getProp(dayWeekComment,"Display"));
				tasksByWeekMap.get(key).add(tp);
			}
		}
	}

	/**
	 * this method initializes task list for each day of week 
	 * @return tasksByWeek
	 */
	private static Map<String, ArrayList<TaskProperties>> initializeTasksByWeeks()
	{
		Map<String, ArrayList<TaskProperties>>  tasksByWeek = new LinkedHashMap<String,ArrayList<TaskProperties>>();
	    //put the days of week 
		// get worked hours by day and comments by day
		tasksByWeek.put("~e74d5GwHJrx2[Monday Worked Hours]-~J44dYKwHJXS3[Monday Comment]",new ArrayList<TaskProperties>());
		tasksByWeek.put("~l44dOGwHJ5)2[Tuesday Worked Hours]-~F54dgKwHJnV3[Tuesday Comment]",new ArrayList<TaskProperties>());
		tasksByWeek.put("~j54dXGwHJL23[Wednesday Worked Hours]-~D64dpKwHJ1Z3[Wednesday Comment]",new ArrayList<TaskProperties>());
		tasksByWeek.put("~f64dfGwHJb53[Thursday Worked Hours]-~F74d1LwHJHc3[Thursday Comment]",new ArrayList<TaskProperties>());
		tasksByWeek.put("~f74drGwHJr83[Friday Worked Hours]-~B44d9LwHJXf3[Friday Comment]",new ArrayList<TaskProperties>());
		tasksByWeek.put("~f74drGwHJr83[Friday Worked Hours]-~B44d9LwHJXf3[Friday Comment]",new ArrayList<TaskProperties>());
		return tasksByWeek;
	}
	
	/**
	 * Returns the first assigned person of the first Person Assignment, or null when either
	 * collection is empty. The returned object is not released here, so the caller owns it.
	 */
	private static MegaObject getApprover(MegaObject taskProject) {
		MegaObject approver=null;
		MegaCollection projectManagementCollection =taskProject.getCollection("~gCr81RIpErMH[Person Assignment]");
		if (projectManagementCollection.size() > 0){
			MegaObject projectManagement = projectManagementCollection.get(1);
			projectManagementCollection.release();
			if(projectManagement.exists()){
				MegaCollection aManagementapprovers=projectManagement.getCollection("~L2000000Ca80[Assigned Person]");
				projectManagement.release();
				if(aManagementapprovers.size()>0){
					approver= aManagementapprovers.get(1);
					aManagementapprovers.release();
					return approver;
				}
				aManagementapprovers.release();
			}
		}
		projectManagementCollection.release();
		return approver;
	}
	
	public static ArrayList<ProjectElement> getProjectTree(MegaObject aggregatedProject) {
		ArrayList<ProjectElement> result = new ArrayList<ProjectElement>();
		// The root element is level 1.
		int level = 1;
		ProjectElement projectElement =	getProjectElementProp(aggregatedProject);
		projectElement.setLevel(level);
		result.add(projectElement);
		setSubElements(result,aggregatedProject,level);
		return result;
	}

	/**
	 * Adds components depth first, each right after its parent with level + 1. The father is
	 * released here, so the object passed to getProjectTree cannot be used after the call.
	 */
	private static void setSubElements(ArrayList<ProjectElement> result, MegaObject father, int level) {
		ProjectElement newProjectElement = null;
		MegaCollection subElements = father.getCollection("~TQM55YHiJHN3[Component]");
		father.release();
		for (Iterator elementIterator = subElements.iterator(); elementIterator.hasNext();) {
			MegaObject element = (MegaObject) elementIterator.next();	
			newProjectElement = getProjectElementProp(element);			
			newProjectElement.setLevel(level+1);
			result.add(newProjectElement);
			setSubElements(result, element,level+1);
			element.release();
		}
		subElements.release();
	}

	private static ProjectElement getProjectElementProp(MegaObject element) {
		ProjectElement result = new ProjectElement();
		result.setId(element.megaUnnamedField());
		result.setStartDate((Date)element.getProp("~lNzKpdgGJv4I[Start Date /Planned Project Component]","Internal"));
		result.setEndDate((Date)element.getProp("~iKzKvdgGJL8I[End Date /Planned Project Component]","Internal"));
		result.setBudget((Short)element.getProp("~TfIoauiGJfNQ[Budget]","Internal"));
		result.setPlanned((Short)element.getProp("~aKohK1RaJzIE[Planned /Planned Project Component]","Internal"));
		result.setWorked((Short)element.getProp("~GMohw1RaJLNE[Worked /Planned Project Component]","Internal"));
		result.setRemaining((Short)element.getProp("~PNohC2RaJnQE[Remaining /Planned Project Component]","Internal"));
		result.setComment((String)element.getProp("~f10000000b20[Comment]","Display"));
		result.setName(element.getProp("~Z20000000D60[Short Name]"));
		MegaObject objectType = element.getType();
		
		MegaObject objectTypeClass = objectType.getClassObject();
		// For a Planned Project, the first assigned person of its first Person Assignment is added
		// to the name, e.g. "Name [Short]".
		if (objectTypeClass.sameID("~h(79GtLFJHnD[Planned Project]")) {
			MegaObject president = getApprover(objectType);
			if(president != null && president.exists()){
				result.setName(result.getName() + " [" + president.getProp("~Z20000000D60[Short Name]") + "]");
				president.release();
			}
		}
		if (objectTypeClass.sameID("~Jy79ZuLFJT2E[Planned Task]")){
			MegaCollection assignedResources = objectType.getCollection("~Lmc07C0IJD)3[Assigned Resource]");
			if (assignedResources.size() > 0) {
				MegaObject assignedResource = assignedResources.get(1);
				if (assignedResource.exists()) 	result.setResource(assignedResource.megaUnnamedField());						
				assignedResource.release();
			}
			result.setPlannificationType((String)objectType.getProp("~Ad9rjLjGJ91T[Planning Type]", "Display"));
			// Planning type "H" shows the planned hours and "P" shows the resource activity
			// percentage followed by "%"; any other type leaves the field unset.
			if (objectType.getProp("~Ad9rjLjGJ91T[Planning Type]", "Internal").equals("H")){
				result.setPlannedHoursPercentage(String.valueOf(objectType.getProp("~Aa9r9NjGJPFT[Planned Hours]", "Internal")));
			}
			else if (objectType.getProp("~Ad9rjLjGJ91T[Planning Type]", "Internal").equals("P"))
				result.setPlannedHoursPercentage(String.valueOf(objectType.getProp("~ab9rTNjGJjJT[Percentage of Resource Activity]", "Internal")+"%"));
		}
		return result;
	}
	
public static Map<String, String> getMyMissingTimesheets(MegaObject person) {
	Map<String, String> missingTimesheets = new LinkedHashMap<String, String>();
		// get begin of period
		Date beginDate = addTimeAmount(new Date(), Calendar.MONTH, -2);
		// get last week
		Date beginDateOfWeek =SupervisionMethodToolBox.getLastDayOfTheWeek(new Date(), 2);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		String beginDateIDKey ="";
		
		// Keys are Mondays in dd/MM/yyyy form, from the current week back over two months, newest
		// first. "X" marks a week with no timesheet found yet.
		while (beginDateOfWeek.after(beginDate)){
			beginDateIDKey =dateFormat.format(beginDateOfWeek);
			missingTimesheets.put(beginDateIDKey, "X");
			beginDateOfWeek = addTimeAmount(beginDateOfWeek, Calendar.WEEK_OF_MONTH,	-1);
		}
		// get user timesheets
		MegaCollection timesheets = person.getCollection("~OVcZn4fFJbs9[Timesheet]");
		for (Iterator timesheetIterator = timesheets.iterator(); timesheetIterator.hasNext();) {
			MegaObject timesheet = (MegaObject) timesheetIterator.next();
			Date weekDate=(Date)timesheet.getProp("~C64dN2wHJLT2[Week Start Date]","internal");
			if(weekDate != null){
				beginDateIDKey =dateFormat.format(weekDate);
				// A timesheet in the window replaces "X" with its id, prefixed by "A::" when its
				// status is "A".
				if(missingTimesheets.get(beginDateIDKey) !=null){
					// get timesheet status
					if(timesheet.getProp("~VT(LUk5ZJXHC[Timesheet Status]").equalsIgnoreCase("A"))
						missingTimesheets.put(beginDateIDKey, "A::"+timesheet.megaUnnamedField());
					else
						missingTimesheets.put(beginDateIDKey, timesheet.megaUnnamedField());
				}
			}
			timesheet.release();
		}
		return 	missingTimesheets;
	}

public static Map<String, ArrayList<TaskDetails>> getTasksDetails(MegaObject mainProject, Date beginDate, Date endDate, String periodType, String calculateRemaining) {
	Map<String, ArrayList<TaskDetails>> tasksDetailsMap = new LinkedHashMap<String, ArrayList<TaskDetails>>();
	//  Connect session 
	MegaRoot root = mainProject.getRoot();
	
	// get Timesheet toolbox to execute ctp
	MegaCOMObject megaComTimesheetElements = (MegaCOMObject) root.currentEnvironment().getMacro("~7Yblb1yNJzsA[Timesheet Elements Toolbox]");
		
	// Get plannedTasks collection
	MegaCollection aggregatedTasks = (MegaCollection) megaComTimesheetElements.invokeFunction("GetPlannedTasks", new Object[] { mainProject });

	// Get refDate
	Date refDate = new Date();
	// This is the Monday of the current week at noon, or today if today is Monday; it splits
	// worked hours (before it) from remaining hours (from it on).
	Date secondWeekBeginDate = getLastDayOfTheWeek(refDate, Calendar.MONDAY);
	Calendar cal = Calendar.getInstance();
	cal.setTime(refDate);
	Date lastWeekReportDate = null;
	// On a Friday the search starts from Thursday, so lastWeekReportDate is always a Friday
	// strictly before today.
	if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
		lastWeekReportDate = getLastDayOfTheWeek(addTimeAmount(refDate, Calendar.DAY_OF_WEEK, -1), Calendar.FRIDAY);
	else
		lastWeekReportDate = getLastDayOfTheWeek(refDate, Calendar.FRIDAY);
	
	boolean isRemainingCalculated = false;
	if(calculateRemaining.equalsIgnoreCase("Yes"))
		isRemainingCalculated = true;
	
	// collection of potential aggregated tasks is filtered
	for (Iterator aggregatedTasksIterator = aggregatedTasks.iterator(); aggregatedTasksIterator.hasNext();) {
		MegaObject aggregatedTask = (MegaObject) aggregatedTasksIterator.next();
		Date taskBeginDate =  (Date)aggregatedTask.getProp("~lNzKpdgGJv4I[Start Date /Planned Project Component]","internal");
		Date taskEndDate =  (Date)aggregatedTask.getProp("~iKzKvdgGJL8I[End Date /Planned Project Component]","internal");
		taskBeginDate = resetDateTime(taskBeginDate);
		taskEndDate = resetDateTime(taskEndDate);
		Object taskOverlapPeriod =  megaComTimesheetElements.invokeFunction("GetOverlapPeriod", new Object[] { taskBeginDate, taskEndDate, beginDate, endDate });
		if(taskOverlapPeriod != null){
			TaskDetails taskDetails = new TaskDetails();
			taskDetails.setEndDate(taskEndDate);
			taskDetails.setStartDate(taskBeginDate);
			taskDetails.setTaskId(aggregatedTask.megaUnnamedField());
			taskDetails.setTaskName(aggregatedTask.getProp("~Z20000000D60[Short Name]"));
			// get parent of element
			String sParentName = "";
			MegaObject parentElement = getElementParent(aggregatedTask);
			if(parentElement != null && parentElement.exists())
				sParentName = parentElement.getProp("~Z20000000D60[Short Name]");
			taskDetails.setWorked(0.0);
			// Worked hours run from beginDate to the Sunday just before the current Monday.
			double workedHrs = getHours(megaComTimesheetElements.invokeFunction("GetWorked", new Object [] {aggregatedTask,beginDate,addTimeAmount(secondWeekBeginDate, Calendar.DAY_OF_WEEK,-1)}));
			if(workedHrs>0)
				taskDetails.setWorked(workedHrs);
			if(isRemainingCalculated){
				taskDetails.setRemaining(0.0);
				// Remaining hours run from the current Monday to endDate, with the current Monday
				// also used as the reference date.
				double remaining = getHours(megaComTimesheetElements.invokeFunction("GetRemaining", new Object [] {aggregatedTask,secondWeekBeginDate,endDate,secondWeekBeginDate}));
				if(remaining>0)
					taskDetails.setRemaining(remaining);
			}	
			// "BM" splits hours by month and "BW" by week; any other period type leaves the task
			// without period maps.
			if(periodType.equalsIgnoreCase("BM")){
				Map<String, Map<String, WorkMonth>> workedPeriods = getTasksByMonthsMaps(beginDate, endDate, lastWeekReportDate, secondWeekBeginDate);
				setPersonHours(aggregatedTask, megaComTimesheetElements, workedPeriods, secondWeekBeginDate, isRemainingCalculated);
				taskDetails.setWorkedPeriods(workedPeriods);
			}else if(periodType.equalsIgnoreCase("BW")){
				Map<String, Map<String, WorkMonth>> workedPeriods = getWorkWeekMaps(root, beginDate, endDate, secondWeekBeginDate);
				setPersonHours(aggregatedTask, megaComTimesheetElements, workedPeriods, secondWeekBeginDate, isRemainingCalculated);
				taskDetails.setWorkedPeriods(workedPeriods);
			}
			// Tasks are grouped by their parent's short name, and tasks with no single parent
			// share the "" group.
			ArrayList<TaskDetails> taskList = tasksDetailsMap.get(sParentName);
			if (taskList == null) taskList = new ArrayList<TaskDetails>();
			taskList.add(taskDetails);
			tasksDetailsMap.put(sParentName, taskList);
		}
		aggregatedTask.release();
	}
	aggregatedTasks.release();

	megaComTimesheetElements.release();
	root.release();
	
	return tasksDetailsMap;		
}

private static Map<String, Map<String, WorkMonth>> getWorkWeekMaps(MegaRoot root, Date beginDate,Date endDate, Date reportBeginDate) {
	Map<String, Map<String, WorkMonth>> maps = new LinkedHashMap<String, Map<String, WorkMonth>>();
	Map<String, WorkMonth> spentMap = new LinkedHashMap<String, WorkMonth>();
	Map<String, WorkMonth> remainingMap = new LinkedHashMap<String, WorkMonth>();
	WorkMonth workMonth;
	// Weeks start on the Monday on or before beginDate (Calendar.MONDAY is 2), so the first week
	// can begin before the requested period.
	Date firstRecordedWeekBeginDate = resetDateTime(getLastDayOfTheWeek(beginDate, 2));
	Date reportWeekDate = resetDateTime(reportBeginDate);
	for (Date calcBeginDate = firstRecordedWeekBeginDate; !calcBeginDate.after(endDate);
			calcBeginDate = addTimeAmount(calcBeginDate, Calendar.WEEK_OF_YEAR,1)) {
		workMonth= new WorkMonth();
		String weekName = getStringDate(calcBeginDate, root);
		workMonth.setBeginDate(calcBeginDate);
		// the week end date does not go beyond the end date
		Date calcEndDate = addTimeAmount(calcBeginDate,Calendar.DAY_OF_WEEK, 4);
		if(calcEndDate.after(endDate))  calcEndDate = endDate;
		workMonth.setEndDate(calcEndDate);
		workMonth.setHours(0.0);
		// Both dates sit at noon, so a week starting on the report Monday itself goes to
		// "Remaining"; only earlier weeks count as spent.
		if(calcBeginDate.before(reportWeekDate))
			spentMap.put(weekName, workMonth);
		else
			remainingMap.put(weekName, workMonth);
	}
	maps.put("Spent", spentMap);
	maps.put("Remaining", remainingMap);
	return maps;
}

private static Map<String, Map<String, WorkMonth>> getTasksByMonthsMaps(Date beginDate, Date endDate, Date reportBeginDate, Date secondWeekBeginDate) {
	// Create results collection
	Map<String,Map<String,WorkMonth>> workMonthsMaps = new LinkedHashMap<String, Map<String, WorkMonth>>();
	Map<String, WorkMonth> spentMonthsMap = new LinkedHashMap<String, WorkMonth>();
	Map<String, WorkMonth> remainingMonthsMap = new LinkedHashMap<String, WorkMonth>();
	WorkMonth spentWorkMonth, remainingWorkMonth;
	String spentStrMonth = "", remainingStrMonth = "";
	// Adding one day lets a month step that lands exactly on reportBeginDate still be counted as
	// spent.
	Date reportBeginDatePlusOneDay = addTimeAmount(reportBeginDate, Calendar.DAY_OF_MONTH,1);
	for (Date calcBeginDate = getTheFirstDayOfTheMonth(beginDate); calcBeginDate.before(reportBeginDatePlusOneDay);
			calcBeginDate = addTimeAmount(calcBeginDate,Calendar.MONTH,1)) {
		spentStrMonth = getMonth(calcBeginDate)+"-"+getYear(calcBeginDate);
		spentWorkMonth = new WorkMonth();
		spentWorkMonth.setHours(0.0);
		Date calcSpentBeginDate = getTheFirstDayOfTheMonth(calcBeginDate);
		Date calcSpentEndDate = getTheLastDayOftheMonth(calcBeginDate);
		// the spent period is kept between the begin date and the report date
		if(beginDate.after(calcSpentBeginDate)) calcSpentBeginDate = beginDate;
		spentWorkMonth.setBeginDate(calcSpentBeginDate);
		if(calcSpentEndDate.after(reportBeginDate)) calcSpentEndDate = reportBeginDate;
		spentWorkMonth.setEndDate(calcSpentEndDate);
		spentMonthsMap.put(spentStrMonth, spentWorkMonth);	
	}
	Date endDatePlusOneDay = addTimeAmount(endDate, Calendar.DAY_OF_MONTH,1);
	for (Date calcBeginDate = getTheFirstDayOfTheMonth(secondWeekBeginDate); calcBeginDate.before(endDatePlusOneDay);
			calcBeginDate = addTimeAmount(calcBeginDate,Calendar.MONTH,1)) {
		remainingStrMonth = getMonth(calcBeginDate)+"-"+getYear(calcBeginDate);
		remainingWorkMonth = new WorkMonth();
		remainingWorkMonth.setHours(0.0);
		Date calcRemainingBeginDate = getTheFirstDayOfTheMonth(calcBeginDate);
		Date calcRemainingEndDate = getTheLastDayOftheMonth(calcBeginDate);
		// Remaining months start no earlier than secondWeekBeginDate, so the first one begins
		// mid-month.
		if(calcRemainingBeginDate.before(secondWeekBeginDate)) calcRemainingBeginDate = secondWeekBeginDate;
		remainingWorkMonth.setBeginDate(calcRemainingBeginDate);
		// the remaining period does not go beyond the end date
		if(calcRemainingEndDate.after(endDate)) calcRemainingEndDate = endDate;
		remainingWorkMonth.setEndDate(calcRemainingEndDate);
		remainingMonthsMap.put(remainingStrMonth, remainingWorkMonth);
	}
	workMonthsMaps.put("Spent",spentMonthsMap);
	workMonthsMaps.put("Remaining", remainingMonthsMap);
	return workMonthsMaps;
}
	
	/**
	 * Only Planned Tasks have a parent here, and only when exactly one element aggregates them;
	 * otherwise null is returned.
	 */
	private static MegaObject getElementParent(MegaObject element){
		// Get task parent
		if (!element.getType("").getClassObject().sameID("~Jy79ZuLFJT2E[Planned Task]")) return null;
		MegaCollection colPar = element.getType("").getCollection("~SQM55YHiJDN3[Aggregation of]");
		if(colPar.size() == 1) return colPar.get(1);
		else return null;
	}

	/**
	 * "H" rounds half up (7.5 gives 8, 7.4 gives 7). "D" rounds up any fraction above 0.01 (2.02
	 * gives 3, 2.01 gives 2). Any other format gives 0.
	 */
	public static int roundValues(double value, String format) {
		int intPartValue = new Double(value).intValue();
		double decPartValue = value - new Double(intPartValue);
		if (format.equalsIgnoreCase("H")){
			if (decPartValue < 0.5) return intPartValue;
			else return intPartValue+1;
		} else if (format.equalsIgnoreCase("D")){
			if (decPartValue > 0.01) return intPartValue+1;
			else return intPartValue;
		} else {
			return 0;
		}
	}

}
